// Stand-in for the phone maker's com.htc.lib1.cc.widget.OnPullDownListener, which no registry serves.
package com.htc.lib1.cc.widget;

/** Told of a drag that starts while an HtcListView is at its top. */
public interface OnPullDownListener {
	void onPullDownToBoundary();

	void onPullDownRelease();

	void onPullDownFinish();

	void onPullDownCancel();

	void onGapChanged(int gap, int maxGap);
}
