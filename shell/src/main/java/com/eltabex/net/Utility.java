package com.eltabex.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 工具类
 */
public class Utility {

	/**
	 * 按字面分隔符拆分字符串（不是正则），保留空段
	 */
	public static String[] explode(String delim, String s) {
		// Pattern.quote makes "." match a literal dot. A limit of -1 keeps trailing empty pieces,
		// so "1.2." gives ["1", "2", ""].
		return s.split(Pattern.quote(delim), -1);
	}

	/**
	 * 读取assets下的文本文件（UTF-8），找不到时返回null
	 */
	public static String loadFileFromAssets(String fileName) {
		InputStream in = null;
		Context context = YwSyEngine.getContext();
		if (context != null) {
			try {
				in = context.getAssets().open(fileName);
			} catch (IOException e) {
			}
		}
		// Falls back to the copy under "assets/" on the classpath when there is no context yet or
		// opening the asset failed.
		if (in == null) {
			in = Utility.class.getClassLoader().getResourceAsStream("assets/" + fileName);
		}
		try {
			return in == null ? null : Helper.readString(in);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 网络类型名称："wifi"，"mobile"等，无网络时为"none"
	 */
	public static String getNM(Context context) {
		try {
			NetworkInfo info = getActiveNetwork(context);
			if (info != null && info.isConnected()) {
				// Wi-Fi is matched by its constant. Other types use the system type name
				// lower-cased with Locale.US, or "mobile" when there is no name.
				if (info.getType() == ConnectivityManager.TYPE_WIFI) {
					return "wifi";
				}
				String type = info.getTypeName();
				return type == null ? "mobile" : type.toLowerCase(Locale.US);
			}
		} catch (Exception e) {
		}
		return "none";
	}

	/**
	 * 运营商名称，取不到时返回""
	 */
	public static String getMno(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String mno = tm.getNetworkOperatorName();
			return mno == null ? "" : mno;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 是否已连接网络
	 */
	public static boolean checkNet(Context context) {
		try {
			NetworkInfo info = getActiveNetwork(context);
			return info != null && info.isConnected();
		} catch (Exception e) {
			return false;
		}
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}
}
