/*
 * Static store of the last GameRoleInfo the game reported. Each getter reads one field from it and
 * answers the empty string when no role has been set or when it was set back to null.
 */
package com.quicksdk.apiadapter.xiangguohudong;

import com.quicksdk.entity.GameRoleInfo;

/**
 * Keeps the role the game reported last, for the adapters to read.
 */
public class CheckGameRoleInfo {

	private static GameRoleInfo roleInfo;

	public static void setGameRoleInfo(GameRoleInfo info) {
		// A later call replaces the stored role for every reader.
		roleInfo = info;
	}

	public static String getServerID() {
		return roleInfo == null ? "" : roleInfo.getServerID();
	}

	public static String getServerName() {
		return roleInfo == null ? "" : roleInfo.getServerName();
	}

	public static String getGameRoleName() {
		return roleInfo == null ? "" : roleInfo.getGameRoleName();
	}

	public static String getGameRoleID() {
		return roleInfo == null ? "" : roleInfo.getGameRoleID();
	}

	public static String getGameRoleLevel() {
		// The role level is read from the GameRoleInfo's user level.
		return roleInfo == null ? "" : roleInfo.getGameUserLevel();
	}

	public static String getGameBalance() {
		return roleInfo == null ? "" : roleInfo.getGameBalance();
	}

	public static String getVipLevel() {
		return roleInfo == null ? "" : roleInfo.getVipLevel();
	}
}
