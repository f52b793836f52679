/*
 * Shows device RAM usage in a header bar and a list of running applications, using three modules
 * (model, view, control) that talk back to the activity through three listener inner classes. Each
 * resume hands the views to the view module, resumes all three modules with their listeners, and
 * asks the control module for a memory update and an application update. The control listener
 * turns each confirmed update into a model request (type 0 for memory, type 1 for applications).
 * The model listener posts the results to the UI thread for the view module. The view listener
 * reports completion back to the control module and logs how long the update took. The system
 * managers are published to static utilities from onStart until onStop, when they are cleared.
 */
package com.htc.taskmanager;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.htc.lib1.cc.util.HtcCommonUtil;
import com.htc.lib1.cc.widget.ActionBarContainer;
import com.htc.lib1.cc.widget.ActionBarExt;
import com.htc.lib1.cc.widget.ActionBarItemView;
import com.htc.lib1.cc.widget.ActionBarText;
import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcListItem1LineTextProgressBar;
import com.htc.lib1.cc.widget.HtcListView;
import com.htc.taskmanager.module.ControlModule;
import com.htc.taskmanager.module.ModelModule;
import com.htc.taskmanager.module.ViewModule;
import com.htc.taskmanager.module.data.DeviceDisplayInfo;
import com.htc.taskmanager.utils.ActivityUtils;
import com.htc.taskmanager.utils.DateUtils;
import com.htc.taskmanager.utils.LogUtils;
import com.htc.taskmanager.utils.PackageUtils;
import com.htc.taskmanager.utils.SettingUtils;

import java.util.List;

public class MainActivity extends HtcStyleActivity implements LogUtils.ILog {

	private ActionBarContainer mActionBarContainer = null;
	private ActionBarExt mActionbarExt = null;
	private HtcListItem1LineTextProgressBar  mHeaderView = null;
	private HtcListView mAppListView = null;
	private View mEmptyView = null;
	private Menu mMenu = null;
	private ActivityManager mActivityManager = null;
	private PackageManager mPackageManager = null;

	private ModelListener mModelListener = new ModelListener();
	private ViewListener mViewListener = new ViewListener();
	private ControlListener mControlListener = new ControlListener();
	private ModelModule mModel = new ModelModule();
	private ViewModule mView = new ViewModule();
	private ControlModule mControl = new ControlModule();
	private ActionBarItemView mSettingButton = null;
	private Recorder mRecorder = new Recorder();

	@Override
    public void onCreate (Bundle savedInstanceState) {
		// The theme is set up before super.onCreate and setContentView so that the inflated layout
		// uses it.
		HtcCommonUtil.initTheme(this, 3);

		LogUtils.xi(this);
		// Window features must be requested before any content is set, so this call has to come
		// before setContentView.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// initActionBar fills mActionbarExt, which setupActionBarBackground reads, and initView
		// needs the layout from setContentView.
		initActionBar();
		initView();
		initFooterBar();
	}

	@Override
	public void onStart() {
		LogUtils.xi(this);
		super.onStart();
		initUtils();
	}

	@Override
	public void onResume() {
		LogUtils.xi(this);
		super.onResume();
		// mMenu stays null until onCreateOptionsMenu has run, and that method hands the menu to
		// the view module itself.
		if (mMenu != null) {
			mView.setMenu(mMenu);
		}

		// A new ViewObject is built on every resume and carries the views found in initView to the
		// view module.
		ViewModule.ViewObject viewobj = new ViewModule.ViewObject();
		viewobj.mActionBarContainer = mActionBarContainer;
		viewobj.mHeaderView = mHeaderView;
		viewobj.mAppListView = mAppListView;
		viewobj.mEmptyView = mEmptyView;

		// The modules are resumed with their listeners before any request is made, so callbacks
		// from the requests below have a receiver.
		mModel.resume(mModelListener);
		mView.resume(mViewListener, this, viewobj);
		mControl.resume(mControlListener);

		// Memory is requested first, the loading bar is shown next, and the application list is
		// requested last.
		mControl.requestUpdateMemory();
		mView.requestShowLoadingBar();
		mControl.requestUpdateApplication();
	}

	@Override
	public void onPause() {
		LogUtils.xi(this);
		super.onPause();
		mModel.pause();
		mView.pause();
		mControl.pause();
	}

	@Override
	public void onStop() {
		LogUtils.xi(this);
		super.onStop();
		// Clears the static managers published in onStart, and the next onStart sets them again
		// before onResume sends its requests.
		uninitUtils();
	}

	@Override
	public void onDestroy() {
		LogUtils.xi(this);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		LogUtils.xi(this);
		super.onCreateOptionsMenu(menu);

		getMenuInflater().inflate(R.menu.menu, menu);

		// The menu is kept so that onResume can hand it to the view module again after a pause.
		mMenu = menu;
		mView.setMenu(mMenu);

		return true;
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem menuitem) {
		LogUtils.xi(this);
		// The view module handles every item, and returning true marks each selection as consumed.
		mView.selectMenuItem(menuitem);
		return true;
	}

	private void initActionBar() {
		mActionbarExt = new ActionBarExt(getWindow(), getActionBar());

		// only uses text mode
		ActionBarText text = new ActionBarText(this);
        text.setPrimaryText(R.string.app_name);

		mActionBarContainer = mActionbarExt.getCustomContainer();
        mActionBarContainer.addCenterView(text);

        // The settings button is added to the action bar only when the debug setting flag is on.
        if (SettingUtils.IS_DEBUG_SETTING) {
	        mSettingButton = new ActionBarItemView(this);
			mSettingButton.setIcon(android.R.drawable.ic_menu_manage);
	        mActionBarContainer.addRightView(mSettingButton);

			mSettingButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(MainActivity.this, SettingActivity.class);
					startActivity(intent);
					return;
				}
			});
        }
	}

	private void initView() {
		HtcListItem container = (HtcListItem)findViewById(R.id.header_bar);
		container.setBackgroundResource(R.drawable.section_divider_top);
		mHeaderView = (HtcListItem1LineTextProgressBar)findViewById(R.id.header_info);
		mHeaderView.setPrimaryText(R.string.title_ram);
	    mAppListView = (HtcListView)findViewById(R.id.process_list);
	    mEmptyView = findViewById(R.id.empty_list);
		TextView tv = (TextView)mEmptyView.findViewById(R.id.tv_no_apps);
		String text = getString(R.string.empty_view_no_app);
        // In all-caps locales the empty-list message is upper-cased before it is shown.
        if (DateUtils.isInAllCapsLocale(this)) {
			text = text.toUpperCase();
        }
		tv.setText(text);
	}

	private void initFooterBar() {
	}

	/**
	 * Publishes the package and activity managers to static helpers so that other code can reach
	 * them while the activity is started.
	 */
	private void initUtils() {
		LogUtils.xv(this);
	    mPackageManager = getPackageManager();
		mActivityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		ActivityUtils.setActivityManager(mActivityManager);
		PackageUtils.setPackageManager(mPackageManager);
	}

	private void uninitUtils() {
		LogUtils.xv(this);
		ActivityUtils.setActivityManager(null);
		PackageUtils.setPackageManager(null);
		mActivityManager = null;
	    mPackageManager = null;
	}

	@Override
	public String getDisplayedTag() {
		return "myActivity";
	}

	@Override
	protected void setupActionBarBackground() {
		// The current orientation is passed so that the action bar background matches it.
		setupActionBarForTheme(mActionbarExt, getResources().getConfiguration().orientation);
	}

	private class ControlListener implements ControlModule.OnControlStateListener {

		@Override
		public void onConfirmUpdateMemory() {
			LogUtils.xi(MainActivity.this);
			if (mModel != null) {
				// request type 0: memory
				mModel.request(0, MainActivity.this);
			}
		}

		@Override
		public void onConfirmUpdateApplication() {
			LogUtils.xi(MainActivity.this);
			// The timer starts here and stops in onCompleteUpdateListView, so the logged time
			// covers both the model load and the list rebuild.
			mRecorder.start();
			if (mView != null) {
				// The list is emptied before the new application data is requested.
				mView.requestEmptyListView();
			}
			if (mModel != null) {
				// request type 1: applications
				mModel.request(1, MainActivity.this);
			}
		}
	}

	private class ViewListener implements ViewModule.OnViewStateListener {

		@Override
		public void onCompleteUpdateListView() {
			LogUtils.xi(MainActivity.this);
			if (mControl != null) {
				mControl.completeUpdate();
			}
			mRecorder.stop();
			LogUtils.d(MainActivity.this, "Updating ListView costs ", mRecorder.get(), " milliseconds");
			return;
		}

		@Override
		public void onUserEvent(ViewModule.UserEvent ue) {
			// Event 0 requests an application update, event 1 requests a memory update, and any
			// other code is ignored.
			final int event = ue.getEvent();
			ControlModule control = mControl;
			switch (event) {
				case 0: {
					LogUtils.i(MainActivity.this, "onUserEvent: EVENT_REFRESH");
					if (control != null) {
						control.requestUpdateApplication();
					}
					break;
				}
				case 1: {
					LogUtils.i(MainActivity.this, "onUserEvent: EVENT_STOPALL");
					if (control != null) {
						control.requestUpdateMemory();
					}
					break;
				}
				default: {
					break;
				}
			}
			return;
		}
	}

	private class ModelListener implements ModelModule.OnModelStateListener {

		@Override
		public void onCompleteLoadMemory(long total, long avail) {
			// Used memory is total minus available, in the units the model reports; for example,
			// total 2048 and avail 512 give used 1536.
			final long used = total - avail;
			// The view update is posted with runOnUiThread so that widgets are touched on the main
			// thread, whatever thread the model calls back on.
			runOnUiThread(new Runnable() {
				public void run() {
					ViewModule view = mView;
					if (view != null) {
						view.requestUpdateHeaderView(total, used);
					}
					return;
				}
			});
		}

		@Override
		public void onCompleteLoadApplication(List<DeviceDisplayInfo> list) {
			LogUtils.xi(MainActivity.this);
			runOnUiThread(new Runnable() {
				public void run() {
					ViewModule view = mView;
					if (view != null) {
						view.requestUpdateListView(list);
					}
					return;
				}
			});
		}
	}

	/**
	 * A wall-clock stopwatch: get returns stop time minus start time in milliseconds, for example
	 * 1500 − 1200 = 300.
	 */
	public static class Recorder {

		public long mStartTime = 0;
		public long mEndTime = 0;

		public void start() {
			mStartTime = System.currentTimeMillis();
		}

		public void stop() {
			mEndTime = System.currentTimeMillis();
		}

		public long get() {
			return (mEndTime - mStartTime);
		}
	}
}
