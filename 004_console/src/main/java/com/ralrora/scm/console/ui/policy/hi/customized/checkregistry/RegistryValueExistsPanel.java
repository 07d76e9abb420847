/*
 * Supplies the value-existence variant of the registry parameter panel, holding the key and the
 * value name as one full path string in a HiParam_RegistryValueExistObject that is rebuilt from
 * each call's parameter.
 */
package com.ralrora.scm.console.ui.policy.hi.customized.checkregistry;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParam_RegistryValueExistObject;
import com.ralrora.scm.console.util.ConsoleException;

/**
 * Param panel for check registry value existence.
 *
 */
public class RegistryValueExistsPanel extends RegistryPanelBase
{

    private static final long serialVersionUID = -73260929081264210L;

    private HiParam_RegistryValueExistObject regObj;

    public RegistryValueExistsPanel()
    {
        initialize();
    }

    protected String getRegistryPanelDesc()
    {
        return MessageResources
                .getInstance()
                .getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "RegistryValueExistsPanel.DescRegKeyHasValueName"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    protected void createRegistryObject(UnknownContent content)
            throws ConsoleException
    {
        regObj = new HiParam_RegistryValueExistObject(content);
    }

    protected void setRegistryObject(String key, String value)
    {
        // The separator token joins key and value so updateKeyValue can split on it first; for
        // example key "A\B" and value "C\D" round-trip intact, whereas a last-backslash split
        // would give key "A\B\C" and value "D".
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
    }
}
