/*
 * A plain holder for one game role's details, where each value is set and read through its own
 * accessor with no checks or conversion. Unlike RoleParam, the server id, role id, level, power
 * and vip are all Strings here, and only the creation time is numeric.
 */
package com.renribex.sdkproxy.entity;

public class RoleEntity {
    private String serverid;
    private String servername;
    private String roleid;
    private String rolename;
    private String level;
    private String power;
    private String vip;
    /**
     * A long that stays 0 until it is set; RoleParam carries the same value as text.
     */
    private long roleCreatTime;

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getServername() {
        return servername;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public long getRoleCreatTime() {
        return roleCreatTime;
    }

    public void setRoleCreatTime(long roleCreatTime) {
        this.roleCreatTime = roleCreatTime;
    }
}
