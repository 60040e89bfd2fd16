package com.iflytek.studenthomework.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.dialogs.MusicPlayDialog;
import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.NoticeListViewInfo;
import com.iflytek.commonlibrary.models.NoticeThumbInfo;
import com.iflytek.commonlibrary.ninegridimageview.NineGridImageView;
import com.iflytek.commonlibrary.ninegridimageview.NineGridImageViewAdapter;
import com.iflytek.commonlibrary.photoviews.emulatewechat.utils.ImageLoadUtil;
import com.iflytek.commonlibrary.schoolcontact.NoticeViewListShell;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.edu.smartlearning.emoji.ParseEmojiMessage;
import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.framework.ui.entity.BaseAdapterEx;
import com.iflytek.elpmobile.framework.ui.entity.ViewHolder;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.speech.media.AudioPlayView;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.studenthomework.utils.jsonparse.JsonParse;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class NoticeListFrament extends Fragment implements IMsgHandler {

    private PullToRefreshListView mPullToRefreshListView = null;
    private ListView mListView = null;
    private int mCurrentPageNum = 1;

    private View mRootView;
    private int mCurrentClickIndex;
    private int mWindowWidth;

    protected boolean mIsLoaded = false;
    protected LoadingView mLoadingView = null;// 进度
    private List<NoticeListViewInfo> mList = new ArrayList<>();
    private NoticeListAdapter mAdapter;
    private TextView mNonedata;
    private ImageView nonedata_img;

    @Override
    public View onCreateView(LayoutInflater a_Inflater, ViewGroup a_Container, Bundle a_SavedInstanceState) {

        // The root view is inflated once and reused whenever the view is recreated. It must first
        // be detached from its old parent, because a View with a parent cannot be added again.
        if (null == mRootView) {

            mRootView = a_Inflater.inflate(R.layout.announcement_listview, a_Container, false);
        }
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initView and the first request run only once per fragment instance. Running them again
        // would register the shell twice and send a duplicate page-1 request.
        if (!mIsLoaded) {
            initView();
            getRequest();
        }
        mIsLoaded = true;
    }

    private void initView() {
        AppModule.instace().RegisterShell(this);

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        mWindowWidth = wm.getDefaultDisplay().getWidth();

        // 下拉动条
        mPullToRefreshListView = (PullToRefreshListView) mRootView.findViewById(R.id.material_list);
        // 进度
        mLoadingView = (LoadingView) mRootView.findViewById(R.id.loadview);
        mLoadingView.loadView();
        mLoadingView.startLoadingView();

        mNonedata = (TextView) mRootView.findViewById(R.id.nonedata);
        nonedata_img = (ImageView) mRootView.findViewById(R.id.nonedata_img);

        mListView = mPullToRefreshListView.getRefreshableView();
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {//下拉


                mLoadingView.startLoadingView();
                // Clear and reset before requesting, since getRequest reads mCurrentPageNum when
                // it is called.
                mList.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                mCurrentPageNum = 1;
                getRequest();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {//上拉
                // Pull-up leaves the page number alone. The number only advances through the parse
                // callback below, so this asks for the page after the last one parsed.
                mLoadingView.startLoadingView();
                getRequest();
            }

        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The list view's positions run one ahead of mList, so position 1 maps to
                // mList[0]. The clicked index is kept because message 1035 later updates that same
                // entry.
                mCurrentClickIndex = position-1;

                Intent intent = new Intent();
                intent.setClass(getActivity(), NoticeViewListShell.class);
                intent.putExtra("index", 2);
                intent.putExtra("iscomment",mList.get(mCurrentClickIndex).isComment());
                intent.putExtra("notice", mList.get(position -1).getID());
                intent.putExtra("info",( Serializable)mList.get(position -1));
                startActivity(intent);
            }
        });
    }

    private void getRequest() {

        RequestParams params = new RequestParams();
        params.put("studentid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("page", String.valueOf(mCurrentPageNum));

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getNoticeList(), new HomeworkHttpHandler.HttpCallBack() {

            @Override
            public void success(String a_ReturnValue) {

                // The reply can arrive after the fragment is detached, when its views and activity
                // are no longer usable.
                if (!CommonUtils.isFragmentDetached(NoticeListFrament.this)){
                    mLoadingView.stopLoadingView();
                    mPullToRefreshListView.onRefreshComplete();

                    // The adapter is built on this same mList instance, so notifyDataSetChanged is
                    // enough. mList must never be reassigned.
                    JsonParse.parseNoticeList(mList, a_ReturnValue, new JsonParse.ChangIndexListenner() {
                        @Override
                        public void changindex() {
                            mCurrentPageNum++;
                        }
                    });
                    if (mList.size() < 1) {
                        mNonedata.setVisibility(View.VISIBLE);
                        nonedata_img.setVisibility(View.VISIBLE);
                    } else {
                        mNonedata.setVisibility(View.GONE);
                        nonedata_img.setVisibility(View.GONE);
                    }

                    // The adapter is created on the first successful reply only.
                    if (mAdapter == null) {
                        mAdapter = new NoticeListAdapter(getActivity(), mList, R.layout.notification_item);
                        mListView.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void fail(String a_ReturnValue) {

                // On failure, mList and the page number stay as they were, so a retry asks for the
                // same page.
                if (!CommonUtils.isFragmentDetached(NoticeListFrament.this)) {
                    mLoadingView.stopLoadingView();
                    mPullToRefreshListView.onRefreshComplete();
                }
            }
        });

    }

    @Override
    public boolean handleMessage(Context a_Context, int a_MsgId, Object a_Params) {

        switch (a_MsgId){
            case 1035:
                // add the received count to the clicked notice's view count

                if(mList!=null&&mList.size()>0){
                    // This adds the received count to the last clicked notice; for example, "3"
                    // plus "2" becomes "5". mList is filled only in the success callback, which
                    // also creates mAdapter, so mAdapter is non-null once the size check passes.
                    int addCount = StringUtils.parseInt(a_Params.toString());
                    int currCount = StringUtils.parseInt(mList.get(mCurrentClickIndex).getViewCount());
                    mList.get(mCurrentClickIndex).setViewCount(String.valueOf(addCount+currCount));
                    mAdapter.notifyDataSetChanged();
                }

                break;
            // Reloads from page 1, the same way pull-down does.
            case 6553:
                // reload the list from the first page

                mLoadingView.startLoadingView();
                mList.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                mCurrentPageNum = 1;
                getRequest();

                break;

        }

        // Every message returns false, handled or not.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This balances the RegisterShell call in initView.
        AppModule.instace().UnRegisterShell(this);
    }

    class NoticeListAdapter extends BaseAdapterEx<NoticeListViewInfo> {

        private MusicPlayDialog mPlayDialog = null;

        public NoticeListAdapter(Context context, List<NoticeListViewInfo> mDatas,
                                 int itemLayoutId) {

            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(final ViewHolder helper, final NoticeListViewInfo item, boolean isselected,int position) {

            String time = CommonUtils.formatDateTime(CommonUtils.getStringDate(item.getTime(), "yyyy-MM-dd HH:mm"));
            SpannableString spannableString = ParseEmojiMessage.getExpressionString(mContext,item.getContent());
            TextView content = (TextView) helper.getView(R.id.content);
            content.setText(spannableString);
            helper.setText(R.id.data_tv, time)
                    .setText(R.id.isread, "已阅 " + item.getReadCount())
                    .setText(R.id.unread, "未阅 " + item.getNoReadCount())
                    .setText(R.id.name, item.getTeachername())
                    .setText(R.id.sendclass, "接收班级：" + item.getClassname()).setText(R.id.viewcount, "评论");
            // The "评论" label stays unless the count parses to a number above 0. A value of "", "0"
            // or anything unparsable keeps the label. getViewCount() must not be null here.
            if (!item.getViewCount().isEmpty()&&StringUtils.parseInt(item.getViewCount(),0)>0) {
                helper.setText(R.id.viewcount, item.getViewCount());
            }

            // Index 0 opens the read list, 1 the unread list and 2 the comments, matching the 2
            // sent on an item click.
            helper.getView(R.id.isread).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    clickNoticeViewList(0,item);
                }
            });

            helper.getView(R.id.unread).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    clickNoticeViewList(1,item);
                }
            });


            helper.getView(R.id.viewcount).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    clickNoticeViewList(2,item);
                }
            });

            ImageView mp3_iv = (ImageView) helper.getView(R.id.more_iv);
            CircleProgressBar avator = (CircleProgressBar) helper.getView(R.id.avator_menu);

            ImageLoader.getInstance().displayImage(item.getAvator(), avator, CommonLibraryApplication.getDisplayOption(), null);

            // This view is always hidden.
            mp3_iv.setVisibility(View.GONE);
            NineGridImageView grid = (NineGridImageView) helper.getView(R.id.grid);
            // A single image gets half the window width; for example, a width of 1080 gives 540.
            grid.setSingleImgSize(mWindowWidth / 2);
            NineGridImageViewAdapter<NoticeThumbInfo> mNineGridAdapter = new NineGridImageViewAdapter<NoticeThumbInfo>() {


                @Override
                protected void onItemImageClick(Context context, int index, List<NoticeThumbInfo> list) {

                    if(list.get(index).getmType() == 0){
                        Intent intent = new Intent(mContext , PhotoItemShell.class);
                        intent.putStringArrayListExtra("urls" , item.getQAPicInfo());
                        // The first list.size() - getPicCount() entries are treated as
                        // non-pictures. For example, with 4 entries and 3 pictures, tapping index
                        // 1 opens picture 0.
                        intent.putExtra("index",index-(list.size() - item.getPicCount()));
                        mContext.startActivity(intent);
                    }else {
                        // Non-picture entries whose URL contains ".mp4" go to the video player.
                        // All others go to the courseware player.
                        if(list.get(index).getmUrl().contains(".mp4")) {
                            CommonUtils.startPlayVideoActivity(mContext, list.get(index).getmUrl());
                        }else {
                            CommonUtils.startCoursewareBasePlayerActivity(mContext, true, list.get(index).getmUrl(), "");
                        }
                    }
                }

                @Override
                protected void onDisplayImage(Context context, final ImageView imageView, final NoticeThumbInfo noticeThumbInfo) {

                    ImageLoadUtil.loadImageFromUrl(context, noticeThumbInfo.getmThumbnail(), imageView, new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            if(!CommonUtils.isFragmentDetached(NoticeListFrament.this)){
                                imageView.setBackgroundResource(R.drawable.loaded_failed);
                            }
                            // Returning true tells Glide the failure is handled, so Glide does
                            // nothing more with the target. The fallback background is set by hand
                            // here.
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            if(!CommonUtils.isFragmentDetached(NoticeListFrament.this)){
                                // Type 0 is a picture and is center-cropped. Other types show the
                                // thumbnail as a background with a centered play icon over it.
                                if(noticeThumbInfo.getmType() == 0){
                                    imageView.setImageDrawable(resource);
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                }else {
                                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                                    imageView.setBackground(resource);
                                    imageView.setImageResource(R.drawable.bf_center);
                                }
                            }
                            // Returning true stops Glide from setting the drawable on the target
                            // itself. Both branches below must therefore apply the resource by
                            // hand.
                            return true;
                        }
                    });
                }
            };

            grid.setAdapter(mNineGridAdapter);
            grid.setImagesData(item.getmThumbList());


            final AudioPlayView audioPlayView = (AudioPlayView) helper.getView(R.id.audioplayview_image_play);
            // Rows are recycled, so visibility is set in both branches. getMp3Path() must not be
            // null.
            if(item.getMp3Path().isEmpty()){//没有音频控件不显示
                audioPlayView.setVisibility(View.GONE);
            }else {
                audioPlayView.setVisibility(View.VISIBLE);

                audioPlayView.initData(item.voiceLength,item.getMp3Path(), item.getMp3Path(), true);
            }

        }

        /**
         * This opens the notice's view list on the given tab.
         */
        private void clickNoticeViewList(int index , NoticeListViewInfo item) {

            Intent intent = new Intent();
            intent.setClass(mContext, NoticeViewListShell.class);
            intent.putExtra("index", index);
            intent.putExtra("notice", item.getID());
            intent.putExtra("iscomment",item.isComment());
            intent.putExtra("info", item);
            startActivity(intent);
        }

        private void mp3Play(NoticeListViewInfo item) {

            mPlayDialog = new MusicPlayDialog(mContext);
            if (!StringUtils.isEmpty(item.getMp3Path())) {
                mPlayDialog.start(item.getMp3Path());
            }
        }

        private void mcvPlay(NoticeListViewInfo item){

            CommonUtils.startCoursewareBasePlayerActivity(mContext,false,item.getMcvPath(),"");
        }

        private void checkPic(NoticeListViewInfo item){

            Intent intent = new Intent(mContext , PhotoItemShell.class);
            intent.putStringArrayListExtra("urls" , item.getQAPicInfo());
            intent.putExtra("index",0);
            mContext.startActivity(intent);
        }
    }
}
