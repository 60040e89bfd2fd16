/*
 * Shows one list of student names for a lesson. start passes the list kind as "index" along with
 * "lessonDynamicId"; onCreate titles the page from TITLES and sends both values to the
 * lesson-students request. The reply's data array becomes a plain text list.
 */
package com.iflytek.commonlibrary.studycenter.mcv_understand_studs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The students of a lesson who did not understand it (index 0), understood it (1) or have not
 * watched it (2).
 */
public class McvStudentsSeeActi extends FragmentBaseShellEx {

    /**
     * Indexed by the same kind value that is sent as type.
     */
    private static final String[] TITLES = {"未懂", "看懂", "未看"};

    public static void start(Context context, int index, String lessonDynamicId, String title, boolean isTeacher) {
        Intent intent = new Intent(context, McvStudentsSeeActi.class);
        intent.putExtra("index", index);
        intent.putExtra("lessonDynamicId", lessonDynamicId);
        intent.putExtra("title", title);
        intent.putExtra("isTeacher", isTeacher);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mcv_students_studycenter);
        final int index = getIntent().getIntExtra("index", 0);
        ((TextView) findViewById(R.id.title)).setText(TITLES[Math.max(0, Math.min(2, index))] + "名单");
        findViewById(R.id.fh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final ListView listView = (ListView) findViewById(R.id.listview);
        // The empty view shows until an adapter with names is set, and it stays if the request
        // fails or returns no names.
        listView.setEmptyView(findViewById(R.id.empty));
        RequestParams params = new RequestParams();
        params.put("lessonDynamicId", getIntent().getStringExtra("lessonDynamicId"));
        params.put("type", String.valueOf(index));
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getLessonStudents(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // A reply that arrives after the activity is destroyed, or that carries a code
                // other than 1, is dropped.
                if (CommonUtils.isActivityDestroyed(McvStudentsSeeActi.this) || CommonJsonParse.getRequestCode(result) != 1) {
                    return;
                }
                List<String> names = new ArrayList<String>();
                // A parse error keeps the names read so far, so a partly bad reply still lists the
                // entries before the bad one.
                try {
                    JSONArray array = new JSONObject(result).getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        // A missing displayname shows as an empty row.
                        names.add(array.getJSONObject(i).optString("displayname"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listView.setAdapter(new ArrayAdapter<String>(McvStudentsSeeActi.this, android.R.layout.simple_list_item_1, names));
            }

            @Override
            public void fail(String result) {
            }
        });
    }
}
