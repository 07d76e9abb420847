/*
 * Brings a local site's database to a remote partner site's current state and returns the highest
 * USN reached. synchronizeSite drives the sequence. First, getChangedMetadataFromRemoteSite logs
 * in and downloads the remote changes into a local content folder. Next,
 * checkDbVersionInReplicateData rejects that folder unless its dbVersion.txt matches the local
 * template version. MetadataSynchronizer and then TableSynchronizer load the folder, each taking
 * the running maxUSN and returning the updated one. Any failure ends the run with an exception, so
 * later steps never run after an earlier one has failed.
 */
package com.ralrora.scm.install.util;

import com.ralrora.scm.common.communicate.Communicator;
import com.ralrora.scm.common.configobject.rpc.SemLoginInfo;
import com.ralrora.scm.server.replication.RemotePartnerCommunicator;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.util.IOUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.util.Date;

public class SiteSynchronizer
{

    /**
     * Returns the USN produced after metadata and table loading, starting from 0. The connection
     * and usnProvider go straight to both synchronizers, and the communicator is used only to
     * reach the remote site.
     */
    public long synchronizeSite (String dataRootFolder, String localSiteId,
            String localSiteName, String remoteServerURL, String remoteSiteName, String remoteSiteId,
            String password, Connection connection, USNProvider usnProvider, Communicator communicator, boolean isReplicateLogs, boolean isReplicateClientPackagesAndLuContent )
            throws Throwable
    {
        System.out.println(new Date() + " Synchronization of " + localSiteName
                + " to " + remoteSiteName + "'s current state being initiated");

        long maxUSN = 0;
        try
        {
            //From Remote Site on the other side
            String contentFolder = getChangedMetadataFromRemoteSite(
                    dataRootFolder, localSiteName, remoteServerURL, remoteSiteName, remoteSiteId, password,
                    communicator, isReplicateLogs, isReplicateClientPackagesAndLuContent, localSiteId);
            
            //Stop if the remote site's db version differs from the local one
            checkDbVersionInReplicateData(contentFolder);
            
            //Metadata to be replaced first
            MetadataSynchronizer metadataSynchronizer = new MetadataSynchronizer();
            // Zero is the seed passed into MetadataSynchronizer, and its return value then seeds
            // the table step.
            maxUSN = metadataSynchronizer.synchronizeMetadata(localSiteId,
                    contentFolder, connection, usnProvider, maxUSN);

            System.out.println("Synchronized Metadata");

            //And then the table, log and identity data
            TableSynchronizer tableSynchronizer = new TableSynchronizer();
            // Table data loads only after metadata and receives the metadata step's USN, so the
            // returned value reflects both steps.
            maxUSN = tableSynchronizer.synchronizeTableData(contentFolder,
                    connection, usnProvider, maxUSN);

            System.out.println("Synchronized Table, Log and Identity Data");

            /*If we reach this step, Synchronizer Process is a Success */
            System.out.println("Synchronization of Local Site [" + localSiteName + "] to Remote Site [" + remoteSiteName  + "] finished Successfully");
            System.out.println("The Max USN to which " + remoteSiteName + " has been synchronized is "
                    + maxUSN);

            System.out.println(new Date() + " Synchronization of " + localSiteName
                    + " to the current state of " + remoteSiteName + " finished");

            return maxUSN;
        }
        catch (Exception e)
        {
            // Only Exception subclasses reach this handler. It prints the trace and a failure
            // line, then rethrows so the caller still sees the original error. Other Throwables
            // pass up without these messages.
            e.printStackTrace();
            System.out.println("Synchronization to Replication Source Site [" + remoteSiteName + "] failed");
            throw e;
        }
    }

    /**
     * Wraps the single URL in an array for RemotePartnerCommunicator, logs in, and asks for
     * changed metadata with 0L as the first argument. It returns the local folder path the remote
     * data was written into. A null login, or a null or empty folder path, each prints a message
     * and throws, so callers never receive an empty path.
     */
    private String getChangedMetadataFromRemoteSite (
            String dataRootFolder, String localSiteName, String remoteServerURL, String remoteSiteName, String remoteSiteId, String password,
            Communicator communicator, boolean isReplicateLogs, boolean isReplicateClientPackagesAndLuContent, String localSiteId) throws Exception
    {
        String remoteServerURLs[] = new String[1];
        remoteServerURLs[0] = remoteServerURL;

        RemotePartnerCommunicator remoteCommunicator = new RemotePartnerCommunicator(
                remoteServerURLs, localSiteName, password, true, dataRootFolder, communicator);

        SemLoginInfo loginInfo = remoteCommunicator.login();

        if (loginInfo != null)
        {
            // Fetch changed metadata
            String contentFolder = remoteCommunicator.getChangedMetadata(0L, remoteSiteId, isReplicateLogs, isReplicateClientPackagesAndLuContent, localSiteId);

            if (contentFolder != null && contentFolder.length() > 0)
            {
                return contentFolder;
            }
            else
            {
                System.out.println("Failed to Fetch Changed data from Remote Site [" + remoteSiteName + "] at [" + remoteServerURL + "]");
                throw new Exception("FAILED TO FETCH CHANGED METADATA");
            }
        }
        else
        {
            System.out.println("Failed to Login to Remote Site [" + remoteSiteName + "] at [" + remoteServerURL + "]");
            throw new Exception("LOGIN FAILED");
        }
    }
    
    /**
     * Requires dbVersion.txt directly inside contentFolder. A missing file, or a version that
     * ServerUtil.isSameDbVersionWithTemplate rejects, prints the versions it knows and throws,
     * which aborts synchronizeSite before metadata is loaded.
     */
    protected void checkDbVersionInReplicateData(final String contentFolder) throws Throwable {
        InputStream is = null;
        try {
            File dbVersionFile = new File (contentFolder + System.getProperty("file.separator")+ "dbVersion.txt");
            if (!dbVersionFile.exists()) {
                System.out.println("SiteSynchronizer->checkDbVersionInReplicateData: The replication stopped because remote side is a old version SEPM server.  local site: " + ServerUtil.getDbVersionFromTemplates());
                throw new Exception("REPLICATE WITH OLD VERSION SERVER.");
            }
            
            is = new FileInputStream(dbVersionFile);
            // The whole file content is taken as the remote version string and compared as is.
            String remoteSiteDbVersion = IOUtilities.readInputStream(is);
            if (!ServerUtil.isSameDbVersionWithTemplate(remoteSiteDbVersion)) {
                System.out.println("SiteSynchronizer->checkDbVersionInReplicateData: The replication stopped because remote side doesn't have same db version with local site.  remote site: " + remoteSiteDbVersion + 
                        " local site: " + ServerUtil.getDbVersionFromTemplates());
                throw new Exception("DB VERSIONS DONT MATCH IN PARTNER SITES.");
            }
        } finally {
            // Runs on both the success and the throwing paths, so a stream opened above is closed
            // before any exception leaves.
            IOUtilities.closeInputStream(is);
        }
    }

}
