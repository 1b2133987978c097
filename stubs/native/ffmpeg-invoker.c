/*
 * Stand-in for libffmpeg-invoker.so, the JNI side of FFMpegInvoker: the module's commands, its cut
 * and the cut screen's clip probe go to the libffmpeg stand-in. The first argument of a call names
 * the device's libffmpeg-utils.so; here the engine runs the command itself. No decoder: the
 * pictures of the frame graph are plain grey.
 */
#include <jni.h>
#include <stdlib.h>

int svff_run_java(JNIEnv *env, jobjectArray args);
int svff_cut(const char *in, const char *out, int inpoint, int outpoint);
int svff_probe(const char *path, int *duration, int *width, int *height);

/* Picture size of the clip initVideoToGraph opened; 0 while none is. */
static int graph_width, graph_height;

JNIEXPORT jint JNICALL Java_com_meltavex_mobile_android_shortvideo_utils_FFMpegInvoker_run(JNIEnv *env, jobject self,
        jstring utils, jobjectArray args) {
    return svff_run_java(env, args);
}

/* The quickMixin overload: the pictures from inpoint to outpoint (ms) of readfrom into saveto. */
JNIEXPORT jint JNICALL
Java_com_meltavex_mobile_android_shortvideo_utils_FFMpegInvoker_rencodeFile__Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2IIIZ(
        JNIEnv *env, jobject self, jstring utils, jstring readfrom, jstring saveto, jint offset, jint inpoint,
        jint outpoint, jboolean quick) {
    if (!readfrom || !saveto) return 1;
    const char *in = (*env)->GetStringUTFChars(env, readfrom, NULL);
    const char *out = (*env)->GetStringUTFChars(env, saveto, NULL);
    int ret = svff_cut(in, out, inpoint, outpoint);
    (*env)->ReleaseStringUTFChars(env, saveto, out);
    (*env)->ReleaseStringUTFChars(env, readfrom, in);
    return ret;
}

/* {0, duration ms, width, height, small width, small height, middle width, middle height}, or
 * {error} when the clip can't be read. */
JNIEXPORT jintArray JNICALL Java_com_meltavex_mobile_android_shortvideo_utils_FFMpegInvoker_initVideoToGraph(JNIEnv *env,
        jobject self, jstring path) {
    int info[8] = {1};
    const char *p = path ? (*env)->GetStringUTFChars(env, path, NULL) : NULL;
    info[0] = p ? svff_probe(p, &info[1], &info[2], &info[3]) : 1;
    if (p) (*env)->ReleaseStringUTFChars(env, path, p);
    int n = info[0] == 0 ? 8 : 1;
    graph_width = n == 8 ? info[2] : 0;
    graph_height = n == 8 ? info[3] : 0;
    for (int i = 4; i < n; i += 2) {
        int scale = i == 4 ? 4 : 2;
        info[i] = graph_width / scale ? graph_width / scale : 1;
        info[i + 1] = graph_height / scale ? graph_height / scale : 1;
    }
    jintArray result = (*env)->NewIntArray(env, n);
    (*env)->SetIntArrayRegion(env, result, 0, n, info);
    return result;
}

/* The picture at ptsMs: middle size for flag 0, else small; null while no clip is open. */
JNIEXPORT jintArray JNICALL Java_com_meltavex_mobile_android_shortvideo_utils_FFMpegInvoker_getFrameThumbnail(JNIEnv *env,
        jobject self, jint ptsMs, jint flag) {
    if (!graph_width) return NULL;
    int scale = flag == 0 ? 2 : 4;
    int w = graph_width / scale ? graph_width / scale : 1, h = graph_height / scale ? graph_height / scale : 1;
    jint *pixels = malloc(sizeof(jint) * w * h);
    for (int i = 0; i < w * h; i++) pixels[i] = (jint) 0xFF808080u;
    jintArray result = (*env)->NewIntArray(env, w * h);
    (*env)->SetIntArrayRegion(env, result, 0, w * h, pixels);
    free(pixels);
    return result;
}
