/*
 * A plain holder that the game fills and hands to YYReleaseSDK. setGameInfo, levelUpdate,
 * createRole, onSdkLogOut and onSdkExit pass it to the platform unchanged, and doPay hands it to
 * pay after the order request. Fields never set stay null.
 */
package com.dralato.release.model;

/**
 * The role that the game reports: entering, levelling up, creating.
 */
public class GameInfo {
    private String roleId;
    private String roleName;
    /**
     * Levels, power, balance and time are kept as text, for example roleLevel "12". Nothing here
     * converts them, so each arrives in whatever format the game set.
     */
    private String roleLevel;
    private String zoneId;
    private String zoneName;
    private String serverId;
    private String vipLevel;
    private String rolePower;
    private String balance;
    private String createTime;
    private String partyName;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }
}
