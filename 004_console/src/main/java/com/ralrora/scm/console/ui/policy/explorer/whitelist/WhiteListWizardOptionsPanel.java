/*
 * Offers the choice of how the fingerprint-list wizard proceeds and reports it as a
 * FileFingerprintOperations value. The constructor fixes the mode: create mode shows two options,
 * import or combine, and edit mode shows four, append, append other lists, replace and remove,
 * plus a description area. getFileFingerprintOperation reads the radio buttons of the current
 * mode, and updateData stores that value in the wizard data. The options that need other lists in
 * the pool are enabled only when the pool holds more than one list, checked when the page is built
 * and again on every updateData.
 */
package com.ralrora.scm.console.ui.policy.explorer.whitelist;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.WhiteListHandler;
import com.ralrora.scm.console.ui.policy.util.FileFingerprintOperations;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

public class WhiteListWizardOptionsPanel extends JPanel {
    private static final long serialVersionUID = 1;

    // True: create a new white list.
    // False: edit an existing white list.
    private boolean isCreateFingerprintList = true;

    private static final String PAGE_NAME =
        "whitelistwizardoptionspanel";

    /**
     * Every button is built already selected; the ButtonGroup in initialize keeps only the first
     * button added selected, so the default is Creating in create mode and Append in edit mode.
     */
    private final JRadioButton jRBCreating = new JRadioButton(
        MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.explorer.explorer",
            "WhiteListWizardOptionsPanel.createTheFileFingerprintListByImporting"),
        true);
    private final JRadioButton jRBCombining = new JRadioButton(
        MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.explorer.explorer",
            "WhiteListWizardOptionsPanel.createTheFileFingerprintListByCombining"),
        true);
    private final JRadioButton jRBAppend = new JRadioButton(
        MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.explorer.explorer",
            "WhiteListWizardOptionsPanel.appendAFingerprintToThisFile"),
        true);
    private final JRadioButton jRBAppendOther = new JRadioButton(
        MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.explorer.explorer",
            "WhiteListWizardOptionsPanel.appendOtherFingerprintListsToThisFile"),
        true);
    private final JRadioButton jRBReplace = new JRadioButton(
        MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.explorer.explorer",
            "WhiteListWizardOptionsPanel.replaceThisFileWithAFingerprintFile"),
        true);
    private final JRadioButton jRBRemove = new JRadioButton(
        MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.explorer.explorer",
            "WhiteListWizardOptionsPanel.removeFileFingerprintsFromThisFile"),
        true);
    /**
     * Starts with empty text and is added only in edit mode, indented 20 pixels below the Remove
     * option.
     */
    private final JTextArea jTAPoolDesc = new DescriptionTextArea("");

    // createFingerprintList indicates whether this is creating or editing a white list.
    public WhiteListWizardOptionsPanel(boolean createFingerprintList) {
        // Must be set before initialize, which takes the title, grouping and layout from it.
        this.isCreateFingerprintList = createFingerprintList;
        initialize();
    }

    /**
     * In create mode, any state other than Creating being selected reports COMBINING; in edit mode
     * the buttons are tested in order and REMOVING is the fall-through, so a selected button
     * counts even while disabled.
     */
    public FileFingerprintOperations getFileFingerprintOperation() {
        if(this.isCreateFingerprintList) {
            if(this.jRBCreating.isSelected()) {
                return FileFingerprintOperations.CREATING;
            } else {
                return FileFingerprintOperations.COMBINING;
            }
        } else {
            if(this.jRBAppend.isSelected()) {
                return FileFingerprintOperations.APPENDING;
            } else if(this.jRBAppendOther.isSelected()) {
                return FileFingerprintOperations.APPENDING_OTHER;
            } else if(this.jRBReplace.isSelected()) {
                return FileFingerprintOperations.REPLACING;
            } else {
                return FileFingerprintOperations.REMOVING;
            }
        }
    }

    public void updateData(WhiteListWizardData data) {
        data.setFileFingerprintOperation(getFileFingerprintOperation());
        // Runs after the value is stored and changes only enabled states, not selection, so the
        // value just recorded stays as it is.
        updateAppend();
    }

    private void initialize() {
        // Only the create-mode buttons receive automation names.
        UIUtilities.setName(this.jRBCreating, PAGE_NAME,
            UIUtilities.ComponentType.JRADIOBUTTON, "Creating");
        UIUtilities.setName(this.jRBCombining, PAGE_NAME,
            UIUtilities.ComponentType.JRADIOBUTTON, "Combining");

        String title;
        String content;
        if(this.isCreateFingerprintList) {
            title = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.explorer.explorer",
                "WhiteListWizardOptionsPanel.createFileFingerprintList");
            content = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.explorer.explorer",
                "WhiteListWizardOptionsPanel.addFileFingerprintListContent");
        } else {
            title = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.explorer.explorer",
                "WhiteListWizardOptionsPanel.editFileFingerprintList");
            content = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.explorer.explorer",
                "WhiteListWizardOptionsPanel.editFingerprintListContent");
        }
        JPanel headPanel = UIUtilities.getTopBannerWithLogo(title, content);

        // <editor-fold defaultstate="uncollapsed" desc="Set up radio buttons">
        ButtonGroup group = new ButtonGroup();
        // Only the current mode's buttons join the group, giving one selected option among those
        // shown; the other mode's buttons stay selected but are never added to the panel.
        if(this.isCreateFingerprintList) {
            group.add(this.jRBCreating);
            group.add(this.jRBCombining);
        } else {
            group.add(this.jRBAppend);
            group.add(this.jRBAppendOther);
            group.add(this.jRBReplace);
            group.add(this.jRBRemove);
        }
        // </editor-fold>

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(10, 80, 10, 80));
        if(this.isCreateFingerprintList) {
            panel.add(this.jRBCreating,
                new GridBagConstraints(0, 0, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(20,0,0,0), 0, 0));

            // Combining sits at grid row 3 while rows 1 and 2 are empty in create mode;
            // GridBagLayout gives empty rows no height, so it appears directly below Creating.
            panel.add(this.jRBCombining,
                new GridBagConstraints(0, 3, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(10,0,0,0), 0, 0));
        } else {
            panel.add(this.jRBAppend,
                new GridBagConstraints(0, 0, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(20,0,0,0), 0, 0));

            panel.add(this.jRBAppendOther,
                new GridBagConstraints(0, 1, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(10,0,0,0), 0, 0));

            panel.add(this.jRBReplace,
                new GridBagConstraints(0, 2, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(10,0,0,0), 0, 0));

            panel.add(this.jRBRemove,
                new GridBagConstraints(0, 3, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(10,0,0,0), 0, 0));

            panel.add(this.jTAPoolDesc,
                new GridBagConstraints(0, 4, 1, 1, 1, 0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 20, 0, 0), 0, 0));
        }

        // Runs before the panel is shown so the pool-dependent options start in the right enabled
        // state.
        updateAppend();

        setLayout(new VerticalFlowLayout(0, 0));
        add(headPanel);
        add(panel);
    }

    protected void updateAppend() {
        try {
            // A pool count of 0 or 1 disables Combining and Append-other, and 2 or more enables
            // them; if the count cannot be read the error is logged and both keep their previous
            // state, which is enabled on the first call.
            int count =
                WhiteListHandler.getComputerImagesCountFromPool();
            boolean isEnabled = (count > 1);
            jRBCombining.setEnabled(isEnabled);
            jRBAppendOther.setEnabled(isEnabled);
        } catch(Exception e) {
            LoggerUtilities.logException(e);
        }
    }
}
