/*
 * Lists subject filters in a RecyclerView: a first row for all subjects, then one row per subject,
 * with the selected row highlighted. A click recolours the previous and new rows directly, through
 * a position-to-TextView map filled during binding. It then passes the chosen bank id to the
 * owning fragment, using -1 for the first row.
 */
package com.iflytek.studenthomework.adapter;

import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.app.ranking.fragment.TeaCommentWallFragment;
import com.iflytek.studenthomework.model.RankingComSubject;

import java.util.List;

public class TopDialogListViewAdapter extends
		RecyclerView.Adapter<TopDialogListViewAdapter.ViewHolder> {

	private List<RankingComSubject> mSubJect;
	private TeaCommentWallFragment mFr;
	/**
	 * -1 means no click yet; binding and clicks then treat row 0 as selected.
	 */
	private int mOldPosition = -1;
	/**
	 * Holds the last TextView bound at each position, so onClick can recolour rows without
	 * rebinding.
	 */
	private ArrayMap<Integer, TextView> txtArray = new ArrayMap<Integer, TextView>();

	public TopDialogListViewAdapter(TeaCommentWallFragment fragment,
			List<RankingComSubject> subject) {
		this.mFr = fragment;
		this.mSubJect = subject;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View itrmView = LayoutInflater.from(mFr.getContext()).inflate(
				R.layout.lv_top_item, parent, false);
		return new ViewHolder(itrmView);
	}

	@Override
	public void onBindViewHolder(TopDialogListViewAdapter.ViewHolder holder,
			int position) {
		if (position == 0) {
			holder.subject.setText("\u5168\u90e8\u5b66\u79d1");
		} else {
			// Row n shows subject n-1 because row 0 is the all-subjects entry.
			holder.subject.setText(mSubJect.get(position - 1).getBankname());
		}
		int selected = mOldPosition == -1 ? 0 : mOldPosition;
		holder.subject.setTextColor(mFr.getContext().getResources()
				.getColor(position == selected ? R.color.main_color
						: R.color.que_sort_color));

		// the last item has no separator line
		if (position == getItemCount() - 1) {
			holder.subject_line.setVisibility(View.GONE);
		} else {
			holder.subject_line.setVisibility(View.VISIBLE);
		}

		// Each bind creates a new listener holding this row's position.
		holder.subject.setOnClickListener(new ItemClickListener(position));

		txtArray.put(position, holder.subject);
	}

	@Override
	public int getItemCount() {
		// An empty subject list shows no rows, not even the all-subjects row; otherwise there is
		// one extra row, e.g. 3 subjects give 4 rows.
		return mSubJect.size() == 0 ? 0 : mSubJect.size() + 1;
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		TextView subject;
		ImageView subject_line;

		public ViewHolder(View itemView) {
			super(itemView);

			subject = (TextView) itemView.findViewById(R.id.top_lv_subject_item);
			subject_line = (ImageView) itemView.findViewById(R.id.subject_line);
		}

	}

	class ItemClickListener implements View.OnClickListener {

		private int newPosition;

		public ItemClickListener(int newPosition) {
			this.newPosition = newPosition;

		}

		@Override
		public void onClick(View v) {

			// On the first click row 0 is the highlighted row, so it is dimmed unless row 0 itself
			// was clicked.
			if (mOldPosition == -1) {
				if (newPosition != 0) {
					txtArray.get(0).setTextColor(mFr.getContext()
							.getResources().getColor(R.color.que_sort_color));
					txtArray.get(newPosition).setTextColor(mFr
							.getContext().getResources()
							.getColor(R.color.main_color));
				}
				mOldPosition = newPosition;
				// Row 0 maps to bank id -1; row n parses the id of subject n-1, and a non-numeric
				// id throws NumberFormatException.
				mFr.setBankid(newPosition == 0 ? -1 : Integer
						.parseInt(mSubJect.get(newPosition - 1).getBankid()));
			} else {
				// Dims the previous row before highlighting the new one; clicking the row that is
				// already selected dims it and then highlights it again.
				txtArray.get(mOldPosition)
						.setTextColor(mFr
								.getContext()
								.getResources()
								.getColor(R.color.que_sort_color));
				txtArray.get(newPosition).setTextColor(mFr
						.getContext().getResources()
						.getColor(R.color.main_color));
				mOldPosition = newPosition;
				mFr.setBankid(newPosition == 0 ? -1 : Integer
						.parseInt(mSubJect.get(newPosition - 1).getBankid()));

			}
		}

	}

}
