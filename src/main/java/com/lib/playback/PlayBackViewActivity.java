/*
 * Runs playback of recorded clips fetched through the shared DataManager socket, drawing frames
 * into a GL2JNIView and steering play, pause, seek, channel switching, clip-to-clip moves and
 * saving of video or screenshots. Subclasses supply the widgets through the abstract hooks, while
 * this class holds the playback state in fields shared by the main-thread handlers and the delayed
 * runnables. mTimerHandler ticks about once a second: it moves the seek bar, detects the end of a
 * clip, advances to the next list entry and counts idle ticks toward an automatic disconnect. Most
 * user actions first pause the socket and lock the UI, show a spinner, then resume in a runnable
 * posted 1 to 1.5 seconds later. mTimerHandler1 polls save progress every 100 ms until the socket
 * reports the file is done, then finishes the save on a worker thread.
 */
package com.lib.playback;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.SeekBar;

import com.lib.activity.WiFiActivity;
import com.lib.dialog.Dialog;
import com.lib.global.ArrayAdapters;
import com.lib.global.DataManager;
import com.lib.global.LOGS;
import com.lib.global.OEM;
import com.lib.global.OEMID;
import com.lib.global.Utill;
import com.lib.network.wifi.BlackboxWifiManager;
import com.lib.playback.global.PlayBackChannelButtonResult;
import com.ixderia.gnet.GL2JNIView;
import com.ixderia.gnet.R;

import java.util.ArrayList;

/**
 * Abstract base for the playback screen. mView and mSeekbar are dereferenced without null checks,
 * so a subclass has to call initView and setSeekbar before onResume posts the first timer tick.
 */
public abstract class PlayBackViewActivity extends WiFiActivity {

    /**
     * Created by initView and registered with DataManager. It is the source of the frame counters
     * that drive the seek bar.
     */
    private GL2JNIView mView;
    protected boolean mAlive;
    private Context mContext;
    public GL2JNIView getView() {
        return mView;
    }
    /**
     * Seek bar position derived from the view's frame counters on each timer tick, capped at 100.
     */
    private int mtimeBar;
    /**
     * Channel number passed to the view, the socket and DataManager. It is saved in onPause and
     * restored through getPlayChannel in onCreate and resumeVideoView.
     */
    private int playChannelFlag;
    /**
     * Position in the channel button cycle used by changeChannel. The mapping from this index to
     * playChannelFlag depends on the rear-camera mode.
     */
    private int playChannelBtn;
    /**
     * Idle ticks counted by mTimerHandler. User input, clip changes and an active save reset it,
     * and above 300 while alive the screen finishes with code 2.
     */
    private int disconnect_count;
    private SeekBar mSeekbar;
    /**
     * Set once the end-of-clip handling has run for the current clip, so the timer does not
     * advance twice and the next play or drag moves to another entry instead.
     */
    private boolean isEndFile;
    /**
     * While true, mHandler skips updateUI. Set during clip switches, seeks, channel changes and
     * screenshots.
     */
    private boolean isUiLock;
    private boolean isToggleUi;
    /**
     * While true, mTimerHandler neither updates the bar nor re-posts itself, so the once-a-second
     * loop stops until something sends a new message.
     */
    private boolean isPause;
    /**
     * Guards onStartTrackingTouch so a drag pauses playback once. It is cleared after the delayed
     * seek completes.
     */
    boolean mStartPos;
    /**
     * Last seek bar position chosen by the user. It becomes the target of set_frame_index when the
     * drag ends.
     */
    int mSwitchPos;
    /**
     * When true, the seek target is reduced by one just like a drag to 100.
     */
    boolean timeout_retry;
    int mPrePlay;

    /**
     * Lets subclasses restart the idle timeout after their own user interactions.
     */
    public void resetDisconnectCount() {
        disconnect_count = 0;
    }
    public synchronized boolean isToggleUi() {
        return isToggleUi;
    }

    public synchronized void setToggleUi(boolean toggleUi) {
        isToggleUi = toggleUi;
    }
    public synchronized int getPlayChannelFlag() {
        return playChannelFlag;
    }

    public synchronized void setPlayChannelFlag(int playChannelFlag) {
        this.playChannelFlag = playChannelFlag;
    }
    public synchronized boolean isEndFile() {
        return isEndFile;
    }

    public synchronized void setEndFile(boolean endFile) {
        isEndFile = endFile;
    }
    /**
     * Sets both the lock and the pause flag, so the timer loop stops re-posting and UI refreshes
     * are skipped, and forwards the pause state to the view.
     */
    public synchronized void setUiLock(boolean uiLock) {
        isUiLock = uiLock;
        isPause = uiLock;
        mView.setPause(isUiLock);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the socket's total and current frame counters so the end-of-clip test in the
        // timer does not see counts left from an earlier clip. Any exception here is ignored.
        try {
            DataManager.getInstance().getManagerSocket().reset_total_frame();
            DataManager.getInstance().getManagerSocket().reset_frame_index();
        } catch(Exception e) { }

        playChannelFlag = DataManager.getInstance().getPlayChannel();

        // Outside OEM_IROAD, a recorder without a rear camera starts on channel 2 with button
        // index 1, which matches the changeChannel cycle for rear-camera mode 4 without rear,
        // where index 1 maps to channel 2.
        if(OEM.getOEM() != OEMID.OEM_IROAD && DataManager.getInstance().get_no_rear()){
            playChannelFlag = 2;
            playChannelBtn = 1;
        }
    }

    /**
     * True while a video save is in progress. It keeps onPause from pausing the stream and keeps
     * the timer from auto-advancing clips.
     */
    boolean isBackup = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume clears the save, drag, pause and toggle state, marks the screen alive and
        // hides the play layout before restarting the timer.
        isBackup = false;
        mContext = this;
        mStartPos = false;
        mSwitchPos = 0;
        DataManager.getInstance().setRecordingStop(false);
        setToggleUi(false);
        isPause = false;
        mAlive = true;
        setPlayLayout(false);

        setBtnOpacity(DataManager.getInstance().getSelectList());

        LOGS.d("TOUCH_VIEW", "RESUME PLAYBACK VIEWER");

        // Registers mHandler so DataManager can post UI refresh (arg1 0) and touch toggle (arg1 1)
        // messages to this screen.
        DataManager.getInstance().setUpdatePlayBackHandler(mHandler);
        // Starts the once-a-second progress loop immediately. It re-posts itself only while
        // isPause is false.
        if(mTimerHandler != null)
            mTimerHandler.sendEmptyMessage(0);
    }

    @Override
    public void onReceiveWiFi(String action){
        // A Wi-Fi loss broadcast ends the screen with code 0 and clears the idle counter.
        if(action.equals("com.ixderia.gnet.WIFI_DISCONNECTED")){
            disconnect_count = 0;
            resultFinish(0);
        }

    }

    @Override
    protected void onPause () {
        super.onPause();
        // Skipped during a save so the recording being written keeps streaming while the app is in
        // the background.
        if(!isBackup)
            playPause();
        mAlive = false;
        // Stores the current channel so onCreate or resumeVideoView can restore it.
        DataManager.getInstance().setPlayChannel(playChannelFlag);
    }

    @Override
    protected void onStop() {
        // Persists DataManager state before the timers are stopped.
        DataManager.getInstance().saveInstanceData(this);
        if (mTimerHandler != null) {
            mTimerHandler.removeMessages(0, null);
        }
        if (mTimerHandler1 != null) {
            mTimerHandler1.removeMessages(0, null);
        }
        // Unless the stop comes from a planned activity switch, leaving the screen drops the
        // recorder's Wi-Fi link and finishes with code 0. The flag is then cleared so the next
        // stop is judged afresh.
        if(!BlackboxWifiManager.getInstance().isActivityChange()) {
            BlackboxWifiManager.getInstance().disconnectWiFi();
            LOGS.d("WIFI_CONNECT","MAIN DISCONNECT");
            resultFinish(0);
        }

        BlackboxWifiManager.getInstance().setActivityChange(false);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAlive = false;
        disconnect_count = 0;

        mView.clear();

        if (mTimerHandler != null) {
            mTimerHandler.removeMessages(0, null);
        }
        if (mTimerHandler1 != null) {
            mTimerHandler1.removeMessages(0, null);
        }
        if(custom_Dialog != null)
            custom_Dialog.dismiss();

        mView.clear();

        // Resets the stored channel so the next playback session starts from channel 0 unless
        // onCreate overrides it.
        DataManager.getInstance().setPlayChannel(0);
    }

    /**
     * Main-thread handler fed by DataManager. It reads the message type from arg1, not from what.
     */
    Handler mHandler= new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.arg1) {
                case 0: {
                    // Refreshes the UI only while unlocked and then clears the pause flag, which
                    // lets later timer ticks update the bar again.
                    if (!isUiLock) {
                        updateUI();
                        isPause = false;
                    }
                    break;
                }
                case 1: {
                    LOGS.d("TOUCH_VIEW", "PLAYER_UI_TOUCH");
                    // A touch on the player counts as activity, so it restarts the idle timeout
                    // and flips the overlay visibility.
                    disconnect_count = 0;
                    setToggleUi(!isToggleUi());
                    setToggleView(isToggleUi());
                    break;
                }
            }
            // Returning false also lets the Handler's own handleMessage run, as the platform does
            // for a callback that does not consume the message.
            return false;
        }
    });

    /**
     * Draws only when encoded frames are queued, but it always schedules the next timer tick one
     * second later, which restarts the loop after a pause.
     */
    protected void callDraw() {
        if(DataManager.getInstance().getAllEncodeData().size() > 0) {
            mView.callDraw();
        }
        mTimerHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Once-a-second playback loop on the main thread. It computes progress, handles end of clip
     * and counts idle time.
     */
    Handler mTimerHandler= new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (!isPause) {
                int totalFrame = mView.getTotalFrame();
                int frameIndex = mView.getFrameindex();

                // For a total above 100 the index is divided by whole frames per percent, for
                // example 1800 total and index 900 give 1800/100 = 18 and 900/18 = 50. Otherwise
                // 100/total is multiplied by the index, for example total 30 and index 15 give
                // 3*15 = 45. Both branches use integer division and avoid dividing by zero because
                // total is positive.
                if(totalFrame > 0 && frameIndex > 0) {
                    if (totalFrame > 100)
                        mtimeBar = frameIndex / (totalFrame / 100);
                    else
                        mtimeBar = (100 / totalFrame) * frameIndex;
                }else{
                    mtimeBar = 0;
                }

                // Values up to 100 are shown one step lower, so 50 shows as 49. A computed value
                // above 100 is clamped to 100.
                if(mtimeBar > 100) {
                    mtimeBar = 100;
                    mSeekbar.setProgress(mtimeBar);
                } else {
                    mSeekbar.setProgress(mtimeBar - 1);
                }

                // End of clip means the socket reported a non-zero total, no encoded frames remain
                // queued, and the socket index has reached the total.
                if (DataManager.getInstance().getManagerSocket().get_total_frame() != 0 &&
                        DataManager.getInstance().getAllEncodeData().size() == 0 &&
                        DataManager.getInstance().getManagerSocket().get_total_frame() ==
                                DataManager.getInstance().getManagerSocket().get_frame_index()) {
                    if(DataManager.getInstance().getSelectList()>= 0 && !isBackup) {
                        mSeekbar.setProgress(100);
                        // The end-of-clip path always moves to index minus one in the selection
                        // list and updates the button opacity before trying to load that entry.
                        int selectp = DataManager.getInstance().getSelectList()-1;
                        DataManager.getInstance().setSelectList(selectp);
                        setBtnOpacity(selectp);
                        if(!isEndFile) {
                            // A negative result means there is no playable entry at that index.
                            // Playback then stops and a final dialog is shown, the last-data
                            // dialog for OEM_IROAD and the finish dialog elsewhere.
                            if (movePlayBackList(selectp) < 0) {
                                disconnect_count = 0;
                                mSeekbar.setProgress(100);
                                setToggleView(true);
                                isUiLock = true;
                                isPause = true;
                                playPause();
                                if(OEM.getOEM() == OEMID.OEM_IROAD){
                                    callLastDataDialog();
                                } else {
                                    finishPlayBackDialog();
                                }
                            }
                            // Set whether or not the move succeeded, so later ticks skip this
                            // block until movePlayBackList's delayed runnable clears it.
                            isEndFile = true;
                        }
                    }
                }
                // Re-posting happens only in the unpaused branch, so a paused loop ends here and
                // needs callDraw, onResume or movePlayBackList to restart it.
                mTimerHandler.sendEmptyMessageDelayed(0, 1000);
            }
            // Counted on every tick, paused or not. Because a paused loop stops re-posting, the
            // count in practice grows only while the loop is running.
            disconnect_count++;
            if (mAlive && disconnect_count > 300) {//300초
                DataManager.getInstance().set_auto_disconnect(true);
                resultFinish(2);
            }
            LOGS.d("syd","disconnect_count : "+disconnect_count);
            // A save in progress counts as activity and keeps resetting the idle counter.
            if (DataManager.getInstance().getManagerSocket().getSavingStart()) {
                disconnect_count = 0;
            }
            return false;
        }
    });

    /**
     * Polls save progress every 100 ms while the save dialog is up. Once the socket reports the
     * AVI file done, it hands finishing work to a background thread.
     */
    Handler mTimerHandler1= new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int totalFrame = DataManager.getInstance().getManagerSocket().get_total_frame();
            int frameIndex = DataManager.getInstance().getManagerSocket().get_frame_index();

            if (!DataManager.getInstance().getManagerSocket().getAviDialog()) {
                // For totals under 100 the raw frame index is shown, capped at 100, which also
                // keeps a zero total out of the division below. For larger totals, for example
                // 3000 total and index 1500, 3000/100 = 30 and 1500/30 = 50. Progress is not
                // pushed while a recording file is flagged.
                if (totalFrame < 100) {
                    if(frameIndex > 100) {
                        if(!DataManager.getInstance().getRecordingFile())
                            custom_Dialog.setProgressBar(100);
                    } else {
                        if(!DataManager.getInstance().getRecordingFile())
                            custom_Dialog.setProgressBar(frameIndex);
                    }
                } else {
                    int index = frameIndex / ( totalFrame / 100);
                    if(index > 100) {
                        if(!DataManager.getInstance().getRecordingFile())
                            custom_Dialog.setProgressBar(100);
                    } else {
                        if(!DataManager.getInstance().getRecordingFile())
                            custom_Dialog.setProgressBar(index);
                    }
                }
                // Re-posting stops once the file is done, so this poll ends by itself after the
                // save.
                mTimerHandler1.sendEmptyMessageDelayed(0, 100);
            } else {
                // Runs off the main thread. It clears the saving flag, finalises the file and then
                // either saves through the Q path or media-scans the path on older releases.
                // Errors are printed and the completion dialog is still shown.
                Thread SavefileThread = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            DataManager.getInstance().getManagerSocket().setSavingStart(false);
                            String path = DataManager.getInstance().getRecordingPath();
                            mView.save_finish();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                mView.saveRecode_Q(path);
                            } else {
                                MediaScanner.newInstance(mContext).mediaScanning(path);
                            }
                        } catch (Exception e) {e.printStackTrace();}

                        // Dialogs must be shown on the main thread, so the completion dialog is
                        // posted to the main looper half a second after the file work.
                        Handler firstHandler = new Handler(Looper.getMainLooper());
                        firstHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                saveVideoFinishDialog();
                            }
                        }, 500);
                    }
                };
                SavefileThread.start();
            }
            return false;
        }
    });

    /**
     * Freezes drawing and pauses the stream so the frame being captured stays still, then captures
     * after one second.
     */
    protected void startSaveScreenShot() {
        int selectBb = DataManager.getInstance().getSelectBB();
        // Throws if the selected recorder index is outside getBbLists.
        ArrayAdapters.BBListInfo bbLists = (ArrayAdapters.BBListInfo) DataManager.getInstance().getBbLists().get(selectBb);

        mView.setNo_draw(true);
        DataManager.getInstance().set_playback_play(false);
        DataManager.getInstance().getManagerSocket().set_playpause(0);
        isUiLock = true;

        startLoading();

        Handler firstHandler = new Handler(Looper.getMainLooper());
        firstHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String datetime = DataManager.getInstance().getManagerSocket().bb_GetAviDate(DataManager.getInstance().getSelectList());
                String shockType = Utill.getEventText(mContext, DataManager.getInstance().getSelectList());
                // For OEM_IROAD the folder is the OEM name alone. Otherwise it is the OEM name
                // plus '/' plus the recorder's nickname, or its bbName when the nickname is empty.
                if(OEM.getOEM() == OEMID.OEM_IROAD) {
                    if(bbLists.bbNickname.length() == 0) {
                        mView.screenshotRecode(OEM.getOEMName(),  datetime, shockType);
                    } else {
                        mView.screenshotRecode(OEM.getOEMName(), datetime, shockType);
                    }
                } else {
                    if(bbLists.bbNickname.length() == 0) {
                        mView.screenshotRecode(OEM.getOEMName() + "/"+ bbLists.bbName, datetime, shockType);
                    } else {
                        mView.screenshotRecode(OEM.getOEMName() + "/"+ bbLists.bbNickname, datetime, shockType);
                    }
                }
                stopLoading();
                saveImageFinishDialog();
                // Drawing and UI updates resume here. isPause is not touched, so the timer loop
                // stays in whatever state it had.
                mView.setNo_draw(false);
                isUiLock = false;
            }
        }, 1000);
    }

    /**
     * Replaces any open dialog with a save-complete notice showing the DCIM path. Nothing is shown
     * if the activity is finishing.
     */
    private void saveVideoFinishDialog() {
        if(custom_Dialog != null) {
            custom_Dialog.dismiss();
        }
        if(isFinishing()) return;
        custom_Dialog = new Dialog(mContext, 0, new Dialog.ResultListener() {
            @Override
            public void onResult(int result) {
                switch (result) {
                    // On result 2 the idle count is cleared, the view re-enabled, the current list
                    // entry reloaded and isBackup cleared, which restores pause-on-background and
                    // clip auto-advance.
                    case 2: {
                        disconnect_count = 0;
                        setViewEnable(true);
                        movePlayBackList(DataManager.getInstance().getSelectList());
                        isBackup = false;
                    }
                    break;
                }
            }

        });
        custom_Dialog.setMsg(OEM.getDCIMPath() +getString(R.string.playback_save_complete));
        custom_Dialog.setBtnOk(getString(OEM.getOEM() == OEMID.OEM_IROAD ? R.string.popup_btn_ok : R.string.popup_ok_btn_2));
        custom_Dialog.setCancelable(false);
        custom_Dialog.show();
    }

    /**
     * Same notice as for video. Any result only re-enables the view, without reloading the clip.
     */
    private void saveImageFinishDialog() {
        if(custom_Dialog != null) {
            custom_Dialog.dismiss();
        }

        if(!isFinishing()) {
            custom_Dialog = new Dialog(mContext, 0, new Dialog.ResultListener() {
                @Override
                public void onResult(int result) {
                    switch(result){
                        default: {
                            setViewEnable(true);
                        }   break;

                    }
                }

            });
            custom_Dialog.setMsg(OEM.getDCIMPath() + getString(R.string.playback_save_complete));
            custom_Dialog.setBtnOk(getString(OEM.getOEM() == OEMID.OEM_IROAD ? R.string.popup_btn_ok : R.string.popup_ok_btn_2));
            custom_Dialog.setCancelable(false);
            custom_Dialog.show();
        }
    }


    /**
     * Switches playback to list entry select. It returns -1 for a negative index or no list, -2
     * for an index past the end, -3 for an entry whose fid and eid are both -1, and 0 once the
     * switch is scheduled. The socket work happens 1.5 seconds later, so callers see 0 before the
     * new clip is loaded.
     */
    protected int movePlayBackList(int select) {
        if(select < 0)return -1;
        ArrayList<PlayBackListItem> list = DataManager.getInstance().getarbbList();
        if(list == null) return -1;
        else if(select >= list.size()) return -2;

        final PlayBackListItem bbItem = list.get(select);

        // The entry is marked selected before the -3 check, so even a placeholder entry is left
        // selected.
        list.get(select).setSelect(true);
        if(bbItem.getFid() == -1 && bbItem.getEid() == -1) return -3;

        // Drawing, timer updates and the stream are all halted for the switch. The delayed
        // runnable below undoes each of these.
        mView.setNo_draw(true);
        isPause = true;
        isUiLock = true;
        playPause();

        startLoading();

        Handler firstHandler = new Handler(Looper.getMainLooper());
        firstHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                DataManager.getInstance().getManagerSocket().reset_total_frame();
                DataManager.getInstance().getManagerSocket().reset_frame_index();
                mSeekbar.setProgress(0);
                // Order matters here: the counters are reset first so the timer cannot treat the
                // previous clip's totals as an end of file, then the socket is pointed at the new
                // file and channel count.
                DataManager.getInstance().getManagerSocket().bb_SetRecSelect(bbItem.getFid(), bbItem.getEid(), bbItem.getMaxch());
                DataManager.getInstance().setSelectList(select);

                if(OEM.getOEM() == OEMID.OEM_IROAD){
                    // OEM_IROAD titles join the record data with the event text and store a folder
                    // name as the playback title, which SaveLoadingDialog later reads for other
                    // OEMs.
                    setTitle(DataManager.getInstance().getManagerSocket().bb_GetRecData(select)+" "+ Utill.getEventText(mContext, select));
                    String folderName = PlayBackList.getFileName(mContext, select);
                    DataManager.getInstance().setPlayBackTitle(folderName);
                }else{
                    setTitle(DataManager.getInstance().getManagerSocket().bb_GetRecData(DataManager.getInstance().getSelectList()));
                }

                mAlive = true;
                disconnect_count = 0;
                mtimeBar = 0;
                DataManager.getInstance().getManagerSocket().setFileChange(true);
                DataManager.getInstance().set_playback_play(true);
                // Playback restarts from index 0 with the file-change and play flags set, so the
                // new clip starts at its beginning.
                DataManager.getInstance().getManagerSocket().set_frame_index(0, false);
                DataManager.getInstance().getManagerSocket().set_playstop(false);

                // The channel switcher is shown only when the recording has more than one channel.
                if(DataManager.getInstance().getManagerSocket().bb_GetRecMaxCh() == 1)
                    setChannelLayout(false);
                else
                    setChannelLayout(true);

                mView.setChannel(playChannelFlag);
                DataManager.getInstance().setPlayChannel(playChannelFlag);
                // A failed channel change is only logged, and playback still starts on the
                // previous view setting.
                if (DataManager.getInstance().getManagerSocket().changeChannel(playChannelFlag) < 0) {
                    LOGS.e("Playback", "Manager Socket ERROR");
                }
                mView.setPlayMode(false);
                mView.setUIUpdate();
                mView.clear();

                // Starts the socket stream only if it is not already running, so repeated moves
                // reuse one session.
                if (!DataManager.getInstance().getManagerSocket().isStarted()) {
                    DataManager.getInstance().getManagerSocket().playback_start();
                }
                mView.setNo_draw(false);

                isUiLock = false;
                isPause = false;
                mView.setPause(false);
                setPlayLayout(true);
                setToggleView(true);
                setEndFile(false);
                // Clears the end flag and restarts the progress loop after two seconds, giving the
                // new stream time to report counts.
                mTimerHandler.sendEmptyMessageDelayed(0, 2000);
            }
        }, 1500);
        return 0;
    }

    /**
     * Installs the drag logic. A drag pauses once, remembers the user's position, and on release
     * either moves to the next list entry (if the clip had ended) or seeks after one second.
     */
    protected void setSeekbar(SeekBar seekbar) {
        mSeekbar = seekbar;
        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Only user drags update the target; programmatic setProgress calls from the timer are
            // ignored here.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mSwitchPos = progress;
                    disconnect_count = 0;
                }
            }

            // The mStartPos guard stops repeated touches within one drag from pausing again.
            public void onStartTrackingTouch(SeekBar seekBar) {
                if(!mStartPos) {
                    mStartPos = true;
                    setChannelLayout(false);
                    playPause();
                    mView.setPause(true);
                    isUiLock = true;
                    isPause = true;
                }
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // After the end of a clip, releasing the bar loads the entry at index plus one
                // instead of seeking. If none exists, the last-data dialog is shown and isEndFile
                // stays set.
                if(isEndFile){
                    disconnect_count = 0;
                    int selectList = DataManager.getInstance().getSelectList();
                    if (movePlayBackList(selectList + 1) < 0) {
                        callLastDataDialog();
                        return;
                    }
                    isEndFile = false;
                } else {
                    if (mStartPos) {
                        startLoading();

                        Handler moveHandler = new Handler(Looper.getMainLooper());
                        moveHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DataManager.getInstance().setRecordingMode(false, null, false);
                                if (DataManager.getInstance().getManagerSocket().bb_GetRecMaxCh() == 1) {
                                    setChannelLayout(false);
                                } else {
                                    setChannelLayout(true);
                                }

                                // A target of 100 or more, or a retry, is pulled back by one, so a
                                // drag to 100 seeks to 99.
                                if (mSwitchPos >= 100 || timeout_retry) {
                                    mSwitchPos = mSwitchPos - 1;
                                }
                                mView.clear();
                                mView.setPause(false);
                                // The view is cleared before the seek so stale frames are not
                                // drawn over the new position, then playback restarts.
                                DataManager.getInstance().getManagerSocket().set_frame_index(mSwitchPos, false);
                                playStart();
                                isUiLock = false;
                                isPause = false;
                                // The loop is restarted with a two-second delay, since setting
                                // isPause false alone does not re-post it.
                                mTimerHandler.sendEmptyMessageDelayed(0, 2000);
                                setToggleView(true);
                                mStartPos = false;
                            }
                        }, 1000);

                    }
                }
            }
        });
    }

    /**
     * Maps a channel number to the button to show, based on DataManager's rear-camera mode. Mode 1
     * shows none. Mode 3 gives 0 front, 1 passenger, left or inner, and 2 driver, right or rear,
     * chosen by the X3B name check and left/right support. Mode 4 gives front, rear, left and
     * right for 0 to 3, or without a rear camera 0 front, 2 left and 3 right. Any other mode gives
     * 0 front and 1 inner or rear by support_inside.
     */
    protected PlayBackChannelButtonResult getChannelToButtonResult(int channel){
        // Throws if the selected recorder index is outside getBbLists.
        String BBName  =  ((ArrayAdapters.BBListInfo) DataManager.getInstance().getBbLists().get(DataManager.getInstance().getSelectBB())).bbName;
        boolean isSupportLeftRight = ((ArrayAdapters.BBListInfo) DataManager.getInstance().getBbLists().get(DataManager.getInstance().getSelectBB())).isSupport_left_right();
        LOGS.d("syd","getRearCamera() : "+DataManager.getInstance().get_rear_camera() + ", PlayChannelFlag : "+channel
                + ", isSupportLeftRight : "+isSupportLeftRight + ", BBName : "+BBName);

        // Mode 1 has no switchable channel, so no button is shown.
        if(DataManager.getInstance().get_rear_camera() == 1) return PlayBackChannelButtonResult.CHANNCEL_NONE;
        else if(DataManager.getInstance().get_rear_camera() == 3) {
            if (channel == 0) {
                return PlayBackChannelButtonResult.CHANNCEL_FRONT;
            } else if (channel == 1) {
                if (BBName.equalsIgnoreCase("X3B")) {
                    return PlayBackChannelButtonResult.CHANNCEL_PASSENGER;
                } else if (isSupportLeftRight) {
                    return PlayBackChannelButtonResult.CHANNCEL_LEFT;
                } else {
                    return PlayBackChannelButtonResult.CHANNCEL_INNER;
                }
            } else if (channel == 2) {
                if (BBName.equalsIgnoreCase("X3B")) {
                    return PlayBackChannelButtonResult.CHANNCEL_DRIVER;
                } else if (isSupportLeftRight) {
                    return PlayBackChannelButtonResult.CHANNCEL_RIGHT;
                } else {
                    return PlayBackChannelButtonResult.CHANNCEL_REAR;
                }
            }
        } else if(DataManager.getInstance().get_rear_camera() == 4){
            if(DataManager.getInstance().get_no_rear()){
                if(channel == 0) {
                    return PlayBackChannelButtonResult.CHANNCEL_FRONT;
                } else if(channel == 2) {
                    return PlayBackChannelButtonResult.CHANNCEL_LEFT;
                } else if(channel == 3) {
                    return PlayBackChannelButtonResult.CHANNCEL_RIGHT;
                }
            } else {
                if(channel == 0) {
                    return PlayBackChannelButtonResult.CHANNCEL_FRONT;
                } else if(channel == 1) {
                    return PlayBackChannelButtonResult.CHANNCEL_REAR;
                } else if(channel == 2) {
                    return PlayBackChannelButtonResult.CHANNCEL_LEFT;
                } else if(channel == 3) {
                    return PlayBackChannelButtonResult.CHANNCEL_RIGHT;
                }
            }
        } else {
            if (channel == 0) {
                return PlayBackChannelButtonResult.CHANNCEL_FRONT;
            } else if (channel == 1) {
                if(((ArrayAdapters.BBListInfo) DataManager.getInstance().getBbLists().get(DataManager.getInstance().getSelectBB())).support_inside) {
                    return PlayBackChannelButtonResult.CHANNCEL_INNER;
                } else {
                    return PlayBackChannelButtonResult.CHANNCEL_REAR;
                }
            }
        }
        // Any channel not matched above, such as 1 in mode 4 without a rear camera, falls through
        // to no button.
        return PlayBackChannelButtonResult.CHANNCEL_NONE;
    }

    /**
     * Advances to the next camera channel and restarts the stream at the current seek bar position
     * one second later.
     */
    protected void changeChannel() {
        // Nothing happens for single-channel recordings or when fewer than 75 frames remain, for
        // example total 1000 and index 950 leave 50.
        if(DataManager.getInstance().getManagerSocket().bb_GetRecMaxCh() == 1) return;
        int remain_frame = DataManager.getInstance().getManagerSocket().get_total_frame() - DataManager.getInstance().getManagerSocket().get_frame_index();
        if(remain_frame < 75) return;
        disconnect_count = 0;

        startLoading();

        // OEM_IROAD toggles between channels 0 and 1 and leaves the channel button as it is.
        if(OEM.getOEM() == OEMID.OEM_IROAD) {
            if (getPlayChannelFlag() == 0) {
                setPlayChannelFlag(1);
            } else {
                setPlayChannelFlag(0);
            }
        } else {
            // Mode 3 cycles button index 0, 1, 2, 0. With left/right support the channels follow
            // the same order 0, 1, 2, otherwise the order 0, 2, 1.
            if(DataManager.getInstance().get_rear_camera() == 3) {
                playChannelBtn++;
                if (playChannelBtn > 2) playChannelBtn = 0;
                if (playChannelBtn < 0) playChannelBtn = 0;

                if (((ArrayAdapters.BBListInfo) DataManager.getInstance().getBbLists().get(DataManager.getInstance().getSelectBB())).isSupport_left_right()) {
                    switch (playChannelBtn) {
                        case 0:
                            playChannelFlag = 0;
                            break;

                        case 1:
                            playChannelFlag = 1;
                            break;

                        case 2:
                            playChannelFlag = 2;
                            break;
                    }
                } else {
                    switch (playChannelBtn) {
                        case 0:
                            playChannelFlag = 0;
                            break;

                        case 1:
                            playChannelFlag = 2;
                            break;

                        case 2:
                            playChannelFlag = 1;
                            break;
                    }
                }
            } else if(DataManager.getInstance().get_rear_camera() == 4) {
                playChannelBtn++;
                if(DataManager.getInstance().get_no_rear()) {
                    if (playChannelBtn > 2) playChannelBtn = 0;
                    if (playChannelBtn < 0) playChannelBtn = 0;

                    switch (playChannelBtn) {
                        case 0:
                            playChannelFlag = 0;
                            break;

                        case 1:
                            playChannelFlag = 2;
                            break;

                        case 2:
                            playChannelFlag = 3;
                            break;
                    }
                } else {
                    if (playChannelBtn > 3) playChannelBtn = 0;
                    if (playChannelBtn < 0) playChannelBtn = 0;

                    switch (playChannelBtn) {
                        case 0:
                            playChannelFlag = 0;
                            break;

                        case 1:
                            playChannelFlag = 2;
                            break;

                        case 2:
                            playChannelFlag = 3;
                            break;

                        case 3:
                            playChannelFlag = 1;
                            break;
                    }
                }
            } else {
                if(playChannelFlag == 0){
                    playChannelFlag = 1;
                } else if(playChannelFlag == 1) {
                    playChannelFlag = 0;
                }
            }

            setChannelButton(getChannelToButtonResult(playChannelFlag));
        }

        // The stream is paused and the UI locked before the socket is asked to switch channels.
        mView.setNo_draw(true);
        DataManager.getInstance().set_playback_play(false);
        DataManager.getInstance().getManagerSocket().set_playpause(0);
        isUiLock = true;

        startLoading();

        DataManager.getInstance().setPlayChannel(playChannelFlag);
        mView.setChannel(playChannelFlag);
        // On failure the spinner is stopped and the method returns without scheduling the resume,
        // leaving drawing off, the UI locked and playback paused.
        if (DataManager.getInstance().getManagerSocket().changeChannel(playChannelFlag) < 0) {
            stopLoading();
            LOGS.d("TEST", "CHANNEL ERROR");
            return;
        }

        Handler firstHandler = new Handler(Looper.getMainLooper());
        firstHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DataManager.getInstance().setRecordingMode(false, null, false);
                // The seek bar position becomes the restart index, and 100 is pulled back to 99 as
                // in the drag handler.
                int frameIndex = mSeekbar.getProgress();
                if(frameIndex == 100) {
                    frameIndex -= 1;
                }
                mView.clear();
                DataManager.getInstance().getManagerSocket().set_frame_index(frameIndex, false);
                isUiLock = false;
                DataManager.getInstance().getManagerSocket().set_playpause(1);
                DataManager.getInstance().getManagerSocket().set_playstop(false);
                DataManager.getInstance().set_playback_play(true);
                mView.init_view();
                mView.setUIUpdate();
                mView.setNo_draw(false);

            }
        }, 1000);
    }

    /**
     * Creates the GL view and makes it the whole content view. Full-screen mode sets its rect with
     * DataManager's height as width and width as height. Small mode leaves the rect to a later
     * setVideoViewRect call.
     */
    protected void initView(boolean small_screen) {
        mView = new GL2JNIView(this);
        mView.setPlayMode(false);
        mView.init_view();

        setContentView(mView);
        if(!small_screen) {
            mView.setViewRect(0, 0, DataManager.getInstance().getDeviceHeight(),
                    DataManager.getInstance().getDeviceWidth());
        }

        DataManager.getInstance().setGL2JNIView(mView);
        mView.set_small_view(small_screen);
    }

    /**
     * Returns the top of the window's visible frame. The title bar height is computed only for the
     * log.
     */
    protected int getStatusbarHeight() {
        Rect rect= new Rect();
        Window w= getWindow();
        w.getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        // Throws if the content view is not yet attached, so this needs setContentView first.
        int contentViewTop= w.findViewById(Window.ID_ANDROID_CONTENT).getTop();
        int titleBarHeight= contentViewTop - statusBarHeight;

        LOGS.i("StatusBarTest", "StatusBar Height= " + statusBarHeight + " TitleBar Height = " + titleBarHeight);
        return statusBarHeight;
    }

    /**
     * Compares the default display's widthPixels from getMetrics with those from getRealMetrics
     * and returns the positive difference, or 0.
     */
    protected int getSoftButtonsBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.widthPixels;
        this.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.widthPixels;
        if (realHeight > usableHeight)
            return realHeight - usableHeight;
        else
            return 0;
    }

    /**
     * On API 28 and later, equal real and usable heights mean no bar and return 0. Otherwise, or
     * on older releases, the framework's config_showNavigationBar flag decides, and missing
     * hardware Back or Home keys are used when that flag is absent.
     */
    protected int getNavigationBarHeight() {
        if (Build.VERSION.SDK_INT >= 28) {
            Display display = getWindowManager().getDefaultDisplay();

            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            display.getRealMetrics(realDisplayMetrics);

            int realHeight = realDisplayMetrics.heightPixels;

            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);

            int displayHeight = displayMetrics.heightPixels;

            // no navigation bar takes space from the usable display
            if (realHeight == displayHeight) {
                return 0;
            }
        }

        boolean hasNavigationBar;
        int id = this.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = getResources().getBoolean(id);
        } else {
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);

            hasNavigationBar = !hasBackKey || !hasHomeKey;
        }

        // The bar height comes from the framework's navigation_bar_height dimension. It is 0 if
        // the resource cannot be found.
        if (hasNavigationBar) {
            int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                return getResources().getDimensionPixelSize(resourceId);
            }
        }
        return 0;
    }

    /**
     * Starts writing the current clip on the current channel, using the Q path on Android 10 and
     * later and the P path otherwise. isDownload comes from DownloadAVIDialog's choice.
     */
    protected void startSaveVideo(boolean isDownload) {
        int selectbb = DataManager.getInstance().getSelectBB();
        // Set before anything else so a pause during the save leaves the stream running and the
        // timer does not auto-advance.
        isBackup=true;
        ArrayAdapters.BBListInfo bbLists = (ArrayAdapters.BBListInfo) DataManager.getInstance().getBbLists().get(selectbb);
        mView.clear();
        // Unlocks and unpauses so frames keep flowing into the writer.
        setUiLock(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mView.save_video_Q(bbLists, playChannelFlag, isDownload);
        } else {
            mView.save_video_P(bbLists, playChannelFlag, isDownload);
        }

        // Marks the save dialog as active on the socket and starts the 100 ms progress poll, which
        // runs until getAviDialog reports the file done.
        DataManager.getInstance().getManagerSocket().setAviDialog();
        mTimerHandler1.sendEmptyMessage(0);
        SaveLoadingDialog();
    }

    /**
     * Hooks for subclasses. Several are called from delayed runnables, so their implementations
     * run on the main thread after the activity may have paused.
     */
    protected abstract void loadResources();
    protected abstract void updateUI();

    protected abstract void setBtnOpacity(int index);
    protected abstract void setChannelLayout(boolean isBoolean);
    protected abstract void setChannelButton(PlayBackChannelButtonResult channelButtonResult);
    protected abstract void setTitle(String text);
    protected abstract void startLoading();
    protected abstract void stopLoading();
    protected abstract void setPlayLayout(boolean b);
    protected abstract void setToggleView(boolean toggle);
    protected abstract void setViewEnable(boolean isEnable);
    /**
     * The single dialog slot. Most show methods dismiss the previous dialog before replacing it,
     * so only one is expected to be up.
     */
    private Dialog custom_Dialog;

    /**
     * Shows the non-cancelable progress dialog that mTimerHandler1 updates, starting at 0.
     */
    private void SaveLoadingDialog() {
        if(custom_Dialog != null) {
            custom_Dialog.dismiss();
        }

        if(!isFinishing()) {
            custom_Dialog = new Dialog(mContext, 3, new Dialog.ResultListener() {
                @Override
                public void onResult(int result) {

                }
            });
            if(OEM.getOEM() == OEMID.OEM_IROAD) {
                custom_Dialog.setMsg(getString(R.string.playback_saving_video));
            } else {
                // Outside OEM_IROAD the playback title must contain at least two underscores.
                // Fewer parts make the split index throw ArrayIndexOutOfBoundsException. Only the
                // third part appears in the message, after the recorder's record data.
                String date = DataManager.getInstance().getPlayBackTitle().split("_")[0];
                String time = DataManager.getInstance().getPlayBackTitle().split("_")[1];
                String sub = DataManager.getInstance().getPlayBackTitle().split("_")[2];

                custom_Dialog.setMsg(DataManager.getInstance().getManagerSocket().bb_GetRecData(DataManager.getInstance().getSelectList()) + " | " + sub);
            }
            custom_Dialog.setCancelable(false);
            custom_Dialog.setProgressBarMax();
            custom_Dialog.setProgressBar(0);
            custom_Dialog.show();
        }
    }

    /**
     * Asks which kind of save to start. Results 1 and 2 both raise the socket's saving flag, with
     * 1 saving without the download option and 2 with it.
     */
    private void DownloadAVIDialog() {
        if(custom_Dialog != null) {
            custom_Dialog.dismiss();
        }

        if(!isFinishing()) {
            custom_Dialog = new Dialog(mContext, 2, new Dialog.ResultListener() {
                @Override
                public void onResult(int result) {
                    boolean isDownload = true;
                    switch(result){
                        case 1:
                            DataManager.getInstance().getManagerSocket().setSavingStart(true);

                            isDownload = false;
                            break;

                        case 2:
                            DataManager.getInstance().getManagerSocket().setSavingStart(true);
                            isDownload = true;
                            break;
                    }
                    // Any result reaches startSaveVideo. A result other than 1 or 2 saves with
                    // isDownload true and leaves the saving flag unchanged.
                    startSaveVideo(isDownload);
                }

            });

            custom_Dialog.setTitle(getString(R.string.playbacklist_download));
            custom_Dialog.setMsg(getString(R.string.playback_save_audio));
            custom_Dialog.setBtnOk(getString(R.string.popup_ok_btn));
            custom_Dialog.setBtnCancel(getString(R.string.popup_cancel_btn));
            custom_Dialog.show();
        }
    }
    /**
     * Pause clears recording mode and the play flag and sends pause to the socket. The session
     * stays open, unlike playStop.
     */
    protected void playPause() {
        DataManager.getInstance().setRecordingMode(false, null,false);
        DataManager.getInstance().set_playback_play(false);
        DataManager.getInstance().getManagerSocket().set_playpause(0);
    }

    /**
     * Resume sends play and clears the socket's stop flag. It does not touch isPause or the timer
     * loop, which callers restart themselves.
     */
    protected void playStart() {
        DataManager.getInstance().setRecordingMode(false, null, false);
        DataManager.getInstance().getManagerSocket().set_playpause(1);
        DataManager.getInstance().set_playback_play(true);
        DataManager.getInstance().getManagerSocket().set_playstop(false);
    }

    /**
     * Full stop: ends the socket playback session, clears the selection to -1 and clears the view,
     * so a later movePlayBackList has to start playback again.
     */
    protected void playStop() {
        DataManager.getInstance().setRecordingMode(false, null,false);
        DataManager.getInstance().set_playback_play(false);
        DataManager.getInstance().getManagerSocket().playback_stop();
        DataManager.getInstance().getManagerSocket().set_is_playback(0);
        DataManager.getInstance().setSelectList(-1);
        mView.clear();
    }

    /**
     * Re-registers this view with DataManager and restores the saved channel before placing the
     * view, for subclasses that return to an existing view.
     */
    protected void resumeVideoView(int x, int y, int width, int height) {
        DataManager.getInstance().setGL2JNIView(mView);
        playChannelFlag = DataManager.getInstance().getPlayChannel();
        setVideoViewRect(x, y, width, height);
    }

    protected void setVideoViewRect(int x, int y, int width, int height) {
        mView.setViewRect(x, y, width, height);
    }

    /**
     * Stops both timer loops and the dialog on the main thread, then turns recording off on a
     * background thread so the socket call does not block the UI.
     */
    protected void stopRecode() {
        try {
            if (mTimerHandler != null) {
                mTimerHandler.removeMessages(0, null);
            }
            if (mTimerHandler1 != null) {
                mTimerHandler1.removeMessages(0, null);
            }
            if(custom_Dialog != null)
                custom_Dialog.dismiss();

            Thread stopSaveThread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    DataManager.getInstance().getManagerSocket().bb_SetRec(false);
                }
            };
            stopSaveThread.start();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts as a play/pause toggle based on DataManager's play flag. Pausing locks the UI and hides
     * the channel switcher, while playing shows it again for multi-channel recordings.
     */
    protected void startBtnPlay() {
        if(DataManager.getInstance().is_playback_play()) {
            startLoading();
            setChannelLayout(false);
            setUiLock(true);
            playPause();

            // Uses the calling thread's looper, so this method is expected to run on the main
            // thread.
            Handler firstHandler = new Handler();
            firstHandler.postDelayed(()-> {
                try{
                    stopLoading();
                }  catch (Exception ignore) {
                }
            }, 1000);
        } else {
            if(DataManager.getInstance().getManagerSocket().bb_GetRecMaxCh() == 1)
                setChannelLayout(false);
            else
                setChannelLayout(true);

            // After the end of a clip, play loads the entry at index plus one instead of resuming.
            // Otherwise it resumes after one second and callDraw restarts the timer loop.
            if(isEndFile()){
                startBtnPrev();
            } else {
                startLoading();
                Handler firstHandler = new Handler();
                firstHandler.postDelayed(() -> {
                    playStart();
                    setToggleView(true);
                    setUiLock(false);
                    callDraw();
                }, 1000);
            }
            setEndFile(false);
        }
    }

    /**
     * Pauses and locks first so no frames are drawn, then finishes with code 1 after one second.
     */
    protected void startBtnBack() {
        playPause();
        setUiLock(true);
        startLoading();

        Handler firstHandler = new Handler(Looper.getMainLooper());
        firstHandler.postDelayed(()->{
            resultFinish(1);
        }, 1000);
    }

    /**
     * Same sequence as startBtnBack, but finishes with code 7.
     */
    protected void startBtnHome() {
        playPause();
        setUiLock(true);
        startLoading();

        Handler firstHandler = new Handler(Looper.getMainLooper());
        firstHandler.postDelayed(()-> {
            resultFinish(7);
        }, 1000);
    }

    /**
     * Loads the entry at selected index plus one. Any negative result from movePlayBackList shows
     * the end-of-list dialog.
     */
    protected void startBtnPrev() {
        if(movePlayBackList(DataManager.getInstance().getSelectList()+1)<0){
            finishPlayBackDialog();
        } else {
            setBtnOpacity(DataManager.getInstance().getSelectList()+1);
        }
    }

    /**
     * Loads the entry at selected index minus one. Index 0 gives -1, so the end-of-list dialog
     * appears at the list's start.
     */
    protected void startBtnNext() {
        if(movePlayBackList(DataManager.getInstance().getSelectList()-1)<0){
            finishPlayBackDialog();
        } else {
            setBtnOpacity(DataManager.getInstance().getSelectList()-1);
        }
    }

    /**
     * Shows the end-of-list notice. Confirming with result 2 or cancelling finishes with code 1,
     * so the screen closes either way.
     */
    protected void finishPlayBackDialog() {
        stopLoading();
        playPause();
        if(custom_Dialog != null)
            custom_Dialog.dismiss();
        if(!isFinishing()) {
            custom_Dialog = new Dialog(mContext, 0, new Dialog.ResultListener() {
                @Override
                public void onResult(int result) {
                    switch (result) {
                        case 2:
                            resultFinish(1);
                            break;

                    }
                }

            });
            custom_Dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    resultFinish(1);
                }
            });
            custom_Dialog.setMsg(getString(R.string.playback_search_list_end));
            custom_Dialog.setBtnOk(getString(R.string.popup_ok_btn_2));
            custom_Dialog.setCancelable(false);
            custom_Dialog.show();
        }
    }

    /**
     * Shows the same end-of-list text as finishPlayBackDialog but leaves the screen open, and does
     * not dismiss any dialog already showing.
     */
    protected void callLastDataDialog() {

        stopLoading();
        playPause();
        if(!isFinishing()) {
            custom_Dialog = new Dialog(mContext, 0, new Dialog.ResultListener() {
                @Override
                public void onResult(int result) {
                }

            });
            custom_Dialog.setMsg(getString(R.string.playback_search_list_end));
            custom_Dialog.setBtnOk(getString(OEM.getOEM() == OEMID.OEM_IROAD ? R.string.popup_btn_ok : R.string.popup_ok_btn_2));
            custom_Dialog.setCancelable(false);
            custom_Dialog.show();
        }
    }

    /**
     * Result 2 finishes with code 0.
     */
    protected void callErrorDialog() {

        if(custom_Dialog != null)
            custom_Dialog.dismiss();

        if(!isFinishing()) {
            custom_Dialog = new Dialog(mContext, 0, new Dialog.ResultListener() {
                @Override
                public void onResult(int result) {
                    switch (result) {
                        case 2:
                            resultFinish(0);
                            break;

                    }
                }

            });
            custom_Dialog.setMsg(getString(R.string.playback_search_list_error));
            custom_Dialog.setBtnOk(getString(OEM.getOEM() == OEMID.OEM_IROAD ? R.string.popup_btn_ok : R.string.popup_ok_btn_2));
            custom_Dialog.setCancelable(false);
            custom_Dialog.show();
        }
    }

    /**
     * Informational only; the empty listener takes no action on any result.
     */
    protected void callnoSDCardDialog() {
        if(custom_Dialog != null) {
            custom_Dialog.dismiss();
        }
        if(!isFinishing()) {

            custom_Dialog = new Dialog(mContext, 0, new Dialog.ResultListener() {
                @Override
                public void onResult(int result) {

                }

            });

            custom_Dialog.setMsg(getString(R.string.playback_save_no_sd));
            custom_Dialog.setBtnOk(getString(OEM.getOEM() == OEMID.OEM_IROAD ? R.string.popup_btn_ok : R.string.popup_ok_btn_2));
            custom_Dialog.setCancelable(false);
            custom_Dialog.show();
        }

    }

    /**
     * Offers save choices. Result 3 opens the video download prompt, 4 takes a screenshot, and 2
     * brings the overlay back.
     */
    protected void saveSelectDialog() {
        if (custom_Dialog != null) {
            custom_Dialog.dismiss();
        }

        if (!isFinishing()) {
            custom_Dialog = new Dialog(mContext, 6, new Dialog.ResultListener() {
                @Override
                public void onResult(int result) {
                    switch (result) {
                        case 3:
                            DownloadAVIDialog();
                            break;

                        case 4:
                            startSaveScreenShot();
                            break;

                        case 2:
                            setToggleView(true);
                            break;
                    }
                }
            });
            custom_Dialog.setCancelable(false);
            custom_Dialog.show();
        }
    }
}
