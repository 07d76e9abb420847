/*
 * Dialog for viewing or editing one predefined host integrity requirement: a name, a read-only
 * client type and a type-specific panel chosen by the function name of the requirement's call
 * object. The constructor builds the layout, loads the requirement into the widgets and shows the
 * dialog. isValidate checks the name and delegates to the type panel. commit writes the name, the
 * type panel's parameter, its cancelable flag and its opt-mode value back into the requirement and
 * its call object. typePanel is created during initialize, so initialize must run before setObject
 * or any validation.
 */
package com.ralrora.scm.console.ui.policy.hi.predefined;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.HiCALLObject;
import com.ralrora.scm.console.logicobject.HiRequirementObject;
import com.ralrora.scm.console.logicobject.HostIntegrityObject;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class PredefinedRequirementDlg extends DialogBase {
    
    private static final long serialVersionUID = 2495486553302423889L;

    /**
     * Requirement being edited; commit writes its name, cancelable flag and opt-mode value.
     */
    private HiRequirementObject reqObj;

    /**
     * Used only to check that the chosen name is not already in use.
     */
    private HostIntegrityObject hiObj;

    /**
     * Taken from reqObj. Its function name selects the type panel and the help token, and its
     * parameter is loaded into and saved from that panel.
     */
    private HiCALLObject hiCallObj;
    
    private JTextField jTFName = new JTextField(50);

    /**
     * One of the five panel classes chosen in getPredefinedTypePanel; the same object is also
     * added to the layout as a JPanel.
     */
    private HiPredefinedPanelInt typePanel;
    
    /**
     * Holds the name and type panels but not the buttons, so read-only mode can disable it while
     * the button panel stays outside that area.
     */
    private JPanel upperPane;
    
    private JScrollPane scrollPane;
    
    private JPanel contentPane;


    public PredefinedRequirementDlg(HiRequirementObject reqObj,
            HostIntegrityObject hiObj, boolean isReadonly) {
        super(Manager.getFrame(), MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                "PredefinedRequirementDlg.title.PreDefHIReq"), true);

        // Order matters: initialize needs hiCallObj to pick the type panel, and initialize creates
        // typePanel before setObject loads it.
        try {
            this.reqObj = reqObj;
            this.hiObj = hiObj;
            this.hiCallObj = reqObj.getPredefinedCallObj();
            initialize();
            setObject();
            // In read-only mode the upper pane is passed to UIUtilities.setContainerStatus with
            // false, and resetOKButton is called with false.
            if (isReadonly) {
                UIUtilities.setContainerStatus(upperPane, false);
                this.resetOKButton(false);
            }
            // Packing before centering means the centering uses the final size.
            this.pack();
            UiUtilities.centerComponent(this);
            this.setVisible(true);
        } catch (ConsoleException ex) {
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                        "PredefinedRequirementDlg.title.Error"),
                    JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
        }
    }

    /**
     * Three checks run in order and stop at the first failure: a non-blank name, a name that hiObj
     * accepts for this requirement, and the type panel's own checks. Each failure shows an error
     * dialog, moves focus to the offending field and returns false.
     */
    protected boolean isValidate() {
        String name = jTFName.getText().trim();
        if (name.length() == 0) {
            JOptionPane.showMessageDialog(
                    Manager.getFrame(),
                    MessageResources
                            .getInstance()
                            .getString(
                                    "com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                                    "PredefinedRequirementDlg.error.EmptyName"),
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                            "PredefinedRequirementDlg.title.Error"),
                    JOptionPane.ERROR_MESSAGE);
            this.jTFName.requestFocusInWindow();
            return false;
        }
        if (!hiObj.checkRequirementName(name, this.reqObj)) {
            JOptionPane
                    .showMessageDialog(
                            Manager.getFrame(),
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                                    "PredefinedRequirementDlg.error.NameInUse"),
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                                    "PredefinedRequirementDlg.title.Error"),
                            JOptionPane.ERROR_MESSAGE);
            this.jTFName.requestFocusInWindow();
            return false;
        }
        try {
            // Only a thrown GUICheckException fails this step; the component it carries receives
            // the focus.
            typePanel.isValidate();
            return true;
        } catch (GUICheckException ex) {
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                        "PredefinedRequirementDlg.title.Error"),
                    JOptionPane.ERROR_MESSAGE);
            ex.getErrorComponent().requestFocusInWindow();
        }
        return false;
    }

    /**
     * Sets the name first, then commits the type panel before reading its parameter, so the call
     * object receives the edited values. A ConsoleException skips the remaining setters but leaves
     * the earlier ones applied, then shows an error and returns to the login panel.
     */
    protected void commit() {
        try {
            reqObj.setName(jTFName.getText().trim());
            typePanel.commit();
            hiCallObj.setParameter(typePanel.getParameter());
            reqObj.setCancelable(typePanel.getCancelable());
            reqObj.setOptModeValue(typePanel.getOptModeValue());
        } catch (ConsoleException ex) {
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                        "PredefinedRequirementDlg.title.Error"),
                    JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
        }
    }

    private void initialize() {
        // Scrolls vertically only, so the content is laid out to the dialog's width.
        this.scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        this.contentPane = new JPanel(new BorderLayout());
        this.upperPane = new JPanel(new BorderLayout());
        this.upperPane.add(getNamePanel(), BorderLayout.NORTH);
        this.upperPane.add(getPredefinedTypePanel(), BorderLayout.CENTER);
        this.contentPane.add(upperPane, BorderLayout.CENTER);
        this.contentPane.add(getButtonPanel(), BorderLayout.SOUTH);
        // A 10-pixel strut on the east side adds spacing to the right of the content.
        this.contentPane.add(Box.createHorizontalStrut(10), BorderLayout.EAST);
        this.scrollPane.setViewportView(contentPane);
        this.setContentPane(scrollPane);
    }

    private JPanel getNamePanel() {
        // Installed before setObject puts the stored name into the field, so that name goes into
        // this document.
        RestrictedPlainDocument doc = new RestrictedPlainDocument(256);
        doc.setValidator("\"/\\*?<>|:", false);
        jTFName.setDocument(doc);
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
        // One constraints object is reused for all four cells, so every field is set again before
        // each add.
        GridBagConstraints cons = new GridBagConstraints();
        // Name
        cons.gridx = 0;
        cons.gridy = 0;
        cons.gridheight = 1;
        cons.gridwidth = 1;
        cons.weightx = 0.0;
        cons.weighty = 0.0;
        cons.fill = GridBagConstraints.NONE;
        cons.anchor = GridBagConstraints.WEST;
        cons.insets = new Insets(0, 5, 0, 0);
        panel.add(
                new JLabel(
                        MessageResources
                                .getInstance()
                                .getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                                        "PredefinedRequirementDlg.label.Name")),
                cons);

        cons.gridx = 1;
        cons.gridy = 0;
        cons.gridheight = 1;
        cons.gridwidth = 1;
        cons.weightx = 1.0;
        cons.weighty = 0.0;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.anchor = GridBagConstraints.CENTER;
        cons.insets = new Insets(0, 5, 0, 0);
        panel.add(jTFName, cons);

        //ClientType Name
        cons.gridx = 0;
        cons.gridy = 1;
        cons.gridheight = 1;
        cons.gridwidth = 1;
        cons.weightx = 0.0;
        cons.weighty = 0.0;
        cons.fill = GridBagConstraints.NONE;
        cons.anchor = GridBagConstraints.WEST;
        cons.insets = new Insets(5, 5, 0, 0);
        panel.add(
                new JLabel(
                        MessageResources
                                .getInstance()
                                .getString(
                                        "com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                                        "PredefinedRequirementDlg.label.ClientType")),
                cons);

        cons.gridx = 1;
        cons.gridy = 1;
        cons.gridheight = 1;
        cons.gridwidth = 1;
        cons.weightx = 1.0;
        cons.weighty = 0.0;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.anchor = GridBagConstraints.CENTER;
        cons.insets = new Insets(5, 10, 0, 0);
        // The client type is shown in a non-editable text field, not in a label.
        JTextField clientTypeTF=new JTextField(50);
        clientTypeTF.setText(getClientTypeStr());
        clientTypeTF.setEditable(false);
        panel.add(clientTypeTF, cons);

        return panel;
    }

    private JPanel getPredefinedTypePanel() {
        String funcName = hiCallObj.getFuncName();
        String clientType = reqObj.getClientTypeString();
        // Example: a function name of EnforceFw yields a FirewallPanel with the requirement's
        // client type. EnforcePatch yields a PatchPanel built without one, so that panel's client
        // type is Windows. Any unmatched name yields a ServicePackPanel. A null function name
        // would throw here.
        if (funcName.equals("EnforceAv")) {
            typePanel = new AntiVirusPanel(clientType);
        } else if (funcName.equals("EnforceAsw")) {
            typePanel = new AntiSpywarePanel(clientType);
        } else if (funcName.equals("EnforceFw")){
            typePanel = new FirewallPanel(clientType);
        } else if (funcName.equals("EnforcePatch")) {
            typePanel = new PatchPanel();
        } else {
            typePanel = new ServicePackPanel();
        }

        // The cast requires every panel class chosen above to be a JPanel.
        return (JPanel) typePanel;

    }

    /**
     * Call only after initialize, because typePanel is created there.
     */
    private void setObject() {
        jTFName.setText(reqObj.getName());
        typePanel.setObject(hiCallObj.getParameter(), reqObj.getCancelable(),
                reqObj.getOptModeValue());
    }
    
    private String getClientTypeStr() {
        // Falls back to Windows when there is no requirement.
        String ret = "Windows";
        if (this.reqObj != null)
            ret = this.reqObj.getClientTypeDisplayValue();
        return ret;
    }

    /**
     * Maps the same function names to help tokens. Unlike getPredefinedTypePanel, only the exact
     * name EnforceServicePack gets the service-pack token, and any other unmatched name returns
     * null.
     */
    public String getContentSensitiveHelpToken() {
        String funcName = hiCallObj.getFuncName();
        String token = null;
        if (funcName.equals("EnforceAv")) {
            token = "sesm_policies_dialog_hi_requirements_add_predefined_hi_requirement_av_enforcement";
        } else if (funcName.equals("EnforceAsw")) {
            token = "sesm_policies_dialog_hi_requirements_add_predefined_hi_requirement_asw_enforcement";
        } else if (funcName.equals("EnforceFw")) {
            token = "sesm_policies_dialog_hi_requirements_add_predefined_hi_requirement_firewall_enforcement";
        } else if (funcName.equals("EnforcePatch")) {
            token = "sesm_policies_dialog_hi_requirements_add_predefined_hi_requirement_patch_enforcement";
        } else if (funcName.equals("EnforceServicePack")) {
            token = "sesm_policies_dialog_hi_requirements_add_predefined_hi_requirement_service_pack_enforcement";
        } 
        return token;

    }

}
