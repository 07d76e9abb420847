package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Lists names with a check box each, all ticked at first, so the user can pick the ones to
 * export. getExportRules returns the ticked names.
 */
public class ExportPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final List<JCheckBox> checkBoxes = new ArrayList<JCheckBox>();

	public ExportPanel(Vector names) {
		super(new BorderLayout());
		JPanel listPanel = new JPanel(new VerticalFlowLayout(0, 0));
		for (Object name : names) {
			// Every box starts ticked, so an untouched panel exports every name. A null name shows
			// as the text "null".
			JCheckBox checkBox = new JCheckBox(String.valueOf(name), true);
			checkBoxes.add(checkBox);
			listPanel.add(checkBox);
		}
		add(new JScrollPane(listPanel), BorderLayout.CENTER);
	}

	/**
	 * The ticked names, each mapped to itself.
	 */
	public Hashtable<String, String> getExportRules() {
		Hashtable<String, String> rules = new Hashtable<String, String>();
		for (JCheckBox checkBox : checkBoxes) {
			if (checkBox.isSelected()) {
				// Keyed by the shown text, so duplicate names give a single entry.
				rules.put(checkBox.getText(), checkBox.getText());
			}
		}
		return rules;
	}
}
