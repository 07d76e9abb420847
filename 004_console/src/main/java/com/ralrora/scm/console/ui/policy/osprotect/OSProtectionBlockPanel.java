package com.ralrora.scm.console.ui.policy.osprotect;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;

import java.util.List;

/**
 * The interface for os block panel.
 */
public interface OSProtectionBlockPanel extends ContentSensitiveHelpPage {

    /**
     * The method for init os block panel.
     * 
     * @param configObj
     *            - the object for display.
     */
    public void initData(ConfigObject configObj);

    /**
     * This method is used to validate the block that input by user.
     * 
     * @param existNames
     *            - the list for current policies in system, it is used to check the duplication
     *            of name.
     * @return - true if it is valid, otherwise false.
     */
    public boolean isValidate(List<String> existNames);

    /**
     * Writes the edited values back to the config object.
     */
    public void commitData();
}
