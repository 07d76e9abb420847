/*
 * Edits one signature block object, its name, description and enabled flag, for the list and
 * signature panels passed to the constructor. Each value reaches the object at a different moment:
 * the description on every document change, the enabled flag on each click, and the name only when
 * a caller invokes updateName, which requires it to be non-blank and unique within the list
 * panel's model. setObject loads an object, or null to clear the fields, and setControls then
 * decides what is editable and enables or disables the signature panel to match.
 */
package com.ralrora.scm.console.ui.policy.ids.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsSignatureBlockObject;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This panel shows the name, description and enabled state of a signature group.
 */
public class IdsSignatureBlockPanel extends JPanel implements ListSelectionListener {
	
	/**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = 3142011884266986930L;
	/**
	 * Components are created lazily by their getters, so init and later calls share one instance.
	 */
	private JTextField nameTextField;
	private JTextArea descArea;
	private JCheckBox enableCheck;
	/**
	 * Object being edited; null means no selection, and every writer checks for it.
	 */
	private IdsSignatureBlockObject blockObject;
	private boolean isSystemLibrary;
	/**
	 * Set by setReadOnly; setControls consults it so a later refresh keeps the controls locked.
	 */
	private boolean isReadOnly;
	private IdsSignaturePanel sigPanel;
	private IdsSignatureListPanel listPanel;

	public IdsSignatureBlockPanel(boolean isSystemLibrary, IdsSignaturePanel sigPanel, 
			IdsSignatureListPanel listPanel) {
		super();
		this.isSystemLibrary = isSystemLibrary;
		this.sigPanel = sigPanel;
		this.listPanel = listPanel;
		init();
	}
	
	/**
	 * Returns true when there is nothing to save or the trimmed name was saved; false means an
	 * error was shown and the object keeps its old name.
	 */
	public boolean updateName() {
		if (blockObject == null) return true;
		
		if (isValidName()) {
			blockObject.setName(getNameTextField().getText().trim());
			return true;
		} else {
			return false;
		}
	}
	

	private void init() {
		JLabel nameLabel = new JLabel(MessageResources.getInstance().
				getString(
						"com.ralrora.scm.console.ui.policy.ids.ids", //$NON-NLS-1$
						"IdsSignatureBlockPanel.label.GroupName")); //$NON-NLS-1$
		
		JLabel descLabel = new JLabel(MessageResources.getInstance().
				getString(
						"com.ralrora.scm.console.ui.policy.ids.ids", //$NON-NLS-1$
						"IdsSignatureBlockPanel.label.Desc")); //$NON-NLS-1$

		setLayout(new GridBagLayout());
		add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 0), 0, 0));

		add(getNameTextField(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 5), 0, 0));

		add(descLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 0), 0, 0));

		add(new JScrollPane(getDescTextArea()), new GridBagConstraints(1, 1, 1,
				1, 1.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

		add(getEnableCheck(), new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, -5, 0, 0), 0, 0));
	}

	/**
	 * This method initializes jTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getNameTextField() {
		if (nameTextField == null) {
			nameTextField = new JTextField();
			nameTextField.setEditable(false);
			RestrictedPlainDocument doc = new RestrictedPlainDocument(
					255);
			doc.setValidator("/\\*?<>|\":", false); //$NON-NLS-1$
			nameTextField.setDocument(doc);
			// This editability holds only until setControls runs, which sets it from the object's
			// state.
			nameTextField.setEditable(isSystemLibrary);
		}
		
		return nameTextField;
	}
	
	/**
	 * This method initializes jTextArea	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getDescTextArea() {
		if (descArea == null) {
			RestrictedPlainDocument doc = 
				new RestrictedPlainDocument(1023);
			descArea = new JTextArea();
			descArea.setEditable(false);
			descArea.setWrapStyleWord(true);
			descArea.setLineWrap(true);
			descArea.setRows(3);
			descArea.setDocument(doc);
			// The listener goes on the new document, so every change, including setText from
			// updatePanel, is copied into blockObject.
			descArea.getDocument().addDocumentListener(getDescDocumentListener());
			descArea.setEditable(isSystemLibrary);
		}
		
		return descArea;
	}

	/**
	 * This method initializes jCheckBox	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getEnableCheck() {
		if (enableCheck == null) {
			enableCheck = new JCheckBox(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.ids.ids", //$NON-NLS-1$
					"IdsSignatureBlockPanel.checkbox.EnableGrp")); //$NON-NLS-1$
			enableCheck.setEnabled(false);
			// Writes the flag straight to the object, then setControls refreshes editability and
			// the signature panel.
			enableCheck.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (blockObject != null) {
						blockObject.setEnabled(enableCheck.isSelected());
					}
					setControls();
				}
			});
		}
		
		return enableCheck;
	}
	
	private DocumentListener getDescDocumentListener() {
		DocumentListener descDocListener = new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				updateDesc();
			}
			
			public void removeUpdate(DocumentEvent e) {
				updateDesc();
			}
			
			public void changedUpdate(DocumentEvent e) {
				updateDesc();
			}
		};
		
		return descDocListener;
	}
	
	private void updateDesc() {
		if (blockObject != null) {
			blockObject.setDescription(getDescTextArea().getText());
		}
	}
	
	/**
	 * Compares the trimmed text with every other object in the list model by exact, case-sensitive
	 * equals; e.g. with blocks A and B and A being edited, typing " B " trims to B and is
	 * rejected.
	 */
	private boolean isValidName() {
		String name = getNameTextField().getText().trim();
		boolean isValid = true;
		
		// Blank text counts as invalid.
		if (name != null && name.trim().length() != 0) {
			DefaultListModel model = (DefaultListModel)listPanel.getSignatureBlockList().getModel();
			Enumeration it = model.elements();
			while (it.hasMoreElements()) {
				IdsSignatureBlockObject bObj = (IdsSignatureBlockObject)it.nextElement();
				// The identity check skips the object being edited, so keeping its own name
				// passes.
				if (bObj != blockObject && bObj.getName().equals(name)) {
					JOptionPane
							.showMessageDialog(
									this,
									MessageResources
											.getInstance()
											.getString(
													"com.ralrora.scm.console.ui.policy.ids.ids", //$NON-NLS-1$
													"IdsSignatureBlockPanel.error.NameExisted"), //$NON-NLS-1$
									MessageResources
											.getInstance()
											.getString(
													"com.ralrora.scm.console.ui.policy.ids.ids", //$NON-NLS-1$
													"IdsSignatureBlockPanel.title.InvalidName"), //$NON-NLS-1$
									JOptionPane.ERROR_MESSAGE);
					isValid = false;
					break;
				}
			}
		} else {
			JOptionPane.showMessageDialog(
					this,
					MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.policy.ids.ids", //$NON-NLS-1$
									"IdsSignatureBlockPanel.error.BlankName"), //$NON-NLS-1$
					MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.policy.ids.ids", //$NON-NLS-1$
									"IdsSignatureBlockPanel.title.InvalidName"), //$NON-NLS-1$
					JOptionPane.ERROR_MESSAGE);
			isValid = false;
		}
		
		if (!isValid) {
			// Focus is requested later on the event thread, after the error dialog has closed.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
		    		getNameTextField().requestFocus();
				}
			});
		}
		
		return isValid;
	}
	
	/**
	 * Name and description are editable only for a non-system library with an enabled object and
	 * not read-only; the enable box needs just an object and not read-only. The signature panel is
	 * enabled only when the object is enabled and the enable box is usable, so read-only also
	 * disables it.
	 */
	private void setControls() {
		if (blockObject == null ) {
			getNameTextField().setText("");
			getDescTextArea().setText("");
		}
		getDescTextArea().setEditable(
				!isSystemLibrary && blockObject != null && blockObject.isEnabled() && !isReadOnly);			
		getEnableCheck().setEnabled(blockObject != null && !isReadOnly);
		getNameTextField().setEditable(
				!isSystemLibrary && blockObject != null && blockObject.isEnabled() && !isReadOnly);
		
		UIUtilities.setContainerStatus(sigPanel, blockObject != null && blockObject.isEnabled() && getEnableCheck().isEnabled());
		
		sigPanel.recoverButtonsEnableStatus(blockObject == null ? false : blockObject.isEnabled());
	}
	
	/**
	 * Fields are filled before setControls so editability is judged on the loaded state; with a
	 * null object setControls clears them.
	 */
	private void updatePanel() {
		if (blockObject != null) {
			getNameTextField().setText(blockObject.getName());
			getDescTextArea().setText(blockObject.getDescription());
			getEnableCheck().setSelected(blockObject.isEnabled());
		}
		
		setControls();
	}
	
	/**
	 * Disabled fields stay disabled because setControls only changes editability of the text
	 * fields.
	 */
	public void setReadOnly() {
		isReadOnly = true;
		getNameTextField().setEnabled(false);
		getDescTextArea().setEnabled(false);
		getEnableCheck().setEnabled(false);
	}
	
	public void valueChanged(ListSelectionEvent e) {
		//do nothing
	}

	/**
	 * Passing null clears the fields and disables the controls and the signature panel.
	 */
	public void setObject(IdsSignatureBlockObject bObj) {
		this.blockObject = bObj;
		updatePanel();
	}

}
