/*
 * Fragment that shows excellent work as a grid of student avatars and names. Each time its view is
 * created it posts a request with a fixed "shwid" to the share-works address. On a success code of
 * 1, the reply is parsed into a new list and passed to showItem, which either binds a new
 * ExcellentAdapter or refreshes the existing one. Failures and other codes only show a toast, and
 * both callbacks return early once the fragment is detached.
 */
package com.iflytek.studenthomework.webviewfragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.elpmobile.framework.ui.entity.BaseAdapterEx;
import com.iflytek.elpmobile.framework.ui.entity.ViewHolder;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.StudentHomeworkApplication;
import com.iflytek.studenthomework.model.ExcellentWorkInfo;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.studenthomework.utils.jsonparse.JsonParse;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ExcellentFragment extends Fragment implements AdapterView.OnItemClickListener{

    private GridView mGridView = null;
    private TextView mNonedata;
    private List<ExcellentWorkInfo> mList = null;
    private ExcellentAdapter mAdapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.excellent_work, container, false);

        initView(view);

        // The request is sent on every view creation, so returning to this fragment fetches the
        // list again.
        getRequestGoodWork();

        return view;
    }

    private void initView(View view)
    {
        mGridView = (GridView) view.findViewById(R.id.excellent_gridview);
        mNonedata = (TextView) view.findViewById(R.id.nonedata);

        mGridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Item clicks only show the clicked position in a toast; for example, position 2 shows
        // "当前点击2".
        Toast.makeText(getActivity(), "当前点击"+position, Toast.LENGTH_SHORT).show();
    }

    private void getRequestGoodWork()
    {
        /**
         * 获取“优秀作业”信息
         */
        final RequestParams params = new RequestParams();
        params.put("shwid", "1623072");

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getShareWorks(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {

                // The reply can arrive after the fragment has left its activity, when getActivity
                // and the views can no longer be used, so it is dropped.
                if(CommonUtils.isFragmentDetached(ExcellentFragment.this)){
                    return ;
                }

                // Any request code other than 1 counts as failure and leaves the grid as it was.
                if (CommonJsonParse.getRequestCode(result) != 1)
                {
                    ToastUtil.showShort(getActivity(), "获取优秀作业数据失败！");
                }
                else
                {
                    mList = new ArrayList<ExcellentWorkInfo>();
                    JsonParse.parseExcellentWorkList(result, mList);

                    showItem();
                }
            }

            public void fail(String result) {

                if(CommonUtils.isFragmentDetached(ExcellentFragment.this)){
                    return ;
                }

                ToastUtil.showShort(getActivity(), "获取优秀作业数据失败！");
            }
        });
    }

    private void showItem()
    {
        // An empty list makes the no-data text visible; nothing in this method sets it back to
        // hidden.
        if (mList.size() < 1)
            mNonedata.setVisibility(View.VISIBLE);

        // The adapter is created once per fragment instance and bound to the grid; later loads
        // only ask it to redraw.
        if (mAdapter == null)
        {
            mAdapter = new ExcellentAdapter(getActivity(), mList, R.layout.excellent_work_item);
            mGridView.setAdapter(mAdapter);
        }
        else
            mAdapter.notifyDataSetChanged();
    }

    public class ExcellentAdapter extends BaseAdapterEx<ExcellentWorkInfo>
    {
        public ExcellentAdapter(Context context, List<ExcellentWorkInfo> mDatas,
                int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        /**
         * Fills one grid cell: the name goes into the text view, and the image address is loaded
         * asynchronously into the round avatar view using the application's shared display
         * options.
         */
        @Override
        public void convert(ViewHolder helper, ExcellentWorkInfo item, boolean isselected, int position) {

            CircleProgressBar studentImage = (CircleProgressBar) helper.getView(R.id.student_image);
            TextView studentName = (TextView) helper.getView(R.id.student_name);
            studentName.setText(item.getName());
            ImageLoader.getInstance().displayImage(item.getImage(), studentImage, StudentHomeworkApplication.getDisplayOption());
        }
    }

}
