package com.eltabex.sdk;

import android.content.Context;

import com.eltabex.net.SdkLanguageUtils;
import com.eltabex.net.YwSyLog;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Iterator;

/**
 * UI strings of the base. Keys are the Chinese source strings; getValue (inherited) returns the
 * translation or the key itself.
 */
public class BaseLanguageUtils extends SdkLanguageUtils {

    /**
     * Fills langMap for the language chosen in the "language" preferences ("5" th, "6" en; anything
     * else keeps Chinese). The file is read from files/base/res/ first, then from assets; it is a
     * JSON object keyed by language code whose values map source strings to translations.
     */
    public static void loadLanguage(Context context, String fileName) {
        try {
            // Cleared first, so a return below or any failure leaves no translations and getValue
            // falls back to the Chinese keys.
            langMap.clear();
            String type = context.getSharedPreferences("language", Context.MODE_PRIVATE).getString("language", "");
            String code = "5".equals(type) ? "th" : "6".equals(type) ? "en" : null;
            if (code == null) {
                return;
            }
            File file = new File(context.getFilesDir(), "base/res/" + fileName);
            // A copy under files/base/res/ takes precedence over the bundled asset; readString
            // closes the stream.
            InputStream is = file.exists() ? new FileInputStream(file) : context.getAssets().open(fileName);
            JSONObject texts = new JSONObject(Utility.readString(is)).optJSONObject(code);
            if (texts == null) {
                return;
            }
            Iterator<String> keys = texts.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Values that are not strings are stored as their text form.
                langMap.put(key, texts.optString(key));
            }
        } catch (Exception e) {
            YwSyLog.e("loadLanguage " + fileName + ": " + e);
        }
    }
}
