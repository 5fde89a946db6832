/*
 * Looks up localized strings in a shared, mutable static map, logging any key that is missing or
 * empty and falling back to the key itself.
 */
package com.eltabex.net;

import java.util.HashMap;
import java.util.Map;

public class SdkLanguageUtils{

    public static Map<String,String> langMap = new HashMap<String,String>();

    public static String getValue(String key) {
        String value = null;

        if(langMap != null){
            value = langMap.get(key);

            if("".equals(value) || value == null){
                YwSyLog.d("SdkLanguageUtils"+"\""+key+"\"");
            }

        }

        if("".equals(value) || value == null)
            value = key;

        return value;
    }
}
