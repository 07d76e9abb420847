/*
 * Lets the user choose whether LiveUpdate runs during the upgrade, with one checkbox under a
 * heading and a description. The checkbox is set from the shared configuration held by the main
 * frame when the page is built, and saveStage() writes the checkbox state back to that
 * configuration. setFocus() passes focus handling to the main frame.
 */
package com.ralrora.scm.server.upgrade.ui;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.GenericCheckBox;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * This panel lets the user choose whether LiveUpdate runs during the upgrade. For the consistence, this panel is built on the class {@link AbstractUpgradeWizardPane} 
 */
public class LiveUpdatePanel extends AbstractUpgradeWizardPane {
	
	private static final long serialVersionUID = 1L;
    
    private ReadOnlyTextArea runLiveUpdateHeading ;
    private MainFrame mainFrame;
    private ReadOnlyTextArea runLiveUpdateDescription;
    
    private static final MessageResourcesFile MSG_RES =
        new MessageResourcesFile("com.ralrora.scm.server.upgrade.upgrade");
    
    /**
     * Set up in the field initializer, so it exists before the constructor calls jbInit.
     */
    private GenericCheckBox jCBRunLU = new GenericCheckBox(MSG_RES.getString("LiveUpdatePanel.checkbox.runLU"));

    public LiveUpdatePanel(MainFrame mainFrame) {
    	// mainFrame must be assigned before jbInit, which reads the configuration through it; any
    	// exception is only printed, so the page may be left partly built.
    	try {
        	this.mainFrame = mainFrame;
    		jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
	private void jbInit() throws Exception {
	    runLiveUpdateHeading = new ReadOnlyTextArea(this);
		runLiveUpdateHeading.setText(MSG_RES.getString("LiveUpdatePanel.heading"));
		
		runLiveUpdateDescription = new ReadOnlyTextArea(this);     
		runLiveUpdateDescription.setText(MSG_RES.getString("LiveUpdatePanel.description"));
	
		// Three points larger than the default size and bold.
		runLiveUpdateHeading.setFont(runLiveUpdateHeading.getFont().deriveFont(Font.BOLD, runLiveUpdateHeading.getFont().getSize()+3.0f));
		// Shows the flag currently stored in the configuration, so revisiting the page keeps the
		// earlier choice.
		jCBRunLU.setSelected(mainFrame.getConfigData().isRunLiveUpdate());

		this.setLayout(new GridBagLayout());
		int gridy = 0;
		this.add(runLiveUpdateHeading, new GridBagConstraints(0, gridy++, 1, 1, 1.0, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
		this.add(runLiveUpdateDescription, new GridBagConstraints(0, gridy++, 1, 1, 1.0, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
		this.add(jCBRunLU, new GridBagConstraints(0, gridy++, 1, 1, 1.0, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
		JPanel emptyPanel = new JPanel(new GridBagLayout());
		// The empty panel takes all spare height (weight 1.0), so the three rows above stay at the
		// top.
		this.add(emptyPanel, new GridBagConstraints(0, gridy++, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 0, 10, 10), 0, 0));
    }
	
	/* (non-Javadoc)
	 * @see com.ralrora.scm.server.upgrade.ui.WizardInterface#getCurrentStage()
	 */
	public int getCurrentStage() {
		// Stage id that the inherited setBackStage and setNextStage compare against.
		return 8;
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.server.upgrade.ui.WizardInterface#validateStage()
	 */
	public boolean validateStage() {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.server.upgrade.ui.WizardInterface#saveStage()
	 */
	public void saveStage()
	{
		// Defaults to true, so only an existing, unticked checkbox turns LiveUpdate off.
		boolean isRunLU = true;
		if(jCBRunLU != null && !jCBRunLU.isSelected())
			isRunLU = false;
		// Writes to the main frame's shared configuration, so the choice is seen outside this
		// page.
		mainFrame.getConfigData().setRunLiveUpdate(isRunLU);
		System.out.println("Run LiveUpdate during upgrade="+isRunLU);
	}
	
	public void setFocus() {
		mainFrame.setFocusNext();
	}

}
