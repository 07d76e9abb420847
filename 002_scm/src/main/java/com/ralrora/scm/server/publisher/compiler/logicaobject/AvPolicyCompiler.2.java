package com.ralrora.scm.server.publisher.compiler.logicaobject;
import com.ralrora.scm.common.configobject.agent.AVAdminDefinedScanOptions;
import com.ralrora.scm.common.configobject.agent.AVAdminDefinedScanOptionsZone;
import com.ralrora.scm.common.configobject.agent.AVCommandScanOptions;
import com.ralrora.scm.common.configobject.agent.AVCommandScanOptionsZone;
import com.ralrora.scm.common.configobject.agent.AVGeneral;
import com.ralrora.scm.common.configobject.agent.AVQuarantine;
import com.ralrora.scm.common.configobject.agent.AVQuarantineZone;
import com.ralrora.scm.common.configobject.agent.ForwardedEvent;
import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.InternetBrowserProtection;
import com.ralrora.scm.common.configobject.agent.Link;
import com.ralrora.scm.common.configobject.agent.LinuxAVAdminDefinedScanOptions;
import com.ralrora.scm.common.configobject.agent.LinuxAVAdminDefinedScanOptionsZone;
import com.ralrora.scm.common.configobject.agent.LinuxAVAutoProtect;
import com.ralrora.scm.common.configobject.agent.LinuxAVAutoProtectZone;
import com.ralrora.scm.common.configobject.agent.LinuxAVCommandScanOptions;
import com.ralrora.scm.common.configobject.agent.LinuxAVCommandScanOptionsZone;
import com.ralrora.scm.common.configobject.agent.LinuxAVGeneral;
import com.ralrora.scm.common.configobject.agent.LogHandling;
import com.ralrora.scm.common.configobject.agent.MacAVAdminDefinedScanOptions;
import com.ralrora.scm.common.configobject.agent.MacAVAdminDefinedScanOptionsZone;
import com.ralrora.scm.common.configobject.agent.MacAVAutoProtect;
import com.ralrora.scm.common.configobject.agent.MacAVAutoProtectZone;
import com.ralrora.scm.common.configobject.agent.MacAVCommandScanOptions;
import com.ralrora.scm.common.configobject.agent.MacAVCommandScanOptionsZone;
import com.ralrora.scm.common.configobject.schema.AvGeneral;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.CommonImageExclusion;
import com.ralrora.scm.common.configobject.schema.ExternalCommunication;
import com.ralrora.scm.common.configobject.schema.GeneralInfo;
import com.ralrora.scm.common.configobject.schema.ScanLess;
import com.ralrora.scm.common.configobject.schema.SharedInsightCache;
import com.ralrora.scm.common.configobject.schema.UserInterface;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

public class AvPolicyCompiler implements CompilerInt
{
	private Link getLinuxAVAutoProtectLink(AvPolicy serverAvPolicy, Integer applyMode, GlobalGroups globalGroup, String locationId)
	{
		LinuxAVAutoProtect linuxAvAutoProtect = getLinuxAVAutoProtect(serverAvPolicy, applyMode, locationId);
		LinuxAVAutoProtectZone zone = globalGroup.getOptLinuxAVAutoProtectZone();
		if(zone == null)
		{
			zone = new LinuxAVAutoProtectZone();
			globalGroup.setOptLinuxAVAutoProtectZone(zone);
		}
		zone.addLinuxAVAutoProtect(linuxAvAutoProtect);
		
		Link link = CompilerUtil.createLink(linuxAvAutoProtect, zone);
		link.setContent(linuxAvAutoProtect.getName());
		return link;
	}
	
	private Link getMacAVAutoProtectLink(AvPolicy serverAvPolicy, Integer applyMode, GlobalGroups globalGroup, String locationId)
	{
		MacAVAutoProtect macAvAutoProtect = getAVAutoProtectForMac(serverAvPolicy, applyMode, locationId);
		MacAVAutoProtectZone zone = globalGroup.getOptMacAVAutoProtectZone();
		if(zone == null)
		{
			zone = new MacAVAutoProtectZone();
			globalGroup.setOptMacAVAutoProtectZone(zone);
		}
		zone.addMacAVAutoProtect(macAvAutoProtect);
		
		Link link = CompilerUtil.createLink(macAvAutoProtect, zone);
		link.setContent(macAvAutoProtect.getName());
		return link;
	}
	
	private Link getAVAdminDefinedScanOptionsLink(AvPolicy serverAvPolicy, Integer applyMode, GlobalGroups globalGroup, GUID domainId, String locationId)
	throws ServerException
	{
		AVAdminDefinedScanOptions config = getAVAdminDefinedScanOptions(serverAvPolicy, applyMode, domainId, locationId);
		AVAdminDefinedScanOptionsZone zone = globalGroup.getOptAVAdminDefinedScanOptionsZone();
		if(zone == null)
		{
			zone = new AVAdminDefinedScanOptionsZone();
			globalGroup.setOptAVAdminDefinedScanOptionsZone(zone);
		}
		zone.addAVAdminDefinedScanOptions(config);
		Link link = CompilerUtil.createLink(config, zone);
		link.setContent(config.getName());
		return link;
	}
	
	private Link getLinuxAVAdminDefinedScanOptionsLink(AvPolicy serverAvPolicy, Integer applyMode, GlobalGroups globalGroup, GUID domainId, String locationId)
	throws ServerException
	{
		LinuxAVAdminDefinedScanOptions config = getLinuxAVAdminDefinedScanOptions(serverAvPolicy, applyMode, domainId, locationId);
		LinuxAVAdminDefinedScanOptionsZone zone = globalGroup.getOptLinuxAVAdminDefinedScanOptionsZone();
		if(zone == null)
		{
			zone = new LinuxAVAdminDefinedScanOptionsZone();
			globalGroup.setOptLinuxAVAdminDefinedScanOptionsZone(zone);
		}
		zone.addLinuxAVAdminDefinedScanOptions(config);
		Link link = CompilerUtil.createLink(config, zone);
		link.setContent(config.getName());
		return link;
	}
	
	private Link getAVCommandScanOptionsLink(AvPolicy serverAvPolicy, Integer applyMode, GlobalGroups globalGroup, GUID domainId, String locationId)
	throws ServerException
	{
		AVCommandScanOptions config = getAVCommandScanOptions(serverAvPolicy, applyMode, domainId, locationId);
		AVCommandScanOptionsZone zone = globalGroup.getOptAVCommandScanOptionsZone();
		if(zone == null)
		{
			zone = new AVCommandScanOptionsZone();
			globalGroup.setOptAVCommandScanOptionsZone(zone);
		}
		zone.addAVCommandScanOptions(config);
		Link link = CompilerUtil.createLink(config, zone);
		link.setContent(config.getName());
		return link;
	}
	
	private Link getLinuxAVCommandScanOptionsLink(AvPolicy serverAvPolicy, Integer applyMode, GlobalGroups globalGroup, GUID domainId, String locationId)
	throws ServerException
	{
		LinuxAVCommandScanOptions config = getLinuxAVCommandScanOptions(serverAvPolicy, applyMode, domainId, locationId);
		LinuxAVCommandScanOptionsZone zone = globalGroup.getOptLinuxAVCommandScanOptionsZone();
		if(zone == null)
		{
			zone = new LinuxAVCommandScanOptionsZone();
			globalGroup.setOptLinuxAVCommandScanOptionsZone(zone);
		}
		zone.addLinuxAVCommandScanOptions(config);
		Link link = CompilerUtil.createLink(config, zone);
		link.setContent(config.getName());
		return link;
	}
	
	private Link getMacAVAdminDefinedScanOptionsLink(AvPolicy serverAvPolicy, Integer applyMode, GlobalGroups globalGroup, GUID domainId, String locationId)
	throws ServerException
	{
		MacAVAdminDefinedScanOptions config = getMacAVAdminDefinedScanOptions(serverAvPolicy, domainId, locationId);
		MacAVAdminDefinedScanOptionsZone zone = globalGroup.getOptMacAVAdminDefinedScanOptionsZone();
		if(zone == null)
		{
			zone = new MacAVAdminDefinedScanOptionsZone();
			globalGroup.setOptMacAVAdminDefinedScanOptionsZone(zone);
		}
		zone.addMacAVAdminDefinedScanOptions(config);
		Link link = CompilerUtil.createLink(config, zone);
		link.setContent(config.getName());
		return link;
	}
	
	private Link getMacAVCommandScanOptionsLink(AvPolicy serverAvPolicy, Integer applyMode, GlobalGroups globalGroup, GUID domainId, String locationId)
	throws ServerException
	{
		MacAVCommandScanOptions config = getMacAVCommandScanOptions(serverAvPolicy, applyMode, domainId, locationId);
		MacAVCommandScanOptionsZone zone = globalGroup.getOptMacAVCommandScanOptionsZone();
		if(zone == null)
		{
			zone = new MacAVCommandScanOptionsZone();
			globalGroup.setOptMacAVCommandScanOptionsZone(zone);
		}
		zone.addMacAVCommandScanOptions(config);
		Link link = CompilerUtil.createLink(config, zone);
		link.setContent(config.getName());
		return link;
	}
	
	private Link getAVQuarantineLink(AvPolicy serverAvPolicy, Integer submissionsApplyMode, GlobalGroups globalGroup, String locationId, ExternalCommunication communication)
	{
		AVQuarantine avQuarantine = getAVQuarantine(serverAvPolicy, submissionsApplyMode, locationId, communication);
		AVQuarantineZone zone = globalGroup.getOptAVQuarantineZone();
		if(zone == null)
		{
			zone = new AVQuarantineZone();
			globalGroup.setOptAVQuarantineZone(zone);
		}
		zone.addAVQuarantine(avQuarantine);
		Link link = CompilerUtil.createLink(avQuarantine, zone);
		link.setContent(avQuarantine.getName());
		return link;
	}
	
	private AVGeneral getAVGeneral(AvPolicy serverAvPolicy, Integer avGeneralApplyMode, String locationId)
	{
		AvGeneral serverGeneral = null;
		GeneralInfo generalInfo = null;
		ScanLess scanLess = null;
		SharedInsightCache scanCacheServer = null;
		CommonImageExclusion cie = null;
		
		if(serverAvPolicy != null)
		{
			serverGeneral = serverAvPolicy.getOptAvGeneral();
			if(serverGeneral != null) 
			{
				generalInfo = serverGeneral.getGeneralInfo();
				if(generalInfo != null)
				{
					scanLess = generalInfo.getOptScanLess();
					scanCacheServer = generalInfo.getOptSharedInsightCache();
					cie = generalInfo.getOptCommonImageExclusion();
				}
			}
		}
		
		AVGeneral avGeneral = new AVGeneral();
		avGeneral.setName(CompilerUtil.createName(avGeneral, locationId));
		
		avGeneral.setOptWindowsSecurityCenter(getWindowsSecurityCenter(generalInfo));
		
		avGeneral.setOptClientPermissions(getClientPermissions(generalInfo, avGeneralApplyMode));
		avGeneral.setOptLogHandling(getLogHandling(serverGeneral, avGeneralApplyMode));
		// browser homepage settings
		avGeneral.setOptInternetBrowserProtection(getInternetBrowserProtection(generalInfo, avGeneralApplyMode));
		
		// error reporting settings
		if(generalInfo == null)
		{				
			avGeneral.setOptDisplayErrorPopup(avGeneral.getDefDisplayErrorPopup());
		}
		else
		{
			Boolean displayErrorPopup = (generalInfo.getOptDisplayErrorPopup() != null) ? generalInfo.getOptDisplayErrorPopup() : generalInfo.getDefDisplayErrorPopup();
			if(Boolean.TRUE.equals(displayErrorPopup))
			{
				avGeneral.setOptErrorReportingBaseUrl(generalInfo.getOptCustomizedSupportSite());
				avGeneral.setOptErrorReportingText(generalInfo.getOptErrorMessage());
			}
		}
		
		avGeneral.setOptScanLess(getScanLessSettings(scanLess, avGeneralApplyMode));
		avGeneral.setOptSharedInsightCache(getScanCacheServer(scanCacheServer, avGeneralApplyMode, serverAvPolicy != null ? serverAvPolicy.getId() : null));
		avGeneral.setOptCommonImageExclusion(getCommonImageExclusion(cie));
		
		return avGeneral;
	}
	private LinuxAVGeneral getLinuxAVGeneral(AvPolicy serverAvPolicy, Integer avGeneralApplyMode, String locationId)
	{
		AvGeneral serverGeneral = null;
		GeneralInfo generalInfo = null;
		ScanLess scanLess = null;
		SharedInsightCache scanCacheServer = null;
		CommonImageExclusion cie = null;
		
		if( serverAvPolicy != null && 
			serverAvPolicy.getOptLinuxAvGeneral() != null && serverAvPolicy.getOptLinuxAvGeneral().getAvGeneral() != null )
		{
			serverGeneral = serverAvPolicy.getOptLinuxAvGeneral().getAvGeneral();
			if(serverGeneral != null) 
			{
				generalInfo = serverGeneral.getGeneralInfo();
				if(generalInfo != null)
				{
					scanLess = generalInfo.getOptScanLess();
					scanCacheServer = generalInfo.getOptSharedInsightCache();
					cie = generalInfo.getOptCommonImageExclusion();
				}
			}
		}
		
		LinuxAVGeneral avGeneral = new LinuxAVGeneral();
		avGeneral.setName(CompilerUtil.createName(avGeneral, locationId));
		
		avGeneral.setOptWindowsSecurityCenter(getWindowsSecurityCenter(generalInfo));
		
		avGeneral.setOptClientPermissions(getClientPermissions(generalInfo, avGeneralApplyMode));
		avGeneral.setOptLogHandling(getLogHandling(serverGeneral, avGeneralApplyMode));
		// browser homepage settings
		avGeneral.setOptInternetBrowserProtection(getInternetBrowserProtection(generalInfo, avGeneralApplyMode));
		
		// error reporting settings
		if(generalInfo == null)
		{				
			avGeneral.setOptDisplayErrorPopup(avGeneral.getDefDisplayErrorPopup());
		}
		else
		{
			Boolean displayErrorPopup = (generalInfo.getOptDisplayErrorPopup() != null) ? generalInfo.getOptDisplayErrorPopup() : generalInfo.getDefDisplayErrorPopup();
			if(Boolean.TRUE.equals(displayErrorPopup))
			{
				avGeneral.setOptErrorReportingBaseUrl(generalInfo.getOptCustomizedSupportSite());
				avGeneral.setOptErrorReportingText(generalInfo.getOptErrorMessage());
			}
		}
		avGeneral.setOptScanLess(getScanLessSettings(scanLess, avGeneralApplyMode));
		avGeneral.setOptSharedInsightCache(getScanCacheServer(scanCacheServer, avGeneralApplyMode, serverAvPolicy != null ? serverAvPolicy.getId() : null));
		avGeneral.setOptCommonImageExclusion(getCommonImageExclusion(cie));
		
		return avGeneral;
	}
	
	// Builds the agent shared insight cache settings; user name and password are
	// encrypted with a key derived from the host name.
	private com.ralrora.scm.common.configobject.agent.SharedInsightCache getScanCacheServer(SharedInsightCache scanCacheServer, Integer applyMode, String initVector)
	{
		SharedInsightCache defaults = new SharedInsightCache();
		Boolean enable       = (Boolean) getValue(scanCacheServer, "@Enabled", defaults.getDefEnabled());												
		Boolean enablevSIC   = (Boolean) getValue(scanCacheServer, "@EnabledvSIC", defaults.getDefEnabledvSIC());												
		Boolean requireSSL   = (Boolean) getValue(scanCacheServer, "@RequireSSL", defaults.getDefRequireSSL());												
		String hostName      = (String)  getValue(scanCacheServer, "@HostName", defaults.getDefHostName());											
		Integer port         = (Integer) getValue(scanCacheServer, "@Port", defaults.getDefPort());											

		String username      = (String)  getValue(scanCacheServer, "@Username", "");    
		String password      = (String)  getValue(scanCacheServer, "@Password", ""); 
		try
		{
			// encrypt user name and password
			byte[] finalkey = Utility.getProfileKey(hostName.getBytes("UTF-8"), Utility.getProfileKey6());
			
			if(username.length() != 0)
				username = Utility.encryptProfileValue(username, finalkey, initVector);
			if(password.length() != 0)
				password = Utility.encryptProfileValue(password, finalkey, initVector);
			
			//When we are done clear the keys
			for(int i=0; i<finalkey.length; i++)
				finalkey[i]=0;
		}
		catch (UnsupportedEncodingException e) 
		{
			ServerLogger.log(e);
		}
		catch (IOException ioe)
		{
			ServerLogger.log(ioe);
		}
		catch (GeneralSecurityException gse)
		{
			ServerLogger.log(gse);
		}

		com.ralrora.scm.common.configobject.agent.SharedInsightCache cacheServer = new com.ralrora.scm.common.configobject.agent.SharedInsightCache();		
		cacheServer.setOptEnabled(enable);
		cacheServer.setOptEnabledvSIC(enablevSIC);
		cacheServer.setOptRequireSSL(requireSSL);
		cacheServer.setOptHostName(hostName);
		cacheServer.setOptPort(port);
		cacheServer.setOptUsername(username);
		cacheServer.setOptPassword(password);
		cacheServer.setOptEncrypt(com.ralrora.scm.common.configobject.agent.SharedInsightCache.CLIENT_SIDE);

		return cacheServer;
	}
	
	private com.ralrora.scm.common.configobject.agent.CommonImageExclusion 
	getCommonImageExclusion(CommonImageExclusion cie)
	{
		CommonImageExclusion defaults = new CommonImageExclusion();
		Boolean enableCIEForAPScan = (Boolean)getValue(cie, "@EnableCIEForAPScan", defaults.getDefEnableCIEForAPScan());
		Boolean enableCIEForOtherScan = (Boolean)getValue(cie, "@EnableCIEForOtherScan", defaults.getDefEnableCIEForOtherScan());
		
		com.ralrora.scm.common.configobject.agent.CommonImageExclusion commonImageExclusion = new com.ralrora.scm.common.configobject.agent.CommonImageExclusion();		
		commonImageExclusion.setOptEnableCIEForAPScan(enableCIEForAPScan);
		commonImageExclusion.setOptEnableCIEForOtherScan(enableCIEForOtherScan);
	
		return commonImageExclusion;
	}
	
	
	private LogHandling getLogHandling(AvGeneral serverGeneral, Integer avGeneralApplyMode)
	{
		long interval = 0;
		int deleteMin = 0;
		Boolean lockDeleteMinutes = null;
		LogHandling logHandling = new LogHandling();
		
		if(serverGeneral != null)
		{
			com.ralrora.scm.common.configobject.schema.LogHandling srvLogHandling = serverGeneral.getLogHandling();
			if(srvLogHandling != null)
			{
				Integer aggreationInterval = srvLogHandling.getOptAggregationInterval();
				if(aggreationInterval != null)
					interval = aggreationInterval.intValue();
				else
					interval =  (new com.ralrora.scm.common.configobject.schema.LogHandling()).getDefAggregationInterval().longValue();
				
				lockDeleteMinutes = srvLogHandling.getOptLockDeleteAfterMinutes();
				if(lockDeleteMinutes == null)
				{
					lockDeleteMinutes = (new com.ralrora.scm.common.configobject.schema.LogHandling()).getDefLockDeleteAfterMinutes();
				}
				Integer deleteMinutes = srvLogHandling.getOptDeleteAfterMinutes();
				if(deleteMinutes != null)
					deleteMin = deleteMinutes.intValue();
				else
					deleteMin = (new com.ralrora.scm.common.configobject.schema.LogHandling()).getDefDeleteAfterMinutes();


				for(int i=0; i<srvLogHandling.getForwardedEventCount(); ++i)
				{
					ForwardedEvent clientFEvent = new ForwardedEvent();
					com.ralrora.scm.common.configobject.schema.ForwardedEvent srvFEvent = srvLogHandling.getForwardedEvent(i);
					Boolean toForward = srvFEvent.getOptForward();
					if(toForward == null)
						toForward = srvFEvent.getDefForward();
					// event 71 is always forwarded
					if(srvFEvent.getEventID().longValue() == 71)
						clientFEvent.setOptForward(true);
					else
						clientFEvent.setOptForward(toForward);
					
					clientFEvent.setOptEventID(srvFEvent.getEventID());
					clientFEvent.setOptPackageID(0L);
					clientFEvent.setOptLockForward(Boolean.TRUE);
					clientFEvent.setOptApplyModeForward(UserInterface.SERVER_CTRL);
					logHandling.addForwardedEvent(clientFEvent);
				}
			}
		}		
		
		logHandling.setOptTimedBasedAggregationInterval(interval);
		logHandling.setOptAgeUnits(LogHandling.PURGE_DAYS);
		// minutes to whole days
		logHandling.setOptAgeLimit( (long)(deleteMin / 1440));
		logHandling.setOptApplyModeAgeLimit(avGeneralApplyMode);
		if(lockDeleteMinutes == null)
		{
			lockDeleteMinutes = (new com.ralrora.scm.common.configobject.schema.LogHandling()).getDefLockDeleteAfterMinutes();
		}
		logHandling.setOptLockAgeLimit(lockDeleteMinutes);
		return logHandling;
	}
	
	// homepage address
	private InternetBrowserProtection getInternetBrowserProtection(GeneralInfo generalInfo, Integer avGeneralApplyMode)
	{
		String homepageAddress = null;
		Boolean lockHomepageAddress = null;
		
		if(generalInfo != null) 
		{
			homepageAddress = generalInfo.getOptHomepageAddress();
			lockHomepageAddress = generalInfo.getOptLockHomepageAddress();
			
			if(homepageAddress == null)
				homepageAddress = "";
			if(lockHomepageAddress == null)
				lockHomepageAddress = generalInfo.getDefLockHomepageAddress();
		}
		
		InternetBrowserProtection ibp = new InternetBrowserProtection();
		ibp.setOptHomepageAddress(homepageAddress);
		ibp.setOptLockHomepageAddress(lockHomepageAddress);
		ibp.setOptApplyModeHomepageAddress(avGeneralApplyMode);
		
		return ibp;
	}

}
