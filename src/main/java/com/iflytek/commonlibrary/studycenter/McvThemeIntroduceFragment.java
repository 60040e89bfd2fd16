/*
 * Fills the topic's description and info line, and the teacher's name and avatar, from the
 * "lecture" and "teacher" Parcelables in the arguments. It then starts a teacher search whose
 * callback replaces the teacher field with the matching full record. The views are filled once, in
 * onCreateView, from the argument objects. Subclasses supply what a tap on the teacher row does
 * through clickforTea.
 */
package com.iflytek.commonlibrary.studycenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.common.UrlFactoryEx;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.models.LectureModel;
import com.iflytek.commonlibrary.models.TeacherModel;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The introduction of a lecture topic and its teacher; a tap on the teacher calls clickforTea. The lecture gives
 * only the teacher's id, name and school, so the teacher's own record (intro, praise, lecture count) is looked up
 * as the 名师 list gets it.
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
        // Either argument may be absent, and each block fills only its own views, so a missing
        // lecture leaves intro and info empty.
        if (lecture != null) {
            ((TextView) view.findViewById(R.id.intro)).setText(lecture.getDescription());
            ((TextView) view.findViewById(R.id.info)).setText(lecture.getPhaseName() + " " + lecture.getBankName()
                    + " | " + lecture.getLessonCount() + "节微课 | " + lecture.getBuyNum() + "人购买");
        }
        if (teacher != null) {
            ((TextView) view.findViewById(R.id.name)).setText(teacher.getTeacherName());
            ImageLoader.getInstance().displayImage(teacher.getAvatar(), (ImageView) view.findViewById(R.id.avatar));
            // loadTeacher is reached only when teacher is non-null, which its callback relies on
            // when it calls teacher.getTeacherId().
            loadTeacher();
        }
        // The row's click listener is set whether or not a teacher was passed.
        view.findViewById(R.id.teacher_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickforTea();
            }
        });
        return view;
    }

    private void loadTeacher() {
        RequestParams params = new RequestParams();
        // Without a lecture the phase filter is sent empty. The search itself is by the teacher's
        // name, asking for the first page of up to 20 results.
        params.put("phaseId", lecture == null ? "" : lecture.getPhaseId());
        params.put("subjectId", "");
        params.put("sortKey", "");
        params.put("searchKey", teacher.getTeacherName());
        params.put("page", "1");
        params.put("limit", "20");
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.SearchTeacherByParams(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // A reply that is not a JSON object is swallowed, leaving teacher as the argument
                // gave it.
                try {
                    JSONArray array = new JSONObject(result).optJSONArray("teacherList");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        // Matches on TeacherId rather than name, so a teacher who only shares the
                        // name is skipped; if several entries share the id, the last one wins.
                        if (teacher.getTeacherId().equals(array.optJSONObject(i).optString("TeacherId"))) {
                            teacher = new TeacherModel(array.optJSONObject(i));
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void fail(String result) {
            }
        });
    }
}
