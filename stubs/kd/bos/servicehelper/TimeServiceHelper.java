// Stand-in for the Kingdee Cosmic platform: the server's time.
package kd.bos.servicehelper;

import java.util.Date;

public class TimeServiceHelper {

	public static String getDateTimeFormatString() {
		return "yyyy-MM-dd HH:mm:ss";
	}

	public static Date now() {
		return new Date();
	}
}
