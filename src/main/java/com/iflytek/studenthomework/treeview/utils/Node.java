/*
 * Keeps one tree node with its parent link and child list. Level, visibility and icon are derived
 * from these links and the expand flag rather than stored.
 */
package com.iflytek.studenthomework.treeview.utils;

import com.iflytek.studenthomework.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 树的一个节点：层级由父节点推出，展开状态决定子节点是否可见
 */
public class Node {
    private String id;
    private String pId;
    private String bankId;
    private String name;
    private String nodePath;
    private boolean hasChild;
    private boolean isExpand;
    private boolean checked;
    private Node parent;
    /**
     * Filled by TreeHelper while linking. getChildren returns this same list, so callers can
     * change it.
     */
    private List<Node> children = new ArrayList<>();

    public Node(String id, String pId, String bankId, String name, String nodePath, boolean hasChild) {
        this.id = id;
        this.pId = pId;
        this.bankId = bankId;
        this.name = name;
        this.nodePath = nodePath;
        this.hasChild = hasChild;
    }

    public String getId() {
        return id;
    }

    public String getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    /**
     * True from the data flag even when no children are loaded, or when children were linked.
     */
    public boolean getHasChild() {
        return hasChild || !children.isEmpty();
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * Collapsing a node collapses its whole subtree.
     */
    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
        if (!isExpand) {
            for (Node child : children) {
                // Collapses recursively, so reopening a node shows only its direct children until
                // they are expanded again.
                child.setExpand(false);
            }
        }
    }

    public int getLevel() {
        // Counts steps to the root: a root is 0, its child 1 and a grandchild 2.
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    /**
     * A node is visible when every ancestor is expanded.
     */
    public boolean isVisible() {
        // Checks each ancestor up to the root, so one collapsed ancestor hides the node.
        return parent == null || (parent.isExpand() && parent.isVisible());
    }

    public int getIcon() {
        return isExpand ? R.drawable.knowlege_tree_expand : R.drawable.knowlege_tree_close;
    }
}
