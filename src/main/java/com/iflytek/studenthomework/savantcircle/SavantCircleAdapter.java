/*
 * Shows a forum list whose position 0 is a header built from the top posts, with each regular post
 * following one row lower. getView keeps two view types, rebuilds a recycled header when the top
 * list has changed, and fills post rows with a video thumbnail, a first picture, an audio player
 * or no media. Tapping a post row or video thumbnail sends a view-count request, raises the local
 * count, redraws and opens ForumDetailShell; tapping a picture opens PhotoItemShell. setData only
 * swaps the lists, so the caller must request a redraw itself.
 */
package com.iflytek.studenthomework.savantcircle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.models.CommunityQAHomePageInfo;
import com.iflytek.commonlibrary.module.classclique.detail.ForumDetailShell;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.edu.smartlearning.emoji.ParseEmojiMessage;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.speech.media.AudioPlayView;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SavantCircleAdapter extends BaseAdapter {
	
	/**
	 * These values match getItemViewType, which lets ListView recycle header and post views
	 * separately.
	 */
	public interface PostViewType {
		int POST_TOP = 0;
		int POST_COMMON = 1;
	}
	private List<CommunityQAHomePageInfo> mPostList=new ArrayList<CommunityQAHomePageInfo>();
	private List<CommunityQAHomePageInfo> mTopPostList=new ArrayList<CommunityQAHomePageInfo>();
	private Context mContext;
	

	public SavantCircleAdapter(Context mContext) {
		this.mContext = mContext;
		
	}
	
	/**
	 * Stores the caller's list objects rather than copies, and does not call notifyDataSetChanged.
	 * topPostList must be non-null before the header is drawn, because buildHeader copies it.
	 */
	public void setData(List<CommunityQAHomePageInfo> postList,List<CommunityQAHomePageInfo> topPostList) {
		this.mPostList = postList;
		this.mTopPostList = topPostList;
	}
	
	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return PostViewType.POST_TOP;
		}
		return PostViewType.POST_COMMON;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Counts the header plus one row per post: 5 posts give 6 rows, an empty list gives only the
	 * header, and a null list gives 0 rows with no header.
	 */
	@Override
	public int getCount() {
		if(mPostList!=null){
			return mPostList.size()+1;
		}
		return 0;
	}

	@Override
	public CommunityQAHomePageInfo getItem(int position) {
		// Row k maps to post k-1, so position 3 returns mPostList.get(2); the header and
		// out-of-range positions return null.
		if (mPostList!=null&&position>0&&position<getCount()) {
			return mPostList.get(position-1);//position=0是加了一个顶置的图片和话题列表
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position+1;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			if (position == 0) {
				// The header is built from the top list held at that moment; a recycled header is
				// built again when the top posts have changed.
				convertView = buildHeader(holder);
			} else {
				convertView= ActivityCenter.getView(mContext, R.layout.savantcircle_item);
				holder.mAvator = (CircleProgressBar) convertView.findViewById(R.id.avator);
				holder.mName = (TextView) convertView.findViewById(R.id.name_tv);
				holder.mDate = (TextView) convertView.findViewById(R.id.data_tv);
				holder.mTitle = (TextView) convertView.findViewById(R.id.title_tv);
				holder.mThumbnail = (ImageView) convertView.findViewById(R.id.thumbnail_iv);
				holder.mPlayIV = (ImageView) convertView.findViewById(R.id.play_iv);
				holder.mComment = (TextView) convertView.findViewById(R.id.comment_tv);
				holder.mSeeCount = (TextView) convertView.findViewById(R.id.see_tv);
				holder.mMain_lly = (LinearLayout) convertView.findViewById(R.id.main_lly);
				holder.mAudioPlayView = (AudioPlayView) convertView.findViewById(R.id.audioplayview_image_play);
				convertView.setTag(holder);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
			// List.equals compares size and elements in order, so the same posts in the same order
			// keep the current header even if the list object was replaced.
			if (position == 0 && !holder.mTopList.equals(mTopPostList)) {
				convertView = buildHeader(holder);
			}
		}
		// The header needs no per-post binding.
		if (position != 0) {
			initPostItemData(holder, position);
		}
		return convertView;
	}

	/** Builds the header from the top posts held now, and keeps a copy of them to tell when they change. */
	private View buildHeader(ViewHolder holder) {
		holder.mTopListAndPicView = new TopListAndPicView(mContext, mTopPostList);
		// Copied rather than referenced, because a reference would always equal mTopPostList and
		// the check in getView could never see a change.
		holder.mTopList = new ArrayList<CommunityQAHomePageInfo>(mTopPostList);
		// Tagging the header with its holder lets a recycled header return this holder in getView.
		holder.mTopListAndPicView.setTag(holder);
		return holder.mTopListAndPicView;
	}
	
	class ViewHolder {
			TopListAndPicView mTopListAndPicView;
			List<CommunityQAHomePageInfo> mTopList;
			CircleProgressBar mAvator;
			TextView mName,mTitle,mDate,mComment,mSeeCount;
			ImageView mThumbnail;
			AudioPlayView mAudioPlayView;
			ImageView mPlayIV;
			LinearLayout mMain_lly;
	}
			
	private void initPostItemData(ViewHolder holder, int position) {
		CommunityQAHomePageInfo info = getItem(position);
		ImageLoader.getInstance().displayImage(info.getAvator(), holder.mAvator, CommonLibraryApplication.getDisplayOption());
		// Media choice order is video thumbnail, then first picture, then audio, then nothing; a
		// post with both pictures and an mp3 shows only the picture.
		if (info.getMcvThumbnail() != null && !info.getMcvThumbnail().isEmpty()) {
			holder.mThumbnail.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(info.getMcvThumbnail(), holder.mThumbnail, CommonLibraryApplication.getDisplayOption());
			holder.mPlayIV.setVisibility(View.VISIBLE);
			holder.mAudioPlayView.setVisibility(View.GONE);
			holder.mThumbnail.setOnClickListener(new ClickIntoPost(info));
			
		} else {
			holder.mPlayIV.setVisibility(View.GONE);
			// A positive picture count assumes getQAPicInfo holds at least one URL, since entry 0
			// is read.
			if (info.getPicCount() > 0) {
				holder.mThumbnail.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(info.getQAPicInfo().get(0), holder.mThumbnail, CommonLibraryApplication.getDisplayOption());
				holder.mThumbnail.setOnClickListener(new ClickCheckPic(info));
				holder.mAudioPlayView.setVisibility(View.GONE);
			} else if (info.getMp3Path() != null && !info.getMp3Path().isEmpty()) {
				holder.mThumbnail.setVisibility(View.GONE);
				holder.mAudioPlayView.setVisibility(View.VISIBLE);
				holder.mAudioPlayView.initData(0, info.getMp3Path(), info.getMp3Path(), true);
			} else {
				// Each branch sets the visibility of every media view because a recycled row keeps
				// the visibility of the post it showed before.
				holder.mAudioPlayView.setVisibility(View.GONE);
				holder.mThumbnail.setVisibility(View.GONE);
			}
			
		}
		SpannableString span = ParseEmojiMessage.getExpressionString(mContext, info.getTitle());
		// Concatenating with "" turns a null name into the text "null".
		holder.mName.setText(info.getName() + "");
		holder.mMain_lly.setOnClickListener(new ClickIntoPost(info));
		holder.mComment.setText(info.getCommentCount() + "");
		holder.mSeeCount.setText(info.getSeeCount() + "");
		holder.mTitle.setText(span);
		holder.mDate.setText("" + CommonUtils.getStringDate(Long.valueOf(info.getDate()),
				"yyyy-MM-dd HH:mm"));
	}
	
	/**
	 * 增加浏览量
	 */
	private void addPostViewCount(CommunityQAHomePageInfo viewPagerInfo) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("postid", viewPagerInfo.getID());
		HomeworkHttpHandler.getInstance().sendRequestUrl(requestParams, UrlFactoryEx.addPostViewCount(), null);
	}
	
	class ClickCheckPic implements View.OnClickListener {
		private CommunityQAHomePageInfo mInfo;
		public ClickCheckPic(CommunityQAHomePageInfo info) {
			mInfo = info;
			
		}

		@Override
		public void onClick(View v) {
			// Opens the viewer on the first picture and passes the whole list of picture URLs.
			Intent intent = new Intent(mContext, PhotoItemShell.class);
			intent.putStringArrayListExtra("urls",
					mInfo.getQAPicInfo());
			intent.putExtra("index", 0);
			mContext.startActivity(intent);
		}
	}
	
	class ClickIntoPost implements View.OnClickListener {
		private CommunityQAHomePageInfo mInfo;
		public ClickIntoPost(CommunityQAHomePageInfo info) {
			mInfo = info;
			
		}

		@Override
		public void onClick(View v) {
			addPostViewCount(mInfo);
			// The local count is raised whether or not the request succeeds, and the redraw shows
			// the new count without reloading the list.
			mInfo.setSeeCount(mInfo.getSeeCount() + 1);
			notifyDataSetChanged();
			Intent intent = new Intent().setClass(mContext,
					ForumDetailShell.class);
			Bundle bundle = new Bundle();
			// The post travels under the key "forumitem", which is what ForumDetailShell reads.
			bundle.putSerializable("forumitem", mInfo);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		}
	}

}
