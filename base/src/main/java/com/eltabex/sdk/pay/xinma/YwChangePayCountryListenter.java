package com.eltabex.sdk.pay.xinma;

/**
 * Told when the user picks another pay country.
 */
public interface YwChangePayCountryListenter {
	/**
	 * countryname is the exact list entry picked, for example "Global" or "Thailand".
	 */
	void onChangeCountry(String countryname);
}
