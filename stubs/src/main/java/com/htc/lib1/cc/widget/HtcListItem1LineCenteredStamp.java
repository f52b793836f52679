// Stand-in for the phone maker's com.htc.lib1.cc.widget.HtcListItem1LineCenteredStamp, which no registry serves.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class HtcListItem1LineCenteredStamp extends TextView {

	public HtcListItem1LineCenteredStamp(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
