/*
 * Binds one student row of a homework check list: name, avatar, a remark button and a status line.
 * The status line first shows the item's submission and marking state. If mUpLoadKeys holds the
 * item's key, the line turns red and may show an upload state instead, using the same codes that
 * NewStudentListActor.handleMessage stores. Remark taps are passed by row position to the listener
 * set through setInterface.
 */
package com.iflytek.studenthomework.checkhomework;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.iflytek.commonlibrary.models.StudentListItemInfo;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.elpmobile.framework.ui.entity.BaseAdapterEx;
import com.iflytek.elpmobile.framework.ui.entity.ViewHolder;
import com.iflytek.elpmobile.utils.HomeworkImageLoader;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.StudentHomeworkApplication;

import java.util.HashMap;
import java.util.List;

public class StudentListAdapter extends BaseAdapterEx<StudentListItemInfo> {
    private Context mContext;
    private cilickInterface mcilickInterface;

    /**
     * When this stays null, setStatus shows no upload states.
     */
    public HashMap<String, Integer> mUpLoadKeys = null;

    public StudentListAdapter(Context context, List<StudentListItemInfo> mDatas,
                              int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    public void setInterface(cilickInterface i) {
        mcilickInterface = i;
    }

    public void setData(HashMap<String, Integer> upLoadKeys) {
        mUpLoadKeys = upLoadKeys;
    }

    @Override
    public void convert(final ViewHolder helper, final StudentListItemInfo item, boolean isselected, final int position) {
        final TextView tv = helper.getView(R.id.score_text);
        final TextView name_text = helper.getView(R.id.name_text);
        final TextView remark_btn = helper.getView(R.id.remark_btn);
        CircleProgressBar avatar = helper.getView(R.id.head_img);
        name_text.setText(item.getStudent().getName());
        // The remark button appears only for marked work whose getJustobj() is 0. Rows are reused,
        // so the else branch must hide it again.
        if (item.getStatus() == StudentListItemInfo.HomeWorkStatus.marked && item.getJustobj() == 0) {
            remark_btn.setVisibility(View.VISIBLE);
            remark_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setInterface must be called before any tap, because the listener is used
                    // without a check.
                    mcilickInterface.remarkClick(position);

                }
            });
        } else {
            remark_btn.setVisibility(View.GONE);
        }
        setStatus(tv, remark_btn, item);
        HomeworkImageLoader.getInstance().displayImage(item.getStudent().getAvator(), avatar, StudentHomeworkApplication.getDisplayOption(), null);

    }


    /**
     * Orange is set first so a reused row drops the previous row's color. Unsubmitted work (upload
     * status 0) shows only "未提交" and skips the upload states.
     */
    private void setStatus(TextView tv, TextView remarktv, StudentListItemInfo info) {
        tv.setTextColor(Color.parseColor("#E47300"));
        if (info.getUploadStatus() == 0) {
            tv.setText("未提交");
        } else {
            if (StudentListItemInfo.HomeWorkStatus.marked == info.getStatus()) {
                tv.setText(info.getScore() + "分");
            } else if (StudentListItemInfo.HomeWorkStatus.uncorrect == info.getStatus()) {
                tv.setText("未订正");
                tv.setTextColor(Color.parseColor("#b9b9b9"));
            } else if (StudentListItemInfo.HomeWorkStatus.markedcorrect == info.getStatus()) {
                tv.setText("已批改");
                tv.setTextColor(Color.parseColor("#57c9b0"));
            } else {
                tv.setText("未批改");
            }
            String key = info.getKey();
            // Upload states override in red: 1051 means not uploaded, 1047 means uploading and
            // also hides the remark button, and 1048 means upload failed. Any other code keeps the
            // status text but still turns it red.
            if (mUpLoadKeys != null && mUpLoadKeys.containsKey(key)) {
                int status = mUpLoadKeys.get(key);
                tv.setTextColor(Color.parseColor("#ff0000"));
                if (1051 == status) {
                    tv.setText(R.string.unupload);
                } else if (1047 == status) {
                    remarktv.setVisibility(View.GONE);
                    tv.setText(R.string.uploading);

                } else if (1048 == status) {
                    tv.setText(R.string.uploadfail);

                }
            }

        }
    }

    public interface cilickInterface {
        public void remarkClick(int position);
    }
}
