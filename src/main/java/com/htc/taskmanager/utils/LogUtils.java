package com.htc.taskmanager.utils;

import android.util.Log;

import com.htc.lib1.cc.htcjavaflag.HtcBuildFlag;

/**
 * This object is provide interface to show log messages..<br>
 * Verbose messages are shown only while <b>sIsShowVerbose</b> is set and debug messages only while
 * <b>sIsShowDebug</b> is set. Other messages are always shown.
 * 
 */
public class LogUtils {
	
	public interface ILog{
		public String getDisplayedTag();
	}
	
	private static final String COMMON_TAG = "TaskManager";
	public static boolean sIsShowVerbose = true;
	/**
	 * Verbose output is on by default; debug output follows the build flag.
	 */
	public static boolean sIsShowDebug = HtcBuildFlag.Htc_DEBUG_flag;
	
	public static void xv(ILog log){
		x(0 , log);
	}
	
	public static void xd(ILog log){
		x(1 , log);
	}
	
	public static void xi(ILog log){
		x(2 , log);
	}
	
	/**
	 * Logs the name of the method which called xv, xd or xi.
	 */
	private static void x(int flag , ILog log){
		// Stack frame 0 is x, frame 1 is xv, xd or xi, and frame 2 is their caller. Calling x any
		// other way logs the wrong method name.
		Throwable t = new Throwable();
		StackTraceElement[] ste = t.getStackTrace();
		if((ste != null) && (ste.length >= 3)){
			switch(flag){
				case 0:
					v(log , ste[2].getMethodName());
					break;					
				case 1:					
					d(log , ste[2].getMethodName());
					break;					
				case 2:					
					i(log , ste[2].getMethodName());
					break;					
				case 3:
					w(log , ste[2].getMethodName());
					break;					
				case 4:
					e(log , ste[2].getMethodName());
					break;
			}
		}
	}
	
	public static void v(ILog log , Object... msg){
		if(sIsShowVerbose){
			Log.v(COMMON_TAG, generateMessage(log , msg));
		}
	}
	
	public static void d(ILog log , Object... msg){
		if(sIsShowDebug){
			Log.d(COMMON_TAG, generateMessage(log , msg));
		}
	}
	
	public static void i(ILog log , Object... msg){
		Log.i(COMMON_TAG, generateMessage(log , msg));
	}
	
	public static void w(ILog log , Object... msg){
		Log.w(COMMON_TAG, generateMessage(log , msg));
	}
	
	public static void e(ILog log , Object... msg){
		Log.e(COMMON_TAG, generateMessage(log , msg));
	}
	
	private static String generateMessage(ILog log , Object... msg){
		// The output is "[tag] " followed by every msg element with no separator. For example, xd
		// called from onItemClick logs "[myProcessAdapter] onItemClick", and a null log gives
		// "[null] ".
		StringBuilder builder = new StringBuilder();
		builder.append("["); 
		if(log != null){
			builder.append(log.getDisplayedTag()); 
		}else{
			builder.append("null"); 
		}
		builder.append("]"); 
		builder.append(" "); 
		final int length = msg.length; 
		for(int i=0 ; i<length ; i++){
			builder.append(msg[i]);
		}
		return builder.toString(); 
	}
}
