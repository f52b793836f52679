/*
 * Holds a package's uid, label, icon and memory figure; toString shows the package name unless
 * flag bit 0x01 marks multiple packages.
 */
package com.htc.taskmanager.module.data;

import android.graphics.drawable.Drawable;

public class DeviceMergedInfo {
	public String mPackageName;
	public int mUid;

	public String mMainLabel;
	
	public Drawable mIcon;
	public long mPss;

	private int mFlag = 0;
	
	@Override
	public String toString(){
		StringBuilder builder = new StringBuilder();
		if((mFlag & 0x01) > 0){
			builder.append("+ multiple packages");
		}else{
			builder.append(mPackageName);
		}
		return builder.toString();
	}
	
	public int getFlag(){
		return mFlag;
	}
}
