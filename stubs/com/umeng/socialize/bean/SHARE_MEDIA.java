// Stand-in for the UMeng share SDK (not served): shares through an Android ACTION_SEND intent.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
