package com.ralrora.scm.tools.generic.clientgroup;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;

import java.util.logging.Level;

/**
 * This tool walks all the groups of all domains in the SEPM and assigns a new GUID
 * to the <I> tag of every group that has one.
 */
public class UpdateIforGroupTree extends SepmTool
{
    private ConfigManager 	    manager = ConfigManager.getConfigManager();
    private GUID        	    transactionId;
	private static GUIDGenerator guidGenerator = new GUIDGenerator();

    public static void main(String[] args)
    {
        try
        {
            // Needs exactly the server home and a mode word; any other count prints usage and
            // exits.
            switch( args.length )
            {
            case 2:
                //test or work
                break;
            default:
                System.err.println("Usage: UpdateIforGroupTree [SEPM server home] [\"test\"/\"work\"]");
                exitTool(1);
            }

            initLogger(args[0], "UpdateIforGroupTree.log");
            Thread.currentThread().setName( "UpdateIforGroupTree");
	
            new UpdateIforGroupTree().updateIforGroupTree( args[0], args[1]);
        }
        catch(Exception ex)
        {
            System.err.print("Error occurred.");
            ex.printStackTrace();
            exitTool(1);
        }
    }
    
    private void updateIforGroupTree( String serverHome, String mode ) throws Exception
    {
    	logger.log(Level.INFO, "UpdateIforGroupTree tool, v1");
        logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]. Tool mode: " + mode );
        initDb( serverHome );
        logger.log(Level.INFO, "Initialized the database.");
        try 
        {
            this.transactionId = manager.startTransaction();
            // Loads all domain objects under the current transaction; a null result ends the tool
            // with exit code 1.
            TopLevelObject[] domains = manager.getTopLevelObjectsByType(this.transactionId, "SemDomain", null);
            if( domains == null) 
            {
                logger.log(Level.SEVERE, "SEPM didn't have <SemDomain> objects. Exit from here.");
                exitTool(1);
            }
            for (int i=0; i<domains.length; i++) 
            {
                SemDomain domain = (SemDomain)domains[i];
                GUID domainId = new GUID( domain.getId() );
                logger.log(Level.INFO, "Domain: [" + domain.getName() + "]");

                GUID refId =  new GUID( domain.getObjReference().getTargetId() );
                SemClientGroupTree clientGroupTree = manager.getSemClientGroupTreeObject(refId, domainId);
                // A domain without a tree is skipped before the commit step. In work mode its
                // siblings' later changes still go through the same open transaction.
                if ( null == clientGroupTree )
                {
                	continue;
                }
                SemClientGroup semClientGroup=clientGroupTree.getSemClientGroup();
                // The tree is written back only when it has a root group, because doUpdate changes
                // groups in place inside that tree object.
                if ( null != semClientGroup )
                {
                	doUpdate( semClientGroup );
                	manager.updateTopLevelObject(clientGroupTree, domainId, this.transactionId, "Overwrite");
                }
                
                // The commit is inside the loop, so in work mode it runs after each domain and a
                // new transaction is started; in test mode the finally block rolls everything back.
                if( mode.equalsIgnoreCase( "work" ) )
                {
                	logger.log( Level.INFO, "Commit database transactions." );
                	manager.commitTransaction( this.transactionId );
                	this.transactionId = manager.startTransaction();
                }
            }
        }
        catch( Exception ex )
        {
        	logger.log(Level.SEVERE, "Error occurred.", ex);
            throw ex;
        }
        finally
        {
            // In work mode this rolls back the last, unused transaction started after the final
            // commit; in test mode it discards every change.
            if ( this.transactionId != null )
            {
                try
                {
                	manager.rollbackTransaction(this.transactionId);
                }
                catch(ServerException se)
                {
                	se.printStackTrace();
                }
            }
        }
        logger.log(Level.INFO, "Finished.");
    }
    
	private void doUpdate( SemClientGroup clientGroup ) throws Exception 
	{
		if ( clientGroup.getSemClientGroupCount() > 0 )
		{
			for ( int i = 0; i < clientGroup.getSemClientGroupCount(); i++)
			{
				doUpdate( clientGroup.getSemClientGroup(i) );
			}
		}
		if (clientGroup.getI() != null)
		{
			clientGroup.setI( guidGenerator.getGUIDString() );
		} 
	}
}
