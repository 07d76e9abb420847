/*
 * Lets the user view or edit an application protection policy through one dialog that holds an
 * overview panel plus three editor tabs: OS protection, Windows device control and Mac device
 * control. createNewPolicy builds or wraps the policy object in opObj and calls updatePanel, which
 * copies its values into every panel. commit copies the edited values back from the panels into
 * opObj. The three editor panels are created lazily and kept, so loading, saving, layout and
 * read-only handling all work on the same instances.
 */
package com.ralrora.scm.console.ui.policy.osprotect.dialog;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicy;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.AppProtectionPolicyObject;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.PolicyTabPanel;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.ui.policy.osprotect.DeviceBlockPanel;
import com.ralrora.scm.console.ui.policy.osprotect.MacDeviceBlockPanel;
import com.ralrora.scm.console.ui.policy.osprotect.OSProtectionPanel;
import com.ralrora.scm.console.ui.policy.osprotect.OspPolicyTabPanel;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.Container;
import java.awt.Cursor;
import java.util.List;

import javax.swing.JPanel;

public class OspPolicyDialog extends BasePolicyDialog
{

    private static final long serialVersionUID = 4597718895907477355L;
    /**
     * Policy being edited; null until one of the createNewPolicy methods runs, and commit and
     * isValidate dereference it, so one of those must be called first.
     */
    private AppProtectionPolicyObject opObj;
    private OSProtectionPanel osProtectionPanel;
    private DeviceBlockPanel deviceBlockPanel;
    private MacDeviceBlockPanel macDeviceBlockPanel;
    
    /**
     * Opens the dialog for a policy tied to a group policy object; isLocal is passed straight
     * through to the base dialog.
     */
    public OspPolicyDialog(String type, GroupPolicyObject gpObj, Boolean... isLocal)
    {
        super(63,
                type, gpObj, MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.osprotect.osprotect", "OspPolicyDialog.title"), true, isLocal);
    }
    
    public OspPolicyDialog(AbstractUIObject pool)
    {
        this(pool, false);
    }
    
    /**
     * Opens the dialog from a policy pool; the one-argument form passes false for
     * isCheckPolicyEnforcement.
     */
    public OspPolicyDialog(AbstractUIObject pool, boolean isCheckPolicyEnforcement)
    {
        super(63,
                pool, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                        "OspPolicyDialog.title"), isCheckPolicyEnforcement, true);
    }

    @Override
    public PolicyInt createNewPolicy(AppliablePolicyPool pool)
    {
        // Marks the dialog as creating a policy; the schema-based createNewPolicy below does not
        // set this flag.
        setNewPolicy(true);

        opObj = new AppProtectionPolicyObject();
        opObj.createNewAppProtectionPolicy();
        List<String> nameList = pool.getAllName();
        // Asks PolicyHandler for a name based on the default name of the fresh policy, taking the
        // names already in the pool into account, with 255 as the third argument.
        String newName = PolicyHandler.adjustName(opObj.getName(), nameList,
                255);
        // A null result keeps the default name that createNewAppProtectionPolicy assigned.
        if (newName != null)
        {
            opObj.setName(newName);
        }
        updatePanel();
        return opObj;
    }
    
    @Override
    public PolicyInt createNewPolicy(TopLevelObject schema)
    {
        // Wraps an existing schema object, so no renaming against the pool takes place here.
        opObj = new AppProtectionPolicyObject(schema);
        updatePanel();
        return opObj;
    }

    @Override
    protected void commit()
    {
        // Shows the wait cursor while the values are copied out of every panel; the default cursor
        // is restored at the end of the method.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        opObj.setName(getOverviewPanel().getPolicyName());
        opObj.setOptDescription(getOverviewPanel().getPolicyDesc());
        opObj.setEnabled(getOverviewPanel().isPolicyEnabled());
        // The OS protection panel saves into the policy object, while both device panels write
        // into the same underlying OpAppProtectionPolicy schema object. Windows settings are
        // written first and Mac settings second.
        getOsProtectionPanel().save(opObj);
        getDeviceBlockPanel().updateOpDeviceBlocker((OpAppProtectionPolicy)opObj
                .getSchemaObj());
        getMacDeviceBlockPanel().updateOpDeviceBlocker((OpAppProtectionPolicy)opObj
                .getSchemaObj());

        setCursor(Cursor.getDefaultCursor());
    }

    @Override
    protected boolean isValidate()
    {
        // Validates the policy name on the schema object through the base class, passing the three
        // localized messages for an empty name, a name already in use and an invalid name.
        return this
                .isValidName(
                        opObj.getSchemaObj(),
                        MessageResources
                                .getInstance()
                                .getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect", "OspPolicyDialog.error.EmptyName"),
                        MessageResources
                                .getInstance()
                                .getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                                        "OspPolicyDialog.error.PolicyNameInUse"),
                        MessageResources
                                .getInstance()
                                .getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                                        "OspPolicyDialog.error.invalidName"));
    }

    @Override
    protected PolicyTabPanel createTabPanel()
    {
        OspPolicyTabPanel panel = new OspPolicyTabPanel(
                this,
                "<html>"
                        + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                                "OspPolicyDialog.OSProtectionPolicy")
                        + "</html>", "hardware_policy_32.png");
        // Tags the tab panel with a style class through a Swing client property.
        panel.putClientProperty("cssClass", "OspPolicyDialogTabPanel");
        return panel;
    }
    
    @Override
    protected void addPolicyEditorPanels(JPanel mainPanel)
    {
        // The base class adds its own panels first, so the three tabs below follow them in
        // mainPanel.
        super.addPolicyEditorPanels(mainPanel);
        mainPanel.add(UIUtilities.createScrollPaneWithoutBoard(getOsProtectionPanel()), MessageResources
                .getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                        "OspPolicyTabPanel.OSProtection"));
        mainPanel.add(
                UIUtilities.createScrollPaneWithoutBoard(getDeviceBlockPanel()),
                "Windows Device Control");
        mainPanel.add(
                UIUtilities.createScrollPaneWithoutBoard(getMacDeviceBlockPanel()),
                "Mac Device Control");
    }
    
    @Override
    protected Container[] readOnlyContainers()
    {
        // Lists every container that is disabled when the dialog is read-only; a new editor tab
        // has to be added here as well.
        return new Container[] {getOverviewPanel(), getOsProtectionPanel(), getDeviceBlockPanel(), getMacDeviceBlockPanel()};
    }

    /**
     * Creates the panel on first use so that updatePanel, commit and the layout methods all share
     * one instance.
     */
    private OSProtectionPanel getOsProtectionPanel()
    {
        if (osProtectionPanel == null)
        {
            osProtectionPanel = new OSProtectionPanel();
        }
        return osProtectionPanel;
    }

    private DeviceBlockPanel getDeviceBlockPanel()
    {
        if (deviceBlockPanel == null)
        {
            deviceBlockPanel = new DeviceBlockPanel();
        }
        return deviceBlockPanel;
    }
    
    private MacDeviceBlockPanel getMacDeviceBlockPanel()
    {
        if (macDeviceBlockPanel == null)
        {
            macDeviceBlockPanel = new MacDeviceBlockPanel();
        }
        return macDeviceBlockPanel;
    }

    /**
     * Pushes opObj into the overview and into all three editor panels, then copies the enabled
     * flag into the overview.
     */
    private void updatePanel()
    {
        getOverviewPanel().setObject(opObj);
        getOsProtectionPanel().updatePanel(opObj);
        getDeviceBlockPanel().initDeviceData(opObj);
        getMacDeviceBlockPanel().initDeviceData(opObj);
        getOverviewPanel().setPolicyEnabled(opObj.getEnabled());
    }
}
