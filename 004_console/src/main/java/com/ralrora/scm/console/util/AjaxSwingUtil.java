/*
 * Reads the client's remote host, address and server name from the current servlet request,
 * falling back to Webswing user attributes, and reduces uploaded temp file names to their original
 * names for display. It also stores login data in a LoginInfo cookie. saveAjaxSwingCookie joins
 * user, domain and hash, encrypts the result with Utility.getMachineAndUserSpecificKey and puts
 * the cookie string into the current ClientAgent response parameters. getAjaxSwingCookie reads
 * that cookie back from the request and decrypts it with the same key source. Each request lookup
 * goes through getHttpServletRequest, so outside a request the cookie read gives null and the
 * address getters use the attribute fallback.
 */
package com.ralrora.scm.console.util;

import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.ClientAgent;
import com.ralrora.scm.common.util.AdminUtils;
import com.ralrora.scm.console.ui.util.Utilities;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.util.Date;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * A helper class to determine if the current client is ajax swing, and how do
 * we save their credentials
 * 
 */
public class AjaxSwingUtil
{
    /**
     * Group 1 takes everything after the second underscore, so later underscores stay in the name:
     * "g1_css_my_file.txt" gives "my_file.txt". A name with fewer than two underscores does not
     * match.
     */
    public static final Pattern AJAX_FILENAME_PATTERN =
        Pattern.compile("^[^_]*_[^_]*_(.*)$"); // match something like [upload guid]_[folder(css, node, etc)]_[filename][.ext]

    /**
     * The attribute fallback is used when there is no current request or when getRemoteHost yields
     * null, because Optional.map turns a null result into empty. If both are missing the result is
     * null.
     */
    public static String getRemoteHostIP() {
        String remoteHostIp = null;
            remoteHostIp = getHttpServletRequest().map(ServletRequest::getRemoteHost)
                .or(() -> AjaxSwingCommonUtil.getWebswingUserAttr("remote_host").map(String.class::cast))
                .orElse(null);
        return remoteHostIp;
    }

    /**
     * Empty when the current ClientAgent has no request data; otherwise the request object is
     * cast, so it must be an HttpServletRequest.
     */
    public static Optional<HttpServletRequest> getHttpServletRequest() {
        return ClientAgent.getCurrentInstance().getRequestData().map(d -> (HttpServletRequest) d.getHttpRequest());
    }

    /**
     * Same fallback rule as getRemoteHostIP, using getRemoteAddr and the remote_addr attribute.
     */
    public static String getRemoteHostIPAddr() {
        String ipAddress =  null;
            ipAddress = getHttpServletRequest().map(ServletRequest::getRemoteAddr)
                .or(() -> AjaxSwingCommonUtil.getWebswingUserAttr("remote_addr").map(String.class::cast))
                .orElse(null);
         return ipAddress;
    }

    /**
     * Same fallback rule as getRemoteHostIP, using getServerName and the server_name attribute.
     */
    public static String getServerName() {
        String serverName = null;
            serverName = getHttpServletRequest().map(ServletRequest::getServerName)
                .or(() -> AjaxSwingCommonUtil.getWebswingUserAttr("server_name").map(String.class::cast))
                .orElse(null);
        return serverName;
    }

    /**
     * The pattern is anchored, so find succeeds only when the whole name fits it. Without a match
     * the name is returned unchanged, so ordinary file names pass through.
     */
    public static String getAjaxSwingFileName(File file) {
        String fileName = file.getName();
        return Optional.of(fileName)
            .map(f -> AJAX_FILENAME_PATTERN.matcher(f))
            .filter(Matcher::find)
            .map(mm -> mm.group(1))
            .orElse(fileName);
    }

    /**
     * Only the web client strips the prefix. The desktop client shows the full absolute path, and
     * a null file gives an empty string.
     */
    public static String getDisplayFileName(File file) {
        if (file == null) {
            return "";
        } else if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
            //note: for the web client the file to be displayed is the uploaded temp file,
            //so strip its prefix
            return getAjaxSwingFileName(file);
        } else {
            return file.getAbsolutePath();
        }
    }

    /**
     * Unlike the File overload, this always strips the prefix, whichever client is running. Going
     * through File.getName also drops any leading directory path: "dir/g1_css_a.txt" gives
     * "a.txt".
     */
    public static String getDisplayFileName(String fileName) {
        if (fileName == null) {
            return "";
        }
        return getAjaxSwingFileName(new File(fileName));
    }

    public static String getAjaxSwingCookie() throws Exception {
        Optional<HttpServletRequest> sr = getHttpServletRequest();
        // Logs the caller's address, or the text "null" when there is no request.
        ConsoleLogger.log("getAjaxSwingCookie>> Remote AjaxSwing Connection's IP: "+sr.map(ServletRequest::getRemoteAddr).orElse("null"));
        String cookieData = sr.map(HttpServletRequest::getCookies)
                              .map(cookies -> Utilities.getCookieValue(cookies, "LoginInfo"))
                              .orElse(null);
        // No request, no cookies or no LoginInfo cookie all give null; otherwise the stored value
        // is decrypted with the key from the same source that saveAjaxSwingCookie encrypts with.
        return cookieData == null ? null
                                  : Utility.decryptWithoutFormatString(cookieData,
                                                                       Utility.getMachineAndUserSpecificKey());
    }

    /**
     * This is how we save credentials for ajax swing. It sends a response cookie to the client browser, and
     * they presumably retain the save, and send it back in subsequent requests.
     */
    public static void saveAjaxSwingCookie(String hashValue) throws Exception {
        ConsoleLogger.log("saveAjaxSwingCookie>> getCurrentAdministrator() "+new Date());
        DataobjectManager dataobjectManager = DataobjectManager.getInstance();
        try {
            // A missing administrator or name throws OptionalValueNotFoundException, which the
            // first catch logs. The method then returns without setting a cookie instead of
            // failing.
            String userName = Optional.of(dataobjectManager).map(DataobjectManager::getCurrentAdministrator)
                                      .map(SemAdministrator::getName).orElseThrow(
                () -> new OptionalValueNotFoundException("saveAjaxSwingCookie>> getCurrentAdministrator() or getName() "
                                                         + "returns null. No cookie will be saved."));

            // getCurrentSemDomain may throw ConsoleException; the second catch handles it with the
            // same outcome: the error is logged and no cookie is set.
            SemDomain currentSemDomain = dataobjectManager.getCurrentSemDomain();
            String domain = Optional.ofNullable(currentSemDomain).map(SemDomain::getName).orElseThrow(
                () -> new OptionalValueNotFoundException("saveAjaxSwingCookie>> getCurrentSemDomain() or "
                                                         + "getName() returns null. No cookie will be saved."));

            // Defaults to false when there is no current administrator, although the name lookup
            // above has already required one.
            boolean isSysAdmin = Optional.of(dataobjectManager)
                                         .map(DataobjectManager::getCurrentAdministrator)
                                         .map(AdminUtils::isSysAdmin)
                                         .orElse(false);

            // Example: user admin1 in domain D with hash h gives "admin1;D;h". A system admin
            // gives "admin1;;h", because the empty middle field is still joined.
            String cookieData = String.join(";",
                                            userName,
                                            // system admins are saved without a domain
                                            Optional.of(domain)
                                                    .filter(d -> !isSysAdmin)
                                                    .orElse(""), //NOSONAR
                                            hashValue);
            String encryptedCredentialData = Utility.encryptWithoutFormatString(cookieData,
                                                                                Utility.getMachineAndUserSpecificKey());
            // Line breaks in the encrypted text are removed, so the value stays on one line inside
            // the quoted LoginInfo value.
            encryptedCredentialData = encryptedCredentialData.replace("\r\n", "");

            // Max-Age is in seconds: 15552000 s is 180 days, after which the browser drops the
            // cookie.
            int maxAge = 15552000; // NOSONAR
            String responseKey = "cookie.LoginInfo";
            String responseValue = "LoginInfo=\""
                                   + encryptedCredentialData
                                   + "\"; Max-Age="
                                   + maxAge
                                   +
                                   // sent only to the same site over HTTPS and hidden from scripts
                                   "; SameSite=Strict; Secure; HttpOnly";
            // The cookie is not written to a servlet response here. It is stored in the current
            // ClientAgent response parameters under the key cookie.LoginInfo.
            ClientAgent.getCurrentInstance().getResponseData().getParams().put(responseKey, responseValue);
        } catch (OptionalValueNotFoundException e){
            ConsoleLogger.log(e.getMessage());
        } catch (ConsoleException ex){
            ConsoleLogger.log("saveAjaxSwingCookie>> getCurrentSemDomain() throws exception. No "
                              + "cookie will be saved.");
            ConsoleLogger.log(ex);
        }
    }

    /**
     * Checked exception that saveAjaxSwingCookie throws and catches itself, to leave its try block
     * with a log message when a required value is missing.
     */
    public static class OptionalValueNotFoundException extends Exception{
        static final long serialVersionUID = -1;
        public OptionalValueNotFoundException(String msg) {
            super(msg);
        }
    }

}
