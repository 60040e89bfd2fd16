/*
 * Replies tab, built like the posts tab. RequestSuccess ignores its result and appends ten
 * MyReplyInfo entries built in code on each call, then creates or notifies the adapter.
 * MyReplyAdapter binds the header text, then the picture, courseware and audio blocks, then a
 * reply-state block. The state block's style comes from getReplyState: "0" means not accepted, "1"
 * means waiting for the asker, and any other value means accepted and shows the gold count. Rows
 * have no reward marker and no delete action.
 */
package com.iflytek.studenthomework.app.community.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.dialogs.MusicPlayDialog;
import com.iflytek.commonlibrary.models.MyReplyInfo;
import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.elpmobile.utils.HomeworkImageLoader;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.adapter.CommonAdapter;
import com.iflytek.studenthomework.adapter.ViewHolder;
import com.iflytek.studenthomework.utils.CommonUtilsEx;

import java.util.ArrayList;
import java.util.List;

public class MyReplyFragment extends MessageCommonFragment {

    /**
     * Passed to the adapter on first creation; later appends are announced with
     * notifyDataSetChanged.
     */
    private List<MyReplyInfo> mList = new ArrayList<MyReplyInfo>();
    private MyReplyAdapter mAdapter;

    @Override
    protected void OnItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void setUrl() {

    }

    @Override
    protected void RequestSuccess(String result) {
        // Ten entries per call, so the first fill and each pull-up add ten rows.
        for (int i = 0; i < 10; i++) {
            MyReplyInfo info = new MyReplyInfo();
            info.setDate(System.currentTimeMillis());
            info.setGrade("初二");
            info.setMcvPath("/Upload/MCV/15/05/05/zc-uai-k3plcza6c1yybpw.epg");
            info.setMcvThumbnail("http://file20.mafengwo.net/M00/A5/A2/wKgB21A2RWrZJkzKAAu3g7dMgtU59.jpeg");
            info.setMp3Path("http://mp3hot.9ku.com/hot/2014/08-15/645800.mp3");

            for (int j = 0; j < 4; j++) {
                switch (j) {
                    case 0:
                        info.addQAPicInfo("http://file21.mafengwo.net/M00/A5/79/wKgB21A2RUzwJi4BAAk0KD0rHUA83.jpeg");

                        break;
                    case 1:
                        info.addQAPicInfo("http://file20.mafengwo.net/M00/08/28/wKgB21Azm7uTMDN1AAzFXCEDKmM42.jpeg");

                        break;
                    case 2:
                        info.addQAPicInfo("http://file20.mafengwo.net/M00/A5/A2/wKgB21A2RWrZJkzKAAu3g7dMgtU59.jpeg");

                        break;
                    case 3:
                        info.addQAPicInfo("http://file20.mafengwo.net/M00/A5/9A/wKgB21A2RWSIJfdbAAnzXLZwY9U25.jpeg");

                        break;
                }
            }

            info.setSubject("数学");
            info.setTitle("【求助】全都是泡沫");
            // "2" is neither "0" nor "1", so these rows take the accepted style and show the gold
            // count below.
            info.setReplyState("2");
            // Shown as given; no number formatting is applied.
            info.setReplyGoldcount("+10");
            mList.add(info);
        }
        // Ten rows were just appended, so the label is always hidden here.
        if (mList.size() < 1) {
            mNonedata.setVisibility(View.VISIBLE);
        }
        else {
            mNonedata.setVisibility(View.GONE);
        }
        // Created once and attached to the list view set up by initView.
        if (mAdapter == null) {
            mAdapter = new MyReplyAdapter(getActivity(), mList, R.layout.myreply_item);
            mListView.setAdapter(mAdapter);

        }
        else {
            mAdapter.notifyDataSetChanged();
        }

    }

    class MyReplyAdapter extends CommonAdapter<MyReplyInfo> implements View.OnClickListener {
        private MusicPlayDialog mPlayDialog = null;// 语音播放dialog

        public MyReplyAdapter(Context context, List<MyReplyInfo> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        /**
         * Item for the next click action. It is set to each bound row, then replaced by the tapped
         * view's tag in onClick.
         */
        private MyReplyInfo mInfo;

        @Override
        public void convert(ViewHolder helper, MyReplyInfo item, boolean isselected) {
            mInfo = item;

            String time = CommonUtilsEx.getStringDate(item.getDate(), "yyyy-MM-dd HH:mm");
            helper.setText(R.id.grades, item.getGrade()).setText(R.id.subject, item.getSubject())
                    .setText(R.id.post_title, item.getTitle()).setText(R.id.date, time);

            // Media blocks first, then the state block; each helper reads only the item it is
            // given.
            initThumbnailView(helper, item);
            initReplyState(helper, item);
        }

        /**
         * Every branch sets the background, title text, title color and gold-count visibility, so
         * a recycled row keeps no style from its previous item.
         */
        private void initReplyState(ViewHolder helper, MyReplyInfo item) {
            LinearLayout replyState_lly = helper.getView(R.id.reply_state);
            TextView reply_title = helper.getView(R.id.reply_title);
            TextView reply_goldcount = helper.getView(R.id.reply_goldcount);
            // getReplyState must be non-null, because equals is called on it.
            if (item.getReplyState().equals("0")) {
                replyState_lly.setBackgroundResource(R.drawable.unaccept);
                reply_title.setText("未采纳");
                reply_title.setTextColor(Color.WHITE);
                reply_goldcount.setVisibility(View.GONE);
            }
            else if (item.getReplyState().equals("1")) {
                replyState_lly.setBackgroundResource(R.drawable.awaitaccept);
                reply_title.setText("等待提问者采纳");
                reply_title.setTextColor(Color.parseColor("#80c269"));
                reply_goldcount.setVisibility(View.GONE);
            }
            else {
                replyState_lly.setBackgroundResource(R.drawable.accept);
                reply_title.setText("恭喜你！答案被采纳了！");
                reply_title.setTextColor(Color.parseColor("#e60012"));
                reply_goldcount.setVisibility(View.VISIBLE);
                // The gold count uses the same color as the title.
                reply_goldcount.setTextColor(Color.parseColor("#e60012"));
                reply_goldcount.setText(item.getReplyGoldcount());
            }

        }

        /**
         * Same picture, courseware and audio logic as the posts row. getMcvThumbnail and
         * getMp3Path must be non-null because isEmpty is called on them.
         */
        private void initThumbnailView(ViewHolder helper, MyReplyInfo item) {
            ImageView mcvThumbnail = helper.getView(R.id.mcv_thumbnail);
            ImageView picThumbnail = helper.getView(R.id.pic_thumbnail);
            LinearLayout mp3_lly = helper.getView(R.id.mp3_lly);

            RelativeLayout pic_thumbnail_lly = helper.getView(R.id.pic_thumbnail_lly);
            LinearLayout mcv_lly = helper.getView(R.id.mcv_lly);

            // Example: four pictures show the first image with a badge of 4; one picture shows the
            // image with no badge; none hides the block.
            if (item.getQAPicInfo().size() < 1) {
                pic_thumbnail_lly.setVisibility(View.GONE);
            }
            else {
                pic_thumbnail_lly.setVisibility(View.VISIBLE);
                HomeworkImageLoader.getInstance().displayImage(item.getQAPicInfo().get(0), picThumbnail, null, null);

                if (item.getQAPicInfo().size() > 1) {
                    helper.getView(R.id.piccount).setVisibility(View.VISIBLE);
                    helper.setText(R.id.piccount, String.valueOf(item.getQAPicInfo().size()));
                }
                else {
                    helper.getView(R.id.piccount).setVisibility(View.GONE);
                }

            }
            if (item.getMcvThumbnail().isEmpty()) {

                mcv_lly.setVisibility(View.GONE);

            }
            else {

                mcv_lly.setVisibility(View.VISIBLE);
                HomeworkImageLoader.getInstance().displayImage(item.getMcvThumbnail(), mcvThumbnail, null, null);
            }
            if (item.getMp3Path().isEmpty()) {

                mp3_lly.setVisibility(View.GONE);
            }
            else {
                mp3_lly.setVisibility(View.VISIBLE);
            }

            // 记住每个可点击控件所属的条目
            pic_thumbnail_lly.setTag(item);
            mcv_lly.setTag(item);
            mp3_lly.setTag(item);

            // Set again on every bind because rows are recycled; one handler serves the three
            // views by id.
            pic_thumbnail_lly.setOnClickListener(this);
            mcv_lly.setOnClickListener(this);
            mp3_lly.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The tag points the action at the tapped row and not at the last row bound.
            if (v.getTag() instanceof MyReplyInfo) {
                mInfo = (MyReplyInfo) v.getTag();
            }
            switch (v.getId()) {
                case R.id.mp3_lly:
                    mp3Play();
                    break;
                case R.id.mcv_lly:
                    mcvPlay();
                    break;
                case R.id.pic_thumbnail_lly:

                    checkPic();
                    break;

            }
        }

        private void checkPic() {
            Intent intent = new Intent(mContext, PhotoItemShell.class);
            // Opens the viewer with all of this item's pictures, always starting at the first one.
            intent.putStringArrayListExtra("urls", mInfo.getQAPicInfo());
            intent.putExtra("index", 0);
            mContext.startActivity(intent);
        }

        private void mp3Play() {
            // A new dialog is created on every tap.
            mPlayDialog = new MusicPlayDialog(mContext);
            mPlayDialog.start(mInfo.getMp3Path());
        }

        private void mcvPlay() {
            CommonUtilsEx.startCoursewareBasePlayerActivity(mContext, false, mInfo.getMcvPath(), "");

        }
    }
}
