/*
 * Generates a hierarchy of test client groups under a chosen root group of one domain until a
 * requested number of groups exist. main parses the server home, domain ID and count, plus
 * optional positional settings, and then calls createGroups. createGroups resolves the domain, its
 * group tree, the root group and the temporary group, then hands off to createSubGroup.
 * createSubGroup gives each parent up to maxWidth named children through retrieveOrCreateGroup,
 * then recurses depth-first into every child until maxDepth or the count is reached. The counters
 * groupSum and inheritedGroupSum and the loaded groupTree are shared across the whole recursion.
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
    /**
     * Upper bounds on the children made per parent and on recursion depth. They are zero until the
     * constructor sets the defaults, and the setters accept only positive values.
     */
    private int maxWidth = 0;
    private int maxDepth = 0;
    /**
     * Probability, in [0,1), that a generated group inherits its parent's policy; 0 makes every
     * new group use local policy.
     */
    private double inheritRatio = 0;
    public static final int DEFAULT_WIDTH = 5;
    public static final int DEFAULT_DEPTH = 5;
    public static final String DEFAULT_TARGET_ROOT_GROUP = "My Company";
    public static final double DEFAULT_INEHRITE_RATIO = 0.0D;
    private ConfigManager  manager = ConfigManager.getConfigManager();
    /**
     * Target number of groups. Reused and newly created groups both count toward it through
     * groupSum, and generation stops once groupSum reaches it.
     */
    private int totalGroupNum = 0;
    /**
     * Counts groups whose actual mode is USE_PARENT, including reused groups whose mode is read
     * from their stored policy.
     */
    private int inheritedGroupSum = 0;
    private int groupSum = 0;
    private String targetDomainID = null;
    private String targetRootGroupName = null;
    /**
     * Loaded in createGroups and passed to each group creation; replaced by the saved copy
     * whenever a broken child is removed.
     */
    SemClientGroupTree groupTree = null;

    /**
     * Command-line placeholder meaning that the default for that position is kept.
     */
    public static final String COMMAND_SKIPER = "-";

    /**
     * Default temporary group; it is refused as the target root and skipped during recursion.
     */
    SemClientGroup tempGroup = null;

    private String prefix = "T_Grp_";
    private Random rand = null;

    /**
     * nextDouble is in [0,1), so USE_PARENT is chosen with probability inheritRatio. For example,
     * with a ratio of 0.3 a draw of 0.25 gives USE_PARENT and a draw of 0.6 gives USE_LOCAL; a
     * ratio of 0 always gives USE_LOCAL.
     */
    private Integer getNextInheritance(){
    	if(Math.abs(rand.nextDouble())>=inheritRatio){
    		return Inheritance.USE_LOCAL;
    	}
    	return Inheritance.USE_PARENT;
    }

    public SemClientGroupCreator(String serverHome ,String domainid,String addCount) {
    	// Seeded by the clock, so each run draws a different inheritance pattern.
    	rand = new Random(System.currentTimeMillis());

    	logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");
    	// initDb comes from SepmTool and must run before the ConfigManager lookups in
    	// createGroups.
    	initDb(serverHome);
        logger.log(Level.INFO, "Initialized the database.");

        this.maxWidth = DEFAULT_WIDTH;
        this.maxDepth = DEFAULT_DEPTH;
        // A non-numeric count throws NumberFormatException out of the constructor, which ends main
        // through its catch.
        this.totalGroupNum = Integer.parseInt(addCount);
        this.inheritRatio = DEFAULT_INEHRITE_RATIO;

        this.targetDomainID = domainid;
        this.targetRootGroupName = DEFAULT_TARGET_ROOT_GROUP;

    }

    /**
     * Adds one UTF-8 log file under the server's logs directory, capped at the configured log
     * size, to the logger inherited from SepmTool. main calls this before building the tool so
     * that constructor messages reach the file.
     */
    public static void initLogger(String serverHome)
    	throws Exception
    {
    	ServerLogger.setLogLevel("INFO");

    	ScmFormatter formatter = new ScmFormatter();
        int logSize = ScmProperties.getLogSize();
        String pattern = serverHome + File.separator + "logs" + File.separator + "SemClientGroupCreator.log";
        FileHandler fileHandler = new FileHandler(pattern,
            logSize, 1);
        fileHandler.setFormatter(formatter);
        fileHandler.setEncoding("UTF-8");
        fileHandler.setLevel(Level.INFO);
        logger.addHandler(fileHandler);
        logger.log(Level.INFO, "logger initialized ...");
    }


    /**
     * Each lookup failure logs and returns without changes. Any Throwable from the recursion is
     * logged and the final summary is skipped, but groups already created stay in place.
     */
    public void createGroups() {
    	try {
        GUID domainId = new GUID(targetDomainID);
        SemDomain domain = manager.getSemDomainObject(domainId, null);
        if (domain == null) {
            logger.log(Level.SEVERE, "Domain doesn't exist in db. END");
            return;
        }

        if(totalGroupNum<=0){
        	logger.log(Level.SEVERE, "Add count less than 1. END");
        	return;
        }

        // The domain's object reference holds the ID of its group tree.
        groupTree = manager.getSemClientGroupTreeObject(new GUID(domain.getObjReference().getTargetId()), domainId, null);
        if (groupTree == null) {
            logger.log(Level.SEVERE, "Can't get group tree by domain ID.");
            return;
        }

        SemClientGroup targetRootGroup = groupTree.getSemClientGroup();

        // When the configured name ends with the tree root's name, as in the default case, the
        // root itself is used; otherwise the name is searched among the root's children.
        if(!this.targetRootGroupName.endsWith(targetRootGroup.getName())){
        	 targetRootGroup = GroupManager.findChildGroupByName(this.targetRootGroupName, targetRootGroup);
        }

        if (targetRootGroup == null) {
            logger.log(Level.SEVERE, "Can't get the target root group by group name:" + targetRootGroupName);
            return;
        }

        this.tempGroup = GroupManager.retrieveDefaultTemporaryGroup(groupTree);
        // Generation under the temporary group is refused, and its ID is needed later to skip it
        // during recursion.
        if(tempGroup==null || targetRootGroup.getId().equals(tempGroup.getId())){
        	logger.log(Level.SEVERE, "Can't create sub groups for temporary group:" + targetRootGroupName);
            return;
        }

        createSubGroup(targetRootGroup,0);

		}catch(Throwable e){
			logger.log(Level.SEVERE, "Error occured.",e);
			return;
		}

        logger.log(Level.INFO, "Finished. Group sum=" + groupSum + ", inherited group sum=" + inheritedGroupSum);
    }

    /**
     * Called with depth 0 for the root. For example, with width 5, depth 5 and a count of 12: the
     * root gets T_Grp_W0_D0 to T_Grp_W4_D0, the first of those gets W0_D1 to W4_D1, and its first
     * child gets W0_D2 and W1_D2. That reaches 12, so later calls create nothing.
     */
    private void createSubGroup(SemClientGroup parentGrp, int curDepth) throws Throwable {
    	if(parentGrp==null || curDepth>=maxDepth){
    		logger.log(Level.SEVERE, "Skip. Current depth=" + curDepth + ", parent group name="+parentGrp.getName());
    		return;
    	}

    	// Below the root, a parent that already has more than maxWidth children is left alone; the
    	// root is exempt from this check.
    	if(curDepth>0 && parentGrp.getSemClientGroupCount()>maxWidth){
    		logger.log(Level.SEVERE, "Skip. Current depth=" + curDepth + ", parent group's children number="+parentGrp.getSemClientGroupCount());
    		return;
    	}

    	for(int i=0;i<maxWidth && groupSum<totalGroupNum;i++){
    		// Names repeat under every parent at the same depth, for example T_Grp_W2_D1.
    		// Rerunning the tool therefore finds and reuses groups made before instead of adding
    		// duplicates.
    		String gpname = prefix+"W"+i+"_D"+curDepth;
    		Inheritance inherite = new Inheritance();
    		inherite.setMode(this.getNextInheritance());
    		SemClientGroup group = retrieveOrCreateGroup(gpname,
             		parentGrp,
             		new GUID(targetDomainID),
             		inherite);
    		// Null means an existing child's policy could not be resolved, since creation failures
    		// throw instead. Such a slot does not count toward groupSum.
    		if(group==null){
    			// drop the broken existing group from the tree
    			for (int x = 0; x < parentGrp.getSemClientGroupCount(); x++) {
                    if (parentGrp.getSemClientGroup(x).getName().equals(gpname)) {
                        parentGrp.removeSemClientGroup(parentGrp.getSemClientGroup(x));
                        // The tree is saved right after the removal, and the returned copy
                        // replaces groupTree for later creations.
                        groupTree = ConfigManager.getConfigManager().updateSemClientGroupTreeObject(groupTree, new GUID(targetDomainID), null, "MergeNoResolve");
                        logger.log(Level.SEVERE, "Delete group<" + gpname + "> from parent<" + parentGrp.getName() + ">.");
                        break;
                    }
                }
    		}else{
    			this.groupSum++;
    			// retrieveOrCreateGroup may have overwritten inherite with the stored policy's
    			// mode, so this counts the actual inheritance.
    			if(Inheritance.USE_PARENT.equals(inherite.getMode())){
    				this.inheritedGroupSum++;
    			}
    		}
    	}

    	// Recursion starts only after this level is filled. It walks every child of the parent
    	// depth-first, pre-existing ones included, and childCount is read once before the
    	// recursive calls.
    	if(groupSum<totalGroupNum){
    		int childCount = parentGrp.getSemClientGroupCount();
    		for(int j=0;j<childCount;j++){
    			SemClientGroup child = parentGrp.getSemClientGroup(j);
    			if(!child.getId().equals(tempGroup.getId())){
    				createSubGroup(child,curDepth+1);
    			}else{
    				logger.log(Level.SEVERE, "Skip temporary group.");
    			}
    		}
    	}

    }

	/**
	 * Returns an existing child of that name when its policy reference resolves, copying the
	 * stored inheritance mode into mode so the caller counts it correctly. Returns null for a bad
	 * argument or an unresolvable policy. Otherwise it creates a native group in groupTree with
	 * mode's value, and rethrows any creation failure after logging it.
	 */
	SemClientGroup retrieveOrCreateGroup(
			String	groupName,
			SemClientGroup	parentGroup,
			GUID	domainGUID,
			Inheritance mode) throws Throwable {

		if (parentGroup == null || groupName == null || groupName.length() < 0) {
			logger.log(Level.SEVERE,
					"retrieveOrCreateGroup: Error conditions.");
			return null;
		}
		SemClientGroup	group = GroupManager.findChildGroupByName(groupName, parentGroup);
		if (group != null) {
			logger.log(Level.INFO, "retrieveOrCreateGroup: Found group name=" + groupName + ", id=" + group.getId() + ", parent name=" + parentGroup.getName() + ", parent id=" + parentGroup.getId());
			ObjReference objref = group.getObjReference();
			SemGroupPolicy policy = null;
			// A usable existing group must reference a SemGroupPolicy that still loads for the
			// target domain.
			if (objref != null && objref.getTargetType().equals("SemGroupPolicy")) {
				policy = ConfigManager.getConfigManager().getSemGroupPolicyObject(new GUID(objref.getTargetId()), new GUID(targetDomainID));
				if (policy == null) {
					logger.log(Level.SEVERE, "Lost group policy for existed group <" + groupName + ">.");
					group = null;
				} else {
					mode.setMode(policy.getInheritance().getMode());
				}
			} else {
				logger.log(Level.SEVERE, "Lost objreference for existed group <" + groupName + ">.");
				group = null;
			}
		}else{
			try
		     {
				logger.log(Level.INFO, "retrieveOrCreateGroup: Creating group<" + groupName + ">...");
				group = GroupManager.createGroup(groupName,
		                     parentGroup,
		                     SemClientGroup.NATIVE,
		                     null,
		                     null,
		                     null,
		                     domainGUID,
		                     null,
		                     groupTree,
		                     false,
		                     true,
		                     mode.getMode(),
		                     new ArrayList());
		         logger.log(Level.INFO, "retrieveOrCreateGroup: Created group<" + groupName + ", " + group.getId()+">,"+" parent<"+parentGroup.getName()+","+parentGroup.getId()+">");
		      } catch (Throwable ex) {
		    	  logger.log(Level.SEVERE, "retrieveOrCreateGroup: Create group<" + groupName + "> Parent group<"+parentGroup.getName()+"> failed. Exception msg=" + ex.getMessage());
		    	  ex.printStackTrace();
		         group = null;
		         throw ex;
		      }
		}
		return group;
	}

    /**
     * Arguments 1 to 3 are required. Positions 4 to 8 override width, depth, inherit ratio, name
     * prefix and root group name, and "-" at any of them keeps the default. Fewer than three
     * arguments prints usage and exits with status 1.
     */
    public static void main(String[] args) {
        try {
            if (args.length < 3) {
                 System.err.println("Function : Add locations to non-inherited groups.");
                 System.err.println("[" + args.length + "] parameters received. Max 8 parameters are supported.");
                 System.err.println("Supported parameters:");
                 System.err.println("1'st :[Tomcat server home of SPC] >> compulsory");
                 System.err.println("2'nd :[Domain ID for the group tree] >> compulsory");
                 System.err.println("3'rd :[Group creation number] >> compulsory");
                 System.err.println("4'th :[Max sub-group width for the group genration, default is "+SemClientGroupCreator.DEFAULT_WIDTH+"] >> optional");
                 System.err.println("5'th :[Max sub-group depth for the group genration, default is "+SemClientGroupCreator.DEFAULT_DEPTH+"] >> optional");
                 System.err.println("6'th :[The inheritied group number ratio, default is "+SemClientGroupCreator.DEFAULT_INEHRITE_RATIO+"] >> optional");
                 System.err.println("7'th :[The group name prefix, default is \"T_Grp\"] >> optional");
                 System.err.println("8'th :[Target root group for the group generation , default is \""+ SemClientGroupCreator.DEFAULT_TARGET_ROOT_GROUP+"\"] >> optional");
                 System.err.println("You can use char \""+SemClientGroupCreator.COMMAND_SKIPER+"\" as placeholder to use the default setting of specific parameter");
                 System.exit(1);
            }

            initLogger(args[0]);
            Thread.currentThread().setName("SemClientGroupCreator");
            SemClientGroupCreator tool = new SemClientGroupCreator(args[0],args[1],args[2]);

			// The first three positions fall to the default branch, because the constructor has
			// already consumed them.
			for (int i = 0; i < args.length; i++) {
				if (SemClientGroupCreator.COMMAND_SKIPER.equals(args[i])) {
					continue;
				} else {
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

            tool.createGroups();
        } catch (Exception e) {
        	System.err.print("Error occured.");
        	e.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * Values of zero or below fall back to the default, so "0" gives width 5; non-numeric input
     * throws NumberFormatException.
     */
    public void setMaxWidth(String maxWidth) {
        int input = Integer.parseInt(maxWidth);
        this.maxWidth = (input > 0) ? input : DEFAULT_WIDTH;
    }


    /**
     * Same rule as for width: "-2" gives depth 5.
     */
    public void setMaxDepth(String maxDepth) {
    	 int input = Integer.parseInt(maxDepth);
         this.maxDepth = (input > 0) ? input : DEFAULT_DEPTH;
    }


    /**
     * The sign is dropped, and values of 1 or more fall back to 0. For example, "-0.4" gives 0.4
     * and "1.5" gives 0.0.
     */
    public void setInheritRatio(String inheritRatio) {
    	double input = Math.abs(Double.parseDouble(inheritRatio));
        this.inheritRatio = (input < 1) ? input : DEFAULT_INEHRITE_RATIO;
    }


    /**
     * A null or empty name leaves the current value unchanged.
     */
    public void setTargetRootGroupName(String targetRootGroupName) {
        if (targetRootGroupName != null && targetRootGroupName.length() > 0) {
        	this.targetRootGroupName = targetRootGroupName;
        }
    }

    /**
     * A null or empty prefix keeps "T_Grp_".
     */
    public void setPrefix(String prefix) {
    	 if (prefix != null && prefix.length() > 0) {
         	this.prefix = prefix;
         }
    }
}
