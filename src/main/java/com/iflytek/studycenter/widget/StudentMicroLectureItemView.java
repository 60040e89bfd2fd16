/*
 * Row view for a shared or collected micro lecture. setupValue looks up the row's views and shows
 * either the lecture's details or a deleted placeholder. It always fills in the title, the
 * publisher, the recipients and the five counters. The date header uses collection time or send
 * time and is shown as today, yesterday or a full date.
 */
package com.iflytek.studycenter.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.elpmobile.utils.HomeworkImageLoader;
import com.iflytek.studycenter.R;
import com.iflytek.studycenter.entity.StudentMicroLectureEntity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 微课分享ItemView
 */
public class StudentMicroLectureItemView extends LinearLayout {
    public StudentMicroLectureItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.student_micro_lecture_item_layout, this);
    }

    /**
     * showDate controls whether the date header is visible, for example only on the first row of a
     * day. isCollection chooses which timestamp is displayed.
     */
    public void setupValue(StudentMicroLectureEntity entity, boolean showDate, boolean isCollection) {
        // The views are looked up again on every call; nothing is cached between bindings.
        TextView tv_date = (TextView) findViewById(R.id.tv_date);
        TextView tv_subject = (TextView) findViewById(R.id.tv_subject);
        TextView tv_micro_type = (TextView) findViewById(R.id.tv_micro_type);
        TextView tv_micro_duration = (TextView) findViewById(R.id.tv_micro_duration);
        TextView tv_micro_title = (TextView) findViewById(R.id.tv_micro_title);
        TextView tv_micro_publisher = (TextView) findViewById(R.id.tv_micro_publisher);
        TextView tv_micro_send_object = (TextView) findViewById(R.id.tv_micro_send_object);
        TextView tv_understandCount = (TextView) findViewById(R.id.tv_understandCount);
        TextView tv_no_understandCount = (TextView) findViewById(R.id.tv_no_understandCount);
        TextView tv_collectionCount = (TextView) findViewById(R.id.tv_collectionCount);
        TextView tv_praiseCount = (TextView) findViewById(R.id.tv_praiseCount);
        TextView tv_commentCount = (TextView) findViewById(R.id.tv_commentCount);
        ImageView img_micro_thumb = (ImageView) findViewById(R.id.img_micro_thumb);

        View micro_lecture_info_layout = findViewById(R.id.micro_lecture_info_layout);
        View micro_lecture_delete_layout = findViewById(R.id.micro_lecture_delete_layout);

        tv_date.setVisibility(showDate ? VISIBLE : GONE);

        // The date text is set even when the header is hidden.
        tv_date.setText(isCollection
                ? getDateStr(entity.getCollectiontime())
                : getDateStr(entity.getSendtime()));

        // A deleted lecture hides the subject, tag, duration and thumbnail block. The title and
        // the counters below are still updated.
        if (!entity.isdeleted()) {
            micro_lecture_info_layout.setVisibility(VISIBLE);
            micro_lecture_delete_layout.setVisibility(GONE);

            // An empty subject name hides the subject label completely, rather than showing blank
            // space.
            if (!TextUtils.isEmpty(entity.getBankname())) {
                tv_subject.setText(entity.getBankname());
                tv_subject.setVisibility(VISIBLE);
            } else {
                tv_subject.setVisibility(GONE);
            }

            // Only the first comma-separated tag is shown, e.g. "a,b" shows "a". A tags value of
            // "," splits to an empty array, which shows no text.
            try {
                if (TextUtils.isEmpty(entity.getTags())) {
                    tv_micro_type.setText("");
                } else {
                    String[] tags = entity.getTags().split(",");
                    tv_micro_type.setText(tags.length > 0 ? tags[0] : "");
                }
            } catch (Exception e) {
                // Any failure while reading tags leaves the tag text as it was from the previous
                // binding.
                e.printStackTrace();
            }

            tv_micro_duration.setText(entity.getTimelength());
            // When the thumbnail path equals the web share picture URL, an empty URI is given to
            // HomeworkImageLoader with the no-loading display options, instead of fetching that
            // path.
            if (!TextUtils.isEmpty(entity.getThumbpath())
                    && entity.getThumbpath().equals(UrlFactory.WebShareMcvPicUrl())) {
                HomeworkImageLoader.getInstance()
                        .displayImage("", img_micro_thumb, CommonLibraryApplication.getMcvDisplayOptionWithoutLoading(), null);
            } else {
                // Glide shows board_load_pic while loading and default_subject if the load fails.
                // dontAnimate avoids a fade when recycled rows are rebound.
                Glide.with(getContext())
                .load(entity.getThumbpath())
                        .dontAnimate()
                        .centerCrop()
                        .placeholder(R.drawable.board_load_pic)
                        .error(R.drawable.default_subject)
                        .into(img_micro_thumb);
            }

        } else {
            micro_lecture_delete_layout.setVisibility(VISIBLE);
            micro_lecture_info_layout.setVisibility(GONE);
        }

        tv_micro_title.setText(entity.getTitle());
        // The labels are prepended to the values, so a null display name is shown as the text
        // "null".
        tv_micro_publisher.setText("发布者 : " + entity.getDisplayname());
        tv_micro_send_object.setText("发送对象 : " + entity.getSendobject());

        // The counts are converted to strings because setText with an int would be treated as a
        // resource id.
        tv_understandCount.setText(String.valueOf(entity.getUnderstandCount()));
        tv_no_understandCount.setText(String.valueOf(entity.getMisunderstandCount()));
        tv_collectionCount.setText(String.valueOf(entity.getCollectioncount()));
        tv_praiseCount.setText(String.valueOf(entity.getPraisecount()));
        tv_commentCount.setText(String.valueOf(entity.getCommentcount()));
    }

    /**
     * The timestamp is compared with the current time in the device's default time zone. Same year
     * and same day gives "今天". Same year and a day of year exactly one less gives "昨天". For
     * example, day 100 against day 99 gives "昨天". December 31 seen on January 1 fails the year
     * check and falls through to the full date, as does any future timestamp.
     */
    private String getDateStr(long dateStamp) {

        Calendar rightNow = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateStamp);

        if (rightNow.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
            if (rightNow.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)) {
                return "今天";
            } else if (rightNow.get(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR) == 1) {
                return "昨天";
            }
        }

        // A new formatter is made on each call, giving output such as "2020-03-05".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(new Date(dateStamp));
    }
}
