/*
 * Shows the recordings stored on a connected camera, split into normal, event, manual and locker
 * folders, and opens a chosen recording in PlayBackActivity. A ScanThread reads pages of up to 100
 * entries from DataManager's manager socket and adds rows to the adapter on the UI thread. It
 * reports each page's outcome to listHandler through Message.arg1 codes, and listHandler switches
 * the loading dialog, the empty view and the "more" button. Two loops share the flags ping_state,
 * disconnect_count, move_page and mAlive: a 500 ms main-thread tick (mTimerHandler) and a
 * background reachability loop. Either one can close the screen through resultFinish, which
 * returns an "activityChange" code to the caller. finish() stops playback on the socket and waits
 * for a bb_SetRec(false) thread before it removes the handlers.
 */
package com.ixderia.gnet.playback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lib.dialog.CustomDialog;
import com.lib.dialog.Dialog;
import com.lib.global.DataManager;
import com.lib.global.Globals;
import com.lib.global.LOGS;
import com.lib.global.OEM;
import com.lib.network.socket.Protocol;
import com.lib.network.wifi.BlackboxWifiManager;
import com.lib.playback.PlayBackListAdapter;
import com.lib.playback.PlayBackListItem;
import com.lib.service.LocationChecker;
import com.ixderia.gnet.R;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Objects;

public class PlayBackListActivity extends Activity

        implements Globals, Protocol {
    public static final String CLASS_NAME = "PlayBackList";
    private Context context;
    private LinearLayout btn_normal;
    private LinearLayout btn_event;
    private LinearLayout btn_manual;
    private LinearLayout btn_locker;
    private Button btn_back;
    private ListView playback_list;
    private RelativeLayout list_view;
    private RelativeLayout list_none_view;
    private RelativeLayout bottom_view;
    private Button btn_more;

    private Dialog custom_loading_Dialog;
    private Dialog custom_Dialog;
    private boolean loadingEndPopup;

    /**
     * Built once by initList on the main thread. ScanThread and the click handlers post arg1 codes
     * to it. finish() sets it to null, so every sender first checks it against null and later
     * sends are dropped.
     */
    private Handler listHandler;
    /**
     * Codes carried in Message.arg1 to listHandler; LOADING_END is the code that loadingHandler
     * reacts to. The "more" button and loadList send the literal 2, which equals LIST_START.
     */
    private final int LIST_FINISH = 1;
    private final int LIST_START = 2;
    private final int LIST_ERROR = 3;
    private final int LIST_END = 4;
    private final int LIST_MORE = 5;
    private final int LOADING_END = 50;

    private Handler loadingHandler;

    private PlayBackListAdapter BbAdapter;
    /**
     * Backing list of BbAdapter; rows are appended to it on the UI thread. loadList swaps in a new
     * list and a new adapter. Item clicks pass it to DataManager together with the selected index.
     */
    ArrayList<PlayBackListItem> arbbList;

    /**
     * Set to true only when the activity is recreated from saved state. list_update clears it.
     */
    private boolean moveFirstPosition;

    /**
     * While true, each mTimerHandler tick schedules the next one. onStop clears it, which ends the
     * tick chain, and onResume sets it again and restarts the chain.
     */
    private boolean mAlive;
    private DataManager dataManager = DataManager.getInstance();

    /**
     * Set by ScanThread at the end of each pass. The next timer tick consumes it on the main
     * thread and calls list_update.
     */
    private boolean m_list_update;
    /**
     * Page index for ScanThread. At 0 it reads the first page, otherwise the next page, and its
     * entries are numbered from madd_count*100. Example: madd_count 2 with 37 entries gives
     * indices 200 to 236. LIST_END and loadList reset it to 0.
     */
    private int madd_count;
    ScanThread scanthread;
    PingThread pingthread;
    /**
     * run_scanthread is true while a ScanThread pass runs, and timer keep-alives are skipped
     * meanwhile. run_checkpingthread is the loop condition of the reachability thread.
     */
    private boolean run_scanthread;
    private boolean run_pingthread;
    private boolean run_checkpingthread;

    /**
     * True once the screen is leaving on purpose: an item was opened, finish ran or connectivity
     * was lost. onPause finishes the activity only while it is false, and item taps are ignored
     * while it is true.
     */
    private boolean move_page;
    /**
     * Written by the reachability thread. When it is false, the next timer tick closes the screen
     * with result 0.
     */
    private boolean ping_state;

    /**
     * True while the screen is in the foreground. The timer sends keep-alive pings only while it
     * is set.
     */
    private boolean is_pblist;
    /**
     * Number of 500 ms ticks since the last user action or list load. Every 60 ticks a keep-alive
     * goes out, and past 600 ticks the screen closes as idle.
     */
    private int disconnect_count;

    /**
     * One debounce timestamp for all tabs, the "more" button and list taps: a second tap within
     * 1500 ms of the last accepted one is ignored. The back button is not debounced.
     */
    long mLastClickTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        CustomDialog.getInstance().setContext(context);

        // Keeps the display on while the list is shown. The OEM switch then styles the system
        // bars, and the colour calls run only on API 21 or later, where Window.setStatusBarColor
        // exists.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        switch (OEM.getOEM()) {
            // This branch uses a transparent status bar, a fixed navigation bar colour, and a
            // layout that extends under the status bar.
            case OEM_AMEX: {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.setStatusBarColor(0);
                    window.setNavigationBarColor(getResources().getColor(R.color.color_0A0A0A));
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
                break;
            }
            default: {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    switch (OEM.getOEM()) {
                        case OEM_iDRIVE:
                            window.setStatusBarColor(getResources().getColor(R.color.color_000000));
                            break;
                        default:
                            window.setStatusBarColor(getResources().getColor(R.color.color_0D141E));
                    }
                }
                break;
            }
        }
        // Must come before loadResources, because findViewById only finds views after the layout
        // has been inflated.
        setContentView(R.layout.activity_playbacklist);

        loadResources();
        setListener();

        // A folder count of 0 hides that folder's tab; when all three counts are 0 the whole tab
        // bar is hidden. The normal tab is never hidden on its own.
        if (dataManager.getEventFolder() == 0 && dataManager.getLocker_folder() == 0 && dataManager.getManual_folder() == 0) {
            bottom_view.setVisibility(View.GONE);
        }
        if (dataManager.getEventFolder() == 0) {
            btn_event.setVisibility(View.GONE);
        }
        if (dataManager.getManual_folder() == 0) {
            btn_manual.setVisibility(View.GONE);
        }
        if (dataManager.getLocker_folder() == 0) {
            btn_locker.setVisibility(View.GONE);
        }

        madd_count = 0;
        run_scanthread = false;
        run_pingthread = false;
        m_list_update = false;
        loadingEndPopup = false;
        move_page = false;

        is_pblist = true;
        mAlive = true;
        // The adapter wraps this exact list instance, so rows added to arbbList later appear after
        // notifyDataSetChanged.
        arbbList = new ArrayList<PlayBackListItem>();
        BbAdapter = new PlayBackListAdapter(context, R.layout.listview_playbacklist, arbbList);
        playback_list.setAdapter(BbAdapter);

        // listHandler has to exist before the LIST_START message below; otherwise the null check
        // would skip the loading dialog.
        initList();

        disconnect_count = 0;
        ping_state = true;

        // A fresh start shows the loading dialog and starts the first scan one second later. After
        // recreation from saved state the list is left empty and no scan starts.
        if (savedInstanceState == null) {
            moveFirstPosition = false;
            if (listHandler != null) {
                Message msg = listHandler.obtainMessage();
                msg.arg1 = LIST_START;
                listHandler.sendMessage(msg);
            }
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    scanthread = new ScanThread();
                    scanthread.start();
                }
            }, 1000);
        } else {
            moveFirstPosition = true;
            arbbList.clear();
        }

        // The reachability loop and the watchdog tick start in both cases.
        run_checkpingthread = true;
        checkpingthread();
        mTimerHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onResume() {
        // move_page is cleared on return from PlayBackActivity, where an item tap had set it.
        // Without that, the next pause would no longer finish this screen.
        dataManager.setRecordingStop(false);
        is_pblist = true;
        move_page = false;

        super.onResume();
        // Back from a recording with the list kept open: onStop ended the watchdog and the
        // reachability loop, so both start again.
        if (!mAlive && !isFinishing()) {
            mAlive = true;
            run_checkpingthread = true;
            checkpingthread();
            mTimerHandler.removeMessages(0);
            mTimerHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onPause() {
        // Any pause that was not started by a navigation which set move_page finishes the
        // activity. The reachability loop stops after its current pass, which can take up to about
        // 8 seconds.
        is_pblist = false;
        super.onPause();
        run_checkpingthread = false;
        if (!move_page) finish();
    }

    @Override
    protected void onStop() {
        // The timer stops at its next tick, which no longer reschedules itself.
        mAlive = false;
        is_pblist = false;
        // Item taps and resultFinish set the change flag first. If it is not set, the stop means
        // the user left the app: Wi-Fi is disconnected, the connection is marked lost and the
        // screen returns 0. requireNonNull throws if the manager instance is null.
        if (!Objects.requireNonNull(BlackboxWifiManager.getInstance()).isActivityChange()) {
            BlackboxWifiManager.getInstance().disconnectWiFi();
            DataManager.getInstance().setConnected(false);
            resultFinish(0);
        }

        // Cleared so that the next stop is judged on its own.
        BlackboxWifiManager.getInstance().setActivityChange(false);
        super.onStop();
        run_checkpingthread = false;
        if (custom_Dialog != null) {
            custom_Dialog.dismiss();
        }
        LOGS.d("WIFI_CONNECT", "PLAYBACK STOP");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        run_checkpingthread = false;
        is_pblist = false;
        if (custom_Dialog != null) {
            custom_Dialog.dismiss();
        }
        // Closes any popup still open from LocationChecker when the activity is destroyed.
        LocationChecker.DismissPopup();
    }

    @Override
    public void finish() {

        run_checkpingthread = false;
        is_pblist = false;
        move_page = true;

        // Tells DataManager and the manager socket that playback and recording mode are over and
        // clears the selected row index.
        dataManager.setRecordingMode(false, null, false);
        LOGS.v("song_test", "setRecordingMode null 12");
        dataManager.set_playback_play(false);
        dataManager.getManagerSocket().playback_stop();
        dataManager.getManagerSocket().set_is_playback(0);
        dataManager.setSelectList(-1);

        // bb_SetRec(false) runs on its own thread, and join blocks the main thread until it
        // returns, so it completes before the handlers are torn down.
        Thread thirdThread = new RecStartThread();
        thirdThread.start();
        try {
            thirdThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Removing the pending tick stops the watchdog chain. The other two handlers are emptied
        // and set to null so that late sends from ScanThread are skipped.
        mTimerHandler.removeMessages(0, null);
        if (loadingHandler != null) {
            loadingHandler.removeCallbacksAndMessages(null);
            loadingHandler = null;
        }
        if (listHandler != null) {
            listHandler.removeCallbacksAndMessages(null);
            listHandler = null;
        }

        if (custom_loading_Dialog != null) {
            custom_loading_Dialog.dismiss();
        }

        super.finish();
    }

    @Override
    public void onBackPressed() {

        // Back returns result 1 to the caller instead of the default cancel.
        resultFinish(1);

        return;
    }

    private void loadResources() {
        list_view = (RelativeLayout) findViewById(R.id.list_view);
        list_none_view = (RelativeLayout) findViewById(R.id.list_none_view);
        btn_normal = (LinearLayout) findViewById(R.id.btn_normal);
        btn_event = (LinearLayout) findViewById(R.id.btn_event);
        bottom_view = (RelativeLayout) findViewById(R.id.bottom_view);
        btn_manual = (LinearLayout)findViewById(R.id.btn_manual);
        btn_locker =  (LinearLayout)findViewById(R.id.btn_locker);
        // The tab whose folder the socket currently lists gets the highlight colour. Any value
        // other than normal, event or manual, "locker" included, lands on the locker tab.
        // equalsIgnoreCase is called on the socket's value, so it must not be null.
        switch (OEM.getOEM()){
            case OEM_iDRIVE:
                if (dataManager.getManagerSocket().getGetListEvent().equalsIgnoreCase("normal")) {
                        btn_normal.setBackgroundColor(getResources().getColor(R.color.color_13b817));
                } else if (dataManager.getManagerSocket().getGetListEvent().equalsIgnoreCase("event")) {
                        btn_event.setBackgroundColor(getResources().getColor(R.color.color_13b817));
                } else if (dataManager.getManagerSocket().getGetListEvent().equalsIgnoreCase("manual")) {
                    btn_manual.setBackgroundColor(getResources().getColor(R.color.color_13b817));
                } else {
                    btn_locker.setBackgroundColor(getResources().getColor(R.color.color_13b817));
                }
                break;
            case OEM_MOTORONE:
                if (dataManager.getManagerSocket().getGetListEvent().equalsIgnoreCase("normal")) {
                    btn_normal.setBackgroundColor(getResources().getColor(R.color.color_0074B1));
                } else if (dataManager.getManagerSocket().getGetListEvent().equalsIgnoreCase("event")) {
                    btn_event.setBackgroundColor(getResources().getColor(R.color.color_00ABFF));
                } else if (dataManager.getManagerSocket().getGetListEvent().equalsIgnoreCase("manual")) {
                    btn_manual.setBackgroundColor(getResources().getColor(R.color.color_00ABFF));
                } else {
                    btn_locker.setBackgroundColor(getResources().getColor(R.color.color_00ABFF));
                }
                break;
            default:
                if (dataManager.getManagerSocket().getGetListEvent().equalsIgnoreCase("normal")) {
                    btn_normal.setBackgroundColor(getResources().getColor(R.color.color_2A3559));
                } else if (dataManager.getManagerSocket().getGetListEvent().equalsIgnoreCase("event")) {
                    btn_event.setBackgroundColor(getResources().getColor(R.color.color_2A3559));
                } else if (dataManager.getManagerSocket().getGetListEvent().equalsIgnoreCase("manual")) {
                    btn_manual.setBackgroundColor(getResources().getColor(R.color.color_2A3559));
                } else {
                    btn_locker.setBackgroundColor(getResources().getColor(R.color.color_2A3559));
                }
                break;
        }

        btn_back = (Button) findViewById(R.id.btn_back);
        btn_more = (Button) findViewById(R.id.btn_more);
        // Must be found here, because onCreate sets the adapter right after this method.
        playback_list = (ListView) findViewById(R.id.playback_list);

    }

    private void setListener() {
        // Each tab reloads the list for its folder through loadList, subject to the shared 1500 ms
        // debounce.
        btn_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                loadList("normal");
            }
        });
        btn_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                loadList("event");
            }
        });
        if(btn_manual != null) {
            btn_manual.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    loadList("manual");
                }
            });
        }
        if(btn_locker != null) {
            btn_locker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    loadList("locker");
                }
            });
        }
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               resultFinish(1);
            }
        });
        // Loads the next page of 100. The button is disabled, the loading dialog is shown, and
        // madd_count is raised so ScanThread calls bb_GetNextRecList and numbers rows from the new
        // offset. Example: after one full page, madd_count becomes 1 and rows are read from index
        // 100. Unlike the first load, the scan starts at once.
        btn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                    return;
                }
                btn_more.setEnabled(false);
                mLastClickTime = SystemClock.elapsedRealtime();
                initList();

                disconnect_count = 0;
                ping_state = true;

                moveFirstPosition = false;
                if (listHandler != null) {
                    Message msg = listHandler.obtainMessage();
                    msg.arg1 = 2;
                    listHandler.sendMessage(msg);
                }
                madd_count++;
                scanthread = new ScanThread();
                scanthread.start();
            }
        });

        playback_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Runs before the debounce check, so even an ignored tap resets the idle counter.
                disconnect_count = 0;
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                LOGS.d("STREAM", "playback_list_touch");
                if (move_page) return;

                // The row id l, cast to int, is the index used both in arbbList and in the
                // socket's record tables.
                PlayBackListItem bbitem = arbbList.get((int) l);

                // Placeholder rows are not opened: a lone row with fid and eid both -2, or any row
                // with both -1.
                if ((arbbList.size() == 1) && (bbitem.getFid() == -2) && (bbitem.getEid() == -2)) {
                    return;
                } else if ((bbitem.getFid() == -1) && (bbitem.getEid() == -1)) {
                    return;
                } else {
                    // move_page keeps onPause from finishing this screen. The change flag keeps
                    // onStop from disconnecting Wi-Fi while PlayBackActivity is shown. Its result
                    // returns under request code 309.
                    move_page = true;
                    String title = getFileName((int) l);
                    dataManager.setRecordingFinish(false);
                    dataManager.setPlayBackTitle(title);
                    dataManager.getManagerSocket().bb_SetRecSelect(bbitem.getFid(), bbitem.getEid(), bbitem.getMaxch());
                    dataManager.setarbbList(arbbList);
                    dataManager.setSelectList((int) l);
                    BlackboxWifiManager.getInstance().setActivityChange(true);
                    Intent intent = new Intent(context, PlayBackActivity.class);
                    startActivityForResult(intent, 309);
                }
            }
        });

    }

    void loadList(String event) {

        // The selected folder's tab gets the active colour and the other three get the inactive
        // one, per OEM. Any value that is not normal, event or manual takes the last branch.
        if(event.equalsIgnoreCase("normal")){
            switch (OEM.getOEM()){
                case OEM_iDRIVE:
                    btn_normal.setBackgroundColor(getResources().getColor(R.color.color_008a03));
                    btn_event.setBackgroundColor(getResources().getColor(R.color.color_13b817));
                    btn_manual.setBackgroundColor(getResources().getColor(R.color.color_13b817));
                    btn_locker.setBackgroundColor(getResources().getColor(R.color.color_13b817));
                    break;
                case OEM_MOTORONE:
                    btn_normal.setBackgroundColor(getResources().getColor(R.color.color_0074B1));
                    btn_event.setBackgroundColor(getResources().getColor(R.color.color_00ABFF));
                    btn_manual.setBackgroundColor(getResources().getColor(R.color.color_00ABFF));
                    btn_locker.setBackgroundColor(getResources().getColor(R.color.color_00ABFF));
                    break;
                default:
                    btn_normal.setBackgroundColor(getResources().getColor(R.color.color_2A3559));
                    btn_event.setBackgroundColor(getResources().getColor(R.color.color_141A23));
                    btn_manual.setBackgroundColor(getResources().getColor(R.color.color_141A23));
                    btn_locker.setBackgroundColor(getResources().getColor(R.color.color_141A23));
                    break;
            }

        } else if(event.equalsIgnoreCase("event")){
            switch (OEM.getOEM()){
                case OEM_iDRIVE:
                    btn_normal.setBackgroundColor(getResources().getColor(R.color.color_13b817));
                    btn_event.setBackgroundColor(getResources().getColor(R.color.color_008a03));
                    btn_manual.setBackgroundColor(getResources().getColor(R.color.color_13b817));
                    btn_locker.setBackgroundColor(getResources().getColor(R.color.color_13b817));
                    break;
                case OEM_MOTORONE:
                    btn_normal.setBackgroundColor(getResources().getColor(R.color.color_00ABFF));
                    btn_event.setBackgroundColor(getResources().getColor(R.color.color_0074B1));
                    btn_manual.setBackgroundColor(getResources().getColor(R.color.color_00ABFF));
                    btn_locker.setBackgroundColor(getResources().getColor(R.color.color_00ABFF));
                    break;
                default:
                    btn_normal.setBackgroundColor(getResources().getColor(R.color.color_141A23));
                    btn_event.setBackgroundColor(getResources().getColor(R.color.color_2A3559));
                    btn_manual.setBackgroundColor(getResources().getColor(R.color.color_141A23));
                    btn_locker.setBackgroundColor(getResources().getColor(R.color.color_141A23));
                    break;
            }

        } else if(event.equalsIgnoreCase("manual")){
            switch (OEM.getOEM()){
                case OEM_iDRIVE:
                    btn_normal.setBackgroundColor(getResources().getColor(R.color.color_13b817));
                    btn_event.setBackgroundColor(getResources().getColor(R.color.color_13b817));
                    btn_manual.setBackgroundColor(getResources().getColor(R.color.color_008a03));
                    btn_locker.setBackgroundColor(getResources().getColor(R.color.color_13b817));
                    break;
                case OEM_MOTORONE:
                    btn_normal.setBackgroundColor(getResources().getColor(R.color.color_00ABFF));
                    btn_event.setBackgroundColor(getResources().getColor(R.color.color_00ABFF));
                    btn_manual.setBackgroundColor(getResources().getColor(R.color.color_0074B1));
                    btn_locker.setBackgroundColor(getResources().getColor(R.color.color_00ABFF));
                    break;
                default:
                    btn_normal.setBackgroundColor(getResources().getColor(R.color.color_141A23));
                    btn_event.setBackgroundColor(getResources().getColor(R.color.color_141A23));
                    btn_manual.setBackgroundColor(getResources().getColor(R.color.color_2A3559));
                    btn_locker.setBackgroundColor(getResources().getColor(R.color.color_141A23));
                    break;
            }

        } else {
            switch (OEM.getOEM()) {
                case OEM_iDRIVE:
                    btn_normal.setBackgroundColor(getResources().getColor(R.color.color_13b817));
                    btn_event.setBackgroundColor(getResources().getColor(R.color.color_13b817));
                    btn_manual.setBackgroundColor(getResources().getColor(R.color.color_13b817));
                    btn_locker.setBackgroundColor(getResources().getColor(R.color.color_008a03));
                    break;
                case OEM_MOTORONE:
                    btn_normal.setBackgroundColor(getResources().getColor(R.color.color_00ABFF));
                    btn_event.setBackgroundColor(getResources().getColor(R.color.color_00ABFF));
                    btn_manual.setBackgroundColor(getResources().getColor(R.color.color_00ABFF));
                    btn_locker.setBackgroundColor(getResources().getColor(R.color.color_0074B1));
                    break;
                default:
                    btn_normal.setBackgroundColor(getResources().getColor(R.color.color_141A23));
                    btn_event.setBackgroundColor(getResources().getColor(R.color.color_141A23));
                    btn_manual.setBackgroundColor(getResources().getColor(R.color.color_141A23));
                    btn_locker.setBackgroundColor(getResources().getColor(R.color.color_2A3559));
                    break;
            }
        }
        // Prepares the socket for a new listing: playback state 1, buffered stream frames cleared,
        // new folder name, and a pending rec start. The next ScanThread pass turns that pending
        // start into bb_SetRec(true).
        disconnect_count = 0;
        dataManager.getManagerSocket().set_is_playback(1);
        dataManager.getStreamSocket().clearrecvframe();

        dataManager.getManagerSocket().setGetListEvent(event);
        dataManager.getManagerSocket().setRecStart(true);

        madd_count = 0;
        run_scanthread = false;
        run_pingthread = false;
        m_list_update = false;
        loadingEndPopup = false;
        move_page = false;
        is_pblist = true;
        mAlive = true;

        // A new list and adapter drop the rows of the previous folder, and the state is reset as
        // in onCreate, so the scan starts from the first page.
        arbbList = new ArrayList<PlayBackListItem>();
        BbAdapter = new PlayBackListAdapter(context, R.layout.listview_playbacklist, arbbList);
        playback_list.setAdapter(BbAdapter);

        initList();

        disconnect_count = 0;
        ping_state = true;

        moveFirstPosition = false;
        if (listHandler != null) {
            Message msg = listHandler.obtainMessage();
            msg.arg1 = 2;
            listHandler.sendMessage(msg);
        }
        (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
            @Override
            public void run() {

                scanthread = new ScanThread();
                scanthread.start();
            }
        }, 2000);

        run_checkpingthread = true;
        checkpingthread();
        // The running tick chain is replaced, not joined by a second one.
        mTimerHandler.removeMessages(0);
        mTimerHandler.sendEmptyMessage(0);
    }

    /**
     * Dismisses any previous loading dialog before building a new one. This one cannot be
     * cancelled and starts its progress bar at 0. Every listHandler result code except LIST_START
     * dismisses it.
     */
    private void LoadingDialog() {
        if (custom_loading_Dialog != null) {
            custom_loading_Dialog.dismiss();
        }

        custom_loading_Dialog = new Dialog(context, 4, new Dialog.onClickCustomButton() {
            @Override
            public void onClickButton(int button_s) {

            }
        });
        dataManager.set_skip_fram_4k(true);
        custom_loading_Dialog.setMsg(getString(R.string.popup_loading));
        custom_loading_Dialog.setCancelable(false);
        custom_loading_Dialog.setProgressBarMax();
        custom_loading_Dialog.setProgressBar(0);
        custom_loading_Dialog.show();
    }

    private void LoadErrorDialog() {

        if (custom_Dialog != null) {
            custom_Dialog.dismiss();
        }

        // Dialog type 0 with a cancelable OK button tells the user the listing failed.
        custom_Dialog = new Dialog(context, 0, new Dialog.onClickCustomButton() {
            @Override
            public void onClickButton(int button_s) {

            }
        });
        custom_Dialog.setMsg(getString(R.string.playback_search_list_error));
        custom_Dialog.setBtnOk(getString(R.string.popup_ok_btn_2));
        custom_Dialog.setCancelable(true);
        custom_Dialog.show();
    }

    private void LoadEndDialog() {
        // The title names the folder currently listed on the socket. The message depends on
        // whether any rows were loaded, so it distinguishes "no data" from "end of list".
        loadingEndPopup = true;
        if (custom_Dialog != null) {
            custom_Dialog.dismiss();
        }

        custom_Dialog = new Dialog(context, 1, new Dialog.onClickCustomButton() {
            @Override
            public void onClickButton(int button_s) {
            }
        });

        if(dataManager.getManagerSocket().getGetListEvent().equalsIgnoreCase("normal")){
            custom_Dialog.setTitle(getString(R.string.Event_Normal)+" "+getString(R.string.btn_playlist));
        }else if(dataManager.getManagerSocket().getGetListEvent().equalsIgnoreCase("event")){
            custom_Dialog.setTitle(getString(R.string.popup_select_event_btn)+" "+ getString(R.string.btn_playlist));
        }else if(dataManager.getManagerSocket().getGetListEvent().equalsIgnoreCase("manual")){
            custom_Dialog.setTitle(getString(R.string.manual_record)+" "+ getString(R.string.record));
        }else {
            custom_Dialog.setTitle(getString(R.string.locker_record)+" "+getString(R.string.btn_playlist));
        }
        if(arbbList.size()==0){
            custom_Dialog.setMsg(getString(R.string.playback_nodata_msg));
        }else {
            custom_Dialog.setMsg(getString(R.string.playback_search_list_end));
        }

        custom_Dialog.setImg(R.mipmap.ic_popup_title_notice);
        custom_Dialog.setBtnOk(getString(R.string.popup_ok_btn_2));
        custom_Dialog.setCancelable(true);
        custom_Dialog.show();
    }


    /**
     * Runs on the main thread from the watchdog tick after a scan pass.
     */
    protected void list_update() {
        BbAdapter.notifyDataSetChanged();
        if (moveFirstPosition) {
            moveFirstPosition = false;
        }
    }

    /**
     * One pass per start: run_scanthread is set false at the end of the first iteration, so the
     * while loop body runs once. A pending rec start is sent before reading the list, and the 100
     * ms sleep comes between the two.
     */
    class ScanThread extends Thread {
        public void run() {
            run_scanthread = true;
            while (run_scanthread) {


                if (dataManager.getManagerSocket().getRecStart()) {
                    dataManager.getManagerSocket().setRecStart(false);
                    dataManager.getManagerSocket().bb_SetRec(true);
                }

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                int recnum = 0;
                if (madd_count == 0) recnum = dataManager.getManagerSocket().bb_GetFirstRecList();
                else recnum = dataManager.getManagerSocket().bb_GetNextRecList();

                // A negative count means error and 0 means no more entries. Example: a first page
                // of 100 gives LIST_MORE; after "more", a count of 42 adds rows 100 to 141 and
                // gives LIST_FINISH.
                if (recnum < 0) {        /* Error */
                    if (listHandler != null) {
                        Message msg = listHandler.obtainMessage();
                        msg.arg1 = LIST_ERROR;
                        listHandler.sendMessage(msg);
                    }
                } else if (recnum == 0) {        /* End of Rec. */
                    if (listHandler != null) {
                        Message msg = listHandler.obtainMessage();
                        msg.arg1 = LIST_END;
                        listHandler.sendMessage(msg);
                    }
                } else {
                    // Reads entries madd_count*100 up to madd_count*100 + recnum - 1 from the
                    // socket's tables. The text, event label, fid, eid, max channel and event id
                    // of each row come from the same index.
                    for (int x = madd_count * 100 + 0; x < madd_count * 100 + recnum; x++) {
                        String out = dataManager.getManagerSocket().bb_GetRecData(x);
                        String event = getEventText(x);

                        PlayBackListItem rec_item = new PlayBackListItem(0, out, event, dataManager.getManagerSocket().bb_GetRecfid(x), dataManager.getManagerSocket().bb_GetReceid(x), dataManager.getManagerSocket().bb_GetRecmaxch(x));

                        rec_item.setEventId(dataManager.getManagerSocket().bb_GetRecEventId(x));

                        // The shown list only changes on the main thread, together with its notify.
                        runOnUiThread(() -> {
                            arbbList.add(rec_item);
                            BbAdapter.notifyDataSetChanged();
                        });
                        // Logs each row with the source line number taken from a new Throwable's
                        // stack trace.
                        LOGS.d("lee", "[" + new Throwable().getStackTrace()[0].getLineNumber() + "] " + out + " " + x);
                    }

                    // A page of exactly 100 may have more after it, so "more" stays available. A
                    // shorter page is the last one.
                    if (recnum == 100) {
                        if (listHandler != null) {
                            Message msg = listHandler.obtainMessage();
                            msg.arg1 = LIST_MORE;
                            listHandler.sendMessage(msg);
                        }
                    } else {
                        if (listHandler != null) {
                            Message msg = listHandler.obtainMessage();
                            msg.arg1 = LIST_FINISH;
                            listHandler.sendMessage(msg);
                        }
                    }
                }
                // Lets the next timer tick refresh the adapter on the main thread.
                m_list_update = true;
                run_scanthread = false;
            }
        }
    }

    /**
     * One keep-alive ping sent off the main thread. The timer starts it every 60 ticks while no
     * scan runs and the screen is in front.
     */
    class PingThread extends Thread {
        public void run() {
            run_pingthread = true;
            dataManager.getManagerSocket().sendPingCommand();
            run_pingthread = false;
        }
    }

    /**
     * Runs on each LIST_START: shows a new loading dialog and replaces loadingHandler.
     * loadingHandler only dismisses that dialog when it gets LOADING_END.
     */
    private void initLoading() {
        LoadingDialog();
        loadingHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (message.arg1 == LOADING_END) {
                    custom_loading_Dialog.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Created only if missing. It runs on the thread that calls initList, which is the main thread
     * from onCreate, loadList and the "more" button.
     */
    private void initList() {
        if (listHandler == null) {
            listHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    switch (message.arg1) {
                        // The last, short page was read: the list is shown and "more" is disabled
                        // and dimmed.
                        case LIST_FINISH:
                            if (custom_loading_Dialog != null) {
                                custom_loading_Dialog.dismiss();
                            }
                            BbAdapter.notifyDataSetChanged();
                            btn_more.setEnabled(false);
                            btn_more.setAlpha(0.5f);

                            list_view.setVisibility(View.VISIBLE);
                            list_none_view.setVisibility(View.GONE);
                            btn_more.setEnabled(false);
                            break;
                        case LIST_START:
                            initLoading();
                            btn_more.setEnabled(false);
                            break;
                        // The empty view replaces the list. "more" stays disabled as LIST_START
                        // left it.
                        case LIST_ERROR:
                            if (custom_loading_Dialog != null) {
                                custom_loading_Dialog.dismiss();
                            }
                            list_view.setVisibility(View.GONE);
                            list_none_view.setVisibility(View.VISIBLE);
                            LoadErrorDialog();
                            break;
                        // No entries were returned. The empty view shows if the adapter holds no
                        // rows, the end dialog appears, "more" ends disabled and dimmed, and
                        // madd_count returns to 0 so the next scan starts from the first page.
                        case LIST_END:
                            if (custom_loading_Dialog != null) {
                                custom_loading_Dialog.dismiss();
                            }
                            if (BbAdapter.getArSrc().size() == 0) {
                                list_view.setVisibility(View.GONE);
                                list_none_view.setVisibility(View.VISIBLE);
                            } else {
                                list_view.setVisibility(View.VISIBLE);
                                list_none_view.setVisibility(View.GONE);
                            }
                            if(arbbList.size()>0) btn_more.setEnabled(true);
                            LoadEndDialog();
                            btn_more.setEnabled(false);
                            btn_more.setAlpha(0.5f);
                            btn_more.setEnabled(false);

                            madd_count = 0;
                            break;
                        // A full page arrived, so "more" is enabled at full opacity for the next
                        // page.
                        case LIST_MORE:
                            if (custom_loading_Dialog != null) {
                                custom_loading_Dialog.dismiss();
                            }
                            BbAdapter.notifyDataSetChanged();
                            btn_more.setEnabled(true);
                            btn_more.setAlpha(1.0f);

                            list_view.setVisibility(View.VISIBLE);
                            list_none_view.setVisibility(View.GONE);
                            if(arbbList.size()>0) btn_more.setEnabled(true);
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 309:
                activityResult(resultCode, data);
                break;

        }
    }

    /**
     * Each call starts a new background loop. Every iteration resolves CAMERA_ADDRESS, waits up to
     * 3000 ms for isReachable, writes ping_state and sleeps 5 s. A lookup or I/O failure counts as
     * unreachable. The loop exits at the first check after run_checkpingthread turns false, and
     * the method itself always returns false.
     */
    private boolean checkpingthread() {

        Thread checkpingthread = new Thread() {
            @Override
            public void run() {
                while (run_checkpingthread) {
                    try {
                        InetAddress address = InetAddress.getByName(Globals.CAMERA_ADDRESS);
                        boolean reachable = address.isReachable(3000);
                        if (reachable) ping_state = true;
                        else ping_state = false;

                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                        ping_state = false;
                    } catch (IOException e) {
                        e.printStackTrace();
                        ping_state = false;
                    }

                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        checkpingthread.start();
        return false;
    }

    /**
     * Watchdog tick every 500 ms, started from onCreate, loadList and onResume after a stop. It
     * applies pending list updates and sends a keep-alive every 60 ticks. It closes the screen on
     * lost reachability or after 600 idle ticks.
     */
    Handler mTimerHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Row updates flagged by ScanThread are applied here, so the adapter is notified on
            // the main thread.
            if (m_list_update) {
                m_list_update = false;
                list_update();
            }

            disconnect_count++;
            // Every listed divisor is a multiple of 60, so this is true whenever disconnect_count
            // is a multiple of 60, about every 30 s. Example: counts 60, 120 and 660 all pass,
            // while 90 does not.
            if (disconnect_count % 60 == 0 || disconnect_count % 120 == 0 || disconnect_count % 180 == 0 || disconnect_count % 240 == 0 || disconnect_count % 300 == 0 || disconnect_count % 360 == 0 || disconnect_count % 420 == 0 || disconnect_count % 480 == 0 || disconnect_count % 540 == 0) {
                if (!run_scanthread && is_pblist) {
                    pingthread = new PingThread();
                    pingthread.start();
                }
            }
            // Loss of reachability closes the screen with result 0, even when mAlive is false.
            if (!ping_state) {
                run_checkpingthread = false;
                disconnect_count = 0;
                move_page = true;
                resultFinish(0);
            }

            if (mAlive) {
                // 600 ticks of 500 ms is about five minutes without activity. At tick 601 the
                // screen closes with result 2 and sets the auto-disconnect flag. Because nothing
                // is rescheduled, the chain ends there.
                if (disconnect_count > 600) {
                    dataManager.set_auto_disconnect(true);
                    resultFinish(2);
                } else {
                    mTimerHandler.sendEmptyMessageDelayed(0, 500);
                }
            }
            return false;
        }
    });

    /**
     * Maps the socket's event id at row x to a label. Id 2 shows as impact unless an event folder
     * exists and the normal folder is listed, in which case it shows as normal. Ids without a case
     * return null.
     */
    private String getEventText(int x) {

        String get_Event = null;
        switch (dataManager.getManagerSocket().bb_GetRecEventId(x)) {
            case 0:
                get_Event = (String) getText(R.string.Event_Normal);
                break;
            case 1:
                get_Event = (String) getText(R.string.Event_Emergency);
                break;
            case 2:
                if (dataManager.getEventFolder() == 0) {
                    get_Event = (String) getText(R.string.Event_Impact);
                } else if (dataManager.getManagerSocket().getGetListEvent().equalsIgnoreCase("normal")) {
                    get_Event = (String) getText(R.string.Event_Normal);
                } else {
                    get_Event = (String) getText(R.string.Event_Impact);
                }
                break;
            case 3:
                get_Event = (String) getText(R.string.Event_OverSpeed);
                break;
            case 4:
                get_Event = (String) getText(R.string.Event_SuddenStop);
                break;
            case 5:
                get_Event = (String) getText(R.string.Event_AccelateFast);
                break;
            case 6:
                get_Event = (String) getText(R.string.Event_ParkingModeEnter);
                break;
            case 7:
                get_Event = (String) getText(R.string.Event_ParkingModeLeave);
                break;
            case 8:
                get_Event = (String) getText(R.string.Event_Motion);
                break;
            case 9:
                get_Event = (String) getText(R.string.Event_Parking);
                break;
            case 10:
                get_Event = (String) getText(R.string.Event_WifiStart);
                break;
            case 11:
                get_Event = (String) getText(R.string.Event_WifiConnection);
                break;
            case 12:
                get_Event = (String) getText(R.string.Event_WifiEnd);
                break;
            case 13:
                get_Event = (String) getText(R.string.manual_record);
                break;
            case 14:
                get_Event = (String) getText(R.string.locker_record);
                break;
            case 15:
                get_Event = (String) context.getText(R.string.record_parking_impact);
                break;
            case -1:
                get_Event = (String) getText(R.string.Event_Unknown);
                break;

        }
        return get_Event;
    }

    private String getFileName(int x) {

        String get_Event = null;
        switch (dataManager.getManagerSocket().bb_GetRecEventId(x)) {
            case 0:
                get_Event = dataManager.getManagerSocket().bb_GetAviFileName(x) + "_" + getText(R.string.Event_Normal);
                break;
            case 1:
                get_Event = dataManager.getManagerSocket().bb_GetAviFileName(x) + "_" + getText(R.string.Event_Emergency);
                break;
            case 2:
                if (dataManager.getEventFolder() == 0) {
                    get_Event = dataManager.getManagerSocket().bb_GetAviFileName(x) + "_" + getText(R.string.Event_Impact);
                } else if (dataManager.getManagerSocket().getGetListEvent().equalsIgnoreCase("normal")) {
                    get_Event = dataManager.getManagerSocket().bb_GetAviFileName(x) + "_" + getText(R.string.Event_Normal);
                } else {
                    get_Event = dataManager.getManagerSocket().bb_GetAviFileName(x) + "_" + getText(R.string.Event_Impact);
                }
                break;
            case 3:
                get_Event = dataManager.getManagerSocket().bb_GetAviFileName(x) + "_" + getText(R.string.Event_OverSpeed);
                break;
            case 4:
                get_Event = dataManager.getManagerSocket().bb_GetAviFileName(x) + "_" + getText(R.string.Event_SuddenStop);
                break;
            case 5:
                get_Event = dataManager.getManagerSocket().bb_GetAviFileName(x) + "_" + getText(R.string.Event_AccelateFast);
                break;
            case 6:
                get_Event = dataManager.getManagerSocket().bb_GetAviFileName(x) + "_" + getText(R.string.Event_ParkingModeEnter);
                break;
            case 7:
                get_Event = dataManager.getManagerSocket().bb_GetAviFileName(x) + "_" + getText(R.string.Event_ParkingModeLeave);
                break;
            case 8:
                get_Event = dataManager.getManagerSocket().bb_GetAviFileName(x) + "_" + getText(R.string.Event_Motion);
                break;
            case 9:
                get_Event = dataManager.getManagerSocket().bb_GetAviFileName(x) + "_" + getText(R.string.Event_Parking);
                break;
            case 10:
                get_Event = dataManager.getManagerSocket().bb_GetAviFileName(x) + "_" + getText(R.string.Event_WifiStart);
                break;
            case 11:
                get_Event = dataManager.getManagerSocket().bb_GetAviFileName(x) + "_" + getText(R.string.Event_WifiConnection);
                break;
            case 12:
                get_Event = dataManager.getManagerSocket().bb_GetAviFileName(x) + "_" + getText(R.string.Event_WifiEnd);
                break;
            case 13:
                get_Event = dataManager.getManagerSocket().bb_GetAviFileName(x) + "_" + getText(R.string.manual_record);
                break;
            case 14:
                get_Event = dataManager.getManagerSocket().bb_GetAviFileName(x) + "_" + getText(R.string.locker_record);
                break;
            case -1:
                get_Event = dataManager.getManagerSocket().bb_GetAviFileName(x) + "_" + getText(R.string.Event_Unknown);
                break;
        }
        return get_Event;
    }

    private void activityResult(int resultCode, Intent intent) {
        // Only RESULT_OK results are acted on, and then the intent must not be null. Child codes
        // 0, 2 and 6 close this screen with the same code, 7 closes it with 1, and 1 or any other
        // value keeps the list open.
        if (resultCode == RESULT_OK) {
            int activityChange = intent.getIntExtra("activityChange", 0);
            switch (activityChange) {
                case 0:
                    resultFinish(0);
                    LOGS.d("WIFI_CONNECT", "FULLSCREEN ACTIVITY_RESULT_DISCONNECT");
                    break;
                case 1:
                    LOGS.d("WIFI_CONNECT", "FULLSCREEN ACTIVITY_RESULT_SUCESS");
                    break;
                case 2:
                    resultFinish(2);
                    LOGS.d("WIFI_CONNECT", "FULLSCREEN ACTIVITY_RESULT_PASSED_5MIN");
                    break;
                case 6:
                    resultFinish(6);
                    break;
                case 7:
                    resultFinish(1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets the change flag so the following onStop does not disconnect Wi-Fi on its own. The value
     * goes to the caller as "activityChange": 0 after lost connection, 1 for back, 2 for idle
     * timeout.
     */
    public void resultFinish(int value) {
        BlackboxWifiManager.getInstance().setActivityChange(true);
        Intent intent = new Intent();
        intent.putExtra("activityChange", value);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Counterpart of the bb_SetRec(true) sent by ScanThread. finish() runs it and waits for it.
     */
    class RecStartThread extends Thread {
        public void run() {
            dataManager.getManagerSocket().bb_SetRec(false);
        }
    }
}
