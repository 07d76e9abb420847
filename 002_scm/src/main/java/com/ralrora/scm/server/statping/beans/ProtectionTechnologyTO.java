/*
 * Holds antivirus, SONAR, early-launch anti-malware and network file monitoring settings on top of
 * the AVPolicyTO data. Each setting is a nullable wrapper where null means not set, read and
 * written through plain accessors. Only the network file monitoring setter filters its input: it
 * ignores null, so once set, that flag cannot go back to null through this class.
 */
package com.ralrora.scm.server.statping.beans;

/**
 * The Protection Technology data object for propagation to the AntiVIrus (SAV)
 * proxy DTO
 */
public class ProtectionTechnologyTO extends AVPolicyTO {
	
	/**
	 * Serialization stream identifier; changing it breaks reading instances written with the
	 * current value.
	 */
	private static final long serialVersionUID = 1L;

	// AV
	private Boolean avEnabled = null;
	/**
	 * The action settings are integer codes stored without range checks; this class does not
	 * interpret them.
	 */
	private Integer daFirstAction = null;
	private Integer daSecondAction = null;
	private Integer unprovenFileAction = null;
	
	// SONAR
	private Boolean sonarEnabled = null;
	/**
	 * Each SONAR action is an independent nullable code; setting one never changes the others or
	 * sonarEnabled.
	 */
	private Integer sonarHighRiskDetectionAction = null;
	private Integer sonarLowRiskDetectionAction = null;
	private Integer sonarDnsChangeAction = null;
	private Integer sonarHostFileChangeAction = null;
	private Integer sonarSuspiciousBehaviorHighRiskAction = null;
	private Integer sonarSuspiciousBehaviorLowRiskAction = null;
	
	/**
	 * Stored separately from the detection setting below; enabling it does not fill in a default
	 * detection setting.
	 */
	private Boolean earlyLaunchAntiMalwareEnabled = null;
	private Integer earlyLaunchAntiMalwareDetectionSettings = null;
	
	/**
	 * The accessors for this field carry an Enabled suffix that the field name lacks, so search by
	 * the accessor names.
	 */
	private Boolean sonarNetworkFileMonitoring = null;

	// Protection Tech
	// AV
	public Boolean getAvEnabled() {
		// Returns the wrapper as stored, and unboxing a null result throws NullPointerException;
		// the same holds for every getter here.
		return avEnabled;
	}
	public void setAvEnabled(Boolean avEnabled) {
		this.avEnabled = avEnabled;
	}
	public Integer getDaFirstAction() {
		return daFirstAction;
	}
	public void setDaFirstAction(Integer daFirstAction) {
		this.daFirstAction = daFirstAction;
	}
	public Integer getDaSecondAction() {
		return daSecondAction;
	}
	public void setDaSecondAction(Integer daSecondAction) {
		this.daSecondAction = daSecondAction;
	}
	public Integer getUnprovenFileAction() {
		return unprovenFileAction;
	}
	public void setUnprovenFileAction(Integer unprovenFileAction) {
		this.unprovenFileAction = unprovenFileAction;
	}

	
	// SONAR
	public Boolean getSonarEnabled() {
		// Independent of the SONAR action fields below: turning SONAR off leaves their stored
		// values in place.
		return sonarEnabled;
	}
	public void setSonarEnabled(Boolean sonarEnabled) {
		this.sonarEnabled = sonarEnabled;
	}
	public Integer getSonarHighRiskDetectionAction() {
		return sonarHighRiskDetectionAction;
	}
	public void setSonarHighRiskDetectionAction(
			Integer sonarHighRiskDetectionAction) {
		this.sonarHighRiskDetectionAction = sonarHighRiskDetectionAction;
	}
	public Integer getSonarLowRiskDetectionAction() {
		return sonarLowRiskDetectionAction;
	}
	public void setSonarLowRiskDetectionAction(Integer sonarLowRiskDetectionAction) {
		this.sonarLowRiskDetectionAction = sonarLowRiskDetectionAction;
	}
	public Integer getSonarDnsChangeAction() {
		return sonarDnsChangeAction;
	}
	public void setSonarDnsChangeAction(Integer sonarDnsChangeAction) {
		this.sonarDnsChangeAction = sonarDnsChangeAction;
	}
	public Integer getSonarHostFileChangeAction() {
		return sonarHostFileChangeAction;
	}
	public void setSonarHostFileChangeAction(Integer sonarHostFileChangeAction) {
		this.sonarHostFileChangeAction = sonarHostFileChangeAction;
	}
	public Integer getSonarSuspiciousBehaviorHighRiskAction() {
		return sonarSuspiciousBehaviorHighRiskAction;
	}
	public void setSonarSuspiciousBehaviorHighRiskAction(
			Integer sonarSuspiciousBehaviorHighRiskAction) {
		this.sonarSuspiciousBehaviorHighRiskAction = sonarSuspiciousBehaviorHighRiskAction;
	}
	public Integer getSonarSuspiciousBehaviorLowRiskAction() {
		return sonarSuspiciousBehaviorLowRiskAction;
	}
	public void setSonarSuspiciousBehaviorLowRiskAction(
			Integer sonarSuspiciousBehaviorLowRiskAction) {
		this.sonarSuspiciousBehaviorLowRiskAction = sonarSuspiciousBehaviorLowRiskAction;
	}
	
	// Early Launch Anti Malware settings
	public Boolean getEarlyLaunchAntiMalwareEnabled()
	{
		return this.earlyLaunchAntiMalwareEnabled;
	}
	public void setEarlyLaunchAntiMalwareEnabled(Boolean value)
	{
		this.earlyLaunchAntiMalwareEnabled = value;
	}
	
	public Integer getEarlyLaunchAntiMalwareDetectionSettings()
	{
		return this.earlyLaunchAntiMalwareDetectionSettings;
	}
	public void setEarlyLaunchAntiMalwareDetectionSettings(Integer value)
	{
		this.earlyLaunchAntiMalwareDetectionSettings = value;
	}
	// Null check is required
	public Boolean getSonarNetworkFileMonitoringEnabled()
	{
		return sonarNetworkFileMonitoring;
	}
	
	// A null value is ignored, so the previously set value is kept
	public void setSonarNetworkFileMonitoringEnabled(Boolean networkFileMonitoring)
	{
		if(networkFileMonitoring!=null)
		{
			// Example: set TRUE, then pass null, and the getter still returns TRUE. To change the
			// flag, pass FALSE explicitly.
			this.sonarNetworkFileMonitoring = networkFileMonitoring;
		}
	}
}
