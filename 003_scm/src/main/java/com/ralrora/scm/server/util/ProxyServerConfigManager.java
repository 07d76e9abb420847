/*
 * Reads the local server's proxy settings from the read-only configuration once, at construction,
 * and serves them through getters. The site comes from the local settings, and the server entry is
 * the one whose id equals ScmProperties.getServerId(). If any step fails, the stored config is
 * null, isValid is false, and each getter returns its empty value: "" for the address, -1 for the
 * port and null for the credentials.
 */
package com.ralrora.scm.server.util;

import com.ralrora.scm.common.configobject.schema.ProxyServerConfig;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.util.GUID;

import java.util.logging.Level;

/**
 * <p>Title: ProxyServerConfigManager.java</p>
 * <p>Description: This class manages the proxy server settings</p>
 *
 */

public class ProxyServerConfigManager {
    /**
     * Null when the lookup threw or the local server has no proxy settings.
     */
    ProxyServerConfig proxyConfig = null;

    public ProxyServerConfigManager() {
        init();
    }

    private void init() {
        try {
            proxyConfig = getProxyServerConfig();
        }
        catch (Throwable ex) {
            // Any Throwable during the lookup is logged, not rethrown, so construction always
            // completes.
            ServerLogger.log(this, ex);
            proxyConfig = null;
        }
    }

    public boolean isValid() {
        return proxyConfig != null;
    }

    public boolean isEnabled() {
        if(!isValid()) return false;

        // The optional usage overrides the default; for example a null optional usage with a
        // default of USE_CUSTOM counts as enabled.
        Integer usage = (proxyConfig.getOptUsage() == null) ? proxyConfig.getDefUsage() : proxyConfig.getOptUsage();

        return usage.equals(ProxyServerConfig.USE_CUSTOM);
    }

    public String getServerAddress() {
        if(!isValid()) return "";

        return isEnabled() ? proxyConfig.getProxyServerAddress() : "";
    }

    public int getServerPort() {
        if(!isValid()) return -1;

        // Unboxes the stored port, so an enabled config is expected to carry one.
        return isEnabled() ? proxyConfig.getProxyServerPort().intValue() : -1;
    }

    public String getProxyUser() {
        if(!isValid()) return null;

        Boolean bNeedAuth = proxyConfig.getOptNeedAuthentication();
        // Credentials are returned only when the proxy is enabled and authentication is explicitly
        // TRUE; a null flag is treated as no authentication.
        return (isEnabled() && bNeedAuth != null && !bNeedAuth.equals(Boolean.FALSE)) ? proxyConfig.getOptProxyUserName() : null;
    }

    public String getProxyPassword() {
        if(!isValid()) return null;

        Boolean bNeedAuth = proxyConfig.getOptNeedAuthentication();
        return (isEnabled() && bNeedAuth != null && !bNeedAuth.equals(Boolean.FALSE)) ? proxyConfig.getOptProxyPassword() : null;
    }

    public Integer getProxyAuthenticationType() {
        if(!isValid()) return null;

        Boolean bNeedAuth = proxyConfig.getOptNeedAuthentication();
        return (isEnabled() && bNeedAuth != null && !bNeedAuth.equals(Boolean.FALSE)) ? proxyConfig.getOptProxyAuthenticationType() : null;
    }

    /**
     * Static and uncached; each manager instance repeats the whole lookup.
     */
    private static ProxyServerConfig getProxyServerConfig() throws ServerException {
        String serverId = ScmProperties.getServerId();
        ConfigManager manager = ConfigManager.getReadonlyConfigManager();
        SemLocalSettings localSettings = manager.getSemLocalSettings();
        GUID siteId = new GUID(localSettings.getSiteId());
        SemSite site = manager.getSemSiteObject(siteId);
        ServerArray serverArray = site.getServerArray();
        // The first server whose id matches wins; if none matches, the method logs an error and
        // returns null.
        for (int j = 0; j < serverArray.getSemServerCount(); j++) {
            SemServer semServer = serverArray.getSemServer(j);
            if (serverId.equals(semServer.getId())) {
                return semServer.getOptProxyServerConfig();
            }
        }
        ServerLogger.log(Level.SEVERE, "DownloadFileHandler>> getLocalSemServer: Error-> failed to retrieve local SemServer!");
        return null;
    }
}
