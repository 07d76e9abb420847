/*
 * Serves as the singleton console handler for antivirus policies, paired with an AvPolicyPoolPane,
 * and opens AvPolicyDialog both for new policies and for edits. Most overrides give the base
 * handler the policy class, pool object, 255-character name limit and localized titles. The main
 * logic runs on import: a policy missing its Mac general, auto-protect or scan-policy section gets
 * that section from the default AV policy, and default Mac admin-defined scans are stored when the
 * scan section was added. Auto-protect options are then normalized, and each referenced Mac scan
 * gets an idle-time value if it lacks one.
 */
package com.ralrora.scm.console.ui.policy.explorer.av;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.ApScanOptions;
import com.ralrora.scm.common.configobject.schema.AvFileAp;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.MacAdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.MacAdminDefinedScanDetails;
import com.ralrora.scm.common.configobject.schema.MacAvAutoProtect;
import com.ralrora.scm.common.configobject.schema.MacAvScanPolicy;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.OptimizedMountScan;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.av.AvPolicyDialog;
import com.ralrora.scm.console.ui.policy.av.logicobject.AvPolicyObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.AvPolicyPoolObject;
import com.ralrora.scm.console.ui.policy.explorer.common.BasePolicyHandler;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class AvPolicyHandler extends BasePolicyHandler {
	
	/**
	 * Public bundle for template strings; nothing in this class reads it.
	 */
	public static final MessageResourcesFile TEMPLATE_RES = new MessageResourcesFile("com.ralrora.scm.util.template.template");
    
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static AvPolicyHandler handler;
	
	private AvPolicyHandler() {
		super();
		
		policyPoolPane = new AvPolicyPoolPane();
	}
	
	public static AvPolicyHandler getInstance() {
		if(handler == null) {
			handler = new AvPolicyHandler();
		}
		return handler;
	}
	
	@Override
	public boolean hasLicense(boolean justCheckLicense) {
		return true;
	}
	
	@Override
	protected BasePolicyDialog getNewPolicyDialog(AppliablePolicyPool pool)
			throws ConsoleException {
		return new AvPolicyDialog(pool);
	}

	@Override
	protected BasePolicyDialog getEditPolicyDialog(AppliablePolicyPool pool)
			throws ConsoleException {
		return new AvPolicyDialog(pool, true);
	}

	@Override
	protected Class<?>[] getPolicyObjectClass() {
		return new Class[]{AvPolicyObject.class};
	}

	@Override
	protected int getPolicyNameLength() {
		return 255;
	}

	@Override
	protected boolean isCorrectPolicyType(PolicyObjectBase policyObj) {
		return (policyObj instanceof AvPolicyObject);
	}

	@Override
	protected String getApplyPolicyTitle() {
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","AvPolicyHandler.applyAvPolicy");
	}

	@Override
	protected String getReplacePolicyTitle() {
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","AvPolicyHandler.replaceAvPolicy");
	}

	@Override
	protected String getReplacePolicyMessage() {
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","AvPolicyHandler.thisIsTheOnlyAvPolicyIn");
	}

	@Override
	protected String getWithdrawPolicyTitle() {
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","AvPolicyHandler.withdrawAvPolicy");
	}

	@Override
	protected String getImportFailMessage() {
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","AvPolicyHandler.failedToImportThePolicy");
	}

	@Override
	protected String getPolicyPoolPaneTitle(String name) {
	    // The name argument is ignored; the pane title is always the same AV policies string.
	    return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","AvPolicyPoolPane.title.avPolicies");
	}
	
	@Override
	protected PolicyObjectBase createPolicyObject(ConfigObject obj) {
		// Anything that is not an AvPolicy gives null.
		if(obj instanceof AvPolicy) {
			return new AvPolicyObject((AvPolicy)obj);
		}
		return null;
	}

	@Override
	protected PolicyObjectBase getPolicyObject(ObjInfoObject infoObj)
			throws ConsoleException {
		return new AvPolicyObject(DataobjectManager.getInstance()
				.getAvPolicy(infoObj.getId()));
	}

	@Override
	protected AppliablePolicyPool getPolicyPoolObject() throws ConsoleException {
		return AvPolicyPoolObject.getPolicyPool();
	}

	@Override
	protected AppliablePolicyPool getPolicyPoolObject(SemDomain domain) throws ConsoleException {
		return new AvPolicyPoolObject(domain);
	}

	/**
	 * Handles custom configuration import of any child objects of this Policy.
	 * In this case, gets the AV policy object being imported, and checks
	 * if the MAC tags are missing. If so, will get the default Mac tags from the
	 * policy handler, and update this policy object accordingly.
	 * 
	 * In addition, it will update tags that existed in the Policy that are optional
	 * and are now undefined with default values.  
	 * 
	 */
	@Override
	protected void handleCustomImportConfiguration(ConfigObject policyObj) {

		// Validation (just in case..)
		if (policyObj == null) {
			System.out.println("handleCustomImportConfiguration: AV policy null ");
			return;
		}
		// Any other ConfigObject type is logged with its class name and left unchanged.
		if (!(policyObj instanceof AvPolicy)) {
			System.out.println("handleCustomImportConfiguration: AV policy incorrect: " + policyObj.getClass().getName());
			return;
		}
		
		// Get default configuration 
		Map<String, TopLevelObject> newObjList=new HashMap<String, TopLevelObject>();
		// The map passed to getDefaultAvPolicy is read after the call for MacAdminDefinedScan
		// entries to store.
		AvPolicy avPolicyDef = null;
		try {
			avPolicyDef = PolicyHandler.getDefaultAvPolicy(newObjList);
		} catch (Exception e1) {
			// A failure here leaves avPolicyDef null, so the null check further down ends the
			// method before any section is added or normalized.
			System.out.print("AvPolicyHandler.handleCustomImportConfiguration::Exception while fetching default Av Policy");
			e1.printStackTrace();
		}
		AvPolicy avPol = (AvPolicy) policyObj;
		
		try {
			// Set when the default scan section was added and its scans must be stored
			boolean saveAds = false;
			
			// Is the default config null
			
			if (avPolicyDef == null) {
				System.out.println("Error received null AV Policy object from policy handler");
				// Returning here skips every later step, including the auto-protect fixes and
				// idle-time defaults, not just the section copying.
				return;
			}
		// General tag
			// Is the general tag missing in the import policy
			if (avPol.getOptMacAvGeneral() == null) {
				// Is the general tag included in default object
				if (avPolicyDef.getOptMacAvGeneral() != null) {
					// Add general tag to the object being imported.
					avPol.setOptMacAvGeneral(avPolicyDef.getOptMacAvGeneral());
					System.out.println("Added Mac general section");
				}
			}
			// Is the AP tag missing in the import policy
			if (avPol.getOptMacAvAutoProtect() == null) {
				// Is the AP tag included in default object
				if (avPolicyDef.getOptMacAvAutoProtect() != null) {
					// Add AP tag to the object being imported.
					avPol.setOptMacAvAutoProtect(avPolicyDef.getOptMacAvAutoProtect());
					System.out.println("Added Mac AP section");
				}
			}
			// Is the Scan Policy tag missing in the import policy
			if (avPol.getOptMacAvScanPolicy() == null) {
				// Is the Scan Policy tag included in default object
				if (avPolicyDef.getOptMacAvScanPolicy() != null) {
					// Add Scan Policy tag to the object being imported.
					avPol.setOptMacAvScanPolicy(avPolicyDef.getOptMacAvScanPolicy());
					// Only adding the scan-policy section sets this flag, because that section's
					// object references point at Mac admin-defined scans, which the loop at the
					// end looks up.
					saveAds = true;
					System.out.println("Added Mac Scan section");
				}
			}
			if (saveAds) {
				// Add the administrator defined scan to the local copy
				DataobjectManager dom = DataobjectManager.getInstance();
				// Of the objects collected in the map, only MacAdminDefinedScan instances are
				// added; other top-level objects are ignored.
				if (null !=newObjList && newObjList.size()>0){
					       for(TopLevelObject tlo :newObjList.values()){
							 if (tlo instanceof MacAdminDefinedScan) {
								  dom.addObject(tlo);
							   }
				      }
				}
			}
		} catch (Exception e) {
			// Errors while copying sections are logged and swallowed, and the method goes on to
			// normalize whatever was copied.
			System.out.println("ERROR: Exception adding default Mac AV tag to legacy AV policy being imported");
			e.printStackTrace();
		}
		
		// add defaults for optional tags of the AV Policy to the policy being imported.		
		MacAvAutoProtect macAvAutoProtect = avPol.getOptMacAvAutoProtect();
		MacAvScanPolicy macAvScanPolicyLegacy = avPol.getOptMacAvScanPolicy();
		
		if(macAvAutoProtect != null)
		{
			AvFileAp avFileAp = macAvAutoProtect.getOptAvFileAp();
			if(avFileAp != null)
			{
				ApScanOptions apScanOptions = avFileAp.getOptApScanOptions();
				// A where-to-scan value of DO_NOT_SCAN becomes file auto-protect switched off,
				// with the location reset to its default. For example, an imported policy holding
				// DO_NOT_SCAN ends up with enable set to false and the default where-to-scan
				// value.
				if ((apScanOptions != null) && ApScanOptions.DO_NOT_SCAN.equals(apScanOptions.getWhereToScanFiles())) {
                    avFileAp.setOptEnable(Boolean.FALSE);
                    apScanOptions.setWhereToScanFiles(apScanOptions.getDefWhereToScanFiles());
                }
				
				OptimizedMountScan optimizedMountScan = avFileAp.getOptOptimizedMountScan();
				// avPolicyDef is non-null here, since a null default returned earlier. The
				// mount-scan setting is copied from the default file auto-protect only when both
				// default levels exist.
				if(optimizedMountScan == null){
					try {
						MacAvAutoProtect defaultMacAvAutoProtect = avPolicyDef.getOptMacAvAutoProtect();
						if(defaultMacAvAutoProtect != null)
						{
							AvFileAp defaultAvFileAp = defaultMacAvAutoProtect.getOptAvFileAp();
							if(defaultAvFileAp != null)
							{
								avFileAp.setOptOptimizedMountScan(defaultAvFileAp.getOptOptimizedMountScan());
							}
						}
					} catch (Exception e) {
						System.out.println("AvPolicyHandler.handleCustomImportConfiguration()::Exception whle setting OptimizedMountScan in Av policy");
						e.printStackTrace();
					}
				}
			}
		}
		
		try {
			// The template's idle-time setting, when its details exist, replaces the fallback
			// value of true.
			MacAdminDefinedScan macAdminDefinedScanTemplate = PolicyHandler.getDefaultMacAdminDefinedScan();
			MacAdminDefinedScanDetails macAdminDefinedScanDetails = null;
			// Set it to original default value 
			Boolean defaultIdleTimeScan = true;
			
			if (macAdminDefinedScanTemplate != null) {
				macAdminDefinedScanDetails = macAdminDefinedScanTemplate.getOptMacAdminDefinedScanDetails();
				if(macAdminDefinedScanDetails != null) {
					defaultIdleTimeScan = macAdminDefinedScanDetails.getOptIdleTimeScan();
				}
			}
	
			if(macAvScanPolicyLegacy != null) {
				Vector objRefs =  macAvScanPolicyLegacy.getObjReference(); //optional tag
		        ObjReference objRefMacAdminDefinedScan = null;
				MacAdminDefinedScan macAdminDefinedScan = null;
				
				for (int count = 0; count < objRefs.size(); count++) {
			        objRefMacAdminDefinedScan = (ObjReference) objRefs.elementAt(count);
			        // Only references whose target type matches the MacAdminDefinedScan class
			        // name, ignoring case, are resolved; other references are passed over.
			        if (MacAdminDefinedScan.class.getSimpleName().equalsIgnoreCase(objRefMacAdminDefinedScan.getTargetType())) {
			            macAdminDefinedScan = (MacAdminDefinedScan) PolicyHandler.getObject(objRefMacAdminDefinedScan.getTargetType(), objRefMacAdminDefinedScan.getTargetId());
						if (macAdminDefinedScan != null){
							macAdminDefinedScanDetails = macAdminDefinedScan.getOptMacAdminDefinedScanDetails(); //optional tag
							if(macAdminDefinedScanDetails != null) {
								// An idle-time value already present is kept; only a missing one
								// is filled in.
								if (macAdminDefinedScanDetails.getOptIdleTimeScan() == null) {
									macAdminDefinedScanDetails.setOptIdleTimeScan(defaultIdleTimeScan);
								}
							DataobjectManager dom = DataobjectManager.getInstance();
							// Every resolved scan that has details is written back in Overwrite
							// mode, including scans whose idle-time value was already set.
							dom.updateObject("Overwrite",macAdminDefinedScan);
							}else {
								System.out.println("AVPolicyHandler.handleCustomImportConfiguration()::MacAdminDefinedScanDetails is not found");
							}
						}else {
							System.out.println("AVPolicyHandler.handleCustomImportConfiguration()::MacAdminDefinedScan is not found");
						}
			        }
				}
			}
		}catch (Exception e1) {
			// A failure anywhere in this step is logged and swallowed, so the import goes on with
			// the policy as normalized so far.
			System.out.println("AvPolicyHandler.handleCustomImportConfiguration()::Exception while importing MacAdminDefinedScan"); 
	      e1.printStackTrace();
	    }
	}
}
