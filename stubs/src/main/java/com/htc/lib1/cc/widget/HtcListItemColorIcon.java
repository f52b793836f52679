// Stand-in for the phone maker's com.htc.lib1.cc.widget.HtcListItemColorIcon, which no registry serves.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HtcListItemColorIcon extends ImageView {

	public HtcListItemColorIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColorIconImageDrawable(Drawable drawable) {
		setImageDrawable(drawable);
	}
}
