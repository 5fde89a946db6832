/*
 * Stand-in for the CSMaster aggregator host library, written for this project.
 * Error code and message handed to CSMasterCallBack.onFailed.
 */
package com.cs.master.entity;

public class CSMasterErrorInfo {

    private final int code;
    private final String message;

    public CSMasterErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
