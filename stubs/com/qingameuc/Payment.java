// Stand-in for the channel SDK (a sign-in and billing service that no registry serves): not the real SDK.
package com.qingameuc;

import android.app.Activity;

import com.qingameuc.entity.GameRoleInfo;
import com.qingameuc.entity.OrderInfo;

public class Payment {
	private static final Payment instance = new Payment();
	// The last payment asked for, kept where a test can read it.
	public OrderInfo orderInfo;
	public GameRoleInfo roleInfo;

	public static Payment getInstance() {
		return instance;
	}

	// Nothing is ever paid here: the pay notifier answers onFailed. Only a test's own call of
	// the pay notifier can report a payment.
	public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
		this.orderInfo = orderInfo;
		this.roleInfo = roleInfo;
		Platform.getInstance().payNotifier.onFailed("-1", "unpaid", orderInfo.extrasParams);
	}
}
