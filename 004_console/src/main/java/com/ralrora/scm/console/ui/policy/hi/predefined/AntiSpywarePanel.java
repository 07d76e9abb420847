/*
 * Antispyware variant of the shared predefined-requirement panel. It supplies antispyware labels,
 * the antispyware type list and the "AS_ANY" wildcard value. Each getter and setter pair reads or
 * writes the matching part of one HiParam_EnforceAsw, and getParameter returns that same holder's
 * schema object, so changes made through the setters are what getParameter exports. This panel has
 * no infected-status section: its factory and getter return null, and its setter ignores its
 * argument.
 */
package com.ralrora.scm.console.ui.policy.hi.predefined;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.hi.HIUtility;
import com.ralrora.scm.console.ui.policy.hi.logicobject.AVInfectedStatusObject;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiExeObject;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParam_EnforceAsw;
import com.ralrora.scm.console.ui.policy.hi.logicobject.RestoreConditionObject;
import com.ralrora.scm.console.ui.policy.hi.logicobject.RestoreObject;
import com.ralrora.scm.console.ui.policy.hi.logicobject.SignatureObject;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

public class AntiSpywarePanel extends AvAswFwPanelBase {

	private static final long serialVersionUID = -5844743013116824909L;
	
	/**
	 * Single data holder behind every accessor below. As a field initializer it runs only after
	 * the AvAswFwPanelBase constructor returns, so it is still null during any call made from
	 * inside that constructor.
	 */
	private HiParam_EnforceAsw enforceASW = new HiParam_EnforceAsw();
	
	/**
	 * Defaults the client type to "Windows".
	 */
	public AntiSpywarePanel(){
		super("Windows");
	}
	
	public AntiSpywarePanel(String clientType){
		super(clientType);
	}
	
	protected String getRequiredName() {
		 return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined", "AvAswFwPanelBase.label.RequiredASP");
	}

	public ConfigObject getParameter() {
	    return enforceASW.getSchemaObject();
	}

	/**
	 * Options come from HIUtility.getAvailableASWTypes for the current client type. Each action
	 * event on the box, such as a new selection, calls typeChanged.
	 */
	protected JComboBox<HiPredefinedType> createPredefinedType() {
		JComboBox<HiPredefinedType> type = new JComboBox<HiPredefinedType>(HIUtility.getAvailableASWTypes(getClientType()));
	        type.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	                typeChanged();
	            }
	        });
	        return type;
	}
	
	/**
	 * Starts from the base class's panel and sets its two titles, install label first and
	 * download-package label second. setParent then links the restore panel back to this panel.
	 */
	protected RestorePanel createRestorePanel(){
		RestorePanel rp = super.createRestorePanel();
		
        String[] titles = { MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
        "AntiSpywarePanel.label.InstallAS"),
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                "AntiSpywarePanel.label.DownloadPkg") };

        rp.setTitles(titles);
        rp.setParent(this);
        return rp;
	}
	
	/**
	 * Built here rather than taken from the base class, with a single start-antispyware title.
	 */
	protected ExecutePanel createExecutePanel(){
		ExecutePanel panel = new ExecutePanel();
		
		String[] titles = { MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
        "AntiSpywarePanel.label.StartAS") };

		panel.setTitles(titles);
        return panel;
	}
	
	protected SignaturePanel createSignaturePanel(){
		return new SignaturePanel(this, MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined", "AntiSpywarePanel.title.ASSigFileChecking"), getClientType());
	}

	@Override
	protected String getTypeAnyValue() {
		return "AS_ANY";
	}

	/**
	 * Loads stored policy content into enforceASW; a ConsoleException from the holder passes
	 * straight through.
	 */
	@Override
	protected void setParameter(UnknownContent parameter) throws ConsoleException {
		enforceASW.setParameter(parameter);
	}

	/**
	 * Returns the holder's string as is, without the HIUtility.validateAvTypeString step that
	 * AntiVirusPanel applies.
	 */
	@Override
	protected String getTypeString() {
		return enforceASW.getAswTypeString();
	}

	@Override
	protected void setTypeString(String type) {
		enforceASW.setAswTypeString(type);
	}

	@Override
	protected RestoreObject getRestoreObject() {
		return enforceASW.getExeRestoreObject();
	}

	@Override
	protected void setRestoreObject(RestoreObject obj) {
		enforceASW.setExeRestoreObject(obj);
	}

	@Override
	protected HiExeObject getExecuteObject() {
		return enforceASW.getExecuteObject();
	}

	@Override
	protected void setExecuteObject(HiExeObject obj) {
		enforceASW.setExecuteObject(obj);
	}

	@Override
	protected SignatureObject getSignatureObject() {
		return enforceASW.getSignatureObject();
	}

	@Override
	protected void setSignatureObject(SignatureObject obj) {
		enforceASW.setSignatureObject(obj);
	}

	@Override
	protected RestoreConditionObject getRestoreCondObject() {
		return enforceASW.getRestoreConditionObject();
	}

	@Override
	protected void setRestoreCondObject(RestoreConditionObject obj) {
		enforceASW.setRestoreConditionObject(obj);
	}

	/**
	 * Null here means antispyware gets no infected-status section.
	 */
	@Override
	protected AVInfectedStatusPanel createAVInfectedStatusPannel() {
		return null;
	}

	@Override
	protected AVInfectedStatusObject getAVInfectedStatusObject() {
		return null;
	}

	@Override
	protected void setAVInfectedStatusObject(AVInfectedStatusObject obj){}

}
