/*
 * Supplies the operating-system dropdown items, each paired with a second table column, fetched
 * from the server and cached in the single shared instance for fifteen minutes. loadValues reads
 * through getCachedItems, which drops an array older than the expiry. On a miss it queries
 * GUIManager, builds an item from each row whose first column is non-empty, and caches the array
 * with setCachedItems, which records the load time. The method is synchronized, so only one caller
 * at a time can fetch or replace the cache.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.table.SemTable;
import com.ralrora.scm.common.configobject.table.SemTableRow;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.query.DropdownItem;
import com.ralrora.scm.util.query.OperatingSystemTypeItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class OSInfoDropdownItemLoader implements IDropdownItemLoader
{
    /**
     * 900000 ms; an age equal to this still counts as fresh, because the check below uses a strict
     * greater-than.
     */
    private static long EXPIRATION = 1000*60*15; // 15 minutes
    private static long cacheLoadTime = 0;

    private static OSInfoDropdownItemLoader _inst = new OSInfoDropdownItemLoader();

    DropdownItem[] cachedItems = null;

    //disallow initialization
    private OSInfoDropdownItemLoader()
    {

    }

    public static OSInfoDropdownItemLoader getInstance()
    {
        return _inst;
    }

    public synchronized DropdownItem[] loadValues()
    {
        DropdownItem[] items = getCachedItems();

        if(items == null)
        {
            RpcData rpc = new RpcData();

            try
            {
                SemTable semtable = GUIManager.getSemTable(1900, rpc, 0, -1);
                Vector<SemTableRow> vRow = semtable.getSemTableRow();
                List<DropdownItem> itemlist = new ArrayList<DropdownItem>();

                for(SemTableRow row : vRow)
                {
                    String os = row.getSemTableValue(0).getValue();
                    // Passed to the item untrimmed, while the first column is trimmed; rows with
                    // an empty first column are skipped whatever this holds.
                    String i18n = row.getSemTableValue(1).getValue();

                    if(!StringUtilities.isEmpty(os))
                    {
                        os = os.trim();
                        itemlist.add(OperatingSystemTypeItem.getOperatingSystemTypeItem(os,i18n));
                    }
                }

                items = itemlist.toArray(new DropdownItem[0]);
                // A table with no usable rows caches an empty array, which is then served until it
                // expires.
                setCachedItems( items );
            }
            catch (ConsoleException e)
            {
                LoggerUtilities.logException(e);
                // On failure an empty, uncached array is returned, so the next call retries the
                // query.
                items = new DropdownItem[]{};
            }
        }

        return items;
    }

    private DropdownItem[] getCachedItems()
    {
        if(cachedItems != null)
        {
            // Example: loaded at t=0, the array is still returned at t=900000 and dropped at
            // t=900001.
            if(System.currentTimeMillis() - cacheLoadTime > EXPIRATION)
            {
                cachedItems = null;
            }
        }

        return cachedItems;
    }

    private void setCachedItems(DropdownItem[] items)
    {
        cachedItems = items;
        cacheLoadTime = System.currentTimeMillis();
    }
}
