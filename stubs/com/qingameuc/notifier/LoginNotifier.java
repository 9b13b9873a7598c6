// Stand-in for the channel SDK (a sign-in and billing service that no registry serves): not the real SDK.
package com.qingameuc.notifier;

import com.qingameuc.entity.UserInfo;

public interface LoginNotifier {
	void onSuccess(UserInfo data);
	void onFailed(String msg, String error);
	void onCancel();
}
