/*
 * Shows a paged, pull-to-refresh list of courseware items and lets the user open or download each
 * one. Subclasses supply the request parameters, URL and source code, and getRequest sends them
 * and parses the reply into mList, which the adapter shares and renders. mCurrentPageNum goes back
 * to 1 on pull-down and is raised by the parser's index callback after a page is parsed. A row
 * click picks a viewer by the item's document type. A download records the fetch on the server,
 * saves the file on a worker thread, then stores a local record that hides the row's download
 * button.
 */
package com.iflytek.studenthomework.Grammar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.common.BaseFragment;
import com.iflytek.commonlibrary.courseware.CoursewareMp3Display;
import com.iflytek.commonlibrary.courseware.WebviewForCourseware;
import com.iflytek.commonlibrary.courseware.other.CoursewareConfig;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.DownLoadUtils;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.ConvertDataUtils;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.Grammar.http.CoursewareDownloadRecordHttp;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.adapter.CommonAdapter;
import com.iflytek.studenthomework.adapter.ViewHolder;
import com.iflytek.studenthomework.dao.DownLoadDOCLocalDao;
import com.iflytek.studenthomework.model.DownLoadDOCInfoLocal;
import com.iflytek.studenthomework.model.GrammarListInfo;
import com.iflytek.studenthomework.utils.jsonparse.JsonParse;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * Base list screen. A subclass must implement getParamaters, getUrlRequest and coursewareFrom, and
 * can read the page counter and the bankCode and bankName fields set by the setters.
 */
public abstract class CoursewareCommonListFragment extends BaseFragment {
   
    private PullToRefreshListView mPullToRefreshListView = null;
    private ListView mListView = null;
    /**
     * Page counter for the next request. It starts at 1, is reset to 1 by pull-down and rises by
     * one each time the parser reports that a page was consumed.
     */
    public int mCurrentPageNum  = 1;
    private GrammarListAdapter mAdapter;
    /**
     * The adapter is built on this same list instance, so clearing or filling it and then calling
     * notifyDataSetChanged is how the rows get refreshed.
     */
    protected List<GrammarListInfo> mList = new ArrayList<>(); //所有的数据
    private LoadingView mLoadingView;
    private TextView mNonedata;
    private ImageView mNonedataImg;
    private Context mContext;
    private String mSearchContent = "";
    protected String bankCode; //课本版本id
    protected String bankName; //课本版本name
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.courseware_list_fragment;
    }

    @Override
    protected void initPresenter() {

    }

    /**
     * Binds the views, wires pull-down and pull-up refresh, and starts the first load with the
     * loading view showing. That view is stopped again in either callback of getRequest.
     */
    @Override
    protected void initView() {
        mContext = getContext();
        mPullToRefreshListView = (PullToRefreshListView)mRootView.findViewById(R.id.material_list);
        mAdapter = new GrammarListAdapter(mContext, mList, R.layout.grammarlist_item);

        mLoadingView = (LoadingView)mRootView.findViewById(R.id.loadview);
        mLoadingView.loadView();
        mNonedata = (TextView)mRootView.findViewById(R.id.nonedata);
        mNonedata.setText("暂无数据");
        mNonedataImg = (ImageView)mRootView.findViewById(R.id.nonedata_img);
        mListView = mPullToRefreshListView.getRefreshableView();
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pull-down starts over from the first page; getRequest's success branch clears
                // mList only when the counter is 1.
                mCurrentPageNum = 1;
                getRequest();
            }
          
            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Pull-up keeps the current counter, so the reply is appended to the rows already
                // loaded.
                getRequest();
            }
        });
        mListView.setAdapter(mAdapter);
        mLoadingView.startLoadingView();
        getRequest();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 列表带下拉刷新头部，position 需减 1
                    final GrammarListInfo homePage = mList.get(position - 1);
                    // The type is lowercased so that the substring checks below match types such
                    // as "PDF" or "Mp4". A null type would fail here before any check.
                    String doctype = mList.get(position - 1).getDocType().toLowerCase();

                    // Deleted items still appear in the list but only show an error toast on
                    // click.
                    if(homePage.isDelete()){
                        XrxToastUtil.showErrorToast(mContext,"该动态已被删除!");
                        return;
                    }
                    // Matching is by substring, so for example "docx" and "pptx" also take this
                    // office branch.
                    if(StringUtils.isContains(doctype, "doc")||
                            StringUtils.isContains(doctype, "ppt")||
                            StringUtils.isContains(doctype, "xls")||
                            StringUtils.isContains(doctype, "pdf"))
                    {

                            // A converted document opens in the web viewer when its page-image
                            // count is the string "0". Otherwise its page images open in the photo
                            // viewer. For example, a converted pdf with picCount "12" opens the
                            // 12-page image list.
                            if(CoursewareConfig.isConverted(mList.get(position -1).getConvertstatus())){
                                if(mList.get(position -1).getPicCount().equals("0")){
                                    WebviewForCourseware.start(mContext,
                                            mList.get(position -1).getDownloadurl(),
                                            mList.get(position -1).getDynamicId(),
                                            mList.get(position -1).getDocTitle(),
                                            mList.get(position -1).getFlowerCount()
                                    );
                                }else{
                                    PhotoItemShell.startFromStudent(mContext,mList.get(position -1).getImgUrlList(),
                                            mList.get(position -1).getDynamicId(),
                                            mList.get(position -1).getDocTitle(),
                                            mList.get(position -1).getFlowerCount(),
                                            coursewareFrom()
                                    );
                                }
                            }else{
                                // A document that is not converted always falls back to the web
                                // viewer on its download URL.
                                WebviewForCourseware.start(mContext,
                                        mList.get(position -1).getDownloadurl(),
                                        mList.get(position -1).getDynamicId(),
                                        mList.get(position -1).getDocTitle(),
                                        mList.get(position -1).getFlowerCount()
                                );
                            }
                    }else if(StringUtils.isContains(doctype, "jpeg")||
                            StringUtils.isContains(doctype, "png")||
                            StringUtils.isContains(doctype, "jpg")||
                            StringUtils.isContains(doctype, "tif")||
                            StringUtils.isContains(doctype, "gif")){

                        // A single image is shown through the same photo viewer by wrapping its
                        // one download URL in a list.
                        ArrayList<String> imgUrls = new ArrayList<>();
                        imgUrls.add(mList.get(position - 1).getDownloadurl());

                        PhotoItemShell.startFromStudent(mContext,imgUrls,
                                mList.get(position - 1).getDynamicId(),
                                mList.get(position - 1).getDocTitle(),
                                mList.get(position - 1).getFlowerCount(),
                                coursewareFrom()
                        );
                    }else if(StringUtils.isContains(doctype, "mp3")){
                        CoursewareMp3Display.startActivity(mContext,
                                mList.get(position - 1).getDynamicId(),
                                mList.get(position - 1).getDownloadurl(),
                                mList.get(position - 1).getDocTitle());

                    }else if(StringUtils.isContains(doctype, "mp4")){
                        CoursewareMp4DisplayActivity.start(mContext,
                                mList.get(position - 1).getDynamicId(),
                                mList.get(position - 1).getDownloadurl(),
                                mList.get(position - 1).getDocTitle(),
                                mList.get(position -1).getThumbPath());
                    }else if(StringUtils.isContains(doctype,"swf")){
                        // Flash files are handed to an outside app through openFlash, not to an
                        // in-app viewer.
                        openFlash(mContext,mList.get(position - 1).getDownloadurl());
                    }else{
                        // Any other type, including wmv, avi, zip, rar and txt, which do get their
                        // own thumbnails, ends here.
                        ToastUtil.showShort(getActivity(), "暂不支持此格式预览");

                    }
                }
        });
    }

    /**
     * Built again on every getRequest call, so a subclass can fold the current page number or
     * search state into each request.
     */
    public abstract RequestParams getParamaters();

    public abstract String getUrlRequest();

    /**
     * Source code passed to the photo viewer so that it knows which list opened it.
     */
    public abstract int coursewareFrom();


    /**
     * Sends one list request and applies the reply on the callback. Both callbacks return without
     * touching any view once the fragment is detached, because its views may no longer be valid.
     */
    public void getRequest() {
        HomeworkHttpHandler.getInstance().sendRequestUrl(getParamaters(), getUrlRequest(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if(!CommonUtils.isFragmentDetached(CoursewareCommonListFragment.this)) {
                    mLoadingView.stopLoadingView();
                    mPullToRefreshListView.onRefreshComplete();
                    // An empty body is treated as a failure and is not requested again.
                    if (result.isEmpty()) {
 
                        ToastUtil.showShort(mContext, "列表获取失败");
                    } else {
                        // A request code other than 1 is treated as a server failure and leaves
                        // mList unchanged.
                        int errorId = CommonJsonParse.getRequestCode(result);
                        if (errorId != 1) {
                            ToastUtil.showShort(mContext, "列表获取失败");
                        } else {
                            // Only a first-page reply replaces the rows. A later page is appended
                            // by the parser.
                            if (mCurrentPageNum == 1)
                                mList.clear();
                            // The parser fills mList in place and uses two callbacks: changindex
                            // moves the page counter forward, and noDataNotify reports an empty
                            // page.
                            JsonParse.parseGrammarList(mList, result, new JsonParse.ChangIndexListenner() {
                                @Override
                                public void changindex() {

                                    mCurrentPageNum++;
                                }
                            }, new JsonParse.NoDataListenner() {
                                @Override
                                public void noDataNotify() {
                                    // An empty first page is shown by the empty-state views below,
                                    // so the "no more data" toast only appears when paging beyond
                                    // page 1.
                                    if (mCurrentPageNum != 1)
                                        ToastUtil.showShort(getContext(), "没有更多数据啦");
                                }
                            });
                            // The empty-state text and image follow the list size after parsing,
                            // so a refresh that returns rows hides them again.
                            if (mList.size() < 1){
                                mNonedata.setVisibility(View.VISIBLE);
                                mNonedataImg.setVisibility(View.VISIBLE);

                            }else{
                                mNonedataImg.setVisibility(View.GONE);
                                mNonedata.setVisibility(View.GONE);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
          
            @Override
            public void fail(String result) {
                // A failed request keeps the rows already loaded, and the pull-to-refresh spinner
                // is still stopped so the user can retry.
                if(!CommonUtils.isFragmentDetached(CoursewareCommonListFragment.this)) {
                    mLoadingView.stopLoadingView();
                    mPullToRefreshListView.onRefreshComplete();
                    ToastUtil.showShort(getActivity(), "列表获取失败");
                }
            }
        });
    }

    /**
     * Renders rows and runs single-file downloads. Its cancel flag and thread field are shared by
     * every row of this adapter.
     */
    class GrammarListAdapter extends CommonAdapter<GrammarListInfo>{
        private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        private boolean isSuccess = false;
        /**
         * One cancel flag for the whole adapter. It is reset to false when each download starts,
         * set by the dialog's cancel button, and polled by the downloader through isCannel.
         */
        public AtomicBoolean mbCancelDownload = new AtomicBoolean(false);
        private Thread mThread;
        private RelativeLayout download ;
        public GrammarListAdapter(Context context, List<GrammarListInfo> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder helper, final GrammarListInfo item, boolean isselected) {
            ImageView Thumbnail = (ImageView) helper.getView(R.id.Thumbnail);
            // getDownload returns true when no local record exists for the document, so this
            // branch means it has not been downloaded yet.
            download = (RelativeLayout) helper.getView(R.id.download);
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(item.isDelete()){
                        XrxToastUtil.showErrorToast(mContext,"该动态已被删除!");
                    }else if (getDownload(item.getDocid())){
                        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        // The flag must be cleared before the new download starts, or a cancel
                        // left over from an earlier download would stop this one at once.
                        mbCancelDownload.set(false);
                        progressDialog.setTitle("正在下载");
                        progressDialog.setProgress(0);
                        // Cancelling shows its own toast, and the worker's failure branch then
                        // checks the flag so it does not also report a failure.
                        progressDialog.setButton(progressDialog.BUTTON_NEGATIVE, "取消下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                progressDialog.dismiss();
                                mbCancelDownload.set(true);
                                ToastUtil.showShort(mContext,"下载已取消");
                            }
                        });
                        progressDialog.setMax(100);
                        progressDialog.show();
                        // The server-side download record is sent before the file transfer starts,
                        // so it is sent even when the transfer later fails or is cancelled.
                        coursewareDownloadRecord(item.getDocid(),item.getDynamicId());
                        // 启动新线程下载文件
                        mThread = new Thread(new Runnable() {
    
                            @Override
                            public void run() {
                                Looper.prepare();
                                // Blocks this worker thread until the transfer ends. The result is
                                // false when the target path escapes the download folder, when the
                                // transfer fails or when it is cancelled.
                                isSuccess = download(item.getDownloadurl(),item.getDocTitle(),progressDialog,item.getDocType());
                                if(isSuccess){
                                    progressDialog.dismiss();
                                    // Writing the local record makes getDownload false for this
                                    // document, so the refresh that follows hides its download
                                    // button.
                                    downLoadSuccess(item);
                                    ((Activity)mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showShort(mContext, "下载成功！");
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }else{
                                    ((Activity)mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                            if(!mbCancelDownload.get()){
                                                ToastUtil.showShort(mContext, "下载失败");
                                            }
                                        }
                                    });
                                }

                            }
                        });
                        // Each click starts a new thread and overwrites mThread, so the field only
                        // refers to the latest download.
                        mThread.start();
    
                    }else{
                        ToastUtil.showShort(getActivity(), "该文件已下载");
                    }
                }
            });
            // The day header is shown for the first row and whenever a row's creation day differs
            // from the row above it. For example, two items created on the same day show the
            // header only on the first.
            Boolean show = needShowDate(mDatas.indexOf(item));
            helper.getView(R.id.time).setVisibility(show? View.VISIBLE: View.GONE);
            helper.setText(R.id.title, item.getDocTitle())
                    .setText(R.id.partner, "发送者 " + item.getCreatorName())
                    .setText(R.id.time, getDateStr(item.getDateCreated()))
                    .setText(R.id.tv_bankname, ConvertDataUtils.cutBankName(item.getBankName()))
                    .setText(R.id.docsize, item.getDocSize())
                    .setText(R.id.readcount, item.getLookCount())
                    .setText(R.id.discuss,   String.valueOf(item.getCommentCount())+"条")
                    .setText(R.id.flowercount, String.valueOf(item.getFlowerCount())+"人")
                    .setText(R.id.doctype, item.getCategoryname())
                    .setText(R.id.readcount, item.getLookCount()+"人");
            // The bank name was set in the chain above and is cleared here for deleted items.
            if (item.isDelete()){
                helper.setText(R.id.tv_bankname,null);//该动态被删 不显示课本
            }
            // The download button is shown only for documents with no local record that are not
            // deleted.
            if (getDownload(item.getDocid()) && !item.isDelete()){
                helper.getView(R.id.download).setVisibility(View.VISIBLE);
            }else {

                helper.getView(R.id.download).setVisibility(View.GONE);
            }

            changeThumbnailImg(helper.getView(R.id.tv_bankname), Thumbnail, item.getDocType(),
                    item.isDelete() // 已删除
            );
        }
    
        /**
         * Compares the yyyy-MM-dd strings of the two creation timestamps, so items created at
         * different times on the same calendar day count as the same day.
         */
        private boolean needShowDate(int position) {
            if (position > 0) {
                GrammarListInfo currentItem = mDatas.get(position);
                GrammarListInfo preItem = mDatas.get(position - 1);

                boolean theSameDay = TextUtils.equals(simpleDateFormat.format(currentItem.getDateCreated()),
                        simpleDateFormat.format(preItem.getDateCreated()));
                if (theSameDay) {
                    return false;
                }else {
                    return true;
                }
            } else {
                return true;
            }
        }

        /**
         * Returns 今天 for the current day, 昨天 when the day-of-year is exactly one less in the same
         * year, and otherwise the yyyy-MM-dd date.
         */
        private String getDateStr(long dateStamp) {
            Calendar now = Calendar.getInstance();
            Calendar last = Calendar.getInstance();
            last.setTimeInMillis(dateStamp);

            // Because the year must match, a stamp from Dec 31 viewed on Jan 1 falls through to
            // the full date, not to 昨天. For example, day 100 against day 99 of the same year gives
            // 昨天.
            if (now.get(Calendar.YEAR) == last.get(Calendar.YEAR)) {
                if (now.get(Calendar.DAY_OF_YEAR) == last.get(Calendar.DAY_OF_YEAR)) {
                    return "今天";
                }else if(now.get(Calendar.DAY_OF_YEAR) - last.get(Calendar.DAY_OF_YEAR) == 1) {
                    return "昨天";
                }
            }

            return simpleDateFormat.format(new Date(dateStamp));
        }

        private boolean isCancelDownload(){

            return mbCancelDownload.get();
        }

        /**
         * Saves to the global download folder under "title.type" and reports progress to the
         * dialog as a percentage.
         */
        private boolean download(String path,String name,final ProgressDialog progressDialog,String type){
            DownLoadUtils.IHttpDownload l = new DownLoadUtils.IHttpDownload() {


                @Override
                public void onProgress(final long offset, final long length) {

                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Converts bytes to a percentage with integer division. For example,
                            // offset 512 of length 2048 gives 25, which fits the dialog's maximum
                            // of 100.
                            long p = offset*100/length;
                            progressDialog.setProgress((int) p);
                        }
                    });
                }
    
                @Override
                public boolean isCannel() {
                    // The downloader polls this value, so setting the shared flag is what stops a
                    // running transfer.
                    return isCancelDownload();
                }

                @Override
                public void onFinish(int errorCode) {

                }
            };
            String folder = GlobalVariables.getDOCDownLoadPath();
            // The folder is joined directly to the name, so it must end with a separator.
            // Otherwise a path such as "/a/docs" plus "x.pdf" becomes "/a/docsx.pdf" and the check
            // below rejects it.
            String filePath = folder + name + "." + type;
            // A title containing path segments such as "../" would resolve outside the download
            // folder, so the download is refused and reported as a failure.
            if (!isInsideFolder(folder, filePath)) {
                return false;
            }
            return  DownLoadUtils.downLoad(mContext,path, filePath,l);
        }

        /**
         * Resolves both paths to canonical form, which removes "." and ".." and follows symbolic
         * links, before comparing prefixes. An IOException while resolving counts as outside.
         */
        private boolean isInsideFolder(String folder, String filePath) {
            try {
                String basePath = new File(folder).getCanonicalPath();
                String targetPath = new File(filePath).getCanonicalPath();
                // Appending the separator keeps a sibling folder from passing. For example, base
                // "/a/docs" does not accept "/a/docs2/f".
                return targetPath.startsWith(basePath + File.separator);
            } catch (IOException e) {
                return false;
            }
        }
    
    }
    
    /**
     * Reports the download to the server for the current user, for the given document and share
     * id.
     */
    private void coursewareDownloadRecord(String docId ,String shareDynamicId){
        String userId = GlobalVariables.getCurrentUserInfo().getUserId();
        new CoursewareDownloadRecordHttp().coursewareDownloadRecord(userId,docId ,shareDynamicId,null);
    }
    
    
    /**
     * Stores a local copy of the item's metadata keyed by document id. getDownload later looks up
     * that key to decide whether the download button shows. It runs on the download worker thread.
     */
    private void downLoadSuccess(GrammarListInfo item){
        DownLoadDOCInfoLocal downLoadDOCInfoLocal = new DownLoadDOCInfoLocal();
      DownLoadDOCLocalDao downLoadDOCLocalDao = new DownLoadDOCLocalDao(null);
        downLoadDOCInfoLocal.setCreatorName(item.getCreatorName());
        downLoadDOCInfoLocal.setDateCreated(item.getDateCreated());
        downLoadDOCInfoLocal.setDocid(item.getDocid());
        downLoadDOCInfoLocal.setDocSize(item.getDocSize());
        downLoadDOCInfoLocal.setDocTitle(item.getDocTitle());
        downLoadDOCInfoLocal.setDocType(item.getDocType());
        // The bank name is stored in the local record's subject field.
        downLoadDOCInfoLocal.setSubject(item.getBankName());
        downLoadDOCInfoLocal.setCategoryname(item.getCategoryname());
        downLoadDOCLocalDao.insert(downLoadDOCInfoLocal);
    }


    /**
     * Picks the thumbnail icon and the bank-name text color by substring match on the type. The
     * first match wins, so the order of the checks decides overlapping types. Deleted items get
     * only the deleted icon and leave the text color unchanged.
     */
    private void changeThumbnailImg(View view,ImageView Thumbnail ,String docType,Boolean delete){
        if(delete){
            Thumbnail.setImageResource(R.drawable.courseware_icon2_isdelete);
        }else if(StringUtils.isContains(docType,"doc")){
            ((TextView)view).setTextColor(Color.parseColor("#5394ff"));
            Thumbnail.setImageResource(R.drawable.courseware_icon_word);
        }else if(StringUtils.isContains(docType,"ppt")){
            ((TextView)view).setTextColor(Color.parseColor("#ff9743"));
            Thumbnail.setImageResource(R.drawable.courseware_icon_ppt);
        }else if(StringUtils.isContains(docType,"xls")){
            ((TextView)view).setTextColor(Color.parseColor("#2fb266"));
            Thumbnail.setImageResource(R.drawable.courseware_icon_excel);
        }else if(StringUtils.isContains(docType,"mp3")){
            ((TextView)view).setTextColor(Color.parseColor("#ff9743"));
            Thumbnail.setImageResource(R.drawable.courseware_icon_mp3);
        }else if(StringUtils.isContains(docType,"mp4") ||StringUtils.isContains(docType,"wmv")||StringUtils.isContains(docType,"avi")){
            ((TextView)view).setTextColor(Color.parseColor("#2fb266"));
            Thumbnail.setImageResource(R.drawable.courseware_icon_mp4);
        }else if(StringUtils.isContains(docType,"pdf")){
            ((TextView)view).setTextColor(Color.parseColor("#ff5a5a"));
            Thumbnail.setImageResource(R.drawable.courseware_icon_pdf);
        }else if(StringUtils.isContains(docType,"png")||
                StringUtils.isContains(docType,"jpeg")){
            ((TextView)view).setTextColor(Color.parseColor("#5394ff"));
            Thumbnail.setImageResource(R.drawable.courseware_icon_pic);
        }else if(StringUtils.isContains(docType,"jpg")||
                StringUtils.isContains(docType,"tif")||
                StringUtils.isContains(docType,"gif")){
            ((TextView)view).setTextColor(Color.parseColor("#5394ff"));
            Thumbnail.setImageResource(R.drawable.courseware_icon_pic);
        }else if(StringUtils.isContains(docType,"zip")||
                StringUtils.isContains(docType,"rar")){
            ((TextView)view).setTextColor(Color.parseColor("#ff5a5a"));
            Thumbnail.setImageResource(R.drawable.courseware_icon_zip);

        }else if(StringUtils.isContains(docType,"txt")){
            ((TextView)view).setTextColor(Color.parseColor("#5394ff"));
            Thumbnail.setImageResource(R.drawable.courseware_icon_txt);
        }
        else {
            ((TextView)view).setTextColor(Color.parseColor("#2fb266"));
            Thumbnail.setImageResource(R.drawable.other_file_img);
        }
    }
  
    /**
     * Returns true when no local download record exists for this document id, meaning it can still
     * be downloaded.
     */
    private boolean getDownload(String docid){
      DownLoadDOCLocalDao downLoadDOCLocalDao = new DownLoadDOCLocalDao(null);
        DownLoadDOCInfoLocal downLoadDOCInfoLocal = downLoadDOCLocalDao.find(docid);
        return downLoadDOCInfoLocal == null;
    }

    /**
     * Opens a Flash URL through an outside app chosen by the MIME type that MimeTypeMap gives for
     * "swf".
     */
    private void openFlash(Context context, String url){
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setDataAndType(uri, MimeTypeMap.getSingleton().getMimeTypeFromExtension("swf"));
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(it, PackageManager.MATCH_DEFAULT_ONLY);
        // Starts the activity only after the package manager lists at least one handler, because
        // startActivity throws when no activity can handle the intent.
        if (list != null && !list.isEmpty()) {
            context.startActivity(it);
        } else {
            ToastUtil.showShort(mContext, "没有应用可以打开");
        }
    }

    /**
     * Stores the textbook version id for subclasses to use. Nothing here triggers a reload when it
     * changes.
     */
    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    /**
     * Stores the textbook version name for subclasses. Like the code setter, it only updates the
     * field.
     */
    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
