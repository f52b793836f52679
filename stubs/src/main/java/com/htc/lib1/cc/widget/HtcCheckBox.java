// Stand-in for the phone maker's com.htc.lib1.cc.widget.HtcCheckBox, which no registry serves.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class HtcCheckBox extends CheckBox {

	public HtcCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
