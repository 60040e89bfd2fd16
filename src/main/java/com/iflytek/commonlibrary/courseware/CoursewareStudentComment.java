/*
 * Shows the discussion of one courseware, named by the dynamicid extra, and lets the current user
 * add to it. load fetches the full comment list and rebuilds the rows. A successful send clears
 * the box and calls load again, so a new comment appears only through a reload of the server's
 * list.
 */
package com.iflytek.commonlibrary.courseware;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The students' discussion of a courseware: the comments and a box to add one.
 */
public class CoursewareStudentComment extends FragmentBaseShellEx implements View.OnClickListener {

    private String mDynamicId;
    /**
     * This is the adapter's own backing list. load clears and refills this same object, so it must
     * not be replaced by a new list, or the adapter would keep showing the old one.
     */
    private List<String> mRows = new ArrayList<String>();
    private ArrayAdapter<String> mAdapter;
    private EditText mInput;

    public static void startFromStudent(Activity activity, String dynamicId) {
        Intent intent = new Intent(activity, CoursewareStudentComment.class);
        intent.putExtra("dynamicid", dynamicId);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courseware_comment_studycenter);
        mDynamicId = getIntent().getStringExtra("dynamicid");
        findViewById(R.id.fh).setOnClickListener(this);
        findViewById(R.id.send).setOnClickListener(this);
        mInput = (EditText) findViewById(R.id.input);
        ListView listView = (ListView) findViewById(R.id.listview);
        // The empty view shows whenever mRows has no rows, including before the first reply
        // arrives.
        listView.setEmptyView(findViewById(R.id.empty));
        mAdapter = new ArrayAdapter<String>(this, R.layout.item_text_studycenter, R.id.text, mRows);
        listView.setAdapter(mAdapter);
        load();
    }

    private void load() {
        RequestParams params = new RequestParams();
        params.put("dynamicid", mDynamicId);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getCoursewareComments(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // A reply that arrives after the screen is gone, or whose code is not 1, leaves
                // the current rows untouched.
                if (CommonUtils.isActivityDestroyed(CoursewareStudentComment.this) || CommonJsonParse.getRequestCode(result) != 1) {
                    return;
                }
                mRows.clear();
                try {
                    // Rows are cleared before parsing, so a malformed reply leaves only the rows
                    // read before the error. The adapter is still notified below.
                    JSONArray array = new JSONObject(result).getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        // Each row reads as name, full-width colon, then text. optString gives an
                        // empty string for a missing field.
                        mRows.add(item.optString("displayname") + "：" + item.optString("content"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String result) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fh) {
            finish();
            return;
        }
        // Any click other than the back button counts as send, since only these two views get this
        // listener. Input made only of whitespace counts as empty.
        String content = mInput.getText().toString().trim();
        if (content.isEmpty()) {
            ToastUtil.showShort(this, "请输入评论内容");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("dynamicid", mDynamicId);
        params.put("content", content);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.addCoursewareComment(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (CommonUtils.isActivityDestroyed(CoursewareStudentComment.this)) {
                    return;
                }
                if (CommonJsonParse.getRequestCode(result) == 1) {
                    mInput.setText("");
                    // Reloads the whole list, so the new comment appears as the server stores it.
                    load();
                } else {
                    // When the code is not 1, the server's own message is shown.
                    ToastUtil.showShort(CoursewareStudentComment.this, CommonJsonParse.getRequestMsg(result));
                }
            }

            @Override
            public void fail(String result) {
                ToastUtil.showShort(CoursewareStudentComment.this, "评论发送失败");
            }
        });
    }
}
