/*
 * Acts as the single console handler for the pool of administrator-defined scans, paired with an
 * AVScanPoolPane built in its constructor. Adding or editing a scan opens an AdminScanDialog,
 * fills it with a default or existing AdminDefinedScan, and wraps the dialog's result in an
 * AdminDefinedScanObject only when the dialog was accepted. A new scan gets a fresh GUID and a
 * name numbered past any default-named scans already in the pool. The other overrides tell the
 * base handler which policy class, pool object, name length and message strings apply to scans.
 */
package com.ralrora.scm.console.ui.policy.explorer.av;

import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.av.admindefinedscan.AdminScanDialog;
import com.ralrora.scm.console.ui.policy.av.logicobject.AdminDefinedScanObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.AdminDefinedScanPoolObject;
import com.ralrora.scm.console.ui.policy.explorer.common.BasePolicyHandler;
import com.ralrora.scm.console.ui.util.ReadOnlyUtils;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.GUIDGenerator;

import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;

public class AVScanPoolHandler extends BasePolicyHandler {

	/**
	 * Bundle that supplies the add and edit dialog titles and the base name given to new scans.
	 */
	private MessageResourcesFile res = new MessageResourcesFile("com.ralrora.scm.console.ui.policy.explorer.explorer");
	/**
	 * Lazily created singleton: the first getInstance call builds it, and later calls return the
	 * same handler.
	 */
	private static AVScanPoolHandler handler;
	
	
	private AVScanPoolHandler(){
		super();
		// The pool pane is built once here, together with the singleton handler.
		policyPoolPane = new AVScanPoolPane();
	}
	
	public static AVScanPoolHandler getInstance(){
		if(handler == null)
			handler = new AVScanPoolHandler();
		return handler;
	}
	
	@Override
	public boolean hasLicense(boolean justCheckLicense) {
		return true;
	}
	
	@Override
	protected BasePolicyDialog getNewPolicyDialog(AppliablePolicyPool pool)
			throws ConsoleException {
		// Returns null; for this pool a new scan is built in getNewPolicy, which opens its own
		// AdminScanDialog, and editing goes through getEditPolicy in the same way.
		return null;
	}

	@Override
	protected BasePolicyDialog getEditPolicyDialog(AppliablePolicyPool pool)
			throws ConsoleException {
		return null;
	}

	/**
	 * Casts the pool to AdminDefinedScanPoolObject, so only that pool type may be passed. The
	 * dialog is filled with a default scan, and its result is read as soon as setVisible returns.
	 */
	@Override
	protected PolicyObjectBase getNewPolicy(AppliablePolicyPool pool)
	throws ConsoleException {
			AdminScanDialog dlg = new AdminScanDialog(res.getString("AVScanPoolHandler.scanAdd"),false,false,
					(AdminDefinedScanPoolObject) pool);
		AdminDefinedScan ads = getDefaultAdminDefinedScan(pool);
		dlg.setObject(ads);
		
		dlg.setVisible(true);
		ads = dlg.getObject();
		
		// The id is set whatever the outcome; when the dialog was not accepted, the wrapped object
		// is dropped and null is returned.
		ads.setId(GUIDGenerator.getInstance().getGUIDString());
		
		PolicyObjectBase scanObj = new AdminDefinedScanObject(ads);
		return (dlg.isOk())?scanObj:null;
	}
	
	/**
	 * Starts from the default scan supplied by PolicyHandler. If fetching it throws, the stack
	 * trace is printed and a bare AdminDefinedScan is used, so the caller still gets an object
	 * with a name set.
	 */
	public AdminDefinedScan getDefaultAdminDefinedScan(AppliablePolicyPool pool){
		AdminDefinedScan defaultScan = null;
        try
        {
            defaultScan = PolicyHandler.getDefaultAdminDefinedScan();
        }
        catch(Exception ex)
        {
		    ex.printStackTrace();
            defaultScan = new AdminDefinedScan();
        }
		defaultScan.setName(getNextScanName((AdminDefinedScanPoolObject) pool));
		return defaultScan;
	}


	/**
	 * Picks an unused default name from the pool's existing names. With base name B and pool names
	 * B, B 3 and Bx: B raises the counter to 1, B 3 parses to 3, and Bx fails to parse and is
	 * skipped, so the result is B 4. With only B present the result is B 2, and with no name
	 * starting with B, B itself is returned.
	 */
	private String getNextScanName(AdminDefinedScanPoolObject scanPoolObj)
	{
		int newLastNumber = 0;
		String newName = res.getString("AVScanPoolHandler.new.scanName");
		
		List objInfoList = Arrays.asList(scanPoolObj.getInfoObjectList());
	
		for(int i = 0; i < objInfoList.size(); i++)
		{
			ObjInfoObject objInfo = (ObjInfoObject) objInfoList.get(i);
			if(objInfo.getName().startsWith(newName)) {
				if(objInfo.getName().length() == newName.length()) {
					// An exact match counts as number 1, so the next name becomes B 2 instead of
					// repeating B.
					newLastNumber = Math.max(1, newLastNumber);
				}
				// The trimmed text after the base name is tried as a number, so B 7 and B7 both
				// give 7.
				String prepend = objInfo.getName().substring(newName.length()).trim();
				try {
					if(prepend.length() > 0) {
						int number = Integer.parseInt(prepend);
						newLastNumber = Math.max(number, newLastNumber);
					}
				}catch(NumberFormatException e) {
					// suffix is not a number; ignore this name
				}
			}
		}
		// Zero means no name begins with the base name, so the bare base name is used.
		if(newLastNumber > 0)
			newName = newName  +" " + (newLastNumber+1);
		return newName;
	}

	
	/**
	 * Shows the dialog the object returned by getCopyOfPolicyObject rather than the policy
	 * argument itself. A new wrapper is returned only when the dialog is accepted; otherwise the
	 * result is null.
	 */
	@Override
	protected PolicyObjectBase getEditPolicy(JComponent source,
			AppliablePolicyPool pool, PolicyObjectBase policy)
			throws ConsoleException {
		AdminScanDialog dlg = new AdminScanDialog(res.getString("AVScanPoolHandler.scanEdit"),false,false,
				(AdminDefinedScanPoolObject) pool);
		
		dlg.setObject((AdminDefinedScan) policy.getCopyOfPolicyObject());
		// When the current privilege context marks shared policies read-only, ReadOnlyUtils
		// disables the dialog before it is shown.
		PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
        if (AdminACLUtils.isSharedPolicyReadOnly(context)) 
		{
        	ReadOnlyUtils.disableDialog(dlg);
		}
		dlg.setVisible(true);
		AdminDefinedScan ads = dlg.getObject();
		PolicyObjectBase scanObj = new AdminDefinedScanObject(ads);
		return (dlg.isOk())?scanObj:null;
	}

	@Override
	protected Class<?>[] getPolicyObjectClass() {
		return new Class[]{AdminDefinedScanObject.class};
	}

	@Override
	protected int getPolicyNameLength() {
		return 255;
	}

	@Override
	protected boolean isCorrectPolicyType(PolicyObjectBase policyObj) {
		return (policyObj instanceof AdminDefinedScanObject );
	}

	@Override
	protected String getApplyPolicyTitle() {
		return "blah";
	}

	@Override
	protected String getReplacePolicyTitle() {
		return "blah";
	}

	@Override
	protected String getReplacePolicyMessage() {
		return "blah";
	}

	@Override
	protected String getWithdrawPolicyTitle() {
		return "blah";
	}

	@Override
	protected String getImportFailMessage() {
		return "blah";
	}

	/**
	 * Wraps only AdminDefinedScan config objects; any other type gives null.
	 */
	@Override
	protected PolicyObjectBase createPolicyObject(ConfigObject obj) {
		if(obj instanceof AdminDefinedScan) {
			return new AdminDefinedScanObject((AdminDefinedScan)obj);
		}
		return null;
	}

	@Override
	protected PolicyObjectBase getPolicyObject(ObjInfoObject infoObj)
			throws ConsoleException {
		// Loads the full scan from DataobjectManager using the id in the info row.
		return new AdminDefinedScanObject(DataobjectManager.getInstance()
				.getAdminDefinedScan(infoObj.getId()));
	}
	
	@Override
	protected AppliablePolicyPool getPolicyPoolObject()
			throws ConsoleException {
		return AdminDefinedScanPoolObject.getPolicyPool();
	}

	@Override
	protected AppliablePolicyPool getPolicyPoolObject(SemDomain domain)
			throws ConsoleException {
		return new AdminDefinedScanPoolObject(domain);
	}


	/**
	 * Reports no scan as in use, whatever policy is passed.
	 */
	protected boolean isAnyPolicyInUse(PolicyObjectBase policy){
		return false;
	}




	@Override
	protected String getDeletePolicyMessage() {
		// Both delete strings are read from the shared explorer bundle under keys prefixed
		// AVScanPolicyHandler.
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","AVScanPolicyHandler.deleteScanMsg");
	}

	@Override
	protected String getDeletePolicyTitle() {
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","AVScanPolicyHandler.deleteScheduledScan");
	}

}
