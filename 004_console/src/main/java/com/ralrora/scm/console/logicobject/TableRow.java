/*
 * Column-indexed read, write and type access for one table row.
 */
package com.ralrora.scm.console.logicobject;

public interface TableRow
{
    public Object getValueAt(int col);
    public void setValueAt(Object obj, int col);
    public Class<?> getValueTypeAt(int col);
}
