/*
 * Sets up the running check for the firewall types listed by CheckFwPanelBase. It passes two type
 * titles and a running-status title to the shared initialize, and keeps the chosen type in a
 * HiParam_CheckFwRunningObject. That object is built from content in createInstallationObject, and
 * the base class then uses it for type reads, type writes and schema requests.
 */
package com.ralrora.scm.console.ui.policy.hi.customized.checkinstallationrunning;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParam_CheckFwRunningObject;
import com.ralrora.scm.console.util.ConsoleException;

public class CheckFwRunningPanel extends CheckFwPanelBase 
{
    private static final long serialVersionUID = 27481226897034273L;
    /**
     * Null until createInstallationObject runs; the type and schema overrides dereference it, so
     * they depend on that call coming first.
     */
    private HiParam_CheckFwRunningObject fwObj;
    
    public CheckFwRunningPanel()
    {
        // This uses the no-argument base constructor, so no client type is passed up before the
        // type list is built.
        initialize
            (MessageResources.getInstance().getString
                ("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", 
                    "CheckFwRunningPanel.title.SoftwareTypeFWLC"),
            MessageResources.getInstance().getString
                ("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", 
                    "CheckFwRunningPanel.title.SoftwareTypeFWUC"),
            MessageResources.getInstance().getString
                ("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", 
                      "CheckFwRunningPanel.title.StatusRunning"));
    }

    protected void createInstallationObject(UnknownContent param)
            throws ConsoleException 
    {
        fwObj = new HiParam_CheckFwRunningObject(param);
    }

    protected void setInstallationType(String type) 
    {
        fwObj.setOptFwTypeString(type);
    }

    protected ConfigObject getSchemaObject() 
    {
        return fwObj.getSchemaObject();
    }

    protected String getInstallationType() 
    {
        return fwObj.getOptFwTypeString();
    }

}
