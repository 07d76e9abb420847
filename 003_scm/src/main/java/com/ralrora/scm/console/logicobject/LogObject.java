/*
 * Carries one page of log results: the total row count, the current page number and that page's
 * entries, all set once in the constructor; the Vector is stored and returned as the same
 * reference.
 */
package com.ralrora.scm.console.logicobject;

import java.util.Vector;

public class LogObject extends AbstractUIObject
{
    public LogObject(int totalRows, int currentPage, Vector<?> logs)
    {
        this.totalRows = totalRows;
        this.currentPage = currentPage;
        this.logs = logs;
    }
    
    public int getTotalRows()
    {
        return this.totalRows;
    }
    
    public int getCurrentPage()
    {
        return this.currentPage;
    }
    
    public Vector<?> getLogs()
    {
        return this.logs;
    }

    private int totalRows = 0;
    private int currentPage = 0;
    private Vector<?> logs = null;
    

}
