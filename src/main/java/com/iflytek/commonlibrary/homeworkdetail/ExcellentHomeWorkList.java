/*
 * Shows excellent homework as an expandable list. startActivity stores the details in the static
 * sDetails before launching, and every adapter callback and the child click handler read that
 * shared list. Each ExcellentItemDetails is a group and its writers are the children. All groups
 * start expanded, and tapping a writer passes the group and child positions, with the whole list,
 * to ExcellentListItemDetaiklWatch.
 */
package com.iflytek.commonlibrary.homeworkdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.models.ExcellentItemDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * The excellent works of a reading homework: each item (a word list or a passage) with the
 * classmates whose reading the teacher shared; a tap on a name opens that reading.
 */
public class ExcellentHomeWorkList extends FragmentBaseShellEx {
	/**
	 * The list is static so it reaches the new screen without going through the Intent; all
	 * instances share it, and each startActivity call replaces it.
	 */
	private static List<ExcellentItemDetails> sDetails = new ArrayList<ExcellentItemDetails>();

	public static void startActivity(Context context, List<ExcellentItemDetails> details, int voiceType) {
		// Null becomes an empty list, so getGroupCount and the expand loop never dereference null.
		sDetails = details == null ? new ArrayList<ExcellentItemDetails>() : details;
		Intent intent = new Intent(context, ExcellentHomeWorkList.class);
		intent.putExtra("voiceType", voiceType);
		context.startActivity(intent);
	}

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setTitle("优秀作业");
		ExpandableListView list = new ExpandableListView(this);
		setContentView(list);
		list.setAdapter(new BaseExpandableListAdapter() {
			@Override
			public int getGroupCount() {
				return sDetails.size();
			}

			@Override
			public int getChildrenCount(int groupPosition) {
				return sDetails.get(groupPosition).getWriters().size();
			}

			@Override
			public Object getGroup(int groupPosition) {
				return sDetails.get(groupPosition);
			}

			@Override
			public Object getChild(int groupPosition, int childPosition) {
				return sDetails.get(groupPosition).getWriters().get(childPosition);
			}

			@Override
			public long getGroupId(int groupPosition) {
				return groupPosition;
			}

			@Override
			public long getChildId(int groupPosition, int childPosition) {
				return childPosition;
			}

			@Override
			public boolean hasStableIds() {
				return false;
			}

			@Override
			public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
				String title = sDetails.get(groupPosition).getTitle();
				// The title "word" is shown as 单词跟读 and any other title is shown as given. Groups
				// are indented 64px and children 96px, so names sit under their item.
				return row(convertView, "word".equals(title) ? "单词跟读" : title, 64);
			}

			@Override
			public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
				return row(convertView, sDetails.get(groupPosition).getWriters().get(childPosition).getDisplayname(), 96);
			}

			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {
				return true;
			}
		});
		// Each group index from 0 to size-1 is expanded once at creation, so all writers are
		// visible without tapping.
		for (int i = 0; i < sDetails.size(); i++) {
			list.expandGroup(i);
		}
		list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// The positions index into the same shared list that is handed over, so they stay
				// valid only while sDetails is not replaced.
				ExcellentListItemDetaiklWatch.startActivity(ExcellentHomeWorkList.this, groupPosition, childPosition, sDetails);
				return true;
			}
		});
	}

	private TextView row(View convertView, String text, int left) {
		// Reuses the recycled row when it is a TextView and builds a new one otherwise; the
		// padding is in raw pixels, not dp.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(this);
		view.setPadding(left, 24, 24, 24);
		view.setText(text);
		return view;
	}
}
