/*
 * Checks usage counts held here against the limits of an ScmLicense. Counts come from the full
 * constructor or the setters. isLicenseCompliance joins an expiry test with one check per counted
 * item, and the overuse getters report how far each count goes past its limit. The license is read
 * on every check and getter, so it must not be null when any of them runs.
 */
package com.ralrora.scm.util;

public class LicenseCompliance {
	private ScmLicense license;
	private int workstationsAgentsCount;
	private int serversAgentsCount;
	private int enforcementAgentCount;
	private int siteCount;
	private int serverCount;
	private int gatewayEnforcerCount;
	private int lanEnforcerCount;
	private int dhcpEnforcerCount;
	
	/**
	 * Leaves every count at zero, so the three enforcer checks pass until the matching setter
	 * stores a nonzero count.
	 */
	public LicenseCompliance (ScmLicense license){
		this.license = license;
	}

	public LicenseCompliance (ScmLicense license, int workstationsAgentsCount, int serversAgentsCount,
			int enforcementAgentCount, int siteCount, int serverCount,
			int gatewayEnforcerCount, int lanEnforcerCount, int dhcpEnforcerCount){
		this.license = license;
		this.workstationsAgentsCount = workstationsAgentsCount;
		this.serversAgentsCount = serversAgentsCount;
		this.enforcementAgentCount = enforcementAgentCount;
		this.siteCount = siteCount;
		this.serverCount = serverCount;
		this.gatewayEnforcerCount = gatewayEnforcerCount;
		this.lanEnforcerCount = lanEnforcerCount;
		this.dhcpEnforcerCount = dhcpEnforcerCount;
	}
	
	public void setWorkstationsAgentsCount (int workstationAgentsCount){
		this.workstationsAgentsCount = workstationAgentsCount;
	}

	public int getWorkstationsAgentsCount (){
		return this.workstationsAgentsCount;
	}	
	
	public void setServersAgentsCount (int serverAgentsCount){
		this.serversAgentsCount = serverAgentsCount;
	}

	public int getServersAgentsCount (){
		return this.serversAgentsCount;
	}	
	
	public void setEnforcementAgentCount (int securityAgentCount){
		this.enforcementAgentCount = securityAgentCount;
	}

	public int getEnforcementAgentCount (){
		return this.enforcementAgentCount;
	}
	
	public void setSiteCount (int siteCount){
		this.siteCount = siteCount;
	}

	public int getSiteCount (){
		return this.siteCount;
	}
	
	public void setServerCount (int managementServerCount){
		this.serverCount = managementServerCount;
	}

	public int getServerCount (){
		return this.serverCount;
	}
	public void setGatewayEnforcerCount(int gatewayEnforcerCount)
	{
		this.gatewayEnforcerCount = gatewayEnforcerCount;
	}

	public int getGatewayEnforcerCount()
	{
		return gatewayEnforcerCount;
	}

	public void setLanEnforcerCount(int lanEnforcerCount)
	{
		this.lanEnforcerCount = lanEnforcerCount;
	}

	public int getLanEnforcerCount()
	{
		return lanEnforcerCount;
	}

	public void setDhcpEnforcerCount(int dhcpEnforcerCount)
	{
		this.dhcpEnforcerCount = dhcpEnforcerCount;
	}

	public int getDhcpEnforcerCount()
	{
		return dhcpEnforcerCount;
	}
	
	/**
	 * Expiry is tested first and skips all other checks. The rest are joined with &&, so the first
	 * failing check ends evaluation and any single failure makes the result false.
	 */
	public boolean isLicenseCompliance (){
		if (license.isLicenseExpired())
			return false;
		return 
			isWorkstationsAgentsCompliance() && 
			isServersAgentsCompliance() &&
			isEnforcementAgentCompliance()&&
			isSiteCompliance() &&
			isServerCompliance() &&
			isGatewayEnforcerCompliance() &&
			isLanEnforcerCompliance() && 
			isDhcpEnforcerCompliance();
	}

	// a licensed count of -1 means no limitation
	public boolean isWorkstationsAgentsCompliance (){
		// Example: with a licensed count of 50, a usage of 50 passes and 51 fails; with -1, any
		// usage passes. The next four checks follow the same rule.
		return (workstationsAgentsCount <= license.getWorkstationsAgentsCount()) || (license.getWorkstationsAgentsCount() == -1);
	}
	
	public boolean isServersAgentsCompliance (){
		return (serversAgentsCount <= license.getServersAgentsCount()) || (license.getServersAgentsCount() == -1);
	}

	public boolean isEnforcementAgentCompliance (){
		return (enforcementAgentCount <= license.getEnforcementAgentCount()) || (license.getEnforcementAgentCount() == -1);
	}

	public boolean isSiteCompliance (){
		return (siteCount <= license.getSiteCount()) || (license.getSiteCount() == -1);
	}
	
	public boolean isServerCompliance (){
		return (serverCount <= license.getServerCount()) || (license.getServerCount() == -1);
	}
	
	/**
	 * Enforcers are licensed by a feature flag rather than a count. Without the flag, even one
	 * enforcer in use breaks compliance; with it, any number passes.
	 */
	public boolean isGatewayEnforcerCompliance (){
		return (license.isGatewayEnforcer()||(gatewayEnforcerCount == 0));
	}

	public boolean isLanEnforcerCompliance ()
	{
		return (license.isLanEnforcer() || (lanEnforcerCount == 0));
	}

	public boolean isDhcpEnforcerCompliance ()
	{
		return (license.isDhcpEnforcer() || (dhcpEnforcerCount == 0));
	}

	/**
	 * Plain difference, positive when over the limit and zero or negative otherwise: used 12
	 * against licensed 10 gives 2, and used 8 gives -2. A licensed -1 gets no special case, so
	 * used 5 gives 6.
	 */
	public int getOverUsedWorkstationsAgentsCount(){
		return (workstationsAgentsCount - license.getWorkstationsAgentsCount());
	}
	
	public int getOverUsedServersAgentsCount(){
		return (serversAgentsCount - license.getServersAgentsCount());
	}	
	
	public int getOverUsedEnforcementAgentCount(){
		return (enforcementAgentCount - license.getEnforcementAgentCount());
	}
	
	public int getOverUsedSiteCount(){
		return (siteCount - license.getSiteCount());
	}	

	public int getOverUsedServerCount(){
		return (serverCount - license.getServerCount());
	}
	
	/**
	 * Returns the stored count itself and does not consult the license flag, unlike the
	 * count-based getters above.
	 */
	public int getOverUsedGatewayEnforcerCount()
	{
		return gatewayEnforcerCount;
	}

	public int getOverUsedLanEnforcerCount()
	{
		return lanEnforcerCount;
	}

	public int getOverUsedDhcpEnforcerCount()
	{
		return dhcpEnforcerCount;
	}

}
