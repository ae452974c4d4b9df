/*
 * Stand-in for the Umeng share SDK's SHARE_MEDIA (com.umeng.socialize.bean), which isn't served.
 * The platforms the app names, each with the package of the platform's app that shares or signs
 * in for it (WeChat, QQ, Weibo).
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    QQ("com.tencent.mobileqq"),
    QZONE("com.tencent.mobileqq"),
    SINA("com.sina.weibo");

    private final String appPackage;

    SHARE_MEDIA(String appPackage) {
        this.appPackage = appPackage;
    }

    /** The package name of the app that serves this platform. */
    public String getAppPackage() {
        return appPackage;
    }

    /** The platform as a readable text: its name and the app that serves it. */
    public String toSnsPlatform() {
        return name() + "(" + appPackage + ")";
    }
}
