/*
 * Sends an agent command from a console request to client machines. It parses the XML body into an
 * AgentCommand and narrows the targeted groups or hardware keys to those the admin's privileges
 * reach. It then records the job in SEM_JOB and one row per target machine in COMMAND, and finally
 * reports the command to StatPing and writes an audit event. handleRequest decodes the body and
 * maps failures to response codes, handle picks the group or hardware-key path, and the privilege
 * helpers walk the group hierarchy through getParentGroupId. Each database helper here opens,
 * commits and closes its own connection, so the job insert and the command inserts commit
 * separately.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.rpc.AgentCommand;
import com.ralrora.scm.common.configobject.rpc.Group;
import com.ralrora.scm.common.configobject.rpc.GroupArray;
import com.ralrora.scm.common.configobject.rpc.HardwareKey;
import com.ralrora.scm.common.configobject.rpc.HardwareKeyArray;
import com.ralrora.scm.common.configobject.rpc.RebootOptions;
import com.ralrora.scm.common.configobject.schema.AdminContext;
import com.ralrora.scm.common.configobject.schema.AllowedClientGroup;
import com.ralrora.scm.common.configobject.schema.DisallowedClientGroup;
import com.ralrora.scm.common.configobject.schema.GroupId;
import com.ralrora.scm.common.configobject.schema.ReadOnlyClientGroup;
import com.ralrora.scm.common.configobject.schema.SemAdminPrivilege;
import com.ralrora.scm.common.util.AdminUtils;
import com.ralrora.scm.server.consolemanager.AdminCredential;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.consolemanager.WsConsoleSession;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.statping.StatPingManager;
import com.ralrora.scm.server.statping.beans.command.CommandInfo;
import com.ralrora.scm.server.statping.beans.command.CommandInfoConstants;
import com.ralrora.scm.server.util.AdminUtil;
import com.ralrora.scm.server.util.AuditUtil;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.ErrorCode;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AgentCommandHandler implements Handler
{
	/**
	 * When true, updateJobTable checks for an existing SEM_JOB row with a separate query and
	 * returns early, instead of prefixing the insert with the database's IF NOT EXISTS.
	 */
	private boolean isUnitTest;
	/**
	 * Descriptions are cut to this minus 3, so at most 347 characters reach COMMAND_DESC.
	 */
	private static final int MAX_COMMAND_DESC_LEN = 350;

	public void setUnitTest(boolean unitTest) {
		isUnitTest = unitTest;
	}

	/**
	 * Assumes the document already holds a Response element and writes the result as its
	 * ResponseCode attribute. A request without "Content" bytes gets a fixed code and causes no
	 * work. Any exception from parsing or from handle is logged and turned into a general failure
	 * code.
	 */
	public void handleRequest(RequestData requestData,
			ConsoleSession session, Document doc) {
		NodeList list = doc.getElementsByTagName("Response");
		Element root = (Element) list.item(0);
		try {
			byte[] buf = (byte[]) requestData.get("Content");
			if (buf == null)
			{
				root.setAttribute("ResponseCode", String.valueOf(302710817));
				return;
			}
			InputStream is = new ByteArrayInputStream(buf);
			// readXML returns a generic schema object; a body holding another type fails this cast
			// and ends in the catch below.
			AgentCommand cmd = (AgentCommand)AbstractSchema.readXML(is);
			is.close();
			
			handle(cmd,session,root,requestData.getRemoteIP());
		}
		catch(Exception e)
		{
			ServerLogger.log(this,e);
			root.setAttribute("ResponseCode", "268500992");
		}
		
	} 
	
	/**
	 * Processes the parsed command; protected so the code can be tested using unit testing.
	 * **/
	protected void handle(AgentCommand cmd, ConsoleSession session, Element root, String remoteIp) throws Exception
	{
		// These credential fields identify who issued the job. A session without a credential
		// throws here, and handleRequest then answers with the general failure code.
		String domainId = session.getAdminCredential().getDomainID().getStringRepresentation(); 
		String adminId = session.getAdminCredential().getAdminID();
		String siteId = session.getAdminCredential().getSiteID().getStringRepresentation();
		
		String commandId = cmd.getCommandId();
		String commandName = cmd.getCommandName();
		
		String commandDescription = cmd.getOptDescription();
		
		GroupArray groupArray = cmd.getOptGroupArray();
		HardwareKeyArray hardwareKeyArray = cmd.getOptHardwareKeyArray();
		
		// Passed to StatPing as the target: it stays 101 on the hardware-key path or when no
		// targets are given, and becomes 102 once the group path has run.
		int target = 101;
		// When both arrays are present, the group array wins and hardware keys are ignored. Group
		// entries are taken as sent, without the trimming and de-duplication the hardware keys
		// get.
		if (groupArray != null)
		{
			/*************Update the COMMAND table**************/
			List<String> groupList = new ArrayList<String>(); 
			
			for (int i=0;i<groupArray.getGroupCount();i++)
			{
				Group group = groupArray.getGroup(i);
				groupList.add(group.getContent());
			}
			// Filtering happens before any write, but the job row and the INSERT ... SELECT still
			// run even if no group survives it.
			groupList = updateGroupListBaseOnPrivilege(groupList,adminId,domainId);
			updateJobTable(commandId,domainId,siteId,adminId,commandName,session,commandDescription);
			updateCommandTableByGroup(groupList,commandId,domainId);
			target = 102;
		} 
		else if (hardwareKeyArray != null)
		{
			List<String> harewareKeyList = new ArrayList<String>();
	
			for (int i=0;i<hardwareKeyArray.getHardwareKeyCount();i++)
			{
				HardwareKey key = hardwareKeyArray.getHardwareKey(i);
				
				// Blank and repeated keys are dropped, so the later insert count can never exceed
				// this list's size. Example: ["A", " ", "A", "B"] becomes [A, B].
				if (key.getContent().trim().length() > 0 && !harewareKeyList.contains(key.getContent()))
				{
					harewareKeyList.add(key.getContent());
				}
			}
			
			harewareKeyList = updateHardwareKeyListBaseOnPrivilege(harewareKeyList,adminId,domainId);
			
			// Every key was filtered out by privilege, so nothing is written and the restricted
			// code is returned.
			if (harewareKeyList.size() == 0)
			{
				ServerLogger.log(Level.SEVERE, "Command ["+commandName+"] doesn't contain hardware keys.");
				root.setAttribute("ResponseCode", String.valueOf(ErrorCode.PRIVILEGE_RESTRICTED));
				return;
			}

			/*************Update the SEM_JOB table**************/
			updateJobTable(commandId,domainId,siteId,adminId,commandName,session,commandDescription);
			/*************Update the COMMAND table**************/
			int updateCount = updateCommandTableByHardware(harewareKeyList,commandId,domainId);
			// Only when every key got a new COMMAND row does handle go on to StatPing, audit and
			// code 0. Example: keys A, B, C with B already stored gives count 2 < 3 and the second
			// code. If all three were stored, the count is 0 and the first code is returned.
			if (updateCount < harewareKeyList.size())
			{
				if (updateCount == 0)
				{
					ServerLogger.log(Level.INFO, "Command Id is associated with all hardware keys. No insert required");	
					root.setAttribute("ResponseCode", String.valueOf(-133168900));
					return;
				}
				else	  // updateCount > 0
                {
                	ServerLogger.log(Level.INFO, "Command Id is associated with all hardware keys. No insert required");	
                    root.setAttribute("ResponseCode", String.valueOf(-134217477));
                    return;
                }
			}
		}
		// Also reached when neither groups nor hardware keys were sent, in which case no table was
		// written.
		captureCommand(cmd, target, session, remoteIp);
		
		root.setAttribute("ResponseCode", String.valueOf(0));
	}

	private void captureCommand(AgentCommand cmd, int target, ConsoleSession session, String remoteIp)
	{
		Integer subModuleId = CommandInfoConstants.getSubModuleId(cmd.getCommandName());
		String commandDescription = (null == cmd.getOptDescription() ? "" : cmd.getOptDescription());
		String auditDescription = cmd.getCommandName() + " " + commandDescription;
		// The same marker text decides both the audit prefix and the StatPing source value below.
		int index = commandDescription.indexOf("Computer Status log"); 
		//isAuditConsole is false for commands coming from reporting (PHP side).
		boolean isAuditConsole = true;
		if (index > -1 )
		{
			isAuditConsole = false;
		}
		
		//null != subModuleId means this command can support by StatPing. 
		if ( null != subModuleId)
		{
			//202 marks a command from the PHP side, 201 any other command
			int source = 201; 
			if (index > -1)
			{
				//means command from PHP side.
				source = 202;
				ServerLogger.log(Level.FINEST, "This command is from PHP. Name is:" + cmd.getCommandName());
			}
			handleStatPing(cmd, subModuleId, source, target);
		}
		
		if (isAuditConsole)
		{
			auditCommandEvent(session, remoteIp, "ConsoleCommand:"+auditDescription);
		}
		else
		{
			auditCommandEvent(session, remoteIp, "ReportingCommand:"+auditDescription);
		}
	}
	
	/**
	 * The CommandInfo is built and logged for every supported command, but it is handed to
	 * StatPingHandler only while the manager is enabled. Module id 18709 is fixed for all commands
	 * sent from here.
	 */
	private void handleStatPing(AgentCommand cmd, Integer subModuleId, int source, int target)
	{
		CommandInfo commandInfo = new CommandInfo(subModuleId, String.valueOf(source), String.valueOf(target));
		commandInfo.setModuleId(18709);
		commandInfo.setSubModuleId(subModuleId);
		setCommandOptions(cmd, commandInfo);//Get the options from the commandName
		
		ServerLogger.log(Level.FINEST, "Capture a command, and send it to server side. Command is:"+ commandInfo);
		if (StatPingManager.getInstance().isEnabled())
		{
			StatPingHandler.handleRequest(commandInfo);
		}
	}
	
	/**
	 * A Reboot command with reboot options stores the mapped reboot method, when one exists. Every
	 * other case stores a scan type looked up by command name, and that includes a Reboot sent
	 * without options. When the lookup yields null, no options are set.
	 */
	private void setCommandOptions(AgentCommand cmd, CommandInfo commandInfo)
	{
		RebootOptions rebootOptions = cmd.getOptRebootOptions();
		if (cmd.getCommandName().equalsIgnoreCase("Reboot") && null != rebootOptions)
		{
			//only for Reboot command
			Integer rebootMethod = CommandInfoConstants.getRestartMehtod(rebootOptions.getOptRebootMethod());
			if ( null != rebootMethod )
			{
				commandInfo.setOptions(String.valueOf(rebootMethod));
			}
		}
		else
		{
			//Stores the scan type derived from the command name.
			Integer scanType = CommandInfoConstants.getScanTypeByCmdName(cmd.getCommandName());
			if (null != scanType)
			{
				commandInfo.setOptions(String.valueOf(scanType));
			}
		}

	}
	
	/**
	 * Builds one INSERT in which numbers generated here (USN, times, DELETED, source type) are
	 * appended as literals and every caller-supplied string is a ? parameter. params must list
	 * values in exactly the order their markers appear. Autocommit is off and the single insert is
	 * committed explicitly.
	 */
	private void updateJobTable(String commandId, String domainId,String siteId,String adminId,String commandName,ConsoleSession session,String description) throws SQLException
	{
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = DatabaseUtilities.getDefaultDatabaseConnection();
			conn.setAutoCommit(false);
			
			long now = TimeUtil.getServerTime();
			
			StringBuffer sqlStr = new StringBuffer();
			// values bound to the ? markers of sqlStr, in order
			List<String> params = new ArrayList<String>();

			// check if command exists in list (sem_job table).  Discard the insert if it already exists
			if (this.isUnitTest) // getting from the DB if unit testing in order to run the unit test on the code below
			{ 
				PreparedStatement query = null;
				ResultSet rs = null;
				try
				{
					// check current db to see if this command already exists in the sem_job table
					String sql = "select * from SEM_JOB WHERE COMMAND_ID = ?";
					query = conn.prepareStatement(sql);
					query.setString(1, commandId);
					rs = query.executeQuery();
					if (rs.next()) 
					{
						// do nothing if a record exists
						return;
					}
				}
				finally // close resultset if used
				{
					DatabaseUtilities.closeResultSet(rs);
					DatabaseUtilities.closeStatement(query);
				}
			}
			else // conditional insert done by the database
			{
				// Makes a repeated command id a no-op inside one statement; commandId is bound
				// once here and again as the first insert value.
				sqlStr.append("IF NOT EXISTS (SELECT * FROM SEM_JOB WHERE COMMAND_ID = ?) ");
				params.add(commandId);
			}
			sqlStr.append(" INSERT INTO SEM_JOB (COMMAND_ID,USN,COMMAND_NAME,COMMAND_DESC,SOURCE_SITE_ID,SOURCE_ADMIN_ID,CREATE_TIME,TIME_STAMP,DELETED,SOURCE_TYPE,SOURCE_HOST_IP)");
			sqlStr.append(" VALUES (?");
			params.add(commandId);
			sqlStr.append(",")
				.append(DatabaseUtilities.getNextUSN());
			sqlStr.append(",?");
			params.add(commandName);
			// A null description is written as SQL NULL with no parameter, so the next ? is the
			// site id in both branches. Example: for a null description, params holds [id, name,
			// site, admin, ip], after the leading id when not unit testing.
			if (null == description) {
				sqlStr.append(",NULL,?");
			} else {
				String validDesc = description;
				// Example: a 400-character description is stored as its first 347 characters.
				if( validDesc.length() > MAX_COMMAND_DESC_LEN - 3) {
					validDesc = validDesc.substring(0, MAX_COMMAND_DESC_LEN - 3);
				}
				sqlStr.append(",?,?");
				params.add(validDesc);
			}
			params.add(siteId);
			sqlStr.append(",?");
			params.add(adminId);
			sqlStr.append(",")
				.append(now);
			sqlStr.append(",")
				.append(now);
			sqlStr.append(",")
				.append(0);
			// SOURCE_TYPE is 1 for ordinary console sessions and 3 for web-service sessions.
			int sourceType = 1;
			if (session instanceof WsConsoleSession)
			{
				sourceType = 3;
			}
			sqlStr.append(",")
				.append(sourceType);
			String sourceHostIP = session.getConsoleIP();
			// A missing console IP is stored as an empty string rather than NULL.
			if (null == sourceHostIP)
			{
				sourceHostIP = "";
			}
			sqlStr.append(",?");
			params.add(sourceHostIP);
			sqlStr.append(")");
			stmt = conn.prepareStatement(sqlStr.toString());
			for (int i = 0; i < params.size(); i++)
			{
				stmt.setString(i + 1, params.get(i));
			}
			stmt.executeUpdate();
			DatabaseUtilities.commit(conn);
		} finally {
			DatabaseUtilities.closeStatement(stmt);
			DatabaseUtilities.closeConnection(conn,true);
		}
	}
	
	/**
	 * Uses a single INSERT ... SELECT to create one COMMAND row per distinct non-blank hardware
	 * key among non-deleted SEM_CLIENT rows in the listed groups. Command id and domain are bound
	 * parameters, and the other columns are literals. Unlike the hardware-key path, it does not
	 * look for rows this command already has.
	 */
	private void updateCommandTableByGroup(List<String> groupList,String commandId,String domainId) throws SQLException
	{
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = DatabaseUtilities.getDefaultDatabaseConnection();
			conn.setAutoCommit(false);
			long now = TimeUtil.getServerTime();
	
			// The IN clause text and its handling of the group ids come from the shared utility,
			// so only the command id and domain are parameters here.
			String inClause = com.ralrora.scm.util.DatabaseUtilities.getInClauses("GROUP_ID",groupList);
			
			StringBuffer sqlStr = new StringBuffer("INSERT INTO COMMAND (HARDWARE_KEY,COMMAND_ID,DOMAIN_ID,USN,");
	        sqlStr.append("BEGIN_TIME,LAST_UPDATE_TIME,STATE_ID,SUB_STATE_ID,SUB_STATE_DESC,ESTIMATED_DURATION,PERCENT_COMPLETE,TIME_STAMP,DELETED)");
	        sqlStr.append(" SELECT DISTINCT HARDWARE_KEY,?");
	        sqlStr.append(",?");
	        sqlStr.append(",").append(DatabaseUtilities.getNextUSN());
	        sqlStr.append(",0,0,")
	        	.append(0);
	        sqlStr.append(",NULL,NULL,0,0,").append(now);
	        sqlStr.append(",").append(0);
	        sqlStr.append(" FROM SEM_CLIENT WHERE DELETED=").append(0);
	        sqlStr.append(" AND HARDWARE_KEY IS NOT NULL AND rtrim(ltrim(HARDWARE_KEY)) != '' AND GROUP_ID").append(inClause);
			
			stmt = conn.prepareStatement(sqlStr.toString());
			stmt.setString(1, commandId);
			stmt.setString(2, domainId);
			stmt.executeUpdate();
			DatabaseUtilities.commit(conn);
		}
		finally {
			DatabaseUtilities.closeStatement(stmt);
			DatabaseUtilities.closeConnection(conn,true);
		}
	}
	
	/** 
	 * Check for duplicate entries before inserting into COMMAND table.  If command is already 
	 * associated with the hardware_key, insertion is skipped.
	 */
	private int updateCommandTableByHardware(List<String> hardwareKeyList,String commandId,String domainId) throws SQLException
	{
		Connection conn = null;
		Statement stmt = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		int updateCount = 0;
		try {
			 conn = DatabaseUtilities.getDefaultDatabaseConnection();
			 ArrayList<String> existingHwList = new ArrayList<String>();
			 
			 // get existing entries for hw list from commands table
			 String sql = "select HARDWARE_KEY from COMMAND where COMMAND_ID = ?";
			 pstmt = conn.prepareStatement(sql);
			 pstmt.setString(1, commandId);
			 rs = pstmt.executeQuery();
			 while (rs.next())
			 {
				 existingHwList.add(rs.getString(1));
			 }
			 // The lookup statement is closed before pstmt is reused for the insert; the finally
			 // block closes whichever statement is open last.
			 DatabaseUtilities.closeStatement(pstmt);
				
			conn.setAutoCommit(false);
			long now = TimeUtil.getServerTime();
			StringBuffer sqlStr = new StringBuffer("INSERT INTO COMMAND (HARDWARE_KEY,COMMAND_ID,DOMAIN_ID,USN,");
			sqlStr.append("BEGIN_TIME,LAST_UPDATE_TIME,STATE_ID,SUB_STATE_ID,SUB_STATE_DESC,ESTIMATED_DURATION,PERCENT_COMPLETE,TIME_STAMP,DELETED)");
			sqlStr.append(" VALUES(?,?");  // first ? takes the hardware key
			sqlStr.append(",?");
			sqlStr.append(",")     // Fill in usn
				.append(DatabaseUtilities.getNextUSN());
			sqlStr.append(",0,0,")
				.append(0);
			sqlStr.append(",NULL,NULL,0,0,").append(now);     // fill in dates
			sqlStr.append(",").append(0);
			sqlStr.append(")");
			
			pstmt = conn.prepareStatement(sqlStr.toString());
			// Command id and domain stay fixed for the whole batch; only parameter 1, the hardware
			// key, changes per entry.
			pstmt.setString(2, commandId);
			pstmt.setString(3, domainId);
			
			String hwKey = null;
			for (int i = 0; i < hardwareKeyList.size(); i++)
			{
				hwKey = hardwareKeyList.get(i);
				// The condition amounts to "key not already stored for this command". Example:
				// with stored [B] and list [A, B, C], A and C are batched and the count is 2.
				if (existingHwList.size() == 0 || (existingHwList.size() > 0 && existingHwList.contains(hwKey) == false))
				{
					pstmt.setString(1, hwKey);
					pstmt.addBatch();
					updateCount += 1;
				}	
				else
				{
					ServerLogger.log(Level.INFO, "Command id "+commandId+" already associated with hardware key "+hwKey+" skipping adding entry into command table");
				}
			}
			
			// When every key already had a row, nothing is executed or committed and 0 is
			// returned.
			if (updateCount > 0) {
				pstmt.executeBatch();
				DatabaseUtilities.commit(conn);
			}
			
			return updateCount;
		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(pstmt);
			DatabaseUtilities.closeStatement(stmt);
			DatabaseUtilities.closeConnection(conn,true);
		}
	}
	
	/**
	 * Returns the input list unchanged when no admin context is found or the admin has domain
	 * privilege. Otherwise it keeps, in their original order, only the group ids that
	 * isGroupAccessible accepts.
	 */
	private List<String> updateGroupListBaseOnPrivilege(List<String> groupList,String adminId,String domainId) throws ServerException,SQLException
	{
		AdminContext context = AdminUtil.getAdminContext(adminId , domainId, null);
		
		if (context == null) return groupList;
		
		if (AdminUtil.hasDomainAdminPrivilege(context))
		{
			return groupList;
		}
		
		SemAdminPrivilege privilege = context.getSemAdminPrivilege();
		
		// The allowed list is read directly, while the disallowed and read-only lists become empty
		// when the privilege omits them.
		List<String> listAllowed = getAllowedClientGroup(privilege.getAllowedClientGroup());
		List<String> listDisallowed = getDisallowedClientGroup(privilege.getOptDisallowedClientGroup());
		List<String> listReadOnly = getReadOnlyClientGroup(privilege.getOptReadOnlyClientGroup());
				
		List<String> newGroupList = new ArrayList<String>();
		for (String groupId : groupList)
		{
			if (isGroupAccessible(domainId,groupId,listAllowed,listDisallowed,listReadOnly, context))
			{
				newGroupList.add(groupId);
			}
			else
			{
				ServerLogger.debugThreadInfo("Command can't be sent to group: "+groupId);
			}
		}
		return newGroupList;
	}

	/**
	 * Groups the keys by client group through getGroupHardwarekeyMap and keeps the keys whose
	 * group is accessible. Keys with no non-deleted client in the domain never appear in the map,
	 * so they drop out for limited admins. Result order follows HashMap iteration, not input
	 * order.
	 */
	private List<String> updateHardwareKeyListBaseOnPrivilege(List<String> hardwareKeyList,String adminId,String domainId) throws ServerException,SQLException
	{
		AdminContext context = AdminUtil.getAdminContext(adminId , domainId, null);
		if (context == null) return hardwareKeyList;
		
		if (AdminUtil.hasDomainAdminPrivilege(context))
		{
			return hardwareKeyList;
		}
		
		SemAdminPrivilege privilege = context.getSemAdminPrivilege();
		List<String> listAllowed = getAllowedClientGroup(privilege.getAllowedClientGroup());
		List<String> listDisallowed = getDisallowedClientGroup(privilege.getOptDisallowedClientGroup());
		List<String> listReadOnly = getReadOnlyClientGroup(privilege.getOptReadOnlyClientGroup());
		
		List<String> newHwKeyList = new ArrayList<String>();
		HashMap<String, String> map = getGroupHardwarekeyMap(hardwareKeyList,domainId);
				
		Iterator<Map.Entry<String, String>> groups = map.entrySet().iterator();
		
		while (groups.hasNext())
		{
			Map.Entry<String, String> entry = groups.next();
			String groupId = entry.getKey();
			String value = entry.getValue();
			
			if (isGroupAccessible(domainId,groupId,listAllowed,listDisallowed, listReadOnly, context))
			{
				// Splits the comma-joined key list that getGroupHardwarekeyMap built for this
				// group.
				StringTokenizer tokens = new StringTokenizer(value, ",");
				String hwKey = null;
				while (tokens.hasMoreTokens())
				{
					hwKey = tokens.nextToken();
					if (hwKey.trim().length() > 0 && !newHwKeyList.contains(hwKey))
					{
						newHwKeyList.add(hwKey);
					}
				}
			}
			else
			{
				ServerLogger.debugThreadInfo("Command can't be sent to hardware key(s): "+value+" in group: "+groupId);
			}
		}
		return newHwKeyList;
	}

	/**
	 * Parameter 1 is the domain, and one ? per key follows. Example: three keys give "in (?, ?,
	 * ?)" bound at positions 2 to 4. Keys of the same group are joined with commas: rows (g1, A)
	 * and (g1, C) give g1 -> "A,C".
	 */
	private HashMap<String, String> getGroupHardwarekeyMap(List<String> hardwareKeyList,String domainId) throws SQLException
	{
        HashMap<String, String> map = new HashMap<String, String>();
        String sql = "select group_id, hardware_key from sem_client where domain_id=? and deleted = '0' and hardware_key in (";
        StringBuilder keys = new StringBuilder();
        for (int i=0;i<hardwareKeyList.size();i++)
        {
        	if (i>0)
        	{
        		keys.append(", ");
        	}
        	keys.append("?");
        }
    	keys.append(")");
    	sql = sql + keys.toString();
    	
        Connection connection = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try
        {
        	connection = DatabaseUtilities.getDefaultDatabaseConnection();
        	pstmt = connection.prepareStatement(sql);
        	pstmt.setString(1, domainId);
        	
        	for (int j=0;j<hardwareKeyList.size();j++)
        	{
        		pstmt.setString(j+2, hardwareKeyList.get(j));
        	}
        	
            rs = pstmt.executeQuery();
            while (rs.next())
            {
                String groupId = rs.getString(1);
                String hwKey = rs.getString(2);
                
                if (map.containsKey(groupId))
                {
                	hwKey = map.get(groupId)+ ","+hwKey;
                }
                map.put(groupId, hwKey);
            }
            
        } 
		finally 
		{
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(pstmt);
			DatabaseUtilities.closeConnection(connection);
        }
        return map;
	}
	
	/**
	 * Checks in a fixed order. A null or empty id is accessible, then the allowed list wins, then
	 * read-only groups depend on canAdminRunCommands, then disallowed groups are refused. An
	 * unlisted group takes its parent's result. Example: "Root\Sales\East" is unlisted, its parent
	 * "Root\Sales" is allowed, so it is accessible. The recursion stops when getParentGroupId
	 * returns "", which the first check accepts.
	 */
	private boolean isGroupAccessible(String domainId,String groupId,List<String> listAllowed ,List<String> listDisallowed,List<String> listReadOnly, AdminContext currentAdminContext)
	{
		// The default group is accessible
		if (groupId == null || groupId.length() == 0) return true;
		
		if (listAllowed.contains(groupId))
		{
			return true;
		}
		
		// Are we dealing with a read-only group?
		if (listReadOnly.contains(groupId))
		{
			return canAdminRunCommands(currentAdminContext); 
		}
		
		if (listDisallowed.contains(groupId))
		{
			return false;
		}

		// not listed: inherit the access of the parent group
		return isGroupAccessible(domainId,getParentGroupId(domainId, groupId),listAllowed,listDisallowed, listReadOnly, currentAdminContext); 
	}

	/**	 
	 * Determines whether the admin can run commands. Admins that are not limited
	 * always can; otherwise the "opt" privilege value is checked first, and if not
	 * set, the "def" value is used.
	 */
	private boolean canAdminRunCommands(AdminContext currentAdminContext)
	{
		if (!AdminUtils.isLimitedAdmin(currentAdminContext.getSemAdministrator())) {
			return true;
		}
		Boolean allowed = currentAdminContext.getSemAdminPrivilege().getOptAllowReadOnlyRunCommands();
		if (allowed != null) return allowed.booleanValue();
		return currentAdminContext.getSemAdminPrivilege().getDefAllowReadOnlyRunCommands();
	}			
	
	private List<String> getAllowedClientGroup(AllowedClientGroup group)
	{
		return getGroupList(group.getGroupId());
	}
	
	private List<String> getDisallowedClientGroup(DisallowedClientGroup group)
	{
		if (group == null)
		{
			return new ArrayList<String>(); 
		}
		return getGroupList(group.getGroupId());
	}
	
	private List<String> getReadOnlyClientGroup(ReadOnlyClientGroup group)
	{
		if (group == null)
		{
			return new ArrayList<String>(); 
		}
		return getGroupList(group.getGroupId());
	}

	/**
	 * Ids that are null or empty are skipped, so the lists never contain the default-group marker.
	 */
	private List<String> getGroupList(Vector<GroupId> groupList)
	{
		List<String> list = new ArrayList<String>();
		
		for (GroupId gid : groupList)
		{
			String gid_str = gid.getOptContent();
			if (null != gid_str && gid_str.length() > 0)
			{
				list.add(gid_str);
			}
		}
		return list;
	}	
	
	/**
	 * Resolves the parent through two identity_map lookups: it reads the group's path name, cuts
	 * it at the last backslash, then looks up the id of that shorter name. Example:
	 * "Root\Sales\East" yields the id of "Root\Sales". It returns "" for a top-level name and
	 * whenever anything fails, including a missing row.
	 */
	public String getParentGroupId(String domainId,String groupId)
	{
        Connection connection = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = "";
        
        try {
        	sql = "select name from identity_map where type='SemClientGroup' and id= ? and domain_id = ?";
			connection = DatabaseUtilities.getDefaultDatabaseConnection();
			pstmt = connection.prepareStatement(sql);
			pstmt.setString(1, groupId);
			pstmt.setString(2, domainId);
			rs = pstmt.executeQuery();
			rs.next();
			String groupName = rs.getString(1);
			int index = groupName.lastIndexOf("\\");
			
			if (index != -1)
			{
				String parentGroupName = groupName.substring(0,index);
				DatabaseUtilities.closeResultSet(rs);
				DatabaseUtilities.closeStatement(pstmt);
				sql = "select id from identity_map where type='SemClientGroup' and name=? and domain_id = ?";
				pstmt = connection.prepareStatement(sql);
				pstmt.setString(1, parentGroupName);
				pstmt.setString(2, domainId);
				rs = pstmt.executeQuery();
				rs.next();
				return rs.getString(1);
			}
		}
        catch(Exception e)
		{
			// no parent group could be resolved
		}
        finally
		{
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(pstmt);
			DatabaseUtilities.closeConnection(connection);
		}
		return "";		
	}
	
	/**
	 * Protected so tests can replace it. A session without a credential is audited with an empty
	 * admin id. The vendor label passed on is "Embedded", "MSSQLServer" or empty. Failures are
	 * only logged, so an audit error never changes the response code set afterwards in handle.
	 */
	protected void auditCommandEvent(ConsoleSession session, String remoteIp, String detailedMessage)
	{
		String adminId = "";
		AdminCredential adminCredential = session.getAdminCredential();
		if (adminCredential != null)
		{
			adminId = adminCredential.getAdminID();
		}
		Connection con = null;
		try
		{
			con = DatabaseUtilities.getDefaultDatabaseConnection();
			String dbServerVendor = ""; 
			if (DbHelper.isEmbedded())
			{
				dbServerVendor = "Embedded";
			}
			else if (DbHelper.isSQLServer())
			{
				dbServerVendor = "MSSQLServer";
			}
			AuditUtil.getInstance().auditCommandEvent(con, dbServerVendor, detailedMessage, adminId, remoteIp);
		}
		catch (Exception e)
		{
			ServerLogger.log(e);
			ServerLogger.debugThread(Level.INFO, "AgentCommandHandler>> auditCommandEvent: " + e.getMessage());
		} finally
		{
			DatabaseUtilities.closeConnection(con);
		}
	}	
}
