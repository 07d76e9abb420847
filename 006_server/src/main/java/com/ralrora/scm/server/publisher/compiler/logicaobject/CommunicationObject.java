/*
 * Compiles a location's Communication and Log objects into one CommunicationSetting, adds it to
 * the communication zone of the shared GlobalGroups and returns its name. compile fills an
 * AgentCommunicationSetting from the communication object, using defaults where optional values
 * are absent. It then attaches a server list from createServerList and a log setting from
 * createLogSetting. Reading a non-default server list records its id in myIdList and folds its
 * timestamp into _latestT; callers read both after compile. compile clears the id set but not
 * _latestT, so _latestT keeps the largest value seen over all calls on this instance.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.Util;
import com.ralrora.scm.common.configobject.agent.AgentCommunicationSetting;
import com.ralrora.scm.common.configobject.agent.CommConf;
import com.ralrora.scm.common.configobject.agent.CommunicationSetting;
import com.ralrora.scm.common.configobject.agent.CommunicationSettingZone;
import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.LogSetting;
import com.ralrora.scm.common.configobject.agent.Server;
import com.ralrora.scm.common.configobject.agent.ServerList;
import com.ralrora.scm.common.configobject.agent.ServerPriorityBlock;
import com.ralrora.scm.common.configobject.agent.ServerSettings;
import com.ralrora.scm.common.configobject.schema.AppUpload;
import com.ralrora.scm.common.configobject.schema.BehaviorLogSetting;
import com.ralrora.scm.common.configobject.schema.Communication;
import com.ralrora.scm.common.configobject.schema.HostAddress;
import com.ralrora.scm.common.configobject.schema.Log;
import com.ralrora.scm.common.configobject.schema.LogUpload;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PacketLogSetting;
import com.ralrora.scm.common.configobject.schema.SecurityLogSetting;
import com.ralrora.scm.common.configobject.schema.SemServerBlock;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.configobject.schema.SystemLogSetting;
import com.ralrora.scm.common.configobject.schema.TrafficLogSetting;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class CommunicationObject implements CompilerInt
{
	private GlobalGroups _outGlobalGroups;	
	private GUID _domainId;
	private Communication _communication;
	private String _locName;
	private Log _log;
	
    /**
     * Ids of the server lists read by the most recent compile.
     */
    private Set myIdList = new HashSet();
	/**
	 * Stays -1 until a non-default server list is read, and is only ever raised.
	 */
	private long _latestT = -1;

	public  CommunicationObject(Communication communication, 
								Log log,
								String locName,
								GlobalGroups outGlobalGroups,
								GUID domainId)
	{
		_outGlobalGroups = outGlobalGroups;
		_domainId = domainId;
		_communication = communication;
		_log = log;
		_locName = locName;
	}

	public String compile	() throws ServerException
    {
    	myIdList.clear();
    	
        CommunicationSetting commSetting = new CommunicationSetting();
        
        String commSettingName = "Communication Setting For " +_locName + "@" + _communication.getI();
        commSetting.setName(commSettingName);

        ServerSettings serverSettings = new ServerSettings();
        serverSettings.setDomainId(_domainId.toString()); 

        CommConf commConf = new CommConf();

        AgentCommunicationSetting agentCommSetting =  new AgentCommunicationSetting();
        
        // The optional value wins, then the schema default; the same fallback recurs for app
        // upload and download profile.
        Boolean enable = _communication.getOptEnable();        
        if (enable == null)
        {
        	enable = _communication.getDefEnable();
        }
		
		agentCommSetting.setAlwaysConnect(enable);
			
		Integer mode = _communication.getMode();
		// A missing heartbeat defaults to 300. Only the setter for the active mode is called, and
		// any mode other than PULL compiles as PUSH.
		Long heartbeatFrequency = _communication.getOptPollModeHeartbeatFreq();
		if (heartbeatFrequency == null)
		{
			heartbeatFrequency = new Long(300);
		}
        if (mode.equals( Communication.PULL))
        {
			agentCommSetting.setOptCommunicationMode( AgentCommunicationSetting.PULL);			
			// intValue narrows the Long, so a value beyond the int range wraps.
			agentCommSetting.setOptPullHeartbeatSeconds(
				new Integer( heartbeatFrequency.intValue()));
        }
        else
        {
			agentCommSetting.setOptCommunicationMode( AgentCommunicationSetting.PUSH);   
			agentCommSetting.setOptPushHeartbeatSeconds(
				new Integer( heartbeatFrequency.intValue()));
        }
		
		// The log, operational-state and command-state upload intervals each default to 300
		// independently.
		Long uploadLogFrequency = _communication.getOptUploadLogHeartbeatFreq();
		if (uploadLogFrequency == null)
		{
			uploadLogFrequency = new Long(300);	
		}
		agentCommSetting.setOptUploadLogHeartbeatSeconds( 
			new Integer( uploadLogFrequency.intValue()));
		
		Long uploadOpSFrequency = _communication.getOptUploadOpStateHeartbeatFreq();
		if (uploadOpSFrequency == null)
		{
			uploadOpSFrequency = new Long(300);	
		}
		agentCommSetting.setOptUploadOpStateHeartbeatSeconds( 
			new Integer( uploadOpSFrequency.intValue()));
			
		Long uploadCmdSFrequency = _communication.getOptUploadCmdStateHeartbeatFreq();
		if (uploadCmdSFrequency == null)
		{
			uploadCmdSFrequency = new Long(300);	
		}
		agentCommSetting.setOptUploadCmdStateHeartbeatSeconds( 
			new Integer( uploadCmdSFrequency.intValue()));
			
		AppUpload appUpload = _communication.getOptAppUpload();

		// Without an AppUpload section, uploading learned applications is off.
		if(appUpload != null)
		{
	        Boolean enableIt = appUpload.getOptEnable();
	        if (enableIt == null)
	        {
	        	enableIt = appUpload.getDefEnable();
	        }
			
            agentCommSetting.setUploadLearnedApp(enableIt);
		}
		else
		{
			agentCommSetting.setUploadLearnedApp(Boolean.FALSE);
		}

		Boolean downloadProfile = _communication.getOptDownloadProfile();
        if (downloadProfile == null)
        {
        	downloadProfile = _communication.getDefDownloadProfile();
        }
		
		// The agent field is a disable flag, so the value is inverted: downloadProfile true
		// compiles to false.
		agentCommSetting.setOptDisableDownloadProfile(new Boolean(!downloadProfile.booleanValue()));
		
		// Fetched on every compile and passed to setOptKcs as returned.
		String keyData = Spa50CompilerHandler.getEncrptKey();
	
		agentCommSetting.setOptKcs(keyData);        

		commConf.setAgentCommunicationSetting( agentCommSetting);
	
		// If createServerList throws, compile stops before anything reaches the zone.
		commConf.setServerList(createServerList());
		
		commConf.setOptLogSetting(createLogSetting());

		serverSettings.setCommConf(commConf);

		commSetting.setServerSettings(serverSettings);
        
        getCommunicationSettingZone().addCommunicationSetting( commSetting);
        return commSettingName;
    }

    /**
     * Creates the zone on first use and stores it on the GlobalGroups, so all settings compiled
     * into it share one zone.
     */
    private CommunicationSettingZone getCommunicationSettingZone()
    {
        CommunicationSettingZone commSettingZone = _outGlobalGroups.getOptCommunicationSettingZone();
        if(commSettingZone == null)
        {
        	commSettingZone = new CommunicationSettingZone();
            _outGlobalGroups.setOptCommunicationSettingZone(commSettingZone);
        }

        return commSettingZone;
    }
    
	/**
	 * Reads only the Log object. A missing LogUpload disables sending, and a missing max size uses
	 * Integer.MAX_VALUE. Each of the five upload flags is FALSE when its section is missing,
	 * otherwise the optional value or, failing that, the section default.
	 */
	private LogSetting createLogSetting()
	{
		LogUpload logUpload = _log.getOptLogUpload();

		LogSetting ls = new LogSetting();
		
		if(logUpload != null)
		{
			Boolean enable = logUpload.getOptEnable();
	        if (enable == null)
	        {
	        	enable = logUpload.getDefEnable();
	        }
			
			ls.setSendingLogAllowed(enable);
				
			Integer maxSize = logUpload.getOptMaxUploadLogSize();
			
			if(maxSize != null)
			{
				 ls.setMaxLogRecords(maxSize);
			}
			else
			{
				ls.setMaxLogRecords(new Integer(Integer.MAX_VALUE));
			}
		}
		else
		{
			ls.setSendingLogAllowed(Boolean.FALSE);
			ls.setMaxLogRecords(new Integer(Integer.MAX_VALUE));
		}
		
		

		//set upload system config
		Boolean uploadSystemLog = Boolean.FALSE;
		SystemLogSetting systemLog = _log.getOptSystemLogSetting();
		if(systemLog != null)
		{
			uploadSystemLog = systemLog.getOptUploadIt();
			if(uploadSystemLog == null)
			{
				uploadSystemLog = systemLog.getDefUploadIt();
			}
		}
		ls.setUploadSystemLog(uploadSystemLog);			
		
		//set upload security config
		Boolean uploadSecurityLog = Boolean.FALSE;
		SecurityLogSetting securityLog = _log.getOptSecurityLogSetting();
		if(securityLog != null)
		{
			uploadSecurityLog = securityLog.getOptUploadIt();
			if(uploadSecurityLog == null)
			{
				uploadSecurityLog = securityLog.getDefUploadIt();
			}
		}
		ls.setUploadSecurityLog(uploadSecurityLog);

		//set upload traffic config
		Boolean uploadTrafficLog = Boolean.FALSE;
		TrafficLogSetting trafficLog = _log.getOptTrafficLogSetting();
		if(trafficLog != null)
		{
			uploadTrafficLog = trafficLog.getOptUploadIt();
			if(uploadTrafficLog == null)
			{
				uploadTrafficLog = trafficLog.getDefUploadIt();
			}
		}
		ls.setUploadTrafficLog(uploadTrafficLog);

		//set upload packet config
		Boolean uploadPacketLog = Boolean.FALSE;
		// The packet log flag is stored as the raw-log flag.
		PacketLogSetting packetLog = _log.getOptPacketLogSetting();
		if(packetLog != null)
		{
			uploadPacketLog = packetLog.getOptUploadIt();
			if(uploadPacketLog == null)
			{
				uploadPacketLog = packetLog.getDefUploadIt();
			}
		}
		ls.setUploadRawLog(uploadPacketLog);

		//set upload process log configuration
		Boolean uploadProcessLog = Boolean.FALSE;
		// The behavior log flag is stored as the process-log flag.
		BehaviorLogSetting behaviorLog = _log.getOptBehaviorLogSetting();
		if(behaviorLog != null)
		{
			uploadProcessLog = behaviorLog.getOptUploadIt();
			if(uploadProcessLog == null)
			{
				uploadProcessLog = behaviorLog.getDefUploadIt();
			}
		}
		ls.setUploadProcessLog(uploadProcessLog);

		return ls;
	}

	/**
	 * Only non-default server lists are loaded per domain, counted in _latestT and recorded in
	 * myIdList; the default list is looked up by id alone. A ServerException is printed and passed
	 * on to the caller.
	 */
	private ServerList createServerList() throws ServerException
	{
		// Returned even when no block is enabled, in which case it has no priority blocks.
		ServerList serverList = new ServerList();
		
		try
		{
			SemServerList semServerList = null;		
			
			ObjReference serverListRef = _communication.getObjReference();
			
			ConfigManager configManager = ConfigManager.getConfigManager();
			
			//look up the server list
			if(!serverListRef.getTargetType().equals("DefaultServerList"))
			{		
				semServerList = configManager.getSemServerListObject(new GUID(serverListRef.getTargetId()),
																	_domainId);	
				long curT = Util.getLastestT(semServerList);
				// Keeps the maximum: with _latestT at 100 and curT at 80, _latestT stays 100.
				_latestT = curT > _latestT ? curT : _latestT; 
			    myIdList.add( semServerList.getId());
				
			}
			else
			{
				semServerList = configManager.getDefServerListObject(new GUID(serverListRef.getTargetId()));
			}
				
			serverList.setOptName(semServerList.getName());
			
			// Set to 1 only for HTTPS_ONLY; any other or missing value leaves each server's
			// protocol unset.
			int commProtocol = 0;
			Integer comSecurity = semServerList.getOptCommSecurity();
			if(comSecurity != null && comSecurity.equals(SemServerList.HTTPS_ONLY))
			{
				commProtocol = 1;
			}
				
			Boolean verifyHttpsUrl = semServerList.getOptVerifyHttpsUrlName();
			if(verifyHttpsUrl == null)
			{
				verifyHttpsUrl = semServerList.getDefVerifyHttpsUrlName();
			}

			// Counts only enabled blocks: blocks that are enabled, disabled, enabled are named
			// Priorty1 and Priorty2.
			int increNo = 1;
			Iterator serverBlocks = semServerList.getSemServerBlock().iterator();    
			while(serverBlocks.hasNext())
			{
				SemServerBlock block =(SemServerBlock)serverBlocks.next();
				
				Boolean blockEnable = block.getOptEnable();
				// Only an explicit FALSE skips a block; a null enable keeps it. Addresses follow
				// the same rule below.
				if(Boolean.FALSE.equals(blockEnable))
				{
					continue;
				}
				
				ServerPriorityBlock serverPriorityBlock = new ServerPriorityBlock();
				serverPriorityBlock.setName("Priorty" + (increNo++));
				// A block is added even if all of its addresses are skipped later.
				serverList.addServerPriorityBlock(serverPriorityBlock);
				
				Vector addressesVector = block.getHostAddress();

				Iterator addresses = addressesVector.iterator();
				while(addresses.hasNext())
				{
					HostAddress address = (HostAddress)addresses.next();
					Boolean enable = address.getOptEnable();
					if(Boolean.FALSE.equals(enable))
					{
						continue;
					}					

					Server server = new Server();	
			
					// Every server in this list gets the same verify flag.
					server.setOptHttpsVerifyCA(verifyHttpsUrl);
					
					if (commProtocol != 0)
					{
						server.setOptProtocol(Server.HTTPS);
					}
					
					// Both ports are copied as given, whatever the protocol.
					server.setOptHttpsPort(address.getOptSecurePort());
					server.setOptHttpPort(address.getOptPort());
					server.setAddress(address.getContent());					
					
					serverPriorityBlock.addServer(server);
				}
			}
		}
		catch(ServerException e)
		{
			// Prints the stack trace, then rethrows the same exception.
			e.printStackTrace();
			throw e;
		}

		return serverList;
	}
	
	/**
	 * The largest timestamp from non-default server lists over all compile calls on this instance,
	 * or -1 if none was read.
	 */
	public long getLastestT()
	{
		return _latestT;
	}

	/**
	 * Returns the field itself, so the next compile clears the set a caller already holds.
	 */
	public Set getMyIdList()
	{
		return myIdList;
	}
	
}
