/*
 * Holds one delta-generation request: a content moniker, source and destination sequence numbers,
 * a method number, an agent id and package options. The argument-taking constructors replace an
 * unrecognised request type with "MergeDeltas", build the .param and .opt file paths under
 * DeltaTask.paramFilePath from the moniker, and reject missing required fields. isOk() then checks
 * the request type, the moniker format and both sequence numbers, logging only the first check
 * that fails. equals and hashCode look only at the moniker, both sequence numbers, the request
 * type and the method, so requests that differ only in agent id or package options are equal.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.server.util.ServerLogger;

import java.io.File;
import java.util.logging.Level;
import java.util.regex.Pattern;

public class DeltaContentRequest {
	private int method = -1;
	/**
	 * Only the no-argument constructor keeps this default. isCorrectRequestType does not list it,
	 * so such an object fails isOk.
	 */
	private String requestType = "GenerateDelta";
	private String moniker;
	private String srcSeqNo;
	private String agentId;
	private String dstSeqNo;
	private String paramFile;
	private String optionFile;
	/** Package delta for a dark network client (one that gets its content without the internet). */
	private Boolean dstIsDarkNetworkClient = Boolean.FALSE;
	/** Package delta that also carries the content. */
	private boolean contentOption;
	/** Low bandwidth client package. */
	private boolean isLowBandwidthPackage;

	public DeltaContentRequest() {
	}

	public DeltaContentRequest(String type, int m, String monik, String sSeqNo, String dSeqNo ) {
		this(type, m, monik, sSeqNo, dSeqNo, null);
	}

	/**
	 * The type must be non-null, because equalsIgnoreCase is called on it before the null check
	 * below.
	 */
	public DeltaContentRequest(String type, int m, String monik, String sSeqNo, String dSeqNo, String agentId) {
		this.requestType = type;
		this.method = m;
		this.moniker = monik;
		this.srcSeqNo = sSeqNo;
		this.dstSeqNo = dSeqNo;
		this.agentId = agentId;

		// if the requestType isn't one of our expected values,
		// set it to the default requestType of "MergeDeltas".
		if(!type.equalsIgnoreCase("MergeDeltas") &&
				!type.equalsIgnoreCase("GenerateFull") &&
				!type.equalsIgnoreCase("GeneratePackageDelta") ) {
			this.requestType = "MergeDeltas";
		}

		// Both paths are built before the null check, so a null moniker yields a name like
		// "null.param", but the constructor throws right after.
		this.paramFile = DeltaTask.paramFilePath + File.separator + this.moniker + ".param";
		this.optionFile = DeltaTask.paramFilePath + File.separator + this.moniker + ".opt";
		// Only agentId may be null here; a null in any other required field throws.
		if (this.requestType != null && this.moniker != null && this.srcSeqNo != null && this.dstSeqNo != null){
			return;
		}
		throw new IllegalArgumentException ("Null args passed to construct DeltaContentRequest object");
	}

	public DeltaContentRequest(String type, int m, String monik, String sSeqNo, String dSeqNo, String agentId,
			Boolean dstIsDarkNetworkClient, boolean contentOption, boolean isLowBandwidthPackage) {
		this(type, m, monik, sSeqNo, dSeqNo, agentId);
		// A null flag is stored as FALSE so getDstIsDarkNetworkClient can unbox it without a
		// NullPointerException.
		this.dstIsDarkNetworkClient = dstIsDarkNetworkClient != null ? dstIsDarkNetworkClient : Boolean.FALSE;
		this.contentOption = contentOption;
		this.isLowBandwidthPackage = isLowBandwidthPackage;
	}

	public boolean getDstIsDarkNetworkClient() {
		return dstIsDarkNetworkClient.booleanValue();
	}

	public boolean getContentOption() {
		return contentOption;
	}

	public boolean isLowBandwidthPackage() {
		return isLowBandwidthPackage;
	}

	/**
	 * A dark network package and a low bandwidth package exclude each other; the dark network
	 * choice wins, as the package delta task checks it first.
	 */
	public void chooseEitherLowBwOrDarkNw() {
		if (getDstIsDarkNetworkClient() && isLowBandwidthPackage) {
			isLowBandwidthPackage = false;
		}
	}

	public String getRequestType(){
		return requestType;
	}

	public int getMethod() {
		return method;
	}

	public String getMoniker() {
		return moniker;
	}

	public String getSrcSeqNo() {
		return srcSeqNo;
	}

	public void setSrcSeqNo(String srcSeqNo) {
		this.srcSeqNo = srcSeqNo;
	}

	public String getDstSeqNo() {
		return dstSeqNo;
	}

	public String getParamFile() {
		return paramFile;
	}

	public String getOptionFile() {
		return optionFile;
	}

	public String getAgentId() {
		return agentId;
	}

	public String toString() {
		return method + ":" + moniker + ":" + srcSeqNo + ":" + dstSeqNo + ":" + paramFile + ":" + optionFile + ":" + agentId
				+ ":darkNw=" + dstIsDarkNetworkClient + ":content=" + contentOption + ":lowBw=" + isLowBandwidthPackage;
	}

	@Override
	public boolean equals(Object obj) {
        if (!(obj instanceof DeltaContentRequest)) {
            return false;
        }
        DeltaContentRequest req = (DeltaContentRequest)obj;
        // Each field is compared null-safely, where two nulls count as equal. Agent id and the
        // three package flags are ignored.
        if((getMoniker() == null ? req.getMoniker() != null : !getMoniker().equals(req.getMoniker()))) {
            return false;
        }
        if(getSrcSeqNo() == null ? req.getSrcSeqNo() != null : !getSrcSeqNo().equals(req.getSrcSeqNo())) {
        	return false;
        }
        if(getDstSeqNo() == null ? req.getDstSeqNo() != null : !getDstSeqNo().equals(req.getDstSeqNo())) {
        	return false;
        }
        if(getRequestType() == null ? req.getRequestType() != null : !getRequestType().equals(req.getRequestType())) {
        	return false;
        }
        if(getMethod() != req.getMethod()) {
        	return false;
        }
        return true;
	}

	@Override
	public int hashCode() {
        int prime = 31;
        int result = 1;
        // Hashes the concatenation of the same five fields equals compares, so equal requests get
        // equal hashes; a null field appears as the text "null".
        String objState = getMoniker() + getSrcSeqNo() +
        getDstSeqNo() + getRequestType() + getMethod();
        result = prime * result + objState.hashCode();
        return result;
	}

	public boolean isOk(){

		if (!isCorrectRequestType()) {
			ServerLogger.log(Level.SEVERE,"DeltaContentRequest.isOk(): incorrect request type:  " + requestType);
			return false;
		}
		if (!isMoniker()) {
			ServerLogger.log(Level.SEVERE,"DeltaContentRequest.isOk(): incorrect moniker:  " + moniker);
			return false;
		}
		// Both numbers must pass; the format accepted depends on the request type.
		if (!(isSequenceNumber(srcSeqNo) && isSequenceNumber(dstSeqNo))) {
			ServerLogger.log(Level.SEVERE,"DeltaContentRequest.isOk(): incorrect sequence numbers:  source: " + srcSeqNo + "   dst:   " + dstSeqNo);
			return false;
		}
		return true;
	}

	private boolean isCorrectRequestType(){
		if (null == requestType)
			return false;
		if (!(requestType.equals("MergeDeltas") ||
			  requestType.equals("GenerateFull") ||
			  requestType.equals("GeneratePackageDelta") ))
			return false;
		return true;
	}

	private boolean isMoniker(){
		// The moniker is non-null after the argument-taking constructors. The outer braces are
		// checked and stripped, then the rest must be 8-4-4-4-12 hex groups, e.g.
		// "{0123abcd-0000-1111-2222-333344445555}".
		if (!(moniker.startsWith("{") && moniker.endsWith("}")))
			return false;
		return Pattern.matches("^[0-9A-Fa-f]{8}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{12}$", moniker.subSequence(1, moniker.length() - 1));
	}

	private boolean isSequenceNumber(String sequence)
	{
		// "GenerateDelta" requests use decimal sequence numbers; all others
		// accept hex sequence numbers of at most 64 characters.
		if (requestType.equals("GenerateDelta")) {
			return (Pattern.matches("[0-9]+",sequence));
		}
		// For example, "1aF" passes, while a 65-character hex string or an empty string fails.
		return Pattern.matches("[0-9A-Fa-f]+", sequence) && sequence.length() <= 64;
	}

}
