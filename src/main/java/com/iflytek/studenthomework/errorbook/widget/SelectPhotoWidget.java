/*
 * Lets the user pick up to nine photos, uploads them and shows the uploaded ones in a horizontal
 * RecyclerView whose last item is an add tile. Tapping the add tile disables it and opens
 * SelectPhotoUtils with the number of free slots; the result listener re-enables it and hands
 * chosen files to upload, which compresses them, shows a loading dialog and starts an asynchronous
 * upload. Keys from a successful upload are appended to mList, the shared list the adapter renders
 * by prefixing the file host domain. setList replaces mList and strips that domain, and getList
 * returns the same live list.
 */
package com.iflytek.studenthomework.errorbook.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.interfaces.OSSUploadListener;
import com.iflytek.commonlibrary.updownload.OSSUploadHelper;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.elpmobile.utils.BitmapUtils;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.errorbook.utils.SelectPhotoUtils;

import java.util.ArrayList;
import java.util.List;

import net.bither.util.NativeUtil;

/**
 * 描述：选择并展示图片
 */

public class SelectPhotoWidget extends LinearLayout {

    /**
     * Adapter over mList plus one optional footer at position mList.size(), so photo positions map
     * one to one onto mList indexes.
     */
    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {
        static final int TYPE_FOOTER = 0;  //footer
        static final int TYPE_NORMAL = 1;  //正常内容

        private View mFooterView;

        MyAdapter() {

        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The footer type reuses the single inflated add view instead of building a new one.
            if (viewType == TYPE_FOOTER && mFooterView != null) {
                return new MyViewHolder(mFooterView);
            }
            SelectPhotoItemWidget item = new SelectPhotoItemWidget(getContext());
            // layoutParam gives each tile wrap-content size and the dimen_14 right margin.
            item.setLayoutParams(layoutParam);
            return new MyViewHolder(item);
        }

        void setFooterView(View footerView) {
            mFooterView = footerView;
            // Once the footer is set, getItemCount is mList.size() + 1, so the inserted position
            // is the last one, the footer.
            notifyItemInserted(getItemCount() - 1);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
            if (getItemViewType(position) == TYPE_NORMAL) {
                SelectPhotoItemWidget item = (SelectPhotoItemWidget) holder.itemView;
                // Stored entries are keys relative to the file host, so the domain is put in front
                // before loading.
                item.setValue(UrlFactory.getFileUploadDomain() + mList.get(position));
                item.setListener(new SelectPhotoItemWidget.DelImageListener() {
                    @Override
                    public void onDeleteClick() {
                        // Removes the entry at the position this tile was bound to, then notifies
                        // the removal and a full refresh so every tile is bound again.
                        mList.remove(position);
                        notifyItemRemoved(position);
                        notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Example: three photos plus the footer give a count of 4, so position 3 is the footer
            // and 0 to 2 are photos.
            if (mFooterView != null && position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            return TYPE_NORMAL;
        }

        @Override
        public int getItemCount() {
            return mFooterView != null ? mList.size() + 1 : mList.size();
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        MyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Cap on entries in mList; the add tile checks it and asks the picker only for the remaining
     * count.
     */
    private static final int MAX_PIC_COUNT = 9;
    private LayoutParams layoutParam;
    private MyAdapter myAdapter;
    private View addView;
    private List<String> mList = new ArrayList<>();
    private LoadingDialog loadingDialog;

    public SelectPhotoWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.select_photo_widget_style);
        // Reads the styleable's first attribute as the add tile caption; when absent it is null
        // and is replaced by an empty string below.
        String addTextInfo = typedArray.getString(0);
        typedArray.recycle();

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_select_photo_layout, this);
        // In the layout editor none of this runs, so myAdapter, addView and loadingDialog stay
        // null.
        if (!isInEditMode()) {
            layoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParam.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.dimen_14), 0);

            RecyclerView recyclerView = findViewById(R.id.recyclerView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            myAdapter = new MyAdapter();
            recyclerView.setAdapter(myAdapter);

            // Inflated with attachToRoot false so it is not added to this layout directly; the
            // adapter shows it as the footer instead.
            addView = LayoutInflater.from(context).inflate(R.layout.widget_select_photo_add_layout, this, false);
            TextView textInfo = addView.findViewById(R.id.text_info);

            if (addTextInfo == null) {
                addTextInfo = "";
            }
            textInfo.setText(addTextInfo);

            addView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: with 9 photos a toast is shown; with 4 the picker is asked for up
                    // to 5 more.
                    if (MAX_PIC_COUNT == mList.size()) {
                        XrxToastUtil.showNoticeToast(getContext(), "最多只能添加" + MAX_PIC_COUNT + "张图片哦！");
                    } else {
                        // The disabled tile receives no clicks until the result listener reports a
                        // camera shot, an album result or a cancel, so a second picker cannot be
                        // opened meanwhile.
                        addView.setEnabled(false);
                        SelectPhotoUtils.start(getContext(), MAX_PIC_COUNT - mList.size(), listener);
                    }
                }
            });

            myAdapter.setFooterView(addView);
            loadingDialog = XrxDialogUtil.createLoadingDialog(context, "图片上传中");
        }
    }

    /**
     * Picker callbacks; every path re-enables the add tile, and a camera shot is wrapped in a
     * one-item list so both results go through upload.
     */
    private SelectPhotoUtils.SelectPhotoResultListener listener = new SelectPhotoUtils.SelectPhotoResultListener() {
        @Override
        public void onCameraResult(String path) {
            List<String> list = new ArrayList<>();
            list.add(path);
            upload(list);
            addView.setEnabled(true);
        }

        @Override
        public void onAlbumResult(List<String> list) {
            addView.setEnabled(true);
            upload(list);
        }

        @Override
        public void onCancel() {
            addView.setEnabled(true);
        }
    };

    public List<String> getList() {
        return mList;
    }

    public void setList(List<String> list) {
        // A null list becomes a new empty list; a non-null list is kept and edited in place, so
        // the caller's list sees the stripped entries too.
        mList = list == null ? new ArrayList<String>() : list;
        // The detail reply gives full addresses on the file host: kept as the keys that were uploaded.
        String domain = UrlFactory.getFileUploadDomain();
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).startsWith(domain)) {
                mList.set(i, mList.get(i).substring(domain.length()));
            }
        }
        myAdapter.notifyDataSetChanged();
    }

    /**
     * Each file is compressed to a temp path named by the current time in milliseconds and its
     * place in the batch. If native compression throws, the system compressor is used instead.
     */
    private void upload(List<String> list) {
        // A null list compresses and uploads nothing and shows no dialog.
        if (list != null) {
            List<String> compressList = new ArrayList<>();

            for (String file : list) {
                try {
                    // compressList.size() is the file's place in this batch, e.g. the second file
                    // gets the suffix _1 after the current millisecond count, including when the
                    // first used the fallback compressor.
                    String path = GlobalVariables.getTempPath() + String.valueOf(System.currentTimeMillis()) + "_" + compressList.size() + ".JPEG";
                    NativeUtil.compressBitmap(file, path);
                    compressList.add(path);
                } catch (Exception e) {
                    compressList.add(BitmapUtils.compressImage(file, GlobalVariables.getTempPath())); // 系统压缩
                }
            }

            // Shown before the asynchronous upload starts and dismissed in both onSuccess and
            // onFail; onProcess ignores progress.
            loadingDialog.show();

            OSSUploadHelper ossUploadHelper = new OSSUploadHelper();
            ossUploadHelper.setOSSUploadListener(new OSSUploadListener() {
                @Override
                public void onSuccess(List<String> list) {
                    loadingDialog.dismiss();
                    // Only a non-empty result changes mList, and the uploaded keys go after the
                    // photos already listed.
                    if (list != null && list.size() > 0) {
                        mList.addAll(list);
                        myAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onProcess(int percentage) {

                }

                @Override
                public void onFail() {
                    loadingDialog.dismiss();
                }
            });

            // Folder prefix under which these uploads are stored.
            ossUploadHelper.setUploadType("error_book/");
            ossUploadHelper.startUploadAsync(compressList);
        }
    }

}
