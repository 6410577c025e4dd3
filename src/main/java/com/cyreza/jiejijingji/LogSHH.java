/*
 * Passes error messages to Android's Log.e under the caller's tag.
 */
package com.cyreza.jiejijingji;

import android.util.Log;

public class LogSHH {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
