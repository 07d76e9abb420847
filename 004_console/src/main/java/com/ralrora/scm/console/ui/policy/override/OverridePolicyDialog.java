/*
 * Edits a policy override in a tabbed dialog with an overview page, an override page and an
 * endpoint restrictions page, on top of the base policy dialog. One of the createNewPolicy
 * overloads either builds a fresh override or wraps a given one. It stores the result in
 * overridePolicy and fills every panel through setValues. Later, isValidate checks the override
 * page and the name, and commit writes the panel values back into that same overridePolicy. So a
 * policy must be created or loaded before either of them runs. The override and restrictions
 * panels are built on first access and reused by the tabs, commit and read-only handling.
 */
package com.ralrora.scm.console.ui.policy.override;

import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.PolicyOverride;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.PolicyHelper;
import com.ralrora.scm.console.ui.policy.PolicyTabPanel;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.ui.policy.override.logicobject.OverridePolicyObject;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.CloudUtil;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.Container;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/*
 * OverridePolicyDialog dialog contains the overview, override and
 * endpoint restrictions panels of a policy override.
 */
public class OverridePolicyDialog extends BasePolicyDialog {

    private static final long serialVersionUID = 432633359542634003L;

    /**
     * Bundle base name for every localized string this dialog looks up through MSGRES.
     */
    private static final String RESOURCE_BUNDLE = "com.ralrora.scm.console.ui.policy.override.override";

    /**
     * Used only to name an override that createOverridePolicy builds from scratch.
     */
    private static final MessageResourcesFile TEMPLATE_RES =
            new MessageResourcesFile(
                    "com.ralrora.scm.util.template.template_displayname");

    private static final MessageResources MSGRES = MessageResources.getInstance();

    //policy override panel
    private OverridePanel overridePanel;

    //endpoint restrictions
    private EndpointRestrictionsPanel endpointRestrictionsPanel;

    /**
     * The schema object being edited, shared by createNewPolicy, setValues, commit and isValidate;
     * it stays null until a policy is created or loaded.
     */
    private PolicyOverride overridePolicy = null;

    //the object included the new created data object
    private Map<String, TopLevelObject> newObjList =
            new HashMap<String, TopLevelObject>();

    /**
     *create the policy override dialog for a group policy
     *@param name the object name
     *@param gpObj the group policy object
     */
    public OverridePolicyDialog(String name, GroupPolicyObject gpObj,
            Boolean... isLocal) {
        // Group-policy constructor: uses the same title key as the pool constructors and hands the
        // varargs isLocal to the base dialog unchanged.
        super(128,
                name,
                gpObj,
                MSGRES.getString(RESOURCE_BUNDLE,
                        "OverridePolicyDialog.title"), true, isLocal);
    }

    public OverridePolicyDialog(AbstractUIObject pool) {
        // Opens without the policy enforcement check.
        this(pool, false);
    }

    public OverridePolicyDialog(AbstractUIObject pool,
            boolean isCheckPolicyEnforcement) {
        super(128,
                pool,
                MSGRES.getString(RESOURCE_BUNDLE,
                        "OverridePolicyDialog.title"), isCheckPolicyEnforcement, true);
    }

    public OverridePolicyDialog(AbstractUIObject pool,
            boolean isCheckPolicyEnforcement, boolean isCloudPolicy, String policySubType) {
        // The "title.format" pattern gets policySubType substituted for its first placeholder.
        super(128,
                pool,
                MessageFormat.format(MSGRES.getString(RESOURCE_BUNDLE,
                        "OverridePolicyDialog.title.format"), policySubType),
                isCheckPolicyEnforcement, true);
        // Applied after the base dialog is built, so a cloud policy opens with its pages not
        // editable.
        setReadOnly(isCloudPolicy);
    }

    //override the method of its ancestor and as the factory method to create
    //AbstractUIObject.
    @Override
    public PolicyInt createNewPolicy(AppliablePolicyPool pool) {
        // The dialog is flagged as new before any policy exists, even if building it then fails.
        setNewPolicy(true);
        //cloud: generate new settings for policy
        PolicyOverride policy = createOverridePolicy();
        if (policy == null) {
            // Null comes back only when the default lookup threw before anything was assigned; no
            // policy object is made then.
            return null;
        }
        //set the name
        OverridePolicyObject overrideObj = new OverridePolicyObject(policy);
        // The name is passed with all names already in the pool and a length of 255 to
        // PolicyHandler.adjustName; a null result keeps the current name.
        List<String> nameList = pool.getAllName();
        if (overrideObj.getName() != null) {
            String newName =
                    PolicyHandler.adjustName(overrideObj.getName(), nameList,
                            255);
            if (newName != null) {
                overrideObj.setName(newName);
            }
        }

        //add the new created policy into newobjList
        overrideObj.addNewObj(policy);
        // Objects that the default lookup put into newObjList go with the policy, and the map is
        // then emptied so a later call cannot attach them again.
        overrideObj.addNewObj(newObjList);

        //clear the newObjList
        newObjList.clear();
        this.overridePolicy = policy;
        // Fills the panels from the new override so the user starts editing it right away.
        this.setValues();
        return overrideObj;
    }

    @Override
    public PolicyInt createNewPolicy(TopLevelObject schema) {
        // Throws ClassCastException if the schema is not a PolicyOverride; unlike the pool
        // overload, it neither marks the dialog as new nor attaches extra objects.
        PolicyOverride policy = (PolicyOverride) schema;
        OverridePolicyObject overrideObj = new OverridePolicyObject(policy);
        this.overridePolicy = policy;
        this.setValues();
        return overrideObj;
    }

    //save the configuration of this policy in panels to the schema object
    @Override
    protected void commit() {
        // On a ConsoleException the values already written stay in the override, and only the
        // login panel is shown when the exception asks for it.
        try {
            this.overridePolicy.setName(this.getOverviewPanel().getPolicyName());
            this.overridePolicy.setOptDescription(this.getOverviewPanel()
                    .getPolicyDesc());
            // Exclude-Exchange-Server is set to true on every commit, whatever the panels hold.
            this.overridePolicy.setOptExcludeExchangeServer(Boolean
                    .valueOf("true"));

            // Each panel writes into the override that setValues handed it.
            this.getOverrideGEHPanel().save();
            this.getEndpointRestrictionsPanel().save();
            this.overridePolicy.setOptEnable(this.getOverviewPanel()
                    .isPolicyEnabled());
            // The serial number is refreshed only when the license reports that product variant.
            if (LicenseObject.getInstance().isSBProduct()) {
                PolicyHelper.refreshSerialNumber();
            }
        } catch (ConsoleException ex) {
            LoggerUtilities.logException(ex);
            if (ex.needRelogin()) {
                Manager.getFrame().showLoginPanel();
            }
        }
    }

    /**
     * The duplicate check runs first; if it fails, the error dialog shows and the && stops before
     * any name check, so at most one message appears per attempt.
     */
    @Override
    protected boolean isValidate() {

        // To check that there are no duplicate entries
        boolean isDupsPresent = getOverrideGEHPanel().isDuplicateEntriesPresent();
        if (isDupsPresent) {
            UIUtilities
                    .showErrorDialog(MSGRES
                            .getString(
                                    RESOURCE_BUNDLE,
                                    "OverridePolicyDialog.duplicateEntriesWarning"));
        }
        return !isDupsPresent
                && isValidName(overridePolicy,
                        MSGRES.getString(RESOURCE_BUNDLE,
                                "OverridePolicyDialog.nameIsARequirementField"),
                        MSGRES.getString(RESOURCE_BUNDLE,
                                "OverridePolicyDialog.theNameHasBeenUsed"),
                        MSGRES.getString(RESOURCE_BUNDLE,
                                "OverridePolicyDialog.invalidName"));
    }

    /**
     * The tab label is wrapped in html tags so the Swing button renders it as HTML.
     */
    @Override
    protected PolicyTabPanel createTabPanel() {

        //the tab panel contains three buttons - Overview, Override
        // and Endpoint Restrictions

        OverridePolicyTabPanel buttonPanel =
                new OverridePolicyTabPanel(this, "<html>"
                        + MSGRES.getString(RESOURCE_BUNDLE,
                                "OverridePolicyDialog.PolicyOverride")
                        + "</html>", "policy_overides_32.png");

        // Sets the cssClass client property on the tab panel to a name for this dialog.
        buttonPanel.putClientProperty("cssClass",
                "OverridePolicyDialogTabPanel");
        return buttonPanel;
    }

    @Override
    protected void addPolicyEditorPanels(JPanel mainPanel) {
        // The base class adds its pages first; the cards added here are keyed with the same bundle
        // strings that OverridePolicyTabPanel uses for its button labels, which is how a button
        // finds its page.
        super.addPolicyEditorPanels(mainPanel);
        mainPanel.add(UIUtilities
                .createScrollPaneWithoutBoard(getOverrideGEHPanel()),
                MSGRES.getString(RESOURCE_BUNDLE,
                        "OverridePolicyTabPanel.Override"));
        mainPanel.add(UIUtilities
                .createScrollPaneWithoutBoard(getEndpointRestrictionsPanel()),
                MSGRES.getString(RESOURCE_BUNDLE,
                        "OverridePolicyTabPanel.EndpointRestrictions"));
    }

    //override panel
    protected OverridePanel getOverrideGEHPanel() {
        // The cloud flag needs both enrollment and policy sync for the current domain. It is read
        // once, at first access, so later changes do not reach an open dialog.
        if (overridePanel == null) {
            // cloud handling applies only when enrolled and policy sync is enabled
            boolean isCloudEnrolled = CloudUtil.isCloudEnrolled(Manager.getCurrentDomainId()) && CloudUtil.isPolicySyncEnabled(Manager.getCurrentDomainId());
            
            overridePanel = new OverridePanel(isCloudEnrolled);
        }
        return overridePanel;
    }

    //override restrictionsPanel
    protected EndpointRestrictionsPanel getEndpointRestrictionsPanel() {
        if (endpointRestrictionsPanel == null) {
            endpointRestrictionsPanel = new EndpointRestrictionsPanel();
        }
        return endpointRestrictionsPanel;
    }

    @Override
    protected Container[] readOnlyContainers() {
        // Calling the getters creates any panel not yet built, so all three can be made read-only
        // even before they are shown.
        return new Container[] { getOverviewPanel(), getOverrideGEHPanel(),
            getEndpointRestrictionsPanel() };
    }

    /**
     *create new Policy override, using the default policy override if
     *available, otherwise a newly built one.
     */
    private PolicyOverride createOverridePolicy() {
        // An override already held is reused. If none is held, PolicyHandler supplies a default
        // one and may add related objects to newObjList. If that also yields null, a blank one is
        // built with a fresh GUID, the current admin as creator, the template name and empty
        // metadata.
        try {
            if(overridePolicy == null) {
                //cloud: get default policy override which is created within client
                overridePolicy =
                        PolicyHandler.getDefaultPolicyOverride(newObjList);
            }
            if (overridePolicy == null) {
                overridePolicy = new PolicyOverride();
                String GUIDString = new GUIDGenerator().getGUIDString();
                overridePolicy.setId(GUIDString);
                overridePolicy.setOptCreator(AdminObject
                        .retrieveCurrentAdminObject().getName());
                overridePolicy.setName(TEMPLATE_RES
                        .getString("$$I18N.DefaultSPlcyTp.NEW.POLICYOVERRIDE.POLICY$$"));
                MetadataAttributes mAttr = new MetadataAttributes();
                overridePolicy.setMetadataAttributes(mAttr);
            }

        } catch (Exception e) {
            // Any failure is logged and shown, and then the login panel appears. Whatever
            // overridePolicy holds at that moment is returned, possibly null.
            LoggerUtilities.logException(e);
            //show the error message
            JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(),
                    MSGRES.getString(RESOURCE_BUNDLE, "OverridePolicyDialog.error"),
                    JOptionPane.ERROR_MESSAGE);
            //relogin
            Manager.getFrame().showLoginPanel();
        }

        return overridePolicy;
    }

    //populate the panels from the override policy
    private void setValues() {
        // The overview gets a new wrapper over the same override; the enabled box is set by
        // Utility.getBooleanValue from the optional enable value, with the default enable value as
        // second argument.
        try {
            this.getOverviewPanel().setObject(
                    new OverridePolicyObject(this.overridePolicy));

            this.getOverrideGEHPanel().setPolicyOverride(overridePolicy);
            this.getEndpointRestrictionsPanel()
                    .setPolicyOverride(overridePolicy);
            this.getOverviewPanel().setPolicyEnabled(
                    Utility.getBooleanValue(overridePolicy.getOptEnable(),
                            overridePolicy.getDefEnable()));

        } catch (ConsoleException ex) {
            LoggerUtilities.logException(ex);
            if (ex.needRelogin()) {
                Manager.getFrame().showLoginPanel();
            }
        }
    }
}
