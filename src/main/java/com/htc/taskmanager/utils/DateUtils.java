/*
 * Helpers for showing clock times. getFormattedTime picks a 24-hour or 12-hour rendering from the
 * user's setting, and sFormatMap pairs full date patterns with the same pattern minus its year.
 * isInAllCapsLocale asks a platform utility class, loaded by reflection, and falls back to false
 * on any failure.
 */
package com.htc.taskmanager.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateFormat;
import android.text.format.Time;

import com.htc.taskmanager.R;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DateUtils {

	static public Map<String , String> sFormatMap = new HashMap<String, String>();
	
	static{
		// Each key with a year maps to the same order without it, so "d/MM/yyyy" becomes "d/MM",
		// while the year-first "yyyy/MM/d" drops to "MM/d".
		sFormatMap.put("MM/d/yyyy", "MM/d");
		sFormatMap.put("d/MM/yyyy", "d/MM");
		sFormatMap.put("yyyy/MM/d", "MM/d");
		
		sFormatMap.put("EE, MMM d, yyyy", "EE, MMM d");
		sFormatMap.put("EE, d MMM yyyy", "EE, d MMM");
		sFormatMap.put("yyyy MMM d, EE", "MMM d, EE");
	}
	
	static public boolean is24HrHourFormat(Context context){
		return DateFormat.is24HourFormat(context);
	}
	
	static public boolean isInAllCapsLocale(Context context){
		boolean isInAllCaps = false;
		
		// HtcResUtil is called through reflection.
		try {
			Class<?> HtcResUtilClass = Class.forName("com.htc.util.res.HtcResUtil");
			Object HtcResObject = HtcResUtilClass.newInstance();
			Method isInAllCapsLocaleMethod = HtcResUtilClass.getDeclaredMethod("isInAllCapsLocale", Context.class);
			isInAllCaps = (Boolean)isInAllCapsLocaleMethod.invoke(HtcResObject, context); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return isInAllCaps;
	}
	
	static public String getFormattedTime(Context context, long milliSecond){
		String formattedTime = "";
		Resources r = context.getResources();
		
		StringBuilder strBuilder = new StringBuilder();
		if (is24HrHourFormat(context)) {
			try {
				// If the locale's time format throws, the fixed "k:mm" pattern is used instead.
				formattedTime = DateFormat.getTimeFormat(context).format(new Date(milliSecond));
			} catch (Exception e) {
				formattedTime = DateFormat.format("k:mm", milliSecond).toString();
			}
			strBuilder.append(formattedTime);
		} else {
			Time userTime = new Time();
			userTime.set(milliSecond);
			String strTime = DateFormat.format("h:mm", new Date(milliSecond)).
					toString();
			
			String amPm= "";
			// Time.hour runs 0 to 23, so 12:30 gets the pm string and 00:30 gets am, while "h:mm"
			// shows both as 12:30.
			if (userTime.hour >= 12 ) {
				 amPm= r.getString(R.string.pm);
			} else {
				 amPm= r.getString(R.string.am);
			}

			strBuilder.append(strTime);
			strBuilder.append(" ");
			strBuilder.append(amPm);
		}
		formattedTime = strBuilder.toString();
		return formattedTime;
	}
	
}
