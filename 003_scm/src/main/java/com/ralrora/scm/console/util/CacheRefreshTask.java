/*
 * Timer task that sends the ids held by DataobjectManager to the server in batches, reads back
 * id/checksum pairs and hands them to the manager. run makes two passes, cached objects first and
 * then extra cached object infos; both share checkAndRefresh. Each batch builds a comma-separated
 * id list with getIdList, queries it through GUIManager.getSemTable with an ID_LIST parameter and
 * turns the result into a map with readTable. A failed query ends only the pass it belongs to.
 */
package com.ralrora.scm.console.util;

import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.table.SemTable;
import com.ralrora.scm.common.configobject.table.SemTableColumnHeader;
import com.ralrora.scm.common.configobject.table.SemTableHeader;
import com.ralrora.scm.util.Utility;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;
import java.util.TimerTask;

/**
 * Timer task that checks the cached objects against the checksums on the
 * server and refreshes the changed ones.
 */
class CacheRefreshTask extends TimerTask {
	public CacheRefreshTask() {

	}

	/**
	 * Checks the cached objects and the extra cached object infos.
	 */

	public void run() {

		DataobjectManager manager = DataobjectManager.getInstance();
		Set<String> ids;

		// check cached objects
		ids = manager.getCachedObjectIds();
		// The flag selects checkAndRefreshCache for this pass and checkAndRefreshObjInfo for the
		// next one.
		checkAndRefresh(manager, ids, true);

		// check extra cached object infos
		ids = manager.getExtraCachedObjInfoIds();
		checkAndRefresh(manager, ids, false);

	}

	private void checkAndRefresh(DataobjectManager manager,
			Set<String> ids, boolean isCache) {
		// No ids means nothing to query, so no request is sent.
		if (ids == null || ids.size() == 0) {
			return;
		}

		// Copied into a list so that each batch can take its ids by index range.
		ArrayList<String> list = new ArrayList<String>();
		list.addAll(ids);

		final int recordCountOnetime = 500;	
		
		// Ceiling division: 1001 ids give (1001 + 499) / 500 = 3 batches, covering ids 0-499,
		// 500-999 and 1000.
		int reloadTime = (list.size() + recordCountOnetime - 1) / recordCountOnetime;
		for (int i = 0; i < reloadTime; i++) {
			String inClause = getIdList(list, i * recordCountOnetime,
					(i + 1) * recordCountOnetime);

			RpcData rpc = new RpcData();
			Utility.addSqlParameterToRpcData(rpc, "ID_LIST", inClause);

			SemTable table = null;
			try {
				table = GUIManager.getSemTable(
						100, rpc, 0, recordCountOnetime);
			} catch (ConsoleException ex) {
				ExceptionHandler.handleConsoleException(ex,
						"com.ralrora.scm.console.util.consoleutil",
						"DataobjectManager.msg.information");
				// A relogin error skips the remaining batches of this pass; any other
				// ConsoleException leaves table null, so that batch is skipped and the loop goes
				// on.
				if (ex.needRelogin()) {
					// relogin is required, stop refreshing
					return;
				}
			} catch (Throwable ex) {
				// Any other failure ends this pass, but run still starts the second pass.
				ex.printStackTrace();
				return;
			}

			if (table != null) {
				Hashtable<String, String> t = readTable(table);
				if (isCache) {
					manager.checkAndRefreshCache(t);
				} else {
					manager.checkAndRefreshObjInfo(t);
				}

			}

		}
	}

	private String getIdList(ArrayList<String> list, int start, int end) {
		StringBuffer buffer = new StringBuffer();
		// Clamps the last batch, e.g. 1000 to 1001 becomes 1000 to 1001 for 1001 ids.
		end = end > list.size() ? list.size() : end;
		for (int i = start; i < end; i++) {
			buffer.append("," + list.get(i)); // comma-separated, leading comma dropped below
		}
		// Drops the leading comma: ids a and b build ",a,b", which becomes "a,b"; callers always
		// pass start < end, so the buffer is never empty here.
		return buffer.substring(1);
	}

	/**
	 * Reads the id/checksum pairs of the table.
	 * 
	 * @param semTable table holding an id and a checksum column
	 * @return checksums keyed by id
	 */
	private Hashtable<String, String> readTable(SemTable semTable) {
		Hashtable<String, String> table = new Hashtable<String, String>();
		SemTableHeader header = semTable.getOptSemTableHeader();
		if (header != null) {

			SemTableColumnHeader c = header
					.getSemTableColumnHeader(0);
			String firstColumeName = c.getColumnName();

			int idIndex;
			// The column order is not fixed: if the first column is named ID (case-insensitive),
			// ids are in column 0 and checksums in column 1, otherwise the other way round.
			if (firstColumeName != null
					&& firstColumeName.equalsIgnoreCase("ID")) {
				idIndex = 0;
			} else {
				idIndex = 1;
			}

			int rowCount = semTable.getSemTableRowCount();

			for (int i = 0; i < rowCount; i++) {
				String id;
				String checksum;

				if (idIndex == 0) {
					id = semTable.getSemTableRow(i).getSemTableValue(0)
							.getValue();
					checksum = semTable.getSemTableRow(i).getSemTableValue(1)
							.getValue();
					// Rows with a null id or checksum are skipped, and a repeated id keeps the
					// last checksum.
					if (id != null && checksum != null)
						table.put(id, checksum);
				}

				if (idIndex == 1) {
					id = semTable.getSemTableRow(i).getSemTableValue(1)
							.getValue();
					checksum = semTable.getSemTableRow(i).getSemTableValue(0)
							.getValue();
					if (id != null && checksum != null)
						table.put(id, checksum);
				}

			}

		}
		// Empty when the table has no header.
		return table;

	}
}
