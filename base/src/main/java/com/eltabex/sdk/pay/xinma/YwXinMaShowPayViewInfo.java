package com.eltabex.sdk.pay.xinma;

/**
 * One product entry shown in the overseas pay view.
 */
public class YwXinMaShowPayViewInfo {
	public String id;
	public String imageName;
	public String label;
	public String priceShow;
	public String price;

	/**
	 * Fields are public and mutable; the constructor stores each argument as given, without any
	 * checks.
	 */
	public YwXinMaShowPayViewInfo(String id, String imageName, String label, String priceShow, String price) {
		this.id = id;
		this.imageName = imageName;
		this.label = label;
		this.priceShow = priceShow;
		this.price = price;
	}
}
