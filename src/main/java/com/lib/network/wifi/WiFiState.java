package com.lib.network.wifi;

/**
 * The actions the app broadcasts about the device link, the scan, OBD and firmware upload. Senders
 * and receivers in the existing code spell these strings out; the Wi-Fi layer uses the names.
 */
public interface WiFiState {
    String WIFI_WAIT                = "com.ixderia.gnet.WIFI_WAIT";
    String WIFI_CONNECTED           = "com.ixderia.gnet.WIFI_CONNECTED";
    String WIFI_CONNECTING_FAILED   = "com.ixderia.gnet.WIFI_CONNECTING_FAILED";
    String WIFI_DISCONNECTED        = "com.ixderia.gnet.WIFI_DISCONNECTED";
    String WIFI_AREADY_REGIST       = "com.ixderia.gnet.WIFI_AREADY_REGIST";
    String WIFI_RESULT              = "com.ixderia.gnet.WIFI_RESULT";
    String WIFI_SCAN_SUCESS         = "com.ixderia.gnet.WIFI_SCAN_SUCESS";
    String WIFI_SCAN_FAILED         = "com.ixderia.gnet.WIFI_SCAN_FAILED";
    String OBD_CONNECT_SUCESS       = "com.ixderia.gnet.OBD_CONNECT_SUCESS";
    String OBD_CONNECT_FAILED       = "com.ixderia.gnet.OBD_CONNECT_FAILED";
    String FW_UPLOAD_SUCCESS        = "com.ixderia.gnet.FW_UPLOAD_SUCCESS";
    String FW_UPLOAD_FAIL           = "com.ixderia.gnet.FW_UPLOAD_FAIL";
    String FW_UPLOAD_VERSION_FAIL   = "com.ixderia.gnet.FW_UPLOAD_VERSION_FAIL";
}
