/*
 * Turns a report JSON object into the score, comments, per-feature ratings and a list of
 * line-level remarks for display. parseMain reads the outer score, then parses the nested
 * correctjson string and hands its two arrays to parseFeas and parseResult; the getters return
 * null or 0 until parseMain has run. parseResult also joins every line's text into
 * displayResultStr, rebases each remark's character range onto that joined text, and tallies
 * remarks by level.
 */
package com.iflytek.smartmarking.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartMainData {

    private int score;
    private String personalizedComments;
    private SmartFeaModel wordFea;
    private SmartFeaModel sentFea;
    private SmartFeaModel paperFea;
    private SmartFeaModel contentFea;
    private String displayResultStr;
    private List<SmartLineResultModel> resultList;
    /**
     * Counts of remarks whose level is Error or Warn (flunk) and Good or Info (excellent); remarks
     * of other levels stay in resultList but enter neither count.
     */
    private int resultExcellentNum;
    private int resultFlunkNum;

    public int getScore() {
        return score;
    }

    public SmartFeaModel getWordFea() {
        return wordFea;
    }

    public SmartFeaModel getSentFea() {
        return sentFea;
    }

    public SmartFeaModel getPaperFea() {
        return paperFea;
    }

    public SmartFeaModel getContentFea() {
        return contentFea;
    }

    public String getPersonalizedComments() {
        return personalizedComments;
    }

    public String getDisplayResultStr() {
        return displayResultStr;
    }

    public List<SmartLineResultModel> getResultList() {
        return resultList;
    }

    public int getResultExcellentNum() {
        return resultExcellentNum;
    }

    public int getResultFlunkNum() {
        return resultFlunkNum;
    }

    public void parseMain(JSONObject object) throws JSONException {

        score = object.optInt("score");

        // correctjson holds JSON as text, so it is parsed a second time; text that is not valid
        // JSON makes the constructor throw JSONException out of parseMain.
        String recStr = object.optString("correctjson");
        JSONObject objMain = new JSONObject(recStr);
        personalizedComments = objMain.optString("personalizedComments");

        parseFeas(objMain.optJSONArray("remarkResultList"));

        parseResult(objMain.optJSONArray("displayResultList"));
    }

    /**
     * Each known type creates a model stored in its matching field, and a later entry of the same
     * type replaces an earlier one; an entry of unknown type is parsed into a model that is then
     * dropped.
     */
    private void parseFeas(JSONArray array) {
        SmartFeaModel model;
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            String type = obj.optString("type");
            if (type.equals(SmartFeaModel.TYPE_WORD)) {
                model = new SmartFeaModel();
                wordFea = model;
            } else if (type.equals(SmartFeaModel.TYPE_SENT)) {
                model = new SmartFeaModel();
                sentFea = model;
            } else if (type.equals(SmartFeaModel.TYPE_PAPER)) {
                model = new SmartFeaModel();
                paperFea = model;
            } else if (type.equals(SmartFeaModel.TYPE_CONTENT)) {
                model = new SmartFeaModel();
                contentFea = model;
            } else {
                model = new SmartFeaModel();
            }
            // The scaling below turns a raw value of 12 into 12 * 100 / 15 = 80.0; a value that is
            // missing or not a number makes parseFloat throw NumberFormatException.
            model.setType(type);
            // scale the raw value (out of 15) to a percentage
            model.setValue(Float.parseFloat(obj.optString("value")) * 100 / 15f);
            model.setComment(obj.optString("comment"));
        }
    }

    private void parseResult(JSONArray array) {
        StringBuilder str = new StringBuilder();
        // List and counters are reset so a second parseMain call does not add to the previous
        // report.
        resultList = new ArrayList<>();
        resultExcellentNum = 0;
        resultFlunkNum = 0;
        for (int i = 0; i < array.length(); i++) {
            JSONObject objLine = array.optJSONObject(i);
            int oldStart = objLine.optInt("startCharPos");
            // start is where this line will begin in displayResultStr, taken before the line is
            // appended at the end of the loop, while oldStart is where it began in the source
            // text.
            int start = str.toString().length();
            JSONArray lineResults = objLine.optJSONArray("lineResult");
            for (int j = 0; j < lineResults.length(); j++) {
                JSONObject objResult = lineResults.optJSONObject(j);
                SmartLineResultModel model = new SmartLineResultModel();
                model.setComment(objResult.optString("comment"));
                model.setLevel(objResult.optString("level"));
                model.setType(objResult.optString("type"));
                JSONArray positions = objResult.optJSONArray("position");
                for (int k = 0; k < positions.length(); k++) {
                    JSONObject objPos = positions.optJSONObject(k);
                    // shift positions from the original text to the concatenated display text
                    int startPos = start - oldStart + objPos.optInt("startPos");
                    // Example: with the first line "abc" already joined (start 3) and this line
                    // beginning at source offset 5, a remark spanning source 6 to 8 maps to 4 to 6
                    // in the joined text.
                    int endPos = start - oldStart + objPos.optInt("endPos");
                    model.addPos(startPos, endPos);
                }
                // Each remark keeps the full text of its own line, not just the marked span.
                model.setResult(objLine.optString("lineStr"));
                resultList.add(model);
                switch (model.getLevel()) {
                    case "Error":
                    case "Warn":
                        resultFlunkNum++;
                        break;
                    case "Good":
                    case "Info":
                        resultExcellentNum++;
                        break;
                }
            }
            str.append(objLine.optString("lineStr"));
        }
        displayResultStr = str.toString();
    }

}
