/*
 * Supplies the console's antivirus policy explorer with its AV-specific pieces: the dialogs,
 * policy and pool objects, and localized titles that the base handler calls back for. It also
 * keeps a single shared handler instance that owns an AvPolicyPoolPane. On import,
 * handleCustomImportConfiguration fetches a default AV policy and patches the imported one in a
 * fixed order. First it copies missing Mac sections from the default, then it repairs
 * auto-protect, the optimized mount scan, auto-protect actions, scan actions and command scan
 * actions, and last it updates BASH options when an HPP policy carries one. Each repair walks down
 * the section tree and stops at the first null section.
 */
package com.ralrora.scm.console.ui.policy.explorer.av;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.ApAction;
import com.ralrora.scm.common.configobject.schema.ApActions;
import com.ralrora.scm.common.configobject.schema.ApScanOptions;
import com.ralrora.scm.common.configobject.schema.AvFileAp;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.HppPolicy;
import com.ralrora.scm.common.configobject.schema.MacAdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.MacAvAutoProtect;
import com.ralrora.scm.common.configobject.schema.MacAvScanPolicy;
import com.ralrora.scm.common.configobject.schema.MacCommandScan;
import com.ralrora.scm.common.configobject.schema.MacGeneralScanSettings;
import com.ralrora.scm.common.configobject.schema.OptimizedMountScan;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.util.PolicyUtils;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.av.AvPolicyDialog;
import com.ralrora.scm.console.ui.policy.av.logicobject.AvPolicyObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.AvPolicyPoolObject;
import com.ralrora.scm.console.ui.policy.explorer.common.BasePolicyHandler;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.AVUtility;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.LoggerUtilities;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class AvPolicyHandler extends BasePolicyHandler {
	private static final String PAGE_NAME = "policypage";
    private static final String AUTOMATION_ID_AV_POLICY_POOL_PANE = "AvPolicyPoolPane";

    public static final MessageResourcesFile TEMPLATE_RES = new MessageResourcesFile(
            "com.ralrora.scm.util.template.template");

    /**
     * Lazily created shared instance, guarded by the class lock through the two synchronized
     * static methods below.
     */
    private static AvPolicyHandler handler;

    /**
     * Private, so instances come only from getInstance; each new handler builds its own pool pane
     * and tags it through UIUtilities.setName with the page name, the JPANEL component type and
     * the pane id.
     */
    private AvPolicyHandler() {
        policyPoolPane = new AvPolicyPoolPane();
        UIUtilities.setName(policyPoolPane,
                        PAGE_NAME,
                        UIUtilities.ComponentType.JPANEL,
                        AUTOMATION_ID_AV_POLICY_POOL_PANE);
    }

    /**
     * Creates the handler on the first call and returns that same one afterwards until
     * clearInstance runs; synchronized so two concurrent first calls cannot build two handlers.
     */
    public static synchronized AvPolicyHandler getInstance() {
        if (handler == null) {
            handler = new AvPolicyHandler();
        }

        return handler;
    }

    /**
     * Drops the shared handler, so the next getInstance call builds a fresh handler and a fresh
     * pool pane.
     */
    public static synchronized void clearInstance() {
        handler = null;
    }

	@Override
	public boolean hasLicense(boolean justCheckLicense) {
		return true;
	}

    @Override
    protected BasePolicyDialog getNewPolicyDialog(AppliablePolicyPool policyPool)
            throws ConsoleException {
        return new AvPolicyDialog(policyPool);
    }

    @Override
    protected BasePolicyDialog getEditPolicyDialog(AppliablePolicyPool policyPool)
            throws ConsoleException {
        return new AvPolicyDialog(policyPool, true);
    }

    @Override
    protected List<Class<? extends PolicyObjectBase>> getPolicyObjectClass() {
        return Arrays.asList(AvPolicyObject.class);
    }

    @Override
    protected int getPolicyNameLength() {
        return 255;
    }

    @Override
    protected boolean isCorrectPolicyType(PolicyObjectBase policyObj) {
        return policyObj instanceof AvPolicyObject;
    }

    @Override
    protected String getApplyPolicyTitle() {
        // This and the titles and messages below all come from the same explorer resource bundle,
        // each under its own key.
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
                "AvPolicyHandler.applyAvPolicy"); //$NON-NLS-1$
    }

    @Override
    protected String getReplacePolicyTitle() {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
                "AvPolicyHandler.replaceAvPolicy"); //$NON-NLS-1$
    }

    @Override
    protected String getReplacePolicyMessage() {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
                "AvPolicyHandler.thisIsTheOnlyAvPolicyIn"); //$NON-NLS-1$
    }

    @Override
    protected String getWithdrawPolicyTitle() {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
                "AvPolicyHandler.withdrawAvPolicy"); //$NON-NLS-1$
    }

    @Override
    protected String getImportFailMessage() {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
                "AvPolicyHandler.failedToImportThePolicy"); //$NON-NLS-1$
    }

    @Override
    protected String getPolicyPoolPaneTitle(String domainName) {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
                "AvPolicyPoolPane.title.avPolicies"); //$NON-NLS-1$
    }

    @Override
    protected PolicyObjectBase createPolicyObject(ConfigObject obj) {
        if (obj instanceof AvPolicy)
            return new AvPolicyObject((AvPolicy) obj);
        else
            return null;
    }

    @Override
    protected PolicyObjectBase getPolicyObject(ObjInfoObject objInfo) throws ConsoleException {
        return new AvPolicyObject(DataobjectManager.getInstance().getAvPolicy(
                        objInfo.getId()));
    }

    @Override
    protected AppliablePolicyPool getPolicyPoolObject() throws ConsoleException {
        return AvPolicyPoolObject.getPolicyPool();
    }

    @Override
    protected AppliablePolicyPool getPolicyPoolObject(SemDomain domain) throws ConsoleException {
        return new AvPolicyPoolObject(domain);
    }

    @Override
    public void handleCustomImportConfiguration(ConfigObject policyObj)
    {
        //we need to handle the ap policy issues for mac
    	if(policyObj == null)
    	{
            LoggerUtilities
                    .log("handleCustomImportConfiguration: AV policy null ");    		
    		return;
    	}

    	if(!(policyObj instanceof AvPolicy))
    	{
            LoggerUtilities
                    .log("handleCustomImportConfiguration: AV policy incorrect: " + policyObj.getClass().getName()); 
    		return;
    	}

    	// Passed to getDefaultAvPolicy; whatever top-level objects that call places here are later
    	// scanned by fixAvPolicyForMac for admin-defined Mac scans.
    	Map<String, TopLevelObject> newObjList = new HashMap<String, TopLevelObject>();

        AvPolicy avPolicyDef =null;
		// A failure while fetching the default is logged and leaves avPolicyDef null, so the null
		// check below ends the fix-up without changing the imported policy.
		try {
			avPolicyDef = PolicyHandler.getDefaultAvPolicy(newObjList);
		} catch (Exception e1) {
			LoggerUtilities.log("AvPolicyHandler.handleCustomImportConfiguration::Exception while fetching default Av Policy");
			LoggerUtilities.logException(e1);
		}

        if (avPolicyDef == null)
        {
            LoggerUtilities.log("Error received null AV Policy object from policy handler");
            return;
        }
        final AvPolicy avPol = (AvPolicy)policyObj;
        // Order matters: Mac sections copied in here from the default are then seen by every fix
        // that follows.
        fixAvPolicyForMac(avPol, avPolicyDef, newObjList);
        fixAutoProtectForMac(avPol);
        fixOptimizedScanForMac(avPol, avPolicyDef);
        fixAPActionsForMac(avPol, avPolicyDef);
        fixAPRiskActionsForMac(avPol, avPolicyDef);
        fixCommandScanForMac(avPol, avPolicyDef);
        // BASH options are updated only when the policy has an HPP section that holds a BASH
        // policy; otherwise nothing happens.
        Optional.ofNullable(avPol.getOptHppPolicy())
                .map(HppPolicy::getOptBASHPolicy)
                .ifPresent(PolicyUtils::updateBASHOptionsInAvPolicy);
    }

	
	//We need to add the following sections to this policy for mac if not present already
	//MacAvGeneral
	//MacAvAutoProtect
	//MacAvScanPolicy
    private void fixAvPolicyForMac(final AvPolicy avPol,
            final AvPolicy avPolicyDef, final Map<String, TopLevelObject> newObjList)
	{
		// Each Mac section is copied from the default only when the imported policy lacks it and
		// the default has it; sections the import already carries are kept as they are.
		try 
		{
			// Set only when the scan section comes from the default, because only then are the
			// admin-defined scans in newObjList stored.
			boolean saveAds = false;
			if(avPol.getOptMacAvGeneral() == null && avPolicyDef.getOptMacAvGeneral() != null)
			{
				avPol.setOptMacAvGeneral(avPolicyDef.getOptMacAvGeneral());
				LoggerUtilities.log("Added Mac general section");				
			}

			if(avPol.getOptMacAvAutoProtect() == null && avPolicyDef.getOptMacAvAutoProtect() != null)
			{
				avPol.setOptMacAvAutoProtect(avPolicyDef.getOptMacAvAutoProtect());
				LoggerUtilities.log("Added Mac AP section");				
			}

			if(avPol.getOptMacAvScanPolicy() == null && avPolicyDef.getOptMacAvScanPolicy() != null)
			{
				avPol.setOptMacAvScanPolicy(avPolicyDef.getOptMacAvScanPolicy());
				saveAds = true;
				LoggerUtilities.log("Added Mac Scan section");								
			}

			// Skipped when newObjList is null or empty, for example when getDefaultAvPolicy placed
			// nothing in it.
			if(saveAds && null!= newObjList && newObjList.size()>0)
			{
				DataobjectManager dom =  DataobjectManager.getInstance();
				// Each MacAdminDefinedScan in the map gets the imported policy's id as its owner
				// before DataobjectManager.addObject stores it; other object types in the map are
				// ignored.
				GUID scanOwner = new GUID(avPol.getId());
				for(TopLevelObject tlo : newObjList.values())
				{
					if(tlo instanceof MacAdminDefinedScan)
					{
						tlo.getMetadataAttributes().setOwner(scanOwner);
						dom.addObject(tlo);
					}
				}				
			}
		}
		catch(Exception e)
		{
			// Any exception here is logged and swallowed, so the later fixes still run on whatever
			// sections were added before the failure.
			LoggerUtilities
            .log("ERROR: Exception adding default Mac AV tag to legacy AV policy being imported");
			LoggerUtilities.logException(e);
		}

	}

	 /**
	  * Turns an auto-protect whose scan location is DO_NOT_SCAN into a disabled auto-protect with
	  * the default scan location. For example, whereToScanFiles DO_NOT_SCAN becomes enable FALSE
	  * plus getDefWhereToScanFiles(). A null auto-protect, file AP or scan options leaves the
	  * policy unchanged.
	  */
	 private void fixAutoProtectForMac(AvPolicy avPol)
     {
         MacAvAutoProtect macAvAutoProtect = avPol.getOptMacAvAutoProtect();
         if (macAvAutoProtect != null)
         {
             AvFileAp avFileAp = macAvAutoProtect.getOptAvFileAp();
             if (avFileAp != null)
             {
                 ApScanOptions apScanOptions = avFileAp.getOptApScanOptions();
                 if (apScanOptions != null &&
                     ApScanOptions.DO_NOT_SCAN.equals(apScanOptions.getWhereToScanFiles()))
                 {
                    avFileAp.setOptEnable(Boolean.FALSE);
                    apScanOptions.setWhereToScanFiles(apScanOptions.getDefWhereToScanFiles());
                 }
             }
         }
     }
	
	 /**
	  * Fills a missing optimized mount scan in the imported file auto-protect from the default
	  * policy's file auto-protect. Both policies must have a Mac auto-protect section, and an
	  * existing optimized mount scan is never replaced.
	  */
	 private void fixOptimizedScanForMac(AvPolicy avPol, AvPolicy avPolicyDef)
	    {
	        MacAvAutoProtect macAvAutoProtect = avPol.getOptMacAvAutoProtect();
	        MacAvAutoProtect defaultMacAvAutoProtect = avPolicyDef.getOptMacAvAutoProtect();
	        if (macAvAutoProtect != null && defaultMacAvAutoProtect != null)
	        {
	            AvFileAp avFileAp = macAvAutoProtect.getOptAvFileAp();
	            if (avFileAp != null)
	            {
	                OptimizedMountScan optimizedMountScan = avFileAp.getOptOptimizedMountScan();
	                if (optimizedMountScan == null)
	                {
	                    // Exceptions while copying are logged and swallowed, so the remaining
	                    // import fixes still run.
	                    try{
	                        AvFileAp defaultAvFileAp = defaultMacAvAutoProtect.getOptAvFileAp();
	                        if (defaultAvFileAp != null) {
	                            avFileAp.setOptOptimizedMountScan(defaultAvFileAp.getOptOptimizedMountScan());
	                        }
	                    }catch(Exception e)
	                    {
	                        LoggerUtilities.log("AvPolicyHandler.handleCustomImportConfiguration()::Exception whle setting OptimizedMountScan in Av policy");
	                        LoggerUtilities.logException(e);
	                    }
	                }
	            }
	        }
	    }

    private void fixAPActionsForMac(AvPolicy avPol, AvPolicy avPolicyDef) {
		//fix AP policy logic
		//missing AP actions are taken from the default policy; AP actions without
		//a security risk group are replaced by the default Mac AP actions
		
		
		MacAvAutoProtect macAvAutoProtect = avPol.getOptMacAvAutoProtect();
		if(macAvAutoProtect != null)
		{
	        final AvFileAp avFileAp = macAvAutoProtect.getOptAvFileAp();
	        if(avFileAp != null)
	        {
	        	ApActions apActions = avFileAp.getOptApActions();
	        	// Missing actions take the default policy's file auto-protect actions, falling
	        	// back to AVUtility's default Mac actions when the default policy has none; the
	        	// repair and quarantine flags are not applied in this case.
	        	if(apActions == null)
	        	{
	        		apActions =
	        			Optional.of(avPolicyDef)
	        					.map(AvPolicy::getOptMacAvAutoProtect)
	        					.map(MacAvAutoProtect::getOptAvFileAp)
	        					.map(AvFileAp::getOptApActions)
	        					.orElse(null);
	        		if(apActions == null)
	        		{
	        			apActions = AVUtility.getInstance().getDefaultMacApActions();
	        		}
	        		avFileAp.setOptApActions(apActions);	        		
	        	}
	        	else
	        	{
	        		// Actions that exist but have zero security risk groups are rebuilt; actions
	        		// with at least one group are kept untouched.
	        		if(apActions.getSecurityRiskGroupCount() == 0)
	        		{
	        			// Both flags are read from the old actions before they are replaced, using
	        			// the explicit value when set and the default value otherwise.
	        			Boolean autoRepairInfectedFiles =
	        					Optional.of(apActions)
	        							.map(ApActions::getOptAutoRepairInfectedFiles)
	        							.orElseGet(apActions::getDefAutoRepairInfectedFiles);

	        			Boolean quarantineUnrepairableFiles =
	        					Optional.of(apActions)
	        							.map(ApActions::getOptQuarantineUnrepairableFiles)
	        							.orElseGet(apActions::getDefQuarantineUnrepairableFiles);
	        					
	        			final ApActions defaultApActions =
	        			Optional.of(avPolicyDef)
	        					.map(AvPolicy::getOptMacAvAutoProtect)
	        					.map(MacAvAutoProtect::getOptAvFileAp)
	        					.map(AvFileAp::getOptApActions)
	        					.orElse(null);	        					
	        			
	        			
	        			// Fresh default actions are attached first and then edited in place by
	        			// updateApActions, which needs them to hold at least one security risk
	        			// group.
	        			apActions = AVUtility.getInstance().getDefaultMacApActions();
	        			avFileAp.setOptApActions(apActions);
	        			updateApActions(apActions,
	    	            		defaultApActions, 
	    	            		autoRepairInfectedFiles,
	    	            		quarantineUnrepairableFiles);
	        		}
	        	}
	        }
		}
	}

    /**
     * Same rebuild as for auto-protect actions, but for the Mac scan policy's general scan
     * settings, and here null actions are rebuilt too rather than copied. The repair flags come
     * from the scan settings, not from the old actions, and the lock flags come from the default
     * policy's general scan settings actions.
     */
    private void fixAPRiskActionsForMac(AvPolicy avPol, AvPolicy avPolicyDef) {
		
		MacAvScanPolicy macAvScanPolicy = avPol.getOptMacAvScanPolicy();
		if(macAvScanPolicy != null)
		{
	        final MacGeneralScanSettings scanSettings = macAvScanPolicy.getOptMacGeneralScanSettings();
	        if(scanSettings != null)
	        {
	        	ApActions apActions = scanSettings.getOptApActions();
        		if(apActions == null || apActions.getSecurityRiskGroupCount() == 0)
        		{
        			Boolean autoRepairInfectedFiles =
        					Optional.of(scanSettings)
        							.map(MacGeneralScanSettings::getOptAutoRepairInfectedFiles)
        							.orElseGet(scanSettings::getDefAutoRepairInfectedFiles);

        			Boolean quarantineUnrepairableFiles =
        					Optional.of(scanSettings)
        							.map(MacGeneralScanSettings::getOptQuarantineUnrepairableFiles)
        							.orElseGet(scanSettings::getDefQuarantineUnrepairableFiles);
        					
        			final ApActions defaultApActions =
        			Optional.of(avPolicyDef)
        					.map(AvPolicy::getOptMacAvScanPolicy)
        					.map(MacAvScanPolicy::getOptMacGeneralScanSettings)
        					.map(MacGeneralScanSettings::getOptApActions)
        					.orElse(null);
        			
        			apActions = AVUtility.getInstance().getDefaultMacApActions();
        			scanSettings.setOptApActions(apActions);
        			updateApActions(apActions,
    	            		defaultApActions, 
    	            		autoRepairInfectedFiles,
    	            		quarantineUnrepairableFiles);
        		}
	        }
		}
	}

    /**
     * Applies the same rebuild to the command scan's general scan settings, one level deeper than
     * fixAPRiskActionsForMac. Lock flags come from the matching command scan path in the default
     * policy; a null anywhere on that path only skips the lock copy, while a null on the imported
     * path skips the whole change.
     */
    private void fixCommandScanForMac(AvPolicy avPol, AvPolicy avPolicyDef) {
		
		
		MacAvScanPolicy macAvScanPolicy = avPol.getOptMacAvScanPolicy();
		if(macAvScanPolicy != null)
		{
	        final  MacCommandScan macCommandScan = macAvScanPolicy.getOptMacCommandScan();
	        if(macCommandScan != null)
	        {
	        	final MacGeneralScanSettings scanSettings = macCommandScan.getOptMacGeneralScanSettings();
	        	if(scanSettings != null)
	        	{
		        	ApActions apActions = scanSettings.getOptApActions();
	        		if(apActions == null || apActions.getSecurityRiskGroupCount() == 0)
	        		{
	        			Boolean autoRepairInfectedFiles =
	        					Optional.of(scanSettings)
	        							.map(MacGeneralScanSettings::getOptAutoRepairInfectedFiles)
	        							.orElseGet(scanSettings::getDefAutoRepairInfectedFiles);

	        			Boolean quarantineUnrepairableFiles =
	        					Optional.of(scanSettings)
	        							.map(MacGeneralScanSettings::getOptQuarantineUnrepairableFiles)
	        							.orElseGet(scanSettings::getDefQuarantineUnrepairableFiles);
	        					
	        			final ApActions defaultApActions =
	        			Optional.of(avPolicyDef)
	        					.map(AvPolicy::getOptMacAvScanPolicy)
	        					.map(MacAvScanPolicy::getOptMacCommandScan)
	        					.map(MacCommandScan::getOptMacGeneralScanSettings)
	        					.map(MacGeneralScanSettings::getOptApActions)
	        					.orElse(null);
	        			
	        			apActions = AVUtility.getInstance().getDefaultMacApActions();
	        			scanSettings.setOptApActions(apActions);
	        			updateApActions(apActions,
	    	            		defaultApActions, 
	    	            		autoRepairInfectedFiles,
	    	            		quarantineUnrepairableFiles);
	        		}
	        	}
	        }
		}
	}	

    /**
     * Rewrites only the action of apActions' first security risk group; later groups are not
     * touched. apActions, and defaultApActions when non-null, must hold at least one security risk
     * group. The Boolean flags from the callers are unboxed into these boolean parameters at the
     * call.
     */
    private void updateApActions(final ApActions apActions, final ApActions defaultApActions, boolean autoRepairInfectedFiles, 
    		boolean quarantineUnrepairableFiles) {
    	final ApAction destApAction = apActions.getSecurityRiskGroup(0).getApAction();			        		

    	// Lock flags are copied from the default's first group only when a default exists;
    	// otherwise the locks of the fresh actions stay as built.
    	if(defaultApActions != null)
     	{
    		final ApAction sourceApAction = defaultApActions.getSecurityRiskGroup(0).getApAction();
    		destApAction.setOptLockFirstAction(sourceApAction.getOptLockFirstAction());			        		
    		destApAction.setOptLockSecondAction(sourceApAction.getOptLockSecondAction());			        			        			
    	}

    	//update the actions
    	if(autoRepairInfectedFiles)
 		{
     		// Worked cases: repair on with quarantine on gives CLEAN then QUARANTINE, and repair
     		// on with quarantine off gives CLEAN then LOG_ONLY.
     		destApAction.setFirstAction(ApAction.CLEAN);
     		if(quarantineUnrepairableFiles)
     		{
         		destApAction.setSecondAction(ApAction.QUARANTINE);
     		}
     		else
     		{
         		destApAction.setSecondAction(ApAction.LOG_ONLY);
     		}
 		}
 		else
 		{
     		// Repair off gives LOG_ONLY for both actions, whatever the quarantine flag is.
     		destApAction.setFirstAction(ApAction.LOG_ONLY);
     		destApAction.setSecondAction(ApAction.LOG_ONLY);
 		}

 	}

}
