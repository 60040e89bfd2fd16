/*
 * Shows a paged list of printable error-book files for one bank code and lets the user download,
 * open or delete them. The list presenter fetches pages and each returned entry is expanded into
 * one row per file in mDatas, which the adapter shares by reference, while mPage tracks the next
 * page to request. A file counts as downloaded only when both the file and a completion marker
 * file exist in its cache directory; downloads run on one background thread and report progress
 * and results back on the UI thread. Deleting calls the delete presenter and, on success, removes
 * every row and the local cache for that print id.
 */
package com.iflytek.studenthomework.errorbook.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.commonlibrary.baseactivity.ZYPTBaseActivity;
import com.iflytek.commonlibrary.baseactivity.header.BaseHeaderView;
import com.iflytek.commonlibrary.baseactivity.header.IHeaderView;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.dialogs.NewBgWhiteCornerDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.updownload.DownLoadUtils;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.elpmobile.utils.io.FileUtils;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.errorbook.adapter.ErrorBookPrintListAdapter;
import com.iflytek.studenthomework.errorbook.iview.IDeleteErrorBookListView;
import com.iflytek.studenthomework.errorbook.iview.IPrintErrorBookListView;
import com.iflytek.studenthomework.errorbook.model.PrintErrorBookListModel;
import com.iflytek.studenthomework.errorbook.presenter.DeleteErrorBookListPresenter;
import com.iflytek.studenthomework.errorbook.presenter.PrintErrorBookListPresenter;
import com.iflytek.studenthomework.utils.LocalCacheManager;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 打印错题列表
 */

public class ErrorBookPrintListActivity extends ZYPTBaseActivity implements IPrintErrorBookListView, ErrorBookPrintListAdapter.ErrorBookPrintListItemOptionListener, IDeleteErrorBookListView {
    /**
     * Intent extra key written by start and read back in handleIntent.
     */
    private static final String EXTRA_BANK_CODE = "bankCode";
    /**
     * Page size sent with every list request; pages are numbered from 1.
     */
    private static final int PAGE_SIZE = 20;
    private View mEmptyView;
    private LoadingView mLoadingView;
    private RefreshLayout mRefreshLayout;
    private RecyclerView mRcvErrorBookPrintList;
    /**
     * Flattened rows, one per file of each server entry; the adapter holds this same list, so
     * every change here must be followed by an adapter notify call.
     */
    private List<PrintErrorBookListModel.DataBeanX.SingleDataBean> mDatas;
    private ErrorBookPrintListAdapter mAdapter;
    private PrintErrorBookListPresenter mPrintErrorBookListPresenter;
    private String mBankCode;
    private int mStudySection;
    /**
     * Page to request next; refresh resets it to 1 and it advances only after a page that produced
     * rows.
     */
    private int mPage = 1;
    /**
     * Cancellation flag polled by the downloader through isCannel; reset when each download
     * starts, set by the cancel button and by onDestroy.
     */
    private AtomicBoolean mbCancelDownload = new AtomicBoolean(false);
    private LoadingDialog mLoadingDialog;
    private DeleteErrorBookListPresenter mDeleteErrorBookListPresenter;
    /**
     * Row chosen for deletion, kept so the delete response knows which print id to remove; only
     * the latest choice is remembered.
     */
    private PrintErrorBookListModel.DataBeanX.SingleDataBean mClickDeletePrintErrorBookListItem;

    /**
     * Opens this screen for the given bank code, which is passed as an intent extra.
     */
    public static void start(Activity activity, String bankCode) {
        Intent intent = new Intent(activity, ErrorBookPrintListActivity.class);
        intent.putExtra(EXTRA_BANK_CODE, bankCode);
        activity.startActivity(intent);
    }

    @Override
    protected IHeaderView getHeaderView(ViewGroup parent) {
        BaseHeaderView headerView = new BaseHeaderView(this, parent);
        headerView.setTitle("打印列表");
        return headerView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_error_book_print_list;
    }

    @Override
    protected void handleIntent(Intent intent) {
        mBankCode = intent.getStringExtra(EXTRA_BANK_CODE);
        // The study section is stored as a string on the user info; Integer.parseInt throws
        // NumberFormatException if it is not a number.
        mStudySection = Integer.parseInt(GlobalVariables.getCurrentUserInfo().getStudySection());
    }

    @Override
    protected void initUI() {
        mLoadingView = (LoadingView) findViewById(R.id.load_view);
        // The loading view stays visible until the first list response calls stopLoading.
        mLoadingView.loadView();
        mLoadingView.startLoadingView();

        mRefreshLayout = (RefreshLayout) findViewById(R.id.srl_refresh);
        // Lets load-more trigger even when the first page does not fill the screen, so short pages
        // can still be followed.
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);

        mRcvErrorBookPrintList = (RecyclerView) findViewById(R.id.rcv_error_book_print_list);
        mRcvErrorBookPrintList.setLayoutManager(new LinearLayoutManager(this));
        mRcvErrorBookPrintList.addItemDecoration(new ListDivider());

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                ErrorBookPrintListActivity.this.refresh();
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                ErrorBookPrintListActivity.this.loadMore();
            }
        });

        mEmptyView = findViewById(R.id.empty_view);

        // Initial load requests page 1.
        loadData();
    }

    @Override
    public void onDestroy() {
        if (mPrintErrorBookListPresenter != null) {
            mPrintErrorBookListPresenter.detachMvpView();
        }
        if (mDeleteErrorBookListPresenter != null) {
            mDeleteErrorBookListPresenter.detachMvpView();
        }
        // shutdownNow interrupts the worker, and the flag also makes isCannel report true so the
        // downloader can stop.
        if (mDownloadExecutorService != null) {
            mbCancelDownload.set(true);
            mDownloadExecutorService.shutdownNow();
        }
        super.onDestroy();
    }

    private void refresh() {
        // Old rows are cleared only when the page-1 response arrives, so the list stays visible
        // during the refresh.
        mPage = 1;
        loadData();
    }

    /**
     * mPage already points at the next unloaded page, so no change is needed here.
     */
    private void loadMore() {
        loadData();
    }

    private void loadData() {
        // The presenter is created on first use and reused for every later page.
        if (mPrintErrorBookListPresenter == null) {
            mPrintErrorBookListPresenter = new PrintErrorBookListPresenter(this);
        }

        String userId = GlobalVariables.getCurrentUserInfo().getUserId();

        mPrintErrorBookListPresenter.printErrorBookList(userId, mBankCode, mStudySection, mPage, PAGE_SIZE);
    }

    @Override
    public void onPrintErrorBookListStart() {

    }

    @Override
    public void onPrintErrorBookListReturned(BaseModel baseModel) {
        // Ends the refresh, load-more and loading animations whatever the response holds.
        stopLoading();

        if (baseModel.isOk()) {
            // A page-1 response replaces the list instead of appending to it.
            if (mPage == 1 && mDatas != null) {
                //下拉刷新，清空旧数据
                mDatas.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
            PrintErrorBookListModel printErrorBookListModel = (PrintErrorBookListModel) baseModel;
            PrintErrorBookListModel.DataBeanX dataBeanX = printErrorBookListModel.getData();
            if (dataBeanX != null) {
                List<PrintErrorBookListModel.DataBeanX.DataBean> dataBeanList = dataBeanX.getData();
                if (!CommonUtils.isEmpty(dataBeanList)) {
                    List<PrintErrorBookListModel.DataBeanX.SingleDataBean> datas = new ArrayList<>();
                    for (PrintErrorBookListModel.DataBeanX.DataBean dataBean : dataBeanList) {
                        // A count of zero or less is treated as 1 so the entry still yields one
                        // row.
                        int fileCount = dataBean.getFileCount();
                        if (fileCount <= 0) {
                            fileCount = 1;
                        }

                        // Example: fileCount 3 gives three rows with indexes 1, 2 and 3 and the
                        // multi-file flag true; fileCount 1 gives one row with the flag false.
                        for (int i = 1; i <= fileCount; i++) {
                            PrintErrorBookListModel.DataBeanX.SingleDataBean singleDataBean = new PrintErrorBookListModel.DataBeanX.SingleDataBean(dataBean.getId(),
                                    dataBean.getTitle(), dataBean.getFileType(), dataBean.getFilePath(),
                                    dataBean.getCreateStatus(), i, fileCount > 1);
                            datas.add(singleDataBean);
                        }
                    }

                    // If the page produced no rows, mPage is not advanced, so the next load-more
                    // asks for the same page again.
                    if (!CommonUtils.isEmpty(datas)) {

                        boolean isLoadMore = true;
                        if (mPage == 1) {
                            // page 1 was emptied above
                            isLoadMore = false;
                        }

                        // Advance only after a page that produced rows.
                        mPage++;

                        if (mDatas == null) {
                            mDatas = new ArrayList<>();
                        }

                        // Size before appending is the insert position; with 20 rows and 5 new
                        // ones this notifies a range of 5 starting at 20.
                        int oldCount = mDatas.size();
                        mDatas.addAll(datas);

                        // The adapter is created on the first page that produced rows and shares
                        // mDatas from then on.
                        if (mAdapter == null) {
                            mAdapter = new ErrorBookPrintListAdapter(this, mDatas, mBankCode, mStudySection);
                            mAdapter.setErrorBookPrintListItemOptionListener(this);
                            mRcvErrorBookPrintList.setAdapter(mAdapter);
                        } else {
                            if (isLoadMore) {
                                //上拉加载，增量刷新
                               mAdapter.notifyItemRangeInserted(oldCount, datas.size());
                            } else {
                                //下拉刷新，全部刷新
                                mAdapter.notifyDataSetChanged();
                            }
                        }

                    }
                }
            }
            // Reached only for a successful response; a failed one leaves the list and empty view
            // as they were.
            updateEmptyView();
        }
    }

    /**
     * The empty view shows while no adapter exists yet (no page has produced rows) or after every
     * row has been deleted.
     */
    private void updateEmptyView() {
        if (mAdapter == null || mAdapter.getItemCount() == 0) {
            mRcvErrorBookPrintList.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mRcvErrorBookPrintList.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Finishes whichever pull gesture is active and hides the initial loading view.
     */
    private void stopLoading() {
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.finishRefresh();
        }
        if (mRefreshLayout.isLoading()) {
            mRefreshLayout.finishLoadmore();
        }
        if (mLoadingView != null) {
            mLoadingView.stopLoadingView();
        }
    }

    @Override
    public void openDownloadFile(int position, PrintErrorBookListModel.DataBeanX.SingleDataBean item) {
        String fileNameDir = LocalCacheManager.getInstance(this).getPrintErrorBookDirNameToFileNameIndex(mBankCode, mStudySection,
                item.getId(), item.getFileNameIndex());
        String fileNamePath = fileNameDir + item.getFileName();
        String completeFileSignPath = fileNameDir + LocalCacheManager.getInstance(this).getPrintErrorBookDownloadCompleteFileSign();
        if (FileUtils.isExistPath(completeFileSignPath) && FileUtils.isExistPath(fileNamePath)) {
            String fileType = item.getFileType();
            if (TextUtils.equals(fileType, "pdf")) {
                try {
                    // startActivity throws when no installed app can open the file, which is
                    // caught and reported with a toast.
                    startActivity(CommonUtils.getPdfFileIntent(fileNamePath));
                } catch (Exception e) {
                    XrxToastUtil.showErrorToast(this, "请先下载支持打开PDF的程序");
                }
            } else if (TextUtils.equals(fileType, "doc")) {
                try {
                    startActivity(CommonUtils.getWordFileIntent(fileNamePath));
                } catch (Exception e) {
                    XrxToastUtil.showErrorToast(this, "请先下载支持打开WORD的程序");
                }
            }
        }
    }

    @Override
    public void clickDownLoad(int position, PrintErrorBookListModel.DataBeanX.SingleDataBean item) {
        int status = item.getCreateStatus();
        if (status == 0) {//文件生成中(0：正在生成 -1：生成失败 1：已生成)
            XrxToastUtil.showNoticeToast(this,"文件正在生成，生成成功后才能下载！");
        } else if (status == -1) {
            XrxToastUtil.showErrorToast(this,"文件生成失败，无法下载！");
        } else if (status == 1) {
            String filePath = item.getFilePath();
            if (TextUtils.isEmpty(filePath)) {
                XrxToastUtil.showErrorToast(this,"文件地址为空，无法下载！");
            } else {

                //判断是否已经下载完成，未完成则开始下载
                String fileNameDir = LocalCacheManager.getInstance(this).getPrintErrorBookDirNameToFileNameIndex(mBankCode, mStudySection,
                        item.getId(), item.getFileNameIndex());
                String fileNamePath = fileNameDir + item.getFileName();
                String completeFileSignPath = fileNameDir + LocalCacheManager.getInstance(this).getPrintErrorBookDownloadCompleteFileSign();
                // Downloads again if either the marker or the file is missing, so a partly written
                // file without a marker is fetched anew.
                if (!FileUtils.isExistPath(completeFileSignPath) || !FileUtils.isExistPath(fileNamePath)) {
                    startDownLoad(position, item.getFileNameUrl(), fileNamePath, completeFileSignPath);
                }
            }
        }
    }

    @Override
    public void clickDelete(final int position, final PrintErrorBookListModel.DataBeanX.SingleDataBean item) {
        final String printId = item.getId();
        int delCount = 0;
        Iterator<PrintErrorBookListModel.DataBeanX.SingleDataBean> iterator = mDatas.iterator();
        while (iterator.hasNext()) {
            PrintErrorBookListModel.DataBeanX.SingleDataBean singleDataBean = iterator.next();
            if (TextUtils.equals(singleDataBean.getId(), printId)) {
                delCount ++;
            }
        }
        new NewBgWhiteCornerDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage(delCount > 1 ? "确定删除吗？错题本(1)(2)...全部都会被删除哦！" : "确定删除吗？删除后不可恢复哦！")
                .setCancelText("取消")
                .setCancelable(false)
                .setConfirmText("继续删除", new NewBgWhiteCornerDialog.ConfirmClickListener() {
                    @Override
                    public void onConfirmClick(View view) {
                        // The delete request is sent only after the user confirms.
                        delPrintErrorBookList(position, item);
                    }
                }).build().show();
    }

    /**
     * Records the item for the response handler, then asks the presenter to delete by print id for
     * the current user.
     */
    private void delPrintErrorBookList(int position, PrintErrorBookListModel.DataBeanX.SingleDataBean item) {
        mClickDeletePrintErrorBookListItem = item;
        if (mDeleteErrorBookListPresenter == null) {
            mDeleteErrorBookListPresenter = new DeleteErrorBookListPresenter(this);
        }

        String userId = GlobalVariables.getCurrentUserInfo().getUserId();

        mDeleteErrorBookListPresenter.delPrintErrorBookList(userId, item.getId());
    }

    @Override
    public void onDeleteErrorBookListStart() {
        // The loading dialog is created once and reused for later deletes.
        if (mLoadingDialog == null) {
            mLoadingDialog = XrxDialogUtil.createLoadingDialog(this, "正在删除打印错题...");
        }
        mLoadingDialog.show();
    }

    @Override
    public void onDeleteErrorBookListReturned(BaseModel baseModel) {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        if (!baseModel.isOk()) {
            XrxToastUtil.showErrorToast(this, "删除打印错题失败，请重试！");
        } else {
            XrxToastUtil.showNoticeToast(this, "删除打印错题成功！");

            String printId = mClickDeletePrintErrorBookListItem.getId();

            // Removes the local cache directory keyed by this print id, which holds the downloaded
            // files and markers for that id.
            String fileNameDir = LocalCacheManager.getInstance(this).getPrintErrorBookDirNameToId(mBankCode, mStudySection,
                    printId);
            FileUtils.deleteAllFiles(new File(fileNameDir));

            // Removes every row with this print id, so all parts of a multi-file entry disappear
            // together.
            Iterator<PrintErrorBookListModel.DataBeanX.SingleDataBean> iterator = mDatas.iterator();
            while (iterator.hasNext()) {
                PrintErrorBookListModel.DataBeanX.SingleDataBean item = iterator.next();
                if (TextUtils.equals(item.getId(), printId)) {
                    iterator.remove();
                }
            }

            // A full refresh is used because several rows may have been removed at once.
            mAdapter.notifyDataSetChanged();
            updateEmptyView();
        }
    }

    private ExecutorService mDownloadExecutorService;

    /**
     * A single-thread executor runs downloads one at a time in the order they were started; it is
     * created on first download and shut down in onDestroy.
     */
    private ExecutorService getDownloadExecutorService() {
        if (mDownloadExecutorService == null) {
            mDownloadExecutorService = Executors.newSingleThreadExecutor();
        }
        return mDownloadExecutorService;
    }

    /**
     * 下载文件，完成后创建下载完成标记文件
     */
    private void startDownLoad(final int position, final String downloadUrl, final String saveFilePath, final String completeFileSignPath) {
        // Checks the network before creating any dialog or task.
        if (!GlobalVariables.getNetWorkStatu()) {
            XrxToastUtil.showErrorToast(this,"网络连接不可用,请连接网络!");
            return;
        }

        // Clears any earlier cancellation so it does not abort this new download.
        mbCancelDownload.set(false);
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在下载");
        progressDialog.setProgress(0);
        // The dialog cannot be dismissed by back or outside touch, so cancelling always goes
        // through the button that sets the flag.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "取消下载", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog closes at once; the worker stops when the downloader next polls
                // isCannel.
                progressDialog.dismiss();
                mbCancelDownload.set(true);
                XrxToastUtil.showNoticeToast(ErrorBookPrintListActivity.this, "下载已取消");
            }
        });
        progressDialog.setMax(100);
        progressDialog.show();

        getDownloadExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                DownLoadUtils.downLoad(ErrorBookPrintListActivity.this, downloadUrl, saveFilePath, new DownLoadUtils.IHttpDownload() {
                    @Override
                    public void onProgress(final long offset, final long length) {
                        // Download callbacks run on the worker thread, so dialog updates are
                        // posted to the UI thread.
                        ErrorBookPrintListActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Percent of bytes received; 512 of 2048 bytes gives 25.
                                long progress = offset * 100 / length;
                                progressDialog.setProgress((int) progress);
                            }
                        });
                    }

                    @Override
                    public boolean isCannel() {
                        return mbCancelDownload.get();
                    }

                    @Override
                    public void onFinish(final int error) {
                        ErrorBookPrintListActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The completion marker is written only after a successful
                                // download, so an interrupted download is not treated as finished;
                                // the row at the position captured at click time is then redrawn.
                                if (error == 0) {
                                    FileUtils.createLocalFile(completeFileSignPath);
                                    progressDialog.dismiss();
                                    mAdapter.notifyItemChanged(position);
                                } else if (error == -9999) {
                                    progressDialog.dismiss();
                                    XrxToastUtil.showErrorToast(ErrorBookPrintListActivity.this, "下载失败，请重试!");
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Draws a light grey 1-pixel line in the 1-pixel gap that getItemOffsets reserves below each
     * item.
     */
    class ListDivider extends RecyclerView.ItemDecoration {
        public ListDivider() {
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            if (parent.getLayoutManager() != null) {
                Paint paint = new Paint();
                paint.setColor(Color.parseColor("#dddddd"));

                // Only currently attached children are drawn, and the loop stops one short so no
                // line is drawn after the last visible child.
                int childCount = parent.getChildCount();

                // Lines span the list width inside its left and right padding.
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();

                // 在每个子项（最后一项除外）下方画一条 1px 的分割线
                for (int i = 0; i < childCount - 1; i++) {
                    View view = parent.getChildAt(i);
                    float top = view.getBottom() + 1;
                    float bottom = view.getBottom();
                    c.drawRect(left, bottom, right, top, paint);
                }
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Reserves one pixel below every item for the divider line.
            outRect.set(0, 0, 0, 1);
        }
    }
}
