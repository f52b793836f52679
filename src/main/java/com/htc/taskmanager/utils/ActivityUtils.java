package com.htc.taskmanager.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The object is the inner wrapper calss for using {@link ActivityManager} to get process, memory and pss information
 * and to stop applications.
 *
 */
public class ActivityUtils {
	/**
	 * Set by setActivityManager. Until then every query returns empty or zero results, and stop
	 * calls do nothing.
	 */
	private static ActivityManager sActivityManager;
	
	public static class RuntimeMemoryInfo{
		public long mTotalMem; 
		public long mAvailMem;
		
		public RuntimeMemoryInfo(){
			mTotalMem = 0;
			mAvailMem = 0;
		}
	}
	
	/**
	 * The process info which was got by ActivityManager.
	 *
	 */
	public static class RuntimeProcessInfo{
		public int mPId;
		public int mUId;
		public String mProcessName;
		public int mImportanceReasonCode;
		public int mImportanceReasonPid; 
		
		public RuntimeProcessInfo(){
			mPId = 0;
			mUId = 0;
			mImportanceReasonCode = 0;
			mImportanceReasonPid = 0;
		}
		
		public boolean isProviderInUse(){
			// Tests one reason bit; isProviderInUse and isServiceInUse read independent flags of
			// the same code.
			return (mImportanceReasonCode & RunningAppProcessInfo.REASON_PROVIDER_IN_USE) > 0 ? true : false;
		}
		
		public boolean isServiceInUse(){
			return (mImportanceReasonCode & RunningAppProcessInfo.REASON_SERVICE_IN_USE) > 0 ? true : false;
		}
	}
	

	/**
	 * <p>
	 * It is used to initial the {@link ActivityManager} from out side.<br>
	 * It is must to run while user want to get pss within application.
	 * </p>
	 * @param am a ActivityManager which extracted from Context.
	 * @see Context#getSystemService(java.lang.String)
	 * @see Context#ACTIVITY_SERVICE
	 */
	public static void setActivityManager(ActivityManager am){
		sActivityManager = am;
	}
	
	/**
	 * 
	 * @return the dictionary of currently applications's running info. 
	 */
	public static Map<Integer , RuntimeProcessInfo> getProcessMap(){
		// The map is keyed by pid. Entries with pid 0 or less are skipped, and a repeated pid
		// keeps the last entry.
		Map<Integer , RuntimeProcessInfo> result = new HashMap<Integer, RuntimeProcessInfo>();
		if(sActivityManager != null){
			List<RunningAppProcessInfo> processList = sActivityManager.getRunningAppProcesses();

			for(RunningAppProcessInfo runningInfo : processList){
				int pid = runningInfo.pid;
				int uid = runningInfo.uid;
				// The process name can differ from the package name.
				String processName = runningInfo.processName;
				int reason = runningInfo.importanceReasonCode;
				int reasonPid = runningInfo.importanceReasonPid;
				
				if(pid > 0){
					RuntimeProcessInfo ai = new RuntimeProcessInfo();
					ai.mPId = pid;
					ai.mUId = uid;
					ai.mProcessName = processName;
					ai.mImportanceReasonCode = reason;
					ai.mImportanceReasonPid = reasonPid;
					result.put(pid, ai);
				}
			}
		}
		return result;
	}
	
	/**
	 * @return the available memory and total memory size of current device.
	 */
	public static RuntimeMemoryInfo getDeviceMemory(){
		// Both values stay 0 when no manager is set. ActivityManager.MemoryInfo reports bytes, not
		// KB.
		RuntimeMemoryInfo memInfo = new RuntimeMemoryInfo();
		
		if(sActivityManager != null){
			ActivityManager.MemoryInfo activityMemInfo = new ActivityManager.MemoryInfo();
			sActivityManager.getMemoryInfo(activityMemInfo);
			
			memInfo.mTotalMem = activityMemInfo.totalMem;
			memInfo.mAvailMem = activityMemInfo.availMem;
		}
		
		return memInfo;
	}
	
	/**
	 * Retrieve pss through call ActivityManagerNative.getProcessPss(pid list);
	 * 
	 * @param pid The pid list which want to get pss for.
	 * @return The pss list. 
	 */
	public static long[] getPss(int[] pid){
		// This zero-filled array of the same length is returned when any reflective step fails.
		// Results line up with pid by index.
		long[] pssList = new long[pid.length];
		
		Class<?> ActivityManagerNativeClass = null;
		Method getProcessPssMethod = null;
		Method getDefaultMethod = null;
		
		// ActivityManagerNative is a hidden platform class, so it is reached through reflection.
		try {
			ActivityManagerNativeClass = Class.forName("android.app.ActivityManagerNative");
			
			getProcessPssMethod = ActivityManagerNativeClass.getMethod("getProcessPss", int[].class);
			getDefaultMethod = ActivityManagerNativeClass.getMethod("getDefault");
			
			Object ActivityManagerNativeObject = getDefaultMethod.invoke(null);
			pssList = (long[])getProcessPssMethod.invoke(ActivityManagerNativeObject, new Object[]{pid});
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
		return pssList;
	}
	
	/**
	 * Stop one of applications.
	 * @param packageName the Stop one of applications. 
	 */
	public static void forceStopPackage(String packageName) {		
		if(sActivityManager != null){
			try {				
				// forceStopPackage is not public API, so it is looked up by reflection. Exceptions
				// thrown by the call arrive wrapped in InvocationTargetException and are only
				// printed.
				Method method = sActivityManager.getClass().getMethod("forceStopPackage", String.class);
				method.invoke(sActivityManager, packageName);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}	
	
	/**
	 * Stop one or applications by a package list.
	 * @param packageList The list which is identified stopping application. 
	 */
	public static void batchStopPackagesInCurrentThread(List<String> packageList){		
	   // Runs synchronously on the calling thread, with one stop per package in list order. A null
	   // list does nothing.
	   if(packageList != null){
		   final int size = packageList.size();
		   for(int i=0 ; i<size ; i++){
		       String packageName = packageList.get(i);
		       forceStopPackage(packageName);
		   }
	   }
	}	
}
