/*
 * Stores one group's policy settings: a group name, an inherited flag, optional client install
 * features and a map from policy type keys to policy names. getPolicyNames(int) picks names from
 * that map according to a license value. Only the two-argument constructor creates the map, so the
 * policy methods need an entry built that way.
 */
package com.ralrora.scm.install.autoconfig;

import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SAVPolicyEntry {

	private boolean isInherited=false;
	ClientInstallationFeatures ci=null;
	private String groupName="";
	private HashMap <Object, String> policyList=null;
	
	public SAVPolicyEntry() {
		
	}
	
	public SAVPolicyEntry(String group, boolean inherited) {
		groupName=group;
		isInherited=inherited;
		policyList=new HashMap<Object, String>();
	}
	
	public void setClientInstallFeatures(ClientInstallationFeatures c) {	
		ci=c;
		
	}
	public void setGroupName(String s) {
		groupName=s;		
	}
	
	public void setInherited(boolean f) {
		isInherited=f;		
	}
	public boolean getInheritedFlag() {
		return isInherited;
	}
	public String getGroupName() {
		return groupName;
	}	
	public List <String> getPolicyNames() {
		List<String> nameList=new ArrayList <String>();
		nameList.addAll(policyList.values());
		return nameList;
	}
	public void setPolicyList( Map <Object, String> all) {
		policyList.clear();
		policyList.putAll(all);
		
	}
	/**
	 * License 1 gives every name except the one under key 3. License 0 gives exactly the key 3 and
	 * key 5 names, in that order, adding null for a missing key. Any other value gives all names.
	 * Example: with {3:"A", 5:"B", 7:"C"}, license 1 gives [B, C] in map order and license 0 gives
	 * [A, B].
	 */
	public List <String> getPolicyNames(int license) {
		List<String> nameList=new ArrayList <String>();
		if(license == 1 ) {
			nameList.addAll(policyList.values());
			// The literal 3 is boxed to an Integer, so it matches keys stored by addPolicy but not
			// keys of another type passed through setPolicyList.
			String obj = policyList.get(3);
			if(obj != null) {
				// List.remove(Object) drops only the first equal string, so a name also stored
				// under another key stays once.
				nameList.remove(obj);			
			}
		} else if(license == 0) {	
			nameList.add(policyList.get(3));
			nameList.add(policyList.get(5));
		} else {
			return getPolicyNames();
		}			
		return nameList;
	}
	
			
	public void addPolicy(int type ,String n) {
		policyList.put(type, n);
	}
	
	/**
	 * Returns false both for an absent type and for a type mapped to null.
	 */
	public boolean haspolicyType(int type) {
		return (policyList.get(type) != null);
	}
	public void resetPolicyList() {
		policyList.clear();
		
	}
	
	public ClientInstallationFeatures getClientInstallFeatures(){
		return ci;
	}
}
