/*
 * Wraps one ClientInstallationSettings record as a table row in the admin console, showing its
 * name, platform and description as three columns and passing option getters and setters through
 * to the record. Both constructors fill two lookup maps that turn the platform code into an icon
 * and a localized label for column 1. A reference count kept on the record tracks usage. Equality
 * and hashing go by the record id alone, so two wrappers whose records share an id are equal.
 */
package com.ralrora.scm.console.ui.admin.logicobject;

import com.ralrora.scm.common.configobject.schema.ClientInstallationSettings;
import com.ralrora.scm.common.configobject.schema.CommunicationOption;
import com.ralrora.scm.common.configobject.schema.InstallationOption;
import com.ralrora.scm.common.configobject.schema.RebootOptions;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.Utility;

import java.awt.Toolkit;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class ClientInstallationSettingObject implements TableRow {

	//	the underlying client installation setting
	private ClientInstallationSettings installSettings;
	
	/**
	 * Keyed by platform code. Only WINDOWS and MAC get entries, so any other code gives a label
	 * with a null icon and null text.
	 */
	private HashMap<Integer, ImageIcon> iconMap = new HashMap<Integer, ImageIcon>();
	private HashMap<Integer, String> platformMap = new HashMap<Integer, String>();
		
	// create an empty object
	public ClientInstallationSettingObject() {
		// A fresh record gets a new GUID as its id, the Windows platform, unattended installation
		// with logging and data kept on upgrade, and a reference count of zero.
		installSettings = new ClientInstallationSettings();
		installSettings.setId(Utility.getGUIDString());
		InstallationOption installOptions = new InstallationOption();
		installSettings.setInstallationOption(installOptions);
		installSettings.setOptPlatform(ClientInstallationSettings.WINDOWS);
		installOptions.setKeepAllDataOnUpgrade(Boolean.TRUE);
		installOptions.setUserInterfaceLevel(InstallationOption.UNATTENDED);
		installOptions.setOptEnableInstallationLog(Boolean.TRUE);
		installOptions.setOptRestartOption(InstallationOption.DO_NOTHING);
		installOptions.setOptSpecifyReducedInstallSize(Boolean.FALSE);
		installOptions.setOptDarkNetwork(Boolean.FALSE);
		installSettings.setOptRefCount(0);
		
		// Empty communication and reboot option objects are attached, so the new record carries
		// both from the start.
		CommunicationOption com = new CommunicationOption();
		installSettings.setCommunicationOption(com);
		
		RebootOptions ro = new RebootOptions();
		installSettings.setOptRebootOptions(ro);
		
		initPlatformInfo();
	}
	
	public Integer getPlatform() {
		Integer ret = installSettings.getOptPlatform();
		// When no platform has been chosen, the record's default platform is reported instead.
		return (ret == null) ? installSettings.getDefPlatform() : ret;
		
	}
	
	public void setPlatform(Integer platform) {
		installSettings.setOptPlatform(platform);
	}

	private JLabel getPlatformLabel() {
		JLabel label = new JLabel();
		// Both the icon and the text go through getPlatform, so a record with no chosen platform
		// is shown under its default.
		label.setIcon(iconMap.get(getPlatform()));
		label.setText(platformMap.get(getPlatform()));
		return label;
	}
	
	private void initPlatformInfo() {
		iconMap.put(ClientInstallationSettings.WINDOWS,new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("windowsIcon.png"))));
		iconMap.put(ClientInstallationSettings.MAC, new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("appleIcon.png"))));
		platformMap.put(ClientInstallationSettings.WINDOWS, MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject",
		"ClientInstallationSettingObject.WindowsOsColumn"));
		platformMap.put(ClientInstallationSettings.MAC, MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject",
		"ClientInstallationSettingObject.MacOsColumn"));	
	}
	
	public ClientInstallationSettingObject(ClientInstallationSettings s){
		installSettings = s;
		initPlatformInfo();
	}
	
	/**
	 * Column 0 is the name, column 1 a JLabel with the platform icon and text, and column 2 the
	 * description. Any other index yields an empty string. getValueTypeAt must agree and report
	 * JLabel only for column 1.
	 */
	public Object getValueAt(int index) {
		switch (index) {
		case 0:
			return getName();
		case 1:
			return getPlatformLabel();
		case 2:
			return getDescription();
		default:
			return "";
		}
	}

	public Class<?> getValueTypeAt(int index) {
		switch (index) {
		case 1:
			return JLabel.class;
		default:
			return String.class;
		}
	}

	/**
	 * Edits coming from the table are ignored. Changes go through the named setters instead.
	 */
	public void setValueAt(Object value, int index) {
	}

	public String getName() {
		return installSettings.getName();
	}

	public String getDescription() {
		String desc = installSettings.getOptDescription();
		// A missing description is shown as an empty string, so the table never renders null.
		return (desc == null) ? "" : desc;
	}

	public InstallationOption getInstallationOption() {
		return installSettings.getInstallationOption();
	}
	
	public CommunicationOption getCommunicationOption() {
		return installSettings.getCommunicationOption();
	}
	
	public void setInstallationOption(InstallationOption install) {
		installSettings.setInstallationOption(install);
	}
	
	public void setCommunicationOption(CommunicationOption com) {
		installSettings.setCommunicationOption(com);
	}
	
	public RebootOptions getOptRebootOptions() {
		return installSettings.getOptRebootOptions();
	}
	
	public void setOptRebootOptions(RebootOptions ro) {
		installSettings.setOptRebootOptions(ro);
	}

	public void setName(String name) {
		installSettings.setName(name);
	}

	public void setDescription(String desc) {
		installSettings.setOptDescription(desc);
	}
	
	public ClientInstallationSettings getClientInstallationSettings(){
		return installSettings;
	}
	
	public void setClientInstallationSetting(ClientInstallationSettings settings){
		installSettings = settings;
	}
	
	/**
	 * Provide an API to increase reference count of this object.
	 *
	 */
	public void incRefCount(){
		// A missing count is treated as zero, so the first increment stores 1; otherwise a count
		// of 4 becomes 5.
		Integer ref = installSettings.getOptRefCount();
		if(ref == null)
			ref = 1;
		else
			ref = ref + 1;
		installSettings.setOptRefCount(ref);
	}
	
	/**
	 * Provide an API to decrease reference count of this object.
	 *
	 */
	public void decRefCount(){
		Integer ref = installSettings.getOptRefCount();
		// A missing count stays missing. A stored count drops by one but never below zero, so 3
		// becomes 2 and 0 stays 0.
		if(ref != null){
			ref = (ref <=0) ? 0 : (ref - 1);
			installSettings.setOptRefCount(ref);
		}
	}
	
	/**
	 * Return this object's reference count.
	 * 
	 * @return object's reference count
	 */
	public Integer getRefCount(){
		return installSettings.getOptRefCount();
	}
	
	public ClientInstallationSettingObject getCopy()
	throws ConsoleException{
		// The record copy comes from PolicyHandler and is wrapped in a new object, which builds
		// its own icon and label maps.
		ClientInstallationSettings newSetting =
			(ClientInstallationSettings) PolicyHandler.getCopyOfObj(installSettings);
		return new ClientInstallationSettingObject(newSetting);
	}
	
	public String getId(){
		return installSettings.getId();
	}
	
	public boolean isSystemObject(){
		// Only an attribute value of exactly 1 marks a system object. A missing attribute means a
		// normal one.
		Long attr = installSettings.getOptObjAttributes();
		if (attr != null) {
			return (attr.intValue() == 1);
		}
		return false;

	}
	
	public String toString(){
		return getName();
	}
	
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (this == obj) return true;
        
    	if(obj instanceof ClientInstallationSettingObject){
    		ClientInstallationSettingObject anotherCIS = (ClientInstallationSettingObject)obj;
    		// Ids alone decide equality. hashCode hashes the same id, using 0 when it is null, so
    		// equal objects hash alike.
    		if(anotherCIS.getId().equals(this.getId())){
    			return true;
    		}    		
    	}
        return false;
    }

    public int hashCode() {
        String id = getId();
        return id == null ? 0 : id.hashCode();
    }
}
