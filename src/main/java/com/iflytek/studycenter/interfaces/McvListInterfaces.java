/*
 * Callbacks that a lesson list uses to report row actions (comments, payment check, download),
 * each identified by the item's position.
 */
package com.iflytek.studycenter.interfaces;

public interface McvListInterfaces {
    /**
     * 查看评论
     */
    void checkComment(int position);


    /**
     * 查看支付结果
     */
    void checkPayMcv(int position);


    /**
     * 下载
     */
    void downLoadMcv(int position);
}
