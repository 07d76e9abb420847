/*
 * Moves the stored schema from the given existing version to the version handed to the superclass.
 * Besides overwriting the config root and recording the new version and a history entry on the
 * local settings, it rewrites every stored SemEnforcerState: each is read from the system_state
 * table, parsed from XML, stripped of all obsolete items on its internal and external NIC info,
 * and saved back through the manager under the same transaction.
 */
package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.ExternalNicInfo;
import com.ralrora.scm.common.configobject.schema.InternalNicInfo;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemEnforcerState;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

class SchemaRU6MP2ToRU7 extends SchemaUpgrade
{
    private SemLocalSettings dbLocalSettings;
    /**
     * Version the database had before this step, used only in the log line and in the history
     * text.
     */
    private String existingVersion;
        
    SchemaRU6MP2ToRU7(SemLocalSettings dbLocalSettings, SemConfigRoot root, String existingVersion)
    {
        super("11.0.7.0", root);   //RU7
        this.dbLocalSettings = dbLocalSettings;
        this.existingVersion = existingVersion; 
    }
            
    /* (non-Javadoc)
     * @see com.ralrora.scm.server.upgrade.SchemaUpgrade#upgrade()
     */
    @Override
    public void upgrade() throws ServerException, InterruptedException, ParserConfigurationException, SAXException, IOException, ValidationException, MetadataException, SQLException, Exception
    {           
        ServerLogger.log(Level.INFO, "Upgrading from " + existingVersion + " to " + newVersion);

        
        // Update transaction
        manager.updateSemConfigRootObject(root, transactionId, "Overwrite");        
        dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);

        // Runs after the version is set in memory but before the local settings are saved, so a
        // failure here stops the history entry from being written.
        removeObsoleteItemForEnforcerState();
        
        // Add history entry in SemLocalSettingObject
        DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();
        dbHistory.setUpdateTime(TimeUtil.getServerTime());
        dbHistory.setOptDescription("Database schema version is upgraded from " + existingVersion + " to " + newVersion);
        dbLocalSettings.addDatabaseUpdateHistory(dbHistory);
        manager.updateTopLevelObject(dbLocalSettings, null, transactionId, "Overwrite");
    }
    
    
    protected void removeObsoleteItemForEnforcerState() 
            throws ServerException
        { 
            
            Statement stmt = null;
            ResultSet rs = null;
            try
            {                                
                Connection con = MetadataManager.getMetadataManager()
                        .getConnection(transactionId);

                stmt = con.createStatement ();            	
                
                // for each SemEnforcerState, clean up the ObsoleteItems
                rs = stmt.executeQuery("select content from system_state where type = 'SemEnforcerState'");
                while (rs.next())
                {
                    // readXML returns a generic schema object; the cast throws ClassCastException
                    // if the stored content is some other type, which the catch below wraps.
                    SemEnforcerState state = (SemEnforcerState) AbstractSchema.readXML(rs.getBytes("content"));

                    // clean up the Internal ObsoleteItem
                    InternalNicInfo iInfo = state.getOptInternalNicInfo();
                    if (iInfo != null) {
                        // Removes from the last index down so indices not yet visited stay valid;
                        // with 3 items, i takes 2, 1, 0 and the list ends empty.
                        int i = iInfo.getObsoleteItemCount();
                        while (--i >= 0)
                        {
                            iInfo.removeObsoleteItem(iInfo.getObsoleteItem(i));
                        }
                    }
                    
                    // clean up the External ObsoleteItem
                    ExternalNicInfo eInfo = state.getOptExternalNicInfo();
                    if (eInfo != null)
                    {
                        // Same backward removal as for the internal NIC info; a null
                        // ExternalNicInfo is left as it is.
                        int i = eInfo.getObsoleteItemCount();
                        while (--i >= 0)
                        {
                            eInfo.removeObsoleteItem(eInfo.getObsoleteItem(i));
                        }
                    }
                    
                    // save the SemEnforcerState to database
                    manager.updateSemEnforcerStateObject(new GUID(
                            state.getOwnerId()), state, transactionId);
                }                                
            }
            catch (Exception ex)
            {
                // Any SQL, parse or update failure is rethrown as ServerException; finally closes
                // the result set and statement either way.
                throw new ServerException(ex);
            }
            finally
            {	
                DatabaseUtilities.closeResultSet(rs);				
                DatabaseUtilities.closeStatement(stmt);
            }
    }

    
}
