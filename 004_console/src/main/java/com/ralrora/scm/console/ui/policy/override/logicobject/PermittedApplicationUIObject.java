/*
 * Holds one permitted application entry: an application string, a prefix and risk type 6.
 */
package com.ralrora.scm.console.ui.policy.override.logicobject;

import com.ralrora.scm.console.logicobject.TableRow;

/**
 * This is the class for Permitted Applications Panel tab content configuration
 */

public class PermittedApplicationUIObject extends ExceptionUIObject implements TableRow
{
	private	String	gehApplication;	
	private	String	gehPrefix;	
	
	public PermittedApplicationUIObject()
	{
		super();
	}

	public PermittedApplicationUIObject( String appl, String prefix)
	{
		super();
		setApplication(appl);
		setPrefix(prefix);
	}
	
	/**
	 * Zero fields means the content and field-name arrays built below have length 0. Because of
	 * this they are empty arrays rather than null, unlike the sibling exception classes.
	 */
	protected void setNoOfFields(){
		gehNoOfFields = 0;		
	}
	
	protected void setRiskType(){
		gehRiskType	= 6;	
	}
	
	protected void setContent(){
		gehContent = new String[gehNoOfFields];		
	}
	
	protected void setFieldName(){
		gehFieldName = new String[gehNoOfFields];		
	}
	
	public String getApplication()
	{
		return gehApplication;
	}

	public String getPrefix()
	{
		return gehPrefix;
	}

	public void setApplication(String appl) {
		gehApplication = appl;
	}

	public void setPrefix(String prefix) {
		this.gehPrefix = prefix;
	}

	/**
	 * Every TableRow method is a no-op or returns null. The application and prefix are reached
	 * only through the getters.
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
