package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.schema.Reporting;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.common.action.ServerSystemEventConstants;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.util.GUID;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Picks the server of a site that runs the scheduled reports: the first name in the site's
 * reporting server list (names separated by ";").
 *
 * An instance is the scheduled reporting session of this server with its own reporting web
 * pages: it logs an administrator into the console servlet as a scheduled reporting login (the
 * one-time password is the SR_NONCE of the VERSION table, which SRAuthenticator checks), hands
 * that session to the reporting pages, reads the saved filter of a report configuration and
 * requests report pages. All URLs are those of this server, taken from the settings.
 */
public class ScheduledReportingHelper {

    /**
     * Reporting page that answers the saved filter of a report configuration, as
     * {@code <Report action="page" filter="where clause"><Field name="" value=""/><Value>v</Value></Report>}.
     * The page name and the answer format are a guess; nothing in this program shows them.
     */
    private static final String FILTER_PAGE = "/reports/sr-filter.php";
    private static final String LOGIN_PAGE = "/reports/sr-login.php";
    private static final String CONSOLE_SERVLET = "/servlet/ConsoleServlet";

    private final Connection m_conn;
    private String m_sessionId = null;
    private int m_fileSize = -1;

    /**
     * @param conn connection for the one-time password; null for a helper that only fetches
     *        pages (ReportWriter).
     */
    public ScheduledReportingHelper(Connection conn) {
        m_conn = conn;
    }

    public static ServerSystemLogRecord createSystemLogForFailure(String text) {
        ServerSystemLogRecord log = new ServerSystemLogRecord(null,
                ServerSystemEventConstants.SCHEDULED_REPORTING_FAILED, text, -1, -1);
        // Failures of scheduled reporting are logged as warnings.
        log.setLevel(Level.WARNING);
        return log;
    }

    /**
     * Logs the administrator into the console servlet of this server as a scheduled reporting
     * login and keeps the session.
     */
    public void doReportingLogin(String adminId, String domainName) throws IOException, SQLException {
        // The nonce is 16 random bytes written as 32 upper-case hex digits. It is stored in
        // VERSION before the login, because the login is checked against it. This needs a
        // connection; a page-only helper cannot log in.
        byte[] random = new byte[16];
        new SecureRandom().nextBytes(random);
        StringBuilder nonce = new StringBuilder();
        for (byte b : random) {
            // Masking gives 0..255, so every byte becomes exactly two digits; for example, -1
            // becomes "FF" and 10 becomes "0A".
            nonce.append(String.format("%02X", b & 0xff));
        }
        setNonce(nonce.toString());

        Properties params = new Properties();
        params.put("ActionType", "Login");
        params.put("ScheduledReporting", "1");
        params.put("ConsoleUsage", "ConsoleUsageReport");
        params.put("UserID", adminId);
        params.put("Password", nonce.toString());
        // A Properties object cannot hold null values, so absent optional parameters are left out
        // rather than put as null.
        if (domainName != null) {
            params.put("Domain", domainName);
        }
        // The login is sent without an old cookie, so any session kept afterwards comes only from
        // this login's Set-Cookie.
        m_sessionId = null;
        HttpURLConnection con = send(new URL(getServerURL() + CONSOLE_SERVLET), params, true);
        String response = new String(readAll(con.getInputStream()), "UTF-8");
        String code = attribute(response, "ResponseCode");
        // A missing ResponseCode does not count as a failure. Only a code other than "0" does, and
        // the login still needs a session.
        if (code != null && !"0".equals(code)) {
            throw new IOException("Scheduled reporting login of " + adminId + " failed, response code " + code);
        }
        if (m_sessionId == null) {
            throw new IOException("Scheduled reporting login of " + adminId + " gave no session");
        }
    }

    /**
     * Hands the session to the reporting pages, with the administrator's name and time zone
     * offset (minutes), as the console does on its reporting login.
     */
    public void doIntegratedLogin(String adminName, String tzOffset) throws IOException {
        Properties params = new Properties();
        params.put("ScheduledReporting", "1");
        // Null parameters are left out, because Properties cannot hold null values.
        if (adminName != null) params.put("ADMINNAME", adminName);
        if (tzOffset != null) params.put("TZOFFSET", tzOffset);
        readAll(doRequest(new URL(ScmProperties.getReportingURL() + LOGIN_PAGE), params));
    }

    /**
     * Ends the console session of the current administrator.
     */
    public void logout() throws IOException {
        if (m_sessionId == null) {
            return;
        }
        Properties params = new Properties();
        params.put("ActionType", "Logoff");
        try {
            readAll(send(new URL(getServerURL() + CONSOLE_SERVLET), params, true).getInputStream());
        } finally {
            // The session is dropped even when the logoff request fails, so a second logout does
            // nothing.
            m_sessionId = null;
        }
    }

    /**
     * Logs out and clears the one-time password; never throws.
     */
    public void close() {
        try {
            logout();
        } catch (IOException e) {
            ServerLogger.log(Level.WARNING, "ScheduledReportingHelper: logout failed: " + e.getMessage());
        }
        try {
            // The nonce is cleared even when the logout failed. A page-only helper has no nonce to
            // clear.
            if (m_conn != null) {
                setNonce(null);
            }
        } catch (SQLException e) {
            ServerLogger.log(Level.WARNING, "ScheduledReportingHelper: clearing the nonce failed: " + e.getMessage());
        }
    }

    /**
     * The saved filter form of the report configuration; "action" holds the report page.
     */
    public Properties getForm(String configIdx, String reportId, String filterName) throws IOException, SAXException {
        Properties form = new Properties();
        // The placeholder values are read and discarded; only the form is returned.
        readFilter(configIdx, reportId, filterName, new ArrayList(), form);
        return form;
    }

    /**
     * The SQL filter of the report configuration (a FROM/WHERE tail that callers extend with
     * " AND ..."); fills values with the values of its placeholders and form with the filter form.
     */
    public String getFilter(String configIdx, String reportId, String filterName, ArrayList values, Properties form)
            throws IOException, SAXException {
        return readFilter(configIdx, reportId, filterName, values, form);
    }

    public void setPreparedValues(PreparedStatement pstmt, ArrayList values) throws SQLException {
        // Placeholders are numbered from 1, in the order of the Value elements. A null list sets
        // nothing.
        for (int i = 0; values != null && i < values.size(); i++) {
            pstmt.setObject(i + 1, values.get(i));
        }
    }

    /**
     * The report page of the form's action, relative to the reporting pages.
     */
    public URL getReportPage(String reportId, String action) throws MalformedURLException {
        return new URL(new URL(ScmProperties.getReportingURL() + "/reports/"), action == null ? "" : action);
    }

    /**
     * The message key (task messages) of the report type. The key form is a guess.
     */
    public String getReportType(String reportId) {
        return "ScheduledReportingHelper.reportType" + reportId;
    }

    /**
     * Posts the form to the page in the current session.
     */
    public InputStream doRequest(URL url, Properties form) throws IOException {
        HttpURLConnection con = send(url, form, true);
        // This is -1 when the answer has no Content-Length. Each request overwrites it.
        m_fileSize = con.getContentLength();
        return con.getInputStream();
    }

    /**
     * Gets the page in the current session, with the parameters as query.
     */
    public InputStream doGetRequest(URL url, Properties params) throws IOException {
        String query = encode(params);
        if (query.length() > 0) {
            // The parameters are joined with "&" when the URL already carries a query.
            url = new URL(url.toString() + (url.getQuery() == null ? "?" : "&") + query);
        }
        HttpURLConnection con = send(url, null, false);
        m_fileSize = con.getContentLength();
        return con.getInputStream();
    }

    /**
     * Byte length of the last answer, -1 when the server sent none.
     */
    public int getFileSize() {
        return m_fileSize;
    }

    private String readFilter(String configIdx, String reportId, String filterName, final List values,
            final Properties form) throws IOException, SAXException {
        Properties params = new Properties();
        // Properties cannot hold null, so a missing argument is sent as an empty value.
        params.put("CONFIGIDX", configIdx == null ? "" : configIdx);
        params.put("REPORTID", reportId == null ? "" : reportId);
        params.put("FILTERNAME", filterName == null ? "" : filterName);
        byte[] xml = readAll(doGetRequest(new URL(ScmProperties.getReportingURL() + FILTER_PAGE), params));
        final StringBuilder filter = new StringBuilder();
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // A DOCTYPE in the answer makes parsing fail, so no DTD or external entity is loaded.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.newSAXParser().parse(new ByteArrayInputStream(xml), new DefaultHandler() {
                private StringBuilder text = null;

                // The factory is not namespace aware, so element names arrive in the qualified
                // name argument.
                public void startElement(String uri, String local, String name, Attributes atts) {
                    if ("Report".equals(name)) {
                        if (atts.getValue("action") != null) form.put("action", atts.getValue("action"));
                        // When several Report elements carry a filter, their filters are appended
                        // back to back.
                        if (atts.getValue("filter") != null) filter.append(atts.getValue("filter"));
                    } else if ("Field".equals(name) && atts.getValue("name") != null) {
                        form.put(atts.getValue("name"), atts.getValue("value") == null ? "" : atts.getValue("value"));
                    } else if ("Value".equals(name)) {
                        // SAX may split a text across several characters() calls, so the text is
                        // collected until the element ends. An empty Value adds "".
                        text = new StringBuilder();
                    }
                }

                public void characters(char[] ch, int start, int length) {
                    if (text != null) text.append(ch, start, length);
                }

                public void endElement(String uri, String local, String name) {
                    if ("Value".equals(name) && text != null) {
                        values.add(text.toString());
                        text = null;
                    }
                }
            });
        } catch (ParserConfigurationException e) {
            // Wrapped so that callers deal only with the declared exceptions.
            throw new SAXException(e);
        }
        return filter.toString();
    }

    private HttpURLConnection send(URL url, Properties form, boolean post) throws IOException {
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        // Redirects are not followed, so the Set-Cookie of the answer itself is seen and the
        // session cookie is not sent on to another address.
        con.setInstanceFollowRedirects(false);
        if (m_sessionId != null) {
            // The one session id is sent under both cookie names, so the console servlet and the
            // reporting pages share the session.
            con.setRequestProperty("Cookie", "JSESSIONID=" + m_sessionId + "; PHPSESSID=" + m_sessionId);
        }
        if (post) {
            byte[] body = encode(form).getBytes("UTF-8");
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream os = con.getOutputStream();
            try {
                os.write(body);
            } finally {
                os.close();
            }
        }
        // Asking for the status sends the request. Cookies are read before the status check, so an
        // error answer that sets a session still replaces the kept id.
        int status = con.getResponseCode();
        Map<String, List<String>> headers = con.getHeaderFields();
        List<String> cookies = headers == null ? null : headers.get("Set-Cookie");
        for (int i = 0; cookies != null && i < cookies.size(); i++) {
            String cookie = cookies.get(i);
            if (cookie.startsWith("JSESSIONID=")) {
                int end = cookie.indexOf(';');
                // Example: "JSESSIONID=ABC123; Path=/; Secure" gives "ABC123". A later Set-Cookie
                // header wins.
                m_sessionId = cookie.substring("JSESSIONID=".length(), end < 0 ? cookie.length() : end);
            }
        }
        if (status >= 400) {
            throw new IOException("HTTP " + status + " from " + url);
        }
        return con;
    }

    private static String encode(Properties params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Enumeration<?> e = params.propertyNames(); e.hasMoreElements();) {
                String key = (String) e.nextElement();
                if (sb.length() > 0) sb.append('&');
                // Form encoding turns spaces into "+". Parameters come out in Properties' hash
                // order, not in the order they were put.
                sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(params.getProperty(key), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // InputStream.read on a non-empty buffer returns 0 or less only at the end of the
            // stream. The stream is closed in every case.
            for (int n; (n = is.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            is.close();
        }
    }

    private static String attribute(String xml, String name) {
        // The first occurrence anywhere in the text is taken; for example, `<Response
        // ResponseCode="0">` gives "0". It returns null when the attribute or its closing quote is
        // missing.
        int i = xml.indexOf(name + "=\"");
        if (i < 0) return null;
        int start = i + name.length() + 2;
        int end = xml.indexOf('"', start);
        return end < 0 ? null : xml.substring(start, end);
    }

    private static String getServerURL() {
        // The URL uses this server's own host name and configured port over https.
        return "https://" + ServerUtil.getHostName() + ":" + ScmProperties.getServerPort();
    }

    /**
     * Sets (or with null clears) the one-time scheduled reporting password.
     */
    private void setNonce(String nonce) throws SQLException {
        // The statement has no WHERE clause, so every row of VERSION gets the value.
        PreparedStatement pstmt = m_conn.prepareStatement("UPDATE VERSION SET SR_NONCE = ?");
        try {
            pstmt.setString(1, nonce);
            pstmt.executeUpdate();
        } finally {
            DatabaseUtilities.closeStatement(pstmt);
        }
    }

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
            // Blank entries are skipped. For example, " ; srv1;srv2" gives "srv1", and a list of
            // only blanks and separators falls through to the fallback.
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
                // A null first entry in the server array gives null.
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
        // Without site or server settings this server is never the reporting server.
        if (siteId == null || serverName == null) {
            return false;
        }
        SemSite site = ConfigManager.getConfigManager().getSemSiteObject(new GUID(siteId));
        // Names are compared without regard to case. A site with no reporting server and no
        // servers gives null, and the comparison is then false.
        return serverName.equalsIgnoreCase(getFirstReportServer(site, true));
    }
}
