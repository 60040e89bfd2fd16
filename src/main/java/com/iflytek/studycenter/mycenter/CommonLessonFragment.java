/*
 * Shows a paged, pull-to-refresh list of lessons in one of three modes chosen by fragment
 * arguments: the user's own list, collected lessons, or the general list. httpRequest builds
 * parameters through setUrl and setFilterParams, and its callback either hands the body to
 * onSuccess or posts an error code to myHandler, which shows the error through showErrorMsg. The
 * adapter calls back into checkPayMcv, checkComment and downLoadMcv, and these store the row index
 * that later messages in handleMessage use to update that row. Downloads go through a
 * CourseDownloader and end in a local DAO record that checkPayMcv later looks up to play the saved
 * copy.
 */
package com.iflytek.studycenter.mycenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.common.StudyCenterJsonParse;
import com.iflytek.common.UrlFactoryEx;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.studenthomework.app.mcvlist.CommentShell;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.DownLoadMcvInfoLocal;
import com.iflytek.commonlibrary.updownload.CourseDownloader;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.PackageUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studycenter.R;
import com.iflytek.studycenter.dao.DownLoadMcvLocalDao;
import com.iflytek.studycenter.interfaces.McvListInterfaces;
import com.iflytek.studycenter.model.KeyModel;
import com.iflytek.studenthomework.model.McvListInfo;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class CommonLessonFragment extends Fragment implements IMsgHandler, McvListInterfaces, View.OnClickListener {

    /**
     * Set after the first onActivityCreated so that the one-time setup runs once, even when the
     * view is created again.
     */
    private boolean mIsLoaded = false;
    protected View mRootView;
    protected LoadingView mLoadingView = null;
    protected PullToRefreshListView mPullToRefreshListView = null;
    protected ListView mListView = null;
    /**
     * Page number sent as the "page" parameter. A refresh sets it to 1, a load-more adds 1, and a
     * failed load-more takes the 1 back off.
     */
    protected int mCurPage = 0;
    /**
     * Mode of the request in flight: true reloads from page 1 and replaces the list, false appends
     * the next page. onSuccess and showErrorMsg both read it when the response comes back.
     */
    protected boolean isRefresh = false;
    protected TextView mNullDataTv = null;
    protected String mUrl = null;
    protected LinearLayout mEmpty;
    /**
     * Rebuilt on every setUrl call, so keys from an earlier filter or mode never carry over into
     * the next request.
     */
    protected RequestParams mParams = new RequestParams();
    private List<McvListInfo> mMcvListInfo = null;
    private McvListAdapter mAdapter = null;
    private boolean mIsMy = false;
    private boolean mIsCollect = false;
    // Index of the item whose playback was started last
    private int mCurrentMcvPalyIndex = -1;

    /**
     * Row whose comments were opened last, used when message 1031 brings a new comment count; -1
     * until a row is opened.
     */
    private int mCommentIndex = -1;

    private LinearLayout mFilter;
    private LinearLayout mSort;
    private TextView mFilter_text;
    /**
     * Each filter holds a code and a display value, and an empty code means that filter is not
     * sent to the server.
     */
    private KeyModel mState = new KeyModel("", "");
    private KeyModel mCondition = new KeyModel("", "");
    private KeyModel mGrade = new KeyModel("", "");
    private KeyModel mSubject = new KeyModel("", "");
    private KeyModel mTime = new KeyModel("", "");
    private KeyModel mAbility = new KeyModel("", "");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept across calls, so the list, adapter and filter state stay the
        // same when the fragment's view is created again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.mcv_theme_recommend, container, false);
        }

        // A view can have only one parent in Android, so the reused root is detached from its old
        // container before it is returned.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }

        return mRootView;

    }

    public View findViewById(int id) {
        return mRootView != null ? mRootView.findViewById(id) : null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mIsLoaded) {
            activityCreated();
        }
        mIsLoaded = true;
    }

    /**
     * Reads the mode flags before anything else, because setUrl picks the URL and parameters from
     * them. initView must run before httpRequest, since the request callbacks use the loading view
     * and the list.
     */
    public void activityCreated() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mIsMy = bundle.getBoolean("ismy", false);
            mIsCollect = bundle.getBoolean("iscollect", false);
        }
        initView();
        // Collect mode never calls initFilter, so the filter bar is never made visible and no
        // filter parameters are sent in that mode.
        if (!mIsCollect) {
            initFilter();
        }


        isRefresh = true;
        httpRequest();
    }

    public void initFilter() {
        findViewById(R.id.filter_lly).setVisibility(View.VISIBLE);
        mFilter_text = (TextView) findViewById(R.id.filter_text);
        mSort = ((LinearLayout) findViewById(R.id.sort));
        mFilter = ((LinearLayout) findViewById(R.id.filter));
        mSort.setOnClickListener(this);

        mFilter.setOnClickListener(this);
        mFilter_text.setText("\u7b5b\u9009\uff1a\u5168\u90e8");
    }

    public void initView() {
        // Registers this fragment for AppModule messages, which reach handleMessage(Context, int,
        // Object). onDestroy removes the registration.
        AppModule.instace().RegisterShell(this);
        mLoadingView = ((LoadingView) findViewById(R.id.loadview));
        mNullDataTv = ((TextView) findViewById(R.id.nonedata));
        mEmpty = ((LinearLayout) findViewById(R.id.empty));
        mLoadingView.loadView();
        mEmpty.setVisibility(View.GONE);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.material_list);
        // BOTH enables pull-down and pull-up, and the listener below turns each into a refresh or
        // a next-page request.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setDividerHeight(20);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        // Pull down reloads the first page, pull up loads the next one
        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                        isRefresh = true;
                        httpRequest();
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                        isRefresh = false;
                        httpRequest();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sort) {
            searchMcv();
        } else if (v.getId() == R.id.filter) {
            // Sends the six current selections so the filter screen starts from them. Case 1649 in
            // handleMessage reads the same six keys back.
            Intent intent = new Intent();
            intent.setClass(getActivity(), McvListFilterShell.class);
            intent.putExtra("state", mState);
            intent.putExtra("condition", mCondition);
            intent.putExtra("grade", mGrade);
            intent.putExtra("subject", mSubject);
            intent.putExtra("time", mTime);
            intent.putExtra("ability", mAbility);
            startActivityForResult(intent, 101);
        }
    }

    private void searchMcv() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), SearchMcvShell.class);
        intent.putExtra("ismy", mIsMy);
        startActivity(intent);
    }

    /**
     * Requests the current page of the lesson list.
     */
    public void httpRequest() {
        // Works out the page before setUrl runs, because setUrl writes mCurPage into the request.
        // Starting on page 3, a pull-up asks for page 4 and a pull-down asks for page 1.
        if (mLoadingView != null)
            mLoadingView.startLoadingView();
        if (isRefresh) {
            mCurPage = 1;
        } else {
            mCurPage += 1;
        }
        setUrl();
        HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, mUrl, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void fail(String result) {
                // Both callbacks skip all view work when the fragment is detached, since the views
                // and activity may no longer be usable.
                if (!CommonUtils.isFragmentDetached(CommonLessonFragment.this)) {
                    mPullToRefreshListView.onRefreshComplete();
                    if (mLoadingView != null)
                        mLoadingView.stopLoadingView();
                    myHandler.sendEmptyMessage(1001);
                }
            }

            @Override
            public void success(String result) {
                if (!CommonUtils.isFragmentDetached(CommonLessonFragment.this)) {
                    mPullToRefreshListView.onRefreshComplete();
                    if (mLoadingView != null)
                        mLoadingView.stopLoadingView();
                    // A body with the timeout text (code 1038) or an HTML page (code 1001) counts
                    // as a failure. Both codes end in the same message through myHandler.
                    if (result.contains("socket time out")) {
                        myHandler.sendEmptyMessage(1038);

                    } else if (result.contains("<!DOCTYPE HTML")) {
                        myHandler.sendEmptyMessage(1001);
                    } else {
                        onSuccess(result);
                    }
                }
            }
        });
    }

    /**
     * Parses the body and appends the entries to the shared list, then compares the size before
     * and after to pick the view state. With 15 rows loaded, a load-more that adds nothing keeps
     * the size at 15, so the end-of-list toast shows. A refresh clears the list first, so psize is
     * 0 and an empty result shows the empty view.
     */
    private void onSuccess(String result) {
        if (mMcvListInfo == null) {
            mMcvListInfo = new ArrayList<McvListInfo>();
        }
        if (isRefresh) {
            mMcvListInfo.clear();
        }
        int psize = mMcvListInfo.size();
        StudyCenterJsonParse.parseMcvListJson(
                mMcvListInfo, result, null);

        if (mMcvListInfo.size() == 0) {
            mEmpty.setVisibility(View.VISIBLE);
            mNullDataTv.setText("\u6682\u65e0\u6570\u636e");
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
            return;
        } else if (psize == mMcvListInfo.size()) {
            ToastUtil.showShort(getActivity(), "\u5f53\u524d\u5df2\u662f\u6700\u540e\u4e00\u6761\u8bb0\u5f55\uff01");
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
        } else {
            mEmpty.setVisibility(View.GONE);
            // The adapter is created once with a reference to the same list object, so later
            // appends and clears only need notifyDataSetChanged.
            if (mAdapter == null) {
                mAdapter = new McvListAdapter(getActivity(), this);
                mAdapter.setData(mMcvListInfo);
                mListView.setAdapter(mAdapter);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Chooses the endpoint and parameters from the mode flags, and mIsMy wins when both flags are
     * set. The user and collect modes send only page, user id and their own keys. Collect mode
     * replaces "userid" with "userId", sets a fixed page size of 15 and adds no filters.
     */
    public void setUrl() {
        mParams = new RequestParams();
        mParams.put("page", "" + mCurPage);
        mParams.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        if (mIsMy) {
            mUrl = UrlFactoryEx.getSendMeUrl();
            mParams.put("school", "true");
            setFilterParams();
        } else if (mIsCollect) {
            mParams.remove("userid");
            mParams.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
            mParams.put("pageSize", "15");
            mUrl = UrlFactoryEx.setNewCollectList();
        } else {
            mUrl = UrlFactoryEx.getMcvListUrl();
            setFilterParams();
        }
    }

    /**
     * Adds only the filters whose code is not empty.
     */
    private void setFilterParams() {
        if (!mCondition.getCode().isEmpty()) {
            mParams.put("sort", mCondition.getCode());
        }
        if (!mState.getCode().isEmpty()) {
            mParams.put("islook", mState.getCode());
        }
        if (!mSubject.getCode().isEmpty()) {
            mParams.put("bankid", mSubject.getCode());
        }
        if (!mGrade.getCode().isEmpty()) {
            mParams.put("gradeid", mGrade.getCode());
        }
        // Turns the time code into a range: code "2" sends mintime 180000 and maxtime 300000. Any
        // code other than "1" to "4" sends both as empty strings.
        if (!mTime.getCode().isEmpty()) {
            String mintime = "";
            String maxtime = "";
            if (StringUtils.isEqual(mTime.getCode(), "1")) {
                mintime = "1";
                maxtime = "180000";
            } else if (StringUtils.isEqual(mTime.getCode(), "2")) {
                mintime = "180000";
                maxtime = "300000";
            } else if (StringUtils.isEqual(mTime.getCode(), "3")) {
                mintime = "300000";
                maxtime = "480000";
            } else if (StringUtils.isEqual(mTime.getCode(), "4")) {
                mintime = "480000";
                maxtime = "6000000";
            }
            mParams.put("mintime", mintime);
            mParams.put("maxtime", maxtime);
        }
        if (!mAbility.getCode().isEmpty()) {
            mParams.put("tags", mAbility.getCode());
        }
    }

    /**
     * Shows the error in the empty view when refreshing, otherwise as a toast.
     *
     * @param text
     */
    private void showErrorMsg(String text) {
        // Uses the mode of the request that failed. A failed refresh shows the error in place of
        // the list, and a failed load-more shows a toast and steps the page back so it is asked again.
        if (isRefresh) {
            mEmpty.setVisibility(View.VISIBLE);
            mNullDataTv.setVisibility(View.VISIBLE);
            mNullDataTv.setText(text);
        } else {
            // Taking the page back means the next pull-up asks for the same page again. Page 2
            // fails, mCurPage goes back to 1, and the next pull-up asks for page 2.
            mCurPage -= 1;
            ToastUtil.showShort(getActivity(), text);
        }
    }

    /**
     * Created with no Looper argument, so messages run on the thread that constructed the
     * fragment. That thread is where the error views get updated.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 1001 and 1038 show the failure message, and any other code is ignored.
            switch (msg.what) {
                case 1038:
                case 1001:
                    showErrorMsg("\u6570\u636e\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u52a0\u8f7d");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles AppModule messages and always returns false. The row-based cases act on the index
     * stored earlier by checkPayMcv or checkComment.
     */
    @Override
    public boolean handleMessage(Context context, int what, Object obj) {

        switch (what) {
            // Playback finished: update study status and play count
            case 275:
                // Needs a payload, a loaded list and a row that was actually played. The index is
                // not range-checked against the current list.
                if (obj != null && mMcvListInfo != null && mMcvListInfo.size() != 0) {
                    if (mCurrentMcvPalyIndex >= 0) {
                        int state = StringUtils.parseInt(obj.toString());
                        // The play count goes up only when the row's previous status was 0, and
                        // only then is the new status from the payload stored. A row at status 0
                        // with 4 plays becomes 5 plays. A row already at a non-zero status keeps
                        // its count.
                        if (mMcvListInfo.get(mCurrentMcvPalyIndex).getStudystatus() == 0) {
                            int count = mMcvListInfo.get(mCurrentMcvPalyIndex).getmPlayCount();
                            mMcvListInfo.get(mCurrentMcvPalyIndex).setmPlayCount(count + 1);
                        }
                        mMcvListInfo.get(mCurrentMcvPalyIndex).setStudystatus(state);
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        // After the update, message 1032 is broadcast to the other registered
                        // handlers.
                        AppModule.instace().broadcast(this.getActivity(), 1032, null);
                    }
                }
                break;
            // Comment count changed
            case 1031:
                // The payload is parsed straight away, before the row check. When no comments row
                // has been opened, the adapter is still notified but no row changes.
                int count = StringUtils.parseInt(obj.toString());
                if (mCommentIndex >= 0) {
                    mMcvListInfo.get(mCommentIndex).setmComment(count);
                }
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                break;
            // Filter result from the filter screen
            case 1649:
                // Replaces all six filters with the values from the filter screen. It then
                // rebuilds the label by joining their display values and reloads from page 1.
                if (obj != null) {
                    Intent data = (Intent) obj;
                    mState = data.getParcelableExtra("state");
                    mCondition = data.getParcelableExtra("condition");
                    mGrade = data.getParcelableExtra("grade");
                    mSubject = data.getParcelableExtra("subject");
                    mTime = data.getParcelableExtra("time");
                    mAbility = data.getParcelableExtra("ability");
                    mFilter_text.setText("\u7b5b\u9009\uff1a" +
                            mState.getValue() + "\u3001" + mCondition.getValue() + "\u3001" +
                            mGrade.getValue() + "\u3001" + mSubject.getValue() + "\u3001" +
                            mTime.getValue() + "\u3001" + mAbility.getValue());
                    isRefresh = true;
                    httpRequest();
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Stores the index so that a later message 275 updates this row. Lessons with play type 1
     * always play from their remote path. Other lessons play the downloaded copy when getMCv finds
     * a record, and the remote path otherwise.
     */
    @Override
    public void checkPayMcv(int index) {
        mCurrentMcvPalyIndex = index;
        // Looked up by lesson id alone. getLocalMcv, by contrast, also requires a matching lesson
        // dynamic id.
        DownLoadMcvInfoLocal info = getMCv(mMcvListInfo.get(index).getMcvID());
        String lessondynamicid = mMcvListInfo.get(index).getLessondynamicid();
        if (mMcvListInfo.get(index).getPlayType() == 1) {
            String file = mMcvListInfo.get(index).getmMcvPath();
            String extension = CommonUtils.getNameExtension(CommonUtils.getFileNameByPath(file));
            if (".mp4".equalsIgnoreCase(extension)) {
                CommonUtils.startPlayVideoActivity(getActivity(), file, "" + mMcvListInfo.get(index).getMcvID(), mMcvListInfo.get(index).getLessondynamicid() + "");
            } else {
                // The file server's address is removed before the path goes to the courseware player.
                // The .mp4 branch passes the path unchanged.
                file = file.replace(UrlFactory.getFileUploadDomain(), "");
                CommonUtils.startCoursewarePlayerActivity(getContext(), false, file, String.valueOf(mMcvListInfo.get(index).getMcvID() + ""), mMcvListInfo.get(index).getLessondynamicid() + "");
            }
        } else {

            if (info != null) { // already downloaded, play the local copy
                // The true flag tells the courseware player that the path points to the local
                // saved copy. It also uses the lesson id stored in the record rather than the one
                // from the list row.
                String file = info.getSavedFileNamePath().replace(UrlFactory.getFileUploadDomain(), "");
                CommonUtils.startCoursewarePlayerActivity(getActivity(), true, file, String.valueOf(info.getLessonId()), lessondynamicid);

            } else {
                String file = mMcvListInfo.get(index).getmMcvPath().replace(UrlFactory.getFileUploadDomain(), "");
                CommonUtils.startCoursewarePlayerActivity(getActivity(), false, file, String.valueOf(mMcvListInfo.get(index).getMcvID()), lessondynamicid);
            }

        }
        // The row is marked viewed when playback starts, whichever branch was taken.
        mMcvListInfo.get(index).setmIsViewed(true);
    }

    @Override
    public void checkComment(int index) {
        // Stores the row so that a later message 1031 writes the new comment count into it.
        mCommentIndex = index;
        String lessonId = String.valueOf(mMcvListInfo.get(index).getMcvID());
        Intent intent = new Intent();
        intent.setClass(getActivity(), CommentShell.class);
        intent.putExtra("lessonId", lessonId);
        startActivity(intent);

    }

    /**
     * Does nothing when the row has no path, and only shows a toast when there is no network.
     * Otherwise it starts one download into the course download folder.
     */
    @Override
    public void downLoadMcv(int index) {
        final String mcvUrl = mMcvListInfo.get(index).getmMcvPath();
        if (!StringUtils.isEmpty(mcvUrl)) {
            if (!NetworkUtils.isnetWorkAvilable()) {
                ToastUtil.showShort(getContext(), "\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528,\u8bf7\u68c0\u67e5\u7f51\u7edc");
            } else {
                final String lessonId = "" + mMcvListInfo.get(index).getMcvID();
                final String title = mMcvListInfo.get(index).getChapter();
                // The MD5 of the URL is the saved name, so downloading the same URL again writes
                // to the same place. That name is also stored in the record and used for the
                // thumbnail path.
                final String savedFileName = PackageUtils.getMd5(mcvUrl);
                final String extension = CommonUtils.getNameExtension(CommonUtils.getFileNameByPath(mcvUrl));
                CourseDownloader.IFileTrafficListener trafficListener = new CourseDownloader.IFileTrafficListener() {
                    @Override
                    public void onFinish(int error, String reason) {
                        if (!CommonUtils.isFragmentDetached(CommonLessonFragment.this)) {
                            // Error codes -1 to -3 show a failure toast and 0 stores the record.
                            // Any other code does nothing beyond clearing the downloader.
                            switch (error) {
                                case -3:
                                case -2:
                                case -1:
                                    ToastUtil.showLong(getActivity(), "\u4e0b\u8f7d\u5931\u8d25\u8bf7\u91cd\u8bd5");
                                    break;
                                case 0:
                                    downLoadMcvSuccess(lessonId, title, savedFileName, extension, index);
                                    break;
                            }
                            mCourseDownloader = null;
                        }
                    }

                    @Override
                    public void onProgress(long curSize, long totalSize) {
                        double percent = ((double) curSize) / totalSize;
                        NumberFormat nf = NumberFormat.getNumberInstance();
                        nf.setMaximumFractionDigits(1);


                    }
                };
                // The dialog is given to the downloader with a range of 0 to 100 for showing
                // progress.
                ProgressDialog progressDialog = new ProgressDialog(getActivity());
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setTitle("\u6b63\u5728\u4e0b\u8f7d");
                progressDialog.setProgress(0);
                progressDialog.setMax(100);
                mCourseDownloader = new CourseDownloader(
                        getActivity(), progressDialog);
                mCourseDownloader.setRecorderPath(GlobalVariables.getMcvDownLoadPath());
                mCourseDownloader.setTrafficListener(trafficListener);
                mCourseDownloader.downloadCourseware(savedFileName, mcvUrl, null, "", lessonId);

            }
        }
    }

    /**
     * Downloader of the download in progress. A new download replaces it, and the finish callback
     * clears it when the fragment is still attached.
     */
    private CourseDownloader mCourseDownloader;
    private CourseDownloader.IFileTrafficListener mTrafficListener = null;

    /**
     * First reports the download to the server, without waiting for the result. It then builds the
     * local record and inserts it, or updates it when a record for the same lesson and dynamic id
     * already exists.
     */
    private void downLoadMcvSuccess(String lessonId, String title, String savedFileName, String extension, int index) {
        downloadCountRequest(lessonId);
        DownLoadMcvInfoLocal info = new DownLoadMcvInfoLocal();
        DownLoadMcvLocalDao dao = new DownLoadMcvLocalDao(null);
        info.setBankName(mMcvListInfo.get(index).getmSubject());
        info.setDuration(mMcvListInfo.get(index).getmMcvLength());
        info.setFilename(GlobalVariables.getMcvDownLoadPath());
        info.setLessonId(Integer.parseInt(lessonId));
        // Stores the title, saved file name and dynamic id as JSON in the name field. getLocalMcv
        // parses this back to compare dynamic ids.
        info.setName(new Gson().toJson(new DownLoadMcvInfoLocal.NameEntity(title, savedFileName, mMcvListInfo.get(index).getLessondynamicid())));
        info.setTeacherName(mMcvListInfo.get(index).getmAuthor());

        // A thumbnail path inside the saved folder is set only for courseware, not for .mp4 files.
        if (!".mp4".equalsIgnoreCase(extension)) {
            info.setThumbPath(GlobalVariables.getMcvDownLoadPath() + savedFileName + "/thumbnail.jpg");
        }
        info.setTime(String.valueOf(mMcvListInfo.get(index).getmDate()));
        DownLoadMcvInfoLocal temp = getLocalMcv(lessonId, index);
        if (temp == null) {
            dao.insert(info);
        } else {
            dao.update(info);
        }
        ToastUtil.showShort(getActivity(), "\u5df2\u6210\u529f\u4e0b\u8f7d\u81f3\u6211\u7684\u4e0b\u8f7d\u4e2d");
    }

    /**
     * Returns the stored record only when its JSON name holds the same lesson dynamic id as row
     * ind. When find returns null, the getName call throws inside the try and nameEntity stays
     * null. Bad JSON also leaves nameEntity null, so both cases return null.
     */
    private DownLoadMcvInfoLocal getLocalMcv(String lessonId, int ind) {
        DownLoadMcvLocalDao dao = new DownLoadMcvLocalDao(null);
        DownLoadMcvInfoLocal info = dao.find(lessonId);
        DownLoadMcvInfoLocal.NameEntity nameEntity = null;
        try {
            nameEntity = new Gson().fromJson(info.getName(), DownLoadMcvInfoLocal.NameEntity.class);
        } catch (Exception e) {
        }
        // Only a stored record of the same lesson dynamic counts as existing
        if (nameEntity == null || !TextUtils.equals(nameEntity.getLessonDynamicId(), mMcvListInfo.get(ind).getLessondynamicid())) {
            info = null;
        }
        return info;
    }

    /**
     * Reports one download of the lesson to the server. Both callbacks are empty, so the result is
     * ignored.
     */
    private void downloadCountRequest(String lessonId) {
        RequestParams params = new RequestParams();
        params.put("lessonId", lessonId);

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.setMcvDownCount(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {

            }

            @Override
            public void fail(String result) {

            }
        });
    }

    private DownLoadMcvInfoLocal getHomework(int lessid) {
        DownLoadMcvLocalDao dao = new DownLoadMcvLocalDao(null);
        DownLoadMcvInfoLocal info = dao.find(String.valueOf(lessid));
        if (info == null) {
            info = null;
        }
        return info;
    }

    /**
     * Returns whatever the DAO finds for the lesson id, with no check of the dynamic id.
     */
    private DownLoadMcvInfoLocal getMCv(int lessid) {
        DownLoadMcvLocalDao dao = new DownLoadMcvLocalDao(null);
        DownLoadMcvInfoLocal info = dao.find(String.valueOf(lessid));
        return info;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the AppModule registration made in initView, so messages stop reaching this
        // fragment.
        AppModule.instace().UnRegisterShell(this);
    }

    /**
     * Declares a single callback that receives a filter result as an Intent.
     */
    interface FilterInterface {
        void FilterFinish(Intent intent);

    }
}
