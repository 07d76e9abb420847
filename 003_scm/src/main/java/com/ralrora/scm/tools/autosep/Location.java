/*
 * Reads and edits the locations of a group through its group policy object, and loads the policies
 * applied to a location. Lookups fetch the group policy from PolicyHandler, walk its location list
 * and match by name or by the default flag. Changes edit the group policy's auto-location or
 * communication object, then save the whole group policy with PolicyHandler.updateGroupPolicy.
 * Policy loading turns a reference's target-type string into an integer code with
 * getPolicyTargetTypeFromPolicyStringType, and getpolicybasefromid switches on that code to fetch
 * the stored policy from the DataobjectManager singleton and wrap it. Most methods print a
 * ConsoleException and return null or false instead of throwing.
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

/**
 * Location object contains classes to manage the location in a group.
 */
public class Location {

        /**
         * Joins the names of the group's locations with semicolons in list order, so locations
         * named Default and Office give "Default;Office". Returns null, not an empty string, when
         * the group has no locations or when the group policy cannot be read.
         */
        public String list_locations_of_group(GroupObject grpObject){
            try {
                StringBuilder loclistbuilder = new StringBuilder();
                GroupPolicyObject grpPolicy = PolicyHandler.getGroupPolicyByGroup(grpObject);
                List<LocationObject> locations = grpPolicy.getLocations();
                Iterator<LocationObject> iter = locations.iterator();
                while (iter.hasNext()) {
                    LocationObject currLocation = iter.next();
                    // The separator goes in before every name but the first, decided by whether
                    // the builder already holds text, so the result never starts or ends with a
                    // semicolon.
                    if(loclistbuilder.length() != 0) loclistbuilder.append(";");
                    loclistbuilder.append(currLocation.getName());
                }
            if (loclistbuilder.length() == 0){
                return null;
            }else{
                return loclistbuilder.toString();
            }

                
            } catch (ConsoleException ex) {
                ex.printStackTrace();
            }
            return null;
        }

        /**
         * Finds the reference of the given policy type among the location's applied policies and
         * loads the policy it points to. The class of the result is chosen by the reference's own
         * target type, not by the policyType argument. A target type with no mapping becomes code
         * 0 and gives null, as does an empty target id or a failed load.
         */
        public PolicyObjectBase get_policy_of_location(String policyType,LocationObject location) {
           AppliedPolicyObject groupappliedpolicyobject = location.getAppliedPolicyObject();
           ObjReference objref = groupappliedpolicyobject.getAppliedPolicyArray().getObjReferenceByType(policyType);
           return getpolicybasefromid(objref.getTargetId(),getPolicyTargetTypeFromPolicyStringType(objref.getTargetType()));  
        }

        /**
         * Looks up a location by exact, case-sensitive name and returns the first match, or null
         * when none matches or the read fails. Unlike list_locations_of_group and
         * get_default_location, it reads the group policy and its locations through the FromDB
         * variants.
         */
        public LocationObject get_location(GroupObject grpObject,String loc_name){
            try {
                List<LocationObject> locations = PolicyHandler.getGroupPolicyByGroupFromDB(grpObject).getLocationsFromDB();
                Iterator<LocationObject> iter = locations.iterator();
                while (iter.hasNext()) {
                    LocationObject currLocation = iter.next();
                    if (currLocation.getName().equals(loc_name)) return currLocation;
                }
            } catch (ConsoleException ex) {
                ex.printStackTrace();
            }
            return null;
        }

        /**
         * Creates a location named loc_name inside the group's auto-location, gives it the default
         * location's applied policies through copyAppliedPoliciesToLocation, and saves the group
         * policy. Returns the new location, or null if any exception occurs at any step.
         */
        public LocationObject create_location(GroupObject grpObject,String loc_name){
             try {
                GroupPolicyObject grpPolicy = PolicyHandler.getGroupPolicyByGroup(grpObject);
                AutoLocationObject autoLocation = grpPolicy.getAutoLocation();
                LocationObject newLoc = new LocationObject(loc_name,autoLocation.getAutoLocation());
                AppliedPolicyObject groupAppliedPolicy = grpPolicy.getDefaultLocationAppliedPolicy();
                grpPolicy.copyAppliedPoliciesToLocation(groupAppliedPolicy, newLoc);
                // The auto-location is changed first and then set back on the group policy before
                // the save, so the saved policy carries the new location.
                autoLocation.addANewLocation(newLoc);
                grpPolicy.setAutoLocation(autoLocation);
                PolicyHandler.updateGroupPolicy(grpPolicy);
                return newLoc;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }


        /**
         * Sets the communication object of the location and saves the group policy.
         *
         * @return   true/false based on success of failure
         */
       public boolean set_location_communication(GroupObject grpObject, LocationObject locObject, CommunicationObject commObject) {
               try {
                   GroupPolicyObject grpPolicy = PolicyHandler.getGroupPolicyByGroup(grpObject);
                   AutoLocationObject autoLoc = grpPolicy.getAutoLocation();
                   // The communication is set on the location, the location is passed to
                   // addANewLocation of the auto-location, and the group policy is saved. A
                   // ConsoleException from reading or saving gives false.
                   locObject.setCommunication(commObject);
                   autoLoc.addANewLocation(locObject);
                   grpPolicy.setAutoLocation(autoLoc);
                   PolicyHandler.updateGroupPolicy(grpPolicy);
                   return true;
            
            } catch (ConsoleException ex) {
                ex.printStackTrace();
                return false;
            }
       };
        /**
         * Updates the group's communication settings (pull mode if mode is true, push otherwise,
         * heartbeats, upload/download flags and server list) and saves the group policy.
         *
         * @return   true/false based on success of failure
         */
        public boolean set_location_communication_options(GroupObject grpObject, LocationObject locObject, ServerListObject serverListObj,boolean connectToServer,boolean download,boolean upload,boolean mode,String pullheartbeat,String pushkeepaliveheartbeat,String pushmaxconnecttime,String operationstateuploadheartbeat,String commandstateuploadheartbeat,String loguploadheartbeat) {
            
            GroupPolicyObject grpPolicy = null;
            locObject.getCommunicationObject();
            try {
                grpPolicy = PolicyHandler.getGroupPolicyByGroup(grpObject);
            } catch (ConsoleException ex) {
                ex.printStackTrace();
                return false;
            }
            
            // The settings are written to the group policy's communication object, not to the
            // location passed in, so the values land in the group policy that is saved below.
            CommunicationObject cpyComm = grpPolicy.getCommunicationObject();
            // mode true selects pull mode and false selects push mode.
            if(mode){
                cpyComm.setMode(Communication.PULL);
            }else{
                cpyComm.setMode(Communication.PUSH);
            }

            // Each heartbeat string is parsed with new Long(String). A null or non-numeric value
            // such as "5m" throws NumberFormatException, which is not caught here, so the method
            // throws instead of returning false and nothing is saved.
            cpyComm.setOperationStateUploadHeartbeat(new Long(operationstateuploadheartbeat));
            cpyComm.setLogUploadHeartbeat(new Long(loguploadheartbeat));
            cpyComm.setCommandStateUploadHeartbeat(new Long(commandstateuploadheartbeat));
            cpyComm.setHeartbeat(new Long(pullheartbeat));
            cpyComm.setConnectToServer(connectToServer);
            cpyComm.getCommunication().setOptPushModeKeepAliveHeartbeatFreq(new Long(pushkeepaliveheartbeat));
            cpyComm.getCommunication().setOptPushModeMaxConnectionTime(new Long(pushmaxconnecttime));
            cpyComm.setAppUploadFlag(upload);
            cpyComm.setDownloadProfile(download);

            // Setting the server list and saving share one try, so a ConsoleException from either
            // gives false.
            try {
                cpyComm.setServerList(serverListObj);
                PolicyHandler.updateGroupPolicy(grpPolicy);
                return true;
                
            } catch (ConsoleException ex) {
                ex.printStackTrace();
                return false;
            }
            
        };
        
        /**
         * Returns the first location whose isDefault flag is set, or null when no location has it
         * or the group policy cannot be read.
         */
        public LocationObject get_default_location(GroupObject grpObject) {
       
            try {
                List<LocationObject> locations = PolicyHandler.getGroupPolicyByGroup(grpObject).getLocations();
                Iterator<LocationObject> iter = locations.iterator();
                while (iter.hasNext()) {
                    LocationObject currLocation = iter.next();
                    if (currLocation.isDefault()) return currLocation;
                }
            } catch (ConsoleException ex) {
                ex.printStackTrace();
            }
            return null;
        }

        /**
         * Maps a policy type name to the integer code used by getpolicybasefromid and
         * getPolicyPoolObject2. Matching is exact and case-sensitive. For example,
         * "FwFirewallPolicy" gives 43, which getpolicybasefromid turns into a
         * FirewallPolicyObject.
         */
        private static int getPolicyTargetTypeFromPolicyStringType(String policyType) {
            if(policyType.equals("AvPolicy")){
                return 134;
            }else  if(policyType.equals("FwFirewallPolicy")){
                return 43;
            }else  if(policyType.equals("IdsPolicy")){
                return 544;
            }else  if(policyType.equals("HiHostIntegrityPolicy")){
                return 56;
            }else  if(policyType.equals("OpAppProtectionPolicy")){
                return 63;
            }else  if(policyType.equals("PolicyOverride")){
                return 128;
            }else  if(policyType.equals("AdminDefinedScan")){
                return 129;
            }else  if(policyType.equals("ServerList")){
                return 60;
            }else  if(policyType.equals("LiveUpdate")){
                return 144;
            }else  if(policyType.equals("LiveUpdateContent")){
                return 148;
            }else  if(policyType.equals("IdsLibrary")){
                return 65;
            }

        // Any other name gives 0, which matches no case in either switch, so callers end with
        // null.
        return 0;
    }
        
        /**
         * Loads the policy with the given id as a policy object of the given type.<br>
         * Returns null if the id is empty, the type is unknown or loading fails.<br>
         */
        private PolicyObjectBase getpolicybasefromid(String id, int type) {
            
            PolicyObjectBase policybase = null;
           try{
            
            // An empty id is rejected before the switch, so no fetch is attempted.
            if (id.equals("")) {
                return null;
            }
            
            // Each case fetches the stored record from the DataobjectManager singleton and wraps
            // it in the matching policy object class.
            switch (type) {
                case 43:
                    policybase = new FirewallPolicyObject(DataobjectManager.getInstance().getFwFirewallPolicy(id));
                    break;
                
                case 544:
                    policybase = new IdsPolicyObject(DataobjectManager.getInstance().getIdsPolicy(id));
                    break;
                    
                case 56:
                    policybase = new HostIntegrityObject(DataobjectManager.getInstance().getHiHostIntegrityPolicy(id));
                    break;
                    
                case 63:
                    policybase = new AppProtectionPolicyObject(DataobjectManager.getInstance().getOpAppProtectionPolicy(id));
                    break;
                    
                case 128:
                    policybase = new OverridePolicyObject(DataobjectManager.getInstance().getPolicyOverride(id));
                    break;
                    
                case 129:
                    policybase = new AdminDefinedScanObject(DataobjectManager.getInstance().getAdminDefinedScan(id));
                    break;
                    
                case 60:
                    policybase = new ServerListObject(DataobjectManager.getInstance().getSemServerList(id));
                    break;
                    
                case 144:
                    policybase = new LiveUpdateObject(DataobjectManager.getInstance().getLuPolicy(id));
                    break;
                 
                case 148:
                    policybase = new LiveUpdateContentObject(DataobjectManager.getInstance().getLuContentPolicy(id));
                    break;

                case 65:
                    policybase = new IdsLibraryObject(DataobjectManager.getInstance().getFwIdsLibrary(id));
                    break;
                    
                case 134:
                    policybase = new AvPolicyObject(DataobjectManager.getInstance().getAvPolicy(id));
                    break;
                    
                // Unknown codes, including 0, leave policybase null.
                default:
                    break;
            }
           } catch (ConsoleException ce) {
               // A ConsoleException from the fetch is printed, and the null that policybase still
               // holds is returned.
               ce.printStackTrace();
           }

        return policybase;
    }
      /**
       * Returns the pool object for a policy code, or null for a code with no case. Unlike the
       * other helpers, it lets ConsoleException propagate to the caller. Codes 544, 65 and 143 all
       * return the same IdsLibraryPoolObject pool.
       */
      private static AppliablePolicyPool getPolicyPoolObject2(int type) throws ConsoleException {

            switch (type) {
                case 129:
                    return AdminDefinedScanPoolObject.getPolicyPool();
                    
                case 43:
                    return FirewallPolicyPool.getFirewallPolicyPool();
                    
                case 56:
                    return HostIntegrityPolicyPool.getHostIntegrityPolicyPool();
                    
                case 63:
                    return AppProtectionPolicyPool.getOpAppProtectionPolicyPool();
                    
                case 128:
                    return OverridePolicyPoolObject.getPolicyPool();
                    
                    
                case 134:
                    return AvPolicyPoolObject.getPolicyPool();
                 case 544: {
                     return IdsLibraryPoolObject.getIdsLibraryPoolObject();
                 }

                case 148:
                    return LiveUpdateContentPolicyPool.getPolicyPool();
                    
                case 60:
                    return ServerListPool.getServerListPool();

                case 65:
                    return IdsLibraryPoolObject.getIdsLibraryPoolObject();
                case 144:
                    return LiveUpdatePolicyPool.getLiveUpatePolicyPool();
               case 143:
                    return IdsLibraryPoolObject.getIdsLibraryPoolObject();

               default:
                    break;
            }

            return null;
        }

}
