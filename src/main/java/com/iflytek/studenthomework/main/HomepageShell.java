/*
 * Main screen for a logged-in student: it hosts four tab fragments (teacher list, study center,
 * community, personal center) in one frame layout and switches among them from a bar of four
 * buttons. onCreate posts device info, parses the login data again if no lan room info is held,
 * initialises the database and defaults the user type to "1". When isreg is 2 it builds the tabs
 * at once. Otherwise it first fetches accid and token from the server and builds them only on
 * success, closing the screen on any failure. Switching tabs hides every existing fragment, then
 * adds or shows the chosen one in a single transaction, and two back presses within two seconds
 * end the process.
 */
package com.iflytek.studenthomework.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.db.dao.CheckHwInfoDAO;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.CheckHwInfo;
import com.iflytek.commonlibrary.models.UserInfoModel;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.AppInfoUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.ConnectTeacher.AllTeacherListFragment;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.director.Director;
import com.iflytek.studenthomework.savantcircle.SavantCircleFragment;
import com.iflytek.studenthomework.utils.CommonUtilsEx;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.studycenter.StudyCenterHomeFragment;

import java.util.List;

import org.json.JSONObject;

public class HomepageShell extends FragmentBaseShellEx implements View.OnClickListener {

    /**
     * 上次点击返回键的时间
     */
    private long lastTime;

    /**
     * 当前正在显示的fragment下标，0~3
     */
    private int fragmentIndex = 0;

    /**
     * The four tab buttons. A selected tab is shown by disabling its button, icon and label, which
     * also stops a second tap on the current tab from rebuilding it. These views are null until
     * initUI runs, which for non-registered users happens only after the network reply.
     */
    private LinearLayout button0, button1, button2, button3;
    private ImageView button0img, button1img, button2img, button3img;
    private TextView button0text, button1text, button2text, button3text;

    /**
     * Set in initUI; setTabSelection depends on it, so no tab can be selected before initUI.
     */
    private FragmentManager fragmentManager;

    /**
     * Each fragment field stays null until its tab is first opened or the fragment manager hands
     * back a restored instance in initUI.
     */
    private AllTeacherListFragment mAllTeacherListFragment = null;

    /**
     * 学习中心首页
     */
    private StudyCenterHomeFragment studyCenterHomeFragment = null;

    private SavantCircleFragment communityHomeFragment = null; // 社区

    private HomepageMineFragment homepageMineFragment = null;// 个人中心

    private String[] studySections = {"小学", "初中", "高中"};

    private CheckHwInfoDAO mDao = null;
    private boolean isFromTPOS=false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is set because it needs only the current user id and app info,
        // not any view.
        sendMsg();
        setContentView(R.layout.homepage_shell);

        // The saved login JSON is parsed again here so that the current user info read just below
        // is filled in.
        if (GlobalVariables.getLanRoomInfo() == null) {
            CommonUtilsEx.InitLoginJsonToParse();
        }
        Director.getInstance().initDB();
        // A user with no type gets "1", so later reads of getmUserType see a value instead of
        // null.
        if (GlobalVariables.getCurrentUserInfo().getmUserType() == null) {
            GlobalVariables.getCurrentUserInfo().setmUserType("1");
        }
        // Only isreg 2 builds the tabs at once. Any other value waits for initNEStudent, which
        // calls initUI itself when the request succeeds.
        if (GlobalVariables.getCurrentUserInfo().getIsreg() == 2) {
            initUI();
        } else {
            initNEStudent();
        }
        // Runs right after the branch above and does not wait for the network reply, relying only
        // on the database initialised earlier in this method.
        updateUpLoadStatus();
    }


    /**
     * Posts the student id, and on result code 200 reads data.neUser.accid and token, stores them
     * on the current user and through UserInfoModel.saveAccInfo, then builds the UI. Any other
     * code, a JSON error or a failed request shows an error toast and finishes the activity, so
     * the tabs are never built.
     */
    private void initNEStudent() {
        RequestParams params = new RequestParams();
        // Only onCreate calls this method, and only when isreg is not 2, so this condition holds
        // and studentId is always sent.
        if (GlobalVariables.getCurrentUserInfo().getIsreg() != 2) {
            params.put("studentId", GlobalVariables.getCurrentUserInfo().getUserId());
        }
        String requestURL = UrlFactoryEx.getNEStudent();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, requestURL,
                new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String data) {
                        int resultCode = CommonJsonParse.getRequestCode(data);
                        if (resultCode == 200) {
                            try {
                                JSONObject dataObject = new JSONObject(data);
                                // getJSONObject throws when "data" or "neUser" is absent, which
                                // lands in the catch and closes the screen. A missing accid or
                                // token inside neUser becomes an empty string through optString
                                // instead.
                                JSONObject neStudentObject = dataObject.getJSONObject("data").getJSONObject("neUser");
                                GlobalVariables.getCurrentUserInfo().setAccid(neStudentObject.optString("accid", ""));
                                GlobalVariables.getCurrentUserInfo().setToken(neStudentObject.optString("token", ""));
                                UserInfoModel.saveAccInfo(neStudentObject.optString("accid", ""), neStudentObject.optString("token", ""));
                                initUI();
                            } catch (Exception e) {
                                XrxToastUtil.showErrorToast(HomepageShell.this,"数据获取异常,重新登录");
                                finish();
                            }
                        } else {
                            XrxToastUtil.showErrorToast(HomepageShell.this,"数据获取异常,重新登录");
                            finish();
                        }
                    }

                    @Override
                    public void fail(String error) {
                        XrxToastUtil.showErrorToast(HomepageShell.this,"数据获取失败,重新登录");
                        finish();
                    }
                });
    }




    /**
     * Binds the bar views and listeners, picks up fragments that the manager already holds, and
     * then opens tab 0.
     */
    private void initUI() {
        button0 = (LinearLayout) findViewById(R.id.button0);
        button1 = (LinearLayout) findViewById(R.id.button1);
        button2 = (LinearLayout) findViewById(R.id.button2);
        button3 = (LinearLayout) findViewById(R.id.button3);

        button0.setOnClickListener(this);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);

        button0img = (ImageView) findViewById(R.id.button0img);
        button0text = (TextView) findViewById(R.id.button0text);

        button1img = (ImageView) findViewById(R.id.button1img);
        button1text = (TextView) findViewById(R.id.button1text);

        button2img = (ImageView) findViewById(R.id.button2img);
        button2text = (TextView) findViewById(R.id.button2text);

        button3img = (ImageView) findViewById(R.id.button3img);
        button3text = (TextView) findViewById(R.id.button3text);

        fragmentManager = getSupportFragmentManager();
        // After the activity is recreated, the manager still holds the old fragments. Matching
        // them back to the fields lets setTabSelection show them instead of adding a second copy
        // over each one. Null entries fail every instanceof test and are skipped.
        List<Fragment> restored = fragmentManager.getFragments();
        if (restored != null) {
            for (Fragment f : restored) {
                if (f instanceof AllTeacherListFragment) {
                    mAllTeacherListFragment = (AllTeacherListFragment) f;
                } else if (f instanceof StudyCenterHomeFragment) {
                    studyCenterHomeFragment = (StudyCenterHomeFragment) f;
                } else if (f instanceof SavantCircleFragment) {
                    communityHomeFragment = (SavantCircleFragment) f;
                } else if (f instanceof HomepageMineFragment) {
                    homepageMineFragment = (HomepageMineFragment) f;
                }
            }
        }

        // Tab 0 is opened on every build, even when a restored fragment for another tab is
        // present, because fragmentIndex itself is not restored.
        setTabSelection(0);// 默认选中第0个tab
    }

    /**
     * Expects index 0 to 3. Any other value still hides every fragment and commits, but leaves no
     * button selected and nothing shown.
     */
    private void setTabSelection(int index) {
        // 每次选中之前先清楚掉上次的选中状态
        clearSelection();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的fragment，具体需要展示的在下面的case里再处理
        hideFragments(transaction);
        // Recorded so that onActivityResult can pass results on only while tab 3 is showing.
        fragmentIndex = index;
        switch (index) {
            case 0:// 老师列表

                button0.setEnabled(false);
                button0img.setEnabled(false);
                button0text.setEnabled(false);
                // 如果mAllTeacherListFragment为空，则创建一个并添加到界面上
                if (mAllTeacherListFragment == null) {
                    // The first visit creates the fragment and adds it; later visits only show it,
                    // so each tab keeps its fragment and state across switches.
                    mAllTeacherListFragment = new AllTeacherListFragment();
                    transaction.add(R.id.framelayout, mAllTeacherListFragment);
                } else {
                    // 如果mAllTeacherListFragment不为空，则直接将它显示出来
                    transaction.show(mAllTeacherListFragment);
                }
                break;
            case 1:// 学习

                button1.setEnabled(false);
                button1img.setEnabled(false);
                button1text.setEnabled(false);
                // 如果studyCenterHomeFragment为空，则创建一个并添加到界面上
                if (studyCenterHomeFragment == null) {
                    studyCenterHomeFragment = new StudyCenterHomeFragment();
                    Bundle bundle = new Bundle();
                    // Only the study center fragment is given arguments, with isfromtourist set to
                    // true.
                    bundle.putBoolean("isfromtourist", true);
                    studyCenterHomeFragment.setArguments(bundle);
                    // The community fragment below is added under this same "group_fragment" tag,
                    // so the fields, not the tag, are what tell the two apart here.
                    transaction.add(R.id.framelayout, studyCenterHomeFragment, "group_fragment");
                } else {
                    // 如果studyCenterHomeFragment不为空，则直接将它显示出来
                    transaction.show(studyCenterHomeFragment);
                }
                break;
            case 2:// 社区
                button2.setEnabled(false);
                button2img.setEnabled(false);
                button2text.setEnabled(false);

                // 如果communityHomeFragment为空，则创建一个并添加到界面上
                if (communityHomeFragment == null) {
                    communityHomeFragment = new SavantCircleFragment();
                    transaction.add(R.id.framelayout, communityHomeFragment, "group_fragment");
                } else {
                    // 如果communityHomeFragment不为空，则直接将它显示出来
                    transaction.show(communityHomeFragment);
                }
                break;
            case 3:// 我的
                button3.setEnabled(false);
                button3img.setEnabled(false);
                button3text.setEnabled(false);
                // 如果homepageMineFragment为空，则创建一个并添加到界面上
                if (homepageMineFragment == null) {
                    homepageMineFragment = new HomepageMineFragment();
                    transaction.add(R.id.framelayout, homepageMineFragment);
                } else {
                    // 如果homepageMineFragment不为空，则直接将它显示出来
                    transaction.show(homepageMineFragment);
                }
                break;
        }

        // commitAllowingStateLoss lets the switch go through even after state has been saved, for
        // example when initUI runs from a late network callback. The cost is that this change may
        // be missing if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 清除掉所有的选中状态。
     */
    private void clearSelection() {
        // Re-enables every button, icon and label so that exactly one tab, the one chosen next,
        // can be disabled again.
        button0.setEnabled(true);
        button1.setEnabled(true);
        button2.setEnabled(true);
        button3.setEnabled(true);

        button0img.setEnabled(true);
        button0text.setEnabled(true);

        button1img.setEnabled(true);
        button1text.setEnabled(true);

        button2img.setEnabled(true);
        button2text.setEnabled(true);

        button3img.setEnabled(true);
        button3text.setEnabled(true);
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Each fragment is checked for null because one that was never created or restored cannot
        // be hidden.
        if (mAllTeacherListFragment != null) {
            transaction.hide(mAllTeacherListFragment);
        }

        if (studyCenterHomeFragment != null) {
            transaction.hide(studyCenterHomeFragment);
        }

        if (communityHomeFragment != null) {
            transaction.hide(communityHomeFragment);
        }
        if (homepageMineFragment != null) {
            transaction.hide(homepageMineFragment);
        }
    }


    @Override
    public void onClick(View v) {
        // Maps each button id to its tab index; any other view id is ignored.
        switch (v.getId()) {
            case R.id.button1:
                // 选中第1个tab
                setTabSelection(1);
                break;
            case R.id.button2:
                // 当点击了社区tab时，选中第2个tab
                setTabSelection(2);
                break;
            case R.id.button3:
                // 当点击了我的tab时，选中第3个tab
                setTabSelection(3);
                break;
            case R.id.button0:
                // 选中第0个tab
                setTabSelection(0);
                break;
            default:
                break;
        }
    }

    /**
     * 发送本地信息
     */
    private void sendMsg() {
        // Posts the user id, the title "EquipmentInfo" and a JSON of short app info as msg. The
        // callback is null, so the reply is not used.
        String message;
        String channel = "EquipmentInfo";
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("title", channel);
        message = AppInfoUtil.getShortAppInfo(getContext()).toJson().toString();
        params.put("msg", message);
        String requestURL = UrlFactory.getSendFailMsg();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, requestURL, null);

    }

    /**
     * 将状态为1047的作业记录改为1051
     */
    private void updateUpLoadStatus() {
        // Loads all records through findAll(""), then updates and saves each record with status
        // 1047 one at a time. Records with other statuses are left unchanged, and a null list
        // means nothing is updated.
        mDao = new CheckHwInfoDAO(null);
        List<CheckHwInfo> listhw = mDao.findAll("");
        if (listhw != null) {
            for (CheckHwInfo info : listhw) {
                if (1047 == info.getStatus()) {
                    info.setStatus(1051);
                    mDao.update(info);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 当前显示第3个tab时，将返回结果交给homepageMineFragment处理
        if (fragmentIndex == 3) {
            homepageMineFragment.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // lastTime starts at 0, so the first press always shows the toast. For example, with
            // lastTime at 10,000 ms, a press at 11,500 gives 1,500, which is under 2000, and
            // exits. A press at 12,500 gives 2,500, shows the toast again and resets lastTime.
            long currentTime = System.currentTimeMillis();
            long time = currentTime - lastTime;
            if (time < 2000) {
                AppModule.instace().exitApp();

                // Calls onDestroy directly so that Director is cleared and the saved login string
                // is emptied before System.exit ends the process.
                onDestroy();
                System.exit(0);
            } else {
                ToastUtil.showShort(this, R.string.exit_toast);
                lastTime = currentTime;
            }
            // Consuming the back key means this activity is never finished by the default back
            // handling.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Director.getInstance().clear();
        // Runs every time this activity is destroyed, so the saved login string is emptied
        // whenever this screen goes away.
        IniUtils.putString("login", "");
    }
}
