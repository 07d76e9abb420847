/*
 * Keeps the state for logging in to the PHP reporting server and serves its session id to other
 * callers. updateReportingData builds a login payload from a server response and stores it in a
 * static field. doReportingLogin posts that payload and puts the resulting PHPSESSID value, or a
 * failure marker, into a shared buffer. getSessionId blocks on that buffer until a login has
 * filled it. The cookie builders, the kickout update and the saved-report download all read the
 * session through getSessionId, so they wait for the login to finish.
 */
package com.ralrora.scm.console.util;

import com.ralrora.scm.common.communicate.CommunicationException;
import com.ralrora.scm.common.communicate.Communicator;
import com.ralrora.scm.common.communicate.ResponseObject;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.AjaxSwingManager;
import com.ralrora.scm.common.ui.ClientAgent;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GUIManagerReportingHelper {
  public static final String PHP_SESSION_KEY = "PHPSESSID";
  /**
   * Evaluates to 300000 and is passed as the timeout for the login POST.
   */
  private static final int REPORTING_HTTP_CONNECTION_TIME_OUT = 5 * 60 * 1000;
  private static final int OneMB = 1024 * 1024;

  private static final String RESULT_FAIL = "FAIL";

  private static final String SEM_LOGIN_INFO_TAG = "<SemLoginInfo";
  private static final String CLOSE_TAG = "/>";

  /**
   * Set by updateReportingData and read by doReportingLogin; it stays "" until a response has been
   * parsed.
   */
  private static String reportingData = "";
  /**
   * Serves as both the session value and the monitor that getSessionId waits on. Empty means a
   * login is pending, and "FAIL" means the last login failed.
   */
  private static StringBuffer sessionId = new StringBuffer();

  /**
   * Starts true, so getSessionId waits until doReportingLogin first runs and decides whether a
   * session is needed.
   */
  private static boolean isSessionRequired = true;
  private static Logger logger = Logger.getLogger(GUIManagerReportingHelper.class.getName());

  public static String getReportingServer() {
    String server = Env.getSEM_SERVER();
    if (null != server) {
      server = Utility.shortenIfIpv6Address(server);
    } else {
      server = "localhost";
    }
    int port = Env.getCONSOLE_REPORTING_HTTPS_PORT();
    return "https://" + server + ":" + port; //NOPMD
  }

  public static void updateReportingData(Document document, ResponseObject response) {
    Element root = document.getDocumentElement();
    if (null == root) {
      return;
    }

    //----
    // The reportingLoginInfo is retrieved
    // from the ResponseObject's getContent, instead of the
    // XML.
    //----
    String content = response.getContent();
    // Cuts the content from the SemLoginInfo tag to the first "/>" after it, keeping the "/>". For
    // example, `x<SemLoginInfo A="1"/><B/>` yields `<SemLoginInfo A="1"/>`.
    int idxStart = content.indexOf(SEM_LOGIN_INFO_TAG);
    content = content.substring(idxStart);

    int idxEnd = content.indexOf(CLOSE_TAG);
    String reportingLoginInfo = content.substring(0, idxEnd + CLOSE_TAG.length());

    //----
    // Extract Reporting data from the XML document
    String reportingDataValue = "";
    // Only the text of the first child of the first ReportingElement is used. If there is no such
    // element, only the login tag is stored.
    NodeList nlist = document.getElementsByTagName("ReportingElement");
    if (nlist != null && nlist.getLength() != 0) {
      Node nl = nlist.item(0);
      Node reportingDataNode = nl.getFirstChild();
      reportingDataValue = reportingDataNode.getNodeValue();
    }
    reportingData = reportingLoginInfo + reportingDataValue;
  }

  public static void doReportingLogin(String username, String javaSessionId)
      throws ConsoleException {
    logger.log(Level.INFO, "Reporting login start...");
    byte[] postData = null;
    Env.loadIISPortFromScmProperties();

    // If the stored data lacks the literal Role="1" attribute, no session is fetched. getSessionId
    // then returns "" immediately instead of blocking.
    if (reportingData.indexOf("Role=\"1\"") == -1) {
      isSessionRequired = false;
      return;
    }
    isSessionRequired = true;
    // The buffer is cleared before the slow POST, so any concurrent getSessionId call blocks until
    // this login writes a new result.
    synchronized (sessionId) {
      sessionId.delete(0, sessionId.length());
    }
    postData = getReportingLoginData(username, javaSessionId, reportingData).getBytes(StandardCharsets.UTF_8);
    synchronized (sessionId) {
      String url = getReportingServer() + "/Reporting/Login/sr-login.php";
      try {
        Hashtable<String, String> session = new Hashtable<>();
        //--- Send the postData
        Document doc =
            Communicator.createInstance().postRequestWithProxy(session, url, postData, null, REPORTING_HTTP_CONNECTION_TIME_OUT);
        ResponseObject response = new ResponseObject(doc);
        if (response.hasError()) {
          throw new ConsoleException(response.getResponseCode().getReturnCode());
        }
        // On success, the session value is read from the table that the post call was given, under
        // the PHPSESSID= prefix.
        String sessionStr = GUIManager.getSessionString(session, PHP_SESSION_KEY + "=");
        sessionId.append(sessionStr);
      } catch (Exception ex) {
        logger.log(Level.SEVERE, "Reporting error on login!");
        logger.log(Level.SEVERE, ex.getMessage());
        ExceptionHandler.logCommunicationException(logger, ex);
        // Writes the failure marker so that waiting readers wake and receive "" rather than
        // waiting forever.
        sessionId.append(RESULT_FAIL);
        // A cause message containing the TLS alert name unrecognized_name is reported as an
        // invalid-FQDN ConsoleException instead of the error dialog.
        if ((ex instanceof CommunicationException) && (((CommunicationException) ex).getThrown() !=
            null) && (((CommunicationException) ex).getThrown().getMessage() != null) &&
            ((CommunicationException) ex).getThrown().getMessage().contains(
            "unrecognized_name")) {
          throw new ConsoleException(ErrorCode.INVALID_FQDN, 258);
        }
        final MessageResourcesFile msgRes =
            new MessageResourcesFile("com.ralrora.scm.console.util.consoleutil");
        // The dialog is shown on the Swing event thread after the web operation has been ended, so
        // the login thread does not touch the UI directly.
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            AjaxSwingManager.endOperation(true);
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                msgRes.getString("UIButton_en_US.button.error"), JOptionPane.ERROR_MESSAGE);
          }
        });
      }
      // Wakes every thread blocked in getSessionId. It runs while this method still holds the
      // lock, after either outcome has been appended.
      sessionId.notifyAll();
    }
    logger.log(Level.INFO, "Reporting login done!");
  }

  public static String getSessionKeyAndId() {
    return PHP_SESSION_KEY + "=" + getSessionId();
  }

  /**
   * Builds the cookie string for the reporting session.
   *
   * @return the reporting cookie
   */
  public static String getReportingCookie() {
    return getSessionKeyAndId()
        + "; Max-Age=3600; Path=/Reporting; SameSite=Strict; Secure; HttpOnly";
  }

  public static String getSessionId() {
    logger.log(Level.FINE, "In getSessionId");
    if (!isSessionRequired) {
      logger.log(Level.FINE, "Session not required");
      return "";
    }
    long t1 = System.currentTimeMillis();
    String s;
    synchronized (sessionId) {
      // Waits in 60-second slices until a login writes a value. An interrupt is only logged, and
      // the wait then resumes.
      while (sessionId.length() == 0) {
        try {
          logger.log(Level.INFO, "Waiting for reporting login to occur...");
          sessionId.wait(60000);
        } catch (InterruptedException ie) {
          logger.log(Level.FINE, "Interrupted exception while retrieving session id");
        }
      }
      long t2 = System.currentTimeMillis();
      long elapsed = (t2 - t1) / 1000;
      logger.log(Level.INFO, "============= Got lock on PHP session ID in (secs): " + elapsed);
      // The failure marker is mapped to "", so callers see the same value as when no session is
      // required.
      s = RESULT_FAIL.equals(sessionId.toString()) ? "" : sessionId.toString();
    }
    return s;
  }


  // Session cookie from Web Console
  public static void storeAjaxSwingSessionCookie() {
    // Only the web console gets the cookie. The call below may block in getSessionId until the
    // login completes.
    if (!AjaxSwingCommonUtil.isAjaxSwingRunning()) {
      return; //use this only if WebConsole
    }
    String key = "cookie." + PHP_SESSION_KEY;
    String value = getReportingCookie();
    ClientAgent.getCurrentInstance().getResponseData().getParams().put(key, value);
  }

  /**
   * Send the HTTP call to the Reporting server to update the KICKOUTTIME
   *
   * @param timeout KickOutTime what we'll use
   * @throws ConsoleException some exception updating
   */
  public static void updateReportingKickoutTime(long timeout) throws ConsoleException {
    String url = getReportingServer() + "/Reporting/Util/updateKickout.php?KICKOUTTIME=" + timeout;
    Hashtable <String,String> phpsession = new Hashtable<>();
    String cookie = getReportingCookie();
    // The full cookie string serves as both the key and the value of the session table given to
    // the request.
    phpsession.put(cookie, cookie);
    try (InputStream is = Communicator.createInstance().postRequest(phpsession, url)) {
      // A reply with zero available bytes is only logged and is not treated as an error.
      int numberOfBytes = is.available();
      if (numberOfBytes == 0) {
        ConsoleLogger.log("GUIManager> updateReportingKickoutTime>> Updating reporting kickout " +
            "time returned 0 bytes.");
      }
    } catch (IOException | CommunicationException e) {
      throw new ConsoleException(e);
    }
  }

  /**
   * Get the saved report as a String that can be written to a file
   *
   * @param reportContents HTML Content of saved report
   * @param saveType type of report to save
   * @return a string representation of the report to save
   * @throws ConsoleException if an exception occurs
   */
  public static String getSavedReport(String reportContents, String saveType) throws
      ConsoleException {
    Hashtable <String,String> session = new Hashtable<>();
    String cookie = getReportingCookie();
    session.put(cookie, cookie);
    String url = getReportingServer() + "/Reporting/Resources/report_saveas.php";

    // Builds a form-encoded body with both names and values URL-encoded in UTF-8.
    String bodyStr = String.format("%s=%s&%s=%s", URLEncoder.encode("ReportContent", StandardCharsets.UTF_8),
        URLEncoder.encode(reportContents, StandardCharsets.UTF_8), URLEncoder.encode("SaveType", StandardCharsets.UTF_8),
        URLEncoder.encode(saveType, StandardCharsets.UTF_8));
    byte[] body = bodyStr.getBytes(StandardCharsets.UTF_8);

    // The reply is read in 1 MB chunks. Each full buffer is copied into the list and the buffer is
    // reused.
    ByteBuffer bytes = ByteBuffer.allocate(OneMB);
    try (ReadableByteChannel rbc =
             Channels.newChannel(Communicator.createInstance().getPostInputStream(session, url, body))) {
      List<byte[]> byteBlobList = new LinkedList<>();
      while (rbc.read(bytes) > -1) {
        if (bytes.remaining() == 0) {
          byte[] fullBlob = new byte[OneMB];
          bytes.flip();
          bytes.get(fullBlob);
          bytes.clear();
          byteBlobList.add(fullBlob);
        }
      }
      // For example, a 2.5 MB reply leaves two full blobs plus 524288 bytes in the buffer, so
      // finalSize is 2*1048576 + 524288 = 2621440. Decoding happens only after all chunks are
      // joined, so a multibyte UTF-8 character split across chunks is still decoded intact.
      bytes.flip();
      int finalSize = (byteBlobList.size() * OneMB) + bytes.limit();
      byte[] rv = new byte[finalSize];
      int pos = 0;
      for (byte[] blob : byteBlobList) {
        System.arraycopy(blob, 0, rv, pos, OneMB);
        pos+=OneMB;
      }
      System.arraycopy(bytes.array(), 0, rv, pos, bytes.limit());
      return new String(rv, StandardCharsets.UTF_8);
    } catch (CommunicationException | IOException e) {
      throw new ConsoleException(e);
    }
  }

  private static String getReportingLoginData(String username, String javaSessionId,
                                              String reportingData) {
    String myUserName = "";
    String myReportingData = "";
    String tzName = "";
    //---- Get the current Date-time
    Calendar cal = Utility.getCalendarInstance();
    // If encoding fails, the affected fields stay "" and the body is still built.
    try {
      myUserName = URLEncoder.encode(username, "UTF-8");
      myReportingData = URLEncoder.encode(reportingData, "UTF-8");
      tzName = URLEncoder.encode(cal.getTimeZone().getID(), "UTF-8");
    }
    catch (UnsupportedEncodingException ex) {
      logger.log(Level.SEVERE, ex.getMessage());
    }

    // The offset is total UTC offset in minutes, negated. For example, a +1h zone with +1h DST
    // gives 7200000/60000 = 120, sent as -120.
    int tz = ( (cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)) / (60 * 1000)) *
        -1;
    int isDst = cal.get(Calendar.DST_OFFSET) == 0 ? 0 : 1;

    StringBuilder sb = new StringBuilder("TzOffset=").append(tz).append("&");
    sb.append("isDst=").append(isDst).append("&");
    sb.append("user_name=").append(myUserName).append("&");
    // The Java session id is appended without URL encoding, unlike the other values.
    sb.append("sessionid=").append(javaSessionId).append("&");
    sb.append("ssc=1").append("&");
    sb.append("report_data=").append(myReportingData).append("&");
    sb.append("tzName=").append(tzName);

    buildURLForWebConsole(sb);
    return sb.toString();
  }

  //For Web Console case
  static void buildURLForWebConsole(StringBuilder sb) {
    // Adds a remote_ajaxswing_ip field only while the web console is running and the remote IP is
    // known.
    AjaxSwingCommonUtil.executeIfWebConsoleIsRunning( () -> {
      String webConsoleRemoteIp = AjaxSwingUtil.getRemoteHostIP();
      if(webConsoleRemoteIp != null) {
        //encode WebConsoleRemoteIp
        sb.append("&remote_ajaxswing_ip="+
            URLEncoder.encode(webConsoleRemoteIp, StandardCharsets.UTF_8));
      }
    });
  }
}
