/*
 * Holds a two-column table row of name and description. getValueAt and setValueAt share the
 * indexes 0 and 1; any other index reads as an empty string and is ignored on write.
 */
package com.ralrora.scm.console.ui.policy.osprotect.logicobject;

import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.TableRow;

public class RuleRow extends AbstractUIObject implements TableRow
{
	private String name;
	private String description;

	public RuleRow(String name, String description)
	{
		this.name = name;
		this.description = description;
	}

	public Object getValueAt(int colIndex)
	{
		switch (colIndex)
		{
			case 0:
				return name;
			case 1:
				return description;
		}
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
		}
		return String.class;
	}

	/**
	 * The casts are unchecked, so a value that is not a String throws ClassCastException.
	 */
	public void setValueAt(Object value, int colIndex)
	{
		switch (colIndex)
		{
			case 0:
				name = (String)value;
				break;
			case 1:
				description = (String)value;
				break;
		}
	}

}
