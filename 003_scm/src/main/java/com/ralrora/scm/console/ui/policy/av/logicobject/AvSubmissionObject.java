/*
 * Wraps an AvSubmission schema object with four optional sections: SR server, Q server, process
 * and rates. When a section is absent, each getter reads the default from a freshly constructed
 * section. When it is present, the getter resolves the section's optional value against that
 * section's default. Each setter first creates and attaches a missing section, so later getters
 * see the stored values rather than the defaults.
 */
package com.ralrora.scm.console.ui.policy.av.logicobject;

import com.ralrora.scm.common.configobject.schema.AvSubmission;
import com.ralrora.scm.common.configobject.schema.SubmitProcess;
import com.ralrora.scm.common.configobject.schema.SubmitRates;
import com.ralrora.scm.common.configobject.schema.SubmitToQServer;
import com.ralrora.scm.common.configobject.schema.SubmitToSRServer;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.util.Utility;

public class AvSubmissionObject extends AbstractUIObject {

	AvSubmission submission;

	public AvSubmissionObject(AvSubmission submission) {

		this.submission = submission;
	}

	public boolean isSubmitToSRServer() {

		// Example: with no SR server section, the result is the enable default of a new
		// SubmitToSRServer.
		SubmitToSRServer srServer = submission.getOptSubmitToSRServer();
		if (srServer == null)
			return (new SubmitToSRServer()).getDefEnable().booleanValue();
		else
			return Utility.getBooleanValue(srServer.getOptEnable(), srServer
					.getDefEnable());
	}

	public boolean isSubmitToQServer() {

		SubmitToQServer qServer = submission.getOptSubmitToQServer();
		if (qServer == null)
			return (new SubmitToQServer()).getDefEnable().booleanValue();
		else
			return Utility.getBooleanValue(qServer.getOptEnable(), qServer
					.getDefEnable());
	}

	/**
	 * There is no default address, so both an absent section and an unset address give an empty
	 * string.
	 */
	public String getQServerAddress() {

		SubmitToQServer qServer = submission.getOptSubmitToQServer();
		if (qServer == null)
			return "";
		else {
			String address = qServer.getOptServerAddress();
			return address == null ? "" : address;
		}
	}

	/**
	 * Returns the port as text. A stored port of 8080 gives "8080", and an unset port gives the
	 * default port's text.
	 */
	public String getQServerPort() {

		SubmitToQServer qServer = submission.getOptSubmitToQServer();
		if (qServer == null)
			return (new SubmitToQServer()).getDefPort().toString();
		else {
			Integer port = qServer.getOptPort();
			return port == null ? qServer.getDefPort().toString() : port
					.toString();
		}
	}

	/**
	 * Retry count, with the optional value first and then the section default.
	 */
	public int getQServerRetry() {

		SubmitToQServer qServer = submission.getOptSubmitToQServer();
		if (qServer == null)
			return (new SubmitToQServer()).getDefRetry().intValue();
		else {
			Integer retry = qServer.getOptRetry();
			return retry == null ? qServer.getDefRetry().intValue() : retry
					.intValue();
		}
	}

	/**
	 * Protocol is an int code, returned as stored or as the default.
	 */
	public int getQServerProtocol() {

		SubmitToQServer qServer = submission.getOptSubmitToQServer();
		if (qServer == null)
			return (new SubmitToQServer()).getDefProtocol().intValue();
		else {
			Integer protocol = qServer.getOptProtocol();
			return protocol == null ? qServer.getDefProtocol().intValue()
					: protocol.intValue();
		}
	}

	public boolean isSubmitProcess() {

		SubmitProcess process = submission.getOptSubmitProcess();
		if (process == null)
			return (new SubmitProcess()).getDefEnable().booleanValue();
		else
			return Utility.getBooleanValue(process.getOptEnable(), process
					.getDefEnable());

	}

	/**
	 * The lock flag is resolved separately from the enable flag, so a section can be locked while
	 * disabled.
	 */
	public boolean isSubmitProcessLocked() {

		SubmitProcess process = submission.getOptSubmitProcess();
		if (process == null)
			return (new SubmitProcess()).getDefLockEnable().booleanValue();
		else
			return Utility.getBooleanValue(process.getOptLockEnable(), process
					.getDefLockEnable());
	}

	/**
	 * The percentage is returned as stored and is not range-checked here.
	 */
	public int getProcessPercentage() {

		SubmitProcess process = submission.getOptSubmitProcess();
		if (process == null)
			return (new SubmitProcess()).getDefPercentage().intValue();
		else {
			Integer percentage = process.getOptPercentage();
			return percentage == null ? process.getDefPercentage().intValue()
					: percentage.intValue();
		}
	}

	public boolean isSubmitRates() {

		SubmitRates rates = submission.getOptSubmitRates();
		if (rates == null)
			return (new SubmitRates()).getDefEnable().booleanValue();
		else
			return Utility.getBooleanValue(rates.getOptEnable(), rates
					.getDefEnable());

	}

	/**
	 * Same lock resolution as isSubmitProcessLocked, applied to the rates section.
	 */
	public boolean isSubmitRatesLocked() {

		SubmitRates rates = submission.getOptSubmitRates();
		if (rates == null)
			return (new SubmitRates()).getDefLockEnable().booleanValue();
		else
			return Utility.getBooleanValue(rates.getOptLockEnable(), rates
					.getDefLockEnable());
	}

	public int getRatesPercentage() {

		SubmitRates rates = submission.getOptSubmitRates();
		if (rates == null)
			return (new SubmitRates()).getDefPercentage().intValue();
		else {
			Integer percentage = rates.getOptPercentage();
			return percentage == null ? rates.getDefPercentage().intValue()
					: percentage.intValue();
		}
	}

	/**
	 * On first use, attaches a new SR server section before setting its enable flag.
	 */
	public void setSubmitToSRServer(boolean enable) {

		SubmitToSRServer srServer = submission.getOptSubmitToSRServer();
		if (srServer == null) {
			srServer = new SubmitToSRServer();
			submission.setOptSubmitToSRServer(srServer);
		}

		srServer.setOptEnable(enable);
	}

	/**
	 * Writes all five Q server fields in one call, so a caller changing only the enable flag must
	 * pass the current address, port, retry and protocol again. The address is stored as given,
	 * including an empty string.
	 */
	public void setSubmitToQServer(boolean enable, String address, int port,
			int retry, int protocol) {

		SubmitToQServer qServer = submission.getOptSubmitToQServer();
		if (qServer == null) {
			qServer = new SubmitToQServer();
			submission.setOptSubmitToQServer(qServer);
		}

		qServer.setOptEnable(enable);
		qServer.setOptServerAddress(address);
		qServer.setOptPort(port);
		qServer.setOptRetry(retry);
		qServer.setOptProtocol(protocol);
	}

	/**
	 * Sets the lock flag, enable flag and percentage together, creating the process section if it
	 * is missing.
	 */
	public void setSumitProcess(boolean isLock, boolean enable, int percentage) {

		SubmitProcess process = submission.getOptSubmitProcess();
		if (process == null) {
			process = new SubmitProcess();
			submission.setOptSubmitProcess(process);
		}

		process.setOptLockEnable(isLock);
		process.setOptEnable(enable);
		process.setOptPercentage(percentage);
	}

	/**
	 * Same as setSumitProcess, applied to the rates section.
	 */
	public void setSumitRates(boolean isLock, boolean enable, int percentage) {

		SubmitRates rates = submission.getOptSubmitRates();
		if (rates == null) {
			rates = new SubmitRates();
			submission.setOptSubmitRates(rates);
		}

		rates.setOptLockEnable(isLock);
		rates.setOptEnable(enable);
		rates.setOptPercentage(percentage);
	}

}
