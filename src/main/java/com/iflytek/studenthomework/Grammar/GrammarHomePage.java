/*
 * Runs the study-plan home screen as a fragment with two swipeable list pages: class plans at
 * index 0 and "@me" plans at index 1. initView builds both pages once, and the inner adapter
 * serves them to the ViewPager. Header tab taps and page swipes both end in showSelectSubName,
 * which restores each page's own subject choice and search-bar state from two maps keyed by page
 * index. Typed search text goes out on the EventBus as an event specific to the current page. A
 * subject popup, filled by the presenter callback on first use, writes the chosen bank code into
 * the current page's list fragment and reloads it. On first creation the fragment also fetches the
 * user's rank and shows level-up and medal screens.
 */
package com.iflytek.studenthomework.Grammar;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.dialogs.WishlevelDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.expandmedalmodel.HornorModel;
import com.iflytek.commonlibrary.expandmedalmodel.LevelModel;
import com.iflytek.commonlibrary.expandmedalmodel.ObtainMedalDialogActivity;
import com.iflytek.commonlibrary.expandmedalmodel.UserLevelInfo;
import com.iflytek.commonlibrary.expandmedalmodel.UserRankModel;
import com.iflytek.commonlibrary.expandmedalmodel.myUtil.StringUtil;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.ScreenUtil;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.commonlibrary.views.ViewPagerCompat;
import com.iflytek.commonlibrary.views.easyrecyclerview.EasyRecyclerView;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.Grammar.adapter.SubjectAdapter;
import com.iflytek.studenthomework.Grammar.event.SearchAtMeCoursewareEvent;
import com.iflytek.studenthomework.Grammar.event.SearchClassCoursewareEvent;
import com.iflytek.studenthomework.Grammar.iview.IListBanksByUserIdView;
import com.iflytek.studenthomework.Grammar.model.ListBanksByUserIdModel;
import com.iflytek.studenthomework.Grammar.model.SubjectModel;
import com.iflytek.studenthomework.Grammar.presenter.ListBanksByUserIdPresenter;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.xrx.xeventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学案首页
 *
 */
public class GrammarHomePage extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener, IListBanksByUserIdView {

    private LinearLayout ll_head_left;
    private ImageView iv_search_sub;
    private ViewPagerCompat view_pager;
    private EditText mSearchContentEt;
    private TextView classMaterial;
    private TextView mCancelSearchTv;
    private View searchBar;
    private View commonHeader;
    private ImageView mSearchIconImg;
    private ImageView mDeleteTextImg;
    private ImageView mDelete;
    private EditText mEtSearch;
    private TextView myMaterial;
    private TextView tv_sub_name;
    private ImageView mDownListImg;
    private ImageView mSearchImg;
    /**
     * Page index asked for by a header tab tap; changePage reads it and moves the pager only for
     * COURSEWARE_CLASS_INDEX or COURSEWARE_AT_ME.
     */
    private int type;
    /**
     * Page fragments in pager order; a fragment's index here is the page index used by the
     * constants, both maps and the adapter, so the class page must be added first.
     */
    private ArrayList<CoursewareCommonListFragment> fragmentList = new ArrayList<>();
    private static final int COURSEWARE_CLASS_INDEX = 0;//班级教学学案
    private static final int COURSEWARE_AT_ME = 1;//@我的学案
    private View mRootView;
    private View ll_search_open;
    private View ll_search_close;
    /**
     * Guards onActivityCreated so views, listeners and the rank request are set up once per
     * fragment instance, even when onCreateView hands back the cached root view.
     */
    private Boolean isLogin = false;
    /**
     * Filled from the exgUserVo object of the rank reply by parsejson.
     */
    private UserRankModel model;
    private View open_search;
    private HornorModel hornorModel;
    private UserLevelInfo info;
    /**
     * Level entries parsed from levelInfo; cleared at the start of each parse so repeated replies
     * do not pile up.
     */
    private List<UserLevelInfo> infos = new ArrayList<>();
    private ListBanksByUserIdPresenter mListBanksByUserIdPresenter;
    /**
     * Subjects from the presenter reply; it stays null until a successful reply, and while it is
     * null the next tap on the subject area sends the request again.
     */
    private List<SubjectModel> mDataBeanList;
    /**
     * Built on the first showSubjectFilter call that has data, then reused for every later
     * opening.
     */
    private PopupWindow mSubjectFilterPopupWindow;
    /**
     * Holds the fetched subjects plus an added 全部科目 entry at position 0, so adapter positions run
     * one ahead of mDataBeanList indexes.
     */
    private SubjectAdapter mSubjectAdapter;
    private HashMap<Integer,Integer> fragmentMap = new HashMap<>();//对应ViewPager里面的Fragment，并记录各个Fragment选择项
    private HashMap<Integer,Boolean> fragmentBooleanMap = new HashMap<>();// 记录Fragment是否点击搜索
    /**
     * The SubjectModel currently flagged isSelected; each path that picks a new one first clears
     * the flag on this one, so the old row no longer shows as selected.
     */
    private SubjectModel selectedModel;
    private LoadingDialog mLoadingDialog;
    /**
     * Adapter positions last chosen on each page; 0 is the 全部科目 entry, and showSubjectFilter uses
     * them to mark the right row when the popup opens.
     */
    private int selectedClassDocPosition = 0;
    private int selectedMyDocPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and cached, so coming back to this fragment keeps its
        // views and the state set up by initView.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.grammar_download_mian,container,false);
        }

        //缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // initView needs mRootView from onCreateView, so it runs here; the rank request comes
        // after the views exist because its dialogs need the activity.
        if(!isLogin){
            initView();
            getUserRankAndExp();
            isLogin = true;
        }
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        ll_head_left = (LinearLayout) mRootView.findViewById(R.id.ll_head_left);
        iv_search_sub = (ImageView)mRootView. findViewById(R.id.iv_search_sub);
        ll_search_close = mRootView.findViewById(R.id.ll_search_close);
        tv_sub_name = (TextView) mRootView.findViewById(R.id.tv_sub_name);
        open_search = mRootView.findViewById(R.id.open_search);
        ll_search_open = mRootView.findViewById(R.id.ll_search_open);

        ll_head_left.setVisibility(View.GONE);


        // Clearing first keeps exactly two pages, class plans then @me plans, matching
        // COURSEWARE_CLASS_INDEX and COURSEWARE_AT_ME.
        fragmentList.clear();
        GrammarListFragment classMaterialFragment = GrammarListFragment.newInstance();
        fragmentList.add(classMaterialFragment);

        MyCoursewareListFragment myCoursewareListFragment =  MyCoursewareListFragment.newInstance();
        fragmentList.add(myCoursewareListFragment);

        mRootView.findViewById(R.id.ll_head_tab).setVisibility(View.VISIBLE);
        classMaterial = (TextView) mRootView.findViewById(R.id.tv_head_tab_left);
        myMaterial = (TextView) mRootView.findViewById(R.id.tv_head_tab_right);
        // 下载按钮
        mDownListImg = (ImageView) mRootView.findViewById(R.id.iv_head_right);
        mDownListImg.setImageResource(R.drawable.courseware_detail_download);

        // 搜索按钮
        mSearchImg = (ImageView) mRootView.findViewById(R.id.iv_head_right2);
        mSearchContentEt = (EditText) mRootView.findViewById(R.id.search_et);
        mCancelSearchTv = (TextView) mRootView.findViewById(R.id.tv_cancel_search);
        searchBar= mRootView.findViewById(R.id.search_bar);
        commonHeader = mRootView.findViewById(R.id.common_header);
        mDeleteTextImg = (ImageView) mRootView.findViewById(R.id.search_delete_text_img);
        mDelete = (ImageView) mRootView.findViewById(R.id.search_delete);
        mSearchIconImg = (ImageView) mRootView.findViewById(R.id.search_img);
        mEtSearch = (EditText) mRootView.findViewById(R.id.et_search);

        mSearchImg.setImageResource(R.drawable.search_img);
        mSearchImg.setOnClickListener(this);
        mCancelSearchTv.setOnClickListener(this);

        myMaterial.setText("@我的");
        classMaterial.setText("班级学案");

        // A disabled tab marks the current page; the class tab starts disabled because the pager
        // starts at index 0.
        classMaterial.setEnabled(false);
        myMaterial.setEnabled(true);

        mDownListImg.setVisibility(View.VISIBLE);
        mSearchImg.setVisibility(View.VISIBLE);
        mSearchIconImg.setVisibility(View.GONE);
        mSearchImg.setVisibility(View.GONE);
        mDownListImg.setOnClickListener(this);
        classMaterial.setOnClickListener(this);
        mDeleteTextImg.setOnClickListener(this);
        myMaterial.setOnClickListener(this);
        view_pager = (ViewPagerCompat) mRootView.findViewById(R.id.view_pager);
        // With two pages and an offscreen limit of 1, both list fragments stay alive while the
        // user swipes between them.
        view_pager.setOffscreenPageLimit(1);
        view_pager.setAdapter(new ViewPageAdapter(getChildFragmentManager()));
        view_pager.addOnPageChangeListener(this);
        view_pager.setCurrentItem(COURSEWARE_CLASS_INDEX);
        // Search key or Enter sends the text only to the list on the current page. Empty text is
        // ignored and returns false, so the key event is not marked as handled.
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                view_pager.addOnPageChangeListener(null);
                if (actionId == EditorInfo.IME_ACTION_SEARCH || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    int currentItem = view_pager.getCurrentItem();
                    String searchContent = mEtSearch.getText().toString();
                    if (!StringUtil.isEmpty(searchContent)) {

                        // 各个Fragment监听事件
                        // 0 为 班级学案     1为 @我的学案
                        if (currentItem == COURSEWARE_CLASS_INDEX) {
                            EventBus.getDefault().post(new SearchClassCoursewareEvent(searchContent));
                        } else {
                            EventBus.getDefault().post(new SearchAtMeCoursewareEvent(searchContent));
                        }

                        return true;
                    }

                }
                return false;
            }

        });

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while there is text; clearing the text from code
                // also hides it through this watcher.
                if (s != null && s.length() > 0) {
                    mDelete.setVisibility(View.VISIBLE);
                } else {
                    mDelete.setVisibility(View.GONE);
                }
            }
        });

        mRootView.findViewById(R.id.search_container).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The first tap creates the presenter and starts the request; the popup opens only
                // when the result comes back. Later taps reuse the cached mDataBeanList; while it is
                // still null (the request failed or has not returned) they request again.
                if (mListBanksByUserIdPresenter == null) {
                    mListBanksByUserIdPresenter = new ListBanksByUserIdPresenter(GrammarHomePage.this);
                }
                if (mDataBeanList == null) {
                    mListBanksByUserIdPresenter.getListBanksByUserId(GlobalVariables.getCurrentUserInfo().getUserId()
                            , GlobalVariables.getCurrentUserInfo().getUserId());
                } else {
                    showSubjectFilter();
                }
            }
        });

        open_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the search bar clears fragmentBooleanMap and then records only the
                // current page. After a page switch, showSelectSubName therefore shows the open
                // bar on that page alone.
                ll_search_open.setVisibility(View.VISIBLE);
                ll_search_close.setVisibility(View.GONE);
                CommonUtils.showKeyboard(getActivity(), mEtSearch);
                fragmentBooleanMap.clear();
                fragmentBooleanMap.put(view_pager.getCurrentItem(), true);
            }
        });

        mRootView.findViewById(R.id.cancel_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling empties the text and the map, so neither page reopens its search bar;
                // it then also resets the header search through closeSearchDialog.
                ll_search_open.setVisibility(View.GONE);
                ll_search_close.setVisibility(View.VISIBLE);
                CommonUtils.hideKeyboard(mEtSearch);
                mEtSearch.setText("");
                fragmentBooleanMap.clear();
                closeSearchDialog();
            }
        });

        mRootView.findViewById(R.id.search_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing keeps the keyboard up so the user can type a new query at once.
                CommonUtils.showKeyboard(getActivity(), mEtSearch);
                mEtSearch.setText("");
            }
        });

        // Both pages start on adapter position 0, the 全部科目 entry; showSelectSubName reads these
        // entries for pages 0 and 1.
        fragmentMap.clear();
        fragmentMap.put(0,0);
        fragmentMap.put(1,0);
        fragmentBooleanMap.clear();
    }

    @Override public void onClick(View v) {
        // Header tab taps set type before changePage. The pager move then fires onPageSelected,
        // which updates the same tab state.
        switch (v.getId()) {
            case R.id.iv_head_right2:
                showSearchDialog();
                break;
            case R.id.iv_head_right:
                clickDownList();
                break;
            case R.id.tv_head_tab_left:
                type = COURSEWARE_CLASS_INDEX;
                changePage();
                break;
            case R.id.tv_head_tab_right:
                type = COURSEWARE_AT_ME;
                changePage();
                break;
            case R.id.search_delete_text_img:
                clearSearchContent();
                break;
            case R.id.tv_cancel_search:
                closeSearchDialog();
                break;
        }
    }

    private void clearSearchContent() {
        mSearchContentEt.setText(null);
    }

    /**
     * Swaps the header search bar back to the common header, hides the keyboard and clears the
     * header text.
     */
    private void closeSearchDialog() {
        searchBar.setVisibility(View.GONE);
        commonHeader.setVisibility(View.VISIBLE);
        CommonUtils.hideKeyboard(mSearchContentEt);
        clearSearchContent();
        // Posts an empty query on both events, so listeners of either page get an empty search
        // string when the header search closes.
        EventBus.getDefault().post(new SearchClassCoursewareEvent(""));
        EventBus.getDefault().post(new SearchAtMeCoursewareEvent(""));
        view_pager.setLeftRightSrollerEnable(true);
    }


    /**
     * Shows the header search bar in place of the common header and opens the keyboard on it,
     * without changing the page.
     */
    private void showSearchDialog() {
        searchBar.setVisibility(View.VISIBLE);
        commonHeader.setVisibility(View.GONE);
        CommonUtils.showKeyboard(getActivity(), mSearchContentEt);

    }

    private void changePage() {
        // Moves the pager to the page in type and disables that page's tab; showSelectSubName then
        // restores the page's subject title and search-bar state.
        if (type == COURSEWARE_CLASS_INDEX) {
            view_pager.setCurrentItem(type);
            classMaterial.setEnabled(false);
            myMaterial.setEnabled(true);
        } else if (type == COURSEWARE_AT_ME) {
            view_pager.setCurrentItem(type);
            classMaterial.setEnabled(true);
            myMaterial.setEnabled(false);
        }
        showSelectSubName();
    }

    /**
     * 初始化获取学科名称
     */
    private void showSelectSubName() {
        // The subject title is restored only once the popup adapter exists; before the first popup
        // opens, the title is left as it is. Example: page 1 stored position 2, so the third
        // adapter row (the second fetched subject) becomes selected and its title is shown.
        int currentItem = view_pager.getCurrentItem();
        if(selectedModel != null){
            selectedModel.isSelected = false;
        }
        int pos = fragmentMap.get(currentItem);
        if(mSubjectAdapter != null){
            selectedModel = mSubjectAdapter.getItem(pos);
            selectedModel.isSelected = true;
            if(selectedModel != null && selectedModel.isSelected){
                tv_sub_name.setText(selectedModel.title);
            }
        }
        // A page shows the open search bar only if fragmentBooleanMap holds true for it; otherwise
        // the closed bar returns and the keyboard is hidden.
        Boolean aBoolean = fragmentBooleanMap.get(currentItem);
        if(aBoolean != null && aBoolean){
            ll_search_open.setVisibility(View.VISIBLE);
            ll_search_close.setVisibility(View.GONE);
        } else {
            ll_search_open.setVisibility(View.GONE);
            ll_search_close.setVisibility(View.VISIBLE);
            CommonUtils.hideKeyboard(mEtSearch);
        }
    }

    private void clickDownList() {
        // Opens the download list screen from the header download button.
        Intent intent = new Intent(getActivity(), DownLoadDocListShell.class);
        startActivity(intent);
    }


    /**
     * 请求等级经验
     */
    private void getUserRankAndExp() {
        // Sends the current user id to the rank URL. The reply is parsed only while the fragment
        // is still attached and its code field equals 1.
        RequestParams mParams = new RequestParams();
        mParams.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, UrlFactoryEx.getUserRank(), new HomeworkHttpHandler.HttpCallBack() {

            @Override
            public void fail(String result) {
                // Skipped once the fragment is detached, because showing the toast needs the
                // activity.
                if (!CommonUtils.isFragmentDetached(GrammarHomePage.this)) {
                    ToastUtil.showShort(getActivity(), "获取数据失败");
                }

            }

            @Override
            public void success(String result) {
                // 防止Fragment已经从Activity里面删除异常
                if (!CommonUtils.isFragmentDetached(GrammarHomePage.this)) {
                    int code = CommonJsonParse.getRequestCode(result, "code");

                    if (code == 1) {
                        parsejson(result);
                    }
                }
            }
        });
    }

    private void parsejson(String result) {
        // A missing field, such as a null data or exgUserVo object, throws inside the try and is
        // caught here. Nothing after the failing step runs, so no dialog appears.
        Gson gson = new Gson();
        infos.clear();

        try {
            JSONObject json = new JSONObject(result);
            JSONObject data = json.optJSONObject("data");
            JSONArray levelInfo = data.optJSONArray("levelInfo");
            JSONArray honorList = data.optJSONArray("honorList");
            JSONArray levelList = data.optJSONArray("levelList");
            JSONObject exgUserVoJson = data.optJSONObject("exgUserVo");
            model = gson.fromJson(exgUserVoJson.toString(), UserRankModel.class);
            // Level entries are stored before the level-up and medal checks run.
            parseData(gson, levelInfo);

            isReceiveMedal(gson, levelList, honorList);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void parseData(Gson gson, JSONArray levelInfo) {
        // A null levelInfo throws out to the catch in parsejson; an entry that fails to parse is
        // skipped, and the loop goes on with the rest.
        int length = levelInfo.length();
        JSONObject jsonObject = null;
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = levelInfo.getJSONObject(i);
                info = gson.fromJson(jsonObject.toString(), UserLevelInfo.class);
                infos.add(info);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 判断是否有等级和徽章
     *
     * @param gson
     * @param levelList
     * @param honorList
     */
    private void isReceiveMedal(Gson gson, JSONArray levelList, JSONArray honorList) {
        // Tracing the branches: both lists non-empty gives parseLevelList, whose dialog button
        // later parses the honors; only honors non-empty gives parseHornor directly; only levels
        // non-empty gives parseLevelList; both null or empty do nothing.
        if ((levelList != null && levelList.length() != 0) ||
            (honorList != null && honorList.length() != 0)) {
            if ((levelList == null || levelList.length() == 0) || (honorList != null && honorList.length() != 0)) {
                if ((levelList != null && levelList.length() != 0) || (honorList == null || honorList.length() == 0)) {
                    parseLevelList(gson, levelList, honorList);// 解析等级
                } else {
                    parseHornor(gson, honorList);// 解析徽章
                }
            } else {
                parseLevelList(gson, levelList, honorList);// 解析等级
            }
        }

    }

    /**
     * 解析等级
     *
     * @param gson
     * @param levelList
     * @param honorList
     */
    private void parseLevelList(Gson gson, JSONArray levelList, final JSONArray honorList) {
        // Entries that fail to parse are left out, so the dialog only sees valid LevelModel
        // objects.
        List<LevelModel> list = new ArrayList<>();
        int length = levelList.length();
        for (int i = 0; i < length; i++) {
            try {
                JSONObject jsonObject = levelList.getJSONObject(i);
                LevelModel levelModel = gson.fromJson(jsonObject.toString(), LevelModel.class);
                list.add(levelModel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        showLevelDialog(gson, list, honorList);

    }

    private void showLevelDialog(final Gson gson, List<LevelModel> list, final JSONArray honorList) {
        // With no valid level entries there is no dialog, and the honors are not parsed either,
        // since parseHornor only runs from this dialog's button.
        if ((list == null) || (list.size() == 0)) {
            return;
        }

        final WishlevelDialog dialog = new WishlevelDialog(getActivity());

        final StringBuilder levelUpSb = new StringBuilder();

        int size = list.size();
        //fromLevel是从什么等级升级;toLevel是升级到什么等级;levelTitle是等级称号
        String fromLevel;
        String toLevel;
        String levelTitle;

        // The target always comes from the last entry, and the starting level is one below the
        // first entry's level. Example: levels 3, 4 and 5 give fromLevel "LV2", with toLevel and
        // levelTitle taken from the title and name of the level-5 entry. A single entry at level 4
        // gives "LV3".
        LevelModel levelModel = list.get(size - 1);
        if (size == 1) {

            fromLevel = "LV" + (levelModel.getLevel() - 1);
            toLevel = levelModel.getTitle();
        } else {
            LevelModel levelbean = list.get(0);
            fromLevel = "LV" + (levelbean.getLevel() - 1);

            toLevel = levelModel.getTitle();
        }
        levelTitle = levelModel.getName();
        levelUpSb.append("您的等级已由").append(fromLevel).append("升级到").append(toLevel)
                .append("，\n").append("称号为").append(levelTitle);

        SpannableStringBuilder ssb = new SpannableStringBuilder(levelUpSb);

        // Each highlight span starts at the first indexOf match of its piece in the sentence, so a
        // piece that also appears earlier in the text is colored at that earlier spot.
        int fromLevelStartIndex = levelUpSb.indexOf(fromLevel);
        int fromLevelEndIndex = fromLevelStartIndex + fromLevel.length();
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#297fdf")), fromLevelStartIndex, fromLevelEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        int toLevelStartIndex = levelUpSb.indexOf(toLevel);
        int toLevelEndIndex = toLevelStartIndex + toLevel.length();
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#297fdf")), toLevelStartIndex, toLevelEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        int levelTitleStartIndex = levelUpSb.indexOf(levelTitle);
        // The title span runs to the end of the text, which always ends with levelTitle.
        int levelTitleEndIndex = levelUpSb.length();
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#297fdf")), levelTitleStartIndex, levelTitleEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        dialog.setTvLevel(ssb);
        // The big number shows the level of the last entry, the level reached.
        dialog.setTvLevelValue(String.valueOf(levelModel.getLevel()));
        // Medals are parsed only after the user taps 我知道了, so medal screens follow the level-up
        // dialog rather than open with it.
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
     * 解析徽章
     *
     * @param gson
     * @param honorList
     */
    private void parseHornor(Gson gson, JSONArray honorList) {
        JSONObject jsonObject = null;
        if (honorList == null) {
            return;
        }
        int length = honorList.length();
        // Each honor entry that parses starts its own ObtainMedalDialogActivity, so two honors
        // open two medal screens; hornorModel is replaced for each entry just before showDialog
        // reads it.
        for (int i = 0; i < length; i++) {
            try {
                jsonObject = honorList.getJSONObject(i);
                hornorModel = gson.fromJson(jsonObject.toString(), HornorModel.class);
                if (hornorModel != null) {
                    showDialog();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private void showDialog() {
        ObtainMedalDialogActivity.start(getActivity(), hornorModel);
    }

    /**
     * 获取关联学科请求开始
     */
    @Override public void onListBanksByUserIdStart() {
        // The loading dialog is created on first use and reused for later requests.
        if (mLoadingDialog == null) {
            mLoadingDialog = XrxDialogUtil.createLoadingDialog(getContext(), "正在请求，请稍后...");
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }

    }

    /**
     * 获取关联学科请求结束
     */
    @Override public void onListBanksByUserIdReturned(BaseModel baseModel) {
        // The loading dialog is cancelled before the result is checked, so it closes on failure
        // too.
        if (mLoadingDialog != null) {
            mLoadingDialog.cancel();
        }
        // On success the cast model's data becomes the cached subject list and the popup opens. On
        // failure the server message is shown and mDataBeanList stays null, so the next tap
        // retries.
        if (baseModel.isOk()) {
            ListBanksByUserIdModel model = (ListBanksByUserIdModel) baseModel;
            mDataBeanList = model.getData();
            showSubjectFilter();
        } else {
            XrxToastUtil.showErrorToast(getContext(), baseModel.getMsg());
        }
    }

    /**
     * 显示选择学科列表
     */
    private void showSubjectFilter() {
        // A null or empty subject list shows an error toast instead of a popup.
        if (mDataBeanList != null && mDataBeanList.size() > 0) {
            if (mSubjectFilterPopupWindow == null) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_popup_subject_filter, null);
                // 列表
                EasyRecyclerView easyRecyclerView = (EasyRecyclerView) view.findViewById(R.id.recycler_view);
                easyRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

                // popupWindow
                mSubjectFilterPopupWindow = new PopupWindow(getContext());
                mSubjectFilterPopupWindow.setContentView(view);
                mSubjectFilterPopupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
                mSubjectFilterPopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
                // A background drawable together with outside touch and focus lets a tap outside
                // the popup, or Back, dismiss it.
                mSubjectFilterPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                mSubjectFilterPopupWindow.setOutsideTouchable(true);
                mSubjectFilterPopupWindow.setFocusable(true);

                // adapter
                mSubjectAdapter = new SubjectAdapter(getContext());
                mSubjectAdapter.addAll(mDataBeanList);
                // 增加一个默认全部
                SubjectModel model = new SubjectModel();
                model.isSelected = true;
                model.iflycode = null;
                model.title = "全部科目";
                mSubjectAdapter.add(0, model);
                easyRecyclerView.setAdapter(mSubjectAdapter);


                mSubjectAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                        // A tap stores the position for the current page in both the per-page
                        // position field and fragmentMap. It moves the selection flag, gives the
                        // page's list fragment the new bank code and name, and reloads that list.
                        int currentItem = view_pager.getCurrentItem();
                        if (selectedModel != null){
                            selectedModel.isSelected = false;
                        }
                        // 选中标识
                        if (currentItem == COURSEWARE_CLASS_INDEX) {
                            selectedClassDocPosition = position;
                        } else {
                            selectedMyDocPosition = position;
                        }
                        selectedModel = mSubjectAdapter.getItem(position);
                        selectedModel.isSelected = true;

                        CoursewareCommonListFragment listFragment = fragmentList.get(currentItem);
                        listFragment.setBankCode(selectedModel.iflycode);
                        listFragment.setBankName(selectedModel.title);
                        tv_sub_name.setText(selectedModel.title);
                        // Setting the page number to 1 before getRequest makes the list reload
                        // from its first page for the new subject.
                        listFragment.mCurrentPageNum = 1;
                        listFragment.getRequest();
                        mSubjectAdapter.notifyDataSetChanged();
                        mSubjectFilterPopupWindow.dismiss();
                        // showSelectSubName reads this entry to restore the subject title when the
                        // user comes back to this page.
                        fragmentMap.put(currentItem,position);
                        mRootView.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
                    }
                });
            }

            // Each opening re-marks the row stored for the current page, so the two pages can show
            // different selections in the shared adapter.
            int currentItem = view_pager.getCurrentItem();
            if (selectedModel != null) {
                selectedModel.isSelected = false;
            }
            // 选中标识
            if (currentItem == COURSEWARE_CLASS_INDEX) {
                selectedModel = mSubjectAdapter.getItem(selectedClassDocPosition);
            } else {
                selectedModel = mSubjectAdapter.getItem(selectedMyDocPosition);
            }
            selectedModel.isSelected = true;
            mSubjectAdapter.notifyDataSetChanged();
            // On API 24 and above the popup is placed at a y offset equal to ll_search_close's
            // measured height plus the status bar height; below that it drops down directly under
            // ll_search_close.
            if (Build.VERSION.SDK_INT >= 24){
                mSubjectFilterPopupWindow.showAtLocation(ll_search_close,Gravity.NO_GRAVITY,0,ll_search_close.getMeasuredHeight()+ ScreenUtil.getStatusBarHeight(getContext()));
            } else {
                mSubjectFilterPopupWindow.showAsDropDown(ll_search_close);
                mRootView.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
            }
        } else {
            XrxToastUtil.showErrorToast(getContext(), "没有获取学科类型");
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swipes mirror the tab taps: the tab of the shown page is disabled and its subject and
        // search state are restored.
        switch (position) {
            case COURSEWARE_CLASS_INDEX:
                classMaterial.setEnabled(false);
                myMaterial.setEnabled(true);
                showSelectSubName();
                break;
            case COURSEWARE_AT_ME:
                classMaterial.setEnabled(true);
                myMaterial.setEnabled(false);
                showSelectSubName();
                break;
            default:
                break;

        }
    }

    /**
     * Serves the prebuilt fragments from fragmentList by position, so page index, list index and
     * the index constants all match.
     */
    public class ViewPageAdapter extends FragmentStatePagerAdapter {

        public ViewPageAdapter(FragmentManager fm) {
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

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every page makes a notifyDataSetChanged rebuild all
            // pages rather than keep the current ones.
            return POSITION_NONE;
        }

        @Override
        public Parcelable saveState() {
            // Returning null saves no adapter state, so after a restore the pages come from
            // getItem again.
            return null;
        }
    }
}
