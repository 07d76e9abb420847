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
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ScmFormatter;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This tool is used for searching domains and checking all the SemLocationConfig
 * objects referenced by the locations of the agent policy of each group.
 * By default, the tool works in test mode and the transaction is rolled back.
 * To fix the database, the program should be called with work mode.
 *
 * The tool handles the following cases:
 * <ol>
 * <li>A referenced SemLocationConfig object is missing: it is regenerated with a
 * default set of applied policies and linked to the location.</li>
 * <li>A referenced SemLocationConfig object is only found among the deleted objects:
 * its BASIC_METADATA row is marked as not deleted.</li>
 * <li>A SemLocationConfig object has a null owner: the owner is set to the agent
 * policy of the group.</li>
 * </ol>
 */
public class FixSemLocationConfig extends SepmTool
{
    /**
     * Static logger reference.
     */
    private static Logger logger = Logger.getLogger(FixSemLocationConfig.class.toString());

    /**
     * Flag to indicate whether the tool needs to work in test 
     * or work mode. This gives the user an option to 
     * see what is the current state of the system before actually 
     * working with it.
     */
    private static boolean workMode = false;
    
    /**
     * Connection Object
     */
    private Connection conn = null;
    
    /**
     * PrepareStatement Object
     */    
    private PreparedStatement smt = null;

    /**
     * sql Object
     */    
    private String sql = "UPDATE BASIC_METADATA SET DELETED=0 WHERE ID=?";

    /**
     * Handles the instantiation of the database object.
     * @param serverHome The directory of the server installation.
     */
    public FixSemLocationConfig(String serverHome)
    {
        logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");

        if (workMode) {
            logger.log(Level.INFO, "Tool is working in work mode.");
        } else {
            logger.log(Level.INFO, "Tool is working in test mode.");
        }

        initDb(serverHome);

        logger.log(Level.INFO, "Initialized the database.");

        ConfigManager manager = null;
        GUID transactionID = null;

        try {
            manager = ConfigManager.getConfigManager();
            transactionID = manager.startTransaction();
            
            // This connection belongs to the tool's transaction. It is closed in the finally block
            // after the rollback.
            conn = MetadataManager.getMetadataManager().getConnection(transactionID);

            // Get the Domain Array
            SemConfigRoot configRoot = manager.getSemConfigRootObject(transactionID);
            SemDomainArray domainArray = configRoot.getSemDomainArray();
            List<ObjReference> allObjRefs = domainArray.getObjReference();
            Iterator<ObjReference> it = allObjRefs.iterator();
            ObjReference objRef;
            
            // This is logged at SEVERE, like the totals below, so it shows even when INFO output
            // is filtered.
            logger.log(Level.SEVERE, "No of Domains: "+allObjRefs.size());
            
            int brokencnt = 0;
            int nullownercnt = 0;
            SemDomain domain = null;
            while (it.hasNext()) {
                objRef = it.next();

                //For each Domain object
                domain = manager.getSemDomainObject(new GUID(objRef.getTargetId()), transactionID);
                // A domain that cannot be loaded is logged and skipped, and the other domains are
                // still processed.
                if(domain == null)
                {	
                    logger.log(Level.SEVERE, "DomainID: "+objRef.getTargetId() +" is not Found");
                    continue;
                }
                
                ObjReference groupTreeObj = domain.getObjReference();
                SemClientGroupTree scgt = manager.getSemClientGroupTreeObject(new GUID(groupTreeObj.getTargetId()),new GUID(domain.getId()), transactionID);
                // Get the global group for this tree.
                SemClientGroup global = scgt.getSemClientGroup();

                // Find all the broken SemLocationConfig objects from the domain.
                brokencnt = findAllBrokenSemLocationConfigInGroup(manager, global, domain, transactionID, brokencnt);
                nullownercnt = findAllNullOwnerSemLocationConfig(manager, global, domain, transactionID, nullownercnt);
           }

            // If the transaction is in a work mode, the commit the transaction.
            // otherwise roll back the transaction.
            if (workMode) {
                // Only work mode commits. In test mode nothing is committed, so the rollback in
                // the finally block discards every change made during the run.
                manager.commitTransaction(transactionID);
                logger.log(Level.SEVERE, "Comitted the transaction.");

            }
                        
            logger.log(Level.SEVERE, "Total Broken SemLocationConfig Links Cnt: "+ brokencnt);
            logger.log(Level.SEVERE, "Total Null Owner SemLocationConfig Links Cnt: "+ nullownercnt);
            
        }catch (MetadataException mt) {
            logger.log(Level.SEVERE, "Couldn't get connection from MetadataManager.");
            mt.printStackTrace();
            exitSystem(1);
        }catch (ServerException | ValidationException| IOException | SQLException ex) {
            logger.log(Level.SEVERE, "Runtime error occurred.");
            ex.printStackTrace();            
            exitSystem(1);
        } finally {
            // The rollback runs whenever a transaction was started, on success or failure. This is
            // what leaves the database untouched in test mode.
            if (transactionID != null) {
                try {
                    manager.rollbackTransaction(transactionID);
                } catch (ServerException ex) {
                    logger.log(Level.WARNING, "rollback exception: " + ex.toString());
                }
            }
            if(conn != null)
            {
                DatabaseUtilities.closeConnection(conn);
                conn = null;
            }
        }

        logger.log(Level.INFO, "Finished.");
        logger.log(Level.SEVERE, "Run DBValidator to make sure all the broken links are fixed!");

    }

    /**
     * Main method. If the arguments were correct, will run the tool, 
     * otherwise will exit. A log is generated in the logs directory with
     * name <code>FixSemLocationConfigLog.log</code>. Log level is always INFO
     * and cannot be changed. The server home especified during execution
     * is the reference to the logs directory.
     *
     * @param args Server home. Second argument can be &quot;work&quot; or
     * &quot;test&quot;. Any value other than &quot;work&quot; runs the tool
     * in test mode.
     */
    public static void main(String[] args)
    {
        String serverHome = null;
        
        try{
            switch (args.length) {
            // Only exactly two arguments are accepted. Any other count prints the usage text and
            // exits with code 1.
            case 2:
                serverHome = args[0];
                break;
            default:
                System.err.println("[" + args.length
                        + "] parameters received. Max 2 parameters are supported.");
                System.err.println("Supported parameters:");
                System.err.println("1'st :[tomcat server home] >> compulsory");
                System.err.println("2'nd :[work or test] >> compulsory");
                exitSystem(1);
            }
            
            // The logger must exist before the constructor runs, because the constructor logs
            // while it does all of its work.
            initLogger(serverHome);
            Thread.currentThread().setName("FixSemLocationConfig");
            // The switch above only lets exactly two arguments through, so reading args[1] here is
            // within bounds. Any value other than "work", ignoring case, leaves test mode on.
            workMode = "work".equalsIgnoreCase(args[1]);
            // The whole tool runs inside this constructor, and workMode has to be set before it is
            // called.
            new FixSemLocationConfig(serverHome);
        }catch (Exception ex) {
            System.err.print("initLogger error occurred.");
            ex.printStackTrace();            
            exitSystem(1);
        }
    }

    /**
     * Initializes the logging method. A log is generated in the logs directory with
     * name <code>FixSemLocationConfigLog.log</code>. Log level is always INFO
     * and cannot be changed. The server home especified during execution
     * is the reference to the logs directory.
     *
     * @param serverHome Home of the server installation.
     * @throws Exception
     */
    public static void initLogger(String serverHome)throws Exception
    {
        ServerLogger.setLogLevel("INFO");

        ScmFormatter formatter = new ScmFormatter();
        int logSize = ScmProperties.getLogSize();

        String pattern = serverHome + File.separator + "logs" + File.separator + "FixSemLocationConfigLog.log";
        // With one file and a size limit, the log file is overwritten once it reaches the limit,
        // and no older copies are kept.
        FileHandler fileHandler = new FileHandler(pattern, logSize, 1);
        fileHandler.setFormatter(formatter);
        fileHandler.setEncoding("UTF-8");
        fileHandler.setLevel(Level.INFO);

        logger.addHandler(fileHandler);
        logger.log(Level.INFO, "logger initialized ...");

    }

    /**
     * This method checks the SemLocationConfig objects referenced by the
     * locations of the agent policy of the given group. A missing object is
     * regenerated; an object found only among the deleted objects is updated
     * in the database.
     *
     * @param manager Handle to the config manager.
     * @param semClientGroup Group being worked in.
     * @param domain Domain being worked in.
     * @param transactionId  Current transaction id.
     * @param cnt running count of broken links.
     * @return updated count of broken links.
     * @throws ServerException Thrown when there's a problem in the server side.
     */

    public int findBrokenSemLocationConfigInGroup(ConfigManager manager, SemClientGroup semClientGroup, SemDomain domain, GUID transactionId, int cnt)
    		throws ServerException, ValidationException, IOException, SQLException
    {
        SemAgentPolicy agentPolicy = getAgentPolicy(manager, domain, semClientGroup, transactionId);

        // A group whose agent policy cannot be resolved is skipped, and the count is returned
        // unchanged.
        if (agentPolicy == null)
        {
            return cnt;
        }
        //Get the Location details from the group
        LocationArray locations = agentPolicy.getAutoLocation().getLocationArray();

        // With no location array there is nothing to check, so the count is returned unchanged.
        if(locations == null)
        {
            logger.log(Level.INFO, "No Locations for group="+agentPolicy.getId());
            return cnt;
        }

        // Get the collection of location coming from the group.
        Vector<Location> locs = locations.getLocation();
        Iterator<Location> it = locs.iterator();
        Location loc;
        ObjReference locObjRef;
        SemLocationConfig locConfig;
        boolean bupdate = false;
        // The ids are collected only so their number can be logged for this group.
        ArrayList<String> brokenLocs = new ArrayList<>(2);
        while (it.hasNext()) {
            loc = it.next();
            locObjRef  = loc.getObjReference();

            locConfig = manager.getSemLocationConfigObject(new GUID(locObjRef.getTargetId()), new GUID(domain.getId()), transactionId);
            // This second lookup tells apart a config that is gone entirely from one found only
            // among the deleted objects. The two cases below depend on that difference.
            SemLocationConfig deletedSemLocationConfig = (SemLocationConfig)manager.getTopLevelObject(new GUID(locObjRef.getTargetId()), "SemLocationConfig", new GUID(domain.getId()), transactionId, true,true);

            //If the SemLocationConfig was missing
            if (locConfig == null && deletedSemLocationConfig == null)
            {
                //Track for the broken links
                cnt++;
                logger.log(Level.INFO, cnt+" SemLocationConfig object was lost, id="+locObjRef.getTargetId()
                        + " Group Id: "+ semClientGroup.getId()+ " Group Name: " + semClientGroup.getName()+" Full Path: "
                        + GroupManager.getGroupFullPath(semClientGroup) + " Location Id: " + loc.getId() + " Location Name: "+ loc.getName()
                        + " Location is enabled/disabled: "+ loc.getOptEnable() + " Domain Id:"+ domain.getId() + " Domain Name: " + domain.getName());	            
                brokenLocs.add(loc.getId());
                // This replaces the location's object reference with one that targets the new
                // config. The lookup just below therefore reads the regenerated object and not the
                // lost id.
                generateSemLocationConfig(manager, transactionId, loc, agentPolicy.getId(), domain);
                logger.log(Level.INFO, "Location Schema" + loc.getString());
                ObjReference newlocObjRef = loc.getObjReference();          
                SemLocationConfig newlocConfig = manager.getSemLocationConfigObject(new GUID(newlocObjRef.getTargetId()), new GUID(domain.getId()), transactionId);
                logger.log(Level.INFO, "Location Schema" + newlocConfig.getString());
                bupdate = true;
            }

            //When the SemLocationConfig has being marked as delete in DB but still object has reference in the parent group
            if (locConfig == null && deletedSemLocationConfig != null)
            {
                //Track for the broken links
                cnt++;
                logger.log(Level.INFO, cnt+" SemLocationConfig object was marked as DELETED, id="+locObjRef.getTargetId()
                        + " Group Id: "+ semClientGroup.getId()+ " Group Name: " + semClientGroup.getName()+" Full Path: "
                        + GroupManager.getGroupFullPath(semClientGroup) + " Location Id: " + loc.getId() + " Location Name: "+ loc.getName()
                        + " Location is enabled/disabled: "+ loc.getOptEnable() + " Domain Id:"+ domain.getId() + " Domain Name: " + domain.getName());	    	         
                brokenLocs.add(loc.getId());
                // Only the BASIC_METADATA row is touched here. The location keeps its existing
                // reference.
                bupdate = resetSemLocationConfig(deletedSemLocationConfig.getId());
            }
         }

        // Writing the location array back with an Overwrite update is what persists the new
        // references set on the locations.
        if(bupdate)
        {
            logger.log(Level.INFO, "No of SemLocationConfig object lost for this group ="+brokenLocs.size());
            // The location array is the same one whose entries were changed in place above, so it
            // is set back as is.
            agentPolicy.getAutoLocation().setLocationArray(locations);
            manager.updateSemAgentPolicyObject(agentPolicy, new GUID(domain.getId()), transactionId, "Overwrite");
        }
        
        return cnt;
    }
    
   
    /**
     * Clears the DELETED flag of the BASIC_METADATA row of a
     * <code>SemLocationConfig</code> that is still referenced by a group
     * location.
     *
     * @param id SemLocationConfig Id
     * @return true if a row was updated, false otherwise
     * @throws SQLException 
     */
    private boolean resetSemLocationConfig(String id) throws SQLException
    {

        // An empty id returns without touching the database, and false is reported.
        if(id.isEmpty())
        {
            return false;
        }

        // The statement is closed straight after use, so no prepared statement outlives one call.
        // It runs on the connection of the tool's transaction, so it commits or rolls back
        // together with the object changes.
        smt = conn.prepareStatement(sql);
        smt.setString(1, id);

        /* Return the number of records affected by the SQL statement. Otherwise 0. */
        int result = smt.executeUpdate();

        if (smt != null) {
            smt.close();
            smt = null;
        }

        // Zero affected rows means no BASIC_METADATA row had this id.
        return (result > 0);
    }

    /**
     * Terminates the system with the given exit code.
     *
     * @param exitCode
     */
    private static void exitSystem(int exitCode) {
        System.exit(exitCode);
    }
    
   
    /**
     * This walks the group tree depth first, checking the given group before its children. The
     * running count is passed down and returned so every group adds to one total.
     */
    private int findAllBrokenSemLocationConfigInGroup(ConfigManager manager, SemClientGroup semClientGroup, SemDomain domain, GUID transactionID, int brokencnt)
			throws ServerException,	ValidationException, IOException, SQLException
	{
		// Find broken links in the given group.
		brokencnt = findBrokenSemLocationConfigInGroup(manager, semClientGroup, domain, transactionID, brokencnt);

		Vector<?> children = semClientGroup.getSemClientGroup();
		int groupCount = children.size();
		SemClientGroup childsemClientGroup;
            
		// Find broken links in the child groups.
		for (int index = 0; index < groupCount; ++index)
		{
			childsemClientGroup = (SemClientGroup) children.get(index);
			brokencnt = findAllBrokenSemLocationConfigInGroup(manager, childsemClientGroup, domain, transactionID, brokencnt);
		}
		return brokencnt;
	}
        
   /**
	* Finds all the SemLocationConfig which are not connected to any parent ie no Owner information
	* @param manager Handle to the config manager.
 	* @param semClientGroup initial Group
 	* @param domain Domain.
 	* @param transactionID metadata transaction.
 	* @param nullownercnt running count.
 	* @return total count of locations.*/
	private int findAllNullOwnerSemLocationConfig(ConfigManager manager, SemClientGroup semClientGroup, SemDomain domain, GUID transactionID, int nullownercnt)
				throws ServerException,	ValidationException, IOException, SQLException {
		// This uses the same depth-first order as the broken-link walk. Because it runs after that
		// walk in the same transaction, regenerated configs already carry an owner.
		nullownercnt =findNullOwnerSemLocationConfig( manager, semClientGroup, domain, transactionID, nullownercnt);
  		Vector<SemClientGroup> children = semClientGroup.getSemClientGroup();
		for (SemClientGroup child : children) {
			nullownercnt = findAllNullOwnerSemLocationConfig(manager, child, domain, transactionID, nullownercnt);
		}
		return nullownercnt;
	}
	

        /**
         * This method will find the null owner of SemLocationConfig objects and 
         * set the owner ID to the agent policy of the given group.
         * 
         * @param manager
         * @param semClientGroup
         * @param domain
         * @param transactionId
         * @param cnt
         * @return total SemLocationConfig with null owner
         * @throws ServerException
         * @throws ValidationException
         * @throws IOException
         * @throws SQLException 
         */
                
                private int findNullOwnerSemLocationConfig(ConfigManager manager, SemClientGroup semClientGroup, 
                                    SemDomain domain, GUID transactionId, int cnt) throws ServerException, ValidationException, IOException, SQLException    {

                    GUID domainId = new GUID(domain.getId());
                    SemAgentPolicy semAgentPolicy = getAgentPolicy(manager, domain,semClientGroup, transactionId);

                    if(semAgentPolicy == null)
                    {
                        return cnt;
                    }

                    // Any missing level of the auto location, the array or its vector ends the
                    // check for this group without counting.
                    if(semAgentPolicy.getAutoLocation() == null || semAgentPolicy.getAutoLocation().getLocationArray() == null || semAgentPolicy.getAutoLocation().getLocationArray().getLocation() == null)
                    {
                        logger.log(Level.INFO, "No location found." );    
                        return cnt;
                    }

                    Vector<Location> locations = semAgentPolicy.getAutoLocation().getLocationArray().getLocation();
                    SemLocationConfig semLocationConfig = null;
                    //null owner check here
                    for (Location location : locations) 
                    {
                        // Locations without an object reference are skipped, because there is no
                        // config to look up.
                        if(location == null || location.getObjReference() == null)
                        {
                            continue;
                        }
                        ObjReference objSemLocation = location.getObjReference();
                        semLocationConfig = manager.getSemLocationConfigObject(new GUID(objSemLocation.getTargetId()), domainId,transactionId);
                        GUID owner = semLocationConfig.getMetadataAttributes().getOwner();
                        // An owner whose string form is empty is treated the same as no owner.
                        if(owner == null || owner.toString().length() == 0)
                        {
                            // The owner becomes the agent policy resolved for this group, the same
                            // owner given to regenerated configs.
                            semLocationConfig.getMetadataAttributes().setOwner(new GUID(semAgentPolicy.getId()));
                            manager.updateSemLocationConfigObject(semLocationConfig,domainId, transactionId, "Overwrite");
                            cnt++;
                            logger.log(Level.INFO, cnt+" SemLocationConfig owner was null, id="+objSemLocation.getTargetId()
                                    + " Group Id: "+ semClientGroup.getId()+ " Group Name: " + semClientGroup.getName()+" Full Path: "
                                    + GroupManager.getGroupFullPath(semClientGroup) + " Location Id: " + location.getId() + " Location Name: "+ location.getName()
                                    + " Location is enabled/disabled: "+ location.getOptEnable() + " Domain Id:"+ domain.getId() + " Domain Name: " + domain.getName());    
                        }
                    }
                    return cnt;
                }
                
		
	/**
	 * Gets the SemAgentPolicy for the specified domain and group.
	 *
	 * @param manager Handle to the config manager.	
	 * @param domain   the domain
	 * @param group   the client group
	 * @param transactionId          the current transaction id
	 * 
	 * @return Object of type SemAgnetPolicy
	 * 
	 * @throws ServerException   Thrown if there's a problem in the server side.
	 */
	private SemAgentPolicy getAgentPolicy(ConfigManager manager, SemDomain domain, SemClientGroup group, GUID transactionId) throws ServerException
	  {
	    SemAgentPolicy semAgentPolicy = null;
	    ObjReference groupPolicyReference = group.getObjReference();
	    SemGroupPolicy groupPolicy = manager.getSemGroupPolicyObject(new GUID(groupPolicyReference.getTargetId()), new GUID(domain.getId())  , transactionId);

	    //Check if the group policy is using inherit
	    Inheritance inherit = groupPolicy.getInheritance();
	    // Either inheritance mode reads the SemAgentPolicy reference of the group policy. The mode
	    // only changes what gets logged.
	    boolean isInherit =(inherit.getMode().equals(Inheritance.USE_PARENT));

	    if(!isInherit)
	    {
	      //if group policy overwrites the agent policy then get the local agent policy object id from the group policy.
	      ObjReference objRef = groupPolicy.getObjReferenceByType("SemAgentPolicy");
	      
                // With no SemAgentPolicy reference the result stays null, and callers then skip
                // the group.
                if(objRef != null){
                String apGUID = objRef.getTargetId();
                semAgentPolicy = manager.getSemAgentPolicyObject(new GUID(apGUID), new GUID(domain.getId()), transactionId);
                if (semAgentPolicy == null) {
                  logger.log(Level.INFO, "agent policy object was lost, id="+apGUID);
                }
              }
	    }
	    else{
	      //if group policy inherit the agent policy from parent then get the agent policy object id from the group policy.
	      ObjReference objRef = groupPolicy.getObjReferenceByType("SemAgentPolicy");
	      if(objRef != null){
	        String apGUID = objRef.getTargetId();
	        semAgentPolicy = manager.getSemAgentPolicyObject(new GUID(apGUID), new GUID(domain.getId()), transactionId);
	        if(semAgentPolicy == null)
	        {
	          logger.log(Level.INFO, "agent policy object was lost , id="+apGUID); 
	        }
	        else
	        {
	          logger.log(Level.INFO, "Found local agent policy object for inherited group "+group.getName()); 
	        }
	      }
	    }
	    return semAgentPolicy;
	  }
	
		
	
	/**
	 * This method will generate a <code>SemLocationConfig</code> for a location 
	 * and link it to the location.
	 *  
	 * @param manager Handle to the config manager.
	 * @param transactionId Current transaction Id.
	 * @param loc The <code>Location</code> object being fixed.
	 * @param ownerId Id of the agent policy which owns this SemLocationConfig.
	 * @param domain Domain being worked in.
	 * @throws ServerException   Thrown if there's a problem in the server side.
	 */
	private void generateSemLocationConfig(ConfigManager manager, GUID transactionId, Location loc, String ownerId, SemDomain domain ) throws ServerException {

		logger.log(Level.INFO, "Regenerating the SemLocationConfig object");	
		ObjReference configRef = new ObjReference();
		configRef.setName("LocationConfigLink");
		// The new config gets a fresh GUID here. The location's link is built from that id, so the
		// link and the object stay in step.
		SemLocationConfig semLocationConfig = createSemLocationConfig(manager, transactionId, domain); 
		configRef.setTargetId(semLocationConfig.getId());
		configRef.setOptEnable(Boolean.TRUE);
		configRef.setTargetType("SemLocationConfig");
		// This replaces the location's previous reference, which targeted the lost id.
		loc.setObjReference(configRef);
		MetadataAttributes mattr = new MetadataAttributes();
		// The owner is the agent policy of the group being fixed, so the regenerated config
		// carries an owner from the start.
		mattr.setOwner(new GUID(ownerId));
        semLocationConfig.setMetadataAttributes(mattr);
        AppliedPolicyArray policyArray  = generatePolicyArray(semLocationConfig, domain);
        semLocationConfig.setOptAppliedPolicyArray(policyArray);
        // The object is added only after its metadata and applied policies are set, so it is
        // stored complete.
        manager.addSemLocationConfigObject(semLocationConfig, new GUID(domain .getId()), transactionId);

	}

	/**
	 * Builds a config holding only a default user interface: master switch enabled with timer 0,
	 * tray icon shown, test button hidden, and security event notifications on.
	 */
	private SemLocationConfig createSemLocationConfig(ConfigManager manager, GUID transactionId, SemDomain domain)    
	  throws ServerException   {

	    GeneralGui gui = new GeneralGui();
	    MasterSwitchButton masterButton = new MasterSwitchButton();
	    masterButton.setActiveTimer(0);
	    masterButton.setOptEnable(Boolean.TRUE);
	    gui.setOptEnable(Boolean.TRUE);
	    gui.setOptHideSystemTrayIcon(Boolean.FALSE);
	    gui.setOptShowTestButton(Boolean.FALSE);
	    gui.setMasterSwitchButton(masterButton);
	    GuiNotification guiNoti = new GuiNotification();
	    SecurityEventNotification securityNoti = new SecurityEventNotification();
	    securityNoti.setOptEnable(Boolean.TRUE);
	    guiNoti.setOptSecurityEventNotification(securityNoti);
	    gui.setGuiNotification(guiNoti);
	    UserInterface userinterface = new UserInterface();
	    userinterface.setGeneralGui(gui);

	    SemLocationConfig sem = new SemLocationConfig();
	    sem.setId((new GUIDGenerator()).getGUIDString());
	    sem.setOptUserInterface(userinterface);
	    return sem;
	  }

	/**
	 * Every regenerated config gets the same six applied policy references, with fixed target ids.
	 * Only the hash values differ between configs.
	 */
	private AppliedPolicyArray generatePolicyArray(SemLocationConfig semLocationConfig, SemDomain domain) 
	  { 
	    AppliedPolicyArray policyArray = new AppliedPolicyArray();
	    // The hash input is the config id followed by the array's object type name, so two
	    // regenerated configs never share this value.
	    policyArray.setI(Utility.calculateHash(semLocationConfig.getId() + policyArray.getObjectTypeName()));
	    String policyType = "AvPolicy";
	    String policyName = "AvPolicyApplied";
	    String policyId = "1747E20B0A05012401AC3C88D83F8A75";
	    ObjReference policyObjRef = generateObjref( semLocationConfig, domain,policyType,  policyName,  policyId);
	    policyArray.addObjReference(policyObjRef);

	    policyType = "FwFirewallPolicy";
	    policyName = "FirewallPolicyApplied";
	    policyId = "345066D30A01011C019ADE0A6CBE8EF0";
	    policyObjRef = generateObjref( semLocationConfig, domain,policyType,  policyName,  policyId);
	    policyArray.addObjReference(policyObjRef);

	    policyType = "IdsPolicy";
	    policyName = "IdsPolicyApplied";
	    policyId = "A70CC52C0A01011C0090AA8226AD55BA";
	    policyObjRef = generateObjref( semLocationConfig, domain,policyType,  policyName,  policyId);
	    policyArray.addObjReference(policyObjRef);

	    policyType = "OpAppProtectionPolicy";
	    policyName = "OpAppProtectionPolicyApplied";
	    policyId = "9E6A71F90A01011C014E67056811853A";
	    policyObjRef = generateObjref( semLocationConfig, domain,policyType,  policyName,  policyId);
	    policyArray.addObjReference(policyObjRef);

	    policyType = "PolicyOverride";
	    policyName = "PolicyOverrideApplied";
	    policyId = "072375650A020254016D864EE9066EA3";
	    policyObjRef = generateObjref( semLocationConfig, domain,policyType,  policyName,  policyId);
	    policyArray.addObjReference(policyObjRef);

	    policyType = "LuPolicy";
	    policyName = "LuPolicyApplied";
	    policyId = "DA3D48A50A01011C00B2EBF3D678FC3A";
	    policyObjRef = generateObjref( semLocationConfig, domain,policyType,  policyName,  policyId);
	    policyArray.addObjReference(policyObjRef);

	    return policyArray;
	  }

	private ObjReference generateObjref(SemLocationConfig semLocationConfig, SemDomain domain, String policyType, String policyName, String policyId)   {
	    ObjReference policyObjRef = new ObjReference();
	    policyObjRef.setName(policyName);
	    policyObjRef.setTargetType(policyType);
	    policyObjRef.setTargetId(policyId);
	    // The hash input concatenates the domain id, the config id and the reference name. Each
	    // reference therefore hashes differently within one config and across domains.
	    policyObjRef.setI(Utility.calculateHash(domain.getId() + semLocationConfig.getId() + policyObjRef.getName()));
	    return policyObjRef;
	  }

}
