/*
 * Holds two maps that keep insertion order, one for string values and one for arbitrary objects,
 * filled with add and addObj and read back by key. parse builds a new instance from the top-level
 * members of a JSON object string. clone and the copy constructor copy both maps with putAll, so
 * the values themselves are shared. toString prints the public fields of a subclass and then both
 * maps.
 */
package com.eltabex.net;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 海外参数
 */
public class YwHaiWaiParams implements Serializable {

	private static final long serialVersionUID = -8250064034030716366L;

	/**
	 * Insertion order carries through to keys(), objKeys() and toString.
	 */
	private Map<String, String> mStrParams = new LinkedHashMap<String, String>();
	private Map<String, Object> mObjParams = new LinkedHashMap<String, Object>();

	public YwHaiWaiParams() {
	}

	public YwHaiWaiParams(YwHaiWaiParams params) {
		mStrParams.putAll(params.mStrParams);
		mObjParams.putAll(params.mObjParams);
	}

	/***
	 * 字符串转参数
	 * @param result
	 * @return
	 */
	public YwHaiWaiParams parse(String result) {
		// parse ignores this instance's contents and returns a new object. On malformed JSON the
		// error is printed and an empty instance is returned.
		YwHaiWaiParams params = new YwHaiWaiParams();
		try {
			JSONObject baseObj = new JSONObject(result);
			Iterator<String> keys = baseObj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				String value = baseObj.getString(key);
				params.add(key, value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	public void clear() {
		mStrParams.clear();
		mObjParams.clear();
	}

	public void add(String key, String value) {
		mStrParams.put(key, value);
	}

	public void addObj(String key, Object value) {
		mObjParams.put(key, value);
	}

	public String get(String key) {
		return mStrParams.get(key);
	}

	public Object getObj(String key) {
		return mObjParams.get(key);
	}

	public List<String> keys() {
		// Returns a new list, so changing it leaves the map unchanged.
		List<String> ret = new ArrayList<String>();
		ret.addAll(mStrParams.keySet());
		return ret;
	}

	public List<String> objKeys() {
		List<String> ret = new ArrayList<String>();
		ret.addAll(mObjParams.keySet());
		return ret;
	}

	@Override
	public YwHaiWaiParams clone() {
		YwHaiWaiParams ret = new YwHaiWaiParams();
		// Built with the base constructor, so calling clone on a subclass returns a plain
		// YwHaiWaiParams that holds only the map entries.
		ret.cloneMapFrom(this);
		return ret;
	}

	protected void cloneMapFrom(YwHaiWaiParams other) {
		this.mStrParams.putAll(other.mStrParams);
		this.mObjParams.putAll(other.mObjParams);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(1024);
		builder.append("=== ");
		builder.append(this.getClass().getSimpleName());
		builder.append(" ===");

		// Public fields are listed only for subclasses.
		if (this.getClass() != YwHaiWaiParams.class) {
			builder.append("\n");
			builder.append(fieldToStr());
		}

		if (mStrParams.size() > 0) {
			builder.append("\n");
			builder.append(mapToStr(mStrParams));
		}

		if (mObjParams.size() > 0) {
			builder.append("\n");
			builder.append(mapToStr(mObjParams));
		}
		return builder.toString();
	}

	private String fieldToStr() {
		StringBuilder ret = new StringBuilder(1024);
		// getFields includes inherited public fields. A field whose read throws is skipped,
		// because its value stays null.
		Field[] fields = getClass().getFields();
		if (fields != null) {
			for (Field field : fields) {
				String value = null;
				try {
					value = field.get(this) + "";
				} catch (Exception e) {
				}
				if (value != null) {
					ret.append(field.getName());
					ret.append(" = ");
					ret.append(value);
					ret.append("\n");
				}
			}
		}
		return ret.toString();
	}

	private String mapToStr(Map<String, ?> src) {
		String ret = null;
		if (src == null) {
			ret = "null";
		} else if (src.size() == 0) {
			ret = "[]";
		} else {
			StringBuilder builder = new StringBuilder(1024);
			Set<String> keys = src.keySet();
			for (String key : keys) {
				builder.append(key);
				builder.append(" = ");
				// Concatenating with "" prints a null value as "null".
				builder.append(src.get(key) + "");
				builder.append("\n");
			}
			ret = builder.toString();
		}
		return ret;
	}
}
