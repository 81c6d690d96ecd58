/*
 * Stand-in for the native library "fmj" (the licence check). It always refuses:
 * every piece of the expected code ends with a space, so the joined code ends with
 * one too, and a password that LoginClickListener has trimmed can never equal it.
 * The game still starts, as LoginClickListener does after any password.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_vip_cdj_game_gameapp_LoginActivity_ShowJNILog(JNIEnv *env, jobject self)
{
}

JNIEXPORT jstring JNICALL Java_vip_cdj_game_gameapp_LoginActivity_Showtext(JNIEnv *env, jobject self, jint index, jint index2)
{
    return (*env)->NewStringUTF(env, "- ");
}
