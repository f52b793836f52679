/*
 * Serializes refresh requests between a view and its listener: resume attaches the listener and
 * clears the lock, and pause detaches it. A memory request is forwarded at once. An application
 * request sets the lock, so repeats are ignored until completeUpdate clears it and then asks for a
 * memory refresh.
 */
package com.htc.taskmanager.module;

import com.htc.taskmanager.utils.LogUtils;

public class ControlModule implements LogUtils.ILog {
	
	private boolean mIsLocked = false;

	private OnControlStateListener mOnControlStateListener = null;
	
    public void resume(OnControlStateListener onControlStateListener){
    	LogUtils.xi(this);
    	this.mOnControlStateListener = onControlStateListener;
    	mIsLocked = false;
    }
    
    public void pause(){
    	LogUtils.xi(this);
    	this.mOnControlStateListener = null;
    }
    
    public void requestUpdateMemory(){
    	LogUtils.xi(this);
    	if(mOnControlStateListener != null){
    		mOnControlStateListener.onConfirmUpdateMemory();
    	}
    }
    
    /**
     * With no listener attached, the lock is released straight away through completeUpdate instead
     * of staying held.
     */
    public void requestUpdateApplication(){    	
    	LogUtils.xi(this);
    	if(mIsLocked){
    		LogUtils.w(this, "Control Locked !!");
    	}else{
    		mIsLocked = true;    		
    		if(mOnControlStateListener != null){
    			mOnControlStateListener.onConfirmUpdateApplication();
    		}else{
    			completeUpdate();
    		}
    		
    	}    	    	    	
    }
    
    public void completeUpdate(){
    	mIsLocked = false;
    	if(mOnControlStateListener != null){
    		mOnControlStateListener.onConfirmUpdateMemory();
    	}
    }    
    public static interface OnControlStateListener{
    	void onConfirmUpdateMemory();
    	void onConfirmUpdateApplication();
    }



	@Override
	public String getDisplayedTag() {
		return "myControl";
	}    
}
