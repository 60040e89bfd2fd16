/*
 * Binds a list of recommended items into a RecyclerView. Each item view is a McvRecommendItemView
 * built in code and filled by setValue. Tapping an item plays it as a video when its file
 * extension equals .mp4 in any letter case, and otherwise opens it in the courseware player.
 */
package com.iflytek.studycenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.studycenter.model.McvRecommendBean;
import com.iflytek.studycenter.widget.McvRecommendItemView;

import java.util.List;

public class McvRecommendAdapter extends RecyclerView.Adapter<McvRecommendAdapter.MyViewHolder> {

    private List<McvRecommendBean> dataList;
    private Context mContext;

    /**
     * Replaces the whole list and refreshes every item. Until this is first called, getItemCount
     * returns 0, so nothing is bound.
     */
    public void setDataList(List<McvRecommendBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public McvRecommendAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The item view is created in code with the adapter's context; the parent is not used.
        McvRecommendItemView itemView = new McvRecommendItemView(mContext);
        MyViewHolder holder = new MyViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        McvRecommendItemView itemView = (McvRecommendItemView)holder.itemView;
        final McvRecommendBean bean = dataList.get(position);

        itemView.setValue(bean);
        // The listener is set again on every bind so that a recycled view opens the bean now bound
        // to it.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果是视频直接播放，否则打开课件播放
                String file = bean.getFilename();
                String extension = CommonUtils.getNameExtension(CommonUtils.getFileNameByPath(file));
                // The comparison ignores case, so a file such as lesson.MP4 is also played
                // directly, using the full filename.
                if (".mp4".equalsIgnoreCase(extension)) {
                    CommonUtils.startPlayVideoActivity(mContext, bean.getFilename(), null);
                } else {
                    // Removes the file server's address so the courseware player gets the remaining path.
                    // URLs on other hosts pass through unchanged.
                    file = file.replace(UrlFactory.getFileUploadDomain(), "");
                    // The bean's numeric id is passed as a string together with the shortened
                    // path.
                    CommonUtils.startCoursewarePlayerActivity(mContext, false, file, String.valueOf(bean.getId()), true);

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        public MyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
