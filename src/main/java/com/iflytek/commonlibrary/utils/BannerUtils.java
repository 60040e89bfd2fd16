/*
 * Posts the place key to the banner-list endpoint through HomeworkHttpHandler and turns the
 * reply's data array into BannerInfo objects for the listener. Both the success and the fail
 * callbacks call the listener with a list that is never null. Failure, a code other than 1 and bad
 * JSON all look the same to the listener: an empty list.
 */
package com.iflytek.commonlibrary.utils;

import android.content.Context;

import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.BannerInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the banner pictures of one place of the app (its key, e.g. "vzs" for the study centre).
 * POST &lt;base&gt;forum/Banner-getBannerList {type}; reply data = [{imageUrl, linkUrl, title}].
 * The listener gets the list, empty when the request fails.
 */
public class BannerUtils {

    public interface BannerOnCompletionListener {
        void onCompleteAction(List<BannerInfo> bannerInfos);
    }

    private final Context mContext;

    public BannerUtils(Context context) {
        mContext = context;
    }

    public void getBannerInfo(String type, final BannerOnCompletionListener listener) {
        RequestParams params = new RequestParams();
        params.put("type", type);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getBaseUrl() + "forum/Banner-getBannerList",
                new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String result) {
                        List<BannerInfo> banners = new ArrayList<>();
                        // Only a reply with code 1 is parsed; any other code leaves the list
                        // empty.
                        if (CommonJsonParse.getRequestCode(result) == 1) {
                            try {
                                JSONArray array = new JSONObject(result).optJSONArray("data");
                                // A missing or non-array "data" skips the loop; missing fields
                                // become "" through optString.
                                for (int i = 0; array != null && i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    BannerInfo info = new BannerInfo();
                                    info.setImageUrl(obj.optString("imageUrl"));
                                    info.setLinkUrl(obj.optString("linkUrl"));
                                    info.setTitle(obj.optString("title"));
                                    banners.add(info);
                                }
                            } catch (Exception e) {
                                // One bad entry clears everything parsed so far, so the listener
                                // gets either all the banners or none.
                                banners.clear();
                            }
                        }
                        listener.onCompleteAction(banners);
                    }

                    @Override
                    public void fail(String result) {
                        // A failed request yields a new empty list, so the listener can always
                        // iterate the result.
                        listener.onCompleteAction(new ArrayList<BannerInfo>());
                    }
                });
    }
}
