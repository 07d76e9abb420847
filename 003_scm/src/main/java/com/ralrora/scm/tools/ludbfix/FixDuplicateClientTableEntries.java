/*
 * Marks as deleted all but the newest live sem_client row for each hardware_key shared by several
 * live rows. The constructor opens the data source, starts a ConfigManager transaction and
 * collects the duplicated keys with one grouped query. For each key it lists the live Client_Id
 * values by Time_stamp descending, keeps the first and passes the rest to
 * AgentTableHandler.deleteClientById on the same connection. The transaction is committed only
 * when at least one duplicated key was found.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.server.agentmanager.AgentTableHandler;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ScmFormatter;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FixDuplicateClientTableEntries
{
    private static Logger logger = Logger.getLogger(FixDuplicateClientTableEntries.class.toString());

    /**
     * The log file name is fixed, and a FileHandler opened without append replaces the previous
     * run's file.
     */
    public static void initLogger(String serverHome) throws Exception
    {
        ServerLogger.setLogLevel("INFO");
        ScmFormatter formatter = new ScmFormatter();
        int logSize = ScmProperties.getLogSize();
        String pattern = serverHome + File.separator + "logs" + File.separator + "FixDuplicateClientTableEntries.log";
        FileHandler fileHandler = new FileHandler(pattern, logSize, 1);
        fileHandler.setFormatter(formatter);
        fileHandler.setEncoding("UTF-8");
        fileHandler.setLevel(Level.INFO);
        logger.addHandler(fileHandler);
        logger.log(Level.INFO, "logger initialized ...");
    }

    public FixDuplicateClientTableEntries(String serverHome)
    {
        logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");
        // Errors are recorded here instead of exiting inside the catch block, so the finally block
        // can roll back and close the result set, statement and connection before the process
        // exits with status 1.
        boolean isException = false;

        Properties dbProp = new Properties();
        if (!DatabaseUtilities.initDataSource(serverHome, dbProp))
        {
            String dbServerVendor = dbProp.getProperty("dbServerVendor");
            if ((dbServerVendor != null) && (dbServerVendor.equalsIgnoreCase("Embedded")))
            {
            	try
				{
            		SemServiceManager.startService("SQLANYs_sem5");
				}
            	catch(Exception e)
				{
            		logger.log(Level.SEVERE, "Init DataSource Error cannot start the embedded service. " + e.getMessage() + ". exit.", e);
            		System.exit(1);
				}

                if (!DatabaseUtilities.initDataSource(serverHome, dbProp))
                {
                    logger.log(Level.SEVERE, "ERROR: can't init database. exit.");
                    System.exit(1);
                }
            }
            else
            {
                logger.log(Level.SEVERE, "ERROR: can't init database. exit.");
                System.exit(1);
            }
        }
        logger.log(Level.INFO, "Initialized the database.");

        ConfigManager manager = null;
        GUID transactionID = null;
        Connection con = null;
        Statement s = null;
        ResultSet rs = null;
        try
        {
            manager = ConfigManager.getConfigManager();
            transactionID = manager.startTransaction();
            con = MetadataManager.getMetadataManager().getConnection(transactionID);
            ArrayList<String> duplicatedhardwarelist = new ArrayList<String>(2);
            int deletedcount = 0;

            // Only live rows count when finding duplicates, here and in the per-key query below.
            String sql = "select hardware_key from sem_client where deleted=0  group by hardware_key having count(hardware_key)>1";
            s = con.createStatement();
            // The grouping query and each per-key query use the long query timeout from
            // ScmProperties.
            s.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
            s.setEscapeProcessing(true);

            logger.log(Level.SEVERE, sql);
            rs = s.executeQuery(sql);
            while (rs.next()) {
                duplicatedhardwarelist.add(rs.getString(1));
            }

            // With no duplicated keys, commitTransaction is never called and the finally block
            // rolls the transaction back, leaving the table unchanged.
            if (duplicatedhardwarelist.size() > 0) {

            	for(int j=0; j< duplicatedhardwarelist.size();j++)
            	{
            		sql = "select Client_Id from Sem_client where hardware_key='";
    				sql += duplicatedhardwarelist.get(j) + "' and deleted=0 order by Time_stamp desc";

    				// Before each per-key query the previous result set and statement are closed
    				// and a new statement is made; on the first pass this closes the grouping
    				// query's statement, whose keys are already held in the list.
    				DatabaseUtilities.closeResultSet(rs);
    	            DatabaseUtilities.closeStatement(s);
    	            s = con.createStatement();
    	            s.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
    	            s.setEscapeProcessing(true);

    	            logger.log(Level.SEVERE, sql);
    	            rs = s.executeQuery(sql);
    	            String clientId;
    				// skip is 1 only for the first row, the newest by Time_stamp, which is kept;
    				// every later row is deleted. Example: a key with live rows at times 300, 200
    				// and 100 keeps the 300 row and adds 2 to deletedcount.
    				int skip=1;
    				while (rs.next())
    				{
    					if (skip==1)
    					{
    						clientId = rs.getString(1);
    						logger.log(Level.SEVERE, "Skipped record of Client Id: " + clientId);
    						skip=2;
    					}
    					else {
    						clientId = rs.getString(1);
    						AgentTableHandler.deleteClientById(con, clientId);
    						logger.log(Level.SEVERE, "Marked as deleted for record of Client Id: " + clientId);
    						deletedcount++;
    					}
    				}
            	}
    			logger.log(Level.SEVERE, "Total records that are marked as deleted: " + deletedcount);
    			manager.commitTransaction(transactionID);
            }
        }
        catch (Exception e)
        {
            logger.log(Level.SEVERE, "Error occurred.", e);
            isException = true;
        }
        finally
        {
            if (transactionID != null)
            {
                try
                {
                    manager.rollbackTransaction(transactionID);
                }
                catch (ServerException ex)
                {
                    logger.log(Level.WARNING, "rollback exception: " + ex.toString());
                }
            }
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(s);
            DatabaseUtilities.closeConnection(con);
        }

		if (isException)
		{
			System.exit(1);
		}

        logger.log(Level.INFO, "Finished.");
    }
   
    /**
     * Requires exactly one argument, the server home; any other count prints usage and exits with
     * status 1. The thread is renamed before the constructor does the work.
     */
    public static void main(String[] args)
    {
        try
        {
            switch (args.length)
            {
                case 1:
                    break;
                default:
                    System.err.println("[" + args.length + "] parameters received. Max 2 parameters are supported.");
                    System.err.println("Supported parameters:");
                    System.err.println("1'st :[tomcat server home] >> compulsory");
                    System.exit(1);
            }
            initLogger(args[0]);
            Thread.currentThread().setName("FixDuplicateClientTableEntries");
            new FixDuplicateClientTableEntries(args[0]);
        }
        catch (Exception oE)
        {
            System.err.print("Error occurred.");
            oE.printStackTrace();
            System.exit(1);
        }
    }
}
