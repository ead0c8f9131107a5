/*
 * Carries one role's data from the game to AndroidSdk.submitGameExtendData, which passes it to
 * SubmitExtendDataRequest.prepare.
 */
package com.melnotec.android.sdk.bean;

/**
 * The game role data the SDK submits to its server.
 */
public class SubmitBean {
    public int dataType;
    public String serverID;
    public String serverName;
    public String roleID;
    public String roleName;
    public String roleLevel;
    public String moneyNum;
    public String vip;
    public long roleCreateTime;
    public long roleLevelUpTime;
}
