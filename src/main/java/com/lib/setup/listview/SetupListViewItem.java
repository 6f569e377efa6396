package com.lib.setup.listview;

import java.util.ArrayList;

/**
 * One settings row. The type starts as NORMAL, so a row built with only a title is a plain
 * clickable row. id is what the group adapter reports back through its click listener.
 */
public class SetupListViewItem {
    private int id;
    private SetupListViewType type = SetupListViewType.NORMAL;
    private String title;
    private String subTitle;
    private ArrayList<String> itemArray;
    private String defaultPos;
    private boolean itemStartPosChange;

    public SetupListViewItem() {
    }

    public SetupListViewItem(int id, SetupListViewType type, String title, String subTitle) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.subTitle = subTitle;
    }

    public int getId() {
        return id;
    }

    public SetupListViewType getType() {
        return type;
    }

    public void setType(SetupListViewType type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Null when no subtitle was given; the adapters then keep the layout's own text.
     */
    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setItemArray(ArrayList<String> itemArray) {
        this.itemArray = itemArray;
    }

    /**
     * "0" starts a toggle row off; any other value, including null, starts it on.
     */
    public String getDefaultPos() {
        return defaultPos;
    }

    public void setDefaultPos(String defaultPos) {
        this.defaultPos = defaultPos;
    }

    public boolean getItemStartPosChange() {
        return itemStartPosChange;
    }
}
