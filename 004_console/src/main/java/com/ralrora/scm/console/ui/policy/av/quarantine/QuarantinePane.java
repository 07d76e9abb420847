/*
 * Edits the quarantine part of an antivirus policy as a Swing panel with three titled sections:
 * the action to take when new virus definitions arrive, where quarantined files are kept, and
 * whether users may manage quarantined files. The constructor builds every control, so the control
 * fields are set before any public method runs. setQuarantineObject wraps an AvQuarantine in an
 * AvQuarantineObject and copies its values into the controls. The caller then checks the user's
 * edits with valuesValid and writes them back into that wrapper with save. save reads
 * avQuarantineObj, so setQuarantineObject must be called before it.
 */
package com.ralrora.scm.console.ui.policy.av.quarantine;

import com.ralrora.scm.common.configobject.schema.AvQuarantine;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.FolderFilter;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.av.logicobject.AvQuarantineObject;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.HierarchyListenerImpl;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicFileChooserUI;

/**
 * Panel that provides the quarantine help page through a fixed help token, and keeps the controls
 * and the policy wrapper they are loaded from and saved to.
 */
public class QuarantinePane extends JPanel implements ContentSensitiveHelpPage {
    private static final long serialVersionUID = 1L;
    private static final MessageResources MSGRES = MessageResources.getInstance();
    /**
     * Bundle name passed as the first argument to every MSGRES lookup in this panel.
     */
    private static final String QUARANTINE = "com.ralrora.scm.console.ui.policy.av.quarantine.avquarantine";
    /**
     * optionsPane and directoryPane are built lazily by their getters; managementPane is assigned
     * once by initGUI.
     */
    private AvTemplatePane optionsPane;
    private AvTemplatePane directoryPane;
    private AvTemplatePane managementPane;

    // Instance Variables for options
    private JRadioButton autoRepairRBtn;
    /**
     * These four radios share one ButtonGroup, and the selected one decides the arrive action that
     * save writes.
     */
    private JRadioButton repairWithoutRestoreRBtn;
    private JRadioButton promptRBtn;
    private JRadioButton doNothingRBtn;

    // Instance Variables for directory
    private JRadioButton jRBDefaultDirectory;
    /**
     * Default and local directory radios share a group; selecting the local one enables
     * jTFDirectory and jBBrowse through an item listener.
     */
    private JRadioButton jRBLocalDirectory;
    private JTextField jTFDirectory;
    private JButton jBBrowse;
    private JCheckBox allowUserManageQuarantinedFilesChk;

    /**
     * Null until setQuarantineObject is called; save and updatePanel dereference it.
     */
    private AvQuarantineObject avQuarantineObj;

    public QuarantinePane() {
        initGUI();
    }

    /**
     * Each call replaces the wrapper, so save writes into the wrapper of the last AvQuarantine
     * passed here.
     */
    public void setQuarantineObject(AvQuarantine avQ) {
        avQuarantineObj = new AvQuarantineObject(avQ);
        updatePanel();
    }

    @Override
    public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_av_quarantine";
    }

    /**
     * Fails only when the local directory is chosen and the path is blank after trimming; for
     * example, "   " shows the error dialog and returns false. When the default directory is
     * chosen, any text passes.
     */
    public boolean valuesValid() {
        // Empty Directory Check
        if (jRBLocalDirectory.isSelected() && jTFDirectory.getText().trim().length() == 0)
        {
            JOptionPane.showMessageDialog(Manager.getFrame(),
                    MSGRES.getString(QUARANTINE, "QuarantineTab.dialog.error.msg"),
                    MSGRES.getString(QUARANTINE, "QuarantineTab.dialog.error.title"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Adds the sections in the order options, directory, management. The listener is attached only
     * to the options section.
     */
    private void initGUI() {
        VerticalFlowLayout layout = new VerticalFlowLayout();
        setLayout(layout);
        JPanel optPane = getOptionsPane();
        optPane.addHierarchyListener(new HierarchyListenerImpl());
        add(optPane);
        add(getDirectoryPane());
        managementPane = getManagementPane();
        add(managementPane);
    }

    /**
     * Builds the section on the first call and returns the cached pane afterwards. No radio is
     * selected until updatePanel runs.
     */
    private JPanel getOptionsPane() {
        if (optionsPane == null) {
            String title = MSGRES.getString(QUARANTINE, "QuarantineTab.label.options");
            String desc = MSGRES.getString(QUARANTINE, "QuarantineTab.label.optionsDesc");
            optionsPane = new AvTemplatePane(title, desc);

            autoRepairRBtn = new JRadioButton(MSGRES.getString(QUARANTINE, "QuarantineTab.radio.autoRepairSilently"));
            // The only behaviour attached here is to turn on focus painting for this radio once it
            // is activated.
            autoRepairRBtn.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent event) {
                    autoRepairRBtn.setFocusPainted(true);
                }
            });
            repairWithoutRestoreRBtn = new JRadioButton(
                    MSGRES.getString(QUARANTINE, "QuarantineTab.radio.repairWithoutRestore"));
            promptRBtn = new JRadioButton(MSGRES.getString(QUARANTINE, "QuarantineTab.radio.promptUser"));
            doNothingRBtn = new JRadioButton(MSGRES.getString(QUARANTINE, "QuarantineTab.radio.doNothing"));

            ButtonGroup group = new ButtonGroup();
            group.add(autoRepairRBtn);
            group.add(repairWithoutRestoreRBtn);
            group.add(promptRBtn);
            group.add(doNothingRBtn);

            JPanel pane = new JPanel();
            pane.setLayout(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            c.anchor = GridBagConstraints.LINE_START;
            c.fill = GridBagConstraints.HORIZONTAL;
            // One constraints object is reused for all rows; only gridy changes, from 0 to 3, so
            // the four radios stack in a single column with 5 pixels above each one.
            c.insets = new Insets(5, 0, 0, 0); // top padding
            c.gridx = 0;
            c.gridy = 0;
            pane.add(autoRepairRBtn, c);
            c.gridx = 0;
            c.gridy = 1;
            pane.add(repairWithoutRestoreRBtn, c);
            c.gridx = 0;
            c.gridy = 2;
            pane.add(promptRBtn, c);
            c.gridx = 0;
            c.gridy = 3;
            pane.add(doNothingRBtn, c);
            pane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            JPanel p = new JPanel();
            p.setLayout(new BorderLayout());
            // LINE_START keeps the grid at its preferred width against the leading edge instead of
            // stretching it across the section.
            p.add(pane, BorderLayout.LINE_START);
            optionsPane.add(p);
        }
        return optionsPane;
    }

    private JPanel getDirectoryPane() {
        if (directoryPane == null) {
            String title = MSGRES.getString(QUARANTINE, "QuarantineTab.label.directory");
            String desc = MSGRES.getString(QUARANTINE, "QuarantineTab.label.directoryDesc");
            directoryPane = new AvTemplatePane(title, desc);

            jRBDefaultDirectory = new JRadioButton(
                    MSGRES.getString(QUARANTINE, "QuarantineTab.radio.defaultDirectory"));
            jRBLocalDirectory = new JRadioButton(MSGRES.getString(QUARANTINE, "QuarantineTab.radio.localDirectory"));
            // Follows the local radio's selection: deselecting it, for example when the default
            // radio is picked in the same group, disables the path field and the browse button,
            // and selecting it enables them.
            jRBLocalDirectory.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.DESELECTED) {
                        jBBrowse.setEnabled(false);
                        jTFDirectory.setEnabled(false);
                    }
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        jBBrowse.setEnabled(true);
                        jTFDirectory.setEnabled(true);
                    }
                }
            });
            jTFDirectory = new JTextField(40);
            jBBrowse = new JButton(UIText.get(257));
            jBBrowse.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // A new chooser is created on each click. Directories are shown through
                    // FolderFilter, and the accept-all filter is turned off below.
                    JFileChooser fc = new JFileChooser();
                    fc.putClientProperty("ajaxswing.browseClient", false);
                    fc.setApproveButtonText(UIText.get(3584));
                    fc.setDialogTitle(MSGRES.getString(QUARANTINE, "QuarantineTab.selectDirectory"));
                    fc.setFileFilter(new FolderFilter());
                    fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
                    ((BasicFileChooserUI) fc.getUI()).setFileName(fc.getCurrentDirectory().getAbsolutePath());
                    fc.setAcceptAllFileFilterUsed(false);
                    // Cancelling the dialog or confirming without a selection leaves the path
                    // field unchanged.
                    if (JFileChooser.APPROVE_OPTION != fc.showOpenDialog(Manager.getFrame())) {
                        return;
                    }
                    if (fc.getSelectedFile() == null) {
                        return;
                    }
                    jTFDirectory.setText(fc.getSelectedFile().getAbsolutePath());
                }
            });
            // The browse button is hidden whenever AjaxSwingCommonUtil reports that the web
            // console is running, leaving only the text field for entering a path.
            AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(() -> jBBrowse.setVisible(false));
            ButtonGroup group = new ButtonGroup();
            group.add(jRBDefaultDirectory);
            group.add(jRBLocalDirectory);
            allowUserManageQuarantinedFilesChk = new JCheckBox(
                    MSGRES.getString(QUARANTINE, "QuarantineTab.checkbox.allowUserManageQuarantinedFiles"));

            // JPanel containing 2 buttons and text field objects
            JPanel panel = new JPanel(new GridBagLayout());
            panel.add(jRBDefaultDirectory, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));
            panel.add(jRBLocalDirectory, new GridBagConstraints(0, 1, 2, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));
            JPanel browsePanel = new JPanel();
            browsePanel.add(jTFDirectory);
            browsePanel.add(jBBrowse);
            // The 20-pixel left inset indents the path row under the local directory radio.
            panel.add(browsePanel, new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
            JPanel p = new JPanel();
            p.setLayout(new BorderLayout());
            p.add(panel, BorderLayout.LINE_START);
            directoryPane.add(p);
        }
        return directoryPane;
    }

    /**
     * Unlike the other getters, this builds a new pane on every call. It also reassigns
     * allowUserManageQuarantinedFilesChk, so the checkbox placed here is the one that updatePanel
     * and save use.
     */
    private AvTemplatePane getManagementPane() {
        String title = MSGRES.getString(QUARANTINE, "QuarantineTab.label.management");
        String desc = MSGRES.getString(QUARANTINE, "QuarantineTab.label.managementDesc");
        AvTemplatePane pane = new AvTemplatePane(title, desc);
        allowUserManageQuarantinedFilesChk = new JCheckBox(MSGRES.getString(QUARANTINE, "QuarantineTab.checkbox.allowUserManageQuarantinedFiles"));
        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(allowUserManageQuarantinedFilesChk, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));
        JPanel p = new JPanel();
        p.setLayout(new BorderLayout());
        p.add(panel, BorderLayout.LINE_START);
        pane.add(p);
        return pane;
    }

    /**
     * Selects the radio that matches the stored arrive action; for example, a value equal to
     * PROMPT selects promptRBtn. Any value that matches none of the three listed constants falls
     * through to autoRepairRBtn.
     */
    private void updatePanel() {
        int arriveAction = avQuarantineObj.getNewVirusDefArriveAction();
        if (arriveAction == AvQuarantine.REPAIR_WITHOUT_RESTORE.intValue()) {
            repairWithoutRestoreRBtn.setSelected(true);
        } else if (arriveAction == AvQuarantine.PROMPT.intValue()) {
            promptRBtn.setSelected(true);
        } else if (arriveAction == AvQuarantine.DO_NOTHING.intValue()) {
            doNothingRBtn.setSelected(true);
        } else {
            autoRepairRBtn.setSelected(true);
        }

        boolean isUseDefaultDir = avQuarantineObj.isUseDefaultDirectory();
        // Enabled states are set directly because setSelected fires an item event only when the
        // selection actually changes, so the listener alone would leave the field and button stale
        // when the state already matches.
        jRBDefaultDirectory.setSelected(isUseDefaultDir);
        jRBLocalDirectory.setSelected(!isUseDefaultDir);
        jTFDirectory.setText(avQuarantineObj.getQuarantineDirectory());
        jTFDirectory.setEnabled(!isUseDefaultDir);
        jBBrowse.setEnabled(!isUseDefaultDir);
        allowUserManageQuarantinedFilesChk.setSelected(avQuarantineObj.isUserAllowedManageQuarantinedFiles());
    }

    /**
     * Copies the controls into avQuarantineObj without validating them; callers are expected to
     * run valuesValid first.
     */
    public void save() {
        // Save Options
        int newDefAction = AvQuarantine.REPAIR_AND_RESTORE;
        if (repairWithoutRestoreRBtn.isSelected()) {
            newDefAction = AvQuarantine.REPAIR_WITHOUT_RESTORE;
        } else if (promptRBtn.isSelected()) {
            newDefAction = AvQuarantine.PROMPT;
        } else if (doNothingRBtn.isSelected()) {
            newDefAction = AvQuarantine.DO_NOTHING;
        }
        avQuarantineObj.setNewVirusDefArriveAction(newDefAction);
        // Save Directory
        avQuarantineObj.setUseDefaultDirectory(jRBDefaultDirectory.isSelected());
        // Trimmed in the same way as valuesValid checks it. The path is stored even when the
        // default directory is selected.
        avQuarantineObj.setQuarantineDirectory(jTFDirectory.getText().trim());

        // Save Management
        avQuarantineObj.setAllowUserManageQuarantinedFiles(allowUserManageQuarantinedFilesChk.isSelected());
    }
}
