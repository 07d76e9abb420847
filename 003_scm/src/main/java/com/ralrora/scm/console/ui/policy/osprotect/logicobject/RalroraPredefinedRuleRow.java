/*
 * Wraps an OpAppProtectionBlock as a three-column table row: an in-use flag, then the block's name
 * and optional description, read from the wrapped block each time they are asked for.
 */
package com.ralrora.scm.console.ui.policy.osprotect.logicobject;

import com.ralrora.scm.common.configobject.schema.OpAppProtectionBlock;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.TableRow;

public class RalroraPredefinedRuleRow extends AbstractUIObject implements TableRow
{
	private OpAppProtectionBlock rule;

	private boolean isUse;

	public RalroraPredefinedRuleRow(boolean inUse, OpAppProtectionBlock rule)
	{
		isUse = inUse;
		this.rule = rule;
	}

	public Object getValueAt(int colIndex)
	{
		switch (colIndex)
		{
			case 0:
				// The boolean is boxed to Boolean, matching the Boolean.class reported for column
				// 0.
				return isUse;
			case 1:
				return rule.getName();
			case 2:
				return rule.getOptDescription();
		}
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
		}
		return String.class;
	}

	/**
	 * Only column 0 is writable. Edits aimed at the name or description columns are dropped, and
	 * the wrapped block is never changed here.
	 */
	public void setValueAt(Object obj, int colIndex)
	{
		switch (colIndex)
		{
			case 0:
				isUse = (Boolean)obj;
		}
	}

	/**
	 * @return Returns the the name.
	 */
	public String getName()
	{
		return rule.getName();
	}

	/**
	 * @return Returns the isUse.
	 */
	public boolean isUse()
	{
		return isUse;
	}
	/**
	 * @return Returns the rule.
	 */
	public OpAppProtectionBlock getRule()
	{
		return rule;
	}
}
