// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk.modelbase.BaseReq; a vendor SDK on no registry used here): a request to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
