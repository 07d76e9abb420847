package com.ralrora.scm.server.statping.beans;

import com.ralrora.scm.common.valueobject.ValueObject;

/**
 * Transfer object for database log setting events.
 *
 */
public class DatabaseLogSettingTO extends ValueObject {

	/**
	 * Changing the field set changes the serialized form, so keep this value in step with
	 * compatible layouts only.
	 */
	private static final long serialVersionUID = 2408682916565909435L;

	
	/**
	 * Each log has a pair of settings: a maximum size and a maximum number of days. The scm logs
	 * come first, then the agt logs. Every field is a primitive, so a setting that was never
	 * assigned reads as 0, not as absent.
	 */
	private int scmAdminLogMaxLogSize;
	
	private int scmAdminLogMaxLogDays;
	
	private int scmAgentActLogMaxLogSize;
	
	private int scmAgentActLogMaxLogDays;
	
	private int scmPolicyLogMaxLogSize;
	
	private int scmPolicyLogMaxLogDays;
	
	private int scmSystemLogMaxLogSize;
	
	private int scmSystemLogMaxLogDays;
	
	private int agtSystemLogMaxLogSize;
	
	private int agtSystemLogMaxLogDays;
	
	private int agtSecurityLogMaxLogSize;
	
	private int agtSecurityLogMaxLogDays;
	
	private int agtTrafficLogMaxLogSize;
	
	private int agtTrafficLogMaxLogDays;
	
	private int agtPacketLogMaxLogSize;
	
	private int agtPacketLogMaxLogDays;
	
	private int agtBehaviorLogMaxLogSize;
	
	private int agtBehaviorLogMaxLogDays;
	
	/**
	 * These are age thresholds in days for deleting or compressing stored records. The setters
	 * store values as given and check neither sign nor how the thresholds relate to each other, so
	 * any range rules must be applied by whoever fills this object.
	 */
	private int delEventsDaysOld;
	
	private int compressEventsDaysOld;
	
	private int delAlertsDaysOld;
	
	private int delScansDaysOld;
	
	private int delCompressEventsDaysOld;
	
	private int delUnackAlertsDaysOld;
	
	private int delCommandsDaysOld;
	
	/**
	 * Both flags read as false until set.
	 */
	private boolean delUnusedPattern;
	
	private boolean delEicarEvents;
	
	

	/**
	 * @return the scmAdminLogMaxLogSize
	 */
	public int getScmAdminLogMaxLogSize() {
		return scmAdminLogMaxLogSize;
	}

	/**
	 * @param scmAdminLogMaxLogSize the scmAdminLogMaxLogSize to set
	 */
	public void setScmAdminLogMaxLogSize(int scmAdminLogMaxLogSize) {
		// Every setter in this class is a plain assignment with no validation. A negative or zero
		// value is kept exactly as passed in.
		this.scmAdminLogMaxLogSize = scmAdminLogMaxLogSize;
	}

	/**
	 * @return the scmAdminLogMaxLogDays
	 */
	public int getScmAdminLogMaxLogDays() {
		return scmAdminLogMaxLogDays;
	}

	/**
	 * @param scmAdminLogMaxLogDays the scmAdminLogMaxLogDays to set
	 */
	public void setScmAdminLogMaxLogDays(int scmAdminLogMaxLogDays) {
		this.scmAdminLogMaxLogDays = scmAdminLogMaxLogDays;
	}

	/**
	 * @return the scmAgentActLogMaxLogSize
	 */
	public int getScmAgentActLogMaxLogSize() {
		return scmAgentActLogMaxLogSize;
	}

	/**
	 * @param scmAgentActLogMaxLogSize the scmAgentActLogMaxLogSize to set
	 */
	public void setScmAgentActLogMaxLogSize(int scmAgentActLogMaxLogSize) {
		this.scmAgentActLogMaxLogSize = scmAgentActLogMaxLogSize;
	}

	/**
	 * @return the scmAgentActLogMaxLogDays
	 */
	public int getScmAgentActLogMaxLogDays() {
		return scmAgentActLogMaxLogDays;
	}

	/**
	 * @param scmAgentActLogMaxLogDays the scmAgentActLogMaxLogDays to set
	 */
	public void setScmAgentActLogMaxLogDays(int scmAgentActLogMaxLogDays) {
		this.scmAgentActLogMaxLogDays = scmAgentActLogMaxLogDays;
	}

	/**
	 * @return the scmPolicyLogMaxLogSize
	 */
	public int getScmPolicyLogMaxLogSize() {
		return scmPolicyLogMaxLogSize;
	}

	/**
	 * @param scmPolicyLogMaxLogSize the scmPolicyLogMaxLogSize to set
	 */
	public void setScmPolicyLogMaxLogSize(int scmPolicyLogMaxLogSize) {
		this.scmPolicyLogMaxLogSize = scmPolicyLogMaxLogSize;
	}

	/**
	 * @return the scmPolicyLogMaxLogDays
	 */
	public int getScmPolicyLogMaxLogDays() {
		return scmPolicyLogMaxLogDays;
	}

	/**
	 * @param scmPolicyLogMaxLogDays the scmPolicyLogMaxLogDays to set
	 */
	public void setScmPolicyLogMaxLogDays(int scmPolicyLogMaxLogDays) {
		this.scmPolicyLogMaxLogDays = scmPolicyLogMaxLogDays;
	}

	/**
	 * @return the scmSystemLogMaxLogSize
	 */
	public int getScmSystemLogMaxLogSize() {
		return scmSystemLogMaxLogSize;
	}

	/**
	 * @param scmSystemLogMaxLogSize the scmSystemLogMaxLogSize to set
	 */
	public void setScmSystemLogMaxLogSize(int scmSystemLogMaxLogSize) {
		this.scmSystemLogMaxLogSize = scmSystemLogMaxLogSize;
	}

	/**
	 * @return the scmSystemLogMaxLogDays
	 */
	public int getScmSystemLogMaxLogDays() {
		return scmSystemLogMaxLogDays;
	}

	/**
	 * @param scmSystemLogMaxLogDays the scmSystemLogMaxLogDays to set
	 */
	public void setScmSystemLogMaxLogDays(int scmSystemLogMaxLogDays) {
		this.scmSystemLogMaxLogDays = scmSystemLogMaxLogDays;
	}

	/**
	 * @return the agtSystemLogMaxLogSize
	 */
	public int getAgtSystemLogMaxLogSize() {
		return agtSystemLogMaxLogSize;
	}

	/**
	 * @param agtSystemLogMaxLogSize the agtSystemLogMaxLogSize to set
	 */
	public void setAgtSystemLogMaxLogSize(int agtSystemLogMaxLogSize) {
		this.agtSystemLogMaxLogSize = agtSystemLogMaxLogSize;
	}

	/**
	 * @return the agtSystemLogMaxLogDays
	 */
	public int getAgtSystemLogMaxLogDays() {
		return agtSystemLogMaxLogDays;
	}

	/**
	 * @param agtSystemLogMaxLogDays the agtSystemLogMaxLogDays to set
	 */
	public void setAgtSystemLogMaxLogDays(int agtSystemLogMaxLogDays) {
		this.agtSystemLogMaxLogDays = agtSystemLogMaxLogDays;
	}

	/**
	 * @return the agtSecurityLogMaxLogSize
	 */
	public int getAgtSecurityLogMaxLogSize() {
		return agtSecurityLogMaxLogSize;
	}

	/**
	 * @param agtSecurityLogMaxLogSize the agtSecurityLogMaxLogSize to set
	 */
	public void setAgtSecurityLogMaxLogSize(int agtSecurityLogMaxLogSize) {
		this.agtSecurityLogMaxLogSize = agtSecurityLogMaxLogSize;
	}

	/**
	 * @return the agtSecurityLogMaxLogDays
	 */
	public int getAgtSecurityLogMaxLogDays() {
		return agtSecurityLogMaxLogDays;
	}

	/**
	 * @param agtSecurityLogMaxLogDays the agtSecurityLogMaxLogDays to set
	 */
	public void setAgtSecurityLogMaxLogDays(int agtSecurityLogMaxLogDays) {
		this.agtSecurityLogMaxLogDays = agtSecurityLogMaxLogDays;
	}

	/**
	 * @return the agtTrafficLogMaxLogSize
	 */
	public int getAgtTrafficLogMaxLogSize() {
		return agtTrafficLogMaxLogSize;
	}

	/**
	 * @param agtTrafficLogMaxLogSize the agtTrafficLogMaxLogSize to set
	 */
	public void setAgtTrafficLogMaxLogSize(int agtTrafficLogMaxLogSize) {
		this.agtTrafficLogMaxLogSize = agtTrafficLogMaxLogSize;
	}

	/**
	 * @return the agtTrafficLogMaxLogDays
	 */
	public int getAgtTrafficLogMaxLogDays() {
		return agtTrafficLogMaxLogDays;
	}

	/**
	 * @param agtTrafficLogMaxLogDays the agtTrafficLogMaxLogDays to set
	 */
	public void setAgtTrafficLogMaxLogDays(int agtTrafficLogMaxLogDays) {
		this.agtTrafficLogMaxLogDays = agtTrafficLogMaxLogDays;
	}

	/**
	 * @return the agtPacketLogMaxLogSize
	 */
	public int getAgtPacketLogMaxLogSize() {
		return agtPacketLogMaxLogSize;
	}

	/**
	 * @param agtPacketLogMaxLogSize the agtPacketLogMaxLogSize to set
	 */
	public void setAgtPacketLogMaxLogSize(int agtPacketLogMaxLogSize) {
		this.agtPacketLogMaxLogSize = agtPacketLogMaxLogSize;
	}

	/**
	 * @return the agtPacketLogMaxLogDays
	 */
	public int getAgtPacketLogMaxLogDays() {
		return agtPacketLogMaxLogDays;
	}

	/**
	 * @param agtPacketLogMaxLogDays the agtPacketLogMaxLogDays to set
	 */
	public void setAgtPacketLogMaxLogDays(int agtPacketLogMaxLogDays) {
		this.agtPacketLogMaxLogDays = agtPacketLogMaxLogDays;
	}

	/**
	 * @return the agtBehaviorLogMaxLogSize
	 */
	public int getAgtBehaviorLogMaxLogSize() {
		return agtBehaviorLogMaxLogSize;
	}

	/**
	 * @param agtBehaviorLogMaxLogSize the agtBehaviorLogMaxLogSize to set
	 */
	public void setAgtBehaviorLogMaxLogSize(int agtBehaviorLogMaxLogSize) {
		this.agtBehaviorLogMaxLogSize = agtBehaviorLogMaxLogSize;
	}

	/**
	 * @return the agtBehaviorLogMaxLogDays
	 */
	public int getAgtBehaviorLogMaxLogDays() {
		return agtBehaviorLogMaxLogDays;
	}

	/**
	 * @param agtBehaviorLogMaxLogDays the agtBehaviorLogMaxLogDays to set
	 */
	public void setAgtBehaviorLogMaxLogDays(int agtBehaviorLogMaxLogDays) {
		this.agtBehaviorLogMaxLogDays = agtBehaviorLogMaxLogDays;
	}

	/**
	 * @return the delEventsDaysOld
	 */
	public int getDelEventsDaysOld() {
		return delEventsDaysOld;
	}

	/**
	 * @param delEventsDaysOld the delEventsDaysOld to set
	 */
	public void setDelEventsDaysOld(int delEventsDaysOld) {
		this.delEventsDaysOld = delEventsDaysOld;
	}

	/**
	 * @return the compressEventsDaysOld
	 */
	public int getCompressEventsDaysOld() {
		return compressEventsDaysOld;
	}

	/**
	 * @param compressEventsDaysOld the compressEventsDaysOld to set
	 */
	public void setCompressEventsDaysOld(int compressEventsDaysOld) {
		this.compressEventsDaysOld = compressEventsDaysOld;
	}

	/**
	 * @return the delAlertsDaysOld
	 */
	public int getDelAlertsDaysOld() {
		return delAlertsDaysOld;
	}

	/**
	 * @param delAlertsDaysOld the delAlertsDaysOld to set
	 */
	public void setDelAlertsDaysOld(int delAlertsDaysOld) {
		this.delAlertsDaysOld = delAlertsDaysOld;
	}

	/**
	 * @return the delScansDaysOld
	 */
	public int getDelScansDaysOld() {
		return delScansDaysOld;
	}

	/**
	 * @param delScansDaysOld the delScansDaysOld to set
	 */
	public void setDelScansDaysOld(int delScansDaysOld) {
		this.delScansDaysOld = delScansDaysOld;
	}

	/**
	 * @return the delCompressEventsDaysOld
	 */
	public int getDelCompressEventsDaysOld() {
		return delCompressEventsDaysOld;
	}

	/**
	 * @param delCompressEventsDaysOld the delCompressEventsDaysOld to set
	 */
	public void setDelCompressEventsDaysOld(int delCompressEventsDaysOld) {
		this.delCompressEventsDaysOld = delCompressEventsDaysOld;
	}

	/**
	 * @return the delUnackAlertsDaysOld
	 */
	public int getDelUnackAlertsDaysOld() {
		return delUnackAlertsDaysOld;
	}

	/**
	 * @param delUnackAlertsDaysOld the delUnackAlertsDaysOld to set
	 */
	public void setDelUnackAlertsDaysOld(int delUnackAlertsDaysOld) {
		this.delUnackAlertsDaysOld = delUnackAlertsDaysOld;
	}

	/**
	 * @return the delCommandsDaysOld
	 */
	public int getDelCommandsDaysOld() {
		return delCommandsDaysOld;
	}

	/**
	 * @param delCommandsDaysOld the delCommandsDaysOld to set
	 */
	public void setDelCommandsDaysOld(int delCommandsDaysOld) {
		this.delCommandsDaysOld = delCommandsDaysOld;
	}

	/**
	 * @return the delUnusedPattern
	 */
	public boolean isDelUnusedPattern() {
		return delUnusedPattern;
	}

	/**
	 * @param delUnusedPattern the delUnusedPattern to set
	 */
	public void setDelUnusedPattern(boolean delUnusedPattern) {
		this.delUnusedPattern = delUnusedPattern;
	}

	/**
	 * @return the delEicarEvents
	 */
	public boolean isDelEicarEvents() {
		return delEicarEvents;
	}

	/**
	 * @param delEicarEvents the delEicarEvents to set
	 */
	public void setDelEicarEvents(boolean delEicarEvents) {
		this.delEicarEvents = delEicarEvents;
	}
	
}
