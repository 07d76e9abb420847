/*
 * Sets up the installation check for the firewall types listed by CheckFwPanelBase. It passes two
 * type titles and an installed-status title to the shared initialize, and keeps the chosen type in
 * a HiParam_CheckFwInstallationObject. That object is built from content in
 * createInstallationObject, then serves the type reads, type writes and schema requests made by
 * the base class.
 */
package com.ralrora.scm.console.ui.policy.hi.customized.checkinstallationrunning;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParam_CheckFwInstallationObject;
import com.ralrora.scm.console.util.ConsoleException;

public class CheckFwInstallationPanel extends CheckFwPanelBase 
{
    private static final long serialVersionUID = 446885078943472942L;
    /**
     * Null until createInstallationObject runs; the type and schema overrides dereference it, so
     * they depend on that call coming first.
     */
    private HiParam_CheckFwInstallationObject fwObj;
    
    public CheckFwInstallationPanel()
    {
        // This uses the no-argument base constructor, so no client type is passed up before the
        // type list is built.
        initialize
            (MessageResources.getInstance().getString
                ("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", 
                    "CheckFwInstallationPanel.title.SoftwareTypeFWLC"),
            MessageResources.getInstance().getString
                ("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", 
                    "CheckFwInstallationPanel.title.SoftwareTypeFWUC"),
            MessageResources.getInstance().getString
                ("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", 
                      "CheckFwInstallationPanel.title.StatusInstalled"));
    }

    protected void createInstallationObject(UnknownContent param)
            throws ConsoleException 
    {
        fwObj = new HiParam_CheckFwInstallationObject(param);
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
