// Stand-in for the channel SDK (a sign-in and billing service that no registry serves): not the real SDK.
package com.qingameuc;

import com.qingameuc.notifier.ExitNotifier;
import com.qingameuc.notifier.InitNotifier;
import com.qingameuc.notifier.LoginNotifier;
import com.qingameuc.notifier.LogoutNotifier;
import com.qingameuc.notifier.PayNotifier;
import com.qingameuc.notifier.SwitchAccountNotifier;

// Keeps the game's notifiers; a test plays the channel's other answers through them.
public class Platform {
	private static final Platform instance = new Platform();
	public InitNotifier initNotifier;
	public LoginNotifier loginNotifier;
	public LogoutNotifier logoutNotifier;
	public SwitchAccountNotifier switchAccountNotifier;
	public PayNotifier payNotifier;
	public ExitNotifier exitNotifier;
	// Whether the channel shows an exit dialog of its own; a test may set it.
	public boolean showExitDialog = false;

	public static Platform getInstance() {
		return instance;
	}

	public boolean isShowExitDialog() {
		return showExitDialog;
	}

	public void setInitNotifier(InitNotifier notifier) {
		initNotifier = notifier;
	}

	public void setLoginNotifier(LoginNotifier notifier) {
		loginNotifier = notifier;
	}

	public void setLogoutNotifier(LogoutNotifier notifier) {
		logoutNotifier = notifier;
	}

	public void setSwitchAccountNotifier(SwitchAccountNotifier notifier) {
		switchAccountNotifier = notifier;
	}

	public void setPayNotifier(PayNotifier notifier) {
		payNotifier = notifier;
	}

	public void setExitNotifier(ExitNotifier notifier) {
		exitNotifier = notifier;
	}
}
