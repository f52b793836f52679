/*
 * Plain record of one process: ids, oom adjustment, names, owning package, uid, memory and in-use
 * flags. toString writes all fourteen fields in declaration order, each wrapped in square
 * brackets.
 */
package com.htc.taskmanager.module.data;

/**
 * The object holds the information of one process on the device.
 */
public class DeviceProcessInfo{
	public int mPid;
	public int mPpid;
	public int mOomadj;
	
	public String mShortName;
	public String mCmdline;
	
	public String mAppLabel;
	public String mPackageName;
	
	public int mUid;
	public long mPss;
	
	public boolean mIsProviderInUse;
	public boolean mIsServiceInUse;
	
	public int mReasonPid;
	public boolean mIsZygote;
	public boolean mIsSystemService;
	
	@Override
	public String toString(){
		// Example: pid 1234 with ppid 1 starts the output as "[1234][1]", and a null string field
		// prints as "[null]".
		StringBuilder b = new StringBuilder();

		b.append("[")
			.append(mPid)
			.append("]");
		b.append("[")
		.append(mPpid)
		.append("]");
		b.append("[")
		.append(mOomadj)
		.append("]");
		b.append("[")
		.append(mShortName)
		.append("]");
		b.append("[")
		.append(mCmdline)
		.append("]");
		
		b.append("[")
		.append(mAppLabel)
		.append("]");
		b.append("[")
		.append(mPackageName)
		.append("]");
		b.append("[")
		.append(mUid)
		.append("]");
		b.append("[")
		.append(mPss)
		.append("]");
		
		
		b.append("[")
		.append(mIsProviderInUse)
		.append("]");
		b.append("[")
		.append(mIsServiceInUse)
		.append("]");
		b.append("[")
		.append(mReasonPid)
		.append("]");
		
		b.append("[")
		.append(mIsZygote)
		.append("]");
		b.append("[")
		.append(mIsSystemService)
		.append("]");
		
		return b.toString();
	}
}
