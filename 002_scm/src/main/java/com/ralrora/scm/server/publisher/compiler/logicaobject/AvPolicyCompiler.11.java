package com.ralrora.scm.server.publisher.compiler.logicaobject;
import com.ralrora.scm.common.configobject.agent.DialersAction;
import com.ralrora.scm.common.configobject.agent.HackerToolsAction;
import com.ralrora.scm.common.configobject.agent.JokeProgramsAction;
import com.ralrora.scm.common.configobject.agent.MacroVirusAction;
import com.ralrora.scm.common.configobject.agent.NonMacroVirusAction;
import com.ralrora.scm.common.configobject.agent.RemoteAccessAction;
import com.ralrora.scm.common.configobject.agent.SecurityRisksAction;
import com.ralrora.scm.common.configobject.agent.SpywareAction;
import com.ralrora.scm.common.configobject.agent.TrackwareAction;
import com.ralrora.scm.common.configobject.schema.ApActions;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.SecurityRiskGroup;
import com.ralrora.scm.common.configobject.schema.SecurityRiskItem;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.AVUtility;
import java.util.logging.Level;

/**
 * Compiles an AvPolicy's auto-protect actions into agent action objects. Each getter reads values
 * by path from a schema object and falls back to the action class's getDef* values when a value is
 * absent. It converts action codes with convertAction and gives the same applyMode to every option
 * it sets. AVPOLICY_COMPILING is static, so one value is shared by all instances. It must be set
 * to the policy being compiled before any getter that can log.
 */
public class AvPolicyCompiler implements CompilerInt {

    // The AV policy currently being compiled; its name is used in error logs
    private static AvPolicy AVPOLICY_COMPILING = null;

    /**
     * Get Dialers Action AV Object
     * 
     * @param item
     * @param applyMode
     * @return the dialers action
     */
    private DialersAction getDialersAction(SecurityRiskItem item, Integer applyMode) {
        // This fresh object does two jobs: its getDef* values are the fallbacks for absent
        // attributes, and it is also the object returned.
        DialersAction dialersAction = new DialersAction();

        // firstAction is unboxed in the comparison below, so it must never be null.
        Integer firstAction = (Integer) getValue(item, "ApAction/@FirstAction", dialersAction.getDefFirstAction());
        Boolean lockFirstAction = (Boolean) getValue(item, "ApAction/@LockFirstAction", dialersAction.getDefLockFirstAction());
        Integer secondAction = null;
        // The comparison uses intValue, not reference equality, because two Integer objects with
        // the same value need not be the same instance. A raw LEAVE_ALONE first action forces the
        // second action to LEAVE_ALONE, whatever the policy stores. The check runs on the
        // unconverted value, so it must stay before convertAction.
        if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
            secondAction = MacroVirusAction.LEAVE_ALONE;
        } else {
            secondAction = (Integer) getValue(item, "ApAction/@SecondAction", dialersAction.getDefSecondAction());
        }
        // The second-action lock is still read from the policy even when the second action was
        // forced to LEAVE_ALONE.
        Boolean lockSecondAction = (Boolean) getValue(item, "ApAction/@LockSecondAction", dialersAction.getDefLockSecondAction());
        Boolean overrideSecurityRiskActions = (Boolean) getValue(item, "@OverrideSecurityRiskAction", dialersAction.getDefOverrideSecurityRiskActions());
        Boolean lockOverrideSecurityRiskActions = (Boolean) getValue(item, "@LockOverrideSecurityRiskAction", dialersAction.getDefLockOverrideSecurityRiskActions());

        // All three option groups (first action, second action, override) get the same applyMode.
        dialersAction.setOptFirstAction(convertAction(firstAction));
        dialersAction.setOptLockFirstAction(lockFirstAction);
        dialersAction.setOptApplyModeFirstAction(applyMode);
        dialersAction.setOptSecondAction(convertAction(secondAction));
        dialersAction.setOptLockSecondAction(lockSecondAction);
        dialersAction.setOptApplyModeSecondAction(applyMode);
        dialersAction.setOptOverrideSecurityRiskActions(overrideSecurityRiskActions);
        dialersAction.setOptLockOverrideSecurityRiskActions(lockOverrideSecurityRiskActions);
        dialersAction.setOptApplyModeOverrideSecurityRiskActions(applyMode);

        return dialersAction;
    }

    /**
     * Get HackerTools Action AV Object
     * 
     * @param item
     * @param applyMode
     * @return the hacker tools action
     */
    private HackerToolsAction getHackerToolsAction(SecurityRiskItem item, Integer applyMode) {
        // Same reading, forcing and fallback rules as getDialersAction; only the class that
        // supplies the defaults differs.
        HackerToolsAction hackerToolsAction = new HackerToolsAction();

        Integer firstAction = (Integer) getValue(item, "ApAction/@FirstAction", hackerToolsAction.getDefFirstAction());
        Boolean lockFirstAction = (Boolean) getValue(item, "ApAction/@LockFirstAction", hackerToolsAction.getDefLockFirstAction());
        Integer secondAction = null;
        if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
            secondAction = MacroVirusAction.LEAVE_ALONE;
        } else {
            secondAction = (Integer) getValue(item, "ApAction/@SecondAction", hackerToolsAction.getDefSecondAction());
        }
        Boolean lockSecondAction = (Boolean) getValue(item, "ApAction/@LockSecondAction", hackerToolsAction.getDefLockSecondAction());
        Boolean overrideSecurityRiskActions = (Boolean) getValue(item, "@OverrideSecurityRiskAction", hackerToolsAction.getDefOverrideSecurityRiskActions());
        Boolean lockOverrideSecurityRiskActions = (Boolean) getValue(item, "@LockOverrideSecurityRiskAction", hackerToolsAction.getDefLockOverrideSecurityRiskActions());

        hackerToolsAction.setOptFirstAction(convertAction(firstAction));
        hackerToolsAction.setOptLockFirstAction(lockFirstAction);
        hackerToolsAction.setOptApplyModeFirstAction(applyMode);
        hackerToolsAction.setOptSecondAction(convertAction(secondAction));
        hackerToolsAction.setOptLockSecondAction(lockSecondAction);
        hackerToolsAction.setOptApplyModeSecondAction(applyMode);
        hackerToolsAction.setOptOverrideSecurityRiskActions(overrideSecurityRiskActions);
        hackerToolsAction.setOptLockOverrideSecurityRiskActions(lockOverrideSecurityRiskActions);
        hackerToolsAction.setOptApplyModeOverrideSecurityRiskActions(applyMode);

        return hackerToolsAction;
    }

    /**
     * Get JokePrograms Action AV Object
     * 
     * @param item
     * @param applyMode
     * @return the joke programs action
     */
    private JokeProgramsAction getJokeProgramsAction(SecurityRiskItem item, Integer applyMode) {
        // Same rules as getDialersAction, with JokeProgramsAction supplying the defaults.
        JokeProgramsAction jokeProgramsAction = new JokeProgramsAction();

        Integer firstAction = (Integer) getValue(item, "ApAction/@FirstAction", jokeProgramsAction.getDefFirstAction());
        Boolean lockFirstAction = (Boolean) getValue(item, "ApAction/@LockFirstAction", jokeProgramsAction.getDefLockFirstAction());
        Integer secondAction = null;
        if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
            secondAction = MacroVirusAction.LEAVE_ALONE;
        } else {
            secondAction = (Integer) getValue(item, "ApAction/@SecondAction", jokeProgramsAction.getDefSecondAction());
        }
        Boolean lockSecondAction = (Boolean) getValue(item, "ApAction/@LockSecondAction", jokeProgramsAction.getDefLockSecondAction());
        Boolean overrideSecurityRiskActions = (Boolean) getValue(item, "@OverrideSecurityRiskAction", jokeProgramsAction.getDefOverrideSecurityRiskActions());
        Boolean lockOverrideSecurityRiskActions = (Boolean) getValue(item, "@LockOverrideSecurityRiskAction", jokeProgramsAction.getDefLockOverrideSecurityRiskActions());

        jokeProgramsAction.setOptFirstAction(convertAction(firstAction));
        jokeProgramsAction.setOptLockFirstAction(lockFirstAction);
        jokeProgramsAction.setOptApplyModeFirstAction(applyMode);
        jokeProgramsAction.setOptSecondAction(convertAction(secondAction));
        jokeProgramsAction.setOptLockSecondAction(lockSecondAction);
        jokeProgramsAction.setOptApplyModeSecondAction(applyMode);
        jokeProgramsAction.setOptOverrideSecurityRiskActions(overrideSecurityRiskActions);
        jokeProgramsAction.setOptLockOverrideSecurityRiskActions(lockOverrideSecurityRiskActions);
        jokeProgramsAction.setOptApplyModeOverrideSecurityRiskActions(applyMode);

        return jokeProgramsAction;
    }

    /**
     * Get RemoteAccess Action AV Object
     * 
     * @param item
     * @param applyMode
     * @return the remote access action
     */
    private RemoteAccessAction getRemoteAccessAction(SecurityRiskItem item, Integer applyMode) {
        // Same rules as getDialersAction, with RemoteAccessAction supplying the defaults.
        RemoteAccessAction remoteAccessAction = new RemoteAccessAction();

        Integer firstAction = (Integer) getValue(item, "ApAction/@FirstAction", remoteAccessAction.getDefFirstAction());
        Boolean lockFirstAction = (Boolean) getValue(item, "ApAction/@LockFirstAction", remoteAccessAction.getDefLockFirstAction());
        Integer secondAction = null;
        if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
            secondAction = MacroVirusAction.LEAVE_ALONE;
        } else {
            secondAction = (Integer) getValue(item, "ApAction/@SecondAction", remoteAccessAction.getDefSecondAction());
        }
        Boolean lockSecondAction = (Boolean) getValue(item, "ApAction/@LockSecondAction", remoteAccessAction.getDefLockSecondAction());
        Boolean overrideSecurityRiskActions = (Boolean) getValue(item, "@OverrideSecurityRiskAction", remoteAccessAction.getDefOverrideSecurityRiskActions());
        Boolean lockOverrideSecurityRiskActions = (Boolean) getValue(item, "@LockOverrideSecurityRiskAction", remoteAccessAction.getDefLockOverrideSecurityRiskActions());

        remoteAccessAction.setOptFirstAction(convertAction(firstAction));
        remoteAccessAction.setOptLockFirstAction(lockFirstAction);
        remoteAccessAction.setOptApplyModeFirstAction(applyMode);
        remoteAccessAction.setOptSecondAction(convertAction(secondAction));
        remoteAccessAction.setOptLockSecondAction(lockSecondAction);
        remoteAccessAction.setOptApplyModeSecondAction(applyMode);
        remoteAccessAction.setOptOverrideSecurityRiskActions(overrideSecurityRiskActions);
        remoteAccessAction.setOptLockOverrideSecurityRiskActions(lockOverrideSecurityRiskActions);
        remoteAccessAction.setOptApplyModeOverrideSecurityRiskActions(applyMode);

        return remoteAccessAction;
    }

    /**
     * Get Spyware Action AV Object
     * 
     * @param item
     * @param applyMode
     * @return the spyware action
     */
    private SpywareAction getSpywareAction(SecurityRiskItem item, Integer applyMode) {
        // Same rules as getDialersAction, with SpywareAction supplying the defaults.
        SpywareAction spywareAction = new SpywareAction();

        Integer firstAction = (Integer) getValue(item, "ApAction/@FirstAction", spywareAction.getDefFirstAction());
        Boolean lockFirstAction = (Boolean) getValue(item, "ApAction/@LockFirstAction", spywareAction.getDefLockFirstAction());
        Integer secondAction = null;
        if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
            secondAction = MacroVirusAction.LEAVE_ALONE;
        } else {
            secondAction = (Integer) getValue(item, "ApAction/@SecondAction", spywareAction.getDefSecondAction());
        }
        Boolean lockSecondAction = (Boolean) getValue(item, "ApAction/@LockSecondAction", spywareAction.getDefLockSecondAction());
        Boolean overrideSecurityRiskActions = (Boolean) getValue(item, "@OverrideSecurityRiskAction", spywareAction.getDefOverrideSecurityRiskActions());
        Boolean lockOverrideSecurityRiskActions = (Boolean) getValue(item, "@LockOverrideSecurityRiskAction", spywareAction.getDefLockOverrideSecurityRiskActions());

        spywareAction.setOptFirstAction(convertAction(firstAction));
        spywareAction.setOptLockFirstAction(lockFirstAction);
        spywareAction.setOptApplyModeFirstAction(applyMode);
        spywareAction.setOptSecondAction(convertAction(secondAction));
        spywareAction.setOptLockSecondAction(lockSecondAction);
        spywareAction.setOptApplyModeSecondAction(applyMode);
        spywareAction.setOptOverrideSecurityRiskActions(overrideSecurityRiskActions);
        spywareAction.setOptLockOverrideSecurityRiskActions(lockOverrideSecurityRiskActions);
        spywareAction.setOptApplyModeOverrideSecurityRiskActions(applyMode);

        return spywareAction;
    }

    /**
     * Get TrackwareAction AV Object
     * 
     * @param item
     * @param applyMode
     * @return the trackware action
     */
    private TrackwareAction getTrackwareAction(SecurityRiskItem item, Integer applyMode) {
        // Same rules as getDialersAction, with TrackwareAction supplying the defaults.
        TrackwareAction trackwareAction = new TrackwareAction();

        Integer firstAction = (Integer) getValue(item, "ApAction/@FirstAction", trackwareAction.getDefFirstAction());
        Boolean lockFirstAction = (Boolean) getValue(item, "ApAction/@LockFirstAction", trackwareAction.getDefLockFirstAction());
        Integer secondAction = null;
        if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
            secondAction = MacroVirusAction.LEAVE_ALONE;
        } else {
            secondAction = (Integer) getValue(item, "ApAction/@SecondAction", trackwareAction.getDefSecondAction());
        }
        Boolean lockSecondAction = (Boolean) getValue(item, "ApAction/@LockSecondAction", trackwareAction.getDefLockSecondAction());
        Boolean overrideSecurityRiskActions = (Boolean) getValue(item, "@OverrideSecurityRiskAction", trackwareAction.getDefOverrideSecurityRiskActions());
        Boolean lockOverrideSecurityRiskActions = (Boolean) getValue(item, "@LockOverrideSecurityRiskAction", trackwareAction.getDefLockOverrideSecurityRiskActions());

        trackwareAction.setOptFirstAction(convertAction(firstAction));
        trackwareAction.setOptLockFirstAction(lockFirstAction);
        trackwareAction.setOptApplyModeFirstAction(applyMode);
        trackwareAction.setOptSecondAction(convertAction(secondAction));
        trackwareAction.setOptLockSecondAction(lockSecondAction);
        trackwareAction.setOptApplyModeSecondAction(applyMode);
        trackwareAction.setOptOverrideSecurityRiskActions(overrideSecurityRiskActions);
        trackwareAction.setOptLockOverrideSecurityRiskActions(lockOverrideSecurityRiskActions);
        trackwareAction.setOptApplyModeOverrideSecurityRiskActions(applyMode);

        return trackwareAction;
    }

    /**
     * Get MacroVirusAction AV Object
     * 
     * @param apActions
     * @param applyMode
     * @return the macro virus action
     */
    private MacroVirusAction getMacroVirusAction(ApActions apActions, Integer applyMode) {
        // A fresh MacroVirusAction is passed only as the source of default values.
        return getMacroVirusAction(apActions, applyMode, new MacroVirusAction());
    }

    /**
     * Reads the macro virus settings from the group whose Name is "MacroVirusAction". The defaults
     * argument is only read through its getDef* getters, and the result is a new object. Unlike
     * the per-category actions, no override fields are set here.
     */
    private MacroVirusAction getMacroVirusAction(ApActions apActions, Integer applyMode, MacroVirusAction macroVirusActionDefaults) {
        // Logic to handle errored security risk policies
        if (!AVUtility.getInstance().checkSecurityRisksAction(apActions, "MacroVirusAction", false)) {
            // When the check fails, the whole apActions is replaced by the default set before any
            // value is read. Values therefore never mix between the policy and the defaults. Only
            // the local parameter is reassigned.
            apActions = AVUtility.getInstance().getDefaultApActions();

            // AVPOLICY_COMPILING must be non-null here, because its name is read to build the
            // message. After logging, compilation goes on with the default values.
            ServerLogger.log(Level.SEVERE, "The AV Policy: " + AVPOLICY_COMPILING.getName() + " is corrupt. There is no Macro Virus Action in this policy! System use the default value.");
        }

        // The path picks the SecurityRiskGroup whose Name attribute is "MacroVirusAction" and
        // reads attributes of its ApAction child. That name must match the one passed to
        // checkSecurityRisksAction above. Otherwise the check and the reads look at different
        // groups.
        Integer firstAction = (Integer) getValue(apActions, "SecurityRiskGroup[@Name=\"MacroVirusAction\"]/ApAction/@FirstAction", macroVirusActionDefaults.getDefFirstAction());
        Boolean lockFirstAction = (Boolean) getValue(apActions, "SecurityRiskGroup[@Name=\"MacroVirusAction\"]/ApAction/@LockFirstAction", macroVirusActionDefaults.getDefLockFirstAction());
        Integer secondAction = null;
        // Same forcing rule as in the per-category getters: a raw LEAVE_ALONE first action makes
        // the second action LEAVE_ALONE.
        if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
            secondAction = MacroVirusAction.LEAVE_ALONE;
        } else {
            secondAction = (Integer) getValue(apActions, "SecurityRiskGroup[@Name=\"MacroVirusAction\"]/ApAction/@SecondAction", macroVirusActionDefaults.getDefSecondAction());
        }

        Boolean lockSecondAction = (Boolean) getValue(apActions, "SecurityRiskGroup[@Name=\"MacroVirusAction\"]/ApAction/@LockSecondAction", macroVirusActionDefaults.getDefLockSecondAction());

        // The result is built separately from macroVirusActionDefaults, so the defaults object
        // passed in is left untouched by this method.
        MacroVirusAction macroVirusAction = new MacroVirusAction();
        macroVirusAction.setOptFirstAction(convertAction(firstAction));
        macroVirusAction.setOptLockFirstAction(lockFirstAction);
        macroVirusAction.setOptApplyModeFirstAction(applyMode);
        macroVirusAction.setOptSecondAction(convertAction(secondAction));
        macroVirusAction.setOptLockSecondAction(lockSecondAction);
        macroVirusAction.setOptApplyModeSecondAction(applyMode);
        return macroVirusAction;
    }

    /**
     * Get NonMacroVirusAction AV Object
     * 
     * @param apActions
     * @param applyMode
     * @return the non-macro virus action
     */
    private NonMacroVirusAction getNonMacroVirusAction(ApActions apActions, Integer applyMode) {
        // Logic to handle errored security risk policies
        if (!AVUtility.getInstance().checkSecurityRisksAction(apActions, "NonMacroVirusAction", false)) {
            // Same fallback as for macro virus actions: the entire default set replaces apActions
            // before anything is read from it.
            apActions = AVUtility.getInstance().getDefaultApActions();

            // This also needs AVPOLICY_COMPILING to be set, since its name goes into the message.
            ServerLogger.log(Level.SEVERE, "The AV Policy: " + AVPOLICY_COMPILING.getName() + " is corrupt. There is no NonMacro Virus Action in this policy! System use the default value.");
        }

        // This object only supplies fallback values; a separate object is built and returned.
        NonMacroVirusAction defaults = new NonMacroVirusAction();
        Integer firstAction = (Integer) getValue(apActions, "SecurityRiskGroup[@Name=\"NonMacroVirusAction\"]/ApAction/@FirstAction", defaults.getDefFirstAction());
        Boolean lockFirstAction = (Boolean) getValue(apActions, "SecurityRiskGroup[@Name=\"NonMacroVirusAction\"]/ApAction/@LockFirstAction", defaults.getDefLockFirstAction());
        Integer secondAction = null;
        // The MacroVirusAction LEAVE_ALONE constant is also used for non-macro viruses, so both
        // share the same leave-alone code.
        if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
            secondAction = MacroVirusAction.LEAVE_ALONE;
        } else {
            // SecondAction is read only when the first action is not LEAVE_ALONE.
            secondAction = (Integer) getValue(apActions, "SecurityRiskGroup[@Name=\"NonMacroVirusAction\"]/ApAction/@SecondAction", defaults.getDefSecondAction());
        }
        Boolean lockSecondAction = (Boolean) getValue(apActions, "SecurityRiskGroup[@Name=\"NonMacroVirusAction\"]/ApAction/@LockSecondAction", defaults.getDefLockSecondAction());

        // No override fields are set for non-macro viruses, as is the case for macro viruses.
        NonMacroVirusAction nonMacroVirusAction = new NonMacroVirusAction();
        nonMacroVirusAction.setOptFirstAction(convertAction(firstAction));
        nonMacroVirusAction.setOptLockFirstAction(lockFirstAction);
        nonMacroVirusAction.setOptApplyModeFirstAction(applyMode);
        nonMacroVirusAction.setOptSecondAction(convertAction(secondAction));
        nonMacroVirusAction.setOptLockSecondAction(lockSecondAction);
        nonMacroVirusAction.setOptApplyModeSecondAction(applyMode);
        return nonMacroVirusAction;
    }

    /**
     * Get SecurityRisksAction AV Object, made up of the per-category security risk actions
     * 
     * @param apActions
     * @param applyMode
     * @return the security risks action
     */
    private SecurityRisksAction getSecurityRisksAction(ApActions apActions, Integer applyMode) {
        // The check must come before the group lookup. After a failure, srg is taken from the
        // default set rather than from the corrupt policy.
        if (!AVUtility.getInstance().checkSecurityRisksAction(apActions, "SecurityRisksAction", false)) {
            apActions = AVUtility.getInstance().getDefaultApActions();

            ServerLogger.log(Level.SEVERE, "The AV Policy: " + AVPOLICY_COMPILING.getName() + " is corrupt. There is no Security Risks Action in this policy! System use the default value.");
        }

        SecurityRisksAction defaults = new SecurityRisksAction();
        // The group is looked up once, with null as the fallback. Every later read uses a path
        // relative to it, including the reads in the per-category getters, which receive srg as
        // their item.
        SecurityRiskGroup srg = (SecurityRiskGroup) getValue(apActions, "SecurityRiskGroup[@Name=\"SecurityRisksAction\"]", null);
        // These group-level first and second actions follow the same LEAVE_ALONE forcing rule as
        // the other getters.
        Integer firstAction = (Integer) getValue(srg, "ApAction/@FirstAction", defaults.getDefFirstAction());
        Boolean lockFirstAction = (Boolean) getValue(srg, "ApAction/@LockFirstAction", defaults.getDefLockFirstAction());
        Integer secondAction = null;
        if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
            secondAction = MacroVirusAction.LEAVE_ALONE;
        } else {
            secondAction = (Integer) getValue(srg, "ApAction/@SecondAction", defaults.getDefSecondAction());
        }
        Boolean lockSecondAction = (Boolean) getValue(srg, "ApAction/@LockSecondAction", defaults.getDefLockSecondAction());

        SecurityRisksAction securityRisksAction = new SecurityRisksAction();
        // The first action is converted only after the LEAVE_ALONE comparison above has used its
        // raw value.
        securityRisksAction.setOptFirstAction(convertAction(firstAction));
        securityRisksAction.setOptLockFirstAction(lockFirstAction);
        securityRisksAction.setOptApplyModeFirstAction(applyMode);

        securityRisksAction.setOptSecondAction(convertAction(secondAction));
        securityRisksAction.setOptLockSecondAction(lockSecondAction);
        securityRisksAction.setOptApplyModeSecondAction(applyMode);

        // All nine category actions get the same group and the same applyMode. Their order does
        // not matter, because each sets a different field.
        securityRisksAction.setOptAdwareAction(getAdwareAction(srg, applyMode));

        securityRisksAction.setOptCookieAction(getCookieAction(srg, applyMode));

        securityRisksAction.setOptDialersAction(getDialersAction(srg, applyMode));

        securityRisksAction.setOptHackerToolsAction(getHackerToolsAction(srg, applyMode));

        securityRisksAction.setOptJokeProgramsAction(getJokeProgramsAction(srg, applyMode));

        securityRisksAction.setOptOtherAction(getOtherAction(srg, applyMode));

        securityRisksAction.setOptRemoteAccessAction(getRemoteAccessAction(srg, applyMode));

        securityRisksAction.setOptSpywareAction(getSpywareAction(srg, applyMode));

        securityRisksAction.setOptTrackwareAction(getTrackwareAction(srg, applyMode));

        return securityRisksAction;
    }
}
