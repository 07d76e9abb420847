/*
 * Wraps a SemDomainState record and offers static helpers to fetch one by id through
 * DataobjectManager or to build a new one owned by a domain. The id getters return "" when no
 * record is wrapped. print dumps the state to standard output.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainState;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.GUIDGenerator;

/**
 * Wrapper class of class SemDomainState
 * 
 */
public class DomainStateObject {

	SemDomainState domainState = null;

	public DomainStateObject(SemDomainState domainState) {
		this.domainState = domainState;
	}

	/**
	 * Always returns a wrapper, even when retrieval failed, so callers must check isValid. The
	 * result is printed before it is returned.
	 */
	public static DomainStateObject retrieveDomainStateObject(String id) {
		DomainStateObject state =  new DomainStateObject(retrieveDomainState(id));  
		print(state);				
		return state;
	}

	public static SemDomainState retrieveDomainState(String id) {
		SemDomainState state = null;
		// Any exception is logged and swallowed, leaving null as the result.
		try {
			state = DataobjectManager.getInstance().getSemDomainState(id);
		} catch (Exception ex) {
			System.out.println("DomainStateObject>> retrieveDomainState: Error-> Failed to get domain state. id=" + id);
			ex.printStackTrace();
		}
		return state;		
	}

	/**
	 * Only builds and returns a state with a new GUID id and the domain's id as owner. A null
	 * domain gives null.
	 */
	public static SemDomainState createDomainState(SemDomain domain) {
		if (domain == null) {
			return null;
		}
		SemDomainState state = new SemDomainState();
		GUIDGenerator guidGenerator = new GUIDGenerator();
		state.setId(guidGenerator.getGUIDString());
		state.setOwnerId(domain.getId());
		return state;
	}

	/**
	 * False when retrieval failed or the wrapper was built around null.
	 */
	public boolean isValid() {
		return domainState != null;
	}

	public SemDomainState getSemDomainState() {
		return domainState;
	}

	public String getId() {
		return (domainState != null) ? domainState.getId() : "";
	}

 	public String getOwnerId() {
		return (domainState != null) ? domainState.getOwnerId() : "";
	}
	

	public void print() {
		print(this);
	}

	public static void print(DomainStateObject state) {
		if (state == null) {
			System.out.println("==== DomainStateObject is null!");
			return;
		}

		System.out.println("================================================");
		System.out.println("==== Domain State Properties: Begin");
		System.out.println("valid=" + state.isValid());
		System.out.println("id=" + state.getId());
		System.out.println("owner id=" + state.getOwnerId());
		System.out.println("==== Domain State Properties: End");
		System.out.println("================================================");
	}
 }
