package com.lib.activity;

/**
 * What the home screen supplies to the shared device-list logic in MainActivity.
 */
public interface MainInterface {
    /** Rebuilds the pager pages from the registered device list. */
    void initViewPager();

    /** Shows the connecting state and disables the menu. */
    void startLoading();

    void stopLoading();

    /** Switches the menu between online and offline and records the state in DataManager. */
    void uiUpdate(boolean connected);

    void startOBD();

    /** Opens the recording list of the given type: "normal", "event" or "locker". */
    void startRecode(String type);

    void startHelp();

    void startLive();

    void startSearch();

    void startSetup();
}
