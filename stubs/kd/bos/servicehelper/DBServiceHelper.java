// Stand-in for the Kingdee Cosmic platform: new primary keys, increasing from the start time.
package kd.bos.servicehelper;

import java.util.concurrent.atomic.AtomicLong;

public class DBServiceHelper {

	private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis() * 1000);

	public static long[] genLongIds(String tableName, int count) {
		long[] ids = new long[count];
		for (int i = 0; i < count; i++) {
			ids[i] = NEXT_ID.incrementAndGet();
		}
		return ids;
	}
}
