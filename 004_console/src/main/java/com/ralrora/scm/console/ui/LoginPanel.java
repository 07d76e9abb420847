/*
 * Builds and drives the console's login screen. The screen is a centered form for user name,
 * password, server address and domain, with remember-me, smart card and forgot-password controls.
 * The login button checks the fields and then hands the work to a background worker that shows a
 * progress dialog. That worker's login sets the server environment, signs in by password or smart
 * card, and handles expired passwords, domain mismatches, logon banners and license warnings; its
 * finished step then either swaps in the main panel or restores this one. Saved credentials and
 * the remember/reset password switches are read and written through one Properties buffer. Several
 * static fields (the switches, the auto-login and first-show flags, and the monitoring application
 * name) are shared by every instance of the panel.
 */
package com.ralrora.scm.console.ui;

import com.syveza.sepm.ajaxswing.support.WebViewPanel;
import com.ralrora.scm.common.communicate.CommunicationException;
import com.ralrora.scm.common.communicate.Communicator;
import com.ralrora.scm.common.communicate.SmartCardPkcsKeyStore;
import com.ralrora.scm.common.configobject.schema.LoginBanner;
import com.ralrora.scm.common.configobject.schema.LoginBannerText;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.monitor.MonitorAgent;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.AjaxSwingManager;
import com.ralrora.scm.common.ui.ClientAgent;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.AdminHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.admin.AbstractAdminHandler;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.DomainObject;
import com.ralrora.scm.console.ui.dlg.SimpleProgressDlg;
import com.ralrora.scm.console.ui.monitoring.Browser;
import com.ralrora.scm.console.ui.util.ConfirmationMsgBox;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.HyperlinkPane;
import com.ralrora.scm.console.ui.util.MultiLineMsgBox;
import com.ralrora.scm.console.ui.util.PasswordClearUtil;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.AjaxSwingUtil;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.Env;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.console.util.GUIManagerReportingHelper;
import com.ralrora.scm.console.util.PasswordSettingsUtil;
import com.ralrora.scm.console.util.PasswordUtil;
import com.ralrora.scm.console.util.ScmProperties;
import com.ralrora.scm.console.util.SmartCardUtil;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.NetworkUtils;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.SwingWorker;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CancellationException;

import javax.smartcardio.CardTerminal;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.BadLocationException;

import org.apache.commons.validator.routines.InetAddressValidator;

/**
 * This is the main page of the SCM console. User must provide correct username
 * and password before they can continue.
 */
public class LoginPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    /**
     * Page prefix passed to UIUtilities.setName for every named control, so each control gets a
     * stable name built from this prefix plus its own suffix.
     */
    private static final String PAGE_NAME = "loginpage";

    public static final String LOCAL_HOST = "localhost";
    public static final String LOOP_IP_ADDR = "127.0.0.1";

    /**
     * Bundle behind every label, link and message key read with getString in this panel.
     */
    private static final MessageResourcesFile MSGRES = new MessageResourcesFile(
            "com.ralrora.scm.console.ui.ui");

    private JLabel jlDomain = null;
    private JTextField jtfUsername = null;
    private JPasswordField jpfPassword = null;
    private JComboBox<String> jcmbServerAddr = null;
    private JTextField jtfDomain = null;

    private JButton jbLogin = null;
    private JButton jbExit = null;
    private JButton jbOption = null;

    private JCheckBox jcbxRememberMe = null;
    private JCheckBox jcbxRememberMyPassword = null;
    private JCheckBox jcbxSmartCardAuthentication = null;
    /**
     * Set by the password document listener on any insert, remove or change. Cleared after the
     * field is filled in code and after the typed password has been encrypted. login re-encrypts
     * the field only when this is true; otherwise it reuses encryptedPassword as it stands.
     */
    private boolean passwordChanged = false;
    
    /**
     * Seeded from the console options when the panel is built. Turned off when the user ticks the
     * warning box's checkbox, and saved back with setLoginOption both at that point and on each
     * login attempt.
     */
    private boolean showUACWarning;

	private HyperlinkPane forgetPasswordPane = null;

    private JLabel jlPassword = null;

    public static final String SYSPROPERTY_SERVERADDR = "SepServer";
    public static final String SYSPROPERTY_USERNAME = "login.username";
    public static final String SYSPROPERTY_PASSWORD = "login.password";
    public static final String SYSPROPERTY_AUTOLOGON = "login.auto";
    public static final String SYSPROPERTY_CLIENTWIZARD = "login.runClientWizard";

    /**
     * Replaced with ConsoleOptions.getInstance(true) late in a successful login, before the option
     * state is written again.
     */
    private ConsoleOptions options = ConsoleOptions.getInstance(false);
    /**
     * Shared by all panels; used only by testConnection to open the reporting page.
     */
    private static Communicator communicator = new Communicator();

    /**
     * When true, the remember-me checkbox, the server address and the domain are left out of both
     * saving and loading the recovery file.
     */
    private static boolean isSBProduct = false;
    /**
     * Static, so the auto-logon click happens at most once per process even if the login panel is
     * rebuilt. Once set, it also stops user name and password from being filled from system
     * properties.
     */
    private static boolean AUTO_LOGIN_DONE = false;
    /**
     * Set by formatApplicationName just before the monitor agent's startApplication call for a
     * login attempt.
     */
    static String applicationName=null;
    
    
    /***************************************************************************
     * Password switches; refreshed from the domain and configuration settings
     * on every login.
     **************************************************************************/
    static String resetPassword= "true";
    /**
     * Both switches hold "true" or "false" text and are read with Utility.getBooleanValue, which
     * defaults to false. They can be overwritten by the recovery file, by a system property, by
     * forgotPassword, and by the domain and root settings during login.
     */
    static String rememberPassword = "false";
    /**
     * Reused buffer. loadPasswordRecoveryFile loads into it, and storePasswordRecoveryFile clears
     * it before filling it, so stale keys are not written back.
     */
    private final Properties prop = new Properties();

    /**
     * Static, so the remote-server UAC warning appears at most once per process, no matter how
     * often the panel is rebuilt.
     */
    private static boolean isFirstShow = true;
    /**
     * Set by enableDomain or createDefaultDomain after a failed login. The worker's finished step
     * clears it and clicks login again.
     */
    private boolean needRelogin = false;
    /**
     * Encrypted password sent to Manager.doLogin and written to the recovery file when the
     * password is remembered. It comes from the password system property, from the recovery file,
     * from a re-encrypted edit, or from a new password chosen for an expired one.
     */
    private String encryptedPassword = null;
    /**
     * Key in the util bundle for the smart card failure text. It is shown for CKR_PIN failures,
     * for message id 247, and for message id 44 when the smart card box is ticked.
     */
    private static final String ERROR_MSG_SC_AUTH_FAILURE = "ErrorMsg_en_US.EE.SmartcardAuthenticationFailurePleaseRetry";
    
    /**
     * The monitor agent is set up only if no earlier panel has done so. Then the form is built.
     * initialize must run before the two update calls, because it gives the options button the
     * action command they read.
     */
    public LoginPanel() {

        MonitorAgent agent = MonitorAgent.getInstance();

        if (!agent.isInitialize()) {
            // first check if profiling is enabled
            boolean enableMonitor = Boolean.getBoolean("scm.profiler.enable");

            String monitorServer = null;
            int monitorPort = -1;

            if (enableMonitor) {
                // now check which server and port
                monitorServer = System.getProperty("scm.profiler.server");
                // Throws NumberFormatException when profiling is on but the port property is
                // missing or not a number, and that aborts construction of the panel.
                monitorPort = Integer.parseInt(System
                        .getProperty("scm.profiler.port"));
            }
            agent.initialize(enableMonitor, monitorServer, monitorPort);
            agent.setComponent("SEPM Console");
        }

        initialize();
        updateDomainField();
        updateSmartCardCheckbox();
    }

    /**
     * Timestamped trace to standard output; the login worker uses it to mark the start, the end
     * and the failure branches of each attempt.
     */
    private void msg(String msg) {
    	System.out.println(System.currentTimeMillis() + ": " + msg);
    }

    /**
     * Fills the whole panel with the login pane color and does not call super, so nothing else is
     * drawn behind the child components.
     */
    @Override
    public void paintComponent(Graphics graphics) {
        Dimension dimension = this.getSize();
        graphics.setColor(UIColorUtilities.LOGIN_PANE);
        graphics.fillRect(0, 0, (int) dimension.getWidth(), (int) dimension
                .getHeight());
    }

    /**
     * This method initializes jbLogin.
     * 
     * @return javax.swing.JButton
     */
    public JButton getLoginButton() {
        // Created lazily and then reused, so each panel has exactly one login button and
        // initLoginButton attaches its listener to that same instance.
        if (jbLogin == null) {
            jbLogin = new JButton(UIText.get(2821));
            UIUtilities.setName(jbLogin, PAGE_NAME, UIUtilities.ComponentType.BUTTON, "login");
        }

        return jbLogin;
    }

    /**
     * Designed for Server Manager based user credential validation and tracking.
     * if Server Manager is on Local machine, sets the key as SEPM_MachineName_Local
     * if Server Manager is on Remote machine, sets the key as SEPM_MachineName_Remote
     */
    public static void formatApplicationName(String serverName) {
            
        int separator = -1;        
        String serverMachineName = null;
        if ((separator = serverName.indexOf (":")) >= 0)
            serverMachineName = serverName.substring (0, separator);
        else
            serverMachineName = serverName;
        
        InetAddress addr = null;
        try {
            addr = InetAddress.getLocalHost();
            String consoleMachine  = addr.getHostName();
            String consoleIpAddr = addr.getHostAddress();
            
            if (  serverMachineName.equalsIgnoreCase(LOCAL_HOST) 
                  || serverMachineName.equalsIgnoreCase(LOOP_IP_ADDR)
                  || serverMachineName.equalsIgnoreCase(consoleMachine)
                  || serverMachineName.equals(consoleIpAddr)
                )
                serverMachineName = 
                          MonitorAgent.getInstance().getMachineName()
                          + "_Local";
            else
                serverMachineName = serverMachineName + "_Remote";
                
        } catch (UnknownHostException e1) {                
            // If the local host cannot be resolved, no suffix is added and the bare server name
            // goes into the application name.
            ConsoleLogger.log(e1);
        }
       // The fixed prefix is joined to the name worked out above; the static result is read by the
       // login listener right after this call.
       applicationName = "SEPM_" + serverMachineName;
    }    
    /**
     * Sizes the panel, puts the form in a single centered cell, may show the remote-server UAC
     * warning, and may fire the one-time auto-logon. Before the frame has a size, 980x720 is
     * assumed; after that, the frame's content area is used. Each dimension is then capped at the
     * screen size minus the screen insets.
     */
    private void initialize() {
        /* The frame has no size yet on the first show */
        Dimension probableDimension = null;
        if( Manager.getFrame() == null ||
            Manager.getFrame().getSize().getWidth() == 0)
            probableDimension = new Dimension(980, 720);
        else
            probableDimension = Manager.getFrame().getContentPane()
                    .getSize();

        /*
         * Limit the size to the screen area that is not taken by the screen
         * insets.
         */
        Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(
                GraphicsEnvironment.getLocalGraphicsEnvironment()
                        .getDefaultScreenDevice().getDefaultConfiguration());
        Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension maxAvailableScreenDimension = new Dimension((int) dimension
                .getWidth() - (insets.left + insets.right),
                (int) dimension.getHeight() - (insets.top + insets.bottom));

        Dimension preferred;
        // Worked example: a 1366x768 screen with a 40-pixel bottom taskbar gives 1366x728 usable
        // space, so the 980x720 guess stays 980x720; a 1024x600 screen would cap the guess to
        // 980x600 minus insets.
        preferred = new Dimension((int) Math.min(probableDimension.getWidth(),
                (int) maxAvailableScreenDimension.getWidth()), (int) Math.min(
                probableDimension.getHeight(),
                (int) maxAvailableScreenDimension.getHeight()));

        /*
         * give full screen dimension for login panel if this
         * console is a Web console
         */
        if (AjaxSwingCommonUtil.isAjaxSwingRunning())
            preferred = maxAvailableScreenDimension;

        setPreferredSize(preferred);
        setLayout(new GridBagLayout());
        // Zero weights and no fill keep the form at its preferred size, centered inside a panel
        // that may be larger.
        add(getLoginPanel(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));

        /* show an UAC warning if system is Vista+ and login to a remote server. */
        String hostName="", hostIP="";
        // These values decide whether the server is remote. If the lookup fails, they stay empty
        // and only the localhost and loopback names count as local.
        try{
            InetAddress address = InetAddress.getLocalHost();
            hostName = address.getHostName();
            hostIP = address.getHostAddress();
          }catch(UnknownHostException ex){
            ConsoleLogger.log(ex);
          }

          String osVersion = System.getProperty("os.version");
          String serverStr = Env.getSEM_SERVER();
          showUACWarning = options.showUACWarning();
          // All conditions must hold: first show in this process, Windows Vista or later according
          // to os.version, warning enabled, and a server from Env that does not equal any local
          // name. The comparisons are exact and case-sensitive.
          if(isFirstShow && Utility.isWindowsVistaOrGreater(osVersion)  && 
                  !serverStr.equals("localhost") &&
                  !serverStr.equals("127.0.0.1") &&
                  !serverStr.equals(hostName) &&
                  !serverStr.equals(hostIP) &&
                  showUACWarning){
              ConfirmationMsgBox msgbox = new ConfirmationMsgBox(
                      MSGRES.getString("LoginPanel.vistaWarnTitle"));
              msgbox.init(MSGRES.getString("LoginPanel.vistaWarnMsg"),90);
              msgbox.show();
              // Ticking the dialog's checkbox turns the warning off, and the change is saved
              // together with the current options-button state so later starts skip it.
              showUACWarning = !msgbox.isChecked();

              options.setLoginOption(getJBOption().getActionCommand(),
                      String.valueOf(showUACWarning));
              isFirstShow = false;
          }

        getJTFUsername().requestFocus();

        // Any value of the auto-logon property triggers this, but only once. doClick runs the
        // login listener, which is already attached because getLoginPanel built the button panel
        // earlier in this method.
        if (System.getProperty(SYSPROPERTY_AUTOLOGON) != null
                && !AUTO_LOGIN_DONE) {
            AUTO_LOGIN_DONE = true;
            getLoginButton().doClick();
        }

    }

    private JPanel getLoginPanel() {

        JPanel bannerPanel = null;
        bannerPanel = new JPanel();
        bannerPanel.setLayout(new GridBagLayout());
        bannerPanel.setBackground(UIColorUtilities.BANNER_BACKGROUND);
        bannerPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 10));

        bannerPanel.add(new JLabel(ConsoleMain.ralroraLogoIcon),
                                 new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHEAST,
                                 GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

                
           // Called here so the button exists and is styled before getInnerPanel places it in the
           // button panel.
           getLoginButton().setBackground(UIColorUtilities.DEFAULT_BUTTON_BACKGROUND);
           bannerPanel.putClientProperty("cssClass", "loginBanner");

   
       
        
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(bannerPanel, java.awt.BorderLayout.NORTH);

        /* Add the inner panel to the center */
        panel.add(getInnerPanel(), java.awt.BorderLayout.CENTER);

        /* Add copyright info at the bottom */
        int row = 0;
        JPanel bottomPanel = new JPanel(new GridBagLayout());
        JSeparator js = new JSeparator();
        bottomPanel.add(js, UiUtilities
                .getGridBagConstraints(0, row++, 5, 1, 1.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 40,
                        0, 0, 0, 0, 0));
        JLabel labelCopyRight = new JLabel(MSGRES
                .getString("LoginPanel.label.copyright"));
        labelCopyRight.setForeground(UIColorUtilities.SOFT_FOREGROUND);
        bottomPanel.add(labelCopyRight, UiUtilities
                .getGridBagConstraints(1, row++, 4, 1, 1.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 10,
                        60, 0, 0, 0, 0));

        DescriptionTextArea textNotice = new DescriptionTextArea(MSGRES
                .getString("LoginPanel.label.message"));
        textNotice.setForeground(UIColorUtilities.SOFT_FOREGROUND);
        bottomPanel.add(textNotice, UiUtilities
                .getGridBagConstraints(1, row++, 4, 3, 1.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 10,
                        60, 15, 40, 0, 0));

        /* Finally add the bottom panel to the main panel */
        panel.add(bottomPanel, java.awt.BorderLayout.SOUTH);

        return panel;
    }

    private JPanel getInnerPanel() {

        /* Create a document which has a 64 character limit */
        RestrictedPlainDocument nameDoc = new RestrictedPlainDocument(64);

        /* Have the document check for invalid characters */
        String invalidNameChars = "\"/\\[]:;|=,+*?<>";
        // The listed characters are handed to the document's validator for the user name field.
        nameDoc.setValidator(invalidNameChars, false);

        /* Set the document into the TextField */
        getJTFUsername().setDocument(nameDoc);

        // Fills the fields from the recovery file and system properties. It runs before the
        // password listener below is attached, so this prefill does not mark the password as
        // changed.
        initUsernamePassword();

        getJCmbServerAddr().setEditable(true);
        initOptionButton();
        // Runs after the recovery file may have selected a saved server, so a server given as a
        // system property wins over the saved one.
        initServerAddr();
 
		// Right and between insets shared by every input row; row 1 holds the logo and product
		// name images, and each following row increments the counter.
		int right = 60;
		int between =30;
        int row = 1;
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(30, 60, 0, 20));

       panel.add(new JLabel(ConsoleMain.LOGO_IMAGE), UiUtilities
       			.getGridBagConstraints(1, row, 1, 1, 0.0, 0.0,
       			GridBagConstraints.EAST, GridBagConstraints.NONE, 0, 0, 0, 0,
       			0, 0));
     
       panel.add(new JLabel(ConsoleMain.getNAME_IMAGE()), UiUtilities
       			.getGridBagConstraints(2, row++, 4, 1, 0.0, 0.0,
       			GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 0, 0, 0,
       			25, 0));


        JLabel userNameLabel = new JLabel(MSGRES
                .getString("LoginPanel.label.userName"));
        panel.add(userNameLabel, UiUtilities.getGridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 10, 0,
                                                                   0, 0, 0, 0));
        panel.add(getJTFUsername(), UiUtilities.getGridBagConstraints(2, row++, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                                                      GridBagConstraints.HORIZONTAL, 10, between,
                                                                      0, right, 0, 0));
                                                                      
        userNameLabel.setLabelFor(getJTFUsername());

        panel.add(getJLPassword(), UiUtilities.getGridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 10, 0,
                                                                   0, 0, 0, 0));
        panel.add(getJPFPassword(), UiUtilities.getGridBagConstraints(2, row++, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                                                      GridBagConstraints.HORIZONTAL, 10, between,
                                                                      0, right, 0, 0));
        getJLPassword().setLabelFor(getJPFPassword());

        JLabel serverLabel = new JLabel(MSGRES.getString("LoginPanel.label.server"));
        
        // In the web console, the server label is left out and the combo box is hidden, but the
        // combo box is still added. Login still reads its selected item, which is the default
        // address.
        if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
            getJCmbServerAddr().setVisible(false);
        } else {        
        panel.add(serverLabel, UiUtilities.getGridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 10, 0,
                                                                   0, 0, 0, 0)); 
        }
        
        panel.add(getJCmbServerAddr(), UiUtilities.getGridBagConstraints(2, row++, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                                                      GridBagConstraints.HORIZONTAL, 10, between,
                                                                      0, right, 0, 0)); 

        serverLabel.setLabelFor(jcmbServerAddr);
        getJCmbServerAddr().getAccessibleContext().setAccessibleName(
                MSGRES.getString("LoginPanel.label.server"));

        panel.add(getJLDomain(), UiUtilities.getGridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 10, 0,
                                                                   0, 0, 0, 0));
        panel.add(getJTFDomain(), UiUtilities.getGridBagConstraints(2, row++, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                                                    GridBagConstraints.HORIZONTAL, 10, between,
                                                                      0, right, 0, 0));
        getJLDomain().setLabelFor(getJTFDomain());

        /* remember User name/password checkboxes */
        panel.add(getJCbxRememberMe(), UiUtilities.getGridBagConstraints(2, row++, 1, 1, 0.0, 0.0,
                                                                      GridBagConstraints.WEST, GridBagConstraints.NONE, 10,
                                                                      between, 0,
                                                                      right, 0, 0));
        panel.add(getJCbxRememberMyPassword(),
                  UiUtilities.getGridBagConstraints(2, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                                      GridBagConstraints.NONE, 0, between, 0, right, 0, 0));
        /* smartcard based authentication */                                                            
        panel.add(getJcbxSmartCardAuthentication(), UiUtilities.getGridBagConstraints(2, row++, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, 3, between, 0, right, 0, 0));
        
       panel.add(getForgotPasswordButton(), UiUtilities
                		.getGridBagConstraints(2, row++, 1, 1, 0.0, 0.0,
                		GridBagConstraints.WEST, GridBagConstraints.NONE, 5,
                		between, 0, 0, 0, 0));
        // Applied after all the controls exist, so the remember checkboxes and the forgot-password
        // link follow the switch values loaded so far.
        updatePasswordItemsBasedOnSwitch();
        panel.add(getButtonPanel(), UiUtilities
                .getGridBagConstraints(2, row++, 1, 1, 0.0, 0.0,
                        GridBagConstraints.EAST, GridBagConstraints.NONE, 20,
                        between, 0, right, 0, 0));

        // Keeps the two checkboxes consistent: clearing remember-me also clears remember-password,
        // and ticking remember-password also ticks remember-me. The password is therefore never
        // remembered without the user name.
        ActionListener ationListener = new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                Object source = event.getSource();
                if (source == getJCbxRememberMe()) {
                    if (!getJCbxRememberMe().isSelected())
                        getJCbxRememberMyPassword().setSelected(false);
                } else if (source == getJCbxRememberMyPassword()) {
                    if (getJCbxRememberMyPassword().isSelected())
                        getJCbxRememberMe().setSelected(true);
                }
            }

        };

        /* mark the password as changed on any edit */
        DocumentListener documentListener = new DocumentListener() {
            public void changedUpdate(DocumentEvent documentEvent) {
                passwordChanged = true;
            }

            public void insertUpdate(DocumentEvent documentEvent) {
                passwordChanged = true;
            }

            public void removeUpdate(DocumentEvent documentEvent) {
                passwordChanged = true;
            }
        };
        // Attached last, so only edits made after setup count as changes; login relies on this to
        // decide whether the stored encrypted password is still valid.
        getJPFPassword().getDocument().addDocumentListener(documentListener);
        getJCbxRememberMe().addActionListener(ationListener);
        getJCbxRememberMyPassword().addActionListener(ationListener);

        return panel;
    }

    /**
     * This method initializes password and username on the login panel if 
     * authKey is not present,auto login is not done and no system properties
     * is set.
     */
    private void initUsernamePassword() {
    	// The recovery file is applied first. The system properties below fill a field only if it
    	// is still empty, so a saved user name beats the user name property.
    	loadPasswordRecoveryFile();
        // The "no auth key" test used throughout: GUIManager.getAuthKey() is null or empty. The
        // property prefill also needs auto-logon not yet done.
        if (((GUIManager.getAuthKey() == null) || (GUIManager.getAuthKey().length()<=0 ))
                && !(AUTO_LOGIN_DONE)
                && ((getJTFUsername().getText() == null) || (getJTFUsername()
                        .getText().length() == 0))
                && System.getProperty(SYSPROPERTY_USERNAME) != null) {
        	    getJTFUsername().setText(
                    System.getProperty(SYSPROPERTY_USERNAME));
        }
        if (((GUIManager.getAuthKey() == null) || (GUIManager.getAuthKey().length()<=0 ))
                && !(AUTO_LOGIN_DONE)
                && ((getJPFPassword().getPassword() == null) || (getJPFPassword()
                        .getPassword().length == 0))
                && System.getProperty(SYSPROPERTY_PASSWORD) != null) {
        	// The password property holds encrypted text. It is kept as encryptedPassword so login
        	// can reuse it, and its decrypted characters are typed into the document one at a time
        	// so no plain String of the whole password is built here.
        	encryptedPassword = System.getProperty(SYSPROPERTY_PASSWORD);
            char[] charPassword=Utility.decryptLatestasChar(System.getProperty(SYSPROPERTY_PASSWORD));
            if (charPassword != null) {
        	for (int i = 0; i < charPassword.length; i++){
        		try{
                    getJPFPassword().getDocument().insertString(i, Character.toString(charPassword[i]), null);
        		} catch (BadLocationException ex){
        			LoggerUtilities.logException(ex);
        		}
        	}
        	// Overwrites the decrypted characters once they are in the field; passwordChanged is
        	// then cleared so the prefilled value is not re-encrypted.
        	Arrays.fill(charPassword, '0');
            }
            passwordChanged = false;
        }       
        // Without an auth key, a rememberPassword system property replaces the switch, overriding
        // whatever the recovery file set.
        if (((GUIManager.getAuthKey() == null) || (GUIManager.getAuthKey().length()<=0 ))
                && System.getProperty("rememberPassword") != null) {
        	rememberPassword = System.getProperty("rememberPassword");
        }
        
    }
    
    /**
     * This method initializes JComboBox holding the server addresses
     */
    private void initServerAddr() {
    	// The combo box is editable by the time this runs, so a property value that is not in the
    	// list is still shown and returned by getSelectedItem.
    	if (System.getProperty(SYSPROPERTY_SERVERADDR, null) != null ) {
    	getJCmbServerAddr().setSelectedItem(System.getProperty(SYSPROPERTY_SERVERADDR));
    	}
    }
    /**
     * initialize the forgot password link
     */
    private HyperlinkPane getForgotPasswordButton(){
    	// Built lazily as a read-only HTML pane in the soft foreground color. Its href is never
    	// opened: both the activation event (a click) and the Enter key just call forgotPassword.
    	if(forgetPasswordPane == null){
    		forgetPasswordPane = new HyperlinkPane();
    		forgetPasswordPane.setContentType("text/html");
    		StringBuffer str = new StringBuffer();
    		    str.append("<html><a href=\"http://localhost/a.html#FORGOTPWD\" style=\"color:");
                str.append(UIColorUtilities.colorToString(UIColorUtilities.SOFT_FOREGROUND));
                str.append("\">");
                str.append(MSGRES.getString("LoginPanel.link.forgotPassword"));
                str.append("</div></a></html>");
    		forgetPasswordPane.setText(str.toString());
    		forgetPasswordPane.setEditable(false);
    		forgetPasswordPane.addKeyListener(new KeyListener(){

    		    public void keyTyped(KeyEvent ex){}

    		    public void keyReleased(KeyEvent ex){}

    		    public void keyPressed(KeyEvent ex){
    		    	if(ex.getKeyCode() == KeyEvent.VK_ENTER){
    		    		forgotPassword();
    		    	}
    		    }
    		    
    		});
    		forgetPasswordPane.addHyperlinkListener(new HyperlinkListener(){

    		    public void hyperlinkUpdate(HyperlinkEvent ex){
    		    	if(ex.getEventType()==HyperlinkEvent.EventType.ACTIVATED){
    		    		forgotPassword();
    		    	}
    		    }

    		});
    	} 
    	return forgetPasswordPane;
    }
    
    private void forgotPassword(){
    	// Hands the current server, trimmed user name and trimmed domain to the reset dialog.
    	// After setVisible returns, a non-empty reset switch from the dialog replaces
    	// resetPassword and re-applies visibility, so the link disappears if recovery turned out
    	// to be off.
    	ResetPasswordDlg dlg = new ResetPasswordDlg((String)getJCmbServerAddr().getSelectedItem(),
    			getJTFUsername().getText().trim(), getJTFDomain().getText().trim());
    	dlg.setVisible(true);
    	String isResetPassword = dlg.getIsResetPassword();
    	if(!StringUtilities.isEmpty(isResetPassword)){
    		resetPassword = isResetPassword;
    		updatePasswordItemsBasedOnSwitch();
    	}
    }
    
    private JPanel getButtonPanel() {

        // The login listener is registered here; getButtonPanel runs once per panel, so the button
        // gets exactly one listener.
        initLoginButton();

        getJBExit().addActionListener((ActionEvent event) -> {
            
            /* Accessing from Portal so logout/remove session from Portal */
            AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(AjaxSwingCommonUtil::logoutWebConsole);
            // In the web console, the portal session is logged out first; then the process exits
            // with status 0.
            Utility.exitSystem(0);
        });
        
        JPanel panel = new JPanel();
        UIUtilities.layoutButtonPanel(panel, new JButton[] { getLoginButton(),  getJBExit() , getJBOption() }, 0, 4, true, false,
                                      2);
        return panel;
    }

    private void initOptionButton() {
        // The saved option is "more" or "less" and is kept as the button's action command. The
        // domain row and the smart card box are visible only while the command is "more".
        String option = options.getLoginOption();
        msg("LoginPanel> getOptionButton>> option: " + option);
        getJBOption().setText(getOptionButtonText(option));
        getJBOption().setActionCommand(option);
        getJBOption().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ex) {
                String option = getJBOption().getActionCommand();
                // The toggle flips "more" to "less" and any other value to "more", then refreshes
                // the button text and the dependent rows.
                option = option.equals("more") ? "less" : "more";
                getJBOption().setActionCommand(option);
                getJBOption().setText(getOptionButtonText(option));
                updateDomainField();
                updateSmartCardCheckbox();
            }
        });
    }

    /**
     * This method initializes jbLogin
     */
    private void  initLoginButton() {
        // Checks in order: user name, then password, then a valid server, then names the
        // monitoring application, then rejects an empty server. The user name, password and server
        // checks are skipped when an auth key is present, and the password check is also skipped
        // for smart card login.
        getLoginButton().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ex) {
                Browser.setLogOutInProgress(false);

                if ( ((GUIManager.getAuthKey() == null) || (GUIManager.getAuthKey().length()<=0 ))
                        && (getJTFUsername().getText().trim().length() == 0)) {
                    UIUtilities.showErrorDialog(MSGRES
                            .getString("LoginPanel.msg.noUserName"));
                    return;
                }
                /*
                 * No password is needed with an auth key or smart card authentication.
                 */
                if (((GUIManager.getAuthKey() == null) || (GUIManager.getAuthKey().length()<=0 ))
                		&& !getJcbxSmartCardAuthentication().isSelected() 
                		&& (new String(getJPFPassword().getPassword())).length() == 0) {
             
                    UIUtilities.showErrorDialog(MSGRES
                            .getString("LoginPanel.msg.noPassword"));
                    return;
                }
                String serverName = (String)getJCmbServerAddr().getSelectedItem();
                /*
                 * The server check is skipped when an auth key is present.
                 */
                if (((GUIManager.getAuthKey() == null) || (GUIManager.getAuthKey().length()<=0 ))
                		&& !UIUtilities.isValidServer(serverName)) {
                
                    UIUtilities.showErrorDialog(MSGRES.getString("LoginPanel.msg.invalidServer"));
                    return;
                }
                /**
                 * formatting the application name
                 */
                formatApplicationName(serverName);
                
                // Starts monitoring under the name formatApplicationName just built.
                MonitorAgent.getInstance().startApplication(applicationName);
                
                /*
                 * An empty server address is allowed when an auth key is present.
                 */
                if (((GUIManager.getAuthKey() == null) || (GUIManager.getAuthKey().length()<=0 ))
                		&& serverName.trim().length() == 0) {
                    
                    UIUtilities.showErrorDialog(MSGRES
                            .getString("LoginPanel.msg.noServer"));
                    return;
                }
                MonitorAgent.getInstance().startScenario("Login", "SEPM_Java");
                // construct runs login and keeps any exception other than cancellation; finished
                // then either restores the login panel (with a possible automatic retry) or moves
                // on to the main panel.
                SwingWorker worker = new SwingWorker() {
                    // Random id that tags every trace line, so overlapping login attempts can be
                    // told apart in the output.
                    String instanceId = GUIDGenerator.getInstance().getGUIDString();
                    private Exception exception = null;
                    private SimpleProgressDlg dlg = new SimpleProgressDlg(Manager
                            .getFrame(), MSGRES.getString("LoginPanel.msg.loginToPM"),
                            MSGRES .getString("LoginPanel.msg.loginToThePMPleaseWait"), false, true);
                    TimeCounter tc = new TimeCounter();
                    @Override
                    public Object construct() {
                        try {
                            // The options-button state and the UAC setting are saved before the
                            // attempt, whatever its outcome.
                            options.setLoginOption(getJBOption().getActionCommand(), String.valueOf(showUACWarning));
                            msg("\n\n############# Begin Login ###############, instance: " + instanceId);
                            UIUtilities.initProgressStatus(dlg, false);
                            login(dlg);
                            UIUtilities.updateProgressStatus(dlg, 100);
                        } catch (CancellationException ce) {
                            UIUtilities.disposeProgressStatus(dlg);
                            getLoginButton().setEnabled(true);
                        } catch (Exception ex) {
                            exception = ex;
                        }
                        return null;
                    }

                    public void finished() {
                        msg("\n\n############# Enter finished method ###############, instance: " + instanceId);
                        // On failure: close the progress dialog, put this panel back with login as
                        // the default button, and end the web operation begun before the worker
                        // started. If enableDomain or createDefaultDomain asked for it, the flag
                        // is cleared and login is clicked again, which starts a fresh worker.
                        if (exception != null) {
                            UIUtilities.disposeProgressStatus(dlg);
                            ConsoleLogger.log(exception);
                            Manager.getFrame().setPanel(LoginPanel.this);
                            Manager.getFrame().getRootPane()
                                    .setDefaultButton(getLoginButton());
                            ConsoleMain.initFrame();
                        	
                            // in some login scenarios a relogin is needed automatically
                            AjaxSwingManager.endOperation();
                            if (needRelogin) {
                            	msg("\n\n############# Exception-1-relogin ###############, instance: " + instanceId + ", ex: " + exception.getMessage());
                                needRelogin = false;
                                getLoginButton().doClick();
                            }
                            else
                            	msg("\n\n############# Exception-1-return ###############, instance: " + instanceId + ", ex: " + exception.getMessage());
                            
                            return;
                        }

                        MonitorAgent.getInstance().stopEvent(null);
                        MonitorAgent.getInstance().stopScenario("Login");

           
                        // The main panel replaces this one only once the data manager holds a
                        // current administrator. If building it fails, the login panel is shown
                        // again and the attempt stops.
                        DataobjectManager dataMgr = DataobjectManager.getInstance();
                        if ( dataMgr.getCurrentAdministrator() != null) {
                            final LoginPanel loginPanel = LoginPanel.this;
                            try {
                                loginPanel.setMainPanel();
                            } catch (Exception ex) {
                                ConsoleLogger.log(ex);
                            	msg("\n\n############# Exception-2-relogin ###############, instance: " + instanceId + ", ex: " + ex.getMessage());
                                UIUtilities.disposeProgressStatus(dlg);
                                Manager.getFrame().showLoginPanel();
                                return;
                            }
                        }
                        
                        UIUtilities.disposeProgressStatus(dlg);
                        
                        /* Need to make sure admin is valid */
                        AdminObject admin = AdminObject.retrieveCurrentAdminObject ();
                        // The admin must exist, carry a SemAdmin and not be a null object. Only
                        // then is the login flow marked complete, the quick start dialog possibly
                        // shown, the web operation ended and the session cookie stored.
                        if ((admin != null) && (admin.getSemAdmin() != null) && 
                        		!admin.isNull()){
                            /*
                            	Mark the login flow as complete so that the delayed browser loading
                            	can continue to load the UI components.
                            */
                            Browser.setLoginFlowCompleted(true);
                            boolean isWelcomeScreenDisplayed = showWelcomeScreen(admin);
                            if(isWelcomeScreenDisplayed) {
                                JDialog dialog = new QuickStartDialog();
                                dialog.setVisible(true);
                            }
                            
                            /* Relies on valid Admin being present */
                            msg("############# AjaxSwingManager.endOperation ###############, instance: " + instanceId);
                            AjaxSwingManager.endOperation();

                            GUIManagerReportingHelper.storeAjaxSwingSessionCookie();
                            msg("############# After Login ###############, instance: " +
                            	instanceId + ", tc: " + tc);
                        }
                        else
                        	msg("\n\n############# Admin is null-return ###############, instance: " + instanceId);
                    }
                };
                // Opens the web operation that finished closes, on both its success and its
                // failure paths.
                AjaxSwingManager.beginOperation();
                worker.start();
            }
        });

    }
    
	/**
	 * Shows the welcome screen when no viewed version is recorded, or when compareVersion of the
	 * server version against the viewed version returns 1. Otherwise it is shown unless the
	 * reminder is disabled and no required task is pending; for example, a disabled reminder with
	 * nothing pending returns false.
	 */
	private boolean showWelcomeScreen(AdminObject admin) {
	    if(admin==null || admin.getSemAdmin()==null || admin.isNull()) 
	       return false;
       
		String adminViewedVersion = admin.getAdminViewedVersion();
		if (null == adminViewedVersion || true == adminViewedVersion.isEmpty()) {
            return true;
		}

		if (Utility.compareVersion(ScmProperties.get("scm.server.version", null),
				admin.getAdminViewedVersion()) == 1) {
			return true;
		} 
	
		boolean showWelcomeScreen = !admin.getDisabledCIWReminder();
		// Same as reminderEnabled || hasAnyRequiredTasksPending(); the pending-task check runs
		// only when the reminder is disabled.
		showWelcomeScreen =  showWelcomeScreen ? showWelcomeScreen : QuickStartDialog.hasAnyRequiredTasksPending();
		
		return showWelcomeScreen;
	}
    private String getOptionButtonText(String option) {
        // "less" and every other command each map to their own UIText id.
        return UIText.get(option.equals("less") ? 3073 : 2817);
    }

    private void updateDomainField() {
        // Shows the domain label and field only in the "more" state; the constructor and the
        // options toggle call this.
        boolean moreOption = getJBOption().getActionCommand().equals("more");
        getJLDomain().setVisible(moreOption);
        getJTFDomain().setVisible(moreOption);
    }
    
    private void updateSmartCardCheckbox(){
    	// The smart card checkbox follows the same "more" state as the domain row.
    	boolean moreOption = getJBOption().getActionCommand().equals("more");
    	getJcbxSmartCardAuthentication().setVisible(moreOption);
    }
    
    /**
    * Checks whether the reporting page is reachable on localhost; if not, the other
    * local IP addresses are tried.
    * @return the first address that answers, or localhost
    */
    protected String getPhpIpAddress() {
		// Tries the reporting page on localhost first, on the port from scm.webserver.http.port
		// (default 8014). If that fails, it tries each local IP from NetworkUtils in the set's
		// iteration order and keeps the first one that answers. If none answers, it returns
		// "localhost".
		String port = System.getProperty("scm.webserver.http.port", "8014");
		String ip = "localhost";
		String url = getUrl(ip, port);
		if(!testConnection(url)){
			Set<String> ipAddress = NetworkUtils.getAllLocalIPAddress(true);
			Iterator iterator = ipAddress.iterator();
			String newIp;
			while (iterator.hasNext()){
				newIp = (String)iterator.next();
				url = getUrl(newIp, port);
				if(testConnection(url) == true){
					ip = newIp;
					break;
				}
			}
		}

        return ip;
    }

	protected String getUrl(String ip, String port) {
		if (port != null && !"80".equals(port)) {
		    return "http://" + ip + ":" + port + "/Reporting/index.php";
		} else {
		    return "http://" + ip + "/Reporting/index.php";
		}
   }
    
	/**
	 * Success only means the request stream opened. Try-with-resources closes it right away, the
	 * available byte count is merely logged, and a communication or I/O failure returns false.
	 */
	protected boolean testConnection(String url) {
        Hashtable<String, String> session = new Hashtable<String, String>();

		try (InputStream is = communicator.getRequestInputStream(session, url, 0)) {
			int numberOfBytes = is.available();
			ConsoleLogger.log("LoginPanel> testConnection>> connection success. numberOfBytes: " + numberOfBytes);

			return true;

		}
		catch (CommunicationException ex) {
			return false;// the IP address is a valid one, but cannot get the
						// data there, so check other machine IP
		}
        catch (IOException ex) {
            return false;
        }
	}

    /**
     * commitPassword commits a new password and adds it to the password history.
     * @param password
     * @throws ConsoleException
     */
     private void commitPassword(String password) throws ConsoleException {
         // Hashes the new password with PasswordUtil.createPKDBF2PasswordHash. With a current
         // admin, it records the plain characters in the password history before updatePassword
         // commits the hash, then stores the encrypted new password as the current one. With no
         // current admin, nothing happens.
         String hash = PasswordUtil.createPKDBF2PasswordHash(password);
         AdminObject admin = AdminObject.retrieveCurrentAdminObject();
         if (null != admin) {
             // add password to history before commit
             PasswordSettingsUtil.addPasswordToHistory(admin,password.toCharArray());                
             AbstractAdminHandler handler = AbstractAdminHandler.getInstance( admin );
             handler.updatePassword( admin, hash, AbstractAdminHandler.ActionType.UPDATE, true );
             DataobjectManager.getInstance().setCurrentAdminPassword(Utility.encryptLatest(password));          
         }
     }    
    /**
     * FAIL means no new password was committed. SUCCESS means the new password was committed and
     * the session logged in again with it. SUCCESS_VIP means it was committed but the user must
     * log in again by hand.
     */
    public enum ReturnState {
    	FAIL,
    	SUCCESS,
    	/* The VIP password change requires the admin to log in again*/
    	SUCCESS_VIP;
    }
    /**
     * performs the login operation
     */
    protected void login(SimpleProgressDlg dlg) throws ConsoleException {
    	// A disabled login button means an attempt is already running; this call then only beeps
    	// and returns normally.
    	if(!getLoginButton().isEnabled()){
    		Toolkit.getDefaultToolkit().beep();
    		return;
    	}

        // Sets a process-wide system property naming the current use case as LOGIN.
        System.setProperty("consoleusecase", "LOGIN");
    	// Both the link and the button stay disabled for the attempt and are re-enabled in the
    	// ConsoleException handler below.
    	forgetPasswordPane.setEnabled(false);
        getLoginButton().setEnabled(false);
        String userName = getJTFUsername().getText().trim();
        String domainName = getJTFDomain().getText().trim();
        char[] pwd =null;
        try {
            String server = (String) getJCmbServerAddr().getSelectedItem();
            // Splits at the last colon: "localhost:8443" becomes host "localhost", which is
            // replaced by getPhpIpAddress's result, with port 8443. A non-numeric port sets -1.
            // Text without a colon sets only the host, and a null or blank entry leaves Env
            // unchanged.
            if ((server != null) && (server.trim().length() > 0)) {
                if (server.indexOf( ':' ) != -1) {
                    String serverip = server.substring(0, server
                        .lastIndexOf(':'));
                    String serverport = server.substring(server
                        .lastIndexOf(':') + 1);
                    if(LOCAL_HOST.equalsIgnoreCase(serverip)){
                        serverip = getPhpIpAddress();
                    }
                    Env.setSemServer(serverip);
                    int port = Env.getSEM_PORT();
                    try {
                        port = Integer.parseInt(serverport);
                    } catch (Exception ignore) {
                        port = -1;
                    }
                    Env.setSemServerPort (port);
                } else {
                    Env.setSemServer(server);
                }
            }
            UIUtilities.updateProgressStatus(dlg, 20);

            // The field is read and encrypted only if it was edited. pwd stays null otherwise, so
            // the finally block clears the field only when its content was read here.
            if (passwordChanged ) {
            	pwd = getJPFPassword().getPassword();
                try {
                    encryptedPassword = Utility.encryptLatest(pwd);
                } catch (Exception ex) {
                    LoggerUtilities.logException(ex);
                    throw new ConsoleException(ex);
                }
                passwordChanged = false;
            }
            // Cleared before each attempt so the smart card state of an earlier login does not
            // carry over.
            SmartCardPkcsKeyStore.setAfterSmartCardLogin (false);
            /* Smartcard based authentication */
            if (getJcbxSmartCardAuthentication().isSelected()) {
            	
            	/* 
            	 * The web console takes the smartcard certificate from the
            	 * http request; the local console reads the card terminal.
            	 */
            	boolean ajaxSwingRequest = AjaxSwingCommonUtil.isAjaxSwingRunning();
      			ConsoleLogger.log("LoginPanel> login>> Smartcard based authentication. ajaxSwingRequest: " + ajaxSwingRequest);

      			// The web console takes client certificates from the HTTP request; an empty list
      			// shows the card-read error and aborts the attempt with a ConsoleException.
      			if(AjaxSwingCommonUtil.isAjaxSwingRunning()) {

      				List<X509Certificate> certs = AjaxSwingCommonUtil.getCertificatesFromHttpRequest ();

      				if (certs.isEmpty()) {
      					ConsoleLogger.log("LoginPanel> login>> SmartCard certificate "
          	               + "retrieved from Ajax swing http connection request is null.");
      					UIUtilities.showErrorDialog(MSGRES.getString("LoginPanel.msg." +
      							"CardRead.Error"));
      					throw new ConsoleException ("Not able to retrieve the certificate" +
          						" from Ajax swing http connection request");
      				}
      				SmartCardUtil.doSmartCardBasedLogin (userName, domainName, certs, null);
      			}
      			else {
      				/*Call local console smartcard based login method*/
      				CardTerminal cardTerminalHandle = SmartCardUtil
      							.getSmartCardTerminal ();

      					// The local console needs a card terminal; if none is found, it shows the
      					// same card-read error and aborts.
      					if (cardTerminalHandle == null) {
      						ConsoleLogger.log("LoginPanel> login>> Can't read smart"
      								+ " card terminal. cardTerminalHandle is null.");
      						UIUtilities.showErrorDialog (MSGRES.getString("LoginPanel.msg.CardRead.Error"));
      						throw new ConsoleException("Not able to read the smart card.");
      					}                
      			
	      			try {
	      			    
	                 SmartCardUtil.doSmartCardBasedLogin (userName, domainName, 
	                                                 cardTerminalHandle);
	      			} catch (CancellationException ce) {  
	      			    SmartCardPkcsKeyStore.logOutFromSmartCard();
			            throw ce;
		      		} catch(Throwable t) {
	      				/* Walk the cause chain (at most 10 levels) to find the root
	      				 * cause; if it is a PIN failure, show the smartcard
	      				 * authentication failure message.
	      				 */
	      				List<Throwable> list = new ArrayList<Throwable>();
	      				Throwable nested = t;
	      				int count = 1;
	      				while (nested != null && !list.contains(nested) && count <= 10) {
	      					list.add(nested);
	      					nested = nested.getCause();
	      					count++;
	      				}
	      				System.out.println("the count is " + count);
	      				nested = list.size() < 2 ? t : list.get(list.size()-1);
	      				
	      				// A root message containing CKR_PIN shows the smart card failure text and
	      				// throws a ConsoleException carrying that text.
	      				if (nested != null && !StringUtilities.isEmpty(nested.getMessage()) && nested.getMessage().contains("CKR_PIN")) {
	      					String expectedMessage = MessageResources.getInstance().getString("com.ralrora.scm.util.util",
                             ERROR_MSG_SC_AUTH_FAILURE);
	      					UIUtilities.showErrorDialog(expectedMessage);
	      					throw new ConsoleException(expectedMessage);
	      				}
      

      						// Any other card failure logs out of the card and is wrapped in a
      						// ConsoleException.
      						SmartCardPkcsKeyStore.logOutFromSmartCard();
      						throw new ConsoleException(t , true);
		      		}
      			}
      			
            } else {
        		
        		ConsoleLogger.log("LoginPanel> login>> Non smartcard based authentication.");
        		
            	// Password login sends the encrypted password, with null in the third argument and
            	// the trimmed domain last.
            	Manager.doLogin(userName, encryptedPassword , null,domainName);
            }
            
            // Runs after both login paths; it stores the password field's current content,
            // encrypted, as the current admin password.
            DataobjectManager.getInstance().setCurrentAdminPassword(
                    Utility.encryptLatest(getJPFPassword().getPassword()));

            UIUtilities.updateProgressStatus(dlg, 30);
            // Load SCM properties
            ScmProperties.load();
            // update the password recovery file
            storePasswordRecoveryFile();
            
            UIUtilities.updateProgressStatus(dlg, 40);
            // An expired password has to be replaced before the login continues. FAIL returns to
            // the login panel and returns without throwing, so the worker sees no exception.
            if (Manager.isCurrentAdminPasswordExpired()) {
                ReturnState state = setAdminExpiredPassword();
                /* No new password has been commited */
                if(ReturnState.FAIL == state) {
                	Manager.getFrame().showLoginPanel();
                	
                	if(pwd !=null)
                		PasswordClearUtil.clearPasswordInMemory(pwd,getJPFPassword());
                	return;
                }
                // put the new password into the text field
                 
                if(pwd !=null)
                	PasswordClearUtil.clearPasswordInMemory(pwd,getJPFPassword());
                // Refills the field with the new password, decrypted from encryptedPassword (set
                // by setAdminExpiredPassword), then saves the recovery file so a remembered
                // password is the new one.
                try{
                	char[] charPassword=Utility.decryptLatestasChar(encryptedPassword);
                	for (int i = 0; i < charPassword.length; i++){
                		getJPFPassword().getDocument().insertString(i, Character.toString(charPassword[i]), null);
                	}
                	Arrays.fill(charPassword, '0');
                	passwordChanged = false;
                }catch (Exception ex){
                	LoggerUtilities.logException(ex);
                }
                storePasswordRecoveryFile();
                /*
                 * VIP login password has been changed. Show the login panel so
                 * that the user logs in again.
                 */
                if(ReturnState.SUCCESS_VIP == state) {
                	ConsoleLogger.log("LoginPanel:login: VIP password change, logout.");
                	Manager.getFrame().showLoginPanel();
                	
                	return;
                }        
            }
            UIUtilities.updateProgressStatus(dlg, 50);
            DataobjectManager data = DataobjectManager.getInstance();
            SemDomain domain = data.getSemDomain (Manager.getCurrentDomainId ());
            /*
             * the remember password switch comes from the domain; it is always off for the web console
             */
            if(!AjaxSwingCommonUtil.isAjaxSwingRunning()){
            	// The remember switch is the domain's optional setting, or its default when that
            	// is null; the web console always gets "false".
            	rememberPassword = (domain.getOptRememberPassword() == null ? domain.getDefRememberPassword(): domain.getOptRememberPassword()).toString();
            }else{
            	rememberPassword = "false";
            }
            SemConfigRoot root = data.getSemConfigRoot();
            // The recovery switch comes from the config root the same way: the optional value,
            // else the default.
            resetPassword = (root.getOptIsPSWRecoverable() == null ? root.getDefIsPSWRecoverable() : root.getOptIsPSWRecoverable()).toString();

            /* warn a system admin whose input domain differs from the login domain */
            if (Manager.isSystemAdmin(data.getCurrentAdministrator())
                    && domainName != null && domainName.length() > 0) {
                DomainObject inputDomainObj = null;
                try{
                    inputDomainObj = AdminHandler.getDomainObjByName(domainName);
                }catch(Exception ex){
                    ConsoleLogger.log(ex);
                }

                String domainId = data.getLoginInformation().getOptDomainGUID();
                if (domainId != null && domainId.length() > 0 && inputDomainObj != null && inputDomainObj.getId().equals(domainId)) {
                        msg("LoginPanel> login>> The input domain is same as the login one.");
                    
                    storePasswordRecoveryFile();
                    
                    if (!isSBProduct && !getJTFDomain().getText().trim().isEmpty())
                        ConsoleLogger.log("LoginPanel> login>> Domain name: " + getJTFDomain().getText().trim());
                    options = ConsoleOptions.getInstance(true);
                    options.setLoginOption(jbOption.getActionCommand(), String.valueOf(showUACWarning));
                    showDomainLogonBanner(domain);
                    return;
                } 

                UIUtilities.updateProgressStatus(dlg, 60);
                String msgInputDomain = "";
                // Builds the first half of the warning: the typed domain is missing or disabled.
                if (inputDomainObj == null){
                    msgInputDomain = MSGRES.getString("LoginPanel.msg.domainDoesNotExist");
                }else if (!inputDomainObj.isEnabled()){
                    msgInputDomain = MSGRES.getString("LoginPanel.msg.domainIsDisabled");
                }else{
                    // SHOULD  NEVER GET HERE
                    msg("LoginPanel> login>> WARNING The input domain, " + domainName + ", exists and is enabled. Why to switch to another domain ??");
                }
                
                UIUtilities.updateProgressStatus(dlg, 70);
                String msgLoginDomain = "";
                // Builds the second half: the name of the domain actually logged into, filled into
                // the message pattern, or a note that no domain was logged into.
                if (domainId != null && domainId.length() > 0) {
                    SemDomain semDomain = (SemDomain)data.getObjectByGUID("SemDomain", domainId);
                    String loginDomainName =  semDomain.getName();
                    Object [] obj= new Object [] { loginDomainName };
                    String message = MSGRES.getString("LoginPanel.msg.youHaveBeenLoggedIntoDomain");
                    msgLoginDomain = MessageFormat.format(message, obj);
                }else{
                    msgLoginDomain = MSGRES.getString("LoginPanel.msg.youDoNotLogintoAnyDomain");
                }
                UIUtilities.showWarningDialog(msgInputDomain + " " + msgLoginDomain);
            }

            UIUtilities.updateProgressStatus(dlg, 80);
            /*show login banner*/
            showDomainLogonBanner(domain);

            /* Check that maintinance license is expired or not */
            String licState = data.getLoginInformation().getOptLicenseState();
            // The license warning appears only when the license state ends with "_TRIAL" and the
            // expired flag is exactly TRUE; the dialog's checkbox is hidden.
            if(licState != null 
               && licState.endsWith("_TRIAL")
               && data.getLoginInformation().getOptLicenseExpired() != null 
               && Boolean.TRUE.equals(data.getLoginInformation().getOptLicenseExpired())){
                ConfirmationMsgBox msgbox = new ConfirmationMsgBox(Manager.getFrame(),  MSGRES.getString("LoginPanel.msg.maintenanceLicenseExpired"));
                msgbox.init(MSGRES.getString("LoginPanel.msg.yourMaintenanceLicenseExpired"), 50);
                msgbox.getCheckBox().setVisible(false);
                msgbox.show();
                
            }
            UIUtilities.updateProgressStatus(dlg, 90);
            // The options are reloaded with getInstance(true) and then the current options-button
            // state is written.
            options = ConsoleOptions.getInstance(true);
            
        	options.setLoginOption(jbOption.getActionCommand(), String.valueOf(showUACWarning));
        	
            // Remember-me ticked while the domain forbids remembering gives an error; the save
            // below then writes an empty user name.
            if (getJCbxRememberMe().isSelected() && 
                    !Utility.getBooleanValue(rememberPassword,Boolean.FALSE)){
            	UIUtilities.showErrorDialog(MSGRES.getString("LoginPanel.msg.disabledRememberPassword"));
            }
            updatePasswordItemsBasedOnSwitch();
            /*update the password recovery file for username, server address etc*/
            storePasswordRecoveryFile();
            if (!isSBProduct && !getJTFDomain().getText().trim().isEmpty())
                ConsoleLogger.log("LoginPanel> login>> Domain name: " + getJTFDomain().getText().trim());
        } catch (ConsoleException ex) {
            // Error code 0 (for example a cancelled logon banner) only logs out. Any other code
            // stops background threads and logs. Message id 253 offers to enable a disabled
            // domain, 254 offers to create a default domain, and every other id shows the message
            // and restores this panel.
            if (ex.getErrorCode() == 0) {
                Manager.doLogout(false);
            } else {
                GUIManager.stopAllBackgroupThreads();

                String message = getConsoleExceptionMessage(ex);
                // For this error code, a fixed failure line is logged, with the remote host IP
                // added for the web console usage, followed by the exception message instead of
                // the full exception.
                if(ex.getErrorCode() == 335609856){
                	StringBuilder builder = new StringBuilder("Failed to login with given info. ");
                	if(GUIManager.getConsoleUsage().equals("ConsoleUsagePortal2")){
                		builder.append(" From Host:");
                		builder.append(AjaxSwingUtil.getRemoteHostIP());
                		ConsoleLogger.logError(builder.toString());
                	}
                	else if(GUIManager.getConsoleUsage().equals("ConsoleUsageThick")){
                		ConsoleLogger.logError(builder.toString());
                	}
                	ConsoleLogger.logError(ex.getMessage());
                }else{
                	ConsoleLogger.log(ex);
                }
                if (ex.getMessageId() == 253) {
                    enableDomain(ex.getObjects());
                }else if (ex.getMessageId() == 254) {
                    createDefaultDomain(userName);
                } else {
                    UIUtilities.showErrorDialog(message);
                    Manager.getFrame().setPanel(LoginPanel.this);
                    ConsoleMain.initFrame();
                }
            }
            
            // Re-enables the controls and rethrows, so the worker records the exception and
            // finished can trigger the relogin that 253 or 254 may have requested.
            getLoginButton().setEnabled(true);
            forgetPasswordPane.setEnabled(true);            
            throw ex;
        }finally{
        	// Clears the password array read above and blanks the field. This runs only when the
        	// field was read for this attempt.
        	if(pwd!=null) {
        		PasswordClearUtil.clearPasswordInMemory(pwd,getJPFPassword());
                // reset the text
                getJPFPassword().setText("");
        	}
        }
    }

    /**
     * Shows the domain login banner; cancelling it blocks the login.
     * @exception ConsoleException
     */
    private void showDomainLogonBanner(SemDomain domain) throws ConsoleException {
    	// Shown only when the domain has a banner, its display flag is on, and its content is not
    	// blank. Any result other than 0 throws ConsoleException(0) with needRelogin set, which
    	// login's handler turns into a logout.
    	LoginBanner banner = domain.getOptLoginBanner();
	    if(banner!=null && banner.getDisplay()){
	        String title = banner.getOptLoginBannerTitle();
	        LoginBannerText bannerText = banner.getLoginBannerText();
	        String text = bannerText.getOptContent();
	        // Only show the banner if the text is not blank
	        if (text!= null && text.trim().length() > 0){
	            MultiLineMsgBox loginBannerDialog = new MultiLineMsgBox(Manager.getFrame(), title);
	                        
	            loginBannerDialog.init(text,50, 1, 2);
	            /* Cancellation blocks the login by throwing a ConsoleException */
	            /* The web console increases the update interval while the banner is shown, and resets it afterwards */
                if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
                    ClientAgent.getCurrentInstance().setUpdateBrowserInterval(2);
                    AjaxSwingManager.endOperation(true);
                }
                                
	            if (0 != loginBannerDialog.show()) {
	                ConsoleException ex = new ConsoleException (0);
	                ex.setNeedRelogin(true);
	                throw ex;
	            }
                if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
                    ClientAgent.getCurrentInstance().setUpdateBrowserInterval(0);
                    AjaxSwingManager.beginOperation();
                }	            
	        }
	        
	    }
    }

    /**
    * Saves the login details for the next start; only for the Java console and the web console.
    */
    private void storePasswordRecoveryFile() {
        // Runs only for the two console usages named here; every other usage returns without
        // writing.
        if(!GUIManager.getConsoleUsage().equals("ConsoleUsageThick")
            && !GUIManager.getConsoleUsage().equals("ConsoleUsagePortal2")){
            ConsoleLogger.log("LoginPanel> storePasswordRecoveryFile>> Not logged in through Java Console or AjaxSwing, skipping password recovery file save operation.");
            return;
        }
        prop.clear();
        prop.setProperty("userName", getJTFUsername().getText().trim());
        
        // && binds tighter than ||, so the user name is blanked when remember-me is unticked (not
        // SB) or when the remember switch is off. Example: remember-me ticked, remember-password
        // unticked, switch "true" gives the user name kept and the password "".
        if ( !isSBProduct && !getJCbxRememberMe().isSelected() ||
        	 !Utility.getBooleanValue(rememberPassword, Boolean.FALSE)){
            prop.setProperty("userName", "");
        }    
        
        // The encrypted password is saved only when remember-password is ticked and the switch
        // allows it; otherwise an empty string is written.
        if (getJCbxRememberMyPassword().isSelected() && Utility.getBooleanValue(rememberPassword, Boolean.FALSE)){
            prop.setProperty("password",encryptedPassword);
        }else{
            prop.setProperty("password", "");
        }
        if (!isSBProduct) {
            prop.setProperty("serverAddress", (String) getJCmbServerAddr()
                    .getSelectedItem());
            prop.setProperty("domain", getJTFDomain().getText().trim());

        }
        
        // Both switches are always written, so the next start can lay out the checkboxes and the
        // link before any login.
        prop.setProperty("resetPassword", resetPassword);
        prop.setProperty("rememberPassword",rememberPassword);

        GUIManager.storePasswordRecoveryFile(prop);
    }

    /**
    * Loads the saved login details; only for the Java console and the web console.
    */
    private void loadPasswordRecoveryFile() {
        // Uses the same usage gate as the store method; after that, any exception is logged and
        // the rest of the loading is skipped.
        if(!GUIManager.getConsoleUsage().equals("ConsoleUsageThick")
            && !GUIManager.getConsoleUsage().equals("ConsoleUsagePortal2")){
            
            ConsoleLogger.log("LoginPanel> loadPasswordRecoveryFile>> Not logged in through Java Console or AjaxSwing, skipping password recovery file load operation.");
            return;
        }
    	try {
            GUIManager.loadPasswordRecoveryFile(prop);
            
            // Only non-empty values override the static switches.
            if(!StringUtilities.isEmpty(prop.getProperty("resetPassword"))){
            	resetPassword = prop.getProperty("resetPassword");
            }
            
            if(!StringUtilities.isEmpty(prop.getProperty("rememberPassword"))){
            	rememberPassword = prop.getProperty("rememberPassword");
            }
            /* If username is empty, then do not select the checkbox */
            String username = prop.getProperty("userName");
            // A saved user name fills the field and, unless SB, ticks remember-me; an empty one
            // leaves the box unticked.
            if (!StringUtilities.isEmpty(username)) {
                getJTFUsername().setText(username);      
                if(!isSBProduct){
                	getJCbxRememberMe().setSelected(true);                	
                }
            }
            
            String password = prop.getProperty("password");
            // A saved password is decrypted into the field one character at a time, then
            // remember-password is ticked. The stored cipher text becomes encryptedPassword, so
            // login can reuse it without re-encrypting.
            if (!StringUtilities.isEmpty(password) ) {
            	char[] charPassword=Utility.decryptLatestasChar(password);
            	if (charPassword != null) {
            	for (int i = 0; i < charPassword.length; i++){
            		getJPFPassword().getDocument().insertString(i, Character.toString(charPassword[i]), null);           		            		
            	}
            	Arrays.fill(charPassword, '0');
            	}
            	passwordChanged = false;
                getJCbxRememberMyPassword().setSelected(true);
                encryptedPassword=password;
            }
                       
            String domainName = prop.getProperty("domain");
            if(domainName==null) domainName = ""; 
            
            String serverAddress = prop.getProperty("serverAddress");
            
            // Server and domain are restored only if a remember box ended up ticked. A saved
            // server already in the list is selected; otherwise it is appended at the end of the
            // list.
            if ((getJCbxRememberMe().isSelected() || getJCbxRememberMyPassword().isSelected()) 
                    && (domainName != null || serverAddress != null)) {
                if (!isSBProduct) {
                    getJTFDomain().setText(domainName);
                    int index = getJCmbServerAddr().getItemCount();
                    boolean exist = false;
                    for (int i = 0; i < index; i++) {
                        String server = getJCmbServerAddr()
                                .getItemAt(i);
                        if (!StringUtilities.isEmpty(serverAddress)
                            && serverAddress.equals(server)) {
                            getJCmbServerAddr().setSelectedIndex(i);
                            exist = true;
                            break;
                        }
                    }
                    if (!StringUtilities.isEmpty(serverAddress) && !exist) {
                        getJCmbServerAddr().insertItemAt(serverAddress, index);
                    }
                }
            }            
		} catch (Exception ex) {
			ConsoleLogger.log("LoginPanel> loadPasswordRecoveryFile>> Error loading credentials file. Exception: " + ex.getMessage());			
			System.err.println("LoginPanel> loadPasswordRecoveryFile>> Error loading credentials file.");
			ConsoleLogger.log(ex);
		} 
    }
    
    /**
     * Called externally to do an automatic login with the specified parms: fills in
     * the login fields and clicks the login button.
     */
    public void doAutomaticLogin(String username, String domain, String password, String server) {
        // Uses the fields directly, so they must already exist, which the constructor ensures.
        // setText on the password fires the document listener, so login encrypts this plain
        // password.
        jtfUsername.setText(username);
        jpfPassword.setText(password);
        jtfDomain.setText(domain);
        jcmbServerAddr.setSelectedItem(server);
        jbLogin.doClick();
    }

    public JLabel getJLPassword() {
        // Lazily created; the smart card checkbox hides and shows this label together with the
        // password field.
        if (jlPassword == null) {
            jlPassword = new JLabel(MSGRES.getString("LoginPanel.label.password"));
        }
        return jlPassword;
    }

    private void setMainPanel() throws ConsoleException {
        // Sets this panel and then a new MainPanel; any exception reaches the worker's finished
        // step, which then returns to the login panel.
        Manager.getFrame().setPanel(this);
        
        Manager.getFrame().setPanel(new MainPanel());
        Manager.getFrame().updateTitle();
        ConsoleMain.initFrame();
    }

    /**
     * This method brings up a "change password" dialog to change an expired password
     * based on the current password.
     */
    private ReturnState setAdminExpiredPassword() {
        // The old password from the field is hashed and given to the change dialog. Cancelling the
        // dialog returns FAIL without any change.
        char[] oldPassword = getJPFPassword().getPassword();
        String oldHash = Utility.calculateHash(new String(oldPassword));
        AdminPwdExpirationDlg dlg = new AdminPwdExpirationDlg(Manager.getFrame(),
                   MSGRES.getString("LoginPanel.msg.changeExpiredPassword"), oldHash, true);
        dlg.setIconImage(CustomLookAndFeel.TITLE_LOGO_IMAGE);
        dlg.setVisible(true);
        if (dlg.isCancelled())
            return ReturnState.FAIL;

        char[] newPassword = dlg.getPassword();
        ReturnState state = ReturnState.FAIL;
        try {
        	// The new password, encrypted, becomes both the current admin password and
        	// encryptedPassword before any server call, so login can refill the field from it.
        	DataobjectManager.getInstance().setCurrentAdminPassword(
                    Utility.encryptLatest(newPassword));
        	encryptedPassword = Utility.encryptLatest(newPassword);
            String encryptedOldPassword = Utility.encryptLatest(oldPassword);
            String domainName = getJTFDomain().getText().trim();
            AdminObject admin = AdminObject.retrieveCurrentAdminObject();
            Integer method = admin.getAuthenticationMethod();
            /* VIP user, need to login again */
            if(SemAdministrator.VIP.equals(method)){
    			state = ReturnState.SUCCESS_VIP;
    			UIUtilities.showInfoDialog(MSGRES.getString("LoginPanel.msg.VipLoginAgain"));
    			ConsoleLogger.log("LoginPanel:login: Committed new password for VIP account.");
            }else{
                Manager.doLogin(getJTFUsername().getText().trim(), encryptedOldPassword,
                		encryptedPassword,domainName);
                state = ReturnState.SUCCESS;
                ConsoleLogger.log("LoginPanel:login: Committed new password for non-VIP account.");
            }
            commitPassword (new String (newPassword));
            
            return state;
        } catch (ConsoleException ex) {
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                    MSGRES.getString("LoginPanel.msg.consoleError") ,
                    JOptionPane.ERROR_MESSAGE);
        } catch (Exception ex) {
            msg("LoginPanel> setAdminExpiredPassword>> Exception: " + ex.getMessage());
            ConsoleLogger.log(ex);
        } finally {
        	// Clears both password arrays and both fields whatever the outcome; login refills its
        	// own field afterwards when needed.
        	PasswordClearUtil.clearPasswordInMemory(newPassword,dlg.getTFPwd());
        	PasswordClearUtil.clearPasswordInMemory(oldPassword,getJPFPassword());
        }

        return ReturnState.FAIL;
    }

    // when the login fails with message id 253, prompt the user with the list of
    // disabled domains and let the user select one of them to enable.
    private void enableDomain(Object[] domainList) {
        // Offers to enable one of the disabled domains carried by the failed login. Confirming in
        // the dialog sets needRelogin so the worker retries automatically.
        if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(Manager.getFrame(),
                MSGRES.getString("LoginPanel.msg.enableDisabledDomain"),
                MSGRES.getString("LoginPanel.title.enableDomain"), JOptionPane.YES_NO_OPTION)) {
            EnableDomainDlg dlg = new EnableDomainDlg(
                    MSGRES.getString("EnableDomainDlg.title"), domainList);
            dlg.setVisible(true);
            if (dlg.isOk()) 
                needRelogin = true;        
            dlg.dispose();
        }
    }
    
    // when the login fails with message id 254, prompt
    // the user to create an initial default domain.
    private void createDefaultDomain(String userName){
        // After confirmation, creates a default domain for the user. Success requests an automatic
        // retry; failure shows an error and logs it.
        if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(Manager.getFrame(),
                MSGRES.getString("LoginPanel.msg.createNewDefaultDomain"),
                MSGRES.getString("LoginPanel.title.createDefaultDomain"),
                JOptionPane.YES_NO_OPTION)) {
            try{
                GUIManager.createDefaultDomain(userName);
                needRelogin = true;
            }catch(ConsoleException ex){
                UIUtilities.showErrorDialog(MSGRES.getString("LoginPanel.msg.failToCreateDefaultDomain"));
                ConsoleLogger.log(ex);
            }
        }
    }
    private void updatePasswordItemsBasedOnSwitch(){
        /* Show the remember checkboxes only if remembering the password is allowed */
    	if (Utility.getBooleanValue(rememberPassword, Boolean.FALSE)) {
    		if(!isSBProduct){
    			getJCbxRememberMe().setVisible(true);
    		}
    		getJCbxRememberMyPassword().setVisible(true);
    	} else {
    		getJCbxRememberMe().setVisible(false);
    		getJCbxRememberMyPassword().setVisible(false);
    	}

        /* Show the forgot password link only if password recovery is enabled */
        if (Utility.getBooleanValue(resetPassword, Boolean.FALSE)){
            getForgotPasswordButton().setVisible(true);
        } else{
            getForgotPasswordButton().setVisible(false);
        }
    }
    /**
     * This method initializes jlDomain
     * 
     * @return javax.swing.JLabel
     */
    public JLabel getJLDomain() {
        if (jlDomain == null) {
            jlDomain = new JLabel(MSGRES.getString("LoginPanel.label.domain"));
        }
        return jlDomain;
    }

    /**
     * This method initializes jtfUsername
     * 
     * @return javax.swing.JTextField
     */
    public JTextField getJTFUsername() {
        // 30 columns wide; getInnerPanel later swaps in a 64-character document with its own
        // character check.
        if (jtfUsername == null) {
            jtfUsername = new JTextField(30);
            UIUtilities.setName(jtfUsername, PAGE_NAME, UIUtilities.ComponentType.TEXTFIELD, "name");
        }
        return jtfUsername;
    }

    /**
     * This method initializes jpfPassword
     * 
     * @return javax.swing.JPasswordField
     */
    public JPasswordField getJPFPassword() {
        if (jpfPassword == null) {
            // The password document accepts at most 1024 characters.
            jpfPassword = new SEPMPasswordField(new RestrictedPlainDocument(1024),"",30);
            UIUtilities.setName(jpfPassword, PAGE_NAME, UIUtilities.ComponentType.PASSWORDFIELD, "password");
        }
        return jpfPassword;
    }

    /**
     * This method initializes jcmbServerAddr
     * 
     * @return javax.swing.JComboBox
     */
    public JComboBox<String> getJCmbServerAddr() {
        if (jcmbServerAddr == null) {
            // Starts with a single entry, the default server address. The 30-character prototype
            // fixes the width calculation, so a long address does not resize the combo box.
            jcmbServerAddr = new JComboBox<String>(
                    new String[] { getDefServerAddress() });
			/* By setting the prototype display, we allow for 
			 * resizing of the combo box width*/
			jcmbServerAddr.setPrototypeDisplayValue("123456789012345678901234567890");

            UIUtilities.setName(jcmbServerAddr, PAGE_NAME, UIUtilities.ComponentType.COMBOBOX, "serveraddress");
        }

        return jcmbServerAddr;
    }

    /**
     * This method initializes jtfDomain
     * 
     * @return javax.swing.JTextField
     */
    public JTextField getJTFDomain() {
        if (jtfDomain == null) {
            // The domain document accepts at most 256 characters.
            jtfDomain = new JTextField(new RestrictedPlainDocument(256),"",30);          
        	UIUtilities.setName(jtfDomain, PAGE_NAME, UIUtilities.ComponentType.TEXTFIELD, "domain");
        }
        return jtfDomain;
    }

    /**
     * This method initializes jbExit
     * 
     * @return javax.swing.JButton
     */
    public JButton getJBExit() {
        if (jbExit == null) {
            // Lazily created; getButtonPanel attaches the exit listener to it.
            jbExit = new JButton(UIText.get(1029));
            UIUtilities.setName(jbExit, PAGE_NAME, UIUtilities.ComponentType.BUTTON, "exit");
        }
        return jbExit;
    }

    /**
     * This method initializes jbOption
     * 
     * @return javax.swing.JButton
     */
    public JButton getJBOption() {
        if (jbOption == null) {
            // Its text and action command are set by initOptionButton; the command doubles as the
            // "more"/"less" state.
            jbOption = new JButton();
            UIUtilities.setName(jbOption, PAGE_NAME, UIUtilities.ComponentType.BUTTON, "options");
        }
        return jbOption;
    }

    /**
     * This method initializes jcbxRememberMe
     * 
     * @return javax.swing.JCheckBox
     */
    public JCheckBox getJCbxRememberMe() {
        if (jcbxRememberMe == null) {
            // Lazily created; the consistency listener added in getInnerPanel ties it to
            // remember-password.
            jcbxRememberMe = new JCheckBox(MSGRES
                    .getString("LoginPanel.cbx.rememberMe"));
            UIUtilities.setName(jcbxRememberMe, PAGE_NAME, UIUtilities.ComponentType.CHECKBOX, "rememberme");
        }
        return jcbxRememberMe;
    }

    /**
     * This method initializes jcbxRememberMyPassword
     * 
     * @return javax.swing.JCheckBox
     */
    public JCheckBox getJCbxRememberMyPassword() {
        if (jcbxRememberMyPassword == null) {
            jcbxRememberMyPassword = new JCheckBox(MSGRES
                    .getString("LoginPanel.cbx.rememberMyPassword"));
            UIUtilities.setName(jcbxRememberMyPassword, PAGE_NAME, UIUtilities.ComponentType.CHECKBOX, "rememberpassword");
        }
        return jcbxRememberMyPassword;
    }

    /**
     * <p>
     * This method initializes jCbxSmartCardAuthentication
     * </p>
     * 
     * @return javax.swing.JCheckBox
     */
    public JCheckBox getJcbxSmartCardAuthentication() {
    	if (jcbxSmartCardAuthentication == null) {
    		jcbxSmartCardAuthentication = new JCheckBox(MSGRES
				.getString("LoginPanel.cbx.smartcardAuthentication"));
    		// Selecting smart card login hides the password label and field, the forgot-password
    		// link and both remember checkboxes. Deselecting shows the field, label and link
    		// again, then lets updatePasswordItemsBasedOnSwitch hide whatever the switches forbid.
    		jcbxSmartCardAuthentication.addItemListener(new ItemListener() {



    			public void itemStateChanged(ItemEvent e1) {
    				if(e1.getStateChange() == ItemEvent.SELECTED) {
    					getJPFPassword().setVisible(false);
    					getJLPassword().setVisible(false);
    				 	getForgotPasswordButton().setVisible(false);
    					getJCbxRememberMe().setVisible(false);
    					getJCbxRememberMyPassword().setVisible(false);
    				} else
    					if(e1.getStateChange() == ItemEvent.DESELECTED) {
    						getJPFPassword().setVisible(true);
    						getJLPassword().setVisible(true);
    						getForgotPasswordButton().setVisible(true);
    						updatePasswordItemsBasedOnSwitch();
    					}
    			}
			});
    		UIUtilities.setName(jcbxSmartCardAuthentication, PAGE_NAME, 
    				UIUtilities.ComponentType.CHECKBOX, "smartcard");
    	}
    	return jcbxSmartCardAuthentication;
    }
    
    // prefers the web console's host, then the configured server, else the local host address
    public static String getDefServerAddress() {
        String name =
                getServerNameFromWebConsole().orElseGet(() -> Optional.of(Env.getSEM_SERVER()).filter(v -> (Env.getSEM_REMOTE_CONSOLE() != 0 || !Env.getSEM_SERVER().contains("_")))
                        .orElseGet(LoginPanel::getLocalHostAddress));
        // The chosen host, without the port, is handed to WebViewPanel.setUrlHost.
        WebViewPanel.setUrlHost(name);
        return name + ":" + Env.getSEM_PORT();
    }
    
    public static String getLocalHostAddress() {
        try {
            // Falls back to "localhost" when the local address cannot be resolved.
            return InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException ex) {
            ConsoleLogger.log("LoginPanel> getDefServerAddress>> Error while getting the server address. Exception: " + ex.getMessage());
            System.err.println("LoginPanel> getDefServerAddress>> Cannot get local host IP.");
            ConsoleLogger.log(ex);
            return LOCAL_HOST;
        }
    }

    public static Optional<String> getServerNameFromWebConsole() {
        // Outside the web console this returns empty, which sends getDefServerAddress to its other
        // choices.
        if (!AjaxSwingCommonUtil.isAjaxSwingRunning()) {
            return Optional.empty();
        }

        Optional<String> serverName = Optional.ofNullable(AjaxSwingUtil.getServerName());

        // Only a name containing a dot or a colon is considered, but the raw server name is passed
        // to setUrlHost either way. For example, "server" yields empty even when it is this
        // machine.
        Optional<String> urlHost = serverName.filter(s -> (s.indexOf(".") != -1 || s.indexOf(":") != -1));
        serverName.ifPresent(WebViewPanel::setUrlHost);

        // An IPv4 or IPv6 literal is kept if UIUtilities treats it as a local address; failing
        // that, the host is kept if it matches this machine's canonical name.
        return urlHost.filter(host -> InetAddressValidator.getInstance().isValidInet4Address(host) || InetAddressValidator.getInstance().isValidInet6Address(host))
                .filter(UIUtilities::isLocalHostAddress).or(() -> urlHost.filter(LoginPanel::matchCanonicalHostName));

    }

    public static boolean matchCanonicalHostName(String host) {

        try {
            // Compares ignoring case; a failed local lookup returns false.
            return host.equalsIgnoreCase(InetAddress.getLocalHost().getCanonicalHostName());
        } catch (UnknownHostException e) {
            // ignore
        }
        return false;
    }

    /**
     * Repaints and gives the focus back to the user name field.
     */
    @Override
    public void repaint() {
        // Each repaint request also moves keyboard focus back to the user name field.
        super.repaint();
        getJTFUsername().requestFocus();
    }
    
    /* returns the message to show for a failed login */
    String getConsoleExceptionMessage(ConsoleException ex) {
        String message = null;
        // Message id 44 picks the smart card or the general authentication failure text, depending
        // on the checkbox. Id 247 always gives the smart card text. Any other id uses the
        // exception's own message string.
        switch (ex.getMessageId()) {
        case 44:
            if(getJcbxSmartCardAuthentication().isSelected()){
                message = MessageResources.getInstance().getString("com.ralrora.scm.util.util",
                        ERROR_MSG_SC_AUTH_FAILURE); 
            } else{
                        message = MessageResources.getInstance().getString("com.ralrora.scm.util.util",
                        "ErrorMsg_en_US.EE.AuthenticationFailurePleaseRetry"); 
            }
            break;
            
        case 247:
                message = MessageResources.getInstance().getString("com.ralrora.scm.util.util",
                                ERROR_MSG_SC_AUTH_FAILURE);
            break;
        default:
            message = ex.getMessageString();
            break;
        }
        return message;
    }
}
