/*
 * Supplies the policy explorer base handler with everything specific to admin-defined scans: it
 * opens the scan dialog to create or edit a scan, wraps AdminDefinedScan config objects in
 * AdminDefinedScanObject, and returns the scan pool objects. New scans start from the server's
 * default scan and get a unique generated name. Edits work on a copy of the policy, and the dialog
 * is disabled when shared policies are read-only for the current privilege context. One instance
 * is held statically and is created and cleared under the class lock.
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
import com.ralrora.scm.util.LoggerUtilities;

import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;

public class AVScanPoolHandler extends BasePolicyHandler
{	
	/**
	 * Bundle for the add/edit dialog titles and the base name of new scans; the delete texts read
	 * the same bundle through MessageResources instead.
	 */
	private MessageResourcesFile res = new MessageResourcesFile(
			"com.ralrora.scm.console.ui.policy.explorer.explorer");
	
	/**
	 * Built lazily by getInstance; after clearInstance sets it to null, the next getInstance call
	 * builds a new handler with a new pane.
	 */
	private static AVScanPoolHandler handler;
	
    private  AVScanPoolHandler()
	{
		super();
        // Each handler instance creates its own pane, so a rebuilt handler never reuses the
        // previous pane.
        policyPoolPane = new AVScanPoolPane();
    }

    public static synchronized AVScanPoolHandler getInstance()
	{
		if (handler == null)
            handler = new AVScanPoolHandler();
        return handler;
    }

    public static synchronized void clearInstance()
	{
		handler = null;
	}
    
	public boolean hasLicense(boolean justCheckLicense)
	{
		return true;
	}
	
	/**
	 * Get a new dialog box for create a policy
	 * 
	 * @param pool
	 *            the policy pool.
	 */
	protected BasePolicyDialog getNewPolicyDialog(AppliablePolicyPool pool) throws ConsoleException {
        return null;
    } 	
  
    /**
	 * Get a dialog box for editing a policy
	 * 
	 * @param pool
	 *            the policy pool.
	 */
	protected BasePolicyDialog getEditPolicyDialog(AppliablePolicyPool pool) throws ConsoleException {
        return null;
    } 	
    
	@Override
	protected PolicyObjectBase getNewPolicy(AppliablePolicyPool pool) throws ConsoleException {
		// The pool is cast to AdminDefinedScanPoolObject, so any other pool type fails here with a
		// ClassCastException.
		AdminScanDialog dlg =
	        new AdminScanDialog(res.getString(
	        		"AVScanPoolHandler.scanAdd"), false, false,
	        		(AdminDefinedScanPoolObject)pool);
		
		AdminDefinedScan defaultScan = getDefaultAdminDefinedScan(pool);
		dlg.setObject(defaultScan);

		dlg.setVisible(true);
		// The edited scan is read back once setVisible returns, and it receives a fresh GUID
		// before being wrapped; the wrapper is returned only if the dialog was confirmed,
		// otherwise null.
		AdminDefinedScan ads = dlg.getObject();
		//need generate id for new admin defined scan
		ads.setId(GUIDGenerator.getInstance().getGUIDString());
		PolicyObjectBase scanObj = new AdminDefinedScanObject(ads);
		return (dlg.isOk() ? scanObj : null);
	}
	
	public AdminDefinedScan getDefaultAdminDefinedScan(AppliablePolicyPool pool) {
		AdminDefinedScan defaultScan = null;
		
		try {
			// Any failure to fetch the default is logged and replaced by an empty
			// AdminDefinedScan, so a name is always set and a non-null scan is returned.
			defaultScan = PolicyHandler.getDefaultAdminDefinedScan();
		} catch (Exception ex) {
            LoggerUtilities.logException(ex);
			defaultScan = new AdminDefinedScan();
		}
		
		defaultScan.setName(getNextScanName((AdminDefinedScanPoolObject)pool));
		return defaultScan;
	}
	
	/**
	 * Builds a name not yet used in the pool from the localized base name N, for example with N, N
	 * 3 and N x present: N alone raises the counter to 1, N 3 raises it to 3, N x is skipped, so
	 * the result is N 4.
	 */
	private String getNextScanName(AdminDefinedScanPoolObject scanPoolObj) {
		int newLastNumber = 0;
		String newName = res.getString("AVScanPoolHandler.new.scanName");
		
		List<ObjInfoObject> objInfoList = Arrays.asList(scanPoolObj.getInfoObjectList());
		for(int i=0; i<objInfoList.size(); i++) {
			ObjInfoObject objInfo = objInfoList.get(i);
			if (objInfo.getName().startsWith(newName)) {
				if (objInfo.getName().length() == newName.length())
					newLastNumber = Math.max(1, newLastNumber);
							
				// The text after the base name is trimmed before parsing, so N 3 and N3 both count
				// as 3; text that is not a number is ignored by the catch below.
				String prepend = objInfo.getName().substring(newName.length()).trim();
				try {
					if (prepend.length() > 0) {
						int number = Integer.parseInt(prepend);
						newLastNumber = Math.max(number, newLastNumber);		
					}
				} catch (NumberFormatException e) {
					//Do nothing
				}
			}
		}
		
		// With no existing name starting with the base name, the bare base name is returned; if
		// only the bare name exists, the result is N 2.
		if (newLastNumber > 0)
			newName += " " + (newLastNumber+1);
		
		return newName;
	}
	
	@Override
	protected PolicyObjectBase getEditPolicy(JComponent source,
			AppliablePolicyPool pool, PolicyObjectBase policy)
			throws ConsoleException {
		AdminScanDialog dlg = new AdminScanDialog(res.getString(
		"AVScanPoolHandler.scanEdit"), false, false,
		(AdminDefinedScanPoolObject)pool);
		
		// The dialog is given the object returned by getCopyOfPolicyObject, and the result is
		// wrapped in a new AdminDefinedScanObject rather than written back into the passed policy.
		dlg.setObject((AdminDefinedScan)policy.getCopyOfPolicyObject());
		
		PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
		// For read-only shared policies the controls are disabled, but the dialog is still shown
		// and its result is still returned if it is confirmed.
		if (AdminACLUtils.isSharedPolicyReadOnly(context)) {
			ReadOnlyUtils.disableDialog(dlg);
		}
		
		dlg.setVisible(true);
		AdminDefinedScan ads = dlg.getObject();
		PolicyObjectBase scanObj = new AdminDefinedScanObject(ads);
		return (dlg.isOk() ? scanObj : null);
	}	
	
	protected List<Class<? extends PolicyObjectBase>> getPolicyObjectClass() {
        return Arrays.asList(new Class[] { 
        		AdminDefinedScanObject.class} );
    }
    
	protected int getPolicyNameLength() {
        return 255;
    }
	
	@Override
	protected boolean isCorrectPolicyType(PolicyObjectBase policyObj) {
        // Only plain AdminDefinedScanObject instances are accepted here, even though the pane also
        // reacts to Mac and Linux scan objects.
        return policyObj instanceof AdminDefinedScanObject;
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
	
	
	protected PolicyObjectBase createPolicyObject(ConfigObject obj)
	{
        
		// Config objects of any other type produce no policy object and return null.
		if(obj instanceof AdminDefinedScan){
            return new AdminDefinedScanObject((AdminDefinedScan)obj);
        }else{
            return null;
        }
    }

	@Override
	protected PolicyObjectBase getPolicyObject(ObjInfoObject infoObj)
			throws ConsoleException {
		// The info entry carries only the id, so the full scan is loaded through DataobjectManager
		// and wrapped.
		return new AdminDefinedScanObject(DataobjectManager.getInstance()
				.getAdminDefinedScan(infoObj.getId()));
	}

	@Override
	protected AppliablePolicyPool getPolicyPoolObject() throws ConsoleException {
		return AdminDefinedScanPoolObject.getPolicyPool();
	}

	@Override
	protected AppliablePolicyPool getPolicyPoolObject(SemDomain domain)
			throws ConsoleException {
		return new AdminDefinedScanPoolObject(domain);
	}
	
	protected boolean isAnyPolicyInUse(PolicyObjectBase policy)
	{
		return false;
	}
	
	protected String getDeletePolicyMessage()
	{
		return MessageResources.getInstance()
				.getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "AVScanPolicyHandler.deleteScanMsg");
	}


	protected String getDeletePolicyTitle()
	{
		return MessageResources.getInstance()
				.getString("com.ralrora.scm.console.ui.policy.explorer.explorer","AVScanPolicyHandler.deleteScheduledScan");
	}
}
