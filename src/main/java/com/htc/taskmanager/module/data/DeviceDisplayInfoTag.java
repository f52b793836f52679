package com.htc.taskmanager.module.data;

import android.graphics.drawable.Drawable;

import com.htc.lib1.cc.widget.HtcImageButton;
import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcListItem1LineCenteredStamp;
import com.htc.lib1.cc.widget.HtcListItem1LineCenteredText;
import com.htc.lib1.cc.widget.HtcListItemColorIcon;
import com.htc.taskmanager.R;

/**
 * <p>
 * DeviceDisplayInfoTag object holds the child views of a {@link HtcListItem} which shows a {@link DeviceDisplayInfo}.<br>
 * It is used for the items whose {@link DeviceDisplayInfoAdapter}'s getItemViewType return value is 0.
 * </p>
 */
public class DeviceDisplayInfoTag {
	private HtcListItemColorIcon mIcon;
	private HtcListItem1LineCenteredText mInfo;
	private HtcListItem1LineCenteredStamp mStamp;
	private HtcImageButton mDeleteButton;
	
	/**
	 * Create a new DeviceDisplayInfoTag by a {@link HtcListItem}.
	 * @param item A {@link HtcListItem} will be attached into DeviceDisplayInfoTag. 
	 * @return The object of DeviceDisplayInfoTag.
	 */
	public static DeviceDisplayInfoTag newItem(HtcListItem item){
		return new DeviceDisplayInfoTag(item);
	}
	
	/**
	 * Child views are looked up once per inflated item, so recycled rows skip the lookups. A view
	 * missing from the layout leaves its field null.
	 */
	private DeviceDisplayInfoTag(HtcListItem item){
		mIcon = (HtcListItemColorIcon)item.findViewById(R.id.app_icon);
		mInfo = (HtcListItem1LineCenteredText)item.findViewById(R.id.app_info);
		mStamp = (HtcListItem1LineCenteredStamp)item.findViewById(R.id.app_stamp);
		
		mDeleteButton = (HtcImageButton)item.findViewById(R.id.app_delete);
	}
	
	/**
	 * Set a icon onto slot UI component "app_icon".<br>
	 * The slot UI component "app_icon" is located in the {@link HtcListItem} which was set when your created the 
	 * DeviceDisplayInfoTag object. <br> 
	 * @param drawable The drawable will be set into "app_icon".
	 */
	public void setIcon(Drawable drawable){
		// A null drawable leaves whatever icon the view already shows; a layout without app_icon
		// is skipped as well.
		if((drawable != null) && (mIcon != null)){
			mIcon.setColorIconImageDrawable(drawable);
		}
	}
	
	/**
	 * Set a label onto slot UI component "app_info" and "app_stamp".<br>
	 * The slot UI component "app_info" and "app_stamp" are located in the {@link HtcListItem} which was set when user 
	 * created the DeviceDisplayInfoTag object. <br> 
	 * 
	 * @param mainInfo The label for "app_info".
	 * @param subInfo Not shown.
	 * @param stampInfo The label for "app_stamp".
	 */
	public void setInfo(String mainInfo , String subInfo , String stampInfo){
		// subInfo is not displayed; only the label and the stamp text are set. A layout must
		// contain both app_info and app_stamp.
		mInfo.setText(mainInfo);
		mStamp.setText(stampInfo);
	}

	/**
	 * Get the {@link HtcImageButton} which is located on {@link HtcListItem} on the slot "app_delete".
	 * @return {@link HtcImageButton} which is located on HtcListItem.
	 */
	public HtcImageButton getDeleteButton(){
		return mDeleteButton;
	}
	
}
