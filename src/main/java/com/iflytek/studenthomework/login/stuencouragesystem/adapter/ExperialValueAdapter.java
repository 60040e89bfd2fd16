/*
 * Binds a list of experience-value ranking entries to ListView rows and reuses each row's views
 * through a ViewHolder kept in the row's tag. setDatas swaps the list and asks the list to redraw.
 * getView then picks how the rank is shown, loads the avatar with Glide, and fills in the name,
 * school, rank value and experience value. The entry at position 0 is handled differently when its
 * id matches the signed-in user from GlobalVariables.
 */
package com.iflytek.studenthomework.login.stuencouragesystem.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.login.stuencouragesystem.model.ExperialValueRankModel;

import java.util.List;

/**
 * 经验值排行榜
 */

public class ExperialValueAdapter extends BaseAdapter {

    /**
     * May be null, in which case getCount reports 0 and getView is not asked for any row. The list
     * is held by reference, so changes made elsewhere show only after setDatas or a redraw.
     */
    private List<ExperialValueRankModel> mExperialRanks;
    private Context mContext;

    public ExperialValueAdapter(Context context, List<ExperialValueRankModel> datas) {
        this.mContext = context;
        this.mExperialRanks = datas;
    }

    public void setDatas(List<ExperialValueRankModel> datas) {
        this.mExperialRanks = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mExperialRanks == null ? 0 : mExperialRanks.size();
    }

    @Override
    public ExperialValueRankModel getItem(int position) {
        return mExperialRanks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getItem indexes the list directly, so position must lie within getCount.
        ExperialValueRankModel valueRankModel = getItem(position);
        String avator = valueRankModel.getHeadImageUrl();
        ViewHolder holder;
        // A new row inflates its layout and stores the holder as the tag. A recycled row gets its
        // holder back from that tag, so every view below must be set again on each call.
        if (convertView == null) {
            holder = new ViewHolder(parent);
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The user's own entry at the top position shows its rank as plain text, even for ranks 1
        // to 3. For example, the current user ranked 2 at position 0 shows "2" in mTvRank, while
        // rank 2 anywhere else gets the second_rank image with the number in mTvRankNum.
        if ((valueRankModel.getRank() == 1 || valueRankModel.getRank() == 2 || valueRankModel.getRank() == 3)
                && StringUtils.isEqual(GlobalVariables.getCurrentUserInfo().getUserId(), valueRankModel.getId())
                && position == 0) {
            holder.mIvRank.setVisibility(View.GONE);
            holder.mTvRankNum.setVisibility(View.GONE);
            holder.mTvRank.setVisibility(View.VISIBLE);
            // Concatenation turns the rank into text; a bare int passed to setText would be read
            // as a string resource id.
            holder.mTvRank.setText(valueRankModel.getRank() + "");
        } else {
            // Each branch sets the visibility of all three rank views, because a recycled row may
            // still show the state left by a different rank.
            if (valueRankModel.getRank() == 1) {
                holder.mIvRank.setVisibility(View.VISIBLE);
                holder.mTvRankNum.setVisibility(View.VISIBLE);
                holder.mTvRank.setVisibility(View.GONE);
                holder.mTvRankNum.setText(String.valueOf(valueRankModel.getRank()));
                holder.mIvRank.setImageResource(R.drawable.first_rank);
            } else if (valueRankModel.getRank() == 2) {
                holder.mIvRank.setVisibility(View.VISIBLE);
                holder.mTvRankNum.setVisibility(View.VISIBLE);
                holder.mTvRank.setVisibility(View.GONE);
                holder.mTvRankNum.setText(String.valueOf(valueRankModel.getRank()));
                holder.mIvRank.setImageResource(R.drawable.second_rank);
            } else if (valueRankModel.getRank() == 3) {
                holder.mIvRank.setVisibility(View.VISIBLE);
                holder.mTvRankNum.setVisibility(View.VISIBLE);
                holder.mTvRank.setVisibility(View.GONE);
                holder.mTvRankNum.setText(String.valueOf(valueRankModel.getRank()));
                holder.mIvRank.setImageResource(R.drawable.third_rank);
            } else {
                // Ranks other than 1, 2 and 3, including 0 or negatives, fall back to the plain
                // text rank.
                holder.mIvRank.setVisibility(View.GONE);
                holder.mTvRankNum.setVisibility(View.GONE);
                holder.mTvRank.setVisibility(View.VISIBLE);
                holder.mTvRank.setText(valueRankModel.getRank() + "");
            }

        }
        // The avatar path is appended to the upload domain. Disk and memory caches are both
        // skipped, so each bind fetches the image again, and a failed load shows the default
        // avatar.
        Glide.with(mContext)
                .load(UrlFactory.getFileUploadDomain() + avator)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .error(R.drawable.user_avatar_default)
                .into(holder.mCircleHeadimage);
        // The current user's row at position 0 shows the Chinese word for "me" instead of the
        // student name and reveals view1 and view2. Every other row hides them again, which a
        // recycled row needs.
        if (StringUtils.isEqual(GlobalVariables.getCurrentUserInfo().getUserId(), valueRankModel.getId()) && position == 0) {
            holder.mTvName.setText("我");
            holder.view1.setVisibility(View.VISIBLE);
            holder.view2.setVisibility(View.VISIBLE);
        } else {
            holder.mTvName.setText(valueRankModel.getStuName());
            holder.view1.setVisibility(View.GONE);
            holder.view2.setVisibility(View.GONE);
        }

        holder.mTvSchool.setText(valueRankModel.getSchoolName());
        holder.mTvRankValue.setText(valueRankModel.getRankValue() + "");
        // Html.fromHtml renders the Chinese label for experience value followed by the value in
        // red.
        holder.mTvValue.setText(Html.fromHtml("经验值" + "<font color=\"#ff0000\">" + valueRankModel.getExperialValue() + "</font>"));
        return convertView;
    }

    /**
     * Non-static so it can reach mContext for inflation. It keeps the inflated row and its child
     * views so getView does not call findViewById for every bind.
     */
    class ViewHolder {
        private final ImageView mIvRank;
        private final TextView mTvRank;
        private final TextView mTvRankNum;
        private final CircleProgressBar mCircleHeadimage;
        private final TextView mTvName;
        private final TextView mTvSchool;
        private final TextView mTvValue;
        private final TextView mTvRankValue;
        private final View view1;
        private final View view2;
        private final View itemView;

        public ViewHolder(ViewGroup parent) {
            // Inflating against parent without attaching gives the row layout params that suit the
            // ListView, which attaches the row itself.
            itemView = LayoutInflater.from(mContext).inflate(R.layout.fragment_experialvaluerank_item, parent, false);
            mIvRank = (ImageView) itemView.findViewById(R.id.iv_rank);
            mTvRank = (TextView) itemView.findViewById(R.id.tv_rank);
            mTvRankNum = (TextView) itemView.findViewById(R.id.tv_ranknum);
            mCircleHeadimage = (CircleProgressBar) itemView.findViewById(R.id.circle_headimage);
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            mTvSchool = (TextView) itemView.findViewById(R.id.tv_school);
            mTvValue = (TextView) itemView.findViewById(R.id.tv_value);
            mTvRankValue = (TextView) itemView.findViewById(R.id.tv_rank_value);
            view1 = itemView.findViewById(R.id.view1);
            view2 = itemView.findViewById(R.id.view2);
        }
    }
}
