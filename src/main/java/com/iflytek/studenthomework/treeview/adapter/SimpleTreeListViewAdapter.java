/*
 * Binds tree nodes to the rows of a ListView, building on TreeListViewAdapter, which supplies
 * mInflater, mVisibleNodes and mAllNodes. getConvertView fills a new or recycled knowledge_item
 * row from one Node. It sets text colour and the divider by root status, shows an icon only when
 * the node has children, and adds a check button whose clicks write back into the node.
 * addExtraNodes attaches new children under a visible node and inserts them into mAllNodes right
 * after it, then rebuilds the visible list and refreshes the view.
 */
package com.iflytek.studenthomework.treeview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.commonui.ImageButtonEx;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.treeview.bean.KnowledgeBean;
import com.iflytek.studenthomework.treeview.utils.Node;
import com.iflytek.studenthomework.treeview.utils.TreeHelper;
import com.iflytek.studenthomework.treeview.utils.adapter.TreeListViewAdapter;

import java.util.List;

public class SimpleTreeListViewAdapter extends TreeListViewAdapter
{

	public SimpleTreeListViewAdapter(ListView tree, Context context,List<KnowledgeBean> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException
	{
		// The exceptions declared here pass through from the base constructor.
		super(tree, context, datas, defaultExpandLevel);
	}
	
	@Override
	public View getConvertView(final Node node, final int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.knowledge_item, parent,false);
			viewHolder = new ViewHolder();
			viewHolder.mIcon = (ImageView) convertView.findViewById(R.id.id_item_icon);
			viewHolder.mText = (TextView) convertView.findViewById(R.id.id_item_text);
			viewHolder.line = convertView.findViewById(R.id.line);
			viewHolder.mChecked = (ImageButtonEx)convertView.findViewById(R.id.knowledge_check);
			convertView.setTag(viewHolder);
		}else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The listener is set on every bind because rows are recycled, and a reused button must
		// write to the node it now shows, not the one it was first created for.
		viewHolder.mChecked.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(((ImageButtonEx)arg0).getChecked())
				{
					node.setChecked(true);
				}else{
					node.setChecked(false);
				}
			}
		});
		
		if(node.isRoot())
		{
			viewHolder.line.setVisibility(View.VISIBLE);
			viewHolder.mText.setTextColor(Color.parseColor("#278092"));
			
		}else
		{

			viewHolder.line.setVisibility(View.GONE);
			viewHolder.mText.setTextColor(Color.parseColor("#6A6E6F"));
		}
		
		viewHolder.mIcon.setVisibility(View.VISIBLE);
		if (!node.getHasChild())
		{
			// INVISIBLE rather than GONE keeps the icon's space, so leaf text lines up with the
			// text of nodes that have icons.
			viewHolder.mIcon.setVisibility(View.INVISIBLE);
		}else
		{
			viewHolder.mIcon.setVisibility(View.VISIBLE);
			viewHolder.mIcon.setImageResource(node.getIcon());
		}
		
		//选中状态
		if(node.getChecked())
		{	
			// The button state is set from the node on every bind, since a recycled row otherwise
			// keeps the checked state of its previous node.
			viewHolder.mChecked.setCheck(true);
		}else{
			viewHolder.mChecked.setCheck(false);
		}

		viewHolder.mText.setText(node.getName());
		
		return convertView;
	}

	/**
     * 添加节点
     * 
     * @param position
     * @param beans
     */
    public void addExtraNodes(int position, List<KnowledgeBean> beans)
    {
        // position indexes the visible rows, while the insert goes into mAllNodes. A position
        // outside mVisibleNodes makes get throw IndexOutOfBoundsException.
        Node node = mVisibleNodes.get(position);
        int indexOf = mAllNodes.indexOf(node);
        for (KnowledgeBean bean : beans)
        {
        	Node n = new Node(bean.get_id(), bean.getParentId(), bean.getBankId(), bean.getName(), bean.getNodePath(), bean.getHasChild());
        	n.setParent(node);
        	node.getChildren().add(n);
            // Each insert goes right after the previous one, so beans A, B, C stay as A, B, C in
            // mAllNodes, matching the parent's children list.
            mAllNodes.add(++indexOf, n);
        }
        // The visible list is rebuilt because the new children are only in mAllNodes and the
        // node's child list. With empty beans nothing is added, but the rebuild and refresh still
        // run.
        mVisibleNodes=TreeHelper.filterVisibleNodes(mAllNodes);
        notifyDataSetChanged();
    }

	
	private class ViewHolder
	{
		ImageView mIcon;
		TextView mText;
        View line;
        ImageButtonEx mChecked;
	}
}
