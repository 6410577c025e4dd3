package com.cyreza.jiejijingji;

import android.app.Activity;

// JNI bridge to the game's native side (libgame).
public class AndroidApi {
    // Hands the game the activity and the class whose statics it calls.
    public static native void IniAndroidApi(Activity activity, Class<?> cls);

    // Result channel to the game.
    public static native void sayHello(int type, String msg);
}
