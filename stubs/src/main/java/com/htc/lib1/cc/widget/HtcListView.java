// Stand-in for the phone maker's com.htc.lib1.cc.widget.HtcListView, which no registry serves.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/** A ListView whose drags that start at its top are reported to an OnPullDownListener. */
public class HtcListView extends ListView {

	private RefreshGestureDetector mDetector = null;
	private boolean mIsPulling = false;

	public HtcListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPullDownListener(final OnPullDownListener listener) {
		mDetector = new RefreshGestureDetector(getContext(), new RefreshGestureDetector.RefreshListener() {

			@Override
			public void onBoundary() {
				listener.onPullDownToBoundary();
			}

			@Override
			public void onCancel() {
				listener.onPullDownCancel();
			}

			@Override
			public void onFinish() {
				listener.onPullDownRelease();
				listener.onPullDownFinish();
			}

			@Override
			public void onGapChanged(int gap, int maxGap) {
				listener.onGapChanged(gap, maxGap);
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mIsPulling = (mDetector != null) && (getChildCount() == 0
					|| (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getListPaddingTop()));
		}
		if (mIsPulling) {
			mDetector.onTouchEvent(event);
		}
		return super.dispatchTouchEvent(event);
	}
}
