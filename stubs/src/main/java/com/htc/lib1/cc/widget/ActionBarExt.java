// Stand-in for the phone maker's com.htc.lib1.cc.widget.ActionBarExt, which no registry serves.
package com.htc.lib1.cc.widget;

import android.app.ActionBar;
import android.app.Activity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class ActionBarExt {

	private final Window mWindow;
	private final ActionBar mActionBar;
	private ActionBarContainer mContainer = null;

	public ActionBarExt(Window window, ActionBar actionBar) {
		mWindow = window;
		mActionBar = actionBar;
	}

	public ActionBarExt(Activity activity, ActionBar actionBar) {
		this(activity.getWindow(), actionBar);
	}

	/** Makes one container the bar's custom view, in place of the plain title, and returns it. */
	public ActionBarContainer getCustomContainer() {
		if (mContainer == null) {
			mContainer = new ActionBarContainer(mActionBar.getThemedContext());
			mActionBar.setCustomView(mContainer, new ActionBar.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mActionBar.setDisplayShowCustomEnabled(true);
			mActionBar.setDisplayShowTitleEnabled(false);
		}
		return mContainer;
	}

	public void setFullScreenEnabled(boolean enabled) {
		if (enabled) {
			mWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			mWindow.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
}
