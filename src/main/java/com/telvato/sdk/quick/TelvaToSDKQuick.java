/*
 * Bridges the game's TelvaToSDK base class to the channel SDK classes (Sdk, Platform, User,
 * Payment, Extend); each lifecycle hook calls the base class first, then forwards to Sdk.
 * initialization registers the channel notifiers and starts Sdk.init with app.id and app.key from
 * the properties file. Those notifiers turn channel results into integer codes on the listeners
 * saved by the latest initialization, login and pay calls. pay fetches an order from a URL on a
 * background thread and, on a well-formed reply, starts the channel payment on the UI thread. The
 * payment uses role data last stored by setChannelStatistics.
 */
package com.telvato.sdk.quick;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.telvato.callback.CallbackListener;
import com.telvato.sdk.TelvaToSDK;
import com.telvato.utils.GameUtils;
import com.telvato.vo.ChannelStatisticsFriendVo;
import com.telvato.vo.ChannelStatisticsVo;
import com.telvato.vo.OrderVo;
import com.qingameuc.BaseCallBack;
import com.qingameuc.Extend;
import com.qingameuc.Payment;
import com.qingameuc.Platform;
import com.qingameuc.Sdk;
import com.qingameuc.User;
import com.qingameuc.entity.GameRoleInfo;
import com.qingameuc.entity.OrderInfo;
import com.qingameuc.entity.UserInfo;
import com.qingameuc.notifier.ExitNotifier;
import com.qingameuc.notifier.InitNotifier;
import com.qingameuc.notifier.LoginNotifier;
import com.qingameuc.notifier.LogoutNotifier;
import com.qingameuc.notifier.PayNotifier;
import com.qingameuc.notifier.SwitchAccountNotifier;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class TelvaToSDKQuick extends TelvaToSDK {
	
	/**
	 * Created lazily by getInstance; the private constructor keeps it the only instance.
	 */
	private static TelvaToSDKQuick instance;
	private final static int PermissionRequestCode = 1001;
	private static final int FloatRequestCode = 1002;
	private static final String TAG = "TelvaToSDKQuick";
	/**
	 * Each listener is replaced by the next initialization, login or pay call; notifiers call
	 * whichever is current and skip the call when it is null.
	 */
	private CallbackListener<String> initCallback;
    private CallbackListener<String> loginCallback;
    private CallbackListener<OrderVo> paymentCallback;
    private Map<String,String> extData;
    /**
     * Rebuilt by every pay call and passed back with each payment result, so a result carries the
     * order from the most recent pay call.
     */
    private OrderVo ov;								//订单
    /**
     * Login JSON captured by a successful account switch; the next login call hands it straight to
     * the listener instead of opening the channel login, then clears it.
     */
    private String switchUserInfo = null;
	/**
	 * The init notifier only reports to initCallback once this is set, so results arriving before
	 * initialization is called are not forwarded.
	 */
	private Boolean mIsInitCalled = false;
	/**
	 * Consecutive init failures, reset to zero on success; it decides when the retry loop in the
	 * init notifier gives up.
	 */
	private int initErrorTimes = 0;
	/**
	 * Set only after Sdk.init has been requested, so a missing properties file leaves it false and
	 * a later call registers the notifiers and tries again.
	 */
	private Boolean sdkInit = false;
	/**
	 * Snapshot from the last setChannelStatistics call; pay, startPay and getGameSignParams read
	 * zone, role and guild fields from it, so it must be set before paying.
	 */
	private ChannelStatisticsVo mStatisticsVo;
	/**
	 * Both are filled by checkServer; the code id is echoed back to the game when real-name
	 * verification passes.
	 */
	private String serverUid;
	private int servercodeId;
	
	private TelvaToSDKQuick() {
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is also given to the channel SDK so that it can handle activities it started.
		Sdk.getInstance().onActivityResult(getContext(), requestCode, resultCode, data);
	}
	
	public String getChannelType () {
		String ret = super.getChannelType();
		// Only a base value containing "~" gets the numeric channel type appended, e.g. "abc~"
		// with type 12 becomes "abc~12"; other values are returned unchanged.
		if (ret.indexOf("~") != -1) {
			ret += Extend.getInstance().getChannelType();
		}

		return ret;
	}

	public void checkServer(int codeid) {
		// Clears the last result first so the game never reads a stale verdict while the
		// asynchronous check is running.
		_REAL_NAME_REGISTER = "";
		servercodeId = codeid;
		Log.e(TAG,"==========REAL_NAME_REGISTER=验证实名制start");
		final Activity activity = TelvaToSDK.getContext();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Extension function 105 supplies the real-name data; every outcome below writes
				// JSON into _REAL_NAME_REGISTER and reports through loginCallback with code 6.
				if (Extend.getInstance().isFunctionSupported(105)) {
					Extend.getInstance().callFunctionWithParamsCallBack(activity, 105, new BaseCallBack() {
						@Override
						public void onSuccess(Object... args) {
							if (args != null && args.length > 0) {
								// The reply must be a JSONObject holding uid, age, realName,
								// resumeGame and other; a missing key makes a getter throw and the
								// catch reports RealNameError.
								JSONObject data = (JSONObject) args[0];
								Log.e(TAG,"==========REAL_NAME_REGISTER=onSuccess");
								try {

									JSONObject jsonReturn = new JSONObject();
									serverUid = data.getString("uid");
									int age = data.getInt("age");
									jsonReturn.put("age",age);
									_channelAge = age;
									boolean realName = data.getBoolean("realName");
									jsonReturn.put("realName",realName);
									boolean resumeGame = data.getBoolean("resumeGame");
									jsonReturn.put("resumeGame",resumeGame);
									jsonReturn.put("other",data.getString("other"));


									_REAL_NAME_REGISTER = jsonReturn.toString();
									// Either flag lets play continue, e.g. realName false with
									// resumeGame true still passes; only both false reports
									// RealNameNull.
									if(realName || resumeGame){
										ToVerifyRealName();
									}else{
										ToVerifyRealNameFailed("RealNameNull");
									}

								} catch (Exception e) {
									try {
										JSONObject jsonReturn = new JSONObject();
										jsonReturn.put("error","RealNameError");
										_REAL_NAME_REGISTER = jsonReturn.toString();
									} catch (JSONException jsonException) {
										jsonException.printStackTrace();
									}
									ToVerifyRealNameFailed("RealNameError");
								}
							} else {
								Log.e(TAG,"==========REAL_NAME_REGISTER=onFailed");
								ToVerifyRealNameFailed("RealNameError");
							}
						}

						@Override
						public void onFailed(Object... args) {
							Log.e(TAG,"==========REAL_NAME_REGISTER=onFailed");
							try {
								JSONObject jsonReturn = new JSONObject();
								jsonReturn.put("error","RealNameFailed");
								_REAL_NAME_REGISTER = jsonReturn.toString();
							} catch (JSONException jsonException) {
								jsonException.printStackTrace();
							}
							ToVerifyRealNameFailed("RealNameFailed");
						}
					});
				} else {
					// An unsupported function counts as passed, but the stored JSON still records
					// error RealNameNoFunc for the game to inspect.
					Log.e(TAG,"==========REAL_NAME_REGISTER=isNoFunc");
					try {
						JSONObject jsonReturn = new JSONObject();
						jsonReturn.put("error","RealNameNoFunc");
						_REAL_NAME_REGISTER = jsonReturn.toString();
					} catch (JSONException jsonException) {
						jsonException.printStackTrace();
					}
					ToVerifyRealName();
				}
			}
		});
	}

	//验证实名制
	private void ToVerifyRealName(){
		// Success and failure share code 6; the game tells them apart by payload, the server code
		// id as text on success and a label such as RealNameNull on failure.
		if (loginCallback != null){
			loginCallback.callback(6, String.valueOf(servercodeId));
		}
	}

	//失败
	private void ToVerifyRealNameFailed(String msg){
		if (loginCallback != null){
			loginCallback.callback(6, msg);
		}
	}
	
	public void requestInitPermission(String PermissionStr) {
		super.requestInitPermission(PermissionStr);
	}
	
	public void onCreate() {
		super.onCreate();
		// The channel SDK gets onCreate before the INTERNET permission is requested; any exception
		// from that request is swallowed.
		Sdk.getInstance().onCreate(getContext());
		try {
			requestPermission(
		      "android.permission.INTERNET"
			 ,"网络");
		}catch (java.lang.Exception e) {}
	}

	public String GetLoginInfo(UserInfo data) {
		// The channel comes from the extras config key "channel", falling back to the numeric
		// channel type as text when that key is absent or empty.
		String channelstr = Extend.getInstance().getExtrasConfig("channel");
		Log.e(TAG,"GetLoginInfo");
		if (channelstr == null || channelstr.isEmpty()) {
			channelstr = "" + Extend.getInstance().getChannelType();
			Log.e(TAG,"GetLoginInfo2:"+channelstr);
		}else{
			Log.e(TAG,"GetLoginInfo1:"+channelstr);
		}

		JSONObject json = new JSONObject();
		// A JSONException leaves the remaining keys out; the partial JSON is still returned.
		try {
			json.put("uid", data.getUID());
			json.put("token", data.getToken());
			json.put("channel", channelstr);
		} catch (JSONException e1) {
		}
		return json.toString();
	}

	public void initQkNotifiers() {
		// Registration and Sdk.init run at most once after a successful start; later calls return
		// immediately.
		if(sdkInit){
			return;
		}
		Log.e(TAG,"sdk初始化开始");
        Platform.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
				// Marking the SDK inited makes later initialization calls report code 0 at once
				// without going through these notifiers.
				setInited(true);
				initErrorTimes = 0;
                if(mIsInitCalled){
					Log.e(TAG,"sdk初始化成功type:2");
                	if (null != initCallback) {
						initCallback.callback(0, "");
                	}
                }
            }
            @Override
            public void onFailed(String error, String description) {
                // 初始化失败
				setInited(false);
				Log.e(TAG,"sdk初始化成功失败,message:"+error+",trace:"+description+",Type:"+Extend.getInstance().getChannelType());

				// 失败次数未超限（或渠道类型为24）时延迟500毫秒重新初始化
				boolean reinit = false;
				initErrorTimes += 1;
				// With a channel type other than 24, failures one to five schedule a retry and the
				// sixth reports code 1; with type 24 each failure schedules another retry.
				if (initErrorTimes > 5 && Extend.getInstance().getChannelType() != 24) {
				}else{
					Log.e(TAG,"sdk初始化成功失败重新尝试");
					try {
						Timer timer = new Timer();
						TimerTask task = new TimerTask() {
							@Override
							public void run() {
								// Cancelling inside its only task lets the timer thread end; the
								// properties are reloaded here because the task runs later on that
								// thread.
								timer.cancel();
								Properties prop = GameUtils.loadProperties(TelvaToSDK.getContext());
								String appId = prop.getProperty("app.id");
								String appKey = prop.getProperty("app.key");
								Sdk.getInstance().init(TelvaToSDK.getContext(), appId, appKey);
							}
						};
						timer.schedule(task, 500);
						reinit = true;
					} catch (Exception e) {
					}
				}
				// A scheduled retry suppresses the failure report, so the game keeps waiting and
				// only hears code 1 once retries stop.
				if(mIsInitCalled && reinit == false){
					if (null != initCallback) {
						initCallback.callback(1, "");
					}
				}
            }
        });

        Platform.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo data) {
                // 登录成功
                Log.e(TAG,"Login onSuccess");

                // Code 0 carries the uid, token and channel JSON from GetLoginInfo; failure sends
                // 3 and cancel sends 2, both with an empty payload.
                String userInfo = GetLoginInfo(data);
				if(null != loginCallback){
					loginCallback.callback(0,userInfo);
				}
            }
            
            @Override
            public void onFailed(String msg, String error) {
                // 登录失败
				Log.e(TAG,"Login onFailed");

				if (null != loginCallback) {
					loginCallback.callback(3, "");
				}
            }

            @Override
            public void onCancel() {
                // 取消登录
				Log.e(TAG,"Login onCancel");
				if (null != loginCallback) {
					loginCallback.callback(2, "");
				}
            }

        });

        Platform.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
				Log.e(TAG,"Logout onSuccess");

                // 注销成功
				if (null != loginCallback) {
					// Logout and account switch both send code 4; after a switch the new account's
					// JSON waits in switchUserInfo for the next login call.
					loginCallback.callback(4, "");
				}
            }

            @Override
            public void onFailed(String code, String message){
            	
            }

        });

        Platform.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {

            @Override
            public void onSuccess(UserInfo data) {
                // 切换账号成功
				if(data != null){
					//数据处理
					switchUserInfo = GetLoginInfo(data);
				}
				if (null != loginCallback) {
					loginCallback.callback(4, "");
				}
            }
            
            @Override
            public void onFailed(String code, String message) {
            }

            @Override
            public void onCancel() {
            }
            
        });

        // Code 0 means success, 1 failure and 2 cancel, each passing the order from the latest pay
        // call.
        Platform.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String code, String message, String customInfo) {
				if(paymentCallback != null){
					paymentCallback.callback(0, ov);
				}
            }

            @Override
            public void onFailed(String code, String message, String customInfo) {
                // 支付失败的回调
				if(paymentCallback != null) {
					paymentCallback.callback(1, ov);
				}
            }
            
            @Override
            public void onCancel(String message) {
                //支付取消的回调
				if(paymentCallback != null) {
					paymentCallback.callback(2, ov);
				}
            }
        });

        Platform.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                // 退出成功
                getContext().finish();
            }

            @Override
            public void onFailed(String code, String message){
                // 退出失败
            }
        });
        
		Properties prop = GameUtils.loadProperties(getContext());
		// Without properties there is no app id or key, so init fails with code 1 and sdkInit
		// stays false to allow another attempt.
		if (prop == null) {
			Log.e(TAG,"初始化失败! 请检查channel.properties文件");
			if (initCallback != null) {
				initCallback.callback(1, "");
			}
			return;
		}
		String appId = prop.getProperty("app.id");
		String appKey = prop.getProperty("app.key");
		Log.e(TAG,"初始化:appId "+appId);
		Sdk.getInstance().init(TelvaToSDK.getContext(), appId, appKey);

		sdkInit = true;

	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		Log.e(TAG, "申请权限回调:"+requestCode);
		// Permission results go to both the base class and the channel SDK, whatever the request
		// code.
		Sdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	public void onDestroy() {
		super.onDestroy();

    	Sdk.getInstance().onDestroy(getContext());
    	// Once the channel SDK is destroyed the process is killed, so nothing after onDestroy
    	// runs.
    	android.os.Process.killProcess(android.os.Process.myPid());
    	System.exit(0);
	}
	public void onNewIntent(Intent data) {
		super.onNewIntent(data);
		Sdk.getInstance().onNewIntent(data);
	}
	public void onPause() {
		super.onPause();
		Sdk.getInstance().onPause(getContext());
	}
	public void onRestart() {
		super.onRestart();
		Sdk.getInstance().onRestart(getContext());
	}
	public void onResume() {
		super.onResume();
		Sdk.getInstance().onResume(getContext());
	}
	public void onStart() {
		super.onStart();
		Sdk.getInstance().onStart(getContext());
	}
	public void onStop() {
		super.onStop();
		Sdk.getInstance().onStop(getContext());
	}
	
	///////////////////////////////////////////// 数据统计 /////////////////////////////////////////////
	public void setChannelStatistics(ChannelStatisticsVo data) {
		// Types 4 and 5 only store the snapshot. Other types build a GameRoleInfo, but only type 2
		// sends it with the flag true, and types 1, 3 and 7 send it with false.
		super.setChannelStatistics(data);
		mStatisticsVo = data;
		if (data.type == 5) {
		} else if (data.type == 4) {
		} else {
			GameRoleInfo roleInfo = new GameRoleInfo();
			roleInfo.setServerID(""+mStatisticsVo.zoneId);
			roleInfo.setServerName(""+mStatisticsVo.zoneName);
			roleInfo.setGameRoleName(""+mStatisticsVo.roleName);		//建议：必须传递，若用户无角色名称则传递“无”
			roleInfo.setGameRoleID(""+mStatisticsVo.roleId);		//角色编号，建议：必须传递，若用户无角色ID则传递“无”
			roleInfo.setGameBalance(""+mStatisticsVo.diamond);
			roleInfo.setVipLevel(""+mStatisticsVo.vip);
			roleInfo.setGameUserLevel(""+mStatisticsVo.roleLevel);
			roleInfo.setRoleCreateTime(""+mStatisticsVo.roleCreateTime);
			// A guild id of 0 means no guild and is sent as "-1" for both id and name.
			if (mStatisticsVo.guildId == 0) {
				roleInfo.setPartyId("-1");				//建议：必须传递，若无帮派则传递“无”
				roleInfo.setPartyName("-1");
				Log.e(TAG,"统计guild1");
			}else{
				roleInfo.setPartyId(""+mStatisticsVo.guildId);				//建议：必须传递，若无帮派则传递“无”
				roleInfo.setPartyName(""+mStatisticsVo.guildName);
				Log.e(TAG,"统计guild2");
			}
			roleInfo.setGameRoleGender("无");				//建议：必须传递，若无性别则传递“无”
			roleInfo.setGameRolePower(""+mStatisticsVo.power);
			// The guild role id is sent one higher than stored, e.g. 0 becomes "1".
			roleInfo.setPartyRoleId(""+(mStatisticsVo.guildRoleId+1));
			roleInfo.setPartyRoleName(mStatisticsVo.guildRoleName);
			roleInfo.setProfessionId(""+mStatisticsVo.roleUnitId);			//角色职业ID，可选，用户无职业ID则传递“无”
			roleInfo.setProfession("无");
			// Each friend becomes a map with roleid plus nexusid 1 with 夫妻 for a wife, or 6 with
			// 好友 otherwise; an empty or null list is sent as "无".
			if (mStatisticsVo.friends == null || mStatisticsVo.friends.size() == 0){
				roleInfo.setFriendlist("无");
			}else{
				int length = mStatisticsVo.friends.size();
				ArrayList<HashMap> arr = new ArrayList<>();
				for (int i = 0; i < length; i++) {
					ChannelStatisticsFriendVo f = mStatisticsVo.friends.get(i);
					HashMap<String,Object> friend = new HashMap<>();
					friend.put("roleid",f.roleId);
					if(f.isWife){
						friend.put("nexusid",1);
						friend.put("nexusname","夫妻");
					}else{
						friend.put("nexusid",6);
						friend.put("nexusname","好友");
					}
					arr.add(friend);
				}
				String friendlist = getJsonByArrayList(arr);
				roleInfo.setFriendlist(friendlist);
				Log.e(TAG,"friends:"+friendlist);
			}
			if(data.type == 2){

				Log.e(TAG,"统计1");
				User.getInstance().setGameRoleInfo(getContext(), roleInfo, true);
			}else if (data.type == 3 || data.type == 1 || data.type == 7) {
				Log.e(TAG,"统计2");
				User.getInstance().setGameRoleInfo(getContext(), roleInfo, false);
			}
		}
	}
	
	///////////////////////////////////////////// 单例获取 /////////////////////////////////////////////
	public static TelvaToSDKQuick getInstance() {
		// The first call creates the instance, and every later call returns it.
		if (instance == null) {
			instance = new TelvaToSDKQuick();
		}
		
		return instance;
	}
	
	///////////////////////////////////////////// SDK call /////////////////////////////////////////////
	public void initialization(CallbackListener<String> state) {
		// When the SDK is already inited, code 0 is reported at once; otherwise success or failure
		// comes later through the init notifier.
		super.initialization(state);
		initCallback = state;
		mIsInitCalled = true;
        
		Log.e(TAG,"sdk初始化成功"+"initialization");
        if(isInited()){
			Log.e(TAG,"sdk初始化成功type:1");
			if (null != initCallback) {
				initCallback.callback(0, "");
			}
		}else{
			initQkNotifiers();
		}
	}
	
	public void login(CallbackListener<String> state) {
		super.login(state);

		loginCallback = state;
		// A pending switched account is returned with code 0 without opening the channel login.
		if(switchUserInfo == null){
			User.getInstance().login(getContext());
		}else{
			if (loginCallback != null) {
				//数据处理
				loginCallback.callback(0,switchUserInfo);
			}
			switchUserInfo = null;
		}
	}

	/**
	 * 快接入支付
	 * orderId			订单ID，为空时自动生成
	 * itemName			购买道具名称
	 * itemUnitPrice	购买道具单价
	 * itemCount		购买道具数量，默认1
	 * itemId			道具ID，默认1，custom中的group优先
	 * custom			JSON扩展参数
	 * */
	public void pay(Map<String, String> params, CallbackListener<OrderVo> state){
		// A fast double click or empty params returns before any request is made, with no
		// callback. Otherwise the order is built from params, sent as a query string, and the
		// reply drives startPay or payFail.
		super.pay(params, state);
		paymentCallback = state;

		if (GameUtils.isFastDoubleClick()) {
			Log.e(TAG, "两次点击相差时间太近");
			// 两次点击相差时间太近
			return;
		}

		if (params == null || params.isEmpty()) {
			return;
		}

		String orderId = params.get("orderId");
		if (GameUtils.isEmpty(orderId)) {
			orderId = UUID.randomUUID().toString();
		}
		String itemName = params.get("itemName");
		if (itemName == null) {
			itemName = "";
		}
		String itemUnitPrice = params.get("itemUnitPrice");
		// An empty price counts as 0; parsing is not wrapped here, so a non-numeric price or count
		// throws out of pay.
		float unitPrice = Float.parseFloat(
				(!GameUtils.isEmpty(itemUnitPrice)) ? itemUnitPrice : "0");
		String itemCount = params.get("itemCount");
		if (GameUtils.isEmpty(itemCount)) {
			itemCount = "1";
		}
		String itemId = params.get("itemId");
		if (GameUtils.isEmpty(itemId)) {
			itemId = "1";
		}
		int num = Integer.parseInt(itemCount);
		String custom =  params.get("custom");
		try {
			// A "group" key in the custom JSON overrides itemId; null or malformed custom JSON is
			// ignored.
			JSONObject json_other = new JSONObject(custom);
			if (json_other.has("group")) {
				itemId = json_other.get("group").toString();
				Log.e(TAG, "++++++++++++++++++++++++++group:"+itemId);
			}
		}catch (Exception e){
		}

		// For example, a unit price of 6.0 with count 3 gives 18.0.
		float payAmount = unitPrice * num;


		ov = new OrderVo();
		ov.setOrderAmount(payAmount);
		ov.setOrderId(orderId);
		final String signParams =
				getGameSignParams(orderId, itemId,
						payAmount,
						itemName, num);
		final String url = getOrderurl() + "?" + signParams;
		Log.e(TAG, signParams);

		// The order request runs on a new thread; any exception in it ends in payFail.
		Runnable run = () -> {
			try {
				String result = UrlRequest.request(url);
				if (result == null || result.isEmpty()) {
					payFail();
					return;
				}
				// The reply must split on "_" into at least 7 fields, with field 0 equal to "0";
				// any other reply fails the payment. Fields 1 to 6 become the startPay arguments.
				String[] parmArgs = result.split("_");
				if (parmArgs.length < 7) {
					payFail();
				}else{
					if (parmArgs[0].equals("0")) {
						Log.i(TAG, "pay_orderId-----------" + parmArgs[1]);
						Log.i(TAG, "pay_itemId-----------" + parmArgs[2]);
						Log.i(TAG, "pay_amount-----------" + parmArgs[3]);
						Log.i(TAG, "pay_itemName-----------" + parmArgs[4]);
						Log.i(TAG, "pay_defaultCount-----------" + parmArgs[5]);
						// 成功拿到订单，开始调用充值接口
						getContext().runOnUiThread(new Runnable() {
							@Override
							public void run() {
						// For a reply such as "0_A_B_6.0_Gem_1_x", payment starts with order A,
						// item B, amount 6.0, name Gem, count 1 and extras "x".
						startPay(parmArgs[1], parmArgs[2], Float.parseFloat(parmArgs[3]),
								parmArgs[4], Integer.parseInt(parmArgs[5]), parmArgs[6]);
							}
						});
					}else{
						payFail();
					}
				}
			} catch (Exception e) {
				payFail();
			}
		};
		new Thread(run).start();

	}

	/**
	 * Uses the order fields returned by the server rather than the ones built in pay, and the role
	 * fields from the last statistics snapshot.
	 */
	private void startPay(String orderId, String itemId,
						 float payAmount,
						 String itemName,
						 int num , String custom) {
		GameRoleInfo roleInfo = new GameRoleInfo();
		roleInfo.setServerID(""+mStatisticsVo.zoneId);
		roleInfo.setServerName(mStatisticsVo.zoneName);
		roleInfo.setGameRoleName(mStatisticsVo.roleName);		//建议：必须传递，若用户无角色名称则传递“无”
		roleInfo.setGameRoleID(""+mStatisticsVo.roleId);		//角色编号，建议：必须传递，若用户无角色ID则传递“无”
		roleInfo.setGameUserLevel(""+mStatisticsVo.roleLevel);	//角色等级，建议：必须传递，若用户无角色等级则传递“无”
		roleInfo.setVipLevel("" +mStatisticsVo.vip);
		roleInfo.setGameBalance(""+mStatisticsVo.diamond);
		if (mStatisticsVo.guildId == 0) {
			roleInfo.setPartyId("-1");				//建议：必须传递，若无帮派则传递“无”
			roleInfo.setPartyName("-1");
		}else{
			roleInfo.setPartyId(""+mStatisticsVo.guildId);				//建议：必须传递，若无帮派则传递“无”
			roleInfo.setPartyName(""+mStatisticsVo.guildName);
		}
		roleInfo.setRoleCreateTime(""+mStatisticsVo.roleCreateTime);

		OrderInfo orderInfo = new OrderInfo();
		orderInfo.setCpOrderID(orderId);
		orderInfo.setGoodsName(itemName);
		orderInfo.setGoodsDesc(itemName);
		orderInfo.setCount(num); 					// 购买数量
		orderInfo.setAmount(payAmount);				// 订单金额
		orderInfo.setGoodsID(itemId);// 根据ID来对应游戏内部商品
		orderInfo.setExtrasParams(custom);
		Payment.getInstance().pay(getContext(),orderInfo,roleInfo);
	}

	private void payFail(){
		// The failure is reported with code 1, then a toast is posted to the UI thread because
		// payFail can run on the request thread.
		if(paymentCallback != null) {
			paymentCallback.callback(1, ov);
		}
		getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(TelvaToSDK.getContext(),
						"获取订单失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 获取签名所需参数
	 */
	private String getGameSignParams (String orderId, String itemId,
									  float payAmount,
									  String itemName,
									  int num) {

		// Only itemName is URL-encoded; for example it yields
		// "group=1&orderId=X&zoneId=3&roleId=9&count=2&itemName=Gem&amount=12.0".
		StringBuilder paramString = new StringBuilder();
		paramString.append("group=").append(itemId).append("&");
		paramString.append("orderId=").append(orderId).append("&");
		paramString.append("zoneId=").append(mStatisticsVo.zoneId).append("&");
		paramString.append("roleId=").append(mStatisticsVo.roleId).append("&");
		paramString.append("count=").append(num).append("&");
		try {
			paramString.append("itemName=").append(URLEncoder.encode(itemName, "UTF-8")).append("&");
		} catch (UnsupportedEncodingException e) {
		}
		paramString.append("amount=").append(payAmount);
		return paramString.toString();
	}
	
	public void logout(boolean state) {
		super.logout(state);
		// The state flag goes only to the base class; the channel logout result arrives through
		// the logout notifier as code 4.
		User.getInstance().logout(getContext());

	}
	
	public void exit(CallbackListener<String> state) {
		super.exit(state);
		Log.e(TAG, "exit");
		// The game shows its own dialog when the SDK is not inited or the channel shows none;
		// confirming calls Sdk.exit if inited, else exits the process directly.
		if (!isInited() || !Platform.getInstance().isShowExitDialog()) {
			new AlertDialog.Builder(getContext())
				.setTitle("退出")
				.setMessage("是否退出游戏?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (isInited()) {
							Sdk.getInstance().exit(TelvaToSDK.getContext());
						} else {
							System.exit(0);
						}
					}
				})
				.setNegativeButton("取消", null)
				.show();
		} else {
			Sdk.getInstance().exit(getContext());
		}
		
	}

	public void setExtData(String extData) {
		super.setExtData(extData);

		// The string is parsed as URL-style parameters into the extData map.
		this.extData = GameUtils.getURLParams(extData);
	}
}
