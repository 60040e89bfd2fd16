// Stand-in for the old Umeng social SDK (com.umeng.socialize.bean.SHARE_MEDIA; discontinued, on no registry): the share targets.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA { SINA, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE }
