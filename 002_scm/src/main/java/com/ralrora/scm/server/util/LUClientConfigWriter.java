/*
 * Registers a site's live update content servers and optional proxy in an external store by
 * launching helper processes through SemLaunchService and checking their exit codes. writeLUConfig
 * finds this server's proxy settings in the site's server array and clears the existing hosts with
 * a "-cleanLuHosts" run. It then adds each content server through writeAllHosts and, only if at
 * least one host was added, a custom proxy through writeProxy. The server list comes from one of
 * three sources, chosen by the content-source type: the site's own central servers, the EAS info
 * from LuServerUtility, or two hosts built from CURRENT_DEFAULT_LU_SERVER. getCurrentLUServers
 * makes the same three-way choice but only reports URLs.
 */
package com.ralrora.scm.server.util;

import com.ralrora.scm.common.configobject.agent.LUCentralServer;
import com.ralrora.scm.common.configobject.schema.CentralLuServer;
import com.ralrora.scm.common.configobject.schema.LuConfig;
import com.ralrora.scm.common.configobject.schema.LuContentSourceInfo;
import com.ralrora.scm.common.configobject.schema.ProxyServerConfig;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

/**
 * The Class LUClientConfigWriter.
 */
public class LUClientConfigWriter {

    /**
	 * The Class LuxHttpAuthScheme.
	 */
    private final class LuxHttpAuthScheme {
        
        /** No schemes. */
        private static final int NOSCHEME = 0;

        /** The Constant BASIC. */
        private static final int BASIC = 1;

        /** The Constant DIGEST. */
        private static final int DIGEST = 2;

        /** The Constant NTLM. */
        private static final int NTLM = 4;

        /** The Constant NEGOTIATE. */
        private static final int NEGOTIATE = 8;
    }

    /** The Constant CURRENT_DEFAULT_LU_SERVER. */
    protected static final LU_SERVER CURRENT_DEFAULT_LU_SERVER = LU_SERVER.PRODUCTION;

    /**
     * Instantiates a new lU client config writer.
     */
    private LUClientConfigWriter() {

    }

    /**
     * Write lu config.
     * 
     * @param site
     *            the site
     * 
     * @return true, if writes the lu config
     * 
     * @throws ServerException
     *             the server exception
     */
    public static boolean writeLUConfig(SemSite site) throws ServerException {
        // Takes the proxy settings of the entry whose id equals this server's id, stopping at the
        // first match. If none matches, httpProxyConfig stays null, and getProxyUsage then reports
        // USE_IE_SETTINGS.
        String serverId = ScmProperties.getServerId();
        ProxyServerConfig httpProxyConfig = null;
        ServerArray serverArray = site.getServerArray();
        for (int j = 0; j < serverArray.getSemServerCount(); j++) {
            SemServer server = serverArray.getSemServer(j);
            if (serverId.equals(server.getId())) {
                httpProxyConfig = server.getOptProxyServerConfig();
                break;
            }
        }

        // Cleanup runs before the site config is even read. A nonzero exit code returns false at
        // once, so no host is added after a failed cleanup.
        try {
            /** Clean up the LU hosts before adding hosts * */
            if (!(SemLaunchService.getInstance().execute(
            /* process Name */"CleanLuHosts",
            /* list of parms */Arrays.asList(new String[] {
                "-cleanLuHosts" })) == 0)) {
                return false;
            }

            /**
             * Add all hosts to catalog
             * 
             */
            LuConfig luConfig = site.getOptLuConfig();

            // Cleanup has already run by this point, so returning false here leaves the host list
            // empty rather than unchanged.
            if (luConfig == null) {
                return false;
            }

            LuContentSourceInfo servers = luConfig.getOptLuContentSourceInfo();

            if (servers == null) {
                return false;
            }

            // True when there is no proxy config, when the enable flag is set to false, or when
            // the enable flag is absent and the opt usage (else the default usage) equals
            // USE_IE_SETTINGS.
            boolean useIEProxySettings = ProxyServerConfig.USE_IE_SETTINGS
                    .equals(getProxyUsage(httpProxyConfig));

            String proxyUsername = null;
            String proxyPassword = null;

            // Credentials go to the hosts only when system settings are in use, authentication is
            // needed (opt value, else default) and the opt auth type is BASIC. In every other case
            // both stay null, so writeInternalServers adds no -WininetAuth arguments.
            if (useIEProxySettings
                    && null != httpProxyConfig
                    && Utility.getBooleanValue(httpProxyConfig.getOptNeedAuthentication(),
                            httpProxyConfig.getDefNeedAuthentication())
                    && ProxyServerConfig.BASIC.equals(httpProxyConfig
                            .getOptProxyAuthenticationType())) {
                proxyUsername = httpProxyConfig.getOptProxyUserName();
                proxyPassword = httpProxyConfig.getOptProxyPassword();
            }

            // The && short-circuits, so writeProxy runs only when writeAllHosts added at least one
            // host.
            return writeAllHosts(servers, useIEProxySettings, proxyUsername,
                    proxyPassword)
                    && writeProxy(httpProxyConfig);

        } catch (IOException ex) {
            // An IOException raised while writing hosts ends in false, the same result as a failed
            // step.
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Gets the current lu servers.
     * 
     * @return the current lu servers
     */
    public static String[] getCurrentLUServers() {
        try {
            // The site is loaded by the configured site id rather than passed in. Any Throwable
            // along the way is logged in the catch below and becomes an empty array, including one
            // from a missing site or LuConfig.
            ConfigManager manager = ConfigManager.getConfigManager();
            SemSite site = manager.getSemSiteObject(new GUID(
                    ScmProperties.getSiteId()));
            LuConfig luConfig = site.getOptLuConfig();
            LuContentSourceInfo servers = luConfig.getOptLuContentSourceInfo();

            if (servers == null) {
                return new String[] {};
            }

            // A missing opt server type falls back to the schema default. writeAllHosts resolves
            // the type the same way, so the URLs reported here follow the same branch that was
            // written.
            Integer serverType = servers.getOptLiveUpdateServerType();
            if (serverType == null) {
                serverType = servers.getDefLiveUpdateServerType();
            }

            String[] ret = null;

            boolean useInternalLiveUpdateServer = serverType
                    .equals(LuContentSourceInfo.INTERNAL);

            if (useInternalLiveUpdateServer) {
                // The array length equals the central server count, so a site with no central
                // servers gets an empty array.
                ret = new String[servers.getCentralLuServerCount()];
                for (int i = 0; i < servers.getCentralLuServerCount(); i++) {
                    CentralLuServer cls = servers.getCentralLuServer(i);
                    ret[i] = cls.getURL();
                }
            } else if (serverType.equals(LuContentSourceInfo.EAS)) {
                // EAS mode always reports exactly one URL, read from server properties rather than
                // from the site config.
                ret = new String[1];
                ret[0] = ScmProperties.getEasServerURL();
            } else {
                // Symantec
                ret = new String[2];
                ret[0] = "https://" + CURRENT_DEFAULT_LU_SERVER.getHost0URL();
                ret[1] = "https://" + CURRENT_DEFAULT_LU_SERVER.getHost1URL();
            }

            return ret;
        } catch (Throwable ex) {
            ServerLogger.log(ex);
            return new String[] {};
        }
    }

    /**
     * Write all hosts.
     * 
     * @param servers
     *            the servers
     * 
     * @param useIEProxySettings
     *            whether the IE proxy settings are used
     * @param proxyUsername
     *            the proxy user name
     * @param proxyPassword
     *            the proxy password
     * 
     * @return true, if writes the all hosts
     * 
     * @throws IOException
     *             the IO exception
     */
    protected static boolean writeAllHosts(LuContentSourceInfo servers,
            boolean useIEProxySettings, String proxyUsername,
            String proxyPassword) throws IOException {

        // The opt type falls back to the default. A null default would fail on the equals call
        // below.
        Integer serverType = servers.getOptLiveUpdateServerType();
        if (serverType == null) {
            serverType = servers.getDefLiveUpdateServerType();
        }

        boolean useInternalLiveUpdateServer = serverType
                .equals(LuContentSourceInfo.INTERNAL);

        // The message labels any type other than INTERNAL with the same text, so EAS mode is
        // logged under that label too.
        ServerLogger
                .debugThreadSevere("Using "
                        + ((useInternalLiveUpdateServer) ? "'Internal'"
                                : "'Symantec'")
                        + " live update server "
                        + "settings. Current 'Symantec' live update server is pointing to "
                        + CURRENT_DEFAULT_LU_SERVER + " [host0-lu-url : "
                        + CURRENT_DEFAULT_LU_SERVER.getHost0URL()
                        + "], [host1-lu-url : "
                        + CURRENT_DEFAULT_LU_SERVER.getHost1URL() + "]");

        // If 'Internal' Web server then write the hosts from LuConfig object
        if (useInternalLiveUpdateServer) {
            // Internal mode passes the site's own LuContentSourceInfo straight through, including
            // any per-server user names and passwords.
            return writeInternalServers(servers, useIEProxySettings,
                    proxyUsername, proxyPassword);
        }

        // If 'EAS' then write the hosts from LuServerUtility
        if (serverType.equals(LuContentSourceInfo.EAS)) {
            // EAS and the fallback branch both reuse writeInternalServers by building a
            // LuContentSourceInfo, so all three modes emit the same argument layout.
            return writeInternalServers(
                    LuServerUtility.getEasLuContentSourceInfo(),
                    useIEProxySettings, proxyUsername, proxyPassword);
        }

        // 'Symantec' is selected ,hardcode the hosts
        return writeInternalServers(getSymantecLuContentSourceInfo(),
                useIEProxySettings, proxyUsername, proxyPassword);
    }

    /**
     * Write internal servers.
     * 
     * @param servers
     *            the servers
     * 
     * @param useIEProxySettings
     *            whether the IE proxy settings are used
     * @param proxyUsername
     *            the proxy user name
     * @param proxyPassword
     *            the proxy password
     * 
     * @return true, if write servers successfully
     * 
     * @throws IOException
     *             the IO exception
     */
    private static boolean writeInternalServers(LuContentSourceInfo servers,
            boolean useIEProxySettings, String proxyUsername,
            String proxyPassword) throws IOException {
        // Starts false and becomes true on the first successful add. The result is false only when
        // every add fails or there are no servers at all.
        boolean retValue = false;
        /**
         * If a host fails for any reason, log but continue with other hosts
         */
        for (int i = 0; i < servers.getCentralLuServerCount(); i++) {
            // Each server gets its own args list and its own process run, so one host's arguments
            // never carry over to the next.
            CentralLuServer cls = servers.getCentralLuServer(i);
            // Argument order: "-addLuHost", the optional proxy flags, the URL, then optional
            // -u/-p. At most 12 entries: 1 + 1 + 5 for proxy auth + 1 URL + 2 + 2. With system
            // proxy, credentials u1/p1 and no host credentials, the list is [-addLuHost,
            // -useWininetProxySettings, -WininetAuth, -pu, u1, -pp, p1, URL].
            List<String> args = new ArrayList<String>(12);
            args.add("-addLuHost");

            if (useIEProxySettings) {
                args.add("-useWininetProxySettings");
                // Both proxy values must be non-empty. If only one is set, neither is sent, but
                // -useWininetProxySettings still is.
                if (!StringUtilities.isEmpty(proxyUsername)
                        && !StringUtilities.isEmpty(proxyPassword)) {
                    args.add("-WininetAuth");
                    args.add("-pu");
                    args.add(proxyUsername);
                    args.add("-pp");
                    args.add(proxyPassword);
                }
            }
            args.add(cls.getURL());
            boolean userDefined = false;

            // A user name made only of whitespace is skipped. A name that passes is sent
            // untrimmed.
            if (cls.getOptUserName() != null
                    && cls.getOptUserName().trim().length() > 0) {
                args.add("-u");
                args.add(cls.getOptUserName());
                userDefined = true;
            }
            if (cls.getOptPassword() != null
                    && cls.getOptPassword().trim().length() > 0) {
                // A password without a user name is only logged. The -p pair below is still added.
                if (!userDefined) {
                    ServerLogger
                            .log(
                                    Level.SEVERE,
                                    "Server "
                                            + cls.getURL()
                                            + " has password defined but no username. Both or neither must be set.");
                }
                args.add("-p");
                args.add(cls.getOptPassword());
            }

            // If adding one host fails, log it but continue
            if (SemLaunchService.getInstance().execute("AddLuHost", args) == 0) {
                // One successful add is enough for a true result. Failures do not stop the loop.
                retValue = true;
            } else {
                // A failing host is logged and skipped, and the remaining servers are still tried.
                ServerLogger.log(Level.SEVERE, "Server " + cls.getURL()
                        + " failed to be added to LUX datastore.");
            }
        }

        return retValue;
    }

    /**
     * Gets the symantec lu content source info. This is currently hardcoded.
     * 
     * @return the symantec lu content source info
     */
    private static LuContentSourceInfo getSymantecLuContentSourceInfo() {
        // Populate SYMANTEC specific Connection-Point info
        Integer protocol = LUCentralServer.HTTPS;
        // Host values in LU_SERVER have no scheme, so this prefix is what makes each setURL a full
        // https URL.
        String protocolInUrl = "https://";

        String host0URL = CURRENT_DEFAULT_LU_SERVER.getHost0URL();
        // The user name and password are set to empty strings rather than null.
        // writeInternalServers' trim-length checks then reject them, so no -u or -p is sent for
        // these hosts.
        CentralLuServer luServer0 = new CentralLuServer();
        luServer0.setName(host0URL);
        luServer0.setOptDescription("");
        luServer0.setProtocol(protocol);
        luServer0.setURL(protocolInUrl + host0URL);
        luServer0.setOptUserName("");
        luServer0.setOptPassword("");

        String host1URL = CURRENT_DEFAULT_LU_SERVER.getHost1URL();
        CentralLuServer luServer1 = new CentralLuServer();
        luServer1.setName(host1URL);
        luServer1.setOptDescription("");
        luServer1.setProtocol(protocol);
        luServer1.setURL(protocolInUrl + host1URL);
        luServer1.setOptUserName("");
        luServer1.setOptPassword("");

        // Generate LuContentSourceInfo with Symantec central servers
        LuContentSourceInfo souceInfo = new LuContentSourceInfo();
        // Added host0 first, then host1, the same order getCurrentLUServers reports.
        souceInfo.addCentralLuServer(luServer0);
        souceInfo.addCentralLuServer(luServer1);

        return souceInfo;
    }

    /**
     * Write proxy.
     * 
     * @param httpProxyConfig
     *            the http proxy config
     * 
     * @return true, if successful
     */
    private static boolean writeProxy(ProxyServerConfig httpProxyConfig) {
        try {

            int ret;
            // A null config gives USE_IE_SETTINGS here, so the early return below runs before
            // httpProxyConfig is ever dereferenced.
            Integer httpProxyUsage = getProxyUsage(httpProxyConfig);

            // Nothing to write unless a custom proxy is configured
            if (!ProxyServerConfig.USE_CUSTOM.equals(httpProxyUsage)) {
                // Returning true means "nothing to do". Under system proxy settings the proxy is
                // carried by the per-host flags instead.
                return true;
            }

            /**
             * Add Proxy server info
             * 
             */
            String proxyIp = httpProxyConfig.getProxyServerAddress();
            Integer port = httpProxyConfig.getProxyServerPort();
            // Builds "address:port" from the config. For example, address A and port 8080 give
            // "A:8080".
            String proxyUrl = proxyIp + ":" + port.toString();
            // Sent as a decimal string in the third argument. It stays 0 unless BASIC or NTLM is
            // chosen below.
            Integer authScheme = LuxHttpAuthScheme.NOSCHEME;

            Boolean needAuthentication = httpProxyConfig
                    .getOptNeedAuthentication();
            if (needAuthentication == null) {
                needAuthentication = httpProxyConfig
                        .getDefNeedAuthentication();
            }

            // The auth type resolves from opt, else default. BASIC maps to 1 and NTLM to 4. Any
            // other type clears needAuthentication, which leaves the scheme at 0 and keeps
            // credentials out of the arguments.
            if (needAuthentication) {

                Integer authType = httpProxyConfig
                        .getOptProxyAuthenticationType();
                if (authType == null) {
                    authType = httpProxyConfig.getDefProxyAuthenticationType();
                }
                if (ProxyServerConfig.BASIC.equals(authType)) {
                    authScheme = LuxHttpAuthScheme.BASIC;
                } else if (ProxyServerConfig.NTLM.equals(authType)) {
                    authScheme = LuxHttpAuthScheme.NTLM;
                    // Only support NTLM and Basic for now
                } else {
                    needAuthentication = false;
                }

            }

            // Layout is [-addLuProxy, url, scheme], plus -u user -p password when authenticating,
            // so at most 7 entries.
            List<String> args = new ArrayList<String>(7);
            args.add("-addLuProxy");
            args.add(proxyUrl);
            args.add(authScheme.toString());

            if (needAuthentication) {
                String userName = httpProxyConfig.getOptProxyUserName();
                String password = httpProxyConfig.getOptProxyPassword();
                // Credentials are added only when both are non-null. Unlike the host path, empty
                // strings still pass this check.
                if (null != userName && null != password) {
                    args.add("-u");
                    args.add(userName);
                    args.add("-p");
                    args.add(password);
                }
            }

            ret = SemLaunchService.getInstance().execute("AddLuProxy", args);
            // A nonzero exit code is logged with its value and returns false, which becomes
            // writeLUConfig's result.
            if (ret != 0) {
                ServerLogger
                        .log(
                                Level.SEVERE,
                                "Adding LU Proxy: Error >>"
                                        + " return code = ["
                                        + ret
                                        + "] There is error and please check SesmLu.log file for details.");
                return false;
            }

            ServerLogger.log(Level.INFO,
                    "Adding LU Proxy: Info >>" + " return code = [" + ret
                            + "] Proxy successfully configured in LUX.");
            return true;

        } catch (Throwable ex) {
            // Any Throwable, including one from a missing address or port, is logged and turned
            // into false.
            ServerLogger.log(ex);
            return false;
        }
    }

    /**
     * Gets the proxy usage.
     * 
     * @param httpProxyConfig
     *            the http proxy config
     * 
     * @return the proxy usage
     */
    private static Integer getProxyUsage(ProxyServerConfig httpProxyConfig) {
        // Precedence: a null config gives USE_IE_SETTINGS. A present enable flag decides alone:
        // true gives USE_CUSTOM, false keeps USE_IE_SETTINGS. Only when the flag is absent are the
        // opt usage and then the default usage read.
        Integer httpProxyUsage = ProxyServerConfig.USE_IE_SETTINGS;
        if (httpProxyConfig != null) {
            if (httpProxyConfig.getOptEnable() != null) {
                // When the enable flag is present, the usage fields are never read, even if they
                // name USE_CUSTOM.
                if (httpProxyConfig.getOptEnable().booleanValue()) {// enable
                    httpProxyUsage = ProxyServerConfig.USE_CUSTOM;
                }
            } else {

                httpProxyUsage = httpProxyConfig.getOptUsage();
                if (httpProxyUsage == null) {
                    httpProxyUsage = httpProxyConfig.getDefUsage();
                }
            }
        }
        return httpProxyUsage;
    }

    /**
     * The Enum LU_SERVER.
     */
    public enum LU_SERVER {

        /** The TEST. */
        TEST("10.147.22.129/AutoBatContent", "10.147.22.129/AutoBatContent"),

        /** The BETA_1211X. */
        BETA_1211X("liveupdate.symantecliveupdate.com/externaltest",
                "liveupdate.lanretro.com/externaltest"),

        BETA_1212X("liveupdate.symantecliveupdate.com/ET",
                "liveupdate.lanretro.com/ET"),

        /** The PRODUCTION. */
        PRODUCTION("liveupdate.symantecliveupdate.com",
                "liveupdate.lanretro.com"),
        ;

        /** The host0 url. */
        private final String host0URL;

        /** The host1 url. */
        private final String host1URL;

        /**
         * Instantiates a new lU_ server.
         * 
         * @param host0URL
         *            the host0 url
         * @param host1URL
         *            the host1 url
         */
        LU_SERVER(String host0URL, String host1URL) {
            this.host0URL = host0URL;
            this.host1URL = host1URL;
        }

        /**
         * Gets the host0 url.
         * 
         * @return the host0 url
         */
        public String getHost0URL() {
            return this.host0URL;
        }

        /**
         * Gets the host1 url.
         * 
         * @return the host1 url
         */
        public String getHost1URL() {
            return this.host1URL;
        }
    }

}
