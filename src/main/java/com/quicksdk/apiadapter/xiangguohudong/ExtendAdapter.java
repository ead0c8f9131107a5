/*
 * A single, eagerly created instance records the adult flag and the age from the channel's login;
 * they stay false and 0 until set.
 */
package com.quicksdk.apiadapter.xiangguohudong;

/**
 * Keeps what the channel's login reported about the player's age.
 */
public class ExtendAdapter {

	private static final ExtendAdapter instance = new ExtendAdapter();

	private boolean adultChannel;
	private int ageChannel;

	public static ExtendAdapter getInstance() {
		return instance;
	}

	public void setAdultChannel(boolean adult) {
		this.adultChannel = adult;
	}

	public void setAgeChannel(int age) {
		this.ageChannel = age;
	}
}
