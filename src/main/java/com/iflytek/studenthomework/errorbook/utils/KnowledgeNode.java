/*
 * Wraps one knowledge entity as a tree node that holds its parent, its child nodes, its depth
 * level, and its expand and selection flags, so that a nested tree can be shown as a flat list. A
 * null parent marks a root, and whether a node shows in the list depends on its parent's expand
 * flag.
 */
package com.iflytek.studenthomework.errorbook.utils;

import com.iflytek.studenthomework.errorbook.model.KnowledgeModel;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeNode {

    private KnowledgeModel.KnowledgeEntity data;
    private List<KnowledgeNode> children = new ArrayList<>();
    private int level;
    private boolean isExpand;
    private KnowledgeNode parent;
    private boolean isSelected;

    public KnowledgeNode(KnowledgeModel.KnowledgeEntity data, KnowledgeNode parent, int level) {
        this.data = data;
        this.parent = parent;
        this.level = level;
    }

    public KnowledgeModel.KnowledgeEntity getData() {
        return data;
    }

    public int getLevel() {
        return level;
    }

    public KnowledgeNode getParent() {
        return parent;
    }

    public void setParent(KnowledgeNode parent) {
        this.parent = parent;
    }

    public List<KnowledgeNode> getChildren() {
        return children;
    }

    public void setChildren(List<KnowledgeNode> children) {
        this.children = children;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    /**
     * Checks the wrapped entity's children rather than this node's children list, so a node counts
     * as a leaf when the entity's child list is null or empty.
     */
    public boolean isLeaf() {
        return data.getChildren() == null || data.getChildren().size() == 0;
    }

    public boolean isRoot() {
        return null == parent;
    }

    boolean isParentExpand() {
        return parent != null && parent.isExpand;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
