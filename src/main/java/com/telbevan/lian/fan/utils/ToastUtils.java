/*
 * Shows short or long toasts through one shared Toast, so a new message replaces the text and
 * duration of the toast already on screen instead of queuing behind it. Only the first call's
 * context is used, to create the centered toast; contexts passed in later calls are ignored.
 */
package com.telbevan.lian.fan.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * toast的工具类
 */
public final class ToastUtils {
	public static Toast mToast;

	/**
	 * 吐司短时间显示
	 * 
	 * @param context
	 *            上下文
	 * @param str
	 *            需要输出的文字
	 */
	public static void showToastShortOnce(Context context, String str) {
		// mToast is static, so the Toast made here is kept for the life of the process and reused
		// by all four methods.
		if (mToast == null) {
			mToast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER, 0, 0); 
		} else {
			mToast.setText(str);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}
	public static void showToastShortOnce(Context context, int resId) {
		if (mToast == null) {
			mToast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER, 0, 0); 
		} else {
			mToast.setText(resId);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}
	public static void showToastLongOnce(Context context, String str) {
		if (mToast == null) {
			mToast = Toast.makeText(context, str, Toast.LENGTH_LONG);
			mToast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			mToast.setText(str);
			mToast.setDuration(Toast.LENGTH_LONG);
		}
		mToast.show();
	}
	public static void showToastLongOnce(Context context, int resId) {
		if (mToast == null) {
			mToast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
			mToast.setGravity(Gravity.CENTER, 0, 0); 
		} else {
			mToast.setText(resId);
			mToast.setDuration(Toast.LENGTH_LONG);
		}
		mToast.show();
	}


}
