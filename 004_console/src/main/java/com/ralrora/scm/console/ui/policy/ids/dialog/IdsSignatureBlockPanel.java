/*
 * Edits the name, description and enabled flag of one signature block object in a Swing form laid
 * out with GridBagLayout. setObject stores the block, and updatePanel copies its fields into the
 * controls; setControls then recomputes which controls are editable and enables or disables the
 * companion signature panel. Description edits and checkbox clicks are written to the block at
 * once, but the name is written only when a caller invokes updateName. updateName checks the name
 * for blanks and for duplicates among the list panel's blocks. setReadOnly sets a flag that every
 * later setControls call applies.
 */
package com.ralrora.scm.console.ui.policy.ids.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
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

public class IdsSignatureBlockPanel extends JPanel implements ListSelectionListener{
	private static final long serialVersionUID = 3142011884266986930L;
	
	private JTextField nameTextField;
	private JTextArea descArea;
	private JCheckBox enableCheck;

	/**
	 * Block currently shown; null means nothing is selected, so the listeners skip their writes
	 * and setControls blanks the text fields.
	 */
	private IdsSignatureBlockObject blockObject;
	/**
	 * Read when the text controls are created and again each time setControls recomputes
	 * editability.
	 */
	private boolean isSystemLibrary;
	/**
	 * Set only by setReadOnly and never cleared here.
	 */
	private boolean isReadOnly;
	
	/**
	 * Its container status and button states are recomputed by setControls from the block's
	 * enabled flag.
	 */
	private IdsSignaturePanel sigPanel;
	/**
	 * Its list model supplies the other blocks whose names a new name must not repeat.
	 */
	private IdsSignatureListPanel listPanel;

	
	public IdsSignatureBlockPanel(boolean isSystemLibrary, IdsSignaturePanel sigPanel, IdsSignatureListPanel listPanel) {
		this.isSystemLibrary = isSystemLibrary;
		this.sigPanel = sigPanel;
		this.listPanel = listPanel;
		init();
	}
	
    /**
     * With no block there is nothing to save, so this reports success without validating;
     * otherwise a rejected name is not written, and the result is false after an error dialog.
     */
    public boolean updateName() {
    	if (blockObject == null) {
    		return true;
    	}
		if (isValidName()) {
			blockObject.setName(getNameTextField().getText().trim());
			return true;
		} else {
			return false;
		}
    }	
    
	/**
	 * Column 0 holds the labels and column 1 the inputs, whose 1.0 weight makes them take the
	 * extra width; the checkbox sits in row 2 under the inputs.
	 */
	private void init() {
		JLabel nameLabel =
            new JLabel(MessageResources.getInstance().getString(
            		"com.ralrora.scm.console.ui.policy.ids.ids", 
                    "IdsSignatureBlockPanel.label.GroupName"));
		JLabel descLabel =
            new JLabel(MessageResources.getInstance().getString(
            		"com.ralrora.scm.console.ui.policy.ids.ids", 
                    "IdsSignatureBlockPanel.label.Desc"));

		this.setLayout(new GridBagLayout());
        this.add(nameLabel, 
        		new GridBagConstraints(0, 0, 1, 1, 0, 0, 
        				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
        				new Insets(5, 5, 0, 0), 0, 0));
        this.add(getNameTextField(),
        		new GridBagConstraints(1, 0, 1, 1, 1.0, 0, 
        				GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,
        				new Insets(0, 5, 0, 5), 0, 0));
        this.add(descLabel, 
        		new GridBagConstraints(0, 1, 1, 1, 0, 0, 
        				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
        				new Insets(0, 10, 0, 0), 0, 0));
        JScrollPane scroll = new JScrollPane();
		UiUtilities.setupScrollPane(scroll, this.getDescTextArea());
        this.add(scroll,
        		new GridBagConstraints(1, 1, 1, 1, 1.0, 0, 
        				GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH,
        				new Insets(0, 5, 0, 5), 0, 0));
        this.add(this.getEnableCheck(),
        		new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0,
        		GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
        		new Insets(0, -5, 0, 0), 0, 0));
	}

	private JTextField getNameTextField() {
		if (nameTextField == null) {
			nameTextField = new JTextField();
			nameTextField.setEditable(false);
			RestrictedPlainDocument doc =
                new RestrictedPlainDocument(255);
			doc.setValidator("/\\*?<>|\":", false);
			nameTextField.setDocument(doc);
			// Editability starts from isSystemLibrary only until setControls next recomputes it.
			nameTextField.setEditable(isSystemLibrary);
		}
		return nameTextField;
	}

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
			// Attached after setDocument so it watches the restricted document rather than the
			// default one it replaced.
			descArea.getDocument().addDocumentListener(getDescDocumentListener());
			descArea.setEditable(isSystemLibrary);
		}
		return descArea;
	}
	
    private JCheckBox getEnableCheck() {
        if (enableCheck == null) {
            enableCheck =
                new JCheckBox(MessageResources.getInstance().getString(
                		"com.ralrora.scm.console.ui.policy.ids.ids", 
                        "IdsSignatureBlockPanel.checkbox.EnableGrp"));
            // Starts disabled; setControls enables it once a block is set and the panel is not
            // read-only.
            enableCheck.setEnabled(false);
            // Writes the flag before setControls so the editability and sigPanel state computed
            // there see the new value.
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
    
    /**
     * Every insert, removal or attribute change copies the whole text into the block, including
     * changes made by setText in updatePanel.
     */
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
	 * Name match is exact and case-sensitive on the trimmed text, and the identity check skips the
	 * block being edited. Example: with blocks "A" and "B", editing B to " A " trims to "A",
	 * matches the first block, shows the error and returns false.
	 */
	@SuppressWarnings("unchecked")
	private boolean isValidName() {
		String name = getNameTextField().getText().trim();
		boolean isValid = true;
		
		if ((name == null) || (name.trim().length() == 0)) {
	          String nameBlankErrMsg =
	        	  MessageResources.getInstance().getString(
	                  "com.ralrora.scm.console.ui.policy.ids.ids", 
	                  "IdsSignatureBlockPanel.error.BlankName");
	          JOptionPane.showMessageDialog(this,
		                  nameBlankErrMsg,
		                  MessageResources.getInstance().getString(
		                		  "com.ralrora.scm.console.ui.policy.ids.ids", 
		                          "IdsSignatureBlockPanel.title.InvalidName"),
		                  JOptionPane.ERROR_MESSAGE);
	          isValid = false;
		} else {	          
			DefaultListModel<IdsSignatureBlockObject> model = 
				(DefaultListModel) listPanel.getSignatureBlockList().getModel();
			for (Enumeration<?> it = model.elements();it.hasMoreElements();) {
				IdsSignatureBlockObject bObj = 
					(IdsSignatureBlockObject) it.nextElement();
				if (bObj != blockObject && bObj.getName().equals(name)) {
					String nameExistErrMsg =
						MessageResources.getInstance().getString(
                              "com.ralrora.scm.console.ui.policy.ids.ids",
                              "IdsSignatureBlockPanel.error.NameExisted");
 					JOptionPane.showMessageDialog(this,
                              nameExistErrMsg,
                              MessageResources.getInstance().getString(
                            		  "com.ralrora.scm.console.ui.policy.ids.ids",
                                      "IdsSignatureBlockPanel.title.InvalidName"),
                                      JOptionPane.ERROR_MESSAGE);
 					isValid = false;
 					break;
				}
			}
		}
		
		// Deferred with invokeLater so the focus request runs after the current event handling
		// finishes.
		if (!isValid) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					getNameTextField().requestFocus();
				}
			});
		}
		return isValid;
	}
	
	/**
	 * Example: a block with enabled true and isReadOnly false enables the checkbox and sigPanel;
	 * after setReadOnly the checkbox is disabled, so sigPanel is disabled too, whatever the
	 * block's flag.
	 */
	private void setControls() {
		if (blockObject == null) {
			getNameTextField().setText("");
			getDescTextArea().setText("");
		}
		
		getDescTextArea().setEditable(!isSystemLibrary 
				&& blockObject != null && blockObject.isEnabled()
				&& !isReadOnly);
		getEnableCheck().setEnabled(blockObject != null && !isReadOnly);
		getNameTextField().setEditable(!isSystemLibrary 
				&& blockObject != null && blockObject.isEnabled()
				&& !isReadOnly);
		
		UIUtilities.setContainerStatus(sigPanel, 
				(blockObject != null) && blockObject.isEnabled()
				&& getEnableCheck().isEnabled());
		// Without a block the buttons are treated as for a disabled block.
		sigPanel.recoverButtonsEnableStatus(
				blockObject == null ? false : blockObject.isEnabled());
	}
	
	/**
	 * With a null block the checkbox keeps its previous tick; setControls then clears both text
	 * fields.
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
	 * Disables the three controls directly, and the flag keeps later setControls calls from making
	 * them editable or enabling the checkbox.
	 */
	public void setReadOnly() {
		isReadOnly = true;
		getNameTextField().setEnabled(false);
		getDescTextArea().setEnabled(false);
		getEnableCheck().setEnabled(false);
	}
	
	/**
	 * Empty body, so list selection events do nothing here; callers must pass the chosen block to
	 * setObject.
	 */
	public void valueChanged(ListSelectionEvent e) {
	}
	
	/**
	 * Replaces the block outright; pending name text is not saved unless updateName was called
	 * first.
	 */
	public void setObject(IdsSignatureBlockObject bObj) {
		this.blockObject = bObj;
		updatePanel();
	}
}
