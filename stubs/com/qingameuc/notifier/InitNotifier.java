// Stand-in for the channel SDK (a sign-in and billing service that no registry serves): not the real SDK.
package com.qingameuc.notifier;

public interface InitNotifier {
	void onSuccess();
	void onFailed(String error, String description);
}
