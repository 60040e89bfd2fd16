/*
 * Callbacks for actions on list items, each taking the position of the item acted on.
 */
package com.iflytek.studenthomework.interfaces;

public interface McvListInterfaces {
    void downLoadMcv(int position);

    void checkPayMcv(int position);

    void checkComment(int position);

    void checkTranspond(int position);
}
