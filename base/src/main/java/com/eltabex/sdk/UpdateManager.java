package com.eltabex.sdk;

/**
 * Version update check of the base; only held as a field by YwSyBase.
 */
public class UpdateManager {
}
