/*
 * Checks a content and signature pair against the public key embedded here, and keeps signature
 * strings in the app's private preferences file. check passes the work to Rsa.doCheck. save and
 * get use the same preferences file and the same "signature_" key prefix, so a value saved under
 * key k is read back by get with that same k.
 */
package com.eltabex.net;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 签名校验类
 */
public final class SignUtil {
	private final static String PREFER_KEY = "yw_signature";
	private final static String KEY_SIGNATURE = "signature_";

	private final static String pubKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDH5995UWPSG8GufhIruqJcVMqTmWsj9N+QtwIZOhK0rrnJS9yIMig5zgIt39bWeFiTCUeiu0d2MeKD8lmH5poLbg7SbyzBGMqREHjSgV0c9iC2MUeLsbw+bzQtk0cFlkWoq30Uf+rFaTA9OC9cfOz6A4jPFSCAxUikAdkJhnHAWQIDAQAB";

	public static boolean check(String content, String sign) {
		return Rsa.doCheck(content, sign, pubKey);
	}

	public static void save(Context context, String key, String value) {
		SharedPreferences pref = context.getSharedPreferences(PREFER_KEY,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(KEY_SIGNATURE + key, value);
		// commit writes to storage synchronously before returning.
		editor.commit();
	}

	public static String get(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences(PREFER_KEY,
				Context.MODE_PRIVATE);
		// Returns an empty string, not null, when nothing was saved under this key.
		return pref.getString(KEY_SIGNATURE + key, "");
	}
}
