/*
 * Gives every screen built on it the same action-bar background and paints it again after each
 * configuration change. The platform calls onPostCreate after the subclass's onCreate has
 * finished, and calls onConfigurationChanged when a screen handles a change itself. Both hand off
 * to the subclass's setupActionBarBackground, which can call setupActionBarForTheme to paint the
 * bar.
 */
package com.htc.taskmanager;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.htc.lib1.cc.widget.ActionBarExt;

/**
 * Base of the screens that style their action bar. The subclass sets the bar's background once its
 * onCreate has run, and again whenever the configuration changes.
 */
public abstract class HtcStyleActivity extends Activity {

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		setupActionBarBackground();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setupActionBarBackground();
	}

	protected abstract void setupActionBarBackground();

	/**
	 * Gives the action bar behind the ActionBarExt its background; the colour is the same in
	 * either orientation.
	 */
	protected void setupActionBarForTheme(ActionBarExt actionBarExt, int orientation) {
		// Needs a theme that has an action bar, because getActionBar() returns null without one.
		// Neither argument changes the colour.
		getActionBar().setBackgroundDrawable(new ColorDrawable(getColor(R.color.action_bar_background)));
	}
}
