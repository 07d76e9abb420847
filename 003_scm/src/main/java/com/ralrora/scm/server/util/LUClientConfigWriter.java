/*
 * Builds the LU client's hosts and merge settings files from the site configuration and writes
 * them into the LU client directory given by ScmProperties. writeLUConfig first finds this
 * server's proxy settings in the site's server array. It then writes the hosts file, holding
 * either the internal content servers or the three fixed hosts of CURRENT_DEFAULT_LU_SERVER, and
 * writes the merge file with proxy entries only if that succeeds. The proxy step truncates the
 * merge file; auto start and exit entries are then appended when a flag file exists, so that order
 * must be kept. A proxy password is handed to a launched tool rather than written to a file.
 */
package com.ralrora.scm.server.util;

import com.ralrora.scm.common.configobject.schema.CentralLuServer;
import com.ralrora.scm.common.configobject.schema.FtpProxyServerConfig;
import com.ralrora.scm.common.configobject.schema.LuConfig;
import com.ralrora.scm.common.configobject.schema.LuContentSourceInfo;
import com.ralrora.scm.common.configobject.schema.ProxyServerConfig;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * Writes the LU config files.  Files written are:
 * 	- Settings.Hosts.Liveupdate
 *  - Settings.Merge.Liveupdate
 * 
 */
public class LUClientConfigWriter {
	// CONSTANTS/MEMBER VARIABLES
	private static final String LU_SETTINGS_HOSTS_FILE = "Settings.Hosts.Liveupdate";
	private static final String LU_SETTINGS_MERGE_FILE = "Settings.Merge.Liveupdate";
	/**
	 * Line terminator of the running platform, so the written files use that platform's line
	 * endings.
	 */
	private static final String LINE_SEP = System.getProperty("line.separator");
	private static long DURATION_5_MINUTES = 1000 * 60 * 5L;

	/**
	 * The Java literal is HOSTS followed by one backslash; appending an index and another
	 * backslash gives keys such as HOSTS\2\ACCESS= for host index 2.
	 */
	private static final String HOSTS = "HOSTS\\";
	/**
	 * Prefixes for the three fixed host slots, used when the internal server type is not chosen.
	 */
	private static final String HOSTS0 = HOSTS + "0\\";
	private static final String HOSTS1 = HOSTS + "1\\";
	private static final String HOSTS2 = HOSTS + "2\\";

	public enum LU_SERVER {
		TEST("10.147.22.129/AutoBatContent", "10.147.22.129/AutoBatContent",
				"update.lanretro.com/opt/content/onramp"), BETA_1211X(
				"liveupdate.symantecliveupdate.com/externaltest",
				"liveupdate.lanretro.com/externaltest",
				"update.lanretro.com/opt/content/onramp/externaltest"), BETA_1212X(
				"liveupdate.symantecliveupdate.com/ET",
				"liveupdate.lanretro.com/ET", "update.lanretro.com/opt/content/onramp/ET"), PRODUCTION(
				"liveupdate.symantecliveupdate.com", "liveupdate.lanretro.com",
				"update.lanretro.com/opt/content/onramp");

		private final String host0URL;
		private final String host1URL;
		private final String host2URL;

		/**
		 * Stores the three scheme-less host strings in slot order 0, 1, 2.
		 */
		private LU_SERVER(String host0URL, String host1URL, String host2URL) {
			this.host0URL = host0URL;
			this.host1URL = host1URL;
			this.host2URL = host2URL;
		}

		public String getHost0URL() {
			return host0URL;
		}

		public String getHost1URL() {
			return host1URL;
		}

		public String getHost2URL() {
			return host2URL;
		}
	}

	/**
	 * Selects which constant's hosts are written to the hosts file and returned by
	 * getCurrentLUServers when the internal server type is not configured.
	 */
	protected static final LU_SERVER CURRENT_DEFAULT_LU_SERVER = LU_SERVER.PRODUCTION;

	/**
	 * No one should try to construct this
	 */
	private LUClientConfigWriter() {
		// Do nothing
	}

	/**
	 * Writes out the LU config data to the LU dir
	 * @param site
	 * @return
	 * @throws ServerException
	 */
	public static boolean writeLUConfig(SemSite site) throws ServerException {
		// The loop keeps the proxy settings of the first server whose id matches this server's id.
		// With no match both stay null, and writeProxy then writes no proxy entries.
		final String serverId = ScmProperties.getServerId();
		ProxyServerConfig httpProxyConfig = null;
		FtpProxyServerConfig ftpProxyConfig = null;
		// re-obtain the proxy information
		ServerArray serverArray = site.getServerArray();
		SemServer server = null;
		for (int j = 0; j < serverArray.getSemServerCount(); j++) {
			server = serverArray.getSemServer(j);
			if (serverId.equals(server.getId())) {
				httpProxyConfig = server.getOptProxyServerConfig();
				ftpProxyConfig = server.getOptFtpProxyServerConfig();
				break;
			}
		}

		// May be null, in which case writeHostsFile returns false and no file is written.
		LuConfig luConfig = site.getOptLuConfig();
		// Write the hosts file and the merge file
		try {
			// The && short-circuits, so the merge file is written only after the hosts file was
			// written. An IOException from either is printed and turns into a false result.
			return writeHostsFile(luConfig)
					&& writeMergeFile(httpProxyConfig, ftpProxyConfig);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}
	
	/**
	 * It retrieves current LU Server list
	 * 
	 * @return
	 */
	public static String[] getCurrentLUServers()
	{
		try
		{
			// Reads the current site from the config manager on each call rather than taking it as
			// an argument.
			ConfigManager manager = ConfigManager.getConfigManager();

			SemSite site = manager.getSemSiteObject(new GUID(ScmProperties.getSiteId()));

			LuConfig luConfig = site.getOptLuConfig();
			LuContentSourceInfo servers = luConfig.getOptLuContentSourceInfo();
			
			// With no content source info there are no servers to report, so an empty array is
			// returned.
			if (servers == null)
				return new String[0];
			
			// The optional server type wins; the schema default is used only when it is unset.
			Integer serverType = servers.getOptLiveUpdateServerType();
			if (serverType == null) {
				serverType = servers.getDefLiveUpdateServerType();
			}
			
			String[] ret = null;
			
            boolean useInternalLiveUpdateServer = serverType
                .equals(LuContentSourceInfo.INTERNAL);
            
			// The internal type returns the configured central server URLs as stored, in list
			// order, so the array length equals the server count and can be zero.
			if(useInternalLiveUpdateServer){
				ret = new String[servers.getCentralLuServerCount()];
				for (int i = 0; i < servers.getCentralLuServerCount(); i++) {
					CentralLuServer cls = servers.getCentralLuServer(i);
					ret[i] = cls.getURL();
				}
			}
			else{
				// Otherwise the three fixed hosts are returned with schemes added, http for the
				// first two and ftp for the third, matching the ACCESS2 values written to the
				// hosts file.
				ret = new String[3];
	 			ret[0] = "http://"+CURRENT_DEFAULT_LU_SERVER.getHost0URL();
				ret[1] = "http://"+CURRENT_DEFAULT_LU_SERVER.getHost1URL();
				ret[2] = "ftp://"+CURRENT_DEFAULT_LU_SERVER.getHost2URL();
			}
			
			return ret;
		}
		catch (Throwable ex)
		{
			// Any failure, including a missing site or LU config, is logged here, and the caller
			// gets an empty array instead of an exception.
			ServerLogger.log(ex);
		}
		
		return new String[0];
	}

	/**
	 * Writes out the hosts file
	 * @param config
	 * @throws IOException
	 */
	private static boolean writeHostsFile(LuConfig config) throws IOException {
		// Each early return leaves any existing hosts file untouched and makes writeLUConfig skip
		// the merge file.
		if (config == null) {
			return false;
		}

		String luInstall = ScmProperties.getLUClientPath();
		if (luInstall == null)
			return false;
		
		LuContentSourceInfo servers = config.getOptLuContentSourceInfo();
		if (servers == null)
			return false;
		
		BufferedWriter bw = null;
		try {
			// The file is opened without append, so every call replaces the whole hosts file.
			bw = new BufferedWriter(new FileWriter(luInstall + "/"
					+ LU_SETTINGS_HOSTS_FILE));

			writeAllHosts(servers, bw);
		} finally {
			
			// Closing in finally flushes the buffered entries and releases the file even when
			// writing fails.
			IOUtilities.closeWriter(bw);
		}
		
		return true;
	}

	/**
	 * Chooses between the internal and the fixed host list and writes it to the given writer; the
	 * caller owns the writer and must close it.
	 */
	protected static void writeAllHosts(LuContentSourceInfo servers,
			BufferedWriter bw) throws IOException {
			// Same fallback as in getCurrentLUServers: the optional type first, the default when
			// it is unset.
			Integer serverType = servers.getOptLiveUpdateServerType();
				if(serverType == null) 
					{
					serverType = servers.getDefLiveUpdateServerType();
					}
				
				boolean useInternalLiveUpdateServer = serverType.equals(LuContentSourceInfo.INTERNAL);
			  ServerLogger.debugThreadSevere("Using " 
					  + (useInternalLiveUpdateServer?"'Internal'":"'Symantec'")
					  + " live update server settings. Current 'Symantec' live update server is pointing to "
					  + CURRENT_DEFAULT_LU_SERVER
					  + " [host0-lu-url : "
					  + CURRENT_DEFAULT_LU_SERVER.getHost0URL()
					  + "], [host1-lu-url : "
					  + CURRENT_DEFAULT_LU_SERVER.getHost1URL()
					  + "], [host2-lu-url : "
					  + CURRENT_DEFAULT_LU_SERVER.getHost2URL() + "]");

			// Any type other than INTERNAL selects the fixed three-host list from
			// CURRENT_DEFAULT_LU_SERVER.
			if(useInternalLiveUpdateServer) {
				  writeInternalServers(bw,servers);
				}
			else {
					writeSymantecServers(bw, CURRENT_DEFAULT_LU_SERVER);
				 }
	}

	/**
	 * Writes out the Proxy settings
	 * @param httpProxyConfig
	 * @param ftpProxyConfig
	 * @throws IOException
	 */
	private static boolean writeMergeFile(ProxyServerConfig httpProxyConfig,
			FtpProxyServerConfig ftpProxyConfig) throws IOException {
		// Returns false only when the LU client path is unknown; once the merge file is written
		// the result is true.
		String luInstall = ScmProperties.getLUClientPath();
		if (luInstall == null)
			return false;
		boolean needToWritePassword = false;
	
		// True only when a custom HTTP proxy with basic authentication has both a user name and a
		// password. That also means httpProxyConfig is not null at the password step below.
		needToWritePassword = writeProxy(luInstall, httpProxyConfig, ftpProxyConfig);
		
		// Flag file in the server home; only whether it exists is checked.
		File tempLUFileFlag = new File(ScmProperties.getServerHome()
				+ File.separator
				+ ConstantValue.LU_DURING_FRESH_INSTALL_UPGRADE);
		
		// Must run after writeProxy, because writeProxy reopens the merge file without append and
		// would discard these entries.
		if(tempLUFileFlag.exists()) {
			ServerLogger.debugThreadWarning("LUClientConfigWriter >> " +
					"writing auto start and auto exit settings");
			writeAutoStartAndExitSettings(luInstall);
		}
		
		// The password never goes into the merge file; writeProxyPassword passes it to a launched
		// tool instead.
		if(needToWritePassword)
		    writeProxyPassword(httpProxyConfig.getOptProxyPassword());
		return true;
	}

	/**
	 * It writes the below mentioned settings <br>
	 * PREFERENCES\EXPRESS_MODE\AUTO_EXIT=YES <br>
	 * PREFERENCES\EXPRESS_MODE\AUTO_START=YES <br>
	 * 
	 * @param luInstall
	 * @throws IOException
	 */
	private static void writeAutoStartAndExitSettings(String luInstall) throws IOException {
		BufferedWriter bw = null;
		try {
			// Opened in append mode so the proxy entries written just before are kept.
			bw = new BufferedWriter(new FileWriter(luInstall + "/"
					+ LU_SETTINGS_MERGE_FILE, true));	
			// The buffer starts with a line separator so the first entry begins on a new line even
			// if the file did not end with one.
			StringBuffer preferences = new StringBuffer(LINE_SEP);
			preferences.append("PREFERENCES\\EXPRESS_MODE\\AUTO_EXIT=YES"+LINE_SEP);
			preferences.append("PREFERENCES\\EXPRESS_MODE\\AUTO_START=YES"+LINE_SEP);
			bw.write(preferences.toString());
		} finally {
		
			IOUtilities.closeWriter(bw);
		}
	}

	/**
	 * Makes sure that we have a protocol value
	 */
	private static String parseProtocolValue(CentralLuServer server) {
		String url = server.getURL().toLowerCase();

		if (url.startsWith("https")) {
			return "HTTPS";
		} else if (url.startsWith("ftp")) {
			return "FTP";
		} else if (url.startsWith("\\\\")) {
			return "LAN";
		}

		return "HTTP";
	}

	/**
	 * Gets the raw hostname, i.e. the URL without its "protocol://" prefix
	 */
	private static String getRawHostName(CentralLuServer server) {
		final String marker = "://";
		String url = server.getURL();
		int i = url.indexOf(marker);
		if (i == -1) {
			return url;
		}
		// else
		return url.substring(i + marker.length());
	}

	/**
	 * Writes out "all" servers
	 * @param servers
	 * @throws IOException
	 */
	private static void writeInternalServers(BufferedWriter bw, LuContentSourceInfo servers) throws IOException {

		// Each server's entries use its list index as the host slot, so slots run from 0 to count
		// minus one with no gaps. With no servers, only NUM_HOSTS=0 is written.
		for (int i = 0; i < servers.getCentralLuServerCount(); i++) {
			CentralLuServer cls = servers.getCentralLuServer(i);

			// ACCESS=<URL without protocol>
			bw.write(HOSTS + i + "\\ACCESS=" + getRawHostName(cls) + LINE_SEP);

			// ACCESS2=<full URL>
			bw.write(HOSTS + i + "\\ACCESS2=" + cls.getURL() + LINE_SEP);

			// IS_SYMANTEC=NO
			bw.write(HOSTS + i + "\\IS_SYMANTEC=NO" + LINE_SEP);
			
			// LOGIN
			if (cls.getOptUserName() != null
					&& cls.getOptUserName().trim().length() > 0) {
				// Reached only for a user name that is not blank after trimming, and the name
				// itself is written untrimmed. A blank or missing name gets the LOGIN:ENC:RMV key
				// instead.
				bw.write(HOSTS + i + "\\LOGIN=" + cls.getOptUserName()
						+ LINE_SEP);
			} else {
				bw.write(HOSTS + i + "\\LOGIN:ENC:RMV"
						+ LINE_SEP);
			}

			// NAME=Live Update
			bw.write(HOSTS + i + "\\NAME=" + cls.getName() + LINE_SEP);

			// PASSWORD=password
			if (cls.getOptPassword() != null
					&& cls.getOptPassword().trim().length() > 0) {
				// Same rule as for the login: a blank or missing password yields the
				// PASSWORD:ENC:RMV key instead of a value.
				bw.write(HOSTS + i + "\\PASSWORD=" + cls.getOptPassword()
						+ LINE_SEP);
			} else {
				bw.write(HOSTS + i + "\\PASSWORD:ENC:RMV"
						+ LINE_SEP);
			}

			// SUBNET=0.0.0.0
			bw.write(HOSTS + i + "\\SUBNET=0.0.0.0" + LINE_SEP);

			// SUBNETMASK=0.0.0.0
			bw.write(HOSTS + i + "\\SUBNETMASK=0.0.0.0" + LINE_SEP);

			// TYPE=HTTP
			bw.write(HOSTS + i + "\\TYPE=" + parseProtocolValue(cls) + LINE_SEP);

		}
		// NUM_HOSTS=1
		bw.write(HOSTS + "NUM_HOSTS=" + servers.getCentralLuServerCount()
				+ LINE_SEP);
	
	}

	/**
	 * 3 LU servers(HOST 0-2) <br>
	 * @param bufferedWriter
	 * @param luServer
	 * @throws IOException
	 */
	private static void writeSymantecServers(BufferedWriter bufferedWriter, LU_SERVER luServer) throws IOException {
			
		// Host strings carry no scheme; ACCESS gets them bare and ACCESS2 gets them with a scheme
		// added.
		String host0URL = luServer.getHost0URL();
		String host1URL = luServer.getHost1URL();
		String host2URL = luServer.getHost2URL();
		
		// Only these three flags change the output; PRODUCTION takes every else branch.
		boolean testLUServer = luServer.equals(LU_SERVER.TEST);
		boolean beta1211LUServer = luServer.equals(LU_SERVER.BETA_1211X);
		boolean beta1212LUServer = luServer.equals(LU_SERVER.BETA_1212X);
		
		bufferedWriter.write(HOSTS0 + "ACCESS=" + host0URL + LINE_SEP);
		bufferedWriter.write(HOSTS0 + "ACCESS2=" + "http://"+host0URL	+ LINE_SEP);
		
			// Hosts 0 and 1 get one of three IS_SYMANTEC entries: a plain NO for TEST, one encoded
			// value for both beta constants, and another for the rest.
			if (testLUServer) 
			  bufferedWriter.write(HOSTS0 + "IS_SYMANTEC=NO" + LINE_SEP);
			else if (beta1211LUServer || beta1212LUServer)
			bufferedWriter.write(HOSTS0 + "IS_SYMANTEC:ENC=#WVL`UF7L_E" + LINE_SEP);
			else
			bufferedWriter.write(HOSTS0+ "IS_SYMANTEC:ENC=N%9-U,&[>@M"+ LINE_SEP);

			// TEST clears the login and password of hosts 0 and 1 with :ENC:RMV keys; every other
			// constant writes the same encoded login and password.
			if(testLUServer) {
				bufferedWriter.write(HOSTS0 + "LOGIN:ENC:RMV" + LINE_SEP);
			}
		 else {
				bufferedWriter.write(HOSTS0 + "LOGIN:ENC=YBR#A%5\\(CI"
						+ LINE_SEP);
			}
		// Beta constants get fixed display names; the others use the host string itself as the
		// name.
		if (beta1211LUServer || beta1212LUServer)
			bufferedWriter.write(HOSTS0 + "NAME=External Test Host 0"
					+ LINE_SEP);
		else
			bufferedWriter.write(HOSTS0 + "NAME=" + host0URL + LINE_SEP);
		if(testLUServer) {
			bufferedWriter.write(HOSTS0 + "PASSWORD:ENC:RMV"+ LINE_SEP);
		}else {
			bufferedWriter.write(HOSTS0 + "PASSWORD:ENC=YBR#A%5\\(CI"+ LINE_SEP);
		 }
		bufferedWriter.write(HOSTS0 + "SUBNET=0.0.0.0" + LINE_SEP);
		bufferedWriter.write(HOSTS0 + "SUBNETMASK=0.0.0.0" + LINE_SEP);
		bufferedWriter.write(HOSTS0 + "TYPE=HTTP" + LINE_SEP);

		// Host 1
		bufferedWriter.write(HOSTS1 + "ACCESS=" + host1URL + LINE_SEP);
		bufferedWriter.write(HOSTS1 + "ACCESS2=" + "http://"+host1URL + LINE_SEP);
		if (testLUServer)
			bufferedWriter.write(HOSTS1 + "IS_SYMANTEC=NO" + LINE_SEP);
		else if (beta1211LUServer || beta1212LUServer)
			bufferedWriter.write(HOSTS1 + "IS_SYMANTEC:ENC=#WVL`UF7L_E"+ LINE_SEP);
		else
		bufferedWriter.write(HOSTS1 + "IS_SYMANTEC:ENC=N%9-U,&[>@M" + LINE_SEP);
		if(testLUServer) {
			bufferedWriter.write(HOSTS1 + "LOGIN:ENC:RMV" + LINE_SEP);
		}else{
			bufferedWriter.write(HOSTS1 + "LOGIN:ENC=YBR#A%5\\(CI" + LINE_SEP);
		}
		if(beta1211LUServer || beta1212LUServer)
			bufferedWriter.write(HOSTS1 + "NAME=External Test Host 1"+ LINE_SEP);
		else
		bufferedWriter.write(HOSTS1 + "NAME=" + host1URL + LINE_SEP);
		if(testLUServer) {
			bufferedWriter.write(HOSTS1 + "PASSWORD:ENC:RMV" + LINE_SEP);
		}else {
			bufferedWriter.write(HOSTS1 + "PASSWORD:ENC=YBR#A%5\\(CI"+ LINE_SEP);
		}
             bufferedWriter.write(HOSTS1 + "SUBNET=0.0.0.0" + LINE_SEP);
		bufferedWriter.write(HOSTS1 + "SUBNETMASK=0.0.0.0" + LINE_SEP);
		bufferedWriter.write(HOSTS1 + "TYPE=HTTP" + LINE_SEP);

		// Host 2
				bufferedWriter.write(HOSTS2 + "ACCESS=" + host2URL	+ LINE_SEP);
				bufferedWriter.write(HOSTS2 + "ACCESS2=" + "ftp://" +	host2URL + LINE_SEP);
				// Host 2 has no TEST branch, so TEST falls into the else branch here just as
				// PRODUCTION does.
				if(beta1211LUServer	|| beta1212LUServer)
					bufferedWriter.write(HOSTS2 + "IS_SYMANTEC:ENC=#WVL`UF7L_E" + LINE_SEP);	
				else
					bufferedWriter.write(HOSTS2 + "IS_SYMANTEC:ENC=N%9-U,&[>@M" + LINE_SEP);
				
		// Host 2 always gets encoded login and password entries, TEST included.
		bufferedWriter.write(HOSTS2 + "LOGIN:ENC=V!0QDU7.\"^$C(%+!24M?+A" + LINE_SEP);
				// Outside the beta constants the name is a fixed string, not host2URL.
				if(beta1211LUServer	|| beta1212LUServer)
					bufferedWriter.write(HOSTS2 + "NAME=External Test Host 2" + LINE_SEP);
				else
					bufferedWriter.write(HOSTS2 + "NAME=update.lanretro.com" + LINE_SEP);
		bufferedWriter.write(HOSTS2 + "PASSWORD:ENC=L\"`\';1^I=[DC(%+!24M?+A" + LINE_SEP);
		bufferedWriter.write(HOSTS2 + "SUBNET=0.0.0.0" + LINE_SEP);
		bufferedWriter.write(HOSTS2 + "SUBNETMASK=0.0.0.0" + LINE_SEP);
		bufferedWriter.write(HOSTS2 + "TYPE=FTP" + LINE_SEP);

		// Written last and fixed at 3, matching the three slots above.
		bufferedWriter.write("HOSTS\\NUM_HOSTS=3" + LINE_SEP);
		
	}

	/**
	 * @param luInstall
	 * @param httpProxyConfig
	 * @param ftpProxyConfig
	 * @return
	 * @throws IOException
	 */
	private static boolean writeProxy(String luInstall,
			ProxyServerConfig httpProxyConfig,
			FtpProxyServerConfig ftpProxyConfig) throws IOException {

		// Becomes true only on the path that writes a basic-auth user name.
		boolean retValue = false;
		BufferedWriter bw = null;
		try {
			// Opened without append, so the merge file is rewritten from scratch; with both
			// configs null it ends up empty.
			bw = new BufferedWriter(new FileWriter(luInstall + "/"
					+ LU_SETTINGS_MERGE_FILE));

			if (httpProxyConfig != null) {
				//According new scheme of writing, proxy is writtern according to set value of usage
				// else if usage not set, writing is done according to enable value
				Integer httpProxyUsage = ProxyServerConfig.USE_IE_SETTINGS;
				// A non-null enable flag overrides the usage value: true selects USE_CUSTOM and
				// false keeps USE_IE_SETTINGS. Only when enable is null is the optional usage
				// read, falling back to its default. For example, enable=false with usage set to
				// NOT_USED still yields USE_IE_SETTINGS.
				if (httpProxyConfig.getOptEnable() != null) {
					if (httpProxyConfig.getOptEnable()) {
						httpProxyUsage = ProxyServerConfig.USE_CUSTOM;
					}
				} else {
					httpProxyUsage = httpProxyConfig.getOptUsage();
					if (httpProxyUsage == null) {
						httpProxyUsage = httpProxyConfig.getDefUsage();
					}
				}
		
				// Custom usage writes the server, port and mode. NOT_USED and any other value
				// write their mode with a blank port and server, so earlier custom values are
				// cleared.
				if (ProxyServerConfig.USE_CUSTOM.equals(httpProxyUsage)) {
					// set http proxy
					String proxyIp = httpProxyConfig.getProxyServerAddress();
					Integer port = httpProxyConfig.getProxyServerPort();
					// set proxy port, ip
					bw.write("PREFERENCES\\PROXY\\HTTPPORT="
							+ port.toString() + LINE_SEP);
					bw.write("PREFERENCES\\PROXY\\HTTPSERVER=" + proxyIp + LINE_SEP);
					bw.write("PREFERENCES\\PROXY\\HTTP_PROXY=USE_CUSTOM" + LINE_SEP);

					// Basic authentication need to be specified only when
					// we are using HTTP proxy with authentication and type is basic 
					Boolean needBasicAuthentication = httpProxyConfig.getOptNeedAuthentication();
					
					// The optional flag is used first, the schema default only when it is unset.
					if(needBasicAuthentication == null) 
					{
						needBasicAuthentication = httpProxyConfig.getDefNeedAuthentication();
					}
 
					if(needBasicAuthentication)
					{
						Integer authType = httpProxyConfig.getOptProxyAuthenticationType();
						if(authType == null)                             
						{
							authType = httpProxyConfig.getDefProxyAuthenticationType();
						}
						 
						// Authentication of a non-BASIC type is treated as no basic
						// authentication, so no user name is written and no password is handed on.
						if(!ProxyServerConfig.BASIC.equals(authType))
						{
							needBasicAuthentication = false;    
						}
					}
					
					// Both credential entries are always cleared first; on the basic-auth path the
					// user name entry follows later in the file.
					bw.write("PREFERENCES\\AUTHENTICATION\\BASIC\\HTTP_USERNAME:ENC:RMV"+ LINE_SEP);
					bw.write("PREFERENCES\\AUTHENTICATION\\BASIC\\HTTP_PASSWORD:ENC:RMV"+ LINE_SEP);
				
					// set http userName if exists
					if (needBasicAuthentication
							&& httpProxyConfig.getOptProxyPassword() != null
							&& httpProxyConfig.getOptProxyUserName() != null) {
						// The user name is written only when the password is also present; the
						// password itself is passed on later through writeProxyPassword.
						bw.write("PREFERENCES\\AUTHENTICATION\\BASIC\\HTTP_USERNAME="+ httpProxyConfig.getOptProxyUserName() + LINE_SEP);
						retValue = true;
					}
				} else if (ProxyServerConfig.NOT_USED.equals(httpProxyUsage)) {
					bw.write("PREFERENCES\\PROXY\\HTTP_PROXY=NOT_USED"+ LINE_SEP);
					//Write blanks if no proxy to be always used even if there was some previous proxy setting written
					bw.write("PREFERENCES\\PROXY\\HTTPPORT="+ LINE_SEP);
					bw.write("PREFERENCES\\PROXY\\HTTPSERVER="+ LINE_SEP);
					bw.write("PREFERENCES\\AUTHENTICATION\\BASIC\\HTTP_USERNAME:ENC:RMV"+ LINE_SEP);
					bw.write("PREFERENCES\\AUTHENTICATION\\BASIC\\HTTP_PASSWORD:ENC:RMV"+ LINE_SEP);
				
				} else {
					bw.write("PREFERENCES\\PROXY\\HTTP_PROXY=USE_IE_SETTINGS"+ LINE_SEP);
					//Write blanks if customer changes the proxy setting from custom to IE settings later on. 
					bw.write("PREFERENCES\\PROXY\\HTTPPORT="+ LINE_SEP);
					bw.write("PREFERENCES\\PROXY\\HTTPSERVER="+ LINE_SEP);
					bw.write("PREFERENCES\\AUTHENTICATION\\BASIC\\HTTP_USERNAME:ENC:RMV"+ LINE_SEP);
					bw.write("PREFERENCES\\AUTHENTICATION\\BASIC\\HTTP_PASSWORD:ENC:RMV"+ LINE_SEP);
								}
		
							}
			
			if (ftpProxyConfig != null) {

				// The FTP proxy has no enable flag; only the optional usage, or its default,
				// decides.
				Integer usage = ftpProxyConfig.getOptUsage();
				if (usage == null) {
					usage = ftpProxyConfig.getDefUsage();
				}

				// Custom FTP mode writes the PORT and SERVER keys, which are separate from the
				// HTTPPORT and HTTPSERVER keys of the HTTP proxy.
				if (FtpProxyServerConfig.USE_CUSTOM.equals(usage)) {
					// set ftp proxy
					String proxyIp = ftpProxyConfig.getProxyServerAddress();
					Integer port = ftpProxyConfig.getProxyServerPort();

					// FTP_PROXY=USE_CUSTOM
					bw.write("PREFERENCES\\PROXY\\FTP_PROXY=USE_CUSTOM"	+ LINE_SEP);
					// PORT=3128
					bw.write("PREFERENCES\\PROXY\\PORT="+ port.toString() + LINE_SEP);
					// SERVER=<proxy address>
					bw.write("PREFERENCES\\PROXY\\SERVER=" + proxyIp + LINE_SEP);
				} else if (FtpProxyServerConfig.NOT_USED.equals(usage)) {
					// set ftp proxy
					bw.write("PREFERENCES\\PROXY\\FTP_PROXY=NOT_USED"+ LINE_SEP);
					// write empty port and server to avoid stepping on previous values
					bw.write("PREFERENCES\\PROXY\\PORT="+ LINE_SEP);
					bw.write("PREFERENCES\\PROXY\\SERVER="+ LINE_SEP);
				} else {
					// Any usage value other than USE_CUSTOM and NOT_USED, including an unknown
					// one, is treated as USE_IE_SETTINGS.
					bw.write("PREFERENCES\\PROXY\\FTP_PROXY=USE_IE_SETTINGS"+ LINE_SEP);
					// write empty port and server to avoid stepping on previous values
					bw.write("PREFERENCES\\PROXY\\PORT="+ LINE_SEP);
					bw.write("PREFERENCES\\PROXY\\SERVER="+ LINE_SEP);
					   }
				}
				} finally {
				
					// Closing flushes the entries; writeMergeFile then appends to the same file,
					// so it must be closed first.
					IOUtilities.closeWriter(bw);
					}
	return retValue;
	}
	
	 /**
     * It writes the proxy password using the LuHttpPassword launch service
     * @param proxyPassword
     * @return int
     */
    private static int writeProxyPassword(String proxyPassword)
    {
        // if password passed is null then no writting is needed
        if(proxyPassword == null)
        {
            // A null password launches nothing and reports 0, the same code as a successful run.
            return 0;
        }
        int ret = 0;
        try{
            // The arguments are the option flag followed by the clear-text password, passed to the
            // launch service under the name LuHttpPassword.
            List<String> args = new ArrayList<String>();       
            args.add("-luhttppassword2");
            args.add(proxyPassword);
            ret = SemLaunchService.getInstance().execute("LuHttpPassword", args);
    
            // A non-zero exit code is only logged as severe; no exception reaches the caller.
            if(ret != 0) {
                ServerLogger.log(Level.SEVERE,"Writing Proxy Password: Error >> return code = [" +  ret +  "] There is error and please check SesmLu.log file for details.");
                
            }
            else
            {
                ServerLogger.log(Level.INFO,"Writing Proxy Password: Info >> return code = [" +  ret +  "]\r\n Rapid response content get installed successfully.");
            }
        }catch (Throwable t)
        {
            // If the launch throws, the failure is logged and ret keeps 0 because execute never
            // returned.
            ServerLogger.log(t);
        }
       // writeMergeFile does not inspect this code.
       return ret;
    }
}
