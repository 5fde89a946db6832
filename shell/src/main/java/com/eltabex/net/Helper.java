/*
 * Static helpers for plug-ins kept under getFilesDir(), with a few device lookups. Path helpers
 * build filesDir/name and filesDir/name/name.jar. unzip extracts an archive but refuses any entry
 * that would land outside the target directory, and md5sum hashes a file. loadProviderClazz ties
 * these together: when the jar is missing, it extracts the plug-in zip, copying it from assets
 * first if needed, into filesDir, then builds a DexClassLoader over the jar. That works only if
 * the zip holds name/name.jar. parseWebJSONS fetches the config and turns each enabled item into a
 * DatEntry.
 */
package com.eltabex.net;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import dalvik.system.DexClassLoader;

/**
 * 插件文件工具类。所有插件文件都在 getFilesDir() 下：
 * &lt;name&gt;.zip 为插件包，解压后为 &lt;name&gt;/&lt;name&gt;.jar
 */
public final class Helper {

	private Helper() {
	}

	/**
	 * filesDir 下的文件或目录路径
	 */
	public static String getDirFilePath(Context context, String name) {
		// For example, "assistant" gives ".../files/assistant".
		return context.getFilesDir().getAbsolutePath() + "/" + name;
	}

	public static File getFile(Context context, String name) {
		return new File(context.getFilesDir(), name);
	}

	/**
	 * 下载完成的插件包的最终位置，与 getFile 相同
	 */
	public static File getNewFilePath(Context context, String name) {
		return getFile(context, name);
	}

	/**
	 * 插件jar：filesDir/&lt;name&gt;/&lt;name&gt;.jar
	 */
	public static String getJarFile(Context context, String name) {
		// For example, "assistant" gives ".../files/assistant/assistant.jar", inside the directory
		// returned by getJarFilePath.
		return getJarFilePath(context, name) + "/" + name + ".jar";
	}

	/**
	 * 插件jar所在目录，也作为DexClassLoader的优化目录
	 */
	public static String getJarFilePath(Context context, String name) {
		return getDirFilePath(context, name);
	}

	/**
	 * 递归删除目录或文件，不存在时什么也不做
	 */
	public static void deleteFolder(File file) {
		// listFiles returns null for a plain file or a missing path, so the recursion stops there.
		// Delete results are ignored.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFolder(child);
			}
		}
		file.delete();
	}

	/**
	 * 解压到destDir，保留目录结构；出错或有条目指向destDir之外时返回false
	 */
	public static boolean unzip(File zip, String destDir) {
		ZipInputStream zis = null;
		try {
			File dest = new File(destDir);
			// Canonical paths resolve ".." and links. The trailing separator keeps a sibling such
			// as "files2" from passing a prefix check against "files".
			String destPath = dest.getCanonicalPath() + File.separator;
			zis = new ZipInputStream(new FileInputStream(zip));
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File out = new File(dest, entry.getName());
				// An entry such as "../x" resolves outside and fails the whole call. Files already
				// written stay in place.
				if (!out.getCanonicalPath().startsWith(destPath)) {
					YwSyLog.e("unzip: invalid entry " + entry.getName());
					return false;
				}
				if (entry.isDirectory()) {
					out.mkdirs();
				} else {
					// The parent is created here because a zip need not list its directories as
					// entries.
					out.getParentFile().mkdirs();
					copy(zis, new FileOutputStream(out));
				}
			}
			return true;
		} catch (Exception e) {
			SLog.e(e);
			return false;
		} finally {
			close(zis);
		}
	}

	/**
	 * 文件内容的MD5（小写十六进制），读取失败返回null
	 */
	public static String md5sum(String filePath) {
		InputStream in = null;
		try {
			in = new FileInputStream(filePath);
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] buf = new byte[8 * 1024];
			int n;
			// The loop stops at -1, the end of the stream; with a non-empty buffer, read never
			// returns 0.
			while ((n = in.read(buf)) > 0) {
				md.update(buf, 0, n);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest()) {
				// Each byte becomes two hex digits, so the 16-byte digest gives 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * 加载插件。jar不存在时先从filesDir中的zip（没有则从assets复制）解压。
	 * 即使没有jar也创建加载器，父加载器中可能已有该类；
	 * 设置了datPackageName时须能加载该类，否则返回null
	 */
	public static DexClassLoader loadProviderClazz(Context context, DatEntry entry) {
		try {
			String jar = entry.getDatDexLoaderFile();
			String optDir = entry.getDatDexLoaderPath();
			// Paths set on the entry take precedence; the defaults follow the filesDir/name
			// layout.
			if (jar == null) {
				jar = getJarFile(context, entry.getName());
			}
			if (optDir == null) {
				optDir = getJarFilePath(context, entry.getName());
			}
			File jarFile = new File(jar);
			String zipName = entry.getDatZipFileName();
			// The zip is extracted only when the jar is missing, so an existing jar is reused as
			// it is.
			if (!jarFile.exists() && zipName != null) {
				File zip = getFile(context, zipName);
				if (!zip.exists()) {
					copyFromAssets(context, zipName, zip);
				}
				if (zip.exists()) {
					// The result is ignored; whether the jar now exists is checked again below.
					unzip(zip, context.getFilesDir().getAbsolutePath());
				}
			}
			if (jarFile.exists()) {
				// Android 14起动态加载的文件必须只读
				jarFile.setReadOnly();
			}
			// The loader is built even when there is no jar.
			DexClassLoader loader = new DexClassLoader(jar, optDir, null,
					context.getClassLoader());
			if (entry.getDatPackageName() != null) {
				// A missing class throws, and the catch below turns that into null.
				loader.loadClass(entry.getDatPackageName());
			}
			return loader;
		} catch (Exception e) {
			e.printStackTrace();
			SLog.e(e);
			return null;
		}
	}

	private static void copyFromAssets(Context context, String name, File target) {
		InputStream in = null;
		try {
			in = context.getAssets().open(name);
			copy(in, new FileOutputStream(target));
		} catch (IOException e) {
			// A partly copied file is removed so that the exists() check in loadProviderClazz does
			// not extract a truncated zip.
			target.delete();
		} finally {
			close(in);
		}
	}

	/**
	 * GET插件配置，出错时返回空列表。应答为JSON数组，或 {"code":1,"data":[...]}。
	 * 每项的键：name，datDownLoadUrl，datZipFileName（缺省为 name+".zip"），
	 * datSign（zip的MD5），signature（datSign的RSA签名，base64），
	 * enable（"1"为启用，其余跳过），openLog（布尔）
	 */
	public static List<DatEntry> parseWebJSONS(Context context, String url) {
		List<DatEntry> list = new ArrayList<DatEntry>();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// nextValue gives a JSONArray or a JSONObject depending on the reply's first
			// character. Anything else leaves data null and the list empty.
			Object json = new JSONTokener(readString(conn.getInputStream())).nextValue();
			JSONArray data = null;
			if (json instanceof JSONArray) {
				data = (JSONArray) json;
			} else if (json instanceof JSONObject
					&& ((JSONObject) json).optInt("code") == Constant.CODE_SUCCESS) {
				data = ((JSONObject) json).optJSONArray("data");
			}
			for (int i = 0; data != null && i < data.length(); i++) {
				JSONObject item = data.optJSONObject(i);
				// Items that are not objects, and any whose enable is not "1", are skipped.
				if (item == null || !"1".equals(item.optString("enable"))) {
					continue;
				}
				DatEntry entry = new DatEntry();
				String name = item.optString("name", null);
				entry.setName(name);
				entry.setDatDownLoadUrl(item.optString("datDownLoadUrl", null));
				// Without a name this default becomes "null.zip".
				entry.setDatZipFileName(item.optString("datZipFileName", name + ".zip"));
				entry.setDatSign(item.optString("datSign", null));
				// Unlike the other fields, a missing signature becomes "" rather than null.
				entry.setSignature(item.optString("signature"));
				entry.setEnable("1");
				entry.setOpenLog(item.optBoolean("openLog"));
				list.add(entry);
			}
		} catch (Exception e) {
			e.printStackTrace();
			SLog.e(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// If an error occurs midway, the entries parsed before it are still returned.
		return list;
	}

	/**
	 * 设备MAC地址，取不到时返回""
	 */
	public static String getMac(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 网络类型名称："wifi"，"mobile"，无网络时为"none"
	 */
	public static String getNM(Context context) {
		return Utility.getNM(context);
	}

	/**
	 * 渠道号：assets/YwSyConfig.json的channelId，没有时为默认渠道号
	 */
	public static String getChannelId(Context context) {
		String channelId = YwSyConfig.getChannelId();
		// A null or empty channelId falls back to Constant.DEFAULT_CHANNEL_ID.
		return channelId != null && channelId.length() > 0 ? channelId
				: Constant.DEFAULT_CHANNEL_ID;
	}

	/**
	 * 读出全部内容（UTF-8）并关闭流
	 */
	static String readString(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			// The input stream is closed even when reading fails.
			return out.toString("UTF-8");
		} finally {
			close(in);
		}
	}

	/**
	 * 复制后关闭输出流，输入流由调用者关闭
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buf = new byte[8 * 1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			// The output is always closed, which is why unzip and copyFromAssets can pass a new
			// FileOutputStream without keeping it.
			out.close();
		}
	}

	/**
	 * Errors while closing are dropped, so cleanup in finally blocks cannot throw.
	 */
	private static void close(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
