package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.DhcpEnforcement;
import com.ralrora.scm.common.configobject.schema.GatewayEnforcement;
import com.ralrora.scm.common.configobject.schema.IntegratedEnforcement;
import com.ralrora.scm.common.configobject.schema.LanEnforcement;
import com.ralrora.scm.common.configobject.schema.SEPMHealthCheck;

/**
 * The Enforcer SEPM Health Check Object class is to handle logic regarding to the Enforcer SEPM Health Check
 *
 */
public class EnforcerSEPMHealthCheckObject extends AbstractUIObject {

	/**
	 * Shared with the owning enforcement schema, so changes made here apply to it directly.
	 */
	private SEPMHealthCheck sepmHealthCheck;
	
	/**
	 * The class constructor
	 * 
	 * @param sepmHealthCheck SEPMHealthCheck object
	 */
	public EnforcerSEPMHealthCheckObject(SEPMHealthCheck sepmHealthCheck) {
		this.sepmHealthCheck = sepmHealthCheck;
	}
	
	/**
	 * Creates a new enforcer SEPM health check setting for gateway enforcement
	 * @param gateway GatewayEnforcement object
	 * @return A new enforcer SEPM health check setting
	 */
	public static EnforcerSEPMHealthCheckObject newInstance(GatewayEnforcement gateway) {
		// Attaches a fresh health check to the gateway, replacing any existing one, and wraps it.
		SEPMHealthCheck newShc = new SEPMHealthCheck();
		gateway.setOptSEPMHealthCheck(newShc);
		return new EnforcerSEPMHealthCheckObject(newShc);
	}
	
	/**
	 * Creates a new enforcer SEPM health check setting for lan enforcement
	 * @param lan LanEnforcement object
	 * @return A new enforcer SEPM health check setting
	 */
	public static EnforcerSEPMHealthCheckObject newInstance(LanEnforcement lan) {
		SEPMHealthCheck newShc = new SEPMHealthCheck();
		lan.setOptSEPMHealthCheck(newShc);
		return new EnforcerSEPMHealthCheckObject(newShc);
	}
	
	/**
	 * Creates a new enforcer SEPM health check setting for dhcp enforcement
	 * @param dhcp DHCPEnforcement object
	 * @return A new enforcer SEPM health check setting
	 */
	public static EnforcerSEPMHealthCheckObject newInstance(DhcpEnforcement dhcp) {
		SEPMHealthCheck newShc = new SEPMHealthCheck();
		dhcp.setOptSEPMHealthCheck(newShc);
		return new EnforcerSEPMHealthCheckObject(newShc);
	}
	
	/**
	 * Creates a new enforcer SEPM health check setting for integrated enforcement
	 * @param integrated IntegratedEnforcement object
	 * @return A new enforcer SEPM health check setting
	 */
	public static EnforcerSEPMHealthCheckObject newInstance(IntegratedEnforcement integrated) {
		SEPMHealthCheck newShc = new SEPMHealthCheck();
		integrated.setOptSEPMHealthCheck(newShc);
		return new EnforcerSEPMHealthCheckObject(newShc);
	}
	
	/**
	 * Checks whether the enforcer SEPM health check is enabled
	 * @return True if it is enabled, otherwise false
	 */
	public boolean isEnabled() {
		// An unset enable flag falls back to the default. Unboxing throws if both are null.
		Boolean isEnabled = sepmHealthCheck.getEnable();
		if (isEnabled == null) {
			isEnabled = sepmHealthCheck.getDefEnable();
		}
		return isEnabled;
	}
	
	/**
	 * Sets the enabled flag of the enforcer SEPM health check
	 * @param isEnabled Enabled flag of the enforcer's SEPM health check 
	 */
	public void setEnabled(boolean isEnabled) {
		sepmHealthCheck.setEnable(isEnabled);
	}
	
	/**
	 * Gets the health check time
	 * @return Health Check time
	 */
	public Integer getHealthCheckTime(){
		return sepmHealthCheck.getHealthCheckTime();
	}
	
	/**
	 * Sets the health check time
	 * @param value Health check time
	 */
	public void setHealthCheckTime(Integer value){
		// A null value throws. An equal value skips the write.
		if(!value.equals(sepmHealthCheck.getHealthCheckTime())){
			sepmHealthCheck.setHealthCheckTime(value);
		}
	}
	
}
