/*
 * Carries a table cell's text, with no icon, along with the computer id and two risk counters for
 * that computer. hasRiskInfo reports whether either counter is above zero, so 0 infections with 2
 * pending alerts still counts as risk.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.console.ui.util.JLabelData;

public class ClientHealthColumnData extends JLabelData 
{
	/**
	 * The counters start at 0, which hasRiskInfo reads as no risk until a setter raises one.
	 */
	private String computerId = "";
	private int infected = 0;
	private int powerEraserPendingAlertCount = 0;
	
	public ClientHealthColumnData(String _text) 
	{
		super(_text, null);
	}
	
	public String getComputerId() 
	{
		return computerId;
	}
	
	public void setComputerId(String _computerId) 
	{
		this.computerId = _computerId;
	}
	
	public int getInfected() 
	{
		return infected;
	}
	
	public void setInfected(int _infected) 
	{
		this.infected = _infected;
	}
	
	public int getPowerEraserPendingAlertCount()
	{
		return powerEraserPendingAlertCount;
	}
	
	public void setPowerEraserPendingAlertCount(int powerEraserPendingAlertCount) 
	{
		this.powerEraserPendingAlertCount = powerEraserPendingAlertCount;
	}
	
	public boolean hasRiskInfo() 
	{
		if (this.infected > 0 || this.powerEraserPendingAlertCount > 0)
		{
			return true;
		}
		return false;
	}
}
