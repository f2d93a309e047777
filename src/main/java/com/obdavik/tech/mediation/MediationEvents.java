/*
 * Holds the three event-name strings for a rewarded video being opened, closed and rewarded.
 */
package com.obdavik.tech.mediation;

public class MediationEvents {
    public static String REWARDED_VIDEO_CLOSED = "onRewardedVideoClosed";
    public static String REWARDED_VIDEO_OPENED = "onRewardedVideoOpened";
    public static String REWARDED_VIDEO_REWARDED = "onRewardedVideoRewarded";
}
