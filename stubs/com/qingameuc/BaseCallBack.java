// Stand-in for the channel SDK (a sign-in and billing service that no registry serves): not the real SDK.
package com.qingameuc;

public interface BaseCallBack {
	void onSuccess(Object... args);
	void onFailed(Object... args);
}
