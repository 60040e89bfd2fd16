/*
 * Loads the river map configuration. The constructor parses the JSON read from readConfigure with
 * Gson and registers each reference style, with every size scaled by referenceWidth. It then
 * stores the map list and builds characterMap keyed by tag, which is left empty when there is no
 * character configuration. The draw methods label buttons with global stage numbers, and the
 * isUnlock checks compare a chapter and stage against unlockRegion and unlockStage.
 */
package com.iflytek.autonomlearning.map;

import android.content.Context;
import android.widget.Button;

import com.google.gson.Gson;
import com.iflytek.autonomlearning.model.CharacterConfigureModel;
import com.iflytek.autonomlearning.model.MapConfigureModel;
import com.iflytek.commonlibrary.expandmedalmodel.myUtil.StringUtil;

import java.util.HashMap;

public class RiverConfigureData extends CommonConfigureData {
    public RiverConfigureData(Context context) {
        super(context);
        Gson gson = new Gson();
        String configure = readConfigure();
        MapConfigureModel mapConfigureModel = gson.fromJson(configure, MapConfigureModel.class);
        for(MapConfigureModel.ReferenceBean refer : mapConfigureModel.getReference()) {
            MapReferenceData mapReferenceData = new MapReferenceData();
            mapReferenceData.setRes(readDrawable(refer.getResName()));
            mapReferenceData.setTextColor(refer.getTextColor());
            // Sizes in the configuration are fractions of referenceWidth; a width of 0.1 with a
            // reference width of 720 gives 72 px.
            mapReferenceData.setTextSize((int)(refer.getTextSize() * referenceWidth));
            mapReferenceData.setSize((int)(refer.getWidth() * referenceWidth), (int)(refer.getHeight() * referenceWidth));
            mapReferenceData.setPadding((int)(refer.getPaddingL() * referenceWidth), (int)(refer.getPaddingT() * referenceWidth),
                    (int)(refer.getPaddingR() * referenceWidth), (int)(refer.getPaddingB() * referenceWidth));
            buildReference(refer.getName(), mapReferenceData);
        }
        mapList = mapConfigureModel.getMap();
        String character = readCharacter();
        if(!StringUtil.isEmpty(character)) {
            CharacterConfigureModel characterConfigureModel = gson.fromJson(character, CharacterConfigureModel.class);
            characterMap = new HashMap<>();
            for(CharacterConfigureModel.CharacterBean characterBean : characterConfigureModel.getCharacter()) {
                characterMap.put(characterBean.getTag(), characterBean);
            }
        }
        else {
            characterMap = new HashMap<>();
        }
    }

    @Override
    protected void buildReference(String name, MapReferenceData data) {
        super.buildReference(name, data);
    }

    public Button drawStageLock(Context context, int chapter, int stage) {
        // Each chapter holds five stages, so chapter 2 stage 3 is labeled "8".
        String name = String.valueOf((chapter - 1) * 5 + stage);
        return drawReference(context, stageLock, name);
    }

    public Button drawStageUnlock(Context context, int chapter, int stage) {
        String name = String.valueOf((chapter - 1) * 5 + stage);
        return drawReference(context, stageUnlock, name);
    }

    public Button drawStrongholdLock(Context context, int chapter) {
        String name = String.valueOf(chapter);
        return drawReference(context, strongholdLock, name);
    }

    public Button drawStrongholdUnlock(Context context, int chapter) {
        String name = String.valueOf(chapter);
        return drawReference(context, strongholdUnlock, name);
    }

    public Button drawBattle(Context context, int chapter) {
        String name = String.valueOf(chapter);
        return drawReference(context, battle, name);
    }

    /**
     * 判断阶段是否解锁
     */
    private boolean isUnlockStage(int currenterChapter, int currenterStage) {
        // Every stage in an earlier chapter is unlocked; in the current chapter, stage s is
        // unlocked when (s - 1) % 5 < unlockStage, so an unlockStage of 2 opens stages 1 and 2.
        if(currenterChapter < unlockRegion)
            return true;
        else
            return currenterChapter == unlockRegion && (currenterStage - 1) % 5 < unlockStage;
    }

    /**
     * 判断陷阱是否解锁
     */
    private boolean isUnlockStronghold(int currenterChapter) {
        if(currenterChapter < unlockRegion)
            return true;
        else
            return currenterChapter == unlockRegion && unlockStage == 6;
    }

    private boolean isUnlockBattle(int currenterChapter) {
        return currenterChapter <= unlockRegion;
    }

    public boolean isUnlock(int currenterChapter, int currenterStage) {
        // Positions up to 5 are regular stages, 6 is the stronghold and 7 is the battle; any
        // higher position is never unlocked.
        if(currenterStage <= 5)
            return isUnlockStage(currenterChapter, currenterStage);
        else if(currenterStage == 6)
            return isUnlockStronghold(currenterChapter);
        else if(currenterStage == 7)
            return isUnlockBattle(currenterChapter);
        else
            return false;
    }

    public boolean isUnlockRegion(int currenterChapter) {
        return currenterChapter <= unlockRegion;
    }
}
