/*
 * Finds the configured directory server that belongs to a client group node. It first looks up the
 * group's directory server reference id, walking up through parent groups, and matches that id
 * against each server's guid. If nothing matches, it takes the server[:port] part of the group's
 * ADs path and compares it with each server's address and port. It then compares host names
 * resolved through InetAddress. All methods are static and keep no state, and progress is printed
 * to standard output.
 */
package com.ralrora.scm.util.ldap;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.schema.DirectoryServer;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.util.StringUtilities;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public class LdapUtilsLegacy{
	//get the DirectoryServer which is attached to an adTree node.
	//The adTree node has a DirectoryServerRef Id property.
	public static DirectoryServer retrieveDirectoryServerForGroupAdTree(
			SemClientGroup groupAdTree, List<DirectoryServer> listDirectoryServer) 
	{
		String AdId = retrieveDirectoryServerIdFromAdNode(groupAdTree);
		DirectoryServer adServer = null;
		// An empty or missing id skips the guid search entirely.
		if (!StringUtilities.isEmpty(AdId))
			adServer = searchDirectoryServerById(listDirectoryServer, AdId);
		
		// Reached when there is no reference id anywhere up the chain, or when no server guid
		// equals it.
		if (adServer == null)
		{
			adServer = searchDirectoryServerByAdPath(groupAdTree, listDirectoryServer);
		}
		
		return adServer;
	}

	private static DirectoryServer searchDirectoryServerById(
			List<DirectoryServer> listDirectoryServer, String id) 
	{		
		System.out.println("LdapUtilsLegacy>>retrieveDirectoryServerById: id=" + id );
		for (DirectoryServer server : listDirectoryServer)
		{
			String guid = server.getOptGuid();
			// Servers with a null guid are skipped, and if several guids match, the first one in
			// list order wins.
			if (guid!= null && guid.equals(id) )
				return server;
		}
		return null;		
	}

	//only valid when groupAdTree is adTree or adNode
	private static String retrieveDirectoryServerIdFromAdNode(
			SemClientGroup groupAdTree) 
	{
		Integer type = groupAdTree.getOptType();
		// Any other group type ends the search, including during recursion, so the walk stops at
		// the first non-AD ancestor.
		if (!SemClientGroup.ADNODE.equals(type) && !SemClientGroup.ADTREE.equals(type)  )
		{
			return null;
		}
		else
		{
			//many adNode does not have a Ref id, it will check recursively to it's parent.
			String dirServerId = groupAdTree.getOptDirectoryServerRefId();
			if (StringUtilities.isEmpty(dirServerId) )
			{
				AbstractSchema parent = groupAdTree.getParent();
				// A null parent also fails this instanceof test, so the root ends the recursion
				// with null.
				if( !(parent instanceof SemClientGroup) )
					return null;
				
				return retrieveDirectoryServerIdFromAdNode((SemClientGroup)parent); 
			}
			else
				return dirServerId;
		}
	}
		
	private static DirectoryServer searchDirectoryServerByAdPath(
			SemClientGroup groupAdTree, List<DirectoryServer> listDirectoryServer) 
	{
		String path = groupAdTree.getOptADsPath();
		// A null path becomes an empty string before parsing.
		path = path != null?path.trim():"";
		//keep only the server[:port] part of the path.
		LdapPath lp = new LdapPath(path);
		lp.parse();
		path = lp.getPartServer();
		System.out.println("LdapUtilsLegacy>> searchDirectoryServerByAdPath: path="
				+ path + ", AdsPath="+groupAdTree.getOptADsPath());		
		//try the address first, then the host name.
		String hostNameFromAdPath = null;
		for (int k =0; k< listDirectoryServer.size(); k++)
		{
			DirectoryServer ds = listDirectoryServer.get(k);
			if (ds == null)
				continue;
			
			String address = ds.getServerAddress();
			// For example, address dc1 with port 389 becomes dc1:389, which matches a path part of
			// DC1:389 because case is ignored.
			if (ds.getOptPort()!= null )
				address +=":" + ds.getOptPort().toString();
			System.out.println("LdapUtilsLegacy>> searchDirectoryServerByAdPath: #"+ k +", ds address="
					+ address.trim() + " and path=" + path);
			if (path.equalsIgnoreCase(address.trim()))
			{
				System.out.println("LdapUtilsLegacy>> searchDirectoryServerByAdPath: ds found! address=" 
						+ address.trim());
				return ds;
			}
			// The path's host name is resolved lazily on the first non-null server and reused for
			// the rest of the loop.
			if (hostNameFromAdPath == null)
			{
				hostNameFromAdPath = path;
				int end = path.indexOf(':');
				if (end >= 0)
					hostNameFromAdPath = path.substring(0, end);
				hostNameFromAdPath = getHostName(hostNameFromAdPath);
				System.out.println("LdapUtilsLegacy>> searchDirectoryServerByAdPath:" +
						"Host name from AdPath:" + hostNameFromAdPath);
			}
			if (hostNameFromAdPath != null)
			{
				String serverAddress = address.trim();
				int portStart = serverAddress.indexOf(':');
				// Each server's address also costs a lookup, so this loop may do network name
				// resolution once per server.
				String hostNameFromAdServer = getHostName( portStart >= 0 ? serverAddress.substring(0, portStart) : serverAddress);
				
				if (hostNameFromAdPath.equalsIgnoreCase(hostNameFromAdServer)){
					System.out.println("LdapUtilsLegacy>> searchDirectoryServerByAdPath: ds found! address=" 
						+ address.trim() + " and hostName="+ hostNameFromAdServer);
					return ds;
				}
					
			}
		}
		return null;
	}
	//it will return the host name from the host address string if it is an ipaddress.
	private static String getHostName(String path) {
		InetAddress address = null;
		String hostName = path;
		try {
			address = InetAddress.getByName(path);
			hostName = address.getHostName();
			System.out.println("LdapUtilsLegacy>>  getHostName() " 
					+ address.getHostName() + "=" + address.getHostAddress());
		} catch (UnknownHostException e) {
			System.out.println("LdapUtilsLegacy>>  getHostName() " + path  + ":" + e.getMessage());
		}
		return hostName;
	}
}
