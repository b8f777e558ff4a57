package com.renvenia.shitubang.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives each item view type a dense adapter view type: the first type seen gets 0, the next
 * new one 1, and so on; the same type always gets the same number.
 */
public class ItemTypeUtil {

	private final Map<Object, Integer> mTypes = new HashMap<>();

	public int getIntType(Object type) {
		Integer value = mTypes.get(type);
		if (value == null) {
			value = mTypes.size();
			mTypes.put(type, value);
		}
		return value;
	}
}
