/*
 * Conditions panel that keeps a list of condition objects, either Ethernet exclusion or location
 * criteria ones, as chosen by isForEthernetExclusionConditions, and edits one entry at a time in a
 * modal EditorDialog. The three constructors chain from the most specific down to the one that
 * calls ConditionsPanelBase and picks a single-line or multi-line editor. The longer constructors
 * then swap in a character-restricting document and set the host-name or domain flag. The dialog
 * checks the trimmed text, then either adds a new condition or updates the selected one in place.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.configobject.schema.EthernetExclusionCondition;
import com.ralrora.scm.common.configobject.schema.LocationCriteriaCondition;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class LocationCriteriaConditionsPanel extends ConditionsPanelBase {

	private static final long serialVersionUID = 1L;
	// The component to input the condition (Normal or EthernetExclusion)
    private JTextComponent editor;

	private String editorTitle;

	private String editorFieldHeading;

    /**
     * True if the panel holds Ethernet exclusion conditions, otherwise location criteria conditions.
     */
    private boolean isForEthernetExclusionConditions;

	// True if this instance handles the local host name.
	private boolean isForLocalHostName = false;

	/**
	 * Set by the validating constructor. Together with isForLocalHostName, it makes the editor
	 * reject text that starts with a dot.
	 */
	private boolean isForDomainName = false;

	private static final MessageResources MRS = MessageResources.getInstance();

	LocationCriteriaConditionsPanel(String conditionTitle, String equalMessage,
			String notEqualMessage, String editorTitle,
			String editorFieldHeading, boolean isSingleLineEdit,
			boolean isValidationRequired, boolean isHostName) {
		this(conditionTitle, equalMessage, notEqualMessage, editorTitle,
				editorFieldHeading, isSingleLineEdit, isValidationRequired);
		// Set after the chained constructor has already installed the domain-name document and set
		// isForDomainName, so a host-name panel ends up with both flags true; the error message
		// still picks the host-name text first.
		isForLocalHostName = isHostName;
		if (isValidationRequired && isHostName) {
			// Host name rejects the special characters listed below.
			RestrictedPlainDocument localHostNameDoc = new RestrictedPlainDocument(
					255);
			localHostNameDoc.setValidator("~!@#$^&()+{}|:\"<>`=[]\\;'/", false);
			// Replaces the domain-name document installed by the chained constructor, so only the
			// host-name rule applies to typing.
			editor.setDocument(localHostNameDoc);
		}
	}

    LocationCriteriaConditionsPanel(String conditionTitle,
			String equalMessage, String notEqualMessage, String editorTitle,
			String editorFieldHeading, boolean isSingleLineEdit,
			boolean isValidationRequired) {
		this(conditionTitle, equalMessage, notEqualMessage, editorTitle,
				editorFieldHeading, isSingleLineEdit);

		if (isValidationRequired) {
			RestrictedPlainDocument domainNameDoc = new RestrictedPlainDocument(
					255);
			// Validator : Alphanumeric characters(A-Z,a-z,0-9) , Dash("-"),
			// Dot("."), Asterisk("*")
			domainNameDoc
					.setValidator(
							"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-.*",
							true);
			editor.setDocument(domainNameDoc);
			isForDomainName = true;
		}
	}

	LocationCriteriaConditionsPanel(
			final String conditionTitle,
			final String equalMessage,
			final String notEqualMessage,
			final String editorTitle,
			final String editorFieldHeading,
			final boolean isSingleLineEdit) {
		super(conditionTitle, equalMessage, notEqualMessage);

		this.editorTitle = editorTitle;
		this.editorFieldHeading = editorFieldHeading;

		// A text field for single-line editing; otherwise a text area, which EditorDialog wraps in
		// a scroll pane.
		if (isSingleLineEdit) {
			editor = new JTextField();
		} else {
			editor = new JTextArea();
		}
	}

	@Override
	String getCellText(Object value) {
		String text = null;

        // The cast must match the panel's kind; a value of the other type throws
        // ClassCastException.
        if (this.isForEthernetExclusionConditions) {
            text = ((EthernetExclusionCondition) value).getCondition();
        } else {
            text = ((LocationCriteriaCondition) value).getCondition();
        }

		return text;
	}

	@Override
	Object[] getConditions() {
		int count = listModel.size();
        Object[] conditions = null;
        // The array's runtime type matches the panel's kind, so callers can cast the result to
        // EthernetExclusionCondition[] or LocationCriteriaCondition[]. Storing an element of the
        // other type would throw ArrayStoreException, and an empty list gives an empty array.
        if (this.isForEthernetExclusionConditions) {
            conditions = new EthernetExclusionCondition[count];
        } else {
            conditions = new LocationCriteriaCondition[count];
        }

		for (int index = 0; index < count; index++) {
			conditions[index] = listModel.get(index);
		}

		return conditions;
	}

    /**
     * The dialog shows itself from its constructor and is modal, so this call returns only after
     * the dialog closes.
     */
    @Override
	void showEditor(final boolean isNew) {
		// Open a modal editor dialog
		new EditorDialog(Manager.getFrame(), this, editorTitle, true, isNew);
	}

	private class EditorDialog extends DialogBase {
		private static final long serialVersionUID = 1L;

		/**
		 * Chooses between appending a new condition and editing the list's current selection.
		 */
		boolean isNew;

		public EditorDialog(JFrame parent, JPanel relativePanel, String title,
				boolean modal, boolean isNew) {
			super(parent, title, modal);

			this.isNew = isNew;

			initialize(relativePanel);
		}

		private void initialize(JPanel relativePanel) {
			Container container = getContentPane();
			GridBagConstraints constraints = new GridBagConstraints();
			JPanel centralpanel = new JPanel(new GridBagLayout());
			constraints.anchor = GridBagConstraints.WEST;
			constraints.insets = new java.awt.Insets(3, 15, 3, 15);
			constraints.weightx = 1;

			centralpanel.add(new JLabel(editorFieldHeading), constraints);
			constraints.gridy = 1;

			constraints.fill = GridBagConstraints.HORIZONTAL;
			// A text area also takes vertical weight and fills both ways, so it grows with the
			// dialog; a text field stretches only horizontally.
			if (editor instanceof JTextArea) {
				constraints.weighty = 1;
				constraints.fill = GridBagConstraints.BOTH;
				centralpanel.add(new JScrollPane(editor), constraints);
			} else {
				centralpanel.add(editor, constraints);
			}

			container.add(centralpanel);

			// Show the editor, if it is for edit.
			String editorText = "";
			// Editing reads the list's selected value, so a selection must exist when isNew is
			// false. A new entry starts from an empty editor.
			if (!isNew) {
                editorText = isForEthernetExclusionConditions ? ((EthernetExclusionCondition)conditionsList.getSelectedValue()).getCondition()
                        : ((LocationCriteriaCondition)conditionsList.getSelectedValue()).getCondition();
            }
			editor.setText(editorText);

			container.add(getButtonPanel(), BorderLayout.SOUTH);

			// A fixed size is used instead of pack; the dialog is placed relative to the panel and
			// then shown.
			setSize(300, 150);
			setLocationRelativeTo(relativePanel);
			setVisible(true);
		}

		@Override
		protected boolean isHelpButtonShown() {
			return false;
		}

		@Override
		protected boolean isValidate() {
			// Trimmed, so input made only of whitespace counts as empty.
			String conditionText = editor.getText().trim();

			// If no condition is entered, show error message.
			if (conditionText.length() < 1) {
				JOptionPane.showMessageDialog(this, MRS.getString(
						"com.ralrora.scm.console.ui.policy.dialog.policydialog",
						"AlSignatureConditionDlg.noCondition"), MRS.getString(
						"com.ralrora.scm.console.ui.policy.dialog.policydialog",
						"AlSignatureConditionDlg.error"),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}

			// Only host-name and domain panels reject a leading dot, for example ".corp"; other
			// panels accept it.
			if (conditionText.startsWith(".")
					&& (isForLocalHostName || isForDomainName)) {
				JOptionPane
						.showMessageDialog(
								this,
								MRS
										.getString(
												"com.ralrora.scm.console.ui.policy.dialog.policydialog",
												isForLocalHostName ? "AlSignatureConditionDlg.invalidLocalHostNameError"
														: "AlSignatureConditionDlg.invalidDomainError"),
								MRS
										.getString(
												"com.ralrora.scm.console.ui.policy.dialog.policydialog",
												"AlSignatureConditionDlg.error"),
								JOptionPane.ERROR_MESSAGE);
				return false;
			}

			return true;
		}

		@Override
		protected void commit() {
            Object condition = null;
            String conditionText = editor.getText().trim();

			// Construct a new condition and add it into the list
            if (isForEthernetExclusionConditions) {
                // An edit changes the selected object in place instead of replacing it in the
                // list.
                EthernetExclusionCondition ethernetExclusionCondition = isNew ? new EthernetExclusionCondition()
                        : (EthernetExclusionCondition)conditionsList.getSelectedValue();
                ethernetExclusionCondition.setCondition(conditionText);

                condition = (Object)ethernetExclusionCondition;
            } else{
                LocationCriteriaCondition locationCriteriaCondition = isNew ? new LocationCriteriaCondition()
                        : (LocationCriteriaCondition)conditionsList.getSelectedValue();
                locationCriteriaCondition.setCondition(conditionText);

                condition = (Object)locationCriteriaCondition;
            }

			// Only new conditions are added, because an edited one is already in the list.
			if (isNew) {
                addCondition(condition);
			}

			// After the dialog closes, the list's UI is refreshed. The in-place change to an
			// edited object sends no notice to the list model, so its cell would otherwise keep
			// the old text.
			this.dispose();

			// force the condition to be updated
			conditionsList.updateUI();
		}
	}
}
