/*
 * Moves LanDeviceExcluded records between the console and the server. getListByHash loads the
 * records for one hash id and wraps each in a LanDeviceExcludedObject. add, update and delete pack
 * a list of such objects into one SemTable and send it in a single GUIManager call.
 */
package com.ralrora.scm.console.handler;

import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.table.SemTable;
import com.ralrora.scm.console.logicobject.LanDeviceExcludedObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.Utility;

import java.util.ArrayList;

public class LanDeviceExcludedHandler extends AbstractHandler
{
	/**
	 * Returns null, not an empty table, for a null or empty list, which makes add, update and
	 * delete return without a server call. Null elements are skipped, so a list holding only nulls
	 * still yields an empty table that is sent.
	 */
	private static SemTable getSemTable(ArrayList<LanDeviceExcludedObject> list)
	{
		SemTable aTable = new SemTable();
		int len = list == null ? 0 : list.size();

		if (len == 0)
			return null;

		for (int i = 0; i < len; i++)
		{
			LanDeviceExcludedObject lanDevice = list.get(i);

			if (lanDevice != null)
				aTable.addLanDeviceExcluded(lanDevice.getLanDeviceExcluded());
		}

		return aTable;
	}

	public static ArrayList<LanDeviceExcludedObject> getListByHash(String hashId) throws ConsoleException
	{
		ArrayList<LanDeviceExcludedObject> v = new ArrayList<LanDeviceExcludedObject>();

		try
		{
			RpcData rpc = new RpcData();
			Utility.addSqlParameterToRpcData(rpc, "ID", hashId);

			// Asks for rows from 0 up to Integer.MAX_VALUE, so every matching record comes back in
			// one page.
			SemTable aTable = GUIManager.getRecord(500, rpc, "LanDeviceExcluded", 0, Integer.MAX_VALUE);

			for (int i = 0; i < aTable.getLanDeviceExcludedCount(); i++)
				v.add(new LanDeviceExcludedObject(aTable.getLanDeviceExcluded(i)));

		}
		catch (ConsoleException ex)
		{
			// an empty result is not an error
			if (ex.getErrorCode() != ErrorCode.INVALID_OBJECT_TYPE)
			{
				throw ex;
			}
		}

		return v;
	}

	public static void add(ArrayList<LanDeviceExcludedObject> list) throws ConsoleException
	{
		SemTable aTable = getSemTable(list);

		if (aTable == null)
			return;

		GUIManager.addRecord(aTable, "LanDeviceExcluded");
	}

	public static void update(ArrayList<LanDeviceExcludedObject> list) throws ConsoleException
	{
		SemTable aTable = getSemTable(list);

		if (aTable == null)
			return;

		GUIManager.updateRecord(aTable, "LanDeviceExcluded");
	}

	public static void delete(ArrayList<LanDeviceExcludedObject> list) throws ConsoleException
	{
		SemTable aTable = getSemTable(list);

		if (aTable == null)
			return;

		GUIManager.deleteRecord(aTable, "LanDeviceExcluded");
	}
}
