package com.lib.setup.listview;

import java.util.ArrayList;

/**
 * One group header with its child rows, read by SetupListViewGroupAdapter. group, child and
 * b_checked are read and written directly by the adapter.
 */
public class SetupListViewGroupItem {
    public String group;
    public int b_checked;
    public ArrayList<SetupListViewItem> child;

    private SetupListViewGroupType type;
    private String subTitle;
    private boolean alpha = true;
    private int preCheck;

    public SetupListViewGroupItem(String title, SetupListViewGroupType type) {
        child = new ArrayList<SetupListViewItem>();
        this.group = title;
        this.type = type;
    }

    public SetupListViewGroupType getType() {
        return type;
    }

    public String getSubTitle() {
        return subTitle;
    }

    /**
     * False dims a NORMAL header to 30% opacity.
     */
    public boolean getAlpha() {
        return alpha;
    }

    /**
     * 1 forces a SWITCH header on, 2 forces it off; 0 leaves it to b_checked.
     */
    public int getPreCehck() {
        return preCheck;
    }

    public SetupListViewItem getChild(int i) {
        return child.get(i);
    }

    public void add(int id, SetupListViewType type, String title, String subTitle) {
        child.add(new SetupListViewItem(id, type, title, subTitle));
    }

    /**
     * The checked state is kept as the row's default position, "1" for on and "0" for off.
     */
    public void addToggle(int id, SetupListViewType type, String title, boolean checked) {
        SetupListViewItem item = new SetupListViewItem(id, type, title, null);
        item.setDefaultPos(checked ? "1" : "0");
        child.add(item);
    }
}
