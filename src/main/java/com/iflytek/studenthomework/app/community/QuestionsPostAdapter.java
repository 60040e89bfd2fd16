/*
 * Binds a list of question-and-answer entries to rows of a list, and opens a picture viewer, an
 * audio dialog or a courseware player when a row's picture, audio or courseware area is tapped.
 * getView makes or reuses a row and its ViewHolder, then initItemData fills the text, hides each
 * media area whose source is empty and tags each area with the row position. onClick copies that
 * tag into mIndex, which is shared state, and the three private launchers read the entry at mIndex
 * from mList. setData keeps the caller's list reference, so later changes to that list show
 * through here.
 */
package com.iflytek.studenthomework.app.community;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.dialogs.MusicPlayDialog;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.StudentHomeworkApplication;
import com.iflytek.commonlibrary.models.CommunityQAHomePageInfo;
import com.iflytek.studenthomework.utils.CommonUtilsEx;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class QuestionsPostAdapter extends BaseAdapter implements
		View.OnClickListener {

	/**
	 * Used to inflate rows, to build the play dialog and to start the viewer and player
	 * activities.
	 */
	private Context mContext;

	/**
	 * Starts empty; setData may replace it with null, which getCount and getItem treat as an empty
	 * list.
	 */
	private List<CommunityQAHomePageInfo> mList = new ArrayList<CommunityQAHomePageInfo>();

	/**
	 * Row that the launchers act on; onClick sets it from the tapped area's tag just before a
	 * launcher reads it.
	 */
	private int mIndex;

	private MusicPlayDialog mPlayDialog = null;

	public QuestionsPostAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * Does not notify observers, so the data has to be set before the adapter is attached to a
	 * list, as both fragments do.
	 */
	public void setData(List<CommunityQAHomePageInfo> communityQAHomePageInfo) {
		this.mList = communityQAHomePageInfo;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public CommunityQAHomePageInfo getItem(int index) {
		// Out-of-range indexes give null, e.g. index 10 when there are 10 entries, or index -1.
		return mList != null && index > -1 && index < getCount() ? mList
				.get(index) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it refers to the same entry only while the list is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// A new row is inflated once and its children are looked up once; the holder is stored in
		// the tag so recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ActivityCenter.getView(mContext,
					R.layout.community_question_item);
			holder.mAvator = (CircleProgressBar) convertView
					.findViewById(R.id.avator);
			holder.mName = (TextView) convertView.findViewById(R.id.name);
			holder.mSolveState = (TextView) convertView
					.findViewById(R.id.solve_state);
			holder.mGrades = (TextView) convertView.findViewById(R.id.grades);
			holder.mSubject = (TextView) convertView.findViewById(R.id.subject);

			holder.mDate = (TextView) convertView.findViewById(R.id.date);
			holder.mReward = (TextView) convertView.findViewById(R.id.reward);
			holder.mTitle = (TextView) convertView.findViewById(R.id.title);
			holder.mPiccount = (TextView) convertView
					.findViewById(R.id.piccount);
			holder.mComment = (TextView) convertView.findViewById(R.id.comment);

			holder.mMcv_thumbnail = (ImageView) convertView
					.findViewById(R.id.mcv_thumbnail);
			holder.mPic_thumbnail = (ImageView) convertView
					.findViewById(R.id.pic_thumbnail);
			holder.mMp3_thumbnail = (ImageView) convertView
					.findViewById(R.id.mp3_thumbnail);
			convertView.setTag(holder);

			holder.mMcv_lly = (LinearLayout) convertView
					.findViewById(R.id.mcv_lly);
			holder.mMp3_lly = (LinearLayout) convertView
					.findViewById(R.id.mp3_lly);
			holder.mPic_thumbnail_lly = (RelativeLayout) convertView
					.findViewById(R.id.pic_thumbnail_lly);

		} else {
			// A recycled row brings back the holder stored when it was first built.
			holder = (ViewHolder) convertView.getTag();
		}

		initItemData(holder, position);

		return convertView;
	}

	private void initItemData(ViewHolder holder, int position) {
		CommunityQAHomePageInfo resource = getItem(position);

		ImageLoader.getInstance().displayImage(resource.getAvator(),
				holder.mAvator,
				StudentHomeworkApplication.getDisplayOption());

		holder.mName.setText(resource.getName());
		// State 0 gives the unresolved label and 1 the resolved label; any other value leaves the
		// text the view already had, which on a recycled row is the previous row's label.
		if (resource.getQAState() == 0) {
			holder.mSolveState.setText("未解决");
		} else if (resource.getQAState() == 1) {
			holder.mSolveState.setText("已解决");
		}
		// Each media area is shown only when it has a source: an empty audio path hides the audio
		// area, and an empty picture list hides the picture area.
		if (resource.getMp3Path().isEmpty()) {
			holder.mMp3_lly.setVisibility(View.GONE);
		} else {
			holder.mMp3_lly.setVisibility(View.VISIBLE);
		}
		if (resource.getQAPicInfo().size() < 1) {
			holder.mPic_thumbnail_lly.setVisibility(View.GONE);
		} else {
			holder.mPic_thumbnail_lly.setVisibility(View.VISIBLE);
			// Only the first picture becomes the thumbnail; the full list goes to the viewer in
			// checkPic.
			ImageLoader.getInstance().displayImage(
					resource.getQAPicInfo().get(0),
					holder.mPic_thumbnail,
					StudentHomeworkApplication.getDisplayOption());
		}
		if (resource.getMcvThumbnail().isEmpty()) {
			holder.mMcv_lly.setVisibility(View.GONE);
		} else {
			holder.mMcv_lly.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(resource.getMcvThumbnail(),
					holder.mMcv_thumbnail,
					StudentHomeworkApplication.getDisplayOption());
		}

		holder.mGrades.setText(resource.getGrade());
		holder.mSubject.setText(resource.getSubject());
		holder.mDate.setText(resource.getDate());
		holder.mReward.setText(resource.getIntegral());
		holder.mTitle.setText(resource.getTitle());
		// The picture count comes from PicCount, not from the size of the picture list, and gets
		// the "张" suffix.
		holder.mPiccount.setText(resource.getPicCount() + "张");
		holder.mComment.setText(resource.getCommentCount() + "");

		mIndex = position;
		// each clickable area remembers the row it belongs to
		holder.mMcv_lly.setTag(position);
		holder.mMp3_lly.setTag(position);
		holder.mPic_thumbnail_lly.setTag(position);
		// The adapter is the listener for all three areas, so onClick tells them apart by view id.
		holder.mMcv_lly.setOnClickListener(this);
		holder.mMp3_lly.setOnClickListener(this);
		holder.mPic_thumbnail_lly.setOnClickListener(this);

	}

	/**
	 * Caches the child views of one row layout so binding a recycled row needs no lookups.
	 */
	class ViewHolder {

		CircleProgressBar mAvator;
		TextView mName;
		TextView mSolveState;
		TextView mGrades;
		TextView mSubject;
		TextView mDate;
		TextView mReward;
		TextView mTitle;
		TextView mPiccount;
		TextView mComment;

		LinearLayout mMcv_lly;
		ImageView mMcv_thumbnail;
		LinearLayout mMp3_lly;
		ImageView mMp3_thumbnail;
		RelativeLayout mPic_thumbnail_lly;
		ImageView mPic_thumbnail;

	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		// A non-Integer tag leaves mIndex as it was.
		if (tag instanceof Integer) {
			mIndex = (Integer) tag;
		}
		switch (v.getId()) {

		case R.id.mp3_lly:
			mp3Play();
			break;
		case R.id.mcv_lly:
			mcvPlay();
			break;
		case R.id.pic_thumbnail_lly:
			checkPic();
			break;
		default:
			break;
		}
	}

	private void checkPic() {
		// The viewer gets every picture URL of the entry and starts at the first one.
		Intent intent = new Intent(mContext, PhotoItemShell.class);
		intent.putStringArrayListExtra("urls", mList.get(mIndex)
				.getQAPicInfo());
		intent.putExtra("index", 0);
		mContext.startActivity(intent);
	}

	private void mp3Play() {
		// A new dialog is built on each tap; playback starts only when the entry's audio path is
		// not empty.
		mPlayDialog = new MusicPlayDialog(mContext);
		if (!StringUtils.isEmpty(mList.get(mIndex).getMp3Path())) {
			mPlayDialog
					.start(mList.get(mIndex).getMp3Path());
		}
	}

	private void mcvPlay() {
		// Only the courseware path comes from the entry; the other arguments are fixed.
		CommonUtilsEx.startCoursewarePlayerActivity(mContext,
				0, false, mList.get(mIndex).getMcvPath(), "");
	}
}
