/*
 * Maps an integer policy kind to what the console needs to handle that kind: a navigation tree
 * item id, an editing or selection dialog, an "...Applied" target name, a lazily created policy
 * object and an import routine. Each instance holds a display name, a description and one of the
 * int constants, and its instance methods switch on that int. The static methods translate between
 * target type strings, tree item ids and target names without needing an instance.
 * getImportedObject works through getPolicyObject and isSameType, so an import fills the same
 * cached policy object that getPolicyObject hands out. getPolicyTreeItem and
 * getPolicyTreeitemFromPolicyTargetType produce the same set of ids, so callers can reach
 * AppliablePolicyPool either from a constant or from a target type string.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.AppProtectionPolicyObject;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.FirewallPolicyObject;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.logicobject.HostIntegrityObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.MemPolicyObject;
import com.ralrora.scm.console.logicobject.NtrPolicyObject;
import com.ralrora.scm.console.logicobject.QuarantineFirewallObject;
import com.ralrora.scm.console.logicobject.QuarantineOSPObject;
import com.ralrora.scm.console.ui.policy.adaptive.AdaptivePolicyDialog;
import com.ralrora.scm.console.ui.policy.adaptive.AdaptivePolicySelectDlg;
import com.ralrora.scm.console.ui.policy.adaptive.QuarantineAdaptivePolicyDialog;
import com.ralrora.scm.console.ui.policy.adaptive.QuarantineAdaptivePolicySelectDlg;
import com.ralrora.scm.console.ui.policy.adaptive.logicobject.AdaptivePolicyObject;
import com.ralrora.scm.console.ui.policy.adaptive.logicobject.QuarantineAdaptivePolicyObject;
import com.ralrora.scm.console.ui.policy.av.AvPolicyDialog;
import com.ralrora.scm.console.ui.policy.av.AvPolicySelectDlg;
import com.ralrora.scm.console.ui.policy.av.QuarantineAvPolicyDialog;
import com.ralrora.scm.console.ui.policy.av.QuarantineAvPolicySelectDlg;
import com.ralrora.scm.console.ui.policy.av.logicobject.AvPolicyObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.QuarantineAvPolicyObject;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.ui.policy.explorer.osp.OpAppProtectionPolicyHandler;
import com.ralrora.scm.console.ui.policy.firewall.dialog.FwPolicyDialog;
import com.ralrora.scm.console.ui.policy.hi.HiPolicyDialog;
import com.ralrora.scm.console.ui.policy.hi.HostIntegritySelectDlg;
import com.ralrora.scm.console.ui.policy.ids.dialog.IdsPolicyDialog;
import com.ralrora.scm.console.ui.policy.ids.dialog.IdsPolicySelectDlg;
import com.ralrora.scm.console.ui.policy.ids.dialog.QuarantineIdsPolicyDialog;
import com.ralrora.scm.console.ui.policy.ids.dialog.QuarantineIdsPolicySelectDlg;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsPolicyObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.QuarantineIdsPolicyObject;
import com.ralrora.scm.console.ui.policy.lu.LuPolicyDialog;
import com.ralrora.scm.console.ui.policy.lu.LuPolicySelectDlg;
import com.ralrora.scm.console.ui.policy.lu.QuarantineLuPolicyDialog;
import com.ralrora.scm.console.ui.policy.lu.QuarantineLuPolicySelectDlg;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LiveUpdateObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.QuarantineLuPolicyObject;
import com.ralrora.scm.console.ui.policy.mem.MemPolicyDialog;
import com.ralrora.scm.console.ui.policy.mem.MemPolicySelectDlg;
import com.ralrora.scm.console.ui.policy.mem.QuarantineMemPolicyDialog;
import com.ralrora.scm.console.ui.policy.mem.QuarantineMemPolicySelectDlg;
import com.ralrora.scm.console.ui.policy.mem.logicobject.QuarantineMemPolicyObject;
import com.ralrora.scm.console.ui.policy.ntr.NtrPolicyDialog;
import com.ralrora.scm.console.ui.policy.ntr.NtrPolicySelectDlg;
import com.ralrora.scm.console.ui.policy.ntr.QuarantineNtrPolicyDialog;
import com.ralrora.scm.console.ui.policy.ntr.QuarantineNtrPolicySelectDlg;
import com.ralrora.scm.console.ui.policy.ntr.logicobject.QuarantineNtrPolicyObject;
import com.ralrora.scm.console.ui.policy.osprotect.dialog.OSProtectPolicySelectDlg;
import com.ralrora.scm.console.ui.policy.osprotect.dialog.OspPolicyDialog;
import com.ralrora.scm.console.ui.policy.override.OverridePolicyDialog;
import com.ralrora.scm.console.ui.policy.override.OverridePolicySelectDlg;
import com.ralrora.scm.console.ui.policy.override.QuarantineCeSelectDlg;
import com.ralrora.scm.console.ui.policy.override.QuarantineOverridePolicyDialog;
import com.ralrora.scm.console.ui.policy.override.logicobject.OverridePolicyObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.QuarantineOverridePolicyObject;
import com.ralrora.scm.console.ui.policy.up.QuarantineUpgradePolicyDialog;
import com.ralrora.scm.console.ui.policy.up.QuarantineUpgradePolicySelectDlg;
import com.ralrora.scm.console.ui.policy.up.UpgradePolicyDialog;
import com.ralrora.scm.console.ui.policy.up.UpgradePolicySelectDlg;
import com.ralrora.scm.console.ui.policy.up.logicobject.QuarantineUpgradePolicyObject;
import com.ralrora.scm.console.ui.policy.up.logicobject.UpgradePolicyObject;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.Cursor;

import javax.swing.JOptionPane;

/**
 * equals is not overridden, so instances compare by identity. toString returns the name, so a
 * Swing list or combo box holding these objects displays the name.
 */
public class PolicyType{
  
	
	/**
	 * These are the eleven non-quarantine kinds. Their values skip around because the quarantine
	 * kinds are interleaved with them; together the two sets use each value from 0 to 20 exactly
	 * once. Every switch below matches on these values, so adding a kind needs a new value and a
	 * case in each switch.
	 */
	public static final int AVPOLICY = 0;
	public static final int FIREWALL = 1;
	public static final int HOSTINTEGRITY = 2;
	public static final int OSPROTECT = 3;
	public static final int POLICYOVERRIDE = 4;
	public static final int LIVEUPDATE = 5;
	public static final int IDSPOLICY = 6;
	public static final int MEMPOLICY = 14;
	public static final int NTRPOLICY = 15;
	public static final int UPGRADEPOLICY = 17;
	public static final int ADAPTIVEPOLICY = 19;
	
	/**
	 * These are the ten quarantine counterparts of the kinds above. HOSTINTEGRITY has no
	 * quarantine constant.
	 */
	public static final int QUARANTINE_AV = 7;
	public static final int QUARANTINE_FW = 8;
	public static final int QUARANTINE_OSP = 9;
	public static final int QUARANTINE_POLICYOVERRIDE = 10;
	public static final int QUARANTINE_LIVEUPDATE = 11;
	public static final int QUARANTINE_IDSPOLICY = 12;
	public static final int QUARANTINE_MEMPOLICY = 13;
	public static final int QUARANTINE_NTRPOLICY = 16;
	public static final int QUARANTINE_UPGRADEPOLICY = 18;
	public static final int QUARANTINE_ADAPTIVEPOLICY = 20;
	
	/**
	 * The name also serves as the display text through toString.
	 */
	private String name;
	private String desc;
	private int type;
	/**
	 * This field is filled on the first call to getPolicyObject and kept for the life of the
	 * instance. getImportedObject writes imported schema data into this same object.
	 */
	private PolicyInt policyObj;
	
	/**
	 * type is stored unchecked. A value outside the constants makes getEditor and getPolicyObject
	 * return null, and the other switches fall to their default branches.
	 */
	public PolicyType(String name, String desc, int type){
		this.name = name;
		this.desc = desc;
		this.type = type;
	}
	@Override
	public String toString(){
		return name;
	}
	public String getDesc(){
		return desc;
	}
	public int getType(){
		return type;
	}
	public String getName(){
		return name;
	}
	
	// Returns the navigation tree item id for this policy type
	public int getPolicyTreeItem(){
		// Each base kind and its quarantine kind share one id. IDSPOLICY and QUARANTINE_IDSPOLICY
		// have no case here, so they take the default 143, as any unlisted value does. The ids
		// match getPolicyTreeitemFromPolicyTargetType: for example, AVPOLICY gives 134 and the
		// string "AvPolicy" also gives 134.
		switch(type){
		case AVPOLICY:
		case QUARANTINE_AV:
			return 134;
		case FIREWALL:
		case QUARANTINE_FW:
			return 43;
		case HOSTINTEGRITY:
			return 56;
		case OSPROTECT:
		case QUARANTINE_OSP:
			return 63;
		case POLICYOVERRIDE:
		case QUARANTINE_POLICYOVERRIDE:
			return 128;
		case LIVEUPDATE:
		case QUARANTINE_LIVEUPDATE:
			return 144;
		case MEMPOLICY:
		case QUARANTINE_MEMPOLICY:
			return 169;
		case NTRPOLICY:
		case QUARANTINE_NTRPOLICY:
			return 171;
		case UPGRADEPOLICY:
		case QUARANTINE_UPGRADEPOLICY:
			return 309;
		case ADAPTIVEPOLICY:
		case QUARANTINE_ADAPTIVEPOLICY:
			return 313;
		default:
			return 143;
		}
	}
	
	/**
	 * When isLocal is true, returns an editor dialog built from locationName and gpObj. Otherwise
	 * returns a selection dialog keyed by group name and location. Both branches cover all 21
	 * constants. Any other type value leaves dlg null, and null is returned.
	 */
	public WizardPanel getEditor(boolean isLocal, String locationName, GroupPolicyObject gpObj){
		WizardPanel dlg=null;
		
				// The frame's current cursor is saved before switching to WAIT_CURSOR so that the
				// same cursor can be put back once the dialog is built.
				Cursor curCursor = Manager.getFrame().getCursor();
		Manager.getFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		
		// In this branch Boolean.valueOf(isLocal) is always Boolean.TRUE, because the branch runs
		// only when isLocal is true.
		if(isLocal){
			switch(type){
			case AVPOLICY:
				dlg = new AvPolicyDialog(locationName, gpObj, Boolean.valueOf(isLocal));
				break;
			case FIREWALL:
				dlg = new FwPolicyDialog(locationName, gpObj, Boolean.valueOf(isLocal));
				break;
			case HOSTINTEGRITY:
				dlg = new HiPolicyDialog(locationName, gpObj, Boolean.valueOf(isLocal));
				break;
			case OSPROTECT:
				dlg = new OspPolicyDialog (locationName, gpObj, Boolean.valueOf(isLocal));
				break;
			case POLICYOVERRIDE:
				dlg = new OverridePolicyDialog(locationName, gpObj, Boolean.valueOf(isLocal));
				break;
			case LIVEUPDATE:
				dlg = new LuPolicyDialog(locationName, gpObj, Boolean.valueOf(isLocal));
				break;
			case IDSPOLICY:
				dlg = new IdsPolicyDialog(locationName, gpObj, Boolean.valueOf(isLocal));
				break;
			case QUARANTINE_AV:
				dlg = new QuarantineAvPolicyDialog(locationName, gpObj, Boolean.valueOf(isLocal));
				break;
			case QUARANTINE_FW:
				dlg = new QuarantinePolicyEditorDlg(locationName, gpObj, Boolean.valueOf(isLocal));
				break;
			case QUARANTINE_OSP:
				dlg = new QuarantineOSPPolicyEditorDlg(locationName, gpObj, Boolean.valueOf(isLocal));
				break;
			case QUARANTINE_POLICYOVERRIDE:
				dlg = new QuarantineOverridePolicyDialog(locationName, gpObj, Boolean.valueOf(isLocal));
				break;
			case QUARANTINE_LIVEUPDATE:
				dlg = new QuarantineLuPolicyDialog(locationName, gpObj, Boolean.valueOf(isLocal));
				break;
			case QUARANTINE_IDSPOLICY:
				dlg = new QuarantineIdsPolicyDialog(locationName, gpObj, Boolean.valueOf(isLocal));
				break;
			case QUARANTINE_MEMPOLICY:
				dlg = new QuarantineMemPolicyDialog(locationName, gpObj, Boolean.valueOf(isLocal));
				break;
			case MEMPOLICY:
				dlg = new MemPolicyDialog(locationName, gpObj, Boolean.valueOf(isLocal));
				break;
			case NTRPOLICY:
				dlg = new NtrPolicyDialog(locationName, gpObj, Boolean.valueOf(isLocal));
				break;
			case QUARANTINE_NTRPOLICY:
				dlg = new QuarantineNtrPolicyDialog(locationName, gpObj, Boolean.valueOf(isLocal));
				break;
			case UPGRADEPOLICY:
				dlg = new UpgradePolicyDialog(locationName, gpObj, Boolean.valueOf(isLocal));
				break;
			case QUARANTINE_UPGRADEPOLICY:
				dlg = new QuarantineUpgradePolicyDialog(locationName, gpObj, Boolean.valueOf(isLocal));
				break;
			case ADAPTIVEPOLICY:
				dlg = new AdaptivePolicyDialog(locationName, gpObj, Boolean.valueOf(isLocal));
				break;
			case QUARANTINE_ADAPTIVEPOLICY:
				dlg = new QuarantineAdaptivePolicyDialog(locationName, gpObj, Boolean.valueOf(isLocal));
				break;
			}
		}
		else{
			// Selection dialogs get the group name; with a null gpObj an empty string is passed
			// instead. Every selection dialog gets null as its third argument.
			String gName = (gpObj == null) ? "" : gpObj.getGroupName();
			switch(type){
			case AVPOLICY:
				dlg = new AvPolicySelectDlg(gName, locationName, null);
				break;
			case FIREWALL:
				dlg = new FirewallPolicySelectDlg(gName, locationName, null);
				break;
			case HOSTINTEGRITY:
				dlg = new HostIntegritySelectDlg(gName, locationName, null);
				break;
			case OSPROTECT:
				dlg = new OSProtectPolicySelectDlg(gName, locationName, null);
				break;
			case POLICYOVERRIDE:
				dlg = new OverridePolicySelectDlg(gName, locationName, null);
				break;
			case LIVEUPDATE:
				dlg = new LuPolicySelectDlg(gName, locationName, null);
				break;
			case IDSPOLICY:
				dlg = new IdsPolicySelectDlg(gName, locationName, null);
				break;
			case QUARANTINE_AV:
				dlg = new QuarantineAvPolicySelectDlg(gName, locationName, null);
				break;
			case QUARANTINE_FW:
				dlg = new QuarantinePolicySelectDlg(gName, locationName, null);
				break;
			case QUARANTINE_OSP:
				dlg = new QuarantineOSPSelectDlg(gName, locationName, null);
				break;
			case QUARANTINE_POLICYOVERRIDE:
				dlg = new QuarantineCeSelectDlg(gName, locationName, null);
				break;
			case QUARANTINE_LIVEUPDATE:
				dlg = new QuarantineLuPolicySelectDlg(gName, locationName, null);
				break;
			case QUARANTINE_IDSPOLICY:
				dlg = new QuarantineIdsPolicySelectDlg(gName, locationName, null);
				break;
			case MEMPOLICY:
				dlg = new MemPolicySelectDlg(gName, locationName, null);
				break;
			case QUARANTINE_MEMPOLICY:
				dlg = new QuarantineMemPolicySelectDlg(gName, locationName, null);
				break;
			case NTRPOLICY:
				dlg = new NtrPolicySelectDlg(gName, locationName, null);
				break;
			case QUARANTINE_NTRPOLICY:
				dlg = new QuarantineNtrPolicySelectDlg(gName, locationName, null);
				break;
			case UPGRADEPOLICY:
				dlg = new UpgradePolicySelectDlg(gName, locationName, null);
				break;
			case QUARANTINE_UPGRADEPOLICY:
				dlg = new QuarantineUpgradePolicySelectDlg(gName, locationName, null);
				break;
			case ADAPTIVEPOLICY:
				dlg = new AdaptivePolicySelectDlg(gName, locationName, null);
				break;
			case QUARANTINE_ADAPTIVEPOLICY:
				dlg = new QuarantineAdaptivePolicySelectDlg(gName, locationName, null);
				break;
			}
		}
		// Runs after both branches, including when no case matched and dlg is still null, so the
		// cursor saved at the start is restored in each of those cases.
		Manager.getFrame().setCursor(curCursor);
		return dlg;
	}
		/**
		 * Returns the "...Applied" target name for this kind. QUARANTINE_IDSPOLICY has no case of
		 * its own and is served by the default, so any unlisted value also yields
		 * "QuarantineIdsPolicyApplied". Each quarantine name returned here is one that
		 * isQuaratinePolicy accepts.
		 */
		public String getPolicyTargetName(){
		switch(type){
		case AVPOLICY:
			return "AvPolicyApplied";
		case FIREWALL:
			return "FirewallPolicyApplied";
		case HOSTINTEGRITY:
			return "HostIntegrityApplied";
		case OSPROTECT:
			return "OpAppProtectionPolicyApplied";
		case POLICYOVERRIDE:
			return "PolicyOverrideApplied";
		case LIVEUPDATE:
			return "LuPolicyApplied";
		case IDSPOLICY:
			return "IdsPolicyApplied";
		case QUARANTINE_AV:
			return "QuarantineAvPolicyApplied";
		case QUARANTINE_FW:
			return "QuarantineFWPolicyApplied";
		case QUARANTINE_OSP:
			return "QuarantineOSPPolicyApplied";
		case QUARANTINE_POLICYOVERRIDE:
			return "QuarantineCePolicyApplied";
		case QUARANTINE_LIVEUPDATE:
			return "QuarantineLuPolicyApplied";
		case MEMPOLICY:
			return "MemPolicyApplied";
		case QUARANTINE_MEMPOLICY:
			return "QuarantineMemPolicyApplied";
		case NTRPOLICY:
			return "NtrPolicyApplied";
		case QUARANTINE_NTRPOLICY:
			return "QuarantineNtrPolicyApplied";
		case UPGRADEPOLICY:
			return "UpgradePolicyApplied";
		case QUARANTINE_UPGRADEPOLICY:
			return "QuarantineUpgradePolicyApplied";
		case ADAPTIVEPOLICY:
			return "AdaptivePolicyApplied";
		case QUARANTINE_ADAPTIVEPOLICY:
			return "QuarantineAdaptivePolicyApplied";
		default:
			return "QuarantineIdsPolicyApplied";
		}
	}
	/**
	 * Creates the policy object on the first call and returns that same instance on every later
	 * call. For a type with no case the field stays null, so each call re-runs the switch and
	 * returns null.
	 */
	public PolicyInt getPolicyObject(){
		if(policyObj == null)
			switch(type){
			case AVPOLICY:
				policyObj = new AvPolicyObject();
				break;
			case FIREWALL:
				policyObj = new FirewallPolicyObject();
				break;
			case HOSTINTEGRITY:
				policyObj = new HostIntegrityObject();
				break;
			case OSPROTECT:
				policyObj = new AppProtectionPolicyObject();
				break;
			case POLICYOVERRIDE:
				policyObj = new OverridePolicyObject();
				break;
			case LIVEUPDATE:
				policyObj = new LiveUpdateObject();
				break;
			case IDSPOLICY:
				policyObj = new IdsPolicyObject();
				break;
			case QUARANTINE_AV:
				policyObj = new QuarantineAvPolicyObject();
				break;
			case QUARANTINE_FW:
				policyObj = new QuarantineFirewallObject();
				break;
			case QUARANTINE_OSP:
				policyObj = new QuarantineOSPObject();
				break;
			case QUARANTINE_POLICYOVERRIDE:
				policyObj = new QuarantineOverridePolicyObject();
				break;
			case QUARANTINE_LIVEUPDATE:
				policyObj = new QuarantineLuPolicyObject();
				break;
			case QUARANTINE_IDSPOLICY:
				policyObj = new QuarantineIdsPolicyObject();
				break;
			case MEMPOLICY:
				policyObj = new MemPolicyObject();
				break;
			case QUARANTINE_MEMPOLICY:
				policyObj = new QuarantineMemPolicyObject();
				break;
			case NTRPOLICY:
				policyObj = new NtrPolicyObject();
				break;
			case QUARANTINE_NTRPOLICY:
				policyObj = new QuarantineNtrPolicyObject();
				break;
			case UPGRADEPOLICY:
				policyObj = new UpgradePolicyObject();
				break;
			case QUARANTINE_UPGRADEPOLICY:
				policyObj = new QuarantineUpgradePolicyObject();
				break;
			case ADAPTIVEPOLICY:
				policyObj = new AdaptivePolicyObject();
				break;
			case QUARANTINE_ADAPTIVEPOLICY:
				policyObj = new QuarantineAdaptivePolicyObject();
				break;
			}
		return policyObj;
	}
	/**
	 * OSPROTECT and QUARANTINE_OSP delegate to the OpAppProtectionPolicyHandler singleton and
	 * return its importFile result directly, with no type check and no use of the cached object.
	 * Every other kind reads through PolicyHandler.importPolicy, and a null from there returns
	 * null with no message.
	 */
	public PolicyInt getImportedObject() throws ConsoleException{
		PolicyInt pObj;
		switch(type){
		case OSPROTECT:
		case QUARANTINE_OSP:
			OpAppProtectionPolicyHandler handler = OpAppProtectionPolicyHandler.getInstance();
			return handler.importFile();
		default:
			ConfigObject obj = PolicyHandler.importPolicy();
			if(obj == null) return null;
			
			// Uses the cached object from getPolicyObject, so the imported schema lands on the
			// same instance that later getPolicyObject calls return. A second import on the same
			// PolicyType writes into that instance again.
			pObj = this.getPolicyObject();
			// The casts run only after the type names matched. On a mismatch the user sees the
			// localized "PolicyHandler.FailedImportPolicy" message and null is returned, with
			// nothing written to the policy object. For an unknown type pObj is null; isSameType
			// then returns false, so this path shows the message rather than throwing.
			if(isSameType(obj, pObj)){
				pObj.setSchemaObj((TopLevelObject)obj);
				pObj.addNewObj((TopLevelObject)obj);
				return pObj;
			}
			else{
				JOptionPane.showMessageDialog(Manager.getFrame(), 
				MessageResources.getInstance().getString("com.ralrora.scm.console.handler.handler", "PolicyHandler.FailedImportPolicy"));
				return null;
			}
		}
	}
	/**
	 * Returns true only when the object's type name equals the policy's target type exactly.
	 * compareTo returns 0 only for identical strings, so the match is case-sensitive. Any
	 * exception, such as a null policy or a null type name, yields false. The local variable type
	 * hides the field of the same name inside this method.
	 */
	private boolean isSameType(ConfigObject obj, PolicyInt policy){
		boolean tf = false;
		try{
			String s = policy.getTargetType();
			String type = obj.getObjectTypeName();
			if(type.compareTo(s) == 0) tf = true;
				else tf = false;
		}
		catch(Exception e){
			tf = false;
		}
		return tf;
	}
	/**
	 * Turns a target type string into a tree item id and asks AppliablePolicyPool for the pool
	 * registered under that id. Unknown strings, including "IdsPolicy", resolve to id 143.
	 */
	public static AppliablePolicyPool getObjectPool(String targetType) throws ConsoleException{
		int treeItem = getPolicyTreeitemFromPolicyTargetType(targetType);
		return AppliablePolicyPool.getPolicyPoolObject(treeItem);
	}
	
	/**
	 * Runs a chain of exact, case-sensitive equals tests. targetType must not be null, since
	 * equals is called on it. "IdsPolicy" has no test and falls to 143 along with any other
	 * string, which is the same id getPolicyTreeItem gives IDSPOLICY.
	 */
	public static int getPolicyTreeitemFromPolicyTargetType(String targetType) throws ConsoleException{
		if(targetType.equals("AvPolicy")) return 134;
		else if(targetType.equals("FwFirewallPolicy")) return 43;
		else if(targetType.equals("HiHostIntegrityPolicy")) return 56;
		else if(targetType.equals("OpAppProtectionPolicy")) return 63;
		else if(targetType.equals("PolicyOverride")) return 128;
		else if(targetType.equals("LuPolicy")) return 144;
		else if(targetType.equals("MemPolicy")) return 169;
		else if(targetType.equals("NtrPolicy")) return 171;
		else if(targetType.equals("UpgradePolicy")) return 309;
		else if(targetType.equals("AdaptivePolicy")) return 313;
		else return 143;
	}
	
	/**
	 * Reverse of the mapping above. Id 143 and any unlisted id return "IdsPolicy". For each listed
	 * id the string returned is one getPolicyTreeitemFromPolicyTargetType accepts, so feeding it
	 * back into that method yields the original id.
	 */
	public static String getPolicyTargetTypeFromPolicyTreeItemType(int treeItemType){
		switch(treeItemType){
		case 134:
			return "AvPolicy";
		case 43:
			return "FwFirewallPolicy";
		case 56:
			return "HiHostIntegrityPolicy";
		case 63:
			return "OpAppProtectionPolicy";
		case 128:
			return "PolicyOverride";
		case 144:
			return "LuPolicy";
		case 169:
			return "MemPolicy";
		case 171:
			return "NtrPolicy";
		case 309:
			return "UpgradePolicy";
		case 313:
			return "AdaptivePolicy";
		default:
			return "IdsPolicy";
		}
	}
        
	/**
	 * Accepts only the ten quarantine names that getPolicyTargetName produces for quarantine
	 * kinds. Any other string, including the non-quarantine "...Applied" names, gives false. A
	 * null argument throws NullPointerException because equals is called on it.
	 */
	public static boolean isQuaratinePolicy(String policyTargetName){
		return policyTargetName.equals("QuarantineAvPolicyApplied")
			|| policyTargetName.equals("QuarantineFWPolicyApplied")
			|| policyTargetName.equals("QuarantineOSPPolicyApplied")
			|| policyTargetName.equals("QuarantineLuPolicyApplied")
			|| policyTargetName.equals("QuarantineCePolicyApplied")
			|| policyTargetName.equals("QuarantineIdsPolicyApplied")
			|| policyTargetName.equals("QuarantineMemPolicyApplied")
			|| policyTargetName.equals("QuarantineNtrPolicyApplied")
			|| policyTargetName.equals("QuarantineUpgradePolicyApplied")
			|| policyTargetName.equals("QuarantineAdaptivePolicyApplied");
	}

	/**
	 * Combines a target type and a quarantine flag into an "...Applied" name that agrees with
	 * getPolicyTargetName for the matching constant. For example, ("FwFirewallPolicy", true) gives
	 * "QuarantineFWPolicyApplied" and ("FwFirewallPolicy", false) gives "FirewallPolicyApplied".
	 * "HiHostIntegrityPolicy" is listed only in the non-quarantine branch, so with isQuarantine
	 * true it gives null.
	 */
	public static String getPolicyTargetNameFromPolicyTargetType(String policyTargetType, boolean isQuarantine){
		if(isQuarantine){
			if(policyTargetType.equals("AvPolicy"))
				return "QuarantineAvPolicyApplied";
			else if(policyTargetType.equals("FwFirewallPolicy"))
				return "QuarantineFWPolicyApplied";
			else if(policyTargetType.equals("OpAppProtectionPolicy"))
				return "QuarantineOSPPolicyApplied";
			else if(policyTargetType.equals("PolicyOverride"))
				return "QuarantineCePolicyApplied";
			else if(policyTargetType.equals("LuPolicy"))
				return "QuarantineLuPolicyApplied";
			else if(policyTargetType.equals("IdsPolicy"))
				return "QuarantineIdsPolicyApplied";
			else if(policyTargetType.equals("MemPolicy"))
				return "QuarantineMemPolicyApplied";
			else if(policyTargetType.equals("NtrPolicy"))
				return "QuarantineNtrPolicyApplied";
			else if(policyTargetType.equals("UpgradePolicy"))
				return "QuarantineUpgradePolicyApplied";
			else if(policyTargetType.equals("AdaptivePolicy"))
				return "QuarantineAdaptivePolicyApplied";
		}
		else{
			if(policyTargetType.equals("AvPolicy"))
				return "AvPolicyApplied";
			else if(policyTargetType.equals("FwFirewallPolicy"))
				return "FirewallPolicyApplied";
			else if(policyTargetType.equals("HiHostIntegrityPolicy"))
				return "HostIntegrityApplied";
			else if(policyTargetType.equals("OpAppProtectionPolicy"))
				return "OpAppProtectionPolicyApplied";
			else if(policyTargetType.equals("PolicyOverride"))
				return "PolicyOverrideApplied";
			else if(policyTargetType.equals("LuPolicy"))
				return "LuPolicyApplied";
			else if(policyTargetType.equals("IdsPolicy"))
				return "IdsPolicyApplied";
			else if(policyTargetType.equals("MemPolicy"))
				return "MemPolicyApplied";
			else if(policyTargetType.equals("NtrPolicy"))
				return "NtrPolicyApplied";
			else if(policyTargetType.equals("UpgradePolicy"))
				return "UpgradePolicyApplied";
			else if(policyTargetType.equals("AdaptivePolicy"))
				return "AdaptivePolicyApplied";
		}
		// Reached when no test in the chosen branch matched. Callers must handle null for unknown
		// types.
		return null;
	}

	/**
	 * Has the same shape as the method above but yields "Local..." names. For example,
	 * ("LuPolicy", true) gives "LocalLuQuarantinePolicy" and ("LuPolicy", false) gives
	 * "LocalLuPolicy". As above, it returns null for unknown strings and for
	 * "HiHostIntegrityPolicy" with isQuarantine true.
	 */
	public static String getLocalPolicyTargetNameFromPolicyTargetType(String policyTargetType, boolean isQuarantine){
		if(isQuarantine){
			if(policyTargetType.equals("AvPolicy"))
				return "LocalAvQuarantinePolicy";
			else if(policyTargetType.equals("FwFirewallPolicy"))
				return "LocalFWQuarantinePolicy";
			else if(policyTargetType.equals("OpAppProtectionPolicy"))
				return "LocalOSPQuarantinePolicy";
			else if(policyTargetType.equals("PolicyOverride"))
				return "LocalCeQuarantinePolicy";
			else if(policyTargetType.equals("LuPolicy"))
				return "LocalLuQuarantinePolicy";
			else if(policyTargetType.equals("IdsPolicy"))
				return "LocalIdsQuarantinePolicy";
			else if(policyTargetType.equals("MemPolicy"))
				return "LocalMemQuarantinePolicy";
			else if(policyTargetType.equals("NtrPolicy"))
				return "LocalNtrQuarantinePolicy";
			else if(policyTargetType.equals("UpgradePolicy"))
				return "LocalUpgradeQuarantinePolicy";
			else if(policyTargetType.equals("AdaptivePolicy"))
				return "LocalAdaptiveQuarantinePolicy";
		}
		else{
			if(policyTargetType.equals("AvPolicy"))
				return "LocalAvPolicy";
			else if(policyTargetType.equals("FwFirewallPolicy"))
				return "LocalFirewallPolicy";
			else if(policyTargetType.equals("HiHostIntegrityPolicy"))
				return "LocalHostIntegrityPolicy";
			else if(policyTargetType.equals("OpAppProtectionPolicy"))
				return "LocalOpAppProtectionPolicy";
			else if(policyTargetType.equals("PolicyOverride"))
				return "LocalPolicyOverride";
			else if(policyTargetType.equals("LuPolicy"))
				return "LocalLuPolicy";
			else if(policyTargetType.equals("IdsPolicy"))
				return "LocalIdsPolicy";
			else if(policyTargetType.equals("MemPolicy"))
				return "LocalMemPolicy";
			else if(policyTargetType.equals("NtrPolicy"))
				return "LocalNtrPolicy";
			else if(policyTargetType.equals("UpgradePolicy"))
				return "LocalUpgradePolicy";
			else if(policyTargetType.equals("AdaptivePolicy"))
				return "LocalAdaptivePolicy";
		}
		return null;
	}        
	/**
	 * Reads the license singleton on every call. When isSNACOnlyProduct is true, only
	 * HOSTINTEGRITY, LIVEUPDATE and QUARANTINE_LIVEUPDATE qualify. Otherwise every int returns
	 * true, including values that match no constant.
	 */
	public static boolean isQualifiedPolicyType(int policyType){
            LicenseObject licenseObj = LicenseObject.getInstance();
            if(licenseObj.isSNACOnlyProduct()){
                return (policyType==HOSTINTEGRITY)||(policyType==LIVEUPDATE)||(policyType==QUARANTINE_LIVEUPDATE);
            }
            else
                return true;
	}
                
}
