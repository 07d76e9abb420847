/*
 * Antivirus variant of the shared predefined-requirement panel. It supplies antivirus labels, the
 * antivirus type list and the "AV_ANY" wildcard value, and routes each data accessor to one
 * HiParam_EnforceAv, whose schema object getParameter returns. Unlike the antispyware panel, it
 * also builds an infected-status section. That section's content depends on the type selected in
 * jCmbType at the moment the section is created. The type string is read back through
 * HIUtility.validateAvTypeString.
 */
package com.ralrora.scm.console.ui.policy.hi.predefined;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.hi.HIUtility;
import com.ralrora.scm.console.ui.policy.hi.logicobject.AVInfectedStatusObject;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiExeObject;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParam_EnforceAv;
import com.ralrora.scm.console.ui.policy.hi.logicobject.RestoreConditionObject;
import com.ralrora.scm.console.ui.policy.hi.logicobject.RestoreObject;
import com.ralrora.scm.console.ui.policy.hi.logicobject.SignatureObject;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

public class AntiVirusPanel extends AvAswFwPanelBase {

	private static final long serialVersionUID = 2380304120628088030L;
	
	/**
	 * Single data holder for all accessors. It is assigned by a field initializer, which runs only
	 * after the superclass constructor finishes.
	 */
	private HiParam_EnforceAv enforceAV = new HiParam_EnforceAv();
	
	public AntiVirusPanel(){
		super("Windows");
	}
	
	public AntiVirusPanel(String clientType){
		super(clientType);
	}
	
	public ConfigObject getParameter() { 
	    return enforceAV.getSchemaObject(); 
	} 
	
	/**
	 * Options come from HIUtility.getAvailableAVTypes for the client type. Each action event on
	 * the box calls typeChanged.
	 */
	protected JComboBox<HiPredefinedType> createPredefinedType() {
		JComboBox<HiPredefinedType> type = new JComboBox<HiPredefinedType>(HIUtility.getAvailableAVTypes(getClientType()));
        type.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                typeChanged();
            }
        });
        return type;
	}
	
	/**
	 * Same two-title scheme as the antispyware panel, install first and download-package second,
	 * with this panel set as the restore panel's parent.
	 */
	protected RestorePanel createRestorePanel(){
		RestorePanel rp = super.createRestorePanel();
		
		String[] titles = { MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
        "AntiVirusPanel.label.InstallAV"),
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                "AntiVirusPanel.label.DownloadPkg") };

        rp.setTitles(titles);
        rp.setParent(this);
        return rp;
	}
	
	protected ExecutePanel createExecutePanel(){
		ExecutePanel panel = new ExecutePanel();
		
		String[] titles = { MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
        "AntiVirusPanel.label.StartAV") };

		panel.setTitles(titles);
        return panel;
	}
	
	protected SignaturePanel createSignaturePanel(){
		return new SignaturePanel(this, MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined", "AntiVirusPanel.AVSigFileChecking"), getClientType());
	}

	/**
	 * Reads the current selection of the inherited jCmbType and passes its value as the AV item.
	 * For example, a selected value of "AV_NORTON_CORP_SEP" yields a bordered panel with the
	 * checkbox, while any other value yields an empty panel. With nothing selected, no panel is
	 * created and null is returned.
	 */
	protected AVInfectedStatusPanel createAVInfectedStatusPannel(){
		HiPredefinedType objType = (HiPredefinedType) jCmbType.getSelectedItem();
		if( null != objType ){
			return new AVInfectedStatusPanel(this, getClientType(), objType.getValue());			
		}
		return null;
	}	
	
	@Override
	protected String getTypeAnyValue() {
		return "AV_ANY";
	}

	@Override
	protected void setParameter(UnknownContent parameter) throws ConsoleException {
		enforceAV.setParameter(parameter);
	}

	/**
	 * The holder's raw string is passed through HIUtility.validateAvTypeString before it is
	 * returned, so callers get the validated form rather than the stored string.
	 */
	@Override
	protected String getTypeString() {
		return HIUtility.validateAvTypeString(enforceAV.getAvTypeString());
	}

	@Override
	protected void setTypeString(String type) {
		enforceAV.setAvTypeString(type);
	}

	@Override
	protected RestoreObject getRestoreObject() {
		return enforceAV.getExeRestoreObject();
	}

	@Override
	protected void setRestoreObject(RestoreObject obj) {
		enforceAV.setExeRestoreObject(obj);
	}

	@Override
	protected HiExeObject getExecuteObject() {
		return enforceAV.getExecuteObject();
	}

	@Override
	protected void setExecuteObject(HiExeObject obj) {
		enforceAV.setExecuteObject(obj);
	}

	@Override
	protected SignatureObject getSignatureObject() {
		return enforceAV.getSignatureObject();
	}

	@Override
	protected void setSignatureObject(SignatureObject obj) {
		enforceAV.setSignatureObject(obj);
	}

	@Override
	protected RestoreConditionObject getRestoreCondObject() {
		return enforceAV.getRestoreConditionObject();
	}

	@Override
	protected void setRestoreCondObject(RestoreConditionObject obj) {
		enforceAV.setRestoreConditionObject(obj);
	}

	/**
	 * enforceAV is null only before its field initializer has run, that is, during the superclass
	 * constructor. In that case a newly constructed AVInfectedStatusObject is returned instead of
	 * null.
	 */
	@Override
	protected AVInfectedStatusObject getAVInfectedStatusObject() {
		if (null != this.enforceAV){
			return this.enforceAV.getAVInfectedStatusObject();
		}else{
			return new AVInfectedStatusObject();
		}
	}

	@Override
	protected void setAVInfectedStatusObject(AVInfectedStatusObject obj) {
		this.enforceAV.setAvInfectedStatusObject(obj);
	}

}
