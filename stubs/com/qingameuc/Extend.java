// Stand-in for the channel SDK (a sign-in and billing service that no registry serves): not the real SDK.
package com.qingameuc;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

// Answers from values a test may set; none set: channel type 0, no extras, no functions.
public class Extend {
	private static final Extend instance = new Extend();
	public int channelType = 0;
	public final Map<String, String> extras = new HashMap<>();
	// The supported functions and their answers: onSuccess(answer), or onFailed() for null.
	public final Map<Integer, Object[]> functions = new HashMap<>();

	public static Extend getInstance() {
		return instance;
	}

	public int getChannelType() {
		return channelType;
	}

	public String getExtrasConfig(String key) {
		return extras.get(key);
	}

	public boolean isFunctionSupported(int funcType) {
		return functions.containsKey(funcType);
	}

	public void callFunctionWithParamsCallBack(Activity activity, int funcType, BaseCallBack callBack) {
		Object[] answer = functions.get(funcType);
		if (answer != null) {
			callBack.onSuccess(answer);
		} else {
			callBack.onFailed();
		}
	}
}
