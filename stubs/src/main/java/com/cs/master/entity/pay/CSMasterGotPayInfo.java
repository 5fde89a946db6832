/*
 * Stand-in for the CSMaster aggregator host library, written for this project.
 * The order the host created for a payment.
 */
package com.cs.master.entity.pay;

public class CSMasterGotPayInfo {

    private final String orderId;

    public CSMasterGotPayInfo(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
