/*
 * Holds the extension values of one event and renders them as a space-separated key=value string.
 * Every field has a plain getter and setter, and equals and hashCode both cover all seventeen
 * fields, so two instances with the same values count as the same key in hash collections.
 * buildExtension writes only the fields that are set, in a fixed order. toString wraps that output
 * in brackets.
 */
package com.ralrora.scm.server.azure.event;

public class AzureEventExtension {

	private String cs1;
	private String deviceExternalId;
	private String dhost;
	private String dst;
	/**
	 * In buildExtension a port of 0 counts as unset and is left out, so a real value of 0 can
	 * never appear in the output.
	 */
	private int    dpt;
	private String shost;
	private String src;
	private int    spt;
	/**
	 * Like the two ports, rt is an int-like field for which buildExtension treats 0 as absent.
	 */
	private long   rt;
	private String reason;
	private String cs3;
	private String act;
	/**
	 * buildExtension uses this field's own name, unchanged, as its output key.
	 */
	private String symantec_endpoint_protectionAsCaction;
	private String cs2;
	private String cs4;
	private String cs5;
	private String message;
	
	public String getCs1() {
		return cs1;
	}
	public void setCs1(String cs1) {
		this.cs1 = cs1;
	}
	public String getDeviceExternalId() {
		return deviceExternalId;
	}
	public void setDeviceExternalId(String deviceExternalId) {
		this.deviceExternalId = deviceExternalId;
	}
	public String getDhost() {
		return dhost;
	}
	public void setDhost(String dhost) {
		this.dhost = dhost;
	}
	public String getDst() {
		return dst;
	}
	public void setDst(String dst) {
		this.dst = dst;
	}
	public int getDpt() {
		return dpt;
	}
	public void setDpt(int dpt) {
		this.dpt = dpt;
	}
	public String getShost() {
		return shost;
	}
	public void setShost(String shost) {
		this.shost = shost;
	}
	public String getSrc() {
		return src;
	}
	public void setSrc(String src) {
		this.src = src;
	}
	public int getSpt() {
		return spt;
	}
	public void setSpt(int spt) {
		this.spt = spt;
	}
	public long getRt() {
		return rt;
	}
	public void setRt(long rt) {
		this.rt = rt;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public String getCs3() {
		return cs3;
	}
	public void setCs3(String cs3) {
		this.cs3 = cs3;
	}
	public String getAct() {
		return act;
	}
	public void setAct(String act) {
		this.act = act;
	}
	public String getCs2() {
		return cs2;
	}
	public void setCs2(String cs2) {
		this.cs2 = cs2;
	}
	public String getCs4() {
		return cs4;
	}
	public void setCs4(String cs4) {
		this.cs4 = cs4;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getSymantec_endpoint_protectionAsCaction() {
		return symantec_endpoint_protectionAsCaction;
	}
	public void setSymantec_endpoint_protectionAsCaction(
			String symantec_endpoint_protectionAsCaction) {
		this.symantec_endpoint_protectionAsCaction = symantec_endpoint_protectionAsCaction;
	}
	public String getCs5() {
		return cs5;
	}
	public void setCs5(String cs5) {
		this.cs5 = cs5;
	}
	@Override
	public int hashCode() {
		// Each field is folded in with the usual multiplier of 31, and a null string adds 0. The
		// order of the lines changes the hash, but any fixed order still agrees with equals.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((act == null) ? 0 : act.hashCode());
		result = prime * result + ((cs1 == null) ? 0 : cs1.hashCode());
		result = prime * result + ((cs2 == null) ? 0 : cs2.hashCode());
		result = prime * result + ((cs3 == null) ? 0 : cs3.hashCode());
		result = prime * result + ((cs4 == null) ? 0 : cs4.hashCode());
		result = prime * result + ((cs5 == null) ? 0 : cs5.hashCode());
		result = prime * result + ((deviceExternalId == null) ? 0 : deviceExternalId.hashCode());
		result = prime * result + ((dhost == null) ? 0 : dhost.hashCode());
		result = prime * result + dpt;
		result = prime * result + ((dst == null) ? 0 : dst.hashCode());
		result = prime * result + ((message == null) ? 0 : message.hashCode());
		result = prime * result + ((reason == null) ? 0 : reason.hashCode());
		// Folds the long into an int by XORing its high and low 32 bits. For example, rt = 1L <<
		// 32 gives 1 ^ 0 = 1.
		result = prime * result + (int) (rt ^ (rt >>> 32));
		result = prime * result + ((shost == null) ? 0 : shost.hashCode());
		result = prime * result + spt;
		result = prime * result + ((src == null) ? 0 : src.hashCode());
		result = prime * result + ((symantec_endpoint_protectionAsCaction == null) ? 0 : symantec_endpoint_protectionAsCaction.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes rather than using instanceof means a subclass instance is never
		// equal to a base instance, which keeps equals symmetric.
		if (getClass() != obj.getClass())
			return false;
		AzureEventExtension other = (AzureEventExtension) obj;
		// Each string field uses the same null-safe rule: two nulls match, one null against a
		// value does not, and otherwise String.equals decides.
		if (act == null) {
			if (other.act != null)
				return false;
		} else if (!act.equals(other.act))
			return false;
		if (cs1 == null) {
			if (other.cs1 != null)
				return false;
		} else if (!cs1.equals(other.cs1))
			return false;
		if (cs2 == null) {
			if (other.cs2 != null)
				return false;
		} else if (!cs2.equals(other.cs2))
			return false;
		if (cs3 == null) {
			if (other.cs3 != null)
				return false;
		} else if (!cs3.equals(other.cs3))
			return false;
		if (cs4 == null) {
			if (other.cs4 != null)
				return false;
		} else if (!cs4.equals(other.cs4))
			return false;
		if (cs5 == null) {
			if (other.cs5 != null)
				return false;
		} else if (!cs5.equals(other.cs5))
			return false;
		if (deviceExternalId == null) {
			if (other.deviceExternalId != null)
				return false;
		} else if (!deviceExternalId.equals(other.deviceExternalId))
			return false;
		if (dhost == null) {
			if (other.dhost != null)
				return false;
		} else if (!dhost.equals(other.dhost))
			return false;
		// The primitive fields dpt, rt and spt are compared with != because they cannot be null.
		if (dpt != other.dpt)
			return false;
		if (dst == null) {
			if (other.dst != null)
				return false;
		} else if (!dst.equals(other.dst))
			return false;
		if (message == null) {
			if (other.message != null)
				return false;
		} else if (!message.equals(other.message))
			return false;
		if (reason == null) {
			if (other.reason != null)
				return false;
		} else if (!reason.equals(other.reason))
			return false;
		if (rt != other.rt)
			return false;
		if (shost == null) {
			if (other.shost != null)
				return false;
		} else if (!shost.equals(other.shost))
			return false;
		if (spt != other.spt)
			return false;
		if (src == null) {
			if (other.src != null)
				return false;
		} else if (!src.equals(other.src))
			return false;
		if (symantec_endpoint_protectionAsCaction == null) {
			if (other.symantec_endpoint_protectionAsCaction != null)
				return false;
		} else if (!symantec_endpoint_protectionAsCaction.equals(other.symantec_endpoint_protectionAsCaction))
			return false;
		return true;
	}

	public String buildExtension(){
		// --------------------------------- Event Part In String---------------------------------
		StringBuilder sb = new StringBuilder();
		// Each present field is written with a trailing space, so a non-empty result ends in a
		// space and an instance with nothing set gives "". Values are appended as they are, with
		// no escaping.
		if(cs1 != null){
			sb.append("cs1=" + cs1).append(" ");
		}
		if(deviceExternalId != null){
			// The key written here ends in upper-case "ID", unlike the field name.
			sb.append("deviceExternalID=" + deviceExternalId).append(" ");
		}
		if(dhost != null){
			sb.append("dhost=" + dhost).append(" ");
		}
		if(dst != null){
			sb.append("dst=" + dst).append(" ");
		}
		// Example: with dpt = 443 this appends "dpt=443 ". With dpt = 0 it appends nothing.
		if(dpt != 0){
			sb.append("dpt=" + dpt).append(" ");
		}
		if(shost != null){
			sb.append("shost=" + shost).append(" ");
		}
		if(src != null){
			sb.append("src=" + src).append(" ");
		}
		if(spt != 0){
			sb.append("spt=" + spt).append(" ");
		}
		if(rt != 0){
			sb.append("rt=" + rt).append(" ");
		}
		if(reason != null){
			sb.append("reason=" + reason).append(" ");
		}
		if(cs3 != null){
			sb.append("cs3=" + cs3).append(" ");
		}
		if(act != null){
			sb.append("act=" + act).append(" ");
		}
		if(symantec_endpoint_protectionAsCaction != null){
			sb.append("symantec_endpoint_protectionAsCaction=" + symantec_endpoint_protectionAsCaction).append(" ");
		}
		if(cs2 != null){
			sb.append("cs2=" + cs2).append(" ");
		}
		if(cs4 != null){
			sb.append("cs4=" + cs4).append(" ");
		}
		if(cs5 != null){
			sb.append("cs5=" + cs5).append(" ");
		}
		if(message != null){
			// The message field is written under the shorter key "msg".
			sb.append("msg=" + message).append(" ");
		}
		
		// Example: cs1 = "a", dpt = 80 and every other field unset gives "cs1=a dpt=80 ".
		return sb.toString();
		
	}
	
	@Override
	public String toString() {
		// For the example above this returns "AzureEventExtension [cs1=a dpt=80 ]", trailing space
		// included.
		return "AzureEventExtension [" + buildExtension() + "]";
	}
	
}
