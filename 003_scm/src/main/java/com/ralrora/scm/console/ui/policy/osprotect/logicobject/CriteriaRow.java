/*
 * Holds one three-column table row, with type, name and description as columns 0, 1 and 2. The
 * constructor takes type first to match that column order.
 */
package com.ralrora.scm.console.ui.policy.osprotect.logicobject;

import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.TableRow;

/**
 * Model for holding information about each criteria
 */
public class CriteriaRow extends AbstractUIObject implements TableRow
{
	private String name;
	private String description;
	private String type;

	public CriteriaRow(String type, String name, String description)
	{
		this.name = name;
		this.description = description;
		this.type = type;
	}

	public Object getValueAt(int colIndex)
	{
		switch (colIndex)
		{
			case 0:
				return type;
			case 1:
				return name;
			case 2:
				return description;
		}
		// Indexes beyond 2 read as an empty string, and setValueAt ignores them.
		return "";
	}

	public Class<String> getValueTypeAt(int colIndex)
	{
		switch (colIndex)
		{
			case 0:
				return String.class;
			case 1:
				return String.class;
			case 2:
				return String.class;
		}
		return String.class;
	}

	/**
	 * Each cast to String throws ClassCastException if the table passes in a value of another
	 * type.
	 */
	public void setValueAt(Object value, int colIndex)
	{
		switch (colIndex)
		{
			case 0:
				type = (String)value;
				break;
			case 1:
				name = (String)value;
				break;
			case 2:
				description = (String)value;
				break;
		}
	}
}
