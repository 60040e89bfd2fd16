/*
 * Builds one region of the river map as a stack of child views: a background image, one button per
 * drawable stage entry, and a fog layer. The constructor picks the region's MapBean from the
 * configuration and draws the three layers in that order, so each later layer sits above the
 * earlier ones. RiverConfigureData supplies the drawables, the unlock state, the stage buttons and
 * their positions. This view only decides which kind of button or mask each entry gets.
 */
package com.iflytek.autonomlearning.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iflytek.autonomlearning.model.MapConfigureModel;

public class RiverMapView extends CommonMapView {

    // 配置文件
    private RiverConfigureData mConfigure;
    // 地图对象
    private MapConfigureModel.MapBean mapBean;

    public RiverMapView(Context context, RiverConfigureData configure, int regionIndex) {
        super(context, regionIndex);
        mConfigure = configure;
        // Runs only after mConfigure is assigned, because initView and every draw method read it.
        initView();
    }

    private void initView() {
        // mRegionIndex is used as a list position, but the tag uses the region number stored in
        // the entry, and the two can differ.
        mapBean = mConfigure.getMapList().get(mRegionIndex);
        setTag(mapBean.getRegionIndex());

        // 画背景
        drawMap();
        // 画关卡
        drawStages();
        // 画迷雾
        drawMask();
    }

    /**
     * 绘制界面
     */
    @Override
    protected void drawMap() {
        // If there is no drawable, mapWidth and mapHeight keep their earlier values and the
        // background is simply empty.
        Drawable bgDrawable = mConfigure.readDrawable(mapBean.getResName());
        if (bgDrawable != null) {
            int resW = bgDrawable.getIntrinsicWidth();
            int resH = bgDrawable.getIntrinsicHeight();
            mapWidth = mConfigure.getReferenceWidth();
            // The width is fixed to the reference width and the height follows the image's aspect
            // ratio, multiplying before dividing so integer division loses less: a 540x1200 image
            // with reference width 1080 gives 1080*1200/540 = 2400.
            mapHeight = mapWidth * resH / resW;
        }

        ImageView bgImage = new ImageView(mContext);
        bgImage.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // setBackground exists only from API 16; older devices use setBackgroundDrawable instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            bgImage.setBackground(bgDrawable);
        } else {
            bgImage.setBackgroundDrawable(bgDrawable);
        }
        addView(bgImage);
    }

    /**
     * 画关卡
     */
    @Override
    protected void drawStages() {
        // Loops by list position i, and i becomes the button's tag rather than the stage index;
        // skipped entries leave gaps in the tag sequence.
        for (int i = 0; i < mapBean.getStage().size(); i++) {
            MapConfigureModel.MapBean.StageBean stageBean = mapBean.getStage().get(i);
            Button stageView;

            // The branches are tested in order. Stages and strongholds each get a lock or an
            // unlock button, and a battle appears only once it is unlocked. A locked battle, or
            // any other type, hits continue and adds no view.
            if (stageBean.isStage() && !mConfigure.isUnlock(mapBean.getRegionIndex(), stageBean.getStageIndex())) {
                stageView = mConfigure.drawStageLock(mContext, mapBean.getRegionIndex(), stageBean.getStageIndex());
            } else if (stageBean.isStage()) {
                stageView = mConfigure.drawStageUnlock(mContext, mapBean.getRegionIndex(), stageBean.getStageIndex());
            } else if (stageBean.isStronghold() && mConfigure.isUnlock(mapBean.getRegionIndex(), stageBean.getStageIndex())) {
                stageView = mConfigure.drawStrongholdUnlock(mContext, mapBean.getRegionIndex());
            } else if (stageBean.isStronghold()) {
                stageView = mConfigure.drawStrongholdLock(mContext, mapBean.getRegionIndex());
            } else if (stageBean.isBattle() && mConfigure.isUnlock(mapBean.getRegionIndex(), stageBean.getStageIndex())) {
                stageView = mConfigure.drawBattle(mContext, mapBean.getRegionIndex());
            } else continue;

            // 设置index
            stageView.setTag(i);
            // 设置按钮的触摸和点击事件
            stageView.setOnTouchListener(buttonTouchListener);
            stageView.setOnClickListener(buttonClickListener);
            // 定位view
            mConfigure.LocationView(stageView, stageBean);
            // add
            addView(stageView);
        }
    }

    /**
     * 迷雾
     */
    @Override
    protected void drawMask() {
        // Fog depends on how this region compares with the unlocked region. The current region
        // gets an edge mask, and later regions get a full-size mask. Earlier regions get no fog at
        // all.
        if (mapBean.getRegionIndex() == mConfigure.getUnlockRegion()) {
            // 当前region，第一块迷雾
            Drawable maskEdgeDrawable = mConfigure.readDrawable(mapBean.getMaskEdge());
            ImageView maskEdgeImage = new ImageView(mContext);
            if (maskEdgeDrawable != null) {
                int resW = maskEdgeDrawable.getIntrinsicWidth();
                int resH = maskEdgeDrawable.getIntrinsicHeight();
                // The height is scaled to the reference width, for example 1080 with a 540x300
                // image gives 600. With no drawable, no layout params are set and addView falls
                // back to defaults.
                resH = mConfigure.getReferenceWidth() * resH / resW;
                maskEdgeImage.setLayoutParams(new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, resH));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                maskEdgeImage.setBackground(maskEdgeDrawable);
            } else {
                maskEdgeImage.setBackgroundDrawable(maskEdgeDrawable);
            }
            addView(maskEdgeImage);

        } else if (mapBean.getRegionIndex() > mConfigure.getUnlockRegion()) {
            // 未解锁的region，用全屏迷雾
            Drawable maskDrawable = mConfigure.readDrawable(mapBean.getMaskName());
            ImageView maskImage = new ImageView(mContext);
            maskImage.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                maskImage.setBackground(maskDrawable);
            } else {
                maskImage.setBackgroundDrawable(maskDrawable);
            }
            addView(maskImage);
        }
    }

}
