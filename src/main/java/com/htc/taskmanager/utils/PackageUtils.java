package com.htc.taskmanager.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The object is the inner wrapper calss for using {@link PackageManager} to get icon and label of applications.
 * 
 */
public class PackageUtils{
	static private PackageManager sPackageManager;
	
	/**
	 * Soft references let the system reclaim icons under memory pressure; a cleared entry is
	 * fetched again.
	 */
	static private Map<String , SoftReference<Drawable>> sGlobalMap = new HashMap<String, SoftReference<Drawable>>();
	
	
	/**
	 * <p>
	 * The method is a wrapper function to get application icon.<br>
	 * </p>
	 * The method is implemented within the following description.<br>
	 * 1. Icons are cached as SoftReference in sGlobalMap. It can avoid waste of memory usage.<br>
	 * 2. If a cached icon is existing, it is returned.<br>
	 * 3. If cached information is not existing. Retrieve icon through {@link PackageManager#getApplicationIcon(String)}
	 * 
	 * @param packageName The package name which wants to get application icon for.
	 * @return Return a drawable data which use for representing icon of application.
	 */
	static public Drawable getAppIcon(String packageName){
		Drawable icon = null;

		SoftReference<Drawable> softDrawableRef = sGlobalMap.get(packageName);
		
		if (softDrawableRef != null) {
			icon = softDrawableRef.get();
			if (icon != null) {
				return icon;
			}
		}

		// With no package manager set, only cached icons are returned; otherwise the result is
		// null.
		if(sPackageManager != null){
			try {
				icon = sPackageManager.getApplicationIcon(packageName);
				sGlobalMap.put(packageName, new SoftReference<Drawable>(icon));
			} catch (NameNotFoundException e) {
				// The default icon for an unknown package is not cached, so each such call asks
				// the package manager again.
				if (sPackageManager != null) {
					icon = sPackageManager.getDefaultActivityIcon();
				}
			}
		}
		return icon;
	}
	
	static public String getAppLabel(String packageName){
		// Falls back to the package name when the manager is unset, the package is unknown, its
		// label is empty, or any lookup fails.
		String label = packageName;
		
		if(sPackageManager != null){
			try {
				ApplicationInfo applicationInfo = sPackageManager.getApplicationInfo(packageName, 0);
				String name = (String)applicationInfo.loadLabel(sPackageManager);
				if(TextUtils.isEmpty(name) == false){
					label = name;
				}
			} catch (NameNotFoundException e) {
				
			} catch(Exception e){
				
			}
		} 
		return label;
	}
	
	/**
	 * <p>It is used to initial the {@link PackageManager} from out side.<br></p>
	 * @param pm A PackageManager which extracted from Context.
	 * @see Context#getPackageManager()
	 */
	static public void setPackageManager(PackageManager pm){
		sPackageManager = pm;
	}

	static public String getPackageName(String name){
		// Drops the suffix from the first colon on, so "com.example.app:remote" gives
		// "com.example.app". Null and names without a colon come back unchanged.
		String packageName = name;
		if(packageName != null){
			int index = packageName.indexOf(":");
			if(index >= 0){
				packageName = packageName.substring(0 , index);
			}
		}
		return packageName;
	}
}
