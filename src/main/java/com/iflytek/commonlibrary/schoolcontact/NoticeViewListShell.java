/*
 * Shows one notice and three lists about it, and marks the notice read when it is opened. onCreate
 * fills the header from the serialized NoticeListViewInfo extra and sends the read mark. onResume
 * reloads the current tab, so the lists refresh after returning from the reply page. showTab
 * fetches readers with type 0 or 1, or the first page of replies, and fills one string list
 * through a shared adapter; late responses for a tab that is no longer shown are dropped.
 */
package com.iflytek.commonlibrary.schoolcontact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.ChatInfo;
import com.iflytek.commonlibrary.models.NoticeListViewInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.studenthomework.contact.SchoolContactShell;
import com.iflytek.studenthomework.utils.jsonparse.JsonParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A notice: its text, who has read it (tab 0) or not (tab 1) and its replies (tab 2). Opening it
 * marks it read; "回复" opens the reply page (SchoolContactShell 1033) when the notice takes replies.
 */
public class NoticeViewListShell extends FragmentBaseShellEx implements View.OnClickListener {

    private String mNoticeId;
    private int mIndex;
    private TextView[] mTabs;
    private ListView mListView;
    private List<String> mRows = new ArrayList<String>();
    private ArrayAdapter<String> mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_view_studycenter);
        // Every request on this screen sends this notice id.
        mNoticeId = getIntent().getStringExtra("notice");
        // Opens on the replies tab unless the caller passes another index.
        mIndex = getIntent().getIntExtra("index", 2);
        NoticeListViewInfo info = (NoticeListViewInfo) getIntent().getSerializableExtra("info");
        // Without the info extra the header views are left as they are.
        if (info != null) {
            ((TextView) findViewById(R.id.name)).setText(info.getTeachername());
            ((TextView) findViewById(R.id.content)).setText(info.getContent());
            ((TextView) findViewById(R.id.time)).setText(CommonUtils.getStringDate(info.getTime(), "yyyy-MM-dd HH:mm"));
        }
        findViewById(R.id.fh).setOnClickListener(this);
        View reply = findViewById(R.id.reply);
        // Replies are allowed unless the caller passes iscomment as false.
        reply.setVisibility(getIntent().getBooleanExtra("iscomment", true) ? View.VISIBLE : View.GONE);
        reply.setOnClickListener(this);
        mTabs = new TextView[]{(TextView) findViewById(R.id.tab_read), (TextView) findViewById(R.id.tab_unread),
                (TextView) findViewById(R.id.tab_reply)};
        for (TextView tab : mTabs) {
            tab.setOnClickListener(this);
        }
        mListView = (ListView) findViewById(R.id.listview);
        // The empty view shows whenever mRows is empty, including after a failed parse.
        mListView.setEmptyView(findViewById(R.id.empty));
        mAdapter = new ArrayAdapter<String>(this, R.layout.item_text_studycenter, R.id.text, mRows);
        mListView.setAdapter(mAdapter);
        // Sent once per creation; the null callback means the answer is ignored.
        markRead();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the current tab reloads after the reply page closes.
        showTab(mIndex);
    }

    private void markRead() {
        RequestParams params = new RequestParams();
        params.put("studentid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("noticeid", mNoticeId);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.readNotice(), null);
    }

    private void showTab(final int index) {
        // Recorded before the request so the callback can recognise a stale response.
        mIndex = index;
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setSelected(i == index);
        }
        RequestParams params = new RequestParams();
        params.put("noticeid", mNoticeId);
        String url;
        // Tab 2 reads replies, page 1 only; tabs 0 and 1 send their own index as type to the view
        // list.
        if (index == 2) {
            params.put("page", "1");
            url = UrlFactory.getNoticeReplyList();
        } else {
            params.put("type", String.valueOf(index));
            url = UrlFactory.getNoticeViewList();
        }
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // Drops the response if the activity is gone, if the user switched tabs in the
                // meantime, or if the code is not 1; the list then keeps its old rows.
                if (CommonUtils.isActivityDestroyed(NoticeViewListShell.this) || index != mIndex
                        || CommonJsonParse.getRequestCode(result) != 1) {
                    return;
                }
                // The rows are cleared before parsing, so a parse failure shows an empty list.
                mRows.clear();
                if (index == 2) {
                    List<ChatInfo> replies = new ArrayList<ChatInfo>();
                    // The index-change callback has no use here, so it is left empty.
                    JsonParse.parseNoticeReply(replies, result, new JsonParse.ChangIndexListenner() {
                        @Override
                        public void changindex() {
                        }
                    }, false);
                    for (ChatInfo reply : replies) {
                        // Each reply row is the name, a full-width colon, then the content.
                        mRows.add(reply.getReuserName() + "：" + reply.getContent());
                    }
                } else {
                    try {
                        // Each reader row is the displayname of one entry in data; a missing name
                        // becomes an empty string.
                        JSONArray array = new JSONObject(result).getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            mRows.add(array.getJSONObject(i).optString("displayname"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mAdapter.notifyDataSetChanged();
            }

            // A failed request leaves the list as it was.
            @Override
            public void fail(String result) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fh) {
            finish();
        } else if (id == R.id.reply) {
            // The reply page is opened with flag 1033 and this notice id; coming back to this
            // screen triggers the reload in onResume.
            Intent intent = new Intent(this, SchoolContactShell.class);
            intent.putExtra("flag", 1033);
            intent.putExtra("noticeid", mNoticeId);
            startActivity(intent);
        } else {
            // Back and reply are handled above, so any other click is matched against the tabs and
            // switches to the matching index.
            for (int i = 0; i < mTabs.length; i++) {
                if (mTabs[i] == v) {
                    showTab(i);
                }
            }
        }
    }
}
