/*
 * Fragment listing lectures the current user has bought, paged from the server 15 at a time on top
 * of the list, loading view and empty view inherited from CommonLessonFragment. httpRequest picks
 * the page from isRefresh, adds parsed results to mList and creates the adapter only once,
 * afterwards just notifying it of changes. Tapping a row opens StudyCenterMcvThemeShellEx with
 * that lecture. No filter options are shown, since initFilter does nothing.
 */
package com.iflytek.studycenter.mycenter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.iflytek.common.StudyCenterApplication;
import com.iflytek.common.StudyCenterJsonParse;
import com.iflytek.common.UrlFactoryEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.ViewHolder;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.LectureModel;
import com.iflytek.commonlibrary.studycenter.StudyCenterTextView;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.CommonAdapter;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.HomeworkImageLoader;
import com.iflytek.studycenter.R;
import com.iflytek.studycenter.StudyCenterMcvThemeShellEx;

import java.util.ArrayList;
import java.util.List;

public class PurchasedMcvListFragment extends CommonLessonFragment{
    /**
     * Backing list shared with the adapter: a refresh clears it, and each later page is parsed
     * into it on top of the earlier ones.
     */
    private List<LectureModel> mList = new ArrayList<LectureModel>();
    private PurchasedMcvListAdapter mAdapter;
    @Override
    public void initView() {
        super.initView();

        mListView.setDividerHeight(10);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), StudyCenterMcvThemeShellEx.class);
                // The clicked position is one ahead of the mList index, so position 1 opens
                // mList.get(0); the lecture is passed as a Parcelable extra named "lecture".
                intent.putExtra("lecture", (Parcelable) mList.get(arg2-1));
                startActivity(intent);
            }
        });

    }
    /**
     * Left empty, so this list adds no filters to the base fragment.
     */
    @Override
    public void initFilter() {

    }


    @Override
    public void httpRequest(){
        if(mLoadingView != null)
            mLoadingView.startLoadingView();
        // A refresh restarts at page 1; any other call advances mCurPage before the request, so
        // after pages 1 and 2 have loaded the next load asks for page 3.
        if(!isRefresh){
            mCurPage++;
        }else{
            mCurPage = 1;
        }
        RequestParams params = new RequestParams();
        params.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("page",   mCurPage+"");
        params.put("limit", "15");
        String mUrl = UrlFactoryEx.getBoughtLectures();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new
                HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String result) {
                        // Responses can arrive after the fragment is detached; in that case no
                        // view is touched at all.
                        if(!CommonUtils.isFragmentDetached(PurchasedMcvListFragment.this)) {
                            mPullToRefreshListView.onRefreshComplete();
                            if (mLoadingView != null)
                                mLoadingView.stopLoadingView();
                            int code = CommonJsonParse.getRequestCode(result);
                            // Any request code other than 1 is passed to myHandler as message
                            // 1001, the same message used on request failure, and mList is left as
                            // it was.
                            if (code != 1) {
                                myHandler.sendEmptyMessage(1001);
                                return;
                            }
                            // Clearing only on refresh is what lets later pages add onto the rows
                            // already shown.
                            if (isRefresh) {
                                mList.clear();
                            }

                            // After parsing, mList holds every page loaded so far, so the empty
                            // check below covers the whole list and not just this page.
                            StudyCenterJsonParse.parsePurchasedList(mList, result);
                            if (mList.size() == 0) {
                                mEmpty.setVisibility(View.VISIBLE);
                                mNullDataTv.setText("暂无数据");
                            } else {
                                mEmpty.setVisibility(View.GONE);
                            }
                            // The adapter is created on the first successful response and bound to
                            // mPullToRefreshListView; later responses only notify it, because it
                            // wraps the same mList.
                            if (mAdapter == null) {
                                mAdapter = new PurchasedMcvListAdapter(getActivity(), mList, R.layout.studycenter_lecture_list_item);
                                mPullToRefreshListView.setAdapter(mAdapter);
                            } else {

                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void fail(String result) {
                        if(!CommonUtils.isFragmentDetached(PurchasedMcvListFragment.this)) {
                            mPullToRefreshListView.onRefreshComplete();
                            if (mLoadingView != null)
                                mLoadingView.stopLoadingView();
                            myHandler.sendEmptyMessage(1001);
                        }
                    }
                });
    }

    /**
     * Row adapter built on the shared studycenter_lecture_list_item layout.
     */
    class PurchasedMcvListAdapter extends CommonAdapter<LectureModel>{
        public PurchasedMcvListAdapter(Context context, List<LectureModel> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder helper, LectureModel item, boolean isselected) {
            // The row layout's not_buy and praise views are hidden for every purchased lecture.
            helper.getView(R.id.not_buy).setVisibility(View.GONE);
            helper.getView(R.id.praise).setVisibility(View.GONE);
            StudyCenterTextView title = (StudyCenterTextView)helper.getView(R.id.title);
            // The title view receives the lecture title, its bank name and a false flag.
            title.setAll(item.getTitle(), item.getBankName(), false);
            helper.setText(R.id.name, item.getTeacherName());
            ImageView thumb = (ImageView)helper.getView(R.id.thumb);
            ImageView avatar = (ImageView)helper.getView(R.id.avatar);
            // The teacher avatar is loaded with the circle image options, while the thumbnail is
            // loaded with null options.
            HomeworkImageLoader.getInstance().displayImage(item.getAvatar(), avatar, StudyCenterApplication.getCircleImageOptions(), null);
            HomeworkImageLoader.getInstance().displayImage(item.getThumbnail(), thumb, null,null);
        }

    }
}
