/*
 * Home screen of offline mode. On creation it initialises Director's database, hides the header's
 * back and finish buttons, fills the name and class labels from GlobalVariables, and wires the
 * menu entries: the homework list and homework checking open their activities, two entries only
 * show a toast, and exit asks for confirmation before clearing Director and finishing.
 */
package com.iflytek.studenthomework.login.lan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.BaseViewWrapperEx;
import com.iflytek.commonlibrary.dialogs.BankChooseDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.HomeworkListFragmentShell;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.checkhomework.CheckHomeWorkListShell;
import com.iflytek.studenthomework.director.Director;

public class LanMainMenuActor extends BaseViewWrapperEx implements View.OnClickListener{

    private TextView nickName_tv,className_tv,userName_tv;

    public LanMainMenuActor(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.lan_homepage;
    }

    @Override
    public void onCreateView() {
        // Runs before the views are wired, so the database is initialised before any menu entry
        // can be tapped.
        Director.getInstance().initDB();
        initHead();
        initView();
        setInitView();
    }

    private void initHead() {
        // With back hidden, and LanShell refusing the back key for this screen, the exit entry is
        // the way out.
        findViewById(R.id.back).setVisibility(View.GONE);
        findViewById(R.id.finish).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.center_title)).setText("离线学习首页");
    }
    private void initView() {
        nickName_tv = (TextView) findViewById(R.id.lan_nickname);
        className_tv = (TextView) findViewById(R.id.lan_classname);
        userName_tv = (TextView)findViewById(R.id.lan_username);
        findViewById(R.id.exit).setOnClickListener(this);
        findViewById(R.id.lan_do_homework).setOnClickListener(this);
        findViewById(R.id.lan_check_homework).setOnClickListener(this);
        findViewById(R.id.lan_mcv).setOnClickListener(this);
        findViewById(R.id.lan_grammar).setOnClickListener(this);
    }

    private void setInitView() {
        // Labels are filled only when room info exists; otherwise they keep the layout's text.
        // When it exists, a current user is also required, since its getters are called without a
        // check.
        if(GlobalVariables.getLanRoomInfo()!=null){
            String nickName = GlobalVariables.getCurrentUserInfo().getNickName();
            String className = GlobalVariables.getLanRoomInfo().getClsName();
            String userName = GlobalVariables.getCurrentUserInfo().getUserName();
            nickName_tv.setText(nickName);
            className_tv.setText(className);
            userName_tv.setText(userName);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.exit:
                exitLogin();
                break;
            case R.id.lan_do_homework:
                doHomework();
                break;
            case R.id.lan_check_homework:
                enterCheckHomeWork();
                break;
            // These two entries open nothing and only show a toast.
            case R.id.lan_mcv:
                ToastUtil.showShort(getContext(),"功能在开发中!");
                break;
            case R.id.lan_grammar:
                ToastUtil.showShort(getContext(),"功能在开发中!");
                break;
        }
    }


    private void exitLogin() {
        BankChooseDialog dialog = new BankChooseDialog(getContext());
        // Only the right button acts: it clears Director's state and finishes the hosting
        // activity, whose onDestroy in LanShell stops the upload service.
        dialog.createDialog("确定退出登录！", "取消", "确定",
                new BankChooseDialog.DialogClickListener() {

                    @Override
                    public void onRightClick() {
                        Director.getInstance().clear();
                        ((Activity)getContext()).finish();
                    }

                    @Override
                    public void onLeftClick() {

                    }
                }).show();
    }

    private void doHomework() {
        Intent intent = new Intent(getContext(), HomeworkListFragmentShell.class);
        startActivity(intent);
    }

    private void enterCheckHomeWork() {
        Intent intent = new Intent(getContext(), CheckHomeWorkListShell.class);
        startActivity(intent);
    }
}
