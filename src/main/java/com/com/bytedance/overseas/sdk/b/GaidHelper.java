/*
 * Holds a lazily created singleton that caches the advertising ID in memory; getGaid returns it
 * only while n.d().z("gaid") is true, and reads the "gaid" entry from c_2 the first time it is
 * needed.
 */
package com.com.bytedance.overseas.sdk.b;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.c_2;
import com.bytedance.sdk.openadsdk.core.n;

/**
 * @Description: Google Advertising ID 广告标识符，缓存并持久化到SDK的存储中
 */
public class GaidHelper {
	private static volatile GaidHelper instance = null;

	private GaidHelper() {}

	private String gaid = "";

	public static GaidHelper getInstance() {
		if (instance == null) {
			synchronized (GaidHelper.class) {
				if (instance == null) {
					instance = new GaidHelper();
				}
			}
		}
		return instance;
	}

	public String getGaid() {
		boolean gaidEnabled = n.d().z("gaid");
		if (gaidEnabled) {
			if (!TextUtils.isEmpty(gaid)) {
				return gaid;
			}
			// Assigns the cache as it returns; an empty stored value leaves the cache empty, so
			// the next call reads it again.
			return gaid = c_2.a(n.a()).b("gaid", "");
		}
		return "";
	}

	public static void saveGaid(String gaid) {
		if (!TextUtils.isEmpty(gaid)) {
			c_2.a(n.a()).a("gaid", gaid);
		}
	}

	public void setGaid(String gaid) {
           this.gaid = gaid;
	}
}
