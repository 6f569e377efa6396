/*
 * Prepares and installs firmware for the device currently selected in DataManager. It reads a
 * local version.txt to learn the firmware file name and version, fetches that file and its
 * companion .txt over FTP into app storage, and later pushes the firmware to the device over a
 * Wi-Fi socket. fw_file_name, fw_file_version, fwSize and mFTP are shared between the background
 * download thread, the parsers and the main-thread handlers. Callers must set the context and call
 * create_Handler before a download starts, because the download thread reports only through
 * mThreadHandler, which forwards to mDownloadHandler for progress and to mActivityHandler for the
 * result. The install is driven by broadcast action strings handled in onReceiveWiFi.
 */
package com.lib.firmware;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;

import com.lib.activity.WiFiActivity;
import com.lib.dialog.CustomDialog;
import com.lib.global.ArrayAdapters;
import com.lib.global.DataManager;
import com.lib.global.Globals;
import com.lib.global.LOGS;
import com.lib.global.OEM;
import com.lib.network.socket.ManagerSocket;
import com.lib.network.socket.Protocol;
import com.lib.network.wifi.BlackboxWifiManager;
import com.ixderia.gnet.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * Runs as a WiFiActivity so the Wi-Fi status broadcasts reach onReceiveWiFi; Globals supplies
 * values such as CAMERA_ADDRESS and ftpHost used below.
 */
public class Firmware extends WiFiActivity implements Globals {
    /**
     * Tag passed to LOGS; most log lines here append only the caller's source line number, taken
     * from a Throwable or from the current thread's stack trace.
     */
    private final String CLASS_NAME = "Firmware.class";
    private Context mContext;
    private DataManager dataManager = DataManager.getInstance();
    /**
     * Resolved once when the activity is constructed, so DataManager must already hold a list with
     * the selected index at that point. fw_download refreshes it from the current selection, but
     * checkVersion, startUpdate and onReceiveWiFi use whatever it holds at call time.
     */
    private ArrayAdapters.BBListInfo bbListInfo = dataManager.getBbLists().get(dataManager.getSelectBB());
    /**
     * Shared FTP session: created by the download thread, used by check_FileSize and the retrieve
     * calls while the server is in the firmware folder, and torn down by disConnectFTP.
     */
    private FTPClient mFTP;
    BroadcastReceiver mReceiver;
    private boolean skip_dialog;
    private CustomDialog customDialog = CustomDialog.getInstance();
    /**
     * Each exception caught in fw_download consumes one retry; at 0 the failure is reported at
     * once.
     */
    private int ftp_retry = 0;//ftp 다운로드 진행시 에러 발생 유무에 따른 재시도
    /**
     * Filled by check_FileSize from the server listing for the firmware (non-.txt) path, or -1
     * when the server has no such entry. The progress handler divides by it, so it must be set
     * before FW_DOWNLOAD_START is posted, which the download methods ensure by calling
     * check_FileSize first.
     */
    private long fwSize;//업데이트 예정인 파일 사이즈
    /**
     * Set only when FW_UPLOAD_SUCCESS arrives; the WIFI_DISCONNECTED case reads it to choose
     * resultFinish(1) or resultFinish(0).
     */
    boolean update_sucess;
    /**
     * Filled by parsing version.txt in checkVersion or the download methods and never cleared
     * before a parse, so a value from an earlier parse stays when a later file lacks the key. Both
     * values feed local file paths and the device update request.
     */
    String fw_file_name, fw_file_version;
    /**
     * Snapshot of the selected device's prefix and model name; the model-name tests in
     * checkVersion and the download methods read mModelName, while key selection reads bbListInfo
     * at call time.
     */
    private String mFwprefix, mModelName;

    public boolean isSkip_dialog() {
        return skip_dialog;
    }

    public void setSkip_dialog(boolean skip_dialog) {
        this.skip_dialog = skip_dialog;
    }

    /**
     * Field initialisers have already looked up bbListInfo from DataManager before this body runs,
     * so only the two strings are copied here.
     */
    public Firmware() {

        mFwprefix = bbListInfo.getFWPreFix();
        mModelName = bbListInfo.bbName;
    }

    protected void setContext(Context context) {
        mContext = context;
    }

    /**
     * Closes the FTP session on a new thread because Android does not allow network calls on the
     * main thread. logout and disconnect run only while connected, and mFTP is then nulled so a
     * later download builds a fresh client; if either call throws, the exception is printed and
     * the field keeps the old client.
     */
    protected void disConnectFTP() {
        new Thread() {
            @Override
            public void run() {
                try {
                    LOGS.w(CLASS_NAME, "[" + new Throwable().getStackTrace()[0].getLineNumber() + "] ");
                    if (mFTP != null) {

                        if (mFTP.isConnected()) {
                            LOGS.w(CLASS_NAME, "[" + new Throwable().getStackTrace()[0].getLineNumber() + "] ");
                            mFTP.logout();
                            mFTP.disconnect();
                        }
                        LOGS.w(CLASS_NAME, "[" + new Throwable().getStackTrace()[0].getLineNumber() + "] ");
                        mFTP = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * @param context
     * @return checkVersion() 실패 시 -1, fw_file_name의 .txt 파일이 있으면 1, 없으면 0
     */
    protected int preCheckFirmware(Context context) {
        int re_val = 0;
        // checkVersion fills fw_file_name, and the .txt lookup below is built from it, so the
        // version check must come first.
        if (!checkVersion(context)) {
            return -1;
        }

        // Android 10 and later keep the files in the app-specific Downloads directory, older
        // versions under OEM.getAppPath(), matching where download_fw_file_Q and
        // download_fw_file_P write. Only the companion .txt is tested, not the firmware binary.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File check = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + fw_file_name + ".txt");
            if (check.isFile()) {
                re_val = 1;
            }
        } else {
            File check = new File(OEM.getAppPath() + fw_file_name + ".txt");
            if (check.isFile()) {
                re_val = 1;
            }
        }
        return re_val;
    }

    /**
     * Builds the five main-looper handlers the download and update flow talks through. Each is
     * created only when null, so repeated calls keep existing handlers and the state they hold.
     * The context parameter is captured for Download-folder paths, while mThreadHandler relies on
     * mContext from setContext.
     */
    protected void create_Handler(Context context) {
        if (mActivityHandler == null) {
            mActivityHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // what 1 and 12 are the codes mThreadHandler sends for download success and
                    // failure; mDialogHandler reports failure straight through resultFinish(12)
                    // instead.
                    if (msg.what == 1) {     //파일 다운로드 완료
                        resultFinish(1);
                    }
                    else if (msg.what == 12) { //파일 다운로드 실패
                        resultFinish(12);
                    }
                }
            };
        }

        if (mDownloadHandler == null) {
            mDownloadHandler = new Handler(Looper.getMainLooper()) {
                // Kept across messages: the first message only builds the path from fw_file_name
                // and schedules the next poll, so a name change after polling has started is not
                // picked up.
                File fw = null;
                ArrayAdapters.FirmwareInfo firmwareInfo = new ArrayAdapters.FirmwareInfo(null, 0);
                int value;

                @Override
                public void handleMessage(Message msg) {
                    //progress바 값 셋팅(0~100)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { //Android 10(Q+)
                        // The first message sets up the file and waits 300 ms before checking it;
                        // later messages poll every 100 ms while the blocking retrieveFile writes
                        // on the download thread.
                        if (fw == null) {
                            fw = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + fw_file_name);
                            mDownloadHandler.sendEmptyMessageDelayed(0, 300);
                        } else {
                            if (fw.exists()) {
                                if (fw.length() != 0 && fwSize != 0) {
                                    // Percentage of bytes written against the server size, e.g.
                                    // 512,000 of 2,048,000 bytes gives 512000*100/2048000 = 25.
                                    // The product is computed in long arithmetic before the cast,
                                    // so large files do not overflow ahead of the division.
                                    value = (int) (fw.length() * 100 / fwSize);
                                    LOGS.d("Dialog", "progress values : " + value);
                                    customDialog.setProgressBar(value);
                                }
                                if (fw.length() == fwSize) { // 다운로드 파일 크기와 서버 파일 사이즈가 동일하면 Dialog max로 설정
                                    customDialog.setProgressBarMax();
                                    LOGS.e(CLASS_NAME, "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "] ");
                                } else {
                                    // Polling continues only while the sizes differ; it stops once
                                    // the local length equals fwSize or the file is missing, and
                                    // destroy_Handler cancels any pending poll.
                                    mDownloadHandler.sendEmptyMessageDelayed(0, 100);
                                }
                            } else { // 다운로드 파일 경로 에러
                                LOGS.e(CLASS_NAME, "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "] ");
                            }
                        }
                    } else {
                        // Same polling as above, with the file under OEM.getAppPath() as on
                        // devices below Android 10.
                        if (fw == null) {
                            fw = new File(OEM.getAppPath() + fw_file_name);
                            mDownloadHandler.sendEmptyMessageDelayed(0, 300);
                        } else {
                            if (fw.exists()) {
                                if (fw.length() != 0 && fwSize != 0) {
                                    value = (int) (fw.length() * 100 / fwSize);
                                    LOGS.d("Dialog", "progress values : " + value);
                                    customDialog.setProgressBar(value);
                                }
                                if (fw.length() == fwSize) { // 다운로드 파일 크기와 서버 파일 사이즈가 동일하면 Dialog max로 설정
                                    customDialog.setProgressBarMax();
                                    LOGS.e(CLASS_NAME, "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "] ");
                                } else {
                                    mDownloadHandler.sendEmptyMessageDelayed(0, 100);
                                }
                            } else { // 다운로드 파일 경로 에러
                                LOGS.e(CLASS_NAME, "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "] ");
                            }
                        }
                    }
                }
            };
        }

        // Passed to NewFirmware.updateFirmware by startUpdate; as used here, msg.arg1 is the total
        // and msg.arg2 the amount done.
        if (mUpdateHandler == null) {
            mUpdateHandler = new Handler(Looper.getMainLooper()) {
                int value;
                int preValue = 0;
                File fw = null;

                @Override
                public void handleMessage(Message msg) {

                    // Integer percent computed as done divided by one hundredth of the total, e.g.
                    // arg1 = 300,000 and arg2 = 75,000 give 75,000 / 3,000 = 25.
                    value = msg.arg2 / (msg.arg1 / 100);

                    // The bar is touched only when the percent changes; preValue persists in the
                    // handler across messages.
                    if (preValue != value) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        LOGS.d("Dialog", "update values = " + value);
                        customDialog.setProgressBar(value);
                        preValue = value;
                    }

                    // Once the done amount reaches the total, the bar is pinned at maximum whether
                    // or not the computed percent reached 100.
                    if (msg.arg1 <= msg.arg2) {
                        customDialog.setProgressBarMax();
                        LOGS.e(CLASS_NAME, "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "] ");
                    }
                }
            };
        }

        // Bridge from the download thread: msg.arg1 carries one of the FW_* codes and msg.what is
        // not read.
        if (mThreadHandler == null) {

            mThreadHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {

                    LOGS.i(CLASS_NAME, "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "] " + msg.arg1);
                    // mContext must be the Activity given to setContext; messages for a finishing
                    // activity are dropped, so no result or progress reaches a closing screen.
                    if (((Activity) mContext).isFinishing()) {
                        return;
                    }

                    switch (msg.arg1) {
                        case FW_DOWNLOAD_FAIL: {//download_fail
                            // Failure and success are forwarded to mActivityHandler as its what
                            // codes 12 and 1, success only after the bar is forced to full; codes
                            // without a case are ignored.
                            mActivityHandler.sendEmptyMessage(12);
                            break;
                        }
                        case FW_DOWNLOAD_SUCCESS: {//download_success
                            customDialog.setProgressBarMax();
                            mActivityHandler.sendEmptyMessage(1);
                            break;
                        }
                        case FW_DOWNLOAD_START: {
                            // file 다운로드 시작시 progressBar Handler call
                            mDownloadHandler.sendEmptyMessage(0);
                            break;
                        }
                    }
                }
            };
        }

        // Entry point for starting a download: what 0 finishes with the failure code, what 1 opens
        // the horizontal progress dialog and then starts fw_download.
        if (mDialogHandler == null) {
            mDialogHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 0: {//오류 처리
                            resultFinish(12);
                            break;
                        }
                        case 1: {
                            //다운로드 진행 다이얼로그 호출
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // The dialog is created before fw_download starts its thread,
                                    // so updates from mDownloadHandler have a dialog to draw on.
                                    CustomDialog.getInstance().createHProgressBarDialog(getString(R.string.popup_firmware_download_loading));
                                    fw_download(context);
                                }
                            });
                            break;
                        }
                    }
                }
            };
        }
    }

    /**
     * Runs the whole FTP fetch on a worker thread and reports only through mThreadHandler:
     * FW_DOWNLOAD_SUCCESS once the firmware and its .txt match the server sizes, FW_DOWNLOAD_FAIL
     * otherwise. The download methods parse version.txt again themselves, so fw_file_name is
     * refreshed here.
     */
    protected void fw_download(Context context) {
        new Thread() {
            @Override
            public void run() {
                // Rereads the selected device so a selection changed after construction decides
                // the folder and keys.
                int tmpPos = dataManager.getSelectBB();
                bbListInfo = dataManager.getBbLists().get(tmpPos);
                boolean download_state = false;
                try {
                    // A new client replaces mFTP on every attempt, including retries.
                    mFTP = new FTPClient();
                    mFTP.connect(Globals.ftpHost("ftp.firmware-server.example"), 21);
                    // Proceeds only when the server's connect reply is a positive completion.
                    if (FTPReply.isPositiveCompletion(mFTP.getReplyCode())) {
                        String tmp, workingPath;
                        // Anonymous login; binary type keeps the firmware bytes unchanged, the
                        // buffer is 1 MiB, and passive mode has the client open the data
                        // connection.
                        mFTP.login("anonymous", "");
                        mFTP.setFileType(FTP.BINARY_FILE_TYPE);
                        mFTP.setBufferSize(1024 * 1024);
                        mFTP.enterLocalPassiveMode();
                        // This directory only serves the null listing check below; the firmware
                        // folder is entered afterwards.
                        mFTP.changeWorkingDirectory("BlackBox/BlackBox/App_Version");

                        // A null listing is reported as failure after 1.5 s with arg2 set to 0.
                        if ((mFTP.listFiles()) == null) {
                            Message msg = new Message();
                            msg.what = 0;
                            msg.arg1 = FW_DOWNLOAD_FAIL;
                            msg.arg2 = 0;
                            mThreadHandler.sendMessageDelayed(msg, 1500);
                            LOGS.i(CLASS_NAME, "[" + new Throwable().getStackTrace()[0].getLineNumber() + "] ");
                            return;
                        }
                        String modelName = bbListInfo.bbName;

                        String fwPrefix_new = bbListInfo.fwprefix;
                        String name_key = null;
                        String ver_key = null;
                        String firmware_path = null;
                        // Without a prefix only the hard-coded model name is accepted, with its
                        // own keys and folder; any other model fails after 1 s. With a prefix the
                        // generic name= and ver= keys apply and the folder is the prefix itself.
                        if (fwPrefix_new == null || fwPrefix_new.length() == 0) {

                            if ("Classic Limited".equalsIgnoreCase(modelName) == true) {
                                name_key = "g3000_name=";
                                ver_key = "g3000_ver=";
                                firmware_path = "G3000/";
                            } else {
                                Message msg = new Message();
                                msg.what = 0;
                                msg.arg1 = FW_DOWNLOAD_FAIL;
                                msg.arg2 = 0;
                                mThreadHandler.sendMessageDelayed(msg, 1000);
                                LOGS.i(CLASS_NAME, "[" + new Throwable().getStackTrace()[0].getLineNumber() + "] ");
                                return;
                            }
                        } else {
                            name_key = "name=";
                            ver_key = "ver=";
                            firmware_path = fwPrefix_new + "/";
                        }

                        tmp = "BlackBox/" + firmware_path;

                        // The result of this directory change is only logged; the listing and
                        // retrieves that follow run in whatever directory the server is left in.
                        LOGS.d(CLASS_NAME, "[" + new Throwable().getStackTrace()[0].getLineNumber() + "] " + mFTP.changeWorkingDirectory(tmp));
                        mFTP.printWorkingDirectory();
                        workingPath = mFTP.printWorkingDirectory();
                        LOGS.d(CLASS_NAME, "[" + new Throwable().getStackTrace()[0].getLineNumber() + "] " + workingPath);
                        // Android 10 and later store into the app-specific Downloads folder,
                        // earlier versions under OEM.getAppPath().
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // Android 10(Q)이상
                            download_state = download_fw_file_Q(context, name_key, ver_key, fwPrefix_new);
                        } else {
                            download_state = download_fw_file_P(name_key, ver_key, fwPrefix_new);
                        }

                        // On success the session is left open for disConnectFTP to close; on
                        // failure arg2 is 1 and the session is closed here.
                        if (download_state) {
                            Message msg = new Message();
                            msg.what = 0;
                            msg.arg1 = FW_DOWNLOAD_SUCCESS;
                            mThreadHandler.sendMessageDelayed(msg, 1000);
                        } else {
                            Message msg = new Message();
                            msg.what = 0;
                            msg.arg1 = FW_DOWNLOAD_FAIL;
                            msg.arg2 = 1;
                            mThreadHandler.sendMessageDelayed(msg, 1000);
                            LOGS.i(CLASS_NAME, "[" + new Throwable().getStackTrace()[0].getLineNumber() + "] ");
                            mFTP.logout();
                            mFTP.disconnect();
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LOGS.d(CLASS_NAME, "[" + new Throwable().getStackTrace()[0].getLineNumber() + "] ");
                    // Each exception consumes one retry: the thread waits 1.5 s, starts a fresh
                    // fw_download thread and ends. With no retries left, or when the wait is
                    // interrupted, failure is sent after 1 s.
                    if (ftp_retry > 0) {
                        ftp_retry--;
                        try {
                            sleep(1500);
                            fw_download(context);
                            return;
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
                    Message msg = new Message();
                    msg.what = 0;
                    msg.arg1 = FW_DOWNLOAD_FAIL;
                    mThreadHandler.sendMessageDelayed(msg, 1000);
                }
            }
        }.start();
    }

    /**
     * Parses version.txt in the app-specific Downloads folder, validates the parsed name, then
     * makes both the firmware and its .txt match the server listing, reusing local files whose
     * sizes already match. Returns true only when both end with server-equal sizes; an IO error,
     * an interrupted sleep or a failed retrieve gives false.
     */
    private boolean download_fw_file_Q(Context context, String name_key, String ver_key, String fwPrefix_new) {

        try {
            String DownloadTextName;
            if (!"Classic Limited".equalsIgnoreCase(mModelName)) {
                if (mFwprefix.contains("/")) {
                    String temp = mModelName;
                    DownloadTextName = "version_" + temp + ".txt";
                } else {
                    DownloadTextName = "version_" + mFwprefix + ".txt";
                }
            }
            FileInputStream fis;
            //혹시 모를 에러나 버퍼링 처리가 안된 부분 다시한번 처리
            Thread.sleep(500);
            // version.txt must already exist locally; a missing file throws FileNotFoundException,
            // which the IOException catch turns into false.
            fis = new FileInputStream(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/version.txt");
            LOGS.d("Firmware.class", "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "] " + "new Version File! " + OEM.getAppPath() + "version.txt");
            // When nothing is available the same file is reopened once; either way reading
            // proceeds from the stream now in fis.
            if (fis.available() > 0) {

            } else {
                LOGS.d("Firmware.class", "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "] " + "new Version File!");
                fis.close();
                fis = new FileInputStream(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/version.txt");
            }

            BufferedReader bfr = new BufferedReader(new InputStreamReader(fis));
            String first_key = "[" + fwPrefix_new + "]";
            String str = null;

            Thread.sleep(500); //혹시 모를 에러나 버퍼링 처리가 안된 부분 다시한번 처리
            if (name_key.equalsIgnoreCase("name=") && !"Classic Limited".equalsIgnoreCase(mModelName)) {
                while ((str = bfr.readLine()) != null) {
                    if (str != null && str.length() > 0) {
                        if (first_key.equalsIgnoreCase(str) == true) {
                            while ((str = bfr.readLine()) != null) {
                                LOGS.d(CLASS_NAME, "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "] " + str.toString());
                                if (str.indexOf("[") >= 0) {
                                    break;
                                }

                                if (str.indexOf(name_key) >= 0) {
                                    // The value is the text after the key's length, which assumes
                                    // the key starts the line.
                                    fw_file_name = str.substring(name_key.length());
                                    LOGS.d(CLASS_NAME, "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "] " + fw_file_name);
                                }

                                if (str.indexOf(ver_key) >= 0) {
                                    fw_file_version = str.substring(ver_key.length());
                                    LOGS.d(CLASS_NAME, "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "] " + fw_file_version);
                                }
                            }
                        }
                    }
                }
            } else {
                // Model-specific keys are searched in every line, and the last matching line wins.
                // Offsets 11 and 10 are the lengths of that model's name and version keys, so the
                // value after each key is kept when the key starts the line.
                while ((str = bfr.readLine()) != null) {
                    if (str != null && str.length() > 0) {

                        if (str.indexOf(name_key) >= 0) {
                            fw_file_name = str.substring(11);
                            LOGS.d(CLASS_NAME, "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "] " + fw_file_name);
                        }

                        if (str.indexOf(ver_key) >= 0) {
                            fw_file_version = str.substring(10);
                            LOGS.d(CLASS_NAME, "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "] " + fw_file_version);
                        }
                    }
                }
            }

            bfr.close();
            fis.close();

            Thread.sleep(500); //혹시 모를 에러나 버퍼링 처리가 안된 부분 다시한번 처리
            // Rejects a name with a directory part, or . or .., before it is joined into local
            // paths.
            if (!isPlainFileName(fw_file_name)) {
                return false;
            }
            File fw = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + fw_file_name);
            File fw_md5 = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + fw_file_name + ".txt");

            // check_FileSize also sets fwSize from the server listing and deletes a local file
            // whose size differs, so an earlier partial download is discarded at this step.
            if (check_FileSize(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + fw_file_name)) {
                if (check_FileSize(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + fw_file_name + ".txt")) {
                    return true;
                } else {
                    // Firmware already complete: only the .txt is fetched, and its size decides
                    // the result.
                    OutputStream md5_FileOutputStream = new FileOutputStream(fw_md5);
                    LOGS.d(CLASS_NAME, "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "] " + "md5 down");
                    if (mFTP.retrieveFile((fw_file_name + ".txt"), md5_FileOutputStream)) {
                        md5_FileOutputStream.close();
                        return check_FileSize(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + fw_file_name + ".txt");
                    }
                }
            } else {
                // Firmware absent or just deleted: FW_DOWNLOAD_START is posted before retrieveFile
                // so mDownloadHandler polls the growing file during the blocking transfer.
                OutputStream fw_FileOutputStream = new FileOutputStream(fw);
                Message msg = new Message();
                msg.what = 0;
                msg.arg1 = FW_DOWNLOAD_START;
                mThreadHandler.sendMessage(msg);
                if (mFTP.retrieveFile(fw_file_name, fw_FileOutputStream)) {

                    fw_FileOutputStream.close();
                    OutputStream md5_FileOutputStream = new FileOutputStream(fw_md5);
                    // The .txt is fetched only after the firmware size matches the server, and its
                    // own size check decides the return value.
                    if (check_FileSize(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + fw_file_name)) {
                        if (mFTP.retrieveFile((fw_file_name + ".txt"), md5_FileOutputStream)) {
                            md5_FileOutputStream.close();
                            return check_FileSize(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + fw_file_name + ".txt");
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException ex) {

        }

        return false;
    }
    /**
     * Same flow as download_fw_file_Q, but version.txt and both downloads live under
     * OEM.getAppPath(), for Android versions below 10.
     */
    private boolean download_fw_file_P(String name_key, String ver_key, String fwPrefix_new) {
        try {
            String DownloadTextName;
            if (!"Classic Limited".equalsIgnoreCase(mModelName)) {
                if (mFwprefix.contains("/")) {
                    String temp = mModelName;
                    DownloadTextName = "version_" + temp + ".txt";
                } else {
                    DownloadTextName = "version_" + mFwprefix + ".txt";
                }
            }
            FileInputStream fis;
            //혹시 모를 에러나 버퍼링 처리가 안된 부분 다시한번 처리
            Thread.sleep(500);
            fis = new FileInputStream(OEM.getAppPath() + "version.txt");
            LOGS.d("Firmware.class", "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "] " + "new Version File! " + OEM.getAppPath()+"version.txt");
            if (fis.available() > 0) {

            } else {
                LOGS.d("Firmware.class", "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "] " + "new Version File!");
                fis.close();
                fis = new FileInputStream(OEM.getAppPath() + "version.txt");
                LOGS.d("Firmware.class", "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "] " + "old Version File!" + OEM.getAppPath()+"version.txt");
            }
            BufferedReader bfr = new BufferedReader(new InputStreamReader(fis));
            String first_key = "[" + fwPrefix_new + "]";
            String str = null;

            Thread.sleep(500); //혹시 모를 에러나 버퍼링 처리가 안된 부분 다시한번 처리

            // The condition is the inverse of the one in download_fw_file_Q with the branches
            // swapped, so the same keys get the same parsing.
            if (!name_key.equalsIgnoreCase("name=") || "Classic Limited".equalsIgnoreCase(mModelName)) {
                while ((str = bfr.readLine()) != null) {
                    if (str != null && str.length() > 0) {

                        if (str.indexOf(name_key) >= 0) {
                            // Offsets 11 and 10 are the lengths of the model-specific name and
                            // version keys, as in download_fw_file_Q.
                            fw_file_name = str.substring(11);
                            LOGS.d(CLASS_NAME, "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "] " + fw_file_name);
                        }

                        if (str.indexOf(ver_key) >= 0) {
                            fw_file_version = str.substring(10);
                            LOGS.d(CLASS_NAME, "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "] " + fw_file_version);
                        }
                    }
                }
            } else {
                while ((str = bfr.readLine()) != null) {
                    if (str != null && str.length() > 0) {
                        if (first_key.equalsIgnoreCase(str) == true) {
                            while ((str = bfr.readLine()) != null) {
                                LOGS.d(CLASS_NAME, "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "] " + str.toString());
                                if (str.indexOf("[") >= 0) {
                                    break;
                                }

                                if (str.indexOf(name_key) >= 0) {
                                    fw_file_name = str.substring(name_key.length());
                                    LOGS.d(CLASS_NAME, "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "] " + fw_file_name);
                                }

                                if (str.indexOf(ver_key) >= 0) {
                                    fw_file_version = str.substring(ver_key.length());
                                    LOGS.d(CLASS_NAME, "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "] " + fw_file_version);
                                }
                            }
                        }
                    }
                }
            }
            bfr.close();
            fis.close();

            Thread.sleep(500); //혹시 모를 에러나 버퍼링 처리가 안된 부분 다시한번 처리
            if (!isPlainFileName(fw_file_name)) {
                return false;
            }
            File fw = new File(OEM.getAppPath() + fw_file_name);
            File fw_md5 = new File(OEM.getAppPath() + fw_file_name + ".txt");

            // Reuse check and download order match download_fw_file_Q: firmware first, then its
            // .txt.
            if (check_FileSize(OEM.getAppPath() + fw_file_name)) {
                if (check_FileSize(OEM.getAppPath() + fw_file_name + ".txt")) {
                    return true;
                } else {
                    OutputStream md5_FileOutputStream = new FileOutputStream(fw_md5);
                    LOGS.d(CLASS_NAME, "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "] " + "md5 down");
                    if (mFTP.retrieveFile((fw_file_name + ".txt"), md5_FileOutputStream)) {
                        md5_FileOutputStream.close();
                        return check_FileSize(OEM.getAppPath() + fw_file_name + ".txt");
                    }
                }
            } else {
                OutputStream fw_FileOutputStream = new FileOutputStream(fw);
                Message msg = new Message();
                msg.what = 0;
                msg.arg1 = FW_DOWNLOAD_START;
                mThreadHandler.sendMessage(msg);
                if (mFTP.retrieveFile(fw_file_name, fw_FileOutputStream)) {

                    fw_FileOutputStream.close();
                    OutputStream md5_FileOutputStream = new FileOutputStream(fw_md5);
                    if (check_FileSize(OEM.getAppPath() + fw_file_name)) {
                        if (mFTP.retrieveFile((fw_file_name + ".txt"), md5_FileOutputStream)) {
                            md5_FileOutputStream.close();
                            return check_FileSize(OEM.getAppPath() + fw_file_name + ".txt");
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException ex) {

        }

        return false;
    }

    /**
     * True only for a non-empty name that is neither . nor .. and has no directory part, because
     * File.getName() returns the last path element: "fw.bin" passes, while "sub/fw.bin" fails
     * since getName gives "fw.bin".
     */
    private static boolean isPlainFileName(String name) {
        return name != null && name.length() > 0
                && !".".equals(name) && !"..".equals(name)
                && new File(name).getName().equals(name);
    }

    /**
     * Compares a local file with the same-named entry in the FTP server's current directory.
     * Returns true only when the local file exists and its length equals the server size; a size
     * mismatch deletes the local file, while a missing server entry or a listing error returns
     * false and keeps it.
     */
    private boolean check_FileSize(String dstPath) {
        boolean retval = false;
        if (dstPath == null) {
            return retval;
        }
        LOGS.d("Firmware.class", "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "] " + dstPath);
        long serverFileSize = (long) -1;
        File targetFile = null;
        FTPFile[] ftpfiles = null;
        targetFile = new File(dstPath);
        try {
            // Needs mFTP connected and left in the firmware folder; the name match ignores case
            // and takes the first hit.
            ftpfiles = mFTP.listFiles();
            int size = ftpfiles.length;
            for (int i = 0; i < size; i++) {
                FTPFile ftpFile = ftpfiles[i];
                if (ftpFile.getName().equalsIgnoreCase(targetFile.getName())) {
                    serverFileSize = ftpFile.getSize();
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return retval;
        }
        ;
        // Any path containing "txt" is treated as the companion file and leaves fwSize alone;
        // every other path records the server size in fwSize, including -1 when no entry matched.
        if (dstPath.contains("txt") != true) {
            LOGS.d("Firmware.class", "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "] ");
            fwSize = serverFileSize;
        }
        if (targetFile.exists()) {
            if (serverFileSize != -1) {
                LOGS.d("Firmware.class", "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "] " + dstPath + " / " + "\n" +
                        "server file size : " + serverFileSize + "\n" +
                        "downloaded file size : " + targetFile.length());
                // Example: server size 1,048,576 bytes and local length 1,000,000 after an
                // interrupted transfer, so the local file is deleted and false returned, and the
                // caller downloads it again.
                if (targetFile.length() != serverFileSize) {
                    targetFile.delete();
                } else {
                    retval = true;
                }
            }
        }

        return retval;
    }

    /**
     * Removes the firmware and its .txt from the app-specific Downloads folder, skipping whichever
     * is not a regular file; both paths come from the current fw_file_name.
     */
    private void deletefiles_Q(Context context) { // 다운받은 bin파일과 md5 txt 파일 삭제
        File fw = null;
        File fw_md5 = null;
        fw = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + fw_file_name);
        fw_md5 = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + fw_file_name + ".txt");
        if (fw.isFile()) {
            fw.delete();
        }
        if (fw_md5.isFile()) {
            fw_md5.delete();
        }
    }

    /**
     * Counterpart for Android versions below 10, using OEM.getAppPath().
     */
    private void deletefiles_P() { // 다운받은 bin파일과 md5 txt 파일 삭제
        File fw = null;
        File fw_md5 = null;
        fw = new File(OEM.getAppPath() + fw_file_name);
        fw_md5 = new File(OEM.getAppPath() + fw_file_name + ".txt");
        if (fw.isFile()) {
            fw.delete();
        }
        if (fw_md5.isFile()) {
            fw_md5.delete();
        }
    }

    /**
     * Reports whether the firmware named in the [fwPrefix_new] section of version.txt under
     * OEM.getAppPath() already exists there; model_name is not read.
     */
    protected boolean check_fw_file_exist(String model_name, String fwPrefix_new) {
        int count = 0;

        try {
            FileInputStream fis;
            fis = new FileInputStream(OEM.getAppPath() + "version.txt");
            if (fis.available() > 0) {

            } else {
                fis = new FileInputStream(OEM.getAppPath() + "version.txt");
            }
            BufferedReader bfr = new BufferedReader(new InputStreamReader(fis));
            String first_key = "[" + fwPrefix_new + "]";
            String str = null;
            String target_fw_name = null;
            while ((str = bfr.readLine()) != null) {
                if (str != null && str.length() > 0) {
                    if (first_key.equalsIgnoreCase(str) == true) {
                        while ((str = bfr.readLine()) != null) {
                            if (str.indexOf("[") >= 0) {
                                break;
                            }
                            if (str.indexOf("name=") >= 0) {
                                count++;
                                // The last name= line in the section wins; substring(5) drops the
                                // five characters of "name=".
                                target_fw_name = str.substring(5);
                            }
                            if (str.indexOf("name=") >= 0) {
                                count++;
                                str.substring(4);
                            }
                        }
                    }
                }
            }
            bfr.close();

            //read file list
            if (target_fw_name != null) {
                // The expected path is OEM.getAppPath() joined directly with the name; a section
                // with no name line gives false.
                StringBuffer sb = new StringBuffer(OEM.getAppPath());
                sb.append(target_fw_name);
                File check = new File(sb.toString());
                if (check.exists()) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A read failure before any name line, such as a missing version.txt, returns true; a
            // failure after one returns false.
            if (count == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cancels pending messages on the download, thread and update handlers, which also stops the
     * progress polling loop; mDialogHandler and mActivityHandler keep their queues.
     */
    protected void destroy_Handler() {
        if (mDownloadHandler != null) {
            mDownloadHandler.removeCallbacksAndMessages(null);
        }
        if (mThreadHandler != null) {
            mThreadHandler.removeCallbacksAndMessages(null);
        }
        if (mUpdateHandler != null) {
            mUpdateHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Codes carried in msg.arg1 to mThreadHandler; only FAIL, SUCCESS and START have cases there.
     */
    private final int FW_DOWNLOADING = 1;
    private final int FW_DOWNLOAD_FAIL = 2;
    private final int FW_DOWNLOAD_SUCCESS = 3;
    private final int FW_BROKEN_PIPE = 4;
    private final int FW_DOWNLOAD_START = 5;

    /**
     * Created in create_Handler on the main looper; the two protected ones are reachable by
     * subclasses to start a download or deliver a result.
     */
    private Handler mDownloadHandler = null;
    private Handler mUpdateHandler = null;
    private Handler mThreadHandler = null;
    protected Handler mDialogHandler = null;
    protected Handler mActivityHandler = null;


    /**
     * Parses the local version.txt the same way as the download methods, filling fw_file_name and
     * fw_file_version, and returns true only when both are set and the name is a plain file name.
     * A missing prefix on any model but the hard-coded one, or any IO error including a missing
     * version.txt, returns false; no network work is done here.
     */
    protected boolean checkVersion(Context context) {

        String model_name = bbListInfo.bbName;
        String name_key = null;
        String ver_key = null;
        String fwPrefix_new = bbListInfo.fwprefix;

        try {
            if (fwPrefix_new == null || fwPrefix_new.length() == 0) {
                if ("Classic Limited".equalsIgnoreCase(model_name) == true) {
                    name_key = "g3000_name=";
                    ver_key = "g3000_ver=";
                } else {
                    return false;
                }
            } else {
                name_key = "name=";
                ver_key = "ver=";
            }

            String DownloadTextName;
            if (!"Classic Limited".equalsIgnoreCase(mModelName)) {
                if (mFwprefix.contains("/")) {
                    String temp = mModelName;
                    DownloadTextName = "version_" + temp + ".txt";
                } else {
                    DownloadTextName = "version_" + mFwprefix + ".txt";
                }
            }

            ArrayAdapters.FirmwareInfo firmwareInfo = new ArrayAdapters.FirmwareInfo(null, 0);
            FileInputStream fis = null;
            BufferedReader bfr = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                fis = new FileInputStream(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/version.txt");
                // On an empty stream the file is reopened once; bfr wraps whichever stream is
                // current.
                if (fis.available() > 0) {
                    bfr = new BufferedReader(new InputStreamReader(fis));
                } else {
                    LOGS.d("Firmware.class", "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "] " + "new Version File!");
                    fis.close();
                    fis = new FileInputStream(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/version.txt");
                    bfr = new BufferedReader(new InputStreamReader(fis));
                }
            } else {
                fis = new FileInputStream(OEM.getAppPath() + "version.txt");
                LOGS.d("Firmware.class", "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "] " + "new Version File! " + OEM.getAppPath()+"version.txt");
                if (fis.available() > 0) {
                    bfr = new BufferedReader(new InputStreamReader(fis));
                } else {
                    LOGS.d("Firmware.class", "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "] " + "new Version File!");
                    fis.close();
                    fis = new FileInputStream(OEM.getAppPath() + "version.txt");
                    LOGS.d("Firmware.class", "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "] " + "old Version File!" + OEM.getAppPath()+"version.txt");
                    bfr = new BufferedReader(new InputStreamReader(fis));
                }
            }

            String first_key = "[" + fwPrefix_new + "]";
            String str = null;
            // Flat scan for the model-specific keys, section scan for the generic keys, as in
            // download_fw_file_Q.
            if (!name_key.equalsIgnoreCase("name=") || "Classic Limited".equalsIgnoreCase(mModelName)) {
                while ((str = bfr.readLine()) != null) {
                    if (str != null && str.length() > 0) {

                        if (str.indexOf(name_key) >= 0) {
                            // Offsets 11 and 10 are the lengths of the model-specific name and
                            // version keys.
                            fw_file_name = str.substring(11);
                            LOGS.d(CLASS_NAME, "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "] " + fw_file_name);
                        }

                        if (str.indexOf(ver_key) >= 0) {
                            fw_file_version = str.substring(10);
                            LOGS.d(CLASS_NAME, "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "] " + fw_file_version);
                        }
                    }
                }
            } else {
                while ((str = bfr.readLine()) != null) {
                    if (str != null && str.length() > 0) {
                        if (first_key.equalsIgnoreCase(str) == true) {
                            while ((str = bfr.readLine()) != null) {
                                LOGS.d(CLASS_NAME, "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "] " + str.toString());
                                if (str.indexOf("[") >= 0) {
                                    break;
                                }

                                if (str.indexOf(name_key) >= 0) {
                                    fw_file_name = str.substring(name_key.length());
                                    LOGS.d(CLASS_NAME, "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "] " + fw_file_name);
                                }

                                if (str.indexOf(ver_key) >= 0) {
                                    fw_file_version = str.substring(ver_key.length());
                                    LOGS.d(CLASS_NAME, "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "] " + fw_file_version);
                                }
                            }
                        }
                    }
                }
            }
            bfr.close();
            fis.close();

            if (fw_file_version == null || fw_file_name == null) { // 버전, 파일명이 null값일 경우
                return false;
            }
            if (!isPlainFileName(fw_file_name)) {
                return false;
            }

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Starts the install with the parsed name and version and hands mUpdateHandler over for
     * progress; fw_file_name and fw_file_version must already be filled and mContext set.
     * onReceiveWiFi calls it when WIFI_CONNECTED arrives.
     */
    protected void startUpdate() {
        NewFirmware.updateFirmware(
                mContext,    // context
                bbListInfo, // Tablet과 mdbox간의 통신시 필요한 정보
                bbListInfo.bbName,    // Model name
                bbListInfo.fwprefix,  // FW 구분자
                fw_file_version,    // FW 버전
                fw_file_name,    // FW 파일명
                mUpdateHandler        // Update 진행 상태 전달
        );
    }

    /**
     * Install path on a worker thread that talks to the device directly and reports only by
     * broadcasting FW_UPLOAD_SUCCESS, FW_UPLOAD_VERSION_FAIL or FW_UPLOAD_FAIL, which
     * onReceiveWiFi handles.
     */
    public void updateFirmware(
            final ArrayAdapters.BBListInfo _info,
            final String _model,
            final String _fwprefix,
            final String _fw_file_version,
            final String _fw_file_name,
            final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // The existing device socket is closed and the thread waits 1 s before the
                    // update connection is opened.
                    BlackboxWifiManager.getInstance().disconnectSocket();
                    sleep(1000);
                    Protocol.DVRPC dvrpc = new Protocol.DVRPC();
                    Protocol.BBUPDATE bbupdate = null;
                    // The request names the device by prefix when one exists, otherwise by model
                    // name.
                    if (_fwprefix != null && _fwprefix.length() != 0) {
                        bbupdate = new Protocol.BBUPDATE(_fw_file_version
                                , _fw_file_name, _fwprefix);
                    } else {
                        bbupdate = new Protocol.BBUPDATE(_fw_file_version
                                , _fw_file_name, _model);
                    }

                    // The new DVRPC and ManagerSocket replace the ones held in DataManager, so
                    // later users of DataManager see this update connection.
                    dvrpc.getParam().setIpaddr(Globals.CAMERA_ADDRESS);
                    dvrpc.getParam().setPort("9091");
                    DataManager.getInstance().setDvrPC(dvrpc);
                    DataManager.getInstance().setManagerSocket(new ManagerSocket(dvrpc));

                    // The handler and context are passed through to the socket call, and the
                    // returned code decides which broadcast follows.
                    int ret = DataManager.getInstance().getManagerSocket().connectupdate(bbupdate, _info, mContext, handler);

                    LOGS.v("test", "update test = " + ret);

                    DataManager.getInstance().getManagerSocket().disconnection();

                    String resultString = null;
                    // -30 means a rejected firmware version, any other negative value a failure,
                    // and zero or a positive value a success.
                    if (ret < 0 && ret != -30) {//update_fail
                        resultString = "com.ixderia.gnet.FW_UPLOAD_FAIL";
                    } else if (ret == -30) {//Invalid firmware version
                        resultString = "com.ixderia.gnet.FW_UPLOAD_VERSION_FAIL";
                    } else {//update_success
                        resultString = "com.ixderia.gnet.FW_UPLOAD_SUCCESS";
                    }


                    LOGS.d(CLASS_NAME, "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "] " + ret);

                    sendwifiBroadcast(resultString);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    // An interrupted wait is reported as failure; other exceptions are not caught
                    // here.
                    sendwifiBroadcast("com.ixderia.gnet.FW_UPLOAD_FAIL");
                }
            }
        }.start();
    }

    /**
     * Drives the install through broadcast action strings: connect starts the update, an upload
     * result records state and requests disconnect, and disconnect drops Wi-Fi and finishes with 1
     * after a success or 0 otherwise.
     */
    @Override
    protected void onReceiveWiFi(String _status) {
        switch (_status) {
            case "com.ixderia.gnet.WIFI_CONNECTED": //WIFI Connect Process
                startUpdate();
                break;

            case "com.ixderia.gnet.WIFI_DISCONNECTED": //WIFI DisConnect Process
                BlackboxWifiManager.getInstance().disconnectWiFi();
                if(update_sucess) {
                    resultFinish(1);//업데이트 성공
                }else{
                    resultFinish(0);
                }
                break;

            case "com.ixderia.gnet.FW_UPLOAD_SUCCESS"://update_success
                // Stores the new version on the selected device and persists it, so later
                // checkFirmware calls compare against it.
                bbListInfo.setVersion(fw_file_version);
                dataManager.saveInstanceData(mContext);

                if (customDialog != null)
                    customDialog.releaseDialog();
                update_sucess = true;
                overridePendingTransition(0, 0);
                // Finishing is left to the WIFI_DISCONNECTED case, reached through this broadcast,
                // so Wi-Fi is dropped before the result is delivered.
                sendwifiBroadcast("com.ixderia.gnet.WIFI_DISCONNECTED");
                break;

            case "com.ixderia.gnet.FW_UPLOAD_VERSION_FAIL":
            case "com.ixderia.gnet.FW_UPLOAD_FAIL"://update_fail
                // Both failure kinds close the dialog and go through disconnect; update_sucess
                // stays false, so the screen finishes with 0.
                if (customDialog != null)
                    customDialog.releaseDialog();
                sendwifiBroadcast("com.ixderia.gnet.WIFI_DISCONNECTED");
                break;
        }
    }
    /**
     * Enables Wi-Fi, then acts only when the selected index is inside the device list. If
     * preInitWiFi returns false, a reconnect happens only when checkConnect reports the device's
     * SSID, and then only after the current link is dropped; if it returns true, connectWifi runs
     * directly.
     */
    protected void checkWifi() {
        BlackboxWifiManager.getInstance().setWifiEnable(this);
        int selectBB = DataManager.getInstance().getSelectBB();
        if(DataManager.getInstance().getBbLists().size() > 0 && selectBB < DataManager.getInstance().getBbLists().size()){
            ArrayAdapters.BBListInfo bbListInfo = DataManager.getInstance().getBbLists().get(DataManager.getInstance().getSelectBB());
            if (!BlackboxWifiManager.getInstance().preInitWiFi(bbListInfo)) {
                boolean re_connect_wifi = BlackboxWifiManager.getInstance().checkConnect(bbListInfo.bbSSID);
                if(re_connect_wifi) {
                    BlackboxWifiManager.getInstance().disconnectWiFi();
                    connectWifi();
                }
            } else {
                connectWifi();
            }
        }
    }

    /**
     * Sends an implicit broadcast whose action is the given string, with no extras.
     */
    protected void sendwifiBroadcast(String _str) {
        Intent intent = new Intent(_str);
        sendBroadcast(intent);
    }

    // 최신 펌웨어 체크
    public static boolean checkFirmware(Context context) {
        // Returns true when the version in the selected device's version.txt section is newer than
        // the version stored for that device. A null prefix, a missing file, a missing ver= entry
        // or a read error each give false.
        int selectBB = DataManager.getInstance().getSelectBB();
        ArrayAdapters.BBListInfo bbListInfo = DataManager.getInstance().getBbLists().get(selectBB);
        String currentVersion;
        Protocol.VERSION_INFO latestVersion;

        if (bbListInfo.fwprefix == null) {
            // fwprefix is null
            return false;
        }

        try {
            // Android 10 and later read the app-specific Downloads copy; earlier versions read
            // from external storage plus OEM.getMiddlePath().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                currentVersion = fw_ver_latest_Q(context);
            } else {
                currentVersion = fw_ver_latest_P();
            }
            if (currentVersion == null) {
                return false;
            }
            // make_version expects the four-part dotted form; other forms raise a runtime
            // exception from substring or parseInt, which the catches here do not cover.
            latestVersion = make_version(currentVersion);
            return compVersion(latestVersion, bbListInfo.getVersion());
        } catch (FileNotFoundException e) {
            // 해당경로에 version.txt 가 존재하지 않는경우 에러
            e.printStackTrace();
            return false;
        } catch (IOException e) {}

        return false;
    }

    /**
     * Same check as checkFirmware, but returns the newer version text from the VERSION_INFO, or
     * null when it is not newer or cannot be read.
     */
    public static String getLastVersion(Context context) {
        int selectBB = DataManager.getInstance().getSelectBB();
        ArrayAdapters.BBListInfo bbListInfo = DataManager.getInstance().getBbLists().get(selectBB);
        String currentVersion;
        Protocol.VERSION_INFO latestVersion;

        if (bbListInfo.fwprefix == null) {
            // fwprefix is null
            return null;
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                currentVersion = fw_ver_latest_Q(context);
            } else {
                currentVersion = fw_ver_latest_P();
            }
            if (currentVersion == null) {
                return null;
            }
            latestVersion = make_version(currentVersion);
            if (compVersion(latestVersion, bbListInfo.getVersion())) {
                return latestVersion.getVersion();
            }
        } catch (FileNotFoundException e) {
            // 해당경로에 version.txt 가 존재하지 않는경우 에러
            e.printStackTrace();
            return null;
        } catch (IOException e) {}

        return null;
    }


    /**
     * Opens version.txt in the Downloads folder and returns the ver= value from the selected
     * device's [fwprefix] section, or null when absent.
     */
    private static String fw_ver_latest_Q(Context context) throws IOException {
        int selectBB = DataManager.getInstance().getSelectBB();
        ArrayAdapters.BBListInfo bbListInfo = DataManager.getInstance().getBbLists().get(selectBB);
        FileInputStream fis;
        fis = new FileInputStream(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/version.txt");
        BufferedReader buf = new BufferedReader(new InputStreamReader(fis));
        String version = read_iniFormat(buf, bbListInfo.fwprefix, "ver=");
        fis.close();

        return version;
    }

    /**
     * Counterpart for Android versions below 10, reading version.txt from external storage plus
     * OEM.getMiddlePath().
     */
    private static String fw_ver_latest_P() throws FileNotFoundException, IOException {
        int selectBB = DataManager.getInstance().getSelectBB();
        ArrayAdapters.BBListInfo bbListInfo = DataManager.getInstance().getBbLists().get(selectBB);
        FileInputStream fis;
        fis = new FileInputStream(Environment.getExternalStorageDirectory().getPath() + OEM.getMiddlePath() + "/version.txt");
        BufferedReader buf = new BufferedReader(new InputStreamReader(fis));
        String version = read_iniFormat(buf, bbListInfo.fwprefix, "ver=");
        fis.close();

        return version;
    }

    public static boolean compVersion(Protocol.VERSION_INFO latest_fw_ver_info, Protocol.VERSION_INFO current_fw_ver_info) {

        if (latest_fw_ver_info.getMajor() > current_fw_ver_info.getMajor())
            return true;
        if (latest_fw_ver_info.getMajor() == current_fw_ver_info.getMajor()) {
            if (latest_fw_ver_info.getMinor() > current_fw_ver_info.getMinor()) {
                return true;
            }
        }
        if (latest_fw_ver_info.getMajor() == current_fw_ver_info.getMajor()
                && latest_fw_ver_info.getMinor() == current_fw_ver_info.getMinor()) {
            if (latest_fw_ver_info.getPatch() > current_fw_ver_info.getPatch()) {
                return true;
            }
        }
        if (latest_fw_ver_info.getMajor() == current_fw_ver_info.getMajor()
                && latest_fw_ver_info.getMinor() == current_fw_ver_info.getMinor()
                && latest_fw_ver_info.getPatch() == current_fw_ver_info.getPatch()) {
            if (latest_fw_ver_info.getExt() > current_fw_ver_info.getExt()) {
                return true;
            }
        }

        return false;
    }

    private static Protocol.VERSION_INFO make_version(String fw_version) {
        Protocol.VERSION_INFO verInfo = new Protocol.VERSION_INFO();
        int major = 0, minor = 0, patch = 0, ext = 0;

        if (fw_version != null && fw_version.length() > 0) {
            {
                int d1 = fw_version.indexOf(46);

                major = Integer.parseInt(fw_version.substring(0, d1));

                int d2 = fw_version.indexOf(46, d1 + 1);

                minor = Integer.parseInt(fw_version.substring(d1 + 1, d2));

                int d3 = fw_version.indexOf(46, d2 + 1);

                patch = Integer.parseInt(fw_version.substring(d2 + 1, d3));

                // Everything after the third dot is parsed as ext, so a fourth dot or trailing
                // text makes parseInt throw.
                ext = Integer.parseInt(fw_version.substring(d3 + 1));
            }
        }

        verInfo.setMajor(major);
        verInfo.setMinor(minor);
        verInfo.setPatch(patch);
        verInfo.setExt(ext);

        return verInfo;
    }

    /**
     * Scans for a header line equal to "[fwPrefix]" ignoring case, then takes the value from the
     * first line containing key before the next line with '['. Key lines outside the section are
     * ignored, and the outer loop keeps reading afterwards, so a repeated header can replace the
     * value. Read errors are printed and whatever was found so far is returned.
     */
    private static String read_iniFormat(BufferedReader buf, String fwPrefix, String key) {

        String first_key = "[" + fwPrefix + "]";
        String str = null;
        String getString = null;

        try {
            while ((str = buf.readLine()) != null) {
                if (str != null && str.length() > 0) {
                    if (first_key.equalsIgnoreCase(str) == true) {
                        while ((str = buf.readLine()) != null) {
                            if (str.indexOf("[") >= 0) {
                                break;
                            }
                            if (str.indexOf(key) >= 0) {
                                getString = str.substring(key.length());
                                break;
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return getString;
    }

    /**
     * Looks up a file in the shared Downloads collection through MediaStore. The row must sit in
     * the bucket named like OEM.getMiddlePath() without slashes and have a display name equal to
     * file_name_md5, ignoring case. On a match it records the size and an opened stream in
     * newFirmwareInfo and returns that stream; otherwise it returns null.
     */
    private InputStream readFileStream_Q(String file_name_md5, ArrayAdapters.FirmwareInfo newFirmwareInfo) {
        InputStream inputStream = null;
        Uri collection = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        String[] projection = new String[]{
                MediaStore.Downloads.BUCKET_DISPLAY_NAME,
                MediaStore.Downloads.BUCKET_ID,
                MediaStore.Downloads.DISPLAY_NAME,
                MediaStore.Downloads._ID,
                MediaStore.Downloads.SIZE
        };

        // Column indexes below follow the projection order: 0 bucket name, 2 display name, 3 row
        // id, 4 size.
        Cursor cursor = getContentResolver().query(collection, projection, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                try {
                    if (cursor.getString(0).equalsIgnoreCase(OEM.getMiddlePath().replaceAll("/", ""))) {
                        if (cursor.getString(2).equalsIgnoreCase(file_name_md5)) {
                            Uri item = Uri.withAppendedPath(collection, cursor.getString(3));
                            // The row id appended to the collection URI addresses the matching
                            // item; a stream that cannot be opened is printed and the scan moves
                            // to the next row.
                            newFirmwareInfo.setSize(cursor.getInt(4));
                            inputStream = getContentResolver().openInputStream(item);
                            newFirmwareInfo.setInputStream(inputStream);
                            return inputStream;
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            } while (cursor.moveToNext());
            cursor.close();
        } else {
            LOGS.e("cursor", "cursor null or cursor is empty");
        }
        return null;
    }
}
