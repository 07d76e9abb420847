/*
 * Supplies the antivirus type choices for the checks that extend it, building a fresh combo box
 * model on each call from the types HIUtility lists for the panel's client type.
 */
package com.ralrora.scm.console.ui.policy.hi.customized.checkinstallationrunning;

import com.ralrora.scm.console.ui.policy.hi.HIUtility;
import com.ralrora.scm.console.ui.policy.hi.predefined.HiPredefinedType;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

public abstract class CheckAvPanelBase extends CheckInstallationPanelBase 
{
    private static final long serialVersionUID = 5731273733553824787L;

    protected ComboBoxModel 
        <HiPredefinedType> getInstallationModel() 
    {
        return new DefaultComboBoxModel<>
            (HIUtility.getAvailableAVTypes(getClientType()));
    }
}
