/*
 * List adapter that turns RankingInfo rows into ranking items with rank, name, score, school and
 * avatar. StudentRankingActor passes its list in through setData. Rank numbers come from the row
 * position, not from the data, and the top three get medal backgrounds.
 */
package com.iflytek.studenthomework.app.ranking;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.StudentHomeworkApplication;
import com.iflytek.studenthomework.model.RankingInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StudentRankingListViewAdapter extends BaseAdapter{


    private Context mContext = null;

    /**
     * The same list object the fragment fills; it isn't copied.
     */
    private List<RankingInfo> mRkInfos = null;

    /**
     * One ViewHolder per adapter position, kept for the adapter's lifetime and never cleared.
     */
    private ArrayMap<Integer, ViewHolder> mArrayMap = new ArrayMap<>();

    public StudentRankingListViewAdapter(Context context)
    {
        mContext = context;
    }


    /**
     * Stores the reference and redraws; a null list gives an empty view, since getCount then
     * returns 0.
     */
    public void setData(List<RankingInfo> rankingInfos)
    {
        mRkInfos = rankingInfos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mRkInfos != null ? mRkInfos.size() : 0;
    }

    @Override
    public RankingInfo getItem(int position) {
        // Out-of-range positions or missing data give null, which initItemData treats as nothing
        // to bind.
        return (mRkInfos != null && position > -1 && position < getCount()) ? mRkInfos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View rootView = null;
        // convertView is ignored: each position gets its own view the first time it is drawn, and
        // that same view is returned for it from then on.
        if (mArrayMap.get(position) == null) {
            viewHolder = new ViewHolder(parent);
            rootView = viewHolder.rootView;
            rootView.setTag(viewHolder);
            mArrayMap.put(position, viewHolder);
        } else {
            viewHolder = mArrayMap.get(position);
            rootView = viewHolder.rootView;
        }
        // Rebinds on every call, so a cached view picks up data from the latest setData.
        initItemData(viewHolder, position);

        return rootView;
    }

    class ViewHolder {
        final View rootView;
        final TextView mRankingTv;
        final CircleProgressBar mPhotoCpb;
        final TextView mNameTv;
        final TextView mScoreTv;
        final TextView school_name;
        final ImageView re_stu_ranking_btn;

        /**
         * Inflating against parent with attach false gives the row list layout params without
         * adding it to the list.
         */
        public ViewHolder(ViewGroup parent)
        {
            //ListView的列表条目布局
                rootView = LayoutInflater.from(mContext).inflate(
                        R.layout.studentranking_listview_item, parent, false);

            mRankingTv = (TextView)rootView.findViewById(R.id.stu_ranking_btn);
            mPhotoCpb = (CircleProgressBar)rootView.findViewById(R.id.stu_photo_btn);
            mNameTv = (TextView)rootView.findViewById(R.id.stu_name_tv);
            mScoreTv   = (TextView)rootView.findViewById(R.id.stu_tscore_tv);
            school_name = (TextView)rootView.findViewById(R.id.school_name);
            re_stu_ranking_btn = (ImageView) rootView.findViewById(R.id.re_stu_ranking_btn);


        }
    }

    /**
     * The ListView's header is outside this adapter, so position 0 here is the first ranking row.
     */
    private void initItemData(ViewHolder holder, int position){
        RankingInfo rankingInfo = getItem(position);
        if (rankingInfo != null) {
            // Rank is position+1: position 0 shows 1 with the gold medal, and position 3 shows 4
            // with no medal.
            initRanking(holder, position+1);

            holder.mNameTv.setText(rankingInfo.getStuName());
            holder.mScoreTv.setText(rankingInfo.getTotalScore()+"");
            holder.school_name.setText(rankingInfo.getmSchoolName());
            // 头像
            ImageLoader.getInstance().displayImage(rankingInfo.getStuPhoto(),holder.mPhotoCpb,StudentHomeworkApplication.getDisplayOption());
        }
    }

    private void initRanking(ViewHolder holder, int ranking){
        // Ranks 1–3 get white text and a gold, silver or copper background. Because a cached view
        // keeps its position, and rank depends only on position, a view never moves between these
        // branches.
        if (1 == ranking) {
            holder.mRankingTv.setText(ranking + "");
            holder.mRankingTv.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.re_stu_ranking_btn.setBackgroundResource(R.drawable.gold_medal);
        }else if (2 == ranking) {
            holder.mRankingTv.setText(ranking + "");
            holder.mRankingTv.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.re_stu_ranking_btn.setBackgroundResource(R.drawable.silver_medal);
        }else if(3 == ranking){
            holder.mRankingTv.setText(ranking + "");
            holder.mRankingTv.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.re_stu_ranking_btn.setBackgroundResource(R.drawable.copper_medal);
        }else if (4 <= ranking){
            holder.mRankingTv.setText(ranking + "");
            // Resource 0 removes the background; the text color stays as inflated.
            holder.re_stu_ranking_btn.setBackgroundResource(0);
        }
    }
}
