/*
 * Wraps android.util.Log for debug, info and error levels. Each call logs only while
 * Constant.IS_DEBUG is true, and String.valueOf turns a null message into "null".
 */
package com.telbevan.telbevan.utils;

import android.util.Log;

import com.telbevan.telbevan.common.Constant;

/**
 * 日志工具: 只有在 Constant.IS_DEBUG 为 true 时输出
 */
public class Lg {

    public static void d(String tag, String msg) {
        if (Constant.IS_DEBUG)
            Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (Constant.IS_DEBUG)
            Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (Constant.IS_DEBUG)
            Log.e(tag, String.valueOf(msg));
    }
}
