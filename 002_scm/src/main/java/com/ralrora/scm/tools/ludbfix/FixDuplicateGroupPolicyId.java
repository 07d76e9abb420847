/*
 * Gives client groups that share a group policy with an earlier-visited group their own new group
 * policy. The constructor opens the database, starts one transaction, loads every SemDomain, calls
 * fix and then commits. fix walks each domain's client group tree depth first from its root group,
 * records policy ids in a list kept per domain, and writes the changed tree back in merge mode.
 * The number of replaced policies is logged at the end, and any exception is logged and ends the
 * tool with exit code 1.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentEntity;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentPolicy;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;

import java.util.ArrayList;
import java.util.logging.Level;

public class FixDuplicateGroupPolicyId extends SepmTool {

	/**
	 * manager and transactionId are shared by fix and traverseclientGroups, which have to run
	 * inside the transaction the constructor starts.
	 */
	private ConfigManager manager = ConfigManager.getConfigManager();
	private GUID transactionId = null;
	private TopLevelObject[] domains;
	/**
	 * Number of groups given a new policy, reported in the final log line.
	 */
	private int groupCount = 0;
	
	public FixDuplicateGroupPolicyId(String[] args) { 
		String serverHome = args[0];
		logger.log (Level.INFO, "SEPM server home:[" + serverHome + "}");
		// initialize the DB pool.
		initDb (serverHome);
		logger.log(Level.INFO, "Initialized the database.");
		try {
			transactionId = ConfigManager.getConfigManager().startTransaction();
			domains = manager.getTopLevelObjectsByType (transactionId, "SemDomain", null);
			// With no domains the constructor returns without committing, so the finally block
			// rolls the transaction back.
			if(domains == null)
			{
				logger.log (Level.INFO, "Can't find <SemDomain> objects. Return from here.");
				return;
			}
			fix ();
			manager.commitTransaction(transactionId);
			transactionId = null;
		}
		catch (Exception ex)
		{
			logger.log(Level.SEVERE, "Error occurred.", ex);
			exitTool (1);
		}
		finally
		{
			// if for any reason transaction not committed then 
			if(transactionId != null)
			{
				try 
				{
					manager.rollbackTransaction(transactionId);
				} catch (ServerException e1) {
					e1.printStackTrace();
				}
			}
		}
		
		logger.log (Level.INFO, "The tool fixes " + groupCount + " groups by generating new Group Policy.");
		logger.log(Level.INFO, "Finished");
	}
	private void fix() throws Exception
	{
		for (TopLevelObject topObject: domains)
		{
			SemDomain domain = (SemDomain)(Object)topObject;
			// Changes made to groups during traversal modify this tree object and are stored only
			// by the update call after the traversal.
			SemClientGroupTree groupTree = manager.getSemClientGroupTreeObject(new GUID (domain.getObjReference().getTargetId()), new GUID(domain.getId()), transactionId);
			SemClientGroup myCompany = groupTree.getSemClientGroup();
			// A new list for each domain, so a policy id that repeats across two domains is not
			// treated as a duplicate.
			ArrayList<String> idArray= new ArrayList<String> ();
			traverseclientGroups (domain,myCompany,idArray);
			manager.updateSemClientGroupTreeObject(groupTree, new GUID(domain.getId()), transactionId, "Merge");
			
		}
	}
	// Gives every group whose policy id was already seen its own copy of the group policy.
	private void traverseclientGroups(SemDomain domain, SemClientGroup group, ArrayList<String> arrayList) throws Exception
	{
		String groupPolicyId = group.getObjReference().getTargetId();
		// Pre-order: the first group visited with an id keeps it. Example: root R and its children
		// A and B all point at P1, and child C points at P2. R keeps P1, A and B each get a fresh
		// policy, and C keeps P2.
		if(-1 == arrayList.indexOf(groupPolicyId))
			arrayList.add (groupPolicyId);
		else
		{
			String groupName = group.getName();
			SemGroupPolicy newgroupPolicy = new SemGroupPolicy ();
			newgroupPolicy.setId(new GUIDGenerator().getGUIDString());
			newgroupPolicy.setName(groupName);
			Inheritance inherit = new Inheritance();
			// The new policy inherits from the parent group instead of carrying settings of its
			// own.
			inherit.setMode(Inheritance.USE_PARENT);
			newgroupPolicy.setInheritance(inherit);
			String groupNameFullPath = GroupManager.getGroupFullPath(group);
			logger.log(Level.INFO, "Create SemGroupPolicy with ID:" + newgroupPolicy.getId() + " for Group Name:" + groupNameFullPath + "    Group ID:" + group.getId());
			
			SemGroupPolicy oldgroupPolicy = manager.getSemGroupPolicyObject(new GUID(groupPolicyId), new GUID(domain.getId()),  transactionId);
			// Only the software deployment link is carried over. A fresh deployment policy holding
			// the same entities is created and linked, so the two group policies do not point at
			// one deployment policy.
			ObjReference oldsdpRef = oldgroupPolicy.getObjReferenceByType("SoftwareDeploymentPolicy");
			if(oldsdpRef != null)
			{
				String newsdPolicyId = new GUIDGenerator().getGUIDString();
				SoftwareDeploymentPolicy newsdPolicy = new SoftwareDeploymentPolicy();
				newsdPolicy.setId(newsdPolicyId);
				newsdPolicy.setName("SoftwareDeploymentPolicy");
				SoftwareDeploymentPolicy oldsdPolicy = manager.getSoftwareDeploymentPolicyObject(new GUID(oldsdpRef.getTargetId()), new GUID(domain.getId()));
				for(int j=0;j<oldsdPolicy.getSoftwareDeploymentEntityCount();j++)
				{
					SoftwareDeploymentEntity entity = oldsdPolicy.getSoftwareDeploymentEntity(j);
					newsdPolicy.addSoftwareDeploymentEntity(entity);
				}
				manager.addSoftwareDeploymentPolicyObject(newsdPolicy, new GUID(domain.getId()), transactionId);
				logger.log(Level.INFO, "Create SoftwareDeploymentPolicy with ID:" + newsdPolicyId + "for Group Policy(ID:" + newgroupPolicy.getId() + ")");
				
				ObjReference newsdpRef = new ObjReference();
				newsdpRef.setTargetId(newsdPolicyId);
				newsdpRef.setTargetType("SoftwareDeploymentPolicy");
				newsdpRef.setOptDescription("SoftwareDeploymentPolicy");
				newsdpRef.setOptEnable(Boolean.TRUE);
				newsdpRef.setName("SoftwareDeploymentPolicyLink");
				newgroupPolicy.addObjReference(newsdpRef);
			}
			
			// The new policy is stored before the group is pointed at it.
			manager.addSemGroupPolicyObject(newgroupPolicy, new GUID(domain.getId()), transactionId);
			ObjReference appliedPolicyRef = new ObjReference();
			appliedPolicyRef.setName("PolicyApplied");
			appliedPolicyRef.setTargetId(newgroupPolicy.getId());
			appliedPolicyRef.setOptEnable(Boolean.TRUE);
			appliedPolicyRef.setTargetType("SemGroupPolicy");
			// Replaces the group's applied-policy reference. The new id is not added to the list
			// because it is freshly generated.
			group.setObjReference(appliedPolicyRef);
			
			groupCount ++;
		}
		// Children are visited after their parent, so the parent's policy id is recorded first.
		for (int i=0; i<group.getSemClientGroupCount();i++)
		{
			traverseclientGroups (domain,group.getSemClientGroup(i),arrayList);
		}
	}
	/**
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			// Exactly one argument, the server home, is accepted; any other count prints usage and
			// exits before args[0] is read.
			switch (args.length) {
			case 1:
				break;
		
			default:
				System.err.println("[" + args.length + "]" + " parameters received. 1 parameter is supported.");
				System.err.println("Supported parameters:");
				System.err.println("1'st :[tomcat server home] >> compulsory");
				
				exitTool(1);
				break;
			}
			
			initLogger (args[0], "FixDuplicateGroupPolicyId.log");
			Thread.currentThread().setName("FixDuplicateGroupPolicyIdThread");
			new FixDuplicateGroupPolicyId(args);
		} catch (Exception ex) {
			System.err.print("Error occurred.");
			ex.printStackTrace();

			exitTool(1);
		}
	}

}
