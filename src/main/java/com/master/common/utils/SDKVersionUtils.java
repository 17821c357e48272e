package com.master.common.utils;

import android.os.Build;

/**
 * 判断SDK版本
 * 
 */
public class SDKVersionUtils {
	
	/**
	 * 判断SDK是否小于某版本
	 * 
	 * @param value
	 * @return
	 */
	public static boolean isSmallerVersion(int value) {
		// Strict comparison: on a device running exactly API level value this is false.
		return Build.VERSION.SDK_INT < value;
	}

	/**
	 * 判断SDK是否小于等于某版本
	 * 
	 * @param value
	 * @return
	 */
	public static boolean isSmallerorEqual(int value) {
		return Build.VERSION.SDK_INT <= value;
	}

	/**
	 * 判断SDK是否大于某版本
	 * 
	 * @param value
	 * @return
	 */
	public static boolean isGreaterorVersion(int value) {
		return Build.VERSION.SDK_INT > value;
	}

	/**
	 * 判断SDK是否大于等于某版本
	 * 
	 * @param value
	 * @return
	 */
	public static boolean isGreaterorEqual(int value) {
		// Inclusive: true on API level value and anything newer.
		return Build.VERSION.SDK_INT >= value;
	}
}
