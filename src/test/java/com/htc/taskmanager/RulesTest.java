/*
 * Checks the rules of the helpers and modules directly, each without launching a screen, and
 * compares the results as strings or numbers. info() and names() build DeviceDisplayInfo lists and
 * flatten them into one space-separated string, so an order or a set of stopped rows can be
 * asserted in one line. Static state that a test changes (the package manager, the debug-log
 * switch, system properties) is either restored before the test ends or set fresh for each case.
 */
package com.htc.taskmanager;

import static com.htc.taskmanager.AppStart.app;
import static com.htc.taskmanager.AppStart.install;
import static org.junit.Assert.*;

import com.htc.taskmanager.module.ControlModule;
import com.htc.taskmanager.module.data.DeviceDisplayInfo;
import com.htc.taskmanager.module.data.DeviceDisplayInfoAdapter;
import com.htc.taskmanager.utils.DateUtils;
import com.htc.taskmanager.utils.LogUtils;
import com.htc.taskmanager.utils.MemoryUtils;
import com.htc.taskmanager.utils.PackageUtils;
import com.htc.taskmanager.utils.SettingUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** The rules of the modules and utilities that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * Sets only the name, type, hide-button flag and pss; every other field keeps its default.
	 */
	private static DeviceDisplayInfo info(String name, int type, boolean hideButton, long pss) {
		DeviceDisplayInfo info = new DeviceDisplayInfo();
		info.mPackageName = name;
		info.mType = type;
		info.mIsHideDeleteButton = hideButton;
		info.mPss = pss;
		return info;
	}

	private static String names(List<DeviceDisplayInfo> list) {
		StringBuilder builder = new StringBuilder();
		for (DeviceDisplayInfo info : list) {
			builder.append(info.mPackageName).append(' ');
		}
		// Trimming removes the last separator, and an empty list gives "".
		return builder.toString().trim();
	}

	@Test
	public void verifyRangeClampsAndOrdersTheBounds() {
		SettingUtils.SettingData sd = new SettingUtils.SettingData();
		sd.mMax = 20;
		sd.mMin = -20;
		// Both bounds are clamped into -15..15, so 20 becomes 15 and -20 becomes -15.
		SettingUtils.verifyRange(sd);
		assertEquals(15, sd.mMax);
		assertEquals(-15, sd.mMin);
		sd.mMax = -20;
		sd.mMin = 3;
		// The max of -20 clamps to -15, which falls below the min of 3, so the bounds are expected
		// to swap: max 3, min -15.
		SettingUtils.verifyRange(sd);
		assertEquals(3, sd.mMax);
		assertEquals(-15, sd.mMin);
	}

	@Test
	public void memoryIsFormattedAndProductRamRead() {
		// The unit steps up at every 1024 of the one below. 1023 KB stays in KB, and 1024 KB is
		// 1.0MB. 1048575 KB rounds to 1024.0MB, one short of the 1048576 KB that prints as 1.0GB.
		assertEquals("1023.0KB", MemoryUtils.formatMemoryInKB(1023));
		assertEquals("1.0MB", MemoryUtils.formatMemoryInKB(1024));
		assertEquals("1024.0MB", MemoryUtils.formatMemoryInKB(1024 * 1024 - 1));
		assertEquals("1.0GB", MemoryUtils.formatMemoryInKB(1024 * 1024));

		// Each pair is a ro.product.ram value and the KB it should read as. 2GB is 2 × 1048576 =
		// 2097152, 1.5GB is 1572864 and 512MB is 524288. A value with no number in front gives -1.
		String[][] cases = {{"2GB", "2097152"}, {"1.5GB", "1572864"}, {"512MB", "524288"},
				{"lots", "-1"}, {"fewGB", "-1"}};
		for (String[] c : cases) {
			ShadowSystemProperties.override("ro.product.ram", c[0]);
			// The property value doubles as the assertion message, so a failure names its case.
			assertEquals(c[0], Long.parseLong(c[1]), MemoryUtils.getProductRamInKB());
		}
	}

	@Test
	public void controlRefusesAReloadWhileOneRuns() {
		// loads[0] counts memory reloads and loads[1] application reloads. They are held in an
		// array so the anonymous listener can change them.
		final int[] loads = {0, 0};
		ControlModule.OnControlStateListener listener = new ControlModule.OnControlStateListener() {
			public void onConfirmUpdateMemory() {
				loads[0]++;
			}

			public void onConfirmUpdateApplication() {
				loads[1]++;
			}
		};
		ControlModule control = new ControlModule();
		control.resume(listener);
		control.requestUpdateApplication();
		// The first load has not completed, so this second request is refused and the count stays
		// at 1.
		control.requestUpdateApplication();
		assertEquals(1, loads[1]);
		// Completing a load confirms one memory reload and frees the gate for the next request.
		control.completeUpdate();
		assertEquals(1, loads[0]);
		control.requestUpdateApplication();
		assertEquals(2, loads[1]);
		// Load 2 never completed, yet after resume the next request goes through, so resume is
		// expected to reset the gate.
		control.resume(listener);
		control.requestUpdateApplication();
		assertEquals(3, loads[1]);
	}

	@Test
	public void comparatorOrdersByTypeThenButtonThenMemory() {
		List<DeviceDisplayInfo> list = new ArrayList<>(Arrays.asList(
				info("system", DeviceDisplayInfo.TYPE_SYSTEM, false, 9000),
				info("small", DeviceDisplayInfo.TYPE_USER, false, 100),
				info("fixed", DeviceDisplayInfo.TYPE_USER, true, 9000),
				info("large", DeviceDisplayInfo.TYPE_USER, false, 2000)));
		// Expected order: user rows before the system row; among user rows, those with a visible
		// button before the one with a hidden button; then larger pss first. So large (2000) comes
		// before small (100), then fixed, then system despite its 9000.
		Collections.sort(list, DeviceDisplayInfo.COMPARATOR);
		assertEquals("large small fixed system", names(list));
	}

	@Test
	public void stopAllTakesTheRowsWithAButton() {
		DeviceDisplayInfo background = info("background", DeviceDisplayInfo.TYPE_BACKGROOUND, true, 0);
		DeviceDisplayInfoAdapter adapter = new DeviceDisplayInfoAdapter(app(), Arrays.asList(background,
				info("a", DeviceDisplayInfo.TYPE_USER, false, 2), info("kept", DeviceDisplayInfo.TYPE_USER, true, 1)));
		// Only "a", a user row with its button shown, is stopped. "kept" stays at index 1, behind
		// the background row.
		assertEquals("a", names(adapter.stopAll()));
		assertEquals(2, adapter.getCount());
		assertEquals("kept", ((DeviceDisplayInfo) adapter.getItem(1)).mPackageName);

		// With "a" now the only user row, stopping it leaves a count of 0, so the background row
		// is expected not to be counted once nothing else remains.
		adapter.updateList(Arrays.asList(background, info("a", DeviceDisplayInfo.TYPE_USER, false, 2)));
		assertEquals("a", names(adapter.stopAll()));
		assertEquals(0, adapter.getCount());
	}

	@Test
	public void packageNamesAndLabels() {
		// Everything from the first colon on is dropped, so all processes of one package map to
		// one name. A name with no colon comes back whole.
		assertEquals("com.example.app", PackageUtils.getPackageName("com.example.app:remote:two"));
		assertEquals("com.example.app", PackageUtils.getPackageName("com.example.app"));

		install("com.example.mail", "Mail", 0);
		// getAppLabel reads through a static package manager, so the test sets one and clears it
		// at the end to keep it from later tests.
		PackageUtils.setPackageManager(app().getPackageManager());
		assertEquals("Mail", PackageUtils.getAppLabel("com.example.mail"));
		// A package that isn't installed falls back to its own name.
		assertEquals("com.example.gone", PackageUtils.getAppLabel("com.example.gone"));
		PackageUtils.setPackageManager(null);
	}

	@Test
	public void timeIsFormattedIn12Or24Hours() {
		// Only the hour and minute are set, so the date is today. Midnight keeps minute 5 and
		// reads 12:05 AM in 12-hour form.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 13);
		calendar.set(Calendar.MINUTE, 5);
		long afternoon = calendar.getTimeInMillis();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		long midnight = calendar.getTimeInMillis();

		// Switches the system 12/24-hour setting, which getFormattedTime is expected to follow.
		ShadowSettings.set24HourTimeFormat(false);
		assertEquals("1:05 PM", DateUtils.getFormattedTime(app(), afternoon));
		assertEquals("12:05 AM", DateUtils.getFormattedTime(app(), midnight));
		ShadowSettings.set24HourTimeFormat(true);
		assertEquals("13:05", DateUtils.getFormattedTime(app(), afternoon));
	}

	@Test
	public void logLinesCarryTheTagAndDebugFollowsItsSwitch() {
		// ILog has a single method returning the caller's tag, so a lambda can serve as one.
		LogUtils.ILog log = () -> "myTag";
		ShadowLog.clear();
		LogUtils.i(log, "Kill ", 3);
		// xi with no message logs the calling method's name, as the second expected line shows.
		LogUtils.xi(log);
		// The debug switch is static, so it is saved and restored to keep other tests unaffected.
		// With it off, d writes nothing, which is why only two lines are expected.
		boolean debug = LogUtils.sIsShowDebug;
		LogUtils.sIsShowDebug = false;
		LogUtils.d(log, "hidden");
		LogUtils.sIsShowDebug = debug;
		// Every line goes under the single Android tag TaskManager, with the caller's tag in
		// brackets in front. The message pieces join with nothing between them: "Kill " and 3 give
		// "Kill 3".
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("TaskManager");
		assertEquals(2, logs.size());
		assertEquals("[myTag] Kill 3", logs.get(0).msg);
		assertEquals("[myTag] logLinesCarryTheTagAndDebugFollowsItsSwitch", logs.get(1).msg);
	}
}
