/*
 * Renames client group names in the identity table: names starting with "Global" get "My Company"
 * in place of that top segment, and names whose last segment is "Temporary" become "Default
 * Group". All renames run inside one transaction, which is committed only when at least one row
 * was written. When no row matches, the transaction id is cleared without a commit or rollback.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

/**
 * <p> Description:
 * Update old group name from "Global" to "My Company", from "Temporary" to "Default Group".
 * </p>
 */
public class UpdateOldGroupName extends SepmTool
{
	private ConfigManager manager = ConfigManager.getConfigManager();

	/** Transaction ID DB transactions */
	private GUID transactionId;

	/**
	 * Exactly one argument, the server home, is accepted; any other count prints the usage and
	 * exits with status 1.
	 */
	public static void main(String[] args)
	{
		try
		{
			switch (args.length)
			{
				case 1:
					break;

				default:
					System.err.println("[" + args.length + "] parameters received. Max 1 parameters are supported.");
					System.err.println("Supported parameters:");
					System.err.println("1'st :[tomcat server home]");

					System.exit(1);
			}

			initLogger(args[0], "UpdateOldGroupName.log");

			new UpdateOldGroupName(args[0]);

		}
		catch (Exception oE)
		{
			System.err.print("Error occurred.");
			oE.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * Constructor for UpdateOldGroupName.
	 */
	public UpdateOldGroupName(String serverHome)
	{
		// The logger and database must be initialised before the transaction starts, and the
		// constructor does the whole job.
		logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");

		initDb(serverHome);
		logger.log(Level.INFO, "Initialized the database.");

		try
		{
			transactionId = manager.startTransaction();

			if (update())
			{
				logger.log(Level.INFO, "Commit db transaction: true");
				manager.commitTransaction(transactionId);
			}
			// No errors, so set it to null
			transactionId = null;
		}
		catch (Exception e)
		{
			logger.log(Level.SEVERE, "Error occurred.", e);
			System.exit(1);
		}
		finally
		{
			if (transactionId != null)
			{
				try
				{
					manager.rollbackTransaction(transactionId);
				}
				catch (ServerException e1)
				{
					e1.printStackTrace();
				}
			}
		}
		logger.log(Level.INFO, "Finished.");
	}

	/**
	 * Process database.
	 * @return true/false.
	 * @throws ServerException
	 */
	private boolean update() throws ServerException
	{
		// Reads every matching row first, works out the new names in memory, then writes one
		// update per row. Returns false when nothing matched, so the caller does not commit. Any
		// failure is wrapped in a ServerException.
		Statement stmt = null;
		ResultSet rs = null;

		HashMap<String, String> identity = new HashMap<String, String>();
		// Each entry holds the new name and the id of the row to update
		ArrayList<String[]> updates = new ArrayList<String[]>();

		String oldGlobalGroupName = "Global";
		String oldTempGroupName = "Temporary";
		String newGlobalGroupName = "My Company";
		String newTempGroupName = "Default Group";

		// Matches names that start with "Global" or end with "Temporary"; the SQL is built only
		// from the constants above.
		String sql = "SELECT ID, NAME FROM IDENTITY_MAP WHERE " +
				"(NAME LIKE '" +
				oldGlobalGroupName +
				"%' OR NAME LIKE '%" + oldTempGroupName + "') AND TYPE='SemClientGroup'";
		logger.log(Level.INFO, "Query: " + sql);

		try
		{
			Connection con = MetadataManager.getMetadataManager().getConnection(transactionId);
			stmt = con.createStatement();
			rs = stmt.executeQuery(sql);
			while (rs.next())
			{
				// Keyed by ID, so each row is stored once.
				identity.put(rs.getString(1), rs.getString(2));
				logger.log(Level.INFO, "    Pair[id, name]: " + rs.getString(1) + "   " + rs.getString(2));
			}

			// These are closed before the updates because the following loop no longer needs them.
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);

			Iterator<Map.Entry<String, String>> entryIt = identity.entrySet().iterator();
			while (entryIt.hasNext())
			{
				Map.Entry<String, String> entry = entryIt.next();
				String name = entry.getValue().trim();

				// After trimming, each name is checked again with case-sensitive startsWith and
				// endsWith.
				if (name.startsWith(oldGlobalGroupName) || name.endsWith(oldTempGroupName))
				{
					logger.log(Level.INFO, "");
					logger.log(Level.INFO, "    Old name: " + name);
					// "Global" is replaced only as a whole first segment: "Global\Sales" becomes
					// "My Company\Sales", while "GlobalX" is left as it is.
					if (name.equals(oldGlobalGroupName) || name.startsWith(oldGlobalGroupName + "\\")) {
						name = newGlobalGroupName + name.substring(oldGlobalGroupName.length());
					}
					// This step works on the already renamed value, so "Global\Temporary" becomes
					// "My Company\Temporary" and then "My Company\Default Group".
					// "Global\Sales\Temporary" takes the else branch and ends as "My
					// Company\Sales\Default Group".
					String oldTempPath = newGlobalGroupName + "\\" + oldTempGroupName;
					if (name.equals(oldTempPath) || name.startsWith(oldTempPath + "\\")) {
						name = newGlobalGroupName + "\\" + newTempGroupName + name.substring(oldTempPath.length());
					} else if (name.equals(oldTempGroupName) || name.endsWith("\\" + oldTempGroupName)) {
						name = name.substring(0, name.length() - oldTempGroupName.length()) + newTempGroupName;
					}

					logger.log(Level.INFO, "    New name: " + name);

					// A row is queued even if its name did not change, as with "GlobalX", so it is
					// written back trimmed.
					updates.add(new String[] { name, entry.getKey() });
				}
			}

			if (updates.size() <= 0)
			{
				return false;
			}

			for (String[] update : updates)
			{
				// The statement is kept in stmt so the finally block closes it if execute throws.
				PreparedStatement pstmt = con.prepareStatement("update IDENTITY_MAP set NAME=? where ID=?");
				stmt = pstmt;
				pstmt.setString(1, update[0]);
				pstmt.setString(2, update[1]);
				pstmt.execute();
				pstmt.close();
			}

			logger.log(Level.INFO, "Total updated rows:(" + updates.size() + ")");
			return true;
		}
		catch (Exception ex)
		{
			throw new ServerException(ex);
		}
		finally
		{
			// stmt is closed here again on every path, including the early return when nothing
			// matched.
			DatabaseUtilities.closeStatement(stmt);
			DatabaseUtilities.closeResultSet(rs);
		}
	}
}
