/*
 * Plain holder of one purchase's details; the amount is a string that defaults to "0", in currency
 * "CNY".
 */
package com.eltabex.net;

/**
 * 交易信息类
 */
public class YwSyTradeInfo {
	public String money = "0";
	public String curtype = "CNY";
	public String serverId = "0";
	public String callbackInfo = "";
	public String roleId = "";
	public String roleName = "";
	public String productName = "";
	public String productDescription = "";
}
