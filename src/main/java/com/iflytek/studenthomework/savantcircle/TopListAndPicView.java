/*
 * Builds a header view with up to three pinned post titles above a banner slideshow. The
 * constructor stores the given pinned list, and initView reads it only once, so later changes to
 * that list do not update the titles. Each shown title gets a ClickIntoPost listener that opens
 * the detail screen for its post. Banner images load separately through initPicPaths and
 * BannerUtils.
 */
package com.iflytek.studenthomework.savantcircle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.models.BannerInfo;
import com.iflytek.commonlibrary.models.CommunityQAHomePageInfo;
import com.iflytek.commonlibrary.module.classclique.detail.ForumDetailShell;
import com.iflytek.commonlibrary.utils.BannerUtils;
import com.iflytek.commonlibrary.views.SlideShowView;
import com.iflytek.studenthomework.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 学霸团置顶帖轮播图View
 */
public class TopListAndPicView extends LinearLayout {
    private TextView toppost_1;
    private TextView toppost_2;
    private TextView toppost_3;
    private SlideShowView mSlideShowView;
    /**
     * 置顶帖子
     */
    private List<CommunityQAHomePageInfo> mTopPostList = new ArrayList<CommunityQAHomePageInfo>();
    private Context mContext;

    public TopListAndPicView(Context context, List<CommunityQAHomePageInfo> topPostList) {
        super(context);
        mContext = context;
        // Keeps the caller's list object rather than a copy.
        this.mTopPostList = topPostList;
        initView(context);
    }


    private void initView(Context context) {
        // 加载布局
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.toplist_item, this);

        toppost_1 = (TextView) findViewById(R.id.toppost_1);
        toppost_2 = (TextView) findViewById(R.id.toppost_2);
        toppost_3 = (TextView) findViewById(R.id.toppost_3);
        LinearLayout showviewll = (LinearLayout) findViewById(R.id.showViewll);

        // Created in code and appended to showViewll after the titles are set. It shows no banners
        // until the BannerUtils callback supplies them.
        mSlideShowView = new SlideShowView(mContext);

        //根据置顶帖的数量来赋值给控件

        switch (Math.min(mTopPostList.size(), 3)) {
            // The size is capped at 3, so a list of 5 takes case 3 and posts 4 and 5 are not
            // shown. Title rows beyond the list size are hidden. The default branch is never
            // reached, because a list size is never negative.
            case 0:
                toppost_1.setVisibility(View.GONE);
                toppost_2.setVisibility(View.GONE);
                toppost_3.setVisibility(View.GONE);
                break;
            case 1:
                toppost_1.setOnClickListener(new ClickIntoPost(mTopPostList.get(0)));
                toppost_1.setText(mTopPostList.get(0).getTitle());
                toppost_2.setVisibility(View.GONE);
                toppost_3.setVisibility(View.GONE);
                break;

            case 2:
                toppost_1.setOnClickListener(new ClickIntoPost(mTopPostList.get(0)));
                toppost_2.setOnClickListener(new ClickIntoPost(mTopPostList.get(1)));
                toppost_1.setText(mTopPostList.get(0).getTitle());
                toppost_2.setText(mTopPostList.get(1).getTitle());
                toppost_3.setVisibility(View.GONE);
                break;
            case 3:
                toppost_1.setOnClickListener(new ClickIntoPost(mTopPostList.get(0)));
                toppost_2.setOnClickListener(new ClickIntoPost(mTopPostList.get(1)));
                toppost_3.setOnClickListener(new ClickIntoPost(mTopPostList.get(2)));
                toppost_1.setText(mTopPostList.get(0).getTitle());
                toppost_2.setText(mTopPostList.get(1).getTitle());
                toppost_3.setText(mTopPostList.get(2).getTitle());
                break;

            default:
                break;
        }


        showviewll.addView(mSlideShowView);

        // 获取图片信息
        initPicPaths();


    }


    /**
     * 获取到轮播图图片路径
     */
    private void initPicPaths() {
        BannerUtils bannerUtils = new BannerUtils(mContext);
        // Requests banners for the key "vxb". The slideshow gets its data only when the listener
        // reports the list.
        bannerUtils.getBannerInfo("vxb", new BannerUtils.BannerOnCompletionListener() {
            @Override
            public void onCompleteAction(List<BannerInfo> bannerList) {
                mSlideShowView.initData(bannerList);
            }
        });
    }


    /**
     * 点击置顶帖子的事件处理类
     */
    class ClickIntoPost implements View.OnClickListener {

        /**
         * Captured when the listener is built, so each title opens the post it was created for.
         */
        private CommunityQAHomePageInfo mInfo;

        public ClickIntoPost(CommunityQAHomePageInfo info) {
            this.mInfo = info;
        }

        @Override
        public void onClick(View arg0) {
            Intent intent = new Intent().setClass(mContext, ForumDetailShell.class);

            Bundle bundle = new Bundle();
            // The post is passed as a Serializable extra under the key "forumitem".
            bundle.putSerializable("forumitem", mInfo);
            intent.putExtras(bundle);

            // Started from the context given to the constructor.
            mContext.startActivity(intent);


        }
    }
}
