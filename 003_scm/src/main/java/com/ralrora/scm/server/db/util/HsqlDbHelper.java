/*
 * Adapts the shared database helper to the HSQL engine, where only bitwise AND and the primary-key
 * lookup do real work: bulk loading is reported as unavailable, trunc, upgrade and bulkInsert
 * throw, and the restore and index operations return without doing anything.
 */
package com.ralrora.scm.server.db.util;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Hashtable;

public class HsqlDbHelper extends DbHelper
{

	public HsqlDbHelper( Connection conn )
	{
		this.conn = conn;
		m_bSuppressErrors = false;
		m_sHelperType = "HSQL Database Engine";
	}

	/**
	 * Callers that check this first avoid bulkInsert, which throws here on every call.
	 */
	public boolean canBulkInsert()
	{
		return false;
	}

	public String bitAnd( String value1, String value2 )
	{
		// $1 keeps only the hex digits, without the prefix, so "0x1F" becomes
		// CONVERT(HEXTORAW('1F'), INTEGER).
		String v1 = value1.replaceAll( "0x(\\p{XDigit}+)", "CONVERT(HEXTORAW('$1'), INTEGER)" );
		String v2 = value2.replaceAll( "0x(\\p{XDigit}+)", "CONVERT(HEXTORAW('$1'), INTEGER)" );
		// Both operands get the same rewrite; text that has no 0x hex run, such as a column name
		// or a decimal number, passes through unchanged.
		return "BITAND(" + v1 + "," + v2 + ")";
	}

	@Override
	public Hashtable<String, String> getTablePrimaryKeys() throws SQLException
	{
		return getHsqlTablePrimaryKey();
	}

	public void rebuildIndexes( Collection<String> tableNames ) throws Exception
	{
		return;
	}

	/**
	 * Restore does nothing, so a call returns normally without loading the file.
	 */
	public void bulkRestore(Connection connection, String tableName, String filePath) 
    throws SQLException, Exception
	{}        
    
	public void bulkInsert( String tableName, String filePath ) throws SQLException
	{
		// The UnsupportedOperationException is wrapped as the cause, so callers that handle only
		// SQLException still see it.
		throw new SQLException( new UnsupportedOperationException() );
	}

	public String trunc( String value1 )
	{
		throw new UnsupportedOperationException();
	}

	public void upgrade( String configVersion, String dbVersion ) throws SQLException
	{
		throw new UnsupportedOperationException();
	}

    @Override
    public void rebuildIndex(String tableName, String indexName) throws SQLException {
       // Won't rebuild index for hsqldb
    }

    @Override
    public void disableIndex(String tableName, String indexName) throws SQLException {
       // Won't disable index for hsqldb      
    }

    @Override
    public void rebuildIndexes(Collection<String> tableNames, boolean forcedlyCreateIndexes) throws IOException, SQLException {
        return;
    }
  
    @Override
    public void disableTableIndex(Collection<String> cltn) throws SQLException, IOException {
        return;
    }

    @Override
    public void disableTableIndex(Collection<String> tables, boolean forcedlyDropIndexes) throws SQLException, IOException {
        return;
    }
  
  
}
