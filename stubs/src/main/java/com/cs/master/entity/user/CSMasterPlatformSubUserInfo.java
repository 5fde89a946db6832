/*
 * Stand-in for the CSMaster aggregator host library, written for this project.
 * The game role (zone, id, name); filled by the host game through the setters.
 */
package com.cs.master.entity.user;

public class CSMasterPlatformSubUserInfo {

    private String zoneId;
    private String roleId;
    private String roleName;

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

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
}
