/* Native filters of OneshotFilterView on ARGB pixels: colour and gray Sobel pencils, and the negative. */
#include <jni.h>
#include <stdlib.h>

/* One channel (shift 16, 8, 0: red, green, blue; -1: luminance) of the pixel at x, y; a
   missing neighbour at the border is the nearest pixel inside the frame. */
static int channel(const jint *p, int w, int h, int x, int y, int shift)
{
	jint c = p[(y < 0 ? 0 : y >= h ? h - 1 : y) * w + (x < 0 ? 0 : x >= w ? w - 1 : x)];
	if (shift < 0)
		return (77 * ((c >> 16) & 0xff) + 150 * ((c >> 8) & 0xff) + 29 * (c & 0xff)) >> 8;
	return (c >> shift) & 0xff;
}

/* 255 minus the 3x3 Sobel magnitude |gx| + |gy|, capped at 255 */
static int pencil(const jint *p, int w, int h, int x, int y, int shift)
{
	int gx = 0, gy = 0, i, j, m;
	for (j = -1; j <= 1; j++)
		for (i = -1; i <= 1; i++) {
			int v = channel(p, w, h, x + i, y + j, shift) * (i && j ? 1 : 2);
			gx += i * v;
			gy += j * v;
		}
	m = abs(gx) + abs(gy);
	return 255 - (m > 255 ? 255 : m);
}

static jintArray sobel(JNIEnv *env, jint w, jint h, jintArray buf, int gray)
{
	jintArray result = (*env)->NewIntArray(env, w * h);
	jint *p = (*env)->GetIntArrayElements(env, buf, NULL);
	jint *q = (*env)->GetIntArrayElements(env, result, NULL);
	int x, y, g;
	for (y = 0; y < h; y++)
		for (x = 0; x < w; x++) {
			if (gray) {
				g = pencil(p, w, h, x, y, -1);
				g = g << 16 | g << 8 | g;
			} else
				g = pencil(p, w, h, x, y, 16) << 16 | pencil(p, w, h, x, y, 8) << 8 | pencil(p, w, h, x, y, 0);
			q[y * w + x] = 0xff000000 | g;
		}
	(*env)->ReleaseIntArrayElements(env, buf, p, JNI_ABORT);
	(*env)->ReleaseIntArrayElements(env, result, q, 0);
	return result;
}

JNIEXPORT jintArray JNICALL Java_com_milavan_oneshot_filter_lite_OneshotFilterView_SobelColor(JNIEnv *env, jobject self, jint w, jint h, jintArray buf)
{
	return sobel(env, w, h, buf, 0);
}

JNIEXPORT jintArray JNICALL Java_com_milavan_oneshot_filter_lite_OneshotFilterView_SobelGray(JNIEnv *env, jobject self, jint w, jint h, jintArray buf)
{
	return sobel(env, w, h, buf, 1);
}

/* red, green and blue become 255 minus their value; alpha stays */
JNIEXPORT jintArray JNICALL Java_com_milavan_oneshot_filter_lite_OneshotFilterView_Negative(JNIEnv *env, jobject self, jintArray buf)
{
	jsize i, n = (*env)->GetArrayLength(env, buf);
	jint *p = (*env)->GetIntArrayElements(env, buf, NULL);
	for (i = 0; i < n; i++)
		p[i] ^= 0x00ffffff;
	(*env)->ReleaseIntArrayElements(env, buf, p, 0);
	return buf;
}
