/*
 * Edits the compressed-file scan options. The controls are a check box to scan inside archives, a
 * spinner for how many nested levels to expand, and a lock check box that is hidden for
 * admin-defined scans. setObject loads a CompressedFilesObject into the controls and refreshes
 * which ones are enabled. save writes all three values back into that same object, so setObject
 * must be called first. The spinner and its label are enabled only while the scan-inside box is
 * ticked.
 */
package com.ralrora.scm.console.ui.policy.av.common;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.av.logicobject.CompressedFilesObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.LockCheckBox;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CompressedFilesPane extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * The depth range is 1 to 10 normally and 1 to 3 when the platform type is 3.
     */
    private static final int MIN_SCAN_DEPTH = 1;
    private static final int MAX_SCAN_DEPTH = 10;
    private static final int MAX_SCAN_DEPTH_LINUX = 3;

    private CompressedFilesObject compressedFilesObj;

    private JSpinner spinner;

    private SpinnerNumberModel levelModel;

    private JCheckBox scanInsideChk;
    private LockCheckBox lockScanInsideChk;

    private JTextArea expendLabel;

    /**
     * When true the lock check box is hidden, but saveData still writes its selected state.
     */
    private boolean isAdminDefinedScan = false;
    private int platFormType = 1;

    public CompressedFilesPane(boolean isAdminDefinedScan, int platFormType) {
        this.isAdminDefinedScan = isAdminDefinedScan;
        this.platFormType = platFormType;
        setLayout(new BorderLayout());
        JPanel compressedFilesPane = this.getPanel();
        // On every hierarchy change, such as the pane being added to a window, focus painting is
        // switched off for each check box found inside the pane; enableAppropriate turns it back
        // on for the scan-inside box.
        compressedFilesPane.addHierarchyListener(new HierarchyListener() {
            public void hierarchyChanged(HierarchyEvent event) {
                List<Component> compsList = UIUtilities.getAllComponents((Container)event.getSource());
                for (Component comp : compsList) {
                    if (comp instanceof JCheckBox) {
                        ((JCheckBox)comp).setFocusPainted(false);
                    }
                }
            }
        });
        this.add(compressedFilesPane, BorderLayout.WEST);
    }

    private void enableAllComponents(boolean enable) {
        spinner.setEnabled(enable);
        scanInsideChk.setEnabled(enable);
    }

    private void enableAppropriate() {
        enableAppropriate(true);
    }

    /**
     * The scan-inside box follows allEnabled, while the spinner and its label need both allEnabled
     * and a ticked box. For example, allEnabled true with the box unticked leaves only the box
     * enabled. The spinner state set by enableAllComponents is overwritten by the next step, and
     * the lock box is not touched.
     */
    public void enableAppropriate(boolean allEnabled) {
        scanInsideChk.setFocusPainted(true);
        this.enableAllComponents(allEnabled);
        spinner.setEnabled(allEnabled && scanInsideChk.isSelected());
        expendLabel.setEnabled(allEnabled && scanInsideChk.isSelected());
    }

    /**
     * Loads the values before working out enablement, because enablement depends on the loaded
     * scan-inside state.
     */
    public void setObject(CompressedFilesObject compressedFilesObj) {
        this.compressedFilesObj = compressedFilesObj;
        updatePanel();
        enableAppropriate();
    }

    public void save() {
        saveData();
    }

    private JPanel getPanel() {
        JPanel pane = new JPanel();
        pane.putClientProperty("cssClass", "compressedFilesPaneBase");
        pane.setLayout(new GridBagLayout());
        // Created unselected; it shows the shared lock icon when selected.
        lockScanInsideChk = new LockCheckBox(Boolean.FALSE);
        lockScanInsideChk.putClientProperty("cssClass", "compressedFilesPaneLockScanInsideChk");
        lockScanInsideChk.setSelectedIcon(AvConstants.lockIcon);
        lockScanInsideChk.setVisible(!isAdminDefinedScan);

        lockScanInsideChk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                lockScanInsideChk.setFocusPainted(true);
            }
        });
        pane.add(lockScanInsideChk, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

        String label;

        scanInsideChk = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
                "CompressedFilesPane.checkbox.insideCompressedFile"));
        scanInsideChk.putClientProperty("cssClass", "compressedFilesPaneScanInsideChk");
        scanInsideChk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                enableAppropriate();
            }
        });
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so this box, and the expand panel
        // added below, take the rest of their rows.
        pane.add(scanInsideChk, new GridBagConstraints(1, 0, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

        label = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "CompressedFilesPane.label.expandLabel");
        expendLabel = new DescriptionTextArea(label);
        expendLabel.putClientProperty("cssClass", "compressedFilesPaneExpendLabel");
        expendLabel.setEditable(false);
        expendLabel.setFocusable(false);
        expendLabel.setWrapStyleWord(true);
        // With line wrapping off, the word-wrap setting has no effect and the text is not wrapped.
        expendLabel.setLineWrap(false);
        expendLabel.setOpaque(false);

        // Starts at the minimum depth of 1. For platform type 3 the model is replaced with one
        // whose maximum is 3, and this happens before the spinner is created, so the spinner uses
        // the replaced model.
        levelModel = new SpinnerNumberModel(MIN_SCAN_DEPTH, MIN_SCAN_DEPTH, MAX_SCAN_DEPTH, 1);
        // platform type 3 allows a smaller maximum depth
        if (3 == platFormType) {
            levelModel = new SpinnerNumberModel(MIN_SCAN_DEPTH, MIN_SCAN_DEPTH, MAX_SCAN_DEPTH_LINUX, 1);
        }
        spinner = new JSpinner(levelModel);

        UIUtilities.enableOnlyValidEdits(spinner);

        spinner.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                if (levelModel.getNumber().intValue() < MIN_SCAN_DEPTH) {
                }
            }
        });

        JPanel expandPanel = new JPanel(new GridBagLayout());
        expandPanel.putClientProperty("cssClass", "compressedFilesPaneExpandPanel");
        // The label is indented 25 pixels to sit under the check box text; the spinner gets 10
        // extra pixels of width and 30 pixels of right padding.
        expandPanel.add(expendLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 25, 0, 0), 0, 0));
        expandPanel.add(spinner, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 30), 10, 0));

        pane.add(expandPanel, new GridBagConstraints(1, 1, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        return pane;
    }

    private void updatePanel() {
        lockScanInsideChk.setSelected(compressedFilesObj.getLockScanInsideCompressedFiles());
        scanInsideChk.setSelected(compressedFilesObj.getScanInsideCompressedFiles());
        // Sets the depth through the model so the spinner shows it; compressedFilesObj must be
        // non-null by this point.
        levelModel.setValue(compressedFilesObj.getExpandLevels());
    }

    /**
     * Writes back into the object given to setObject; the depth is read from the model as a Number
     * and stored as an int.
     */
    private void saveData() {
        compressedFilesObj.setLockScanInsideCompressedFiles(lockScanInsideChk.isSelected());
        compressedFilesObj.setScanInsideCompressedFiles(scanInsideChk.isSelected());

        Number level = levelModel.getNumber();
        compressedFilesObj.setExpandLevels(level.intValue());
    }
}
