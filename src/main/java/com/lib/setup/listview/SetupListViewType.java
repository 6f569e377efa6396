package com.lib.setup.listview;

/**
 * Row kinds for SetupListViewItem. NORMAL is the default: a plain clickable row. TOGGLE, BUTTON
 * and DETAIL have row layouts; SEEKBAR, SPINNER, TITLEBAR, TIME_SELECTER and MARGIN have none, so
 * SetupListViewAdapter draws no row for them.
 */
public enum SetupListViewType {
    NORMAL,
    BUTTON,
    DETAIL,
    TOGGLE,
    SEEKBAR,
    SPINNER,
    TITLEBAR,
    TIME_SELECTER,
    MARGIN,
}
