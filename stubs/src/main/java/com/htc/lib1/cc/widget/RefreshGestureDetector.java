// Stand-in for the phone maker's com.htc.lib1.cc.widget.RefreshGestureDetector, which no registry serves.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Follows a downward drag: the distance dragged, kept within 0..maxGap, goes to onGapChanged;
 * reaching maxGap calls onBoundary; a release at the boundary calls onFinish, any other end
 * onCancel.
 */
public class RefreshGestureDetector {

	private static final int MAX_GAP_DP = 96;

	public interface RefreshListener {
		void onBoundary();

		void onCancel();

		void onFinish();

		void onGapChanged(int gap, int maxGap);
	}

	private final RefreshListener mListener;
	private final int mMaxGap;
	private float mDownY = 0;
	private int mGap = 0;

	public RefreshGestureDetector(Context context, RefreshListener listener) {
		mListener = listener;
		mMaxGap = (int) (MAX_GAP_DP * context.getResources().getDisplayMetrics().density);
	}

	/** Takes the whole gesture from ACTION_DOWN on. */
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = event.getY();
				mGap = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				int gap = Math.max(0, Math.min(mMaxGap, (int) (event.getY() - mDownY)));
				if (gap != mGap) {
					mGap = gap;
					mListener.onGapChanged(gap, mMaxGap);
					if (gap == mMaxGap) {
						mListener.onBoundary();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (event.getActionMasked() == MotionEvent.ACTION_UP && mGap == mMaxGap) {
					mListener.onFinish();
				} else {
					mListener.onCancel();
				}
				mGap = 0;
				break;
			default:
				break;
		}
		return true;
	}
}
