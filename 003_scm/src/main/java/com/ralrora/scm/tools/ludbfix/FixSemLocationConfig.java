/*
 * Repairs agent policies whose locations point at location config objects that can no longer be
 * loaded. The constructor brings up the database, retrying once after a service start when the
 * vendor is embedded, then opens one ConfigManager transaction and walks every domain listed in
 * the config root down its client group tree. findAllBrokenSemLocationConfigInGroup recurses
 * through subgroups, and findBrokenSemLocationConfigInGroup checks each location of a group's
 * agent policy. For each missing target, generateSemLocationConfig builds and stores a replacement
 * and relinks the location to it. A running broken count is passed through every call, and it
 * decides whether the transaction is committed.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.AppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.GeneralGui;
import com.ralrora.scm.common.configobject.schema.GuiNotification;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.LocationArray;
import com.ralrora.scm.common.configobject.schema.MasterSwitchButton;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SecurityEventNotification;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.configobject.schema.UserInterface;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ScmFormatter;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FixSemLocationConfig {
	/**
	 * Shared by every method, and initLogger adds a file handler to it; main calls initLogger
	 * before the constructor so that the whole repair run is written to the log file.
	 */
	private static Logger logger = Logger.getLogger(FixSemLocationConfig.class.toString());
	
	/**
	 * Does the whole repair during construction. A failure to reach the database, or any exception
	 * during the walk, ends the process with exit status 1.
	 */
	public FixSemLocationConfig(String serverHome) {
		logger.log(Level.INFO,"SEPM Server Home:[" + serverHome + "]");

		// Init database
		Properties dbProp = new Properties();
        // If the first init fails, only an embedded database gets a service start and a second
        // try. For any other vendor a failed init ends the run.
        if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
        	// The vendor is read from dbProp after the failed initDataSource call that received
        	// it. When the key is absent or names another vendor, the else branch exits.
        	String dbServerVendor = dbProp.getProperty("dbServerVendor");
        	if(dbServerVendor != null && dbServerVendor.equalsIgnoreCase("Embedded")) {
        		try {
        			// Starts the named service so that the second initDataSource call below has a
        			// running server; if the start throws, the process exits at once.
        			SemServiceManager.startService("SQLANYs_sem5"); 
        		} catch (Exception e) {
        			logger.log(Level.SEVERE, "Init DataSource Error cannot start the embedded service. " + e.getMessage() + ". exit.", e);
        			System.exit(1);
        		}
        		// again try initDataSource
        		if(!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
                	logger.log(Level.SEVERE, "ERROR: can't init database. exit.");
                	System.exit(1);
                }
        	} else {
                	logger.log(Level.SEVERE, "ERROR: can't init database. exit.");
                	System.exit(1);
        	}
        }
        logger.log(Level.INFO,"Initialized the database.");
        
        ConfigManager manager = null;
        GUID transactionID = null;
        Connection con = null;
		try {
	        manager = ConfigManager.getConfigManager();    
	        // Every read and write below uses this one transaction id, so all repairs in the run
	        // are part of the single commit further down.
	        transactionID = manager.startTransaction();
	        // The connection is fetched for the same transaction only so that it can be closed in
	        // the finally block; nothing below uses it directly.
	        con = MetadataManager.getMetadataManager().getConnection(transactionID);
	        
	        SemConfigRoot configRoot = manager.getSemConfigRootObject(transactionID);
	        SemDomainArray domainArray =  configRoot.getSemDomainArray();
	        List<?> allObjRefs = domainArray.getObjReference();    
	        Iterator<?> it = allObjRefs.iterator();
	        logger.log(Level.SEVERE, "No of Domains: " + allObjRefs.size());
	        int brokencnt = 0;
	        while (it.hasNext()) {
	            ObjReference objRef = (ObjReference) it.next();
	            // Each domain is fetched by the target id of its reference. A reference whose
	            // domain cannot be loaded is logged and skipped, and the run goes on.
	            SemDomain domain = manager.getSemDomainObject(new GUID(objRef.getTargetId()), transactionID);
	            if (domain == null) {
	            	logger.log(Level.SEVERE, "DomainID: " + objRef.getTargetId() + " is not Found");
	            	continue;
	            }
	            ObjReference groupTreeObj = domain.getObjReference();
	            // The group tree is found through the domain's own reference and looked up in that
	            // domain's scope; the tree's root group is where the recursive walk starts.
	            SemClientGroupTree scgt = manager.getSemClientGroupTreeObject(new GUID(groupTreeObj.getTargetId()), new GUID(domain.getId()), transactionID);
	            
	            SemClientGroup global = scgt.getSemClientGroup();	            
                // The count is passed in and returned, so it accumulates across domains: 2 broken
                // links in the first domain and 1 in the second leave brokencnt at 3.
                brokencnt = findAllBrokenSemLocationConfigInGroup(manager, global, domain, transactionID, brokencnt);  
	        }//end of iterating over domain
	        // The count grows only where a replacement config is added and its agent policy is
	        // overwritten, so a count of zero means no write was made and there is nothing to
	        // commit.
	        if(brokencnt > 0) {
	        	manager.commitTransaction(transactionID);
	        }	        
	        logger.log(Level.SEVERE, "Total Broken SemLocationConfig Links Cnt: " + brokencnt);
		} catch (Exception e) {        
        	logger.log(Level.SEVERE, "Error occurred.", e);
        	System.exit(1);
        } finally {
        	// Runs for any started transaction, whether or not a commit happened. A rollback
        	// failure is only logged, so the connection below is still closed.
        	if (transactionID != null ) {
        		try {
        			manager.rollbackTransaction(transactionID);            
        		} catch (ServerException ex) {
        			logger.log(Level.WARNING,"rollback exception: " + ex.toString());
        		}
        	}
        	DatabaseUtilities.closeConnection(con);
        }        
        logger.log(Level.INFO,"Finished.");
        logger.log(Level.SEVERE,"Run DBValidator to make sure all the broken links are fixed!");
    }
	
    /**
     * Accepts exactly one argument, the server home directory. Any other count prints usage to
     * stderr and exits with status 1.
     */
    public static void main(String[] args) {
        try {
            switch (args.length) {
            case 1: // okay
                break;
            default:
                System.err.println("[" + args.length
                        + "] parameters received. Max 2 parameters are supported.");
                System.err.println("Supported parameters:");
                System.err.println("1'st :[tomcat server home] >> compulsory");
                System.exit(1);
            }

            // The logger is set up first because the constructor does all the work and logs as it
            // goes.
            initLogger(args[0]);
            Thread.currentThread().setName("FixSemLocationConfig");
            new FixSemLocationConfig(args[0]);            
        } catch (Exception oE) {
            System.err.print("Error occurred.");
            oE.printStackTrace();
            System.exit(1);
        }
    }
    
    /**
     * Sends this class's logger to FixSemLocationConfigLog.log in the logs folder under the given
     * server home, UTF-8 encoded, at INFO and above.
     */
    public static void initLogger(String serverHome) throws Exception {
        // logging properties
        ServerLogger.setLogLevel("INFO");
        ScmFormatter formatter = new ScmFormatter();
        int logSize = ScmProperties.getLogSize();
        String pattern = serverHome + File.separator + "logs"
                + File.separator + "FixSemLocationConfigLog.log";
        // With a file count of 1 the handler keeps a single file, which starts over once it
        // reaches logSize bytes.
        FileHandler fileHandler = new FileHandler(pattern, logSize, 1);
        fileHandler.setFormatter(formatter);
        fileHandler.setEncoding("UTF-8");
        fileHandler.setLevel(Level.INFO);
        logger.addHandler(fileHandler);
        logger.log(Level.INFO, "logger initialized ...");
    }
    
    /**
     * Checks the agent policy of one group only, without its subgroups, and returns cnt plus the
     * number of missing location configs found. Each missing one is replaced in place on its
     * Location, and if any were replaced, the policy is written back once with Overwrite.
     */
    public int findBrokenSemLocationConfigInGroup(ConfigManager manager, SemClientGroup semClientGroup, SemDomain domain, GUID transactionId, int cnt)  
    throws ServerException, ValidationException, IOException {

    
	    SemAgentPolicy agentPolicy = getAgentPolicy(manager, domain, semClientGroup, transactionId);
	    // A group with no resolvable agent policy, including an inheriting group without a local
	    // one, is left unchanged and the count passes through.
	    if (agentPolicy == null) {
	    	return cnt;
	    }
	    
	    LocationArray locations = agentPolicy.getAutoLocation().getLocationArray();
	    // no location array, nothing to check
	    if (locations == null) {
	    	logger.log(Level.SEVERE,"No Locations for group=" + agentPolicy.getId());
	        return cnt;
	    }
	     
	    Vector<Location> locs = locations.getLocation();
	    Iterator<Location> it = locs.iterator();
	    boolean bUpdate = false;     	
	    ArrayList<String> brokenLocs = new ArrayList<String>(2);
	    while(it.hasNext()) {
	    	Location loc = it.next();
	    	ObjReference  locObjRef = loc.getObjReference(); 
	        // The location config is looked up in the domain's scope; a null result is what marks
	        // this link as broken.
	        SemLocationConfig locConfig = manager.getSemLocationConfigObject(new GUID(locObjRef.getTargetId()), new GUID(domain.getId()), transactionId);
		    if (locConfig == null) {
		    	cnt++;
		    	logger.log(Level.SEVERE,cnt +" SemLocationConfig object was lost, id=" + locObjRef.getTargetId() + 
		    			" Group Id: " +semClientGroup.getId()+" Group Name: "+semClientGroup.getName() +" Full Path: "+GroupManager.getGroupFullPath(semClientGroup)
		    			+ " Location Id: " + loc.getId() +" Location Name: "+loc.getName() +" Location is enabled/disabled: "+loc.getOptEnable()                        
                		 +" Domain Id:"+domain.getId() + " Domain Name: "+ domain.getName());
		    	// brokenLocs only feeds the per-group count logged after the loop. The replacement
		    	// built below is owned by this agent policy's id.
		    	brokenLocs.add(loc.getId());
		    	// regenerate the SemLocationConfig object 
		        generateSemLocationConfig(manager, transactionId, loc, agentPolicy.getId(), domain);
		        logger.log(Level.SEVERE,"Location Schema" + loc.getString());
		        // This is read again after generateSemLocationConfig has replaced the location's
		        // reference, so it now targets the new object, and fetching that object back shows
		        // it was added under this transaction.
		        ObjReference  newlocObjRef = loc.getObjReference();                        
                SemLocationConfig newlocConfig = manager.getSemLocationConfigObject(new GUID(newlocObjRef.getTargetId()), new GUID(domain.getId()), transactionId);
                logger.log(Level.SEVERE,"Location Schema" + newlocConfig.getString());
	            bUpdate = true;
		    }
	    }
	    
	    // if any locations are lost, update the agent policy
	    if (bUpdate) {
	    	logger.log(Level.SEVERE,"No of SemLocationConfig object lost for this group =" + brokenLocs.size());
	    	// update agent policy object
	    	agentPolicy.getAutoLocation().setLocationArray(locations); 
	    	// The LocationArray set back just above is the same one whose Location entries were
	    	// relinked in place, so the policy stored here with Overwrite carries the new
	    	// references.
	    	manager.updateSemAgentPolicyObject(agentPolicy, new GUID(domain.getId()), transactionId, "Overwrite");
	    } 	    
	    return cnt;
   }
    
   // checks the group and all its subgroups recursively, returns the updated broken count
   private int findAllBrokenSemLocationConfigInGroup(ConfigManager manager, SemClientGroup semClientGroup, SemDomain domain, GUID transactionID, int brokencnt)
   throws ServerException, ValidationException, IOException {
    	// The parent is checked before its children, so the counter and log follow a depth-first,
    	// pre-order walk; children are visited in vector order.
    	brokencnt = findBrokenSemLocationConfigInGroup(manager, semClientGroup, domain, transactionID, brokencnt);
        Vector<?> children = semClientGroup.getSemClientGroup();
        int groupCount = children.size();
        for (int index = 0; index < groupCount; index++) {
            SemClientGroup childsemClientGroup = (SemClientGroup) children.get(index);
            brokencnt = findAllBrokenSemLocationConfigInGroup(manager, childsemClientGroup, domain, transactionID, brokencnt);            
        }
        return brokencnt;
    }

    // returns agent policy associated with the group or null if no agent policy
    private SemAgentPolicy getAgentPolicy(ConfigManager manager, SemDomain domain, SemClientGroup group, GUID transactionId) throws ServerException {
        // Both inheritance modes resolve the same SemAgentPolicy reference on the group policy. An
        // inheriting group is checked only when it still keeps that reference locally; the
        // parent's policy is never followed here.
        try {            
            SemAgentPolicy semAgentPolicy = null;          
            ObjReference groupPolicyReference = group.getObjReference();
            SemGroupPolicy groupPolicy = manager.getSemGroupPolicyObject(new GUID(groupPolicyReference.getTargetId()), new GUID(domain.getId()), transactionId);
            
            Inheritance inherit = groupPolicy.getInheritance();
            boolean isInherit = inherit.getMode().equals(Inheritance.USE_PARENT);
            
            if (!isInherit) {
                ObjReference objRef = groupPolicy.getObjReferenceByType("SemAgentPolicy");
                if (objRef != null) {
                    String apGUID = objRef.getTargetId();
                    semAgentPolicy = manager.getSemAgentPolicyObject(new GUID(apGUID),new GUID(domain.getId()), transactionId);
                    // A dangling agent policy reference is logged and null is returned, so the
                    // caller skips this group instead of repairing its locations.
                    if (semAgentPolicy == null) {
                    	logger.log(Level.SEVERE,"agent policy object was lost, id=" + apGUID);
                    }
                }
            } else {
                ObjReference objRef = groupPolicy.getObjReferenceByType("SemAgentPolicy");
                
                if (objRef != null) { // inherited group that still has a local agent policy
                    String apGUID = objRef.getTargetId();
                    semAgentPolicy = manager.getSemAgentPolicyObject(new GUID(apGUID),new GUID(domain.getId()), transactionId);
                    if (semAgentPolicy == null) {
                    	logger.log(Level.SEVERE,"agent policy object was lost , id=" + apGUID);
                    }
                    else {
                    		logger.log(Level.SEVERE,"Found local agent policy object for inherited group " + group.getName());

                    }
                }
            }           
            return semAgentPolicy;
        } catch (Throwable e) {
            throw e;

        }
    }
    
    // helper to generate a SemLocationConfig object
    private void generateSemLocationConfig(ConfigManager manager, GUID transactionId, Location loc, String ownerId, SemDomain domain) throws ServerException {
    	//  generate objReference and update in location
    	logger.log(Level.SEVERE,"Regenerating the SemLocationConfig object");
        // The new link gets a fixed name, is enabled and typed as SemLocationConfig, and targets
        // the GUID that createSemLocationConfig gives the fresh config.
        ObjReference obj = new ObjReference();
        obj.setName("LocationConfigLink");
        SemLocationConfig semLocationConfig = createSemLocationConfig(manager, transactionId, domain);
        obj.setTargetId(semLocationConfig.getId());
        obj.setOptEnable(Boolean.TRUE);
        obj.setTargetType("SemLocationConfig");
        // This mutates the Location held in the caller's LocationArray, and the caller's later
        // agent policy overwrite is what persists it.
        loc.setObjReference(obj);
        
        MetadataAttributes mAttr = new MetadataAttributes();
        // The owner is the agent policy id passed in by the caller, which ties the new config to
        // that policy.
        mAttr.setOwner(new GUID(ownerId));
        semLocationConfig.setMetadataAttributes(mAttr);
        
        // The config id has to be set before this call, because every hash in the policy array is
        // computed from it.
        AppliedPolicyArray policyArray = generatePolicyArray(semLocationConfig, domain);
        semLocationConfig.setOptAppliedPolicyArray(policyArray);
        // The object is stored only after its owner and policy array are filled in, inside the
        // caller's transaction.
        manager.addSemLocationConfigObject(semLocationConfig, new GUID(domain.getId()), transactionId);
    }
     
    /**
     * Builds an unsaved config that holds only user interface defaults: the master switch is
     * enabled with an active timer of 0, the general GUI is enabled with the tray icon shown and
     * the test button hidden, and security event notification is on.
     */
    private SemLocationConfig createSemLocationConfig(ConfigManager manager, GUID transactionId, SemDomain domain) throws ServerException{
      
    	UserInterface userinterface = new UserInterface();
    	GeneralGui gui = new GeneralGui();
    	MasterSwitchButton masterButton = new MasterSwitchButton();
    	masterButton.setActiveTimer(0);
    	masterButton.setOptEnable(Boolean.TRUE);    	
        gui.setOptEnable(Boolean.TRUE);  
        gui.setOptHideSystemTrayIcon(Boolean.FALSE);
        gui.setOptShowTestButton(Boolean.FALSE);
    	gui.setMasterSwitchButton(masterButton);
    	GuiNotification guiNoti = new  GuiNotification();
    	SecurityEventNotification  securityNoti = new  SecurityEventNotification();  
    	securityNoti.setOptEnable(Boolean.TRUE);
    	guiNoti.setOptSecurityEventNotification(securityNoti);
    	gui.setGuiNotification(guiNoti);
    	userinterface.setGeneralGui(gui);
    	SemLocationConfig sem = new SemLocationConfig();
    	// This fresh GUID string is the id that the location link and every hash in
    	// generatePolicyArray are derived from.
    	sem.setId(new GUIDGenerator().getGUIDString());
        sem.setOptUserInterface(userinterface);        
        return    	sem;   
    }
    
    private AppliedPolicyArray generatePolicyArray(SemLocationConfig semLocationConfig, SemDomain domain) {
    	AppliedPolicyArray policyArray = new AppliedPolicyArray();
    	policyArray.setI(Utility.calculateHash(semLocationConfig.getId() + policyArray.getObjectTypeName()));
    	String policyType = "AvPolicy"; 
    	String policyName = "AvPolicyApplied"; 
    	String policyId   = "1747E20B0A05012401AC3C88D83F8A75";
    	// Each call returns a new ObjReference, so reusing the three local strings for the next
    	// entry does not change one that was already added.
    	ObjReference policyObjRef = generateObjref(semLocationConfig, domain, policyType, policyName, policyId);
        policyArray.addObjReference(policyObjRef);
        
        policyType = "FwFirewallPolicy"; 
    	policyName = "FirewallPolicyApplied"; 
    	policyId   = "345066D30A01011C019ADE0A6CBE8EF0";
    	policyObjRef = generateObjref(semLocationConfig, domain, policyType, policyName, policyId);
        policyArray.addObjReference(policyObjRef);
        
        policyType = "IdsPolicy"; 
    	policyName = "IdsPolicyApplied"; 
    	policyId   = "A70CC52C0A01011C0090AA8226AD55BA";
    	policyObjRef = generateObjref(semLocationConfig, domain, policyType, policyName, policyId);
        policyArray.addObjReference(policyObjRef);
        
        policyType = "OpAppProtectionPolicy"; 
    	policyName = "OpAppProtectionPolicyApplied"; 
    	policyId   = "9E6A71F90A01011C014E67056811853A";
    	policyObjRef = generateObjref(semLocationConfig, domain, policyType, policyName, policyId);
        policyArray.addObjReference(policyObjRef);
        
        policyType = "PolicyOverride"; 
    	policyName = "PolicyOverrideApplied"; 
    	policyId   = "072375650A020254016D864EE9066EA3";
    	policyObjRef = generateObjref(semLocationConfig, domain, policyType, policyName, policyId);
        policyArray.addObjReference(policyObjRef);
        
        policyType = "LuPolicy"; 
    	policyName = "LuPolicyApplied"; 
    	policyId   = "DA3D48A50A01011C00B2EBF3D678FC3A";
    	policyObjRef = generateObjref(semLocationConfig, domain, policyType, policyName, policyId);
        policyArray.addObjReference(policyObjRef);
        
    	return policyArray;
    }

	private ObjReference generateObjref(SemLocationConfig semLocationConfig, SemDomain domain, String policyType, String policyName, String policyId) {
		ObjReference policyObjRef = new ObjReference();
		policyObjRef.setName(policyName); 
        policyObjRef.setTargetType(policyType);
        policyObjRef.setTargetId(policyId);
        // The name must already be set here, because getName supplies part of the hash input.
        policyObjRef.setI(Utility.calculateHash(domain.getId() + semLocationConfig.getId() + policyObjRef.getName()));        
		return policyObjRef;
	}

}
