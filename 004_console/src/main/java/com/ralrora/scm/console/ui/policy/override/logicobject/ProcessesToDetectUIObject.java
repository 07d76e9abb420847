/*
 * Holds one process-to-detect entry, the process name plus an action, under risk type 2 and with
 * no extra fields.
 */
package com.ralrora.scm.console.ui.policy.override.logicobject;

import com.ralrora.scm.console.logicobject.TableRow;

public class ProcessesToDetectUIObject extends ExceptionUIObject implements TableRow
{
	
	private	String	gehDetectedProcess;	
	private	String	gehAction;	
	
	public ProcessesToDetectUIObject()
	{
		super();
	}

	/**
	 * Sets only the process. The action stays null until setAction is called.
	 */
	public ProcessesToDetectUIObject( String detectedProcess)
	{
		super();
		setDetectedProcess(detectedProcess);
	}

	protected void setNoOfFields(){
		gehNoOfFields = 0;		
	}
	
	protected void setRiskType(){
		gehRiskType	= 2;	
	}
	
	/**
	 * With zero fields this class leaves content and field names null rather than creating empty
	 * arrays.
	 */
	protected void setContent(){
		gehContent = null;	
	}
	
	protected void setFieldName(){
		gehFieldName = null;	
	}
	
	public String getDetectedProcess()
	{
		return gehDetectedProcess;
	}

	public String getAction()
	{
		return gehAction;
	}
	
	public void setDetectedProcess(String detectedProcess)
	{
		gehDetectedProcess = detectedProcess;
	}

	public void setAction(String action)
	{
		gehAction =	action;	
	}
	
	/**
	 * No column data is exposed through TableRow. Callers use getDetectedProcess and getAction
	 * instead.
	 */
	@Override
	public Object getValueAt(int col)
	{
		return null;
	}

	@Override
	public Class<?> getValueTypeAt(int col)
	{
		return null;
	
	}
	
	@Override
	public void setValueAt(Object value, int col)
	{
	}

}
