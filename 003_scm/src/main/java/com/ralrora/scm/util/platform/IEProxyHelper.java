package com.ralrora.scm.util.platform;

import com.ralrora.scm.common.valueobject.ProxySettingsVO;
import com.ralrora.scm.util.StringUtilities;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * this class is used to operate on Windows Registry to read proxy
 * settings for IE
 * 
 */
public class IEProxyHelper {
	private static final String IE_SETTINGS_KEY = "HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Internet Settings";
	private final static String PROXY_SERVER = "ProxyServer";
	private final static String PROXY_ENABLE = "ProxyEnable";
	private static final Logger logger = Logger.getLogger(IEProxyHelper.class
			.getName());

	private IEProxyHelper() {
		// prevent instance creation
	}

	/**
	 * Only the value 1 counts as enabled; any other DWORD value means disabled.
	 */
	private static boolean checkEnabled(int enableNumber) {
		return enableNumber == 1;
	}

	public static ProxySettingsVO read() {
		ProxySettingsVO setting = new ProxySettingsVO();
		int enabled = 0;
		try {
			enabled = WindowsRegistry.getInstance().getContentForDWORD(
					IE_SETTINGS_KEY, PROXY_ENABLE);
			setting.setEnabled(checkEnabled(enabled));
			String proxy = WindowsRegistry.getInstance().getContentForSZ(
					IE_SETTINGS_KEY, PROXY_SERVER);
			// This string contains multiple parts separated with semicolons
			// (<protocol>=<scheme>:<server>. )
			// If the proxy server is to be used only for a specified protocol,
			// the protocol is followed by an equal sign (=) and then the proxy
			// scheme,colon, and address and port information. If the proxy
			// server is to be used for multiple protocols, the entries are
			// separated by semicolons. For example, the following proxy server
			// value provides information for an HTTP, an HTTPS proxy and an FTP
			// proxy:http=sampleproxy:80;https=sampleproxy:81;ftp=sampleproxy:82
			String[] proxys = proxy.split(";");

			// only one pair set
			if (proxys.length == 1) {
				// A single entry is read as "host:port", for example "proxy:8080" gives address
				// "proxy" and port 8080. No protocol prefix is stripped here, and a non-numeric
				// port throws, which the catch below handles.
				setting.setHttpsAddress(StringUtilities.substringBefore(proxy,
						":"));
				String port = StringUtilities.substringAfter(proxy, ":");
				setting.setHttpsPort(Integer.parseInt(port));
			} else {
				// multi pairs set
				for (String pair : proxys) {
					// Only the first "https=" entry is used; http, ftp and other entries are
					// ignored.
					if (pair.startsWith("https=")) {
						String value = StringUtilities.substringAfter(pair, "https=");
						setting.setHttpsAddress(StringUtilities.substringBefore(
								value, ":"));
						String port = StringUtilities.substringAfter(value, ":");
						setting.setHttpsPort(Integer.parseInt(port));
						break;
					}
				}
			}
			logger.log(Level.FINE, "The IE proxy settings read from Registry: "
					+ setting);
			return setting;
		} catch (Exception ex) {
			// Any failure, such as a missing value or a bad port, yields an empty settings object
			// instead of a partly filled one.
			logger.log(Level.WARNING, ex.getMessage());
			return new ProxySettingsVO();
		}
	}
}
