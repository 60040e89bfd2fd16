/*
 * Builds one region of a forest-themed map as a layout of views: the constructor reads the start
 * number, stage count and star level, then chooses either the full layout or the mini layout. It
 * then adds the background, the stage, stronghold and battle buttons, the tree and star
 * decorations, and the mask, in that order. Since children draw in the order they are added, the
 * mask ends up on top. Star gains are animated through a queue that runDoStarAnim drains one step
 * at a time. Each animation's end callback calls it again, so the steps run one after another and
 * share mStrongHold and otherMap.
 */
package com.iflytek.autonomlearning.map;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iflytek.autonomlearning.model.MapConfigureModel;
import com.iflytek.autonomlearning.model.MapInfoModel;
import com.iflytek.autonomlearning.utils.ATSoundPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForestMapView extends CommonMapView {
    private boolean isMiniMap = false;      //是否是小地图

    /**
     * Layout entry for this region, taken from the full list or the mini list depending on the
     * stage count.
     */
    private MapConfigureModel.MapBean mapBean;
    private int startStageNum = 0;
    private int stageCount = 0;
    private int starLevel = 0;

    private Button mStrongHold;
    /**
     * Decoration buttons keyed by their style ("tree1" to "tree3") plus "star"; the animations
     * look views up here, so a style missing from the layout makes its animation find null.
     */
    private Map<String, Button> otherMap = new HashMap<>();
    private boolean isAnim = false;
    /**
     * Pending animation steps: values 1 to 3 are star pops for that star, and 11 to 13 grow the
     * tree numbered value minus 10.
     */
    private List<Integer> needDoList;
    private ForestConfigureData mConfigure;

    public ForestMapView(Context context, ForestConfigureData configure, int regionIndex, MapInfoModel.MapInfoBean mapInfoBean) {
        super(context, regionIndex);
        mConfigure = configure;
        startStageNum = mapInfoBean.getStartNum();
        stageCount = mapInfoBean.getStageCount();
        starLevel = mapInfoBean.getStarLevel();
        initView();
    }

    private void initView() {
        // More than five stages uses the full layout and five or fewer uses the mini one; both
        // lists are indexed by the region index passed to the base class.
        if(stageCount > 5) {
            isMiniMap = false;
            mapBean = mConfigure.getMapList().get(mRegionIndex);
        }
        else {
            isMiniMap = true;
            mapBean = mConfigure.getMapMiniList().get(mRegionIndex);
        }
        setTag(mapBean.getRegionIndex());
        drawMap();
        drawStages();
        drawOthers();
        drawMask();
    }

    /**
     * 重新绘制地图
     */
    public void resetMap() {
        // Clearing the children first keeps a redraw from stacking duplicate views; otherMap
        // entries are simply overwritten by the new decorations.
        removeAllViews();
        drawMap();
        drawStages();
        drawOthers();
        drawMask();
    }

    /**
     * 去掉当前地图右边框
     */
    public void removeMaskEdge() {
        // Hides only the first child tagged "maskEdge", the strip drawMask adds for the current
        // unlock region.
        for (int i = 0; i < getChildCount(); i++) {
            if ("maskEdge".equals(getChildAt(i).getTag())) {
                getChildAt(i).setVisibility(GONE);
                break;
            }
        }
    }

    @Override
    protected void drawMap() {
        // The map is as wide as the reference width, and its height keeps the image's aspect
        // ratio; for example, a 1000x1500 image with reference width 720 gives 720*1500/1000 =
        // 1080. If the drawable is null, the sizes stay as they were.
        Drawable drawBg = mConfigure.readDrawable(mapBean.getResName());
        if (drawBg != null) {
            int w = drawBg.getIntrinsicWidth();
            int h = drawBg.getIntrinsicHeight();

            mapWidth = mConfigure.getReferenceWidth();
            mapHeight = mapWidth * h / w;
        }
        ImageView mapImage = new ImageView(mContext);
        mapImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // setBackground needs API 16; older devices fall back to the deprecated
        // setBackgroundDrawable.
        if(Build.VERSION.SDK_INT >= 16) {
            mapImage.setBackground(drawBg);
        }
        else {
            mapImage.setBackgroundDrawable(drawBg);
        }
        addView(mapImage);
    }

    @Override
    protected void drawStages() {
        // i is a 0-based loop index mapped to a layout slot; with six stages, i = 0..5 picks slots
        // 0, 1, 2, 4, 5, 7. Slots not flagged as stages are skipped.
        for(int i = 0; i < stageCount; i++) {
            MapConfigureModel.MapBean.StageBean stageBean = mapBean.getStage().get(calculateStagePosition(i));
            Button v = null;
            int showNum = i + startStageNum;
            // The label is i + startStageNum, while the unlock check gets the 1-based position i +
            // 1 within this region.
            if(stageBean.isStage() && !mConfigure.isUnlock(mapBean.getRegionIndex(), i + 1, stageCount))
                v = mConfigure.drawStageLock(mContext, showNum);
            else if(stageBean.isStage())
                v = mConfigure.drawStageUnlock(mContext, showNum);
            else
                continue;
            // Stage buttons carry tag i; the stronghold uses stageCount and the battle uses
            // stageCount + 1, so the shared click listener can tell all three kinds apart.
            v.setTag(i);
            v.setOnTouchListener(buttonTouchListener);
            v.setOnClickListener(buttonClickListener);
            mConfigure.LocationView(v, stageBean);
            addView(v);
        }

        //陷阱
        MapConfigureModel.MapBean.StageBean stageBean = mapBean.getStage().get(mapBean.getStage().size() - 2);
        // The stronghold counts as position stageCount + 1 for unlocking, and the battle as
        // stageCount + 2.
        if(stageBean.isStronghold() && mConfigure.isUnlock(mapBean.getRegionIndex(), stageCount + 1, stageCount)) {
            mStrongHold = mConfigure.drawStrongholdUnlock(mContext, mapBean.getRegionIndex());
            // The unlocked stronghold image shows 0 to 3 earned stars; any other level keeps the
            // image drawStrongholdUnlock set.
            switch (starLevel) {
                case 0:
                    mStrongHold.setBackgroundDrawable(mConfigure.readDrawable("stronghold_unlock.png"));
                    break;
                case 1:
                    mStrongHold.setBackgroundDrawable(mConfigure.readDrawable("stronghold_unlock1.png"));
                    break;
                case 2:
                    mStrongHold.setBackgroundDrawable(mConfigure.readDrawable("stronghold_unlock2.png"));
                    break;
                case 3:
                    mStrongHold.setBackgroundDrawable(mConfigure.readDrawable("stronghold_unlock3.png"));
                    break;
                default:
                    break;
            }
        }
        else if(stageBean.isStronghold()) {
            mStrongHold = mConfigure.drawStrongholdLock(mContext, mapBean.getRegionIndex());
        }

        // mStrongHold is only set when the slot is a stronghold; the star animations position
        // against it and would fail without it.
        if(mStrongHold != null ){
            mStrongHold.setTag(stageCount);
            mStrongHold.setOnTouchListener(buttonTouchListener);
            mStrongHold.setOnClickListener(buttonClickListener);
            mConfigure.LocationView(mStrongHold, stageBean);
            addView(mStrongHold);
        }

        //战斗地图
        stageBean = mapBean.getStage().get(mapBean.getStage().size() - 1);
        Button v = null;
        // The battle button is only added once unlocked; there is no locked version.
        if(stageBean.isBattle() && mConfigure.isUnlock(mapBean.getRegionIndex(), stageCount + 2, stageCount)) {
            v = mConfigure.drawBattle(mContext, mapBean.getRegionIndex());
        }
        if(v != null) {
            v.setTag(stageCount + 1);
            v.setOnTouchListener(buttonTouchListener);
            v.setOnClickListener(buttonClickListener);
            mConfigure.LocationView(v, stageBean);
            addView(v);
        }
    }

    /**
     * Trees appear by star level: tree1 from one star, tree2 from two, tree3 from three. Hidden
     * trees are still added so showTreeAnim can grow them later, and other styles are ignored.
     */
    protected void drawOthers() {
        for (int i = 0; i < mapBean.getOther().size(); i++) {
            MapConfigureModel.MapBean.OtherBean otherBean = mapBean.getOther().get(i);
            Button v = null;
            switch (otherBean.getOtherStyle()){
                case "tree1":
                    v = mConfigure.drawReference(mContext, mConfigure.tree1, "");
                    v.setVisibility(starLevel>=1?VISIBLE:INVISIBLE); break;
                case "tree2":
                    v = mConfigure.drawReference(mContext, mConfigure.tree2, "");
                    v.setVisibility(starLevel>=2?VISIBLE:INVISIBLE);
                    break;
                case "tree3":
                    v = mConfigure.drawReference(mContext, mConfigure.tree3, "");
                    v.setVisibility(starLevel>=3?VISIBLE:INVISIBLE);
                    break;
                default:
                    continue;
            }
            v.setTag(otherBean.getOtherStyle());
            // Decorations only get the press animation; they have no click listener.
            v.setOnTouchListener(otherTouchListener);
            mConfigure.LocationView(v, otherBean);
            addView(v);
            otherMap.put(otherBean.getOtherStyle(), v);
        }

        //添加星星
        Button v = mConfigure.drawReference(mContext, mConfigure.star, "");
        v.setVisibility(INVISIBLE);
        v.setTag("star");
        addView(v);
        otherMap.put("star", v);
    }

    @Override
    protected void drawMask() {
        // The current unlock region gets an edge strip whose height is scaled to the reference
        // width like the map. Later regions get a full cover mask, and earlier regions get no
        // mask.
        if(mapBean.getRegionIndex() == mConfigure.getUnlockRegion()) {
            Drawable drawMaskEdge = mConfigure.readDrawable(mapBean.getMaskEdge());
            ImageView maskEdgeImage = new ImageView(mContext);
            maskEdgeImage.setTag("maskEdge");
            if (drawMaskEdge != null) {
                int w = drawMaskEdge.getIntrinsicWidth();
                int h = drawMaskEdge.getIntrinsicHeight();
                h = mConfigure.getReferenceWidth() * h / w;

                maskEdgeImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h));
            }
            if(Build.VERSION.SDK_INT >= 16) {
                maskEdgeImage.setBackground(drawMaskEdge);
            }
            else {
                maskEdgeImage.setBackgroundDrawable(drawMaskEdge);
            }
            addView(maskEdgeImage);
        }
        else if(mapBean.getRegionIndex() > mConfigure.getUnlockRegion()) {
            Drawable drawMask = mConfigure.readDrawable(mapBean.getMaskName());
            ImageView maskImage = new ImageView(mContext);
            maskImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            if(Build.VERSION.SDK_INT >= 16) {
                maskImage.setBackground(drawMask);
            }
            else {
                maskImage.setBackgroundDrawable(drawMask);
            }
            addView(maskImage);
        }
    }

    /**
     * Maps a 0-based stage index to its slot in the layout's stage list. One to three stages are
     * spread over slots 1, 3 and 5; four or five are consecutive; six and seven skip slots; eight
     * and nine are identity. Index 0, and any count or index not listed, gives slot 0.
     */
    private int calculateStagePosition(int stage) {
        switch (stageCount) {
            case 1:
            case 2:
            case 3:
                if(stage == 1) {
                    return 1;
                }
                else if(stage == 2) {
                    return 3;
                }
                else if(stage == 3) {
                    return 5;
                }
                break;
            case 4:
            case 5:
                if(stage == 1) {
                    return 1;
                }
                else if(stage == 2) {
                    return 2;
                }
                else if(stage == 3) {
                    return 3;
                }
                else if(stage == 4) {
                    return 4;
                }
                else if(stage == 5) {
                    return 5;
                }
                break;
            case 6:
                if(stage == 1) {
                    return 1;
                }
                else if(stage == 2) {
                    return 2;
                }
                else if(stage == 3) {
                    return 4;
                }
                else if(stage == 4) {
                    return 5;
                }
                else if(stage == 5) {
                    return 7;
                }
                else if(stage == 6) {
                    return 8;
                }
                break;
            case 7:
                if(stage == 1) {
                    return 1;
                }
                else if(stage == 2) {
                    return 2;
                }
                else if(stage == 3) {
                    return 3;
                }
                else if(stage == 4) {
                    return 5;
                }
                else if(stage == 5) {
                    return 6;
                }
                else if(stage == 6) {
                    return 7;
                }
                else if(stage == 7) {
                    return 8;
                }
                break;
            case 8:
            case 9:
                return stage;
            default:
                break;
        }
        return 0;
    }

    //按下other时显示按压动画
    protected View.OnTouchListener otherTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                showPressDownAnim(view);
            }
            else if(motionEvent.getAction() == MotionEvent.ACTION_UP
                    || motionEvent.getAction() == MotionEvent.ACTION_CANCEL){
                showPressUpAnim(view);
            }
            return false;
        }
    };

    public boolean isMiniMap() {
        return isMiniMap;
    }

    public void setMiniMap(boolean miniMap) {
        isMiniMap = miniMap;
    }

    public int getStageCount(){
        return stageCount;
    }

    /**
     * Only updates the field; the layout changes once resetMap redraws.
     */
    public void setStageCount(int count){
        stageCount = count;
    }

    public int getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(int starLevel) {
        this.starLevel = starLevel;
    }

    public int getMapRegionIndex(){
        return mapBean.getRegionIndex();
    }

    /**
     * Queues every star step from the current level up to the new one, then the matching tree
     * steps; going from 1 to 3 queues [2, 3, 12, 13]. A level equal to or below the current one is
     * set directly, which leaves both loops empty and runs no animation.
     */
    public void setStarLevelWithAnim(int starLevel){
        if(starLevel <= this.starLevel) this.starLevel = starLevel;
        needDoList = new ArrayList<>();
        for(int i = this.starLevel + 1; i <= starLevel; i++) {
            needDoList.add(i);
        }
        for(int i = this.starLevel + 1; i <= starLevel; i++) {
            needDoList.add(10 + i);
        }
        runDoStarAnim();
        // The field takes the target level at once, while the queued animations are still running.
        this.starLevel = starLevel;
    }

    /**
     * Takes the queue head each time and branches on it; the chain stops once the queue is empty.
     */
    private void runDoStarAnim() {
        if(needDoList != null && needDoList.size() > 0) {
            int starNum = needDoList.get(0);
            needDoList.remove(0);
            if( starNum < 10){
                showStarAnim(starNum);
            }
            else{
                showTreeAnim(starNum);
            }
        }
    }

    private void showStarAnim(final int starNum) {
        final Button star = otherMap.get("star");
        // Centers the star horizontally over the stronghold and a quarter of the way into the free
        // vertical space, so both views must already be laid out.
        star.setX(mStrongHold.getX() + (mStrongHold.getWidth() - star.getWidth())/2);
        star.setY(mStrongHold.getY() + (mStrongHold.getHeight() - star.getHeight())/4);

        //星星弹出动画
        AnimatorSet animatorSet = new AnimatorSet();
        // Pops from 0.1 to 3 times size and then settles to 2.1; each part lasts 200 ms, about 400
        // ms in total.
        ObjectAnimator scaleIn1 = ObjectAnimator.ofFloat(star, "scaleX", new float[]{0.1f, 3f});
        ObjectAnimator scaleIn2 = ObjectAnimator.ofFloat(star, "scaleY", new float[]{0.1f, 3f});
        ObjectAnimator scaleOut1 = ObjectAnimator.ofFloat(star, "scaleX", new float[]{3f, 2.1f});
        ObjectAnimator scaleOut2 = ObjectAnimator.ofFloat(star, "scaleY", new float[]{3f, 2.1f});
        animatorSet.setDuration(200L);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(scaleIn1).with(scaleIn2);
        animatorSet.play(scaleOut1).with(scaleOut2);
        animatorSet.play(scaleOut1).after(scaleIn1);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                star.setVisibility(VISIBLE);
                ATSoundPlayer.instance(getContext()).play(ATSoundPlayer.RingerTypeEnum.MAP_STAR_ADD);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The shrink-and-fly step starts from the 2.1 scale this pop ends on.
                dismissStarAnim(starNum);
            }
        });
        animatorSet.start();
    }

    private void dismissStarAnim(final int starNum) {
        final Button star = otherMap.get("star");
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleOut1 = ObjectAnimator.ofFloat(star, "scaleX", new float[]{2.1f, 1f});
        ObjectAnimator scaleOut2 = ObjectAnimator.ofFloat(star, "scaleY",new float[]{2.1f, 1f});
        ObjectAnimator rotation = ObjectAnimator.ofFloat(star, "rotation", new float[]{0f, 180f, 0f});
        // The stronghold height is divided by 3 as an integer before use; for a height of 90,
        // percentY is 30. Star 2 moves straight down by 25, while stars 1 and 3 move 30 along a
        // 40-degree line (PI / 4.5) to the lower left and lower right, about 23 across and 19
        // down.
        float percentY = mStrongHold.getHeight()/3;
        float endX = star.getX();
        float endY = star.getY() + percentY * 5f/6f;
        if (starNum == 1) {
            endX = (float)(star.getX() - percentY * Math.cos(Math.PI / 4.5f));
            endY = (float)(star.getY() + percentY * Math.sin(Math.PI / 4.5f));
        }
        else if (starNum == 3) {
            endX = (float)(star.getX() + percentY * Math.cos(Math.PI / 4.5f));
            endY = (float)(star.getY() + percentY * Math.sin(Math.PI / 4.5f));
        }
        // Animates translationX and translationY from the star's current getX and getY values to
        // the computed end point.
        ObjectAnimator moveX = ObjectAnimator.ofFloat(star, "translationX", new float[]{star.getX(), endX});
        ObjectAnimator moveY = ObjectAnimator.ofFloat(star, "translationY", new float[]{star.getY(), endY});
        animatorSet.setDuration(200L);
        animatorSet.setInterpolator(new LinearInterpolator());
        // Shrinks back to normal size, flies and spins all together for 200 ms after a 200 ms
        // delay.
        animatorSet.play(scaleOut1).with(scaleOut2).with(moveX).with(moveY).with(rotation).after(200L);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                star.setVisibility(INVISIBLE);
                // Once the star lands, the stronghold image switches to the one showing that many
                // stars, and then the next queued step starts.
                switch (starNum) {
                    case 1:
                        mStrongHold.setBackgroundDrawable(mConfigure.readDrawable("stronghold_unlock1.png"));
                        break;
                    case 2:
                        mStrongHold.setBackgroundDrawable(mConfigure.readDrawable("stronghold_unlock2.png"));
                        break;
                    case 3:
                        mStrongHold.setBackgroundDrawable(mConfigure.readDrawable("stronghold_unlock3.png"));
                        break;

                }
                runDoStarAnim();
            }
        });
        animatorSet.start();
    }

    private void showTreeAnim(int starNum) {
        // Step value minus 10 picks the tree, so 12 grows "tree2".
        final Button tree = otherMap.get("tree" + String.valueOf(starNum - 10));
        AnimatorSet animatorSet = new AnimatorSet();
        // The pivot sits at bottom center so the tree grows up from its base; the overshoot
        // interpolator gives it a bounce.
        tree.setPivotX(tree.getWidth() / 2);
        tree.setPivotY((float)tree.getHeight());
        ObjectAnimator scaleUp1 = ObjectAnimator.ofFloat(tree, "scaleX", new float[]{0.1f, 1f});
        ObjectAnimator scaleUp2 = ObjectAnimator.ofFloat(tree, "scaleY",new float[]{0.1f, 1f});
        animatorSet.setDuration(400L);
        animatorSet.setInterpolator(new AnticipateOvershootInterpolator());
        animatorSet.play(scaleUp1).with(scaleUp2);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                tree.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                runDoStarAnim();
            }
        });
        animatorSet.start();
    }
}
