/*
 * Runs a five-stage Swing wizard that adds a remote site as a replication partner of the local
 * site. The information stage takes a server, port and administrator login, asks the remote server
 * for its site name, database version, certificate and any existing partnership, and refuses sites
 * that do not fit. An existing partnership then prefills the schedule and log stages. Schedules
 * are stored in GMT but shown in the local zone and the console's time pattern, so times are
 * converted both ways through the shared static hourPattern and hasAmpm fields. The log stage's
 * validation gathers every stage's values, creates the partner on the server and flags its
 * schedule as changed; getPartner returns that partner.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.ReplicationContent;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnership;
import com.ralrora.scm.common.configobject.schema.Schedule;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.TimeFrame;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.MultiLineLabel;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.ServerHandler;
import com.ralrora.scm.console.logicobject.Partner;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.TimeSpinner1;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.ui.util.WizardBase;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.Env;
import com.ralrora.scm.console.util.ScmProperties;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.ReplicationScheduleUtility;
import com.ralrora.scm.util.Utility;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Stages are registered by index in the constructor, and the overridden hooks below take those
 * same indices to validate or prepare a stage.
 */
public class AddPartnerWizard extends WizardBase {

    private static final long serialVersionUID = 1L;
    /**
     * Width in pixels of the empty left and right border around the form part of the info,
     * schedule and log stages.
     */
    private static final int V_GAP = 80;
    /**
     * Must stay equal to the number of addStage calls; the stage constants that follow run 0 to 4
     * and are the indices used by addStage, validatePanel and prepareNext.
     */
    private static final int STAGE_COUNT = 5;
    private static final int STAGE_WELCOME = 0;
    private static final int STAGE_INFO = 1;
    private static final int STAGE_SCHEDULE = 2;
    private static final int STAGE_LOG = 3;
    private static final int STAGE_COMPLETE = 4;

    /**
     * Instance fields are built before the constructor body runs, so all five panels exist when
     * addStage is called. The heading and instruction strings are static and are loaded when the
     * class is initialized, before any instance exists, so they are not null here even though they
     * are declared further down.
     */
    private WelcomeAndFinishPanel welcomePanel = new WelcomeAndFinishPanel(
            STAGE_WELCOME, WELCOME_HEADING, WELCOME_INSTRUCTION);
    protected InfoPanel infoPanel = new InfoPanel();
    protected SchedulePanel schedulePanel = new SchedulePanel();
    private LogPanel logPanel = new LogPanel();
    private WelcomeAndFinishPanel completePanel = new WelcomeAndFinishPanel(
            STAGE_COMPLETE, COMPLETE_HEADING, COMPLETE_INSTRUCTION);

    private static final String WELCOME_HEADING = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
            "AddPartnerWizard.heading.addReplicationWelcome");

    private static final String COMPLETE_HEADING = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
            "AddPartnerWizard.heading.addReplicationComplete");

    private static final String WELCOME_INSTRUCTION = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
            "AddPartnerWizard.welcomeInstruction");

    private static final String COMPLETE_INSTRUCTION = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
            "AddPartnerWizard.completeInstruction");

    /**
     * Message, title and the two button texts of the Yes/No restore question that
     * LogPanel.validatePanel asks before creating the partner.
     */
    private static final String CONSOLE_UI_DLG_PARNTNER_RESTORED_MESSAGE = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddPartnerWizard.dlg.partner_restored_message");

    private static final String CONSOLE_UI_DLG_PARNTNER_RESTORED_TITLE = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddPartnerWizard.dlg.partner_restored_title");

    private static final String CONSOLE_UI_DLG_PARNTNER_RESTORED_CHOICE_YES = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddPartnerWizard.dlg.partner_restored_choice_yes");

    private static final String CONSOLE_UI_DLG_PARNTNER_RESTORED_CHOICE_NO = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddPartnerWizard.dlg.partner_restored_choice_no");
    /**
     * Bundle used for the PartnerDlg keys in SchBetweenPanel and SchedulePanel; it names the same
     * bundle as the MessageResources lookups elsewhere in the class.
     */
    private static MessageResourcesFile resource = new MessageResourcesFile("com.ralrora.scm.console.ui.server.dlg.serverdialog");

    /**
     * Set by InfoPanel.validatePanel from the remote reply. SchedulePanel.prepare shows it and
     * LogPanel.validatePanel passes it to ServerHandler.addPartner.
     */
    private String siteName;
    /**
     * Assigned only in LogPanel.validatePanel, from ServerHandler.addPartner; it is null before
     * that.
     */
    private Partner partner;
    /**
     * Site that receives the new partner. Its name keeps a site from being added to itself, and
     * its partnership list is searched for duplicates.
     */
    private SemSite localSite;
    /**
     * Remote server certificate text from the same reply as siteName; it is passed unchanged to
     * addPartner.
     */
    private String certStr;

    /**
     * Registers the panels under their stage indices, adjusts sizes, packs and centers the dialog,
     * and makes it visible as the last step so that the layout and position are final before it is
     * shown.
     */
    public AddPartnerWizard(SemSite s, String title) {
        super(title, true, WizardBase.HelpButtonState.OFF);
        localSite = s;

        addStage(welcomePanel, STAGE_WELCOME);
        addStage(infoPanel, STAGE_INFO);
        addStage(schedulePanel, STAGE_SCHEDULE);
        addStage(logPanel, STAGE_LOG);
        addStage(completePanel, STAGE_COMPLETE);

        // Make the Welcome & Complete Panels narrower than the info panel
        Dimension size = welcomePanel.getPreferredSize();
        // Both panels take three quarters of the welcome panel's own preferred width and keep its
        // height. For example, a preferred size of 640 by 400 becomes 480 by 400; integer division
        // drops any remainder.
        welcomePanel.setPreferredSize(new Dimension(size.width * 3 / 4, size.height));
        completePanel.setPreferredSize(new Dimension(size.width * 3 / 4, size.height));

        // pack runs after the size overrides so that the narrowed preferred sizes are taken into
        // account.
        pack();
        UiUtilities.centerComponent(this);
        this.setVisible(true);
    }

    /**
     * Returns null until the log stage's validation has created the partner.
     */
    public Partner getPartner() {

        return partner;
    }

    /**
     * Only the schedule stage needs preparing. Its description names siteName, which is known only
     * after the info stage has passed validation.
     */
    @Override
    protected void prepareNext(int stage) {

        if (stage == STAGE_SCHEDULE) {
            schedulePanel.prepare();
        }

    }

    /**
     * Shows a wait cursor while a stage validates, because the info and log stages contact
     * servers. Only those two stages have checks; the welcome, schedule and complete stages always
     * pass.
     */
    @Override
    protected boolean validatePanel(int stage) {

        boolean valid = true;

        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        if (stage == STAGE_INFO) {
            valid = infoPanel.validatePanel();
        } else if (stage == STAGE_LOG) {
            valid = logPanel.validatePanel();
        }
        setCursor(Cursor.getDefaultCursor());

        return valid;
    }

    @Override
    protected String getDefaultContentSensitiveHelpToken() {
        return "sesm_admin_pane_servers_add_existing_replication_partner";
    }

    @Override
    protected int getStageCount() {
        return STAGE_COUNT;
    }

    /**
     * First input stage. It collects connection details, and in validatePanel it checks them
     * against the remote server and prefills the later stages.
     */
    private class InfoPanel extends JPanel {

        private static final long serialVersionUID = 1L;
        private JTextField jTFServerName = new JTextField();
        private JTextField jTFPort = null;
        private JTextField jTFAdminName = new JTextField();
        private JPasswordField jTFPassword = new SEPMPasswordField();

        public InfoPanel() {

            // The port field starts with Env.getSEM_PORT() as its text and is 10 columns wide. It
            // has to be set before initialize, because initialize adds it to the layout.
            jTFPort = new JTextField(new NumberPlainDocument(),
                    Integer.toString(Env.getSEM_PORT()), 10);
            initialize();
        }

        /**
         * The getters return trimmed text. The server name is not bracketed here, so LogPanel
         * applies the IPv6 bracketing again on its own.
         */
        public String getServerName() {

            return jTFServerName.getText().trim();
        }

        public String getPort() {

            return jTFPort.getText().trim();
        }

        public String getAdminName() {

            return jTFAdminName.getText().trim();
        }

        /**
         * The password char array becomes a String and is trimmed, the same way validatePanel
         * reads it, so the value checked and the value sent match.
         */
        public String getPassword() {

            return new String(jTFPassword.getPassword()).trim();
        }

        private void initialize() {

            final String title = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                    "AddPartnerWizard.title.remoteSiteInformation");

            final String content = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                    "AddPartnerWizard.msg.specifyTheSite");

            JPanel headPanel = UIUtilities.getTopBannerWithLogo(title, content);

            // Rows 0 to 4 span both grid columns. Rows 5 and 6 put a label in column 0 and a field
            // in column 1 that takes the extra width.
            JPanel panel = new JPanel(new GridBagLayout());

            panel.setBorder(BorderFactory.createEmptyBorder(10, V_GAP, 10, V_GAP));

            panel.add(new JLabel(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                    "AddPartnerWizard.label.enterRemoteServerIP")), new GridBagConstraints(0, 0, 2, 1, 0.0,
                    0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            panel.add(jTFServerName, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            panel.add(new JLabel(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                    "AddPartnerWizard.label.enterRemoteSererPort")), new GridBagConstraints(0, 2, 2, 1,
                    0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0,
                    0));
            panel.add(jTFPort, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            panel.add(new JLabel(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                    "AddPartnerWizard.label.enterSystemADministratorName")), new GridBagConstraints(0, 4, 2,
                    1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(30, 0, 0, 0), 0, 0));
            panel.add(new JLabel(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                    "AddPartnerWizard.lable.name")), new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            panel.add(jTFAdminName, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
            panel.add(new JLabel(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                    "AddPartnerWizard.label.password")), new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            panel.add(jTFPassword, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

            setLayout(new VerticalFlowLayout(0, 0));
            add(headPanel);
            add(panel);
        }

        /**
         * Checks the four fields, then asks the remote server for its details. It refuses a remote
         * site whose database version differs, one that is cloud enrolled while that is not
         * allowed, the local site itself, and a site that is already an enabled partner. On
         * success it stores siteName and certStr and prefills the schedule and log stages. Every
         * failure except a null reply shows its own error dialog here, and all failures return
         * false so the wizard stays on this stage.
         */
        private boolean validatePanel() {

            try {
                String serverName2 = jTFServerName.getText().trim();
                // Fields are checked in screen order. The first empty one gets the focus and ends
                // the check.
                if (serverName2.length() == 0) {
                    String errMsg = MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                            "AddPartnerWizard.msg.serverNameCannotBeEmpty");
                    UIUtilities.showErrorDialog(errMsg);
                    jTFServerName.requestFocus();
                    return false;
                } else {
                    // A value recognized as an IPv6 address goes through
                    // Utility.checkAndAddBrackets before the remote call; other names are sent as
                    // typed.
                    if (Utility.isValidIpv6Address(serverName2)) {
                        serverName2 = Utility.checkAndAddBrackets(serverName2);
                    }
                }

                String portVal = jTFPort.getText().trim();
                if (portVal.length() == 0) {
                    String errMsg = MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                            "AddPartnerWizard.msg.portNumberCannotBeEmpty");
                    UIUtilities.showErrorDialog(errMsg);
                    jTFPort.requestFocus();
                    return false;
                }

                String adminName2 = jTFAdminName.getText().trim();
                if (adminName2.length() == 0) {
                    String errMsg = MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                            "AddPartnerWizard.msg.administratorNameCannotBeEmpty");

                    UIUtilities.showErrorDialog(errMsg);
                    jTFAdminName.requestFocus();
                    return false;
                }

                String passwdStr = new String(jTFPassword.getPassword()).trim();
                if (passwdStr.length() == 0) {

                    String errMsg = MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                            "AddPartnerWizard.msg.passwordCannotBeEmpty");

                    UIUtilities.showErrorDialog(errMsg);
                    jTFPassword.requestFocus();
                    return false;
                }

                // retrieve the siteName by serverName2 and port

                HashMap<String, Object> htData = ServerHandler.getRemoteSiteName(serverName2,
                        portVal, adminName2, passwdStr);

                // A null reply ends validation without a dialog here. Otherwise the map is read
                // under the keys dbVersion, CLOUD_ENROLLED, ServerCertificateStr, RemoteSiteName
                // and, when present, remoteReplicationPartnerShip.
                if (htData == null) {
                    return false;
                }
                // check DbVersion
                String rDbVersion = (String) htData.get("dbVersion");
                System.out.println("AddPartnerWizard->InfoPanel->validatePanel: Remote dbVersion:  ["
                        + rDbVersion + "]");

                // The remote version must equal this console's version exactly. A missing version
                // in the reply also fails here, because equals(null) is false.
                if (!Env.getDbVersion().equals(rDbVersion)) {
                    UIUtilities.showErrorDialog(MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                            "AddPartnerWizard.error.dismatchDbVersionBetweenSites"));
                    return false;
                }

                // A remote site flagged True, in any letter case, is refused only while
                // replication enrollment is disabled in the console properties.
                boolean isCloudEnrolledEnabled = ScmProperties.isReplicationEnrollmentEnabled();

                if (!isCloudEnrolledEnabled
                        && "True".equalsIgnoreCase(htData.get("CLOUD_ENROLLED").toString())) {

                    UIUtilities.showErrorDialog(MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                            "AddPartnerWizard.errmsgRemoteSiteIsCloudEnrolled"));
                    return false;
                }

                certStr = (String) htData.get("ServerCertificateStr");
                siteName = (String) htData.get("RemoteSiteName");

                // In place of a name, the reply may carry one of two fixed sentences that report a
                // site object missing on one side. Each is matched without regard to case and
                // turned into a message that names the local site. A null name skips these checks.
                if (siteName != null) {
                    String errMsg = null;

                    if (siteName.equals(localSite.getName())) {
                        errMsg = MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                "AddPartnerWizard.msg.youCannotAddThisSiteToItself");
                    } else if (siteName.equalsIgnoreCase("Remote site's semsite object doesn't exist in local site")) {
                        errMsg = MessageFormat.format(MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                "AddPartnerWizard.msg.remoteSiteObjectNotExistInLocalSite"),
                                localSite.getName());
                    } else if (siteName.equalsIgnoreCase("Local site's semsite object doesn't exist in remote site")) {
                        errMsg = MessageFormat.format(MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                "AddPartnerWizard.msg.localSiteObjectNotExistInRemoteSite"),
                                localSite.getName());
                    }
                    if (errMsg != null) {
                        UIUtilities.showErrorDialog(errMsg);
                        jTFServerName.requestFocus();
                        return false;
                    }
                }

                // An existing partnership with the same name blocks the addition unless its enable
                // flag is explicitly false. An unset flag counts as enabled, so only a disabled
                // partnership can be added again.
                Vector<ReplicationPartnership> items = localSite.getReplication()
                        .getReplicationPartnerArray().getReplicationPartnership();

                for (ReplicationPartnership item : items) {
                    String sitename = item.getPartnerSiteName();
                    if ((sitename != null) && sitename.equals(siteName)) {
                        if (((item.getOptEnable() == null) || item.getOptEnable())) {
                            String errMsg = MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                    "AddPartnerWizard.msg.theSite");
                            UIUtilities.showErrorDialog(errMsg);

                            jTFServerName.requestFocus();
                            return false;
                        }
                    }
                }

                // When the remote side already has a partnership with this site, its schedule
                // prefills the schedule stage, and the remote site's own entry for the local site
                // prefills the log stage. Without that key, both stages keep their defaults.
                if (htData.containsKey("remoteReplicationPartnerShip")) {
                    ReplicationPartnership rs = (ReplicationPartnership) htData
                            .get("remoteReplicationPartnerShip");

                    schedulePanel.init(rs);

                    // The site is looked up by the name just returned, and its partnership list is
                    // searched for the entry that names the local site. If several entries match,
                    // the last one wins.
                    SemSite remoteSite = ServerHandler.retrieveSite(siteName);
                    System.out.println(remoteSite.getName());

                    // now parse the local partnership from the remote

                    Partner lp = null;

                    Vector<ReplicationPartnership> replicationPartnerships = remoteSite
                            .getReplication().getReplicationPartnerArray().getReplicationPartnership();

                    if (replicationPartnerships != null) {
                        for (ReplicationPartnership it : remoteSite.getReplication()
                                .getReplicationPartnerArray().getReplicationPartnership()) {
                            if (it.getPartnerSiteName().equals(localSite.getName())) {
                                // The Partner is built from the remote-side entry together with
                                // the local site's id.
                                lp = new Partner(it, localSite.getId());
                                System.out.println("Local partner name is:" + lp.getName());
                            }
                        }

                    }

                    // If no entry names the local site, the log checkboxes keep their initial
                    // states.
                    if (lp != null) {

                        logPanel.init(rs, lp.getReplicationPartnership());
                    }

                } else {
                    System.out.println("=== No local parter in the remote site " + siteName
                            + " ===");
                }
            } catch (ConsoleException ex) {
                // Message ids 68 and 154 are replaced by this wizard's own texts; any other id
                // shows the exception's message. When a relogin is needed, the login panel opens
                // after the dialog.
                String msg = ex.getMessageString();
                if (ex.getMessageId() == 68) {
                    msg = MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                            "AddPartnerWizard.msg.theSMSServerYouHaveloggedIntoIs");
                } else if (ex.getMessageId() == 154) {
                    msg = MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                            "AddPartnerWizard.msg.dismatchDbVersionOnRemoteSite");

                }
                UIUtilities.showErrorDialog(msg);

                if (ex.needRelogin()) {
                    Manager.getFrame().showLoginPanel();
                }
                return false;
            }
            return true;
        }
    }

    // time format settings shared with SchBetweenPanel and the schedule conversion
    private static String timePattern = MessageResources.getInstance().getString(
            "com.ralrora.scm.util.util", "timePattern");
    /**
     * Hour letter of the time pattern, one of h, H, k or K. parseTimePattern sets it, and every
     * Utility hour conversion in this class receives it. It stays null if the pattern has none of
     * these letters.
     */
    private static String hourPattern;
    /**
     * Becomes true once a pattern containing an a has been parsed; nothing resets it to false.
     */
    private static boolean hasAmpm;

    /**
     * Sets the shared hourPattern and hasAmpm from a time pattern. The checks run in the order h,
     * H, k, K, and each match overwrites the previous one, so the later letter wins when several
     * appear. For example, h:mm a gives h and sets hasAmpm, while HH:mm gives H and leaves hasAmpm
     * as it was.
     */
    private static void parseTimePattern(String str, TimeSpinner1 jStartSpin, TimeSpinner1 jEndSpin) {
        if (str.indexOf("h") != -1) {
            hourPattern = "h";
        }

        if (str.indexOf("H") != -1) {
            hourPattern = "H";
        }

        if (str.indexOf("k") != -1) {
            hourPattern = "k";
        }

        if (str.indexOf("K") != -1) {
            hourPattern = "K";
        }

        if (str.indexOf("a") != -1) {
            hasAmpm = true;
        }
    }

    /**
     * Start and end time spinners for the replication window, in the console's time pattern. As a
     * static nested class it holds no wizard reference, and building one sets the shared pattern
     * fields.
     */
    private static class SchBetweenPanel extends JPanel {

        private static final long serialVersionUID = 1L;
        private JLabel lableStartTime = new JLabel(resource.getString("PartnerDlg.label.starting.at"));
        private JLabel lableEndTime = new JLabel(resource.getString("PartnerDlg.label.ending.at"));

        private TimeSpinner1 startSpinner1 = new TimeSpinner1(timePattern);
        private TimeSpinner1 endSpinner1 = new TimeSpinner1(timePattern);

        /**
         * SchedulePanel builds this panel in a field initializer, so hourPattern and hasAmpm are
         * already set when SchedulePanel.init or LogPanel.validatePanel uses them.
         */
        public SchBetweenPanel() {
            setLayout(new GridBagLayout());

            // hourPattern is set here for other classes to use
            parseTimePattern(timePattern, startSpinner1, endSpinner1);

            // These values are in the spinner's own units. The start spinner keeps its
            // TimeSpinner1 initial value, and SchedulePanel.init overwrites both when a
            // partnership is loaded.
            endSpinner1.setHour(23);

            endSpinner1.setMinute(59);
            add(lableStartTime, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(5, 57, 0, 0), 0, 0));
            add(startSpinner1, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(5, 37, 0, 0), 0, 0));
            add(lableEndTime, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(5, 57, 0, 0), 0, 0));
            add(endSpinner1, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(5, 37, 0, 0), 0, 0));
        }

        /**
         * Values are in the spinner's display form, which may be 12-hour. LogPanel converts them
         * back to a 0 to 23 hour with hourPattern and the matching AM/PM value.
         */
        public Integer getStartHour() {
            return startSpinner1.getHour();
        }

        public Integer getStartMinute() {
            return startSpinner1.getMinute();
        }

        public Integer getEndHour() {
            return endSpinner1.getHour();
        }

        public Integer getEndMinute() {
            return endSpinner1.getMinute();
        }

        public void setStartHour(Integer value) {
            startSpinner1.setHour(value);
        }

        public void setStartMinute(Integer value) {
            startSpinner1.setMinute(value);
        }

        public void setEndHour(Integer value) {
            endSpinner1.setHour(value);
        }

        public void setEndMinute(Integer value) {
            endSpinner1.setMinute(value);
        }

        /**
         * Sets the start spinner's AM/PM value. getAmpm reads it back from there, and LogPanel
         * applies it to the start hour; the end spinner has its own value.
         */
        public void enableAmpm(boolean hasAmpm, int ampm) {
            if (hasAmpm) {
                startSpinner1.setAmpm(ampm);
            }

        }

        public int getAmpm() {
            return startSpinner1.getAmpm();
        }

        /**
         * Private, but reachable from the wizard's other nested classes. SchedulePanel.init sets
         * it from the converted end hour and LogPanel.validatePanel reads it, keeping the end
         * AM/PM separate from the start.
         */
        private void setEndAmpm(int ampm) {
            endSpinner1.setAmpm(ampm);
        }

        private int getEndAmpm() {
            return endSpinner1.getAmpm();
        }

        /**
         * Enables or disables only the spinners and labels. super.setEnabled is not called, so the
         * panel's own enabled flag does not change. disableComponents skips this panel's children
         * and reaches them through this override instead.
         */
        @Override
        public void setEnabled(boolean value) {
            startSpinner1.setEnabled(value);
            endSpinner1.setEnabled(value);
            lableStartTime.setEnabled(value);
            lableEndTime.setEnabled(value);
        }

    }

    /**
     * Second input stage. It offers automatic replication, or a manual schedule that is hourly
     * with a repeat count, daily, or weekly on a chosen day, each inside a start and end time.
     * Item listeners on the radio buttons keep the sub-panels' enabled states in line with the
     * choice, and init loads a stored GMT schedule as local display values.
     */
    private class SchedulePanel extends JPanel {

        private static final long serialVersionUID = 1L;
        private final String sHOURLY = resource.getString("PartnerDlg.combo.Hourly");
        private final String sDAILY = resource.getString("PartnerDlg.combo.Daily");
        private final String sWEEKLY = resource.getString("PartnerDlg.combo.Weekly");
        private final String sAUTO = resource.getString("PartnerDlg.checkbox.AutoRepl");
        private final String sMANUAL = resource.getString("PartnerDlg.checkbox.ManualRepl");
        private JTextArea jTADescription = new DescriptionTextArea("", 2, 30);
        private JRadioButton jRBAuto = new JRadioButton(
                resource.getString("PartnerDlg.checkbox.AutoRepl"));
        private JRadioButton jRBManual = new JRadioButton(
                resource.getString("PartnerDlg.checkbox.ManualRepl"));
        private JRadioButton jRBHourly = new JRadioButton(
                resource.getString("PartnerDlg.combo.Hourly"));
        private JRadioButton jRBDaily = new JRadioButton(
                resource.getString("PartnerDlg.combo.Daily"));
        private JRadioButton jRBWeekly = new JRadioButton(
                resource.getString("PartnerDlg.combo.Weekly"));
        private ButtonGroup autoManualGroup = new ButtonGroup();
        private ButtonGroup freqGroup = new ButtonGroup();
        /**
         * Hourly repeat count from 1 to 23 in steps of 1, starting at 1.
         */
        private JSpinner jSpinnerhourSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 23, 1));
        private SchBetweenPanel schBetweenPanel = new SchBetweenPanel();
        JPanel jSchedulePanel = new JPanel(new GridBagLayout());
        /**
         * Day combo. getDay returns its selected index, and init sets that index from a Calendar
         * day minus one.
         */
        private JComboBox<String> jCmbDay = new JComboBox<String>(Utility.getDayOfWeek());

        /**
         * Defaults that init uses when it builds a missing schedule and when it works out a
         * fallback end time.
         */
        private static final int END_MINUTES_DEFAULT = 59;
        private static final int START_MINUTES_DEFAULT = 0;
        private static final int END_HOURS_DEFAULT = 23;

        /**
         * Values returned by getFrequency and passed as the frequency to ServerHandler.addPartner.
         */
        private static final int HOURLY = 0;
        private static final int DAILY = 1;
        private static final int WEEKLY = 2;
        /**
         * Assigned in initialize. The listeners read these fields only when they fire, which is
         * after initialize has set them.
         */
        private JPanel autoPanel = null;
        private JPanel frequencyPanel = null;
        private JPanel weeklyPanel = null;
        private JPanel hourlyRepeat = null;
        private JPanel manualPanel = null;
        private JPanel scheduleBetweenPanel = null;

        public SchedulePanel() {
            initialize();
        }

        public boolean isAutoReplicateCheck() {

            return jRBAuto.isSelected();
        }

        /**
         * With nothing selected, as happens after the automatic button's listener clears the
         * group, the result is HOURLY. Any selected button other than hourly or daily counts as
         * WEEKLY.
         */
        public int getFrequency() {

            int frequencyVal;
            AbstractButton selectedFreq = getSelectedButton(freqGroup);
            if (selectedFreq == null) {
                frequencyVal = HOURLY;
            } else {
                if (selectedFreq.equals(jRBHourly)) {
                    frequencyVal = HOURLY;
                } else if (selectedFreq.equals(jRBDaily)) {
                    frequencyVal = DAILY;
                } else {
                    frequencyVal = WEEKLY;
                }
            }

            return frequencyVal;
        }

        public int getStartHour() {

            return schBetweenPanel.getStartHour();

        }

        public int getStartMinute() {

            return schBetweenPanel.getStartMinute();
        }

        /**
         * Index into the combo, 0 for its first entry; it is -1 only when nothing is selected.
         */
        public int getDay() {

            return jCmbDay.getSelectedIndex();
        }

        public int getEndHour() {

            return schBetweenPanel.getEndHour();
        }

        public int getEndMinute() {

            return schBetweenPanel.getEndMinute();
        }

        /**
         * Returned as text, for example 3 becomes the string 3, and passed to addPartner in that
         * form.
         */
        public String getHourlyRepeat() {

            return jSpinnerhourSpinner.getValue().toString();
        }

        /**
         * AM/PM of the start spinner only; the end value is read separately through
         * schBetweenPanel.
         */
        public int getAmpm() {

            return (schBetweenPanel.getAmpm());

        }

        /**
         * Builds the groups and listeners first, then the nested layout, and selects manual daily
         * last. The listeners must already be attached when that selection is made, because they
         * set the starting enabled states.
         */
        private void initialize() {

            final String title = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                    "AddPartnerWizard.title.scheduleReplication");

            final String content = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                    "AddPartnerWizard.msg.setupTheReplicationSchedule");

            JPanel headPanel = UIUtilities.getTopBannerWithLogo(title, content);

            jRBAuto.setName(sAUTO);
            jRBManual.setName(sMANUAL);
            jRBHourly.setName(sHOURLY);
            jRBDaily.setName(sDAILY);
            jRBWeekly.setName(sWEEKLY);

            autoManualGroup.add(jRBAuto);
            autoManualGroup.add(jRBManual);

            freqGroup.add(jRBHourly);
            freqGroup.add(jRBDaily);
            freqGroup.add(jRBWeekly);

            // add item listener to radio button
            jRBAuto.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {

                    // The event's state is not checked, so this also runs when automatic is
                    // deselected. That is why the manual listener has to turn the schedule
                    // controls back on. Selecting automatic clears the frequency choice and
                    // disables every schedule control.
                    enableComponents(autoPanel);
                    freqGroup.clearSelection();
                    disableComponents(frequencyPanel);
                    disableComponents(hourlyRepeat);
                    disableComponents(weeklyPanel);
                    disableComponents(scheduleBetweenPanel);
                    jRBHourly.setEnabled(false);
                    jRBDaily.setEnabled(false);
                    jRBWeekly.setEnabled(false);

                    schBetweenPanel.setEnabled(false);
                }
            });

            jRBManual.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {

                    // Turns the time window and the frequency buttons back on and always starts
                    // from hourly. Any other frequency must be selected after this, as initialize
                    // and init do.
                    schBetweenPanel.setEnabled(true);
                    enableComponents(scheduleBetweenPanel);
                    jRBHourly.setEnabled(true);
                    jRBDaily.setEnabled(true);
                    jRBWeekly.setEnabled(true);
                    freqGroup.clearSelection();
                    freqGroup.setSelected(jRBHourly.getModel(), true);
                }
            });

            jRBHourly.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {

                    // This also runs when hourly is deselected, so moving to daily or weekly
                    // briefly enables the repeat spinner before that button's listener disables it
                    // again.
                    schBetweenPanel.setEnabled(true);
                    enableComponents(scheduleBetweenPanel);
                    enableComponents(hourlyRepeat);
                    enableComponents(frequencyPanel);
                    jRBHourly.setEnabled(true);
                    jRBDaily.setEnabled(true);
                    jRBWeekly.setEnabled(true);
                    disableComponents(weeklyPanel);

                }
            });

            jRBDaily.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {

                    // Only the repeat spinner and the day combo are disabled.
                    // frequencyPanel.setEnabled changes that panel alone, not its buttons, so the
                    // buttons are enabled one by one.
                    schBetweenPanel.setEnabled(true);
                    enableComponents(scheduleBetweenPanel);
                    disableComponents(hourlyRepeat);
                    disableComponents(weeklyPanel);
                    frequencyPanel.setEnabled(true);
                    jRBHourly.setEnabled(true);
                    jRBDaily.setEnabled(true);
                    jRBWeekly.setEnabled(true);
                }
            });

            jRBWeekly.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {

                    // Enables the day combo and keeps the repeat spinner disabled; the frequency
                    // buttons are enabled one by one, as in the daily listener.
                    schBetweenPanel.setEnabled(true);
                    enableComponents(scheduleBetweenPanel);
                    enableComponents(weeklyPanel);
                    frequencyPanel.setEnabled(true);
                    jRBHourly.setEnabled(true);
                    jRBDaily.setEnabled(true);
                    jRBWeekly.setEnabled(true);
                    disableComponents(hourlyRepeat);
                }
            });

            jSchedulePanel.setBorder(BorderFactory.createTitledBorder(resource.getString("PartnerDlg.title.Schedule")));

            autoPanel = new JPanel(new GridBagLayout());
            autoPanel.add(jRBAuto, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

            final JLabel autoReplDescription = new JLabel(
                    resource.getString("PartnerDlg.label.Auto.Replication.Description"));
            autoPanel.add(autoReplDescription, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 30, 0, 0), 0, 0));

            autoPanel.setVisible(true);
            // setEnabled on a JPanel does not cascade, so the automatic radio button inside stays
            // usable.
            autoPanel.setEnabled(false);
            jSchedulePanel.add(autoPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 0), 0, 0));

            manualPanel = new JPanel(new GridBagLayout());
            manualPanel.add(jRBManual, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 0), 0, 0));

            frequencyPanel = new JPanel(new GridBagLayout());
            final JLabel repFreqDescription = new JLabel(resource.getString("PartnerDlg.label.ReplFreq"));
            frequencyPanel.add(repFreqDescription, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 30, 0, 0), 0, 0));

            frequencyPanel.add(jRBHourly, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(5, 25, 0, 0), 0, 0));
            frequencyPanel.add(jRBDaily, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(5, 30, 0, 0), 0, 0));
            frequencyPanel.add(jRBWeekly, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(5, 30, 0, 0), 0, 0));
            frequencyPanel.setVisible(true);
            manualPanel.add(frequencyPanel, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));

            hourlyRepeat = new JPanel(new GridBagLayout());
            hourlyRepeat.add(
                    new JLabel(resource.getString("PartnerDlg.label.Every")),
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 10,
                            new Insets(5, 48, 0, 0), 0, 0));

            hourlyRepeat.add(jSpinnerhourSpinner, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 56, 0, 0), 0, 0));
            hourlyRepeat.add(
                    new JLabel(resource.getString("PartnerDlg.label.Hours")),
                    new GridBagConstraints(3, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                            new Insets(10, 10, 0, 0), 0, 0));
            hourlyRepeat.setVisible(true);
            manualPanel.add(hourlyRepeat, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
            weeklyPanel = new JPanel(new GridBagLayout());
            weeklyPanel.add(
                    new JLabel(resource.getString("PartnerDlg.label.DayOfWeek.On")),
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 10,
                            new Insets(10, 48, 0, 0), 0, 0));
            weeklyPanel.add(jCmbDay, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL, new Insets(10, 70, 0, 0), 0, 0));
            weeklyPanel.setVisible(true);
            manualPanel.add(weeklyPanel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
            scheduleBetweenPanel = new JPanel(new GridBagLayout());

            JLabel schdTimeFrameDescription = new JLabel(resource.getString("PartnerDlg.schBetweenPanel.description"));
            schdTimeFrameDescription.setForeground(UIColorUtilities.CONTROL_BACKGROUND);
            scheduleBetweenPanel.add(schdTimeFrameDescription, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 43, 0, 0), 0, 0));
            scheduleBetweenPanel.add(schBetweenPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, 10, new Insets(2, 2, 0, 0), 0, 0));

            scheduleBetweenPanel.setVisible(true);
            schBetweenPanel.setVisible(true);
            manualPanel.add(scheduleBetweenPanel, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            manualPanel.setVisible(true);

            jSchedulePanel.add(manualPanel, new GridBagConstraints(0, 8, 5, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

            // Selecting manual fires its listener, which picks hourly, and selecting daily then
            // replaces that choice. The explicit disable afterwards keeps the repeat spinner off
            // whatever order the hourly and daily listeners run in.
            autoManualGroup.setSelected(jRBManual.getModel(), true);
            freqGroup.setSelected(jRBDaily.getModel(), true);
            disableComponents(hourlyRepeat);

            // The description sits above the schedule box, with the same side border as the other
            // stages.
            JPanel wrapPanel = new JPanel(new VerticalFlowLayout());
            wrapPanel.setBorder(BorderFactory.createEmptyBorder(10, V_GAP, 10, V_GAP));
            wrapPanel.add(jTADescription);
            wrapPanel.add(jSchedulePanel);

            setLayout(new VerticalFlowLayout(0, 0));
            add(headPanel);
            add(wrapPanel);

        }

        /**
         * Walks the panel tree depth first and disables each component, nested panels included.
         * Children of a SchBetweenPanel are not disabled one by one; the loop one level up
         * disables them through that panel's setEnabled override. For example, disabling
         * scheduleBetweenPanel disables its label, then recurses into the SchBetweenPanel, and
         * finally calls its override, which disables both spinners and both labels.
         */
        @SuppressWarnings("unchecked")
        private void disableComponents(JPanel jPanel) {
            for (int i = 0; i < jPanel.getComponentCount(); i++) {
                if (jPanel.getComponent(i) instanceof JPanel)
                    disableComponents((JPanel) jPanel.getComponent(i));
                if (!(jPanel instanceof SchBetweenPanel)) {
                    jPanel.getComponent(i).setEnabled(false);
                }

            }
        }

        /**
         * Same walk without the SchBetweenPanel exception, so a SchBetweenPanel's children are
         * enabled directly and then again through its override.
         */
        @SuppressWarnings("unchecked")
        private void enableComponents(JPanel jPanel) {
            for (int i = 0; i < jPanel.getComponentCount(); i++) {
                if (jPanel.getComponent(i) instanceof JPanel)
                    enableComponents((JPanel) jPanel.getComponent(i));
                jPanel.getComponent(i).setEnabled(true);

            }
        }

        /**
         * Returns the group's selected button, or null when the group has no selection.
         */
        @SuppressWarnings("unchecked")
        private AbstractButton getSelectedButton(ButtonGroup group) {
            for (Enumeration e = group.getElements(); e.hasMoreElements();) {
                AbstractButton b = (AbstractButton) e.nextElement();
                if (b.isSelected()) {
                    return b;
                }
            }
            return null;
        }

        /**
         * Fills the controls from the remote partnership's schedule, converting GMT times to the
         * local zone and to the spinners' hour style. A null partnership leaves the defaults from
         * initialize. A null schedule is replaced by an enabled default: start hour
         * Utility.getMidnightHour(0) with minute 0, no hourly frequency, and a time frame from
         * that hour to Utility.getEndHourInGMT() minute 59. That default has a start hour and no
         * frequency, so it shows as daily.
         */
        public void init(ReplicationPartnership remotePartnership) {
            if (remotePartnership == null) {
                System.out.println("=== new schedule ===");
                return;

            }

            Schedule schedule = remotePartnership.getOptSchedule();

            if (schedule == null) {
                schedule = new Schedule();
                schedule.setOptEnable(true);
                schedule.setOptStartHour(Utility.getMidnightHour(START_MINUTES_DEFAULT));
                schedule.setOptStartMinute(START_MINUTES_DEFAULT);
                schedule.setOptHourlyFrequency(null);
                // set the default TimeFrame by MAX (0 to 23) hours.
                TimeFrame timeFrame = new TimeFrame();
                timeFrame.setOptStartHour(Integer.parseInt(Utility.getMidnightHour(START_MINUTES_DEFAULT)));
                timeFrame.setOptEndHour(Integer.parseInt(Utility.getEndHourInGMT()));
                timeFrame.setOptStartMin(START_MINUTES_DEFAULT);
                timeFrame.setOptEndMin(END_MINUTES_DEFAULT);

                schedule.setOptTimeFrame(timeFrame);

            }

            // The start hour is a string and is parsed with Integer.parseInt further down. A
            // missing start minute counts as 0.
            String dayOfWeek = schedule.getOptStartDayOfWeek();
            String startHour = schedule.getOptStartHour();
            Integer startMinute = schedule.getOptStartMinute();
            if (startMinute == null) {
                startMinute = START_MINUTES_DEFAULT;
            }

            boolean isNewSchedule = false;
            // With no start hour, Utility supplies the midnight hour and minute and the schedule
            // counts as new. A new schedule that is enabled and not weekly goes to the hourly
            // branch below.
            if (startHour == null) {
                startHour = Utility.getMidnightHour(startMinute);
                startMinute = Utility.getMidnightMinute(startMinute);
                isNewSchedule = true;

            }

            // Fallback end time, used only when the schedule has no time frame. The modulo keeps
            // the hour in 0 to 23 and the minute in 0 to 59 before stepping back one minute. For
            // example, start 10:30 gives 10:29, and start 10:00 gives 9:59. Start 0:00 makes the
            // hour -1, which is replaced by Utility.getEndHourInGMT(), with minute 59.
            Integer endHour = Integer.parseInt(startHour) % 24;
            Integer endMinute = startMinute % 60;

            // the default end time is one minute before the start time
            if (endMinute == 0) {
                endHour = endHour - 1;
                if (endHour < 0) {
                    endHour = Integer.parseInt(Utility.getEndHourInGMT());
                }
            }

            if (endMinute - 1 < 0) {
                endMinute = END_MINUTES_DEFAULT;
            } else {
                endMinute = endMinute - 1;
            }

            // An unset enabled flag counts as enabled. A disabled schedule means automatic
            // replication.
            boolean scheduleEnabled = !Boolean.FALSE.equals(schedule.getOptEnable());

            // The display values stay 0 in the automatic case, and selectedDay stays 0 unless the
            // weekly branch sets it.
            int selectedDay = 0;
            int startHourForShow = 0;
            int startMinuteForShow = 0;
            int endHourForShow = 0;
            int endMinuteForShow = 0;
            int ampm = 0;

            // For automatic, only the mode changes. The time spinners keep their previous values
            // and are disabled.
            if (!scheduleEnabled) {
                autoManualGroup.setSelected(jRBAuto.getModel(), true);
                schBetweenPanel.setEnabled(false);
            } else {

                // A non-blank start day marks a weekly schedule; that day string must parse as an
                // integer.
                if ((dayOfWeek != null) && (dayOfWeek.trim().length() > 0)) // weekly
                {
                    autoManualGroup.setSelected(jRBManual.getModel(), true);
                    freqGroup.setSelected(jRBWeekly.getModel(), true);
                    schBetweenPanel.setEnabled(true);

                    // Each time frame field falls back to its own default, so a frame that has
                    // only an end hour still uses the default start. Where a frame exists, these
                    // values replace the fallback computed above.
                    TimeFrame curFrame = schedule.getOptTimeFrame();

                    if (curFrame != null) {
                        startHour = curFrame.getOptStartHour() == null ? curFrame.getDefStartHour()
                                .toString() : curFrame.getOptStartHour().toString();
                        startMinute = curFrame.getOptStartMin() == null ? curFrame.getDefStartMin()
                                : curFrame.getOptStartMin();
                        endHour = curFrame.getOptEndHour() == null ? curFrame.getDefEndHour() : curFrame
                                .getOptEndHour();
                        endMinute = curFrame.getOptEndMin() == null ? curFrame.getDefEndMin() : curFrame
                                .getOptEndMin();

                    }

                    // Start and end are moved from GMT to the local calendar on the stored day.
                    // The hour is then put into the spinner's style through hourPattern, and the
                    // minute is read from the converted calendar, because a zone offset with half
                    // hours changes the minute too.
                    Calendar startCal = Utility.changeTimeZoneFromGMTForScheduleHour(
                            Integer.parseInt(dayOfWeek),
                            Integer.parseInt(startHour),
                            startMinute,
                            Calendar.getInstance(TimeZone.getTimeZone("GMT")),
                            Utility.getCalendarInstance());

                    Calendar endCal = Utility.changeTimeZoneFromGMTForScheduleHour(
                            Integer.parseInt(dayOfWeek), endHour, endMinute,
                            Calendar.getInstance(TimeZone.getTimeZone("GMT")),
                            Utility.getCalendarInstance());

                    startHourForShow = Utility.convertHourFrom_H_Pattern(
                            startCal.get(Calendar.HOUR_OF_DAY), hourPattern);

                    startMinute = startCal.get(Calendar.MINUTE);

                    startMinuteForShow = startMinute;

                    endHourForShow = Utility.convertHourFrom_H_Pattern(
                            endCal.get(Calendar.HOUR_OF_DAY), hourPattern);

                    endMinute = endCal.get(Calendar.MINUTE);

                    endMinuteForShow = endMinute;

                    // The AM/PM flag comes from the start hour here, and the end spinner gets
                    // its own AM/PM value from the end hour below.
                    if (hasAmpm) {
                        ampm = Utility.getAmpmFrom_H_Pattern(startCal.get(Calendar.HOUR_OF_DAY),
                                hourPattern);

                    }

                    schBetweenPanel.setStartHour(startHourForShow);
                    schBetweenPanel.setEndHour(endHourForShow);
                    schBetweenPanel.setStartMinute(startMinuteForShow);

                    schBetweenPanel.setEndMinute(endMinuteForShow);

                    schBetweenPanel.enableAmpm(hasAmpm, ampm);
                    if (hasAmpm) {
                        schBetweenPanel.setEndAmpm(Utility.getAmpmFrom_H_Pattern(
                                endCal.get(Calendar.HOUR_OF_DAY), hourPattern));
                    }

                    // The day shown is the local day after conversion, which can differ from the
                    // stored GMT day when the shift crosses midnight. Calendar.DAY_OF_WEEK is 1
                    // for Sunday, so subtracting 1 gives a combo index from 0 to 6.
                    selectedDay = startCal.get(Calendar.DAY_OF_WEEK) - 1;

                } else // daily or hourly
                {
                    // Daily needs no stored hourly frequency and a stored start hour. Any other
                    // case, including a new schedule, uses the hourly branch.
                    if (((schedule.getOptHourlyFrequency() == null) && (!isNewSchedule))) {

                        // Daily
                        autoManualGroup.setSelected(jRBManual.getModel(), true);
                        freqGroup.setSelected(jRBDaily.getModel(), true);
                        schBetweenPanel.setEnabled(true);

                        TimeFrame curFrame = schedule.getOptTimeFrame();

                        if (curFrame != null) {
                            startHour = curFrame.getOptStartHour() == null ? curFrame.getDefStartHour()
                                    .toString()
                                    : curFrame.getOptStartHour().toString();
                            startMinute = curFrame.getOptStartMin() == null ?
                                    curFrame.getDefStartMin() : curFrame.getOptStartMin();
                            endHour = curFrame.getOptEndHour() == null ?
                                    curFrame.getDefEndHour() : curFrame.getOptEndHour();
                            endMinute = curFrame.getOptEndMin() == null ? curFrame.getDefEndMin() : curFrame.getOptEndMin();

                        }

                        // Daily times carry no stored day, so today's local day of week minus 1 is
                        // passed as the day for the zone conversion; only the hour and minute of
                        // the result are used.
                        Calendar startCal = Utility.changeTimeZoneFromGMTForScheduleHour(
                                Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1,
                                Integer.parseInt(startHour),
                                startMinute,
                                Calendar.getInstance(TimeZone.getTimeZone("GMT")),
                                Utility.getCalendarInstance());

                        Calendar endCal = Utility.changeTimeZoneFromGMTForScheduleHour(
                                Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1,
                                endHour,
                                endMinute,
                                Calendar.getInstance(TimeZone.getTimeZone("GMT")),
                                Utility.getCalendarInstance());

                        startHourForShow = Utility.convertHourFrom_H_Pattern(
                                startCal.get(Calendar.HOUR_OF_DAY), hourPattern);

                        startMinute = startCal.get(Calendar.MINUTE);

                        startMinuteForShow = startMinute;

                        endHourForShow = Utility.convertHourFrom_H_Pattern(
                                endCal.get(Calendar.HOUR_OF_DAY), hourPattern);

                        endMinute = endCal.get(Calendar.MINUTE);

                        endMinuteForShow = endMinute;

                        if (hasAmpm) {
                            ampm = Utility.getAmpmFrom_H_Pattern(
                                    startCal.get(Calendar.HOUR_OF_DAY), hourPattern);

                        }

                        schBetweenPanel.setStartHour(startHourForShow);
                        schBetweenPanel.setEndHour(endHourForShow);
                        schBetweenPanel.setStartMinute(startMinuteForShow);
                        schBetweenPanel.setEndMinute(endMinuteForShow);

                        schBetweenPanel.enableAmpm(hasAmpm, ampm);
                        if (hasAmpm) {
                            schBetweenPanel.setEndAmpm(Utility.getAmpmFrom_H_Pattern(
                                    endCal.get(Calendar.HOUR_OF_DAY), hourPattern));
                        }

                    } else {
                        autoManualGroup.setSelected(jRBManual.getModel(), true);
                        freqGroup.setSelected(jRBHourly.getModel(), true);
                        schBetweenPanel.setEnabled(true);
                        // The spinner is enabled directly, because selecting hourly fires no
                        // listener when hourly is already the selected button.
                        jSpinnerhourSpinner.setEnabled(true);
                        Integer hourlyFrequency = (schedule.getOptHourlyFrequency() == null) ? schedule
                                .getDefHourlyFrequency() : schedule
                                .getOptHourlyFrequency();
                        jSpinnerhourSpinner.setValue(hourlyFrequency);

                        TimeFrame curFrame = schedule.getOptTimeFrame();

                        if (curFrame != null) {
                            startHour = curFrame.getOptStartHour() == null ? curFrame.getDefStartHour()
                                    .toString() : curFrame.getOptStartHour().toString();
                            startMinute = curFrame.getOptStartMin() == null ?
                                    curFrame.getDefStartMin() : curFrame.getOptStartMin();
                            endHour = curFrame.getOptEndHour() == null ?
                                    curFrame.getDefEndHour() : curFrame.getOptEndHour();
                            endMinute = curFrame.getOptEndMin() == null ? curFrame.getDefEndMin() : curFrame.getOptEndMin();
                        }

                        // Conversion works as in the daily branch, using today's day of week.
                        Calendar startCal = Utility.changeTimeZoneFromGMTForScheduleHour(
                                Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1,
                                Integer.parseInt(startHour),
                                startMinute,
                                Calendar.getInstance(TimeZone.getTimeZone("GMT")),
                                Utility.getCalendarInstance());

                        Calendar endCal = Utility.changeTimeZoneFromGMTForScheduleHour(
                                Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1,
                                endHour,
                                endMinute,
                                Calendar.getInstance(TimeZone.getTimeZone("GMT")),
                                Utility.getCalendarInstance());

                        startHourForShow = Utility.convertHourFrom_H_Pattern(
                                startCal.get(Calendar.HOUR_OF_DAY), hourPattern);

                        startMinute = startCal.get(Calendar.MINUTE);

                        startMinuteForShow = startMinute;

                        endHourForShow = Utility.convertHourFrom_H_Pattern(
                                endCal.get(Calendar.HOUR_OF_DAY), hourPattern);

                        endMinute = endCal.get(Calendar.MINUTE);

                        endMinuteForShow = endMinute;

                        if (hasAmpm) {
                            ampm = Utility.getAmpmFrom_H_Pattern(
                                    startCal.get(Calendar.HOUR_OF_DAY), hourPattern);

                        }

                        schBetweenPanel.setStartHour(startHourForShow);
                        schBetweenPanel.setEndHour(endHourForShow);
                        schBetweenPanel.setStartMinute(startMinuteForShow);
                        schBetweenPanel.setEndMinute(endMinuteForShow);
                        schBetweenPanel.enableAmpm(hasAmpm, ampm);
                        if (hasAmpm) {
                            schBetweenPanel.setEndAmpm(Utility.getAmpmFrom_H_Pattern(
                                    endCal.get(Calendar.HOUR_OF_DAY), hourPattern));
                        }

                    }

                }
            }

            // Runs after every branch, so the day combo returns to index 0 unless the schedule is
            // weekly.
            jCmbDay.setSelectedIndex(selectedDay);

        }

        /**
         * Runs from prepareNext for the schedule stage, so the text is rebuilt each time and picks
         * up a new siteName if the info stage passed again. MessageFormat puts the name into the
         * bundle text.
         */
        private void prepare() {

            Object[] args = { siteName };

            String msg = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                    "AddPartnerWizard.msg.youAreTryingToAdd");

            msg = MessageFormat.format(msg, args);

            jTADescription.setText(msg);
        }

    }

    /**
     * Last input stage, holding the choices for replicating logs and client packages. Its
     * validatePanel is where the partner is created, from the values of all three input stages.
     */
    private class LogPanel extends JPanel {

        private static final long serialVersionUID = 1L;

        /**
         * These checkboxes start unchecked unless init sets them from an existing partnership.
         */
        private JCheckBox jCbxLocalToPartnerLog = new JCheckBox(
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        "AddPartnerWizard.checkbox.ReplLocalToPartner"));

        private JCheckBox jCbxPartnerToLocalLog = new JCheckBox(
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        "AddPartnerWizard.checkbox.ReplPartnerToLocal"));

        /**
         * Client package replication starts checked. The checkbox has no text of its own; its
         * wording is the multi-line label placed next to it in initialize.
         */
        private JCheckBox jCbxReplicateClientPackages = new JCheckBox("", true);

        public LogPanel() {
            initialize();
        }

        private void initialize() {

            final String title = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                    "AddPartnerWizard.title.replicationOfLogFilesAndClientPackages");

            final String content = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                    "AddPartnerWizard.msg.specifyWhetherOrNotToReplicateLogsAndClientPackages");

            JPanel headPanel = UIUtilities.getTopBannerWithLogo(title, content);

            JPanel panel = new JPanel(new GridBagLayout());

            panel.setBorder(BorderFactory.createEmptyBorder(30, V_GAP, 10, V_GAP));

            panel.add(new JLabel(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                    "AddPartnerWizard.label.doYouWantToReplicateLogs")), new GridBagConstraints(0, 0,
                    1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0,
                            0), 0, 0));

            panel.add(jCbxLocalToPartnerLog, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 0, 5), 0, 0));

            panel.add(jCbxPartnerToLocalLog, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 0, 5), 0, 0));

            panel.add(new JLabel(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                    "AddPartnerWizard.label.doYouWantToReplicateClientPackages")),
                    new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(15, 0, 0, 0), 0, 0));

            JPanel replicateClientAndContentPanel = new JPanel(new GridBagLayout());

            // One constraints object serves both cells. GridBagLayout copies the constraints on
            // add, so changing gridx and the top inset afterwards affects only the label, which
            // gets a top inset of 3; both cells are anchored north.
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.anchor = GridBagConstraints.NORTH;
            replicateClientAndContentPanel.add(jCbxReplicateClientPackages, constraints);

            constraints.gridx = 1;

            constraints.insets.top = 3;

            replicateClientAndContentPanel.add(new MultiLineLabel(MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                            "AddPartnerWizard.checkbox.ReplClientPackages")), constraints);

            panel.add(replicateClientAndContentPanel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 0, 5), 0, 0));

            setLayout(new VerticalFlowLayout(0, 0));
            add(headPanel);
            add(panel);
        }

        /**
         * Prefills the log options from both sides' existing partnerships, and returns without
         * changes when either one is missing. The configured values are read, falling back to the
         * content defaults when unset, and the content object is expected to be present.
         */
        public void init(ReplicationPartnership remotePartnership,
                ReplicationPartnership localPartnership) {
            if (remotePartnership == null) {
                System.out.println("=== new schedule ===");
                return;

            }

            if (localPartnership == null) {
                System.out.println("=== new schedule ===");
                return;

            }

            // The remote partnership's content sets the partner-to-local log box and the client
            // package box. The local partnership's content sets only the local-to-partner log box.
            ReplicationContent remotePartnerReplicationContent = remotePartnership
                    .getOptReplicationContent();

            jCbxPartnerToLocalLog.setSelected(Utility.getBooleanValue(
                    remotePartnerReplicationContent.getOptReplicateLogs(),
                    remotePartnerReplicationContent.getDefReplicateLogs()));
            jCbxReplicateClientPackages.setSelected(Utility.getBooleanValue(
                    remotePartnerReplicationContent.getOptReplicateClientPackages(),
                    remotePartnerReplicationContent.getDefReplicateClientPackages()));

            ReplicationContent localPartnerReplicationContent = localPartnership
                    .getOptReplicationContent();

            jCbxLocalToPartnerLog.setSelected(Utility.getBooleanValue(
                    localPartnerReplicationContent.getOptReplicateLogs(),
                    localPartnerReplicationContent.getDefReplicateLogs()));
        }

        /**
         * Collects every stage's input, converts the local time window to GMT, and asks whether
         * the partner is being restored. It then creates the partner through
         * ServerHandler.addPartner, updates it, marks its schedule as changed in the shared site
         * map and logs an admin event. Any ConsoleException shows an error and keeps the wizard on
         * this stage.
         */
        private boolean validatePanel() {

            try {
                String serverName = infoPanel.getServerName();

                // The server name comes unbracketed from the info stage, so the IPv6 bracketing is
                // applied again, as in InfoPanel.validatePanel.
                if (Utility.isValidIpv6Address(serverName)) {
                    serverName = Utility.checkAndAddBrackets(serverName);
                }
                String portVal = infoPanel.getPort();

                String adminName = infoPanel.getAdminName();

                String passwdStr = infoPanel.getPassword();

                // When automatic is chosen, the frequency group is cleared and frequency reads as
                // hourly. The time, day and repeat values are still read and sent.
                boolean scheduleIsAuto = schedulePanel.isAutoReplicateCheck();

                int frequency = schedulePanel.getFrequency();

                String activeStartTime = "";

                String activeEndTime = "";

                int dayOfWeek = schedulePanel.getDay();

                String hourlyFrequency = schedulePanel.getHourlyRepeat();

                int ampm = schedulePanel.getAmpm();

                // Spinner hours shown in the locale's 12- or 24-hour style are turned back into a
                // 0 to 23 hour, each using its own spinner's AM/PM value.
                int hour = Utility.convertHourTo_H_Pattern(schedulePanel.getStartHour(),
                        hourPattern, ampm);

                int endHour = Utility.convertHourTo_H_Pattern(schedulePanel.getEndHour(),
                        hourPattern, schedulePanel.schBetweenPanel.getEndAmpm());

                // The local day, hour and minute become a GMT calendar. The text is the hour, the
                // minute and a 0 for seconds, each followed by a colon, with no zero padding. For
                // example, 9:05 local in a zone two hours ahead of GMT gives 7:05 GMT and the text
                // 7:5:0:.
                Calendar begin2 = Utility.changeTimeZoneToGMTForScheduleHour(dayOfWeek, hour,
                        schedulePanel.getStartMinute(), Utility.getCalendarInstance(), Calendar
                                .getInstance(TimeZone.getTimeZone("GMT")));

                activeStartTime += begin2.get(Calendar.HOUR_OF_DAY) + ":";
                activeStartTime += begin2.get(Calendar.MINUTE) + ":0:";

                // The combo day is replaced by the GMT day of the start time, 0 for Sunday to 6
                // for Saturday. This day is used to convert the end time and is the day sent to
                // addPartner.
                dayOfWeek = begin2.get(Calendar.DAY_OF_WEEK) - 1;

                Calendar end2 = Utility.changeTimeZoneToGMTForScheduleHour(dayOfWeek, endHour,
                        schedulePanel.getEndMinute(), Utility.getCalendarInstance(), Calendar
                                .getInstance(TimeZone.getTimeZone("GMT")));

                activeEndTime += end2.get(Calendar.HOUR_OF_DAY) + ":";
                activeEndTime += end2.get(Calendar.MINUTE) + ":0:";

                // Both client package flags sent to addPartner take the value of the same
                // checkbox.
                boolean replicateLocalToPartnerLog = jCbxLocalToPartnerLog.isSelected();

                boolean replicatePartnerToLocalLog = jCbxPartnerToLocalLog.isSelected();

                boolean replicateClientPackages = jCbxReplicateClientPackages.isSelected();

                boolean replicateLuContents = jCbxReplicateClientPackages.isSelected();

                boolean isRestored = false;

                // The prompt defaults to No. Only the first choice, Yes, which returns YES_OPTION,
                // marks the partner as restored; No or closing the dialog leaves it false.
                String[] choice = new String[] { CONSOLE_UI_DLG_PARNTNER_RESTORED_CHOICE_YES,
                        CONSOLE_UI_DLG_PARNTNER_RESTORED_CHOICE_NO };

                int result = JOptionPane.showOptionDialog(this,
                        CONSOLE_UI_DLG_PARNTNER_RESTORED_MESSAGE,
                        CONSOLE_UI_DLG_PARNTNER_RESTORED_TITLE, JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE, null, choice, choice[1]);

                if (result == JOptionPane.YES_OPTION) {
                    isRestored = true;
                }

                // siteName and certStr come from the info stage's remote reply, and the server
                // name carries the IPv6 brackets when needed.
                partner = ServerHandler.addPartner(siteName, serverName, portVal, adminName,
                        passwdStr, scheduleIsAuto, frequency, activeStartTime, activeEndTime,
                        hourlyFrequency,
                        dayOfWeek, replicateLocalToPartnerLog, replicatePartnerToLocalLog,
                        replicateClientPackages, replicateLuContents, certStr, isRestored);

                ServerHandler.updatePartner(partner, replicateLocalToPartnerLog, false, false);

                // The shared map is keyed by partner id. An existing entry is flagged as changed;
                // otherwise the new state object is flagged and stored, so in both cases the
                // partner's schedule reads as changed afterwards.
                ReplicationScheduleUtility.ReplicationPartnerScheduleState rpuic = new ReplicationScheduleUtility.ReplicationPartnerScheduleState();
                HashMap<String, ReplicationScheduleUtility.ReplicationPartnerScheduleState> map = ReplicationScheduleUtility
                        .getSiteMap();

                if (map.containsKey(partner.getId())) {
                    map.get(partner.getId()).setReplicationScheduleChanged(true);
                } else {
                    rpuic.setReplicationScheduleChanged(true);
                    map.put(partner.getId(), rpuic);
                }

                // The event text is the bundle message followed directly by the server name as
                // sent, brackets included.
                ConsoleLogger.logAdminEvent(16385,
                        MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                "AddPartnerWizard.msg.contactServer")
                                + serverName);

            } catch (ConsoleException ex) {
                // SITE_FARM_NOT_MATCH gets this wizard's own message, and other errors show the
                // exception text. When a relogin is needed, the login panel opens after the
                // dialog.
                int errorcode = ex.getErrorCode();

                if (errorcode == ErrorCode.SITE_FARM_NOT_MATCH) {
                    UIUtilities.showErrorDialog(MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                            "AddPartnerWizard.msg.theSiteYouWantToAddAsAPartner"));
                } else {
                    UIUtilities.showErrorDialog(ex.getMessageString());
                }
                if (ex.needRelogin()) {
                    Manager.getFrame().showLoginPanel();
                }
                return false;
            }
            return true;
        }
    }

}
