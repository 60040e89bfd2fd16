/*
 * First tab of a teacher's home page. It inflates a single-text layout and, when the arguments
 * carry a TeacherRecommendInfo under "tea_base_info", shows school, subject and level on one line,
 * then the introduction after a blank line.
 */
package com.iflytek.studenthomework.app.teacher_recommend.teahome;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.model.TeacherRecommendInfo;

/**
 * The teacher home's first tab: the teacher's school, subject, level and introduction.
 */
public class HomeActor extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text_studycenter, container, false);
        TeacherRecommendInfo info = getArguments() == null ? null
                : (TeacherRecommendInfo) getArguments().getSerializable("tea_base_info");
        TextView text = (TextView) view.findViewById(R.id.text);
        // With no arguments or no info, the text view keeps whatever the layout sets.
        if (info != null) {
            // Null fields are not filtered, so a missing school prints as "null".
            text.setText(info.getTeaSchool() + "  " + info.getBank() + "  " + info.getTeaLevel() + "\n\n"
                    + info.getTeaDescription());
        }
        return view;
    }
}
