package com.iflytek.commonlibrary.studycenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.models.LectureModel;
import com.iflytek.commonlibrary.models.TeacherModel;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The introduction of a lecture topic and its teacher; a tap on the teacher calls clickforTea.
 */
public class McvThemeIntroduceFragment extends Fragment {

    protected TeacherModel teacher;
    protected LectureModel lecture;

    /** Opens the teacher's page. */
    protected void clickforTea() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mcv_theme_introduce_studycenter, container, false);
        if (getArguments() != null) {
            lecture = getArguments().getParcelable("lecture");
            teacher = getArguments().getParcelable("teacher");
        }
        if (lecture != null) {
            ((TextView) view.findViewById(R.id.intro)).setText(lecture.getDescription());
            ((TextView) view.findViewById(R.id.info)).setText(lecture.getPhaseName() + " " + lecture.getBankName()
                    + " | " + lecture.getLessonCount() + "节微课 | " + lecture.getBuyNum() + "人购买");
        }
        if (teacher != null) {
            ((TextView) view.findViewById(R.id.name)).setText(teacher.getTeacherName());
            ImageLoader.getInstance().displayImage(teacher.getAvatar(), (ImageView) view.findViewById(R.id.avatar));
        }
        view.findViewById(R.id.teacher_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickforTea();
            }
        });
        return view;
    }
}
