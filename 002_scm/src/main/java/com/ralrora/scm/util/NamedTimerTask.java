package com.ralrora.scm.util;

import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class NamedTimerTask extends TimerTask 
{
	/**
	 * The task name.
	 */
	protected String taskName = null;
	
	/**
	 * Default constructor. Sets the task name to the class
	 * name.
	 */
	public NamedTimerTask() 
	{		
		taskName = this.getClass().getSimpleName();
	}
	
	/**
	 * Gets the task name
	 * @return  
	 */
	public String getTaskName()
	{
		return taskName;
	}
	
	/**
	 * Overrides the default name.
	 * @param taskName
	 */	
	public NamedTimerTask(String taskName)
	{
		this.taskName = taskName;
	}
	
	/**
	 * Overridden. 
	 * Renames the thread to the task name (taskName defaults to the name of the task subclass)
	 * before executing the task and then sets the name back to the original thread.
	 * Any exception thrown by the task is logged and not rethrown.
	 */
	public void run() 
	{		
		String oldThreadName = Thread.currentThread().getName();
		Thread.currentThread().setName(taskName);
		
		try 
		{
			// Catching Throwable keeps the timer alive, since an exception escaping run() would
			// end the java.util.Timer thread and cancel its remaining tasks.
			execute();
		}
		catch(Throwable t)
		{
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, "Task " + taskName + " failed", t);
		}
		finally
		{
			// The name is restored in finally because the timer thread is shared by every task on
			// that Timer.
			Thread.currentThread().setName(oldThreadName);
		}
	}	
	
	/**
	 * Sub classes will implement this method to do the actual task intended.
	 */
	protected abstract void execute() throws Throwable;
}
