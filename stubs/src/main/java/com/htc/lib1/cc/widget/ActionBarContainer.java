// Stand-in for the phone maker's com.htc.lib1.cc.widget.ActionBarContainer, which no registry serves.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The action bar's content: the center views over the updating text, then the right views. The
 * updating state is 0 normal, 1 ready to release, 2 updating; the text set for a state shows while
 * the bar is in it, none in state 0.
 */
public class ActionBarContainer extends LinearLayout {

	private final LinearLayout mCenter;
	private final TextView mUpdatingView;
	private final String[] mUpdatingTexts = new String[3];
	private int mUpdatingState = 0;
	private int mRotationMax = 100;
	private int mRotationProgress = 0;

	public ActionBarContainer(Context context) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		mCenter = new LinearLayout(context);
		mCenter.setOrientation(VERTICAL);
		addView(mCenter, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mUpdatingView = new TextView(context);
		mCenter.addView(mUpdatingView);
		showUpdatingText();
	}

	public void addCenterView(View view) {
		mCenter.addView(view, mCenter.getChildCount() - 1);
	}

	public void addRightView(View view) {
		addView(view);
	}

	public int getUpdatingState() {
		return mUpdatingState;
	}

	/** Entering state 0 or 2 starts the rotation over from 0. */
	public void setUpdatingState(int state) {
		mUpdatingState = state;
		if (state != 1) {
			mRotationProgress = 0;
		}
		showUpdatingText();
	}

	public void setUpdatingViewText(int state, String text) {
		mUpdatingTexts[state] = text;
		showUpdatingText();
	}

	public int getRotationMax() {
		return mRotationMax;
	}

	public void setRotationMax(int max) {
		mRotationMax = max;
	}

	public int getRotationProgress() {
		return mRotationProgress;
	}

	/** Outside state 2, progress that reaches the max makes the bar ready to release. */
	public void setRotationProgress(int progress) {
		mRotationProgress = progress;
		if (mUpdatingState != 2) {
			mUpdatingState = (progress >= mRotationMax) ? 1 : 0;
			showUpdatingText();
		}
	}

	private void showUpdatingText() {
		String text = mUpdatingTexts[mUpdatingState];
		mUpdatingView.setText(text);
		mUpdatingView.setVisibility((mUpdatingState == 0 || text == null) ? GONE : VISIBLE);
	}
}
