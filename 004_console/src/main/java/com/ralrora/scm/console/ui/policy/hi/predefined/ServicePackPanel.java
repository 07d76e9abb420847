/*
 * Composes a service pack setting panel, a RestorePanel and the inherited restore condition panel
 * into one form backed by a single HiParam_EnforceServicePackObject. setParameter loads that
 * object, and updatePanel hands each of its parts to the matching subpanel. commit collects the
 * parts back after each subpanel commits, and getParameter returns the schema form of the result.
 * isValidate runs the subpanel checks in a fixed order, and each throws GUICheckException on its
 * first error.
 */
package com.ralrora.scm.console.ui.policy.hi.predefined;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParam_EnforceServicePackObject;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;

/**
 * The Service Pack Panel consists of the three subpanels: ServicePackSettingPanel, RestorePanel and
 * the restore condition panel. It updates information of the object of enforceServicePack and updates the
 * whole panel.
 * 
 */
public class ServicePackPanel extends PredefinedPanelBase
{

    private static final long serialVersionUID = -1533062084461684604L;
    private ServicePackSettingPanel packPanel = null;
    private HiParam_EnforceServicePackObject enforceSP = null;

    /**
     * Defaults the client type to Windows, which the restore panel later uses to choose its URL
     * rules.
     */
    public ServicePackPanel()
    {
        this("Windows");
    }
    
    public ServicePackPanel(String clientType)
    {
        // The base constructor runs first; restorePanel is created only inside initialize, after
        // packPanel and enforceSP exist.
        super(clientType);
        packPanel = new ServicePackSettingPanel();
        enforceSP = new HiParam_EnforceServicePackObject();
        this.initialize();
    }

    public boolean isValidate() throws GUICheckException
    {
        // Checks stop at the first failure: the service pack fields first, then the base class
        // checks, then the restore condition.
        return (packPanel.isValidate() && super.isValidate() && restoreCondPanel
                .isValidate());
    }

    public void commit()
    {
        // Each subpanel commits into its own object before that object is stored back on
        // enforceSP.
        packPanel.commit();
        this.enforceSP.setServicePackInfo(packPanel.getServicePackInfo());

        restorePanel.commit();
        this.enforceSP.setExeRestoreObject(restorePanel.getRestoreObject());

        restoreCondPanel.commit();
        this.enforceSP.setRestoreConditionObject(restoreCondPanel
                .getRestoreConditionObject());
    }

    public ConfigObject getParameter()
    {
        return enforceSP.getSchemaObject();
    }

    protected void setParameter(UnknownContent parameter)
        throws ConsoleException
    {
        enforceSP.setParameter(parameter);
    }

    /**
     * Sets the objects on the subpanels before applying the cancelable flag and mode, and
     * recomputes the restore condition last so that it sees the loaded values.
     */
    protected void updatePanel(boolean isCancelable, String mode)
    {
        restorePanel.setObject(enforceSP.getExeRestoreObject());
        restoreCondPanel.setObject(enforceSP.getRestoreConditionObject());
        packPanel.setObject(enforceSP.getServicePackInfo());
        restoreCondPanel.setCancelable(isCancelable);
        restoreCondPanel.setOptModeValue(mode);
        updateRestoreCondition();
    }

    private void initialize()
    {       
        // Because createRestorePanel calls setParent(this), checkbox changes in the restore panel
        // call back into this panel's updateRestoreCondition.
        restorePanel = createRestorePanel();

        this.setLayout(new GridBagLayout());
        this.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
        // Only the service pack panel has vertical weight, so it takes any extra height while the
        // other two keep their preferred heights.
        this.add(packPanel, new GridBagConstraints(0, 0, 1, 1, 1, 1,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        this.add(this.restorePanel, new GridBagConstraints(0, 1, 1, 1, 1, 0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(5, 0, 0, 0), 0, 0));
        this.add(restoreCondPanel, new GridBagConstraints(0, 3, 1, 1, 1, 0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(5, 0, 0, 0), 0, 0));

    }

    private RestorePanel createRestorePanel()
    {
        // The two localized labels replace the restore panel's default checkbox texts with service
        // pack wording.
        RestorePanel p = new RestorePanel(getClientType());
        String[] labels = new String[]
        { MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                "ServicePackPanel.label.InstallSP"),
                MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                                "ServicePackPanel.label.DownloadPkg") };
        p.setTitles(labels);
        p.setParent(this);
        return p;
    }

}
