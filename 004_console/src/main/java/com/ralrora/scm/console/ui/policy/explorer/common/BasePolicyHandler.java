/*
 * Runs the console's policy-explorer workflow for one policy kind: adding, editing, deleting,
 * pasting, applying, replacing, withdrawing, importing and exporting policies held in an
 * AppliablePolicyPool, while subclasses supply the dialogs, pool objects, type checks, name limits
 * and strings through abstract hooks. Each user action first passes permission, license and type
 * gates, then changes the pool from getPolicyPoolObject, then publishes a TopicEvent through
 * policyChanged so listening views refresh. A ConsoleException is shown to the user, and the login
 * panel opens when it asks for relogin. MonitorAgent scenarios and UIRequest events bracket add,
 * edit, delete and apply, and the uiRequestEventId field is shared: addPolicy and editPolicy start
 * it, and getNewPolicy and getEditPolicy stop it before their dialog appears. A confirmed
 * new-policy dialog sets checkApplied, and addPolicy reads it to offer applying the new policy
 * right away.
 */
package com.ralrora.scm.console.ui.policy.explorer.common;

import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.AuthorizationManager;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.EnabledObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.monitor.MonitorAgent;
import com.ralrora.scm.common.util.ConfigObjectUtils;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.explorer.adaptive.AdaptivePolicyHandler;
import com.ralrora.scm.console.ui.policy.explorer.av.AVScanPoolHandler;
import com.ralrora.scm.console.ui.policy.explorer.av.AvPolicyHandler;
import com.ralrora.scm.console.ui.policy.explorer.av.BaseAVScanPoolHandler;
import com.ralrora.scm.console.ui.policy.explorer.av.LinuxAVScanPoolHandler;
import com.ralrora.scm.console.ui.policy.explorer.av.MacAVScanPoolHandler;
import com.ralrora.scm.console.ui.policy.explorer.common.dlg.PolicyApplyDialog;
import com.ralrora.scm.console.ui.policy.explorer.fw.FwPolicyHandler;
import com.ralrora.scm.console.ui.policy.explorer.hi.HostIntegrityPolicyHandler;
import com.ralrora.scm.console.ui.policy.explorer.ids.IDSLibraryHandler;
import com.ralrora.scm.console.ui.policy.explorer.ids.IdsPolicyHandler;
import com.ralrora.scm.console.ui.policy.explorer.lu.LuContentPolicyHandler;
import com.ralrora.scm.console.ui.policy.explorer.lu.LuPolicyHandler;
import com.ralrora.scm.console.ui.policy.explorer.mem.MemPolicyHandler;
import com.ralrora.scm.console.ui.policy.explorer.ntr.NtrPolicyHandler;
import com.ralrora.scm.console.ui.policy.explorer.osp.OpAppProtectionPolicyHandler;
import com.ralrora.scm.console.ui.policy.explorer.override.OverridePolicyHandler;
import com.ralrora.scm.console.ui.policy.explorer.sle.ServerListHandler;
import com.ralrora.scm.console.ui.policy.explorer.up.UpgradePolicyHandler;
import com.ralrora.scm.console.ui.policy.override.OverridePolicyDialog;
import com.ralrora.scm.console.ui.policy.override.logicobject.OverridePolicyObject;
import com.ralrora.scm.console.ui.util.MultiLineMsgBox;
import com.ralrora.scm.console.ui.util.ReadOnlyUtils;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.MessageHandler;
import com.ralrora.scm.console.util.TopicEvent;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.Utility;

import java.awt.Cursor;
import java.io.File;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * Subclasses are reached through getInstance and implement the abstract hooks at the end of the
 * class; the public methods here hold the common order of checks, pool changes and notifications.
 */
public abstract class BasePolicyHandler
{
    /**
     * Dereferenced with no null check by getPolicyPoolPane and exportPolicy, so it must be
     * assigned before those run; nothing in this class assigns it.
     */
    protected PolicyPoolPane policyPoolPane;
    /**
     * Set to true by getNewPolicy when the user confirms the new-policy dialog, read by addPolicy
     * after a successful add, and cleared by the private checkApplied method; the field and that
     * method share a name.
     */
    protected boolean checkApplied;

    /**
     * Supplies every dialog title and message in this class; keys are prefixed with
     * BasePolicyHandler.
     */
    private static final MessageResourcesFile MSG_RES = new MessageResourcesFile(
        "com.ralrora.scm.console.ui.policy.explorer.explorer");
    
    /**
     * Holds the id of the current UIRequest monitoring event, started in addPolicy and editPolicy
     * and passed to stopEvent in getNewPolicy, getEditPolicy and at the end of addPolicy and
     * editPolicy.
     */
    private String uiRequestEventId = null;
    
    /**
     * Computed lazily from the runtime class, so each subclass gets its own scenario names; for
     * example a class named com.ralrora.scm.console.ui.policy.explorer.fw.FwPolicyHandler yields
     * FwPolicyHandler, and scenarios become FwPolicyHandler_AddPolicy and
     * FwPolicyHandler_EditPolicy.
     */
    private String className = null; 
    
    /**
     * Passed to stopScenario in getNewPolicy and getEditPolicy; nothing in this class assigns it.
     */
    private String scenarioName = null;

    /**
     * Maps an item type code to the singleton handler of the matching subclass; fifteen handlers
     * accept a pair of codes, three accept a single code, and any other code returns null, so
     * callers must check the result.
     */
    public static BasePolicyHandler getInstance(int type)
    {
        switch(type)
        {
            case 43:
            case 57: {
                return FwPolicyHandler.getInstance();
            }
            case 56:
            case 58: {
                return HostIntegrityPolicyHandler.getInstance();
            }
            case 63:
            case 64: {
                return OpAppProtectionPolicyHandler.getInstance();
            }
            case 65:
            case 66: {
                return IDSLibraryHandler.getInstance();
            }
            case 128:
            case 136: {
                return OverridePolicyHandler.getInstance();
            }
            case 60:
            case 61: {
                return ServerListHandler.getInstance();
            }
            case 129:
            case 142: {
                return AVScanPoolHandler.getInstance();
            }
            case 125:
            case 134: {
                return AvPolicyHandler.getInstance();
            }
            case 144:
            case 145: {
                return LuPolicyHandler.getInstance();
            }
            case 148:
            case 149: {
                return LuContentPolicyHandler.getInstance();
            }
            case 143:
            case 305: {
                return IdsPolicyHandler.getInstance();
            }
            case 309:
            case 310: {
                return UpgradePolicyHandler.getInstance();
            }
            case 169:
            case 170: {
                return MemPolicyHandler.getInstance();
            }
            case 171:
            case 172: {
                return NtrPolicyHandler.getInstance();
            }
            case 313:
            case 314: {
                return AdaptivePolicyHandler.getInstance();
            }
            case 400:{
                return MacAVScanPoolHandler.getInstance();
            }
            case 401:{
                return BaseAVScanPoolHandler.getInstance();
            }	
            case 406:{
                return LinuxAVScanPoolHandler.getInstance();
            }
        }
        return null;
    }

    public PolicyPoolPane getPolicyPoolPane(TreeItem treeItem)
    {
        // The pane is refreshed from its data before retitling, and the same pane instance is
        // returned for every tree item; only its contents and title change.
        policyPoolPane.updateObject();
        // The title goes through the overridable getPolicyPoolPaneTitle hook, which by default
        // returns the tree item's name unchanged.
        updatePolicyPoolPaneTitle(treeItem.getName());

        return policyPoolPane;
    }

    /**
     * Ask user to create a new policy and add it.
     * 
     * @param pool
     * @param source
     */
    public void addPolicy(AppliablePolicyPool pool, JComponent source)
    {
        // hasReadOnlyPermission shows its own error dialog, so the method can return without
        // further feedback.
        if (hasReadOnlyPermission()) {
            return;
        }

        // The license decision belongs to the subclass; false is passed as its isNew argument.
        if (!hasLicense(false))
        {
            return;
        }

        PolicyObjectBase policyObj = null;
        try
        {
            // Platform type 1 is used whenever the source is not a PolicyPoolPane.
            int platformType = 1; // Default platform.

            if (source instanceof PolicyPoolPane)
            {
                // The pane's identifier is read and then reset to 1, so a later add from the same
                // pane falls back to the default unless something sets the identifier again.
                platformType = ((PolicyPoolPane) source).getosSpecificPolicyIdentifier();
                ((PolicyPoolPane) source).setosSpecificPolicyIdentifier(1); // Reset to default platform.
            }

            // Type 1 goes through the one-argument getNewPolicy; types 2 and 3 go through the
            // overload that takes the identifier; any other value leaves policyObj null.
            switch (platformType)
            {
                case 1:
                    policyObj = this.getNewPolicy(pool);
                    break;

                case 2:
                case 3:
                    policyObj = this.getNewPolicy(pool, Integer.valueOf(platformType));
                    break;
            }
        }
        catch (ConsoleException ex)
        {
            // The error is shown in a modal message over the main frame; when the exception
            // requests relogin the login panel replaces the current view.
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MSG_RES
                .getString("BasePolicyHandler.error"), JOptionPane.ERROR_MESSAGE);
            if (ex.needRelogin())
                Manager.getFrame().showLoginPanel();
        }

        // This call sits outside the try block, so it runs after a cancelled dialog or a caught
        // exception as well, with policyObj null in those cases.
        this.addPolicy(source, policyObj);
    }

    /**
     * Edit a policy from source.
     * 
     * @param source
     * @param pool
     * @param policy
     */
    public void editPolicy(JComponent source, AppliablePolicyPool pool, PolicyObjectBase policy)
    {
        try
        {
            // getEditPolicy shows the edit dialog on a copy of the policy and returns the edited
            // copy, or null when the user cancels.
            PolicyObjectBase newPolicy = getEditPolicy(source, pool, policy);
            
            if (className == null)
            {
                String tempName = this.getClass().getName();
                className = tempName.substring(tempName.lastIndexOf('.') + 1);
            }
            
            // Monitoring starts only after the edit dialog has closed; the matching stop calls sit
            // after the catch block, so they run on success, cancel and error alike.
            MonitorAgent.getInstance().startScenario(className + "_EditPolicy", "SEPM_Java");
            uiRequestEventId = MonitorAgent.getInstance().startEvent("UIRequest", null);
            
            if (newPolicy != null)
            {
                // When no object set was modified and the edited schema object equals the
                // original, the original schema object is put back into the new policy, so an
                // unchanged edit carries the same schema object instead of an equal copy.
                boolean skipEqualsCheck = newPolicy.isAnyObjectSetModified();
                if (!skipEqualsCheck && ConfigObjectUtils.isEqualObj(newPolicy.getSchemaObj(), policy.getSchemaObj()))
                    newPolicy.setSchemaObj(policy.getSchemaObj());
                
                // The pool is updated with the new policy first; updatePolicyObject then copies
                // its schema object into the original policy, and the event carries that original
                // policy so listeners that hold it see the edited contents.
                getPolicyPoolObject().updatePolicyObject(newPolicy);
                updatePolicyObject(policy, newPolicy);
                policyChanged(source, "edited", policy);
            }
        }
        catch (ConsoleException ex)
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MSG_RES
                .getString("BasePolicyHandler.error"), JOptionPane.ERROR_MESSAGE);
            if (ex.needRelogin())
                Manager.getFrame().showLoginPanel();
        }
        
        MonitorAgent.getInstance().stopEvent(uiRequestEventId);
        MonitorAgent.getInstance().stopScenario(className + "_EditPolicy");
    }

    /**
     * Delete the policy after a confirmation prompt.
     * 
     * @param source
     * @param policy
     */
    public void deletePolicy(JComponent source, PolicyObjectBase policy)
    {
        // Delegates with deleteSilently false, so the user is always asked to confirm.
        deletePolicy(source, policy, false);
    }

    /**
     * Delete policy.
     * 
     * @param source
     * @param policy
     * @param deleteSilently
     */
    public void deletePolicy(JComponent source, PolicyObjectBase policy, boolean deleteSilently)
    {
        // Read-only and wrong-type policies end the call before any prompt appears.
        if (hasReadOnlyPermission())
        {
            return;
        }

        if (!isCorrectPolicyType(policy))
        {
            return;
        }

        try 
        {
            if (!deleteSilently) {
                // The delete message is a MessageFormat pattern whose {0} is replaced by the
                // policy name.
                Object[] obj = { policy.getName() };
                String str = getDeletePolicyMessage();
                String fm = MessageFormat.format(str, obj);
                int res = JOptionPane.showConfirmDialog(
                    Manager.getFrame(),
                    fm,
                    getDeletePolicyTitle(),
                    JOptionPane.YES_NO_OPTION);
                // Any answer other than Yes, including closing the prompt, cancels the delete.
                if (res != JOptionPane.YES_OPTION) {
                    return;
                }
            }
            
            
            // The source must be a PolicyPoolPane at this point; the cast has no check.
            PolicyPoolPane superPanel = (PolicyPoolPane)source;
            // The pane is refreshed before policyInUse, so the in-use check works on current data;
            // a policy in use is left undeleted.
            superPanel.updateObject();
            
            if (superPanel.policyInUse())
            {
                return;
            }
            
            // The scenario name is built from the policy name plus " delete", and the stop call
            // rebuilds the same string.
            MonitorAgent.getInstance().startScenario(policy.getName() + " delete", "SEPM_Java");
            String eventId = MonitorAgent.getInstance().startEvent("UIRequest", null);
            
            // The pool deletes the policy before the "deleted" event is published, so listeners
            // see the pool without it.
            getPolicyPoolObject().deletePolicyObject(policy);
            policyChanged(source, "deleted", policy);
            
            MonitorAgent.getInstance().stopEvent(eventId);
            MonitorAgent.getInstance().stopScenario(policy.getName() + " delete");
        }
        catch (ConcurrentModificationException cme) {
            // A ConcurrentModificationException is only logged; the user gets no dialog and the
            // delete may not have finished.
            LoggerUtilities.logException(cme);
        }
        catch (ConsoleException ex)
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MSG_RES
                .getString("BasePolicyHandler.error"), JOptionPane.ERROR_MESSAGE);
            if (ex.needRelogin())
                Manager.getFrame().showLoginPanel();
        }        
    }

    /**
     * Add a copy of the policy into source.
     * 
     * @param source
     */
    public void pastePolicy(JComponent source)
    {
        if (hasReadOnlyPermission())
        {
            return;
        }

        try
        {
            // Pasting only acts when the copied object belongs to one of this handler's policy
            // classes; otherwise the call does nothing.
            if (PolicyHandler.hasCopiedObject(getPolicyObjectClass()))
            {
                PolicyObjectBase newObj = (PolicyObjectBase) PolicyHandler.getPastedObject();
                
                String name = newObj.getName();
                Object[] obj = { name };
                // The first candidate name comes from the copy_of pattern with the original name
                // as its argument.
                String msg = MSG_RES.getString("BasePolicyHandler.copy_of");
                String fm = MessageFormat.format(msg, obj);
                
                // When the pool rejects a name, the copy_i_of pattern is tried with a counter
                // starting at 2 and the original name, so the candidates run copy_of, then counter
                // 2, 3 and so on; the loop has no bound and ends only when checkNewName accepts a
                // name.
                int i = 2;
                while (!this.getPolicyPoolObject().checkNewName(newObj, fm))
                {
                    obj = new Object[] { Integer.valueOf(i), name };
                    msg = MSG_RES.getString("BasePolicyHandler.copy_i_of");
                    fm = MessageFormat.format(msg, obj);
                    i++;
                }
                newObj.setName(fm);
                
                // isPaste true is passed on to the pool's addPolicyObject.
                this.addPolicy(source, newObj, true);
            }
        }
        catch (ConsoleException ex)
        {
            LoggerUtilities.logException(ex);

            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MSG_RES
                .getString("BasePolicyHandler.error"), JOptionPane.ERROR_MESSAGE);
            if (ex.needRelogin())
                Manager.getFrame().showLoginPanel();
        }
    }

    /**
     * Apply policy.
     * 
     * @param policy
     */
    public void applyPolicy(PolicyObjectBase policy)
    {
        // Apply requires a matching policy type and a license, checked before any dialog.
        if (!isCorrectPolicyType(policy))
        {
            return;
        }

        if (!hasLicense(false))
        {
            return;
        }

        try
        {
            // canBeApplied returns true in this class; a subclass that returns false makes the
            // user see the cannot-apply message in a multi-line box instead of the apply dialog.
            if (!canBeApplied())
            {
                MultiLineMsgBox optionPane = new MultiLineMsgBox(Manager.getFrame(),
                    getApplyPolicyTitle());
                optionPane.init(getCannotApplyPolicyMsg(), 60, 0, -1);
                optionPane.show();
                return;
            }
            
            // checkAssignStatus is false, so a disabled policy always triggers the enable prompt,
            // and saveChanges is true, so a Yes answer merges the enabled policy to the server
            // before the apply dialog opens.
            checkAppliedPolicyEnableStatus(policy, false, true, 
                    MSG_RES.getString("BasePolicyHandler.newPolicyDisabledQuestion"));
            
            // The dialog type string "apply" selects the apply mode; only a confirmed dialog leads
            // to the log entry and the event.
            PolicyApplyDialog dlg = createPolicyApplyDialog(
                    getApplyPolicyTitle(), "apply", policy);
            
            if (dlg.isOk())
            {
                MonitorAgent.getInstance().startScenario(policy.getName() + " assign", "SEPM_Java");
                String eventId = MonitorAgent.getInstance().startEvent("UIRequest", null);
                
                // The apply is recorded in the policy logs before the event, and the event uses
                // the policy itself as its source instead of a pane.
                getPolicyPoolObject().submitActionsToPolicyLogs(policy, "applied");
                
                policyChanged(policy, "applied", policy);
                
                MonitorAgent.getInstance().stopEvent(eventId);
                MonitorAgent.getInstance().stopScenario(policy.getName() + " assign"); 
            }
        }
        catch (ConsoleException ex)
        {
            LoggerUtilities.logException(ex);

            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MSG_RES
                .getString("BasePolicyHandler.error"), JOptionPane.ERROR_MESSAGE);
            if (ex.needRelogin())
                Manager.getFrame().showLoginPanel();
        }
    }

    /**
     * Replace policy.
     * 
     * @param policy
     */
    public void replacePolicy(PolicyObjectBase policy)
    {
        // Replace uses the same type and license gates as apply.
        if (!isCorrectPolicyType(policy))
        {
            return;
        }

        if (!hasLicense(false))
        {
            return;
        }

        try
        {
            AppliablePolicyPool policyPoolObj = getPolicyPoolObject();
            ObjInfoObject[] infoObj = policyPoolObj.getInfoObjectList();
            
            // With fewer than two entries in the pool's info list, for example a single one, the
            // subclass's replace message is shown as an error and nothing changes.
            if (infoObj.length < 2)
            {
                JOptionPane.showMessageDialog(Manager.getFrame(), getReplacePolicyMessage(),
                    getReplacePolicyTitle(), JOptionPane.ERROR_MESSAGE);
            }
            else
            {
                // The replace dialog receives the info list along with the policy.
                PolicyApplyDialog dlg = createPolicyReplaceDialog(
                        getReplacePolicyTitle(), "replace", 
                        policy, infoObj);
                
                if (dlg.isOk())
                {
                    policyPoolObj.submitActionsToPolicyLogs(policy, "replaced");
                    
                    // A replace is logged as "replaced" but published as an "applied" event, the
                    // same type that apply and withdraw publish.
                    policyChanged(policy, "applied", policy);
                }
            }
        }
        catch (ConsoleException ex)
        {
            LoggerUtilities.logException(ex);

            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MSG_RES
                .getString("BasePolicyHandler.error"), JOptionPane.ERROR_MESSAGE);
            if (ex.needRelogin())
                Manager.getFrame().showLoginPanel();
        }
    }

    /**
     * Withdraw policy.
     * 
     * @param policy
     */
    public void withdrawPolicy(PolicyObjectBase policy)
    {
        String infoString = "";

        // The item type is read before the type gate and is used to refuse three kinds with a
        // warning before any dialog opens.
        int type = policy.getItemType();

        if (!isCorrectPolicyType(policy))
        {
            return;
        }

        // AV policy cannot be withdrawn
        if ( type == 134 )
        {
            infoString = MSG_RES.getString("BasePolicyHandler.cannotWithrawAV");
            JOptionPane.showMessageDialog(Manager.getFrame(), infoString, MSG_RES
                .getString("BasePolicyHandler.InfoDlgTitle"), JOptionPane.WARNING_MESSAGE);
            return;
        }

        // LU policy cannot be withdrawn
        if ( type == 144 )
        {
            infoString = MSG_RES.getString("BasePolicyHandler.cannotWithrawLU");
            JOptionPane.showMessageDialog(Manager.getFrame(), infoString, MSG_RES
                .getString("BasePolicyHandler.InfoDlgTitle"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        
        // Memory Exploit Mitigation policy cannot be withdrawn
        if ( type == 169 )
        {
            infoString = MSG_RES.getString("BasePolicyHandler.cannotWithrawMEM");
            JOptionPane.showMessageDialog(Manager.getFrame(), infoString, MSG_RES
                .getString("BasePolicyHandler.InfoDlgTitle"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        
        try
        {
            // The dialog type string "remove" selects withdrawal.
            PolicyApplyDialog dlg = createPolicyApplyDialog(
                    getWithdrawPolicyTitle(), "remove", policy);
            
            if (dlg.isOk())
            {
                // On confirmation the pool is updated with the same policy object, and the change
                // is published as an "applied" event.
                getPolicyPoolObject().updatePolicyObject(policy);
                policyChanged(policy, "applied", policy);
            }
        }
        catch (Exception ex)
        {
            // This catch takes any exception, not only ConsoleException, so every failure reaches
            // the user; relogin is checked only when the exception is a ConsoleException.
            LoggerUtilities.logException(ex);

            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MSG_RES
                .getString("BasePolicyHandler.error"), JOptionPane.ERROR_MESSAGE);
            if ((ex instanceof ConsoleException) && ((ConsoleException)ex).needRelogin())
                Manager.getFrame().showLoginPanel();
        }
    }

    /**
     * Import a policy and add it into policyPoolPane.
     * 
     * @param source
     */
    public void importPolicy(JComponent source)
    {
        if (hasReadOnlyPermission())
        {
            return;
        }

        // The no-argument importPolicy returns null when nothing was imported or the conversion
        // failed, and the failure message has already been shown then.
        PolicyObjectBase policyObj = importPolicy();
        if (policyObj == null)
        {
            return;
        }

        addPolicy(source, policyObj);
    }
    
    /**
     * Import a policy from the file, or ask for one if the file is null, and add it into policyPoolPane.
     * 
     * @param source
     * @param file
     */
    
    public void importPolicy(JComponent source, File file) {
        if (hasReadOnlyPermission()) {
            return;
        }
        
        // A null file falls back to the file chooser; both paths pass through the same
        // custom-import hook and conversion.
        PolicyObjectBase policyObj = file == null ? importPolicy() : importPolicy(file);
        if (policyObj == null) {
            return;
        }
        addPolicy(source, policyObj);
    }
    
    /**
     * Custom import policy configuration handling.
     * 
     *  @param policyObj import configuration
     */
    protected void handleCustomImportConfiguration(ConfigObject policyObj) {
        // Do nothing
    }

    /**
     * Export the policy to a file.
     * 
     * @param source
     * @param policy
     */
    public void exportPolicy(JComponent source, PolicyObjectBase policy)
    {
    	// source and policy are dereferenced for the log line, so both must be non-null.
    	ConsoleLogger.log("BasePolicyHandler >> exportPolicy: source: " + source.getName() + ", policy: " + policy.getName());
        // The policy's schema object is exported under the policy's name through a chooser limited
        // to the export filter; the result tells whether the export succeeded.
        boolean isSuccess = PolicyHandler.exportPolicy(policy.getSchemaObj(), policy.getName(),
            getImportExportFileChooser(false));

        
        // Only a successful export is recorded in the policy logs and followed by a pane refresh.
        if (isSuccess)
        {
            try
            {
            	getPolicyPoolObject().submitActionsToPolicyLogs(policy, "exported");
            	policyPoolPane.updateObject();
            }
            catch (ConsoleException ex)
            {
                JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MSG_RES
                    .getString("BasePolicyHandler.error"), JOptionPane.ERROR_MESSAGE);
                if (ex.needRelogin())
                    Manager.getFrame().showLoginPanel();
            }

        }
    }

    /**
     * Check the required license is registered or not.
     * 
     * @param isNew
     * @return boolean.
     */
    public abstract boolean hasLicense(boolean isNew);

    /**
     * Add policy into policyPoolPane.
     * 
     * @param source
     * @param policy
     */
    protected boolean addPolicy(JComponent source, PolicyObjectBase policy)
    {
        // Adds from new, edited and imported policies go through here with isPaste false.
        return this.addPolicy(source, policy, false);
    }

    /**
     * Add policy into policyPoolPane. If it is called by paste, passed boolean
     * true.
     * 
     * @param source
     * @param policy
     * @param isPaste
     * @return
     */
    protected boolean addPolicy(JComponent source, PolicyObjectBase policy, final boolean isPaste)
    {
    	if (className == null)
    	{
    		String tempName = this.getClass().getName();
    		className = tempName.substring(tempName.lastIndexOf('.') + 1);	
    	}
    	
    	// Monitoring starts before the type gate; the stop calls are reached only on the success
    	// path at the end of the method.
    	MonitorAgent.getInstance().startScenario(className + "_AddPolicy", "SEPM_Java");
    	uiRequestEventId = MonitorAgent.getInstance().startEvent("UIRequest", null);
    	
        if (!isCorrectPolicyType(policy))
        {
            return false;
        }
        
        try
        {
        	// The owner in the metadata attributes is cleared on every added policy, whether it
        	// came from a dialog, an import or a paste.
        	if (policy.getSchemaObj() != null && policy.getSchemaObj().getMetadataAttributes() != null)
        	{
        		policy.getSchemaObj().getMetadataAttributes().setOwner(null);
        	}
        	
            // The changed-object set is looked up by the logged-in admin's domain GUID; when the
            // policy carries an object for that domain, that domain's pool is used, otherwise the
            // default pool from getPolicyPoolObject.
            TopLevelObject domain = policy.getChangedObjSet().get(DataobjectManager.getInstance().getLoginInformation().getOptDomainGUID());
            
            AppliablePolicyPool policyPoolObj = null;
            if (domain != null)
                policyPoolObj = getPolicyPoolObject((SemDomain) domain);
            else
                policyPoolObj = getPolicyPoolObject();
            
            // The name is validated against every existing name in the pool and the subclass's
            // length limit; a null result aborts the add and returns false with the pool
            // unchanged.
            List<String> nameList = policyPoolObj.getAllName(policy);
            String newName = PolicyHandler.validatePolicyName(policy.getName(), nameList,
                    getPolicyNameLength());
            if (newName == null)
            {
                return false;
            }
            policy.setName(newName);

            // The policy is added with the possibly changed name, and the "added" event follows.
            policyPoolObj.addPolicyObject(policy, isPaste);
            policyChanged(source, "added", policy);

            // The apply prompt after adding depends on the flag that getNewPolicy sets when its
            // dialog is confirmed.
            if (checkApplied)
            {
            	PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
            	// Only a privilege context with ONE_GROUP_FULL_ACCESS gets the apply prompt; in
            	// other cases the flag is left as it is.
            	if (AuthorizationManager.getInstance().checkPermission(context, AuthorizationManager.SpecialPermission.ONE_GROUP_FULL_ACCESS))
                {
            		PolicyObjectBase policyObj = null;
            		try 
            		{
	            		// The policy is reloaded from DataobjectManager by its type name and GUID
	            		// and rebuilt through createPolicyObject, so the apply prompt works on the
	            		// stored object rather than the local one.
	            		String type = policy.getSchemaObj().getObjectTypeName();
	            		String guid = policy.getSchemaObj().getId();
	            		TopLevelObject topLevelObject = DataobjectManager.getInstance().getObjectByGUID(type, guid);
	            		if (topLevelObject != null)
	            		    policyObj = createPolicyObject(topLevelObject);
	            		
	            		if (policyObj == null)
	            		{
	            			// A failed reload becomes a ConsoleException with relogin off, so the
	            			// inner catch shows the message without opening the login panel.
	            			ConsoleException ex = new ConsoleException("Reloading the policy object return null!");
	            			ex.setNeedRelogin(false);
	            			throw ex;
	            		} 
	            		
	            		// The private checkApplied clears the flag and asks the user whether to
	            		// apply.
	            		checkApplied(policyObj);
            		}
	                catch (ConsoleException ex)
	                {
	                	// Errors in the apply prompt are shown here, and the method still returns
	                	// true because the add itself succeeded.
	                	JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MSG_RES.getString("BasePolicyHandler.error"), JOptionPane.ERROR_MESSAGE);
	                	if (ex.needRelogin())
                            Manager.getFrame().showLoginPanel();
	                }
                }
            }
        }
        catch (ConsoleException ex)
        {
            // A failure during the add is logged, shown, and reported to the caller as false.
            LoggerUtilities.logException(ex);

            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MSG_RES
                .getString("BasePolicyHandler.error"), JOptionPane.ERROR_MESSAGE);
            if (ex.needRelogin())
                Manager.getFrame().showLoginPanel();
            return false;
        }

        MonitorAgent.getInstance().stopEvent(uiRequestEventId);
        MonitorAgent.getInstance().stopScenario(className + "_AddPolicy");
        
        return true;
    }

    /**
     * With no new policy, the current admin's name is recorded as creator; otherwise the new
     * schema object replaces the one in the existing policy, so code holding the existing policy
     * sees the edit.
     */
    protected void updatePolicyObject(PolicyObjectBase policy, PolicyObjectBase newPolicy)
    {
        if (newPolicy == null)
        {
            policy.setCreator(AdminObject.retrieveCurrentAdminObject().getName());
        }
        else
        {
            //change obj
            policy.setSchemaObj(newPolicy.getSchemaObj());
        }
    }

    protected void updatePolicyPoolPaneTitle(String name)
    {
        policyPoolPane.setTitle(getPolicyPoolPaneTitle(name));
    }

    /**
     * Subclasses override this to decorate the pane title; by default the tree item's name is used
     * as is.
     */
    protected String getPolicyPoolPaneTitle(String name)
    {
        return name;
    }

    protected PolicyObjectBase importPolicy()
    {
        // The chooser is built for import, the hook may adjust the configuration, and the shared
        // conversion turns it into a policy object.
        ConfigObject obj = PolicyHandler.importPolicy(getImportExportFileChooser(true));
        handleCustomImportConfiguration(obj);
        return importPolicy(obj);
    }
    
    /**
     * Imports the specified <code>file</code>.
     * 
     * @param file The file to import.
     * 
     * @return PolicyObjectBase an instance of a policy object base.
     */
    protected PolicyObjectBase importPolicy(File file) {
        // The configuration reaches handleCustomImportConfiguration before the null check in the
        // conversion, so overrides see null when the import yields nothing.
        final ConfigObject obj = PolicyHandler.importPolicy(file);
        
        handleCustomImportConfiguration(obj);
        
        return importPolicy(obj);
    }

    protected String getDeletePolicyMessage()
    {
        // Overridable; the returned pattern is formatted with the policy name as {0} in
        // deletePolicy.
        return MSG_RES.getString("BasePolicyHandler.deletePolicy_");
    }

    protected String getDeletePolicyTitle()
    {
        return MSG_RES.getString("BasePolicyHandler.deletePolicy");
    }

    protected PolicyApplyDialog createPolicyApplyDialog(String title, String type,
        PolicyObjectBase policy)
    {
        // Factory hook so subclasses can supply their own apply or withdraw dialog.
        return new PolicyApplyDialog(title, type, policy);
    }

    protected PolicyApplyDialog createPolicyReplaceDialog(String title, String type,
        PolicyObjectBase policy, ObjInfoObject[] objArr)
    {
        // Factory hook for the replace dialog, which also receives the pool's info list.
        return new PolicyApplyDialog(title, type, policy, objArr);
    }

    /**
     * Ask user to create new policy.
     * 
     * @param pool
     * @return
     * @throws ConsoleException
     */
    protected PolicyObjectBase getNewPolicy(final AppliablePolicyPool pool) throws ConsoleException
    {
        // The wait cursor stays while the dialog is built and the new policy is created, and the
        // previous cursor is restored before the dialog is shown.
        Cursor curCursor = Manager.getFrame().getCursor();
        Manager.getFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        BasePolicyDialog dlg = getNewPolicyDialog(pool);
        PolicyObjectBase newPolicy = (PolicyObjectBase) dlg.createNewPolicy(pool);
        Manager.getFrame().setCursor(curCursor);
        
        // Monitoring stops before the dialog becomes visible, so the time the user spends in the
        // dialog falls outside the measured span.
        MonitorAgent.getInstance().stopEvent(uiRequestEventId);
        MonitorAgent.getInstance().stopScenario(scenarioName);
        
        dlg.setVisible(true);

        if (dlg.isOk())
        {
            // The flag is consumed later by addPolicy to offer applying the new policy.
            this.checkApplied = true;
        }

        // A cancelled dialog yields null, and the caller passes that on unchanged.
        return dlg.isOk() ? newPolicy : null;
    }

    // Overload taking an OS specific policy identifier.
    protected PolicyObjectBase getNewPolicy(
            final AppliablePolicyPool pool, 
            final Integer osSpecificIdentifier) 	throws ConsoleException
     {
        // In this class the OS-specific identifier is only logged, and creation is the same as for
        // the default platform; subclasses can override to use it.
        ConsoleLogger.log("PolicyObjectBase >> getNewPolicy, osSpecificIdentifier: "+osSpecificIdentifier);
    	return getNewPolicy(pool);
     }
    
    /**
     * Ask user to edit the policy.
     * 
     * @param source
     * @param pool
     * @param policy
     * @return
     * @throws ConsoleException
     */
    protected PolicyObjectBase getEditPolicy(JComponent source, AppliablePolicyPool pool, PolicyObjectBase policy) throws ConsoleException
    {
    	// The counter measures dialog preparation and is printed in the log line below.
    	TimeCounter c = new TimeCounter();
    	
        BasePolicyDialog dlg = getEditPolicyDialog(pool);
        dlg.setTitle(policy.getName());
        // The dialog edits a copy of the policy, so the original stays untouched until editPolicy
        // copies the result back.
        PolicyObjectBase newPolicy = (PolicyObjectBase) dlg.createNewPolicy(policy.getCopyOfPolicyObject());
        
        ConsoleLogger.log("BasePolicyHandler::getEditPolicy: " + c + ", source: " + source.getName());
        
        MonitorAgent.getInstance().stopEvent(uiRequestEventId);
        MonitorAgent.getInstance().stopScenario(scenarioName);
        
        // For override dialogs editing override policies, read-only mode follows the original
        // policy's isExclusiveEdit value.
        if ((dlg instanceof OverridePolicyDialog) && (newPolicy instanceof OverridePolicyObject))
        {
            OverridePolicyObject overridePolicy = (OverridePolicyObject)policy;
            dlg.setReadOnly(overridePolicy.isExclusiveEdit());
        }
        
        // ReadOnlyUtils may disable the dialog further, after the override setting above.
        ReadOnlyUtils.disableAbsPolicyEditorDlgIfNeeded(dlg);
        
        dlg.setVisible(true);

        if (dlg.isOk())
        {
            // A read-only dialog skips the enable prompt; with checkAssignStatus true the prompt
            // appears only for a policy assigned somewhere, and saveChanges false means enabling
            // changes only the copy, which is saved later by editPolicy's pool update.
            if (!dlg.isReadOnly())
                checkAppliedPolicyEnableStatus(newPolicy, true, false, 
                    MSG_RES.getString("BasePolicyHandler.policyDisabledAssignedQuestion"));

            return newPolicy;
        }

        return null;
    }

    /**
     * Ask whether to apply the policy, and apply it if confirmed.
     * 
     * @param policy
     */
    private void checkApplied(PolicyObjectBase policy)
    {
        // The flag is cleared before asking, so the prompt comes once per confirmed new policy.
        checkApplied = false;
        int res = JOptionPane.showConfirmDialog(Manager.getFrame(), MSG_RES
            .getString("BasePolicyHandler.applyPolicyQuestion"), MSG_RES
            .getString("BasePolicyHandler.applyPolicyTitle"), JOptionPane.YES_NO_OPTION);
        if (JOptionPane.YES_OPTION == res)
        {
            // Yes runs the full applyPolicy path with its type, license and canBeApplied gates.
            this.applyPolicy(policy);
        }
    }

    protected void checkAppliedPolicyEnableStatus(PolicyObjectBase policy,
            boolean checkAssignStatus, boolean saveChanges, String message) 
    {
        try {
            // Policies whose schema object is not an EnabledObject have no enable state to check.
            if (!(policy.getSchemaObj() instanceof EnabledObject)) {
                ConsoleLogger.log("BasePolicyHandler >> checkAppliedPolicyEnableStatus, This policy not an EnabledObject, Name: "+policy.getName());
                return;
            }

            EnabledObject enabledObject = (EnabledObject) policy.getSchemaObj();

            // The enable value is computed from the optional and default settings; an enabled
            // policy needs no prompt.
            if (Utility.getBooleanValue(enabledObject.getOptEnable(), enabledObject
                    .getDefEnable())) 
            {
                ConsoleLogger.log("BasePolicyHandler >> checkAppliedPolicyEnableStatus, This policy is enabled Name: "+policy.getName());
                return;
            }
            
            boolean popupWarning = true;
            if (checkAssignStatus)
            {
                //Check if the policy was assigned.
                HashMap<String, Integer> mapCount = 
                    DataobjectManager.getInstance().getPoliciesAppliedCount(
                            Arrays.asList(new String[] {policy.getId()}));
    
                // A null map or an assignment count of 0 or less, for example a policy never
                // assigned to any group, suppresses the warning.
                if ((mapCount == null) ||
                    (mapCount.get(policy.getId()).intValue() <= 0))
                {
                    popupWarning = false;
                }
            }
            
            if (popupWarning)
            {
                int res = JOptionPane.showConfirmDialog(Manager.getFrame(),
                    message, MSG_RES.getString("BasePolicyHandler.policyDisabledTitle"),
                    JOptionPane.YES_NO_OPTION);
                
                // Yes sets the optional enable flag on the schema object; No leaves the policy
                // disabled and the calling action still goes on.
                if (JOptionPane.YES_OPTION == res)
                {
                    ((EnabledObject)policy.getSchemaObj()).setOptEnable(true);                
                    ConsoleLogger.log("BasePolicyHandler >> checkAppliedPolicyEnableStatus, enabled the policy: "+policy.getName());
                    
                    if (saveChanges) 
                    {
                        // When saving is requested, the schema object is sent as a "Merge" update
                        // right away.
                        DataobjectManager.getInstance().updateObject("Merge", policy.getSchemaObj());
                        
                        ConsoleLogger.log("BasePolicyHandler >> checkAppliedPolicyEnableStatus, Saved policy: "+policy.getName());
                    }
                }
            }
        }
        catch (ConsoleException e)
        {
            // Errors are only logged, so the caller continues as if no prompt had been needed.
            ConsoleLogger.log("BasePolicyHandler >> checkAppliedPolicyEnableStatus, Error: "+e.getMessage());         
        }
    }
    
    /**
     * Shows the read-only error dialog itself when shared policies are read-only for the current
     * privilege context, so callers only need to return on true.
     */
    protected boolean hasReadOnlyPermission()
    {
        PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
        if (AdminACLUtils.isSharedPolicyReadOnly(context))
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), MSG_RES
                    .getString("BasePolicyHandler.readOnlyPolicyPermission"), MSG_RES
                    .getString("BasePolicyHandler.readOnlyPolicy"),
                    JOptionPane.ERROR_MESSAGE);
            return true;
        }
        return false;
    }

    protected JFileChooser getImportExportFileChooser(boolean isImport)
    {
        JFileChooser chooser = new JFileChooser();
        // The accept-all filter is turned off, so the chooser offers only the handler's filter.
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setFileFilter(getImportExportFileFilter(isImport));
        return chooser;
    }

    public FileFilter getImportExportFileFilter(boolean isImport)
    {
    	ConsoleLogger.log("BasePolicyHandler >> getImportExportFileFilter, isImport: "+isImport);
        // By default import and export use the same export filter; isImport only reaches the log
        // line.
        return PolicyHandler.getExportFileFilter();
    }

    /**
     * Get new policy dialog.
     * 
     * @param pool
     * @return
     * @throws ConsoleException
     */
    protected abstract BasePolicyDialog getNewPolicyDialog(AppliablePolicyPool pool)
        throws ConsoleException;

    /**
     * Get edit policy dialog.
     * 
     * @param pool
     * @return
     * @throws ConsoleException
     */
    protected abstract BasePolicyDialog getEditPolicyDialog(AppliablePolicyPool pool)
        throws ConsoleException;

    /**
     * Get the policy class.
     * 
     * @return
     */
    protected abstract List<Class<? extends PolicyObjectBase>> getPolicyObjectClass();

    /**
     * Get the policy name length limit.
     * 
     * @return
     */
    protected abstract int getPolicyNameLength();

    /**
     * Check the policy type is correct.
     * 
     * @param policy
     * @return
     */
    protected abstract boolean isCorrectPolicyType(PolicyObjectBase policy);

    protected abstract String getApplyPolicyTitle();

    protected abstract String getReplacePolicyTitle();

    protected abstract String getReplacePolicyMessage();

    protected abstract String getWithdrawPolicyTitle();

    protected abstract String getImportFailMessage();

    /**
     * The policy can be applied.
     * 
     * @return
     * @throws ConsoleException
     */
    protected boolean canBeApplied() throws ConsoleException
    {
        // Subclasses override this to block apply; a false result makes applyPolicy show
        // getCannotApplyPolicyMsg.
        return true;
    }

    protected String getCannotApplyPolicyMsg()
    {
        return MSG_RES.getString("BasePolicyHandler.cannotApplyPolicy_Msg");
    }

    /**
     * A null result fails an import with an error message and makes the reload after adding raise
     * a ConsoleException.
     */
    protected abstract PolicyObjectBase createPolicyObject(ConfigObject configObj);

    protected abstract PolicyObjectBase getPolicyObject(ObjInfoObject info) throws ConsoleException;

    protected abstract AppliablePolicyPool getPolicyPoolObject() throws ConsoleException;

    /**
     * Used by addPolicy when the policy carries an object for the admin's domain.
     */
    protected abstract AppliablePolicyPool getPolicyPoolObject(SemDomain domain)
        throws ConsoleException;

    private void policyChanged(Object source, String eventType, PolicyObjectBase policy)
    {
        // The source is a pane for add, edit and delete, and the policy itself for apply, replace
        // and withdraw.
        TopicEvent topicEvt = new TopicEvent(source, eventType, policy);
        MessageHandler.getInstance().sendMessage(topicEvt);
    }

    private PolicyObjectBase importPolicy(ConfigObject obj)
    {
        if (obj == null)
        {
            return null;
        }

        PolicyObjectBase policyObj = null;
        policyObj = createPolicyObject(obj);
        // A configuration the subclass cannot convert produces the failed-import error dialog and
        // a null result.
        if (policyObj == null)
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), MSG_RES
                .getString("BasePolicyHandler.failedToImportThePolicy"), MSG_RES
                .getString("BasePolicyHandler.error"), JOptionPane.ERROR_MESSAGE);
            return null;
        }
        // The imported configuration is cast to TopLevelObject, so a non-top-level configuration
        // fails here with a ClassCastException.
        policyObj.addNewObj((TopLevelObject) obj);

        return policyObj;
    }
}
