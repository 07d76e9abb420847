/*
 * Moves the stored schema from the given existing version to the version handed to the superclass.
 * upgrade() overwrites the config root and records the new version, then cleans data in the
 * inherited transaction: serial numbers, COMMAND rows with no hardware key, and empty
 * HISTORYCONFIG filter user ids, before saving a history entry on the local settings. Adding the
 * SERIAL_NUMBERS primary key is kept out of upgrade() and done in postExecute() under a
 * transaction of its own.
 */
package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.logging.Level;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Upgrade content and schema from RU6MP1 TO RU6MP2.
 * Deletes the commands whose HARDWARE_KEY is NULL or empty.
 */


	public class SchemaRU6MP1ToRU6MP2 extends SchemaUpgrade
	{
		private SemLocalSettings dbLocalSettings;
		/**
		 * Version the database had before this step; it only appears in the log line and in the
		 * history text.
		 */
		private String existingVersion;
		
		SchemaRU6MP1ToRU6MP2(SemLocalSettings dbLocalSettings, SemConfigRoot root, String existingVersion)
		{
			super("11.0.6.2", root); //RU6MP2
			this.dbLocalSettings = dbLocalSettings;
			this.existingVersion = existingVersion; 
		}
			
		/* (non-Javadoc)
		 * @see com.ralrora.scm.server.upgrade.SchemaUpgrade#upgrade()
		 */
		@Override
		public void upgrade() throws ServerException, InterruptedException, ParserConfigurationException, SAXException, IOException, ValidationException
		{			
			UpgradeStep.UPGRADE_FROM_RU6MP2.begin();
			ServerLogger.log(Level.INFO, "Upgrading from " + existingVersion + " to " + newVersion);

			
			// Update transaction
			manager.updateSemConfigRootObject(root, transactionId, "Overwrite");		
			dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);
			
			UpgradeDBUtil.cleanSerialNumbers(transactionId);
			cleanCommandWithEmptyHardwareKey();
			populateFilterUserId();
			
			// Add history entry in SemLocalSettingObject
			DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();
			dbHistory.setUpdateTime(TimeUtil.getServerTime());
			dbHistory.setOptDescription("Database schema version is upgraded from " + existingVersion + " to " + newVersion);
			dbLocalSettings.addDatabaseUpdateHistory(dbHistory);
			manager.updateTopLevelObject(dbLocalSettings, null, transactionId, "Overwrite");
		}
	
	   
		
	    protected void cleanCommandWithEmptyHardwareKey()
	            throws ServerException
	        { 
	            
	            Statement stmt = null;
	            PreparedStatement stmtInsert = null;
	            try
	            {                                
	                Connection con = MetadataManager.getMetadataManager()
	                        .getConnection(transactionId);

	                stmt = con.createStatement ();                                
	                // Both tests are needed: in SQL, HARDWARE_KEY = '' never matches NULL rows, so
	                // each condition removes a different set.
	                stmt.execute("DELETE FROM COMMAND WHERE HARDWARE_KEY is NULL or HARDWARE_KEY = ''");

	            }
	            catch (Exception ex)
	            {
	                throw new ServerException(ex);
	            }
	            finally
	            {	
	            	DatabaseUtilities.closeStatement(stmt);            	
	            	DatabaseUtilities.closeStatement(stmtInsert);
	            }

	    }	    


	     /**
	      * Runs separately from upgrade(); it starts and commits its own transaction rather than
	      * using transactionId.
	      */
	     public void postExecute() throws ServerException
	        {	    	 
	    		createPrimaryKeyForSerialNumbers();	    		
	    		
	        }

	    private void createPrimaryKeyForSerialNumbers() throws ServerException 
	    {		    	
			GUID privateTransaction = null;
			Statement    stmt = null;		
			ResultSet result = null; 
			try
			{       
				// A private transaction, so the DDL below is committed by its own
				// commitTransaction call.
				privateTransaction = manager.startTransaction();
				Connection conn = MetadataManager.getMetadataManager()
		                .getConnection(privateTransaction);
				
				stmt = conn.createStatement();
				
				String sqlCreateKey = "";
				
				//For MSSQL Server
				String sqlKeyExists = "SELECT 1 FROM SYSINDEXES WHERE status&2048=2048 and id=object_id('SERIAL_NUMBERS')";
				// Picks the ALTER TABLE form per database: the SQL Server form asks for a
				// nonclustered key, the embedded one uses the default; both key on GROUP_ID.
				if( DbHelper.isSQLServer() ) 
				{
					sqlCreateKey = "ALTER TABLE SERIAL_NUMBERS ADD CONSTRAINT PK_SERIAL_NUMBERS PRIMARY KEY NONCLUSTERED (GROUP_ID)";  			 			
				}
				//For Embedded derby
				else if( DbHelper.isEmbedded() ) 
				{
					sqlCreateKey = "ALTER TABLE SERIAL_NUMBERS ADD CONSTRAINT PK_SERIAL_NUMBERS PRIMARY KEY (GROUP_ID)";      					
				}
				result = stmt.executeQuery(sqlKeyExists);
				//Add a primary key to SERIAL_NUMBERS table if the key doesn't exist already
				if( !result.next() )
				{
					// The ALTER runs only when the lookup returned no row, so a second run logs
					// that the key exists instead of failing on a duplicate constraint.
					stmt.execute(sqlCreateKey);
					ServerLogger.log(Level.WARNING, "Key PK_SERIAL_NUMBERS has been created sucessfully!");					
				}
				else
					ServerLogger.log(Level.WARNING, "Table SERIAL_NUMBERS has already a primary key!");	

				manager.commitTransaction(privateTransaction);
			}		
			catch(Exception ex)
			{
				// Any failure in the lookup or the ALTER is rethrown as ServerException after the
				// finally block closes the result set and statement.
				throw new ServerException(ex);
			}
			finally
			{   DatabaseUtilities.closeResultSet(result);   
				DatabaseUtilities.closeStatement(stmt);   
				if (privateTransaction != null) {
					manager.rollbackTransaction(privateTransaction);
				}        		
			}	

	    }	    	    	    

	    protected void populateFilterUserId()
	            throws ServerException
	        { 
	            
	            Statement stmt = null;
	            try
	            {                                
	                Connection con = MetadataManager.getMetadataManager()
	                        .getConnection(transactionId);

	                stmt = con.createStatement();
	                // Copies USER_ID into FILTER_USER_ID only for rows with DELETED=0 whose filter
	                // is NULL or empty; deleted rows and rows that already have a filter value
	                // keep theirs, so running it twice changes nothing more.
	                String sqlQuery = "UPDATE HISTORYCONFIG SET FILTER_USER_ID=USER_ID WHERE DELETED=0 AND (FILTER_USER_ID is NULL or FILTER_USER_ID='')";
	                ServerLogger.log(Level.INFO, "sqlQuery: " + sqlQuery);
	                stmt.executeUpdate(sqlQuery);

	            }
	            catch (Exception ex)
	            {
	                throw new ServerException(ex);
	            }
	            finally
	            {	
	            	DatabaseUtilities.closeStatement(stmt);
	            }

	    }	    
		
	}
