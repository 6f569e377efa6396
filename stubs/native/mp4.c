/*
 * Stand-in for the vendor's native MP4 writer (libMp4.so), the JNI side of com.ixderia.mp4.Mp4Decoder.
 * The real library is an Android build that muxes the camera's H.264/H.265 video and audio frames into
 * an MP4 file. This host build does the plain part for real and leaves out the muxing: mp4open creates
 * the named file, mp4write appends the frame bytes it is given, unchanged, and mp4close closes the
 * file, so a saved clip holds exactly the bytes the camera sent (each write reaches the file at once).
 * One file is open at a time.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>

static FILE *mp4_file;
/* Frames are written on the render thread while the close may come from another one. */
static pthread_mutex_t mp4_lock = PTHREAD_MUTEX_INITIALIZER;

/* Creates (or truncates) fileName: 0, or -1 when it cannot be created. */
JNIEXPORT jint JNICALL
Java_com_ixderia_mp4_Mp4Decoder_mp4open(JNIEnv *env, jobject self, jstring fileName, jint w, jint h,
                                        jint channel, jint samplerate)
{
    const char *name;
    jint ret;

    if (fileName == NULL)
        return -1;
    name = (*env)->GetStringUTFChars(env, fileName, NULL);
    if (name == NULL)
        return -1;
    pthread_mutex_lock(&mp4_lock);
    if (mp4_file != NULL)
        fclose(mp4_file);
    mp4_file = fopen(name, "wb");
    ret = mp4_file != NULL ? 0 : -1;
    pthread_mutex_unlock(&mp4_lock);
    (*env)->ReleaseStringUTFChars(env, fileName, name);
    return ret;
}

/*
 * Appends the first length bytes of data (at most the array's length) to the open file, whatever the
 * type (0 video, 1 audio), time, key flag and codec: the number of bytes written, or -1 when no file
 * is open or the write fails.
 */
JNIEXPORT jint JNICALL
Java_com_ixderia_mp4_Mp4Decoder_mp4write(JNIEnv *env, jobject self, jbyteArray data, jint type,
                                         jint length, jint msec, jint keyFrame, jint codec)
{
    jbyte *bytes;
    jsize size;
    jint ret = -1;

    if (data == NULL || length < 0)
        return -1;
    size = (*env)->GetArrayLength(env, data);
    if (length > size)
        length = size;
    bytes = (*env)->GetByteArrayElements(env, data, NULL);
    if (bytes == NULL)
        return -1;
    pthread_mutex_lock(&mp4_lock);
    if (mp4_file != NULL && fwrite(bytes, 1, (size_t)length, mp4_file) == (size_t)length
            && fflush(mp4_file) == 0)
        ret = length;
    pthread_mutex_unlock(&mp4_lock);
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    return ret;
}

/* Closes the open file: 0, or -1 when none is open or the close fails. */
JNIEXPORT jint JNICALL
Java_com_ixderia_mp4_Mp4Decoder_mp4close(JNIEnv *env, jobject self, jint type)
{
    int ret = -1;

    pthread_mutex_lock(&mp4_lock);
    if (mp4_file != NULL) {
        ret = fclose(mp4_file) == 0 ? 0 : -1;
        mp4_file = NULL;
    }
    pthread_mutex_unlock(&mp4_lock);
    return ret;
}
