/*
 * Feeds SubjectModel items to the common library's RecyclerArrayAdapter. Each row is inflated from
 * item_subject_studycenter and wrapped in a SubjectViewHolder, which does the binding.
 */
package com.iflytek.studenthomework.Grammar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.BaseViewHolder;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.iflytek.studenthomework.Grammar.model.SubjectModel;
import com.iflytek.studenthomework.Grammar.vh.SubjectViewHolder;
import com.iflytek.studenthomework.R;

/**
 * Rows of the subject filter popup.
 */
public class SubjectAdapter extends RecyclerArrayAdapter<SubjectModel> {

    public SubjectAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false gives the row the parent's layout params without attaching
        // it.
        return new SubjectViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_subject_studycenter, parent, false));
    }
}
