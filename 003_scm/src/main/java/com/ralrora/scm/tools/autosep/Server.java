/*
 * Builds and edits server list policies and their priority blocks of host addresses, and reads
 * replication state and server process statistics. Server list methods change the objects passed
 * in and do not save them. Replication getters read fields of a ReplicationState, and the partner
 * site name is resolved through the DataobjectManager instance fetched when a Server is
 * constructed. get_proc_stats posts a request to the console servlet and returns the reply as XML
 * text.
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

/**
 * Server object contains classes to manage any ssmc server related attribute.
 */
public class Server {
    
  /**
   * Set once in the constructor and used by get_partner_site_name to look up sites by id.
   */
  private DataobjectManager mgrinstance;

  public Server() {
  
     mgrinstance = DataobjectManager.getInstance();
     
  }
  
  public ServerListObject create_server_list_policy(String name) {
    
    ServerListObject serverlist = new ServerListObject();
    serverlist.setName(name);
    return serverlist;
  }

  public ServerListObject set_serverlist_options(ServerListObject serverlist, String name, String desc, boolean onlyhttps, boolean verifyCert) {
    serverlist.setName(name);
    serverlist.setDescription(desc);
    serverlist.setOnlyHttps(onlyhttps);
    serverlist.setVerifyName(verifyCert);
    
    return serverlist ;
  }

  /**
   * Adds an empty block with the given priority to the list and returns it, so hosts can then be
   * added with add_server_to_priority. A priority of 32 or more returns null and leaves the list
   * unchanged.
   */
  public ServerBlockObject add_new_priority(ServerListObject serverlist, int priority) {
    
    if (priority>=32)     return null;
    
    ServerBlockObject server_blk = new ServerBlockObject(priority);
    serverlist.addServerBlock(server_blk);

    return server_blk;
  }
  
  /**
   * Wraps the schema block returned by getSemServerBlock(priority) in a new ServerBlockObject on
   * each call.
   */
  public ServerBlockObject get_priority(ServerListObject serverlist, int priority) {
    return new ServerBlockObject(serverlist.getSemServerList().getSemServerBlock(priority));
  }
  
  /**
   * Adds one host with both ports and the HTTPS flag to the block and returns the same block, so
   * several hosts can be added in a row.
   */
  public ServerBlockObject add_server_to_priority(ServerBlockObject server_blk, String address,boolean use_https, int https_port, int http_port) {
    
    HostAddressObject harr = new HostAddressObject();
    harr.setAddress(address);
    harr.setHttpsPort(https_port);
    harr.setHttpPort(http_port);
    harr.setHttps(use_https);
    server_blk.addHostAddress(harr);
    return server_blk;
    
  }
  
  /**
   * Removes the first host whose address matches case-insensitively, so "Srv1" matches "srv1", and
   * returns true. Returns false when no host matches. The method returns right after the removal,
   * so the host array is not read again once it has changed.
   */
  public boolean remove_server_from_priority(ServerBlockObject server_blk, String address) {
    
    for (int i = 0; i<server_blk.getAllHosts().length;i++) {
      if (server_blk.getAllHosts()[i].getAddress().equalsIgnoreCase(address)) {
        server_blk.removeHostAddress(server_blk.getAllHosts()[i]);
        return true;
      }
    }
    
    return false;
  }

  
  public int get_priority_count(ServerListObject serverlist) {
    return serverlist.getSemServerList().getSemServerBlockCount();
  }

  
  /**
   * Returns the name of the replicator client status, or null if it is unknown.
   */
  public String get_server_replication_status(ReplicationState replState) {
    
    try {
      String state = null;
      // Status codes 0 to 5 map to names, so 3 gives REP_DOWNLOADING. Any other code leaves state
      // null, and an exception while reading the status is printed and also gives null.
      int i = replState.getOptReplicatorClientStatus();
        switch (i) {
          case 0:state = "IDLE";break;
          case 1:state = "REP_CONNECTING";break;
          case 2:state = "REP_AUTHENTICATING";break;
          case 3:state = "REP_DOWNLOADING";break;
          case 4:state = "REP_PROCESSING";break;
          case 5:state = "REP_SUBMITING";break;
        
        }

      return state;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

    public Partner get_partner_object(SemSite remotesite, SemSite partnersite) {
    
        return ServerHandler.getPartner(remotesite, partnersite.getName());
    
    }

    public SemSite get_site_object(String site_name) throws ConsoleException {

        return ServerHandler.retrieveSite(site_name);

    }

    public String get_last_replication_state(ReplicationState replscache) throws ValidationException {

        return replscache.getOptLastReplicationResultValue();

    }

    /**
     * Posts an empty UTF-8 body to the console servlet with action ProcStat, using the session in
     * Connection.jsession and the host and port from Env. The reply document is serialized back to
     * a string with the DOM Load and Save serializer. Communication and encoding errors are thrown
     * to the caller.
     */
    public String get_proc_stats() throws ConsoleException, CommunicationException, UnsupportedEncodingException {
        byte writeBytesPost[] = null;
        StringBuilder xmlbody = new StringBuilder();
        xmlbody.append("");
        writeBytesPost = xmlbody.toString().getBytes("UTF-8");


            String server_url= "https://" + Env.getSEM_SERVER() + ":" + Env.getSEM_PORT() + "/servlet/ConsoleServlet";
            String sBluePrintXMLServer = server_url + "?" + "ActionType" + "=" + "ConfigServer&action=ProcStat";
            Communicator comm = new Communicator();

            Document xmlDoc = comm.postRequest(Connection.jsession, sBluePrintXMLServer, writeBytesPost);
       
        DOMImplementationLS ls = (DOMImplementationLS) xmlDoc.getImplementation().getFeature("LS", "3.0");
        return ls.createLSSerializer().writeToString(xmlDoc);
    }
    
    public int get_replication_progress(ReplicationState replscache) {

        return replscache.getOptReplicatorClientProgress();

    }

    public String get_partner_site_name(ReplicationState replscache) throws ConsoleException {

        // Resolves the replication source site id to a site through the manager and returns that
        // site's name.
        return this.mgrinstance.getSemSite(replscache.getOptReplicatorClientSourceSiteId()).getName();

    }

    public String get_current_replication_state_id(ReplicationState replscache) {

        return replscache.getI();

    }

    public Long get_last_attempt_time(ReplicationState replscache) {

        return replscache.getOptLastReplicationAttempTime();

    }
}
