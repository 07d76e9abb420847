package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * A panel to hold selectable name and decription
 *
 */
public class NamePanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private JTextField nameTxtField = null;
	private JTextArea descTxtArea = null;
	private JLabel nameLbl = null;
	private JLabel descLbl = null;
	private boolean readOnly = false;

	public NamePanel()
	{
		this(255);
	}

	public NamePanel (boolean readOnly)
	{
		this(255, readOnly);
	}

	/**
	 * initialize NamePanel, max length for name value
	 * @param nameFieldSize max length for name value
	 */
	public NamePanel(int nameFieldSize)
	{
		this(nameFieldSize, false);
	}

	/**
	 * initialize NamePanel, max length for name value
	 * @param nameFieldSize max length for name value
	 * @param readOnly whether the fields can be edited
	 */
	public NamePanel(int nameFieldSize, boolean readOnly)
	{
		super();
		this.readOnly = readOnly;
		// The name field is built here with the requested limit; later calls to getNameField()
		// return this same instance, so the 255 passed by the no-argument overload never replaces
		// it.
		initialize(nameFieldSize);
		// setReadOnly dereferences both text fields directly, so it must run after initialize has
		// created them; moving it earlier throws a NullPointerException.
		setReadOnly();
	}

	/**
	 * Initialize UI
	 */
	private void initialize(int nameFieldSize)
	{
		this.setLayout(new GridBagLayout());
		this.add(getNameLbl(),
				 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
										GridBagConstraints.NORTHWEST,
										GridBagConstraints.NONE,
										new Insets(3, 3, 3, 3), 0, 0) );
		this.add(getNameField(nameFieldSize),
				 new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
										GridBagConstraints.NORTHWEST,
										GridBagConstraints.HORIZONTAL,
										new Insets(3, 3, 3, 3), 0, 0) );
		this.add(getDescLbl(),
				 new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
										GridBagConstraints.NORTHWEST,
										GridBagConstraints.NONE,
										new Insets(3, 3, 3, 3), 0, 0) );
		JScrollPane sPane = new JScrollPane();
		UiUtilities.setupScrollPane(sPane, getDescArea());
		this.add(sPane,
				 new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
										GridBagConstraints.NORTHWEST,
										GridBagConstraints.BOTH,
										new Insets(3, 3, 3, 3), 0, 0) );
	}
	/**
	 * Get name label to display name.
	 * @return JLabel
	 */
	private JLabel getNameLbl()
	{
		if (nameLbl == null)
		{
			nameLbl = new JLabel();
			nameLbl.setText(getString("NamePanel.Name"));
		}
		return nameLbl;
	}
	/**
	 * Get  description label.
	 * @return JLabel
	 */
	private JLabel getDescLbl()
	{
		if (descLbl == null)
			descLbl = new JLabel(getString("NamePanel.Description"));
		return descLbl;
	}
	/**
	 * Get description field.
	 * @return JTextArea
	 */
	public JTextArea getDescArea()
	{
		if (descTxtArea == null)
		{
			descTxtArea = new JTextArea(2, 40);
			// Descriptions are capped at 1023 characters regardless of the name limit.
			RestrictedPlainDocument doc = new RestrictedPlainDocument(1023);
			descTxtArea.setDocument(doc);
			descTxtArea.setLineWrap(true);
			descTxtArea.setWrapStyleWord(true);
		}
		return descTxtArea;
	}
	/**
	 * Get name field, max length for name value
	 * @return JTextField
	 */
	public JTextField getNameField() {
		return getNameField(255);
	}

	/**
	 * Get name field, max length for name value
	 * @return JTextField
	 */
	public JTextField getNameField(int maxLength) {
		if (nameTxtField == null)
		{
			nameTxtField = new JTextField();
			RestrictedPlainDocument doc = new RestrictedPlainDocument(maxLength);
			// Blocks the characters / \ * ? < > | : and the double quote in names; the second
			// argument is passed as false.
			doc.setValidator("/\\*?<>|:\"", false);
			nameTxtField.setDocument(doc);
		}
		return nameTxtField;
	}

    private static String getString(String key)
    {
    	return MessageResources.getInstance().getString(
    			"com.ralrora.scm.console.ui.util.uiutil", key);
    }

	/**
	 * Check the name is unique or not.
	 *
	 * @param existNames a list of exist names
	 *
	 * @return boolean
	 */
	public boolean isValidate(List<String> existNames)
	{
		// Names are compared after trimming, so "abc " counts as a duplicate of "abc"; the lookup
		// is case-sensitive because List.contains uses equals.
		String strName = getNameField().getText().trim();
		if (strName.length() == 0)
		{
			JOptionPane.showMessageDialog(Manager.getFrame(),
										getString("NamePanel.empty_name"),
										getString("NamePanel.invalidName"),
										JOptionPane.ERROR_MESSAGE);
			getNameField().requestFocusInWindow();
			return false;
		}
		else
		{
			if (existNames.contains(strName))
			{
				JOptionPane.showMessageDialog(Manager.getFrame(),
												getString("NamePanel.name_exist"),
												getString("NamePanel.invalidName"),
												JOptionPane.ERROR_MESSAGE);
				getNameField().requestFocusInWindow();
				return false;
			}

			// The description is checked only after the name passes, so at most one error dialog
			// appears per call.
			String strDes = this.getDescription();
			// Rejects descriptions that contain HTML or script content; on failure, focus moves to
			// the description area rather than the name.
			if (!UIUtilities.validateNoHtmlParams(strDes)
					|| !UIUtilities.validateNoScriptParams(strDes))
			{
				JOptionPane.showMessageDialog(Manager.getFrame(),
						getString("NamePanel.invalid_description"),
						getString("NamePanel.description_error"),
						JOptionPane.ERROR_MESSAGE);
				getDescArea().requestFocusInWindow();
				return false;
			}
		}
		return true;
	}
	/**
	 * Set this panel is enable.
	 *
	 * @param enabled a boolean enable or not
	 */
	public void setEnablePanel(boolean enabled)
	{
		getNameLbl().setEnabled(enabled);
		getNameField().setEnabled(enabled);
		getDescLbl().setEnabled(enabled);
		getDescArea().setEnabled(enabled);
	}
	/**
	 * Set the names and description value to corresponding labels.
	 *
	 * @param name name of object
	 * @param desc description of object
	 */
	public void setData(String name, String desc)
	{
		getNameField().setText(name);
		getDescArea().setText(desc);
	}
	/**
	 * Get name of object.
	 */
	@Override
	public String getName()
	{
		// Overrides Component.getName, so any Swing code that reads the component name gets the
		// trimmed text of the name field instead.
		return getNameField().getText().trim();
	}
	/**
	 * Get description of object.
	 * @return the trimmed description text
	 */
	public String getDescription()
	{
		return getDescArea().getText().trim();
	}

	public void setReadOnly(){
			this.nameTxtField.setEditable(!readOnly);
			// Read-only fields are greyed, and the panel is also disabled below; the grey
			// foreground is never reset if the fields become editable again.
			if (!this.getNameField().isEditable()){
				nameTxtField.setForeground(Color.GRAY);
			}
			this.descTxtArea.setEditable(!readOnly);
			if (!this.getDescArea().isEditable()){
				descTxtArea.setForeground(Color.GRAY);
				}
			this.setEnablePanel(!this.readOnly);
}
}
