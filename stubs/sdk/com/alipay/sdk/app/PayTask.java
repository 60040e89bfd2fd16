// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask), a billing service that can't be had here:
// every payment ends as cancelled by the user (resultStatus 6001), so nothing is ever paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Alipay's result string: resultStatus={6001};memo={...};result={}. */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
