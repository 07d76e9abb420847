package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.schema.Reporting;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;

import java.util.StringTokenizer;

/**
 * Picks the server of a site that runs the scheduled reports: the first name in the site's
 * reporting server list (names separated by ";").
 */
public class ScheduledReportingHelper {

    /**
     * Returns the first server of the site's reporting server list, or null when the list is
     * empty. With defaultToFirstServer, a site without a list falls back to the first server of
     * its server array.
     */
    public static String getFirstReportServer(SemSite site, boolean defaultToFirstServer) {
        if (site == null) {
            return null;
        }
        Reporting reporting = site.getOptReporting();
        if (reporting != null && reporting.getReportingServer() != null) {
            StringTokenizer tokens = new StringTokenizer(reporting.getReportingServer(), ";");
            while (tokens.hasMoreTokens()) {
                String name = tokens.nextToken().trim();
                if (name.length() > 0) {
                    return name;
                }
            }
        }
        if (defaultToFirstServer) {
            ServerArray servers = site.getServerArray();
            if (servers != null && servers.getSemServerCount() > 0) {
                SemServer first = servers.getSemServer(0);
                return first == null ? null : first.getName();
            }
        }
        return null;
    }

    /**
     * True when this server is the first reporting server of its site.
     */
    public static boolean isReportingServer() throws ServerException {
        String siteId = ScmProperties.getSiteId();
        String serverName = ScmProperties.getServerName();
        if (siteId == null || serverName == null) {
            return false;
        }
        SemSite site = ConfigManager.getConfigManager().getSemSiteObject(new GUID(siteId));
        return serverName.equalsIgnoreCase(getFirstReportServer(site, true));
    }
}
