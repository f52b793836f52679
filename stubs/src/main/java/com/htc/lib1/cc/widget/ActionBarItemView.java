// Stand-in for the phone maker's com.htc.lib1.cc.widget.ActionBarItemView, which no registry serves.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.widget.ImageView;

/** A clickable image on the action bar. */
public class ActionBarItemView extends ImageView {

	public ActionBarItemView(Context context) {
		super(context);
		setClickable(true);
	}

	public void setIcon(int resId) {
		setImageResource(resId);
	}
}
