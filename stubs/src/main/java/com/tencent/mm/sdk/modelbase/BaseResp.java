/*
 * Stand-in for the WeChat open SDK (old package names), written for this project.
 * Base of the responses handed to IWXAPIEventHandler.onResp.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    /**
     * Result codes of errCode.
     */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;

    /**
     * 1 = auth, 5 = pay.
     */
    public abstract int getType();
}
