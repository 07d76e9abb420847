/*
 * Holds one table row made of an imported flag, a name and a description. The same three fields
 * are reached through the column-indexed TableRow methods (columns 0, 1 and 2) and through named
 * getters and setters, so changes made either way are seen by both.
 */
package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.TableRow;

public class HiTemplateTableRow extends AbstractUIObject implements TableRow  {
	private String name;
	private String description;
	private Boolean imported;

	public HiTemplateTableRow() 	{}
	
	/**
	 * The argument order matches the column order: imported, name, description.
	 */
	public HiTemplateTableRow(Boolean imported, String name, String desc) {
		super();
		this.name = name;
		this.description = desc;
		this.imported = imported;
	}
	/**
	 * @return value object at column colIndex
	 */
	public Object getValueAt(int colIndex){
		// Any column outside 0 to 2 yields an empty string rather than null.
		switch (colIndex) {
		case 0: return imported;
		case 1: return name;
		case 2: return description;			
		default:
			return "";
		}
	}
	/**
	 * @param colIndex - column index.
	 * @return value type at column colIndex
	 */
	public Class<?> getValueTypeAt(int colIndex) {
		// The types match what getValueAt returns; unknown columns report String, which fits the
		// empty-string default.
		switch (colIndex) {
		case 0: return Boolean.class;
		case 1: return String.class;
		case 2: return String.class;
		default:
			return String.class;
		}
	}
	/**
	 * Set cell value 
	 * @param obj new cell value.
	 * @param colIndex - column index.
	 */
	public void setValueAt(Object obj, int colIndex) {
		switch (colIndex) {
		// Casts throw ClassCastException when the value has the wrong type; null is stored as
		// given, and unknown columns are ignored.
		case 0: imported = (Boolean)obj; break;
		case 1: name = (String)obj; break;
		case 2: description = (String)obj; break;			
		default:
			return;
		}
	}

	public void setRuleName(String name)	{
		this.name = name;
	}
	
	public void setRuleDesc(String desc)	{
		this.description = desc;
	}

	public void setImport(Boolean inUse)	{
		this.imported = inUse;
	}

    public String getRuleName() {
    	return name;
    }

    public String getRuleDesc() {
    	return description;
    }

    public Boolean getImport() {
    	return imported;
    }
}
