/*
 * Stand-in for the CSMaster aggregator host library, written for this project.
 * The user the host confirmed after a channel login.
 */
package com.cs.master.entity.user;

public class CSMasterGotUserInfo {

    private final String userName;
    private final String registerTime;
    private final int payTimes;

    /**
     * @param registerTime register time in milliseconds, as a string
     * @param payTimes     number of orders made by this user
     */
    public CSMasterGotUserInfo(String userName, String registerTime, int payTimes) {
        this.userName = userName;
        this.registerTime = registerTime;
        this.payTimes = payTimes;
    }

    public String getUserName() {
        return userName;
    }

    public String getRegister_time() {
        return registerTime;
    }

    public int getPay_times() {
        return payTimes;
    }
}
