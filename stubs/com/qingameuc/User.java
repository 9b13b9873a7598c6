// Stand-in for the channel SDK (a sign-in and billing service that no registry serves): not the real SDK.
package com.qingameuc;

import android.app.Activity;

import com.qingameuc.entity.GameRoleInfo;
import com.qingameuc.entity.UserInfo;

import java.util.UUID;

public class User {
	private static final User instance = new User();
	// The last role report, kept where a test can read it.
	public GameRoleInfo roleInfo;
	public boolean isCreateRole;

	public static User getInstance() {
		return instance;
	}

	// Every login succeeds with a newly generated user.
	public void login(Activity activity) {
		Platform.getInstance().loginNotifier.onSuccess(
				new UserInfo(UUID.randomUUID().toString(), UUID.randomUUID().toString()));
	}

	public void logout(Activity activity) {
		Platform.getInstance().logoutNotifier.onSuccess();
	}

	public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
		this.roleInfo = roleInfo;
		this.isCreateRole = isCreateRole;
	}
}
