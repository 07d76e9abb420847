/*
 * Wraps a LogHandling schema object for the console, and replaces a null argument with a new
 * instance so every accessor can use it directly. Each getter returns the explicit Opt value when
 * it is set and the schema default otherwise. Setters write the Opt value.
 */
package com.ralrora.scm.console.ui.policy.av.logicobject;

import com.ralrora.scm.common.configobject.schema.ForwardedEvent;
import com.ralrora.scm.common.configobject.schema.LogHandling;

import java.util.Vector;

public class LogHandlingObject
{
	private LogHandling logHandling;

	public LogHandlingObject(LogHandling logHandling)
	{
		if (logHandling == null) {
			logHandling = new LogHandling();
		}
		this.logHandling = logHandling;
	}

	public LogHandling getSchemaObject()
	{
		return logHandling;
	}
	
	/**
	 * Passes through the schema's forwarded-event vector as returned, with no default applied.
	 */
	public Vector<ForwardedEvent> getForwardedEvent(){
		if(logHandling == null) return null;
		return this.logHandling.getForwardedEvent();
	}
	
	public int getDeleteAfterMinutes(){
		if (this.logHandling.getOptDeleteAfterMinutes() == null) {
			return this.logHandling.getDefDeleteAfterMinutes();
		}
		else return this.logHandling.getOptDeleteAfterMinutes();
	}
	
	public void setDeleteAfterMinutes(int minutes){
		this.logHandling.setOptDeleteAfterMinutes(minutes);
	}
	
	public boolean getLockDeleteAfterMinutes(){
		if (this.logHandling.getOptLockDeleteAfterMinutes() == null) {
			return this.logHandling.getDefLockDeleteAfterMinutes();
		}
		else return this.logHandling.getOptLockDeleteAfterMinutes();
	}
	
	public void setLockDeleteAfterMinutes(boolean lock){
		this.logHandling.setOptLockDeleteAfterMinutes(lock);
	}
	
	/**
	 * Reads the schema's AggregationInterval field and falls back to its default when the Opt
	 * value is null.
	 */
	public int getTimeBaseAggregationInterval()
	{
		if (this.logHandling.getOptAggregationInterval() == null) {
			return this.logHandling.getDefAggregationInterval();
		}
		else return this.logHandling.getOptAggregationInterval();
	}

	public void setTimeBaseAggregationInterval(int interval)
	{
		this.logHandling.setOptAggregationInterval(interval);
	}
	
}
