package com.lib.playback;

/**
 * Element type of DataManager's record list; nothing fills that list yet.
 */
public class NewPlayListItem {
}
