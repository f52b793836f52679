/*
 * Drives the app from start to finish under Robolectric and gives the other tests their shared
 * helpers. The seed methods write memory, installed packages and running processes into the shadow
 * ActivityManager and PackageManager, so they must run before launch() reads them. launch() and
 * waitFor() push the main looper forward until the screen has settled. texts() and rows() then
 * read back only what the visible views show, so assertions compare plain strings.
 */
package com.htc.taskmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.htc.lib1.cc.widget.ActionBarContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Starts the app with Robolectric in the phone's part. Seeds the device, launches the app's
 * MAIN/LAUNCHER activity as the launcher would, waits for its loads and prints what the screen
 * shows. It asserts nothing. Run: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/**
	 * 1048576 bytes. A product such as 2048 * MB is computed as a long, giving 2147483648, which
	 * would overflow an int.
	 */
	static final long MB = 1024 * 1024;

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static ActivityManager am() {
		return (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
	}

	/** Seeds the device's memory, in bytes. */
	static void seedMemory(long total, long avail) {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		mi.totalMem = total;
		mi.availMem = avail;
		// Later getMemoryInfo calls through the shadow report these values.
		shadowOf(am()).setMemoryInfo(mi);
	}

	static void install(String packageName, String label, int flags) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = packageName;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = packageName;
		pi.applicationInfo.nonLocalizedLabel = label;
		// A test can pass FLAG_SYSTEM or FLAG_PERSISTENT here to make a package look like a system
		// app. The label sits in nonLocalizedLabel, so loading it needs no string resource.
		pi.applicationInfo.flags = flags;
		shadowOf(app().getPackageManager()).installPackage(pi);
	}

	static ActivityManager.RunningAppProcessInfo process(String name, int pid) {
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(name, pid, null);
		// Each seeded process gets its own uid, derived from its pid: pid 101 gives 10101. 10000
		// is where Android's application uids begin.
		p.uid = 10000 + pid;
		return p;
	}

	static void seedProcesses(ActivityManager.RunningAppProcessInfo... processes) {
		// Replaces the whole list, so a second call drops the processes seeded by the first.
		shadowOf(am()).setProcesses(Arrays.asList(processes));
	}

	/** Launches what the manifest names for MAIN/LAUNCHER, through its whole start. */
	static Activity launch() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app().getPackageName());
		// The manifest decides which class is the launcher, so renaming that activity needs no
		// change here. If no activity matches, resolveActivity gives null and this line throws.
		String name = app().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		// setup() takes the activity through create, start, postCreate, resume and visible, so the
		// first load has already been requested when it returns.
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
				.setup().get();
		// The slash appears only once the header shows its used / total figure. The result is
		// ignored, so a load that never finishes shows up later as a failed assertion rather than
		// here.
		waitFor(() -> bar(activity).getUpdatingState() == 0
				&& texts(activity.findViewById(R.id.header_info)).contains("/"));
		return activity;
	}

	/** Runs the main looper until the condition holds, for five seconds at the most. */
	static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		// 500 rounds with a 10 ms sleep each cap the wait at about five seconds, plus the time
		// that idling and checking take.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			// The sleep gives work on other threads time to finish and post its result, which the
			// next idle() then runs.
			Thread.sleep(10);
		}
		return false;
	}

	static ActionBarContainer bar(Activity activity) {
		// The cast relies on the screen having made an ActionBarContainer its custom view.
		return (ActionBarContainer) activity.getActionBar().getCustomView();
	}

	/** The texts that a view shows, its hidden parts left out. */
	static String texts(View view) {
		// A hidden view also hides its whole subtree, so none of its children are read.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			// Each text ends with a space, so a row's label and stamp join as "Mail 0.0KB ".
			return ((TextView) view).getText() + " ";
		}
		StringBuilder builder = new StringBuilder();
		// A view that is neither a text nor a group, such as an image or a progress bar, adds
		// nothing.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				builder.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return builder.toString();
	}

	/** Each list row on the screen, with its label and memory. */
	static String[] rows(Activity activity) {
		// Runs the tasks already posted to the main looper, so pending list updates land before
		// the rows are read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = activity.findViewById(R.id.process_list);
		// A hidden list counts as no rows. getChildCount counts only the row views the ListView
		// has created, not every item in its adapter.
		String[] rows = new String[list.getVisibility() == View.VISIBLE ? list.getChildCount() : 0];
		for (int i = 0; i < rows.length; i++) {
			View row = list.getChildAt(i);
			// Every row must contain both an app_info view and an app_stamp view, or texts() is
			// handed null.
			rows[i] = texts(row.findViewById(R.id.app_info)) + texts(row.findViewById(R.id.app_stamp));
		}
		return rows;
	}

	@Test
	public void start() throws Exception {
		// 2048 MB in total and 512 MB free, so 1536 MB count as used.
		seedMemory(2048 * MB, 512 * MB);
		install("com.example.mail", "Mail", 0);
		install("com.example.music", "Music", 0);
		install("com.example.maps", "Maps", 0);
		// music:playback is a second process of the Music package.
		seedProcesses(process("com.example.mail", 101), process("com.example.music", 102),
				process("com.example.music:playback", 103), process("com.example.maps", 104));
		ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
		service.pid = 104;
		service.process = "com.example.maps";
		// Gives the maps process, pid 104, a running service, so the printout shows how the list
		// treats a process that hosts one.
		shadowOf(am()).setServices(Arrays.asList(service));

		Activity activity = launch();
		System.out.println("Action bar: " + texts(bar(activity)));
		System.out.println("Header:     " + texts(activity.findViewById(R.id.header_bar)));
		for (String row : rows(activity)) {
			System.out.println("Row:        " + row);
		}
	}
}
