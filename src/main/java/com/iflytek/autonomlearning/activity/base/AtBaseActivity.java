/*
 * Keeps a static registry of every live instance so they can all be finished at once, and carries
 * the session fields held in GlobalInfo through the saved-instance-state bundle so they survive
 * the activity being recreated. Instances join the registry in onCreate and leave it in onDestroy.
 * The layout, intent, UI and header hooks are left empty here for subclasses to override.
 */
package com.iflytek.autonomlearning.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.iflytek.autonomlearning.model.UserInfoModel;
import com.iflytek.autonomlearning.utils.GlobalInfo;
import com.iflytek.commonlibrary.baseactivity.ZYPTBaseActivity;
import com.iflytek.commonlibrary.baseactivity.header.IHeaderView;

import java.util.ArrayList;
import java.util.List;

public class AtBaseActivity extends ZYPTBaseActivity {

    /**
     * Shared by all instances of every subclass, so killAll reaches the main and map screens
     * alike.
     */
    private static List<Activity> activityList = new ArrayList<Activity>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityList.add(this);
    }

    @Override
    public void onDestroy() {
        activityList.remove(this);
        super.onDestroy();
    }

    /**
     * Each finish() only schedules destruction; an entry leaves the list later, when that
     * activity's onDestroy runs.
     */
    public void killAll() {
        for (Activity activity : activityList) {
            activity.finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    protected void initUI() {
    }

    @Override
    protected IHeaderView getHeaderView(ViewGroup container) {
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onRestoreInstanceState.
        outState.putString("GlobalInfo-SHARE_LEARN", GlobalInfo.SHARE_LEARN);
        outState.putString("GlobalInfo-USERID", GlobalInfo.USERID);
        outState.putInt("GlobalInfo-GameType", GlobalInfo.getCurrGameType());
        outState.putParcelable("GlobalInfo-UserInfoModel", GlobalInfo.getUserInfoModel());
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            GlobalInfo.SHARE_LEARN = savedInstanceState.getString("GlobalInfo-SHARE_LEARN");
            GlobalInfo.USERID = savedInstanceState.getString("GlobalInfo-USERID");
            // The game type comes back as 0 if the key is absent from the bundle.
            GlobalInfo.setCurrGameType(savedInstanceState.getInt("GlobalInfo-GameType"));
            GlobalInfo.setUserInfoModel((UserInfoModel) savedInstanceState.getParcelable("GlobalInfo-UserInfoModel"));
        }
    }
}
