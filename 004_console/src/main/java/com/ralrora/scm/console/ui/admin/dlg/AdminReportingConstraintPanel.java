/*
 * Builds a Swing panel that shows two lines of descriptive text and, when its type is not
 * TYPE_DOMAIN, two text fields that limit reporting to a list of computer names and a list of IPv4
 * addresses. The constructor lays out the panel through initialize and getInnerPanel, then
 * disables the fields if the panel is read-only. setData copies the stored values from an
 * AdminPrivilegeObject into the fields, and modifyAdminPrivilege writes them back, swapping '%'
 * and '*' in each direction. validateInput checks the IP list only when the panel was built with a
 * type other than TYPE_DOMAIN.
 */
package com.ralrora.scm.console.ui.admin.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.MultiLineLabel;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.util.validator.MultipleIpv4Validator;
import com.ralrora.scm.util.validator.ValidatorResult;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AdminReportingConstraintPanel
        extends JPanel {
    /**
     * The UI shows this character wherever the stored value holds PERCENT_SIGN, so a stored
     * "10.0.%.%" is shown as "10.0.*.*" and saved back unchanged.
     */
    static final char ASTERISK = '*';
    private static final long serialVersionUID = -4626452274344427646L;
    private static final char PERCENT_SIGN = '%';
    
    private MultiLineLabel descLabel1 =
            new MultiLineLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                    "AdminReportingConstraintPanel.reportingPrivilegesTxt1"));
    private MultiLineLabel descLabel2 =
            new MultiLineLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                    "AdminReportingConstraintPanel.reportingPrivilegesTxt2"));
    private final JLabel m_lblComputer =
            new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                    "AdminReportingConstraintPanel.label.computerList"));
    private final JLabel m_lblIP =
            new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                    "AdminReportingConstraintPanel.label.ipList"));

    private JTextField jTFComputer = new JTextField("", 30);
    final JTextField jTFIP = new JTextField("", 30); 

    /**
     * Holds the field panel from getInnerPanel, which is empty in domain mode.
     */
    private JPanel m_innerPanel = null;
    private boolean readOnly;

    // The type of constraints allowed
    public static final int TYPE_DOMAIN = 0;
    public static final int TYPE_LIMITED = 1;
    /**
     * Set only by the constructor; setType takes its own parameter and never assigns this field,
     * so validateInput and the layout keep the constructor's type.
     */
    private int type = TYPE_DOMAIN;

    public AdminReportingConstraintPanel(int intype,
                                         boolean readOnly) {
        this.type = intype;
        this.readOnly = readOnly;
        // Read-only state is applied after the fields are created and laid out.
        initialize();
        setReadOnlyStatus();
    }

    private void initialize() {
        setLayout(new BorderLayout(0, 0));
        setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        JPanel jp = new JPanel(new GridLayout(2,1,0,5));
        jp.add(descLabel1);
        jp.add(descLabel2);
        add(jp, BorderLayout.NORTH);
        m_innerPanel = getInnerPanel();
        add(m_innerPanel, BorderLayout.CENTER);
    }

    private JPanel getInnerPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        // Any value other than TYPE_DOMAIN, not just TYPE_LIMITED, adds the fields; in domain mode
        // they never get a parent here, so later visibility changes from setType do not place them
        // in this panel.
        if (this.type != TYPE_DOMAIN) {
            panel.add(m_lblComputer,
                        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                   , GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(10, 10, 5, 0), 0, 0));

            // Each field gets a restricting document built with 512 and its own character set,
            // replacing the default document so the restriction applies to typing and to setText.
            RestrictedPlainDocument nameDoc = new RestrictedPlainDocument(512);
            nameDoc.setValidator("~!@#$^&()+{}|:\"<>`=[]\\;'/", false);
            jTFComputer.setDocument(nameDoc);
            panel.add(jTFComputer,
                              new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                         , GridBagConstraints.WEST,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(10, 0, 5, 10), 0, 0));

            panel.add(m_lblIP,
                        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                   , GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(5, 10, 5, 0), 0, 0));
            RestrictedPlainDocument ipDoc = new RestrictedPlainDocument(512);
            ipDoc.setValidator(",*?.0123456789", true);
            jTFIP.setDocument(ipDoc);
            panel.add(jTFIP,
                              new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                                         , GridBagConstraints.WEST,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(5, 0, 5, 10), 0, 0));
        }
        return panel;
    }

    /**
     * Set the type of constraints allowed.
     *
     * @param type int The type of constraints allowed. Supported types are
     * TYPE_DOMAIN or TYPE_LIMITED.
     */
    public void setType(int type) {
        // Any type other than TYPE_LIMITED hides all four components; descLabel1 is only changed
        // for TYPE_LIMITED and is not restored when switching away.
        boolean bVisible = (type == TYPE_LIMITED);
        m_lblComputer.setVisible(bVisible);
        jTFComputer.setVisible(bVisible);
        m_lblIP.setVisible(bVisible);
        jTFIP.setVisible(bVisible);
        if (type == TYPE_LIMITED) {
            descLabel1.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                                                                        "AdminReportingConstraintPanel.LimitedReportingPrivilegesTxt1"));
        }
    }

    /**
     *
     * @param adminPrivilegeObj AdminPrivilegeObject The data for initialization  
     */
    public void setData(AdminPrivilegeObject adminPrivilegeObj) {
        // A null value leaves the field's current text as it is instead of clearing it.
        String value = adminPrivilegeObj.getAllowedComputer();
        if (value != null) {
            jTFComputer.setText(value.replace(PERCENT_SIGN, ASTERISK));
        }
        value = adminPrivilegeObj.getAllowedIP();
        if (value != null) {
            jTFIP.setText(value.replace(PERCENT_SIGN, ASTERISK));
        }
    }

    /**
     * Update the AdminPrivilegeObject object to take values from UI.
     *
     * @param adminPrivilegeObj AdminPrivilegeObject The 'AdminPrivilegeObject' to be assigned values from
     *   the UI
     */
    public void modifyAdminPrivilege(AdminPrivilegeObject adminPrivilegeObj) {
        // Reverses the conversion in setData, so a typed "192.168.*.*" is stored as "192.168.%.%";
        // an empty field is stored as an empty string.
        adminPrivilegeObj.setAllowedComputer(jTFComputer.getText().replace(ASTERISK, PERCENT_SIGN));
        adminPrivilegeObj.setAllowedIP(jTFIP.getText().replace(ASTERISK, PERCENT_SIGN));
    }

    private void setReadOnlyStatus() {
        // Only the two text fields are disabled; labels and descriptions stay as they are.
        jTFComputer.setEnabled(!readOnly);
        jTFIP.setEnabled(!readOnly);
    }

    boolean validateInput() {
        // In domain mode there is nothing to check, so the input is always accepted.
        return TYPE_DOMAIN == this.type ? true : validateIPAddress();
    }

    boolean validateIPAddress() {
        // A lone "*" or a blank field, after trimming, skips validation and counts as valid; for
        // example " * " trims to "*" and returns true.
        if (!String.valueOf(ASTERISK).equals(jTFIP.getText().trim())
                && !"".equals(jTFIP.getText().trim())) {
            MultipleIpv4Validator validator =
                    MultipleIpv4Validator.newInstance(jTFIP.getText().trim());
            ValidatorResult result = validator.validate();
            if (result.hasError()) {
                String errorIps = result.getResult().keySet().toString();
                String errorText = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                                                                             "AdminReportingConstraintPanel.msg.IncorrectIPAddress");
                UIUtilities.showErrorDialog(errorText + errorIps); 
            }
            // After the error dialog is shown, false is returned so the caller can keep the dialog
            // open.
            return !result.hasError();
        }
        return true;
    }
}
