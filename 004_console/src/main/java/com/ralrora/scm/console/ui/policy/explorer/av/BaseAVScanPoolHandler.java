/*
 * Manages scheduled-scan policies for three platforms from one pool, passing work to one handler
 * per platform. The first getInstance call builds the singleton and fills two maps: platform
 * number to tree item type, and tree item type to that platform's handler. To add a scan, the
 * dialog is pre-filled with a Windows default taken from the platform-1 handler, and the platform
 * picked in the dialog decides which scan wrapper is built. To edit, the scan's class is mapped to
 * an item type and then to a platform. If the user changes the platform, the scan is re-added
 * under a new id and the old one is deleted.
 */
package com.ralrora.scm.console.ui.policy.explorer.av;

import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.LinuxAdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.MacAdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.av.admindefinedscan.AdminScanDialog;
import com.ralrora.scm.console.ui.policy.av.logicobject.AdminDefinedScanObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.LinuxAdminDefinedScanObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.MacAdminDefinedScanObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.ScheduleScanPoolObject;
import com.ralrora.scm.console.ui.policy.explorer.common.BasePolicyHandler;
import com.ralrora.scm.console.ui.util.ReadOnlyUtils;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.GUIDGenerator;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.JComponent;

public class BaseAVScanPoolHandler extends BasePolicyHandler
{
	private MessageResourcesFile res = new MessageResourcesFile("com.ralrora.scm.console.ui.policy.explorer.explorer");
	/**
	 * Lazily created singleton, guarded by the class lock in getInstance, getBasePolicyHandler and
	 * clearInstance.
	 */
	private static BaseAVScanPoolHandler handler;
	/**
	 * Keyed by tree item type (129, 400, 406); filled once in initOSSpecificHandlers and read by
	 * getBasePolicyHandler.
	 */
	private Map<Integer,BasePolicyHandler> osDependentPolicyHandlers = new HashMap<Integer,BasePolicyHandler>();
	private static final String NOT_IMPLEMENTED = "Not Implemented";
	/**
	 * Platform number to tree item type; getPlatFormType searches it in the reverse direction.
	 */
	private Map<Integer,Integer> mapPlatformToTreeItem = new HashMap<Integer,Integer>();

	private BaseAVScanPoolHandler()
	{
		this.policyPoolPane = new AVScanPoolPane();
	}

	private void initOSSpecificHandlers()
	{
		// getNewPolicy casts the handler stored under 129 to AVScanPoolHandler, so this entry must
		// be of that type.
		osDependentPolicyHandlers.put(new Integer(129), BasePolicyHandler.getInstance(129));
		osDependentPolicyHandlers.put(new Integer(400), BasePolicyHandler.getInstance(400));
		osDependentPolicyHandlers.put(new Integer(406), BasePolicyHandler.getInstance(406));

		// platform type (1 Windows, 2 Mac, 3 Linux) to tree item type
		mapPlatformToTreeItem.put(1,129);
		mapPlatformToTreeItem.put(2,400);
		mapPlatformToTreeItem.put(3,406);
	}

	/**
	 * The maps are filled inside the same synchronized block that creates the instance, so other
	 * callers that go through this lock never see a half-initialised handler.
	 */
	public static synchronized BaseAVScanPoolHandler getInstance()
	{
		if(handler == null)
		{
			handler = new BaseAVScanPoolHandler();
			handler.initOSSpecificHandlers();
		}
		return handler;
	}
	/**
	 * The next getInstance call builds a new handler and fills both maps again.
	 */
	public static synchronized void clearInstance()
	{
		handler = null;
	}
	public boolean hasLicense(boolean justCheckLicense)
	{
		return true;
	}
	protected BasePolicyDialog getNewPolicyDialog(AppliablePolicyPool appliablePolicyPool) throws ConsoleException
	{
		return null;
	}
	protected BasePolicyDialog getEditPolicyDialog(AppliablePolicyPool appliablePolicyPool) throws ConsoleException
	{
		return null;
	}

	/**
	 * Maps a scan wrapper class to its tree item type, the same numbers used as keys in
	 * osDependentPolicyHandlers; any other class gives null.
	 */
	private Integer getPolicyType(PolicyObjectBase policy)
	{
		Integer itemType = null;

		if(policy instanceof AdminDefinedScanObject)
		{
			itemType = 129;
		}
		else if(policy instanceof MacAdminDefinedScanObject)
		{
			itemType = 400;
		}
		else if(policy instanceof LinuxAdminDefinedScanObject)
		{
			itemType = 406;
		}
		return itemType;
	}
	/**
	 * Linear reverse lookup over the map; for example 400 matches the entry 2 → 400 and returns 2,
	 * and a value with no match returns null.
	 */
	private Integer getPlatFormType(Integer itemType)
	{
		for (Iterator<Entry<Integer, Integer>> iter = mapPlatformToTreeItem.entrySet().iterator(); iter.hasNext();)
		{
			Entry<Integer, Integer> elem = iter.next();
			if(itemType.equals(elem.getValue()))
			{
				return elem.getKey();
			}
		}
		return null;
	}
	/**
	 * The platformType argument is ignored; the dialog itself lets the user choose the platform.
	 */
	protected PolicyObjectBase getNewPolicy(AppliablePolicyPool pool, Integer platformType) throws ConsoleException {
		return getNewPolicy(pool);
	}

	protected PolicyObjectBase getNewPolicy(AppliablePolicyPool pool) throws ConsoleException
	{
		// The last argument opens the dialog with platform 1 preselected.
		AdminScanDialog dlg = new AdminScanDialog(res.getString("AVScanPoolHandler.scanAdd"),
			false,false,(ScheduleScanPoolObject)pool,1);

		// Platform 1 maps to item type 129, so the default scan comes from the Windows handler and
		// the Windows part of the scan pool.
		int platFormType = 1;
		BasePolicyHandler bph = getBasePolicyHandler(platFormType);
		AppliablePolicyPool osSpecificPoolObject = getOSSpecificPoolObject(platFormType,(ScheduleScanPoolObject)pool);

		AdminDefinedScan defaultScan = ((AVScanPoolHandler)bph).getDefaultAdminDefinedScan(osSpecificPoolObject);

		dlg.setObject(defaultScan); // This will provide default Object to be filled in UI

		dlg.setVisible(true);
		PolicyObjectBase scanObj = null;
		// Read after setVisible returns, so this is the platform the user left selected, which may
		// differ from the initial 1.
		platFormType = dlg.getSelectedPlatFormType();

		// Each case takes that platform's scan from the dialog and gives it a fresh GUID; an
		// unmatched value leaves scanObj null.
		switch (platFormType) {
		case 1:
			AdminDefinedScan ads = dlg.getObject();
			ads.setId(GUIDGenerator.getInstance().getGUIDString());
			scanObj = new AdminDefinedScanObject(ads);
			break;
		case 2:
			MacAdminDefinedScan macAds = dlg.getMacObject();
			macAds.setId(GUIDGenerator.getInstance().getGUIDString());
			scanObj = new MacAdminDefinedScanObject(macAds);
			break;
		case 3:
			LinuxAdminDefinedScan linuxAds = dlg.getLinuxObject();
			linuxAds.setId(GUIDGenerator.getInstance().getGUIDString());
			scanObj = new LinuxAdminDefinedScanObject(linuxAds);
			break;
		default:
			break;

		}
		// If the dialog is not confirmed, null is returned even though a scan object was built.
		return dlg.isOk() ? scanObj : null;
	}
	/**
	 * This is to get basePolicy Handler based on the OS
	 * @param platFormType eg 1,2,3
	 * @return BasePolicyHandler based on OS
	 */
	public static synchronized BasePolicyHandler getBasePolicyHandler(int platFormType) {
		// getInstance makes sure the maps are filled before this lookup. An unknown platform gives
		// a null item type, and HashMap.get(null) then returns null.
		Integer itemType = getInstance().mapPlatformToTreeItem.get(platFormType);
		return handler.osDependentPolicyHandlers.get(itemType);
	}
	/**
	 * To get OS specific AppliablePolicyPool Object
	 * @param platFormType eg 1,2,3
	 * @param pool ScheduleScanPoolObject
	 * @return AppliablePolicyPool
	 */
	public static AppliablePolicyPool getOSSpecificPoolObject(int platFormType, ScheduleScanPoolObject pool) {
		// Not synchronized itself; it relies on getInstance for initialisation. For example,
		// platform 3 gives item type 406, which selects that sub-pool.
		Integer itemType = getInstance().mapPlatformToTreeItem.get(platFormType);
		return pool.getConfigObjectPool(itemType);
	}

	protected PolicyObjectBase getEditPolicy(JComponent source, AppliablePolicyPool pool, PolicyObjectBase policy) throws ConsoleException
	{
		// Two-step mapping, for example MacAdminDefinedScanObject → 400 → platform 2.
		Integer itemType = getPolicyType(policy);
		Integer platFormType = getPlatFormType(itemType);

		String title = null;
		// Windows and Linux share one title key; only Mac has its own.
		switch (platFormType) {
		case 1:
			title = res.getString("AVScanPoolHandler.scanEdit");
			break;
		case 2:
			title = res.getString("MacAVScanPoolHandler.scanEdit");
			break;
		case 3:
			title = res.getString("AVScanPoolHandler.scanEdit");
			break;
		default:
			break;
		}

		AdminScanDialog dlg = new AdminScanDialog(title,
			false,false,true,(ScheduleScanPoolObject)pool,platFormType);
			switch (platFormType) {
			case 1:
				dlg.setObject((AdminDefinedScan)policy.getCopyOfPolicyObject());
				break;
			case 2:
				dlg.setObject((MacAdminDefinedScan)policy.getCopyOfPolicyObject());
				break;
			case 3:
				dlg.setObject((LinuxAdminDefinedScan)policy.getCopyOfPolicyObject());
				break;
			default:
				break;

			}
			// Users whose privilege context marks shared policies as read-only get a dialog with
			// its controls disabled.
			PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
			if (AdminACLUtils.isSharedPolicyReadOnly( context ) == true)
			ReadOnlyUtils.disableDialog(dlg);

			dlg.setVisible(true);

			PolicyObjectBase scanObj = null;
			// platform changed in the dialog: add as a new policy and delete the old one
			if(platFormType != dlg.getSelectedPlatFormType()){
				platFormType = dlg.getSelectedPlatFormType();
				switch (platFormType) {
				case 1:
					AdminDefinedScan ads = dlg.getObject();
					ads.setId(GUIDGenerator.getInstance().getGUIDString());
					scanObj = new AdminDefinedScanObject(ads);
					break;
				case 2:
					MacAdminDefinedScan macAds = dlg.getMacObject();
					macAds.setId(GUIDGenerator.getInstance().getGUIDString());
					scanObj = new MacAdminDefinedScanObject(macAds);
					break;
				case 3:
					LinuxAdminDefinedScan linuxAds = dlg.getLinuxObject();
					linuxAds.setId(GUIDGenerator.getInstance().getGUIDString());
					scanObj = new LinuxAdminDefinedScanObject(linuxAds);
					break;
				default:
					break;
				}
				if(dlg.isOk()){
				boolean policyAdditionSuccessful = addPolicy(source, scanObj);
				if(policyAdditionSuccessful)
				{
					deletePolicy(source, policy, true);
				}
				}
				// Cleared because the add and delete are already done here; returning null keeps
				// the caller from saving the scan a second time.
				scanObj = null;
			}
			else{
				// Platform unchanged: no new GUID is set, so the scan keeps the id it had when it
				// was loaded into the dialog.
				switch (platFormType) {
				case 1:
					AdminDefinedScan ads = dlg.getObject();
					scanObj = new AdminDefinedScanObject(ads);
					break;
				case 2:
					MacAdminDefinedScan macAds = dlg.getMacObject();
					scanObj = new MacAdminDefinedScanObject(macAds);
					break;
				case 3:
					LinuxAdminDefinedScan linuxAds = dlg.getLinuxObject();
					scanObj = new LinuxAdminDefinedScanObject(linuxAds);
					break;
				default:
					break;

				}
			}
			return dlg.isOk() ? scanObj : null;
		}
	/**
	 * Lists all three scan wrapper classes this pool holds.
	 */
	protected List<Class<? extends PolicyObjectBase>> getPolicyObjectClass()
	{
		return Arrays.asList(AdminDefinedScanObject.class,MacAdminDefinedScanObject.class,LinuxAdminDefinedScanObject.class);
	}

	/**
	 * Below maximum is max name length
	 */
	protected int getPolicyNameLength() {
		return 255;
	}

	protected boolean isCorrectPolicyType(PolicyObjectBase policyObj)
	{
		return policyObj instanceof AdminDefinedScanObject || policyObj instanceof MacAdminDefinedScanObject || policyObj
			instanceof LinuxAdminDefinedScanObject;
	}
	protected String getApplyPolicyTitle()
	{
		return NOT_IMPLEMENTED;
	}
	protected String getReplacePolicyTitle()
	{
		return NOT_IMPLEMENTED;
	}
	protected String getReplacePolicyMessage()
	{
		return NOT_IMPLEMENTED;
	}
	protected String getWithdrawPolicyTitle()
	{
		return NOT_IMPLEMENTED;
	}
	protected String getImportFailMessage()
	{
		return NOT_IMPLEMENTED;
	}
	/**
	 * Wraps a stored scan in the wrapper that matches its schema class; other config objects give
	 * null.
	 */
	protected PolicyObjectBase createPolicyObject(ConfigObject obj)
	{
		if(obj instanceof AdminDefinedScan)
			return new AdminDefinedScanObject((AdminDefinedScan)obj);
		else if(obj instanceof MacAdminDefinedScan)
			return new MacAdminDefinedScanObject((MacAdminDefinedScan)obj);
		else if(obj instanceof LinuxAdminDefinedScan)
			return new LinuxAdminDefinedScanObject((LinuxAdminDefinedScan)obj);
		else
			return null;
	}
	/**
	 * Loads the scan by id from DataobjectManager according to its tree item type; other item
	 * types return null.
	 */
	protected PolicyObjectBase getPolicyObject(ObjInfoObject infoObj) throws ConsoleException
	{
		PolicyObjectBase pob = null;
		int itemType = infoObj.getItemType();
		switch (itemType)
		{
			case 129:
				pob = new AdminDefinedScanObject(DataobjectManager.getInstance().getAdminDefinedScan(infoObj.
					getId()));
				break;
			case 400:
				pob = new MacAdminDefinedScanObject(DataobjectManager.getInstance().getMacAdminDefinedScan(
					infoObj.getId()));
				break;
			case 406:
				pob = new LinuxAdminDefinedScanObject(DataobjectManager.getInstance().getLinuxAdminDefinedScan(
					infoObj.getId()));
				break;
			default:
				break;
		}
		return pob;
	}
	protected AppliablePolicyPool getPolicyPoolObject() throws ConsoleException
	{
		// The shared schedule-scan pool, as opposed to the per-domain pool built below.
		return ScheduleScanPoolObject.getPolicyPool();
	}
	protected AppliablePolicyPool getPolicyPoolObject(SemDomain domain) throws ConsoleException
	{
		return new ScheduleScanPoolObject(domain);
	}
	/**
	 * Always reports that no scan is in use.
	 */
	protected boolean isAnyPolicyInUse(PolicyObjectBase policy)
	{
		return false;
	}
	protected String getDeletePolicyMessage()
	{
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","AVScanPolicyHandler.deleteScanMsg");
	}
	protected String getDeletePolicyTitle()
	{
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","AVScanPolicyHandler.deleteScheduledScan");
	}


	/**
	 * domainName is ignored, and a new resource file object is created on each call instead of
	 * reusing res.
	 */
	protected String getPolicyPoolPaneTitle(String domainName)
	{
		return new MessageResourcesFile("com.ralrora.scm.console.ui.policy.explorer.explorer").getString("BaseAVScanPoolHandler.title");
	}
}
