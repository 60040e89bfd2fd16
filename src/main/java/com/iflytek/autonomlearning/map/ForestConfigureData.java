/*
 * Forest-theme configuration. The constructor parses the configure text as JSON with Gson into
 * MapConfigureModel and turns each reference entry into a MapReferenceData with its drawable and
 * pixel sizes scaled by the screen width. It stores each one through buildReference, which also
 * handles the forest-only names, and keeps the main and mini map lists. Button factories wrap
 * drawReference for each stored style. isUnlock sorts a stage number into normal stage, stronghold
 * or battle and checks it against the inherited unlock progress.
 */
package com.iflytek.autonomlearning.map;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.iflytek.autonomlearning.model.MapConfigureModel;
import com.iflytek.autonomlearning.model.MapInfoModel;

import java.util.List;

public class ForestConfigureData extends CommonConfigureData {
	protected MapReferenceData star;
	protected MapReferenceData tree1;
	protected MapReferenceData tree2;
	protected MapReferenceData tree3;
	/**
	 * Filled from the configuration's map_mini list.
	 */
	private List<MapConfigureModel.MapBean> mapMiniList;

	private List<MapInfoModel.MapInfoBean> mapInfoList;

	public ForestConfigureData(Context context) {
		super(context);
		Gson gson = new Gson();
		String configure = readConfigure();
		MapConfigureModel model = gson.fromJson(configure, MapConfigureModel.class);
		for (MapConfigureModel.ReferenceBean reference : model.getReference()) {
			MapReferenceData data = new MapReferenceData();
			data.setRes(readDrawable(reference.getResName()));
			data.setTextColor(reference.getTextColor());
			// Fractions become whole pixels by truncation, e.g. text size 0.02 on a
			// 1080-pixel-wide screen gives 21.
			data.setTextSize((int) (reference.getTextSize() * referenceWidth));
			data.setSize((int) (reference.getWidth() * referenceWidth), (int) (reference.getHeight() * referenceWidth));
			data.setPadding((int) (reference.getPaddingL() * referenceWidth),
					(int) (reference.getPaddingT() * referenceWidth), (int) (reference.getPaddingR() * referenceWidth),
					(int) (reference.getPaddingB() * referenceWidth));
			buildReference(reference.getName(), data);
		}
		this.mapList = model.getMap();
		this.mapMiniList = model.getMap_mini();
	}

	@Override
	protected void buildReference(String stageName, MapReferenceData data) {
		// Calls super first so the shared style names are still assigned, then handles the
		// forest-only names.
		super.buildReference(stageName, data);
		switch (stageName) {
		case "tree1":
			tree1 = data;
			break;
		case "tree2":
			tree2 = data;
			break;
		case "tree3":
			tree3 = data;
			break;
		case "star":
			star = data;
			break;
		default:
			break;
		}
	}

	public Button drawStageLock(Context context, int stageIndex) {
		// Each factory labels its button with the given index as text.
		return drawReference(context, stageLock, String.valueOf(stageIndex));
	}

	public Button drawStageUnlock(Context context, int stageIndex) {
		return drawReference(context, stageUnlock, String.valueOf(stageIndex));
	}

	public Button drawStrongholdLock(Context context, int regionIndex) {
		return drawReference(context, strongholdLock, String.valueOf(regionIndex));
	}

	public Button drawStrongholdUnlock(Context context, int regionIndex) {
		return drawReference(context, strongholdUnlock, String.valueOf(regionIndex));
	}

	public Button drawBattle(Context context, int regionIndex) {
		return drawReference(context, battle, String.valueOf(regionIndex));
	}

	public void LocationView(View view, MapConfigureModel.MapBean.OtherBean item) {
		view.setX((float) (item.getOtherX() * referenceWidth));
		view.setY((float) (item.getOtherY() * referenceWidth));

	}

	private boolean isUnlockStage(int currRegion, int currStage) {
		// With unlockRegion 2 and unlockStage 3, (2,3) and (1,9) are unlocked and (2,4) is not.
		return currRegion < unlockRegion || (currRegion == unlockRegion && currStage <= unlockStage);
	}

	private boolean isUnlockStronghold(int currRegion, int totalStage) {
		// In the current region, the stronghold needs progress past the last stage, e.g.
		// totalStage 5 needs unlockStage 6.
		return currRegion < unlockRegion || (currRegion == unlockRegion && unlockStage > totalStage);
	}

	private boolean isUnlockBattle(int currRegion) {
		// The battle is open in every region up to and including the unlocked one.
		return currRegion <= unlockRegion;
	}

	public boolean isUnlock(int currRegion, int currStage, int totalStage) {

		// Stage numbers 1..totalStage are normal stages, totalStage+1 is the stronghold and
		// totalStage+2 is the battle; anything else, including 0, is locked.
		if (currStage <= totalStage && currStage > 0) {
			return isUnlockStage(currRegion, currStage);
		}

		else if (currStage == (totalStage + 1)) {
			return isUnlockStronghold(currRegion, totalStage);
		}

		else if (currStage == (totalStage + 2)) {
			return isUnlockBattle(currRegion);
		}

		return false;
	}

	public boolean isUnlockRegion(int currRegion) {
		return currRegion <= unlockRegion;
	}

	public List<MapConfigureModel.MapBean> getMapMiniList() {
		return mapMiniList;
	}

	public void setMapMiniList(List<MapConfigureModel.MapBean> mapMiniList) {
		this.mapMiniList = mapMiniList;
	}

	public List<MapInfoModel.MapInfoBean> getMapInfoList() {
		return mapInfoList;
	}

	public void setMapInfoList(List<MapInfoModel.MapInfoBean> mapInfoList) {
		this.mapInfoList = mapInfoList;
	}

}
