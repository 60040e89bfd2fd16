/*
 * Fills a two-level expandable list with homework. Each group row shows its create time and item
 * count, and each child row shows subject, title, author, deadline, answer-open time, a category
 * label and a status or score label. The status label combines the item's own flags with a local
 * upload record, found by shwid in a cached list that every notifyDataSetChanged call reloads from
 * HomeworkLocalDao. Click handlers on a child row cancel or retry an upload: they write a new
 * state to the local record, call notifyDataSetChanged to reload and redraw, and broadcast the
 * change through AppModule.
 */
package com.iflytek.studenthomework.homeworklist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.models.HomeWorkInfoLocal;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.framework.commonui.ConfirmDialog;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.dao.HomeworkLocalDao;
import com.iflytek.studenthomework.director.ConstDefEx;
import com.iflytek.studenthomework.model.HomeWorkItemInfo;
import com.iflytek.studenthomework.model.HomeworkGroup;
import com.iflytek.studenthomework.utils.CommonUtilsEx;
import com.iflytek.studenthomework.utils.ViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 适配器
 */
public class HomeworkAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    /**
     * The constructor replaces this empty default with the caller's list object itself, without
     * copying it, so later changes the caller makes to that list appear after
     * notifyDataSetChanged.
     */
    private ArrayList<HomeworkGroup> mHomeworkInfos = new ArrayList<>();

    /**
     * Stays null until the first notifyDataSetChanged call; until then every lookup returns null
     * and each row is drawn as having no local upload record.
     */
    private List<HomeWorkInfoLocal> mHomeWorkInfoLocals;
    private HomeworkLocalDao mHomeworkLocalDao = null;
    private DecimalFormat df;
    /**
     * Status label of the child row currently being bound; setHomeworkScoreStatus reassigns it on
     * each bind, and setTextSize writes to whatever it holds, so setTextSize must run only after
     * that assignment.
     */
    private TextView scoreTv;
    /**
     * Progress animation taken from the background of the reupload image in the row being bound,
     * reassigned on each bind like scoreTv.
     */
    private AnimationDrawable animationDrawable;

    /**
     * Creates the DAO but loads no records, so upload states appear only after the first
     * notifyDataSetChanged call.
     */
    public HomeworkAdapter(ArrayList<HomeworkGroup> groups, Context context) {
        mHomeworkInfos = groups;
        this.mContext = context;
        mHomeworkLocalDao = new HomeworkLocalDao(null);

    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (mHomeworkLocalDao == null) {
            mHomeworkLocalDao = new HomeworkLocalDao(null);
        }
        // Reloads every local record after the normal refresh, so a DAO update followed by this
        // call shows up in the redrawn rows.
        mHomeWorkInfoLocals = mHomeworkLocalDao.findAll("");
    }

    /**
     * Linear search returning the first local record whose shwid equals the given one, or null
     * when the cache is null, shwid is empty or nothing matches. The count flag is needed because
     * after an unmatched loop info still holds the last record examined; for a cache [A, B] with
     * no match, info ends as B, count stays 0 and null is returned.
     */
    private HomeWorkInfoLocal getHwLocalInfoByShwid(String shwid) {
        if (mHomeWorkInfoLocals == null ||
                StringUtils.isEmpty(shwid)) {
            return null;
        }
        HomeWorkInfoLocal info = null;
        int size = mHomeWorkInfoLocals.size();
        int count = 0;
        for (int i = 0; i < size; i++) {
            info = mHomeWorkInfoLocals.get(i);
            if (StringUtils.isEqual(shwid, info.getShwid())) {
                count++;
                break;
            }
        }
        if (count <= 0) {
            info = null;
        }
        return info;
    }

    @Override
    public HomeWorkItemInfo getChild(int groupPosition, int childPosition) {
        // Both positions must be in range, otherwise List.get throws IndexOutOfBoundsException.
        return mHomeworkInfos.get(groupPosition).getHomeworks().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        HomeWorkItemInfo iteminfo = getChild(groupPosition, childPosition);
        if (convertView == null) {
            convertView = ActivityCenter.getView(mContext, R.layout.homework_new_childview);
        }
        setHomeworkSubTitle(convertView, iteminfo);
        setHomeworkTxt(convertView, iteminfo);
        setHomeworkScoreStatus(convertView, iteminfo);
        ViewHolder.get(convertView, R.id.answer_layout).setVisibility(View.VISIBLE);
        // The first matching branch sets the category label. A type 3 item that is not reading
        // work is therefore labelled 日常作业 even if later flags also hold.
        if ((iteminfo.isNormalWork() && !iteminfo.isReadingWork()) || (iteminfo.getType() == 3 && !iteminfo.isReadingWork())) {
            ((TextView) ViewHolder.get(convertView, R.id.hwType)).setText("日常作业");
        } else if (iteminfo.isBankCardWork() || iteminfo.isSchoolBasedWork()) {
            ((TextView) ViewHolder.get(convertView, R.id.hwType)).setText("同步练习");
        } else if (iteminfo.isPhaseDetectionWork()) {
            ((TextView) ViewHolder.get(convertView, R.id.hwType)).setText("阶段检测");
        } else if (iteminfo.isReadingWork()) {
            ViewHolder.get(convertView, R.id.answer_layout).setVisibility(View.GONE);
            ((TextView) ViewHolder.get(convertView, R.id.hwType)).setText("口语评测");
        }
        return convertView;
    }

    private void setHomeworkSubTitle(View convertView, HomeWorkItemInfo iteminfo) {
        TextView subjectTxt = (TextView) ViewHolder.get(convertView, R.id.subject_txt);
        // Wraps the subject in brackets, so "数学" shows as "[数学]".
        subjectTxt.setText("[" + iteminfo.getSubject() + "]");
        subjectTxt.setTextColor(Color.parseColor("#1b1b1b"));
        TextView titleTxt = (TextView) ViewHolder.get(convertView, R.id.title_txt);
        titleTxt.setText(iteminfo.getTitle());
    }

    private void setHomeworkTxt(View convertView, HomeWorkItemInfo iteminfo) {
        TextView authorTv = ((TextView) ViewHolder.get(convertView, R.id.author_name_txt));
        authorTv.setText(iteminfo.getAuthor());
        TextView stopTv = ((TextView) ViewHolder.get(convertView, R.id.stop_time_txt));
        // Both times are stored as numeric strings, parsed with Long.parseLong and formatted as
        // yyyy-MM-dd HH:mm; a null or non-numeric string throws NumberFormatException.
        stopTv.setText(CommonUtilsEx.getStringDate(Long.parseLong(iteminfo.getStopDateTime()), "yyyy-MM-dd HH:mm"));
        TextView answerTv = ((TextView) ViewHolder.get(convertView, R.id.answer_time_txt));
        answerTv.setText(CommonUtilsEx.getStringDate(Long.parseLong(iteminfo.getAnserOpenDateTime()), "yyyy-MM-dd HH:mm"));
    }

    /**
     * 作业状态显示业务逻辑
     *
     * @param convertView
     * @param iteminfo
     */
    private void setHomeworkScoreStatus(View convertView, final HomeWorkItemInfo iteminfo) {
        // The label is set in three passes in order: marking and upload state, then completion,
        // then archiving. A later pass overwrites an earlier one, so the last write decides what
        // shows. The resets below undo whatever a recycled row last displayed.
        scoreTv = (TextView) ViewHolder.get(convertView, R.id.score_txt);
        scoreTv.setVisibility(View.VISIBLE);
        final ImageView reupload = (ImageView) ViewHolder.get(convertView, R.id.reupload);
        final View reupload_fail_ll = ViewHolder.get(convertView, R.id.reupload_fail_ll);
        final View reupload_ll = ViewHolder.get(convertView, R.id.reupload_ll);
        // Disabled views do not fire click listeners, so cancel-upload can be clicked only when an
        // upload-in-progress branch below enables it.
        reupload_ll.setEnabled(false);
        final ImageView reuploadfail = (ImageView) ViewHolder.get(convertView, R.id.reupload_fail);
        // The cast assumes the reupload image's background is an AnimationDrawable; any other
        // drawable throws ClassCastException.
        animationDrawable = (AnimationDrawable) reupload.getBackground();
        LinearLayout score_llt = (LinearLayout) ViewHolder.get(convertView, R.id.score_llt);
        reupload.setVisibility(View.GONE);
        reuploadfail.setVisibility(View.GONE);
        score_llt.setVisibility(View.VISIBLE);

        // Looked up once per bind and captured by the click listeners, so the retry dialog checks
        // the retry count of the record found at bind time.
        final HomeWorkInfoLocal hwLocalInfoByShwid = getHwLocalInfoByShwid(iteminfo.getShwid());
        //----作业已经评改完----
        if (iteminfo.isWorkMarked()) {
            // A free-reading item with a negative score other than -100 shows 正在评测. A score of
            // exactly -100 shows 评测失败 and reveals the retry area. Any other score shows as a
            // number: voice type 1 formats through CommonUtils.getNumber with 1 as its second
            // argument, and other types use float concatenation, so 90 becomes "90.0分".
            if (iteminfo.isFreeReadingWork()
                    && iteminfo.getTotalScore() < 0 && iteminfo.getTotalScore() != -100.0F) {
                scoreTv.setText("正在评测");
                setTextSize();
            } else if (iteminfo.getTotalScore() == -100.0F) {
                scoreTv.setText("评测失败");
                setTextSize();
                animationDrawable.stop();
                reupload.setVisibility(View.GONE);
                reupload_fail_ll.setVisibility(View.VISIBLE);
            } else {
                if (iteminfo.getVoiceType() == 1) {
                    scoreTv.setText(CommonUtils.getNumber(iteminfo.getTotalScore(), 1) + "分");
                } else {
                    scoreTv.setText(iteminfo.getTotalScore() + "分");
                }
                scoreTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.dimen_32));
                scoreTv.setBackgroundResource(0);
                scoreTv.setTextColor(Color.parseColor("#297FDF"));
            }
            // Overrides any score above with 未公布 while the item's isWorkCanAnswer flag is false.
            if (!iteminfo.isWorkCanAnswer()) {
                scoreTv.setText("未公布");
                setTextSize();
                scoreTv.setBackgroundResource(0);
                scoreTv.setTextColor(Color.parseColor("#959595"));
            }
        } else {//----作业没有评改----
            // Applies only when a local record exists and its upload type is not -1. States 1050
            // and 1047 hide the label with INVISIBLE, which keeps its space, start the animation
            // and enable cancel. For upload type 2 the in-memory item is marked completed, which
            // steers the completion pass below.
            if (hwLocalInfoByShwid != null && hwLocalInfoByShwid.getUploadtype() != -1
                    && hwLocalInfoByShwid.getState() == 1050) {//正在初次上传
                if (hwLocalInfoByShwid.getUploadtype() == 2) {
                    iteminfo.setIsCompleted(true);
                }
                scoreTv.setText("取消上传");
                setTextSize();
                scoreTv.setVisibility(View.INVISIBLE);
                reupload_ll.setEnabled(true);
                animationDrawable.start();
                reupload.setVisibility(View.VISIBLE);
            } else if (hwLocalInfoByShwid != null && hwLocalInfoByShwid.getUploadtype() != -1
                    && hwLocalInfoByShwid.getState() == 1047) {//正在重传给老师
                scoreTv.setText("取消上传");
                setTextSize();
                scoreTv.setVisibility(View.INVISIBLE);
                reupload_ll.setEnabled(true);
                reupload.setVisibility(View.VISIBLE);
                animationDrawable.start();
                if (hwLocalInfoByShwid.getUploadtype() == 2) {
                    iteminfo.setIsCompleted(true);
                }
            } else if (hwLocalInfoByShwid != null && hwLocalInfoByShwid.getUploadtype() != -1
                    && hwLocalInfoByShwid.getState() == 1048) {//取消上传
                scoreTv.setText("上传失败");
                setTextSize();
                reuploadfail.setVisibility(View.VISIBLE);
                animationDrawable.stop();
                if (hwLocalInfoByShwid.getUploadtype() == 2) {
                    iteminfo.setIsCompleted(false);
                }
            } else if (iteminfo.isCompleted()) {//作业完成
                if (iteminfo.isFreeReadingWork()) {//自由说
                    scoreTv.setText("");
                    setTextSize();
                    animationDrawable.stop();
                    scoreTv.setBackgroundResource(0);
                    scoreTv.setTextColor(Color.parseColor("#297FDF"));
                } else {
                    if (iteminfo.getVoiceType() == 0) {
                        scoreTv.setText("未批阅");
                    } else {
                        scoreTv.setText("");
                    }
                    setTextSize();
                    animationDrawable.stop();
                    scoreTv.setBackgroundResource(0);
                    scoreTv.setTextColor(Color.parseColor("#959595"));
                }
            } else {//没写完
                score_llt.setVisibility(View.VISIBLE);
            }
        }
        //----已做----
        if (iteminfo.isCompleted()) {
            // The label is drawn grey unless the item is marked and getIsMarked is at least 2,
            // which keeps the colour the score branch gave it.
            if (!iteminfo.isWorkMarked() || iteminfo.getIsMarked() < 2) {
                scoreTv.setBackgroundResource(0);
                scoreTv.setTextColor(Color.parseColor("#959595"));
            }
            // Correction status 1 shows a red 待订正 badge and status 2 a blue 已订正 label; any other
            // value leaves the label from the first pass.
            if (1 == iteminfo.getCorrectedStatus()) {//已做，待订正
                scoreTv.setText("待订正");
                setTextSize();
                scoreTv.setBackgroundResource(R.drawable.status_red_shape);
                scoreTv.setTextColor(Color.parseColor("#ffffff"));
            } else if (2 == iteminfo.getCorrectedStatus()) {//已做，已订正
                scoreTv.setText("已订正");
                setTextSize();
                scoreTv.setBackgroundResource(0);
                scoreTv.setTextColor(Color.parseColor("#297FDF"));
            }
        } else if (iteminfo.isRedo()) {//老师打回，需要重做
            scoreTv.setText("被打回");
            setTextSize();
            scoreTv.setBackgroundResource(R.drawable.status_red_shape);
            scoreTv.setTextColor(Color.parseColor("#ffffff"));
            // Hides the label while the retry icon from the 1048 branch is visible.
            scoreTv.setVisibility(reuploadfail.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        } else {//未做，显示写作业
            // An item that is not done but has a 1048 record keeps the label hidden, so only the
            // retry icon shows. Otherwise the label becomes a blue 写作业 badge.
            if (hwLocalInfoByShwid != null && hwLocalInfoByShwid.getUploadtype() != -1
                    && hwLocalInfoByShwid.getState() == 1048) {
                scoreTv.setVisibility(View.INVISIBLE);
            } else {
                scoreTv.setVisibility(View.VISIBLE);
                scoreTv.setText("写作业");
                setTextSize();
                reupload.setVisibility(View.GONE);
                scoreTv.setBackgroundResource(R.drawable.status_blue_shape);
                scoreTv.setTextColor(Color.parseColor("#ffffff"));
            }
        }
        //----已归档----
        if (iteminfo.isNewOver()) {
            // An archived item overrides every earlier result with a grey 已归档.
            score_llt.setVisibility(View.VISIBLE);
            scoreTv.setText("已归档");
            setTextSize();
            scoreTv.setBackgroundResource(0);
            scoreTv.setTextColor(Color.parseColor("#959595"));
        }
        //重新上传
        reupload_fail_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ConfirmDialog dialog = new ConfirmDialog(mContext);
                dialog.createDialog("确定重新上传？").show();
                dialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {
                    @Override
                    public void onSureClick() {
                        if (hwLocalInfoByShwid != null && hwLocalInfoByShwid.retryUploadTimes >= 4) {
                            final ConfirmDialog deleteDialog = new ConfirmDialog(mContext);
                            deleteDialog.createDialog("你遇到了一份多次上传失败需要重做的作业，继续上传还是重做？").show();
                            deleteDialog.setLeftRightTxt("继续上传", "重做作业");
                            deleteDialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {
                                @Override
                                public void onSureClick() {
                                    mHomeworkLocalDao.deleteById(hwLocalInfoByShwid.getShwid());
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onCancelClick() {
                                    reuploadDowork(iteminfo);
                                }
                            });

                        } else {
                            reuploadDowork(iteminfo);
                        }

                    }

                    @Override
                    public void onCancelClick() {
                        dialog.dismiss();
                    }
                });

            }
        });
        //取消上传
        reupload_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ConfirmDialog dialog = new ConfirmDialog(mContext);
                dialog.createDialog("取消上传？").show();
                dialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {
                    @Override
                    public void onSureClick() {
                        cancelUploadWork(iteminfo);
                    }

                    @Override
                    public void onCancelClick() {
                        dialog.dismiss();
                    }
                });

            }
        });

    } //========= end setHomeworkScoreStatus ============================================================

    /**
     * Sets the status text size to dimen_28 in pixels; numeric scores use dimen_32 instead.
     */
    private void setTextSize() {
        scoreTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.dimen_28));
    }

    /**
     * Looks the record up again at click time, writes state 1048, saves it, reloads and redraws,
     * then broadcasts CANCLE_UPLOAD_WORK with the shwid. Nothing happens when no record exists.
     */
    private void cancelUploadWork(HomeWorkItemInfo itemInfo) {
        final HomeWorkInfoLocal hwLocalInfoByShwid = getHwLocalInfoByShwid(itemInfo.getShwid());

        if (hwLocalInfoByShwid != null) {
            hwLocalInfoByShwid.setState(1048);
            mHomeworkLocalDao.update(hwLocalInfoByShwid);
            notifyDataSetChanged();
            AppModule.instace().broadcast(mContext, ConstDefEx.CANCLE_UPLOAD_WORK, hwLocalInfoByShwid.getShwid());

        }

    }

    private void reuploadDowork(HomeWorkItemInfo iteminfo) {
        //重新上传.我们上传的状态改成处于重新上传状态
        final HomeWorkInfoLocal hwLocalInfoByShwid = getHwLocalInfoByShwid(iteminfo.getShwid());
        if (hwLocalInfoByShwid != null) {
            // Copies voice type 1 or 2 into the record as a string; any other voice type leaves
            // the record's value as it was.
            if (iteminfo.getVoiceType() == 1) {
                hwLocalInfoByShwid.setmVoiceType(String.valueOf(1));
            } else if (iteminfo.getVoiceType() == 2) {
                hwLocalInfoByShwid.setmVoiceType(String.valueOf(2));
            }
            // Writes state 1047, adds one to the retry count read by the retry dialog, saves,
            // reloads, then broadcasts REUPLOADDOWORK carrying the whole record.
            hwLocalInfoByShwid.setState(1047);
            hwLocalInfoByShwid.retryUploadTimes = hwLocalInfoByShwid.retryUploadTimes + 1;
            mHomeworkLocalDao.update(hwLocalInfoByShwid);
            notifyDataSetChanged();
            AppModule.instace().broadcast(mContext, ConstDefEx.REUPLOADDOWORK, hwLocalInfoByShwid);

        }

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mHomeworkInfos.get(groupPosition).getHomeworks().size();
    }

    @Override
    public HomeworkGroup getGroup(int groupPosition) {
        return mHomeworkInfos.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mHomeworkInfos.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ActivityCenter.getView(mContext, R.layout.homework_groupview);
        }
        TextView finishTxt = (TextView) ViewHolder.get(convertView, R.id.homework_finish_time_tv);
        TextView num = (TextView) ViewHolder.get(convertView, R.id.num);
        HomeworkGroup currentHomeWork = getGroup(groupPosition);
        finishTxt.setText(currentHomeWork.getCreateTime());
        // The count is the size of the group's homework list, so three items show "3".
        num.setText(String.valueOf(currentHomeWork.getHomeworks().size()));


        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


}
