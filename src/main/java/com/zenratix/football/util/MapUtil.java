package com.zenratix.football.util;

import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request parameter maps.
 */
public class MapUtil {

	/** A new, empty, mutable map; sorted, since the request digest follows key order. */
	public static TreeMap<String, String> getMap(Context context) {
		// The context is not used.
		return new TreeMap<String, String>();
	}

	/** The keys of the map, sorted. */
	public static Object[] getKeyArray(Map<String, String> map) {
		Object[] keys = map.keySet().toArray();
		// Sorting needs comparable keys; String keys sort in natural order.
		Arrays.sort(keys);
		return keys;
	}

	/** A copy for POST params in which null values are sent as empty strings. */
	public static Map<String, String> checkMap(Map<String, String> map) {
		// The copy is a HashMap, so key order is not kept. The source map is left unchanged.
		Map<String, String> checked = new HashMap<String, String>();
		for (Map.Entry<String, String> e : map.entrySet()) {
			checked.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
		}
		return checked;
	}
}
