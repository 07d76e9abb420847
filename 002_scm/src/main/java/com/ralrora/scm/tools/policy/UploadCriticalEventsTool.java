/*
 * Command-line tool that sets the option letting clients upload critical events immediately to a
 * requested true/false value across every domain, inside one database transaction. main checks for
 * two arguments and sets up the logger, then uploadCriticalEvents initializes the database and
 * starts the transaction. It walks each domain's client group tree from the root group down, depth
 * first. For each group that does not inherit its parent's policy, it updates the agent policy's
 * communication settings and those of each auto location that has its own communication block. An
 * object is written back only when its value actually changed. The shared transactionID field must
 * be set before any update call, and it is cleared after commit so the finally block rolls back
 * only on failure.
 */
package com.ralrora.scm.tools.policy;

import com.ralrora.scm.common.configobject.TopLevelObject;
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
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

import java.util.logging.Level;

public class UploadCriticalEventsTool extends SepmTool{

	private ConfigManager manager;
	private boolean enableCriticalEventsUpload = false;
	/**
	 * Set by uploadCriticalEvents before any update and passed to every update call; it is reset
	 * to null after a successful commit.
	 */
	private GUID transactionID;
	private String serverHome;
	

	/**
	 * Only stores its arguments; no database work happens until uploadCriticalEvents is called.
	 */
	public UploadCriticalEventsTool(String serverHome, boolean enableCriticalEventsUpload) {
		if(null == serverHome){
			throw new IllegalArgumentException("serverHome should not be null");
		}

		this.serverHome = serverHome;
		this.enableCriticalEventsUpload = enableCriticalEventsUpload;
	}

	/**
	 * The order matters: the manager is obtained, the database is initialized, and then the
	 * transaction is started. Any exception is logged and ends the process with status 1 through
	 * Utility.exitSystem.
	 */
	public void uploadCriticalEvents() {
		manager = com.ralrora.scm.server.configmanager.ConfigManager.getConfigManager();
		
		logger.log(Level.INFO, "SEPM Server Home:["+serverHome+"]");		
		initDb(serverHome);
		logger.log(Level.INFO, "Initialized the database.");

		try{
			// Starting a db transaction
			transactionID = manager.startTransaction();
			logger.log(Level.INFO, "Enable Critical Events Upload: "+enableCriticalEventsUpload);
			updateCriticalEventsSetting();
			logger.log(Level.INFO, "Commit db transaction: start");
			manager.commitTransaction(transactionID);
			logger.log(Level.INFO, "Commit db transaction: end");
			// Clearing the id after commit keeps the finally block from rolling back a transaction
			// that is already committed.
			transactionID = null;

		}catch(Exception e){
			logger.log(Level.SEVERE, "Error occurred.", e);
			Utility.exitSystem(1);
		}finally{
			if(transactionID != null){// do a db rollback on any failure
				try {
					manager.rollbackTransaction(transactionID);
				} catch (ServerException se) {
					se.printStackTrace();
				}
			}
		}		
	}


	
	
	/**
	 * A null domain array returns with no changes, and the caller then commits an empty
	 * transaction. A domain without a client group tree is skipped, while the others are still
	 * processed.
	 */
	private void updateCriticalEventsSetting() throws Exception{
		//Get the SemDomain objects 
		TopLevelObject[] domains = manager.getTopLevelObjectsByType("SemDomain", null);
		if(null == domains){
			logger.log(Level.SEVERE, "SEPM doesn't have SemDomain objects. Return from here.");
			return;
		}
				
		logger.log(Level.INFO, "Iterating domains: start");
		for(int index=0; index<domains.length; index++){

			//Get the SemClientGroupTree Object for the domain.
			SemDomain domain = (SemDomain) domains[index];
			logger.log(Level.INFO, "---------------- Processing domain '"+domain.getName()+"' ----------------");
			// The domain id scopes every later lookup and update for groups, policies and
			// locations in this domain.
			GUID domainId = new GUID(domain.getId());
			ObjReference ref = domain.getObjReference();
			// The domain's object reference points at its client group tree.
			GUID refId = new GUID(ref.getTargetId());
			SemClientGroupTree clientGroupTreeObj = manager.getSemClientGroupTreeObject(refId, domainId);
			if(null == clientGroupTreeObj){
				logger.log(Level.SEVERE, "SEPM Domain "+domain.getName()+" doesn't have SemClientGroupTree object. Skip this domain.");
				continue;
			}
			
			// update the critical events flag setting starting from the root group of the domain
			SemClientGroup clientGroup = clientGroupTreeObj.getSemClientGroup();
			updateCriticalEventsSetting(clientGroup, domainId);
		}
		logger.log(Level.INFO, "Iterating domains: end");		
	}
	
	/**
	 * Recursive pre-order walk: a group is handled before its children, and all of them share the
	 * same domainId. A group whose inheritance mode is USE_PARENT is not updated itself.
	 */
	private void updateCriticalEventsSetting(SemClientGroup clientGroup, GUID domainId) throws Exception{

		GUID refId = new GUID(clientGroup.getObjReference().getTargetId());
		SemGroupPolicy groupPolicy = manager.getSemGroupPolicyObject(refId, domainId);

		String groupName = clientGroup.getName();
		logger.log(Level.INFO, "Group: "+groupName);
		
		// Only update the actual policy for the non-inherited groups
		if(!groupPolicy.getInheritance().getMode().equals(Inheritance.USE_PARENT)){
			updateNonInheritedClientGroup(clientGroup, groupPolicy, domainId);
		}else{
			logger.log(Level.INFO, "    Group '"+groupName+"' is inherited.");
		}

		// iterate for the child groups
		int count = clientGroup.getSemClientGroupCount();
		for(int index=0; index<count; index++){
			SemClientGroup child = clientGroup.getSemClientGroup(index);
			updateCriticalEventsSetting(child, domainId);
		}		
	}

	//Returns whether actually the setting is modified or not
	private boolean updateCriticalEventsSetting(Communication comm){
		// A null option counts as different, so an unset value is always written out explicitly.
		// For example, current true with requested false sets false and returns true, while
		// current false with requested false returns false.
		Boolean optCriticalEvents = comm.getOptAllowClientUploadCriticalEventImmediately();
		if((optCriticalEvents == null) || (optCriticalEvents.booleanValue() != enableCriticalEventsUpload)){
			comm.setOptAllowClientUploadCriticalEventImmediately(enableCriticalEventsUpload);
			return true;
		}
		
		return false;
	}
	
	/**
	 * The group-level setting is handled first, then each location in the auto-location array.
	 * Locations are processed even when the group-level value was already correct. A missing agent
	 * policy returns before any location is touched.
	 */
	private void updateNonInheritedClientGroup(SemClientGroup clientGroup, SemGroupPolicy groupPolicy, GUID domainId) throws Exception{

		String groupName = clientGroup.getName();
		SemAgentPolicy agentPolicy = getSemAgentPolicy(groupPolicy, domainId);		
		if(null == agentPolicy){
			logger.log(Level.SEVERE,"    SemAgentPolicy is null for the group '"+groupName+"'");
			return;
		}
		
		if(updateCriticalEventsSetting(agentPolicy.getCommunication())){
			// The whole agent policy is written in Overwrite mode within the shared transaction,
			// and only when the flag changed.
			manager.updateSemAgentPolicyObject(agentPolicy, domainId, transactionID, "Overwrite");
			logger.log(Level.INFO, "    Updated the setting for the group '"+groupName+"'");
		}else{
			logger.log(Level.INFO, "    Didn't update for the group '"+groupName+"' as new and current settings are same.");
		}

		LocationArray locArray = agentPolicy.getAutoLocation().getLocationArray();
		int locationSize = locArray.getLocationCount();
		for(int j=0; j<locationSize; j++){
			Location loc = locArray.getLocation(j);
			String locationName = loc.getName();
			ObjReference locConfigRef = loc.getObjReference();
			SemLocationConfig locConfig = manager.getSemLocationConfigObject(new GUID(locConfigRef.getTargetId()), domainId);
			// A location without its own communication block is left untouched.
			Communication comm = locConfig.getOptCommunication();
			if(comm != null){
				if(updateCriticalEventsSetting(comm)){
					manager.updateSemLocationConfigObject(locConfig, domainId, transactionID, "Overwrite");
					logger.log(Level.INFO, "        Updated the setting for the location '"+locationName+"'");
				}else{
					logger.log(Level.INFO, "        Didn't update for the location '"+locationName+"' as new and current settings are same.");
				}
			}else{ 
				logger.log(Level.INFO, "        Communication object doesn't exist for location '"+locationName+"'. It might be using Group Level settings.");
			}
			
		}
	}

	/**
	 * Returns the first reference whose target type is exactly "SemAgentPolicy", or null if there
	 * is none. The caller logs a null result and skips that group.
	 */
	private SemAgentPolicy getSemAgentPolicy(SemGroupPolicy groupPolicy, GUID domainId) throws Exception{
		int count= groupPolicy.getObjReferenceCount();
		for(int index=0; index<count; index++){
			ObjReference objRef = groupPolicy.getObjReference(index);
			if(objRef.getTargetType().equals("SemAgentPolicy")){
				return manager.getSemAgentPolicyObject(new GUID(objRef.getTargetId()), domainId);
			}
		}
		return null;
	}	

	
	/**
	 * Exactly two arguments are expected: the server home and the flag. Boolean.parseBoolean
	 * treats anything other than "true" in any case as false, so "yes" becomes false.
	 */
	public static void main(String[] args) throws Exception {
		switch(args.length){
			case 2:
				break;
			default:
			{
				System.err.println("["+args.length+"] parameters received. This tool needs 2 arguments.");
				System.err.println("Supported parameters:");
				System.err.println("1st :[tomcat server home] >> compulsory");
				System.err.println("2nd :[true/false] >> compulsory");
				
				Utility.exitSystem(-1);										
			}
		}	

		// The logger is initialized under the server home, with a file named after this class,
		// before the tool is built.
		initLogger(args[0], UploadCriticalEventsTool.class.getSimpleName()+".log");
		UploadCriticalEventsTool tool = new UploadCriticalEventsTool(args[0], Boolean.parseBoolean(args[1]));
		tool.uploadCriticalEvents();
	}
}
