/*
 * Modal dialog for entering or editing an application's name and description. The constructor
 * keeps the given ApplicationObject and the list of names already in use, builds the form, fills
 * it from the object and shows it. When the user confirms, isValidate checks the name first, and
 * commit then writes the field values back into the same object. Callers read the outcome through
 * isCancelled and the object they passed in.
 */
package com.ralrora.scm.console.ui.policy.ids.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.ids.logicobject.ApplicationObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;

import java.awt.BorderLayout;
import java.awt.Dimension;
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
import javax.swing.SwingUtilities;

public class IdsApplicationDialog extends DialogBase {

	private static final long serialVersionUID = 1L;
	private JTextField nameTextField;
	private JTextArea descArea;
	private ApplicationObject appObject;
	private List<String> allNames;
	
	/**
	 * allAppNames may be null, which turns off the duplicate-name check in isValidate.
	 */
	public IdsApplicationDialog(String title, ApplicationObject appObject, List<String> allAppNames) {
		super(Manager.getFrame(), title, true);
		this.appObject = appObject;
		this.allNames = allAppNames;
		
		init();
	}
	
	private void init() {
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		getContentPane().setLayout(new BorderLayout());
		setSize(new Dimension(400, 150));
		
		JPanel newPanel = new JPanel(new GridBagLayout());
		
		JLabel nameLabel = new JLabel(
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids",
						"IdsApplicationDialog.label.FileName"));
		newPanel.add(nameLabel, new GridBagConstraints(
				0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		newPanel.add(getNameTextField(), new GridBagConstraints(
				1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		
		JLabel descLabel = new JLabel(
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids",
						"IdsApplicationDialog.label.Desc"));
		newPanel.add(descLabel, new GridBagConstraints(
				0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		JScrollPane scroll = new JScrollPane();
		UiUtilities.setupScrollPane(scroll, getDescTextArea());
		newPanel.add(scroll, new GridBagConstraints(
				1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 200, 0));
		
		getContentPane().add(newPanel, BorderLayout.CENTER);
		getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
		
		// The fields are filled before pack so the layout is computed with the real text in place.
		setValues();
		
		pack();
		setResizable(false);
		UiUtilities.centerComponent(this);
		// Called last, so every component and value is ready before the dialog appears.
		setVisible(true);
	}

	private void setValues() {
		getNameTextField().setText(appObject.getName());
		getDescTextArea().setText(appObject.getDesc());
	}

	private JTextField getNameTextField() {
		if (nameTextField == null) {
			nameTextField = new JTextField();
			RestrictedPlainDocument doc = new RestrictedPlainDocument(255);
			// The name field holds at most 255 characters, and the character set given here
			// restricts what can be typed.
			doc.setValidator("/\\?<>|\":", false);
			nameTextField.setDocument(doc);
			nameTextField.setBounds(85,10,250,20);
		}
		return nameTextField;
	}
	
	private JTextArea getDescTextArea() {
		if (descArea == null) {
			// The description holds at most 1023 characters and wraps at word boundaries across
			// three visible rows.
			RestrictedPlainDocument doc = new RestrictedPlainDocument(1023);
			descArea = new JTextArea();
			descArea.setWrapStyleWord(true);
			descArea.setLineWrap(true);
			descArea.setRows(3);
			descArea.setDocument(doc);
		}
		return descArea;
	}

	@Override
	protected boolean isValidate() {
		
		// The name is trimmed before every check, so input made only of spaces counts as empty.
		String name = getNameTextField().getText().trim();
		boolean badName = false;
		
		if (name == null || name.trim().length() == 0) {
            JOptionPane.showMessageDialog(
            		Manager.getFrame(),
					MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.policy.ids.ids",
							"IdsApplicationDialog.error.NameRequired"),
					MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.policy.ids.ids",
							"IdsApplicationDialog.title.InvalidName"), 
					JOptionPane.ERROR_MESSAGE);
            badName = true;
        } else if ((name.indexOf("*") != -1) && !name.equals("*")) {
            JOptionPane.showMessageDialog(
            		Manager.getFrame(),
					MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.policy.ids.ids",
							"IdsApplicationDialog.error.UsageStar"),
					MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.policy.ids.ids",
							"IdsApplicationDialog.title.InvalidName"), 
					JOptionPane.ERROR_MESSAGE);
            badName = true;
        } else if (allNames != null && allNames.contains(name)) {
        	JOptionPane.showMessageDialog(
        			Manager.getFrame(),
					MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.policy.ids.ids",
							"IdsApplicationDialog.error.NameExists"),
					MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.policy.ids.ids",
							"IdsApplicationDialog.title.InvalidName"), 
					JOptionPane.ERROR_MESSAGE);
        	badName = true;
        }
		
		if(badName) {
			// The focus request is queued on the event thread so it runs after the error dialog
			// has closed and the current event has finished. A direct call could be overridden by
			// those later focus changes.
			SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    getNameTextField().requestFocus();
                }
			});
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected void commit() {
		updateValues();
	}

    
    /**
     * True when the inherited isOk flag is false, meaning commit was not confirmed.
     */
    public boolean isCancelled() {
        return !isOk;
    }
    
    private void updateValues() {
    	// The name is stored trimmed, matching the value that isValidate checked. The description
    	// is stored exactly as typed.
    	appObject.setName(getNameTextField().getText().trim());
		appObject.setDesc(getDescTextArea().getText());
	}

	@Override
	public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_ids_custom_signature_add_application"; //$NON-NLS-1$
	}
}
