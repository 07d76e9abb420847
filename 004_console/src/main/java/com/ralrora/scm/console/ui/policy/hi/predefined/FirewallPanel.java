/*
 * Specializes the base form for firewall requirements, keeping every edited value in one
 * HiParam_EnforceFw. The type combo lists HIUtility.getAvailableFWTypes for the client type and
 * calls typeChanged on each action event, with "FW_ANY" as the "any" value. No signature or
 * infected-status panel is created, so the base skips those parts. Each remaining accessor pair
 * forwards to enforceFW, and getParameter returns its schema object.
 */
package com.ralrora.scm.console.ui.policy.hi.predefined;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.hi.HIUtility;
import com.ralrora.scm.console.ui.policy.hi.logicobject.AVInfectedStatusObject;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiExeObject;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParam_EnforceFw;
import com.ralrora.scm.console.ui.policy.hi.logicobject.RestoreConditionObject;
import com.ralrora.scm.console.ui.policy.hi.logicobject.RestoreObject;
import com.ralrora.scm.console.ui.policy.hi.logicobject.SignatureObject;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

public class FirewallPanel extends AvAswFwPanelBase{

	private static final long serialVersionUID = 7803405756961118284L;
	/**
	 * Assigned only after the base constructor has built the form, so none of the forwarding
	 * accessors can be used during that construction.
	 */
	private HiParam_EnforceFw enforceFW;

	public FirewallPanel(){
		// The no-argument form uses the "Windows" client type.
		this("Windows");
	}

	public FirewallPanel(String clientType){
		super(clientType);
		enforceFW = new HiParam_EnforceFw();
	}


	/**
	 * The base constructor reads this override during initialize, so the firewall label is shown
	 * regardless of the requiredName field.
	 */
	protected String getRequiredName() {
		return MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
				"AvAswFwPanelBase.label.RequiredFW");
	}
	
	public ConfigObject getParameter() {
		return enforceFW.getSchemaObject();
	}
	
	protected JComboBox<HiPredefinedType> createPredefinedType(){
		JComboBox<HiPredefinedType> type = new JComboBox<HiPredefinedType>(HIUtility.getAvailableFWTypes(getClientType()));
		// Every action event from the combo re-runs typeChanged, which updates enable states and
		// the restore condition.
		type.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				FirewallPanel.this.typeChanged();
			}
		});		
		return type;		
	}

	protected RestorePanel createRestorePanel(){
		RestorePanel panel = super.createRestorePanel();
		// The restore panel titles are given in order: the install label first, then the
		// download-package label.
		String[] labels = new String[]{ 
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
										"FirewallPanel.label.InstallFW"),
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
										 "FirewallPanel.label.DownloadPkg")
		};
		panel.setTitles(labels);
		panel.setParent(this);
		return panel;
	}

	protected ExecutePanel createExecutePanel(){
		ExecutePanel panel = new ExecutePanel();
		String[] labels = new String[]{ 
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
			"FirewallPanel.label.StartFW")};
		panel.setTitles(labels);
		return panel;
	}

	protected SignaturePanel createSignaturePanel(){
		// Returning null makes the base omit the signature row and skip it in validation, commit,
		// loading and the restore-condition check.
		return null;
	}

	protected String getTypeAnyValue(){
		// typeChanged compares the selected value with this string using case-sensitive equals.
		return "FW_ANY";
	}

	protected void setParameter(UnknownContent parameter) throws ConsoleException
	{
		// Any ConsoleException raised while loading the parameter propagates to the caller
		// unchanged.
		enforceFW.setParameter(parameter);
	}
	
	protected String getTypeString(){
		return enforceFW.getFwTypeString();
	}

	protected void setTypeString(String type){
		enforceFW.setFwTypeString(type);	
	}

	protected RestoreObject getRestoreObject(){
    	return enforceFW.getExeRestoreObject();
	}

	protected void setRestoreObject(RestoreObject obj){
		enforceFW.setExeRestoreObject(obj);
	}
	
	protected HiExeObject getExecuteObject(){
		return enforceFW.getExecuteObject();
	}
	
	protected void setExecuteObject(HiExeObject obj){
		enforceFW.setExecuteObject(obj);
	}
	
	protected SignatureObject getSignatureObject(){
		// The base calls the signature accessors only when a signature panel exists, and this
		// class never creates one.
		return null;
	}
	
	protected void setSignatureObject(SignatureObject obj){
	}
	
	protected RestoreConditionObject getRestoreCondObject(){
		return enforceFW.getRestoreConditionObject();
	}

	protected void setRestoreCondObject(RestoreConditionObject rc){
		enforceFW.setRestoreConditionObject(rc);
	}
	
	/**
	 * Create Anti Virus infected status panel
	 * @return always null, a firewall has no infected status panel
	 */
	protected AVInfectedStatusPanel createAVInfectedStatusPannel(){
		return null;
	}

	/**
	 * Get Anti Virus infected status 
	 * @return always null
	 */
	protected AVInfectedStatusObject getAVInfectedStatusObject(){
		return null;
	}

	/**
	 * Set Anti Virus infected status view
	 */
	protected void setAVInfectedStatusObject(AVInfectedStatusObject obj){
	}	
}
