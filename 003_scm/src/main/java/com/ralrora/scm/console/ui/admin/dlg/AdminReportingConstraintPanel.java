/*
 * Swing panel that lets an administrator dialog view and edit the reporting constraints held in an
 * AdminPrivilegeObject. The constructors store the type and read-only flag, build the layout
 * through initialize and getInnerPanel, then enable or disable the text fields. setData copies the
 * object's values into the fields and modifyAdminPrivilege writes them back, translating the
 * stored percent wildcard to an asterisk for display and back again. validateInput accepts
 * domain-type panels at once; other panels get their IP list checked by MultipleIpv4Validator,
 * with an error dialog listing the rejected entries.
 */
package com.ralrora.scm.console.ui.admin.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.ui.util.MultiLineLabel;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.util.validator.MultipleIpv4Validator;
import com.ralrora.scm.util.validator.ValidatorResult;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class AdminReportingConstraintPanel extends JPanel {
    /**
     * Wildcard as the user sees and types it; PERCENT_SIGN is the form held in the privilege
     * object, and each transfer swaps every occurrence of one for the other.
     */
    final static char ASTERISK = '*';
    final private static char PERCENT_SIGN = '%';
    private static final long serialVersionUID = -4626452274344427646L;
    public static final int TYPE_DOMAIN = 0;
    public static final int TYPE_LIMITED = 1;
    /**
     * Read only by getInnerPanel and isForDomainAdmin; setType's parameter shadows this field and
     * assigns nothing to it, so the value fixed at construction decides both layout and
     * validation.
     */
    private int type = TYPE_DOMAIN;
    /**
     * setType may replace this text for limited panels; nothing restores it.
     */
    private MultiLineLabel descLabel1 = new MultiLineLabel(MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminReportingConstraintPanel.reportingPrivilegesTxt1"));
    private MultiLineLabel descLabel2 = new MultiLineLabel(MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminReportingConstraintPanel.reportingPrivilegesTxt2"));
    private final JLabel m_lblLegacySection = new JLabel(MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminReportingConstraintPanel.label.legacySection"));
    private final JLabel m_lblLegacyDomain = new JLabel(MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminReportingConstraintPanel.label.legacyDomain"));
    private final JLabel m_lblLegacyGroup = new JLabel(MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminReportingConstraintPanel.label.legacyGroup"));
    private final JLabel m_lblLegacyServer = new JLabel(MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminReportingConstraintPanel.label.legacyServer"));
    private final JLabel m_lblComputer = new JLabel(MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminReportingConstraintPanel.label.computerList"));
    private final JLabel m_lblIP = new JLabel(MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminReportingConstraintPanel.label.ipList"));

    private final JTextField jTFLegacyDomain = new JTextField(new RestrictedPlainDocument(512), "", 30);
    private final JTextField jTFLegacyGroup = new JTextField(new RestrictedPlainDocument(512), "", 30);
    private final JTextField jTFLegacyServer = new JTextField(new RestrictedPlainDocument(512), "", 30);
    private final JTextField jTFComputer = new JTextField(new RestrictedPlainDocument(512), "", 30);
    /**
     * Package-private, unlike the other fields; validateIPAddress reads it directly.
     */
    final JTextField jTFIP = new JTextField(new RestrictedPlainDocument(512), "", 30);

    /**
     * Built once in initialize; the layout is never rebuilt afterwards.
     */
    private JPanel m_innerPanel = null;
    private boolean readOnly;

    /**
     * Keeps the default TYPE_DOMAIN. readOnly must be set before setReadOnlyStatus runs, since
     * that method reads it.
     */
    public AdminReportingConstraintPanel(boolean readOnly) {
        this.readOnly = readOnly;
        initialize();
        setReadOnlyStatus();
    }

    /**
     * Editable panel of the domain type.
     */
    public AdminReportingConstraintPanel() {
        this(false);
    }

    /**
     * type must be assigned before initialize, because getInnerPanel picks the layout from it; any
     * value other than TYPE_DOMAIN gets the full limited layout.
     */
    public AdminReportingConstraintPanel(int intype, boolean readOnly) {
        this.type = intype;
        this.readOnly = readOnly;
        initialize();
        setReadOnlyStatus();
    }

    /**
     * Stacks the two description labels in a two-row grid at the top and puts the constraint grid
     * in the centre.
     */
    private void initialize() {
        setLayout(new BorderLayout(0, 0));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        JPanel jp = new JPanel(new GridLayout(2, 1, 0, 5));
        jp.add(descLabel1);
        jp.add(descLabel2);

        add(jp, BorderLayout.NORTH);

        m_innerPanel = getInnerPanel();
        add(m_innerPanel, BorderLayout.CENTER);
    }

    /**
     * Builds the panel holding the constraint labels and text fields for the current type.
     *
     * @return the constraint panel
     */
    private JPanel getInnerPanel() {
        // The section header is bold in both layouts.
        m_lblLegacySection.setFont(m_lblLegacySection.getFont().deriveFont(Font.BOLD));
        JPanel panel = new JPanel(new GridBagLayout());
        // add for domain administrator
        if (type == TYPE_DOMAIN) {
            // The header spans both grid columns; weights of 1 let the domain rows share the spare
            // space.
            panel.add(m_lblLegacySection,
                new GridBagConstraints(0, 0, 2, 1, 1, 1, GridBagConstraints.NORTH,
                GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            panel.add(new JSeparator(),
                new GridBagConstraints(0, 1, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 10, 0, 0), 0, 0));
            panel.add(m_lblLegacyDomain, new GridBagConstraints(0, 2, 1, 1, 1, 1, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
            panel.add(jTFLegacyDomain, new GridBagConstraints(1, 2, 1, 1, 1, 1, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 10), 0, 0));

            // end for domain administrator
        } else {
            panel.add(m_lblComputer, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 10, 5, 0), 0, 0));
            panel.add(jTFComputer, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 5, 10), 0, 0));

            panel.add(m_lblIP, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 10, 5, 0), 0, 0));
            panel.add(jTFIP, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 10), 0, 0));

            panel.add(new JSeparator(),
                new GridBagConstraints(0, 2, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 10, 5, 0), 0, 0));
            panel.add(m_lblLegacySection,
                new GridBagConstraints(0, 3, 2, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.NONE,
                new Insets(0, 10, 5, 0), 0, 0));

            panel.add(m_lblLegacyDomain, new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 10, 5, 0), 0, 0));
            panel.add(jTFLegacyDomain, new GridBagConstraints(1, 4, 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 10), 0, 0));

            panel.add(m_lblLegacyGroup, new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 10, 5, 0), 0, 0));
            panel.add(jTFLegacyGroup, new GridBagConstraints(1, 5, 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 10), 0, 0));

            // Only this last row has a vertical weight, anchored north-west, so spare height
            // collects below it and the rows stay packed at the top.
            panel.add(m_lblLegacyServer, new GridBagConstraints(0, 6, 1, 1, 0, 1, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 10, 5, 0), 0, 0));
            panel.add(jTFLegacyServer, new GridBagConstraints(1, 6, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 10), 0, 0));
        }

        return panel;
    }

    /**
     * bVisible is true only for TYPE_LIMITED and hides or shows the computer, IP, group and server
     * rows together; the header and domain row stay visible. Components absent from the domain
     * layout are toggled with no visible effect, and the stored type and validation behaviour do
     * not change.
     */
    public void setType(final int type) {
        final boolean bVisible = (type == TYPE_LIMITED) ? true : false;
        m_lblComputer.setVisible(bVisible);
        jTFComputer.setVisible(bVisible);
        m_lblIP.setVisible(bVisible);
        jTFIP.setVisible(bVisible);
        m_lblLegacyGroup.setVisible(bVisible);
        jTFLegacyGroup.setVisible(bVisible);
        m_lblLegacyServer.setVisible(bVisible);
        jTFLegacyServer.setVisible(bVisible);

        if (type == TYPE_LIMITED) {
            // change the description for Limited Reporting Privileges Administrator
            descLabel1.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                "AdminReportingConstraintPanel.LimitedReportingPrivilegesTxt1"));
        }
    }

    /**
     * set data for the panel
     *
     * @param adminPrivilegeObj
     */
    public void setData(final AdminPrivilegeObject adminPrivilegeObj) {
        // A null value leaves the field's current text in place rather than clearing it. Example:
        // a stored server value of "srv%" appears as "srv*".
        String value = adminPrivilegeObj.getAllowedLegacyDomain();
        if (value != null) {
            jTFLegacyDomain.setText(value.replace(PERCENT_SIGN, ASTERISK));
        }
        value = adminPrivilegeObj.getAllowedLegacyGroup();
        if (value != null) {
            jTFLegacyGroup.setText(value.replace(PERCENT_SIGN, ASTERISK));
        }
        value = adminPrivilegeObj.getAllowedLegacyServer();
        if (value != null) {
            jTFLegacyServer.setText(value.replace(PERCENT_SIGN, ASTERISK));
        }
        value = adminPrivilegeObj.getAllowedComputer();
        if (value != null) {
            jTFComputer.setText(value.replace(PERCENT_SIGN, ASTERISK));
        }
        value = adminPrivilegeObj.getAllowedIP();
        if (value != null) {
            jTFIP.setText(value.replace(PERCENT_SIGN, ASTERISK));
        }

    }

    /**
     * All five values are written whatever the type or visibility, so hidden or unused fields
     * store their text too, an empty field as an empty string. Every typed asterisk becomes a
     * percent sign, e.g. "10.0.*" is stored as "10.0.%".
     */
    public void modifyAdminPrivilege(final AdminPrivilegeObject adminPrivilegeObj) {
        adminPrivilegeObj.setAllowedLegacyDomain(jTFLegacyDomain.getText().replace(ASTERISK, PERCENT_SIGN));
        adminPrivilegeObj.setAllowedLegacyGroup(jTFLegacyGroup.getText().replace(ASTERISK, PERCENT_SIGN));
        adminPrivilegeObj.setAllowedLegacyServer(jTFLegacyServer.getText().replace(ASTERISK, PERCENT_SIGN));
        adminPrivilegeObj.setAllowedComputer(jTFComputer.getText().replace(ASTERISK, PERCENT_SIGN));
        adminPrivilegeObj.setAllowedIP(jTFIP.getText().replace(ASTERISK, PERCENT_SIGN));
    }

    /**
     * Called after initialize in both full constructors; only the text fields are disabled, the
     * labels stay as they are.
     */
    private void setReadOnlyStatus() {
        // When in read-only mode all text fields are disabled.
        jTFLegacyDomain.setEnabled(!readOnly);
        jTFLegacyGroup.setEnabled(!readOnly);
        jTFLegacyServer.setEnabled(!readOnly);
        jTFComputer.setEnabled(!readOnly);
        jTFIP.setEnabled(!readOnly);
    }

    /**
     * check whether it's for Domain administrator
     *
     * @return true if the panel is of the domain type
     */
    boolean isForDomainAdmin() {
        // Follows the type given at construction, not any later setType call.
        return type == TYPE_DOMAIN;
    }

    /**
     * Validate the user input
     *
     * @return true if it's for domain administrator; otherwise go ahead and
     *         validate IP address
     */
    boolean validateInput() {
        // Domain panels pass without any field being checked.
        if (isForDomainAdmin()) {
            return true;
        }

        return validateIPAddress();

    }


    /**
     * check whether IP address matches pattern
     *
     * @return true if the IP list is "*", empty or valid
     */
    boolean validateIPAddress() {
        // is "*" or empty, return true
        if (String.valueOf(ASTERISK).equals(jTFIP.getText().trim()) || "".equals(jTFIP.getText().trim())) {
            // Reached when the trimmed text is exactly one asterisk or empty; " * " passes this
            // way without going to the validator.
            return true;
        }

        // The trimmed text is handed to the validator, which is expected to handle a list of
        // several IPv4 entries.
        final ValidatorResult result = MultipleIpv4Validator.newInstance(
            jTFIP.getText().trim()).validate();

        if (result.hasError()) {  //has error occurs
            // The rejected entries are the key set of the result map, rendered by the set's
            // toString as a bracketed, comma-separated list and appended directly after the
            // localized message.
            String errorIps = result.getResult().keySet().toString();
            final String errorText = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                "AdminReportingConstraintPanel.msg.IncorrectIPAddress");
            UIUtilities.showErrorDialog(errorText + errorIps);
        }
        // The error dialog, if shown, has already been displayed, so a false result needs no
        // further message from the caller.
        return !result.hasError();
    }
}
