/*
 * Stand-in for the Tencent QQ connect library, written for this project.
 * Error type handed to IUiListener.onError.
 */
package com.tencent.tauth;

public class UiError {
}
