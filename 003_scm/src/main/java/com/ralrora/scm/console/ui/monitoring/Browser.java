package com.ralrora.scm.console.ui.monitoring;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.communicate.CommunicationException;
import com.ralrora.scm.common.communicate.Communicator;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.dlg.SimpleProgressDlg;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.Env;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.SwingWorker;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;

import org.jdesktop.jdic.browser.WebBrowser;
import org.jdesktop.jdic.browser.WebBrowserEvent;
import org.jdesktop.jdic.browser.WebBrowserListener;

public class Browser extends JPanel implements HierarchyListener
{
   private static final long serialVersionUID = 1L;
   BorderLayout borderLayout1 = new BorderLayout();
   private JTextField jAddressTextField = new JTextField();
   private JPanel jBrowserPanel = new JPanel();

   private String protocol;
   private int port;

   private WebBrowser webBrowser;

   /**
    * This is one of the TYPE constants and selects the page loaded by getPageSpec.
    */
   private int m_nType = TYPE_HOMEPAGE;

   public static final int TYPE_HOMEPAGE = 1;
   public static final int TYPE_MONITORS = 2;
   public static final int TYPE_REPORTS = 3;
   public static final int TYPE_SUPPORT = 4;

   public static final int CHOICE_MONITORS_NOTILOG = 1;
   public static final int CHOICE_COMMAND_STATUS = 2;
   public static final int CHOICE_SCAN_LOGS = 3;
   public static final int CHOICE_COMPUTER_STATUS = 4;
   public static final int CHOICE_RISK_LOGS = 5; // riskreporting

   private boolean m_bIsSNACOnlyProduct = false; // network access control only

   private boolean m_bDocumentCompleted = false;
   private boolean m_bAutoRefresh = true;
   private SimpleProgressDlg progressDlg;

   // have progressDlg only appear once for each tab
   private boolean bProgressRanForHomepage = false;
   private boolean bProgressRanForMonitors = false;
   private boolean bProgressRanForReports = false;
   private boolean bProgressRanForSupport = false;

   private int m_nNextURL = 0;
   private int m_autoRefreshCount = 0; // used to time how long to wait before pinging PHP
   private String m_strNextURLParams = null;

   private boolean bIsGoodJRE = true;
   private boolean isLoggingOut = false;

   private static final int INTERNAL_AUTOREFRESH_INTERVAL = 30;
   private static final Dimension MIN_DIM = new Dimension(100, 100);
   private static final String STATUS_COMPLETE = "status=complete";

   // Notification Open Window
   private static final String STATUS_NOTIFICATION = "notification=";
   private static final String STATUS_KILLSWOOSH = "killswoosh=";

   private static final String REDIRECT_TO_TAG = "redirectto:";
   private static final int LOADING_BAR_TIMEOUT = 10000; // 10 seconds

   // monitors
   private static final String REDIRECT_BASE_AV = "monitor_av.php";
   private static final String REDIRECT_FULL_AV = "Reporting/monitors/monitor_av.php";

   private static final String REDIRECT_BASE_FW = "monitor_firewall.php";
   private static final String REDIRECT_FULL_FW = "Reporting/monitors/monitor_firewall.php";

   private static final String REDIRECT_BASE_COMPLIANCE = "monitor_compliance.php";
   private static final String REDIRECT_FULL_COMPLIANCE = "Reporting/monitors/monitor_compliance.php";

   private static final String REDIRECT_BASE_STATUS = "monitor_sitestatus.php";
   private static final String REDIRECT_FULL_STATUS = "Reporting/monitors/monitor_sitestatus.php";

   // reports
   private static final String REDIRECT_BASE_REPORTS = "reports.php";
   private static final String REDIRECT_FULL_REPORTS = "Reporting/reports/reports.php";

   private static final String REDIRECT_BASE_SCHEDULED = "scheduledreports.php";
   private static final String REDIRECT_FULL_SCHEDULED = "Reporting/reports/scheduledreports.php";

   private static final String REDIRECT_BASE_NOTIFICATION_CONDITION = "notification.php";
   private static final String REDIRECT_FULL_NOTIFICATION_CONDITION = "Reporting/Admin/notification.php";

   // homepage
   private static final String REDIRECT_BASE_HOME = "homepage.php";
   private static final String REDIRECT_FULL_HOME = "Reporting/dashboard/homepage.php";

   // error page
   private static final String REDIRECT_FULL_ERROR = "Reporting/CustomErrors/404.htm";

   private JButton m_doNothingButton = new JButton();

   // Rate limit for refresh calls on log pages: if two refresh() calls occur
   // within MinRefreshDuration, the second call is ignored.
   private static long LastRefreshTime = 0;
   private static long MinRefreshDuration = 3 * 1000; // 3 seconds

   public Browser(int type)
   {
      this(type, 0, null);
   }

   /**
    * alternateURLChoice is one of the CHOICE constants, with 0 meaning none. It is only used when
    * type is TYPE_MONITORS. Failures are logged, and the panel is left partly built.
    */
   public Browser(int type, int alternateURLChoice, String strParams)
   {
      m_nType = type;
      m_nNextURL = alternateURLChoice;
      m_strNextURLParams = strParams;

      try
      {
         m_bIsSNACOnlyProduct = LicenseObject.getInstance().isSNACOnlyProduct();

         jbInit();
      }
      catch (Throwable t)
      {
         ConsoleLogger.log(t); // Print the exception stack
      }
   }

   /*
    * Builds the page URL with the post data appended. If the result does not contain "php?",
    * the post data is appended to the page file name after a '?'. Returns null rather than
    * throwing an exception.
    */

   private URL getWorkingURL(String pageSpec, String postData)
   {
      URL url = null;
      try
      {
         url = new URL(new URL(pageSpec), postData);

         // indexOf must be greater than zero, so "php?" is accepted anywhere except at the very
         // start of the string.
         if (url.toString().indexOf("php?") > 0)
            // our URL is ok as is
            return url;

         int idx = pageSpec.lastIndexOf("/"); // find last "/" before the page file name
         String fileName = pageSpec.substring(idx + 1); // file name of our web page

         // Combine the filename and the post data separator
         String adjustedPostData = fileName + "?" + postData;
         // Prefixing the file name turns the relative reference into a query on the same page. For
         // example, "alerts.php?PHPSESSID=x" resolves to ".../alerts/alerts.php?PHPSESSID=x".
         url = new URL(new URL(pageSpec), adjustedPostData);

         // If the result still places the session text directly under "alerts/", the page spec is
         // used verbatim with "?" and the post data appended.
         if (url.toString().indexOf("alerts/PHPSESS") > 0)
            // try an alternative for Alerts
            url = new URL(pageSpec + "?" + postData); // put urlspec back in as supplied

         return url;
      }
      catch (Exception ex)
      {
         ConsoleLogger.log(ex);
         return null;
      }
   }

   private void jbInit() throws Throwable
   {
      if (Env.getREPORTING_USE_HTTPS() == 1)
      {
         protocol = "https";
         port = Env.getCONSOLE_REPORTING_HTTPS_PORT();
      }
      else
      {
         protocol = "http";
         port = Env.getREPORTING_PORT_HTTP();
      }

      setLayout(borderLayout1);

      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      // The preferred size is 90% of the screen width and 80% of its height. For a 1920x1080
      // screen this is 1728x864.
      setPreferredSize(new Dimension(screenSize.width * 9 / 10, screenSize.height * 8 / 10));

      // Heavyweight tooltips are used so that tooltips can appear above the native browser
      // component.
      ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
      jAddressTextField.addActionListener(new Browser_jAddressTextField_actionAdapter(this));
      String server = GUIManager.getReportingServer();

      System.out.println("Browser >>>jbInit: about to create WebBrowser");
      try
      {
         webBrowser = new WebBrowser(); // do it so that we can trap exceptions
      }
      catch (Throwable t)
      {
         t.printStackTrace();
         showWarning(t.getMessage());
         ConsoleLogger.log(t);
         bIsGoodJRE = false;
      }
      System.out.println("Browser >>>jbInit: WebBrowser created");

      if (bIsGoodJRE) // add the listeners
      {
         webBrowser.addWebBrowserListener(new WebBrowserListener()
         {
            public void downloadStarted(WebBrowserEvent event)
            {
               // Each tab type shows the loading bar only on its first download. The per-type
               // flags are never reset, so later loads of the same tab get no progress dialog.
               if ((m_nType == TYPE_HOMEPAGE) && !bProgressRanForHomepage)
               {
                  displayLoadingBar();
                  bProgressRanForHomepage = true;
               }
               else if ((m_nType == TYPE_MONITORS) && !bProgressRanForMonitors)
               {
                  displayLoadingBar();
                  bProgressRanForMonitors = true;
               }
               else if ((m_nType == TYPE_REPORTS) && !bProgressRanForReports)
               {
                  displayLoadingBar();
                  bProgressRanForReports = true;
               }
               else if ((m_nType == TYPE_SUPPORT) && !bProgressRanForSupport)
               {
                  displayLoadingBar();
                  bProgressRanForSupport = true;
               }
            }

            public void downloadCompleted(WebBrowserEvent event)
            {
               SwingWorker worker = new SwingWorker()
               {
                  URL currentUrl = null;
                  public Object construct()
                  {
                     // The URL is read off the event thread in construct, and the text field is
                     // updated only in finished.
                     currentUrl = webBrowser.getURL();
                     return null;
                  }

                  public void finished()
                  {
                     if (currentUrl != null)
                     {
                        jAddressTextField.setText(currentUrl.toString());
                     }
                  }
               };
               worker.start();
            }

            public void downloadProgress(WebBrowserEvent event)
            {
            }

            public void downloadError(WebBrowserEvent event)
            {
            }

            public void windowClose(WebBrowserEvent event)
            {
            }

            public void documentCompleted(WebBrowserEvent event)
            {
               disposeLoadingBar();
               setDocumentCompleted(true);

               amIVisible();
               webBrowser.setEnabled(true);
            }

            /**
             * Monitors each page title: marks the document as not completed while auto refreshing,
             * triggers the logout clean up and processes javascript redirects.
             */

            public void titleChange(WebBrowserEvent event)
            {
               if (m_bAutoRefresh)
               {
                  setDocumentCompleted(false);
               }

               // The non-short-circuit "|" evaluates both indexOf calls, so a null title throws
               // here before the empty check below. A title containing "LOGOUT_SPM" can reach
               // cleanUpForLogout twice, once here and once in the isLoggingOut branch.
               if ((event.getData().indexOf("LOGOUT_SPM") >= 0) |
                     (event.getData().indexOf("logoutSPM.php") >= 0))
               {
                  Manager.frame.cleanUpForLogout();
               }

               String eventData = event.getData();
               if (!StringUtilities.isEmpty(eventData))
               {
                  if (eventData.indexOf("LOGOUT_SPM") >= 0 && !isLoggingOut)
                  {
                     Manager.getFrame().cleanUpForLogout();
                  }
                  else if (eventData.indexOf(REDIRECT_TO_TAG) >= 0) // begin javascript redirect
                  {
                     // Everything after "redirectto:" is handed on as status data. With
                     // titleChange set to true, a notification found there reads its parameters
                     // from the URL hash rather than from this text.
                     int index = eventData.indexOf(REDIRECT_TO_TAG);
                     String statusData = eventData.substring(index + REDIRECT_TO_TAG.length(), eventData.length());
                     processRedirectPage(statusData, true);
                  }
               }
            }

            public void statusTextChange(WebBrowserEvent event)
            {
               // Status bar text drives the same redirect processing as titles, with titleChange
               // set to false.
               processRedirectPage(event.getData(), false);
            }

            public boolean validateCert(WebBrowserEvent event)
            {
               System.out.println("In validateCert listener");

               // The data of the event is the hex encoded certificate.

               String hexEncodedCert = event.getData();
               if (hexEncodedCert == null)
               {
                  System.err.println("validateCert: cert data is null");

                  return true;
               }
               else
               {
                  // decoded cert
                  byte[] encodedCert = null;
                  try
                  {
                     encodedCert = Utility.toByteArray(hexEncodedCert);
                  }
                  catch (NumberFormatException nfe)
                  {
                     System.err.println("validateCert: " + nfe.getMessage());
                     return true;
                  }

                  // NOTE: returning true means that this certificate is incorrect
                  //       and browsing should be stopped.
                  //       we'll reverse the return code from isInTrustedChain()
                  return (!GUIManager.isInTrustedChain(encodedCert));
               }

            }

            private void displayLoadingBar()
            {
               // The progress dialog is only shown when the browser is allowed to auto refresh.
               if (progressDlg == null && m_bAutoRefresh)
               {
                  webBrowser.setEnabled(false);
                  progressDlg = new SimpleProgressDlg(Manager.getFrame(),
                        MonitoringMessages.getString("Browser.Loading"), "", false);
                  progressDlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                  progressDlg.setVisible(true);
               }

               // Close the loading bar forcefully after LOADING_BAR_TIMEOUT.
               Action loadingBarForceCloseAction = new AbstractAction()
               {
                  private static final long serialVersionUID = 1L;

                  @Override
                  public void actionPerformed(ActionEvent e)
                  {
                     disposeLoadingBar();
                  }
               };

               Timer loadingBarTimer = new Timer(LOADING_BAR_TIMEOUT, loadingBarForceCloseAction);
               loadingBarTimer.setRepeats(false);
               loadingBarTimer.start();
            }

            // This duplicates the outer disposeLoadingBar. Both clear the shared progressDlg
            // field, so either can close the dialog the other opened.
            private void disposeLoadingBar()
            {
               if (progressDlg != null)
               {
                  progressDlg.setCursor(Cursor.getDefaultCursor());
                  progressDlg.dispose();
                  progressDlg = null;
               }
            }

            private void processRedirectPage(String statusData, boolean titleChange)
            {
               if (StringUtilities.isEmpty(statusData))
                  return;

               // Keep the Reporting session alive as long as the auto refresh is on.
               if (m_bAutoRefresh && m_autoRefreshCount == INTERNAL_AUTOREFRESH_INTERVAL)
               {
                  // ping PHP every INTERNAL_AUTOREFRESH_INTERVAL status changes
                  ActionEvent e = new ActionEvent(m_doNothingButton, ActionEvent.ACTION_PERFORMED,
                        "php keep alive event");
                  EventQueue eq = Toolkit.getDefaultToolkit().getSystemEventQueue();
                  eq.postEvent(e);

                  m_autoRefreshCount = 0;
               }
               else if (m_bAutoRefresh)
               {
                  m_autoRefreshCount++;
               }

               // This null check comes after isEmpty has already returned, so it only matters if
               // isEmpty accepts null.
               if (statusData == null)
                  return;

               // The three markers are tested in this order. Status text holding both
               // "status=complete" and "notification=" is handled only as complete.
               if (statusData.indexOf(STATUS_COMPLETE) >= 0)
               {
                  if (getDocumentCompleted() == false)
                  {
                     setDocumentCompleted(true);
                     amIVisible();
                     webBrowser.setEnabled(true);
                  }
               }

               // Processing Monitor pop-up window.
               else if (statusData.indexOf(STATUS_NOTIFICATION) >= 0)
               {
                  handleNotificationStatusChange(statusData, titleChange);
               }
               else if (statusData.indexOf(STATUS_KILLSWOOSH) >= 0)
               {
                  disposeLoadingBar();
               }
            } // end processRedirectPage()
         });

         // Create the URL
         try
         {
            // getPostData throws ConsoleException when there is no Reporting session. In that case
            // webBrowser is nulled and jbInit returns before the panel is laid out, so this
            // component stays empty.
            URL url = getWorkingURL(getPageSpec(), getPostData());
            webBrowser.setURL(url);
         }
         catch (ConsoleException ce)
         {
            ce.printStackTrace();
            webBrowser = null;
            return;
         }
         catch (Exception ex)
         {
            ex.printStackTrace();
            ConsoleLogger.log(ex);
         }
      } // end if (bIsGoodJRE)

      jBrowserPanel.setLayout(new BorderLayout());
      if (bIsGoodJRE) // set up webBrowser
      {
         jBrowserPanel.add(webBrowser, BorderLayout.CENTER);
         // The browser starts hidden. hierarchyChanged shows it only once this panel is actually
         // showing.
         webBrowser.setVisible(false);
      }
      else
      {
         String text = MonitoringMessages.getString("Browser.JRETextWarning");
         text += MonitoringMessages.getString("Browser.JRETextReportingLite");
         // Without a working native browser, a text area points the user at the Reporting root URL
         // instead.
         text += "\t\t\t\t\t" + protocol + "://" + server + ":" + port + "/Reporting";

         JTextArea l = new JTextArea(10, 60);
         l.append(text);
         jBrowserPanel.add(l, BorderLayout.CENTER);

         disposeLoadingBar();
      }
      add(jBrowserPanel, BorderLayout.CENTER);
      addHierarchyListener(this);
   }

   /**
    * Only acts while auto refresh is on. Notifications arriving on a background tab are dropped.
    */
   private void handleNotificationStatusChange(String statusData, boolean titleChange)
   {
      if (m_bAutoRefresh)
      {
         SwingWorker worker = new SwingWorker()
         {
            String parameters = "";
            public Object construct()
            {
               String script = "";
    
               // On a title change the notification parameters are in the hash portion of the URL.
         		
               if (titleChange)
               {
                  // Obtain the current URL.
                  URL url = webBrowser.getURL();
    
                  // Extract the parameters from the hash portion of the URL.
                  parameters = url.getRef();
            		  
                  // Clear the title and hash portion of the URL.
                  script = "try { self.document.title = ''; self.location.hash = '';} catch(error) { }";
               }
               else
               {
                  // Extract the parameter section from the status string.
                  int idxParam = statusData.indexOf(STATUS_NOTIFICATION);
                  idxParam += STATUS_NOTIFICATION.length();
       
                  // set the parameters
                  parameters = statusData.substring(idxParam);
       
                  // Clear the status bar text.
                  script = "try { self.status = ''; } catch(error) { }";
               }
    
               // Execute the JavaScript locally.
               webBrowser.executeScript(script);
               
               return null;
            }
            
            public void finished()
            {
               Manager.getFrame().showNotificationLog(parameters);
            }
         };

         worker.start();
      }
   }

   private void disposeLoadingBar()
   {
      if (progressDlg != null)
      {
         progressDlg.setCursor(Cursor.getDefaultCursor());
         progressDlg.dispose();
         progressDlg = null;
      }
   }

   void amIVisible()
   {
      if (!bIsGoodJRE)
         return;

      // m_bAutoRefresh being false means this tab was switched out, so the page is paused and its
      // dialog closed instead of resumed.
      if (!m_bAutoRefresh) // passing this page in the background
      {
         stopAutoRefresh();

         // Make sure the progress dialog is disposed as well.
         disposeLoadingBar();
      }
      else
         startAutoRefresh(false);
   }

   boolean getDocumentCompleted()
   {
      // Returning true with no browser lets callers that wait on completion exit.
      if (!bIsGoodJRE)
         return true; // so that we exit under all conditions
      return m_bDocumentCompleted;
   }

   void setDocumentCompleted(boolean bCompleted)
   {
      m_bDocumentCompleted = bCompleted;
   }

   public Dimension getMinimumSize()
   {
      return MIN_DIM;
   }

   /**
    * "log" is matched anywhere after the first character, so any URL containing "login", "logout"
    * or "catalog" also counts as a log page.
    */
   private boolean isMonitorLogPage(String url)
   {
      // A page is treated as a log page if its URL contains list.php, log,
      // results or events.php. Refresh calls on these pages are rate limited.
      boolean ret = false;

      if (!StringUtilities.isEmpty(url))
         if (url.indexOf("list.php") > 0 || url.indexOf("log") > 0 || url.indexOf("results") > 0
               || (url.indexOf("events.php") > 0))
            ret = true;

      return ret;
   }

   public void doRefresh()
   {
      if (!bIsGoodJRE)
         return; // no web browser, so nothing to refresh

      String server = GUIManager.getReportingServer();
      // A refresh is skipped while any progress dialog is up, including the logout dialog.
      if (progressDlg != null) // we are waiting
         return;

      if (webBrowser != null)
      {
         if (m_nType == TYPE_SUPPORT)
         {
            loadURL();
         }
         else
         {
            String oldAddr = jAddressTextField.getText();
            // Rate limit REFRESH calls on log pages
            if (isMonitorLogPage(oldAddr) == true)
            {
               // LastRefreshTime is static, so the 3 second limit is shared by every Browser
               // instance, not per tab. The check compares against server time in milliseconds.
               if (LastRefreshTime == 0
                     || TimeUtil.getServerTime() - LastRefreshTime > MinRefreshDuration)
               {
                  LastRefreshTime = TimeUtil.getServerTime();
                  webBrowser.refresh();
               }
            }
            else if (oldAddr.indexOf("alerts.php") > 0 || oldAddr.indexOf("commandstatus.php") > 0)
            {
               // these pages are refreshed in place
               webBrowser.refresh();
            }
            else
            {
               // create a new URL to access
               int idx = oldAddr.indexOf("Reporting");
               if (idx >= 0)
               {
                  String redirectPage = oldAddr.substring(idx);
                  // parameterString keeps the leading "?". It is taken from the full address, not
                  // from redirectPage.
                  int i = oldAddr.lastIndexOf("?");
                  String parameterString = "";
                  if (i > 0 && i < oldAddr.length())
                     parameterString = oldAddr.substring(i);

                  // ajaxSwing hack
                  if (AjaxSwingManager.isAjaxSwingRunning())
                  {
                     final String WHERE_WE_WANT = "WhereWeWant=";
                     int idr = redirectPage.lastIndexOf(WHERE_WE_WANT);
                     // Under AjaxSwing the address may already be a universal-redirect URL. The
                     // target after the last "WhereWeWant=" is unwrapped so that the mapping below
                     // sees the real page.
                     if (idr > 0)
                     {
                        redirectPage = redirectPage.substring(idr + WHERE_WE_WANT.length());
                     }
                  }

                  // map the redirectPage to a full page.
                  if (redirectPage.indexOf(REDIRECT_BASE_AV) > 0)
                     redirectPage = REDIRECT_FULL_AV;
                  else if (redirectPage.indexOf(REDIRECT_BASE_FW) > 0)
                     redirectPage = REDIRECT_FULL_FW;
                  else if (redirectPage.indexOf(REDIRECT_BASE_COMPLIANCE) > 0)
                     redirectPage = REDIRECT_FULL_COMPLIANCE;
                  else if (redirectPage.indexOf(REDIRECT_BASE_STATUS) > 0)
                     redirectPage = REDIRECT_FULL_STATUS;
                  else if (redirectPage.indexOf(REDIRECT_BASE_SCHEDULED) > 0)
                     redirectPage = REDIRECT_FULL_SCHEDULED;
                  else if (redirectPage.indexOf(REDIRECT_BASE_REPORTS) > 0)
                     redirectPage = REDIRECT_FULL_REPORTS;
                  else if (redirectPage.indexOf(REDIRECT_BASE_NOTIFICATION_CONDITION) > 0)
                     redirectPage = REDIRECT_FULL_NOTIFICATION_CONDITION;
                  else if (redirectPage.indexOf(REDIRECT_BASE_HOME) > 0)
                     redirectPage = REDIRECT_FULL_HOME;
                  else
                  {
                     Exception ex = new Exception("unrecognized redirect: " + redirectPage);
                     redirectPage = REDIRECT_FULL_ERROR;
                     ConsoleLogger.log(ex);
                  }

                  // If the mapped page is NOT the error page, append the original query string.
                  if (!redirectPage.equals(REDIRECT_FULL_ERROR)
                        && !StringUtilities.isEmpty(parameterString))
                  {
                     redirectPage += parameterString;
                  }

                  // append the session parameters to prevent PHP from losing the session
                  // and redirecting the user back to the login page.
                  if (redirectPage != REDIRECT_FULL_ERROR)
                  {
                     try
                     {
                        redirectPage = appendPostDataIfNecessary(redirectPage);
                     }
                     catch (ConsoleException e)
                     {
                        // On a missing session the page is loaded without session parameters,
                        // which may land the user on the login page.
                        System.err.println("ERROR:Browser::doRefresh(): failed to keep PHP alive while refreshing");
                     }
                  }

                  // Reload through universal-redirect.php.
                  jAddressTextField.setText(protocol + "://" + server + ":" + port
                        + "/Reporting/Util/universal-redirect.php?WhereWeWant=" + redirectPage);
                  loadURL();
               }
            }
         }

         // If AjaxSwing, then ping URL
         if (AjaxSwingManager.isAjaxSwingRunning())
         {
            try
            {
               URL url = getWorkingURL(getPageSpec(), getPostData());
               // Under AjaxSwing the page is also fetched directly and one line is read, so the
               // server sees a request even without a native browser.
               URLConnection connection = url.openConnection();
               BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
               in.readLine();
               in.close();
            }
            catch (ConsoleException | IOException e)
            {
               System.err.println("ERROR:GUIManager::keepPHPAlive(): failed to keep PHP alive in AjaxSwing mode");
            }
         }
      } // end if (webBrowser...
   }

   /**
    * This is a method for keeping the PHP session alive during a refresh using a URLConnection.
    */

   public void doKeepAliveRefresh()
   {
      try
      {
         URL url = getWorkingURL(getPageSpec(), getPostData());
         URLConnection connection = url.openConnection();
         // Only the connection's input stream is opened and then closed. Opening it is enough to
         // send the request.
         BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
         in.close();
      }
      catch (ConsoleException | IOException e)
      {
         System.err.println("ERROR:GUIManager::doKeepAliveRefresh(): failed to keep PHP alive in refresh");
      }
   }

   public boolean doLogout()
   {
      String server = GUIManager.getReportingServer();

      // This flag stops the title handler from starting a second logout cleanup while this logout
      // page loads.
      isLoggingOut = true;

      if (webBrowser != null)
      {
         // Remove the log files produced by JDIC
         File f = new File(System.getProperty("user.dir") + File.separator + "jdic.log");
         Utility.delete(f);

         f = new File(System.getProperty("user.dir") + File.separator + "desktop" + File.separator
               + "jdic.log");
         Utility.delete(f);

         f = new File(System.getProperty("user.home") + File.separator + "desktop" + File.separator
               + "jdic.log");
         Utility.delete(f);

         f = new File(System.getProperty("user.home") + File.separator + "jdic.log");
         Utility.delete(f);

         // The shutdown dialog stays up; nothing in this method disposes it.
         if (progressDlg == null)
         {
            progressDlg = new SimpleProgressDlg(Manager.getFrame(), MonitoringMessages
                  .getString("Browser.PleaseWait"), MonitoringMessages
                  .getString("Browser.ShuttingDown"), false);
            progressDlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            progressDlg.setVisible(true);
         }
         webBrowser.stop();

         jAddressTextField.setText(protocol + "://"
               + server
               + ":"
               + port
               + "/Reporting/Login/Logout.php?ssc=1&linkActivated=1");
         // loadURL reads the address from the text field, so the text must be set first.
         loadURL();

         if (AjaxSwingManager.isAjaxSwingRunning())
         {
            // execute the log out from Reporting.
            doReportingLogout(jAddressTextField.getText());
         }

         return true;
      }

      return false;
   }

   public void doNothing()
   {
      if (!bIsGoodJRE)
         return; // no web browser, so nothing to refresh

      String server = GUIManager.getReportingServer();
      if (webBrowser != null)
         webBrowser.stop();

      jAddressTextField.setText(protocol + "://"
            + server
            + ":"
            + port
            + "/Reporting/login/pwd_verify.php");
      loadURL();
   }

   public void dispose()
   {
      if (webBrowser != null)
      {
         webBrowser.dispose();
      }
   }

   public void setNextURL(int urlChoice, String strParams)
   {
      if (!bIsGoodJRE)
         return; // no web browser, so nothing to set URL choice
      m_nNextURL = urlChoice;
      m_strNextURLParams = strParams;
   }

   public void stopAutoRefresh()
   {
      if (!bIsGoodJRE)
         return; // no web browser, so nothing to stop refresh

      // The flag is cleared before the script runs, so callbacks arriving meanwhile already see
      // auto refresh off.
      m_bAutoRefresh = false;
      // Once the document has completed, set the stop attribute of the head tag.
      if (m_bDocumentCompleted && webBrowser != null)
      {
         try
         {
            // The page's head carries a "stop" attribute; 1 pauses and 0 resumes. The script is
            // wrapped in try/catch so that a page without a head does not raise script errors.
            webBrowser.executeScript("try {var head = document.getElementsByTagName('head'); if (head) { head[0].setAttribute('stop', 1); }} catch(error) { }");
         }
         catch (Throwable t)
         {
            ConsoleLogger.log(t);
         }
      }
      else // hide the progress dialog when switching pages
      {
         if (progressDlg != null)
            progressDlg.setVisible(false);
      }
   }

   public void startAutoRefresh()
   {
      if (!bIsGoodJRE)
         return; // no web browser, so nothing to start refresh
      startAutoRefresh(true);
   }

   /**
    * switchIn is true when the tab is being entered, and false when called from amIVisible after a
    * load.
    */
   public void startAutoRefresh(final boolean switchIn)
   {
      if (!bIsGoodJRE)
         return; // no web browser, so nothing to start refresh

      m_bAutoRefresh = true;

      if (webBrowser == null) // the Java Desktop Integration Components native library may have failed
         return;

      // Runs on a separate thread. m_nNextURL and the flags are read here without synchronization.
      Thread autoRefreshThread = new Thread(new Runnable()
      {
         public void run()
         {
            // If another page was requested, load it here.
            if (m_nNextURL != 0)
            {
               // getPageSpec resets m_nNextURL to 0 for the monitor choices, so the next auto
               // refresh stays on the loaded page.
               String strURL = getPageSpec();
               try
               {
                  URL myURL = null;
                  if (m_strNextURLParams != null)
                  {
                     try
                     {
                        // Only the parameters are URL-encoded; the session post data is not added
                        // on this path. If encoding fails, a null URL reaches setURL.
                        myURL = getWorkingURL(strURL, URLEncoder.encode(m_strNextURLParams, "UTF-8"));
                     }
                     catch (UnsupportedEncodingException uce)
                     {
                        ConsoleLogger.log(uce);
                     }
                  }
                  else
                     myURL = new URL(strURL);

                  webBrowser.setURL(myURL); // different url to go to
               }
               catch (MalformedURLException mue)
               {
                  ConsoleLogger.log(mue);
                  showWarning(strURL);
               }
               // Returning here skips the stop-attribute reset; the new page's completion events
               // handle that.
               return; // don't set documentCompleted (it isn't)
            }
            else // we are staying at the same page, as we are refreshing
            {
               // If we are at a command status page, auto submit its form
               if (switchIn)
               {
                  URL url = webBrowser.getURL();
                  if (url != null)
                  {
                     String urlStr = url.toString();
                     if (!StringUtilities.isEmpty(urlStr)
                           && urlStr.indexOf("Reporting/command/commandstatus.php") > 0)
                        webBrowser.executeScript("document.auto.submit()");
                  }
               }
            } // end staying on same page

            if (m_bDocumentCompleted)
            {
               // sets the stop attribute of head tag to 0 (zero)
               try
               {
                  webBrowser.executeScript("try {var head = document.getElementsByTagName('head'); if (head) { head[0].setAttribute('stop', 0); }} catch(error) { }");
               }
               catch (Throwable t)
               {
                  ConsoleLogger.log(t);
               }
            }
            else
            // Returning back to the tab while the page is still reloading. Show progress dialog.
            {
               // The dialog is shown on the event thread because this code runs on the worker
               // thread.
               SwingUtilities.invokeLater(new Runnable()
               {
                  public void run()
                  {
                     if (progressDlg != null)
                        progressDlg.setVisible(true);
                  }
               });
            }
         }
      });

      autoRefreshThread.start();
   }

   void loadURL()
   {
      if (!bIsGoodJRE)
         return; // can't load a URL without a web browser

      String inputValue = jAddressTextField.getText();
      if (inputValue == null)
         JOptionPane.showMessageDialog(this, MonitoringMessages
               .getString("Browser.TheGivenUrlIsNull"), MonitoringMessages
               .getString("Browser.Warning"), JOptionPane.WARNING_MESSAGE);
      else
      {
         URL curUrl = null;
         try
         {
            // First, check whether it is a local file
            File roots[] = File.listRoots();
            // A path is treated as a local file when it starts with any filesystem root, compared
            // case-insensitively. On Unix the root "/" matches every absolute path.
            for (int i = 0; i < roots.length; i++)
            {
               // If the input value starts with a disk root like "c:/", we
               // suppose it is a local file path
               if (inputValue.toLowerCase().startsWith(roots[i].toString().toLowerCase()))
               {
                  File curLocalFile = new File(inputValue);
                  curUrl = curLocalFile.toURI().toURL();
                  break;
               }
            }
            if (curUrl == null)
            {
               try
               {
                  curUrl = new URL(inputValue);
               }
               catch (MalformedURLException e)
               {
                  // Scheme-less input falls back to ftp or gopher by host prefix, and otherwise to
                  // the reporting protocol.
                  if (inputValue.toLowerCase().startsWith("ftp."))
                     curUrl = new URL("ftp://" + inputValue);
                  else
                     if (inputValue.toLowerCase().startsWith("gopher."))
                        curUrl = new URL("gopher://" + inputValue);
                     else
                        // Otherwise prefix the current protocol
                        curUrl = new URL(protocol + "://" + inputValue);
               }
            }
            if (webBrowser != null)
            {
               System.out.println("Browser >>> curUrl=" + curUrl);
               webBrowser.setURL(curUrl);
            }
         }
         catch (MalformedURLException mue)
         {
            mue.printStackTrace();
            ConsoleLogger.log(mue);
            showWarning(inputValue);
         }
      }
   }

   void jAddressTextField_actionPerformed(ActionEvent e)
   {
      loadURL();
   }

   public void hierarchyChanged(HierarchyEvent e)
   {
      if (!bIsGoodJRE)
         return; // can't init without a web browser
      long l = e.getChangeFlags();
      if ((l & HierarchyEvent.SHOWING_CHANGED) == HierarchyEvent.SHOWING_CHANGED)
      {
         // The native browser follows this panel's showing state; otherwise it could stay painted
         // over other tabs.
         webBrowser.setVisible(isShowing());
      }
   }

   /**
    * Get monitor page.
    */

   private String getPageSpec()
   {
      if (!bIsGoodJRE)
         return "";

      String server = GUIManager.getReportingServer();

      switch (m_nType)
      {
         case TYPE_HOMEPAGE:
            return m_bIsSNACOnlyProduct ? protocol + "://"
                  + server
                  + ":"
                  + port
                  + "/Reporting/monitors/monitor_compliance.php" : protocol + "://"
                  + server
                  + ":"
                  + port
                  + "/Reporting/dashboard/homepage.php";
         case TYPE_MONITORS:
            // Each choice is consumed when read. Without the reset, every later auto refresh would
            // return to the same page.
            if (m_nNextURL == CHOICE_MONITORS_NOTILOG)
            {
               // reset it here, otherwise you will always be stuck here
               m_nNextURL = 0;
               return protocol + "://" + server + ":" + port + "/Reporting/alerts/alerts.php";
            }
            else
               if (m_nNextURL == CHOICE_COMMAND_STATUS)
               {
                  // reset it here, otherwise you will always be stuck here
                  m_nNextURL = 0;
                  return protocol + "://" + server + ":" + port
                        + "/Reporting/command/commandstatus.php";
               }
               else
                  if (m_nNextURL == CHOICE_SCAN_LOGS)
                  {
                     m_nNextURL = 0;
                     return protocol + "://" + server + ":" + port + "/Reporting/scans/scanlist.php"
                           + "?FavoriteFilterName=\"\"";
                  }
                  else
                     if (m_nNextURL == CHOICE_COMPUTER_STATUS)
                     {
                        m_nNextURL = 0;
                        return protocol + "://" + server + ":" + port
                              + "/Reporting/inventory/inventorylist.php" + "?FavoriteFilterName=\"\"";
                     }
                     else
                        if (m_nNextURL == CHOICE_RISK_LOGS)
                        { // riskreporting
                           m_nNextURL = 0;
                           return protocol + "://" + server + ":" + port
                                 + "/Reporting/events/events.php" + "?FavoriteFilterName=\"\"";
                        }

            return m_bIsSNACOnlyProduct ? protocol + "://" + server + ":" + port
                  + "/Reporting/monitors/monitor_sitestatus.php"
                  : protocol + "://" + server + ":" + port
                        + "/Reporting/inventory/inventorylist.php"
                        + "?FirstRun=1";
         case TYPE_REPORTS:
            return protocol + "://" + server + ":" + port + "/Reporting/reports/reports.php";
         case TYPE_SUPPORT:
            // The support tab loads a URL from the UI resource bundle, not from the reporting
            // server.
            return MessageResources.getResourceBundle("com.ralrora.scm.console.ui.ui").getString(
                  "MainPanel.help.contactSupportUrl");
         default:
            return protocol + "://" + server + ":" + port + "/Reporting/dashboard/homepage.php";
      }
   }

   /**
    * Get post data for the URL.
    * 
    * @return the post data required for the current Reporting session.
    * @throws ConsoleException
    */
   private String getPostData() throws ConsoleException
   {
      if (!bIsGoodJRE)
         return "";

      String session = GUIManager.getSessionId();

      // If there is no Reporting session, throw an exception since a Reporting session is required.
      if (session.length() == 0)
      {
         // An empty session id is rejected. A null session id would throw NullPointerException
         // here instead.
         throw new ConsoleException(285278208, 7);
      }

      // The session id is sent as both PHPSESSID and workaroundSessionID. Extra parameters are
      // URL-encoded as a single value, so their own "=" and "&" become %3D and %26.
      StringBuffer sb = new StringBuffer("PHPSESSID=").append(session);

      // Determine if there are any extra parameters after the post data.
      if (m_strNextURLParams != null)
      {
         try
         {
            sb.append("&").append(URLEncoder.encode(m_strNextURLParams, "UTF-8"));
         }
         catch (UnsupportedEncodingException uce)
         {
            ConsoleLogger.log(uce);
         }
      }

      sb.append("&workaroundSessionID=").append(session);

      return sb.toString();
   }

   /**
    * Append a parameter to the URL, using the PHP URL syntax conventions.
    * 
    * @param URL
    * @param parameter
    */
   private void appendParameterToURL(StringBuffer URL, String parameter)
   {
      // Do not append the param if it already exists
      if (URL.indexOf(parameter) < 0)
      {
         // Adds "?" when the URL has no query yet and "&" otherwise, unless the parameter already
         // starts with that separator. For example, "a.php" with "x=1" gives "a.php?x=1", and
         // "a.php?y=2" with "x=1" gives "a.php?y=2&x=1".
         if (URL.indexOf("?") < 0)
         {
            if (parameter.startsWith("?")) // Assume the caller might want to specify extra syntax
            {
               URL
                     .append(parameter);
            }
            else
            {
               URL
                     .append('?')
                     .append(parameter);
            }
         }
         else // An ? already in the URL
         {
            if (parameter.startsWith("&")) // Assume the caller might want to specify extra syntax
            {
               URL
                     .append(parameter);
            }
            else
            {
               URL
                     .append('&')
                     .append(parameter);
            }
         }
      }
   }

   /**
    * Append the PHP session parameter for the URL incase the PHP session is deleted.
    * 
    * @param URL
    * @return the URL appended with the PHP session parameter.
    * @throws ConsoleException
    */
   private String appendPostDataIfNecessary(String URL) throws ConsoleException
   {
      if (!bIsGoodJRE)
         return URL;

      StringBuffer newURL = new StringBuffer(URL);

      String session = GUIManager.getSessionId();

      // If there is no Reporting session, throw an exception since a Reporting session is required.
      if (session.length() == 0)
      {
         throw new ConsoleException(285278208, 7);
      }

      // Unlike getPostData, each parameter here is skipped when the URL already contains it.
      appendParameterToURL(newURL, "PHPSESSID=" + session);

      // Determine if there are any extra parameters after the post data.
      if (m_strNextURLParams != null)
      {
         try
         {
            appendParameterToURL(newURL, URLEncoder.encode(m_strNextURLParams, "UTF-8"));
         }
         catch (UnsupportedEncodingException uce)
         {
            ConsoleLogger.log(uce);
         }
      }

      appendParameterToURL(newURL, "workaroundSessionID=" + session);

      return newURL.toString();
   }

   private void showWarning(Object inputValue)
   {
      Object[] obj = {inputValue};
      String pattern = MonitoringMessages.getString("Browser.InvalieUrlMsg");
      JOptionPane.showMessageDialog(this, MessageFormat.format(pattern, obj), MonitoringMessages
            .getString("Browser.Warning"), JOptionPane.WARNING_MESSAGE);
   }

   /**
    * Log out from Reporting
    * 
    * @param logoutUrl the url to logout from Reporting.
    */
   private void doReportingLogout(String logoutUrl)
   {
      InputStream is = null;

      try
      {
         Hashtable<String, String> phpsession = new Hashtable<String, String>();
         // The session is sent as a cookie scoped to "/", and is marked secure when Reporting uses
         // HTTPS.
         String cookie = "PHPSESSID=" + GUIManager.getSessionId() + ";Path=/";
         if (Env.getREPORTING_USE_HTTPS() == 1)
            cookie += ";secure";
         // The cookie string is used as both key and value, and postRequest receives it as the
         // table.
         phpsession.put(cookie, cookie);

         is = Communicator.createInstance().postRequest(phpsession, logoutUrl);
      }
      catch (CommunicationException ex)
      {
         // just put a message in the log as the server may be unreachable
         ConsoleLogger.log(ex);
      }
      finally
      {
         // Runs on both success and communication failure, so a stream returned by postRequest is
         // always closed.
         IOUtilities.closeInputStream(is);
      }
   }
}
