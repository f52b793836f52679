/*
 * Persists an oomadj max/min pair and three hide flags in the private "TaskManager" preferences
 * file. SettingData carries the values, setSettingData normalizes the range through verifyRange
 * and then writes it, and getSettingData fills a caller's holder back from the file. When a key is
 * absent, getSettingData uses the same defaults as the field initializers.
 */
package com.htc.taskmanager.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingUtils {
	public static boolean IS_DEBUG_SETTING = false;
	public static class SettingData {
		public int mMax = 15;
		public int mMin = 0;
		public boolean mIsHideNative = true;
		public boolean mIsHideUnknownApplication = false;
		public boolean mIsHideProviderServiceInUse = true;
		@Override
		public String toString() {
			return mMax+"|"+mMin+"|"+mIsHideNative+"|"+mIsHideUnknownApplication+"|"+mIsHideProviderServiceInUse;
		}
	}
	/**
	 * Clamps both bounds into -15..15 and then swaps them if they are inverted. For example, max
	 * 20 and min 18 become 15 and 15, while max -20 and min 10 become max 10 and min -15.
	 */
	public static void verifyRange(SettingData sd) {
		int max = sd.mMax;
		int min = sd.mMin;
		max = (max<-15?-15:max);
		max = (max>15?15:max);
		min = (min<-15?-15:min);
		min = (min>15?15:min);
		if(min>max) {
			int tmp=max;
			max = min;
			min = tmp;
		}
		sd.mMax = max;
		sd.mMin = min;
	}
	public static void setSettingData(Context context, SettingData sd) {
		SharedPreferences pref = context.getSharedPreferences("TaskManager", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// This mutates the caller's object, so the caller sees the normalized range after the call
		// as well as in storage.
		verifyRange(sd);
		editor.putInt("oomadj_max", sd.mMax);
		editor.putInt("oomadj_min", sd.mMin);
		editor.putBoolean("hide_native", sd.mIsHideNative);
		editor.putBoolean("hide_unknown_application", sd.mIsHideUnknownApplication);
		editor.putBoolean("hide_provider_service_in_use", sd.mIsHideProviderServiceInUse);
		// apply commits asynchronously and returns nothing, so a failed write is not reported to
		// the caller here.
		editor.apply();
	}
	public static void getSettingData(Context context, SettingData sd) {
		SharedPreferences pref = context.getSharedPreferences("TaskManager", Context.MODE_PRIVATE);
		sd.mMax = pref.getInt("oomadj_max", 15);
		sd.mMin = pref.getInt("oomadj_min", 0);
		sd.mIsHideNative = pref.getBoolean("hide_native", true);
		sd.mIsHideUnknownApplication = pref.getBoolean("hide_unknown_application", false);
		sd.mIsHideProviderServiceInUse = pref.getBoolean("hide_provider_service_in_use", true);
	}
}
