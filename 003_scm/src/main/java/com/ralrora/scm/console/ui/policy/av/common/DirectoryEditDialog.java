/*
 * Modal dialog for choosing the directories a scan covers: either every drive or a folder list.
 * The list is exchanged as a semicolon-separated string whose first entry may be the "[AllDrives]"
 * marker. setObject loads a string and sets the radio buttons and folder panel. getObject returns
 * the marker or the folder panel's string, and isValidate rejects the folder mode when no folder
 * is entered.
 */
package com.ralrora.scm.console.ui.policy.av.common;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.common.FolderPrefixPanel;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class DirectoryEditDialog extends AvDialogBase {
	private static final long serialVersionUID = 1L;

	private JRadioButton allRadioButton;
	private JRadioButton selectedRadioButton;
	private FolderPrefixPanel folderPanel;

	/**
	 * initComponents is true here, so getContentPanel and setupComponents run inside the
	 * superclass constructor. The widget fields have no initialisers, so they keep the objects
	 * created there.
	 */
	public DirectoryEditDialog(String title) {
		super(title, true, true);
	}

	public void setObject(String dirs) {
		folderPanel.setObject(dirs);
		// Only the first entry is checked. For example, "[AllDrives];C:\\tmp" selects all drives,
		// while "" splits to one empty entry and selects the folder mode.
		String[] dirArray = dirs.split(";");
		boolean selectAllRadioButton = (dirArray.length > 0 && dirArray[0]
				.equals("[AllDrives]"));
		allRadioButton.setSelected(selectAllRadioButton);
		selectedRadioButton.setSelected(!selectAllRadioButton);

		// In read-only mode the folder list stays disabled whichever radio button is set.
		if (isReadOnly())
			folderPanel.enableFolderSelection(false);
		else
			folderPanel.enableFolderSelection(!selectAllRadioButton);
	}

	protected String getContentSensitiveToken() {
		return "sesm_policies_dialog_av_ads_scans_edit_scan_scan_details_edit_dir";
	}

	private String getRes(String key) {
		return MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.av.adminscan.avscan", 
				"DirectoryEditDialog." + key);
	}

	/**
	 * The folder panel's own text is dropped whenever all drives is selected.
	 */
	public String getObject() {
		return allRadioButton.isSelected() ? "[AllDrives]" : folderPanel
				.getObject();
	}

	private void setupComponents() {
		allRadioButton = new JRadioButton(getRes("radio.allDir"));
		selectedRadioButton = new JRadioButton(getRes("radio.selectedDir"));
		UIUtilities.groupButtons(allRadioButton, selectedRadioButton);

		folderPanel = new FolderPrefixPanel(false);
		ItemListener itemListener = new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Reacting only to SELECTED events handles each switch once, since the deselected
				// partner fires a DESELECTED event as well.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					if (isReadOnly())
						folderPanel.enableFolderSelection(false);
					else
						folderPanel
								.enableFolderSelection(!allRadioButton
										.isSelected());
				}
			}
		};

		allRadioButton.addItemListener(itemListener);
		selectedRadioButton.addItemListener(itemListener);
	}

	protected JPanel getContentPanel() {
		AvTemplatePane result = new AvTemplatePane(getRes("label.editDirTitle"),
				getRes("label.editDirDesc"));
		// Must run before the buttons and folder panel are placed below, because it creates them.
		setupComponents();
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.insets = new Insets(5, 0, 0, 0);
		c.gridx = 0;
		c.gridy = 0;
		p.add(allRadioButton, c);
		c.gridx = 0;
		c.gridy = 1;
		p.add(selectedRadioButton, c);
		// The folder panel alone gets vertical weight, so it absorbs extra height within the fixed
		// 800x500 preferred size.
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(5, 10, 0, 0);
		c.gridx = 0;
		c.gridy = 2;
		c.weighty = 1;
		p.add(folderPanel, c);

		p.setPreferredSize(new Dimension(800, 500));

		result.add(p);
		return result;
	}

	/**
	 * Whitespace-only input counts as empty. All-drives mode always passes, since only the folder
	 * mode is checked.
	 */
	protected boolean isValidate() {
		boolean isValid = true;
		if (selectedRadioButton.isSelected()
				&& folderPanel.getObject().trim().length() == 0) {
			JOptionPane.showMessageDialog(this, getRes("noSelectionError.message"),
					getRes("noSelectionError.title"), JOptionPane.ERROR_MESSAGE);
			isValid = false;
		}
		return isValid;
	}
	
	protected String getContentSensitiveHelpToken() {
		return "sesm_policies_dialog_av_scan_scan_details_edit_directories";
	}
}
