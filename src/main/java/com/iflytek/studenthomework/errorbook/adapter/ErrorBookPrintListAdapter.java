/*
 * Shows each generated printable error-book file as a row with a file-type icon, a title and a
 * status derived from the item's create status and from files on disk. The arrow icon opens a
 * bottom dialog of download/open and delete actions. Tapping the row opens the downloaded file in
 * an outside viewer when it is fully on disk; otherwise it shows the same dialog. Dialog actions
 * go to the listener set through setErrorBookPrintListItemOptionListener, so with no listener they
 * do nothing. The bank code and study section from the constructor, with each item's id and file
 * name index, locate the item's local directory.
 */
package com.iflytek.studenthomework.errorbook.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.BottomCommonDialog;
import com.iflytek.elpmobile.utils.io.FileUtils;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.errorbook.model.PrintErrorBookListModel;
import com.iflytek.studenthomework.utils.LocalCacheManager;

import java.util.ArrayList;
import java.util.List;

public class ErrorBookPrintListAdapter extends RecyclerView.Adapter<ErrorBookPrintListAdapter.ViewHolder> {
    private Activity mContext;
    /**
     * The caller's list is kept as given, not copied, so row count and contents follow whatever
     * that list holds when the RecyclerView next binds.
     */
    private List<PrintErrorBookListModel.DataBeanX.SingleDataBean> mDatas;
    /**
     * Null until the setter is called; every dialog action checks it first, so an unset listener
     * turns actions into no-ops.
     */
    private ErrorBookPrintListItemOptionListener mErrorBookPrintListItemOptionListener;
    /**
     * Used with the study section only to build each item's local cache directory, both here when
     * binding and when a row is tapped.
     */
    private String mBankCode;
    private int mStudySection;

    public ErrorBookPrintListAdapter(Activity context, List<PrintErrorBookListModel.DataBeanX.SingleDataBean> datas, String bankCode, int studySection) {
        mContext = context;
        mDatas = datas;
        mBankCode = bankCode;
        mStudySection = studySection;
    }

    @Override
    public ErrorBookPrintListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ErrorBookPrintListAdapter.ViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_error_book_print_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final ErrorBookPrintListAdapter.ViewHolder holder, int position) {
        // The holder reads the item by position and installs its click listeners, which capture
        // this position and item until the row is rebound.
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        // A null list yields an empty list rather than a crash.
        return mDatas != null ? mDatas.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivType;
        private final TextView tvTitle;
        private final ImageView ivPullDown;
        private final TextView tvStatus;
        private final ViewGroup viewContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            ivType = itemView.findViewById(R.id.iv_type);
            ivPullDown = itemView.findViewById(R.id.iv_pull_down);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvStatus = itemView.findViewById(R.id.tv_status);
            viewContainer = itemView.findViewById(R.id.view_container);
        }

        private void bindData(final int position) {
            final PrintErrorBookListModel.DataBeanX.SingleDataBean item = mDatas.get(position);

            String type = item.getFileType();
            // Only "pdf" and "doc" set an icon; any other type sets no image, so a recycled row
            // keeps the icon it last showed.
            if (TextUtils.equals(type, "pdf")) {
                ivType.setImageResource(R.drawable.icon_pdf);
            } else if (TextUtils.equals(type, "doc")) {
                ivType.setImageResource(R.drawable.icon_word);
            }

            String title = item.getTitle();
            // A file split into several parts gets its index appended, e.g. title "Math" with
            // index 2 shows "Math(2)".
            if (item.isMulti()) {
                title += "(" + item.getFileNameIndex() + ")";
            }
            tvTitle.setText(title);

            // 0 shows "generating", -1 shows "generation failed", and 1 shows "downloaded" or
            // "generated" depending on local files; any other value leaves the recycled row's old
            // text.
            int status = item.getCreateStatus();
            boolean isDownloadComplete = false;
            if (status == 0) {
                tvStatus.setText("正在生成...");
            } else if (status == 1) {
                // A file counts as downloaded only if both the file and the completion sign file
                // exist in the item's directory, so a file without the sign still reads as not
                // downloaded.
                String fileNameDir = LocalCacheManager.getInstance(mContext).getPrintErrorBookDirNameToFileNameIndex(mBankCode, mStudySection, item.getId(), item.getFileNameIndex());
                String fileNamePath = fileNameDir + item.getFileName();
                String completeFileSignPath = fileNameDir + LocalCacheManager.getInstance(mContext).getPrintErrorBookDownloadCompleteFileSign();
                if (FileUtils.isExistPath(completeFileSignPath) && FileUtils.isExistPath(fileNamePath)) {
                    tvStatus.setText("已下载");
                    isDownloadComplete = true;
                } else {
                    tvStatus.setText("成功生成");
                }
            } else if (status == -1) {
                tvStatus.setText("生成失败");
            }

            // The dialog opened from the arrow uses the download state seen at bind time, not at
            // tap time.
            final boolean finalIsDownloadComplete = isDownloadComplete;
            ivPullDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   showOptionDialog(position, item, finalIsDownloadComplete);
                }
            });

            viewContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike the arrow, the row tap checks the disk again when tapped, so a
                    // download finished after binding opens directly.
                    String fileNameDir = LocalCacheManager.getInstance(mContext).getPrintErrorBookDirNameToFileNameIndex(mBankCode, mStudySection, item.getId(), item.getFileNameIndex());
                    String fileNamePath = fileNameDir + item.getFileName();
                    String completeFileSignPath = fileNameDir + LocalCacheManager.getInstance(mContext).getPrintErrorBookDownloadCompleteFileSign();
                    if (FileUtils.isExistPath(completeFileSignPath) && FileUtils.isExistPath(fileNamePath)) {
                        String fileType = item.getFileType();
                        if (TextUtils.equals(fileType, "pdf")) {
                            // startActivity throws when no installed app handles the intent; the
                            // catch turns that into a toast asking the user to install a viewer.
                            try {
                                mContext.startActivity(CommonUtils.getPdfFileIntent(fileNamePath));
                            } catch (Exception e) {
                                XrxToastUtil.showErrorToast(mContext, "请先下载支持打开PDF的程序");
                            }
                        } else if (TextUtils.equals(fileType, "doc")) {
                            try {
                                mContext.startActivity(CommonUtils.getWordFileIntent(fileNamePath));
                            } catch (Exception e) {
                                XrxToastUtil.showErrorToast(mContext, "请先下载支持打开WORD的程序");
                            }
                        }
                    } else {
                        // Not fully downloaded (or the type is neither pdf nor doc? no: only
                        // missing files reach here), so the row tap falls back to the action
                        // dialog.
                        showOptionDialog(position, item, finalIsDownloadComplete);
                    }
                }
            });
        }

        /**
         * Items are built in order: "downloaded (view local file)" if downloaded, else "download"
         * only when status is 1, then "delete" in the warning color; an item still generating or
         * failed offers only delete.
         */
        private void showOptionDialog(int position, PrintErrorBookListModel.DataBeanX.SingleDataBean item, boolean isDownloadComplete) {
            List<BottomCommonDialog.DialogItem> dialogItems = new ArrayList<>();
            if (isDownloadComplete) {
                dialogItems.add(new BottomCommonDialog.DialogItem("已下载（点击查看本地文件）", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mErrorBookPrintListItemOptionListener != null) {
                            mErrorBookPrintListItemOptionListener.openDownloadFile(position, item);
                        }
                    }
                }));
            } else {
                if (item.getCreateStatus() == 1) {
                    dialogItems.add(new BottomCommonDialog.DialogItem("下载", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mErrorBookPrintListItemOptionListener != null) {
                                mErrorBookPrintListItemOptionListener.clickDownLoad(position, item);
                            }
                        }
                    }));
                }
            }
            dialogItems.add(new BottomCommonDialog.DialogItem("删除", ContextCompat.getColor(mContext, R.color.color_1_level_warning_or_forbidden), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mErrorBookPrintListItemOptionListener != null) {
                        mErrorBookPrintListItemOptionListener.clickDelete(position, item);
                    }
                }
            }));
            // Tapping outside the dialog dismisses it without any action.
            BottomCommonDialog.Builder builder = new BottomCommonDialog.Builder(mContext);
            builder.setDialogItems(dialogItems)
                    .setCanceledOnTouchOutside(true)
                    .build()
                    .show();
        }
    }

    /**
     * Can be set after rows are bound, because actions read the field when tapped.
     */
    public void setErrorBookPrintListItemOptionListener(ErrorBookPrintListItemOptionListener errorBookPrintListItemOptionListener) {
        this.mErrorBookPrintListItemOptionListener = errorBookPrintListItemOptionListener;
    }

    /**
     * Each callback gets the position and item captured when the row was bound.
     */
    public interface ErrorBookPrintListItemOptionListener {
        void clickDownLoad(int position, PrintErrorBookListModel.DataBeanX.SingleDataBean singleDataBean);

        void clickDelete(int position, PrintErrorBookListModel.DataBeanX.SingleDataBean singleDataBean);

        void openDownloadFile(int position, PrintErrorBookListModel.DataBeanX.SingleDataBean singleDataBean);
    }
}
