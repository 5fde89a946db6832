/*
 * Wraps a class loaded at runtime through a DexClassLoader in one process-wide singleton and
 * forwards calls to it by reflection. initParam must run first. It loads the main class named by
 * the DatEntry and a fixed event-handler class, gets each class's instance from its static
 * getInstance, and subscribes the engine observer. Every other method looks up its target by name
 * and parameter types on each call, does nothing while the matching instance is null, and logs
 * failures instead of throwing. The server id, the isShow flag and the singleton itself are shared
 * state, and onDestroy drops the singleton so the next getInstance starts empty.
 */
package com.eltabex.net;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.eltabex.sdk.SdkListener;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Method;
import java.util.Observable;

public class Plugin {

	/**
	 * Set by getInstance and cleared in onDestroy; loadData reads and writes isShow through this
	 * reference rather than through this.
	 */
	private static Plugin mPlugin;
	/**
	 * Holds an id only when setServerId ran before a library was loaded; init replays it.
	 */
	private String mServerId = null;
	private DexClassLoader mDexClassLoader = null;
	private Context mShowContext = null;

	// class and lib
	private Class<?> mClass;
	private Object mLibrary;

	private Class<?> wxClass;
	private Object wxLibrary;

	/**
	 * Set once loadData has reached the plugin; it blocks later loadData calls on this singleton.
	 */
	private boolean isShow;

	private Plugin() {

	}

	public DexClassLoader getDexClassLoader() {
		return mDexClassLoader;
	}

	/**
	 * 初始化参数，加载插件类并获取实例
	 */
	public void initParam(DatEntry datEntry, DexClassLoader loader) {
		try {

			mDexClassLoader = loader;
			// Clearing first means a failed load leaves null instead of the previously loaded
			// class and instance, so later forwarding calls do nothing.
			mClass = null;
			mLibrary = null;

			mClass = loader.loadClass(datEntry.getDatPackageName());
			Method getInstance = mClass.getMethod("getInstance");
			// The class object is passed as the receiver; Method.invoke ignores the receiver for a
			// static method.
			mLibrary = getInstance.invoke(mClass);

			wxClass = null;
			wxLibrary = null;

			wxClass = loader.loadClass("com.eltabex.sdk.share.EventHandler");
			Method wxgetInstance = wxClass.getMethod("getInstance");
			wxLibrary = wxgetInstance.invoke(wxClass);

			openDevLog(datEntry.isOpenLog());
			TimeLog.toc("YwSySDK", "load assistant ok");

		} catch (Exception e) {
			TimeLog.toc("YwSySDK", "load assistant Exception " + e.getMessage());
		}

		if (mLibrary == null) {
			TimeLog.toc("YwSySDK", "load assistant err, null");
		}

		// getObservable returns null when nothing was loaded, so no observer is added in that
		// case.
		Observable observable = getObservable();
		if (observable != null)
			observable.addObserver(YwSyEngine.getObserver());
	}

	public void init(Context context, Bundle extra) {
		try {
			if (mLibrary != null) {
				// The plugin's own init entry point is named factory and takes the extra Bundle.
				Method pluginInit = mClass.getMethod("factory", Bundle.class);
				pluginInit.invoke(mLibrary, extra);
			}
		} catch (Exception e) {
			e.printStackTrace();
			SLog.e(e);

			TimeLog.toc("YwSySDK", "assistant factory Exception " + e.getMessage());

		}

		// An id set after loading went straight to the library and was not stored, so this branch
		// sees only an id stored before loading; with none it logs a null id and skips loadData.
		if (mServerId != null) {
			setServerId(mServerId);
			loadData(context);
		} else {
			YwSyLog.i("load assistant failed. serverId is null!");
			TimeLog.toc("YwSySDK", "assistant start err, serverId is null");
		}
	}

	public void loadData(Context context) {
		// Guards against a second call; the flag is set only after the reflective call returns, so
		// a failed call can be tried again.
		if (mPlugin.isShow) {
			TimeLog.toc("YwSySDK", "assistant is showing");
			return;
		}

		try {
			if (mLibrary != null) {

				Method loadData = mClass.getMethod("loadData", Context.class);
				loadData.invoke(mLibrary, context);

				mPlugin.isShow = true;
				TimeLog.toc("YwSySDK", "assistant call loadData");

			}
		} catch (Exception e) {
			e.printStackTrace();
			SLog.e(e);

			TimeLog.toc("YwSySDK", "assistant loadData Exception " + e.getMessage());

		}
	}

	/**
	 * Synchronized so that concurrent first calls create a single instance.
	 */
	public synchronized static Plugin getInstance() {
		if (mPlugin == null) {
			mPlugin = new Plugin();
		}
		return mPlugin;
	}

	public void setSdkListener(SdkListener listener) {
		try {
			if (mLibrary != null) {
				Method setSdkListener = mClass.getMethod("setSdkListener", SdkListener.class);
				setSdkListener.invoke(mLibrary, listener);
			}
		} catch (Exception e) {
			e.printStackTrace();
			SLog.e(e);
		}
	}

	/**
	 * Called from initParam once the library instance exists, passing the DatEntry's log flag.
	 */
	private void openDevLog(boolean isOpen) {
		try {
			if (mLibrary != null) {
				Method openDevLog = mClass.getMethod("openDevLog", boolean.class);
				openDevLog.invoke(mLibrary, isOpen);
			}
		} catch (Exception e) {
			e.printStackTrace();
			SLog.e(e);
		}
	}

	public Context getShowContext() {
		return mShowContext;
	}

	public void setServerId(String serverId) {
		// Before loading there is nothing to call, so the id is stored for init to replay.
		if (mClass == null || mLibrary == null) {
			this.mServerId = serverId;
			return;
		}

		try {
			Method setServerId = mClass.getMethod("setServerId", String.class);
			setServerId.invoke(mLibrary, serverId);
		} catch (Exception e) {
			e.printStackTrace();
			SLog.e(e);
		}
	}

	public void postResult(boolean isSuccessed, String saveName) {
		try {
			if (mLibrary != null) {
				// The target method takes (boolean, Object), so the name is passed as an Object.
				Method postResult = mClass.getMethod("postResult", boolean.class, Object.class);
				postResult.invoke(mLibrary, isSuccessed, saveName);
			}
		} catch (Exception e) {
			e.printStackTrace();
			SLog.e(e);
		}
	}

	public Object invokePlugin(Context context, int pluginType, String action, Object extra) {
		Method method = null;
		Object object = null;
		try {
			// There is no null check here; with no loaded class, mClass.getMethod throws
			// NullPointerException, which the catch turns into a null result.
			method = mClass.getMethod("invokePlugin", Context.class, String.class, Object.class);
			object = method.invoke(mLibrary, context, action, extra);
		} catch (Exception e) {
			e.printStackTrace();
			SLog.e(e);
		}
		return object;
	}

	/**
	 * The lifecycle forwarders below share one pattern: they do nothing while no library is
	 * loaded, and any exception is logged to SLog and swallowed.
	 */
	public void onStart() {
		try {
			if (mLibrary != null) {
				Method onStart = mClass.getMethod("onStart");
				onStart.invoke(mLibrary);
			}
		} catch (Exception e) {
			e.printStackTrace();
			SLog.e(e);
		}
	}

	public void onRestart() {
		try {
			if (mLibrary != null) {
				Method onRestart = mClass.getMethod("onRestart");
				onRestart.invoke(mLibrary);
			}
		} catch (Exception e) {
			e.printStackTrace();
			SLog.e(e);
		}
	}

	public void onResume() {
		try {
			if (mLibrary != null) {
				Method onResume = mClass.getMethod("onResume");
				onResume.invoke(mLibrary);
			}
		} catch (Exception e) {
			e.printStackTrace();
			SLog.e(e);
		}
	}

	public void onPause() {
		try {
			if (mLibrary != null) {
				Method onPause = mClass.getMethod("onPause");
				onPause.invoke(mLibrary);
			}
		} catch (Exception e) {
			e.printStackTrace();
			SLog.e(e);
		}
	}

	public void onStop() {
		try {
			if (mLibrary != null) {
				Method onStop = mClass.getMethod("onStop");
				onStop.invoke(mLibrary);
			}
		} catch (Exception e) {
			e.printStackTrace();
			SLog.e(e);
		}
	}

	public void onDestroy() {
		try {
			if (mLibrary != null) {
				Method onDestroy = mClass.getMethod("onDestroy");
				onDestroy.invoke(mLibrary);
			}
		} catch (Exception e) {
			e.printStackTrace();
			SLog.e(e);
		}
		// Drops the singleton even when the call failed, so a later getInstance returns a new
		// Plugin with no library and isShow false.
		mPlugin = null;
	}

	/**
	 * WX Method
	 */

	public boolean doOnCreate(Context context, Intent intent, Bundle extra) {
		// Returns false when no handler was loaded, when the method is missing, or when it returns
		// null, because unboxing null throws and the exception is caught.
		boolean result = false;
		try {
			if (wxLibrary != null) {
				Method doOnCreate = wxClass.getMethod("doOnCreate", Context.class, Intent.class, Bundle.class);
				result = (Boolean) doOnCreate.invoke(wxLibrary, context, intent, extra);
			}
		} catch (Exception e) {
			e.printStackTrace();
			SLog.e(e);
		}

		return result;
	}

	public boolean doOnNewIntent(Intent intent) {

		boolean result = false;
		try {
			if (wxLibrary != null) {
				Method doOnNewIntent = wxClass.getMethod("doOnNewIntent", Intent.class);
				result = (Boolean) doOnNewIntent.invoke(wxLibrary, intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
			SLog.e(e);
		}
		return result;
	}

	public boolean doOnActivityResult(int requestCode, int resultCode, Intent intent) {

		boolean result = false;
		Method method = null;
		try {
			if (wxLibrary != null) {
				method = wxClass.getMethod("doOnActivityResult", int.class, int.class, Intent.class);
				result = (Boolean) method.invoke(wxLibrary, requestCode, resultCode, intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
			SLog.e(e);
		}
		return result;
	}

	public void logout(Context context) {
		Method method = null;
		try {
			if (mLibrary != null) {
				method = mClass.getMethod("logout", Context.class);
				method.invoke(mLibrary, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
			SLog.e(e);
		}
	}

	protected Observable getObservable() {
		Method method = null;
		Observable result = null;
		try {
			if (mLibrary != null) {
				method = mClass.getMethod("getObservable");
				// A result that is not an Observable throws ClassCastException, which is caught
				// and leaves null.
				result = (Observable) method.invoke(mLibrary);
			}
		} catch (Exception e) {
			e.printStackTrace();
			SLog.e(e);
		}
		return result;
	}

	public void notifyChanged(Object extra) {
		Method method = null;
		try {
			if (mLibrary != null) {
				// Forwards to the plugin's onNotifyChanged method, not to a method named
				// notifyChanged.
				method = mClass.getMethod("onNotifyChanged", Object.class);
				method.invoke(mLibrary, extra);
			}
		} catch (Exception e) {
			e.printStackTrace();
			SLog.e(e);
		}
	}
}
