/*
 * Links flat knowledge records into a tree by matching parent ids, then lists the nodes in
 * preorder, each parent before its subtree, expanding those above the default level.
 * filterVisibleNodes picks out the rows to show and keeps that order.
 */
package com.iflytek.studenthomework.treeview.utils;

import com.iflytek.studenthomework.treeview.bean.KnowledgeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 把平铺的知识点数据连成树，并按先序排出全部节点与可见节点
 */
public class TreeHelper {

    public static List<Node> getSortedNodes(List<KnowledgeBean> datas, int defaultExpandLevel) {
        List<Node> nodes = new ArrayList<>();
        if (datas != null) {
            for (KnowledgeBean bean : datas) {
                nodes.add(new Node(bean.get_id(), bean.getParentId(), bean.getBankId(), bean.getName(),
                        bean.getNodePath(), bean.getHasChild()));
            }
        }
        // Each node takes the first other node whose id equals its pId, and nodes with no match
        // stay roots. Linking finishes before any getLevel call below.
        for (Node node : nodes) {
            for (Node other : nodes) {
                if (other != node && other.getId() != null && other.getId().equals(node.getpId())) {
                    node.setParent(other);
                    other.getChildren().add(node);
                    break;
                }
            }
        }
        List<Node> sorted = new ArrayList<>();
        for (Node node : nodes) {
            if (node.isRoot()) {
                addNode(sorted, node, defaultExpandLevel);
            }
        }
        return sorted;
    }

    private static void addNode(List<Node> sorted, Node node, int defaultExpandLevel) {
        sorted.add(node);
        // Example: with defaultExpandLevel 1 only roots (level 0) are expanded, so roots and their
        // children are visible. With 0, only roots show.
        if (node.getLevel() < defaultExpandLevel) {
            node.setExpand(true);
        }
        for (Node child : node.getChildren()) {
            addNode(sorted, child, defaultExpandLevel);
        }
    }

    public static List<Node> filterVisibleNodes(List<Node> nodes) {
        List<Node> result = new ArrayList<>();
        for (Node node : nodes) {
            if (node.isVisible()) {
                result.add(node);
            }
        }
        return result;
    }
}
