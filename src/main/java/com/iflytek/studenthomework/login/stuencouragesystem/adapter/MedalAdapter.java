/*
 * Shows a student's medals in a ListView as alternating rows: even positions use a layout with the
 * medal image on the left, odd positions one with it on the right. Two view types let the list
 * recycle each layout only for rows of its own kind, and a holder stored in each row's tag keeps
 * the child views. For each row, getView builds the medal image URL from the model's picture path,
 * a density prefix and the honor title. It loads that image with Glide and fills in the time and
 * condition text.
 */
package com.iflytek.studenthomework.login.stuencouragesystem.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.commonlibrary.utils.TimeUtils;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.login.stuencouragesystem.model.MedalModel;

import java.util.List;

/**
 * 奖章Adapter
 */

public class MedalAdapter extends BaseAdapter {

    private Context mContext;
    private List<MedalModel> mModels;
    /**
     * Must equal the number of distinct values getItemViewType returns, here MEDAL_IMAGELEFT and
     * MEDAL_IMAGERIGHT.
     */
    final private int TYPECOUNT = 2;
    final private int MEDAL_IMAGELEFT = 0;
    final private int MEDAL_IMAGERIGHT = 1;
    /**
     * Screen density in dots per inch, read in the constructor and again in setDatas; it selects
     * between the 2x and 3x medal images.
     */
    private int densityDpi;

    public MedalAdapter(Context context, List<MedalModel> datas) {
        this.mContext = context;
        this.mModels = datas;
        densityDpi = getDeviceDensity();
    }

    public void setDatas(List<MedalModel> datas) {
        this.mModels = datas;
        notifyDataSetChanged();
        densityDpi = getDeviceDensity();
    }

    @Override
    public int getCount() {
        return mModels == null ? 0 : mModels.size();
    }

    @Override
    public MedalModel getItem(int position) {
        return mModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gives image-left, 1 image-right, 2 image-left, and so on.
        return position % 2 == 0 ? MEDAL_IMAGELEFT : MEDAL_IMAGERIGHT;
    }

    @Override
    public int getViewTypeCount() {
        return TYPECOUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MedalModel medalModel;
        medalModel= getItem(position);
        int viewType = getItemViewType(position);
        switch (viewType) {
            case MEDAL_IMAGELEFT:
                //左边为图片
                ViewHolderLeft holderLeft;
                // The list only hands back a convertView of the same view type, so the tag of a
                // recycled row here holds a ViewHolderLeft.
                if (convertView == null) {
                    holderLeft = new ViewHolderLeft(parent);
                    holderLeft.viewLeft.setTag(holderLeft);
                } else {
                    holderLeft = (ViewHolderLeft) convertView.getTag();
                }
                String imageName ;
                // Below 480 dpi the 2x image is used, and from 480 up the 3x one. For example, a
                // 440 dpi screen with honor title T asks for 2xT.png.
                if(densityDpi<480){
                    imageName = "2x" + medalModel.getHonor_title() + ".png";
                }else{
                    imageName = "3x" + medalModel.getHonor_title() + ".png";
                }
                String imagePath = medalModel.getPicPath();
                // getPicPath must not return null. A trailing slash is added when missing, so a
                // path of a/b on a 320 dpi screen loads a/b/2xT.png.
                if(!imagePath.endsWith("/")){
                    imagePath += "/";
                }
                // A failed load shows medal_load_fail in place of the medal.
                Glide.with(mContext).load(imagePath + imageName).error(R.drawable.medal_load_fail).into(holderLeft.mIvmedalLeft);
                // In the image-left layout, the time and condition go into the views on the right
                // side.
                holderLeft.mTvmedalTimeRight.setText(TimeUtils.formatData(medalModel.getCreateime()));
                holderLeft.mTvmedalNameRight.setText(medalModel.getHonor_condition());
                // Returning the holder's root view works for both new and recycled rows, since a
                // recycled row's holder was built from that same view.
                convertView = holderLeft.viewLeft;
                break;
            // Mirrors the image-left case with the image-right layout; here the time and condition
            // go into the left-side views.
            case MEDAL_IMAGERIGHT:
                ViewHolderRight holderRight;
                if (convertView == null) {
                    holderRight = new ViewHolderRight(parent);
                    holderRight.viewRight.setTag(holderRight);
                } else {
                    holderRight = (ViewHolderRight) convertView.getTag();
                }
                String imageName1 = null ;
                if(densityDpi<480){
                    imageName1 = "2x" + medalModel.getHonor_title() + ".png";
                }else{
                    imageName1 = "3x" + medalModel.getHonor_title() + ".png";
                }
                String imagePath1 = medalModel.getPicPath();
                if(!imagePath1.endsWith("/")){
                    imagePath1 += "/";
                }
                Glide.with(mContext).load(imagePath1 + imageName1).error(R.drawable.medal_load_fail).into(holderRight.mIvmedal_right);
                holderRight.mTvMedalTimeLeft.setText(TimeUtils.formatData(medalModel.getCreateime()));
                holderRight.mTvMedalNameleft.setText(medalModel.getHonor_condition());
                convertView = holderRight.viewRight;
                break;
            default:
                convertView = null;
                break;
        }
        return convertView;
    }

    /**
     * Holds the inflated image-left row and its image, time and name views; getView returns that
     * row.
     */
    class ViewHolderLeft {

        private final View viewLeft;
        private final ImageView mIvmedalLeft;
        private final TextView mTvmedalTimeRight;
        private final TextView mTvmedalNameRight;

        public ViewHolderLeft(ViewGroup parent) {
            viewLeft = LayoutInflater.from(mContext).inflate(R.layout.layout_list_studentmedal_item_imageleft, parent, false);
            mIvmedalLeft = (ImageView) viewLeft.findViewById(R.id.iv_medal_left);
            mTvmedalTimeRight = (TextView) viewLeft.findViewById(R.id.tv_medal_time_right);
            mTvmedalNameRight = (TextView) viewLeft.findViewById(R.id.tv_medal_name_right);
        }
    }

    /**
     * Same role as ViewHolderLeft for the image-right layout.
     */
    class ViewHolderRight {

        private final View viewRight;
        private final ImageView mIvmedal_right;
        private final TextView mTvMedalTimeLeft;
        private final TextView mTvMedalNameleft;

        public ViewHolderRight(ViewGroup parent) {
            viewRight = LayoutInflater.from(mContext).inflate(R.layout.layout_list_studentmedal_item_imageright, parent, false);
            mIvmedal_right = (ImageView) viewRight.findViewById(R.id.iv_medal_right);
            mTvMedalTimeLeft = (TextView) viewRight.findViewById(R.id.tv_medal_time_left);
            mTvMedalNameleft = (TextView) viewRight.findViewById(R.id.tv_medal_name_left);
        }
    }
    /**
     * 计算手机的屏幕密度
     */
    private int getDeviceDensity() {
        // Read from the context's resources, so it reflects the display configuration at the time
        // of the call.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        return dm.densityDpi;

    }
}
