// Stand-in for the phone maker's com.htc.lib1.cc.widget.HtcImageButton, which no registry serves.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** A button drawn with its icon as the image behind its word. */
public class HtcImageButton extends Button {

	public HtcImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIconResource(int resId) {
		setBackgroundResource(resId);
	}
}
