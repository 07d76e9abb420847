/*
 * Stores, reads and exports SEM_COMPUTER rows as SemComputer objects over JDBC, opening a default
 * connection for each call and closing it in a finally block. add and update bind the same 42
 * values through setRow. For update, the COMPUTER_ID match is bound as a 43rd parameter. Deletion
 * is soft: DELETED is set to 1 and a new USN is written, and the lookups only return rows with
 * DELETED = 0. Reads build a select that left-joins SEM_OS_INFO and hand it to the base class get
 * with a start and count. getRow turns each result row into a SemComputer.
 */
package com.ralrora.scm.server.db.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.table.SemComputer;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbUtil;
import com.ralrora.scm.util.Utility;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * Table peer for SEM_COMPUTER. The protected getRow, getRowForCount and expRow read columns by
 * name, so any result set passed to them must carry those columns.
 */
public class SemComputerPeer extends BaseTablePeer
{
	public SemComputerPeer()
	{
		super();
	}
	
	/**
	 * Inserts one row built by setRow. A null row is ignored without error. The column list, the
	 * 42 placeholders and the binding order in setRow must stay in step, one position for one
	 * column. Adding a column means changing all three together.
	 */
	public void add(AbstractSchema _row) throws SQLException
	{
		SemComputer row = (SemComputer) _row;
		if (row == null)
			return;
		
		// Construct SQL sentence
		String sqlStr = "insert into SEM_COMPUTER " +
						"(" +
						"COMPUTER_ID," +
						"DOMAIN_ID," +
						"HARDWARE_KEY," +
						"COMPUTER_NAME," +
						"COMPUTER_DOMAIN_NAME," +
						"COMPUTER_DESCRIPTION," +
						"PROCESSOR_TYPE," +
						"PROCESSOR_CLOCK," +
						"PROCESSOR_NUM," +
						"MEMORY," +
						"BIOS_VERSION," +
						"TPM_DEVICE," +
						"OPERATION_SYSTEM," +
						"SERVICE_PACK," +
						"CURRENT_LOGIN_USER," +
						"CURRENT_LOGIN_DOMAIN," +
						"DNS_SERVER1," +
						"DNS_SERVER2," +
						"WINS_SERVER1," +
						"WINS_SERVER2," +
						"DHCP_SERVER," +
						"MAC_ADDR1," +
						"IP_ADDR1," +
						"GATEWAY1," +
						"SUBNET_MASK1," +
						"MAC_ADDR2," +
						"IP_ADDR2," +
						"GATEWAY2," +
						"SUBNET_MASK2," +
						"MAC_ADDR3," +
						"IP_ADDR3," +
						"GATEWAY3," +
						"SUBNET_MASK3," +
						"MAC_ADDR4," +
						"IP_ADDR4," +
						"GATEWAY4," +
						"SUBNET_MASK4," +
						"USN," +
						"TIME_STAMP," +
						"DELETED," +
						"HYPERVISOR_VENDOR_ID," +
						"KERNEL" +
						") " +
						"values (?,?,?,?,?,?,?,?,?,?," +
						"?,?,?,?,?,?,?,?,?,?," +
						"?,?,?,?,?,?,?,?,?,?,?," +
						"?,?,?,?,?,?,?,?,?,?,?"+
						")";

		// Prepare Statement
		PreparedStatement pstmt = null;
		Connection conn = null;
		try
		{
			// Statement and connection are closed in finally, statement first, so they are
			// released even when prepare or executeUpdate throws. The catch only rethrows the
			// SQLException unchanged.
			conn = DatabaseUtilities.getDefaultDatabaseConnection();
	        pstmt = conn.prepareStatement(sqlStr);
	        
	        // Set Row
	        setRow(pstmt, row);
	        
	        // Execute update
	        pstmt.executeUpdate();
		}
		catch (SQLException exp)
        {
			throw exp;
        }
		finally
		{
			DatabaseUtilities.closeStatement(pstmt);
			DatabaseUtilities.closeConnection(conn);
		}
	}
	
	/**
	 * Overwrites every column listed, including COMPUTER_ID, USN, TIME_STAMP and DELETED, for each
	 * row whose COMPUTER_ID matches, whatever its DOMAIN_ID. DELETED comes from the row object, so
	 * a row object holding 0 makes a soft-deleted row visible again.
	 */
	public void update(AbstractSchema _row) throws SQLException
	{
		SemComputer row = (SemComputer) _row;
		if (row == null)
			return;
		
		// Construct SQL sentence
		String sqlStr = "update SEM_COMPUTER set " +
						"COMPUTER_ID=?," +
						"DOMAIN_ID=?," +
						"HARDWARE_KEY=?," +
						"COMPUTER_NAME=?," +
						"COMPUTER_DOMAIN_NAME=?," +
						"COMPUTER_DESCRIPTION=?," +
						"PROCESSOR_TYPE=?," +
						"PROCESSOR_CLOCK=?," +
						"PROCESSOR_NUM=?," +
						"MEMORY=?," +
						"BIOS_VERSION=?," +
						"TPM_DEVICE=?," +
						"OPERATION_SYSTEM=?," +
						"SERVICE_PACK=?," +
						"CURRENT_LOGIN_USER=?," +
						"CURRENT_LOGIN_DOMAIN=?," +
						"DNS_SERVER1=?," +
						"DNS_SERVER2=?," +
						"WINS_SERVER1=?," +
						"WINS_SERVER2=?," +
						"DHCP_SERVER=?," +
						"MAC_ADDR1=?," +
						"IP_ADDR1=?," +
						"GATEWAY1=?," +
						"SUBNET_MASK1=?," +
						"MAC_ADDR2=?," +
						"IP_ADDR2=?," +
						"GATEWAY2=?," +
						"SUBNET_MASK2=?," +
						"MAC_ADDR3=?," +
						"IP_ADDR3=?," +
						"GATEWAY3=?," +
						"SUBNET_MASK3=?," +
						"MAC_ADDR4=?," +
						"IP_ADDR4=?," +
						"GATEWAY4=?," +
						"SUBNET_MASK4=?," +
						"USN=?," +
						"TIME_STAMP=?," +
						"DELETED=?," +
						"HYPERVISOR_VENDOR_ID=?," +
						"KERNEL=?" +
						" where " +
						"COMPUTER_ID=CONVERT(CHAR(32),?)";

		// Prepare Statement
		PreparedStatement pstmt = null;
		Connection conn = null;
		try
		{
			conn = DatabaseUtilities.getDefaultDatabaseConnection();
	        // setRow fills parameters 1 through 42, so the where value is bound next as index 43.
	        // That index must move if setRow gains or loses a binding.
	        pstmt = conn.prepareStatement(sqlStr);

	        // Set Row
	        setRow(pstmt, row);
	        
	        // Set where condition
	        pstmt.setString(43, row.getComputerId());

	        // Execute update
	        pstmt.executeUpdate();
		}
		catch (SQLException exp)
        {
			throw exp;
        }
		finally
		{
			DatabaseUtilities.closeStatement(pstmt);
			DatabaseUtilities.closeConnection(conn);
		}
	}
	
	/**
	 * Soft delete through markedAsDeleted. The row stays in the table, and the passed object gets
	 * DELETED set to 1 afterwards.
	 */
	public void delete(AbstractSchema _row) throws SQLException
	{
		SemComputer row = (SemComputer) _row;
		if (row == null)
			return;
    	
    	// Delete on DB
    	this.markedAsDeleted(row);
	}
	
	/**
	 * Marks every row with this COMPUTER_ID as deleted and gives them a new USN, across all
	 * domains. Returns false without touching the database for a null or empty id. The bound id is
	 * converted to CHAR(32) in SQL before comparison.
	 */
	public boolean deleteByComputerId(String computerId) throws SQLException
	{
		if (computerId == null || computerId.length() < 1)
			return false;
		
		boolean ok = false;
    	
		// Construct SQL sentence
		String sqlStr = "update SEM_COMPUTER set " +
	    				"USN=?,DELETED=?" +
	    				" where " +
	    				"COMPUTER_ID=CONVERT(CHAR(32),?)";
        
    	// Prepare Statement
		PreparedStatement pstmt = null;
		Connection conn = null;
		try
		{
			conn = DatabaseUtilities.getDefaultDatabaseConnection();
	        	
	        pstmt = conn.prepareStatement(sqlStr);
	        	
	        // Set row
	        pstmt.setLong(1, DatabaseUtilities.getNextUSN());
	        // DELETED = 1 is the mark that the DELETED = 0 filters in getByComputerId and
	        // getByHardwareId exclude.
	        pstmt.setInt(2, 1);
	        pstmt.setString(3, computerId);
	        	
	        // Execute update
	        pstmt.executeUpdate();
	        	
	        // ok becomes true whenever executeUpdate returns without exception; the count of
	        // changed rows is not checked, so an unknown id still yields true.
	        ok = true;
		}
		catch (SQLException exp)
        {
			throw exp;
        }
		finally
		{
			DatabaseUtilities.closeStatement(pstmt);
			DatabaseUtilities.closeConnection(conn);
		}
		
		return ok;
	}
	
	// get a row obj from ResultSet
	protected AbstractSchema getRow(ResultSet rs) throws SQLException
	{
		// Builds a SemComputer from the current result row. It reads BIOS_SERIALNUMBER, I18N_KEY,
		// OS_LANG, UUID, DISK_TOTAL and the three *_STATUS aliases, which only the select in
		// selectByConditions supplies. A result set missing any of these columns makes the JDBC
		// getter throw.
		SemComputer row = new SemComputer();

		// Mandatory
		row.setComputerId(rs.getString("COMPUTER_ID"));
		
		// Optional
		row.setOptDomainId(rs.getString("DOMAIN_ID"));
		row.setOptHardwareKey(rs.getString("HARDWARE_KEY"));
		row.setOptComputerName(rs.getString("COMPUTER_NAME"));
		row.setOptComputerDomainName(rs.getString("COMPUTER_DOMAIN_NAME"));
		row.setOptComputerDescription(rs.getString("COMPUTER_DESCRIPTION"));
		row.setOptProcessorType(rs.getString("PROCESSOR_TYPE"));
		// JDBC getLong and getInt return 0 for SQL NULL, so a NULL numeric column arrives here as
		// 0 rather than as an unset value.
		row.setOptProcessorClock(rs.getLong("PROCESSOR_CLOCK"));
		row.setOptProcessorNum(rs.getInt("PROCESSOR_NUM"));
		row.setOptMemory(rs.getLong("MEMORY"));
		row.setOptBiosVersion(rs.getString("BIOS_VERSION"));
        // BIOS_SERIALNUMBER, I18N_KEY, OS_LANG, UUID, DISK_TOTAL and the filter status columns are
        // only read here; add and update never write them.
        row.setOptBiosSerialNumber(rs.getString("BIOS_SERIALNUMBER"));
		row.setOptHypervisorVendorID(rs.getInt("HYPERVISOR_VENDOR_ID"));
		row.setOptTpmDevice(rs.getInt("TPM_DEVICE"));
		row.setOptOperationSystem(rs.getString("OPERATION_SYSTEM"));
		row.setOptI18nOsKey(rs.getString("I18N_KEY"));
		row.setOptServicePack(rs.getString("SERVICE_PACK"));
		row.setOptCurrentLoginUser(rs.getString("CURRENT_LOGIN_USER"));
		row.setOptCurrentLoginDomain(rs.getString("CURRENT_LOGIN_DOMAIN"));
		row.setOptDnsServer1(rs.getBytes("DNS_SERVER1"));
		row.setOptDnsServer2(rs.getBytes("DNS_SERVER2"));
		row.setOptWinsServer1(rs.getLong("WINS_SERVER1"));
		row.setOptWinsServer2(rs.getLong("WINS_SERVER2"));
		row.setOptDhcpServer(rs.getBytes("DHCP_SERVER"));
		row.setOptMacAddr1(rs.getString("MAC_ADDR1"));
		row.setOptIpAddr1(rs.getBytes("IP_ADDR1"));
		row.setOptGateway1(rs.getBytes("GATEWAY1"));
		row.setOptSubnetMask1(rs.getInt("SUBNET_MASK1"));
		row.setOptMacAddr2(rs.getString("MAC_ADDR2"));
		row.setOptIpAddr2(rs.getBytes("IP_ADDR2"));
		row.setOptGateway2(rs.getBytes("GATEWAY2"));
		row.setOptSubnetMask2(rs.getInt("SUBNET_MASK2"));
		row.setOptMacAddr3(rs.getString("MAC_ADDR3"));
		row.setOptIpAddr3(rs.getBytes("IP_ADDR3"));
		row.setOptGateway3(rs.getBytes("GATEWAY3"));
		row.setOptSubnetMask3(rs.getInt("SUBNET_MASK3"));
		row.setOptMacAddr4(rs.getString("MAC_ADDR4"));
		row.setOptIpAddr4(rs.getBytes("IP_ADDR4"));
		row.setOptGateway4(rs.getBytes("GATEWAY4"));
		row.setOptSubnetMask4(rs.getInt("SUBNET_MASK4"));
		
		// Version control
		row.setUSN(rs.getLong("USN"));
		// USN and TIME_STAMP are the values setRow generated at the last write, not ones the
		// caller set.
		row.setTimeStamp(rs.getLong("TIME_STAMP"));
		row.setDeleted(rs.getInt("DELETED"));

        row.setOptOSLanguage(rs.getInt("OS_LANG"));
        
        row.setOptUUID(rs.getString("UUID"));
        
        // DISK_TOTAL is the only column checked with wasNull. For NULL, setOptDiskTotal is not
        // called and the object keeps whatever default SemComputer gives it.
        long diskTotal = rs.getLong("DISK_TOTAL");
        if(!rs.wasNull()) {
        	row.setOptDiskTotal(diskTotal);
        }
        
        row.setOptKernel(rs.getString("KERNEL"));
        
        // The select turns a NULL EWF, FBWF or UWF into 127, so these fields hold 127 when the
        // column is empty.
        row.setOptEWF(rs.getInt("EWF_STATUS"));

        // FBWF and UWF status
		row.setOptFBWF(rs.getInt("FBWF_STATUS"));
		row.setOptUWF(rs.getInt("UWF_STATUS"));

		return row;
	}
	
	// get a count row obj from ResultSet
	protected AbstractSchema getRowForCount(ResultSet rs) throws SQLException
	{
		// Reuses getRow, so the count query's result set must hold the same columns as the full
		// select.
		return this.getRow(rs);
	}
	
	/**
	 * Writes one text line per row with fields separated by backticks. The column order is fixed
	 * and ends with HYPERVISOR_VENDOR_ID. KERNEL, UUID, OS_LANG, DISK_TOTAL and the filter
	 * statuses are not exported.
	 */
	protected void expRow(PrintWriter writer, ResultSet rs) throws SQLException
	{
        String tmp = null;

        tmp = rs.getString("COMPUTER_ID");
        // A NULL string is printed as a single space, so the field is never empty and every line
        // keeps the same field count.
        writer.print((tmp == null) ? " " : tmp);
        writer.print("`");
        tmp = rs.getString("DOMAIN_ID");
        writer.print((tmp == null) ? " " : tmp);
        writer.print("`");
        tmp = rs.getString("HARDWARE_KEY");
        writer.print((tmp == null) ? " " : tmp);
        writer.print("`");
        tmp = rs.getString("COMPUTER_NAME");
        writer.print((tmp == null) ? " " : tmp);
        writer.print("`");
        tmp = rs.getString("COMPUTER_DOMAIN_NAME");
        writer.print((tmp == null) ? " " : tmp);
        writer.print("`");
        tmp = rs.getString("COMPUTER_DESCRIPTION");
        writer.print((tmp == null) ? " " : tmp);
        writer.print("`");
        tmp = rs.getString("PROCESSOR_TYPE");
        writer.print((tmp == null) ? " " : tmp);
        writer.print("`");
        writer.print(rs.getLong("PROCESSOR_CLOCK"));
        writer.print("`");
        writer.print(rs.getInt("PROCESSOR_NUM"));
        writer.print("`");
        writer.print(rs.getLong("MEMORY"));
        writer.print("`");
        tmp = rs.getString("BIOS_VERSION");
        writer.print((tmp == null) ? " " : tmp);
        writer.print("`");
        writer.print(rs.getInt("TPM_DEVICE"));
        writer.print("`");
        tmp = rs.getString("OPERATION_SYSTEM");
        writer.print((tmp == null) ? " " : tmp);
        writer.print("`");
        tmp = rs.getString("SERVICE_PACK");
        writer.print((tmp == null) ? " " : tmp);
        writer.print("`");
        tmp = rs.getString("CURRENT_LOGIN_USER");
        writer.print((tmp == null) ? " " : tmp);
        writer.print("`");
        tmp = rs.getString("CURRENT_LOGIN_DOMAIN");
        writer.print((tmp == null) ? " " : tmp);
        writer.print("`");
        // Byte columns are written as 0x followed by Utility.toHexString of the raw bytes. Integer
        // columns print 0 for NULL through getInt and getLong.
        writer.print("0x" + Utility.toHexString(rs.getBytes("DNS_SERVER1")));
        writer.print("`");
        writer.print("0x" + Utility.toHexString(rs.getBytes("DNS_SERVER2")));
        writer.print("`");
        writer.print(rs.getLong("WINS_SERVER1"));
        writer.print("`");
        writer.print(rs.getLong("WINS_SERVER2"));
        writer.print("`");
        writer.print("0x" + Utility.toHexString(rs.getBytes("DHCP_SERVER")));
        writer.print("`");
        tmp = rs.getString("MAC_ADDR1");
        writer.print((tmp == null) ? " " : tmp);
        writer.print("`");
        writer.print("0x" + Utility.toHexString(rs.getBytes("IP_ADDR1")));
        writer.print("`");
        writer.print("0x" + Utility.toHexString(rs.getBytes("GATEWAY1")));
        writer.print("`");
        writer.print(rs.getInt("SUBNET_MASK1"));
        writer.print("`");
        tmp = rs.getString("MAC_ADDR2");
        writer.print((tmp == null) ? " " : tmp);
        writer.print("`");
        writer.print("0x" + Utility.toHexString(rs.getBytes("IP_ADDR2")));
        writer.print("`");
        writer.print("0x" + Utility.toHexString(rs.getBytes("GATEWAY2")));
        writer.print("`");
        writer.print(rs.getInt("SUBNET_MASK2"));
        writer.print("`");
        tmp = rs.getString("MAC_ADDR3");
        writer.print((tmp == null) ? " " : tmp);
        writer.print("`");
        writer.print("0x" + Utility.toHexString(rs.getBytes("IP_ADDR3")));
        writer.print("`");
        writer.print("0x" + Utility.toHexString(rs.getBytes("GATEWAY3")));
        writer.print("`");
        writer.print(rs.getInt("SUBNET_MASK3"));
        writer.print("`");
        tmp = rs.getString("MAC_ADDR4");
        writer.print((tmp == null) ? " " : tmp);
        writer.print("`");
        writer.print("0x" + Utility.toHexString(rs.getBytes("IP_ADDR4")));
        writer.print("`");
        writer.print("0x" + Utility.toHexString(rs.getBytes("GATEWAY4")));
        writer.print("`");
        writer.print(rs.getInt("SUBNET_MASK4"));
        writer.print("`");
        writer.print(rs.getLong("USN"));
        writer.print("`");
        writer.print(rs.getLong("TIME_STAMP"));
        writer.print("`");
        writer.print(rs.getInt("DELETED"));
        writer.print("`");
        writer.print(rs.getInt("HYPERVISOR_VENDOR_ID"));
        writer.println();
	}
	
	// Set row for add/update oprations
	protected void setRow(PreparedStatement pstmt, SemComputer row) throws SQLException
	{
		// Binds parameters 1 to 42 in exactly the column order of the insert and update
		// statements. i starts at 1 because JDBC parameter indexes are 1-based.
		int i=1;
		
		// Mandatory
		pstmt.setString(i++, row.getComputerId());
        
		// Optional
        pstmt.setString(i++, row.getOptDomainId());
        pstmt.setString(i++, row.getOptHardwareKey());
        pstmt.setString(i++, row.getOptComputerName());
        pstmt.setString(i++, row.getOptComputerDomainName());
        pstmt.setString(i++, row.getOptComputerDescription());
        pstmt.setString(i++, row.getOptProcessorType());
        pstmt.setLong(i++, row.getOptProcessorClock());
        pstmt.setInt(i++, row.getOptProcessorNum());
        pstmt.setLong(i++, row.getOptMemory());
        pstmt.setString(i++, row.getOptBiosVersion());
        pstmt.setInt(i++, row.getOptTpmDevice());
        pstmt.setString(i++, row.getOptOperationSystem());
        pstmt.setString(i++, row.getOptServicePack());
        pstmt.setString(i++, row.getOptCurrentLoginUser());
        pstmt.setString(i++, row.getOptCurrentLoginDomain());
        pstmt.setBytes(i++, row.getOptDnsServer1());
        pstmt.setBytes(i++, row.getOptDnsServer2());
        pstmt.setLong(i++, row.getOptWinsServer1());
        pstmt.setLong(i++, row.getOptWinsServer2());
        pstmt.setBytes(i++, row.getOptDhcpServer());
        pstmt.setString(i++, row.getOptMacAddr1());
        pstmt.setBytes(i++, row.getOptIpAddr1());
        pstmt.setBytes(i++, row.getOptGateway1());
        pstmt.setInt(i++, row.getOptSubnetMask1());
        pstmt.setString(i++, row.getOptMacAddr2());
        pstmt.setBytes(i++, row.getOptIpAddr2());
        pstmt.setBytes(i++, row.getOptGateway2());
        pstmt.setInt(i++, row.getOptSubnetMask2());
        pstmt.setString(i++, row.getOptMacAddr3());
        pstmt.setBytes(i++, row.getOptIpAddr3());
        pstmt.setBytes(i++, row.getOptGateway3());
        pstmt.setInt(i++, row.getOptSubnetMask3());
        pstmt.setString(i++, row.getOptMacAddr4());
        pstmt.setBytes(i++, row.getOptIpAddr4());
        pstmt.setBytes(i++, row.getOptGateway4());
        pstmt.setInt(i++, row.getOptSubnetMask4());
        // Update USN and TIME_STAMP
		pstmt.setLong(i++, DatabaseUtilities.getNextUSN());
		// USN comes from DatabaseUtilities.getNextUSN and TIME_STAMP from the server clock on
		// every call, ignoring the row's own values. The new values are not stored back into the
		// row object.
		pstmt.setLong(i++, TimeUtil.getServerTime());
		pstmt.setInt(i++, row.getDeleted());
		pstmt.setInt(i++, row.getOptHypervisorVendorID());
		pstmt.setString(i++, row.getOptKernel());
	}


	// select computers by conditions
	private ArrayList<AbstractSchema> selectByConditions(String whereConditions,
			int nStart, int nCount) throws SQLException
	{
		// Selects every SEM_COMPUTER column plus the OS I18N_KEY from SEM_OS_INFO. With the left
		// join, a computer whose OPERATION_SYSTEM has no match still appears, with a NULL
		// I18N_KEY.
		String sqlStr = "select " +
			"COMPUTER_ID," +
			"DOMAIN_ID," +
			"HARDWARE_KEY," +
			"COMPUTER_NAME," +
			"COMPUTER_DOMAIN_NAME," +
			"COMPUTER_DESCRIPTION," +
			"PROCESSOR_TYPE," +
			"PROCESSOR_CLOCK," +
			"PROCESSOR_NUM," +
			"MEMORY," +
			"BIOS_VERSION," +
			"TPM_DEVICE," +
			"OPERATION_SYSTEM," +
			"SERVICE_PACK," +
			"CURRENT_LOGIN_USER," +
			"CURRENT_LOGIN_DOMAIN," +
			"DNS_SERVER1," +
			"DNS_SERVER2," +
			"WINS_SERVER1," +
			"WINS_SERVER2," +
			"DHCP_SERVER," +
			"MAC_ADDR1," +
			"IP_ADDR1," +
			"GATEWAY1," +
			"SUBNET_MASK1," +
			"MAC_ADDR2," +
			"IP_ADDR2," +
			"GATEWAY2," +
			"SUBNET_MASK2," +
			"MAC_ADDR3," +
			"IP_ADDR3," +
			"GATEWAY3," +
			"SUBNET_MASK3," +
			"MAC_ADDR4," +
			"IP_ADDR4," +
			"GATEWAY4," +
			"SUBNET_MASK4," +
			"USN," +
			"TIME_STAMP," +
			"DELETED," +
			"OS_LANG," +
			"DISK_TOTAL," +
            "HYPERVISOR_VENDOR_ID," +
			"KERNEL," +
			"BIOS_SERIALNUMBER,UUID,OS.I18N_KEY AS I18N_KEY," +
			"(case when EWF is null then 127 else EWF end) as EWF_STATUS," +
			"(case when FBWF is null then 127 else FBWF end) as FBWF_STATUS," +
			"(case when UWF is null then 127 else UWF end) as UWF_STATUS" +
			" from SEM_COMPUTER LEFT JOIN SEM_OS_INFO OS ON OPERATION_SYSTEM=OS.OPERATING_SYSTEM";
		
		 String whereClause = "";
    	 if(whereConditions != null && whereConditions.length() > 0)
		 {
			 // whereConditions is appended as raw SQL text. The callers here pass quoted values
			 // through DbUtil.inputReplace before building it. With null or empty conditions no
			 // WHERE is added and all rows are selected.
			 whereClause = " WHERE " + whereConditions;
		 }
		 sqlStr += whereClause;
		 
    	 // nStart and nCount are passed unchanged to the base class get.
    	 return get(sqlStr, nStart, nCount);
	}
	
	/**
	 * Appends the ordering to the condition text before the WHERE is added. For example, "DELETED
	 * = 0" with "COMPUTER_NAME" becomes "... WHERE DELETED = 0 ORDER BY COMPUTER_NAME". Without
	 * order fields, the conditions pass through untouched.
	 */
	private ArrayList<AbstractSchema> selectByConditions(String whereConditions, String orderFields, int nStart,
      int nCount) throws SQLException
    {
       String where = whereConditions;
       if(orderFields != null && orderFields.length() > 0)
       {
          where += " ORDER BY " + orderFields;
       }
       return selectByConditions(where, nStart, nCount);
    }

	/**
	 * Asks for at most one row, starting at 0. Returns null when the list is null or empty.
	 */
	private SemComputer selectFirstComputerByConditions(String whereConditions, String orderFields) throws SQLException
	{
		ArrayList<AbstractSchema> list = selectByConditions(whereConditions, orderFields, 0 ,1);
		if(list != null && list.size() > 0)
			return (SemComputer)(list.get(0));
		
		return null;
	}

	
	// mark the row as deleted on DB
	private void markedAsDeleted(SemComputer row) throws SQLException
	{
		// The local row is marked deleted only after deleteByComputerId returns true, which
		// happens for any non-empty id that updates without error.
		if (row == null)
			return;
		
		// delete from DB
		if (this.deleteByComputerId(row.getComputerId()))
			row.setDeleted(1);
	}
	
	// get a Computer by computerId and domainId
	public SemComputer getByComputerId(String computerId, String domainId) throws SQLException
	{
		// Both ids must be non-empty, otherwise the result is null. Only a non-deleted row
		// matching both COMPUTER_ID and DOMAIN_ID is returned. No ordering is given, so if several
		// match, the first row the database returns is used.
		if (computerId == null || computerId.length() < 1)
			return null;
		
		if (domainId == null || domainId.length() < 1)
			return null;
		
		String whereClause = "COMPUTER_ID = '" + DbUtil.inputReplace(computerId) + 
							 "' and DOMAIN_ID = '" + DbUtil.inputReplace(domainId) + 
							 "' and DELETED = 0";
        
		return this.selectFirstComputerByConditions(whereClause, null);
	}
	
	/**
	 * Returns null for a null or empty key, not an empty list. Otherwise it returns all
	 * non-deleted rows with this HARDWARE_KEY, with the count set to Integer.MAX_VALUE so nothing
	 * is cut off.
	 */
	public ArrayList<AbstractSchema> getByHardwareId(String HardwareId) throws SQLException
    {
        if (HardwareId == null || HardwareId.length() < 1)
            return null;

        String whereClause = "HARDWARE_KEY = '" + DbUtil.inputReplace(HardwareId) +
                             "' and DELETED = 0";

        return this.selectByConditions(whereClause,0, Integer.MAX_VALUE);
    }

	/**
	 * Lists computer ids whose TIME_STAMP is older than oldestUpdateTime and that no non-deleted
	 * SEM_AGENT row references. The threshold is on the same scale as the server time setRow
	 * writes. SEM_COMPUTER rows are not filtered on DELETED, so soft-deleted computers are
	 * included.
	 */
	public ArrayList<String> getOldDistinctComputerIdsWithoutAgent(long oldestUpdateTime) throws SQLException
   {
      String sqlStr = "SELECT DISTINCT COMPUTER_ID AS COMPUTER_ID FROM SEM_COMPUTER WHERE " +
                       "(COMPUTER_ID NOT IN " +
                        "(SELECT SEM_AGENT.COMPUTER_ID FROM SEM_AGENT WHERE (DELETED = 0))) " +
                       "AND (TIME_STAMP < " + oldestUpdateTime + ")";
      // With nStart 0 the skip loop never runs, and with nCount at Integer.MAX_VALUE every result
      // row is collected.
      int nStart = 0;
      int nCount = Integer.MAX_VALUE;
      Connection conn = null;
      Statement s = null;
      ResultSet rs = null;
      ArrayList<String> list = new ArrayList<String>();
      
      try
      {
         conn = DatabaseUtilities.getDefaultDatabaseConnection();
         s = conn.createStatement();
         rs = s.executeQuery(sqlStr);
         
         if (nStart > 0)
         {
            for (int i = 0; i < nStart; i++)
            {
               if (!rs.next())
                  break;
            }
         }

         while(rs.next() && (nCount > 0))
         {
            String computerId = rs.getString("COMPUTER_ID");
            list.add(computerId);
            nCount--;
         }
      }
      catch (SQLException exp)
      {
         throw exp;
      }
      finally
      {
         // Closes the result set, then the statement, then the connection, even when the query
         // throws.
         DatabaseUtilities.closeResultSet(rs);
         DatabaseUtilities.closeStatement(s);
         DatabaseUtilities.closeConnection(conn);
      }

      return list;
   }

}
