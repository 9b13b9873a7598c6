/*
 * Checks TelvaToSDKQuick against the com.qingameuc singletons. setUp resets the settings a test
 * may change and runs initialization. Each test then either calls the SDK and reads what Extend,
 * User or Payment recorded, or calls the notifiers the SDK left on Platform to play the channel's
 * later answers. Answers records every callback, and await pumps the main looper for answers that
 * come asynchronously, such as those that depend on the order server.
 */
package com.telvato.sdk.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.qingameuc.Extend;
import com.qingameuc.Payment;
import com.qingameuc.Platform;
import com.qingameuc.User;
import com.qingameuc.entity.GameRoleInfo;
import com.qingameuc.entity.UserInfo;
import com.telvato.callback.CallbackListener;
import com.telvato.sdk.TelvaToSDK;
import com.telvato.vo.ChannelStatisticsFriendVo;
import com.telvato.vo.ChannelStatisticsVo;
import com.telvato.vo.OrderVo;

import com.sun.net.httpserver.HttpServer;

import gameserver.OrderServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TelvaToSDKQuickTest {

	/**
	 * codes keeps every code in arrival order but data keeps only the last payload, so a test
	 * checks the whole history of codes but only the latest data. The concurrent list and volatile
	 * field let await's condition see writes made on other threads.
	 */
	static class Answers<T> implements CallbackListener<T> {
		final List<Integer> codes = new CopyOnWriteArrayList<>();
		volatile T data;

		public void callback(int code, T data) {
			this.data = data;
			codes.add(code);
		}
	}

	private Activity activity;
	private TelvaToSDKQuick sdk;
	/**
	 * JUnit builds a new test instance for each test method, so these listeners start empty every
	 * time.
	 */
	private final Answers<String> init = new Answers<>();
	private final Answers<String> login = new Answers<>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		TelvaToSDK.setContext(activity);
		// Extend and Platform are process-wide singletons, so the settings a test changes are put
		// back before the next test. User.roleInfo and Payment.orderInfo are not reset, and the
		// tests that read them overwrite them first.
		Extend.getInstance().channelType = 0;
		Extend.getInstance().extras.clear();
		Extend.getInstance().functions.clear();
		Platform.getInstance().showExitDialog = false;
		sdk = TelvaToSDKQuick.getInstance();
		// Every test starts after this call, so init.codes already holds the 0 from a successful
		// init.
		sdk.initialization(init);
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Gives up silently after about 5 s (500 rounds of 10 ms), leaving the asserts that follow
		// to report the failure; idling runs work posted to the main looper from other threads.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/**
	 * Zone 3 and role r9; with no friends passed, the list is empty, not null.
	 */
	private static ChannelStatisticsVo role(int type, int guildId, ChannelStatisticsFriendVo... friends) {
		ChannelStatisticsVo vo = new ChannelStatisticsVo();
		vo.type = type;
		vo.zoneId = 3;
		vo.roleId = "r9";
		vo.guildId = guildId;
		vo.friends = Arrays.asList(friends);
		return vo;
	}

	@Test
	public void initializationInitsTheChannel() {
		assertEquals(Arrays.asList(0), init.codes);
		assertTrue(sdk.isInited());
	}

	@Test
	public void initFailureIsRetriedThenReported() throws Exception {
		Extend.getInstance().channelType = 24;
		// Under channel type 24 each failure is held back rather than reported, and each one later
		// brings a delayed init that succeeds.
		for (int i = 0; i < 6; i++) {
			Platform.getInstance().initNotifier.onFailed("-1", "down");
		}
		assertEquals(Arrays.asList(0), init.codes);
		Extend.getInstance().channelType = 0;
		// With type 0 the failure reaches the game as code 1 and clears the init flag, before the
		// six delayed inits answer 0.
		Platform.getInstance().initNotifier.onFailed("-1", "down");
		assertEquals(Arrays.asList(0, 1), init.codes);
		assertFalse(sdk.isInited());
		// the six retries init the channel again
		await(() -> init.codes.size() == 8);
		assertEquals(Arrays.asList(0, 1, 0, 0, 0, 0, 0, 0), init.codes);
		assertTrue(sdk.isInited());
	}

	@Test
	public void loginAnswersTheUser() throws Exception {
		// The user JSON takes its channel field from this extra; without it, the next test gets
		// the channel type as text ("24").
		Extend.getInstance().extras.put("channel", "qk");
		sdk.login(login);
		// login.data is the user as JSON text. User.login fills uid and token with random UUIDs,
		// so only non-emptiness is checked.
		JSONObject user = new JSONObject(login.data);
		assertEquals(Arrays.asList(0), login.codes);
		assertFalse(user.getString("uid").isEmpty());
		assertFalse(user.getString("token").isEmpty());
		assertEquals("qk", user.getString("channel"));
	}

	@Test
	public void loginFailsCancelsAndAnswersASwitchedUserOnce() throws Exception {
		Extend.getInstance().channelType = 24;
		sdk.login(login);
		assertEquals("24", new JSONObject(login.data).getString("channel"));
		// Failure answers 3 and cancel answers 2. The switch answers 4, as logout does, and keeps
		// u2 for the next login.
		Platform.getInstance().loginNotifier.onFailed("e", "e");
		Platform.getInstance().loginNotifier.onCancel();
		Platform.getInstance().switchAccountNotifier.onSuccess(new UserInfo("u2", "t2"));
		// This login answers u2 at once; the one after asks the channel again and gets a new
		// random user, so a switched user is handed out only once.
		sdk.login(login);
		assertEquals("u2", new JSONObject(login.data).getString("uid"));
		sdk.login(login);
		assertFalse("u2".equals(new JSONObject(login.data).getString("uid")));
		assertEquals(Arrays.asList(0, 3, 2, 4, 0, 0), login.codes);
	}

	@Test
	public void logoutAnswersFour() {
		sdk.login(login);
		// logout takes no listener; its answer reaches the game through the login listener as code
		// 4.
		sdk.logout(false);
		assertEquals(Arrays.asList(0, 4), login.codes);
	}

	@Test
	public void realNameCheckPasses() throws Exception {
		JSONObject answer = new JSONObject("{uid:u1,age:20,realName:true,resumeGame:false,other:x}");
		// The real-name check asks Extend for function 105; with this entry it is supported, and
		// the callback gets onSuccess with this JSON as its only argument.
		Extend.getInstance().functions.put(105, new Object[] {answer});
		sdk.login(login);
		// The login listener gets code 6 with the server number "7" as data, after the age and the
		// whole JSON (extra keys included) have been stored.
		sdk.checkServer(7);
		assertEquals("7", login.data);
		assertEquals(6, (int) login.codes.get(1));
		assertEquals(20, sdk._channelAge);
		JSONObject stored = new JSONObject(sdk._REAL_NAME_REGISTER);
		assertEquals(20, stored.getInt("age"));
		assertTrue(stored.getBoolean("realName"));
		assertEquals("x", stored.getString("other"));
	}

	@Test
	public void realNameCheckOutcomes() throws Exception {
		sdk.login(login);
		// LinkedHashMap keeps the cases in insertion order, and since arrays compare by identity,
		// each key stays its own entry.
		Map<Object[], String> outcomes = new LinkedHashMap<>();
		outcomes.put(new Object[0], "RealNameError");
		outcomes.put(new Object[] {new JSONObject("{uid:u1,age:9,realName:false,resumeGame:false,other:x}")}, "RealNameNull");
		outcomes.put(new Object[] {new JSONObject("{uid:u1,age:9}")}, "RealNameError");
		// Each case replaces function 105 before the check, so afterwards _REAL_NAME_REGISTER
		// holds the error from the last case, a JSON that lacks keys.
		for (Map.Entry<Object[], String> outcome : outcomes.entrySet()) {
			Extend.getInstance().functions.put(105, outcome.getKey());
			sdk.checkServer(7);
			assertEquals(outcome.getValue(), login.data);
		}
		assertEquals("{\"error\":\"RealNameError\"}", sdk._REAL_NAME_REGISTER);
		// A null entry still counts as supported, but Extend then calls onFailed, which gives
		// RealNameFailed.
		Extend.getInstance().functions.put(105, null);
		sdk.checkServer(7);
		assertEquals("RealNameFailed", login.data);
		assertEquals("{\"error\":\"RealNameFailed\"}", sdk._REAL_NAME_REGISTER);
		// With no function 105 the check is skipped; the login data is the server number just as
		// on success, and only the stored error tells the two apart.
		Extend.getInstance().functions.clear();
		sdk.checkServer(7);
		assertEquals("7", login.data);
		assertEquals("{\"error\":\"RealNameNoFunc\"}", sdk._REAL_NAME_REGISTER);
	}

	@Test
	public void roleReportSendsTheRole() throws Exception {
		ChannelStatisticsFriendVo wife = new ChannelStatisticsFriendVo();
		wife.roleId = "w1";
		wife.isWife = true;
		ChannelStatisticsFriendVo friend = new ChannelStatisticsFriendVo();
		friend.roleId = "f1";
		// Type 2 is sent as a new role. Guild 0 becomes party "-1" with party role "1", and the
		// friends keep their order in the JSON list.
		sdk.setChannelStatistics(role(2, 0, wife, friend));
		GameRoleInfo sent = User.getInstance().roleInfo;
		assertTrue(User.getInstance().isCreateRole);
		assertEquals("-1", sent.partyId);
		assertEquals("1", sent.partyRoleId);
		JSONArray friends = new JSONArray(sent.friendlist);
		assertEquals("w1", friends.getJSONObject(0).getString("roleid"));
		assertEquals(1, friends.getJSONObject(0).getInt("nexusid"));
		assertEquals("夫妻", friends.getJSONObject(0).getString("nexusname"));
		assertEquals(6, friends.getJSONObject(1).getInt("nexusid"));
		assertEquals("好友", friends.getJSONObject(1).getString("nexusname"));
	}

	@Test
	public void roleReportTypes() {
		for (int type : new int[] {1, 3, 7}) {
			// Cleared each round so that a report left from an earlier round cannot pass the
			// checks.
			User.getInstance().roleInfo = null;
			sdk.setChannelStatistics(role(type, 5));
			assertFalse(User.getInstance().isCreateRole);
			assertEquals("5", User.getInstance().roleInfo.partyId);
			assertEquals("无", User.getInstance().roleInfo.friendlist);
		}
		User.getInstance().roleInfo = null;
		// Types 4 and 5 are never passed to the channel, so roleInfo stays null.
		sdk.setChannelStatistics(role(4, 0));
		sdk.setChannelStatistics(role(5, 0));
		assertNull(User.getInstance().roleInfo);
	}

	@Test
	public void exitShowsTheDialogAndExitsThroughTheChannel() {
		// The dialog is shown with init off and then on; only the second run clicks 确定, which
		// exits through the channel.
		sdk.setInited(false);
		// exit accepts a null listener.
		sdk.exit(null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出", shadowOf(dialog).getTitle().toString());
		assertEquals("是否退出游戏?", shadowOf(dialog).getMessage().toString());
		assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.dismiss();
		sdk.setInited(true);
		sdk.exit(null);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs work the click posted to the main looper before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitWithTheChannelsOwnDialog() {
		Platform.getInstance().showExitDialog = true;
		// Clears dialogs left by earlier tests, so the null check below sees only this exit.
		ShadowAlertDialog.reset();
		// With the channel's own dialog the SDK shows none, and Sdk.exit answers onSuccess at
		// once, which finishes the Activity.
		sdk.exit(null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void channelTypeAppendsTheChannelsNumber() {
		Extend.getInstance().channelType = 24;
		assertEquals("quick~24", sdk.getChannelType());
	}

	@Test
	public void lifecycleAndPermissions() {
		sdk.onCreate();
		// getLastRequestedPermission keeps only the latest request, so each check reads the most
		// recent requestPermissions call.
		assertEquals("android.permission.INTERNET", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		sdk.requestInitPermission("android.permission.CAMERA,android.permission.RECORD_AUDIO");
		assertEquals("android.permission.RECORD_AUDIO", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		// The remaining calls only show that forwarding to Sdk's empty lifecycle methods does not
		// throw, even with a null intent.
		sdk.onStart();
		sdk.onResume();
		sdk.onPause();
		sdk.onStop();
		sdk.onRestart();
		sdk.onNewIntent(null);
		sdk.onActivityResult(1, 0, null);
		sdk.onRequestPermissionsResult(1001, new String[0], new int[0]);
	}

	@Test
	public void extDataIsParsed() throws Exception {
		sdk.setExtData("k=v&k2=v2");
		// extData is private, so reflection reads the map that setExtData parsed from the string.
		Field extData = TelvaToSDKQuick.class.getDeclaredField("extData");
		extData.setAccessible(true);
		Map<String, String> expected = new HashMap<>();
		expected.put("k", "v");
		expected.put("k2", "v2");
		assertEquals(expected, extData.get(sdk));
	}

	private static Map<String, String> order(String... keysAndValues) {
		Map<String, String> params = new HashMap<>();
		// Reads the arguments in key, value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return params;
	}

	@Test
	public void payStartsTheChannelPaymentWithTheServersOrder() throws Exception {
		// Listens at the SDK's own order URL, so pay reaches it.
		OrderServer server = new OrderServer(sdk.getOrderurl());
		try {
			// Reported first because the order's extrasParams carry the item count and this role
			// id: "3|r9".
			sdk.setChannelStatistics(role(1, 0));
			Answers<OrderVo> paid = new Answers<>();
			Thread.sleep(1000);	// the double-click interval
			// The JSON group in custom becomes goodsID "9", the amount is 6.5 × 3 = 19.5, and the
			// '&' in the item name comes through intact.
			sdk.pay(order("orderId", "o1", "itemName", "red gem & gold", "itemUnitPrice", "6.5", "itemCount", "3",
					"custom", "{\"group\":\"9\"}"), paid);
			// pay answers asynchronously, so the test waits for the first code.
			await(() -> !paid.codes.isEmpty());
			assertEquals(Arrays.asList(1), paid.codes);	// the stand-in leaves it unpaid
			assertEquals("o1", paid.data.getOrderId());
			assertEquals(19.5f, paid.data.getOrderAmount(), 0);
			assertEquals("o1", Payment.getInstance().orderInfo.cpOrderID);
			assertEquals("9", Payment.getInstance().orderInfo.goodsID);
			assertEquals("red gem & gold", Payment.getInstance().orderInfo.goodsName);
			assertEquals(19.5, Payment.getInstance().orderInfo.amount, 0);
			assertEquals(3, Payment.getInstance().orderInfo.count);
			assertEquals("3|r9", Payment.getInstance().orderInfo.extrasParams);
			// a second pay within the double-click interval is ignored
			sdk.pay(order("orderId", "o2"), paid);
			// A channel success sent now reaches the still-registered listener as code 0 with o1,
			// which shows the ignored second call changed nothing.
			Platform.getInstance().payNotifier.onSuccess("0", "paid", "");
			assertEquals(Arrays.asList(1, 0), paid.codes);
			assertEquals("o1", paid.data.getOrderId());
			// Waits out the throttle again so that the next pay is accepted.
			Thread.sleep(1000);
			// Without an orderId the server's id is used both for the listener and for cpOrderID.
			// Without custom, goodsID is "1"; without itemCount, count is 1; so the amount equals
			// the price, 2.
			sdk.pay(order("itemName", "gem", "itemUnitPrice", "2"), paid);
			await(() -> paid.codes.size() == 3);
			assertEquals(paid.data.getOrderId(), Payment.getInstance().orderInfo.cpOrderID);
			assertFalse(paid.data.getOrderId().isEmpty());
			assertEquals("1", Payment.getInstance().orderInfo.goodsID);
			assertEquals(1, Payment.getInstance().orderInfo.count);
			assertEquals(2, Payment.getInstance().orderInfo.amount, 0);
		} finally {
			server.stop();
		}
	}

	@Test
	public void payFailsWithoutAnOrder() throws Exception {
		sdk.setChannelStatistics(role(1, 0));
		Answers<OrderVo> paid = new Answers<>();
		Thread.sleep(1000);
		// The test expects this empty order to bring no answer; after both calls the listener
		// holds one code, and it belongs to o3.
		sdk.pay(new HashMap<>(), paid);
		Thread.sleep(1000);
		// Nothing listens on the order URL yet, so fetching the order fails: the game gets code 1
		// with its own id o3, and a toast says 获取订单失败.
		sdk.pay(order("orderId", "o3", "itemUnitPrice", "2"), paid);
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(Arrays.asList(1), paid.codes);
		assertEquals("o3", paid.data.getOrderId());
		assertEquals("获取订单失败", ShadowToast.getTextOfLatestToast());
		// an order server that refuses the order (status field not "0")
		URI uri = URI.create(sdk.getOrderurl());
		// A JDK HttpServer binds the host, port and path of the order URL itself and returns a
		// fixed body.
		HttpServer server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		server.createContext(uri.getPath(), exchange -> {
			// Every request to this path gets the same body, whatever its parameters; its leading
			// "1" makes pay answer code 1 with the game's own id o4.
			byte[] body = "1_o4_1_2.0_gem_1_x".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			// Clears the click throttle left by the o3 call.
			Thread.sleep(1000);
			sdk.pay(order("orderId", "o4", "itemUnitPrice", "2"), paid);
			await(() -> paid.codes.size() == 2);
			assertEquals(Arrays.asList(1, 1), paid.codes);
			assertEquals("o4", paid.data.getOrderId());
		} finally {
			// stop(0) closes at once without waiting for exchanges to finish.
			server.stop(0);
		}
	}
}
