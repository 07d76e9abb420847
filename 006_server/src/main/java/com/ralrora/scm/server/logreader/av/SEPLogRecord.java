/*
 * Exposes the domain, group, server, computer and site identifiers held in inherited fields
 * through read-only getters required by ISecurityLogRecord.
 */
package com.ralrora.scm.server.logreader.av;

class SEPLogRecord extends ParseSecurityRecord implements ISecurityLogRecord {
    public String getDomainID() {
        return m_domainID;
    }
    
    public String getGroupID() {
        return m_groupID;
    }
    
    public String getServerID() {
        return m_serverID;
    }
    
    public String getComputerID() {
        return m_computerID;
    }
    
    public String getSiteID() {
        return m_siteID;
    }
}
