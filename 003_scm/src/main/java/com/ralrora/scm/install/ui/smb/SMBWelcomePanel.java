package com.ralrora.scm.install.ui.smb;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.install.Main;
import com.ralrora.scm.install.ui.MainFrame;
import com.ralrora.scm.install.ui.ReadOnlyTextArea;
import com.ralrora.scm.install.ui.WizardInterface;
import com.ralrora.scm.install.util.BusinessSizeHelper;
import com.ralrora.scm.install.util.ConfigUtil;
import com.ralrora.scm.install.util.MessageDialog;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

/**
 * <p>
 * Panel that is presented when the user comes to the installer; Has radio
 * buttons for small and advanced business decision
 * </p>
 * <ul>
 * <li>Displays the welcome message when the installer starts.</li>
 * <li>Displays whether the user should go for Simple or Advanced option.</li>
 * </ul>
 * 
 */
public class SMBWelcomePanel extends JPanel implements WizardInterface{


	/**
	 * Wizard start page where the user chooses the simple or the advanced setup; the simple path
	 * first checks free disk space and memory.
	 */
	private static final long serialVersionUID = 6388516296750434321L;

	/**
	 * 2^20 bytes, used to scale the numbers in the comparisons and the dialog.
	 */
	private static long MEGA_BYTES = 1048576L;

	/**
	 * 2^30 bytes, used to show disk sizes in the dialog.
	 */
	private static long GIGA_BYTES = 1073741824L;

	private static final MessageResourcesFile MSG_RES = new MessageResourcesFile(
	"com.ralrora.scm.install.install");

	//welcomeMessage
	private static String WELCOMETITLE = MSG_RES.getString("WelcomePanel.lbWelcometotheServerConfigurationWizard");

	// Option description
	private static String OPTIONS_TEXT = MSG_RES.getString("SMBWelcomePanel.lblOptions");

	// Simple Option Description
	private static String SIMPLE_TEXT = MSG_RES.getString("SMBWelcomePanel.lblSimple.text");

	// Advance Option Description
	private static String ADVANCE_TEXT = MSG_RES.getString("SMBWelcomePanel.lblAdvance.text");

	// Message to let user know that he can continue and click the next button.
	private static String CLICK_NEXT = MSG_RES.getString("WelcomePanel.clicknext");

	//disk validation error
	private static String SPACE_VALIDATION_ERROR = MSG_RES.getString("SMBWizard.notEnoughSpaceTitle");

	//1st line error message if there is insufficient space
	private static String SPACE_ERROR_MSG1 = MSG_RES.getString("SMBWizard.notEnoughSpace1");

	//2nd line error message if there is insufficient space
	private static String SPACE_ERROR_MSG2 = MSG_RES.getString("SMBWizard.notEnoughSpace2");

	//3rd line error message if there is insufficient space
	private static String SPACE_ERROR_MSG3 = MSG_RES.getString("SMBWizard.notEnoughSpace3");

	//exception memory and disk error message
	private static String SPACE_EXCEPTION_MSG = MSG_RES.getString("SMBWizard.validationException");

	// Components
	JTextArea jTextWelcome;

	JTextArea jTextOptions;

	JTextArea jTextSimple;

	JTextArea jTextAdvance;

	JTextArea jTextClickNext;

	private ButtonGroup buttonGroup = new ButtonGroup();

	private JRadioButton simpleBtn = new JRadioButton(MSG_RES.getString("SMBWelcomePanel.radioButtonSimple.text"));

	private JRadioButton advanceBtn = new JRadioButton(MSG_RES.getString("SMBWelcomePanel.radioButtonAdvance.text"));

	// Back stage
	private int backStage;

	/**
	 * Static, so the most recently constructed panel replaces the frame for every instance.
	 */
	private static WizardFrame wizardFrame;

	/**
	 * Static and never reset: a value loaded once remains in effect, and -1 stays if the property
	 * is missing.
	 */
	private static long diskSize = -1;

	private static long memorySize = -1;

	public SMBWelcomePanel(final WizardFrame frame) {

		SMBWelcomePanel.wizardFrame = frame;

		initialize();
	}

	private void initialize() {

		this.simpleBtn.enableInputMethods(false);
		this.advanceBtn.enableInputMethods(false);

		this.simpleBtn.setFont(this.simpleBtn.getFont().deriveFont(Font.BOLD, this.simpleBtn.getFont().getSize() + 1));
		this.advanceBtn.setFont(this.advanceBtn.getFont().deriveFont(Font.BOLD, this.advanceBtn.getFont().getSize() + 1));

		this.buttonGroup.add(this.simpleBtn);
		this.buttonGroup.add(this.advanceBtn);

		//select the simple option by default
		this.simpleBtn.setSelected(true);

		//labels + text
		this.jTextWelcome = new ReadOnlyTextArea(this);
		this.jTextWelcome.setText(WELCOMETITLE);
		this.jTextWelcome.setFont(this.jTextWelcome.getFont().deriveFont(Font.BOLD, this.jTextWelcome.getFont().getSize() + 3));

		this.jTextOptions = new ReadOnlyTextArea(this);
		this.jTextOptions.setText(OPTIONS_TEXT);

		this.jTextSimple = new ReadOnlyTextArea(this);
		this.jTextSimple.setText(SIMPLE_TEXT);

		this.jTextAdvance = new ReadOnlyTextArea(this);
		this.jTextAdvance.setText(ADVANCE_TEXT);

		this.jTextClickNext = new ReadOnlyTextArea(this);
		this.jTextClickNext.setText(CLICK_NEXT);

		// Layout
		final JPanel panel = new JPanel(new GridBagLayout());
		panel.setBackground(MainFrame.CONFIG_BG_COLOR);

		// Add options, simple and advance
		panel.add(this.jTextOptions, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(
				10, 0, 5, 10), 0, 0));
		panel.add(this.simpleBtn, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(
				15, 10, 0, 5), 0, 0));
		panel.add(this.jTextSimple, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(
				0, 35, 5, 10), 0, 0));

		//hide advanced option for SBE product
		if(!WizardFrame.isSBProduct()){	        
			// Grid rows 4 and 7 are left empty when the SB product hides the advanced option, and
			// the layout closes the gap.
			panel.add(this.advanceBtn, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(
					10, 10, 0, 5), 0, 0));
			panel.add(this.jTextAdvance, new GridBagConstraints(0, 7, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(
					0, 35, 5, 10), 0, 0));
		}
		// Add comment
		panel.add(this.jTextClickNext, new GridBagConstraints(0, 10, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(
				20, 0, 5, 10), 0, 0));

		// Add panel to this
		this.setLayout(new GridBagLayout());
		this.add(this.jTextWelcome,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20, 20, 10,
						20), 0, 0));
		this.add(panel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 20, 10, 20), 0,
				0));

	}

	/**
	 * Get the back stage
	 * 
	 * @see com.ralrora.scm.install.ui.WizardInterface#getBackStage()
	 */
	public int getBackStage() {
		return this.backStage;
	}

	/**
	 * Returns the current stage value
	 * 
	 * @see com.ralrora.scm.install.ui.WizardInterface#getCurrentStage()
	 */
	public int getCurrentStage() {
		// Stage id of this page in the wizard.
		return 1;
	}

	/**
	 * Returns the next stage
	 * 
	 * @see com.ralrora.scm.install.ui.WizardInterface#getNextStage()
	 */
	public int getNextStage() {
		System.out.println("Saving welcome panel data ...");

		// The advanced path goes to stage 2 and skips the resource check.
		int stage = 2;

		if (this.simpleBtn.isSelected()) {
			// Go to the simple option's next panel
			stage = 3;

			if (isValidated() == false) {
				// -1 keeps the wizard on this page.
				return -1;
			}
		}

		saveStage();
		return stage;
	}

	/**
	 * Sets the backStage
	 * 
	 * @see com.ralrora.scm.install.ui.WizardInterface#setBackStage(int)
	 */
	public void setBackStage(final int stage) {
		this.backStage = stage;
	}

	/**
	 * Sets the focus to the first component
	 * 
	 * @see com.ralrora.scm.install.ui.WizardInterface#setFocus()
	 */
	public void setFocus() {
		SMBWelcomePanel.wizardFrame.setFocusNext();
	}

	public boolean isValidated() {
		
		boolean tf = true;
		
		long freeDisk = -1;
		
		long freeMemory = -1;

		System.out.println("Checking disk/memory size(Bytes) requirement... ");

		//if user selected the simple option then we need to check if the disk
		//space and memory is sufficient enough
		if (this.simpleBtn.isSelected()) {            
			try {
                
                // A missing property makes trim() throw; the catch below only logs it and leaves
                // the requirement at -1 or at its earlier value.
                String diskString = SMBWelcomePanel.wizardFrame.getPropertyFile()
                        .getProperty("scm.server.disksize.small").trim();
                
                String memString = SMBWelcomePanel.wizardFrame.getPropertyFile()
                        .getProperty(
                                "scm.server.memory.small").trim();
                
				// The null check runs after trim(), so it never catches a missing property.
				if ( (diskString != null) && (diskString.length() > 0)) {
					diskSize = Long.parseLong(diskString);
				}
				if ( (memString != null) && (memString.length() > 0)) {                
					memorySize = Long.parseLong(memString);
				}

				System.out.println("Required disk/memory size(Bytes): " + diskSize + "/" + memorySize);

			} catch (Exception e) {
				System.err.println(e.getLocalizedMessage());
			}

		}
		try {
			System.out.println("Checking available disk/memory size(Bytes)... ");

			//Look in the bin folder for the SysUtil.exe which will query the disk size and memory.
			freeDisk = ConfigUtil.getFreeSpaceOnWindows(Main.getServerHome()
					+ File.separator + ".." + File.separator + "bin"
					+ File.separator + "SysUtil.exe", Main.getServerHome());
			freeMemory = ConfigUtil.getFreeMemoryOnWindows(Main.getServerHome()
					+ File.separator + ".." + File.separator + "bin"
					+ File.separator + "SysUtil.exe");

			System.out.println("Available disk/memory size(Bytes): " + freeDisk + "/" + freeMemory);

			//check if error in memory and disk size, i.e. -1 value returned, else check if available disk and memory is less
			if ( (freeMemory != -1) && (freeDisk != -1)) {
				// A result below 1 is treated as not enough space or memory; compareLongNumbers
				// and its MEGA_BYTES unit argument are defined elsewhere.
				if (ConfigUtil.compareLongNumbers(freeDisk, diskSize,
						MEGA_BYTES) < 1
						|| ConfigUtil.compareLongNumbers(freeMemory,
								memorySize, MEGA_BYTES) < 1) {

					System.err.println(SPACE_ERROR_MSG1);

					System.err.println("Your system has " + freeDisk
							+ "bytes of free disk space and " + freeMemory
							+ "bytes of free memory.");
					

					// show error message to user
					if(MessageDialog.showFormattedWarningMessageYesNoDialog(SMBWelcomePanel.wizardFrame, SPACE_ERROR_MSG1, SPACE_ERROR_MSG2+SPACE_ERROR_MSG3, SPACE_VALIDATION_ERROR, 
							new Object[]{diskSize/ GIGA_BYTES, memorySize/ MEGA_BYTES 
							, Math.ceil(freeDisk/(double)GIGA_BYTES), Math.ceil(freeMemory/(double)MEGA_BYTES) }) == 0){
						// Option 0 (Yes) means the user chose to continue despite the shortfall.
						tf = true;
					}else{
						tf = false;
					}


				}
			} else {
				System.err.println(MSG_RES.getString("SMBWelcomePanel.utilError"));

				//display yes/no dialog
				if(MessageDialog.showOptionPaneYesNoDialog(SMBWelcomePanel.wizardFrame, 
						MSG_RES.getString("SMBWizard.titleError"), MSG_RES.getString("SMBWelcomePanel.utilError") + SPACE_ERROR_MSG3, 
						-1) == 0){
					tf = true;
				}else{
					tf = false;
				}
			}

		} catch (Exception e) {
			// If the check itself fails, the user can still continue; only an error dialog is
			// shown.
			tf = true;

			e.printStackTrace();
			System.err.println(e.getLocalizedMessage());

			String errorTitle = MSG_RES.getString("SMBWelcomePanel.Error.Title");        
			MessageDialog.showMessageDialog(SMBWelcomePanel.wizardFrame, SPACE_EXCEPTION_MSG, errorTitle, JOptionPane.ERROR_MESSAGE);
		}

		return tf;
	}

	public void saveStage() {
		System.out.println("Saving welcome panel data...");

		//if the user selected simple, then set up backup and rev. numbers etc.
		if (this.simpleBtn.isSelected()) {
			//look for Small or SBE company size
			BusinessSizeHelper helper = new BusinessSizeHelper(WizardFrame.isSBProduct(), BusinessSizeHelper.BusinessSize.SMALL);

			// Company size, backup and revision numbers come from the small (or SB) profile in the
			// property file.
			this.wizardFrame.getConfiguration().setCompanySize(helper.getCompanySize());
			this.wizardFrame.getConfiguration().setBackupNumber(helper.getBackupNumber(this.wizardFrame.getPropertyFile()));
			this.wizardFrame.getConfiguration().setRevNumber(helper.getRevisionNumber(this.wizardFrame.getPropertyFile()));

			System.out.println("Simple option selected...");

		} else {
			// Advanced Option selected
			System.out.println("Advanced option selected...");

			// 0 marks the advanced option; no backup or revision numbers are set on this path.
			this.wizardFrame.getConfiguration().setCompanySize(0);
		}  

	}

	

}//end class
