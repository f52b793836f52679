// Stand-in for the phone maker's com.htc.lib1.cc.htcjavaflag.HtcBuildFlag, which no registry serves.
package com.htc.lib1.cc.htcjavaflag;

import android.os.Build;

public class HtcBuildFlag {

	/** True on a debuggable build, that is any build type other than "user". */
	public static final boolean Htc_DEBUG_flag = !"user".equals(Build.TYPE);
}
