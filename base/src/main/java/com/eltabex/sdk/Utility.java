package com.eltabex.sdk;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.eltabex.net.YwSyEngine;
import com.eltabex.net.YwSyException;
import com.eltabex.net.YwSyParameters;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers of the base: hashing, AES, device info, url encoding and a blocking HTTP call.
 */
public class Utility {
    /**
     * ECB uses no IV, so the same text and key always give the same output. Both directions must
     * use this exact mode string.
     */
    private static final String AES_MODE = "AES/ECB/PKCS5Padding";

    /**
     * Lower-case 32-character hex MD5 of the UTF-8 bytes.
     */
    public static String md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Masking gives 0..255, so %02x prints exactly two digits. For example, (byte) -1
                // becomes "ff", and 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // A null str also ends here, through the NullPointerException from getBytes.
            return "";
        }
    }

    public static int getTargetSdkVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    /**
     * True when runtime permissions apply: Android 6.0+ and target SDK 23+.
     */
    public static boolean dynamicPermissionsVersion(Context context) {
        return Build.VERSION.SDK_INT >= 23 && getTargetSdkVersion(context) >= 23;
    }

    public static boolean strIsNull(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean strIsNotNull(String str) {
        return !strIsNull(str);
    }

    /**
     * MAC address of wlan0 as "aa:bb:cc:dd:ee:ff", or "" when unavailable.
     */
    public static String getMac() {
        try {
            NetworkInterface ni = NetworkInterface.getByName("wlan0");
            // Either step can yield null, for instance on a device without a wlan0 interface.
            byte[] mac = ni == null ? null : ni.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Name of the SIM's mobile operator, or "" when unavailable.
     */
    public static String getMno(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm.getSimOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * "k1=v1&k2=v2" with UTF-8 url-encoding; a null value is sent as "".
     */
    public static String encodeUrl(YwSyParameters params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            // Pairs keep the index order of params. URLEncoder turns a space into "+", so "a b" is
            // sent as "a+b".
            for (int i = 0; i < params.size(); i++) {
                String value = params.getValue(i);
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(params.getKey(i), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
            }
        } catch (Exception e) {
            // The catch sits outside the loop, so an exception stops it and the pairs joined so
            // far are still returned.
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Deterministic AES (ECB, key = MD5 of the key string), single-line Base64. null in, null out.
     */
    public static String encryptAES(String plain, String key) {
        if (plain == null || key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(AES_MODE);
            cipher.init(Cipher.ENCRYPT_MODE, aesKey(key));
            // NO_WRAP leaves out line breaks; decryptAES decodes with the same flag.
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Inverse of encryptAES; null when the input is null or cannot be decrypted with this key.
     */
    public static String decryptAES(String cipherText, String key) {
        if (cipherText == null || key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(AES_MODE);
            cipher.init(Cipher.DECRYPT_MODE, aesKey(key));
            // A wrong key or damaged text normally fails the padding check and reaches the null
            // return below.
            return new String(cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static SecretKeySpec aesKey(String key) throws Exception {
        // MD5 always yields 16 bytes, so the cipher is AES-128 whatever the length of the key
        // string.
        return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
    }

    /**
     * Blocking HTTP request, to be called off the UI thread. GET appends the params to the url,
     * POST sends them form-encoded. Returns the body; a status of 400 or above throws. file is not
     * used (callers pass null).
     */
    public static String openUrl(Context context, String url, String method, YwSyParameters params, String file)
            throws YwSyException {
        HttpURLConnection conn = null;
        try {
            String query = encodeUrl(params);
            // Any method other than "POST", in any case and including null, is sent as GET.
            boolean isPost = "POST".equalsIgnoreCase(method);
            if (!isPost && query.length() > 0) {
                // Joins onto an existing query: "a?x=1" with "y=2" gives "a?x=1&y=2".
                url += (url.contains("?") ? "&" : "?") + query;
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Allows 15 seconds to connect and 15 seconds for each read.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (isPost) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream os = conn.getOutputStream();
                os.write(query.getBytes(StandardCharsets.UTF_8));
                os.close();
            }
            int code = conn.getResponseCode();
            if (code >= 400) {
                throw new YwSyException("HTTP " + code + " " + url, code);
            }
            return readString(conn.getInputStream());
        } catch (YwSyException e) {
            // Rethrown unchanged so the HTTP status stays in it; every other failure is wrapped
            // below.
            throw e;
        } catch (Exception e) {
            throw new YwSyException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Whether the class can be loaded by this loader, the thread's context loader or the app's
     * loader (the base itself runs in a separate dex loader).
     */
    public static boolean classExists(String className) {
        ClassLoader[] loaders = {Utility.class.getClassLoader(), Thread.currentThread().getContextClassLoader(),
                YwSyEngine.getContext() == null ? null : YwSyEngine.getContext().getClassLoader()};
        for (ClassLoader loader : loaders) {
            if (loader == null) {
                continue;
            }
            try {
                // Passing false skips the class's static initializers. A failure with any loader,
                // linkage errors included, moves on to the next loader.
                Class.forName(className, false, loader);
                return true;
            } catch (Throwable e) {
            }
        }
        return false;
    }

    /**
     * Reads the stream to its end as UTF-8 text and closes it.
     */
    static String readString(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = is.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        is.close();
        // Decoding once at the end keeps UTF-8 characters that straddle two 4096-byte reads
        // intact.
        return new String(bos.toByteArray(), StandardCharsets.UTF_8);
    }
}
