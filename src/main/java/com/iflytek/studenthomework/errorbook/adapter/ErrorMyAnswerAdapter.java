/*
 * Shows each MyAnswerBean in a RecyclerView as an ErrorMyAnswerWidget built in code rather than
 * inflated from layout. Every row is labelled "我的答案" and shares the one judgment flag given to the
 * constructor. The data list is kept by reference, and null counts as no rows.
 */
package com.iflytek.studenthomework.errorbook.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.studenthomework.errorbook.entity.MyAnswerBean;
import com.iflytek.studenthomework.errorbook.widget.ErrorMyAnswerWidget;

import java.util.List;

public class ErrorMyAnswerAdapter extends RecyclerView.Adapter<ErrorMyAnswerAdapter.MyViewHolder> {

    private Context context;
    private boolean isJudgment;
    private List<MyAnswerBean> dataList;

    public ErrorMyAnswerAdapter(Context context, boolean isJudgment, List<MyAnswerBean> dataList) {
        this.context = context;
        this.isJudgment = isJudgment;
        this.dataList = dataList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The widget is created with no parent, so it has no layout params until onBindViewHolder
        // sets them.
        return new MyViewHolder(new ErrorMyAnswerWidget(context));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ErrorMyAnswerWidget holderView = (ErrorMyAnswerWidget) holder.itemView;
        // Sets full width and wrapped height on every bind, because the view is not inflated
        // against the parent.
        holderView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        holderView.setValue("我的答案", isJudgment, dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    /**
     * Adds no fields; onBindViewHolder reaches the widget by casting itemView.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        MyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
