/*
 * Supplies the key-existence variant of the registry parameter panel: it wraps the call's
 * parameter in a HiParam_RegistryKeyExistObject, shows only the key field, and on validation
 * stores just the key, ignoring the value argument.
 */
package com.ralrora.scm.console.ui.policy.hi.customized.checkregistry;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParam_RegistryKeyExistObject;
import com.ralrora.scm.console.util.ConsoleException;

/**
 * Param panel for check registry key existence.
 *
 */
public class RegistryKeyExistsPanel extends RegistryPanelBase
{

    private static final long serialVersionUID = -24622189442716167L;

    private HiParam_RegistryKeyExistObject regObj;

    public RegistryKeyExistsPanel()
    {
        initialize();
    }

    protected String getRegistryPanelDesc()
    {
        return MessageResources
                .getInstance()
                .getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "RegistryKeyExistsPanel.DescCheckRegKeyExists"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    protected void createRegistryObject(UnknownContent content)
            throws ConsoleException
    {
        regObj = new HiParam_RegistryKeyExistObject(content);
    }

    protected void setRegistryObject(String key, String value)
    {
        regObj.setKey(key);
    }

    protected ConfigObject getRegistrySchemaObject()
    {
        return regObj.getSchemaObject();
    }

    protected void updatePanel()
    {
        // A dummy last segment is appended so the last-backslash split in updateKeyValue peels it
        // off as the value and leaves the stored key whole; for example "A\B" becomes "A\B\value",
        // which splits back to key "A\B", and the value part is never shown here.
        updateKeyValue(regObj.getKey() + "\\" + "value"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    protected boolean hasValuePanel()
    {
        return false;
    }
}
