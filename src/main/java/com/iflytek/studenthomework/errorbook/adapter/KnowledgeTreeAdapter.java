/*
 * Flattens a tree of knowledge entities into a ListView. KnowledgeNodeUtils.parse builds every
 * node, filterVisibleNode picks the ones to show, and rows are drawn only for those, indented by
 * level. Tapping the icon of a non-leaf toggles its expansion and recomputes the visible list;
 * tapping a leaf icon or any row's text makes that node the only selected one and reports it to
 * the listener. Expansion and selection live on the node objects in mAllNodes, and setDatas
 * rebuilds both lists from the new entities.
 */
package com.iflytek.studenthomework.errorbook.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.iflytek.studenthomework.errorbook.model.KnowledgeModel;
import com.iflytek.studenthomework.errorbook.utils.KnowledgeNode;
import com.iflytek.studenthomework.errorbook.utils.KnowledgeNodeUtils;
import com.iflytek.studenthomework.errorbook.widget.KnowledgeItemWidget;

import java.util.List;

public class KnowledgeTreeAdapter extends BaseAdapter {

    /**
     * Optional; each call site checks it for null.
     */
    private OnTreeNodeClickListener onTreeNodeClickListener;
    /**
     * 树的数据
     */
    private List<KnowledgeModel.KnowledgeEntity> datas;

    /**
     * 显示的树节点
     */
    private List<KnowledgeNode> mVisibleNodes;

    /**
     * 所有的树节点
     */
    private List<KnowledgeNode> mAllNodes;

    /**
     * 点击事件接口
     */
    public interface OnTreeNodeClickListener {

        void onClick(KnowledgeNode node, int position);
    }

    /**
     * 点击事件接口方法
     */
    public void setOnTreeNodeClickListener(
            OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 树的构造方法
     */

    public KnowledgeTreeAdapter(Context context, List<KnowledgeModel.KnowledgeEntity> datas ) {
        mContext = context;
        this.datas = datas;

        // The visible list is derived from mAllNodes and must be recomputed after any expansion
        // change.
        mAllNodes = KnowledgeNodeUtils.parse(datas, 0);
        mVisibleNodes = KnowledgeNodeUtils.filterVisibleNode(mAllNodes);
    }

    public void setDatas(List<KnowledgeModel.KnowledgeEntity> datas) {
        this.datas = datas;
        mAllNodes = KnowledgeNodeUtils.parse(datas, 0);
        mVisibleNodes = KnowledgeNodeUtils.filterVisibleNode(mAllNodes);
        notifyDataSetChanged();
    }

    /**
     * 根据position展开或者关闭树
     *
     * @param position
     */
    private void expandOrCollapse(int position) {
        // Position indexes mVisibleNodes as it was when getView bound the row.
        KnowledgeNode n = mVisibleNodes.get(position);
        if (n != null) {
            //如果不是叶子结点
            if (!n.isLeaf()) {
                //标示点击状态，如果已经点开，便关闭；没有开则展开
                n.setExpand(!n.isExpand());

                //根据展开或者关闭状态刷新树
                mVisibleNodes = KnowledgeNodeUtils.filterVisibleNode(mAllNodes);
                notifyDataSetChanged();
            } else {//如果是叶子结点

                // Only one node stays selected, so every node is cleared, including nodes
                // hidden under a collapsed parent.
                for (KnowledgeNode visibleNode : mAllNodes) {
                    visibleNode.setSelected(false);
                }
                n.setSelected(true);
                notifyDataSetChanged();
                if (onTreeNodeClickListener != null) {
                    // The leaf branch leaves the visible list unchanged, so this is the same node
                    // as n.
                    onTreeNodeClickListener.onClick(mVisibleNodes.get(position),
                            position);
                }
            }
        }
    }

    @Override
    public int getCount() {
        // Counts only visible nodes, so collapsed children take no rows.
        return mVisibleNodes.size() ;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final KnowledgeNode node=mVisibleNodes.get(position);
        // convertView is ignored, so every call builds a new widget and new click listeners.
        KnowledgeItemWidget itemWidget=new KnowledgeItemWidget(mContext);
        itemWidget.setValue(node.isLeaf(),node.isExpand(),node.isSelected(),node.getData().getName());
        // Indents 30 pixels per level: a node at level 2 gets 60 pixels of left padding.
        itemWidget.setPadding(node.getLevel()*30,0,0,0);
        itemWidget.getIv_icon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandOrCollapse(position);
            }
        });
        // The text selects any node, leaf or not, and never toggles expansion.
        itemWidget.getTv_content().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              //清空选中状态
                for (KnowledgeNode visibleNode : mAllNodes) {
                    visibleNode.setSelected(false);
                }
                node.setSelected(true);
                notifyDataSetChanged();
                if (onTreeNodeClickListener != null) {
                    // Selection does not change visibility, so this position still points to the
                    // clicked node.
                    onTreeNodeClickListener.onClick(mVisibleNodes.get(position),position);
                }
            }
        });
        return itemWidget;
    }
}
