/*
 * Shows one homework's students in four swipeable pages, one per submission group, under a row of
 * four tabs that show each group's count. onCreateView reads the work id, title and type from the
 * launching intent, wires the tabs and pager, then fetches the student list. The response is
 * parsed into mList, whose first four sublists feed both the pages and the tab counts. MyHandler
 * turns load start and finish into loading-view changes and re-fetches on request, while
 * handleMessage records per-student upload states in mUpLoadKeys and rebuilds the pages so they
 * can show them.
 */
package com.iflytek.studenthomework.checkhomework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.StudentListItemInfo;
import com.iflytek.commonlibrary.module.checkwork.uploadlist.HomeworkStudentUploadShell;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.commonlibrary.baseactivity.BaseViewWrapperEx;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.studenthomework.utils.jsonparse.JsonParse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class NewStudentListActor extends BaseViewWrapperEx implements ViewPager.OnPageChangeListener {

    /**
     * REFRESH_DATA_MSG is public so code holding mMyHandler, which is passed to every page, can
     * ask for a re-fetch.
     */
    private static final int START_LOAD_MSG = 1;
    private static final int FINISH_LOAD_MSG = 2;
    public static final int REFRESH_DATA_MSG = 3;
    private static final int REFRESH_LIST = 4;

    private Context mContext;

    private String mCurrWorkID;
    private String mCurrTitle;

    private ViewPager mViewPager;
    private MyViewPageAdapter mPagerAdapter;

    private MyHandler mMyHandler;
    private LoadingView mLoadingView;

    private boolean mIsRefresh = false;
    private int mType;

    /**
     * Maps a student item key to its last upload event code (1047 uploading, 1048 failed). It
     * stays null until the first upload event, so pages built before then receive null.
     */
    public HashMap<String, Integer> mUpLoadKeys = null;

    /**
     * One sublist per page, in tab order: on time, late, not submitted, correction.
     * refreshPagerTitle reads indexes 0 to 3, so the parse must yield at least four sublists.
     */
    private List<List<StudentListItemInfo>> mList = new ArrayList<List<StudentListItemInfo>>();


    ArrayList<StudentListItemInfo.HomeWorkStatus> status = new ArrayList<StudentListItemInfo.HomeWorkStatus>() {
        private static final long serialVersionUID = 1L;

        {
            add(StudentListItemInfo.HomeWorkStatus.marked);
            add(StudentListItemInfo.HomeWorkStatus.marking);

            add(StudentListItemInfo.HomeWorkStatus.uncommit);

            add(StudentListItemInfo.HomeWorkStatus.uncorrect);
            add(StudentListItemInfo.HomeWorkStatus.markedcorrect);

        }
    };

    public NewStudentListActor(Context context, int shellId) {
        super(context, shellId);
        mContext = context;
    }

    /**
     * initView must run before httpRequest, because it creates mMyHandler, which httpRequest uses
     * at once.
     */
    @Override
    public void onCreateView() {
        initHead();
        initView();
        httpRequest();
    }

    /**
     * A missing "title" shows as the text "null" through the string concatenation; a missing
     * "type" defaults to 0 and is passed to every page.
     */
    private void initHead() {
        Intent intent = getIntent();
        mCurrWorkID = intent.getStringExtra("workid");
        mCurrTitle = intent.getStringExtra("title");
        mType = intent.getIntExtra("type", 0);

        TextView title = (TextView) findViewById(R.id.center_title);
        findViewById(R.id.fh).setOnClickListener(this);
        Button finish = (Button) findViewById(R.id.finish);
        finish.setText("上传列表");
        finish.setOnClickListener(this);
        title.setText("" + mCurrTitle);
    }

    /**
     * The page listener keeps the tab highlight in step when the user swipes instead of tapping a
     * tab.
     */
    private void initView() {
        setOnClickListener(R.id.fh);
        setOnClickListener(R.id.ontimetxt_ll);
        setOnClickListener(R.id.untimetxt_ll);
        setOnClickListener(R.id.notimetxt_ll);
        setOnClickListener(R.id.correcttxt_ll);

        mViewPager = (ViewPager) findViewById(R.id.hwstulist_vpager);
        mMyHandler = new MyHandler();
        mViewPager.addOnPageChangeListener(this);

        loadPagerTitle(0);

        mLoadingView = (LoadingView) findViewById(R.id.loadview);
        mLoadingView.loadView();


    }

    /**
     * Gives one tab white text on the darker background and resets the other three. Indexes 0 to 2
     * pick their own tab; any other value, including 3, selects the correction tab.
     */
    private void loadPagerTitle(int index) {
        if (index == 0) {
            setLayoutColor(R.id.ontimetxt_tv, "#ffffff", R.id.ontimetxt_ll, "#A6C5E4");

            setLayoutColor(R.id.untimetxt_tv, "#59718D", R.id.untimetxt_ll, "#EEF6FE");
            setLayoutColor(R.id.notimetxt_tv, "#59718D", R.id.notimetxt_ll, "#EEF6FE");
            setLayoutColor(R.id.correcttxt_tv, "#59718D", R.id.correcttxt_ll, "#EEF6FE");
        } else if (1 == index) {
            setLayoutColor(R.id.ontimetxt_tv, "#59718D", R.id.ontimetxt_ll, "#EEF6FE");
            setLayoutColor(R.id.untimetxt_tv, "#ffffff", R.id.untimetxt_ll, "#A6C5E4");

            setLayoutColor(R.id.notimetxt_tv, "#59718D", R.id.notimetxt_ll, "#EEF6FE");
            setLayoutColor(R.id.correcttxt_tv, "#59718D", R.id.correcttxt_ll, "#EEF6FE");
        } else if (2 == index) {
            setLayoutColor(R.id.ontimetxt_tv, "#59718D", R.id.ontimetxt_ll, "#EEF6FE");
            setLayoutColor(R.id.untimetxt_tv, "#59718D", R.id.untimetxt_ll, "#EEF6FE");

            setLayoutColor(R.id.notimetxt_tv, "#ffffff", R.id.notimetxt_ll, "#A6C5E4");
            setLayoutColor(R.id.correcttxt_tv, "#59718D", R.id.correcttxt_ll, "#EEF6FE");
        } else {
            setLayoutColor(R.id.ontimetxt_tv, "#59718D", R.id.ontimetxt_ll, "#EEF6FE");
            setLayoutColor(R.id.untimetxt_tv, "#59718D", R.id.untimetxt_ll, "#EEF6FE");
            setLayoutColor(R.id.notimetxt_tv, "#59718D", R.id.notimetxt_ll, "#EEF6FE");

            setLayoutColor(R.id.correcttxt_tv, "#ffffff", R.id.correcttxt_ll, "#A6C5E4");

        }
    }

    private void setLayoutColor(int txtresId, String txtcolor, int llresId, String llcolor) {
        TextView tv = (TextView) findViewById(txtresId);
        tv.setTextColor(Color.parseColor(txtcolor));
        findViewById(llresId).setBackgroundColor(Color.parseColor(llcolor));
    }

    @Override
    public int getLayoutId() {
        return R.layout.homework_studentlist_layout;
    }


    private void httpRequest() {
        mMyHandler.sendEmptyMessage(START_LOAD_MSG);
        RequestParams params = new RequestParams();
        params.put("workid", mCurrWorkID);
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getCheckStudentList(), new HomeworkHttpHandler.HttpCallBack() {

            @Override
            public void success(String result) {
                // The callback can arrive after the screen has closed, and returning early keeps
                // it from touching a destroyed activity's views.
                if (mContext instanceof Activity && CommonUtils.isActivityDestroyed((Activity) mContext)) {
                    return;
                }
                // Loading stops before the result code is checked. A code other than 1 keeps the
                // old mList and only shows a toast.
                mMyHandler.sendEmptyMessage(FINISH_LOAD_MSG);
                if (CommonJsonParse.getRequestCode(result) != 1) {
                    ToastUtil.showShort(mContext, "数据获取失败，请稍后再试");
                } else {
                    if (mList != null) {
                        mList.clear();
                    }
                    httpRequestSuccess(result);
                }
            }

            @Override
            public void fail(String result) {
                if (mContext instanceof Activity && CommonUtils.isActivityDestroyed((Activity) mContext)) {
                    return;
                }
                // On failure the loading ends, but no message is shown and the old lists remain.
                mMyHandler.sendEmptyMessage(FINISH_LOAD_MSG);
            }
        });
    }

    /**
     * The on-time count is the length of the raw "ontimeendlist" array, not a sublist size. If
     * that array is missing, the exception is printed and mCompletedCount keeps its previous
     * value. The adapter is created on the first successful load and only notified after that.
     */
    private void httpRequestSuccess(String result) {
        JsonParse.parseCheckStudentList(mList, result);
        try {
            JSONArray ontimeendarray = new JSONObject(result).getJSONArray("ontimeendlist");
            mCompletedCount = ontimeendarray.length();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mPagerAdapter != null) {
            mPagerAdapter.notifyDataSetChanged();
        } else {
            mPagerAdapter = new MyViewPageAdapter();
            mViewPager.setAdapter(mPagerAdapter);
        }
        refreshPagerTitle();
    }

    private int mCompletedCount = 0;

    /**
     * Each tab shows its label and count on two lines. For example, 3 entries in "ontimeendlist"
     * and 10 students in the first sublist give "按时提交\n3/10"; the other tabs show only their
     * sublist size.
     */
    private void refreshPagerTitle() {
        TextView ontimetv = (TextView) findViewById(R.id.ontimetxt_tv);
        TextView untimetv = (TextView) findViewById(R.id.untimetxt_tv);
        TextView notimetv = (TextView) findViewById(R.id.notimetxt_tv);
        TextView correcttv = (TextView) findViewById(R.id.correcttxt_tv);

        ontimetv.setText("按时提交\n" + mCompletedCount + "/" + mList.get(0).size());
        untimetv.setText("迟提交\n" + mList.get(1).size());
        notimetv.setText("未提交\n" + mList.get(2).size());
        correcttv.setText("订正\n" + mList.get(3).size());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fh:
                ((Activity) getContext()).finish();
                break;
            case R.id.finish:
                //上传列表
                Intent intent = new Intent(getContext(), HomeworkStudentUploadShell.class);
                intent.putExtra("workid", mCurrWorkID);
                startActivity(intent);
                break;
            // Tapping a tab highlights it and moves the pager. If the page changes, onPageSelected
            // then applies the same highlight again.
            case R.id.ontimetxt_ll:
                loadPagerTitle(0);
                mViewPager.setCurrentItem(0);
                break;
            case R.id.untimetxt_ll:
                loadPagerTitle(1);
                mViewPager.setCurrentItem(1);
                break;
            case R.id.notimetxt_ll:
                loadPagerTitle(2);
                mViewPager.setCurrentItem(2);
                break;
            case R.id.correcttxt_ll:
                loadPagerTitle(3);
                mViewPager.setCurrentItem(3);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadView() {

    }

    @Override
    public void onCloseView() {
    }

    @Override
    public void onReleaseView() {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        loadPagerTitle(arg0);

    }


    /**
     * Always returns false. Code 1047 expects the StudentListItemInfo itself and stores its key.
     * Code 1048 expects the key as the param's string form. Code 1049 drops the key and
     * re-fetches.
     */
    public boolean handleMessage(final Context context, int msgType, Object param) {
        if (mUpLoadKeys == null) {
            mUpLoadKeys = new HashMap<String, Integer>();
        }
        switch (msgType) {
            // uploading
            case 1047: {
                if (param != null && param instanceof StudentListItemInfo) {
                    mUpLoadKeys.put(((StudentListItemInfo) param).getKey(), msgType);
                    if (mPagerAdapter != null) {
                        mPagerAdapter.notifyDataSetChanged();
                    }
                }
            }
            break;

            // upload failed
            case 1048:
                if (param != null) {
                    String key = param.toString();
                    mUpLoadKeys.put(key, msgType);
                    if (mPagerAdapter != null) {
                        mPagerAdapter.notifyDataSetChanged();
                    }
                }
                break;
            // upload finished
            case 1049: {
                if (param != null) {
                    // Every "lan" is stripped so the key matches the stored one; for example,
                    // "lanA1" becomes "A1".
                    String key = param.toString().replace("lan", "");
                    if (mUpLoadKeys.containsKey(key)) {
                        mUpLoadKeys.remove(key);
                    }
                }
                //刷新界面
                httpRequest();
                break;
            }
            default:
                break;
        }
        return false;
    }


    /**
     * Bound to the Looper of the thread that called initView, so HTTP callbacks can post to it.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_LOAD_MSG:
                    if (mLoadingView != null) {
                        mLoadingView.startLoadingView();
                    }
                    break;
                case FINISH_LOAD_MSG: {
                    if (mLoadingView != null) {
                        mLoadingView.stopLoadingView();
                    }
                    // Every pager child is cast to StudentListItem, so the pager must hold only
                    // pages built by MyViewPageAdapter.
                    int fsize = mViewPager.getChildCount();
                    for (int i = 0; i < fsize; i++) {
                        ((StudentListItem) mViewPager.getChildAt(i)).finishLoad();
                    }
                }
                break;
                case REFRESH_DATA_MSG:
                    httpRequest();
                    break;
                case REFRESH_LIST: {
                    // This needs mPagerAdapter, which exists only after one successful load.
                    mPagerAdapter.notifyDataSetChanged();
                    mIsRefresh = false;
                    break;
                }
                default:
                    break;
            }
        }
    }

    class MyViewPageAdapter extends PagerAdapter {

        /**
         * POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, which is how
         * new lists and upload states reach pages already on screen.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets the shared work id, handler and type, its own sublist by position,
            // and the upload map as it is at that moment.
            StudentListItem item = new StudentListItem(mContext, mType);
            item.setData(mCurrWorkID, mMyHandler, mList.get(position));
            item.loadView(mUpLoadKeys);
            container.addView(item);
            return item;

        }

        @Override
        public int getCount() {

            // Before the first load mList is empty, so the pager builds no pages.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

}
