/*
 * Command-line tool that tops up the auto-location list of each client group in one domain that
 * does not simply use its parent's policy, up to a target count per group. main sets up file
 * logging and builds the tool, whose constructor calls initDb; addLocations then fills policyMap
 * with shared policy IDs per type, loads the domain's client group tree and walks it depth first
 * through createLocationForGroup. Each new Location links to a newly stored SemLocationConfig that
 * applies one randomly picked shared policy of each collected type. A child group whose policies
 * cannot be loaded is removed from the tree, and the tree is saved straight away.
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

public class LocationCreator extends SepmTool{

	/**
	 * Static and shared by all instances; initLogger attaches the file handler to it, so it should
	 * run before the tool is built.
	 */
	private static Logger toolLogger = Logger.getLogger(LocationCreator.class.toString());
	
	private ConfigManager manager = ConfigManager.getConfigManager();
	
	/**
	 * Passed to every ConfigManager read and write below; addLocations rolls it back at the end
	 * when it is not null.
	 */
	private GUID transactionId;
	
	/**
	 * Target location count per group, not a number to add: each group only receives the gap
	 * between this and its current count.
	 */
	private int addCount = 0;
	
	private String domainID = null;
	
	/**
	 * New location names are this prefix followed by a number; main may replace it with a user
	 * value that ends in an underscore.
	 */
	private String localNamePrefix = "T_Loc_";
	
	/**
	 * Running total of locations saved across all groups, reported when addLocations finishes.
	 */
	private int sum = 0;
	
	/**
	 * Loaded in addLocations; saveGroupTree writes this object and replaces the field with what
	 * the store returns.
	 */
	SemClientGroupTree clientGroupTree = null;

	/**
	 * count must parse as an int, or NumberFormatException stops construction before initDb is
	 * called with serverHome.
	 */
	public LocationCreator(String serverHome,String count,String dID) throws Exception{
		
		domainID = dID;
		
		addCount = Integer.parseInt(count);
	
		toolLogger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");
		
		initDb(serverHome);
				
		toolLogger.log(Level.INFO, "Initialized the database.");
	}
	
	/**
	 * Maps a policy type name to the IDs of shared (ownerless) policies of that type. Every new
	 * location gets one entry of each type with a non-empty list. Empty lists are skipped, because
	 * generatePolicyArray takes a modulo by its size, which throws ArithmeticException on zero.
	 */
	private HashMap<String, ArrayList<String>> policyMap = new HashMap<String, ArrayList<String>>();
	
	/**
	 * Fills policyMap from the domain's object pool, one key per policy type; the type strings
	 * must match the ConfigManager getter names built in initMapForPool.
	 */
	private void initPolicyTypeIDMap(SemDomain domain) throws Exception{
		
		ObjectPool pool = domain.getObjectPool();
		
		initMapForPool(pool.getOptAvPolicyPool(), "AvPolicy");
		initMapForPool(pool.getOptFwFirewallPolicyPool(), "FwFirewallPolicy");
		initMapForPool(pool.getOptLuPolicyPool(), "LuPolicy");
		initMapForPool(pool.getOptPolicyOverridePool(), "PolicyOverride");
		initMapForPool(pool.getOptOpAppProtectionPolicyPool(), "OpAppProtectionPolicy");
		
		//The HI is unsupported by SAV
		if(!"SAV".equals(ScmProperties.getLicenseProductType()))
			initMapForPool(pool.getOptHiHostIntegrityPolicyPool(), "HiHostIntegrityPolicy");
		
		// IDS policies are not read from the object pool but from all IdsPolicy top-level objects
		// of the domain, keeping only those without an owner.
		TopLevelObject[] idspool = manager.getTopLevelObjectsByType("IdsPolicy", new GUID(domainID));

		// On null no IdsPolicy key is added, so new locations get no IDS policy applied.
		if(idspool != null){
			ArrayList<String> idsid = new ArrayList<String>();
			
			for (int i = 0; i < idspool.length; i++) {
				if(idspool[i].getMetadataAttributes().getOwner() == null)
					idsid.add(idspool[i].getId());
				else toolLogger.log(Level.SEVERE, "Private object exist in pool! Type=IdsPolicy, ID=" + idspool[i].getId());
			}
			policyMap.put("IdsPolicy", idsid);
			toolLogger.log(Level.INFO, "Policy number in pool for type<IdsPolicy>:" + idsid.size());
		}
		else toolLogger.log(Level.SEVERE, "No shared IDS policy objects exists in database!");
	}
	
	/**
	 * Collects the shared policy IDs referenced by one pool into policyMap under type; a null type
	 * or pool is logged and leaves no entry for that type.
	 */
	private void initMapForPool(ConfigObject poolObj,String type) throws Exception{

		if(type == null){
			toolLogger.log(Level.SEVERE, "No type specified for pool.");
			return;
		}
		
		if(poolObj == null){
			toolLogger.log(Level.SEVERE, "No pool for " + type);
			return;
		}
		
		ArrayList<String> poliedIDS = new ArrayList<String>();
		
		try{
			// getDeclaredMethod only finds a method declared on the pool's own runtime class, not
			// an inherited one.
			Method methodRef = poolObj.getClass().getDeclaredMethod("getObjReference");
			
			Vector<?> v = (Vector<?>)methodRef.invoke(poolObj);
			
			for (Object obj : v) {
				ObjReference objref = (ObjReference)obj;
				
				GUID id = new GUID(objref.getTargetId());
				
				// Builds the lookup by name, e.g. type "AvPolicy" calls getAvPolicyObject(id,
				// domain GUID).
				Method methodobj = manager.getClass().getDeclaredMethod("get" + type + "Object", GUID.class, GUID.class);
				
				TopLevelObject tobj = (TopLevelObject) methodobj.invoke(manager, id, new GUID(domainID));
				
				// A reference whose target is missing is skipped, so a broken pool can still yield
				// a shorter ID list.
				if(tobj == null){
					toolLogger.log(Level.SEVERE, "Broken link!! Type=" + type + ", ID=" + objref.getTargetId());
					toolLogger.log(Level.SEVERE, "Please run the broken link repair tool against database at first.");
					continue;
				}
				
				if(tobj.isPrivateObject())
					toolLogger.log(Level.SEVERE, "Private object exist in pool! Type=" + type + ", ID=" + objref.getTargetId());
				else poliedIDS.add(objref.getTargetId());
			}
			
			policyMap.put(type, poliedIDS);
			toolLogger.log(Level.INFO, "Policy number in pool for type<" + type + ">:" + poliedIDS.size());
		}
		catch (Exception ex) {
			toolLogger.log(Level.SEVERE, "Error. For type=" + type + ", msg:" + ex.getMessage());
			throw ex;
		}
	}
	
	/**
	 * Checks the domain and count, builds policyMap, loads the group tree and starts the recursion
	 * at the root group.
	 */
	public void addLocations(){
		try {
			
			GUID domainId = new GUID(domainID);
			
			SemDomain domain = manager.getSemDomainObject(domainId, transactionId);
			
			if(domain == null){
				toolLogger.log(Level.SEVERE, "Domain doesn't exist in db. END");
				return;
			}
			
			// Checked after the domain lookup, so a bad domain ID is reported first.
			if(addCount <= 0 ){
				toolLogger.log(Level.SEVERE, "Add count less than 1. END");
				return;
			}
			
			initPolicyTypeIDMap(domain);
			
			// The group tree's ID is taken from the domain's object reference.
			clientGroupTree = manager.getSemClientGroupTreeObject(
					new GUID(domain.getObjReference().getTargetId()), domainId, transactionId);
		
			if (clientGroupTree == null) {
				
				toolLogger.log(Level.SEVERE, "Can't get group tree by domain ID.");
				return;
			}
	
			if(!createLocationForGroup(clientGroupTree.getSemClientGroup(), domainId))
				toolLogger.log(Level.SEVERE, "Root group is broken.");
			
		} catch (Exception e) {
			
			// System.exit does not return, so on this path neither the finally block nor the final
			// total is logged.
			toolLogger.log(Level.SEVERE, "Error occured.",e);
			System.exit(1);
		}
		finally{

			// Rolls back whatever is pending on the transaction; updates made with their own
			// transaction handling are not covered by it.
			if(transactionId != null){
				try{
					manager.rollbackTransaction(transactionId);
				}catch (ServerException e1) {
					e1.printStackTrace();
				}
			}
		}
				
		toolLogger.log(Level.INFO, "Finished. Total added location count = " + sum);	
	}
	
	/**
	 * Returns false only when the group's SemGroupPolicy or SemAgentPolicy cannot be loaded; the
	 * caller then cuts the group from the tree. A false from a child never propagates upward,
	 * because the child is removed and the walk goes on.
	 */
	private boolean createLocationForGroup(SemClientGroup group,GUID domainID) throws Exception{
		
		SemGroupPolicy groupPolicy = null;
		SemAgentPolicy agentPolicy = null;
		
		//
        // Get the SemGroupPolicy for this group
        //
		groupPolicy = manager.getSemGroupPolicyObject(new GUID(group.getObjReference().getTargetId()),domainID, transactionId);
		
		if(groupPolicy == null){
			toolLogger.log(Level.SEVERE, "SemGroupPolicy lost for group " + group.getId() + "," + group.getName());
			return false;
		}
		
		//The group leave out inherit setting(using parent's policy and doesn't have any self policy)
		if(!groupPolicy.getInheritance().getMode().equals(Inheritance.USE_PARENT)){
		
		// 
        // Loop through the object reference in the policy, searching for
        // SemAgentPolicy
        //
        for (int i = 0; i < groupPolicy.getObjReferenceCount(); i++) {
            ObjReference objRef = groupPolicy.getObjReference(i);
            
            if (objRef.getTargetType().equals("SemAgentPolicy")) {
            	agentPolicy = manager.getSemAgentPolicyObject(new GUID(objRef.getTargetId()), domainID, transactionId);
                break;
            }
        }
			
        if(agentPolicy == null){
        	toolLogger.log(Level.SEVERE, "SemAgentPolicy lost for group " + group.getId() + "," + group.getName());
			return false;
        }
        
        AutoLocation auLocation = agentPolicy.getAutoLocation();
        LocationArray locArrayObj = auLocation.getLocationArray();
        
        HashSet<String> existedNames = new HashSet<String>();
        for(int i=0; i < locArrayObj.getLocationCount(); i++){
        		existedNames.add(locArrayObj.getLocation(i).getName());
        }
       
        int grpAdded = 0;
        
        // Example: addCount 5 with 2 existing locations gives 3, creating T_Loc_5, T_Loc_4 and
        // T_Loc_3; a zero or negative gap skips the loop.
        int tobeAddCount = addCount - locArrayObj.getLocationCount();
        
        toolLogger.log(Level.INFO, "To be added count =" + tobeAddCount + ", group =" + group.getName());
        
        for (int i = 0; i < tobeAddCount; i++) {
				try{
					// Numbers count down from addCount, and a name already in the group is skipped
					// without a replacement, so such a group ends with fewer than addCount.
					String locName = localNamePrefix + (addCount - i);
					
					if(!existedNames.contains(locName)){
						Location loc = generateLocation(locName,auLocation);
	        
						locArrayObj.addLocation(loc);
	        
						grpAdded ++;
					}
				}
				catch(Exception ex){
					toolLogger.log(Level.SEVERE, ex.getMessage(),ex);
					// Resetting the counter skips the save below, so the group's agent policy
					// keeps its old location list.
					grpAdded = 0;
					//Any add operation failed: no need to add or save for this group.
					break;
				}
			}
        
        // The agent policy is written only when at least one location was added, overwriting the
        // stored object.
        if(grpAdded > 0){
        	//save
        	manager.updateSemAgentPolicyObject(agentPolicy, domainID, transactionId, "Overwrite");
        	toolLogger.log(Level.INFO, "Add locations done. For group " + group.getId() + ":" + group.getName());
        	sum += grpAdded;
        }
		}
		
        
      //Begin to process child groups
        toolLogger.log(Level.INFO, "Go to " + group.getName() + "'s subGroups...");
        // j advances only on success: removing a failed child shifts the next child into index j,
        // so the same index is checked again.
        int j = 0;
        while(j < group.getSemClientGroupCount()){
        	if (!createLocationForGroup(group.getSemClientGroup(j), domainID)) {
        		//Fix group tree when a sub group fails.
        		group.removeSemClientGroup(group.getSemClientGroup(j));
        		this.saveGroupTree();
        	} else j++;
        }
        
		return true;
	}

	/**
	 * Builds a Location with default enable flags and a new GUID, linked to a freshly created and
	 * already stored SemLocationConfig.
	 */
	private Location generateLocation(String name,AutoLocation autoLoc) throws ServerException{

		Location loc = new Location();
		
		loc.setName(name);
		
		//Use the default value for location enable
		loc.setOptEnable(loc.getDefEnable());
		
		loc.setId((new GUIDGenerator().getGUIDString()));
		
		//Use the default value for ExcludedFromAl
		loc.setOptExcludedFromAl(loc.getDefExcludedFromAl());
		
		ObjReference obj = new ObjReference();
		
		obj.setName("LocationConfigLink");
		
		// Each location gets its own config object, stored immediately by getDefSemLocationConfig.
		SemLocationConfig config = getDefSemLocationConfig(autoLoc);
		
		obj.setTargetId(config.getId());
		
		//Use the default value for objReference enable
		obj.setOptEnable(obj.getDefEnable());
		
		obj.setTargetType("SemLocationConfig");
		
		loc.setObjReference(obj);
		
		return loc;
	}
	
	/**
	 * Returns the owner of obj's top-level object, or that object's own ID when no owner is set.
	 */
	private GUID getOwner(ConfigObject obj) {
		
		TopLevelObject topObj = obj.getTopLevelObject();
		
		MetadataAttributes topMeta = topObj.getMetadataAttributes();
		
		GUID owner = topMeta.getOwner();
		
		// Both a null owner and an owner whose text is empty fall back to the top-level object's
		// ID.
		if (owner == null || owner.toString().length() == 0) {
			owner = new GUID(topObj.getId());
		}
		return owner;
	}
	/**
	 * Creates and stores a new SemLocationConfig with ActiveTimer = 0 and
	 * randomly chosen shared policies applied.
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

		//set ret.locArrayObj.location.ActiveTimer = 0
		mButton.setActiveTimer(0);
		gui.setMasterSwitchButton(mButton);
		gui.setGuiNotification(new GuiNotification());

		MetadataAttributes mAttr = new MetadataAttributes();
		// Owned by the agent policy's top-level object, i.e. the same owner as the location list
		// that will refer to it.
		GUID owner = getOwner(autoLoc);
		mAttr.setOwner(owner);
		sem.setMetadataAttributes(mAttr);
		AppliedPolicyArray policyArray = generatePolicyArray(sem);
		sem.setOptAppliedPolicyArray(policyArray);
		
		// Stored before the location that links to it is added to the agent policy, so a later
		// failure can leave this config without a location.
		manager.addSemLocationConfigObject(sem, new GUID(domainID), transactionId);
		
		return sem;
	}
	
	/**
	 * Picks one ID at random from each non-empty list in policyMap and adds an Applied reference
	 * for it; with an empty map the array has no references.
	 */
	private AppliedPolicyArray generatePolicyArray(SemLocationConfig semLocationConfig) {
		
		AppliedPolicyArray policyArray = new AppliedPolicyArray();
		policyArray.setI(Utility.calculateHash(semLocationConfig.getId() + policyArray.getObjectTypeName()));
		// Seeded with the current time on each call, so calls within the same millisecond make the
		// same picks.
		Random rand = new Random(System.currentTimeMillis());
		Iterator<Map.Entry<String, ArrayList<String>>> it = policyMap.entrySet().iterator(); 
		while (it.hasNext()) {
			Map.Entry<String, ArrayList<String>> entry = it.next();
			if(entry.getValue().isEmpty()){
				continue;
			}
			
			String policyType = entry.getKey();
			String policyName = policyType + "Applied";
			
			int randIndex = rand.nextInt();
			
			//Math.abs(Integer.MIN_VALUE) would stay negative
			while(randIndex == Integer.MIN_VALUE)
				randIndex = rand.nextInt();
			
			// Example: nextInt gives -7 and the list holds 3 IDs; abs gives 7 and 7 % 3 picks
			// index 1.
			randIndex = Math.abs(randIndex) % entry.getValue().size();
			String policyId= entry.getValue().get(randIndex);
			
			ObjReference policyObjRef = generateObjref(semLocationConfig,policyType,policyName,policyId);
			policyArray.addObjReference(policyObjRef);
		}
		return policyArray;
	}
	
	private ObjReference generateObjref(SemLocationConfig semLocationConfig, String policyType, String policyName, String policyId) {
		ObjReference policyObjRef = new ObjReference();
		
		policyObjRef.setName(policyName);
		policyObjRef.setTargetType(policyType);
		policyObjRef.setTargetId(policyId);
		
		policyObjRef.setI(Utility.calculateHash(domainID + semLocationConfig.getId() + policyObjRef.getName()));
		return policyObjRef;
	}
	
	/**
	 * Stores the whole client group tree; on failure logs and rethrows so createLocationForGroup,
	 * and then addLocations, stop.
	 */
	public void saveGroupTree() throws Exception {
		try {
			// Uses no transaction and the MergeNoResolve mode; the returned tree becomes the
			// object later saves write.
			clientGroupTree = ConfigManager.getConfigManager()
					.updateSemClientGroupTreeObject(clientGroupTree, new GUID(domainID),
							null, "MergeNoResolve");
	
			toolLogger.log(Level.INFO, "saveGroupTree: OK!");
	
		} catch (Exception ex) {
			toolLogger.log(Level.SEVERE,"saveGroupTree: Error-> Failed to save the client group tree!");
	
			throw ex;
		}
	}
	
	/**
	 * Sends toolLogger output to logs/LocationCreatorTool.log under serverHome, at INFO and above,
	 * in UTF-8.
	 */
	public static void initLogger(String serverHome) throws Exception{
		ServerLogger.setLogLevel("INFO");
		ScmFormatter formatter = new ScmFormatter();
		int logSize = ScmProperties.getLogSize();
		String pattern = serverHome + File.separator + "logs"
				+ File.separator + "LocationCreatorTool.log";
		// One file capped at the configured log size, with no numbered backups.
		FileHandler fileHandler = new FileHandler(pattern, logSize, 1);
		fileHandler.setFormatter(formatter);
		fileHandler.setEncoding("UTF-8");
		fileHandler.setLevel(Level.INFO);
		toolLogger.addHandler(fileHandler);
		toolLogger.log(Level.INFO, "logger initialized ...");
	}
	
	/**
	 * Needs server home, per-group target count and domain ID; an optional fourth argument sets
	 * the name prefix.
	 */
	public static void main(String[] args) {

		try {

			if (args.length < 3) {

				System.err.println("Function : Add locations to non-inherited groups.");
				System.err.println(">>Received[" + args.length
						+ "] parameters. 3 paramerters required. Max 4 parameters are supported.");
				System.err.println("Supported parameters:");
				System.err.println("1'st :[Tomcat server home of SPC] >> compulsory");
				System.err.println("2'nd :[The location number to be added to for each group] >> compulsory");
				System.err.println("3'rd :[Domain ID for the group tree] >> compulsory");
				System.err.println("4'th :[Common location name prefix for the new locations, default is \"T_Loc\"] >> optional");
				System.exit(1);
			}
			
			initLogger(args[0]);
			Thread.currentThread().setName("LocationCreator");
			LocationCreator tool = new LocationCreator(args[0],args[1],args[2]);
			
			// A prefix of one character is ignored, and an underscore is added if missing, e.g.
			// "Lab" becomes "Lab_".
			if(args.length == 4 && args[3].length() > 1){
				String prefix = args[3];
				if(!prefix.endsWith("_"))
					prefix += "_";
				tool.setLocalNamePrefix(prefix);
			}
				
			tool.addLocations();

		} catch (Exception e) {
			System.err.print("Error occured.");
			e.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * Must be called before addLocations to affect the generated names.
	 */
	public void setLocalNamePrefix(String localNamePrefix) {
		this.localNamePrefix = localNamePrefix;
	}



}
