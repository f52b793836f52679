/*
 * Gathers memory totals and the list of running applications on worker threads and hands them to a
 * listener. request picks a query by code. Each query runs on a new Thread and reports through the
 * listener captured at that moment, so callbacks arrive off the calling thread and are dropped
 * after pause. ModelEngine builds the application list: it maps pids to process names, adds
 * runtime info, filters them by a Criteria read from settings, measures PSS and merges processes
 * per package. queryRunningApplication then turns each merged entry into a DeviceDisplayInfo.
 */
package com.htc.taskmanager.module;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.htc.taskmanager.module.data.DeviceDisplayInfo;
import com.htc.taskmanager.module.data.DeviceMergedInfo;
import com.htc.taskmanager.module.data.DeviceProcessInfo;
import com.htc.taskmanager.utils.ActivityUtils;
import com.htc.taskmanager.utils.LogUtils;
import com.htc.taskmanager.utils.MemoryUtils;
import com.htc.taskmanager.utils.PackageUtils;
import com.htc.taskmanager.utils.ProcessUtils;
import com.htc.taskmanager.utils.SettingUtils;
import com.htc.taskmanager.utils.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelModule implements LogUtils.ILog {

	/**
	 * Worker threads read this after resume or pause may have replaced it, which is why each
	 * thread copies it to a local before checking for null.
	 */
	private OnModelStateListener mOnModelStateListener = null;
	
	
	/**
	 * One engine serves every application query, so its cached setting data is reused across
	 * threads.
	 */
	private ModelEngine mModelEngine = new ModelEngine();
	
    public void resume(OnModelStateListener onModelStateListener){
    	LogUtils.xi(this);
    	this.mOnModelStateListener = onModelStateListener;
    }
    
    public void pause(){
    	LogUtils.xi(this);
    	this.mOnModelStateListener = null;
    }
    
    
    /**
     * Code 0 loads memory totals and code 1 loads running applications; any other code only logs a
     * warning. The context is used only by the application query.
     */
    public void request(int code,Context context){
    	switch(code){
    	case 0: // load memory
    		LogUtils.i(this, "request code: REQUEST_LOAD_MEMORY" );
    		querySystemMemoryInfo();
    		break;
    	case 1: // load application
    		LogUtils.i(this, "request code: REQUEST_LOAD_APPLICATION" );
    		queryRunningApplication(context);    		
    		break;
		default:
			LogUtils.w(this, "request code: Unknown " );
    	}
    }


    
    
    /**
     * The activity manager totals are in bytes and are divided by 1024 to give kilobytes, e.g.
     * 2147483648 bytes becomes 2097152 KB.
     */
    private void querySystemMemoryInfo(){
    	
    	new Thread(){
    		public void run(){
    			ActivityUtils.RuntimeMemoryInfo memoryInfo = ActivityUtils.getDeviceMemory();
    			long memMaxInKB = memoryInfo.mTotalMem / 1024;
    			long memFreeInKB = memoryInfo.mAvailMem / 1024;
    			
    			long realMemMaxInKB = MemoryUtils.getProductRamInKB();    		
    			// A product RAM figure other than -1 replaces the activity manager total; free
    			// memory always comes from the activity manager.
    			if(realMemMaxInKB != -1){
    				memMaxInKB = realMemMaxInKB;
    			}
    			
    			// Copying the field first means a pause between the null check and the call cannot
    			// turn the call into a null dereference.
    			OnModelStateListener listener = mOnModelStateListener;
    			if(listener != null){
    				listener.onCompleteLoadMemory(memMaxInKB, memFreeInKB);
    			}
    		}
    	}.start();
    }
	
    private void queryRunningApplication(final Context cxt){
        new Thread(){
            public void run(){
                List<DeviceDisplayInfo> pdiiList = new ArrayList<DeviceDisplayInfo>();                
                int bscount = 0;
                // A null Criteria makes the engine build its defaults from the stored settings.
                List<DeviceMergedInfo> dmiList = mModelEngine.loadApplications(cxt, null);
                if(dmiList.size() > 0){
                    for(DeviceMergedInfo dMI : dmiList){
                        DeviceDisplayInfo pdi = new DeviceDisplayInfo();
                        // Every entry is marked as a user item; the type is fixed here whatever
                        // the source process was.
                        pdi.mType = DeviceDisplayInfo.TYPE_USER;
                        pdi.mIcon = dMI.mIcon;
                        pdi.mLabel = dMI.mMainLabel;
                        pdi.mPss = dMI.mPss;
                        pdi.mPackageName = dMI.mPackageName;
                        // The delete button is hidden when bit 1 of the merged entry's flag is
                        // set, so a flag of 3 hides it and a flag of 2 does not.
                        pdi.mIsHideDeleteButton = (dMI.getFlag() & 1) > 0;
                        pdiiList.add(pdi);
                        bscount++;
                    }
                }
                // bscount always equals pdiiList.size(), since one item is added per merged entry.
                LogUtils.d(ModelModule.this,"Return ",bscount," background items");
                OnModelStateListener listener = mOnModelStateListener;
                if(listener != null){
                    listener.onCompleteLoadApplication(pdiiList);
                }
            }
        }.start();       
    }
	                    	
    
    /**
     * Its only field is the cached setting data, so loadApplications can run on several query
     * threads at once while getDefaultCriteria is synchronized around that shared object.
     */
    private static class ModelEngine implements LogUtils.ILog{
        
        private SettingUtils.SettingData mSettingData = new SettingUtils.SettingData();

        /**
         * Returns one DeviceMergedInfo per package, in the order its first surviving process was
         * met. The list is empty when every process is filtered out.
         */
        public List<DeviceMergedInfo> loadApplications(final Context cxt, final Criteria c){
            final Criteria criteria = (c == null)? getDefaultCriteria(cxt) : c;
            
            List<DeviceMergedInfo> result_array = new ArrayList<DeviceMergedInfo>();
            
            final Map<Integer, ActivityUtils.RuntimeProcessInfo> activity_map = ActivityUtils.getProcessMap();			
            final List<DeviceProcessInfo> resultList = new ArrayList<DeviceProcessInfo>();    
            
            ActivityManager am = (ActivityManager)cxt.getSystemService(Context.ACTIVITY_SERVICE);
            final List<ActivityManager.RunningAppProcessInfo> runAppProcInfoLi = am.getRunningAppProcesses();
            // Integer.MAX_VALUE asks for every running service rather than a capped count.
            final List<ActivityManager.RunningServiceInfo> runServiceInfoLi = am.getRunningServices(Integer.MAX_VALUE);

            // key : pid, value : process name
            final Map<Integer,String> processNameMap = new HashMap<Integer,String>();
            
            /* Query PackageModule Information */
            final PackageManager pm = cxt.getPackageManager();
            final List<PackageInfo> packageInfoLi = pm.getInstalledPackages(0);
            final List<String> system_pm_list = new ArrayList<String>();
            
            // A one-element array gives a mutable holder; it stays 0 when no process name is
            // recognised as the system server.
            final int system_server_pid[] = {0};            
            /* Compose Process Name Map 
             * Key : PID
             * Value : Process Name 
             */
            for(ActivityManager.RunningAppProcessInfo rAPI : runAppProcInfoLi){
                processNameMap.put(rAPI.pid,rAPI.processName);
            }
            // Service entries are added after app processes, so when both report the same pid the
            // service's process name wins.
            for(ActivityManager.RunningServiceInfo rSI : runServiceInfoLi){
                processNameMap.put(rSI.pid, rSI.process);
            }
            
            // HashMap key order is unspecified, so this list, and the final result, do not follow
            // the activity manager's order.
            final List<DeviceProcessInfo> base_info_li = new ArrayList<DeviceProcessInfo>();
            
            /* Build Device Process Information List */
            for(int pid : processNameMap.keySet()){
                final String processName = processNameMap.get(pid);
                DeviceProcessInfo i = new DeviceProcessInfo();
                i.mPid = pid;
                i.mShortName = processName;
                i.mCmdline = processName;
                if(ProcessUtils.isSystemServer(i.mShortName)){
                    system_server_pid[0] = i.mPid;
                }
                ActivityUtils.RuntimeProcessInfo rpi = activity_map.get(i.mPid);
                if(rpi != null){
                    i.mUid = rpi.mUId;
                    i.mPackageName = PackageUtils.getPackageName(rpi.mProcessName);
                    i.mAppLabel = PackageUtils.getAppLabel(i.mPackageName);
                    i.mIsProviderInUse = rpi.isProviderInUse();
                    i.mIsServiceInUse = rpi.isServiceInUse();
                    i.mReasonPid = rpi.mImportanceReasonPid;
                        
                }else{
                    // Without runtime info, the process name stands in for package and label, and
                    // the uid of -1 keeps the entry out of resultList later.
                    i.mUid = -1;
                    i.mPackageName = processName;
                    i.mAppLabel = processName;
                    i.mIsProviderInUse = false;
                    i.mIsServiceInUse = false;
                    i.mReasonPid = 0;
                }
                base_info_li.add(i);
            }

            // Only packages flagged both system and persistent are collected. A package whose
            // ApplicationInfo cannot be found is logged and skipped.
            for(final PackageInfo pi : packageInfoLi){
                try {
                    ApplicationInfo ai = pm.getApplicationInfo(pi.packageName, 0);
                    if((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0){
                        if((ai.flags & ApplicationInfo.FLAG_PERSISTENT) != 0){
                            system_pm_list.add(pi.packageName);                   
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }                
            }
            
            final List<String> removed_pm_list = new ArrayList<String>();                      
            /* Hide System PackageModule */
            {
                final int mypid = android.os.Process.myPid();
                final List<String> white_list = criteria.getWhiteList();
                final boolean is_hide_in_use = criteria.isHideProviderServiceInUse();
                final boolean is_hide_native = criteria.isHideNative();
                final boolean is_hide_unknown = criteria.isHideUnknownApplication();
                
                // The checks run in order and the first match skips the process: this app's own
                // pid, whitelisted packages, persistent system packages, processes bound by the
                // system server, the system server itself, and apps whose label is just the
                // package name. Only survivors with a known uid reach resultList.
                for(DeviceProcessInfo i : base_info_li){                    
                    if(i.mPid == mypid) 
                        continue;

                    if(white_list != null && white_list.contains(i.mPackageName))
                        continue;
                    
                    if(system_pm_list.contains(i.mPackageName))
                        continue;
                                                            
                    if(is_hide_in_use){
                        // A process counts as bound by the system server when one of its providers
                        // or services is in use and its importance reason pid is that server's
                        // pid. Its package is remembered so that every process of that package is
                        // dropped during merging.
                        if((i.mIsProviderInUse || i.mIsServiceInUse) && (i.mReasonPid == system_server_pid[0])){
                            removed_pm_list.add(i.mPackageName);
                            continue;
                        }
                    }
                    
                    if(is_hide_native && ProcessUtils.isSystemServer(i.mShortName))
                        continue;
                    
                    // equalsIgnoreCase treats com.example and COM.EXAMPLE as a match, so a
                    // difference in case alone does not make a label count as known.
                    if(is_hide_unknown && i.mPackageName.equalsIgnoreCase(i.mAppLabel))
                        continue;
                    
                    if(i.mUid != -1){
                        resultList.add(i);
                    }
                }                                
            }
            
            /* Query PSS memory usage information */
            {
                // pids_array and psses are index-aligned with resultList, so psses[i] belongs to
                // resultList.get(i).
                final int[] pids_array = new int[resultList.size()];
                for(int i=0;i<pids_array.length;i++){
                    pids_array[i] = resultList.get(i).mPid;
                }
                final long[] psses = ActivityUtils.getPss(pids_array);
                for(int i=0;i<pids_array.length;i++){
                    resultList.get(i).mPss = psses[i];
                }                                
            }
            
            for(final DeviceProcessInfo i : resultList){
                LogUtils.d(this, i.toString());
            }
            
            /* Compose the Device Merge Information List */
            final List<String> resultPackageList = new ArrayList<String>();
            final Map<String,List<DeviceProcessInfo>> resultMap = new HashMap<String,List<DeviceProcessInfo>>();
            // resultPackageList records each package on first sight to keep encounter order, which
            // the HashMap alone would lose.
            for(final DeviceProcessInfo i : resultList){
                // Packages flagged earlier as bound by the system server are logged and left out
                // here, including those of their processes that passed filtering on their own.
                if(removed_pm_list.contains(i.mPackageName)){
                    LogUtils.w(this, "Binded by system_process: ",i.mCmdline); 
                }else{                   
        
                    final List<DeviceProcessInfo> mi = resultMap.get(i.mPackageName);
                    if(mi != null){
                        mi.add(i);
                    }else{
                        resultPackageList.add(i.mPackageName);
                        final List<DeviceProcessInfo> newElement = new ArrayList<DeviceProcessInfo>();
                        newElement.add(i);
                        resultMap.put(i.mPackageName, newElement);
                    }
                }
            }
            
            /* Merge the processes of each package into one entry */
            for(final String key : resultPackageList){   
                final DeviceMergedInfo dmi = new DeviceMergedInfo();                
                final List<DeviceProcessInfo> infoList = resultMap.get(key);                               
                final int infoCount = infoList.size();
                
                for(int j=0;j<infoCount;j++){
                    final DeviceProcessInfo i = infoList.get(j);                                         
                    // The first process supplies uid, label and package name, and PSS is summed
                    // over all of them, e.g. processes at 30000 and 12000 give 42000.
                    if(j == 0){
                        dmi.mUid = i.mUid;
                        dmi.mMainLabel = i.mAppLabel;                        
                        dmi.mPackageName = i.mPackageName;
                        dmi.mPss = i.mPss;
                    }else{
                        dmi.mPss += i.mPss;
                    }
                }
                
                dmi.mIcon = PackageUtils.getAppIcon(dmi.mPackageName);
                
                result_array.add(dmi);
            }

                                                                    
            return result_array;
        }

        
        /**
         * Synchronized because the shared mSettingData is passed to getSettingData and then read
         * field by field, and concurrent queries would otherwise interleave those steps.
         */
        public synchronized Criteria getDefaultCriteria(Context cxt){
            SettingUtils.getSettingData(cxt, mSettingData);
            Criteria criteria = new Criteria();
            criteria.setWhiteList(SystemUtils.getWhiteList());            
            criteria.setRange(mSettingData.mMin, mSettingData.mMax);
            criteria.setHideNative(mSettingData.mIsHideNative);
            criteria.setHideUnknownApplication(mSettingData.mIsHideUnknownApplication);
            criteria.setHideProviderServiceInUse(mSettingData.mIsHideProviderServiceInUse);
            return criteria;
        }
        
        /**
         * Filter options for loadApplications. A null whitelist skips the whitelist check, and by
         * default only system server processes are hidden beyond the fixed rules.
         */
        public static class Criteria{
            
            private List<String> mPackageList = null;
            private int mMin;                       
            private int mMax;
            private boolean mIsHideNative = true;     
            private boolean mIsHideUnknownApplication = false;
            private boolean mIsHideProviderServiceInUse = false;
                          
            public Criteria(){
                  
            }
              
            public void setWhiteList(List<String> packageList){
                mPackageList = packageList;
            }
            
            public List<String> getWhiteList(){
                return mPackageList;
            }
            
            /**
             * Stores the bounds in ascending order, so setRange(10, 5) leaves mMin 5 and mMax 10.
             */
            public void setRange(int min,int max){
                mMin = min;
                mMax = max;
                if(mMin > mMax){
                    mMin = max;
                    mMax = min;
                }
            }

            public void setHideUnknownApplication(boolean isHideUnknownApplication) {
                mIsHideUnknownApplication = isHideUnknownApplication;
            }
            
            public boolean isHideUnknownApplication(){
                return mIsHideUnknownApplication;
            }
            
            public void setHideProviderServiceInUse(boolean isHideProviderServiceInUse) {
                mIsHideProviderServiceInUse = isHideProviderServiceInUse;
            }
            
            public boolean isHideProviderServiceInUse(){
                return mIsHideProviderServiceInUse;
            }
            
            public void setHideNative(boolean isHideNative) {
                mIsHideNative = isHideNative;
            }
            
            public boolean isHideNative(){
                return mIsHideNative;
            }
            
        }

        @Override
        public String getDisplayedTag() {
            return "myModelEngine";
        }        
    }
    
	/**
	 * Callbacks run on the query worker thread. Memory values are in kilobytes, and memMax may
	 * come from the product RAM figure.
	 */
	public static interface OnModelStateListener{
		void onCompleteLoadMemory(long memMax,long memFree);
		void onCompleteLoadApplication(List<DeviceDisplayInfo> array);
	}

	@Override
	public String getDisplayedTag() {
		return "myModel";
	}
}
