/*
 * Lists the lectures recommended for one lecture and opens a tapped one in the theme screen.
 * onCreateView builds the root once and reuses it; onActivityCreated reads the lecture from the
 * arguments. On the first pass it builds the views and sends the request. getRequest posts the
 * user id, lecture id and RECOMMEND_CODE as detailType. Both callbacks end in initListView, which
 * switches the empty view and creates or notifies the adapter over mList. Only pull-down is
 * active: it clears mList and fetches again.
 */
package com.iflytek.studycenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.common.StudyCenterJsonParse;
import com.iflytek.common.UrlFactoryEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.LectureModel;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.studycenter.R;
import com.iflytek.studycenter.StudyCenterMcvThemeShellEx;
import com.iflytek.studycenter.adapter.LectureListAdapter;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class McvThemeRecommendFragment extends Fragment implements AdapterView.OnItemClickListener{

    private View mRootView;

    /**
     * Set after the first onActivityCreated, so a rebuilt view does not trigger a second initView
     * and request.
     */
    private boolean mIsLoaded = false;

    private PullToRefreshListView mPullToRefreshListView = null;

    private LoadingView mLoadingView = null;

    private ListView mListView = null;

    private List<LectureModel> mList = new ArrayList<LectureModel>();

    protected String mTeacherId;

    private LectureListAdapter mAdapter;
    private LinearLayout empty;
    private LectureModel mInfo;
    /**
     * Value sent as detailType in getRequest.
     */
    private final static int RECOMMEND_CODE = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.mcv_theme_recommend, container, false);
        }

        // The cached root may still be attached to its old container, and a View cannot be added
        // to two parents.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            mInfo = (LectureModel) getArguments().getParcelable("lecture");
        }

        if (!mIsLoaded) {
            initView();
            getRequest();
        }

        mIsLoaded = true;
    }

    private void initView() {
        mPullToRefreshListView = (PullToRefreshListView) mRootView
                .findViewById(R.id.material_list);
        // PULL_FROM_START enables only the pull-down gesture, so the empty onPullUpToRefresh is
        // never reached.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        empty = (LinearLayout) mRootView.findViewById(R.id.empty);
        mLoadingView = (LoadingView) mRootView.findViewById(R.id.loadview);
        mLoadingView.loadView();
        mLoadingView.startLoadingView();
        // The inner ListView receives the adapter and the click listener. Its positions include
        // the pull-to-refresh header, which onItemClick corrects for.
        mListView = mPullToRefreshListView.getRefreshableView();
        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                        // The list is cleared and the adapter notified before the request, so old
                        // rows disappear at once and the reply fills an empty list.
                        mLoadingView.startLoadingView();
                        if (mList != null) {
                            mList.clear();
                        }
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        getRequest();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase refreshView) {
                    }

                });

    }

    private void getRequest() {
        RequestParams params = new RequestParams();
        // Needs the current user info and mInfo to be non-null; mInfo is set only when the
        // fragment has arguments.
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("lectureId", mInfo.getId());
        params.put("detailType", String.valueOf(RECOMMEND_CODE));
        HomeworkHttpHandler.getInstance().sendRequestUrl(params,
                UrlFactoryEx.getMcvTheme(), new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String result) {
                        if (CommonUtils.isFragmentDetached(McvThemeRecommendFragment.this)) {
                            return;
                        }

                        // Loading and refresh indicators stop before parsing, whatever the reply
                        // contains.
                        mLoadingView.stopLoadingView();
                        mPullToRefreshListView.onRefreshComplete();

                        // The parser receives mList, the same list object the adapter was built
                        // on, instead of returning a new list.
                        StudyCenterJsonParse.parseMcvThemeRecommendJson(result,
                                mList);
                        initListView();
                    }

                    @Override
                    public void fail(String result) {
                        if (CommonUtils.isFragmentDetached(McvThemeRecommendFragment.this)) {
                            return;
                        }
                        mLoadingView.stopLoadingView();
                        mPullToRefreshListView.onRefreshComplete();
                        // On failure the list is still rendered, so the empty view appears when
                        // nothing has been loaded.
                        initListView();
                    }
                });
    }

    /**
     * The first call creates the adapter and wires item clicks; later calls only notify it. For
     * example, a first reply with no items shows the empty view and still creates the adapter.
     */
    public void initListView() {

        if (mList.size()>0){
            empty.setVisibility(View.GONE);
        }else {
            empty.setVisibility(View.VISIBLE);
        }

        if (mAdapter == null) {
            mAdapter = new LectureListAdapter(getActivity(),mList);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(this);
        } else {
            try {
                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
        }
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Opens the theme screen for the tapped lecture, passed as a Parcelable under "lecture".
        Intent intent = new Intent(getActivity(), StudyCenterMcvThemeShellEx.class);
        Bundle bundle = new Bundle();
        /**
         * 因为是pullToRefresh 多了一个头布局所以position要-1
         */
        bundle.putParcelable("lecture",mList.get(position-1));
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
