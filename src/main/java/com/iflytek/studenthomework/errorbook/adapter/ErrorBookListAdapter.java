/*
 * Backs a RecyclerView list of wrong-question entries: each row shows a type-and-time title, an
 * optional class error rate and wrong count, and the question body, and tapping a row opens the
 * detail screen with the whole list's ids and add types. The body comes from the first non-empty
 * source among image URLs, HTML page URLs and inline HTML, and is drawn into image views or
 * height-wrapping web views added to the row's container. Once every piece of a body reports its
 * measured height, the total goes into a map shared by all rows under an MD5 key built from that
 * content. Later binds of the same content size the container from that map before anything loads.
 * HTML pages come from a local cache or, failing that, an OkHttp download that refills the cache.
 */
package com.iflytek.studenthomework.errorbook.adapter;

import android.app.Activity;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.common.HttpRequestManager;
import com.iflytek.commonlibrary.photoviews.emulatewechat.utils.ImageLoadUtil;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.QuestionTypeUtil;
import com.iflytek.commonlibrary.views.HeightWrapContentWebView;
import com.iflytek.commonlibrary.views.ResizableHeightImageView;
import com.iflytek.elpmobile.utils.PackageUtils;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.errorbook.activity.ErrorDetailInfoActivity;
import com.iflytek.studenthomework.errorbook.model.GetWrongQueListModel;
import com.iflytek.studenthomework.utils.LocalCacheManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class ErrorBookListAdapter extends RecyclerView.Adapter<ErrorBookListAdapter.ViewHolder> {
    /**
     * Rows in display order; the adapter keeps the caller's list reference, so the id lists built
     * on click reflect the list as it is at that moment.
     */
    private List<GetWrongQueListModel.DataBean.ListBean> mDatas;
    private Activity mContext;
    /**
     * Keys come from the getQuestionHeightMapKey methods and values are pixel heights; a missing
     * or non-positive value means the container falls back to wrap content.
     */
    private Map<String, Integer> mQuestionItemHeightMap = new ArrayMap<>();//题目webViewHeight的轻量级Map
	/**
	 * Not used for display; passed through unchanged to the detail screen.
	 */
	private String mBankCode;

	public ErrorBookListAdapter(Activity context, List<GetWrongQueListModel.DataBean.ListBean> datas, String bankCode) {
        mContext = context;
        mDatas = datas;
		mBankCode = bankCode;
	}

    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_error_book_list, parent, false));
    }

    @Override public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindData(position);
    }

    @Override public int getItemCount() {
        // A null list counts as empty rather than failing.
        return mDatas != null ? mDatas.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvTitle;
        private final ViewGroup questionContainer;
        private final TextView tvClassWrongRate;
        private final TextView tvWrongNumber;
        private final View wrongInfoContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            questionContainer = (ViewGroup) itemView.findViewById(R.id.question_container);
            tvClassWrongRate = (TextView) itemView.findViewById(R.id.tv_class_wrong_rate);
            tvWrongNumber = (TextView) itemView.findViewById(R.id.tv_wrong_number);
            wrongInfoContainer = itemView.findViewById(R.id.wrong_info_container);
        }

        private void bindData(final int position) {
            GetWrongQueListModel.DataBean.ListBean listBean = mDatas.get(position);
            //设置标题
            int questionType = listBean.getQuestionType();
            StringBuilder title = new StringBuilder();
            // Produces text such as "【选择题】 2020-01-02 08:30", using the label from
            // getQuestionTypeName and the last update time.
            title.append("【").append(getQuestionTypeName(questionType)).append("】 ").append(CommonUtils.getStringDate(listBean.getLastUpdateTime(),"yyyy-MM-dd HH:mm"));
            tvTitle.setText(title);

            //是否显示错题信息
            if (listBean.getAddType() == 1) {
                // Add type 1 hides the error rate and wrong count entirely; every other value
                // shows them.
                wrongInfoContainer.setVisibility(View.GONE);
            } else {
                wrongInfoContainer.setVisibility(View.VISIBLE);
                // The rate is rounded to one decimal place of a percent: 0.4567 becomes 456.7,
                // rounds to 457, then divides to 45.7, shown as "班级错误率45.7%".
                tvClassWrongRate.setText("班级错误率" + Math.round(listBean.getClassWrongRate()*1000.0)/10.0 + "%");
                tvWrongNumber.setText("已错"+listBean.getWrongCount()+"次");
            }

            //设置题目信息
            questionContainer.removeAllViews();
            // A recycled holder's container still holds the previous row's views, which is why it
            // is emptied just above before new content is added.
            fillQuestionContainer(questionContainer,listBean);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The detail screen gets the ids and add types of the whole list plus this
                    // row's current index (rows below a removed one are not rebound); both lists
                    // are built in the order of mDatas, so the index lines up with them.
                    ErrorDetailInfoActivity.start(mContext, getWrongIds(),getAddTypeList(),getAdapterPosition(),mBankCode);
                }
            });
        }

        /**
         * Built fresh on each click from the whole list in order, so it matches mDatas at click
         * time and lines up index for index with getAddTypeList.
         */
        private ArrayList<String> getWrongIds(){
            ArrayList<String> ids = new ArrayList<>();
            for (GetWrongQueListModel.DataBean.ListBean mData : mDatas) {
                ids.add(mData.getId());
            }
            return ids;
        }
        
		/**
		 * Same order as getWrongIds, one entry per row.
		 */
		private ArrayList<Integer> getAddTypeList(){
			ArrayList<Integer> typeList = new ArrayList<>();
			for (GetWrongQueListModel.DataBean.ListBean mData : mDatas) {
				typeList.add(mData.getAddType());
			}
			return typeList;
		}

        /**
         * Tests run in a fixed order and the first match wins, so a type passing several tests
         * gets the earliest label; anything matching none reads as an unknown type.
         */
        private String getQuestionTypeName(int questionType) {
            return QuestionTypeUtil.isChoice(questionType) ? "选择题" : QuestionTypeUtil.isJudge(questionType) ? "判断题" : QuestionTypeUtil.isFill(questionType)
                    ? "填空题" : QuestionTypeUtil.isSubject(questionType) ? "简答题" : QuestionTypeUtil.isAutoFill(questionType) ? "填空自动批阅题" : "未知题型";
        }

        /**
         * Exactly one content source is used, in priority order: images, then HTML URLs, then
         * inline HTML. Each branch sizes the container from the cached height before adding views;
         * a row with no content gets wrap-content params and stays empty.
         */
        private void fillQuestionContainer(ViewGroup parent, GetWrongQueListModel.DataBean.ListBean listBean) {
            if (listBean == null){
                return;
            }
            //设置层view的宽高,优先考虑使用缓存的题目view高度
            List<String> contentImgs = listBean.getContentImgs();
            if (!CommonUtils.isEmpty(contentImgs)) {
                String key = getQuestionHeightMapKeyWithContentImgs(contentImgs);
                setQuestionContainerLayoutParams(parent,key);
                //添加题目的内容
                renderQuestionWithContentImgs(parent,contentImgs);
            }else {
                List<String> contentHtmlUrls = listBean.getContentHtmlUrls();
                if (!CommonUtils.isEmpty(contentHtmlUrls)) {
                    String key = getQuestionHeightMapKeyWithContentHtmlUrls(contentHtmlUrls);
                    setQuestionContainerLayoutParams(parent,key);
                    renderQuestionWithContentHtmlUrls(parent,contentHtmlUrls);
                } else {
                    String contentHtml = listBean.getContentHtml();
                    if (!TextUtils.isEmpty(contentHtml)) {
                        String key = getQuestionHeightMapKeyWithContentHtml(contentHtml);
                        setQuestionContainerLayoutParams(parent,key);
                        renderQuestionWithContentHtml(parent,contentHtml);
                    } else {
                        parent.setLayoutParams(getDefaultLayoutParams());
                    }
                }
            }
        }

        /**
         * One resizable image view per URL is added and its load started. Heights arrive through
         * callbacks in any order; the shared list collects them, and once its size reaches the
         * image count the total is computed and cached.
         */
        private void renderQuestionWithContentImgs(ViewGroup parent,final List<String> contentImgs) {
            final int length = contentImgs.size();
            final List<Integer> picLoadSuccessHeightCollection = new ArrayList<>();//加载图片成功后后测量的高度集合,需要加和才是此contentImgs的总高度
            for (int i = 0; i < length; i++) {
                String pic = contentImgs.get(i);
                ResizableHeightImageView imageView = new ResizableHeightImageView(mContext);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                // A spacer goes before every image but the first, so n images get n-1 spacers,
                // matching the spacing added in measureViewHeightWithContentImgs.
                if (i>0) {
                    View spaceView = new View(mContext);
                    spaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,mContext.getResources().getDimensionPixelSize(R.dimen.dimen_10)));
                    spaceView.setBackgroundColor(0xFFF2F4F5);
                    parent.addView(spaceView);
                }
                imageView.setLayoutParams(layoutParams);
                imageView.setCallBack(new ResizableHeightImageView.CallBack() {
                    @Override public void onHeightMeasured(int measuredHeight) {
                        picLoadSuccessHeightCollection.add(measuredHeight);
                        if (picLoadSuccessHeightCollection.size() == length){
                            measureViewHeightWithContentImgs(contentImgs, picLoadSuccessHeightCollection);
                        }
                    }

                    @Override public void onDetachedFromWindow() {
                    }
                });
                parent.addView(imageView);
                ImageLoadUtil.loadImageFromUrl(mContext,pic, -1, -1,imageView);
            }
        }

        /**
         * Works like the image path but with one web view per page URL and no spacers. Only
         * positive heights are collected, so the total is cached only when every page reports a
         * positive height.
         */
        private void renderQuestionWithContentHtmlUrls(ViewGroup parent, final List<String> contentHtmlUrls) {
            final int length = contentHtmlUrls.size();
            final List<Integer> contentHtmlUrlSuccessHeightCollection = new ArrayList<>();//加载网页成功后后测量的高度集合,需要加和才是此contentHtmlUrls的总高度
            for (int i = 0; i < length;i++) {
                String contentHtmlUrl = contentHtmlUrls.get(i);
                final HeightWrapContentWebView webView = new HeightWrapContentWebView(mContext);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                webView.setLayoutParams(layoutParams);
                webView.setCallBack(new HeightWrapContentWebView.CallBack() {
                    @Override public void onHeightMeasured(int measuredHeight) {
                        if (measuredHeight > 0) {
                            contentHtmlUrlSuccessHeightCollection.add(measuredHeight);
                        }
                        if (contentHtmlUrlSuccessHeightCollection.size() == length){
                            measureViewHeightWithContentHtmlUrls(contentHtmlUrls, contentHtmlUrlSuccessHeightCollection);
                        }
                    }

                    @Override public void onDetachedFromWindow() {
                    }
                });
                // Taps on the web view are forwarded to performClick, which runs the row's
                // listener that opens the detail screen.
                webView.setCanClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        itemView.performClick();
                    }
                });
                parent.addView(webView);
                loadUrlContentIntoWebView(contentHtmlUrl, webView);
            }
        }

        // 加载网络文本内容用webView显示
        // 用本地化缓存管理
        private void loadUrlContentIntoWebView(final String contentHtmlUrl,final HeightWrapContentWebView webView) {
            // Cached text, when present and non-empty, is shown at once with no network call.
            String urlCacheContent = LocalCacheManager.getInstance(mContext).getUrlCacheContent(contentHtmlUrl);
            if (!TextUtils.isEmpty(urlCacheContent)) {
                webView.loadDataWithBaseURL(null, CommonUtils.wrapHtmlContent(urlCacheContent),
                        "text/html",  "utf-8", null);
            } else {
                // OkHttp runs enqueue callbacks on a worker thread, which is why the web view load
                // below is posted back to the UI thread.
                HttpRequestManager.getInstance().getOkHttpClient().newCall(new Request.Builder().url(contentHtmlUrl).build()).enqueue(new Callback() {
                    @Override public void onFailure(Call call, IOException e) {

                    }

                    // Only a successful, non-empty body is cached and shown. The cache is written
                    // before the UI load is posted, so the next bind of the same URL takes the
                    // cached branch.
                    @Override public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            String result = null;
                            try {
                                result = response.body().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (!TextUtils.isEmpty(result)) {
                                LocalCacheManager.getInstance(mContext).saveUrlCacheContent(result, contentHtmlUrl);
                                final String finalResult = result;
                                mContext.runOnUiThread(new Runnable() {
                                    @Override public void run() {
                                        webView.loadDataWithBaseURL(null, CommonUtils.wrapHtmlContent(finalResult),
                                                "text/html",  "utf-8", null);
                                    }
                                });
                            }
                        } else {
                            response.close();
                        }
                    }
                });
            }
        }

        /**
         * Inline HTML needs a single web view; its one measured height is cached as reported, zero
         * included.
         */
        private void renderQuestionWithContentHtml(ViewGroup parent, final String contentHtml) {
            HeightWrapContentWebView webView = new HeightWrapContentWebView(mContext);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            webView.setLayoutParams(layoutParams);
            webView.setCallBack(new HeightWrapContentWebView.CallBack() {
                @Override public void onHeightMeasured(int measuredHeight) {
                    measureViewHeightWithContentHtml(contentHtml, measuredHeight);
                }

                @Override public void onDetachedFromWindow() {
                }
            });
            webView.setCanClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    itemView.performClick();
                }
            });
            parent.addView(webView);
            webView.loadDataWithBaseURL(null, CommonUtils.wrapHtmlContent(contentHtml),
                    "text/html",  "utf-8", null);
        }

        /**
         * The key hashes the prefix followed by all URLs joined with no separator, so
         * ["a.png","b.png"] hashes "contentImgs:a.pngb.png". The prefix keeps an image list and an
         * HTML URL list with the same strings from sharing a key.
         */
        private String getQuestionHeightMapKeyWithContentImgs(List<String> contentImgs) {
            StringBuilder sb = new StringBuilder();
            sb.append("contentImgs:");
            for (String pic : contentImgs) {
                sb.append(pic);
            }
            return PackageUtils.getMd5(sb.toString());
        }

        private String getQuestionHeightMapKeyWithContentHtmlUrls(List<String> contentHtmlUrls) {
            StringBuilder sb = new StringBuilder();
            sb.append("contentHtmlUrls:");
            for (String contentHtmlUrl : contentHtmlUrls) {
                sb.append(contentHtmlUrl);
            }
            return PackageUtils.getMd5(sb.toString());
        }

        /**
         * Prefixed the same way, so inline HTML never shares a key with either URL list.
         */
        private String getQuestionHeightMapKeyWithContentHtml(String contentHtml) {
            return PackageUtils.getMd5("contentHtml:" + contentHtml);
        }

        //优先使用缓存的题目高度,没有就默认,有就使用
        private void setQuestionContainerLayoutParams(ViewGroup parent, String key) {
            // A cached positive height fixes the container at that many pixels, so the row already
            // has its final size while images or pages are still loading; otherwise it wraps its
            // content.
            Integer questionItemHeight = mQuestionItemHeightMap.get(key);
            if (questionItemHeight != null && questionItemHeight>0) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,questionItemHeight);
                parent.setLayoutParams(layoutParams);
            }else {
                parent.setLayoutParams(getDefaultLayoutParams());
            }
        }

        /**
         * With image heights 200, 300 and 150 the total is 650 plus two dimen_10 spacers. A single
         * image adds no spacing, which the general formula would also give since (1-1) is zero.
         */
        private int measureViewHeightWithContentImgs(List<String> contentImgs,
                                                     List<Integer> picLoadSuccessHeightCollection) {
            String key = getQuestionHeightMapKeyWithContentImgs(contentImgs);
            int heightTotal = 0;
            int length = picLoadSuccessHeightCollection.size();
            if (length == 1) {
                heightTotal = picLoadSuccessHeightCollection.get(0);
            }else {
                for (int i = 0; i < length ; i++) {
                    heightTotal += picLoadSuccessHeightCollection.get(i);
                }
                //加上间距的高度
                heightTotal += (length-1)*mContext.getResources().getDimensionPixelSize(R.dimen.dimen_10);
            }
            mQuestionItemHeightMap.put(key, heightTotal);
            return heightTotal;
        }

        /**
         * The collected page heights are summed with no spacing, matching the spacer-free layout
         * of that path, and the sum is cached.
         */
        private int measureViewHeightWithContentHtmlUrls(List<String> contentHtmlUrls,
                                                         List<Integer> contentHtmlUrlSuccessHeightCollection) {
            String key = getQuestionHeightMapKeyWithContentHtmlUrls(contentHtmlUrls);
            int heightTotal = 0;
            int length = contentHtmlUrlSuccessHeightCollection.size();
            for (int i = 0; i < length ; i++) {
                heightTotal += contentHtmlUrlSuccessHeightCollection.get(i);
            }
            mQuestionItemHeightMap.put(key, heightTotal);
            return heightTotal;
        }

        /**
         * Stores the single height under the inline-HTML key; setQuestionContainerLayoutParams
         * ignores it later if it is not positive.
         */
        private int measureViewHeightWithContentHtml(String contentHtml, int measuredHeight) {
            String key = getQuestionHeightMapKeyWithContentHtml(contentHtml);
            mQuestionItemHeightMap.put(key, measuredHeight);
            return measuredHeight;
        }
    }

    /**
     * Width fills the parent and height wraps content; used when no cached height exists or a row
     * has no content.
     */
    private FrameLayout.LayoutParams getDefaultLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    }

}
