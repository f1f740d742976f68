/*
 * Gson fills these fields by name from the page's JSON, so each field name must match a JSON key
 * exactly. A key missing from the JSON leaves the field at 0 or null.
 */
package com.renribex.sdkproxy.entity;

/**
 * The game's role event, parsed by Gson from the JSON the game page sends.
 */
public class RoleParam {
    private int serverid;
    private String servername;
    private long roleid;
    private String rolename;
    private int rolelevel;
    private long rolepower;
    /**
     * Kept as text, not a number; MainActivityTest sends it both empty and as digits.
     */
    private String roleCreatTime;
    private String eventName;

    public int getServerid() {
        return serverid;
    }

    public String getServername() {
        return servername;
    }

    public long getRoleid() {
        return roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public int getRolelevel() {
        return rolelevel;
    }

    public long getRolepower() {
        return rolepower;
    }

    public String getRoleCreatTime() {
        return roleCreatTime;
    }

    public String getEventName() {
        return eventName;
    }
}
