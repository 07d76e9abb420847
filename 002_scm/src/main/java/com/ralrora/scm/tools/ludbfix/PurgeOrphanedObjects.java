/*
 * Finds and deletes orphaned rows in BASIC_METADATA within one config transaction. Candidates are
 * rows flagged deleted, apart from a fixed set of types, plus every PhysicalFile row. The config
 * tree is walked depth-first from SemConfigRoot, following object references, to collect the ids
 * still in use. Candidates not in use are deleted in JDBC batches and then re-queried in chunks,
 * and any row that remains is logged. purge(String, String) must set the shared transactionId and
 * conn before any other step runs, and only "work" mode commits.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionBlock;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

/* This tool is used to check and purge all orphaned entries from Basic_Metadata table */
public class PurgeOrphanedObjects extends SepmTool {
	/**
	 * Number of ids placed in each IN list when check re-queries the purged rows.
	 */
	private static final int COUNT = 100;
	/**
	 * The batch is flushed once the queued count exceeds this value, so each full batch holds 201
	 * deletes.
	 */
	private static final int BATCH_SIZE = 200;
	private ConfigManager manager = ConfigManager.getConfigManager();
	/**
	 * Null means nothing is left to roll back, which is why it is cleared right after a commit.
	 */
	private GUID transactionId = null;
	/**
	 * Bound to transactionId, so every delete and check query runs inside the same transaction.
	 */
	private Connection conn;

	public static void main(String[] args) {

		try {
			// Exactly two arguments are expected: the server home, which is passed to initLogger
			// and logged, and the mode.
			switch (args.length) {
			case 2:
				break;
			default:
				System.err.println("Usage: PurgeOrphanedObjects [SEPM server home] [\"test\"/\"work\"]");
				exitTool(1);
			}

			initLogger(args[0], "PurgeOrphanedObjects.log");
			Thread.currentThread().setName("PurgeOrphanedObjects");
			PurgeOrphanedObjects tool = new PurgeOrphanedObjects();
			tool.purge(args[0], args[1]);
		} catch (Exception ex) {
			System.err.print(
					"PurgeOrphanedObjects> main>> Error occurred. Exiting from the program. Exception message = "
							+ ex.getMessage());
			ex.printStackTrace();
			exitTool(1);
		}
	}

	public void purge(String serverHome, String mode) throws Exception {
		logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]. Tool mode: " + mode);

		try {
			transactionId = manager.startTransaction();
			conn = MetadataManager.getMetadataManager().getConnection(transactionId);

			// Purge from BasicMetadata
			purgeFromBasicMetadata();

			// Any other mode leaves transactionId set, so the finally block rolls back the
			// deletions and the run only reports what it would remove.
			if (mode.equalsIgnoreCase("work")) {
				manager.commitTransaction(transactionId);
				transactionId = null;
				logger.log(Level.INFO, "The tool committed the change.");
			}

		} catch (Exception ex) {
			logger.log(Level.SEVERE, "Error occurred.", ex);
			throw ex;
		} finally {
			if (transactionId != null) {
				try {
					manager.rollbackTransaction(transactionId);
				} catch (ServerException e1) {
					e1.printStackTrace();
				}
			}
		}

		logger.log(Level.INFO, "Finished.");
	}

	/*
	 * Get all metadata ids referred from the config root, then remove them from
	 * the candidate object ids. The remaining ids are orphaned objects
	 */
	private void purgeFromBasicMetadata() throws Exception {
		// objects in BasicMetadata
		List<String> totalIds = getIdsFromBaiscMetadata();
		logger.log(Level.INFO, "Object count in Basic Metadata: " + totalIds.size());
		// objects referred by SemConfigRoot
		List<String> objIds = new ArrayList<String>(1000);
		SemConfigRoot root = manager.getSemConfigRootObject();
		objIds.add(root.getId());
		// The root id is added by hand because the walk records only ids reached through
		// ObjReference children. The second list collects package and file-stream targets that are
		// kept out of the in-use list.
		getReferedIdsFromAbstractSchema(root, objIds, new ArrayList<String>(1000));
		logger.log(Level.INFO, "Objects used in Basic Metadata: " + objIds.size());

		// objIds always holds at least the root id, so in practice this skips the work only when
		// there are no candidates.
		if (totalIds.size() > 0 && objIds.size() > 0) {
			// Leaves only the unreached candidates: candidates {A,B,C} minus in-use {root,B} gives
			// {A,C}.
			totalIds.removeAll(objIds);
			logger.log(Level.INFO, "Orphaned objects in Basic Metadata: " + totalIds.size());
			purge(totalIds);
			check(totalIds);
		}
	}

	private void purge(List<String> orphanIds) throws Exception {
		String sql = "DELETE FROM BASIC_METADATA " + "WHERE ID = CONVERT(CHAR(32),?)";
		int index = 0;

		try (PreparedStatement pstmt = conn.prepareStatement(sql);) {
			for (int i = 0; i < orphanIds.size(); i++) {
				logger.log(Level.INFO, "-- Deleted orphaned object id: " + orphanIds.get(i));
				pstmt.setString(1, orphanIds.get(i));
				pstmt.addBatch();

				// With 450 ids, the batch runs after the 201st and 402nd additions, and the last
				// 48 run after the loop.
				if (++index > BATCH_SIZE) {
					pstmt.executeBatch();
					index = 0;
				}
			}

			if (index > 0) {
				pstmt.executeBatch();
			}
		}

		logger.log(Level.INFO, "Purged orphaned objects from Basic Metadata");
	}

	/**
	 * Any ID and TYPE logged here means a delete did not take effect within this transaction.
	 */
	private void check(List<String> orphanIds) throws Exception {
		logger.log(Level.INFO, "Check orphaned objects (should output nothing in below)");
		// Returning early avoids an empty IN list, where substring(1) in getSqlStatement would
		// throw on an empty builder.
		if (orphanIds.size() == 0)
			return;

		ResultSet rset = null;
		int startIndex = 0;

		try (Statement stmt = conn.createStatement();) {
			do {
				String sql = getSqlStatement(orphanIds, startIndex);
				rset = stmt.executeQuery(sql);

				while (rset.next()) {
					logger.log(Level.INFO, rset.getString(1) + ": " + rset.getString(2));
				}

				// Advances by COUNT, clipped to the list size. With 250 ids the queries cover
				// 0–99, 100–199 and 200–249, then startIndex reaches 250 and the loop ends.
				startIndex = (orphanIds.size() < (startIndex + COUNT)) ? orphanIds.size() : startIndex + COUNT;
			} while (startIndex < orphanIds.size());

		} finally {
			DatabaseUtilities.closeResultSet(rset);
		}
	}

	// Get a sql string: SELECT ID, TYPE FROM BASIC_METADATA WHERE ID IN
	// ('id1', 'id2', ...)
	private String getSqlStatement(List<String> orphanIds, int startIndex) {
		StringBuilder sqlStr = new StringBuilder();

		int size = orphanIds.size();
		int endIndex = (size < (startIndex + COUNT)) ? size : startIndex + COUNT;

		for (int i = startIndex; i < endIndex; i++) {
			String id = orphanIds.get(i);
			// escape quotes so the id stays a single SQL literal
			sqlStr.append(",'" + (id == null ? null : id.replace("'", "''")) + "'");
		}

		// Every id is appended with a leading comma, so substring(1) drops the first comma.
		return "SELECT ID, TYPE FROM BASIC_METADATA WHERE ID IN (" + sqlStr.substring(1) + ")";
	}

	/**
	 * Gathers deleted rows whose type is not excluded, then every PhysicalFile row whatever its
	 * DELETED flag. Ids already gathered are skipped, so none appears twice.
	 */
	private List<String> getIdsFromBaiscMetadata() throws SQLException {
		ArrayList<String> ids = new ArrayList<String>();

		// get ids from BasicMetadata which have been flagged as deleted
		ResultSet rset = null;
		try (Statement stmt = conn.createStatement();) {
			String sqlStr = "SELECT ID FROM BASIC_METADATA "
					+ "WHERE TYPE NOT IN ('Command', 'AdminContext', 'SysAdministratorArray', 'CommandResults', "
					+ "'EpmpCloudEnrollmentIdArray', 'EpmpCloudEnrollment', 'EpmpOAuth2Client', "
					+ "'UiAddOnFeatureSet', 'DefServerListFlag', 'FileReplicationData')  AND DELETED = 1";

			rset = stmt.executeQuery(sqlStr);

			while (rset.next()) {
				ids.add(rset.getString(1));
			}
		} finally {
			DatabaseUtilities.closeResultSet(rset);
		}

		// get ids of all PhysicalFile objects from BasicMetadata
		ResultSet rset1 = null;
		try (Statement stmt = conn.createStatement();) {
			String sqlStr = "SELECT ID FROM BASIC_METADATA " + "WHERE TYPE = 'PhysicalFile'";

			rset1 = stmt.executeQuery(sqlStr);

			while (rset1.next()) {
				if (!ids.contains(rset1.getString(1))) {
					ids.add(rset1.getString(1));
				}
			}
		} finally {
			DatabaseUtilities.closeResultSet(rset1);
		}

		return ids;
	}

	/**
	 * getChildFromSchema decides, for each child, whether to descend and into which object,
	 * resolving each reference to its target.
	 */
	private void getReferedIdsFromAbstractSchema(AbstractSchema schema, List<String> referedIds,
			List<String> exPhysicalFileIds) throws ServerException, SQLException {
		Vector<AbstractSchema> children = schema.getChildren();

		for (int i = 0; i < children.size(); i++) {
			AbstractSchema child = getChildFromSchema(children.get(i), referedIds, exPhysicalFileIds);

			if (child != null) {
				getReferedIdsFromAbstractSchema(child, referedIds, exPhysicalFileIds);
			}
		}
	}

	private AbstractSchema getChildFromSchema(AbstractSchema schema, List<String> referedIds,
			List<String> exPhysicalFileIds) throws ServerException {
		// Protection blocks are not descended into, so ids referenced only beneath them are not
		// recorded as in use.
		if (schema instanceof OpAppProtectionBlock) {
			return null;
		} else if (!(schema instanceof ObjReference)) {
			return schema;
		}

		ObjReference objRef = (ObjReference) schema;
		String targetId = objRef.getTargetId();
		String targetType = objRef.getTargetType();
		// DefaultServerList targets are neither recorded nor followed.
		if ("DefaultServerList".equals(targetType))
			return null;

		// If the target object is LuDownloadedPackage or ExPhysicalFileStream,
		// add to a list
		// and continue.
		if ("LuDownloadedPackage".equals(targetType) || "ExPhysicalFileStream".equals(targetType)) {
			// These ids go only to the separate list, so the walk does not count them as in use.
			// The list also stops later references to the same id from being loaded.
			exPhysicalFileIds.add(targetId);
			return null;
		}

		// A suspended reference link whose target type is recorded as
		// "ObjReference" is looked up as a FwNetworkHostGroup.
		if (objRef.getName() != null && "SuspendedObjReferenceLink".equalsIgnoreCase(objRef.getName())) {
			if (targetType != null && "ObjReference".equalsIgnoreCase(targetType)) {
				targetType = "FwNetworkHostGroup";
			}
		}

		// Only unseen ids are loaded, so shared or cyclic references are resolved once. The id is
		// recorded after the load succeeds, and the loaded object is returned for descent.
		if (!referedIds.contains(targetId) && !exPhysicalFileIds.contains(targetId)) {
			schema = manager.getTopLevelObject(new GUID(targetId), targetType, null, transactionId, false, false);
			referedIds.add(targetId);
			return schema;
		}

		return null;
	}
}
