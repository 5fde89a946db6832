/*
 * Stand-in for the WeChat open SDK (old package names), written for this project.
 * Receives what IWXAPI.handleIntent reads from a WeChat callback intent.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
