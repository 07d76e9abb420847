/*
 * Shows reporting-server pages in a Swing panel through an embedded JDIC web browser, with static
 * helpers for the JavaFX popup windows that report pages open. Each constructor runs jbInit, which
 * picks HTTP or HTTPS from Env, posts the session id with the first page and wires the browser
 * events; with no session id the browser stays null, and later actions that need it do nothing.
 * The page reports back through its status text and title, which drive the progress dialog, the
 * completed flag, notification logs and logout cleanup. Auto refresh is switched by a script-set
 * stop attribute on the page head, and only once the document is completed.
 */
package com.ralrora.scm.console.ui.monitoring;

import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.dlg.SimpleProgressDlg;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.Env;
import com.ralrora.scm.console.util.GUIManagerReportingHelper;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.web.PopupFeatures;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.util.Callback;

import org.jdesktop.jdic.browser.BrowserEngineManager;
import org.jdesktop.jdic.browser.WebBrowser;
import org.jdesktop.jdic.browser.WebBrowserEvent;
import org.jdesktop.jdic.browser.WebBrowserListener;

public class Browser
    extends JPanel
    implements HierarchyListener {

   // Page types constants
   public static final int TYPE_HOMEPAGE = 1;
   /**
    * The type selects the default page in getPageSpec and which one-time progress flag
    * downloadStarted uses; any other value falls back to the homepage address.
    */
   public static final int TYPE_MONITORS = 2;
   public static final int TYPE_REPORTS = 3;
   // CHOICE constants
   public static final int CHOICE_MONITORS_NOTILOG = 
      1;
   // Values for minimum size
   private final static Dimension MIN_DIM = new Dimension(100,
      100);
   /**
    * Markers searched for anywhere in the status text the page sets; statusTextChange tests them
    * in this order, so a text holding the complete marker and another one is handled as complete
    * only.
    */
   private final static String STATUS_COMPLETE = "status=complete";
   private final static String STATUS_NOTIFICATION = "notification=";
   private final static String STATUS_KILLSWOOSH = "killswoosh=";

   /**
    * gui widgets
    */
   BorderLayout borderLayout1 = new BorderLayout();
   /**
    * Holds the current address; it is never added to the panel, but downloadCompleted writes the
    * loaded address into it, and loadURL, doRefresh and doLogout read it back as the address to
    * open.
    */
   private JTextField jAddressTextField = new JTextField();
   private JPanel jBrowserPanel = new JPanel();

   /**
    * reporting server connection and jdic web browser
    */
   private String protocol;
   /**
    * Port matching protocol; both are set at the start of jbInit and used in every address built
    * here.
    */
   private int port;
   /**
    * Null when jbInit found no session id; methods check this before using it.
    */
   private WebBrowser webBrowser;
   
   private int m_nType = TYPE_HOMEPAGE;
   /**
    * Read from the license in each constructor; switches the homepage and monitors pages to their
    * monitor_compliance and monitor_sitestatus variants.
    */
   private boolean m_bIsSNACOnlyProduct = false;
   /**
    * Set when the page has finished loading; script calls into the page are only made while it is
    * true, and titleChange clears it while auto refresh is on.
    */
   private boolean m_bDocumentCompleted = false;
   /**
    * Whether the page should keep refreshing itself; amIVisible applies it to the page after each
    * completed load.
    */
   private boolean m_bAutoRefresh = true; 

   /**
    * At most one progress dialog at a time; every place that closes it also sets it to null so
    * that a new one can be made.
    */
   private SimpleProgressDlg progressDlg;

   /**
    * Let the loading dialog appear at most once per page type for the life of this panel, even
    * when a load starts while auto refresh is off.
    */
   private boolean bProgressRanForHomepage = false;
   private boolean bProgressRanForMonitors = false;
   private boolean bProgressRanForReports = false;
   
   /**
    * 0 means no pending page; CHOICE_MONITORS_NOTILOG asks the monitors view to open the alerts
    * page once. Any non-zero value makes startAutoRefresh reload the page instead of only
    * restarting refresh.
    */
   private int m_nNextURL = 0;
   private String m_strNextURLParams = null;

   /** An explicit page to open instead of the page of the type. */
   private String m_strPageURL = null;

   /**
    * Volatile, so a value written on one thread is seen by the others; shared by all Browser
    * instances.
    */
   private static volatile boolean s_bLogOutInProgress = false;
   private static volatile boolean s_bLoginFlowCompleted = false;
   /** Report windows opened from the browsers; they are closed with the browser. */
   private static final List<Window> s_windowList = new ArrayList<Window>();

   /**
    * Opens the given reporting page instead of a page chosen by type.
    */
   public Browser(String strPageURL) {
   	 // The type stays TYPE_HOMEPAGE, which then only affects the progress dialog, because
   	 // getPageSpec returns this address first.
   	 m_strPageURL = strPageURL;
   	 // Any failure, from the license lookup or the browser setup, is printed and swallowed,
   	 // leaving a panel that may have no browser.
   	 try {
   	     m_bIsSNACOnlyProduct = (LicenseObject.getInstance()).isSNACOnlyProduct();
     jbInit();
   	 }
     catch (Throwable ex) {
       ex.printStackTrace();
     }
   }

   public static boolean isLogOutInProgress() {
      return s_bLogOutInProgress;
   }

   public static void setLogOutInProgress(boolean bInProgress) {
      s_bLogOutInProgress = bInProgress;
   }

   public static void setLoginFlowCompleted(boolean bCompleted) {
      s_bLoginFlowCompleted = bCompleted;
   }

   /**
    * A path starting with "/" names a page on the reporting server and is turned into its full
    * address; anything else is returned as it is.
    */
   public static String preprocessURL(String url) {
      // Example: "/Reporting/x.php" becomes the reporting server base followed by that path; null
      // and full addresses pass through unchanged.
      if (url != null && url.startsWith("/")) {
         return GUIManagerReportingHelper.getReportingServer() + url;
      }
      return url;
   }

   /**
    * The HTTP status of the address (a GET), or -1 when it cannot be reached.
    */
   public static int checkURLStatus(String url) {
      HttpURLConnection connection = null;
      try {
         // A malformed address throws MalformedURLException, an IOException, and a non-HTTP
         // address such as a file URL fails the cast; both give -1.
         connection = (HttpURLConnection) new URL(url).openConnection();
         connection.setRequestMethod("GET");
         return connection.getResponseCode();
      }
      catch (IOException | ClassCastException ex) {
         return -1;
      }
      finally {
         // Runs on every path, including after the status code has been read.
         if (connection != null) {
            connection.disconnect();
         }
      }
   }

   /**
    * Remembers a report window, so that it is closed with the browser; a window forgets itself
    * when it closes.
    */
   public static void updateWindowList(final Window window) {
      // Every access to the list locks on it; the listener takes the window out once it has
      // closed, so disposed windows do not pile up.
      synchronized (s_windowList) {
         s_windowList.add(window);
      }
      window.addWindowListener(new WindowAdapter() {
         public void windowClosed(WindowEvent e) {
            synchronized (s_windowList) {
               s_windowList.remove(window);
            }
         }
      });
   }

   /**
    * Opens a popup page of a report window in a new window and returns its engine; the popups it
    * opens go through the same handler.
    */
   public static WebEngine createPopup(Callback<PopupFeatures, WebEngine> popupHandler, String internalPrefix,
         BrowserModalDialog browserModalDialog) {
      // The dialog has no owner and is registered first so that dispose closes it too; its size is
      // 8 and 6 times MIN_DIM, 800 by 600.
      WebView popupView = new WebView();
      final JDialog popupDialog = new JDialog((Window) null, "");
      updateWindowList(popupDialog);
      JFXPanel panel = new JFXPanel();
      panel.setScene(new Scene(popupView));
      popupDialog.setContentPane(panel);
      popupDialog.setSize(MIN_DIM.width * 8, MIN_DIM.height * 6);
      popupDialog.setLocationRelativeTo(null);
      PopupEngineCallbacks.setCallbacks(popupView, popupHandler, internalPrefix, getReportingServerName(),
            browserModalDialog, popupDialog);
      // The dialog is shown later on the Swing event thread, while the engine is returned at once
      // so the caller can load the popup into it.
      SwingUtilities.invokeLater(() -> popupDialog.setVisible(true));
      return popupView.getEngine();
   }

   /**
    * The host name of the reporting server.
    */
   private static String getReportingServerName() {
      String base = GUIManagerReportingHelper.getReportingServer();
      return base.substring(base.indexOf("://") + 3, base.lastIndexOf(':'));
   }

   /**
    * Closes the report windows and stops the browser.
    */
   public void dispose() {
      List<Window> windows;
      synchronized (s_windowList) {
         // Copied under the lock and disposed outside it, because each dispose fires windowClosed,
         // which removes that window from the list.
         windows = new ArrayList<Window>(s_windowList);
      }
      for (Window window : windows) {
         window.dispose();
      }
      if (webBrowser != null) {
         webBrowser.dispose();
      }
   }

   /**
    * Shows the given tab of the cloud pages in the loaded page.
    */
   public void switchToCloudPage(String strTabName) {
      // Does nothing until the document is completed. Single quotes are stripped so the name
      // cannot end the script's string literal; "a'b" becomes "ab". Script errors are caught both
      // in the page and here.
      if (webBrowser != null && m_bDocumentCompleted) {
         try {
            webBrowser.executeScript("try { var head = document.getElementsByTagName('head'); head[0].setAttribute('tab', '"
               + strTabName.replace("'", "") + "'); } catch(error) { }");
         }
         catch (Throwable t) {
         }
      }
   }

   public Browser(int nType) {
   	 m_nType = nType;
   	 try {
   	     m_bIsSNACOnlyProduct = (LicenseObject.getInstance()).isSNACOnlyProduct();
     jbInit();
   	 }
     catch (Throwable ex) {
       ex.printStackTrace();
     }
   }

   /**
    * Also queues a next page and its parameters: getPostData adds the parameters to the first
    * page's post data, and startAutoRefresh loads the next page after a completed load.
    */
   public Browser(int nType, int nNextURL, String strNextURLParam) {
   	 m_nType = nType;
   	 m_nNextURL = nNextURL;
   	 m_strNextURLParams = strNextURLParam;
   	 try {
   	 	m_bIsSNACOnlyProduct = (LicenseObject.getInstance()).isSNACOnlyProduct();
     jbInit();
   	 }
     catch (Throwable ex) {
       ex.printStackTrace();
     }
   }

   private void jbInit() throws Throwable {
      // Env flag 1 means HTTPS on the console reporting HTTPS port; any other value means plain
      // HTTP.
      if (Env.getREPORTING_USE_HTTPS() == 1) {
         this.protocol = "https";
         this.port = Env.getCONSOLE_REPORTING_HTTPS_PORT();
         } 
      else {
         this.protocol = "http";
         this.port = Env.getREPORTING_PORT_HTTP();
         }
      this.setLayout(borderLayout1);

      Dimension myScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
      // Preferred size is 90% of the screen width and 80% of its height; 1920 by 1080 gives 1728
      // by 864.
      setPreferredSize(new Dimension(myScreenSize.width*9/10, myScreenSize.height*8/10));

      // Heavyweight tooltips, so they can show above the native browser component rather than
      // behind it.
      ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
      jAddressTextField.addActionListener(new
          Browser_jAddressTextField_actionAdapter(this));
      getReportingServerName();
      BrowserEngineManager bbb = BrowserEngineManager.instance();

      // Selects the IE engine by reflection on the engine manager before the browser is created.
      Method setActiveEngineMethod = 
         bbb.getClass().getMethod("setActiveEngine",
         new Class[] { String.class });
      if (setActiveEngineMethod != null) {
         System.out.println(
	 "Setting default browser engine>>>>>>>>>>>>>>>>>>>>>>>>>");
         setActiveEngineMethod.invoke(bbb, new 
			 Object[] {BrowserEngineManager.IE});
         }
      // The first page is posted together with the session id from getPostData.
      webBrowser = new WebBrowser(false);
      try {
        webBrowser.setURL(new URL(getPageSpec()), getPostData());
      }
      catch(ConsoleException ce) {
         webBrowser = null;
         return;
      }
      webBrowser.addWebBrowserListener(new WebBrowserListener() {
         public void downloadStarted(WebBrowserEvent wbe) {
	    // The dialog is made only if none is open and auto refresh is on, but the type's flag is
	    // set either way, so later downloads of that type never show it.
	    if ((m_nType == TYPE_HOMEPAGE) && !bProgressRanForHomepage) {
	    if ((progressDlg == null) && m_bAutoRefresh) {
	            progressDlg = new SimpleProgressDlg(
		    	    Manager.frame,
			    MonitoringMessages.getString("Browser.Loading"),"",
			    false);
	            progressDlg.setCursor(
			    Cursor.getPredefinedCursor(
		    	    Cursor.WAIT_CURSOR));
	            progressDlg.setVisible(true);
		}
		bProgressRanForHomepage = true;
	    }
	    else if ((m_nType == TYPE_MONITORS) && !bProgressRanForMonitors) {
	    if ((progressDlg == null) && m_bAutoRefresh) {
	            progressDlg = new SimpleProgressDlg(
		    	    Manager.frame,
			    MonitoringMessages.getString("Browser.Loading"),"",
			    false);
	            progressDlg.setCursor(
			    Cursor.getPredefinedCursor(
		    	    Cursor.WAIT_CURSOR));
	            progressDlg.setVisible(true);
		}
		bProgressRanForMonitors = true;
	    }
	    else if ((m_nType == TYPE_REPORTS) && !bProgressRanForReports) {
	    if ((progressDlg == null) && m_bAutoRefresh) {
	            progressDlg = new SimpleProgressDlg(
		    	    Manager.frame,
			    MonitoringMessages.getString("Browser.Loading"),"",
			    false);
	            progressDlg.setCursor(
			    Cursor.getPredefinedCursor(
		    	    Cursor.WAIT_CURSOR));
	            progressDlg.setVisible(true);
		}
		bProgressRanForReports = true;
	    }
         }

         public void downloadCompleted(WebBrowserEvent wbe) {
            // Copies the loaded address into the field, which doRefresh later reads.
            URL url=webBrowser.getURL();
            if(url!=null)
            jAddressTextField.setText(url.toString());
         }
         
         public void downloadProgress(WebBrowserEvent event) {
         }
         
         public void downloadError(WebBrowserEvent event) {
         }
         
         public void documentCompleted(WebBrowserEvent event) {
            // Closes the loading dialog, marks completion and applies the auto refresh state to
            // the new page.
            if (progressDlg != null) {
               progressDlg.setCursor(Cursor.getDefaultCursor());
               progressDlg.dispose();
               progressDlg = null;
            }
            setDocumentCompleted(true);
	    amIVisible();
         }
         
         public void titleChange(WebBrowserEvent event) {
            // Clearing the flag lets the next status=complete run amIVisible again for the new
            // page.
            if (m_bAutoRefresh) {
               setDocumentCompleted(false);
            }
            // A title containing LOGOUT_SPM starts the frame's logout cleanup.
            if (event.getData().indexOf("LOGOUT_SPM") >= 0) {
               Manager.frame.cleanUpForLogout();
            }
         }
         
         public void statusTextChange(WebBrowserEvent event) {
            String sStatusText = event.getData();
            if (sStatusText == null) {
               return;
            }
            if (sStatusText.indexOf(STATUS_COMPLETE) >= 0) {
               // Acts only on the first completion signal, so amIVisible runs once even when
               // documentCompleted has already fired.
               if (!getDocumentCompleted()) {
                  setDocumentCompleted(true);
		  amIVisible();
               }
            }
            else if (sStatusText.indexOf(STATUS_NOTIFICATION) >= 0) {
               if (m_bAutoRefresh) {
               // Everything after the marker goes to the notification log: "notification=abc"
               // hands on "abc". The page status is blanked first. Ignored while auto refresh is
               // off.
               int idx = sStatusText.indexOf(STATUS_NOTIFICATION) +
				STATUS_NOTIFICATION.length();
               try {
                  webBrowser.executeScript("try { self.status = '' } catch(error) { }");
               }
               catch (Throwable t) {
               }
               Manager.frame.showNotificationLog(sStatusText.substring(idx));
               }
            }
            else if (sStatusText.indexOf(STATUS_KILLSWOOSH) >= 0) {
               // Lets the page close the loading dialog without signalling completion.
               if (progressDlg != null) {
                  progressDlg.setCursor(Cursor.getDefaultCursor());
                  progressDlg.dispose();
                  progressDlg = null;
               }
            }
         }
         
         public void initializationCompleted(WebBrowserEvent event) {
            System.out.println("Browser events completed>>>>>>>>>>>>>>>>>>>>>>>>>");
         }
      });

      jBrowserPanel.setLayout(new BorderLayout());
      jBrowserPanel.add(webBrowser, BorderLayout.CENTER);
      // Hidden until the panel is showing; hierarchyChanged then follows the panel's visibility.
      webBrowser.setVisible(false);

      this.add(jBrowserPanel, BorderLayout.CENTER);
      this.addHierarchyListener(this);
      
   }
   
   void amIVisible() {
      // Pushes the current m_bAutoRefresh state into the page after a load: either stop refresh
      // and close any dialog, or restart it.
      if (!m_bAutoRefresh) {
         stopAutoRefresh();
         if (progressDlg != null) {
            progressDlg.setCursor(Cursor.getDefaultCursor());
            progressDlg.dispose();
            progressDlg = null;
         }
      }
      else {
         startAutoRefresh();
      }
   }

   boolean getDocumentCompleted() {
      return m_bDocumentCompleted;
   }



   void setDocumentCompleted(boolean bComplete) {
      m_bDocumentCompleted = bComplete;
   }

   public Dimension getMinimumSize() {
      return MIN_DIM;
   };
   
   public void doRefresh() {
      final String serverName = getReportingServerName();
      if (webBrowser != null) {
         // Pages whose address holds one of these parts after its first character are reloaded in
         // place; the "log" test matches any address with that substring, such as a login page.
         String sURL = jAddressTextField.getText();
         if (((sURL.indexOf("list.php") > 0) || (sURL.indexOf("log") > 0) ||
		 (sURL.indexOf("results") > 0) || (sURL.indexOf("alerts.php") > 0) ||
		 (sURL.indexOf("events.php") > 0) ||
		 (sURL.indexOf("commandstatus.php") > 0))) {
            webBrowser.refresh();
         }
         else {
         	// Other pages go through the redirect page with the address from "Reporting" on:
         	// .../Reporting/dashboard/homepage.php gives
         	// WhereWeWant=Reporting/dashboard/homepage.php. The address must contain "Reporting",
         	// or substring throws.
         	String sDest = sURL.substring(sURL.indexOf("Reporting"));
            jAddressTextField.setText(protocol + 
                    "://" + serverName + ":" + port +
	            "/Reporting/Util/universal-redirect.php?WhereWeWant=" + 
		    sDest);
            loadURL();
         }
      }
   }
   
   private void tryToDeleteFile(File file) {
   	if (file.exists()) {
   	   try {
   	      file.delete();
           }
           catch(Exception e) {
   	   }
   	}
   }
   
   public boolean doLogout() {
      final String serverName = getReportingServerName();
      if (webBrowser != null) {
   		// Removes jdic.log from the working and home directories and their desktop subfolders; a
   		// missing file is skipped and a failed delete is ignored.
   		tryToDeleteFile(new File(System.getProperty("user.dir") + 
        		File.separator + "jdic.log"));
   		tryToDeleteFile(new File(System.getProperty("user.dir") + 
        		File.separator + "desktop" + File.separator + "jdic.log"));
   		tryToDeleteFile(new File(System.getProperty("user.home") + 
        		File.separator + "desktop" + File.separator + "jdic.log"));
   		tryToDeleteFile(new File(System.getProperty("user.home") + 
   			File.separator + "jdic.log"));
		   
         // This dialog is not closed here; it stays until a later documentCompleted, killswoosh
         // status or amIVisible closes it.
         if (progressDlg == null) {
            progressDlg = new SimpleProgressDlg(
            Manager.frame,
            MonitoringMessages.getString("Browser.PleaseWait"),
            MonitoringMessages.getString("Browser.ShuttingDown"),false);
            progressDlg.setCursor(
            Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            progressDlg.setVisible(true);
         }
         // Stops the current load and then sends the browser to the server's logout page; the
         // method returns false when no browser exists.
         webBrowser.stop();
         jAddressTextField.setText(protocol + 
         "://" + serverName + ":" + port +
	 "/Reporting/Login/Logout.php?ssc=1&linkActivated=1");
         loadURL();
         return true;
      }
	else
	return false;
   }

   public void doNothing() {
      // Unlike doLogout, this still writes the address and calls loadURL when the browser is null,
      // and loadURL then opens nothing.
      final String serverName = getReportingServerName();
      if (webBrowser != null) {
	 webBrowser.stop();
      }
      jAddressTextField.setText(protocol + 
              "://" + serverName + ":" + port +
              "/Reporting/util/inject.php");
      loadURL();
   }

   public void setNextURL(int nNextURL, String strNextURLParams) {
      m_nNextURL = nNextURL;
      m_strNextURLParams = strNextURLParams;
   }

   public void stopAutoRefresh() {
      // With a completed page, tells it by script to stop refreshing; otherwise only hides the
      // progress dialog, keeping it so startAutoRefresh can show it again.
      m_bAutoRefresh = false;
      if (m_bDocumentCompleted && (webBrowser != null)) {
         try {
            webBrowser.executeScript("try {var head = document.getElementsByTagName('head'); head[0].setAttribute('stop', 1); } catch(error) { }");
         }
         catch (Throwable t) {
         }
      }
      else if (progressDlg != null) {
         progressDlg.setVisible(false);
      }
   }

   public void startAutoRefresh() {
      m_bAutoRefresh = true;
      if (webBrowser == null) {
         return;
      }
      // A pending next page wins over restarting refresh. For the monitors notification choice,
      // getPageSpec clears it, so it happens once; other non-zero values stay and reload on every
      // call.
      if (m_nNextURL != 0) {
         String pageSpec = getPageSpec();

         try {
            if (m_strNextURLParams != null) {
	       try {
                  // This form posts only the encoded parameters, without the session id that
                  // getPostData adds.
                  webBrowser.setURL(new URL(pageSpec),
	          URLEncoder.encode(m_strNextURLParams, "UTF-8"));
               }
	       catch(UnsupportedEncodingException uee) {
               }
            }
            else {
               webBrowser.setURL(new URL(pageSpec));
            }
         }
         catch (MalformedURLException murle) {
            showWarning(pageSpec);
         }
      }
      else if (m_bDocumentCompleted) {
         try {
            webBrowser.executeScript("try {var head = document.getElementsByTagName('head'); head[0].setAttribute('stop', 0); } catch(error) { }");
          }
         catch (Throwable t) {
         }
      }
      else if (progressDlg != null) {
         // Shows again a dialog that stopAutoRefresh hid while the page was still loading.
         progressDlg.setVisible(true);
      }
   }

   void loadURL() {
      String sAddrStr = jAddressTextField.getText();
      if (null == sAddrStr) {
              JOptionPane.showMessageDialog(
                              this,
                              MonitoringMessages.getString("Browser.TheGivenUrlIsNull"),
                              MonitoringMessages.getString("Browser.Warning"),
                              JOptionPane.WARNING_MESSAGE);
              } 
      else {
              URL urlAddr = null;
              try {
                      // An address starting with any file system root, compared without case, is
                      // opened as a local file; where the root is "/" that is every address
                      // starting with a slash.
                      File[] fList = File.listRoots();
                      for (int i=0; i<fList.length; i++) {
                              if (sAddrStr.toLowerCase().
                                              startsWith(fList[i].toString().toLowerCase())) {
                                      urlAddr = new File(sAddrStr).toURL();
                                      break;
                              }
                      }
                      if (null == urlAddr) {
                              try {
                                      urlAddr = new URL(sAddrStr);
                              }
                              catch (MalformedURLException me) {
                                      if (sAddrStr.toLowerCase().startsWith("ftp.")) {
                                              urlAddr =
                                                      new URL("ftp://" + sAddrStr);
                                      }
                                      else if (sAddrStr.toLowerCase().
                                                      startsWith("gopher.")) {
                                              urlAddr = new URL("gopher://" + sAddrStr);
                                      }
                                      else {
                                              urlAddr = new URL(protocol + "://" + sAddrStr);
                                      }
                              }
                      }
                      if (null != this.webBrowser) {
                          this.webBrowser.setURL(urlAddr);
                      }
              }
              catch (MalformedURLException me) {
                      // Any address that is still malformed, including after a scheme was added,
                      // ends in a warning that names it.
                      showWarning(sAddrStr);
              }
      }
}

void jAddressTextField_actionPerformed(ActionEvent e) {
   loadURL();
   }

   public void hierarchyChanged(HierarchyEvent e) {
      // Only visibility changes matter; the listener is added at the end of jbInit after the
      // browser exists, so webBrowser is set whenever this runs.
      if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) ==
        HierarchyEvent.SHOWING_CHANGED) {
        webBrowser.setVisible(isShowing());
      }
    }

   private String getPageSpec() {
	   // An explicit page from the string constructor always wins over the type.
	   if (m_strPageURL != null) {
		   return m_strPageURL;
	   }
	   final String serverName = getReportingServerName();
	   switch (m_nType) {
		   case TYPE_HOMEPAGE:
			  return (m_bIsSNACOnlyProduct) ? 
		             protocol + 
                          "://" + serverName + ":" + this.port +
	                  "/Reporting/monitors/monitor_compliance.php" :
		             protocol + 
                          "://" + serverName + ":" + this.port +
	                  "/Reporting/dashboard/homepage.php";
		   case TYPE_MONITORS:
              // A pending notification log request opens the alerts page once
              if (m_nNextURL == CHOICE_MONITORS_NOTILOG) {
                m_nNextURL = 0;
                return protocol + "://" + serverName + ":" + this.port + "/Reporting/alerts/alerts.php";
              }
		      return (m_bIsSNACOnlyProduct) ? 
                         protocol + 
                            "://" + serverName + ":" + this.port +
	                     "/Reporting/monitors/monitor_sitestatus.php" :
                         protocol + 
                              "://" + serverName + ":" + this.port +
		                      "/Reporting/monitors/monitor_av.php";
		   case TYPE_REPORTS:
		      return protocol + 
                          "://" + serverName + ":" + this.port +
		              "/Reporting/reports/reports.php";
		   // Unknown types get the homepage, whatever the license flag says.
		   default:
		      return protocol + 
                          "://" + serverName + ":" + this.port +
		              "/Reporting/dashboard/homepage.php";
	        }
   }

   private String getPostData() 
          throws ConsoleException {
      String sessID = GUIManagerReportingHelper.getSessionId();
      // Without a session id the first page is not loaded; jbInit catches this and leaves the
      // browser null.
      if (sessID.length() == 0) {
         throw new ConsoleException();
      }
      StringBuffer sb = new StringBuffer("PHPSESSID=").append(sessID);
      if (m_strNextURLParams != null) {
       // The parameters are encoded as one value, so their separators are escaped too: "a=1&b=2"
       // is sent as "a%3D1%26b%3D2" after "PHPSESSID=<id>&".
       try {
          sb.append("&").append(
            URLEncoder.encode(m_strNextURLParams, "UTF-8"));
       }
       catch(UnsupportedEncodingException uee) {
       }
      }
      return sb.toString();
   }


   private void showWarning(Object urlAddr) {
      Object[] msgArgs = { urlAddr };

      // The message pattern receives the address as its first argument.
      JOptionPane.showMessageDialog(this,
          MessageFormat.format(MonitoringMessages.getString("Browser.InvalieUrlMsg"),
          msgArgs), MonitoringMessages.getString("Browser.Warning"),
          JOptionPane.WARNING_MESSAGE);
   }

}
