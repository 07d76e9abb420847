/*
 * Builds and runs the Swing dialog that edits one antivirus policy schema object, split into tabs
 * for general settings, file, mail and download auto-protect, administrator-defined scans,
 * quarantine, heuristic protection, global scan options and ELAM driver options. The lazy getters
 * each create a pane once, and addPolicyEditorPanels adds them as tabs after creating the shared
 * auto-protect state manager that several of those panes receive. setValues reads each part from
 * the policy into a field, creates a default part where one is missing, and hands it to its pane.
 * commit calls save on each pane and then sets the held parts back onto the policy, and isValidate
 * runs the name check and then the pane checks in order, stopping at the first failure. The
 * license's SB flag decides which of the two heuristic panes is added, filled, saved and
 * validated.
 */
package com.ralrora.scm.console.ui.policy.av;

import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AvAutoProtect;
import com.ralrora.scm.common.configobject.schema.AvFileAp;
import com.ralrora.scm.common.configobject.schema.AvGeneral;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.AvQuarantine;
import com.ralrora.scm.common.configobject.schema.AvScanPolicy;
import com.ralrora.scm.common.configobject.schema.AvSubmission;
import com.ralrora.scm.common.configobject.schema.DownloadAdvisorOptions;
import com.ralrora.scm.common.configobject.schema.ElamDriverOptions;
import com.ralrora.scm.common.configobject.schema.GeneralInfo;
import com.ralrora.scm.common.configobject.schema.HppEngineSettings;
import com.ralrora.scm.common.configobject.schema.HppNotifications;
import com.ralrora.scm.common.configobject.schema.HppPolicy;
import com.ralrora.scm.common.configobject.schema.HppScanDetails;
import com.ralrora.scm.common.configobject.schema.HppScanFrequency;
import com.ralrora.scm.common.configobject.schema.LinuxAvAutoProtect;
import com.ralrora.scm.common.configobject.schema.LinuxAvScanPolicy;
import com.ralrora.scm.common.configobject.schema.LogHandling;
import com.ralrora.scm.common.configobject.schema.LotusNotesAp;
import com.ralrora.scm.common.configobject.schema.MacAvAutoProtect;
import com.ralrora.scm.common.configobject.schema.MacAvGeneral;
import com.ralrora.scm.common.configobject.schema.MacAvScanPolicy;
import com.ralrora.scm.common.configobject.schema.MsftExchangeAp;
import com.ralrora.scm.common.configobject.schema.WebMailAp;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.PolicyHelper;
import com.ralrora.scm.console.ui.policy.PolicyTabPanel;
import com.ralrora.scm.console.ui.policy.av.admindefinedscan.AdminDefinedScanPane;
import com.ralrora.scm.console.ui.policy.av.admindefinedscan.LinuxAdminDefinedScanPane;
import com.ralrora.scm.console.ui.policy.av.admindefinedscan.MacAdminDefinedScanPane;
import com.ralrora.scm.console.ui.policy.av.ap.ApExchangePane;
import com.ralrora.scm.console.ui.policy.av.ap.ApFilePane;
import com.ralrora.scm.console.ui.policy.av.ap.ApLotusNotesPane;
import com.ralrora.scm.console.ui.policy.av.ap.ApWebMailPane;
import com.ralrora.scm.console.ui.policy.av.ap.DownloadProtectionPane;
import com.ralrora.scm.console.ui.policy.av.ap.MacApFilePane;
import com.ralrora.scm.console.ui.policy.av.ap.interop.AutoProtectStateManager;
import com.ralrora.scm.console.ui.policy.av.general.GeneralTabPane;
import com.ralrora.scm.console.ui.policy.av.general.MacGeneralTabPane;
import com.ralrora.scm.console.ui.policy.av.globalscan.ElamDriverOptionsPanel;
import com.ralrora.scm.console.ui.policy.av.globalscan.GlobalScanOptionsPanel;
import com.ralrora.scm.console.ui.policy.av.hpp.HppSBPane;
import com.ralrora.scm.console.ui.policy.av.hpp.HppTabPane;
import com.ralrora.scm.console.ui.policy.av.logicobject.ApFileScanDetailsObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.AvPolicyObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.GeneralInfoObject;
import com.ralrora.scm.console.ui.policy.av.quarantine.QuarantineInfoPane;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.GUIDGenerator;

import java.awt.Container;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This is the Dialog of the AntiVirus Policy.
 */
public class AvPolicyDialog extends BasePolicyDialog
{

	private static final long serialVersionUID = 1L;

	// Editor panels
	private GeneralTabPane generalPanel;
	/**
	 * The Linux general and Linux file panes reuse the Windows pane classes and differ only by the
	 * integer passed to their constructors in the getters below.
	 */
	private GeneralTabPane linuxGeneralPanel;
	private MacGeneralTabPane macGeneralPanel;
	private ApFilePane apFilePanel;
	private MacApFilePane macApFilePanel;
	private ApFilePane linuxApFilePanel;
	private ApWebMailPane apWebMailPanel;
	private ApExchangePane apExchangePanel;
	private ApLotusNotesPane apNotesPanel;
	private AdminDefinedScanPane adminDefinedScanPanel;
	private LinuxAdminDefinedScanPane adminDefinedScanLinuxPanel;
	private MacAdminDefinedScanPane adminDefinedScanMacPanel;
	private QuarantineInfoPane quarantinePanel;
	private ElamDriverOptionsPanel elamDriverOptionsPanel;
	private GlobalScanOptionsPanel globalScanOptionsPanel;
	private HppTabPane heuristicScanPanel;
	private HppSBPane heuristicSBScanPanel;
	private DownloadProtectionPane apDownloadProtectionPanel;

	/**
	 * These fields hold the parts taken from, or defaulted for, avPolicy in setValues, and commit
	 * writes them back, so both methods must use the same instances.
	 */
	private AvPolicy avPolicy;
	private AvAutoProtect avAp;
	private AvGeneral avGeneral;
	private AvGeneral linuxAvGeneral;
	private AvFileAp avFileAp;
	private WebMailAp webMailAp;
	private HppPolicy hppPolicy;
	private AvQuarantine avQuarantine;
	private AvSubmission avQuarantineSubmission;
	private AvScanPolicy scanPolicy;
	private MacAvScanPolicy macScanPolicy;
	private LinuxAvScanPolicy linuxScanPolicy;
	private MacAvGeneral macAvGeneral;
	private ElamDriverOptions elamDriverOptions;

	private MacAvAutoProtect macAvAp;
	private AvFileAp macAvFileAp;

	private LinuxAvAutoProtect linuxAvAp;
	private AvFileAp linuxAvFileAp;

	private MsftExchangeAp msftExchangeAp;
	private LotusNotesAp lotusNotesAp;
	/**
	 * Filled by PolicyHandler.getDefaultAvPolicy in createAvPolicy, handed to avObj as new objects
	 * and then cleared in createNewPolicy.
	 */
	private Map<String, TopLevelObject> newObjList = new HashMap<String, TopLevelObject>();
	private DownloadAdvisorOptions downloadAdvisorOptions;

	/**
	 * Wrapper returned by createNewPolicy; setValues passes it to the three administrator-defined
	 * scan panes, so it must be assigned before setValues runs.
	 */
	private AvPolicyObject avObj;

	// The state manager for auto-protect interop
	private AutoProtectStateManager apStateManager;

	/**
	 * Constructor for a local dialog implementation.
	 * 
	 * @param name the new policy name
	 * @param gpObj for creating new policy
	 * @param isLocal true if it is for local
	 */
	public AvPolicyDialog(String name, GroupPolicyObject gpObj, Boolean ...isLocal)
	{
		// Creates the dialog through the base class with the localized title, then init links the
		// heuristic pane to the Windows file pane if either heuristic pane already exists.
		super(134, name, gpObj, MessageResources
				.getInstance().getString("com.ralrora.scm.console.ui.policy.av.av",
						"AvPolicyDialog.title"),
				false, isLocal);
		init();
	}

	/** 
	 * Constructor for Editing.
	 */
	public AvPolicyDialog(AbstractUIObject pool)
	{
		this(pool, false);
	}

	/**
	 * Constructor for Editing.
	 * 
	 * @param pool
	 * @param isCheckPolicyEnforcement	<code>true</code> will set the dialog to read-only state if the current admin
	 *		cannot override policy enforcement.
	 */	
	public AvPolicyDialog(AbstractUIObject pool, boolean isCheckPolicyEnforcement)
	{
		// Same base setup for editing an existing pool entry; isCheckPolicyEnforcement is passed
		// through to the base class.
		super( 134, pool, MessageResources.getInstance()
				.getString("com.ralrora.scm.console.ui.policy.av.av", "AvPolicyDialog.title"), isCheckPolicyEnforcement, false);
		init();
	}

	@Override
	public PolicyInt createNewPolicy(AppliablePolicyPool pool)
	{
		// Marks the dialog as new before building the policy, because createAvPolicy reuses
		// avPolicy when it is already set and only otherwise asks for the default policy or a
		// fresh one.
		setNewPolicy(true);
		AvPolicy policy = createAvPolicy();
		avObj = new AvPolicyObject(policy);
		List<String> nameList = pool.getAllName();

		if (avObj.getName() != null)
		{
			// Asks PolicyHandler for a name that does not clash with the names already in the
			// pool; a null result leaves the current name unchanged.
			String newName = PolicyHandler.adjustName(avObj.getName(), nameList,
					255);
			if (newName != null)
			{
				avObj.setName(newName);
			}
		}

		// Registers the policy and any extra objects collected by getDefaultAvPolicy as new
		// objects on the wrapper, and clears the map so a later call does not add them again.
		avObj.addNewObj(policy);
		avObj.addNewObj(newObjList);
		newObjList.clear();
		avPolicy = policy;
		setValues();
		return avObj;
	}

	@Override
	public PolicyInt createNewPolicy(TopLevelObject schema)
	{
		// The cast throws ClassCastException for any schema that is not an AvPolicy; unlike the
		// pool overload, this path neither flags the policy as new nor adjusts its name.
		AvPolicy policy = (AvPolicy) schema;
		avObj = new AvPolicyObject(policy);
		avPolicy = policy;
		setValues();
		return avObj;
	}

	@Override
	protected void commit()
	{
		try
		{
			// Name and description come from the overview panel; the pane saves below must run
			// before their parts are set back onto the policy.
			avPolicy.setName(getOverviewPanel().getPolicyName());
			avPolicy
					.setOptDescription(getOverviewPanel().getPolicyDesc());

			// general:
			getGeneralPanel().save();
			getLinuxGeneralPanel().save();

			// AutoProtect: AvFileAP:
			getApFilePanel().save();

			getApWebMailPanel().save();
			getApExchangePanel().save();
			getApNotesPanel().save();
			getQuarantinePanel().save();
			getDownloadProtectionPanel().saveObject();
			
			avPolicy.setOptAvGeneral(avGeneral);
			
			// Requires the policy to already carry a Linux general object, as setValues also reads
			// through getOptLinuxAvGeneral without a null check.
			avPolicy.getOptLinuxAvGeneral().setAvGeneral( linuxAvGeneral );
			// Parts that setValues created as defaults were never attached to the policy, so these
			// setters are what puts them into the saved policy.
			avAp.setOptAvFileAp(avFileAp);
			avAp.setOptWebMailAp(webMailAp);
			avAp.setOptMsftExchangeAp(msftExchangeAp);
			avAp.setOptLotusNotesAp(lotusNotesAp);
			avPolicy.setOptAvQuarantine(avQuarantine);
			avPolicy.setOptAvSubmission(avQuarantineSubmission);

			lotusNotesAp.getOptApMailScanDetails().getFileTypes()
					.getOptScanAllTypes();
			avPolicy.setOptAvAutoProtect(avAp);

			// Mac AutoProtect
			getMacApFilePanel().save();

			// The Mac and Linux auto-protect holders were attached to the policy in setValues, so
			// only their file parts need setting here.
			macAvAp.setOptAvFileAp(macAvFileAp);
			avPolicy.setOptMacAvScanPolicy(macScanPolicy);
			
			// Linux AutoProtect
			getLinuxApFilePanel().save();

			linuxAvAp.setOptAvFileAp(linuxAvFileAp);
			avPolicy.setOptLinuxAvScanPolicy(linuxScanPolicy);
			
			// AV elam Driver Options:
			getElamDriverOptionsPanel().save();
			
			// Mac General
			getMacGeneralPanel().save();
			avPolicy.setOptMacAvGeneral(macAvGeneral);

			// Saves the same heuristic pane that addPolicyEditorPanels added and setValues filled,
			// chosen by the same license flag.
			if (LicenseObject.getInstance().isSBProduct())
			{
				getHppSBPanel().saveObject();
			}
			else
			{
				getHppPanel().saveObject();
			}
			avPolicy.setOptHppPolicy(hppPolicy);

			// win scan policy
			getAdminDefinedScanPanel().saveObject();
			avPolicy.setOptAvScanPolicy(scanPolicy);
			// Uses the field directly, which is set once getGlobalScanOptionsPanel has run in
			// addPolicyEditorPanels or setValues.
			globalScanOptionsPanel.save();
			
			// Mac scan policy
			getAdminDefinedScanMacPanel().saveObject();
			avPolicy.setOptMacAvScanPolicy(macScanPolicy);

			// Linux scan policy
			getAdminDefinedScanLinuxPanel().saveObject();
			avPolicy.setOptLinuxAvScanPolicy(linuxScanPolicy);

			// Clears the object pool only when every save above succeeded.
			PolicyHandler.clearAllObjectPool();
		}
		catch (ConsoleException ex)
		{
			// A ConsoleException skips every step after the one that failed, so the policy can be
			// left partly updated; the login panel is shown only when the exception asks for a
			// relogin.
			ex.printStackTrace();

			if (ex.needRelogin())
			{
				Manager.getFrame().showLoginPanel();
			}
		}
		// Runs whether or not the saves above failed.
		if (LicenseObject.getInstance().isSBProduct())
		{
			PolicyHelper.refreshSerialNumber();
		}
	}

	/**
	 * override in order to clear pool info
	 */
	@Override
	protected void cancel()
	{
		// Drops pooled objects before the base class closes the dialog, mirroring the clear at the
		// end of commit.
		PolicyHandler.clearAllObjectPool();
		super.cancel();
	}

	/**
	 * override dispose to remove the auto-protect handlers
	 */
	@Override
	public void dispose()
	{
		super.dispose();
		// Relies on addPolicyEditorPanels having created the manager; the handlers are removed
		// after the base dispose returns.
		apStateManager.removeAllHandlers();
	}

	@Override
	protected boolean isValidate()
	{
		// The name check comes first and returns false with one of the three localized messages
		// chosen by isValidName.
		if (!isValidName(avPolicy, MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.av.av",
				"AvPolicyDialog.nameIsARequirementFiled"),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.policy.av.av",
						"AvPolicyDialog.theNameHasBeenUsed"),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.policy.av.av",
						"AvPolicyDialog.invalidName")))
		{
			return false;
		}

		// all the pane valid or not.
		if (!getApFilePanel().valuesValid())
		{
			return false;
		}
		
		if (!getMacApFilePanel().valuesValid())
		{
			return false;
		}
		
		if (!getLinuxApFilePanel().valuesValid())
		{
			return false;
		}

		if (!getApExchangePanel().valuesValid())
		{
			return false;
		}

		if (!getApWebMailPanel().valuesValid())
		{
			return false;
		}

		if (!getApNotesPanel().valuesValid())
		{
			return false;
		}

		if (!getAdminDefinedScanPanel().valuesValid())
		{
			return false;
		}
		if (!getAdminDefinedScanLinuxPanel().valuesValid())
		{
			return false;
		}
		if (!getAdminDefinedScanMacPanel().valuesValid())
		{
			return false;
		}

		if (!getQuarantinePanel().valuesValid())
		{
			return false;
		}

		if (!getApWebMailPanel().valuesValid())
		{
			return false;
		}

		if (!getGeneralPanel().valuesValid())
		{
			return false;
		}
		
		if (!getLinuxGeneralPanel().valuesValid())
		{
			return false;
		}

		if (!getDownloadProtectionPanel().valuesValid())
		{
			return false;
		}

		// Only the non-SB heuristic pane is validated, read through its field, so for SB licenses
		// this check is skipped.
		if (!LicenseObject.getInstance().isSBProduct() && !heuristicScanPanel.valuesValid())
		{
			return false;
		}

		if (!getElamDriverOptionsPanel().valuesValid())
		{
			return false;
		}

		return true;
	}

	@Override
	protected Container[] readOnlyContainers()
	{
		// Lists getHppPanel whatever the license, so this call creates that pane even when the SB
		// pane is the one shown; the SB pane is not listed.
		return new Container[]
		{
				getOverviewPanel(), 
				getAdminDefinedScanPanel(), 
				getAdminDefinedScanLinuxPanel(), 
				getAdminDefinedScanMacPanel(),
				getGeneralPanel(), 
				getLinuxGeneralPanel(), 
				getMacGeneralPanel(), 
				getApFilePanel(), 
				getMacApFilePanel(),
				getLinuxApFilePanel(), 
				getApWebMailPanel(), 
				getApExchangePanel(), 
				getApNotesPanel(),
				getHppPanel(), 
				getQuarantinePanel(), 
				getDownloadProtectionPanel(),
				getGlobalScanOptionsPanel(), 
				getElamDriverOptionsPanel()
		};
	}

	@Override
	protected PolicyTabPanel createTabPanel()
	{
		// Wraps the localized label in html tags and passes the icon file name to the tab panel.
		AvPolicyTabPanel buttonPanel = new AvPolicyTabPanel(
				this,
				"<html>"
						+ MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.policy.av.av",
										"AvPolicyDialog.AntiVirusPolicy")
						+ "</html>", "av_policy_32.png");
		return buttonPanel;
	}

	@Override
	protected void addPolicyEditorPanels(JPanel mainPanel)
	{
		super.addPolicyEditorPanels(mainPanel);

		// Must run before the getters below, because the panes that share the manager receive the
		// field's value at the moment they are created.
		apStateManager = new AutoProtectStateManager();

		mainPanel
				.add(
						getGeneralPanel(),
						MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.policy.av.av",
										"AvPolicyTabPanel.General"));
		
		// Some tabs pass fixed English strings as the add constraint while others pass localized
		// strings.
		mainPanel.add(getMacGeneralPanel(), "Macintosh Miscellaneous");
		mainPanel.add(getLinuxGeneralPanel(), "Linux Miscellaneous");
		
		mainPanel.add(getApFilePanel(), "Windows FilesAndProcesses Scans");

		mainPanel.add(getMacApFilePanel(), "Macintosh FilesAndProcesses Scans");

		mainPanel.add(getLinuxApFilePanel(), "Linux FilesAndProcesses Scans");

		mainPanel
				.add(
						getApWebMailPanel(),
						MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.policy.av.av",
										"AvPolicyTabPanel.InternetEmail"));

		mainPanel
				.add(
						getApExchangePanel(),
						MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.policy.av.av",
										"AvPolicyTabPanel.MicrosoftExchange"));

		mainPanel
				.add(
						getApNotesPanel(),
						MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.policy.av.av",
										"AvPolicyTabPanel.LotusNotes"));

		mainPanel.add(getAdminDefinedScanPanel(),
				"Windows Administrator-Defined Scans");
		mainPanel.add(getAdminDefinedScanMacPanel(),
				"Macintosh Administrator-Defined Scans");
		mainPanel.add(getAdminDefinedScanLinuxPanel(),
				"Linux Administrator-Defined Scans");

		mainPanel
				.add(
						getQuarantinePanel(),
						MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.policy.av.av",
										"AvPolicyTabPanel.Quarantine"));


		mainPanel.add(getDownloadProtectionPanel(), "Download Protection");

		// Adds only one of the two heuristic panes, using the same license test as setValues,
		// commit and isValidate.
		if (LicenseObject.getInstance().isSBProduct())
		{
			mainPanel
					.add(
							getHppSBPanel(),
							MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.policy.av.av",
										"AvPolicyTabPanel.HeuristicProcessProtection"));
		}
		else
		{
			mainPanel
					.add(
							getHppPanel(),
							MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.policy.av.av",
										"AvPolicyTabPanel.HeuristicProcessProtection"));
		}

		mainPanel
				.add(
						getGlobalScanOptionsPanel(),
						MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.policy.av.av",
										"AvPolicyTabPanel.GlobalScanOptions"));

		mainPanel
				.add(
						getElamDriverOptionsPanel(),
						MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.policy.av.av",
										"AvPolicyTabPanel.ElamDriverOptions"));
	}

	/**
	 * Each getter creates its pane on first call and returns the same instance afterwards.
	 */
	protected GeneralTabPane getGeneralPanel()
	{
		if (generalPanel == null)
		{
			generalPanel = new GeneralTabPane(1);
		}
		return generalPanel;
	}

	protected GeneralTabPane getLinuxGeneralPanel()
	{
		if (linuxGeneralPanel == null)
		{
			linuxGeneralPanel = new GeneralTabPane(3);
		}
		return linuxGeneralPanel;
	}
	
	protected MacGeneralTabPane getMacGeneralPanel()
	{
		if (macGeneralPanel == null)
		{
			macGeneralPanel = new MacGeneralTabPane();
		}
		return macGeneralPanel;
	}

	protected ApFilePane getApFilePanel()
	{
		if (apFilePanel == null)
		{
			// Shares the auto-protect state manager with the Linux file pane, the download pane
			// and both heuristic panes.
			apFilePanel = new ApFilePane(apStateManager, 1);
		}
		return apFilePanel;
	}

	protected ApFilePane getLinuxApFilePanel()
	{
		if (linuxApFilePanel == null)
		{
			linuxApFilePanel = new ApFilePane(apStateManager, 3);
		}
		return linuxApFilePanel;
	}

	protected DownloadProtectionPane getDownloadProtectionPanel()
	{
		if (apDownloadProtectionPanel == null)
		{
			apDownloadProtectionPanel = new DownloadProtectionPane(apStateManager);
		}
		return apDownloadProtectionPanel;
	}

	protected MacApFilePane getMacApFilePanel()
	{
		if (macApFilePanel == null)
		{
			macApFilePanel = new MacApFilePane();
		}
		return macApFilePanel;
	}

	protected ApExchangePane getApExchangePanel()
	{
		if (apExchangePanel == null)
		{
			apExchangePanel = new ApExchangePane();
		}
		return apExchangePanel;
	}

	protected ApLotusNotesPane getApNotesPanel()
	{
		if (apNotesPanel == null)
		{
			apNotesPanel = new ApLotusNotesPane();
		}
		return apNotesPanel;
	}

	protected ApWebMailPane getApWebMailPanel()
	{
		if (apWebMailPanel == null)
		{
			apWebMailPanel = new ApWebMailPane();
		}
		return apWebMailPanel;
	}

	public AdminDefinedScanPane getAdminDefinedScanPanel()
	{
		if (adminDefinedScanPanel == null)
		{
			adminDefinedScanPanel = new AdminDefinedScanPane();
		}
		return adminDefinedScanPanel;
	}

	public LinuxAdminDefinedScanPane getAdminDefinedScanLinuxPanel()
	{
		if (adminDefinedScanLinuxPanel == null)
		{
			adminDefinedScanLinuxPanel = new LinuxAdminDefinedScanPane();
		}
		return adminDefinedScanLinuxPanel;
	}

	public MacAdminDefinedScanPane getAdminDefinedScanMacPanel()
	{
		if (adminDefinedScanMacPanel == null)
		{
			adminDefinedScanMacPanel = new MacAdminDefinedScanPane();
		}
		return adminDefinedScanMacPanel;
	}

	public QuarantineInfoPane getQuarantinePanel()
	{
		if (quarantinePanel == null)
		{
			quarantinePanel = new QuarantineInfoPane();
		}
		return quarantinePanel;
	}

	public GlobalScanOptionsPanel getGlobalScanOptionsPanel()
	{
		if (globalScanOptionsPanel == null)
		{
			globalScanOptionsPanel = new GlobalScanOptionsPanel();
		}
		return globalScanOptionsPanel;
	}

	public ElamDriverOptionsPanel getElamDriverOptionsPanel()
	{
		if (elamDriverOptionsPanel == null)
		{
			elamDriverOptionsPanel = new ElamDriverOptionsPanel();
		}
		return elamDriverOptionsPanel;
	}
	
	/**
	 * Created with the shared auto-protect state manager, like getHppSBPanel below.
	 */
	public HppTabPane getHppPanel()
	{
		if (heuristicScanPanel == null)
		{
			heuristicScanPanel = new HppTabPane(apStateManager);
		}
		return heuristicScanPanel;
	}

	public HppSBPane getHppSBPanel()
	{
		if (heuristicSBScanPanel == null)
		{
			heuristicSBScanPanel = new HppSBPane(apStateManager);
		}
		return heuristicSBScanPanel;
	}

	@Override
	public boolean isNewPolicy()
	{
		// Only delegates to the base class.
		return super.isNewPolicy();
	}

	/**
	 * Creates a new AntiVirus policy and sets up all the default values.
	 * 
	 * @return The new antivirus policy schema object
	 */
	private AvPolicy createAvPolicy()
	{
		// Returns the policy as it stands, so a dialog that already holds a policy reuses it.
		try
		{
			// check if default policy
			if (avPolicy == null)
			{
				// The default policy comes from PolicyHandler, which may add companion objects to
				// newObjList.
				avPolicy = PolicyHandler.getDefaultAvPolicy(newObjList);
			}

			if (avPolicy == null)
			{
				// With no default, builds an empty policy with a new GUID as id, empty metadata
				// and the current admin's name as creator.
				avPolicy = new AvPolicy();
				// set the id guid
				String GUIDString = (new GUIDGenerator()).getGUIDString();
				avPolicy.setId(GUIDString);
				// create the metadata attributes
				MetadataAttributes mAttr = new MetadataAttributes();
				avPolicy.setMetadataAttributes(mAttr);
				avPolicy.setOptCreator(AdminObject.retrieveCurrentAdminObject().getName());
			}
		}
		catch (Exception e)
		{
			// Any exception shows an error box and the login panel, and the method then returns
			// avPolicy as it stands, which can still be null.
			e.printStackTrace();
			JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(),
					MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.policy.av.av",
							"AvPolicyDialog.error"), JOptionPane.ERROR_MESSAGE);
			Manager.getFrame().showLoginPanel();
		}
		return avPolicy;
	}

	private void init()
	{
		// Wires only a heuristic pane that already exists, passing the apFilePanel field as it
		// stands, which is null if the Windows file pane has not been created yet.
		if (LicenseObject.getInstance().isSBProduct())
		{
			if (heuristicSBScanPanel != null)
			{
				heuristicSBScanPanel.setAPFilePane(apFilePanel);
			}
		}
		else
		{
			if (heuristicScanPanel != null)
			{
				heuristicScanPanel.setApFilePane(apFilePanel);
			}
		}
	}

	/**
	 * Set the values for the UI components
	 */
	private void setValues()
	{
		try
		{
			// The overview panel gets its own wrapper of the policy, separate from avObj.
			getOverviewPanel().setObject(new AvPolicyObject(avPolicy));
			avGeneral = avPolicy.getOptAvGeneral();
			
			// A policy without general settings gets a default with the security center settings
			// set to NEVER and NO_ACTION and an empty log handling object.
			if (avGeneral == null)
			{
				avGeneral = new AvGeneral();
				GeneralInfo generalInfo = new GeneralInfo();
				generalInfo.setDisableSecurityCenter(GeneralInfo.NEVER);
				generalInfo.setSecurityCenterAvAlert(GeneralInfo.NO_ACTION);
				LogHandling logHandling = new LogHandling();
				avGeneral.setGeneralInfo(generalInfo);
				avGeneral.setLogHandling(logHandling);
			}
			
			// The non-shared flag is set before the general object is passed to the pane.
			getGeneralPanel().setPolicyIsNonShared(isPolicyNonShared());
			getGeneralPanel().setGeneralObject(avGeneral);
			
			// Requires a Linux general holder on the policy; its inner object is passed to the
			// Linux pane without a default.
			linuxAvGeneral = avPolicy.getOptLinuxAvGeneral().getAvGeneral();
			getLinuxGeneralPanel().setPolicyIsNonShared(isPolicyNonShared());
			getLinuxGeneralPanel().setGeneralObject(linuxAvGeneral);
			
			// Mac Pane
			macAvGeneral = avPolicy.getOptMacAvGeneral();
			if (macAvGeneral == null) 
			{
				macAvGeneral = new MacAvGeneral();
			}
			getMacGeneralPanel().setGeneralObject(macAvGeneral);

			// Missing auto-protect, file, web mail, Exchange and Lotus Notes parts are replaced by
			// new defaults that stay detached until commit sets them on the policy.
			avAp = avPolicy.getOptAvAutoProtect();
			if (avAp == null)
			{
				avAp = new AvAutoProtect();
			}

			avFileAp = avAp.getOptAvFileAp();
			if (avFileAp == null)
			{
				avFileAp = new AvFileAp();
			}

			getApFilePanel().setFileApObject(avFileAp);

			// Download protection
			downloadAdvisorOptions = avFileAp
					.getOptDownloadAdvisorOptions();
			if (downloadAdvisorOptions == null)
			{
				// The default download options are attached to the file part at once, so the
				// download pane and commit see the same object.
				downloadAdvisorOptions = new DownloadAdvisorOptions();
				avFileAp.setOptDownloadAdvisorOptions(downloadAdvisorOptions);			
			}
			// Read after setFileApObject so the details reflect the file part just set; the same
			// object is later handed to the global scan options pane.
			ApFileScanDetailsObject apScanDetailsObj = getApFilePanel().getApFileScanDetailsObject(); 
			getDownloadProtectionPanel().setObject(downloadAdvisorOptions, apScanDetailsObj, avFileAp.getOptApActions());

			// Linux AutoProtect AvFile
			linuxAvAp = avPolicy.getOptLinuxAvAutoProtect();
			
			if (linuxAvAp == null)
			{
				// A missing Linux auto-protect holder is attached to the policy at once, which is
				// why commit only sets its file part; the Mac holder below is handled the same
				// way.
				linuxAvAp = new LinuxAvAutoProtect();
				avPolicy.setOptLinuxAvAutoProtect(linuxAvAp);
			}
			
			linuxAvFileAp = linuxAvAp.getOptAvFileAp();
			if (linuxAvFileAp == null)
			{
				linuxAvFileAp = new AvFileAp();
			}
			getLinuxApFilePanel().setFileApObject(linuxAvFileAp);

			// Mac AutoProtect AvFile 
			macAvAp = avPolicy.getOptMacAvAutoProtect();
			
			if (macAvAp == null)
			{
				macAvAp = new MacAvAutoProtect();
				avPolicy.setOptMacAvAutoProtect(macAvAp);
			}

			macAvFileAp = macAvAp.getOptAvFileAp();
			if (macAvFileAp == null)
			{
				macAvFileAp = new AvFileAp();
			}
			getMacApFilePanel().setFileApObject(macAvFileAp);

			webMailAp = avAp.getOptWebMailAp();
			if (webMailAp == null)
			{
				webMailAp = new WebMailAp();
			}
			getApWebMailPanel().setMailApObject(webMailAp);

			msftExchangeAp = avAp.getOptMsftExchangeAp();
			if (msftExchangeAp == null)
			{
				msftExchangeAp = new MsftExchangeAp();
			}
			getApExchangePanel().setMailApObject(msftExchangeAp);

			lotusNotesAp = avAp.getOptLotusNotesAp();
			if (lotusNotesAp == null)
			{
				lotusNotesAp = new LotusNotesAp();
			}
			getApNotesPanel().setMailApObject(lotusNotesAp);

			// win
			scanPolicy = avPolicy.getOptAvScanPolicy();
			if (scanPolicy == null)
			{
				scanPolicy = new AvScanPolicy();
			}
			getAdminDefinedScanPanel().setObject(scanPolicy, avObj);

			// mac
			macScanPolicy = avPolicy.getOptMacAvScanPolicy();
			if (macScanPolicy == null)
			{
				macScanPolicy = new MacAvScanPolicy();
			}
			getAdminDefinedScanMacPanel().setObject(macScanPolicy, avObj);

			// linux
			linuxScanPolicy = avPolicy.getOptLinuxAvScanPolicy();
			if (linuxScanPolicy == null)
			{
				linuxScanPolicy = new LinuxAvScanPolicy();
			}
			getAdminDefinedScanLinuxPanel().setObject(linuxScanPolicy, avObj);

			// Quarantine and submission defaults stay detached until commit sets them on the
			// policy.
			avQuarantine = avPolicy.getOptAvQuarantine();
			if (avQuarantine == null)
			{
				avQuarantine = new AvQuarantine();
			}
			avQuarantineSubmission = avPolicy.getOptAvSubmission();
			if (avQuarantineSubmission == null)
			{
				avQuarantineSubmission = new AvSubmission();
			}

			getQuarantinePanel().setQuarantineObject(avQuarantine);
			getQuarantinePanel().setQuarantineSubmissionObject(avQuarantineSubmission);

			// If the policy has no heuristic part, getHppPolicy builds the default set, since
			// hppPolicy was just set to null here.
			hppPolicy = avPolicy.getOptHppPolicy();

			if (hppPolicy == null)
			{
				hppPolicy = getHppPolicy();
			}

			if (LicenseObject.getInstance().isSBProduct())
			{
				getHppSBPanel().setObject(hppPolicy);
			}
			else
			{
				getHppPanel().setObject(hppPolicy);
			}
			
			// The global scan pane gets the Windows general info, the file scan details from above
			// and the Windows scan policy.
			GeneralInfoObject generalInfoObj = new GeneralInfoObject(avGeneral.getGeneralInfo());
			getGlobalScanOptionsPanel().setObject(generalInfoObj, apScanDetailsObj, scanPolicy);
		
			elamDriverOptions = avPolicy.getOptElamDriverOptions();
			if (elamDriverOptions == null)
			{
				// Default ELAM options are attached before the pane gets a fresh wrapper, so the
				// pane reads the same object that commit later saves.
				elamDriverOptions = new ElamDriverOptions();
				avPolicy.setOptElamDriverOptions(elamDriverOptions);
			}
			getElamDriverOptionsPanel().setObject(new AvPolicyObject(avPolicy));
		}
		catch (ConsoleException ex)
		{
			// A ConsoleException leaves later panes unfilled; the login panel is shown only when a
			// relogin is needed.
			ex.printStackTrace();
			if (ex.needRelogin())
			{
				Manager.getFrame().showLoginPanel();
			}
		}
	}

	private HppPolicy getHppPolicy()
	{
		// Returns the cached policy if one is held; otherwise builds a default one and caches it
		// in the field.
		if (hppPolicy != null)
		{
			return hppPolicy;
		}
		
		// This is the default set of Hpp settings
		hppPolicy = new HppPolicy();

		// First check scan details
		HppScanDetails hppScanDetails = hppPolicy.getOptHppScanDetails();
		// The checks for missing parts on the new policy also keep any parts its constructor may
		// have already created.
		if (hppScanDetails == null)
		{
			hppScanDetails = new HppScanDetails();
		}
		hppPolicy.setOptHppScanDetails(hppScanDetails);

		// Now add all known engines to scan details for
		// scanning detection and auto protect
		HppEngineSettings hppEngineSettings = new HppEngineSettings();
		// The default scan details list two engines by name: one for trojans and worms, one for
		// keyloggers.
		hppEngineSettings.setEngineName("TrojanAndWormsEngine");
		hppScanDetails.addHppEngineSettings(hppEngineSettings);

		hppEngineSettings = new HppEngineSettings();
		hppEngineSettings.setEngineName("KeyloggersEngine");
		hppScanDetails.addHppEngineSettings(hppEngineSettings);
		
		// Create the scan frequency obj
		HppScanFrequency hppScanFrequency = hppPolicy.getOptHppScanFrequency();
		if (hppScanFrequency == null)
		{
			hppScanFrequency = new HppScanFrequency();
		}
		// The policy built here is not set on avPolicy; commit attaches it through
		// setOptHppPolicy.
		hppPolicy.setOptHppScanFrequency(hppScanFrequency);

		// Create the notification obj
		HppNotifications hppNotifications = hppPolicy.getOptHppNotifications();
		if (hppNotifications == null)
		{
			hppNotifications = new HppNotifications();
		}
		hppPolicy.setOptHppNotifications(hppNotifications);

		return hppPolicy;
	}

}
