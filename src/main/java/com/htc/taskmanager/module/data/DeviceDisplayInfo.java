package com.htc.taskmanager.module.data;

import android.graphics.drawable.Drawable;

import java.util.Comparator;

/**
 * DeviceDisplayInfo object is used to pupolate task manager data to UI component.<br>
 * 
 */
public class DeviceDisplayInfo{
	/**
	 * Define the data type of DeviceDisplayInfo
	 * @see #mType
	 */
	public static final int TYPE_BACKGROOUND = 0;
	/**
	 * The numeric values set the list order, because COMPARATOR sorts by mType ascending;
	 * renumbering them reorders the sections.
	 */
	public static final int TYPE_USER = 1;
	public static final int TYPE_SYSTEM = 2;
	public static final int TYPE_IMPORTANT = 3;
		
	
	/**
	 * The name of application package.
	 */
	public String mPackageName;
	
	/**
	 * The label for expression.
	 */
	public String mLabel;
	
	/**
	 * The icon for expression.
	 */
	public Drawable mIcon;
	
	/**
	 * The memory which used by application. The unit is KB.
	 */
	public long mPss;
	
	/**
	 * The data type of application. 
	 */
	public int mType;

	/**
	 * Define whether the delete button is hidden or not.
	 */
	public boolean mIsHideDeleteButton;
	
	/**
	 * Define a comparator for this DeviceDisplayInfo object.
	 * This comparator is used in Collections.sort(List, Comparator)<br>
	 * The sorting order is the following. <br>
	 * 1. mType in ascending order.<br>
	 * 2. if mType are the same. items with delete button > items without delete button<br>
	 * 3. if both are the same. pss memory in descending order<br> 
	 * 
	 * @see DeviceDisplayInfo
	 * @see #mType
	 * @see #mIsHideDeleteButton
	 * @see #mPss
	 */
	static public Comparator<DeviceDisplayInfo> COMPARATOR = new Comparator<DeviceDisplayInfo>(){
		@Override
		public int compare(DeviceDisplayInfo info0, DeviceDisplayInfo info1) {
			int flag = -1;
			
			final int lhsType = info0.mType;
			final int rhsType = info1.mType; 
			final boolean lhsIsHideButton = info0.mIsHideDeleteButton; 
			final boolean rhsIsHideButton = info1.mIsHideDeleteButton; 
			
			if(lhsType ==rhsType){
				// Within one type, an item that shows the delete button sorts before one that
				// hides it.
				if(rhsIsHideButton && !lhsIsHideButton){
					flag = -1;
				}else if(!rhsIsHideButton && lhsIsHideButton){
					flag = 1;
				}else{
					// Larger mPss comes first. With info0 at 2048 and info1 at 512 the result is
					// -1536, so the 2048 KB item is placed first.
					flag = (int)(info1.mPss - info0.mPss);
				}
			}else{
				// Items of different types are ordered by mType alone, whatever their button or
				// memory values.
				if(lhsType > rhsType){
					flag = 1;
				}else{
					flag = -1;
				}
			}
			return flag;
		}
	};
}
