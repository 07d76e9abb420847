/*
 * Holds the values for one location being set up: group and location names and objects, a
 * signature object, a communication object, a current index, and a secured flag paired with a
 * PolicyInt for each of four policy kinds. All callers share one instance that getInstance creates
 * lazily, and one setter always sets each flag and its policy together. clearData resets
 * everything by replacing the shared instance with a fresh one, so code must fetch it again
 * through getInstance afterwards; a reference held from before keeps the old values.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.console.logicobject.AlSignatureObject;
import com.ralrora.scm.console.logicobject.CommunicationObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.LocationObject;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;

public class LocationHandler {
	
	/**
	 * The shared instance, created on the first getInstance call and replaced by clearData.
	 */
	private static LocationHandler locHandler = null; 
	private String gpName = null;
	private String locName = null;
	private GroupObject gpObj = null;
	private LocationObject locObj = null;
    private AlSignatureObject alsigObj = null;
    private PolicyInt fwpolicyInt = null; 
	private boolean isfwSecured = false;
	private PolicyInt hipolicyInt = null; 
	private boolean ishiSecured = false;
	private PolicyInt ospolicyInt = null; 
	private boolean isosSecured = false;
	private boolean isquarantineSecured = false;
	private PolicyInt quarantinepolicyInt = null; 
	private CommunicationObject comObj = null;
	/**
	 * Starts at 0 and changes only through setCurrentIndex; the fresh instance made by clearData
	 * starts at 0 again.
	 */
	private int currentIndex=0;
	
	/* This is a singleton.
	 */ 
	public static LocationHandler getInstance() {		
		if(null == locHandler){
			locHandler = new LocationHandler();
		}
		return locHandler;		
	}
	
	public void setGroupName(String gpName) {
		this.gpName = gpName;
	}
	public String getGroupName() {
		return gpName;
	}
	
	public void setLocDetails(String locName, String locDesc) {
		this.locName = locName;
	}
	public String getLocName() {
		return locName;
	}
	
	public void setGroupObj(GroupObject gpObj)	{
		this.gpObj = gpObj;
	}
	public GroupObject getGroupObj() {
		return gpObj;
	}
	
	public void setLocObj(LocationObject locObj) {
		this.locObj = locObj;
	}
	public LocationObject getLocObj() {
		return locObj;
	}
	
	public void setAlSignatureObject(AlSignatureObject alsigObj) {
		this.alsigObj = alsigObj;
	}
	public AlSignatureObject getAlSignatureObject() {
		return alsigObj;
	}
	
	/**
	 * Flag and policy are set in one call so that isFWSecured and getFWPolicyInt describe the same
	 * setting; the HI, OS and quarantine setters below follow the same pattern.
	 */
	public void setFWSecurity(boolean isfwSecured, PolicyInt fwpolicyInt) {
		this.isfwSecured = isfwSecured;
		this.fwpolicyInt = fwpolicyInt;
	}
	public boolean isFWSecured() {
		return isfwSecured;
	}
	public PolicyInt getFWPolicyInt() {
		return fwpolicyInt;
	}
	
	public void setHISecurity(boolean ishiSecured, PolicyInt hipolicyInt) {
		this.ishiSecured = ishiSecured;
		this.hipolicyInt = hipolicyInt;
	}
	public boolean isHISecured() {
		return ishiSecured;
	}
	public PolicyInt getHIPolicyInt() {
		return hipolicyInt;
	}
	
	public void setOSSecurity(boolean isosSecured, PolicyInt ospolicyInt) {
		this.isosSecured = isosSecured;
		this.ospolicyInt = ospolicyInt;
	}
	public boolean isOSSecured() {
		return isosSecured;
	}
	public PolicyInt getOSPolicyInt() {
		return ospolicyInt;
	}
	
	public void setQuarantineSecurity(boolean isquarantineSecured, PolicyInt quarantinepolicyInt) {
		this.isquarantineSecured = isquarantineSecured;
		this.quarantinepolicyInt = quarantinepolicyInt;
	}
	public boolean isQuarantineSecured() {
		return isquarantineSecured;
	}
	public PolicyInt getQuarantinePolicyInt() {
		return quarantinepolicyInt;
	}
	
	public void setCommunicationObject(CommunicationObject comObj) {
		this.comObj = comObj;
	}
	public CommunicationObject getCommunicationObject() {
		return comObj;
	}
	
	public void setCurrentIndex(int index) {
		this.currentIndex = index;
	}
	public int getCurrentIndex() {
		return currentIndex;
	}
	
	public void clearData()	{
		// The instance this is called on is not cleared; only the static reference changes, so
		// that instance's fields keep their values.
		locHandler = new LocationHandler();
	}
}
