/*
 * Command-line tool that removes every client group whose group policy cannot be found from each
 * domain's client group tree. main checks for one argument, sets up logging through the inherited
 * initLogger and runs the constructor. The constructor initialises the database, opens a config
 * transaction and calls deleteBrokenSemGroups. That method walks each domain's tree from its
 * global group through the recursive deleteBrokenClientGroup and writes back each tree it changed.
 * The constructor commits only if at least one tree was written.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.util.logging.Level;

public class FixSemGroupPolicy extends SepmTool {

	private ConfigManager manager = ConfigManager.getConfigManager();
	
	/**
	 * Set by the constructor before any lookup; every read and write in deleteBrokenSemGroups and
	 * deleteBrokenClientGroup runs in this one transaction.
	 */
	private GUID transactionId;

	public FixSemGroupPolicy(String serverHome) 
	{
		logger.log(Level.INFO,"SEPM Server Home:["+serverHome+"]");
		
		//init the database
		initDb(serverHome);
		logger.log(Level.INFO, "Initialized the database.");
		try {
			transactionId = this.manager.startTransaction();
			if (deleteBrokenSemGroups()) {
				logger.log(Level.INFO,
						"Commit db transaction: true");
				manager.commitTransaction(transactionId);
			}
			// Clearing the ID after a commit, or after finding nothing to remove, keeps finally
			// from rolling it back; it stays set only if an exception skipped this line.
			transactionId = null;
		} catch (Exception e) {
			logger.log( Level.SEVERE, "Error occurred.", e );
			System.exit(1);
		}
               finally
               {
                   if (transactionId != null)
                   {
                       try {
                           manager.rollbackTransaction(transactionId);
                       } catch (ServerException e1) {
                           e1.printStackTrace();
                       }
                   }
               }
		logger.log(Level.INFO,"Finished.");
	}

	/**
	 * Removes client groups without a group policy from every SEPM domain.
	 * @return true if any client group tree was updated
	 * @throws Exception
	 */
	private boolean deleteBrokenSemGroups() throws Exception {
		TopLevelObject[] domains = manager.getTopLevelObjectsByType(
				transactionId, "SemDomain", null);
		// A null result ends the check with no change; an empty array gives the same result
		// through the loop below.
		if (domains == null) {
			logger.log(Level.INFO,
					"Can't find <SemDomain> objects. Return from here.");
			return false;
		}
		boolean isRemoved = false;
		for (int i=0;i<domains.length;i++) {
			SemDomain domain = (SemDomain) domains[i];
			logger.log(Level.INFO, "========================================================");
			logger.log(Level.INFO, "Check client groups for SEPM domain: ["+domain.getName()+"]");
			logger.log(Level.INFO, "========================================================");
			GUID domainId = new GUID(domain.getId());
			ObjReference groupTreeRef = domain.getObjReference();
			SemClientGroupTree groupTree = manager.getSemClientGroupTreeObject(
					new GUID(groupTreeRef.getTargetId()), domainId, transactionId);
			SemClientGroup globalGroup = groupTree.getSemClientGroup();
			// The global group is passed with no parent, so it is never detached even when its
			// policy is missing, yet it still returns true and the tree is written back.
			if (deleteBrokenClientGroup(null, globalGroup, domainId)) {
				// "Merge" mode writes the edited tree inside the open transaction; nothing is
				// stored until the constructor commits.
				manager.updateSemClientGroupTreeObject(groupTree, domainId, transactionId, "Merge");
				isRemoved = true;
			}
 		}
		return isRemoved;
	}
	
	private boolean deleteBrokenClientGroup(SemClientGroup parentGroup, SemClientGroup clientGroup, GUID domainId) throws Exception {
		boolean isRemoved = false;
		logger.log(Level.INFO, clientGroup.getName());
		ObjReference groupPolicyRef = clientGroup.getObjReference();
		SemGroupPolicy groupPolicy = manager.getSemGroupPolicyObject(new GUID(groupPolicyRef.getTargetId()), domainId, transactionId);
		// A missing policy marks the group broken. It is detached from parentGroup, and the change
		// is persisted when the caller holding the tree writes it back.
		if (groupPolicy == null) {
			logger.log(Level.INFO, "*******Error: the <SemGroupPolicy> for group ["+clientGroup.getName()+"] has not been found.");
			if (parentGroup != null) {
				parentGroup.removeSemClientGroup(clientGroup);
			}
			isRemoved = true;
		}
		// Children are still checked after this group is detached from its parent. They are
		// walked from the last index down, so removing one does not shift those not yet visited.
		for (int i = clientGroup.getSemClientGroupCount() - 1; i >= 0; i--) {
			SemClientGroup childGroup = clientGroup.getSemClientGroup(i);
			// The OR carries any removal deeper in the subtree up the chain; for example, a root
			// with children [G0, G1] whose only broken group is a child of G0 still returns true.
			isRemoved |= deleteBrokenClientGroup(clientGroup, childGroup, domainId);
		}
		return isRemoved;
	}
	
   /**
    * Exactly one argument, the server home, is accepted and passed to both initLogger and the
    * constructor; any other count prints usage and exits with status 1.
    */
   public static void main(String[] args) {
        try {
            switch (args.length) {
                case 1:
                    break;
                default:
                    System.err.println("["+args.length+"] "+"parameters received. Max 1 parameters are supported.");
                    System.err.println("Supported parameters:");
                    System.err.println("1'st :[tomcat server home] >> compulsory");
                    System.exit(1);
                    break;
            }
			initLogger(args[0],"FixSemGroupPolicy.log");
            Thread.currentThread().setName("FixSemGroupPolicy");
            new FixSemGroupPolicy(args[0]);
        } catch (Exception oE) {
            System.err.print("Error occurred.");
            oE.printStackTrace();
            System.exit(1);
        } 
    }

}
