/*
 * Stores, queries and replicates metadata rows in one database table whose name comes from
 * getDatabaseTableName, which a subclass can override. Reads build SQL over a column list chosen
 * by a columnType code and turn each row into a Metadata object through getMetadataFromResultSet.
 * Writes insert or update a row and then stamp it with a fresh USN from DatabaseUtilities, while
 * the installation variants take the USN from the caller. Deletion is mostly a soft flag (DELETED
 * = 0) that can cascade to rows whose OWNER is the deleted ID, with separate hard-delete and
 * cleanup paths. Backup and replication write each row as a file or zip entry: a comment of
 * thirteen delimited attributes followed by the raw content, which restore truncates the table for
 * and parses back in.
 */
package com.ralrora.scm.server.metadata;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuPackageContent;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.monitor.MonitorAgent;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.liveupdate.LuContentFacade;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Implements basic functions of the MetadataCollection using the database.
 * 
 * @see MetadataCollection
 */
public class BaseMetadataCollection implements MetadataCollection {    
	
    /**
     * Constants
     */
    public static final int DELETED = 0;
    /**
     * The DELETED column holds DELETED (0) for a removed row and NOT_DELETED (1) for a live one.
     * That is why the queries below keep live rows with "DELETED > 0", and why the readers treat
     * only 0 as deleted.
     */
    public static final int NOT_DELETED = 1;
    
    /**
     * SQL fragment ORed onto the replication query outside installation mode. It makes
     * PhysicalFile rows named IncRevDeltaContentFile or DownloadedContentFile part of the result
     * whatever their USN or ID.
     */
    private final static String CONTENT_REPLICATION_CONDITION = "(TYPE='PhysicalFile' " +
    	"and NAME in ('IncRevDeltaContentFile', 'DownloadedContentFile'))";
    
    //SQL string for retrieving the metadata objects
    private final static String SELECT_FROM_NO_CONTENT 	= " NAME, CHECKSUM, DELETED, ID, REF_ID, OWNER, TIME_STAMP, TYPE, USN, DOMAIN_ID, DESCRIPTION ";
    /**
     * Column list for any columnType other than 0 and 2; it is the list above plus CONTENT.
     * getMetadataFromResultSet copies CONTENT into the Metadata only when columnType is exactly 1,
     * so other codes that land here fetch the blob without keeping it.
     */
    private final static String SELECT_FROM_INCLUDE_CONTENT 	= " NAME, CHECKSUM, DELETED, ID, REF_ID, OWNER, TIME_STAMP, TYPE, USN, DOMAIN_ID, DESCRIPTION, CONTENT ";
    /**
     * Column list for columnType 0; rows mapped from it carry only the GUID and the checksum.
     */
    private final static String SELECT_FROM_ID_CHECKSUM = " ID, CHECKSUM ";
    
    /**
     * Constructor
     */
    public BaseMetadataCollection() {
    }
    
    /**
     * MetadataCollection
     * 
     * Gets the name of the database table storing the metadata. Each metadata type 
     * is stored in a distinct database table following the naming scheme 
     * <metadataType>_METADATA. Subclasses of BaseMetadataCollection 
     * override to provide the proper table name.
     * 
     * @return the name of the database table storing the metadata.
     */
    public String getDatabaseTableName() {
    	// Every query, insert, backup path and zip entry name in this class is built from this
    	// value, so an override moves all of them together.
    	return "BASIC_METADATA";
    }    
    
    /**
     * Creates the metadata files for replication outside installation mode.
     * 
     * @param connection Active JDBC connection
     * @param startingUSN USN to be used as the base
     * @param baseFolder Base Folder
     * @throws SQLException
     * @throws IOException
     */
	public long createMetadataFilesForReplication(Connection connection,
				long startingUSN, long maxUSN, String baseFolder, boolean replicateClientPackages, boolean replicateLuContents, long startingReplicationUSN, String[] ids, GUID transactionId)
	throws SQLException, IOException {
		// Delegates with an empty allContentRevs and isInstall false, so the content-file
		// condition is ORed into the query. The reference-following pass at the end of the full
		// method calls back through this overload.
		return createMetadataFilesForReplication(connection, startingUSN, maxUSN, baseFolder,
				replicateClientPackages, replicateLuContents, startingReplicationUSN, ids, transactionId, "", false);
	}
    
	/**
     * MetadataCollection
     * 
     * Finds the highest and lates modified USN.
     * 
     * @return the latest USN for all metadata owned by the managed collection.
     */    
    public long getLastestUSN(Connection connection) throws SQLException {
		// MAX over an empty table yields SQL NULL, which getLong reads as 0, so an empty table
		// reports 0 just like the else branch.
		String query = "SELECT MAX(USN) FROM " + getDatabaseTableName();		
	
		Statement stmt = null;
		ResultSet rs = null;
		try{
			ServerLogger.debugThreadFine("getLastestUSN: " + query);			
			stmt = connection.createStatement();
			String eventId = MonitorAgent.getInstance().startEvent("ExecuteQuery", query.toString());
			rs = stmt.executeQuery(query);
			MonitorAgent.getInstance().stopEvent(eventId);
			if (rs.next()){
				return rs.getLong(1);
			}
			else{
				return 0;
			}
		} finally {
			// clean up JDBC resources
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);	
			ServerLogger.debugThreadFine("getLastestUSN finished.");
		}	
    }
    
    /////////////////////////////////////////////////////////////////////////////////////////////////
    /// Metadata Query
    /////////////////////////////////////////////////////////////////////////////////////////////////  
    
    public Metadata[] getMetadata(Connection connection, boolean includeMetadataMarkedAsDeleted, int columnType) throws SQLException {
    	// A null domain means no domain filter in the chained overloads.
    	return getMetadata(connection, includeMetadataMarkedAsDeleted, null, columnType);
    }
    
    public Metadata[] getMetadata(Connection connection, boolean includeMetadataMarkedAsDeleted, GUID domainId, int columnType) throws SQLException {
    	// A null GUID array means no ID filter; an empty array is a different case handled below.
    	return getMetadata(connection, includeMetadataMarkedAsDeleted, domainId, (GUID[])null, columnType);
    }
    
    /**
     * MetadataCollection
     * 
     * Get all metadata objects owned by the same collection as an object with the 
     * specified GUID.
     * 
     * @param connection Active JDBC connection
     * @return An array of metadata objects
     * @throws SQLException
     */
	public Metadata[] getMetadata(Connection connection, boolean includeMetadataMarkedAsDeleted, GUID domain, GUID[] guids, int columnType) throws SQLException {
		
		// Example: deleted rows excluded, domain D, guids A and B gives "... WITH (NOLOCK) WHERE
		// DELETED > 0 AND DOMAIN_ID = 'D' AND ID IN ('A','B')".
		StringBuffer query = new StringBuffer(" SELECT "+ getColumnStringByType(columnType) + " FROM ");
		query.append(getDatabaseTableName());
		query.append(" WITH (NOLOCK) ");

		//append the WHERE clauses
		boolean hasCondition = false;
		// hasCondition records whether WHERE has already been written, so each later filter joins
		// with AND instead of starting a second WHERE.
		if (!includeMetadataMarkedAsDeleted) {
			query.append(" WHERE DELETED > 0");
			hasCondition = true;
		}
		if (domain != null) {
			if (hasCondition) {
				query.append(" AND");
			}
			else {
				query.append(" WHERE");
				hasCondition = true;
			}
			query.append(" DOMAIN_ID = '" + domain.getStringRepresentation() +"'");
		}	
		if (guids != null) {
			// An empty array returns null instead of an empty array and runs no query, so callers
			// must check for null here.
			if (guids.length == 0) {
				return null;
			}
			else {
				if (hasCondition) {
					query.append(" AND");
				}
				else {
					query.append(" WHERE");
				}
				// The first ID is written alone and each later one gets a leading comma, producing
				// a quoted, comma-separated IN list.
				query.append(" ID IN (\'");
				query.append(guids[0].getStringRepresentation());
				query.append("\'");
				for (int i=1; i<guids.length; i++) {
					query.append(",\'");
					query.append(guids[i].getStringRepresentation());
					query.append("\'");
				}
				query.append(")");
			}
		}
		
		return getMetadataForQuery(connection, query.toString(), columnType);
	}
	
	public Metadata getMetadata(Connection connection, boolean includeMetadataMarkedAsDeleted, GUID domain, GUID guid, int columnType) throws SQLException {
		// A null GUID returns null without touching the database.
		if (guid == null) { return null; }
		
		StringBuffer query = new StringBuffer("SELECT " + getColumnStringByType(columnType) + " FROM ");
		query.append(getDatabaseTableName());
		query.append(" WITH (NOLOCK) ");
		// The GUID is bound as parameter 1 and, when a domain is given, the domain as parameter 2;
		// the clauses are appended in that same order so the indexes line up.
		query.append(" WHERE ID = CONVERT(CHAR(32),?)");
		
		if (!includeMetadataMarkedAsDeleted) {
			query.append(" AND DELETED > 0");
		}
		
		if (domain != null) {
			query.append(" AND DOMAIN_ID = CONVERT(CHAR(32),?)");
		}
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try{
			pstmt = connection.prepareStatement(query.toString());
			pstmt.setString(1, guid.getStringRepresentation());
			if (domain != null) {
				pstmt.setString(2, domain.getStringRepresentation());
			}		
			rs = pstmt.executeQuery();
			Metadata[] data = getMetadataFromResultSet(rs, columnType);
			// Only the first matching row is returned, or null when none matches.
			return data.length > 0 ? data[0] : null;
		} finally {
			// clean up JDBC resources
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(pstmt);
		}		
	}		
	
	/**
	 * Gets the metadata with given ref Id.
	 */ 
	public Metadata[] getMetadataByRefId(Connection connection, boolean includeMetadataMarkedAsDeleted, 
									       GUID domain, GUID refId
										   ) throws SQLException {
		// The column type is fixed at 2, so the objects carry names and attributes but no content.
		// refId must be non-null because it is dereferenced while the SQL is built.
		StringBuffer query = new StringBuffer("SELECT " + getColumnStringByType(2) + " FROM ");
		query.append(getDatabaseTableName());
		query.append(" WITH (NOLOCK) ");
		query.append(" WHERE REF_ID = '" + refId.getStringRepresentation() +"'");
		
		if (!includeMetadataMarkedAsDeleted) {
			query.append(" AND DELETED > 0");
		}
		
		if (domain != null) {
			query.append(" AND DOMAIN_ID = '" + domain.getStringRepresentation() +"'");
		}
		return getMetadataForQuery(connection, query.toString(), 2);
	}
	
	public Metadata[] getMetadataByName(Connection connection, boolean includeMetadataMarkedAsDeleted, 
		       GUID domain, String type, String name, int columnType
			   ) throws SQLException {
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		try {		
			// Selects every column with no NOLOCK hint; columnType only decides which columns
			// getMetadataFromResultSet copies. Parameters are bound in the order type, name, then
			// domain when present.
			StringBuffer query = new StringBuffer("SELECT * FROM ");
			query.append(getDatabaseTableName());
			query.append(" WHERE TYPE = ? and name = ? ");
			if (!includeMetadataMarkedAsDeleted) {
				query.append(" AND DELETED > 0");
			}
			
			if (domain != null) {
				query.append(" AND DOMAIN_ID = CONVERT(CHAR(32),?)");
			}
			
			pstmt = connection.prepareStatement(query.toString());
			pstmt.setString(1, type);
			pstmt.setString(2, name);
			if (domain != null) {
				pstmt.setString(3, domain.getStringRepresentation());
			}		
			rset = pstmt.executeQuery();
			return getMetadataFromResultSet(rset, columnType);			
		} finally {
			DatabaseUtilities.closeResultSet(rset);
			DatabaseUtilities.closeStatement(pstmt);
		}		
	}
	
	public Metadata[] getMetadataByType(Connection connection, boolean includeMetadataMarkedAsDeleted, 
									   GUID domain, String type, int columnType
									   ) throws SQLException {
        StringBuffer query = new StringBuffer("SELECT " + getColumnStringByType(columnType)+ " FROM ");
        query.append(getDatabaseTableName());
		query.append(" WITH (NOLOCK) ");
		// The type is the single placeholder, bound by getMetadataForPreparedQuery; the domain is
		// inlined as a quoted literal.
		query.append(" WHERE TYPE = ?");

		if (!includeMetadataMarkedAsDeleted) {
			query.append(" AND DELETED > 0");
		}
		
		if (domain != null) {
			query.append(" AND DOMAIN_ID = '" + domain.getStringRepresentation() +"'");
		}
		
		return getMetadataForPreparedQuery(connection, query.toString(), columnType, type);
	}
	
	public Metadata[] getMetadataByType(Connection connection, boolean includeMetadataMarkedAsDeleted, 
			GUID domain, String type, int pageSize, int page, int columnType
			) throws SQLException {		
		// pageSize becomes a TOP clause. The column strings begin with a space, which separates
		// the number from the first column name.
		StringBuffer query = new StringBuffer("SELECT TOP " + pageSize + getColumnStringByType(columnType)+ " FROM ");
		query.append(getDatabaseTableName());
		query.append(" WITH (NOLOCK) ");
		StringBuffer whereClause = new StringBuffer();
		whereClause.append(" WHERE TYPE = ?");
		
		if (!includeMetadataMarkedAsDeleted) {
			whereClause.append(" AND DELETED > 0");
		}
		
		if (domain != null) {
			whereClause.append(" AND DOMAIN_ID = '" + domain.getStringRepresentation() +"'");
		}
		query.append(whereClause.toString());
		// For later pages a subquery repeats the same WHERE clause, so the type placeholder
		// appears twice and is bound twice in the call below.
		if (page > 1) {
			query.append("AND ID NOT IN (Select TOP "+ ((page - 1)) + " ID from  " + getDatabaseTableName() + " " + whereClause.toString() + ") ");
			return getMetadataForPreparedQuery(connection, query.toString(), columnType, type, type);
		}		
		return getMetadataForPreparedQuery(connection, query.toString(), columnType, type);
	}	
	
	/**
	 * columnType codes: 0 gives ID and CHECKSUM only, 2 gives every attribute column except
	 * CONTENT, and any other value gives all columns including CONTENT.
	 */
	public String getColumnStringByType(int columnType) {
		switch(columnType) {
			case 0:
				return SELECT_FROM_ID_CHECKSUM;
			case 2:
				return SELECT_FROM_NO_CONTENT;
			default:
				return SELECT_FROM_INCLUDE_CONTENT;
		}
	}
	
	public int getMetadataCount(Connection connection, GUID domainId, String type, boolean includeMetadataMarkedAsDeleted) throws SQLException {
		int recordCount = 0;
		
		StringBuffer sql = new StringBuffer("Select count(*) from ");
		sql.append(getDatabaseTableName());
		sql.append(" where type = ?");
		// domainId must be non-null because it is dereferenced here; the type is the only bound
		// parameter.
		sql.append(" and DOMAIN_ID = \'").append(domainId.getStringRepresentation()).append("\'");
		if (!includeMetadataMarkedAsDeleted) {
			sql.append(" and DELETED > 0");
		}
		
		PreparedStatement stmt = null;
		ResultSet set = null;
		try{
			stmt = connection.prepareStatement(sql.toString());
			stmt.setString(1, type);
			set = stmt.executeQuery();
			// count(*) without GROUP BY always returns one row, so next() is called without
			// checking its result.
			set.next();			
			recordCount = set.getInt(1);
		}
		finally{
			// clean up JDBC resources
			DatabaseUtilities.closeResultSet(set);
			DatabaseUtilities.closeStatement(stmt);			
		}
		return recordCount;
	}
		
	/**
	 * MetadataCollection
	 * 
	 * Get all metadata with an usn greater than the specified USN
	 * 
	 * @param connection Active JDBC connection
	 * @param usn The USN to be used as the base
	 * @return An array of metadata objects
	 * @throws SQLException
	 */
	public Metadata[] getMetadata(Connection connection, long usn, int columnType) throws SQLException {
		// Returns rows with USN strictly greater than usn. Deleted rows are included because there
		// is no DELETED filter.
		String query = "SELECT " + getColumnStringByType(columnType) + " FROM " 
			+ getDatabaseTableName() + " WITH (NOLOCK) WHERE USN > " + usn;
		return getMetadataForQuery(connection, query, columnType);
	}	

	public Metadata[] getMetadata(Connection connection, long startingUSN, Long maxUSN, int columnType, int deleted, String metadataType) throws SQLException {
		
		// deleted is matched exactly, so pass DELETED or NOT_DELETED. A null maxUSN drops the
		// upper bound.
		String query = " SELECT " + getColumnStringByType(columnType) + " FROM " + getDatabaseTableName() 
				+ " WITH (NOLOCK) WHERE deleted=" + deleted + " and usn > " + startingUSN;
		
		if( maxUSN != null){
			query += " and usn <= " + maxUSN;			
		}		
		
		if(metadataType != null && metadataType.length() > 0 ){
			// metadataType is appended as written after "type in", so it must already be a
			// parenthesized list such as ('A','B').
			query += " and type in " + metadataType + " ";
		}
		
		return getMetadataForQuery(connection, query, columnType);
	}	
	
	/**
	 * MetadataCollection
	 * 
	 * Get metadata object with the given GUID.
	 * 
	 * @param connection Active JDBC connection
	 * @param guid 
	 * @return The metadata object matching the GUID or null if none found.
	 * @throws SQLException
	 */	
	public Metadata getMetadata(Connection connection, GUID guid, int columnType) throws SQLException {
		// Deleted rows are included; the first match is returned, or null when none is found.
		String query = "SELECT " + getColumnStringByType(columnType) + " FROM " 
			+ getDatabaseTableName() + " WITH (NOLOCK) WHERE ID = " + "\'" + guid + "\'";
		Metadata[] data = getMetadataForQuery(connection, query, columnType);
		return data.length > 0 ? data[0] : null;
	}
	
	/**
	 * MetadataCollection
	 * 
	 * Prevents overwriting data if we opened a metadata to edit and a RSA action.
	 * 
	 * @param guid
	 * @throws SQLException
	 */	
	public void lockMetadata(Connection sqlConnection, GUID guid) throws SQLException {
		// Delegates the row lock for this ID and table to DatabaseUtilities.lockRowByUsn.
		String id = guid.getStringRepresentation();
		DatabaseUtilities.lockRowByUsn(sqlConnection, getDatabaseTableName(), id);
	}			
        	
	/**
	 * MetadataCollection
	 * 
	 * Get all the metadata IDs of all metadata owned by the same collection as an object with 
	 * the specified GUID.
	 * 
	 * @param connection Active JDBC connection
	 * @return An array of metadata object identifiers.
	 * @throws SQLException
	 * @see
	 */
	public GUID[] getAllMetadataIdentifiers(Connection connection, boolean includeMetadataMarkedAsDeleted) throws SQLException {
		// Null domain and, in the next overload, null type mean no filter on that column.
		return getAllMetadataIdentifiers(connection, includeMetadataMarkedAsDeleted, null);
	}
	
	/**
	 * MetadataCollection
	 * 
	 * Get the IDs of all metadata within the given GUID domain.
	 * 
	 * @param connection Active JDBC connection
	 * @return An array of metadata object identifiers.
	 * @throws SQLException
	 * @see
	 */	
	public GUID[] getAllMetadataIdentifiers(Connection connection, boolean includeMetadataMarkedAsDeleted, GUID domain) throws SQLException {
		return getAllMetadataIdentifiers(connection, includeMetadataMarkedAsDeleted, domain, null);
	}

	/**
	 * MetadataCollection
	 * 
	 * Get the IDs of all metadata within the given GUID domain and specified type.
	 * 
	 * @param connection Active JDBC connection
	 * @return An array of metadata object identifiers.
	 * @throws SQLException
	 * @see
	 */	
	public GUID[] getAllMetadataIdentifiers(Connection connection, boolean includeMetadataMarkedAsDeleted, GUID domain, String type) 
	throws SQLException {
		// Example: deleted rows excluded, domain D, type T gives "SELECT ID FROM <table> WHERE
		// DELETED > 0 AND DOMAIN_ID = 'D' AND TYPE = ?", with T bound as the only parameter.
		StringBuffer query = new StringBuffer(" SELECT ID FROM ");
		query.append(getDatabaseTableName());
		
		boolean hasCondition = false;
		
		if (!includeMetadataMarkedAsDeleted) {
			query.append(" WHERE DELETED > 0");
			hasCondition = true;
		}
		
		if (domain != null) {
			if (hasCondition) {
				query.append(" AND");
			}
			else {
				query.append(" WHERE");
			}
			query.append(" DOMAIN_ID = '" + domain.getStringRepresentation() + "'");
			hasCondition = true;
		}		
		
		if (type != null) {
			if (hasCondition) {
				query.append(" AND");
			}
			else {
				query.append(" WHERE");
			}
			query.append(" TYPE = ?");
		}
		
		ArrayList<GUID> metadataIDs = new ArrayList<GUID>();
		Statement stmt = null;
		ResultSet rset = null;
		try {
			String queryStr = query.toString();
			ServerLogger.debugThreadFine("getAllMetadataIdentifiers:" + queryStr);
			// The prepared statement is also held in stmt so the finally block closes it even when
			// binding or execution fails.
			PreparedStatement pstmt = connection.prepareStatement(queryStr);
			stmt = pstmt;
			if (type != null) {
				pstmt.setString(1, type);
			}
			String eventId = MonitorAgent.getInstance().startEvent("ExecuteQuery", queryStr);
			rset = pstmt.executeQuery();
			MonitorAgent.getInstance().stopEvent(eventId);
			while (rset.next()) {
				metadataIDs.add(new GUID(rset.getString("ID")));
			}
		} finally {
			DatabaseUtilities.closeResultSet(rset);
			DatabaseUtilities.closeStatement(stmt);
			ServerLogger.debugThreadFine("getAllMetadataIdentifiers finished.");
		}
		
		GUID[] data = new GUID[metadataIDs.size()];
		metadataIDs.toArray(data);
		return data;		
	}
	
	public int getMetadataCount(Connection connection, boolean includeMetadataMarkedAsDeleted) throws SQLException {
		// Counts every row of the table, optionally without deleted ones, across all domains.
		return getMetadataCount(connection, includeMetadataMarkedAsDeleted, null);
	}
	
	public int getMetadataCount(Connection connection, boolean includeMetadataMarkedAsDeleted, GUID domain) throws SQLException {
		StringBuffer query = new StringBuffer("SELECT count(*) FROM ");
		query.append(getDatabaseTableName());	
		
		boolean hasCondition = false;
		
		if (!includeMetadataMarkedAsDeleted) {
			query.append(" WHERE DELETED > 0");
			hasCondition = true;
		}
		
		if (domain != null) {
			if (hasCondition) {
				query.append(" AND");
			}
			else {
				query.append(" WHERE");
			}
			// Unlike the type-aware count above, domain may be null here, which drops the domain
			// filter.
			query.append(" DOMAIN_ID = '" + domain.getStringRepresentation() + "'");
		}
			
		int count = 0;
		Statement stmt = null;
		ResultSet rset = null;
		try {
			String queryStr = query.toString();
			ServerLogger.debugThreadFine("getMetadataCount: " + queryStr );
			stmt = connection.createStatement();
			String eventId = MonitorAgent.getInstance().startEvent("ExecuteQuery", queryStr);
			rset = stmt.executeQuery(queryStr);
			MonitorAgent.getInstance().stopEvent(eventId);
			if (rset.next()) {
				count = rset.getInt(1);
			}
		} finally {
			DatabaseUtilities.closeResultSet(rset);
			DatabaseUtilities.closeStatement(stmt);		
			ServerLogger.debugThreadFine("getMetadataCount finished.");
		}
		return count;	
	}
	
	/**
	 * MetadataCollection 
	 * 
	 * Get IDs of all metadata that represent private documents. Private metadata are 
	 * identified by their OWNER attribute which points to the metadata object that owns the 
	 * document.
	 * 
	 * @param connection Active JDBC connection
	 * @return An array of metadata object identifiers for all private documents.
	 * @throws SQLException
	 */	
	public GUID[] getPrivateMetadataIdentifiers(Connection connection, boolean includeMetadataMarkedAsDeleted, GUID domain, GUID ownerGuid) throws SQLException {
		// ownerGuid must be non-null. The OWNER column links a private row to the ID of the row
		// that owns it; deletePrivateMetadata follows the same link.
		StringBuffer query = new StringBuffer("SELECT ID FROM ");
		query.append(getDatabaseTableName());
		query.append(" WHERE OWNER = '" + ownerGuid.getStringRepresentation() + "'");
		
		if (!includeMetadataMarkedAsDeleted) {
			query.append(" AND DELETED > 0");
		}
		
		if (domain != null) {
			query.append(" AND DOMAIN_ID = '" + domain.getStringRepresentation() + "'");
		}
		
		ArrayList<GUID> metadataIDs = new ArrayList<GUID>();
		Statement stmt = null;
		ResultSet rset = null;
		try {
			ServerLogger.debugThreadFine("getPrivateMetadataIdentifiers: " + query.toString());			
			stmt = connection.createStatement();
			String eventId = MonitorAgent.getInstance().startEvent("ExecuteQuery", query.toString());
			rset = stmt.executeQuery(query.toString());
			MonitorAgent.getInstance().stopEvent(eventId);
			while (rset.next()) {
				metadataIDs.add(new GUID(rset.getString("ID")));
			}
		} finally {
			// Clean up JDBC resourcces
			DatabaseUtilities.closeResultSet(rset);
			DatabaseUtilities.closeStatement(stmt);
			ServerLogger.debugThreadFine("getPrivateMetadataIdentifiers finished.");
		}
		
		GUID[] data = new GUID[metadataIDs.size()];
		metadataIDs.toArray(data);
		return data;
	}

	/**
	 * MetadataCollection 
	 * 
	 * Get all metadata objects that represent private documents. Private metadata are 
	 * identified by their OWNER attribute which points to the metadata object that owns the 
	 * document.
	 * 
	 * @param connection Active JDBC connection
	 * @return An array of metadata objects 
	 * @throws SQLException
	 * @see XmlObject
	 */
	public Metadata[] getPrivateMetadata(Connection connection, boolean includeMetadataMarkedAsDeleted, GUID domain, GUID ownerGuid, int columnType) throws SQLException {
		// Same owner filter as getPrivateMetadataIdentifiers, but it returns full objects in the
		// requested column set.
		StringBuffer query = new StringBuffer(" SELECT " + getColumnStringByType(columnType) + " FROM ");
		query.append(getDatabaseTableName());
		query.append(" WITH (NOLOCK) WHERE OWNER = '" + ownerGuid.getStringRepresentation() + "'");
		
		if (!includeMetadataMarkedAsDeleted) {
			query.append(" AND DELETED > 0");
		}
		
		if (domain != null) {
			query.append(" AND DOMAIN_ID = '" + domain.getStringRepresentation() + "'");
		}
		
		return getMetadataForQuery(connection, query.toString(), columnType);
	}
     
	/**
	 * MetadataCollection 
	 * 
	 * Saves metadata block to file. Does nothing in this implementation.
	 * 
	 * @param filename filename to write metadata object to.
	 * @see Metadata
	 */
	public void saveMetadataCollectionToFile(Connection connection, String fileName) throws IOException, SQLException {
	}
	
	/**
	 * MetadataCollection 
	 * 
	 * Loads metadata collection from file. Does nothing in this implementation.
	 * 
	 * @param filename filename to load metadata collection from.
	 * @see Metadata
	 */
	public void loadMetadataCollectionFromFile(Connection connection, String fileName) throws IOException, SQLException {
	}	
    
    /**
     * MetadataCollection 
     * 
     * Reset the metadata block to empty when starting synchronization.
     * 
     * @see XmlObject
     */       
	public void resetMetadataCollection(Connection connection) throws SQLException {
		//remove all rows
		String sql = "DELETE FROM " + getDatabaseTableName();
		
		Statement stmt = null;
		try {
			ServerLogger.debugThreadFine("resetMetadataCollection: " + sql);			
			stmt = connection.createStatement();
			// Removes rows with a DELETE statement, unlike emptyTable, which issues TRUNCATE
			// TABLE.
			stmt.executeUpdate(sql);
		} finally {
			DatabaseUtilities.closeStatement(stmt);
			ServerLogger.debugThreadFine("resetMetadataCollection finished.");
		}
    }
	
	/**
	 * Updates an existing metadata object with or without its content, depend on whether metadata.getContent() is null.
	 * 
	 * @see com.ralrora.scm.server.metadata.MetadataCollection#updateMetadata(com.ralrora.scm.server.metadata.Metadata)
	 * @throws SQLException
	 * @see
	 */
	public void updateMetadata(Connection connection, Metadata metadata) throws SQLException {
		// Metadata that is null or has no GUID is ignored without any write.
		if (metadata == null || metadata.getGuid() == null) {
			return;
		}
		//Calculate checksum if modify content
		if (metadata.getContent() != null) {
			// The checksum is recomputed only when new content is supplied; otherwise the caller's
			// checksum is written as given.
			metadata.setChecksum(Utility.calculateHash(metadata.getContent()));
		}
		
		// A deleted object goes through removeMetadata, which sets the flag, a new timestamp and a
		// new USN and cascades to owned rows. None of its other fields are written.
		if (metadata.isDeleted()) {
			removeMetadata(connection, metadata);
			return;
		}
		
		String sql = new StringBuilder()
			.append("UPDATE ").append(getDatabaseTableName())
			.append(" SET CHECKSUM = ?, CONTENT = ?, DELETED = ?, OWNER = ?, TIME_STAMP = ?, ")
			.append(" TYPE = ?, USN = ?, NAME = ?, DESCRIPTION = ?, REF_ID = ?, LAST_MODIFY_TIME = ?, DISABLED = ? WHERE ID = CONVERT(CHAR(32),?) ").toString();
		
		PreparedStatement stmt = null;
		try{
			ServerLogger.debugThreadFine("updateMetadata: " + sql + ", ID: " + metadata.getGuid().getStringRepresentation());
			stmt = connection.prepareStatement(sql);
			if (metadata.getChecksum() == null) {
				stmt.setNull(1, Types.VARCHAR);
			}
			else {
				stmt.setString(1, metadata.getChecksum());
			}
			// A null content keeps the content already stored for this ID.
			byte[] content = metadata.getContent();
			if (content == null) {
				// With no new content, the stored row is read with columnType 1, deleted rows
				// included, so CONTENT can be written back unchanged. If no stored row exists,
				// content stays null and the column is set to NULL.
				Metadata stored = getMetadata(connection, true, null, metadata.getGuid(), 1);
				content = stored != null ? stored.getContent() : null;
			}
			if (content == null) {
				stmt.setNull(2, Types.BLOB);
			}
			else {
				stmt.setBinaryStream(2, new ByteArrayInputStream(content), content.length);
			}
			stmt.setInt(3, metadata.isDeleted() ? DELETED : NOT_DELETED);
			// A missing owner is stored as an empty string here, while the insert paths store
			// NULL. Both read back as no owner, because getMetadataFromResultSet needs more than
			// one character.
			String ownerID = "";
			if (metadata.getOwner() != null  ) {
				ownerID = metadata.getOwner().getStringRepresentation();
			}
			stmt.setString(4, ownerID);
			// TIME_STAMP is always the current time, not a value from the object;
			// cleanupMetadataMarkedAsDeleted compares against this column.
			stmt.setLong(5, System.currentTimeMillis());
			if (metadata.getType() == null) {
				stmt.setNull(6, Types.VARCHAR);
			}
			else {
				stmt.setString(6, metadata.getType());
			}
			// USN is set to 0 here and assigned afterwards by updateUSN()
			stmt.setLong(7, 0);
			if (metadata.getName() == null) {
				stmt.setNull(8, Types.VARCHAR);
			}
			else {
				stmt.setString(8, metadata.getName());
			}
			
			if (metadata.getDescription() == null) {
				stmt.setNull(9, Types.VARCHAR);
			}
			else {
				stmt.setString(9, metadata.getDescription());
			}
			
			if (metadata.getRefId() == null) {
				stmt.setNull(10, Types.VARCHAR);
			}
			else {
				stmt.setString(10, metadata.getRefId());
			}
			
			stmt.setLong(11, metadata.getLastModifyTime());
			
			if (metadata.isDisabled() == null) {
				stmt.setNull(12, Types.TINYINT);
			}
			else {
				stmt.setInt(12, metadata.getDisabledIntValue());
			}
			
			stmt.setString(13, metadata.getGuid().getStringRepresentation());	
			String eventId = MonitorAgent.getInstance().startEvent("ExecuteQuery", sql);
			stmt.executeUpdate();
			MonitorAgent.getInstance().stopEvent(eventId);
			// The next USN is drawn only after the row is written and is set by a separate
			// statement, so the row holds USN 0 in between on this connection.
			long usn = DatabaseUtilities.getNextUsnBySystemProperty(connection);
			updateUSN(connection, usn, metadata.getGuid().getStringRepresentation());
			ServerLogger.debugThreadFine("updateMetadata: update USN finished.");
		} finally {
			DatabaseUtilities.closeStatement(stmt);
			ServerLogger.debugThreadFine("updateMetadata finished.");
		}
	}
	
	public void updateMetadataForInstallation(Connection connection, Metadata metadata, long usn) throws SQLException {
		// Installation variant: same column writes as updateMetadata, but the caller supplies the
		// USN, no USN is generated afterwards, and null content writes NULL instead of keeping the
		// stored blob.
		if (metadata == null || metadata.getGuid() == null) {
			return;
		}
		//Calculate checksum if modify content
		if (metadata.getContent() != null) {
			metadata.setChecksum(Utility.calculateHash(metadata.getContent()));
		}
		
		String sql = new StringBuilder()
			.append("UPDATE ").append(getDatabaseTableName())
			.append(" SET CHECKSUM = ?, CONTENT = ?, DELETED = ?, OWNER = ?, TIME_STAMP = ?, ")
			.append(" TYPE = ?, USN = ?, NAME = ?, DESCRIPTION = ?, REF_ID = ?, LAST_MODIFY_TIME = ?, DISABLED = ? WHERE ID = CONVERT(CHAR(32),?) ").toString();
		
		PreparedStatement stmt = null;
		try{
			ServerLogger.debugThreadFine("updateMetadata: " + sql + ", ID: " + metadata.getGuid().getStringRepresentation());
			stmt = connection.prepareStatement(sql);
			if (metadata.getChecksum() == null) {
				stmt.setNull(1, Types.VARCHAR);
			}
			else {
				stmt.setString(1, metadata.getChecksum());
			}
			if (metadata.getContent() == null) {
				stmt.setNull(2, Types.BLOB);
			}
			else {
				int length = metadata.getContent().length;
				stmt.setBinaryStream(2, new ByteArrayInputStream(metadata.getContent()), length);
			}
			stmt.setInt(3, metadata.isDeleted() ? DELETED : NOT_DELETED);
			String ownerID = "";
			if (metadata.getOwner() != null  ) {
				ownerID = metadata.getOwner().getStringRepresentation();
			}
			stmt.setString(4, ownerID);
			stmt.setLong(5, System.currentTimeMillis());
			if (metadata.getType() == null) {
				stmt.setNull(6, Types.VARCHAR);
			}
			else {
				stmt.setString(6, metadata.getType());
			}
			// The caller's USN goes straight into the row, so no later updateUSN call is needed.
			stmt.setLong(7, usn);
			if (metadata.getName() == null) {
				stmt.setNull(8, Types.VARCHAR);
			}
			else {
				stmt.setString(8, metadata.getName());
			}
			
			if (metadata.getDescription() == null) {
				stmt.setNull(9, Types.VARCHAR);
			}
			else {
				stmt.setString(9, metadata.getDescription());
			}
			
			if (metadata.getRefId() == null) {
				stmt.setNull(10, Types.VARCHAR);
			}
			else {
				stmt.setString(10, metadata.getRefId());
			}
			
			stmt.setLong(11, metadata.getLastModifyTime());
			
			if (metadata.isDisabled() == null) {
				stmt.setNull(12, Types.TINYINT);
			}
			else {
				stmt.setInt(12, metadata.getDisabledIntValue());
			}
			
			stmt.setString(13, metadata.getGuid().getStringRepresentation());	
			stmt.executeUpdate();
			// A deleted object is still written in full here, flag included, and then its owned
			// rows are flagged with the same USN.
			if(metadata.isDeleted()){
				deletePrivateMetadata(connection, metadata.getGuid(), usn);
			}
		} finally {
			DatabaseUtilities.closeStatement(stmt);
			ServerLogger.debugThreadFine("updateMetadata finished.");
		}
	}

	public void deletePrivateMetadata(Connection connection, GUID guid, Long usn) throws SQLException {
		// A GUID whose string form is null or blank returns without any change.
		if (guid == null || guid.getStringRepresentation() == null || guid.getStringRepresentation().trim().length() == 0) {
			return;
		}
		
		// Soft-deletes every row owned by the GUID in one statement, giving them all one USN; the
		// owner row itself is not changed here.
		String sql = "UPDATE " + getDatabaseTableName() + " SET DELETED = 0, usn = ? WHERE OWNER = CONVERT(CHAR(32),?)";
		
		PreparedStatement stmt = null;
		try{
			ServerLogger.debugThreadFine("deletePrivateMetadata: " + sql + ", OWNER: " + guid.getStringRepresentation());
			stmt = connection.prepareStatement(sql);		
			if(usn == null)
			{ //usn is null for normal delete, otherwise it is an installation request
				usn = DatabaseUtilities.getNextUsnBySystemProperty(connection);
			}
			// Example: an installation passes usn 42, so every owned row gets USN 42; a normal
			// delete passes null and draws the next USN once for the whole batch.
			stmt.setLong(1, usn );
			stmt.setString(2, guid.getStringRepresentation());
			
			stmt.executeUpdate();
		} finally {
			DatabaseUtilities.closeStatement(stmt);
			ServerLogger.debugThreadFine("deletePrivateMetadata finished.");
		}	
	}
	
	public void removeMetadata(Connection connection, Metadata metadata) throws SQLException {
		if (metadata == null || metadata.getGuid() == null || connection == null) {
			return;
		}

		// Soft delete that also refreshes TIME_STAMP and USN, so USN-based queries see the change.
		final String sqlDelete = "UPDATE " + getDatabaseTableName() + " SET DELETED = ?, TIME_STAMP = ?, USN = ? WHERE ID = CONVERT(CHAR(32),?) ";
		
		ServerLogger.debugThreadFine("removeMetadata: " + sqlDelete + ", ID: " + metadata.getGuid().getStringRepresentation());
		// The USN is drawn before the update. The cascade below passes null, so
		// deletePrivateMetadata draws its own next USN and owned rows carry a different USN from
		// their owner.
		long usn = DatabaseUtilities.getNextUsnBySystemProperty(connection);
		
		PreparedStatement stmt = null;
		try {
			stmt = connection.prepareStatement(sqlDelete);			
			stmt.setInt(1, DELETED);
			stmt.setLong(2, System.currentTimeMillis());
			stmt.setLong(3, usn);
			stmt.setString(4, metadata.getGuid().getStringRepresentation());
			stmt.execute();
			//delete owned private metadata
			deletePrivateMetadata(connection, metadata.getGuid(), null);
		} finally {
			DatabaseUtilities.closeStatement(stmt);
		}
		ServerLogger.debugThreadFine("RemoveMetadata finished.");
	}
	
	public void removeMetadata(Connection connection, GUID id, GUID domain) throws SQLException {
		if (connection == null || id == null) {
			return;
		}
		
		// Only DELETED changes: USN and TIME_STAMP keep their old values, and rows owned by this
		// ID are not flagged.
		final String sql;
		if (domain != null) {
			sql = "UPDATE " + getDatabaseTableName() + " SET DELETED = ? WHERE ID = CONVERT(CHAR(32),?) AND DOMAIN_ID = CONVERT(CHAR(32),?)";		
		} 
		else {
			sql = "UPDATE " + getDatabaseTableName() + " SET DELETED = ? WHERE ID = CONVERT(CHAR(32),?)";
		}	
		
		PreparedStatement stmt = null;
		try {
			ServerLogger.debugThreadFine("removeMetadata: " + sql + ", ID: " + id.getStringRepresentation());
			stmt = connection.prepareStatement(sql);
			stmt.setInt(1, DELETED);
			stmt.setString(2, id.getStringRepresentation());
			if (domain != null) {
				stmt.setString(3, domain.getStringRepresentation());
			}
			stmt.executeUpdate();
		} finally {
			DatabaseUtilities.closeStatement(stmt);
			ServerLogger.debugThreadFine("removeMetadata finished.");
		}
	}
	
	public void removeMetadataWithItsPrivateMetadata(Connection connection, GUID id, GUID domain) throws SQLException {
		// Flags the row and every row it owns in one statement, limited to the domain. Both id and
		// domain must be non-null because both are dereferenced, and USN and TIME_STAMP are left
		// as they were.
		final String sql = "UPDATE " + getDatabaseTableName() + " SET DELETED = ? " +
				"WHERE DOMAIN_ID = CONVERT(CHAR(32),?) AND (ID = CONVERT(CHAR(32),?) OR OWNER = CONVERT(CHAR(32),?)) ";
		
		PreparedStatement stmt = null;
		try{
			ServerLogger.debugThreadFine("removeMetadataWithItsPrivateMetadata: " + sql + ", ID: " + id.getStringRepresentation());
			stmt = connection.prepareStatement(sql);
			stmt.setInt(1, DELETED);
			stmt.setString(2, domain.getStringRepresentation());
			stmt.setString(3, id.getStringRepresentation());
			stmt.setString(4, id.getStringRepresentation());
			stmt.executeUpdate();
		} finally {
			DatabaseUtilities.closeStatement(stmt);
			ServerLogger.debugThreadFine("removeMetadataWithItsPrivateMetadata finished.");
		}		
	}
    
    /**
	 * MetadataCollection
	 * 
	 * Permanently remove metadata from the collection.
	 * 
	 * @param connection Active JDBC connection
	 * @param guid Globally unique identifier for metadata
	 * @throws SQLException
	 */
	public void permanentlyRemoveMetadata(Connection connection, GUID guid) throws SQLException{
		if( guid == null){
			return;
		}
		// Hard delete of one row by ID; rows that reference it through OWNER stay in the table.
		String sql = "DELETE FROM " + getDatabaseTableName()
						+ " WHERE ID = CONVERT(CHAR(32),?) ";
		
		PreparedStatement stmt = null;
		try{
			ServerLogger.debugThreadFine("permanentlyRemoveMetadata: " + sql+ ", ID: " + guid.getStringRepresentation());
			stmt = connection.prepareStatement(sql);			
			stmt.setString(1, guid.getStringRepresentation());
			stmt.executeUpdate();
		} finally {
			DatabaseUtilities.closeStatement(stmt);
			ServerLogger.debugThreadFine("permanentlyRemoveMetadata finished.");
		}
	}		
	
    /**
     * Cleanup all metadata whose removed attribute evaluates to true and
     * whose timestamp is not later than the specified time in milliseconds.
     * 
     * @param connection
     * @throws SQLException
     */
    public void cleanupMetadataMarkedAsDeleted(Connection connection, long milliseconds) throws SQLException{
        // Example: a caller passing the time seven days ago removes every row flagged DELETED
        // whose TIME_STAMP is at or before that moment. Rows flagged by the id-and-domain
        // removeMetadata keep their older TIME_STAMP and so qualify sooner.
        String sql = "DELETE FROM " + getDatabaseTableName() + " WHERE DELETED = ? AND TIME_STAMP <= ? ";
        
		PreparedStatement stmt = null;
		try{
			ServerLogger.debugThreadFine("cleanupMetadataMarkedAsDeleted: " + sql );
			stmt = connection.prepareStatement(sql);
			stmt.setInt(1, DELETED);
			stmt.setLong(2, milliseconds);
			stmt.executeUpdate();
		} finally {
			DatabaseUtilities.closeStatement(stmt);
			ServerLogger.debugThreadFine("cleanupMetadataMarkedAsDeleted finished.");
		}
    }
	
	/**
	 * Executes a query and returns the corresponding metadata objects.
	 * 
	 * @param connection Active JDBC connection
	 * @param query The Query to execute
	 * @return
	 * @throws SQLException
	 */
    protected Metadata[] getMetadataForQuery(Connection connection, String query, int columnType) throws SQLException{    	
		Statement stmt = null;
		ResultSet rset = null;
		String eventId = null;
		try{
			ServerLogger.debugThreadFine("getMetadataForQuery: " + query);
			// Runs an SQL string that is already complete through a plain Statement; parameterized
			// queries go through getMetadataForPreparedQuery.
			stmt = connection.createStatement();
			eventId = MonitorAgent.getInstance().startEvent("ExecuteQuery", query);
			rset = stmt.executeQuery(query);
			return getMetadataFromResultSet(rset, columnType);
		} finally {
			DatabaseUtilities.closeResultSet(rset);
			DatabaseUtilities.closeStatement(stmt);
			// stopEvent runs in finally, so it also runs when execution fails; eventId is then
			// null if the failure came before startEvent.
			MonitorAgent.getInstance().stopEvent(eventId);
			ServerLogger.debugThreadFine("getMetadataForQuery finished.");
		}
	}
	
	/**
	 * Each string in params is bound in order to placeholders 1 to n, so the query must have
	 * exactly as many placeholders as strings passed.
	 */
	private Metadata[] getMetadataForPreparedQuery(Connection connection, String query, int columnType, String... params) throws SQLException {
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		String eventId = null;
		try{
			ServerLogger.debugThreadFine("getMetadataForQuery: " + query);
			pstmt = connection.prepareStatement(query);
			for (int i = 0; i < params.length; i++) {
				pstmt.setString(i + 1, params[i]);
			}
			eventId = MonitorAgent.getInstance().startEvent("ExecuteQuery", query);
			rset = pstmt.executeQuery();
			return getMetadataFromResultSet(rset, columnType);
		} finally {
			DatabaseUtilities.closeResultSet(rset);
			DatabaseUtilities.closeStatement(pstmt);
			MonitorAgent.getInstance().stopEvent(eventId);
			ServerLogger.debugThreadFine("getMetadataForQuery finished.");
		}
	}
	
	/**
	 * Builds one Metadata per row, in result order; an empty result gives an empty array, never
	 * null.
	 */
	protected Metadata[] getMetadataFromResultSet(ResultSet rset, int columnType) throws SQLException {
		ArrayList<Metadata> list = new ArrayList<Metadata>();
		while (rset.next()){
			Metadata metadata = new Metadata();
			metadata.setGuid(new GUID(rset.getString("ID")));
			metadata.setChecksum(rset.getString("CHECKSUM"));
			// For columnType 0 only the GUID and checksum are set, because the other columns are
			// not in SELECT_FROM_ID_CHECKSUM.
			if (columnType != 0) {
				metadata.setName(rset.getString("NAME"));
				if (columnType == 1) {
					metadata.setContent(rset.getBytes("CONTENT"));
				}
				// Only the stored value 0 means deleted; 1 or any other value reads as live.
				metadata.setDeleted(rset.getInt("DELETED") == DELETED);
				String refid = rset.getString("REF_ID");
				// An empty REF_ID leaves refId unset instead of storing an empty string.
				if (!StringUtilities.isEmpty(refid)) {
					metadata.setRefId(refid);
				}
				String ownerAsString = rset.getString("OWNER");
				// Owner and domain strings of one character or less after trimming, such as an
				// empty string or "0", are treated as absent; the domain is explicitly set to null
				// in that case.
				if (ownerAsString != null && ownerAsString.trim().length() > 1) {
					metadata.setOwner(new GUID(ownerAsString));
				}
				metadata.setTimestamp(rset.getLong("TIME_STAMP"));
				metadata.setType(rset.getString("TYPE"));
				metadata.setUsn(rset.getLong("USN"));
				String domainIDAsString = rset.getString("DOMAIN_ID");
				if (domainIDAsString != null && domainIDAsString.trim().length() > 1) {
					metadata.setDomain(new GUID(domainIDAsString));
				}
				else {
					metadata.setDomain(null);
				}
				metadata.setDescription(rset.getString("DESCRIPTION"));
			}
			list.add(metadata);
		}
		Metadata[] data = new Metadata[list.size()];		
		list.toArray(data);
		
		return data;
	}
	
	public void backup(Connection connection, String baseFolder) throws SQLException, IOException { 
		// USN 0 adds no WHERE clause, so the whole table is written to
		// baseFolder/metadata/<table>.
		createMetadataFilesForReplication(connection, 0, baseFolder);
	}

	public void backup(Connection connection, ZipOutputStream zos) throws SQLException, IOException {
		// Same fourteen columns the replication writers read, so backup entries and replication
		// files share one format.
		String query = "SELECT CHECKSUM, CONTENT, DELETED, ID, OWNER, TIME_STAMP, TYPE, USN, DOMAIN_ID, REF_ID, " + 
		"NAME, DESCRIPTION, LAST_MODIFY_TIME, DISABLED FROM " + getDatabaseTableName();
		
		Statement stmt = null;
		ResultSet rset = null;
		try {
			ServerLogger.debugThreadFine("backup: " + query);
			long recNo = 0L;
			stmt = connection.createStatement();
			rset = stmt.executeQuery(query);
			//Retrieve by column name
			while (rset.next()) {
				String checksum = rset.getString("CHECKSUM");
				byte[] content = rset.getBytes("CONTENT");
				// Nulls are turned into empty values so the trim calls and writes below do not
				// fail on them.
				if (checksum == null) { checksum = ""; }
				if (content == null) { content = new byte[0]; }
				int deleted = rset.getInt("DELETED");
				String id = rset.getString("ID");
				String owner = rset.getString("OWNER");
				if (owner == null) { owner = ""; }
				String timestamp = rset.getString("TIME_STAMP");
				String type = rset.getString("TYPE");
				String usn = rset.getString("USN");
				String domain = rset.getString("DOMAIN_ID");
				// A DOMAIN_ID of "0" is written as empty, which readMetadataAttributes reads back
				// as no domain.
				if (domain == null || domain.trim().equals("0")) { domain = ""; }
				String ref_id = rset.getString("REF_ID");
				if (ref_id == null) { ref_id = ""; }
				String name = rset.getString("NAME");
				if (name == null) { name = ""; }
				String description = rset.getString("DESCRIPTION");
				if (description == null) { description = ""; }
				long last_modify_time = rset.getLong("LAST_MODIFY_TIME");
				int disabled = rset.getInt("DISABLED");			
				// Each entry is named after the trimmed row ID, one entry per row.
				String fileName = id.trim();
				//The control character is used as the field delimiter for the attribute string
				String delimiter = (char)1 + "";
				StringBuffer attributeComment = new StringBuffer("<!-- ");
				// TIME_STAMP, TYPE and USN must be non-null in every row; trim() on a null throws
				// and ends the backup.
				attributeComment.append(checksum.trim()).append(delimiter);
				// Fields follow in the order readMetadataAttributes reads them (cases 0 to 12).
				// Example with ^A standing for the control character: checksum c, live, ID X, no
				// owner, time 5, type T, USN 9, no domain or ref, name N, empty description, last
				// modify 7, not disabled gives "<!-- c^A1^AX^A^A5^AT^A9^A^A^AN^A^A7^A0 -->".
				attributeComment.append(deleted).append(delimiter);
				attributeComment.append(id.trim()).append(delimiter);
				attributeComment.append(owner.trim()).append(delimiter);
				attributeComment.append(timestamp.trim()).append(delimiter);
				attributeComment.append(type.trim()).append(delimiter);
				attributeComment.append(usn.trim()).append(delimiter);
				attributeComment.append(domain.trim()).append(delimiter);
				attributeComment.append(ref_id.trim()).append(delimiter);
				attributeComment.append(name.trim()).append(delimiter);
				attributeComment.append(description.trim()).append(delimiter);
				attributeComment.append(last_modify_time).append(delimiter);
				attributeComment.append(disabled).append(" -->");
				// Entry path is "metadata", the table name and the ID joined by the platform file
				// separator; restore(File) finds entries by that same prefix.
				ZipEntry zipEntry = new ZipEntry("metadata" + System.getProperty("file.separator") 
						+ getDatabaseTableName() + System.getProperty("file.separator") + fileName);
				zos.putNextEntry(zipEntry);
				// The comment is written in UTF-8 and followed directly by the raw content with no
				// separator; readers split the two at "-->".
				zos.write(attributeComment.toString().getBytes("UTF-8"));
				zos.write(content);
				zos.flush();
				zos.closeEntry();
				//sleep briefly every 10 records
				if (DbHelper.isEmbedded(connection) && ((++recNo % 10) == 0)) {
					ServerUtil.sleepWhile(ServerUtil.getSLEEP_TIME_LONG());
				}
			}
		} finally {
			// Need to clean up JDBC resources so no resource leak.
			DatabaseUtilities.closeResultSet(rset);
			DatabaseUtilities.closeStatement(stmt);
			ServerLogger.debugThreadFine("backup finished.");
		}
	}

	/**
	 * MetadataCollection
	 * 
	 * Creates a metadata files in the specified base folder. Databaase table 
	 * records are read and only those with an USN that is greater than the specified USN are written
	 * to the folder. Base folder is created if it does not already exist.
	 * 
	 * @param connection Active JDBC connection
	 * @param usn USN to be used as the base
	 * @param baseFolder Base Folder
	 * @throws SQLException
	 * @throws IOException
	 */
	public void createMetadataFilesForReplication(Connection connection, long usn, String baseFolder) throws SQLException, IOException {
		// Files go to baseFolder/metadata/<table>; mkdirs returns false when the folder already
		// exists, so the log line appears only when the folder is created.
		File folder = new File(baseFolder + System.getProperty("file.separator") + "metadata" 
			+ System.getProperty("file.separator") + getDatabaseTableName());
		if (folder.mkdirs()) {
			ServerLogger.debugThreadFine("createMetadataFilesForReplication created the folder.");
		}
				
		String query = "SELECT CHECKSUM, CONTENT, DELETED, ID, OWNER, TIME_STAMP, TYPE, USN, DOMAIN_ID, REF_ID, " + 
		"NAME, DESCRIPTION, LAST_MODIFY_TIME, DISABLED FROM " + getDatabaseTableName();
		
		// A USN of 0 or less writes every row; a positive one writes only rows with a larger USN.
		if (usn > 0) {
			query = query + " WHERE USN > " + usn;
		}
		
		Statement stmt = null;
		ResultSet rset = null;
		try {
			ServerLogger.debugThreadFine("createMetadataFilesForReplication: " + query);
			stmt = connection.createStatement();
			rset = stmt.executeQuery(query);
			//Retrieve by column name
			long recNo = 0L;			
			while (rset.next()) {
				String checksum = rset.getString("CHECKSUM");
				byte[] content = rset.getBytes("CONTENT");
				if (checksum == null) { checksum = ""; }
				if (content == null) { content = new byte[0]; }
				int deleted = rset.getInt("DELETED");
				String id = rset.getString("ID");
				String owner = rset.getString("OWNER");
				if (owner == null) { owner = ""; }
				String timestamp = rset.getString("TIME_STAMP");
				String type = rset.getString("TYPE");
				String usnString = rset.getString("USN");
				String domain = rset.getString("DOMAIN_ID");
				if (domain == null || domain.trim().equals("0")) { domain = ""; }
				String ref_id = rset.getString("REF_ID");
				if (ref_id == null) { ref_id = ""; }
				String name = rset.getString("NAME");
				if (name == null) { name = ""; }
				String description = rset.getString("DESCRIPTION");
				if (description == null) { description = ""; }
				long last_modify_time = rset.getLong("LAST_MODIFY_TIME");
				int disabled = rset.getInt("DISABLED");			
				String fileName = id.trim();
				
				String delimiter = (char)1 + "";
				// Same thirteen-field attribute layout as backup, built as one string instead of a
				// buffer.
				String attributeString = checksum.trim() + delimiter + deleted + delimiter
					+ id.trim() + delimiter + owner.trim() + delimiter + timestamp.trim() + delimiter
					+ type.trim() + delimiter + usnString.trim() + delimiter + domain.trim() + delimiter
					+ ref_id.trim() + delimiter + name.trim() + delimiter + description.trim() + delimiter 
					+ last_modify_time + delimiter + disabled;
				String attributeComment = "<!-- " + attributeString + " -->";
				
				File file = new File(folder.getAbsolutePath(), fileName);
				FileOutputStream fos = null;
				BufferedOutputStream bos = null;
				try {
					// createNewFile returns false for an existing file, and FileOutputStream then
					// truncates it, so a rerun overwrites earlier output.
					if (file.createNewFile()) {
						ServerLogger.debugThreadFine("createMetadataFilesForReplication created the file.");
					}
					fos = new FileOutputStream(file);
					bos = new BufferedOutputStream(fos);
					bos.write(attributeComment.getBytes("UTF-8"));
					bos.write(content);
					bos.flush();
				} finally {
					IOUtilities.closeOutputStream(bos);
					IOUtilities.closeOutputStream(fos);
				}
				//sleep briefly every 10 records
				if (DbHelper.isEmbedded(connection) && ((++recNo % 10) == 0)) {
					ServerUtil.sleepWhile(ServerUtil.getSLEEP_TIME_LONG());
				}
			}
		} finally {
			//Clean up JDBC resources
			DatabaseUtilities.closeResultSet(rset);
			DatabaseUtilities.closeStatement(stmt);
			ServerLogger.debugThreadFine("createMetadataFilesForReplication finished.");
		}
	}
	
	/**
	 * MetadataCollection
	 * 
	 * Creates a metadata files in the specified base folder. Databaase table 
	 * records are read and only those with an USN in the requested range, or with 
	 * one of the given IDs, are written to the folder. Base folder is created if 
	 * it does not already exist.
	 * The "replicateClientPackages" and "replicateLuContents" flags control whether 
	 * client packages and LiveUpdate contents are included in the metadata files.
	 * 
	 * @param connection Active JDBC connection
	 * @param startingUSN to be used as the base
	 * @param maxUSN indictates the range of the USN we need retrieve to this function
	 * @param baseFolder 
	 * @param replicateClientPackages
	 * @param replicateLuContents
	 * @throws SQLException
	 * @throws IOException
	 * @return the max USN of the replicated table
	 */
	public long createMetadataFilesForReplication(Connection connection,
				long startingUSN, long maxUSN, String baseFolder, boolean replicateClientPackages, boolean replicateLuContents, long startingReplicationUSN, String[] idArray, GUID transactionId, String allContentRevs, boolean isInstall)
	throws SQLException, IOException {
		final String tableName = getDatabaseTableName();
		// The sentinel values are recognized only inside this inverted-range branch, where maxUSN
		// is not above startingUSN.
		if (maxUSN <= startingUSN){
			if( maxUSN == -10L){
				ServerLogger.debugThread(Level.WARNING, "BaseMetadataCollection>> createMetadataFilesForReplication: "
						+"input maxUSN is MAX_USN_TABLE. Then use table max USN");
				// -10 is replaced by the table's current highest USN; the branches below then pick
				// a bounded or unbounded query from the new value.
				maxUSN = DatabaseUtilities.getTableMaxUsn(connection, tableName);
			}
			else if (maxUSN == -1L){
				// -1 is left as it is; since it stays at or below startingUSN, the branches below
				// add no upper bound.
				ServerLogger.debugThread(Level.WARNING, "BaseMetadataCollection>> createMetadataFilesForReplication: "
						+"input maxUSN is MAX_USN_IGNORE. Then no max usn in sql");
			}
			else {
				ServerLogger.debugThread(Level.WARNING, "BaseMetadataCollection>> createMetadataFilesForReplication: "
					    +"startingUSN >= maxUSN! startingUSN=" + startingUSN + ", maxUsn=" + maxUSN);
				// Any other inverted range returns -1 without writing a file.
				return -1;
			}			
		}
		ServerLogger.debugThread(Level.WARNING, "BaseMetadataCollection>> createMetadataFilesForReplication: "
				+"table=" + tableName + ", startingUSN=" + startingUSN + ", maxUSN=" + maxUSN + ", isInstallMode= " + isInstall );
		
		int count = 0;
		// Stays -1 when no row is fetched, which then becomes the return value.
		long tableMaxUsn = -1;
		String baseEntryName = "metadata" + System.getProperty("file.separator") + tableName;
		String query = "SELECT CHECKSUM, CONTENT, DELETED, ID, OWNER, TIME_STAMP, TYPE, USN, DOMAIN_ID, REF_ID, " + 
				"NAME, DESCRIPTION, LAST_MODIFY_TIME, DISABLED FROM " + tableName;
		boolean needAllData = false; //retrieve all objects in the target table
		if (idArray == null) {
			ServerLogger.debugThread(Level.WARNING, "BaseMetadataCollection>> createMetadataFilesForReplication: "
					+"retrieve by USN.");		
			// Examples: start 100 and max 200 give "WHERE (USN > 100 AND USN <= 200)"; start 0 and
			// max 200 give "WHERE (USN <= 200)"; start 100 and max -1 give "WHERE (USN > 100)";
			// start 0 and max -1 select the whole table.
			if (maxUSN > startingUSN && startingUSN > 0) {
				query = query + " WHERE (USN > " + startingUSN + " AND USN <= " + maxUSN +") ";
			}
			else if (maxUSN > startingUSN && startingUSN <= 0) {
				query = query + " WHERE (USN <= " + maxUSN +") ";
			}
			else if (maxUSN <= startingUSN && startingUSN > 0) {
				query = query + " WHERE (USN > " + startingUSN +") ";			
			}
			else { //maxUSN <= startingUSN && startingUSN <= 0
				// needAllData means no WHERE clause at all, so the content-file OR below is not
				// added either.
				needAllData = true;
			}
		}
		else {//retrieve the objects according to $idArray only			
			// sbIds is only used for the log line; sbParams holds one CONVERT placeholder per ID,
			// bound in array order after the query is prepared.
			StringBuffer sbIds = new StringBuffer();
			StringBuffer sbParams = new StringBuffer();
			for (int i = 0; i < idArray.length; i++) {
				if (i == 0) {
					sbIds.append("'").append(idArray[i]).append("'");
					sbParams.append("CONVERT(CHAR(32),?)");
				}
				else {
					sbIds.append(",'").append(idArray[i]).append("'");
					sbParams.append(",CONVERT(CHAR(32),?)");
				}
			}
			ServerLogger.debugThread(Level.WARNING, "BaseMetadataCollection>> createMetadataFilesForReplication: "
					+"retrieve by IDs:" + "USN<=" + startingReplicationUSN + ", ID in(" + sbIds + ")");			
			// In ID mode, rows are capped at startingReplicationUSN; startingUSN and maxUSN only
			// matter for the range check at the top.
			query = query + " WHERE (ID in (" + sbParams.toString() + ") and USN <= " + startingReplicationUSN + ") ";
		}
		
		// Outside installation mode the content files are added regardless of USN
		if (!isInstall && !needAllData) {
			// The existing condition is wrapped in parentheses, so this OR widens the result
			// instead of binding inside it.
			query += " OR " + CONTENT_REPLICATION_CONDITION;			
		}
		
		// Sorting by TYPE places LuDownloadedContentArray rows ahead of PhysicalFile rows. That
		// way physicalFileIds is filled by filterLuDownloadedContentArray before the PhysicalFile
		// checks read it.
		query += " ORDER BY TYPE";
		
		Statement stmt = null;
		ResultSet rset = null;
		try {
			ServerLogger.debugThreadFine("createMetadataFilesForReplication: " + query);
			PreparedStatement pstmt = connection.prepareStatement(query);
			stmt = pstmt;
			if (idArray != null) {
				for (int i = 0; i < idArray.length; i++) {
					pstmt.setString(i + 1, idArray[i]);
				}
			}
			rset = pstmt.executeQuery();
			//Retrieve by column name
			ArrayList<String> physicalFileIds = new ArrayList<String>();
			HashSet<String> setReferencedIds=new HashSet<String>();
			HashSet<String> searchedIds=new HashSet<String>();
			while (rset.next()) {
				String checksum = rset.getString("CHECKSUM");
				byte[] content = rset.getBytes("CONTENT");
				if (checksum == null) { checksum = ""; }
				if (content == null) { content = new byte[0]; }
				int deleted = rset.getInt("DELETED");
				String id = rset.getString("ID");
				String owner = rset.getString("OWNER");
				if (owner == null) { owner = ""; }
				String timestamp = rset.getString("TIME_STAMP");
				String type = rset.getString("TYPE");
				String usnString = rset.getString("USN");
				String domain = rset.getString("DOMAIN_ID");
				if (domain == null || domain.trim().equals("0")) { domain = ""; }
				String ref_id = rset.getString("REF_ID");
				if (ref_id == null) { ref_id = ""; }
				String name = rset.getString("NAME");
				if (name == null) { name = ""; }
				String description = rset.getString("DESCRIPTION");
				if (description == null) { description = ""; }
				long last_modify_time = rset.getLong("LAST_MODIFY_TIME");
				int disabled = rset.getInt("DISABLED");		

    			try {    				
    				// The maximum covers every fetched row, including rows skipped below; a USN
    				// that does not parse is ignored.
    				long thisUsn = Long.parseLong(usnString);
    				if (tableMaxUsn < thisUsn) {
    					tableMaxUsn = thisUsn;
    				}
    			} catch (Throwable ex) {}
    			
				//filter LuDownloadedContentArray.
    			if (type.equalsIgnoreCase("LuDownloadedContentArray")) {
    				// With either flag set, the array is filtered and written; with both clear,
    				// the whole row is skipped.
    				if (replicateClientPackages || replicateLuContents) {
            			StringBuffer buffer = new StringBuffer("BaseMetadataCollection>> ").append(
            			"createMetadataFilesForReplication>> ").append("Filtering ").append(
            			"LuDownloadedContentArray. replicateClientPackages:").append(replicateClientPackages).append(
            			" replicateLuContents:").append(replicateLuContents);
            			ServerLogger.debugThreadFine(buffer.toString());
            			content = filterLuDownloadedContentArray(
            					content, 
            					physicalFileIds, 
            					replicateClientPackages, 
            					replicateLuContents);					
    				}
    				else {
            			StringBuffer buffer = new StringBuffer("BaseMetadataCollection>> ").append(
            			"createMetadataFilesForReplication>> ").append("Skipping ").append(
            			"LuDownloadedContentArray. replicateClientPackages:").append(replicateClientPackages).append(
            			" replicateLuContents:").append(replicateLuContents);
            			ServerLogger.debugThreadFine(buffer.toString());
            			continue;
    				}
    			}
    			// PhysicalFile rules, from which WhiteListFile is exempt: skip all files when
    			// nothing is replicated, skip deleted DownloadedContentFile rows when LiveUpdate
    			// content is replicated, and skip files recorded as belonging to filtered-out
    			// content.
    			if (type.equalsIgnoreCase("PhysicalFile") && !"WhiteListFile".equalsIgnoreCase(name)) {
    				if (!replicateClientPackages && !replicateLuContents) {
    					StringBuffer buffer = new StringBuffer("BaseMetadataCollection>> ").append(
                		"createMetadataFilesForReplication>> ").append("Skipping ").append(
                		"PhysicalFile with id:").append(id).append(". replicateClientPackages:").append(replicateClientPackages).append(
                		" replicateLuContents:").append(replicateLuContents);
                		ServerLogger.debugThreadFine(buffer.toString());
                		continue;
    				}
    				// deleted == 0 is the DELETED flag value.
    				if(replicateLuContents && deleted==0 && "DownloadedContentFile".equals(name)){
    					StringBuffer buffer = new StringBuffer("BaseMetadataCollection>> ").append(
                		"createMetadataFilesForReplication>> ").append("Skipping ").append(
                		"PhysicalFile with id:").append(id).append(". Deleted object.");
                		ServerLogger.debugThreadFine(buffer.toString());
						continue;
    				}
    				// physicalFileIds is only consulted when one flag is off, which is the only
    				// case where the filter can record IDs.
    				if (!replicateClientPackages || !replicateLuContents) {
						if(physicalFileIds.contains(id)) {
	            			StringBuffer buffer = new StringBuffer("BaseMetadataCollection>> ").append(
	                		"createMetadataFilesForReplication>> ").append("Skipping ").append(
	                		"PhysicalFile with id:").append(id).append(". replicateClientPackages:").append(replicateClientPackages).append(
	                		" replicateLuContents:").append(replicateLuContents);
	                		ServerLogger.debugThreadFine(buffer.toString());
	                    	continue;
	        			}
					}
    			}
    			// IncFwdDeltaContentFile files are written only in installation mode.
    			if ( !isInstall && type.equalsIgnoreCase("PhysicalFile") && name.equalsIgnoreCase("IncFwdDeltaContentFile")){
    				// IncFwdDelta content is only sent in installation mode
    				ServerLogger.debugThreadFine("BaseMetadataCollection>> createMetadataFilesForReplication>> Skipping IncFwdDelta: "+id);
    				continue;
    			}
    			// Client package definitions follow the same flag as their package files.
    			if (type.equalsIgnoreCase("SoftwarePackage") && !replicateClientPackages) {
    				StringBuffer buffer = new StringBuffer("BaseMetadataCollection>> ").append(
    				"createMetadataFilesForReplication>> ").append("Skipping ").append(
    				"SoftwarePackage with id:").append(id).append(". replicateClientPackages:").append(replicateClientPackages);
    				ServerLogger.debugThreadFine(buffer.toString());
    				continue;
    			}
    			// Commands flagged as deleted are not written.
    			if (type.equalsIgnoreCase("Command")&&deleted==0){
    				StringBuffer buffer = new StringBuffer("BaseMetadataCollection>> ").append(
    				"createMetadataFilesForReplication>> ").append("Skipping ").append(
    				"Command with id:").append(id).append(". (Deleted command)");
    				ServerLogger.debugThreadFine(buffer.toString());
					continue;
    			}
    				
				String fileName = id.trim();
				String delimiter = (char)1 + "";
				String attributeString = checksum.trim() + delimiter + deleted + delimiter
					+ id.trim() + delimiter + owner.trim() + delimiter + timestamp.trim() + delimiter
					+ type.trim() + delimiter + usnString.trim() + delimiter + domain.trim() + delimiter
					+ ref_id.trim() + delimiter + name.trim() + delimiter + description.trim() + delimiter 
					+ last_modify_time + delimiter + disabled; 
				String attributeComment = "<!-- " + attributeString + " -->" ;
				
				// Writes to baseFolder/metadata/<table>/<id>; saveToFile logs its failures instead
				// of throwing, so this loop keeps going after a write error.
				saveToFile(
						baseFolder + System.getProperty("file.separator") + baseEntryName, 
						fileName,
						attributeComment,
						content
						);
								
				//special dependency handling: some objects should include 
				//the objects referred to in their content.
				if (idArray == null && startingReplicationUSN > 0) {
					try {
						boolean needToCheckReferenced = ConfigManager.getConfigManager().needCheckReferencedObjects(type);
						if (!needToCheckReferenced) {
							// These continue statements also skip the pause counter and the
							// per-row log line at the bottom of the loop.
							continue;
						}
						
						ServerLogger.debugThread(Level.WARNING, "Checking all referenced sub level objects: " +
								"id=" + id.trim() + ", type=" + type.trim()); 
						if (searchedIds.contains(id)) {
							ServerLogger.debugThread(Level.WARNING, id + " has been searched, skip...");
							continue;
						}
						long beginTime = System.currentTimeMillis();
			            // The content must parse as a TopLevelObject; a parse, cast or lookup
			            // failure is caught and logged, and the row stays written.
			            TopLevelObject topLevelObject= (TopLevelObject)AbstractSchema.readXML(content);
			            ArrayList<String> listReferencedIds=ConfigManager.getConfigManager().checkReference(topLevelObject, transactionId, searchedIds);
			            setReferencedIds.addAll(listReferencedIds);
			            long costTime = System.currentTimeMillis() - beginTime;
			            ServerLogger.debugThread(Level.WARNING, "Search finished, Cost:" + costTime);
					} catch(Exception e) {
						ServerLogger.debugThread(e);						
					}					
				}			
				
				//sleep briefly every 10 records
				if(DbHelper.isEmbedded(connection)){
					// count only advances on an embedded database, so elsewhere the logged count
					// stays 0.
					count++;					
					if( (count % 10 ) == 0){									
						ServerUtil.sleepWhile(ServerUtil.getSLEEP_TIME_LONG());
					}
				}
				ServerLogger.debugThread(Level.WARNING, "BaseMetadataCollection>> createMetadataFilesForReplication: "
						+"#" + count + ", id=" + id.trim() + ", type=" + type.trim() + ", usn=" + usnString.trim() + ", deleted=" + deleted);				
			}
			
			if(setReferencedIds.size()>0){
				// The set is not empty here, so toArray returns an array sized to the set. The
				// nested call writes the referenced rows into the same folders, and its return
				// value is not used.
				String [] referencedIds=setReferencedIds.toArray(new String[1]);
				createMetadataFilesForReplication(
						connection, 
						startingUSN, 
						maxUSN, 
						baseFolder,
						replicateClientPackages,
						replicateLuContents,
						startingReplicationUSN,
						referencedIds,
						transactionId
						);
			}
		} finally {
			//Clean up JDBC resources
			DatabaseUtilities.closeResultSet(rset);
			DatabaseUtilities.closeStatement(stmt);
			ServerLogger.debugThreadFine("createMetadataFilesForReplication finished.");			
		}
		
		ServerLogger.debugThread(Level.WARNING, "BaseMetadataCollection>> createMetadataFilesForReplication: "
				+"Done! table=" + tableName + ", count=" + count + ", tableMaxUsn="+tableMaxUsn);
		// Returns the highest USN seen among rows fetched by this call's own query, or -1 when
		// none were fetched.
		return tableMaxUsn;
	}
	
	/**
	 * Writes the attribute comment followed by the content to the given file,
	 * creating the folder if needed. Errors are logged, not thrown.
	 */
	protected void saveToFile(String folderName, String fileName, String attributeComment, byte[] content) {
		ServerLogger.debugThread(Level.WARNING, 
				"BaseMetadataCollection>> saveToFile: Begin... folderName=" + folderName + ", fileName=" + fileName);
		
		// A failure to create the folder is only logged; the file write that follows then fails
		// and is caught below.
		int result = Utility.createDir(folderName);
		if (result != 0) {
			ServerLogger.debugThread(Level.WARNING, "BaseMetadataCollection>> saveToFile: "
				+"Error-> failed to create " + folderName + ", result="  + result );
		}
		
		File file = new File(folderName, fileName);
		// An existing file is overwritten, which happens when the same ID is written twice, for
		// example a content file fetched again by the OR condition in the reference pass.
		if (file.exists()) { // it should not
			ServerLogger.debugThread(Level.WARNING, "BaseMetadataCollection>> saveToFile: "
				+"file exists!! " + file.getAbsolutePath());
		}			
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		try {
			if (file.createNewFile()) {
				ServerLogger.debugThreadFine("BaseMetadataCollection>> saveToFile created the file.");
			}
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			bos.write(attributeComment.getBytes("UTF-8"));
			bos.write(content);
			bos.flush();
		} catch(Throwable ex) {
			ServerLogger.debugThread(Level.WARNING, "BaseMetadataCollection>> saveToFile: "
				+"Error-> Throwable...");
			ServerLogger.debugThread(ex);
			ServerLogger.log(ex);			
		} finally {
			IOUtilities.closeOutputStream(bos);
			IOUtilities.closeOutputStream(fos);		
		}
		ServerLogger.debugThread(Level.WARNING, "BaseMetadataCollection>> saveToFile: Done!");
	}

	public void restore(Connection connection, String baseFolder) throws SQLException, IOException, FileNotFoundException {
		//Clean up table prior to restoring contents
		emptyTable(connection);
		// Read contents from baseFolder & insert into table
		String metadataFolderName = baseFolder + System.getProperty("file.separator") + "metadata" 
				+ System.getProperty("file.separator") + getDatabaseTableName();
		File metadataFolder = new File(metadataFolderName);
		if (!metadataFolder.exists()) {
			//metadata folder does not exist for this metadata, indicates that there's no data to process
			ServerLogger.debugThreadFine("Metadata Folder [" + getDatabaseTableName() + "] does not exist");		
			return;
		}
		String[] metadataFiles = metadataFolder.list();
		// Each file is inserted through addMetadataForRestore, which keeps the USN stored in the
		// file; TIME_STAMP is set to the restore time by the insert.
		for (int i = 0; i < metadataFiles.length; i++) {
			String metadataFileName = metadataFiles[i];
			Metadata metadata = getMetadataFor(metadataFolderName, metadataFileName);
			addMetadataForRestore(connection, metadata);	
		}
	}
	
	public void restore(Connection connection, File zipFile) throws SQLException, IOException {
		//Clean up table prior to restoring contents
		emptyTable(connection);
		//Read contents from the zip file & insert into table
		ZipInputStream zis = new ZipInputStream(
			new BufferedInputStream(new FileInputStream(zipFile)));
		//"metadata" + System.getProperty("file.separator") + getDatabaseTableName() + System.getProperty("file.separator") + "00000000000000000000000000000000"
		String relevantPrefix = "metadata" + System.getProperty("file.separator") 
			+ getDatabaseTableName() + System.getProperty("file.separator");
		
		// Make the string to be compared all upper-case, so that the restore process can work 
		// no matter whether the directory name case is correct or not.
		relevantPrefix = relevantPrefix.toUpperCase();
		
		ZipEntry zipEntry = null;
		while ((zipEntry = zis.getNextEntry()) != null) {
			String fullName = zipEntry.getName();
			// Directory entries and entries belonging to other tables are skipped.
			if (!zipEntry.isDirectory() && fullName.toUpperCase().startsWith(relevantPrefix)) {
				restore(connection, zis, fullName);
			}
		}
		zis.close();
	}

	private void restore(Connection connection, ZipInputStream zis, String entryName) 
	throws IOException, SQLException {
		Metadata metadata = new Metadata();
		// Each entry becomes a fresh Metadata that keeps the USN from its attributes.
		readContent(metadata, zis, entryName);
		addMetadataForRestore(connection, metadata);
	}
	
	public void readContent(Metadata metadata, ZipInputStream zis, String zipEntryName) throws IOException {
		// Reads the rest of the current zip entry only; read returns -1 at the entry's end, not at
		// the end of the archive.
		int BUFFER = 4086;
		byte[] content = null;		
		byte[] bytes = new byte[BUFFER];
		int total = 0;
		int count = -1;	
		while((count = zis.read(bytes, 0, BUFFER)) != -1){	
			total += count;
			// Each chunk is appended by copying into a new array of the running total. Example: a
			// 5000-byte entry reads 4086 bytes, then 914, giving one 5000-byte array.
			if (content == null) {
				content = new byte[count];
				System.arraycopy(bytes, 0, content, 0, count);				
			}
			else {
				byte[] newContent = new byte[total];
				System.arraycopy(content, 0, newContent, 0, content.length);
				System.arraycopy(bytes, 0, newContent, content.length, count);
				content = newContent;
			}
		}	
		
		String totalContent = new String(content, "UTF-8");
		
        //the $totalcontent may be like:
        // 1) <!-- xxx --><?xml version="1.0" encoding="UTF-8"?><Package> ... </Package>
        // 2) <!-- xxx -->
        // so the following code is to read the attribute with /<!-- -->/
        if ( totalContent == null || totalContent.indexOf("-->") == -1) {
            throw new IOException("Null or Invalid Content in Metadata File at: " + zipEntryName);
        }
		// By default the split is after the first "-->".
		int attrEndIndex = totalContent.indexOf("-->") + 3;
        // When the comment is directly followed by an XML declaration, the split is placed there
        // instead, so a "-->" inside an earlier attribute does not cut the comment short. Example:
        // "<!-- a^A... --><?xml ...?><Package/>" splits into "<!-- a^A... -->" and "<?xml
        // ...?><Package/>".
        if ( totalContent.indexOf("--><?xml") != -1) {
            attrEndIndex = totalContent.indexOf("--><?xml") + 3;
        }
        
        String attributeString = totalContent.substring(0, attrEndIndex);
        String contentString = totalContent.substring(attrEndIndex);
        // Content is the text after the comment, encoded again as UTF-8 bytes; a file that holds
        // only the comment yields empty content.
        metadata.setContent(contentString.getBytes("UTF-8"));
		readMetadataAttributes(metadata, attributeString);
	}
	
	protected void emptyTable(Connection connection) throws SQLException {
		Statement stmt = null;
		try {
			ServerLogger.debugThreadFine("TRUNCATE TABLE " + getDatabaseTableName());			
			stmt = connection.createStatement();
			// TRUNCATE removes every row at once; restore relies on this so that inserted IDs do
			// not meet existing rows.
			stmt.executeUpdate("TRUNCATE TABLE " + getDatabaseTableName());
		} finally {
			DatabaseUtilities.closeStatement(stmt);
			ServerLogger.debugThreadFine("emptyTable finished.");
		}
	}
	
	private Metadata getMetadataFor(String folderName, String fileName) throws IOException {
		// A null or empty file name yields null, which addMetadata_aux then ignores.
		if (fileName == null || fileName.length() == 0) {
			ServerLogger.debugThreadFine("Invalid i.e. null file name");
			return null;
		}
		Metadata metadata = new Metadata();
		String fullyQualifiedFileName = folderName + System.getProperty("file.separator") + fileName;
		readContent(metadata, fullyQualifiedFileName);
		
		return metadata;
	}
	
	private void readContent(Metadata metadata, String fullFileName) throws IOException {
		File file = new File(fullFileName);
		long length = file.length();			
		// The whole file is read into one array sized from its length, which is cast to int.
		byte[] bytes = new byte[(int)length];
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		try {
			fis = new FileInputStream(file);
			bis = new BufferedInputStream(fis);
			bis.read(bytes);
		} finally {
			IOUtilities.closeInputStream(bis);
			IOUtilities.closeInputStream(fis);
		}
		
		String totalContent = new String(bytes, "UTF-8");
		
        //the $totalcontent may be like:
        // 1) <!-- xxx --><?xml version="1.0" encoding="UTF-8"?><Package> ... </Package>
        // 2) <!-- xxx -->
        // so the following code is to read the attribute with /<!-- -->/
        if ( totalContent == null || totalContent.indexOf("-->") == -1) {
            throw new IOException("Null or Invalid Content in Metadata File at: " + fullFileName);
        }        
        
		int attrEndIndex = totalContent.indexOf("-->") + 3;
        // Same split rule as the zip reader above.
        if ( totalContent.indexOf("--><?xml") != -1) {
            attrEndIndex = totalContent.indexOf("--><?xml") + 3;
        }
        
        String attributeString = totalContent.substring(0, attrEndIndex);
        String contentString = totalContent.substring(attrEndIndex);
        metadata.setContent(contentString.getBytes("UTF-8"));
		readMetadataAttributes(metadata, attributeString);
	}
	
	private void readMetadataAttributes(Metadata metadata, String attributeCommentString) throws IOException {
		attributeCommentString = attributeCommentString.trim();
		if (attributeCommentString.startsWith("<!--")
			&& attributeCommentString.endsWith("-->")) {
			//remove "<!--" and "-->"
			String attributeString = attributeCommentString.substring(4, attributeCommentString.length()-4); 
			//remove the white spaces for the attributeString header and footer
			attributeString = attributeString.trim();
			//The control character is used as the delimiter for the attribute string
			int startPosition = 0;
			// At most thirteen fields are read, split on the control character with code 1, the
			// same character the writers use.
			for (int i=0; i<13; i++) {
				int index = attributeString.indexOf((char)1 + "", startPosition);
				String token = "";
				if (index != -1) {
					token = attributeString.substring(startPosition, index);
					startPosition = index + 1;
				}
				else {
					// With no delimiter left, the token runs to the end of the string and the loop
					// stops after handling it.
					token = attributeString.substring(startPosition);
				}
				switch(i) {
					case 0:		metadata.setChecksum(token);
								break;
					// Non-numeric text in the deleted, timestamp, USN, last-modify or disabled
					// fields throws NumberFormatException out of the restore.
					case 1:		int deleted = Integer.parseInt(token);
								metadata.setDeleted(deleted == DELETED);
								break;
					case 2:		metadata.setGuid(new GUID(token));
								break;
					case 3:		GUID owner = null;
								try {
									// As in getMetadataFromResultSet, an owner or domain of one
									// character or less becomes null, and a GUID that fails to
									// build also becomes null.
									if (token != null && token.trim().length() > 1) {
										owner = new GUID(token);
									}
								} catch(Exception ignore) {}
								metadata.setOwner(owner);
								break;
					case 4:		long timestamp = Long.parseLong(token);
								metadata.setTimestamp(timestamp);
								break;
					case 5:		metadata.setType(token);
								break;
					case 6:		metadata.setUsn(Long.parseLong(token));
								break;
					case 7:		GUID domain = null;
								try {
									if (token != null && token.trim().length() > 1) {
										domain = new GUID(token);
									}
								} catch(Exception ignore) {}
								metadata.setDomain(domain);
								break;
					case 8:		metadata.setRefId(token);
								break;
					case 9:		metadata.setName(token);
								break;
					case 10:	metadata.setDescription(token);
								break;
					case 11:	long last_modify_time = Long.parseLong(token.trim());
								metadata.setLastModifyTime(last_modify_time);
								break;
					case 12:	int disabled = Integer.parseInt(token);
								// Only 1 means disabled; any other number reads as enabled.
								metadata.setDisabled(disabled == 1);
								break;
				}
				// If fewer than thirteen fields are present, the remaining fields keep their
				// defaults on the new Metadata.
				if (index == -1) {
					break;
				}
			}
		}
		else {
			throw new IOException("Invalid Attribute Header [" + attributeCommentString + "]");
		}
	}

	public void addMetadataForRestore(Connection connection, Metadata metadata) throws SQLException {
		// Restore inserts keep the USN carried in the object instead of drawing a new one.
		addMetadata_aux(connection, metadata, true);
	}
	
	/**
	 * MetadataCollection 
	 * 
	 * Add a new metadata object to the database and assign it a new USN.
	 * 
	 * @param connection SQL connection
	 * @param metadata 
	 * @throws SQLException
	 * @see MetadataCollection
	 */
	public void addMetadata(Connection connection, Metadata metadata) throws SQLException {
		// Normal adds insert the row, then replace its USN with the next one from
		// DatabaseUtilities.
		addMetadata_aux(connection, metadata, false);
	}

	private void addMetadata_aux(Connection connection, Metadata metadata, boolean forRestore) 
	throws SQLException {
		// Metadata that is null or has no GUID is ignored without an insert.
		if (metadata == null || metadata.getGuid() == null) {
			return;
		}
		String sql = "INSERT INTO " + getDatabaseTableName() 
			+ " (CHECKSUM,CONTENT,DELETED,ID,OWNER,TIME_STAMP,TYPE,USN,DOMAIN_ID," +
					"NAME,DESCRIPTION,REF_ID,LAST_MODIFY_TIME,DISABLED) " +
			"VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		PreparedStatement stmt = null;
		try{
			ServerLogger.debugThreadFine("addMetadata: " + sql + " ,ID: " + metadata.getGuid().getStringRepresentation() );
			stmt = connection.prepareStatement(sql);
			if (metadata.getChecksum() == null) {
				stmt.setNull(1, Types.VARCHAR);
			}
			else {
				stmt.setString(1, metadata.getChecksum());
			}
			if (metadata.getContent() == null) {
				stmt.setNull(2, Types.BLOB);
			}
			else {
				int length = metadata.getContent().length;
				stmt.setBinaryStream(2, new ByteArrayInputStream(metadata.getContent()), length);
			}
			stmt.setInt(3, metadata.isDeleted() ? DELETED : NOT_DELETED);
			stmt.setString(4, metadata.getGuid().getStringRepresentation());
			String ownerID = null;
	    	if (metadata.getOwner() != null) {
		   		ownerID = metadata.getOwner().getStringRepresentation();
		   	}
            // A missing or blank owner is stored as NULL, and the same holds for the domain below.
            if (ownerID != null && ownerID.trim().length() != 0) {
            	stmt.setString(5, ownerID);
            }
            else {
				stmt.setNull(5, Types.VARCHAR);
            }
			// TIME_STAMP is always the insert time, so restored rows lose the timestamp read from
			// their attributes.
			stmt.setLong(6, System.currentTimeMillis());
			if (metadata.getType() == null) {
				stmt.setNull(7, Types.VARCHAR);
			}
			else {
				stmt.setString(7, metadata.getType());
			}
			// The object's own USN is written; for a normal add it is overwritten right after the
			// insert.
			stmt.setLong(8, metadata.getUsn());
			String domainIDAsString = null;
	    	if(metadata.getDomain() != null) {
		   		domainIDAsString = metadata.getDomain().getStringRepresentation();
		   	}
            if(domainIDAsString != null && domainIDAsString.trim().length() != 0) {
            	stmt.setString(9, domainIDAsString);
            }
            else {
				stmt.setNull(9, Types.VARCHAR);
            }
            
			if (metadata.getName() == null) {
				stmt.setNull(10, Types.VARCHAR);
			}
			else {
				stmt.setString(10, metadata.getName());
			}
			
			if (metadata.getDescription() == null) {
				stmt.setNull(11, Types.VARCHAR);
			}
			else {
				stmt.setString(11, metadata.getDescription());							
			}
			
			if (metadata.getRefId() == null) {
				stmt.setNull(12, Types.VARCHAR);
			}
			else {
				stmt.setString(12, metadata.getRefId());
			}
			
			stmt.setLong(13, metadata.getLastModifyTime());
			
			if (metadata.isDisabled() == null) {
				stmt.setNull(14, Types.TINYINT);
			}
			else {
				stmt.setInt(14, metadata.getDisabledIntValue());
			}
			
			String eventId = MonitorAgent.getInstance().startEvent("ExecuteQuery", sql);
			stmt.executeUpdate();
			MonitorAgent.getInstance().stopEvent(eventId);
			// Only non-restore inserts draw a new USN; the update is a second statement on the
			// same connection.
			if (!forRestore) {
				long usn = DatabaseUtilities.getNextUsnBySystemProperty(connection);
				updateUSN(connection, usn, metadata.getGuid().getStringRepresentation());
				ServerLogger.debugThreadFine("addMetadata: updateUSN finished.");
			}
			
		} finally{
			DatabaseUtilities.closeStatement(stmt);
			ServerLogger.debugThreadFine("addMetadata finished.");
		}
    }
	
	public void addMetadataForInstallation(Connection connection, Metadata metadata, long usn) 
	throws SQLException {
		// Same insert as addMetadata_aux, but it writes the caller's USN and draws none
		// afterwards.
		if (metadata == null || metadata.getGuid() == null) {
			return;
		}
		String sql = "INSERT INTO " + getDatabaseTableName() 
			+ " (CHECKSUM,CONTENT,DELETED,ID,OWNER,TIME_STAMP,TYPE,USN,DOMAIN_ID," +
					"NAME,DESCRIPTION,REF_ID,LAST_MODIFY_TIME,DISABLED) " +
			"VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		
		PreparedStatement stmt = null;
		try{
			ServerLogger.debugThreadFine("addMetadataForInstallation: " + sql + " ,ID: " + metadata.getGuid().getStringRepresentation() );
			stmt = connection.prepareStatement(sql);
			if (metadata.getChecksum() == null) {
				stmt.setNull(1, Types.VARCHAR);
			}
			else {
				stmt.setString(1, metadata.getChecksum());
			}
			if (metadata.getContent() == null) {
				stmt.setNull(2, Types.BLOB);
			}
			else {
				int length = metadata.getContent().length;
				stmt.setBinaryStream(2, new ByteArrayInputStream(metadata.getContent()), length);
			}
			stmt.setInt(3, metadata.isDeleted() ? DELETED : NOT_DELETED);
			stmt.setString(4, metadata.getGuid().getStringRepresentation());
			String ownerID = null;
	    	if (metadata.getOwner() != null) {
		   		ownerID = metadata.getOwner().getStringRepresentation();
		   	}
            if (ownerID != null && ownerID.trim().length() != 0) {
            	stmt.setString(5, ownerID);
            }
            else {
				stmt.setNull(5, Types.VARCHAR);
            }
			stmt.setLong(6, System.currentTimeMillis());
			if (metadata.getType() == null) {
				stmt.setNull(7, Types.VARCHAR);
			}
			else {
				stmt.setString(7, metadata.getType());
			}
			// The caller's USN is the final value for this row.
			stmt.setLong(8, usn);
			String domainIDAsString = null;
	    	if(metadata.getDomain() != null) {
		   		domainIDAsString = metadata.getDomain().getStringRepresentation();
		   	}
            if(domainIDAsString != null && domainIDAsString.trim().length() != 0) {
            	stmt.setString(9, domainIDAsString);
            }
            else {
				stmt.setNull(9, Types.VARCHAR);
            }
            
			if (metadata.getName() == null) {
				stmt.setNull(10, Types.VARCHAR);
			}
			else {
				stmt.setString(10, metadata.getName());
			}
			
			if (metadata.getDescription() == null) {
				stmt.setNull(11, Types.VARCHAR);
			}
			else {
				stmt.setString(11, metadata.getDescription());							
			}
			
			if (metadata.getRefId() == null) {
				stmt.setNull(12, Types.VARCHAR);
			}
			else {
				stmt.setString(12, metadata.getRefId());
			}
			
			stmt.setLong(13, metadata.getLastModifyTime());
			
			if (metadata.isDisabled() == null) {
				stmt.setNull(14, Types.TINYINT);
			}
			else {
				stmt.setInt(14, metadata.getDisabledIntValue());
			}
					
			stmt.executeUpdate();
		} finally{
			DatabaseUtilities.closeStatement(stmt);
			ServerLogger.debugThreadFine("addMetadataForInstallation finished.");
		}
    }
	
	private byte[] filterLuDownloadedContentArray(
			byte[] content, ArrayList<String> physicalFileIds, 
			boolean replicateClientPackages, boolean replicateLuContents) {
		try {
			// Edits the array in place and returns it serialized again; the caller only calls this
			// when at least one flag is set.
			LuDownloadedContentArray array = (LuDownloadedContentArray)(AbstractSchema.readXML(content));
			int contentCount = array.getLuDownloadedContentCount();
			int packageCount = array.getLuPackageContentCount();
	
			if (!replicateClientPackages) {
				// Walks from the last package to the first so that removing the current entry does
				// not shift the entries still to be visited.
				for (int i=packageCount-1; i>=0; i--) {
					LuPackageContent packageContent = array.getLuPackageContent(i);
					
					ObjReference softwarePackageRef = packageContent.getObjReference();
					String softwarePackageId = softwarePackageRef.getTargetId();
					GUID softwarePackageGUID = new GUID(softwarePackageId);
					// Every link in this chain must exist; a missing package or file reference
					// throws, the exception is caught below, and the original bytes are returned.
					// IDs recorded from earlier packages stay in physicalFileIds.
					SoftwarePackage softwarePackage = ConfigManager.getConfigManager()
						.getSoftwarePackageObject(softwarePackageGUID, null);
					PackageInfo packageInfo = softwarePackage.getPackageInfo();
					ObjReference physicalFileRef = packageInfo.getObjReferenceByTypeAndName("PhysicalFile", "PackageFileLink");
					String physicalFileId = physicalFileRef.getTargetId();
					// The package file's ID is recorded so the replication loop later skips that
					// PhysicalFile row.
					physicalFileIds.add(physicalFileId);
					
					array.removeLuPackageContent(packageContent);
					// The matching obsolete item is removed along with the package entry.
					array.removeObsoleteItem(new ObsoleteItem(packageContent.getI()));
				}
			}
			if (!replicateLuContents) {
				for (int i=contentCount-1; i>=0; i--) {
					LuDownloadedContent luDownloadedContent = array.getLuDownloadedContent(i);
					// Entries whose opt type is HI are kept; every other entry is removed and its
					// file IDs are recorded.
					if (!luDownloadedContent.getOptType().equals(LuDownloadedContent.HI)) {
						LuContentFacade luDownloadedContentFacade = new LuContentFacade(luDownloadedContent);
						for (ObjReference physicalFileRef : luDownloadedContentFacade.getNonNullObjReferences()) {
							String physicalFileId = physicalFileRef.getTargetId();
							physicalFileIds.add(physicalFileId);
						}	
						array.removeLuDownloadedContent(luDownloadedContent);
						array.removeObsoleteItem(new ObsoleteItem(luDownloadedContent.getI()));
					}					
				}
			}
			// remove all remaining obsolete items
			int i = array.getObsoleteItemCount();
			while (--i >= 0) {
				ObsoleteItem obsoleteItem = array.getObsoleteItem(i);
				array.removeObsoleteItem(obsoleteItem);
			}
			
			// content is replaced only on success, so any failure above returns the bytes
			// unchanged.
			content = array.getBytes();
		}
		catch(Exception e) {
			ServerLogger.log(Level.SEVERE, "BaseMetadataCollection>> filterLuDownloadedContentArray> " +
					"Fail to cast LuDownloadedContentArray");
			ServerLogger.log(e);
		}
		return content;
	}
	
	protected void updateUSN(Connection conn, long usn, String id)throws SQLException{
		if(conn != null) {	
			// A null id drops the WHERE clause and sets the USN of every row in the table.
			String sql = "UPDATE " + getDatabaseTableName() + " SET USN = ?" 
				+ (id == null ? "" : " WHERE ID = CONVERT(CHAR(32),?)");
			ServerLogger.debugThreadFine("updateUSN: " + sql);
			PreparedStatement ps = null;
			try{
				ps = conn.prepareStatement(sql);
				ps.setLong(1, usn);
				if(id != null) {
					ps.setString(2, id);
				}
				String eventId = MonitorAgent.getInstance().startEvent("ExecuteQuery", sql);
				ps.executeUpdate();
				MonitorAgent.getInstance().stopEvent(eventId);
			} finally{
				DatabaseUtilities.closeStatement(ps);
			}
		} else {
			// With no connection, nothing is updated and only a warning is logged.
			ServerLogger.debugThreadWarning("updateUSN: Connection == null.");
		}
	}	
}
