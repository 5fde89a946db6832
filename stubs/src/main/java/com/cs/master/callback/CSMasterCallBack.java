/*
 * Stand-in for the CSMaster aggregator host library, written for this project.
 * Result callback the host hands to a channel plug-in (and back).
 */
package com.cs.master.callback;

import com.cs.master.entity.CSMasterErrorInfo;

/**
 * Receives the result of a host or channel call.
 */
public interface CSMasterCallBack<T> {

    void onSuccess(T result);

    void onFailed(CSMasterErrorInfo errorInfo);
}
