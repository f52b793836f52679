/*
 * Exercises the app through its real screens under Robolectric and asserts what a user would see
 * after each action. seedDevice builds a two-app device, Mail and Music, with 2 GB of RAM before
 * every test. A test may seed again before it calls launch(), because the seeded data is only read
 * when a load runs. drag() feeds a touch stream to a view so the pull-down gesture can be driven
 * without a device, and waitFor covers the steps that finish asynchronously.
 */
package com.htc.taskmanager;

import static com.htc.taskmanager.AppStart.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.htc.lib1.cc.widget.HtcListItem1LineTextProgressBar;
import com.htc.taskmanager.utils.SettingUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemProperties;

/** What the app does, run through MainActivity as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

	@Before
	public void seedDevice() {
		seedMemory(2048 * MB, 512 * MB);
		install("com.example.mail", "Mail", 0);
		install("com.example.music", "Music", 0);
		seedProcesses(process("com.example.mail", 101), process("com.example.music", 102));
	}

	@After
	public void resetDebugSetting() {
		// IS_DEBUG_SETTING is static and one test turns it on, so it is reset after every test.
		SettingUtils.IS_DEBUG_SETTING = false;
	}

	private static String rowsText(Activity activity) {
		// The rows are joined with "|", and each keeps its trailing space: "Mail 0.0KB |Music
		// 0.0KB ".
		return String.join("|", rows(activity));
	}

	private static void drag(View view, int distance) {
		long now = SystemClock.uptimeMillis();
		// Sends a down at y 10, then a move every 20 pixels up to 10 + distance, then an up at the
		// end. drag(view, 200) moves through 10, 30, …, 210. All events share one timestamp.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 10; y <= 10 + distance; y += 20) {
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10 + distance, 0));
	}

	@Test
	public void launchShowsUsedAndTotalRam() throws Exception {
		Activity activity = launch();
		// 2048 MB total minus 512 MB free gives 1.5 GB used.
		assertEquals("RAM 1.5GB / 2.0GB ", texts(activity.findViewById(R.id.header_info)));
		ProgressBar bar = ((HtcListItem1LineTextProgressBar) activity.findViewById(R.id.header_info)).getProgressBar();
		// The bar counts in KB: its max is 2048 × 1024 = 2097152 and its progress is 1536 × 1024 =
		// 1572864.
		assertEquals(2048 * 1024, bar.getMax());
		assertEquals(1536 * 1024, bar.getProgress());

		// With ro.product.ram set to 3GB, the total reads 3 GB, and the 1 GB the device does not
		// report joins the 1.5 GB used, giving 2.5 GB.
		ShadowSystemProperties.override("ro.product.ram", "3GB");
		// The reserved memory that the device does not report counts as used.
		assertEquals("RAM 2.5GB / 3.0GB ", texts(launch().findViewById(R.id.header_info)));
	}

	@Test
	public void listShowsOneRowPerPackageAndFiltersTheRest() throws Exception {
		// Only Mail and Music should remain. music:remote folds into the Music row. Settings, the
		// system-flagged persistent package, the system process with pid 1000, and the process
		// bound for a service in use by pid 1000 are all left out.
		install("com.example.core", "Core", ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_PERSISTENT);
		ActivityManager.RunningAppProcessInfo bound = process("com.example.bound", 107);
		bound.importanceReasonCode = ActivityManager.RunningAppProcessInfo.REASON_SERVICE_IN_USE;
		bound.importanceReasonPid = 1000;
		seedProcesses(process("com.example.mail", 101), process("com.example.music", 102),
				process("com.example.music:remote", 103), process("com.android.settings", 104),
				process("com.example.core", 105), process("system", 1000), bound);
		Activity activity = launch();
		assertEquals("Mail 0.0KB |Music 0.0KB ", rowsText(activity));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.process_list).getVisibility());

		// With only a filtered-out process left, the list is hidden and the empty view is shown.
		seedProcesses(process("com.android.settings", 104));
		activity = launch();
		assertEquals(View.GONE, activity.findViewById(R.id.process_list).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_list).getVisibility());
	}

	@Test
	public void deleteButtonStopsThatApp() throws Exception {
		Activity activity = launch();
		ListView list = activity.findViewById(R.id.process_list);
		// Clicking the first row's delete button force-stops only that package, and its row is
		// gone without any waitFor.
		list.getChildAt(0).findViewById(R.id.app_delete).performClick();
		assertEquals("Music 0.0KB ", rowsText(activity));
		assertTrue(shadowOf(am()).isPackageForceStopped("com.example.mail"));
		assertFalse(shadowOf(am()).isPackageForceStopped("com.example.music"));
	}

	@Test
	public void stopAllStopsEveryAppAndShowsTheEmptyView() throws Exception {
		Activity activity = launch();
		MenuItem stopAll = shadowOf(activity).getOptionsMenu().findItem(R.id.menu_stop_all);
		assertTrue(stopAll.isEnabled());
		shadowOf(activity).clickMenuItem(R.id.menu_stop_all);
		// The force-stops are awaited rather than checked at once. Once the list is empty, the
		// Stop all item is disabled.
		assertTrue(waitFor(() -> shadowOf(am()).isPackageForceStopped("com.example.mail")
				&& shadowOf(am()).isPackageForceStopped("com.example.music")));
		assertEquals("", rowsText(activity));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_list).getVisibility());
		assertFalse(stopAll.isEnabled());

		// The empty view takes the pull-down while there is nothing to list.
		drag(activity.findViewById(R.id.empty_list), 200);
		// The shadow still holds both seeded processes, so the reload started by the drag brings
		// both rows back.
		assertTrue(waitFor(() -> rows(activity).length == 2));
	}

	@Test
	public void pullDownPastTheBoundaryReloadsTheList() throws Exception {
		Activity activity = launch();
		View list = activity.findViewById(R.id.process_list);
		// A 40-pixel drag does not reach the boundary, so the state stays at 0 and the list is
		// unchanged.
		drag(list, 40);
		assertEquals(0, bar(activity).getUpdatingState());
		assertEquals("Mail 0.0KB |Music 0.0KB ", rowsText(activity));

		install("com.example.maps", "Maps", 0);
		seedProcesses(process("com.example.mail", 101), process("com.example.music", 102),
				process("com.example.maps", 103));
		// A 200-pixel drag passes the boundary and is released, so the bar enters state 2 and
		// shows its updating text. The reload then picks up Maps, giving three rows.
		drag(list, 200);
		assertEquals(2, bar(activity).getUpdatingState());
		assertTrue(texts(bar(activity)).contains(activity.getString(R.string.actionbar_updating)));
		assertTrue(waitFor(() -> bar(activity).getUpdatingState() == 0 && rows(activity).length == 3));

		long now = SystemClock.uptimeMillis();
		// A down and a single move with no up hold the pull past the boundary. That gives state 1,
		// whose text shows the last update as hours and two-digit minutes.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 300, 0));
		assertEquals(1, bar(activity).getUpdatingState());
		assertTrue(texts(bar(activity)).matches(".*Last updated: \\d+:\\d\\d.*"));
	}

	@Test
	public void settingsChangeWhatTheNextLoadHides() throws Exception {
		// Turns the debug setting on. MainActivity is built directly, and both processes, nolabel
		// included, are listed before the settings change.
		SettingUtils.IS_DEBUG_SETTING = true;
		seedProcesses(process("com.example.mail", 101), process("com.example.nolabel", 102));
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(waitFor(() -> rows(main.get()).length == 2));

		// Child 0 of the container is its centre block, so index 1 is the first right view, which
		// is the settings button here.
		View settingsButton = bar(main.get()).getChildAt(1);
		settingsButton.performClick();
		// Robolectric only records the started intent, so the test pauses the main screen and
		// builds SettingActivity from that intent itself.
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
		main.pause();
		ActivityController<SettingActivity> setting = Robolectric.buildActivity(SettingActivity.class, intent).setup();
		Activity screen = setting.get();
		screen.findViewById(R.id.max_add).performClick();
		screen.findViewById(R.id.min_del).performClick();
		screen.findViewById(R.id.is_ignore_noname).performClick();
		assertEquals("16 ", texts(screen.findViewById(R.id.max)));
		assertEquals("-1 ", texts(screen.findViewById(R.id.min)));
		assertTrue(((CheckBox) screen.findViewById(R.id.is_ignore_noname)).isChecked());
		// The saved data is read only after this pause.
		setting.pause();

		SettingUtils.SettingData saved = new SettingUtils.SettingData();
		SettingUtils.getSettingData(screen, saved);
		// The screen showed 16, but the saved max is 15, the upper clamp, while the min of -1 is
		// kept.
		assertEquals("15|-1|true|true|true", saved.toString());
		// Resuming runs a new load under the new settings; ignoring packages with no name drops
		// nolabel and leaves only Mail.
		main.resume();
		assertTrue(waitFor(() -> rows(main.get()).length == 1));
		assertEquals("Mail 0.0KB ", rowsText(main.get()));
	}
}
