/*
 * Stand-in for the Tencent YSDK library, written for this project.
 * Wake-up result type of UserListener.OnWakeupNotify (never sent by this stand-in).
 */
package com.tencent.ysdk.module.user;

public class WakeupRet {
}
