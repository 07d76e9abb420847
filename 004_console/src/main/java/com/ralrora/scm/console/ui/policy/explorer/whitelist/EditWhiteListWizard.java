/*
 * Runs a multi-page dialog that edits an existing file fingerprint list. It moves through a
 * welcome page, an option page choosing the operation, either a local-file page or a
 * list-selection page, and a completion page. The pages and the worker share one
 * WhiteListWizardData that carries the list being edited. prepareNext steers the option page to
 * the local or list page by the chosen operation and sends later steps to completion, while
 * getPreviousStage returns from the list page to the options. When the local or list page
 * validates, its values are copied into the data and an EditWhiteListWorker runs; the wizard moves
 * on only if the worker reports all work done.
 */
package com.ralrora.scm.console.ui.policy.explorer.whitelist;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.logicobject.WhiteListObject;
import com.ralrora.scm.console.ui.policy.util.FileFingerprintOperations;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.WizardBase;

import java.awt.Dimension;

/**
 * This class provides the wizard using for edit white list.
 */
public class EditWhiteListWizard extends WizardBase {

    /** UID. */
    private static final long serialVersionUID = 1L;

    /** Number of stage. */
    private static final int STAGE_COUNT = 4;

    /** The welcome stage. */
    private static final int WELCOME_STAGE = 0;

    /**
     * Page where the user picks the fingerprint operation; its choice decides whether the local or
     * the list page follows.
     */
    private static final int OPTION_STAGE = 1;

    /**
     * Page for operations that work from a local file; updatePanel retitles it for removing or
     * replacing.
     */
    private static final int LOCAL_STAGE = 2;

    /**
     * Reached from either the local page or the list page, since prepareNext maps every step of
     * LIST_STAGE or beyond here.
     */
    private static final int COMPLETE_STAGE = 3;

    /**
     * Numbered after COMPLETE_STAGE, so it is entered only when prepareNext redirects for
     * APPENDING_OTHER, and Back from it goes to OPTION_STAGE.
     */
    private static final int LIST_STAGE = 4;

    /**
     * Constant definition that gives the name of the page for using during automation.
     */
    private static final String PAGE_NAME = "editwhitelistwizard";

    /**
     * The automation id for WelcomePanel.
     */
    private static final String AUTOMATION_ID_WELCOME_PANEL = "WelcomePanel";

    /**
     * The automation id for OptionsPanel.
     */
    private static final String AUTOMATION_ID_OPTIONS_PANEL = "OptionsPanel";

    /**
     * The automation id for LocalPanel.
     */
    private static final String AUTOMATION_ID_LOCAL_PANEL = "LocalPanel";

    /**
     * The automation id for ListPanel.
     */
    private static final String AUTOMATION_ID_LIST_PANEL = "ListPanel";

    /**
     * The automation id for CompletePanel.
     */
    private static final String AUTOMATION_ID_COMPLETE_PANEL = "CompletePanel";

    /**
     * The automation id for NextButton.
     */
    private static final String AUTOMATION_ID_NEXT_BUTTON = "Next";

    /**
     * The automation id for BackButton.
     */
    private static final String AUTOMATION_ID_BACK_BUTTON = "Back";

    /**
     * The automation id for OkButton.
     */
    private static final String AUTOMATION_ID_OK_BUTTON = "Ok";

    /**
     * The automation id for CancelButton.
     */
    private static final String AUTOMATION_ID_CANCEL_BUTTON = "Cancel";

    /** The wizard title. */
    private static final String TITLE = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.explorer.explorer",
            "EditWhiteListWizard.title.editFileFingerprint");

    /** The welcome and complete heading. */
    private static final String WELCOME_HEADING = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.explorer.explorer",
            "EditWhiteListWizard.heading.editFileFingerprintListWelcome");

    private static final String COMPLETE_HEADING = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.explorer.explorer",
            "EditWhiteListWizard.heading.editFileFingerprintListComplete");

    /** The welcome and complete instruction. */
    private static final String WELCOME_INSTRUCTION = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.explorer.explorer",
            "EditWhiteListWizard.editAFileFingerprintList");

    /**
     * Reuses the worker's success-message key as the completion page text.
     */
    private static final String COMPLETE_INSTRUCTION = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.explorer.explorer",
            "EditWhiteListWorker.completedSuccessfully");

    /** The welcome panel. */
    private final WelcomeAndFinishPanel welcomePanel = new WelcomeAndFinishPanel(0,
            WELCOME_HEADING, WELCOME_INSTRUCTION);

    /** The local panel. */
    private final WhiteListWizardImportLocalFilePanel localPanel = new WhiteListWizardImportLocalFilePanel(welcomePanel
            .getPreferredSize());

    /** The option panel. */
    private final WhiteListWizardOptionsPanel optionPanel = new WhiteListWizardOptionsPanel(false);

    /** The list panel. */
    private WhiteListWizardImportListPanel listPanel = new WhiteListWizardImportListPanel();

    /** The complete panel. */
    private final WelcomeAndFinishPanel completePanel = new WelcomeAndFinishPanel(1,
            COMPLETE_HEADING, COMPLETE_INSTRUCTION);

    /** The wizard data. */
    private WhiteListWizardData data = new WhiteListWizardData();

    /** The white list object to be edited. */
    private WhiteListObject whitelist;

    /**
     * Draw the Graphical User Interface. Setting unique names to the panels and buttons of the dialog. Makes the testing of screen
     * navigation easier and eases automation of the user interface.
     */
    public EditWhiteListWizard(WhiteListObject whitelist) {
        super(TITLE, true, HelpButtonState.OFF);
        this.whitelist = whitelist;
        // The same data object is shared with the list panel and later handed to each worker;
        // setAddMode(false) marks it as an edit rather than an add.
        data.setBaseWhiteList(whitelist);
        data.setAddMode(false);
        listPanel.setData(data);

        addStage(welcomePanel, WELCOME_STAGE);
        addStage(optionPanel, OPTION_STAGE);
        addStage(localPanel, LOCAL_STAGE);
        addStage(listPanel, LIST_STAGE);
        addStage(completePanel, COMPLETE_STAGE);

        // The welcome and completion pages are narrowed to four fifths of the welcome width using
        // integer division, so a width of 503 becomes 503*4/5 = 402. localPanel was already built
        // in its field initializer from the unreduced size.
        Dimension size = welcomePanel.getPreferredSize();
        welcomePanel.setPreferredSize(new Dimension(size.width * 4 / 5, size.height));
        completePanel.setPreferredSize(new Dimension(size.width * 4 / 5, size.height));

        // Fixed names set through UIUtilities.setName give automation tools stable handles on each
        // page and button.
        UIUtilities.setName(welcomePanel, PAGE_NAME, UIUtilities.ComponentType.JPANEL, AUTOMATION_ID_WELCOME_PANEL);
        UIUtilities.setName(optionPanel, PAGE_NAME, UIUtilities.ComponentType.JPANEL, AUTOMATION_ID_OPTIONS_PANEL);
        UIUtilities.setName(localPanel, PAGE_NAME, UIUtilities.ComponentType.JPANEL, AUTOMATION_ID_LOCAL_PANEL);
        UIUtilities.setName(listPanel, PAGE_NAME, UIUtilities.ComponentType.JPANEL, AUTOMATION_ID_LIST_PANEL);
        UIUtilities.setName(completePanel, PAGE_NAME, UIUtilities.ComponentType.JPANEL, AUTOMATION_ID_COMPLETE_PANEL);

        UIUtilities.setName(jBNext, PAGE_NAME, UIUtilities.ComponentType.BUTTON, AUTOMATION_ID_NEXT_BUTTON);
        UIUtilities.setName(jBBack, PAGE_NAME, UIUtilities.ComponentType.BUTTON, AUTOMATION_ID_BACK_BUTTON);
        UIUtilities.setName(jBOk, PAGE_NAME, UIUtilities.ComponentType.BUTTON, AUTOMATION_ID_OK_BUTTON);
        UIUtilities.setName(jBCancel, PAGE_NAME, UIUtilities.ComponentType.BUTTON, AUTOMATION_ID_CANCEL_BUTTON);

        // The constructor packs, centres and shows the dialog itself, so callers only create the
        // object.
        pack();
        UiUtilities.centerComponent(this);
        setVisible(true);
    }

    /** {@inheritDoc} */
    @Override
    protected boolean validatePanel(int targetPage) {
        // Any target other than the local or list page passes without checks, so moving through
        // the welcome and option pages never starts the worker.
        if (targetPage != LOCAL_STAGE && targetPage != LIST_STAGE) {
            return true;
        }

        boolean isValidate = false;
        // The current page, not the target, picks which panel is validated; any current page other
        // than LOCAL_STAGE is treated as the list page.
        if (getCurrentStageIndex() == LOCAL_STAGE) {
            isValidate = localPanel.validatePanel();
            if (isValidate) {
                // Both panels write into the same data object: the option panel supplies the
                // chosen operation, and the stage panel adds its file or list selection.
                optionPanel.updateData(data);
                localPanel.updateData(data);
            }
        } else {
            isValidate = listPanel.validatePanel();
            if (isValidate) {
                optionPanel.updateData(data);
                listPanel.updateData(data);
            }
        }

        if (isValidate) {
            // A fresh worker is built for each validation from the original list object and the
            // updated data; the page change is allowed only when isAllDone reports success after
            // begin.
            EditWhiteListWorker worker = new EditWhiteListWorker(whitelist, data);
            worker.setParent(this);
            worker.begin();
            return worker.isAllDone();
        }
        return isValidate;
    }

    /** {@inheritDoc} */
    @Override
    protected int getPreviousStage(int currStage) {
        // Back from the list page goes straight to the options instead of using the inherited
        // previous-stage logic.
        if (currStage == LIST_STAGE) {
            return OPTION_STAGE;
        }
        return super.getPreviousStage(currStage);
    }

    /** {@inheritDoc} */
    @Override
    protected void prepareNext(int nextStage) {
        // Leaving the option page targets LOCAL_STAGE; it is redirected to LIST_STAGE for
        // APPENDING_OTHER, and updatePanel refreshes both pages' texts before either is shown.
        if (nextStage == LOCAL_STAGE) {
            FileFingerprintOperations op = optionPanel.getFileFingerprintOperation();

            if (op == FileFingerprintOperations.APPENDING_OTHER) {
                setCurrentStageIndex(LIST_STAGE);
            } else {
                setCurrentStageIndex(LOCAL_STAGE);
            }

            updatePanel();
        }

        // Any next index of LIST_STAGE or higher, such as the step past the list page, is mapped
        // to the completion page.
        if (nextStage >= LIST_STAGE) {
            setCurrentStageIndex(COMPLETE_STAGE);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected int getStageCount() {
        return STAGE_COUNT;
    }

    /** {@inheritDoc} */
    @Override
    protected boolean disableBackButtonAtCompletePanel() {
        // Back is disabled on the completion page, and Cancel is disabled by the override below,
        // because the worker has already applied the edit during validation before that page is
        // reached.
        return true;
    }

    /** {@inheritDoc} */
    @Override
    protected boolean disableCancelButtonAtCompletePanel() {
        return true;
    }

    /**
     * Sets headings on both the list and local pages from the current operation; the local page's
     * content text is the same for every operation, and only REMOVING sets the removing flag.
     */
    private void updatePanel() {
        String title = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.explorer.explorer",
                "WhiteListWizardImportListPanel.combineFingerprintLists");
        String content = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.explorer.explorer",
                "WhiteListWizardImportListPanel.selectFingerprintListsToCombine");

        // APPENDING_OTHER replaces the default combine texts on the list page.
        if (optionPanel.getFileFingerprintOperation() == FileFingerprintOperations.APPENDING_OTHER) {
            title = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer",
                    "WhiteListWizardImportListPanel.appendFingerprintLists");
            content = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer",
                    "WhiteListWizardImportListPanel.youCanSelectTheFileFingerprintListToAppend");

        }
        listPanel.updateHeadPanel(title, content);

        title = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.explorer.explorer",
                "WhiteListWizardImportLocalFilePanel.importFromLocal");
        content = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.explorer.explorer",
                "WhiteListWizardImportLocalFilePanel.youNeedToSpecifyThePath");

        boolean isRemoving = false;
        if (optionPanel.getFileFingerprintOperation() == FileFingerprintOperations.REMOVING) {
            title = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer",
                    "WhiteListWizardOptionsPanel.removeFileFingerprintsFromFileTitle");
            isRemoving = true;
        } else if (optionPanel.getFileFingerprintOperation() == FileFingerprintOperations.REPLACING) {
            title = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer",
                    "WhiteListWizardOptionsPanel.replaceFileFingerprintListTitle");
        }

        localPanel.updatePanel(title, content, isRemoving);
    }
}
