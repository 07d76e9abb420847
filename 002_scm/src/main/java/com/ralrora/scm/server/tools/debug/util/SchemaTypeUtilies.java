/*
 * Reads top-level configuration objects of one schema type, either as a list or written into an
 * open ZipOutputStream. Types SemServerState, SemSiteState and AdministratorState, matched without
 * case, are parsed from the CONTENT column of SYSTEM_STATE; other types come from the read-only
 * ConfigManager for the list methods and from BASIC_METADATA for zipping and lookup by id. Public
 * methods open and close their own default database connection, while private helpers receive an
 * open one and close only their statements and result sets. Errors are logged and become empty
 * lists, null objects or false.
 */
package com.ralrora.scm.server.tools.debug.util;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.StringUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;
import java.util.zip.ZipOutputStream;

/**
 * This class provided some utilities
 *
 */
public class SchemaTypeUtilies {

	private static final Logger log = DataCollectorLogger.getLogger();

	/**
	 * Get the top level object by type
	 *
	 * @param type
	 * @return result
	 */
	public static List<TopLevelObject> getTopLevelObjectByType(String type) {

		List<TopLevelObject> result = new ArrayList<TopLevelObject>();
		TopLevelObject[] objects = null ;
		try {
			// type must not be null, since isStateObject calls equalsIgnoreCase on it; only
			// ServerException is caught here.
			if(isStateObject(type)){

				result.addAll(getStateObjectByType(type));
			}else{
				objects = ConfigManager.getReadonlyConfigManager().getTopLevelObjectsByType(type, null);

				if (null != objects) {
					result.addAll(Arrays.asList(objects));
				}
			}

		} catch (ServerException e) {
			e.printStackTrace();
			log.severe("SchemaTypeUtilies> getTopLevelObjectByType>> " + e.getMessage());
		}

		return result;
	}

	/**
	 * Get the top level object set by type and then put it into a zip file.
	 *
	 * @param type
	 * @param zos
	 * @return result
	 */
	public static boolean putObjectToZipFile(String type, ZipOutputStream zos) {

		boolean result = true;

		Connection conn = null;

		try {
			conn = DatabaseUtilities.getDefaultDatabaseConnection();
			// The state branch returns from inside the try, and the finally block still closes the
			// connection passed to the helper.
			if(isStateObject(type)){
				return putStateObjectToZipFile(type, zos, conn);
			}

			// Ids are read first and each object is then loaded by its own query on the same
			// connection, so the whole object set is not held in memory at once.
			List<String> idList = getTopLevelObjectIdByType(type, conn);

			TopLevelObject object = null;
			int i =0 ;
			for(String id: idList){

				object = getTopLevelObjectById(id, conn);
				// The index advances only when an object was read, so entries are numbered 0, 1, 2
				// without gaps even if an id yields null; a putZipEntry failure is logged there
				// and the loop goes on.
				if(object !=null){
					FileUtilities.putZipEntry(object, zos, i);
					i++;
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
			log.severe("SchemaTypeUtilies> putObjectToZipFile>> " + e.getMessage());
			result = false;
			// On failure the zip stream is finished and closed here, so the caller must not write
			// to it again.
			FileUtilities.closeZipOutputStream(zos);

		} finally {
			DatabaseUtilities.closeConnection(conn);
		}

		return result;
	}

	/**
	 * Get the top level object by type
	 *
	 * @param type
	 * @param domainId
	 * @return result
	 */
	public static List<TopLevelObject> getTopLevelObjectByTypeAndDomaind(String type, String domainId) {

		List<TopLevelObject> result = new ArrayList<TopLevelObject>();
		TopLevelObject[] objects = null ;
		try {
			objects = ConfigManager.getReadonlyConfigManager().getTopLevelObjectsByType(type, new GUID(domainId));

		} catch (ServerException e) {
			e.printStackTrace();
			log.severe("SchemaTypeUtilies> getTopLevelObjectByTypeAndDomaind>> " + e.getMessage());
		}

		if (null != objects) {
			// Arrays.asList gives a fixed-size list backed by the array, so unlike the other
			// methods this result cannot be added to; on error it stays an empty ArrayList.
			result = Arrays.asList(objects);
		}

		return result;
	}

	/**
	 * Get all schema types in database. Include the BASIC_METADATA and SYSTEM_STATE table
	 *
	 * @return result
	 */
	public static List<String> getAllSchemaTypes() {

		List<String> result = new ArrayList<String>();

		Connection conn = null;
		Statement stmt = null;
		Statement stmt2 = null;
		ResultSet resultSet = null;
		ResultSet resultSet2 = null;
		try {

			// Types from both tables go into one list, so a type present in both appears twice,
			// and empty or null types are skipped; on an error the types read so far are returned.
			String sql = "select distinct TYPE from BASIC_METADATA";

			conn = DatabaseUtilities.getDefaultDatabaseConnection();
			stmt = conn.createStatement();

			resultSet = stmt.executeQuery(sql);

			String type = null;
			while(resultSet.next()){
				type = resultSet.getString("TYPE");
				if(!StringUtilities.isEmpty(type)){
					result.add(type);
				}
			}

			// System_State Table ,type value are SemServerState, SemSiteState,
			// AdministratorState.
			sql = "select distinct type from System_State";

			// A second statement leaves the first result set open until the finally block closes
			// both.
			stmt2 = conn.createStatement();
			resultSet2 = stmt2.executeQuery(sql);
			while(resultSet2.next()){
				type = resultSet2.getString("TYPE");
				if(!StringUtilities.isEmpty(type)){
					result.add(type);
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
			log.severe("SchemaTypeUtilies> getAllSchemaTypes>> " + e.getMessage());

		} finally {
			DatabaseUtilities.closeResultSet(resultSet);
			DatabaseUtilities.closeResultSet(resultSet2);
			DatabaseUtilities.closeStatement(stmt);
			DatabaseUtilities.closeStatement(stmt2);
			DatabaseUtilities.closeConnection(conn);
		}

		return result;
	}

	/*
	 * Check a schema type value is SemServerState, SemSiteState, or
	 * AdministratorState.
	 */
	private static boolean isStateObject(String type) {
		boolean result = false;

		// Matching ignores case, so semserverstate is also treated as a state object.
		if (type.equalsIgnoreCase("SemServerState") || type.equalsIgnoreCase("SemSiteState")
				|| type.equalsIgnoreCase("AdministratorState")) {
			result = true;
		}

		return result;
	}

	/*
	 * Get the object by type from SYSTEM_STATE table.
	 */
	private static List<TopLevelObject> getStateObjectByType(String type) {

		// Only rows with deleted greater than zero are read; every query in this class uses the
		// same filter.
		String sql = "select CONTENT from SYSTEM_STATE where type = ? and deleted > 0";
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rset = null;

		TopLevelObject stateObject = null;

		List<TopLevelObject> list = new ArrayList<TopLevelObject>();

		try {

			// Opens its own connection, unlike putStateObjectToZipFile, which reuses the caller's.
			conn = DatabaseUtilities.getDefaultDatabaseConnection();

			stmt = conn.prepareStatement(sql);

			stmt.setString(1, type);

			rset = stmt.executeQuery();

			while (rset.next()) {
				// Any Throwable, including a failed parse or cast of one row, ends the loop and
				// returns only the objects read before it.
				stateObject = (TopLevelObject) AbstractSchema.readXML(rset.getBytes("CONTENT"), false);
				list.add(stateObject);
			}

		} catch (Throwable e) {

			e.printStackTrace();
			log.severe("SchemaTypeUtilies> getStateObjectByType>> " + e.getMessage());

		} finally {
			DatabaseUtilities.closeResultSet(rset);
			DatabaseUtilities.closeStatement(stmt);
			DatabaseUtilities.closeConnection(conn);
		}

		return list;

	}

	/*
	 * Put the objects of the given type from SYSTEM_STATE table into the zip file.
	 */
	private static boolean putStateObjectToZipFile(String type, ZipOutputStream zos, Connection conn) {

		String sql = "select CONTENT from SYSTEM_STATE where type = ? and deleted > 0";
		PreparedStatement stmt = null;
		ResultSet rset = null;
		TopLevelObject stateObject = null;
		boolean result = true;
		int index = 0;

		try {

			stmt = conn.prepareStatement(sql);

			stmt.setString(1, type);

			rset = stmt.executeQuery();

			while (rset.next()) {
				stateObject = (TopLevelObject) AbstractSchema.readXML(rset.getBytes("CONTENT"), false);

				// index starts at 0 for each call, so state entries are numbered the same way as
				// the BASIC_METADATA ones.
				FileUtilities.putZipEntry(stateObject, zos, index);
				index++;
			}

		} catch (Throwable e) {

			e.printStackTrace();
			log.severe("SchemaTypeUtilies> putStateObjectToZipFile>> " + e.getMessage());

			// putObjectToZipFile returns this result directly, so the zip is closed here rather
			// than there.
			FileUtilities.closeZipOutputStream(zos);
			result = false;
		} finally {
			DatabaseUtilities.closeResultSet(rset);
			DatabaseUtilities.closeStatement(stmt);
		}

		return result;
	}

	/**
	 * get the top level object by id
	 *
	 * @param id
	 */
	public static TopLevelObject getTopLevelObjectById(String id) {

		Connection conn = null;
		TopLevelObject result = null;
		try {
			conn = DatabaseUtilities.getDefaultDatabaseConnection();

			// Delegates to the private overload and closes the connection afterwards, since that
			// overload leaves it open.
			result	= getTopLevelObjectById(id, conn);

		} catch (Exception e) {
			e.printStackTrace();
			log.severe("SchemaTypeUtilies> getTopLevelObjectById>> " + e.getMessage());
		} finally {
			DatabaseUtilities.closeConnection(conn);
		}

		return result;
	}

	private static TopLevelObject getTopLevelObjectById(String id, Connection conn) {

		String sql = "select CONTENT from BASIC_METADATA where ID = ? and deleted > 0";
		PreparedStatement stmt = null;
		ResultSet rset = null;
		TopLevelObject result = null;
		try {

			stmt = conn.prepareStatement(sql);

			stmt.setString(1, id);

			rset = stmt.executeQuery();

			// If several rows share the id the last row read wins; with no rows the result is
			// null.
			while (rset.next()) {
				result = (TopLevelObject) AbstractSchema.readXML(rset.getBytes("CONTENT"), false);
			}

		} catch (Throwable e) {

			e.printStackTrace();
			log.severe("SchemaTypeUtilies> getTopLevelObjectById>> " + e.getMessage());

		} finally {
			DatabaseUtilities.closeResultSet(rset);
			DatabaseUtilities.closeStatement(stmt);
		}

		return result;
	}

	/**
	 * get the top level object ids by type
	 *
	 * @param type
	 */
	private static List<String> getTopLevelObjectIdByType(String type, Connection conn) {

		String sql = "select ID from BASIC_METADATA where TYPE = ? and deleted > 0";
		PreparedStatement stmt = null;
		ResultSet rset = null;
		List<String> result = new ArrayList<String>();

		try {

			stmt = conn.prepareStatement(sql);

			stmt.setString(1, type);

			rset = stmt.executeQuery();

			while (rset.next()) {
				// On an error the ids read so far are returned and the error is only logged.
				result.add(rset.getString("ID"));
			}

		} catch (Exception e) {
			e.printStackTrace();
			log.severe("SchemaTypeUtilies> getTopLevelObjectIdByType>> " + e.getMessage());

		} finally {
			DatabaseUtilities.closeResultSet(rset);
			DatabaseUtilities.closeStatement(stmt);
		}

		return result;
	}

}
