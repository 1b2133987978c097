/*
 * Stand-in for libffmpeg-utils.so, ffmpeg's command line as FFMpegUtils loads it: run hands the
 * command to the libffmpeg stand-in.
 */
#include <jni.h>

int svff_run_java(JNIEnv *env, jobjectArray args);

JNIEXPORT jint JNICALL Java_com_meltavex_mobile_android_shortvideo_utils_FFMpegUtils_run(JNIEnv *env, jobject self,
        jobjectArray args) {
    return svff_run_java(env, args);
}
