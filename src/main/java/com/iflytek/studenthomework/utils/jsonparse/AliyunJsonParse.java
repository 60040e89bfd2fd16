/*
 * Turns the response for an Aliyun upload token into an AliyunInfo holding the bucket name, a base
 * file path and one TokenInfo per "tokenlist" entry, each with its signature, policy and full
 * upload path.
 */
package com.iflytek.studenthomework.utils.jsonparse;

import com.iflytek.studenthomework.model.AliyunInfo;
import com.iflytek.studenthomework.model.TokenInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 申请阿里云token解析类
 *
 */
public class AliyunJsonParse {


    public static AliyunInfo parseToken(String jsonstring) {
        // Stays null when the text does not begin with a JSON object; a failure after creation
        // returns the partly filled info instead.
        AliyunInfo aliyunInfo = null;
        try {
            JSONTokener jsonTokener = new JSONTokener(jsonstring);
            JSONObject obj = (JSONObject) jsonTokener.nextValue();
            aliyunInfo = new AliyunInfo();
            String buckname = obj.optString("buckname");
            String path = obj.optString("filepath");
            aliyunInfo.setBuckName(buckname);
            aliyunInfo.setFilePath(path);
            JSONArray jsonArraytransResult = obj.optJSONArray("tokenlist");
            for (int i = 0; i < jsonArraytransResult.length(); i++) {
                JSONObject jsonObjectImage = jsonArraytransResult.optJSONObject(i);
                TokenInfo tokenInfo = new TokenInfo();
                aliyunInfo.addTokenInfo(tokenInfo);
                // optString gives "" when the top-level "filepath" is absent. In that case the
                // first token's filepath becomes the base path for it and for every later token.
                if (path == null || path.length() == 0) {
                    path = jsonObjectImage.optString("filepath");
                    aliyunInfo.setFilePath(path);
                }
                String token = jsonObjectImage.optString("signature");
                String policy = jsonObjectImage.optString("policy");
                String filename = jsonObjectImage.optString("filename");
                // For example, base "upload/a" and filename "x.jpg" give "upload/a/x.jpg".
                tokenInfo.setFilePath(path + "/" + filename);
                tokenInfo.setToken(token);
                tokenInfo.setPolicy(policy);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return aliyunInfo;
    }

}
