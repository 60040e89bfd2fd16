/*
 * Turns a nested list of knowledge entities into a flat, depth-first list of nodes, adding each
 * node before its children. It then filters that list down to the nodes that should be shown.
 */
package com.iflytek.studenthomework.errorbook.utils;

import com.iflytek.studenthomework.errorbook.model.KnowledgeModel;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeNodeUtils {

    public static List<KnowledgeNode> parse(List<KnowledgeModel.KnowledgeEntity> data, int defaultExpandLevel) {
        List<KnowledgeNode> result = new ArrayList<>();
        for (KnowledgeModel.KnowledgeEntity item : data) {
            addNode(result, item, null, defaultExpandLevel, 1);
        }
        return result;
    }

    private static KnowledgeNode addNode(List<KnowledgeNode> nodes, KnowledgeModel.KnowledgeEntity data
            , KnowledgeNode parentNode, int defaultExpandLevel, int currentLevel) {
        KnowledgeNode node = new KnowledgeNode(data, parentNode, currentLevel);
        // Roots start at level 1. With defaultExpandLevel 1 the roots are expanded and level-2
        // nodes are not, and with 0 no node is expanded.
        if (defaultExpandLevel >= currentLevel) {
            node.setExpand(true);
        }
        nodes.add(node);

        if (!node.isLeaf()) {
            for (KnowledgeModel.KnowledgeEntity item : data.getChildren()) {
                node.getChildren().add(addNode(nodes, item, node, defaultExpandLevel, currentLevel + 1));
            }
        }
        return node;
    }

    /**
     * 过滤出所有的可见的节点
     */
    public static List<KnowledgeNode> filterVisibleNode(List<KnowledgeNode> nodes) {
        List<KnowledgeNode> visibleNodes = new ArrayList<>();

        for (KnowledgeNode node : nodes) {
            // Only the direct parent's expand flag is checked. For example, with
            // defaultExpandLevel 1, the roots and the level-2 nodes pass the filter.
            if (node.isRoot() || node.isParentExpand()) {
                visibleNodes.add(node);
            }
        }
        return visibleNodes;
    }

}
