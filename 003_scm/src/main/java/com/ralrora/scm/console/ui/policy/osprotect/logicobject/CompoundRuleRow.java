/*
 * Holds one table row of four columns: enabled flag, name, type and mode. getValueAt,
 * getValueTypeAt and setValueAt all map column indexes 0 to 3 onto these fields in that order, and
 * the getters give named access to the same values.
 */
package com.ralrora.scm.console.ui.policy.osprotect.logicobject;

import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.TableRow;

public class CompoundRuleRow extends AbstractUIObject implements TableRow
{
	private Boolean isEnabled;
	private String name;
	private String type;
	private String mode;

	public CompoundRuleRow(Boolean isEnabled, String name, String type, String mode)
	{
		this.isEnabled = isEnabled;
		this.name = name;
		this.type = type;
		this.mode = mode;
	}

	public Object getValueAt(int colIndex)
	{
		switch (colIndex)
		{
			case 0:
				return isEnabled;
			case 1:
				return name;
			case 2:
				return type;
			case 3:
				return mode;
		}
		// An index outside 0 to 3 reads as an empty string, which matches the String.class that
		// getValueTypeAt reports for it.
		return "";
	}

	public Class<?> getValueTypeAt(int colIndex)
	{
		switch (colIndex)
		{
			case 0:
				return Boolean.class;
			case 1:
				return String.class;
			case 2:
				return String.class;
			case 3:
				return String.class;
		}
		return String.class;
	}

	/**
	 * Each cast is unchecked, so a value of the wrong type for its column throws
	 * ClassCastException; an unknown index is ignored.
	 */
	public void setValueAt(Object obj, int colIndex)
	{
		switch (colIndex)
		{
			case 0:
				isEnabled = (Boolean)obj;
				break;
			case 1:
				name = (String)obj;
				break;
			case 2:
				type = (String)obj;
				break;
			case 3:
				mode = (String)obj;
				break;
		}
	}
	
	public Boolean getRuleEnable()
	{
		return isEnabled;
	}
	
	public String getRuleName()
	{
		return name;
	}
	
	public String getRuleType()
	{
		return type;
	}
	
	public String getRuleMode()
	{
		return mode;
	}
}
