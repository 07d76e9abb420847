/*
 * Holds the wrapped ConfigObject and a resource key for the registry row types. getRegType looks
 * that key up in the DLG bundle on every call. Subclasses use the same MSGRES instance and bundle
 * for their description text.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.i18n.MessageResources;

public abstract class RegistryObject extends AbstractUIObject implements TableRow {

	protected static final String DLG = "com.ralrora.scm.console.logicobject.logicobject";
    
    protected static final MessageResources MSGRES = MessageResources.getInstance();
    
    private ConfigObject data;
    private String regType;
    public RegistryObject(ConfigObject obj, String regType) {
         this.data = obj;
       this.regType = regType;
    }
      
    
    public ConfigObject getDataObject() {
       return this.data;
    }
    
    public String getRegType() {
       return MSGRES.getString(DLG,regType);
    }
    
    protected void setDataObject(ConfigObject data) {
        this.data = data;
    }
	
}
