package com.lib.network.wifi;

/**
 * One device access point found by a scan: its SSID, the model name read from the SSID, the BSSID
 * (kept as the device serial) and the signal level in dBm.
 */
public class WifiDataStruct {
    private final String ssid;
    private final String model;
    private final String mac;
    private final int level;

    public WifiDataStruct(String ssid, String model, String mac, int level) {
        this.ssid = ssid;
        this.model = model;
        this.mac = mac;
        this.level = level;
    }

    public String getSSID() {
        return ssid;
    }

    public String getModel() {
        return model;
    }

    public String getMac() {
        return mac;
    }

    public int getLevel() {
        return level;
    }
}
