/*
 * Wraps console server-list, site and replication calls in small methods for a scripting tool. A
 * server list is created, given options, then filled priority by priority with host addresses. The
 * replication methods only read fields of a ReplicationState that the caller passes in.
 * get_proc_stats posts a request to the console servlet with the session id from Connection and
 * returns the reply as serialized XML text.
 */
package com.ralrora.scm.tools.autosep;

import com.ralrora.scm.common.communicate.CommunicationException;
import com.ralrora.scm.common.communicate.Communicator;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.ReplicationState;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.console.handler.ServerHandler;
import com.ralrora.scm.console.logicobject.HostAddressObject;
import com.ralrora.scm.console.logicobject.Partner;
import com.ralrora.scm.console.logicobject.ServerBlockObject;
import com.ralrora.scm.console.logicobject.ServerListObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.Env;

import java.io.UnsupportedEncodingException;

import org.w3c.dom.Document;
import org.w3c.dom.ls.DOMImplementationLS;

public class Server 
{
	/**
	 * Fetched once in the constructor; only get_partner_site_name uses it.
	 */
	private DataobjectManager	mgrinstance;
	
	public Server()
	{
		mgrinstance = DataobjectManager.getInstance();		
	}

	//returns created generic serverlist object
	public ServerListObject create_server_list_policy(String name)
	{
		ServerListObject serverlistobject;
		
		serverlistobject = new ServerListObject();
		serverlistobject.setName(name);
		
		return serverlistobject;
	}
	
	/**
	 * Overwrites the name given at creation and returns the same object, so calls can be chained.
	 */
	public ServerListObject set_serverlist_options(ServerListObject serverlistobject, String name, String desc, boolean use_https, boolean verify_cert)
	{
		serverlistobject.setName(name);
		serverlistobject.setDescription(desc);
		serverlistobject.setOnlyHttps(use_https);
		serverlistobject.setVerifyName(verify_cert);
		return serverlistobject;
	}
	
	
	//Adds single server list policy priority
	public ServerBlockObject add_new_priority(ServerListObject serverlistobject, int priority)
	{
		ServerBlockObject serverblockobject;
		
		// Priorities of 32 or more return null and add nothing; negative values are not checked
		// here.
		if(priority >= 32)
			return null;
		
		serverblockobject = new ServerBlockObject(priority);
		
		// The block is attached to the list before it is returned, so hosts added to it later
		// belong to the list.
		serverlistobject.addServerBlock(serverblockobject);

		return serverblockobject;
	}
	
	public ServerBlockObject get_priority(ServerListObject serverlistobject, int priority) 
	{
		// Builds a new ServerBlockObject around the stored block for that priority instead of
		// returning an object the list already holds.
		return new ServerBlockObject(serverlistobject.getSemServerList().getSemServerBlock(priority));
	}
	
	
	public ServerBlockObject add_server_to_priority(ServerBlockObject serverblockobject, String address, boolean use_https, int https_port, int http_port)
	{
		HostAddressObject hostaddressobject = new HostAddressObject();
		hostaddressobject.setAddress(address);
		hostaddressobject.setHttpsPort(https_port);
		hostaddressobject.setHttpPort(http_port);
		hostaddressobject.setHttps(use_https);
		
		// Returns the same block so several servers can be added in a chain.
		serverblockobject.addHostAddress(hostaddressobject);
		
		return serverblockobject;
	}
	
	public boolean remove_server_from_priority(ServerBlockObject serverblockobject, String address)
	{
		// Addresses match without regard to case. The loop stops at the first match, so only one
		// of several equal addresses is removed, and it returns false when none match.
		for (int i=0; i< serverblockobject.getAllHosts().length; i++)
		{
		    if (serverblockobject.getAllHosts()[i].getAddress().equalsIgnoreCase(address))
		    {
		    	// Returning right after the removal keeps the loop from going on over a host array
		    	// that has just changed.
		    	serverblockobject.removeHostAddress(serverblockobject.getAllHosts()[i]);
		    	return true;
		    }
		}
		return false;
	}
	
	public int get_priority_count(ServerListObject serverlistobject)
	{
		return serverlistobject.getSemServerList().getSemServerBlockCount();
	}
	
	public String get_server_replication_status(ReplicationState replicationstate)
	{
		try
		{
			// Codes 0 to 5 map to names. Any other code, or an exception from the getter (which is
			// printed), falls through to return null.
			switch(replicationstate.getOptReplicatorClientStatus())
			{
				case 0:
					return "IDLE";
				case 1:
					return "REP_CONNECTING";
				case 2:
					return "REP_AUTHENTICATING";
				case 3:
					return "REP_DOWNLOADING";
				case 4:
					return "REP_PROCESSING";
				case 5:
					return "REP_SUBMITING";
			}
		}
		catch(Exception exp)
		{
			exp.printStackTrace();
		}
		
		return null;
		
	}
	
	public Partner get_partner_object(SemSite local_site, SemSite distant_site)
	{
		// Only the distant site's name is passed to the partner lookup.
		return ServerHandler.getPartner(local_site, distant_site.getName());
	}
	
	
	public SemSite get_site_object(String sitename) throws ConsoleException
	{
		return ServerHandler.retrieveSite(sitename);
	}
	
	public String get_last_replication_state(ReplicationState replicationstate) throws ValidationException
	{
		return replicationstate.getOptLastReplicationResultValue();
	}
	
	//Retrive our server state and our statastics
	public String get_proc_stats() throws ConsoleException, CommunicationException, UnsupportedEncodingException 
	{
		byte[] resourcecontent;
		StringBuilder sb;
		String urlstring;
		
		
		sb = new StringBuilder();
		// The body stays empty, so the POST carries zero bytes and the action travels in the query
		// string.
		sb.append("");
		resourcecontent = sb.toString().getBytes("UTF-8");
		
		urlstring = "https://" + Env.getSEM_SERVER() + ":" + Env.getSEM_PORT() + "/servlet/ConsoleServlet";
		urlstring += "?" + "ActionType" + "=" + "ConfigServer&action=ProcStat";

		
		Document doc = new Communicator().postRequest(Connection.getJession(), urlstring, resourcecontent);
	
		// This returns a serialization of the Document's XML content.
		DOMImplementationLS ls = (DOMImplementationLS) doc.getImplementation().getFeature("LS", "3.0");
		return ls.createLSSerializer().writeToString(doc);	
		
	}
	
	public int get_replication_progress(ReplicationState replicationstate)
	{
		return replicationstate.getOptReplicatorClientProgress();
	}
	
	public String get_partner_site_name(ReplicationState replicationstate) throws ConsoleException
	{
		// Resolves the replication source site id to a site through the manager and returns that
		// site's name.
		return mgrinstance.getSemSite(replicationstate.getOptReplicatorClientSourceSiteId()).getName();
	}
	
	public String get_current_replication_state_id(ReplicationState replicationstate)
	{
		return replicationstate.getI();
	}
	
	public Long get_last_attempt_time(ReplicationState replicationstate) 
	{
		return replicationstate.getOptLastReplicationAttempTime();
	}
}
