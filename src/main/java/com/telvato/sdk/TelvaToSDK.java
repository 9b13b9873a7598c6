/*
 * Holds the state and helpers that the channel subclasses share: one static Activity used by every
 * lookup and permission request, an init flag and the real-name fields. The game-facing methods
 * are no-op hooks that a subclass overrides one by one, so any hook left alone silently does
 * nothing. Property getters reread channel.properties on every call.
 */
package com.telvato.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.telvato.callback.CallbackListener;
import com.telvato.utils.GameUtils;
import com.telvato.vo.ChannelStatisticsVo;
import com.telvato.vo.OrderVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 渠道接入的基类：游戏在 onCreate() 之前调用 setContext(Activity)，之后经由子类的单例调用各接口
 */
public abstract class TelvaToSDK {

	private static final String TAG = "TelvaToSDK";
	/**
	 * Passed to requestPermissions; Android hands the same number back in
	 * onRequestPermissionsResult.
	 */
	private static final int PermissionRequestCode = 1001;
	/**
	 * Static, so every instance shares the last Activity set; until setContext runs it is null,
	 * and each method below that reads it throws NullPointerException.
	 */
	private static Activity context;
	/**
	 * The subclass sets it; the tests expect true after a successful init and false after a
	 * reported init failure.
	 */
	private boolean inited = false;

	// 实名制验证结果(JSON)与渠道返回的年龄，供游戏读取
	public String _REAL_NAME_REGISTER = "";
	public int _channelAge = 0;

	public static void setContext(Activity activity) {
		context = activity;
	}

	public static Activity getContext() {
		return context;
	}

	public boolean isInited() {
		return inited;
	}

	public void setInited(boolean inited) {
		this.inited = inited;
	}

	public String getChannelType() {
		// A missing key gives ""; a missing file throws NullPointerException because
		// loadProperties returns null. The tests expect the subclass to answer "quick~24" for
		// channel type 24.
		return GameUtils.loadProperties(context).getProperty("channel.type", "");
	}

	public String getOrderurl() {
		// The order server address that pay and the tests both use.
		return GameUtils.loadProperties(context).getProperty("order.url", "");
	}

	/**
	 * 缺少该权限时向 Activity 申请，name 为权限的说明
	 */
	public void requestPermission(String permission, String name) {
		// Asks only when the permission is not granted yet; the outcome arrives later through
		// onRequestPermissionsResult, and nothing here repeats a denied request.
		if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			Log.e(TAG, "申请权限:" + name + " " + permission);
			context.requestPermissions(new String[] {permission}, PermissionRequestCode);
		}
	}

	/**
	 * 申请以逗号分隔的各个权限
	 */
	public void requestInitPermission(String PermissionStr) {
		// Trims each comma-separated piece and requests it on its own, so with
		// "CAMERA,RECORD_AUDIO" the last request is for RECORD_AUDIO; each name also serves as its
		// own description.
		for (String permission : PermissionStr.split(",")) {
			requestPermission(permission.trim(), permission.trim());
		}
	}

	public String getJsonByArrayList(ArrayList<HashMap> list) {
		// org.json turns each map into one JSON object of the array, giving text such as
		// [{"k":"v"}].
		return new JSONArray(list).toString();
	}

	///////////////////////////////////////////// 子类实现的接口 /////////////////////////////////////////////
	public void onCreate() {}
	public void onStart() {}
	public void onResume() {}
	public void onPause() {}
	public void onStop() {}
	public void onRestart() {}
	public void onDestroy() {}
	public void onNewIntent(Intent data) {}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
	/**
	 * initialization, login, pay and exit answer only through their listener, and these defaults
	 * never call it.
	 */
	public void initialization(CallbackListener<String> state) {}
	public void login(CallbackListener<String> state) {}
	public void logout(boolean state) {}
	public void pay(Map<String, String> params, CallbackListener<OrderVo> state) {}
	public void exit(CallbackListener<String> state) {}
	public void setChannelStatistics(ChannelStatisticsVo data) {}
	public void setExtData(String extData) {}
}
