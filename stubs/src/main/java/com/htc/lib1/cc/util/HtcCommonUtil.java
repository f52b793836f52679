// Stand-in for the phone maker's com.htc.lib1.cc.util.HtcCommonUtil, which no registry serves.
package com.htc.lib1.cc.util;

import android.content.Context;

public class HtcCommonUtil {

	/**
	 * Applies the platform theme that the manifest names for the application to the context. The
	 * category selects one of the maker's theme families and has no meaning here.
	 */
	public static void initTheme(Context context, int category) {
		int theme = context.getApplicationInfo().theme;
		if (theme != 0) {
			context.setTheme(theme);
		}
	}
}
