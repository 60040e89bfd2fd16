/*
 * Talk tab of a teacher's home page. It shows a fixed prompt, and a tap opens ChatActivity with
 * the teacher's id, photo and name, taken from the TeacherRecommendInfo stored in the arguments
 * under "tea_base_info".
 */
package com.iflytek.studenthomework.app.teacher_recommend.teahome;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.commonlibrary.schoolcontact.ChatActivity;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.model.TeacherRecommendInfo;

/**
 * The teacher home's talk tab: a tap opens the chat with the teacher.
 */
public class TalkActor extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text_studycenter, container, false);
        // Read once when the view is made, and captured by the click listener, which is why it is
        // final.
        final TeacherRecommendInfo info = getArguments() == null ? null
                : (TeacherRecommendInfo) getArguments().getSerializable("tea_base_info");
        TextView text = (TextView) view.findViewById(R.id.text);
        text.setText("和老师交流");
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no info, the tap does nothing.
                if (info != null) {
                    ChatActivity.start(info.getTeaId(), info.getTeaPhoto(), info.getTeaName(), getActivity());
                }
            }
        });
        return view;
    }
}
