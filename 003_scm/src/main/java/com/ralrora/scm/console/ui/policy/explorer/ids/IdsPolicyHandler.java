package com.ralrora.scm.console.ui.policy.explorer.ids;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.ExceptionEvent;
import com.ralrora.scm.common.configobject.schema.ExceptionList;
import com.ralrora.scm.common.configobject.schema.FwIdsLibrary;
import com.ralrora.scm.common.configobject.schema.IdsPolicy;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.explorer.common.BasePolicyHandler;
import com.ralrora.scm.console.ui.policy.ids.dialog.IdsPolicyDialog;
import com.ralrora.scm.console.ui.policy.ids.handler.IdsCategoryHelper;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsPolicyObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsPolicyPoolObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.IdsUtility;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

/**
 * The IDS policy handler
 * 
 */

public class IdsPolicyHandler extends BasePolicyHandler {
    private final static MessageResourcesFile MSG_EXPLORER = new MessageResourcesFile(
            "com.ralrora.scm.console.ui.policy.explorer.explorer");
    private static IdsPolicyHandler handler = null;

    /**
     * Private so that getInstance is the only way to obtain the handler.
     */
    private IdsPolicyHandler() {
        this.policyPoolPane = new IDSLibsPoolPane();
    }

    /**
     * Returns the instance of IdsPolicyHandler
     * 
     * @return IdsPolicyHandler
     */
    public static IdsPolicyHandler getInstance() {
        // Lazily created with no locking, so callers are expected to stay on one thread, such as
        // the Swing event thread.
        if (handler == null) {
            handler = new IdsPolicyHandler();
        }

        return handler;
    }

    protected PolicyObjectBase createPolicyObject(ConfigObject obj) {
        if (obj instanceof IdsPolicy) {
            return new IdsPolicyObject((IdsPolicy) obj);
        } else
            return null;
    }

    /**
     * @return The title string of this ApplyPolicyDialog
     */
    protected String getApplyPolicyTitle() {
        return MSG_EXPLORER.getString("IDSLibraryHandler.applyIPSLibrary");
    }

    /**
     * @return The BasePolicyDialog of editing a policy
     * @throws com.ralrora.scm.console.util.ConsoleException
     */
    protected BasePolicyDialog getEditPolicyDialog(AppliablePolicyPool pool)
            throws ConsoleException {
        return null;
    }

    /**
     * Add a policy to a container object
     * 
     * @param pool
     *            The container object into which the new policy to be added.
     * @param source
     *            The source component
     */
    public void addPolicy(AppliablePolicyPool pool, javax.swing.JComponent source) {
        
        // Read-only users and unlicensed consoles stop here, before any dialog opens; the license
        // check shows its own error message.
        if (hasReadOnlyPermission())
            return;

        if(!hasLicense(false))
            return;
        
        PolicyObjectBase policyObj = null;
        try {
            
            policyObj = getPolicyObject(pool);
        } catch (ConsoleException ex) {
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                    MSG_EXPLORER.getString("BasePolicyHandler.error"),
                    JOptionPane.ERROR_MESSAGE);

            // When the error says the session is gone, the login panel follows the error dialog.
            if (ex.needRelogin()) {
                Manager.getFrame().showLoginPanel();
            }
        }
        
        // Reached even after an error or a cancel, with policyObj still null; the base addPolicy
        // receives that null.
        addPolicy(source,policyObj);
    }

    private PolicyObjectBase getPolicyObject(AppliablePolicyPool container)
            throws ConsoleException {
        IdsPolicyDialog dlg = new IdsPolicyDialog(container);
        IdsPolicyObject fwObj = new IdsPolicyObject();
        dlg.setNewPolicy(true);

        List<String> nameList = container.getAllName();
        // The default name is made unique against every name already in the pool and kept within
        // 255 characters.
        String newName = PolicyHandler.adjustName(fwObj.getName(), nameList,
                getPolicyNameLength());
        // A null name means the user cancelled the rename prompt, so no dialog is shown and no
        // policy is created.
        if (newName == null) {
            // The operation of user was cancelled
            return null;
        } else {
            fwObj.setName(newName);
        }

        dlg.setObject(fwObj);
        dlg.setVisible(true);

        // checkApplied is set only on OK, so a cancelled dialog leaves the earlier flag value in
        // place.
        if (dlg.isOk()) {
            checkApplied = true;
        }

        return dlg.isOk() ? fwObj : null;
    }

    /**
     * @param source
     * @param container
     * @param policy
     * @return The edited policy, null while the opeartion was cancelled
     * @throws com.ralrora.scm.console.util.ConsoleException
     */
    protected PolicyObjectBase getEditPolicy(javax.swing.JComponent source,
            AppliablePolicyPool container, PolicyObjectBase policy)
            throws ConsoleException {
        // The dialog edits a clone, so cancelling leaves the original policy unchanged; the clone
        // is returned only on OK.
        IdsPolicyObject newPolicy = ((IdsPolicyObject) policy).getClone();

        IdsPolicyDialog dlg = new IdsPolicyDialog(container, true);
        dlg.setObject(newPolicy);
        dlg.setVisible(true);

        return dlg.isOk() ? newPolicy : null;
    }

    protected void handleCustomImportConfiguration(ConfigObject policyObj) {

        // Only IDS policies are adjusted here; null or any other schema type passes through
        // untouched.
        if (policyObj == null || !(policyObj instanceof IdsPolicy)) {

            return;
        }

        List<String> removedEvents = new ArrayList<String>();

        // Drop exceptions whose action is invalid for browser protection signatures

        removedEvents.addAll(handleBrowserProtectionExceptions((IdsPolicy) policyObj));

        // The warning is shown only when at least one exception was dropped; an import with
        // nothing removed stays silent.
        if (removedEvents.size() > 0) {

            // notify user

            Collections.sort(removedEvents);
            // Ids are sorted first so the warning lists them in a stable order; the CSV helper is
            // given 10 as its limit.
            String eventIds = StringUtilities.getCSV(removedEvents, 10);
            MessageResources msgRes = MessageResources.getInstance();
            String msg = MessageFormat
                    .format(
                            msgRes
                                    .getString("com.ralrora.scm.console.handler.handler",
                                            "IDSPolicyHandler.IPSExceptionsModified"),
                            eventIds);

            JOptionPane
                    .showMessageDialog(
                            Manager.getFrame(),
                            msg,
                            msgRes
                                    .getString("com.ralrora.scm.console.handler.handler",
                                            "PolicyHandler.title.ImportPolicy"),
                            JOptionPane.WARNING_MESSAGE);
        }

    }

    private Set<String> handleBrowserProtectionExceptions(IdsPolicy idsPolicy) {

        // A set, so an event id that appears on several removed exceptions is reported only once.
        Set<String> removedEvents = new HashSet<String>();

        if (idsPolicy != null && idsPolicy.getOptExceptionList() != null) {

            ExceptionList exceptionList = idsPolicy.getOptExceptionList();

            List<ExceptionEvent> allExceptions = exceptionList.getExceptionEvent();

            // The removal happens on the live list while this iterator walks it, so whether later
            // events are still visited depends on how removeExceptionEvent and the list behave;
            // keep iteration and removal in step if either changes.
            for (Iterator<ExceptionEvent> it = allExceptions.iterator(); it.hasNext();) {

                ExceptionEvent event = (ExceptionEvent) it.next();

                if (IdsCategoryHelper.isBrowserProtectionSigInvalidAction(event)) {

                    exceptionList.removeExceptionEvent(event);

                    removedEvents.add(event.getEventId());
                }
            }
        }

        return removedEvents;
    }

    /**
     * @return The import fail message string
     */
    protected String getImportFailMessage() {
        return "";
    }
    

    /**
     * @return The BasePolicyDialog of replacing a policy
     * @throws com.ralrora.scm.console.util.ConsoleException
     */
    protected BasePolicyDialog getNewPolicyDialog(AppliablePolicyPool pool)
            throws ConsoleException {
        return null;
    }

    /**
     * @return The getPolicyNameLength of this Policy
     */
    protected int getPolicyNameLength() {
        // Upper bound passed to adjustName when a unique default policy name is made.
        return 255;
    }

    /**
     * @return The PolicyObject
     * @param infoObj
     *            The object info of the library
     * @throws com.ralrora.scm.console.util.ConsoleException
     */
    protected PolicyObjectBase getPolicyObject(ObjInfoObject infoObj)
            throws ConsoleException {
        String id = infoObj.getId();
        String type = infoObj.getTargetType();
        // The object is looked up by the info object's target type and GUID and cast to
        // FwIdsLibrary; any other type raises a ClassCastException.
        FwIdsLibrary idsLib = (FwIdsLibrary) DataobjectManager.getInstance()
                .getObjectByGUID(type, id);

        return new IdsPolicyObject(idsLib);
    }

    /**
     * @return The array of PolicyObject's class this policy handler handles
     */
    protected Class<?>[] getPolicyObjectClass() {
        return new Class[] { IdsPolicyObject.class };
    }

    /**
     * @return The PolicyObject
     * @throws com.ralrora.scm.console.util.ConsoleException
     */
    protected AppliablePolicyPool getPolicyPoolObject() throws ConsoleException {
        return IdsPolicyPoolObject.getIdsPolicyPool();
    }

    /**
     * @return The PolicyObject
     * @param domain
     *            The domain of the policy pool
     * @throws com.ralrora.scm.console.util.ConsoleException
     */
    protected AppliablePolicyPool getPolicyPoolObject(SemDomain domain)
            throws ConsoleException {
        return new IdsPolicyPoolObject(domain);
    }

    /**
     * @return The replace policy message string
     */
    protected String getReplacePolicyMessage() {
        return MSG_EXPLORER
                .getString("IDSLibraryHandler.thisIsTheOnlyIPSPolicyIn");
    }

    /**
     * @return The replace policy title string
     */
    protected String getReplacePolicyTitle() {
        return MSG_EXPLORER.getString("IDSLibraryHandler.replaceIPSLibrary");
    }

    /**
     * @return The title string of this WithdrawPolicyDialog
     */
    protected String getWithdrawPolicyTitle() {
        return MSG_EXPLORER.getString("IDSLibraryHandler.withdrawIPSLibrary");
    }

    /**
     * Check if the feature is licensed and notify user if it's not licensed.
     * 
     * @param justCheckLicense
     *            no error message will be shown to the user
     * @return true if licensed false if not
     */
    public boolean hasLicense(boolean justCheckLicense) {
        // The license state is read afresh on every call, so a change in licensing takes effect
        // without a restart.
        boolean isLicensed = LicenseObject.getInstance()
                .isIntrusionPreventionEnabled();
        // The dialog appears only when the caller asks for messages and the feature is unlicensed;
        // a licensed console never sees it.
        if (!justCheckLicense && !isLicensed) {
            JOptionPane
                    .showMessageDialog(
                            Manager.getFrame(),
                            MSG_EXPLORER
                                    .getString("IDSLibraryHandler.theIntrusionPreventionLibraryFeatureIsNotLicensed"),
                            MSG_EXPLORER.getString("IDSLibraryHandler.notLicensed"),
                            JOptionPane.ERROR_MESSAGE);
        }
        return isLicensed;
    }

    /**
     * Check if the given policy is the correct type to be added
     * 
     * @param policyObj The policy object
     * @return true If the policy type is correct, false otherwise
     */
    protected boolean isCorrectPolicyType(PolicyObjectBase policyObj) {
        return policyObj instanceof IdsPolicyObject;
    }

    public javax.swing.filechooser.FileFilter getImportExportFileFilter(
            final boolean isImport) {
        return new javax.swing.filechooser.FileFilter() {
            public boolean accept(File f) {
                // Directories are always accepted so the user can move through folders in the file
                // chooser.
                if (f.isDirectory()) {
                    return true;
                }
                String extension = Utility
                        .getFileExtension(f);
                // Import accepts both "daz" and "dat" files, while export offers only "dat".
                if (isImport) {
                    // A file with no extension is rejected rather than causing a null dereference.
                    return extension != null
                            && (extension.equals("daz") || extension
                                    .equals("dat"));
                } else {
                    return extension != null && (extension.equals("dat"));
                }
            }

            public String getDescription() {
                String des = "";

                if (isImport) {
                    des = MSG_EXPLORER
                            .getString("IDSLibraryHandler.IPSFileDatDaz");
                } else {
                    des = MSG_EXPLORER.getString("IDSLibraryHandler.IPSFileDat");
                }
                return des;
            }
        };
    }

    /**
     * Imports a policy and removes its unregulated hosts.
     * 
     * @return The imported policy, or null if none was imported
	 */
    protected PolicyObjectBase importPolicy() {
        // The base class does the import itself; null means nothing was imported.
        PolicyObjectBase policy = super.importPolicy();

        // unregulated hosts should be ignored from ids policies
        // coming from outside
        if (null != policy)
            IdsUtility.filterUnregulatedHosts((IdsPolicy)policy.getSchemaObj());

        return policy;
    }

    /**
     * Export a policy
     * 
     * @param source
     *            The source component
     * @param policy
     *            The policy object
     */
    public void exportPolicy(javax.swing.JComponent source, PolicyObjectBase policy) {
        // Export is handed to a helper, which receives this handler along with the policy.
        IDSPolicyHandlerHelper.exportPolicy(policy, this);
    }
}
