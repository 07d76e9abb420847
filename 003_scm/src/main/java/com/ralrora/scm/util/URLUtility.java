/*
 * Classifies URL strings as UNC paths, SMB links or http, https and ftp URLs, and opens them in a
 * viewer. showURL first asks the desktop browser through browseURI; if browseURI returns any error
 * code, it starts an external command instead. validateURL tests UNC, then SMB, then an ordinary
 * URL, and returns the first that fits or null. validateWebsiteUrl and the two platform checks
 * decide what to accept from that result.
 */
package com.ralrora.scm.util;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.regex.Pattern;

public class URLUtility {

    /**
     * Result codes of browseURI; showURL treats all three non-OK codes the same way.
     */
    public static final int OK = 0;
    public static final int ILLEGAL_ARGUMENT = 1;
    public static final int UNSUPPORTED_OPERATION = 2;
    public static final int LAUNCH_BROWSER_ERROR = 3;

    public enum URL_PROTOCOL {
        HTTP,
        HTTPS,
        FTP,
        UNC,
        SMB
    };

    /**
     * Compared against the lowercased input, so any letter case in the prefix is accepted.
     */
    private static final String SMB_PREFIX = "smb://";

    private static final String PROTOCOL_STR_HTTP = "http";
    private static final String PROTOCOL_STR_HTTPS = "https";
    private static final String PROTOCOL_STR_FTP = "ftp";

    /**
     * Show a local or remote resource with an URL in browser/viewer. Falls back
     * to launching an external command if the desktop browser cannot be used.
     */
    public static void showURL(String url) {
        try {
            int urlRet = browseURI(url);
            // Any error code leads to the same fallback; OK and any other value do nothing more.
            switch (urlRet) {
                case ILLEGAL_ARGUMENT:
                case UNSUPPORTED_OPERATION:
                case LAUNCH_BROWSER_ERROR:
                    // Checks only whether os.name begins with "Window"; every other system takes
                    // the else branch.
                    if (System.getProperty("os.name").indexOf("Window") == 0) {
                        String[] cmd = new String[3];
                        cmd[0] = "rundll32";
                        cmd[1] = "url.dll,FileProtocolHandler";
                        cmd[2] = url.trim();

                        // Create runtime process
                        Runtime.getRuntime().exec(cmd);
                    } else {
                        // TODO: The _full_ path is needed here.
                        Runtime.getRuntime().exec("netscape " + url);
                    }
                    break;
                case OK:
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * SMB links are rejected here, so only UNC, HTTP, HTTPS and FTP pass.
     */
    public static boolean isValidURLForWindows(String urlStr) {
        URL_PROTOCOL protocol = validateURL(urlStr);
        return ((protocol != null) && (protocol != URL_PROTOCOL.SMB));
    }

    public static boolean isValidURLForMac(String urlStr) {
        URL_PROTOCOL protocol = validateURL(urlStr);
        return protocol != null;
    }

    /**
     * urlStr must not be null, since isValidUNCURL calls indexOf on it first. The order matters: a
     * string that fits two forms gets the first one tested.
     */
    public static URL_PROTOCOL validateURL(String urlStr) {
        if (isValidUNCURL(urlStr)) {
            return URL_PROTOCOL.UNC;
        }
        if (isValidSMBURL(urlStr)) {
            // not available on Windows
            return URL_PROTOCOL.SMB;
        }
        String strProtocol = getProtocolFromNormalURL(urlStr);
        if (!StringUtilities.isEmpty(strProtocol)) {
            if (PROTOCOL_STR_HTTP.equalsIgnoreCase(strProtocol)) {
                return URL_PROTOCOL.HTTP;
            } else if (PROTOCOL_STR_HTTPS.equalsIgnoreCase(strProtocol)) {
                return URL_PROTOCOL.HTTPS;
            } else if (PROTOCOL_STR_FTP.equalsIgnoreCase(strProtocol)) {
                return URL_PROTOCOL.FTP;
            }
        }
        return null;
    }

    private static boolean isValidUNCURL(String urlStr) {
        // For "\\server\share", the first backslash is at 0, second_pos is 1 and third_pos is 8,
        // so the server part is "server".
        int second_pos = urlStr.indexOf("\\", urlStr.indexOf("\\") + 1);
        int third_pos = urlStr.indexOf("\\", second_pos + 1);
        if ((second_pos != -1) && (third_pos != -1) && urlStr.startsWith("\\\\")) {
            String fqdn = urlStr.substring(second_pos + 1, third_pos);
            // A server part longer than 254 characters is rejected only when it contains a dot.
            if (fqdn.length() > 254 && fqdn.indexOf(".") != -1) {
                return false;
            }
        }
        // The server part supports DNS FQDN name or IP address
        String pattern = "^(((^\\\\{2}(?:(?!\\d|-)[a-zA-Z0-9\\-]{1,63}(?<!-)\\.?)+(?:[a-zA-Z]{2,})))|(^\\\\{2}[-\\w]+)|(^\\\\{2}((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)))(\\\\([^\\\"\\*/:\\?\\|\\<\\>,;\\[\\]\\+=\\\\]+\\\\?)*([^\\\"\\*/:\\?\\|\\<\\>,;\\[\\]\\+=\\\\])+$)";
        // The name after the last separator, as File sees it, must not be longer than 255
        // characters.
        if (Pattern.matches(pattern, urlStr)) {
            File f = new File(urlStr);

            String fileName = f.getName();
            if (fileName.length() > 255) {
                return false;
            }
            return true;
        }
        return false;
    }

    /*
    Generic URI (Uniform Resource Identifier) is defined as
    < scheme>://<user>:<password>@<host>:<port>/<path>;<params>?<query>#<frag>
    Returns the scheme if the remainder loosely matches user, host, port and path.
     */
    private static String getProtocolFromNormalURL(String urlStr) {
        try {
            URL url = new URL(urlStr);
            String m_protocol = url.getProtocol();
            // The string must be longer than the scheme plus "://", and those two characters after
            // the colon must be "//".
            if (urlStr.length() <= (m_protocol.length() + 3)) {
                return null;
            }
            if (!urlStr.substring(m_protocol.length() + 1, m_protocol.length() + 3).equalsIgnoreCase("//")) {
                return null;
            }
            String url_no_ftp = urlStr.substring(m_protocol.length() + 3, urlStr.length() - 1);
            if (Pattern.matches("([\\w-]+(:.*)?@)?([\\w-]+\\.)*[\\w-]+(:[0-9]+)?(/.*)?", url_no_ftp)) {
                //only http/ftp supports user:password@host:port
                return m_protocol;
            } else {
                return null;
            }
        } catch (MalformedURLException e) {
            // Strings without a scheme, such as "example.com", fail in the URL constructor and end
            // here with null.
            return null;
        }
    }

    private static boolean isValidSMBURL(String urlStr) {
        if (!StringUtilities.isEmpty(urlStr)) {
            return urlStr.toLowerCase().startsWith(SMB_PREFIX) && (urlStr.length() > SMB_PREFIX.length());
        } else {
            return false;
        }
    }

    /**
     * An empty string and URI syntax errors both map to ILLEGAL_ARGUMENT, and no browser is
     * started.
     */
    public static int browseURI(String uriStr) {
        if (StringUtilities.isEmpty(uriStr)) {
            return ILLEGAL_ARGUMENT;
        }
        try {
            return browseURI(new URI(uriStr));
        } catch (URISyntaxException e) {
            return ILLEGAL_ARGUMENT;
        }
    }

    private static int browseURI(URI uri) {
        if (uri == null) {
            return ILLEGAL_ARGUMENT;
        } else {
            try {
                // UNSUPPORTED_OPERATION when there is no desktop support or the desktop cannot
                // browse.
                if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                    return UNSUPPORTED_OPERATION;
                } else {
                    Desktop.getDesktop().browse(uri);
                    return OK;
                }
            } catch (IOException e) {
                return LAUNCH_BROWSER_ERROR;
            } catch (RuntimeException ex) {
                return ILLEGAL_ARGUMENT;
            }

        }

    }

    // use the following code if Desktop does not work
    public static void browseFileWithIE(String urlStr) {
        try {
            if (System.getProperty("os.name").indexOf("Window") == 0) {
                String urlName = "file://" + urlStr.trim();
                String browser = System.getenv("PROGRAMFILES") + "\\Internet Explorer\\iexplore.exe";
                String[] cmd = new String[2];
                cmd[0] = browser;
                cmd[1] = urlName;

                // Create runtime process
                RunCommandHandler.getInstance().getProcess(cmd);
            } else {
                Runtime.getRuntime().exec("netscape " + urlStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Null or blank input is returned as it was given.
     */
    public static String validateWebsiteUrl(String websiteUrl) {

        if(websiteUrl != null && websiteUrl.trim().length() > 0) {
        URLUtility.URL_PROTOCOL protocol = URLUtility.validateURL(websiteUrl);
        
        if(protocol == null) {
            websiteUrl = "http://" + websiteUrl;
            protocol = URLUtility.validateURL(websiteUrl);
        }
        if(protocol == null || (protocol != URLUtility.URL_PROTOCOL.HTTP && protocol != URLUtility.URL_PROTOCOL.HTTPS)) {
            websiteUrl = null;
        }
        } 
        return websiteUrl;
    }
}
