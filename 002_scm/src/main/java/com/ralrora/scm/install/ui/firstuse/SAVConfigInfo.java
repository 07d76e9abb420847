/*
 * Holds the connection details for one server (address, optional display name, user and password)
 * plus the group tree built from its import. Password arrays are copied on construction, on set
 * and on get, so callers never share the stored array.
 */
package com.ralrora.scm.install.ui.firstuse;

import java.util.Arrays;

/**
 * Information need to configure Sav.
 */
public class SAVConfigInfo
{
    private String server;
    private String serverName;
    private String user;
    private char pw[];
    private SemGroupWrapper root;

    /**
     * Gives an empty user and a one-element password array rather than null.
     */
    public SAVConfigInfo(String server) {
        this(server, "", new char[1]);
    }

    public SAVConfigInfo(String server, String user, char pw[]) {
        this.server = server;
        this.user = user;
        this.pw = pw==null?null:pw.clone();
    }

    public SAVConfigInfo() {
    }

    /**
     * Either use the server IP or if there is a name use it.
     */
    public String toString()
    {
        // An empty name counts as absent, so the address is shown instead.
        if (serverName !=null && serverName.length()>0)
            return serverName;
        return server;
    }

    public String getServerName()
    {
        return serverName;
    }

    public void setServerName(String name)
    {
        this.serverName = name;
    }

    public void setGroupRoot(SemGroupWrapper root) {
        this.root = root;
    }

    public SemGroupWrapper getGroupRoot() {
        return this.root;
    }

    /**
     * Zeroes the stored copy in place; later getPw calls return zeros of the same length.
     */
    public void clearPW() {
        if (pw != null)
            Arrays.fill(pw,(char)0);
    }

    public char[] getPw() {
        return pw==null?null:pw.clone();
    }

    public void setPw(char[] pw) {
        this.pw = pw==null?null:pw.clone();
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
