/*
 * Names the camera channels a playback channel button can report, plus a none value.
 */
package com.lib.playback.global;

public enum PlayBackChannelButtonResult {
    CHANNCEL_FRONT,
    CHANNCEL_REAR,
    CHANNCEL_LEFT,
    CHANNCEL_RIGHT,
    CHANNCEL_PASSENGER,
    CHANNCEL_INNER,
    CHANNCEL_DRIVER,
    CHANNCEL_NONE,
}
