/*
 * Drives the four-page add-location wizard: welcome, name, auto-location condition and completion.
 * The constructor registers each panel under its stage index, sizes the dialog and shows it; the
 * WizardBase parent then calls the hooks here to prepare, validate and skip stages. The name and
 * condition panels write their results into the shared LocationHandler, and commit reads them back
 * to finish the LocationObject there.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.logicobject.AlSignatureObject;
import com.ralrora.scm.console.logicobject.AppliedPolicyObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.LocationObject;
import com.ralrora.scm.console.logicobject.UserInterfaceObject;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.ui.util.WizardBase;

import java.awt.Dimension;

/** Wizard dialog for adding a location.
 */
public class LocationWizardDialog extends com.ralrora.scm.console.ui.util.WizardBase {

    private static final long serialVersionUID = 1L;
    
    private final static MessageResources MSGRES = MessageResources.getInstance();
    private static final String POLICYDIALOG = "com.ralrora.scm.console.ui.policy.dialog.policydialog";
    
    /**
     * Stage indices must match the order of the addStage calls and stay below STAGE_COUNT.
     */
    private static final int STAGE_COUNT = 4;
    private static final int STAGE_WELCOME = 0;
    private static final int STAGE_NAME = 1;
    private static final int STAGE_CONDITION = 2;
    private static final int STAGE_COMPLETE = 3;
	
    private WizardBase.WelcomeAndFinishPanel welcomePanel = 
        new WizardBase.WelcomeAndFinishPanel(0,
            MSGRES.getString(POLICYDIALOG, "LocationWizardDialog.welcomeTitle"),
            MSGRES.getString(POLICYDIALOG, "LocationWizardDialog.welcomeDesc"));
    
    private LocationNamePanel namePanel = new LocationNamePanel();
    private AutoLocationPanel conditionPanel = new AutoLocationPanel();

    private WizardBase.WelcomeAndFinishPanel completePanel =
        new WizardBase.WelcomeAndFinishPanel(1,
            MSGRES.getString(POLICYDIALOG, "LocationWizardDialog.completeTitle"),
            MSGRES.getString(POLICYDIALOG, "LocationWizardDialog.completeDesc"));
    
    /**
     * Read once when the dialog is created; it decides whether the condition stage is skipped.
     */
    private boolean isSnacOnly =
        LicenseObject.getInstance().isSNACOnlyProduct();
        
    /** Creates a new wizard dialog instance to add location.
     */
    public LocationWizardDialog() {
        super(MSGRES.getString(POLICYDIALOG, "LocationWizardDialog.addLocation"),
                true, WizardBase.HelpButtonState.OFF);
        addStage(welcomePanel, STAGE_WELCOME);
        addStage(namePanel, STAGE_NAME);
        addStage(conditionPanel, STAGE_CONDITION);
        addStage(completePanel, STAGE_COMPLETE);
        // Welcome and completion pages are narrowed to three quarters of the welcome page's
        // preferred width before pack; for example, 400 by 300 becomes 300 by 300.
        Dimension size = welcomePanel.getPreferredSize();
        welcomePanel.setPreferredSize(new Dimension(size.width * 3 / 4, size.height));
        completePanel.setPreferredSize(new Dimension(size.width * 3 / 4, size.height));
        pack();
        UiUtilities.centerComponent(this);
        jBNext.requestFocus(true);
        // Shown from the constructor, so creating the dialog also displays it.
        setVisible(true);
    }
    
    /** Gets the count of stages for this dialog.
     * @return the count of stages.
     */
    protected int getStageCount()
    {
        return STAGE_COUNT;
    }
    
    /**
     * Prepare for the next stage.
     * 
     * @param current the current stage.
     */
    protected void prepareNext(int current) 
    {
        // At the name stage, the panel fills in its default name and caches the AutoLocationObject
        // its validation later needs.
        switch (current) {
            case STAGE_WELCOME:
                break;
            case STAGE_NAME:
                namePanel.setName();
                break;
            default:
                break;
        }
    }
    
    /** Validates data in the panel with the specified stage.
     * @param stage the index of the panel to be validated.
     * @return <code>true</code> if no errors are found;
     * <code>false</code> if errors are found in the panel.
     */
    protected boolean validatePanel(int stage)
    {
        // Welcome and completion pages have no input, so they always pass.
        switch (stage) {
            case STAGE_WELCOME:
                break;
            case STAGE_NAME:
                return namePanel.isValidData();
            case STAGE_CONDITION:
                return conditionPanel.isValidData();
            default:
                break;
        }
        return true;
    }
    
    /** Commits all the changes.
     */
    protected void commit()
    {
        // The LocationObject was stored by the name panel's validation, so commit expects it to be
        // present.
        LocationObject locObj = LocationHandler.getInstance().getLocObj();
        AlSignatureObject alsigObj = LocationHandler.getInstance().getAlSignatureObject();
        if (alsigObj != null) 
        {
            locObj.addAlSignature(alsigObj);
        }
        // Every secured policy goes into the same applied-policy object, and each one also sets
        // the physical file object. When several are secured, the last one handled wins; for
        // example, with FW and OS both secured, the OS policy's file is kept.
        AppliedPolicyObject apObj = locObj.getAppliedPolicyObject();
        if (LocationHandler.getInstance().isFWSecured()) 
        {
            PolicyInt newPolicy = LocationHandler.getInstance().getFWPolicyInt();
            apObj.addNewLocalPolicy(newPolicy);
            apObj.setPhysicalFileObject(newPolicy.getPhysicalFileObject());
            locObj.setAppliedPolicyObject(apObj);
        }
        if (LocationHandler.getInstance().isHISecured()) 
        {
            PolicyInt newPolicy = LocationHandler.getInstance().getHIPolicyInt();
            apObj.addNewLocalPolicy(newPolicy);
            apObj.setPhysicalFileObject(newPolicy.getPhysicalFileObject());
            locObj.setAppliedPolicyObject(apObj);
        }
        if (LocationHandler.getInstance().isOSSecured()) 
        {
            PolicyInt newPolicy = LocationHandler.getInstance().getOSPolicyInt();
            apObj.addNewLocalPolicy(newPolicy);
            apObj.setPhysicalFileObject(newPolicy.getPhysicalFileObject());
            locObj.setAppliedPolicyObject(apObj);
        }
        // Quarantine is added only when both the HI and quarantine flags are true.
        if (LocationHandler.getInstance().isHISecured() && LocationHandler.getInstance().isQuarantineSecured()) 
        {
            PolicyInt newPolicy = LocationHandler.getInstance().getQuarantinePolicyInt();
            apObj.addNewLocalPolicy(newPolicy);
            apObj.setPhysicalFileObject(newPolicy.getPhysicalFileObject());
            locObj.setAppliedPolicyObject(apObj);
        }
        // The finished object is written back, so the completed location is available from
        // LocationHandler.getLocObj.
        UserInterfaceObject uiObj = locObj.getUserInterfaceObject();
        uiObj.setMode(1);
        locObj.setUserInterface(uiObj);
        LocationHandler.getInstance().setLocObj(locObj);
    }

    /**
     * For a SNAC-only product, moving back from the completion stage skips one stage, the
     * condition page; skipNext handles the matching forward case at the condition stage.
     */
    protected void skipPrevious(int stage)
    {
        // in case of SNAC
        if ((stage == STAGE_COMPLETE) && (isSnacOnly)) {
            skipBackward(1);
        }
    }
    
    /**
     * Forward counterpart of skipPrevious: at the condition stage in a SNAC-only product, it skips
     * one more stage.
     */
    protected void skipNext(int stage)
    {
        // in case of SNAC
        if ((stage == STAGE_CONDITION) && (isSnacOnly)) {
            skipForward(1);
        }
    }

    /**
     * Moves focus back to Next after every stage change, as the constructor does for the first
     * stage.
     */
    protected void showStage(int index)
    {
        super.showStage(index);
        jBNext.requestFocus(true);
    }
    
    protected String getDefaultContentSensitiveHelpToken()
    {
        return "sesm_clients_policies_add_location";
    }
}
