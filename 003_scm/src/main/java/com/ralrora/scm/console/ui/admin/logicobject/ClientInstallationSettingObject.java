package com.ralrora.scm.console.ui.admin.logicobject;

import com.ralrora.scm.common.configobject.schema.ClientInstallationSettings;
import com.ralrora.scm.common.configobject.schema.CommunicationOption;
import com.ralrora.scm.common.configobject.schema.InstallationOption;
import com.ralrora.scm.common.configobject.schema.RebootOptions;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.Utility;

/**
 * Table row wrapping one install settings object; columns are 0 for name and 1 for description.
 */
public class ClientInstallationSettingObject implements TableRow {
	
	ClientInstallationSettings _setting;
	
	/**
	 * A new setting gets a fresh id, unattended full install with logging and kept data, no
	 * restart action, count 0 and empty communication and reboot options.
	 */
	public ClientInstallationSettingObject() {
		_setting = new ClientInstallationSettings();
		_setting.setId(Utility.getGUIDString());
		
		InstallationOption install = new InstallationOption();
		_setting.setInstallationOption(install);
		install.setKeepAllDataOnUpgrade(true);
		install.setUserInterfaceLevel(InstallationOption.UNATTENDED);
		install.setOptEnableInstallationLog(true);
		install.setOptRestartOption(InstallationOption.DO_NOTHING);
		install.setOptSpecifyReducedInstallSize(false); //default is to use full install
		_setting.setOptRefCount(0);
		CommunicationOption com = new CommunicationOption();
		_setting.setCommunicationOption(com);
		RebootOptions ro = new RebootOptions();
		_setting.setOptRebootOptions(ro);
	}

	/**
	 * The given object is wrapped as is; setters below change it directly.
	 */
	public ClientInstallationSettingObject(ClientInstallationSettings s) {
		_setting = s;
	}
    
    /**
     * Returns the value of the element specified through location index.
     * 
     * @param index
     *            the location index of the element to be returned
     * @return the value of the element specified through location index.
     */
    @Override
    public Object getValueAt(int index) {
    	// Any column other than 0 or 1 shows as empty text.
    	switch (index) {
    		case 0 : return getName();
    		case 1 : return getDescription();
    		default:
    			return "";
    	}
    }

    /**
     * Return the class definition of value of the element specified through
     * location index.
     * 
     * @param index
     *            the location index of the inner array
     * @return the class object having the class definition of the element as
     *         specified by the location index.
     */
    @Override
    public Class<String> getValueTypeAt(int index) {
    	switch (index) {
    		case 0 : return String.class;
    		case 1 : return String.class;
    		default:
    			return String.class;
    	}
    }

    /**
     * Sets the value of the element to the Object with specified location
     * index.
     * 
     * @param value
     *            the object to be set
     * @param index
     *            the location index of the inner array
     */
    @Override
    public void setValueAt(Object value, int index) {
    	//do nothing
    }

    public String getName() {
    	return _setting.getName();
    }

    public String getDescription() {
        String desc = _setting.getOptDescription();
        return desc == null ? "" : desc;
    }
    
    public InstallationOption getInstallationOption() {
    	return _setting.getInstallationOption();
    }
    
    public CommunicationOption getCommunicationOption() {
    	return _setting.getCommunicationOption();
    }
    
    public void setInstallationOption(InstallationOption install) {
    	_setting.setInstallationOption(install);
    }
    
    public void setCommunicationOption(CommunicationOption com) {
    	_setting.setCommunicationOption(com);
    }
    
    public RebootOptions getOptRebootOptions() {
    	RebootOptions ro = _setting.getOptRebootOptions();
    	
    	return ro;
    }
    
    public void setOptRebootOptions(RebootOptions ro) {
    	_setting.setOptRebootOptions(ro);
    }

    /**
     * @param name
     *            The name to set.
     */
    public void setName(String name) {
    	_setting.setName(name);
    }

    /**
     * @param desc
     *            The description to set.
     */
    public void setDescription(String desc) {
    	_setting.setOptDescription(desc);
    }

    public ClientInstallationSettings getClientInstallationSettings() {
    	return _setting;
    }
    
    public void setClientInstallationSetting(ClientInstallationSettings settings) {
    	_setting = settings;
    }
    
    /**
     * A missing count counts as zero, so the first increment gives 1.
     */
    public void incRefCount() {
    	Integer ref = _setting.getOptRefCount();
    	if (ref == null) {
    		ref = 1;
    	} else {
    		ref++;
    	}
    	_setting.setOptRefCount(ref);
    }
    
    /**
     * A missing count stays missing, and the count never goes below 0.
     */
    public void decRefCount() {
    	Integer ref = _setting.getOptRefCount();
    	if (ref != null) {
    		if (ref <= 0) {
    			ref = 0;
    		} else {
    			ref--;
    		}
    		_setting.setOptRefCount(ref);
    	}
    }

    public Integer getRefCount() {
    	return _setting.getOptRefCount();
    }
    
    public ClientInstallationSettingObject getCopy() throws ConsoleException {
    	// Wraps a copy so edits to the copy leave this setting alone; the copy keeps the same id.
    	ClientInstallationSettings newSetting = (ClientInstallationSettings)PolicyHandler.getCopyOfObj(_setting);
    	ClientInstallationSettingObject newObj = new ClientInstallationSettingObject(newSetting);
    	return newObj;
    }

    public String getId() {
    	return _setting.getId();
    }
    
    public boolean isSystemObject() {
    	boolean b = false;

		Long attr = _setting.getOptObjAttributes();
        if (attr != null) {
        	// attribute value 1 marks a system object
        	b = (attr.intValue() == 1);
        }
        return b;
    }

    @Override
    public String toString() {
    	return getName();
    }
    
	@Override
	public boolean equals(Object obj) {
		if (obj == null) { return false; }
		if (this == obj) { return true; }
		if (obj instanceof ClientInstallationSettingObject) {
			ClientInstallationSettingObject anotherCIS = (ClientInstallationSettingObject)obj;
			if ((anotherCIS.getId()).equals(this.getId())) {
				return true;
			}
		}
		
		return false;
	}

	@Override
	public int hashCode() {
		String id = getId();
		return id == null ? 0 : id.hashCode();
	}

}
