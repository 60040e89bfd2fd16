/*
 * Builds the student home screen and its slide-out menu from one cached layout, and routes every
 * wired click through this fragment's single click handler to activities, dialogs or the menu
 * toggle. On each resume it requests the undone-homework count and the new-message count and shows
 * or hides badges from the replies. The first onActivityCreated also asks for a study section when
 * the current user has none, and may run an update check. A chosen study section is saved on the
 * server first and only then on the current user; the error book waits for that success before
 * opening.
 */
package com.iflytek.studenthomework;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.elpmobile.framework.commonui.ConfirmDialog;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.AppInfoUtils;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.app.errorbook.activity.ErrorBookShell;
import com.iflytek.studenthomework.app.ranking.StudentRankingShell;
import com.iflytek.studenthomework.checkhomework.CheckHomeWorkListShell;
import com.iflytek.studenthomework.common_ui.ChangePasswordDialog;
import com.iflytek.studenthomework.common_ui.ChooseDialog;
import com.iflytek.commonlibrary.views.SlideMenu;
import com.iflytek.studenthomework.common_ui.UploadDialog;
import com.iflytek.studenthomework.contact.SchoolContactHomePageFragmentShell;
import com.iflytek.studenthomework.director.Director;
import com.iflytek.studenthomework.pay.activity.PayBaseShell;
import com.iflytek.studenthomework.utils.JsonParse;
import com.iflytek.studenthomework.utils.UrlFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import org.json.JSONObject;
import org.json.JSONTokener;

/** 
 * 主页菜单界面
 */
public class MainMenuFragment extends Fragment implements View.OnClickListener {

    protected static final String TAG = "MainMenuActivity";

    public static final int UPGRADE = 1;

    /**
     * Inflated once and kept for the fragment's life, so the view fields set in initView keep
     * pointing into the same tree when onCreateView runs again.
     */
    private View mRootView;

    private TextView mName, mUserName,mSlideName, mClassName, mTimeLeft,mUnDoTextView,mUnCheckCount_tv;

    private CircleProgressBar mAvator_img,mSlideAvator_img;

    private ChangePasswordDialog mChangePasswordDialog;

    private ChooseDialog mPhotoDialog;

    /**
     * Row labels for the study-section chooser; a row index plus one is the section code sent to
     * the server, and code 0 means no section is set yet, e.g. row 1 "初中" sends 2.
     */
    private String[] studySections = { "小学", "初中", "高中" };

    private ImageButton more_imgBtn, more_imgBtn_update;

    private ImageView mNewMessageFlag;

    /**
     * Set to true at the end of the first onActivityCreated, so later calls on this instance skip
     * initView, the section prompt and the update check.
     */
    private boolean mIsLoaded = false;

    private ImageView update_icon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate only on the first call; later calls reuse the cached tree instead of building a
        // new one.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.homepage_slidemenu, container, false);
        }

        // An Android View can have only one parent, and the cached root may still be attached to
        // an earlier container; adding it again without removing it first would throw.
        ViewGroup parent = (ViewGroup) mRootView.getParent();

        if (parent != null) {
            parent.removeView(mRootView);
        }

        return mRootView;
    }
    
    /**
     * Runs every time the fragment becomes visible, so the badges are refreshed after returning
     * from other screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        
        /**获取待做作业**/
        getUndoCount();
        
        /**获取新消息**/
        getNewMessage();
        
        getUnCheckCount();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!mIsLoaded) {

            // Refreshes the online config parameters, which are read below for the "clickUpdate"
            // switch.
            MobclickAgent.updateOnlineConfig(NetworkUtils.getApplicationContext());

            initView();

            // A bank type that parses to 0 means no study section is set yet, so the chooser opens
            // with row 0 preselected and no follow-up listener.
            if (StringUtils.parseInt(Director.getCurrentUserInfo().getBankType()) == 0) {

                setBankType(null, 0);
            }
            String switcher = MobclickAgent.getConfigParams(NetworkUtils.getApplicationContext(),
                    "clickUpdate");
            // In release builds (isdebug not "true") the check always runs; in debug builds it
            // runs only when the online parameter "clickUpdate" is "true". Passing false keeps the
            // "already latest" toast hidden.
            if (!StringUtils.isEqual("true", getString(R.string.isdebug)) || switcher.equals("true")) {
                clickUpdate(false);
            }
        }

        // Set after the guard so only the first pass does the one-time setup.
        mIsLoaded = true;
    }

    /**
     * 做作业
     */
    private void doHomework() {
        Intent intent = new Intent(NetworkUtils.getApplicationContext(),HomeworkListFragmentShell.class);
        startActivity(intent);
    }

    /**
     * 设置学段
     * 
     * @param listenner
     */
    private void setBankType(final StudySectionChange listenner, int which) {
        // Opens a single-choice dialog with row `which` (0-based) preselected. Picking a row saves
        // it and closes the dialog; cancel does nothing, so the section stays unchanged and the
        // listener is never called.
        new AlertDialog.Builder(getActivity())
                .setTitle("请设置您当前的学段")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setSingleChoiceItems(studySections, which, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Converts the row to a section code, e.g. row 2 "高中" sends 3.
                        doSetStudySection(which + 1, listenner);
                        dialog.dismiss();
                    }

                })
                .setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {

                            }
                        }).show();
    }

    /**
     * 设置学段向服务端发送请求
     * 
     */
    private void doSetStudySection(final int banktype, final StudySectionChange listenner) {

        // Sends the user id and the section code; the reply's request code decides success.
        RequestParams params = new RequestParams();
        params.put("userid", Director.getCurrentUserInfo().getUserId());
        params.put("studySection", String.valueOf(banktype));

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getSetStudySectionUrl(), new HomeworkHttpHandler.HttpCallBack() {
			
			@Override
			public void success(String result) {
                // Only a request code of 1 counts as success, so the local user's bank type
                // changes only after the server accepts it.
                if (CommonJsonParse.getRequestCode(result) == 1) {
                    Director.getCurrentUserInfo().setBankType(banktype);
                    if (listenner != null) {
                        listenner.setSuccess();
                    }

                } else {
                    if (listenner != null) {
                        listenner.setFail();
                    }
                    ToastUtil.showShort(NetworkUtils.getApplicationContext(), "学段设置失败,请重试!");
                }				
			}
			
			@Override
			public void fail(String result) {
				// A failed request gets the same handling as a rejected reply.
				if (listenner != null) {
                    listenner.setFail();
                }
                ToastUtil.showShort(NetworkUtils.getApplicationContext(), "学段设置失败,请重试!");
			}
		});
    }

    /**
     * Callback for the result of doSetStudySection; for each request exactly one of the two
     * methods runs, and only if a listener was passed.
     */
    public interface StudySectionChange {
        void setSuccess();

        void setFail();
    }

    /**
     * Passed by enterErrorBook so that, after a first-time section choice, the error book opens
     * only once the server has accepted it. A failure only leaves the error toast.
     */
    private StudySectionChange mSectionChange = new StudySectionChange() {

        @Override
        public void setSuccess() {
            doEnterErrorBook();
        }

        @Override
        public void setFail() {

        }
    };

    /**
     * 进入错题本
     */
    private void enterErrorBook() {
        // When no section is set, the chooser opens first and the error book follows only through
        // mSectionChange; otherwise it opens at once.
        if (StringUtils.parseInt(Director.getCurrentUserInfo().getBankType()) == 0) {
            setBankType(mSectionChange, 0);
        } else {
            doEnterErrorBook();
        }
    }

    private void doEnterErrorBook() {
        Intent intent = new Intent();
        intent.setClass(NetworkUtils.getApplicationContext(), ErrorBookShell.class);
        intent.putExtra("flag", 100);
        // Bank type is read when the intent is built, so a section saved just before is passed
        // along.
        intent.putExtra("banktype", Director.getCurrentUserInfo().getBankType());
        intent.putExtra("useid", Director.getCurrentUserInfo().getUserId());
        startActivity(intent);
    }

    private void toReportList() {
        Intent intent = new Intent(NetworkUtils.getApplicationContext(), ReportListShell.class);
        startActivity(intent);
        
    }

    private void clickHwRank(){
    	Intent intent = new Intent(NetworkUtils.getApplicationContext(), StudentRankingShell.class);
    	startActivity(intent);
    }
    
    // 进入作业检查(未批改作业列表)
    private void enterCheckHomeWork() {
     
        Intent intent = new Intent(NetworkUtils.getApplicationContext(), CheckHomeWorkListShell.class);
        startActivity(intent);
    }

    private void initView() {

        // The temp photo path is built once here from the current time and handed to ChooseDialog;
        // it is not rebuilt for later picks in this instance.
        String path = GlobalVariables.getTempPath() + System.currentTimeMillis()
                + ".jpg";

        mPhotoDialog = new ChooseDialog(getActivity(), path, true);
        // Created up front; changepassword also creates it if the field is null.
        mChangePasswordDialog = new ChangePasswordDialog(
                getActivity());

        mUnDoTextView = (TextView) mRootView.findViewById(R.id.undo_count);
        mUnCheckCount_tv = (TextView) mRootView.findViewById(R.id.uncheck_count);
        
        mRootView.findViewById(R.id.hw_rank).setOnClickListener(this);
        
        mRootView.findViewById(R.id.do_homework).setOnClickListener(this);
        mRootView.findViewById(R.id.report_list).setOnClickListener(this);

        // 侧拉菜单关闭页面退出程序
        mRootView.findViewById(R.id.close).setOnClickListener(this);
        mRootView.findViewById(R.id.lly_update).setOnClickListener(this);
        mRootView.findViewById(R.id.error_book).setOnClickListener(this);
        /**作业检查**/
        mRootView.findViewById(R.id.check_homework).setOnClickListener(this);
        mRootView.findViewById(R.id.changepassword).setOnClickListener(this);
        mRootView.findViewById(R.id.buytime).setOnClickListener(this);
        mRootView.findViewById(R.id.contact).setOnClickListener(this);

        mTimeLeft = (TextView) mRootView.findViewById(R.id.timeleft);

        mRootView.findViewById(R.id.swith_btn).setOnClickListener(this);

        // 打开显示菜单
        more_imgBtn = (ImageButton) mRootView.findViewById(R.id.more_imgBtn);
        mNewMessageFlag =(ImageView) mRootView.findViewById(R.id.newmessageflag);

        more_imgBtn_update = (ImageButton) mRootView.findViewById(R.id.more_imgBtn_update);
        more_imgBtn_update.setOnClickListener(this);
        // Default menu icon. clickUpdate swaps between this button and more_imgBtn_update by
        // update status, and onClick sends both to clickMore.
        more_imgBtn.setImageResource(R.drawable.coner_03);
        more_imgBtn.setOnClickListener(this);

        mRootView.findViewById(R.id.studysection_modify).setOnClickListener(this);

        mAvator_img = (CircleProgressBar) mRootView.findViewById(R.id.avator_menu);
        mSlideAvator_img = (CircleProgressBar) mRootView.findViewById(R.id.avator_slidemenu);
        mSlideAvator_img.setOnClickListener(this);
        mAvator_img.setOnClickListener(this);

        // The same avatar URL is loaded into both the header avatar and the slide-menu avatar.
        ImageLoader.getInstance().displayImage(
                Director.getCurrentUserInfo().getAvator(),
                mAvator_img,
                StudentHomeworkApplication.getDisplayOption());
        ImageLoader.getInstance().displayImage(
                Director.getCurrentUserInfo().getAvator(),
                mSlideAvator_img,
                StudentHomeworkApplication.getDisplayOption());
        mName = (TextView) mRootView.findViewById(R.id.nickname);
        mUserName = (TextView) mRootView.findViewById(R.id.username);

        mName.setText("姓名: " + Director.getCurrentUserInfo().getNickName());
        mUserName.setText("用户名: " + Director.getCurrentUserInfo().getUserName());

        update_icon = (ImageView) mRootView.findViewById(R.id.update_icon);

        mSlideName = (TextView) mRootView.findViewById(R.id.mSlideName);
        mSlideName.setText(Director.getCurrentUserInfo().getNickName());

        mClassName = (TextView) mRootView.findViewById(R.id.classname);
        mClassName.setText("班级: " + Director.getCurrentUserInfo().getClassName());

        mTimeLeft.setText("");

    }

    @Override
    public void onClick(View v) {

        // Every click is ignored with a toast while offline, including close and the menu toggle.
        if (!GlobalVariables.getNetWorkStatu()) {
            ToastUtil.showShort(NetworkUtils.getApplicationContext(), R.string.network_error);
            return;
        }

        switch (v.getId()) {

            case R.id.close:
                clickClose();
                break;
            case R.id.avator_slidemenu:
            case R.id.avator_menu:
                // Both avatar views open the same photo chooser.
                mPhotoDialog.popSelectDialog();
                break;
            case R.id.more_imgBtn:
            case R.id.more_imgBtn_update:
                clickMore();
                break;
            case R.id.contact:{
            	// The new-message badge is hidden when contacts open; the next onResume queries
            	// again and may show it.
            	mNewMessageFlag.setVisibility(View.GONE);
                Intent messageintent = new Intent();
                messageintent.setClass(NetworkUtils.getApplicationContext(), SchoolContactHomePageFragmentShell.class);
                startActivity(messageintent);
            }
               
                break;
            case R.id.buytime:
            {
              Intent intent = new Intent();
              intent.setClass(NetworkUtils.getApplicationContext(), PayBaseShell.class);
              // The pay screen gets the fixed flag 1003.
              intent.putExtra("flag", 1003);
              startActivity(intent);
            }
                      
                break;
            case R.id.report_list:{
                toReportList();
            }
            	
                break;
            case R.id.hw_rank:
            {
            	clickHwRank();
            }
            	break;
            case R.id.do_homework:{
                /** 做作业 */
                doHomework();
            }
                
                break;
            case R.id.error_book: {
                enterErrorBook();
            }

                break;
            case R.id.check_homework:// 进入检查
            {	
                enterCheckHomeWork();
            }
            	
                break;
            case R.id.studysection_modify:
                modifyStudySection();
                break;
            case R.id.lly_update:
                clickUpdate(true);
                break;

            case R.id.changepassword:
                changepassword();
                break;
        }
    }

    private void changepassword() {

        if (mChangePasswordDialog == null) {

            mChangePasswordDialog = new ChangePasswordDialog(
                    getActivity());

        }

        mChangePasswordDialog.createDialog().show();
    }

    private void modifyStudySection() {

        // Maps the stored code to a dialog row, e.g. code 2 preselects row 1. An unset section
        // (code 0) preselects row 0 instead of going negative. No listener is passed, so success
        // only updates the stored value.
        int studySection = StringUtils.parseInt(Director.getCurrentUserInfo().getBankType());

        if (studySection == 0) {
            setBankType(null, studySection);
        } else {
            setBankType(null, studySection - 1);
        }

    }

    private void clickMore() {
    	   // The slide menu is looked up on each click; toggle opens it when closed and closes it
    	   // when open.
    	   SlideMenu menu = (SlideMenu) mRootView.findViewById(R.id.slidemenu);
           menu.toggle();
    }

    private void clickUpdate(final boolean byUser) {

        // The library's automatic popup is turned off, so an available update reaches the user
        // only through showUpdateDialog.
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                // Status codes follow the inline labels: 0 update available, 1 none, 2 no wifi, 3
                // timeout. Only status 1 depends on byUser.
                switch (updateStatus) {
                    case 0: // has update
                        // When an update exists, the update icon and the alternate menu button
                        // show; status 1 restores the plain button.
                        update_icon.setVisibility(View.VISIBLE);
                        more_imgBtn.setVisibility(View.GONE);
                        more_imgBtn_update.setVisibility(View.VISIBLE);
                        showUpdateDialog(updateInfo);
                        break;
                    case 1: // has no update
                        update_icon.setVisibility(View.GONE);
                        more_imgBtn.setVisibility(View.VISIBLE);
                        more_imgBtn_update.setVisibility(View.GONE);
                        if (byUser) {
                            // Shown only for a user-started check, with the installed version code
                            // appended.
                            ToastUtil.showShort(NetworkUtils.getApplicationContext(), "当前已经是最新版本了"+AppInfoUtils.getVersionCode());
                        }
                        break;
                    case 2: // none wifi
                        Toast.makeText(NetworkUtils.getApplicationContext(), "没有wifi连接， 只在wifi下更新",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 3: // time out
                        Toast.makeText(NetworkUtils.getApplicationContext(), "请求超时，请重试",
                                Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
        UmengUpdateAgent.update(NetworkUtils.getApplicationContext());

    }
    /**
     * 展示版本更新信息
     * @param response
     */
    private void showUpdateDialog(final UpdateResponse response){
        // Confirming on wifi starts the download at once. Off wifi, a second confirm dialog must
        // be accepted first, and cancelling either dialog only dismisses it.
        final UploadDialog mConfirmDialog = new UploadDialog(getActivity());
        mConfirmDialog.createDialog(response.updateLog).show();
        mConfirmDialog.setUploadClickListener(new UploadDialog.UploadClickListener() {
            @Override
            public void onSureClick() {
                mConfirmDialog.dismiss();
                try {
                    boolean isWifi = NetworkUtils.isWiFiActive();
                if(isWifi) {
                    UmengUpdateAgent.startDownload(NetworkUtils.getApplicationContext(), response);
                }else{
                        final ConfirmDialog mDowloadDialog = new ConfirmDialog(getActivity());
                        mDowloadDialog.createDialog("下载提示","当前不是wifi环境下是否下载?",null,null).show();
                        mDowloadDialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {
                            @Override
                            public void onSureClick() {
                                mDowloadDialog.dismiss();
                                UmengUpdateAgent.startDownload(NetworkUtils.getApplicationContext(), response);
                            }

                            @Override
                            public void onCancelClick() {
                                mDowloadDialog.dismiss();
                            }
                        });
                }
            }catch (Exception e){

                }
            }

            @Override
            public void onCancelClick() {
                mConfirmDialog.dismiss();
            }
        });
    }

    private void getUnCheckCount() {
    	if(Director.getCurrentUserInfo() == null){
    		return;
    	}
    }

    /** 获取待做作业 */
    private void getUndoCount() {
        // Without a current user no request is sent and the badge keeps its last state.
        if (Director.getCurrentUserInfo() == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("userid", Director.getCurrentUserInfo().getUserId());

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getUndoCountUrl(), new HomeworkHttpHandler.HttpCallBack() {
			
			@Override
			public void success(String result) {
                // 得到待做作业数量 ,更新页面显示
	                int nNum = JsonParse.parseUnDoCount(result);
	
	                if (nNum != 0) {
	                    mUnDoTextView.setVisibility(View.VISIBLE);
	                    mUnDoTextView.setText(String.valueOf(nNum));
	                } else {
	                    mUnDoTextView.setVisibility(View.GONE);
	                }				
			}
			
			@Override
			public void fail(String result) {
				Log.i("", "");
			}
		});
    }

    /**获取新消息**/
	private void getNewMessage() {
		RequestParams params = new RequestParams();
        params.put("userid", Director.getCurrentUserInfo().getUserId());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params,UrlFactory.getNewMessage(),new HomeworkHttpHandler.HttpCallBack() {
			
			@Override
			public void success(String result) {
				// Stays 0 when the reply is not a JSON object or has no "count" key (optInt gives
				// 0). The cast failure is caught, so the badge is hidden in that case.
				int count = 0;
	            // 得到新消息数量 ,更新页面显示
	            JSONTokener tokener = new JSONTokener(result);
	            try {
	                JSONObject object = (JSONObject) tokener.nextValue();
	               count = object.optInt("count");
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	            if (count > 0) {
	            	mNewMessageFlag.setVisibility(View.VISIBLE);
	            } else {
	            	mNewMessageFlag.setVisibility(View.GONE);
	            }				
			}
			
			@Override
			public void fail(String result) {}
		});
	}
    /**
     *  点击关闭
     */
    public void clickClose() {
        // Finishes the host activity, leaving the whole screen rather than just this fragment.
        getActivity().finish();
    }
}
