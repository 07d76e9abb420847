/*
 * Checks whether a network adapter, network service, host group, device, server list, IDS library
 * or content policy is still referenced, and applies, removes or replaces shared policies, server
 * lists, IDS items and content policies on the selected nodes of a group tree. The component
 * checks first scan shared policies from the policy pool, then each non-inherited group's
 * locations, and show a modal dialog on the first use found. The apply methods change a location's
 * applied policy or communication, or a group policy, save each change at once and collect the
 * changed objects into an ApplyMessageObject. Failures are logged and become false or null.
 */
package com.ralrora.scm.console.ui.policy.explorer.common;

import com.ralrora.scm.common.configobject.schema.AlSignature;
import com.ralrora.scm.common.configobject.schema.AppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.BaselineFirewallRuleArray;
import com.ralrora.scm.common.configobject.schema.DestinationHostTrigger;
import com.ralrora.scm.common.configobject.schema.DhcpServerAddress;
import com.ralrora.scm.common.configobject.schema.DnsServerAddress;
import com.ralrora.scm.common.configobject.schema.EnforcedFirewallRuleArray;
import com.ralrora.scm.common.configobject.schema.EnforcerGroup;
import com.ralrora.scm.common.configobject.schema.EnforcerGroupTree;
import com.ralrora.scm.common.configobject.schema.FirewallRule;
import com.ralrora.scm.common.configobject.schema.FirewallRuleSystem;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.FwHostTrigger;
import com.ralrora.scm.common.configobject.schema.FwIdsLibrary;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceTrigger;
import com.ralrora.scm.common.configobject.schema.FwServiceTrigger;
import com.ralrora.scm.common.configobject.schema.FwUnregulatedHosts;
import com.ralrora.scm.common.configobject.schema.GatewayAddress;
import com.ralrora.scm.common.configobject.schema.ICMPRequest;
import com.ralrora.scm.common.configobject.schema.IdsPolicy;
import com.ralrora.scm.common.configobject.schema.LocalHostAddress;
import com.ralrora.scm.common.configobject.schema.LocalHostTrigger;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.LuContentSelection;
import com.ralrora.scm.common.configobject.schema.MacAppProtectionSetting;
import com.ralrora.scm.common.configobject.schema.MacOpBlockedDeviceList;
import com.ralrora.scm.common.configobject.schema.MacOpDeviceBlocker;
import com.ralrora.scm.common.configobject.schema.MacOpExcludedDeviceList;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicy;
import com.ralrora.scm.common.configobject.schema.OpBlockedDeviceClassArray;
import com.ralrora.scm.common.configobject.schema.OpDeviceBlocker;
import com.ralrora.scm.common.configobject.schema.OpExcludedDeviceArray;
import com.ralrora.scm.common.configobject.schema.RemoteHostTrigger;
import com.ralrora.scm.common.configobject.schema.SeEnforcerPolicy;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.configobject.schema.SourceHostTrigger;
import com.ralrora.scm.common.configobject.schema.WinsServerAddress;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.AbstractSelectableUIObject;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.AppliedPolicyObject;
import com.ralrora.scm.console.logicobject.CommunicationObject;
import com.ralrora.scm.console.logicobject.DeviceObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.logicobject.IDSObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.LocationObject;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.logicobject.PolicyIntObjectBase;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.logicobject.QuarantineLocationObject;
import com.ralrora.scm.console.logicobject.ServerListObject;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.policy.PolicyHelper;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.ui.policy.dialog.PolicyType;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.NetworkInterfaceGroupObject;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.ProtocolContainerObject;
import com.ralrora.scm.console.ui.policy.hostgroup.HostGroupObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsLibraryObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsPolicyObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.HeadlessException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

/**
 * All members are static, and the only state is the constants and the message bundle, so each
 * method works only from its arguments, the tree model and the data object store.
 */
public class PolicyApplyHelper {
	
	
	
	/**
	 * Component kinds passed as the first argument of the in-use checks. They choose which trigger
	 * list of a firewall rule is scanned and which localized name appears in dialogs. isTypeInUse
	 * has no branch for HARDWARE_DEVICE, which is checked only through the policy type 63 branch.
	 */
	private static final int NETWORK_ADAPTER=0;
	private static final int NETWORK_SERVICE=1;
	private static final int HOST_GROUP=2;
	private static final int HARDWARE_DEVICE=3;
	
	/**
	 * Supplies the localized dialog titles, message patterns and component names that are looked
	 * up by key below.
	 */
	private static final MessageResourcesFile MSG_RES = new MessageResourcesFile("com.ralrora.scm.console.ui.policy.explorer.explorer");
	
	/**
	 * Returns true when the server list is referenced by the enforcer policy of an active site or
	 * by the communication settings of a group or location in the tree. Sites are matched by id
	 * and tree nodes by name, ignoring case. Any exception is logged and reported as not in use.
	 */
	public static boolean isAnyServerListInUse(TreeModel treeModel, ServerListObject slObj) {
		  try {
			 DataobjectManager dom=DataobjectManager.getInstance();
			 SemSiteArray siteArray= dom.getSemConfigRoot().getSemSiteArray();
			 
			 for (int i = 0; i < siteArray.getObjReferenceCount(); i++){
				ObjReference objReference = siteArray.getObjReference(i);
				SemSite semSite= dom.getSemSite(objReference.getTargetId());
				// A site's explicit suspended flag wins, and the default flag is used only when
				// that flag is unset.
				Boolean isSuspended=semSite.getOptSuspended();
				if (isSuspended==null){
					isSuspended=semSite.getDefSuspended();
				}
				// Suspended sites are skipped, so a server list used only by them does not count
				// as in use.
				if (isSuspended==true)
					continue;
				EnforcerGroupTree tree= semSite.getOptEnforcerGroupTree();
				if (tree==null) continue;
				
				EnforcerGroup root= tree.getEnforcerGroup();
				
				// Only direct children of the site's root enforcer group are examined. Deeper
				// groups are not visited.
				for (int j = 0; j < root.getEnforcerGroupCount(); j++) {
					EnforcerGroup group=root.getEnforcerGroup(j);
					ObjReference ref=group.getObjReference();
					SeEnforcerPolicy policy=dom.getSeEnforcerPolicy(ref.getTargetId());
					// The optional reference on the enforcer policy is compared with the server
					// list id. A policy without that reference is passed over.
					ObjReference serverListRef=policy.getOptObjReference();
					if (serverListRef != null) {
						if (slObj.getId().equals(serverListRef.getTargetId())) {
							return true;
						}
					}
				}
			 }
			 
			 // The model must be a DefaultTreeModel. Any other model type throws here, and the
			 // exception is logged and yields false.
			 DefaultMutableTreeNode parentNode=(DefaultMutableTreeNode) ((DefaultTreeModel) treeModel).getRoot();
			 
			if (parentNode == null)
				return false;
			// Breadth-first order visits the root and then each level. The first group or location
			// whose server list name matches ends the search.
			for (Iterator<TreeNode> nodeIt = Collections.list(parentNode.breadthFirstEnumeration()).iterator(); nodeIt.hasNext();) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodeIt.next();
				Object obj = node.getUserObject();
				
				if (obj instanceof GroupObject) {
					GroupObject grpObject = (GroupObject) obj;
					// Group policies are read with getGroupPolicyByGroupFromDB, while locations
					// below use the communication object held on the node itself.
					GroupPolicyObject newObj = PolicyHandler.getGroupPolicyByGroupFromDB(grpObject);
					CommunicationObject comObj = newObj.getCommunicationObject();
					if (comObj.getCommunication() != null) {
						ServerListObject srvrLst = comObj.getServerList();
						// Names are compared ignoring case, so a list named "Default" matches one
						// whose name is "DEFAULT".
						if (slObj.getName().equalsIgnoreCase(srvrLst.getName())) {
							return true;
						}
					}
				} else if (obj instanceof LocationObject) {
					LocationObject locObject = (LocationObject) obj;
					CommunicationObject comObj = locObject.getCommunicationObject();
					if (comObj.getCommunication() != null) {
						ServerListObject srvrLst = comObj.getServerList();
						if (slObj.getName().equalsIgnoreCase(srvrLst.getName())) {
							return true;
						}
					}
				}
			}

		} catch (Exception ex) {
			LoggerUtilities.logException(ex);
		}
		return false;
	}
	
	
	
	
	
	
	/**
	 * Check if any policy or group policy is bound to the ProtocolContainerObject
	 * 
	 * @param serviceObj
	 * @return
	 */
	public static boolean isNetworkServiceInUse(ProtocolContainerObject serviceObj){
		// The service is identified by the id of its service group, and only policy type 43 is
		// searched.
		return isPolicyComponentInUse(NETWORK_SERVICE, serviceObj.getServiceGroup().getId(), 43);
	}
	
	/**
	 * Check if any policy or group policy is bound to the NetworkInterfaceGroupObject
	 * @param adapterObj
	 * @return
	 */
	public static boolean isNetworkAdapterInUse(NetworkInterfaceGroupObject adapterObj){
		// Adapters are looked up by their own id, and again only policy type 43 is searched.
		return isPolicyComponentInUse(NETWORK_ADAPTER, adapterObj.getId(),43);
	}
	
	/**
	 * Check if any policy or group policy is bound to the HostGroupObject
	 * @param hostGroupObj
	 * @return
	 */
	public static boolean isHostGroupInUse(HostGroupObject hostGroupObj){
		// Runs two passes, policy type 43 and then 143. If the first pass finds a use, it has
		// already shown its dialog and the second pass never runs.
		if(isPolicyComponentInUse(HOST_GROUP, hostGroupObj.getId(),43)) 
			return true;
		// Writes a marker to standard error before the second pass starts.
		System.err.println("\n\n******************* IDS policy *********************");

		return isPolicyComponentInUse(HOST_GROUP, hostGroupObj.getId(),143); 
	}
	
	/**
	 * Check if any policy or group policy is bound to the DeviceObject
	 * @param deviceObj
	 * @return
	 */
	public static boolean isDeviceInUse(DeviceObject deviceObj) {
		// Devices are checked only under policy type 63, which reads the device lists of
		// application protection policies.
		return isPolicyComponentInUse(HARDWARE_DEVICE, deviceObj.getId(), 63);
	}
	
	
	
	/**
	 * Searches in two stages. First, each shared policy in the pool for the type is checked, and a
	 * match shows a dialog naming that policy. Then each group with its own policy is walked, and
	 * each applied policy of that type in its locations is checked; a match shows a dialog naming
	 * the location and the group path. Host groups are also looked for in location signatures.
	 * Only ConsoleException and HeadlessException are caught, logged and turned into false. Other
	 * runtime exceptions reach the caller.
	 */
	private static boolean isPolicyComponentInUse(int policyCompType, String policyCompId, int policyType) {

		try {
			ObjInfoObject[] infos = AppliablePolicyPool.getPolicyPoolObject(policyType).getInfoObjectList();

			HashMap<String, String> policyInfoObjs = new HashMap<String, String>();
			if (infos != null) {
				for (int i = 0; i < infos.length; i++) {
					// Types 43 and 63 keep every pool entry, and type 143 keeps only entries whose
					// target type is IdsPolicy. Any other type keeps none, so only the group walk
					// can find a use. Entries are keyed by id, so a repeated id is checked once
					// and keeps the last name seen.
					if(policyType==43 ||
							policyType==63 ||
							(policyType==143 && infos[i].getTargetType().equals("IdsPolicy"))){
						policyInfoObjs.put(infos[i].getId(), infos[i].getName());
					}
				}
			}
			// HashMap iteration order is not fixed. When several shared policies use the
			// component, which one the dialog names can vary between runs.
			for (Iterator<Map.Entry<String, String>> entrys = policyInfoObjs.entrySet().iterator(); entrys.hasNext();) {
				Map.Entry<String, String> policyInfoObj = entrys.next();

				// The search stops at the first policy that uses the component. The dialog is
				// modal, so the method returns only after the user closes it.
				if (isPolicyComponentInUse(policyCompType, policyCompId, policyType, policyInfoObj.getKey()) == true) {
					Object[] args = { getDisplayPolicyComponentTypeInMsg(policyCompType), policyInfoObj.getValue() };
					String msg = MessageFormat.format(MSG_RES.getString("PolicyApplyHelper.cantDeletePolicyCompMsg1"), args);
					String title = MessageFormat.format(MSG_RES.getString("PolicyApplyHelper.cantDeletePolicyCompTitle"),
							getDisplayPolicyComponentTypeInTitle(policyCompType));
					JOptionPane.showMessageDialog(Manager.getFrame(), new DescriptionTextArea(msg), title, JOptionPane.PLAIN_MESSAGE);
					return true;
				}
			}
			// now go through all policies applied to groups
			DefaultMutableTreeNode grpRoot = GroupHandler.getGroups(false);
			// With no group tree, only the shared-policy stage can report a use.
			if (grpRoot == null)
				return false;
			@SuppressWarnings("unchecked")
			List<TreeNode> grpList = Collections.list(grpRoot.breadthFirstEnumeration());
			// The breadth-first list includes the root node, and every node's user object is cast
			// to GroupObject.
			for (int i = 0; i < grpList.size(); i++) {
				DefaultMutableTreeNode grpNode = (DefaultMutableTreeNode) grpList.get(i);
				GroupObject grpObj = (GroupObject) grpNode.getUserObject();

				GroupPolicyObject gpObj = PolicyHandler.getGroupPolicyByGroupFromDB(grpObj);
				// Groups that inherit their policy are skipped entirely, including the signature
				// check on their locations.
				if (gpObj.isInherit()) continue;

				String groupName = grpObj.getFullGroupPath();
				System.err.println("groupName: " + groupName);
				// Each location's applied policies are examined. The trace lines in this loop go
				// to standard error and standard output.
				List<LocationObject> locObjs = gpObj.getLocationsFromDB();

				for (int j = 0; j < locObjs.size(); j++) {
					LocationObject locObject = locObjs.get(j);
					System.err.println("\tLocation name: " + locObject.getName());
					AppliedPolicyArray appPolicyArr = locObject.getAppliedPolicyObject().getPolicyArray();

					for (int k = 0; k < appPolicyArr.getObjReferenceCount(); k++) {
						ObjReference objRef = appPolicyArr.getObjReference(k);
						System.err.println("\t\tobjRef: " + objRef.getName() + "   " + objRef.getTargetType() + "  " + objRef.getTargetId());

						// Only references whose target type equals the name PolicyType gives for
						// this policy type are checked. Other references in the same array are
						// ignored.
						if (objRef.getTargetType().equals(PolicyType.getPolicyTargetTypeFromPolicyTreeItemType(policyType))) {
							String policyId = objRef.getTargetId();
							System.out.println("\t\t\ttargetId: " + policyId + "  " + objRef.getTargetType());
							// Ids already checked in the shared-policy stage are skipped, because
							// any use in them would already have returned true.
							if (policyInfoObjs.containsKey(policyId)) continue;
							if (isPolicyComponentInUse(policyCompType, policyCompId, policyType, policyId) == true) {
								Object[] args = { getDisplayPolicyComponentTypeInMsg(policyCompType),
										locObject.getName(), groupName };
								String msg = MessageFormat.format(MSG_RES.getString("PolicyApplyHelper.cantDeletePolicyCompMsg2"), args);
								String title = MessageFormat.format(MSG_RES.getString("PolicyApplyHelper.cantDeletePolicyCompTitle"),
										getDisplayPolicyComponentTypeInTitle(policyCompType));
								JOptionPane.showMessageDialog(Manager.getFrame(), new DescriptionTextArea(msg), title,
										JOptionPane.PLAIN_MESSAGE);
								return true;
							}

						}
					}

					// Also need to check if the host group is used in the location's signatures
					if (policyCompType == HOST_GROUP) {
						// Runs once for each location of a non-inherited group and shows its own
						// dialog when it finds a use.
						if (isHostGroupUsedInLocation(locObject,policyCompId, groupName)) return true;
					}

				}

			}

		} catch (ConsoleException ex) {
			// A failure while loading data is logged, and the component is reported as not in use.
			LoggerUtilities.logException(ex);
		} catch (HeadlessException e) {
			LoggerUtilities.logException(e);
		}

		return false;
	}
	
	/**
	 * Scans each AlSignature of the location for a reference to the host group in six address
	 * lists, in this order: gateway, local host, DNS server, DHCP server, WINS server and ICMP
	 * request. The first signature with a match shows the cannot-delete dialog naming the location
	 * and group, and the method returns true. Later signatures are not examined.
	 */
	private static boolean isHostGroupUsedInLocation(LocationObject locObject,String hostGroupID, String groupName){
		Location location = locObject.getLocationObject();
		for(int aj = 0; aj<location.getAlSignatureCount(); aj++){
			AlSignature agentAlSignature = location.getAlSignature(aj);
			boolean isInUse=false;
			for(int k=0;k<agentAlSignature.getGatewayAddressCount();k++){
				GatewayAddress gatewayAddress=agentAlSignature.getGatewayAddress(k);
				for(int ii=0;ii<gatewayAddress.getObjReferenceCount();ii++){
					ObjReference objRef=gatewayAddress.getObjReference(ii);
					// Matching uses the target id only. The reference's target type is not
					// compared.
					if (hostGroupID.equals(objRef.getTargetId())){ 
						isInUse=true;
						break;
					}
				}
				// Leaves the outer gateway loop as well, and isInUse stays true, which makes the
				// checks that follow skip their lists.
				if (isInUse) break;
			}
			// Each further list is searched only while nothing in this signature has matched yet.
			// isInUse is reset for every signature.
			if (!isInUse){
				for(int k=0;k<agentAlSignature.getLocalHostAddressCount();k++){
					LocalHostAddress address=agentAlSignature.getLocalHostAddress(k);
					for(int ii=0;ii<address.getObjReferenceCount();ii++){
						ObjReference objRef=address.getObjReference(ii);
						if (hostGroupID.equals(objRef.getTargetId())){ 
							isInUse=true;
							break;
						}
					}	
					if (isInUse) break;
				}
			}
			if (!isInUse){
				for(int k=0;k<agentAlSignature.getDnsServerAddressCount();k++){
					DnsServerAddress address=agentAlSignature.getDnsServerAddress(k);
					for(int ii=0;ii<address.getObjReferenceCount();ii++){
						ObjReference objRef=address.getObjReference(ii);
						if (hostGroupID.equals(objRef.getTargetId())){ 
							isInUse=true;
							break;
						}
					}	
					if (isInUse) break;
				}
			}
			if (!isInUse){
				for(int k=0;k<agentAlSignature.getDhcpServerAddressCount();k++){
					DhcpServerAddress address=agentAlSignature.getDhcpServerAddress(k);
					for(int ii=0;ii<address.getObjReferenceCount();ii++){
						ObjReference objRef=address.getObjReference(ii);
						if (hostGroupID.equals(objRef.getTargetId())){ 
							isInUse=true;
							break;
						}
					}	
					if (isInUse) break;
				}
			}
			if (!isInUse){
				for(int k=0;k<agentAlSignature.getWinsServerAddressCount();k++){
					WinsServerAddress address=agentAlSignature.getWinsServerAddress(k);
					for(int ii=0;ii<address.getObjReferenceCount();ii++){
						ObjReference objRef=address.getObjReference(ii);
						if (hostGroupID.equals(objRef.getTargetId())){ 
							isInUse=true;
							break;
						}
					}	
					if (isInUse) break;
				}
			}
			if (!isInUse){
				for(int k=0;k<agentAlSignature.getICMPRequestCount();k++){
					ICMPRequest address=agentAlSignature.getICMPRequest(k);
					for(int ii=0;ii<address.getObjReferenceCount();ii++){
						ObjReference objRef=address.getObjReference(ii);
						if (hostGroupID.equals(objRef.getTargetId())){ 
							isInUse=true;
							break;
						}
					}	
					if (isInUse) break;
				}
			}
			if (isInUse){ 
				// The same message pattern as the group stage is used, with the localized
				// component name, the location name and the group path as its three arguments.
				Object[] args = { getDisplayPolicyComponentTypeInMsg(HOST_GROUP),
						locObject.getName(), groupName };
				String message = MessageFormat.format(MSG_RES.getString("PolicyApplyHelper.cantDeletePolicyCompMsg2"), args);
				String title = MessageFormat.format(MSG_RES.getString("PolicyApplyHelper.cantDeletePolicyCompTitle"),
						getDisplayPolicyComponentTypeInTitle(HOST_GROUP));
				JOptionPane.showMessageDialog(Manager.getFrame(), new DescriptionTextArea(message), title,
						JOptionPane.PLAIN_MESSAGE);
				return isInUse;
			}
		}
		return false;
	}
	
	
	
	/**
	 * Checks one policy, given by id, for a reference to the component. Type 43 loads the firewall
	 * policy and tests each baseline and enforced rule with isTypeInUse. Type 63 loads the
	 * application protection policy and tests its device lists. Type 143 loads the IDS policy and
	 * tests its unregulated hosts. Any other type returns false. For example, HOST_GROUP with type
	 * 63 tests only the device lists.
	 */
	private static boolean isPolicyComponentInUse(
			int policyCompType,
			String policyCompId,
			int policyType,
			String policyId) throws ConsoleException {
		switch (policyType) {
		case 43: {
			// A policy id that loads as null gives an empty rule list, so the loop below does
			// nothing.
			FwFirewallPolicy fw = DataobjectManager.getInstance().getFwFirewallPolicy(policyId);
			List<FirewallRule> fwRules = getFwPolicyRules(fw);
			for (int i = 0; i < fwRules.size(); i++)
				if (isTypeInUse(policyCompType, fwRules.get(i), policyCompId)) {
					// Writes the names of the matching policy and rule to standard error before
					// returning.
					System.err.println("Debug: " + fw.getName() + "  " + fwRules.get(i).getName());
					return true;
				}
		}
			break;
		case 63: {
			OpAppProtectionPolicy osp = DataobjectManager.getInstance().getOpAppProtectionPolicy(policyId);
			if (isDeviceInUse(osp,policyCompId) == true)
				return true;
		}
			break;
		case 143: {
			IdsPolicy ids = DataobjectManager.getInstance().getIdsPolicy(policyId);
			if (isHostGroupInUse(ids,policyCompId) == true)
				return true;
		}
			break;	
		}
		return false;
	}
	
	
	
	/**
	 * Sends a firewall rule to the trigger check for the component kind. HARDWARE_DEVICE and
	 * unknown kinds fall through to false.
	 */
	private static boolean isTypeInUse(int type, FirewallRule fwRule, String policyCompId) {
		switch (type) {
		case NETWORK_ADAPTER:
			return isNetworkAdapterInUse(fwRule, policyCompId);
		case NETWORK_SERVICE:
			return isNetworkServiceInUse(fwRule, policyCompId);
		case HOST_GROUP:
			return isHostGroupInUse(fwRule, policyCompId);
		}
		return false;
	}
	
	/**
	 * Returns true when the rule's optional network interface trigger lists the adapter id; a rule
	 * without that trigger gives false. Every rule is expected to have a trigger condition.
	 */
	private static boolean isNetworkAdapterInUse(FirewallRule rule, String policyCompId) {
		FwNetworkInterfaceTrigger trigger = rule.getTriggerCondition().getOptFwNetworkInterfaceTrigger();
		if (trigger != null) {
			for (int i = 0; i < trigger.getObjReferenceCount(); i++) {
				if (trigger.getObjReference(i).getTargetId().equals(policyCompId)) return true;
			}
		}
		return false;
	}

	/**
	 * Performs the same scan over the rule's optional service trigger. The id compared is the
	 * service group id that isNetworkServiceInUse passes in.
	 */
	private static boolean isNetworkServiceInUse(FirewallRule rule, String policyCompId) {
		FwServiceTrigger trigger = rule.getTriggerCondition().getOptFwServiceTrigger();
		if (trigger != null) {
			for (int i = 0; i < trigger.getObjReferenceCount(); i++) {
				if (trigger.getObjReference(i).getTargetId().equals(policyCompId)) return true;
			}
		}
		return false;
	}

	/**
	 * Checks the four optional host triggers under the rule's host trigger in the order local,
	 * remote, source and destination. It returns true on the first reference whose target id
	 * equals the host group id.
	 */
	private static boolean isHostGroupInUse(FirewallRule rule, String policyCompId) {
		FwHostTrigger trigger = rule.getTriggerCondition().getOptFwHostTrigger();
		if (trigger != null) {
			// local host trigger
			LocalHostTrigger localTrigger = trigger.getOptLocalHostTrigger();
			if (localTrigger != null) {
				for (int i = 0; i < localTrigger.getObjReferenceCount(); i++) {
					if (localTrigger.getObjReference(i).getTargetId().equals(policyCompId)) return true;
				}
			}
			// remote host trigger
			RemoteHostTrigger remoteTrigger = trigger.getOptRemoteHostTrigger();
			if (remoteTrigger != null) {
				for (int i = 0; i < remoteTrigger.getObjReferenceCount(); i++) {
					if (remoteTrigger.getObjReference(i).getTargetId().equals(policyCompId)) return true;
				}
			}
			// source host trigger
			SourceHostTrigger sourceTrigger = trigger.getOptSourceHostTrigger();
			if (sourceTrigger != null) {
				for (int i = 0; i < sourceTrigger.getObjReferenceCount(); i++) {
					if (sourceTrigger.getObjReference(i).getTargetId().equals(policyCompId)) return true;
				}
			}
			// destination host trigger
			DestinationHostTrigger destTrigger = trigger.getOptDestinationHostTrigger();
			if (destTrigger != null) {
				for (int i = 0; i < destTrigger.getObjReferenceCount(); i++) {
					if (destTrigger.getObjReference(i).getTargetId().equals(policyCompId)) return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * A null IDS policy, or one without an unregulated hosts list, gives false. Otherwise, any
	 * reference in that list to the host group id gives true.
	 */
	private static boolean isHostGroupInUse(IdsPolicy ids, String policyCompId) {
		if(ids!= null){
			FwUnregulatedHosts hosts = ids.getOptFwUnregulatedHosts();
			if (hosts != null) {
				for (int i = 0; i < hosts.getObjReferenceCount(); i++) {
					if (hosts.getObjReference(i).getTargetId().equals(policyCompId)) return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Checks the blocked device classes and the excluded devices of the application protection
	 * setting, then falls through to the Mac device blocker. A null policy skips the first part,
	 * and isMacDeviceInUse also returns false for it. A non-null policy is expected to have an
	 * application protection setting.
	 */
	private static boolean isDeviceInUse(OpAppProtectionPolicy osp, String policyCompId) {
		if (osp != null) {
			//legacy device blocker
			OpDeviceBlocker deviceBloker = osp.getAppProtectionSetting().getOptOpDeviceBlocker();
			if (deviceBloker != null) {
				OpBlockedDeviceClassArray bDevices = deviceBloker.getOptOpBlockedDeviceClassArray();
				if (bDevices != null) {
					for (int i = 0; i < bDevices.getObjReferenceCount(); i++) {
						if (bDevices.getObjReference(i).getTargetId().equals(policyCompId)) return true;
					}
				}
				OpExcludedDeviceArray aDevices = deviceBloker.getOptOpExcludedDeviceArray();
				if (aDevices != null) {
					for (int i = 0; i < aDevices.getObjReferenceCount(); i++) {
						if (aDevices.getObjReference(i).getTargetId().equals(policyCompId)) return true;
					}
				}
			}
		}
		//also check the Mac device blocker
		return isMacDeviceInUse(osp, policyCompId);
	}
	
	
	/**
	 * The Mac setting and its device blocker are both optional. Each blocked or excluded extended
	 * device is matched through its single object reference.
	 */
	private static boolean isMacDeviceInUse(OpAppProtectionPolicy osp, String policyCompId) {
		if (osp != null) {
			MacAppProtectionSetting setting=osp.getOptMacAppProtectionSetting();
			MacOpDeviceBlocker deviceBloker =setting==null? null: setting.getOptMacOpDeviceBlocker();
			if (deviceBloker != null) {
				MacOpBlockedDeviceList bDevices = deviceBloker.getOptMacOpBlockedDeviceList();
				if (bDevices != null) {
					for (int i = 0; i < bDevices.getExtendedOpDeviceCount(); i++) {
						if (bDevices.getExtendedOpDevice(i).getObjReference().getTargetId().equals(policyCompId)) return true;
					}
				}
				MacOpExcludedDeviceList aDevices = deviceBloker.getOptMacOpExcludedDeviceList();
				if (aDevices != null) {
					for (int i = 0; i < aDevices.getExtendedOpDeviceCount(); i++) {
						if (aDevices.getExtendedOpDevice(i).getObjReference().getTargetId().equals(policyCompId)) return true;
					}
				}
			}
		}
		return false;
	}
	
	
	/**
	 * Returns the localized component name used in dialog titles. An unknown kind gives an empty
	 * string, which leaves that place in the title blank.
	 */
	private static String getDisplayPolicyComponentTypeInTitle(int type) {
		switch (type) {
		case NETWORK_ADAPTER:
			return MSG_RES.getString("PolicyApplyHelper.networkAdapterT");
		case NETWORK_SERVICE:
			return MSG_RES.getString("PolicyApplyHelper.networkServiceT");
		case HOST_GROUP:
			return MSG_RES.getString("PolicyApplyHelper.hostGroupT");
		case HARDWARE_DEVICE:
			return MSG_RES.getString("PolicyApplyHelper.hardwareDeviceT");
		}
		return "";
	}

	/**
	 * Uses the same mapping with the message variants of the keys. The result fills the first
	 * argument of the message patterns.
	 */
	private static String getDisplayPolicyComponentTypeInMsg(int type) {
		switch (type) {
		case NETWORK_ADAPTER:
			return MSG_RES.getString("PolicyApplyHelper.networkAdapterM");
		case NETWORK_SERVICE:
			return MSG_RES.getString("PolicyApplyHelper.networkServiceM");
		case HOST_GROUP:
			return MSG_RES.getString("PolicyApplyHelper.hostGroupM");
		case HARDWARE_DEVICE:
			return MSG_RES.getString("PolicyApplyHelper.hardwareDeviceM");
		}
		return "";
	}
	
	/**
	 * Check if the passed in IDS library is used by the
	 * IDS settings of any group policy.
	 * 
	 * @param treeModel
	 * @param idsLibObj
	 * @return
	 */
	public static boolean isAnyIDSLibInUse(TreeModel treeModel, PolicyObjectBase idsLibObj) {
		// Walks every node of the tree and asks each group's IDS settings whether they contain the
		// library id. Only group nodes are checked, not locations. The group policy comes from
		// getGroupPolicyByGroup, not getGroupPolicyByGroupFromDB. Any exception is logged and
		// gives false.
		try {
			DefaultMutableTreeNode parentNode=(DefaultMutableTreeNode) ((DefaultTreeModel) treeModel).getRoot();
			if (parentNode == null)
				return false;
			for (Iterator<TreeNode> nodeIt = Collections.list(parentNode.breadthFirstEnumeration()).iterator(); nodeIt.hasNext();) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodeIt.next();
				Object obj = node.getUserObject();
				
				if (obj instanceof GroupObject) {
					GroupObject grpObject = (GroupObject) obj;
					GroupPolicyObject newObj = PolicyHandler.getGroupPolicyByGroup(grpObject);
					IDSObject idsObj = newObj.getIDSObject();
					if(idsObj.isExisting(idsLibObj.getId()))
						return true;
				}
			}

		} catch (Exception ex) {
			LoggerUtilities.logException(ex);
		}
		return false;
	}
	
	
	/**
	 * Returns true when any group in the tree has a content selection whose reference targets the
	 * content policy's id. Groups without a selection are skipped, and a selection is expected to
	 * hold a reference. Exceptions are logged and give false.
	 */
	public static boolean isAnyLuContentPolicyInUse(TreeModel treeModel, PolicyObjectBase luContentPolicyObj) {
		try {
			DefaultMutableTreeNode parentNode=(DefaultMutableTreeNode) ((DefaultTreeModel) treeModel).getRoot();
			if (parentNode == null)
				return false;
			for (Iterator<TreeNode> nodeIt = Collections.list(parentNode.breadthFirstEnumeration()).iterator(); nodeIt.hasNext();) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodeIt.next();
				Object obj = node.getUserObject();
				
				if (obj instanceof GroupObject) {
					GroupObject grpObject = (GroupObject) obj;
					GroupPolicyObject grpPolicyObj = PolicyHandler.getGroupPolicyByGroup(grpObject);
					LuContentSelection luSel = grpPolicyObj.getLuContentSelection();
					if (luSel != null) {
						ObjReference objRef = luSel.getObjReference();
						if (objRef.getTargetId().equals(luContentPolicyObj.getId()))
							return true;
					}
				}
			}

		} catch (Exception ex) {
			LoggerUtilities.logException(ex);
		}
		return false;
	}
	
	
	/**
	 * Applies, removes or replaces a shared policy on every selected and dirty location in the
	 * tree, as set by type: "apply", "remove" or "replace". Each changed location gets its applied
	 * policy object set back, is saved at once through updateLocationObject, and is added to the
	 * result. Returns null when the tree has no root or anything throws. Otherwise it returns the
	 * changed locations, the type and infoObj's name when infoObj is given. Any other type changes
	 * nothing.
	 */
	public static ApplyMessageObject applySharedPolicy(TreeModel treeModel, PolicyInt policyObj, String type, ObjInfoObject infoObj) {
		List<AbstractSelectableUIObject> list = new ArrayList<AbstractSelectableUIObject>(6);
		// Keeps the caller's policy because policyObj is reassigned for each location below. Each
		// location therefore maps from this original, not from the quarantine copy made for an
		// earlier location.
		final PolicyInt sharedPolicyObj = policyObj;
		try {

			DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) ((DefaultTreeModel) treeModel).getRoot();
			if (rootNode == null)
				return null;

			List<TreeNode> nodeList = Collections.list(rootNode.breadthFirstEnumeration());
			for (Iterator<TreeNode> nodeIt = nodeList.iterator(); nodeIt.hasNext();) {
				DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) nodeIt.next();
				Object obj = treeNode.getUserObject();

				// When LicenseObject reports isSBProduct, a selected group is replaced by its
				// first location from the database. That location is marked selected and dirty and
				// handled below in place of the group. A group with no locations fails the
				// location test and is skipped. treeNode still refers to the group's node.
				if (LicenseObject.getInstance().isSBProduct() && obj!=null && obj instanceof GroupObject && ((GroupObject)obj).isSelected()) {
					List<LocationObject> locList = PolicyHandler.getGroupPolicyByGroupFromDB((GroupObject)obj).getLocationsFromDB();
					if (!locList.isEmpty()) {
						LocationObject loc = (LocationObject)locList.get(0);
						loc.setSelected(true);
						loc.setDirty();
						obj = loc;
					}
				}

				if (obj != null && obj instanceof LocationObject) {
					// Finds the group above the node, stepping past one parent location for nested
					// locations. Without isSBProduct, locations whose group is inherited are
					// skipped.
					DefaultMutableTreeNode parentGroupNode=(DefaultMutableTreeNode)treeNode.getParent();
					if (parentGroupNode!=null && parentGroupNode.getUserObject() instanceof LocationObject)
						parentGroupNode=(DefaultMutableTreeNode)parentGroupNode.getParent();
					if (parentGroupNode!=null){
						Object tmpObj=parentGroupNode.getUserObject();
						if (tmpObj instanceof GroupObject){
							GroupObject parentGroup=(GroupObject)tmpObj;
							if (!LicenseObject.getInstance().isSBProduct() && parentGroup.isInherited()) continue;
						}
					}
					LocationObject locObject = (LocationObject) obj;
					if (locObject.isSelected() && locObject.isDirty()) {
						DefaultMutableTreeNode parentNode=(DefaultMutableTreeNode)treeNode.getParent();
						Object parentObj=parentNode!=null? parentNode.getUserObject(): null;
						AppliedPolicyObject appliedObj=null;
						// A nested location edits the applied policy object of its parent
						// location, not its own. The result is still stored on this location when
						// a change is made.
						if (parentObj!=null && parentObj instanceof LocationObject){
							LocationObject parentLocationObject=(LocationObject)parentObj;
							appliedObj=parentLocationObject.getAppliedPolicyObject(false);
						}
						else
							appliedObj=locObject.getAppliedPolicyObject(false);
						
						// Quarantine locations get a quarantine-typed copy that shares the same
						// schema object. Other locations use the shared policy unchanged.
						policyObj=getPolicyObject(locObject, sharedPolicyObj);
						boolean isApplied = false;	
						// "apply" always counts as a change. The policy is added together with the
						// default quarantine policies for it.
						if (type.equals("apply")) {
							appliedObj.addNewSharedPolicy(policyObj);
							appliedObj.addDefaultQuarantinePolicies(policyObj);
							isApplied = true;
						} else if(type.equals("remove")) {
							// "remove" counts as a change only when the policy is present in the
							// applied object.
							if (appliedObj.existPolicy(policyObj)){
								appliedObj.removePolicy(policyObj, true);
								isApplied = true;
							}
						}
						else if(type.equals("replace")) {
							// "replace" loads the new policy from infoObj, which must be given. It
							// swaps the new policy in only when the applied policy id for
							// infoObj's item type equals the old policy's id. For quarantine
							// locations, the item type is first mapped through getItemType.
							PolicyInt newPolicy=(PolicyInt) PolicyHelper.getPolicyObject(infoObj);
							newPolicy=getPolicyObject(locObject, newPolicy);
							String appliedPolicyId=appliedObj.getAppliedPolicyId(getItemType(locObject, infoObj.getItemType()));
							if(appliedPolicyId != null && appliedPolicyId.equals(policyObj.getId())) {
								appliedObj.addNewSharedPolicy(newPolicy);
								isApplied = true;
							}	
						}
						// Only changed locations are written back, saved and reported.
						if (isApplied){
							locObject.setAppliedPolicyObject(appliedObj);
							updateLocationObject(locObject);		  	 
							list.add(locObject);
						}
					}
				}
			}
			return new ApplyMessageObject(list, type, infoObj==null?null:infoObj.getName());
		} catch (Exception ex) {
			LoggerUtilities.logException(ex);
		}
		return null;
	}
	
	
	/**
	 * Apply/Remove/Replace a Server list object to the Agent
	 * @param treeModel
	 * @param treeItem
	 * @param type, such as "apply", "remove" or "replace"
	 * @param infoObj the ObjInfoObject you want to replace with, only when type is "replace"
	 * @return
	 */
	public static ApplyMessageObject applyServerList(TreeModel treeModel, TreeItem treeItem, String type, ObjInfoObject infoObj) {
		List<AbstractSelectableUIObject> list = new ArrayList<AbstractSelectableUIObject>(6);
		// The tree item must be a ServerListObject. Any other type throws here, outside the try,
		// and reaches the caller.
		ServerListObject slObj = (ServerListObject) treeItem;
		try {
			DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) ((DefaultTreeModel) treeModel).getRoot();
			if (parentNode == null) return null;
			List<TreeNode> nodeList = Collections.list(parentNode.breadthFirstEnumeration());
			for (Iterator<TreeNode> nodeIt = nodeList.iterator(); nodeIt.hasNext();) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodeIt.next();
				// Every node's user object is cast to AbstractSelectableUIObject. A node holding
				// another type throws, which ends the walk, and the method returns null.
				AbstractSelectableUIObject obj = (AbstractSelectableUIObject) node.getUserObject();

				if (!obj.isSelected()) continue;

				if (obj instanceof LocationObject) {
					LocationObject locObject = (LocationObject) obj;
					if (locObject.isDirty()) {
						// Works on a clone, so the location's communication object is replaced
						// only when the update reports a change. Locations whose communication is
						// unset are left alone.
						CommunicationObject comObj = locObject.getCommunicationObject().getClone();
						if (comObj.getCommunication() != null) {
							boolean isApplied = updateServerListInCommunication(type, infoObj, slObj, comObj);
							if (isApplied == true) {
								locObject.setCommunication(comObj);
								updateLocationObject(locObject);
								list.add(locObject);
							}
						}
					}
				} else if (obj instanceof GroupObject) {
					GroupObject gObject = (GroupObject) obj;
					// get the group policy that belongs to this group
					if (gObject.isDirty()) {
						// Groups take their communication object from the group policy, clone it
						// the same way, and save through updateGroupPolicy instead of
						// updateLocationObject.
						GroupPolicyObject gpObject = PolicyHandler.getGroupPolicyByGroup(gObject, false);
						CommunicationObject comObj = gpObject.getCommunicationObject().getClone();
						boolean isApplied = updateServerListInCommunication(type, infoObj, slObj, comObj);
						if (isApplied) {
							gpObject.setCommunicationObject(comObj);
							PolicyHandler.updateGroupPolicy(gpObject);
							list.add(gObject);
						}
					}
				}

			}
			return new ApplyMessageObject(list, type, infoObj==null?null:infoObj.getName());
		} catch (Exception ex) {
			LoggerUtilities.logException(ex);
		}
		return null;
	}
	
	/**
	 * Update the server list in the CommunicationObject which belongs to a Location or Group object
	 * @param updateType
	 * @param infoObjToReplaceWith
	 * @param selSrvList
	 * @param comObj
	 * @return
	 * @throws ConsoleException
	 */
	private static boolean updateServerListInCommunication(String updateType, ObjInfoObject infoObjToReplaceWith, ServerListObject selSrvList, CommunicationObject comObj) throws ConsoleException {
		// "remove" always reports no change, so it alters no location or group. "replace" swaps in
		// the server list loaded from infoObjToReplaceWith only where the current list's id equals
		// the selected list's id. Every other type is treated as "apply" and returns what
		// setServerList reports.
		boolean isApplied = false;
		if (updateType.equals("remove")) {
			//Removing a server list does nothing
		} else if (updateType.equals("replace")) {
			ServerListObject newSlObjToReplaceWith = PolicyHelper.getServerListObject(infoObjToReplaceWith);
			ServerListObject existingSrvList = comObj.getServerList();
			if (existingSrvList != null) {
				if (existingSrvList.getId().equals(selSrvList.getId())) {
					comObj.setServerList(newSlObjToReplaceWith);
					isApplied = true;
				}
			}
		} else {// apply
			isApplied = comObj.setServerList(selSrvList);
		}
		return isApplied;
	}
	
	/**
	 * Applies, removes or replaces an IDS library or IDS policy in the IDS settings of each
	 * selected and dirty group. Each group policy is read from the database and saved right after
	 * it is processed. Each such group is saved and listed whether or not its settings changed.
	 * Returns null when the tree has no root, when a replace has no infoObj, or when anything
	 * throws.
	 */
	public static ApplyMessageObject applyIPS(TreeModel treeModel, TreeItem treeItem, String type, ObjInfoObject infoObj) {
		List<AbstractSelectableUIObject> list = new ArrayList<AbstractSelectableUIObject>();
		try {
			DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) ((DefaultTreeModel) treeModel).getRoot();
			if (parentNode == null)
				return null;

			List<TreeNode> nodeList = Collections.list(parentNode.breadthFirstEnumeration());
			for (Iterator<TreeNode> nodeIt = nodeList.iterator(); nodeIt.hasNext();) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodeIt.next();
				Object obj = node.getUserObject();
				if (!(obj instanceof GroupObject)) continue;

				GroupObject grpObject = (GroupObject) obj;
				if(!grpObject.isSelected()) continue;
				if (grpObject.isDirty()) {

					// get the group policy that belongs to this group
					String appliedPolicyName = grpObject.getAppliedPolicyName();
					// A missing applied name becomes empty, so the substring tests below simply
					// fail.
					appliedPolicyName = (appliedPolicyName == null) ? "" : appliedPolicyName;
					GroupPolicyObject newObj = PolicyHandler.getGroupPolicyByGroupFromDB(grpObject);

					IDSObject idsObj = newObj.getIDSObject();
					if (type.equals("apply")) {
						// add IDS Library
						if(treeItem instanceof IdsLibraryObject) {
							FwIdsLibrary fwLib = ((IdsLibraryObject)treeItem).getFwIdsLibrary(); 
							idsObj.setEnable(true, fwLib);
						} else if (treeItem instanceof IdsPolicyObject) {
							// add IDS policy
							idsObj.clearStreamPolicy();
							// The existing stream policies were cleared just before, so the group
							// ends up with this single IDS policy.
							IdsPolicy  idsPolicy = ((IdsPolicyObject)treeItem).getIdsPolicy();
							idsObj.addStreamPolicy(idsPolicy);
						}
					} else if (type.equals("remove")) {
						// Matching is by substring: the item is removed when its name appears
						// anywhere in the group's applied policy name. For example, an item named
						// "Lib" matches an applied name of "Lib2".
						if (appliedPolicyName.indexOf(treeItem.getName()) != -1) {
							if(treeItem instanceof IdsLibraryObject) {
								FwIdsLibrary fwLib = ((IdsLibraryObject)treeItem).getFwIdsLibrary(); 
								idsObj.setEnable(false, fwLib);
							} else if (treeItem instanceof IdsPolicyObject) {
								idsObj.clearStreamPolicy();
							}
						}

					} else {// replace with				
						// Returning here discards the result for the whole call, even though
						// groups handled earlier in the walk have already been saved.
						if (infoObj == null) {
							return null;
						}
						TreeItem toBeReplaced = PolicyHelper.getPolicyObject(infoObj);
						if (appliedPolicyName.indexOf(toBeReplaced.getName()) != -1) {
							// When the new item is a library, the item being replaced is cast to a
							// library too, so both must be libraries. The old library is disabled
							// before the new one is enabled.
							if(treeItem instanceof IdsLibraryObject) {
								FwIdsLibrary oldLib = ((IdsLibraryObject)toBeReplaced).getFwIdsLibrary(); 
								FwIdsLibrary fwLib = ((IdsLibraryObject)treeItem).getFwIdsLibrary(); 
								idsObj.setEnable(false, oldLib);
								idsObj.setEnable(true, fwLib);
							} else if (treeItem instanceof IdsPolicyObject) {
								// add IDS policy
								idsObj.clearStreamPolicy();
								IdsPolicy  idsPolicy = ((IdsPolicyObject)treeItem).getIdsPolicy();
								idsObj.addStreamPolicy(idsPolicy);
							}
						}
					}
					// This runs for every dirty selected group, so the group is saved and reported
					// even when no branch above changed anything.
					newObj.setIDS(idsObj);
					PolicyHandler.updateGroupPolicy(newObj);
					list.add(grpObject);
				}
			}
			return new ApplyMessageObject(list, type);
		} catch (Exception ex) {
			LoggerUtilities.logException(ex);
		}
		return null;
	}
	
		
	/**
	 * Sets, clears or retargets the content policy reference in the group policy of each selected
	 * and dirty group. Only groups that actually changed are saved and listed. Returns null when
	 * the tree has no root or anything throws.
	 */
	public static ApplyMessageObject applyLuContentPolicy(TreeModel treeModel, TreeItem treeItem, String type, ObjInfoObject infoObj) {
		List<AbstractSelectableUIObject> list = new ArrayList<AbstractSelectableUIObject>();
		try {
			DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) ((DefaultTreeModel) treeModel).getRoot();
			if (parentNode == null) return null;
			List<TreeNode> nodeList = Collections.list(parentNode.breadthFirstEnumeration());
			for (Iterator<TreeNode> nodeIt = nodeList.iterator(); nodeIt.hasNext();) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodeIt.next();
				Object obj = node.getUserObject();
				if (!(obj instanceof GroupObject)) continue;

				GroupObject grpObject = (GroupObject) obj;
				if(!grpObject.isSelected()) continue;
				if (grpObject.isDirty()) {
					// get the group policy that belongs to this group
					GroupPolicyObject grpPolicyObj = PolicyHandler.getGroupPolicyByGroupFromDB(grpObject);
					LuContentSelection luSelection = grpPolicyObj.getLuContentSelection();
					boolean isApplied = false;

					if (type.equals("apply")) {
						boolean isNew =false;
						// A group without a selection gets a new one. An existing selection is
						// updated in place, so it is attached to the group policy only when it is
						// new.
						if (luSelection == null) {
							luSelection = new LuContentSelection();
							isNew=true;
						}

						// The new reference replaces any previous one, so applying a second
						// content policy overwrites the first.
						ObjReference objRef = new ObjReference();
						objRef.setName("LuContentPolicyApplied");
						objRef.setTargetType("LuContentPolicy");
						objRef.setTargetId(treeItem.getId());
						luSelection.setObjReference(objRef);
						
						if (isNew)
							grpPolicyObj.setLuContentSelection(luSelection);
						isApplied = true;
					} else if (type.equals("remove")) {
						ObjReference objRef = luSelection==null? null: luSelection.getObjReference();
						if (objRef != null && objRef.getTargetId().equals(treeItem.getId())) {
							// Removing drops the whole selection, not just its reference.
							grpPolicyObj.setLuContentSelection(null);
							isApplied = true;
						}
					} else if (type.equals("replace")) {
						ObjReference objRef = luSelection==null? null: luSelection.getObjReference();
						if (objRef != null && objRef.getTargetId().equals(treeItem.getId())) {
							// Replace edits the existing reference in place to point at infoObj's
							// id. infoObj is expected to be given for this branch.
							objRef.setTargetId(infoObj.getId());
							isApplied = true;
						}
					}
					if (isApplied) {
						PolicyHandler.updateGroupPolicy(grpPolicyObj);
						list.add(grpObject);
					}
				}
			}
			return new ApplyMessageObject(list, type);
		} catch (Exception ex) {
			LoggerUtilities.logException(ex);
		}
		return null;
	}
	
	/**
	 * Collects every pending change of the location into one update list, in the order new,
	 * changed, deleted. The list is sent to the data object manager as a single "Merge" update,
	 * and the deleted object is also passed to the add and change steps. Failures are logged, not
	 * rethrown, so callers still report the location as changed.
	 */
	public static void updateLocationObject(LocationObject locObj) {
		List<DataobjectManager.UpdateObjectEntry> updateList = new ArrayList<DataobjectManager.UpdateObjectEntry>();
		try {
			PolicyHandler.addNewObject(locObj.getNewObjSet().values(), locObj.getDeletedObj(), updateList);
			PolicyHandler.updateChangedObject(locObj.getChangedObjSet().values(), locObj.getDeletedObj(), updateList);
			PolicyHandler.deleteDeletedObject(locObj.getDeletedObjSet().values(), updateList);
			DataobjectManager.getInstance().updateObject("Merge", updateList);
		} catch (Exception ex) {
			LoggerUtilities.logException(ex);
		}
	}
	
	
	
	/**
	 * For a quarantine location, maps the policy's target type to a quarantine policy type name,
	 * builds a policy object of that type and gives it the original's schema object. Target types
	 * other than the seven listed, and all non-quarantine locations, return the policy unchanged.
	 * For example, an FwFirewallPolicy on a quarantine location comes back as a
	 * QuarantineFWPolicyApplied object that shares its schema.
	 */
	private static PolicyInt getPolicyObject(LocationObject locObj, PolicyInt policy){
		if (locObj instanceof QuarantineLocationObject){
			String policyTypeName=null;
			String policyTargetType=policy.getTargetType();
			if (policyTargetType.equals("AvPolicy"))
				policyTypeName="QuarantineAvPolicyApplied";
			else if (policyTargetType.equals("FwFirewallPolicy"))
				policyTypeName="QuarantineFWPolicyApplied";
			else if (policyTargetType.equals("OpAppProtectionPolicy"))
				policyTypeName="QuarantineOSPPolicyApplied";
			else if (policyTargetType.equals("LuPolicy"))
				policyTypeName="QuarantineLuPolicyApplied";
			else if (policyTargetType.equals("PolicyOverride"))
				policyTypeName="QuarantineCePolicyApplied";
			else if (policyTargetType.equals("IdsPolicy"))
				policyTypeName="QuarantineIdsPolicyApplied";
			else if (policyTargetType.equals("NtrPolicy"))
				policyTypeName="QuarantineNtrPolicyApplied";
			if (policyTypeName==null) return policy;
			PolicyInt policyObj=PolicyIntObjectBase.getPolicyObject(policyTypeName);
			policyObj.setSchemaObj(policy.getSchemaObj());
			return policyObj;
		}
		return policy;
	}

	
	// maps a policy item type to its quarantine counterpart for quarantine locations
	private static int getItemType(LocationObject locObj, int itemType){
		// Only quarantine locations are remapped, and only the eight item types listed; anything
		// else passes through unchanged. For example, 43 becomes 121 on a quarantine location and
		// stays 43 on any other location.
		if (locObj instanceof QuarantineLocationObject){
			if (itemType==134)
				return 153;
			else if (itemType==43)
				return 121;
			else if (itemType==63)
				return 123;
			else if (itemType==144)
				return 155;
			else if (itemType==128)
				return 157;
			else if (itemType==137)
				return 159;
			else if (itemType==65)
				return 161;
			else if (itemType==171)
				return 173;
		}
		return itemType;
	}
	 
	
	/**
	 * Gathers a firewall policy's baseline rules, then its enforced rules, into a new list. A null
	 * policy, a missing rule system or a missing rule array contributes nothing, so the list may
	 * be empty.
	 */
	private static List<FirewallRule> getFwPolicyRules(FwFirewallPolicy fwPolicy) throws ConsoleException {
		// retrieve
		List<FirewallRule> rules = new ArrayList<FirewallRule>();
		if (fwPolicy == null) return rules;
		FirewallRuleSystem ruleSystem = fwPolicy.getOptFirewallRuleSystem();
		if (ruleSystem != null) {
			BaselineFirewallRuleArray baseRule = ruleSystem.getOptBaselineFirewallRuleArray();
			if (baseRule != null)
				rules.addAll(baseRule.getFirewallRule());
			EnforcedFirewallRuleArray enforcedRule = ruleSystem.getOptEnforcedFirewallRuleArray();
			if (enforcedRule != null)
				rules.addAll(enforcedRule.getFirewallRule());
		}
		return rules;
	}

	
	
}
