/*
 * Stand-in for Huawei HMS's AppInfo (com.huawei.hms.support.api.entity.auth), which isn't served.
 * The app only makes one per installed package and uses nothing of it, so it is an empty class.
 */
package com.huawei.hms.support.api.entity.auth;

public class AppInfo {
}
