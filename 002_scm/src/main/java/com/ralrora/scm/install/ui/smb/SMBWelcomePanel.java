/*
 * Shows the first wizard page, where the user picks the simple or the advanced setup, and decides
 * which stage comes next. When the wizard asks for the next stage with simple selected,
 * isValidated first reads the required disk and memory sizes from the wizard's property file into
 * static fields. It then measures free disk and memory through an external utility and asks the
 * user to confirm when a measurement fails or falls short. Only after that passes does saveStage
 * write the choice into the wizard frame's configuration. The frame reference and the size limits
 * are static, so every instance of the panel shares them.
 */
package com.ralrora.scm.install.ui.smb;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.ReadOnlyTextArea;
import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.install.Main;
import com.ralrora.scm.install.ui.WizardInterface;
import com.ralrora.scm.install.util.BusinessSizeHelper;
import com.ralrora.scm.install.util.ConfigUtil;
import com.ralrora.scm.install.util.MessageDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

public class SMBWelcomePanel extends JPanel implements WizardInterface
{
	private static final long serialVersionUID = 6388516296750434321L;

	// Bytes per megabyte
	private static long MEGA_BYTES = 1024L * 1024L;  
	// Bytes per gigabyte
	private static long GIGA_BYTES = 1024L * 1024L * 1024L;   
	
	private static final MessageResourcesFile MSG_RES = new MessageResourcesFile("com.ralrora.scm.install.install"); 	

	private static String WELCOMETITLE = MSG_RES.getString("WelcomePanel.lbWelcometotheServerConfigurationWizard");
	private static String OPTIONS_TEXT = MSG_RES.getString("SMBWelcomePanel.lblOptions");	
	private static String SIMPLE_TEXT = MSG_RES.getString("SMBWelcomePanel.lblSimple.text");
	private static String ADVANCE_TEXT = MSG_RES.getString("SMBWelcomePanel.lblAdvance.text");
	private static String CLICK_NEXT = MSG_RES.getString("WelcomePanel.clicknext");
	
	private static String SPACE_VALIDATION_ERROR = MSG_RES.getString("SMBWizard.notEnoughSpaceTitle");
	private static String SPACE_ERROR_MSG1 = MSG_RES.getString("SMBWizard.notEnoughSpace1");
	private static String SPACE_ERROR_MSG2 = MSG_RES.getString("SMBWizard.notEnoughSpace2");
	private static String SPACE_ERROR_MSG3 = MSG_RES.getString("SMBWizard.notEnoughSpace3");
	private static String SPACE_EXCEPTION_MSG = MSG_RES.getString("SMBWizard.validationException");
	
	JTextArea jTextWelcome;	
	JTextArea jTextOptions;
	JTextArea jTextSimple;
	JTextArea jTextAdvance;	
	JTextArea jTextClickNext;
	
	private ButtonGroup buttonGroup = new ButtonGroup();
	private JRadioButton simpleBtn = new JRadioButton(MSG_RES.getString("SMBWelcomePanel.radioButtonSimple.text"));
	private JRadioButton advanceBtn = new JRadioButton(MSG_RES.getString("SMBWelcomePanel.radioButtonAdvance.text"));	
	
	/**
	 * Stage to return to, set through setBackStage; it reads 0 until that is called.
	 */
	private int backStage;
	/**
	 * Static, so constructing a second panel replaces the frame that every instance uses for
	 * dialogs, focus and configuration.
	 */
	private static  WizardFrame  wizardFrame;	

	/**
	 * Required sizes in bytes, -1 until a caller or isValidated sets them. A blank or unparsable
	 * property leaves the previous value in place.
	 */
	private static long diskSize = -1;
	private static long memorySize = -1;
	
    public SMBWelcomePanel(WizardFrame frame)
    {
        super();
        setWizardFrame(frame);
        initialize();        
    }    

    public static void setDiskSize(long _diskSize)
    {
      diskSize = _diskSize;
    }
    
    public static void setMemorySize(long _memorySize)
    {
      memorySize = _memorySize;
    }
    
    private static void setWizardFrame(WizardFrame frame)
    {
        wizardFrame = frame;
    }

    private void initialize()
    {       
    	simpleBtn.enableInputMethods(false);
    	advanceBtn.enableInputMethods(false);
        simpleBtn.setFont(UIFontUtilities.SUBTITLE_FONT);
        advanceBtn.setFont(UIFontUtilities.SUBTITLE_FONT);
		buttonGroup.add(simpleBtn);
		buttonGroup.add(advanceBtn);    	
		// Simple is preselected, so when the advanced button is left off the panel the simple path
		// is the only one the user can take.
		simpleBtn.setSelected(true);
    	
    	jTextWelcome = new ReadOnlyTextArea(this);
    	jTextWelcome.setText(WELCOMETITLE);
    	jTextWelcome.setFont(UIFontUtilities.TITLE_FONT);

    	jTextOptions = new ReadOnlyTextArea(this);
    	jTextOptions.setText(OPTIONS_TEXT);
    	
    	jTextSimple = new ReadOnlyTextArea(this);
    	jTextSimple.setText(SIMPLE_TEXT);
    	
    	jTextAdvance = new ReadOnlyTextArea(this);
    	jTextAdvance.setText(ADVANCE_TEXT);
    	
    	jTextClickNext = new ReadOnlyTextArea(this);
    	jTextClickNext.setText(CLICK_NEXT);

    	// Rows 0 to 10 leave gaps, but GridBagLayout gives empty rows no height, so the numbers
    	// only fix the order.
    	JPanel panel = new JPanel(new GridBagLayout());
    	
        // Build the options panel
        panel.add(jTextOptions , 
        		new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
        				GridBagConstraints.HORIZONTAL, new Insets(10,0,5,10), 0, 0));

        panel.add(simpleBtn, 
        		new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
        				GridBagConstraints.HORIZONTAL, new Insets(15,10,0,5), 0, 0));
        
        panel.add(jTextSimple , 
        		new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
        				GridBagConstraints.HORIZONTAL, new Insets(0,35,5,10), 0, 0));       

        // Advance option is not available in SB edition.
        if (!WizardFrame.isSBProduct()) {
        
        	panel.add(advanceBtn, 
        			new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
        					GridBagConstraints.HORIZONTAL, new Insets(10,10,0,5), 0, 0));
        	
        	panel.add(jTextAdvance , 
        			new GridBagConstraints(0, 7, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
        					GridBagConstraints.HORIZONTAL, new Insets(0,35,5,10), 0, 0));
        }
        
        // Only this row has weighty 1.0, so it takes the spare height and keeps the rows above
        // pushed to the top.
        panel.add(jTextClickNext , 
        		new GridBagConstraints(0, 10, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
        				GridBagConstraints.HORIZONTAL, new Insets(20,0,5,10), 0, 0));
    	
        setLayout(new GridBagLayout());
        add(jTextWelcome , new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(20, 20, 10, 20), 0, 0));
        // The inner panel fills all remaining space under the title.
        add(panel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 20, 10, 20), 0, 0));
        
    }

	public int getBackStage() 
	{		
		return this.backStage;		
	}
	
	public int getCurrentStage() 
	{		
		// This panel always reports stage 1.
		return 1;		
	}
	
	/**
	 * Returns 3 for simple, 2 for advanced, or -1 when the user answers No after a failed check.
	 * saveStage runs only when the result is not -1.
	 */
	public int getNextStage() 
	{		
		System.out.println("Saving welcome panel data ...");
		int stage = 2;
		
		if (simpleBtn.isSelected()) {
			stage = 3;
			if (isValidated() == false)
				return -1;			
		}
		
		// Save data.
		saveStage();
		
		return stage;
	}
	
	public void setBackStage(int stage)
	{
		this.backStage = stage;		
	}
	
    public void setFocus()
    {
    	wizardFrame.setFocusNext();
    }
    
    
    /**
     * Returns false only when the user answers No to one of the confirmation dialogs. A passing
     * check, a Yes answer or any exception while measuring all give true.
     */
    public boolean isValidated()
    {
       boolean tf = true;  
       long freeDisk = -1;
       long freeMemory = -1;

       
       System.out.println("Checking disk/memory size(Bytes) requirement... ");       
       // The limits are read only for the simple option. Otherwise the comparison uses whatever
       // the static fields already hold.
       if (simpleBtn.isSelected()) {
           try
           {              	
               String diskString = wizardFrame.getPropertyFile().getProperty("scm.server.disksize.small");
               String memString = wizardFrame.getPropertyFile().getProperty("scm.server.memory.small");
               
               if (diskString != null && diskString.trim().length()> 0) {
            	   setDiskSize (Long.parseLong(diskString.trim()));
               }
               
               if (memString != null && memString.trim().length()> 0) {
                   setMemorySize (Long.parseLong(memString.trim()));            	   
               }
                             
               System.out.println("Required disk/memory size(Bytes): " + diskSize + "/" + memorySize);
               
           }
	 	   catch(Exception e)
	 	   {    		   	
	 	   	   // A bad number only logs the error here; the old size stays and the measurement
	 	   	   // still runs.
	 	   	   System.err.println(e.getLocalizedMessage());
	 	   }   		 	   
       }       
       
 	   try
 	   {	 		   
 		   System.out.println("Checking available disk/memory size(Bytes)... ");
 		   
		   // The utility path is built as the server home followed by ../bin/SysUtil.exe, and free
		   // disk space is measured for the server home directory.
		   freeDisk = ConfigUtil.getFreeSpaceOnWindows(Main.getServerHome() + File.separator + ".." 
			   	+ File.separator + "bin" + File.separator + "SysUtil.exe", Main.getServerHome());
		   
		   freeMemory = ConfigUtil.getFreeMemoryOnWindows(Main.getServerHome() + File.separator + ".." 
				   	+ File.separator + "bin" + File.separator + "SysUtil.exe");


		   System.out.println("Available disk/memory size(Bytes): " + freeDisk + "/" + freeMemory);
 		   
 		   // Both variables start at -1, so a value still at -1 is treated as a failed
 		   // measurement. Yes on the dialog lets the check pass without comparing sizes.
 		   if (freeMemory == -1 || freeDisk == -1) {
 		       System.err.println(MSG_RES.getString("SMBWelcomePanel.utilError"));
 		       
 		       //Show the confirmation dialog 
			   if (MessageDialog.showOptionPaneYesNoDialog(wizardFrame,
					   MSG_RES.getString("SMBWizard.titleError"),
					   MSG_RES.getString("SMBWelcomePanel.utilError") + SPACE_ERROR_MSG3,
					   JOptionPane.PLAIN_MESSAGE) == JOptionPane.YES_OPTION)
			   {
 		    	   tf = true;
 		    	   return tf;
 		       } else {
 		    	   tf = false;
 		    	   return tf;
 		       }
 		   }
 		   
 		   // A result below 1 from either comparison counts as a shortfall and leads to the
 		   // warning dialog.
 		   if (ConfigUtil.compareLongNumbers(freeDisk, diskSize, MEGA_BYTES) < 1 ||   
 		       ConfigUtil.compareLongNumbers(freeMemory, memorySize, MEGA_BYTES) < 1)
 		   {
 		       // The dialog shows required disk in whole gigabytes by integer division, so 3.5 GB
 		       // shows as 3. Free disk is rounded up, so 1.2 GB shows as 2.0. Memory uses
 		       // megabytes the same way.
 		       System.err.println(SPACE_ERROR_MSG1);
 		       System.err.println("Your system has " + freeDisk + "bytes of free disk space and "
 		       		+ freeMemory + "bytes of free memory.");
 		       
 		   
				//Show the confirmation dialog     
				if (MessageDialog.showFormattedWarningMessageYesNoDialog(wizardFrame, SPACE_ERROR_MSG1, SPACE_ERROR_MSG2 + SPACE_ERROR_MSG3, SPACE_VALIDATION_ERROR,
						new Object[] {diskSize/GIGA_BYTES, memorySize/MEGA_BYTES, Math.ceil((double)freeDisk/GIGA_BYTES), Math.ceil((double)freeMemory/MEGA_BYTES)}) == JOptionPane.YES_OPTION)
				{
					// The user picked Yes, so the install goes ahead despite the shortfall.
					tf = true;
				} else
				{
					// No here makes getNextStage return -1 without saving.
					tf = false;
				}
 		   }
 		   
 	   }
 	   catch(Exception e)
 	   {
 	       // An exception while measuring lets the check pass; the user only sees an error dialog.
 	       tf = true; 
 		   e.printStackTrace();
 	   	   System.err.println(e.getLocalizedMessage());

 			//Show the validation exception message dialog
 			String errorTitle = MSG_RES.getString("SMBWelcomePanel.Error.Title");
 			MessageDialog.showMessageDialog(wizardFrame, SPACE_EXCEPTION_MSG, errorTitle,
					JOptionPane.ERROR_MESSAGE);
			
 	   }   		 	   
       return tf;	
    }

    
	/**
	 * Writes the chosen option into the wizard's configuration; getNextStage calls it after
	 * validation.
	 */
	public void saveStage()
	{	
		System.out.println("Saving welcome panel data...");
		if (simpleBtn.isSelected())
		{
			// The simple option always uses the small business size. The helper derives the backup
			// and revision counts from the wizard's property file.
			BusinessSizeHelper helper = new BusinessSizeHelper(WizardFrame.isSBProduct(), 
					BusinessSizeHelper.BusinessSize.SMALL);
			wizardFrame.getConfiguration().setCompanySize(helper.getCompanySize());
			wizardFrame.getConfiguration().setBackupNumber(helper.getBackupNumber(wizardFrame.getPropertyFile()));
			wizardFrame.getConfiguration().setRevNumber(helper.getRevisionNumber(wizardFrame.getPropertyFile()));
			System.out.println("Simple option selected...");
		} else {  // advanced option	  
		   // Advanced stores company size 0 and leaves the backup and revision numbers as they
		   // were.
		   wizardFrame.getConfiguration().setCompanySize(0);		   
		   System.out.println("Advanced option selected...");
	    }	
	}
}
