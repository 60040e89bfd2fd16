/*
 * Feeds a list view with micro-lecture rows held in one list that addDataList either replaces or
 * extends before asking the view to redraw. getView reuses a StudentMicroLectureItemView when one
 * is handed back. It decides the header flag by comparing each row's calendar day with the day of
 * the row above. mIsCollection is set on every addDataList call and picks which timestamp defines
 * the day for all rows at once: collection time or send time.
 */
package com.iflytek.studycenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.iflytek.studycenter.entity.StudentMicroLectureEntity;
import com.iflytek.studycenter.widget.StudentMicroLectureItemView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Micro-lecture rows; the date header shows on the first row of each day.
 */
public class ClassMicroLecturesAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Owned by the adapter and never reassigned, so the caller's page is copied into it with
     * addAll rather than kept.
     */
    private List<StudentMicroLectureEntity> mList = new ArrayList<StudentMicroLectureEntity>();
    private boolean mIsCollection;

    public ClassMicroLecturesAdapter(Context context) {
        mContext = context;
    }

    /**
     * reset replaces the rows, otherwise the page is appended.
     */
    public void addDataList(List<StudentMicroLectureEntity> list, boolean reset, boolean isCollection) {
        if (reset) {
            mList.clear();
        }
        // A null page still updates mIsCollection and triggers a redraw; with reset true it leaves
        // the list empty.
        if (list != null) {
            mList.addAll(list);
        }
        mIsCollection = isCollection;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StudentMicroLectureItemView view = convertView instanceof StudentMicroLectureItemView
                ? (StudentMicroLectureItemView) convertView : new StudentMicroLectureItemView(mContext);
        // Only neighbouring rows are compared, so days A, A, B, A give headers on rows 0, 2 and 3:
        // a day that comes back after another day gets a second header.
        boolean showDate = position == 0 || !day(mList.get(position)).equals(day(mList.get(position - 1)));
        view.setupValue(mList.get(position), showDate, mIsCollection);
        return view;
    }

    private String day(StudentMicroLectureEntity entity) {
        long time = mIsCollection ? entity.getCollectiontime() : entity.getSendtime();
        // Takes the timestamp as epoch milliseconds and formats it in the device's default time
        // zone, so the day changes at local midnight.
        return new SimpleDateFormat("yyyyMMdd").format(new Date(time));
    }
}
