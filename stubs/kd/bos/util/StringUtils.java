// Stand-in for the Kingdee Cosmic platform: string checks.
package kd.bos.util;

public class StringUtils {

	public static boolean isNotEmpty(String value) {
		return value != null && !value.isEmpty();
	}
}
