/*
 * Holds one knowledge-tree record as read-only fields. TreeHelper turns each record into a Node
 * and links it under the record whose _id equals its parentId.
 */
package com.iflytek.studenthomework.treeview.bean;

/**
 * 知识点树的一个节点的数据
 */
public class KnowledgeBean {
    private String _id;
    private String parentId;
    private String bankId;
    private String name;
    private String nodePath;
    /**
     * Set from the data. Node also reports a child whenever other nodes were linked under it, so
     * either source marks a node expandable.
     */
    private boolean hasChild;

    public KnowledgeBean(String _id, String parentId, String bankId, String name, String nodePath, boolean hasChild) {
        this._id = _id;
        this.parentId = parentId;
        this.bankId = bankId;
        this.name = name;
        this.nodePath = nodePath;
        this.hasChild = hasChild;
    }

    public String get_id() {
        return _id;
    }

    public String getParentId() {
        return parentId;
    }

    public String getBankId() {
        return bankId;
    }

    public String getName() {
        return name;
    }

    public String getNodePath() {
        return nodePath;
    }

    public boolean getHasChild() {
        return hasChild;
    }
}
