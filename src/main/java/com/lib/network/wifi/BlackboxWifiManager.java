package com.lib.network.wifi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.ixderia.gnet.help.WiFiErrorHelpActivity;
import com.lib.global.ArrayAdapters;
import com.lib.global.Connect_state;
import com.lib.global.DataManager;
import com.lib.global.Globals;
import com.lib.global.LOGS;
import com.lib.global.OEM;
import com.lib.network.socket.ManagerSocket;
import com.lib.network.socket.Protocol;
import com.lib.network.socket.StreamSocket;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The phone's side of the device link: finds device access points, joins the selected device's
 * Wi-Fi, opens the camera session on it and drops both again. Every result is reported as one of
 * the app's broadcasts (WiFiState); connecting, reading the setup and reading OBD run one at a time
 * on a worker thread.
 */
public class BlackboxWifiManager implements WiFiState, Connect_state {
    private static final String CLASS_NAME = "BlackboxWifiManager";

    /** The control port of the camera; the stream port is the next one. */
    private static final String MANAGER_PORT = "9000";
    /** A scan that brings no result in this time is judged on the results Android already has. */
    private static final long SCAN_TIMEOUT_MS = 10 * 1000;
    /** Time allowed for joining the device's access point. */
    private static final long JOIN_TIMEOUT_MS = 30 * 1000;
    private static final long JOIN_POLL_MS = 500;

    private static volatile BlackboxWifiManager instance;

    private final Context context;
    private final WifiManager wifiManager;
    private final ConnectivityManager connectivityManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, CLASS_NAME);
        t.setDaemon(true);
        return t;
    });

    /** Set before the app changes screens on purpose, so the next onStop keeps the link. */
    private volatile boolean activityChange = false;

    /** Raised by each connect and each disconnect; a connect that finds it changed gives up. */
    private final AtomicInteger session = new AtomicInteger();
    /** The device the link is for. */
    private volatile ArrayAdapters.BBListInfo target;
    /** True from a completed connect until a disconnect or a lost link. */
    private boolean linkUp = false;

    // Android 10 and later: the device network requested by this app, and whether it was lost.
    private ConnectivityManager.NetworkCallback boxCallback;
    private String requestedSsid;
    private Network boxNetwork;
    private boolean boxNetworkLost;
    private CountDownLatch joinWait;
    // Before Android 10: the network configuration this app added for the device.
    private int addedNetworkId = -1;

    private BroadcastReceiver scanReceiver;
    private Runnable scanTimeout;

    private BlackboxWifiManager(Context context) {
        this.context = context;
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Creates the manager for the application context; a new Application object gets a new one.
     */
    public static BlackboxWifiManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        synchronized (BlackboxWifiManager.class) {
            if (instance == null || instance.context != appContext) {
                instance = new BlackboxWifiManager(appContext);
            }
            return instance;
        }
    }

    /**
     * Null only before the Application has created the manager.
     */
    public static BlackboxWifiManager getInstance() {
        return instance;
    }

    public void setActivityChange(boolean change) {
        activityChange = change;
    }

    public boolean isActivityChange() {
        return activityChange;
    }

    /* ------------------------------------------------------------------------------------------
     * Wi-Fi state and settings panels
     * ------------------------------------------------------------------------------------------ */

    public boolean isWifiEnable() {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * Turns Wi-Fi on. From Android 10 an app cannot, so the Wi-Fi panel opens for request 313
     * (Globals.ACTIVITY_WIFI_PANNEL), which the calling screen handles.
     */
    public void setWifiEnable(Activity activity) {
        if (isWifiEnable()) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            wifiManager.setWifiEnabled(true);
        } else {
            activity.startActivityForResult(new Intent(Settings.Panel.ACTION_WIFI), Globals.ACTIVITY_WIFI_PANNEL);
        }
    }

    /**
     * Opens the Wi-Fi panel for request 313 so the user can turn Wi-Fi on.
     */
    public void setWifiEnableWithPannel(Activity activity) {
        if (isWifiEnable()) {
            return;
        }
        activity.startActivityForResult(new Intent(Settings.Panel.ACTION_WIFI), Globals.ACTIVITY_WIFI_PANNEL);
    }

    public void startWifiPannel(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            activity.startActivity(new Intent(Settings.Panel.ACTION_WIFI));
        } else {
            activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
    }

    /**
     * Opens the connectivity settings (to turn mobile data off) for request 313, so the screen
     * connects again when the user comes back.
     */
    public void startMobilePannel(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            activity.startActivityForResult(new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY), Globals.ACTIVITY_WIFI_PANNEL);
        } else {
            activity.startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), Globals.ACTIVITY_WIFI_PANNEL);
        }
    }

    /**
     * True when the phone is on an ordinary Wi-Fi network, not on a device's access point.
     */
    public boolean isNormalWiFi() {
        String ssid = currentSsid();
        return isWifiEnable() && ssid != null && !ssid.isEmpty() && !WifiManager.UNKNOWN_SSID.equals(ssid)
                && OEM.isContainSSID(ssid);
    }

    /**
     * True when the phone's default network reaches the internet. Not for the UI thread.
     */
    public boolean isConnectingToInternet() {
        return hasInternet(connectivityManager);
    }

    static boolean hasInternet(ConnectivityManager cm) {
        if (cm == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = cm.getActiveNetwork();
            if (network == null) {
                return false;
            }
            NetworkCapabilities caps = cm.getNetworkCapabilities(network);
            return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the phone is associated with the access point of this SSID.
     */
    public boolean checkConnect(String ssid) {
        return ssid != null && ssid.equals(currentSsid());
    }

    /**
     * True when a fresh connect to this device can start: Wi-Fi is on and the phone is not already
     * on the device's access point (then the caller drops that stale link first).
     */
    public boolean preInitWiFi(ArrayAdapters.BBListInfo info) {
        if (info == null || info.bbSSID == null || !isWifiEnable()) {
            return false;
        }
        return !checkConnect(info.bbSSID);
    }

    private String currentSsid() {
        if (wifiManager == null) {
            return null;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return null;
        }
        String ssid = info.getSSID();
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /* ------------------------------------------------------------------------------------------
     * Scan
     * ------------------------------------------------------------------------------------------ */

    /**
     * Lists the devices among the results of the last scan into DataManager and returns
     * WIFI_SCAN_SUCESS when there is at least one, else WIFI_SCAN_FAILED.
     */
    public String findWiFi() {
        List<ScanResult> results = null;
        try {
            results = wifiManager.getScanResults();
        } catch (SecurityException e) {
            LOGS.e(CLASS_NAME, "no permission for scan results");
        }

        ArrayList<WifiDataStruct> list = new ArrayList<>();
        if (results != null) {
            for (ScanResult result : results) {
                if (result.SSID == null || !OEM.isSSID(result.SSID)) {
                    continue;
                }
                list.add(new WifiDataStruct(result.SSID, OEM.getModelName(result.SSID), result.BSSID, result.level));
            }
        }
        // A new list each time: the field is transient and null after the settings are loaded.
        DataManager dataManager = DataManager.getInstance();
        if (dataManager != null) {
            dataManager.setWifiDataStructArrayList(list);
        }
        return list.isEmpty() ? WIFI_SCAN_FAILED : WIFI_SCAN_SUCESS;
    }

    /**
     * Starts a scan and broadcasts the findWiFi result when it completes. A scan Android refuses
     * (scans are throttled) or one that brings nothing in time is judged on the results at hand.
     */
    public void searchWiFiList() {
        stopReceiver();

        scanReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finishScan();
            }
        };
        IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // The system's scan broadcast still reaches a receiver that is not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(scanReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(scanReceiver, filter);
        }
        scanTimeout = this::finishScan;
        mainHandler.postDelayed(scanTimeout, SCAN_TIMEOUT_MS);

        boolean started = false;
        try {
            started = wifiManager.startScan();
        } catch (SecurityException e) {
            LOGS.e(CLASS_NAME, "no permission to scan");
        }
        if (!started) {
            finishScan();
        }
    }

    private void finishScan() {
        stopReceiver();
        send(findWiFi());
    }

    /**
     * Stops waiting for a scan. Does nothing when no scan is pending.
     */
    public void stopReceiver() {
        if (scanTimeout != null) {
            mainHandler.removeCallbacks(scanTimeout);
            scanTimeout = null;
        }
        if (scanReceiver != null) {
            try {
                context.unregisterReceiver(scanReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            scanReceiver = null;
        }
    }

    /* ------------------------------------------------------------------------------------------
     * Connect and disconnect
     * ------------------------------------------------------------------------------------------ */

    /**
     * Connects to the device: broadcasts WIFI_WAIT, joins its access point, opens the camera
     * session and broadcasts WIFI_CONNECTED, WIFI_AREADY_REGIST (the camera refuses this phone) or
     * WIFI_CONNECTING_FAILED; when joining fails, the Wi-Fi error help opens too. A connected
     * device is connected again, which also answers WIFI_CONNECTED.
     */
    public void startWiFi(final ArrayAdapters.BBListInfo info) {
        if (info == null) {
            return;
        }
        final int id = session.incrementAndGet();
        worker.execute(() -> connect(info, id));
    }

    private void connect(ArrayAdapters.BBListInfo info, int id) {
        send(WIFI_WAIT);
        synchronized (this) {
            linkUp = false;
        }
        disconnectSocket();
        target = info;

        boolean wifiOn = isWifiEnable();
        if (!wifiOn || !joinNetwork(info, id)) {
            if (id == session.get()) {
                send(WIFI_CONNECTING_FAILED);
                // The phone did not get onto the device's Wi-Fi: the help for that opens the Wi-Fi panel.
                if (wifiOn) {
                    context.startActivity(new Intent(context, WiFiErrorHelpActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
            return;
        }
        if (id != session.get()) {
            return;
        }

        int result = openSession(info);
        synchronized (this) {
            if (id != session.get()) {
                disconnectSocket();
                return;
            }
            if (result == CONNECTION_RESULT_CONNECTED) {
                linkUp = true;
            }
        }
        LOGS.d(CLASS_NAME, "connect " + info.bbSSID + " = " + result);
        switch (result) {
            case CONNECTION_RESULT_CONNECTED:
                info.setConnect_history(true);
                send(WIFI_CONNECTED);
                break;
            case CONNECTION_RESULT_ANOTHER_USER:
            case CONNECTION_RESULT_NOT_REGISTERMODE:
            case CONNECTION_RESULT_MULTI_ACCESS:
                disconnectSocket();
                send(WIFI_AREADY_REGIST);
                break;
            default:
                disconnectSocket();
                send(WIFI_CONNECTING_FAILED);
                break;
        }
    }

    /**
     * Puts the phone on the device's access point and the app's traffic on that network.
     */
    private boolean joinNetwork(ArrayAdapters.BBListInfo info, int id) {
        if (info.bbSSID == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            synchronized (this) {
                if (boxCallback != null && boxNetwork != null && !boxNetworkLost
                        && info.bbSSID.equals(requestedSsid)) {
                    return true;
                }
            }
        }
        if (checkConnect(info.bbSSID)) {
            bindToWifiNetwork();
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return requestBoxNetwork(info, id);
        }
        return enableBoxNetwork(info, id);
    }

    /**
     * Android 10 and later: asks Android for the device's network (the user confirms it once) and
     * binds the app to it when it comes up.
     */
    private boolean requestBoxNetwork(ArrayAdapters.BBListInfo info, int id) {
        releaseBoxNetwork();

        WifiNetworkSpecifier.Builder specifier = new WifiNetworkSpecifier.Builder().setSsid(info.bbSSID);
        if (isPassphrase(info.bbPassword)) {
            specifier.setWpa2Passphrase(info.bbPassword);
        }
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(specifier.build())
                .build();

        final CountDownLatch joined = new CountDownLatch(1);
        ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                synchronized (BlackboxWifiManager.this) {
                    if (boxCallback != this) {
                        return;
                    }
                    boxNetwork = network;
                    boxNetworkLost = false;
                }
                connectivityManager.bindProcessToNetwork(network);
                joined.countDown();
            }

            @Override
            public void onUnavailable() {
                joined.countDown();
            }

            @Override
            public void onLost(Network network) {
                synchronized (BlackboxWifiManager.this) {
                    if (boxCallback == this && network.equals(boxNetwork)) {
                        boxNetworkLost = true;
                    }
                }
            }
        };
        synchronized (this) {
            if (id != session.get()) {
                return false;
            }
            boxCallback = callback;
            boxNetwork = null;
            boxNetworkLost = false;
            requestedSsid = info.bbSSID;
            joinWait = joined;
        }
        connectivityManager.requestNetwork(request, callback);

        try {
            joined.await(JOIN_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (this) {
            if (boxCallback == callback && boxNetwork != null && !boxNetworkLost) {
                return true;
            }
        }
        if (id == session.get()) {
            releaseBoxNetwork();
        }
        return false;
    }

    /**
     * Before Android 10: enables the device's network configuration (adding it when the phone has
     * none) and waits until the phone is on it.
     */
    @SuppressWarnings("deprecation")
    private boolean enableBoxNetwork(ArrayAdapters.BBListInfo info, int id) {
        String quoted = "\"" + info.bbSSID + "\"";
        int netId = -1;
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                if (quoted.equals(config.SSID)) {
                    netId = config.networkId;
                    break;
                }
            }
        }
        if (netId < 0) {
            WifiConfiguration config = new WifiConfiguration();
            config.SSID = quoted;
            if (isPassphrase(info.bbPassword)) {
                config.preSharedKey = "\"" + info.bbPassword + "\"";
            } else {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            }
            netId = wifiManager.addNetwork(config);
            addedNetworkId = netId;
        }
        if (netId < 0) {
            return false;
        }
        wifiManager.enableNetwork(netId, true);
        wifiManager.reconnect();

        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(JOIN_TIMEOUT_MS);
        while (System.nanoTime() < end && id == session.get()) {
            if (checkConnect(info.bbSSID)) {
                bindToWifiNetwork();
                return true;
            }
            try {
                Thread.sleep(JOIN_POLL_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /**
     * A WPA2 passphrase has 8 to 63 characters; a device password outside that is no passphrase,
     * and the access point is joined as an open one.
     */
    private static boolean isPassphrase(String password) {
        return password != null && password.length() >= 8 && password.length() <= 63;
    }

    /**
     * The device's access point has no internet, so Android keeps another network as the default;
     * the app's sockets are bound to the Wi-Fi network to reach the camera.
     */
    private void bindToWifiNetwork() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        for (Network network : connectivityManager.getAllNetworks()) {
            NetworkCapabilities caps = connectivityManager.getNetworkCapabilities(network);
            if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                connectivityManager.bindProcessToNetwork(network);
                return;
            }
        }
    }

    /**
     * Opens the camera session (contract with ManagerSocket: connect answers a Connect_state
     * code and fills DataManager and info from the camera).
     */
    private int openSession(ArrayAdapters.BBListInfo info) {
        DataManager dataManager = DataManager.getInstance();
        Protocol.DVRPC dvrpc = new Protocol.DVRPC();
        dvrpc.getParam().setIpaddr(Globals.CAMERA_ADDRESS);
        dvrpc.getParam().setPort(MANAGER_PORT);
        dvrpc.getParam().setUserid(phoneId());
        dvrpc.getParam().setPasswd(info.bbPassword);
        dataManager.setDvrPC(dvrpc);
        dataManager.setManagerSocket(new ManagerSocket(dvrpc));
        try {
            return dataManager.getManagerSocket().connect(info);
        } catch (Exception e) {
            e.printStackTrace();
            return CONNECTION_RESULT_FAIL;
        }
    }

    /**
     * The camera tells phones apart by this id.
     */
    private String phoneId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    /**
     * Closes the camera session but stays on the device's access point.
     */
    public void disconnectSocket() {
        DataManager dataManager = DataManager.getInstance();
        if (dataManager == null) {
            return;
        }
        StreamSocket streamSocket = dataManager.getStreamSocket();
        if (streamSocket != null) {
            streamSocket.stop();
            streamSocket.disconnection();
        }
        ManagerSocket managerSocket = dataManager.getManagerSocket();
        if (managerSocket != null) {
            managerSocket.disconnection();
        }
    }

    /**
     * Drops the device link on the app's own initiative: closes the session and leaves the device's
     * network, so the phone goes back to its usual one. No broadcast follows. Safe to call at any
     * time and from any thread.
     */
    public void disconnectWiFi() {
        synchronized (this) {
            session.incrementAndGet();
            linkUp = false;
        }
        disconnectSocket();
        releaseBoxNetwork();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            leaveBoxNetwork();
        }
    }

    private void releaseBoxNetwork() {
        ConnectivityManager.NetworkCallback callback;
        synchronized (this) {
            callback = boxCallback;
            boxCallback = null;
            boxNetwork = null;
            requestedSsid = null;
            if (joinWait != null) {
                joinWait.countDown();
                joinWait = null;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            connectivityManager.bindProcessToNetwork(null);
        } else {
            ConnectivityManager.setProcessDefaultNetwork(null);
        }
        if (callback != null) {
            try {
                connectivityManager.unregisterNetworkCallback(callback);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void leaveBoxNetwork() {
        ArrayAdapters.BBListInfo info = target;
        if (info != null && checkConnect(info.bbSSID)) {
            wifiManager.disableNetwork(wifiManager.getConnectionInfo().getNetworkId());
        }
        if (addedNetworkId >= 0) {
            wifiManager.removeNetwork(addedNetworkId);
            addedNetworkId = -1;
        }
    }

    /**
     * For WiFiCheckThread: when a connected link is found gone (Wi-Fi off, the phone off the
     * device's access point, or the requested network lost), marks it down and returns true, once.
     */
    boolean takeLostLink() {
        ArrayAdapters.BBListInfo info = target;
        synchronized (this) {
            if (!linkUp || info == null) {
                return false;
            }
            boolean alive;
            if (!isWifiEnable()) {
                alive = false;
            } else if (boxCallback != null) {
                alive = boxNetwork != null && !boxNetworkLost;
            } else {
                alive = checkConnect(info.bbSSID);
            }
            if (alive) {
                return false;
            }
            linkUp = false;
            return true;
        }
    }

    /* ------------------------------------------------------------------------------------------
     * Requests on the open session
     * ------------------------------------------------------------------------------------------ */

    /**
     * Reads the device settings into DataManager and broadcasts WIFI_RESULT, or
     * WIFI_CONNECTING_FAILED when the camera does not answer.
     */
    public void getSetup(final String ssid) {
        worker.execute(() -> {
            DataManager dataManager = DataManager.getInstance();
            ManagerSocket managerSocket = dataManager.getManagerSocket();
            Protocol.BBSETUP setup = new Protocol.BBSETUP();
            int result = -1;
            try {
                if (managerSocket != null) {
                    result = managerSocket.getsetup(setup, dataManager.get_rear_camera() + 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            LOGS.d(CLASS_NAME, "getsetup " + ssid + " = " + result);
            if (result >= 0) {
                dataManager.setBBSetup(setup);
                send(WIFI_RESULT);
            } else {
                send(WIFI_CONNECTING_FAILED);
            }
        });
    }

    /**
     * Reads the OBD reset count into DataManager and broadcasts OBD_CONNECT_SUCESS, or
     * OBD_CONNECT_FAILED when it cannot be read.
     */
    public void loadOBD() {
        worker.execute(() -> {
            DataManager dataManager = DataManager.getInstance();
            ManagerSocket managerSocket = dataManager.getManagerSocket();
            int value = -1;
            try {
                if (managerSocket != null) {
                    value = managerSocket.OBD_get_reset_count();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            dataManager.setOBDResetCount(value);
            send(value >= 0 ? OBD_CONNECT_SUCESS : OBD_CONNECT_FAILED);
        });
    }

    private void send(String action) {
        context.sendBroadcast(new Intent(action));
    }
}
