/*
 * Supplies the set-value variant of the registry parameter panel, adding a RegistryDataSetPanel
 * for the value type and data below the key and value fields. Both panels share one
 * HiParam_RegistrySetValueObject: updatePanel hands it to the data panel, whose validateData
 * writes the type and data into it before setRegistryObject adds the joined path and the schema
 * object becomes the call parameter.
 */
package com.ralrora.scm.console.ui.policy.hi.customized.checkregistry;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParam_RegistrySetValueObject;
import com.ralrora.scm.console.util.ConsoleException;

import javax.swing.JPanel;

/**
 * Param panel for Set registry value.
 *
 */
public class SetRegistryValuePanel extends RegistryPanelBase
{

    private static final long serialVersionUID = -5763100177108584393L;

    /**
     * Created by the field initializer, which runs before the constructor calls initialize, so
     * getRegistrySetPanel already returns it when the inner panel is built.
     */
    private RegistryDataSetPanel dataSetPanel = new RegistryDataSetPanel();

    private HiParam_RegistrySetValueObject regObj;

    public SetRegistryValuePanel()
    {
        initialize();
    }

    protected String getRegistryPanelDesc()
    {
        return MessageResources
                .getInstance()
                .getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "SetRegistryValuePanel.DescSetRegKeyValue"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    protected void createRegistryObject(UnknownContent content)
            throws ConsoleException
    {
        // create a updated object
        regObj = new HiParam_RegistrySetValueObject(content);
    }

    protected void setRegistryObject(String key, String value)
    {
        regObj.setValueFullPathName(key
                + "@@##``$$&&!!~~**%%##" + value); //$NON-NLS-1$
    }

    protected ConfigObject getRegistrySchemaObject()
    {
        return regObj.getSchemaObject();
    }

    protected void updatePanel()
    {
        updateKeyValue(regObj.getValueFullPathName());

        // Passed again on every update because createRegistryObject builds a new object for each
        // call.
        dataSetPanel.updatePanel(regObj);
    }

    protected JPanel getRegistrySetPanel()
    {
        return dataSetPanel;
    }

    protected void validateRegistrySetPanel() throws GUICheckException
    {
        dataSetPanel.validateData();
    }
}
