/*
 * Supplies the operating-system dropdown items, fetched from the server and cached in the single
 * shared instance for fifteen minutes. loadValues asks getCachedItems first, which clears an
 * expired array. On a miss it fetches a table through GUIManager, turns each non-empty
 * first-column value into an item, and stores the array with setCachedItems, which also stamps the
 * load time. Because loadValues is synchronized, concurrent callers wait for one fetch instead of
 * each querying the server.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.table.SemTable;
import com.ralrora.scm.common.configobject.table.SemTableRow;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.query.AgentOperatingSystemTypeItem;
import com.ralrora.scm.util.query.DropdownItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class OSDropdownItemLoader implements IDropdownItemLoader
{    
    /**
     * 1000*60*15 = 900000 ms; a cached array stays valid while its age is at most this value.
     */
    private static long EXPIRATION = 1000*60*15; // 15 minutes
    /**
     * Static and stamped only by setCachedItems; it is zero until the first successful load.
     */
    private static long cacheLoadTime = 0;
    
    private static OSDropdownItemLoader _inst = new OSDropdownItemLoader();

    DropdownItem[] cachedItems = null;
    
    //disallow initialization
    private OSDropdownItemLoader()
    {
    
    }
    
    public static OSDropdownItemLoader getInstance()
    {
        return _inst;
    }
    
    public synchronized DropdownItem[] loadValues()
    {
        DropdownItem[] items = getCachedItems();
        
        // An empty table still gives a non-null empty array, and that array is cached like any
        // other result.
        if(items == null)
        {
            RpcData rpc = new RpcData();
            
            try 
            {
                SemTable semtable = GUIManager.getSemTable(1103, rpc, 0, -1);
                Vector<SemTableRow> vRow = semtable.getSemTableRow();
                List<DropdownItem> itemlist = new ArrayList<DropdownItem>();
                
                for(SemTableRow row : vRow)
                {
                    String os = row.getSemTableValue(0).getValue();
                    
                    if(!StringUtilities.isEmpty(os))
                    {
                        // Trimming happens after the emptiness check, so the item is built from
                        // the name without surrounding blanks.
                        os = os.trim();
                        itemlist.add(AgentOperatingSystemTypeItem.getAgentOperatingSystemTypeItem(os));
                    }
                }
                
                items = itemlist.toArray(new DropdownItem[]{});
                setCachedItems(items);
            }
            catch (ConsoleException e) 
            {
                LoggerUtilities.logException(e);
                // The empty fallback is not cached, so the next call fetches again instead of
                // waiting out the expiry.
                items = new DropdownItem[]{};
            }
        }        
        
        return items;
    }

    private DropdownItem[] getCachedItems() 
    {
        if(cachedItems != null)
        {
            // Example: a load at t=0 is still returned at t=900000 but cleared at t=900001.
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
