/*
 * A single shared logger that reads device and app details once (screen size, version, network
 * type, operator, device id, Android ID), keeps its own seconds clock running, and records
 * online-time entries for a role level in private preferences. getInstance builds the instance on
 * the first call and starts the clock whenever the clock timer is absent. userOnlineLog hands off
 * to sendOnlineLog, sometimes by way of a background thread. sendOnlineLog starts a write timer
 * and a send timer, once each. The three timers are static, and release cancels them so later
 * calls can start them again.
 */
package com.eltabex.datalog;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.eltabex.net.Constant;
import com.eltabex.net.DebugUtil;
import com.eltabex.net.Helper;
import com.eltabex.net.Utility;
import com.eltabex.net.YwSyParameters;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class YwSyDataLog {
	/**
	 * The simple class name, used as the tag for every debug line.
	 */
	private final String TAG = getClass().getSimpleName();

	/**
	 * Created by getInstance on the first call; release does not clear it, so the same object is
	 * reused afterwards.
	 */
	private static YwSyDataLog mYwSyInstance = null;
	/**
	 * The private "yw_info" preferences; they hold "roleLevel" and the accumulated "onlineData"
	 * string.
	 */
	private SharedPreferences pref = null;
	private static String channel_ID = "channel_113";
	private static String PREFER_DATA_LOCAL_SAVED_channel_ID = "ywsylocalchannelId";

	/**
	 * userOnlineLog compares this with "" to decide whether to go through initParamsThread before
	 * sending.
	 */
	public static String advertising_id = "";

	private String mDid = "";// 手机IMEI
	private String appVersion = "";// 客户端版本
	private String sdk_version = "1.2.1.0";// sdk版本信息
	private String screen = "";// 分辨率
								// getScreen();
	private String nm = "";// 网络状态getNM();
	private String mno = "";// 运营商getMno();
	
	/**
	 * An initial delay in seconds shared by both log timers; with 0 the write timer starts at once
	 * and the send timer after 2 s.
	 */
	private int DELAY_RUN_TIME = 0;
	private long serverTime = 0;
	/**
	 * In minutes; the default of 5 gives a send period of 5 * 1000 * 60 = 300000 ms.
	 */
	private int sendIntervalForOnlineLog = 5;
	private int sendOnlyWifiForOnlineLog = 0;
	/**
	 * The three timers are static and null while not running; each is created only when null, so
	 * repeated calls do not stack timers.
	 */
	private static Timer taskTimerWriteLog;
	private static Timer taskTimerSendLog;
	private static Timer taskTimerRunServerTime;
	/**
	 * Unix seconds: getServerInfo seeds it and the clock timer adds one per tick; the write timer
	 * reads it to stamp entries.
	 */
	private long eventTime;
	
	private final String BACK_VALIDATE_FAIL = "-2";
	private final String BACK_PARAMETER_FAIL = "-1";
	private final String BACK_SUCCESS = "1";
	private final String ERROR_CONNECT_ERROR = "网络链接失败，请重新链接网络";
	private final String ERROR_SERVER_ERROR = "获取数据失败";
	private final int ERROR_CONNECT_CODE = 1000001;
	private final int ERROR_SERVER_CODE = 1000002;

	private final String CHANNEL = "channel";
	private final String SSJJ_INFO = "yw_info";
	public String android_id="";

	/**
	 * aid and oid start as "0" and the utm values as ""; setUnionParameters replaces all six.
	 */
	private String aid = "0";
	private String oid = "0";
	private String utm_medium = "";
	private String utm_term = "";
	private String utm_content = "";
	private String utm_campaign = "";

	private String gameId;
	private String channelId;

	/**
	 * Static and overwritten on each getInstance call, so the send timer checks the network with
	 * the most recent context.
	 */
	private static Context mContext;

	private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(10);
	
	/**
	 * Each step is guarded on its own, so a failure in the version, device id or Android ID lookup
	 * leaves that field at its default.
	 */
	private YwSyDataLog(Context context, String gameId) {
		mContext = context;
		this.channelId = Helper.getChannelId(context);
		this.gameId = gameId;

		pref = mContext.getSharedPreferences(SSJJ_INFO, Context.MODE_PRIVATE);

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		window.getDefaultDisplay().getMetrics(dm);
		int nowWidth = dm.widthPixels;
		int nowHeight = dm.heightPixels;

		PackageManager packageManager = context.getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			setAppVersion(packInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		setNm(Utility.getNM(context));
		setMno(Utility.getMno(context));
		// For example, width 1080 and height 1920 are stored as "1080*1920".
		setScreen(nowWidth + "*" + nowHeight);
		try {
			// If getDeviceId throws (for example when the phone permission is missing), the
			// exception is caught and mDid stays "".
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = tm.getDeviceId();
			if (deviceId == null) {
				deviceId = Constant.ZERO_IMEI;
			}
			setmDid(deviceId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getAppVersion() {
		return appVersion;
	}

	private void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	private String getScreen() {
		return screen;
	}

	private void setScreen(String screen) {
		this.screen = screen;
	}

	private String getNm() {
		return nm;
	}

	private void setNm(String nm) {
		this.nm = nm;
	}

	private String getMno() {
		return mno;
	}

	private void setMno(String mno) {
		this.mno = mno;
	}

	private String getmDid() {
		return mDid;
	}

	private void setmDid(String mDid) {
		this.mDid = mDid;
	}

	/**
	 * The gameId is used only when the instance is first built, and later calls ignore it. Because
	 * release nulls the clock timer, the next call reseeds the clock and starts it again.
	 */
	public synchronized static YwSyDataLog getInstance(Context cnt, String gameId) {
		mContext = cnt;
		if (mYwSyInstance == null) {
			mYwSyInstance = new YwSyDataLog(cnt, gameId);
		}
		if(taskTimerRunServerTime == null){
			mYwSyInstance.getServerInfo();
		}
		return mYwSyInstance;
	}
	
	/**
	 * Nulling each timer after cancelling it matters because Timer objects cannot be rescheduled
	 * once cancelled, and the null checks elsewhere decide whether to create new ones.
	 */
	public void release() {
		if (taskTimerWriteLog != null) {
			taskTimerWriteLog.cancel();
			taskTimerWriteLog = null;
		}
		if (taskTimerSendLog != null) {
			taskTimerSendLog.cancel();
			taskTimerSendLog = null;
		}
		if (taskTimerRunServerTime != null) {
			taskTimerRunServerTime.cancel();
			taskTimerRunServerTime = null;
		}
		DebugUtil.debug(TAG, "release now");
	}
	
	/**
	 * A daemon timer with its first tick after 1 s, then a tick every 1 s. schedule uses a fixed
	 * delay, so late ticks are not made up and the count can fall behind the wall clock.
	 */
	private void runServerTime(){
		taskTimerRunServerTime = new Timer(true);
		taskTimerRunServerTime.schedule(new TimerTask() {
			@Override
			public void run() {
				eventTime = eventTime + 1;
			}
		}, 1000, 1000);
	}
	
	private void getServerInfo(){
		eventTime = System.currentTimeMillis() / 1000;
		runServerTime();
	}
	
	/**
	 * Null or empty aid and oid are written as "0", null utm values as "", and a JSONException is
	 * only printed.
	 */
	private void addUnionParameters(JSONObject json) {
		try {
			json.put("aid", aid == null || aid.equals("")?"0":aid);
			json.put("oid", oid == null || oid.equals("")?"0":oid);
			json.put("utm_campaign", utm_campaign == null?"":utm_campaign);
			json.put("utm_medium", utm_medium == null?"":utm_medium);
			json.put("utm_term", utm_term == null?"":utm_term);
			json.put("utm_content", utm_content == null?"":utm_content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the JSON version, a null aid or oid becomes "" here, not "0". The channel_id is the
	 * one read from Helper at construction.
	 */
	public void addUnionParameters(YwSyParameters params) {
		params.add("aid", aid == null?"":aid);
		params.add("oid", oid == null?"":oid);
		params.add("utm_campaign", utm_campaign == null?"":utm_campaign);
		params.add("utm_medium", utm_medium == null?"":utm_medium);
		params.add("utm_term", utm_term == null?"":utm_term);
		params.add("utm_content", utm_content == null?"":utm_content);
		params.add("channel_id", channelId);
	}
	
	/**
	 * Copies whatever getValue returns, null included; both adders later turn null into a default.
	 */
	private void setUnionParameters(YwSyParameters params) {
		aid = params.getValue("aid");
		oid = params.getValue("oid");
		utm_medium = params.getValue("utm_medium");
		utm_term = params.getValue("utm_term");
		utm_content = params.getValue("utm_content");
		utm_campaign = params.getValue("utm_campaign");
	}
	
	/**
	 * When advertising_id is "", the send runs from the callback on a new thread; otherwise
	 * sendOnlineLog runs on the caller's thread.
	 */
	public void userOnlineLog(final Context context, final String roleLevel, final String uid, final String nickname, final String serverId) {
		if ("".equals(YwSyDataLog.advertising_id)) {
			new Thread() {
				public void run() {
					initParamsThread(context, new YwSyGetGAIDListener() {
						@Override
						public void onfinish() {
							sendOnlineLog(roleLevel, uid, nickname, serverId);
						}
					});
				}
			}.start();
		} else {
			sendOnlineLog(roleLevel, uid, nickname, serverId);
		}
	}

	/**
	 * No advertising id can be read here, so the listener is told at once and the deferred send in
	 * userOnlineLog goes on.
	 */
	public static void initParamsThread(Context context, final YwSyGetGAIDListener listener) {
		listener.onfinish();
	}

	/**
	 * Called once the advertising id step has finished, so that deferred work can go on.
	 */
	public interface YwSyGetGAIDListener {
		void onfinish();
	}
	
	public void sendOnlineLog(final String roleLevel, final String uid, final String nickname, final String serverId) {
		// The level is saved before the timer check because the write timer reads it from
		// preferences on every tick; later calls only update this value.
		pref.edit().putString("roleLevel", roleLevel).commit();
		// 每五分钟保存一次在线时间
		if (taskTimerWriteLog == null) {
			taskTimerWriteLog = new Timer(true);
			// The first run comes after DELAY_RUN_TIME seconds, then one run every 300000 ms (five
			// minutes), which matches the 300-second rounding below.
			taskTimerWriteLog.schedule(new TimerTask() {
				@Override
				public void run() {
					// The stamp is eventTime rounded down to a multiple of 300. For level "12" and
					// eventTime 1000, that is 1000 - 100 = 900, giving "12_900", so ticks in the
					// same window produce the same entry.
					String roleLeveltemp = pref.getString("roleLevel", "");			
					//规整系统时间，存在相同onlineData
					String onlineData = roleLeveltemp+ "_" + (eventTime - eventTime % 300);
					
					String tempOnlineData = pref.getString("onlineData", "");
					StringBuffer sb = new StringBuffer(tempOnlineData);
					DebugUtil.debug(TAG,"tempOnlineData:"+sb.toString().equals("")+"  sb："+sb.length()+" sb:"+sb.toString()+" date:"+new Date((eventTime - eventTime % 300) * 1000));
					// The "*" goes only between entries: starting from "", the first tick stores
					// "12_900" and the next "12_900*12_1200".
					if (sb.length() != 0) {
						sb.append("*");
					}

					sb.append(onlineData);
					pref.edit().putString("onlineData", sb.toString()).commit();
				}
			}, DELAY_RUN_TIME*1000, 300000);
		}

		if (taskTimerSendLog == null) {
			taskTimerSendLog = new Timer(true);
			// This starts 2 s after the write timer's delay and repeats every
			// sendIntervalForOnlineLog minutes.
			taskTimerSendLog.schedule(new TimerTask() {
				public void run() {
					String onlineData = pref.getString("onlineData", "");
					DebugUtil.debug(TAG, "tempOnlineData 2:" + onlineData);
					if (Utility.checkNet(mContext)) {
						if (sendOnlyWifiForOnlineLog != 0) {
							// nm was read once at construction, so this compares against the
							// network type at that time, not the current one.
							if ("wifi".equals(getNm().toLowerCase())) {
							}

						}
					}
				}
			}, DELAY_RUN_TIME * 1000 + 2 * 1000, sendIntervalForOnlineLog * 1000 * 60);
		}

	}

}
