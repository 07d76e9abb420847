/*
 * Provides a dialog that adds or edits one switch enforcement rule. The rule is made of three
 * result checks (host, user, profile), each set to passed, failed, unavailable or any, plus an
 * action picked from a list. The constructor keeps the existing rule list, lays out the panels,
 * fills them from the given rule and from vlanList, then centers and shows the dialog. isValidate
 * rejects a combination of checks that a rule in that list already has. updateData reads the three
 * check panels and lets ActionPerformPanel turn the combo selection into open port, close port or
 * VLAN assignment, with the first list entry read as open port and the last as close port.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.SwitchEnforcementRule;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.EnforcerSwitchRuleObject;
import com.ralrora.scm.console.logicobject.EnforcerVlanObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

/**
 * Field initializers build the three check panels and the action panel before the constructor body
 * runs, so initialize can read their preferred sizes. The four result labels are public constants
 * and serve as the radio-button text in every check panel.
 */
public class AddSwitchActionDlg extends DialogBase
{
    /** Check result label for passed */
    public static final String PASSED = MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                       "AddSwitchActionDlg.label.passed");

    /** Check result label for failed */
    public static final String FAILED = MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                       "AddSwitchActionDlg.label.failed");

    /** Check result label for unavailable */
    public static final String UNAVAILABLE = MessageResources
            .getInstance()
            .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                       "AddSwitchActionDlg.label.unavailable");

    /** Check result label for any result */
    public static final String ANY = MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                       "AddSwitchActionDlg.label.ignoreResult");

    /** TextArea description */
    private static final String DESCRIPTION = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddSwitchActionDlg.description");

    /** The panel for the host checks */
    private ActionCheckPanel jCheckHiPanel = new ActionCheckPanel(
            MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                               "AddSwitchActionDlg.label.hostAuthentication"));

    /** The panel for the eap checks */
    private ActionCheckPanel jCheckEapPanel = new ActionCheckPanel(
            MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                               "AddSwitchActionDlg.label.userAuthentication"));

    /** The panel for the profile checks */
    private ActionCheckPanel jCheckProfilePanel = new ActionCheckPanel(
            MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                               "AddSwitchActionDlg.label.profileCheck"));

    /** The panel select action */
    private ActionPerformPanel jActionPanel = new ActionPerformPanel(
            MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                               "AddSwitchActionDlg.label.action"));

    /** The rule list for whole enforcement rule */
    private ArrayList ruleList;

    /**
     * Construct
     */
    public AddSwitchActionDlg(EnforcerSwitchRuleObject ruleObject,
            Vector vlanList, ArrayList ruleList)
    {
        // The same null test picks the title here and the fill path in setData: null means adding
        // a new rule, and a rule means editing it.
        super(Manager.frame, ruleObject == null ? MessageResources
                .getInstance().getString(

                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        "AddSwitchActionDlg.title.addSwitchAction")

                : MessageResources.getInstance().getString(

                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        "AddSwitchActionDlg.msg.editSwitchAction"), true);

        // The list is kept by reference, not copied, and only isValidate reads it.
        this.ruleList = ruleList;

        // Layout comes before filling, and both come before the dialog is centered and shown.
        initialize();
        setData(ruleObject, vlanList);

        UIUtilities.centerDlg(this);
        this.setVisible(true);
    }

    /**
     * Resizing is always allowed; the GridBag weights in initialize decide which panels take the
     * extra space.
     */
    public boolean isResizable()
    {
        return true;
    }

    /**
     * Update the the logic object represents EnforcerSwitchRuleObject
     */
    public EnforcerSwitchRuleObject updateData(EnforcerSwitchRuleObject ruleObject)
    {
        // Null means a new rule, so a fresh object is created; otherwise the given one is changed
        // in place and returned.
        if (ruleObject == null)
        {
            ruleObject = EnforcerSwitchRuleObject.newInstance();
        }

        ruleObject.setCheckHi(jCheckHiPanel.getSelectedCheck());
        ruleObject.setCheckEap(jCheckEapPanel.getSelectedCheck());
        ruleObject.setCheckProfile(jCheckProfilePanel.getSelectedCheck());

        // The action panel writes the action, plus the VLAN id when a VLAN is chosen, into the
        // same object.
        jActionPanel.updateData(ruleObject);

        return ruleObject;
    }

    /**
     * Passes when ruleList is null or empty. Otherwise it fails at the first non-null rule whose
     * three checks equal the current selection, showing one warning and stopping the loop there.
     */
    protected boolean isValidate()
    {
        boolean ret = true;

        if (ruleList != null && ruleList.size() != 0)
        {
            int hiCheck = jCheckHiPanel.getSelectedCheck();
            int eapCheck = jCheckEapPanel.getSelectedCheck();
            int profileCheck = jCheckProfilePanel.getSelectedCheck();

            EnforcerSwitchRuleObject ruleObject;
            for (int i = 0; i < ruleList.size(); i++)
            {
                ruleObject = (EnforcerSwitchRuleObject) ruleList.get(i);

                // isSameCheckSetting takes the checks in the order eap, host, profile, which
                // differs from the host, eap, profile order used to read them above.
                if (ruleObject != null
                        && ruleObject.isSameCheckSetting(eapCheck, hiCheck,
                                                         profileCheck))
                {
                    ret = false;
                    JOptionPane.showMessageDialog(Manager.frame,
                                                  MessageResources
                                                          .getInstance()
                                                          .getString(

                                                          "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                  "AddSwitchActionDlg.msg.thereIsAlreadyARule"),
                                                  MessageResources
                                                          .getInstance()
                                                          .getString(

                                                          "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                  "AddSwitchActionDlg.msg.warning"),
                                                  JOptionPane.WARNING_MESSAGE);

                    break;
                }
            }
        }

        return ret;
    }

    public String getContentSensitiveHelpToken()
    {
        return "sesm_admin_servers_dialog_enforcement_properties_switch_edit_action_add";
    }

    /** perform the initialization for this dialog */
    private void initialize()
    {
        // The action panel keeps its own preferred height but takes the user-check panel's
        // preferred width, which that panel has already doubled in its own initialize, so both
        // right-hand cells start equally wide.
        Dimension estActionPanelSize = jActionPanel.getPreferredSize();
        jActionPanel.setPreferredSize(new Dimension(jCheckEapPanel
                .getPreferredSize().width, estActionPanelSize.height));

        getContentPane().setLayout(new GridBagLayout());

        // A two-by-two grid puts the host and user checks on top and the profile check and action
        // below. The action panel grows both ways, the profile panel only vertically, and the
        // buttons span both columns in row 2.
        getContentPane().add(
                jCheckHiPanel,
                new GridBagConstraints(0, 0, 1, 1, 0, 0,
                                       GridBagConstraints.CENTER,
                                       GridBagConstraints.NONE, new Insets(5,
                                               5, 0, 0), 0, 0));

        getContentPane().add(
                jCheckEapPanel,
                new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                       GridBagConstraints.CENTER,
                                       GridBagConstraints.HORIZONTAL,
                                       new Insets(5, 5, 0, 5), 0, 0));

        getContentPane().add(
                jCheckProfilePanel,
                new GridBagConstraints(0, 1, 1, 1, 0, 1.0,
                                       GridBagConstraints.CENTER,
                                       GridBagConstraints.VERTICAL, new Insets(
                                               5, 5, 0, 0), 0, 0));

        getContentPane().add(
                jActionPanel,
                new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
                                       GridBagConstraints.CENTER,
                                       GridBagConstraints.BOTH, new Insets(5, 5,
                                               0, 5), 0, 0));

        getContentPane().add(
                getButtonPanel(),
                new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0,
                                       GridBagConstraints.CENTER,
                                       GridBagConstraints.HORIZONTAL,
                                       new Insets(5, 0, 0, 0), 0, 0));

        pack();
    }

    /**
     * Fill the components from the logic object represents
     * EnforcerSwitchRuleObject
     */
    private void setData(EnforcerSwitchRuleObject ruleObject, Vector vlanList)
    {
        // A new rule leaves every check panel at its default of Passed. The one exception is the
        // user check, which switches to Any on a SNAC-only license. The action list is still
        // loaded.
        if (ruleObject == null)
        {
            jCheckEapPanel.checkLicenseType();
            jActionPanel.setData(null, vlanList);
            return;
        }

        // Each stored check value selects its radio button; any value other than the three known
        // results selects Any.
        jCheckHiPanel.setData(ruleObject.getCheckHi());
        jCheckEapPanel.setData(ruleObject.getCheckEap());
        jCheckProfilePanel.setData(ruleObject.getCheckProfile());

        jActionPanel.setData(ruleObject, vlanList);
    }

    /**
     * The control panel to set the switch enforcement rule
     */
    private class ActionCheckPanel extends JPanel
    {
        /** For passed */
        private JRadioButton jRBPassed = new JRadioButton(PASSED, true);

        /** For failed */
        private JRadioButton jRBFailed = new JRadioButton(FAILED);

        /** For unavailable */
        private JRadioButton jRBUnavail = new JRadioButton(UNAVAILABLE);

        /** For any result */
        private JRadioButton jRBAny = new JRadioButton(ANY);

        /**
         * Construct
         */
        public ActionCheckPanel(String title)
        {
            // The title becomes the panel's titled border.
            initialize(title);
        }

        /**
         * set data from the server
         */
        private void setData(int check)
        {
            // The check is compared with the int values of the SwitchEnforcementRule constants.
            // The four buttons share one ButtonGroup, so selecting one clears the others.
            if (check == SwitchEnforcementRule.PASSED.intValue())
            {
                jRBPassed.setSelected(true);
            }
            else if (check == SwitchEnforcementRule.FAILED.intValue())
            {
                jRBFailed.setSelected(true);
            }
            else if (check == SwitchEnforcementRule.UNAVAILABLE.intValue())
            {
                jRBUnavail.setSelected(true);
            }
            else
            {
                // any result
                jRBAny.setSelected(true);
            }
        }

        /**
         * Get the selected check
         */
        private int getSelectedCheck()
        {
            // any result
            int ret = 3;
            // Tests passed, failed and unavailable in that order; when none of them is selected,
            // the preset value is returned unchanged.
            if (jRBPassed.isSelected())
            {
                ret = SwitchEnforcementRule.PASSED.intValue();
            }
            else if (jRBFailed.isSelected())
            {
                ret = SwitchEnforcementRule.FAILED.intValue();
            }
            else if (jRBUnavail.isSelected())
            {
                ret = SwitchEnforcementRule.UNAVAILABLE.intValue();
            }

            return ret;
        }

        /**
         * Check to see what kind of license we have. If it's SNAC-only, we only
         * select ANY
         */
        private void checkLicenseType()
        {
            // Called only from setData for a new rule on the user panel. On a SNAC-only license it
            // selects Any; otherwise Passed stays selected.
            LicenseObject license = LicenseObject.getInstance();

            if (license.isSNACOnlyProduct())
            {
                jRBAny.setSelected(true);
            }
        }

        /**
         * Initialize the panel
         */
        private void initialize(String title)
        {
            // One ButtonGroup makes the four buttons mutually exclusive. jRBPassed is created
            // selected, so a result is chosen from the start.
            ButtonGroup btnGroup = new ButtonGroup();
            btnGroup.add(jRBPassed);
            btnGroup.add(jRBFailed);
            btnGroup.add(jRBUnavail);
            btnGroup.add(jRBAny);

            JPanel radioPanel = new JPanel(new GridBagLayout());

            radioPanel.add(jRBPassed, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                                                             GridBagConstraints.WEST,
                                                             GridBagConstraints.NONE,
                                                             new Insets(0, 5, 0,
                                                                        5), 0,
                                                             0));
            radioPanel.add(jRBFailed, new GridBagConstraints(0, 1, 1, 1, 0, 0,
                                                             GridBagConstraints.WEST,
                                                             GridBagConstraints.NONE,
                                                             new Insets(0, 5, 0,
                                                                        5), 0,
                                                             0));
            radioPanel.add(jRBUnavail, new GridBagConstraints(0, 2, 1, 1, 0, 0,
                                                              GridBagConstraints.WEST,
                                                              GridBagConstraints.NONE,
                                                              new Insets(0, 5,
                                                                         0, 5),
                                                              0, 0));
            radioPanel.add(jRBAny, new GridBagConstraints(0, 3, 1, 1, 0, 0,
                                                          GridBagConstraints.WEST,
                                                          GridBagConstraints.NONE,
                                                          new Insets(0, 5, 5, 5),
                                                          0, 0));

            // The radio column sits at the west of a container placed north, so extra panel space
            // stays empty instead of stretching the buttons.
            JPanel container = new JPanel();
            container.setLayout(new BorderLayout());
            container.add(radioPanel, BorderLayout.WEST);

            // add the several panel
            this.setLayout(new BorderLayout());
            this.setBorder(BorderFactory.createTitledBorder(title));
            this.add(container, BorderLayout.NORTH);

            // The preferred width is doubled after the border and buttons are added while the
            // height is kept; for example, a 120-pixel estimate becomes 240.
            Dimension estPanelSize = this.getPreferredSize();

            this.setPreferredSize(new Dimension(estPanelSize.width * 2,
                                                estPanelSize.height));
        }
    }

    /**
     * Shows a description above a combo box of actions. The combo holds the vlanList entries as
     * given, and only their position or type decides the stored action.
     */
    private class ActionPerformPanel extends JPanel
    {
        /** Description on this enforcement rule */
        private JTextArea jTADesc = new DescriptionTextArea(DESCRIPTION);

        /** Combo box list the selections */
        private JComboBox jCmbAction = new JComboBox();

        /**
         * Construct
         */
        public ActionPerformPanel(String title)
        {
            initialize(title);
        }

        /**
         * Set data from server
         */
        private void setData(EnforcerSwitchRuleObject ruleObject,
                Vector vlanList)
        {
            // The combo is emptied and refilled on each call. vlanList must not be null, and if it
            // is empty, setSelectedIndex(0) below has no item to select, so JComboBox throws
            // IllegalArgumentException.
            jCmbAction.removeAllItems();

            for (int i = 0; i < vlanList.size(); i++)
            {
                jCmbAction.addItem(vlanList.get(i));
            }

            if (ruleObject != null)
            {
                Integer action = ruleObject.getAction();
                String vlanGuid = ruleObject.getVlanGuid();

                // Open port maps to the first entry and close port to the last; for example, with
                // five entries close port selects index 4.
                if (action.equals(SwitchEnforcementRule.OPEN_PORT))
                {
                    jCmbAction.setSelectedIndex(0);
                }
                else if (action.equals(SwitchEnforcementRule.CLOSE_PORT))
                {
                    jCmbAction.setSelectedIndex(vlanList.size() - 1);
                }
                else
                {
                    // Any other action is treated as a VLAN: the first EnforcerVlanObject whose id
                    // equals the stored guid is selected, and if none matches, the selection stays
                    // as it was.
                    for (int i = 0; i < vlanList.size(); i++)
                    {
                        Object varItem = vlanList.get(i);
                        if (varItem instanceof EnforcerVlanObject
                                && ((EnforcerVlanObject) varItem).getId()
                                        .equals(vlanGuid))
                        {
                            jCmbAction.setSelectedItem(varItem);
                            break;
                        }
                    }
                }
            }

            // select open port by default.
            if (jCmbAction.getSelectedIndex() == -1)
            {
                jCmbAction.setSelectedIndex(0);
            }
        }

        /**
         * Update the rule object from the combo box selection
         */
        public void updateData(EnforcerSwitchRuleObject ruleObject)
        {
            // The item type is tested first, so an EnforcerVlanObject at any position, even index
            // 0, gives ASSIGN_VLAN with its id. A non-VLAN item at index 0 gives OPEN_PORT, and
            // any other non-VLAN item gives CLOSE_PORT.
            Object selItem = jCmbAction.getSelectedItem();
            int selIndex = jCmbAction.getSelectedIndex();

            if (selItem instanceof EnforcerVlanObject)
            {
                ruleObject.setAction(SwitchEnforcementRule.ASSIGN_VLAN);
                ruleObject.setVlanGuid(((EnforcerVlanObject) selItem).getId());
            }
            else if (selIndex == 0)
            {
                // Open port and close port leave any VLAN guid already stored in the rule as it
                // is.
                ruleObject.setAction(SwitchEnforcementRule.OPEN_PORT);
            }
            else
            {
                // Close port
                ruleObject.setAction(SwitchEnforcementRule.CLOSE_PORT);
            }
        }

        /**
         * Initialize the panel
         */
        private void initialize(String title)
        {
            jCmbAction.setBackground(Color.WHITE);

            // The description sits above the combo, both stretched horizontally inside a container
            // anchored north, so they keep their preferred heights when the dialog grows.
            JPanel container = new JPanel(new GridBagLayout());
            container.add(jTADesc, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                                          GridBagConstraints.NORTH,
                                                          GridBagConstraints.HORIZONTAL,
                                                          new Insets(5, 5, 0, 5),
                                                          0, 0));
            container.add(jCmbAction, new GridBagConstraints(0, 1, 1, 1, 1.0,
                                                             0.0,
                                                             GridBagConstraints.NORTH,
                                                             GridBagConstraints.HORIZONTAL,
                                                             new Insets(0, 5, 5,
                                                                        5), 0, 0));

            this.setLayout(new BorderLayout());
            this.setBorder(BorderFactory.createTitledBorder(title));
            this.add(container, BorderLayout.NORTH);
        }
    }
}
