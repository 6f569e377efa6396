package com.lib.setup.old;

/**
 * One row of the settings menu. cell_index identifies the setting, and type picks the row layout:
 * 1 a plain row, 2 a toggle row.
 */
public final class CELL_INFO {
    private int cell_index;
    private String title;
    private int type;

    public CELL_INFO(int cell_index, String title, int type, boolean visible) {
        this.cell_index = cell_index;
        this.title = title;
        this.type = type;
    }

    public int get_cell_index() {
        return cell_index;
    }

    public String get_title() {
        return title;
    }

    public int get_type() {
        return type;
    }
}
