package com.iflytek.commonlibrary.homeworkknowledge.knowledgemodel;

import java.util.ArrayList;
import java.util.List;

/**
 * 教材章节树的一个节点（章、节、课时），根节点没有父节点
 */
public class KnowledgeChapterNode {
    private final Chapter data;
    private final KnowledgeChapterNode parent;
    private final int level;

    public KnowledgeChapterNode(Chapter data, KnowledgeChapterNode parent) {
        this.data = data;
        this.parent = parent;
        this.level = parent == null ? 0 : parent.level + 1;
    }

    public Chapter getData() {
        return data;
    }

    public KnowledgeChapterNode getParent() {
        return parent;
    }

    public int getLevel() {
        return level;
    }

    /**
     * The tree in display order: each node followed by its children.
     */
    public static List<KnowledgeChapterNode> flatten(List<Chapter> roots) {
        List<KnowledgeChapterNode> out = new ArrayList<>();
        add(out, roots, null);
        return out;
    }

    private static void add(List<KnowledgeChapterNode> out, List<Chapter> chapters, KnowledgeChapterNode parent) {
        if (chapters == null) {
            return;
        }
        for (Chapter chapter : chapters) {
            KnowledgeChapterNode node = new KnowledgeChapterNode(chapter, parent);
            out.add(node);
            add(out, chapter.children, node);
        }
    }

    /**
     * 章节数据：code、name 与下级章节
     */
    public static class Chapter {
        private String code;
        private String name;
        private List<Chapter> children;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
