/*
 * Runs a five-stage Swing wizard that adds a replication partner to the local site: welcome,
 * remote server and administrator details, replication schedule, log and client-package
 * replication, and completion. WizardBase drives the stages and calls validatePanel when the user
 * leaves a stage and prepareNext when a stage comes up. Leaving the info stage contacts the remote
 * server through ServerHandler, checks database versions and site names, and stores the remote
 * site name and certificate string in outer fields. If the remote server already holds a
 * partnership for this site, that stage also pre-fills the schedule and log panels. Leaving the
 * log stage reads every panel, creates the partner with ServerHandler.addPartner, and keeps the
 * result for getPartner.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.ReplicationContent;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnership;
import com.ralrora.scm.common.configobject.schema.Schedule;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.ServerHandler;
import com.ralrora.scm.console.logicobject.Partner;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.MultiLineLabel;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.ui.util.WizardBase;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.Env;
import com.ralrora.scm.util.Utility;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

public class AddPartnerWizard extends WizardBase {

    private static final long serialVersionUID = 1L;
    /**
     * Left and right padding, in pixels, applied through empty borders on the info, schedule and
     * log panels.
     */
    private static final int V_GAP = 80;
    /**
     * Must equal the number of stages registered in the constructor; the STAGE_ constants are
     * those stages' indices, in page order.
     */
    private static final int STAGE_COUNT = 5;
    private static final int STAGE_WELCOME = 0;
    private static final int STAGE_INFO = 1;
    private static final int STAGE_SCHEDULE = 2;
    private static final int STAGE_LOG = 3;
    private static final int STAGE_COMPLETE = 4;
    /**
     * These are indices into FREQUENCIES and into the frequency combo box, so the order of
     * FREQUENCIES must stay hourly, daily, weekly. Later code relies on "greater than HOURLY"
     * meaning a schedule with a start hour.
     */
    private static final int HOURLY = 0;
    private static final int DAILY = 1;
    private static final int WEEKLY = 2;
    /**
     * Localized labels are resolved once, when the class loads; a later locale change does not
     * update them.
     */
    private static final String[] FREQUENCIES = { MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.server.dlg.serverdialog", //$NON-NLS-1$
        "AddPartnerWizard.label.hourly"), //$NON-NLS-1$
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", //$NON-NLS-1$
            "AddPartnerWizard.label.daily"), //$NON-NLS-1$
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", //$NON-NLS-1$
            "AddPartnerWizard.label.weekly") }; //$NON-NLS-1$ 
    private static final String WELCOME_HEADING = MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.server.dlg.serverdialog", //$NON-NLS-1$
        "AddPartnerWizard.heading.addReplicationWelcome"); //$NON-NLS-1$
    private static final String COMPLETE_HEADING = MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.server.dlg.serverdialog", //$NON-NLS-1$
        "AddPartnerWizard.heading.addReplicationComplete"); //$NON-NLS-1$
    private static final String WELCOME_INSTRUCTION = MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.server.dlg.serverdialog", //$NON-NLS-1$
        "AddPartnerWizard.welcomeInstruction"); //$NON-NLS-1$
    private static final String COMPLETE_INSTRUCTION = MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.server.dlg.serverdialog", //$NON-NLS-1$
        "AddPartnerWizard.completeInstruction"); //$NON-NLS-1$

    
    /**
     * Texts for the question asked before the partner is created; the yes label is first in the
     * choice array, so choosing it returns JOptionPane.YES_OPTION.
     */
    private static final String CONSOLE_UI_DLG_PARNTNER_RESTORED_MESSAGE = MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.server.dlg.serverdialog", //$NON-NLS-1$                             
        "AddPartnerWizard.dlg.partner_restored_message"); //$NON-NLS-1$
    
    private static final String CONSOLE_UI_DLG_PARNTNER_RESTORED_TITLE = MessageResources
        .getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", //$NON-NLS-1$                             
            "AddPartnerWizard.dlg.partner_restored_title"); //$NON-NLS-1$
    
    private static final String CONSOLE_UI_DLG_PARNTNER_RESTORED_CHOICE_YES = MessageResources
        .getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", //$NON-NLS-1$                             
            "AddPartnerWizard.dlg.partner_restored_choice_yes"); //$NON-NLS-1$

    private static final String CONSOLE_UI_DLG_PARNTNER_RESTORED_CHOICE_NO = MessageResources
        .getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", //$NON-NLS-1$                             
            "AddPartnerWizard.dlg.partner_restored_choice_no"); //$NON-NLS-1$


    /**
     * The welcome and completion pages share one panel class and get the same narrowed preferred
     * width in the constructor.
     */
    private WelcomeAndFinishPanel welcomePanel = new WelcomeAndFinishPanel(0,
        WELCOME_HEADING, WELCOME_INSTRUCTION);
    /**
     * Protected, and also read by LogPanel.validatePanel, which pulls the server, port and
     * credentials from it when the partner is finally created.
     */
    protected InfoPanel infoPanel = new InfoPanel();
    /**
     * Filled from the remote partnership in the info stage, formatted in prepareNext, and read by
     * LogPanel.validatePanel for the schedule values.
     */
    protected SchedulePanel schedulePanel = new SchedulePanel();
    private LogPanel logPanel = new LogPanel();
    private WelcomeAndFinishPanel completePanel = new WelcomeAndFinishPanel(1,
        COMPLETE_HEADING, COMPLETE_INSTRUCTION);
    /**
     * Remote site name returned when the info stage is validated; the schedule description and the
     * addPartner call both read it, so it is only meaningful after that stage has passed.
     */
    private String siteName;
    /**
     * Stays null until the log stage validates and addPartner returns, so a caller that reads
     * getPartner after cancelling gets null.
     */
    private Partner partner;
    /**
     * Local site used to reject adding the site to itself, to reject a second enabled partnership
     * with the same site, and to find the remote side's partnership entry for this site.
     */
    private SemSite localSite;
    /**
     * Server certificate string from the remote response, passed unchanged to addPartner.
     */
    private String certStr;

    /**
     * Field initializers have built all five panels before this body runs, so the stages can be
     * registered right away. The dialog is sized, centered and shown at the end, so callers
     * receive an already visible wizard.
     */
    public AddPartnerWizard(final SemSite localSite, final String title) {
        super(title, true, HelpButtonState.OFF);

        this.localSite = localSite;

        this.addStage(this.welcomePanel, STAGE_WELCOME);
        this.addStage(this.infoPanel, STAGE_INFO);
        this.addStage(this.schedulePanel, STAGE_SCHEDULE);
        this.addStage(this.logPanel, STAGE_LOG);
        this.addStage(this.completePanel, STAGE_COMPLETE);
        // The welcome and completion pages are cut to three quarters of the welcome page's
        // preferred width; for example, a preferred width of 800 becomes 600 with the height
        // unchanged. Integer arithmetic rounds down, so 801 becomes 600 too.
        final Dimension size = this.welcomePanel.getPreferredSize();
        this.welcomePanel.setPreferredSize(new Dimension(size.width * 3 / 4, size.height));
        this.completePanel.setPreferredSize(new Dimension(size.width * 3 / 4, size.height));
        this.pack();
        UiUtilities.centerComponent(this);
        this.setVisible(true);
    }

    /**
     * Returns null unless the log stage has been validated successfully.
     */
    public Partner getPartner() {
        return this.partner;
    }

    /**
     * The schedule description embeds siteName, which is known only after the info stage has
     * passed, so the text is rebuilt each time the schedule stage comes up rather than once at
     * construction.
     */
    @Override
    protected void prepareNext(final int stage) {
        if (stage == STAGE_SCHEDULE) {
            this.schedulePanel.prepare();
        }
    }

    /**
     * Only the info and log stages perform checks; every other stage passes. The wait cursor is
     * shown because both checks make remote calls through ServerHandler and can block.
     */
    @Override
    protected boolean validatePanel(final int stage) {
        boolean valid = true;

        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        if (stage == STAGE_INFO) {
            valid = this.infoPanel.validatePanel();
        }
        else if (stage == STAGE_LOG) {
            valid = this.logPanel.validatePanel();
        }
        // The cursor is reset on both the true and false paths, because the panel checks report
        // failures by returning false.
        this.setCursor(Cursor.getDefaultCursor());
        return valid;
    }

    @Override
    protected int getStageCount() {
        return STAGE_COUNT;
    }

    /**
     * Collects the remote server address, port and administrator credentials. The outer
     * validatePanel checks them and sends them to the remote server, and LogPanel reads them again
     * through the trimming getters.
     */
    private class InfoPanel extends JPanel {
        private static final long serialVersionUID = 1L;
        private JTextField jTFServerName = new JTextField();

        /**
         * The port field starts with the value from Env.getSEM_PORT and uses a NumberPlainDocument
         * as its model.
         */
        private JTextField jTFPort = new JTextField(new NumberPlainDocument(), Integer
            .toString(Env.getSEM_PORT()), 10);

        private JTextField jTFAdminName = new JTextField();

        private JPasswordField jTFPassword = new SEPMPasswordField();

        public InfoPanel() {
            this.initialize();
        }

        public String getServerName() {
            return this.jTFServerName.getText().trim();
        }

        public String getPort() {
            return this.jTFPort.getText().trim();
        }

        public String getAdminName() {
            return this.jTFAdminName.getText().trim();
        }

        /**
         * The password is trimmed just as validatePanel trims it, so the value sent to addPartner
         * is the same one that passed the empty check and the remote lookup.
         */
        public String getPassword() {
            return new String(this.jTFPassword.getPassword()).trim();
        }

        private void initialize() {
            final String title = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog", //$NON-NLS-1$                             
                "AddPartnerWizard.title.remoteSiteInformation"); //$NON-NLS-1$
            final String content = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog", //$NON-NLS-1$                             
                "AddPartnerWizard.msg.specifyTheSite"); //$NON-NLS-1$
            // The same banner image is used by all three content panels, each with its own title
            // and message.
            final JPanel headPanel = UIUtilities.getTopBannerWithLogo(ConsoleMain.class,
                "CDWTopBanner_580.jpg", title, content); //$NON-NLS-1$                  

            final JPanel panel = new JPanel(new GridBagLayout());
            panel.setBorder(BorderFactory.createEmptyBorder(10, V_GAP, 10, V_GAP));
            panel.add(new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog", //$NON-NLS-1$                             
                "AddPartnerWizard.label.enterRemoteServerIP")), //$NON-NLS-1$
                new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                       GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            panel.add(this.jTFServerName, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
                                                                 GridBagConstraints.WEST,
                                                                 GridBagConstraints.HORIZONTAL,
                                                                 new Insets(0, 0, 0, 0), 0, 0));
            panel.add(new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog", //$NON-NLS-1$                             
                "AddPartnerWizard.label.enterRemoteSererPort")), //$NON-NLS-1$
                new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                       GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
            panel.add(this.jTFPort, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0,
                                                           GridBagConstraints.WEST,
                                                           GridBagConstraints.HORIZONTAL,
                                                           new Insets(0, 0, 0, 0), 0, 0));
            panel.add(new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog", //$NON-NLS-1$                             
                "AddPartnerWizard.label.enterSystemADministratorName")), //$NON-NLS-1$
                new GridBagConstraints(0, 4, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                       GridBagConstraints.HORIZONTAL, new Insets(30, 0, 0, 0), 0,
                                       0));
            panel.add(new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog", //$NON-NLS-1$                             
                "AddPartnerWizard.lable.name")), //$NON-NLS-1$
                new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                       GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            panel.add(this.jTFAdminName, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0,
                                                                GridBagConstraints.CENTER,
                                                                GridBagConstraints.HORIZONTAL,
                                                                new Insets(5, 0, 0, 0), 0, 0));
            panel.add(new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog", //$NON-NLS-1$                             
                "AddPartnerWizard.label.password")), //$NON-NLS-1$
                new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                       GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            panel.add(this.jTFPassword, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0,
                                                               GridBagConstraints.CENTER,
                                                               GridBagConstraints.HORIZONTAL,
                                                               new Insets(5, 0, 0, 0), 0, 0));
            this.setLayout(new VerticalFlowLayout(0, 0));
            this.add(headPanel);
            this.add(panel);
        }

        /**
         * Checks run in a fixed order: server name, port, administrator name, then password must
         * be non-empty after trimming, and the first empty field gets focus. The remote lookup
         * follows, then the database version match, the site-name checks and the duplicate-partner
         * check. Only after all of them pass are the schedule and log panels pre-filled. Every
         * failure path shows its own dialog except a null lookup result, and every failure returns
         * false.
         */
        private boolean validatePanel() {
            try {
                final String contactServer = this.jTFServerName.getText().trim();

                if (contactServer.length() == 0) {
                    UIUtilities
                        .showErrorDialog(MessageResources
                            .getInstance()
                            .getString(
                                "com.ralrora.scm.console.ui.server.dlg.serverdialog", //$NON-NLS-1$                             
                                "AddPartnerWizard.msg.serverNameCannotBeEmpty")); //$NON-NLS-1$
                    this.jTFServerName.requestFocus();
                    return false;
                }
                final String port = this.jTFPort.getText().trim();

                if (port.length() == 0) {
                    UIUtilities.showErrorDialog(MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.server.dlg.serverdialog", //$NON-NLS-1$                             
                        "AddPartnerWizard.msg.portNumberCannotBeEmpty")); //$NON-NLS-1$
                    this.jTFPort.requestFocus();
                    return false;
                }
                final String adminName = this.jTFAdminName.getText().trim();

                if (adminName.length() == 0) {
                    UIUtilities
                        .showErrorDialog(MessageResources
                            .getInstance()
                            .getString(
                                "com.ralrora.scm.console.ui.server.dlg.serverdialog", //$NON-NLS-1$                             
                                "AddPartnerWizard.msg.administratorNameCannotBeEmpty")); //$NON-NLS-1$
                    this.jTFAdminName.requestFocus();
                    return false;
                }
                final String password = (new String(this.jTFPassword.getPassword())).trim();

                if (password.length() == 0) {
                    UIUtilities.showErrorDialog(MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.server.dlg.serverdialog", //$NON-NLS-1$                             
                        "AddPartnerWizard.msg.passwordCannotBeEmpty")); //$NON-NLS-1$
                    this.jTFPassword.requestFocus();
                    return false;
                }
                // The remote lookup returns a map; the keys read below are dbVersion,
                // ServerCertificateStr, RemoteSiteName and remoteReplicationPartnerShip.
                final HashMap<String, Object> htData = ServerHandler.getRemoteSiteName(
                    contactServer, port, adminName, password);

                // A null map ends validation with no further dialog from this method.
                if (htData == null) {
                    return false;
                }
                
                /* Check the database versions between the two sites. */
                String dbVersion = (String) htData.get("dbVersion");
                System.out.println("AddPartnerWizard->InfoPanel->validatePanel: Remote dbVersion:  " + "[" +dbVersion + "]");
                // The local version is the receiver of equals, so a missing dbVersion key (null)
                // counts as a mismatch and stops the wizard here.
                if(!Env.getDbVersion().equals(dbVersion)){
                    UIUtilities.showErrorDialog(MessageResources.getInstance().getString(                         
                                "com.ralrora.scm.console.ui.server.dlg.serverdialog", //$NON-NLS-1$                             
                                "AddPartnerWizard.error.dismatchDbVersionBetweenSites" ));//$NON-NLS-1$   
                    return false;
                }

                // certStr and siteName are stored in outer fields before the name checks, so they
                // hold the latest lookup's values even when a later check rejects the stage.
                certStr = (String) htData.get("ServerCertificateStr");
                siteName = (String) htData.get("RemoteSiteName");

                // A null name skips these checks. The duplicate loop below also finds no match
                // then, because equals(null) is false.
                if (siteName != null) {
                    String msgStr = null;

                    // Besides a real name, the remote reply can carry one of two fixed sentences
                    // in this field. They are compared case-insensitively, and each is replaced by
                    // a localized message that names the local site.
                    if (siteName.equals(localSite.getName())) {
                        msgStr = MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.server.dlg.serverdialog", //$NON-NLS-1$                             
                            "AddPartnerWizard.msg.youCannotAddThisSiteToItself"); //$NON-NLS-1$
                    }
                    else if (siteName.equalsIgnoreCase("Remote site's semsite object doesn't exist in local site")) { //$NON-NLS-1$                             
                        msgStr = MessageFormat
                            .format(MessageResources
                                .getInstance()
                                .getString(
                                    "com.ralrora.scm.console.ui.server.dlg.serverdialog", //$NON-NLS-1$                             
                                    "AddPartnerWizard.msg.remoteSiteObjectNotExistInLocalSite"), //$NON-NLS-1$
                                    new Object[] { localSite.getName() });
                    }
                    else if (siteName
                        .equalsIgnoreCase("Local site's semsite object doesn't exist in remote site")) { //$NON-NLS-1$                             
                        msgStr = MessageFormat
                            .format(MessageResources
                                .getInstance()
                                .getString(
                                    "com.ralrora.scm.console.ui.server.dlg.serverdialog", //$NON-NLS-1$                             
                                    "AddPartnerWizard.msg.localSiteObjectNotExistInRemoteSite"), //$NON-NLS-1$
                                    new Object[] { localSite.getName() });
                    }
                    if (msgStr != null) {
                        UIUtilities.showErrorDialog(msgStr);
                        this.jTFServerName.requestFocus();
                        return false;
                    }
                }
                // An existing partnership blocks the new one only when it names the same site and
                // is enabled, where a missing enable flag counts as enabled. A partnership with
                // the flag set to false does not block re-adding that site.
                for (final ReplicationPartnership rep : localSite.getReplication().getReplicationPartnerArray()
                    .getReplicationPartnership()) {
                    final String partnerSiteName = rep.getPartnerSiteName();

                    if (partnerSiteName != null
                        && partnerSiteName.equals(siteName)
                        && (rep.getOptEnable() == null || rep.getOptEnable().booleanValue())) {
                        UIUtilities
                            .showErrorDialog(MessageResources
                                .getInstance()
                                .getString(
                                    "com.ralrora.scm.console.ui.server.dlg.serverdialog", //$NON-NLS-1$                             
                                    "AddPartnerWizard.msg.theSite")); //$NON-NLS-1$
                        this.jTFServerName.requestFocus();
                        return false;
                    }
                }


                // This key is present when the remote side already has a partnership for this
                // site. Its schedule pre-fills the schedule panel, and the log panel is pre-filled
                // only if the remote site record also lists the local site as a partner.
                if (htData.containsKey("remoteReplicationPartnerShip")) {

                    ReplicationPartnership remoteSitePartnership = (ReplicationPartnership) htData
                        .get("remoteReplicationPartnerShip");
                    /*Initialise the schedule panel and log panel.*/
                    schedulePanel.init(remoteSitePartnership);
                    
                    // The remote site record is looked up by siteName and its partnership list is
                    // scanned for an entry whose partner name equals the local site name. The loop
                    // does not stop early, so when several entries match, the last one is used.
                    SemSite remoteSite = ServerHandler.retrieveSite(siteName);
                    System.out.println(remoteSite.getName());
                    Partner localPartner = null;
                    Vector<ReplicationPartnership> localPartnerShips = remoteSite.getReplication()
                        .getReplicationPartnerArray().getReplicationPartnership();
                    if (localPartnerShips != null) {
                        Iterator it = remoteSite.getReplication().getReplicationPartnerArray()
                            .getReplicationPartnership().iterator();
                        while (it.hasNext()) {
                            ReplicationPartnership partnership = (ReplicationPartnership) it.next();
                            if (partnership.getPartnerSiteName().equals(localSite.getName())) {
                                // The partnership is wrapped in a Partner with the local site id
                                // so that its ReplicationPartnership can be handed to the log
                                // panel.
                                localPartner = new Partner(partnership, localSite.getId());
                                System.out.println("Local partner name is:" + localPartner.getName());
                            }
                        }
                    }

                    // With no match, the log panel keeps its defaults: both log boxes unchecked
                    // and client packages checked.
                    if (localPartner != null) {
                        logPanel.init(remoteSitePartnership, localPartner.getReplicationPartnership());
                    }

                }
                else{
                System.out.println("=== No local parter in the remote site "+siteName+" ===");
                }
            }
            catch (final ConsoleException ex) {
                String msg = ex.getMessageString();

                if (ex.getMessageId() == 68) {
                    msg = MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.server.dlg.serverdialog", //$NON-NLS-1$                             
                        "AddPartnerWizard.msg.theSMSServerYouHaveloggedIntoIs"); //$NON-NLS-1$
                }
                else if (ex.getMessageId() == 154) {
                    msg = MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.server.dlg.serverdialog", //$NON-NLS-1$                             
                        "AddPartnerWizard.msg.dismatchDbVersionOnRemoteSite"); //$NON-NLS-1$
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

	/**
	 * Holds the replication schedule choices. The getters return the raw combo indices and spinner
	 * values; the frequency index matches HOURLY, DAILY and WEEKLY, and the day index is treated
	 * as Calendar.DAY_OF_WEEK minus one by both init and LogPanel.
	 */
	private class SchedulePanel extends JPanel {
		private static final long serialVersionUID = 1L;
		private JTextArea jTADescription = new DescriptionTextArea("", 2, 30);

		/**
		 * When checked, autoChanged disables every manual schedule control. init sets it to the
		 * inverse of the schedule's enable flag.
		 */
		private JCheckBox jCbxAuto = new JCheckBox(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.server.dlg.serverdialog", // $NON-NLS-1$
				"AddPartnerWizard.ckbox.autoreplicate"), false); // $NON-NLS-1$

		private JComboBox<String> jCmbFrequency = new JComboBox<String>(FREQUENCIES);

		private JComboBox<String> jCmbDay = new JComboBox<String>(Utility.getDayOfWeek());

		/**
		 * The spinners limit the hour to 0 to 23 and the minute to 0 to 59, in local time.
		 * Conversion to GMT happens only when the partner is created.
		 */
		private JSpinner jSPHour = new JSpinner(new SpinnerNumberModel(0, 0, 23, 1));

		private JSpinner jSPMinute = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1));

		/**
		 * autoChanged runs after initialize so that the starting state, auto unchecked and DAILY,
		 * enables the frequency, hour and minute controls and disables the day combo.
		 */
		public SchedulePanel() {
			this.initialize();
			this.autoChanged();
		}

		public boolean isAutoReplicateCheck() {
			return this.jCbxAuto.isSelected();
		}

		public int getFrequency() {
			return this.jCmbFrequency.getSelectedIndex();
		}

		public int getHour() {
			return ((Number) this.jSPHour.getValue()).intValue();
		}

		public int getMinute() {
			return ((Number) this.jSPMinute.getValue()).intValue();
		}

		public int getDay() {
			return this.jCmbDay.getSelectedIndex();
		}

		private void initialize() {
			// heading panel
			final String title = MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.server.dlg.serverdialog", // $NON-NLS-1$
					"AddPartnerWizard.title.scheduleReplication"); // $NON-NLS-1$
			final String content = MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.server.dlg.serverdialog", // $NON-NLS-1$
					"AddPartnerWizard.msg.setupTheReplicationSchedule"); // $NON-NLS-1$
			final JPanel headPanel = UIUtilities.getTopBannerWithLogo(ConsoleMain.class, // $NON-NLS-1$
					"CDWTopBanner_580.jpg", title, content); // $NON-NLS-1$

			// comp selection panel
			this.jCbxAuto.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(final ItemEvent ie) {
					autoChanged();
				}
			});
			// DAILY is selected before the listener is attached, so this default does not call
			// frequencyChanged; the constructor's autoChanged sets the matching enabled states
			// instead.
			this.jCmbFrequency.setSelectedIndex(DAILY);
			this.jCmbFrequency.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(final ItemEvent e) {
					// Changing the selection fires one event for the item deselected and one for
					// the item selected; reacting only to SELECTED avoids running frequencyChanged
					// twice.
					if (e.getStateChange() == ItemEvent.SELECTED) {
						frequencyChanged();
					}
				}
			});
			final JPanel timePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

			// Both spinners are wrapped by enableOnlyValidEdits before being placed in the time
			// row.
			UIUtilities.enableOnlyValidEdits(this.jSPHour);
			timePanel.add(this.jSPHour);
			timePanel.add(new JLabel(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.server.dlg.serverdialog", // $NON-NLS-1$
					"AddPartnerWizard.lable.Hour"))); // $NON-NLS-1$
			UIUtilities.enableOnlyValidEdits(this.jSPMinute);
			timePanel.add(this.jSPMinute);
			timePanel.add(new JLabel(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.server.dlg.serverdialog", // $NON-NLS-1$
					"AddPartnerWizard.label.min"))); // $NON-NLS-1$

			final JPanel panel = new JPanel(new GridBagLayout());

			panel.setBorder(BorderFactory.createTitledBorder(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.server.dlg.serverdialog", // $NON-NLS-1$
					"AddPartnerWizard.title.schedule"))); // $NON-NLS-1$
			panel.add(this.jCbxAuto, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			panel.add(new JLabel(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.server.dlg.serverdialog", // $NON-NLS-1$
					"AddPartnerWizard.label.replicationFrequency")), // $NON-NLS-1$
					new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
							GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
			panel.add(this.jCmbFrequency, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
			panel.add(new JLabel(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.server.dlg.serverdialog", // $NON-NLS-1$
					"AddPartnerWizard.label.startTime")), // $NON-NLS-1$
					new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
							GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			panel.add(timePanel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
			panel.add(new JLabel(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.server.dlg.serverdialog", // $NON-NLS-1$
					"AddPartnerWizard.label.dayOfWeek")), // $NON-NLS-1$
					new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
							GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			panel.add(this.jCmbDay, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.HORIZONTAL, new Insets(5, 5, 10, 5), 0, 0));

			final JPanel wrapPanel = new JPanel(new VerticalFlowLayout());

			wrapPanel.setBorder(BorderFactory.createEmptyBorder(10, V_GAP, 10, V_GAP));
			wrapPanel.add(this.jTADescription);
			wrapPanel.add(panel);
			this.setLayout(new VerticalFlowLayout(0, 0));
			this.add(headPanel);
			this.add(wrapPanel);
		}

		/**
		 * Pre-fills the controls from the remote side's existing partnership. A null partnership
		 * leaves the defaults untouched. A partnership with no schedule skips pre-filling, but
		 * still reaches the final autoChanged.
		 */
		public void init(ReplicationPartnership remotePartnershipForLocalSite) {
			if (remotePartnershipForLocalSite == null) {
				System.out.println("=== new schedule ===");
				return;
			}
			Schedule schedule = remotePartnershipForLocalSite.getOptSchedule();
			if (schedule != null) {
				Boolean enableSchedule = schedule.getOptEnable();
				// A missing enable flag is treated as enabled, and the start time is set to the
				// midnight hour and minute 0. This writes into the schedule object passed in, and
				// the start hour it sets makes the schedule read below as at least DAILY.
				if (enableSchedule == null) {
					enableSchedule = Boolean.TRUE;

					// set the midnight 12:00AM
					schedule.setOptStartHour(Utility.getMidnightHour());
					schedule.setOptStartMinute(0);
				}

				int frequency = -1;
				String startHour = schedule.getOptStartHour();
				String dayOfWeek = schedule.getOptStartDayOfWeek();
				Integer startMinute = (schedule.getOptStartMinute() == null) ? Integer.valueOf(0) : schedule
						.getOptStartMinute();
				int localStartHour = 0;
				int localStartMinute = 0;
				int dayOfWeekIndex = 0;

				// Today's index is the default day. It is used when no stored day exists, which in
				// the DAILY case is the day given to the time-zone conversion.
				dayOfWeekIndex = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;

				// Frequency is inferred from which fields are present. A non-blank day of week
				// means WEEKLY; otherwise a non-blank start hour means DAILY; otherwise HOURLY.
				// For example, no day with start hour "3" gives DAILY.
				if (dayOfWeek != null && dayOfWeek.trim().length() > 0) {
					frequency = WEEKLY;
					dayOfWeekIndex = Utility.parseInt(dayOfWeek, 0);

				}
				else if (startHour != null && startHour.trim().length() > 0) {
					frequency = DAILY;

				}
				else {
					frequency = HOURLY;

				}

				// Daily and weekly times are stored in GMT and converted to the local calendar by
				// Utility, and the day combo takes the converted day, since the conversion may
				// move the time into a different day. Hourly schedules keep only the minute, with
				// the hour spinner at 0.
				if (frequency > HOURLY) {
					Calendar calendar = Utility.changeTimeZoneFromGMTForScheduleHour(
							dayOfWeekIndex, Utility.parseInt(startHour, 0), startMinute,
							Calendar.getInstance(TimeZone.getTimeZone("GMT")),
							Utility.getCalendarInstance());

					localStartHour = calendar.get(Calendar.HOUR_OF_DAY);
					localStartMinute = calendar.get(Calendar.MINUTE);
					jCmbDay.setSelectedIndex(calendar.get(Calendar.DAY_OF_WEEK) - 1);
				}
				else {
					localStartHour = 0;
					localStartMinute = startMinute;
					jCmbDay.setSelectedIndex(Utility.parseInt(dayOfWeek, 0));

				}
				// Setting the frequency index here can fire frequencyChanged, which ignores the
				// auto checkbox; the autoChanged call at the end fixes the enabled states.
				this.jCmbFrequency.setSelectedIndex(frequency);
				this.jSPHour.setValue(localStartHour);
				this.jSPMinute.setValue(localStartMinute);
				// An enabled stored schedule means a manual schedule, so the auto checkbox is left
				// unchecked; a disabled one checks it.
				this.jCbxAuto.setSelected(!enableSchedule.booleanValue());

			}
			this.autoChanged();

		}

		/**
		 * With auto checked, all four schedule controls are disabled. Otherwise the frequency
		 * combo and minute spinner are enabled, the hour spinner only for DAILY or WEEKLY, and the
		 * day combo only for WEEKLY. For example, HOURLY with auto unchecked enables only
		 * frequency and minute.
		 */
		private void autoChanged() {
			final int frequency = this.jCmbFrequency.getSelectedIndex();
			final boolean enable = !this.jCbxAuto.isSelected();

			this.jCmbFrequency.setEnabled(enable);
			this.jSPHour.setEnabled(enable && frequency > HOURLY);
			this.jSPMinute.setEnabled(enable);
			this.jCmbDay.setEnabled(enable && frequency == WEEKLY);
		}

		/**
		 * Unlike autoChanged, this leaves the frequency combo and minute spinner alone, which is
		 * enough because a user can only change the frequency while auto is unchecked.
		 */
		private void frequencyChanged() {
			final int frequency = this.jCmbFrequency.getSelectedIndex();

			this.jSPHour.setEnabled(frequency > HOURLY);
			this.jCmbDay.setEnabled(frequency == WEEKLY);
		}

		/**
		 * siteName is passed as the message's first argument, so the localized text must use {0}
		 * to show the site being added.
		 */
		private void prepare() {
			final Object[] obj = { siteName };
			final String str = MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.server.dlg.serverdialog", // $NON-NLS-1$
					"AddPartnerWizard.msg.youAreTryingToAdd"); // $NON-NLS-1$
			final String fm = MessageFormat.format(str, (Object[]) obj);

			this.jTADescription.setText(fm);
		}
	}

    /**
     * Holds the log and client-package replication choices and, when validated, creates the
     * partner from every stage's input. The client-package box starts checked and the two log
     * boxes start unchecked.
     */
    private class LogPanel extends JPanel {
        private static final long serialVersionUID = 1L;

        private JCheckBox jCbxLocalToPartnerLog = new JCheckBox(MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", //$NON-NLS-1$                             
                "AddPartnerWizard.checkbox.ReplLocalToPartner")); //$NON-NLS-1$

        private JCheckBox jCbxPartnerToLocalLog = new JCheckBox(MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", //$NON-NLS-1$                             
                "AddPartnerWizard.checkbox.ReplPartnerToLocal")); //$NON-NLS-1$

        /**
         * Its label text sits in a separate MultiLineLabel beside the box, so the box itself is
         * created with an empty label.
         */
        private JCheckBox jCbxReplicateClientPackages = new JCheckBox("", true);

        public LogPanel() {
            this.initialize();
        }

        private void initialize() {
            final String title = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog", //$NON-NLS-1$                             
                "AddPartnerWizard.title.replicationOfLogFilesAndClientPackages"); //$NON-NLS-1$
            final String content = MessageResources
                .getInstance()
                .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", //$NON-NLS-1$                             
                    "AddPartnerWizard.msg.specifyWhetherOrNotToReplicateLogsAndClientPackages"); //$NON-NLS-1$
            final JPanel headPanel = UIUtilities.getTopBannerWithLogo(ConsoleMain.class,
                "CDWTopBanner_580.jpg", title, content); //$NON-NLS-1$         

            final JPanel panel = new JPanel(new GridBagLayout());
            panel.setBorder(BorderFactory.createEmptyBorder(30, V_GAP, 10, V_GAP));
            panel.add(new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog", //$NON-NLS-1$                             
                "AddPartnerWizard.label.doYouWantToReplicateLogs")), //$NON-NLS-1$
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                       GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            panel.add(this.jCbxLocalToPartnerLog, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                                         GridBagConstraints.WEST,
                                                                         GridBagConstraints.NONE,
                                                                         new Insets(5, 15, 0, 5), 0,
                                                                         0));
            panel.add(this.jCbxPartnerToLocalLog, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                                                         GridBagConstraints.WEST,
                                                                         GridBagConstraints.NONE,
                                                                         new Insets(5, 15, 0, 5), 0,
                                                                         0));
            panel.add(new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog", //$NON-NLS-1$                             
                "AddPartnerWizard.label.doYouWantToReplicateClientPackages")), //$NON-NLS-1$
                new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                       GridBagConstraints.NONE, new Insets(15, 0, 0, 0), 0, 0));
            final JPanel replicateClientAndContentPanel = new JPanel(new GridBagLayout());
            final GridBagConstraints constraints = new GridBagConstraints();

            constraints.anchor = GridBagConstraints.NORTH;
            replicateClientAndContentPanel.add(this.jCbxReplicateClientPackages, constraints);
            constraints.gridx = 1;
            constraints.insets.top = 3;
            replicateClientAndContentPanel.add(new MultiLineLabel(MessageResources.getInstance()
                .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", //$NON-NLS-1$                             
                    "AddPartnerWizard.checkbox.ReplClientPackages")), constraints); //$NON-NLS-1$
            panel
                .add(replicateClientAndContentPanel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                                                                            GridBagConstraints.WEST,
                                                                            GridBagConstraints.NONE,
                                                                            new Insets(5, 15, 0, 5),
                                                                            0, 0));

            this.setLayout(new VerticalFlowLayout(0, 0));
            this.add(headPanel);
            this.add(panel);
        }
        
        /**
         * Pre-fills the boxes only when both partnerships are present; if either is null, the
         * defaults stay. Partner-to-local logs and client packages come from the remote
         * partnership's content, and local-to-partner logs from the local one. Each box takes
         * Utility.getBooleanValue of the optional setting and its default.
         */
        public void init(ReplicationPartnership remotePartnership, ReplicationPartnership localPartnership) {
            

			if (remotePartnership == null) {
				System.out.println("=== new schedule ===");
				return;
			}
			if(localPartnership == null){
			    System.out.println("=== new schedule ===");
			    return; 
			}

			
			ReplicationContent remotePartnerReplicationContent =
			    remotePartnership.getOptReplicationContent();
			
			/*The partner will replicate the logs to the local site.*/
			jCbxPartnerToLocalLog.setSelected(Utility.getBooleanValue(
			        remotePartnerReplicationContent.getOptReplicateLogs(),
			        remotePartnerReplicationContent.getDefReplicateLogs()));
			jCbxReplicateClientPackages.setSelected(Utility.getBooleanValue(
			        remotePartnerReplicationContent.getOptReplicateClientPackages(),
			        remotePartnerReplicationContent.getDefReplicateClientPackages()));			
			
		
			ReplicationContent localPartnerReplicationContent = 
			    localPartnership.getOptReplicationContent();
			
			/*The local site will replicate the logs to the partner site.*/
			jCbxLocalToPartnerLog.setSelected(Utility.getBooleanValue(
			        localPartnerReplicationContent.getOptReplicateLogs(),
			        localPartnerReplicationContent.getDefReplicateLogs()));
			
			
		
		}

        /**
         * This is the step where the partner is created. It gathers the credentials from the info
         * panel, the schedule from the schedule panel and this panel's boxes, asks whether the
         * partner database was restored, and calls addPartner and then updatePartner. The result
         * goes into the outer partner field, and an admin event is logged.
         */
        private boolean validatePanel() {
            try {
                final String contactServer = AddPartnerWizard.this.infoPanel.getServerName();
                final String port = AddPartnerWizard.this.infoPanel.getPort();
                final String adminName = AddPartnerWizard.this.infoPanel.getAdminName();
                final String password = AddPartnerWizard.this.infoPanel.getPassword();
                final boolean isAutoSchedule = AddPartnerWizard.this.schedulePanel
                    .isAutoReplicateCheck();
                final int frequency = AddPartnerWizard.this.schedulePanel.getFrequency();
                String startTime = "";
                int dayOfWeek = AddPartnerWizard.this.schedulePanel.getDay();

                // A frequency above 0 (DAILY or WEEKLY) converts the local hour, minute and day to
                // GMT. startTime becomes "hour:minute:0:" with no zero padding; for example, a
                // converted 9:05 gives "9:5:0:". The day index is replaced by the converted one.
                if (frequency > 0) {
                    Calendar calendar = Utility.changeTimeZoneToGMTForScheduleHour(
                        dayOfWeek, AddPartnerWizard.this.schedulePanel.getHour(),
                        AddPartnerWizard.this.schedulePanel.getMinute(),
						Utility.getCalendarInstance(),
                        Calendar.getInstance(TimeZone.getTimeZone("GMT")));

                    startTime += calendar.get(Calendar.HOUR_OF_DAY) + ":";
                    startTime += calendar.get(Calendar.MINUTE) + ":0:";
                    dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                }
                else {
                    startTime += AddPartnerWizard.this.schedulePanel.getMinute() + ":0:";
                }
                final boolean replicateLogsToPartner = this.jCbxLocalToPartnerLog.isSelected();
                final boolean replicateLogsFromPartner = this.jCbxPartnerToLocalLog.isSelected();
                final boolean replicateClientPackages = this.jCbxReplicateClientPackages
                        .isSelected();
                // This flag has no control of its own and always equals the client-packages
                // choice.
                final boolean replicateLuContents = replicateClientPackages;
                boolean isPartnerDbRestored = false;
                
                final String[] choice = {CONSOLE_UI_DLG_PARNTNER_RESTORED_CHOICE_YES, 
                                         CONSOLE_UI_DLG_PARNTNER_RESTORED_CHOICE_NO};
                
                // choice[1] (No) is the initial selection. Only YES_OPTION sets the restored flag,
                // so choosing No or closing the dialog both leave it false.
                int result = JOptionPane.showOptionDialog(this, CONSOLE_UI_DLG_PARNTNER_RESTORED_MESSAGE, 
                                                           CONSOLE_UI_DLG_PARNTNER_RESTORED_TITLE, 
                                                           JOptionPane.YES_NO_OPTION, 
                                                           JOptionPane.QUESTION_MESSAGE, 
                                                           null, 
                                                           choice, 
                                                           choice[1]);                
                if (result == JOptionPane.YES_OPTION){
                    isPartnerDbRestored = true;
                }
                
              
                
                AddPartnerWizard.this.partner = ServerHandler.addPartner(siteName, contactServer,
                    port, adminName, password, isAutoSchedule, frequency, startTime, dayOfWeek,
                    replicateLogsToPartner, replicateLogsFromPartner, replicateClientPackages,
                    replicateLuContents, certStr, isPartnerDbRestored);
                
               // updatePartner is called right after creation with the local-to-partner log choice
               // and two false flags, using the Partner that addPartner returned.
               ServerHandler.updatePartner(AddPartnerWizard.this.partner, replicateLogsToPartner, false, false);
                
                // The admin event is logged with code 16385 and a localized message with the
                // contact server appended.
                ConsoleLogger
                    .logAdminEvent(16385, MessageResources
                        .getInstance().getString(
                            "com.ralrora.scm.console.ui.server.dlg.serverdialog", //$NON-NLS-1$                             
                            "AddPartnerWizard.msg.contactServer") + contactServer); //$NON-NLS-1$
            }
            catch (final ConsoleException ex) {
                final int errorcode = ex.getErrorCode();

                // Error code 402718720 is shown with a dedicated localized text; any other code
                // shows the exception's message. In both cases a requested re-login opens the
                // login panel and the stage is rejected, which leaves partner as it was.
                if (errorcode == 402718720) {
                    UIUtilities
                        .showErrorDialog(MessageResources
                            .getInstance()
                            .getString(
                                "com.ralrora.scm.console.ui.server.dlg.serverdialog", //$NON-NLS-1$                             
                                "AddPartnerWizard.msg.theSiteYouWantToAddAsAPartner")); //$NON-NLS-1$
                }
                else {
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

    @Override
    protected String getDefaultContentSensitiveHelpToken() {
        // Help token for this wizard's content-sensitive help.
        return "sesm_admin_pane_servers_add_existing_replication_partner"; //$NON-NLS-1$
    }
}
