/*
 * Shows a modal prompt when an upload's name matches an existing file, and asks whether to
 * overwrite that file or add the upload as a new file. The caller builds it with the clashing
 * name, shows it, and reads isCanceled() and getChoice() once it closes. The radio listeners and
 * the two buttons write the shared choice and isCanceled fields. Only the OK button clears the
 * canceled flag, so closing the window any other way reads as a cancel.
 */
package com.ralrora.scm.console.ui.policy.hi;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.util.UIText;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

public class PhysicalFileUploadDlg extends JDialog  {
	private static final long serialVersionUID = -2428508494834893559L;
	public static final int OVERWRITE = 0;
	public static final int CREATENEW = 1;
	private JRadioButton overwriteRdBtn  = new JRadioButton();
	private JRadioButton createNewRdBtn = new JRadioButton();
	private JButton okBtn = new JButton();
	private JButton cancelBtn = new JButton();
	private JTextArea infoLabel = new DescriptionTextArea();
	private JTextArea newFileLabel = new DescriptionTextArea();
	
	private String existingName;
	/**
	 * Starts true so that every way of closing except OK counts as a cancel.
	 */
	private boolean isCanceled = true;
	/**
	 * Holds -1 until jbInit selects the overwrite option; if jbInit throws before that point, it
	 * stays -1.
	 */
	private int choice = -1;
	
	public PhysicalFileUploadDlg(String title, String existingName) {
		// The dialog is modal and owned by the console frame, so setVisible(true) blocks the
		// caller until dispose() runs.
		super(Manager.getFrame(), title, true);
		this.existingName = existingName;
	    try {
	      jbInit();
	    }
	    catch(Exception e) {
	      // An init failure is only printed; the dialog is still built, possibly with part of its
	      // layout missing.
	      e.printStackTrace();
	    }	
	}
	
	public boolean isCanceled() {
		return isCanceled;
	}
	
	public int getChoice() {
		return choice;
	}
	
	
	private void jbInit() throws Exception {
		setSize(new Dimension(380, 240));
		JPanel panel = new JPanel();
		GridBagLayout gridBagLayout = new GridBagLayout();
		panel.setLayout(gridBagLayout);
		
		overwriteRdBtn.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "PhysicalFileUploadDlg.radio.OverwriteExistingFile"));
		overwriteRdBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Action events also fire when an already selected button is clicked, and the
				// isSelected check keeps choice tied to the button that is actually on.
				if (overwriteRdBtn.isSelected())
				  choice = OVERWRITE;
			}
		});
		
		createNewRdBtn.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "PhysicalFileUploadDlg.radio.AddNewFile"));
		createNewRdBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (createNewRdBtn.isSelected())
				  choice = CREATENEW;
			}
		});
		
		okBtn.setText(UIText.get(3584));
		okBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okBtn_actionPerformed();					
			}
		});
	
		cancelBtn.setText(UIText.get(512));
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			  // Sets the flag explicitly so Cancel always reports canceled.
			  isCanceled = true;
			  dispose();
			}
		});
		
		ButtonGroup group = new ButtonGroup();
		group.add(overwriteRdBtn);
		group.add(createNewRdBtn);
		// Selecting a button from code fires no ActionEvent, so choice has to be set by hand to
		// match the default selection.
		overwriteRdBtn.setSelected(true);
		choice = OVERWRITE;
				
		// MessageFormat fills the message pattern's placeholder with the existing file name.
		infoLabel.setText(MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "PhysicalFileUploadDlg.error.FileAlreadyExists"), existingName));
		newFileLabel.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "PhysicalFileUploadDlg.RenameThenUpload"));
		
		// The grid rows run, from top to bottom, as info text (0), overwrite (1), create new (2),
		// this rename note (3) and the buttons (4).
		panel.add(newFileLabel, new GridBagConstraints(0, 3, 4, 1, 1.0, 0.0,
			              GridBagConstraints.WEST, GridBagConstraints.BOTH,
			              new Insets(0, 50, 0, 40), 0, 0));
		
		panel.add(infoLabel, new GridBagConstraints(0, 0, 6, 1, 1.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(20, 30, 0, 40), 0, 0));
		
		panel.add(cancelBtn, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0,
	              GridBagConstraints.SOUTH, GridBagConstraints.NONE,
	              new Insets(30, 15, 23, 0), 8, 2));
		
		panel.add(okBtn, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
	              GridBagConstraints.SOUTH, GridBagConstraints.NONE,
	              new Insets(30, 85, 23, 0), 26, 2));
		
		panel.add(createNewRdBtn, new GridBagConstraints(0, 2, 4, 1, 0.0, 0.0,
	              GridBagConstraints.WEST, GridBagConstraints.NONE,
	              new Insets(0, 30, 0, 0), 33, 2));
		
		panel.add(overwriteRdBtn, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
	              GridBagConstraints.WEST, GridBagConstraints.NONE,
	              new Insets(0, 30, 0, 0), 14, 2));
		
		getContentPane().add(panel);
		// Pressing Enter triggers OK, which accepts the currently selected choice.
		getRootPane().setDefaultButton(okBtn);
		// Centering runs after setSize so that the final dimensions are used.
		UiUtilities.centerComponent(this);
	}
	
	/**
	 * This is the only path that sets isCanceled to false.
	 */
	private void okBtn_actionPerformed() {
	  isCanceled = false;
	  dispose();
	}

}
