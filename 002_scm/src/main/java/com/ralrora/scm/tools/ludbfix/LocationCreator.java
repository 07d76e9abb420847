/*
 * Command-line tool that, for one domain, walks the client group tree from the root and tops up
 * the location list in each non-inheriting group's agent policy toward a requested count. main
 * checks the arguments and builds the tool, whose constructor opens the database. addLocations
 * then loads the domain, fills policyMap with the shared policy IDs of each type and starts the
 * recursion in createLocationForGroup. Each new location links to a newly stored SemLocationConfig
 * that applies one randomly picked shared policy per type. A subgroup whose group policy or agent
 * policy cannot be loaded is removed from the tree, and the tree is saved after each removal.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.AutoLocation;
import com.ralrora.scm.common.configobject.schema.GeneralGui;
import com.ralrora.scm.common.configobject.schema.GuiNotification;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.LocationArray;
import com.ralrora.scm.common.configobject.schema.MasterSwitchButton;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.configobject.schema.UserInterface;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ScmFormatter;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Add locations to non-inherited groups.
 */
public class LocationCreator extends SepmTool {
	
	/**
	 * Created at class load, so it can be used before initLogger runs; initLogger only attaches
	 * the file handler.
	 */
	private static Logger toolLogger = Logger.getLogger(LocationCreator.class.toString());
	private ConfigManager manager = ConfigManager.getConfigManager();
	/**
	 * Passed as the transaction to every manager call that takes one. No method here assigns it,
	 * so those calls get null and the rollback in addLocations does not run.
	 */
	private GUID transactionId = null;
	/**
	 * Target number of locations per group, parsed from the second argument; below 1, addLocations
	 * stops before touching any group.
	 */
	private int addCount = 0;
	
	/**
	 * Domain GUID kept as text and turned into a new GUID at each use; it also feeds the reference
	 * hashes in generateObjref.
	 */
	private String domainID = null;
	
	/**
	 * Default name prefix; main may replace it, always ending in an underscore, before
	 * addLocations runs.
	 */
	private String localNamePrefix = "T_Loc_";
	
	/**
	 * Locations added over all groups, counted only for groups whose agent policy was saved.
	 */
	private int sum = 0;
	
	/**
	 * Loaded by addLocations; saveGroupTree writes it back and replaces it with the object the
	 * manager returns.
	 */
	SemClientGroupTree clientGroupTree = null;
	
	/**
	 * The count goes through Integer.parseInt, so non-numeric text throws NumberFormatException to
	 * main, which exits with 1. initDb runs here, so the database is ready before addLocations
	 * uses the manager.
	 */
	public LocationCreator(String serverHome, String count, String domainId) throws Exception{
		this.domainID = domainId;
		this.addCount = Integer.parseInt(count);
		toolLogger.log(Level.INFO, "SEPM Server Home:[" + serverHome +"]");
		initDb(serverHome);
		toolLogger.log(Level.INFO, "Initialized the database.");
	}
	
	/**
	 * Policy type name to the IDs of its shared policies. generatePolicyArray applies one entry
	 * per key with a non-empty list, so every such type ends up in each new location config.
	 */
	private HashMap<String, ArrayList<String>> policyMap = new HashMap<String, ArrayList<String>>();
	
	/**
	 * Fills policyMap for each policy type, keyed by the type name that is also used to build
	 * manager getter names and reference target types.
	 */
	private void initPolicyTypeIDMap(SemDomain domain) throws Exception {
		ObjectPool pool = domain.getObjectPool();
		initMapForPool(pool.getOptAvPolicyPool(), "AvPolicy");
		initMapForPool(pool.getOptFwFirewallPolicyPool(), "FwFirewallPolicy");
		initMapForPool(pool.getOptLuPolicyPool(), "LuPolicy");
		initMapForPool(pool.getOptPolicyOverridePool(), "PolicyOverride");
		initMapForPool(pool.getOptOpAppProtectionPolicyPool(), "OpAppProtectionPolicy");
		
		// Host integrity policies are only collected when the license product type is not "SAV",
		// so under that license new configs get no such reference.
		if (!"SAV".equals(ScmProperties.getLicenseProductType())) {
			initMapForPool(pool.getOptHiHostIntegrityPolicyPool(), "HiHostIntegrityPolicy");
		}
		
		// IDS policies are read as all top-level objects of that type in the domain, and one
		// counts as shared when its owner is null. With a null result no IdsPolicy key is added,
		// so generatePolicyArray adds no IDS reference.
		TopLevelObject[] idspool = manager.getTopLevelObjectsByType("IdsPolicy", new GUID(domainID));
		if(idspool != null){
			ArrayList<String> idsid = new ArrayList<String>();
			for(int i = 0; i < idspool.length; i++){
				if(idspool[i].getMetadataAttributes().getOwner() == null){
					idsid.add(idspool[i].getId());
				}else{
					toolLogger.log(Level.SEVERE, "Private object exist in pool! Type=IdsPolicy, ID=" + idspool[i].getId());
				}
			}
			policyMap.put("IdsPolicy", idsid);
			toolLogger.log(Level.INFO, "Policy number in pool for type<IdsPolicy>:" + idsid.size());
		}else{
			toolLogger.log(Level.SEVERE, "No shared IDS policy objects exists in database!");
		}
	}

	/**
	 * Resolves each reference in a pool through the manager and stores the IDs of the shared,
	 * existing targets under type; a null type or pool only logs and leaves the key absent.
	 */
	private void initMapForPool(ConfigObject poolObj, String type) throws Exception{
		if(type == null){
			toolLogger.log(Level.SEVERE, "No type specified for pool.");
			return;
		}
		if(poolObj == null){
			toolLogger.log(Level.SEVERE, "No pool for " + type);
			return;
		}
		ArrayList<String> poliedIDS = new ArrayList<String>();
		try {
			// getDeclaredMethod only finds methods declared on the runtime class itself; a missing
			// method throws NoSuchMethodException, which the catch below logs and rethrows.
			Method methodRef = poolObj.getClass().getDeclaredMethod("getObjReference");
			Vector<?> v = (Vector<?>) methodRef.invoke(poolObj);
			for (Object obj : v) {
				ObjReference objref = (ObjReference) obj;
				GUID id = new GUID(objref.getTargetId());
				// The getter name is built from the type, e.g. "AvPolicy" gives
				// getAvPolicyObject(GUID, GUID).
				Method methodobj = manager.getClass().getDeclaredMethod("get" + type + "Object", GUID.class, GUID.class);
				TopLevelObject tobj = (TopLevelObject) methodobj.invoke(manager, id, new GUID(domainID));
				
				// A dangling reference or a private object is logged and skipped, so the list only
				// holds IDs that resolve to shared policies.
				if(tobj == null){
					toolLogger.log(Level.SEVERE, "Broken link!! Type=" + type + ", ID=" + objref.getTargetId());
					toolLogger.log(Level.SEVERE,
							"Please run the broken link repair tool against database at first.");
					continue;
				}
				
				if (tobj.isPrivateObject()) {
					toolLogger.log(Level.SEVERE,
							"Private object exist in pool! Type=" + type + ", ID=" + objref.getTargetId());
					continue;
				}
				poliedIDS.add(objref.getTargetId());
			}
			// An empty list is still stored; generatePolicyArray skips empty lists.
			policyMap.put(type, poliedIDS);
			toolLogger.log(Level.INFO, "Policy number in pool for type<" + type + ">:" + poliedIDS.size());
		} catch (RuntimeException ex) {
			toolLogger.log(Level.SEVERE, "Error. For type=" + type + ", msg:" + ex.getMessage());
			throw ex;
		} catch (Exception ex) {
			toolLogger.log(Level.SEVERE, "Error. For type=" + type + ", msg:" + ex.getMessage());
			throw ex;
		}
	}
	
	public void addLocations(){
		try{			
			GUID domainId = new GUID(domainID);
			
			SemDomain domain = manager.getSemDomainObject(domainId, transactionId);
			
			if(domain == null){
				toolLogger.log(Level.SEVERE, "Domain doesn't exist in db. END");
				return;
			}
			
			// Checked after loading the domain, so a missing domain is reported first.
			if(addCount <= 0){
				toolLogger.log(Level.SEVERE, "Add count less than 1. END");
				return;
			}
			
			// Must run before the recursion, since every new location config draws its policies
			// from policyMap.
			initPolicyTypeIDMap(domain);
			
			// The domain's object reference points at its group tree.
			clientGroupTree = manager.getSemClientGroupTreeObject(new GUID(domain
					.getObjReference()
					.getTargetId()), domainId, transactionId);
			
			if(clientGroupTree == null){
				toolLogger.log(Level.SEVERE, "Can't get group tree by domain ID.");
				return;
			}
			
			SemClientGroup rootGroup = clientGroupTree.getSemClientGroup();
			
			
			// A false root result only logs; unlike subgroups, the root is not removed.
			if(!createLocationForGroup(rootGroup, domainId)){
				toolLogger.log(Level.SEVERE, "Root group is broken.");
			}
			
		}catch(Exception e){
			// Any exception, including a failed tree save, ends the process with code 1.
			toolLogger.log(Level.SEVERE, "Error occured.", e);
			exitSystem(1);
		}finally{
			if(transactionId != null){
				try {
					manager.rollbackTransaction(transactionId);
				} catch (ServerException e) {
					e.printStackTrace();
				}
			}
		}
		toolLogger.log(Level.INFO, "Finished. Total added location count = " + sum);
	}

	/**
	 * Adds missing locations to one group, then recurses into its subgroups. It returns false only
	 * when the group policy or agent policy cannot be loaded, and then skips the subgroups. A
	 * failure while adding locations still returns true.
	 */
	private boolean createLocationForGroup(SemClientGroup group, GUID domainID) throws Exception {
		SemGroupPolicy groupPolicy = null;
		SemAgentPolicy agentPolicy = null;
		
		groupPolicy = manager.getSemGroupPolicyObject(new GUID(group
				.getObjReference()
				.getTargetId()), domainID, transactionId);
		if(groupPolicy == null){
			toolLogger.log(Level.SEVERE, "SemGroupPolicy lost for group " + group.getId() + "," + group.getName());
			return false;
		}
		//If the group uses its parent's locations, no need to add locations to it.
		if (!groupPolicy.getInheritance().getMode().equals(Inheritance.USE_PARENT)) {
			
			// Uses the first reference whose target type is SemAgentPolicy; if none exists or it
			// does not load, the group is reported as broken.
			for (int i = 0; i < groupPolicy.getObjReferenceCount(); i++) {
				ObjReference objRef = groupPolicy.getObjReference(i);
				
				if(objRef.getTargetType().equals("SemAgentPolicy")){
					agentPolicy = manager.getSemAgentPolicyObject(new GUID(objRef.getTargetId()), domainID, transactionId);
					break;
				}
			}
			if(agentPolicy == null){
				toolLogger.log(Level.SEVERE, "SemAgentPolicy lost for group " + group.getId() + "," +group.getName());
				return false;
			}
			
			AutoLocation auLocation = agentPolicy.getAutoLocation();
			
			LocationArray locArrayObj = auLocation.getLocationArray();
				
			// Existing names let reruns skip names that are already present instead of adding
			// duplicates.
			HashSet<String> existedNames = new HashSet<String>();
			for (int i = 0; i < locArrayObj.getLocationCount(); i++) {
				existedNames.add(locArrayObj.getLocation(i).getName());
			}
			
			int grpAdded = 0;
			// Counts from the current total, not from names: with addCount 5 and two existing
			// locations, tobeAddCount is 3 and the loop tries T_Loc_5, T_Loc_4 and T_Loc_3. If
			// T_Loc_5 already exists it is skipped, so the group ends with 4. A group already at
			// or above addCount gets nothing.
			int tobeAddCount = addCount - locArrayObj.getLocationCount();
			toolLogger.log(Level.INFO, "To be added count =" + tobeAddCount + ", group =" + group.getName());
			for(int i = 0; i < tobeAddCount; i++){
				try {
					String locName = localNamePrefix + (addCount - i);
					if(existedNames.contains(locName)){
						continue;
					}
					Location loc = generateLocation(locName, auLocation);
					
					locArrayObj.addLocation(loc);
					grpAdded++;
				}catch(Exception ex){
					toolLogger.log(Level.SEVERE, ex.getMessage(), ex);
					grpAdded = 0;
					break;
				}
			}
			if(grpAdded > 0){
				// "Overwrite" writes the edited agent policy, including the appended locations,
				// back in one update.
				manager.updateSemAgentPolicyObject(agentPolicy, domainID, transactionId, "Overwrite");
				toolLogger.log(Level.INFO, "Add locations done. For group " + group.getId() + ":" + group.getName());
				sum += grpAdded;
			}
		}
		
		toolLogger.log(Level.INFO, "Go to " + group.getName() + "'s subGroups...");
		// j only advances when the child is kept: removing a child shifts the next one into index
		// j, so incrementing there would skip it.
		for(int j = 0; j < group.getSemClientGroupCount();){
			if(!createLocationForGroup(group.getSemClientGroup(j), domainID)){
				// The broken child and its whole subtree are dropped, and the tree is saved at
				// once; a save failure propagates to addLocations.
				group.removeSemClientGroup(group.getSemClientGroup(j));
				saveGroupTree();
			}else{
				j++;
			}
		}
		return true;
	}
	
	/**
	 * Builds a location with default enable and exclusion flags and a fresh ID, and links it by ID
	 * to a new location config.
	 */
	private Location generateLocation(String name, AutoLocation autoLoc) throws ServerException{
		Location loc = new Location();
		loc.setName(name);
		loc.setOptEnable(loc.getDefEnable());
		loc.setId(new GUIDGenerator().getGUIDString());
		loc.setOptExcludedFromAl(loc.getDefExcludedFromAl());
		
		ObjReference configRef = new ObjReference();
		configRef.setName("LocationConfigLink");
		// The config is stored in the database here, before the location that refers to it is
		// saved with the agent policy.
		SemLocationConfig config = getDefSemLocationConfig(autoLoc);
		configRef.setTargetId(config.getId());
		configRef.setOptEnable(configRef.getDefEnable());
		configRef.setTargetType("SemLocationConfig");
		
		loc.setObjReference(configRef);
		
		return loc;
	}
	
	/**
	 * Returns the owner of the top-level object holding obj, or that object's own ID when the
	 * owner is null or empty, so each new config gets an owner.
	 */
	private GUID getOwner(ConfigObject obj) {
		TopLevelObject topObj = obj.getTopLevelObject();
		MetadataAttributes topMeta = topObj.getMetadataAttributes();
		GUID owner = topMeta.getOwner();
		if (owner == null || owner.toString().length() == 0) {
			owner = new GUID(topObj.getId());
		}
		return owner;
	}
	
	/**
	 * Creates and stores a minimal location config: a user interface with a master switch timer of
	 * 0 and default notifications, owner metadata taken from the AutoLocation's top-level object,
	 * and one applied reference per policy type.
	 */
	private SemLocationConfig getDefSemLocationConfig(AutoLocation autoLoc)
			throws ServerException {
		SemLocationConfig sem = new SemLocationConfig();
		sem.setId(new GUIDGenerator().getGUIDString());
		UserInterface userinterface = new UserInterface();
		sem.setOptUserInterface(userinterface);
		GeneralGui gui = new GeneralGui();
		userinterface.setGeneralGui(gui);
		MasterSwitchButton mButton = new MasterSwitchButton();
		mButton.setActiveTimer(0);
		gui.setMasterSwitchButton(mButton);
		gui.setGuiNotification(new GuiNotification());
		MetadataAttributes mAttr = new MetadataAttributes();
		
		GUID owner = getOwner(autoLoc);
		mAttr.setOwner(owner);
		sem.setMetadataAttributes(mAttr);
		
		AppliedPolicyArray policyArray = generatePolicyArray(sem);
		sem.setOptAppliedPolicyArray(policyArray);
		
		manager.addSemLocationConfigObject(sem, new GUID(domainID), transactionId);
		
		return sem;
	}

	/**
	 * policyArray contains a random policy of each type that has at least one shared policy
	 */
	private AppliedPolicyArray generatePolicyArray(SemLocationConfig semLocationConfig) {
		AppliedPolicyArray policyArray = new AppliedPolicyArray();
		
		policyArray.setI(Utility.calculateHash(semLocationConfig.getId() + policyArray.getObjectTypeName()));
		
		// A new generator seeded with the current time is made per call, so configs created within
		// the same millisecond get the same picks.
		Random rand = new Random(System.currentTimeMillis());
		
		// Iteration follows HashMap order, so the order of references in the array is not fixed.
		Iterator<Map.Entry<String, ArrayList<String>>> it = policyMap.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<String, ArrayList<String>> entry = it.next();
			if(entry.getValue().isEmpty()){
				continue;
			}
			String policyType = entry.getKey();
			String policyName = policyType + "Applied";
			int randIndex = rand.nextInt();
			// Math.abs(Integer.MIN_VALUE) is still negative, so that value is redrawn. Any other
			// value gives an index from 0 to size-1, e.g. -7 with 3 IDs gives 7 % 3 = 1.
			while(Integer.MIN_VALUE == randIndex){
				randIndex = rand.nextInt();
			}
			randIndex = Math.abs(randIndex) % entry.getValue().size();
			String policyId = entry.getValue().get(randIndex);
			ObjReference policyObjRef = generateObjref(semLocationConfig, policyType, policyName, policyId);
			policyArray.addObjReference(policyObjRef);
		}
		
		return policyArray;
	}

	private ObjReference generateObjref(SemLocationConfig semLocationConfig,
			String policyType, String policyName, String policyId) {
		ObjReference policyObjRef = new ObjReference();
		policyObjRef.setName(policyName);
		policyObjRef.setTargetType(policyType);
		policyObjRef.setTargetId(policyId);
		policyObjRef.setI(Utility.calculateHash(domainID + semLocationConfig.getId() + policyObjRef.getName()));
		return policyObjRef;
	}
	
	/**
	 * Writes the whole tree with a null transaction and the "MergeNoResolve" mode, keeps the
	 * returned tree, and rethrows any failure after logging it.
	 */
	public void saveGroupTree() throws Exception{
		try{
			this.clientGroupTree = ConfigManager
					.getConfigManager()
					.updateSemClientGroupTreeObject(this.clientGroupTree,
							new GUID(domainID), null,
							"MergeNoResolve");
			toolLogger.log(Level.INFO, "saveGroupTree: OK!");
		}catch(Exception ex){
			toolLogger.log(Level.SEVERE, "saveGroupTree: Error-> Failed to save the client group tree!");
			throw ex;
		}
	}
	
	/**
	 * Attaches a UTF-8 file handler writing logs/LocationCreatorTool.log under the server home;
	 * with a file count of 1 the log is a single file limited to logSize bytes.
	 */
	public static void initLogger(String serverHome) throws Exception {
		ServerLogger.setLogLevel("INFO");
				
		ScmFormatter formatter = new ScmFormatter();
		// get log size
		int logSize = ScmProperties.getLogSize();
		String pattern = serverHome + File.separator + "logs"
				+ File.separator + "LocationCreatorTool.log";

		FileHandler fileHandler = new FileHandler(pattern, logSize, 1);
		fileHandler.setFormatter(formatter);
		fileHandler.setEncoding("UTF-8");
		fileHandler.setLevel(Level.INFO);
		toolLogger.addHandler(fileHandler);
		toolLogger.log (Level.INFO,"logger initialized ...");
	}
	
	/**
	 * Needs at least three arguments (server home, count, domain ID); with fewer it prints usage
	 * and exits with 1.
	 */
	public static void main(String[] args) {
		try{
			if(args.length < 3){
				System.err.println("Function : Add locations to non-inherited groups.");
				System.err.println(">>Received[" + args.length +
						"] parameters. 3 paramerters required. Max 4 parameters are supported.");
				System.err.println("Supported parameters:");
				System.err.println("1'st :[Tomcat server home of SPC] >> compulsory");
				System.err.println("2'nd :[The location number to be added to for each group] >> compulsory");
				System.err.println("3'rd :[Domain ID for the group tree] >> compulsory");
				System.err.println("4'th :[Common location name prefix for the new locations, default is \"T_Loc\"] >> optional");
				exitSystem(1);
			}
			initLogger(args[0]);
			Thread.currentThread().setName("LocationCreator");
			// The constructor opens the database before the optional prefix is applied, so the
			// prefix only has to be set before addLocations.
			LocationCreator tool = new LocationCreator(args[0], args[1], args[2]);
			
			//optional 4th parameter: user defined localNamePrefix
			if(args.length == 4 && args[3].length() > 1){
				String prefix = args[3];
				// The prefix is used only when exactly four arguments are given and it has more
				// than one character. An underscore is appended if missing, so "Lab" gives names
				// like Lab_5.
				if(!prefix.endsWith("_")){
					prefix = prefix + "_";
				}
				tool.setLocalNamePrefix(prefix);
			}
			tool.addLocations();
		}catch(Exception e){
			System.err.print("Error occured.");
			e.printStackTrace();
			exitSystem(1);
		}
	}
	
	public void setLocalNamePrefix(String localNamePrefix) {
		this.localNamePrefix = localNamePrefix;
	}

	private static void exitSystem(int exitCode){
		System.exit(exitCode);
	}
}
