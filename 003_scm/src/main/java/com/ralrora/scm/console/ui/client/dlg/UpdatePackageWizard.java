/*
 * Runs a five-stage wizard that upgrades selected groups to a chosen agent package by creating a
 * software deployment policy on each group. The base class drives navigation: prepareNext builds
 * the group tree and syncs the URL field before a stage is shown, and validatePanel checks each
 * stage when leaving it. Leaving the server stage successfully runs a content check and then
 * doUpgrade, so policies are created before the complete panel appears. The inner panels share
 * state through the wizard instance: ServerPanel reads the package from targetPanel and the groups
 * from taskPanel, and the wizard reads the settings ServerPanel collected. Before a policy is
 * added to a group, an existing deployment of the same package type there is either skipped or
 * deleted, depending on the user's answer.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.DeploymentNotification;
import com.ralrora.scm.common.configobject.schema.DeploymentSchedule;
import com.ralrora.scm.common.configobject.schema.DeploymentSnooze;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PackageSource;
import com.ralrora.scm.common.configobject.schema.RebootOptions;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentEntity;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.SoftwarePackageHandler;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.SoftwarePackageObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallationSettingObject;
import com.ralrora.scm.console.ui.policy.dialog.RebootOptionsPanel;
import com.ralrora.scm.console.ui.policy.lu.LuUtility;
import com.ralrora.scm.console.ui.util.ApplyToAllMsgBox;
import com.ralrora.scm.console.ui.util.ConfirmationMsgBox;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.GroupCheckBoxTree;
import com.ralrora.scm.console.ui.util.MultiLineMsgBox;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.ui.util.WizardBase;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * This wizard class implements upgrading groups to a selected agent package.
 * 
 */
public class UpdatePackageWizard extends WizardBase {
	private static final long serialVersionUID = 0x1L;
	
	/**
	 * Used as the left and right empty-border width, in pixels, of the target, task and server
	 * content panels.
	 */
	private static final int V_GAP = 80; 
	/** Number of wizard stages. */
	private static final int STAGE_COUNT = 5;
	/** Stage 0: Welcome panel. */
	private static final int STAGE_WELCOME = 0;
	/** Stage 1: TargetPanel. */
	private static final int STAGE_TARGET = 1;
	/** Stage 2: TaskPanel. */
	private static final int STAGE_TASK = 2;
	/** Stage 3: ServerPanel. */
	private static final int STAGE_SERVER = 3;
	/** Stage 4: Complete panel. */
	private static final int STAGE_COMPLETE = 4;

	/**
	 * Every user-visible string in this wizard is looked up from this resource instance under the
	 * CLIENTDIALOG bundle name.
	 */
	private static final MessageResources MSGRES = MessageResources.getInstance();

	private static final String CLIENTDIALOG = "com.ralrora.scm.console.ui.client.dlg.clientdialog";		
	
	private static final String WELCOME_HEADING = MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.heading.upgradeWelcome");
	
	private static final String COMPLETE_HEADING = MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.heading.upgradeComplete");

	private static final String WELCOME_INSTRUCTION = MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.welcom_instruction");

	private static final String COMPLETE_INSTRUCTION = MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.complete_instruction");

	/**
	 * Description templates with one placeholder, filled with the supported-OS text by
	 * updatePackageDescription: the Mac template for Mac packages, the legacy template below major
	 * version 12, the plain one otherwise.
	 */
	private static final String PACKAGE_DSCRIPTION = MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.package_description");
	private static final String PACKAGE_DSCRIPTION_LEGACY = MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.package_description_legacy");
	private static final String PACKAGE_DSCRIPTION_MAC = MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.package_description_mac");
	
	/**
	 * Each OS array is joined by convertOSString into tab-indented lines; the _LEGACY arrays are
	 * used when the package major version is below 12.
	 */
	private static final String[] SUPPORTED_32BIT_SYSTEMS = 
		{MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.supported32bitOSWinXP"),
		 MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.supported32bitOSWin2K3")};
	private static final String[] SUPPORTED_32BIT_SYSTEMS_LEGACY = 
		{MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.supported32bitOSWinXP_legacy"),
		 MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.supported32bitOSWin2K_legacy")};
	private static final String[] SUPPORTED_64BIT_SYSTEMS = 
		{MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.supported64bitOSWinXP"),
		 MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.supported64bitOSWin2K3")};
	private static final String[] SUPPORTED_64BIT_SYSTEMS_LEGACY = 
		{MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.supported64bitOSWinXP_legacy"),
		 MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.supported64bitOSWin2K_legacy")};
	
	/**
	 * Inserted whole as the OS text for Mac packages, with no per-version choice.
	 */
	private static final String SUPPORTED_MAC_SYSTEMS = MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.supportedMac");
	
	private WelcomeAndFinishPanel welcomePanel = new WelcomeAndFinishPanel(0, WELCOME_HEADING,
			WELCOME_INSTRUCTION);
	private TargetPanel targetPanel = new TargetPanel();
	private TaskPanel taskPanel = new TaskPanel();
	private ServerPanel serverPanel = new ServerPanel();
	private WelcomeAndFinishPanel completePanel = new WelcomeAndFinishPanel(1, COMPLETE_HEADING,
			COMPLETE_INSTRUCTION);
	
	/**
	 * Static, so it lasts beyond one wizard instance: once the user ticks the box on the "already
	 * deployed" message, that message is suppressed for later groups and for later wizards in the
	 * same session.
	 */
	private static boolean m_bShowMsgForEntityAlreadyExisting = true; 
	/**
	 * Tri-state answer to the override prompt: null means ask for each group, while TRUE or FALSE
	 * holds an apply-to-all answer; it is reset to null at the start of each doUpgrade run.
	 */
	private Boolean	overrideExistingDeployEntity = null;

	/**
	 * Creates and shows the package upgrade wizard.
	 */
	public UpdatePackageWizard() {
		// Constructing the wizard also shows it, because setVisible(true) is the last step; stages
		// are registered under the indexes that getStageCount and the stage checks rely on.
		super(MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.upgradeSymantecAgentWizard"), true, HelpButtonState.OFF);
		
		addStage(welcomePanel, STAGE_WELCOME);
		addStage(targetPanel, STAGE_TARGET);
		addStage(taskPanel, STAGE_TASK);
		addStage(serverPanel, STAGE_SERVER);
		addStage(completePanel, STAGE_COMPLETE);
		// The welcome and complete panels are narrowed to three quarters of the welcome panel's
		// natural width before pack(); for example, a width of 800 becomes 600.
		Dimension size = welcomePanel.getPreferredSize();
		welcomePanel.setPreferredSize(new Dimension(size.width*3/4, size.height));
		completePanel.setPreferredSize(new Dimension(size.width*3/4, size.height));
		pack();
		UiUtilities.centerComponent(this);
		setVisible(true);
	}

	@Override
	protected void prepareNext(int stage) {
		// The group tree is loaded on the first visit to the task stage and the saved selection is
		// restored on each visit; on entry to the server stage, the URL field's enabled state is
		// re-synced with the source radio buttons.
		if (stage == STAGE_TASK) {
			taskPanel.initializeGroupTree();
		}
		else if (stage == STAGE_SERVER) {
			serverPanel.enableUrlField();			
		}
	}

	@Override
	protected boolean validatePanel(int stage) {
		// Only the target, task and server stages are checked; the welcome and complete stages
		// fall through to true.
		if (stage == STAGE_TARGET) {
			return targetPanel.validatePanel();
		}
		if (stage == STAGE_TASK) {
			return taskPanel.validatePanel();
		}
		if (stage == STAGE_SERVER) {
			// A valid server stage is also where the upgrade is carried out, so every policy is
			// created as the user leaves this stage.
			boolean isValid = serverPanel.validatePanel();
			
			if(isValid) {
				// The group IDs are the list that TaskPanel saved in its own validatePanel, and
				// the package is the current combo selection in TargetPanel.
				ArrayList<String> listGroupIds = taskPanel.getSelection();
				SoftwarePackageObject spo = targetPanel.getSelectedSoftwarePackageObject();

				try {
					//********* Check LU content
					List<GroupObject> selectedGroups = new ArrayList<GroupObject>();
					for(String selectedGroupId : listGroupIds){
						selectedGroups.add(GroupHandler.getGroupById(selectedGroupId));
					}
					List<SoftwarePackage> selectedPackages = new ArrayList<SoftwarePackage>();
					selectedPackages.add(spo.getSoftwarePackage());
					
					// Any non-null result blocks the step, even an empty list: the user sees a
					// message and stays on the server stage.
					List<GroupObject> unAvaliableGroups = LuUtility.checkHIContentAvailable(selectedGroups, selectedPackages);
					if(null != unAvaliableGroups){
	                    MultiLineMsgBox optionPane = new MultiLineMsgBox(this,MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.upgradeSymantecAgentWizard"));
	                    optionPane.init(MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.checkHIConetentFail"),60,0,JOptionPane.PLAIN_MESSAGE);
	                    optionPane.show();
						return false;
					}
					
				} catch (Exception e) {
					// Any failure during the content check, such as a group lookup error, is shown
					// to the user and keeps the wizard on this stage.
					JOptionPane.showMessageDialog(this, e.getMessage(), MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.upgradeSymantecAgentWizard"), JOptionPane.ERROR_MESSAGE);
					return false;
				}

				ClientInstallationFeatures cifo = serverPanel.getClientInstallationFeatures();
				ClientInstallationSettingObject cis = serverPanel.getClientInstallationSettings();
				// The radio choice is mapped to a PackageSource constant; the trimmed URL text is
				// passed as well, even when the internal source is chosen.
				Integer sourceServer = (serverPanel.isInternalSource()) ? PackageSource.SEM_SERVER : PackageSource.EXTERNAL_URL;
				String externalUrl = serverPanel.getExternalUrl().trim();
				DeploymentSchedule deploymentSchedule = serverPanel.getDeploymentSchedule();
				boolean forceDeployment = serverPanel.isForceDeployment();
				DeploymentNotification deploymentNotification = serverPanel.getDeploymentNotification();
				DeploymentSnooze deploymentSnooze = serverPanel.getDeploymentSnooze();
				RebootOptions rebootOptions = serverPanel.getRebootOptions();
				// doUpgrade reads reboot options from the install-settings object, so the panel's
				// reboot options are copied into it first.
				if (rebootOptions != null) {
					cis.setOptRebootOptions(rebootOptions);
				}
				doUpgrade(listGroupIds, spo, cifo, sourceServer, externalUrl, deploymentSchedule, forceDeployment, 
						deploymentNotification, deploymentSnooze, cis);
			}
			// The return value depends only on panel validation; errors raised inside doUpgrade
			// are reported there and do not hold the wizard back.
			return isValid;	
		}

		return true;
	}

	@Override
	protected int getStageCount() {
		return STAGE_COUNT;
	}
	
	@Override
	protected boolean disableBackButtonAtCompletePanel() {		
		return true;
	}
	
	@Override
	protected boolean disableCancelButtonAtCompletePanel() {		
		return true;
	}
	
	/**
	 * Create deployment policies for the upgrade on the target groups with the selected package information.
	 * 
	 * @param listGroupIds	target group IDs
	 * @param spo			selected software package
	 * @param cifo			client installation features object
	 * @param sourceServer	source server of the package
	 * @param externalUrl	external URL of the package
	 */
	private void doUpgrade(ArrayList<String> listGroupIds, SoftwarePackageObject spo,
			ClientInstallationFeatures cifo,
			Integer sourceServer, String externalUrl,
			DeploymentSchedule deploymentSchedule,
			boolean forceDeployment,
			DeploymentNotification deploymentNotification,
			DeploymentSnooze deploymentSnooze,
			ClientInstallationSettingObject cis) {
		// A null or empty group list only logs to standard output; no policy is created.
		if (listGroupIds == null || listGroupIds.size() < 1) {
			System.out.println("UpdatePackageWizard>> doUpgrade: Error-> Group ID list is invalid!");
			return;
		}
			
		// Add upgrade instruction on selected groups.
		overrideExistingDeployEntity = null;
		// Groups are handled in selection order. Resetting overrideExistingDeployEntity just above
		// means an apply-to-all answer lasts only for this run.
		for (int i=0; i < listGroupIds.size(); i++) {
			try {
				String groupId = listGroupIds.get(i);
				
				GroupObject groupObject = GroupHandler.getGroupById(groupId);
				
				// A false result skips the group: either the same package is already deployed
				// there, or the user chose not to override. A true result means any conflicting
				// entity has already been deleted.
				if(!checkDeplicatedEntityWithSamePackageType(groupObject, spo)) {
					continue;
				}
				
				// The platform falls back to the default platform type when the optional one is
				// unset, which matches the lookup in checkDeplicatedEntityWithSamePackageType.
				PackageInfo packageInfo = spo.getPackageInfo();
				String platform = packageInfo.getOptPlatformType();
				if(platform == null)
				{
					platform = packageInfo.getDefPlatformType();
				}
				String language = packageInfo.getOptLanuage();

				// These are the reboot options that validatePanel copied into cis before calling
				// this method.
				RebootOptions options = cis.getOptRebootOptions();
				SoftwarePackageHandler.addSoftwareDeploymentPolicy(groupObject, spo.getId(), cifo, sourceServer, externalUrl, 
						deploymentSchedule, forceDeployment, platform, language, deploymentNotification, deploymentSnooze, options, cis);
				
				ConsoleLogger.logAdminEvent(12296);

			} catch (Exception ex) {
				// A failure on one group is shown and the loop moves on to the next group, unless
				// a ConsoleException asks for relogin; in that case the login panel is shown and
				// the remaining groups are not processed.
				System.out.println("UpdatePackageWizard>> doUpgrade: Exception in addSoftwareDeploymentPolicy... ");
				ex.printStackTrace();
				JOptionPane.showMessageDialog(this, ex.getMessage(),
						MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.error"), JOptionPane.ERROR_MESSAGE);
				if (ex instanceof ConsoleException && ((ConsoleException) ex).needRelogin()) {
					Manager.getFrame().showLoginPanel();
					return;
				}
			}
		}
	}
	
	/**
	 * Returns the inverse of the dialog's checkbox, so true means the message should keep
	 * appearing; the caller stores the result in m_bShowMsgForEntityAlreadyExisting.
	 */
	private boolean showEntityAlreadyExistingMsg(String title, String detail) {
		ConfirmationMsgBox msgbox = new ConfirmationMsgBox(
				Manager.getFrame(),
				title);
		msgbox.init(detail, 50);
		msgbox.show();
		return !msgbox.isChecked();
	}

	/**
	 * Returns true when the group may receive the new policy. The handler looks up a package and a
	 * deployment entity of the selected package's type, platform and language on the group, and
	 * returns them under the keys "PACKAGE" and "ENTITY". No match returns true. A match with the
	 * same package returns false. A match with a different package returns the user's override
	 * choice, and deletes the old entity when that choice is to override. Example: the group has
	 * an older package of the same type, and the user picks option 0, so the old entity is deleted
	 * and true is returned.
	 */
	private boolean checkDeplicatedEntityWithSamePackageType(GroupObject groupObject, SoftwarePackageObject spo) throws ConsoleException {
		
		PackageInfo packageInfo = spo.getSoftwarePackage().getPackageInfo();
		String platform = packageInfo.getOptPlatformType();
		if(platform == null)
		{
			platform = packageInfo.getDefPlatformType();
		}
		String language = packageInfo.getOptLanuage();

		Hashtable<String, ConfigObject> duplicatedPackageAndEntity = SoftwarePackageHandler.getSoftwarePackageAndDeploymentEntityByPackageType(groupObject, spo.getType(), platform, language);
		
		if(duplicatedPackageAndEntity == null) {
			return true;
		}
		
		String groupName = groupObject.getName();

		System.out.println("UpdatePackageWizard>> doUpgrade: Found duplicated package type deployment on group " + groupName);
		
		SoftwarePackageObject spoDuplicated = new SoftwarePackageObject((SoftwarePackage)duplicatedPackageAndEntity.get("PACKAGE"));
				
		SoftwareDeploymentEntity entityDup = (SoftwareDeploymentEntity)duplicatedPackageAndEntity.get("ENTITY");


		// When the found package equals the selected one, nothing needs to be done; the group is
		// skipped with an optional notice, and the override prompt is never shown.
		if(spoDuplicated.equals(spo)) {
			System.out.println("UpdatePackageWizard>> doUpgrade: Ignore group " + groupName);
			if(m_bShowMsgForEntityAlreadyExisting) {
				Object[] obj = {spoDuplicated.getName(), groupName};
				
				String str = MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.packageAlreadyDeployedMsg");

				String detail = MessageFormat.format(str, obj);
						
				Object[] obj1 = {spoDuplicated.getTypeDisplayString()};
				str = MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.packageDeploymentConflictMsg");
				String title = MessageFormat.format(str, obj1);				
								
				m_bShowMsgForEntityAlreadyExisting = showEntityAlreadyExistingMsg(title, detail);
			}
			return false;
		}
		
		boolean override = true;
		// A stored apply-to-all answer is reused without prompting again.
		if(overrideExistingDeployEntity != null) {
			override = overrideExistingDeployEntity;
		}
		else {
			Object[] obj = {spoDuplicated.getName(), groupName, spo.getName()};
			String str = MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.youHaveAnother0DeployedMsg");

			String fm = MessageFormat.format(str, obj);
			
			Object[] obj1 = {spoDuplicated.getTypeDisplayString()};
			String str1 = MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.packageDeploymentConflictMsg");
			String fm1 = MessageFormat.format(str1, obj1);
			
			String applyToAllMsg = MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.applyToAllMsg");
			ApplyToAllMsgBox msgBox = new ApplyToAllMsgBox(this, fm1,
					new DescriptionTextArea(fm), applyToAllMsg);
			msgBox.show();

			// Option 0 overrides the existing deployment; any other value skips the group.
			int option = msgBox.getOptionValue();
			// Option 0 means override the existing deployment.
			override = option == 0;
			// Ticking apply-to-all stores this answer for the remaining groups in the current
			// doUpgrade run.
			if(msgBox.isApplyToAll()) {
				overrideExistingDeployEntity = Boolean.valueOf(override);
			}
		}

		if(!override) {
			System.out.println("UpdatePackageWizard>> doUpgrade: Ignore group " + groupName);
		}
		else {
			System.out.println("UpdatePackageWizard>> doUpgrade: deleting the duplicated entity with the same package type on group " + groupName);
			
			// The old entity is removed here, before doUpgrade adds the new policy for the group.
			SoftwarePackageHandler.deleteSoftwareDeploymentEntity(groupObject, entityDup);
		}
		
		return override;

	}

	/**
	 * This panel implements the target package selection.
	 * 
	 */
	public static class TargetPanel extends JPanel {
		private static final long serialVersionUID = 0x1L;
		private JComboBox<Object> jCmbPackage;	
		/**
		 * Stays null if loading the package list threw; getSelectedSoftwarePackageObject then
		 * returns null, and target validation fails.
		 */
		private ArrayList<CurrentPackageObject> curPackages = null;
		private DescriptionTextArea packageDecriptionText = null; 
		private boolean isLegacySBEPackage;

		/**
		 * Create the panel.
		 */
		public TargetPanel() {
			isLegacySBEPackage = false;
			initialize();
		}

		/**
		 * Initialize this panel.
		 */
		private void initialize() {
			// A ConsoleException while loading packages is shown to the user, and the panel is
			// left without its content; if relogin is needed, the login panel is opened.
			try {	
				String title = MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.selectAgentPackageTitle");
				String content = MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.selectNewAgentPackage");
				JPanel headPanel = UIUtilities.getTopBannerWithLogo(ConsoleMain.class,
		                "CDWTopBanner_580.jpg", title, content);
				
				JPanel panel = new JPanel(new GridBagLayout());
				panel.setBorder(BorderFactory.createEmptyBorder(10, UpdatePackageWizard.V_GAP, 10, UpdatePackageWizard.V_GAP));

				// Wrapping the text in html tags lets the Swing label render it as HTML, so long
				// text can wrap.
				panel.add(new HtmlEnabledJLabel((new StringBuilder("<html>")).append(MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.existingPackagesAreListedLabel")).append("</html>").toString()), 
						new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,  0, 0, 0), 0, 0));
				panel.add(getPackagesCombo(), new GridBagConstraints(0, 1, 1, 1, 1D, 0D, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				panel.add(getDescriptionArea(),
						new GridBagConstraints(0, 2, 1, 2, 1D, 1D, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(20, 0, 10, 0), 0, 0));

				// Selecting index 0 fires the combo's action listener, which fills in the
				// description and legacy flag for the first package before the user changes
				// anything.
				if(jCmbPackage.getItemCount() > 0) {
					jCmbPackage.setSelectedIndex(0);
				}
				setLayout(new VerticalFlowLayout(0, 0));
				add(headPanel);
				add(panel);

			} catch (ConsoleException ex) {
				JOptionPane.showMessageDialog(
						this,
						ex.getMessage(),
						MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.error"),
						JOptionPane.ERROR_MESSAGE);

				if (ex.needRelogin()) {
					Manager.getFrame().showLoginPanel();
				}
			}
		}
		
		/**
		 * Validate if input contents are correct or not in this panel.
		 * 
		 * @return validation result
		 */
		public boolean validatePanel() {

			/** Check if a target package has been selected */
			SoftwarePackageObject spo = getSelectedSoftwarePackageObject();

			if (spo == null) {
				JOptionPane
						.showMessageDialog(
								this,
								MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.selectATargetPackageMsg"),
								MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.error"),
								JOptionPane.ERROR_MESSAGE);

				return false;
			}

			return true;
		}
		
		/**
		 * Returns null when the list never loaded or nothing is selected; with a selected index of
		 * -1, the default combo model returns null for the element.
		 */
		public SoftwarePackageObject getSelectedSoftwarePackageObject() {
			if (curPackages == null) {
				return null;
			}
			
			ComboBoxModel<Object> listModel = jCmbPackage.getModel();
			CurrentPackageObject cpo = (CurrentPackageObject) listModel.getElementAt(jCmbPackage.getSelectedIndex());
			if (cpo != null) {
				return cpo.getSoftwarePackageObject();
			}

			return null;
		}
		

		/**
		 * Initialize package combobox.
		 * 
		 * @return the initialized combobox
		 * @throws ConsoleException 
		 */
		private JComboBox<Object> getPackagesCombo() throws ConsoleException {
			// The combo is built lazily; the first call loads the auto-upgradable packages, and
			// later calls return the same combo without reloading.
			if (jCmbPackage == null) {
				curPackages = SoftwarePackageHandler.getAutoUpgradableCurrentSoftwarePackages();
				
				// The combo items are the CurrentPackageObject entries themselves, which is why
				// they can be cast back when read.
				Vector<Object> packages = new Vector<Object>(curPackages);
				jCmbPackage = new JComboBox<Object>(packages);
				jCmbPackage.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						updatePackageDescription();
					}
				});
			}

			return jCmbPackage;
		}
		
		protected void updatePackageDescription() {
			if (jCmbPackage.getSelectedIndex() < 0) {
				return;
			}
			CurrentPackageObject selectedItem = (CurrentPackageObject) jCmbPackage.getSelectedItem();
			if (selectedItem == null) {
				return;
			}
			String platformString =selectedItem.getSoftwarePackage().getPackageInfo().getOptPlatformType();
			if(platformString == null)
			{
				platformString = selectedItem.getSoftwarePackage().getPackageInfo().getDefPlatformType();
			}
			
			String desplayText = null;
			String text = null;
			// Default to major version 12 when the package version gives none
			int productMajorVersion = 12;
			// The Mac branch ignores the package version and does not touch the legacy flag, so
			// the flag keeps its value from the previous selection.
			if(platformString.equalsIgnoreCase("Mac"))
			{
				desplayText = getDisplayText(platformString, productMajorVersion);
				text = MessageFormat.format(PACKAGE_DSCRIPTION_MAC, desplayText);
			}
			else
			{
				String versionString = selectedItem.getSoftwarePackage().getPackageInfo().getVersion();
				if(versionString != null)
				{
					int majorVersion = SoftwarePackageObject.getMajorVersion(versionString);
					if(majorVersion != 0)
					{
						productMajorVersion = majorVersion;
					}
				}
				desplayText = getDisplayText(platformString, productMajorVersion);
				// Major versions below 12 pick the legacy template; 12 and above pick the current
				// one.
				String PackageDescription = productMajorVersion < 12? PACKAGE_DSCRIPTION_LEGACY: PACKAGE_DSCRIPTION;
				text = MessageFormat.format(PackageDescription, desplayText);
				if(versionString != null && Utility.compareVersion(versionString, "12.0.0.0") >= 0 && Utility.compareVersion(versionString, "12.1.0.0") < 0 )
				{
					setLegacySBEPackage(true);
				}
				else
				{
					setLegacySBEPackage(false);
				}
			}
			getDescriptionArea().setText(text);
		}
		
		/**
		 * The description area is created lazily; its initial text is replaced as soon as a
		 * package selection triggers updatePackageDescription.
		 */
		private DescriptionTextArea getDescriptionArea() {
			if(packageDecriptionText == null) {
				packageDecriptionText = new DescriptionTextArea("TESTING TESTING", false);

			}
			return packageDecriptionText;
		}

		
		/**
		 * Compares the platform case-insensitively. A null, empty or unrecognized platform gives
		 * an empty string, which leaves the template's placeholder blank.
		 */
		public String getDisplayText(String platformString, int productMajorVersion)
		{
			String value = "";
			if(platformString == null || platformString.length() < 1)
			{
				return value;
			}
			
			if(platformString.equalsIgnoreCase("WIN64BIT"))
			{
				value = convertOSString("WIN64BIT", productMajorVersion);
			}
			else if(platformString.equalsIgnoreCase("WIN32BIT"))
			{
				value = convertOSString("WIN32BIT", productMajorVersion);
			}
			else if(platformString.equalsIgnoreCase("Mac"))
			{
				value = SUPPORTED_MAC_SYSTEMS;
			}
			return value;
		}
		
		/**
		 * Joins the OS names as tab-indented lines separated by newlines. For example, WIN64BIT
		 * with version 12 gives a tab, the first 64-bit entry, then a newline, a tab and the
		 * second entry. An unrecognized bit string gives an empty string.
		 */
		public String convertOSString(String bitString, int productMajorVersion) 
		{
			StringBuilder retValue = new StringBuilder();
			String[] osString = new String[]{};
			if(bitString.equalsIgnoreCase("WIN64BIT"))
			{
				osString = productMajorVersion < 12? SUPPORTED_64BIT_SYSTEMS_LEGACY: SUPPORTED_64BIT_SYSTEMS;
			}
			else if(bitString.equalsIgnoreCase("WIN32BIT"))
			{
				osString = productMajorVersion < 12? SUPPORTED_32BIT_SYSTEMS_LEGACY: SUPPORTED_32BIT_SYSTEMS;
			}
			for(int i = 0; i < osString.length; i++)
			{
				if(i == 0)
				{
					retValue.append("\t");
					retValue.append(osString[i]);
				}
				else
				{
					retValue.append("\n");
					retValue.append("\t");
					retValue.append(osString[i]);
				}
			}
			
			return retValue.toString();
		}

		public void setLegacySBEPackage(boolean isLegacySBEPackage) {
			this.isLegacySBEPackage = isLegacySBEPackage;
		}

		public boolean isLegacySBEPackage() {
			return isLegacySBEPackage;
		}
		
	}

	/**
	 * This panel implements the task group selection.
	 * 
	 */
	public class TaskPanel extends JPanel {
		private static final long serialVersionUID = 0x1L;
		private GroupCheckBoxTree groupTree;
		private ArrayList<String> selGroups;
		/**
		 * Guards the one-time tree load; it stays false if the load failed with a
		 * ConsoleException, so the next visit retries.
		 */
		private boolean bInitTree;

		/**
		 * Create the panel.
		 */
		public TaskPanel() {
			groupTree = new GroupCheckBoxTree();
			selGroups = new ArrayList<String>();
			bInitTree = false;
			initialize();
			putClientProperty("cssClass",
					"updatePackageWizardTaskPanel");
		}

		/**
		 * Initialize this panel.
		 */
		private void initialize() {
			
			String title = MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.specifyGroups");
			String content = MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.selectGroupsYouWantToUpdate");
			JPanel headPanel = UIUtilities.getTopBannerWithLogo(ConsoleMain.class,
	                "CDWTopBanner_580.jpg", title, content);
			
			groupTree.setVisibleRowCount(10);
			JPanel panel = new JPanel(new BorderLayout());
			panel.setBorder(BorderFactory.createEmptyBorder(10, UpdatePackageWizard.V_GAP, 10,
					UpdatePackageWizard.V_GAP));
			panel.add(
					new JLabel(
							MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.groupsLabel")),
					BorderLayout.NORTH);
			panel.add(new JScrollPane(groupTree), BorderLayout.CENTER);

			setLayout(new VerticalFlowLayout(0, 0));
			add(headPanel);
        	add(panel);
		}

		/**
		 * On the first successful visit, the tree is loaded for the current domain and configured.
		 * A ConsoleException shows an error and the login panel, then returns before the tree is
		 * marked initialized. Any other exception cancels the wizard. Each visit then re-applies
		 * selGroups, so choices survive going back and forward.
		 */
		private void initializeGroupTree() {
			if(!bInitTree) {
				// Initialize group tree.
				try {
					groupTree.init(Manager.getCurrentDomainId(), true, false);
				} catch (Exception ex) {
					System.out
					.println("UpdatePackageWizard>> linkActivated: Exception in AddTaskToGroupDlg... ");
					ex.printStackTrace();
					if (ex instanceof ConsoleException) {
						JOptionPane.showMessageDialog(this,
								ex.getMessage(),
								MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.error"), JOptionPane.ERROR_MESSAGE);

						Manager.getFrame().showLoginPanel();

						return;
					}
					cancel();
				}

				groupTree.setPopupMenuEnabled(true);
				groupTree
				.setSelectionMode(3);
				bInitTree = true;
			}

			// Set the selected groups.
			groupTree.setSelected(selGroups, false);
		}

		/**
		 * Validate if input contents are correct or not in this panel.
		 * 
		 * @return validation result
		 */
		private boolean validatePanel() {
			// Save selected groups.
			groupTree.getSelection(selGroups, false);

			// The tree's current checks have just been copied into selGroups, so an empty
			// selection blocks the step.
			if (selGroups.size() < 1) {
				JOptionPane.showMessageDialog(
						this,
						MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.specifyAtLeastOneGroupMsg"),
						MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.error"),
						JOptionPane.ERROR_MESSAGE);
				
				return false;
			}

			return true;
		}
		
		/**
		 * Returns the field itself, so the caller sees the list as it stands after the latest
		 * task-stage validation.
		 */
		public ArrayList<String> getSelection() {
			return selGroups;
		}
	}

	/**
	 * This panel implements selecting the package download server and deployment settings.
	 * 
	 */
	private class ServerPanel extends JPanel {
		private static final long serialVersionUID = 0x1L;
		private DeployConfigGeneralPanel panelGeneral = new DeployConfigGeneralPanel(true);
		private DeployConfigNotificationPanel panelNotification = new DeployConfigNotificationPanel();
		
		private RebootOptionsPanel rebootOptionsPanel = new RebootOptionsPanel(2);
		
		private JRadioButton jRBInternal = new JRadioButton(MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.downloadAgentFromPolicyManagerBtn"), true);
		private JRadioButton jRBExternal = new JRadioButton(MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.downloadAgentFromURLBtn"));
		private JTextField jTFUrl = new JTextField();
		private JButton jBtnAdvancedSetting = new JButton(MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.advancedSettings"));
		
		private DeploymentSchedule deploymentSchedule = null;
		/**
		 * Starts false and is changed only when the user confirms the advanced-settings dialog.
		 */
		private boolean forceDeployment;
		private DeploymentNotification deploymentNotification;
		private DeploymentSnooze deploymentSnooze;
		
		private RebootOptions rebootOptions = null;
		
		private ClientInstallationFeatures cif;
		private ClientInstallationSettingObject cis;
		
		/**
		 * Create the panel.
		 */
		public ServerPanel() {
			initialize();
		}

		private void initialize() {
			String title = MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.packageUpgradeSettingsTitle");
			String content = MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.specifyDownloadLocationAndMsg");
			JPanel headPanel = UIUtilities.getTopBannerWithLogo(ConsoleMain.class,
	                "CDWTopBanner_580.jpg", title, content);
			
			ButtonGroup buttonGroup = new ButtonGroup();
			buttonGroup.add(jRBInternal);
			buttonGroup.add(jRBExternal);
			jRBInternal.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					radioInternal_actionPerformed(e);
				}
			});
			jRBExternal.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					radioExternal_actionPerformed(e);
				}
			});
			jBtnAdvancedSetting.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					advancedSetting_actionPerformed(e);
				}
			});
			
			// row is incremented after each full-width item; the URL label and field share one
			// row, so only the field's constraint advances it.
			int row = 0;
			JPanel panel = new JPanel(new GridBagLayout());
			panel.setBorder(BorderFactory.createEmptyBorder(10, UpdatePackageWizard.V_GAP, 10, UpdatePackageWizard.V_GAP));
			panel.add(new JLabel(MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.specifyDownloadServerLabel")),
					new GridBagConstraints(0, row++, 2, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
			panel.add(jRBInternal,
					new GridBagConstraints(0, row++, 2, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
			panel.add(jRBExternal,
					new GridBagConstraints(0, row++, 2, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
			panel.add(new JLabel(MSGRES.getString(CLIENTDIALOG, "DeployConfigGeneralPanel.urlLabel")),
					new GridBagConstraints(0, row, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 25, 0, 0), 0, 0));
			panel.add(jTFUrl,
					new GridBagConstraints(1, row++, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			panel.add(jBtnAdvancedSetting,
					new GridBagConstraints(0, row++, 2, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));

			setLayout(new VerticalFlowLayout(0, 0));
			add(headPanel);
			add(panel);
		}
		
		/**
		 * Checks that a source is chosen and, for an external source, that the trimmed URL is
		 * valid. It then warns about groups reported for force deployment with this package; the
		 * user can decline and stay on the stage. Finally, it fills in defaults for any setting
		 * still unset. Errors in this last part are reported or printed, and the method still
		 * returns true.
		 */
		private boolean validatePanel() {
			/** Check if a source package server has been selected. */
			if (!jRBInternal.isSelected() && !jRBExternal.isSelected()) {
				JOptionPane.showMessageDialog(
						this,
						MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.selectASrouceMsg"),
						MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.error"),
						JOptionPane.ERROR_MESSAGE);
				
				return false;
			}
			
			/** If it is external source, validate external source URL. */
			if (jRBExternal.isSelected() && !Utility.isValidUrl(jTFUrl.getText().trim(), true)) {
				JOptionPane.showMessageDialog(
						this,
						MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.enterAValidURLMsg"),
						MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.upgradeSymantecAgentWizard"),
						JOptionPane.ERROR_MESSAGE);

				return false;
			}
			
			ArrayList<String> listGroupIds = taskPanel.getSelection();
			SoftwarePackageObject spo = targetPanel.getSelectedSoftwarePackageObject();
			
			try {
				PackageInfo packageInfo = spo.getSoftwarePackage().getPackageInfo();
				String platform = packageInfo.getOptPlatformType();
				if(platform == null)
				{
					platform = packageInfo.getDefPlatformType();
				}
				String language = packageInfo.getOptLanuage();
				
				// A non-empty result opens a report dialog; any answer other than yes keeps the
				// wizard on this stage.
				ArrayList<Object> listGroupObjs = SoftwarePackageHandler.retrieveGroupsWithFroceDeployment(listGroupIds,
						       spo.getId(), platform, language, true);
				
				if (listGroupObjs != null && listGroupObjs.size() > 0) {
					UpdatePackageForceDeploymentReportDlg dlg = new UpdatePackageForceDeploymentReportDlg(MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.updatePackageWarningMsg"), listGroupObjs);
					if (!dlg.isYes()) {
						return false;
					}
				}
				
				int packageType = targetPanel.getSelectedSoftwarePackageObject().getType();
				
				boolean isSBEPackage = targetPanel.isLegacySBEPackage();
				// The sub-panels are initialized from the current values, so their generated
				// defaults reflect what the user already chose.
				panelGeneral.initData(packageType, cif, deploymentSchedule, forceDeployment, cis, isSBEPackage);
				panelNotification.initData(deploymentNotification, deploymentSnooze);

				// Default reboot options are created only once; later visits reuse the same
				// object.
				if (rebootOptions == null) {
					rebootOptions = RebootOptionsPanel.getDefaultRebootOptions();
				}
				rebootOptionsPanel.updateSettings(rebootOptions);
				
				// Only settings that are still null are generated, so values chosen in the
				// advanced-settings dialog are kept on revisits.
				if (deploymentSchedule == null) {
					deploymentSchedule = panelGeneral.generateDeploymentSchedule();
				}
				if (cif == null) {
					cif = panelGeneral.getClientInstallationFeatureObject();
				}
				if (cis == null) {
					cis = panelGeneral.getSelectedInstallSettings();
				}
				if (deploymentNotification == null) {
					deploymentNotification = panelNotification.generateDeploymentNotification();
				}
				if (deploymentSnooze == null) {
					deploymentSnooze = panelNotification.generateDeploymentSnooze();
				}
			} catch (ConsoleException ex) {
				JOptionPane.showMessageDialog(
						Manager.getFrame(),
						ex.getMessage(),
						MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.consoleError"),
						JOptionPane.ERROR_MESSAGE);

				if (ex.needRelogin()) {
					Manager.getFrame().showLoginPanel();
				}
			}
			catch(Throwable ex) {
				ex.printStackTrace();
			}
			
			return true;
		}
		
		private boolean isInternalSource() {
			return jRBInternal.isSelected();
		}
		
		private String getExternalUrl() {
			return jTFUrl.getText();
		}
		
		private DeploymentSchedule getDeploymentSchedule() {
			return deploymentSchedule;
		}
					
		private boolean isForceDeployment()
		{
			return forceDeployment;
		}
		
		private RebootOptions getRebootOptions() {
			return rebootOptions;
		}
		
		private DeploymentNotification getDeploymentNotification() {
			return deploymentNotification;
		}
		
		private DeploymentSnooze getDeploymentSnooze() {
			return deploymentSnooze;
		}
		
		private ClientInstallationFeatures getClientInstallationFeatures() {
			return cif;
		}
		
		private ClientInstallationSettingObject getClientInstallationSettings() {
			return cis;
		}
		
		private void radioInternal_actionPerformed(ActionEvent e) {
			// Both radio handlers apply the same rule: the URL field is editable only while the
			// external source is selected.
			jTFUrl.setEnabled(!isInternalSource());
		}
		
		private void radioExternal_actionPerformed(ActionEvent e) {
			jTFUrl.setEnabled(!isInternalSource());
		}
		
		/**
		 * Opens the advanced-settings dialog seeded with the current values. On OK, all six
		 * settings are replaced with the dialog's results; otherwise they stay unchanged. A
		 * ConsoleException is shown to the user, and the login panel is opened if relogin is
		 * needed.
		 */
		private void advancedSetting_actionPerformed(ActionEvent e) {
			try {
				int packageType = targetPanel.getSelectedSoftwarePackageObject().getType();
				boolean isSBEPackage = targetPanel.isLegacySBEPackage();
				DeployConfigurationDlg dlg = new DeployConfigurationDlg(
						packageType, cif, deploymentSchedule, forceDeployment, deploymentNotification, deploymentSnooze, cis, isSBEPackage);
				if (dlg.isOk()) {
					deploymentSchedule = dlg.generateDeploymentSchedule();
					forceDeployment = dlg.isForceDeployment();
					deploymentNotification = dlg.generateDeploymentNotification();
					deploymentSnooze = dlg.generateDeploymentSnooze();
					cif = dlg.getClientFeatureObject();
					cis = dlg.getClientInstallSettings();
				}
			} catch (ConsoleException ex) {
				JOptionPane.showMessageDialog(
						Manager.getFrame(),
						ex.getMessage(),
						MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.consoleError"),
						JOptionPane.ERROR_MESSAGE);

				if (ex.needRelogin()) {
					Manager.getFrame().showLoginPanel();
				}
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
		
		/**
		 * Called from prepareNext, so the field's enabled state matches the radio buttons each
		 * time the server stage is entered.
		 */
		private void enableUrlField() {
			jTFUrl.setEnabled(!isInternalSource());			
		}
	}
	/**
	 * Identifies the help topic for this wizard; the constructor turns the help button off.
	 */
	@Override
	protected String getDefaultContentSensitiveHelpToken() {
		return "sesm_admin_pane_install_packages_upgrade_groups_wizard";
	}

}
