/*
 * Sets up the running check for the software types listed by CheckAswPanelBase. It passes two type
 * titles and a running-status title to the shared initialize, and keeps the chosen type in a
 * HiParam_CheckAswRunningObject. That object is built from content in createInstallationObject,
 * and it then serves the type reads, type writes and schema requests that the base class makes.
 */
package com.ralrora.scm.console.ui.policy.hi.customized.checkinstallationrunning;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParam_CheckAswRunningObject;
import com.ralrora.scm.console.util.ConsoleException;

public class CheckAswRunningPanel extends CheckAswPanelBase 
{
    private static final long serialVersionUID = 4506543987014935450L;
    /**
     * Null until createInstallationObject runs; the type and schema overrides dereference it, so
     * they depend on that call coming first.
     */
    private HiParam_CheckAswRunningObject aswObj;
    
    public CheckAswRunningPanel(String clientType)
    {
        // The client type is passed up before initialize; CheckAswPanelBase reads it back through
        // getClientType to build its list of types.
        super(clientType);
        initialize
            (MessageResources.getInstance().getString
                ("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", 
                    "CheckAswRunningPanel.title.SoftwareTypeASLC"),
            MessageResources.getInstance().getString
                ("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", 
                    "CheckAswRunningPanel.title.SoftwareTypeASUC"),
            MessageResources.getInstance().getString
                ("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", 
                      "CheckAswRunningPanel.title.StatusRunning"));
    }

    protected void createInstallationObject(UnknownContent param)
            throws ConsoleException 
    {
        aswObj = new HiParam_CheckAswRunningObject(param);
    }

    protected void setInstallationType(String type) 
    {
        aswObj.setOptAswTypeString(type);
    }

    protected ConfigObject getSchemaObject() 
    {
        return aswObj.getSchemaObject();
    }

    protected String getInstallationType() 
    {
        return aswObj.getOptAswTypeString();
    }

}
