/*
 * Shows one teacher's micro-lessons as a paged pull-to-refresh list, with a total-count label
 * above it, and handles the share, play, comment and download actions through its
 * McvListInterfaces methods, which take a row index into mMcvListInfo. onActivityCreated reads the
 * teacher from the fragment arguments and, on the first run only, calls initView and then sends
 * the list request and the count request. httpRequest uses isRefresh to pick the page, setUrl
 * fills mParams, and the response goes either to onSuccess, which merges rows into mMcvListInfo,
 * or through myHandler to showErrorMsg. isRefresh and mCurPage are shared between the request and
 * its callbacks. So the views from initView and the "tea_base_info" argument must both be in place
 * before any request is sent.
 */
package com.iflytek.studenthomework.app.teacher_recommend.teahome;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.dialogs.SharePopupWindow;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.mcv.pdu.PduUIHandler;
import com.iflytek.mcv.task.CourseDownloader;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.app.mcvlist.CommentShell;
import com.iflytek.studenthomework.app.mcvlist.McvListAdapter;
import com.iflytek.studenthomework.dao.DownLoadMcvLocalDao;
import com.iflytek.studenthomework.director.Director;
import com.iflytek.studenthomework.interfaces.McvListInterfaces;
import com.iflytek.commonlibrary.models.DownLoadMcvInfoLocal;
import com.iflytek.studenthomework.model.McvListInfo;
import com.iflytek.studenthomework.model.TeacherRecommendInfo;
import com.iflytek.studenthomework.utils.CommonUtilsEx;
import com.iflytek.studenthomework.utils.JsonParse;
import com.iflytek.studenthomework.utils.UrlFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**老师的微课列表
 *
 */
public class LessonActor extends Fragment implements IMsgHandler,McvListInterfaces{

    /**加载成功标识*/
    private boolean mIsLoaded = false;
    /**加载指示布局*/
    private LoadingView mLoadingView = null;
    /**pullToRefreshListView*/
    private PullToRefreshListView mPullToRefreshListView = null;
    /**ListView*/
    private ListView mListView = null;
    /**当前显示页*/
    private int mCurPage = 0;
    /**是否刷新*/
    private boolean isRefresh = false;
    /**当前老师对象*/
    private TeacherRecommendInfo mCurTeaInfo = null;
    /**空数据显示*/
    private TextView mNullDataTv = null;
    /**url*/
    protected String mUrl = null;
    /**params*/
    protected RequestParams mParams = new RequestParams();
    /**微课数据list*/
    private List<McvListInfo> mMcvListInfo = null;
    /**adapter*/
    private McvListAdapter mAdapter = null;
    /**根view*/
    private View mRootView = null;
    /**老师微课条数信息*/
    private TextView mMvcCountTv = null;

    /**
     * One social-share controller serves the whole fragment: checkTranspond sets its text and
     * image, and itemsOnClick later posts that same content, so the content must be set before the
     * share popup is used.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("myshare");

    /**分享内容布局*/
    private SharePopupWindow mSharePopupWindow = null;

    /**
     * Error codes are posted to this Handler, which is bound to the looper of the thread that
     * constructs the fragment, so showErrorMsg and its view updates run on that looper whatever
     * thread the HTTP callback uses.
     */
    Handler myHandler = new Handler(){
        public void handleMessage(Message msg){
            switch (msg.what) {
                // 8210 is sent for a socket timeout body, 8211 for a failed request or an HTML response body.
                case 8210:
                case 8211:
                    showErrorMsg("数据请求失败，请重新加载");
                    break;
                default:
                    break;
            }
        };

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and kept across view recreation, so the widgets and list
        // state from initView survive a tab switch.
        if (mRootView==null){
            mRootView = inflater.inflate(R.layout.teahome_lessonlist_tab, container, false);
        }
        // A kept root may still be attached to the old container, and Android refuses to add a
        // view that already has a parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent!=null){
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    /**
     * 在根view中查找控件
     */
    public View findViewById(int id){
        // Returns null until onCreateView has set mRootView; initView depends on being called
        // after that, which onActivityCreated guarantees by the fragment lifecycle order.
        return mRootView!=null?mRootView.findViewById(id):null;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The teacher is required: setUrl and httpRequestforMcvCount both read mCurTeaInfo without
        // a null check.
        if (getArguments()!=null){
            mCurTeaInfo = (TeacherRecommendInfo) getArguments().getSerializable("tea_base_info");
        }

        // mIsLoaded stops a recreated view from adding listeners again and sending the first
        // requests again, because the kept root already holds the loaded list.
        if(!mIsLoaded){
            initView();
            isRefresh = true;
            httpRequest();
            httpRequestforMcvCount();
        }
        mIsLoaded = true;
    }

    /**
     * @说明  初始化view
     */
    public void initView(){
        mLoadingView = (LoadingView) findViewById(R.id.loadview);
        mNullDataTv = (TextView) findViewById(R.id.null_data_tv);
        mMvcCountTv = (TextView) findViewById(R.id.tea_lessonlist_count_tv);
        // The loading layout is shown first, and the empty-data text stays hidden until onSuccess
        // or showErrorMsg decides what to show.
        mLoadingView.loadView();
        mNullDataTv.setVisibility(View.GONE);

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.teacher_recommend_lv);
        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setDividerHeight(20);
        // Row clicks do nothing here; the adapter is given this fragment as its McvListInterfaces.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });
        // Pulling down reloads from page 1 and replaces the list; pulling up asks for the next
        // page and appends to it.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase refreshView) {
                isRefresh = true;
                httpRequest();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase refreshView) {
                isRefresh = false;
                httpRequest();
            }
        });
    }

    /**
     * @说明:请求老师微课总条数
     */
    private void httpRequestforMcvCount(){
        // A separate request with its own params, so it never changes the shared mParams used for
        // the list.
        RequestParams params = new RequestParams();
        params.put("userid", mCurTeaInfo.getTeaId());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getTeacherMcvCount(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String data) {
                JSONTokener parser = new JSONTokener(data);
                try{
                    JSONObject mJSONObject = (JSONObject) parser.nextValue();
                    String count = mJSONObject.optString("count");
                    // optString yields an empty string when "count" is missing, so the label then
                    // shows the two surrounding strings with nothing between them; a failed
                    // request leaves the label unchanged.
                    String mContractValue = getString(R.string.gong)+count+getString(R.string.geweike);
                    mMvcCountTv.setText(mContractValue);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String data) {

            }
        });
    }
    /**
     * @说明 http请求
     */
    public void httpRequest(){
        if (mLoadingView != null)
            mLoadingView.startLoadingView();
        // Example: pages 1 to 3 are loaded; a pull-up sets mCurPage to 4, and a pull-down resets
        // it to 1. If page 4 fails or returns no rows, onSuccess or showErrorMsg sets it back to
        // 3, so the next pull-up asks for page 4 again.
        if (isRefresh){
            mCurPage = 1;
        }else{
            mCurPage += 1;
        }
        setUrl();
        HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, mUrl, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String data) {
                // Both callbacks end the pull indicator and stop the loading view before anything
                // else, so a failure never leaves the list stuck refreshing.
                mPullToRefreshListView.onRefreshComplete();
                if (mLoadingView != null)
                    mLoadingView.stopLoadingView();
                // A successful transport can still carry an error body, either a timeout text or
                // an HTML page; both are sent as errors rather than parsed as JSON.
                if (data.contains("socket time out")){
                    myHandler.sendEmptyMessage(8210);
                }else if(data.contains("<!DOCTYPE HTML")){
                    myHandler.sendEmptyMessage(8211);
                }else{
                    onSuccess(data);
                }
            }

            @Override
            public void fail(String data) {
                mPullToRefreshListView.onRefreshComplete();
                if (mLoadingView != null)
                    mLoadingView.stopLoadingView();
                myHandler.sendEmptyMessage(8211);
            }
        });
    }
    /**
     * @说明: 解析微课列表并刷新显示
     */
    private void onSuccess(String result) {
        // On refresh the old rows are cleared before parsing, so psize is 0 and the list holds
        // only the new page.
        if (mMcvListInfo == null)
            mMcvListInfo = new ArrayList<McvListInfo>();
        if (isRefresh){
            mMcvListInfo.clear();
        }
        int psize = mMcvListInfo.size();
        JsonParse.parseMcvListJson(mMcvListInfo, result, null);
        // psize is compared with the size after parsing to see whether the page added rows.
        // Example: 10 rows are shown, a pull-up to page 2 parses 0 rows, so mCurPage goes back to
        // 1 and the last-record toast is shown.
        if (!isRefresh && psize==mMcvListInfo.size())
            mCurPage -= 1;
        // An empty list after a refresh shows the no-data text. The next branch is reached only
        // when a pull-up adds nothing, because after a refresh psize is 0.
        if (mMcvListInfo.size()==0){
            mNullDataTv.setVisibility(View.VISIBLE);
            mNullDataTv.setText("暂无数据");
            if (mAdapter!=null)
                mAdapter.notifyDataSetChanged();
        }else if (psize==mMcvListInfo.size()){
            ToastUtil.showShort(NetworkUtils.getApplicationContext(), "当前已是最后一条记录！");
            if (mAdapter!=null)
                mAdapter.notifyDataSetChanged();
        }else{
            mNullDataTv.setVisibility(View.GONE);
            // The adapter is created on the first non-empty result and given mMcvListInfo once;
            // later loads change that list in place and only call notifyDataSetChanged.
            if (mAdapter == null){
                mAdapter = new McvListAdapter(NetworkUtils.getApplicationContext(),this);
                mAdapter.setData(mMcvListInfo);
                mListView.setAdapter(mAdapter);
            }
            mAdapter.notifyDataSetChanged();
        }
    }
    /**
     * @说明 设置url
     */
    private void setUrl(){
        // The same mParams object is reused, and its three keys are set again for each request, so
        // page always holds the mCurPage value just computed.
        mUrl = UrlFactory.getMcvListUrl();
        mParams.put("teacherid", mCurTeaInfo.getTeaId());
        mParams.put("page", mCurPage+"");
        mParams.put("userid", Director.getCurrentUserInfo().getUserId());
    }

    /**
     * @说明: 刷新时在空数据视图显示错误，否则toast提示
     */
    private void showErrorMsg(String error){
        // A refresh failure replaces the list area with the message. A pull-up failure takes back
        // the page increment from httpRequest and only shows a toast, so the rows already loaded
        // stay visible.
        if (isRefresh){
            mNullDataTv.setVisibility(View.VISIBLE);
            mNullDataTv.setText(error);
        }else{
            mCurPage -= 1;
            ToastUtil.showShort(NetworkUtils.getApplicationContext(), error);

        }
    }

    @Override
    public boolean handleMessage(Context context, int what, Object obj) {
        // Takes no action on any message and always returns false.
        return false;
    }

    @Override
    public void checkTranspond(int index) {
        // index must be a valid position in mMcvListInfo; the share text is built from that row's
        // author and chapter, and its share image path becomes the attached picture.
        mController.setShareContent(getString(R.string.sharecontent0)+mMcvListInfo.get(index).getmAuthor()+getString(R.string.sharecontent1)+mMcvListInfo.get(index).getChapter()+getString(R.string.sharecontent2));
        mController.setShareMedia(new UMImage(NetworkUtils.getApplicationContext(), mMcvListInfo.get(index).getSharepath()));
        // A new popup is made for each share, anchored at the bottom centre over the count label's
        // window.
        mSharePopupWindow = new SharePopupWindow(NetworkUtils.getApplicationContext(), itemsOnClick);
        mSharePopupWindow.showAtLocation(mMvcCountTv, Gravity.BOTTOM
                | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**分享点击*/
    private View.OnClickListener itemsOnClick = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // The school and class targets only show the in-development toast; each of the other
            // four posts the controller's current content to its platform and reports through
            // mShareListener.
            switch (v.getId()) {
                case R.id.share_school:
                    ToastUtil.showShort(NetworkUtils.getApplicationContext(), R.string.toast_developing);
                    break;
                case R.id.share_class:
                    ToastUtil.showShort(NetworkUtils.getApplicationContext(), R.string.toast_developing);
                    break;
                case R.id.share_weibo:
                    mController.postShare(NetworkUtils.getApplicationContext(), SHARE_MEDIA.SINA, mShareListener);
                    break;
                case R.id.share_qq:
                    mController.postShare(NetworkUtils.getApplicationContext(), SHARE_MEDIA.QQ, mShareListener);
                    break;
                case R.id.share_qqkj:
                    mController.postShare(NetworkUtils.getApplicationContext(), SHARE_MEDIA.QZONE, mShareListener);
                    break;
                case R.id.share_weixin:
                    mController.postShare(NetworkUtils.getApplicationContext(), SHARE_MEDIA.WEIXIN_CIRCLE, mShareListener);
                    break;


                default:
                    break;
            }
        }

    };

    SocializeListeners.SnsPostListener mShareListener = new SocializeListeners.SnsPostListener() {

        @Override
        public void onStart() {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
            // Status 200 counts as success; any other status code is added to the end of the
            // failure message.
            if(stCode == 200){
                ToastUtil.showShort(NetworkUtils.getApplicationContext(), R.string.share_succeed);
            }else{
                ToastUtil.showShort(NetworkUtils.getApplicationContext(), getString(R.string.share_fail) + stCode);
            }
        }
    };

    @Override
    public void checkPayMcv(int index) {
        // Opens the player with the row's source type, its course path and its id as a string; the
        // third argument is always false here.
        CommonUtilsEx.startCoursewarePlayerActivity(NetworkUtils.getApplicationContext(), mMcvListInfo.get(index).getSourcetype(),
                false, mMcvListInfo.get(index).getmMcvPath(), String.valueOf(mMcvListInfo.get(index).getMcvID()));
    }

    @Override
    public void checkComment(int index) {
        // The comment screen gets the lesson id as a string in the "lessonId" extra.
        String lessonId = String.valueOf(mMcvListInfo.get(index).getMcvID());
        Intent intent = new Intent();
        intent.setClass(NetworkUtils.getApplicationContext(), CommentShell.class);
        intent.putExtra("lessonId", lessonId);

        startActivity(intent);
        ((Activity)NetworkUtils.getApplicationContext()).overridePendingTransition(R.anim.enter_alpha, R.anim.out_alpha);
    }

    /**
     * Replaced by each downLoadMcv call, so the field holds only the latest download's listener.
     */
    private PduUIHandler.IFileTrafficListener mTrafficListener = null;
    @Override
    public void downLoadMcv(final int index) {
        // The row's fields are copied into finals so the listener can use them when the download
        // finishes. The course path is joined to the base URL, while the HTML5 zip path is passed
        // unchanged.
        final String name = mMcvListInfo.get(index).getChapter();
        final String isH5Str = String.valueOf(mMcvListInfo.get(index).getSourcetype());
        final String coursePath = UrlFactory.getBaseUrl() + mMcvListInfo.get(index).getmMcvPath();
        final String htmlPath =  mMcvListInfo.get(index).getHtml5Zip();
        mTrafficListener = new PduUIHandler.IFileTrafficListener() {
            @Override
            public void onFinish(int status, String reason) {
                // Status 0 saves the local record; -1, -2 and -3 show a retry toast; any other
                // status is ignored.
                switch (status) {
                    case 0:
                        downLoadSucce(index,name);
                        break;
                    case -3:
                    case -2:
                    case -1:
                        ToastUtil.showLong(NetworkUtils.getApplicationContext(), "下载失败请重试");
                        break;
                }
            }
        };
        // A horizontal progress dialog running from 0 to 100 is handed to the downloader, which
        // reports progress through it.
        ProgressDialog progressDialog = new ProgressDialog(NetworkUtils.getApplicationContext());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在下载");
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        CourseDownloader downloader = new CourseDownloader(NetworkUtils.getApplicationContext(), progressDialog);
        // Files go under the global download directory, which downLoadSucce also uses to build the
        // stored file and thumbnail paths.
        downloader.setRecorderPath(GlobalVariables.getMcvDownLoadPath());
        downloader.setTrafficListener(mTrafficListener);
        downloader.downloadCourseware(name, coursePath,htmlPath, isH5Str);
    }

    private void downLoadSucce(int index,String name){
        // The record's filename is the download directory itself. The thumbnail path adds the
        // lesson name: for a directory "/d/" and name "Ch1" it becomes "/d/Ch1/thumbnail.jpg".
        DownLoadMcvInfoLocal downLoadMcvInfoLocal = new DownLoadMcvInfoLocal();
        DownLoadMcvLocalDao downLoadMcvLocalDao = new DownLoadMcvLocalDao(null);
        downLoadMcvInfoLocal.setBankName(mMcvListInfo.get(index).getmSubject());
        downLoadMcvInfoLocal.setDuration(mMcvListInfo.get(index).getmMcvLength());
        downLoadMcvInfoLocal.setFilename(GlobalVariables.getMcvDownLoadPath());
        downLoadMcvInfoLocal.setLessonId(mMcvListInfo.get(index).getMcvID());
        downLoadMcvInfoLocal.setName(name);
        downLoadMcvInfoLocal.setSourceType(mMcvListInfo.get(index).getSourcetype());
        downLoadMcvInfoLocal.setTeacherName(mMcvListInfo.get(index).getmAuthor());
        downLoadMcvInfoLocal.setThumbPath(GlobalVariables.getMcvDownLoadPath()+name+"/thumbnail.jpg");
        downLoadMcvInfoLocal.setTime(mMcvListInfo.get(index).getmDate());
        // Downloading a lesson again updates its existing record instead of inserting a new one;
        // the record is looked up by the lesson id.
        DownLoadMcvInfoLocal info = getHomework(mMcvListInfo.get(index).getMcvID());
        if(info == null){
            downLoadMcvLocalDao.insert(downLoadMcvInfoLocal);
        }else{
            downLoadMcvLocalDao.update(downLoadMcvInfoLocal);
        }

        ToastUtil.showShort(NetworkUtils.getApplicationContext(), "下载成功");
    }

    private DownLoadMcvInfoLocal getHomework(int lessid){
        // Returns the stored record with this lesson id, or null when none matches.
        return new DownLoadMcvLocalDao(null).find(String.valueOf(lessid));
    }
}
