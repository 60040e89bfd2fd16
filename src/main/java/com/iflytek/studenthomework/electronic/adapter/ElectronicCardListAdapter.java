/*
 * Each row binds one ElectronicCardListModel: a title built from its ordinal, big title and
 * content, and a GridView whose nested SmallAdapter draws one cell per small question. The
 * recursive isAnswered check decides how each cell is coloured. A tap on any cell goes to the
 * ItemClickListener together with the row position and the cell position.
 */
package com.iflytek.studenthomework.electronic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.commonlibrary.electronic.common.ElectronicCardBaseShell;
import com.iflytek.commonlibrary.electronic.data.ElectronicData;
import com.iflytek.commonlibrary.electronic.model.ElectronicCardListModel;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionClozeModel;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionModel;
import com.iflytek.studenthomework.R;

import java.util.List;

/**
 * The answer card of an electronic homework: one row per big question with a grid of its small
 * questions, blue once answered. A tap on a cell reports its big and small index.
 */
public class ElectronicCardListAdapter extends BaseAdapter {

	public interface ItemClickListener {
		void onItemClick(int bigPosition, int smallPosition);
	}

	private Context mContext;
	private List<ElectronicCardListModel> mList;
	private ItemClickListener mListener;

	public ElectronicCardListAdapter(Context context, List<ElectronicCardListModel> list, ItemClickListener listener) {
		mContext = context;
		mList = list;
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ElectronicCardListModel getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated once and then reused; every field below is set again on each bind,
			// so a recycled row shows the new position's data.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.volume_card_list_item, parent, false);
		}
		ElectronicCardListModel model = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_big_question_title)).setText(
				ElectronicData.getBigSortStr(position + 1) + model.getBigTitle() + model.getBigContent());
		GridView grid = (GridView) convertView.findViewById(R.id.gv_answer_sheet);
		// A new SmallAdapter and click listener are set on every bind, so the grid always shows
		// and reports this row's position.
		grid.setAdapter(new SmallAdapter(model.getSmallList()));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int smallPosition, long id) {
				if (mListener != null) {
					mListener.onItemClick(position, smallPosition);
				}
			}
		});
		return convertView;
	}

	/**
	 * A cloze question counts as answered if it has attachments of its own or if any child
	 * question is answered, checked recursively; with no attachments and an empty child list it
	 * gives false.
	 */
	private static boolean isAnswered(ElectronicQuestionModel model) {
		if (model instanceof ElectronicQuestionClozeModel) {
			if (model.getStuAttachs().size() > 0) {
				return true;
			}
			for (ElectronicQuestionModel child : ((ElectronicQuestionClozeModel) model).getList()) {
				if (isAnswered(child)) {
					return true;
				}
			}
			return false;
		}
		// Any other question counts as answered if it has a non-empty answer that is not the
		// literal [] (an empty JSON array), an attachment, or a picture stored for its big
		// question id. For example, an answer of "[]" with no attachments or pictures stays gray.
		return (model.getStuAnswer() != null && model.getStuAnswer().length() > 0 && !"[]".equals(model.getStuAnswer()))
				|| model.getStuAttachs().size() > 0
				|| ElectronicCardBaseShell.getBigPics(model.getBigId()).size() > 0;
	}

	private class SmallAdapter extends BaseAdapter {
		private List<ElectronicQuestionModel> mSmall;

		SmallAdapter(List<ElectronicQuestionModel> small) {
			mSmall = small;
		}

		@Override
		public int getCount() {
			return mSmall.size();
		}

		@Override
		public ElectronicQuestionModel getItem(int position) {
			return mSmall.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.bank_card_grid_item, parent, false);
			}
			TextView text = (TextView) convertView.findViewById(R.id.text);
			ElectronicQuestionModel model = getItem(position);
			// The cell label is the question's sort number, not its position in the grid.
			text.setText(String.valueOf(model.getQueSort()));
			if (isAnswered(model)) {
				text.setBackgroundResource(R.drawable.bank_card_grid_item_blue);
				text.setTextColor(Color.WHITE);
			} else {
				text.setBackgroundResource(R.drawable.bank_card_grid_item_gray);
				text.setTextColor(Color.parseColor("#9f9f9f"));
			}
			return convertView;
		}
	}
}
