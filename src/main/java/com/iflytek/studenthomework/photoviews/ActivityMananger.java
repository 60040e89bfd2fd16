package com.iflytek.studenthomework.photoviews;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one shared list of open activities, with no duplicates, so all of them can be finished in
 * one call. The instance is created on the first getIntance call.
 */
public class ActivityMananger {

	private List<Activity> mActivityList;
	
	private static ActivityMananger mInstance; 
	private ActivityMananger(){
		super();
		mActivityList = new ArrayList<Activity>();
	}
	
	public static ActivityMananger getIntance(){
		if(mInstance == null)
			mInstance = new ActivityMananger();
		return mInstance;
	}
	
	public void addActivity(Activity activity){
		if(!mActivityList.contains(activity)){
			mActivityList.add(activity);
		}
	}
	
	public void finishActivitys(){
		for(Activity activity : mActivityList){
			activity.finish();
		}
		// Every tracked activity has been asked to finish, so the list is emptied.
		mActivityList.clear();
	}
	
	public void removeActivity(Activity activity){
		if(mActivityList.contains(activity)){
			mActivityList.remove(activity);
		}
	}
}
