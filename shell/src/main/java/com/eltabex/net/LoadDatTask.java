/*
 * Builds a plugin's DexClassLoader off the main thread through Helper.loadProviderClazz. It then
 * reports on the main thread: loadInterface with the loader when one was built, loadFailure when
 * the result is null.
 */
package com.eltabex.net;

import android.content.Context;
import android.os.AsyncTask;

import dalvik.system.DexClassLoader;

/**
 * 
 * @Description: 加载dat包异步任务
 */
public class LoadDatTask extends AsyncTask<DatEntry, Void, DexClassLoader> {

	private Context mContext;
	private DatEntry pluginEntry;
	private LoadPlugInListener mListener;

	public interface LoadPlugInListener {
		public abstract void loadInterface(DexClassLoader cLoader);
		public abstract void loadFailure();
	}

	public LoadDatTask(Context con, DatEntry pluginEntry, LoadPlugInListener listener) {
		this.mContext = con;
		this.pluginEntry = pluginEntry;
		this.mListener = listener;
	}

	@Override
	protected DexClassLoader doInBackground(DatEntry... dats) {
		return Helper.loadProviderClazz(mContext, pluginEntry);
	}

	@Override
	protected void onPostExecute(DexClassLoader result) {
		super.onPostExecute(result);
		// With a null listener the result is dropped and neither callback runs.
		if (this.mListener != null && result != null) {
			this.mListener.loadInterface(result);
		} else if (this.mListener != null) {
			this.mListener.loadFailure();
		}
	}
}
