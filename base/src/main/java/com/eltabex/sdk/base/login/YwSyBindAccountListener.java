package com.eltabex.sdk.base.login;

/**
 * Told when the account-binding page is closed without binding, so the login can complete.
 */
public interface YwSyBindAccountListener {

    /**
     * Takes no arguments, so the listener learns only that the page closed unbound.
     */
    void onCancel();
}
