package com.ralrora.scm.util;

import com.ralrora.scm.common.i18n.MessageResourcesFile;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class URLUtility {

    /**
     * Result codes of browseURI; OK means the desktop browse call returned without error.
     */
    public static final int OK = 0;
    public static final int ILLEGAL_ARGUMENT = 1;
    public static final int UNSUPPORTED_OPERATION = 2;
    public static final int LAUNCH_BROWSER_ERROR = 3;
    private static final String SMB_PREFIX = "smb://";

    private static final String PROTOCOL_STR_HTTP = "http";
    private static final String PROTOCOL_STR_HTTPS = "https";
    private static final String PROTOCOL_STR_FTP = "ftp";

    public enum URL_PROTOCOL {
        HTTP, HTTPS, FTP, // Internet protocols
        UNC, // those used on Windows
        SMB // those used on Mac OS
    }

    /**
     * On any non-OK code from browseURI, launches the URL through a command instead; an
     * IOException from that launch is only printed.
     */
    public static void showURL(String url) {
        try {
            // call browseURI, if it fails fall back to the platform's own launcher
            int urlRet = browseURI(url);
            switch (urlRet) {
                case ILLEGAL_ARGUMENT:
                case UNSUPPORTED_OPERATION:
                case LAUNCH_BROWSER_ERROR:
                    // indexOf == 0 means the os.name property begins with "Window".
                    if (System.getProperty("os.name").indexOf("Window") == 0) {
                        String[] cmd = new String[3];
                        cmd[0] = "rundll32";
                        cmd[1] = "url.dll,FileProtocolHandler";
                        cmd[2] = url.trim();
                        Runtime.getRuntime().exec(cmd);
                    } else {
                        Runtime.getRuntime().exec(new String[] { "netscape", url });
                    }
                default:
                    break;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Checks whether a URL is valid on Windows. This includes checks on the http, https, ftp and UNC schemes only.
     * 
     * @param urlStr
     * @return
     */
    public static boolean isValidURLForWindows(String urlStr) {
        return isValidURLForWindows(urlStr, Boolean.TRUE);
    }

    /**
     * With isValidationRequired false, an http, https or ftp URL needs only a known scheme
     * followed by "//" and at least one more character, and the host pattern is skipped.
     */
    public static boolean isValidURLForWindows(String urlStr, Boolean isValidationRequired) {
        URL_PROTOCOL protocol = validateURL(urlStr, isValidationRequired);

        // SMB paths count as valid only in the Mac check, so they are excluded here.
        return ((protocol != null) && (protocol != URL_PROTOCOL.SMB));
    }

    /**
     * Checks whether a URL is valid for Mac OS X systems. This includes all the schemes that are valid for Windows schemes, and also the SMB schemes.
     * 
     * @param urlStr
     * @return
     */
    public static boolean isValidURLForMac(String urlStr) {
        URL_PROTOCOL protocol = validateURL(urlStr);

        return (protocol != null);
    }

    public static URL_PROTOCOL validateURL(String urlStr) {
        return validateURL(urlStr, Boolean.TRUE);
    }

    public static URL_PROTOCOL validateURL(String urlStr, Boolean isValidationRequired) {
        if (isValidUNCURL(urlStr)) {
            return URL_PROTOCOL.UNC;
        } else if (isValidSMBURL(urlStr)) {
            return URL_PROTOCOL.SMB;
        }

        // url.getProtocol() can help us here
        String strProtocol = getProtocolFromNormalURL(urlStr, isValidationRequired);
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

    public static URL getComposedURL(String baseURL, String queryItems) throws MalformedURLException {
        URL retURL = null;
        if (StringUtilities.isEmpty(baseURL)) {
            return retURL;
        }

        retURL = new URL(baseURL);
        if (!StringUtilities.isEmpty(queryItems)) {
            String query = retURL.getQuery();
            String file = retURL.getFile();

            // Add the query param separator only if there isn't one already
            file += (query == null) ? "?" : "&";
            // Append the query string
            file += queryItems;

            // Now create the URL with the new value for "file"
            retURL = new URL(retURL, file);
        }

        return retURL;
    }

    // we operate on the assumption here that if the UNC is in the correct format, that it will be standard
    private static boolean isValidUNCURL(String urlStr) {

        // For "\\srv\share" the first backslash is at 0, so second_pos is 1 and third_pos is 5,
        // giving a host segment of "srv".
        int second_pos = urlStr.indexOf("\\", urlStr.indexOf("\\") + 1);
        int third_pos = urlStr.indexOf("\\", second_pos + 1);

        if ((second_pos != -1) && (third_pos != -1)) {
            if (urlStr.startsWith("\\\\")) {
                String fqdn = urlStr.substring(second_pos + 1, third_pos);
                if (fqdn.length() > 254 && fqdn.indexOf(".") != -1) {
                    return false;
                }
            }

        }   
        // The host is either a dotted DNS name (labels of 1-63 characters, not starting with a
        // digit or hyphen, not ending with a hyphen, with an alphabetic last part of two or more
        // letters), a single word-and-hyphen name, or a dotted IPv4 address with each part 0-255.
        // At least one backslash-separated segment free of the listed reserved characters must
        // follow, so "\\srv" alone fails.
        String pattern ="^(((^\\\\{2}(?:(?!\\d|-)[a-zA-Z0-9\\-]{1,63}(?<!-)\\.?)+(?:[a-zA-Z]{2,})))|(^\\\\{2}[-\\w]+)|(^\\\\{2}((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)))(\\\\([^\\\"\\*/:\\?\\|\\<\\>,;\\[\\]\\+=\\\\]+\\\\?)*([^\\\"\\*/:\\?\\|\\<\\>,;\\[\\]\\+=\\\\])+$)";  
        if(Pattern.matches(pattern, urlStr)){
            File file = new File(urlStr);
            String fileName = file.getName();
            // Limits the last path element, as java.io.File sees it, to 255 characters.
            if (fileName.length()> 255){
                return false;
            }
           return true;
        }
        return false;  
    }

    private static String getProtocolFromNormalURL(String urlStr, Boolean isValidationRequired) {
        try {
            // A string with a scheme that java.net.URL does not know throws here and yields null.
            URL url = new URL(urlStr);
            String protocol = url.getProtocol();

            if (urlStr.length() <= protocol.length() + 3) {
                return null;
            }            
            String possibleDblSlash = urlStr.substring(protocol.length() + 1, protocol.length() + 3);            
            // Rejects forms such as "http:foo" that URL accepts but that lack "//" after the
            // colon.
            if (!possibleDblSlash.equalsIgnoreCase("//")) {
                return null;
            }
            if (!isValidationRequired) {
                return protocol;

            }
            String urlWithNoProtocol = urlStr.substring(protocol.length() + 3, urlStr.length());
            // optional login/password, domain name, optional port and path
            if (Pattern.matches("([\\w-]+(:.*)?@)?([\\w-]+\\.)*[\\w-]+(:[0-9]+)?(/.*)?", urlWithNoProtocol)) {
                return protocol;
            }

            // optional login/password, bracketed IPv6 address, optional port and path
            if (Pattern.matches("([\\w-]+(:.*)?@)?\\[(.*)?\\](:[0-9]+)?(/.*)?", urlWithNoProtocol)) {
                // The text between the brackets is handed to Utility.isValidIpv6Address, and the
                // scheme is returned only if that check passes.
                String ipv6Address = urlWithNoProtocol.substring(urlWithNoProtocol.indexOf("[") + 1, urlWithNoProtocol.indexOf("]"));
                if (Utility.isValidIpv6Address(ipv6Address)) {
                    return protocol;
                }
            }
        } catch (MalformedURLException ex) {
            return null;
        }
        return null;
    }

    private static boolean isValidSMBURL(String urlStr) {
        if (!StringUtilities.isEmpty(urlStr)) {
            return (urlStr.toLowerCase().startsWith(SMB_PREFIX) && (urlStr.length() > SMB_PREFIX.length()));
        }
        return false;
    }

    /**
     * An empty string or a string that java.net.URI cannot parse maps to ILLEGAL_ARGUMENT without
     * touching the desktop.
     */
    public static int browseURI(String uriStr) {
        if (StringUtilities.isEmpty(uriStr))
            return ILLEGAL_ARGUMENT;
        try {
            return browseURI(new URI(uriStr));
        } catch (URISyntaxException ex) {
            return ILLEGAL_ARGUMENT;
        }
    }

    private static int browseURI(URI uri) {
        if (uri == null)
            return ILLEGAL_ARGUMENT;
        try {
            // UNSUPPORTED_OPERATION covers both a headless or unsupported desktop and a desktop
            // without the BROWSE action.
            if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                return UNSUPPORTED_OPERATION;
            } else {
                Desktop.getDesktop().browse(uri);
                return OK;
            }
        }        
        catch (IOException ex) {            
            return LAUNCH_BROWSER_ERROR;
        }
        catch(RuntimeException ex) {            
            // Runtime failures from the desktop call are reported as ILLEGAL_ARGUMENT rather than
            // propagated.
            return ILLEGAL_ARGUMENT;
        }
    }

    public static void browseFileWithIE(String urlStr) {
        try {
            if (System.getProperty("os.name").indexOf("Window") == 0) {
                String urlName = "file://" + urlStr.trim();
                String browser = System.getenv("PROGRAMFILES") + "\\Internet Explorer\\iexplore.exe";
                String[] cmd = new String[2];
                cmd[0] = browser;
                cmd[1] = urlName;
                RunCommandHandler.getInstance().getProcess(cmd);
            } else {
                Runtime.getRuntime().exec(new String[] { "netscape", urlStr });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * add http:// prefix to website url if valid protocol is not present
     **/
    public static String validateWebsiteUrl(String websiteUrl) {
        if ((websiteUrl != null) && (websiteUrl.trim().length() > 0)) {
            URL_PROTOCOL protocol = validateURL(websiteUrl);
            if (protocol == null) {
                websiteUrl = "http://" + websiteUrl;
                protocol = validateURL(websiteUrl);
            }

            if ((protocol != null) && ((protocol == URL_PROTOCOL.HTTP) || (protocol == URL_PROTOCOL.HTTPS))) {
                return websiteUrl;
            } else {
                return null;
            }
        } else {
            return websiteUrl;
        }
    }

    public static String getVersionLanguageErrorUpdatedUrl(String messageResourcesFileName, String urlResKey, String errorCode) {
        // Arguments are {0} the current version and {1} the language, plus {2} the error code only
        // when it is non-empty. They fill the pattern found under urlResKey in the named resource
        // file.
        ArrayList<String> replaceStringArray = new ArrayList<String>();

        replaceStringArray.add(ServerVersion.CURRENT_CED_VERSION);
        String language = Utility.getLanguage();
        replaceStringArray.add(language);
        if (!StringUtilities.isEmpty(errorCode)) {
            replaceStringArray.add(errorCode);
        }

        MessageResourcesFile messageResourcesFile = new MessageResourcesFile(messageResourcesFileName);
        String url = MessageFormat.format(messageResourcesFile.getString(urlResKey), replaceStringArray.toArray());

        return url;
    }
}
