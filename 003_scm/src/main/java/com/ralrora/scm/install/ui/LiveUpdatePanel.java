/*
 * Shows a heading, a description and a checkbox that asks whether LiveUpdate should run during
 * install, as one step of a wizard whose steps are identified by stage numbers. The checkbox
 * starts from the configuration's isRunLiveUpdate value. getNextStage writes the checkbox state
 * back through saveStage before returning the next stage, while moving back writes nothing. Two
 * conditions, checked throughout, decide which configuration is used and which stage numbers are
 * returned: the static isSBProduct flag of the owning frame class, and whether a WizardFrame was
 * supplied.
 */
package com.ralrora.scm.install.ui;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.GenericCheckBox;
import com.ralrora.scm.install.ui.smb.WizardFrame;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * <p>Title: LiveUpdatePanel </p>
 *
 */
public class LiveUpdatePanel extends JPanel implements WizardInterface {

    private static final long serialVersionUID = 1L;
    
    private static final MessageResourcesFile MSG_RES = new MessageResourcesFile("com.ralrora.scm.install.install");

    private ReadOnlyTextArea runLiveUpdateHeading ; 
    private MainFrame mainFrame = null;
    private ReadOnlyTextArea runLiveUpdateDescription;
    private WizardFrame wizardFrame = null;

 	/**
 	 * Read once in the constructor from the owning frame class's static isSBProduct. Together with
 	 * wizardFrame != null, it selects the wizard configuration and the wizard's stage numbers.
 	 */
 	private boolean isSBProduct;
 
     private final GenericCheckBox jCBRunLU = new GenericCheckBox(MSG_RES.getString("LiveUpdatePanel.checkbox.runLU"));

    public LiveUpdatePanel(MainFrame mainFrame) {
        // Any exception while building the panel is printed and swallowed, so construction can
        // finish with parts of the panel missing.
        try {
            this.mainFrame = mainFrame;
            isSBProduct =MainFrame.isSBProduct();
            jbInit();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Constructor
     */
    public LiveUpdatePanel(WizardFrame wizardFrame) {
        try {
            this.wizardFrame = wizardFrame;
            isSBProduct = WizardFrame.isSBProduct();
            jbInit();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
               
        runLiveUpdateHeading = new ReadOnlyTextArea(this);
        runLiveUpdateHeading.setText(MSG_RES.getString("LiveUpdatePanel.heading"));

        
        runLiveUpdateDescription = new ReadOnlyTextArea(this);
        runLiveUpdateDescription.setText(MSG_RES.getString("LiveUpdatePanel.description"));
          
        // The heading font is the current font made bold and 3 points larger.
        runLiveUpdateHeading.setFont(runLiveUpdateHeading.getFont().deriveFont(Font.BOLD,runLiveUpdateHeading.getFont().getSize()+3.0F));

        // The wizard configuration is read only when both conditions hold; in every other case the
        // main frame's configuration is read.
        if(isSBProduct && wizardFrame!= null)   
        	jCBRunLU.setSelected(wizardFrame.getConfiguration().isRunLiveUpdate());
        else
        	jCBRunLU.setSelected(mainFrame.getConfiguration().isRunLiveUpdate());

        this.setLayout(new GridBagLayout());
        int gridy = 0;

        add(this.runLiveUpdateHeading 
        		, new GridBagConstraints(0, gridy++, 1, 1, 1.0, .0 
                                  , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
                                  , new Insets(20, 20, 0, 10), 0, 0));
       
        add(this.runLiveUpdateDescription 
        		, new GridBagConstraints(0, gridy++, 1, 1, 1.0, .0 
                                  , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
                                  , new Insets(20, 20, 0, 10), 0, 0));
        
        add(this.jCBRunLU 
				, new GridBagConstraints(0, gridy++, 1, 1, 1.0, .0 
                             , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
                             , new Insets(20, 20, 0, 10), 0, 0));
         
        // filler that takes up the remaining vertical space
        JPanel emptyPanel = new JPanel(new GridBagLayout());
        emptyPanel.setBackground(MainFrame.CONFIG_BG_COLOR);
        // The filler has weighty 1.0 and fills in both directions, so it absorbs the leftover
        // height and the three rows above stay at the top.
        add(emptyPanel 
        		, new GridBagConstraints(0, gridy++, 1, 1, 1.0, 1.0 
                                 , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH
                                 , new Insets(10, 0, 10, 10), 0, 0));
        
    }

	/* (non-Javadoc)
	 * @see com.ralrora.scm.install.ui.WizardInterface#getCurrentStage()
	 */
	@Override
	public int getCurrentStage() {

		  // Returns 12 only for the SB product inside a WizardFrame, and 18 in every other case.
		  int currentStage = 18;
		 if(isSBProduct && wizardFrame != null)  
		   currentStage = 12;
		   
		 return currentStage;
		
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.install.ui.WizardInterface#getBackStage()
	 */
	@Override
	public int getBackStage() {

		  // Order matters: the add-site check comes last and overrides, so a main frame in
		  // add-site mode always goes back to 2. For example, the SB product in a main frame that
		  // is not adding a site gives 13.
		  int backStage = 13;
		  if(isSBProduct && wizardFrame != null)  
		   backStage = 6;
		if(mainFrame != null && mainFrame.isAddSite())
			backStage = 2;
		 return backStage;
		  
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.install.ui.WizardInterface#setBackStage(int)
	 */
	@Override
	public void setBackStage(int stage) {

		
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.install.ui.WizardInterface#getNextStage()
	 */
	@Override
	public int getNextStage() {
		
		// Saving happens here, as a side effect of asking for the next stage, so only moving
		// forward stores the checkbox state.
		this.saveStage();
        int nextStage = 17;
        if(isSBProduct && wizardFrame != null)   
		  nextStage = 4;
				
		// As in getBackStage, add-site mode on the main frame overrides the earlier choice and
		// gives 7.
		if(mainFrame != null && mainFrame.isAddSite())
			nextStage = 7;
		 return nextStage;
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.install.ui.WizardInterface#setFocus()
	 */
	@Override
	public void setFocus() {
		if(isSBProduct && wizardFrame != null)   
			wizardFrame.setFocusNext();			
		else
			mainFrame.setFocusNext();
		
	}
    
    private void saveStage()
    {  
    	// Starts as true and is set to false only when the checkbox is unchecked.
    	boolean isRunLU = true;
    	if(jCBRunLU != null && ! jCBRunLU.isSelected())
    		isRunLU = false;
    	
    	if(isSBProduct && wizardFrame != null)   
			wizardFrame.getConfiguration().setRunLiveUpdate(isRunLU);
    	else		
    		mainFrame.getConfiguration().setRunLiveUpdate(isRunLU);
    	
    	System.out.println("Run LiveUpdate during install=" + isRunLU);
    }
	
}
