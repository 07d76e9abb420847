/*
 * Maps a machine's BIOS and motherboard data to a hypervisor vendor id using a static list of
 * HypervisorPattern rules shared across the process. The first constructor call reads the rules
 * page by page from the read-only config database and sets m_loaded, so later instances reuse
 * them. getHypervisorVendorID returns the id of the first rule that matches, so the order of rows
 * in the result decides ties.
 */
package com.ralrora.scm.server.statereader.sep;

import com.ralrora.scm.common.configobject.rpc.BIOS;
import com.ralrora.scm.common.configobject.rpc.Motherboard;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.rpc.SqlParameter;
import com.ralrora.scm.common.configobject.table.SemTable;
import com.ralrora.scm.common.configobject.table.SemTableRow;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.SqlQueryBuilder;
import com.ralrora.scm.util.Utility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.PatternSyntaxException;

public class HypervisorDetector {
    /**
     * The first query fetches only this many rows; the total count it also returns decides how
     * many more pages follow.
     */
    private static final int DEFAULT_PATTERN_ROWS = 3;
    
    /**
     * Column positions within each result row.
     */
    private static final int BIOS_SERIALNUMBER_INDEX = 0;
    private static final int MOTHERBOARD_MANUFACTURER_INDEX = 1;
  	private static final int BIOS_MANUFACTURER_INDEX = 2;
  	private static final int HYPERVISOR_VENDOR_ID_INDEX = 3;
  	 	
  	/**
  	 * Largest page fetched after the first.
  	 */
  	private static final int SEM_TABLE_MAX_ROWS = 5000;
  	   
  	/**
  	 * Shared by all instances and also used as the lock for loading and adding rules.
  	 */
  	private static List<HypervisorPattern> m_hypervisor_pattern = new ArrayList<HypervisorPattern>();
  	/**
  	 * Set only after the first query returns a table; a null table leaves it false, so the next
  	 * constructor queries again.
  	 */
  	private static boolean m_loaded = false;
  	
  	public HypervisorDetector() {
  		loadHypervisorPattern();
  	}

	/**
	 * Scans rules in load order and stops at the first match; 0 means none matched, including when
	 * nothing was loaded.
	 */
	public int getHypervisorVendorID(BIOS bios, Motherboard motherboard)
            throws ServerException {
        int hypervisor_vendor_id = 0;
        Iterator<HypervisorPattern> itr = m_hypervisor_pattern.iterator();

        while (itr.hasNext()) {
            HypervisorPattern pattern = itr.next();
            if (pattern.match(bios, motherboard)) {
                hypervisor_vendor_id = pattern.get_vendor_id();
                break;
            }
        }
        return hypervisor_vendor_id;
    }

    private void loadHypervisorPattern() {
        synchronized (m_hypervisor_pattern) {

            if (!m_loaded) {
                try {
                    RpcData rpc = new RpcData();
                    // add fake_id to query
                    Utility.addSqlParameterToRpcData(rpc, "ID", "fake_id");
                    List<SqlParameter> sqlParameters = new ArrayList<SqlParameter>();
                    ConfigManager roConfigManager = ConfigManager
                            .getReadonlyConfigManager();

                    String sql = SqlQueryBuilder.buildupSqlQuery(
                            1600, rpc,
                            sqlParameters);

                    int start = 0;
                    int count = DEFAULT_PATTERN_ROWS;
					// One-element array that the first query fills with the total row count; later
					// pages pass null because the total is already known.
					int[] aTotalRows = new int[1];
					
					SemTable semTable = roConfigManager.getSemTable(sql, start,
							count, aTotalRows, false);

					if (semTable != null) {
						count = semTable.getSemTableRowCount();

						if (count != 0) {
							addPattern(semTable, count);
							// Example with 12,000 rows: the first page gives 3, leaving 11,997.
							// The loop fetches 5,000 from row 3, leaving 6,997, then 5,000 from
							// row 5,003, leaving 1,997. The loop then exits, and the final fetch
							// takes 1,997 rows from row 10,003.
							int remainRows = aTotalRows[0] - count;

							while (remainRows > SEM_TABLE_MAX_ROWS) {
								// start advances by the rows actually returned, not by the page
								// size requested.
								start += count;
								count = SEM_TABLE_MAX_ROWS;

								semTable = roConfigManager
										.getSemTable(sql, start, count, null,
												false);

								count = semTable.getSemTableRowCount();

								if (count != 0) {
									addPattern(semTable, count);
								}

								remainRows -= count;
							}

							// Fetches the last page, which holds at most SEM_TABLE_MAX_ROWS rows
							// at this point.
							if (remainRows > 0) {
								start += count;
								count = remainRows;

								semTable = roConfigManager
										.getSemTable(sql, start, count, null,
												false);

								count = semTable.getSemTableRowCount();

								if (count != 0) {
									addPattern(semTable, count);
								}
							}
						}
						m_loaded = true;
					}
                } catch (ServerException e) {
                    // ignored; patterns stay unloaded and are retried by the next instance
                }
            }
        }
    }

  	/**
  	 * Builds one rule from each of the first count rows and appends it to the shared list in row
  	 * order.
  	 */
  	private void addPattern(SemTable semTable, int count) {
		synchronized (m_hypervisor_pattern) {
			for (int i = 0; i < count; ++i) {
				SemTableRow row = semTable.getSemTableRow(i);

				String bios_serialnumber = row.getSemTableValue(
						BIOS_SERIALNUMBER_INDEX).getValue();
				String motherboard_manufacturer = row.getSemTableValue(
						MOTHERBOARD_MANUFACTURER_INDEX).getValue();
				String bios_manufacturer = row.getSemTableValue(
						BIOS_MANUFACTURER_INDEX).getValue();

				// Column 3 holds the vendor id as text.
				int vendor_id = Integer
						.parseInt(row.getSemTableValue(
								HYPERVISOR_VENDOR_ID_INDEX).getValue());

				// A regex that fails to compile drops only this row; the other rows are still
				// added.
				try {
					HypervisorPattern pattern = new HypervisorPattern(
							bios_serialnumber, motherboard_manufacturer,
							bios_manufacturer, vendor_id);

					m_hypervisor_pattern.add(pattern);
				} catch (PatternSyntaxException e) {
				}
			}
		}
	}
}
