/*
 * Stand-in for the vendor's native video decoder (libDecoder.so / libDecoder-neon.so), the JNI side
 * of com.ixderia.gnet.DecodeFrame. The real library is an Android build that decodes H.264/H.265
 * frames into the view; this one is built for the host and decodes nothing. It takes each frame it is
 * given and reports it as taken, and gives a screenshot in one plain colour once a frame has been
 * taken. It holds no frame back, so a call without data (the drain call the app makes) reports that
 * nothing is left. It draws nothing, so the view rectangle and the open call change nothing. The
 * native methods that the app never calls (closeDecoder and the avi* writer) have no body here.
 */
#include <jni.h>

/* Grey, 0xAARRGGBB as android.graphics.Bitmap.eraseColor takes it. */
#define PICTURE_COLOUR ((jint)0xFF808080)

static int frames_taken;

/* Fills the Bitmap with the stand-in's one colour through the Bitmap's own eraseColor(int). */
static void fill_bitmap(JNIEnv *env, jobject bitmap)
{
    jclass cls;
    jmethodID erase;

    if (bitmap == NULL)
        return;
    cls = (*env)->GetObjectClass(env, bitmap);
    erase = (*env)->GetMethodID(env, cls, "eraseColor", "(I)V");
    if (erase != NULL)
        (*env)->CallVoidMethod(env, bitmap, erase, PICTURE_COLOUR);
}

/* Takes one encoded frame: the number of bytes taken, or -1 when there is none. */
static jint take_frame(JNIEnv *env, jbyteArray eData, jobject bitmap)
{
    jsize length;

    if (eData == NULL)
        return -1;
    length = (*env)->GetArrayLength(env, eData);
    if (length <= 0)
        return -1;
    frames_taken++;
    fill_bitmap(env, bitmap);
    return length;
}

JNIEXPORT jint JNICALL
Java_com_ixderia_gnet_DecodeFrame_initDecoder(JNIEnv *env, jclass cls, jint cpuType)
{
    frames_taken = 0;
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_ixderia_gnet_DecodeFrame_setViewRect(JNIEnv *env, jobject self, jint view_left, jint view_top,
                                              jint view_right, jint view_bottom, jint pixelWidth,
                                              jint pixelHeight)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_ixderia_gnet_DecodeFrame_decodeFrame(JNIEnv *env, jobject self, jbyteArray eData, jobject bitmap,
                                              jint width, jint height, jint nVirtualWidth,
                                              jint nVirtualHeight, jint bitmapRotate, jint zoomRatio,
                                              jint bitmapFlip)
{
    return take_frame(env, eData, bitmap);
}

JNIEXPORT jint JNICALL
Java_com_ixderia_gnet_DecodeFrame_decodeFrameEx(JNIEnv *env, jobject self, jbyteArray eData, jobject bitmap,
                                                jint width, jint height, jint nVirtualWidth,
                                                jint nVirtualHeight, jint bitmapRotate, jint zoomRatio,
                                                jint bitmapFlip, jint frameLeft, jint frameTop)
{
    return take_frame(env, eData, bitmap);
}

JNIEXPORT jint JNICALL
Java_com_ixderia_gnet_DecodeFrame_openDecoder(JNIEnv *env, jobject self)
{
    return 0;
}

/* A picture exists once a frame has been taken; before that the Bitmap is left as it is. */
JNIEXPORT jint JNICALL
Java_com_ixderia_gnet_DecodeFrame_getScreenshot(JNIEnv *env, jobject self, jobject bitmap, jint width,
                                                jint height, jint x, jint y)
{
    if (frames_taken == 0)
        return -1;
    fill_bitmap(env, bitmap);
    return 0;
}
