/*
 * Stand-in for the Tencent QQ connect library, written for this project.
 * Receives the result of a QQ authorisation.
 */
package com.tencent.tauth;

public interface IUiListener {

    /**
     * @param response JSON with openid and access_token
     */
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
