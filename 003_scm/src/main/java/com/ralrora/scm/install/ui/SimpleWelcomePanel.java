/*
 * Builds the wizard's welcome page, where the user picks a simple or an advanced setup, with a
 * disaster-recovery sub-panel below the choice. getNextStage checks the recovery data and then
 * acts on the choice. For the simple setup it stops the embedded database service, builds and
 * checks the port list, writes the ports to the property file and sets the database defaults. It
 * then fires a data reload when needed and calls saveStage, which copies the ports, business-size
 * values and server name into the configuration. The recoveryDataChanged callback and setFocus
 * keep the port list, the button states and the change-tracking flags current between visits.
 */
package com.ralrora.scm.install.ui;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.install.autoconfig.SCAConfig;
import com.ralrora.scm.install.util.BusinessSizeHelper;
import com.ralrora.scm.install.util.ConfigUtil;
import com.ralrora.scm.install.util.DataReloadListener;
import com.ralrora.scm.install.util.InstallationUtilities;
import com.ralrora.scm.install.util.RecoveryDataChangeListener;
import com.ralrora.scm.server.util.RecoveryData;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.util.Utility;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

public class SimpleWelcomePanel extends JPanel implements WizardInterface, RecoveryDataChangeListener, ActionListener {

	private static final long serialVersionUID = 6388516296750434321L;
	/**
	 * Its checkbox decides whether the simple option may be used, and its validation decides
	 * whether the wizard may leave this page.
	 */
	private DisasterRecoveryPanel drPanel;
	
    /**
     * These texts are read once, when the class loads, so they do not follow a locale change made
     * later.
     */
    private static final MessageResourcesFile MSG_RES = new MessageResourcesFile("com.ralrora.scm.install.install");
    private static String WELCOMETITLE = MSG_RES.getString("WelcomePanel.lbWelcometotheServerConfigurationWizard");
    private static String OPTIONS_TEXT = MSG_RES.getString("SMBWelcomePanel.lblOptions");
    private static String SIMPLE_TEXT = MSG_RES.getString("SMBWelcomePanel.lblSimple.text");
    private static String ADVANCE_TEXT = MSG_RES.getString("SMBWelcomePanel.lblAdvance.text");
    private static String CLICK_NEXT = MSG_RES.getString("WelcomePanel.clicknext");
    
    JTextArea jTextWelcome;
    JTextArea jTextOptions;
    JTextArea jTextSimple;
    JTextArea jTextAdvance;
    JTextArea jTextClickNext;
    
    private ButtonGroup buttonGroup= new ButtonGroup();
    private JRadioButton simpleBtn = new JRadioButton(MSG_RES.getString("SMBWelcomePanel.radioButtonSimple.text"));
    private JRadioButton advanceBtn = new JRadioButton(MSG_RES.getString("SMBWelcomePanel.radioButtonAdvance.text"));
    private int backStage;
    /**
     * Static, so each new instance replaces the frame used by every instance; isSBProduct is
     * likewise shared and stays false unless a non-null frame is given.
     */
    private static MainFrame mainFrame;
    private static boolean isSBProduct = false;
    /**
     * Filled either with fresh defaults or from imported recovery data; getNextStage validates and
     * writes it, and saveStage then copies it into the configuration.
     */
    private Hashtable<String, Integer> portList = new Hashtable<String, Integer>();
   
    private static enum RadioButtonCheckStatus {
    	NONE,
    	INSTALL_SIMPLE,
    	INSTALL_ADVANCE
    };
    /**
     * The current status follows the buttons; the old status is recorded after each successful
     * Next. Because the old status starts as null, the first Next always differs and always fires
     * a reload.
     */
    private RadioButtonCheckStatus currentCheckStatus = null;
    private RadioButtonCheckStatus oldCheckStatus = null;
    
    /**
     * Set by the recovery-data callback and cleared each time the panel gets focus, so it means
     * "changed during this visit".
     */
    private boolean recoveryDataChanged = false;
    
    public SimpleWelcomePanel(MainFrame frame){
    	super();
    	mainFrame = frame;
    	initialize();
    }

    private void initialize() {
    	if(mainFrame != null) {
    		isSBProduct = MainFrame.isSBProduct();
    	}
        simpleBtn.enableInputMethods(false);
        advanceBtn.enableInputMethods(false);
        simpleBtn.setFont(simpleBtn.getFont().deriveFont(Font.BOLD, simpleBtn.getFont().getSize() + 1.0f));
        advanceBtn.setFont(advanceBtn.getFont().deriveFont(Font.BOLD, advanceBtn.getFont().getSize() + 1.0f));
        advanceBtn.addActionListener(this);
        buttonGroup.add(simpleBtn);
        buttonGroup.add(advanceBtn);
        
        // The current status is set by hand because a programmatic setSelected fires no action
        // event.
        simpleBtn.setSelected(true);
        currentCheckStatus = RadioButtonCheckStatus.INSTALL_SIMPLE;
        simpleBtn.addActionListener(this);

        jTextWelcome = new ReadOnlyTextArea(this);
        jTextWelcome.setText(WELCOMETITLE);
        jTextWelcome.setFont(jTextWelcome.getFont().deriveFont(Font.BOLD, jTextWelcome.getFont().getSize() + 3.0f));

        jTextOptions = new ReadOnlyTextArea(this);
        jTextOptions.setText(OPTIONS_TEXT);

        jTextSimple = new ReadOnlyTextArea(this);
        jTextSimple.setText(SIMPLE_TEXT);

        jTextAdvance = new ReadOnlyTextArea(this);
        jTextAdvance.setText(ADVANCE_TEXT);
        
        drPanel = new DisasterRecoveryPanel(mainFrame);

        jTextClickNext = new ReadOnlyTextArea(this);
        jTextClickNext.setText(CLICK_NEXT);

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBackground(MainFrame.CONFIG_BG_COLOR);

        panel.add(jTextOptions, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 0, 5, 10), 0, 0));
        panel.add(simpleBtn, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(15, 10, 0, 5), 0, 0));
        panel.add(jTextSimple, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 35, 5, 10), 0, 0));
        // The advanced option is offered only outside the SB product; the unused grid rows between
        // 4, 7 and 10 take no height in GridBagLayout.
        if(!isSBProduct){
            panel.add(advanceBtn, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                    new Insets(10, 10, 0, 5), 0, 0));
            panel.add(jTextAdvance, new GridBagConstraints(0, 7, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 35, 5, 10), 0, 0));
        }
        panel.add(drPanel, new GridBagConstraints(0, 10, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(20, 0, 5, 10), 0, 0));
        panel.add(jTextClickNext,
                new GridBagConstraints(0, 11, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(20, 0,
                        5, 10), 0, 0));

        setLayout(new GridBagLayout());
        add(jTextWelcome, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(20, 20, 10, 20), 0, 0));
        add(panel,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 20, 10,
                        20), 0, 0));
    }

    public int getBackStage() {
        return backStage;
    }

    public int getCurrentStage() {
        // Fixed stage number of this page; getNextStage returns the same number to keep the wizard
        // here.
        return 14;
    }

    public int getNextStage() {
    	// Invalid recovery data keeps the user on this page (14), and nothing is saved.
    	if(!drPanel.validateRecoveryDataContent()) {
    		return 14;
    	}
        System.out.println("Saving options panel data ...");

        // 15 is the stage after an advanced choice; the simple choice changes it to 12.
        int stage = 15;
        if (simpleBtn.isSelected()) {
        	mainFrame.setAdvancedFlag(false);
        	stage = 12;
        	SemServiceManager.stopEmbeddedDBService();
        	portList.clear();
            // The port list is rebuilt from scratch before checking, so ports taken from recovery
            // data or an earlier visit are discarded on this path.
            ConfigUtil.initPortList(portList, 0);
        	//check corresponding ports it is available or not.
        	if (!ConfigUtil.validatePorts(portList, mainFrame)) {
        		// On failure -2 is returned before saveStage and setOldCheckStatus run, so the
        		// selection still counts as changed on the next attempt.
        		return -2;
        	}
        	//it is valid after check then write to the property file while only press Next button
        	ConfigUtil.updatePortInPropFile(portList);
        	mainFrame.setDatabaseName("sem5");
        	mainFrame.getConfiguration().setDBOption(0);
        } else if(advanceBtn.isSelected()){
        	mainFrame.setAdvancedFlag(true);
        }
    
        // A reload happens when recovery data arrived during this visit or the choice differs from
        // the last successful Next; the reload source is the recovery file if one was imported,
        // otherwise the defaults.
        if(recoveryDataChanged || currentCheckStatus != oldCheckStatus){
        	RecoveryData rData = MainFrame.getRecoveryData();
        	if ( rData.isImported() ) 
        		mainFrame.getRecoveryDataMonitor().fireDataReload(this, DataReloadListener.ReloadOption.LOAD_FROM_RECOVERY_FILE);
        	else 
        		mainFrame.getRecoveryDataMonitor().fireDataReload(this, DataReloadListener.ReloadOption.LOAD_DEFAULT);
        }
        
        // Save user selection.
        saveStage();
        // Recorded only after saving, so a later Next with the same choice and no new recovery
        // data skips the reload.
        setOldCheckStatus();
        return stage;
        
    }

    public void setBackStage(int stage) {
        backStage = stage;
    }

    public void setFocus() {
    	// enableAppropriate may force the advanced choice; setCurrentCheckStatus runs after it so
    	// the tracked status matches the buttons.
    	recoveryDataChanged = false;
    	enableAppropriate();
    	setCurrentCheckStatus();
        mainFrame.setFocusNext();
    }
    
    public void saveStage(){
    	System.out.println("Saving welcome panel data...");
    	SCAConfig config = mainFrame.getConfiguration();
    	// The simple branch relies on portList as left by getNextStage or by the recovery-data
    	// callback, and uses the SMALL business size for the company size, backup and revision
    	// numbers.
    	if(simpleBtn.isSelected()){
    		ConfigUtil.saveNewPorts(portList, config);
    		BusinessSizeHelper helper = new BusinessSizeHelper(MainFrame.isSBProduct(), BusinessSizeHelper.BusinessSize.SMALL);
    		config.setCompanySize(helper.getCompanySize());
    		config.setBackupNumber(helper.getBackupNumber(ConfigUtil.getPropertyFile()));
    		config.setRevNumber(helper.getRevisionNumber(ConfigUtil.getPropertyFile()));
    		mainFrame.setServerName(getServerName());
    		System.out.println("Simple option selected...");
    	}else{
        	// The advanced choice resets the company size to 0 and leaves ports and server name
        	// alone.
        	config.setCompanySize(0);
        	System.out.println("Advanced option selected...");
    	}	
    }

	public void recoveryDataChanged(RecoveryData newData) {
		recoveryDataChanged = true;
		// Initialize the port for fresh install
		if ( !MainFrame.getRecoveryData().isImported() ) {
			portList.clear();
        	ConfigUtil.initPortList(portList, 0);
		}
		else {
			portList = InstallationUtilities.getPortList(MainFrame.getRecoveryData(), portList);
		}
		enableAppropriate();
	}
	
	private void enableAppropriate(){
		// A selected recovery-file checkbox forces the advanced option and disables the simple
		// one. Both buttons are enabled again once the checkbox is cleared, but the advanced
		// selection stays.
		if(drPanel != null && drPanel.isRecoveryFileCheckBoxSelected()){
			simpleBtn.setSelected(false);
			simpleBtn.setEnabled(false);
			advanceBtn.setSelected(true);
			advanceBtn.setEnabled(true);
		} else {
			simpleBtn.setEnabled(true);
			advanceBtn.setEnabled(true);
		}
	}
	
	/**
	 * Both radio buttons share this listener, so any user click refreshes the current status.
	 */
	public void actionPerformed(ActionEvent e) {
		setCurrentCheckStatus();
	}

	private void setOldCheckStatus() {
		if(simpleBtn.isSelected()) {
			oldCheckStatus = RadioButtonCheckStatus.INSTALL_SIMPLE;
		} else if(advanceBtn.isSelected()) {
			oldCheckStatus = RadioButtonCheckStatus.INSTALL_ADVANCE;
		} else {
			oldCheckStatus = RadioButtonCheckStatus.NONE;
		}
	}
	
	private void setCurrentCheckStatus() {
		if(simpleBtn.isSelected()) {
			currentCheckStatus = RadioButtonCheckStatus.INSTALL_SIMPLE;
		} else if(advanceBtn.isSelected()) {
			currentCheckStatus = RadioButtonCheckStatus.INSTALL_ADVANCE;
		} else {
			currentCheckStatus = RadioButtonCheckStatus.NONE;
		}
	}
	
	/**
	 * Starts from "localhost". If Utility treats that as a loopback address, the local machine's
	 * host name is used; if it is a valid IP address, a reverse lookup is done. On
	 * UnknownHostException the trace is printed and "localhost" is returned.
	 */
	public String getServerName() {
		String hostname = "localhost";
        try {
            if (Utility.isLoopbackAddress(hostname)){
            	hostname = InetAddress.getLocalHost().getHostName();
            }
            else if (Utility.isValidIPAddress(hostname)){
                hostname = InetAddress.getByName(hostname).getHostName();
            }
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return hostname;
	}
	
}
