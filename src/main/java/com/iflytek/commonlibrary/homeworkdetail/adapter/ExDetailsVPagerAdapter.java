/*
 * Feeds a ViewPager with one WorkFragment per ExcellentWriter. getItem packs that writer's shwid,
 * together with the shared queid and type, into the fragment's arguments. Each WorkFragment builds
 * a score label and a disabled play button, then requests the work from the server. When the reply
 * comes back, it fills in the score and enables playback if an audio path was returned.
 */
package com.iflytek.commonlibrary.homeworkdetail.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.dialogs.MusicPlayDialog;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.ExcellentWriter;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;

import org.json.JSONObject;

import java.util.List;

/**
 * One page per excellent classmate: the score of their reading of the question and a button
 * that plays it. type 1 is a word list, 2 a passage.
 */
public class ExDetailsVPagerAdapter extends FragmentStatePagerAdapter {
	private List<ExcellentWriter> mWriters;
	private int mType;
	private String mQueid;

	public ExDetailsVPagerAdapter(FragmentManager fm, List<ExcellentWriter> writers, int type, String queid) {
		super(fm);
		mWriters = writers;
		mType = type;
		mQueid = queid;
	}

	@Override
	public Fragment getItem(int position) {
		// The page depends only on its arguments, so the adapter can rebuild it after it has
		// dropped the page's state.
		Fragment fragment = new WorkFragment();
		Bundle bundle = new Bundle();
		bundle.putString("shwid", String.valueOf(mWriters.get(position).getShwid()));
		bundle.putString("queid", mQueid);
		bundle.putInt("type", mType);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getCount() {
		// A null writer list yields zero pages rather than a crash.
		return mWriters == null ? 0 : mWriters.size();
	}

	public static class WorkFragment extends Fragment {
		private TextView mScore;
		private Button mPlay;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			LinearLayout layout = new LinearLayout(getActivity());
			layout.setOrientation(LinearLayout.VERTICAL);
			mScore = new TextView(getActivity());
			mScore.setTextSize(24);
			layout.addView(mScore);
			mPlay = new Button(getActivity());
			mPlay.setText("播放");
			// The button stays disabled until a reply with a non-empty audio path arrives, so a
			// tap never tries to play nothing.
			mPlay.setEnabled(false);
			layout.addView(mPlay);
			RequestParams params = new RequestParams();
			params.put("shwid", getArguments().getString("shwid"));
			params.put("queid", getArguments().getString("queid"));
			params.put("type", String.valueOf(getArguments().getInt("type")));
			HomeworkHttpHandler.getInstance().sendRequestUrl(params,
					UrlFactory.getBaseUrl() + "homework/Works-getWorkPicsByQue", new HomeworkHttpHandler.HttpCallBack() {
						@Override
						public void success(String result) {
							// Skips the update when the fragment has detached or the server
							// reports a code other than 1; paging away can detach it mid-request.
							if (CommonUtils.isFragmentDetached(WorkFragment.this) || CommonJsonParse.getRequestCode(result) != 1) {
								return;
							}
							final JSONObject data = parse(result);
							if (data == null) {
								return;
							}
							mScore.setText(data.optString("score") + "分");
							// An empty audio path keeps the button disabled; the listener is set
							// either way but cannot fire while the button is disabled.
							mPlay.setEnabled(data.optString("audio").length() > 0);
							mPlay.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									new MusicPlayDialog(getActivity()).start(data.optString("audio"));
								}
							});
						}

						@Override
						public void fail(String result) {
						}
					});
			return layout;
		}

		/**
		 * Returns the "data" object of the reply, or null when the body is not JSON or has no data
		 * object.
		 */
		private static JSONObject parse(String result) {
			try {
				return new JSONObject(result).optJSONObject("data");
			} catch (Exception e) {
				return null;
			}
		}
	}
}
