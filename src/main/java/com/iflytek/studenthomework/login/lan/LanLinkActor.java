/*
 * Joins a LAN classroom for offline study: the base class drives the join screen, and
 * connectClsRoom saves the room's id, address, name, work id, ports and receive time to IniUtils
 * before opening LanShell with the flag that shows the login screen.
 */
package com.iflytek.studenthomework.login.lan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.lanlink.BaseLanLinkActor;
import com.iflytek.commonlibrary.models.ClsRoomInfo;
import com.iflytek.elpmobile.utils.IniUtils;

/**
 * 功能：加入教室
 */
public class LanLinkActor extends BaseLanLinkActor {

    public LanLinkActor(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void connectClsRoom() {
        // GlobalVariables must already hold the selected room; its getters are called with no null
        // check.
        ClsRoomInfo roomInfo = GlobalVariables.getLanRoomInfo();

        IniUtils.putString("lanclsid",roomInfo.getClsId());
        IniUtils.putString("lanclsip",roomInfo.getClsIp());
        IniUtils.putString("lanclsname",roomInfo.getClsName());
        IniUtils.putString("lanworkid", roomInfo.getWorkId());
        IniUtils.putInt("lannsport", roomInfo.getNsPort());
        IniUtils.putInt("lanwebport", roomInfo.getWebPort());
        IniUtils.putLong("lantime",roomInfo.getReceiveTime());

        Intent intent = new Intent(getContext(), LanShell.class);
        // LanShell maps 1638 to LanLoginActor.
        intent.putExtra("flag", 1638);
        startActivity(intent);
    }

    @Override
    protected String getJoinTxt() {
        return "加入后即可开始离线学习哦!";
    }

    @Override
    protected void clickBack() {
        // Clearing baseurl matches LanShell's back-key path for this screen; the cast requires the
        // wrapper's context to be an Activity.
        IniUtils.putString("baseurl", "");
        ((Activity) getContext()).finish();
    }
}
