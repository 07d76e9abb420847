/*
 * A modal dialog that asks how a new firewall rule should be created: by copying an existing rule,
 * from a template, or as a customized rule. The constructor builds the controls and then shows the
 * dialog, so it returns only after the dialog is disposed. After that, the caller reads
 * isCustomizeRule. Only the customized choice closes the dialog with the flag set. The other two
 * choices show a message and leave the dialog open. Cancel and the window's close button dispose
 * it with the flag still false.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

public class CreateRuleDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * All three buttons are created lazily by their getters; init relies on the getters having run
	 * before it adds the fields directly.
	 */
	private JRadioButton existingRule, templateRule, customizedRule;

	private JButton okButton, cancelButton;

	private JTextArea wizardText;

	/**
	 * This becomes true only when OK is pressed with the customized option selected; every other
	 * way of closing leaves it false.
	 */
	private boolean isCustomizeRule = false;

    public CreateRuleDialog() {
		// The final argument true makes the dialog modal over the main frame, which is what makes
		// the setVisible call in init block.
		super(Manager.getFrame(), MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "CreateRuleDialog.title.CreateRuleOfficeFWPolicy"), true); //$NON-NLS-1$ //$NON-NLS-2$
		init();
	}

	private void init() {
        // Closing the window disposes the dialog just as Cancel does, so isCustomizeRule keeps its
        // false value.
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(getExistingRuleButton());
		buttonGroup.add(getTemplateRuleButton());
		buttonGroup.add(getCustomizedRuleButton());
		// Customized is preselected, so pressing OK straight away closes the dialog with the flag
		// set.
		getCustomizedRuleButton().setSelected(true);

		JPanel ruleChoicesPanel = new JPanel();
		ruleChoicesPanel.setLayout(new BoxLayout(ruleChoicesPanel,
				BoxLayout.Y_AXIS));
		JLabel choiceLabel = new JLabel(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "CreateRuleDialog.label.CreateFWFuleQuestion"));
		choiceLabel.setBorder(BorderFactory.createEmptyBorder(5, 10, 4, 10));
		ruleChoicesPanel.add(choiceLabel);
		// These fields are non-null only because the getters called above created them; adding
		// them before those calls would pass null to add.
		ruleChoicesPanel.add(existingRule);
		ruleChoicesPanel.add(templateRule);
		ruleChoicesPanel.add(customizedRule);
		ruleChoicesPanel.setBorder(BorderFactory.createTitledBorder(""));

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(getOKButton());
		buttonPanel.add(getCancelButton());
		// The 200-pixel left border pushes the two buttons toward the right edge of the
		// fixed-width dialog.
		buttonPanel
				.setBorder(BorderFactory.createEmptyBorder(3, 200,
						2, 0));

		// The size is fixed at 375 by 325 and resizing is turned off, so the layout borders above
		// are tuned to these numbers.
		setSize(new Dimension(375, 325));
		getContentPane().setLayout(new BorderLayout());
		setResizable(false);
		getContentPane().add(getWizardTextArea(), BorderLayout.NORTH);
		getContentPane().add(ruleChoicesPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		UiUtilities.centerComponent(this);
		// Because the dialog is modal, this call blocks until dispose runs; all setup must come
		// before it, and the constructor returns only once the dialog has closed.
		setVisible(true);

	}

	// Getter Methods
	private JRadioButton getExistingRuleButton() {
		// Lazy creation: the first call builds the button and its 30-pixel left indent, and later
		// calls return the same instance.
		if (existingRule == null) {
			existingRule = new JRadioButton(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "CreateRuleDialog.radio.CopyFromExistingRule"));
			existingRule.setBorder(
				BorderFactory.createEmptyBorder(3, 30, 2, 10));
		}
		return existingRule;
	}

	private JRadioButton getTemplateRuleButton() {
		if (templateRule == null) {
			templateRule = new JRadioButton(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "CreateRuleDialog.radio.CreateRuleFromTemplate"));
			templateRule.setBorder(
					BorderFactory.createEmptyBorder(3, 30, 2, 10));
		}
		return templateRule;
	}

	private JRadioButton getCustomizedRuleButton() {
		if (customizedRule == null) {
			customizedRule = new JRadioButton(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "CreateRuleDialog.radio.CreateCustomizedRule"));
			customizedRule.setBorder(BorderFactory.createEmptyBorder(3, 30,
					2, 10));
		}
		return customizedRule;
	}

	/**
	 * Read-only wrapping text, four rows high, shown above the choices as the dialog's
	 * explanation.
	 */
	private JTextArea getWizardTextArea() {
		if (wizardText == null) {
			wizardText = new JTextArea(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "CreateRuleDialog.WizardText")); //$NON-NLS-1$ //$NON-NLS-2$
			wizardText.setEditable(false);
			wizardText.setLineWrap(true);
			wizardText.setWrapStyleWord(true);
			wizardText.setRows(4);
		}
		return wizardText;
	}

	private JButton getOKButton() {
		if (okButton == null) {
			// The button's text comes from UIText by numeric key, like the Cancel button's text.
			okButton = new JButton(UIText.get(3584)); 
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
                    // Only this branch closes the dialog; it sets the flag before dispose so that
                    // the flag is already true when the blocked constructor returns.
                    if (customizedRule.isSelected()) {
                        isCustomizeRule = true;
                        dispose();
                    } else {
                        // This shows a message owned by the main frame, and the dialog stays open
                        // so the user can pick another option.
                        if (existingRule.isSelected()) {
                            JOptionPane.showMessageDialog(
                                Manager.getFrame(),
                                MessageResources
                                    .getInstance()
                                    .getString(
                                        "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", //$NON-NLS-1$
                                        "CreateRuleDialog.CopyFromExistingNotImpl") //$NON-NLS-1$
                            );
                        } else if (templateRule.isSelected()) {
                            JOptionPane.showMessageDialog(
                                Manager.getFrame(),
                                MessageResources
                                    .getInstance()
                                    .getString(
                                        "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", //$NON-NLS-1$
                                        "CreateRuleDialog.CreateFromTemplateNotImpl") //$NON-NLS-1$
                            );
                        }
                    }
				}
			});
			// Gives OK the same preferred size as Cancel; calling getCancelButton here creates
			// that button if needed, so the order of the two getters in init does not matter.
			okButton.setPreferredSize(getCancelButton().getPreferredSize());
		}
		return okButton;
	}

	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton(UIText.get(512));
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dispose();
				}
			});
		}
		return cancelButton;
	}

    /**
     * Meaningful only after the constructor has returned, which with this modal dialog means after
     * it was closed.
     */
    public boolean isCustomizeRule() {
        return isCustomizeRule;
    }
}
