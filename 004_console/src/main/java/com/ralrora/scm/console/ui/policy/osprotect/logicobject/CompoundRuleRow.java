/*
 * Holds one rule's row for a table: an enabled flag plus name, type and mode strings. A table
 * reads and writes the row by column index through getValueAt and setValueAt, and the typed
 * getters return the same fields.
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
	
	
	public CompoundRuleRow(Boolean enable, String ruleName, String ruleType, String ruleMode)
	{
		this.isEnabled = enable;
		this.name = ruleName;
		this.type = ruleType;
		this.mode = ruleMode;
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.console.logicobject.TableRow#getValueAt(int)
	 */
	public Object getValueAt(int column)
	{
		// Columns 0 to 3 map to enabled, name, type and mode; any other index, such as 4 or -1,
		// gives an empty string rather than null.
		switch(column)
		{
			case 0:
				return this.isEnabled;
			case 1:
				return this.name;
			case 2:
				return this.type;
			case 3:
				return this.mode;
			default:
				return "";
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ralrora.scm.console.logicobject.TableRow#setValueAt(Object, int)
	 */
	public void setValueAt(Object obj, int column)
	{
		// An index outside 0 to 3 changes nothing; column 0 needs a Boolean and columns 1 to 3 a
		// String, else the cast throws ClassCastException.
		switch(column)
		{
			case 0:
				this.isEnabled = (Boolean) obj;
				break;
			case 1:
				this.name = (String) obj;
				break;
			case 2:
				this.type = (String) obj;
				break;
			case 3:
				this.mode = (String) obj;
				break;
		}
	}
	
	public Boolean getRuleEnable()
	{
		return this.isEnabled;		
	}
	
	public String getRuleName()
	{
		return this.name;		
	}
	
	public String getRuleType()
	{
		return this.type;		
	}
	
	public String getRuleMode()
	{
		return this.mode;		
	}
}
