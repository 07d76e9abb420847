/*
 * Sets up the installation check for the antivirus types listed by CheckAvPanelBase. It passes two
 * type titles and an installed-status title to the shared initialize, and keeps the chosen type in
 * a HiParam_CheckAvInstallationObject. That object is built from content in
 * createInstallationObject, and the base class then reads and writes the type and fetches the
 * schema through it.
 */
package com.ralrora.scm.console.ui.policy.hi.customized.checkinstallationrunning;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParam_CheckAvInstallationObject;
import com.ralrora.scm.console.util.ConsoleException;

public class CheckAvInstallationPanel extends CheckAvPanelBase 
{
    private static final long serialVersionUID = 2849617173554186873L;
    /**
     * Null until createInstallationObject runs; the type and schema overrides dereference it, so
     * they depend on that call coming first.
     */
    private HiParam_CheckAvInstallationObject avObj;
    
    public CheckAvInstallationPanel()
    {
        // No client type is given here, unlike the Asw panels, so getClientType in
        // CheckAvPanelBase returns whatever the base class holds on its own.
        initialize(
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                        "CheckAvInstallationPanel.title.SoftwareTypeAVLC"),
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                        "CheckAvInstallationPanel.title.SoftwareTypeAVUC"),
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", 
                        "CheckAvInstallationPanel.title.StatusInstalled"));
    }

    protected void createInstallationObject(UnknownContent param)
            throws ConsoleException
    {
        avObj = new HiParam_CheckAvInstallationObject(param);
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
