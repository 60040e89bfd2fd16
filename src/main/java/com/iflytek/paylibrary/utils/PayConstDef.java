/*
 * Integer codes for the payment kinds, plus the app id string for WeChat payment.
 */
package com.iflytek.paylibrary.utils;

public class PayConstDef {
    public static final int PayAli = 1;
    public static final int PayAliCode = 2;
    public static final int PayWeiXin = 3;
    public static final int PayWeiXinCode = 4;

    public static final String WeiXinPayAppId = "YOUR_WEIXIN_APP_ID";
}
