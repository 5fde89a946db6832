/*
 * Static UI helper that holds the screen metrics captured by init, converts between dp and pixels,
 * and sizes layout params to a bitmap's aspect ratio. It also loads drawables from a files
 * directory with an assets fallback, builds state-list drawables and color lists, and wraps one
 * private SharedPreferences file. init should run first: it stores the Context that every drawable
 * loader uses, and it replaces the default metrics that the context-free conversions read.
 * getDrawable(String) tries the file path, then assets, and both paths decode through
 * getDrawableByStream, which returns a nine-patch or a plain bitmap drawable.
 */
package com.eltabex.sdk.base.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.eltabex.net.DebugUtil;
import com.eltabex.net.TimeLog;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Config {
	
	private static final String TAG = Config.class.getSimpleName();
	
	/** 主页悬浮菜单是否显示 */
	public static final String KEY_FLOAT_MENU_IS_SHOW = "key_float_menu_is_show";
	/** 主页悬浮菜单x坐标 */
	public static final String KEY_FLOAT_MENU_X = "key_float_menu_x";
	/** 主页悬浮菜单y坐标 */
	public static final String KEY_FLOAT_MENU_Y = "key_float_menu_y";
	
	/**
	 * Screen height minus the top and bottom bands, set by init. For example, at 1920 px and
	 * density 3 each band is 195 px, giving 1530.
	 */
	public static int screenMiddleHeight = 0;
	
	public static int screenWidth = 0; // 屏幕像素宽度

	public static int screenHeight = 0; // 屏幕像素高度

	/**
	 * Placeholder values of a standard-density screen until init runs.
	 */
	public static int densityDpi = 160; // 屏幕每寸像素数

	public static float density = 1;// 屏幕标准像素密度(1个标准密度= 160 dpi)
	
	public static int screenBottomHeight = 0;
	
	public static int screenTopHeight = 0;
	
	/**
	 * Set by init and read by every resource and drawable loader below, so those throw a
	 * NullPointerException until init has stored a non-null context.
	 */
	private static Context mContext = null;
	
	public static void init(Context context) {
		// mContext is assigned even when context is null, while the metrics keep their previous
		// values in that case.
		mContext = context;
		if (context != null) {
        	TimeLog.start(TAG);
        	
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            densityDpi = dm.densityDpi;
            density = dm.density;
            
            // Both bands are 65 dp converted with the density just read, so they must come after
            // the density assignment. At density 1.5 that is 65*1.5+0.5 = 98 px.
            screenBottomHeight = Config.dpiToPx(65f);
            screenTopHeight = Config.dpiToPx(65f);
            
            screenMiddleHeight = screenHeight - screenTopHeight - screenBottomHeight;
            
            DebugUtil.debug(TAG, "sreenWidth = " + screenWidth + ", sreenHeight = " + screenHeight + 
            		", densityDpi = " + densityDpi + ", density = " + density);
        }
	}
	
	// 像素转换成Dpi
    public static float pxToDpi(int px) {
    	// Uses the static densityDpi, so before init it assumes 160 and returns px unchanged. At
    	// 320 dpi, 100 px gives 50.
    	return (float) px * (160f / (float) densityDpi);
    }
    
	// Dpi转换成像素
	public static int dpiToPx(float dpi) {
		// Adding 0.5 before truncation rounds positive values to the nearest pixel: 65 dp at
		// density 2 is 130.5, which becomes 130, and at 1.5 it is 98. Negative inputs are
		// truncated toward zero instead.
		return (int) (dpi * density + 0.5f);		// 四舍五入
	}
	
	// 像素转换成Dpi
    public static float pxToDpi(Context context, int px) {
    	// Reads the live display metrics rather than the static fields, so it works without init.
    	int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
    	return (float) px * (160f / (float) densityDpi);
    }

	// Dpi转换成像素
	public static int dpiToPx(Context context, float dpi) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dpi * density + 0.5f);		// 四舍五入
	}
	
	/** 根据图片像素宽高缩放一个指定宽度的Dpi，计算出和该图片宽高比例的Dpi高度 */
	public static float getFitWidthDpi(int srcWidthPx, int srcHeightPx, float widthDpi) {
		// The height is the width scaled by the bitmap's height/width ratio: a 200x100 px image at
		// 50 dp wide gives 25 dp. A zero srcWidthPx gives infinity or NaN, not an exception.
		return ((float) srcHeightPx / (float) srcWidthPx) * widthDpi;
	}

	/** 根据图片像素宽高缩放一个指定高度的Dpi，计算出和该图片宽高比例的Dpi宽度 */
	public static float getFitHeightDpi(int srcWidthPx, int srcHeightPx, float heightDpi) {
		// Mirror of the previous method: a 200x100 px image at 30 dp high gives 60 dp wide.
		return ((float) srcWidthPx / (float) srcHeightPx) * heightDpi;
	}
	
	/** 根据图片缩放一个指定宽度的Dpi，计算出和该图片宽高比例的Dpi高度 */
	public static float getFitWidthDpi(Drawable d, float widthDpi) {
		// d must be a BitmapDrawable; any other type throws ClassCastException here.
		Bitmap bm = ((BitmapDrawable) d).getBitmap();
		return getFitWidthDpi(bm.getWidth(), bm.getHeight(), widthDpi);
	}

	/** 根据图片缩放一个指定高度的Dpi，计算出和该图片宽高比例的Dpi宽度 */
	public static float getFitHeightDpi(Drawable d, float heightDpi) {
		Bitmap bm = ((BitmapDrawable) d).getBitmap();
		return getFitHeightDpi(bm.getWidth(), bm.getHeight(), heightDpi);
	}

	/** 根据图片缩放一个指定高度的Dpi，计算出和该图片宽高比例的Dpi宽度 */
	public static LinearLayout.LayoutParams getLinearLayoutParamsFitHeightDpi(Drawable d, float heightDpi) {
		// w and h stay 0 when no bitmap is found, so an unsupported drawable yields 0x0 params
		// instead of an error.
		int w = 0, h = 0;
		if (d instanceof StateListDrawable) {
			StateListDrawable sd = (StateListDrawable) d;
			// 先看图像状态列表，有的话，获取当前图像
			d = sd.getCurrent();
		}
		if (d instanceof BitmapDrawable) {
			Bitmap bm = ((BitmapDrawable) d).getBitmap();
			h = Config.dpiToPx(heightDpi);
			// The height is converted to px directly, and the width is derived in dp from the
			// bitmap ratio and then converted, so each side is rounded separately.
			w = Config.dpiToPx(getFitHeightDpi(bm.getWidth(), bm.getHeight(), heightDpi));
		}
		return new LinearLayout.LayoutParams(w, h);
	}

	/** 根据图片缩放一个指定宽度的Dpi，计算出和该图片宽高比例的Dpi高度 */
	public static LinearLayout.LayoutParams getLinearLayoutParamsFitWidthDpi(Drawable d, float widthDpi) {
		int w = 0, h = 0;
		if (d instanceof StateListDrawable) {
			StateListDrawable sd = (StateListDrawable) d;
			// 先看图像状态列表，有的话，获取当前图像
			d = sd.getCurrent();
		}
		if (d instanceof BitmapDrawable) {
			Bitmap bm = ((BitmapDrawable) d).getBitmap();
			w = Config.dpiToPx(widthDpi);
			// Same flow as the fit-height variant, with width fixed and height derived.
			h = Config.dpiToPx(getFitWidthDpi(bm.getWidth(), bm.getHeight(), widthDpi));
		}
		return new LinearLayout.LayoutParams(w, h);
	}

	/** 根据图片缩放一个指定高度的Dpi，计算出和该图片宽高比例的Dpi宽度 */
	public static FrameLayout.LayoutParams getFrameLayoutParamsFitHeightDpi(Drawable d, float heightDpi) {
		// Identical logic to the LinearLayout variant; only the params class differs.
		int w = 0, h = 0;
		if (d instanceof StateListDrawable) {
			StateListDrawable sd = (StateListDrawable) d;
			// 先看图像状态列表，有的话，获取当前图像
			d = sd.getCurrent();
		}
		if (d instanceof BitmapDrawable) {
			Bitmap bm = ((BitmapDrawable) d).getBitmap();
			h = Config.dpiToPx(heightDpi);
			w = Config.dpiToPx(getFitHeightDpi(bm.getWidth(), bm.getHeight(), heightDpi));
		}
		return new FrameLayout.LayoutParams(w, h);
	}

	/** 根据图片缩放一个指定宽度的Dpi，计算出和该图片宽高比例的Dpi高度 */
	public static FrameLayout.LayoutParams getFrameLayoutParamsFitWidthDpi(Drawable d, float widthDpi) {
		// Identical logic to the LinearLayout fit-width variant; only the params class differs.
		int w = 0, h = 0;
		if (d instanceof StateListDrawable) {
			StateListDrawable sd = (StateListDrawable) d;
			// 先看图像状态列表，有的话，获取当前图像
			d = sd.getCurrent();
		}
		if (d instanceof BitmapDrawable) {
			Bitmap bm = ((BitmapDrawable) d).getBitmap();
			w = Config.dpiToPx(widthDpi);
			h = Config.dpiToPx(getFitWidthDpi(bm.getWidth(), bm.getHeight(), widthDpi));
		}
		return new FrameLayout.LayoutParams(w, h);
	}

	public static String baseResFullPath(String fileName) {
		// Builds the same directory path that getDrawable reads from, so callers can write files
		// there for getDrawable to find.
		return "/data/data/" + mContext.getPackageName() + "/files/base/res/" + fileName;
	}

	public static Drawable getDrawable(String fileName) {
		String path = "/data/data/" + mContext.getPackageName() + "/files/base/res";
		path += "/" + fileName;
		
		// Assets are addressed relative to the assets root, with the same base/res prefix as the
		// file path.
		String assetsPath = "base/res/" + fileName;
		
		Drawable ret = getDrawableFromFile(path);
		if (ret == null) {
			ret = getDrawableFromAssets(assetsPath);
		}
		return ret;
	}

	/**
	 * Any IOException, including a missing asset, is swallowed and gives null.
	 */
	public static Drawable getDrawableFromAssets(String fileName) {
		Drawable drawable = null;
		InputStream is = null;
		try {
			is = mContext.getResources().getAssets().open(fileName);
			drawable = getDrawableByStream(is);
			// close is only reached on success; it is skipped if open or decoding throws.
			is.close();
		} catch (IOException e) {
		}
		return drawable;
	}

	public static Drawable getDrawableFromFile(String fileName) {
		Drawable ret = null;
		// A missing file logs a stack trace and returns null, which lets getDrawable fall back to
		// assets.
		InputStream is;
		try {
			is = new FileInputStream(fileName);
			ret = getDrawableByStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return ret;
	}

	public static Drawable getDrawableByStream(InputStream is) {
		Drawable ret = null;
		// decodeStream fills outPadding with the nine-patch padding, which the NinePatchDrawable
		// constructor below needs.
		Rect outPadding = new Rect();
		// A file that does not decode gives null, so the caller falls back to the asset.
		Bitmap bm = BitmapFactory.decodeStream(is, outPadding, null);
		if (bm == null) {
			return null;
		}
		// A non-null chunk means the bitmap carries compiled nine-patch data, so it gets a
		// stretchable NinePatchDrawable; otherwise it is wrapped as a plain bitmap.
		byte[] chunk = bm.getNinePatchChunk();
		if (chunk == null) {
			ret = new BitmapDrawable(bm);
		} else {
			ret = new NinePatchDrawable(mContext.getResources(), bm, chunk, outPadding, null);
		}
		return ret;
	}
	
	// 复制图像，防止一个图像被多个控件使用，造成显示不正常
	public static Drawable copyDrawable(Drawable d) {
		if (d instanceof BitmapDrawable) {
			// 再看是不是单图像，不是的话返回空
			return new BitmapDrawable(Bitmap.createBitmap(((BitmapDrawable) d).getBitmap()));
		} else {
			return null;
		}
	}
	
	public static Drawable getDrawable(Drawable normal, Drawable pressed) {
		StateListDrawable d = new StateListDrawable();
		// StateListDrawable picks the first matching entry, so pressed is checked before the
		// normal entry, which matches every other state.
		d.addState(new int[]{android.R.attr.state_pressed}, pressed);
		d.addState(new int[]{}, normal);
		return d;
	}

	/**
	 * The stateDrawable entry is listed first, so it wins whenever state is set. The normal image
	 * is only used when the view is disabled, because its spec requires state_enabled to be
	 * absent.
	 */
	public static Drawable getDrawable(Drawable normal, Drawable stateDrawable, int state) {
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[]{state}, stateDrawable);
		d.addState(new int[]{-android.R.attr.state_enabled}, normal);
		return d;
	}

	public static Drawable getDrawable(String fileNameNormal, String fileNamePressed) {
		Drawable normal = getDrawable(fileNameNormal);
		Drawable pressed = getDrawable(fileNamePressed);
		return getDrawable(normal, pressed);
	}

	public static Drawable getDrawable(String fileNameNormal, String fileNameState, int state) {
		Drawable normal = getDrawable(fileNameNormal);
		Drawable stateDrawable = getDrawable(fileNameState);
		return getDrawable(normal, stateDrawable, state);
	}

	public static Drawable getDrawableForChecked(Drawable normal, Drawable checked) {
		StateListDrawable d = new StateListDrawable();
		// Checked wins first. The normal image matches only while the view is disabled.
		d.addState(new int[]{android.R.attr.state_checked}, checked);
		d.addState(new int[]{-android.R.attr.state_enabled}, normal);
		return d;
	}

	/**
	 * states must have at least as many entries as drawables. Each drawable is bound to exactly
	 * one state, and entries are matched in array order.
	 */
	public static Drawable getDrawable(Drawable[] drawables, int[] states) {
		StateListDrawable d = new StateListDrawable();
		for (int i = 0; i < drawables.length; i++) {
			d.addState(new int[]{states[i]}, drawables[i]);
		}
		return d;
	}

	public static Drawable getDrawableForChecked(String fileNameNormal, String fileNameChecked) {
		Drawable normal = getDrawable(fileNameNormal);
		Drawable checked = getDrawable(fileNameChecked);
		return getDrawableForChecked(normal, checked);
	}

	/**
	 * Entries are tried in order, so pressed-and-enabled is listed before the broader entries that
	 * follow it.
	 */
	public static Drawable getDrawable(String fileNameNormal, String fileNamePressed, String fileNameDisabled) {
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, getDrawable(fileNamePressed));
		d.addState(new int[]{-1, android.R.attr.state_enabled}, getDrawable(fileNameNormal));
		d.addState(new int[]{-1}, getDrawable(fileNameDisabled));
		return d;
	}
    
    /**
     * ColorStateList also picks the first matching row, so the pressed row must precede the plain
     * enabled row that also matches pressed views.
     */
    public static ColorStateList getColorStateList(int colorNormal, int colorPressed) {
    	int[][] states = {
    			{android.R.attr.state_enabled, android.R.attr.state_pressed},
    			{android.R.attr.state_enabled}
    	};
    	int[] colors = {
    			colorPressed,
    			colorNormal
    	};
    	
       	ColorStateList cl = new ColorStateList(states, colors);

       	return cl;
    }

    /**
     * Rows are matched in order, so pressed comes before the plain enabled row.
     */
    public static ColorStateList getColorStateList(int colorNormal, int colorPressed, int colorDisable) {
    	int[][] states = {
    			{android.R.attr.state_enabled, android.R.attr.state_pressed},
    			{android.R.attr.state_enabled},
    			{-1}
    	};
    	int[] colors = {
    			colorPressed,
    			colorNormal,
    			colorDisable
    	};
    	
       	ColorStateList cl = new ColorStateList(states, colors);

       	return cl;
    }

    /**
     * The checked row precedes the plain enabled row, which would otherwise also match checked
     * views.
     */
    public static ColorStateList getColorStateListForCheck(int colorNormal, int colorChecked) {
    	int[][] states = {
    			{android.R.attr.state_enabled, android.R.attr.state_checked},
    			{android.R.attr.state_enabled}
    	};
    	int[] colors = {
    			colorChecked,
    			colorNormal
    	};
    	
       	ColorStateList cl = new ColorStateList(states, colors);
   	
       	return cl;
    }
	
	// 配置文件
    private static final String PREF_FILE_NAME = "ywsdkinfo";			// 参数配置文件

	// 获取参数配置
	public static SharedPreferences getSharedPreferences(Context context) {
		// Every accessor below reopens this same private file by name, so all values share one key
		// namespace.
		return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
	}
	
	// 保存数据
	public static void saveString(Context context, String key, String val) {
		SharedPreferences sp = getSharedPreferences(context);
		// commit writes synchronously and its success result is ignored.
		sp.edit().putString(key, val).commit();
	}

	// 读取数据
	public static String getString(Context context, String key, String defValue) {
		SharedPreferences sp = getSharedPreferences(context);
		return sp.getString(key, defValue);
	}
	
	// 保存数据
	public static void saveInt(Context context, String key, int val) {
		SharedPreferences sp = getSharedPreferences(context);
		sp.edit().putInt(key, val).commit();
	}

	// 读取数据
	public static int getInt(Context context, String key, int defValue) {
		SharedPreferences sp = getSharedPreferences(context);
		return sp.getInt(key, defValue);
	}

    // 保存数据
    public static void saveLong(Context context, String key, long val) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putLong(key, val).commit();
    }

    // 读取数据
    public static long getLong(Context context, String key, long defValue) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getLong(key, defValue);
    }
    
	// 保存数据
	public static void saveBool(Context context, String key, boolean val) {
		SharedPreferences sp = getSharedPreferences(context);
		sp.edit().putBoolean(key, val).commit();
	}

	// 读取数据
	public static boolean getBool(Context context, String key, boolean defValue) {
		SharedPreferences sp = getSharedPreferences(context);
		return sp.getBoolean(key, defValue);
	}

}
