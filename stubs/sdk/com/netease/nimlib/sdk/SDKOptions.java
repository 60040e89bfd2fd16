// Stand-in for the NetEase Yunxin IM SDK (com.netease.nimlib.sdk.SDKOptions): the SDK's settings (none are read).
package com.netease.nimlib.sdk;

public class SDKOptions {
}
