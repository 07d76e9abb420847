/*
 * Sets up the infection check for antivirus software. It passes three localized titles and a true
 * flag to the shared initialize, and keeps the chosen type in a HiParam_CheckAvInfectedObject.
 * Unlike its siblings, it replaces the type list from CheckAvPanelBase with a single fixed entry.
 * The logic object is built from content by createInstallationObject and then serves type reads,
 * type writes and schema requests.
 */
package com.ralrora.scm.console.ui.policy.hi.customized.checkinstallationrunning;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParam_CheckAvInfectedObject;
import com.ralrora.scm.console.ui.policy.hi.predefined.HiPredefinedType;
import com.ralrora.scm.console.util.ConsoleException;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

public class CheckAvInfectedPanel extends CheckAvPanelBase 
{
    private static final long serialVersionUID = 1L;
    /**
     * Null until createInstallationObject runs; getInstallationType, getSchemaObject and
     * setInstallationType all dereference it.
     */
    private HiParam_CheckAvInfectedObject avObj = null;
    
    public CheckAvInfectedPanel()
    {
        // The two software-type titles reuse the resource keys of the running panel; only the
        // status title uses a key of its own.
        initialize(
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                        "CheckAvRunningPanel.title.SoftwareTypeAVLC"),
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                        "CheckAvRunningPanel.title.SoftwareTypeAVUC"),
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", 
                        "CheckAvInfectedPanel.title.Status"), true);
    }

    protected ComboBoxModel<HiPredefinedType> getInstallationModel()
    {
        // The client type is ignored here: the list holds one entry, whose label comes from the
        // predefined-type resources and whose id is a fixed string.
        HiPredefinedType [] list = new HiPredefinedType[1];
        list[0] = new HiPredefinedType(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined", 
                "PredefinedType.HITypeSEP"), "AV_NORTON_CORP_SEP");
        return new DefaultComboBoxModel<>(list);
    }

    protected void createInstallationObject(UnknownContent param)
            throws ConsoleException
    {
        avObj = new HiParam_CheckAvInfectedObject(param);
    }

    protected String getInstallationType()
    {
        return avObj.getOptAvTypeString();
    }

    protected ConfigObject getSchemaObject()
    {
        return avObj.getSchemaObject();
    }

    protected void setInstallationType(String type)
    {
        avObj.setOptAvTypeString(type);
    }
}
