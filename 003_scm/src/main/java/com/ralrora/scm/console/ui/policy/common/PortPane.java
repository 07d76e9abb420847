/*
 * Provides a two-row form panel for entering a single port value: a blank spacer and an example
 * label sit above a "port" label and its text field. The field's content is filtered through a
 * RestrictedPlainDocument built from a length limit and a set of characters. Callers read and
 * write the text with getText and setText, and check it with isValidValue, which defers to
 * Utility.isValidPort. The padding count given to the constructor becomes the right inset of the
 * left column, so callers can align this panel with other forms.
 */
package com.ralrora.scm.console.ui.policy.common;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.util.Utility;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PortPane extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Static and shared by every instance; its value of 5 is handed to nameDoc as the first
	 * constructor argument, so changing it affects all PortPane panels built afterwards.
	 */
	private static int MAX_HOSTNAME_LENGTH = 5;

	JLabel ipLabel = new JLabel(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.util.uiutil", "PortPane.label.port"));

	JTextField nameField = new JTextField();

	JLabel exampleLabel = new JLabel(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.util.uiutil", "PortPane.label.portExample"));

	/**
	 * This set is not passed as written: nameDoc receives it with every '.' removed.
	 */
	String disallowCharacters = "`~!@#$^&()[]{}\\+=|:;\"'/<>,. ";

	/**
	 * Built at field initialization, before jbInit installs it on nameField, so the field never
	 * holds a plain default document once construction finishes.
	 */
	RestrictedPlainDocument nameDoc = new RestrictedPlainDocument(
			MAX_HOSTNAME_LENGTH,
    		disallowCharacters.replace(".", ""),
			false);

	/**
	 * Construct the panel
	 */
	public PortPane(int padCharCount) {
		// Any exception from jbInit is printed and swallowed, so the constructor always returns,
		// possibly with a partly laid-out panel.
		try {
			jbInit(padCharCount);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Component initialization
	 *
	 * @throws java.lang.Exception
	 */
	void jbInit(int padCount) throws Exception {
		ipLabel = new JLabel(MessageResources
				.getInstance()
				.getString("com.ralrora.scm.console.ui.util.uiutil", "PortPane.label.port"));
  
		nameField.setPreferredSize(new Dimension(165, 22));
		exampleLabel.setPreferredSize(new Dimension(165, 22));
		
		nameField.setDocument(nameDoc);
		
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
		
		// Row 1, column 0 holds a blank label that keeps the left column as wide as the row-2
		// label, with a right inset of padCount, so the example text lines up over the field.
		add(new JLabel(" "), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, padCount
						+ 0), 0, 0));
		
		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the example label spans the rest of
		// row 1, just as nameField spans the rest of row 2.
		add(exampleLabel, new GridBagConstraints(1, 1, 0, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 25, 0, 0), 0, 0));

		// The right inset of padCount pixels spaces the label away from the field; a padCount of
		// 10 leaves a 10-pixel gap plus the field's own 25-pixel left inset.
		add(ipLabel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, padCount),
				0, 0));
		add(nameField, new GridBagConstraints(1, 2, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 25, 0, 0), 0, 0));

	}

	public String getText() {
		return nameField.getText();
	}

	public void setText(String name) {
		nameField.setText(name);
	}

	/**
	 * Empty or whitespace-only text is rejected before any port check, so "  " returns false even
	 * though getText itself returns it unchanged.
	 */
	public boolean isValidValue() {
		String name = nameField.getText();
		if (name == null || name.trim().length() == 0)
			return false;
		else {
			// When running under AjaxSwing only the port check applies; otherwise
			// nameField.isValid(), the Swing component's layout-validity flag, must also be true.
			if(AjaxSwingManager.isAjaxSwingRunning()){
				return Utility.isValidPort(name);
			} else {
				return nameField.isValid() && Utility.isValidPort(name);
			}
		}
	}

    public void requestFocus() {
        nameField.requestFocus();
    }

}
