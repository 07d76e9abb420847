/*
 * Builds and runs the console's login screen: a Swing panel that collects username, password,
 * server address and domain, prefills them from system properties and a saved password-recovery
 * property file, and signs in when Login is pressed. The Login listener checks the fields, then a
 * SwingWorker runs login(dlg). That method points Env at the chosen server, encrypts the password,
 * calls Manager.doLogin, handles expired passwords, domain mismatches, the domain logon banner and
 * the trial-license notice, and saves the recovery file. The worker's finished() then shows the
 * main panel, or restores this panel and may click Login again. Static flags (auto-login, wizard,
 * remember and reset switches) and the instance fields passwordChanged and encryptedPassword carry
 * state between these steps. Components are created lazily by their getters, and the form must be
 * fully built before initialize's auto-login click.
 */
package com.ralrora.scm.console.ui;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.syveza.ajaxswing.core.ClientAgent;
import com.syveza.ajaxswing.core.HttpRequestData;
import com.ralrora.scm.common.communicate.CommunicationException;
import com.ralrora.scm.common.communicate.Communicator;
import com.ralrora.scm.common.configobject.schema.LoginBanner;
import com.ralrora.scm.common.configobject.schema.LoginBannerText;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.monitor.MonitorAgent;
import com.ralrora.scm.common.ui.ImagePanel;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.AdminHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.DomainObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.client.dlg.InstallClientWizardDialog;
import com.ralrora.scm.console.ui.dlg.SimpleProgressDlg;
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
import com.ralrora.scm.console.util.ScmProperties;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.NetworkUtils;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.SwingWorker;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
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
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.BadLocationException;

/**
 * The panel that lets the administrator log into the SEM Manager.
 */
public class LoginPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Resource bundle behind every "LoginPanel.*" label and message key in this class; it is
     * static, so all panels share it.
     */
    private static MessageResourcesFile MSGRES = new MessageResourcesFile("com.ralrora.scm.console.ui.ui");

    private JLabel jLDomain = null;

    private JTextField jTFUsername = null;

    private JPasswordField jPFPassword = null;

    private JComboBox<String> jCmbServerAddr = null;

    private JTextField jTFDomain = null;

    private JButton jBLogin = null;

    private JButton jBExit = null;

    private JButton jBOption = null;

    private JCheckBox jCbxRememberMe = null;

    private JCheckBox jCbxRememberMyPassword = null;

    /**
     * Set by the password document listener on any edit. login re-encrypts the field only when
     * this is true; otherwise it sends encryptedPassword as it was loaded from the recovery file
     * or a system property.
     */
    private boolean passwordChanged = false;

    /**
     * Whether the remote-server warning box may appear. It is saved with the option button's
     * action command through options.setLoginOption, both after the box and before each login.
     */
    private boolean showUACWarning;

    private HyperlinkPane forgetPasswordPane = null;

    public static final String SYSPROPERTY_SERVERADDR = "SepServer";

    public static final String SYSPROPERTY_USERNAME = "login.username";

    public static final String SYSPROPERTY_PASSWORD = "login.password";

    public static final String SYSPROPERTY_AUTOLOGON = "login.auto";

    public static final String SYSPROPERTY_CLIENTWIZARD = "login.runClientWizard";

    /**
     * Replaced by ConsoleOptions.getInstance(true) once a login succeeds, so later saves go
     * through that instance.
     */
    private ConsoleOptions options = ConsoleOptions.getInstance(false);

    /**
     * Shared by all panels and used only by testIISConnection to probe reporting URLs.
     */
    private static Communicator communicator = new Communicator();

    /**
     * Read once when the class loads. When true, the layout drops the server field, domain field,
     * remember-me box and option button, and the banner shows extra images.
     */
    private static boolean isSBProduct = LicenseObject.getInstance().isSBProduct();

    /**
     * Static, so the login.auto property triggers at most one automatic click per JVM even if the
     * panel is rebuilt. Once it is set, initUsernamePassword also stops copying username and
     * password from system properties.
     */
    private static boolean AUTO_LOGIN_DONE = false;

    /**
     * Guards the property-triggered client wizard in finished() so it opens once per JVM.
     */
    private static boolean CONFIG_WIZARD_DONE = false;

    /**
     * Written by formatApplicationName just before MonitorAgent.startApplication reads it on each
     * Login click.
     */
    static String applicationName;

    /**
     * String boolean that shows or hides the forgot-password link. It is updated from the recovery
     * file, from ResetPasswordDlg, and from the server configuration after login.
     */
    static String resetPassword = "true";

    /**
     * String boolean that decides whether the remember checkboxes are shown and whether
     * storePasswordRecoveryFile keeps the username and password. It starts as "true" only for the
     * SB product.
     */
    static String rememberPassword = isSBProduct ? "true" : "false";

    /**
     * One Properties object reused for both loading and storing the recovery file.
     * storePasswordRecoveryFile clears it first, so keys left over from loading are not written
     * back.
     */
    private final Properties prop = new Properties();

    /**
     * Static, so the remote-server warning box in initialize is offered at most once per JVM.
     */
    private static boolean isFirstShow = true;

    /**
     * Set by enableDomain or createDefaultDomain while login handles its error. finished() resets
     * it and clicks Login once more.
     */
    private boolean needRelogin = false;

    /**
     * Encrypted password that is passed to Manager.doLogin and written to the recovery file. The
     * plaintext only lives in the field and in short-lived char arrays.
     */
    private String encryptedPassword = null;

    /**
     * Creates a new empty login panel.
     */
    public LoginPanel() {

        // The monitor agent is initialized only by the first panel. With scm.profiler.enable true,
        // the server and port come from system properties, and a missing or non-numeric
        // scm.profiler.port makes Integer.parseInt throw out of the constructor.
        MonitorAgent agent = MonitorAgent.getInstance();
        if (!agent.isInitialize()) {
            boolean enableMonitor = Boolean.getBoolean("scm.profiler.enable");
            String monitorServer = null;
            int monitorPort = -1;
            if (enableMonitor) {
                monitorServer = System.getProperty("scm.profiler.server");
                monitorPort = Integer.parseInt(System.getProperty("scm.profiler.port"));
            }
            agent.initialize(enableMonitor, monitorServer, monitorPort);
            agent.setComponent("SEPM Console");
        }

        initialize();
        updateDomainField();
    }

    /**
     * Writes a millisecond timestamp and the text to standard output, used to trace login
     * progress.
     */
    private void msg(String msg) {
        System.out.println(System.currentTimeMillis() + " " + msg);
    }

    /**
     * Fills the whole panel without calling super, so the form added in initialize sits centered
     * on a solid backdrop whatever the panel's size.
     */
    @Override
    public void paintComponent(Graphics g) {

        // This code paints the background of the credential window to dark blue
        Dimension d = this.getSize();
        g.setColor(new Color(45, 78, 117));
        g.fillRect(0, 0, (int) d.getWidth(), (int) d.getHeight());
    }

    /**
     * Lazily created. initLoginButton adds its single listener, and the auto-login, relogin and
     * doAutomaticLogin paths all act on it through doClick.
     */
    public JButton getLoginButton() {
        if (this.jBLogin == null) {
            this.jBLogin = new JButton(UIText.get(2821));
        }
        return this.jBLogin;
    }

    /**
     * create the Application name for AM tracking
     * 
     * The applicationName differentiates local and remote servers.
     */
    public static void formatApplicationName(String serverName) {
        int separator = -1;
        String serverMachineName;
        if ((separator = serverName.indexOf(":")) >= 0)
            serverMachineName = serverName.substring(0, separator);
        else
            serverMachineName = serverName;
        InetAddress addr = null;
        try {
            addr = InetAddress.getLocalHost();
            String consoleMachine = addr.getHostName();
            String consoleIpAddr = addr.getHostAddress();
            if (serverMachineName.equalsIgnoreCase("localhost") || serverMachineName.equalsIgnoreCase("127.0.0.1")
                    || serverMachineName.equalsIgnoreCase(consoleMachine) || serverMachineName.equals(consoleIpAddr)) {
                serverMachineName = MonitorAgent.getInstance().getMachineName() + "_Local";
            } else {
                serverMachineName = serverMachineName + "_Remote";
            }
        } catch (UnknownHostException e1) {
            ConsoleLogger.log(e1);
        }
        applicationName = "SEPM_" + serverMachineName;
    }

    /**
     * This method initializes this Login panel.
     */
    private void initialize() {
        // The preferred size comes from the frame's content pane once the frame has a width, else
        // from 980x720, clamped to the screen minus its insets. For example, a 1366x768 screen
        // with a 40-pixel bottom inset leaves 1366x728, so 980x720 is kept. In web mode the full
        // available area is used instead.
        Dimension probableDimension = null;
        if (Manager.getFrame() != null && Manager.getFrame().getSize().getWidth() != 0)
            probableDimension = Manager.getFrame().getContentPane().getSize();
        else
            probableDimension = new Dimension(980, 720);
        Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(
                GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
        Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension maxAvailableScreenDimension = new Dimension((int) screenDimension.getWidth()
                - (screenInsets.left + screenInsets.right), (int) screenDimension.getHeight()
                - (screenInsets.top + screenInsets.bottom));
        Dimension preferred = new Dimension(Math.min((int) probableDimension.getWidth(),
                (int) maxAvailableScreenDimension.getWidth()), Math.min((int) probableDimension.getHeight(),
                (int) maxAvailableScreenDimension.getHeight()));
        if (AjaxSwingManager.isAjaxSwingRunning())
            preferred = maxAvailableScreenDimension;
        this.setPreferredSize(preferred);
        this.setLayout(new GridBagLayout());
        // The form is the only child, with no fill and no weight, so it keeps its own size and
        // GridBagLayout centers it in the panel.
        this.add(getLoginPanel(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        String hostName = "";
        String hostIP = "";
        try {
            InetAddress address = InetAddress.getLocalHost();
            hostName = address.getHostName();
            hostIP = address.getHostAddress();
        } catch (UnknownHostException ex) {
            ConsoleLogger.log(ex);
        }
        String osVersion = System.getProperty("os.version");
        String serverStr = Env.getSEM_SERVER();
        showUACWarning = options.showUACWarning();
        if (isFirstShow && Utility.isWindowsVistaOrGreater(osVersion) && !serverStr.equals("localhost")
                && !serverStr.equals("127.0.0.1") && !serverStr.equals(hostName) && !serverStr.equals(hostIP)
                && showUACWarning) {
            ConfirmationMsgBox msgbox = new ConfirmationMsgBox(MSGRES.getString("LoginPanel.vistaWarnTitle"));
            msgbox.init(MSGRES.getString("LoginPanel.vistaWarnMsg"), 90);
            msgbox.show();

            // Ticking the box turns the warning off for good. getJBOption already has its action
            // command here because initOptionButton ran while getLoginPanel built the form.
            showUACWarning = !msgbox.isChecked();
            options.setLoginOption(getJBOption().getActionCommand(), String.valueOf(showUACWarning));
            isFirstShow = false;
        }
        this.getJTFUsername().requestFocus();
        // The click runs the same listener as a manual press, so the empty-field and server checks
        // still apply. The static flag is set first so a rebuilt panel cannot auto-login again.
        if (System.getProperty(SYSPROPERTY_AUTOLOGON) != null && !AUTO_LOGIN_DONE) {
            AUTO_LOGIN_DONE = true;
            this.getLoginButton().doClick();

        }
    }

    /**
     * Stacks the banner in the north and the form from getInnerPanel in the center. The SB banner
     * places an icon, a product-name image and the logo in grid columns 0 to 2 with a larger top
     * border.
     */
    private JPanel getLoginPanel() {
        JPanel panel = new JPanel(new java.awt.BorderLayout());
        // Image on top
        JPanel bannerPanel = null;
        if (isSBProduct) {
            bannerPanel = new ImagePanel(ConsoleMain.class, "banner_sepsb.png", true);
            bannerPanel.setLayout(new GridBagLayout());

            bannerPanel.setBorder(BorderFactory.createEmptyBorder(15, 0, 0, 10));
            // Add the connection icon + text
            bannerPanel.add(new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(
                    ConsoleMain.class.getResource("sepIcon.png")))), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                    GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            bannerPanel.add(new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(
                    ConsoleMain.class.getResource("productName_sepsb.png")))), new GridBagConstraints(1, 0, 1, 1,
                    1.0, 1.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            bannerPanel.add(new JLabel(ConsoleMain.ralroraLogoIcon), new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0,
                    GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        } else {
            bannerPanel = new ImagePanel(ConsoleMain.class, "banner.png", true);
            bannerPanel.setLayout(new GridBagLayout());
            bannerPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 10));
            // This is the symantec logo on the top right
            bannerPanel.add(new JLabel(ConsoleMain.ralroraLogoIcon), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                    GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        }

        bannerPanel.putClientProperty("cssClass", "loginBanner");

        panel.add(bannerPanel, BorderLayout.NORTH);
        panel.add(this.getInnerPanel(), BorderLayout.CENTER);
        return panel;
    }

    private JPanel getInnerPanel() {
        // The username document must be in place before initUsernamePassword fills the field,
        // because setDocument swaps in a new empty document and would drop any text already set.
        RestrictedPlainDocument nameDoc = new RestrictedPlainDocument(20);
        nameDoc.setValidator("\"/\\[]:;|=,+*?<>", false);
        this.getJTFUsername().setDocument(nameDoc);
        // initUsernamePassword also loads the recovery file, which may select a saved server.
        // initServerAddr runs after it, so the SepServer property wins over the saved address.
        this.initUsernamePassword();

        // The combo is made editable before initServerAddr so that setSelectedItem can accept an
        // address that is not in the list.
        this.getJCmbServerAddr().setEditable(true);
        this.getJCbxRememberMe().setBackground(Color.WHITE);
        this.getJCbxRememberMyPassword().setBackground(Color.WHITE);

        this.initOptionButton();
        this.initServerAddr();

        // Label rows get a left inset only for SB. Fields get "between" on the left and "right" on
        // the right, and "row" starts at 1 and moves down with each row++.
        final int emptySpace = isSBProduct ? 10 : 0;
        final int right = 60;
        final int between = 30;
        int row = 1;

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(30, 30, 20, 20));
        panel.setBackground(Color.WHITE);

        // The logo and name images take row 1 only for the non-SB product, which pushes every
        // field one row down.
        if (false == isSBProduct) {
            // Add the login image
            panel.add(new JLabel(ConsoleMain.LOGO_IMAGE), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            panel.add(new JLabel(ConsoleMain.getNAME_IMAGE()), new GridBagConstraints(1, row++, 4, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        }

        //Add the username
        panel.add(new JLabel(MSGRES.getString("LoginPanel.label.userName")), new GridBagConstraints(1, row, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(isSBProduct ? 30 : 30, emptySpace, 0,
                        0), 0, 0));
        panel.add(this.getJTFUsername(), new GridBagConstraints(2, row++, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(isSBProduct ? 30 : 30, between, 0, right), 0, 0));
        this.getJTFUsername().getAccessibleContext().setAccessibleName(MSGRES.getString("LoginPanel.label.userName"));

        // Add the password
        panel.add(new JLabel(MSGRES.getString("LoginPanel.label.password")), new GridBagConstraints(1, row, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(isSBProduct ? 10 : 10, emptySpace, 0,
                        0), 0, 0));
        panel.add(this.getJPFPassword(), new GridBagConstraints(2, row++, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(isSBProduct ? 10 : 10, between, 0, right), 0, 0));
        this.getJPFPassword().getAccessibleContext().setAccessibleName(MSGRES.getString("LoginPanel.label.password"));

        // Server only shown for the EE product
        if (false == isSBProduct) {
            panel.add(new JLabel(MSGRES.getString("LoginPanel.label.server")), new GridBagConstraints(1, row, 1, 1,
                    0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(isSBProduct ? 10 : 10,
                            emptySpace, 0, 0), 0, 0));
            panel.add(this.getJCmbServerAddr(), new GridBagConstraints(2, row++, 3, 1, 1.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(isSBProduct ? 10 : 10,
                            between, 0, right), 0, 0));
            this.getJCmbServerAddr().getAccessibleContext()
                    .setAccessibleName(MSGRES.getString("LoginPanel.label.server"));

            panel.add(this.getJLDomain(), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
            panel.add(this.getJTFDomain(), new GridBagConstraints(2, row++, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL, new Insets(10, between, 0, right), 0, 0));
            this.getJTFDomain().getAccessibleContext().setAccessibleName(MSGRES.getString("LoginPanel.label.domain"));
        }

        // The remember me switch if we are on the EE product
        if (false == isSBProduct) {
            // The remember-me box is laid out only for non-SB, but it still exists and keeps its
            // state for SB, because the listener below and storePasswordRecoveryFile read it.
            panel.add(this.getJCbxRememberMe(), new GridBagConstraints(2, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(10, between, 0, right), 0, 0));
        }
        panel.add(this.getJCbxRememberMyPassword(), new GridBagConstraints(2, row++, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, between, 0, right), 0, 0));

        panel.add(this.getForgotPasswordButton(), new GridBagConstraints(2, row++, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, between, 0, 0), 0, 0));
        // Runs after the checkboxes and link are created, so their visibility matches the remember
        // and reset switches that were just loaded.
        this.updatePasswordItemsBasedOnSwitch();

        panel.add(this.getButtonPanel(), new GridBagConstraints(2, row++, 3, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(10, 0, 0, right), 0, 0));

        panel.add(new JSeparator(), new GridBagConstraints(1, row++, 4, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(40, 0, 0, 0), 0, 0));

        // Add the copyright notice
        panel.add(new JLabel(MSGRES.getString("LoginPanel.label.copyright")), new GridBagConstraints(1, row++, 4, 1,
                1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

        // Add the third party notice
        panel.add(new DescriptionTextArea(MSGRES.getString("LoginPanel.label.thirdPartyNotice")),
                new GridBagConstraints(1, row++, 4, 3, 1.0, 0.0, GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

        // Keeps the two boxes consistent. Clearing remember-me clears remember-password, and
        // ticking remember-password ticks remember-me, so a password is never kept without the
        // username box also being ticked.
        ActionListener ationListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                Object source = e.getSource();
                if (source == getJCbxRememberMe()) {
                    if (!getJCbxRememberMe().isSelected())
                        getJCbxRememberMyPassword().setSelected(false);
                } else if (source == getJCbxRememberMyPassword()) {
                    if (getJCbxRememberMyPassword().isSelected())
                        getJCbxRememberMe().setSelected(true);
                }
            }
        };

        // Any change to the password document, typed or set by code, marks it changed so the next
        // login encrypts the field's current content.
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

        // The listener is attached after initUsernamePassword, so prefilling from the file or
        // properties does not mark the password as changed.
        getJPFPassword().getDocument().addDocumentListener(documentListener);
        getJCbxRememberMe().addActionListener(ationListener);
        getJCbxRememberMyPassword().addActionListener(ationListener);

        return panel;
    }

    /**
     * Order is recovery file first, then system properties, and the properties only fill fields
     * that are still empty. This happens only while there is no auth key and auto-login has not
     * run yet. The login.password property holds an encrypted value: it is kept as
     * encryptedPassword, decrypted one character at a time into the document, and the plaintext
     * array is overwritten with '0'.
     */
    private void initUsernamePassword() {
        loadPasswordRecoveryFile();
        if ((GUIManager.getAuthKey() == null || GUIManager.getAuthKey().length() <= 0) && !AUTO_LOGIN_DONE) {
            if (this.getJTFUsername().getText() == null || this.getJTFUsername().getText().length() == 0)
                if (System.getProperty(SYSPROPERTY_USERNAME) != null)
                    this.getJTFUsername().setText(System.getProperty(SYSPROPERTY_USERNAME));
        }
        if ((GUIManager.getAuthKey() == null || GUIManager.getAuthKey().length() <= 0) && !AUTO_LOGIN_DONE) {
            if (this.getJPFPassword().getPassword() == null || this.getJPFPassword().getPassword().length == 0) {
                if (System.getProperty(SYSPROPERTY_PASSWORD) != null) {
                    encryptedPassword = System.getProperty(SYSPROPERTY_PASSWORD);
                    char[] charPassword = Utility.decryptLatestasChar(System.getProperty(SYSPROPERTY_PASSWORD));
                    for (int i = 0; i < charPassword.length; i++) {
                        try {
                            getJPFPassword().getDocument().insertString(i, Character.toString(charPassword[i]), null);
                        } catch (BadLocationException e) {
                            e.printStackTrace();
                        }
                    }
                    Arrays.fill(charPassword, '0');
                    passwordChanged = false;
                }
            }
        }

        // A rememberPassword system property overrides the value from the recovery file whenever
        // no auth key is present.
        if (GUIManager.getAuthKey() == null || GUIManager.getAuthKey().length() <= 0) {
            if (System.getProperty("rememberPassword") != null)
                rememberPassword = System.getProperty("rememberPassword");
        }
    }

    /**
     * Only acts when the SepServer property is set. It then replaces whatever the recovery file
     * selected.
     */
    private void initServerAddr() {
        if (System.getProperty(SYSPROPERTY_SERVERADDR, null) != null) {
            this.getJCmbServerAddr().setSelectedItem(System.getProperty(SYSPROPERTY_SERVERADDR));
        }
    }

    /**
     * Built once. The link's font size is reduced only outside web mode. Pressing Enter on the
     * pane and activating the link both open forgotPassword.
     */
    private HyperlinkPane getForgotPasswordButton() {
        if (this.forgetPasswordPane == null) {
            // Link-style button inside the panel
            this.forgetPasswordPane = new HyperlinkPane();
            this.forgetPasswordPane.setOpaque(false);
            this.forgetPasswordPane.setContentType("text/html");
            StringBuffer str = new StringBuffer();
            str.append("<html><a href=\"http://localhost/a.html#FORGOTPWD\"");
            str.append("<font face=\"Arial\", ");
            if (!AjaxSwingManager.isAjaxSwingRunning())
                str.append("size=\"-1\",");
            str.append(" color=\"#000000\">");
            str.append(MSGRES.getString("LoginPanel.link.forgotPassword") + "</font></a></html>");
            this.forgetPasswordPane.setText(str.toString());
            this.forgetPasswordPane.setEditable(false);
            this.forgetPasswordPane.addKeyListener(new KeyListener() {

                public void keyTyped(KeyEvent e) {
                }

                public void keyReleased(KeyEvent e) {
                }

                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ENTER)
                        forgotPassword();
                }
            });

            this.forgetPasswordPane.addHyperlinkListener(new HyperlinkListener() {

                public void hyperlinkUpdate(HyperlinkEvent e) {
                    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                        forgotPassword();
                    }
                }

            });
        }

        return this.forgetPasswordPane;
    }

    /**
     * Passes the current server, trimmed username and trimmed domain to the dialog. A non-empty
     * answer becomes the new resetPassword value and the link's visibility is refreshed at once.
     */
    private void forgotPassword() {

        ResetPasswordDlg dlg = new ResetPasswordDlg((String) getJCmbServerAddr().getSelectedItem(), this
                .getJTFUsername().getText().trim(), this.getJTFDomain().getText().trim());
        dlg.getRootPane().setDefaultButton(dlg.getJBResetPassword());
        dlg.setVisible(true);

        String isResetPassword = dlg.getIsResetPassword();

        if (!StringUtilities.isEmpty(isResetPassword)) {
            resetPassword = isResetPassword;
            updatePasswordItemsBasedOnSwitch();
        }
    }

    /**
     * Called once from getInnerPanel, and initLoginButton attaches the Login listener here, so
     * calling this again would stack a second listener. Exit ends the JVM. The option button is
     * laid out only for non-SB.
     */
    private JPanel getButtonPanel() {

        this.initLoginButton();

        this.getJBExit().setOpaque(false);
        this.getJBExit().addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                System.exit(0);
            }
        });

        JPanel panel = new JPanel();
        panel.setOpaque(false);

        if (true == isSBProduct) {
            UIUtilities.layoutButtonPanel(panel, new JButton[] {this.getLoginButton(), this.getJBExit()}, 0,
                    SwingConstants.RIGHT, true, false, 2);
        } else {
            UIUtilities.layoutButtonPanel(panel, new JButton[] {this.getLoginButton(), this.getJBExit(),
                    this.getJBOption()}, 0, SwingConstants.RIGHT, true, false, 2);
        }

        return panel;
    }

    /**
     * The saved option is "more" or "less" and is stored as the button's action command, which
     * updateDomainField and the option saves read. Clicking turns "more" into "less" and any other
     * value into "more", then updates the label and the domain row.
     */
    private void initOptionButton() {
        String option = this.options.getLoginOption();

        // option = less, means only show one label while login; else show the
        // domain string
        msg("LoginPanel->getOptionButton option = " + option);
        this.getJBOption().setText(getOptionButtonText(option));
        this.getJBOption().setActionCommand(option);
        this.getJBOption().setOpaque(false);
        this.getJBOption().addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                String option = getJBOption().getActionCommand();
                if (option.equals("more"))
                    option = "less";
                else
                    option = "more";
                getJBOption().setActionCommand(option);
                getJBOption().setText(getOptionButtonText(option));
                updateDomainField();
            }
        });
    }

    /**
     * When GUIManager holds a non-empty auth key, the username, password, server-validity and
     * empty-server checks are skipped. Otherwise they run in that order and each stops the click
     * with an error dialog. The application name and monitor start happen between the validity and
     * emptiness checks.
     */
    private void initLoginButton() {

        this.getLoginButton().setOpaque(false);
        this.getLoginButton().addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                if ((GUIManager.getAuthKey() == null || GUIManager.getAuthKey().length() <= 0)
                        && getJTFUsername().getText().trim().length() == 0) {
                    UIUtilities.showErrorDialog(MSGRES.getString("LoginPanel.msg.noUserName"));
                    return;
                }
                if ((GUIManager.getAuthKey() == null || GUIManager.getAuthKey().length() <= 0)
                        && new String(getJPFPassword().getPassword()).length() == 0) {
                    UIUtilities.showErrorDialog(MSGRES.getString("LoginPanel.msg.noPassword"));
                    return;
                }

                String serverName = (String) getJCmbServerAddr().getSelectedItem();
                if ((GUIManager.getAuthKey() == null || GUIManager.getAuthKey().length() <= 0)
                        && !UIUtilities.isValidServer(serverName)) {
                    UIUtilities.showErrorDialog(MSGRES.getString("LoginPanel.msg.invalidServer"));
                    return;
                }
                // Recomputed from the combo's text on every click, so switching servers between
                // attempts reports a new local or remote name.
                LoginPanel.formatApplicationName(serverName);
                MonitorAgent.getInstance().startApplication(applicationName);
                if ((GUIManager.getAuthKey() == null || GUIManager.getAuthKey().length() <= 0)
                        && (serverName == null || serverName.trim().length() == 0)) {
                    UIUtilities.showErrorDialog(MSGRES.getString("LoginPanel.msg.noServer"));
                    return;
                }
                MonitorAgent.getInstance().startScenario("Login", "SEPM_Java");
                // construct does the work and keeps any exception instead of throwing, and
                // finished decides what to do from that stored exception. dlg and the time counter
                // are shared by both methods.
                SwingWorker worker = new SwingWorker() {

                    private Exception exception = null;

                    private SimpleProgressDlg dlg = null;

                    TimeCounter c = new TimeCounter();

                    public Object construct() {
                        try {
                            // The option state is saved before login, so it persists even if the
                            // login fails.
                            options.setLoginOption(getJBOption().getActionCommand(), String.valueOf(showUACWarning));
                            msg("\n\n############# Begin Login ###############");
                            dlg = new SimpleProgressDlg(Manager.getFrame(),
                                    MSGRES.getString("LoginPanel.msg.loginToPM"),
                                    MSGRES.getString("LoginPanel.msg.loginToThePMPleaseWait"), false, true);
                            dlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                            dlg.setVisible(true);
                            login(dlg);

                            // Reached whenever login returns without throwing. This includes its
                            // early returns for a disabled button or a cancelled expired-password
                            // dialog.
                            dlg.updateProgress(100);

                        } catch (Exception e) {
                            exception = e;
                        }

                        return null;
                    }

                    public void finished() {
                        msg("\n\n############# Enter finished method ###############");
                        // On failure the progress dialog is closed and this panel, its default
                        // button and the frame are restored, and the web operation is ended. If
                        // enableDomain or createDefaultDomain requested it, the flag is cleared
                        // first and Login is clicked once more, so a second failure does not loop.
                        if (exception != null) {
                            if (dlg != null) {
                                dlg.dispose();
                            } // Just in case
                            ConsoleLogger.log(exception);
                            Manager.getFrame().setPanel(LoginPanel.this);
                            Manager.getFrame().getRootPane().setDefaultButton(getLoginButton());
                            ConsoleMain.initFrame();
                            AjaxSwingManager.endOperation();

                            if (needRelogin) {
                                needRelogin = false;
                                getLoginButton().doClick();
                            } else
                                return;
                        } else {
                            // On success, the main panel is set here unless this is an SPC login,
                            // because login already did that. A ConsoleException from setMainPanel
                            // sends the frame back to the login panel.
                            MonitorAgent.getInstance().stopEvent(null);
                            MonitorAgent.getInstance().stopScenario("Login");
                            DataobjectManager dataMgr = DataobjectManager.getInstance();
                            if (dataMgr.getCurrentAdministrator() != null) {
                                try {
                                    if (!GUIManager.isLoginFromSPC()) {
                                        msg("############# This Login is not from SPC, set the main panel ###############");
                                        setMainPanel();
                                    }

                                } catch (ConsoleException e) {
                                    ConsoleLogger.log(e);
                                    Manager.getFrame().showLoginPanel();
                                }
                            }
                            if (dlg != null)
                                dlg.dispose(); // Get rid of the progress dialog

                            AdminObject admin = AdminObject.retrieveCurrentAdminObject();

                            if (admin.isNull()) {
                                // Without a current administrator there is nothing more to show
                                return;
                            }
                            // Client deployment for SB first time
                            try {
                                // Read as (SB and the admin's first login) or (the wizard has not
                                // run yet and login.runClientWizard is set). The flag is set
                                // before the dialog opens, so an exception from it does not cause
                                // a repeat.
                                if ((isSBProduct && admin.isAdminAdminFirstLogin()) || !CONFIG_WIZARD_DONE
                                        && System.getProperty(SYSPROPERTY_CLIENTWIZARD) != null) {
                                    CONFIG_WIZARD_DONE = true;
                                    new InstallClientWizardDialog(true);
                                }
                            } catch (Exception e) {
                                ConsoleLogger.log(e);
                            }
                            // Opens the quick-start dialog, telling it whether the
                            // scm.server.migrated property is true.
                            if (showWelcomeScreen(admin)) {
                                boolean isMigrated = ScmProperties.getBoolean("scm.server.migrated", false);
                                JDialog dialog = new QuickStartDialog(isMigrated);
                                dialog.setVisible(true);
                            }
                            msg("############# After Login ###############  " + c);
                            AjaxSwingManager.endOperation();
                        }
                    }
                };

                // Must happen before the worker starts. finished() calls endOperation on the
                // failure path and after the dialogs on the success path.
                AjaxSwingManager.beginOperation();

                worker.start();
            }
        });
    }

    //show quick start when admin first login or upgrade from exist old version .
    private boolean showWelcomeScreen(AdminObject admin) {
        // Shows the welcome screen when no viewed version is recorded. Otherwise it shows it when
        // compareVersion of the server version against the viewed version returns 1, and otherwise
        // unless the admin has turned off the reminder.
        String adminViewedVersion = admin.getAdminViewedVersion();
        if (null == adminViewedVersion || adminViewedVersion.isEmpty())
            return true;

        if (Utility.compareVersion(ScmProperties.get("scm.server.version", null), admin.getAdminViewedVersion()) == 1)
            return true;

        return !admin.getDisabledCIWReminder();

    }

    /**
     * Chooses the UIText entry for "less" and a different one for every other option value.
     */
    private String getOptionButtonText(String option) {
        return UIText.get(option.equals("less") ? 3073 : 2817);
    }

    /**
     * The domain label and field are visible only while the option command is exactly "more". They
     * start hidden when the saved option is anything else.
     */
    private void updateDomainField() {
        boolean moreOption = this.getJBOption().getActionCommand().equals("more");
        this.getJLDomain().setVisible(moreOption);
        this.getJTFDomain().setVisible(moreOption);
    }

    /**
     * Returns "localhost" when the reporting URL on localhost answers or when no address answers.
     * Otherwise it returns the first address from NetworkUtils whose URL opens. The port comes
     * from scm.webserver.http.port and defaults to 8014.
     */
    private String getPHPIPAddress() {
        // if we have localhost, try to connect, if not possible, search the IP
        // address 
        // for acessible one
        String iisPort = System.getProperty("scm.webserver.http.port", "8014");
        String iisIP = "localhost";
        String url = getIISURL(iisIP, iisPort);
        if (!testIISConnection(url)) {
            List<String> ipAddress = NetworkUtils.getAllLocalIPAddress();
            for (String ip : ipAddress) {
                url = getIISURL(ip, iisPort);
                if (testIISConnection(url)) {
                    iisIP = ip;
                    break;
                }
            }
        }
        return iisIP;
    }

    private String getIISURL(String ip, String iisPort) {
        if ((iisPort == null) || "80".equals(iisPort))
            return "http://" + ip + "/Reporting/index.php";
        return "http://" + ip + ":" + iisPort + "/Reporting/index.php";
    }

    /**
     * Counts as reachable only if an input stream opens. CommunicationException and IOException
     * both return false, and the finally block closes the stream on every path.
     */
    private boolean testIISConnection(String url) {
        InputStream is = null;
        try {
            Hashtable<String, String> session = new Hashtable<String, String>();
            is = communicator.getRequestInputStream(session, url, 0);
            is.close();
        } catch (CommunicationException e) {
            return false;
        } catch (IOException e) {
            return false;
        } finally {
            IOUtilities.closeInputStream(is);
        }
        return true;
    }

    /**
     * Logs the operator into the desired domain. If no domain is supplied it attempts to log into the default domain.
     * 
     * @param dlg
     *            the progress dialog to update, may be null
     * 
     * @throws ConsoleException
     *             login fails.
     */
    protected void login(SimpleProgressDlg dlg) throws ConsoleException {
        // Check to make sure the login button has not been disabled before we continue
        // Someone might have pressed the Enter key while the button was disabled
        if (!getLoginButton().isEnabled()) {
            java.awt.Toolkit.getDefaultToolkit().beep();
            return;
        }
        // Steps are: server setup, encryption, doLogin (20 to 30), properties reload and recovery
        // save (40), expired-password handling (50), server switches, SPC main panel, domain
        // mismatch check (60 to 70), banner (80), license notice (90), then a final save. System
        // admins whose typed domain matches return early after the banner.
        msg("@@@@@@@ Enter login");
        // Disabled for the whole attempt. Only the ConsoleException handler turns them back on;
        // after success this panel has been replaced.
        this.forgetPasswordPane.setEnabled(false);
        this.getLoginButton().setEnabled(false);

        String userName = this.getJTFUsername().getText().trim();
        String domainName = this.getJTFDomain().getText().trim();
        char[] pwd = null;
        try {
            String server = (String) this.getJCmbServerAddr().getSelectedItem();

            // A "host:port" entry is split at the first colon. "localhost" is swapped for a
            // locally reachable reporting address, and a port that does not parse becomes -1, e.g.
            // "srv:abc" sets server "srv" and port -1. An entry without a colon sets only the
            // server and leaves the port as it was.
            if (server != null && server.trim().length() > 0) {

                if (server.indexOf(':') != -1) {
                    String serverip = (String) server.substring(0, server.indexOf(':'));
                    String serverport = (String) server.substring(server.indexOf(':') + 1);
                    if ("localhost".equalsIgnoreCase(serverip)) {
                        // look for a local address where the reporting site is reachable
                        serverip = getPHPIPAddress();
                    }
                    Env.setSemServer(serverip);
                    int port = Env.getSEM_PORT();
                    try {
                        port = Integer.parseInt(serverport);
                        msg("@@@@@@@ Got port " + port);
                    } catch (Exception ignore) {
                        port = -1;
                    }
                    Env.setSemServerPort(port);
                } else {
                    Env.setSemServer(server);
                }
            }
            if (dlg != null) {
                dlg.updateProgress(20);
                msg("@@@@@@@ Progress updated to 20");
            }

            // pwd holds the plaintext only when the field was edited, and the finally block clears
            // it. An untouched field reuses encryptedPassword from the file or property.
            if (this.passwordChanged) {
                pwd = this.getJPFPassword().getPassword();
                try {
                    this.encryptedPassword = Utility.encryptLatest(pwd);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new ConsoleException(e);
                }
                this.passwordChanged = false;
            }

            // The third argument is the new password for a change request. It is null here and is
            // used only by setAdminExpiredPassword.
            Manager.doLogin(userName, encryptedPassword, null, domainName);

            if (dlg != null) {
                dlg.updateProgress(30);
                msg("@@@@@@@ Progress updated to 30 after manager doLogin");
            }

            // Reload the config properties needed
            ScmProperties.load();
            // Saves early so the username, server and domain survive even if a later step fails.
            // It is saved again after the password change and at the end, with the latest
            // switches.
            this.storePasswordRecoveryFile();
            if (dlg != null) {
                dlg.updateProgress(40);
                msg("@@@@@@@ Progress updated to 50 after store password recovery file");
            }
            // On a successful change, the plaintext is cleared and the field is refilled from the
            // new encrypted password. passwordChanged is reset because those inserts fire the
            // listener, which would otherwise encrypt again next time. On cancel, this returns to
            // the login panel without throwing.
            if (Manager.isCurrentAdminPasswordExpired()) {
                if (this.setAdminExpiredPassword()) {
                    // Remove the clear password from memory
                    if (pwd != null)
                        PasswordClearUtil.clearPasswordInMemory(pwd, this.getJPFPassword());
                    try {
                        char[] charPassword = Utility.decryptLatestasChar(this.encryptedPassword);
                        for (int i = 0; i < charPassword.length; i++) {
                            this.getJPFPassword().getDocument().insertString(i, Character.toString(charPassword[i]),
                                    null);
                        }
                        Arrays.fill(charPassword, '0');
                        passwordChanged = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.storePasswordRecoveryFile();
                } else {
                    // The expired password was not changed, so the user has to log in again
                    Manager.getFrame().showLoginPanel();
                    // Remove the clear password from memory
                    if (pwd != null)
                        PasswordClearUtil.clearPasswordInMemory(pwd, this.getJPFPassword());
                    return;
                }
            }
            if (dlg != null) {
                dlg.updateProgress(50);
            }

            // Each switch takes the explicit option when it is set and falls back to the default:
            // remember-password from the current domain, reset-password from the config root.
            DataobjectManager data = DataobjectManager.getInstance();
            msg("@@@@@@@ Got the data object manager");
            SemDomain domain = (SemDomain) data.getSemDomain(Manager.getCurrentDomainId());
            msg("@@@@@@@ Got the domain");
            rememberPassword = (domain.getOptRememberPassword() == null) ? domain.getDefRememberPassword().toString()
                    : domain.getOptRememberPassword().toString();
            SemConfigRoot root = data.getSemConfigRoot();
            resetPassword = (root.getOptIsPSWRecoverable() == null) ? root.getDefIsPSWRecoverable().toString() : root
                    .getOptIsPSWRecoverable().toString();
            msg("@@@@@@@ set resetpassword");

            /* If the login is through SPC then set the main panel
             * else continue displaying the other domain login information to the console 
             */
            if (GUIManager.isLoginFromSPC()) {
                // For SPC logins the main panel is shown from inside login. The local dlg is set
                // to null, so the progress updates below are skipped; the worker's own reference
                // is unaffected.
                msg("@@@@@@@ LoginPanel >> Detect the login request is from SPC, then set the main panel");
                setMainPanel();
                dlg = null;
            }
            /*
             * If the input domain name is different from domain where user is actually logged in,    
             * a warning will be displayed.
             */
            boolean isSysAdRole = Manager.isSystemAdmin(data.getCurrentAdministrator());
            // Only system admins who typed a domain are checked. The domain is looked up by name,
            // and a failed lookup leaves it null, which counts as a domain that does not exist.
            if (isSysAdRole) {

                if (domainName != null && domainName.length() > 0) {

                    DomainObject inputDomainObj = null;
                    try {
                        inputDomainObj = AdminHandler.getDomainObjByName(domainName);
                    } catch (Exception ex) {
                        ConsoleLogger.log(ex);
                    }

                    String domainId = data.getLoginInformation().getOptDomainGUID();
                    msg("@@@@@@@ Got the domain id");

                    /*
                     * s1: login domain is A while input domain is the same A, then it should be proceeded as normal
                     */
                    if (domainId != null && domainId.length() > 0 && inputDomainObj != null
                            && inputDomainObj.getId().equals(domainId)) {
                        // Same domain: save, log, persist options and show the banner, then
                        // return. This skips the license notice and the final switch refresh
                        // below.
                        System.out.println("LoginPanel>> login: OK! the input domain is same as the login one!");
                        this.storePasswordRecoveryFile();
                        ConsoleLogger.log("User name: " + this.getJTFUsername().getText().trim());
                        if (!isSBProduct && !this.getJTFDomain().getText().trim().isEmpty())
                            ConsoleLogger.log("Domain name: " + this.getJTFDomain().getText().trim());
                        options = ConsoleOptions.getInstance(true);
                        options.setLoginOption(this.jBOption.getActionCommand(), String.valueOf(showUACWarning));
                        showDomainLogonBanner(domain);
                        return;
                    }
                    if (dlg != null) {
                        dlg.updateProgress(60);
                    }

                    msg("@@@@@@@ input domain is different from login domain");
                    // The warning has two parts. When the typed domain exists and is enabled, the
                    // first part stays empty, so the dialog shows only the login-domain part after
                    // a leading space.
                    String msgInputDomain = "";
                    /*
                     * S2: login domain is A while input domain is B and B doesn't exist,
                     *     or B exists but is not enabled,
                     *     	then SEPM console will give warnings
                     *     
                     */
                    if (inputDomainObj == null) {
                        msgInputDomain = MSGRES.getString("LoginPanel.msg.domainDoesNotExist");
                    } else if (!inputDomainObj.isEnabled()) {
                        msgInputDomain = MSGRES.getString("LoginPanel.msg.domainIsDisabled");
                    } else {
                        System.out.println("LoginPanel>> login: Warning-> the input domain, " + domainName
                                + ", exists and is enabled. Why to switch to another domain ??");
                    }

                    if (dlg != null) {
                        dlg.updateProgress(70);
                    }

                    String msgLoginDomain = "";
                    // With no login domain GUID, the "not logged into any domain" text is used.
                    // Otherwise the domain's name is put into the message through MessageFormat.
                    if (domainId == null || domainId.length() == 0) {
                        msgLoginDomain = MSGRES.getString("LoginPanel.msg.youDoNotLogintoAnyDomain");
                    } else {
                        SemDomain semDomain = (SemDomain) data.getObjectByGUID("SemDomain", domainId);
                        String loginDomainName = semDomain.getName();
                        Object[] obj = {loginDomainName};
                        String message = MSGRES.getString("LoginPanel.msg.youHaveBeenLoggedIntoDomain");
                        msgLoginDomain = MessageFormat.format(message, obj);
                    }

                    // Show both existing login domain and try to login in domain
                    UIUtilities.showWarningDialog(msgInputDomain + " " + msgLoginDomain);
                }
            }

            msg("@@@@@@@ more weird login domain handling");
            // Next comes the domain's logon banner. Declining it throws ConsoleException(0), which
            // the catch below turns into a silent logout.
            if (dlg != null) {
                dlg.updateProgress(80);
            }
            // Show the Domain Logon banner if enabled.
            showDomainLogonBanner(domain);
            msg("@@@@@@@ ajax swing stuff");
            // Shown only when the license state ends with "_TRIAL" and the expired flag is
            // Boolean.TRUE. The "don't show again" checkbox is hidden, so it appears on every such
            // login.
            String licState = data.getLoginInformation().getOptLicenseState();
            if (licState != null && licState.endsWith("_TRIAL")) {
                if (data.getLoginInformation().getOptLicenseExpired() != null
                        && Boolean.TRUE.equals(data.getLoginInformation().getOptLicenseExpired())) {
                    ConfirmationMsgBox msgbox = new ConfirmationMsgBox(Manager.getFrame(), MSGRES
                            .getString("LoginPanel.msg.maintenanceLicenseExpired"));
                    msgbox.init(MSGRES.getString("LoginPanel.msg.yourMaintenanceLicenseExpired"), 50);
                    msgbox.getCheckBox().setVisible(false);
                    msgbox.show();
                }
            }
            if (dlg != null) {
                dlg.updateProgress(90);
            }
            msg("@@@@@@@ license stuff");
            // The options are fetched again with true and saved, now that the session exists.
            options = ConsoleOptions.getInstance(true);
            options.setLoginOption(this.jBOption.getActionCommand(), String.valueOf(showUACWarning));

            // Tells the user that the server has disabled remembering; login still goes on. The
            // final save then blanks the username and password because rememberPassword is false.
            if (this.getJCbxRememberMe().isSelected() && !Utility.getBooleanValue(rememberPassword, Boolean.FALSE)) {
                UIUtilities.showErrorDialog(MSGRES.getString("LoginPanel.msg.disabledRememberPassword"));
            }

            this.updatePasswordItemsBasedOnSwitch();

            this.storePasswordRecoveryFile();

            // Log username and domain name
            ConsoleLogger.log("User name: " + this.getJTFUsername().getText().trim());
            if (!isSBProduct && !this.getJTFDomain().getText().trim().isEmpty())
                ConsoleLogger.log("Domain name: " + this.getJTFDomain().getText().trim());
        } catch (ConsoleException ex) {

            // Error code 0, used by the banner refusal, only logs out. Any other code stops
            // background threads, chooses a message, logs, and may exit the JVM, offer a domain
            // action or show the error. Every path then re-enables the controls and rethrows so
            // finished() takes its failure branch.
            if (ex.getErrorCode() == 0) {
                Manager.doLogout(false);
            } else {
                // Kill any background threads that may be running
                GUIManager.stopAllBackgroupThreads();

                // Display the error
                String message = null;
                // Message id 44 is replaced by a product-specific text from the util bundle. Every
                // other id uses the exception's own message string.
                if (ex.getMessageId() == 44) {
                    if (LicenseObject.getInstance().isSBProduct()) {
                        message = MessageResources.getInstance().getString("com.ralrora.scm.util.util",
                                "ErrorMsg_en_US.SBE.AuthenticationFailurePleaseRetry");
                    } else
                        message = MessageResources.getInstance().getString("com.ralrora.scm.util.util",
                                "ErrorMsg_en_US.EE.AuthenticationFailurePleaseRetry");
                } else
                    message = ex.getMessageString();
                // ... Then log the exception
                if (ex.getErrorCode() == 335609856) {
                    // Only for this error code, the username (and domain on non-SB) goes to the
                    // error log. A remote host IP is added only for Portal2 usage, other usages
                    // log nothing extra, and every other code logs the full exception.
                    StringBuilder builder = new StringBuilder("Failed to login with given info: Username: ");
                    builder.append(userName);
                    if (!isSBProduct) {
                        builder.append(" Domain: ");
                        builder.append(domainName);
                    }
                    if (GUIManager.getConsoleUsage().equals("ConsoleUsagePortal2")) {
                        builder.append(" From Host:");
                        builder.append(AjaxSwingUtil.getRemoteHostIP());
                        ConsoleLogger.logError(builder.toString());
                    } else if (GUIManager.getConsoleUsage().equals("ConsoleUsageThick")) {
                        ConsoleLogger.logError(builder.toString());
                    }
                    ConsoleLogger.logError(ex.getMessage());

                } else
                    ConsoleLogger.log(ex);

                // For SPC logins, the URL-encoded message is passed to the web error page and the
                // JVM exits, so nothing below runs.
                if (GUIManager.isSPCLogin()) {
                    String errorMsg;
                    try {
                        errorMsg = URLEncoder.encode(String.valueOf(message), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        errorMsg = String.valueOf(message);
                    }
                    ClientAgent.getCurrentInstance().setExitPage("/ajaxswing/Light_docs/SSO-Error.jsp?ErrorMsg="
                            + errorMsg);
                    System.exit(0);
                }

                // Id 253 offers to enable the domains listed in the exception, and id 254 offers
                // to create a default domain. Either can set needRelogin. All other ids show the
                // error and put this panel back.
                if (ex.getMessageId() == 253) {
                    this.enableDomain(ex.getObjects());
                } else if (ex.getMessageId() == 254) {
                    this.createDefaultDomain(userName);
                } else {

                    // Display the error
                    UIUtilities.showErrorDialog(message);
                    // Show the existing login panel again
                    Manager.getFrame().setPanel(this);
                    ConsoleMain.initFrame();
                }
            }

            // Allow the retry by re-enabling the buttons and field
            getLoginButton().setEnabled(true);
            this.forgetPasswordPane.setEnabled(true);
            throw ex;
        } finally {
            // Remove the clear password from memory
            if (pwd != null) {
                // Runs only when this attempt read the plaintext from the field. The array and
                // field are cleared and the field is emptied; a prefilled, untouched field keeps
                // its text.
                PasswordClearUtil.clearPasswordInMemory(pwd, this.getJPFPassword());
                this.getJPFPassword().setText("");
            }
        }

    }

    /**
     * Does nothing unless the banner's display flag is set and its content is not blank. In web
     * mode, the operation is ended and the browser refresh interval is set to 2 while the modal
     * waits, then set back to 0 and the operation resumed. Any result other than 0 throws
     * ConsoleException(0) with setNeedRelogin(true).
     */
    private void showDomainLogonBanner(SemDomain domain) throws ConsoleException {
        LoginBanner banner = (LoginBanner) domain.getOptLoginBanner();
        if (banner != null && banner.getDisplay()) {
            String title = banner.getOptLoginBannerTitle();
            LoginBannerText bannerText = banner.getLoginBannerText();
            String text = bannerText.getOptContent();
            if (text != null && text.trim().length() > 0) {
                MultiLineMsgBox loginBannerDialog = new MultiLineMsgBox(Manager.getFrame(), title);
                loginBannerDialog.init(text, 50, 1, 2);
                if (AjaxSwingManager.isAjaxSwingRunning()) {
                    ClientAgent.getCurrentInstance().setUpdateBrowserInterval(2);
                    AjaxSwingManager.endOperation(true);
                }
                if (0 != loginBannerDialog.show()) {
                    // Banner not accepted: the user has to log in again
                    ConsoleException ex = new ConsoleException(0);
                    ex.setNeedRelogin(true);
                    throw ex;
                }
                if (AjaxSwingManager.isAjaxSwingRunning()) {
                    ClientAgent.getCurrentInstance().setUpdateBrowserInterval(0);
                    AjaxSwingManager.beginOperation();
                }
            }
        }
    }

    /**
     * Saves the login information to file.
     */
    private void storePasswordRecoveryFile() {
        // Writes only for Thick or Portal2 usage. The username is blanked for SPC, for non-SB with
        // remember-me unticked, or when remembering is off. The password is blanked for SPC, with
        // remember-password unticked, or when remembering is off. For example, non-SB with "true",
        // remember-me ticked and remember-password unticked keeps the username and stores "" as
        // password.
        if (!(GUIManager.getConsoleUsage().equals("ConsoleUsageThick") || GUIManager.getConsoleUsage().equals(
                "ConsoleUsagePortal2"))) {
            ConsoleLogger.log("Not login through Java Console or AjaxSwing, skip saving password recovery File.");
            return;
        }
        this.prop.clear();
        this.prop.setProperty("userName", this.getJTFUsername().getText().trim());
        if (GUIManager.isSPCLogin() || (!isSBProduct && !this.getJCbxRememberMe().isSelected())
                || !Utility.getBooleanValue(rememberPassword, Boolean.FALSE)) {
            this.prop.setProperty("userName", "");
        }
        if (GUIManager.isSPCLogin() || !this.getJCbxRememberMyPassword().isSelected()
                || !Utility.getBooleanValue(rememberPassword, Boolean.FALSE)) {
            this.prop.setProperty("password", "");
        } else {
            this.prop.setProperty("password", encryptedPassword);
        }
        // Server and domain are stored only for non-SB. Both switches are always written, which
        // lets loadPasswordRecoveryFile restore them before the next login.
        if (!isSBProduct) {
            this.prop.setProperty("serverAddress", (String) this.getJCmbServerAddr().getSelectedItem());
            this.prop.setProperty("domain", this.getJTFDomain().getText().trim());
        }
        this.prop.setProperty("resetPassword", resetPassword);
        this.prop.setProperty("rememberPassword", rememberPassword);

        GUIManager.storePasswordRecoveryFile(this.prop);
    }

    /**
     * Uses the same usage check as storing. Switches are overwritten only by non-empty values. A
     * saved username ticks remember-me on non-SB. A saved password is decrypted into the field,
     * ticks remember-password and becomes encryptedPassword, and passwordChanged stays false so
     * login sends it unchanged.
     */
    private void loadPasswordRecoveryFile() {
        if (!(GUIManager.getConsoleUsage().equals("ConsoleUsageThick") || GUIManager.getConsoleUsage().equals(
                "ConsoleUsagePortal2"))) {
            ConsoleLogger.log("Not login through Java Console or AjaxSwing, skip loading password recovery File.");
            return;
        }
        try {
            GUIManager.loadPasswordRecoveryFile(this.prop);

            String username = this.prop.getProperty("userName");
            String password = this.prop.getProperty("password");
            String serverAddress = this.prop.getProperty("serverAddress");
            String domainName = (this.prop.getProperty("domain") == null) ? "" : this.prop.getProperty("domain");
            if (!StringUtilities.isEmpty(this.prop.getProperty("resetPassword")))
                resetPassword = this.prop.getProperty("resetPassword");
            if (!StringUtilities.isEmpty(this.prop.getProperty("rememberPassword")))
                rememberPassword = this.prop.getProperty("rememberPassword");
            if (!StringUtilities.isEmpty(username)) {
                this.getJTFUsername().setText(username);
                if (!isSBProduct)
                    this.getJCbxRememberMe().setSelected(true);
            }
            if (!StringUtilities.isEmpty(password)) {
                char[] charPassword = Utility.decryptLatestasChar(password);
                for (int i = 0; i < charPassword.length; i++) {
                    this.getJPFPassword().getDocument().insertString(i, Character.toString(charPassword[i]), null);
                }
                Arrays.fill(charPassword, '0');
                this.passwordChanged = false;
                this.getJCbxRememberMyPassword().setSelected(true);
                this.encryptedPassword = password;
            }

            // domainName is never null here, so on non-SB this holds whenever either box is
            // ticked. The saved server is selected if it is already in the list; otherwise it is
            // appended at the end and selected.
            if ((this.getJCbxRememberMe().isSelected() || this.getJCbxRememberMyPassword().isSelected())
                    && ((domainName != null || serverAddress != null) && !isSBProduct)) {
                this.getJTFDomain().setText(domainName);
                int index = getJCmbServerAddr().getItemCount();
                boolean exist = false;
                for (int i = 0; i < index; i++) {
                    String server = (String) getJCmbServerAddr().getItemAt(i);
                    if (!StringUtilities.isEmpty(serverAddress) && serverAddress.equals(server)) {
                        getJCmbServerAddr().setSelectedIndex(i);
                        exist = true;
                        break;
                    }
                }
                if (!StringUtilities.isEmpty(serverAddress)) {
                    if (!exist) {
                        getJCmbServerAddr().insertItemAt(serverAddress, index);
                        getJCmbServerAddr().setSelectedIndex(index);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure here is logged and loading stops, so fields set before the failing step
            // keep their values.
            System.err.println("Error loading credentials file.");
            ConsoleLogger.log(e);
        }
    }

    /**
     * Works on the fields directly, so the panel must already be built, which the constructor
     * ensures. setText on the password marks it changed, so login encrypts the given plaintext.
     * The click runs the normal validation.
     */
    public void doAutomaticLogin(String username, String domain, String password, String server) {
        this.jTFUsername.setText(username);
        this.jPFPassword.setText(password);
        this.jTFDomain.setText(domain);
        this.jCmbServerAddr.setSelectedItem(server);
        this.jBLogin.doClick();
    }

    /**
     * Sets the main panel of the GUI and inits the frame.
     */
    private void setMainPanel() throws ConsoleException {
        // This panel is set first and then replaced by a new MainPanel. The title is updated and
        // the frame initialized afterwards.
        Manager.getFrame().setPanel(LoginPanel.this);
        Manager.getFrame().setPanel(new MainPanel());
        Manager.getFrame().updateTitle();

        ConsoleMain.initFrame();
    }

    /**
     * Displays the password expiration dialog box. Once the admin changes the expired password, an additional login is done to make sure the password change was valid.
     * 
     * @return True if changing password successful.
     */
    private boolean setAdminExpiredPassword() {
        // The dialog receives a hash of the current plaintext. Cancel returns false. Otherwise
        // both passwords are encrypted and cleared from their fields before a second doLogin sends
        // old and new. encryptedPassword is replaced before that call, so it holds the new
        // password even if the call throws. A ConsoleException shows its message and returns
        // false; any other exception is only logged.
        char[] oldPassword = getJPFPassword().getPassword();
        String oldHash = Utility.calculateHash(new String(oldPassword));

        AdminPwdExpirationDlg dlg = new AdminPwdExpirationDlg(Manager.getFrame(), MSGRES
                .getString("LoginPanel.msg.changeExpiredPassword"), oldHash, true);
        dlg.setVisible(true);

        if (dlg.isCancelled())
            return false;

        try {
            String domainName = this.getJTFDomain().getText().trim();

            char[] newPassword = dlg.getPassword();
            // Try to login again with the new password
            String encryptedOldPassword = Utility.encryptLatest(oldPassword);
            this.encryptedPassword = Utility.encryptLatest(newPassword);

            // Remove the clear password from memory
            PasswordClearUtil.clearPasswordInMemory(oldPassword, this.getJPFPassword());
            PasswordClearUtil.clearPasswordInMemory(newPassword, dlg.getTFPwd());

            Manager.doLogin(getJTFUsername().getText().trim(), encryptedOldPassword, encryptedPassword, domainName);

            return true;
        } catch (ConsoleException e) {
            JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(), MSGRES
                    .getString("LoginPanel.msg.consoleError"), JOptionPane.ERROR_MESSAGE);
        } catch (Exception e) {
            msg("LoginPanel>> setAdminExpiredPassword: Exception...");
            ConsoleLogger.log(e);
        }
        return false;
    }

    /**
     * Asks first, then lets the user pick from the domains in the exception. Only an OK result
     * sets needRelogin; the dialog is disposed either way.
     */
    private void enableDomain(Object[] domainList) {

        if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(Manager.getFrame(), MSGRES
                .getString("LoginPanel.msg.enableDisabledDomain"), MSGRES.getString("LoginPanel.title.enableDomain"),
                JOptionPane.YES_NO_OPTION)) {
            EnableDomainDlg dlg = new EnableDomainDlg(MSGRES.getString("EnableDomainDlg.title"), domainList);
            dlg.setVisible(true);
            if (dlg.isOk()) {
                // Attempt to login again after enabling domain
                this.needRelogin = true;
            }
            dlg.dispose();
        }
    }

    /**
     * On Yes, a default domain is created for the given username. Success sets needRelogin so
     * finished() logs in again; failure shows an error and logs it.
     */
    private void createDefaultDomain(String userName) {
        if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(Manager.getFrame(), MSGRES
                .getString("LoginPanel.msg.createNewDefaultDomain"), MSGRES
                .getString("LoginPanel.title.createDefaultDomain"), JOptionPane.YES_NO_OPTION)) {
            // create default domain for this sys admin
            try {
                // remember the username, and we will use this user-name to login again...
                GUIManager.createDefaultDomain(userName);
                this.needRelogin = true;
            } catch (ConsoleException e) {
                UIUtilities.showErrorDialog(MSGRES.getString("LoginPanel.msg.failToCreateDefaultDomain"));
                ConsoleLogger.log(e);
            }
        }
    }

    /**
     * With remembering on, both boxes are shown, except remember-me on SB. With it off, both are
     * hidden but keep their ticked state. The forgot-password link follows resetPassword. Both
     * values are parsed with FALSE as fallback.
     */
    private void updatePasswordItemsBasedOnSwitch() {
        if (Utility.getBooleanValue(rememberPassword, Boolean.FALSE)) {
            if (!isSBProduct)
                this.getJCbxRememberMe().setVisible(true);
            this.getJCbxRememberMyPassword().setVisible(true);
        } else {
            this.getJCbxRememberMe().setVisible(false);
            this.getJCbxRememberMyPassword().setVisible(false);
        }
        if (Utility.getBooleanValue(resetPassword, Boolean.FALSE)) {
            this.getForgotPasswordButton().setVisible(true);
        } else {
            this.getForgotPasswordButton().setVisible(false);
        }
    }

    /**
     * Returns the domain label.
     * 
     * @return the domain label.
     */
    public JLabel getJLDomain() {
        if (this.jLDomain == null) {
            jLDomain = new JLabel(MSGRES.getString("LoginPanel.label.domain"));
        }
        return jLDomain;
    }

    /**
     * Returns the username text field.
     * 
     * @return the username text field.
     */
    public JTextField getJTFUsername() {
        if (this.jTFUsername == null) {
            // Its 20-limited validating document is installed later by getInnerPanel, which
            // replaces the document created here.
            jTFUsername = new JTextField(30);
        }
        return jTFUsername;
    }

    /**
     * Returns the password text field.
     * 
     * @return the password text field.
     */
    public JPasswordField getJPFPassword() {
        if (this.jPFPassword == null) {
            // Plaintext is read through getPassword as a char array, so callers can overwrite it
            // after use.
            this.jPFPassword = new SEPMPasswordField(new RestrictedPlainDocument(256), "", 30);
        }
        return this.jPFPassword;
    }

    /**
     * Returns the server location combo box.
     * 
     * @return the server location combo box.
     */
    public JComboBox<String> getJCmbServerAddr() {
        if (this.jCmbServerAddr == null) {
            // Starts with a single item, the default "host:port" address. Other addresses come
            // from the recovery file, SepServer or typing.
            this.jCmbServerAddr = new JComboBox<String>(new String[] {this.getDefServerAddress()});
        }
        return this.jCmbServerAddr;
    }

    /**
     * Returns the domain text field.
     * 
     * @return the domain text field.
     */
    public JTextField getJTFDomain() {
        if (this.jTFDomain == null) {
            // The domain row is visible only while the option command is "more", but login always
            // reads this text.
            this.jTFDomain = new JTextField(new RestrictedPlainDocument(256), "", 30);
        }
        return this.jTFDomain;
    }

    /**
     * Lazily created. getButtonPanel adds the exit-on-click listener.
     */
    public JButton getJBExit() {
        if (this.jBExit == null)
            this.jBExit = new JButton(UIText.get(1029));
        return this.jBExit;
    }

    /**
     * Returns the option button.
     * 
     * @return the option button.
     */
    public JButton getJBOption() {
        if (this.jBOption == null)
            this.jBOption = new JButton();
        return this.jBOption;
    }

    /**
     * Created and listened to even on SB, where it is never laid out. The pair listener may still
     * tick it there.
     */
    public JCheckBox getJCbxRememberMe() {
        if (this.jCbxRememberMe == null) {
            this.jCbxRememberMe = new JCheckBox(MSGRES.getString("LoginPanel.cbx.rememberMe"));
        }
        return this.jCbxRememberMe;
    }

    public JCheckBox getJCbxRememberMyPassword() {
        if (this.jCbxRememberMyPassword == null) {
            this.jCbxRememberMyPassword = new JCheckBox(MSGRES.getString("LoginPanel.cbx.rememberMyPassword"));
        }
        return this.jCbxRememberMyPassword;
    }

    /**
     * Returns default server address
     * 
     * @return default server address
     */
    private String getDefServerAddress() {
        // Web mode uses the request's server name; a missing client agent or request throws
        // NullPointerException, which falls through to the next step. Otherwise, when the
        // remote-console setting is 0 and the configured server contains "_", the local host IP is
        // used, else the configured server. The port is always appended, e.g. "myhost" and 8443
        // give "myhost:8443".
        String serverAddress = null;
        try {
            if (AjaxSwingManager.isAjaxSwingRunning()) {
                ClientAgent clientAgent = ClientAgent.getCurrentInstance();
                HttpRequestData requestData = clientAgent.getRequestData();
                HttpServletRequest request = (HttpServletRequest) requestData.getHttpRequest();
                serverAddress = request.getServerName();
            }
        } catch (NullPointerException e) {
            // no request available, fall back to the configured server below
        }
        if (serverAddress == null || serverAddress.equals("")) {
            // If this is a local console install, then pick up the local host's real IP
            if (Env.getSEM_REMOTE_CONSOLE() == 0 && Env.getSEM_SERVER().contains("_")) {
                try {
                    serverAddress = InetAddress.getLocalHost().getHostAddress();
                } catch (UnknownHostException e) {
                    serverAddress = "localhost";
                    System.err.println("Cannot get local host IP.");
                    ConsoleLogger.log(e);
                }
            } else {
                serverAddress = Env.getSEM_SERVER();
            }
        }

        return serverAddress + ":" + Env.getSEM_PORT();
    }

    /**
     * Every repaint pulls focus back to the username field. The getter creates the field if
     * needed, so this works at any point.
     */
    @Override
    public void repaint() {
        super.repaint();
        getJTFUsername().requestFocus();
    }

}
