/*
 * Read-only peer for computer network interface rows. getRow maps six columns onto SemComputerNic,
 * getRowForCount reuses it, and expRow writes the same six values as one backtick-separated line.
 * add, update and delete have empty bodies, so writes through this peer change nothing.
 */
package com.ralrora.scm.server.db.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.table.SemComputerNic;
import com.ralrora.scm.util.Utility;

import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SemComputerNicPeer extends BaseTablePeer {

	@Override
	protected AbstractSchema getRow(ResultSet rs) throws SQLException {
		SemComputerNic sci = new SemComputerNic();
		sci.setComputerId(rs.getString("COMPUTER_ID"));
		sci.setOptMacAddr(rs.getString("MAC_ADDR"));
		sci.setOptIpAddr(rs.getBytes("IP_ADDR"));
		sci.setOptGateway(rs.getBytes("GATEWAY"));
		sci.setOptSubnetMask(rs.getInt("SUBNET_MASK"));
		sci.setOptNicNumber(rs.getInt("NIC_NUMBER"));		
		return sci;
	}

	@Override
	protected void expRow(PrintWriter writer, ResultSet rs) throws SQLException {
		String tmp = null;
		tmp = rs.getString("COMPUTER_ID");
		writer.print(tmp == null ? " " : tmp);
		writer.print("`");
		tmp = rs.getString("MAC_ADDR");
		writer.print(tmp == null ? " " : tmp);
		writer.print("`");
		// Address and gateway bytes are written as hex text from Utility.toHexString after a
		// literal 0x prefix.
		writer.print("0x" + Utility.toHexString(rs.getBytes("IP_ADDR")));
		writer.print("`");
		writer.print("0x" + Utility.toHexString(rs.getBytes("GATEWAY")));
		writer.print("`");
		writer.print(rs.getInt("SUBNET_MASK"));
		writer.print("`");
		writer.print(rs.getInt("NIC_NUMBER"));
		writer.println();
	}
	
	@Override
	protected AbstractSchema getRowForCount(ResultSet rs) throws SQLException {
		// A count query must select all six columns, because the full mapping is reused.
		return getRow(rs);
	}
	
	@Override
	public void add(AbstractSchema row) throws SQLException {
		
	}
	
	@Override
	public void update(AbstractSchema row) throws SQLException {

	}

	@Override
	public void delete(AbstractSchema row) throws SQLException {

	}
}
