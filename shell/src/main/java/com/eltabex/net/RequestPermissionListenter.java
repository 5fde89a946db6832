/*
 * Callback pair reporting whether a requested permission was granted or denied.
 */
package com.eltabex.net;

public interface RequestPermissionListenter {

	public abstract void onGranted();

	public abstract void onDenied();

}
