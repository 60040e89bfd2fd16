/*
 * Binds a list of tag strings to a horizontal RecyclerView of tag items and reports taps by
 * position through TagClickListener. The forbidden flag both disables the tag views and blocks the
 * callback.
 */
package com.iflytek.commonlibrary.courseware.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;

import java.util.List;

/**
 * A row of ready-made comment tags; a tap sends the tag unless the module is forbidden (gagged).
 */
public class MyHorizontalAdapter extends RecyclerView.Adapter<MyHorizontalAdapter.TagHolder> {

    public interface TagClickListener {
        void onTagClick(int position);
    }

    private List<String> mDataList;
    private TagClickListener mListener;
    private boolean mForbidden;

    public MyHorizontalAdapter(List<String> dataList) {
        mDataList = dataList;
    }

    /**
     * Only swaps the reference. The RecyclerView redraws only after the caller notifies the
     * adapter.
     */
    public void setDataList(List<String> dataList) {
        mDataList = dataList;
    }

    public void setOnTagClickListener(TagClickListener listener) {
        mListener = listener;
    }

    /**
     * The disabled look applies only to rows bound after this call, but the click check below
     * reads the flag at tap time.
     */
    public void isModuleForbidden(boolean forbidden) {
        mForbidden = forbidden;
    }

    @Override
    public TagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TagHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_tag_studycenter, parent, false));
    }

    @Override
    public void onBindViewHolder(TagHolder holder, final int position) {
        holder.tag.setText(mDataList.get(position));
        holder.tag.setEnabled(!mForbidden);
        holder.tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mForbidden && mListener != null) {
                    // Reports the index the row had when it was bound.
                    mListener.onTagClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return mDataList == null ? 0 : mDataList.size();
    }

    static class TagHolder extends RecyclerView.ViewHolder {
        TextView tag;

        TagHolder(View itemView) {
            super(itemView);
            tag = (TextView) itemView.findViewById(R.id.tag);
        }
    }
}
