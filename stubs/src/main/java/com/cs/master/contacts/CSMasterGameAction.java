/*
 * Stand-in for the CSMaster aggregator host library, written for this project.
 * Game actions the host reports to the channel through submitUserInfo.
 */
package com.cs.master.contacts;

public enum CSMasterGameAction {
    ENTER_SERVER,
    CREATE_ROLE
}
