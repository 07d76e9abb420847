/*
 * Looks up one computer record on the server and wraps it as a HostObject. Callers start from a
 * ClientObject. With the logon-user check, the query matches the computer id together with the
 * client's user name and user domain. Without it, the query matches the computer id alone, and the
 * computer's NIC addresses are then attached. Every query goes through GUIManager.getRecord, and
 * an ErrorCode.INVALID_OBJECT_TYPE error is turned into an absent result instead of being thrown.
 */
package com.ralrora.scm.console.handler;

import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.table.SemComputer;
import com.ralrora.scm.common.configobject.table.SemComputerNic;
import com.ralrora.scm.common.configobject.table.SemTable;
import com.ralrora.scm.console.logicobject.ClientObject;
import com.ralrora.scm.console.logicobject.HostIpObject;
import com.ralrora.scm.console.logicobject.HostObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Handler class for SemComputer table querying
 */

public class SemHostHandler extends AbstractHandler {
	
	 /**
	  * Keeps the logon-user check on, so a host is found only when the client's user name and
	  * domain also match.
	  */
	 public static HostObject retrieveHostObject (ClientObject client)
	throws ConsoleException {
		return retrieveHostObject(client, true);
	}
	
	public static HostObject retrieveHostObject (ClientObject client,boolean checkLogonUser)
		throws ConsoleException {
		// The client must not be null, because its computer id is read before any check.
		String computerId = client.getComputerId();

		if(!checkLogonUser)
		{
			// This path queries by computer id alone and is the only one that fills the NIC
			// address list.
			return retrieveHostObjectByComputerId(computerId);
		}
		String userName = client.getUserName_Same_As_In_DB();
		String userDomainName =  client.getUserDomainName_Same_As_In_DB();
		return retrieveHostObject(computerId, userName, userDomainName);

   }
	
	private static HostObject retrieveHostObject (String computerId,
	String userName, String userDomainName) throws ConsoleException {
		// If any of the three keys is null or empty, null is returned without a server call, for
		// example for a client with an empty user domain.
		if ((computerId == null) || (computerId.length() < 1) ||
			(userName == null) || (userName.length() < 1) ||
			(userDomainName == null) || (userDomainName.length() < 1)) {
			return null;
		}

		RpcData rpc = new RpcData();
		Utility.addSqlParameterToRpcData(rpc, "ID", computerId);
		Utility.addSqlParameterToRpcData(rpc, "NAME", userName);
		Utility.addSqlParameterToRpcData(rpc, "DOMAIN_NAME", userDomainName);
		return retrieveHostObject(1101, rpc);
   }
	
	static HostObject retrieveHostObjectByComputerId(String computerId)
   throws ConsoleException
   {
		if(StringUtilities.isEmpty(computerId))
                        return null;
		RpcData rpc = new RpcData();
		Utility.addSqlParameterToRpcData(rpc, "ID", computerId);
		// The same rpc, holding only the ID parameter, is reused for the NIC query below.
		HostObject host= retrieveHostObject(1102, rpc);
		if(host!=null)	
		{
			// attach the NIC addresses of the computer
			host.setNicIpList(retrieveHostNicObject(1800,rpc));
		}
		return host;
   }
	
	static HostObject retrieveHostObject (int sqlType, RpcData rpc)
		throws ConsoleException {
			
		try {

			//Send rpc request to server through the client proxy
			SemTable table = GUIManager.getRecord(sqlType, rpc,"SemComputer", 0 ,1);
			// The query asks for at most one row (start 0, count 1), and only that first record is
			// wrapped.
			if (table.getSemComputerCount()<1) {
				return null;
			}
			SemComputer c = table.getSemComputer(0);

			return new HostObject(c);
		} catch (ConsoleException ex) {
			// ErrorCode.INVALID_OBJECT_TYPE is treated as "no such host" and gives null; any other error is
			// rethrown.
			if (ex.getErrorCode() != ErrorCode.INVALID_OBJECT_TYPE) {
				throw ex;
			} else {
				return null;
			}
		}
	}

	
	static List<HostIpObject> retrieveHostNicObject(int sqlType,
			RpcData rpc) throws ConsoleException {

		List<HostIpObject> list = new ArrayList<HostIpObject>();
		try {

			//Send rpc request to server through the client proxy
			SemTable table = GUIManager.getRecord(sqlType, rpc,"SemComputerNic", 0 ,Integer.MAX_VALUE);
			// An empty NIC table returns null, but ErrorCode.INVALID_OBJECT_TYPE returns an empty list, so
			// callers can see either one.
			if (table.getSemComputerNicCount()<1) {
				return null;
			}

			for(SemComputerNic  nicIp:table.getSemComputerNic())
			{
				// For a 4-byte address, the integer mask is passed through
				// Utility.convertCidrToNetmask. For any other address length, such as 16 bytes,
				// the mask's own string form is kept.
				HostIpObject ip=new HostIpObject(
						Utility.getIpAddressLiteral(nicIp.getOptIpAddr()),
						nicIp.getOptMacAddr(),
						Utility.getIpAddressLiteral(nicIp.getOptGateway()),
						4==nicIp.getOptIpAddr().length?Utility.convertCidrToNetmask(nicIp.getOptSubnetMask().intValue()):nicIp.getOptSubnetMask().toString()
					);
				// Entries that fail isValid are dropped, so the list can be shorter than the NIC
				// table or even empty.
				if(ip.isValid())
					list.add(ip);
			}
		} catch (ConsoleException ex) {
			if (ex.getErrorCode() != ErrorCode.INVALID_OBJECT_TYPE) {
				throw ex;
			} else {
				return list;
			}
		}
		return list;
	}
}
