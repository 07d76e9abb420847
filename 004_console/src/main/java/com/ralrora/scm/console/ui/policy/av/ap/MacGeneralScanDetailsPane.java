/*
 * Edits the general auto-protect scan options of a policy: scan everywhere, only in listed
 * folders, or everywhere except some folders. setObject wraps the given ApScanOptions, selects the
 * stored radio button and fills the read-only folder text area. The radio item listener then
 * records the chosen option in selectedIdx and switches the folder controls on or off. Between
 * load and save the folder list exists only as newline-joined text in the text area, which changes
 * only through the edit-folders dialog. valuesValid rejects an empty folder list for the only-in
 * choice, and save writes selectedIdx and the text area's lines back into the wrapper.
 */
package com.ralrora.scm.console.ui.policy.av.ap;

import com.ralrora.scm.common.configobject.schema.ApScanOptions;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.av.logicobject.ApScanOptionsObject;
import com.ralrora.scm.console.ui.util.AlwaysEnabledButton;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class MacGeneralScanDetailsPane extends JPanel 
		implements ContentSensitiveHelpPage {

	private static final long serialVersionUID = 1L;
	private JRadioButton scanEveryWhereRadio;
	private JRadioButton scanOnlyInRadio;
	private JRadioButton scanExceptInRadio;
	/**
	 * Maps each ApScanOptions scan-option constant to its radio button so updatePanel can select
	 * the stored choice by value; a value with no entry makes get return null.
	 */
	private Map<Integer, JRadioButton> radioMap;
	/**
	 * Scan option last chosen, kept in step by RadioItemListener; it stays null until some radio
	 * button fires an item event, and saveData writes it as is.
	 */
	private Integer selectedIdx = null;

	private AlwaysEnabledButton editOnlyInFoldersBtn;
	private JTextArea onlyInFoldersTA;

	private ApScanOptionsObject apScanOptionsObj;

	public MacGeneralScanDetailsPane() {
		VerticalFlowLayout thisLayout = new VerticalFlowLayout(0, 0);
		setLayout(thisLayout);
		initInternalPanel();
	}

	/**
	 * Order matters: updatePanel selects a radio button, whose listener calls
	 * enableAppropriate(true), so enableAppropriate(isEnable) must run afterwards to put back a
	 * disabled state.
	 */
	public void setObject(ApScanOptions apScanOptions, boolean isEnable) {
		apScanOptionsObj = new ApScanOptionsObject(apScanOptions);
		updatePanel();
		enableAppropriate(isEnable);
	}

	public void save() {
		saveData();
	}

	private void initInternalPanel() {

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		// Create header pane
		String title = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.av.ap.avap",
				"MacGeneralScanDetailsPane.title");
		String desc = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.av.ap.avap",
				"MacGeneralScanDetailsPane.description");
		JPanel headerPane = new AvTemplatePane(title, desc);

		String scanExceptInNote = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.av.ap.avap",
				"MacGeneralScanDetailsPane.scanExceptInNote");
				
		int numRows1 = 2;
		// Read-only, word-wrapped two-row text area painted in the panel's own background, so the
		// note looks like a label that can still wrap.
		JTextArea scanExceptInNoteTextArea = new JTextArea();
		scanExceptInNoteTextArea.setRows(numRows1);
		scanExceptInNoteTextArea.setBackground(getBackground());
		scanExceptInNoteTextArea.setEditable(false);
		scanExceptInNoteTextArea.setLineWrap(true);
		scanExceptInNoteTextArea.setWrapStyleWord(true);
		scanExceptInNoteTextArea.setText(scanExceptInNote);
		

		// Create comp for "scan where" options panel
		RadioItemListener ril = new RadioItemListener();
		scanEveryWhereRadio = new JRadioButton(MessageResources.getInstance()
				.getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
						"MacGeneralScanDetailsPane.scanEverywhere"));
		scanOnlyInRadio = new JRadioButton(MessageResources.getInstance()
				.getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
						"MacGeneralScanDetailsPane.scanOnlyIn"));
		scanExceptInRadio = new JRadioButton(MessageResources.getInstance()
				.getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
						"MacGeneralScanDetailsPane.scanExceptIn"));
		scanEveryWhereRadio.addItemListener(ril);
		scanOnlyInRadio.addItemListener(ril);
		scanExceptInRadio.addItemListener(ril);

		radioMap = new HashMap<Integer, JRadioButton>();
		radioMap.put(ApScanOptions.SCAN_EVERYWHERE, scanEveryWhereRadio);
		radioMap.put(ApScanOptions.SCAN_ONLY_IN, scanOnlyInRadio);
		radioMap.put(ApScanOptions.SCAN_EXCEPT_IN, scanExceptInRadio);

		ButtonGroup group = new ButtonGroup();
		group.add(scanEveryWhereRadio);
		group.add(scanOnlyInRadio);
		group.add(scanExceptInRadio);

		ButtonActionListener bal = new ButtonActionListener();
		editOnlyInFoldersBtn = new AlwaysEnabledButton(MessageResources
				.getInstance().getString(
						"com.ralrora.scm.console.ui.policy.av.ap.avap",
						"MacGeneralScanDetailsPane.editFolders"));
		editOnlyInFoldersBtn.addActionListener(bal);

		// text area for only in files
		int numRows = 3;
		int numCols = 30;
		onlyInFoldersTA = new JTextArea();
		onlyInFoldersTA.setRows(numRows);
		onlyInFoldersTA.setColumns(numCols);
		// Not editable by the user; its text is set only by updatePanel and by the result of the
		// edit-folders dialog, one folder per line.
		onlyInFoldersTA.setEditable(false);
		onlyInFoldersTA.setLineWrap(true);
		onlyInFoldersTA.setText("");

		JScrollPane jspOI = new JScrollPane(
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		UiUtilities.setupScrollPane(jspOI, onlyInFoldersTA);
		// Pins the scroll pane to the text area's 3-row, 30-column preferred size, taken while the
		// text is still empty, so a long folder list scrolls instead of growing the layout.
		jspOI.setPreferredSize(onlyInFoldersTA.getPreferredSize());

		int x = 0;
		int y = 0;
		int widthx = 1;
		int widthy = 1;
		double weightx = 1.0;
		double weighty = 1.0;
		double weightxCol2 = 1.0;
		double weightyCol2 = 1.0;
		Insets insetsHeader = new Insets(5, 0, 0, 0);
		Insets insetsLeft = new Insets(0, 20, 0, 0);
		Insets insetsLeftTA = new Insets(0, 40, 0, 0);
		Insets insetsButton = new Insets(0, 10, 0, 0);

		// Header
		x = 0;
		y = 0;
		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the header spans the rest of row 0.
		widthx = 0;
		widthy = 1;
		addComponent(panel, headerPane, x, y, widthx, widthy, weightx, weighty,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				insetsHeader);

		// Scan Everywhere, spanning 2 cols
		x = 0;
		y += widthy;
		widthx = 2;
		widthy = 1;
		addComponent(panel, scanEveryWhereRadio, x, y, widthx, widthy, weightx,
				weighty, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				insetsLeft);

		// Scan Only In, spanning 2 cols
		x = 0;
		y += widthy;
		widthx = 2;
		widthy = 1;
		addComponent(panel, scanOnlyInRadio, x, y, widthx, widthy, weightx,
				weighty, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				insetsLeft);

		// Row 3 puts the folder list in column 0, indented further than the radio buttons, with
		// the edit button beside it in column 1.
		x = 0;
		y += widthy;
		widthx = 1;
		widthy = 1;
		addComponent(panel, jspOI, x, y, widthx, widthy, weightx, weighty,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				insetsLeftTA);

		x += widthx;
		widthx = 1;
		widthy = 1;
		addComponent(panel, editOnlyInFoldersBtn, x, y, widthx, widthy,
				weightxCol2, weightyCol2, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.NONE, insetsButton);

		// Scan Except In, spanning 2 cols
		x = 0;
		y += widthy;
		widthx = 2;
		widthy = 1;
		addComponent(panel, scanExceptInRadio, x, y, widthx, widthy, weightx,
				weighty, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				insetsLeft);

		// x stays 0, so the note sits in column 0 of row 5, under the except-in choice.
		x += 0;
		y += widthy;
		widthx = 1;
		widthy = 1;
		addComponent(panel, scanExceptInNoteTextArea, x, y, widthx, widthy, weightx,
				weighty, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				insetsLeftTA);

		add(panel);
	}

	private void addComponent(Container container, Component component,
			int gridx, int gridy, int gridwidth, int gridheight, double weightx,
			double weighty, int anchor, int fill, Insets insets) {
		GridBagConstraints gbc = new GridBagConstraints(gridx, gridy,
				gridwidth, gridheight, weightx,
				weighty, anchor, fill, insets, 0, 0);
		container.add(component, gbc);
	}

	/**
	 * The radio buttons follow the flag, but the folder text area and edit button are always
	 * switched off here; enableAppropriate switches them back on only when that is allowed.
	 */
	private void enableAllComponents(boolean enabled) {
		scanEveryWhereRadio.setEnabled(enabled);
		scanOnlyInRadio.setEnabled(enabled);
		scanExceptInRadio.setEnabled(enabled);

		onlyInFoldersTA.setEnabled(false);
		editOnlyInFoldersBtn.setEnabled(false);
	}

	private void selectRadioButton(Integer radioIdx) {
		radioMap.get(radioIdx).setSelected(true);
	}

	/**
	 * The folder controls are enabled only when the whole pane is enabled and only-in is selected;
	 * for example, allEnabled true with everywhere selected leaves them disabled.
	 */
	public void enableAppropriate(boolean allEnabled) {
		enableAllComponents(allEnabled);

		if (allEnabled) {
			if (scanOnlyInRadio.isSelected()) {
				editOnlyInFoldersBtn.setEnabled(true);
				onlyInFoldersTA.setEnabled(true);
			}
		}
	}

	/**
	 * Reads the buttons' state rather than the event, so both the deselect and the select event
	 * leave the index on whichever button is selected; with none selected it keeps its old value.
	 */
	private void setSelectedRadioIdx() {
		if (scanEveryWhereRadio.isSelected()) {
			selectedIdx = ApScanOptions.SCAN_EVERYWHERE;
		} else if (scanOnlyInRadio.isSelected()) {
			selectedIdx = ApScanOptions.SCAN_ONLY_IN;
		} else if (scanExceptInRadio.isSelected()) {
			selectedIdx = ApScanOptions.SCAN_EXCEPT_IN;
		}
	}

	private void updatePanel() {
		Integer radioIdx = apScanOptionsObj.getScanOption();

		// A missing scan option falls back to scanning everywhere.
		if (radioIdx == null)
			radioIdx = ApScanOptions.SCAN_EVERYWHERE;

		selectRadioButton(radioIdx);

		List<String> listPaths = apScanOptionsObj.getFileListingDetails();
		String textTA = getStringFromList(listPaths);
		onlyInFoldersTA.setText(textTA);
	}

	/**
	 * Joins the paths with newlines and adds none at the end: the list /A, /B becomes the two-line
	 * text "/A" newline "/B". A null or empty list gives an empty string.
	 */
	private String getStringFromList(List<String> listPaths) {
		StringBuffer textTA = new StringBuffer();
		if (null != listPaths && listPaths.size() > 0) {
			for (String str : listPaths) {
				if (textTA.length() > 0)
					textTA.append("\n");
				textTA.append(str);
			}
		}
		return textTA.toString();
	}

	/**
	 * Inverse of getStringFromList, splitting on newlines. A null or empty string gives null
	 * rather than an empty list, so saving with no folders stores null. String.split drops
	 * trailing empty entries, so "/A" plus a final newline yields only /A, while a blank middle
	 * line is kept as an empty string.
	 */
	private List<String> getListFromString(String strTmp) {
		List<String> lstFileNames = null;
		String[] linesInTxtArea = null;
		if ( null != strTmp && strTmp.length() > 0) {
			linesInTxtArea = strTmp.split("\n");
			lstFileNames = new ArrayList<String>();
			int idx = 0;
			for (idx = 0; idx < linesInTxtArea.length; idx++) {
				lstFileNames.add(linesInTxtArea[idx]);
			}
		}
		
		return lstFileNames;
	}

	/**
	 * Writes the selection tracked by the listener rather than a fresh read of the buttons. The
	 * folder list parsed from the text area is stored even when only-in is not selected.
	 */
	private void saveData() {
		apScanOptionsObj.setScanOption(selectedIdx);
		apScanOptionsObj
				.setFileListingDetails(getListFromString(onlyInFoldersTA.getText()));
	}

	/**
	 * Only the only-in choice is checked: if it is selected and the folder text area is empty, an
	 * error dialog opens over the main frame and false is returned; every other state passes.
	 */
	public boolean valuesValid() {
		if (scanOnlyInRadio.isSelected()) {
			String strTmp = onlyInFoldersTA.getText();
			if (null == strTmp || strTmp.length() == 0) {
				MessageResources msgRes = MessageResources.getInstance();
				String msgText = null;
				msgText = msgRes
						.getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
								"MacGeneralScanDetailsPane.error.selectOnlyInFiles");
				JOptionPane.showMessageDialog(
						Manager.getFrame(),
						msgText,
						msgRes.getString(
								"com.ralrora.scm.console.ui.policy.av.ap.avap",
								"MacApFilePane.errorDlg.title"),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return true;
	}

	/**
	 * Fires for every selection change, including the programmatic ones from updatePanel, and
	 * always enables with true; setObject depends on calling enableAppropriate afterwards.
	 */
	private class RadioItemListener implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			enableAppropriate(true);
			setSelectedRadioIdx();
		}
	}

	private class ButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Hands the current folders to the dialog and replaces the text area only if the
			// dialog reports OK; otherwise the previous list stays.
			FileInclusionDialog fileDlg = new FileInclusionDialog(2);
			fileDlg.setIncludeFileList(getListFromString(onlyInFoldersTA.getText()));
			fileDlg.setVisible(true);

			if (fileDlg.isOk()) {
				onlyInFoldersTA.setText(getStringFromList(fileDlg
						.getIncludeFileList()));
			}
		}
	}

	@Override
	public String getContentSensitiveHelpToken() {
		// Token that the help system uses to pick the page for this pane.
		return "mac_sesm_policies_dialog_av_global_scan_options";
	}
}
