/*
 * Wizard step that asks where a new policy should come from: the policy library, a new local
 * policy, or a previously exported file. The constructor builds the labels and the three radio
 * buttons and puts the buttons in one ButtonGroup, so at most one is selected. setObject must run
 * before getNextPanel, libraryIsEmpty or getImportedObject, because those use the policy type and
 * objects it stores. setObject fills the title and enables the library option only when the pool
 * has entries for the type. getNextPanel and getSourceType then turn the selected button into an
 * editor panel or into a FROM_* code for the caller.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.AppliedPolicyObject;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.MessageFormat;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

public class AddMorePolicy_LocationPanel extends JPanel implements WizardPanel {

    private static final long serialVersionUID = 4098733945318977357L;

    /**
     * Codes returned by getSourceType: new local policy, library (pool) policy, or import from
     * file.
     */
    public static final int FROM_LOCAL = 1;
    public static final int FROM_POOL = 2;
    public static final int FROM_FILE = 3;

    /**
     * These three stay null until setObject is called; getNextPanel dereferences type and apObj,
     * and getImportedObject dereferences type.
     */
    private PolicyType type;
    private AppliedPolicyObject apObj;
    private GroupPolicyObject gpObj;

    /**
     * Only stored for wizard back navigation; this panel never sets it itself, setPreviousPanel
     * does.
     */
    private WizardPanel previousPanel = null;
    private JTextArea titleArea = null;
    private JTextArea policyTextArea = null;
    private JRadioButton useExistingRdBtn = null;
    private JRadioButton addNewRdBtn = null;

    private JRadioButton importRdBtn = null;

    private JTextArea newPolicyTextArea = null;

    private JTextArea existingPolicyTextArea = null;

    private JTextArea importTxtArea = null;

    public AddMorePolicy_LocationPanel() {
        super();
        initialize();
    }

    /**
     * New is checked first, then library, and any other state becomes FROM_FILE. That includes no
     * button selected at all, which is the case before setObject has selected one.
     */
    public int getSourceType() {
        if (addNewRdBtn.isSelected()) {
            return FROM_LOCAL;
        }

        if (useExistingRdBtn.isSelected()) {
            return FROM_POOL;
        } else {
            return FROM_FILE;
        }

    }

    public PolicyType getPolicyType() {
        return this.type;
    }

    /**
     * Builds a single-column GridBag: title in row 0, prompt in row 1, then each radio button
     * (left inset 25) followed by its indented description (left inset 47). The order is library
     * in rows 2–3, new in rows 4–5 and import in rows 6–7.
     */
    private void initialize() {
        GridBagConstraints gridBagConstraints;
        setLayout(new GridBagLayout());
        gridBagConstraints = new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new java.awt.Insets(10, 20, 5, 5), 0, 0);
        add(gettitleArea(), gridBagConstraints);
        gridBagConstraints = new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 20, 5, 5), 0, 0);
        add(getPolicyTextArea(), gridBagConstraints);
        gridBagConstraints = new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 25, 0, 5), 0, 0);
        add(getAddExistingRdBtn(), gridBagConstraints);
        gridBagConstraints = new GridBagConstraints(0, 3, 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 47, 5, 5), 0, 0);
        add(getExistingPolicyTextArea(), gridBagConstraints);

        gridBagConstraints = new GridBagConstraints(0, 4, 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 25, 0, 5), 0, 0);
        add(getAddNewRdBtn(), gridBagConstraints);
        gridBagConstraints = new GridBagConstraints(0, 5, 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 47, 5, 5), 0, 0);
        add(getNewPolicyTextArea(), gridBagConstraints);

        gridBagConstraints = new GridBagConstraints(0, 6, 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 25, 0, 5), 0, 0);
        add(getImportRdBtn(), gridBagConstraints);
        gridBagConstraints = new GridBagConstraints(0, 7, 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 47, 5, 5), 0, 0);
        add(getImportTxtArea(), gridBagConstraints);

        // The empty panel in row 8 is the only cell with weighty 1, so it takes all spare height
        // and keeps the options packed at the top.
        JPanel cancelPnl = new JPanel();
        gridBagConstraints = new GridBagConstraints(0, 8, 1, 1, 1, 1, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 5, 5, 5), 0, 0);
        add(cancelPnl, gridBagConstraints);
        // finalInit reads the button fields directly, so it must run after the getters above have
        // created them.
        finalInit();

    }

    /**
     * Grouping makes the three buttons mutually exclusive, which getSourceType and getNextPanel
     * depend on.
     */
    private void finalInit() {
        ButtonGroup group = new ButtonGroup();
        group.add(useExistingRdBtn);
        group.add(addNewRdBtn);
        group.add(importRdBtn);
    }

    /**
     * Starts blank; setObject replaces it with the formatted title for the chosen policy type.
     */
    private JTextArea gettitleArea() {
        if (titleArea == null) {
            titleArea = new DescriptionTextArea();
            titleArea.setText("");
        }
        return titleArea;
    }

    private JTextArea getPolicyTextArea() {
        if (policyTextArea == null) {
            policyTextArea = new DescriptionTextArea();
            policyTextArea.setText(MessageResources
                    .getInstance()
                    .getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
                            "AddMorePolicy_LocationPanel.getPolicy")); //$NON-NLS-1$
        }
        return policyTextArea;
    }

    /**
     * This method initializes addNewRdBtn
     *
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getAddNewRdBtn() {
        if (addNewRdBtn == null) {
            addNewRdBtn = new JRadioButton();
            addNewRdBtn.setBounds(46, 91, 237, 22);
            addNewRdBtn
                    .setText(MessageResources
                            .getInstance()
                            .getString(
                                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                    "AddMorePolicy_LocationPanel.createNewPolicy")); //$NON-NLS-1$
        }
        return addNewRdBtn;
    }

    /**
     * This method initializes useExistingRdBtn
     *
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getAddExistingRdBtn() {
        if (useExistingRdBtn == null) {
            useExistingRdBtn = new JRadioButton();
            useExistingRdBtn.setBounds(45, 150, 243, 22);

            useExistingRdBtn
                    .setText(MessageResources
                            .getInstance()
                            .getString(
                                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                    "AddMorePolicy_LocationPanel.fromPolicyLibrary")); //$NON-NLS-1$
        }
        return useExistingRdBtn;
    }

    private JRadioButton getImportRdBtn() {
        if (importRdBtn == null) {
            importRdBtn = new JRadioButton();
            importRdBtn.setBounds(45, 225, 243, 22);
            // The html wrapper makes Swing render the label as HTML instead of as plain text.
            importRdBtn
                    .setText("<html>" //$NON-NLS-1$
                            + MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                            "AddMorePolicy_LocationPanel.fromPreviouslyExportedPolicyFile") //$NON-NLS-1$
                            + "</html>"); //$NON-NLS-1$
        }
        return importRdBtn;
    }

    private JTextArea getImportTxtArea() {
        if (importTxtArea == null) {
            importTxtArea = new DescriptionTextArea();
            importTxtArea.setBounds(66, 252, 302, 50);
            importTxtArea
                    .setText(MessageResources
                            .getInstance()
                            .getString(
                                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                    "AddMorePolicy_LocationPanel.importAPolicyThatWasExported")); //$NON-NLS-1$
        }
        return importTxtArea;
    }

    private JTextArea getNewPolicyTextArea() {
        if (newPolicyTextArea == null) {
            newPolicyTextArea = new DescriptionTextArea();
            newPolicyTextArea.setBounds(66, 117, 302, 22);
            newPolicyTextArea
                    .setText(MessageResources
                            .getInstance()
                            .getString(
                                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                    "AddMorePolicy_LocationPanel.createANewPoicy")); //$NON-NLS-1$
        }
        return newPolicyTextArea;
    }

    private JTextArea getExistingPolicyTextArea() {
        if (existingPolicyTextArea == null) {
            existingPolicyTextArea = new DescriptionTextArea();
            existingPolicyTextArea.setBounds(66, 177, 302, 50);
            existingPolicyTextArea
                    .setText(MessageResources
                            .getInstance()
                            .getString(
                                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                    "AddMorePolicy_LocationPanel.usesAnExistingPolicyInPolicyLibrary")); //$NON-NLS-1$
        }
        return existingPolicyTextArea;
    }

    /**
     * Stores the context for the later wizard steps and formats the title by putting the type name
     * into the {0} slot of the localized pattern. It then picks the default option: the library
     * when the pool has entries, otherwise "new", with the library choice and its description
     * disabled.
     */
    public void setObject(PolicyType type, AppliedPolicyObject apObj,
            GroupPolicyObject gpObj) {

        this.type = type;
        this.apObj = apObj;
        this.gpObj = gpObj;

        Object[] obj = new Object[1];
        obj[0] = type.getName();
        String pattern = MessageResources
                .getInstance()
                .getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
                        "AddMorePolicy_LocationPanel.youAreAboutToCreate"); //$NON-NLS-1$
        String desc = MessageFormat.format(pattern, obj);
        titleArea.setText(desc);

        useExistingRdBtn.setSelected(true);
        // When the pool is empty, selecting addNewRdBtn and disabling the library button means
        // getNextPanel always sees isLocal true.
        if (libraryIsEmpty()) {

            useExistingRdBtn.setEnabled(false);
            useExistingRdBtn.setSelected(false);
            addNewRdBtn.setSelected(true);
            existingPolicyTextArea.setEnabled(false);
        } else {
            useExistingRdBtn.setEnabled(true);
            useExistingRdBtn.setSelected(true);
            existingPolicyTextArea.setEnabled(true);
        }

    }

    /**
     * Treats the library as empty when the pool map for the type's policy tree item has zero
     * entries. A ConsoleException while reading the pool is logged and also counts as empty, so
     * the library option gets disabled instead of the error reaching setObject.
     */
    private boolean libraryIsEmpty() {

        int policyType = type.getPolicyTreeItem();
        try {
            int allItemLength = AppliablePolicyPool.getObjInfoHashMap(policyType)
                    .size();

            if (allItemLength == 0) {
                return true;
            } else {
                return false;
            }

        } catch (ConsoleException ex) {
            LoggerUtilities.logException(ex);
            return true;
        }

    }

    /**
     * Only the library choice gives isLocal false; both "new" and "import" ask the type for a
     * local editor. The editor also gets the applied policy's location name and the group object
     * from setObject.
     */
    public WizardPanel getNextPanel() {

        boolean isLocal = true;

        if (useExistingRdBtn.isSelected()) {
            isLocal = false;
        } else {
            isLocal = true;
        }

        return type.getEditor(isLocal, apObj.getLocName(), gpObj);

    }

    public WizardPanel getPreviousPanel() {
        return previousPanel;
    }

    public void setPreviousPanel(WizardPanel panel) {
        this.previousPanel = panel;
    }

    public void addListener(WizardListener listener) {

    }

    public void removeListener(WizardListener listener) {

    }

    /**
     * The preferred size comes from the GridBag layout of the components built in initialize.
     */
    public Dimension getWizardPreferredSize() {
        return this.getPreferredSize();
    }

    /**
     * Import is delegated entirely to the policy type; its ConsoleException goes to the caller.
     */
    public PolicyInt getImportedObject() throws ConsoleException {
        return type.getImportedObject();

    }

}
