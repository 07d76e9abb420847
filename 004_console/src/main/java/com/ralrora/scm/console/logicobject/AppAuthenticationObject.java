/*
 * Wraps an optional AppAuthenticationProtection policy section so console UI code can read and
 * change it through int codes and booleans. While the section is null, each getter returns a
 * fallback: false, UNKNOWN or empty text. Each setter first compares against its getter, creates
 * the section only when the value actually changes, and returns whether it did. The
 * excluded-application list is exposed as ApplicationObject wrappers around the section's
 * Executable entries. Edits land in the same section object that getAppAuthenticationProtection
 * returns.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.AppAuthenticationProtection;
import com.ralrora.scm.common.configobject.schema.ExcludedAppArray;
import com.ralrora.scm.common.configobject.schema.Executable;
import com.ralrora.scm.console.handler.PolicyHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class AppAuthenticationObject extends AbstractUIObject {
    /**
     * UI-side action codes. getAction maps the stored schema action onto these, and setAction maps
     * them back through getActionString.
     */
    public static final int ASK = 0;
    public static final int ALLOW = 1;
    public static final int BLOCK = 2;
    public static final int UNKNOWN = 3;
    /**
     * Stays null until a setter or addApplication needs it, and every reader treats null as
     * nothing configured.
     */
    AppAuthenticationProtection _appAuthentication;

    public AppAuthenticationObject(AppAuthenticationProtection appAuthen) {
        _appAuthentication = appAuthen;
    }

    /**
     * Detaches each excluded executable from its parent node, and does nothing when no section
     * exists.
     */
    public void clearAllApplications() {
        if (_appAuthentication != null) {
            ExcludedAppArray array = _appAuthentication.getExcludedAppArray();
            Vector<Executable> allApp = array.getExecutable();
            for (int i = 0; i < allApp.size(); i++) {
                Executable exe = allApp.get(i);
                exe.getParent().removeChild(exe);
            }
        }
    }

    public void addApplication(ApplicationObject newApp) {
        // Adding an application creates the section even when nothing else is set, so a fresh
        // section starts with action ASK and an empty excluded list.
        if (_appAuthentication == null) {
            createAppAuthentication();
        }
        ExcludedAppArray array = _appAuthentication.getExcludedAppArray();
        array.addExecutable(newApp.getExecutable());
    }

    private void createAppAuthentication() {
        _appAuthentication = new AppAuthenticationProtection();
        _appAuthentication.setAction(AppAuthenticationProtection.ASK);
        ExcludedAppArray array = new ExcludedAppArray();
        _appAuthentication.setExcludedAppArray(array);
    }

    /**
     * BLOCK becomes DISALLOW, and UNKNOWN or any other number falls back to ASK. For example,
     * setAction(3) on a section holding ALLOW compares 1 against 3 and stores ASK.
     */
    private static Integer getActionString(int action) {
        switch(action) {
        case ASK:
            return AppAuthenticationProtection.ASK;
        case ALLOW:
            return AppAuthenticationProtection.ALLOW;
        case BLOCK:
            return AppAuthenticationProtection.DISALLOW;
        default:
            return AppAuthenticationProtection.ASK;
        }
    }
    /**
     * The optional value overrides the default, and with no section the feature reads as disabled.
     */
    public boolean getEnabled() {
        if (_appAuthentication != null) {
            Boolean enable = _appAuthentication.getOptEnable();
            if (enable !=null)
                return _appAuthentication.getOptEnable();
            else
                return _appAuthentication.getDefEnable();
        }
        return false;
    }
    
    public boolean setEnable(boolean enabled) {
        // Comparing against the effective value first means setEnable(false) on a missing section
        // returns false and creates nothing.
        boolean oldValue = getEnabled();
        if (oldValue != enabled) {
            if (_appAuthentication == null) {
                createAppAuthentication();
            }
            _appAuthentication.setOptEnable(enabled);
            return true;
        }
        
        return false;
    }
    
    public int getAction() {
        if (_appAuthentication != null) {
            Integer action = _appAuthentication.getAction();
            // Any stored value other than ASK, ALLOW or DISALLOW reports UNKNOWN, just as a
            // missing section does.
            if (action.equals(AppAuthenticationProtection.ASK)) {
                return ASK;
            } else if (action.equals(AppAuthenticationProtection.ALLOW)) {
                return ALLOW;
            } else if (action.equals(AppAuthenticationProtection.DISALLOW)) {
                return BLOCK;
            } else {
                return UNKNOWN;
            }
        }
        
        return UNKNOWN;
    }
    
    public boolean setAction(int action) {
        // A missing section reads as UNKNOWN, so setAction(UNKNOWN) then returns false and creates
        // nothing.
        int oldValue = getAction();
        if (oldValue != action) {
            if (_appAuthentication == null) {
                createAppAuthentication();
            }
            _appAuthentication.setAction(getActionString(action));
            return true;
        }
        
        return false;
    }
    
    public String getAdditionalText() {
        if (_appAuthentication != null) {
            String text = _appAuthentication.getOptAdditionalText();
            // Unset text is reported as empty, so setAdditionalText("") on unset text returns
            // false and writes nothing.
            return (text == null) ? "" : text;
        }
        return "";
    }
    
    public boolean setAdditionalText(String newTxt) {
        // Null is refused outright rather than treated as clearing the text.
        if (newTxt == null)
            return false;

        String oldValue = getAdditionalText();
        if (!oldValue.equals(newTxt)) {
            if (_appAuthentication == null) {
                createAppAuthentication();
            }
            _appAuthentication.setOptAdditionalText(newTxt);
            return true;
        }
        return false;
    }
    
    /**
     * The three DLL flags share one pattern: unset or missing reads as false, so setting false on
     * them never creates the section or writes the option.
     */
    public boolean getAllowNew() {
        if (_appAuthentication != null) {
            Boolean allow = _appAuthentication.getOptAllowNewDll();
            if (allow != null) {
                return allow.booleanValue();
            }
        }
        return false;
    }
    
    public boolean setAllowNew(boolean newValue) {
        boolean oldValue = getAllowNew();
        if (oldValue != newValue) {
            if (_appAuthentication == null) {
                createAppAuthentication();
            }
            _appAuthentication.setOptAllowNewDll(newValue);
            return true;
        }
        return false;
    }
    
    public boolean getAllowKnownNew() {
        if (_appAuthentication != null) {
            Boolean allowKnow = _appAuthentication.getOptAllowKnownNewDll();
            if (allowKnow != null) {
                return allowKnow.booleanValue();
            }
        }
        return false;
    }
    
    public boolean setAllowKnownNew(boolean newValue) {
        boolean oldValue = getAllowKnownNew();
        if (oldValue != newValue) {
            if (_appAuthentication == null) {
                createAppAuthentication();
            }
            _appAuthentication.setOptAllowKnownNewDll(newValue);
            return true;
        }

        return false;
    }
    
    public boolean getAllowChange() {
        if (_appAuthentication != null) {
            Boolean allowChange = _appAuthentication.getOptAllowDllChange();
            if (allowChange != null) {
                return allowChange.booleanValue();
            }
        }
        return false;
    }
    
    public boolean setAllowChange(boolean newValue) {
        boolean oldValue = getAllowChange();
        if (oldValue != newValue) {
            if (_appAuthentication == null) {
                createAppAuthentication();
            }
            _appAuthentication.setOptAllowDllChange(newValue);
            return true;
        }
        return false;
    }
    
    /**
     * Builds a new wrapper per executable in Vector order. When no section exists the result is an
     * empty array, not null.
     */
    public ApplicationObject[] getApplications() {
        List<ApplicationObject> appObjs = new ArrayList<ApplicationObject>();
        if (_appAuthentication != null) {
            ExcludedAppArray array = _appAuthentication.getExcludedAppArray();
            Vector<Executable> allApp = array.getExecutable();
            for (int i = 0; i < allApp.size(); i++) {
                ApplicationObject appObj = new ApplicationObject(allApp.get(i));
                appObjs.add(appObj);
            }
        }

        return appObjs.toArray(new ApplicationObject[0]);
    }
    
    public AppAuthenticationProtection getAppAuthenticationProtection() {
        return _appAuthentication;
    }
    
    /**
     * Replaces the entry at index in place, so an index taken from getApplications addresses the
     * same executable; ignored when no section exists.
     */
    public void setApplicationObject(int index, ApplicationObject newAppObj) {
        if (_appAuthentication == null)
            return;

        ExcludedAppArray array = _appAuthentication.getExcludedAppArray();
        array.setExecutable(index, newAppObj.getExecutable());
    }
    
    public boolean isApplicationExist(ApplicationObject appObj) {
        if (_appAuthentication == null)
            return false;

        ExcludedAppArray array = _appAuthentication.getExcludedAppArray();
        // Duplicate detection is delegated to PolicyHandler against the current excluded list.
        return PolicyHandler.isApplicationExisted(array, appObj.getExecutable());
    }
    
    public boolean isShowAppAuthentication(){
        LicenseObject licenseObj = LicenseObject.getInstance();
        // Shown whenever the license reports a firewall policy, otherwise only while the feature
        // is effectively enabled.
        return licenseObj.isFirewallPolicy() || getEnabled();
    }
}
