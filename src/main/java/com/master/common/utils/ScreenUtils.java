/*
 * Stores the screen width, height and density in the app's config preferences and reads them back
 * for size queries and dp/px conversion. saveDisplaySize must run first, from an Activity. Until
 * then the getters return 480 by 854 and conversions use a density of 1.0.
 */
package com.master.common.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.master.common.AppManager;

/**
 * 
 * 屏幕工具类
 * 
 */
public final class ScreenUtils {

	private static final String SCREEN_WIDTH = "SCREEN_WIDTH";

	private static final String SCREEN_HEIGHT = "SCREEN_HEIGHT";

	private static final String SCREEN_DENSITY = "SCREEN_DENSITY";

	/**
	 * Also marks "not loaded yet": the stored width is read only while this still equals 480.
	 */
	private static int mWidth = 480;

	private static int mHeight = 854;
	
	private ScreenUtils(){};

	/**
	 * 保存屏幕显示尺寸
	 * 
	 * @param activity
	 */
	@SuppressWarnings("deprecation")
	public static void saveDisplaySize(Activity activity) {

		DisplayMetrics displaymetrics = new DisplayMetrics();

		activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		// Without preferences nothing is saved, and later reads fall back to their defaults.
		SharedPreferences preferences = AppManager.getConfigPreferences();

		if (null != preferences) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt(SCREEN_WIDTH, displaymetrics.widthPixels);
			editor.putInt(SCREEN_HEIGHT, displaymetrics.heightPixels);
			editor.putFloat(SCREEN_DENSITY, displaymetrics.density);
			editor.apply();

		}
	}

	/**
	 * 获取屏幕宽度
	 * 
	 * @return
	 */
	public static int getScreenWidth() {
		// If the stored width is itself 480, the preference is read again on each call, with the
		// same result.
		if (mWidth == 480) {
			mWidth = AppManager.get(SCREEN_WIDTH, 480);
		}
		return mWidth;
	}

	/**
	 * 获取屏幕高度
	 * 
	 * @return
	 */
	public static int getScreenHeight() {
		if (mHeight == 854) {
			mHeight = AppManager.get(SCREEN_HEIGHT, 854);
		}
		return mHeight;
	}

	/**
	 * 屏幕像素转换
	 * 
	 * @param dpValue
	 * @return
	 */
	public static int dip2px(float dpValue) {
		// Density is read from preferences on every call, unlike width and height.
		final float scale = AppManager.get(SCREEN_DENSITY, 1.0f);
		// Adding 0.5 before truncating rounds to nearest for positive values: 11dp at density 1.5
		// gives 16.5 + 0.5 = 17.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * PX转DPI
	 * 
	 * @param pxValue
	 * @return
	 */
	public static int px2dip(float pxValue) {
		final float scale = AppManager.get(SCREEN_DENSITY, 1.0f);
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 获取文本长度
	 * 
	 * @param text
	 * @return
	 */
	public static float getTextLength(TextView textView, String text) {
		TextPaint paint = textView.getPaint();
		return paint.measureText(text);

	}
}
