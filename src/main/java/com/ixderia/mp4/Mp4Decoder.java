/*
 * Declares native MP4 open, write and close entry points and loads the "Mp4" library when the
 * class initializes.
 */
package com.ixderia.mp4;

public class Mp4Decoder {

    /* External Method */
    public native int  mp4open(String fileName,int w,int h,int channel,int samplerate);
    public native int  mp4write(byte[] m_mp4,int offset,int length,int type,int m_real_size,int codec);
    public native int  mp4close(int type);
    
    /* Loading libMp4(Native) */
    static {
        System.loadLibrary("Mp4");
    }
}
