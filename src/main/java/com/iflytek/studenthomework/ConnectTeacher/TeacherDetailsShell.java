/*
 * Shows one teacher's profile, chosen from a list, in a three-tab pager, and lets the student
 * follow or unfollow that teacher or place a call. onCreateShell reads the list entry from the
 * intent, builds the views and pager in initUI, then getTeacherInfo fetches the details, fills the
 * header, hands the shared DetaiLsInfo to all three fragments and only then attaches the pager
 * adapter. The call button leads either to a balance check and then a chat-SDK login, or straight
 * to the login for free teachers, and ends in an outgoing MeetingActivity session. The pager
 * listener and changeTabLine share currentIndex and screenWidth to move the tab underline as pages
 * scroll.
 */
package com.iflytek.studenthomework.ConnectTeacher;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.nimsdk.activity.MeetingActivity;
import com.iflytek.nimsdk.model.RtsInfoModel;
import com.iflytek.studenthomework.ConnectTeacher.fragment.TeacherDetailInfoFragment;
import com.iflytek.studenthomework.ConnectTeacher.fragment.TeacherDetailLectureFragment;
import com.iflytek.studenthomework.ConnectTeacher.fragment.TeacherSettingsPraiseFragment;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.StudentHomeworkApplication;
import com.iflytek.studenthomework.common_ui.StylesDialog;
import com.iflytek.studenthomework.model.DetaiLsInfo;
import com.iflytek.studenthomework.model.TeacherListInfo;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.studycenter.util.CommonUtilsEX;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 老师详情界面
 */
public class TeacherDetailsShell extends FragmentBaseShellEx implements OnClickListener {
    /**
     * Has no adapter until getTeacherInfo succeeds, so the pages stay empty while the details
     * load.
     */
    private ViewPager pager;
    // 页卡内容
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    // Tab页面列表
    private TeacherDetailInfoFragment teacherDetailInfoFragment;
    private TeacherDetailLectureFragment teacherDetailLectureFragment;
    private TeacherSettingsPraiseFragment teacherSettingsPraiseFragment;
    private ImageView tab_line; // 页卡横线
    // tab文字部分
    private TextView tab1_text, tab2_text, tab3_text;
    /**
     * Created in initUI but attached to the pager only after the details have arrived and been
     * passed to each fragment.
     */
    private FragmentAdapter fragmentAdapter;
    /**
     * Updated only in onPageSelected, so during a swipe it still holds the page the swipe started
     * from; changeTabLine compares it with the scrolled position to tell the direction of the
     * swipe.
     */
    private int currentIndex;// 位置索引
    /**
     * Set once in initTabLineWidth and read by changeTabLine to size and place the underline in
     * thirds.
     */
    private int screenWidth;// 屏幕宽度
    private LoadingView loading;
    /**
     * The list entry passed in the intent; its status, free flag, name and price drive the call
     * button, the header name and the price label.
     */
    private TeacherListInfo mTeacherListInfo;
    /**
     * One object filled by getTeacherInfo and shared by reference with all three fragments through
     * setData and getDetaiLsInfo.
     */
    private DetaiLsInfo mDetaiLsInfo;
    /**
     * Whether the student already follows this teacher; loaded from the server and flipped only
     * after a follow or unfollow request returns code 200.
     */
    private boolean isFocus = false;
    /**
     * When the server reports the teacher as the student's own, the follow control stays hidden.
     */
    private boolean isSelfTeacher = false;
    /**
     * Starts hidden and is shown only after the details load and the teacher turns out not to be
     * the student's own.
     */
    private TextView mFocus;

    /**
     * Never null, because onCreateShell creates an empty object before any view or request can
     * reach it.
     */
    public DetaiLsInfo getDetaiLsInfo() {
        return mDetaiLsInfo;
    }

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        // Layout and window setup must come before findViewById and initUI, which read the
        // inflated views.
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.teacherdetails_shell);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // On KitKat and later the status bar is translucent, so the banner is padded by the status
        // bar height to keep it from sitting under the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusHeight = CommonUtilsEX.getStatusBarHeight(getBaseContext());
            LinearLayout l = (LinearLayout) findViewById(R.id.banner);
            l.setPadding(0, statusHeight, 0, 0);
        }
        // Precondition: the intent must carry a serializable TeacherListInfo under "info"; initUI
        // reads its status at once.
        mTeacherListInfo = (TeacherListInfo) this.getIntent().getExtras().getSerializable("info");
        mDetaiLsInfo = new DetaiLsInfo();
        // initUI must run first, because the detail callback writes into the fragments, the pager
        // and mFocus that it creates.
        initUI();
        getTeacherInfo();
    }

    /**
     * Builds the back button, the status-dependent call button, the three tabs and the pager; the
     * pager is left without an adapter here.
     */
    public void initUI() {
        ((ImageButton) findViewById(R.id.leftImg)).setVisibility(View.VISIBLE);
        ((ImageButton) findViewById(R.id.leftImg)).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                TeacherDetailsShell.this.finish();
            }
        });
        // The right-hand banner view acts as the follow toggle, and onClick routes it to
        // setSolicitdue.
        mFocus = (TextView) findViewById(R.id.rightImg);
        mFocus.setVisibility(View.GONE);
        mFocus.setOnClickListener(this);
        Button shout_btn = (Button) findViewById(R.id.shout_btn);
        // Status 2 and 3 show an offline button and 4 shows a busy button, both with no click
        // handler; only 5 makes the button callable. Any other value leaves the button as the
        // layout defines it.
        switch (mTeacherListInfo.getmStatus()) {
            case 2:
            case 3:
                shout_btn.setBackgroundResource(R.drawable.circular_offline_button);
                shout_btn.setText("离线");
                shout_btn.setTextColor(Color.parseColor("#919191"));
                shout_btn.setOnClickListener(null);
                break;
            case 4:
                shout_btn.setBackgroundResource(R.drawable.circular_busy_button);
                shout_btn.setText("忙碌...");
                shout_btn.setTextColor(Color.parseColor("#ffffff"));
                shout_btn.setOnClickListener(null);
                break;
            // For a paid teacher the tap first checks the student's balance through
            // getDataFromNet; a free teacher goes straight to NimLogin with a balance of 0.
            case 5:
                shout_btn.setBackgroundResource(R.drawable.circular_shout_button);
                shout_btn.setText("呼叫老师");
                shout_btn.setTextColor(Color.parseColor("#ffffff"));
                shout_btn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!mTeacherListInfo.getmIsFree()) {
                            getDataFromNet(mTeacherListInfo);
                        } else {
                            NimLogin(mTeacherListInfo, 0);
                        }
                    }
                });
                break;
        }
        tab1_text = (TextView) findViewById(R.id.tab1_text);
        tab2_text = (TextView) findViewById(R.id.tab2_text);
        tab3_text = (TextView) findViewById(R.id.tab3_text);

        tab1_text.setOnClickListener(this);
        tab2_text.setOnClickListener(this);
        tab3_text.setOnClickListener(this);

        tab_line = (ImageView) findViewById(R.id.tab_line);
        pager = (ViewPager) findViewById(R.id.view_pager);
        loading = (LoadingView) findViewById(R.id.loading);
        loading.loadView();

        teacherDetailInfoFragment = new TeacherDetailInfoFragment();
        teacherDetailLectureFragment = new TeacherDetailLectureFragment();
        teacherSettingsPraiseFragment = new TeacherSettingsPraiseFragment();

        fragmentList.add(teacherDetailInfoFragment);
        fragmentList.add(teacherDetailLectureFragment);
        fragmentList.add(teacherSettingsPraiseFragment);

        // With three pages, a limit of 2 keeps both other pages alive from any page, so no
        // fragment is destroyed while swiping.
        pager.setOffscreenPageLimit(2);
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager());

        // 监听页面改变事件
        pager.addOnPageChangeListener(new OnPageChangeListener() {
            // Resets all three tab labels to grey, then colours the selected one, so exactly one
            // tab is highlighted.
            public void onPageSelected(int position) {
                // 重置字体颜色
                TeacherDetailsShell.this.resetTextView();
                switch (position) {
                    case 0:
                        tab1_text.setTextColor(Color.parseColor("#34C0DB"));
                        break;
                    case 1:
                        tab2_text.setTextColor(Color.parseColor("#34C0DB"));
                        break;
                    case 2:
                        tab3_text.setTextColor(Color.parseColor("#34C0DB"));
                        break;
                }
                currentIndex = position;
            }

            // Called repeatedly while a swipe is in progress; the underline follows the finger
            // rather than jumping when the page settles.
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                TeacherDetailsShell.this.changeTabLine(position, positionOffset);
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
        // Must run after tab_line is found, since it resizes that view to a third of the screen.
        initTabLineWidth();
    }

    /**
     * Asks the server for the student's account balance before a paid call; only a code 200 reply
     * is acted on.
     */
    private void getDataFromNet(TeacherListInfo item) {
        RequestParams param = new RequestParams();
        param.put("studentId", GlobalVariables.getCurrentUserInfo().getUserId());
        String mUrl = UrlFactoryEx.getNEStudent();
        HomeworkHttpHandler.getInstance().sendRequestUrl(param, mUrl, new HomeworkHttpHandler.HttpCallBack() {

            @Override
            public void success(String result) {
                if (!CommonUtils.isActivityDestroyed(TeacherDetailsShell.this)) {

                    // A reply with any other code, or a failed request, ends here with no dialog
                    // or toast.
                    if (CommonJsonParse.getRequestCode(result) == 200) {
                        try {
                            JSONObject json = new JSONObject(result);
                            JSONObject data = json.getJSONObject("data");
                            JSONObject neUser = data.getJSONObject("neUser");
                            String balance = neUser.optString("balance");
                            // The balance is read as text. If it is missing or not a number, this
                            // throws, and the catch below ends the tap with a toast and no call.
                            // Balances below 3 show the dialog and anything at or above 3 goes on
                            // to the call. BigDecimal compares exactly, with no float rounding.
                            BigDecimal data1 = new BigDecimal(balance);
                            // Example: a balance of "2.5" is below 3 and opens the dialog; "3" or
                            // "10.00" passes on as a float to NimLogin.
                            BigDecimal data2 = new BigDecimal("3");
                            int res = data1.compareTo(data2);
                            if (res < 0) {
                                shOwDialog();
                            } else {
                                NimLogin(item, data1.floatValue());
                            }

                        } catch(Exception e) {
                            ToastUtil.showShort(TeacherDetailsShell.this, "用户信息获取失败,请重新呼叫");
                        }
                    }
                }
            }

            @Override
            public void fail(String result) {
            }
        });
    }

    /**
     * Opens the app's styled dialog shown when the balance is too low to start a call.
     */
    private void shOwDialog() {
        Dialog   dialog = new StylesDialog(this);
        dialog.show();
    }

    /**
     * Logs the current user into the chat SDK with their accid and token, then opens an outgoing
     * call to the teacher; balance is 0 for free calls.
     */
    private void NimLogin(final TeacherListInfo item, final float balance) {
        final Dialog dialog = XrxDialogUtil.createLoadingDialog(TeacherDetailsShell.this, "呼叫请求中....");
        dialog.show();
        // Both values come from the signed-in user held in GlobalVariables.
        LoginInfo loginInfo = new LoginInfo(GlobalVariables.getCurrentUserInfo().getAccid(),
                GlobalVariables.getCurrentUserInfo().getToken());

        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {

                        if (!CommonUtils.isActivityDestroyed(TeacherDetailsShell.this)) {
                            XrxDialogUtil.cancelDialog(dialog);
                            RtsInfoModel model = new RtsInfoModel();
                            model.setBankName(item.getmBankName());
                            // The student's class name is sent only on free calls; paid calls send
                            // an empty string.
                            if(item.getmIsFree()) {
                                model.setClassName(GlobalVariables.getCurrentUserInfo().getClassName());
                            } else {
                                model.setClassName("");
                            }

                            model.setFree(item.getmIsFree());
                            model.setSchoolTeacher(item.getmIsSchoolTeacher());
                            model.setStuAvatar(GlobalVariables.getCurrentUserInfo().getAvator());
                            // balance is in yuan and the tutor price is per minute, so balance ÷
                            // price gives minutes and × 60 gives seconds. Example: balance 6 at
                            // 1.5 per minute is 4 minutes, or 240 seconds; a free call passes 0
                            // and gets 0.
                            float price = balance == 0 ? 0 : balance / item.getmTutorPrice() * 60;
                            model.setStubalancesec(price);
                            model.setStuId(GlobalVariables.getCurrentUserInfo().getUserId());
                            model.setTeaAvatar(item.getmAvatorUrl());
                            model.setTeaId(item.getmTeacherId());
                            model.setTeaName(item.getmTeacherName());
                            model.setStuName(GlobalVariables.getCurrentUserInfo().getNickName());
                            // Free teachers are shown by full name plus the word for teacher; paid
                            // teachers keep only the first character, so a name "AB" becomes
                            // "A老师".
                            if (model.isFree()) {
                                model.setTeaName(model.getTeaName() + "老师");

                            }
                            else
                            {
                                if(model.getTeaName() != null && model.getTeaName().length() > 0) {
                                    model.setTeaName(model.getTeaName().substring(0, 1));
                                }
                                model.setTeaName(model.getTeaName() + "老师");
                            }
                            // Starts the meeting screen with the teacher's accid and call type 1,
                            // carrying the model built above.
                            MeetingActivity.outcomingSession(TeacherDetailsShell.this, item.getmAccid(), 1, model);
                        }

                    }



                    // Each login failure path closes the loading dialog and shows the same retry
                    // toast, but only while the activity is alive.
                    @Override
                    public void onFailed(int code) {
                        if (!CommonUtils.isActivityDestroyed(TeacherDetailsShell.this)) {
                            XrxDialogUtil.cancelDialog(dialog);
                            ToastUtil.showShort(TeacherDetailsShell.this, "用户信息获取失败,请重新呼叫");
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        if (!CommonUtils.isActivityDestroyed(TeacherDetailsShell.this)) {
                            XrxDialogUtil.cancelDialog(dialog);
                            ToastUtil.showShort(TeacherDetailsShell.this, "用户信息获取失败,请重新呼叫");
                        }
                    }
                };
        // The login runs asynchronously; the dialog shown above stays up until one of the three
        // callbacks closes it.
        NIMClient.getService(AuthService.class).login(loginInfo)
                .setCallback(callback);
    }

    /**
     * Loads the teacher's details for this student; any failure shows a toast and closes the
     * screen, since the page cannot be shown without them.
     */
    private void getTeacherInfo() {
        RequestParams param = new RequestParams();
        param.put("teacherId", mTeacherListInfo.getmTeacherId());
        param.put("studentId", GlobalVariables.getCurrentUserInfo().getUserId());

        String mUrl = UrlFactory.getTeacherInfo();
        HomeworkHttpHandler.getInstance().sendRequestUrl(param, mUrl, new HomeworkHttpHandler.HttpCallBack() {

            @Override
            public void success(String result) {
                if (!CommonUtils.isActivityDestroyed(TeacherDetailsShell.this)) {
                    if (CommonJsonParse.getRequestCode(result) == 200) {
                        try {
                            JSONObject json = new JSONObject(result);
                            // A missing data object or an empty teacherInfo array causes an
                            // exception that the catch below turns into a toast and finish.
                            JSONObject data = json.optJSONObject("data");
                            isFocus = data.optBoolean("isFocus", false);
                            isSelfTeacher = data.optBoolean("isSelfTeacher", false);
                            JSONObject teacherInfo = data.optJSONArray("teacherInfo").optJSONObject(0);

                            // Example: a star level of 4.56 is shown as "4.6", and a missing one
                            // as "0.0".
                            DecimalFormat df = new DecimalFormat("######0.0");
                            ((TextView) findViewById(R.id.bank)).setText(teacherInfo.optString("schoolName", ""));
                            ((TextView) findViewById(R.id.tab2_text)).setText("微课专题(" + teacherInfo.optString("smallCourseCount") + ")");
                            // Falls back to 0 when the field is absent, so the rating tab always
                            // shows a number.
                            double starLevel = teacherInfo.optDouble("starLevel", 0);
                            ((TextView) findViewById(R.id.tab3_text)).setText("评价(" + df.format(starLevel) + "分)");

                            mDetaiLsInfo.setAccid(teacherInfo.optString("accid", ""));
                            mDetaiLsInfo.setBankName(teacherInfo.optString("bankName", ""));
                            mDetaiLsInfo.setCartoonUrl(teacherInfo.optString("cartoonUrl", ""));
                            mDetaiLsInfo.setFansCount(teacherInfo.optString("fansCount", ""));
                            mDetaiLsInfo.setId(teacherInfo.optString("id", ""));
                            mDetaiLsInfo.setIntro(teacherInfo.optString("intro", ""));
                            mDetaiLsInfo.setSchoolName(teacherInfo.optString("schoolName", ""));
                            mDetaiLsInfo.setSmallCourseCount(teacherInfo.optString("smallCourseCount", ""));
                            mDetaiLsInfo.setStarCount(teacherInfo.optInt("starCount", 0));
                            mDetaiLsInfo.setBankName(teacherInfo.optString("bankName", ""));
                            mDetaiLsInfo.setCartoonUrl(teacherInfo.optString("cartoonUrl", ""));
                            mDetaiLsInfo.setStarLevel(teacherInfo.optString("starLevel", ""));
                            mDetaiLsInfo.setStatus(teacherInfo.optInt("status", 0));
                            mDetaiLsInfo.setTags(teacherInfo.optString("tags", ""));
                            mDetaiLsInfo.setTeacherAge(teacherInfo.optString("teacherAge", ""));
                            mDetaiLsInfo.setTeacherName(teacherInfo.optString("teacherName", ""));
                            mDetaiLsInfo.setTutorCount(teacherInfo.optString("tutorCount", ""));
                            mDetaiLsInfo.setTutorPrice(teacherInfo.optDouble("tutorPrice", 0));
                            if (isSelfTeacher) {
                                mFocus.setVisibility(View.GONE);
                            } else {
                                mFocus.setVisibility(View.VISIBLE);
                            }
                            // optString gives "null" as text for a JSON null, so both an empty
                            // value and "null" are shown as a count of 0.
                            if (mDetaiLsInfo.getTutorCount().isEmpty() || mDetaiLsInfo.getTutorCount().equals("null")) {
                                ((TextView) findViewById(R.id.num)).setText("辅导 0");
                            } else {
                                ((TextView) findViewById(R.id.num)).setText("辅导" + teacherInfo.optString("tutorCount", ""));
                            }
                            if (mDetaiLsInfo.getFansCount().isEmpty() || mDetaiLsInfo.getFansCount().equals("null")) {
                                ((TextView) findViewById(R.id.fans)).setText("粉丝 0");
                            } else {
                                ((TextView) findViewById(R.id.fans)).setText("粉丝" + teacherInfo.optString("fansCount", ""));
                            }
                            ((TextView) findViewById(R.id.price)).setText(mDetaiLsInfo.getTutorPrice() + "元/分钟");
                            // The per-minute price is hidden for free teachers and shown for paid
                            // ones.
                            if (mTeacherListInfo.getmIsFree()) {
                                ((TextView) findViewById(R.id.price)).setVisibility(View.GONE);
                            } else {
                                ((TextView) findViewById(R.id.price)).setVisibility(View.VISIBLE);
                            }
                            // A missing or empty cartoon URL falls back to a bundled drawable;
                            // both are drawn through the circular image options.
                            String imagePath = mDetaiLsInfo.getCartoonUrl();
                            if (imagePath == null || imagePath.length() == 0) {
                                ImageLoader.getInstance().displayImage("drawable://2130840664", ((ImageView) findViewById(R.id.avatar)), StudentHomeworkApplication.getCircleImageOptions(), null);
                            } else {
                                ImageLoader.getInstance().displayImage(imagePath, ((ImageView) findViewById(R.id.avatar)), StudentHomeworkApplication.getCircleImageOptions(), null);
                            }
                            // Uses the same name rule as the call model: full name for free
                            // teachers, first character for paid ones. A paid teacher with an
                            // empty name leaves the label unchanged.
                            if (mTeacherListInfo.getmIsFree()) {
                                ((TextView) findViewById(R.id.name)).setText(mTeacherListInfo.getmTeacherName() + "老师");
                            } else {
                                if (mTeacherListInfo.getmTeacherName() != null && mTeacherListInfo.getmTeacherName().length() > 0) {
                                    ((TextView) findViewById(R.id.name)).setText(mTeacherListInfo.getmTeacherName().substring(0, 1) + "老师");
                                }
                            }
                            // The fragments must get the data before the adapter is attached,
                            // since attaching it creates their pages.
                            teacherDetailInfoFragment.setData(mDetaiLsInfo);
                            teacherDetailLectureFragment.setData(mDetaiLsInfo);
                            teacherSettingsPraiseFragment.setData(mDetaiLsInfo);
                            pager.setAdapter(fragmentAdapter);
                            pager.setCurrentItem(0);

                            // The follow label is set last, after the data has been applied, from
                            // the flag read from the reply.
                            if (isFocus) {
                                mFocus.setText("-已关注");
                            } else {
                                mFocus.setText("+关注");
                            }
                        } catch (Exception e) {
                            // Covers parse and view errors from the whole block above; the screen
                            // closes because it cannot show partial details.
                            XrxToastUtil.showErrorToast(TeacherDetailsShell.this, "获取教师信息异常，请重试");
                            TeacherDetailsShell.this.finish();
                        }
                    } else {
                        XrxToastUtil.showErrorToast(TeacherDetailsShell.this, "获取教师信息失败，请重试");
                        TeacherDetailsShell.this.finish();
                    }
                }
            }

            // A failed request closes the screen the same way as a non-200 reply.
            @Override
            public void fail(String result) {
                if (!CommonUtils.isActivityDestroyed(TeacherDetailsShell.this)) {
                    XrxToastUtil.showErrorToast(TeacherDetailsShell.this, "获取教师信息失败，请重试");
                    TeacherDetailsShell.this.finish();
                }
            }
        });
    }

    /**
     * Serves pages straight from fragmentList, so the page order matches the tab order: info,
     * lectures, ratings.
     */
    class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

    }

    /**
     * The three tab labels jump the pager to their page; the banner's right view toggles
     * following.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tab1_text) {
            pager.setCurrentItem(0);
        } else if (v.getId() == R.id.tab2_text) {
            pager.setCurrentItem(1);
        } else if (v.getId() == R.id.tab3_text) {
            pager.setCurrentItem(2);
        } else if (v.getId() == R.id.rightImg) {
            setSolicitdue();
        }

    }

    // 关注或取消关注
    private void setSolicitdue() {
        // The same loading dialog is shown whether the request follows or unfollows.
        final Dialog dialog = XrxDialogUtil.createLoadingDialog(TeacherDetailsShell.this, "正在关注...");
        dialog.show();

        RequestParams param = new RequestParams();
        param.put("studentId", "" + GlobalVariables.getCurrentUserInfo().getUserId());
        param.put("teacherId", "" + mDetaiLsInfo.getId());
        String url ;
        // The current isFocus picks the endpoint: cancel when already following, add otherwise.
        if (isFocus) {
            url = UrlFactoryEx.getfocusCancel();
        } else {
            url = UrlFactoryEx.getfocusAdd();
        }
        HomeworkHttpHandler.getInstance().sendRequestUrl(param, url, new HomeworkHttpHandler.HttpCallBack() {

            @Override
            public void success(String result) {
                if (!CommonUtils.isActivityDestroyed(TeacherDetailsShell.this)) {
                    XrxDialogUtil.cancelDialog(dialog);
                    // The flag and label flip only on code 200; any other reply keeps the old
                    // state and shows a retry toast.
                    if (CommonJsonParse.getRequestCode(result) == 200) {
                        if (isFocus) {
                            mFocus.setText("+关注");
                            isFocus = false;
                        } else {
                            isFocus = true;
                            mFocus.setText("-已关注");
                        }
                    } else {
                        XrxToastUtil.showErrorToast(TeacherDetailsShell.this, "请求失败,请重试");
                    }
                }
            }

            // On a network failure the state is left as it was, so the student can simply tap
            // again.
            @Override
            public void fail(String result) {
                if (!CommonUtils.isActivityDestroyed(TeacherDetailsShell.this)) {
                    XrxDialogUtil.cancelDialog(dialog);
                    XrxToastUtil.showErrorToast(TeacherDetailsShell.this, "请求失败,请重试");
                }
            }
        });
    }

    /**
     * Makes the underline one third of the screen width, one tab wide. Example: 1080 px wide gives
     * 360 px.
     */
    private void initTabLineWidth() {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tab_line.getLayoutParams();
        lp.width = screenWidth / 3;
        tab_line.setLayoutParams(lp);
    }

    // 重置颜色
    private void resetTextView() {
        tab1_text.setTextColor(Color.parseColor("#333333"));
        tab2_text.setTextColor(Color.parseColor("#333333"));
        tab3_text.setTextColor(Color.parseColor("#333333"));
    }

    /**
     * Moves the underline by its left margin during a swipe, from the settled page (currentIndex)
     * plus the swipe fraction. Swipes between pages that are not neighbours of currentIndex leave
     * the margin unchanged.
     */
    private void changeTabLine(int position, float positionOffset) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tab_line.getLayoutParams();
        if (currentIndex == 0 && position == 0) {// 0->1
            // Example with a 1080 px screen: halfway from page 0 to 1 (offset 0.5) gives 0.5 × 360
            // + 0 = 180 px.
            lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));
        } else if (currentIndex == 1 && position == 0) {// 1->0
            // Swiping back, position is the lower page and the offset drops from 1 to 0. Example:
            // from page 1 at offset 0.25 gives −0.75 × 360 + 360 = 90 px.
            lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));
        } else if (currentIndex == 1 && position == 1) { // 1->2
            // The page base uses integer division while the fraction uses floating point; on a
            // 1081 px screen the base is 360 and the third is 360.33.
            lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));
        } else if (currentIndex == 2 && position == 1) { // 2->1
            lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));
        }
        tab_line.setLayoutParams(lp);
    }
}
