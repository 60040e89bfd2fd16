/*
 * Lists the downloaded lessons stored locally, using records read through a DAO, and lets the user
 * play or delete each one. onCreateView inflates one root view and keeps it. onActivityCreated
 * wires up the list, the empty-text view and the DAO. After that, setUserVisibleHint reloads the
 * records each time the page becomes visible. Tapping a row opens a courseware or video player,
 * and the inner adapter draws each row and handles its delete icon.
 */
package com.iflytek.studycenter.mycenter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.director.ViewHolder;
import com.iflytek.commonlibrary.models.DownLoadMcvInfoLocal;
import com.iflytek.commonlibrary.updownload.CourseDownloader;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.CommonAdapter;
import com.iflytek.elpmobile.utils.HomeworkImageLoader;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.studycenter.R;
import com.iflytek.studycenter.dao.DownLoadMcvLocalDao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownLoadMcvFragment extends Fragment {
	private List<DownLoadMcvInfoLocal> mDownLoadMcvInfoLocal = new ArrayList<DownLoadMcvInfoLocal>();

	private DownLoadListAdapter mDownLoadListAdapter;

	private ListView mListView;
	private DownLoadMcvLocalDao mDao;

	private View mRootView;

	private TextView mNonedata;// 没有内容

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The root view is inflated only once and reused when the view is recreated.
		if (mRootView == null) {

			mRootView = inflater.inflate(R.layout.downloadlist_main, container,
					false);

		}
		// A cached root may still be attached to its previous container, and a view can have only
		// one parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	/**
	 * Looks views up in the cached root, and returns null before onCreateView has run.
	 */
	public View findViewById(int id) {
		if (mRootView != null) {

			return mRootView.findViewById(id);
		}

		return null;
	}

	/**
	 * Reloads every record from the DAO and shows the empty-text view only when there are none.
	 * The adapter is created on the first call, and later calls just hand it the new list and
	 * redraw.
	 */
	private void setDataforListView() {
		mDownLoadMcvInfoLocal = mDao.findAll();

		if (mDownLoadMcvInfoLocal.size() < 1) {
			mNonedata.setVisibility(View.VISIBLE);
		} else {
			mNonedata.setVisibility(View.GONE);
		}

		if (mDownLoadListAdapter == null) {
			mDownLoadListAdapter = new DownLoadListAdapter(getActivity(),
					mDownLoadMcvInfoLocal, R.layout.downloadmcvlist_item);

			mListView.setAdapter(mDownLoadListAdapter);
		} else {
			mDownLoadListAdapter.setData(mDownLoadMcvInfoLocal);
			mDownLoadListAdapter.notifyDataSetChanged();
		}

	}
	
	

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// mDao is assigned only in initView, so visibility changes that arrive before
		// onActivityCreated do not reload anything.
		if (isVisibleToUser && mDao != null) {
			setDataforListView();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.download_lv);
		mNonedata = (TextView) findViewById(R.id.nonedata);
		// The list, empty view and DAO must all exist before setDataforListView runs, because it
		// uses all three.
		mDao = new DownLoadMcvLocalDao(null);
		setDataforListView();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String savedFileNamePath = mDownLoadMcvInfoLocal
						.get(position).getSavedFileNamePath();
				mDownLoadMcvInfoLocal.get(position).getName();
				
				DownLoadMcvInfoLocal temp=mDownLoadMcvInfoLocal.get(position);
				String name=temp.getName();
			    String  lessonDynamicId=null;
			    DownLoadMcvInfoLocal.NameEntity nameEntity=new Gson().fromJson(name, DownLoadMcvInfoLocal.NameEntity.class);
				// If reading the dynamic id throws, lessonDynamicId stays null and is passed on to
				// the player that way.
				try {
					lessonDynamicId=nameEntity.getLessonDynamicId();
				} catch (Exception e) {
				}

				String lessonid=""+ mDownLoadMcvInfoLocal.get(position).getLessonId();
				// When the network is available, the player calls also receive the lesson id and
				// the dynamic id. Otherwise the base courseware player and the path-only video
				// calls are used.
				if (NetworkUtils.isnetWorkAvilable()) {

					// Play type 0 with a directory path opens the courseware player, and a plain
					// file path is played as video. Other play types store the path without an
					// extension, so "/x/abc" becomes "/x/abc.mp4".
					if (mDownLoadMcvInfoLocal.get(position).getPlayType() == 0) {
						// 播放课件
						File mFile = new File(savedFileNamePath);
						if (mFile.isDirectory()) {
							CommonUtils.startCoursewarePlayerActivity(
									getActivity(), true, savedFileNamePath,mDownLoadMcvInfoLocal.get(position).getLessonId()+"", lessonDynamicId);
						} else {
							CommonUtils.startPlayVideoActivity(getActivity(),
									savedFileNamePath,lessonid, lessonDynamicId);
						}
					} else {
						// 播放mcv
						String filename = savedFileNamePath + ".mp4";
						CommonUtils.startPlayVideoActivity(getActivity(),
								filename,lessonid, lessonDynamicId);
					}
				} else {
					if (mDownLoadMcvInfoLocal.get(position).getPlayType() == 0) {
						// 播放课件
						File mFile = new File(savedFileNamePath);
						if (mFile.isDirectory()) {
							CommonUtils.startCoursewareBasePlayerActivity(
									getActivity(), true, savedFileNamePath,mDownLoadMcvInfoLocal.get(position).getLessonId()+"");
						} else {
							CommonUtils.startPlayVideoActivity(getActivity(),
									savedFileNamePath);
						}
					} else {
						// 播放mcv
						String filename = savedFileNamePath + ".mp4";
						CommonUtils.startPlayVideoActivity(getActivity(),
								filename);
					}
				}
			}
		});
	}

	class DownLoadListAdapter extends
			CommonAdapter<DownLoadMcvInfoLocal> {

		/**
		 * Only swaps the list the adapter reads, so callers must call notifyDataSetChanged
		 * afterwards, as setDataforListView does.
		 */
		public void setData(List<DownLoadMcvInfoLocal> info) {
			this.mDatas = info;
		}

		public DownLoadListAdapter(Context context, List<DownLoadMcvInfoLocal> mDatas,
				int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder helper,
				final DownLoadMcvInfoLocal item,boolean isselected) {
			// Formats the stored time to minute precision for the row.
			String time = CommonUtils.getStringDate(Long.valueOf(item.getTime()),
					"yyyy-MM-dd HH:mm");
			// When the bank name is empty, a placeholder is shown in the subject field.
			if (!StringUtils.isEmpty(item.getBankName())) {
				helper.setText(R.id.title, item.getSavedTitle())
						.setText(R.id.time, time)
						.setText(R.id.subject, item.getBankName());
			} else {
				helper.setText(R.id.title, item.getSavedTitle())
						.setText(R.id.time, time).setText(R.id.subject, "暂无");
			}
			ImageView thumbnail = helper.getView(R.id.thumbnail);
			ImageView del_iv = helper.getView(R.id.del);
			del_iv.setVisibility(View.VISIBLE);
			String savedFileNamePath = item.getSavedFileNamePath();
			// Uses the same test as the click handler: only a courseware directory shows its
			// stored thumbnail file, and every other record shows the bundled mp4 icon.
			if (item.getPlayType() == 0 && new File(savedFileNamePath).isDirectory()) { // 课件缩略图
				HomeworkImageLoader.getInstance().displayImage(
						"file:///" + item.getThumbPath(), thumbnail, null,
						null);
			} else { // mcv
				HomeworkImageLoader.getInstance().displayImage(
						"drawable://" + R.drawable.mp4_ico, thumbnail, null,
						null);
			}

			del_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
				
					// Deletes in this order: the DAO record by lesson id, then the adapter's list
					// entry and a redraw, then the files on disk. The empty-text view reappears
					// once the last row is removed.
					mDao.deleteById(String.valueOf(item.getLessonId()));
					mDatas.remove(item);
					notifyDataSetChanged();
					if (mDatas.isEmpty()) {
						mNonedata.setVisibility(View.VISIBLE);
					}
					CourseDownloader.deleteCourseware(item.getFilename(),item.getSavedFileName());
				}
			});

		}
	}
}
