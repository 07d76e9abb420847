package com.ralrora.scm.console.ui.policy.explorer.av;

import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.MacAdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.av.admindefinedscan.AdminScanDialog;
import com.ralrora.scm.console.ui.policy.av.logicobject.AdminDefinedScanPoolObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.MacAdminDefinedScanObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.MacAdminDefinedScanPoolObject;
import com.ralrora.scm.console.ui.policy.explorer.common.BasePolicyHandler;
import com.ralrora.scm.console.ui.util.ReadOnlyUtils;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.LoggerUtilities;

import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;

/**
 * Pool handler that edits only Mac admin-defined scans; the dialog is always opened with
 * platform type 2.
 */
public class MacAVScanPoolHandler extends BasePolicyHandler {
	private MessageResourcesFile res = new MessageResourcesFile("com.ralrora.scm.console.ui.policy.explorer.explorer");
	/**
	 * Only read and written inside the synchronized static methods, under the class lock.
	 */
	private static MacAVScanPoolHandler handler;

	private MacAVScanPoolHandler() {
		// policyPoolPane is the inherited field.
		this.policyPoolPane = new AVScanPoolPane();
	}

	/**
	 * Lazily creates the singleton under the class lock; clearInstance makes the next call build a
	 * new one.
	 */
	public static synchronized MacAVScanPoolHandler getInstance() {
		if(handler == null)
			handler = new MacAVScanPoolHandler();
		return handler;
	}

	/**
	 * Code that already holds the old handler keeps using it; only later getInstance calls get a
	 * new one.
	 */
	public static synchronized void clearInstance() {
		handler = null;
	}

	/**
	 * Always reports a license, whatever justCheckLicense asks.
	 */
	public boolean hasLicense(boolean justCheckLicense) {
		return true;
	}

	/**
	 * No dialog is returned here. This handler builds its AdminScanDialog in getNewPolicy and
	 * getEditPolicy.
	 */
	protected BasePolicyDialog getNewPolicyDialog(AppliablePolicyPool
			appliablePolicyPool) throws ConsoleException {
		return null;
	}

	protected BasePolicyDialog getEditPolicyDialog(AppliablePolicyPool appliablePolicyPool) throws ConsoleException {
		return null;
	}

	/**
	 * The pool must be a MacAdminDefinedScanPoolObject; the new scan is named after the scans
	 * already in it. The id is assigned even when the dialog is cancelled, but the object is
	 * then thrown away.
	 */
	protected PolicyObjectBase getNewPolicy(AppliablePolicyPool pool) throws ConsoleException {
		AdminScanDialog dlg = new AdminScanDialog(res.getString("AVScanPoolHandler.scanAdd"),
				false,(AdminDefinedScanPoolObject)null,null,false,false,false,true, 2);
		MacAdminDefinedScan defaultScan = getDefaultMacAdminDefinedScan(pool);

		dlg.setObject(defaultScan); // This will provide default Object to be filled in UI

		dlg.setVisible(true);

		MacAdminDefinedScan ads = dlg.getMacObject();
		ads.setId(GUIDGenerator.getInstance().getGUIDString());
		PolicyObjectBase scanObj = new MacAdminDefinedScanObject(ads);
		return dlg.isOk() ? scanObj : null;
	}

	/**
	 * Falls back to an empty MacAdminDefinedScan when the default cannot be loaded, so the
	 * caller always gets a scan with a fresh, unused name.
	 */
	public MacAdminDefinedScan getDefaultMacAdminDefinedScan(AppliablePolicyPool pool)	{
		MacAdminDefinedScan defaultScan = null;

		try
		{
			defaultScan = PolicyHandler.getDefaultMacAdminDefinedScan();
		}
		catch (Exception ex)
		{
			// Any failure while loading the default is logged and replaced by an empty scan, so
			// this method never throws for it.
			LoggerUtilities.logException(ex);
			defaultScan = new MacAdminDefinedScan();
		}

		// Throws ClassCastException if the pool is not a MacAdminDefinedScanPoolObject.
		defaultScan.setName(getNextScanName((MacAdminDefinedScanPoolObject) pool));
		return defaultScan;
	}

	/**
	 * Picks a name one past the highest number already used after the base name. Example: "New
	 * Scan" and "New Scan 4" give "New Scan 5". An exact base-name match alone counts as 1, giving
	 * "New Scan 2". No match returns the bare base name, and suffixes that are not numbers are
	 * ignored.
	 */
	private String getNextScanName(MacAdminDefinedScanPoolObject scanPoolObj)	{
		// 0 means no existing name matched the base name.
		int newLastNumber = 0;
		String newName = res.getString("AVScanPoolHandler.new.scanName");
		List<ObjInfoObject> objInfoList = Arrays.asList(scanPoolObj.getInfoObjectList());
		for (int i = 0; i < objInfoList.size(); i++)
		{
			ObjInfoObject objInfo = objInfoList.get(i);
			// The match is case-sensitive. A longer name such as the base plus "ner" also matches,
			// but its suffix is not a number and is ignored.
			if (objInfo.getName().startsWith(newName))
			{
				if (objInfo.getName().length() == newName.length())
				{ //the exact name
					newLastNumber = Math.max(1, newLastNumber);
				}
				//get the extra piece of name
				String prepend = objInfo.getName().substring(newName.length()).trim();
				//check for a number there
				try
				{
					// An exact match leaves an empty suffix, which was already counted as 1 above.
					if (prepend.length() > 0)
					{
						// trim lets extra spaces before the number count, e.g. a suffix of "  7"
						// counts as 7. A negative suffix parses but never raises the maximum above
						// 0.
						int j = Integer.parseInt(prepend);
						newLastNumber = Math.max(j, newLastNumber);
					}
				}
				catch (NumberFormatException nan) {}
			}
		}
		// Number 1 is never appended; the name after the bare base name is base plus " 2".
		if (newLastNumber > 0)
		{
			newName += " " + (newLastNumber + 1);
		}
		return newName;
	}

	protected PolicyObjectBase getEditPolicy(JComponent source, AppliablePolicyPool pool, PolicyObjectBase policy) throws ConsoleException {
		AdminScanDialog dlg = new AdminScanDialog(res.getString("AVScanPoolHandler.scanEdit"),
				false,(AdminDefinedScanPoolObject)null,null,false,false,false,true, 2);
		// The dialog edits a copy, so cancelling leaves the stored policy unchanged.
		dlg.setObject((MacAdminDefinedScan)policy.getCopyOfPolicyObject());

		// The privileges of the admin currently logged in.
		PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
		// Read-only admins get a dialog with its controls disabled.
		if (AdminACLUtils.isSharedPolicyReadOnly( context ) == true)
			ReadOnlyUtils.disableDialog( dlg );

		dlg.setVisible(true);

		// The object is built even when the dialog is cancelled; only OK returns it.
		MacAdminDefinedScan ads = dlg.getMacObject();
		PolicyObjectBase scanObj = new MacAdminDefinedScanObject(ads);
		return dlg.isOk() ? scanObj : null;
	}

	protected List<Class<? extends PolicyObjectBase>> getPolicyObjectClass() {
		return Arrays.asList(new Class[]{MacAdminDefinedScanObject.class});
	}

	/**
	 * Below maximum is max name length
	 *
	 */
	protected int getPolicyNameLength() {
		return 255;
	}

	protected boolean isCorrectPolicyType(PolicyObjectBase policyObj) {
		return policyObj instanceof MacAdminDefinedScanObject;
	}

	protected String getApplyPolicyTitle() {
		return "blah";
	}

	protected String getReplacePolicyTitle() {
		return "blah";
	}

	protected String getReplacePolicyMessage() {
		return "blah";
	}

	protected String getWithdrawPolicyTitle() {
		return "blah";
	}

	protected String getImportFailMessage() {
		return "blah";
	}

	protected PolicyObjectBase createPolicyObject(ConfigObject obj) {
		// Any other config object type gives null.
		if (obj instanceof MacAdminDefinedScan) {
			return new MacAdminDefinedScanObject((MacAdminDefinedScan)obj);
		}
		else {
			return null;
		}	}

	protected PolicyObjectBase getPolicyObject(ObjInfoObject infoObj) throws
			ConsoleException {
		// Loads the full scan by the id in the info object.
		return new MacAdminDefinedScanObject(DataobjectManager.getInstance().getMacAdminDefinedScan(
				infoObj.getId()));
	}

	protected AppliablePolicyPool getPolicyPoolObject() throws ConsoleException
	{
		// The no-argument form asks MacAdminDefinedScanPoolObject for its pool. The domain form
		// below builds a new pool for that domain on every call.
		return MacAdminDefinedScanPoolObject.getPolicyPool();

	}
	protected AppliablePolicyPool getPolicyPoolObject(SemDomain domain) throws ConsoleException
	{
		return new MacAdminDefinedScanPoolObject(domain);
	}
	protected boolean isAnyPolicyInUse(PolicyObjectBase policy)
	{
		return false;
	}

	protected String getDeletePolicyMessage() {
		// The same explorer bundle that res reads, looked up through MessageResources.
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","AVScanPolicyHandler.deleteScanMsg");
	}

	protected String getDeletePolicyTitle() {
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","AVScanPolicyHandler.deleteScheduledScan");
	}

}
