/*
 * Shows the locally downloaded micro-lessons as a list, opens one on tap, and in edit mode lets
 * the user tick rows and delete them. onCreateView wires the header, then loads every record from
 * the DAO into mDownLoadMcvInfoLocal. The inner adapter reverses that list once, in place, and
 * every later step reads it by position: row binding, item clicks and the delete pass. So they all
 * see the displayed order. The edit button flips isRedact, which row binding reads to show or hide
 * the checkboxes; ticking a checkbox writes the select flag onto the list item, and confirming
 * deletion removes the flagged items.
 */
package com.iflytek.studenthomework.app.mcvlist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.commonlibrary.models.DownLoadMcvInfoLocal;
import com.iflytek.commonlibrary.updownload.CourseDownloader;
import com.iflytek.elpmobile.framework.commonui.ConfirmDialog;
import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;
import com.iflytek.elpmobile.utils.HomeworkImageLoader;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.dao.DownLoadMcvLocalDao;
import com.iflytek.studenthomework.utils.CommonUtilsEx;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 下载列表
 */
public class DownLoadListActor extends BaseViewWrapper {
    private TextView mDelMcv;
    private ListView mListView;
    private List<DownLoadMcvInfoLocal> mDownLoadMcvInfoLocal = new ArrayList<DownLoadMcvInfoLocal>();
    private DownLoadListAdapter mAdapter;
    /**
     * True while edit mode is on; it is read only when a row is bound, so a change shows only
     * after notifyDataSetChanged.
     */
    private boolean isRedact = false;
    private DownLoadMcvLocalDao mDao;
    private Button mCompile;
    /**
     * Must be an Activity, because onClick casts it to finish the screen on back.
     */
    private Context mContext;
    public DownLoadListActor(Context context, int id) {
        super(context, id);
        this.mContext = context;
    }

    private void initHead() {
        TextView center_title = (TextView) findViewById(R.id.center_title);

        findViewById(R.id.back).setOnClickListener(this);

        mCompile = (Button) findViewById(R.id.finish);
        mCompile.setBackgroundColor(Color.TRANSPARENT);
        mCompile.setText("编辑");
        center_title.setText("下载列表");
        mCompile.setOnClickListener(this);
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.download_lv);
        TextView nonedata = (TextView) findViewById(R.id.nonedata);
        mDao = new DownLoadMcvLocalDao(null);
        // The adapter must be built after this assignment, because its constructor reverses
        // whatever list this field holds at that moment.
        mDownLoadMcvInfoLocal = mDao.findAll();
        if(mDownLoadMcvInfoLocal.size() < 1){
            nonedata.setVisibility(View.VISIBLE);
        }
        mAdapter = new DownLoadListAdapter(mContext);

        mDelMcv = (TextView) findViewById(R.id.del_tv);
        mDelMcv.setOnClickListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the list as the adapter reversed it, so it matches the tapped
                // row.
                String savedFileNamePath = mDownLoadMcvInfoLocal.get(position).getSavedFileNamePath();
                // playType 0 with a directory opens the courseware player with the lessonId, and
                // playType 0 with a plain file plays it directly. Any other playType plays the
                // path plus ".mp4": for example, "/x/abc" with playType 1 opens "/x/abc.mp4".
                if (mDownLoadMcvInfoLocal.get(position).getPlayType() == 0) {
                    File file = new File(savedFileNamePath);
                    if (file.isDirectory()) {
                        CommonUtilsEx.startCoursewarePlayerActivity(mContext, true, savedFileNamePath,
                                String.valueOf(mDownLoadMcvInfoLocal.get(position).getLessonId()));
                    } else {
                        CommonUtilsEx.startPlayVideoActivity(mContext, savedFileNamePath);
                    }
                } else {
                    String filename = savedFileNamePath + ".mp4";
                    CommonUtilsEx.startPlayVideoActivity(mContext, filename);
                }
            } });
    }

    /**
     * 下载管理列表点击编辑
     */
    private void compileList() {
        // The mode is read from the button's current text, not from isRedact, so the text and the
        // flag must always change together.
        if (mCompile.getText().equals("编辑")) {
            mDelMcv.setVisibility(View.VISIBLE);
            isRedact = true;
            mCompile.setText("完成");
            // Rebinds every visible row so that setPosition shows or hides the checkboxes for the
            // new mode.
            mAdapter.notifyDataSetChanged();
        } else {
            mDelMcv.setVisibility(View.GONE);
            isRedact = false;
            mCompile.setText("编辑");
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:        //返回
                ((Activity)mContext).finish();
                break;
            case R.id.finish:        //编辑
                compileList();
                break;
            case R.id.del_tv:        //删除微课
                delMcv();
                break;
            default:
                break;
        }
    }

    /**
     * 下载管理中删除选中微课
     */
    private void delMcv() {
        final ConfirmDialog dialog = new ConfirmDialog(mContext);
        final CourseDownloader downloader = new CourseDownloader(mContext, null);
        dialog.createDialog("确定删除微课？").show();
        dialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {
            @Override
            public void onSureClick() {
                int i = 0;
                while (i < mDownLoadMcvInfoLocal.size()) {
                    if (mDownLoadMcvInfoLocal.get(i).isSelect()) {
                        // Each selected item is removed from the DAO by its lessonId as a string,
                        // its files are passed to CourseDownloader.deleteCourseware, and then it
                        // leaves the list. For example, with [A selected, B selected, C], i stays
                        // 0 through two removals, then C is skipped and the loop ends at i=1.
                        mDao.deleteById(String.valueOf(mDownLoadMcvInfoLocal.get(i).getLessonId()));
                        CourseDownloader.deleteCourseware(
                                mDownLoadMcvInfoLocal.get(i).getFilename(), mDownLoadMcvInfoLocal.get(i).getSavedFileName());
                        // removal shifts the next item to index i, so i stays
                        mDownLoadMcvInfoLocal.remove(i);
                        continue;
                    }
                    i++;
                }
                // One refresh after the whole pass, so the list view never binds rows while
                // indexes are still shifting.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelClick() {
                dialog.dismiss();
            }});
    }

    @Override
    public void onCreateView() {
        // The header is wired before the list so that mCompile and the click handlers exist before
        // the adapter is created and shown.
        super.onCreateView();
        initHead();
        initView();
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
     * Always returns false, so messages that the shell forwards here are never reported as
     * handled.
     */
    public boolean handleMessage(Context context, int what, Object obj) {
        return false;
    }

    /**
     * 下载列表适配器
     */
    class DownLoadListAdapter extends BaseAdapter {
        private Context mContext = null;

        public DownLoadListAdapter(Context context) {
            mContext = context;
            // This reverses the outer list shared with the click and delete handlers, not a copy.
            // Building a second adapter would reverse it back.
            Collections.reverse(mDownLoadMcvInfoLocal);
        }

        @Override
        public int getCount() {
            return mDownLoadMcvInfoLocal.size();
        }

        @Override
        public Object getItem(int position) {
            return mDownLoadMcvInfoLocal.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so it changes whenever items are removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row stores its holder as the view's tag; a recycled view gets its holder back
            // from the tag and is rebound to the new position.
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
             * The bound position. The checkbox listener reads it when the box changes, so a
             * recycled row updates the item it currently shows.
             */
            private int mPostion = -1;

            public DownLoadListView(Context mContext, int position) {
                View v = LayoutInflater.from(mContext).inflate(R.layout.downloadmcvlist_item, null);
                mView = v;
                mView.setTag(this);
                // Binding is skipped when the list is empty, because setPosition would index into
                // it.
                if (mDownLoadMcvInfoLocal.size() > 0) {
                    setPosition(position);
                }
            }

            public void setPosition(int position) {
                mPostion = position;

                // The stored time passes through Long.valueOf and is formatted as year-month-day
                // hour:minute.
                String time = CommonUtilsEx.getStringDate(Long.valueOf(mDownLoadMcvInfoLocal.get(position).getTime()),
                        "yyyy-MM-dd HH:mm");
                TextView title_tv = (TextView) mView.findViewById(R.id.title);
                TextView time_tv = (TextView) mView.findViewById(R.id.time);
                TextView subject_tv = (TextView) mView.findViewById(R.id.subject);

                title_tv.setText(mDownLoadMcvInfoLocal.get(position).getSavedTitle());
                time_tv.setText(time);
                subject_tv.setText(mDownLoadMcvInfoLocal.get(position).getBankName());

                ImageView thumbnail = (ImageView) mView.findViewById(R.id.thumbnail);
                CheckBox checkBox = (CheckBox) mView.findViewById(R.id.delcheckbox);

                String savedFileNamePath = mDownLoadMcvInfoLocal.get(position).getSavedFileNamePath();

                if (mDownLoadMcvInfoLocal.get(position).getPlayType() == 0) {
                    File file = new File(savedFileNamePath);
                    if (file.isDirectory()) {
                        HomeworkImageLoader.getInstance().displayImage(
                                "file:///" + mDownLoadMcvInfoLocal.get(position).getThumbPath(), thumbnail, null,
                                null);
                    } else {
                        HomeworkImageLoader.getInstance().displayImage("drawable://" + R.drawable.mcv_miniatures_thumb,
                                thumbnail, null, null);
                    }
                } else {
                    HomeworkImageLoader.getInstance().displayImage("drawable://" + R.drawable.mcv_miniatures_thumb,
                            thumbnail, null, null);
                }

                if (isRedact) {
                    checkBox.setVisibility(View.VISIBLE);
                } else {
                    checkBox.setVisibility(View.GONE);
                }
                // On a recycled row the old listener is still attached when setChecked runs.
                // Because mPostion was already updated at the top of this method, any callback
                // writes this item's own flag back to it.
                checkBox.setChecked(mDownLoadMcvInfoLocal.get(position).isSelect());
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Reads mPostion at the time of the change, not the position captured at
                        // binding, so recycling cannot send the flag to the wrong item.
                        mDownLoadMcvInfoLocal.get(mPostion).setSelect(isChecked);
                    }});
            }

            public View getView() {
                return mView;
            }
        }
    }
}
