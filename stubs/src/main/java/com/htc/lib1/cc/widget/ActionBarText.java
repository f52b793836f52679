// Stand-in for the phone maker's com.htc.lib1.cc.widget.ActionBarText, which no registry serves.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.widget.TextView;

public class ActionBarText extends TextView {

	public ActionBarText(Context context) {
		super(context);
	}

	public void setPrimaryText(int resId) {
		setText(resId);
	}
}
