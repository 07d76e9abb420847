/*
 * Edits the compressed-file scan settings of a CompressedFilesObject: whether to scan inside
 * archives, whether that choice is locked, and how many levels to expand. The constructor builds
 * the widgets, setObject copies the object's values in and refreshes enablement, and save writes
 * them back. setObject must come before save, since saveData dereferences the stored object. The
 * depth range depends on the platform type given at construction.
 */
package com.ralrora.scm.console.ui.policy.av.common;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.av.logicobject.CompressedFilesObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.LockCheckBox;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CompressedFilesPane extends JPanel {
	private static final long serialVersionUID = 1L;

	private static final int MIN_SCAN_DEPTH = 1;

	private static final int MAX_SCAN_DEPTH = 10;
	
	// Maximum expand depth when the platform type is 3.
	private static final int MAX_SCAN_DEPTH_LINUX = 3;

	private CompressedFilesObject compressedFilesObj;

	private JSpinner spinner;

	private SpinnerNumberModel levelModel;

	private JCheckBox scanInsideChk;

	private LockCheckBox lockScanInsideChk;

	private JTextArea expendLabel;

	/**
	 * When true, the lock checkbox is hidden, though its state is still loaded and saved.
	 */
	private boolean isAdminDefinedScan = false;

	/**
	 * Chosen once at construction; only the value 3 changes behaviour, by capping depth at
	 * MAX_SCAN_DEPTH_LINUX.
	 */
	private int platFormType = 1;

	public CompressedFilesPane(boolean isAdminDefinedScan, int platFormType) {
		this.isAdminDefinedScan = isAdminDefinedScan;
		this.platFormType = platFormType;
		setLayout(new BorderLayout());
		add(getPanel(), BorderLayout.CENTER);
	}

	private void enableAllComponents(boolean enable) {
		spinner.setEnabled(enable);
		scanInsideChk.setEnabled(enable);
	}

	private void enableAppropriate() {
		enableAppropriate(true);
	}

	/**
	 * Enables the checkbox and spinner first, then narrows the spinner and label to the checkbox
	 * state. Example: allEnabled true with the box unchecked gives an enabled checkbox but a
	 * disabled spinner. The lock checkbox is never touched here.
	 */
	public void enableAppropriate(boolean allEnabled) {
		enableAllComponents(allEnabled);
		spinner.setEnabled(allEnabled && scanInsideChk.isSelected());
		expendLabel.setEnabled(allEnabled && scanInsideChk.isSelected());
	}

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
		lockScanInsideChk = new LockCheckBox(Boolean.FALSE.booleanValue());
		lockScanInsideChk.putClientProperty("cssClass",
				"compressedFilesPaneLockScanInsideChk");
		
		lockScanInsideChk.setSelectedIcon(AvConstants.lockIcon);
		lockScanInsideChk.setVisible(!isAdminDefinedScan);
		pane.add(lockScanInsideChk, new GridBagConstraints(0, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 0, 0, 0), 0, 0));
		scanInsideChk = new JCheckBox(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.av.ap.avap",
				"CompressedFilesPane.checkbox.insideCompressedFile"));
		scanInsideChk.putClientProperty("cssClass",
				"compressedFilesPaneScanInsideChk");
		// Toggling the checkbox re-runs enablement with everything allowed, so the depth controls
		// follow its state.
		scanInsideChk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				enableAppropriate();
			}
		});
		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the checkbox fills the rest of the
		// first row.
		pane.add(scanInsideChk, new GridBagConstraints(1, 0, 0, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						5, 0, 0, 0), 0, 0));
		expendLabel = new DescriptionTextArea(MessageResources.getInstance()
				.getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
						"CompressedFilesPane.label.expandLabel"));
		expendLabel.putClientProperty("cssClass",
		"compressedFilesPaneExpendLabel");
		expendLabel.setEditable(false);
		expendLabel.setFocusable(false);
		expendLabel.setWrapStyleWord(true);
		expendLabel.setLineWrap(true);
		expendLabel.setOpaque(false);

		levelModel = new SpinnerNumberModel(MIN_SCAN_DEPTH, MIN_SCAN_DEPTH,
				MAX_SCAN_DEPTH, 1);
		// Replaces the default model before the spinner is built from levelModel. Example:
		// platform 3 gives a range of 1 to 3, while any other value gives 1 to 10.
		if (3 == platFormType)
			levelModel = new SpinnerNumberModel(MIN_SCAN_DEPTH, MIN_SCAN_DEPTH,
					MAX_SCAN_DEPTH_LINUX, 1);

		spinner = new JSpinner(levelModel);
		UIUtilities.enableOnlyValidEdits(spinner);
		spinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (levelModel.getNumber().intValue() < 1)
					; // intentionally left empty
			}
		});

		JPanel expandPanel = new JPanel(new GridBagLayout());
		expandPanel.putClientProperty("cssClass",
		"compressedFilesPaneExpandPanel");
		expandPanel.add(expendLabel, new GridBagConstraints(0, 0, 1, 1, 1.0,
				1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(5, 25, 0, 0), 0, 0));
		
		// ipadx 10 widens the spinner's minimum size, and the 30-pixel right inset keeps it off
		// the edge.
		expandPanel.add(spinner, new GridBagConstraints(1, 0, 1, 1, 0.5,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
						0, 0, 0, 30), 10, 0));
		
		// REMAINDER width again, placing the expand row under the checkbox from column 1 onward.
		pane.add(expandPanel, new GridBagConstraints(1, 1, 0, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		return pane;
	}

	private void updatePanel() {
		lockScanInsideChk.setSelected(compressedFilesObj
				.getLockScanInsideCompressedFiles());
		scanInsideChk.setSelected(compressedFilesObj
				.getScanInsideCompressedFiles());
		// Writing through the model updates the spinner, and saveData reads this same model back.
		levelModel.setValue(compressedFilesObj.getExpandLevels());
	}

	/**
	 * Copies all three widget values to the object, the depth as an int taken from the model.
	 */
	private void saveData() {
		compressedFilesObj
				.setLockScanInsideCompressedFiles(lockScanInsideChk
						.isSelected());
		compressedFilesObj.setScanInsideCompressedFiles(scanInsideChk
				.isSelected());
		Number level = levelModel.getNumber();
		compressedFilesObj.setExpandLevels(level.intValue());
	}
}
