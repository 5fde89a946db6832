/*
 * Stand-in for the Tencent YSDK library, written for this project.
 * Recharge result handed to PayListener.OnPayNotify.
 */
package com.tencent.ysdk.module.pay;

public class PayRet {

    /** 0 = the call worked */
    public int ret;
    /** -1 unknown, 0 paid, 1 cancelled, 2 failed */
    public int payState;
    /** 4001 cancelled, 4002 bad parameters, 3100 login expired */
    public int flag;
}
