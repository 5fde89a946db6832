/*
 * Records named groups of timestamps in memory and copies each step to a file for that key under
 * external storage. start creates or resets a group and deletes its old file. toc appends a step
 * holding the milliseconds since the previous step. getFormatStr renders a group with its total
 * and marks it as logged in mHasLogMap. Both maps are static and shared by all callers. init
 * should run first so that file names carry the package name; files written before init are named
 * by the bare key.
 */
package com.eltabex.net;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 计时工具类
 */
public class TimeLog {
	/**
	 * One step of a group: time is the wall-clock milliseconds when it was recorded, delta is the
	 * gap to the previous step (0 for the first step), and tag is its description.
	 */
	public static class TimeItem {
		long delta = 0;
		long time = 0;
		String tag = "";

		TimeItem() {
		}

		TimeItem(long time, String tag) {
			this.time = time;
			this.tag = tag;
		}
	}

	private final static String TAG = "time_line"; // log tag
	/**
	 * When false, start and toc return null and leave the maps and files untouched.
	 */
	private static boolean isRecord = true; // 是否启用计时功能
	/**
	 * Controls only saveStart and saveAppend; groups are still kept in memory when this is false.
	 */
	private static boolean isSaveToFile = true; // 是否保存结果到文件
	/**
	 * Also controls log(); getFormatStr still works when it is called directly.
	 */
	private static boolean isLog = false; // 是否保留结果log到输出
	private static Context mContext = null;

	/**
	 * Read once, when the class loads.
	 */
	private final static String SAVE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/.ywsy/sdklog/";

	// 计时日志
	private static HashMap<String, ArrayList<TimeItem>> mLogMap = null;

	// 保存的日志时候有输出过
	private static HashMap<String, Boolean> mHasLogMap = null;

	static {
		// The directory is created once, at class load. If that fails the error is printed, and
		// both maps are still created below.
		try {
			File saveDirPath = new File(SAVE_PATH);
			if (!saveDirPath.exists()) {
				saveDirPath.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mLogMap = new HashMap<String, ArrayList<TimeItem>>();
		mHasLogMap = new HashMap<String, Boolean>();
	}

	/**
	 * 初始化获取context
	 *
	 * @param context
	 */
	public static void init(Context context) {
		mContext = context;
	}

	/**
	 * 获取该key下的计时长度
	 *
	 * @param key
	 * @return
	 */
	public static int size(String key) {
		int ret = 0;
		try {
			// Returns 0 for a key that was never started.
			if (mLogMap.containsKey(key)) {
				ret = mLogMap.get(key).size();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 该key在之前是否输出过
	 *
	 * @param key
	 * @return
	 */
	public static boolean hasLog(String key) {
		boolean ret = false;
		try {
			// Stays false until getFormatStr has formatted the group; start sets it back to false.
			if (mHasLogMap.containsKey(key)) {
				ret = mHasLogMap.get(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 开始计时
	 *
	 * @param key
	 */
	public static ArrayList<TimeItem> start(String key) {
		return start(key, "start");
	}

	public static ArrayList<TimeItem> start(String key, String description) {
		ArrayList<TimeItem> ret = null;
		if (!isRecord) {
			return ret;
		}
		// A new list replaces any group with the same key, so restarting a key discards its
		// earlier steps.
		ret = new ArrayList<TimeItem>();
		try {
			mLogMap.put(key, ret);
			mHasLogMap.put(key, false);
			ret.add(new TimeItem(System.currentTimeMillis(), description));

			String startMsg = "[" + key + "]";
			// saveStart deletes the old file first, so the file holds only the current run.
			saveStart(key, startMsg);
			if (isLog) {
				YwSyLog.i(startMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 计时结束
	 *
	 * @param key
	 * @return
	 */
	public static ArrayList<TimeItem> toc(String key) {
		return toc(key, "");
	}

	public static ArrayList<TimeItem> toc(String key, String description) {
		ArrayList<TimeItem> ret = null;
		if (!isRecord) {
			return ret;
		}
		try {
			if (mLogMap.containsKey(key)) {
				ret = mLogMap.get(key);
			} else {
				// toc on an unknown key first starts the group with the tag "start", so this first
				// toc gets a delta of about 0.
				ret = TimeLog.start(key);
			}
			if (ret.size() == 0) {
				ret.add(new TimeItem(System.currentTimeMillis(), description));
			}
			TimeItem item = new TimeItem();
			item.time = System.currentTimeMillis();
			// Each delta is measured to the last item, not to the start. Example: start at 1000,
			// toc at 1250 gives 250, and a later toc at 1300 gives 50.
			if (ret.size() > 0) {
				item.delta = item.time
						- ret.get(ret.size() - 1).time;
			}
			item.tag = description;
			ret.add(item);

			// The delta is left-aligned in 7 columns; for example 250 with tag "x" becomes a new
			// line holding "250" followed by four spaces and "x".
			String itemMsg = String.format("\n%-7d%s", item.delta, item.tag);
			saveAppend(key, itemMsg);
			if (isLog) {
				YwSyLog.i(itemMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 这里是日志格式化输出
	 *
	 * @param key
	 */
	public static void log(String key) {
		if (isLog) {
			String logMsg = getFormatStr(key);
			YwSyLog.i(logMsg);
		}
	}

	/**
	 * 序列化到文件方法
	 *
	 * @param key
	 * @param logMsg
	 */
	private static void saveStart(String key, String logMsg) {
		if (isSaveToFile) {
			File saveFile = new File(getSaveFileName(key));
			if (saveFile.exists()) {
				saveFile.delete();
			}
			saveToFile(key, logMsg, false);
		}
	}

	private static void saveAppend(String key, String logMsg) {
		if (isSaveToFile) {
			saveToFile(key, logMsg, true);
		}
	}

	/**
	 * 获得保存的文件对应路径名称
	 *
	 * @param key
	 * @return
	 */
	private static String getSaveFileName(String key) {
		String ret = null;
		if (mContext != null) {
			// Gives the name "<package>.<key>" after init and the bare key before it; getAllSave
			// and clearAllSave match only the prefixed form.
			ret = SAVE_PATH + mContext.getPackageName() + "." + key;
		} else {
			ret = SAVE_PATH + key;
		}
		return ret;
	}

	/**
	 * 保存到文件逻辑代码部分
	 *
	 * @param key
	 * @param logMsg
	 * @param shouldAppend
	 */
	private static void saveToFile(String key, String logMsg,
			boolean shouldAppend) {
		String fileName = getSaveFileName(key);
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(fileName, "rw");
			if (shouldAppend) {
				// Seeking to the end makes this an append. Without it, "rw" writes from offset 0
				// over existing bytes, which is why saveStart deletes the file first.
				raf.seek(raf.length());
			}
			raf.write(logMsg.getBytes("utf-8"));
		} catch (IOException e) {
		} finally {
			try {
				if (raf != null) {
					raf.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 这是获得之前计时的信息
	 *
	 * @param key
	 * @return
	 */
	public static String getSave(String key) {
		String fileName = getSaveFileName(key);
		String result = "";
		try {
			// Opening in "rw" mode creates an empty file when none exists, so an unknown key
			// returns an empty string.
			RandomAccessFile raf = new RandomAccessFile(fileName, "rw");
			byte[] data = new byte[(int) raf.length()];
			raf.read(data);
			result = new String(data, "utf-8");
			raf.close();
		} catch (IOException e) {
		}
		return result;
	}

	/**
	 * 清除计时信息
	 *
	 * @param key
	 */
	public static void clearSave(String key) {
		String fileName = getSaveFileName(key);
		File file = new File(fileName);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 获得本包名下保存的全部计时信息（不含SLog的sdkerr文件）
	 *
	 * @param context
	 * @return
	 */
	public static String getAllSave(Context context) {
		StringBuilder builder = new StringBuilder();
		String prefix = context.getPackageName() + ".";
		File[] files = new File(SAVE_PATH).listFiles();
		if (files != null) {
			for (File file : files) {
				String name = file.getName();
				// Skips files of other packages and any file ending in ".sdkerr". Contents of the
				// matching files are joined with newlines, in the order listFiles returns them.
				if (!name.startsWith(prefix) || name.endsWith(".sdkerr")) {
					continue;
				}
				try {
					RandomAccessFile raf = new RandomAccessFile(file, "r");
					byte[] data = new byte[(int) raf.length()];
					raf.readFully(data);
					raf.close();
					if (builder.length() > 0) {
						builder.append("\n");
					}
					builder.append(new String(data, "utf-8"));
				} catch (IOException e) {
				}
			}
		}
		return builder.toString();
	}

	/**
	 * 清除本包名下保存的全部计时信息
	 *
	 * @param context
	 */
	public static void clearAllSave(Context context) {
		String prefix = context.getPackageName() + ".";
		File[] files = new File(SAVE_PATH).listFiles();
		if (files != null) {
			for (File file : files) {
				String name = file.getName();
				// Uses the same filter as getAllSave, so both methods act on the same set of
				// files.
				if (name.startsWith(prefix) && !name.endsWith(".sdkerr")) {
					file.delete();
				}
			}
		}
	}

	/**
	 * 这是格式化的输出计时tag与对应时间戳
	 *
	 * @param key
	 * @return
	 */
	public static String getFormatStr(String key) {
		try {
			ArrayList<TimeItem> ret = null;
			if (mLogMap.containsKey(key)) {
				ret = mLogMap.get(key);
			}
			StringBuilder builder = new StringBuilder(1024);
			builder.append("[" + key + "]");
			if (ret == null) {
				builder.append("\nno this group");
			} else {
				for (TimeItem item : ret) {
					builder.append(String.format("\n%-7d%s", item.delta, item.tag));
				}
				// The total is the last time minus the first, which equals the sum of all deltas:
				// items at 1000, 1250 and 1300 give 300.
				long delta = ret.get(ret.size() - 1).time
						- ret.get(0).time;
				builder.append("\n[" + delta + "] \t total");
				// Makes hasLog return true for this key until the next start.
				mHasLogMap.put(key, true);
			}
			return builder.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returned when formatting throws.
		return "error";
	}
}
