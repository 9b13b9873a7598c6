/*
 * Runs one scripted session as soon as the Activity is created. Each SDK step starts inside the
 * callback of the step before it, so login waits for an init code of 0, and the role report and
 * the purchase wait for a login code of 0. Only the pay answer is kept, for ExampleGame to poll.
 * The lifecycle overrides pass each event to the same singleton after the platform has handled it.
 */
package com.telvato.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telvato.sdk.TelvaToSDK;
import com.telvato.sdk.quick.TelvaToSDKQuick;
import com.telvato.vo.ChannelStatisticsFriendVo;
import com.telvato.vo.ChannelStatisticsVo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 示例游戏：把 Activity 交给 SDK，转发生命周期，初始化、登录、上报角色后支付一次，打印每个回调
 */
public class ExampleActivity extends Activity {

	/**
	 * Null until the pay callback fills it; volatile so that ExampleGame's polling loop sees the
	 * write even if the callback runs on another thread.
	 */
	public volatile String payAnswer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Comes first because the SDK's property lookups and permission requests all go through
		// this static Activity, and sdk.onCreate() below already asks for a permission.
		TelvaToSDK.setContext(this);
		TelvaToSDKQuick sdk = TelvaToSDKQuick.getInstance();
		sdk.onCreate();
		sdk.initialization((code, data) -> {
			System.out.println("init: " + code + " " + data);
			if (code == 0) {
				sdk.login((loginCode, user) -> {
					System.out.println("login: " + loginCode + " " + user);
					if (loginCode == 0) {
						sdk.setChannelStatistics(role());
						// No orderId is given, so the order id comes from the order server; by the
						// rule the tests check, the amount is price times count, here 6 × 2 = 12.
						Map<String, String> params = new HashMap<>();
						params.put("itemName", "gems");
						params.put("itemUnitPrice", "6");
						params.put("itemCount", "2");
						sdk.pay(params, (payCode, order) -> {
							payAnswer = payCode + " " + order.getOrderId() + " " + order.getOrderAmount();
							System.out.println("pay: " + payAnswer);
						});
					}
				});
			}
		});
	}

	/**
	 * Type 2 is reported as a newly created role; the single friend keeps isWife false, so it is
	 * sent as 好友 with nexusid 6.
	 */
	private static ChannelStatisticsVo role() {
		ChannelStatisticsFriendVo friend = new ChannelStatisticsFriendVo();
		friend.roleId = "2002";
		ChannelStatisticsVo role = new ChannelStatisticsVo();
		role.type = 2;
		role.zoneId = 1;
		role.zoneName = "S1";
		role.roleId = "1001";
		role.roleName = "hero";
		role.friends = Collections.singletonList(friend);
		return role;
	}

	@Override
	protected void onStart() {
		super.onStart();
		TelvaToSDKQuick.getInstance().onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		TelvaToSDKQuick.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		TelvaToSDKQuick.getInstance().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		TelvaToSDKQuick.getInstance().onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		TelvaToSDKQuick.getInstance().onRestart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		TelvaToSDKQuick.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		TelvaToSDKQuick.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		TelvaToSDKQuick.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
