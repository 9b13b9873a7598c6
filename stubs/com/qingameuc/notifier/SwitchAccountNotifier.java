// Stand-in for the channel SDK (a sign-in and billing service that no registry serves): not the real SDK.
package com.qingameuc.notifier;

import com.qingameuc.entity.UserInfo;

public interface SwitchAccountNotifier {
	void onSuccess(UserInfo data);
	void onFailed(String code, String message);
	void onCancel();
}
