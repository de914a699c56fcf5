/*
 * Stand-in for the fingerprint vendor's native library "soldeza-iso-lib" (WSQ compression),
 * which can't be had here. It is NOT a WSQ codec: it compresses losslessly in its own small
 * format, a 6-byte header (width, height, ppi, each 16-bit big-endian) followed by the pixels
 * packed as runs of (count 1..255, value). Both calls work in place, as SoldezaISO declares them.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define HEADER 6

static void put16(unsigned char *p, int v) { p[0] = (unsigned char)(v >> 8); p[1] = (unsigned char)v; }
static int get16(const unsigned char *p) { return (p[0] << 8) | p[1]; }

/* Compresses w*h pixels of image into image itself; the compressed length goes to size[0]. 1 = success. */
JNIEXPORT jint JNICALL Java_com_soldeza_iso_SoldezaISO_zzFP_1Compress2(JNIEnv *env, jclass cls,
        jbyteArray image, jint w, jint h, jintArray size, jint srcPPI, jint decoderPPI) {
    jsize cap = (*env)->GetArrayLength(env, image);
    long n = (long)w * h;
    if (w <= 0 || h <= 0 || w > 0xFFFF || h > 0xFFFF || n > cap) return 0;
    unsigned char *px = malloc(n), *out = malloc(cap);
    (*env)->GetByteArrayRegion(env, image, 0, (jsize)n, (jbyte *)px);
    int ok = cap >= HEADER;
    long o = HEADER;
    for (long i = 0; ok && i < n;) {
        long run = 1;
        while (i + run < n && run < 255 && px[i + run] == px[i]) run++;
        if (o + 2 > cap) { ok = 0; break; }
        out[o++] = (unsigned char)run;
        out[o++] = px[i];
        i += run;
    }
    if (ok) {
        put16(out, w);
        put16(out + 2, h);
        put16(out + 4, srcPPI);
        (*env)->SetByteArrayRegion(env, image, 0, (jsize)o, (jbyte *)out);
        jint length = (jint)o;
        (*env)->SetIntArrayRegion(env, size, 0, 1, &length);
    }
    free(px);
    free(out);
    return ok ? 1 : 0;
}

/* Expands length compressed bytes held in image back into pixels, in image. 1 = success. */
JNIEXPORT jint JNICALL Java_com_soldeza_iso_SoldezaISO_zzFP_1Decompress(JNIEnv *env, jclass cls,
        jbyteArray image, jint length, jintArray width, jintArray height, jintArray ppi) {
    jsize cap = (*env)->GetArrayLength(env, image);
    if (length < HEADER || length > cap) return 0;
    unsigned char *in = malloc(length);
    (*env)->GetByteArrayRegion(env, image, 0, length, (jbyte *)in);
    jint w = get16(in), h = get16(in + 2), p = get16(in + 4);
    long n = (long)w * h, o = 0;
    int ok = n > 0 && n <= cap && (length - HEADER) % 2 == 0;
    unsigned char *px = ok ? malloc(n) : NULL;
    for (long i = HEADER; ok && i < length; i += 2) {
        if (in[i] == 0 || o + in[i] > n) { ok = 0; break; }
        memset(px + o, in[i + 1], in[i]);
        o += in[i];
    }
    if (ok && o == n) {
        (*env)->SetByteArrayRegion(env, image, 0, (jsize)n, (jbyte *)px);
        (*env)->SetIntArrayRegion(env, width, 0, 1, &w);
        (*env)->SetIntArrayRegion(env, height, 0, 1, &h);
        (*env)->SetIntArrayRegion(env, ppi, 0, 1, &p);
    } else {
        ok = 0;
    }
    free(in);
    free(px);
    return ok;
}
