/*
 * Runs a step-by-step dialog that collects a new file-fingerprint entry and creates it. Each panel
 * is registered under a stage index, and a single WhiteListWizardData is shared by the panels and,
 * at the end, by AddWhiteListWorker. After the options stage, prepareNext sends the user either to
 * the local-file panel or to the list panel, and getPreviousStage returns from the list panel to
 * options. Validating either import stage copies the panel values into the data and runs the
 * worker; the wizard moves on only if the worker reports it is all done. The constructor packs,
 * centres and shows the dialog, so creating the object displays it.
 */
package com.ralrora.scm.console.ui.policy.explorer.whitelist;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ui.util.WizardBase;

import java.awt.Dimension;

public class AddWhiteListWizard extends WizardBase {

    private static final long serialVersionUID = 1;
    private static final int STAGE_COUNT = 5;

    private static final int WELCOME_STAGE = 0;
    private static final int ENTRY_STAGE = 1;
    private static final int OPTION_STAGE = 2;
    private static final int LOCAL_STAGE = 3;
    private static final int COMPLETE_STAGE = 4;
    /**
     * LOCAL_STAGE and LIST_STAGE are alternatives for the same step, so LIST_STAGE is numbered
     * after COMPLETE_STAGE and is reached only by redirection in prepareNext.
     */
    private static final int LIST_STAGE = 5;	

    private static final String TITLE =
	  MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "AddWhiteListWizard.title.addFileFingerprint");
    private static final String WELCOME_HEADING =
	  MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "AddWhiteListWizard.heading.addFileFingerprintWelcome");
    private static final String COMPLETE_HEADING =
	  MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "AddWhiteListWizard.heading.addFileFingerprintComplete");

    private static final String WELCOME_INSTRUCTION =
	  MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "AddWhiteListWizard.addAFileFingerprintToPolicyLibrary");

    private static final String COMPLETE_INSTRUCTION =
	  MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "AddWhiteListWizard.addAFileFingerPrint");

    private WelcomeAndFinishPanel welcomePanel = new WelcomeAndFinishPanel(0, WELCOME_HEADING, WELCOME_INSTRUCTION);
    private WhiteListWizardEntryPanel entryPanel = new WhiteListWizardEntryPanel();
    private WhiteListWizardOptionsPanel optionPanel = new WhiteListWizardOptionsPanel();
    private WhiteListWizardImportLocalFilePanel localPanel = new WhiteListWizardImportLocalFilePanel();
    private WhiteListWizardImportListPanel listPanel = new WhiteListWizardImportListPanel();
    private WelcomeAndFinishPanel completePanel = new WelcomeAndFinishPanel(1, COMPLETE_HEADING, COMPLETE_INSTRUCTION);

    /**
     * Holds the values gathered across stages until validatePanel hands them to the worker.
     */
    private WhiteListWizardData data = new WhiteListWizardData();
	
    public AddWhiteListWizard() {
        super(TITLE, true, WizardBase.HelpButtonState.OFF);

        //The model data is used to store the temp data which should be persisted.
        data.setBaseWhiteList(null);
        // With no base list and add mode set, the data describes a new entry.
        data.setAddMode(true);
        // Only the options and list panels get the data up front; the entry and local panels write
        // to it only through updateData during validation.
        optionPanel.setData(data);
        listPanel.setData(data);
        //Add each stage.
        addStage(welcomePanel, WELCOME_STAGE);
        addStage(entryPanel, ENTRY_STAGE);
        addStage(optionPanel, OPTION_STAGE);
        addStage(localPanel, LOCAL_STAGE);
        addStage(listPanel, LIST_STAGE);
        addStage(completePanel, COMPLETE_STAGE);
	  // The welcome and completion panels are narrowed to four fifths of the welcome panel's
	  // preferred width, with height unchanged, before pack; for example a width of 500 becomes
	  // 400.
	  Dimension size = welcomePanel.getPreferredSize();
        welcomePanel.setPreferredSize(new Dimension(size.width * 4 / 5, size.height));
        completePanel.setPreferredSize(new Dimension(size.width * 4 / 5, size.height));
        pack();
        UiUtilities.centerComponent(this);
        setVisible(true);
    }

    @Override
    protected boolean validatePanel(int stage) {
        if(stage == ENTRY_STAGE) {
            // The entry stage checks only its own panel; nothing is copied into the data yet.
            return entryPanel.validatePanel();
        } else if(stage == LIST_STAGE || stage == LOCAL_STAGE) {
            boolean isValidate = false;
            // The import panel checked here is chosen by the current stage index, not by the stage
            // argument. updateData runs entry, then options, then the import panel, so the import
            // panel's values are written last.
            if(getCurrentStageIndex() == LOCAL_STAGE){
                isValidate = localPanel.validatePanel();
                if(isValidate){
                //Update the data.
                    entryPanel.updateData(data);
                    optionPanel.updateData(data);
                    localPanel.updateData(data);
                }
            }else{
                isValidate = listPanel.validatePanel();
                if(isValidate){
                    entryPanel.updateData(data);
                    optionPanel.updateData(data);
                    listPanel.updateData(data);
                }
            }
            if(isValidate){
            // The worker's result decides whether the wizard advances; a failed or unfinished add
            // keeps the user on the import stage.
            AddWhiteListWorker worker = new AddWhiteListWorker(data);
                worker.begin();
                boolean isDone = worker.isAllDone();
                return isDone;
            }else{
                return isValidate;
            }
        }
        // Welcome, options and completion stages always pass.
        return true;
    }

    @Override
    protected int getPreviousStage(int stage) {
        // The list stage's numeric neighbour is not the options stage, so Back is sent there
        // explicitly.
        if(stage == LIST_STAGE) return OPTION_STAGE;
        else return super.getPreviousStage(stage);
    }

    @Override
    protected void prepareNext(int stage) {
        System.out.println("Prepare Next : " + stage);
        // Stage 3 is the step after options; if the user did not choose a local import, the index
        // is changed to 5 so the list panel is shown instead.
        if(stage == LOCAL_STAGE) {
            boolean isFromLocal = optionPanel.isImportFromLocal();
            System.out.println("IS from local " + isFromLocal);
            setCurrentStageIndex(isFromLocal ? LOCAL_STAGE : LIST_STAGE);
        }
		
        // Any stage number at or beyond LIST_STAGE is redirected to COMPLETE_STAGE, so leaving the
        // list panel ends on the completion panel.
        if(stage >= LIST_STAGE) {
            setCurrentStageIndex(COMPLETE_STAGE);
        }
    }

    @Override
    protected int getStageCount() {
        return STAGE_COUNT;
    }

    @Override
    protected boolean disableBackButtonAtCompletePanel() {
        return true;
    }

    @Override
    protected boolean disableCancelButtonAtCompletePanel() {
        return true;
    }

    @Override
    protected void showStage(int stage) {
        // Focus is set on the entry and local panels before the base class shows the stage.
        switch(stage) {
        case ENTRY_STAGE:
            entryPanel.setFocus();
            break;
        case LOCAL_STAGE:
            localPanel.setFocus();
            break;
        default:
            break;
        }
        super.showStage(stage);
    }
    
    @Override
    protected String getDefaultContentSensitiveHelpToken( )
    {
	  return "sesm_policies_dialog_add_file_fingerprint";
    }} // class AddWhiteListWizard
