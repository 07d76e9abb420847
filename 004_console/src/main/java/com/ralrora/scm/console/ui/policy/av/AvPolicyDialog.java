/*
 * Edits one antivirus policy that covers Windows, Mac and Linux clients, through a tabbed dialog.
 * The policy parts are held in fields: setValues reads each part from the AvPolicy, creates a
 * default wherever a part is absent, and hands it to a panel that is built on first use. commit
 * asks every panel to save, then attaches the same field objects back onto the policy. A
 * createNewPolicy overload must run before setValues can work, and isValidate gates saving by
 * checking the overview, Windows, Mac and Linux panels in that order.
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
import com.ralrora.scm.common.configobject.schema.HppPolicy;
import com.ralrora.scm.common.configobject.schema.LinuxAvAutoProtect;
import com.ralrora.scm.common.configobject.schema.LinuxAvScanPolicy;
import com.ralrora.scm.common.configobject.schema.LogHandling;
import com.ralrora.scm.common.configobject.schema.LotusNotesAp;
import com.ralrora.scm.common.configobject.schema.MacAvAutoProtect;
import com.ralrora.scm.common.configobject.schema.MacAvGeneral;
import com.ralrora.scm.common.configobject.schema.MacAvScanPolicy;
import com.ralrora.scm.common.configobject.schema.MacHppPolicy;
import com.ralrora.scm.common.configobject.schema.MsftExchangeAp;
import com.ralrora.scm.common.configobject.schema.WebMailAp;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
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
import com.ralrora.scm.console.ui.policy.av.ap.MacGeneralScanDetailsPane;
import com.ralrora.scm.console.ui.policy.av.ap.interop.AutoProtectStateManager;
import com.ralrora.scm.console.ui.policy.av.general.GeneralTabPane;
import com.ralrora.scm.console.ui.policy.av.general.LinuxGlobalPanel;
import com.ralrora.scm.console.ui.policy.av.general.MacGeneralTabPane;
import com.ralrora.scm.console.ui.policy.av.globalscan.ElamDriverOptionsPanel;
import com.ralrora.scm.console.ui.policy.av.globalscan.GlobalScanOptionsPanel;
import com.ralrora.scm.console.ui.policy.av.hpp.HppTabPane;
import com.ralrora.scm.console.ui.policy.av.logicobject.ApFileScanDetailsObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.AvPolicyObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.GeneralInfoObject;
import com.ralrora.scm.console.ui.policy.av.quarantine.QuarantineInfoPane;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.Container;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Each schema part lives in a field so that setValues and commit work on the same instances. The
 * panels receive those instances in setValues, and commit reattaches them after the panels save,
 * so a field must not be replaced between the two calls.
 */
public class AvPolicyDialog extends BasePolicyDialog {

	private static final long serialVersionUID = 1L;
	private GeneralTabPane generalPanel;
	/**
	 * Linux miscellaneous settings reuse the Windows general pane type. This is a separate
	 * instance, built with argument 3 instead of 1.
	 */
	private GeneralTabPane linuxGeneralPanel;
	private MacGeneralTabPane macGeneralPanel;
	private ApFilePane apFilePanel;
	private MacApFilePane macApFilePanel;
	/**
	 * Linux file scans reuse ApFilePane with argument 3. It also receives the shared auto-protect
	 * state manager.
	 */
	private ApFilePane linuxApFilePanel;

	private LinuxGlobalPanel linuxGlobalPanel;
	private ApWebMailPane apWebMailPanel;
	private ApExchangePane apExchangePanel;
	private ApLotusNotesPane apNotesPanel;
	private AdminDefinedScanPane adminDefinedScanPanel;	
	private LinuxAdminDefinedScanPane adminDefinedScanLinuxPanel;
	private MacAdminDefinedScanPane adminDefinedScanMacPanel;
	private MacGeneralScanDetailsPane macGeneralScanDetailsPane;
	
	private QuarantineInfoPane quarantinePanel;
	private ElamDriverOptionsPanel elamDriverOptionsPanel;
	private GlobalScanOptionsPanel globalScanOptionsPanel;
			
	private HppTabPane heuristicScanPanel;
	private DownloadProtectionPane apDownloadProtectionPanel;

	private AvPolicy avPolicy;
	private AvAutoProtect avAp;
	private AvGeneral avGeneral;
	/**
	 * Read from the policy's Linux general container, with no default created, unlike the Windows
	 * avGeneral.
	 */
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
	
	//Mac Objects
	private MacAvAutoProtect macAvAp;
	private MacHppPolicy macHpp;
	/**
	 * Mac file auto-protect part, attached to macAvAp in commit rather than directly to the
	 * policy.
	 */
	private AvFileAp macAvFileAp;	
	
	//Linux Objects
	
	private LinuxAvAutoProtect linuxAvAp;
	private AvFileAp linuxAvFileAp;
	
	
	private MsftExchangeAp msftExchangeAp;
	private LotusNotesAp lotusNotesAp;
	
	/**
	 * createAvPolicy passes this map to PolicyHandler.getDefaultAvPolicy. createNewPolicy(pool)
	 * then registers its contents with avObj and clears it.
	 */
	private Map<String, TopLevelObject> newObjList = new HashMap<String, TopLevelObject>();
	private DownloadAdvisorOptions downloadAdvisorOptions;
	/**
	 * Set only by the createNewPolicy overloads. setValues passes it to the three admin-defined
	 * scan panels, so it must be assigned before setValues runs.
	 */
	private AvPolicyObject avObj;
	/**
	 * Created in addPolicyEditorPanels and shared by the Windows and Linux file panes and the
	 * download protection pane; dispose removes its handlers.
	 */
	private AutoProtectStateManager apStateManager;

	/**
	 * @param name
	 *            the object name.
	 * @param gpObj
	 *            the group policy that is being edited.
	 * @param isLocal
	 *            boolean indicating if this is a policy from local agent
	 * 
	 */
	public AvPolicyDialog(String name, GroupPolicyObject gpObj,
			Boolean... isLocal) {
		// Uses the av resource bundle for the title and passes isCheckPolicyEnforcement as false,
		// with the varargs flag forwarded unchanged.
		super(
				134,
				name,
				gpObj,
				MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.policy.av.av", "AvPolicyDialog.title"), false, isLocal); //$NON-NLS-1$ //$NON-NLS-2$
		// init has an empty body, so every field is filled later by createNewPolicy, setValues and
		// the panel getters.
		init();
	}

	/**
	 * Same as the two-argument form with policy-enforcement checking turned off.
	 */
	public AvPolicyDialog(AbstractUIObject pool) {
		this(pool, false);
	}

	/**
	 * Unlike the named-object constructor, this forwards isCheckPolicyEnforcement and always
	 * passes false as the last argument.
	 */
	public AvPolicyDialog(AbstractUIObject pool, boolean isCheckPolicyEnforcement) {
		
		super(
				134,
				pool,
				MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.policy.av.av", "AvPolicyDialog.title"), isCheckPolicyEnforcement, false); //$NON-NLS-1$ //$NON-NLS-2$
		init();
	}

	/**
	 * Builds a brand-new policy for the pool: it obtains or creates the schema object, wraps it,
	 * makes its name unique among the pool's names, registers it and any default-created objects
	 * as new, and then loads the panels.
	 */
	@Override
	public PolicyInt createNewPolicy(AppliablePolicyPool pool) {
		setNewPolicy(true);
		AvPolicy policy = createAvPolicy();
		avObj = new AvPolicyObject(policy);
		// adjustName receives the current name, every name already in the pool and 255. A null
		// result leaves the name from the default policy untouched.
		List<String> nameList = pool.getAllName();
		if (avObj.getName() != null) {
			String newName = PolicyHandler.adjustName(avObj.getName(), nameList,
					255);
			if (newName != null) {
				avObj.setName(newName);
			}
		}
		// Registers the policy and every object that getDefaultAvPolicy placed in newObjList as
		// new objects on avObj.
		avObj.addNewObj(policy);
		avObj.addNewObj(newObjList);
		// Clearing keeps these objects from being registered again if the map is filled later.
		newObjList.clear();
		avPolicy = policy;
		// avObj is already assigned here, which setValues needs for the admin-defined scan panels.
		setValues();
		return avObj;
	}

	/**
	 * Wraps an existing policy for editing. It does not mark the dialog as new and does not adjust
	 * the name.
	 */
	@Override
	public PolicyInt createNewPolicy(TopLevelObject schema) {
		// Throws ClassCastException if the schema object is not an AvPolicy.
		AvPolicy policy = (AvPolicy) schema;
		avObj = new AvPolicyObject(policy);
		avPolicy = policy;
		setValues();
		return avObj;
	}

	/**
	 * Copies the edits into avPolicy. The panels save into the field objects first, and then those
	 * objects are attached to the policy or its auto-protect containers. A ConsoleException stops
	 * the remaining steps, including the object-pool clear, and is not rethrown, so the caller
	 * returns normally.
	 */
	@Override
	protected void commit() {
		
		try {
			// Name and description come from the overview panel, not from the other editors.
			avPolicy.setName(getOverviewPanel().getPolicyName());
			avPolicy.setOptDescription(getOverviewPanel().getPolicyDesc());
			
			// Each panel writes back into the object it was given in setValues. The attach calls
			// that follow only link those objects into the policy.
			getGeneralPanel().save();
			getLinuxGeneralPanel().save();
			
			getApFilePanel().save();
			getApWebMailPanel().save();
			getApExchangePanel().save();
			getApNotesPanel().save();
			getQuarantinePanel().save();	
			getDownloadProtectionPanel().saveObject();
			
			avPolicy.setOptAvGeneral(avGeneral);
			// Dereferences the Linux general container directly, as setValues does when it loads.
			avPolicy.getOptLinuxAvGeneral().setAvGeneral(linuxAvGeneral);
			avAp.setOptAvFileAp(avFileAp);
			avAp.setOptWebMailAp(webMailAp);
			avAp.setOptMsftExchangeAp(msftExchangeAp);
			avAp.setOptLotusNotesAp(lotusNotesAp);
			avPolicy.setOptAvQuarantine(avQuarantine);
			avPolicy.setOptAvSubmission(avQuarantineSubmission);
			avPolicy.setOptAvAutoProtect(avAp);
			//Save Mac objects	
			getMacApFilePanel().save();	
			getMacGeneralScanDetailsPanel().save();
			// setValues already attached macAvAp to avPolicy, so setting its file part here is
			// enough for the policy to reach it.
			macAvAp.setOptAvFileAp(macAvFileAp);
			avPolicy.setOptMacAvScanPolicy(macScanPolicy);
			avPolicy.setOptMacHppPolicy(macHpp);			
			
			//Save Linux objects
			getLinuxApFilePanel().save();
			// setValues took linuxAvAp from the policy or attached a new one, so this file part
			// also reaches the policy.
			linuxAvAp.setOptAvFileAp(linuxAvFileAp);
			avPolicy.setOptLinuxAvScanPolicy(linuxScanPolicy);					
			getElamDriverOptionsPanel().save();		
			getMacGeneralPanel().save();
			
			avPolicy.setOptMacAvGeneral(macAvGeneral);
			getHppPanel().saveObject();
			avPolicy.setOptHppPolicy(hppPolicy);
			getAdminDefinedScanPanel().saveObject();
			avPolicy.setOptAvScanPolicy(scanPolicy);
			globalScanOptionsPanel.save();
			getAdminDefinedScanMacPanel().saveObject();
			avPolicy.setOptMacAvScanPolicy(macScanPolicy);
			getLinuxGlobalPanel().save();
			getAdminDefinedScanLinuxPanel().saveObject();
			avPolicy.setOptLinuxAvScanPolicy(linuxScanPolicy);
			
			// Cleared only after every save and attach step has succeeded. cancel clears it as
			// well.
			PolicyHandler.clearAllObjectPool();
		} catch (ConsoleException ex) {
			// When the exception reports that a new login is needed, the main frame switches to
			// the login panel after logging.
			LoggerUtilities.logException(ex);
			if (ex.needRelogin()) {
				Manager.getFrame().showLoginPanel();
			}
		}
	}

	/**
	 * Discards the cached object pool before the base dialog closes, so any edits not yet
	 * committed are not kept there.
	 */
	@Override
	protected void cancel() {
		PolicyHandler.clearAllObjectPool();
		super.cancel();
	}

	/**
	 * Removes the handlers held by the shared auto-protect state manager once the base dialog has
	 * been disposed.
	 */
	@Override
	public void dispose() {
		super.dispose();
		apStateManager.removeAllHandlers();
	}

	/**
	 * The && chain short-circuits. The first group that fails stops the check, and later groups'
	 * valuesValid methods are not called.
	 */
	@Override
	protected boolean isValidate() {
		return isOverviewPanelValidate() 
		&& isWindowsPanelsValidate()
		&& isMacPanelsValidate()
		&& isLinuxPanelsValidate();
	}

	/**
	 * Checks the Linux file-scan, admin-defined-scan and miscellaneous panels in that order.
	 */
	private boolean isLinuxPanelsValidate() {
		if (!getLinuxApFilePanel().valuesValid())
			return false;
		if(!getAdminDefinedScanLinuxPanel().valuesValid())	
			return false;
		return getLinuxGeneralPanel().valuesValid();
	}

	/**
	 * Checks the Mac file-scan, admin-defined-scan and global scan details panels.
	 */
	private boolean isMacPanelsValidate() {
		if (!getMacApFilePanel().valuesValid())
			return false;		
		if(!getAdminDefinedScanMacPanel().valuesValid())
			return false;
		return getMacGeneralScanDetailsPanel().valuesValid();
	
	}

	/**
	 * Checks the Windows editors one by one and returns false at the first invalid panel. The ELAM
	 * panel decides the result only if every earlier check passes.
	 */
	private boolean isWindowsPanelsValidate() {
		if (!getApFilePanel().valuesValid())
			return false;
		if (!getApExchangePanel().valuesValid())
			return false;
		if (!getApWebMailPanel().valuesValid())
			return false;	
		if(!getApNotesPanel().valuesValid())
			return false;
		if (!getAdminDefinedScanPanel().valuesValid())
			return false;
		if (!getQuarantinePanel().valuesValid())
			return false;		
		if (!getApWebMailPanel().valuesValid())
			return false;
		if(!getGeneralPanel().valuesValid())
			return false;
		if (!getDownloadProtectionPanel().valuesValid())
			return false;
		
		if (!heuristicScanPanel.valuesValid())
			return false;
		return getElamDriverOptionsPanel().valuesValid();
	}
	
	/**
	 * Delegates to isValidName with avPolicy and three localized messages looked up from the av
	 * bundle. isValidName decides which message applies.
	 */
	private boolean isOverviewPanelValidate() {
		return isValidName(
				avPolicy,
				MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.policy.av.av", "AvPolicyDialog.nameIsARequirementFiled"),	
				MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.policy.av.av", "AvPolicyDialog.theNameHasBeenUsed"),	
				MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.policy.av.av", "AvPolicyDialog.invalidName"));			
	}

	/**
	 * Lists the panels to make read-only. Because each getter builds its panel on demand, this
	 * works even before addPolicyEditorPanels has run.
	 */
	@Override
	protected Container[] readOnlyContainers() {
		return new Container[] {
				getOverviewPanel(),	getAdminDefinedScanPanel(),getAdminDefinedScanLinuxPanel(),getAdminDefinedScanMacPanel(),
				getGeneralPanel(),getLinuxGeneralPanel(),getMacGeneralPanel(),getApFilePanel(),getMacApFilePanel(),getLinuxApFilePanel(),getApWebMailPanel(),
				getApExchangePanel(),getApNotesPanel(),getHppPanel(),getQuarantinePanel(), getDownloadProtectionPanel(),
				getGlobalScanOptionsPanel(),getElamDriverOptionsPanel(), getMacGeneralScanDetailsPanel(),
				getLinuxGeneralPanel()
				};
	}

	/**
	 * The tab panel title is the localized antivirus policy string wrapped in HTML, and its icon
	 * is the named PNG resource.
	 */
	@Override
	protected PolicyTabPanel createTabPanel() {
		AvPolicyTabPanel buttonPanel = new AvPolicyTabPanel(
				this,
				"<html>" //$NON-NLS-1$
						+ MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.policy.av.av", "AvPolicyDialog.AntiVirusPolicy") + "</html>",//$NON-NLS-1$ //$NON-NLS-2$
				"av_policy_32.png"); //$NON-NLS-1$
		return buttonPanel;
	}

	/**
	 * Adds each editor to mainPanel with a string constraint. The Windows, Mac and Linux scan and
	 * miscellaneous entries use fixed English strings, while the rest use localized text.
	 */
	@Override
	protected void addPolicyEditorPanels(JPanel mainPanel) {
		super.addPolicyEditorPanels(mainPanel);
		// Must come before the first call to getApFilePanel, getLinuxApFilePanel or
		// getDownloadProtectionPanel. Those getters capture the field's current value when they
		// build their pane.
		apStateManager = new AutoProtectStateManager();	
			
		// Panels are added in this order: Windows editors first, then Mac, then Linux.
		mainPanel	.add(
						getAdminDefinedScanPanel(),
						"Windows Administrator-Defined Scans"); //$NON-NLS-1$
		mainPanel.add(getApFilePanel(),
				"Windows FilesAndProcesses Scans");  //$NON-NLS-1$
		
		mainPanel.add(getDownloadProtectionPanel(),
				"Download Protection"); //$NON-NLS-1$		
		

		// Only the heuristic process protection panel is wrapped, in a borderless scroll pane.
		// readOnlyContainers still lists the raw panel.
		mainPanel.add(UIUtilities.createScrollPaneWithoutBoard(getHppPanel()),
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.av", "AvPolicyTabPanel.HeuristicProcessProtection"));//$NON-NLS-1$ //$NON-NLS-2$
		
		mainPanel.add(getElamDriverOptionsPanel(),
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.av", "AvPolicyTabPanel.ElamDriverOptions"));//$NON-NLS-1$ //$NON-NLS-2$
		
		
		mainPanel
				.add(
						getApWebMailPanel(),
						MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.policy.av.av", "AvPolicyTabPanel.InternetEmail")); //$NON-NLS-1$ //$NON-NLS-2$
	
		mainPanel
		.add(
				getApExchangePanel(),
				MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.policy.av.av", "AvPolicyTabPanel.MicrosoftExchange")); //$NON-NLS-1$ //$NON-NLS-2$

		mainPanel
		.add(
				getApNotesPanel(),
				MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.policy.av.av", "AvPolicyTabPanel.LotusNotes")); //$NON-NLS-1$ //$NON-NLS-2$
		

		mainPanel
				.add(
						getGlobalScanOptionsPanel(),
						MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.policy.av.av", "AvPolicyTabPanel.GlobalScanOptions")); //$NON-NLS-1$ //$NON-NLS-2$				
	
	mainPanel
	.add(
			getQuarantinePanel(),
			MessageResources
					.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.policy.av.av", "AvPolicyTabPanel.Quarantine")); //$NON-NLS-1$ //$NON-NLS-2$
	
		
		mainPanel
				.add(
						getGeneralPanel(),
						MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.policy.av.av", "AvPolicyTabPanel.General")); //$NON-NLS-1$ //$NON-NLS-2$



		// Mac editors use fixed English constraint strings.
		mainPanel	.add(
				getAdminDefinedScanMacPanel(),
				"Macintosh Administrator-Defined Scans"); //$NON-NLS-1$
		mainPanel.add(getMacApFilePanel(),
				"Macintosh FilesAndProcesses Scans"); //$NON-NLS-1$
		
		mainPanel.add(getMacGeneralScanDetailsPanel(),
				"Macintosh Global Scan Options"); //$NON-NLS-1$
		
	mainPanel
	.add(
			getMacGeneralPanel(),
			"Macintosh Miscellaneous");//$NON-NLS-1$
	
	// Linux editors, including the global panel that shares linuxScanPolicy with the Linux
	// admin-defined scan panel.
	mainPanel	.add(
			getAdminDefinedScanLinuxPanel(),
			"Linux Administrator-Defined Scans"); //$NON-NLS-1$
	mainPanel.add(
			getLinuxApFilePanel(),
			"Linux FilesAndProcesses Scans"); //$NON-NLS-1$
	
	mainPanel.add(getLinuxGlobalPanel(),
			"Linux Global");//$NON-NLS-1$

	mainPanel.add(getLinuxGeneralPanel(),"Linux Miscellaneous");//$NON-NLS-1$
	
	
	
	}

	/**
	 * Each getter below builds its panel on first call and returns that same instance afterwards.
	 * setValues, commit, validation and layout therefore all reach one panel.
	 */
	protected GeneralTabPane getGeneralPanel() {
		if (generalPanel == null) {
			generalPanel = new GeneralTabPane(1);
		}
		return generalPanel;

	}
	
	/**
	 * Same pane class as getGeneralPanel, built with argument 3 for the Linux tab.
	 */
	protected GeneralTabPane getLinuxGeneralPanel() {
		if (linuxGeneralPanel == null) {
			linuxGeneralPanel = new GeneralTabPane(3);
		}
		return linuxGeneralPanel;

	}
	
	protected MacGeneralTabPane getMacGeneralPanel() {
		if (macGeneralPanel == null) {
			macGeneralPanel = new MacGeneralTabPane();
		}
		return macGeneralPanel;

	}

	/**
	 * The pane keeps whatever apStateManager holds at this first call.
	 */
	protected ApFilePane getApFilePanel() {
		if (apFilePanel == null) {
			apFilePanel = new ApFilePane(this.apStateManager, 1);
		}
		return apFilePanel;
	}
	
	/**
	 * Shares the state manager with the Windows file pane, again captured at first call.
	 */
	protected ApFilePane getLinuxApFilePanel() {
		if (linuxApFilePanel == null) {
			linuxApFilePanel = new ApFilePane(this.apStateManager, 3);
		}
		return linuxApFilePanel;
	}
	
	
	protected LinuxGlobalPanel getLinuxGlobalPanel() {
		if (linuxGlobalPanel == null) {
			linuxGlobalPanel = new LinuxGlobalPanel();
		}
		return linuxGlobalPanel;
	}

	
	protected DownloadProtectionPane getDownloadProtectionPanel() {
		if (apDownloadProtectionPanel == null) {
			apDownloadProtectionPanel = new DownloadProtectionPane(this.apStateManager);
		}
		return apDownloadProtectionPanel;
	}

	protected MacApFilePane getMacApFilePanel() {
		if (macApFilePanel == null) {
			macApFilePanel = new MacApFilePane();
		}
		return macApFilePanel;
	}

	protected ApExchangePane getApExchangePanel() {
		if (apExchangePanel == null) {
			apExchangePanel = new ApExchangePane();
		}
		return apExchangePanel;
	}

	
	protected ApLotusNotesPane getApNotesPanel() {
		if (apNotesPanel == null) {
			apNotesPanel = new ApLotusNotesPane();
		}
		return apNotesPanel;
	}
	
	
	protected ApWebMailPane getApWebMailPanel() {
		if (apWebMailPanel == null) {
			apWebMailPanel = new ApWebMailPane();
		}
		return apWebMailPanel;
	}

	/**
	 * Public, unlike the platform general and auto-protect getters, which are protected.
	 */
	public AdminDefinedScanPane getAdminDefinedScanPanel() {
		if (adminDefinedScanPanel == null) {
			adminDefinedScanPanel = new AdminDefinedScanPane();
		}
		return adminDefinedScanPanel;
	}
	
	public LinuxAdminDefinedScanPane getAdminDefinedScanLinuxPanel() {
		if (adminDefinedScanLinuxPanel == null) {
			adminDefinedScanLinuxPanel = new LinuxAdminDefinedScanPane();
		}
		return adminDefinedScanLinuxPanel;
	}

	public MacAdminDefinedScanPane getAdminDefinedScanMacPanel() {
		if (adminDefinedScanMacPanel == null) {
			adminDefinedScanMacPanel = new MacAdminDefinedScanPane();
		}
		return adminDefinedScanMacPanel;
	}

	
	public QuarantineInfoPane getQuarantinePanel() {
		if (quarantinePanel == null) {
			quarantinePanel = new QuarantineInfoPane();
		}
		return quarantinePanel;
	}

	public GlobalScanOptionsPanel getGlobalScanOptionsPanel() {
		if (globalScanOptionsPanel == null) {
			globalScanOptionsPanel = new GlobalScanOptionsPanel();
		}
		return globalScanOptionsPanel;
	}
	
	public MacGeneralScanDetailsPane getMacGeneralScanDetailsPanel() {
		if (macGeneralScanDetailsPane == null) {
			macGeneralScanDetailsPane = new MacGeneralScanDetailsPane();
		}
		return macGeneralScanDetailsPane;
	}
	
	public ElamDriverOptionsPanel getElamDriverOptionsPanel() {
		if (elamDriverOptionsPanel == null) {
			elamDriverOptionsPanel = new ElamDriverOptionsPanel();
		}
		return elamDriverOptionsPanel;
	}
	
	public HppTabPane getHppPanel() {
		if (heuristicScanPanel == null) {
			heuristicScanPanel = new HppTabPane();
		}
		return heuristicScanPanel;
	}

	/**
	 * Only delegates to the base implementation.
	 */
	@Override
	public boolean isNewPolicy() {
		return super.isNewPolicy();
	}

	/**
	 * Returns avPolicy if it is already set. Otherwise it asks PolicyHandler for a default policy,
	 * which may add objects to newObjList, and if none comes back it builds an empty policy. On
	 * any exception it logs, shows an error dialog and the login panel, and returns whatever
	 * avPolicy holds at that point.
	 */
	private AvPolicy createAvPolicy() {
		try {
			// A second call reuses the stored policy and does not refill newObjList.
			if (avPolicy == null) {
				avPolicy = PolicyHandler.getDefaultAvPolicy(newObjList);
			}
			// Reached when no default policy was returned, so a blank policy is built here.
			if (avPolicy == null) {
				avPolicy = new AvPolicy();
				// Gives the blank policy a fresh GUID, empty metadata attributes and the current
				// administrator's name as creator.
				String GUIDString = new GUIDGenerator().getGUIDString();
				avPolicy.setId(GUIDString);
				MetadataAttributes mAttr = new MetadataAttributes();
				avPolicy.setMetadataAttributes(mAttr);
				avPolicy.setOptCreator(AdminObject
						.retrieveCurrentAdminObject().getName());
			}
		} catch (Exception e) {
			// The exception message is shown as the dialog text under the localized error title.
			LoggerUtilities.logException(e);
			JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(),
					MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.policy.av.av", "AvPolicyDialog.error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
			Manager.getFrame().showLoginPanel();
		}
		// May be null if both lookups failed before anything was assigned.
		return avPolicy;
	}

	/**
	 * Called by both constructors but has an empty body.
	 */
	private void init() {
	}

	/**
	 * Loads every panel from avPolicy. Each part is read, replaced with a new object when absent,
	 * and stored in its field. Only some defaults are written back to the policy here: the Linux
	 * and Mac auto-protect, the download advisor options and the ELAM options. The rest reach it
	 * in commit. A ConsoleException stops loading part-way.
	 */
	private void setValues() {
		try {
			// The overview panel gets its own wrapper around the same avPolicy, separate from
			// avObj.
			getOverviewPanel().setObject(new AvPolicyObject(avPolicy));
			avGeneral = avPolicy.getOptAvGeneral();
			if (avGeneral == null) {
				avGeneral = new AvGeneral();
				GeneralInfo generalInfo = new GeneralInfo();
				// Default Windows general settings: security center set to NEVER and AV alert set
				// to NO_ACTION, with empty log handling.
				generalInfo.setDisableSecurityCenter(GeneralInfo.NEVER);
				generalInfo.setSecurityCenterAvAlert(GeneralInfo.NO_ACTION);
				LogHandling logHandling = new LogHandling();
				avGeneral.setGeneralInfo(generalInfo);
				avGeneral.setLogHandling(logHandling);
			}

			getGeneralPanel().setPolicyIsNonShared(isPolicyNonShared());
			getGeneralPanel().setGeneralObject(avGeneral);
			
			
			// No default is created here. The Linux general container and its AvGeneral are taken
			// as they are from the policy.
			linuxAvGeneral = avPolicy.getOptLinuxAvGeneral().getAvGeneral();

			getLinuxGeneralPanel().setPolicyIsNonShared(isPolicyNonShared());
			getLinuxGeneralPanel().setGeneralObject(linuxAvGeneral);
			
			
			macAvGeneral = avPolicy.getOptMacAvGeneral();

			if (macAvGeneral == null) {								
				macAvGeneral = new MacAvGeneral();
			}
			getMacGeneralPanel().setGeneralObject(macAvGeneral);

			// The Windows auto-protect container holds the file, web mail, Exchange and Lotus
			// Notes parts loaded below.
			avAp = avPolicy.getOptAvAutoProtect();
			if (avAp == null) {
				avAp = new AvAutoProtect();
			}
			avFileAp = avAp.getOptAvFileAp();
			if (avFileAp == null) {
				avFileAp = new AvFileAp();
			}
			getApFilePanel().setFileApObject(avFileAp);	
			
			// A default download advisor object is stored inside avFileAp, so it is saved along
			// with the Windows file auto-protect.
			downloadAdvisorOptions = avFileAp.getOptDownloadAdvisorOptions();
			if (downloadAdvisorOptions == null){
				downloadAdvisorOptions = new DownloadAdvisorOptions();
				avFileAp.setOptDownloadAdvisorOptions(downloadAdvisorOptions);
			}			
			
			// Fetched after setFileApObject so that the details object reflects avFileAp. The
			// download protection and global scan options panels both share this same object.
			ApFileScanDetailsObject apScanDetailsObj = getApFilePanel().getApFileScanDetailsObject();
			getDownloadProtectionPanel().setObject(downloadAdvisorOptions, apScanDetailsObj, avFileAp.getOptApActions());
			
			//Setting Linux AV Autoprotect details
			
			linuxAvAp = avPolicy.getOptLinuxAvAutoProtect();
			
			// A new Linux auto-protect is attached immediately, so commit can reach it through the
			// policy.
			if (linuxAvAp == null) {
				linuxAvAp = new LinuxAvAutoProtect();
				avPolicy.setOptLinuxAvAutoProtect(linuxAvAp);
			}
			
			linuxAvFileAp = linuxAvAp.getOptAvFileAp();
			if (linuxAvFileAp == null) {
				linuxAvFileAp = new AvFileAp();								
			}
			getLinuxApFilePanel().setFileApObject(linuxAvFileAp);
			
			
			//Setting Mac Autoprotect details
			
			macAvAp = avPolicy.getOptMacAvAutoProtect();
			
			// macAvAp is attached below whether it was loaded or newly created.
			if (macAvAp == null) {
				macAvAp = new MacAvAutoProtect();
			}
			// The Mac file part is not attached here. commit sets it on macAvAp after the Mac file
			// pane saves.
			avPolicy.setOptMacAvAutoProtect(macAvAp);				
			macAvFileAp = macAvAp.getOptAvFileAp();
			if (macAvFileAp == null) {
				macAvFileAp = new AvFileAp();			
			}
			macHpp = avPolicy.getOptMacHppPolicy();
			if (macHpp == null) {
				macHpp = new MacHppPolicy();		
				
			}
			getMacApFilePanel().setFileApObject(macAvFileAp,macHpp);	
			
	
			// The Mac global scan details edit the scan options inside macAvFileAp, which is the
			// same object the Mac file pane holds.
			getMacGeneralScanDetailsPanel().setObject(macAvFileAp.getOptApScanOptions(),true);
			
			webMailAp = avAp.getOptWebMailAp();
			if (webMailAp == null) {
				webMailAp = new WebMailAp();
			}
			getApWebMailPanel().setMailApObject(webMailAp);
			
			msftExchangeAp = avAp.getOptMsftExchangeAp();
			if (msftExchangeAp == null) {
				msftExchangeAp = new MsftExchangeAp();
			}
			getApExchangePanel().setMailApObject(msftExchangeAp);
			
			lotusNotesAp = avAp.getOptLotusNotesAp();
			if (lotusNotesAp == null) {
				lotusNotesAp = new LotusNotesAp();
			}
			getApNotesPanel().setMailApObject(lotusNotesAp);

			
			scanPolicy = avPolicy.getOptAvScanPolicy();
			if (scanPolicy == null) {
				scanPolicy = new AvScanPolicy();
			}
		
			// avObj comes from createNewPolicy and is shared by all three admin-defined scan
			// panels.
			getAdminDefinedScanPanel().setObject(scanPolicy, avObj);
			
			macScanPolicy = avPolicy.getOptMacAvScanPolicy();
			if (macScanPolicy == null) {
				macScanPolicy = new MacAvScanPolicy();
			}
		
			getAdminDefinedScanMacPanel().setObject(macScanPolicy, avObj);
			
			linuxScanPolicy = avPolicy.getOptLinuxAvScanPolicy();
			if (linuxScanPolicy == null) {
				linuxScanPolicy = new LinuxAvScanPolicy();
			}
		
			getAdminDefinedScanLinuxPanel().setObject(linuxScanPolicy, avObj);
			
			// The Linux global panel and the Linux admin-defined scan panel edit the same
			// linuxScanPolicy instance.
			getLinuxGlobalPanel().setObject(linuxScanPolicy);
			

			avQuarantine = avPolicy.getOptAvQuarantine();
			if (avQuarantine == null) {
				avQuarantine = new AvQuarantine();
			}

			// No panel edits the submission part. commit reattaches it as loaded or as a new
			// default.
			avQuarantineSubmission = avPolicy.getOptAvSubmission();
			if (avQuarantineSubmission == null) {
				avQuarantineSubmission = new AvSubmission();
			}
			getQuarantinePanel().setQuarantineObject(avQuarantine);
			
			// If the policy has no HPP part, hppPolicy is null at this point, so getHppPolicy
			// creates and caches a new one.
			hppPolicy = avPolicy.getOptHppPolicy();
			if(hppPolicy == null){ 
				hppPolicy = getHppPolicy();
			}
			getHppPanel().setObject(hppPolicy);
			// Built from avGeneral, which is non-null here because a default replaced any missing
			// one above.
			GeneralInfoObject generalInfoObj = new GeneralInfoObject(avGeneral.getGeneralInfo());

			getGlobalScanOptionsPanel().setObject(generalInfoObj , apScanDetailsObj, scanPolicy);
			
			// A missing ELAM part is created and attached to the policy before the panel reads it
			// through a wrapper.
			elamDriverOptions = avPolicy.getOptElamDriverOptions();
			if (elamDriverOptions == null) {
				elamDriverOptions = new ElamDriverOptions();
				avPolicy.setOptElamDriverOptions(elamDriverOptions);
			}
			// The ELAM panel gets its own wrapper around avPolicy, so it sees the options attached
			// just above.
			getElamDriverOptionsPanel().setObject(new AvPolicyObject(avPolicy));
			
		} catch (ConsoleException ex) {
			LoggerUtilities.logException(ex);
			if (ex.needRelogin()) {
				Manager.getFrame().showLoginPanel();
			}
		}

	}

	/**
	 * Returns the cached hppPolicy, or creates, stores and returns an empty HppPolicy when none is
	 * set.
	 */
	private HppPolicy getHppPolicy() {	
		if(hppPolicy != null){
			return hppPolicy;
		}
		hppPolicy = new HppPolicy();		

		return hppPolicy; 
	}

	
}
