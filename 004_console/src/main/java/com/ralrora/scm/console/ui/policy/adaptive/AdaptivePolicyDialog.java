package com.ralrora.scm.console.ui.policy.adaptive;

import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.AdaptivePolicy;
import com.ralrora.scm.common.configobject.schema.SymantecAdaptiveRules;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.PolicyTabPanel;
import com.ralrora.scm.console.ui.policy.adaptive.logicobject.AdaptivePolicyObject;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.AdaptivePolicyUtility;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.SystemLevel;
import com.ralrora.scm.util.Utility;

import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Logger;

import javax.swing.JPanel;

/**
 * Dialog for editing an adaptive policy.
 */
public class AdaptivePolicyDialog extends BasePolicyDialog {

    private static final long serialVersionUID = 1L;

    private static final int DEFAULT_WIDTH_BUFFER = 455;

    private static final MessageResourcesFile TEMPLATE_RES =
        new MessageResourcesFile( "com.ralrora.scm.util.template.template_displayname");

    private static final MessageResources MSGRES = MessageResources.getInstance();
    private static final String ADAPTIVE = "com.ralrora.scm.console.ui.policy.adaptive.adaptivePolicy";

    private static final String AUTOMATION_BUTTON_OK = "ButtonOK";
    private static final Logger logger = Logger.getLogger(AdaptivePolicyDialog.class.getName());

    private AdaptivePolicyObject policyObj;
    private AdaptivePolicyPanel adaptivePolicyPanel;
    private AdaptiveAdvancedPanel adaptiveAdvancedPanel;

    /**
     * This constructor will set up the dialog with an overview panel
     * and a selected panel.
     *
     * @param locationName the location name where the new policy will reside
     * @param groupObj the group policy object
     * @param isLocal true the policy list is at local
     */
    public AdaptivePolicyDialog(final String locationName,
                                final GroupPolicyObject groupObj,
                                final Boolean... isLocal) {
        super(313, locationName, groupObj,
              MSGRES.getString(ADAPTIVE, "AdaptivePolicyDialog.title"),
              true, isLocal);
        initialize();
    }

    /**
     * This constructor creates a new policy dialog with the given pool.
     *
     * @param pool the pool in which the policy will reside
     */
    public AdaptivePolicyDialog(final AbstractUIObject pool) {
        this(pool, false);
    }

    /**
     * This constructor creates a new policy dialog with the given pool.
     *
     * @param pool the pool in which the policy will reside
     * @param isCheckPolicyEnforcement
     */
    public AdaptivePolicyDialog(final AbstractUIObject pool, boolean isCheckPolicyEnforcement) {
        super(313, pool,
              MSGRES.getString(ADAPTIVE, "AdaptivePolicyDialog.title"),
              isCheckPolicyEnforcement, true);
        initialize();
    }

    /**
     * Set whether or not the dialog is read only, disabling
     * any edits of any items.
     *
     * @param readOnly if <code>true</code>, this dialog will be displayed
     *        such that no edits can be made on any items.
     */
    @Override
    public void setReadOnly(final boolean readOnly) {
        super.setReadOnly(readOnly);
        if (readOnly) {
          // Only the settings panel needs an extra call; the other panels are disabled through
          // readOnlyContainers.
          adaptivePolicyPanel.setReadOnly();
        }
    }

    /**
     * Creates a new add dialog with values from a parent policy.
     *
     * @param pool
     * @return the new policy object
     */
    @Override
    public PolicyInt createNewPolicy(final AppliablePolicyPool pool) {
        // Marks the dialog as creating rather than editing, before the policy and its values are
        // built.
        setNewPolicy(true);
        AdaptivePolicy policy = createAdaptivePolicy();
        policyObj = new AdaptivePolicyObject( policy );

        // A default name is made unique against the pool, with names limited to 512 characters; if
        // adjustName returns null the default name is kept.
        if (policyObj.getName() != null) {
            String newName = PolicyHandler.adjustName(policyObj.getName(),
                                                      pool.getAllName(),
                                                      512);
            if (newName != null)
                policyObj.setName(newName);
        }

        // add into model and return
        policyObj.addNewObj(policy);
        // The policy is added to the model before setValues so the panels see the finished object.
        setValues();
        return policyObj;
    }

    /**
     * Creates a new edit dialog with existing policy attached.
     *
     * @param key the top level object hold the policy to be edit
     * @return the policy object which will be edit
     */
    @Override
    public PolicyInt createNewPolicy(final TopLevelObject key) {
        // Edit path: wraps an existing object and does not call setNewPolicy.
        policyObj = new AdaptivePolicyObject( key);
        setValues();
        return policyObj;
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.policy.BasePolicyDialog#commit()
     */
    @Override
    protected void commit() {
        // for save overview portion
        policyObj.getAdaptivePolicy().setName(getOverviewPanel().getPolicyName());
        policyObj.getAdaptivePolicy().setOptDescription(getOverviewPanel().getPolicyDesc());
        policyObj.getAdaptivePolicy().setOptEnable(getOverviewPanel().isPolicyEnabled());
        
        try {
            getAdaptivePolicyPanel().save();
            getAdaptiveAdvancedPanel().save();
        } catch (ValidationException ve) {
            ConsoleLogger.logError("Unexpected error saving the action cell item.");
        }
    }
    
    @Override
    protected boolean isValidate() {
        // No validation is done here; every commit is accepted.
        return true;
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.policy.BasePolicyDialog#createTabPanel()
     */
    @Override
    protected PolicyTabPanel createTabPanel() {
        // Widens the dialog by 455 before the tab panel is built so the adaptive pages fit.
        makeWider( DEFAULT_WIDTH_BUFFER );
        AdaptivePolicyTabPanel buttonPanel = new AdaptivePolicyTabPanel( this, "<html>" + MSGRES.getString( ADAPTIVE, "AdaptivePolicyDialog.AdaptivePolicy" ) + "</html>", "");
        buttonPanel.putClientProperty( "cssClass", "AdaptivePolicyDialogTabPanel" );
        return buttonPanel;
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.policy.BasePolicyDialog#addPolicyEditorPanels(javax.swing.JPanel)
     */
    @Override
    protected void addPolicyEditorPanels(JPanel mainPanel) {
        super.addPolicyEditorPanels(mainPanel);

        // Cards are added in the same order as the buttons in AdaptivePolicyTabPanel, and the
        // settings titles use the same message keys; the two must stay in step.
        mainPanel.add( UIUtilities.createScrollPaneWithoutBoard( getAdaptivePolicyPanel()),
                       MSGRES.getString( ADAPTIVE, "AdaptivePolicyTabPanel.AdaptivePolicySettings"));
        
        mainPanel.add( UIUtilities.createScrollPaneWithoutBoard( getAdaptiveAdvancedPanel()),
                       MSGRES.getString( ADAPTIVE, "AdaptivePolicyTabPanel.AdaptivePolicyAdvanced"));
    }

    /**
     * Created lazily so the tab panel, commit and readOnlyContainers all share one instance.
     */
    protected AdaptivePolicyPanel getAdaptivePolicyPanel() {
        if (adaptivePolicyPanel == null) {
            adaptivePolicyPanel = new AdaptivePolicyPanel();
        }
        return adaptivePolicyPanel;
    }
    
    protected AdaptiveAdvancedPanel getAdaptiveAdvancedPanel() {
        if (adaptiveAdvancedPanel == null) {
            adaptiveAdvancedPanel = new AdaptiveAdvancedPanel();
        }
        return adaptiveAdvancedPanel;
    }

    /**
     * Get all containers in this dialog that should be disabled if the dialog is read only.
     *
     * @return an array of containers to disable
     */
    @Override
    protected Container[] readOnlyContainers() {
        return new Container[] {
            getOverviewPanel(), getAdaptivePolicyPanel(),getAdaptiveAdvancedPanel()};
    }

    private void initialize() {
        UIUtilities.setName( jBOk, "policyPage",
                             UIUtilities.ComponentType.BUTTON, AUTOMATION_BUTTON_OK);
        addWindowListener( new WindowAdapter() {
                @Override
                public void windowClosed(WindowEvent e) {
                    // The panel may never have been built if the dialog closed early, so no panel
                    // is created just to be closed.
                    if( adaptivePolicyPanel != null) {
                        adaptivePolicyPanel.windowClosed();
                    }
                }
            });
    }

    private AdaptivePolicy createAdaptivePolicy() {
        // Starts from the server default policy when there is one; otherwise an empty policy gets
        // a fresh GUID and empty metadata.
        AdaptivePolicy policy = AdaptivePolicyUtility.getInstance().getDefaultAdaptivePolicy(null);

        if (policy == null) {
            // create an empty Adaptive Policy to fill out
            policy = new AdaptivePolicy();
            policy.setId( new GUIDGenerator().getGUIDString() );
            policy.setMetadataAttributes(new MetadataAttributes());
        }

        // Creator, enabled flag, name and description are set in both cases, overriding any values
        // from the default policy.
        policy.setOptCreator(AdminObject.retrieveCurrentAdminObject().getName());
        policy.setOptEnable(Boolean.TRUE);

        String defaultPolicyName = TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.NEW.ADAPTIVE.POLICY$$");
        policy.setName(defaultPolicyName);

        policy.setOptDescription("");

        // Symantec BPE Rules
        addSymantecRules(policy);

        return policy;
    }

    /**
     * Get Symantec Adaptive Rules from DB and merge them into Adaptive Policy
     * @param newAdaptivePolicy
     */
    private void addSymantecRules(final AdaptivePolicy newAdaptivePolicy) {
        // The rules object is looked up by a fixed hash of its type name, so the same ID is used
        // on every call.
        String objID =
          Utility.calculateHash("nullSymantecAdaptiveRulesSymantecAdaptiveRules");
        ConsoleLogger.log("Retrieving Symantec Adaptive Rules: " + objID);

        // Retrieve Symantec Adaptive Rules object
        SymantecAdaptiveRules sar = null;
        try {
            sar = (SymantecAdaptiveRules)
                   GUIManager.getObject( "SymantecAdaptiveRules", objID);
        } catch (ConsoleException ex) {
           ConsoleLogger.log(ex);
           return;
        }

        // merge Symantec Adaptive rules into Adaptive Policy
        if (sar != null) {
            AdaptivePolicyUtility.getInstance().mergeSymantecRules(newAdaptivePolicy,
                                                                   sar.getOptBPEEnhancementsRulesList());
        }

    }

    private void setValues() {
        try {
            getOverviewPanel().setObject(policyObj);
            // The enabled state falls back to the policy's default value when the optional flag is
            // unset.
            getOverviewPanel().setPolicyEnabled(
                Utility.getBooleanValue(policyObj.getAdaptivePolicy().getOptEnable(),
                                        policyObj.getAdaptivePolicy().getDefEnable()));
            
            getAdaptivePolicyPanel().setObject( policyObj);
            getAdaptiveAdvancedPanel().setObject( policyObj);
        } catch (ConsoleException ex) {
            logger.log(SystemLevel.STDERR, "", ex);
            // A ConsoleException that needs a new login sends the user to the login panel; other
            // errors are only logged.
            if (ex.needRelogin()) {
                Manager.getFrame().showLoginPanel();
            }
        }
    }
}
