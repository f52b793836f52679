// Stand-in for the phone maker's com.htc.lib1.upm.uploader.WrapSystemProperties, which no registry
// serves.
package com.htc.lib1.upm.uploader;

public class WrapSystemProperties {

	/**
	 * Reads the hidden android.os.SystemProperties by reflection; def when it cannot be read.
	 */
	public static String get(String key, String def) {
		try {
			Class<?> properties = Class.forName("android.os.SystemProperties");
			return (String) properties.getMethod("get", String.class, String.class).invoke(null, key, def);
		} catch (Exception e) {
			return def;
		}
	}
}
