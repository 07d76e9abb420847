/*
 * Converts a group's old location rows into new Location objects, each linked to a new
 * SemLocationConfig owned by the agent policy. getOldLocationInfo reads the rows whose Owner is
 * the group. convert then runs the auto-switch, firewall, client control and communication
 * convertors on each location, and runs OS protection and host integrity when the license allows.
 * It fills locIdMap (old to new ID) and oldLocMap (new ID to old row), and puts each config into
 * retObjs. The locations themselves are returned, not put into retObjs. Report records are added
 * when auto-switch or quarantine settings cannot carry over.
 */
package com.ralrora.scm.migration.convertor.Policy;

import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.migration.Log.MigrationLog;
import com.ralrora.scm.migration.Main;
import com.ralrora.scm.migration.convertor.Policy.hi.HIPolicyConvertor;
import com.ralrora.scm.migration.ui.ProgressDlg;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.ScmLicense;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LocationConvertor {
	
	private static final String LOCATION = "Select * from Location where Owner=?";
	
	private Connection _scConnection;
	
	/**
	 * Prepared once in the constructor and rebound for each group; it is closed only in finalize.
	 */
	private PreparedStatement _locationStatement;
	
	private static LocationConvertor myLocationConvertor;
	
	public LocationConvertor(Connection scConnection) {
		_scConnection = scConnection;
		try {
			_locationStatement = _scConnection.prepareStatement(LOCATION);
		} catch (SQLException e) {
			MigrationLog.logAndAbort(e);
		}
	}
	/**
	 * The connection from the first call is kept, and connections passed in later calls are
	 * ignored.
	 */
	public static LocationConvertor getInstance(Connection scConnection){
		if (myLocationConvertor == null){
			myLocationConvertor = new LocationConvertor(scConnection);
		}
		return myLocationConvertor;
	}
	/**
	 * Returns one ScLocationObject per row, or an empty list when the group has none. A
	 * SQLException goes to MigrationLog.logAndAbort.
	 */
	public List<ScLocationObject> getOldLocationInfo(String scGroupId){
		List<ScLocationObject> locList = new ArrayList<ScLocationObject>();
		try {
			_locationStatement.setString(1,scGroupId);
			ResultSet retSet = _locationStatement.executeQuery();
			while (retSet.next()){
				ScLocationObject locObj = new ScLocationObject(retSet);
				locList.add(locObj);
			}
			retSet.close();
		} catch (SQLException e) {
			MigrationLog.logAndAbort(e);
		} 
		return locList;
	}

	/**
	 * Closes the shared location statement when the convertor is garbage collected.
	 */
	protected void finalize() throws Throwable{
		super.finalize();
		_locationStatement.close();
	}
	/**
	 * Converts the locations in list order, using the group's extended settings read once for all
	 * of them.
	 */
	public List<Location> convert(List<ScLocationObject> oldLocList, Map<String, TopLevelObject> retObjs, SemAgentPolicy agentPolicy,
			String scGroupId,String parentGroupId,Map<String,String> locIdMap,Map<String,ScLocationObject> oldLocMap,ProgressDlg progressDlg) {
		String groupName = ConvertorHelper.getGroupPath(scGroupId);
		
		ScmLicense license = Main.getLicense();
		GroupSettingConvertor groupConvertor = GroupSettingConvertor.getInstance(_scConnection);
		ScExtendedSetting extendedSetting = groupConvertor.getExtendedSetting(scGroupId,parentGroupId);
		
		String ownerId = agentPolicy.getId();
		List<Location> newLocList = new ArrayList<Location>();
		for (ScLocationObject oldLoc:oldLocList ) {
			
			TimeCounter locTimer = new TimeCounter();//for debug
			progressDlg.updatePath("Migrating "+groupName+":"+oldLoc.name);
			Location newLoc = new Location();
			
			newLoc.setId(Utility.getGUIDString());
			newLoc.setName(oldLoc.name);
			
			// Only locations that had auto-switch turned off are marked as excluded.
			if (oldLoc.enableAutoSwitch == 0){
				newLoc.setOptExcludedFromAl(Boolean.TRUE);
			}

			// Each location gets its own fresh default config, linked by the reference built just
			// below.
			SemLocationConfig locConfig  = PolicyDefaultValue.getInstance().getNewSemLocationConfig();
			
			ObjReference objRef = new ObjReference();
			objRef.setName("LocationConfigLink");
			objRef.setTargetType("SemLocationConfig");
			objRef.setTargetId(locConfig.getId());
			newLoc.setObjReference(objRef);
			
			
			MetadataAttributes metaAttr = locConfig.getMetadataAttributes();
			if(metaAttr == null){
				metaAttr = new MetadataAttributes();
				locConfig.setMetadataAttributes(metaAttr);
			}	
			// The config's owner is set to the agent policy, and the metadata is created first
			// when the default config has none.
			metaAttr.setOwner(new GUID(ownerId));
			/*converting autoswitch*/
			AutoSwitchConvertor autoSwitchConvertor = AutoSwitchConvertor.getInstance(_scConnection);
			// Auto-switch criteria are converted only when the old location had auto-switch
			// enabled. Otherwise a disable record is added when hasAutoLocation reports that the
			// old location had some.
			if (oldLoc.enableAutoSwitch != 0) {
				
				autoSwitchConvertor.convert(newLoc, oldLoc, oldLoc.locId);
				
				if (autoSwitchConvertor.isNarrowedLoc(oldLoc.locId)) {
					PolicyReport.getInstance().addAutoLocRestrictRecord(scGroupId, oldLoc.name);
				}
				
				if (autoSwitchConvertor.hasNotSelectedChoice(oldLoc.locId)) {
					PolicyReport.getInstance().addAutoLocUnselectRecord(scGroupId, oldLoc.name);
				}
			}
			else {
				if (autoSwitchConvertor.hasAutoLocation(oldLoc.locId)) {
					PolicyReport.getInstance().addAutoLocDisableRecord(scGroupId, oldLoc.name);
				}
			}
			
			
			/*converting firewall*/
			boolean isQuarantine = false;
			// Quarantine is kept only if the license has both host integrity and quarantine, the
			// group's enableHI is 1, and the location is a quarantine location. A quarantine
			// location that fails any of these is converted as an ordinary one and reported.
			if (license.isHostIntegrityPolicy() && license.isQuarantinePolicy() && extendedSetting.enableHI==1 && oldLoc.isQuarantineLoc()){
				isQuarantine = true;
			}
			if (oldLoc.isQuarantineLoc() && !isQuarantine) {
				PolicyReport.getInstance().addQuarantineRecord(scGroupId, oldLoc.name);
			}
			FirewallPolicyConvertor fwConvertor = FirewallPolicyConvertor.getInstance(_scConnection);
			fwConvertor.convert(locConfig, oldLoc, scGroupId,parentGroupId,isQuarantine,retObjs);

			/*converting osprotection*/
			if (license.isOSProtectionPolicy()){
				OSPPolicyConvertor ospConvertor = OSPPolicyConvertor.getInstance(_scConnection);
				ospConvertor.convert(locConfig, oldLoc, scGroupId,parentGroupId,isQuarantine,retObjs);			
			}
			
			/*converting host integrity*/
			if (license.isHostIntegrityPolicy()) {
				HIPolicyConvertor hiConvertor = HIPolicyConvertor.getInstance(_scConnection);
				hiConvertor.convert(locConfig, oldLoc, scGroupId, parentGroupId, retObjs);
			}
			/*Converting clientcontrol*/
			
			ClientControlConvertor ccConvertor = ClientControlConvertor.getInstance(_scConnection);
			ccConvertor.convert(locConfig, oldLoc, scGroupId, parentGroupId);
			
			/*setup communication if user disable app load enforcement*/
			LocCommunicationConvertor comConvertor = LocCommunicationConvertor.getInstance();
			
			comConvertor.convert(agentPolicy, locConfig, oldLoc);	
	
			newLocList.add(newLoc);
			// locIdMap is keyed by the old location ID, while oldLocMap is keyed by the new one,
			// so callers can look up in either direction.
			retObjs.put(locConfig.getId(), locConfig);
			locIdMap.put(oldLoc.locId, newLoc.getId());
			oldLocMap.put(newLoc.getId(),oldLoc);
			// Progress and per-location timing are printed to standard output.
			System.out.println("Finish Location:"+groupName+":"+oldLoc.name);
			System.out.println(locTimer.toString());
		}
		return newLocList;
	}
}
