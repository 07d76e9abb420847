package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.agent.AdwareAction;
import com.ralrora.scm.common.configobject.agent.CookieAction;
import com.ralrora.scm.common.configobject.agent.DialersAction;
import com.ralrora.scm.common.configobject.agent.HackerToolsAction;
import com.ralrora.scm.common.configobject.agent.JokeProgramsAction;
import com.ralrora.scm.common.configobject.agent.MacroVirusAction;
import com.ralrora.scm.common.configobject.agent.OtherAction;
import com.ralrora.scm.common.configobject.agent.RemoteAccessAction;
import com.ralrora.scm.common.configobject.agent.SpywareAction;
import com.ralrora.scm.common.configobject.agent.TrackwareAction;
import com.ralrora.scm.common.configobject.schema.ApAction;
import com.ralrora.scm.common.configobject.schema.SecurityRiskGroup;
import com.ralrora.scm.common.configobject.schema.SecurityRiskItem;
import com.ralrora.scm.util.QName;
import com.ralrora.scm.util.XPathSchemaUtil;

import javax.xml.transform.TransformerException;

// Helper methods that read security risk settings from a group's schema and build the matching
// action objects for each risk category, plus the conversion of schema actions to compiler
// actions and a generic XPath lookup with a default value.
public class AvPolicyCompiler implements CompilerInt{
    /**
     * Builds the adware settings from the "AdwareAction" item of the group. Missing item or
     * attributes fall back to AdwareAction defaults, and both actions go through convertAction.
     */
    private AdwareAction getAdwareAction(SecurityRiskGroup srg, Integer applyMode) {
        // Used only as a source of default values; a separate instance is built and returned
        // below.
        AdwareAction defaults = new AdwareAction();
        // Selects the item by its Name attribute. A missing item yields null here, and all
        // following reads then fall back to the defaults object.
        SecurityRiskItem sri = (SecurityRiskItem)getValue(srg, "SecurityRiskItem[@Name=\"AdwareAction\"]", null);
        Integer firstAction = (Integer)getValue(sri, "ApAction/@FirstAction", defaults.getDefFirstAction());
        Boolean lockFirstAction = (Boolean)getValue(sri, "ApAction/@LockFirstAction", defaults.getDefLockFirstAction());
        Integer secondAction;
        // The first action is compared before conversion. When it equals LEAVE_ALONE, the second
        // action is pinned to LEAVE_ALONE and the SecondAction attribute is never read, whatever
        // the schema holds.
        if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
            secondAction = MacroVirusAction.LEAVE_ALONE;
        } else {
            secondAction = (Integer)getValue(sri, "ApAction/@SecondAction", defaults.getDefSecondAction());
        }
        Boolean lockSecondAction = (Boolean)getValue(sri, "ApAction/@LockSecondAction", defaults.getDefLockSecondAction());
        // The schema attribute is singular (OverrideSecurityRiskAction) while the setter name is
        // plural; the XPath string must match the schema spelling.
        Boolean overrideSecurityRiskActions = (Boolean)getValue(sri, "@OverrideSecurityRiskAction", defaults.getDefOverrideSecurityRiskActions());
        Boolean lockOverrideSecurityRiskActions = (Boolean)getValue(sri, "@LockOverrideSecurityRiskAction", defaults.getDefLockOverrideSecurityRiskActions());
                
        // Fresh result object. The three apply-mode fields all receive the same applyMode passed
        // in by the caller.
        AdwareAction adwareAction = new AdwareAction();
        adwareAction.setOptFirstAction(convertAction(firstAction));
        adwareAction.setOptLockFirstAction(lockFirstAction);
        adwareAction.setOptApplyModeFirstAction(applyMode);
        adwareAction.setOptSecondAction(convertAction(secondAction));
        adwareAction.setOptLockSecondAction(lockSecondAction);
        adwareAction.setOptApplyModeSecondAction(applyMode);
        adwareAction.setOptOverrideSecurityRiskActions(overrideSecurityRiskActions);
        adwareAction.setOptLockOverrideSecurityRiskActions(lockOverrideSecurityRiskActions);
        adwareAction.setOptApplyModeOverrideSecurityRiskActions(applyMode);
        return adwareAction;
    }
    
    /**
     * Builds the cookie settings from the "CookieAction" item. Unlike the other categories, the
     * second action is fixed rather than read.
     */
    private CookieAction getCookieAction(SecurityRiskGroup srg, Integer applyMode) {
        CookieAction defaults = new CookieAction();
        SecurityRiskItem sri = (SecurityRiskItem)getValue(srg, "SecurityRiskItem[@Name=\"CookieAction\"]", null);
        Integer firstAction = (Integer)getValue(sri, "ApAction/@FirstAction", defaults.getDefFirstAction());
        Boolean lockFirstAction = (Boolean)getValue(sri, "ApAction/@LockFirstAction", defaults.getDefLockFirstAction());
        // Cookies never read a SecondAction attribute, so the second action is always LEAVE_ALONE
        // regardless of the first action.
        Integer secondAction = MacroVirusAction.LEAVE_ALONE;
        // The lock flag for the second action is still read from the schema even though the action
        // itself is fixed.
        Boolean lockSecondAction = (Boolean)getValue(sri, "ApAction/@LockSecondAction", defaults.getDefLockSecondAction());
        Boolean overrideSecurityRiskActions = (Boolean)getValue(sri, "@OverrideSecurityRiskAction", defaults.getDefOverrideSecurityRiskActions());
        Boolean lockOverrideSecurityRiskActions = (Boolean)getValue(sri, "@LockOverrideSecurityRiskAction", defaults.getDefLockOverrideSecurityRiskActions());
                
        CookieAction cookieAction = new CookieAction();
        cookieAction.setOptFirstAction(convertAction(firstAction));
        cookieAction.setOptLockFirstAction(lockFirstAction);
        cookieAction.setOptApplyModeFirstAction(applyMode);
        cookieAction.setOptSecondAction(convertAction(secondAction));
        cookieAction.setOptLockSecondAction(lockSecondAction);
        cookieAction.setOptApplyModeSecondAction(applyMode);
        cookieAction.setOptOverrideSecurityRiskActions(overrideSecurityRiskActions);
        cookieAction.setOptLockOverrideSecurityRiskActions(lockOverrideSecurityRiskActions);
        cookieAction.setOptApplyModeOverrideSecurityRiskActions(applyMode);
        return cookieAction;
    }
    
    /**
     * Same rules as getAdwareAction for the "DialersAction" item, with DialersAction defaults.
     */
    private DialersAction getDialersAction(SecurityRiskGroup srg, Integer applyMode) {
        DialersAction defaults = new DialersAction();
        SecurityRiskItem sri = (SecurityRiskItem)getValue(srg, "SecurityRiskItem[@Name=\"DialersAction\"]", null);
        Integer firstAction = (Integer)getValue(sri, "ApAction/@FirstAction", defaults.getDefFirstAction());
        Boolean lockFirstAction = (Boolean)getValue(sri, "ApAction/@LockFirstAction", defaults.getDefLockFirstAction());
        Integer secondAction;
        if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
            secondAction = MacroVirusAction.LEAVE_ALONE;
        } else {
            secondAction = (Integer)getValue(sri, "ApAction/@SecondAction", defaults.getDefSecondAction());
        }
        Boolean lockSecondAction = (Boolean)getValue(sri, "ApAction/@LockSecondAction", defaults.getDefLockSecondAction());
        Boolean overrideSecurityRiskActions = (Boolean)getValue(sri, "@OverrideSecurityRiskAction", defaults.getDefOverrideSecurityRiskActions());
        Boolean lockOverrideSecurityRiskActions = (Boolean)getValue(sri, "@LockOverrideSecurityRiskAction", defaults.getDefLockOverrideSecurityRiskActions());
                
        DialersAction dialersAction = new DialersAction();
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
     * Same rules as getAdwareAction for the "HackerToolsAction" item, with HackerToolsAction
     * defaults.
     */
    private HackerToolsAction getHackerToolsAction(SecurityRiskGroup srg, Integer applyMode) {
        HackerToolsAction defaults = new HackerToolsAction();
        SecurityRiskItem sri = (SecurityRiskItem)getValue(srg, "SecurityRiskItem[@Name=\"HackerToolsAction\"]", null);
        Integer firstAction = (Integer)getValue(sri, "ApAction/@FirstAction", defaults.getDefFirstAction());
        Boolean lockFirstAction = (Boolean)getValue(sri, "ApAction/@LockFirstAction", defaults.getDefLockFirstAction());
        Integer secondAction;
        if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
            secondAction = MacroVirusAction.LEAVE_ALONE;
        } else {
            secondAction = (Integer)getValue(sri, "ApAction/@SecondAction", defaults.getDefSecondAction());
        }
        Boolean lockSecondAction = (Boolean)getValue(sri, "ApAction/@LockSecondAction", defaults.getDefLockSecondAction());
        Boolean overrideSecurityRiskActions = (Boolean)getValue(sri, "@OverrideSecurityRiskAction", defaults.getDefOverrideSecurityRiskActions());
        Boolean lockOverrideSecurityRiskActions = (Boolean)getValue(sri, "@LockOverrideSecurityRiskAction", defaults.getDefLockOverrideSecurityRiskActions());
                
        HackerToolsAction action = new HackerToolsAction();
        action.setOptFirstAction(convertAction(firstAction));
        action.setOptLockFirstAction(lockFirstAction);
        action.setOptApplyModeFirstAction(applyMode);
        action.setOptSecondAction(convertAction(secondAction));
        action.setOptLockSecondAction(lockSecondAction);
        action.setOptApplyModeSecondAction(applyMode);
        action.setOptOverrideSecurityRiskActions(overrideSecurityRiskActions);
        action.setOptLockOverrideSecurityRiskActions(lockOverrideSecurityRiskActions);
        action.setOptApplyModeOverrideSecurityRiskActions(applyMode);
        return action;
    }
    
    /**
     * Same rules as getAdwareAction for the "JokeProgramsAction" item, with JokeProgramsAction
     * defaults.
     */
    private JokeProgramsAction getJokeProgramsAction(SecurityRiskGroup srg, Integer applyMode) {
        JokeProgramsAction defaults = new JokeProgramsAction();
        SecurityRiskItem sri = (SecurityRiskItem)getValue(srg, "SecurityRiskItem[@Name=\"JokeProgramsAction\"]", null);
        Integer firstAction = (Integer)getValue(sri, "ApAction/@FirstAction", defaults.getDefFirstAction());
        Boolean lockFirstAction = (Boolean)getValue(sri, "ApAction/@LockFirstAction", defaults.getDefLockFirstAction());
        Integer secondAction;
        if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
            secondAction = MacroVirusAction.LEAVE_ALONE;
        } else {
            secondAction = (Integer)getValue(sri, "ApAction/@SecondAction", defaults.getDefSecondAction());
        }
        Boolean lockSecondAction = (Boolean)getValue(sri, "ApAction/@LockSecondAction", defaults.getDefLockSecondAction());
        Boolean overrideSecurityRiskActions = (Boolean)getValue(sri, "@OverrideSecurityRiskAction", defaults.getDefOverrideSecurityRiskActions());
        Boolean lockOverrideSecurityRiskActions = (Boolean)getValue(sri, "@LockOverrideSecurityRiskAction", defaults.getDefLockOverrideSecurityRiskActions());
                
        JokeProgramsAction action = new JokeProgramsAction();
        action.setOptFirstAction(convertAction(firstAction));
        action.setOptLockFirstAction(lockFirstAction);
        action.setOptApplyModeFirstAction(applyMode);
        action.setOptSecondAction(convertAction(secondAction));
        action.setOptLockSecondAction(lockSecondAction);
        action.setOptApplyModeSecondAction(applyMode);
        action.setOptOverrideSecurityRiskActions(overrideSecurityRiskActions);
        action.setOptLockOverrideSecurityRiskActions(lockOverrideSecurityRiskActions);
        action.setOptApplyModeOverrideSecurityRiskActions(applyMode);
        return action;
    }
    
    /**
     * Same rules as getAdwareAction for the "OtherAction" item, with OtherAction defaults.
     */
    private OtherAction getOtherAction(SecurityRiskGroup srg, Integer applyMode) {
        OtherAction defaults = new OtherAction();
        SecurityRiskItem sri = (SecurityRiskItem)getValue(srg, "SecurityRiskItem[@Name=\"OtherAction\"]", null);
        Integer firstAction = (Integer)getValue(sri, "ApAction/@FirstAction", defaults.getDefFirstAction());
        Boolean lockFirstAction = (Boolean)getValue(sri, "ApAction/@LockFirstAction", defaults.getDefLockFirstAction());
        Integer secondAction;
        if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
            secondAction = MacroVirusAction.LEAVE_ALONE;
        } else {
            secondAction = (Integer)getValue(sri, "ApAction/@SecondAction", defaults.getDefSecondAction());
        }
        Boolean lockSecondAction = (Boolean)getValue(sri, "ApAction/@LockSecondAction", defaults.getDefLockSecondAction());
        Boolean overrideSecurityRiskActions = (Boolean)getValue(sri, "@OverrideSecurityRiskAction", defaults.getDefOverrideSecurityRiskActions());
        Boolean lockOverrideSecurityRiskActions = (Boolean)getValue(sri, "@LockOverrideSecurityRiskAction", defaults.getDefLockOverrideSecurityRiskActions());
        OtherAction action = new OtherAction();
        action.setOptFirstAction(convertAction(firstAction));
        action.setOptLockFirstAction(lockFirstAction);
        action.setOptApplyModeFirstAction(applyMode);
        action.setOptSecondAction(convertAction(secondAction));
        action.setOptLockSecondAction(lockSecondAction);
        action.setOptApplyModeSecondAction(applyMode);
        action.setOptOverrideSecurityRiskActions(overrideSecurityRiskActions);
        action.setOptLockOverrideSecurityRiskActions(lockOverrideSecurityRiskActions);
        action.setOptApplyModeOverrideSecurityRiskActions(applyMode);
        return action;
    }
    
    /**
     * Same rules as getAdwareAction for the "RemoteAccessAction" item, with RemoteAccessAction
     * defaults.
     */
    private RemoteAccessAction getRemoteAccessAction(SecurityRiskGroup srg, Integer applyMode) {
        RemoteAccessAction defaults = new RemoteAccessAction();
        SecurityRiskItem sri = (SecurityRiskItem)getValue(srg, "SecurityRiskItem[@Name=\"RemoteAccessAction\"]", null);
        Integer firstAction = (Integer)getValue(sri, "ApAction/@FirstAction", defaults.getDefFirstAction());
        Boolean lockFirstAction = (Boolean)getValue(sri, "ApAction/@LockFirstAction", defaults.getDefLockFirstAction());
        Integer secondAction;
        if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
            secondAction = MacroVirusAction.LEAVE_ALONE;
        } else {
            secondAction = (Integer)getValue(sri, "ApAction/@SecondAction", defaults.getDefSecondAction());
        }
        Boolean lockSecondAction = (Boolean)getValue(sri, "ApAction/@LockSecondAction", defaults.getDefLockSecondAction());
        Boolean overrideSecurityRiskActions = (Boolean)getValue(sri, "@OverrideSecurityRiskAction", defaults.getDefOverrideSecurityRiskActions());
        Boolean lockOverrideSecurityRiskActions = (Boolean)getValue(sri, "@LockOverrideSecurityRiskAction", defaults.getDefLockOverrideSecurityRiskActions());
                
        RemoteAccessAction action = new RemoteAccessAction();
        action.setOptFirstAction(convertAction(firstAction));
        action.setOptLockFirstAction(lockFirstAction);
        action.setOptApplyModeFirstAction(applyMode);
        action.setOptSecondAction(convertAction(secondAction));
        action.setOptLockSecondAction(lockSecondAction);
        action.setOptApplyModeSecondAction(applyMode);
        action.setOptOverrideSecurityRiskActions(overrideSecurityRiskActions);
        action.setOptLockOverrideSecurityRiskActions(lockOverrideSecurityRiskActions);
        action.setOptApplyModeOverrideSecurityRiskActions(applyMode);
        return action;
    }
    
    /**
     * Same rules as getAdwareAction for the "SpywareAction" item, with SpywareAction defaults.
     */
    private SpywareAction getSpywareAction(SecurityRiskGroup srg, Integer applyMode) {
        SpywareAction defaults = new SpywareAction();
        SecurityRiskItem sri = (SecurityRiskItem)getValue(srg, "SecurityRiskItem[@Name=\"SpywareAction\"]", null);
        Integer firstAction = (Integer)getValue(sri, "ApAction/@FirstAction", defaults.getDefFirstAction());
        Boolean lockFirstAction = (Boolean)getValue(sri, "ApAction/@LockFirstAction", defaults.getDefLockFirstAction());
        Integer secondAction;
        if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
            secondAction = MacroVirusAction.LEAVE_ALONE;
        } else {
            secondAction = (Integer)getValue(sri, "ApAction/@SecondAction", defaults.getDefSecondAction());
        }
        Boolean lockSecondAction = (Boolean)getValue(sri, "ApAction/@LockSecondAction", defaults.getDefLockSecondAction());
        Boolean overrideSecurityRiskActions = (Boolean)getValue(sri, "@OverrideSecurityRiskAction", defaults.getDefOverrideSecurityRiskActions());
        Boolean lockOverrideSecurityRiskActions = (Boolean)getValue(sri, "@LockOverrideSecurityRiskAction", defaults.getDefLockOverrideSecurityRiskActions());
                
        SpywareAction action = new SpywareAction();
        action.setOptFirstAction(convertAction(firstAction));
        action.setOptLockFirstAction(lockFirstAction);
        action.setOptApplyModeFirstAction(applyMode);
        action.setOptSecondAction(convertAction(secondAction));
        action.setOptLockSecondAction(lockSecondAction);
        action.setOptApplyModeSecondAction(applyMode);
        action.setOptOverrideSecurityRiskActions(overrideSecurityRiskActions);
        action.setOptLockOverrideSecurityRiskActions(lockOverrideSecurityRiskActions);
        action.setOptApplyModeOverrideSecurityRiskActions(applyMode);
        return action;
    }
    
    /**
     * Same rules as getAdwareAction for the "TrackwareAction" item, with TrackwareAction defaults.
     */
    private TrackwareAction getTrackwareAction(SecurityRiskGroup srg, Integer applyMode) {
        TrackwareAction defaults = new TrackwareAction();
        SecurityRiskItem sri = (SecurityRiskItem)getValue(srg, "SecurityRiskItem[@Name=\"TrackwareAction\"]", null);
        Integer firstAction = (Integer)getValue(sri, "ApAction/@FirstAction", defaults.getDefFirstAction());
        Boolean lockFirstAction = (Boolean)getValue(sri, "ApAction/@LockFirstAction", defaults.getDefLockFirstAction());
        Integer secondAction;
        if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
            secondAction = MacroVirusAction.LEAVE_ALONE;
        } else {
            secondAction = (Integer)getValue(sri, "ApAction/@SecondAction", defaults.getDefSecondAction());
        }
        Boolean lockSecondAction = (Boolean)getValue(sri, "ApAction/@LockSecondAction", defaults.getDefLockSecondAction());
        Boolean overrideSecurityRiskActions = (Boolean)getValue(sri, "@OverrideSecurityRiskAction", defaults.getDefOverrideSecurityRiskActions());
        Boolean lockOverrideSecurityRiskActions = (Boolean)getValue(sri, "@LockOverrideSecurityRiskAction", defaults.getDefLockOverrideSecurityRiskActions());
                
        TrackwareAction action = new TrackwareAction();
        action.setOptFirstAction(convertAction(firstAction));
        action.setOptLockFirstAction(lockFirstAction);
        action.setOptApplyModeFirstAction(applyMode);
        action.setOptSecondAction(convertAction(secondAction));
        action.setOptLockSecondAction(lockSecondAction);
        action.setOptApplyModeSecondAction(applyMode);
        action.setOptOverrideSecurityRiskActions(overrideSecurityRiskActions);
        action.setOptLockOverrideSecurityRiskActions(lockOverrideSecurityRiskActions);
        action.setOptApplyModeOverrideSecurityRiskActions(applyMode);
        return action;
    }

    /**
     * Maps a schema action code (ApAction) to the compiler's action code (MacroVirusAction). Only
     * CLEAN, DELETE, LOG_ONLY and QUARANTINE are mapped, and LOG_ONLY becomes LEAVE_ALONE.
     */
    private Integer convertAction(Integer action) {
        // Calling equals on the constant lets a null action fall through to the null return
        // instead of throwing.
        if (ApAction.CLEAN.equals(action)) {
            return MacroVirusAction.CLEAN_THREAT;
        }
        
        if (ApAction.DELETE.equals(action)) {
            return MacroVirusAction.DELETE_THREAT;
        }
        
        if (ApAction.LOG_ONLY.equals(action)) {
            return MacroVirusAction.LEAVE_ALONE;
        }
        
        if (ApAction.QUARANTINE.equals(action)) {
            return MacroVirusAction.QUARANTINE_THREAT;
        }
        
        // Any code outside the four mapped ones, including null, produces null, and the builders
        // store that null into the action object unchanged.
        return null;
    }
    
    /**
     * Convenience overload that evaluates with XPathSchemaUtil.DEFAULT as the qualified name.
     */
    private static Object getValue(AbstractSchema schemaObject, String xpath, Object defaultValue) {
        return getValue(schemaObject, xpath, XPathSchemaUtil.DEFAULT, defaultValue);
    }
        
    /**
     * Core lookup. A null schema object skips the XPath call entirely, and a null XPath result is
     * also replaced by defaultValue. Callers therefore get the default both when the element is
     * absent and when the attribute is missing.
     */
    private static Object getValue(AbstractSchema schemaObject, String xpath, QName qname, Object defaultValue) {
        Object retValue = null;
        
        // This null check lets the per-category builders chain lookups. If the SecurityRiskItem
        // lookup found nothing, every later read on that null item returns its default.
        if (schemaObject != null) {
            try {
                retValue = XPathSchemaUtil.xpath(schemaObject, xpath, qname);
            } catch (TransformerException e) {
                // A malformed XPath expression is a programming error, not a data error. The
                // expression goes to standard output and the TransformerException is rethrown as
                // an unchecked IllegalArgumentException with the original as its cause, so callers
                // need no throws clause.
                System.out.println("??: "+xpath);
                IllegalArgumentException x = new IllegalArgumentException("FIX THIS ERROR: "+xpath);
                x.initCause(e);
                throw x;
            }
        }
        
        // Only null is replaced. Any non-null value is returned as is, and the callers' casts to
        // Integer or Boolean assume XPathSchemaUtil yields those types for these attributes.
        if (retValue == null) {
            retValue = defaultValue;
        }
        
        return retValue;
    }
}
