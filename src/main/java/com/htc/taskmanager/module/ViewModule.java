/*
 * Runs the task manager screen by handing each lifecycle, menu and data request to a private
 * engine that owns the action bar, memory header, app list, empty view and list adapter. The
 * caller pushes memory figures and app lists in through the request methods. A pull-down refresh
 * or a Stop All goes back out as a UserEvent to the OnViewStateListener, and a finished list
 * update triggers onCompleteUpdateListView. resume must come before pause, because pause calls
 * methods on the views and adapter that resume stored. setMenu links the Stop All item so the
 * adapter's item count can enable or disable it.
 */
package com.htc.taskmanager.module;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.htc.lib1.cc.widget.ActionBarContainer;
import com.htc.lib1.cc.widget.HtcListItem1LineTextProgressBar;
import com.htc.lib1.cc.widget.HtcListView;
import com.htc.lib1.cc.widget.IDividerController;
import com.htc.lib1.cc.widget.OnPullDownListener;
import com.htc.lib1.cc.widget.RefreshGestureDetector;
import com.htc.taskmanager.R;
import com.htc.taskmanager.module.data.DeviceDisplayInfo;
import com.htc.taskmanager.module.data.DeviceDisplayInfoAdapter;
import com.htc.taskmanager.utils.ActivityUtils;
import com.htc.taskmanager.utils.DateUtils;
import com.htc.taskmanager.utils.LogUtils;
import com.htc.taskmanager.utils.MemoryUtils;

import java.util.ArrayList;
import java.util.List;

public class ViewModule implements LogUtils.ILog {

    /**
     * One engine serves every resume/pause cycle; pause clears its view references but keeps the
     * loaded texts and the last update time.
     */
    private ViewEngine mViewEngine = new ViewEngine();

    /**
     * Each resume builds a fresh adapter and binds it to the list, so entries from an earlier
     * cycle are not carried over.
     */
    public void resume(OnViewStateListener listener, Context context, ViewObject viewobj) {
        LogUtils.xi(this);
        mViewEngine.set(listener, context, viewobj);
    }

    /**
     * Must follow a resume, since reset calls methods on the list view, empty view and adapter
     * without checking them for null.
     */
    public void pause() {
        LogUtils.xi(this);
        mViewEngine.reset();
    }

    public void setMenu(Menu menu) {
        mViewEngine.set(menu);
    }

    /**
     * Only the Stop All item is handled; any other item id is ignored.
     */
    public void selectMenuItem(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_stop_all:
                mViewEngine.stopAll();
                break;
            default:
                break;
        }
    }

    public void requestUpdateHeaderView(long maxMemory, long usedMemory) {
        LogUtils.xi(this);
        mViewEngine.updateHeaderView(maxMemory, usedMemory);
    }

    public void requestUpdateListView(List<DeviceDisplayInfo> appList) {
        LogUtils.xi(this);
        mViewEngine.updateListView(appList);
    }

    /**
     * Clears the adapter's entries but leaves the pull-down state and the last update time
     * untouched.
     */
    public void requestEmptyListView() {
        LogUtils.xi(this);
        mViewEngine.emptyListView();
    }

    /**
     * Forces the action bar into state 2 (updating) without sending any event to the listener.
     */
    public void requestShowLoadingBar() {
    	mViewEngine.showLoadingBar();
    }

    private static class ViewEngine implements LogUtils.ILog {

        private String mUpdatingText = "";
        private String mPullDownText = "";
        /**
         * Stays -1 until the first updateListView call records the current time.
         */
        private long mLastUpdateTime = -1;

        private Context mContext = null;
        private OnViewStateListener mOnViewStateListener = null;
        private ActionBarContainer mActionBarContainer = null;
        private HtcListItem1LineTextProgressBar mHeaderView = null;
        private HtcListView mAppListView = null;
        private View mEmptyView = null;
        private DeviceDisplayInfoAdapter mDisplayAdapter = null;
        private RefreshGestureDetector mRefreshGestureDetector = null;
        private MenuItem mMenuItemStopAll = null;

        private View.OnTouchListener mOnEmptyViewTouchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Gestures go to the refresh detector only while there is no adapter or it has no
                // items, so pulling on the empty screen still starts a refresh; returning false
                // otherwise leaves the event unconsumed.
                if (mDisplayAdapter == null
                        || (mDisplayAdapter != null && mDisplayAdapter.getCount() == 0)) {
                    if (mRefreshGestureDetector != null) {
                        return mRefreshGestureDetector.onTouchEvent(event);
                    }
                }
                return false;
            }
        };
        // Updating states: 0 normal, 1 ready to release, 2 updating
        private OnPullDownListener mOnPullDownListener = new OnPullDownListener() {

            @Override
            public void onPullDownToBoundary() {
                // While not updating, fills the rotation to its maximum to show that releasing
                // will refresh.
                if (mActionBarContainer != null
                        && mActionBarContainer.getUpdatingState() != 2) {
                    mActionBarContainer
                            .setRotationProgress(mActionBarContainer.getRotationMax());
                }
            }

            @Override
            public void onPullDownRelease() {
                // Acts only when the container reports state 1, which nothing in this class sets.
                // It moves to state 2, shows the updating text and sends UserEvent(0); the spinner
                // then stays until updateListView resets it. With no listener it drops straight
                // back to state 0 and fills the pull-down format string with the last update time.
                if (mActionBarContainer != null
                        && mActionBarContainer.getUpdatingState() != 2) {
                    if (mActionBarContainer.getUpdatingState() == 1) {
                        mActionBarContainer.setUpdatingState(2);
                        mActionBarContainer.setUpdatingViewText(
                                2, mUpdatingText);
                        if (mOnViewStateListener != null) {
                            mOnViewStateListener.onUserEvent(new UserEvent(0));
                        } else {
                            mActionBarContainer.setUpdatingState(0);
                            String text = String.format(mPullDownText, format(mLastUpdateTime));
                            mActionBarContainer.setUpdatingViewText(
                                    1, text);
                        }
                    }
                }
            }

            @Override
            public void onPullDownFinish() {
            }

            @Override
            public void onPullDownCancel() {
                // A cancelled pull returns to state 0, but a refresh already in progress is not
                // interrupted.
                if (mActionBarContainer != null
                        && mActionBarContainer.getUpdatingState() != 2) {
                    mActionBarContainer.setUpdatingState(0);
                }
            }

            @Override
            public void onGapChanged(int gap, int maxGap) {
                if (mActionBarContainer != null
                        && mActionBarContainer.getUpdatingState() != 2) {
                    // The maximum is taken from maxGap only when progress is still 0, so it stays
                    // fixed for one drag; for example, gap 30 with maxGap 120 sets progress 30 out
                    // of 120.
                    if (mActionBarContainer.getRotationProgress() == 0) {
                        mActionBarContainer.setRotationMax(maxGap);
                    }
                    mActionBarContainer.setRotationProgress(gap);
                }
            }
        };

        private IDividerController mIDividerController = new IDividerController() {

            @Override
            public int getDividerType(int position) {
                // Every row gets divider type 1, whatever its position.
                return 1;
            }
        };

        /**
         * Maps the empty view's gesture callbacks onto the same pull-down handlers, so the list
         * and the empty view share one state machine; onFinish counts as a release.
         */
        private RefreshGestureDetector.RefreshListener mEmptyViewRefreshListener = new RefreshGestureDetector.RefreshListener() {

            @Override
            public void onBoundary() {
                mOnPullDownListener.onPullDownToBoundary();
            }

            @Override
            public void onCancel() {
                mOnPullDownListener.onPullDownCancel();
            }

            @Override
            public void onFinish() {
                mOnPullDownListener.onPullDownRelease();
            }

            @Override
            public void onGapChanged(int gap, int maxGap) {
                mOnPullDownListener.onGapChanged(gap, maxGap);
            }

        };

        private DeviceDisplayInfoAdapter.OnItemChangeListener mOnItemChangeListener = new DeviceDisplayInfoAdapter.OnItemChangeListener() {

            @Override
            public void onItemChange(int count) {
                LogUtils.d(ViewEngine.this, "Item count: ", count);

                // A count of 0 disables Stop All and swaps the list for the empty view; any other
                // count does the reverse.
                updateMenuStatus(count);
                updateDisplayViewStatus();
            }

        };

        
        private DeviceDisplayInfoAdapter.OnStopPackageListener mOnStopPackageListener = new DeviceDisplayInfoAdapter.OnStopPackageListener() {

			@Override
			public void onStopPackage(String packageName) {
                LogUtils.w(ViewEngine.this, "Kill ", packageName);
                // A single package is force-stopped on the calling thread, unlike stopAll, which
                // uses a background thread.
                ActivityUtils.forceStopPackage(packageName);
			}
        	
        };
        
        /**
         * The adapter is created and given its listeners before it is bound to the list, and the
         * texts are loaded before any text is formatted. The list view and empty view in viewobj
         * must not be null, because methods are called on them here.
         */
        public void set(OnViewStateListener listener, Context context, ViewObject viewobj) {
            mOnViewStateListener = listener;
            mDisplayAdapter = new DeviceDisplayInfoAdapter(context, null);
            mDisplayAdapter.setOnItemCountChangeListener(mOnItemChangeListener);
            mDisplayAdapter.setOnStopPackageListener(mOnStopPackageListener);
            
            mContext = context;
            mUpdatingText = mContext.getString(R.string.actionbar_updating);
            mPullDownText = mContext.getString(R.string.actionbar_pulldown);

            mActionBarContainer = viewobj.mActionBarContainer;
            mHeaderView = viewobj.mHeaderView;
            mAppListView = viewobj.mAppListView;
            mAppListView.setAdapter(mDisplayAdapter);
            mAppListView.setOnItemClickListener(mDisplayAdapter);
            mAppListView.setOnPullDownListener(mOnPullDownListener);
            mEmptyView = viewobj.mEmptyView;
            mEmptyView.setOnTouchListener(mOnEmptyViewTouchListener);

            mRefreshGestureDetector = new RefreshGestureDetector(mContext,
                    mEmptyViewRefreshListener);
        }

        public void set(Menu menu) {
            // findItem gives null if the menu lacks this id; enableMenu checks for that.
            mMenuItemStopAll = menu.findItem(R.id.menu_stop_all);
        }

        /**
         * Detaches the click, touch and adapter listeners so that views and the adapter stop
         * calling back into this engine. Afterwards the update, empty and stop calls do nothing
         * because of their null checks.
         */
        public void reset() {
            mOnViewStateListener = null;
            mContext = null;
            mActionBarContainer = null;
            mHeaderView = null;

            mAppListView.setOnItemClickListener(null);
            mAppListView = null;

            mEmptyView.setOnTouchListener(null);
            mEmptyView = null;

            mDisplayAdapter.setOnItemCountChangeListener(null);
            mDisplayAdapter.setOnStopPackageListener(null);
            mDisplayAdapter = null;

            mMenuItemStopAll = null;
        }

        public void updateHeaderView(long maxMemory, long usedMemory) {
            if (mHeaderView != null) {
                String usedInKB = MemoryUtils.formatMemoryInKB(usedMemory);
                String maxInKB = MemoryUtils.formatMemoryInKB(maxMemory);

                // Shows "used / max" as kilobyte text. The bar uses the raw values as max and
                // progress, so 512 used of 2048 fills a quarter of it.
                mHeaderView.setStampText(usedInKB + " / " + maxInKB);
                ProgressBar progressBar = mHeaderView.getProgressBar();
                progressBar.setMax((int) maxMemory);
                progressBar.setProgress((int) usedMemory);
            }
        }

        public void updateListView(List<DeviceDisplayInfo> appList) {

            // Records the time even when there is no adapter, so the pull-down text always shows
            // the latest push.
            mLastUpdateTime = System.currentTimeMillis();

            if (mDisplayAdapter != null) {
                mDisplayAdapter.updateList(appList);
                mDisplayAdapter.notifyDataSetChanged();
            }
            
            if (mActionBarContainer != null) {
                // Returns to state 0, ending any spinner started by a release or by
                // showLoadingBar.
                mActionBarContainer.setUpdatingState(0);
                String text = String.format(mPullDownText, format(mLastUpdateTime));
                mActionBarContainer.setUpdatingViewText(1, text);
                
            }
            
            if (mOnViewStateListener != null) {
            	mOnViewStateListener.onCompleteUpdateListView();
            }
        }

        public void emptyListView() {
            if (mDisplayAdapter != null) {
                mDisplayAdapter.updateList(null);
                mDisplayAdapter.notifyDataSetChanged();
            }
        }

        public void stopAll() {
            if (mDisplayAdapter != null) {
                // The adapter returns the entries it stopped, and their names are collected here
                // on the calling thread.
                List<DeviceDisplayInfo> updatedList = mDisplayAdapter.stopAll();
                mDisplayAdapter.notifyDataSetChanged();

                final List<String> pkgList = new ArrayList<String>();

				for (DeviceDisplayInfo info : updatedList) {
					LogUtils.w(this, "Kill ", info.mPackageName);
					pkgList.add(info.mPackageName);
				}

				// Stop the packages off the UI thread
				new Thread() {

					@Override
					public void run() {
						ActivityUtils.batchStopPackagesInCurrentThread(pkgList);
					}
				}.start();

                if (mOnViewStateListener != null) {
                    mOnViewStateListener.onUserEvent(new UserEvent(1));
                }
            }
        }

        public void showLoadingBar() {
            if (mActionBarContainer != null) {
                mActionBarContainer.setUpdatingState(2);
                mActionBarContainer
                        .setUpdatingViewText(2, mUpdatingText);
            }        	
        }
        private void updateMenuStatus(int count) {
            if (count == 0) {
                enableMenu(false);
            } else {
                enableMenu(true);
            }
        }

        private void enableMenu(boolean isEnable) {
            if (mMenuItemStopAll != null) {
                mMenuItemStopAll.setEnabled(isEnable);
            }
        }

        private void updateDisplayViewStatus() {
            // A null adapter falls into the else branch and leaves the list visible.
            if (mDisplayAdapter != null && mDisplayAdapter.getCount() == 0) {
                switchDisplayView(true);
            } else {
                switchDisplayView(false);
            }
        }

        /**
         * Dereferences both views, so it works only between set and reset.
         */
        private void switchDisplayView(boolean isEmpty) {
            if (isEmpty) {
                mAppListView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.GONE);
                mAppListView.setVisibility(View.VISIBLE);
            }
        }

        private String format(long time) {
            // Used to fill mPullDownText, which is formatted with exactly one argument.
            return DateUtils.getFormattedTime(mContext, time);
        }

        @Override
        public String getDisplayedTag() {
            return "myViewEngine";
        }
    }

    /**
     * Filled in by the caller; set reads each field once and keeps the references until reset.
     */
    public static class ViewObject {
        public ActionBarContainer mActionBarContainer;
        public HtcListView mAppListView;
        public HtcListItem1LineTextProgressBar mHeaderView;
        public View mEmptyView;
    }

    /**
     * Carries a code: 0 comes from a pull-down release and 1 from stopAll.
     */
    public static class UserEvent {

        private int mEvent;

        public UserEvent(int event) {
            mEvent = event;
        }

        public int getEvent() {
            return mEvent;
        }
    }

    /**
     * Both callbacks arrive on the thread that called into the module, since the engine calls them
     * directly.
     */
    public interface OnViewStateListener {
        public void onUserEvent(UserEvent event);
        public void onCompleteUpdateListView();
    }

    @Override
    public String getDisplayedTag() {
        // Tag that LogUtils uses for this module's log lines.
        return "myView";
    }

}
