/*
 * Holds the role a game submits after login. Every field is a String set by the game, for example
 * roleid "10001", rolelevel "12" and serverid "1" in GameExample. The class only carries values
 * and checks none of them.
 */
package com.core.sdk.module;

/** The game role a game submits after login. */
public class TopRoleModule {
    private String roleid;
    private String rolename;
    private String rolelevel;
    private String serverid;
    private String servername;
    /**
     * Unlike the other fields, type is not set in GameExample, so it stays null unless a caller
     * sets it.
     */
    private String type;

    public String getRoleid() { return roleid; }

    public void setRoleid(String roleid) { this.roleid = roleid; }

    public String getRolename() { return rolename; }

    public void setRolename(String rolename) { this.rolename = rolename; }

    public String getRolelevel() { return rolelevel; }

    public void setRolelevel(String rolelevel) { this.rolelevel = rolelevel; }

    public String getServerid() { return serverid; }

    public void setServerid(String serverid) { this.serverid = serverid; }

    public String getServername() { return servername; }

    public void setServername(String servername) { this.servername = servername; }

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }
}
