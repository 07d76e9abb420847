/*
 * Swing panel that edits one administrator's email notification settings: daily and weekly report
 * subscriptions, three alert types, a shared-group option, an optional specific recipient, and
 * message flow control. The constructor builds three stacked sections through jbInit, and the
 * section builders also attach every listener. setData then copies an AdminObject's notification
 * object into the widgets and into the list and flag fields. While the panel is open, the
 * listeners keep the customize buttons, the recipient button and the delay combo enabled or
 * disabled to match their checkboxes and radio buttons. groupSelection edits the group lists and
 * all-groups flags in those fields, and the internal modifyAdmin reads widgets and fields together
 * and passes them to AdminObject.setSemAdminNotification. setData must run before groupSelection
 * or modifyAdmin, because both depend on the admin field and on the delay combo that setData
 * fills.
 */
package com.ralrora.scm.console.ui.admin.dlg;

import com.ralrora.scm.common.configobject.schema.MessageFlowControl;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.AdminNotificationObject;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.dlg.EmailConfigDlg;
import com.ralrora.scm.console.ui.dlg.GroupSelectionDlg;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.GroupCheckBoxTree;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Panel embedded in AdmPropertiesDlg; implementing ContentSensitiveHelpPage lets the host look up
 * a help page through getContentSensitiveHelpToken.
 */
public class AdminPropertiesEmailNotificationPanel
        extends JPanel
        implements ContentSensitiveHelpPage {
    /**
     * Type codes passed from the three customize buttons to groupSelection, and dispatched on by
     * getNotificationList, setMonitorAllGroup and isMonitorAllGroup; any other value falls into
     * their logged default branch.
     */
    private static final int NOTIFICATION_TYPE_SECURITY = 0;
    private static final int NOTIFICATION_TYPE_LEARNEDAPP = 1;
    private static final int NOTIFICATION_TYPE_USERLSIT = 2;

    /**
     * Localized explanatory text shown at the top of the alert section through the description
     * text area.
     */
    private final static String DESCRIPTION = MessageResources.getInstance().
                                              getString(
            "com.ralrora.scm.console.ui.admin.dlg.admindialog",
            "AdminPropertiesEmailNotificationPanel.selectNotificationMsg");

    /**
     * Reads DESCRIPTION, so that constant must be initialized first; static fields are initialized
     * before instance fields, so it is.
     */
    private JTextArea jTADescription = new DescriptionTextArea(DESCRIPTION);
    private JCheckBox jCbxSecurity = new JCheckBox(MessageResources.getInstance().
            getString(
            "com.ralrora.scm.console.ui.admin.dlg.admindialog",
            "AdminPropertiesEmailNotificationPanel.clientSecurityAlertNotificationCkbox"));

    private JCheckBox jCbxLearnApp = new JCheckBox(MessageResources.getInstance().
            getString(
            "com.ralrora.scm.console.ui.admin.dlg.admindialog",
            "AdminPropertiesEmailNotificationPanel.learnedApplicationNotificationCkbox"));
    private JCheckBox jCbxUserList = new JCheckBox(MessageResources.getInstance().
            getString(
            "com.ralrora.scm.console.ui.admin.dlg.admindialog",
            "AdminPropertiesEmailNotificationPanel.clientListChangedNotificationCkbox"));
    private JCheckBox jCbxSameGroup = new JCheckBox(MessageResources.getInstance().
            getString(
            "com.ralrora.scm.console.ui.admin.dlg.admindialog",
            "AdminPropertiesEmailNotificationPanel.useSameCustomizedNotificationCkbox"));

    private JCheckBox jCbxSendOthers = new JCheckBox(MessageResources.getInstance().
            getString(
            "com.ralrora.scm.console.ui.admin.dlg.admindialog",
            "AdminPropertiesEmailNotificationPanel.notifyOtherEmailAccountCkbox"));
    private JCheckBox jCbxDailyReport = new JCheckBox(MessageResources.getInstance().
            getString(
            "com.ralrora.scm.console.ui.admin.dlg.admindialog",
            "AdminPropertiesEmailNotificationPanel.dailyReportsCkbox"));
    private JCheckBox jCbxWeeklyReport = new JCheckBox(MessageResources.getInstance().
            getString(
            "com.ralrora.scm.console.ui.admin.dlg.admindialog",
            "AdminPropertiesEmailNotificationPanel.weeklyReportsCkbox"));

    // Buttons
    private JButton jBSecurity = new JButton(UIText.get(521));
    private JButton jBLearnApp = new JButton(UIText.get(521));
    private JButton jBUserList = new JButton(UIText.get(521));
    private JButton jBSendOthers = new JButton(UIText.get(1026));

    /**
     * Delay choices for manual flow control; it starts empty, and setData fills it from
     * FMSGFLOWCONTROL_DELAY_LABEL.
     */
    private JComboBox jCmbDamper = new JComboBox();

    private JRadioButton jRBAuto = new JRadioButton(MessageResources.getInstance().
                                            getString(
            "com.ralrora.scm.console.ui.admin.dlg.admindialog",
            "AdminPropertiesEmailNotificationPanel.autoDamperRB"));
    private JRadioButton jRBManual = new JRadioButton(MessageResources.getInstance().
                                              getString(
            "com.ralrora.scm.console.ui.admin.dlg.admindialog",
            "AdminPropertiesEmailNotificationPanel.damperRB"));

    /**
     * List shared by every alert type while the same-group checkbox is ticked;
     * syncNotificationList treats its entries as group ids, looked up by GroupObject.getId().
     */
    protected ArrayList jALAll = new ArrayList();
    /**
     * Per-type group id lists used when the same-group checkbox is clear; setData replaces these
     * empty lists with the ones held by the notification object.
     */
    protected ArrayList jALSecurity = new ArrayList();
    protected ArrayList jALLearnApp = new ArrayList();
    protected ArrayList jALUserList = new ArrayList();
    /**
     * All-groups flags, one per list above; getNotificationList and the two flag accessors pick
     * the list and flag of the same slot.
     */
    protected boolean isAllAllGroups;
    protected boolean isSecurityAllGroups;
    protected boolean isLearnedAppAllGroups;
    protected boolean isUserListAllGroups;
    /**
     * Loaded by setData to choose the initial combo entry, then overwritten in modifyAdmin from
     * the combo selection.
     */
    private int messageFlowControlDelay = 0;
    /**
     * Specific-recipient To and Cc addresses, loaded by setData and replaced when the email
     * configuration dialog is confirmed; validateData checks only strTo.
     */
    private String strTo;
    private String strCc;

    /**
     * Set by setData; groupSelection hands it to the group dialog, and the internal modifyAdmin
     * saves into it.
     */
    protected AdminObject admin;
    private AdminPrivilegeObject privilegeObj;
    /**
     * Disposed by groupSelection when setting up the group dialog throws.
     */
    private AdmPropertiesDlg parent;
    private ArrayList allowedAccessList;
    private ArrayList disallowedAccessList;

    /**
     * License singleton; isFirewallPolicy decides whether the learned-application row is laid out
     * and whether that alert counts as enabled.
     */
    private LicenseObject licenseObj = LicenseObject.getInstance();
    /**
     * Builds the full layout and listeners at once; an exception from jbInit is only printed, so
     * the panel may be left partly built.
     */
    public AdminPropertiesEmailNotificationPanel(AdmPropertiesDlg parent) {
        this.parent = parent;
        try {
            jbInit();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds no layout and leaves parent null, so groupSelection skips disposing a parent; a
     * caller or subclass has to build the layout itself.
     */
    protected AdminPropertiesEmailNotificationPanel() {
    }

    /**
     * The stored privilege object is passed to GroupSelectionDlg.init and decides whether the
     * group dialog can open.
     */
    public void setAdminPrivilegeObject(AdminPrivilegeObject privilegeObj) {
        this.privilegeObj = privilegeObj;
    }

    public boolean isSecurityAlertNotificationEnabled() {
        return jCbxSecurity.isSelected();
    }

    public boolean isLearnedAppNotificationEnabled() {
        // Reports false when the license lacks firewall policy, even if setData ticked the hidden
        // checkbox; modifyAdmin and updateCustomizeButtons both read this gated value.
        if(!licenseObj.isFirewallPolicy()) return false;
        return jCbxLearnApp.isSelected();
    }

    public boolean isDailyReportEnabled() {
        return jCbxDailyReport.isSelected();
    }

    public boolean isWeeklyReportEnabled() {
        return jCbxWeeklyReport.isSelected();
    }

    public boolean isClientGroupChangeNotificationEnabled() {
        return jCbxUserList.isSelected();
    }

    public boolean isMessageFlowControlAuto() {
        return jRBAuto.isSelected();
    }

    public boolean doesAllAlertUseSameGroup() {
        return jCbxSameGroup.isSelected();
    }

    public boolean doesSendToSpecificRecipient() {
        return jCbxSendOthers.isSelected();
    }

    /**
     * Loads every control from the admin's notification object. Programmatic setSelected does not
     * fire ActionListeners, so the dependent enabled states are set explicitly further down. Each
     * call appends another full set of delay labels to the combo.
     */
    public void setData(AdminObject admin) {
        this.admin = admin;
        AdminNotificationObject admObj = admin.getAdminNotification();

        boolean isDailyReportEnabled = admObj.isDailyReportEnabled();
        boolean isWeeklyReportEnabled = admObj.isWeeklyReportEnabled();

        jCbxDailyReport.setSelected(isDailyReportEnabled);
        jCbxWeeklyReport.setSelected(isWeeklyReportEnabled);

        jCbxSecurity.setSelected(admObj.isSecurityAlertNotificationEnabled());
        // The panel keeps the list objects it is given; groupSelection passes them to the dialog,
        // and syncNotificationList removes entries from them in place.
        jALSecurity = admObj.getSecurityAlertNotificationList();
        isSecurityAllGroups = admObj.
                              isSecurityAlertNotificationMonitorAllGroups();

        jCbxLearnApp.setSelected(admObj.isLearnedAppNotificationEnabled());
        jALLearnApp = admObj.getLearnedAppNotificationList();
        isLearnedAppAllGroups = admObj.
                                isLearnedAppNotificationMonitorAllGroups();

        jCbxUserList.setSelected(admObj.
                                 isClientGroupChangeNotificationEnabled());
        jALUserList = admObj.getClientGroupChangeNotificationList();
        isUserListAllGroups = admObj.
                              isClientGroupChangeNotificationMonitorAllGroups();

        messageFlowControlDelay = admObj.getMessageFlowControlDelay();
        boolean isAuto = admObj.isMessageFlowControlAuto();
        // Both radios are set explicitly so that exactly one matches the stored mode, in step with
        // their ButtonGroup.
        jRBAuto.setSelected(isAuto);
        jRBManual.setSelected(!isAuto);

        boolean doesAllAlertUseSameGroup = admObj.doesAllAlertUseSameGroup();
        jCbxSameGroup.setSelected(doesAllAlertUseSameGroup);
        isAllAllGroups = admObj.isMonitorAllGroup();
        jALAll = admObj.getAllAlertUseSameGroupNotificationList();

        boolean doesSendToSpecificRecipient = admObj.
                                              doesSendToSpecificRecipient();
        jCbxSendOthers.setSelected(doesSendToSpecificRecipient);
        strTo = admObj.getSpecificToAddress();
        strCc = admObj.getSpecificCcAddress();

        // The recipient button and the delay combo get their initial enabled states here, because
        // their listeners fire only on user action.
        jBSendOthers.setEnabled(doesSendToSpecificRecipient);
        jCmbDamper.setEnabled(!isAuto);
        //populate combo box with delay options
        for (int i = 0; i < AdminNotificationObject.FMSGFLOWCONTROL_DELAY_LABEL.length; i++) {
            jCmbDamper.addItem(AdminNotificationObject.
                               FMSGFLOWCONTROL_DELAY_LABEL[i]);
            if (messageFlowControlDelay ==
                AdminNotificationObject.FMSGFLOWCONTROL_DELAY_VALUE[i]) {
                jCmbDamper.setSelectedIndex(i);
            }
        }
        // Falls back to the first label when no index is selected, so modifyAdmin can later map
        // the selection back through the value array.
        if (jCmbDamper.getSelectedIndex() < 0) { //none being selected
            jCmbDamper.setSelectedIndex(0);
        }
        // Runs after all three alert checkboxes and the same-group checkbox are set, because the
        // button states are derived from them.
        updateCustomizeButtons();

        // Runs after updateCustomizeButtons, so disabling here is not undone by that call. It
        // applies only when the edited record is the logged-in admin's own; other admins' records
        // keep these controls active.
        if (Manager.isCurrentAdmin(admin.getId())) {
            if (!admin.hasGroupAccessRight()) { //no right to access any group, disable the group controls.
                jCbxSecurity.setEnabled(false);
                jBSecurity.setEnabled(false);

                jCbxLearnApp.setEnabled(false);
                jBLearnApp.setEnabled(false);

                jCbxUserList.setEnabled(false);
                jBUserList.setEnabled(false);

                jCbxSameGroup.setEnabled(false);
            }
        }
    }

    /**
     * Only the specific-recipient option is checked: when it is ticked and strTo is null or empty,
     * an error dialog is shown and false is returned. strCc and the other settings are not
     * validated.
     */
    public boolean validateData() {
        if (doesSendToSpecificRecipient()) {
            if ( (strTo == null) || (strTo.length() == 0)) {
                JOptionPane.showMessageDialog(Manager.frame,
                                              MessageResources.getInstance().
                                              getString(
                        "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                        "AdminPropertiesEmailNotificationPanel.invalidEmailMsg"),
                                              MessageResources.getInstance().
                                              getString(
                        "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                        "AdminPropertiesEmailNotificationPanel.error"),
                                              JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }

        return true;
    }

    /**
     * Invokes the method to modify the parameters of the supplied Admin object
     * from info supplied in this dialog.
     */
    public boolean modifyAdmin(AdminObject admin,
                               AdminPrivilegeObject privilegeObj) {
        //for subdomain.
        if (!privilegeObj.isDomainAdminPrivilege()) { //remove the inaccessible groups from the notification lists
            // For admins without domain privilege, group ids that are absent or inaccessible are
            // pruned from all four lists before saving. The argument admin supplies only the
            // domain id.
            syncNotificationLists(admin.getDomainId(), privilegeObj);
        }

        // Delegates with placeholder values for primary admin, group access right, allowed list,
        // monitor-all and domain id; the save goes to the admin field that setData stored, not to
        // the admin argument.
        return modifyAdmin(false, false, null, false, null);
    }

    /**
     *
     * @return String
     */
    public String getContentSensitiveHelpToken() {
        // Fixed token the help system maps to this panel's page.
        return "sesm_admin_admin_dialog_properties_email_notification";
    }

    /**
     * jbInit
     *
     * @throws Exception
     */
    protected void jbInit() throws Exception {
        // Each section builder attaches listeners to the shared widgets, so jbInit must run only
        // once per panel, or every listener would be registered again.
        this.setLayout(new BorderLayout());
        this.add(getReportPanel(), BorderLayout.NORTH);
        this.add(getOuterPanel(), BorderLayout.CENTER);
        this.add(getOtherNotificationPanel(), BorderLayout.SOUTH);
    }

    protected JPanel getReportPanel() {
        // One row and two equal columns place the daily and weekly checkboxes side by side.
        JPanel reportPane = new JPanel(new GridLayout(1, 2));
        reportPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.
                createEmptyBorder(5, 5, 5, 5),
                BorderFactory.createTitledBorder(MessageResources.getInstance().
                getString(
                "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                "AdminPropertiesEmailNotificationPanel.subscribeReportTitle"))));
        //layout daily/weekly panel
        reportPane.add(jCbxDailyReport);
        reportPane.add(jCbxWeeklyReport);
        return reportPane;
    }

    protected JPanel getDescriptionPanel() {
        JPanel descPane = new JPanel(new GridBagLayout());
        // Weights of 1.0 with BOTH fill let the description area take all the space the
        // description panel gets.
        descPane.add(jTADescription, new GridBagConstraints(0, 0, 1, 1, 1.0,
                1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(5, 10, 10, 10), 0, 0));

        return descPane;
    }

    protected JPanel getOuterPanel() {
        JPanel outerPanel = new JPanel(new BorderLayout());
        //layout description area
        outerPanel.add(getDescriptionPanel(), BorderLayout.NORTH);

        //layout agent notification panel
        String desc = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                "AdminPropertiesEmailNotificationPanel.agentNotificationTypeMsg");
        outerPanel.add(getNotificationPanel(desc), BorderLayout.CENTER);

        outerPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.
                createEmptyBorder(5, 5, 5, 5),
                BorderFactory.createTitledBorder(MessageResources.getInstance().
                getString(
                "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                "AdminPropertiesEmailNotificationPanel.subscribeNotificationMsg"))));

        return outerPanel;
    }

    /**
     * Wires the listeners and lays out the alert rows. Each checkbox, including same-group,
     * recomputes the customize buttons, and each button opens groupSelection with its own type
     * code. The rows are security, learned application, client list change, and the same-group
     * checkbox spanning both columns.
     */
    protected JPanel getNotificationPanel(String desc) {
        // Registered here rather than in the constructor, so each call of this builder adds one
        // more listener to the same checkbox.
        jCbxSecurity.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateCustomizeButtons();
            }
        });
        jCbxLearnApp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateCustomizeButtons();
            }
        });
        jCbxUserList.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateCustomizeButtons();
            }
        });
        jCbxSameGroup.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateCustomizeButtons();
            }
        });

        // Add action listeners to buttons.
        jBSecurity.addActionListener(
                new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                groupSelection(NOTIFICATION_TYPE_SECURITY);
            }
        }
        );

        jBLearnApp.addActionListener(
                new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                groupSelection(NOTIFICATION_TYPE_LEARNEDAPP);
            }
        }
        );

        jBUserList.addActionListener(
                new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                groupSelection(NOTIFICATION_TYPE_USERLSIT);
            }
        }
        );

        //layout check box panel
        JPanel mainPane = new JPanel(new GridBagLayout());
        mainPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.
                createEmptyBorder(5, 5, 5, 5),
                BorderFactory.createTitledBorder(desc)));
        //layout security alert panel
        mainPane.add(jCbxSecurity, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 10, 5, 10), 0, 0));
        // Weight 1.0 in column 1 takes the spare width, which pushes the customize buttons to the
        // east edge.
        mainPane.add(jBSecurity, new GridBagConstraints(1, 0, 1, 1, 1.0, 0,
                GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(10, 10, 5, 10), 0, 0));
        //layout learnd application panel
        if (licenseObj.isFirewallPolicy()) {
            mainPane.add(jCbxLearnApp, new GridBagConstraints(0, 1, 1, 1, 0, 0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
            mainPane.add(jBLearnApp, new GridBagConstraints(1, 1, 1, 1, 1.0, 0,
                    GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
        }

        //layout user list changed panel
        mainPane.add(jCbxUserList, new GridBagConstraints(0, 2, 1, 1, 0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
        mainPane.add(jBUserList, new GridBagConstraints(1, 2, 1, 1, 1.0, 0,
                GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
        //layout "choose same group" panel
        mainPane.add(jCbxSameGroup, new GridBagConstraints(0, 3, 2, 1, 0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));

        return mainPane;
    }

    /**
     * getOtherNotificationPanel
     *
     * @return JPanel
     */
    protected JPanel getOtherNotificationPanel() {
        // Makes the auto and manual radios mutually exclusive.
        ButtonGroup bg = new ButtonGroup();
        bg.add(jRBAuto);
        bg.add(jRBManual);

        jCbxSendOthers.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jCbxSendOthers_actionPerformed(e);

            }
        });
        jBSendOthers.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jBSendOthers_actionPerformed(e);

            }
        });
        // Both radios share this rule: the delay combo is usable only in manual mode, and its
        // selection is still read in modifyAdmin when auto is chosen.
        jRBAuto.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jCmbDamper.setEnabled(!isMessageFlowControlAuto());
            }
        });

        jRBManual.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jCmbDamper.setEnabled(!isMessageFlowControlAuto());
            }
        });
        // Gives the combo the recipient button's preferred width so the two line up in column 2;
        // the combo keeps its own height.
        jCmbDamper.setPreferredSize(new Dimension(jBSendOthers.
                getPreferredSize().width,
                jCmbDamper.getPreferredSize().height));

        // Grid positions: row 0 holds the recipient checkbox in column 0 and its button in column
        // 2; row 1 holds auto in column 0, manual in column 1 and the delay combo in column 2.
        JPanel otherNotificationPanel = new JPanel(new GridBagLayout());
        otherNotificationPanel.add(jCbxSendOthers,
                                   new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 10, 5, 5), 0, 0));
        otherNotificationPanel.add(jBSendOthers,
                                   new GridBagConstraints(2, 0, 1, 1, 1.0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 0, 5, 10), 0, 0));
        otherNotificationPanel.add(jCmbDamper,
                                   new GridBagConstraints(2, 1, 1, 1, 1.0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 0, 10, 10), 0, 0));
        otherNotificationPanel.add(jRBAuto,
                                   new GridBagConstraints(0, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 10, 10, 0), 0, 0));
        otherNotificationPanel.add(jRBManual,
                                   new GridBagConstraints(1, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 0, 10, 0), 0, 0));

        return otherNotificationPanel;
    }

    /**
     * Displays the content of the group selection dialog.
     *
     * @param notificationType int
     */
    protected void groupSelection(int notificationType) {
        // Opens the group chooser for one alert type. The list and flag come from the shared slot
        // when same-group is ticked, otherwise from the type's own slot. On confirm, the dialog's
        // result is written back to the same slot. For example, the learned-application button
        // with same-group ticked reads jALAll and isAllAllGroups and writes isAllAllGroups.
        GroupSelectionDlg groupSelectDialog = new GroupSelectionDlg(
                MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                "AdminPropertiesEmailNotificationPanel.selectNotificationGroupsMsg"));
        ArrayList selectedList = getNotificationList(notificationType);
        boolean allgroup = this.isMonitorAllGroup(notificationType);

        try {
            // init returns false when the admin lacks the privilege to access groups; that path
            // shows an error and returns without displaying the dialog.
            if (!groupSelectDialog.init(admin, privilegeObj, selectedList,
                                        allgroup)) { //no privilege
                JOptionPane.showMessageDialog(Manager.frame,
                                              MessageResources.getInstance().
                                              getString(
                        "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                        "AdminPropertiesEmailNotificationPanel.noPrivilegeToAccessMsg"),
                                              MessageResources.getInstance().
                                              getString(
                        "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                        "AdminPropertiesEmailNotificationPanel.error"),
                                              JOptionPane.ERROR_MESSAGE);
                // On the no-privilege path the flag is written back unchanged and the dialog is
                // not shown.
                setMonitorAllGroup(notificationType, allgroup);
                return;
            }
        }
        catch (Exception ex) {
            // If init throws, the error is logged and the owning properties dialog is disposed. A
            // ConsoleException also gets a message box and can send the user back to the login
            // panel. Control then continues after the catch block.
            System.err
                    .println(
                            "AdminPropertiesEmailNotificationPanel->getSelection: Exception." +
                            ex.getMessage());
            ex.printStackTrace();
            if (parent != null) {
                parent.dispose();
            }

            if (ex instanceof ConsoleException) {
                ConsoleException ce = (ConsoleException) ex;
                JOptionPane.showMessageDialog(Manager.frame, ce.
                                              getMessage(),
                                              MessageResources.getInstance().
                                              getString(
                        "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                        "AdminPropertiesEmailNotificationPanel.consoleError"),
                                              JOptionPane.ERROR_MESSAGE);
                if (ce.needRelogin()) {
                    Manager.frame.showLoginPanel();
                }
            }
        }

        // Display the group selection dialog.
        groupSelectDialog.setVisible(true);

        // Update GUI with the modified settings.
        if (groupSelectDialog.isOk() == true) {
            // The boolean from getSelection becomes the all-groups flag. selectedList is the
            // field's own list object, so it stays tied to the slot chosen above.
            setMonitorAllGroup(notificationType,
                               groupSelectDialog.getSelection(selectedList, false));
        }
        // Runs after both confirm and cancel, so the dialog is always released once shown.
        groupSelectDialog.dispose();
    }

    /**
     * Modify Admin.
     *
     * @param isPrimaryAdmin boolean
     * @param hasGroupAccessRight boolean
     * @param allowedAccessList ArrayList
     * @param isMonitorAllGroup boolean
     * @param semDomainId String
     * @return boolean
     */

    protected boolean modifyAdmin(boolean isPrimaryAdmin,
                                  boolean hasGroupAccessRight,
                                  ArrayList allowedAccessList,
                                  boolean isMonitorAllGroup,
                                  String semDomainId) {

        // Takes a snapshot of the widget states at save time; the learned-application value goes
        // through the license check, so it is false without firewall policy.
        boolean isClientSecurityAlertNotificationEnabled = isSecurityAlertNotificationEnabled();
        boolean isLearnedApplicationNotificationEnabled = isLearnedAppNotificationEnabled();
        boolean isClientGroupChangeNotificationEnabled = isClientGroupChangeNotificationEnabled();
        boolean useSameCustomizedNotification = doesAllAlertUseSameGroup();

        boolean sendToSpecificRecipient = doesSendToSpecificRecipient();
        boolean dailyReportEnabled = isDailyReportEnabled();
        boolean weeklyReportEnabled = isWeeklyReportEnabled();
        // Maps the radios to the MessageFlowControl integer codes expected by
        // setSemAdminNotification.
        int messageFlowControlState = isMessageFlowControlAuto() ?
                                      MessageFlowControl.AUTO.intValue() :
                                      MessageFlowControl.MANUAL.
                                      intValue();

        //Set delay.
        messageFlowControlDelay = AdminNotificationObject.
                                  FMSGFLOWCONTROL_DELAY_VALUE[
                                  jCmbDamper.getSelectedIndex()];

        // Passes all four lists and flags, not only the active ones, and returns the admin
        // object's own success result.
        return admin.setSemAdminNotification(dailyReportEnabled,
                                             weeklyReportEnabled,
                                             isPrimaryAdmin,
                                             hasGroupAccessRight,
                                             allowedAccessList,
                                             isMonitorAllGroup,
                                             semDomainId,

                                             isAllAllGroups,
                                             jALAll,

                                             isClientSecurityAlertNotificationEnabled,
                                             isSecurityAllGroups,
                                             jALSecurity,

                                             isLearnedApplicationNotificationEnabled,
                                             isLearnedAppAllGroups, jALLearnApp,
                                             isClientGroupChangeNotificationEnabled,
                                             isUserListAllGroups, jALUserList,
                                             messageFlowControlState,
                                             messageFlowControlDelay,
                                             useSameCustomizedNotification,
                                             sendToSpecificRecipient,
                                             strTo, strCc);
    }

    /**
     * get Notification List.
     *
     * @param notificationType int
     * @return ArrayList
     */
    protected ArrayList getNotificationList(int notificationType) { //if same group, only one that corresponding has value
        // In same-group mode every type code maps to jALAll, so all three buttons edit one list.
        if (doesAllAlertUseSameGroup()) {
            return jALAll;
        }

        switch (notificationType) {
            case NOTIFICATION_TYPE_SECURITY:
                return jALSecurity;

            case NOTIFICATION_TYPE_LEARNEDAPP:
                return jALLearnApp;

            case NOTIFICATION_TYPE_USERLSIT:
                return jALUserList;
        }
        // An unknown type code is logged and falls back to the shared list.
        System.out.println(
                "AdminPropertiesEmailNotificationPanel>> getNotificationList: Error-> wrong notification type =" +
                notificationType);
        return jALAll; //use jALAll as default.
    }

    /**
     * set Monitor All Group.
     *
     * @param notificationType int
     * @param allgroup boolean
     */
    protected void setMonitorAllGroup(int notificationType, boolean allgroup) {
        // Mirrors getNotificationList so a flag is always written to the slot its list came from;
        // an unknown type code is logged and nothing changes.
        if (doesAllAlertUseSameGroup()) {
            isAllAllGroups = allgroup;
            return;
        }

        switch (notificationType) {
            case NOTIFICATION_TYPE_SECURITY:
                isSecurityAllGroups = allgroup;
                return;

            case NOTIFICATION_TYPE_LEARNEDAPP:
                isLearnedAppAllGroups = allgroup;
                return;

            case NOTIFICATION_TYPE_USERLSIT:
                isUserListAllGroups = allgroup;
                return;
        }
        System.out.println(
                "AdminPropertiesEmailNotificationPanel>> setMonitorAllGroup: Error-> wrong notification type =" +
                notificationType);
    }

    /**
     * check Monitor All Group.
     *
     * @param notificationType int
     * @return boolean
     */
    protected boolean isMonitorAllGroup(int notificationType) {
        // Same slot choice as getNotificationList; an unknown type code is logged and falls back
        // to isAllAllGroups.
        if (doesAllAlertUseSameGroup()) {
            return isAllAllGroups;
        }

        switch (notificationType) {
            case NOTIFICATION_TYPE_SECURITY:
                return isSecurityAllGroups;

            case NOTIFICATION_TYPE_LEARNEDAPP:
                return isLearnedAppAllGroups;

            case NOTIFICATION_TYPE_USERLSIT:
                return isUserListAllGroups;
        }
        System.out.println(
                "AdminPropertiesEmailNotificationPanel>> isMonitorAllGroup: Error-> wrong notification type =" +
                notificationType);
        return isAllAllGroups;
    }

    /**
     * jBSendOthers_actionPerformed
     *
     * @param e ActionEvent
     */
    private void jBSendOthers_actionPerformed(ActionEvent e) {
        // Pre-fills the email configuration dialog with the current To and Cc values and replaces
        // them only when the dialog reports OK. The new addresses are held in fields until
        // modifyAdmin saves them.
        EmailConfigDlg dlg = new EmailConfigDlg(Manager.frame,
                                                MessageResources.getInstance().
                                                getString(
                "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                "AdminPropertiesEmailNotificationPanel.emailConfigurationTitle"),
                true);
        dlg.init(strTo, strCc);
        dlg.setVisible(true);
        if (!dlg.isOk()) {
            return;
        }
        strTo = dlg.getTo();
        strCc = dlg.getCc();

    }

    /**
     * jCbxSendOthers_actionPerformed
     *
     * @param e ActionEvent
     */
    private void jCbxSendOthers_actionPerformed(ActionEvent e) {
        // The recipient button is usable only while the recipient checkbox is ticked.
        jBSendOthers.setEnabled(doesSendToSpecificRecipient());
    }

    /**
     * updateCustomizeButtons.
     */
    private void updateCustomizeButtons() {
        // In separate mode, each customize button follows its own checkbox. In same-group mode,
        // all three buttons are disabled and then only the first enabled type is re-enabled, in
        // the order security, learned application, client list. For example, with security off and
        // both others on, only the learned-application button is enabled. With no alert enabled,
        // none are.
        boolean isClientSecurityAlertNotificationEnabled = isSecurityAlertNotificationEnabled();
        // Uses the license-gated value, so without firewall policy the learned-application button
        // stays disabled and same-group mode skips to the client-list button.
        boolean isLearnedApplicationNotificationEnabled = isLearnedAppNotificationEnabled();
        boolean isClientGroupChangeNotificationEnabled = isClientGroupChangeNotificationEnabled();
        boolean useSameCustomizedNotification = doesAllAlertUseSameGroup();

        if (useSameCustomizedNotification) { //align the enabled buttons
            jBSecurity.setEnabled(false);
            jBLearnApp.setEnabled(false);
            jBUserList.setEnabled(false);
            if (isClientSecurityAlertNotificationEnabled) {
                jBSecurity.setEnabled(true);
                return;
            }
            else if (isLearnedApplicationNotificationEnabled) {
                jBLearnApp.setEnabled(true);
                return;
            }
            else if (isClientGroupChangeNotificationEnabled) {
                jBUserList.setEnabled(true);
                return;
            }
        }
        else {
            jBSecurity.setEnabled(isClientSecurityAlertNotificationEnabled);
            jBLearnApp.setEnabled(isLearnedApplicationNotificationEnabled);
            jBUserList.setEnabled(isClientGroupChangeNotificationEnabled);
        }
    }

    /**
     * sync notification lists by domain id: sync the domain groups and notification lists for subdomain.
     *
     * @param domainId String
     * @param privilegeObj AdminPrivilegeObject
     */
    private void syncNotificationLists(String domainId,
                                       AdminPrivilegeObject privilegeObj) {
        // Collects every node of the domain group tree into a map keyed by group id, then prunes
        // all four lists against it. The casts assume every tree node, root included, holds a
        // GroupObject. Any exception silently stops the pruning, and lists already pruned stay
        // pruned.
        try {
            GroupCheckBoxTree tree = new GroupCheckBoxTree();
            tree.init(domainId, false);
            // Applies the privilege object to the tree before it is walked; accessibility itself
            // is read later from each GroupObject.
            tree.updateTreeNodeVisibility(privilegeObj);
            //get accessible group list
            HashMap gropuHash = new HashMap();
            DefaultMutableTreeNode root = (DefaultMutableTreeNode)
                                          tree.getModel().getRoot();
            Enumeration nodes = root.breadthFirstEnumeration();
            while (nodes.hasMoreElements()) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)
                        nodes.nextElement();
                GroupObject group = (GroupObject) node.getUserObject();
                gropuHash.put(group.getId(), group);
            }
            //sync notification lists
            syncNotificationList(gropuHash, jALAll);
            syncNotificationList(gropuHash, jALSecurity);
            syncNotificationList(gropuHash, jALLearnApp);
            syncNotificationList(gropuHash, jALUserList);
        }
        catch (Exception e) {
            return;
        }

    }

    /**
     * Walks backwards so that removing an entry does not shift entries not yet visited. For [a, b,
     * c] with b missing from the map: c is kept, b is removed, a is kept, giving [a, c]. Duplicate
     * ids are each checked on their own.
     */
    private void syncNotificationList(HashMap gropuHash, ArrayList list) {
        int size = list.size();
        for (int i = size - 1; i >= 0; i--) { // remove if unaccessible
            Object id = list.get(i);
            GroupObject group = (GroupObject) gropuHash.get(id);
            // An id with no group in the map and an id whose group is not accessible are both
            // removed and logged the same way.
            if (group == null) {
                System.out.println(
                        "AdminPropertiesEmailNotificationPanel->syncNotificationList: remove  " +
                        id);
                list.remove(i);
            }
            else if (!group.isAccessible()) {
                System.out.println(
                        "AdminPropertiesEmailNotificationPanel->syncNotificationList: remove  " +
                        id);
                list.remove(i);
            }
        }
    }
}
