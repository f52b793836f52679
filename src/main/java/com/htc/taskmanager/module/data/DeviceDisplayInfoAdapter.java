package com.htc.taskmanager.module.data;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.htc.lib1.cc.widget.HtcImageButton;
import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcListItemSeparator;
import com.htc.taskmanager.R;
import com.htc.taskmanager.utils.LogUtils;
import com.htc.taskmanager.utils.MemoryUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * DeviceDisplayInfoAdapter object is used to pupolate task manager data to {@link BaseAdapter}<br>
 * 
 */
public class DeviceDisplayInfoAdapter extends BaseAdapter implements AdapterView.OnItemClickListener , LogUtils.ILog{
	
	private LayoutInflater mInflator = null;
	/**
	 * This is the adapter's own copy of the caller's list; updateList, stopAll and the delete
	 * buttons change only this copy.
	 */
	private List<DeviceDisplayInfo> mList = null;
	private OnItemChangeListener mOnItemChangeListener = null;
	private OnStopPackageListener mOnStopPackageListener = null;
	
	/**
	 * Pixels added to every side of the delete button's hit rectangle. A value of 10 turns a 48x48
	 * button into a 68x68 touch area.
	 */
	private int mTouchDelegateLength = 0;
	
	/**
	 * Constructor of class.
	 * @param context It used to create the layout inflater.
	 * @param list The list for populating.
	 */
	public DeviceDisplayInfoAdapter(Context context, List<DeviceDisplayInfo> list){
		mInflator = LayoutInflater.from(context);
		mList = new ArrayList<DeviceDisplayInfo>();
		
		mTouchDelegateLength = context.getResources().getInteger(R.dimen.touch_delegate_for_delete_button);
		
		// The list is sorted on entry, so rows are grouped by type even if the caller's list is
		// unsorted.
		updateList(list);
	}

	@Override
	public String getDisplayedTag() {
		return "myProcessAdapter";
	}	
	
	/**
	 * The interface is used to trigger the event when the amount of application which user can stop, was changed. 
	 */
	public interface OnItemChangeListener{
		/**
		 * It is called when an amount of application number is changed. 
		 * @param number The amount of application which user can stop, was changed. 
		 */
		public void onItemChange(int number);
	}

	/**
	 * The interface is used to trigger the event when user click the delete button.
	 */
	public interface OnStopPackageListener{
		/**
		 * It is called when user click the delete button. 
		 * @param packageName The package name which user stopped
		 */
		public void onStopPackage(String packageName);
	}
	
	/**
	 * Assign OnItemChangeListener to this class. 
	 * @param listener
	 */
	public void setOnItemCountChangeListener(OnItemChangeListener listener){
		mOnItemChangeListener = listener;
	}
	
	/**
	 * Assign OnStopPackageListener to this class. 
	 * @param listener 
	 */
	public void setOnStopPackageListener(OnStopPackageListener listener){
		mOnStopPackageListener = listener;
	}
	
	/**
	 * <p>
	 * It is used to update the list which will be populated to UI component.
	 * </p>
	 * @param list The list for populating.
	 */
	public void updateList(List<DeviceDisplayInfo> list){
		// A null list leaves the adapter empty. Nothing here calls notifyDataSetChanged, so the
		// view and the listener see the change only once the caller does.
		mList.clear();
		if(list != null){
			mList.addAll(list);
			sort();
		}
	}
	
	/**
	 * Removes all of applications which user can stop from the list. If no user application is left, the
	 * background separator is removed too.
	 * @return The list which will include all of application which user can stop.
	 */
	public List<DeviceDisplayInfo> stopAll(){
		List<DeviceDisplayInfo> result = new ArrayList<DeviceDisplayInfo>();
		// Counts user rows that stay because their delete button is hidden. When none stay, the
		// first background entry, which heads the user rows in sort order, is dropped.
		int noClsCount = 0;
		for(int i=0 ; i<mList.size() ; i++){
			DeviceDisplayInfo info = mList.get(i);
			if(!info.mIsHideDeleteButton){
				result.add(info);
				mList.remove(i);
				// Step back, because remove shifted the next element into index i.
				i--;
			}else{
				if(info.mType == DeviceDisplayInfo.TYPE_USER){
					noClsCount++;
				}
			}
		}
		if(noClsCount == 0){
			final int size = mList.size();
			for(int i=0 ; i<size ; i++){
				DeviceDisplayInfo info = mList.get(i);
				if(info.mType == DeviceDisplayInfo.TYPE_BACKGROOUND){
					mList.remove(i);
					break;
				}
			}
		}
		return result;
	}
	
	private void notifyItemChange(){
		// Counts only user rows the user can still stop; important rows are not counted even when
		// their button is visible.
		int itemCount = 0;
		final int size = mList.size();
		for(int i=0 ; i<size ; i++){
			final DeviceDisplayInfo ddi = mList.get(i);
			if(ddi.mType == DeviceDisplayInfo.TYPE_USER){
				if(!ddi.mIsHideDeleteButton){
					itemCount++;
				}
			}
		}
		if(mOnItemChangeListener != null){
			mOnItemChangeListener.onItemChange(itemCount);
		}
	}
	
	/**
	 * It used to sort the list by mType. 
	 * @see DeviceDisplayInfo#COMPARATOR
	 */
	private void sort(){
		Collections.sort(mList , DeviceDisplayInfo.COMPARATOR);
	}
	
	/**
	 * Every refresh also reports the stoppable count, so listeners see removals made through the
	 * delete buttons.
	 */
	@Override
	public void notifyDataSetChanged(){
		super.notifyDataSetChanged();
		
		notifyItemChange();
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// Type 0 rows (user and important) get the full item layout; the other types are drawn as
		// section separators.
		if(getItemViewType(position) == 0){
			HtcListItem item = null;
			DeviceDisplayInfoTag tag = null;
			if( (convertView == null) || !(convertView instanceof HtcListItem) ){
				item = (HtcListItem)mInflator.inflate(R.layout.listitem, null);
				tag = DeviceDisplayInfoTag.newItem(item);
				item.setTag(tag);
			}else{
				item = (HtcListItem)convertView;
				Object obj = item.getTag();
				if(obj instanceof DeviceDisplayInfoTag){
					tag = (DeviceDisplayInfoTag)obj;
				}
			}
			
			final DeviceDisplayInfo info = mList.get(position);
			tag.setIcon(info.mIcon);
			
			String mainStr = info.mLabel;
			String subStr = info.mPackageName;
			String infoStr = MemoryUtils.formatMemoryInKB(info.mPss);
			tag.setInfo(mainStr, subStr , infoStr);
			
			HtcListItem v = item;
			item.setVerticalDividerEnabled(true);
			
			final HtcImageButton btn = tag.getDeleteButton();
			btn.setIconResource(R.drawable.common_gridview_delete);
			if(info.mIsHideDeleteButton){
				btn.setVisibility(View.INVISIBLE);
				btn.setOnClickListener(null);
			}else{
				btn.setVisibility(View.VISIBLE);
				btn.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// The item is looked up again instead of using position, which may be
						// stale after earlier removals. If stopAll or updateList already removed
						// it, the click does nothing.
						int index = mList.indexOf(info);
						if(index >= 0){
							mList.remove(index);
							notifyDataSetChanged();
							
							
							// The row is removed and the list refreshed before the listener is
							// told to stop the package.
							if(mOnStopPackageListener != null){
								mOnStopPackageListener.onStopPackage(info.mPackageName);
							}
						}
					}
				});
			}
			view = v;
			
			// Enlarge the touch area of the delete button once the item is laid out.
			item.post(new Runnable(){
				@Override
				public void run() {
					
					Rect rect = new Rect();
					btn.getHitRect(rect);
					
					rect.top -= mTouchDelegateLength;
					rect.bottom += mTouchDelegateLength;
					rect.left -= mTouchDelegateLength;
					rect.right += mTouchDelegateLength;
					
					// A view holds only one touch delegate, so rebinding a recycled item replaces
					// the previous delegate.
					v.setTouchDelegate(new TouchDelegate(rect, btn));
				}
			});
		}else if(getItemViewType(position) == 1){
			HtcListItemSeparator separator = null;
			if( (convertView == null) || !(convertView instanceof HtcListItemSeparator) ){
				separator = (HtcListItemSeparator)mInflator.inflate(R.layout.listitem_separator, null);
			}else{
				separator = (HtcListItemSeparator)convertView;
			}
			
			final DeviceDisplayInfo info = mList.get(position);
			
			// In sort order, the background entry heads the user rows and the system entry heads
			// the important rows.
			if(info.mType == DeviceDisplayInfo.TYPE_BACKGROOUND){
				separator.setText(0 , R.string.listitem_separator_background);
			}else if(info.mType == DeviceDisplayInfo.TYPE_SYSTEM){
				separator.setText(0 , R.string.listitem_separator_foreground);
			}
			
			view = separator;
		}
		
		return view;
	}
	
	@Override
	public int getViewTypeCount(){
		return 2;
	}
	
	@Override
	public int getItemViewType(int position){
		// TYPE_BACKGROOUND and TYPE_SYSTEM entries are separators (type 1). Every value returned
		// here must be below getViewTypeCount, which is 2.
		int type = 1;
		
		DeviceDisplayInfo info = mList.get(position);
		if( (info.mType == DeviceDisplayInfo.TYPE_USER) ||
			(info.mType == DeviceDisplayInfo.TYPE_IMPORTANT) ){
			type = 0;
		}
		
		return type;
	}
	
	@Override
    public boolean isEnabled(int position){
		// Rows are never selectable as list items; stopping a package happens only through the
		// delete button.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LogUtils.xd(this);
	}
}
