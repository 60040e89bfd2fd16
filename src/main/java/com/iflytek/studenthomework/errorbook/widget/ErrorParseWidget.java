/*
 * Renders the explanation section of a wrong-question detail as a vertical stack that is rebuilt
 * on each setValue call. setValue picks one source in priority order: answer images for manually
 * added entries, then explanation images, then inline explanation HTML, then a list of HTML page
 * URLs, and otherwise a grey "无" label. Image lists go through addImgViews, which completes
 * relative paths with the upload domain and lays out thumbnails in a FlowLayout; tapping one opens
 * a full-screen viewer. URL lists go to the inner adapter, which serves each page from
 * LocalCacheManager or downloads it with OkHttp, caches it and loads it on the UI thread.
 */
package com.iflytek.studenthomework.errorbook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.commonlibrary.common.HttpRequestManager;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.FlowLayout;
import com.iflytek.commonlibrary.views.HeightWrapContentWebView;
import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.errorbook.entity.WrongDetailEntity;
import com.iflytek.studenthomework.utils.LocalCacheManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 手动录入错题
 * 解析部分的控件封装
 */
public class ErrorParseWidget extends LinearLayout {
    /**
     * This two-argument constructor is the one used when the widget is inflated from XML; it adds
     * no children, so the widget stays empty until setValue runs.
     */
    public ErrorParseWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Returns without adding anything when CommonUtils.isEmpty reports the list empty. Otherwise
     * it appends one FlowLayout holding one image per URL, in list order.
     */
    private void addImgViews(List<String> imgUrls){
        if(CommonUtils.isEmpty(imgUrls)){
            return;
        }
        FlowLayout flowLayout = new FlowLayout(getContext());
        // Every thumbnail shares this one params object: a dimen_160 square with a dimen_10 gap on
        // its right and bottom, so wrapped rows keep their spacing.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(getResources().getDimensionPixelSize(R.dimen.dimen_160),getResources().getDimensionPixelSize(R.dimen.dimen_160));
        params.setMargins(0,0,getResources().getDimensionPixelSize(R.dimen.dimen_10),getResources().getDimensionPixelSize(R.dimen.dimen_10));
        // The completed URLs are collected before any view is built, so each click listener can
        // pass the whole list to the viewer rather than only its own image.
        final ArrayList<String> imgUrlList = new ArrayList<>();
        for (String imgUrl : imgUrls) {
            //相对路径补全
            if(imgUrl.startsWith("/aliba")){
                // The leading slash is dropped because the host ends in "/", so "/aliba/a.png"
                // and "aliba/a.png" give the same URL. Any other string passes through unchanged.
                imgUrl = UrlFactory.getFileUploadDomain() + imgUrl.substring(1);
            }else if(imgUrl.startsWith("aliba")){
                imgUrl = UrlFactory.getFileUploadDomain() + imgUrl;
            }
            imgUrlList.add(imgUrl);
        }
        int len = imgUrlList.size();
        for (int i = 0; i < len; i++) {
            final String imgUrl = imgUrlList.get(i);
            ImageView iv_img = new ImageView(getContext());
            // The index is copied into a final local because the anonymous listener can only
            // capture effectively final values; it becomes the viewer's start position.
            final int finalI = i;
            iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens PhotoItemShell with every URL and the tapped position. For example,
                    // tapping the second of three thumbnails passes index 1 with all three URLs.
                    Intent intent = new Intent(getContext(), PhotoItemShell.class);
                    intent.putStringArrayListExtra("urls", imgUrlList);
                    intent.putExtra("index", finalI);
                    intent.putExtra("title", "查看解析");
                    getContext().startActivity(intent);
                }
            });
            iv_img.setScaleType(ImageView.ScaleType.FIT_XY);
            // Glide shows the loading drawable until the image arrives and loaded_failed on error.
            // The FIT_XY scale type set above stretches the picture to fill the square.
            Glide.with(getContext())
                    .load(imgUrl)
                    .crossFade()
                    .dontAnimate()
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.loaded_failed)
                    .into(iv_img);
            flowLayout.addView(iv_img,params);
        }
        // The FlowLayout spans the widget's width and grows to whatever height its rows need.
        addView(flowLayout,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
    }

    /**
     * Clears earlier children first, so a second call replaces the content instead of stacking on
     * it. Only the first matching branch runs. For example, a manually added entry with no answer
     * images and no explanation images but with explanation HTML ends up in the HTML branch.
     */
    public void setValue(WrongDetailEntity data){
        removeAllViews();
        if(data.isManualAddType()&&!CommonUtils.isEmpty(data.getAnwImgs())){
            addImgViews(data.getAnwImgs());
        }else if(!CommonUtils.isEmpty(data.getParsImgs())){
            addImgViews(data.getParsImgs());
        }else if(!TextUtils.isEmpty(data.getParsHtml())){
            HeightWrapContentWebView webView = new HeightWrapContentWebView(getContext());
            webView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
            // The HTML is wrapped by CommonUtils.wrapHtmlContent and loaded as UTF-8 text with a
            // null base URL.
            webView.loadDataWithBaseURL(null, CommonUtils.wrapHtmlContent(data.getParsHtml()), "text/html", "utf-8", null);
            addView(webView,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
        }else if(!CommonUtils.isEmpty(data.getParsHtmlUrls())){
            // This branch handles an explanation given as page URLs; each URL gets its own web
            // view row in a vertical list.
            RecyclerView recyclerView=new RecyclerView(getContext());
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            MyAdapter adapter = new MyAdapter(data.getParsHtmlUrls());
            recyclerView.setAdapter(adapter);
            addView(recyclerView,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
        }else{
            TextView textView=new TextView(getContext());
            textView.setTextColor(Color.parseColor("#999999"));
            // getDimension already returns pixels, so the unit is set to PX to avoid scaling the
            // size a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.font_30));
            textView.setText("无");
            addView(textView,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * The adapter works over the raw URL strings. Rows are bare web views created in
     * onCreateViewHolder and filled per position in onBindViewHolder.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
        private List<String> dataList;
        private ViewGroup.LayoutParams params;

        public MyAdapter(List<String> dataList) {
            this.dataList=dataList;
            // One params object is shared by every row: full width, content height.
            params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            HeightWrapContentWebView webView = new HeightWrapContentWebView(getContext());
            webView.setLayoutParams(params);
            return new MyViewHolder(webView);
        }

        /**
         * Tags the view with its URL before anything else. A download that finishes after the view
         * has been rebound to another URL is then dropped by the tag check on the UI thread.
         * Cached text is shown at once; otherwise the page is fetched asynchronously, and since
         * onFailure does nothing, a failed request leaves the row blank.
         */
        private void loadUrlContentIntoWebView(final String contentHtmlUrl, final HeightWrapContentWebView webView){
            webView.setTag(contentHtmlUrl);
            String urlContent = LocalCacheManager.getInstance(getContext()).getUrlCacheContent(contentHtmlUrl);
            if(!TextUtils.isEmpty(urlContent)){
                webView.loadDataWithBaseURL(null, CommonUtils.wrapHtmlContent(urlContent), "text/html", "utf-8", null);
            }else{
                HttpRequestManager.getInstance().getOkHttpClient().newCall(new Request.Builder().url(contentHtmlUrl).build())
                        .enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                            }
                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // A read error leaves result null, so nothing is cached or shown
                                // for that response.
                                if(response.isSuccessful()){
                                    String result=null;
                                    try {
                                        result = response.body().string();
                                    }catch (IOException e){
                                        e.printStackTrace();
                                    }
                                    if(!TextUtils.isEmpty(result)){
                                        // The page is saved before it is displayed, so the next
                                        // bind of the same URL is served from the cache with no
                                        // request.
                                        LocalCacheManager.getInstance(getContext()).saveUrlCacheContent(result,contentHtmlUrl);
                                        // The OkHttp callback runs off the main thread, so the
                                        // load is posted through runOnUiThread. The widget's
                                        // context must be an Activity, or the cast throws
                                        // ClassCastException.
                                        final String finalResult = result;
                                        ((Activity) getContext()).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Compares against the tag set at bind time. If the
                                                // recycled view now holds a different URL, the stale
                                                // page is discarded.
                                                if(contentHtmlUrl.equals(webView.getTag())){
                                                    webView.loadDataWithBaseURL(null, CommonUtils.wrapHtmlContent(finalResult), "text/html", "utf-8", null);
                                                }
                                            }
                                        });
                                    }
                                }else{
                                    response.body().close();
                                }
                            }
                        });
            }
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // onCreateViewHolder only ever creates HeightWrapContentWebView rows, so this cast
            // holds.
            HeightWrapContentWebView webView= (HeightWrapContentWebView) holder.itemView;
            String url=dataList.get(position);
            // Relative paths are completed here, before the cache lookup, so cache keys and
            // requests always use the full URL.
            if(dataList.get(position).startsWith("/aliba")){
                url=UrlFactory.getFileUploadDomain() + dataList.get(position).substring(1);
            }else if(dataList.get(position).startsWith("aliba")){
                url=UrlFactory.getFileUploadDomain() + dataList.get(position);
            }
            loadUrlContentIntoWebView(url,webView);
        }



        @Override
        public int getItemCount() {
            // A null list yields zero rows instead of throwing.
            return dataList !=null ? dataList.size() :0;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            MyViewHolder(View itemView){
                super(itemView);
            }
        }
    }
}
