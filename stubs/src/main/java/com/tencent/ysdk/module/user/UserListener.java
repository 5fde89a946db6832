/*
 * Stand-in for the Tencent YSDK library, written for this project.
 * Listener registered with YSDKApi.setUserListener; receives login results.
 */
package com.tencent.ysdk.module.user;

public interface UserListener {

    void OnLoginNotify(UserLoginRet ret);

    void OnWakeupNotify(WakeupRet ret);

    void OnRelationNotify(UserRelationRet ret);
}
