/*
 * Holds one shared, mutable log tag string for the channel adapters.
 */
package com.quicksdk.apiadapter.xiangguohudong;

/**
 * Holds the log tag that the channel adapters share.
 */
public class ActivityAdapter {
	public static String tag = "channel.xiangguohudong";
}
