/*
 * Supplies the software-type choices for the installation and running checks that extend it. Each
 * call builds a fresh combo box model from the types HIUtility lists for the panel's client type,
 * and the constructor passes that client type up to CheckInstallationPanelBase.
 */
package com.ralrora.scm.console.ui.policy.hi.customized.checkinstallationrunning;

import com.ralrora.scm.console.ui.policy.hi.HIUtility;
import com.ralrora.scm.console.ui.policy.hi.predefined.HiPredefinedType;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

public abstract class CheckAswPanelBase extends CheckInstallationPanelBase 
{
    private static final long serialVersionUID = -8030742195307194593L;

    protected CheckAswPanelBase(String clientType) 
    {
        super(clientType);
    }
    
    protected ComboBoxModel 
        <HiPredefinedType> getInstallationModel() 
    {
        return new DefaultComboBoxModel<>
            (HIUtility.getAvailableASWTypes(getClientType()));
    }
}
