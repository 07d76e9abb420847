/*
 * Holds one file-control exclusion entry: the exclusion string, a prefix and an action, under risk
 * type 10 with no extra fields.
 */
package com.ralrora.scm.console.ui.policy.override.logicobject;

import com.ralrora.scm.console.logicobject.TableRow;

public class SysferFileControlExclusionUIObject extends ExceptionUIObject implements TableRow
{
	private	String	gehFileControlExclusion;	
	private	String	gehPrefix;	
	private String gehAction;	
	
	public SysferFileControlExclusionUIObject()
	{
		super();
	}

	/**
	 * Sets the exclusion and the prefix. The action stays null until setAction is called.
	 */
	public SysferFileControlExclusionUIObject( String fiCtrl, String prefix)
	{
		super();
		setFileControlExclusion(fiCtrl);
		setPrefix(prefix);
	}
	
	protected void setNoOfFields(){
		gehNoOfFields = 0;		
	}
	
	protected void setRiskType(){
		gehRiskType	= 10;	
	}
	
	/**
	 * Content and field names stay null because the field count is zero.
	 */
	protected void setContent(){
		gehContent = null;		
	}
	
	protected void setFieldName(){
		gehFieldName = null;		
	}
	
	public String getFileControlExclusion()
	{
		return gehFileControlExclusion;
	}

	public String getPrefix()
	{
		return gehPrefix;
	}

	public String getAction()
	{
		return gehAction;
	}

	public void setFileControlExclusion(String ficlExs) {
		this.gehFileControlExclusion = ficlExs;
	}

	public void setPrefix(String prefix) {
		this.gehPrefix = prefix;
	}

	public void setAction(String action) {
		this.gehAction = action;
	}
	
	/**
	 * The TableRow methods store and return nothing. Data is read and written only through the
	 * named getters and setters.
	 */
	@Override
	public void setValueAt(Object value, int col) {
	}

	@Override
	public Object getValueAt(int col) {
		return null;
	}

	@Override
	public Class<?> getValueTypeAt(int col) {
		return null;
	}
}
