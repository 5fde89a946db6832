/*
 * Stand-in for the Tencent YSDK library, written for this project.
 * Relation result type of UserListener.OnRelationNotify (never sent by this stand-in).
 */
package com.tencent.ysdk.module.user;

public class UserRelationRet {
}
