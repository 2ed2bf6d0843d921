// Stand-in for the Kingdee Cosmic platform: string checks.
package kd.bos.dataentity.utils;

public class StringUtils {

	public static boolean isBlank(String value) {
		return value == null || value.trim().isEmpty();
	}

	public static boolean isNotBlank(String value) {
		return !isBlank(value);
	}
}
