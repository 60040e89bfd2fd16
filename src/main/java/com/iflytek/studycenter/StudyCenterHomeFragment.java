/*
 * Builds the micro-lesson home screen: a pager of up to three child fragments (class lessons, own
 * lessons, study center) under a tab header, with a search bar that can take the header's place.
 * When the view is created it requests the user's level and honor data and the study center module
 * status. When the activity is created it reads a cached per-school area constraint and then
 * refreshes it from the server. Both results add or remove the study center page in the shared
 * fragment list, and the adapter then rebuilds the pages so they stay in step with the tab header.
 * Level-ups are shown in a dialog first, followed by one medal screen per honor entry.
 */
package com.iflytek.studycenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.common.UrlFactoryEx;
import com.iflytek.commonlibrary.dialogs.WishlevelDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.expandmedalmodel.HornorModel;
import com.iflytek.commonlibrary.expandmedalmodel.LevelModel;
import com.iflytek.commonlibrary.expandmedalmodel.ObtainMedalDialogActivity;
import com.iflytek.commonlibrary.expandmedalmodel.UserLevelInfo;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.views.ViewPagerCompat;
import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studycenter.mycenter.CommonLessonFragment;
import com.iflytek.studycenter.mycenter.MineFragmentShell;
import com.iflytek.studycenter.util.McvDialog;
import com.iflytek.views.McvSearchView;
import com.iflytek.xrx.xeventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学习中心面板
 */
public class StudyCenterHomeFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener, IMsgHandler {

    /**
     * Request parameter key for the user id sent with the rank request.
     */
    private static final String USER_ID = "userid";
    private static final String MODULE_ID = "moduleid";

    /**
     * Page indices in the pager; they match the list order only outside tourist mode, where the
     * class and own-lesson pages are added before the study center page.
     */
    private static final int CLASS_MCV = 0;
    private static final int MINE_MCV = 1;
    private static final int MCV_CENTER = 2;

    // 主要View
    private View mView;
    private TextView mHeadTab1, mHeadTab2, mHeadTab3;
    private ViewPagerCompat mViewPager;
    private LinearLayout mLlSearch;
    private View mRlTabHead;
    private View mVRight;
    private View dividerMineAndStudyCenter;

    private ViewPageAdapter mViewPageAdapter; // 微课页面适配器
    /**
     * Created once and kept across initViews calls, so search routing and keyword clearing always
     * reach the same instances that sit in fragmentList.
     */
    private MicroLecturesFragment mFragmentClass, mFragmentMine;

    // 当前所处在那个页面
    private int currentPosition = 0;
    // 装载所有Fragment的容器
    private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
    // 当前获得的勋章
    private HornorModel mHornorModel;

    // 是否从游客模式转过来
    private boolean mIsFromTourist = false;

    /**
     * Holds the negated area result from message 1000000; requestStudyCenterShow reads it, so the
     * module status alone never shows the study center page.
     */
    private boolean isStudyCenterVisible = false;

    // 学习中心模块状态返回 -100 时为 true
    private boolean isStudyCenterModuleClosed = false;

    /**
     * Filled by parseData from each successful rank response and cleared first, so entries never
     * pile up across requests.
     */
    private List<UserLevelInfo> mUserInfos = new ArrayList<>();

    /**
     * The inflated view is cached in mView and reused on later calls, so it must be detached from
     * any previous parent because a view can have only one parent. Every call registers with
     * AppModule and EventBus and restarts both the rank request and the module status request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (mView == null) {
            mView = inflater.inflate(R.layout.studycenter_home_fragment, container, false);
            initViews();
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }

        // 向模块管理器注册消息处理器
        AppModule.instace().RegisterShell(this);

        // Paired with the unregister in onDestroy, not the one in onDestroyView.
        EventBus.getDefault().register(this);

        getUserRankAndExp();

        requestStudyCenterShow();

        return mView;
    }

    /**
     * Runs after the pager's page has been restored, so the restored page does not overwrite the
     * switch to the study center tab made through message 4225; that message also clears the flag,
     * so the switch happens once.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // 推送"去看看"（MyGeTuiMsgDialog）记下的学习中心页：微课页这时才建出或重新显示（页码已恢复）
        if (IniUtils.getBoolean("tostudycenter2", false)) {
            handleMessage(getContext(), 4225, null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the AppModule registration from onCreateView, so no messages reach this fragment
        // while it has no view.
        AppModule.instace().UnRegisterShell(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The area lookup starts after onCreateView has built the tab header and pager that
        // setStudyCenterVisible touches.
        super.onActivityCreated(savedInstanceState);
        // 获取地区限制信息
        getAreaConstrain();
    }

    /**
     * Shows the McvDialog at most once per user: the flag is keyed by user id plus a fixed suffix
     * and is set right after showing.
     */
    private void checkShowMcvDialog() {
        String key = GlobalVariables.getCurrentUserInfo().getUserId() + "showmcvdialogcount";
        boolean isshow = IniUtils.getBoolean(key, false);// 只显示一次
        if (!isshow) {
            McvDialog dialog = new McvDialog(getContext());
            dialog.createDialog().show();
            IniUtils.putBoolean(key, true);
        }
    }

    /**
     * Reads the tourist flag from the arguments before building the pages. In tourist mode the
     * class and own-lesson pages are left out and a plain title replaces the tab header, so the
     * list holds only the study center page.
     */
    private void initViews() {

        Bundle bundle = new Bundle();
        bundle.putBoolean("ismy", true);

        Bundle data = getArguments();
        if (data != null) {
            mIsFromTourist = data.getBoolean("isfromtourist", false);
        }

        mRlTabHead = mView.findViewById(R.id.rl_tab_head);
        mHeadTab1 = (TextView) mView.findViewById(R.id.headtab1); // 班级微课
        mHeadTab2 = (TextView) mView.findViewById(R.id.headtab2); // 我的微课
        mHeadTab3 = (TextView) mView.findViewById(R.id.headtab3); // 学习中心
        mLlSearch = (LinearLayout) mView.findViewById(R.id.ll_search); // 搜索
        mVRight = mView.findViewById(R.id.v_right); // 搜索
        // The right-hand search entry starts hidden, every tab switch in onClick hides it again,
        // and a tap on it toggles the search bar.
        mVRight.setVisibility(View.GONE);
        mVRight.setOnClickListener(this);
        dividerMineAndStudyCenter = mView.findViewById(R.id.divider_mine_and_study_center);

        // 添加微课Fragment
        fragmentList.clear();
        CommonLessonFragment sendMyMcv = new CommonLessonFragment();
        sendMyMcv.setArguments(bundle);

        // Created only if absent, so a second call keeps the instances that search and
        // clearKeyWord refer to.
        if (mFragmentClass == null) {
            mFragmentClass = MicroLecturesFragment.newInstance(MicroLecturesFragment.MicroLecturesType.classMicro);
        }
        if (mFragmentMine == null) {
            mFragmentMine = MicroLecturesFragment.newInstance(MicroLecturesFragment.MicroLecturesType.altMineMicro);
        }
        if (!mIsFromTourist) {
            fragmentList.add(mFragmentClass);
            fragmentList.add(mFragmentMine);
        } else {
            mView.findViewById(R.id.headtablayout).setVisibility(View.GONE);
            mView.findViewById(R.id.title_tv).setVisibility(View.VISIBLE);
        }

        // Always added here; setStudyCenterVisible later removes it, or skips adding it again,
        // depending on the area and module status.
        fragmentList.add(new StudyCenterCenterFragment());

        mViewPager = (ViewPagerCompat) mView.findViewById(R.id.pager);
        // A limit of 2 keeps up to two pages alive on each side of the current one, which covers
        // all three pages from any position.
        mViewPager.setOffscreenPageLimit(2);
        mViewPageAdapter = new ViewPageAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mViewPageAdapter);
        mViewPager.addOnPageChangeListener(this);
        mHeadTab1.setOnClickListener(this);
        mHeadTab2.setOnClickListener(this);
        mHeadTab3.setOnClickListener(this);
        mView.findViewById(R.id.rightImg).setOnClickListener(this);
        // A tostudycenter argument opens the pager on the study center page instead of the first
        // page.
        if (getArguments() != null) {
            boolean tostudycenter = getArguments().getBoolean("tostudycenter");

            if (tostudycenter) {
                currentPosition = MCV_CENTER;
            }

        }
        mViewPager.setCurrentItem(currentPosition);
        if (currentPosition == MCV_CENTER) {
            mVRight.setVisibility(View.GONE);
        }
        // The search view is created in code and placed in the search bar container, which stays
        // hidden until showSearchDialog toggles it in.
        final McvSearchView searchView = new McvSearchView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        searchView.setLayoutParams(params);

        searchView.setOnSearchPressListener(new McvSearchView.OnSearchPressListener() {
            @Override
            public void onSearchPress() {
                // The trimmed keyword goes to the class fragment only when the class page is
                // current; any other position, including the study center page, sends it to the
                // own-lesson fragment.
                String keyWord = searchView.getKeyWord().trim();
                if (currentPosition == CLASS_MCV) {
                    mFragmentClass.searchMcvByKey(keyWord);
                } else {
                    mFragmentMine.searchMcvByKey(keyWord);
                }
            }

            @Override
            public void onCancelSearch() {
                // Cancelling clears both fragments' keywords, then toggles from the search bar
                // back to the tab header.
                clearKeyWord();
                showSearchDialog();
            }
        });
        mLlSearch.addView(searchView);
    }

    /**
     * Posts the user id to the rank endpoint. A failure shows a toast only while the fragment is
     * attached, and success parses the response only when its code is 1.
     */
    private void getUserRankAndExp() {
        RequestParams mParams = new RequestParams();
        mParams.put(USER_ID, GlobalVariables.getCurrentUserInfo().getUserId());
        HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, UrlFactoryEx.getUserRank(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void fail(String result) {
                if (!CommonUtils.isFragmentDetached(StudyCenterHomeFragment.this)) {
                    ToastUtil.showShort(getActivity(), "获取数据失败");
                }
            }

            @Override
            public void success(String result) {
                if (!CommonUtils.isFragmentDetached(StudyCenterHomeFragment.this)) {
                    int code = CommonJsonParse.getRequestCode(result, "code");
                    if (code == 1) {
                        parsejson(result);
                    }
                }
            }
        });
    }

    /**
     * Expects data.levelInfo, data.levelList and data.honorList. A missing data object or
     * levelInfo array throws inside the try and is caught and printed; isReceiveMedal is then
     * skipped, so no dialog appears.
     */
    private void parsejson(String result) {
        Gson gson = new Gson();
        mUserInfos.clear();
        try {
            JSONObject jsonObject = new JSONObject(result);

            JSONObject json = jsonObject.optJSONObject("data");
            JSONArray levelInfo = json.optJSONArray("levelInfo");
            JSONArray honorList = json.optJSONArray("honorList");
            JSONArray levelList = json.optJSONArray("levelList");

            parseData(gson, levelInfo);
            isReceiveMedal(gson, levelList, honorList);
        } catch (Exception exr) {
            exr.printStackTrace();
        }
    }

    /**
     * Each entry is parsed with Gson into UserLevelInfo; an entry that cannot be read as a JSON
     * object is printed and skipped, and the rest are still added.
     */
    private void parseData(Gson gson, JSONArray levelInfo) {
        int len = levelInfo.length();
        for (int i = 0; i < len; i++) {
            try {
                JSONObject mJSONObject = levelInfo.getJSONObject(i);
                UserLevelInfo userLevelInfo = gson.fromJson(mJSONObject.toString(), UserLevelInfo.class);
                mUserInfos.add(userLevelInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Traced case by case: when levels and honors are both present, or only levels, the data goes
     * to parseLevelList, which shows the level dialog and leaves honors to its button. Honors
     * alone go straight to parseHornor, and when both are empty or null nothing happens.
     */
    private void isReceiveMedal(Gson gson, JSONArray levelList, JSONArray honorList) {
        if (((levelList != null) && (levelList.length() != 0)) || ((honorList != null) && (honorList.length() != 0))) {
            if (((levelList == null) || (levelList.length() == 0)) || ((honorList != null) && (honorList.length() != 0))) {
                if (((levelList != null) && (levelList.length() != 0)) || ((honorList == null) || (honorList.length() == 0))) {//既有升级又有荣誉
                    parseLevelList(gson, levelList, honorList);
                } else {//只获得勋章
                    parseHornor(gson, honorList);
                }
            } else {//只获得升级
                parseLevelList(gson, levelList, honorList);
            }
        }
    }

    /**
     * Called only with a non-empty levelList. showLevelDialog runs once, with all parsed entries.
     */
    private void parseLevelList(Gson gson, JSONArray levelList, JSONArray honorList) {
        // Entries that fail to read as JSON objects are skipped, so the model list can be shorter
        // than levelList.
        List<LevelModel> mLevelModels = new ArrayList<LevelModel>();
        int len = levelList.length();
        for (int j = 0; j < len; j++) {
            try {
                JSONObject mJSONObject = levelList.getJSONObject(j);
                LevelModel levelModel = gson.fromJson(mJSONObject.toString(), LevelModel.class);
                mLevelModels.add(levelModel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        showLevelDialog(gson, mLevelModels, honorList);
    }

    /**
     * The message is built from the first and last entries. For levels 3, 4 and 5 it reads from
     * LV2 to the title of level 5, and a single level 5 entry reads from LV4. The displayed level
     * value and the name also come from the last entry. An empty list returns without a dialog.
     */
    private void showLevelDialog(final Gson gson, List<LevelModel> mLevelModels, final JSONArray honorList) {
        if ((mLevelModels == null) || (mLevelModels.size() == 0)) {
            return;
        }
        final WishlevelDialog dialog = new WishlevelDialog(getActivity());
        String fromLevel, toLevel;
        StringBuilder bf = new StringBuilder();
        int size = mLevelModels.size();
        LevelModel levelbean = mLevelModels.get(size - 1);
        if (size == 1) {
            fromLevel = "LV" + (levelbean.getLevel() - 1);
            toLevel = levelbean.getTitle();
        } else {
            // 连升多级时从第一级之前的等级算起
            fromLevel = "LV" + (mLevelModels.get(0).getLevel() - 1);
            toLevel = levelbean.getTitle();
        }
        String name = levelbean.getName();
        bf.append("您的等级已由")
                .append(fromLevel)
                .append("升级到")
                .append(toLevel)
                .append("，\n")
                .append("称号为")
                .append(name);
        SpannableStringBuilder ssb = new SpannableStringBuilder(bf);
        // Each highlight starts at the first place its text appears in the message, so the spans
        // rely on indexOf finding the intended piece.
        int textStartIndex = bf.indexOf(fromLevel);
        int textEndIndex = textStartIndex + fromLevel.length();
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#297fdf")), textStartIndex, textEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        textStartIndex = bf.indexOf(toLevel);
        textEndIndex = textStartIndex + toLevel.length();
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#297fdf")), textStartIndex, textEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        textStartIndex = bf.indexOf(name);
        // The name span runs to the end of the message because the name is appended last.
        textEndIndex = bf.length();
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#297fdf")), textStartIndex, textEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        dialog.setTvLevel(ssb);


        dialog.setTvLevelValue(levelbean.getLevel() + "");
        // Honors are handled only once the user acknowledges the level dialog, so the medal
        // screens follow the level-up message instead of opening alongside it.
        dialog.setWishlevel("我知道了", new WishlevelDialog.OnWishlevelClickListener() {
            @Override
            public void onWishlevelClick(View view) {
                parseHornor(gson, honorList);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Each honor entry replaces mHornorModel and opens its own medal screen at once, so three
     * entries start three screens in order, and the field ends up holding the last one.
     */
    private void parseHornor(Gson gson, JSONArray honorList) {
        if (honorList == null) {
            return;
        }
        int len = honorList.length();
        for (int i = 0; i < len; i++) {
            try {
                JSONObject mJSONObject = honorList.getJSONObject(i);
                mHornorModel = gson.fromJson(mJSONObject.toString(), HornorModel.class);
                if (mHornorModel != null) {
                    showDialog();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the medal screen for whatever mHornorModel holds at the time of the call.
     */
    private void showDialog() {
        ObtainMedalDialogActivity.start(getActivity(), mHornorModel);
    }

    /**
     * The two lesson tabs clear both search keywords when selected, while the study center tab
     * keeps them.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.headtab1) {
            mViewPager.setCurrentItem(CLASS_MCV);
            mVRight.setVisibility(View.GONE);
            clearKeyWord();
        } else if (v.getId() == R.id.headtab2) {
            mViewPager.setCurrentItem(MINE_MCV);
            mVRight.setVisibility(View.GONE);
            clearKeyWord();
        } else if (v.getId() == R.id.headtab3) {
            mViewPager.setCurrentItem(MCV_CENTER);
            mVRight.setVisibility(View.GONE);
        } else if (v.getId() == R.id.rightImg) {
            // An isreg value of 2 gets the tourist dialog, whose button finishes the host
            // activity; any other value opens MineFragmentShell and passes on the tourist flag.
            if (GlobalVariables.getCurrentUserInfo().getIsreg() == 2) {
                XrxDialogUtil.createTouristDialog(getActivity(), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        getActivity().finish();
                    }
                }).show();
            } else {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MineFragmentShell.class);
                intent.putExtra("isFromTourist", mIsFromTourist);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.v_right) {
            showSearchDialog();
        }
    }

    /**
     * 清除搜索关键字
     */
    private void clearKeyWord() {
        // Both fragments are cleared whichever page is current.
        mFragmentClass.clearSearchKey();
        mFragmentMine.clearSearchKey();
    }

    // 切换搜索栏与标签栏的显示
    private void showSearchDialog() {

        // Each call flips which of the search bar and the tab header is visible, so exactly one is
        // shown as long as that held before the call.
        if (mLlSearch.getVisibility() == View.VISIBLE) {
            mLlSearch.setVisibility(View.GONE);
            mRlTabHead.setVisibility(View.VISIBLE);
        } else {
            mLlSearch.setVisibility(View.VISIBLE);
            mRlTabHead.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Resets all three tabs to the unselected blue look, then marks the selected one. The
     * own-lesson tab uses a middle shape while the study center tab is visible and a right-rounded
     * shape when it is the last tab.
     */
    @Override
    public void onPageSelected(int position) {
        // onSearchPress reads currentPosition to decide which fragment gets the keyword.
        currentPosition = position;
        mHeadTab1.setBackgroundResource(R.drawable.left_half_round_blue_button);
        mHeadTab2.setBackgroundResource(mHeadTab3.getVisibility() == View.VISIBLE ? R.drawable.middle_half_round_blue_button : R.drawable.right_half_round_blue_button);
        mHeadTab3.setBackgroundResource(R.drawable.right_half_round_blue_button);
        mHeadTab1.setTextColor(Color.WHITE);
        mHeadTab2.setTextColor(Color.WHITE);
        mHeadTab3.setTextColor(Color.WHITE);
        switch (position) {
            case CLASS_MCV:
                mHeadTab1.setBackgroundResource(R.drawable.left_half_round_white_button);
                mHeadTab1.setTextColor(getResources().getColor(R.color.head_bg_color));
                break;
            case MINE_MCV:
                mHeadTab2.setBackgroundResource(mHeadTab3.getVisibility() == View.VISIBLE ? R.drawable.middle_half_round_white_button : R.drawable.right_half_round_white_button);
                mHeadTab2.setTextColor(getResources().getColor(R.color.head_bg_color));
                break;
            case MCV_CENTER:
                mHeadTab3.setBackgroundResource(R.drawable.right_half_round_white_button);
                mHeadTab3.setTextColor(getResources().getColor(R.color.head_bg_color));
                break;
        }
    }

    /**
     * Reads fragmentList directly, so any change to the list must be followed by
     * notifyDataSetChanged before the pager sees it.
     */
    private class ViewPageAdapter extends FragmentStatePagerAdapter {

        ViewPageAdapter(FragmentManager fm) {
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

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        /**
         * This is what lets the add and remove in setStudyCenterVisible show up in the pager.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;// 解决notifyDataSetChanged()不刷新页面的问题
        }

        /**
         * Returning null means no saved page states are kept for the adapter to restore.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

    }

    /**
     * Returns true only for the two ids it acts on; every other id is reported as unhandled.
     */
    @Override
    public boolean handleMessage(Context context, int msgId, Object msgParams) {
        boolean handled = true;
        switch (msgId) {
            case 1000000: { // 地区限制信息
                // The parameter carries the area constraint flag. The study center shows only when
                // the area is not constrained and the module status was not -100.
                isStudyCenterVisible = !((Boolean) msgParams);
                setStudyCenterVisible(isStudyCenterVisible && !isStudyCenterModuleClosed);
            }
            break;
            case 4225: // 推送"去看看"：MainFragmentShell在微课页已显示时转来
                // Clearing the flag first keeps onViewStateRestored from repeating the switch.
                IniUtils.putBoolean("tostudycenter2", false);
                onClick(mHeadTab3);
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * With no current user the page is hidden. Otherwise the cached flag for the school shows or
     * hides it at once, treating a missing cache entry as constrained (hidden), and the server
     * answer then updates the cache and is broadcast.
     */
    private void getAreaConstrain() {
        if (GlobalVariables.getCurrentUserInfo() == null) {
            setStudyCenterVisible(false);
        } else {
            setStudyCenterVisible(!IniUtils.getBoolean("isAreaConstrain" + GlobalVariables.getCurrentUserInfo().getSchoolId(), true));
            RequestParams params = new RequestParams();
            params.put("schoolid", GlobalVariables.getCurrentUserInfo().getSchoolId());
            HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getAreaConstrain(), new
                    HomeworkHttpHandler.HttpCallBack() {
                        @Override
                        public void success(String result) {
                            if (!CommonUtils.isFragmentDetached(StudyCenterHomeFragment.this)) {
                                int code = CommonJsonParse.getRequestCode(result);
                                if (code == 1) {
                                    String value = CommonJsonParse.getObjectValue("data", result);
                                    // Any non-empty data value other than the literal text null
                                    // counts as constrained.
                                    boolean isAreaConstrain = true;
                                    if (StringUtils.isEmpty(value) || TextUtils.equals("null", value)) {
                                        isAreaConstrain = false;
                                    }
                                    IniUtils.putBoolean("isAreaConstrain" + GlobalVariables
                                            .getCurrentUserInfo().getSchoolId(), isAreaConstrain);
                                    // Broadcast under id 1000000, the id handleMessage uses to set
                                    // isStudyCenterVisible and apply it together with the module
                                    // status.
                                    AppModule.instace().broadcast(getActivity(), 1000000, isAreaConstrain);
                                }
                            }
                        }

                        @Override
                        public void fail(String result) {
                        }

                    });
        }
    }

    /*
     * 设置学习中心是否显示
     * */
    private void setStudyCenterVisible(boolean isVisible) {
        // When the number of tabs changes, the current page decides whether the own-lesson tab
        // gets the selected or the unselected shape.
        int position = mViewPager.getCurrentItem();
        boolean isHeadTab2Selected = (position == MINE_MCV);
        if (isVisible) {
            mHeadTab3.setVisibility(View.VISIBLE);
            dividerMineAndStudyCenter.setVisibility(View.VISIBLE);
            mHeadTab2.setBackgroundResource(isHeadTab2Selected ? R.drawable.middle_half_round_white_button : R.drawable.middle_half_round_blue_button);
            if (fragmentList != null) {
                boolean exist = false;
                for (Fragment fragment : fragmentList) {
                    if (fragment instanceof StudyCenterCenterFragment) {
                        exist = true;
                        break;
                    }
                }
                // 如果存在学习中心，则不再重复添加
                if (exist) {
                    // Returning here skips notifyDataSetChanged, because the list has not changed.
                    return;
                }
                fragmentList.add(new StudyCenterCenterFragment());
                mViewPageAdapter.notifyDataSetChanged();
            }
        } else {
            mHeadTab3.setVisibility(View.GONE);
            dividerMineAndStudyCenter.setVisibility(View.GONE);
            mHeadTab2.setBackgroundResource(isHeadTab2Selected ? R.drawable.right_half_round_white_button : R.drawable.right_half_round_blue_button);
            if (!CommonUtils.isEmpty(fragmentList)) {
                for (Fragment fragment : fragmentList) {
                    if (fragment instanceof StudyCenterCenterFragment) {
                        // The loop breaks right after the removal, so the for-each iterator never
                        // advances over the changed list, which would throw.
                        fragmentList.remove(fragment);
                        mViewPageAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    /*
     * 查询学习中心模块（moduleid=8）状态，返回 -100 时隐藏学习中心
     */
    private void requestStudyCenterShow() {
        // The module and area results can arrive in either order, and each reads the other's flag.
        // This callback shows the page only if the area result already allowed it, and
        // handleMessage shows it only if this one did not report -100, so whichever finishes last
        // applies both conditions.
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("moduleid", String.valueOf(8));
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.checkModuleStatus(), new
                HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String result) {
                        if (!CommonUtils.isFragmentDetached(StudyCenterHomeFragment.this)) {
                            int code = CommonJsonParse.getRequestCode(result);
                            isStudyCenterModuleClosed = (code == -100);
                            if (code == -100) {
                                setStudyCenterVisible(false);
                            } else if (isStudyCenterVisible) {
                                setStudyCenterVisible(true);
                            }
                        }
                    }

                    @Override
                    public void fail(String result) {
                        if (CommonUtils.isFragmentDetached(StudyCenterHomeFragment.this)) {
                        }
                    }

                });
    }

    @Override
    public void onDestroy() {
        // The EventBus registration made in onCreateView is released only when the fragment itself
        // is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
