/*
 * Binds each TeacherModel in the caller's list to a row inflated from item_teacher_studycenter,
 * reusing rows the list hands back. The avatar is loaded asynchronously by Universal Image Loader
 * with the application's circle options. The name, the school with its subject banks, and the
 * praise rate with the topic count are written as plain text.
 */
package com.iflytek.studycenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.common.StudyCenterApplication;
import com.iflytek.commonlibrary.models.TeacherModel;
import com.iflytek.studycenter.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows of platform teachers: avatar, name, school and subjects, praise and topic count.
 */
public class TeacherListAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private List<TeacherModel> list;

    public TeacherListAdapter(Context context, List<TeacherModel> list) {
        layoutInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public TeacherModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when none is recycled; with attachToRoot false the parent only
        // supplies layout params and the list adds the row itself.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_teacher_studycenter, parent, false);
        }
        TeacherModel item = getItem(position);
        // A null listener means no callback on load success or failure. The text lines below build
        // their strings by concatenation, e.g. praise "95%" and 12 lectures give "好评率95%  12个专题".
        ImageLoader.getInstance().displayImage(item.getAvatar(), (ImageView) convertView.findViewById(R.id.avatar),
                StudyCenterApplication.getCircleImageOptions(), null);
        ((TextView) convertView.findViewById(R.id.name)).setText(item.getTeacherName());
        ((TextView) convertView.findViewById(R.id.info)).setText(item.getSchoolName() + " | " + item.getBankNames());
        ((TextView) convertView.findViewById(R.id.num)).setText("好评率" + item.getTeaPraise() + "  " + item.getLectureNum() + "个专题");
        return convertView;
    }
}
