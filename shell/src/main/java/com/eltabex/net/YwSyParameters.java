package com.eltabex.net;

import java.util.ArrayList;
import java.util.List;

/**
 * 有序的请求参数，同名参数后加的覆盖先加的
 */
public class YwSyParameters {

	/**
	 * Parallel lists: the key at index i pairs with the value at the same index.
	 */
	private List<String> mKeys = new ArrayList<String>();
	private List<String> mValues = new ArrayList<String>();

	public YwSyParameters() {
	}

	/**
	 * value可为null
	 */
	public void add(String key, String value) {
		// A repeated key keeps the position of its first add and only its value is replaced, so
		// order follows first insertion.
		int index = mKeys.indexOf(key);
		if (index >= 0) {
			mValues.set(index, value);
		} else {
			mKeys.add(key);
			mValues.add(value);
		}
	}

	/**
	 * 没有该参数时返回null
	 */
	public String getValue(String key) {
		int index = mKeys.indexOf(key);
		return index >= 0 ? mValues.get(index) : null;
	}

	public int size() {
		return mKeys.size();
	}

	public String getKey(int index) {
		return mKeys.get(index);
	}

	public String getValue(int index) {
		return mValues.get(index);
	}
}
