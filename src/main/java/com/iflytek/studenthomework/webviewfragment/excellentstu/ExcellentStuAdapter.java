/*
 * An expandable-list adapter. Each group is an ExcellentStuVo, shown by its type text, and its
 * children are the ExcellentStu entries from getDats. Group and child rows are built through
 * holder classes that inflate their own layout and are kept in the row tag for recycling. Tapping
 * a child opens a screen chosen by its workType: "0" or "3" opens the detail activity, "1" fill-in
 * reading, "4" or "5" the answer card, and "6" or "7" the volume view. Any other code does
 * nothing. The volume branch casts the context to Activity.
 */
package com.iflytek.studenthomework.webviewfragment.excellentstu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.bank.BankCardPageWithAnswerShell;
import com.iflytek.commonlibrary.electronic.card.ElectronicCardWithAnswerPageShell;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkState;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.commonlibrary.volumedetaillook.activity.VolumeDetailLookActivity;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.studenthomework.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ExcellentStuAdapter extends BaseExpandableListAdapter {

	private ArrayList<ExcellentStuVo> mHomeworkInfos = new ArrayList<ExcellentStuVo>();
	private Context mContext;

	public ExcellentStuAdapter(ArrayList<ExcellentStuVo> infos, Context context) {
		this.mHomeworkInfos = infos;
		this.mContext = context;
	}

	@Override
	public int getGroupCount() {
		return mHomeworkInfos.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// getDats must not return null for any group, since both the counts and getChild index
		// into it.
		return mHomeworkInfos.get(groupPosition).getDats().size();
	}

	@Override
	public Object getGroup(int groupId) {
		return mHomeworkInfos.get(groupId);
	}

	@Override
	public Object getChild(int groupId, int childId) {
		return mHomeworkInfos.get(groupId).getDats().get(childId);
	}

	@Override
	public long getGroupId(int groupId) {
		// Ids are just positions, which matches hasStableIds returning false.
		return groupId;
	}

	@Override
	public long getChildId(int groupId, int childId) {
		return childId;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		ExcellentStuVo excellentStuVo = mHomeworkInfos.get(groupPosition);
		final List<ExcellentStu> dats = excellentStuVo.getDats();
		GroupViewHolder groupViewHolder;
		// A new holder inflates its own row view. A recycled row gets its holder back from the
		// tag, so views are looked up only once.
		if (convertView == null) {
			groupViewHolder = new GroupViewHolder();
			convertView = groupViewHolder.groupView;
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}
		// A group with no students hides its title, so an empty category takes up no visible text.
		if (dats.size() == 0) {
			groupViewHolder.tv_type.setVisibility(View.GONE);
		} else {
			groupViewHolder.tv_type.setVisibility(View.VISIBLE);
			groupViewHolder.tv_type.setText(excellentStuVo.getType());
		}
		return convertView;
	}

	class GroupViewHolder {
		/**
		 * Field initializers run in declaration order, so groupView is inflated before tv_type
		 * looks inside it.
		 */
		private final View groupView = View.inflate(mContext,
				R.layout.fragment_excellent_group, null);
		private final TextView tv_type = (TextView) groupView
				.findViewById(R.id.tv_type);
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		List<ExcellentStu> childStus = mHomeworkInfos.get(groupPosition)
				.getDats();
		final int size = childStus.size();
		// An out-of-range child position returns null instead of throwing.
		if (childPosition < 0 || childPosition > size - 1) {
			return null;
		}
		final ExcellentStu excellentStu = childStus.get(childPosition);

		ChilderViewHolder childViewHolder;
		if (convertView == null) {
			childViewHolder = new ChilderViewHolder();
			convertView = childViewHolder.childView;
			convertView.setTag(childViewHolder);
		} else {
			childViewHolder = (ChilderViewHolder) convertView.getTag();
		}
		// Only the last child hides its divider. For example, with 3 children, position 2 hides
		// it.
		if (childPosition == size - 1) {
			childViewHolder.view_line.setVisibility(View.GONE);
		} else {
			childViewHolder.view_line.setVisibility(View.VISIBLE);
		}
		ImageLoader.getInstance().displayImage(excellentStu.getHeadImage(),
				childViewHolder.iv_left);
		childViewHolder.tv_name.setText(excellentStu.getStuName());
		// A new listener is set on every bind and captures this position's student, so a recycled
		// row never opens the previous item.
		childViewHolder.re_excellent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each branch checks for an empty workType first, then the type codes in order:
				// "0"/"3", "1", "4"/"5", and finally isVolumeType.
				if (!StringUtils.isEmpty(excellentStu.getWorkType())
						&& (excellentStu.getWorkType().equals("0")
						|| excellentStu.getWorkType().equals("3"))) {
					Intent intent = new Intent(mContext,
							ExcellentStuHomeWorkDetailActivity.class);
					intent.putExtra("name", excellentStu.getStuName());
					intent.putExtra("shwid", excellentStu.getShwId());
					intent.putExtra("studentid", excellentStu.getStudentId());
					intent.putExtra("workType", excellentStu.getWorkType());
					intent.putExtra("voiceType", excellentStu.getVoiceType());
					intent.putExtra("type",
							mHomeworkInfos.get(groupPosition).getType());
					intent.putExtra("mainid",
							mHomeworkInfos.get(groupPosition).getTypeId());
					intent.putExtra("quesType", "0");
					// The whole group list is passed as a Serializable extra, so every element it
					// holds must also be serializable.
					intent.putExtra("list", mHomeworkInfos);
					mContext.startActivity(intent);

				} else if (!StringUtils.isEmpty(excellentStu.getWorkType())
						&& excellentStu.getWorkType().equals("1")) {
					// 智能填空阅读页面
					Intent intent = new Intent(mContext,
							BankCardPageWithAnswerShell.class);
					intent.putExtra("studentid", excellentStu.getStudentId());
					intent.putExtra("stuName", excellentStu.getStuName());
					intent.putExtra("shwid", excellentStu.getShwId());// 当前要跳转的作业的作业id
					intent.putExtra("workId",
							mHomeworkInfos.get(groupPosition).getWorkId());
					intent.putExtra("mainId",
							mHomeworkInfos.get(groupPosition).getTypeId());
					// The sub-item id is sent empty, so the page opens at the group level given by
					// mainId.
					intent.putExtra("subId", "");
					intent.putExtra("isSelf", false);// 是否是自己提交作业
					intent.putExtra("fromAnalysis", true);
					intent.putExtra("fromExcellent", true);// 是否来自优秀卷模块
					mContext.startActivity(intent);
				} else if (!StringUtils.isEmpty(excellentStu.getWorkType())
						&& (excellentStu.getWorkType().equals("4")
						|| excellentStu.getWorkType().equals("5"))) {
					// 答题卡
					Intent intent = new Intent(mContext,
							ElectronicCardWithAnswerPageShell.class);
					intent.putExtra("stuName", excellentStu.getStuName());
					intent.putExtra("shwid", excellentStu.getShwId());// 当前作业的作业id
					intent.putExtra("bqueid",
							mHomeworkInfos.get(groupPosition).getTypeId());// 大题id
					intent.putExtra("squeid", "");// 小题id
					intent.putExtra("fromAnalysis", true);
					intent.putExtra("fromExcellent", true);// 是否来自优秀卷模块
					mContext.startActivity(intent);
				}else if (!StringUtils.isEmpty(excellentStu.getWorkType()) 
						&&excellentStu.isVolumeType()) {
					//电子卷
					HomeworkState state = new HomeworkState();
					// The volume page is opened in student mode.
					state.isTeacher = false;
					// This cast throws ClassCastException unless the adapter was created with an
					// Activity context.
					VolumeDetailLookActivity.start(
							(Activity) mContext,
							excellentStu.getStuName(),
							groupPosition,
							state,
							excellentStu.getShwId(),
							mHomeworkInfos.get(groupPosition).getTypeId(),
							false);
				}
			}
		});
		return convertView;
	}

	class ChilderViewHolder {
		private final View childView = View.inflate(mContext,
				R.layout.fragment_excellent_child, null);
		/**
		 * The avatar goes into a CircleProgressBar, which ImageLoader.displayImage fills as an
		 * image view.
		 */
		private final CircleProgressBar iv_left = (CircleProgressBar) childView
				.findViewById(R.id.iv_left);
		private final TextView tv_name = (TextView) childView
				.findViewById(R.id.tv_name);
		private final RelativeLayout re_excellent = (RelativeLayout) childView
				.findViewById(R.id.re_excellent);
		/**
		 * Divider between children, hidden on the last child in getChildView.
		 */
		private final View view_line = childView
				.findViewById(R.id.excellent_line);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children report as selectable, but taps are handled by the listener on re_excellent.
		return true;
	}
}
