package com.eltabex.sdk.base.ui;

/**
 * Something that can cover its screen with a loading spinner while a request runs.
 */
public interface LoadingProvider {

	/** Shows the spinner with msg under it; a second call only replaces the text. */
	void showLoading(String msg);

	void hideLoading();

	/**
	 * Reports whether the spinner from showLoading is currently on screen.
	 */
	boolean isShowingLoading();
}
