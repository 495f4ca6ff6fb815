/*
 * Binds native methods from "support_hw", loaded at class initialization, and offers a JSON merge
 * helper.
 */
package com.games.gp.sdks;

import java.util.Iterator;

import org.json.JSONObject;

public class Support {

	public static native void printI(String tag, String val);

	public static native void printE(String tag, String val);

	public native String post2(String url, JSONObject obj);

	public native String post3(String url, String file, JSONObject obj);

	static {
		System.loadLibrary("support_hw");
	}

	/**
	 * Copies every suffix value into obj in its string form, overwriting keys with the same name;
	 * a null suffix does nothing, and a key that fails is printed and skipped.
	 */
	public static void concatJson(JSONObject obj, JSONObject suffix) {
		if (suffix == null) {
			return;
		}


		Iterator<String> suffixIterator = suffix.keys();
		while (suffixIterator.hasNext()) {
			try {
				String key = suffixIterator.next();
				String val = suffix.getString(key);
				obj.put(key, val);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
