package com.lib.setup.listview;

/**
 * Group header kinds for SetupListViewGroupItem. DEFAULT is an expandable header with an arrow,
 * NORMAL a plain title and subtitle row, SWITCH a header with a toggle, TOGGLE a radio-style row.
 */
public enum SetupListViewGroupType {
    DEFAULT,
    NORMAL,
    SWITCH,
    TOGGLE,
}
