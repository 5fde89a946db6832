/*
 * Stand-in for the Tencent YSDK library, written for this project.
 * Receives the result of YSDKApi.recharge.
 */
package com.tencent.ysdk.module.pay;

public interface PayListener {

    void OnPayNotify(PayRet ret);
}
