/*
 * List item for a recommended micro lecture, showing a thumbnail, its duration and its title. The
 * constructor sizes all three to one third of the usable screen width. setValue then fills them
 * from a bean.
 */
package com.iflytek.studycenter.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.photoviews.emulatewechat.utils.ImageLoadUtil;
import com.iflytek.studycenter.R;
import com.iflytek.studycenter.model.McvRecommendBean;

/**
 * 推荐微课列表项
 */
public class McvRecommendItemView extends LinearLayout {
    private ImageView thumbImgView;
    private TextView mcvTimeView;
    private TextView mcvTitleView;

    public McvRecommendItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.mcv_recommend_item_layout, this);
        thumbImgView = (ImageView) findViewById(R.id.thumb_img);
        mcvTimeView = (TextView) findViewById(R.id.mcv_time);
        mcvTitleView = (TextView) findViewById(R.id.mcv_title);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // The width removes two side margins (dimen_27) and two gaps between the three items
        // (dimen_18), then divides by three. For example, on a 1080px screen with margins of 81px
        // and gaps of 54px: (1080 - 162 - 108) / 3 = 270px.
        int width =( screenWidth
                - getResources().getDimensionPixelSize(R.dimen.dimen_27)*2
                - getResources().getDimensionPixelSize(R.dimen.dimen_18)*2)/3;
        ViewGroup.LayoutParams params = thumbImgView.getLayoutParams();
        params.width = width;  // 推荐视频按照三等分，分割线是18dp，
        // 左右边界到屏幕左右边界为27dp
        params.height = width*9/16; // 保证视频显示为 16:9
        thumbImgView.setLayoutParams(params);
        params = mcvTimeView.getLayoutParams();
        // The time and title views are set to the thumbnail width so the text lines up under the
        // image.
        params.width = width;
        mcvTimeView.setLayoutParams(params);
        params = mcvTitleView.getLayoutParams();
        params.width = width;
        mcvTitleView.setLayoutParams(params);
    }
    public void setValue(McvRecommendBean bean){
        // The thumbnail URL is loaded asynchronously by ImageLoadUtil into the image view.
        ImageLoadUtil.loadImageFromUrl(getContext(),bean.getThumbpath(),thumbImgView);
        mcvTimeView.setText(bean.getTimelength());
        mcvTitleView.setText(bean.getTitle());
    }
}
