/*
 * Stand-in for libpldroid_rtc_streaming.so, the Qiniu RTC streaming engine that
 * RTCMediaStreamingManager.init loads. The Java side declares no native methods of its own, so
 * the library only has to load: no engine, no streams.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
