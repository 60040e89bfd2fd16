/*
 * Shows the locally recorded downloads as a list, opens a tapped file with a matching app, and
 * lets the user select entries and delete them. When the view is created, every record is read
 * from the local DAO into mDownLoadDocInfoLocal, and the adapter reverses that list in place. The
 * click handler, the row binder and the deletion loop all index into this one list. Each file's
 * path is built the same way in two places: the download directory, then the title, then "." and
 * the type. The header button switches edit mode through isRedact, which row binding reads to show
 * or hide each checkbox. Checkbox changes write the select flag onto the record, and delDoc reads
 * those flags later.
 */
package com.iflytek.studenthomework.Grammar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.commonlibrary.dialogs.MusicPlayDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.ConvertDataUtils;
import com.iflytek.commonlibrary.utils.TimeUtils;
import com.iflytek.elpmobile.framework.commonui.ConfirmDialog;
import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.elpmobile.utils.io.FileUtils;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.dao.DownLoadDOCLocalDao;
import com.iflytek.studenthomework.model.DownLoadDOCInfoLocal;
import com.iflytek.studenthomework.utils.CommonUtilsEx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * View wrapper for the download list screen. DownLoadDocListShell creates it with the hosting
 * activity as its context.
 */
public class DownLoadDocListActor extends BaseViewWrapper {

    private ListView mListView;
    private DownLoadListAdapter mAdapter;
    private DownLoadDOCLocalDao mDao;
    private boolean isRedact = false; // 判断是否是编辑模式
    /**
     * Shared model for the adapter, item clicks and deletion, so list positions mean the same
     * record everywhere.
     */
    private List<DownLoadDOCInfoLocal> mDownLoadDocInfoLocal = new ArrayList<DownLoadDOCInfoLocal>();
    private Context mContext;
    private Button mCompile;
    private TextView mDelMcv; //删除操作

    public DownLoadDocListActor(Context context, int viewId) {
        super(context, viewId);
        mContext = context;

    }

    @Override
    public int getLayoutId() {
        return R.layout.downloadlist_main;
    }

    @Override
    public void onLoadView() {
    }

    @Override
    public void onCloseView() {
    }

    @Override
    public void onReleaseView() {
    }

    /**
     * Reports every message as unhandled; the shell forwards its messages here.
     */
    public boolean handleMessage(Context context, int what, Object arg2) {
        return false;
    }

    @Override
    public void onCreateView() {
        super.onCreateView();
        // The header is set up before the list, so mCompile exists before any click can reach
        // compileList.
        initHead();
        initView();
    }

    private void initView() {
        findViewById(R.id.title_lly).setVisibility(View.VISIBLE);
        mListView = (ListView) findViewById(R.id.download_lv);

        TextView nonedata = (TextView) findViewById(R.id.nonedata);
        mDao = new DownLoadDOCLocalDao(null);

        // The adapter built below reverses this same list in place, so it has to be loaded before
        // the adapter is constructed.
        mDownLoadDocInfoLocal = mDao.findAll("");

        // The empty placeholder is decided here, when the view is built, and again after deletion.
        if (mDownLoadDocInfoLocal.size() < 1) {
            nonedata.setVisibility(View.VISIBLE);
            findViewById(R.id.nonedata_img).setVisibility(View.VISIBLE);
        }

        mDelMcv = (TextView) findViewById(R.id.del_tv);
        mDelMcv.setOnClickListener(this);
        // Creating the adapter reverses mDownLoadDocInfoLocal, so from here on position 0 is the
        // last record findAll returned.
        mAdapter = new DownLoadListAdapter(mContext);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rebuilds the on-disk path from the record at the tapped position; delDoc deletes
                // files using the same path formula.
                itemClick(position, GlobalVariables.getDOCDownLoadPath()
                        + mDownLoadDocInfoLocal.get(position).getDocTitle()
                        + "." + mDownLoadDocInfoLocal.get(position).getDocType());
            }

        });
    }

    /**
     * 打开文件
     */
    private void itemClick(int position, String docName) {
        // Branches are tried in order and the first matching extension wins, so the order of these
        // checks decides which handler a file gets.
        String docType = CommonUtils.getNameExtension(docName);
        if (StringUtils.isContains(docType, "doc")) {

            try {
                Intent wordIntent = CommonUtilsEx.getWordFileIntent(docName);

                // startActivity throws ActivityNotFoundException when no app can handle the
                // intent; the catch turns that into a toast.
                startActivity(wordIntent);
            } catch (Exception e) {
                ToastUtil.showShort(mContext, "请安装wps");
            }

        } else if (StringUtils.isContains(docType, "ppt")) {
            try {
                Intent pptIntent = CommonUtilsEx.getPptFileIntent(docName);

                startActivity(pptIntent);
            } catch (Exception e) {
                ToastUtil.showShort(mContext, "请安装wps");
            }

        } else if (StringUtils.isContains(docType, "xls")) {

            try {
                Intent excelIntent = CommonUtilsEx.getExcelFileIntent(docName);
                startActivity(excelIntent);
            } catch (Exception e) {
                ToastUtil.showShort(mContext, "请安装wps");
            }

        } else if (StringUtils.isContains(docType, "mp3")
                || StringUtils.isContains(docType, "wav")) {

            try {
                MusicPlayDialog playDialog = new MusicPlayDialog(mContext);
                // Audio plays in an in-app dialog instead of an external app; a failure while
                // starting it is reported as an unsupported audio file.
                playDialog.start(docName);
            } catch (Exception e) {
                ToastUtil.showShort(mContext, "暂不支持的音频文件");
            }

        } else if (StringUtils.isContains(docType, "mp4")
                || StringUtils.isContains(docType, "avi")
                || StringUtils.isContains(docType, "wmv")) {

            try {
                Intent videoIntent = CommonUtilsEx.getVideoFileIntent(docName);
                startActivity(videoIntent);
            } catch (Exception e) {
                ToastUtil.showShort(mContext, "暂不支持的视屏格式");
            }

        } else if (StringUtils.isContains(docType, "png")
                || StringUtils.isContains(docType, "jpeg")
                || StringUtils.isContains(docType, "jpg")) {

            try {
                Intent imageIntent = CommonUtilsEx.getImageFileIntent(docName);

                startActivity(imageIntent);
            } catch (Exception e) {
                ToastUtil.showShort(mContext, "请安装wps");
            }

        } else if (StringUtils.isContains(docType, "pdf")) {
            try {
                Intent pdfIntent = CommonUtilsEx.getPdfFileIntent(docName);

                startActivity(pdfIntent);
            } catch (Exception e) {
                ToastUtil.showShort(mContext, "请安装wps");
            }

        } else if (StringUtils.isContains(docType, "swf")) {
            // Unlike the other branches, swf files are checked against installed apps before
            // launching instead of relying on a caught exception.
            openFlash(mContext, docName);
        } else {
            ToastUtil.showShort(mContext, "暂不支持此文件");
        }
    }

    private void initHead() {

        TextView center_title = (TextView) findViewById(R.id.center_title);
        findViewById(R.id.back).setOnClickListener(this);

        mCompile = (Button) findViewById(R.id.finish);
        // 0 is a fully transparent ARGB colour, which clears the button's background.
        mCompile.setBackgroundColor(0);
        // The button's label also holds the edit-mode state: compileList reads this text to decide
        // which way to toggle, so both places must use the same string.
        mCompile.setText("编辑");
        center_title.setText("下载列表");

        mCompile.setOnClickListener(this);

    }

    private void openFlash(Context context, String path) {
        Uri uri = Uri.parse("file://" + path);
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension("swf"));
        // MATCH_DEFAULT_ONLY limits the query to activities that accept implicit intents, which
        // are the only ones a plain startActivity can reach.
        List<ResolveInfo> ret = context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (ret == null || ret.isEmpty()) {

            ToastUtil.showShort(getContext(), "没有可以打开的应用");
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * 编辑列表
     */

    private void compileList() {

        // Reads the mode from the button text: "编辑" means edit mode is off and should be turned
        // on.
        if (mCompile.getText().equals("编辑")) {
            // Edit mode is refused on an empty list, so the delete control never appears with
            // nothing to select.
            if (mDownLoadDocInfoLocal == null
                    || mDownLoadDocInfoLocal.size() == 0) {
                ToastUtil.showShort(getContext(), "没有可编辑内容哦");
                return;
            }
            mDelMcv.setVisibility(View.VISIBLE);
            isRedact = true;
            mCompile.setText("完成");
            // Rebinding every visible row is what shows or hides the checkboxes, because
            // setPosition reads isRedact.
            mAdapter.notifyDataSetChanged();
        } else {

            // Leaving edit mode only hides the checkboxes; select flags stay on the records, so
            // re-entering edit mode shows the same boxes checked.
            mDelMcv.setVisibility(View.GONE);
            isRedact = false;
            mCompile.setText("编辑");
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Assumes the context passed to the constructor is an Activity, as the shell provides.
            case R.id.back:
                ((Activity) mContext).finish();
                break;
            case R.id.finish:
                compileList();
                break;
            case R.id.del_tv:
                delDoc();
                break;
            default:
                break;
        }
    }

    /**
     * 删除选中的文件
     */
    private void delDoc() {
        // Counts selected records first so the confirm dialog only appears when there is something
        // to delete.
        int delSelectCount = delSelectCount();
        if (delSelectCount == 0) {
            ToastUtil.showShort(getContext(), "请选择要删除对象");
        } else {

            final ConfirmDialog dialog = new ConfirmDialog(mContext);
            dialog.createDialog("确定删除课件？").show();
            dialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {
                @Override
                public void onSureClick() {
                    // i advances only when nothing is removed, because remove shifts later items
                    // down. For example, with [A selected, B selected, C], A is removed at i=0,
                    // then B is removed at i=0, then C is kept and i becomes 1.
                    int i = 0;
                    while (i < mDownLoadDocInfoLocal.size()) {
                        if (mDownLoadDocInfoLocal.get(i).isSelect()) {
                            // Removes the database record, the file on disk and the in-memory
                            // entry in that order, and all three use the same index i.
                            mDao.deleteById(mDownLoadDocInfoLocal.get(i).getDocid());
                            FileUtils.deleteFile(GlobalVariables
                                    .getDOCDownLoadPath()
                                    + mDownLoadDocInfoLocal.get(i).getDocTitle()
                                    + "."
                                    + mDownLoadDocInfoLocal.get(i).getDocType());
                            mDownLoadDocInfoLocal.remove(i);
                        } else {
                            i++;
                        }
                    }

                    // The adapter reads the shared list directly, so one notify after the loop is
                    // enough to redraw.
                    mAdapter.notifyDataSetChanged();
                    if (mDownLoadDocInfoLocal.size() < 1) {
                        findViewById(R.id.nonedata).setVisibility(View.VISIBLE);
                        findViewById(R.id.nonedata_img).setVisibility(View.VISIBLE);
                    }
                    // Edit mode stays on after deleting; only the dialog closes.
                    dialog.dismiss();
                }

                @Override
                public void onCancelClick() {
                    dialog.dismiss();
                }

            });

        }
    }

    /**
     * 统计选中要删除的对象个数
     */
    private int delSelectCount() {
        int count = 0;
        DownLoadDOCInfoLocal localDOCInfo = null;
        int size = mDownLoadDocInfoLocal.size();
        for (int i = 0; i < size; i++) {
            localDOCInfo = mDownLoadDocInfoLocal.get(i);
            if (localDOCInfo.isSelect()) {
                count++;
            }
        }
        return count;
    }

    class DownLoadListAdapter extends BaseAdapter {

        private Context mContext = null;

        public DownLoadListAdapter(Context context) {
            mContext = context;
            // Reverses the outer list itself, not a copy; constructing a second adapter would flip
            // the order back.
            Collections.reverse(mDownLoadDocInfoLocal);
        }

        @Override
        public int getCount() {
            return mDownLoadDocInfoLocal.size();
        }

        @Override
        public Object getItem(int position) {
            return mDownLoadDocInfoLocal.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the list position as the id, so ids shift when earlier rows are deleted.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row creates a holder and stores it as the view's tag. A recycled row fetches
            // that holder from the tag and rebinds it to the new position.
            if (convertView == null) {
                DownLoadListView downloadListView = new DownLoadListView(mContext, position);
                convertView = downloadListView.getView();
            } else {
                ((DownLoadListView) convertView.getTag()).setPosition(position);
            }

            return convertView;
        }

        class DownLoadListView {

            private View mView = null;
            /**
             * -1 until the first bind; the checkbox listener uses this field, not a captured
             * index, so a recycled row writes to its current record.
             */
            private int mPostion = -1;

            public DownLoadListView(Context mContext, int position) {
                View v = LayoutInflater.from(mContext).inflate(R.layout.docdownlod_item, null);
                mView = v;
                mView.setTag(this);
                // Skips binding when the list is empty, since setPosition would otherwise call get
                // on an empty list.
                if (mDownLoadDocInfoLocal.size() > 0) {
                    setPosition(position);
                }
            }

            public void setPosition(int index) {
                // mPostion must be updated before setChecked below. If setChecked fires the
                // listener from the previous binding, that listener then writes the record's own
                // flag back to the same record instead of to the old position.
                mPostion = index;
                String time;
                time = TimeUtils.formatData(mDownLoadDocInfoLocal
                        .get(index).getDateCreated());
                // Lowercased before matching so the icon choice does not depend on the extension's
                // case.
                String docType = mDownLoadDocInfoLocal.get(index).getDocType()
                        .toLowerCase();
                TextView title_tv = (TextView) mView.findViewById(R.id.title);
                TextView time_tv = (TextView) mView.findViewById(R.id.time);
                TextView size = (TextView) mView.findViewById(R.id.courseware_size);
                TextView bankname = (TextView) mView.findViewById(R.id.tv_bankname);
                TextView docName = (TextView) mView.findViewById(R.id.doctype);
                (mView.findViewById(R.id.subject)).setVisibility(View.GONE);
                CheckBox checkBox = (CheckBox) mView.findViewById(R.id.delcheckbox);

                ImageView thumbnail = (ImageView) mView
                        .findViewById(R.id.thumbnail); // 缩略图

                time_tv.setText(time);
                title_tv.setText(mDownLoadDocInfoLocal.get(index).getDocTitle());
                docName.setText(mDownLoadDocInfoLocal.get(index).getCategoryname());
                size.setText(mDownLoadDocInfoLocal.get(index).getDocSize());
                bankname.setText(ConvertDataUtils.cutBankName(mDownLoadDocInfoLocal.get(index).getSubject()));
                // First match wins. Each branch sets both the subject text colour and the
                // thumbnail; zip and rar share one icon.
                if (StringUtils.isContains(docType, "doc")) {
                    bankname.setTextColor(Color.parseColor("#5394ff"));
                    thumbnail.setImageResource(R.drawable.courseware_icon_word);
                } else if (StringUtils.isContains(docType, "ppt")) {
                    bankname.setTextColor(Color.parseColor("#ff9743"));
                    thumbnail.setImageResource(R.drawable.courseware_icon_ppt);
                } else if (StringUtils.isContains(docType, "xls")) {
                    bankname.setTextColor(Color.parseColor("#2fb266"));
                    thumbnail.setImageResource(R.drawable.courseware_icon_excel);
                } else if (StringUtils.isContains(docType, "mp3")) {
                    bankname.setTextColor(Color.parseColor("#ff9743"));
                    thumbnail.setImageResource(R.drawable.courseware_icon_mp3);
                } else if (StringUtils.isContains(docType, "mp4")
                        || StringUtils.isContains(docType, "wmv")
                        || StringUtils.isContains(docType, "avi")) {
                    bankname.setTextColor(Color.parseColor("#2fb266"));
                    thumbnail.setImageResource(R.drawable.courseware_icon_mp4);
                } else if (StringUtils.isContains(docType, "png")
                        || StringUtils.isContains(docType, "jpg")
                        || StringUtils.isContains(docType, "jpeg")
                        || StringUtils.isContains(docType, "tif")
                        || StringUtils.isContains(docType, "gif")) {
                    bankname.setTextColor(Color.parseColor("#5394ff"));
                    thumbnail.setImageResource(R.drawable.courseware_icon_pic);
                } else if (StringUtils.isContains(docType, "zip")) {
                    bankname.setTextColor(Color.parseColor("#ff5a5a"));
                    thumbnail.setImageResource(R.drawable.courseware_icon_zip);
                } else if (StringUtils.isContains(docType, "rar")) {
                    bankname.setTextColor(Color.parseColor("#ff5a5a"));
                    thumbnail.setImageResource(R.drawable.courseware_icon_zip);
                } else if (StringUtils.isContains(docType, "pdf")) {
                    bankname.setTextColor(Color.parseColor("#ff5a5a"));
                    thumbnail.setImageResource(R.drawable.courseware_pdfc);
                } else {
                    // Any type not matched above gets the generic file icon.
                    bankname.setTextColor(Color.parseColor("#2fb266"));
                    thumbnail.setImageResource(R.drawable.other_file_img);
                }

                // Checkbox visibility follows isRedact on every bind, which is why compileList
                // only needs to notify the adapter.
                if (isRedact) {
                    checkBox.setVisibility(View.VISIBLE);
                } else {
                    checkBox.setVisibility(View.GONE);
                }

                // Restores this record's stored selection, because a recycled row's checkbox may
                // still show another record's state.
                checkBox.setChecked(mDownLoadDocInfoLocal.get(index)
                        .isSelect());
                // The listener is replaced on every bind, so only the newest one stays attached to
                // the checkbox.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        mDownLoadDocInfoLocal.get(mPostion).setSelect(isChecked);
                    }
                });

            }

            public View getView() {
                return mView;
            }
        }
    }
}
