/*
 * Shows a prompt with a single button that calls SelectBookActivity.start with the host activity
 * and then closes the prompt. Unlike the other dialogs here it keeps no listener and takes no
 * data. It does not block outside taps or back, so it can also be closed without pressing the
 * button.
 */
package com.iflytek.autonomlearning.dialog;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.activity.SelectBookActivity;

/**
 * 提示选择教材的弹框
 */
public class SelectBookHintFragment extends DialogFragment {

    private Button btn_select_book;


    public static SelectBookHintFragment newInstance() {
        // The bundle is empty; setting it keeps getArguments() from returning null.
        Bundle args = new Bundle();
        SelectBookHintFragment fragment = new SelectBookHintFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_select_book_hint, container, false);
        // Transparent background so only the layout's own shape shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));//设置透明背景色
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题

        btn_select_book = (Button) rootView.findViewById(R.id.btn_select_book);
        btn_select_book.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectBookActivity.start(getActivity());
                    // dismissAllowingStateLoss lets the dismissal commit even if the host's state
                    // was already saved after the launch, where plain dismiss() would throw.
                    dismissAllowingStateLoss();
                }
            });

        return rootView;
    }
}
