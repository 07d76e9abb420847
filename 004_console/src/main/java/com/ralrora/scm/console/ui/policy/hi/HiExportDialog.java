/*
 * Modal dialog that lets the user choose which requirement rules from two groups, required and
 * cancelable, to export. The caller passes both arrays to setValue, which builds one ExportPanel
 * per group from the rule names and wires the buttons; the caller then shows the dialog. After the
 * dialog closes, the caller checks isCanceled and reads the two filtered arrays. Selections come
 * back as names, so a rule is exported when its name is a key in its panel's table of ticked
 * rules.
 */
package com.ralrora.scm.console.ui.policy.hi;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.HiRequirementObject;
import com.ralrora.scm.console.ui.policy.common.DialogBoxBottomPane;
import com.ralrora.scm.console.ui.policy.firewall.dialog.ExportPanel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class HiExportDialog extends JDialog {

	private JPanel topPanel = new JPanel();

	private JPanel buttonPanel;

	private ExportPanel requiredRulePanel;

	private ExportPanel cancelableRulePanel;

	private JButton expBtn = new JButton(UIText.get(1030));

	private JButton cancelBtn = new JButton(UIText.get(512));

	/**
	 * Starts true, so closing the window any way other than a successful expBtn click reports a
	 * cancel.
	 */
	private boolean isCanceled = true;

	private HiRequirementObject[] requiredRules;

	private HiRequirementObject[] cancelableRules;

	/**
	 * Filled only by expBtnActionPerformed, so both export arrays stay null until expBtn is
	 * pressed.
	 */
	private HiRequirementObject[] expRequiredRules;

	private HiRequirementObject[] expCancelableRules;

	/**
	 * The third argument makes the dialog modal, so setVisible blocks the caller until dispose
	 * runs.
	 */
	public HiExportDialog(String title) {
		super(Manager.frame, title, true);
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Must be called before the dialog is shown, because the constructor only sets the size and
	 * all content is built here. Both arrays must be non-null, since updatePanel reads their
	 * lengths.
	 */
	public void setValue(HiRequirementObject[] required,
			HiRequirementObject[] cancelable) {
		requiredRules = required;
		cancelableRules = cancelable;

		updatePanel();
	}

	public HiRequirementObject[] getExpRequiredRules() {
		return expRequiredRules;
	}

	public HiRequirementObject[] getExpCancelableRules() {
		return expCancelableRules;
	}

	public boolean isCanceled() {
		return isCanceled;
	}

	private void jbInit() throws Exception {

		setSize(new Dimension(440, 600));
	}

	private void updatePanel() {
		Vector required = new Vector();
		for (int i = 0; i < requiredRules.length; ++i) {
			required.add(requiredRules[i].getName());
		}
		Vector cancelable = new Vector();
		for (int i = 0; i < cancelableRules.length; ++i) {
			cancelable.add(cancelableRules[i].getName());
		}

		requiredRulePanel = new ExportPanel(required);
		cancelableRulePanel = new ExportPanel(cancelable);

		requiredRulePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "HiExportDialog.title.Requirements")));
		cancelableRulePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "HiExportDialog.title.CancelableReqs")));

		topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));
		topPanel.add(requiredRulePanel);
		topPanel.add(cancelableRulePanel);

		expBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// When nothing is selected the helper has already shown a message, so the dialog
				// stays open and isCanceled keeps its value.
				if (!expBtnActionPerformed(e))
					return;

				isCanceled = false;
				dispose();
			}
		});
		cancelBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				isCanceled = true;
				dispose();
			}
		});

		JButton[] buttons = new JButton[] { expBtn, cancelBtn };
		buttonPanel = new DialogBoxBottomPane(buttons, 4);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(topPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		getRootPane().setDefaultButton(expBtn);

		UIUtilities.centerDlg(this);
	}

	/**
	 * Each group takes two passes: countMatches sizes the array, then the loop fills it in input
	 * order. For example, required names A, B, C with ticked keys {A, C} give a length-2 array
	 * holding A and then C.
	 */
	private boolean expBtnActionPerformed(ActionEvent e) {
		Hashtable requiredRule = requiredRulePanel.getExportRules();
		Hashtable cancelableRule = cancelableRulePanel.getExportRules();

		// Arrays are sized from the number of rules whose names are ticked; two rules with the
		// same name share one key, so both are exported.
		expRequiredRules = new HiRequirementObject[countMatches(requiredRules, requiredRule)];
		expCancelableRules = new HiRequirementObject[countMatches(cancelableRules, cancelableRule)];

		int index = 0;
		for (int i = 0; i < requiredRules.length; ++i) {
			if (requiredRule.containsKey(requiredRules[i].getName())) {
				expRequiredRules[index] = requiredRules[i];
				index++;
			}
		}
		index = 0;
		for (int i = 0; i < cancelableRules.length; ++i) {
			if (cancelableRule.containsKey(cancelableRules[i].getName())) {
				expCancelableRules[index] = cancelableRules[i];
				index++;
			}
		}

		// Export goes ahead if either group has at least one rule; if both are empty, the error is
		// shown and false is returned.
		if (expRequiredRules.length != 0 || expCancelableRules.length != 0)
			return true;

		JOptionPane.showMessageDialog(Manager.frame,
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "HiExportDialog.error.SelectRuleForExport"));
		return false;
	}

	/**
	 * Counts the rules whose name is a key in names. The filling loops use the same test, so the
	 * count equals the number of slots they write.
	 */
	private static int countMatches(HiRequirementObject[] rules, Hashtable names) {
		int count = 0;
		for (int i = 0; i < rules.length; ++i) {
			if (names.containsKey(rules[i].getName()))
				count++;
		}
		return count;
	}
}
