/*
 * Editor dialog for one host integrity policy. It holds the policy object being edited and two
 * lazily built panels, requirements and advanced settings, which sit beside the base dialog's
 * overview panel. A newly created policy, or one wrapped from a schema object, is loaded into all
 * three panels by updatePanel. commit copies the overview fields into the object and has each
 * panel save its part. isValidate checks the name and then the advanced panel.
 */
package com.ralrora.scm.console.ui.policy.hi;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.logicobject.HostIntegrityObject;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.PolicyTabPanel;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.Container;
import java.awt.Cursor;
import java.util.List;

import javax.swing.JPanel;

public class HiPolicyDialog extends BasePolicyDialog {
    private static final long serialVersionUID = 2156858767963380489L;
    /**
     * The policy being edited; either createNewPolicy sets it, and commit, isValidate and
     * updatePanel read it, so one of them must run before those.
     */
    private HostIntegrityObject hiObj;

    private HIRequirementPanel requirementPane;
    private HIAdvancePanel advancePane;

    /**
     * Opens the dialog for a named policy of a group policy object; the isLocal values are
     * forwarded unchanged.
     */
    public HiPolicyDialog(String name, GroupPolicyObject gpObj, Boolean... isLocal) {
        super(56, name, gpObj, MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.hi.hi", "HiPolicyDialog.title"), true, isLocal);
    }

    public HiPolicyDialog(AbstractUIObject pool) {
        // Delegates with the policy enforcement check turned off.
        this(pool, false);
    }

    public HiPolicyDialog(AbstractUIObject pool, boolean isCheckPolicyEnforcement) {
        super(56, pool, MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.hi.hi", "HiPolicyDialog.title"), isCheckPolicyEnforcement, true);
    }

    /**
     * Builds a default policy and renames it when its default name clashes with a name already in
     * the pool; adjustName's result is applied only when non-null. If the default build throws
     * ConsoleException, it is logged and the plainly built object is returned. That path skips
     * updatePanel, so the panels are not loaded with it.
     */
    @Override
    public PolicyInt createNewPolicy(AppliablePolicyPool pool) {
        this.setNewPolicy(true);

        hiObj = new HostIntegrityObject();

        try {
            hiObj.createNewHostIntegrityByDefault();
            List<String> nameList = pool.getAllName();
            String newName = PolicyHandler.adjustName(hiObj.getName(), nameList, 512);
            if (newName != null) {
                hiObj.setName(newName);
            }
            updatePanel();
        } catch (ConsoleException e) {
            LoggerUtilities.logException(e);
            hiObj.createNewHostIntegrity();
        }

        return hiObj;
    }

    /**
     * Wraps an existing schema object for editing and loads it into the panels.
     */
    @Override
    public PolicyInt createNewPolicy(final TopLevelObject schema) {
        hiObj = new HostIntegrityObject(schema);
        updatePanel();
        return hiObj;
    }

    /**
     * The wait cursor covers the whole save; the overview values are written to the object before
     * the two panels save their own parts.
     */
    @Override
    protected void commit() {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        hiObj.setName(getOverviewPanel().getPolicyName());
        hiObj.setDescription(getOverviewPanel().getPolicyDesc());
        hiObj.setEnabled(getOverviewPanel().isPolicyEnabled());
        requirementPane.save();
        advancePane.save();
        this.setCursor(Cursor.getDefaultCursor());
    }

    @Override
    protected boolean isValidate() {
        // && short-circuits, so the advanced panel is checked only once the name has been
        // accepted.
        return isValidName(hiObj.getSchemaObj(),MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.hi.hi", "HiPolicyDialog.nameIsARequirementFiled"), MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.policy.hi.hi", "HiPolicyDialog.theNameHasBeenUsed"), MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.hi.hi", "HiPolicyDialog.invalidName")) && advancePane.isValidate();
    }

    @Override
    protected PolicyTabPanel createTabPanel() {
        // The title is wrapped in html tags so Swing renders the label as HTML.
        HiPolicyTabPanel panel = new HiPolicyTabPanel(this, "<html>" + MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.hi.hi", "HiPolicyDialog.HostIntegrityPolicy") + "</html>", "hi_policy_32.png");
        panel.putClientProperty("cssClass", "HiPolicyDialogTabPanel");
        return panel;
    }

    @Override
    protected void addPolicyEditorPanels(final JPanel mainPanel) {
        // The base panels go in first, then requirements and advanced settings. Each is added
        // under the same localized label that HiPolicyTabPanel gives its matching button.
        super.addPolicyEditorPanels(mainPanel);

        mainPanel.add(UIUtilities.createScrollPaneWithoutBoard(this.getRequirementPanel()),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "HiPolicyTabPanel.Requirements"));
        mainPanel.add(UIUtilities.createScrollPaneWithoutBoard(this.getAdvancePanel()),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "HiPolicyTabPanel.AdvancedSettings"));
    }

    @Override
    protected Container[] readOnlyContainers() {
        // All three editing panels are switched together; the getters create the two policy panels
        // if they do not exist yet.
        return new Container[] { getOverviewPanel(), getRequirementPanel(), getAdvancePanel() };
    }

    /**
     * Created on first use and reused for the life of the dialog.
     */
    private HIRequirementPanel getRequirementPanel() {
        if (requirementPane == null) {
            requirementPane = new HIRequirementPanel();
        }
        return requirementPane;
    }

    private HIAdvancePanel getAdvancePanel() {
        if (advancePane == null) {
            advancePane = new HIAdvancePanel();
        }
        return advancePane;
    }

    /**
     * Reads requirementPane and advancePane directly rather than through the getters. Both panels
     * must already exist, as addPolicyEditorPanels ensures, before a policy is loaded, or a
     * NullPointerException follows.
     */
    private void updatePanel() {
        getOverviewPanel().setObject(hiObj);
        requirementPane.setObject(hiObj);
        advancePane.setObject(hiObj);
        getOverviewPanel().setPolicyEnabled(hiObj.getEnabled());
    }
}
