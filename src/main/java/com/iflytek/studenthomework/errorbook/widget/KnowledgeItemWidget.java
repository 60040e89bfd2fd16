/*
 * A row for the knowledge-point tree, inflated from knowledget_item_layout, with a node-state
 * icon, a text label and a selection mark. setValue sets all three from the node's leaf, expanded
 * and selected flags.
 */
package com.iflytek.studenthomework.errorbook.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.studenthomework.R;

/**
 * 知识点item控件
 */

public class KnowledgeItemWidget extends LinearLayout {

    private ImageView iv_icon;
    private TextView tv_content;
    private ImageView iv_select;

    public KnowledgeItemWidget(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.knowledget_item_layout,this);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_content = (TextView) findViewById(R.id.tv_content);
        iv_select = (ImageView) findViewById(R.id.iv_select);
    }

    public ImageView getIv_icon() {
        return iv_icon;
    }

    public TextView getTv_content() {
        return tv_content;
    }

    public ImageView getIv_select() {
        return iv_select;
    }

    /**
     * Leaf status takes precedence: a leaf always gets the node icon, whatever isExpand is.
     * Otherwise an expanded node shows knowlege_tree_close and a collapsed one shows
     * knowlege_tree_expand.
     */
    public void setValue(boolean isLeaf, boolean isExpand,boolean isSelected,String content){
        if(isLeaf){
            iv_icon.setImageResource(R.drawable.knowlege_tree_node);
        }else if(isExpand){
            iv_icon.setImageResource(R.drawable.knowlege_tree_close);
        }else{
            iv_icon.setImageResource(R.drawable.knowlege_tree_expand);
        }
        // INVISIBLE rather than GONE keeps the mark's space, so the row's layout does not shift
        // with selection. The label's selected state follows the same flag.
        iv_select.setVisibility(isSelected?VISIBLE:INVISIBLE);
        tv_content.setText(content);
        tv_content.setSelected(isSelected);
    }
}
