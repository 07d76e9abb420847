/*
 * Holds one criteria row for a table, with type, name and description strings read and written by
 * column index.
 */
package com.ralrora.scm.console.ui.policy.osprotect.logicobject;

import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.TableRow;

public class CriteriaRow extends AbstractUIObject implements TableRow
{
	private String name;
	private String description;
	private String type;
	
	
	/**
	 * Arguments come in column order (type, name, description), not the order the fields are
	 * declared.
	 */
	public CriteriaRow(
						String criteriaType,
						String criteriaName, 
						String criteriaDesc)
	{
		this.name = criteriaName;
		this.description = criteriaDesc;
		this.type = criteriaType;
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.console.logicobject.TableRow#getValueAt(int)
	 */
	public Object getValueAt(int column)
	{
		// An index outside 0 to 2 returns an empty string.
		switch(column)
		{
			case 0:
				return this.type;
			case 1:
				return this.name;
			case 2:
				return this.description;
			default:
				return "";
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ralrora.scm.console.logicobject.TableRow#setValueAt(Object, int)
	 */
	public void setValueAt(Object obj, int column)
	{
		// An index outside 0 to 2 is ignored, and a value that is not a String throws
		// ClassCastException.
		switch(column)
		{
			case 0:
				this.type = (String)obj;
				break;
			case 1:
				this.name = (String)obj;
				break;
			case 2:
				this.description = (String)obj;
				break;
		}
	}
}
