/*
 * Backs a ListView with a knowledge tree. All nodes are built once in preorder, and the adapter
 * serves only the visible subset. Subclasses supply row views through getConvertView; this class
 * indents each row by its level and handles clicks that expand or collapse nodes.
 */
package com.iflytek.studenthomework.treeview.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.iflytek.studenthomework.treeview.bean.KnowledgeBean;
import com.iflytek.studenthomework.treeview.utils.Node;
import com.iflytek.studenthomework.treeview.utils.TreeHelper;

import java.util.List;

/**
 * 树形列表的基础适配器：点击有子节点的行展开或收起，行视图由子类绘制
 */
public abstract class TreeListViewAdapter extends BaseAdapter {
    protected LayoutInflater mInflater;
    protected List<Node> mAllNodes;
    protected List<Node> mVisibleNodes;

    public TreeListViewAdapter(ListView tree, Context context, List<KnowledgeBean> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        mInflater = LayoutInflater.from(context);
        mAllNodes = TreeHelper.getSortedNodes(datas, defaultExpandLevel);
        mVisibleNodes = TreeHelper.filterVisibleNodes(mAllNodes);
        // The adapter sets the tree's click listener itself, so click positions index straight
        // into mVisibleNodes.
        tree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Node node = mVisibleNodes.get(position);
                // Leaf rows do nothing. For other rows the flag flips and the visible list is
                // rebuilt from all nodes, so collapsed subtrees drop out.
                if (node.getHasChild()) {
                    node.setExpand(!node.isExpand());
                    mVisibleNodes = TreeHelper.filterVisibleNodes(mAllNodes);
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Must return a view, since getView sets its padding.
     */
    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        return mVisibleNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mVisibleNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Node node = mVisibleNodes.get(position);
        convertView = getConvertView(node, position, convertView, parent);
        // Sets the left padding to level times 30 pixels, replacing any left padding the row had:
        // a level-2 node gets 60.
        convertView.setPadding(node.getLevel() * 30, convertView.getPaddingTop(), convertView.getPaddingRight(),
                convertView.getPaddingBottom());
        return convertView;
    }
}
