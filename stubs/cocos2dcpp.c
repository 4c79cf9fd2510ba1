/* Stand-in for the game's native library libcocos2dcpp.so: receives the billing result. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_renvavel_plane2015_org_Plane2015_nativeSmsResult(JNIEnv *env, jclass cls, jint msgID, jboolean isSuccess)
{
	fprintf(stderr, "nativeSmsResult %d %s\n", (int) msgID, isSuccess ? "true" : "false");
}
