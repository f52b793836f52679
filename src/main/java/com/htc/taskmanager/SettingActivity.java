/*
 * Lets the user change a max/min numeric pair and three hide flags by editing one SettingData
 * object. That object is filled from SettingUtils in onCreate and written back in onPause. Each of
 * the four buttons moves one bound by one and refreshes both labels through updateRange. Each
 * check box flips its flag in the data and then sets its checked state from that flag. Changes
 * stay in memory until the activity pauses.
 */
package com.htc.taskmanager;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.htc.lib1.cc.widget.ActionBarContainer;
import com.htc.lib1.cc.widget.ActionBarExt;
import com.htc.lib1.cc.widget.ActionBarText;
import com.htc.lib1.cc.widget.HtcCheckBox;
import com.htc.lib1.cc.widget.HtcListItem1LineCenteredText;
import com.htc.taskmanager.utils.SettingUtils;

public class SettingActivity extends Activity {

	private HtcCheckBox mNativeCheckBox = null;
	private HtcCheckBox mNoNameCheckBox = null;
	private HtcCheckBox mReasonCheckBox = null;
	private HtcListItem1LineCenteredText mViewOomAdj = null;
	private HtcListItem1LineCenteredText mViewIgnoreNative = null;
	private HtcListItem1LineCenteredText mViewIgnoreNoName = null;
	private HtcListItem1LineCenteredText mViewIgnoreReason = null;
	private TextView mMaxTextView = null;
	private TextView mMinTextView = null;
	private Button mMaxAddButton = null;
	private Button mMaxDelButton = null;
	private Button mMinAddButton = null;
	private Button mMinDelButton = null;
	/**
	 * The single data object that every click handler changes; it is loaded in onCreate and saved
	 * in onPause.
	 */
	private SettingUtils.SettingData mSettingData = new SettingUtils.SettingData();

	@Override
    public void onCreate (Bundle savedInstanceState) {
		// Must come before setContentView, because window features cannot be requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		mViewOomAdj = (HtcListItem1LineCenteredText)findViewById(R.id.oomadj);
		mViewOomAdj.setText(R.string.subject_oomadj);
		mViewIgnoreNative = (HtcListItem1LineCenteredText)findViewById(R.id.subject_ignore_native);
		mViewIgnoreNative.setText(R.string.subject_ignore_native);
		mViewIgnoreNoName = (HtcListItem1LineCenteredText)findViewById(R.id.subject_ignore_noname);
		mViewIgnoreNoName.setText(R.string.subject_ignore_no_name);
		mViewIgnoreReason = (HtcListItem1LineCenteredText)findViewById(R.id.subject_ignore_reason);
		mViewIgnoreReason.setText(R.string.subject_ignore_reason);

		initActionBar();

		// The stored values are loaded before updateRange and before the check boxes are set up,
		// so every control starts from the saved settings.
		SettingUtils.getSettingData(this, mSettingData);

		mMaxTextView = (TextView)findViewById(R.id.max);
		mMinTextView = (TextView)findViewById(R.id.min);
		updateRange();

		mMaxAddButton = (Button)findViewById(R.id.max_add);
		mMaxAddButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click moves the bound by exactly one and redraws both labels; for example,
				// an mMax of 5 becomes 6.
				mSettingData.mMax ++;
				updateRange();
			}
		});

		mMaxDelButton = (Button)findViewById(R.id.max_del);
		mMaxDelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSettingData.mMax --;
				updateRange();
			}
		});

		mMinAddButton = (Button)findViewById(R.id.min_add);
		mMinAddButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSettingData.mMin ++;
				updateRange();
			}
		});

		mMinDelButton = (Button)findViewById(R.id.min_del);
		mMinDelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSettingData.mMin --;
				updateRange();
			}
		});

		mNativeCheckBox = (HtcCheckBox)findViewById(R.id.is_ignore_native);
		mNativeCheckBox.setChecked(mSettingData.mIsHideNative);
		mNativeCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is flipped in the data, not read from the box, and the box is then set
				// to match, so the data object decides the checked state.
				mSettingData.mIsHideNative = !mSettingData.mIsHideNative;
				mNativeCheckBox.setChecked(mSettingData.mIsHideNative);
			}
		});

		mNoNameCheckBox = (HtcCheckBox)findViewById(R.id.is_ignore_noname);
		mNoNameCheckBox.setChecked(mSettingData.mIsHideUnknownApplication);
		mNoNameCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSettingData.mIsHideUnknownApplication = !mSettingData.mIsHideUnknownApplication;
				mNoNameCheckBox.setChecked(mSettingData.mIsHideUnknownApplication);
			}
		});

		mReasonCheckBox = (HtcCheckBox)findViewById(R.id.is_ignore_reason);
		mReasonCheckBox.setChecked(mSettingData.mIsHideProviderServiceInUse);
		mReasonCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSettingData.mIsHideProviderServiceInUse = !mSettingData.mIsHideProviderServiceInUse;
				mReasonCheckBox.setChecked(mSettingData.mIsHideProviderServiceInUse);
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saving on every pause writes the edits whether the user leaves by back, home or another
		// activity.
		SettingUtils.setSettingData(this, mSettingData);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initActionBar() {
		ActionBarExt act = new ActionBarExt(this, getActionBar());
		// Full-screen mode is turned on here for this screen's action bar.
		act.setFullScreenEnabled(true);

		// only uses text mode
		ActionBarText text = new ActionBarText(this);
		text.setPrimaryText(R.string.app_name_setting);

		ActionBarContainer container = act.getCustomContainer();
		container.addCenterView(text);
	}

	/**
	 * Both labels are rewritten on each call, so one helper serves all four buttons and the
	 * initial display.
	 */
	private void updateRange() {
		mMaxTextView.setText(String.valueOf(mSettingData.mMax));
		mMinTextView.setText(String.valueOf(mSettingData.mMin));
	}
}
