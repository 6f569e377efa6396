/*
 * Wraps a native video decoder reached through JNI: the constructor loads one pair of native
 * libraries and initializes the decoder, and the native methods then decode frames into Bitmaps,
 * take screenshots and write AVI files.
 */
package com.ixderia.gnet;

import android.graphics.Bitmap;

class DecodeFrame {

    public DecodeFrame(int os, int cpuType, boolean neon) {
        // Exactly one pair is loaded, chosen by the neon flag; initDecoder must come after the
        // load because a native method called before its library is loaded throws
        // UnsatisfiedLinkError.
        if (neon) {
            System.loadLibrary("ffmpeg-neon");
            System.loadLibrary("Decoder-neon");

        } else {
            System.loadLibrary("ffmpeg");
            System.loadLibrary("Decoder");
        }

        initDecoder(cpuType);
    }

    public static native int initDecoder(int cpuType);

    public native int setViewRect(int view_left, int view_top, int view_right, int view_bottom, int pixelWidth, int pixelHeight);

    public native int decodeFrame(byte[] eData, Bitmap bitmap, int width, int height, int nVirtualWidth, int nVirtualHeight, int bitmapRotate, int zoomRatio, int bitmapFlip);

    public native int decodeFrameEx(byte[] eData, Bitmap bitmap, int width, int height, int nVirtualWidth, int nVirtualHeight, int bitmapRotate, int zoomRatio, int bitmapFlip, int frameLeft, int frameTop);

    public native int closeDecoder();

    public native int openDecoder();

    public native int getScreenshot(Bitmap bitmap, int width, int height, int x, int y);

    public native int aviOpen(String mavFileName, int format, int width, int height, int recordSettings, String aviName);

    public native int aviWriteAudio(byte[] data, int format, int index, int size, int pts, int i);

    public native int aviWriteVideo(byte[] data, int format, int size, int pts);

    public native int aviClose();

}
