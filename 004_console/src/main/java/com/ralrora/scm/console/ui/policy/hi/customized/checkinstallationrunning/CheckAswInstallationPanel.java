/*
 * Sets up the installation check for the software types listed by CheckAswPanelBase. It passes
 * three localized titles to the shared initialize and keeps the chosen type in a
 * HiParam_CheckAswInstallationObject. The base class drives the panel. This class builds the logic
 * object from the given content, then forwards type reads, type writes and schema requests to it.
 */
package com.ralrora.scm.console.ui.policy.hi.customized.checkinstallationrunning;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParam_CheckAswInstallationObject;
import com.ralrora.scm.console.util.ConsoleException;

public class CheckAswInstallationPanel extends CheckAswPanelBase 
{
    private static final long serialVersionUID = 3517464880520202184L;
    /**
     * Null until createInstallationObject runs; the type and schema overrides dereference it, so
     * they depend on that call coming first.
     */
    private HiParam_CheckAswInstallationObject aswObj;
    
    public CheckAswInstallationPanel(String clientType) 
    {
        // The client type is passed up before initialize; CheckAswPanelBase reads it back through
        // getClientType to build its list of types.
        super(clientType);
        initialize
            (MessageResources.getInstance().getString
                ("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", 
                    "CheckAswInstallationPanel.title.SoftwareTypeASLC"),
            MessageResources.getInstance().getString
                ("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", 
                    "CheckAswInstallationPanel.title.SoftwareTypeASUC"),
            MessageResources.getInstance().getString
                ("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", 
                      "CheckAswInstallationPanel.title.StatusInstalled"));
    }
    
    protected void createInstallationObject(UnknownContent param)
            throws ConsoleException 
    {
        aswObj = new HiParam_CheckAswInstallationObject(param);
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
