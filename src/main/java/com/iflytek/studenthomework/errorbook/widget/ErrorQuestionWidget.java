/*
 * Shows the question part of a wrong-question detail: a header with the question type and
 * last-update time, then the question body from one of several sources. It reuses three views from
 * widget_error_question (an image column, a web view and a RecyclerView) and makes the chosen one
 * visible. Manually added entries always use the question images. Other entries use content
 * images, then inline HTML, then HTML page URLs. Page URLs go through the inner adapter, which
 * reads LocalCacheManager first and otherwise downloads the page with OkHttp, caches it and shows
 * it on the UI thread.
 */
package com.iflytek.studenthomework.errorbook.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.commonlibrary.common.HttpRequestManager;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.HeightWrapContentWebView;
import com.iflytek.commonlibrary.views.ResizableHeightImageView;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.errorbook.entity.WrongDetailEntity;
import com.iflytek.studenthomework.utils.LocalCacheManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 错题中题目部分控件
 *
 */
public class ErrorQuestionWidget extends LinearLayout {

    private TextView tv_question_type;
    private HeightWrapContentWebView webView;
    private RecyclerView recyclerView;
    /**
     * Full width and content height with a dimen_10 bottom margin. These params are shared by
     * every image in img_ll and by the web view.
     */
    private LayoutParams params;
    private LinearLayout img_ll;

    public ErrorQuestionWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_error_question, this);
        // Lookups and params are skipped in the layout editor preview, so setValue is only usable
        // at run time.
        if (!isInEditMode()) {
            tv_question_type = (TextView) findViewById(R.id.tv_question_type);
            img_ll = (LinearLayout) findViewById(R.id.img_ll);
            webView = (HeightWrapContentWebView) findViewById(R.id.web_view);
            recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.dimen_10));
        }
    }

    public void setValue(WrongDetailEntity data) {
        // DateFormat.format treats the Long as epoch milliseconds. For example, type name 选择题
        // gives "【选择题】 " followed by a date such as yyyy-MM-dd HH:mm in the device time zone. The
        // time string must parse as a long, or Long.valueOf throws NumberFormatException.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        tv_question_type.setText("【" + data.getQuestionTypeName() + "】 " + sdf.format(Long.valueOf(data.getLastupdatetime())));

        // Manual entries take this branch even when their question image list is empty or null.
        // They therefore never fall through to the HTML sources and show an empty image column
        // instead.
        if (data.isManualAddType()) {
            setImgValue(data.getQueImgs());
        } else if (!CommonUtils.isEmpty(data.getContentImgs())) {
            setImgValue(data.getContentImgs());
        } else if (!TextUtils.isEmpty(data.getContentHtml())) {
            webView.setVisibility(VISIBLE);
            webView.setLayoutParams(params);
            // The content HTML is wrapped by CommonUtils.wrapHtmlContent and loaded as UTF-8 with
            // a null base URL.
            webView.loadDataWithBaseURL(null, CommonUtils.wrapHtmlContent(data.getContentHtml()), "text/html", "utf-8", null);
        } else if (!CommonUtils.isEmpty(data.getContentHtmlUrls())) {
            recyclerView.setVisibility(VISIBLE);
            // A new layout manager and adapter are set on each call over the content URL list.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            MyAdapter adapter = new MyAdapter(data.getContentHtmlUrls());
            recyclerView.setAdapter(adapter);
        }

    }

    /**
     * Makes the column visible and clears old images first, so repeated calls do not accumulate. A
     * null list leaves the column visible but empty. Each URL becomes a full-width
     * ResizableHeightImageView stacked vertically with the shared bottom-margin params.
     */
    private void setImgValue(List<String> imgUrls) {
        img_ll.setVisibility(VISIBLE);
        img_ll.removeAllViews();
        if (imgUrls != null) {
            for (String imgUrl : imgUrls) {
                ResizableHeightImageView imageView = new ResizableHeightImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // The host ends in "/", so a leading slash is dropped and both relative forms give
                // the same URL.
                if (imgUrl.startsWith("/aliba")) {
                    imgUrl = UrlFactory.getFileUploadDomain() + imgUrl.substring(1);
                } else if (imgUrl.startsWith("aliba")) {
                    imgUrl = UrlFactory.getFileUploadDomain() + imgUrl;
                }
                // Glide shows board_load_pic while the image loads and board_load_pic_fail if it
                // fails.
                Glide.with(getContext())
                        .load(imgUrl)
                        .crossFade()
                        .dontAnimate()
                        .placeholder(R.drawable.board_load_pic)
                        .error(R.drawable.board_load_pic_fail)
                        .into(imageView);
                img_ll.addView(imageView, params);
            }
        }

    }

    /**
     * Works like the adapter in ErrorParseWidget: one HeightWrapContentWebView per URL, with every
     * row sharing one full-width, content-height params object.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
        private List<String> dataList;
        private ViewGroup.LayoutParams params;

        public MyAdapter(List<String> dataList) {
            this.dataList = dataList;
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            HeightWrapContentWebView webView = new HeightWrapContentWebView(getContext());
            webView.setLayoutParams(params);
            return new MyViewHolder(webView);
        }

        private void loadUrlContentIntoWebView(final String contentHtmlUrl, final HeightWrapContentWebView webView) {
            // The tag records which URL this view should show. The UI-thread check below compares
            // against it, so a late response meant for a recycled view is ignored.
            webView.setTag(contentHtmlUrl);
            String urlContent = LocalCacheManager.getInstance(getContext()).getUrlCacheContent(contentHtmlUrl);
            if (!TextUtils.isEmpty(urlContent)) {
                webView.loadDataWithBaseURL(null, CommonUtils.wrapHtmlContent(urlContent), "text/html", "utf-8", null);
            } else {
                // Only a cache miss reaches the network. A failed request hits an empty onFailure,
                // so that row simply stays blank.
                HttpRequestManager.getInstance().getOkHttpClient().newCall(new Request.Builder().url(contentHtmlUrl).build())
                        .enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                if (response.isSuccessful()) {
                                    String result = null;
                                    try {
                                        // If reading the body throws, result stays null and the
                                        // response is neither cached nor shown.
                                        result = response.body().string();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    if (!TextUtils.isEmpty(result)) {
                                        // The page is cached before it is displayed, so rebinding
                                        // the same URL later needs no request.
                                        LocalCacheManager.getInstance(getContext()).saveUrlCacheContent(result, contentHtmlUrl);
                                        // The callback runs on an OkHttp thread, so display is
                                        // posted to the main thread. This requires the widget's
                                        // context to be an Activity, or the cast throws.
                                        final String finalResult = result;
                                        ((Activity) getContext()).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Loads only if the view still carries this URL as
                                                // its tag, which drops results for views that were
                                                // rebound while the request was in flight.
                                                if (contentHtmlUrl.equals(webView.getTag())) {
                                                    webView.loadDataWithBaseURL(null, CommonUtils.wrapHtmlContent(finalResult), "text/html", "utf-8", null);
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    // On a non-success status the response is closed to release
                                    // its connection.
                                    response.close();
                                }
                            }
                        });
            }
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            HeightWrapContentWebView webView = (HeightWrapContentWebView) holder.itemView;
            String url = dataList.get(position);
            // Relative paths are completed before the cache lookup, so the cache is keyed by full
            // URLs.
            if (dataList.get(position).startsWith("/aliba")) {
                url = UrlFactory.getFileUploadDomain() + dataList.get(position).substring(1);
            } else if (dataList.get(position).startsWith("aliba")) {
                url = UrlFactory.getFileUploadDomain() + dataList.get(position);
            }
            loadUrlContentIntoWebView(url, webView);
        }


        @Override
        public int getItemCount() {
            // A null list gives zero rows instead of a NullPointerException.
            return dataList != null ? dataList.size() : 0;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            MyViewHolder(View itemView) {
                super(itemView);
            }

        }
    }
}
