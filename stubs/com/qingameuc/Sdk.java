// Stand-in for the channel SDK (a sign-in and billing service that no registry serves): not the real SDK.
package com.qingameuc;

import android.app.Activity;
import android.content.Intent;

public class Sdk {
	private static final Sdk instance = new Sdk();

	public static Sdk getInstance() {
		return instance;
	}

	// Answers the init notifier: success when both the app id and the app key are given.
	public void init(Activity activity, String appId, String appKey) {
		if (appId != null && !appId.isEmpty() && appKey != null && !appKey.isEmpty()) {
			Platform.getInstance().initNotifier.onSuccess();
		} else {
			Platform.getInstance().initNotifier.onFailed("-1", "app id or app key missing");
		}
	}

	public void exit(Activity activity) {
		Platform.getInstance().exitNotifier.onSuccess();
	}

	// The lifecycle calls do nothing in the stand-in.
	public void onCreate(Activity activity) {}
	public void onStart(Activity activity) {}
	public void onResume(Activity activity) {}
	public void onPause(Activity activity) {}
	public void onStop(Activity activity) {}
	public void onRestart(Activity activity) {}
	public void onDestroy(Activity activity) {}
	public void onNewIntent(Intent intent) {}
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
}
