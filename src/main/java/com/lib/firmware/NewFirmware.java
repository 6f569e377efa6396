/*
 * Finds, downloads and installs firmware for the selected blackbox. It parses a local version.txt
 * to get the firmware file name and version for the device's prefix. It then fetches that file and
 * its companion ".txt" file over anonymous FTP, checking each against the server's listed size,
 * and pushes the firmware to the device over a socket on a background thread. Static fields carry
 * shared state: mFTP is the connection that fw_download opens for its helpers, fw_file_name and
 * fw_file_version are set by the parsers, and three Dialog fields hold the question, loading and
 * OK popups. On Android Q and later, most files live in the app's external Downloads directory; on
 * older versions they sit under OEM.getAppPath().
 */
package com.lib.firmware;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;

import com.lib.dialog.CustomDialog;
import com.lib.dialog.Dialog;
import com.lib.dialog.DialogID;
import com.lib.global.ArrayAdapters;
import com.lib.global.DataManager;
import com.lib.global.Globals;
import com.lib.global.LOGS;
import com.lib.global.OEM;
import com.lib.global.OEMID;
import com.lib.global.Utill;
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
import java.io.InputStreamReader;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * All members are static, so every caller shares one FTP client, one set of parsed firmware values
 * and one instance of each popup.
 */
public class NewFirmware implements DialogID {

    private static final String CLASS_NAME="NewFirmware.class";
    /**
     * Replaced by a new FTPClient on each fw_download call. check_FileSize and both
     * download_fw_file_* helpers list and fetch through it, so they work only while fw_download
     * holds the connection open.
     */
    private static FTPClient mFTP;
    /**
     * Set by the version.txt parsers in checkVersion and download_fw_file_*. checkVersion resets
     * it to null first, so a failed parse does not keep an older value.
     */
    private static String fw_file_version;
    private static String fw_file_name;
    /**
     * Holds the last OK popup. It is only checked for "already showing" and is replaced by each
     * createOKDialog call.
     */
    private static Dialog ok_dialog;
    /**
     * Shared by both question dialogs. While one is non-null, neither create method builds a new
     * popup, so it must be set back to null (by a button or releaseeUpdateDialog) before another
     * can appear.
     */
    private static Dialog mUpdate_question_Dialog;
    /**
     * Public, so other classes can reach the loading popup and its progress bar.
     * releaseeUpdateDialog dismisses it and sets it to null.
     */
    public static Dialog mUpdate_loading_Dialog;
    /**
     * Asks whether to go ahead with a firmware download. Choosing the second button drops the
     * Wi-Fi link to the device, marks it disconnected, shows the generic loading popup and sends
     * message 0 to the handler after one second, leaving the next step to that handler.
     */
    public static void createDownloadQuestionDialog(Context context, OEMID mOemCode, Handler handler)
    {
        // Theme 2 is the default. One OEM id switches to theme 103, matching the pairs used by the
        // other popups (3/104 and 1/102).
        int iTheme = 2;
        // A question popup that is already on screen is left as it is, so repeated calls do not
        // stack dialogs.
        if(mUpdate_question_Dialog != null && mUpdate_question_Dialog.isShowing()) return ;
        // The context is cast to Activity, so callers must pass an Activity. A finishing Activity
        // gets no popup, because showing one on it would fail.
        if(((Activity)context).isFinishing()) return;
        if(mOemCode == OEMID.OEM_IROAD)
            iTheme = 103;

        // If the field is non-null but not showing, nothing is built or shown; the stale reference
        // has to be cleared first.
        if( mUpdate_question_Dialog == null)
        {
            mUpdate_question_Dialog = new Dialog(context,iTheme,new Dialog.OnDialogOKListener() {
                @Override
                public void onOK(int nBtnID) {
                    switch (nBtnID) {
                        // Button 1 closes the popup and clears the field so the next request can
                        // build a fresh one.
                        case 1:

                            mUpdate_question_Dialog.dismiss();
                            mUpdate_question_Dialog = null;

                            break;
                        case 2:

                            // The field is cleared here as well, so a later call is not blocked by
                            // the non-null check.
                            mUpdate_question_Dialog = null;
                            BlackboxWifiManager.getInstance().disconnectWiFi();
                            DataManager.getInstance().setConnected(false);
                            CustomDialog.getInstance().createLoading();
                            // The one-second delay happens before the handler receives message 0;
                            // what it does with that message is up to the handler.
                            handler.sendEmptyMessageDelayed(0,1000);
                            break;
                    }
                }
            });
            mUpdate_question_Dialog.setTitle(context.getString(R.string.popup_firmware_title));
            mUpdate_question_Dialog.setMsg(context.getString(R.string.popup_firmware_update));
            mUpdate_question_Dialog.setBtnOk(context.getString(R.string.popup_ok_btn));
            mUpdate_question_Dialog.setBtnCancel(context.getString(R.string.popup_cancel_btn));
            // Not cancelable, so the user must pick a button, and one of the cases above always
            // runs.
            mUpdate_question_Dialog.setCancelable(false);
            mUpdate_question_Dialog.show();
        }
    }
    /**
     * Same guards and theme choice as the download question. Here the second button shows the
     * update progress popup and starts updateFirmware with the name, prefix, file version and file
     * name already stored on bb_info.
     */
    public static void createUpdateQuestionDialog(Context context, ArrayAdapters.BBListInfo bb_info, Handler handler, OEMID mOemCode)
    {

        int iTheme = 2;

        if(mUpdate_question_Dialog != null && mUpdate_question_Dialog.isShowing()) return ;
        if(((Activity)context).isFinishing()) return;
        if(mOemCode == OEMID.OEM_IROAD)
            iTheme = 103;

        if( mUpdate_question_Dialog == null)
        {
            mUpdate_question_Dialog = new Dialog(context,iTheme,new Dialog.OnDialogOKListener() {
                @Override
                public void onOK(int nBtnID) {
                    switch (nBtnID) {
                        case 1:

                            mUpdate_question_Dialog.dismiss();
                            mUpdate_question_Dialog = null;

                            break;
                        case 2:

                            // The loading popup is created before the worker thread starts, so it
                            // is already on screen when progress or result messages begin to
                            // arrive.
                            createUpdateLoadiongDialog(context,mOemCode);

                            // bb_info must already carry a file version and file name, which
                            // checkVersion writes through its setters. Otherwise nulls are passed
                            // to the device update.
                            updateFirmware(context, bb_info, bb_info.bbName, bb_info.fwprefix, bb_info.getFw_file_version(), bb_info.getFw_file_name(), handler);
                            break;
                    }
                }
            });
            mUpdate_question_Dialog.setTitle(context.getString(R.string.popup_firmware_title));
            mUpdate_question_Dialog.setMsg(context.getString(R.string.popup_firmware_update));
            mUpdate_question_Dialog.setBtnOk(context.getString(R.string.popup_ok_btn));
            mUpdate_question_Dialog.setBtnCancel(context.getString(R.string.popup_cancel_btn));
            mUpdate_question_Dialog.setCancelable(false);
            mUpdate_question_Dialog.show();
        }
    }
    /**
     * Builds the non-cancelable progress popup with no button listener. Theme 3 is the default,
     * and 104 is used for the same OEM id as the other popups.
     */
    public static void createUpdateLoadiongDialog(Context context,OEMID mOemCode)
    {
        int iTheme = 3;
        if(mOemCode == OEMID.OEM_IROAD)
            iTheme = 104;

        // Unlike the question dialogs, this checks the "already showing" state before the Activity
        // check, but the outcome is the same: at most one loading popup.
        if(mUpdate_loading_Dialog != null && mUpdate_loading_Dialog.isShowing()) return ;
        if(((Activity)context).isFinishing()) return;
        if(mUpdate_loading_Dialog == null)
        {
            mUpdate_loading_Dialog = new Dialog(context,iTheme,null);

            mUpdate_loading_Dialog.setMsg(context.getString(R.string.popup_firmware_update_loading));
            mUpdate_loading_Dialog.setCancelable(false);
            // The maximum is set before the bar is reset to 0, so it starts empty on the
            // configured scale.
            mUpdate_loading_Dialog.setProgressBarMax();
            mUpdate_loading_Dialog.setProgressBar(0);
            mUpdate_loading_Dialog.show();

        }
    }
    /**
     * Called once an update has succeeded. It clears any update popups, stores the flashed version
     * on the selected blackbox entry, saves that data and shows the success message.
     */
    public static void FwUpdate_Done(Context context, ArrayAdapters.BBListInfo fw_info)
    {
        //fw update 팝업이 열려 있는 경우 리소스 해제.
        releaseeUpdateDialog();

        // The entry changed is the selected index in DataManager, not fw_info itself, so the
        // selection must still point at the updated device.
        int selectBB = DataManager.getInstance().getSelectBB();
        DataManager.getInstance().getBbLists().get(selectBB).setVersion(fw_info.getFw_file_version());
        if(Utill.compVersion(Utill.make_version(fw_info.getFw_file_version()), Utill.make_version("2.0.0.0")) == false)
        {
            DataManager.getInstance().getBbLists().get(selectBB).setVersion("2.0.0.0");
        }
        // The change is written to storage before the popup appears, so the new version survives
        // even if the screen closes right away.
        DataManager.getInstance().saveInstanceData(context);
        createOKDialog(context, context.getString(R.string.popup_firmware_title), context.getString(R.string.popup_firmware_update_success_msg),OEM.getOEM());
    }

    /**
     * Dismisses and clears both the loading and question popups. After this, either create method
     * can build a new one.
     */
    public static void releaseeUpdateDialog()
    {
        if(mUpdate_loading_Dialog != null)
        {
            mUpdate_loading_Dialog.dismiss();
            mUpdate_loading_Dialog = null;
        }
        if(mUpdate_question_Dialog != null)
        {
            mUpdate_question_Dialog.dismiss();
            mUpdate_question_Dialog = null;
        }
    }
    /**
     * Shows a single-button message popup. Both button cases in the listener do nothing, so the
     * Dialog itself closes it. Theme 1, or 102 for the same OEM id as the other popups.
     */
    public static void createOKDialog(Context context, String title, String msg,OEMID mOemCode)
    {
        int iTheme = 1;
        // Unlike the question dialogs, the field is not checked for null: a popup that is not
        // showing is replaced with a new instance.
        if(ok_dialog != null && ok_dialog.isShowing()) return ;
        if(mOemCode == OEMID.OEM_IROAD)
            iTheme = 102;
        if(((Activity)context).isFinishing()) return ;

        ok_dialog = new Dialog(context, iTheme, new Dialog.OnDialogOKListener() {
            @Override
            public void onOK(int nBtnID) {
                switch (nBtnID) {
                    case Dialog.BTN_CANCEL:

                        break;
                    case Dialog.BTN_OK:

                        break;
                }
            }
        });
        ok_dialog.setTitle(title);
        ok_dialog.setMsg(msg);
        ok_dialog.setBtnOk(context.getString(R.string.popup_ok_btn_2));
        ok_dialog.setCancelable(false);
        ok_dialog.show();
    }
    /**
     * Classifies the selected blackbox's firmware state. It returns -1 when getLastVersion finds
     * no newer version, -2 when checkVersion fails, 1 when the firmware's ".txt" file already
     * exists locally, and 0 when it still needs downloading.
     */
    public static int preCheckFirmware(Context context, int bb_index)
    {
        String model = null;

        ArrayAdapters.BBListInfo info = DataManager.getInstance().getBbLists().get(bb_index);
        model = info.getFWPreFix();
        String bbName = info.bbName;

        // getLastVersion always reads the selected blackbox from DataManager, not the entry at
        // bb_index, so the two should refer to the same device.
        if(getLastVersion(context) == null)
            return -1;
        // checkVersion also refreshes fw_file_name, which the file check below depends on.
        if(checkVersion(context,info) == false)
            return -2;

            File file;

            // Scoped storage applies from Q onward, so the app's own external Downloads directory
            // is used there and OEM.getAppPath() is used before it.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q)
            {
                // Only the companion "<fw_file_name>.txt" is tested, not the firmware binary.
                file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + fw_file_name + ".txt");
                boolean isExists = file.isFile();
                if(isExists == true)
                {
                    return 1;
                }
            }
            else
            {
                file = new File(OEM.getAppPath() + fw_file_name + ".txt");
                boolean isExists = file.isFile();
                if(isExists == true)
                {
                    return 1;
                }
            }
        return 0;
    }
    /**
     * Returns the version listed in version.txt for the selected device's prefix, but only when
     * Utill.compVersion(latest, current) is true. It returns null if there is no prefix, the file
     * cannot be read, no version is listed, or the comparison fails.
     */
    public static String getLastVersion(Context context)
    {
        ArrayAdapters.BBListInfo bb_info = DataManager.getInstance().getBbLists().get(DataManager.getInstance().getSelectBB());

        // A null fwprefix means there is no section to look up in version.txt, so the lookup is
        // skipped.
        if(bb_info.fwprefix == null)
            return null;
        try {

            String ver = null;

            // Q and later read version.txt from the app's Downloads directory. Older versions read
            // it from external storage plus OEM.getMiddlePath().
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q)
            {
                ver = fw_ver_latest_Q(context);
            }
            else
            {
                ver = fw_ver_latest_P();
            }

            // A missing "ver=" entry for this prefix becomes null here, before make_version is
            // called.
            if(ver == null)
                return null;

            Protocol.VERSION_INFO latest_ver = Utill.make_version(ver);

            // The latest version comes first and the device's stored version second; the string is
            // returned only when compVersion is true.
            boolean compVer = Utill.compVersion(latest_ver, bb_info.getVersion());
            if(compVer)
            {
                return latest_ver.getVersion();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            return null;
        }
        return null;
    }
    /**
     * Parses version.txt for this device's firmware file name and version, stores them in the
     * static fields and on bb_info, and returns whether Firmware.compVersion accepts the file
     * version against bb_info.ver. Read errors are logged and give false.
     */
    public static boolean checkVersion(Context context, ArrayAdapters.BBListInfo bb_info)
    {
        String western = bb_info.getFWPreFix();
        String model;
        String bbName = bb_info.bbName;
        model = bb_info.bbName;
        String prefix = bb_info.fwprefix;
        String name_prefix;
        String version_prefix;

        try {

            // Without a prefix, only the one literal model name is supported. It uses its own
            // prefixed keys in a flat file, while every other device reads "name="/"ver=" lines
            // under a "[prefix]" section.
            if(prefix == null || prefix.length() == 0)
            {
                if("Classic Limited".equalsIgnoreCase(model) == false) {
                    return false;
                }
                else
                {
                    name_prefix = "g3000_name=";
                    version_prefix = "g3000_ver=";
                }
            }
            else
            {
                // These keys apply to devices with a prefix. Combined with a non-matching model
                // name, they select the section-based parse below.
                name_prefix = "name=";
                version_prefix = "ver=";
            }

            String version_name;

            if("Classic Limited".equalsIgnoreCase(bbName) == false)
            {
                if(western.contains("/"))
                {
                    version_name = "version_"+bbName+".txt";
                }
                else
                {
                    version_name = "version_"+western+".txt";
                }
            }


            ArrayAdapters.FirmwareInfo fInfo = new ArrayAdapters.FirmwareInfo(null,0);
            FileInputStream fis;
            BufferedReader reader = null;
            String temp;

            // Both branches open version.txt. If available() reports 0 bytes, the stream is closed
            // and the same path reopened, and the reader is then built from the new stream further
            // down.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q)
            {
                fis = new FileInputStream(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + "version.txt");

                if(fis.available() > 0)
                {
                    reader = new BufferedReader(new InputStreamReader(fis));
                }
                else
                {
                    LOGS.d(CLASS_NAME,"["+new Throwable().getStackTrace()[0].getLineNumber()+"] " + "new Version File!");
                    fis.close();

                    fis = new FileInputStream(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + "version.txt");
                }
            }
            else
            {
                // Older Android versions read the same file name from OEM.getAppPath().
                fis = new FileInputStream(OEM.getAppPath() + "version.txt");
                LOGS.d(CLASS_NAME,"["+new Throwable().getStackTrace()[0].getLineNumber()+"] " + "new Version File! " +OEM.getAppPath() + "version.txt");
                if(fis.available() > 0)
                {
                    reader = new BufferedReader(new InputStreamReader(fis));
                }
                else
                {
                    LOGS.d(CLASS_NAME,"["+new Throwable().getStackTrace()[0].getLineNumber()+"] " + "new Version File!");
                    fis.close();

                    fis = new FileInputStream(OEM.getAppPath() + "version.txt");
                    LOGS.d(CLASS_NAME,"["+new Throwable().getStackTrace()[0].getLineNumber()+"] " + "old Version File!" +OEM.getAppPath() + "version.txt");
                }
            }

            // Covers the reopened-stream case, where no reader was built in the branches above.
            if(reader == null) reader = new BufferedReader(new InputStreamReader(fis));
            // Cleared before parsing, so the check at the end passes only when this run found both
            // keys.
            fw_file_name = null;
            fw_file_version = null;
            // Section header to match, for example "[ABC]" when fwprefix is "ABC". The comparison
            // ignores case.
            String modelName = "["+prefix+"]";
            // Flat parse: taken when the keys are not the plain "name=" pair, or when the device
            // is the literal model. Every line in the file is scanned, and later matches overwrite
            // earlier ones.
            if(name_prefix.equalsIgnoreCase("name=") == false || "Classic Limited".equalsIgnoreCase(bbName))
            {
                while((temp = reader.readLine()) != null)
                {
                    if(temp != null && temp.length() >0)
                    {
                        if(temp.indexOf(name_prefix) >= 0)
                        {
                            // The cut offsets equal the prefixed key lengths, 11 for the name key
                            // and 10 for the version key. For example, an 11-character name key
                            // followed by "fw.bin" yields "fw.bin".
                            fw_file_name = temp.substring(11);
                            bb_info.setFw_file_name(fw_file_name);
                            LOGS.d(CLASS_NAME,"["+new Throwable().getStackTrace()[0].getLineNumber()+"] " + fw_file_name);
                        }
                        if(temp.indexOf(version_prefix) >= 0)
                        {
                            fw_file_version = temp.substring(10);
                            bb_info.setFw_file_version(fw_file_version);
                            LOGS.d(CLASS_NAME,"["+new Throwable().getStackTrace()[0].getLineNumber()+"] " + fw_file_version);
                        }
                    }
                }
            }
            else
            {
                // Section parse: it finds the "[prefix]" line and reads its key lines until the
                // next line containing "[".
                String buf;
                while((temp = reader.readLine()) != null)
                {
                    if(temp != null && temp.length() >0){
                        // The header must match the whole line (ignoring case); a header with
                        // trailing spaces does not match.
                        if(modelName.equalsIgnoreCase(temp))
                        {
                            while((buf = reader.readLine()) != null)
                            {
                                LOGS.d(CLASS_NAME,"["+new Throwable().getStackTrace()[0].getLineNumber()+"] " + buf.toString());
                                // The header test comes before the key tests, so a line containing
                                // "[" is never read as a key.
                                if(buf.indexOf("[") >= 0)
                                {
                                    break;
                                }
                                if(buf.indexOf(name_prefix) >= 0)
                                {
                                    fw_file_name = buf.substring(name_prefix.length());
                                    bb_info.setFw_file_name(fw_file_name);
                                    LOGS.d(CLASS_NAME,"["+new Throwable().getStackTrace()[0].getLineNumber()+"] " + fw_file_name);
                                }
                                if(buf.indexOf(version_prefix) >= 0)
                                {
                                    fw_file_version = buf.substring(version_prefix.length());
                                    bb_info.setFw_file_version(fw_file_version);
                                    LOGS.d(CLASS_NAME,"["+new Throwable().getStackTrace()[0].getLineNumber()+"] " + fw_file_version);
                                }
                            }
                        }
                    }
                }
            }

            // Reached only when no exception is thrown. An IOException goes to the catch below
            // without these closes.
            reader.close();
            fis.close();

            // Both values must be present; either one missing means there is no usable entry for
            // this device.
            if(fw_file_version != null && fw_file_name != null)
            {
                // The parsed version is read back through bb_info's getter, and bb_info.ver is
                // passed as the second argument.
                if(Firmware.compVersion(Utill.make_version(bb_info.getFw_file_version()), bb_info.ver))
                {
                    return true;
                }
                else
                    return false;
            }
            else
                return false;

        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;

    }
    /**
     * Connects anonymously to the firmware FTP server on port 21, moves to the device's firmware
     * directory and lets the Q or pre-Q helper parse version.txt and fetch the firmware and its
     * ".txt" file. It returns the helper's result, or false on a bad reply, a missing listing, an
     * unsupported model or any exception.
     */
    public static boolean fw_download(Context context , int bb_index)
    {
        String model = null;
        String bbName;

        ArrayAdapters.BBListInfo info = DataManager.getInstance().getBbLists().get(bb_index);
        model = info.getFWPreFix();
        bbName = info.bbName;
        String name_prefix;
        String version_prefix;
        String dn_fw_model_path = null;
        boolean downloaded = false;

        try
        {
            // The new client is stored in the shared static field because the download helpers and
            // check_FileSize use it instead of taking it as a parameter.
            mFTP = new FTPClient();

            mFTP.connect(Globals.ftpHost("www.firmware-server.example"), 21);

            int reply_code = mFTP.getReplyCode();
            // A reply that is not a positive completion skips everything, and the method returns
            // the initial false.
            if(FTPReply.isPositiveCompletion(reply_code))
            {
                // The login result is not checked; any later failure shows up as a listing or
                // download error.
                mFTP.login("anonymous","");
                mFTP.setFileType(FTP.BINARY_FILE_TYPE);

                // A 1 MiB (1024*1024 byte) transfer buffer is used for the firmware binaries.
                mFTP.setBufferSize(1024*1024);

                // Passive mode has the client open the data connection, which fits devices behind
                // NAT or mobile networks.
                mFTP.enterLocalPassiveMode();

                // FTP 서버에 존재하는 경로로 이동한다
                mFTP.changeWorkingDirectory("BlackBox/BlackBox/App_Version");

                // This listing is only checked for null; check_FileSize lists the directory again
                // later.
                FTPFile[] files = mFTP.listFiles();

                // Returning here still runs the finally block, which disconnects the client.
                if(files == null)
                {
                    LOGS.i(CLASS_NAME,"["+new Throwable().getStackTrace()[0].getLineNumber()+"] " + "");
                    return false;
                }

                String model_name = info.bbName;
                String prefix = info.fwprefix;
                // The same prefix and model rule as checkVersion picks the keys. The server folder
                // is "<prefix>/", or a fixed folder for the literal model.
                if(prefix == null || prefix.length() == 0)
                {
                    if("Classic Limited".equalsIgnoreCase(model_name) == false) {
                        return false;
                    }
                    else
                    {
                        name_prefix = "g3000_name=";
                        version_prefix = "g3000_ver=";
                        dn_fw_model_path = "G3000/";
                    }
                }
                else
                {
                    name_prefix = "name=";
                    version_prefix = "ver=";
                    dn_fw_model_path = prefix + "/";
                }

                // The path is relative to the directory entered above. The result and the
                // resulting directory are only logged, so a failed change still leads to the
                // download attempt.
                boolean workDirRet = mFTP.changeWorkingDirectory("BlackBox/"+dn_fw_model_path);

                LOGS.d(CLASS_NAME,"["+new Throwable().getStackTrace()[0].getLineNumber()+"] " + workDirRet);

                String dir = mFTP.printWorkingDirectory();

                LOGS.d(CLASS_NAME,"["+new Throwable().getStackTrace()[0].getLineNumber()+"] " + dir);

                // The helpers take (..., bbName, model) into parameters named (model_name,
                // bbName). Inside them, model_name holds the device name and bbName holds the FW
                // prefix.
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q)
                {
                    downloaded = download_fw_file_Q(context,name_prefix,version_prefix,prefix,bbName,model);
                }
                else
                {
                    downloaded = download_fw_file_P(name_prefix,version_prefix,prefix,bbName,model);
                }

                LOGS.i(CLASS_NAME,"["+new Throwable().getStackTrace()[0].getLineNumber()+"] " + "");

                // Skipped if the helper throws an unchecked exception, but the finally block still
                // disconnects.
                mFTP.logout();
                mFTP.disconnect();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            LOGS.d(CLASS_NAME,"["+new Throwable().getStackTrace()[0].getLineNumber()+"] " + "");

            // The finally block runs after this return as well, so the socket is always closed
            // when connected.
            return false;
        }
        finally
        {
            try {
                // isConnected is checked first, so a client that never connected is left alone.
                if(mFTP.isConnected()) mFTP.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return downloaded;
    }
    /**
     * Pre-Q download: parses version.txt under OEM.getAppPath() into the static fields, then makes
     * sure the firmware and its ".txt" file exist locally at the server's size, fetching whichever
     * is missing. It returns true only when the last size check passes.
     */
    private static boolean download_fw_file_P(String name_prefix,String version_prefix,String prefix,String model_name,String bbName)
    {
        try
        {
            FileOutputStream fos;
            String version_name;

            if("Classic Limited".equalsIgnoreCase(model_name) == false)
            {
                if(bbName.contains("/"))
                {
                    version_name = "version_"+model_name+".txt";
                }
                else
                {
                    version_name = "version_"+bbName+".txt";
                }
            }

            // The three 500 ms pauses add about 1.5 s to each call. An interrupt during them is
            // caught at the end and returns false.
            Thread.sleep(500);
            //version.txt 파일을 가져옴
            FileInputStream fis = new FileInputStream(OEM.getAppPath() + "version.txt");
            LOGS.d(CLASS_NAME,"["+new Throwable().getStackTrace()[0].getLineNumber()+"] " + "new Version File! " +OEM.getAppPath() + "version.txt");
            // If no bytes are reported, the same file is closed and reopened before reading.
            if(fis.available() <= 0)
            {
                LOGS.d(CLASS_NAME,"["+new Throwable().getStackTrace()[0].getLineNumber()+"] " + "new Version File!");
                fis.close();

                fis = new FileInputStream(OEM.getAppPath() + "version.txt");
                LOGS.d(CLASS_NAME,"["+new Throwable().getStackTrace()[0].getLineNumber()+"] " + "old Version File!" +OEM.getAppPath() + "version.txt");
            }

            Thread.sleep(500);

            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));

            String temp;

            String modelName = "["+prefix+"]";
            // The key and section rules here match checkVersion, but fw_file_name and
            // fw_file_version are not reset first, so values from an earlier parse remain if no
            // key matches.
            if(name_prefix.equalsIgnoreCase("name=") == false || "Classic Limited".equalsIgnoreCase(model_name))
            {
                while((temp = reader.readLine()) != null)
                {
                    if(temp != null && temp.length() >0){
                        if(temp.indexOf(name_prefix) >= 0)
                        {
                            fw_file_name = temp.substring(11);
                            LOGS.d(CLASS_NAME,"["+new Throwable().getStackTrace()[0].getLineNumber()+"] " + fw_file_name);
                        }
                        if(temp.indexOf(version_prefix) >= 0)
                        {
                            fw_file_version = temp.substring(10);
                            LOGS.d(CLASS_NAME,"["+new Throwable().getStackTrace()[0].getLineNumber()+"] " + fw_file_version);
                        }
                    }
                }
            }
            else
            {
                String buf;
                while((temp = reader.readLine()) != null)
                {
                    if(temp != null && temp.length() >0){
                        if(modelName.equalsIgnoreCase(temp))
                        {
                            while((buf = reader.readLine()) != null)
                            {
                                LOGS.d(CLASS_NAME,"["+new Throwable().getStackTrace()[0].getLineNumber()+"] " + buf.toString());
                                if(buf.indexOf("[") >= 0)
                                {
                                    break;
                                }
                                if(buf.indexOf(name_prefix) >= 0)
                                {
                                    fw_file_name = buf.substring(name_prefix.length());
                                    LOGS.d(CLASS_NAME,"["+new Throwable().getStackTrace()[0].getLineNumber()+"] " + fw_file_name);
                                }
                                if(buf.indexOf(version_prefix) >= 0)
                                {
                                    fw_file_version = buf.substring(version_prefix.length());
                                    LOGS.d(CLASS_NAME,"["+new Throwable().getStackTrace()[0].getLineNumber()+"] " + fw_file_version);
                                }
                            }
                        }
                    }
                }
            }
            reader.close();
            fis.close();

            Thread.sleep(500);

            // Both local paths are built from the freshly parsed file name, and the server lookup
            // uses the same name in the current FTP directory.
            File f = new File(OEM.getAppPath() + fw_file_name);
            File md5 = new File(OEM.getAppPath() + fw_file_name + ".txt");

            // check_FileSize deletes a local copy whose size differs from the server's. A
            // mismatched firmware file therefore goes to the download branch with no stale file
            // left behind.
            if(check_FileSize(OEM.getAppPath() + fw_file_name)){ //존재
                if(check_FileSize(OEM.getAppPath() + fw_file_name + ".txt")) {
                    return true;
                }
                // Opening the stream truncates any partial ".txt", which check_FileSize has
                // already deleted on a size mismatch.
                fos = new FileOutputStream(md5);
                LOGS.d(CLASS_NAME,"["+new Throwable().getStackTrace()[0].getLineNumber()+"] " + "md5 down");
                // The downloaded ".txt" counts only if its size then matches the server listing.
                if(mFTP.retrieveFile(fw_file_name+".txt", fos)){  //다운
                    fos.close();
                    return check_FileSize(OEM.getAppPath() + fw_file_name + ".txt");
                }
                fos.close();
            }
            else{  //미존재
                // Fetches the binary first; the ".txt" file is fetched only after the binary's
                // size checks out.
                fos = new FileOutputStream(f);
                if(mFTP.retrieveFile(fw_file_name, fos)){
                    fos.close();

                    // The ".txt" output stream is opened before the binary's size check, and every
                    // failure path below closes it.
                    fos = new FileOutputStream(md5);

                    // A failed binary check here has already deleted the binary, so the next call
                    // downloads it again.
                    if(check_FileSize(OEM.getAppPath() + fw_file_name)) {
                        if (mFTP.retrieveFile(fw_file_name + ".txt", fos)) {
                            fos.close();
                            if (check_FileSize(OEM.getAppPath() + fw_file_name + ".txt"))
                                return true;
                            else
                                return false;
                        } else {
                            fos.close();
                            return false;
                        }
                    }
                    else {
                        fos.close();
                        return false;
                    }
                }
                fos.close();
            }
        }
        catch (IOException e2)
        {
            e2.printStackTrace();
        }
        catch (InterruptedException e1)
        {

        }
        return false;
    }
    /**
     * Same flow as download_fw_file_P, but using the app's external Downloads directory. Its parse
     * condition is the exact negation of the pre-Q one, so the section parse runs only for "name="
     * keys with a non-literal model.
     */
    private static boolean download_fw_file_Q(Context context,String name_prefix,String version_prefix,String prefix,String model_name,String bbName)
    {
        try
        {
            FileOutputStream fos;
            String version_name;

            if("Classic Limited".equalsIgnoreCase(model_name) == false)
            {
                if(bbName.contains("/"))
                {
                    version_name = "version_"+model_name+".txt";
                }
                else
                {
                    version_name = "version_"+bbName+".txt";
                }
            }

            Thread.sleep(500);
            //version.txt 파일을 가져옴
            FileInputStream fis = new FileInputStream(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + "version.txt");
            LOGS.d(CLASS_NAME,"["+new Throwable().getStackTrace()[0].getLineNumber()+"] " + "new Version File! " +OEM.getAppPath() + "version.txt");
            if(fis.available() <= 0)
            {
                LOGS.d(CLASS_NAME,"["+new Throwable().getStackTrace()[0].getLineNumber()+"] " + "new Version File!");
                fis.close();

                fis = new FileInputStream(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + "version.txt");
            }

            Thread.sleep(500);

            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));

            String temp;

            String modelName = "["+prefix+"]";
            // By De Morgan's law this equals the else branch of download_fw_file_P. Both versions
            // pick the same parser for the same inputs.
            if(name_prefix.equalsIgnoreCase("name=") && "Classic Limited".equalsIgnoreCase(model_name) == false)
            {
                String buf;
                while((temp = reader.readLine()) != null)
                {
                    if(temp != null && temp.length() >0){
                        if(modelName.equalsIgnoreCase(temp))
                        {
                            while((buf = reader.readLine()) != null)
                            {
                                LOGS.d(CLASS_NAME,"["+new Throwable().getStackTrace()[0].getLineNumber()+"] " + buf.toString());
                                if(buf.indexOf("[") >= 0)
                                {
                                    break;
                                }
                                if(buf.indexOf(name_prefix) >= 0)
                                {
                                    fw_file_name = buf.substring(name_prefix.length());
                                    LOGS.d(CLASS_NAME,"["+new Throwable().getStackTrace()[0].getLineNumber()+"] " + fw_file_name);
                                }
                                if(buf.indexOf(version_prefix) >= 0)
                                {
                                    fw_file_version = buf.substring(version_prefix.length());
                                    LOGS.d(CLASS_NAME,"["+new Throwable().getStackTrace()[0].getLineNumber()+"] " + fw_file_version);
                                }
                            }
                        }
                    }
                }
            }
            else
            {
                while((temp = reader.readLine()) != null)
                {
                    if(temp != null && temp.length() >0){
                        if(temp.indexOf(name_prefix) >= 0)
                        {
                            fw_file_name = temp.substring(11);
                            LOGS.d(CLASS_NAME,"["+new Throwable().getStackTrace()[0].getLineNumber()+"] " + fw_file_name);
                        }
                        if(temp.indexOf(version_prefix) >= 0)
                        {
                            fw_file_version = temp.substring(10);
                            LOGS.d(CLASS_NAME,"["+new Throwable().getStackTrace()[0].getLineNumber()+"] " + fw_file_version);
                        }
                    }
                }
            }

            reader.close();
            fis.close();

            Thread.sleep(500);

            // Every path below is built from getExternalFilesDir(DIRECTORY_DOWNLOADS) plus "/",
            // matching where preCheckFirmware and deletefiles_Q look.
            File f = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + fw_file_name);
            File md5 = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + fw_file_name + ".txt");

            // An existing binary at the server's size skips the binary download, and an existing
            // ".txt" at the server's size returns true at once.
            if(check_FileSize(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + fw_file_name)){ //존재
                if(check_FileSize(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + fw_file_name + ".txt")) {
                    return true;
                }
                fos = new FileOutputStream(md5);
                LOGS.d(CLASS_NAME,"["+new Throwable().getStackTrace()[0].getLineNumber()+"] " + "md5 down");
                if(mFTP.retrieveFile(fw_file_name+".txt", fos)){  //다운
                    fos.close();
                    return check_FileSize(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + fw_file_name + ".txt");
                }
                fos.close();
            }
            else{  //미존재
                fos = new FileOutputStream(f);
                if(mFTP.retrieveFile(fw_file_name, fos)){
                    fos.close();

                    fos = new FileOutputStream(md5);

                    if(check_FileSize(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + fw_file_name)) {
                        if (mFTP.retrieveFile(fw_file_name + ".txt", fos)) {
                            fos.close();
                            if (check_FileSize(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + fw_file_name + ".txt"))
                                return true;
                            else
                                return false;
                        } else {
                            fos.close();
                            return false;
                        }
                    }
                    else {
                        fos.close();
                        return false;
                    }
                }
                fos.close();
            }
            // Reached when a retrieveFile call on the existing-binary or fresh-download path
            // returns false.
            return false;
        }
        catch (IOException e2)
        {
            e2.printStackTrace();
        }
        catch (InterruptedException e1)
        {

        }
        return false;
    }
    /**
     * Reads the "ver=" value under the selected device's fwprefix section from the Downloads copy
     * of version.txt. A missing file throws FileNotFoundException to getLastVersion, which returns
     * null.
     */
    private static String fw_ver_latest_Q(Context context) throws IOException
    {
        ArrayAdapters.BBListInfo bb_info = DataManager.getInstance().getBbLists().get(DataManager.getInstance().getSelectBB());

        //version.txt 파일을 가져옴
        FileInputStream fis = new FileInputStream(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + "version.txt");

        BufferedReader reader = new BufferedReader(new InputStreamReader(fis));

        // Utill.read_iniFormat does the section and key lookup; its result, possibly null, is
        // passed back unchanged.
        String Version = Utill.read_iniFormat(reader,bb_info.fwprefix,"ver=");

        fis.close();

        return Version;
    }
    /**
     * Pre-Q version lookup, reading version.txt from external storage plus OEM.getMiddlePath()
     * rather than OEM.getAppPath().
     */
    private static String fw_ver_latest_P() throws FileNotFoundException, IOException
    {
        ArrayAdapters.BBListInfo bb_info = DataManager.getInstance().getBbLists().get(DataManager.getInstance().getSelectBB());

        //version.txt 파일을 가져옴
        FileInputStream fis = new FileInputStream(Environment.getExternalStorageDirectory().getPath() + OEM.getMiddlePath() + "version.txt");

        BufferedReader reader = new BufferedReader(new InputStreamReader(fis));

        String Version = Utill.read_iniFormat(reader,bb_info.fwprefix,"ver=");

        fis.close();

        return Version;
    }


    /**
     * Checks a local file against the size listed on the FTP server for a file of the same name,
     * ignoring case, in mFTP's current directory. It returns true only when the file exists
     * locally, is listed on the server and the sizes are equal. On a size mismatch it deletes the
     * local file.
     */
    private static boolean check_FileSize(String localFileFullName)
    {
        if(localFileFullName == null)
            return false;

        LOGS.d(CLASS_NAME,"["+new Throwable().getStackTrace()[0].getLineNumber()+"] " + localFileFullName);
        FTPFile[] files = null;
        // -1 means "not found on the server". It stays -1 if no listed name matches, and the
        // method then returns false.
        long serverSize = -1;

        File localFile = new File(localFileFullName);

        try{

            // Needs mFTP connected and in the firmware directory, so this is only usable from
            // within fw_download.
            files = mFTP.listFiles();

            for(FTPFile file : files){

                // Only the last path component is compared. For example, ".../fw.bin" matches a
                // server entry "FW.BIN".
                if(file.getName().equalsIgnoreCase(localFile.getName())){

                    serverSize = file.getSize();
                    break;
                }
            }
        }

        catch(IOException e){

            e.printStackTrace();

            return false;
        }

        if(localFileFullName.contains("txt") == false)
        {
            LOGS.d(CLASS_NAME,"["+new Throwable().getStackTrace()[0].getLineNumber()+"] " + "");
        }

        // A file missing locally or missing on the server gives false without deleting anything.
        if(localFile.exists() && serverSize != -1){

            LOGS.d(CLASS_NAME,"["+new Throwable().getStackTrace()[0].getLineNumber()+"] " + localFileFullName + " / "+ "\n" +
                    "server file size : " + serverSize +"\n" +
                    "downloaded file size : " + localFile.length());

            //서버 파일과 다운 받은 파일 사이즈 비교
            if(localFile.length() != serverSize ){

                //서버 파일과 받은 파일 사이즈가 틀릴경우 파일 삭제
                localFile.delete();

                return false;

            }
            else
                return true;
        }
        else{

            return false;
        }
    }

    /**
     * Runs the device-side update on a new thread. It drops the current socket, connects a
     * ManagerSocket to the camera address on port 9091 and sends the firmware. The outcome is
     * reported only through one of three broadcasts, so callers must listen for them.
     */
    public static void updateFirmware(final Context context, final ArrayAdapters.BBListInfo bb_info, final String model, final String fwprefix, final String fw_file_version, final String fw_file_name, final Handler handler)
    {
        new Thread()
        {
            @Override
            public void run() {
                try {
                    // Drops the existing socket and waits one second so the update connection
                    // starts fresh.
                    BlackboxWifiManager.getInstance().disconnectSocket();
                    sleep(1000);
                    Protocol.DVRPC m_dvrpc = new Protocol.DVRPC();
                    // The update connection always uses port 9091, separate from whatever port the
                    // dropped socket used.
                    m_dvrpc.getParam().setIpaddr(Globals.CAMERA_ADDRESS);
                    m_dvrpc.getParam().setPort("9091");
                    Protocol.BBUPDATE bbupdate;
                    // The device is addressed by its prefix when one exists, and by its model name
                    // otherwise.
                    if((fwprefix == null) || fwprefix.length() == 0)
                        bbupdate = new Protocol.BBUPDATE(fw_file_version,fw_file_name,model);
                    else
                        bbupdate = new Protocol.BBUPDATE(fw_file_version, fw_file_name, fwprefix);

                    DataManager.getInstance().setDvrPC(m_dvrpc);
                    DataManager.getInstance().setManagerSocket(new ManagerSocket(m_dvrpc));

                    // The new DVRPC and ManagerSocket are stored in DataManager before connecting,
                    // so other code using DataManager sees the update connection while it runs.
                    int res = DataManager.getInstance().getManagerSocket().connectupdate(bbupdate,bb_info, context,handler);
                    LOGS.v("test", "update test = "+res);
                    DataManager.getInstance().getManagerSocket().disconnection();
                    Intent intent;
                    boolean value = true;
                    // -30 gives the version-fail broadcast but keeps value true, so the local
                    // files are still deleted. Any other negative result gives the general fail
                    // broadcast and keeps the files for a retry. Zero or more counts as success.
                    if(res < 0)
                    {
                        // -30: the device rejected the firmware version
                        if(res == -30)
                            intent = new Intent("com.ixderia.gnet.FW_UPLOAD_VERSION_FAIL");
                        else
                        {
                            intent = new Intent("com.ixderia.gnet.FW_UPLOAD_FAIL");
                            value = false;
                        }
                    }
                    else intent = new Intent("com.ixderia.gnet.FW_UPLOAD_SUCCESS");
                    // The result code is logged before the files are deleted and the broadcast is
                    // sent.
                    LOGS.d(CLASS_NAME,"["+new Throwable().getStackTrace()[0].getLineNumber()+"] " + "" + res);

                    //firmware file delete

                    if(value == true)
                    {
                        // Deletion uses the same per-version directories as the downloads, so the
                        // files fetched by fw_download are the ones removed.
                        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q)
                        {
                            deletefiles_Q(context,fw_file_name);
                        }
                        else
                        {
                            deletefiles_P(fw_file_name);
                        }
                    }

                    // Sent after the local files are deleted.
                    context.sendBroadcast(intent);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Intent intent = new Intent("com.ixderia.gnet.FW_UPLOAD_FAIL");
                    context.sendBroadcast(intent);
                }
            }
        }.start();
    }

    /**
     * Deletes the firmware binary and its ".txt" file from the app's Downloads directory, each
     * only if it exists as a regular file.
     */
    private static void deletefiles_Q(Context context,String fw_file_name) {

        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + fw_file_name);
        File file_txt = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + fw_file_name + ".txt");

        boolean isExists = file.isFile();
        if(isExists == true)
        {
            file.delete();
        }
        isExists = file_txt.isFile();
        if(isExists == true)
        {
            file_txt.delete();
        }
    }

    /**
     * Pre-Q version of the deletion, removing the same two names under OEM.getAppPath().
     */
    private static void deletefiles_P(String fw_file_name) {

        File file = new File(OEM.getAppPath() + fw_file_name);
        File file_txt = new File(OEM.getAppPath() + fw_file_name + ".txt");

        boolean isExists = file.isFile();
        if(isExists == true)
        {
            file.delete();
        }
        isExists = file_txt.isFile();
        if(isExists == true)
        {
            file_txt.delete();
        }
    }
}
