/*
 * Wraps one table preference from an admin's preferences and exposes its stored table name and
 * column order.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.AdminPreference;
import com.ralrora.scm.common.configobject.schema.TablePreference;

public class TablePreferenceObject extends AbstractUIObject
{

    private TablePreference tablePreference;

    public TablePreferenceObject(TablePreference tp)
    {
    	tablePreference = tp;
    }

    public static TablePreferenceObject newInstance(AdminPreference admin)
    {
		// Takes the preference at index 0. If that is null, a new one with the schema's default
		// table name is added to admin, so the returned object stays tied to admin's list.
		TablePreference pref = admin.getTablePreference(0);
		if (pref == null) {
	    	pref = new TablePreference();
	    	pref.setOptTableName(pref.getDefTableName());
	    	admin.addTablePreference(pref);
		}
		return new TablePreferenceObject(pref);
	}



    public void setTablePreference(TablePreference pref)
    {
    	tablePreference = pref;
    }

    public TablePreference getTablePreference(){
    	return tablePreference;
    }

    public String getTableName()
    {
   		// Reads only the explicit value, without the default fallback used in newInstance.
   		return tablePreference.getOptTableName();
	}

	public String getTableColumnSequence()
	{
		return tablePreference.getOptModalColumnSeq();
	 }

}
