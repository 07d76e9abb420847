package com.ralrora.scm.console.ui.policy.explorer.whitelist;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ui.policy.util.FileFingerprintOperations;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.WizardBase;

import java.awt.Dimension;

/**
 * The Add White List Wizard defines the main Add White List Wizard panel which
 * is displayed to the user. Wizard creation code is in the super class the
 * WizardBase
 */
public class AddWhiteListWizard extends WizardBase {


	private static final long serialVersionUID = 1L;

	/** Total number of stages in our wizard */
	private static final int STAGE_COUNT = 5;

	private static final int WELCOME_STAGE = 0;
	private static final int ENTRY_STAGE = 1;
	private static final int OPTION_STAGE = 2;
	private static final int LOCAL_STAGE = 3;
	private static final int COMPLETE_STAGE = 4;
	/**
	 * Must stay greater than COMPLETE_STAGE, because prepareNext sends any stage at or above it to
	 * COMPLETE_STAGE.
	 */
	private static final int LIST_STAGE    = 5;
	/**
	 * Page name for Automation ID
	 */ 
	private static final String PAGE_NAME = "addwhitelistwizard";  //$NON-NLS-1$
	
	
    /**
	 * Variable for all the automation ID for this dialog
	 */
	private final static String AUTOMATION_ID_WELCOME_PANEL = "WelcomePanel";  //$NON-NLS-1$
	private final static String AUTOMATION_ID_ENTRY_PANEL   = "EntryPanel";    //$NON-NLS-1$
	private final static String AUTOMATION_ID_OPTIONS_PANEL = "OptionsPanel";  //$NON-NLS-1$
	private final static String AUTOMATION_ID_LOCAL_PANEL   = "LocalPanel";    //$NON-NLS-1$
	private final static String AUTOMATION_ID_LIST_PANEL    = "ListPanel";     //$NON-NLS-1$
	private final static String AUTOMATION_ID_COMPLETE_PANEL = "CompletePanel"; //$NON-NLS-1$
	private final static String AUTOMATION_ID_NEXT_BUTTON   = "Next";           //$NON-NLS-1$
	private final static String AUTOMATION_ID_BACK_BUTTON   = "Back";           //$NON-NLS-1$
	private final static String AUTOMATION_ID_OK_BUTTON     = "Ok";             //$NON-NLS-1$
	private final static String AUTOMATION_ID_CANCEL_BUTTON = "Cancel";         //$NON-NLS-1$
	
	/**
	 * Variables for translation - replaceable text in Java code
	 */

	private final static String TITLE = 
		MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.explorer.explorer", //$NON-NLS-1$
				"AddWhiteListWizard.title.addFileFingerprintList"); //$NON-NLS-1$

	private static final String WELCOME_HEADING = 
		MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.explorer.explorer", //$NON-NLS-1$
				"AddWhiteListWizard.heading.addFileFingerprintListWelcome"); //$NON-NLS-1$

	private static final String COMPLETE_HEADING = 
		MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.explorer.explorer", //$NON-NLS-1$
				"AddWhiteListWizard.heading.addFileFingerprintListComplete"); //$NON-NLS-1$

	private static final String WELCOME_INSTRUCTION = 
		MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.explorer.explorer", //$NON-NLS-1$
				"AddWhiteListWizard.addAFileFingerprintListToPolicyLibrary"); //$NON-NLS-1$

	private static final String COMPLETE_INSTRUCTION = 
		MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.explorer.explorer", //$NON-NLS-1$
				"AddWhiteListWizard.addAFileFingerPrintList"); //$NON-NLS-1$

	/* =========================================================================================== */
	/* 
	 * Declare the Wizard Panels.
	 */

	/** Once we launch our wizard, display the initial panel */
	private final WelcomeAndFinishPanel welcomePanel = 
		new WelcomeAndFinishPanel(0, AddWhiteListWizard.WELCOME_HEADING,
				AddWhiteListWizard.WELCOME_INSTRUCTION);

	/** Second panel in the Add White List, where the user provides name/note etc */
	private final WhiteListWizardEntryPanel entryPanel = new WhiteListWizardEntryPanel();

	/** third panel - get the list operations or import from file */
	private final WhiteListWizardOptionsPanel optionPanel = new WhiteListWizardOptionsPanel(true);

	/** forth panel - get the file name to import and operation */
	private final WhiteListWizardImportLocalFilePanel localPanel = new WhiteListWizardImportLocalFilePanel(
			welcomePanel.getPreferredSize());

	/** fifth panel - get the list to base this one on and import operation */	
	private WhiteListWizardImportListPanel listPanel = new WhiteListWizardImportListPanel();

	/** Final panel in the Add White List, which indicates that the add is complete */
	private final WelcomeAndFinishPanel completePanel = new WelcomeAndFinishPanel(1,
			AddWhiteListWizard.COMPLETE_HEADING, AddWhiteListWizard.COMPLETE_INSTRUCTION);

	/* =========================================================================================== */
	/*
	 * Declare the data to hold the entered information.
	 */
	private WhiteListWizardData data = new WhiteListWizardData();

	private AddWhiteListWorker worker;
	
	/* =========================================================================================== */
	/* 
	 * Wizard constructor
	 */
	/**
	 * Main constructor for the Add White List Wizard
	 */
	public AddWhiteListWizard() {
		// Create our underlying structure.
		super(AddWhiteListWizard.TITLE, true, HelpButtonState.OFF);
		// No base list at the start; this wizard creates a new list rather than editing one.
		data.setBaseWhiteList(null);
		data.setAddMode(true);
		// Add each stage (panel), to our wizard
		addStage(welcomePanel, WELCOME_STAGE);
		addStage(entryPanel, ENTRY_STAGE);
		addStage(optionPanel, OPTION_STAGE);
		addStage(localPanel, LOCAL_STAGE);
		// Added out of numeric order; validatePanel adds it again with fresh data before the stage
		// is shown.
		addStage(listPanel, LIST_STAGE);
		addStage(completePanel, COMPLETE_STAGE);

		// Make our welcome panel a bit smaller than normal by reducing
		// the panel's width.
		Dimension size = welcomePanel.getPreferredSize();
		// Welcome and completion panels are made 4/5 as wide, for example 500 px becomes 400 px.
		// The size is read before the change, so both panels use the original width.
		welcomePanel.setPreferredSize(new Dimension(size.width * 4 / 5,
				size.height));

		// Make our completion panel a bit smaller than normal by reducing
		// the panel's width.
		completePanel.setPreferredSize(new Dimension(size.width * 4 / 5,
				size.height));
		
		// The false argument sets up the local import panel for this add wizard.
		localPanel.initialize(false);
		/*
		 * Assign automation IDs for all the UI components
		 */
		UIUtilities.setName(welcomePanel, PAGE_NAME,
                UIUtilities.ComponentType.JPANEL,   AUTOMATION_ID_WELCOME_PANEL); 
		UIUtilities.setName(entryPanel, PAGE_NAME,
                UIUtilities.ComponentType.JPANEL,   AUTOMATION_ID_ENTRY_PANEL);
		UIUtilities.setName(optionPanel, PAGE_NAME,
				UIUtilities.ComponentType.JPANEL,   AUTOMATION_ID_OPTIONS_PANEL);
		UIUtilities.setName(localPanel, PAGE_NAME,
				UIUtilities.ComponentType.JPANEL,   AUTOMATION_ID_LOCAL_PANEL);
		UIUtilities.setName(listPanel, PAGE_NAME,
				UIUtilities.ComponentType.JPANEL,   AUTOMATION_ID_LIST_PANEL);
        UIUtilities.setName(completePanel, PAGE_NAME,
                UIUtilities.ComponentType.JPANEL,   AUTOMATION_ID_COMPLETE_PANEL);
        UIUtilities.setName(jBNext, PAGE_NAME,
                UIUtilities.ComponentType.BUTTON,   AUTOMATION_ID_NEXT_BUTTON);
        UIUtilities.setName(jBBack, PAGE_NAME,
                UIUtilities.ComponentType.BUTTON,   AUTOMATION_ID_BACK_BUTTON);
        UIUtilities.setName(jBOk, PAGE_NAME,
                UIUtilities.ComponentType.BUTTON,   AUTOMATION_ID_OK_BUTTON);
        UIUtilities.setName(jBCancel, PAGE_NAME,
                UIUtilities.ComponentType.BUTTON,   AUTOMATION_ID_CANCEL_BUTTON);
		// Layout and centring happen before the dialog is shown; setVisible(true) is the last step
		// of construction.
		pack();
		UiUtilities.centerComponent(this);
		setVisible(true);
	}

	/* =========================================================================================== */
	/* 
	 * Methods for validating panels and action
	 */
	/**
	 * @see WizardBase#validatePanel(int)
	 */
	protected boolean validatePanel(int stage) {
		// By default, allow the user to go to any stage.
		boolean validCurrentPage = true;

		// Called before leaving a stage; returning false keeps the user on the current page.
		if ( stage == ENTRY_STAGE ) {
			validCurrentPage = entryPanel.validatePanel();
		} else if ( stage == OPTION_STAGE ) {
			// We need to display the list panel before validatePanel called
			listPanel.setData(data);
			// Re-adds the list panel with current data so that it is up to date if the user goes
			// to it next.
			addStage(listPanel, LIST_STAGE);
		}
		else if ((stage == LOCAL_STAGE) || (stage == LIST_STAGE) ) {

			// LOCAL_STAGE and LIST_STAGE share this branch; the current stage decides which panel
			// is validated and read.
			if ( getCurrentStageIndex() == LOCAL_STAGE )
				validCurrentPage = localPanel.validatePanel();
			else
				validCurrentPage = listPanel.validatePanel();
			if ( validCurrentPage ){
				// Data is gathered from every earlier panel only after the import panel is valid,
				// so the worker gets the complete input.
				entryPanel.updateData(data);
				optionPanel.updateData(data);
				if ( getCurrentStageIndex() == LOCAL_STAGE )
					localPanel.updateData(data);
				else
					listPanel.updateData(data);
				// now create a worker to do the add
				worker = new AddWhiteListWorker(data);
				worker.setParent(this);
				worker.begin();
				// when it finished go to next panel
				validCurrentPage = worker.isAllDone();
			}
		};
		return (validCurrentPage);
	}

	public AddWhiteListWorker getWorker() {
		return worker;
	}

	@Override
	protected int getPreviousStage(int stage) {
		// The list stage sits outside normal numeric order, so Back from it returns to the options
		// page, not to stage 4.
		if ( stage == LIST_STAGE)
			return OPTION_STAGE;
		return super.getPreviousStage(stage);
	}

	protected void prepareNext(int stage) {
		System.out.println("Prepare Next : "+stage);
		// On reaching the import stage, the operation chosen on the options page picks either the
		// local-file panel (CREATING) or the base-list panel.
		if ( stage == LOCAL_STAGE) {
			FileFingerprintOperations op = optionPanel.getFileFingerprintOperation();
			if ( op == FileFingerprintOperations.CREATING )
				setCurrentStageIndex(LOCAL_STAGE);
			else
				setCurrentStageIndex(LIST_STAGE);
		}
		// After the list stage, the next stage is the completion page.
		if ( stage >= LIST_STAGE )
			setCurrentStageIndex(COMPLETE_STAGE);
	}
	/* =========================================================================================== */
	/* 
	 * Overridden methods of WizardBase
	 */
	/**
	 * @see WizardBase#getStageCount()
	 */
	protected int getStageCount() {
		return STAGE_COUNT;
	}

	
	/**
	 * Back and Cancel are disabled on the completion page because the add has already been done by
	 * then.
	 */
	protected boolean disableBackButtonAtCompletePanel() {
		return true;
	}

	
	protected boolean disableCancelButtonAtCompletePanel() {
		return true;
	}

	@Override
	protected void showStage(int stage) {
		switch(stage) {
		// Puts keyboard focus on the entry field of the panels that need typing, before the base
		// class shows the stage.
		case ENTRY_STAGE:
			entryPanel.setFocus();
			break;
		case LOCAL_STAGE:
			localPanel.setFocus();
			break;
		}
		super.showStage(stage);
	}

	@Override
	protected String getDefaultContentSensitiveHelpToken() {
		return "sesm_policies_dialog_add_file_fingerprint";
	}


}
