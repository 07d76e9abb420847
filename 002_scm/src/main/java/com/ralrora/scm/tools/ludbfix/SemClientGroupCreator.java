/*
 * Command-line tool that fills one domain's client group tree with generated test groups. main
 * reads three to eight arguments, the constructor opens the database and sets defaults, and the
 * setters then override those defaults. createGroups resolves the domain, its group tree, the
 * target root group and the temporary group before handing off to createSubGroup. createSubGroup
 * fills one level of children under a parent, then recurses into each child in turn, until
 * maxDepth is reached or totalGroupNum groups are counted. The counters, the groupTree field and
 * tempGroup are shared by every level of the recursion.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.util.ScmFormatter;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;
import java.util.logging.FileHandler;
import java.util.logging.Level;

public class SemClientGroupCreator extends SepmTool {

	private int maxWidth = 0;
	private int maxDepth = 0;
	private double inheritRatio = 0;
	
	public static final int DEFAULT_WIDTH = 5;
	public static final int DEFAULT_DEPTH = 5;
	public static final String DEFAULT_TARGET_ROOT_GROUP = "My Company";
	public static final double DEFAULT_INEHRITE_RATIO = 0;
	
	private ConfigManager manager = ConfigManager.getConfigManager();

	/**
	 * Target count from the third argument; generation stops once groupSum reaches it.
	 */
	private int totalGroupNum = 0;
	private int inheritedGroupSum = 0;
	/**
	 * Counts groups found as well as groups created, so groups left by an earlier run count toward
	 * totalGroupNum.
	 */
	private int groupSum = 0;
	private String targetDomainID = null;
	private String targetRootGroupName = null;
	SemClientGroupTree groupTree = null;
	public static final String COMMAND_SKIPER = "-";
	/**
	 * Set by createGroups and compared against every child in createSubGroup, so it must be
	 * non-null before recursion starts.
	 */
	SemClientGroup tempGroup = null; // temp group should be skipped.
	
	private String prefix = "T_Grp_";
	private Random rand = new Random(System.currentTimeMillis());
	
	/**
	 * nextDouble is in [0,1), so USE_PARENT is returned with probability inheritRatio. With ratio
	 * 0.3, a draw of 0.25 gives USE_PARENT and 0.7 gives USE_LOCAL; with the default ratio 0,
	 * every draw gives USE_LOCAL.
	 */
	private Integer getNextInheritance() {
		if (Math.abs(rand.nextDouble()) >= inheritRatio) {
			return Inheritance.USE_LOCAL;
		} else {
			return Inheritance.USE_PARENT;
		}
	}
	
	/**
	 * addCount goes through Integer.parseInt, so a non-numeric value throws NumberFormatException
	 * into main's catch. main calls initLogger before this, so these log lines reach the file.
	 */
	public SemClientGroupCreator (String serverHome, String domainid, String addCount) {
		logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");				
		initDb(serverHome);
		logger.log(Level.INFO, "Initialized the database.");
		maxWidth = DEFAULT_WIDTH;
		maxDepth = DEFAULT_DEPTH;
		totalGroupNum = Integer.parseInt(addCount);
		inheritRatio = DEFAULT_INEHRITE_RATIO;
		targetDomainID = domainid;
		targetRootGroupName = DEFAULT_TARGET_ROOT_GROUP;
	}

    public static void initLogger(String serverHome) throws Exception {
        ServerLogger.setLogLevel("INFO");
        ScmFormatter formatter = new ScmFormatter();
        int logSize = ScmProperties.getLogSize();
        // Logs go to <serverHome>/logs/SemClientGroupCreator.log in a single file capped at the
        // configured log size.
        final String pattern = serverHome + File.separator + "logs" + File.separator + "SemClientGroupCreator.log";
        FileHandler fileHandler = new FileHandler(pattern, logSize, 1); //pattern, limit, numLogFiles
        fileHandler.setFormatter(formatter);
        fileHandler.setEncoding("UTF-8");
        fileHandler.setLevel(Level.INFO);
        logger.addHandler(fileHandler);
        logger.log(Level.INFO, "logger initialized ...");
    }	
	
	/**
	 * Each failed lookup logs SEVERE and returns before any group is written. A Throwable from the
	 * recursion is logged and ends the run, leaving groups already created in place, and the
	 * summary line is then skipped.
	 */
	public void createGroups() {
		try {
			// Get artifacts:			
			GUID domainId = new GUID(targetDomainID);
			SemDomain domain = manager.getSemDomainObject(domainId, null);
			if (domain == null) {
				logger.log(Level.SEVERE, "Domain doesn't exist in db. END");
				return;
			}
			if (totalGroupNum <= 0) {
				logger.log(Level.SEVERE, "Add count less than 1. END");
				return;
			}
			groupTree = manager.getSemClientGroupTreeObject(new GUID(domain.getObjReference().getTargetId()), 
					domainId, null);
			if (groupTree == null) {
				logger.log(Level.SEVERE, "Can't get group tree by domain ID.");
				return;
			}
			SemClientGroup targetRootGroup =  groupTree.getSemClientGroup();
			// The default "My Company" ends with a root named "My Company", so the tree root
			// itself is the target. Any other name is searched for below the root, and a null
			// result stops the run at the next check.
			if (!targetRootGroupName.endsWith(targetRootGroup.getName())) {
				targetRootGroup = GroupManager.findChildGroupByName(targetRootGroupName, targetRootGroup);	
			}
			if (targetRootGroup == null) {
				logger.log(Level.SEVERE, "Can't get the target root group by group name:" + targetRootGroupName);
				return;
			}
			tempGroup = GroupManager.retrieveDefaultTemporaryGroup(groupTree);
			// Generating under the temporary group is refused, and a missing temporary group also
			// stops the run because the recursion compares ids against it.
			if (tempGroup == null || targetRootGroup.getId().equals(tempGroup.getId())) {
				logger.log(Level.SEVERE, "Can't create sub groups for temporary group:" + targetRootGroupName);
				return;
			}
			// Starting at depth 0 exempts the target root from the child-count check in
			// createSubGroup.
			int depth = 0;
			createSubGroup(targetRootGroup, depth);
		} catch (Throwable e) {
			logger.log(Level.SEVERE, "Error occured.", e);
			return;
		}
		logger.log(Level.INFO, "Finished. Group sum=" + groupSum 
				+ ", inherited group sum=" + inheritedGroupSum);
	}
	
	/**
	 * With maxDepth 5, groups are added under parents at depths 0 to 4, giving five generated
	 * levels. A parent below the root that already has more than maxWidth children is skipped
	 * entirely.
	 */
	private void createSubGroup(SemClientGroup parentGrp, int curDepth) throws Throwable {
		if (parentGrp == null) {
			logger.log(Level.SEVERE, "Skip. Parent group is null");
			return;
		} else if (curDepth >= maxDepth) {
			logger.log(Level.SEVERE, "Skip. Current depth=" + curDepth + 
					", parent group name=" + parentGrp.getName());
			return;
		} else if (curDepth > 0 && parentGrp.getSemClientGroupCount() > maxWidth) {
			logger.log(Level.SEVERE, "Skip. Current depth=" + curDepth 
					+ ", parent group's children number=" + parentGrp.getSemClientGroupCount());
			return;
		}
		// go through the maxWidth for sub group create.
		for (int i = 0; i < maxWidth && groupSum < totalGroupNum; i++) {
			// The loop also stops as soon as groupSum reaches totalGroupNum, so the last parent
			// may get fewer than maxWidth children. Names depend only on index and depth: prefix
			// T_Grp_, i=2 and depth 1 give "T_Grp_W2_D1". Siblings under different parents
			// therefore share names, and a rerun finds existing groups instead of duplicating
			// them.
			String gpname = prefix + "W"
					+ i + "_D" + curDepth;
			// A fresh mode is drawn for each group. For an existing group, retrieveOrCreateGroup
			// overwrites it with the stored policy's mode, so inheritedGroupSum counts the real
			// setting.
			Inheritance inherite = new Inheritance();
			inherite.setMode(getNextInheritance());
			SemClientGroup group = retrieveOrCreateGroup(gpname, parentGrp, 
					new GUID(targetDomainID), inherite);
			// Null here means an existing group had no usable reference or policy. It is removed
			// from the parent and the tree is saved so that a later run can recreate it. The slot
			// is not counted.
			if (group == null) {
				// clean up the wrong group in parent group.
				for (int x = 0; x < parentGrp.getSemClientGroupCount(); x++) {
					if (parentGrp.getSemClientGroup(x).getName().equals(gpname)) {
						parentGrp.removeSemClientGroup(parentGrp.getSemClientGroup(x));
						// groupTree is replaced with the saved result so that later createGroup
						// calls work on the updated tree.
						groupTree = ConfigManager.getConfigManager()
								.updateSemClientGroupTreeObject(groupTree,
										new GUID(targetDomainID), null, "MergeNoResolve");
						logger.log(Level.SEVERE, "Delete group<" + gpname 
								+ "> from parent<" + parentGrp.getName() + ">.");
						break;
					}
				}
				continue;
			} else {
				groupSum++;
				if (Inheritance.USE_PARENT.equals(inherite.getMode())) {
					inheritedGroupSum++;
				}
			}
		}

		// go through the sub level groups if necessary.
		if (groupSum < totalGroupNum) {
			// Recursion happens only after the whole level is filled. childCount includes children
			// that were not generated, so those also receive subgroups.
			int childCount = parentGrp.getSemClientGroupCount();
			for (int j = 0; j < childCount; j++) {
				SemClientGroup child = parentGrp.getSemClientGroup(j);
				if (!child.getId().equals(tempGroup.getId())) {
					createSubGroup(child, curDepth + 1);
				} else {
					logger.log(Level.SEVERE, "Skip temporary group.");
				}
			}
		}
	}

	/**
	 * Returns an existing same-named child with its mode copied from its group policy, or null
	 * when that child lacks a SemGroupPolicy reference or the policy cannot be loaded. Otherwise
	 * it creates the group. A creation failure is logged and rethrown, which ends the run through
	 * createGroups' catch.
	 */
	SemClientGroup retrieveOrCreateGroup(String groupName,
			SemClientGroup parentGroup, GUID domainGUID, Inheritance mode)
			throws Throwable {
		if (parentGroup == null || groupName == null || groupName.length() < 0) {
			logger.log(Level.SEVERE,
					"retrieveOrCreateGroup: Error conditions.");
			return null;
		}

		SemClientGroup group = GroupManager.findChildGroupByName(groupName,
				parentGroup);

		if (group != null) {
			logger.log(Level.INFO, "retrieveOrCreateGroup: Found group name="
					+ groupName + ", id=" + group.getId() + ", parent name="
					+ parentGroup.getName() + ", parent id=" + parentGroup.getId());

			ObjReference objref = group.getObjReference();
			SemGroupPolicy policy = null;
			if (objref != null
					&& objref.getTargetType().equals(
							"SemGroupPolicy")) {
				policy = ConfigManager.getConfigManager()
						.getSemGroupPolicyObject(new GUID(objref.getTargetId()),
								new GUID(targetDomainID));
				if (policy == null) {
					logger.log(Level.SEVERE, "Lost group policy for existed group <"
							+ groupName + ">.");
					group = null;
				} else {
					mode.setMode(policy.getInheritance().getMode());
				}
			} else {
				logger.log(Level.SEVERE,"Lost objreference for existed group <"
						+ groupName + ">.");
				group = null;
			}
			return group;
		}

		// need create group
		try {
			logger.log(Level.INFO, "retrieveOrCreateGroup: Creating group<"
					+ groupName + ">...");

			// The shared groupTree is passed so that the new group is added to the tree the tool
			// keeps working on.
			group = GroupManager.createGroup(groupName, parentGroup,
					SemClientGroup.NATIVE, null, null, null, domainGUID, null,
					groupTree,
					false,
					true, mode.getMode(), new ArrayList<String>());

			logger.log(Level.INFO, "retrieveOrCreateGroup: Created group<"
					+ groupName + ", " + group.getId() + ">, parent<"
					+ parentGroup.getName() + ","
					+ parentGroup.getId() + ">");

		} catch (Throwable ex) {
			logger.log(Level.SEVERE, "retrieveOrCreateGroup: Create group<"
					+ groupName + "> Parent group<" + parentGroup.getName()
					+ "> failed. Exception msg=" + ex.getMessage());
			ex.printStackTrace();
			group = null;
			throw ex;
		}

		return group;
	}
	
	/**
	 * Fewer than three arguments prints the usage text and exits with status 1.
	 */
	public static void main(String args[]) {
		try {
			if (args.length < 3) {
				System.err
						.println("Function : Add locations to non-inherited groups.");
				System.err.println("[" + args.length
						+ "] parameters received. Max 8 parameters are supported.");
				System.err.println("Supported parameters:");
				System.err.println("1'st :[Tomcat server home of SPC] >> compulsory");
				System.err
						.println("2'nd :[Domain ID for the group tree] >> compulsory");
				System.err
						.println("3'rd :[Group creation number] >> compulsory");
				System.err
				.println("4'th :[Max sub-group width for the group genration, default is "
								+ DEFAULT_WIDTH + "] >> optional");
				System.err
						.println("5'th :[Max sub-group depth for the group genration, default is "
								+ DEFAULT_DEPTH + "] >> optional");
				System.err
						.println("6'th :[The inheritied group number ratio, default is "
								+ DEFAULT_INEHRITE_RATIO + "] >> optional");
				System.err
						.println("7'th :[The group name prefix, default is \"T_Grp\"] >> optional");
				System.err
						.println("8'th :[Target root group for the group generation , default is \""
								+ DEFAULT_TARGET_ROOT_GROUP + "\"] >> optional");
				System.err
						.println("You can use char \"" + COMMAND_SKIPER + "\" as placeholder to use the default setting of specific parameter");
				System.exit(1);
			}

			// init logger
			initLogger(args[0]);
			Thread.currentThread().setName("SemClientGroupCreator");
			SemClientGroupCreator tool = new SemClientGroupCreator(args[0], args[1], args[2]);
			// Indexes 3 to 7 map to setters, indexes 0 to 2 fall to default, and extra arguments
			// are ignored. A "-" keeps the default: "home id 50 - 3" keeps width 5 and sets depth
			// 3.
			for (int i = 0; i < args.length; i++) {
				if (!COMMAND_SKIPER.equals(args[i])) {
					switch (i) {
					case 3:
						tool.setMaxWidth(args[i]);
						break;
					case 4:
						tool.setMaxDepth(args[i]);
						break;
					case 5:
						tool.setInheritRatio(args[i]);
						break;
					case 6:
						tool.setPrefix(args[i]);
						break;
					case 7:
						tool.setTargetRootGroupName(args[i]);
						break;
					default:
						break;
					}
					
				}
			}
			// createGroups catches its own Throwables, so the catch below only sees logger,
			// constructor and setter failures such as a NumberFormatException.
			tool.createGroups();
			
		} catch (Exception e) {
			System.err.print("Error occured.");
			e.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * Zero or a negative value falls back to DEFAULT_WIDTH, and non-numeric input throws
	 * NumberFormatException.
	 */
	public void setMaxWidth(String maxWidth) {
		int input = Integer.parseInt(maxWidth);
		this.maxWidth = (input > 0) ? input : DEFAULT_WIDTH;
	}

	public void setMaxDepth(String maxDepth) {
		int input = Integer.parseInt(maxDepth);
		this.maxDepth = (input > 0) ? input : DEFAULT_DEPTH;
	}

	/**
	 * The sign is dropped and values of 1 or more revert to the default: "-0.4" gives 0.4, "1.5"
	 * gives 0.
	 */
	public void setInheritRatio(String inheritRatio) {
		double input = Math.abs(Double.parseDouble(inheritRatio));
		this.inheritRatio = (input < 1) ? input : DEFAULT_INEHRITE_RATIO;
	}

	public void setTargetRootGroupName(String targetRootGroupName) {
		// Null or empty input keeps the current root name.
		if (targetRootGroupName != null && targetRootGroupName.length() > 0) {
			this.targetRootGroupName = targetRootGroupName;
		}
	}

	public void setPrefix(String prefix) {
		if (prefix != null && prefix.length() > 0) {
			this.prefix = prefix;
		}
	}

}
