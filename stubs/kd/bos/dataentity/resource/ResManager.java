// Stand-in for the Kingdee Cosmic platform: multi-language texts; returns the text itself.
package kd.bos.dataentity.resource;

public class ResManager {

	public static String loadKDString(String description, String resourceId, String systemType, Object... args) {
		return description;
	}
}
