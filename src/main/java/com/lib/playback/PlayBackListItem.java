package com.lib.playback;

/**
 * One row of the recording list. fid and eid both -1 mark the "more" row; a single row with both
 * at -2 means the list is empty. The adapter reads the public fields directly.
 */
public class PlayBackListItem {
    private int type;

    public String Info_datetime;
    public String Info_eventname;
    public int fid;
    public int eid;

    private int maxch;
    private int eventId;
    private boolean select;

    public PlayBackListItem(int type, String datetime, String eventname, int fid, int eid, int maxch) {
        this.type = type;
        this.Info_datetime = datetime;
        this.Info_eventname = eventname;
        this.fid = fid;
        this.eid = eid;
        this.maxch = maxch;
    }

    public int getFid() {
        return fid;
    }

    public int getEid() {
        return eid;
    }

    public int getMaxch() {
        return maxch;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
