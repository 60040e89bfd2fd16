/*
 * Loads one map theme's configuration from the app assets and turns it into views. The constructor
 * picks an asset root folder from the current game type, and every later read of configure text,
 * character text, pictures and numbered stage scripts resolves under that root. Subclasses parse
 * the configure text, store each scaled reference style through buildReference, and then build
 * Buttons with drawReference and place views with LocationView. Unlock progress, the map list and
 * the character map are plain state that callers set and read.
 */
package com.iflytek.autonomlearning.map;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.iflytek.autonomlearning.model.CharacterConfigureModel;
import com.iflytek.autonomlearning.model.MapConfigureModel;
import com.iflytek.autonomlearning.model.ScriptModel;
import com.iflytek.autonomlearning.utils.GlobalInfo;
import com.iflytek.online.net.ScreenUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommonConfigureData {
	/**
	 * Folder prefix for every asset read; the constructor overwrites it, so game type 2 reads
	 * "forest/configure.txt".
	 */
	private String PATH_ROOT = "river/";
	private static final String SCRIPT_ROOT = "script/";
	private static final String SCRIPT_CHARACTER = "character.txt";

	private static final String PIC_ROOT = "pic/";
	private static final String FILE_CONFIGURE = "configure.txt";
	/**
	 * Taken from the context in the constructor; every read method goes through it.
	 */
	private AssetManager am;
	// 屏幕宽度，配置中的尺寸和坐标按此宽度的比例换算
	protected int referenceWidth;

	/**
	 * Each style stays null until buildReference receives its matching name from the
	 * configuration.
	 */
	protected MapReferenceData stageLock;
	protected MapReferenceData stageUnlock;
	protected MapReferenceData strongholdLock;
	protected MapReferenceData strongholdUnlock;
	protected MapReferenceData battle;
	protected List<MapConfigureModel.MapBean> mapList;
	/**
	 * Progress markers, both 0 by default; subclass unlock checks compare region and stage numbers
	 * against them.
	 */
	protected int unlockRegion = 0;
	protected int unlockStage = 0;

	/**
	 * Created lazily by getCharacterMap.
	 */
	protected HashMap<String, CharacterConfigureModel.CharacterBean> characterMap;

	protected CommonConfigureData(Context context) {
		// Any game type other than 1 to 4 falls back to the river folder.
		switch (GlobalInfo.getCurrGameType()) {
		case 1:
			PATH_ROOT = "river/";
			break;
		case 2:
			PATH_ROOT = "forest/";
			break;
		case 3:
			PATH_ROOT = "desert/";
			break;
		case 4:
			PATH_ROOT = "space/";
			break;

		default:
			PATH_ROOT = "river/";
			break;
		}
		am = context.getResources().getAssets();
		// Configuration fractions times this width give pixels, e.g. 0.1 on a 1080-pixel-wide
		// screen gives 108.
		referenceWidth = ScreenUtils.getRealScreenSize(context)[0];
	}

	protected void buildReference(String stageName, MapReferenceData data) {
		// Names not listed here are ignored; subclasses override this to add their own names.
		switch (stageName) {
		case "stageLock":
			stageLock = data;
			break;
		case "stageUnlock":
			stageUnlock = data;
			break;
		case "strongholdLock":
			strongholdLock = data;
			break;
		case "strongholdUnlock":
			strongholdUnlock = data;
			break;
		case "battle":
			battle = data;
			break;
		default:
			break;
		}
	}

	protected String readConfigure() {
		// 读取配置文件
		String configure = "";
		try {
			InputStream is = am.open(PATH_ROOT + FILE_CONFIGURE);
			// The buffer is sized by available() and filled by a single read; on IOException the
			// method returns the empty string.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			configure = new String(buffer, "utf-8");
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
		return configure;
	}

	protected String readCharacter() {
		// 读取角色配置文件
		String configure = "";
		try {
			// Same reading approach as readConfigure, for character.txt under the script folder.
			InputStream is = am.open(PATH_ROOT + SCRIPT_ROOT + SCRIPT_CHARACTER);
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			configure = new String(buffer, "utf-8");
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
		return configure;
	}

	public Drawable readDrawable(String resName) {
		// 读取图片
		Drawable drawable = null;
		try {
			// Returns null if the picture asset cannot be opened.
			InputStream is = am.open(PATH_ROOT + PIC_ROOT + resName);
			drawable = Drawable.createFromStream(is, null);
			is.close();
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
		return drawable;
	}

	/**
	 * Script files are named by region and stage, e.g. region 1, stage 3 reads "script/1-3.txt"; a
	 * missing file yields an empty list.
	 */
	public List<ScriptModel> readScript(int regionIndex, int stageIndex) {
		List<ScriptModel> scriptList = new ArrayList<ScriptModel>();

		String ScriptFileName = regionIndex + "-" + stageIndex + ".txt";
		InputStream is = null;
		try {
			is = am.open(PATH_ROOT + SCRIPT_ROOT + ScriptFileName);
			InputStreamReader read = new InputStreamReader(is, "utf-8");
			BufferedReader bufferedReader = new BufferedReader(read);
			String lineTxt = null;
			while ((lineTxt = bufferedReader.readLine()) != null) {
				ScriptModel script;
				// The "##" test must come first because every "##" line also starts with "#";
				// lines starting with neither are skipped.
				if (lineTxt.startsWith("##")) {
					int splitIndex = lineTxt.indexOf("#", 2);
					if (splitIndex == -1) {
						Log.e("xrx", "剧本出错" + regionIndex + "-" + stageIndex + ":" + lineTxt);
						continue;
					}
					// Example: "##res#bg.png#1" gives type "res" and arguments ["bg.png", "1"];
					// any other type becomes TYPE_NONE.
					String type = lineTxt.substring(2, splitIndex);
					if ("res".equals(type)) {
						script = new ScriptModel(ScriptModel.TYPE_RES);
					} else {
						script = new ScriptModel(ScriptModel.TYPE_NONE);
					}

					String content = lineTxt.substring(splitIndex + 1, lineTxt.length());
					// String.split drops trailing empty strings, so "##res#a##" yields only ["a"].
					String[] argumentList = content.split("#");
					script.setArgument((Object[]) argumentList);
					scriptList.add(script);
				} else if (lineTxt.startsWith("#")) {
					script = new ScriptModel(ScriptModel.TYPE_DIALOGUE);
					int splitIndex = lineTxt.indexOf("#", 1);
					if (splitIndex == -1) {
						Log.e("xrx", "剧本出错" + regionIndex + "-" + stageIndex + ":" + lineTxt);
						continue;
					}
					String role = lineTxt.substring(1, splitIndex);
					// Only the first '#' after the role splits, so "#Tom#Hi#there" gives role
					// "Tom" and dialogue "Hi#there".
					String dialogue = lineTxt.substring(splitIndex + 1, lineTxt.length());
					script.setCharacterTag(role);
					script.setDialogueContent(dialogue);
					scriptList.add(script);
				}
			}
		} catch (java.io.IOException e) {
			e.printStackTrace();
		} finally {
			// The asset stream is closed on both the success and failure paths, and a failing
			// close is only logged.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return scriptList;
	}

	protected Button drawReference(Context context, MapReferenceData data, String content) {
		Button button = new Button(context);
		// Width, height, padding and text size are already in pixels, scaled when the style was
		// built.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(data.getWidth(), data.getHeight());
		button.setLayoutParams(layoutParams);
		// setBackground exists from API 16; older devices use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= 16) {
			button.setBackground(data.getRes());
		} else {
			button.setBackgroundDrawable(data.getRes());
		}
		button.setPadding(data.getPaddingL(), data.getPaddingT(), data.getPaddingR(), data.getPaddingB());
		button.setTextColor(data.getTextColor());
		// Pixel units keep the scaled size from being scaled again by the font settings.
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.getTextSize());
		button.getPaint().setFakeBoldText(true);
		button.setGravity(Gravity.CENTER);
		button.setText(content);
		return button;
	}

	/**
	 * Both coordinates are multiplied by the width, so stageY 0.5 on a 1080-pixel-wide screen
	 * gives y = 540.
	 */
	public void LocationView(View view, MapConfigureModel.MapBean.StageBean item) {
		view.setX((float) (item.getStageX() * referenceWidth));
		view.setY((float) (item.getStageY() * referenceWidth));

	}

	public int getReferenceWidth() {
		return referenceWidth;
	}

	public List<MapConfigureModel.MapBean> getMapList() {
		return mapList;
	}

	public void setMapList(List<MapConfigureModel.MapBean> mapList) {
		this.mapList = mapList;
	}

	public int getUnlockRegion() {
		return unlockRegion;
	}

	public void setUnlockRegion(int unlockRegion) {
		this.unlockRegion = unlockRegion;
	}

	public int getUnlockStage() {
		return unlockStage;
	}

	public void setUnlockStage(int unlockStage) {
		this.unlockStage = unlockStage;
	}

	public HashMap<String, CharacterConfigureModel.CharacterBean> getCharacterMap() {
		// Creates an empty map on first use, so this getter never returns null.
		if (characterMap == null) {
			characterMap = new HashMap<String, CharacterConfigureModel.CharacterBean>();
		}
		return characterMap;
	}

	public void setCharacterMap(HashMap<String, CharacterConfigureModel.CharacterBean> characterMap) {
		this.characterMap = characterMap;
	}

}
