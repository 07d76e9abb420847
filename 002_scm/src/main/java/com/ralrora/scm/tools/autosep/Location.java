/*
 * Reads and edits the locations of a group's policy through PolicyHandler, and resolves the
 * policies applied at a location. Methods fetch the group's GroupPolicyObject and find or change
 * LocationObjects inside its auto-location. When they change something, they write the whole group
 * policy back with updateGroupPolicy. get_policy_of_location turns a policy-type string into an
 * integer code with getPolicyTargetTypeFromPolicyStringType and passes it to getpolicybasefromid,
 * which loads the policy through DataobjectManager and wraps it in the matching logic object.
 * Apart from getPolicyPoolObject, which declares it, ConsoleExceptions are printed and turned into
 * null or false rather than thrown.
 */
package com.ralrora.scm.tools.autosep;

import com.ralrora.scm.common.configobject.schema.Communication;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.AppProtectionPolicyObject;
import com.ralrora.scm.console.logicobject.AppProtectionPolicyPool;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.AppliedPolicyObject;
import com.ralrora.scm.console.logicobject.AutoLocationObject;
import com.ralrora.scm.console.logicobject.CommunicationObject;
import com.ralrora.scm.console.logicobject.FirewallPolicyObject;
import com.ralrora.scm.console.logicobject.FirewallPolicyPool;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.logicobject.HostIntegrityObject;
import com.ralrora.scm.console.logicobject.HostIntegrityPolicyPool;
import com.ralrora.scm.console.logicobject.LiveUpdatePolicyPool;
import com.ralrora.scm.console.logicobject.LocationObject;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.logicobject.ServerListObject;
import com.ralrora.scm.console.logicobject.ServerListPool;
import com.ralrora.scm.console.ui.policy.av.logicobject.AdminDefinedScanObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.AdminDefinedScanPoolObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.AvPolicyObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.AvPolicyPoolObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsLibraryObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsLibraryPoolObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsPolicyObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LiveUpdateContentObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LiveUpdateContentPolicyPool;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LiveUpdateObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.OverridePolicyObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.OverridePolicyPoolObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

import java.util.Iterator;
import java.util.List;

public class Location {
	public Location() {
	}

	/**
	 * Joins the names of the group's locations with ";" in list order, e.g. "Default;Office".
	 * Returns null both when the group has no locations and when the lookup fails, so callers
	 * cannot tell those cases apart.
	 */
	public String list_locations_of_group(GroupObject groupobject) {
		try {
			StringBuilder locationsstring = new StringBuilder();
			GroupPolicyObject grouppolicyobject = PolicyHandler
					.getGroupPolicyByGroup(groupobject);
			List locations = grouppolicyobject.getLocations();
			for (Iterator i = locations.iterator(); i.hasNext();) {
				LocationObject locationobject = (LocationObject) i.next();
				if (locationsstring.length() != 0)
					locationsstring.append(";");
				locationsstring.append(locationobject.getName());
			}

			if (locationsstring.length() == 0)
				return null;
			else
				return locationsstring.toString();
		} catch (ConsoleException exception) {
			exception.printStackTrace();
		}
		return null;
	}

	/**
	 * Finds the applied-policy reference whose type matches the type string, maps that reference's
	 * target type to a code, and loads the policy by its target id. This expects the location to
	 * hold a reference of the requested type. An unknown target type or an empty target id yields
	 * null.
	 */
	public PolicyObjectBase get_policy_of_location(String type,
			LocationObject locationobject) {
		AppliedPolicyObject appliedpolicy = locationobject
				.getAppliedPolicyObject();
		ObjReference objref = appliedpolicy.getAppliedPolicyArray()
				.getObjReferenceByType(type);
		return getpolicybasefromid(
				objref.getTargetId(),
				getPolicyTargetTypeFromPolicyStringType(objref.getTargetType()));
	}

	/**
	 * Unlike the other lookups, reads the group policy and its locations through the FromDB
	 * variants. Matching is exact and case-sensitive, and the first location with that name is
	 * returned; null is returned if none matches or a ConsoleException is printed.
	 */
	public LocationObject get_location(GroupObject groupobject, String location_name) {
		try {
			GroupPolicyObject grouppolicyobject = PolicyHandler
					.getGroupPolicyByGroupFromDB(groupobject);
			List locations = grouppolicyobject.getLocationsFromDB();
			LocationObject returnlocation;
			for (Iterator i = locations.iterator(); i.hasNext();) {
				returnlocation = (LocationObject) i.next();
				if (returnlocation.getName().equals(location_name))
					return returnlocation;
			}

			return null;
		} catch (ConsoleException exception) {
			exception.printStackTrace();
		}

		return null;
	}

	/**
	 * The new location starts with a copy of the default location's applied policies. It is added
	 * to the auto-location before the group policy is saved. This returns the new location on
	 * success, or null when an error occurs, and errors are only printed.
	 */
	public LocationObject create_location(GroupObject groupobject, String name) {
		try {
			GroupPolicyObject grouppolicyobject = PolicyHandler
					.getGroupPolicyByGroup(groupobject);
			AutoLocationObject autolocationobject = grouppolicyobject
					.getAutoLocation();
			LocationObject newlocobj = new LocationObject(name,
					autolocationobject.getAutoLocation());
			grouppolicyobject
					.copyAppliedPoliciesToLocation(grouppolicyobject.getDefaultLocationAppliedPolicy(),newlocobj);
			// The location is added to the auto-location, and that object is set back on the group
			// policy, before updateGroupPolicy, because the save takes only the group policy.
			autolocationobject.addANewLocation(newlocobj);
			grouppolicyobject.setAutoLocation(autolocationobject);
			PolicyHandler.updateGroupPolicy(grouppolicyobject);
			return newlocobj;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Stores the communication object on the given location, passes that location to
	 * addANewLocation on the group's auto-location and saves the group policy. true means the save
	 * finished without a ConsoleException.
	 */
	public boolean set_location_communication(GroupObject groupobject,
			LocationObject locationobject,
			CommunicationObject communicationobject) {
		try {
			GroupPolicyObject grouppolicyobject = PolicyHandler
					.getGroupPolicyByGroup(groupobject);
			AutoLocationObject autoloc = grouppolicyobject.getAutoLocation();
			locationobject.setCommunication(communicationobject);
			autoloc.addANewLocation(locationobject);
			grouppolicyobject.setAutoLocation(autoloc);
			PolicyHandler.updateGroupPolicy(grouppolicyobject);
			return true;
		} catch (ConsoleException ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Edits the communication object taken from the group policy; the location argument does not
	 * receive these values. communication_mode true selects PULL and false selects PUSH. Each
	 * heartbeat and time argument is parsed with Long.parseLong, so a non-numeric string throws
	 * NumberFormatException out of the method after the mode has already changed in memory. The
	 * group policy is saved only after every value is set.
	 */
	public boolean set_location_communication_options(
			GroupObject groupobject, LocationObject locationobject,
			ServerListObject serverlistobject, boolean connect_to_server,
			boolean download, boolean upload, boolean communication_mode,
			String pullheartbeat, String pushkeppaliveheartbeat,
			String pushmaxconnectiontime,
			String operationstateuploadheartbeat,
			String commandstateuploadheartbeat, String loguploadheartbeat) {
		GroupPolicyObject grouppolicyobject = null;
		locationobject.getCommunicationObject();

		try {
			grouppolicyobject = PolicyHandler
					.getGroupPolicyByGroup(groupobject);
		} catch (ConsoleException ex) {
			ex.printStackTrace();

			return false;
		}

		CommunicationObject communicationobject = grouppolicyobject
				.getCommunicationObject();

		if (communication_mode) {
			communicationobject.setMode(Communication.PULL);
		} else {
			communicationobject.setMode(Communication.PUSH);
		}

		communicationobject.setOperationStateUploadHeartbeat(Long
				.parseLong(operationstateuploadheartbeat));
		communicationobject.setLogUploadHeartbeat(Long
				.parseLong(loguploadheartbeat));
		communicationobject.setCommandStateUploadHeartbeat(Long
				.parseLong(commandstateuploadheartbeat));

		communicationobject.setHeartbeat(Long.parseLong(pullheartbeat));

		communicationobject.setConnectToServer(connect_to_server);

		// The push keep-alive frequency and maximum connection time are written directly on the
		// underlying Communication schema object obtained from the wrapper.
		communicationobject.getCommunication().setOptPushModeKeepAliveHeartbeatFreq(
						Long.parseLong(pushkeppaliveheartbeat));
		communicationobject.getCommunication().setOptPushModeMaxConnectionTime(
						Long.parseLong(pushmaxconnectiontime));

		communicationobject.setAppUploadFlag(upload);

		communicationobject.setDownloadProfile(download);

		// Setting the server list sits in the same try as the save, so a ConsoleException from
		// either one returns false.
		try {
			communicationobject.setServerList(serverlistobject);
			PolicyHandler.updateGroupPolicy(grouppolicyobject);
			return true;
		} catch (ConsoleException ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns the first location flagged as default, read through getLocations rather than the
	 * FromDB variant used by get_location. Returns null when no location is flagged or the lookup
	 * fails.
	 */
	public LocationObject get_default_location(GroupObject groupobject) {
		try {
			GroupPolicyObject grouppolicyobject = PolicyHandler
					.getGroupPolicyByGroup(groupobject);
			List locations = grouppolicyobject.getLocations();
			LocationObject returnlocation;
			for (Iterator i = locations.iterator(); i.hasNext();) {
				returnlocation = (LocationObject) i.next();
				if (returnlocation.isDefault()) {
					return returnlocation;
				}
			}

			return null;
		} catch (ConsoleException exception) {
			exception.printStackTrace();
		}
		return null;
	}

	/**
	 * Maps a schema type name to the integer code that getpolicybasefromid and getPolicyPoolObject
	 * switch on, using exact, case-sensitive comparison; e.g. "LiveUpdate" gives 144. Any unlisted
	 * name gives 0, and a null type throws NullPointerException.
	 */
	private static int getPolicyTargetTypeFromPolicyStringType(String type) {
		if (type.equals("AvPolicy"))
			return 134;
		if (type.equals("FwFirewallPolicy"))
			return 43;
		if (type.equals("IdsPolicy"))
			return 544;
		if (type.equals("HiHostIntegrityPolicy"))
			return 56;
		if (type.equals("OpAppProtectionPolicy"))
			return 63;
		if (type.equals("PolicyOverride"))
			return 128;
		if (type.equals("AdminDefinedScan"))
			return 129;
		if (type.equals("ServerList"))
			return 60;
		if (type.equals("LiveUpdate"))
			return 144;
		if (type.equals("LiveUpdateContent"))
			return 148;
		if (type.equals("IdsLibrary"))
			return 65;
		else
			return 0;
	}

	/**
	 * An empty id returns null before any lookup, as does a code with no case, such as the 0 from
	 * an unknown type name. Each case fetches the schema object from DataobjectManager and wraps
	 * it, e.g. 144 yields a LiveUpdateObject over getLuPolicy. If the fetch throws
	 * ConsoleException, base is still null and null is returned.
	 */
	private PolicyObjectBase getpolicybasefromid(String policy_id, int type) {
		PolicyObjectBase base = null;
		try {
			if (policy_id.equals(""))
				return null;
			switch (type) {
			case 134:
				base = new AvPolicyObject(DataobjectManager.getInstance()
						.getAvPolicy(policy_id));
				break;

			case 56:
				base = new HostIntegrityObject(DataobjectManager.getInstance()
						.getHiHostIntegrityPolicy(policy_id));
				break;

			case 43:
				base = new FirewallPolicyObject(DataobjectManager.getInstance()
						.getFwFirewallPolicy(policy_id));
				break;

			case 65:
				base = new IdsLibraryObject(DataobjectManager.getInstance()
						.getFwIdsLibrary(policy_id));
				break;

			case 544:
				base = new IdsPolicyObject(DataobjectManager.getInstance()
						.getIdsPolicy(policy_id));
				break;

			case 60:
				base = new ServerListObject(DataobjectManager.getInstance()
						.getSemServerList(policy_id));
				break;

			case 63:
				base = new AppProtectionPolicyObject(DataobjectManager
						.getInstance().getOpAppProtectionPolicy(policy_id));
				break;

			case 128:
				base = new OverridePolicyObject(DataobjectManager.getInstance()
						.getPolicyOverride(policy_id));
				break;

			case 129:
				base = new AdminDefinedScanObject(DataobjectManager
						.getInstance().getAdminDefinedScan(policy_id));
				break;

			case 144:
				base = new LiveUpdateObject(DataobjectManager.getInstance()
						.getLuPolicy(policy_id));
				break;

			case 148:
				base = new LiveUpdateContentObject(DataobjectManager
						.getInstance().getLuContentPolicy(policy_id));
				break;

			default:
				return null;
			}
		} catch (ConsoleException exception) {
			exception.printStackTrace();
		}
		return base;
	}

	/**
	 * Returns the pool object for a type code, cast to AppliablePolicyPool. Codes 65, 544 and 143
	 * all resolve to the IDS library pool, and any other unlisted code gives null. A
	 * ConsoleException from a pool getter passes to the caller.
	 */
	private static AppliablePolicyPool getPolicyPoolObject(int type)
			throws ConsoleException {
		Object pool = null;
		switch (type) {
		case 134:
			pool = AvPolicyPoolObject.getPolicyPool();
			break;

		case 148:
			pool = LiveUpdateContentPolicyPool.getPolicyPool();
			break;

		case 129:
			pool = AdminDefinedScanPoolObject.getPolicyPool();
			break;

		case 128:
			pool = OverridePolicyPoolObject.getPolicyPool();
			break;

		case 56:
			pool = HostIntegrityPolicyPool.getHostIntegrityPolicyPool();
			break;

		case 43:
			pool = FirewallPolicyPool.getFirewallPolicyPool();
			break;

		case 144:
			pool = LiveUpdatePolicyPool.getLiveUpatePolicyPool();
			break;

		case 65:
			pool = IdsLibraryPoolObject.getIdsLibraryPoolObject();
			break;

		case 544:
			pool = IdsLibraryPoolObject.getIdsLibraryPoolObject();
			break;

		case 63:
			pool = AppProtectionPolicyPool.getOpAppProtectionPolicyPool();
			break;

		case 143:
			pool = IdsLibraryPoolObject.getIdsLibraryPoolObject();
			break;

		case 60:
			pool = ServerListPool.getServerListPool();
			break;

		default:
			pool = null;
			break;
		}
		return (AppliablePolicyPool) pool;
	}
}
