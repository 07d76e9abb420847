/*
 * Periodically checks the checksums of objects cached in DataobjectManager against the
 * BASIC_METADATA table and lets the manager refresh whatever differs. Each run makes two passes,
 * one over the cached object ids and one over the extra cached object info ids. Each pass copies
 * the ids into a list and queries them in blocks of 1000, using OR-joined IN lists. Each block's
 * rows become an id-to-checksum map, which goes to the manager's refresh method for that pass. A
 * login-related failure shows a dialog, opens the login panel and ends that pass.
 */
package com.ralrora.scm.console.util;

import com.ralrora.scm.common.configobject.table.SemTable;
import com.ralrora.scm.common.configobject.table.SemTableHeader;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;
import java.util.TimerTask;

import javax.swing.JOptionPane;

/**
 * Task responsible to check and refresh cached Sem object checksums in DataobjectManager.
 */

class CacheRefreshTask extends TimerTask
{
    public CacheRefreshTask()
    {
        super();
    }

    public void run()
    {
        DataobjectManager dom = DataobjectManager.getInstance();
        // The two passes are independent: a return inside the first pass does not stop the second
        // one from running.
        checkAndRefresh(dom, dom.getCachedObjectIds(), true);
        checkAndRefresh(dom, dom.getExtraCachedObjInfoIds(), false);
    }
    
    private void checkAndRefresh(DataobjectManager dom, Set ids, boolean isCache)
    {
        // With no ids there is nothing to query, so no SQL is built at all.
        if (ids == null || ids.size() == 0)
        {
            return;
        }
        ArrayList idList = new ArrayList();
        idList.addAll(ids);

        // one query per block of 1000 ids
        int length = (idList.size() + 999)/1000;
        for(int i=0; i<length; i++)
        {
            String whereClause = getInClauses("ID", idList, i*1000, (i+1)*1000);
            String sql = "SELECT ID, CHECKSUM FROM BASIC_METADATA where " + whereClause;
            SemTable table = null;
            try
            {
                table = GUIManager.getSemTable(sql, 0, 1000);
            }
            catch (ConsoleException ex)
            {
                ex.printStackTrace();
                // Other ConsoleExceptions fall through with table still null, so only this block
                // is skipped and the loop goes on to the next one.
                if (ex.needRelogin() || ex.getErrorCode() == -2147352576)
                {
                    JOptionPane.showMessageDialog(Manager.frame, 
                                                  ex.getMessage(), 
                                                  MessageResources.getInstance().getString("com.ralrora.scm.console.util.consoleutil", "DataobjectManager.msg.information"), 
                                                  JOptionPane.INFORMATION_MESSAGE);
                    Manager.frame.showLoginPanel();
                    return;
                }
            }
            catch (Throwable tr)
            {
                tr.printStackTrace();
                // Any other failure abandons the remaining blocks of this pass.
                return;
            }
            if (table != null)
            {
                Hashtable result = readTable(table);
                if (isCache)
                {
                    dom.checkAndRefreshCache(result);
                }
                else 
                {
                    dom.checkAndRefreshObjInfo(result);
                }
                
            }
        }
    }
    
    // Builds "field IN (...) OR field IN (...)" with at most 200 values per IN list
    private String getInClauses(String field, ArrayList values, int index, int max)
    {
        StringBuffer buf = new StringBuffer(field);
        int count = 0, whereIdx = 0;
        int size = max > values.size() ? values.size() : max;
        for(int i=index; i<size; i++)
        {
            if(count == 0)
            {
                if (whereIdx == 0)
                {
                    buf.append(" IN ( ");
                }
                else
                {
                    buf.append(" OR ");
                    buf.append(field);
                    buf.append(" IN (");
                }
            }
            if(count > 0)
                buf.append(","); 
            buf.append("'"+values.get(i)+"'");
            // The 200th value in a list closes it, and the counter resets so that the next value
            // opens a new OR'd list.
            if(count == 199)
            { 
                buf.append(")");
                count = 0;
                whereIdx++;
            } 
            else
            {
                count++;
            }
        }
        if(count != 0)
            buf.append(")");
        return buf.toString();
    }
    
    /**
     * Builds a map from id to checksum. It returns an empty map when the table has no header, and
     * it skips rows where either value is null.
     */
    private Hashtable readTable(SemTable t)
    {
        Hashtable map = new Hashtable();
        
        SemTableHeader header = t.getOptSemTableHeader();
        if (header != null)
        {
            boolean flip = false;
            String colname = header.getSemTableColumnHeader(0).getColumnName();
            // If the first column is not named ID (case-insensitive), the columns are taken as
            // reversed, so column 1 supplies the key and column 0 the value.
            if(colname == null || !colname.equalsIgnoreCase("ID"))
                flip = true;
            
            int size = t.getSemTableRowCount();
            for(int i=0; i<size; i++)
            {
                if(!flip)
                {
                    String c = t.getSemTableRow(i).getSemTableValue(0).getValue();
                    String v = t.getSemTableRow(i).getSemTableValue(1).getValue();
                    if (c != null && v != null)
                    {
                        map.put(c,v);
                    }
                }
                if(flip)
                {
                    String c = t.getSemTableRow(i).getSemTableValue(1).getValue();
                    String v = t.getSemTableRow(i).getSemTableValue(0).getValue();
                    if (c != null && v != null)
                    {
                        map.put(c,v);
                    }
                }
            }
        }
        
        return map;
    }    
}
