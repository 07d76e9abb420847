package com.ralrora.scm.server.consolemanager;

import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.util.GUID;

/**
 * What a logon to the server is about: the user, the domain, and the local site and server that
 * the logon is made at.
 */
public class LogonSessionTO {
    /**
     * This is a plain holder: every field starts null and every setter accepts null.
     */
    private String userName;
    private String domainName;
    private String domainID;
    private SemSite site;
    private SemServer server;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getDomainID() {
        return domainID;
    }

    public void setDomainID(String domainID) {
        this.domainID = domainID;
    }

    public SemSite getSite() {
        return site;
    }

    public void setSite(SemSite site) {
        this.site = site;
    }

    public SemServer getServer() {
        return server;
    }

    public void setServer(SemServer server) {
        this.server = server;
    }

    /** @return the id of the local site, or null. */
    public String getSiteID() {
        // This reads the same id as getSiteGUID, so setting another site changes both.
        return site == null ? null : site.getId();
    }

    /** @return the id of the local server, or null. */
    public String getServerID() {
        return server == null ? null : server.getId();
    }

    public GUID getSiteGUID() {
        // A new GUID is built on every call; the result is null only while the site is unset.
        return site == null ? null : new GUID(site.getId());
    }

    public GUID getServerGUID() {
        return server == null ? null : new GUID(server.getId());
    }
}
