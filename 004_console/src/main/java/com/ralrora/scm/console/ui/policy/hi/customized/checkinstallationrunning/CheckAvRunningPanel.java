/*
 * Sets up the running check for the antivirus types listed by CheckAvPanelBase. It passes two type
 * titles and a running-status title to the shared initialize, and keeps the chosen type in a
 * HiParam_CheckAvRunningObject. That object is built from content in createInstallationObject, and
 * the base class then uses it for type reads, type writes and schema requests.
 */
package com.ralrora.scm.console.ui.policy.hi.customized.checkinstallationrunning;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParam_CheckAvRunningObject;
import com.ralrora.scm.console.util.ConsoleException;

public class CheckAvRunningPanel extends CheckAvPanelBase 
{
    private static final long serialVersionUID = 8849144014808663230L;
    /**
     * Null until createInstallationObject runs; the type and schema overrides dereference it, so
     * they depend on that call coming first.
     */
    private HiParam_CheckAvRunningObject avObj;
    
    public CheckAvRunningPanel()
    {
        // No client type is passed up, so the type list comes from whatever client type the base
        // class holds on its own.
        initialize
            (MessageResources.getInstance().getString
                ("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", 
                    "CheckAvRunningPanel.title.SoftwareTypeAVLC"),
            MessageResources.getInstance().getString
                ("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", 
                    "CheckAvRunningPanel.title.SoftwareTypeAVUC"),
            MessageResources.getInstance().getString
                ("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", 
                    "CheckAvRunningPanel.title.StatusRunning"));
    }

    protected void createInstallationObject(UnknownContent param)
            throws ConsoleException 
    {
        avObj = new HiParam_CheckAvRunningObject(param);
    }

    protected void setInstallationType(String type) 
    {
        avObj.setOptAvTypeString(type);
    }

    protected ConfigObject getSchemaObject() 
    {
        return avObj.getSchemaObject();
    }

    protected String getInstallationType() 
    {
        return avObj.getOptAvTypeString();
    }


}
