/*
 * Migrates group policies from a source database into new configuration objects. It first converts
 * IDS signature libraries, then walks the group tree depth-first from the root: for each group it
 * builds a new agent policy, links it from the group's policy and fills in its locations. Finally
 * it stores the collected objects through the config manager and writes the report. The walk
 * shares its results through _newObjSet (objects to add), _changedObjSet (objects to overwrite)
 * and _oldLocMap (source data per location id). The IDS step must run before the group walk,
 * because convertIdsMapping reads the library id map that it fills.
 */
package com.ralrora.scm.migration.convertor;

import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AutoLocation;
import com.ralrora.scm.common.configobject.schema.IDS;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.LocationArray;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.migration.Log.MigrationLog;
import com.ralrora.scm.migration.Main;
import com.ralrora.scm.migration.convertor.Policy.ClientControlConvertor;
import com.ralrora.scm.migration.convertor.Policy.ConvertorHelper;
import com.ralrora.scm.migration.convertor.Policy.FirewallPolicyConvertor;
import com.ralrora.scm.migration.convertor.Policy.GroupSettingConvertor;
import com.ralrora.scm.migration.convertor.Policy.IdsLibConvertor;
import com.ralrora.scm.migration.convertor.Policy.LocCommunicationConvertor;
import com.ralrora.scm.migration.convertor.Policy.LocationConvertor;
import com.ralrora.scm.migration.convertor.Policy.OSPPolicyConvertor;
import com.ralrora.scm.migration.convertor.Policy.PolicyDefaultValue;
import com.ralrora.scm.migration.convertor.Policy.PolicyReport;
import com.ralrora.scm.migration.convertor.Policy.ScExtendedSetting;
import com.ralrora.scm.migration.convertor.Policy.ScLocationObject;
import com.ralrora.scm.migration.convertor.Policy.hi.HIPolicyConvertor;
import com.ralrora.scm.migration.ui.ProgressDlg;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.ScmLicense;
import com.ralrora.scm.util.TimeCounter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PolicyConvertor {
    private String                         _scRootId;
    private Connection                     _scConnection;
    /**
     * Child group ids keyed by parent group id; convertGroup follows these lists to recurse
     * through the tree.
     */
    private Map<String, ArrayList<String>> _scGroupIdMap;
    /**
     * Group policy per source group id; convertOneGroup dereferences the entry without a null
     * check, so every group reached in the walk needs one.
     */
    private Map<String, SemGroupPolicy>    _scIdClientMap;
    /**
     * Profile attributes per group; convertOneGroup reads "DefLocationID" from it to choose the
     * default location.
     */
    private Map<String, Hashtable<String, Object>> _scGroupProfileInfo;
    private PolicyDefaultValue             _policyDefaultValue;
    /**
     * Source location lists cached per group id, so each group's locations are queried at most
     * once.
     */
    private Map<String, List<ScLocationObject>> _oldLocationInfo = new HashMap<String, List<ScLocationObject>>();
    /**
     * Objects to add when saving, keyed by id; putting an object with an id already present
     * replaces the earlier one.
     */
    private Map<String, TopLevelObject>   _newObjSet = new HashMap<String, TopLevelObject>();
    /**
     * Existing objects, such as group policies, that saveData writes back with "Overwrite".
     */
    private Map<String, TopLevelObject>   _changedObjSet = new HashMap<String, TopLevelObject>();
    /**
     * Source location data keyed by location id. Every location handed to a child group must have
     * an entry here, because convertOneGroup reads oldLoc from it and uses it at once.
     */
    private Map<String, ScLocationObject> _oldLocMap = new HashMap<String, ScLocationObject>();
    /**
     * Source IDS library id mapped to the new library id; filled by convertIdsLibrary and read by
     * convertIdsMapping.
     */
    private Map<String, String>           _idsIdMap;
    private ScmLicense                    _license;
    private ProgressDlg                   _progressDlg;
    private static final String           IDSMAPPING = "select distinct IDSSignatureLibID from IDSGroupMapping where ProfileID=?";
    /**
     * Prepared on first use, reused for every group, and closed at the end of convert.
     */
    private PreparedStatement             _idsMappingStmt = null;

    public PolicyConvertor(String scRootId, Map<String, ArrayList<String>> groupIdMap,
                           Map<String, SemGroupPolicy> scIdClientMap, SemClientGroupTree semClientGroupTree,
                           Map<String, Hashtable<String, Object>> groupProfileInfo) {
        _scRootId = scRootId;
        _scGroupIdMap = groupIdMap;
        _scIdClientMap = scIdClientMap;
        _scGroupProfileInfo = groupProfileInfo;
        _policyDefaultValue = PolicyDefaultValue.getInstance();
        _license = Main.getLicense();
        // Gives the profile map to ConvertorHelper so that the helper's static lookups see the
        // same data.
        ConvertorHelper.setOldGroupProfileMap(groupProfileInfo);
    }

    /**
     * Runs the whole migration in order: IDS libraries, group tree, save, report, then statement
     * cleanup.
     */
    public void convert(Connection scConnection, ProgressDlg progressDlg) {
        TimeCounter timer = new TimeCounter();
        _scConnection = scConnection;
        _progressDlg = progressDlg;
        convertIdsLibrary();
        convertGroups();
        saveData();
        PolicyReport.getInstance().writeReport();
        // The shared IDS query statement is closed only after every group has used it; a close
        // failure aborts through MigrationLog.
        if (_idsMappingStmt != null) {
            try {
                _idsMappingStmt.close();
                _idsMappingStmt = null;
            } catch (SQLException e) {
                MigrationLog.logAndAbort(e);
            }
        }
        _progressDlg.updatePath("");
        System.out.println("Finished Policy migration:" + timer.toString());
    }

    private void convertIdsLibrary() {
        IdsLibConvertor idsConvertor = new IdsLibConvertor(_scConnection);
        _idsIdMap = idsConvertor.convert(_newObjSet, _changedObjSet);
    }

    private void saveData() {
        ConfigManager manager = ConfigManager.getConfigManager();
        _progressDlg.updatePath("Saving policy into database...");
         try {
            // All objects are saved into the first domain listed under the config root.
            SemConfigRoot configRoot = manager.getSemConfigRootObject();
            SemDomainArray domainArray = configRoot.getSemDomainArray();
            ObjReference objRef = domainArray.getObjReference(0);
            String domainId = objRef.getTargetId();
            GUID domainGUID = new GUID(domainId);

            // New objects are added with the owner from their metadata when present, otherwise
            // with a null owner.
            for (TopLevelObject tObj : _newObjSet.values()) {
                GUID owner = null;
                MetadataAttributes metaAttr = tObj.getMetadataAttributes();
                if (metaAttr != null) {
                    owner = metaAttr.getOwner();
                }
                manager.addTopLevelObject(tObj, domainGUID, null, owner);
            }

            for (TopLevelObject tObj : _changedObjSet.values()) {
                manager.updateTopLevelObject(tObj, domainGUID, null, "Overwrite");
            }

        } catch (ServerException e) {
            MigrationLog.logAndAbort(e);
        }
    }

    private void convertGroups() {
        // The root starts with an empty parent location list, so it inherits nothing and gets only
        // its own or default locations.
        List<Location> rootLocations = new ArrayList<Location>();
        convertGroup(_scRootId, null, rootLocations);
    }

    private void convertGroup(String scGroupId, String scParentGroupId, List<Location> parentLocations) {
        // A null id or location list ends the recursion for that branch without converting
        // anything.
        if (scGroupId == null || parentLocations == null) {
            return;
        }
        // Pre-order walk: a group is converted before its children, and the locations it returns
        // become their parent locations.
        List<Location> myLocations = convertOneGroup(scGroupId, scParentGroupId, parentLocations);
        List<String> childIdList = _scGroupIdMap.get(scGroupId);
        if ( (childIdList != null) && (childIdList.size() > 0)) {
            for (String subId : childIdList) {
                convertGroup(subId, scGroupId, myLocations);
            }
        }
    }

    private List<Location> convertOneGroup(String scGroupId, String scParentGroupId, List<Location> parentLocations) {
        String groupName = ConvertorHelper.getGroupPath(scGroupId);
        _progressDlg.updatePath("Migrating " + groupName);
        TimeCounter groupTimer = new TimeCounter();

        SemGroupPolicy groupPolicy = _scIdClientMap.get(scGroupId);
        Inheritance inheritance = groupPolicy.getInheritance();
        // The group is switched to its local policy so the new agent policy linked below takes
        // effect.
        inheritance.setMode(Inheritance.USE_LOCAL);

        // create agent policy
        Map<String, TopLevelObject> newObjList = new HashMap<String, TopLevelObject>();
        // Default sub-objects of the new policy go into newObjList, and are only added to
        // _newObjSet if the default locations are kept.
        SemAgentPolicy agentPolicy = _policyDefaultValue.getNewSemAgentPolicy(newObjList);
        _newObjSet.put(agentPolicy.getId(), agentPolicy);

        ObjReference objRef = null;
        ObjReference agentRef = null;
        List<ObjReference> refList = groupPolicy.getObjReference();
        // Reuses the first existing reference whose target type is SemAgentPolicy, so a group
        // never gets a second agent policy link.
        for (Iterator iter = refList.iterator(); iter.hasNext(); ) {
            objRef = (ObjReference)(iter.next());
            if (objRef.getTargetType().equals("SemAgentPolicy")) {
                agentRef = objRef;
                break;
            }
        }
        if (agentRef == null) {
            //create new agentRef if it does not exist
            agentRef = new ObjReference();
            agentRef.setName("AgentPolicyLink");
            agentRef.setTargetType("SemAgentPolicy");
            groupPolicy.addObjReference(agentRef);
        }
        agentRef.setTargetId(agentPolicy.getId());
        // The group policy is recorded as changed so saveData overwrites it with the new link.
        _changedObjSet.put(groupPolicy.getId(),groupPolicy);

        convertIdsMapping(agentPolicy, scGroupId);
        GroupSettingConvertor groupConvertor = GroupSettingConvertor.getInstance(_scConnection);

        groupConvertor.convert(agentPolicy, scGroupId, scParentGroupId);
        ScExtendedSetting extendedSetting = groupConvertor.getExtendedSetting(scGroupId, scParentGroupId);
        List<Location> returnLocations = new ArrayList<Location>();

        AutoLocation autoLocation = agentPolicy.getAutoLocation();
        LocationArray locArray = autoLocation.getLocationArray();

        List<ScLocationObject> oldLocList = _oldLocationInfo.get(scGroupId);
        LocationConvertor locConvert = LocationConvertor.getInstance(_scConnection);
        if (oldLocList == null) {
            oldLocList = locConvert.getOldLocationInfo(scGroupId);
            _oldLocationInfo.put(scGroupId, oldLocList);
        }
        Map<String, String> locIdMap = new HashMap<String, String>();
        Map<String, TopLevelObject> newLocObjs = new HashMap<String, TopLevelObject>();
        // The location convertor builds this group's own locations and fills newLocObjs, locIdMap
        // and _oldLocMap as it does so.
        List<Location> newLocList = locConvert.convert(oldLocList, newLocObjs, agentPolicy, scGroupId, scParentGroupId, locIdMap, _oldLocMap, _progressDlg);

        addNewObject(newLocObjs);
        // Example: a group that inherits two locations and defines one drops the template defaults
        // and ends with three. A root with neither keeps its defaults, and it returns an empty
        // list, so its children also keep their defaults.
        if ( (parentLocations.size() > 0) || (newLocList.size() > 0)) {
            //locations come from the parent group or from this group
            //=>remove the default locations of the new agent policy
            Iterator<Location> iter = locArray.getLocation().iterator();
            while (iter.hasNext()) {
                Location loc = iter.next();
                locArray.removeLocation(loc);
            }
        } else {
            //there is no location information in this group tree
            // => keep the default locations and add their objects to the new set
            addNewObject(newObjList);
        }

        // Each inherited location is copied, together with a new location config owned by this
        // agent policy, and then converted with the source data of the original location.
        for (Location loc : parentLocations) {
            TimeCounter locTimer = new TimeCounter();
            _progressDlg.updatePath("Migrating " + groupName + ":" + loc.getName());
            Location newLoc = getCopyOfLocation(loc,agentPolicy.getId());
            locArray.addLocation(newLoc);
            ScLocationObject oldLoc = _oldLocMap.get(loc.getId());
            // Maps the source location id to the copy so the default-location lookup below
            // resolves to this group's copy.
            locIdMap.put(oldLoc.getId(), newLoc.getId());
            // Registers the copy's id so this group's children can find the same source data when
            // they copy it again.
            _oldLocMap.put(newLoc.getId(), oldLoc);
            objRef = newLoc.getObjReference();
            SemLocationConfig curLocConfig = (SemLocationConfig) (_newObjSet.get(objRef.getTargetId()));

            // A location becomes a quarantine location only when the license allows both host
            // integrity and quarantine policies, the group has enableHI set to 1, and the source
            // location is a quarantine location.
            boolean isQuarantine = false;
            if (_license.isHostIntegrityPolicy() && _license.isQuarantinePolicy()) {
                if ( (extendedSetting.enableHI == 1) && (oldLoc.isQuarantineLoc())) {
                    isQuarantine = true;
                }
            }
            if (oldLoc.isQuarantineLoc()) {
                PolicyReport.getInstance().setQuarantine();
            }
            // Quarantine locations that are not converted as quarantine are recorded in the
            // report.
            if (oldLoc.isQuarantineLoc() && !isQuarantine) {
                PolicyReport.getInstance().addQuarantineRecord(scGroupId,loc.getName());
            }

            FirewallPolicyConvertor fwConvertor = FirewallPolicyConvertor.getInstance(_scConnection);
            fwConvertor.addSubgroupFwRules(curLocConfig, oldLoc, scGroupId, scParentGroupId, isQuarantine, _newObjSet);

            if (_license.isOSProtectionPolicy()) {
                OSPPolicyConvertor ospConvertor = OSPPolicyConvertor.getInstance(_scConnection);
                ospConvertor.convert(curLocConfig, oldLoc, scGroupId, scParentGroupId, isQuarantine, _newObjSet);
            }
            if (_license.isHostIntegrityPolicy()) {
                HIPolicyConvertor.getInstance(_scConnection).convert(curLocConfig, oldLoc, scGroupId, scParentGroupId, _newObjSet);
            }


            ClientControlConvertor ccConvertor = ClientControlConvertor.getInstance(_scConnection);
            ccConvertor.convert(curLocConfig, oldLoc, scGroupId, scParentGroupId);

            LocCommunicationConvertor comConvertor = LocCommunicationConvertor.getInstance();
            comConvertor.convert(agentPolicy, curLocConfig, oldLoc);

            returnLocations.add(newLoc);
            System.out.println("Finish Location:" + groupName + ":" + loc.getName());
            System.out.println(locTimer.toString());

        }

        // This group's own locations come after the inherited copies in the array.
        for (Location loc : newLocList) {
            locArray.addLocation(loc);
        }

        returnLocations.addAll(newLocList);

        //set default location
        Map<String, Object> groupInfo = _scGroupProfileInfo.get(scGroupId);
        String newLocId = null;
        if (groupInfo != null) {
            String defLocId = (String) groupInfo.get("DefLocationID");
            newLocId = locIdMap.get(defLocId);
        }
        if (newLocId == null) {
            Location loc = locArray.getLocation(0);
            newLocId = loc.getId();
        }
        locArray.setDefaultLocation(newLocId);

        System.out.println("finish group:" + groupName);
        System.out.println(groupTimer.toString());
        // Template default locations never go into this list, so children do not inherit them.
        return returnLocations;
    }

    private void convertIdsMapping(SemAgentPolicy agentPolicy, String scGroupId) {
        try {
            if (_idsMappingStmt == null) {
                // Prepared once on first call and reused for every later group.
                _idsMappingStmt = _scConnection.prepareStatement(IDSMAPPING);
            }
            _idsMappingStmt.setString(1, scGroupId);
            ResultSet rs = _idsMappingStmt.executeQuery();
            // Each library mapped to the group's profile becomes an "IDSLibApplied" reference on
            // the agent policy.
            while (rs.next()) {
                String idsLibId = rs.getString(1);
                String newIdsId = _idsIdMap.get(idsLibId);
                // Libraries missing from the converted id map are skipped without error.
                if (newIdsId == null) {
                    continue;
                }
                ObjReference objRef = new ObjReference();
                objRef.setName("IDSLibApplied");
                objRef.setTargetId(newIdsId);
                objRef.setTargetType("FwIdsLibrary");
                IDS ids = agentPolicy.getOptIDS();
                // The IDS element is created only when the first library is found, so a group with
                // no mappings leaves OptIDS unset.
                if (ids == null) {
                    ids = new IDS();
                    agentPolicy.setOptIDS(ids);
                }
                ids.addObjReference(objRef);
            }
            rs.close();
        } catch (SQLException e) {
            MigrationLog.logAndAbort(e);
        }
    }

    private Location getCopyOfLocation(Location loc, String ownerId) {
        // Copies the location and then the location config it points to; the copy's reference is
        // moved to the new config.
        Location newLoc = (Location) (ConvertorHelper.getNewCopy(loc));
        ObjReference ref = newLoc.getObjReference();
        String locConfigId = ref.getTargetId();
        SemLocationConfig locConfig = (SemLocationConfig) (_newObjSet.get(locConfigId));
        SemLocationConfig newLocConfig = (SemLocationConfig) (ConvertorHelper.
                getNewCopy(locConfig));

        MetadataAttributes metaAttr = newLocConfig.getMetadataAttributes();
        if (metaAttr == null) {
            metaAttr = new MetadataAttributes();
            newLocConfig.setMetadataAttributes(metaAttr);
        }
        // The new config is owned by the receiving agent policy, and saveData passes this owner on
        // when the config is added.
        metaAttr.setOwner(new GUID(ownerId));
        ref.setTargetId(newLocConfig.getId());
        // The config copy must be in _newObjSet before convertOneGroup reads it back by the
        // reference's target id.
        _newObjSet.put(newLocConfig.getId(), newLocConfig);
        return newLoc;
    }

    private void addNewObject(Map<String, TopLevelObject> newObjList) {
        // Objects are keyed by their own id, so an object with an id already in _newObjSet
        // replaces the earlier one.
        for (TopLevelObject tObj : newObjList.values()) {
            _newObjSet.put(tObj.getId(), tObj);
        }
    }
}
