/*
 * Stand-in for the Tencent YSDK library, written for this project.
 * Login platforms of YSDKApi.login.
 */
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    QQ,
    WX
}
