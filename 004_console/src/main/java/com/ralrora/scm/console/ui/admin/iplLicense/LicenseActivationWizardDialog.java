/*
 * Runs a Swing wizard that installs new licenses or renews selected installed ones. The licenses
 * come either from entitlements downloaded for entered serial numbers through IPLLicenseHandler or
 * from uploaded license files. The constructor loads the installed license chains, and initDialog
 * builds one panel per stage index and opens on either the operation choice or, with nothing
 * installed, the welcome stage. The WizardBase callbacks getNextStage, getPreviousStage,
 * validatePanel, updateButtons and showStage route between stages through shared fields: the
 * serial numbers, the last IPL response and entitlement map, infoRequired and the renewal
 * selection. Leaving the license information stage commits the valid licenses through
 * LicenseActivationHandler before the summary appears.
 */
package com.ralrora.scm.console.ui.admin.iplLicense;

import com.ralrora.scm.common.configobject.rpc.IPLFulfillmentError;
import com.ralrora.scm.common.configobject.rpc.IPLResponse;
import com.ralrora.scm.common.configobject.rpc.IPLUserInputError;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.license.LicenseException;
import com.ralrora.scm.common.license.LicenseUtils;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.LicenseHandler;
import com.ralrora.scm.console.logicobject.ElsLicenseObject;
import com.ralrora.scm.console.logicobject.LicenseChainObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.MainPanel;
import com.ralrora.scm.console.ui.overview.OverviewPanel;
import com.ralrora.scm.console.ui.util.PagePanel;
import com.ralrora.scm.console.ui.util.WizardBase;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.UIText;

import java.awt.Dimension;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * Wizard dialog for activating new licenses or renewing installed ones,
 * either through in band provisioning (serial numbers) or by uploading
 * license files.
 */
public class LicenseActivationWizardDialog extends WizardBase {
    private static final long serialVersionUID = 1L;
    private static final MessageResources MSGRES = MessageResources.getInstance();

    /**
     * String for AdminDialog
     */
    private static final String ADMINDIALOG = "com.ralrora.scm.console.ui.admin.dlg.admindialog"; //$NON-NLS-1$

    // IPL license handler used by the IPL license wizard dialog
    private IPLLicenseHandler iplLicenseHandler = new IPLLicenseHandler();

    // IPL needed information
    private LicenseUtils.INFO_REQUIRED infoRequired = LicenseUtils.INFO_REQUIRED.NO_INFO_REQUIRED;

    // The list of serial numbers for downloading entitlements from SCM
    private Set<String> serialNumbers = new HashSet<String>();

    // RPC IPL response from the licensing system
    private IPLResponse rpcIPLResponse = new IPLResponse();
    
    // Downloaded entitlements, keyed by serial number
    private HashMap<String, String> licenseEntitlement = new HashMap<String, String>();
    
    // Seleced license list
    private ArrayList<ElsLicenseObject> seletecedLicenseList = new ArrayList<ElsLicenseObject>();

    // current installed licenses list
    private ArrayList<ElsLicenseObject> elsLicensesList = new ArrayList<ElsLicenseObject>();
    
    // page size
    private Dimension panelSize = null;

    // whether need to switch product by renew
    private boolean switchProductByRenew = false;

    // Standard Stages
    /** Number of stages this wizard is going to present to the user. */
    private static final int STAGE_COUNT = 10;

    /** The stage to choose between activating new licenses and renewing installed ones. */
    public static final int STAGE_OPERATION_SELECTION = 0;
    
    /** The stage to select the licenses to renew */
    public static final int STAGE_RENEWAL_SELECTION = 1;
    
    /** The welcome stage to indicate the beginning of the whole process. */
    public static final int STAGE_WELCOME_SELECTION = 2;
    
    /** The stage to allow user to input a serial number(s). */
    public static final int STAGE_SERIAL_NUMBER_ENTRY = 3;
    
    /** The stage to allow user to input company information. */
    public static final int STAGE_COMPANY_INFORMATION = 4;
    
    /** The stage to allow user to input technical contact information. */
    public static final int STAGE_TECHNICAL_CONTACT_INFORMATION = 5;
    
    /** The stage to allow user to input both company information and technical contact information. */
    public static final int STAGE_BOTH_INFORMATION = 6;

    /** The stage to notify user to upload license files. */
    public static final int STAGE_UPLOAD_LICENSE_FILE = 7;

    /** The stage to show new added license information. */
    public static final int STAGE_LICENSE_INFORMATION = 8;

    /** The stage to display license finishing. */
    public static final int STAGE_DEPLOY_SUMMARY = 9;

    // Stage panels

    /** selection between install redeem activation code/install new license file */
    protected LicenseActivationSelectionPanel operationSelectPanel = null;

    /** Panel used to display renew license licenses, and gather user input */
    protected RenewLicensePanel renewLicensePanel = null;

    /** Panel used to inform that the user will begin install fulfillments and gather all of the required IPL parameters beforehand. */
    protected LicenseActivationWelcomePanel iplwelcomepanel = null;

    /** Panel used to display and gather IPL company information. */
    protected IPLInformationPanel companyinformationpanel = null;

    /** Panel used to display and gather IPL technical contact information. */
    protected IPLInformationPanel technicalcontactinformationpanel = null;

    /** Panel used to display and gather both IPL company information and technical contact information. */
    protected IPLInformationPanel bothinformationpanel = null;

    /** Panel used to gather the licenses serial number. */
    protected SerialNumberEntryPanel serialnumberentrypanel = null;

    /** Panel used to display license installing finishing */
    protected LicenseActivationFinishedPanel deploySummaryPanel = null;
    
    /** Panel used to upload license files */
    protected UploadLicenseFilesPanel uploadLicenseFilesPanel = null;
    
    /** Panel used to display license information */
    protected LicenseInformationPanel licenseInformationPanel = null;
    
    

    /** Constants */
    public static final Dimension SCROLL_PANE_DIMENSION = new Dimension(580, 270);
    public static final Dimension TABLE_DIMENSION = new Dimension(550, 150);
    public static final Dimension TABLE_DIMENSION_SMALL = new Dimension(550, 75);

    /**
     * Width passed to getHyperLinkEditorPane for every error popup this dialog raises.
     */
    public static final int POPUP_MESSAGE_WIDTH = 290;
    public static final int POPUP_MESSAGE_WIDTH_WIDTH = 350;
    public static final int INPUT_TEXT_FIELD_WIDTH = 250;

    public static final int WORD_WRAP_NUMBER = 42;
    
    /**
     * Constructor
     */
    public LicenseActivationWizardDialog() {
        super(MSGRES.getString(ADMINDIALOG, "LicenseActivationWizardDialog.LicenseActivation"), //$NON-NLS-1$
            true, 
            WizardBase.HelpButtonState.OFF);
    
        // Flattens every license of every installed chain into elsLicensesList. Its size later
        // picks the starting stage, decides whether Back shows on the welcome stage, and gates
        // isRenewalFlow. A null chain list leaves the list empty.
        try {
        	ArrayList<LicenseChainObject> renewLicenseChainList = LicenseHandler.getLicenseChains();
        
            if(renewLicenseChainList != null) {
                for(LicenseChainObject tempLicenseChainObject : renewLicenseChainList) {
                    elsLicensesList.addAll(tempLicenseChainObject.getLicenses());
                }
            }
        } catch (ConsoleException e) {
        	
        	// A load failure is logged and shown but not rethrown. The wizard still opens with an
        	// empty installed list and behaves as if nothing were installed, starting at the
        	// welcome stage.
        	ConsoleLogger.log(e);
            
            String msg = e.getMessage();
            
            // error code for an invalid or corrupted license
            if(e.getErrorCode() == 306184192) {
                // The localized hint is appended straight onto the exception message, with no
                // separator added here.
                msg = e.getMessage() + MessageResources.getInstance().getString(ADMINDIALOG, "IPLLicenseHandler.invalidOrCorruptedLicense");
            }
            
            JOptionPane.showMessageDialog(this, 
                IPLLicenseHandler.getHyperLinkEditorPane(msg, "", true, POPUP_MESSAGE_WIDTH), MessageResources.getInstance().getString(ADMINDIALOG, "IPLLicenseHandler.error"), JOptionPane.ERROR_MESSAGE);
        }
        
        // Runs after the installed list is filled, because initDialog picks the first stage from
        // that list's size.
        initDialog();
    }

    /**
     *  dialog initialize
     */
    private void initDialog() {

        // Each panel gets this dialog as its owner. The three IPLInformationPanel instances share
        // the one iplLicenseHandler and differ only in the INFO_REQUIRED mode they are built with.
        operationSelectPanel = new LicenseActivationSelectionPanel(this);
        renewLicensePanel = new RenewLicensePanel(this);
        iplwelcomepanel = new LicenseActivationWelcomePanel(this);
        companyinformationpanel = new IPLInformationPanel(LicenseUtils.INFO_REQUIRED.COMPANY_INFO_REQUIRED, this, iplLicenseHandler);
        technicalcontactinformationpanel = new IPLInformationPanel(LicenseUtils.INFO_REQUIRED.TECHNICAL_CONTACT_INFO_REQUIRED, this, iplLicenseHandler);
        bothinformationpanel = new IPLInformationPanel(LicenseUtils.INFO_REQUIRED.BOTH_INFO_REQUIRED, this, iplLicenseHandler);
        serialnumberentrypanel = new SerialNumberEntryPanel(this);
        uploadLicenseFilesPanel = new UploadLicenseFilesPanel(this);
        licenseInformationPanel = new LicenseInformationPanel(this);
        deploySummaryPanel = new LicenseActivationFinishedPanel(this);
        
        // Each panel is registered under its stage constant, the same value that getNextStage and
        // getPreviousStage return to move between them.
        addStage(operationSelectPanel, STAGE_OPERATION_SELECTION);
        addStage(renewLicensePanel, STAGE_RENEWAL_SELECTION);
        addStage(iplwelcomepanel, STAGE_WELCOME_SELECTION);
        addStage(serialnumberentrypanel, STAGE_SERIAL_NUMBER_ENTRY);
        addStage(companyinformationpanel, STAGE_COMPANY_INFORMATION);
        addStage(technicalcontactinformationpanel, STAGE_TECHNICAL_CONTACT_INFORMATION);
        addStage(bothinformationpanel, STAGE_BOTH_INFORMATION);
        addStage(deploySummaryPanel, STAGE_DEPLOY_SUMMARY);
        addStage(uploadLicenseFilesPanel, STAGE_UPLOAD_LICENSE_FILE);
        addStage(licenseInformationPanel, STAGE_LICENSE_INFORMATION);

        // Set panel size
        panelSize = iplwelcomepanel.getPreferredSize();
        // The welcome panel's preferred size is applied to the panels listed here;
        // renewLicensePanel and deploySummaryPanel are not resized.
        operationSelectPanel.setSize(panelSize);
        companyinformationpanel.setSize(panelSize);
        technicalcontactinformationpanel.setSize(panelSize);
        bothinformationpanel.setSize(panelSize);
        serialnumberentrypanel.setSize(panelSize);
        uploadLicenseFilesPanel.setSize(panelSize);
        licenseInformationPanel.setSize(panelSize);

        // With installed licenses the user first chooses between new activation and renewal.
        // Otherwise the choice stage is bypassed, the wizard opens on the welcome stage, and
        // skipForward is called with that stage.
        if(elsLicensesList.size() > 0) {
            showStage(STAGE_OPERATION_SELECTION);
            updateButtons(STAGE_OPERATION_SELECTION);
        }
        else {
            showStage(STAGE_WELCOME_SELECTION);
            skipForward(STAGE_WELCOME_SELECTION);
            updateButtons(STAGE_WELCOME_SELECTION);
        }
        
        pack();
        
        UiUtilities.centerComponent(this);

        setVisible(true);
    }
    
    /**
     * Shown when entitlements were downloaded but none parsed into a license. The default message
     * is replaced when LicenseObject reports isSAVOnlyProduct or, failing that, isSNACOnlyProduct;
     * the first matching check wins.
     */
    private void processNoAnyLicenseForAllSerialNumbers() {
        String msg = MSGRES.getString(ADMINDIALOG, "LicenseActivationWizardDialog.noAnyLicenseWhenSEPWithSNACProduct"); //$NON-NLS-1$
        if(LicenseObject.getInstance().isSAVOnlyProduct()) {
            msg = MSGRES.getString(ADMINDIALOG, "LicenseActivationWizardDialog.noAnyLicenseWhenSEPProduct"); //$NON-NLS-1$
        }
        else if(LicenseObject.getInstance().isSNACOnlyProduct()) {
            msg = MSGRES.getString(ADMINDIALOG, "LicenseActivationWizardDialog.noAnyLicenseWhenSNACProduct"); //$NON-NLS-1$
        }
        JOptionPane.showMessageDialog(this, 
            IPLLicenseHandler.getHyperLinkEditorPane(msg, "", true, POPUP_MESSAGE_WIDTH), MSGRES.getString(ADMINDIALOG, "IPLLicenseHandler.error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
    
    /**
     * Nothing is prepared here; getNextStage pushes stage data into the panels itself.
     */
    @Override
    protected void prepareNext(int stage) {
    }

    /**
     * Validate panel content before show next stage
     */
    @Override
    protected boolean validatePanel(int stage) {
        // Each input stage delegates to its panel's isValidated. The operation selection and
        // deploy summary stages, and any unknown index, always pass.
        boolean isValid = true;
        switch (stage) {
        case STAGE_OPERATION_SELECTION:
            break;
        case STAGE_RENEWAL_SELECTION:
            isValid = renewLicensePanel.isValidated();
            break;
        case STAGE_WELCOME_SELECTION:
            isValid = iplwelcomepanel.isValidated();
            break;
        case STAGE_SERIAL_NUMBER_ENTRY:
            isValid = serialnumberentrypanel.isValidated();
            break;
        case STAGE_COMPANY_INFORMATION:
            isValid = companyinformationpanel.isValidated();
            break;
        case STAGE_TECHNICAL_CONTACT_INFORMATION:
            isValid = technicalcontactinformationpanel.isValidated();
            break;
        case STAGE_BOTH_INFORMATION:
            isValid = bothinformationpanel.isValidated();
            break;
        case STAGE_UPLOAD_LICENSE_FILE:
            isValid = uploadLicenseFilesPanel.isValidated();
            break;
        case STAGE_LICENSE_INFORMATION:
            isValid = licenseInformationPanel.isValidated();
            break;
        case STAGE_DEPLOY_SUMMARY:
            break;
        default:
            isValid = true;
        }
        return isValid;
    }

    /**
     * Returns the total number of stages in this wizard. This does not include
     * any separate stages used by the wizard which is just the total number
     * that are visible and possible sequenced in order by the user.
     */
    @Override
    protected int getStageCount() {
        // Ten, one for each stage constant from 0 through 9.
        return STAGE_COUNT;
    }

    /**
     * Called when leaving the welcome stage, so the information panel reflects whether the renewal
     * flow is active before it is reached.
     */
    private void updateInformationPanel() {
        licenseInformationPanel.updateRenewalFlowStatus();
        licenseInformationPanel.repaint();
    }
    
    /**
     * Check whether the product type is all same
     */
    private boolean isSameProductType( ArrayList<ElsLicenseObject> licenseList) {
        // Compares each license's isSEPLicense with the previous one and returns false at the
        // first change. Null, empty and one-element lists count as uniform. Example: flags true,
        // true, false return false at index 2.
        if(licenseList != null && licenseList.size() > 0){
            boolean isSEPlast = false;
            for(int i =0; i< licenseList.size();i ++){
                boolean tempIsSEP = licenseList.get(i).isSEPLicense();
                if(i > 0){
                    if(isSEPlast != tempIsSEP){
                        return false;
                    }
                }
                isSEPlast = tempIsSEP;
            }
            return true;
        }
        return true;
    }
    
    /**
     * Check whether a license list is SEP or not
     */
    private boolean isSEPLicense(ArrayList<ElsLicenseObject> licenseList) {
        // Reads only the first element, so the answer speaks for the whole list only after
        // isSameProductType returned true. Null or empty gives false.
        if(licenseList != null && licenseList.size() > 0){
            return licenseList.get(0).isSEPLicense();
        }
        return false;
    }
    
    /**
     * Check whether the renew operation need to switch product
     * case1:  from SEP to non-SEP
     * case2:  from non-SEP to SEP
     */
    private boolean switchProductTypeByRenew(ArrayList<ElsLicenseObject> licenseListOld , ArrayList<ElsLicenseObject> licenseListNew){
        // True only when each list is uniform on its own and their first elements differ in
        // isSEPLicense; a mixed list never counts as a switch. Example: an empty old list reads as
        // non-SEP, so paired with an all-SEP new list it returns true.
        boolean isAllSameRemove = isSameProductType(licenseListOld);
        boolean isAllSameNew = isSameProductType(licenseListNew);
        
        if(isAllSameRemove && isAllSameNew){
            boolean isSEPRemove = isSEPLicense(licenseListOld);
            boolean isSEPNew = isSEPLicense(licenseListNew);
            if(isSEPRemove != isSEPNew){
                return true;
            }
        }
        return false;
    }
    /**
     * Gets next stage based on the current stage.
     */
    @Override
    protected int getNextStage(int currentStage) {
        // Routing for Next. Returning currentStage keeps the wizard on the same page after an
        // error has been shown.
        int nextStage = 0;
        
        // Reset on every Next, so the flag reflects only the latest entitlement download. While it
        // is set, updateButtons disables Next on the license information stage.
        switchProductByRenew = false;
        if (currentStage == STAGE_OPERATION_SELECTION) {
            if(isRenewalFlow()){
                return STAGE_RENEWAL_SELECTION;
            } else {
                return STAGE_WELCOME_SELECTION;
            }
        } else if (currentStage == STAGE_WELCOME_SELECTION) {
            updateInformationPanel();
            if (iplwelcomepanel.isIPLSelected()) {
                nextStage = STAGE_SERIAL_NUMBER_ENTRY;
            } else {
                nextStage = STAGE_UPLOAD_LICENSE_FILE;
            }
            return nextStage;
            
        } else if (currentStage == STAGE_COMPANY_INFORMATION || currentStage == STAGE_TECHNICAL_CONTACT_INFORMATION || currentStage == STAGE_BOTH_INFORMATION
            || currentStage == STAGE_SERIAL_NUMBER_ENTRY) {
            // Serial entry and all three contact-information stages run the same download with the
            // stored serialNumbers and the current infoRequired. A failed download keeps the
            // current stage.
            if (!downloadEntitlements(serialNumbers)) {
                return currentStage;
            } else {
                // An entitlement response leads to license information if at least one entitlement
                // parses. In the renewal flow the selected installed licenses are also handed over
                // for deletion and checked for a product-type switch.
                if (rpcIPLResponse.getOptResponseType() == LicenseUtils.IPL_RESPONSE_TYPE.IPL_ENTITLEMENT.getValue()) {
                    if ((licenseEntitlement != null) && (!licenseEntitlement.isEmpty())) {
                        ArrayList<ElsLicenseObject> licenseList = getNewLicenseXMLsFromEntitlements();
                        if(licenseList != null && !licenseList.isEmpty()){
                            licenseInformationPanel.setLicenseList(licenseList);
                            
                            if(isRenewalFlow()){
                                licenseInformationPanel.setDeletingLicenseList(getSeletecedLicenseList());
                                switchProductByRenew = switchProductTypeByRenew(getSeletecedLicenseList(), licenseList);
                            }
                        }else{
                            // Entitlements arrived but none parsed, so the user stays on this
                            // stage after the error popup.
                            processNoAnyLicenseForAllSerialNumbers();
                            return currentStage;
                        }
                        return STAGE_LICENSE_INFORMATION;
                    } else {
                        return currentStage;
                    }
                } else {
                    // processIPLResponse returns true only for a fulfillment-error response
                    // without a blocking reason. The infoRequired it accumulated then picks the
                    // contact form to show.
                    if (!processIPLResponse(rpcIPLResponse)) {
                        return currentStage;
                    } else {
                        // If infoRequired is still NO_INFO_REQUIRED, as when every reason was
                        // unrecognized, none of these branches returns and control reaches the
                        // base class's default sequencing at the end.
                        if (LicenseUtils.INFO_REQUIRED.COMPANY_INFO_REQUIRED == infoRequired) {
                            return STAGE_COMPANY_INFORMATION;
                        } 
                        else if (LicenseUtils.INFO_REQUIRED.TECHNICAL_CONTACT_INFO_REQUIRED == infoRequired) {
                            return STAGE_TECHNICAL_CONTACT_INFORMATION;
                        } 
                        else if (LicenseUtils.INFO_REQUIRED.BOTH_INFO_REQUIRED == infoRequired) {
                            return STAGE_BOTH_INFORMATION;
                        }
                    }
                }
            }
        } else if (currentStage == STAGE_UPLOAD_LICENSE_FILE){
            // Uploaded licenses bypass IPL. The product-switch check is not run on this path, so
            // switchProductByRenew stays false from the reset above.
            licenseInformationPanel.setLicenseList(uploadLicenseFilesPanel.getNewLicenseXMLs());
            if(isRenewalFlow()){
                licenseInformationPanel.setDeletingLicenseList(getSeletecedLicenseList());
            }
            return STAGE_LICENSE_INFORMATION;
            
        } else if(currentStage == STAGE_LICENSE_INFORMATION){
            // Commits the licenses. In the renewal flow with a non-empty selection, renewLicense
            // receives both the selected installed licenses and the valid new ones; otherwise the
            // valid ones are added. Only success moves to the summary; either exception shows a
            // popup and keeps the stage.
            try {
                ArrayList<ElsLicenseObject> validLicenses = licenseInformationPanel.getAllValidLicenses();
        		if(isRenewalFlow() && getSeletecedLicenseList() != null && getSeletecedLicenseList().size() > 0){
        			LicenseActivationHandler.renewLicense(getSeletecedLicenseList(), validLicenses);
        		} else {
        			LicenseActivationHandler.addNewLicenses(validLicenses);
        		}
                return STAGE_DEPLOY_SUMMARY;
        	} catch (LicenseException e) {
        		ConsoleLogger.log(e);
                JOptionPane.showMessageDialog(this, 
                    IPLLicenseHandler.getHyperLinkEditorPane(e.getMessage(), "", true, POPUP_MESSAGE_WIDTH), MSGRES.getString(ADMINDIALOG, "IPLLicenseHandler.error"), //$NON-NLS-1$ //$NON-NLS-2$
                    JOptionPane.ERROR_MESSAGE);
                return currentStage;
            } catch (ConsoleException e) {
                ConsoleLogger.log(e);
                
                String msg = e.getMessage();
                
                // error code for an invalid or corrupted license
                if(e.getErrorCode() == 306184192) {
                    msg = e.getMessage() + MessageResources.getInstance().getString(ADMINDIALOG, "IPLLicenseHandler.invalidOrCorruptedLicense");
                }
                
                JOptionPane.showMessageDialog(this, 
                    IPLLicenseHandler.getHyperLinkEditorPane(msg, "", true, POPUP_MESSAGE_WIDTH), MSGRES.getString(ADMINDIALOG, "IPLLicenseHandler.error"), JOptionPane.ERROR_MESSAGE);
                return currentStage;
            }
        }
        // Stages not handled above use the base class's default sequencing; the renewal selection
        // and deploy summary stages are among them.
        nextStage = super.getNextStage(currentStage);
        return nextStage;
    }

    /**
     * A null set is ignored and the previous serial numbers are kept; a given set is stored by
     * reference.
     */
    protected void setSerialNumbers(Set<String> inSerialNumbers) {
        if (inSerialNumbers != null) {
            serialNumbers = inSerialNumbers;
        }
    }

    /**
     * Gets previous stage based on the current stage.
     */
    @Override
    protected int getPreviousStage(int currentStage) {
        // Back from the welcome stage returns to the renewal selection in the renewal flow,
        // otherwise to the operation choice. Back from any contact form goes to serial entry and
        // resets infoRequired, so the next download is sent with NO_INFO_REQUIRED. Back from
        // upload skips serial entry and returns to welcome.
        int previousStage = 0;
        if (currentStage == STAGE_WELCOME_SELECTION) {
            if(isRenewalFlow()){
                previousStage = STAGE_RENEWAL_SELECTION;
            } else {
                previousStage = STAGE_OPERATION_SELECTION;
            }
            return previousStage;
        } else if (currentStage == STAGE_COMPANY_INFORMATION || currentStage == STAGE_TECHNICAL_CONTACT_INFORMATION || currentStage == STAGE_BOTH_INFORMATION) {
            previousStage = STAGE_SERIAL_NUMBER_ENTRY;
            infoRequired = LicenseUtils.INFO_REQUIRED.NO_INFO_REQUIRED;
            return previousStage;
        } else if (currentStage == STAGE_UPLOAD_LICENSE_FILE){
            return STAGE_WELCOME_SELECTION;
        }
        
        previousStage = super.getPreviousStage(currentStage);
        return previousStage;
    }

    /**
     * Disables the back button at the complete panel.
     *
     * @return true back button is disabled, false back button is enabled
     */
    @Override
    protected boolean disableBackButtonAtCompletePanel() {
        return true;
    }

    /**
     * Disables the cancel button at the complete panel.
     *
     * @return true cancel button is disabled, false cancel button is enabled
     */
    @Override
    protected boolean disableCancelButtonAtCompletePanel() {
        return true;
    }

    /**
     * Updates the buttons appropriately based on the current stage index.
     */
    @Override
    protected void updateButtons(int stage) {
        // The base class applies its defaults first. Next is then re-enabled and Back shown on
        // every stage, and each branch below narrows that.
        super.updateButtons(stage);

        jBNext.setEnabled(true);
        jBBack.setVisible(true);

        if (stage == STAGE_OPERATION_SELECTION) {
            jBBack.setVisible(false);
        } else if (stage == STAGE_RENEWAL_SELECTION) {
            // Next requires at least one license picked in the renewal panel.
            if (renewLicensePanel != null && renewLicensePanel.getSelectedLicenseList() != null && renewLicensePanel.getSelectedLicenseList().size() >= 1) {
                jBNext.setEnabled(true);
            } else {
                jBNext.setEnabled(false);
            }
        } else if (stage == STAGE_WELCOME_SELECTION) {
            // Without installed licenses the welcome stage is the first page, so Back is hidden.
            if(elsLicensesList.size() == 0) {
                jBBack.setVisible(false);
            }
            jBNext.requestFocusInWindow();
        }
        else if (stage == STAGE_SERIAL_NUMBER_ENTRY) {
            // rename next button to call
            jBNext.setText(UIText.get(4622));
            enableNetxButton(true);
        }
        else if (stage == STAGE_COMPANY_INFORMATION) {
            jBNext.setText(UIText.get(4622));
            // Each contact form enables Next only while its legal disclaimer checkbox is selected.
            if (companyinformationpanel.isLegalDisclaimerChkButtonSelected()) {
                enableNetxButton(true);
            }
            else {
                enableNetxButton(false);
            }
        }
        else if (stage == STAGE_TECHNICAL_CONTACT_INFORMATION) {
            jBNext.setText(UIText.get(4622));
            if (technicalcontactinformationpanel.isLegalDisclaimerChkButtonSelected()) {
                enableNetxButton(true);
            }
            else {
                enableNetxButton(false);
            }
        }
        else if (stage == STAGE_BOTH_INFORMATION) {
            jBNext.setText(UIText.get(4622));
            if (bothinformationpanel.isLegalDisclaimerChkButtonSelected()) {
                enableNetxButton(true);
            }
            else {
                enableNetxButton(false);
            }
        } else if (stage == STAGE_UPLOAD_LICENSE_FILE) {
            // Next requires at least one license file loaded in the upload panel.
            if(uploadLicenseFilesPanel != null && uploadLicenseFilesPanel.getElsLicenseCount() >= 1) {
                jBNext.setEnabled(true);
            } else {
                jBNext.setEnabled(false);
            }
        } else if (stage == STAGE_LICENSE_INFORMATION) {
            // After an IPL download, Back is disabled on the license information stage; on the
            // upload path it stays enabled.
            if ( iplwelcomepanel.isIPLSelected()) {
                jBBack.setEnabled(false);
            }
            // Next is enabled only when at least one license is valid and the renewal does not
            // switch between isSEPLicense and non-SEP license types.
            if(!switchProductByRenew && licenseInformationPanel.hasValidLicense()){
                jBNext.setEnabled(true);
                jBNext.requestFocusInWindow();
            }else{
                jBNext.setEnabled(false);
            }
        }
    }

    /**
     * Closes the dialog.
     */
    @Override
    protected void cancel() {
        // A false isOk reports cancellation through getisOk, and the dialog is then disposed.
        isOk = false;
        dispose();
    }

    /**
     * The help button is never shown.
     */
    @Override
    protected boolean isHelpButtonShown() {
        return false;
    }

    /**
     * Reports the isOk field inherited from WizardBase; cancel sets it to false.
     */
    public boolean getisOk() {
        return isOk;
    }

    /**
     * Enables the next buttons for panel
     */
    public void enableNetxButton(boolean enableButton) {
        jBNext.setEnabled(enableButton);
    }

    /**
     * Triggers next button for panel
     */
    public void doNextClicked() {
        // Clicks jBNext programmatically, firing its action listeners as a user click would.
        jBNext.doClick();
    }

    /**
     * Parses the downloaded entitlements into license objects and shows an
     * error for each entitlement that could not be parsed.
     *
     * @return the licenses parsed from the entitlements
     */
    private ArrayList<ElsLicenseObject> getNewLicenseXMLsFromEntitlements() {
        // Each entitlement is parsed on its own, so one corrupt entry does not drop the others.
        // Failures are collected and shown only after the loop, one popup each.
        ArrayList<ElsLicenseObject> newLicenseXMLsFromEntitlements = new ArrayList<ElsLicenseObject>();
        ArrayList<String> popupDesc = new ArrayList<String>();
        if (!licenseEntitlement.isEmpty()) {
            Set<Map.Entry<String, String>> entrySet = licenseEntitlement.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                String key = entry.getKey();
                String LicenseStr = entry.getValue();
                try {
                    newLicenseXMLsFromEntitlements.addAll(LicenseActivationHandler.parseLicense(LicenseUtils.parseLicensesXML(LicenseStr, false)));
                } catch (LicenseException e) {
                    // The error and the raw license string are logged only when the exception
                    // carries a message; the popup is queued either way.
                    if (e.getMessage() != null) {
                        ConsoleLogger.logError(e.getMessage());
                        ConsoleLogger.logError("License String in error: " + LicenseStr); //$NON-NLS-1$
                    }
                    // The popup names the serial number, the map key, so the user can see which
                    // entitlement failed.
                    popupDesc.add(MessageFormat.format(MSGRES.getString(ADMINDIALOG, "LicenseActivationWizardDialog.corruptLicenseFile"),
                       "Serial number: " + key)); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
        } else {
            // An empty map is only logged, and the caller receives an empty list.
            ConsoleLogger.log(MSGRES.getString(ADMINDIALOG, "LicenseActivationWizardDialog.NoEntitlement")); //$NON-NLS-1$
        }

        // show exception
        for (String str : popupDesc) {
            // These popups have no parent component, whereas the dialog's other error popups use
            // this dialog.
            JOptionPane.showMessageDialog(null, 
                IPLLicenseHandler.getHyperLinkEditorPane(str, "", true, POPUP_MESSAGE_WIDTH), MSGRES.getString(ADMINDIALOG, "IPLLicenseHandler.error"), JOptionPane.ERROR_MESSAGE);
        }

        return newLicenseXMLsFromEntitlements;
    }

    /**
     * Downloads the IPL entitlements.
     *
     * @param serialNumbers The serial numbers for downloading entitlements
     *
     * @return true, IPL entitlements are downloaded, false, one or more error occured
     */
    private boolean downloadEntitlements(Set<String> serialNumbers) {
        // Copies the handler's response and entitlement map into fields after every attempt,
        // failed or not, so getNextStage always inspects the latest call.
        boolean noError = false;
        
        noError = iplLicenseHandler.downloadEntitlements(serialNumbers, infoRequired);
        
        // get rpc result
        rpcIPLResponse = iplLicenseHandler.getIPLResponse();
        
        // get license string
        licenseEntitlement = iplLicenseHandler.getEntitlement();
        return noError;
    }

    /**
     * Processes an IPL response
     *
     * @param iPLResponse the response from IPL after download entitlements
     *
     * @return true, IPL entitlements are downloaded, false, one or more error occured
     */
    private boolean processIPLResponse(IPLResponse iPLResponse) {
        // Only a fulfillment error can allow progress. General errors, user-input errors and any
        // other response type return false, so the wizard stays on its stage.
        if (iPLResponse.getOptResponseType() == LicenseUtils.IPL_RESPONSE_TYPE.IPL_FULFILLMENTERROR.getValue()) {
            return processIPLFulfillmentError(iPLResponse);
        } else if (iPLResponse.getOptResponseType() == LicenseUtils.IPL_RESPONSE_TYPE.IPL_GENERALERROR.getValue()) {
            iplLicenseHandler.processIPLGeneralErrorException(iPLResponse);
            return false;
        } else if (iPLResponse.getOptResponseType() == LicenseUtils.IPL_RESPONSE_TYPE.IPL_USERINPUTERROR.getValue()) {
            processIPLUserInputError(iPLResponse);
            return false;
        }
        return false;
    }

    /**
     * Process IPL user Input Error.
     *
     * @param iPLResponse
     */
    private void processIPLUserInputError(IPLResponse iPLResponse) {
        // Serial-number errors go to the serial entry panel. Every other error goes to the contact
        // form that matches the current infoRequired, and is not shown anywhere when infoRequired
        // is NO_INFO_REQUIRED.
        Vector<IPLUserInputError> iPLUserInputErrorVector = iPLResponse.getIPLUserInputError();

        for (IPLUserInputError iPLUserInputError : iPLUserInputErrorVector) {
            if (iPLUserInputError.getIPLUserInputErrorType() == LicenseUtils.IPL_USERINPUTERROR_TYPE.SERIALNUMBER_ERROR.getValue()) {
                // go back to the serial number field
                serialnumberentrypanel.setLicenseEntryPanelIPLSerialNumberError(iPLUserInputError);
            } else {
                if (LicenseUtils.INFO_REQUIRED.COMPANY_INFO_REQUIRED == getInfoRequired()) {
                    companyinformationpanel.setInputBoxError(iPLUserInputError);
                } 
                else if (LicenseUtils.INFO_REQUIRED.TECHNICAL_CONTACT_INFO_REQUIRED == getInfoRequired()) {
                    technicalcontactinformationpanel.setInputBoxError(iPLUserInputError);
                } 
                else if (LicenseUtils.INFO_REQUIRED.BOTH_INFO_REQUIRED == getInfoRequired()) {
                    bothinformationpanel.setInputBoxError(iPLUserInputError);
                }
            }
        }
    }

    /**
     * Process IPL fulfillment error.
     *
     * @param iPLResponse
     */
    private boolean processIPLFulfillmentError(IPLResponse iPLResponse) {
        // Contact reasons add onto the current infoRequired, which is not cleared first: company
        // and technical in either order give BOTH_INFO_REQUIRED, and a repeat changes nothing.
        // Example: TECHNICAL_CONTACT_INFO_REQUIRED then COMPANY_INFO_REQUIRED, starting from
        // NO_INFO_REQUIRED, go to TECHNICAL and then BOTH.
        Vector<IPLFulfillmentError> iPLFulfillmentErrorVector = iPLResponse.getIPLFulfillmentError();
        boolean noError = true;
        for (IPLFulfillmentError iPLFulfillmentError : iPLFulfillmentErrorVector) {
            LicenseUtils.IPL_FULFILLMENT_ERROR_REASON reason = LicenseUtils.IPL_FULFILLMENT_ERROR_REASON.fromValue(iPLFulfillmentError.getOptReason());
            switch (reason) {
            case TECHNICAL_CONTACT_INFO_REQUIRED:
                if (getInfoRequired() == LicenseUtils.INFO_REQUIRED.NO_INFO_REQUIRED) {
                    setInfoRequired(LicenseUtils.INFO_REQUIRED.TECHNICAL_CONTACT_INFO_REQUIRED);
                } else if (getInfoRequired() == LicenseUtils.INFO_REQUIRED.COMPANY_INFO_REQUIRED) {
                    setInfoRequired(LicenseUtils.INFO_REQUIRED.BOTH_INFO_REQUIRED);
                }
                break;
            case COMPANY_INFO_REQUIRED:
                if (getInfoRequired() == LicenseUtils.INFO_REQUIRED.NO_INFO_REQUIRED) {
                    setInfoRequired(LicenseUtils.INFO_REQUIRED.COMPANY_INFO_REQUIRED);
                } else if (getInfoRequired() == LicenseUtils.INFO_REQUIRED.TECHNICAL_CONTACT_INFO_REQUIRED) {
                    setInfoRequired(LicenseUtils.INFO_REQUIRED.BOTH_INFO_REQUIRED);
                }
                break;
            case BLOCKED_BY_TRADE_COMPLIANCE:
            case INACTIVE_SERIAL_NUMBER:
            case REG_COUNT_EXCEEDED:
            case SERIAL_NUMBER_IS_NON_IPL:
            case SERIAL_NUMBER_NOT_RECOGNIZED:
            case SERVER_INTERNAL_ERROR:
            case WRONG_PRODUCT_ID:
                // A blocking reason is shown on the serial entry panel and makes the result false.
                serialnumberentrypanel.setLicenseEntryPanelIPLFulfillmentError(iPLFulfillmentError);
                noError = false;
                break;
            default:
                // Any other reason is logged and does not block.
                ConsoleLogger.log("IPL FulfillmentError condition: INPUT_VALIDATION_ERROR or UNKNOWN"); //$NON-NLS-1$
                break;
            }
        }

        // A blocking reason discards the accumulated contact requests, so the wizard stays put and
        // the next download is sent with NO_INFO_REQUIRED.
        if (noError == false) {
            setInfoRequired(LicenseUtils.INFO_REQUIRED.NO_INFO_REQUIRED);
        }

        return noError;
    }

    @Override
    protected void showStage(int stage) {
        // Panels are updated before super.showStage, so each stage appears with current content.
        // The summary receives the count of valid licenses from the information panel.
        switch (stage) {
        case STAGE_COMPANY_INFORMATION:
            companyinformationpanel.setInfoPaneViewPosition();
            break;
        case STAGE_TECHNICAL_CONTACT_INFORMATION:
            technicalcontactinformationpanel.setInfoPaneViewPosition();
            break;
        case STAGE_BOTH_INFORMATION:
            bothinformationpanel.setInfoPaneViewPosition();
            break;
        case STAGE_DEPLOY_SUMMARY:
            deploySummaryPanel.updateActivatedLicenseNumber(licenseInformationPanel.getAllValidLicenses().size());
            break;
        default:
            break;
        }
        super.showStage(stage);
    }

    /**
     * Only logs that commit was called.
     */
    @Override
    protected void commit() {
        ConsoleLogger.log("Commit Called");
    }
    
    public boolean isRenewalFlow() {
        // True only with at least one installed license and the new-activation option not
        // selected. It reads operationSelectPanel, so it must not be called before initDialog
        // creates that panel.
        return (!operationSelectPanel.isActivateNewLicenseSelected()) && (elsLicensesList.size() > 0);
    }

    /**
     * Returns the field itself, so callers share the installed list.
     */
    public ArrayList<ElsLicenseObject> getElsLicensesList() {
        return elsLicensesList;
    }

    /**
     * Returns the stored selection reference; setSeletecedLicenseList replaces it.
     */
    protected ArrayList<ElsLicenseObject> getSeletecedLicenseList() {
        return seletecedLicenseList;
    }

    public void setSeletecedLicenseList(ArrayList<ElsLicenseObject> seletecedLicenseList) {
        this.seletecedLicenseList = seletecedLicenseList;
    }

    /**
     * Passed to downloadEntitlements as the extra details being sent, and read by getNextStage to
     * choose the contact form.
     */
    public LicenseUtils.INFO_REQUIRED getInfoRequired() {
        return infoRequired;
    }

    public void setInfoRequired(LicenseUtils.INFO_REQUIRED infoRequired) {
        this.infoRequired = infoRequired;
    }

    /**
     * @return the jBNext
     */
    public JButton getjBNext() {
        return jBNext;
    }

    @Override
    protected String getDefaultContentSensitiveHelpToken() {
        return "sesm_admin_licenses_license_activation_wizard";
    }
    
    @Override
    protected int getCurrentStageIndex() {
        return super.getCurrentStageIndex();
    }

    /**
     * @return the jBBack
     */
    protected JButton getjBBack() {
        return jBBack;
    }

    @Override
    protected void jBBack_actionPerformed() {
        super.jBBack_actionPerformed();
    }
    
    @Override
    protected void jBNext_actionPerformed() {
        // Leaving the summary marks the overview page for refresh before the base class handles
        // Next, but only when MainPanel's overview page is an OverviewPanel.
        if (getCurrentStageIndex() == STAGE_DEPLOY_SUMMARY) {
            PagePanel pane = MainPanel.getOverviewPanel();
            if (pane != null && pane instanceof OverviewPanel) {
                ((OverviewPanel) pane).setNeedPanelRefresh(true);
            }
        }
        super.jBNext_actionPerformed();
    }
    
    @Override
    protected Object getCurrentStageComponent(){
        return super.getCurrentStageComponent();
    }
   
}
