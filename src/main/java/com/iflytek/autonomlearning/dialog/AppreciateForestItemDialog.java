/*
 * Shows one ForestDataModel in a dialog fragment: its title, its tips as scrollable text and its
 * image loaded by Glide, with a cancel text that closes it. The model travels as a Parcelable in
 * the arguments bundle, is read back in onCreate, and is bound to views under mRootView in
 * onActivityCreated.
 */
package com.iflytek.autonomlearning.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.model.ForestDataModel;

public class AppreciateForestItemDialog extends BaseFragmentDialog {
    private ForestDataModel mDataModel;
    private static final String EXTRA_DATA = "extra_data";

    private TextView tv_description;
    private TextView tv_title;
    private ImageView iv_content;
    private TextView tv_cancel;

    /**
     * Keeping the model in the arguments lets the fragment rebuild it when the system recreates
     * the fragment.
     */
    public static AppreciateForestItemDialog newInstance(ForestDataModel dataModel) {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_DATA, dataModel);
        AppreciateForestItemDialog fragment = new AppreciateForestItemDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDataModel = getArguments().getParcelable(EXTRA_DATA);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_appreciate_forest_item;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tv_description = (TextView) mRootView.findViewById(R.id.tv_description);
        tv_title = (TextView) mRootView.findViewById(R.id.iv_appreciate_title);
        iv_content = (ImageView) mRootView.findViewById(R.id.iv_content);
        tv_cancel = (TextView) mRootView.findViewById(R.id.tv_cancel);
        tv_title.setText(mDataModel.title);
        // The two leading full-width spaces indent the first line of the tips, and
        // ScrollingMovementMethod lets long text scroll inside the view.
        tv_description.setText("　　" + mDataModel.tips);
        tv_description.setMovementMethod(ScrollingMovementMethod.getInstance());
        Glide.with(getContext()).load(mDataModel.imageUrl).into(iv_content);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss closes the dialog even after the host's state has been
                // saved, where plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        });
    }
}
