/*
 * Stand-in for the WeChat open SDK (old package names), written for this project.
 * Base of the requests sent through IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
