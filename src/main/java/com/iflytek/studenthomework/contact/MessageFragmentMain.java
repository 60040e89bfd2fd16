/*
 * Shows the student's conversation list with teachers. The root view is inflated once, on the
 * first onCreateView, which also registers the fragment with AppModule for messages and starts the
 * first load; later calls detach that same view and return it. getRequest posts the student id to
 * the chat-list URL and, on success, refills mList through JsonParse, shows or hides the empty
 * notice and refreshes the inner adapter, which renders mList directly. Tapping a row starts
 * SchoolContactShell with the teacher's details, and onDestroy unregisters the fragment.
 */
package com.iflytek.studenthomework.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.edu.smartlearning.emoji.ParseEmojiMessage;
import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.studenthomework.utils.jsonparse.JsonParse;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息: the student's conversations with teachers; a row opens the chat (SchoolContactShell 1028).
 * A message sent from a chat (6552) reloads the list.
 */
public class MessageFragmentMain extends Fragment implements IMsgHandler, AdapterView.OnItemClickListener {

    /**
     * Kept across view re-creation, so setup, registration and the first load happen once per
     * fragment instance.
     */
    private View mRootView;
    /**
     * Shared by the request callback, the adapter and the click handler; list view positions are
     * used directly as indexes into it.
     */
    private List<ContactHomePageInfo> mList = new ArrayList<ContactHomePageInfo>();
    private ChatListAdapter mAdapter;
    private TextView mNonedata;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_message_studycenter, container, false);
            mNonedata = (TextView) mRootView.findViewById(R.id.nonedata);
            ListView listView = (ListView) mRootView.findViewById(R.id.listview);
            mAdapter = new ChatListAdapter();
            listView.setAdapter(mAdapter);
            listView.setOnItemClickListener(this);
            // Registered only when the view is first built, and unregistered in onDestroy.
            AppModule.instace().RegisterShell(this);
            getRequest();
        }
        // A cached view may still be attached to the previous container. A view can have only one
        // parent, so it is removed here first, because adding it again would throw.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    private void getRequest() {
        RequestParams params = new RequestParams();
        params.put("studentid", GlobalVariables.getCurrentUserInfo().getUserId());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getChatList(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // The reply can arrive after the fragment has detached; it is dropped then,
                // because the views and the activity may no longer be usable.
                if (CommonUtils.isFragmentDetached(MessageFragmentMain.this)) {
                    return;
                }
                // Cleared before parsing so that a reload replaces the rows instead of adding to
                // them.
                mList.clear();
                JsonParse.parseChatList(mList, result);
                mNonedata.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String result) {
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContactHomePageInfo info = mList.get(position);
        Intent intent = new Intent(getActivity(), SchoolContactShell.class);
        intent.putExtra("flag", 1028);
        intent.putExtra("reuserid", info.getID());
        intent.putExtra("avator", info.getAvator());
        intent.putExtra("rename", info.getTeacherName());
        // type is sent as the string "1", not an int, so the receiver must read it with
        // getStringExtra.
        intent.putExtra("type", "1");
        startActivity(intent);
    }

    @Override
    public boolean handleMessage(Context context, int msgId, Object params) {
        // The mRootView check skips reloads before the view exists, while mNonedata and mAdapter
        // are still null.
        if (msgId == 6552 && mRootView != null) {
            getRequest();
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppModule.instace().UnRegisterShell(this);
    }

    /**
     * Reads mList directly, so notifyDataSetChanged must follow every change to mList.
     */
    private class ChatListAdapter extends BaseAdapter {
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
            if (convertView == null) {
                // Rows are reused when convertView is given. Every field is set on each call so no
                // old text carries over.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_message_studycenter, parent, false);
            }
            ContactHomePageInfo info = mList.get(position);
            ((TextView) convertView.findViewById(R.id.name)).setText(info.getTeacherName() + " " + info.getSuject());
            ((TextView) convertView.findViewById(R.id.content)).setText(ParseEmojiMessage.getExpressionString(getActivity(), info.getContent()));
            ((TextView) convertView.findViewById(R.id.time)).setText(CommonUtils.getStringDate(info.getTime(), "MM-dd HH:mm"));
            String unread = info.getNewmessagecount();
            TextView count = (TextView) convertView.findViewById(R.id.count);
            count.setText(unread);
            // The badge hides for a null, empty or "0" count; for example, "3" shows and "0"
            // hides.
            count.setVisibility(unread == null || unread.isEmpty() || "0".equals(unread) ? View.GONE : View.VISIBLE);
            return convertView;
        }
    }
}
