/*
 * Shows one DataModel in a dialog fragment with its title, an image loaded by Glide, and a
 * description whose wording depends on a type flag; a close icon dismisses it. The model and the
 * type travel in the arguments bundle, are read back in onCreate, and are bound to views in
 * onActivityCreated.
 */
package com.iflytek.autonomlearning.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.model.DataModel;

public class AppreciateItemDialog extends BaseFragmentDialog {
    private DataModel mDataModel;
    private static final String EXTRA_DATA = "extra_data";
    public static final String EXTRA_TYPE = "type";
    public static final int TYPE_COMMON = 1;
    public static final int TYPE_TEST = 2;
    /**
     * TYPE_COMMON or TYPE_TEST as stored by newInstance; any other value leaves the description as
     * the layout defines it.
     */
    private int type;

    private TextView tv_description;
    private TextView tv_title;
    private ImageView iv_close;
    private ImageView iv_content;

    public static AppreciateItemDialog newInstance(DataModel dataModel, int type) {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_DATA, dataModel);
        args.putInt(EXTRA_TYPE, type);
        AppreciateItemDialog fragment = new AppreciateItemDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mDataModel = args.getParcelable(EXTRA_DATA);
        type = args.getInt(EXTRA_TYPE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_appreciate_item;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tv_description = (TextView) mRootView.findViewById(R.id.tv_description);
        tv_title = (TextView) mRootView.findViewById(R.id.iv_appreciate_title);
        iv_close = (ImageView) mRootView.findViewById(R.id.iv_close);
        iv_content = (ImageView) mRootView.findViewById(R.id.iv_content);
        tv_title.setText(mDataModel.title);
        // Both messages embed mDataModel.id in fixed text, one worded for regular levels and one
        // for test levels. A type matching neither case skips setText.
        switch (type) {
            case TYPE_COMMON:
                tv_description.setText("击败第" + mDataModel.id + "关污染物");
                break;
            case TYPE_TEST:
                tv_description.setText("击败检验关卡" + mDataModel.id + "污染物");
                break;
        }
        Glide.with(getContext()).load(mDataModel.imageUrl).into(iv_content);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes even if the host's state was already saved, where plain dismiss would
                // throw.
                dismissAllowingStateLoss();
            }
        });
    }
}
