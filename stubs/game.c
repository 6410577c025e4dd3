/* Stand-in for libgame, the game's native side: logs each call (tag "game"). */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *head, jstring text) {
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
    char line[1024];
    snprintf(line, sizeof line, "%s %s", head, chars);
    (*env)->ReleaseStringUTFChars(env, text, chars);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    (*env)->CallStaticIntMethod(env, log, (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I"),
            (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_com_cyreza_jiejijingji_AndroidApi_IniAndroidApi(JNIEnv *env, jclass self, jobject a, jclass cls) {
    jmethodID getName = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, cls), "getName", "()Ljava/lang/String;");
    say(env, "IniAndroidApi", (*env)->CallObjectMethod(env, cls, getName));
}

JNIEXPORT void JNICALL Java_com_cyreza_jiejijingji_AndroidApi_sayHello(JNIEnv *env, jclass self, jint type, jstring msg) {
    char head[32];
    snprintf(head, sizeof head, "sayHello %d", type);
    say(env, head, msg);
}
