/*
 * Wraps one SeEnforcerPolicy schema object for the console, exposing its name, description,
 * enforcement sections, log settings and server-list references through getters and setters. Most
 * setters write straight to the schema, and log settings go through wrapper objects. The
 * get...EnforcementObject methods wrap an existing section or, when asked, build one through
 * newInstance. The add, update and delete methods only record address-block file edits. Nothing is
 * sent until updatePolicy writes the recorded files and the policy in one GUIManager transaction
 * and then clears the recorded state. export and the import and delete helpers carry the LAN
 * section's switch enforcement policies and RADIUS server groups along with the policy.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.schema.DhcpEnforcement;
import com.ralrora.scm.common.configobject.schema.GatewayEnforcement;
import com.ralrora.scm.common.configobject.schema.IntegratedEnforcement;
import com.ralrora.scm.common.configobject.schema.LanEnforcement;
import com.ralrora.scm.common.configobject.schema.ManagementServerList;
import com.ralrora.scm.common.configobject.schema.NAPEnforcement;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.SeClientActivityLogSetting;
import com.ralrora.scm.common.configobject.schema.SeEnforcerPolicy;
import com.ralrora.scm.common.configobject.schema.SeLog;
import com.ralrora.scm.common.configobject.schema.SeRadiusServerGroup;
import com.ralrora.scm.common.configobject.schema.SeSwitchEnforcementPolicy;
import com.ralrora.scm.common.configobject.schema.SeSyslogSetting;
import com.ralrora.scm.common.configobject.schema.SeSystemLogSetting;
import com.ralrora.scm.common.configobject.schema.SeTrafficLogSetting;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class EnforcerPolicyObject extends AbstractUIObject {
    /**
     * The wrapped schema object; every getter and setter reads or writes it directly, and
     * updatePolicy sends it as an overwrite.
     */
    private SeEnforcerPolicy policy = null;

    /**
     * Selectors for getEnforcerLogObject and createNewEnforcerLogObject; any other value makes
     * both return null.
     */
    private static final int LOG_TYPE_SYSTEM = 0;
    private static final int LOG_TYPE_CLIENT = 1;
    private static final int LOG_TYPE_TRAFFIC = 2;
    private static final int LOG_TYPE_SYSLOG = 3;

    /**
     * Values of physicalFileAction; zero is its initial value and the value it gets back after a
     * successful save.
     */
    private static final int ACTION_ADD_FILE = 1;
    private static final int ACTION_UPDATE_FILE = 2;
    private static final int ACTION_DELETE_FILE = 3;

    /**
     * Pending address-block files; either may be null, in which case updatePolicy skips it, and
     * both are cleared after a successful save.
     */
    private PhysicalFile refMacAddressBlock;
    private PhysicalFile refMabAddressBlock;
    /**
     * One action is shared by both blocks, so the last recorded call decides what happens to each:
     * after addNewRefMacAddressBlock(a) then updateRefMabAddressBlock(b) the action is 2, and
     * updatePolicy updates a as well as b instead of adding a.
     */
    private int physicalFileAction;

    public EnforcerPolicyObject(SeEnforcerPolicy policy) {
        this.policy = policy;
    }

    /**
     * Writes the pending address-block files and then the policy, all inside one transaction. The
     * commit runs only after every step has succeeded; a step that throws rolls the
     * transaction back. If starting the transaction fails, the ID stays null and nothing
     * is committed.
     */
    public void updatePolicy()
        throws ConsoleException {
        String transactionID = null;
        boolean completed = false;
        try {
            // The ID is assigned only if startTransaction returns, so the finally block can tell a
            // transaction that never started (still null) from one that must be committed or
            // rolled back.
            transactionID = GUIManager.startTransaction("Overwrite").getStringRepresentation();

            // A zero action, meaning no add, update or delete call was made since the last save, matches no case, so
            // only the policy is written.
            switch(physicalFileAction) {
                case ACTION_ADD_FILE:
                    if(refMacAddressBlock != null) {
                        // The block's schema object is added within the transaction first, then
                        // its file is sent by the reference's target ID together with the file
                        // name.
                        GUIManager.addObject(refMacAddressBlock, null, transactionID, true);
                        GUIManager.addFile(refMacAddressBlock.getObjReference().getTargetId(),
                                           refMacAddressBlock.getFileName());
                    }

                    if(refMabAddressBlock != null) {
                        GUIManager.addObject(refMabAddressBlock, null, transactionID, true);
                        GUIManager.addFile(refMabAddressBlock.getObjReference().getTargetId(),
                                           refMabAddressBlock.getFileName());
                    }
                    break;
                case ACTION_UPDATE_FILE:
                    if(refMacAddressBlock != null) {
                        // Updates follow the same order as adds: the object is overwritten in the
                        // transaction, then the file is resent by target ID and name.
                        GUIManager.updateObject(refMacAddressBlock, "Overwrite", transactionID);
                        GUIManager.updateFile(refMacAddressBlock.getObjReference().getTargetId(),
                                              refMacAddressBlock.getFileName());
                    }

                    if(refMabAddressBlock != null) {
                        GUIManager.updateObject(refMabAddressBlock, "Overwrite", transactionID);
                        GUIManager.updateFile(refMabAddressBlock.getObjReference().getTargetId(),
                                              refMabAddressBlock.getFileName());
                    }
                    break;
                case ACTION_DELETE_FILE:
                    if(refMacAddressBlock != null) {
                        // Deletion removes the object in the transaction and then the stored file
                        // by the reference's target ID alone.
                        GUIManager.deleteObject(refMacAddressBlock, transactionID, null);
                        GUIManager.deleteFile(refMacAddressBlock.getObjReference().getTargetId());
                    }

                    if(refMabAddressBlock != null) {
                        GUIManager.deleteObject(refMabAddressBlock, transactionID, null);
                        GUIManager.deleteFile(refMabAddressBlock.getObjReference().getTargetId());
                    }
                    break;
            }

            // The policy is written last, after any file objects, so a failing file step throws
            // before the policy is overwritten and the finally block rolls the transaction back.
            GUIManager.updateObject(policy, "Overwrite", transactionID);
            completed = true;
        } finally {
            if(transactionID != null && completed) {
                GUIManager.commitTransaction(transactionID);
            } else if(transactionID != null) {
                GUIManager.rollbackTransaction(transactionID);
            }
        }
        // Reached only when no exception escaped, so after a failed save the pending action and
        // files stay recorded and a later updatePolicy call tries them again.
        physicalFileAction = 0;
        refMacAddressBlock = null;
        refMabAddressBlock = null;
    }

    public String getId() {
        return policy.getId();
    }

    /**
     * Each recorder replaces only its own block and the shared action; the other block keeps
     * whatever was recorded for it.
     */
    public void addNewRefMacAddressBlock(PhysicalFile refMacAddressBlock) {
        this.refMacAddressBlock = refMacAddressBlock;
        this.physicalFileAction = ACTION_ADD_FILE;
    }

    public void addNewRefMabAddressBlock(PhysicalFile refMabAddressBlock) {
        this.refMabAddressBlock = refMabAddressBlock;
        this.physicalFileAction = ACTION_ADD_FILE;
    }

    public void updateRefMacAddressBlock(PhysicalFile refMacAddressBlock) {
        this.refMacAddressBlock = refMacAddressBlock;
        this.physicalFileAction = ACTION_UPDATE_FILE;
    }

    public void updateRefMabAddressBlock(PhysicalFile refMabAddressBlock) {
        this.refMabAddressBlock = refMabAddressBlock;
        this.physicalFileAction = ACTION_UPDATE_FILE;
    }

    public void deleteRefMacAddressBlock(PhysicalFile refMacAddressBlock) {
        this.refMacAddressBlock = refMacAddressBlock;
        this.physicalFileAction = ACTION_DELETE_FILE;
    }

    public void deleteRefMabAddressBlock(PhysicalFile refMabAddressBlock) {
        this.refMabAddressBlock = refMabAddressBlock;
        this.physicalFileAction = ACTION_DELETE_FILE;
    }

    /**
     * Each is...Policy check tests only its own optional section of the schema.
     */
    public boolean isGatewayPolicy() {
        return (policy.getOptGatewayEnforcement() != null ? true : false);
    }

    public boolean isLanPolicy() {
        return (policy.getOptLanEnforcement() != null ? true : false);
    }

    public boolean isDhcpPolicy() {
        return (policy.getOptDhcpEnforcement() != null ? true : false);
    }

    public boolean isIntegratedPolicy() {
        return (policy.getOptIntegratedEnforcement() != null ? true : false);
    }

    public boolean isNAPPolicy() {
        return (policy.getOptNAPEnforcement() != null ? true : false);
    }
    
    /**
     * Only the switch groups of the LAN section are searched; a policy without a LAN section or
     * switch group tree never refers to a group. Returns true at the first group whose switch
     * characteristic names the given ID, so each characteristic must carry a group ID.
     */
    public boolean isReferRadiusServerGroup(String id) {
        LanEnforcementObject lanEnforcementObject = getLanEnforcementObject(false);
        if(lanEnforcementObject == null) {
            return false;
        }
        
        EnforcerSwitchGroupTreeObject switchGroupTreeObject = lanEnforcementObject.getSwitchGroupTreeObject(false);
        if(switchGroupTreeObject != null) {
            Iterator<EnforcerSwitchGroupObject> groupsObj = switchGroupTreeObject.getSwitchGroupsObject().iterator();
            while(groupsObj.hasNext()) {
                EnforcerSwitchCharacteristicObject charObj = groupsObj.next().getSwitchCharacteristicObject();
                String rsGroupId = charObj.getUsingRdiusServerGroupId();
                if(rsGroupId.equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The container holds the policy first, then the LAN section's switch enforcement policies,
     * then its RADIUS server groups; a policy without a LAN section exports only itself.
     */
    public SchemaContainer export() {
        SchemaContainer container = new SchemaContainer();
        container.addChild(policy);

        LanEnforcementObject lanObj = getLanEnforcementObject(false);
        if(lanObj == null) return container;
        List<SeSwitchEnforcementPolicy> sePolicies = lanObj.getSwitchEnforcementPolicies();
        for(int i=0; i<sePolicies.size(); i++) {
            container.addChild(sePolicies.get(i));
        }

        List<SeRadiusServerGroup> rsGroup = lanObj.getRadiusServerGroups();
        for(int i=0; i<rsGroup.size(); i++) {
            container.addChild(rsGroup.get(i));
        }
        return container;
    }

    /**
     * Splits the referenced objects by type; objects of any other type in the map are ignored.
     */
    public void importLANEnforcerReference(SiteObject siteObj, HashMap<String, AbstractSchema> refObjs)
        throws ConsoleException {

        Iterator<AbstractSchema> refs = refObjs.values().iterator();
        List<SeRadiusServerGroup> groupList = new ArrayList<SeRadiusServerGroup>();

        while(refs.hasNext()) {
            AbstractSchema schema = refs.next();

            int objType = schema.getObjectType();
            // 524: switch enforcement policy, 527: radius server group
            if(objType == 524) {
                DataobjectManager.getInstance().addSeSwitchEnforcementPolicy((SeSwitchEnforcementPolicy)schema);
            } else if(objType == 527) {
                SeRadiusServerGroup rs = (SeRadiusServerGroup)schema;
                // Each imported group is stamped with this policy's current name, so the name
                // should be set before importing.
                rs.setOptEnforcerGroupName(getName());
                groupList.add(rs);
            }
        }

        // The site's pool is requested only when at least one group was found, so an import
        // without groups leaves the site's pool untouched.
        if(groupList.size() > 0) {
            RadiusServerGroupPoolObject groupPoolObject = siteObj.getRadiusServerGroupPoolObject(true);
            groupPoolObject.addRadiusServerGroup(groupList);
        }
    }

    /**
     * Does nothing for a policy without a LAN section; otherwise the LAN wrapper performs the
     * deletion, as in deleteRadiusServerGroups below.
     */
    public void deleteSwitchEnforcementPolicies() {
        LanEnforcementObject lanObj = getLanEnforcementObject(false);
        if(lanObj == null) return;
        lanObj.deleteSwitchEnforcementPolicies();
    }

    public void deleteRadiusServerGroups(SiteObject site) {
        LanEnforcementObject lanObj = getLanEnforcementObject(false);
        if(lanObj == null) return;
        lanObj.deleteRadiusServerGroups(site);
    }

    /**
     * Checks run in a fixed order and the first present section wins; a policy with none of the
     * gateway, LAN, DHCP or NAP sections is reported as Integrated without calling
     * isIntegratedPolicy.
     */
    public String getEnforcerPolicyType() {
        if (isGatewayPolicy()) {
            return "Gateway Enforcer Policy";
        } else if (isLanPolicy()) {
            return "LAN Enforcer Policy";
        } else if (isDhcpPolicy()) {
            return "DHCP Enforcer Policy";
        } else if(isNAPPolicy()) {
            return "NAP Enforcer Policy";
        }
        return "Integrated Enforcer Policy";
    }

    public String toString() {
        return getName();
    }

    /**
     * A null stored name maps to the empty string, so toString and the import stamping never
     * receive null.
     */
    public String getName() {
        String name = policy.getName();
        return (name == null ? "" : name);
    }

    public String getDescription() {
        String description = policy.getOptDescription();
        return (description == null ? "" : description);
    }

    /**
     * With alwaysGet false a missing section gives null; with true it is built through newInstance
     * from the policy. An existing section gets a fresh wrapper on every call, and the four
     * getters below follow the same pattern.
     */
    public GatewayEnforcementObject getGatewayEnforcementObject(boolean alwaysGet) {
        GatewayEnforcement gateway = policy.getOptGatewayEnforcement();
        if (gateway == null) {
            if (alwaysGet) {
                return GatewayEnforcementObject.newInstance(policy);
            } else {
                return null;
            }
        } else {
            return new GatewayEnforcementObject(gateway);
        }
    }

    public DhcpEnforcementObject getDhcpEnforcementObject(boolean alwaysGet) {
        DhcpEnforcement dhcp = policy.getOptDhcpEnforcement();
        if (dhcp == null) {
            if (alwaysGet) {
                return DhcpEnforcementObject.newInstance(policy);
            } else {
                return null;
            }
        } else {
            return new DhcpEnforcementObject(dhcp);
        }
    }

    public IntegratedEnforcementObject getIntegratedEnforcementObject(boolean alwaysGet) {
        IntegratedEnforcement integrated = policy.getOptIntegratedEnforcement();
        if (integrated == null) {
            if (alwaysGet) {
                return IntegratedEnforcementObject.newInstance(policy);
            } else {
                return null;
            }
        } else {
            return new IntegratedEnforcementObject(integrated);
        }
    }

    public LanEnforcementObject getLanEnforcementObject(boolean alwaysGet) {
        LanEnforcement lan = policy.getOptLanEnforcement();
        if (lan == null) {
            if (alwaysGet) {
                return LanEnforcementObject.newInstance(policy);
            } else {
                return null;
            }
        } else {
            return new LanEnforcementObject(lan);
        }
    }

    public NAPEnforcementObject getNAPEnforcementObject(boolean alwaysGet) {
    	NAPEnforcement nap = policy.getOptNAPEnforcement();
        if (nap == null) {
            if (alwaysGet) {
                return NAPEnforcementObject.newInstance(policy);
            } else {
                return null;
            }
        } else {
            return new NAPEnforcementObject(nap);
        }
    }
    
    /**
     * A null argument leaves the current NAP section in place rather than removing it.
     */
    public void setNAPEnforcementObject(NAPEnforcementObject nap) {
        if (nap != null) {
        	policy.setOptNAPEnforcement(nap.getNAPEnforcement());
        }
    }
    
    
    /*********This is Log related methods **********************/
    public EnforcerSystemLogObject getSystemLogSetting() {
        // Expects the policy to have an SeLog; each log getter returns null when its own setting
        // is absent and a new wrapper otherwise.
        SeLog seLog = policy.getSeLog();
        SeSystemLogSetting sysLogSetting = seLog.getOptSeSystemLogSetting();
        if(sysLogSetting == null) {
            return null;
        } else {
            return new EnforcerSystemLogObject(sysLogSetting);
        }        
    }

    public EnforcerClientActivityLogObject getClientActivityLogSetting() {
        SeLog seLog = policy.getSeLog();
        SeClientActivityLogSetting activityLogSetting = seLog.getOptSeClientActivityLogSetting();
        if(activityLogSetting == null) {
            return null;
        } else {
            return new EnforcerClientActivityLogObject(activityLogSetting);
        }        
    }

    public EnforcerTrafficLogObject getTrafficLogSetting() {
        SeLog seLog = policy.getSeLog();
        SeTrafficLogSetting trafficLogSetting = seLog.getOptSeTrafficLogSetting();
        if(trafficLogSetting == null) {
            return null;
        } else {
            return new EnforcerTrafficLogObject(trafficLogSetting);
        }        
    }

    public void setName(String name) {
        // Writes only when the value differs from the current one, where a null stored name counts
        // as empty; the argument must not be null.
        if (!name.equals(getName())) {
            policy.setName(name);
        }
    }

    public void setDescription(String description) {
        if (!description.equals(getDescription())) {
            // An empty description is stored as null, which getDescription maps back to empty; for
            // example, passing "" when the stored value is null compares equal and writes nothing.
            policy.setOptDescription((description.length() == 0 ? null : description));
        }
    }

    public void setSystemLogSetting(boolean isLogEnabled, boolean isUpload, long maxLogSize, int maxLogDays) {
        // Enabling creates the setting when absent and writes all four values; disabling never
        // creates one and only turns off enabled and upload on an existing setting, keeping its
        // size and day limits.
        EnforcerSystemLogObject sysLog = (EnforcerSystemLogObject)getEnforcerLogObject(LOG_TYPE_SYSTEM);
        if(isLogEnabled) {
            if(sysLog == null) {
                sysLog =
                    (EnforcerSystemLogObject)createNewEnforcerLogObject(LOG_TYPE_SYSTEM);
            }
            sysLog.setEnabled(isLogEnabled);
            sysLog.setUpload(isUpload);
            sysLog.setMaxLogSize(maxLogSize);
            sysLog.setMaxLogDays(maxLogDays);
        } else {
            if(sysLog != null) {
                sysLog.setEnabled(isLogEnabled);
                sysLog.setUpload(isUpload);
            }
        }
    }
    
    public void setClientActivityLogSetting(boolean isLogEnabled,
                                            boolean isUpload,
                                            long maxLogSize,
                                            int maxLogDays) {
        // Same rule as the system log: creation and limits only when enabling.
        EnforcerClientActivityLogObject clientActivityLog =
                (EnforcerClientActivityLogObject)getEnforcerLogObject(LOG_TYPE_CLIENT);
        if(isLogEnabled) {
            if(clientActivityLog == null) {
                clientActivityLog =
                        (EnforcerClientActivityLogObject)createNewEnforcerLogObject(LOG_TYPE_CLIENT);
            }       
            clientActivityLog.setEnabled(isLogEnabled);
            clientActivityLog.setUpload(isUpload);
            clientActivityLog.setMaxLogSize(maxLogSize);
            clientActivityLog.setMaxLogDays(maxLogDays);
        } else {
            if(clientActivityLog != null) {
                clientActivityLog.setEnabled(isLogEnabled);
                clientActivityLog.setUpload(isUpload);
            }
        }
    }
    
    public void setTrafficLogSetting(boolean isLogEnabled,
                               boolean isUpload,
                               long maxLogSize,
                               int maxLogDays,
                               int uploadFilter) {
        // Same rule again; uploadFilter, like the size and day limits, is written only when
        // enabling.
        EnforcerTrafficLogObject trafficLog =
            (EnforcerTrafficLogObject)getEnforcerLogObject(LOG_TYPE_TRAFFIC);
        if(isLogEnabled) {
            if(trafficLog == null) {
                trafficLog =
                        (EnforcerTrafficLogObject)createNewEnforcerLogObject(LOG_TYPE_TRAFFIC);
            }       

            trafficLog.setEnabled(isLogEnabled);
            trafficLog.setUpload(isUpload);
            trafficLog.setMaxLogSize(maxLogSize);
            trafficLog.setMaxLogDays(maxLogDays);
            trafficLog.setUploadFilter(uploadFilter);
        } else {
            if(trafficLog != null) {
                trafficLog.setEnabled(isLogEnabled);
                trafficLog.setUpload(isUpload);
            }
        }
    }

    /*********This is auth server related methods **********************/
    public String getAuthServerListId() {
        ObjReference ref = policy.getOptObjReference();
        if (ref != null) {
            return ref.getTargetId();
        }
        return null;
    }

    /**
     * Falls back to the authentication server list when the policy has no management list; with
     * neither set it returns null.
     */
    public String getMgrServerListId() {
        ManagementServerList msl = policy.getOptManagementServerList();
        if (msl != null) {
            return msl.getObjReference().getTargetId();
        }
    
        return getAuthServerListId();
    }

    // create ObjReference if it is null
    public void setAuthServerList(SemServerList serverList, boolean isDefServerList) {
        ObjReference ref = policy.getOptObjReference();
        if (ref == null) {
            ref = new ObjReference();
            policy.setOptObjReference(ref);
        }
        ref.setTargetId(serverList.getId());
        ref.setTargetType(serverList.getObjectTypeName());
        // The reference name marks whether the linked list is the default one, while target ID and
        // type are overwritten on every call.
        if (isDefServerList) {
            ref.setName("DefaultServerList");
        }else{
            ref.setName("SemServerListLink");
        }
    }

    /**
     * Mirrors setAuthServerList under the management list, creating both the list and its
     * reference when absent.
     */
    public void setMgrServerList(SemServerList serverList, boolean isDefServerList) {
        ManagementServerList msl = policy.getOptManagementServerList();
        if (msl == null) {
            msl = new ManagementServerList();
            policy.setOptManagementServerList(msl);
        }
        ObjReference ref = msl.getObjReference();
        if (ref == null) {
            ref = new ObjReference();
            msl.setObjReference(ref);
        }
        ref.setTargetId(serverList.getId());
        ref.setTargetType(serverList.getObjectTypeName());
        if (isDefServerList) {
            ref.setName("DefaultServerList");
        }else{
            ref.setName("SemServerListLink");
        }
    }

    /**
     * Returns the wrapper for the chosen log type, or null when that setting is absent or the type
     * is unknown.
     */
    private AbstractUIObject getEnforcerLogObject(int logType) {
        AbstractUIObject logObj = null;
        switch(logType) {
            case LOG_TYPE_SYSTEM:
                logObj = (EnforcerSystemLogObject)getSystemLogSetting();
                break;
            case LOG_TYPE_CLIENT:
                logObj = (EnforcerClientActivityLogObject)getClientActivityLogSetting();
                break;
            case LOG_TYPE_TRAFFIC:
                logObj = (EnforcerTrafficLogObject)getTrafficLogSetting();
                break;
            case LOG_TYPE_SYSLOG:
                logObj = (EnforcerSyslogObject)getSyslogSetting();
                break;
        }
        
        return logObj;        
    }
    
    /**
     * Builds a new wrapper through the type's newInstance from the policy; the setters call it
     * only after getEnforcerLogObject returned null.
     */
    private AbstractUIObject createNewEnforcerLogObject(int logType) {
        AbstractUIObject logObj = null;
        switch(logType) {
            case LOG_TYPE_SYSTEM:
                logObj = (EnforcerSystemLogObject)EnforcerSystemLogObject.newInstance(policy);
                break;

            case LOG_TYPE_CLIENT:
                logObj = (EnforcerClientActivityLogObject)EnforcerClientActivityLogObject.newInstance(policy);
                break;
            case LOG_TYPE_TRAFFIC:
                logObj = (EnforcerTrafficLogObject)EnforcerTrafficLogObject.newInstance(policy);
                break;
            case LOG_TYPE_SYSLOG:
                logObj = (EnforcerSyslogObject)EnforcerSyslogObject.newInstance(policy);
                break;
                
        }
        return logObj;
    }

    public EnforcerSyslogObject getSyslogSetting() {
        SeLog seLog = policy.getSeLog();
        SeSyslogSetting sysLogSetting = seLog.getOptSeSyslogSetting();
        if(sysLogSetting == null) {
            return null;
        } else {
            return new EnforcerSyslogObject(sysLogSetting);
        }        
    }
    /**
     * Unlike the other log setters, this creates the syslog setting even when disabling and writes
     * every value whether or not logging is enabled.
     */
    public void setSyslogSetting(boolean isLogEnabled,
            String sysLogServer,
            int logLevel,int failureThreshold,int failureInterval,int aliveInterval) {
      EnforcerSyslogObject syslog =
          (EnforcerSyslogObject)getEnforcerLogObject(LOG_TYPE_SYSLOG);
      if(syslog == null) {
          syslog =
              (EnforcerSyslogObject)createNewEnforcerLogObject(LOG_TYPE_SYSLOG);
      }
      syslog.setEnabled(isLogEnabled);
      syslog.setSyslogServer(sysLogServer);
      syslog.setLevel(logLevel);
      syslog.setOptFailureThreshhold(failureThreshold);
      syslog.setOptFailureInteval(failureInterval);
      syslog.setOptAliveInterval(aliveInterval);
}
}
