/*
 * Appends exception stack traces to a size-capped error file in a hidden folder on external
 * storage, and can read that file back or delete it.
 */
package com.eltabex.net;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.util.Date;

/**
 * error log
 */
public class SLog {

	/**
	 * Prefixes the file name with the package name; calls to e made before this write to the
	 * unprefixed name.
	 */
	public static void init(Context con) {
		if (con != null) {
			try {
				SAVE_FILE = con.getPackageName() + "." + SAVE_FILE_NAME;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void e(Exception e) {
		saveException(e);
	}

	public static String getSave() {
		String s = "";
		String path = SAVE_PATH + SAVE_FILE;
		RandomAccessFile rmf;
		try {
			rmf = new RandomAccessFile(path, "rw");
			// Reads the whole file into one string using the platform charset. Mode "rw" creates
			// an empty file when none exists, and any IOException yields an empty string.
			byte[] buf = new byte[(int) rmf.length()];
			rmf.read(buf);
			s = new String(buf);
			rmf.close();
		} catch (IOException ioe) {
		}
		return s;
	}

	public static void clearSave() {
		String path = SAVE_PATH + SAVE_FILE;
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	private static void saveException(Exception e) {
		FileWriter fw = null;
		PrintWriter pw = null;
		try {
			File file = new File(SAVE_PATH + SAVE_FILE);
			// Once the file passes 60 KB (61440 bytes), it is deleted and started over rather than
			// trimmed.
			if (file.exists() && file.length() > 60 * 1024) {
				file.delete();
			}
			if (!file.exists()) {
				file.createNewFile();
			}
			fw = new FileWriter(file, true);
			pw = new PrintWriter(fw);
			pw.println("===== " + new Date().toLocaleString() + " =====");
			e.printStackTrace(pw);
			pw.close();
			fw.close();
		} catch (Exception ex) {
			if (pw != null) {
				pw.close();
			}
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException ioe) {
				}
			}
		} finally
		{
			if (pw != null) {
				pw.close();
			}
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException ioe) {
				}
			}
		}
	}

	private static final String SAVE_FILE_NAME = "sdkerr";
	private static String SAVE_FILE = SAVE_FILE_NAME;
	private static final String SAVE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/.ywsy/sdklog/";

	static {
		// Runs at class load so the folder exists before any write; failures are only printed.
		try {
			File folder = new File(SAVE_PATH);
			if (!folder.exists()) {
				folder.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
