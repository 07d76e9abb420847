/*
 * Builds and runs the dialog that edits a MEM policy: the constructors pass the localized title to
 * BasePolicyDialog, and addPolicyEditorPanels adds the lazily created MEMPolicyPanel inside a
 * scroll pane. One createNewPolicy overload wraps an existing MemPolicy and the other builds a
 * default one, named so it does not clash with names already in the pool. Both fill the overview
 * panel with setValue and then hand the MemPolicyObject to the MEM panel. commit later copies the
 * overview fields back into that object and asks the MEM panel to write its choices into the
 * policy.
 */
package com.ralrora.scm.console.ui.policy.mem;

import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.MemPolicy;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.MemPolicyObject;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.PolicyHelper;
import com.ralrora.scm.console.ui.policy.PolicyTabPanel;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.CloudUtil;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.Cursor;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 *<P>
 * MemPolicyDialog defines the MEM policy dialog
 * 
 */

public class MemPolicyDialog extends BasePolicyDialog {

    private static final long serialVersionUID = 1L;
    private static final int DEFAULT_WIDTH_BUFFER = 150;
    private MEMPolicyPanel memPolicyPanel;
    private static final MessageResourcesFile MSG_DIALOG = new MessageResourcesFile(
            "com.ralrora.scm.console.ui.policy.mem.mem");
    private MemPolicyObject memPolicyObject;
    /**
     * Filled by getDefaultMemPolicy with the extra objects a new policy needs, handed to the
     * policy object, then cleared so the next new policy starts from an empty map.
     */
    private Map<String, TopLevelObject> newObjList = new HashMap();

    public MemPolicyDialog(AbstractUIObject pool) {
        this(pool, false);
    }

    /**
     * The optional isLocal flags are passed through to the base dialog unchanged.
     */
    public MemPolicyDialog(String name, GroupPolicyObject gpObj, Boolean... isLocal) {
        super(169, name, gpObj, MSG_DIALOG.getString("MemPolicyDialog.title"), false, isLocal);
    }

    public MemPolicyDialog(AbstractUIObject pool, boolean isCheckPolicyEnforcement) {
        super(169, pool, MSG_DIALOG.getString("MemPolicyDialog.title"), isCheckPolicyEnforcement, false);
    }

    protected void addPolicyEditorPanels(JPanel mainPanel) {
        super.addPolicyEditorPanels(mainPanel);
        mainPanel.add(UIUtilities.createScrollPaneWithoutBoard(getMEMPanel()), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.mem.mem", "MemPolicyDialog.title"));
    }

    protected PolicyTabPanel createTabPanel() {
        // The dialog is widened by DEFAULT_WIDTH_BUFFER before the MEM tab panel is built.
        makeWider(DEFAULT_WIDTH_BUFFER);
        MEMPolicyTabPanel panel = new MEMPolicyTabPanel(this, "<html>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.mem.mem", "MemPolicy") + "</html>", "firewall_policy_32.png");
        panel.putClientProperty("cssClass", "fwPolicyDialogPanel");
        return panel;
    }

    /**
     * Created once and reused; commit and both createNewPolicy methods read the field directly, so
     * they need this to have run first, through addPolicyEditorPanels.
     */
    private MEMPolicyPanel getMEMPanel() {
        if(this.memPolicyPanel == null) {
            this.memPolicyPanel = new MEMPolicyPanel();
        }
        return this.memPolicyPanel;
    }

    protected void commit() {
        // The cursor is switched while the overview fields and the MEM panel's choices are
        // written, then set back to the default cursor.
        setCursor(Cursor.getPredefinedCursor(3));
        memPolicyObject.setName(getOverviewPanel().getPolicyName());
        memPolicyObject.setDesc(getOverviewPanel().getPolicyDesc());
        memPolicyObject.setEnabled(getOverviewPanel().isPolicyEnabled());
        memPolicyPanel.updatePolicy();
        setCursor(Cursor.getDefaultCursor());

        // Only SB products refresh the serial number after the policy is written.
        if (LicenseObject.getInstance().isSBProduct()) {
            PolicyHelper.refreshSerialNumber();
        }        
    }

    public PolicyInt createNewPolicy(TopLevelObject schema) {
        MemPolicy policy = (MemPolicy) schema;
        this.memPolicyObject = new MemPolicyObject(policy);
        setValue();
        this.memPolicyPanel.setValue(this.memPolicyObject);

        // An exclusively edited policy, or one whose MEM policy is managed from the cloud, opens
        // read-only: the overview cannot be changed, OK is disabled and Cancel becomes the default
        // button.
        if (this.memPolicyObject.isExclusiveEdit() || CloudUtil.isCloudMemPolicyInUse()) {
            getOverviewPanel().setReadOnly();
            this.jBOk.setEnabled(false);
            UiUtilities.setDefaultButton(this, this.jBCancel);
        }
        return this.memPolicyObject;
    }

    public PolicyInt createNewPolicy(AppliablePolicyPool pool) {
        setNewPolicy(true);
        MemPolicy policy = createMemPolicy();
        this.memPolicyObject = new MemPolicyObject(policy);
        if (this.memPolicyObject.getName() != null) {
            // The name is adjusted against every name in the pool; a null result leaves the
            // default name as it was.
            String newName = PolicyHandler.adjustName(this.memPolicyObject.getName(), pool.getAllName(), 512);
            if (newName != null) {
                this.memPolicyObject.setName(newName);
            }
        }
        // The policy itself and then the map of objects created with it are registered as new,
        // before the map is cleared.
        this.memPolicyObject.addNewObj(policy);
        this.memPolicyObject.addNewObj(newObjList);
        newObjList.clear();
        setValue();
        this.memPolicyPanel.setValue(this.memPolicyObject);
        return this.memPolicyObject;
    }

    private MemPolicy createMemPolicy() {
        MemPolicy memPolicy = null;
        try {
            // A null default policy falls back to an empty MemPolicy with a fresh GUID as its id,
            // new metadata attributes and the current admin as creator.
            memPolicy = PolicyHandler.getDefaultMemPolicy(newObjList);
            if (memPolicy == null) {
                memPolicy = new MemPolicy();
                String gUidString = new GUIDGenerator().getGUIDString();
                memPolicy.setId(gUidString);
                MetadataAttributes metadataAtrribute = new MetadataAttributes();
                memPolicy.setMetadataAttributes(metadataAtrribute);
                memPolicy.setOptCreator(AdminObject.retrieveCurrentAdminObject()
                        .getName());
            }
        } catch (Exception exception) {
            // Any failure is logged and shown to the user, the frame returns to the login panel,
            // and memPolicy is returned still null.
            LoggerUtilities.logException(exception);
            JOptionPane.showMessageDialog(Manager.getFrame(), exception
                    .getMessage(), getString("MemPolicyDialog.Error"),
                    JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
        }
        return memPolicy;
    }

    private void setValue() {
        // The overview gets the object first and then its enabled state.
        getOverviewPanel().setObject(memPolicyObject);
        getOverviewPanel().setPolicyEnabled(memPolicyObject.getEnabled());
    }

    /**
     * Looks keys up in the same resource bundle that MSG_DIALOG uses.
     */
    private static String getString(String key) {
        return MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.mem.mem", key);
    }

}
