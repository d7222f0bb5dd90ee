/*
 * Stand-in for libgame, the native Cocos2d-x game that is not part of this project.
 * It holds only the JNI callbacks the Java side calls into, and reports each one it
 * receives through android.util.Log (tag "libgame"); it never writes to stdout itself.
 */
#include <jni.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *what, jstring text, jint number)
{
    char head[256];
    const char *chars = text ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
    snprintf(head, sizeof head, "%s(%s, %d)", what, chars ? chars : "null", (int) number);
    if (chars)
        (*env)->ReleaseStringUTFChars(env, text, chars);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "libgame"), (*env)->NewStringUTF(env, head));
}

JNIEXPORT void JNICALL Java_com_obtario_tvgo_1sony_1app_Portal_nativeTCCLoginResult(JNIEnv *env, jobject portal, jint resultCode, jstring subscrId)
{
    report(env, "nativeTCCLoginResult", subscrId, resultCode);
}

JNIEXPORT void JNICALL Java_com_obtario_tvgo_1sony_1app_Portal_onCallBackDoFacebook(JNIEnv *env, jclass portal)
{
    report(env, "onCallBackDoFacebook", NULL, 0);
}

JNIEXPORT void JNICALL Java_callenia_AlertMgr_OnClick(JNIEnv *env, jclass alertMgr, jstring name, jint btnIdx)
{
    report(env, "OnClick", name, btnIdx);
}

JNIEXPORT void JNICALL Java_callenia_ApbwSdkDelegate_onCallBackResult(JNIEnv *env, jclass delegate, jstring result)
{
    report(env, "onCallBackResult", result, 0);
}
