package com.eltabex.sdk.base.util;

import java.math.BigDecimal;

/**
 * 数值工具
 */
public class CommonUtil {

    /** Exact decimal a - b; throws NumberFormatException for text that is no number. */
    public static double sub(String a, String b) {
        // Going through BigDecimal avoids binary rounding, so sub("0.3", "0.1") gives 0.2, not
        // 0.19999999999999998.
        return new BigDecimal(a).subtract(new BigDecimal(b)).doubleValue();
    }
}
