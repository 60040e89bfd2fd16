/*
 * Shows one community post passed as the "forumitem" extra, then loads its replies and lets the
 * user add one. onCreate fills the header from the post, wires the picture grid to a full-screen
 * viewer, binds mReplies to the list and calls loadReplies. A successful send clears the input and
 * calls loadReplies again, so the reply list is always rebuilt from the server rather than
 * extended locally.
 */
package com.iflytek.commonlibrary.module.classclique.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.CommunityQAHomePageInfo;
import com.iflytek.commonlibrary.ninegridimageview.NineGridImageView;
import com.iflytek.commonlibrary.ninegridimageview.NineGridImageViewAdapter;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.edu.smartlearning.emoji.ParseEmojiMessage;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A community post ("forumitem") with its pictures and replies, and a box to reply.
 */
public class ForumDetailShell extends FragmentBaseShellEx implements View.OnClickListener {

    private CommunityQAHomePageInfo mInfo;
    /**
     * The adapter's backing list; loadReplies clears and refills this same instance, so it must
     * not be replaced.
     */
    private List<String> mReplies = new ArrayList<String>();
    private ArrayAdapter<String> mAdapter;
    private EditText mInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_detail_studycenter);
        mInfo = (CommunityQAHomePageInfo) getIntent().getSerializableExtra("forumitem");
        // A missing extra yields an empty post, so the rest of onCreate still has an object to
        // read.
        if (mInfo == null) {
            mInfo = new CommunityQAHomePageInfo();
        }
        findViewById(R.id.fh).setOnClickListener(this);
        findViewById(R.id.send).setOnClickListener(this);
        mInput = (EditText) findViewById(R.id.input);
        ((TextView) findViewById(R.id.name)).setText(mInfo.getName());
        // The list hands over the post's time in milliseconds, as the board's rows show it.
        String date = mInfo.getDate();
        ((TextView) findViewById(R.id.date)).setText(date != null && date.matches("\\d+")
                ? CommonUtils.getStringDate(Long.parseLong(date), "yyyy-MM-dd HH:mm") : date);
        ((TextView) findViewById(R.id.content)).setText(ParseEmojiMessage.getExpressionString(this, mInfo.getTitle()));
        ImageLoader.getInstance().displayImage(mInfo.getAvator(), (ImageView) findViewById(R.id.avatar));
        @SuppressWarnings("unchecked")
        NineGridImageView<String> grid = (NineGridImageView<String>) findViewById(R.id.grid);
        // Tapping a picture opens PhotoItemShell with every picture address and the index of the
        // tapped one.
        grid.setAdapter(new NineGridImageViewAdapter<String>() {
            @Override
            protected void onDisplayImage(Context context, ImageView imageView, String url) {
                ImageLoader.getInstance().displayImage(url, imageView);
            }

            @Override
            protected void onItemImageClick(Context context, int index, List<String> list) {
                Intent intent = new Intent(context, PhotoItemShell.class);
                // Copied into an ArrayList because putStringArrayListExtra takes only that type.
                intent.putStringArrayListExtra("urls", new ArrayList<String>(list));
                intent.putExtra("index", index);
                context.startActivity(intent);
            }
        });
        grid.setImagesData(mInfo.getQAPicInfo());
        ListView listView = (ListView) findViewById(R.id.listview);
        // Each reply is one string placed in R.id.text of the item layout.
        mAdapter = new ArrayAdapter<String>(this, R.layout.item_text_studycenter, R.id.text, mReplies);
        listView.setAdapter(mAdapter);
        loadReplies();
    }

    private void loadReplies() {
        RequestParams params = new RequestParams();
        params.put("postid", mInfo.getID());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getPostReplyList(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // A response for a destroyed screen, or one whose code is not 1, leaves the
                // current list and count unchanged.
                if (CommonUtils.isActivityDestroyed(ForumDetailShell.this) || CommonJsonParse.getRequestCode(result) != 1) {
                    return;
                }
                // The list is cleared before parsing, so a bad entry partway through leaves only
                // the replies before it, and the count matches those.
                mReplies.clear();
                try {
                    JSONArray array = new JSONObject(result).getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject reply = array.getJSONObject(i);
                        // Each reply reads as name, a full-width colon, then the content with its
                        // emoji codes turned into images.
                        mReplies.add(reply.optString("name") + "：" + ParseEmojiMessage.getExpressionString(ForumDetailShell.this,
                                reply.optString("content")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((TextView) findViewById(R.id.reply_count)).setText("回复 " + mReplies.size());
                mAdapter.notifyDataSetChanged();
            }

            // A failed load keeps the list and count as they were.
            @Override
            public void fail(String result) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back and send views are registered here, so any click that is not back is a
        // send.
        if (v.getId() == R.id.fh) {
            finish();
            return;
        }
        String content = mInput.getText().toString();
        // Whitespace-only text is rejected, but the text is sent untrimmed.
        if (content.trim().isEmpty()) {
            ToastUtil.showShort(this, "请输入回复内容");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("postid", mInfo.getID());
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("content", content);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.addPostReply(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (CommonUtils.isActivityDestroyed(ForumDetailShell.this)) {
                    return;
                }
                // On success the input is cleared and the replies are reloaded; otherwise the
                // server's message is shown and the text is kept.
                if (CommonJsonParse.getRequestCode(result) == 1) {
                    mInput.setText("");
                    loadReplies();
                } else {
                    ToastUtil.showShort(ForumDetailShell.this, CommonJsonParse.getRequestMsg(result));
                }
            }

            @Override
            public void fail(String result) {
                ToastUtil.showShort(ForumDetailShell.this, "回复失败");
            }
        });
    }
}
