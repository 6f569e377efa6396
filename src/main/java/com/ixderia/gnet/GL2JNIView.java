/*
 * Shows decoded video on an OpenGL surface and, in recording mode, writes the same frames to an
 * MP4 file. Rendering runs only on demand. Each render takes one entry from the DataManager frame
 * queue and sends it to the live path or the recorded path; either path requests another render
 * while frames remain. Touch gestures change a shared view rectangle (movex1..movey2), which the
 * renderer pushes to the decoder. The remaining methods save screenshots and build output paths
 * for videos in shared storage.
 */
package com.ixderia.gnet;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MotionEvent;

import com.lib.global.ArrayAdapters;
import com.lib.global.DataManager;
import com.lib.global.DataManagerStructure;
import com.lib.global.LOGS;
import com.lib.global.OEM;
import com.lib.global.OEMID;
import com.lib.global.Utill;
import com.lib.network.socket.FrameHeader;
import com.lib.network.socket.Protocol;
import com.lib.playback.MediaScanner;
import com.lib.playback.global.PlayBackChannelButtonResult;
import com.ixderia.mp4.Mp4Decoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.BlockingQueue;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

public class GL2JNIView extends GLSurfaceView {

    /**
     * Singleton reference used throughout; save_video_Q and save_video_P reassign it from
     * DataManager.getInstance() before use.
     */
    private DataManager dataManager = DataManager.getInstance();
    private static String TAG = "GL2JNIView";
    private static final boolean DEBUG = false;
    /**
     * Queue obtained from dataManager.getAllEncodeData(). onDrawFrame polls at most one entry per
     * render, and clear(), draw_record and record_play empty it when playback stops or the channel
     * changes.
     */
    private BlockingQueue<DataManagerStructure.EncodeDataAllInfo> encodeDataQueue;
    DecodeFrame df;
    Mp4Decoder md;
    Context context;
    /**
     * Header of the most recent recorded frame, assigned only in draw_record. screenshotRecode,
     * send_handler_message and setAviStop read it, so they need at least one recorded frame to
     * have been processed.
     */
    FrameHeader.CFS_FRAME g_fh;
    /**
     * Header of the most recent live frame, assigned only in draw_live; screenshotLive reads its
     * width and height.
     */
    FrameHeader.VIDEO_FRAME_HDR g_vf;

    /**
     * Set by record_play when a frame with id 0 on the selected channel arrives. It gates decoding
     * and recorded-progress messages, and is cleared by clear() and by the skip branch in
     * draw_record.
     */
    boolean mstart;
    int totalFrame;
    int avi_index;

    String test;
    /**
     * Chosen from a frame with id 0 and kept for all following frames until the next id 0. Its
     * default of 0 equals SPS_H265, so codec id 17 is used until such a frame is seen.
     */
    int mSps;
    /**
     * While true, renders with an empty queue keep calling decodeFrame with null input until it
     * returns a negative value.
     */
    boolean bpushFrame;
    boolean screenshot;

    /**
     * Values compared against mSps; draw_record maps SPS_H265 to codec id 17 and any other value
     * to 6.
     */
    private static int SPS_H264 = 1;
    private static int SPS_H265 = 0;

    /**
     * Touch gesture states held in mode: ACTION_DOWN sets DRAG, a second pointer sets ZOOM, and
     * lifting a pointer returns to NONE.
     */
    final static int NONE = 0;
    final static int DRAG = 1;
    final static int ZOOM = 2;
    /**
     * Countdown of live frames that may still trigger a UI message; set to 50 by the constructor
     * and by setUIUpdate.
     */
    int ui_update_count = 0;
    long g_test =0;

    long g_test1 = SystemClock.elapsedRealtime();
    boolean no_draw;
    int g_frame_count = 0;

    int test_count = 0;
    /**
     * delay, last_msec and last_tick pace recorded playback in record_play: last_msec is the
     * timestamp of the previous frame and last_tick is the elapsed-realtime clock when it was
     * shown.
     */
    long delay = 0;//딜레이 관련
    long last_msec = 0;//딜레이 관련
    long last_tick = 0;//딜레이 관련
    /**
     * Selected channel. It is compared with each frame's channel, passed to the decoder, and used
     * in output file names.
     */
    int ch = 0;

    /**
     * Rectangle from setViewRect. It is passed to decodeFrameEx and is used instead of the zoom
     * rectangle when small_view is set.
     */
    int left,top,right,bottom;

    /**
     * Read from DataManager in init_view; the touch mapping and setZoomDrag divide by these, so
     * they must be nonzero before any gesture.
     */
    int deviceWidth;
    int deviceHeight;

    int display_ratio;
    int minBufferSize;

    int mode = NONE;

    /**
     * posX1/posY1 hold the last touch point a drag step was taken from; posX2/posY2 hold the
     * current one.
     */
    int posX1 = 0,posX2 = 0;
    int posY1 = 0,posY2 = 0;
    /**
     * Distances between two pointers; oldDist moves to newDist each time a pinch step of more than
     * 20 pixels is taken.
     */
    float oldDist = 1f;
    float newDist = 1f;
    boolean small_view;

    //화면키우기
    int movex1, movex2;
    /**
     * movex1/movex2 (declared above) and movey1/movey2 form the visible region in device pixels.
     * It starts as the full screen, is narrowed by pinches and shifted by drags, and always stays
     * inside 0..deviceWidth by 0..deviceHeight after setZoomDrag.
     */
    int movey1, movey2;
    /**
     * zoomX/zoomY hold the pinch centre mapped into the current region, and zoomMove holds the
     * width change of the last pinch step. The before* copies record the values last applied, so
     * setZoomDrag recomputes only when one of them differs.
     */
    int zoomX = 0, zoomY = 0;
    int zoomMove = 0;
    int beforezoomX = 0, beforezoomY = 0;
    int beforezoomMove = 0;

    //화면 이동하기
    int moveW = 0, moveH = 0;
    /**
     * moveW/moveH (declared above) hold the last drag step in pixels; beforemoveW/beforemoveH hold
     * the step last applied by setZoomDrag.
     */
    int beforemoveW = 0, beforemoveH = 0;

    String screenshot_name;
    /**
     * Builds the decoder from the OS, 1080p and NEON settings in DataManager, empties the shared
     * queue and resets the playback flags. It then calls init to install the EGL factory, config
     * chooser and renderer, and finally sets the view rectangle to full screen with init_view.
     */
    public GL2JNIView(Context context) {
        super(context);
        this.context = context;
        int os = dataManager.get_os();
        int cpu = dataManager.get_1080p();
        boolean neon = dataManager.get_neon();
        df = new DecodeFrame(os, cpu, neon);
        md = new Mp4Decoder();
        encodeDataQueue = dataManager.getAllEncodeData();
        encodeDataQueue.clear();
        refid = -1;
        ui_update_count = 50;
        audio_frame_count = 0;
        is_audio = false;
        disable_audio = false;
        is_play = true;
        no_draw = false;

        init(false, 0, 0);
        bpushFrame = false;
        screenshot = false;
        mstart = false;

        init_view();
    }

    /**
     * Runs only the EGL and renderer setup; the decoder, MP4 writer, context and queue fields are
     * not assigned here.
     */
    public GL2JNIView(Context context, boolean translucent, int depth, int stencil) {
        super(context);
        init(translucent, depth, stencil);
    }

    /**
     * isPause is read at the start of every onDrawFrame; while it is true the queue is left
     * untouched.
     */
    boolean isRun, isPause, isWait;

    /**
     * When true, the next recorded frame makes draw_record stop playback and drop every queued
     * frame instead of decoding.
     */
    public void setNo_draw(boolean no_draw){
        this.no_draw = no_draw;
    }

    public void setPause(boolean isPause) {
        this.isPause = isPause;
    }

    public int getFrameindex(){
        return avi_index;
    }

    public int getTotalFrame(){

        return totalFrame;
    }

    /**
     * Stops recorded playback, drops queued frames, and makes the same all-null decodeFrame call
     * that record_play issues for each frame it discards.
     */
    public void clear(){
        mstart = false;
        encodeDataQueue.clear();
        df.decodeFrame(null, null,0,0,0,0,0,0,0);
    }

    private void init(boolean translucent, int depth, int stencil) {

        /* By default, GLSurfaceView() creates a RGB_565 opaque surface.
         * If we want a translucent one, we should change the surface's
         * format here, using PixelFormat.TRANSLUCENT for GL Surfaces
         * is interpreted as any 32-bit surface with alpha by SurfaceFlinger.
         */
        if (translucent) {
            this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }

        /* Setup the context factory for 2.0 rendering.
         * See ContextFactory class definition below
         */
        setEGLContextFactory(new ContextFactory());

        /* We need to choose an EGLConfig that matches the format of
         * our surface exactly. This is going to be done in our
         * custom config chooser. See ConfigChooser class definition
         * below.
         */
        setEGLConfigChooser( translucent ?
                new ConfigChooser(8, 8, 8, 8, depth, stencil) :
                new ConfigChooser(5, 6, 5, 0, depth, stencil) );

        /* Set the renderer responsible for frame rendering */
        setRenderer(new Renderer());
        // With this mode onDrawFrame runs only after requestRender, so every draw path re-requests
        // a render while the queue is non-empty. Without that chain the renderer would stop after
        // one frame.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Re-reads the device size and resets the region to full screen with no pending zoom or drag.
     * Because the before* values become 0 as well, a later gesture with nonzero values is applied.
     */
    public void init_view(){
        deviceWidth = dataManager.getDeviceWidth();
        deviceHeight = dataManager.getDeviceHeight();

        movex1 = 0;
        movex2 = deviceWidth ;

        movey1 = 0;
        movey2 = deviceHeight ;

        zoomX = 0;
        zoomY = 0;
        zoomMove = 0;
        beforezoomX = 0;
        beforezoomY = 0;
        beforezoomMove = 0;

        moveW = 0;
        moveH = 0;
        beforemoveW = 0;
        beforemoveH = 0;
    }

    public String getTest(){
        return test;
    }

    /**
     * Schedules one onDrawFrame call on the GL thread.
     */
    public void callDraw(){
        requestRender();
    }

    /**
     * Parameters arrive in the order left, top, bottom, right, which differs from the order
     * decodeFrameEx and setViewRect receive the fields in.
     */
    public void setViewRect(int left, int top, int bottom, int right){
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
    }

    /**
     * Starts the push loop in onDrawFrame; the render requested here runs that loop once the queue
     * is empty.
     */
    public void pushFrame(){
        bpushFrame = true;
        requestRender();
    }

    public void set_small_view(boolean check){
        small_view = check;
    }

    public boolean getbpushFrame(){
        return bpushFrame;
    }

    /**
     * Inserts a MediaStore image row under DCIM/folder marked pending, writes the bitmap as a
     * quality-100 JPEG through the returned descriptor, and then clears the pending flag. Any
     * exception, including a null uri from insert, returns false. RELATIVE_PATH and IS_PENDING
     * need Android Q, and screenshot calls this only there.
     */
    public boolean saveScreenShot_Q(String folder, String fileName, Bitmap resultBitmap){
        try {
            ContentValues values = new ContentValues();
            OEMID oemid = OEM.getOEM();
            values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/"+folder);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
            values.put(MediaStore.Images.Media.IS_PENDING, 1);

            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            ParcelFileDescriptor pdf = contentResolver.openFileDescriptor(uri, "w", null);
            if (pdf == null) {
                return false;
            } else {
                // The stream is closed by try-with-resources and the descriptor by finally, so
                // both are released even if compress throws.
                try (FileOutputStream fout = new FileOutputStream(pdf.getFileDescriptor())) {
                    resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                } finally {
                    pdf.close();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    values.clear();
                    values.put(MediaStore.Images.Media.IS_PENDING, 0);
                    contentResolver.update(uri, values, null, null);
                }
            }
            return true;
        }catch (Exception e){
            return false;
        }
    }

    /**
     * Writes the JPEG directly into a public DCIM subfolder, creating it first. A failed mkdirs is
     * not checked here; it shows up as an exception from createNewFile or the stream, which
     * returns false.
     */
    public boolean saveScreenShot_P(String folder, String fileName, Bitmap resultBitmap){

        OEMID oemid = OEM.getOEM();
        String save_path = null;
        save_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()+"/"+folder;
        File file = new File(save_path);
        if(!file.exists()){
            file.mkdirs();
        }
        save_path = save_path + "/";

        try{
            File fileCacheItem = new File(save_path + fileName);
            fileCacheItem.createNewFile();
            OutputStream out = new FileOutputStream(fileCacheItem);
            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();

        } catch(Exception e){
            return false;
        }
        return true;
    }

    /**
     * Formats a millisecond time as "_HH:MM:SS", with hours taken modulo 60. For example,
     * 3,725,000 ms gives 3725 s, so sec 5, minutes 62, min 2 and hour 1, producing "_01:02:05".
     * Each field is padded to two digits only when it is below 10.
     */
    private String msecToString(long msec){
        long senconds   = msec / 1000;
        long sec        = senconds % 60;
        long minutes    = senconds / 60;
        long min        = minutes % 60;
        long hour       = minutes / 60;
        long hou        = hour % 60;

        String ret = "";
        if(hou/10 > 0){
            ret += "_";
            ret += hou;
        } else {
            ret += "_";
            ret += "0";
            ret += hou;
        }
        ret += ":";
        if(min/10 > 0){
            ret += min;
        } else {
            ret += "0";
            ret += min;
        }
        ret += ":";
        if(sec/10 > 0){
            ret += sec;
        } else {
            ret += "0";
            ret += sec;
        }

        return ret;
    }

    /**
     * Names the image from prefix plus the recorded frame's time, then suffix and channel. Note
     * that suffix is passed before the name here.
     */
    public void screenshotRecode(String folder, String prefix, String suffix){
        screenshot(folder,suffix,prefix+msecToString(g_fh.getmsec()), g_fh.getframewidth(), g_fh.getframeheight());
    }

    /**
     * The name is the current date and time; with an empty suffix the channel text follows a
     * double underscore.
     */
    public void screenshotLive(String folder){
        screenshot(folder,"", DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()).toString(), g_vf.getWidth(), g_vf.getHeight());
    }

    public void screenshot(String folder, FrameHeader.VIDEO_FRAME_HDR vf){
        screenshot(folder,"",msecToString(vf.getMembers().getTimeStamp()), vf.getWidth(), vf.getHeight());
    }

    /**
     * Allocates an RGB_565 bitmap of the frame size and asks the decoder to fill it, passing 16
     * and the current channel. The final name is filename_suffix_channel.jpg; for example, prefix
     * "A", a frame at 3,725,000 ms and suffix "B" give "A_01:02:05_B_" followed by the channel
     * text. On Android Q and later it goes through MediaStore; earlier versions write a file and
     * then ask MediaScanner to index it.
     */
    protected void screenshot(String folder, String suffix, String filename, int width, int height){
        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        df.getScreenshot(resultBitmap, width, height, 16, ch);
        filename += "_" + suffix + "_" + getChannelTxt(getChannelToButtonResult(ch));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveScreenShot_Q(folder,filename+".jpg",resultBitmap);
        } else {
            if(saveScreenShot_P(folder,filename+".jpg",resultBitmap)){
                if (OEM.getOEM() == OEMID.OEM_IROAD) {
                    Context context = this.context;
                    String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/" + folder + "/" + filename;
                    MediaScanner.newInstance(context).mediaScanning(filePath + ".jpg");
                } else {
                    Context context = this.context;
                    String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/" + folder + "/" + filename;
                    MediaScanner.newInstance(context).mediaScanning(filePath + ".jpg");
                }
            }
        }

    }

    /**
     * Only stores the channel; the renderer reads it on the next frame it draws.
     */
    public void setChannel(int ch){
        this.ch = ch;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            Handler playbackHandler;
            Message message;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    LOGS.d("TOUCH_VIEW", "ACTION_DOWN");
                    posX1 = (int) event.getX();
                    posY1 = (int) event.getY();
                    mode = DRAG;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    mode = ZOOM;
                    // Pinch distance at the moment the second finger lands; zoom steps are
                    // measured from it.
                    oldDist = spacing(event);
                    int ax = (int) event.getX(0);
                    int ay = (int) event.getY(0);
                    int bx = (int) event.getX(1);
                    int by = (int) event.getY(1);

                    // Midpoint of the two pointers, computed per axis from the smaller coordinate.
                    if (ax > bx) {
                        zoomX = bx + (ax - bx) / 2;
                    } else {
                        zoomX = ax + (bx - ax) / 2;
                    }

                    if (ay > by) {
                        zoomY = by + (ay - by) / 2;
                    } else {
                        zoomY = ay + (by - ay) / 2;
                    }

                    {
                        int a = movex2;
                        int b = movex1;
                        int c = movey2;
                        int d = movey1;

                        // Maps the screen midpoint into the current region. For example, with
                        // deviceWidth 1000, region 200..700 and a midpoint at 400, zoomX = 200 +
                        // 400*500/1000 = 400.
                        zoomX = b + zoomX * (a - b) / deviceWidth;
                        zoomY = d + zoomY * (c - d) / deviceHeight;
                    }

                    // Sends arg1 3 to the player handler when a pinch starts; nothing is sent if
                    // no handler is registered.
                    playbackHandler = dataManager.getUpdatePlayerHandler();
                    if(playbackHandler != null) {
                        message = playbackHandler.obtainMessage();
                        message.arg1 = 3;
                        playbackHandler.sendMessage(message);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Sends arg1 1 to the player handler in live mode or to the playback handler
                    // otherwise. Only the playback branch resets mode to NONE here.
                    if (is_play) {
                        playbackHandler = dataManager.getUpdatePlayerHandler();
                        message = playbackHandler.obtainMessage();
                        message.arg1 = 1;
                        playbackHandler.sendMessage(message);
                    } else {
                        playbackHandler = dataManager.getUpdatePlayBackHandler();
                        message = playbackHandler.obtainMessage();
                        message.arg1 = 1;
                        playbackHandler.sendMessage(message);
                        mode = NONE;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    mode = NONE;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if(mode == DRAG) {
                        posX2 = (int) event.getX();
                        posY2 = (int) event.getY();

                        // A drag step is taken only after more than 20 pixels of movement on
                        // either axis. The start point then moves to the current point, so each
                        // step is incremental.
                        if(Math.abs(posX2-posX1) > 20 || Math.abs(posY2-posY1)>20) {
                            moveW = posX2 - posX1;
                            moveH = posY2 - posY1;
                            posX1 = posX2;
                            posY1 = posY2;
                            requestRender();
                        }
                    } else if(mode == ZOOM) {
                        newDist = spacing(event);
                        if (newDist - oldDist > 20){ // Zoom in
                            // Each pinch step of more than 20 pixels stores twice the distance
                            // change: positive when fingers spread, negative when they close.
                            // setZoomDrag subtracts it from the region width.
                            zoomMove = (int)(newDist - oldDist) * 2;
                            oldDist = newDist;
                            requestRender();
                        } else if (oldDist - newDist > 20){ // Zoom out
                            zoomMove = (int)(oldDist - newDist) * -2;
                            oldDist = newDist;
                            requestRender();
                        }
                    }
                    break;
                default:

                    throw new IllegalStateException("Unexpected value: " + (event.getAction() & MotionEvent.ACTION_MASK));
            }
            } catch (Exception e) {
                LOGS.e("ERROR",e.toString());
                return false;
            }
            return true;
    }

    /**
     * Euclidean distance between pointers 0 and 1; for example, (0,0) and (30,40) give 50. It
     * needs at least two pointers in the event.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Reads and logs EGL errors in hex until eglGetError reports EGL_SUCCESS, which also clears
     * the pending error state before the next call.
     */
    private static void checkEglError(String prompt, EGL10 egl) {
        int error;
        while ((error = egl.eglGetError()) != egl.EGL_SUCCESS) {
            LOGS.e(TAG, String.format("%s: EGL error: 0x%x", prompt, error));
        }
    }

    /**
     * Supplies GLSurfaceView with a context created with client version 2 and no shared context.
     */
    private static class ContextFactory implements GLSurfaceView.EGLContextFactory {
        private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
            LOGS.w(TAG, "creating OpenGL ES 2.0 context");
            checkEglError("Before eglCreateContext", egl);
            int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
            EGLContext context = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
            checkEglError("After eglCreateContext", egl);
            return context;
        }

        public void destroyContext(EGL10 egl, EGLDisplay display,
                                   EGLContext context) {
            egl.eglDestroyContext(display, context);
        }
    }

    int refid;
    int audio_frame_count;
    boolean is_audio;
    boolean disable_audio;
    boolean isRecodeStart;
    boolean is_play;
    /**
     * Picks an EGL config by exact colour sizes and minimum depth and stencil sizes, given by the
     * constructor arguments that init passes.
     */
    private static class ConfigChooser implements GLSurfaceView.EGLConfigChooser {

        public ConfigChooser(int r, int g, int b, int a, int depth, int stencil) {
            mRedSize = r;
            mGreenSize = g;
            mBlueSize = b;
            mAlphaSize = a;
            mDepthSize = depth;
            mStencilSize = stencil;
        }

        /* This EGL config specification is used to specify 2.0 rendering.
         * We use a minimum size of 4 bits for red/green/blue, but will
         * perform actual matching in chooseConfig() below.
         */
        private static int EGL_OPENGL_ES2_BIT = 4;
        private static int[] s_configAttribs2 =
                {
                        EGL10.EGL_RED_SIZE, 4,
                        EGL10.EGL_GREEN_SIZE, 4,
                        EGL10.EGL_BLUE_SIZE, 4,
                        EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                        EGL10.EGL_NONE
                };

        /**
         * Calls eglChooseConfig twice: first with no array, to read how many configs meet the
         * minimum attributes, then to fill an array of exactly that size. Zero matches throws
         * IllegalArgumentException.
         */
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {

            /* Get the number of minimally matching EGL configurations
             */
            int[] num_config = new int[1];
            egl.eglChooseConfig(display, s_configAttribs2, null, 0, num_config);

            int numConfigs = num_config[0];

            if (numConfigs <= 0) {
                throw new IllegalArgumentException("No configs match configSpec");
            }

            /* Allocate then read the array of minimally matching EGL configs
             */
            EGLConfig[] configs = new EGLConfig[numConfigs];
            egl.eglChooseConfig(display, s_configAttribs2, configs, numConfigs, num_config);

            /* Now return the "best" one
             */
            return chooseConfig(egl, display, configs);
        }

        /**
         * Returns the first config whose depth and stencil are at least the requested sizes and
         * whose red, green, blue and alpha sizes match exactly, or null if none does. For example,
         * the opaque chooser from init asks for 5,6,5,0 with depth and stencil 0, so any depth
         * passes but configs with 8-bit colour are skipped.
         */
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display,
                                      EGLConfig[] configs) {
            for(EGLConfig config : configs) {
                int d = findConfigAttrib(egl, display, config,
                        EGL10.EGL_DEPTH_SIZE, 0);
                int s = findConfigAttrib(egl, display, config,
                        EGL10.EGL_STENCIL_SIZE, 0);

                // We need at least mDepthSize and mStencilSize bits
                if (d < mDepthSize || s < mStencilSize)
                    continue;

                // We want an *exact* match for red/green/blue/alpha
                int r = findConfigAttrib(egl, display, config,
                        EGL10.EGL_RED_SIZE, 0);
                int g = findConfigAttrib(egl, display, config,
                        EGL10.EGL_GREEN_SIZE, 0);
                int b = findConfigAttrib(egl, display, config,
                        EGL10.EGL_BLUE_SIZE, 0);
                int a = findConfigAttrib(egl, display, config,
                        EGL10.EGL_ALPHA_SIZE, 0);

                if (r == mRedSize && g == mGreenSize
                        && b == mBlueSize && a == mAlphaSize)
                    return config;
            }
            return null;
        }

        /**
         * Reuses the single-element mValue buffer for each query, so calls on one chooser must not
         * overlap. A failed query returns defaultValue, which chooseConfig sets to 0.
         */
        private int findConfigAttrib(EGL10 egl, EGLDisplay display,
                                     EGLConfig config, int attribute, int defaultValue) {

            if (egl.eglGetConfigAttrib(display, config, attribute, mValue)) {
                return mValue[0];
            }
            return defaultValue;
        }

        /**
         * Logs how many configs there are, then every attribute of each one through printConfig.
         */
        private void printConfigs(EGL10 egl, EGLDisplay display,
                                  EGLConfig[] configs) {
            int numConfigs = configs.length;
            LOGS.w(TAG, String.format("%d configurations", numConfigs));
            for (int i = 0; i < numConfigs; i++) {
                LOGS.w(TAG, String.format("Configuration %d:\n", i));
                printConfig(egl, display, configs[i]);
            }
        }

        private void printConfig(EGL10 egl, EGLDisplay display,
                                 EGLConfig config) {
            int[] attributes = {
                    EGL10.EGL_BUFFER_SIZE,
                    EGL10.EGL_ALPHA_SIZE,
                    EGL10.EGL_BLUE_SIZE,
                    EGL10.EGL_GREEN_SIZE,
                    EGL10.EGL_RED_SIZE,
                    EGL10.EGL_DEPTH_SIZE,
                    EGL10.EGL_STENCIL_SIZE,
                    EGL10.EGL_CONFIG_CAVEAT,
                    EGL10.EGL_CONFIG_ID,
                    EGL10.EGL_LEVEL,
                    EGL10.EGL_MAX_PBUFFER_HEIGHT,
                    EGL10.EGL_MAX_PBUFFER_PIXELS,
                    EGL10.EGL_MAX_PBUFFER_WIDTH,
                    EGL10.EGL_NATIVE_RENDERABLE,
                    EGL10.EGL_NATIVE_VISUAL_ID,
                    EGL10.EGL_NATIVE_VISUAL_TYPE,
                    0x3030, // EGL10.EGL_PRESERVED_RESOURCES,
                    EGL10.EGL_SAMPLES,
                    EGL10.EGL_SAMPLE_BUFFERS,
                    EGL10.EGL_SURFACE_TYPE,
                    EGL10.EGL_TRANSPARENT_TYPE,
                    EGL10.EGL_TRANSPARENT_RED_VALUE,
                    EGL10.EGL_TRANSPARENT_GREEN_VALUE,
                    EGL10.EGL_TRANSPARENT_BLUE_VALUE,
                    0x3039, // EGL10.EGL_BIND_TO_TEXTURE_RGB,
                    0x303A, // EGL10.EGL_BIND_TO_TEXTURE_RGBA,
                    0x303B, // EGL10.EGL_MIN_SWAP_INTERVAL,
                    0x303C, // EGL10.EGL_MAX_SWAP_INTERVAL,
                    EGL10.EGL_LUMINANCE_SIZE,
                    EGL10.EGL_ALPHA_MASK_SIZE,
                    EGL10.EGL_COLOR_BUFFER_TYPE,
                    EGL10.EGL_RENDERABLE_TYPE,
                    0x3042 // EGL10.EGL_CONFORMANT
            };
            String[] names = {
                    "EGL_BUFFER_SIZE",
                    "EGL_ALPHA_SIZE",
                    "EGL_BLUE_SIZE",
                    "EGL_GREEN_SIZE",
                    "EGL_RED_SIZE",
                    "EGL_DEPTH_SIZE",
                    "EGL_STENCIL_SIZE",
                    "EGL_CONFIG_CAVEAT",
                    "EGL_CONFIG_ID",
                    "EGL_LEVEL",
                    "EGL_MAX_PBUFFER_HEIGHT",
                    "EGL_MAX_PBUFFER_PIXELS",
                    "EGL_MAX_PBUFFER_WIDTH",
                    "EGL_NATIVE_RENDERABLE",
                    "EGL_NATIVE_VISUAL_ID",
                    "EGL_NATIVE_VISUAL_TYPE",
                    "EGL_PRESERVED_RESOURCES",
                    "EGL_SAMPLES",
                    "EGL_SAMPLE_BUFFERS",
                    "EGL_SURFACE_TYPE",
                    "EGL_TRANSPARENT_TYPE",
                    "EGL_TRANSPARENT_RED_VALUE",
                    "EGL_TRANSPARENT_GREEN_VALUE",
                    "EGL_TRANSPARENT_BLUE_VALUE",
                    "EGL_BIND_TO_TEXTURE_RGB",
                    "EGL_BIND_TO_TEXTURE_RGBA",
                    "EGL_MIN_SWAP_INTERVAL",
                    "EGL_MAX_SWAP_INTERVAL",
                    "EGL_LUMINANCE_SIZE",
                    "EGL_ALPHA_MASK_SIZE",
                    "EGL_COLOR_BUFFER_TYPE",
                    "EGL_RENDERABLE_TYPE",
                    "EGL_CONFORMANT"
            };
            // attributes and names are parallel arrays read at the same index. A failed query logs
            // nothing and drains the EGL error queue so the next query starts clean.
            int[] value = new int[1];
            for (int i = 0; i < attributes.length; i++) {
                int attribute = attributes[i];
                String name = names[i];
                if (egl.eglGetConfigAttrib(display, config, attribute, value)) {
                    LOGS.w(TAG, String.format("  %s: %d\n", name, value[0]));
                } else {
                    while (egl.eglGetError() != EGL10.EGL_SUCCESS);
                }
            }
        }

        // Subclasses can adjust these values:
        protected int mRedSize;
        protected int mGreenSize;
        protected int mBlueSize;
        protected int mAlphaSize;
        protected int mDepthSize;
        protected int mStencilSize;
        private int[] mValue = new int[1];
    }
    /**
     * Runs on the GLSurfaceView render thread. It reads the queue and the outer view's gesture and
     * playback fields, which the UI thread writes.
     */
    private class Renderer implements GLSurfaceView.Renderer {
        public Renderer()
        {

        }
        /**
         * Copies floats into a direct, native-order buffer of 4 bytes per value and rewinds it, so
         * a reader starts at element 0.
         */
        public FloatBuffer getFloatBufferFromFloatArray(float array[]) {
            ByteBuffer bb = ByteBuffer.allocateDirect(array.length * 4);
            bb.order(ByteOrder.nativeOrder());
            FloatBuffer fb = bb.asFloatBuffer();
            fb.put(array);
            fb.position(0);

            return fb;
        }

        /**
         * Copies bytes into a direct buffer and rewinds it to position 0; the byte order is left
         * at the buffer default.
         */
        public ByteBuffer getByteBufferFromByteArray(byte array[]) {
            ByteBuffer dataBuffer = ByteBuffer.allocateDirect(array.length);
            dataBuffer.put(array);
            dataBuffer.position(0);

            return dataBuffer;
        }

        /**
         * Consumes at most one queued frame per render. Each draw method requests another render
         * while frames remain. Pause returns before polling, so queued frames are kept. Exceptions
         * from drawing are logged and the frame is lost.
         */
        public void onDrawFrame(GL10 gl) {
            DataManagerStructure.EncodeDataAllInfo info;
            Log.v("ksy1","encodeDataQueue.size() = "+encodeDataQueue.size());
            if(isPause)return;
            if (encodeDataQueue.size() > 0 ) {
                info = encodeDataQueue.poll();

                try {
                    // The live flag on each queued entry chooses the path. Live frames update the
                    // player handler and recorded frames update the playback handler.
                    switch (info.get_is_live() ? "live" : "record") {
                        case "live":
                            draw_live(info);
                            send_handler_message(true);
                            break;
                        case "record":
                            draw_record(info);
                            send_handler_message(false);
                            break;
                    }
                    LOGS.v("VIEW_FRAME_TEST", "total = "+totalFrame+" frame idx = "+ avi_index+" queue_size = "+ encodeDataQueue.size());
                }catch(Exception e){
                    LOGS.e(TAG, e.toString());
                    // A frame that fails is dropped, but a render is still requested if more are
                    // queued, so one bad frame does not stop the draw chain.
                    if (encodeDataQueue.size() > 0) {
                        requestRender();
                    }
                }
            }else{
                // With nothing queued, pending zoom or drag changes are still applied, using
                // display ratio 1 rather than the 0 used while decoding.
                setZoomDrag(1);
                if (bpushFrame) {
                    if (df.decodeFrame(null, null,0,0,0,0,0,0,0) < 0) {
                        bpushFrame = false;
                    } else {
                        LOGS.d(CLASS_NAME, "requestRender()_3");
                        requestRender();
                    }
                }
            }

        }
        /**
         * For live frames, a message with arg1 0 is sent while the countdown is divisible by 20,
         * before it is decremented. Starting at 50, messages go out at 40 and 20, and none once it
         * reaches 0. For recorded frames, once mstart is set, every frame copies the frame counts
         * and notifies the playback handler.
         */
        void send_handler_message(boolean live){
            if(live){
                if(ui_update_count > 0) {
                    if (ui_update_count % 20 == 0) {
                        Handler playbackHandler = dataManager.getUpdatePlayerHandler();
                        Message message = playbackHandler.obtainMessage();
                        message.arg1 = 0;
                        playbackHandler.sendMessage(message);
                    }
                    ui_update_count--;
                }
            }else if(mstart){
                totalFrame = g_fh.getTotalframe();
                avi_index = g_fh.getframeframe_idx();
                Handler playbackHandler = dataManager.getUpdatePlayBackHandler();
                Message message = playbackHandler.obtainMessage();
                message.arg1 = 0;
                playbackHandler.sendMessage(message);
            }
        }
        /**
         * Parses the live header from the start of the entry and copies the payload that follows
         * it. A frame with a nonzero vop is decoded only if its ref id equals the id of the last
         * frame decoded successfully; otherwise only the view rectangle is refreshed. Because
         * refid starts at -1, decoding normally begins at a vop-0 frame; for example, id 10 with
         * vop 0 sets refid to 10, and a following frame with ref id 10 decodes next.
         */
        void draw_live(DataManagerStructure.EncodeDataAllInfo info){
            g_vf = new FrameHeader.VIDEO_FRAME_HDR(info.get_data());
            byte[] frame_data = Protocol.ByteUtil.divideByteArray(info.get_data(), FrameHeader.VIDEO_FRAME_HDR.getSize(), g_vf.getMembers().getLength());
            int ret;
            if ((g_vf.getMembers().getVop() != 0) && (g_vf.getRefId() != refid)) {

                df.setViewRect(movex1, movey1, movex2, movey2,1, ch);ret = -1;
            } else {
                setZoomDrag(0);
                // The channel passed to the decoder is the header's chid modulo 4.
                ret = df.decodeFrameEx(frame_data,null, g_vf.getWidth(), g_vf.getHeight(), left, top, bottom,right, g_vf.getMembers().getChid() % 4,  g_vf.getCodecId(), g_vf.getMembers().getVop());
                if (ret >= 0) {
                    refid = g_vf.getId();
                }
            }

            if (encodeDataQueue.size() > 0) {
                LOGS.d(CLASS_NAME, "requestRender()_2");
                requestRender();
            }
        }
        /**
         * Stores the header for later use, then either stops playback or decodes or records the
         * frame. A frame with id below 2 on a channel other than ch stops playback and empties the
         * queue, as does the no_draw flag.
         */
        void draw_record(DataManagerStructure.EncodeDataAllInfo info){

            g_fh = info.get_header();

            if (no_draw || (g_fh.getframeframeid() < 2 && g_fh.getframechannel() != ch)) {
                mstart = false;
                encodeDataQueue.clear();
            }else{

                byte[] frame_data = info.get_data();
                int ret=0;
                LOGS.d(CLASS_NAME, "g_fh HEADER - "+g_fh.toString());
                // Only frames with id 0 choose the codec, by whether their fifth byte equals 64.
                // The payload must therefore be at least five bytes long, or the exception is
                // caught in onDrawFrame.
                if (g_fh.getframeframeid() == 0) {
                    if (frame_data[4] == 64)
                        mSps = SPS_H265;
                    else
                        mSps = SPS_H264;
                }

                if (mSps == SPS_H265) {
                    g_fh.setCodecId(17);
                } else {
                    g_fh.setCodecId(6);
                }

                // Recording mode sends frames to the MP4 writer; otherwise they are decoded for
                // display.
                switch (dataManager.isRecordingMode() ? "BackUp" : "play") {
                    case "play":
                        record_play(frame_data);
                        break;
                    case "BackUp":
                        record_backUp(frame_data);
                        break;
                }

                if (encodeDataQueue.size() > 0) {
                    LOGS.d(CLASS_NAME, "requestRender()_2");
                    requestRender();
                }

            }
        }

        /**
         * Paces frames to their timestamps by sleeping on the render thread: delay is the
         * frame-time gap minus the wall time since the last frame. For example, frames 40 ms apart
         * with 15 ms already elapsed sleep for 25 ms. A gap over 2000 ms is treated as 0, and a
         * negative result does not sleep. While the 4K skip flag is set, frames are ignored until
         * one with id 0 arrives and clears it.
         */
        void record_play(byte[] frame_data){
            if (!dataManager.get_skip_frame_4k() || g_fh.getframeframeid() == 0) {
                dataManager.set_skip_fram_4k(false);
                delay = g_fh.getmsec() - last_msec;
                delay -= SystemClock.elapsedRealtime() - last_tick;
                if (delay > 2000) {
                    delay = 0;
                }
                if (delay > 0) {
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                last_tick = SystemClock.elapsedRealtime();
                last_msec = g_fh.getmsec();

                setZoomDrag(0);
                LOGS.d(CLASS_NAME, "Frame_id : " + g_fh.getframeframeid());
                // Counts frames up to 100. If more than 5 video frames pass before any frame with
                // id above 1 has marked is_audio, disable_audio is set.
                if (audio_frame_count < 100)
                    audio_frame_count++;
                int ret = -1;
                if (g_fh.getframeframeid() <= 1) {
                    if (audio_frame_count > 5 && is_audio == false)
                        disable_audio = true;
                    // A channel change, compared modulo 4, makes one all-null decodeFrame call for
                    // each queued frame as it is removed, then requests a render so later frames
                    // are read.
                    if ((g_fh.getframechannel() % 4) != ch) {
                        LOGS.d(CLASS_NAME, "[" + new Throwable().getStackTrace()[0].getLineNumber() + "] request render");
                        while (encodeDataQueue.size() > 0) {
                            LOGS.d(CLASS_NAME, "[" + new Throwable().getStackTrace()[0].getLineNumber() + "] Clearing Decoder " + encodeDataQueue.size());
                            df.decodeFrame(null, null,0,0,0,0,0,0,0);
                            encodeDataQueue.poll();
                        }
                        encodeDataQueue.clear();
                        LOGS.d(CLASS_NAME, "requestRender() 1");
                        requestRender();
                        return;
                    }
                    if (g_fh.getframeframeid() == 0) {
                        mstart = true;
                    }
                    int count = 0;
                    // Calls decodeFrameEx on the same frame while it returns 0, at most 16 times
                    // (count runs 0 to 15), and stops at the first nonzero result. Nothing is
                    // decoded until a frame with id 0 has set mstart.
                    while (count++ <= 15) {
                        if (mstart) {
                            ret = df.decodeFrameEx(frame_data,null, g_fh.getframewidth(), g_fh.getframeheight(), left, top, bottom, right, g_fh.getframechannel() % 4,  g_fh.getCodecId(), g_fh.getframeframeid());
                            LOGS.v("ksy3","decodeFrameEx = "+ret);

                            if (ret != 0)
                                break;
                        } else
                            break;
                    }
                } else {
                    // Frames with id above 1 are not decoded here; they mark audio as present and
                    // refresh the decoder's view rectangle.
                    is_audio = true;
                    if(small_view){
                        df.setViewRect(left, top, right, bottom,1, ch);
                    }else{
                        df.setViewRect(movex1, movey1, movex2, movey2,1, ch);
                    }
                }
            }
        }

        /**
         * While the recording-file flag is set, frames are skipped until one with id 0 arrives on
         * channel ch, and renders keep being requested. That frame clears the flag and opens the
         * MP4 with 1 for codec 17 or 0 otherwise, and 2 or 1 depending on audio. Frames the code
         * logs as audio are written only after the first video frame has set isRecodeStart. Video
         * frames pass 1 as the fifth argument only for id 0. The view rectangle and the finish
         * flag are refreshed for every frame that reaches the end.
         */
        void record_backUp(byte[] frame_data){
            if (dataManager.getRecordingFile()) {
                dataManager.getManagerSocket().setIsSaving(true);
                if (g_fh.getframeframeid() != 0 || g_fh.getframechannel() != ch) {
                    if (encodeDataQueue.size() > 0) {
                        requestRender();
                    }
                    LOGS.v("BACKUP", "SKIP");
                    return;
                }
                dataManager.setRecordingFile(false);
                last_msec = 0;
                LOGS.v("BACKUP", "BACKUP START" + " idx = " + avi_index);
                if(g_fh.getCodecId() == 17){
                    if (md.mp4open(dataManager.getRecordingPath(), g_fh.getframewidth(), g_fh.getframeheight(), 1, dataManager.isAudio() ? 2 : 1) < 0) {
                        LOGS.e("BACKUP", "MP4 Open Error");
                    }
                }else{
                    if (md.mp4open(dataManager.getRecordingPath(), g_fh.getframewidth(), g_fh.getframeheight(), 0, dataManager.isAudio() ? 2 : 1) < 0) {
                        LOGS.e("BACKUP", "MP4 Open Error");
                    }
                }

                isRecodeStart = false;
                LOGS.v("BACKUP", "VIDEO TYPE = " + g_fh.getframeframeid());
            }
            if (g_fh.getframeframeid() > 1) {
                if (dataManager.isAudio() && isRecodeStart) {
                    LOGS.v("BACKUP", "write Audio!!!!!");
                    if(g_fh.getCodecId() == 17) {
                        if (md.mp4write(frame_data, 1, g_fh.getframelength(), g_fh.getmsec(), 1, 1) < 0) {
                            LOGS.e("BACKUP", "MP4 Write Error");
                        }
                    }else{
                        if (md.mp4write(frame_data, 1, g_fh.getframelength(), g_fh.getmsec(), 1, 0) < 0) {
                            LOGS.e("BACKUP", "MP4 Write Error");
                        }
                    }
                    LOGS.v("BACKUP", "AUDIO MSEC = " + g_fh.getmsec());
                }
            } else {
                LOGS.v("BACKUP", "write Video*******");
                if(g_fh.getCodecId() == 17) {
                    if (md.mp4write(frame_data, 0, g_fh.getframelength(), g_fh.getmsec(), g_fh.getframeframeid() == 0 ? 1 : 0, 1) < 0) {
                        LOGS.e("BACKUP", "MP4 Write Error");
                    }
                }else{
                    if (md.mp4write(frame_data, 0, g_fh.getframelength(), g_fh.getmsec(), g_fh.getframeframeid() == 0 ? 1 : 0, 0) < 0) {
                        LOGS.e("BACKUP", "MP4 Write Error");
                    }
                }
                LOGS.v("BACKUP", "VIDEO TYPE = " + g_fh.getframeframeid());
                LOGS.v("BACKUP", "VIDEO MSEC = "+g_fh.getmsec());
                isRecodeStart = true;
            }
            if(small_view){
                df.setViewRect(left, top, right, bottom,1, ch);
            }else{
                df.setViewRect(movex1, movey1, movex2, movey2,1, ch);
            }
            dataManager.setRecordingFinish(true);
        }

        /**
         * Opens the decoder on each surface size change. onSurfaceCreated does nothing, so the
         * decoder is opened only once a size is known.
         */
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            df.openDecoder();
        }
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        }

        /**
         * Applies pending gestures to the region and sends it, or the small-view rectangle, to the
         * decoder, but only when the stored values changed since the last call. A zoom computes a
         * new width (current width minus zoomMove) clamped to deviceWidth/3..deviceWidth, derives
         * the height from the device aspect, centres it on the zoom point and shifts it back
         * inside the screen. For example, on 1200x600 at full size with centre (600,300) and
         * zoomMove 200, the width is 1000 and the height 500, giving 100..1100 by 50..550.
         */
        private void setZoomDrag(int display_ratio){
            if(mode == ZOOM){

                if(zoomX != beforezoomX || zoomY != beforezoomY || zoomMove != beforezoomMove) {
                    beforezoomX = zoomX;
                    beforezoomY = zoomY;
                    beforezoomMove = zoomMove;

                    int z = (movex2 - movex1) - zoomMove;
                    if (z > deviceWidth) {
                        z = deviceWidth;
                    }
                    if (z < deviceWidth / 3) {
                        z = deviceWidth / 3;
                    }
                    int x = z;
                    int y = deviceHeight * x / deviceWidth;


                    movex1 = beforezoomX - x/2;
                    movey1 = beforezoomY - y/2;

                    movex2 = beforezoomX + x/2;
                    movey2 = beforezoomY + y/2;

                    if (movex1 < 0) {
                        movex2 = movex2 - movex1;
                        movex1 = 0;
                    }
                    if (movex2 > deviceWidth) {
                        movex1 = movex1 - (movex2 - deviceWidth);
                        movex2 = deviceWidth;
                    }
                    if (movey1 < 0) {
                        movey2 = movey2 - movey1;
                        movey1 = 0;
                    }
                    if (movey2 > deviceHeight) {
                        movey1 = movey1 - (movey2 - deviceHeight);
                        movey2 = deviceHeight;
                    }

                    // Integer halving can leave a full-width region just short of the bottom edge;
                    // that case is stretched to full height.
                    if(movex1==0 && movey1==0 && movex2== deviceWidth && movey2<deviceHeight) {
                        movey2=deviceHeight;
                    }

                    if(small_view){
                        df.setViewRect(left, top, right, bottom,display_ratio, ch);
                    }else{
                        df.setViewRect(movex1, movey1, movex2, movey2,display_ratio, ch);
                    }

                }
            }else if(mode == DRAG){

                if(beforemoveW != moveW || beforemoveH != moveH) {
                    beforemoveW = moveW;
                    beforemoveH = moveH;

                    // A positive step moves the region toward 0 by that amount, stopping at 0 with
                    // its width kept; a negative step moves it toward the far edge. For example,
                    // on width 1200 with the region at 100..1100, a step of 150 gives 0..1000, and
                    // a step of -150 gives 200..1200.
                    if(beforemoveW>=0){
                        if(movex1>=beforemoveW) {
                            movex1 = movex1 - beforemoveW;
                            movex2 = movex2 - beforemoveW;
                        }else{
                            movex2 = movex2 - movex1;
                            movex1 = 0;
                        }
                    }else{
                        if(movex2-beforemoveW>deviceWidth){
                            movex1 = movex1 + (deviceWidth-movex2);
                            movex2 = deviceWidth;
                        }else{
                            movex1 = movex1 - beforemoveW;
                            movex2 = movex2 - beforemoveW;
                        }
                    }


                    if(beforemoveH>=0){
                        if(movey1>=beforemoveH) {
                            movey1 = movey1 - beforemoveH;
                            movey2 = movey2 - beforemoveH;
                        }else{
                            movey2 = movey2 - movey1;
                            movey1 = 0;
                        }
                    }else{
                        if(movey2-beforemoveH>deviceHeight){
                            movey1 = movey1 + (deviceHeight - movey2);
                            movey2 = deviceHeight;
                        }else{
                            movey1 = movey1 - beforemoveH;
                            movey2 = movey2 - beforemoveH;
                        }
                    }

                    if(small_view){
                        df.setViewRect(left, top, right, bottom,display_ratio, ch);
                    }else{
                        df.setViewRect(movex1, movey1, movex2, movey2,display_ratio, ch);
                    }
                }
            }
        }
    }


    /**
     * Log tag used by the renderer paths.
     */
    private String CLASS_NAME = "GL2JNIView";
    /**
     * Turns recording mode off before closing the MP4, so frames drawn afterwards take the play
     * branch in draw_record, then tells the socket that saving ended. It always returns true.
     */
    public boolean save_finish(){

        dataManager.setRecordingMode(false,null,false);
        LOGS.v("song_test" , "setRecordingMode null 11");
        setAviStop();
        dataManager.getManagerSocket().saveFinish();
        return true;
    }

    /**
     * Copies the finished MP4 at filePath into a pending MediaStore video under DCIM, using a
     * folder chosen by OEM and device name and a file name built from event and channel. It copies
     * in 8 KB blocks and deletes the source only after a complete copy. A null uri returns early;
     * copy errors are ignored, and the pending flag is cleared in finally either way.
     */
    public void saveRecode_Q(String filePath){
        ArrayAdapters.BBListInfo bIndex = (ArrayAdapters.BBListInfo) DataManager.getInstance().getBbLists().get(DataManager.getInstance().getSelectBB());
        String oem = OEM.getOEMName();
        String filename = "";
        if (OEM.getOEM() == OEMID.OEM_IROAD) {
            oem = OEM.getOEMName();
            filename = DataManager.getInstance().getManagerSocket().bb_GetAviFileName(DataManager.getInstance().getSelectList());
            filename = filename+"_" + Utill.getEventText(context, DataManager.getInstance().getSelectList());
            filename = filename+"_" + getChannelTxt(getChannelToButtonResult(ch));
        } else {
            // Uses the device nickname when one is set, otherwise its name.
            if (bIndex.bbNickname.length() == 0)
                oem = OEM.getOEMName()+"/"+ bIndex.bbName;
            else
                oem = OEM.getOEMName()+"/"+ bIndex.bbNickname;

            filename = DataManager.getInstance().getManagerSocket().bb_GetAviFileName(DataManager.getInstance().getSelectList());

            filename = filename + "_" + Utill.getEventText(context, DataManager.getInstance().getSelectList());
            filename = filename+"_"+getChannelTxt(getChannelToButtonResult(ch));
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.RELATIVE_PATH, "DCIM/" + oem);
        values.put(MediaStore.Video.Media.DISPLAY_NAME, filename);
        values.put(MediaStore.Video.Media.TITLE, filename);
        values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.IS_PENDING, 1);

        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = contentResolver.insert(MediaStore.Video.Media.getContentUri("external_primary"), values);
        if (uri == null) {
            return;
        }
        try{
            ParcelFileDescriptor pdf = contentResolver.openFileDescriptor(uri, "w", null);
            if (pdf != null) {
                final int BUFF_SIZE = 8192;
                final byte[] buffer = new byte[BUFF_SIZE];
                int length;
                File f = new File(filePath);
                try (pdf;
                     FileOutputStream fout = new FileOutputStream(pdf.getFileDescriptor());
                     FileInputStream fin = new FileInputStream(f)) {
                    while ((length = fin.read(buffer)) > 0){
                        fout.write(buffer, 0, length);
                    }
                }
                f.delete();
            }
        }catch(Exception e){

        }finally{
            values.clear();
            values.put(MediaStore.Video.Media.IS_PENDING, 0);
            contentResolver.update(uri, values, null, null);
        }
    }

    /**
     * Looks up the localised label for a camera position. Any value without a case, including
     * CHANNCEL_NONE, falls back to the front-camera label.
     */
    protected String getChannelTxt(PlayBackChannelButtonResult cb){
        String txt = "";
        switch (cb) {
            case CHANNCEL_FRONT:
                txt = context.getString(R.string.settings_front_cam);
                break;
            case CHANNCEL_REAR:
                txt = context.getString(R.string.settings_rear_cam);
                break;
            case CHANNCEL_LEFT:
                txt = context.getString(R.string.settings_left_cam);
                break;
            case CHANNCEL_RIGHT:
                txt = context.getString(R.string.settings_right_cam);
                break;
            case CHANNCEL_DRIVER:
                txt = context.getString(R.string.settings_driver_cam);
                break;
            case CHANNCEL_INNER:
                txt = context.getString(R.string.settings_inner_cam);
                break;
            case CHANNCEL_PASSENGER:
                txt = context.getString(R.string.settings_passenger_cam);
                break;
            default:
                txt = context.getString(R.string.settings_front_cam);
                break;
        }
        return txt;
    }

    /**
     * Maps a channel index to a camera position from the rear-camera setting and the selected
     * device's features. For example, with setting 3, channel 2, a device name not matching the
     * special case and left/right support, the result is CHANNCEL_RIGHT. Any channel with no
     * matching branch returns CHANNCEL_NONE.
     */
    protected PlayBackChannelButtonResult getChannelToButtonResult(int ch) {
        String sbName = ((ArrayAdapters.BBListInfo) DataManager.getInstance().getBbLists().get(DataManager.getInstance().getSelectBB())).bbName;
        boolean support_left_right = ((ArrayAdapters.BBListInfo) DataManager.getInstance().getBbLists().get(DataManager.getInstance().getSelectBB())).isSupport_left_right();
        if (DataManager.getInstance().get_rear_camera() == 1) {

            if (OEM.getOEM() == OEMID.OEM_IROAD) {
                if (ch == 0)
                    return PlayBackChannelButtonResult.CHANNCEL_FRONT;
                else
                    return PlayBackChannelButtonResult.CHANNCEL_REAR;
            } else
                return PlayBackChannelButtonResult.CHANNCEL_NONE;
        } else if (DataManager.getInstance().get_rear_camera() == 3) {
            if (ch == 0) {
                return PlayBackChannelButtonResult.CHANNCEL_FRONT;
            }

            if (ch == 1) {
                if (sbName.equalsIgnoreCase("X3B"))
                    return PlayBackChannelButtonResult.CHANNCEL_PASSENGER;
                else if (support_left_right) {
                    return PlayBackChannelButtonResult.CHANNCEL_LEFT;
                } else
                    return PlayBackChannelButtonResult.CHANNCEL_INNER;
            }

            if (ch == 2) {
                if (sbName.equalsIgnoreCase("X3B"))
                    return PlayBackChannelButtonResult.CHANNCEL_DRIVER;
                else if (support_left_right) {
                    return PlayBackChannelButtonResult.CHANNCEL_RIGHT;
                } else
                    return PlayBackChannelButtonResult.CHANNCEL_REAR;
            }
        } else if (DataManager.getInstance().get_rear_camera() == 4) {
            if (DataManager.getInstance().get_no_rear()) {
                if (ch == 0) {
                    return PlayBackChannelButtonResult.CHANNCEL_FRONT;
                }
                if (ch == 2) {
                    return PlayBackChannelButtonResult.CHANNCEL_LEFT;
                }

                if (ch == 3) {
                    return PlayBackChannelButtonResult.CHANNCEL_RIGHT;
                }
            } else {
                if (ch == 0) {
                    return PlayBackChannelButtonResult.CHANNCEL_FRONT;
                }
                if (ch == 1) {
                    return PlayBackChannelButtonResult.CHANNCEL_REAR;
                }
                if (ch == 2) {
                    return PlayBackChannelButtonResult.CHANNCEL_LEFT;
                }

                if (ch == 3) {
                    return PlayBackChannelButtonResult.CHANNCEL_RIGHT;
                }
            }
        } else {
            if (ch == 0) {
                return PlayBackChannelButtonResult.CHANNCEL_FRONT;
            }
            if (ch == 1) {
                if (((ArrayAdapters.BBListInfo) DataManager.getInstance().getBbLists().get(DataManager.getInstance().getSelectBB())).support_inside) {
                    return PlayBackChannelButtonResult.CHANNCEL_INNER;
                } else {
                    return PlayBackChannelButtonResult.CHANNCEL_REAR;
                }
            }
        }
        return PlayBackChannelButtonResult.CHANNCEL_NONE;
    }

    /**
     * Builds an app-specific Movies path from the device nickname or name, the playback title and
     * the channel label, and deletes any existing file there. It then restarts playback at frame 0
     * and enters recording mode with that path, so record_backUp begins writing at the next frame
     * with id 0. It always returns true.
     */
    public boolean save_video_Q(ArrayAdapters.BBListInfo selectedBBList, int ch,boolean is_recodemode){
        String path = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES).toString() + "/";
        dataManager = DataManager.getInstance();

        dataManager.getManagerSocket().set_playstop(false);
        dataManager.getManagerSocket().set_frame_index(0, true);
        dataManager.set_playback_play(true);

        String filePath = path;
        if (selectedBBList.bbNickname.length() == 0)
            filePath += selectedBBList.bbName;
        else
            filePath += selectedBBList.bbNickname;

        String filename = null;

        filename = dataManager.getPlayBackTitle();
        filename = filename+"_" + getChannelTxt(getChannelToButtonResult(ch));
        filePath = filePath + "_" + filename + ".mp4";
        File f = new File(filePath);
        if (f.isFile())
            f.delete();
        dataManager.setRecordingMode(true,filePath,is_recodemode);
        return true;
    }
    /**
     * Same flow as save_video_Q, but the file goes into a public DCIM folder named by event and
     * channel. Returns false only if the folder cannot be created; the socket's frame index is
     * also reset first.
     */
    public boolean save_video_P(ArrayAdapters.BBListInfo selectedBBList, int ch,boolean is_recodemode){
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/" +OEM.getOEMName();
        if (OEM.getOEM() == OEMID.OEM_IROAD) {
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/" +OEM.getOEMName();
        } else {
            if (selectedBBList.bbNickname.length() == 0)
                path = OEM.getDCIMPath() + selectedBBList.bbName ;
            else
                path = OEM.getDCIMPath() + selectedBBList.bbNickname ;
        }
        dataManager = DataManager.getInstance();
        File file = new File(path);
        if (!file.exists()) {
            if (!file.mkdirs())
                return false;
        }

        DataManager.getInstance().getManagerSocket().reset_frame_index();
        dataManager.getManagerSocket().set_playstop(false);
        dataManager.getManagerSocket().set_frame_index(0, true);
        dataManager.set_playback_play(true);

        String filePath = path + "/";
        filePath = filePath+ dataManager.getManagerSocket().bb_GetAviFileName(DataManager.getInstance().getSelectList());
        filePath = filePath + "_" + Utill.getEventText(context,DataManager.getInstance().getSelectList());
        filePath = filePath+"_" + getChannelTxt(getChannelToButtonResult(ch));
        filePath = filePath + ".mp4";
        File f = new File(filePath);
        if (f.isFile())
            f.delete();
        dataManager.setRecordingMode(true,filePath,is_recodemode);
        return true;
    }

    /**
     * Chooses which handler ACTION_UP notifies: the player handler when true, the playback handler
     * otherwise.
     */
    public void setPlayMode(boolean is_play){
        this.is_play = is_play;
    }

    /**
     * Re-arms the live countdown, which yields two more UI messages, at counts 40 and 20.
     */
    public void setUIUpdate(){
        ui_update_count = 50;
    }

    /**
     * Closes the MP4 with the same codec flag record_backUp opened it with, derived from the last
     * recorded header.
     */
    public void setAviStop(){
        md.mp4close(g_fh.getCodecId() == 17 ? 1 : 0);
        LOGS.v("BACKUP", "mp4Close()");
    }
}
