package com.ralrora.scm.server.report;

import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.report.logicalobject.ComputerInfoObject;
import com.ralrora.scm.server.report.logicalobject.KnownDeviceCntObject;
import com.ralrora.scm.server.report.logicalobject.LanDetectedDeviceObjects;
import com.ralrora.scm.server.util.ServerException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/** 
 * List generator decides what kind of list to get from database accorinding to list type:
 * 1) LanDetectedDevice:
 *  Generates a list of LanDetectedDevice
 */
public class DataListGenerator
{
    /**
     * get list data 
     * @param listType list type
     * @param domainId domain id
     * @param rateList which days to get result
     * @return the list data for the given list type, or null if the type is unknown
     * @throws ServerException
     */
    public Object getDataList(String listType, String domainId, ArrayList rateList) throws ServerException
    {
        // An unrecognised listType leaves dList null, and null is what the caller receives.
        Connection con = null;
        Object dList = null;
        try
        {
            con = DatabaseUtilities.getDefaultDatabaseConnection();
            // These literals must match the caller's strings exactly, including "LanDeivce" as
            // spelled here. They are distinct, so at most one branch runs.
            if (listType.equals("LanDeivce"))	// Get latest snapshot of LAN Deivce
                dList = getLanDetectedDeviceObjects(con, domainId);
            if (listType.equals("TpmTokenInstalled"))
                dList = getTpmTokenInstalled(con, domainId, rateList);
            if (listType.equals("TpmTokenNotInstalled"))
                dList = getTpmTokenNotInstalled(con, domainId, rateList);
            if (listType.equals("SoftwareDeployCompleted"))
                dList = getSoftwareDeployCompleted(con, domainId, rateList);
            if (listType.equals("SoftwareDeployNotCompleted"))
                dList = getSoftwareDeployUnCompleted(con, domainId, rateList);
            if (listType.equals("ComputerGroup"))
                dList = getComputerUserByGroup(con, domainId, rateList);
        }
        catch (SQLException e)
        {
            throw new ServerException(e);
        }
        finally
        {
            // The connection is closed before returning, so every branch must have fully read its
            // data by this point.
            DatabaseUtilities.closeConnection(con);
        }
        return dList;
    }

    /**
     * Get TCP and UDP lan devices from database
     * @param con database connection
     * @param domainId domain id
     * @return list of LanDetectedDeviceObjects
     * @throws ServerException
     */
    private List getLanDetectedDeviceObjects(Connection con, String domainId) throws ServerException
    {
        List list = new ArrayList();
        Hashtable knownDevicesCnt = ReportHelper.getKnownDevicesCnt(con, domainId);
        Hashtable unKnownDevicesCnt = ReportHelper.getUnKnownDevicesCnt(con, domainId);
        Hashtable allLanSensors = ReportHelper.getAllLanSensors(con, domainId);
        // Hashtable enumeration order is unspecified, so the order of the returned list can differ
        // between calls.
        Enumeration enu = allLanSensors.keys();
        // This is overwritten on every iteration and only holds the current sensor's address.
        long computerIp = 0;
        while (enu.hasMoreElements()) {
            String computerId = (String) enu.nextElement();
            ComputerInfoObject cio = (ComputerInfoObject)allLanSensors.get(computerId);
            String computerName = cio.getComputerName();
            computerIp = cio.getComputerIp();
            KnownDeviceCntObject kdc = (KnownDeviceCntObject)knownDevicesCnt.get(computerId);
            ArrayList udc = (ArrayList)unKnownDevicesCnt.get(computerId);
            LanDetectedDeviceObjects lddo = new LanDetectedDeviceObjects();
            lddo.setComputerId(computerId);
            // A sensor with no known-device entry is reported with a known-device count of 0.
            lddo.setKnownDeviceCnt((kdc == null) ? 0 : kdc.getKnownDeviceCnt());
            lddo.setComputerIp(computerIp);
            lddo.setComputerName(computerName);
            // This stays null when the sensor has no unknown-device entry.
            lddo.setUnkownDevices(udc);
            
            list.add(lddo);
        }
        return list;
    }
    
    /**
     * get list of agents with TPM token installed
     * @param con database connection
     * @param domainId domain id
     * @param rateList which days to calculate
     * @return agents with TPM token
     * @throws ServerException
     */
    private Hashtable getTpmTokenInstalled(Connection con, String domainId, List rateList) throws ServerException
    {
        return ReportHelper.getAgentWithTPMToken(con, domainId, rateList);
    }

     /**
     * get list of agents without TPM token installed
     * @param con database connection
     * @param domainId domain id
     * @param rateList which days to calculate
     * @return agents without TPM token
     * @throws ServerException
     */
    private Hashtable getTpmTokenNotInstalled(Connection con, String domainId, List rateList) throws ServerException
    {
        return ReportHelper.getAgentWithoutTPMToken(con, domainId, rateList);
    }
    
    /**
     * get software complete deploy list
     * @param con database connection
     * @param domainId domain id
     * @param rateList which days to calculate
     * @return list of computers that complete agent deploying
     * @throws ServerException
     */
    private Hashtable getSoftwareDeployCompleted(Connection con, String domainId, ArrayList rateList) throws ServerException
    {
    	try
		{
        	return ReportHelper.getComputersCompleteAgentDeploy(con, domainId, rateList);
		}
		catch (SQLException e)
		{
			// The SQLException is wrapped so that every list type reports failure as a
			// ServerException.
			throw new ServerException(e);
		}
   }
    
    /**
     * get software uncomplete deploy list
     * @param con database connection
     * @param domainId domain id
     * @param rateList which days to calculate
     * @return Map
     * @throws ServerException
     */
    private Hashtable getSoftwareDeployUnCompleted(Connection con, String domainId, ArrayList rateList) throws ServerException
    {
		try
		{
			return ReportHelper.getComputersUnCompleteAgentDeploy(con, domainId, rateList);
		}
		catch (SQLException e)
		{
			throw new ServerException(e);
		}
   }
    
    /**
     * get information of user, system, group
     * @param con database connection
     * @param domainId domain Id
     * @param rateList which days to calculate
     * @return Map
     * @throws ServerException
     */
    private Hashtable getComputerUserByGroup(Connection con, String domainId, ArrayList rateList) throws ServerException
    {
		try
		{
			return ReportHelper.getComputerInfo(con, domainId, rateList);
		}
		catch (SQLException e)
		{
			throw new ServerException(e);
		}
   }
}
