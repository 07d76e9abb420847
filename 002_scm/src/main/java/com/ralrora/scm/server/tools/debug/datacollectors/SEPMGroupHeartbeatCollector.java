/*
 * Produces a plain-text report of client groups whose agent communication is push mode or polls at
 * or below a configured heartbeat threshold, followed by group and inheritance counts. collect
 * walks every enabled domain's client group trees depth-first, resolves each group's effective
 * agent policy through inheritance, and checks the policy's own communication setting and each of
 * its location overrides before writing both sections to one file. The counters in groupStatistic
 * fill up as a side effect of that walk, so the heartbeat section must be built before the
 * statistic section, and the counters are reset after each run.
 */
package com.ralrora.scm.server.tools.debug.datacollectors;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AutoLocation;
import com.ralrora.scm.common.configobject.schema.Communication;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.LocationArray;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.server.tools.debug.datacollectservice.DataCollectorService;
import com.ralrora.scm.server.tools.debug.model.GroupHeartbeatSetting;
import com.ralrora.scm.server.tools.debug.model.GroupStatistic;
import com.ralrora.scm.server.tools.debug.util.DataCollectorLogger;
import com.ralrora.scm.server.tools.debug.util.FileUtilities;
import com.ralrora.scm.server.tools.debug.util.PropertiesFileManager;
import com.ralrora.scm.server.tools.debug.util.SchemaTypeUtilies;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

public class SEPMGroupHeartbeatCollector extends DataCollector {

	public static final String KEY_NAME = "scm.server.debug.data.collector.sepmgroupheartbeat.enable";
	//default 30 m 
	private static final String KEY = "scm.server.debug.collector.heartbeat";

	private final Logger log = DataCollectorLogger.getLogger();
	
	/**
	 * SEPM group Statistic
	 */
	private GroupStatistic groupStatistic = new GroupStatistic();
	
	public SEPMGroupHeartbeatCollector(String outputPath) {
		this.outputPath = outputPath;
	}
	
	@Override
	public void collect() {
		// The heartbeat section is appended first because building it is what fills
		// groupStatistic; swapping these two calls would print counts not yet gathered for this
		// run.
		StringBuilder sb = new StringBuilder(100);
		sb.append(dumpHeartbeatSetting());
		sb.append(dumpGroupStatistic());
		saveToFile(sb.toString());
		updateResult();
		//clean data
		groupStatistic.clean();
	}

	private String dumpHeartbeatSetting() {
		log.info("SEPMGroupHeartbeatCollector> Dump Heartbeat setting...");
		
		// Threshold in seconds; groups in push mode are listed whatever their heartbeat is.
		int heartbeat = retrieveHeartbeatValue();
		List<GroupHeartbeatSetting> result = findGroupWithPushOrLessthanXSeconds(heartbeat);
		
		StringBuilder sb = new StringBuilder();
		sb.append("Client Group Heartbeat Setting Report:").append("\r\n");
		sb.append("------------------------------------------------------------").append("\r\n");
		
		// Each matching group or location setting becomes one line through GroupHeartbeatSetting's
		// toString; an empty list still yields the header and both separator lines.
		for (GroupHeartbeatSetting setting : result) {
			sb.append(setting).append("\r\n");
		}
		
		sb.append("------------------------------------------------------------").append("\r\n");
		return sb.toString();
	}

	private int retrieveHeartbeatValue() {
		PropertiesFileManager fileManager = new PropertiesFileManager();
		
		String strResult = null;
		//default heartbeat in seconds
		int value = 1800;
		
		// The properties file is looked up in the service's watch path; if it fails to load or has
		// no value for KEY, the 1800-second default stays.
		if (fileManager.load(DataCollectorService.getInstance().getWatchPath() + File.separator + "scm_server_debug.properties")) {
			strResult = fileManager.get(KEY);
		}
		
		if (strResult != null && !strResult.isEmpty()) {
			try {
				// A non-numeric value such as "abc" is logged and ignored, leaving 1800, while
				// "600" gives a 600-second threshold.
				value = Integer.parseInt(strResult);
			} catch (Exception e) {
				log.severe("SEPMGroupHeartbeatCollector> retrieveHeartbeatValue>> " + e
						.getMessage());
			}
		}
		return value;		
	}
	
	private String dumpGroupStatistic() {
		log.info("SEPMGroupHeartbeatCollector> Dump Client Group Statistic...");
		StringBuilder sb = new StringBuilder();
		sb.append("Client Group Statistic: ").append("\r\n");
		
		// Each count is written only when above zero, but the line break after it is always
		// written, so a zero count leaves an empty line.
		if (groupStatistic.getTotalGroupCount() > 0)
			sb.append("Total Client Group Count: " + groupStatistic.getTotalGroupCount());
		sb.append("\r\n");
		
		if (groupStatistic.getTotalInheritGroupCount() > 0)
			sb.append("Total Inherit Policy Count: " + groupStatistic.getTotalInheritGroupCount());
		sb.append("\r\n");
		
		sb.append("------------------------------------------------------------").append("\r\n");		
		return sb.toString();
	}
	
	private void saveToFile(String content) {
		// The directory comes from DataCollectorService's output path, and result is set to the
		// full file path so the report location is kept.
		String outputPath = DataCollectorService.getInstance().getOutPutPath();
		String fileName = getOutputFileNamePrefix() + "_Report.log";
		String realPath = outputPath + File.separator + fileName;
		FileUtilities.saveAsFile(content, realPath);
		result = realPath;
		log.info("SEPMGroupHeartbeatCollector> SEPM Group Heartbeat report file path: " + result);
	}
	
	private List<GroupHeartbeatSetting> findGroupWithPushOrLessthanXSeconds(int seconds) {
		List<TopLevelObject> domainList = SchemaTypeUtilies.getTopLevelObjectByType("SemDomain");
		SemDomain domain = null;
		SemClientGroup group = null;
		List<GroupHeartbeatSetting> result = new ArrayList<GroupHeartbeatSetting>();
		for (int i = 0; i < domainList.size(); i++) {
			domain = (SemDomain)domainList.get(i);
			// A domain is skipped only when its enable flag is explicitly false; a null flag
			// counts as enabled.
			if (domain.getOptEnable() != null && domain.getOptEnable().equals(false)) {
				continue;
			}
			
			List<TopLevelObject> clientGroupTree = SchemaTypeUtilies.getTopLevelObjectByTypeAndDomaind(
					"SemClientGroupTree", domain.getId());
			
			SemClientGroupTree groupTree = null;
			// Each tree's root group starts a recursive walk; the root itself is not added to the
			// total group count, only its descendants are.
			for (TopLevelObject topLevelObject : clientGroupTree) {
				groupTree = (SemClientGroupTree)topLevelObject;
				group = groupTree.getSemClientGroup();
				//summary by the group count and location count 
				try {
					// An exception ends the walk of this tree only: entries already added to
					// result for it stay, and the next tree is still processed.
					detectGroupCommunicationSetting(result, group, seconds);
				} catch (Exception e) {
					e.printStackTrace();
					log.severe("SEPMGroupHeartbeatCollector> findGroupWithPushOrLessthanXSeconds>> " + e
							.getMessage());
				}
			}
		}

		domainList.clear();
		domainList = null;
		
		return result;
	}
	
	/**
	 * Checks one group, then recurses into its subgroups depth-first, appending matches to result.
	 * A setting matches when its mode is PUSH in any letter case or its heartbeat is at most
	 * value: with value 1800, a pull setting of 300 is listed, 3600 is not, and push at 3600 is
	 * listed. Any early return below, for a null policy or an incomplete communication setting,
	 * also skips the recursion, so that group's subgroups are not checked.
	 */
	private void detectGroupCommunicationSetting(List<GroupHeartbeatSetting> result,
			SemClientGroup group, long value) throws Exception {
		
		// When this group inherits, the policy found belongs to an ancestor, so an inheriting
		// group is reported with the same settings as the group it inherits from, under its own
		// name.
		SemAgentPolicy semAgentPolicy = getSemAgentPolicy(group, null);
		
		if (semAgentPolicy == null) {
			return;
		}
		
		Communication communication = semAgentPolicy.getCommunication();
		if (communication == null || communication.getOptPollModeHeartbeatFreq() == null || communication
				.getModeValue() == null) {
			return;
		}

		if (communication.getModeValue().equalsIgnoreCase("PUSH") 
				|| communication.getOptPollModeHeartbeatFreq() <= value) {
			String groupName = getGroupFullPath(group);
			//log
			log.info("SEPMGroupHeartbeatCollector>detectGroupCommunicationSetting >> check communication setting from group : " 
								+ groupName);
			
			GroupHeartbeatSetting heartbeat = new GroupHeartbeatSetting();
			heartbeat.setGroupId(group.getId());
			heartbeat.setGroupName(groupName);
			heartbeat.setModel(communication.getModeValue());
			heartbeat.setSecond(String.valueOf(communication.getOptPollModeHeartbeatFreq()));
			result.add(heartbeat);
		}
		
		// Each location whose referenced location config carries its own complete communication
		// setting is tested by the same rule and reported as the group path plus "_Location_" and
		// the location name.
		AutoLocation autoLocation = semAgentPolicy.getAutoLocation();
		if (autoLocation != null) {
			LocationArray array = autoLocation.getLocationArray();
			if (array != null) {
				List<Location> locationList = array.getLocation();
				ObjReference objReference = null;
				SemLocationConfig locationConfig = null;
				Communication comm = null;
				for (Location location : locationList) {
					objReference = location.getObjReference();
					if (objReference != null) {
						locationConfig = (SemLocationConfig)SchemaTypeUtilies.getTopLevelObjectById(objReference.getTargetId());
						if (locationConfig != null) {
							comm = locationConfig.getOptCommunication();
							if (comm != null && (comm.getOptPollModeHeartbeatFreq() != null && comm.getModeValue() != null)) {
								if (comm.getModeValue().equalsIgnoreCase("PUSH") || 
										comm.getOptPollModeHeartbeatFreq() <= value) {
									String groupName = getGroupFullPath(group);
									//log
									log.info("SEPMGroupHeartbeatCollector>detectGroupCommunicationSetting >> check communication setting from group : " 
														+ groupName + ", Location: " + location.getName());
									
									GroupHeartbeatSetting heartbeat = new GroupHeartbeatSetting();
									heartbeat.setGroupId(group.getId());
									heartbeat.setGroupName(groupName + "_Location_" + location.getName());
									heartbeat.setModel(comm.getModeValue());
									heartbeat.setSecond(String.valueOf(comm.getOptPollModeHeartbeatFreq()));
									result.add(heartbeat);	
								}
							}
						}
					}
				}
			}
		}
		
		// Each subgroup is counted as it is entered; exceptions from deeper levels propagate up to
		// the per-tree handler in the caller.
		for (int i = 0; i < group.getSemClientGroupCount(); i++) {
			SemClientGroup subGroup = group.getSemClientGroup(i);
			groupStatistic.increaseTotalGroupCount();
			detectGroupCommunicationSetting(result, subGroup, value);
		}
	}

	/**
	 * Builds a backslash-separated path by prepending the names of enclosing client groups,
	 * stopping at the first parent that is null or not a SemClientGroup; for example, Laptops
	 * under Sales under My Company gives My Company\Sales\Laptops.
	 */
	private static String getGroupFullPath (SemClientGroup group)
    {    	
		if (group == null) {
			return "";
		}
		String tmp = group.getName();
		AbstractSchema parent = group;
		while (true) {
			parent = parent.getParent();
			if (parent != null && parent instanceof SemClientGroup) {
				SemClientGroup p = (SemClientGroup)parent;
				tmp = p.getName() + "\\" + tmp;
				continue;
			} else {
				break;
			}
		}
		return tmp;
    }
    
	/**
	 * Resolves the group's policy reference to a SemGroupPolicy. When its inheritance mode is
	 * USE_PARENT the lookup repeats on the parent group; otherwise the policy's SemAgentPolicy
	 * reference is loaded. The inherit count rises once per step climbed, so if C inherits from B
	 * and B from A, resolving C adds 2 and resolving B adds 1. A non-null groupPolicyIdSet
	 * collects every group policy id visited; callers here pass null.
	 */
	private SemAgentPolicy getSemAgentPolicy(SemClientGroup group, Set<String> groupPolicyIdSet) {
        ObjReference policyRef = group.getObjReference();
		SemGroupPolicy groupPolicy = (SemGroupPolicy)SchemaTypeUtilies.getTopLevelObjectById(policyRef.getTargetId());
        if (groupPolicyIdSet != null)
            groupPolicyIdSet.add(groupPolicy.getId());

		Inheritance inherit = groupPolicy.getInheritance();
		boolean isInherit = inherit.getMode().equals(Inheritance.USE_PARENT);
		if (isInherit) {
			//use parent group's semAgentPolicy
			AbstractSchema parent = group.getParent();
			if (parent != null && parent instanceof SemClientGroup) {
				//statistic the total count for inherit Group
				groupStatistic.increaseTotalInheritGroupCount();
				return getSemAgentPolicy((SemClientGroup)parent, groupPolicyIdSet);
			} else {
				// An inheriting group with no client group parent yields null, which makes the
				// caller skip both it and its subgroups.
				log.warning("WARNING: cannot find inherit parent. id=" + group.getId());
				return null;
			}
		} else {
			//the group policy overrides SemAgentPolicy by itself
			String apGUID = null;
			ObjReference objRef = groupPolicy.getObjReferenceByType("SemAgentPolicy");
			if (objRef != null) {
				apGUID = objRef.getTargetId();
				SemAgentPolicy semAgentPolicy = (SemAgentPolicy)SchemaTypeUtilies.getTopLevelObjectById(objRef.getTargetId());
				if (semAgentPolicy == null) {
					log.warning("WARNING: agent policy object was lost, id=" + apGUID);
				}
				// Null is returned, after the warning, when the referenced agent policy object is
				// not found.
				return semAgentPolicy;
			} else {
				log.warning("WARNING: No ObjReference found, SemGroupPolicy id=" + groupPolicy.getId());
				return null;
			}
		}       
    }
	@Override
	public String getDesription() {
		return "SEPM Group And Heartbeat Collector";
	}

	@Override
	public String getName() {
		// Drops the last dot segment, giving "scm.server.debug.data.collector.sepmgroupheartbeat".
		return KEY_NAME.substring(0, KEY_NAME.lastIndexOf("."));
	}
	
	
}
