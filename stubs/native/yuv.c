/*
 * Stand-in for libyuv.so, the native side of com.bramevo.android.YuvConverter (the recorder's
 * camera frame conversions). The conversions are done for real: NV21 to ARGB (BT.601) with a crop,
 * rotation by quarter turns, packing into Android colour ints and a horizontal mirror.
 * ARGB bytes are in libyuv's memory order B, G, R, A.
 */
#include <jni.h>

static unsigned char clamp(int v) {
    return v < 0 ? 0 : v > 255 ? 255 : (unsigned char) v;
}

/* src: a w x h NV21 frame; dst: the cw x ch area at (cx, cy) as ARGB. */
JNIEXPORT void JNICALL Java_com_bramevo_android_YuvConverter_convertNV21toARGB(JNIEnv *env, jobject self,
        jbyteArray src, jbyteArray dst, jint w, jint h, jint cx, jint cy, jint cw, jint ch) {
    if (cx < 0 || cy < 0 || cx + cw > w || cy + ch > h
            || (*env)->GetArrayLength(env, src) < w * h * 3 / 2 || (*env)->GetArrayLength(env, dst) < cw * ch * 4) {
        return;
    }
    unsigned char *in = (*env)->GetPrimitiveArrayCritical(env, src, NULL);
    unsigned char *out = (*env)->GetPrimitiveArrayCritical(env, dst, NULL);
    for (int y = 0; y < ch; y++) {
        for (int x = 0; x < cw; x++) {
            int sx = cx + x, sy = cy + y;
            const unsigned char *vu = in + w * h + (sy / 2) * w + (sx & ~1);
            int c = 298 * (in[sy * w + sx] - 16), d = vu[1] - 128, e = vu[0] - 128;
            unsigned char *p = out + (y * cw + x) * 4;
            p[0] = clamp((c + 516 * d + 128) >> 8);
            p[1] = clamp((c - 100 * d - 208 * e + 128) >> 8);
            p[2] = clamp((c + 409 * e + 128) >> 8);
            p[3] = 255;
        }
    }
    (*env)->ReleasePrimitiveArrayCritical(env, dst, out, 0);
    (*env)->ReleasePrimitiveArrayCritical(env, src, in, JNI_ABORT);
}

/* Turns a w x h ARGB picture clockwise by rotate degrees (0, 90, 180, 270); 90 and 270 give h x w. */
JNIEXPORT void JNICALL Java_com_bramevo_android_YuvConverter_rotateARGB(JNIEnv *env, jobject self,
        jbyteArray src, jbyteArray dst, jint w, jint h, jint rotate) {
    if ((*env)->GetArrayLength(env, src) < w * h * 4 || (*env)->GetArrayLength(env, dst) < w * h * 4) {
        return;
    }
    unsigned int *in = (*env)->GetPrimitiveArrayCritical(env, src, NULL);
    unsigned int *out = (*env)->GetPrimitiveArrayCritical(env, dst, NULL);
    for (int y = 0; y < h; y++) {
        for (int x = 0; x < w; x++) {
            int to;
            switch (rotate) {
                case 90: to = x * h + (h - 1 - y); break;
                case 180: to = (h - 1 - y) * w + (w - 1 - x); break;
                case 270: to = (w - 1 - x) * h + y; break;
                default: to = y * w + x; break;
            }
            out[to] = in[y * w + x];
        }
    }
    (*env)->ReleasePrimitiveArrayCritical(env, dst, out, 0);
    (*env)->ReleasePrimitiveArrayCritical(env, src, in, JNI_ABORT);
}

/* Packs w x h ARGB bytes into colour ints 0xAARRGGBB, as Bitmap.setPixels takes them. */
JNIEXPORT void JNICALL Java_com_bramevo_android_YuvConverter_makeColor(JNIEnv *env, jobject self,
        jbyteArray src, jintArray dst, jint w, jint h) {
    if ((*env)->GetArrayLength(env, src) < w * h * 4 || (*env)->GetArrayLength(env, dst) < w * h) {
        return;
    }
    unsigned char *in = (*env)->GetPrimitiveArrayCritical(env, src, NULL);
    jint *out = (*env)->GetPrimitiveArrayCritical(env, dst, NULL);
    for (int i = 0; i < w * h; i++) {
        const unsigned char *p = in + i * 4;
        out[i] = (jint) ((unsigned) p[3] << 24 | p[2] << 16 | p[1] << 8 | p[0]);
    }
    (*env)->ReleasePrimitiveArrayCritical(env, dst, out, 0);
    (*env)->ReleasePrimitiveArrayCritical(env, src, in, JNI_ABORT);
}

/* Mirrors w x h colour ints left to right in place (the front camera's picture). */
JNIEXPORT void JNICALL Java_com_bramevo_android_YuvConverter_rotateMirror(JNIEnv *env, jobject self,
        jintArray pixels, jint w, jint h) {
    if ((*env)->GetArrayLength(env, pixels) < w * h) {
        return;
    }
    jint *p = (*env)->GetPrimitiveArrayCritical(env, pixels, NULL);
    for (int y = 0; y < h; y++) {
        jint *row = p + y * w;
        for (int a = 0, b = w - 1; a < b; a++, b--) {
            jint t = row[a];
            row[a] = row[b];
            row[b] = t;
        }
    }
    (*env)->ReleasePrimitiveArrayCritical(env, pixels, p, 0);
}
