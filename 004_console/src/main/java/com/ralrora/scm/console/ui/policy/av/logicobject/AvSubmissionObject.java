/*
 * Adapts an AvSubmission for the UI across three optional sections: the SR server switch, process
 * submission and rates submission. When a section is missing, the getters read its default from a
 * new, unattached instance, so reading never changes the submission. Setters first create and
 * attach a missing section, then write its optional values.
 */
package com.ralrora.scm.console.ui.policy.av.logicobject;

import com.ralrora.scm.common.configobject.schema.AvSubmission;
import com.ralrora.scm.common.configobject.schema.SubmitProcess;
import com.ralrora.scm.common.configobject.schema.SubmitRates;
import com.ralrora.scm.common.configobject.schema.SubmitToSRServer;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.util.Utility;

public class AvSubmissionObject extends AbstractUIObject
{
	AvSubmission submission;

	public AvSubmissionObject(AvSubmission submission)
	{
		this.submission = submission;
	}

	public boolean isSubmitToSRServer()
	{
		SubmitToSRServer srServer = submission.getOptSubmitToSRServer();
		if(srServer == null)
			return (new SubmitToSRServer()).getDefEnable();
		return Utility.getBooleanValue(srServer.getOptEnable(), srServer.getDefEnable());
	}
	
	public boolean isSubmitProcess()
	{
		SubmitProcess process = submission.getOptSubmitProcess();
		if(process == null)
			return (new SubmitProcess()).getDefEnable();
		return Utility.getBooleanValue(process.getOptEnable(), process.getDefEnable());
	}

	public boolean isSubmitProcessLocked()
	{
		SubmitProcess process = submission.getOptSubmitProcess();
		if(process == null)
			return (new SubmitProcess()).getDefLockEnable();
		return Utility.getBooleanValue(process.getOptLockEnable(), process.getDefLockEnable());
	}
	
	/**
	 * Uses two levels of fallback. A missing section gives the default from a new instance, and a
	 * present section with no stored percentage gives that section's own default. A stored value
	 * such as 25 is returned as is.
	 */
	public int getProcessPercentage()
	{
		SubmitProcess process = submission.getOptSubmitProcess();
		if (process == null)
			return (new SubmitProcess()).getDefPercentage();
		Integer percentage = process.getOptPercentage();
		return percentage == null ? process.getDefPercentage() : percentage;
	}

	public boolean isSubmitRates()
	{
		SubmitRates rates = submission.getOptSubmitRates();
		if (rates == null)
			return (new SubmitRates()).getDefEnable();
		return Utility.getBooleanValue(rates.getOptEnable(), rates.getDefEnable());
	}

	public boolean isSubmitRatesLocked()
	{
		SubmitRates rates = submission.getOptSubmitRates();
		if (rates == null)
			return (new SubmitRates()).getDefLockEnable();
		return Utility.getBooleanValue(rates.getOptLockEnable(), rates.getDefLockEnable());
	}

	public int getRatesPercentage()
	{
		SubmitRates rates = submission.getOptSubmitRates();
		if (rates == null)
			return (new SubmitRates()).getDefPercentage();
		Integer percentage = rates.getOptPercentage();
		return percentage == null ? rates.getDefPercentage() : percentage;
	}

	/**
	 * After this call the SR server section always exists on the submission.
	 */
	public void setSubmitToSRServer(boolean enable)
	{
		SubmitToSRServer srServer = submission.getOptSubmitToSRServer();
		if(srServer == null)
		{
			srServer = new SubmitToSRServer();
			submission.setOptSubmitToSRServer(srServer);
		}
		srServer.setOptEnable(enable);
	}

	/**
	 * Writes lock, enable and percentage together, so getProcessPercentage returns the given
	 * percentage from then on.
	 */
	public void setSumitProcess(boolean isLock, boolean enable, int percentage)
	{
		SubmitProcess process = submission.getOptSubmitProcess();
		if(process == null)
		{
			process = new SubmitProcess();
			submission.setOptSubmitProcess(process);
		}
		process.setOptLockEnable(isLock);
		process.setOptEnable(enable);
		process.setOptPercentage(percentage);
	}

	/**
	 * Uses the same create-then-write order as setSumitProcess, applied to the rates section.
	 */
	public void setSumitRates(boolean isLock, boolean enable, int percentage)
	{
		SubmitRates rates = submission.getOptSubmitRates();
		if(rates == null)
		{
			rates = new SubmitRates();
			submission.setOptSubmitRates(rates);
		}
		rates.setOptLockEnable(isLock);
		rates.setOptEnable(enable);
		rates.setOptPercentage(percentage);
	}
}
