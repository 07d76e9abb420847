/*
 * Supplies the firewall type choices for the checks that extend it, building a fresh combo box
 * model on each call from the types HIUtility lists for the panel's client type. One constructor
 * passes a client type up; the other passes nothing, leaving the client type to the base class.
 */
package com.ralrora.scm.console.ui.policy.hi.customized.checkinstallationrunning;

import com.ralrora.scm.console.ui.policy.hi.HIUtility;
import com.ralrora.scm.console.ui.policy.hi.predefined.HiPredefinedType;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

public abstract class CheckFwPanelBase extends CheckInstallationPanelBase 
{
    private static final long serialVersionUID = -4809938014642858192L;

    /**
     * Used by subclasses that take no client type; getClientType then returns whatever the base
     * class holds on its own.
     */
    protected CheckFwPanelBase() {}

    protected CheckFwPanelBase(String clientType) 
    {
        super(clientType);
    }

    protected ComboBoxModel 
        <HiPredefinedType> getInstallationModel() 
    {
        return new DefaultComboBoxModel<>
            (HIUtility.getAvailableFWTypes(getClientType()));
    }
}
