/*
 * Immutable carrier of one wrong-question id, set once by the constructor and only read
 * afterwards.
 */
package com.iflytek.studenthomework.errorbook.event;

/**
 *
 * 删除错题后事件
 */

public class DeleteErrorSuccessEvent {
    private String wrongQueId;   // 错题id

    public DeleteErrorSuccessEvent(String wrongQueId) {
        this.wrongQueId = wrongQueId;
    }

    public String getWrongQueId() {
        return wrongQueId;
    }
}
