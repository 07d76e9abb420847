/*
 * Builds the wizard's opening panel, where the user picks a simple install, an advanced install or
 * an advanced recovery. For the recovery choice it uses an embedded disaster-recovery panel and a
 * small-company check box. When the user presses Next, getNextStage works out a business size from
 * the choice and checks disk and memory for it. For a simple install it also sets default ports
 * and the database. It then asks the frame's recovery-data monitor to reload data, stores the
 * security protocol and calls saveStage. Recovery-data change callbacks and radio-button clicks
 * update the shared port list and the check-status fields that decide whether a reload is needed.
 */
package com.ralrora.scm.install.ui;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.ReadOnlyTextArea;
import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.install.Main;
import com.ralrora.scm.install.autoconfig.SCAConfig;
import com.ralrora.scm.install.util.BusinessSizeHelper;
import com.ralrora.scm.install.util.BusinessSizeHelper.BusinessSize;
import com.ralrora.scm.install.util.ConfigUtil;
import com.ralrora.scm.install.util.DataReloadListener;
import com.ralrora.scm.install.util.InstallationUtilities;
import com.ralrora.scm.install.util.MessageDialog;
import com.ralrora.scm.install.util.RecoveryDataChangeListener;
import com.ralrora.scm.server.util.RecoveryData;
import com.ralrora.scm.util.Utility;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * 
 * WelcomePanel, the first Panel of the Wizard interface
 * 
 */
public class SimpleWelcomePanel extends JPanel implements WizardInterface,
		RecoveryDataChangeListener, ActionListener {

	private static final long serialVersionUID = 6388516296750434321L;
	/**
	 * Holds the recovery-file controls. They are enabled only while the recovery option is
	 * selected, and their content is validated before leaving the panel in recovery mode.
	 */
	private DisasterRecoveryPanel drPanel;
	private static final MessageResourcesFile MSG_RES = new MessageResourcesFile(
			"com.ralrora.scm.install.install");
	/**
	 * True until the first call to enableAppropriate, which is the only call that may preselect
	 * the recovery option.
	 */
	private boolean firstLoad = true;
	private static String WELCOMETITLE = MSG_RES
			.getString("WelcomePanel.lbWelcometotheServerConfigurationWizard");

	private static String OPTIONS_TEXT = MSG_RES
			.getString("SMBWelcomePanel.lblOptions");
	private static String SIMPLE_TEXT = MSG_RES
			.getString("SMBWelcomePanel.lblSimple.text");
	private static String ADVANCE_TEXT = MSG_RES
			.getString("SMBWelcomePanel.lblAdvance.text");
	private static String ADVANCE_RECEOVRY_TEXT = MSG_RES
			.getString("SMBWelcomePanel.lblAdvanceRecovery.text");
	private static String CLICK_NEXT = MSG_RES
			.getString("WelcomePanel.clicknext");
	private static String COMPANY_SIZE_SMALL = MSG_RES
			.getString("BusinessSizePanel.lblSmallBusinessSize");
	private static String SPACE_VALIDATION_ERROR = MSG_RES
			.getString("SMBWizard.notEnoughSpaceTitle");
	private static String SPACE_ERROR_MSG1 = MSG_RES
			.getString("SMBWizard.notEnoughSpace1");
	private static String SPACE_ERROR_MSG2 = MSG_RES
			.getString("SMBWizard.notEnoughSpace2");
	private static String SPACE_ERROR_MSG3 = MSG_RES
			.getString("SMBWizard.notEnoughSpace3");
	private static String SPACE_EXCEPTION_MSG = MSG_RES
			.getString("SMBWizard.validationException");;

	JTextArea jTextWelcome;
	JTextArea jTextOptions;
	JTextArea jTextSimple;
	JTextArea jTextAdvance;
	JTextArea jTextClickNext;
	JTextArea jTextAdvancedRecovery;

	private ButtonGroup buttonGroup = new ButtonGroup();
	private JRadioButton simpleBtn = new JRadioButton(
			MSG_RES.getString("SMBWelcomePanel.radioButtonSimple.text"));
	private JRadioButton advanceBtn = new JRadioButton(
			MSG_RES.getString("SMBWelcomePanel.radioButtonAdvance.text"));
	private JRadioButton advancedRecoveryBtn = new JRadioButton(
			MSG_RES.getString("SMBWelcomePanel.radioButtonRecovery.text"));
	/**
	 * Stage to return to on Back; the wizard sets it through setBackStage and this class never
	 * changes it itself.
	 */
	private int backStage;

	private JCheckBox jCheckSmallCompany = new JCheckBox(COMPANY_SIZE_SMALL);
	/**
	 * Static, so every instance shares the frame last passed to a constructor.
	 */
	private static MainFrame mainFrame;
	/**
	 * When true, initialize adds neither the advanced nor the recovery radio button, so only the
	 * simple option can be chosen.
	 */
	private static boolean isSBProduct = false;
	/**
	 * Service ports keyed by name. It is filled with defaults or taken from imported recovery
	 * data, then validated and saved for a simple install.
	 */
	private Hashtable<String, Integer> portList = new Hashtable<String, Integer>();

	/**
	 * Which option was in effect; the recovery option is recorded as NONE, not as a separate
	 * value.
	 */
	private enum RadioButtonCheckStatus {
		NONE, INSTALL_SIMPLE, INSTALL_ADVANCE
	};

	/**
	 * The current value follows the radio buttons, and the old value is captured when Next
	 * succeeds. A difference between them tells getNextStage that the mode changed since the last
	 * reload.
	 */
	private RadioButtonCheckStatus currentCheckStatus = null;
	private RadioButtonCheckStatus oldCheckStatus = null;
	/**
	 * Set by the recovery-data callback and cleared each time the panel takes focus.
	 */
	private boolean recoveryDataChanged = false;

	private static long MEGA_BYTES = 1024 * 1024;
	private static long GIGA_BYTES = 1024 * 1024 * 1024;

	/**
	 * Recomputed by getNextStage before the resource check, then read by
	 * saveCompanySizeInformation.
	 */
	private BusinessSize businessSize = BusinessSize.MEDIUM; // mark the default
															// businessSize

	public SimpleWelcomePanel(MainFrame f) {
		// The frame is stored before initialize runs, because initialize reads it to decide the
		// product type and to build the recovery panel.
		super();
		// Initialization
		setMainFrame(f);
		initialize();
	}

	private static void setMainFrame(MainFrame f) {
		mainFrame = f;
	}

	// Initialize the layout
	private void initialize() {
		// With no frame, the previous static value of isSBProduct is kept.
		if (mainFrame != null) {
			isSBProduct = MainFrame.isSBProduct();
		}
		simpleBtn.enableInputMethods(false);
		advanceBtn.enableInputMethods(false);
		advancedRecoveryBtn.enableInputMethods(false);

		// set font for buttons
		simpleBtn.setFont(UIFontUtilities.SUBTITLE_FONT);
		advanceBtn.setFont(UIFontUtilities.SUBTITLE_FONT);
		advancedRecoveryBtn.setFont(UIFontUtilities.SUBTITLE_FONT);

		buttonGroup.add(simpleBtn);
		buttonGroup.add(advanceBtn);
		buttonGroup.add(advancedRecoveryBtn);

		simpleBtn.setEnabled(true);
		advanceBtn.setEnabled(true);
		advancedRecoveryBtn.setEnabled(true);

		simpleBtn.addActionListener(this);
		advanceBtn.addActionListener(this);
		advancedRecoveryBtn.addActionListener(this);

		// The simple option starts selected, and the current status is set to match directly
		// because setSelected fires no ActionEvent.
		simpleBtn.setSelected(true);
		currentCheckStatus = RadioButtonCheckStatus.INSTALL_SIMPLE;

		// set font for textarea and set welcome as title
		jTextWelcome = new ReadOnlyTextArea(this);
		jTextWelcome.setText(WELCOMETITLE);
		jTextWelcome.setFont(UIFontUtilities.TITLE_FONT);

		jTextOptions = new ReadOnlyTextArea(this);
		jTextOptions.setText(OPTIONS_TEXT);
		jTextSimple = new ReadOnlyTextArea(this);
		jTextSimple.setText(SIMPLE_TEXT);
		jTextAdvance = new ReadOnlyTextArea(this);
		jTextAdvance.setText(ADVANCE_TEXT);
		jTextAdvancedRecovery = new ReadOnlyTextArea(this);
		jTextAdvancedRecovery.setText(ADVANCE_RECEOVRY_TEXT);

		// Built with the static frame, so the frame must already be set.
		drPanel = new DisasterRecoveryPanel(mainFrame);

		jTextClickNext = new ReadOnlyTextArea(this);
		jTextClickNext.setText(CLICK_NEXT);

		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(jTextOptions, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 5, 10), 0,
				0));

		panel.add(simpleBtn, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(15, 10, 0, 5), 0,
				0));
		panel.add(jTextSimple, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 35, 5, 10), 0,
				0));

		// The row indices leave gaps; GridBagLayout gives empty rows no height, so the gaps only
		// fix the order.
		if (!isSBProduct) {
			panel.add(advanceBtn, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 5),
					0, 0));
			panel.add(jTextAdvance, new GridBagConstraints(0, 7, 1, 1, 1.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 35, 5, 10),
					0, 0));

			panel.add(new JSeparator(SwingConstants.HORIZONTAL),
					new GridBagConstraints(0, 8, 1, 1, 3, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10,
									10, 0, 5), 0, 0));

			panel.add(advancedRecoveryBtn,
					new GridBagConstraints(0, 10, 1, 1, 1.0, 0.0,
							GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10,
									10, 0, 5), 0, 0));
			panel.add(jTextAdvancedRecovery, new GridBagConstraints(0, 11, 1, 1,
					1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,
							35, 5, 10), 0, 0));
		}

		// The recovery panel and small-company box are added for both product types, but
		// setCurrentCheckStatus keeps them disabled unless the recovery option is selected.
		panel.add(drPanel, new GridBagConstraints(0, 13, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 5, 10),
				0, 0));
		panel.add(jCheckSmallCompany, new GridBagConstraints(0, 15, 1, 1, 1.0,
				0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 30, 5, 10), 0,
				0));

		setLayout(new GridBagLayout());

		add(jTextWelcome, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(20, 20, 10, 20), 0, 0));

		add(panel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 20, 10, 20), 0, 0));

	}

	/** Get the Back button id (stage id) */
	@Override
	public int getBackStage() {
		return backStage;
	}

	/** Get the current stage */
	@Override
	public int getCurrentStage() {
		// Wizard id of this panel; getNextStage returns it to keep the user here when a check
		// fails.
		return 14;
	}

	/** Get the next stage */
	@Override
	public int getNextStage() {

		// check the selection of DR Panel
		if (advancedRecoveryBtn.isSelected()) {
			// Invalid recovery content stops navigation before any sizing or saving takes place.
			if (!drPanel.validateRecoveryDataContent()) {
				return 14;
			}
		}

		// Stage 1 is the result for both advanced and recovery choices; only the simple choice
		// changes it to 12.
		int stage = 1;

		// Simple gives MEDIUM and advanced gives ENTERPRISE. Recovery gives MEDIUM with the
		// small-company box ticked, else ENTERPRISE.
		businessSize = BusinessSize.MEDIUM; // Medium.
		if (advanceBtn.isSelected()) {
			businessSize = BusinessSize.ENTERPRISE; // Enterprise.
		} else if (advancedRecoveryBtn.isSelected()) {
			businessSize = jCheckSmallCompany.isSelected() ? BusinessSize.MEDIUM
					: BusinessSize.ENTERPRISE;
		}

		// check disk and memory requirements for the chosen business size
		if (!validateBusinessSizeRequirements(businessSize)) {
			// The user declined to continue with too little disk or memory, so the wizard stays on
			// this panel.
			return 14;
		}

		System.out.println("Saving options panel data ...");

		// A simple install discards any recovery ports and uses the default ports from ConfigUtil.
		if (simpleBtn.isSelected()) {
			mainFrame.setAdvancedFlag(false);
			stage = 12;
			portList.clear();
			ConfigUtil.initPortList(portList, 0);

			if (!ConfigUtil.validatePorts(portList, mainFrame)) {
				// Port validation failed; -2 is returned as the next-stage value.
				return -2;
			}

			ConfigUtil.updatePortInPropFile(portList);
			// A simple install fixes the database name and uses database option 0.
			mainFrame.setDatabaseName("sem5");
			mainFrame.getConfiguration().setDBOption(0);
		} else if (advanceBtn.isSelected() || advancedRecoveryBtn.isSelected()) {
			mainFrame.setAdvancedFlag(true);
		}

		if (advancedRecoveryBtn.isSelected()) {
			// need to reload recovery data, if recovery data is
			// changed or user
			// switches between advanced-upgrade mode and advanced-recovery mode
			// (in same session)
			if (recoveryDataChanged || currentCheckStatus != oldCheckStatus) {
				// Reload happens on the first Next in recovery mode, because old status starts
				// null and recovery records NONE. It also happens after a switch from advanced
				// (old INSTALL_ADVANCE, current NONE) or after new recovery data arrived. Imported
				// data is reloaded from the recovery file; otherwise defaults are loaded.
				RecoveryData rData = MainFrame.getRecoveryData();
				if (rData.isImported()) {
					mainFrame
							.getRecoveryDataMonitor()
							.fireDataReload(this,
									DataReloadListener.ReloadOption.LOAD_FROM_RECOVERY_FILE);
				} else {
					mainFrame
							.getRecoveryDataMonitor()
							.fireDataReload(this,
									DataReloadListener.ReloadOption.LOAD_DEFAULT);
				}
			}
		} else {
			// need to reset recovery-flag and reload default data
			// whenever recovery mode is not selected
			RecoveryData rData = MainFrame.getRecoveryData();
			// Outside recovery mode the import flag is cleared, so later stages and the protocol
			// check below see no imported data.
			rData.setIsImported(false);
			mainFrame.getRecoveryDataMonitor().fireDataReload(this,
					DataReloadListener.ReloadOption.LOAD_DEFAULT);
		}

		// get preferred communication security protocol from
		// recovery data.
		if (MainFrame.getRecoveryData().isImported()) {
			// Only imported recovery data supplies a protocol; otherwise HTTPS_ONLY is used.
			mainFrame
					.setPreferredCommunicationSecurityProtocol(MainFrame
							.getRecoveryData()
							.getPreferredCommunicationSecurityProtocol());
		} else {
			mainFrame.setPreferredCommunicationSecurityProtocol("HTTPS_ONLY");
		}

		// Runs after the port and size steps above, because saveStage reads portList and
		// businessSize.
		saveStage();

		// Recording the mode only after a successful Next lets the next visit detect a mode
		// switch.
		setOldCheckStatus();

		return stage;

	}

	/** Set the Back button id */
	@Override
	public void setBackStage(int stage) {
		backStage = stage;
	}

	/** Set Focus */
	@Override
	public void setFocus() {
		// The change flag is cleared on entry, so only recovery data that arrives while the panel
		// is shown forces a reload. Check status is recomputed after enableAppropriate because a
		// preselection there fires no click event.
		recoveryDataChanged = false;
		enableAppropriate();
		setCurrentCheckStatus();
		mainFrame.setFocusNext();
	}

	/** Save Stage */
	public void saveStage() {
		System.out.println("Saving welcome panel data...");
		SCAConfig config = mainFrame.getConfiguration();
		// Ports and server name are saved only for a simple install; the company size is saved for
		// every option.
		if (simpleBtn.isSelected()) {
			ConfigUtil.saveNewPorts(portList, config);
			mainFrame.setServerName(getServerName());
			System.out.println("Simple option selected...");
		} else {
			System.out.println("Advanced option or recovery option selected...");
		}
		saveCompanySizeInformation();

	}

	/**
	 * Turns the chosen business size into backup and revision numbers read from the install
	 * properties. If reading those numbers throws, the error is logged and the company size is
	 * still stored.
	 */
	private void saveCompanySizeInformation() {
		BusinessSizeHelper helper = new BusinessSizeHelper(
				MainFrame.isSBProduct(), businessSize);
		Properties properties = ConfigUtil.getPropertyFile();
		try {
			mainFrame.getConfiguration().setBackupNumber(
					helper.getBackupNumber(properties));
			mainFrame.getConfiguration().setRevNumber(
					helper.getRevisionNumber(properties));
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
		mainFrame.getConfiguration().setCompanySize(helper.getCompanySize());

		printCompanyInformation();
	}

	private void printCompanyInformation() {
		// Log company size information
		SCAConfig config = mainFrame.getConfiguration();
		System.out.println("Logging companySize Panel user settings:");
		int companySize = config.getCompanySize();
		String companySizeString = null;
		// Maps company-size codes 0 to 3 to names for the log; any other code is logged as Medium.
		switch (companySize) {
		case 0:
			companySizeString = "Enterprise";
			break;
		case 1:
			companySizeString = "Large";
			break;
		case 2:
			companySizeString = "Medium";
			break;
		case 3:
			companySizeString = "Small";
			break;
		default:
			companySizeString = "Medium";
		}
		System.out.println("Company Size:" + companySizeString
				+ " Content revision number: " + config.getRevNumber()
				+ "DB backup number: " + config.getBackupNumber());
	}

	@Override
	public void recoveryDataChanged(RecoveryData newData) {
		// Marks the data as changed so the next Next reloads it when recovery mode is active.
		recoveryDataChanged = true;

		// take the ports from the recovery data, or fall back to the defaults
		if (newData.isImported()) {
			// Imported data supplies the ports, merged through InstallationUtilities with the
			// current list.
			portList = InstallationUtilities.getPortList(newData, portList);
		} else {
			// Without imported data the list is reset to the defaults.
			portList.clear();
			ConfigUtil.initPortList(portList, 0);

		}

		enableAppropriate();
	}

	private void enableAppropriate() {

		// The recovery option is preselected only on the first call, and only when the recovery
		// panel reports a detected file. Later calls change nothing.
		if ((firstLoad) && (drPanel != null) && drPanel.isRecoveryFileDetected()) {
			// select the recovery option on first load when a recovery file
			// is detected
			advancedRecoveryBtn.setSelected(true);
		}

		if (firstLoad) {
			firstLoad = false;
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Any of the three radio buttons lands here, keeping check status and enabled controls in
		// step with the selection.
		setCurrentCheckStatus();
	}

	private void setOldCheckStatus() {
		// Unlike setCurrentCheckStatus, recovery and no selection both record NONE here.
		if (simpleBtn.isSelected())
			oldCheckStatus = RadioButtonCheckStatus.INSTALL_SIMPLE;
		else if (advanceBtn.isSelected())
			oldCheckStatus = RadioButtonCheckStatus.INSTALL_ADVANCE;
		else
			oldCheckStatus = RadioButtonCheckStatus.NONE;
	}

	/**
	 * Only the recovery option enables the recovery panel and the small-company box. If no button
	 * is selected, the status and controls stay as they were.
	 */
	private void setCurrentCheckStatus() {
		if (simpleBtn.isSelected()) {
			currentCheckStatus = RadioButtonCheckStatus.INSTALL_SIMPLE;
			drPanel.enableComponents(false);
			jCheckSmallCompany.setEnabled(false);
		} else {
			if (advanceBtn.isSelected()) {
				currentCheckStatus = RadioButtonCheckStatus.INSTALL_ADVANCE;
				drPanel.enableComponents(false);
				jCheckSmallCompany.setEnabled(false);
			} else if (advancedRecoveryBtn.isSelected()) {
				currentCheckStatus = RadioButtonCheckStatus.NONE;
				drPanel.enableComponents(true);
				jCheckSmallCompany.setEnabled(true);
			}
		}
	}

	/********************************************************************
	 * Validate disk/memory availability
	 * 
	 * @param businessSize
	 * @return true|false a boolean that continuing the installation or not;
	 ********************************************************************/
	public boolean validateBusinessSizeRequirements(BusinessSize businessSize) {
		// Sizes start at -1. Free values still at -1 after the query send the user to the
		// utility-error dialog, whose Yes answer continues.
		boolean tf = true;
		long freeDisk = -1;
		long freeMemory = -1;
		long diskSize = -1;
		long memorySize = -1;

		System.out.println("Checking disk/memory size(Bytes) requirement... ");
		try {
			BusinessSizeHelper helper = new BusinessSizeHelper(
					MainFrame.isSBProduct(), businessSize);
			// If reading the required sizes throws, the required values stay -1 and the free-space
			// comparison still runs with them.
			diskSize = helper.getDiskSpaceValue(ConfigUtil.getPropertyFile());
			memorySize = helper
					.getMemorySizeValue(ConfigUtil.getPropertyFile());
			System.out.println("Required disk/memory size(Bytes): " + diskSize
					+ "/" + memorySize);
		} catch (Exception e) {
			System.err.println(e.getLocalizedMessage());
		}

		// query the system for available disk and memory
		try {
			System.out.println("Checking available disk/memory size(Bytes)... ");
			// Both free values come from a SysUtil.exe found in the bin folder one level above the
			// server home; disk space is measured for the server home.
			freeDisk = ConfigUtil.getFreeSpaceOnWindows(Main.getServerHome()
					+ File.separator + ".." + File.separator + "bin"
					+ File.separator + "SysUtil.exe", Main.getServerHome());
			freeMemory = ConfigUtil.getFreeMemoryOnWindows(Main.getServerHome()
					+ File.separator + ".." + File.separator + "bin"
					+ File.separator + "SysUtil.exe");

			System.out.println("Available disk/memory size(Bytes): " + freeDisk
					+ "/" + freeMemory);
			// A value of -1 means the query gave no answer.
			if (freeMemory != -1 && freeDisk != -1) {
				// if disk space or memory is insufficient
				if ((ConfigUtil.compareLongNumbers(freeDisk, diskSize, MEGA_BYTES) < 1)
						|| (ConfigUtil.compareLongNumbers(freeMemory,
								memorySize, MEGA_BYTES) < 1)) {
					System.err.println(SPACE_ERROR_MSG1);
					System.err
							.println("Your system has " + freeDisk
									+ "bytes of free disk space and "
									+ freeMemory + "bytes of free memory.");
					// The dialog shows disk in GB with one decimal and memory in whole MB. For
					// example, 21474836480 required bytes show as 20.0 and 4294967296 show as
					// 4096. Choosing Yes continues despite the shortfall.
					tf = MessageDialog
							.showFormattedWarningMessageYesNoDialog(
									mainFrame,
									SPACE_ERROR_MSG1,
									SPACE_ERROR_MSG2 + SPACE_ERROR_MSG3,
									SPACE_VALIDATION_ERROR, new Object[] {
											new DecimalFormat("#0.0")
													.format((double) diskSize
															/ GIGA_BYTES),
											new DecimalFormat("#0")
													.format((double) memorySize
															/ MEGA_BYTES),
											new DecimalFormat("#0.0")
													.format((double) freeDisk
															/ GIGA_BYTES),
											new DecimalFormat("#0")
													.format((double) freeMemory
															/ MEGA_BYTES) }) == JOptionPane.YES_OPTION;
				}
			} else {
				System.err.println(MSG_RES.getString("SMBWelcomePanel.utilError"));

				// The utility could not report free space, and Yes continues without the check.
				tf = MessageDialog.showOptionPaneYesNoDialog(mainFrame,
						MSG_RES.getString("SMBWizard.titleError"),
						MSG_RES.getString("SMBWelcomePanel.utilError")
										+ SPACE_ERROR_MSG3
				, JOptionPane.PLAIN_MESSAGE) == JOptionPane.YES_OPTION;
			}
		} catch (Exception e) { // make sure any other exceptions will not stop
								// installation
			tf = true;
			// Any unexpected failure lets installation go on and only shows a notice.
			e.printStackTrace();
			System.err.println(e.getLocalizedMessage());
			MessageDialog.showMessageDialog(mainFrame, SPACE_EXCEPTION_MSG);
		}

		return tf;
	}

	/**
	 * Starts from "localhost". If Utility treats it as loopback, the local machine name is looked
	 * up; if it is a valid IP address, that address is resolved. A lookup failure returns whatever
	 * name was reached before it.
	 */
	public String getServerName() {
		String hostname = "localhost";
		try {
			if (Utility.isLoopbackAddress(hostname)) {
				hostname = InetAddress.getLocalHost().getHostName();
			} else if (Utility.isValidIPAddress(hostname)) {
				hostname = InetAddress.getByName(hostname).getHostName();
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return hostname;
	}

}
