/*
 * Runs a Swing wizard that edits an existing whitelist through five panels: welcome, options, then
 * either the local-file panel or the pool list panel, then completion. Stage indices do not follow
 * the visiting order, so prepareNext and getPreviousStage steer navigation around the choice made
 * on the options panel. One WhiteListWizardData object is shared with the options and list panels
 * and is filled from the panels when the input stage validates. That validation also runs the edit
 * through an EditWhiteListWorker, so the input stage passes only when the worker reports all its
 * work done.
 */
package com.ralrora.scm.console.ui.policy.explorer.whitelist;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.logicobject.WhiteListObject;
import com.ralrora.scm.console.ui.util.WizardBase;

import java.awt.Dimension;

public class EditWhiteListWizard extends WizardBase {

    private static final long serialVersionUID = 1L;

    private static final int STAGE_COUNT = 4;

    private static final int WELCOME_STAGE = 0;

    private static final int OPTION_STAGE = WELCOME_STAGE + 1;

    private static final int LOCAL_STAGE = OPTION_STAGE + 1;

    private static final int COMPLETE_STAGE = LOCAL_STAGE + 1;

    /**
     * LIST_STAGE is numbered after COMPLETE_STAGE (4 against 3), so it sits outside the straight
     * sequence and is reached only by the jump in prepareNext.
     */
    private static final int LIST_STAGE = COMPLETE_STAGE + 1;

    private static final String TITLE = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "EditWhiteListWizard.title.editFileFingerprint");

    private static final String WELCOME_HEADING = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
            "EditWhiteListWizard.heading.editFileFingerprintWelcome");

    private static final String COMPLETE_HEADING = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
            "EditWhiteListWizard.heading.editFileFingerprintComplete");

    private static final String WELCOME_INSTRUCTION = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
            "EditWhiteListWizard.editAFileFingerprintToPolicyLibrary");

    private static final String COMPLETE_INSTRUCTION = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
            "EditWhiteListWizard.editAFileFingerprint");

    private WelcomeAndFinishPanel welcomePanel = new WelcomeAndFinishPanel(0, WELCOME_HEADING, WELCOME_INSTRUCTION);

    WhiteListWizardImportLocalFilePanel localPanel = new WhiteListWizardImportLocalFilePanel();

    WhiteListWizardOptionsPanel optionPanel = new WhiteListWizardOptionsPanel();

    WhiteListWizardImportListPanel listPanel = new WhiteListWizardImportListPanel();

    private WelcomeAndFinishPanel completePanel = new WelcomeAndFinishPanel(1, COMPLETE_HEADING, COMPLETE_INSTRUCTION);

    private WhiteListWizardData data = new WhiteListWizardData();

    private WhiteListObject whitelist;

    /**
     * Builds the whole wizard and shows it at the end, so creating the object is enough to open
     * the dialog.
     */
    public EditWhiteListWizard(WhiteListObject whitelist) {
        super(TITLE, true, WizardBase.HelpButtonState.OFF);
        this.whitelist = whitelist;
        this.data.setBaseWhiteList(whitelist);
        // Add mode is off because this data describes changes to the given base whitelist rather
        // than a new one.
        this.data.setAddMode(false);
        // The local panel gets no data here; its values reach the shared data only through
        // updateData in validatePanel.
        this.optionPanel.setData(this.data);
        this.listPanel.setData(this.data);

        /*
         * declare all stages involved in this Wizard
         */
        addStage(welcomePanel, WELCOME_STAGE);
        addStage(optionPanel, OPTION_STAGE);
        addStage(localPanel, LOCAL_STAGE);
        addStage(listPanel, LIST_STAGE);
        addStage(completePanel, COMPLETE_STAGE);

        // adjust the size of the welcome and complete panels
        Dimension size = welcomePanel.getPreferredSize();
        // Both side panels get four fifths of the welcome panel's preferred width at its height;
        // multiplying before dividing keeps integer precision, e.g. width 501 gives 2004 / 5 =
        // 400.
        welcomePanel.setPreferredSize(new Dimension(size.width * 4 / 5, size.height));
        completePanel.setPreferredSize(new Dimension(size.width * 4 / 5, size.height));

        // pack has to follow the size changes so the window uses them, and has to come before
        // centering so the final size is what gets centered.
        this.pack();
        UiUtilities.centerComponent(this);

        this.setVisible(true);
    }

    /**
     * Only the two input stages are checked and every other stage passes. The branch tests the
     * current stage index, not the argument, so the local panel is checked while the wizard stands
     * on LOCAL_STAGE and the list panel otherwise. Option choices are copied into data before the
     * chosen panel's own values.
     */
    @Override
    protected boolean validatePanel(int stage) {
        if (stage != LOCAL_STAGE && stage != LIST_STAGE) return true;
        boolean isValidate = false;
        if (this.getCurrentStageIndex() == LOCAL_STAGE) {
            isValidate = localPanel.validatePanel();
            if (isValidate) {
                this.optionPanel.updateData(data);
                this.localPanel.updateData(data);
            }
        } else {
            isValidate = listPanel.validatePanel();
            if (isValidate) {
                this.optionPanel.updateData(data);
                this.listPanel.updateData(data);
            }
        }

        // The edit itself runs here, and the worker's isAllDone result becomes the validation
        // result, so a failed or cancelled edit fails the step.
        if (isValidate) {
            EditWhiteListWorker worker = new EditWhiteListWorker(whitelist, data);
            worker.begin();
            return worker.isAllDone();
        }

        return isValidate;
    }

    /**
     * Back from the list panel returns to the options panel, because the list panel was reached by
     * jumping past LOCAL_STAGE.
     */
    @Override
    protected int getPreviousStage(int currentStageIndex) {
        if (currentStageIndex == LIST_STAGE) return OPTION_STAGE;
        return super.getPreviousStage(currentStageIndex);
    }

    /**
     * When stage is LOCAL_STAGE, the pool option swaps it for LIST_STAGE, and the local panel's
     * heading is refreshed in both cases. A stage of LIST_STAGE or beyond is sent to
     * COMPLETE_STAGE, which has the lower index.
     */
    @Override
    protected void prepareNext(int stage) {
        if (stage == LOCAL_STAGE) {
            boolean isFromPool = this.optionPanel.isImportFromPool();
            this.setCurrentStageIndex(isFromPool ? LIST_STAGE : LOCAL_STAGE);
            this.updateHeadPanelForImportLocalFilePanel();
        }
        if (stage >= LIST_STAGE) {
            this.setCurrentStageIndex(COMPLETE_STAGE);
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

    /**
     * Chooses the local panel's title from the selected option: remove and replace each get their
     * own title and every other option the import-from-local title, while the content text stays
     * the same.
     */
    private void updateHeadPanelForImportLocalFilePanel() {
        if (localPanel == null) return;
        String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "WhiteListWizardImportLocalFilePanel.importFromLocal");
        String content = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
                "WhiteListWizardImportLocalFilePanel.youNeedToSpecifyThePath");
        if (this.optionPanel.isImportFromRemove()) {
            title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
                    "WhiteListWizardOptionsPanel.removeAFingerprintFileFromThisFile");
        } else if (this.optionPanel.isImportFromReplace()) {
            title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
                    "WhiteListWizardOptionsPanel.replaceThisFileWithAFingerprintFile");
        }
        localPanel.updateHeadPanel(title, content);
    }

}
