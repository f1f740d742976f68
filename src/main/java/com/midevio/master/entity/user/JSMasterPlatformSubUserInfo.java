/*
 * A mutable holder for the role that GameApi.getSign builds from a RoleEntity and passes to
 * submitUserInfo. The level is a String while the creation time is a long. The base submitUserInfo
 * only logs the role id.
 */
package com.midevio.master.entity.user;

/**
 * The game role that is reported to the channel.
 */
public class JSMasterPlatformSubUserInfo {

    private String roleId;
    private String roleName;
    private String gameLevel;
    /**
     * Copied unchanged from RoleEntity.getRoleCreatTime, so its unit is whatever the game
     * supplies.
     */
    private long roleCTime;
    private String zoneId;
    private String zoneName;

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

    public String getGameLevel() {
        return gameLevel;
    }

    public void setGameLevel(String gameLevel) {
        this.gameLevel = gameLevel;
    }

    public long getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public String getZoneId() {
        return zoneId;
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
}
