// Stand-in for the phone maker's com.htc.lib1.cc.widget.HtcListItem, which no registry serves.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A list row that lays out its children side by side. */
public class HtcListItem extends LinearLayout {

	public HtcListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		GradientDrawable divider = new GradientDrawable();
		divider.setColor(Color.LTGRAY);
		divider.setSize(1, 1);
		setDividerDrawable(divider);
	}

	/** Draws a vertical line between the row's children while enabled. */
	public void setVerticalDividerEnabled(boolean enabled) {
		setShowDividers(enabled ? SHOW_DIVIDER_MIDDLE : SHOW_DIVIDER_NONE);
	}
}
