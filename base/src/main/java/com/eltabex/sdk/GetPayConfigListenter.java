package com.eltabex.sdk;

/**
 * Told when the pay configuration has been loaded.
 */
public interface GetPayConfigListenter {
    /**
     * Takes no arguments, so the listener receives no configuration data through it.
     */
    void getSuccess();
}
