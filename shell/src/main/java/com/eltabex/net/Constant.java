package com.eltabex.net;

/**
 * Shared constants: a log tag, the device id used when the phone reports none, a password mask,
 * result and auth codes, database and environment values, a base class name and a default channel
 * id.
 */
public class Constant {
	
	public final static String TAG = "YwSySDK";
	
	/**
	 * YwSyDataLog stores this as the device id when getDeviceId returns null.
	 */
	public final static String ZERO_IMEI = "000000000000000";
	
	public final static String PSW_MASK = "****************";
			
	public final static int CODE_ERROR = 2;
	
	public final static int CODE_SUCCESS = 1;
	
	public final static int CODE_AUTH_ERROR = 401;	//服务器认证失败
	
	public final static int DB_VERSION = 5;
	
	public final static int ENV_DEVELOPE = 1;
	
	public final static int ENV_PRODUCTION = 2;
	
	public final static String BASE_SDK_CLASS = "com.eltabex.sdk.YwSyBase";
	
	public final static String DEFAULT_CHANNEL_ID = "11";

}
