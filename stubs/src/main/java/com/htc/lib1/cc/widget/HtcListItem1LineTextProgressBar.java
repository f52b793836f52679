// Stand-in for the phone maker's com.htc.lib1.cc.widget.HtcListItem1LineTextProgressBar, which no
// registry serves.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A primary text and a stamp text on one line, over a horizontal progress bar. */
public class HtcListItem1LineTextProgressBar extends LinearLayout {

	private final TextView mPrimary;
	private final TextView mStamp;
	private final ProgressBar mProgressBar;

	public HtcListItem1LineTextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LinearLayout line = new LinearLayout(context);
		mPrimary = new TextView(context);
		line.addView(mPrimary, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mStamp = new TextView(context);
		line.addView(mStamp);
		addView(line);
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setPrimaryText(int resId) {
		mPrimary.setText(resId);
	}

	public void setStampText(String text) {
		mStamp.setText(text);
	}

	public ProgressBar getProgressBar() {
		return mProgressBar;
	}
}
