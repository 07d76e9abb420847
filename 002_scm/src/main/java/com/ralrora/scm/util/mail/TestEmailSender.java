/*
 * Sends one test email to an administrator's address through the given mail server settings and
 * reports whether it went out. The constructor fixes the recipient, subject and HTML body. It
 * builds the body from localized message patterns and a locale-based support link. sendTestEmail
 * runs the send inside a SwingWorker while a progress dialog is shown, then shows a pass or
 * warning dialog unless status messages are turned off. The isEmailOk flag is shared between the
 * worker's construct() and the caller of sendTestEmail.
 */
package com.ralrora.scm.util.mail;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.SimpleProgressDlg;
import com.ralrora.scm.common.valueobject.EmailServerSettingsVO;
import com.ralrora.scm.common.valueobject.LoginUserVO;
import com.ralrora.scm.util.ServerVersion;
import com.ralrora.scm.util.SwingWorker;
import com.ralrora.scm.util.Utility;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * The class provides a method used to send a test email to the administrator
 * when config, then check the result, if success, return true, otherwise, return false;
 */
public class TestEmailSender {

    private final Email sender;
    private final String threadName;

    private final JFrame parentFrame;

    /**
     * Static message bundle for every subject, body pattern, dialog text and URL piece used here,
     * so the static getSupportUrl methods can read it without an instance.
     */
    private static final MessageResourcesFile MSG_RES = new MessageResourcesFile("com.ralrora.scm.util.util");
    
    /**
     * Written by the worker's construct() and read by sendTestEmail, which resets it to false at
     * the start of each send.
     */
    private boolean isEmailOk = false;
    
    // We provide an option of not displaying the status message dialogs.
    private boolean displayStatusMessages = true;

    /**
     * Create a TestEmailSender which will be used to send test email to the system administrator
     *
     * @param settings
     *            The email server,port,etc.
     * @param admin
     *            The system administrator which will send to.
     */
    public TestEmailSender(EmailServerSettingsVO settings, LoginUserVO admin, JFrame parentFrame, String threadName, String serverName, String serverIP) {
        // set optional server domain.
        settings.setOptionalServerDomain(admin.getEmailServerDomain());

        // The settings object passed in has just been changed: its optional server domain is
        // overwritten with the admin's. The admin's address is the only recipient.
        List<String> to = new ArrayList<String>();
        to.add(admin.getEmailAddress());

        String url = getSupportUrl();

        // In the tour-URL pattern, {0} gets the version constant and {1} the current language.
        Object[] obj = new Object[2];
        obj[0] = ServerVersion.CURRENT_CED_VERSION;
        obj[1] = Utility.getLanguage();
        String localizedSepEEtourUrl = MessageFormat.format(MSG_RES
                .getString("TestEmailSender.testmailContent.productTourUrl"), obj);

        System.out.println("Localized SEP Tour EE url = " + localizedSepEEtourUrl);

        // Body pattern arguments by position: {0} server name, {1} server IP, {2} tour URL, {3}
        // support URL.
        String content = MessageFormat.format(MSG_RES.getString("TestEmailSender.testmailContent"), serverName,
                serverIP, localizedSepEEtourUrl, url);

        // Built once here, so each call to sendTestEmail resends this same message.
        this.sender = Email.createMultiPartEmail(settings, to, null, null, null, MSG_RES
                .getString("TestEmailSender.testmailSubject"), content, "text/html");
        this.parentFrame = parentFrame;
        this.threadName = threadName;
    }

    /**
     * Joins the website, the locale's language and country, and the webpage from the bundle. For
     * Locale.US this gives website + "/en_US/" + webpage; a locale with no country, such as
     * Locale.ENGLISH, gives "/en_/" in the middle.
     */
    static String getSupportUrl(Locale locale) {
        StringBuffer url = new StringBuffer();
        url.append(MSG_RES.getString("TestEmailSender.testmailContent.mySymantecUrlWebsite"));
        String webpage = MSG_RES.getString("TestEmailSender.testmailContent.mySymantecUrlWebpage");
        url.append("/");
        url.append(locale.getLanguage());
        url.append("_");
        url.append(locale.getCountry());
        url.append("/");
        url.append(webpage);
        return url.toString();
    }

    public static String getSupportUrl() {
        return getSupportUrl(Locale.getDefault());
    }
    
    public void setDisplayStatusMessages(boolean displayStatus)
    {
    	displayStatusMessages = displayStatus;
    }
    
    /**
     * Clears the flag first so a previous success cannot carry over; returns true only if
     * construct() set the flag before it is checked below.
     */
    public boolean sendTestEmail() {
    	isEmailOk = false;
    	
        SwingWorker worker = new SwingWorker(threadName) {
                // Created when the anonymous worker is instantiated, before worker.start(), so
                // start() and finished() both act on this one dialog.
                final SimpleProgressDlg dlg = new SimpleProgressDlg(parentFrame, null,
                        MSG_RES.getString("TestEmailSender.SendingEmail"), true, 
                        1, false);
                
                public void start() {
                    super.start();
                    dlg.start();
                }
                
                // An EmailException counts as a plain failure with no trace; any other Throwable
                // is also a failure, but its stack trace is printed.
                public Object construct() {
                    System.out.println("Sending test email ...");
                    try {
                        sender.send();
                        isEmailOk = true;
                    } catch (EmailException ex) {
                        isEmailOk = false;
                    } catch (Throwable ex) {
                        isEmailOk = false;
                        ex.printStackTrace();
                    }
                    
                    return null;
                }

                public void finished() {
                    dlg.stop();
                }
            };
        // isEmailOk is read as soon as this returns, so the result shown and returned depends on
        // construct() having finished by then.
        worker.start();
        
        if (isEmailOk) {
        	System.out.println("Test email send successfully to " + sender.getAllReceivers());
        	if (displayStatusMessages)
        	{
        		JOptionPane.showMessageDialog(parentFrame, MSG_RES
                    .getString("TestEmailSender.testEmailPassed"), MSG_RES
                    .getString("TestEmailSender.title.emailPassed"),
                    JOptionPane.INFORMATION_MESSAGE);
        	}
        } else {
            System.out.println("Failed to send test email with the given mail server configuration"
                    + " and system administrator email address");
            if (displayStatusMessages)
            {
	            String sMessageEmailFailed = MSG_RES.getString("TestEmailSender.testEmailFailed");
	            // Fills {0} of the failure pattern with the receiver list.
	            sMessageEmailFailed = MessageFormat.format(sMessageEmailFailed, sender.getAllReceivers());
	            
	            JOptionPane.showMessageDialog(parentFrame, sMessageEmailFailed, MSG_RES
	                    .getString("TestEmailSender.title.Warning"), JOptionPane.WARNING_MESSAGE);
            }
        }
        
        return isEmailOk;
    }
}
