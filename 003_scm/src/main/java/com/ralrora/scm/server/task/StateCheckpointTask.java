/*
 * Periodically stamps this server's state object with the current checkpoint time and brings its
 * stored IPv4 addresses, host name and FQDN into line with the local machine. The state is written
 * back in one update. Only when some address or name changed does it then create or overwrite the
 * site's DefServerListFlag. Errors are logged and reported to the task monitor, and the thread
 * name is always restored.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.DefServerListFlag;
import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.SemServerState;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ScmServerError;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimerTask;
import java.util.logging.Level;

public class StateCheckpointTask  extends TimerTask
{		
	public void run()
	{		
		String oldThreadName = Thread.currentThread().getName();
		Thread.currentThread().setName("StateCheckpointTask");
		TaskMonitor.start("StateCheckpointTask");
		try
		{
			ConfigManager manager = ConfigManager.getConfigManager();
			GUID serverId = new GUID(ScmProperties.getServerId());
			SemServerState serverState = manager.getSemServerStateObject(serverId);
			if(serverState == null) // the server state object can not be null
			{
				ServerLogger.log(Level.SEVERE, "StateCheckpointTask: serverState is null");
				return;
			}
	
			serverState.setOptLastCheckpointTime(TimeUtil.getServerTime());
	
			// Address reconciliation edits the same object, so the single update below persists
			// both the checkpoint time and any address or name changes.
			boolean isIpChanged = updateServerIp(serverState);
	
			manager.updateSemServerStateObject(serverId, serverState, null);
	
			if (isIpChanged)
			{
				// The flag is written only after the state object has been stored, and only when
				// something changed.
				updateDefServerListFlag(manager);
			}
		}
		catch(Throwable t)
		{
			ServerLogger.log(this, t);
			TaskMonitor.setError("StateCheckpointTask", t);
		}
		finally
		{
			TaskMonitor.stop("StateCheckpointTask");
			Thread.currentThread().setName(oldThreadName);
		}
	}

	/**
	 * Sets the DefServerListFlag object to indicate that we should recompile sylink.xml
	 * @param manager  the ConfigManager instance
	 * @throws ServerException 
	 */
	public static void updateDefServerListFlag(ConfigManager manager) throws ServerException
	{
		ServerLogger.debugThreadInfo(
				"Server Ip/Host Name/FQDN has been changed since last shutdown, " +
				"so update DefServerListFlag object to indicate that we should recompile sylink.xml.");
		// The flag's ID is a hash of the site ID, so every run on the same site reads and writes
		// the same flag object.
		String id = Utility.calculateHash(ScmProperties.getSiteId());
		GUID guid = new GUID(id);
		DefServerListFlag flag = manager.getDefServerListFlagObject(guid, null, true);
		// A missing flag is created, and an existing one is overwritten.
		if (flag == null)
		{
			flag = new DefServerListFlag();
			flag.setId(id);
			manager.addDefServerListFlagObject(flag, null, null);
		}
		else
		{
			flag.setI(id);
			manager.updateDefServerListFlagObject(flag, null, null, "Overwrite");
		}
	}
	
	/**
	 * There are four types of server IP changes that we handle here.
	 * 
	 * 1) An original IP address has been removed
	 * 2) A new IP address has been added/detected
	 * 3) Host name has changed
	 * 4) FQDN has changed
	 * 
	 * @param serverState
	 * @return true if any of the above changes was detected
	 */
	public static boolean updateServerIp(SemServerState serverState)
	{
		boolean isIpChanged = false;
		// The map is keyed by the address string, so an address found on several interfaces is
		// kept once.
		HashMap<String, String> nics = new HashMap<String, String>();
		try
		{
			for (Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces(); e.hasMoreElements();)
			{
				NetworkInterface netface = e.nextElement();
				Enumeration<InetAddress> addresses = netface.getInetAddresses();
				while (addresses.hasMoreElements())
				{
					Object o = addresses.nextElement();
					// The exact class comparison keeps only IPv4 addresses and skips IPv6 ones.
					if (o.getClass() == Inet4Address.class)
					{
						InetAddress ip = (InetAddress) o;
						if(!ip.isLoopbackAddress())  // exclude loopback address
						{
							nics.put(ip.getHostAddress(), ip.getHostAddress());
						}
					}
				}
			}
		}
		catch(IOException e)
		{
			// The unchecked wrapper reaches run(), which logs it; the state object is then not
			// saved.
			throw new ScmServerError(e);
		}
		// refresh the store with the new nic info
		if (nics.size() != 0)
		{
			for (int i = 0; i < serverState.getIpAddressCount(); i++)
			{
				IpAddress ipAddress = serverState.getIpAddress(i);
				String ip = ipAddress.getContent();
				if (nics.containsKey(ip))
				{
					nics.remove(ip);
				}
				else
				{
					serverState.removeIpAddress(ipAddress);
					isIpChanged = true;
				}
			}
			// Whatever remains in the map was not stored before and is added as a new address.
			for (Iterator<String> i = nics.keySet().iterator(); i.hasNext();)
			{
				String ip = i.next();
				IpAddress ipAddress = new IpAddress();
				ipAddress.setContent(ip);
				serverState.addIpAddress(ipAddress);
				isIpChanged = true;
			}
		}

		try
		{
			InetAddress localhost = InetAddress.getLocalHost();
			String hostName = localhost.getHostName();
			// The comparison ignores case. A null stored name never matches, so the first run
			// always records the name.
			if(!hostName.equalsIgnoreCase(serverState.getOptHostName()))
			{
				serverState.setOptHostName(hostName);
				isIpChanged = true;
			}
			String fqdn = localhost.getCanonicalHostName();
			if(!fqdn.equalsIgnoreCase(serverState.getOptFQDN()))
			{
				serverState.setOptFQDN(fqdn);
				isIpChanged = true;
			}

		}
		catch(Exception e)
		{
			// log it and continue
			ServerLogger.log(e);
		}
		// A failed name lookup is only logged, so the result still reports address changes found
		// above.
		return isIpChanged;
	}
	
	

}
