package com.eltabex.sdk;

import java.util.regex.Pattern;

public class Validate {
    /**
     * Requires exactly 11 digits with a leading 1; spaces, dashes or a country prefix fail.
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    /**
     * 11-digit mainland mobile number starting with 1; false for null.
     */
    public static boolean isMobilePhoneNumber(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
