/*
 * Runs a five-stage Swing wizard that picks an auto-upgradable agent package, collects download
 * and deployment settings, and lets the user choose target groups. On finish, it removes older
 * deployments of the same package type from the chosen groups and adds a deployment policy to each
 * one. The outer wizard owns one panel per stage: prepareNext refreshes a panel as it is entered,
 * and validatePanel checks it before leaving, with the summary stage doing all the writes. The
 * panels share state through the outer instance: the task panel reads the target panel's package
 * and the server panel's security fix, and the summary reads both. The server stage (index 2) must
 * be validated before the task stage (index 3), because only then are the settings and the
 * security fix filled in. Group objects are renamed in place to flag other deployed versions, so
 * cancelling and finishing both put the original names back.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.AutoUpgradeContentOption;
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
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.SoftwarePackageHandler;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.SecurityFixContentInfoObject;
import com.ralrora.scm.console.logicobject.SoftwarePackageObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallationSettingObject;
import com.ralrora.scm.console.ui.policy.dialog.RebootOptionsPanel;
import com.ralrora.scm.console.ui.policy.lu.LuUtility;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.GroupCheckBoxTree;
import com.ralrora.scm.console.ui.util.MultiLineMsgBox;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.ui.util.WizardBase;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.util.LoggerUtilities;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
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
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.commons.lang3.StringUtils;

/**
 * Wizard dialog whose constructor builds, sizes and shows itself; callers only construct it with
 * the package to preselect.
 */
public class UpdatePackageWizard extends WizardBase
{
    private static final long serialVersionUID = 1L;

    /**
     * Left and right empty-border width, in pixels, shared by the content area of every panel
     * below.
     */
    private static final int V_GAP = 80;

    /**
     * Stage indexes fix the page order: welcome, target package, server settings, group selection,
     * summary; STAGE_COUNT must stay one more than the highest index.
     */
    private static final int
    STAGE_COUNT = 5,
    STAGE_WELCOME = 0,
    STAGE_TARGET = 1,
    STAGE_SERVER = 2,
    STAGE_TASK = 3,
    STAGE_SUMMARY = 4;

    private static final MessageResources
    MSGRES = MessageResources.getInstance();

    /**
     * Bundle name for nearly every message lookup here; only cancel reads its texts from the
     * shared wizard bundle instead.
     */
    private static final String CLIENTDIALOG = "com.ralrora.scm.console.ui.client.dlg.clientdialog";
    private static final String WELCOME_HEADING = MSGRES.getString (CLIENTDIALOG, "UpdatePackageWizard.heading.upgradeWelcome");
    private static final String WELCOME_INSTRUCTION = MSGRES.getString (CLIENTDIALOG, "UpdatePackageWizard.welcom_instruction");
    private static final String PACKAGE_DSCRIPTION = MSGRES.getString (CLIENTDIALOG, "UpdatePackageWizard.package_description");
    private static final String PACKAGE_DSCRIPTION_LEGACY = MSGRES.getString (CLIENTDIALOG, "UpdatePackageWizard.package_description_legacy");
    private static final String PACKAGE_DSCRIPTION_MAC = MSGRES.getString (CLIENTDIALOG, "UpdatePackageWizard.package_description_mac");
    /**
     * Each array is a pair of localized system names; convertOSString picks one pair by bitness
     * and version and joins it into tab-indented lines.
     */
    private static final String [] SUPPORTED_32BIT_SYSTEMS_1 = {MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.supported32bitOSWinXP"),
    															MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.supported32bitOSWin2K3")};
    private static final String [] SUPPORTED_32BIT_SYSTEMS_2 = {MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.supported32bitOSWinVista"),
    															MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.supported32bitOSWin2K8")};
    private static final String [] SUPPORTED_32BIT_SYSTEMS_3 = {MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.supported32bitOSWin7"),
    															MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.supported32bitOSWin2K8R2")};
    private static final String [] SUPPORTED_64BIT_SYSTEMS_1 = {MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.supported64bitOSWinXP"), 
    															MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.supported64bitOSWin2K3")};
    private static final String [] SUPPORTED_64BIT_SYSTEMS_2 = {MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.supported64bitOSWinVista"),
    															MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.supported64bitOSWin2K8")};
    private static final String [] SUPPORTED_64BIT_SYSTEMS_3 = {MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.supported64bitOSWin7"),
    		 													MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.supported64bitOSWin2K8R2")};
    private static final String [] SUPPORTED_64BIT_SYSTEMS_4 = {MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.supported64bitOSWin81"),
			 													MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.supported64bitOSWin2K12")};
    
    /**
     * Mac support texts chosen by getDisplayText, the second one for builds past the first
     * threshold it tests.
     */
    private static final String SUPPORTED_MAC_SYSTEMS14 = MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.supportedMac14");
    private static final String SUPPORTED_MAC_SYSTEMS140RU1ABOVE = MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.supportedMac140RU1Above");

    /**
     * Stage last passed to prepareNext; cancel reads it to decide whether group names may have
     * been changed.
     */
    private int currentStage = STAGE_WELCOME;
	/**
	 * Its own constructor arguments fix the welcome page's stage index and texts, so it can be
	 * built with the field.
	 */
	private WelcomeAndFinishPanel welcomePanel = new WizardBase.WelcomeAndFinishPanel(
	        STAGE_WELCOME, WELCOME_HEADING, WELCOME_INSTRUCTION);
	/**
	 * Built in the constructor rather than here because it needs the package object passed to the
	 * wizard.
	 */
	private TargetPanel targetPanel = null;
	/**
	 * Created with the wizard, but its group tree stays empty until the task stage is first
	 * entered.
	 */
	private TaskPanel taskPanel = new TaskPanel();
	/**
	 * Also built in the constructor, since its general settings panel needs the passed package's
	 * platform type.
	 */
	private ServerPanel serverPanel = null;
	private SummaryPanel summaryPanel = null;

	/**
	 * The package argument must not be null: ServerPanel reads its platform type directly, even
	 * though TargetPanel tolerates null.
	 */
	public UpdatePackageWizard(CurrentPackageObject cpo)
	{
		super (MessageResources.getInstance().getString (CLIENTDIALOG, "UpdatePackageWizard.upgradeSymantecAgentWizard"),
			   true,
			   WizardBase.HelpButtonState.OFF);

		// Each panel is registered with its stage index; the task panel is added before the server
		// panel, but its index places it after.
		addStage (welcomePanel, STAGE_WELCOME);
		targetPanel = new TargetPanel(cpo);
		addStage (targetPanel, STAGE_TARGET);
		addStage (taskPanel, STAGE_TASK);
		serverPanel = new ServerPanel(cpo);
		addStage (serverPanel, STAGE_SERVER);
		summaryPanel = new SummaryPanel();
		addStage (summaryPanel, STAGE_SUMMARY);

		// Narrows the welcome page to three quarters of its natural width before pack sizes the
		// dialog, e.g. 800 by 500 becomes 600 by 500.
		Dimension size = welcomePanel.getPreferredSize();
		welcomePanel.setPreferredSize (new Dimension(size.width * 3 / 4,
				                                      size.height));
		// Sizes the dialog to its panels, then centers it on screen and shows it; everything the
		// wizard needs is set up before this point.
		pack();
		UiUtilities.centerComponent (this);
		setVisible (true);
	}

	/**
	 * Called with the stage about to be shown; refreshes only the panels whose content depends on
	 * earlier pages.
	 */
	@Override
	protected void prepareNext (int stage)
    {
	    currentStage = stage;
	    if ( currentStage == STAGE_TASK )
	    {
	        // Builds the tree on the first visit and, on later visits, rebuilds the marks only if
	        // the package or security fix has changed.
	        taskPanel.initializeGroupTree();
	    }
	    else if ( currentStage == STAGE_SERVER )
	    {
	        // Resynchronizes the URL field's enabled state with the selected radio button each
	        // time the page is shown.
	        serverPanel.enableUrlField();
	    }
	    else if ( currentStage == STAGE_SUMMARY )
	    {
	    	// Regenerated on every visit, so the text reflects the settings after any
	    	// back-and-forth navigation.
	    	summaryPanel.updateSummaryText();
	    }
    }

	/**
	 * Checks the stage being left; the summary stage also performs the whole deployment once its
	 * checks pass, and the welcome stage always passes.
	 */
	@Override
	protected boolean validatePanel(int stage) {
		if ( stage == STAGE_TARGET )
		{
			return targetPanel.validatePanel();
		}
		if ( stage == STAGE_TASK )
		{
			return taskPanel.validatePanel();
		}
		if ( stage == STAGE_SERVER )
		{
			return serverPanel.validatePanel();
		}
		if ( stage == STAGE_SUMMARY )
		{
			boolean isValid = summaryPanel.validatePanel();

			// go ahead to do task
			if (isValid)
			{
				// This is TaskPanel's own selGroups list, not a copy, so deletePackages below
				// shrinks the same list the task panel holds.
				ArrayList<String> listGroupIds = taskPanel.getSelection();
				SoftwarePackageObject spo = targetPanel.getSelectedSoftwarePackageObject();
		    	   try
		    	   {
		    		   List<GroupObject> selectedGroups = new ArrayList<GroupObject>();
		    		   for (String selectedGroupId : listGroupIds)
		    		   {
		    			   selectedGroups.add(GroupHandler.getGroupById(selectedGroupId));
		    		   }
		    		   List<SoftwarePackage> selectedPackages = new ArrayList<SoftwarePackage>();
		    		   selectedPackages.add(spo.getSoftwarePackage());
		    		   // Any non-null result, even an empty list, counts as a failed check and
		    		   // keeps the user on the summary page.
		    		   List<GroupObject> unAvaliableGroups = LuUtility.checkHIContentAvailable(selectedGroups,
			    				   																						  selectedPackages);

		    		   if (null != unAvaliableGroups)
		    		   {
		    			   MultiLineMsgBox optionPane = new MultiLineMsgBox(this, MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.upgradeSymantecAgentWizard"));
			            	optionPane.init(MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.checkHIConetentFail"), 60, 0, -1);
			            	optionPane.show();
		    			   return false;
		    		   }
		    	   }
		    	   catch ( Exception ex )
		           {
		               // A failure to look up a group or to run the content check is shown in a
		               // dialog, and nothing is deployed.
		               JOptionPane.showMessageDialog (this, ex.getMessage(),
		                        MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.upgradeSymantecAgentWizard"),
		                        JOptionPane.ERROR_MESSAGE);
		               return false;
		           }


		        ClientInstallationFeatures cifo = serverPanel.getClientInstallationFeatures();
		        ClientInstallationSettingObject cis = serverPanel.getClientInstallationSettings();
		        // Chooses between the two package source codes from the server page's radio
		        // buttons.
		        Integer sourceServer = serverPanel.isInternalSource()?
		        					   PackageSource.SEM_SERVER : PackageSource.EXTERNAL_URL;
		        // Trimmed here so surrounding spaces typed in the URL field are not stored in the
		        // policy.
		        String  externalUrl = serverPanel.getExternalUrl().trim();
		        DeploymentSchedule deploymentSchedule = serverPanel.getDeploymentSchedule();
		        boolean forceDeployment = serverPanel.isForceDeployment();
		        boolean autoUpgradeToEnglish = serverPanel.isAutoUpgradeToEnglish();
		        DeploymentNotification deploymentNotification = serverPanel.getDeploymentNotification();
		        DeploymentSnooze deploymentSnooze = serverPanel.getDeploymentSnooze();
		        RebootOptions rebootOptions = serverPanel.getRebootOptions();

		        // The reboot options are stored on the install settings object, and doUpgrade
		        // later reads them back from there for each group.
		        if( rebootOptions != null )
		        	cis.setOptRebootOptions(rebootOptions);	

		        // Old entities must be removed first; groups whose removal fails are dropped from
		        // listGroupIds, so doUpgrade skips them.
		        deletePackages(taskPanel.groupWithDeployedSoftwarePackage, listGroupIds);
		        AutoUpgradeContentOption contentOption = serverPanel.getAutoUpgradeContentOption();
		        doUpgrade(listGroupIds, spo, cifo, sourceServer, externalUrl,
		        		  deploymentSchedule, forceDeployment, autoUpgradeToEnglish,
		        		  deploymentNotification, deploymentSnooze, cis, contentOption,
		        		  serverPanel.getSecurityFixInfo());
			}

			// Deployment errors are reported inside doUpgrade, so the result here reflects only
			// the summary panel's own check, which is always true.
			return isValid;
		}

		return true;
    }

	/**
	 * Tells the base wizard how many stages exist: indexes 0 to 4.
	 */
	@Override
	protected int getStageCount()
    {
	    return STAGE_COUNT;
    }


    /**
     * Both completion-panel hooks answer false to the base wizard.
     */
    @Override
    protected boolean disableBackButtonAtCompletePanel()
    {
        return false;
    }

    @Override
    protected boolean disableCancelButtonAtCompletePanel()
    {
        return false;
    }

    /**
     * Asks for confirmation; choosing No leaves the wizard open and unchanged.
     */
    @Override
    protected void cancel()
    {
        String msg = MSGRES.getString ("com.ralrora.scm.console.ui.util.uiutil", "WizardBase.msg.exitWizard");
        String title = MSGRES.getString ("com.ralrora.scm.console.ui.util.uiutil", "WizardBase.title.exitWizard");
        if ( JOptionPane.showConfirmDialog (
                Manager.getFrame(),
                msg,
                title,
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION )
        {
            // Marks the wizard as not completed before it is disposed.
            isOk = false;

            // restore original group names
        	if (currentStage > STAGE_TARGET) {
	            // Groups are renamed only from the task stage on; on the server stage the name map
	            // is still empty, so restoring is harmless.
	            taskPanel.setOriginalGroupNames();
	            taskPanel.groupTree.updateUI();
        	}

            // Closes the dialog only after the names are back, so the shared group objects no
            // longer show the version suffix.
            dispose();
        }
    }


	/**********************************************************************************
	 * Private Methods
	 *********************************************************************************/

	private void doUpgrade(ArrayList<String> listGroupIds,
							SoftwarePackageObject spo,
							ClientInstallationFeatures cifo,
							Integer sourceServer,
							String  externalUrl,
							DeploymentSchedule deploymentSchedule,
							boolean forceDeployment,
							boolean autoUpgradeoEnglish,
							DeploymentNotification deploymentNotification,
							DeploymentSnooze deploymentSnooze,
							ClientInstallationSettingObject cis,
							AutoUpgradeContentOption contentOption,
							SecurityFixContentInfoObject securityFix)
	{
        // Nothing to deploy when no group survived selection and the removal of old entities; the
        // case is only logged.
        if ( listGroupIds == null || listGroupIds.size() < 1 )
        {
            ConsoleLogger.log ("UpdatePackageWizard> doUpgrade>> Error. Group ID list is invalid!");
            return; 
        }

        // An exception for one group is shown to the user, and the remaining groups are still
        // processed unless a new login is needed.
        for ( int i = 0; i < listGroupIds.size(); i++ )
        {
            try
            {
                String groupId = listGroupIds.get (i);
                GroupObject groupObject = GroupHandler.getGroupById (groupId);

                // Platform and language come from the package itself and are the same for every
                // group; the optional platform falls back to the default one.
                PackageInfo packageInfo = spo.getPackageInfo();
                String platform = packageInfo.getOptPlatformType();
                if ( platform == null )
                {
                    platform = packageInfo.getDefPlatformType();
                }
                String language = packageInfo.getOptLanuage();
                // Holds the reboot options validatePanel copied onto the settings object just
                // before this call.
                RebootOptions options = cis.getOptRebootOptions();
                // Adds one software deployment policy to this group with all the settings
                // collected by the server page.
                SoftwarePackageHandler.addSoftwareDeploymentPolicy (groupObject, spo.getId(),
                								   cifo, sourceServer, externalUrl, 
                								   deploymentSchedule, forceDeployment, autoUpgradeoEnglish,
                								   platform, language,
                								   deploymentNotification, deploymentSnooze, options, cis, contentOption, securityFix);
                
                // Recorded only after the policy was added without an exception, so it is logged
                // once for each group that succeeded.
                ConsoleLogger.logAdminEvent( 12296 );
            }
            catch ( Exception ex )
            {
                ConsoleLogger.log ("UpdatePackageWizard> doUpgrade>> Exception in addSoftwareDeploymentPolicy. Exception: "
                        + ex.getMessage());
                LoggerUtilities.logException (ex);
                JOptionPane.showMessageDialog (this, ex.getMessage(),
                        MSGRES.getString (CLIENTDIALOG, "UpdatePackageWizard.error"), JOptionPane.ERROR_MESSAGE);
                // A ConsoleException that needs a new login ends the loop and opens the login
                // panel; the remaining groups are not processed.
                if ( ex instanceof ConsoleException && ((ConsoleException) ex).needRelogin() )
                {
                    Manager.getFrame().showLoginPanel();
                    return;
                }
            }
        }
	}
	
	// Delete the previously deployed entities of the same package type from the selected groups
	private void deletePackages(Hashtable<GroupObject, SoftwareDeploymentEntity> groupsWithDeployedSoftwarePackage,
			                    ArrayList<String> listGroupIds)
	{
		// The map holds only groups marked by checkIfPackageDeployed; when it is empty, no names
		// were changed and nothing needs removing.
		if (groupsWithDeployedSoftwarePackage.isEmpty())
			return;
		
		// restore original group names
		taskPanel.setOriginalGroupNames();
		// Repaints the tree so the restored names appear at once.
		taskPanel.groupTree.updateUI();
		
		// Check if this group is selected
		boolean exceptionOccured = false;
		// Collects an id-and-name line for each group whose removal failed, used only for the log
		// message below.
		StringBuilder groupsWithOldPackage = new StringBuilder("");
		for(Map.Entry<GroupObject, SoftwareDeploymentEntity> entry : groupsWithDeployedSoftwarePackage.entrySet()) 
		{
			GroupObject group = entry.getKey();
			ConsoleLogger.log( "UpdatePackageWizard> deletePackages>> Deleting the duplicated entity with the same package type on groupId: " + 
		                       group.getId() + ", group: " + group);
			// Only groups the user selected lose their old entity; a marked group left unselected
			// keeps its deployment.
			if (group.isSelected())
			{
				try
				{
					// Removes the entity that checkIfPackageDeployed stored for this group.
					SoftwarePackageHandler.deleteSoftwareDeploymentEntity(group, entry.getValue());
				}
				catch (ConsoleException ex)
				{
					// We need to show the list of groups failed to be overwritten
					groupsWithOldPackage.append(group.getId());
					groupsWithOldPackage.append("  ");
					groupsWithOldPackage.append(group);
					groupsWithOldPackage.append("\n");
					// Removing the id from the shared selection means the new package is not
					// deployed to a group that still has the old one.
					listGroupIds.remove(group.getId());
					
					exceptionOccured = true;
				}
			}
		}
		
		// One dialog reports all failures together; the per-group details go only to the console
		// log.
		if (exceptionOccured)
		{
			ConsoleLogger.log( "UpdatePackageWizard> deletePackages>> Exception got while deleting old packages from following groups:  \n" + groupsWithOldPackage);
			JOptionPane.showMessageDialog(this, MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.exceptionWhileOverwritingPackages"), MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.error"),
                    					  JOptionPane.ERROR_MESSAGE);
		}
	}

	// Panel for selecting the target package
	public static class TargetPanel extends JPanel
	{
	    /**
		 * Serial version id
		 */
		private static final long serialVersionUID = 1L;
		
		/**
		 * Created lazily by getPackagesCombo; the first call also loads curPackages.
		 */
		private JComboBox<Object> jCmbPackage;
	    /**
	     * Stays null when loading the package list failed, which getSelectedSoftwarePackageObject
	     * treats as having no selection.
	     */
	    private ArrayList<CurrentPackageObject> curPackages = null;
	    private DescriptionTextArea packageDecriptionText = null;
		/**
		 * Set by updatePackageDescription for non-Mac packages and read by the server page when it
		 * configures its settings.
		 */
		private boolean isLegacySBEPackage = false;
	    
	    /**
	     * initialize must run first, because it builds the combo that the preselection then
	     * searches.
	     */
	    public TargetPanel (CurrentPackageObject curSelectedPackage)
	    {
	        initialize();
	        setSelectedCurrentPackageObject(curSelectedPackage);
	    }

	    /**
	     * A failure to load the package list is shown in a dialog, and the panel stays without its
	     * content area.
	     */
	    private void initialize()
	    {
	        try
	        {
		        JPanel panel = new JPanel (new GridBagLayout());
		        panel.setBorder (BorderFactory.createEmptyBorder (10, V_GAP, 10, V_GAP));
		        JLabel packagesLabel = new JLabel (MSGRES.getString (CLIENTDIALOG, "UpdatePackageWizard.existingPackagesAreListedLabel"));
		        panel.add (packagesLabel, new GridBagConstraints(
		                               0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
		                               GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0) );
		        // The first call builds the combo and loads the package list from the handler,
		        // which is why it can throw.
		        panel.add (getPackagesCombo(), new GridBagConstraints (
		                               0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
		                               GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0) );
		        panel.add (getDescriptionArea(), new GridBagConstraints (
		                                0, 2, 1, 2, 1.0, 1.0, GridBagConstraints.NORTH,
		                                GridBagConstraints.BOTH, new Insets(20, 0, 10, 0), 0, 0) );
		        // Returns the same combo built just above, so no second load happens.
		        packagesLabel.setLabelFor (getPackagesCombo());
		        setLayout(new VerticalFlowLayout(0, 0));
		        // Add header panel
		        String title = MSGRES.getString (CLIENTDIALOG, "UpdatePackageWizard.selectAgentPackageTitle");
		        String content = MSGRES.getString (CLIENTDIALOG, "UpdatePackageWizard.selectNewAgentPackage");
		        JPanel headPanel = UIUtilities.getTopBannerWithLogo(title, content);
		        this.add(headPanel);
		        this.add(panel);
	        }
	        catch ( ConsoleException ex )
	        {
	            // Reports the load failure; if the session needs a new login, the login panel is
	            // opened as well.
	            JOptionPane.showMessageDialog (
	                    this,
	                    ex.getMessage(),
	                    MSGRES.getString (CLIENTDIALOG, "UpdatePackageWizard.error"),
	                    JOptionPane.ERROR_MESSAGE);
	            if ( ex.needRelogin() )
	        		Manager.getFrame().showLoginPanel();
	        }

	    }

	    /**
	     * Blocks leaving the target page until a package is selected, including when the list is
	     * empty or failed to load.
	     */
	    public boolean validatePanel()
	    {
	    	SoftwarePackageObject spo = getSelectedSoftwarePackageObject();
	        if ( spo == null )
	        {
	            JOptionPane.showMessageDialog (
	                    this,
	                    MSGRES.getString (CLIENTDIALOG, "UpdatePackageWizard.selectATargetPackageMsg"),
	                    MSGRES.getString (CLIENTDIALOG, "UpdatePackageWizard.error"),
	                    JOptionPane.ERROR_MESSAGE);
	            return false;
	        }

	        return true;
	    }
	    
		/**
		 * Select the given package in the package combo box.
		 * 
		 * @param cpo
		 */
		private void setSelectedCurrentPackageObject(CurrentPackageObject cpo)
		{
			// With no package given, the combo keeps its default selection, the first entry of the
			// list.
			if (cpo == null)
				return;

			try {
				jCmbPackage = getPackagesCombo();
				// Matches by id, not by object, since the list was loaded separately;
				// setSelectedItem fires the action listener, which fills in the description.
				for (CurrentPackageObject oneItem : curPackages){
					if(oneItem.getId().equals(cpo.getId()))
						jCmbPackage.setSelectedItem(oneItem);
				}
			} catch (ConsoleException ex) {
				// A load failure here is only logged; initialize already showed it to the user.
				ConsoleLogger.log(ex);
			}

		}

	    // Return selected software package object
	    //
	    public SoftwarePackageObject getSelectedSoftwarePackageObject()
	    {
	        // A null list means getPackagesCombo never succeeded, so jCmbPackage may not exist
	        // either.
	        if ( curPackages == null )
	        {
	            return null;
	        }

	        // For an empty list the selected index is -1 and the model returns null for it, so the
	        // method returns null.
	        ComboBoxModel<Object> listModel =  jCmbPackage.getModel();
	        CurrentPackageObject cpo = (CurrentPackageObject) listModel.getElementAt(
	                                            jCmbPackage.getSelectedIndex());
	        if ( cpo != null )
	        {
	            return cpo.getSoftwarePackageObject();
	        }
	        return null;
	    }

	    // Get the list of current packages from the db
	    //
	    private JComboBox<Object> getPackagesCombo() throws ConsoleException
	    {
	        // Lazy creation: the handler is queried only once per panel, and later calls reuse the
	        // combo.
	        if ( jCmbPackage == null )
	        {
	            curPackages = SoftwarePackageHandler.getAutoUpgradableCurrentSoftwarePackages();
	            Vector<Object> packages = new Vector<Object> (curPackages);
	            // A combo built from a non-empty vector starts with its first package selected.
	            jCmbPackage = new JComboBox<Object>(packages);
	            // The listener keeps the description and legacy flag in step with every selection
	            // change.
	            jCmbPackage.addActionListener(new ActionListener()
	            {
	            	@Override
	                public void actionPerformed (ActionEvent ex)
	                {
	            		updatePackageDescription();
	                }
	            });
	        }
	        return jCmbPackage;
	    }

	    /**
	     * Rebuilds the description text for the selected package, and for non-Mac packages also
	     * updates the legacy flag.
	     */
	    protected void updatePackageDescription() {
	    	// Return if index is invalid
	    	if (jCmbPackage.getSelectedIndex() < 0)
	    		return;
	    	
	    	CurrentPackageObject selectedItem = (CurrentPackageObject)jCmbPackage.getSelectedItem();
	    	if (null == selectedItem) {
	    		return;
	    	}

	    	String	text,
	    	        PackageDescription,
	    	        desplayText;
	    	int 	productMajorVersion;

	    	// The optional platform type wins; the default platform type is used only when the
	    	// optional one is unset.
	    	String platformString = selectedItem.getSoftwarePackage().getPackageInfo().getOptPlatformType();
	    	if (platformString == null)
	    	{
	    		platformString = selectedItem.getSoftwarePackage().getPackageInfo().getDefPlatformType();
	    	}

	    	// Mac - Change the layout of description for Mac agent
            productMajorVersion = 14;
	    	// Uses the build number when one is set, otherwise the version; both the Mac and the
	    	// Windows branches split the same string.
	    	final String versionString = getVersionString(selectedItem.getSoftwarePackage().getPackageInfo());
	    	final String [] splitVersion = SoftwarePackageObject.splitVersion(versionString);

	    	 // Mac packages always use the major version 14 set above, whatever their version
	    	 // string says.
	    	 if (platformString.equalsIgnoreCase("Mac"))
	         {
	            desplayText = getDisplayText(platformString, productMajorVersion, splitVersion);	            
	            text = MessageFormat.format(PACKAGE_DSCRIPTION_MAC, desplayText);
	         }
	    	 else 
	    	 {	             
	             // Without a version string, the major version stays at 14 and the current
	             // description is used.
	             if(versionString != null) 
	             {
	                 final int majorVersion = SoftwarePackageObject.getMajorVersion(versionString);
	                 	
	                 // Any major version is valid
	                 if (0 != majorVersion)
	                     productMajorVersion = majorVersion;
	             }
	             desplayText = getDisplayText(platformString, productMajorVersion, splitVersion);
	             			 
	             // Major versions below 14 use the legacy description; e.g. a major version of 12
	             // gives the legacy text with the first group of system names.
	             PackageDescription = productMajorVersion < 14 ? PACKAGE_DSCRIPTION_LEGACY
                        : PACKAGE_DSCRIPTION; 
	             text = MessageFormat.format(PackageDescription, desplayText);

	            // Flag legacy SBE packages (12.0.x)
	             if (versionString != null &&
	                 Utility.compareVersion(versionString, "12.0.0.0") >= 0 &&
	                 Utility.compareVersion(versionString, "12.1.0.0") < 0)
	             {
	                 setLegacySBEPackage(true);
	             }
				 else
                 {
                     setLegacySBEPackage(false);
                 }
	         }

	    	// Replaces the whole description, so no text from the previous package remains.
	    	getDescriptionArea().setText(text);
	    }

	    /**
	     * Get version string or build number string of the current package.
	     */
	    protected String getVersionString(PackageInfo packageInfo) {
	        // An empty or null build number falls back to the package version.
	        String versionString = packageInfo.getOptProductBuildNum();
	        
	        if (StringUtils.isEmpty(versionString)) {
	            versionString = packageInfo.getVersion();
	        }
	        return versionString;
	    }

	    private DescriptionTextArea getDescriptionArea(){
			if (packageDecriptionText == null) {
				// Built once and reused, so the combo listener always updates the same text area
				// that initialize placed.
				packageDecriptionText = new DescriptionTextArea("TESTING TESTING", false);
			}
			return packageDecriptionText;

		}

	    /**
	     * Returns an empty string for a missing platform, a major version of zero or less, or an
	     * empty split version.
	     */
	    public String getDisplayText(String platformString, int productMajorVersion, String[] splitVersion)
	    {
	    	String	value = "";

	        if (null == platformString || platformString.isEmpty() ||
	        	productMajorVersion <= 0 ||
	        	null == splitVersion || 0 == splitVersion.length) {
	            return value;
	        }

            int		minorVersion = 0,
                    ru = 0;

            // Minor version and revision come from parts 1 and 3 only when at least four parts
            // exist; otherwise both stay 0, and parseInt throws if a part is not a decimal
            // integer.
            if (splitVersion.length >= 4) {
                minorVersion = Integer.parseInt(splitVersion[1]);
                ru = Integer.parseInt(splitVersion[3]);
            }
                
            // Platform names are compared ignoring case; any other platform returns an empty
            // string.
            if (platformString.equalsIgnoreCase("WIN64BIT"))
                value = convertOSString("WIN64BIT", productMajorVersion, minorVersion, ru);
            else if (platformString.equalsIgnoreCase("WIN32BIT"))
				value = convertOSString("WIN32BIT", productMajorVersion, minorVersion, ru);
            else if (platformString.equalsIgnoreCase("Mac") && 14 <= productMajorVersion)
            {
                // e.g. minor 0 with revision 999 gives the first Mac text, while minor 0 with
                // 1000, or any minor above 0, gives the second one.
                if(0 < minorVersion || (0 == minorVersion && 1000 <= ru))
                    value = SUPPORTED_MAC_SYSTEMS140RU1ABOVE;
                else
                    value = SUPPORTED_MAC_SYSTEMS14;
            }
            return value;
	    }
	    
	    /**
	     * True for every major version below 14, which selects the first pair of system names.
	     */
	    boolean isOsSupportGroup1(int major)
        {
            return (major < 14) ? true : false; 
        }

        /**
         * Major 14 with minor 0, or minor 2 with a revision below 1000; e.g. 14, 2, 999 is in this
         * group and 14, 2, 1000 is not.
         */
        boolean isOsSupportGroup2(int major, int minor, int ru)
        {
            return ( (major == 14) && ( (minor == 0) || ( (minor == 2) && (ru < 1000) ) ) ) ? true : false; 
        }
        
        /**
         * Major 14 with minor 2 and revision of at least 1000, or minor 3 with revision up to
         * 7000; e.g. 14, 3, 7001 falls through to the last group.
         */
        boolean isOsSupportGroup3(int major, int minor, int ru)
        {
        	return ( (major == 14) && ( ( (minor == 2) && (ru >= 1000) ) || ( (minor == 3) && (ru <= 7000) ) ) ) ? true : false; 
        }

	    /**
	     * Picks a pair of system names by bitness and version and formats it as tab-indented
	     * lines; 32-bit has no fourth group, so everything past group 2 uses its third pair.
	     */
	    public String convertOSString(String bitString, int productMajorVersion, int minorVersion, int ru)
	    {
	    	StringBuilder retValue = new StringBuilder();
	    	// Stays empty for an unknown bitness string, so the method then returns an empty
	    	// string.
	    	String[] osString = new String[] {};

	    	if (bitString.equalsIgnoreCase("WIN64BIT"))
	    	{
	    		if (isOsSupportGroup1(productMajorVersion))
	    			osString = SUPPORTED_64BIT_SYSTEMS_1;
	    		else if(isOsSupportGroup2(productMajorVersion, minorVersion, ru))
	    			osString = SUPPORTED_64BIT_SYSTEMS_2;
	    		else if(isOsSupportGroup3(productMajorVersion, minorVersion, ru))
	    			osString = SUPPORTED_64BIT_SYSTEMS_3;
	    		else
	    			osString = SUPPORTED_64BIT_SYSTEMS_4;
	    	}
	    	else if(bitString.equalsIgnoreCase("WIN32BIT"))
	    	{
	    		if (isOsSupportGroup1(productMajorVersion))
	    			osString = SUPPORTED_32BIT_SYSTEMS_1;
	    		else if(isOsSupportGroup2(productMajorVersion, minorVersion, ru))
	    			osString = SUPPORTED_32BIT_SYSTEMS_2;
	    		else
	    			osString = SUPPORTED_32BIT_SYSTEMS_3;
	    	}

	    	// Each name after the first starts on a new line; e.g. names A and B become a tab, A,
	    	// a newline, a tab, then B.
	    	for (int i = 0; i < osString.length; i++)
		    {
		    	if (i == 0)
		    	{
		    		retValue.append("\t");
		    		retValue.append(osString[i]);
		    	}
		        else	// (i > 0)
		        {
		        	retValue.append("\n");
		        	retValue.append("\t");
		        	retValue.append(osString[i]);
		        }
		     }
	    	return retValue.toString();
	    }

		/**
		 * Written only by updatePackageDescription; the server page reads the flag through
		 * isLegacySBEPackage.
		 */
		public void setLegacySBEPackage(boolean isLegacySBEPackage)
		{
			this.isLegacySBEPackage = isLegacySBEPackage;
		}

		public boolean isLegacySBEPackage()
		{
			return isLegacySBEPackage;
		}

	}

	// TaskPanel class defines the panel to display UI components of
    // selecting target groups.
    public class TaskPanel extends JPanel
    {

    	/**
    	 * Serial version id
    	 */
    	private static final long serialVersionUID = 1L;
    	
    	// group tree
        private GroupCheckBoxTree groupTree = new GroupCheckBoxTree();
        /**
         * Filled by validatePanel from the tree and handed out by reference through getSelection;
         * the summary page and deployment read this same list.
         */
        private ArrayList<String> selGroups = new ArrayList<String>();
        /**
         * Set once the first tree load and marking finishes; later visits only re-mark the groups
         * when something changed.
         */
        private boolean bInitTree = false;
        /**
         * All groups found at the first load; its size becomes groupTreeNodeCnt, which is not
         * recomputed on later visits.
         */
        private ArrayList<GroupObject> allGroupObject = new ArrayList<GroupObject>();
        private int packageDeployedGroupCnt = 0;
        /**
         * Compared with packageDeployedGroupCnt to detect that every group already has the
         * package.
         */
        private int groupTreeNodeCnt = 0;
        /**
         * spo is the package the current marks were computed for, and spoNew is the one selected
         * now; comparing them triggers re-marking.
         */
        private SoftwarePackageObject spoNew = null;
        private SoftwarePackageObject spo = null;
        private SecurityFixContentInfoObject securityFixInfo = null;
        
		/**
		 * Note text set once a group with another version of the package type is found, shown
		 * below the tree.
		 */
		private String noteMsg;
        private JLabel note = new JLabel();
        private JPanel panel = new JPanel(new BorderLayout());
        // groups that already have a package of the same type deployed
        private Hashtable<GroupObject, SoftwareDeploymentEntity> groupWithDeployedSoftwarePackage = new Hashtable<GroupObject, SoftwareDeploymentEntity>();
        /**
         * Original display names of renamed groups, so setOriginalGroupNames can undo the version
         * suffix.
         */
        private Hashtable<GroupObject, String> groupWithOriginalName = new Hashtable<GroupObject, String>();

        /**
         * Only lays out the page; the tree is filled later by initializeGroupTree.
         */
        public TaskPanel()
        {
            initialize();
            putClientProperty("cssClass", "updatePackageWizardTaskPanel");
        }

        private void initialize()
        {
        	String title = MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.specifyGroups");
        	String content = MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.selectGroupsYouWantToUpdate");
        	JPanel headPanel = UIUtilities.getTopBannerWithLogo(title, content);
            // Shows ten rows before the tree needs to scroll.
            groupTree.setVisibleRowCount (10);

            JScrollPane scrollPane = new JScrollPane (groupTree);
            panel.setBorder (BorderFactory.createEmptyBorder (10, V_GAP, 10, V_GAP));
            panel.add (new JLabel (MSGRES.getString (CLIENTDIALOG, "UpdatePackageWizard.groupsLabel")), "North");
            panel.add (scrollPane, "Center");
            this.setLayout(new VerticalFlowLayout(0, 0));
            add(headPanel);
            add(panel);
        }

        /**
         * Must run after the target and server pages, because it reads their selected package and
         * security fix.
         */
        private void initializeGroupTree()
        {
            if ( !bInitTree )
            {
                try
                {
                    // Loads the current domain's groups into the tree.
                    groupTree.init (Manager.getCurrentDomainId(), true, false);
                }
                catch ( Exception ex )
                {
                    ConsoleLogger.log ( "UpdatePackageWizard>> linkActivated: Exception in AddTaskToGroupDlg...");
                    LoggerUtilities.logException (ex);
                    if ( ex instanceof ConsoleException )
                    {
                        JOptionPane.showMessageDialog (
                                this,
                                ex.getMessage(),
                                MSGRES.getString (CLIENTDIALOG, "UpdatePackageWizard.error"),
                                JOptionPane.ERROR_MESSAGE);
                        Manager.getFrame().showLoginPanel();
                        return;
                    }
                    // Any other failure opens the cancel confirmation; if the user stays, the
                    // setup below still runs on whatever the tree holds.
                    cancel();
                }

                // Setup from here on runs after a successful load, and also after a failed one
                // when the user declined to cancel.
                groupTree.setPopupMenuEnabled (true);
                groupTree.setSelectionMode (3);

                // collect all groups and remember the current package and security fix selection
                groupTree.getAllTreeObject(allGroupObject, false);
                // Fixed at the first load; validatePanel compares the count of marked groups
                // against it.
                groupTreeNodeCnt = allGroupObject.size();
                spo = targetPanel.getSelectedSoftwarePackageObject();
                // Remembered so a later visit can tell whether the security fix changed on the
                // server page.
                securityFixInfo = serverPanel.getSecurityFixInfo();
                
                // Disable groups that have this package deployed
	            packageDeployedGroupCnt = disableDeployedGroups(groupTree, spo, securityFixInfo);
	            // Set only after marking, so a ConsoleException during the load, which returns
	            // early, leaves the tree to be retried on the next visit.
	            bInitTree = true;
            } else
            {
            	// A change counts when the package id differs, or when a new security fix is set
            	// and differs from the remembered one.
            	spoNew = targetPanel.getSelectedSoftwarePackageObject();
            	SecurityFixContentInfoObject securityFixInfoNew = serverPanel.getSecurityFixInfo();
            	
            	// If selected package is changed or selected security fix content is changed
            	// re-initialize and remove files list
            	if (!spoNew.getId().equals(spo.getId()) ||
            			(null != securityFixInfoNew && !securityFixInfoNew.equals(securityFixInfo))) {

	                // restore original group names
		            setOriginalGroupNames();
		            // Old marks are undone before the maps are cleared; otherwise the renamed
		            // groups would keep their suffix.
		            groupTree.updateUI();

            		// Both maps and the note are reset so only groups found for the new package
            		// are marked and later cleaned up.
            		groupWithDeployedSoftwarePackage.clear();
            		groupWithOriginalName.clear();
                    note.setText("");
                    // Marks the groups again for the new package, which also resets their selected
                    // and enabled state.
                    packageDeployedGroupCnt = disableDeployedGroups(groupTree, spoNew, securityFixInfoNew);
                }
	            // Updated on every later visit, even when nothing changed, so the next comparison
	            // uses the latest choice.
	            spo = spoNew;
	            securityFixInfo = securityFixInfoNew; 
            }
        }

        /**
         * Reads the checked groups into selGroups, then rejects empty or pointless selections and
         * confirms overriding forced deployments.
         */
        private boolean validatePanel()
        {
        	// Overwrites selGroups with the tree's current selection each time the page is left.
        	groupTree.getSelection (selGroups, false, true);
            // e.g. no group checked and no group already carrying the package: the user must pick
            // at least one.
            if ( selGroups.size() < 1 && packageDeployedGroupCnt < 1 )
            {
                JOptionPane.showMessageDialog (
                        this,
                        MSGRES.getString (CLIENTDIALOG, "UpdatePackageWizard.specifyAtLeastOneGroupMsg"),
                        MSGRES.getString (CLIENTDIALOG, "UpdatePackageWizard.error"),
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
            
            // prompt if some groups are not selected in the tree
            if ( selGroups.size() < 1 &&
                 packageDeployedGroupCnt >= 1 &&
                 packageDeployedGroupCnt != groupTreeNodeCnt)
            {
                // No checks, but only some groups already have the package: e.g. 3 of 10 groups
                // covered, so the user must add groups.
                JOptionPane.showMessageDialog (
                        this,
                        MSGRES.getString (CLIENTDIALOG, "UpdatePackageWizard.selectAdditionalGroupsMsg"),
                        MSGRES.getString (CLIENTDIALOG, "UpdatePackageWizard.error"),
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
            
            // e.g. 5 of 5 groups already have the package: nothing is left to deploy to, whatever
            // is checked.
            if ( packageDeployedGroupCnt == groupTreeNodeCnt )
            {
                JOptionPane.showMessageDialog (
                        this,
                        MessageFormat.format (MSGRES.getString (CLIENTDIALOG, "UpdatePackageWizard.allPackageAlreadyDeployedMsg"),
                                spo.getName()),
                        MSGRES.getString (CLIENTDIALOG, "UpdatePackageWizard.error"),
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }

            // Groups already set to force-deploy are listed, and the user must confirm before
            // continuing. This is asked here, once the groups are chosen, as the settings page
            // comes before this one.
            try
            {
                // Platform and language are resolved as in doUpgrade, so the forced-deployment
                // check matches the policy that will be added.
                PackageInfo packageInfo = spo.getSoftwarePackage().getPackageInfo();
                String platform = packageInfo.getOptPlatformType();
                if ( platform == null )
                {
                    platform = packageInfo.getDefPlatformType();
                }
                String language = packageInfo.getOptLanuage();
                // Returns the chosen groups that already force-deploy this package for the same
                // platform and language.
                ArrayList<String> listGroupObjs =
                    SoftwarePackageHandler.retrieveGroupsWithForceDeployment (
                            selGroups, spo.getId(), platform, language);

                if (listGroupObjs != null && listGroupObjs.size() > 0)
                {
                    UpdatePackageForceDeploymentReportDlg dlg =
                        new UpdatePackageForceDeploymentReportDlg
                        (MSGRES.getString (CLIENTDIALOG, "UpdatePackageWizard.updatePackageWarningMsg"), listGroupObjs);
                    // The report dialog lists those groups; anything but Yes keeps the user on the
                    // page.
                    if ( !dlg.isYes() )
                    {
                    	return false;
                    }
                }
            }
            catch (ConsoleException ex)
            {
                // A failure of this check is reported, and the page is still accepted.
                JOptionPane.showMessageDialog ( Manager.getFrame(),
                                                ex.getMessage(),
                                                MSGRES.getString (CLIENTDIALOG, "UpdatePackageWizard.consoleError"),
                                                JOptionPane.ERROR_MESSAGE );
                if (ex.needRelogin())
                    Manager.getFrame().showLoginPanel();
            }
            
            return true;
        }
        
        /**
         * Returns the live list, not a copy; deletePackages removes ids from it.
         */
        public ArrayList<String> getSelection()
        {
        	return selGroups;
        }
        
        // Restore group names that have been changed to include 'deployed package version'
        private void setOriginalGroupNames()
        {
        	// Sets each stored original name back; the map itself is kept until
        	// initializeGroupTree clears it.
        	GroupObject group;
        	String	oldName;
			for(Map.Entry<GroupObject, String> entry : groupWithOriginalName.entrySet()) 
			{
				group = entry.getKey();
				oldName = entry.getValue();
				group.setName(oldName);
			}
        }

        // Go through each group; groups where this package is already deployed
        // are selected and disabled. Returns the number of such groups.
        private int disableDeployedGroups(GroupCheckBoxTree groupTree, SoftwarePackageObject spo, SecurityFixContentInfoObject securityFixInfo)
        {

        	ArrayList<GroupObject> allGroupObjects = new ArrayList<GroupObject>();
       		// Resets the shared counter; the result is both stored in the field and returned.
       		packageDeployedGroupCnt = 0;

       		groupTree.getAllTreeObject(allGroupObjects, false);
        	for (Iterator<GroupObject> itr = allGroupObjects.iterator(); itr.hasNext(); )
        	{
        		GroupObject group = itr.next();
        		// A false answer means the same package is already deployed or the lookup failed:
        		// the group is checked and locked. Otherwise it is unchecked and left editable.
        		if(!checkIfPackageDeployed(group, spo, securityFixInfo))
        		{
        			group.setSelected(true);
        			group.setEnabledUI(false);
        			packageDeployedGroupCnt ++;
        		}
        		else
        		{
        			group.setEnabledUI(true);
        			group.setSelected(false);
        		}
    		}
        	return packageDeployedGroupCnt;
        }
       
        /**
         * Returns false when this exact package, with the same or no security fix, is already
         * deployed, or when the lookup fails. Returns true when no package of the type is deployed
         * or a different one is; a different one also renames and records the group.
         */
        private boolean checkIfPackageDeployed(GroupObject groupObject,
        				                       SoftwarePackageObject spo, SecurityFixContentInfoObject securityFixInfo)
        {
        	String	groupName,   
					oldName,
        	        newName,
        	        str,
        	        language;

        	Object  obj;
			Hashtable<String, ConfigObject> duplicatedPackageAndEntity = null;
			SoftwarePackageObject spoDuplicated = null;
			SoftwareDeploymentEntity entityDup = null;

        	// Platform falls back to the default type; with the language, it narrows the lookup to
        	// matching deployments.
        	PackageInfo packageInfo = spo.getSoftwarePackage().getPackageInfo();
        	String platform = packageInfo.getOptPlatformType();
            if ( platform == null )
            {
                platform = packageInfo.getDefPlatformType();
            }
            language = packageInfo.getOptLanuage();
            
            try
            {
            	// Looks up the package and deployment entity of the same package type on this
            	// group; a null result means there is none.
            	duplicatedPackageAndEntity = 
            		SoftwarePackageHandler.getSoftwarePackageAndDeploymentEntityByPackageType(groupObject,
            				                                                   spo.getType(),
            				                                                   platform,
            				                                                   language);
		    }
		    catch ( ConsoleException ex ) {
		        // A lookup failure makes the group look already deployed, so it is locked instead
		        // of offered for upgrade.
		        return false;
		    }

			// Nothing of this package type is deployed, so the group stays free to choose and is
			// not renamed.
			if (null == duplicatedPackageAndEntity){
					return true;
            }
			
            groupName = groupObject.getName();
			ConsoleLogger.log( "UpdatePackageWizard> checkIfPackageDeployed>>  Found duplicated package type deployment on group: " + 
		                        groupName);

	  		// Create a new package object
	  	    spoDuplicated = new SoftwarePackageObject((SoftwarePackage)duplicatedPackageAndEntity.get("PACKAGE"));
	  	   
	  		// The map holds the package under PACKAGE and its deployment entity under ENTITY.
	  		entityDup = (SoftwareDeploymentEntity)duplicatedPackageAndEntity.get("ENTITY");
	  		// The same package counts as deployed unless both sides carry a security fix and the
	  		// two differ.
	  		if (spoDuplicated.equals(spo))
	  		{
	  			// If the same package is deployed, compare the security fix content if any.
	  			// Return not available so no double entries for groups can be added
	  			if(null == entityDup || null == entityDup.getOptSecurityFixContentInfo() || null == securityFixInfo)
	  			{
	  				return false;
	  			}
	  			ConsoleLogger.log(
	  					"UpdatePackageWizard> checkIfPackageDeployed>> " +
	  					"Found SecurityFixInfo from policy, " + entityDup.getOptSecurityFixContentInfo());
	  			ConsoleLogger.log(
	  					"UpdatePackageWizard> checkIfPackageDeployed>> " +
	  					"SecurityFixInfo to deploy, " + securityFixInfo.getSecurityFixContentInfo());
	  			// Equal fixes mean this exact deployment already exists on the group.
	  			if (securityFixInfo.equals(
	  					new SecurityFixContentInfoObject(
	  							entityDup.getOptSecurityFixContentInfo())))
	  			{
	  				return false;
	  			}
	  			ConsoleLogger.log(
  					"UpdatePackageWizard> checkIfPackageDeployed>> " +
  					"SecurityFixInfo does not match! Will return true!");
	  		}

	  		// Mark the group name with the deployed package version
	  		oldName = groupObject.getDisplayName();
	  		// e.g. a group shown as Sales with version 14.2.1 deployed becomes Sales [14.2.1]*
	  		// until its original name is restored.
	  		newName = oldName + " [" + spoDuplicated.getVersion() + "]*";
	  		groupObject.setName(newName);
	  		groupTree.updateUI();

	  		// Both maps are keyed by the same group object; deletePackages later removes this
	  		// entity if the group is selected.
	  		groupWithOriginalName.put(groupObject, oldName);
	  		groupWithDeployedSoftwarePackage.put(groupObject, entityDup);
		
			// The note names the package being deployed and is the same for every marked group, so
			// the last call's text is what stays.
			obj = spo.getName();
			str = MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.youHaveAnother0DeployedMsg");
			noteMsg = MessageFormat.format(str, obj);
			note.setText(noteMsg);
			// Adding the note again to the same border position replaces any earlier component
			// there.
			panel.add(note, BorderLayout.SOUTH);
			return true;
        }
    }

    /**
     * Server page: holds every deployment setting in fields that start null and are filled with
     * defaults in validatePanel or replaced by the advanced settings dialog.
     */
    private class ServerPanel extends JPanel
    {

    	/**
    	 * Serial version id
    	 */
    	private static final long serialVersionUID = 1L;
    	/**
    	 * Built with the package's platform type in the constructor; it supplies the default
    	 * settings and the schedule times shown in the summary.
    	 */
    	private DeployConfigGeneralPanel panelGeneral = null;
		private DeployConfigNotificationPanel panelNotification = new DeployConfigNotificationPanel();
		/**
		 * Only fed with settings here; the rebootOptions field itself is what the wizard stores on
		 * the install settings.
		 */
		private RebootOptionsPanel rebootOptionsPanel = new RebootOptionsPanel(2);
        private JRadioButton jRBInternal;
        private JRadioButton jRBExternal;
        private JTextField   jTFUrl;
        private JButton jBtnAdvancedSetting;
    	// schdule task
        private DeploymentSchedule deploymentSchedule = null;
        /**
         * Both flags stay false until the advanced settings dialog is confirmed.
         */
        private boolean forceDeployment;
        private boolean autoUpgradeToEnglish;
        private DeploymentNotification deploymentNotification;
        private DeploymentSnooze deploymentSnooze;
        /**
         * Set to the panel's defaults on the first validation if still null.
         */
        private RebootOptions rebootOptions = null;
        private ClientInstallationFeatures cif;
        private ClientInstallationSettingObject cis;
        private AutoUpgradeContentOption contentOption = null;
        
        /**
         * Read by the task page to decide which groups already have this exact deployment.
         */
        private SecurityFixContentInfoObject securityFix = null;

        /**
         * The components must exist before initialize wires their listeners and lays them out.
         */
        public ServerPanel(CurrentPackageObject cpo)
        {
        	// cpo must not be null here, unlike in TargetPanel.
        	panelGeneral = new DeployConfigGeneralPanel(true, cpo.getPlatformType());
            // The internal source starts selected, so the URL field starts disabled once
            // enableUrlField runs.
            jRBInternal = new JRadioButton (MSGRES.getString (CLIENTDIALOG, "UpdatePackageWizard.downloadAgentFromPolicyManagerBtn"), true);
            jRBExternal = new JRadioButton (MSGRES.getString (CLIENTDIALOG, "UpdatePackageWizard.downloadAgentFromURLBtn"));
            jTFUrl = new JTextField();
            jBtnAdvancedSetting = new JButton(MSGRES.getString (CLIENTDIALOG, "UpdatePackageWizard.advancedSettings"));
            initialize();
        }

        private void initialize()
        {
        	String title = MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.packageUpgradeSettingsTitle");
	   		String content = MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.specifyDownloadLocationAndMsg");
	   		JPanel headPanel = UIUtilities.getTopBannerWithLogo(title, content);

            // The button group keeps at most one source selected at a time.
            ButtonGroup buttonGroup = new ButtonGroup();
            buttonGroup.add (jRBInternal);
            buttonGroup.add (jRBExternal);

            jRBInternal.addActionListener (new ActionListener()
            {
            	@Override
                public void actionPerformed (ActionEvent ex)
                {
                    radioInternal_actionPerformed (ex);
                }
            });
            jRBExternal.addActionListener (new ActionListener()
            {
            	@Override
                public void actionPerformed (ActionEvent ex)
                {
                    radioExternal_actionPerformed (ex);
                }
            });
            jBtnAdvancedSetting.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed (ActionEvent ex)
				{
					advancedSetting_actionPerformed (ex);
				}
			});

            // row advances after each full-width line; the URL label and field share one row.
            int row = 0;
            JPanel panel = new JPanel (new GridBagLayout());
            panel.setBorder (BorderFactory.createEmptyBorder (10, V_GAP, 10, V_GAP));
            panel.add (new JLabel (MSGRES.getString (CLIENTDIALOG, "UpdatePackageWizard.specifyDownloadServerLabel")),
                               new GridBagConstraints (
                                       0, row++, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                       GridBagConstraints.NONE, new Insets (10, 0, 0, 0), 0, 0));
            panel.add (jRBInternal, new GridBagConstraints (0, row++, 2, 1, 0.0, 0.0,
                                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                                            new Insets (10, 0, 0, 0), 0, 0));
            panel.add (jRBExternal, new GridBagConstraints (0, row++, 2, 1, 0.0, 0.0,
                                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                                            new Insets (5, 0, 0, 0), 0, 0));
            // The URL label is indented 25 pixels so it sits under the external-source option.
            panel.add (new JLabel (MSGRES.getString (CLIENTDIALOG, "DeployConfigGeneralPanel.urlLabel")), new GridBagConstraints (
                    0, row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 25, 0, 0), 0,
                    0));
            panel.add (jTFUrl, new GridBagConstraints (
                    1, row++, 1, 1, 1.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0,
                    0));
            panel.add(jBtnAdvancedSetting,
                    new GridBagConstraints(0, row++, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0) );

            this.setLayout (new VerticalFlowLayout (0, 0));
            this.add (headPanel);
            this.add (panel);
        }

        /**
         * Only an external source is checked; it needs a URL that Utility.isValidUrl accepts with
         * the platform's extension, .zip for Mac and .exe for everything else.
         */
        private boolean validateDownloadSourceURL(String packagePlatformType)
        {
        	if (jRBExternal.isSelected())
        	{
        		// determine the file extension
        		String requiredExtension = ".exe";
				
        		// if the platform type is Mac
				if ("Mac".equalsIgnoreCase(packagePlatformType))
				{
					requiredExtension = ".zip";
				}
				
				// The URL is trimmed as it is before storage, so surrounding spaces do not fail
				// the check.
				if (!Utility.isValidUrl(jTFUrl.getText().trim(), requiredExtension))
				{
					JOptionPane.showMessageDialog(this, MessageFormat.format(MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.enterAValidURLMsg"), requiredExtension),
				   	                              MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.upgradeSymantecAgentWizard"), 
				   	                              JOptionPane.ERROR_MESSAGE);	
					return false;
				}
        	}
        	return true;
        }
       
        private boolean validatePanel()
        {
            // The internal button starts selected, so this message appears only if neither option
            // is selected.
            if ( !jRBInternal.isSelected() &&  !jRBExternal.isSelected())
            {
                JOptionPane.showMessageDialog (
                        this,
                        MSGRES.getString (CLIENTDIALOG, "UpdatePackageWizard.selectASrouceMsg"),
                        MSGRES.getString (CLIENTDIALOG, "UpdatePackageWizard.error"),
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }

            // A package is always selected here, since the target page cannot be passed without
            // one.
            SoftwarePackageObject spo = targetPanel.getSelectedSoftwarePackageObject();
            try
            {
            	PackageInfo packageInfo = spo.getSoftwarePackage().getPackageInfo();
			            	
            	String platform = packageInfo.getOptPlatformType();
                if ( platform == null )
                {
                	platform = packageInfo.getDefPlatformType();
                }
				
				// An invalid external URL stops the page before any settings are loaded.
				if (!validateDownloadSourceURL(platform))
					return false;
				
                int packageType = targetPanel.getSelectedSoftwarePackageObject()
                .getType();
				
                boolean isSBEPackage = targetPanel.isLegacySBEPackage();

                // platform, used to check if a Mac package is selected
                String packagePlatform = platform;
	           
                // Passes the current fields, which are null on the first visit, along with the
                // panel's own security fix object.
                panelGeneral.initData(packageType, cif,
                					  deploymentSchedule, forceDeployment,
                					  autoUpgradeToEnglish, 
                					  cis, isSBEPackage, packagePlatform,
                					  contentOption, targetPanel.getSelectedSoftwarePackageObject(),
                					  panelGeneral.getSecurityFixContentInfoObject());

                panelNotification.initData(deploymentNotification, deploymentSnooze);
                // Reboot options get the panel defaults once and are kept on later visits.
                if (rebootOptions == null)
                {
                	rebootOptions = RebootOptionsPanel.getDefaultRebootOptions();
                }
                rebootOptionsPanel.updateSettings(rebootOptions);

                // populate the 'default' options for those objects not set

                if (deploymentSchedule == null)
                {
                	// Each null setting is filled from the freshly initialized panels; values from
                	// the advanced dialog are kept because they are no longer null.
                	deploymentSchedule = panelGeneral.generateDeploymentSchedule();
                }
                if (cif == null)
                {
                	cif = panelGeneral.getClientInstallationFeatureObject();
                }
                if (cis == null)
                {
                	cis = panelGeneral.getSelectedInstallSettings();
                }
                if (contentOption == null)
                {
                	contentOption = panelGeneral.generateAutoUpgradeContentOption();
                }
                if (deploymentNotification == null)
                {
                    deploymentNotification = panelNotification.generateDeploymentNotification();
                }
                if (deploymentSnooze == null)
                {
                    deploymentSnooze = panelNotification.generateDeploymentSnooze();
                }

                // The security fix becomes available to the task page only after this first
                // validation.
                if (securityFix == null)
                {
                	securityFix = panelGeneral.getSecurityFixContentInfoObject();
                }
            }
            catch (ConsoleException ex)
           	{
           		// A load failure is shown and the page is still accepted, so the settings may stay
           		// null.
           		JOptionPane.showMessageDialog ( Manager.getFrame(),
					   							ex.getMessage(),
					   							MSGRES.getString (CLIENTDIALOG, "UpdatePackageWizard.consoleError"),
					   							JOptionPane.ERROR_MESSAGE );
           		if (ex.needRelogin())
           			Manager.getFrame().showLoginPanel();
           	}
            
            catch (Throwable ex)
            {
            	// Any other error is only logged, and the page is still accepted.
            	LoggerUtilities.logException(ex);
            }

            // Every path past the URL check accepts the page.
            return true;
        }

        /**
         * The getters below return the current fields, which are null before the first validation
         * and never copies.
         */
        private boolean isInternalSource()
        {
        	return jRBInternal.isSelected();
        }

        private String getExternalUrl()
        {
        	return jTFUrl.getText();
        }

        private DeploymentSchedule getDeploymentSchedule()
        {
        	return deploymentSchedule;
        }

        private boolean isForceDeployment()
        {
        	return forceDeployment;
        }

        private boolean isAutoUpgradeToEnglish()
        {
        	return autoUpgradeToEnglish;
        }

         private RebootOptions getRebootOptions()
        {
        	return rebootOptions;
        }

        private DeploymentNotification getDeploymentNotification()
        {
        	return deploymentNotification;
        }

        private DeploymentSnooze getDeploymentSnooze()
        {
        	return deploymentSnooze;
        }

        private ClientInstallationFeatures getClientInstallationFeatures()
        {
        	return cif;
        }

        private ClientInstallationSettingObject getClientInstallationSettings()
        {
        	return cis;
        }

        private AutoUpgradeContentOption getAutoUpgradeContentOption()
        {
        	return contentOption;
        }

        /**
         * Both radio buttons share this rule: the URL field is editable only when the external
         * source is chosen.
         */
        private void radioInternal_actionPerformed (ActionEvent ex)
        {
        	jTFUrl.setEnabled(!isInternalSource());
        }
        private void radioExternal_actionPerformed (ActionEvent ex)
        {
        	jTFUrl.setEnabled(!isInternalSource());
        }
        
        /**
         * Opens the advanced settings dialog with the current values; only a confirmed dialog
         * replaces them.
         */
        private void advancedSetting_actionPerformed(ActionEvent ex)
        {
        	try
            {
                int packageType = targetPanel.getSelectedSoftwarePackageObject()
	                                         .getType();

                boolean isSBEPackage = targetPanel.isLegacySBEPackage();
                
                // package platform used to set product select options
                String packagePlatform = targetPanel.getSelectedSoftwarePackageObject().getPackageInfo().getOptPlatformType();
            	// The dialog receives the current fields, which are null before the page has been
            	// validated once.
            	DeployConfigurationDlg dlg = new DeployConfigurationDlg(packageType, 
                												cif,
                												deploymentSchedule, 
                												forceDeployment,
                												autoUpgradeToEnglish,
                												deploymentNotification, deploymentSnooze,
                												cis, 
                												isSBEPackage,
                												packagePlatform,
                												contentOption,
                												targetPanel.getSelectedSoftwarePackageObject());
                
            	// store the settings chosen in the dialog
                if (dlg.isOk())
                {
                	// Every setting is replaced together from the confirmed dialog, including the
                	// flags that have no other source.
                	deploymentSchedule = dlg.generateDeploymentSchedule();
                	forceDeployment = dlg.isForceDeployment();
                	autoUpgradeToEnglish = dlg.isAutoUpgradeToEnglish();
                	deploymentNotification = dlg.generateDeploymentNotification();
	                deploymentSnooze = dlg.generateDeploymentSnooze();
	                contentOption = dlg.generateAutoUpgradeContentOption();
                    securityFix = dlg.getSecurityFixContentInfoObject();
                	cif = dlg.getClientFeatureObject();
                    cis = dlg.getClientInstallSettings();
                }
            }
            catch (ConsoleException ex1)
            {
        		// A ConsoleException is shown, with a login prompt when needed; any other error is
        		// only logged.
        		JOptionPane.showMessageDialog ( Manager.getFrame(), ex1.getMessage(),
        									   MSGRES.getString (CLIENTDIALOG, "UpdatePackageWizard.consoleError"),
        									   JOptionPane.ERROR_MESSAGE);
        		if (ex1.needRelogin())
        			Manager.getFrame().showLoginPanel();
            }
            catch (Throwable ex2)
            {
            	LoggerUtilities.logException(ex2);
            }
        }

        /**
         * Called by prepareNext each time the page is shown, so the field matches the initially
         * selected button.
         */
        private void enableUrlField()
        {
            jTFUrl.setEnabled(!isInternalSource());
        }

        /**
         * Null until validatePanel or a confirmed advanced dialog sets it.
         */
        public SecurityFixContentInfoObject getSecurityFixInfo()
        {
        	return securityFix;
        }
    }

    /**
     *
     * The summary panel of the package upgrade wizard
     *
     */
    private class SummaryPanel extends JPanel {

        /**
         * Serial version Id
         */
        private static final long serialVersionUID = 1L;
        /**
         * Read-only text area refilled by updateSummaryText on every visit.
         */
        private JTextArea summaryText;

        /**
         * Separators: a newline ends a group line, newline plus tab indents a setting, and a blank
         * line separates sections.
         */
        private final static String layout = "\n";

        private final static String layout1 = "\n\t";
        private final static String layout2 = "\n\n";

        /**
         * Lays out the page; its text is filled only when the summary stage is entered.
         */
        public SummaryPanel() {
            initialize();
            putClientProperty("cssClass", "updatePackageWizardTaskPanel");
        }

        /**
         *
         * Get the summary of what user defined
         *
         * @return the summary text
         */
        private StringBuilder getSummary() {

            // Builds the text as sections: package name, then selected groups, then one indented
            // line per setting.
            StringBuilder summaryCollection = new StringBuilder();
            
            // first the name of the package
            String str = MSGRES.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                    "UpdatePackageWizard.summaryPackageName");
            // Relies on the earlier pages: the target page guarantees a package and the server
            // page has filled the settings read below.
            SoftwarePackageObject spo = targetPanel.getSelectedSoftwarePackageObject();
            str = MessageFormat.format(str, spo.getName());
            summaryCollection.append(str);

            // second the deployed group names
            str = MSGRES.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                    "UpdatePackageWizard.summaryGroupNames");
            summaryCollection.append(layout2);
            summaryCollection.append(str);
            ArrayList<String> listSelGroupIds = taskPanel.getSelection();
            // Each selected id is looked up again to get the group's current name.
            for (String groupId : listSelGroupIds) {
                try {
                    GroupObject groupObject = GroupHandler.getGroupById(groupId);
                    summaryCollection.append(layout1);
                    summaryCollection.append(groupObject.getName());
                    summaryCollection.append(layout);
                 } catch (ConsoleException ex) {
                    // A group that cannot be found is left out of the list; the error is shown,
                    // with a login prompt when needed.
                    JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                            MSGRES.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                                    "UpdatePackageWizard.consoleError"), JOptionPane.ERROR_MESSAGE);
                    if (ex.needRelogin())
                        Manager.getFrame().showLoginPanel();
                }  
            }
            
            // upgrade settings
            str = MSGRES.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                    "UpdatePackageWizard.summaryUpgradeSettings");
            // Only one newline is needed here, since each group line already ends with one.
            summaryCollection.append(layout);
            summaryCollection.append(str);

            SecurityFixContentInfoObject securityFixInfo = serverPanel.getSecurityFixInfo();
            // The security fix line appears only when a fix with content info is set.
            if(null != securityFixInfo && null != securityFixInfo.getSecurityFixContentInfo())
            {
	            str = MessageFormat.format(MSGRES.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
	                    "UpdatePackageWizard.summaryVersionOfPackage"),
	                    securityFixInfo.getSecurityFixContentInfo().getProductBuildNum());
	            summaryCollection.append(layout1);
	            summaryCollection.append(str);
            }          
							
	        str = MSGRES.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
	                "UpdatePackageWizard.summaryInstallSettings");
			// Names the install settings object chosen or defaulted on the server page.
			ClientInstallationSettingObject cis = serverPanel.getClientInstallationSettings();
            str = MessageFormat.format(str, cis.getName());
            summaryCollection.append(layout1);
            summaryCollection.append(str);

            // force deployment
            boolean forceDeployment = serverPanel.isForceDeployment();
            // The feature set name is shown only for forced deployment.
            if (!forceDeployment) {
                str = MSGRES.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                "UpdatePackageWizard.summaryDoNotForceDeployment");
            } else {
                str = MSGRES.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                "UpdatePackageWizard.summaryDoForceDeployment");
                ClientInstallationFeatures cifo = serverPanel.getClientInstallationFeatures();
                str = MessageFormat.format(str, cifo.getName());
            }
            summaryCollection.append(layout1);
            summaryCollection.append(str);

            // download source
            Integer sourceServer = serverPanel.isInternalSource()?
                      PackageSource.SEM_SERVER : PackageSource.EXTERNAL_URL;
            // The internal-source text is chosen when the source code value is zero; otherwise the
            // text shows the trimmed external URL.
            if (0 == sourceServer.intValue()) {
                str = MSGRES.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                "UpdatePackageWizard.summaryInternalSourceServer");
            } else {
                str = MSGRES.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                "UpdatePackageWizard.summaryExternalSourceServer");
                String externalUrl = serverPanel.getExternalUrl().trim();
                str = MessageFormat.format(str, externalUrl);
            }
            summaryCollection.append(layout1);
            summaryCollection.append(str);

            DeploymentSchedule deploymentSchedule = serverPanel.getDeploymentSchedule();
            // When enabled, times are read from the general panel and zero-padded to two digits,
            // e.g. 7 becomes 07.
            if ( deploymentSchedule.getOptEnable() ) {
                str = MSGRES.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                "UpdatePackageWizard.summaryEnabledDeploymentSchedule");
                String startHour = String.format("%1$02d", serverPanel.panelGeneral.getHour(0));
                String startMin = String.format("%1$02d", serverPanel.panelGeneral.getMinute(0));
                String endMin = String.format("%1$02d", serverPanel.panelGeneral.getMinute(1));
                String endHour = String.format("%1$02d", serverPanel.panelGeneral.getHour(1));
                int days = serverPanel.panelGeneral.getRandomizedDays();
                str = MessageFormat.format(str,
                           startHour,
                           startMin,
                           endHour,
                           endMin,
                           days);
            }
            else {
                str = MSGRES.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                "UpdatePackageWizard.summaryDisabledDeploymentSchedule");
            }
            summaryCollection.append(layout1);
            summaryCollection.append(str);

            DeploymentNotification deploymentNotification = serverPanel.getDeploymentNotification();
            if ( deploymentNotification.getOptEnable() ) {
                str = MSGRES.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                "UpdatePackageWizard.summaryEnabledDeploymentNotification");
            }
            else {
                str = MSGRES.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                "UpdatePackageWizard.summaryDisabledDeploymentNotification");
            }
            summaryCollection.append(layout1);
            summaryCollection.append(str);

            DeploymentSnooze deploymentSnooze = serverPanel.getDeploymentSnooze();
            // The snooze text gets the minimum time first, then the maximum.
            if ( deploymentSnooze.getOptEnable() ) {
                str = MSGRES.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                "UpdatePackageWizard.summaryEnabledDeploymentSnooze");
                String maxDay = serverPanel.panelNotification.getSnoozeMaxTimeInString();
                String minDay = serverPanel.panelNotification.getSnoozeMinTimeInString();
                str = MessageFormat.format(str, minDay, maxDay);
            }
            else {
                str = MSGRES.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                "UpdatePackageWizard.summaryDisabledDeploymentSnooze");
            }
            summaryCollection.append(layout1);
            summaryCollection.append(str);

            // content included in the upgrade package
            AutoUpgradeContentOption contentOption = serverPanel.getAutoUpgradeContentOption();
            // States whether content is included in the upgrade package.
            if (contentOption.getOptIncludeContentInAutoUpgradePackage()) {
                str = MSGRES.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                "UpdatePackageWizard.summaryIncludeContent");
            }
            else {
                str = MSGRES.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                "UpdatePackageWizard.summaryDoNotIncludeContent");
            }
            summaryCollection.append(layout1);
            summaryCollection.append(str);

            // Returned as a builder; updateSummaryText turns it into the displayed string.
            return summaryCollection;
        }

        /**
         * Initialize UI components in the summary panel
         *
         */
        private void initialize() {
        	// Places the summary text in a vertically scrolling area with the finish message below
        	// it.
        	String title = MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.readyToDeployTitle");
			String content = MSGRES.getString(CLIENTDIALOG, "UpdatePackageWizard.selectedSettingMsg");
			JPanel headPanel = UIUtilities.getTopBannerWithLogo(title, content);
            JPanel panel = new JPanel(new BorderLayout());
            
            summaryText = new JTextArea(20, 20);
            summaryText.setEditable(false);
            String finishMsg = MSGRES.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                                               "UpdatePackageWizard.finishMsg");
            JLabel finishMsgLable = new JLabel(finishMsg);
            panel.setBorder(BorderFactory.createEmptyBorder(10, V_GAP, 10, V_GAP));
            JScrollPane scrollPane = new JScrollPane();
            // Puts the text area into the scroll pane; horizontal scrolling is turned off below,
            // so long lines wrap at word boundaries.
            UiUtilities.setupScrollPane(scrollPane, summaryText);
            summaryText.setLineWrap(true);
            summaryText.setWrapStyleWord(true);
            // A tab width of 2 keeps the indented setting lines short in the wrapped area.
            summaryText.setTabSize(2);
            scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            panel.add(scrollPane, BorderLayout.CENTER);
            panel.add(finishMsgLable, BorderLayout.SOUTH);
            this.setLayout(new VerticalFlowLayout(0, 0));
            this.add(headPanel);
            this.add(panel);

        }

        /**
         *
         * Update the summary text in the summary panel, this will be invoked
         * when a user clicks on the 'Next' button to get to the summary panel
         */
        private void updateSummaryText() {
            // Replaces the whole text, so stale settings from an earlier visit never remain.
            summaryText.setText(getSummary().toString());
        }

        /**
         * Always accepts; the real checks and deployment run in the wizard's validatePanel for
         * this stage.
         */
        private boolean validatePanel() {
           return true;
        }
    }

	/**
	 * Returns the fixed help token for this wizard.
	 */
	@Override
	protected String getDefaultContentSensitiveHelpToken() {
		return "sesm_admin_pane_install_packages_upgrade_groups_wizard";
	}


}
