/*
 * Tracks upgrade progress as an ordered series of phases, each worth a fixed block of progress
 * units, and passes the totals and status text to the static counters in UpgradeTask. A caller
 * moves through the phases by calling begin() on each constant in turn. begin() closes the phase
 * that was current, makes this one current and recomputes the task length from the phases left.
 * Phases without a status message can be split into child steps with the static
 * beginChildStep/endChildStep pair, which act on whichever phase is current. The shared state is
 * the static current phase plus per-constant progress fields, and finishAllSteps and resetAll
 * clear both.
 */
package com.ralrora.scm.server.upgrade.ui;

/**
 * Declaration order matters because ordinal() decides how many phases count as remaining, so
 * inserting or moving a constant changes the progress total computed in begin().
 */
public enum UpgradeStep {

    INITIALIZE(UpgradeTask.INITIALIZING),
    SQLEXPRESS_MIGRATION_INITIALIZE(UpgradeTask.SQLEXPRESS_MIGRATION_INITIALIZE),
    SQLEXPRESS_MIGRATION_DOTNET(UpgradeTask.SQLEXPRESS_MIGRATION_DOTNET),
    SQLEXPRESS_MIGRATION_INSTALL(UpgradeTask.SQLEXPRESS_MIGRATION_INSTALL),
    SQLEXPRESS_MIGRATION_CREATEDB(UpgradeTask.SQLEXPRESS_MIGRATION_CREATEDB),
    SQLEXPRESS_MIGRATION_RESTORE(UpgradeTask.SQLEXPRESS_MIGRATION_RESTORE),
    EMBEDDED_DUMP_DATA(UpgradeTask.DUMPING_DATA),
    EMBEDDED_CREATE_DB(UpgradeTask.CREATING_DB),
    EMBEDDED_LOAD_DATA(UpgradeTask.LOADING_DATA),
    /**
     * A null message means the phase prints no heading and no done marker, and only such phases
     * accept child steps.
     */
    PREPARE_DATA(null),
    UPGRADE_FROM_5_0(null),
    UPGRADE_FROM_5_1_0(null),
    UPGRADE_FROM_5_1_1(null),
    UPGRADE_FROM_HAMLET_ET3(null),
    UPGRADE_FROM_HAMLET(null),
    UPGRADE_FROM_MR1(null),
    UPGRADE_FROM_MR2(null),
    UPGRADE_FROM_MR3_BETA(null),
    UPGRADE_FROM_MR3(null),
    UPGRADE_FROM_MR4(null),
    UPGRADE_FROM_MR4_MP1(null),
    UPGRADE_FROM_MR4_MP2(null),
    UPGRADE_FROM_MR4_MP3(null),
    UPGRADE_FROM_MR5_MP1(null),
    UPGRADE_FROM_RU6(null),
    UPGRADE_FROM_RU6MP1(null),
    UPGRADE_FROM_RU6MP2(null),
    UPGRADE_FROM_RU7(null),
    UPGRADE_FROM_RU7MP1(null),
    UPGRADE_FROM_DIETCOKE(null),
    UPGRADE_FROM_DIETCOKE_RU1(null),
    UPGRADE_FROM_AMBERTOAMBERBETA1(null),
    UPGRADE_FROM_AMBERBETA1TOAMBERBETA2(null),
    UPGRADE_FROM_AMBERBETA2TORC(null),
    UPGRADE_FROM_AMBERRCTOAMBERRU1(null),
    UPGRADE_FROM_AMBERRU1TOAMBERRU1MP1(null),
    UPGRADE_FROM_AMBERRU1MP1_TO_JAGUARPFC(null),
    UPGRADE_FROM_JAGUARPFC_TO_JAGUARBETA1(null),
    UPGRADE_FROM_JAGUARBETA1_TO_JAGUARBETA2(null),
    UPGRADE_FROM_JAGUAR_TO_AMBERRU3(null),
    UPGRADE_FROM_12RU3_TO_12RU4(null),
    UPGRADE_FROM_12RU4_TO_12RU4MP1(null),
    UPGRADE_FROM_12RU4MP1_TO_FERRARIPCC(null),
    UPGRADE_FROM_FERRARIPCC_TO_FERRARIALPHA(null),
    UPGRADE_FROM_FERRARIALPHA_TO_FERRARIBETA1(null),
    UPGRADE_FROM_FERRARIBETA1_TO_FERRARIBETA2(null),
    UPGRADE_FROM_FERRARIBETA2_TO_FERRARIRC(null),
    UPGRADE_FROM_FERRARIRC_TO_PORSCHEBETA(null),
    UPGRADE_FROM_PORSCHEBETA_TO_PORSCHERC(null),
    UPGRADE_FROM_PORSCHERC_TO_VRODRC(null),
    UPGRADE_FROM_VRODRC_TO_PORSCHEMP2(null),
    UPGRADE_FROM_PORSCHEMP2_TO_VALKYRIE(null),
    UPGRADE_FROM_PORSCHEMP3_TO_PORSCHEMP4(null),
    UPGRADE_FROM_PORSCHEMP4_TO_PORSCHEMP5(null),
    UPGRADE_FROM_PORSCHEMP5_TO_PORSCHEMP6(null),
    UPGRADE_FROM_PORSCHEMP6_TO_PORSCHEMP7(null),
    UPGRADE_FROM_PORSCHEMP7_TO_PORSCHEMP8(null),
    UPGRADE_FROM_PORSCHEMP8_TO_PORSCHEMP9(null),
    UPGRADE_FROM_PORSCHEMP9_TO_PORSCHEMP10(null),
    UPGRADE_FROM_PORSCHEMP10_TO_LAMBORGHINI_CUSTOMER_PREVIEW(null),
    UPGRADE_FROM_LAMBORGHINI_CUSTOMER_PREVIEW_TO_LAMBORGHINI_BETA(null),
    UPGRADE_FROM_LAMBORGHINI_BETA_TO_LAMBORGHINI_RC(null),
    UPGRADE_FROM_LAMBORGHINI_RC_TO_LAMBORGHINI_RC2(null),
    UPGRADE_FROM_LAMBORGHINI_RC2_TO_LAMBORGHINI_MP1(null),
    UPGRADE_FROM_LAMBORGHINI_MP1_TO_LAMBORGHINI_MP1_BOSCH_HOT_FIX(null),
    UPGRADE_FROM_LAMBORGHINI_MP1_BOSCH_HOT_FIX_TO_LAMBORGHINI_MP2(null),
    UPGRADE_FROM_LAMBORGHINI_MP2_TO_LAMBORGHINI_RU1(null),
    UPGRADE_FROM_LAMBORGHINI_RU1Beta_TO_LAMBORGHINI_RU1RC(null),
    UPGRADE_FROM_LAMBORGHINI_RU1RC_TO_LAMBORGHINI_RU1MP1(null),
    UPGRADE_FROM_LAMBORGHINI_RU1MP1_TO_LAMBORGHINI_RU1MP2(null),
    UPGRADE_FROM_LAMBORGHINI_RU1MP2_TO_RAINIER(null),    
    UPGRADE_FROM_RAINIER_TO_RAINIER_MP1(null),
    UPGRADE_FROM_LAMBORGHINI_RAINIER_MP1_TO_Evergreen(null),
    UPGRADE_FROM_EVERGREEN_TO_EVERGREEN_MP1(null),
    UPGRADE_FROM_EVERGREEN_MP1_TO_SAHYADRI(null),
    UPGRADE_FROM_SAHYADRI_TO_SAHYADRI_MP1(null),
    UPGRADE_FROM_SAHYADRI_MP1_TO_OLYMPUS(null),           
    UPGRADE_FROM_OLYMPUS_TO_OLYMPUS_MP1(null),
    UPGRADE_FROM_OLYMPUS_TO_143_RU1(null),
    UPGRADE_FROM_143_RU1_TO_143_RU1_MP1(null),
    UPGRADE_CD1_OVER_CD2(null),
    UPGRADE_FROM_SBE_TO_EE(null),
    UPGRADE_CONFIGURATION(null),
    IMPORT_PACKAGES(null),
    UPGRADE_TEMPLATES(UpgradeTask.UPGRADING_TEMPLATES),
    SYNC_LU_CATALOG(null),
    SBE_DEPLOY_PACKAGES(null),
    PREPARE_FINISH(null),
    START_SEPM_SERVICE(null),
    RUN_LIVEUPDATE(null),
    REVIEW_WINDOWS_SECURITY_PILICIES(UpgradeTask.REVEWING_WINDOWS_SECURITY_POLICIES);
    /**
     * Progress units per phase; one phase never credits more than this, counting its child steps
     * and its closing top-up together.
     */
    public static final int STEP_VALUE = 10;
    /**
     * Volatile so a thread reading the current phase sees the latest begin() or reset; while it is
     * null the static child-step calls do nothing.
     */
    private static volatile UpgradeStep current_step = null;
    private final String statusMsg;
    private final boolean hasDoneMsg;
    /**
     * Units already credited to this phase by finished child steps, from 0 up to STEP_VALUE; enum
     * constants live for the whole JVM, so this and childStepIncr keep their values between runs
     * until reset() clears them.
     */
    private int currentProgressWithinStep = 0;
    /**
     * Units the open child step will credit when it finishes; -1 marks that no child step is open.
     */
    private int childStepIncr = -1;

    UpgradeStep(String satusMessage) {
        this.statusMsg = satusMessage;
        this.hasDoneMsg = statusMsg != null;
    }

    protected void reset() {
        currentProgressWithinStep = 0;
        childStepIncr = -1;
    }

    protected String getMessage() {
        return statusMsg;
    }

    protected boolean hasDoneMsg() {
        return hasDoneMsg;
    }

    protected int getChildStepIncr() {
        return childStepIncr;
    }

    protected void setChildStepIncr(int incr) {
        this.childStepIncr = incr;
    }

    protected int getCurrentProgressWithinStep() {
        return currentProgressWithinStep;
    }

    protected void setCurrentProgressWithinStep(int progress) {
        this.currentProgressWithinStep = progress;
    }

    /**
     * Counts this phase too, so the last constant yields 1 and INITIALIZE, at ordinal 0, yields
     * the full constant count (91 phases, 910 units).
     */
    private int getRemainingSteps() {
        return count() - ordinal();
    }

    private static void checkUpgradeStatus() {
        // Taking this monitor makes every progress call wait while another thread holds
        // MainFrame.pauseObject, so progress can be held at these points.
        synchronized (MainFrame.pauseObject) {
            System.out.println("UpgradeStep >> checkUpgradeStatus.");
        }
    }

    private void end() {
        checkUpgradeStatus();
        // Tops the phase up to exactly STEP_VALUE: with 3 units already credited by child steps
        // this adds 7, and a phase with no child steps adds the whole 10.
        UpgradeTask.incrementCurrent(STEP_VALUE - currentProgressWithinStep);
        this.currentProgressWithinStep = STEP_VALUE;
        if (hasDoneMsg && getMessage() != null) {
            UpgradeTask.addStatMessage(UpgradeTask.DONE);
        }
    }

    private void startChildStep(String message, int incr) {
        checkUpgradeStatus();
        // A phase with its own message shows a done marker when it ends, and child lines printed
        // beneath it would break that output, so this is enforced with InternalError.
        if (this.hasDoneMsg) {
            throw new InternalError("You can't add a child step to a parent step, which has done message to show");
        }
        // clamp incr so the progress within this step does not exceed STEP_VALUE
        if (incr > 0) {
            // Example: with 7 units credited and incr 5, the expected 12 is cut to 10, so incr
            // becomes 3; a zero or negative incr skips clamping and is stored unchanged.
            int expectedProgress = currentProgressWithinStep + incr;
            if (expectedProgress > STEP_VALUE) {
                expectedProgress = STEP_VALUE;
            }
            incr = expectedProgress - currentProgressWithinStep;
        }
        // Starting a new child step before the previous one is finished overwrites this, so the
        // earlier step's units are never credited.
        this.childStepIncr = incr;
        UpgradeTask.addNewLineStatMessage(message);
    }

    private void finishChildStep(boolean showDone) {
        finishChildStep(UpgradeTask.DONE, showDone);
    }

    private void finishChildStep(String doneMsg, boolean showDone) {
        checkUpgradeStatus();
        if (this.hasDoneMsg) {
            throw new InternalError("You can't add a child step to a parent step, which has done message to show");
        }
        // A negative value means no child step is open, or one was started with a negative
        // increment, so nothing is credited and no done text is shown; it also turns a second
        // finish call into a no-op.
        if (childStepIncr >= 0) {
            UpgradeTask.incrementCurrent(childStepIncr);
            currentProgressWithinStep += childStepIncr;
            if (showDone) {
                UpgradeTask.addStatMessage(doneMsg);
            }
            childStepIncr = -1;
        }
    }

    public void begin() {
        // Closing the previous phase first credits its remaining units, so the length computed
        // below is based on the topped-up current value.
        if (current_step != null) {
            current_step.end();
        }
        setCurrentStep(this);
        checkUpgradeStatus();
        // The total becomes the units done so far plus 10 for this phase and for each phase after
        // it; with 120 units done and 3 phases left, for example, the length is 150.
        UpgradeTask.setRemainingTaskLen(STEP_VALUE * getRemainingSteps());
        UpgradeTask.addNewLineStatMessage(getMessage());
    }

    public static int count() {
        return UpgradeStep.values().length;
    }

    public static void beginChildStep(String message, int incr) {
        if (current_step != null) {
            current_step.startChildStep(message, incr);
        }
    }

    public static void endChildStep(boolean showDone) {
        if (current_step != null) {
            current_step.finishChildStep(showDone);
        }
    }

    public static void endChildStep(String doneMsg) {
        if (current_step != null) {
            current_step.finishChildStep(doneMsg, true);
        }
    }

    /**
     * A policyReviewResult of 1 reports success, and any other value reports completion with
     * warnings; the bar is forced full by setting current to the task length, whatever units the
     * phases credited.
     */
    public static void finishAllSteps(int policyReviewResult) {
        if (current_step != null) {
            current_step.end();
            current_step = null;
        }
        checkUpgradeStatus();
        UpgradeTask.setCurrent(UpgradeTask.getLengthOfTask());
        if(policyReviewResult == 1){
            UpgradeTask.addNewLineStatMessage(UpgradeTask.UPGRADE_SUCCESSFUL);
        }else{
            UpgradeTask.addNewLineStatMessage(UpgradeTask.UPGRADE_COMPLETED_WITH_WARNINGS);
        }
        // Clears per-constant progress so a later run in the same JVM starts every phase from
        // zero.
        resetAll();
    }

    public static void resetAll() {
        current_step = null;
        for (UpgradeStep step : UpgradeStep.values()) {
            step.reset();
        }
    }

    private static void setCurrentStep(UpgradeStep step) {
        current_step = step;
    }
}
