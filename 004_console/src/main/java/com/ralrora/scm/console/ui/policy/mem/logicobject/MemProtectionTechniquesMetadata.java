/*
 * A plain holder for one protection technique: its name, signature id, and default and selected
 * actions, with no checks on any value.
 */
package com.ralrora.scm.console.ui.policy.mem.logicobject;

import com.ralrora.scm.console.logicobject.AbstractUIObject;

public class MemProtectionTechniquesMetadata extends AbstractUIObject {

	private String name;
	private String signatureId;
	/**
	 * Both actions stay null until their setters are called.
	 */
	private String defaultAction = null;
	private String selectedAction = null;

	/**
	 * @return the selectedAction
	 */
	public String getSelectedAction() {
		return selectedAction;
	}

	/**
	 * @param selectedAction
	 *            the selectedAction to set
	 */
	public void setSelectedAction(String selectedAction) {
		this.selectedAction = selectedAction;
	}

	/**
	 * @return the defaultAction
	 */
	public String getDefaultAction() {
		return defaultAction;
	}

	/**
	 * @param defaultAction
	 *            the defaultAction to set
	 */
	public void setDefaultAction(String defaultAction) {
		this.defaultAction = defaultAction;
	}

	public MemProtectionTechniquesMetadata() {

	}

	/**
	 * The accessor pair reads and writes the signatureId field.
	 */
	public String getSignatuerId() {
		return signatureId;
	}

	public void setSignatuerId(String signatuerId) {
		this.signatureId = signatuerId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
