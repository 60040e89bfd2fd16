/*
 * Shows the current user's error-book subjects as a grid of tiles and opens a subject or the chart
 * screen in ErrorBookShell. onCreateView sets up the views and then fetches the subject list. A
 * successful reply clears and refills mErrorBookList, gives each entry a subject name and tile
 * background from its id, and then binds or refreshes the adapter that shares that list. Tapping a
 * tile starts ErrorBookShell for a result, and a RESULT_OK return triggers a fresh fetch so the
 * grid reflects changes made there.
 */
package com.iflytek.studenthomework.app.errorbook.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.app.errorbook.adapter.ErrorBookSubjectAdapter;
import com.iflytek.commonlibrary.baseactivity.BaseViewWrapperEx;
import com.iflytek.studenthomework.model.ErrorBookSubjectInfo;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.studenthomework.utils.jsonparse.ErrorBookJsonParse;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 错题本主界面显示.
 */
public class ErrorBookHomePageActor extends BaseViewWrapperEx implements View.OnClickListener, AdapterView.OnItemClickListener {
    // 科目适配器
    private ErrorBookSubjectAdapter mAdapter = null;

    // 全部题库信息列表
    private List<ErrorBookSubjectInfo> mErrorBookList;

    // 网格视图
    private GridView mGridView;

    // 加载视图
    private LoadingView mLoadingView = null;

    // 图标
    private ImageView mChart;

    /**
     * Cast to Activity to finish, to start activities for a result and to check whether the screen
     * was destroyed.
     */
    private Context mContext;

    /**
     * Instantiates a new error book home page.
     *
     * @param context
     *            the context
     * @param id
     *            the id
     */
    public ErrorBookHomePageActor(Context context, int id) {
        super(context, id);
        mContext = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.errorbook_homepage;
    }

    @Override
    public void onLoadView() {

    }

    @Override
    public void onCreateView() {
        // initView must run before getRequest because the callbacks use mLoadingView,
        // mErrorBookList and mGridView.
        initView();
        getRequest();
    }

    @Override
    public void onCloseView() {

    }

    @Override
    public void onReleaseView() {

    }

    /**
     * 初始化布局（onCreateView内调用）.
     */
    private void initView() {
        mLoadingView = (LoadingView)findViewById(R.id.loadview);
        mLoadingView.loadView();
        mErrorBookList = new ArrayList<ErrorBookSubjectInfo>();
        ((TextView)findViewById(R.id.center_title)).setText(R.string.errorbook_title);
        // The title bar is reused: the finish button is hidden and add_btn becomes the chart
        // button.
        findViewById(R.id.finish).setVisibility(View.GONE);
        findViewById(R.id.back).setOnClickListener(this);
        mChart = (ImageView)findViewById(R.id.add_btn);
        // The padding is in pixels and shrinks the chart icon inside its background.
        mChart.setPadding(20, 20, 20, 20);
        mChart.setVisibility(View.VISIBLE);
        mChart.setBackgroundResource(R.drawable.errorbook_chart);
        mChart.setOnClickListener(this);
        mGridView = (GridView)findViewById(R.id.errorbook_gv);
        mGridView.setOnItemClickListener(this);
        // The loading view stays up until either request callback stops it.
        mLoadingView.startLoadingView();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                ((Activity)mContext).finish();
                break;
            case R.id.add_btn:
                Intent intent = new Intent();
                intent.setClass(mContext, ErrorBookShell.class);
                // Flag 107 tells ErrorBookShell to open the chart screen, while 105 opens a
                // subject.
                intent.putExtra("flag", 107);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getContext(), ErrorBookShell.class);
        Bundle bundle = new Bundle();
        // position indexes mErrorBookList directly, because the adapter shows that same list in
        // the same order.
        bundle.putSerializable("SubjectInfoList", mErrorBookList.get(position));
        intent.putExtras(bundle);
        intent.putExtra("flag", 105);
        ((Activity)mContext).startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK, whatever the request code, reloads the whole subject list.
        switch (resultCode) {
            case Activity.RESULT_OK:
                getRequest();
                break;
            default:
                break;
        }
    }

    /**
     * 获取题目列表（全局题目列表） 入参：userid=xxx。
     */
    private void getRequest() {
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getErrorBookSubject(), new HomeworkHttpHandler.HttpCallBack() {

            @Override
            public void success(String result) {
                // Replies that arrive after the activity is destroyed are dropped, so no view of a
                // finished screen is touched.
                if (mContext instanceof Activity && CommonUtils.isActivityDestroyed((Activity)mContext)) {
                    return;
                }
                mLoadingView.stopLoadingView();
                int code = CommonJsonParse.getRequestCode(result);
                // On any code other than 1 the loading view stops but the grid keeps its previous
                // contents and no message is shown.
                if (code == 1) {
                    mErrorBookList.clear();
                    ErrorBookJsonParse.parseSubjectInfo(mErrorBookList, result);
                    // Names and backgrounds are set before the adapter is bound or notified, so
                    // tiles first appear already labeled.
                    if (mErrorBookList.size() > 0) {
                        setErrorBookList(mErrorBookList);
                    }
                    // The adapter is created once and keeps a reference to mErrorBookList, so
                    // later fetches only clear and refill the list and then notify.
                    if (mAdapter == null) {
                        mAdapter = new ErrorBookSubjectAdapter(getContext(), mErrorBookList,
                            R.layout.errorbook_subject_item);
                        mGridView.setAdapter(mAdapter);
                    }
                    else {
                        mAdapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void fail(String result) {
                if (mContext instanceof Activity && CommonUtils.isActivityDestroyed((Activity)mContext)) {
                    return;
                }
                mLoadingView.stopLoadingView();
            }
        });

    }

    /**
     * Sets the error book list.
     *
     * @param errorBookList
     *            the new error book list
     */
    private void setErrorBookList(List<ErrorBookSubjectInfo> errorBookList) {
        // Updates each entry in place; the list keeps its order and length.
        int size = errorBookList.size();
        for (int i = 0; i < size; i++) {
            setSubject(errorBookList.get(i));
        }
    }

    /**
     * Sets the subject.
     *
     * @param info
     *            the new subject
     */
    private void setSubject(ErrorBookSubjectInfo info) {
        // Several ids map to one subject. For example, id 2, 11 or 23 all become 数学 with the
        // shuxue background. 思品, 政治 and 品德 share the zhengzhi background, 科学 reuses the huaxue
        // one, and any unlisted id becomes 其它.
        switch (info.getId()) {
            case 1:
            case 10:
            case 24:
                info.setSubject("语文");
                info.setBackground(R.drawable.errorbook_item_yuwen);
                break;
            case 2:
            case 11:
            case 23:
                info.setSubject("数学");
                info.setBackground(R.drawable.errorbook_item_shuxue);
                break;
            case 3:
            case 12:
            case 25:
                info.setSubject("英语");
                info.setBackground(R.drawable.errorbook_item_yingyu);
                break;
            case 4:
            case 13:
                info.setSubject("物理");
                info.setBackground(R.drawable.errorbook_item_wuli);
                break;
            case 5:
            case 14:
                info.setSubject("化学");
                info.setBackground(R.drawable.errorbook_item_huaxue);
                break;
            case 6:
            case 15:
                info.setSubject("生物");
                info.setBackground(R.drawable.errorbook_item_shengwu);
                break;
            case 7:
                info.setSubject("思品");
                info.setBackground(R.drawable.errorbook_item_zhengzhi);
                break;
            case 8:
            case 17:
                info.setSubject("历史");
                info.setBackground(R.drawable.errorbook_item_lishi);
                break;
            case 9:
            case 18:
                info.setSubject("地理");
                info.setBackground(R.drawable.errorbook_item_dili);
                break;
            case 16:
                info.setSubject("政治");
                info.setBackground(R.drawable.errorbook_item_zhengzhi);
                break;
            case 19:
                info.setSubject("科学");
                info.setBackground(R.drawable.errorbook_item_huaxue);
                break;
            case 20:
            case 28:
            case 36:
                info.setSubject("信息技术");
                info.setBackground(R.drawable.errorbook_item_xinxijishu);
                break;
            case 21:
            case 31:
            case 33:
                info.setSubject("美术");
                info.setBackground(R.drawable.errorbook_item_meishu);
                break;
            case 22:
                info.setSubject("品德");
                info.setBackground(R.drawable.errorbook_item_zhengzhi);
                break;
            default:
                info.setSubject("其它");
                info.setBackground(R.drawable.errorbook_item_qita);
                break;
        }
    }
}
