/*
 * Lesson payment entry points: start a payment that reports back through a callback, and query a
 * result by tid.
 */
package com.iflytek.studycenter.interfaces;

public interface McvPayInterface {
    /**
     * 发起支付
     */
    void mcvPayAction(String lessionId,String lessionDynamicId,String money,McvPayResultCallBack mcvPayResultCallBack);


    /**
     *  获取支付结果
     */
    void mcvGetPayRes(String tid);


}
