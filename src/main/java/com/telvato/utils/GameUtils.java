/*
 * Static helpers: loading channel.properties from the APK assets, a process-wide click throttle,
 * and parsing a query-style string into a map.
 */
package com.telvato.utils;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class GameUtils {

	private static final String TAG = "GameUtils";
	private static final long DOUBLE_CLICK_TIME = 1000;
	/**
	 * Shared by every caller in the process; it starts at 0, so the first call always passes.
	 */
	private static long lastClickTime = 0;

	/**
	 * 读取 assets 中的 channel.properties，文件不存在时返回 null
	 */
	public static Properties loadProperties(Context context) {
		try (InputStream in = context.getAssets().open("channel.properties")) {
			Properties prop = new Properties();
			// Read as UTF-8 rather than through Properties.load(InputStream), which assumes
			// ISO-8859-1, so non-Latin values survive.
			prop.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			return prop;
		} catch (IOException e) {
			Log.e(TAG, "channel.properties: " + e);
			return null;
		}
	}

	/**
	 * 距上一次点击不到 DOUBLE_CLICK_TIME 毫秒时返回 true
	 */
	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		// A rejected click leaves lastClickTime alone, so fast clicks count from the last accepted
		// one: accepted at 0 ms, rejected at 900 ms, accepted at 1000 ms.
		if (time - lastClickTime < DOUBLE_CLICK_TIME) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * "k=v&k2=v2" 解析为参数表
	 */
	public static Map<String, String> getURLParams(String params) {
		Map<String, String> map = new HashMap<>();
		if (isEmpty(params)) {
			return map;
		}
		for (String param : params.split("&")) {
			// The limit of 2 keeps any later '=' in the value: "a=b=c" gives a → "b=c" and "flag"
			// gives flag → "". A repeated key keeps its last value, and nothing is URL-decoded.
			String[] kv = param.split("=", 2);
			map.put(kv[0], kv.length > 1 ? kv[1] : "");
		}
		return map;
	}
}
