/* Stand-in for the game's native side under Marmalade: prints each call from the extensions, with its arguments, to stderr. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_s3eFbnSounds_native_1StartedCallback(JNIEnv *env, jclass cls, jint channel, jint file_id, jint prev_file_id, jlong position)
{
	fprintf(stderr, "native_StartedCallback(%d, %d, %d, %lld)\n", channel, file_id, prev_file_id, (long long)position);
}

JNIEXPORT void JNICALL Java_s3eFbnSounds_native_1StopedCallback(JNIEnv *env, jclass cls, jint channel, jint file_id, jlong position)
{
	fprintf(stderr, "native_StopedCallback(%d, %d, %lld)\n", channel, file_id, (long long)position);
}

JNIEXPORT void JNICALL Java_fbnAdvertiserID_fbnAdvertiserID_1getAdvertiserID(JNIEnv *env, jobject obj, jstring advertiserID)
{
	const char *id = advertiserID ? (*env)->GetStringUTFChars(env, advertiserID, NULL) : NULL;
	fprintf(stderr, "fbnAdvertiserID_getAdvertiserID(%s)\n", id ? id : "null");
	if(id)
		(*env)->ReleaseStringUTFChars(env, advertiserID, id);
}
