/*
 * Keeps the records of managed agents and clients in step in the database, on a caller-supplied
 * JDBC connection except for the group-delete overload that opens its own. MD5 hashes identify a
 * client by its domain, mode, user and computer names and hardware key, and that hash is the key
 * used to remove LAN device rows. Delete paths cascade from a client to its LAN device rows and
 * then to its computer, application map and agent, but a computer goes only once no client still
 * references it. Most methods log failures and carry on; updateClient, deleteClient and
 * deleteClientsByGroupId rethrow so the caller can roll back.
 */
package com.ralrora.scm.server.agentmanager;

import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.common.configobject.table.SemComputer;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.Utility;

import java.security.MessageDigest;
import java.sql.Connection;
import java.util.ArrayList;

public class AgentManager {
    /**
     * Builds a readable "name\domain" label for logs, choosing user or computer fields by policy
     * mode; e.g. mode 1 with computer "PC1" and domain "CORP" and printModeName true gives
     * "Computer PC1\CORP". A null mode stays -1 and yields "<unknown mode:-1>"; a null client
     * gives an empty string.
     */
    public static String getCompoundName(SemClient client , boolean printModeName ) {
        if( client == null )
            return "";

        int mode = -1 ;
        if ( client.getOptPolicyMode() != null )
            mode = client.getOptPolicyMode().intValue() ;

        // 1 = computer mode, 0 = user mode
        if( mode == 1 ) {
            String  compoundName = ( printModeName ? "Computer " : "");
            compoundName += client.getOptComputerName() + "\\" +
                            client.getOptComputerDomainName();
            return compoundName ;
        }else if( mode == 0 ) {
            String  compoundName = ( printModeName ? "User " : "");
            compoundName += client.getOptUserName() + "\\" +
                            client.getOptUserDomainName();
            return compoundName ;
        }else {
            return "<unknown mode:" + mode + ">";
        }
    }

    /**
     * Hex MD5 of the client's identity fields, fed in the same order as the field-argument
     * overload so both can be compared. In computer mode (mode string "1") the user name and
     * domain are hashed as empty strings, so a computer-mode client keeps one hash whoever is
     * logged in. Null fields count as empty; any exception is logged and null returned. With
     * hashCascade true the result is also stored on the agent.
     */
    public static String generateHash(SemClient agent , boolean hashCascade ) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");

            String s = ( agent.getOptDomainId() == null ? "" : agent.getOptDomainId() );
            md.update( s.getBytes("UTF-8") );

            // A null mode adds no bytes at all, unlike the overload below, which always hashes the
            // number.
            String modeStr = ( agent.getOptPolicyMode() == null ? "" : agent.getOptPolicyMode().toString() );
            boolean isComputerMode = (modeStr.equals( "1" ) ? true : false ) ;
            md.update( modeStr.getBytes("UTF-8") );

            String name = ( (agent.getOptUserName() != null) && !isComputerMode ? agent.getOptUserName() : "" ) ;
            md.update( name.getBytes("UTF-8") );

            String domain = ( (agent.getOptUserDomainName() != null) && !isComputerMode ? agent.getOptUserDomainName() : "" ) ;
            md.update( domain.getBytes("UTF-8") );

            name = ( agent.getOptComputerName() == null ? "" : agent.getOptComputerName() ) ;
            md.update( name.getBytes("UTF-8") );

            domain = ( agent.getOptComputerDomainName() == null ? "" : agent.getOptComputerDomainName()) ;
            md.update( domain.getBytes("UTF-8") );

            String hkey = ( agent.getOptHardwareKey() == null ? "" : agent.getOptHardwareKey() ) ;
            md.update( hkey.getBytes("UTF-8") );

            String bytes = Utility.toHexString( md.digest() );
            if( hashCascade )
                agent.setOptHash( bytes ) ;
            return bytes;
        } catch ( Exception e ) {
            ServerLogger.log( e );
            return null;
        }
    }

    /**
     * Same digest as the SemClient overload, built from separate values; policyMode is a
     * primitive, so its decimal text is always part of the input.
     */
    public static String generateHash( String domainId ,
                                       int policyMode ,
                                       String userName ,
                                       String userDomainName ,
                                       String computerName ,
                                       String computerDomainName ,
                                       String hardwareKey ) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");

            String s = ( domainId == null ? "" : domainId );
            md.update( s.getBytes("UTF-8") );

            boolean isComputerMode =  (policyMode == 1 ? true : false ) ;
            String str = Integer.toString( policyMode );
            md.update( str.getBytes("UTF-8") );

            String name = ( (userName != null) && !isComputerMode ? userName : "" ) ;
            md.update( name.getBytes("UTF-8") );

            String domain = ( (userDomainName != null) && !isComputerMode ? userDomainName : "" ) ;
            md.update( domain.getBytes("UTF-8") );

            name = ( computerName == null ? "" : computerName ) ;
            md.update( name.getBytes("UTF-8") );

            domain = ( computerDomainName == null ? "" : computerDomainName ) ;
            md.update( domain.getBytes("UTF-8") );

            String hkey = ( hardwareKey == null ? "" : hardwareKey ) ;
            md.update( hkey.getBytes("UTF-8") );

            String bytes = Utility.toHexString( md.digest() );
            return bytes;
        } catch ( Exception e ) {
            ServerLogger.log( e );
            return null;
        }
    }

    /**
     * Derives a LAN_DEVICE_EXCLUDED key from a legacy GUID; the GUID is upper-cased first, so
     * GUIDs differing only in letter case give the same key. Null or empty input is logged and
     * returns null.
     */
    public static String generateHashForLanDeviceExcludedFromLegacyGuid( String legacyGuid ) {
        if( legacyGuid == null || legacyGuid.length() < 1 ) {
            ServerLogger.debugThreadWarning("AgentManager>> generateHashForLanDeviceExcludedFromLegacyGuid: Error-> guid is invalid");
            return null ;
        }

        String hash = Utility.calculateHash( legacyGuid.toUpperCase() ) ;
        // shift the first hex digit out of the hex range
        char c = hash.charAt(0) ;
        // Digits move to 'G'..'P' and 'A'..'F' to 'Q'..'V', two ranges that do not overlap; e.g. a
        // leading '3' becomes 'J' and 'B' becomes 'R', so the first character is no longer a hex
        // digit.
        if ((c >= '0') && (c <= '9')) {
            c += 23;
        } else if ((c >= 'A') && (c <= 'F')) {
            c += 16;
        }
        return (c + hash.substring(1, hash.length()));
    }


    /**
     * Removes a computer and its related rows only when no client still points at it; errors are
     * logged, not thrown, and nothing is committed here, so the caller's transaction decides the
     * outcome.
     */
    public static void deleteComputerAndAgentByComputerId( Connection con , String computerId ) {
        ServerLogger.replicationLog("AgentManager>> deleteComputerAndAgentByComputerId: Begin... computer id=" + computerId );

        if( computerId == null || computerId.length() < 1) {
            ServerLogger.replicationLog("AgentManager>> deleteComputerAndAgentByComputerId: Done! empty computer id!" );
            return;
        }

        try {
            // This guard makes the method safe to call after deleting one client: the computer
            // stays while any other client remains.
            int count = AgentTableHandler.getClientCountByComputerId( con , computerId ) ;
            if ( count != 0 ) {
                ServerLogger.replicationLog("AgentManager>> deleteComputerAndAgentByComputerId: Done! can't delete because there are some attached clients! count=" + count );
                return ;
            }

            ServerLogger.replicationLog("AgentManager>> deleteComputerAndAgentByComputerId: deleting computer...");
            AgentTableHandler.deleteComputerById( con , computerId ) ;

            ServerLogger.replicationLog("AgentManager>> deleteComputerAndAgentByComputerId: deleting COMPUTER_APPLICATION...");
            deleteComputerApplicationMap( con , computerId ) ;

            ServerLogger.replicationLog("AgentManager>> deleteComputerAndAgentByComputerId: deleting agent...");
            AgentTableHandler.deleteAgentByComputerId( con , computerId ) ;
        } catch ( Throwable t ) {
            ServerLogger.registrationLog( t ) ;
        }

        ServerLogger.replicationLog("AgentManager>> deleteComputerAndAgentByComputerId: done!" );
    }

    /**
     * Adapts a single id to the list-based handler call so one computer can reuse the bulk delete.
     */
    public static void deleteComputerApplicationMap( Connection con , String computerId) {
        ArrayList list = new ArrayList(1) ;
        list.add( computerId ) ;
        AgentTableHandler.deleteComputerApplicationMap( con , list ) ;
    }

    /**
     * Returns the number of agents deleted, or 0 if the delete threw, since the failure is only
     * logged.
     */
    public static int deleteOldAgents ( Connection con , long  oldestUpdateTime ) {
        ServerLogger.registrationLog("AgentManager>> deleteOldAgents: Begin... oldestUpdateTime=" + oldestUpdateTime );

        int count = 0 ;
        try {
            count = AgentTableHandler.deleteAgentNoOUClientAndOlderThan( con , oldestUpdateTime ) ;
        } catch ( Throwable t ) {
            ServerLogger.registrationLog( t ) ;
        }

        ServerLogger.registrationLog("AgentManager>> deleteOldAgents: Done! count=" + count);
        return count ;
    }

    /**
     * Deletes computers older than the cutoff that have no agent, together with their application
     * map rows, and returns the ids that were matched. The result is null when the lookup threw or
     * found nothing, and still holds the ids if a later delete failed.
     */
    public static ArrayList deleteOldComputers (Connection con , long oldestUpdateTime)
    {
        ServerLogger.registrationLog("AgentManager>> deleteOldComputers: Begin... oldestUpdateTime=" + oldestUpdateTime );

        ArrayList list = null ;
        try {
            list = AgentTableHandler.getOldDistinctComputerIdsWithoutAgent( con , oldestUpdateTime ) ;
            if ( list != null && list.size() > 0 ) {
                ServerLogger.registrationLog("AgentManager>> deleteOldComputers: deleting SEM_COMPUTER..");
                AgentTableHandler.deleteComputerByIds( con , list ) ;

                ServerLogger.registrationLog("AgentManager>> deleteOldComputers: deleting COMPUTER_APPLICATION...");
                AgentTableHandler.deleteComputerApplicationMap( con , list ) ;
            }else {
                ServerLogger.registrationLog("AgentManager>> deleteOldComputers: No matched computer");
            }
        } catch ( Throwable t ) {
            ServerLogger.registrationLog( t ) ;
        }

        ServerLogger.registrationLog("AgentManager>> deleteOldComputers: Done!");
        return list ;
    }
    /**
     * Like deleteOldComputers, but removes the computers through deleteComputerByIdsEx alone, with
     * no separate application map delete here.
     */
    public static ArrayList deleteOldComputersEx (Connection con , long oldestUpdateTime)
    {
        ServerLogger.registrationLog("AgentManager>> deleteOldComputersEx: Begin... oldestUpdateTime=" + oldestUpdateTime );

        ArrayList list = null ;
        try {
            list = AgentTableHandler.getOldDistinctComputerIdsWithoutAgent( con , oldestUpdateTime ) ;
            if ( list != null && list.size() > 0 ) {

                ServerLogger.registrationLog("AgentManager>> deleteOldComputersEx: deleting SEM_COMPUTER..");
                AgentTableHandler.deleteComputerByIdsEx( con , list ) ;
            }else {
                ServerLogger.registrationLog("AgentManager>> deleteOldComputersEx: No matched computer");
            }
        } catch ( Throwable t ) {
            ServerLogger.registrationLog( t ) ;
        }

        ServerLogger.registrationLog("AgentManager>> deleteOldComputersEx: Done!");
        return list ;
    }

    /**
     * Walks old clients that have no computer and, per client, decides to delete, keep or empty
     * it. Clients outside an OU group are deleted; OU clients in computer mode, or with no mode,
     * are kept; OU clients in user mode are deleted when another client has the same user in user
     * mode, else emptied. Any throw ends the loop, so the count returned covers only the deletes
     * done before it.
     */
    public static int deleteOldClient( Connection con , long oldestUpdateTime )
    {
        ServerLogger.registrationLog("AgentManager>> deleteOldClient: Begin... oldestUpdateTime=" + oldestUpdateTime );

        int delCount = 0 ;
        try {
            // 1 = delete, 0 = keep, -1 = empty
            int ret = 0 ;

            ArrayList list = AgentTableHandler.getOldClientsWithoutComputer( con , oldestUpdateTime ) ;
            if ( list != null && list.size() > 0 ) {
                for ( int i = 0 ; i < list.size() ; i++ ) {
                    Object obj = list.get(i) ;
                    // Entries that are not SemClient objects are skipped rather than failing the
                    // whole run.
                    if ( obj == null || !(obj instanceof SemClient) ) {
                        continue ;
                    }
                    SemClient client = (SemClient) obj ;

                    if( client.getOptGroupIsOu() == null || client.getOptGroupIsOu().intValue() == 0 ) {
                        ret = 1 ;
                    }else {
                        if ( client.getOptPolicyMode() == null || client.getOptPolicyMode().intValue() == 1 ) {
                            ret = 0 ;
                        }else {
                            String username = client.getOptUserName() ;
                            String domain = client.getOptUserDomainName() ;
                            // More than one match means this client duplicates another; e.g. a
                            // count of 2 deletes it, while a count of 1 means it is the user's
                            // only client and is only emptied.
                            int count = AgentTableHandler.getClientCountBySameUserInUserMode( con , username , domain ) ;
                            if( count > 1 )
                            {
                                ret = 1 ;
                            }else {
                                ret = -1 ;
                            }
                        }
                    }

                    if( ret == 0 ) {
                        ServerLogger.registrationLog("AgentManager>> deleteOldClient: " + i + ", keep! " +
                            "client=" + client.getClientId() +
                            ", name=" + getCompoundName( client , true ) ) ;
                    }else {
                        if( ret == 1 ) {
                            ServerLogger.registrationLog("AgentManager>> deleteOldClient: " + i + ", deleting " +
                                "client=" + client.getClientId() +
                                ", name=" + getCompoundName( client , true ) ) ;

                            AgentTableHandler.deleteClientById( con , client.getClientId() ) ;
                            delCount++ ;
                        }else {
                            ServerLogger.registrationLog("AgentManager>> deleteOldClient: " + i + ", emptying " +
                                "client=" + client.getClientId() +
                                ", name=" + getCompoundName( client , true ) ) ;
                            AgentTableHandler.emptyClient( con , client ) ;
                        }

                        // Deleted and emptied clients both lose their LAN device rows, keyed by
                        // the hash held before the change.
                        String hash = client.getOptHash() ;
                        ServerLogger.registrationLog("AgentManager>> deleteOldClient: deleting LAN_DEVICE_EXCLUDED...");
                        AgentTableHandler.deleteLanDeviceExcludedByHash( con , hash ) ;

                        ServerLogger.registrationLog("AgentManager>> deleteOldClient: deleting LAN_DEVICE_DETECTED...");
                        AgentTableHandler.deleteLanDeviceDetectedByHash( con , hash ) ;
                    }
                }
            }else {
                ServerLogger.registrationLog("AgentManager>> deleteOldClient: No matched client");
            }
        } catch ( Throwable t ) {
            ServerLogger.registrationLog( t ) ;
        }

        ServerLogger.registrationLog("AgentManager>> deleteOldClient: Done! del_count=" + delCount);
        return delCount ;
    }

    /**
     * Writes an edited client back to the database. Console requests lock the row first and then
     * take the hardware key and user identity from the stored record, so the console cannot change
     * them. The hash is cleared so it gets computed again. If the row is gone the update is
     * skipped silently; errors are logged and rethrown.
     */
    public static void updateClient( Connection con , SemClient client , boolean isFromConsole )
            throws Throwable
    {
        ServerLogger.registrationLog("AgentManager>> updateClient: Begin... client id=" + client.getClientId() +
                ", name=" + getCompoundName( client , true ) +
                ", forConsole=" + isFromConsole
                );

        try {
            SemClient oldAgent = null ;
            if( isFromConsole ) {
                ServerLogger.registrationLog("AgentManager>> updateClient: the request is from console. So lock the record first!");
                // The row lock is taken before reading the stored client, so a concurrent update
                // cannot change it between this read and the write below.
                DatabaseUtilities.lockRowByUsn( con ,
                    "SEM_CLIENT" ,
                    "CLIENT_ID" ,
                    client.getClientId() ) ;
            }

            oldAgent = AgentTableHandler.getClientById( con , client.getClientId() ) ;
            if( oldAgent == null ) {
                ServerLogger.registrationLog("AgentManager>> updateClient: the client is deleted in db!");
                return ;
            }

            int oldMode , mode ;
            boolean isSwitchToComputer = false ;

            // A missing policy mode counts as computer mode (1), here and for the stored value.
            mode = (client.getOptPolicyMode() == null ? 1 : client.getOptPolicyMode().intValue() );

            boolean oldLanSensor ;
            if ( oldAgent != null ) {
                boolean newLanSensor = ( client.getOptExtraFeature() == null ? false : ( client.getOptExtraFeature().intValue() == 1 ) );
                oldLanSensor = ( oldAgent.getOptExtraFeature() == null ? false : ( oldAgent.getOptExtraFeature().intValue() == 1 ) );

                ServerLogger.registrationLog("AgentManager>> updateClient: new lanSenor=" + newLanSensor + ", old lanSenor=" + oldLanSensor);
                if( newLanSensor != oldLanSensor ) {
                    // Turning the LAN sensor off drops only the detected-device rows; passing
                    // false keeps the excluded list so it still applies if the sensor is turned on
                    // again.
                    if ( !newLanSensor ) {
                        deleteLanDeviceTableRecoreds( con , client.getOptHash() , false ) ;
                    }
                }

                oldMode = (oldAgent.getOptPolicyMode() == null ? 1 : oldAgent.getOptPolicyMode().intValue() );
                ServerLogger.registrationLog("AgentManager>> updateClient: new policyMode=" + mode + ", old PolicyMode=" + oldMode);
                // Set on any mode change, in either direction; the branch below uses it together
                // with the new mode.
                if( mode != oldMode ) {
                    isSwitchToComputer = true ;
                }
            }

            if( isFromConsole ) {
                ServerLogger.registrationLog("AgentManager>> updateClient: the request is from console. So use db data "+
                            "-hardware key="        + oldAgent.getOptHardwareKey()      + ", " +
                            "user name="            + oldAgent.getOptUserName()         + ", " +
                            "user domain name="     + oldAgent.getOptUserDomainName()   + ", " +
                            "computer name="        + oldAgent.getOptComputerName()     + ", " +
                            "computer domain name=" + oldAgent.getOptComputerDomainName()
                            );
                client.setOptHardwareKey( oldAgent.getOptHardwareKey() ) ;

                // Stored user fields are kept unless the mode has just changed to computer mode;
                // in that case the computer's current login user and domain are copied instead.
                if( !isSwitchToComputer || (mode != 1 ) ) {
                    client.setOptUserName( oldAgent.getOptUserName() ) ;
                    client.setOptUserDomainName( oldAgent.getOptUserDomainName() ) ;
                }else {
                    SemComputer oldComputer = AgentTableHandler.getComputerById( con , client.getOptComputerId() ) ;

                    String currentUserName = oldComputer.getOptCurrentLoginUser();
                    String currentDomainName = oldComputer.getOptCurrentLoginDomain();

                    ServerLogger.registrationLog("AgentManager>> updateClient: (switch to computer mode) " +
                        "currentUserName=" + currentUserName +
                        ", currentDomainName=" + currentDomainName );

                    client.setOptUserName( currentUserName ) ;
                    client.setOptUserDomainName( currentDomainName ) ;
                }

                ServerLogger.registrationLog("AgentManager>> updateClient: set hash to null for recaculation!");

                // Both user and computer details may have changed above, so the old hash no longer
                // matches.
                client.setOptHash(null);
            }
            AgentTableHandler.update( con , client ) ;
        } catch ( Throwable t ) {
            ServerLogger.registrationLog("AgentManager>> updateClient: Error-> ");
            ServerLogger.registrationLog( t );
            throw t ;
        }

        ServerLogger.registrationLog("AgentManager>> updateClient: Done!");
    }

    /**
     * Removes a client, all of its LAN device rows (detected and excluded), and then its computer
     * only if no other client still uses it. Errors in that computer step are logged inside it and
     * do not reach this catch.
     */
    public static void deleteClient( Connection con , SemClient client )
    throws Throwable
    {
        ServerLogger.registrationLog("AgentManager>> deleteClient: Begin... client id=" + client.getClientId() +
						", name=" + getCompoundName( client , true ) ) ;

		try {
		    AgentTableHandler.deleteClientById( con , client.getClientId() ) ;
            deleteLanDeviceTableRecoreds( con , client.getOptHash() , true ) ;
            deleteComputerAndAgentByComputerId( con , client.getOptComputerId() ) ;
		} catch ( Throwable t ){
		    ServerLogger.registrationLog("AgentManager>> deleteClient: Error-> ");
			ServerLogger.registrationLog( t );
			throw t ;
		}

        ServerLogger.registrationLog("AgentManager>> deleteClient: Done!");
    }

    /**
     * With bDeleteExclude false only the detected-device rows go; deleteClient passes true,
     * updateClient false.
     */
    public static void deleteLanDeviceTableRecoreds( Connection con , String hash , boolean bDeleteExclude ) {
        if( bDeleteExclude ) {
            ServerLogger.registrationLog("AgentManager>> deleteLanDeviceTableRecoreds: deleting LAN_DEVICE_EXCLUDED...");
            AgentTableHandler.deleteLanDeviceExcludedByHash( con , hash ) ;
        }

        ServerLogger.registrationLog("AgentManager>> deleteLanDeviceTableRecoreds: deleting LAN_DEVICE_DETECTED...");
        AgentTableHandler.deleteLanDeviceDetectedByHash( con , hash ) ;
    }

    /**
     * Runs the group delete in its own transaction: changes are committed together on success,
     * rolled back on any throw, which is then rethrown, and the connection is always closed. Null
     * or empty ids do nothing.
     */
    public static void deleteClientsByGroupId( String groupId )
        throws Throwable
    {
        if( groupId == null || groupId.length() < 1 )
            return ;

        Connection con = null ;
        try {
            ServerLogger.registrationLog("AgentManager>> deleteClientsByGroupId: Initializing db connection..." );
            con = DatabaseUtilities.getDefaultDatabaseConnection() ;
            // With auto-commit off, the client and computer deletes stay in one transaction until
            // the commit below.
            con.setAutoCommit( false ) ;

            deleteClientsByGroupId( con , groupId );

            ServerLogger.registrationLog("AgentManager>> deleteClientsByGroupId: Committing db changes...");
			DatabaseUtilities.commit( con ) ;
		} catch ( Throwable t ){
			ServerLogger.registrationLog("AgentManager>> deleteClientsByGroupId: Rolling back db changes...");
			DatabaseUtilities.rollbackConnection( con ) ;

			throw t ;
		} finally {
			ServerLogger.registrationLog("AgentManager>> deleteClientsByGroupId: Closing back db changes...");
			DatabaseUtilities.closeConnection( con , true ) ;
		}
    }

    /**
     * Deletes every client in a group on the caller's connection, then tries to remove each
     * computer those clients used. The computer ids are read before the clients are deleted, and
     * each computer is removed only if no client remains on it.
     */
    public static void deleteClientsByGroupId( Connection con , String groupId )
        throws Throwable
    {
        ServerLogger.registrationLog("AgentManager>> deleteClientsByGroupId: Begin... group id="+groupId );

        ArrayList computerIdList = AgentTableHandler.getDistinctComputerIdsByGroupId( con , groupId ) ;

        AgentTableHandler.deleteClientsByGroupId( con , groupId ) ;

        // On an empty list this returns early, so the closing "Done!" log line is not written.
        if( computerIdList == null || computerIdList.size() < 1 )
            return ;

        for ( int i = 0 ; i < computerIdList.size() ; i++ ) {
            String computerId = (String) computerIdList.get(i) ;
            if( computerId == null )
                continue ;

            // Ids are trimmed before use, so padded values from the lookup still match the
            // computer rows.
            AgentManager.deleteComputerAndAgentByComputerId( con , computerId.trim() ) ;
        }

        ServerLogger.registrationLog("AgentManager>> deleteClientsByGroupId: Done!");
    }
}
