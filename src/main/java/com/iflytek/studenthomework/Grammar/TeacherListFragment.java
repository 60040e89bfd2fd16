/*
 * Shows a list screen whose root view is inflated once and then reused each time the fragment's
 * view is recreated. An inner adapter over TeacherInfo items looks up each row's photo, name,
 * bank, description and grammar views by id.
 */
package com.iflytek.studenthomework.Grammar;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.adapter.CommonAdapter;
import com.iflytek.studenthomework.adapter.ViewHolder;
import com.iflytek.studenthomework.model.TeacherInfo;

import java.util.List;

public class TeacherListFragment extends Fragment {
    private View mRootView;
    private TextView mNumber;

    private CircleProgressBar mPhoto;

    private TextView mName;

    private TextView mSubject;

    private TextView mDesc;

    /**
     * Passes the item list and row layout id to CommonAdapter; convert receives a ViewHolder that
     * finds row children by resource id.
     */
    class TeacherListAdapter extends CommonAdapter<TeacherInfo> {

        public TeacherListAdapter(Context context, List<TeacherInfo> mDatas,
                int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder helper, TeacherInfo item,
                boolean isselected) {

            CircleProgressBar photo = helper.getView(R.id.tea_photo_cpb);
            TextView name = helper.getView(R.id.tea_name_tv);
            TextView proBar = helper.getView(R.id.tea_bank_tv);
            TextView desc = helper.getView(R.id.tea_desc_tv);
            TextView subject = helper.getView(R.id.tea_grammar_tv);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflates only on the first call and keeps the result, so later calls hand back the same
        // view and its state instead of building a new one.
        if (mRootView == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself; attaching here would give it a parent twice.
            mRootView = inflater.inflate(R.layout.search_teacher_list, container, false);
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;

    }

    private void initView() {

    }

}
