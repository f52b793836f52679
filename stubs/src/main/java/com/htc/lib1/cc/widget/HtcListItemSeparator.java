// Stand-in for the phone maker's com.htc.lib1.cc.widget.HtcListItemSeparator, which no registry serves.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A section heading between list rows; this stand-in has the one text slot, index 0. */
public class HtcListItemSeparator extends TextView {

	public HtcListItemSeparator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setText(int index, int resId) {
		setText(resId);
	}
}
