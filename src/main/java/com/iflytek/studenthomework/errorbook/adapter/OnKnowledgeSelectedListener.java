/*
 * Callback that receives one chosen knowledge node; it extends Serializable, so an instance can
 * travel in Serializable extras.
 */
package com.iflytek.studenthomework.errorbook.adapter;

import com.iflytek.studenthomework.errorbook.utils.KnowledgeNode;

import java.io.Serializable;

/**
 * 单个知识点选中监听器/回调
 */
public interface OnKnowledgeSelectedListener extends Serializable {
    void onResult(KnowledgeNode knowledgeNode);
}
