/*
 * Builds the read-only answer area of a wrong-question page inside a vertical LinearLayout,
 * showing either the student's own answer or the correct answer. The content can be grey text, a
 * flowing grid of tappable image thumbnails, one HTML web view, a scrolling list of web views
 * filled from remote HTML, or a stack of fill-in-blank rows. Each public setter first calls
 * removeAllViews, so a new call replaces whatever the previous one drew. Image and HTML paths that
 * start with "aliba" or "/aliba" are joined to the upload domain before loading. Both auto-graded
 * setters fall back to setValue for answer beans, passing a flag that sets where each blank's data
 * is read from in the JSON.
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
import android.view.Gravity;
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
import com.iflytek.studenthomework.errorbook.entity.AnswerBean;
import com.iflytek.studenthomework.errorbook.entity.MyAnswerImgBean;
import com.iflytek.studenthomework.utils.LocalCacheManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 错题本通用作答内容
 */
public class ErrorCommonAnswerWidget extends LinearLayout {
    /**
     * Both constructors apply the same vertical orientation and gravity, so the widget lays out
     * alike whether it is built in code or inflated from XML.
     */
    public ErrorCommonAnswerWidget(Context context) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public ErrorCommonAnswerWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * 人工批改额正确答案的值
     */
    public void setManualErrorRightAnswerValue(boolean isJudgment, String answer) {
        // Clearing first makes repeated calls replace the content instead of stacking another text
        // view below the old one.
        removeAllViews();

        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_30));
        // A null or empty answer shows the placeholder "无". For judgment questions only "A" reads
        // as 正确, and any other non-empty value, such as "B", reads as 错误.
        if (TextUtils.isEmpty(answer)) {
            textView.setText("无");
        } else {
            if (isJudgment) {
                textView.setText("A".equals(answer) ? "正确" : "错误");
            } else {
                textView.setText(answer);
            }
        }

        addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 自动批改页面的我的答案的值
     */
    public void setAutoErrorMyAnswerValue(boolean isJudgment, List<AnswerBean> answerBeans, List<MyAnswerImgBean> myAnswerImgBeens) {
        removeAllViews();

        // The placeholder appears only when both the text answers and the image answers are empty.
        if (CommonUtils.isEmpty(answerBeans)
                && CommonUtils.isEmpty(myAnswerImgBeens)) {
            TextView textView = new TextView(getContext());
            textView.setTextColor(Color.parseColor("#999999"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_30));
            textView.setText("无");
            addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            // Images take precedence: when any image beans exist, the answer beans are not
            // rendered at all, even if they are non-empty.
            if (!CommonUtils.isEmpty(myAnswerImgBeens)) {
                FlowLayout flowLayout = new FlowLayout(getContext());
                // Every thumbnail is a fixed square of dimen_160 with dimen_10 right and bottom
                // margins. The one params object is shared by all thumbnails added to the flow
                // layout.
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.dimen_160),
                        getResources().getDimensionPixelSize(R.dimen.dimen_160));
                params.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.dimen_10), getResources().getDimensionPixelSize(R.dimen.dimen_10));

                // The full URL list is built before any view is created, so each click handler can
                // pass the whole list to the viewer along with its own position.
                final ArrayList<String> imgUrlList = new ArrayList<>();
                for (MyAnswerImgBean bean : myAnswerImgBeens) {
                    String imgUrl = bean.getUrl();
                    // Paths beginning "/aliba" lose the slash and get the file host (which ends
                    // in "/") prepended, as do those beginning "aliba", so both forms give the same
                    // full URL. Any other URL passes through unchanged.
                    if (imgUrl.startsWith("/aliba")) {
                        imgUrl = UrlFactory.getFileUploadDomain() + bean.getUrl().substring(1);
                    } else if (imgUrl.startsWith("aliba")) {
                        imgUrl = UrlFactory.getFileUploadDomain() + bean.getUrl();
                    }
                    imgUrlList.add(imgUrl);
                }
                int len = imgUrlList.size();
                for (int i = 0; i < len; i++) {
                    String imgUrl = imgUrlList.get(i);
                    ImageView itemView = new ImageView(getContext());
                    itemView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // The loop index is copied into a final local for the listener. For example,
                    // tapping the third thumbnail opens PhotoItemShell with index 2 over all the
                    // URLs.
                    final int finalI = i;
                    itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), PhotoItemShell.class);
                            intent.putStringArrayListExtra("urls", imgUrlList);
                            intent.putExtra("index", finalI);
                            intent.putExtra("title", "查看我的答案");
                            getContext().startActivity(intent);
                        }
                    });

                    // Glide shows the loading drawable while it fetches the image and
                    // loaded_failed if the load fails, so a broken URL still leaves a tappable
                    // tile.
                    Glide.with(getContext())
                            .load(imgUrl)
                            .crossFade()
                            .dontAnimate()
                            .placeholder(R.drawable.loading)
                            .error(R.drawable.loaded_failed)
                            .into(itemView);
                    flowLayout.addView(itemView, params);
                }
                addView(flowLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else if (!CommonUtils.isEmpty(answerBeans)) {
                // The true flag makes setValue read blank data straight from each JSON item, which
                // is the shape the student's own answers use.
                setValue(true, isJudgment, answerBeans);
            }
        }
    }

    /**
     * Draws the same thumbnail grid as the image branch of setAutoErrorMyAnswerValue, but from
     * plain URL strings and with the viewer title "查看答案". An empty list adds nothing. It does not
     * clear existing views; the caller does that.
     */
    private void addImgViews(List<String> imgUrls) {
        if (!CommonUtils.isEmpty(imgUrls)) {
            FlowLayout flowLayout = new FlowLayout(getContext());
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(getResources().getDimensionPixelSize(R.dimen.dimen_160), getResources().getDimensionPixelSize(R.dimen.dimen_160));
            params.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.dimen_10), getResources().getDimensionPixelSize(R.dimen.dimen_10));

            final ArrayList<String> imgUrlList = new ArrayList<>();
            for (String imgUrl : imgUrls) {
                String tmpImgUrl = imgUrl;
                // The same path rewrite as above: "/aliba/x" and "aliba/x" both become the upload
                // domain followed by "aliba/x".
                if (imgUrl.startsWith("/aliba")) {
                    tmpImgUrl = UrlFactory.getFileUploadDomain() + imgUrl.substring(1);
                } else if (imgUrl.startsWith("aliba")) {
                    tmpImgUrl = UrlFactory.getFileUploadDomain() + imgUrl;
                }
                imgUrlList.add(tmpImgUrl);
            }

            int len = imgUrlList.size();
            for (int i = 0; i < len; i++) {
                String imgUrl = imgUrlList.get(i);
                ImageView itemView = new ImageView(getContext());
                itemView.setScaleType(ImageView.ScaleType.FIT_XY);
                final int finalI = i;
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), PhotoItemShell.class);
                        intent.putStringArrayListExtra("urls", imgUrlList);
                        intent.putExtra("index", finalI);
                        intent.putExtra("title", "查看答案");
                        getContext().startActivity(intent);
                    }
                });

                Glide.with(getContext())
                        .load(imgUrl)
                        .crossFade()
                        .dontAnimate()
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.loaded_failed)
                        .into(itemView);
                flowLayout.addView(itemView, params);
            }

            addView(flowLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Appends content without clearing it, so callers must clear first. The rendering is chosen
     * from the first bean's type only: "text" joins every answer into one TextView, and any other
     * type treats each bean's answer as a JSON array of blanks.
     */
    private void setValue(boolean isMyAnswer, boolean isJudgment, List<AnswerBean> answerBeans) {
        if (!CommonUtils.isEmpty(answerBeans)) {
            if (TextUtils.equals("text", answerBeans.get(0).getType())) {
                TextView textView = new TextView(getContext());
                textView.setTextColor(Color.parseColor("#999999"));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_30));

                // Each entry is followed by two spaces. For example, judgment answers "A" and "B"
                // give "正确  错误  ", and plain answers "x" and "y" give "x  y  ".
                String answer = "";
                for (AnswerBean answerBean : answerBeans) {
                    if (isJudgment) {
                        answer += "A".equals(answerBean.getAnswer()) ? "正确" : "错误";
                        textView.setText("A".equals(answerBean.getAnswer()) ? "正确" : "错误");
                    } else {
                        answer += answerBean.getAnswer();
                    }

                    answer += "  ";
                }
                textView.setText(answer);

                addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                LinearLayout linearLayout = new LinearLayout(getContext());
                linearLayout.setOrientation(LinearLayout.VERTICAL);

                // One params object with a dimen_10 bottom margin is shared by every blank row,
                // which spaces the rows apart.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.dimen_10));
                for (AnswerBean answerBean : answerBeans) {
                    String answer = answerBean.getAnswer();
                    try {
                        // When a bean's answer fails to parse, or a key it needs is missing, the
                        // error is logged. Rows already added for that bean stay, its remaining
                        // blanks are skipped, and the loop moves on to the next bean.
                        JSONArray jsonArray = new JSONArray(answer);
                        int len = jsonArray.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            ErrorAutoFillBlankWidget.ErrorAutoFillBlankVo vo = new ErrorAutoFillBlankWidget.ErrorAutoFillBlankVo();
                            // For the student's answer, each array item holds answerAddress and
                            // blankAnswer directly. A missing key simply leaves that field unset
                            // on the row.
                            if (isMyAnswer) {
                                // Numbering works like this: the index is the bean's 1-based
                                // position, the subIndex is the blank's 1-based position, and only
                                // the first blank shows the index. For example, the second bean's
                                // third blank gets index 2, subIndex 3 and no visible index.
                                vo.setShowIndex(i == 0);
                                vo.setIndex(answerBeans.indexOf(answerBean) + 1);
                                vo.setSubIndex(i + 1);
                                if (jsonObject.has("answerAddress")) {
                                    vo.setAnswerAddress(jsonObject.getString("answerAddress"));
                                }

                                if (jsonObject.has("blankAnswer")) {
                                    vo.setBlankAnswer(jsonObject.getString("blankAnswer"));
                                }

                                ErrorAutoFillBlankWidget itemView = new ErrorAutoFillBlankWidget(getContext());
                                itemView.setLayoutParams(params);
                                itemView.setValue(vo);
                                linearLayout.addView(itemView);
                            } else {
                                // For the correct answer, a blank's values come from the first
                                // element of that item's detailAnswer array. If the key is absent,
                                // getJSONArray throws into the catch. An item with an empty
                                // detailAnswer adds no row, but later items keep their own
                                // subIndex numbers.
                                JSONArray detailAnswerArr = jsonObject.getJSONArray("detailAnswer");
                                if (detailAnswerArr.length() > 0) {
                                    JSONObject detailAnswerJsonOb = detailAnswerArr.getJSONObject(0);
                                    vo.setShowIndex(i == 0);
                                    vo.setIndex(answerBeans.indexOf(answerBean) + 1);
                                    vo.setSubIndex(i + 1);
                                    if (detailAnswerJsonOb.has("answerAddress")) {
                                        vo.setAnswerAddress(detailAnswerJsonOb.getString("answerAddress"));
                                    }

                                    if (detailAnswerJsonOb.has("blankAnswer")) {
                                        vo.setBlankAnswer(detailAnswerJsonOb.getString("blankAnswer"));
                                    }

                                    ErrorAutoFillBlankWidget itemView = new ErrorAutoFillBlankWidget(getContext());
                                    itemView.setLayoutParams(params);
                                    itemView.setValue(vo);
                                    linearLayout.addView(itemView);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                addView(linearLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * Shows exactly one source, checked in this order: the HTML string, then the image list, then
     * the list of HTML URLs, then the answer beans. Only the first non-empty source is rendered.
     * When all four are empty the widget stays blank, with no "无" placeholder.
     */
    public void setAutoErrorRightAnswerValue(boolean isJudgment, List<AnswerBean> rightAnswerBeans, String answerHtml, List<String> answerImgs, List<String> answerHtmlUrls) {
        removeAllViews();

        if (!TextUtils.isEmpty(answerHtml)) {
            HeightWrapContentWebView webView = new HeightWrapContentWebView(getContext());
            webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // The HTML is wrapped by CommonUtils.wrapHtmlContent and loaded as UTF-8 with no base
            // URL.
            webView.loadDataWithBaseURL(null, CommonUtils.wrapHtmlContent(answerHtml), "text/html", "utf-8", null);

            addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        } else if (!CommonUtils.isEmpty(answerImgs)) {
            addImgViews(answerImgs);
        } else if (!CommonUtils.isEmpty(answerHtmlUrls)) {
            // Each URL becomes one row of a vertical RecyclerView. Every row fetches or reads its
            // own HTML when it is bound.
            RecyclerView recyclerView = new RecyclerView(getContext());
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);

            MyAdapter adapter = new MyAdapter(answerHtmlUrls);
            recyclerView.setAdapter(adapter);
            addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (!CommonUtils.isEmpty(rightAnswerBeans)) {
            setValue(false, isJudgment, rightAnswerBeans);
        }
    }

    /**
     * Creates one HeightWrapContentWebView per row. On bind, the row's path is turned into a full
     * URL and its HTML is loaded from the local cache or, failing that, from the network.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
        private List<String> dataList;
        private ViewGroup.LayoutParams params;

        public MyAdapter(List<String> dataList) {
            this.dataList = dataList;
            // Every row's web view shares this match-parent, wrap-content params object.
            this.params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            HeightWrapContentWebView webView = new HeightWrapContentWebView(getContext());
            webView.setLayoutParams(params);
            return new MyViewHolder(webView);
        }

        /**
         * 加载Url内容到Webview中
         */
        private void loadUrlContentIntoWebView(final String contentHtmlUrl, final HeightWrapContentWebView webView) {
            // The URL is tagged on the view before any load starts, so a late network reply can
            // check whether this recycled view still belongs to the same URL.
            webView.setTag(contentHtmlUrl);
            // A cache hit is loaded at once on the calling thread, and no request is made.
            String urlContent = LocalCacheManager.getInstance(getContext()).getUrlCacheContent(contentHtmlUrl);
            if (!TextUtils.isEmpty(urlContent)) {
                webView.loadDataWithBaseURL(null, CommonUtils.wrapHtmlContent(urlContent), "text/html", "utf-8", null);
            } else {
                Request request = new Request.Builder()
                        .url(contentHtmlUrl)
                        .build();

                // enqueue runs the callbacks off the main thread, which is why the load below goes
                // through runOnUiThread. Failures are ignored, so the web view keeps whatever it
                // showed before.
                HttpRequestManager.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            String result = null;
                            try {
                                // If reading the body throws, the error is logged and result stays
                                // null, so nothing is cached or shown.
                                result = response.body().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            if (!TextUtils.isEmpty(result)) {
                                // The HTML is cached before it is displayed, so the next bind of
                                // this URL is served from the cache even if this view has moved
                                // on.
                                LocalCacheManager.getInstance(getContext()).saveUrlCacheContent(result, contentHtmlUrl);
                                final String finalResult = result;
                                ((Activity) getContext()).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // If the view was rebound to another URL while the request
                                        // ran, the reply is dropped for this view, though it was
                                        // already cached above.
                                        if (contentHtmlUrl.equals(webView.getTag())) {
                                            webView.loadDataWithBaseURL(null, CommonUtils.wrapHtmlContent(finalResult), "text/html", "utf-8", null);
                                        }
                                    }
                                });
                            }
                        } else {
                            // An unsuccessful response is closed without showing or caching
                            // anything.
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
            // The path is rewritten in the same way as the image URLs, so a cached entry is keyed
            // by the full URL.
            if (dataList.get(position).startsWith("/aliba")) {
                url = UrlFactory.getFileUploadDomain() + dataList.get(position).substring(1);
            } else if (dataList.get(position).startsWith("aliba")) {
                url = UrlFactory.getFileUploadDomain() + dataList.get(position);
            }

            loadUrlContentIntoWebView(url, webView);
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows instead of throwing.
            return dataList != null ? dataList.size() : 0;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            public MyViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
