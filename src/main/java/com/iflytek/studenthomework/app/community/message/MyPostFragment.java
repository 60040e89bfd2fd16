/*
 * Posts tab. RequestSuccess ignores its result string and appends ten MyPostInfo entries built in
 * code to mList, then sets the empty-data label. It creates the adapter on the first call and only
 * notifies it on later calls. The first fill and every pull-up each grow the list by ten.
 * MyPostAdapter binds each row's text, reward marker and picture, courseware and audio blocks, and
 * tags the clickable views with their item so that one click handler acts on the tapped row.
 */
package com.iflytek.studenthomework.app.community.message;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.dialogs.MusicPlayDialog;
import com.iflytek.commonlibrary.models.MyPostInfo;
import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.elpmobile.utils.HomeworkImageLoader;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.adapter.CommonAdapter;
import com.iflytek.studenthomework.adapter.ViewHolder;
import com.iflytek.studenthomework.utils.CommonUtilsEx;

import java.util.ArrayList;
import java.util.List;

public class MyPostFragment extends MessageCommonFragment {

    /**
     * Passed to the adapter when it is first created; later appends are announced with
     * notifyDataSetChanged.
     */
    private List<MyPostInfo> mList = new ArrayList<MyPostInfo>();
    private MyPostAdapter mAdapter;

    @Override
    protected void OnItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void setUrl() {

    }

    @Override
    protected void RequestSuccess(String result) {
        // Each call adds ten entries, each with four pictures.
        for (int i = 0; i < 10; i++) {
            MyPostInfo info = new MyPostInfo();
            info.setCommentCount("10");
            // Current time in milliseconds; the row formats it as yyyy-MM-dd HH:mm.
            info.setDate(System.currentTimeMillis());
            info.setGrade("初二");
            info.setMcvPath("/Upload/MCV/15/05/05/zc-uai-k3plcza6c1yybpw.epg");
            info.setMcvThumbnail("http://file20.mafengwo.net/M00/A5/A2/wKgB21A2RWrZJkzKAAu3g7dMgtU59.jpeg");
            info.setMp3Path("http://mp3hot.9ku.com/hot/2014/08-15/645800.mp3");

            // The row's count badge comes from the size of the picture list, not from this value.
            info.setPicCount("4");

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

            // Any state other than "0" shows the reward marker.
            info.setQAState("1");
            info.setSubject("数学");
            info.setTitle("【求助】全都是泡沫");
            info.setShoolName("安徽工业大学附属中学");
            mList.add(info);
        }
        // With ten rows appended just above, this always takes the else branch and hides the
        // label.
        if (mList.size() < 1) {
            mNonedata.setVisibility(View.VISIBLE);
        }
        else {
            mNonedata.setVisibility(View.GONE);
        }
        // The first call attaches a new adapter to mListView, which initView sets before the first
        // RequestSuccess.
        if (mAdapter == null) {
            mAdapter = new MyPostAdapter(getActivity(), mList, R.layout.mypost_item);
            mListView.setAdapter(mAdapter);

        }
        else {
            mAdapter.notifyDataSetChanged();
        }

    }

    class MyPostAdapter extends CommonAdapter<MyPostInfo> implements View.OnClickListener {
        private MusicPlayDialog mPlayDialog = null;// 语音播放dialog

        public MyPostAdapter(Context context, List<MyPostInfo> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        /**
         * Item for the next click action. convert sets it to each row it binds, and onClick
         * replaces it with the tapped view's tag.
         */
        private MyPostInfo mInfo;

        @Override
        public void convert(ViewHolder helper, MyPostInfo item, boolean isselected) {
            mInfo = item;

            String time = CommonUtilsEx.getStringDate(item.getDate(), "yyyy-MM-dd HH:mm");
            helper.setText(R.id.grades, item.getGrade()).setText(R.id.subject, item.getSubject())
                    .setText(R.id.title, item.getTitle()).setText(R.id.school_name, item.getShoolName())
                    .setText(R.id.commentCount, item.getCommentCount()).setText(R.id.date, time);

            ImageView mcvThumbnail = helper.getView(R.id.mcv_thumbnail);
            ImageView picThumbnail = helper.getView(R.id.pic_thumbnail);

            TextView reward = helper.getView(R.id.reward);

            LinearLayout mp3_lly = helper.getView(R.id.mp3_lly);

            RelativeLayout pic_thumbnail_lly = helper.getView(R.id.pic_thumbnail_lly);
            LinearLayout mcv_lly = helper.getView(R.id.mcv_lly);
            // getQAState, getMcvThumbnail and getMp3Path must be non-null here, because equals and
            // isEmpty are called on them.
            if (item.getQAState().equals("0")) {
                reward.setVisibility(View.GONE);
            }
            else {
                reward.setVisibility(View.VISIBLE);
            }
            // Shows the first picture as the thumbnail. The badge appears only with more than one
            // picture. Example: four pictures give the first image and a badge reading 4.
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
            // The audio block has no image; only its visibility depends on the path.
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
            helper.getView(R.id.del_tv).setTag(item);

            // Rows are recycled, so tags and listeners are set again on every bind; one handler
            // serves all four views and dispatches by view id.
            pic_thumbnail_lly.setOnClickListener(this);
            mcv_lly.setOnClickListener(this);
            mp3_lly.setOnClickListener(this);
            helper.getView(R.id.del_tv).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // All four clickable views are tagged, so each action runs on the row that was tapped.
            if (v.getTag() instanceof MyPostInfo) {
                mInfo = (MyPostInfo) v.getTag();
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
                case R.id.del_tv:
                    delPost();
                    break;

            }
        }

        private void delPost() {

        }

        private void checkPic() {
            // The viewer gets the whole picture list and always starts at the first picture.
            Intent intent = new Intent(mContext, PhotoItemShell.class);
            intent.putStringArrayListExtra("urls", mInfo.getQAPicInfo());
            intent.putExtra("index", 0);
            mContext.startActivity(intent);
        }

        private void mp3Play() {
            // A new dialog is made on each tap, replacing the previous reference.
            mPlayDialog = new MusicPlayDialog(mContext);
            mPlayDialog.start(mInfo.getMp3Path());
        }

        private void mcvPlay() {
            CommonUtilsEx.startCoursewareBasePlayerActivity(mContext, false, mInfo.getMcvPath(), "");

        }
    }
}
