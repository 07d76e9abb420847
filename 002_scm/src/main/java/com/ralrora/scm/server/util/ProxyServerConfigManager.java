package com.ralrora.scm.server.util;

import com.ralrora.scm.common.communicate.Communicator;
import com.ralrora.scm.common.configobject.schema.ProxyServerConfig;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.util.GUID;

import java.net.HttpURLConnection;
import java.util.Hashtable;
import java.util.logging.Level;

/**
 *  A helper class to provide proxy connection related services
 */
public class ProxyServerConfigManager {

    /**
     * Null when the config could not be read or no local server entry matched. Every getter checks
     * isValid() first, so callers get "", -1 or null instead of an exception.
     */
    ProxyServerConfig proxyConfig = null;

    /**
     * Creates a new instance of ProxyServerConfigManager - the proxy config
     * information is read from db in constructor
     */
    public ProxyServerConfigManager() {
        init();
    }

    private void init() {
        // Any Throwable, runtime errors included, is logged and leaves this manager invalid, so
        // constructing it never fails.
        try {
            proxyConfig = getProxyServerConfig();
        } catch (Throwable ex) {
            ServerLogger.log(this, ex);
            proxyConfig = null;
        }
    }

    /**
     * Returns true if proxyConfig was successfully initialized, otherwise false
     */
    public boolean isValid() {
        return (proxyConfig != null);
    }

    /**
     * Returns true if the http proxy is used, otherwise false.
     */
    public boolean isEnabled() {
        if (!isValid()) {
            return false;
        }
        // An explicit usage setting takes precedence; the default usage applies only when no
        // explicit value is stored.
        Integer usage = (proxyConfig.getOptUsage() == null) ? proxyConfig.getDefUsage() : proxyConfig.getOptUsage();
        return usage.equals(ProxyServerConfig.USE_CUSTOM);
    }

    /**
     * Return the name or IP of the proxy server - return empty string "" if the
     * proxyConfig is invalid or proxy server is not used.
     */
    public String getServerAddress() {
        if (!isValid()) {
            return "";
        }
        
        return (this.isEnabled()) ? proxyConfig.getProxyServerAddress() : "";
    }

    /**
     * Return the port number of the proxy server - return -1 if the proxyConfig
     * is invalid or proxy server is not used.
     */
    public int getServerPort() {
        if (!isValid()) {
            return -1;
        }
        
        return (this.isEnabled()) ? proxyConfig.getProxyServerPort().intValue() : -1;
    }

    /**
     * Return the name of the proxy user that is used for the proxy
     * authentication at the proxy Server
     */
    public String getProxyUser() {
        String user = null;

        if (!isValid()) {
            return null;
        }

        Boolean needAuth = proxyConfig.getOptNeedAuthentication();
        // Credentials are returned only when the proxy is in use and authentication is switched
        // on. A null authentication flag counts as off.
        if (this.isEnabled() && needAuth != null && !needAuth.equals(Boolean.FALSE)) {
            user = proxyConfig.getOptProxyUserName();
        }
        return user;
    }

    /**
     * Return the password of the proxy user that is used for the proxy
     * authentication at the proxy Server
     */
    public String getProxyPassword() {
        String password = null;

        if (!isValid()) {
            return null;
        }
        
        Boolean needAuth = proxyConfig.getOptNeedAuthentication();
        if (this.isEnabled() && needAuth != null && !needAuth.equals(Boolean.FALSE)) {
            password = proxyConfig.getOptProxyPassword();
        }
        return password;
    }

    /**
     * Return the type of the proxy authentication
     */
    public Integer getProxyAuthenticationType() {
        Integer authType = null;
        
        if (!isValid()) {
            return null;
        }
        
        Boolean needAuth = proxyConfig.getOptNeedAuthentication();
        if (this.isEnabled() && needAuth != null && !needAuth.equals(Boolean.FALSE)) {
            authType = proxyConfig.getOptProxyAuthenticationType();
        }
        return authType;
    }

    /**
     * Return the ProxyServerConfig object from the local db
     *
     * @throws com.ralrora.scm.server.util.ServerException
     * @return ProxyServerConfig
     */
    public static ProxyServerConfig getProxyServerConfig() throws ServerException {
        // Finds this server by id in the local site's server array. It returns null when no entry
        // matches, and also when the matching server has no proxy config.
        String serverId = ScmProperties.getServerId();
        ConfigManager manager = ConfigManager.getReadonlyConfigManager();
        SemLocalSettings localSettings = manager.getSemLocalSettings();
        GUID siteId = new GUID(localSettings.getSiteId());
        SemSite site = manager.getSemSiteObject(siteId);
        ServerArray serverArray = site.getServerArray();
        for (int j = 0; j < serverArray.getSemServerCount(); j++) {
            SemServer semServer = serverArray.getSemServer(j);
            if (serverId.equals(semServer.getId())) {
                return semServer.getOptProxyServerConfig();
            }
        }

        ServerLogger.log(Level.SEVERE, "DownloadFileHandler>> getLocalSemServer: Error-> failed to retrieve local SemServer!");
        return null;
    }

    /**
     * Creates a file connection to the URL with the respective proxy connection
     * settings
     *
     * @param url
     * @throws java.lang.Exception
     * @return HttpURLConnection the created connection
     */
    public static HttpURLConnection getConnectionWithProxy(String url) throws Exception {
        HttpURLConnection connection = null;

        // Each call reads the configuration again, so proxy changes take effect on the next
        // connection.
        ProxyServerConfigManager proxy = new ProxyServerConfigManager();
        String proxyServer = proxy.getServerAddress();
        int proxyPort = proxy.getServerPort();
        String proxyUser = proxy.getProxyUser();
        String password = proxy.getProxyPassword();
        Integer proxyType = proxy.getProxyAuthenticationType();

        ServerLogger.debugThreadInfo("getConnectionWithProxy: url=" + url + " [proxy enabled=" + proxy.isEnabled() + ", server=" + proxyServer + ", port=" + proxyPort + "] ...");
        // With the proxy unused, the server is "", the port is -1, and user, password and type are
        // null. No extra headers are sent.
        connection = new Communicator().getConnectionWithAuthProxy(new Hashtable<String, String>(), url, proxyServer, proxyPort, proxyUser, password, proxyType, new ProxyAuthenticator(proxy));
        return connection;
    }
}
