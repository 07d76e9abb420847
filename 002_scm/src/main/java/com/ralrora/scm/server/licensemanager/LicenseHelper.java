package com.ralrora.scm.server.licensemanager;

import com.ralrora.scm.common.configobject.schema.License;

import java.util.List;

/**
 * Defines additional interfaces for license management.
 * 
 */
public interface LicenseHelper {
	/**
	 * Checks the seat mapping and performs actions if needed
	 * 
	 * @throws Exception
	 */
	public abstract void checkSeatsMapping(License license) throws Exception;

	/**
	 * resets client's poller&sweeper USN
	 */
	public abstract void resetUSN();

	/**
	 * Delete individual agents
	 * 
	 * @param agentIds Individual agent ID's as a list of Strings.
	 * @throws Exception
	 */
	public abstract void deleteAgents(List<String> agentIds) throws Exception;

	/**
	 * Unlike clearSeatsMapping, resetUSN and computeLicensedClientCount, each of the following
	 * members declares Exception, so callers must handle it.
	 */
	public abstract void initSeats(String licenseSerialNumber) throws Exception;
	
	public abstract void deleteAgent(String agentID) throws Exception;
	
	public abstract void assignSeat(String agentID) throws Exception;
	
	/**
	 * Both count methods take the license state as an Integer, matching the states read through
	 * LicenseManager.
	 */
	public abstract int getOverdeploymentClientCount(Integer state) throws Exception;
	
	public abstract int getOverdeploymentCount() throws Exception;
	
	public abstract String getLicenseAssigned(String agentID, String licensedProductId) throws Exception;
	
	public abstract void clearSeatsMapping();
	
	public abstract void removeTrialLicense(String agentID, String licensedProductId) throws Exception;
	
	public abstract int computeDeployedClientCount(Integer state) throws Exception;
	
	public abstract int computeLicensedClientCount(Integer state);
}
