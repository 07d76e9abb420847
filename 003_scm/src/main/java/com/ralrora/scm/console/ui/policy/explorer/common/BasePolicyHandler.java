/*
 * Base class for the policy explorer's per-type handlers. It runs the user-facing add, edit,
 * delete, paste, apply, replace, withdraw, import and export flows, while subclasses supply the
 * dialogs, pool objects, titles, messages and type checks through abstract hooks. A static factory
 * picks a subclass handler from a numeric item type. Most flows first check read-only permission,
 * license or policy type, then ask the user through a Swing dialog, write the change through the
 * pool object, and publish a TopicEvent through policyChanged so listeners can react. A
 * ConsoleException shows an error box and can send the frame to the login panel, and the add and
 * edit flows track their work with MonitorAgent scenarios and events whose IDs are kept in
 * instance fields.
 */
package com.ralrora.scm.console.ui.policy.explorer.common;

import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.AuthorizationManager;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.configobject.ConfigObject;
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
import com.ralrora.scm.console.ui.policy.explorer.osp.OpAppProtectionPolicyHandler;
import com.ralrora.scm.console.ui.policy.explorer.override.OverridePolicyHandler;
import com.ralrora.scm.console.ui.policy.explorer.sle.ServerListHandler;
import com.ralrora.scm.console.ui.util.MultiLineMsgBox;
import com.ralrora.scm.console.ui.util.ReadOnlyUtils;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.MessageHandler;
import com.ralrora.scm.console.util.TopicEvent;
import com.ralrora.scm.util.TimeCounter;

import java.awt.Cursor;
import java.io.File;
import java.text.MessageFormat;
import java.util.ConcurrentModificationException;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public abstract class BasePolicyHandler {

     /**
      * Pane for this handler's pool. No code in this class assigns it, so a subclass must set it
      * before getPolicyPoolPane or updatePolicyPoolPaneTitle is called, or those calls throw
      * NullPointerException.
      */
     protected PolicyPoolPane policyPoolPane;

     /**
      * Set to true by getNewPolicy when the new-policy dialog is confirmed, and cleared only
      * inside checkApplied(). While it is true, the inner addPolicy reloads the policy it just
      * added and offers to assign it.
      */
     protected boolean         checkApplied;

     /**
      * Localized strings for every title and message this base class shows, read by key from the
      * explorer resource bundle.
      */
     private static final MessageResourcesFile MSG_RES = new MessageResourcesFile(
                                        "com.ralrora.scm.console.ui.policy.explorer.explorer");
     /**
      * ID of the current MonitorAgent UIRequest event. editPolicy and the inner addPolicy store a
      * new ID here. getNewPolicy and getEditPolicy stop whatever ID is stored at the moment they
      * run.
      */
     public String uiRequestEventId = null;

     /**
      * Simple name of the concrete handler class, computed lazily from getClass().getName() by
      * taking the text after the last dot, so a.b.FwPolicyHandler gives FwPolicyHandler. It is
      * used as the prefix of monitor scenario names.
      */
     public String className = null;

     /**
      * Scenario stopped by getNewPolicy and getEditPolicy. Nothing in this class assigns it; it is
      * public and stays null unless set from outside.
      */
     public String scenarioName = null;

     /**
      *  Creates Policy Handler objects by the type.
      *  @param  type    type of Policy Handler
      *  @return corresponding Policy Handler
      */
     public static BasePolicyHandler getInstance(int type) {

          BasePolicyHandler policyHandler = null;

          // Most handler families answer to two type codes, while each of the three OS-specific
          // scan pool codes maps to one handler. Any other code leaves the result null, so callers
          // must check for null.
          switch (type) {
          case 43:
          case 57:
               // Each branch delegates to the subclass's own static getInstance, so the instance
               // and its lifetime are decided by that subclass.
               policyHandler = FwPolicyHandler.getInstance();
               break;
          case 143:
          case 305:
               policyHandler = IdsPolicyHandler.getInstance();
               break;
          case 65:
          case 66:
               policyHandler = IDSLibraryHandler.getInstance();
               break;
          case 144:
          case 145:
               policyHandler = LuPolicyHandler.getInstance();
               break;
          case 148:
          case 149:
               policyHandler = LuContentPolicyHandler.getInstance();
               break;
          case 125:
          case 134:
               policyHandler = AvPolicyHandler.getInstance();
               break;
          case 129:
          case 142:
               policyHandler = AVScanPoolHandler.getInstance();
               break;
          case 60:
          case 61:
               policyHandler = ServerListHandler.getInstance();
               break;
            case 128:
            case 136:
               policyHandler = OverridePolicyHandler.getInstance();
               break;
            case 56:
            case 58:
               policyHandler = HostIntegrityPolicyHandler.getInstance();
                break;
            case 63:
            case 64:
                policyHandler = OpAppProtectionPolicyHandler.getInstance();
                break;
            // AV scan pools for the different operating systems
          case 406:
              policyHandler = LinuxAVScanPoolHandler.getInstance();
              break;
          case 400:
              policyHandler = MacAVScanPoolHandler.getInstance();
              break;
          case 401:
              policyHandler = BaseAVScanPoolHandler.getInstance();
              break;
          default:
               break;
          }

          // Null for any type code not listed above.
          return policyHandler;
     }

    /**
     *  Returns the policy pool pane.
     *  @param  actionItem   Tree Item
     *  @return PolicyPoolPane
     */
     public PolicyPoolPane getPolicyPoolPane(TreeItem actionItem) {

          // Refreshes the pane's data before retitling it, so the returned pane shows the current
          // pool. actionItem must not be null because its name becomes the title through
          // getPolicyPoolPaneTitle.
          policyPoolPane.updateObject();

          updatePolicyPoolPaneTitle(actionItem.getName());

          return policyPoolPane;
     }

     /**
      * Creates a new policy for the platform selected on the source pane
      * and adds it.
      * @param policyPoolObj
      * @param source
      */
     public void addPolicy(AppliablePolicyPool policyPoolObj, JComponent source) {
        PolicyObjectBase policyObj = null;
        // hasReadOnlyPermission shows its own notice when shared policies are read-only.
        // hasLicense is asked with isInPolicyEditor set to false. Either guard ends the add before
        // any dialog opens.
        if (hasReadOnlyPermission() || !hasLicense(false)) return;

        try {

            // Defaults to 1, the generic new-policy path, when the source is not a PolicyPoolPane.
            int platformType = 1;
            if(source instanceof PolicyPoolPane) {
                // Reads the OS selector stored on the pane, and the next line resets it to 1 at
                // once. The next add from that pane therefore starts from the default, even if
                // this one fails.
                platformType = ((PolicyPoolPane) source).getosSpecificPolicyIdentifier();
                ((PolicyPoolPane) source).setosSpecificPolicyIdentifier(1);
            }
            // Values 2 and 3 go to the overload that takes the identifier; in this class that
            // overload just calls the one-argument version, but subclasses may override it. Any
            // other value matches no case and leaves policyObj null.
            switch(platformType) {
            case 1:
                policyObj = getNewPolicy(policyPoolObj);
                break;

            case 2:
                policyObj = getNewPolicy(policyPoolObj,platformType);
                break;

            case 3:
                policyObj = getNewPolicy(policyPoolObj,platformType);
                break;
            }
        }
        catch (ConsoleException ex) {
            // After the error is shown, policyObj is still null and execution falls through to the
            // addPolicy call below.
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                    MSG_RES.getString("BasePolicyHandler.error"), //$NON-NLS-1$
                    JOptionPane.ERROR_MESSAGE);
            if (ex.needRelogin()) {
                Manager.getFrame().showLoginPanel();
            }
        }
         // Passes the new policy, or null when the dialog was cancelled or failed, to the shared
         // add path, which names, stores and announces it.
         addPolicy(source, policyObj);
    }

    /**
     * Edits a policy.
     * @param source
     */
     public void editPolicy(JComponent source, AppliablePolicyPool policyPoolObj, PolicyObjectBase policyObj) {
         try {
             // The edit dialog works on a copy of policyObj and returns null on cancel. The
             // original object stays unchanged until the update steps below run.
             PolicyObjectBase newObj = getEditPolicy(source, policyPoolObj, policyObj);

             // Same lazy simple-name computation as in the inner addPolicy; whichever runs first
             // fills the field for both.
             if (className == null) {
                 String tempName = this.getClass().getName();
                 int index = tempName.lastIndexOf('.');
                 className = tempName.substring(index + 1);
             }
             // Scenario is named per concrete handler, for example FwPolicyHandler_EditPolicy. It
             // is stopped at the end of the method whether the edit succeeded, was cancelled or
             // raised a handled ConsoleException.
             MonitorAgent.getInstance().startScenario(className + "_EditPolicy", "SEPM_Java");

             uiRequestEventId = MonitorAgent.getInstance().startEvent("UIRequest", null);
             if (newObj != null) {
                 // Keep the old schema object when nothing changed, unless the
                 // "anyObject" set is modified
                 boolean skipEqualsCheck = newObj.isAnyObjectSetModified();
                 // When the edited schema equals the original and the anyObject set is untouched,
                 // the original schema instance is put back into newObj, so the pool receives the
                 // same object rather than an equal copy.
                 if (!skipEqualsCheck && ConfigObjectUtils.isEqualObj(newObj.getSchemaObj(), policyObj.getSchemaObj())) {
                     newObj.setSchemaObj(policyObj.getSchemaObj());
                 }
                 // The pool is updated with the edited copy first. Next, the original object takes
                 // the copy's schema, so holders of policyObj see the change. Finally listeners
                 // get an edited event that carries the original object.
                 getPolicyPoolObject().updatePolicyObject(newObj);
                 updatePolicyObject(policyObj, newObj);
                 policyChanged(source, "edited", policyObj);
             }
         }
         catch (ConsoleException ex) {
             JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                     MSG_RES.getString("BasePolicyHandler.error"), //$NON-NLS-1$
                     JOptionPane.ERROR_MESSAGE);
             if (ex.needRelogin()) {
                 Manager.getFrame().showLoginPanel();
             }
         }
         // Reached after success, cancel and a handled ConsoleException alike. An exception of any
         // other type skips these stop calls.
         MonitorAgent.getInstance().stopEvent(uiRequestEventId);
         MonitorAgent.getInstance().stopScenario(className + "_EditPolicy");
     }

    /**
     * Deletes a policy.
     * @param originator
     */
     public void deletePolicy(JComponent originator, PolicyObjectBase policyObj) {
         // Delegates with the confirmation prompt enabled.
         deletePolicy(originator, policyObj, false);
     }

     /**
      * Deletes after the read-only and type checks and, unless deleteSilently is true, after a
      * yes/no confirmation. originator must be a PolicyPoolPane because it is cast to one for the
      * in-use check.
      */
     public void deletePolicy(JComponent originator, PolicyObjectBase policyObj, boolean deleteSilently) {

          if (hasReadOnlyPermission()) {
               return;
          }

          if (!isCorrectPolicyType(policyObj)) {
               return;
          }

          try {

              if (!deleteSilently) {
                  // Format the delete confirmation message.
                  Object[] msgArgs = { policyObj.getName() };
                  // The delete message is a MessageFormat pattern whose {0} receives the policy
                  // name. For example, the pattern "Delete {0}?" with the name Office gives
                  // "Delete Office?".
                  String deleteMsg = getDeletePolicyMessage();

                  MessageFormat messageformat = new MessageFormat(deleteMsg);
                  String supplied = messageformat.format(msgArgs);

                  int userConfirmation = JOptionPane.showConfirmDialog(
                          Manager.getFrame(), supplied, getDeletePolicyTitle(),
                          JOptionPane.YES_NO_OPTION);
                  // Closing the dialog returns CLOSED_OPTION, which is also treated as no.
                  if (JOptionPane.YES_OPTION != userConfirmation) {
                      // Do not delete policy.
                      return;
                  }
              }

               // This local variable shadows the field. A originator that is not a PolicyPoolPane
               // throws ClassCastException here, and no catch below handles it.
               PolicyPoolPane policyPoolPane = (PolicyPoolPane) originator;

               // The pane is refreshed first so that policyInUse judges current assignments. A
               // policy that is in use is left in place and nothing is deleted.
               policyPoolPane.updateObject();

               if (policyPoolPane.policyInUse()) {
                   return;
               }

               // The scenario key embeds the policy name, so the start and stop calls must build
               // the identical string.
               MonitorAgent.getInstance().startScenario(
                       policyObj.getName() + " delete", "SEPM_Java");

               String uiRequestEventId = MonitorAgent.getInstance().startEvent(
                       "UIRequest", null);

               // Removes the policy from the pool, then broadcasts a deleted event with the pane
               // as its source.
               getPolicyPoolObject().deletePolicyObject(policyObj);
               policyChanged(originator, "deleted", policyObj);

               MonitorAgent.getInstance().stopEvent(uiRequestEventId);

               MonitorAgent.getInstance().stopScenario(
                       policyObj.getName() + " delete");

           } catch (ConcurrentModificationException cme) {
               // A ConcurrentModificationException only prints its stack trace. The user sees no
               // message, and the monitor stop calls above are skipped.
               cme.printStackTrace();
           } catch (ConsoleException ex) {
             JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                     MSG_RES.getString("BasePolicyHandler.error"), //$NON-NLS-1$
                     JOptionPane.ERROR_MESSAGE);
             // Both branches end the method; the only difference is whether the login panel is
             // shown first.
             if (ex.needRelogin()) {
                 Manager.getFrame().showLoginPanel();
                 return;
             } else {
                 return;
             }
         }
     }

     /**
      * Pastes a policy.
      * @param originator
      */
     public void pastePolicy(JComponent originator) {

          // Pasting adds a policy, so it needs write permission but not a license check.
          if (hasReadOnlyPermission()) {
               return;
          }

          try {
               // Nothing happens unless the copied object belongs to one of the classes returned
               // by getPolicyObjectClass.
               boolean bCopied = PolicyHandler
                         .hasCopiedObject(getPolicyObjectClass());
               if (!bCopied) return;

               // The pasted object is renamed below and then added as a paste.
               PolicyObjectBase newObj = (PolicyObjectBase)PolicyHandler.getPastedObject();

               String name = newObj.getName();

                    Object[] msgArgs = { name };
                    // The first candidate name comes from the copy_of pattern, with {0} set to the
                    // original name.
                    String msg = MSG_RES
                              .getString("BasePolicyHandler.copy_of"); //$NON-NLS-1$
                    MessageFormat mf = new MessageFormat(msg);
                    String supplied = mf.format(msgArgs);

                    // The counter starts at 2 for numbered names. For a policy named A, the first
                    // try is copy_of with A. If checkNewName rejects it, the next try is copy_i_of
                    // with {0}=2 and {1}=A, then 3 and A, and so on until a name is accepted.
                    int i = 2;
                    while (!getPolicyPoolObject()
                              .checkNewName(newObj, supplied)) {
                         msgArgs = new Object[] { new Integer(i), name };
                         msg = MSG_RES.getString("BasePolicyHandler.copy_i_of");
                         mf = new MessageFormat(msg);
                         supplied = mf.format(msgArgs);
                         i++;
                    }

                    newObj.setName(supplied);
                    // Passing bPaste as true tells the pool's addPolicyObject that this object
                    // comes from a paste.
                    addPolicy(originator, newObj, true);

          } catch (ConsoleException ex) {
               // The trace is printed in addition to the error box.
               ex.printStackTrace();
             JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                     MSG_RES.getString("BasePolicyHandler.error"), //$NON-NLS-1$
                     JOptionPane.ERROR_MESSAGE);
             if (ex.needRelogin()) {
                 Manager.getFrame().showLoginPanel();
                 return;
             } else {
                 return;
             }
         }
     }

    /**
     * Applies a policy.
     */
     public void applyPolicy(PolicyObjectBase policyObj) {

         // Apply needs the right policy type and a license, but no read-only check is made here.
         if (!isCorrectPolicyType(policyObj)) {
               return;
         }

         // Need a license to make this assignment
         if (!hasLicense(false)) return;

         try {
             	// canBeApplied returns true by default. A subclass can override it to block
             	// assignment; then only a multi-line message box with getCannotApplyPolicyMsg is
             	// shown.
             	if(!canBeApplied()) {
             	    MultiLineMsgBox optionPane = new MultiLineMsgBox(Manager.getFrame(),getApplyPolicyTitle());
                    optionPane.init(getCannotApplyPolicyMsg(), 60,
                            JOptionPane.OK_OPTION,
                            JOptionPane.PLAIN_MESSAGE);
                    optionPane.show();
             	    return;
             	}

               // Callers read isOk directly on the returned dialog and never show it themselves.
               // The pool is updated only when the user confirms.
               PolicyApplyDialog dlg = createPolicyApplyDialog(
                         getApplyPolicyTitle(), "apply", policyObj); //$NON-NLS-1$
               if (dlg.isOk()) {

                    // The scenario name embeds the policy name; the stop call further down must
                    // build the same string.
                    MonitorAgent.getInstance().startScenario(
                            policyObj.getName() + " assign", "SEPM_Java");

                    String uiRequestEventId = MonitorAgent.getInstance()
                            .startEvent("UIRequest", null);

                    // Saves policyObj through the pool. The applied event uses the policy object
                    // itself as its source, unlike add and delete, which pass the UI component.
                    getPolicyPoolObject().updatePolicyObject(policyObj);
                    policyChanged(policyObj, "applied", policyObj);

                    MonitorAgent.getInstance().stopEvent(uiRequestEventId);

                    MonitorAgent.getInstance().stopScenario(
                            policyObj.getName() + " assign");
               }
          } catch (ConsoleException ex) {
               ex.printStackTrace();
             JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                     MSG_RES.getString("BasePolicyHandler.error"), //$NON-NLS-1$
                     JOptionPane.ERROR_MESSAGE);
             if (ex.needRelogin()) {
                 Manager.getFrame().showLoginPanel();
                 return;
             } else {
                 return;
             }
         }
     }

    /**
     * Replace a policy.
     */
     public void replacePolicy(PolicyObjectBase policyObj) {

         if (!isCorrectPolicyType(policyObj)) {
               return;
         }

         // Need a license for this type
        if (!hasLicense(false)) return;

          try {
               // Get the current policy pool first
               AppliablePolicyPool policyPoolObj = getPolicyPoolObject();
               // With fewer than two entries in the pool's info list, the replace dialog is not
               // opened and the subclass's replace message is shown instead.
               ObjInfoObject[] infoObjList = policyPoolObj.getInfoObjectList();
               if (infoObjList.length < 2) {
                       JOptionPane.showMessageDialog(
                               Manager.getFrame(), getReplacePolicyMessage(),
                               getReplacePolicyTitle(),
                               JOptionPane.OK_OPTION);
                       return;
               }

               // The dialog receives the whole info list so the user can choose among the pool's
               // entries. On confirm, the same pool object fetched above saves the policy and an
               // applied event follows.
               PolicyApplyDialog dlg = createPolicyReplaceDialog(getReplacePolicyTitle (), "replace", policyObj, infoObjList); //$NON-NLS-1$
               if (dlg.isOk()) {
                    policyPoolObj.updatePolicyObject(policyObj);
                    policyChanged(policyObj, "applied", policyObj);
               }

          } catch (ConsoleException ex) {
               ex.printStackTrace();
               JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                       MSG_RES.getString("BasePolicyHandler.error"),
                       JOptionPane.ERROR_MESSAGE);//$NON-NLS-1$
               if (ex.needRelogin()) {
                 Manager.getFrame().showLoginPanel();
                 return;
               } else {
                 return;
             }
          }

     }

    /**
     * Withdraws a policy.
     */
     public void withdrawPolicy(PolicyObjectBase policyObj) {
         String infoString = "";
         // The type is read before the type check, so policyObj must not be null.
         int type = policyObj.getItemType();
         if (!isCorrectPolicyType(policyObj)) {
             return;
         }
         // These two item types, also routed to AvPolicyHandler and LuPolicyHandler by
         // getInstance, cannot be withdrawn. Each one gets its own information message and returns
         // before any dialog opens.
         if (type == 134) {
             infoString = MSG_RES.getString("BasePolicyHandler.cannotWithrawAV");
             JOptionPane.showMessageDialog(Manager.getFrame(), infoString,
                     MSG_RES.getString("BasePolicyHandler.InfoDlgTitle"),
                     JOptionPane.OK_OPTION);
             return;
         } else if ( type == 144) {
             infoString = MSG_RES.getString("BasePolicyHandler.cannotWithrawLU");
             JOptionPane.showMessageDialog(Manager.getFrame(), infoString,
                     MSG_RES.getString("BasePolicyHandler.InfoDlgTitle"),
                     JOptionPane.OK_OPTION);
             return;
         }

          try {
               // The dialog runs in remove mode. On confirm, the pool saves the policy and
               // listeners receive an applied event, the same event type used by apply and
               // replace.
               PolicyApplyDialog dlg = createPolicyApplyDialog(
                         getWithdrawPolicyTitle(), "remove", policyObj);
               if (dlg.isOk()) {
                       getPolicyPoolObject().updatePolicyObject(policyObj);
                       policyChanged(policyObj, "applied", policyObj);
               }
          } catch (Exception ex) {
               ex.printStackTrace();
             JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                     MSG_RES.getString("BasePolicyHandler.error"), //$NON-NLS-1$
                     JOptionPane.ERROR_MESSAGE);
             if (ex instanceof ConsoleException
                       && ((ConsoleException) ex).needRelogin()) {
                    Manager.getFrame().showLoginPanel();
                    return;
               } else {
                    return;
               }
          }
     }

    /**
     * Imports a policy.
     */
     public void importPolicy(JComponent source) {
          // A null file means the user picks one through a file chooser.
          importPolicy(source, null);
     }

     /**
      * Imports a policy from a file.
      * @param source
      */
     public void importPolicy(JComponent source, File file) {
          if (hasReadOnlyPermission()) {
               return;
          }

          // Null from either import path stops the flow with no add attempted.
          PolicyObjectBase policyObj = (file == null) ? importPolicy() : importPolicy(file);
          if (policyObj == null) {
               return;
          }

          // Imported policies go through the same naming, owner-clearing and announcing path as
          // new ones.
          addPolicy(source, policyObj);
     }

     /**
      * Lets derived class override this method to customize data right before
      * imported as policy.
      */
     protected void handleCustomImportConfiguration(ConfigObject obj) {
         /* Nothing to do by default */
     }

    /**
     * Exports the selected policy.
     * @param source
     */
     public void exportPolicy(JComponent source,  PolicyObjectBase policyObj) {
         // Writes the schema object under the policy's name using a chooser in export mode. No
         // read-only or license check is made.
         PolicyHandler.exportPolicy(policyObj.getSchemaObj(), policyObj
                 .getName(), getImportExportFileChooser(false));
     }

    /**
     * Determine if there are enough license seats available for this policy.
     */
     public abstract boolean hasLicense(boolean isInPolicyEditor);

     /**
      * A plain add, not a paste.
      */
     protected boolean addPolicy(JComponent source, PolicyObjectBase policyObj) {
          return addPolicy(source, policyObj, false);
     }

     /**
      * Shared add path: it names the policy and stores it in the right pool, announces it, and,
      * after a confirmed new-policy dialog, offers to assign it. It returns false for a wrong
      * type, a null result from name validation, or a ConsoleException.
      */
     protected boolean addPolicy(JComponent source, PolicyObjectBase policyObj, boolean bPaste) {

         if (className == null) {
             String tempName = this.getClass().getName();
             int index = tempName.lastIndexOf('.');
             className = tempName.substring(index + 1);
         }
         // The scenario name is the simple class name plus _AddPolicy, for example
         // LuPolicyHandler_AddPolicy.
         MonitorAgent.getInstance().startScenario(className + "_AddPolicy", "SEPM_Java");

         uiRequestEventId = MonitorAgent.getInstance().startEvent(
                 "UIRequest", null);

         if (!isCorrectPolicyType(policyObj)) {
               return false;
         }

         try {
             // Clears the owner of the policy.
             if (policyObj.getSchemaObj() != null
                     && policyObj.getSchemaObj().getMetadataAttributes() != null) {
                 // Applies to new, pasted and imported policies alike, and is skipped when either
                 // the schema or its metadata is null.
                 policyObj.getSchemaObj().getMetadataAttributes().setOwner(null);
             }
             AppliablePolicyPool policyPoolObj;
             TopLevelObject domain;
             // If the policy's changed-object set holds an entry under the login's opt-domain
             // GUID, that entry is cast to SemDomain and its domain-specific pool is used;
             // otherwise the default pool is used.
             domain=(TopLevelObject)policyObj.getChangedObjSet().get(DataobjectManager.getInstance().getLoginInformation().getOptDomainGUID());
             if (domain != null) {
                 policyPoolObj = getPolicyPoolObject((SemDomain) domain);
             } else {
                 policyPoolObj = getPolicyPoolObject();
             }
             // validatePolicyName checks the name against every name in the target pool and
             // against the subclass's maximum length. It returns the name to use, or null, which
             // aborts the add.
             List nameList = policyPoolObj.getAllName(policyObj);
             String name = PolicyHandler.validatePolicyName(policyObj
                     .getName(), nameList, getPolicyNameLength());

             if (name == null) {
                    return false;
             }

             policyObj.setName(name);
             // The validated name is set on the object before it goes to the pool, so the pool and
             // the added event both see the final name.
             policyPoolObj.addPolicyObject(policyObj, bPaste);
             policyChanged(source, "added", policyObj);

          // checkApplied is set only by getNewPolicy; pastes and imports do not set it.
          if (checkApplied) {
               PrivilegeContext privilegeContext = DataobjectManager
                         .getInstance().getCurrentPrivilegeContext();
               // The offer to assign is made only to administrators who hold the
               // ONE_GROUP_FULL_ACCESS special permission.
               if (AuthorizationManager.getInstance().checkPermission(
                         privilegeContext,
                         AuthorizationManager.SpecialPermission.ONE_GROUP_FULL_ACCESS)) {
                    PolicyObjectBase policyObj1 = null;
                    try {
                         // The policy is reloaded from DataobjectManager by type name and id, and
                         // wrapped again through createPolicyObject, so the assign prompt works on
                         // the stored object.
                         String objType = policyObj.getSchemaObj().getObjectTypeName();
                         String id = policyObj.getSchemaObj().getId();

                         TopLevelObject obj = DataobjectManager.getInstance().getObjectByGUID(objType, id);

                         if (obj != null) {
                           policyObj1 = createPolicyObject(obj);
                         }

                         // A failed reload becomes a ConsoleException with relogin switched off,
                         // so the error box appears without sending the user to the login panel.
                         if (policyObj1 == null) {
                                   ConsoleException ex = new ConsoleException(
                                             "Reloading the policy object return null!");
                                   ex.setNeedRelogin(false);
                                   throw ex;
                              }
                              // checkApplied clears the flag, asks whether to assign the policy,
                              // and runs applyPolicy on yes.
                              checkApplied(policyObj1);

                         } catch (ConsoleException ex) {
                              // Errors here are shown but do not undo the add, and the method
                              // still returns true.
                              JOptionPane.showMessageDialog(Manager.getFrame(),
                                        ex.getMessage(), MSG_RES
                                                  .getString("BasePolicyHandler.error"), //$NON-NLS-1$
                                        JOptionPane.ERROR_MESSAGE);
                              if (ex.needRelogin()) {
                                   Manager.getFrame().showLoginPanel();
                              }
                         }
                    }
              }
          } catch (ConsoleException ex) {
             // Failures in naming or storing end the add with false, after the error box.
             ex.printStackTrace();
             JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                     MSG_RES.getString("BasePolicyHandler.error"), //$NON-NLS-1$
                     JOptionPane.ERROR_MESSAGE);
             if (ex.needRelogin()) {
                 Manager.getFrame().showLoginPanel();
                 return false;
             } else {
                 return false;
             }
         }

         // Reached only when the add succeeds.
         MonitorAgent.getInstance().stopEvent(uiRequestEventId);
         MonitorAgent.getInstance().stopScenario(className + "_AddPolicy");

         return true;
    }

    /**
     * Updates the policy object.
     * @param oldObj
     * @param newObj
     * @throws ConsoleException
     */
     protected void updatePolicyObject(PolicyObjectBase oldObj, PolicyObjectBase newObj)
         throws ConsoleException {

         // With no new object, only the creator is set to the current administrator's name.
         // Otherwise the old object takes the new object's schema.
         if (newObj == null) {
               oldObj.setCreator(AdminObject.retrieveCurrentAdminObject().getName());
         }
         else {
             oldObj.setSchemaObj(newObj.getSchemaObj());
         }

    }

    /**
     * Updates the title of the policy pool pane.
     * @param name
     */
     protected void updatePolicyPoolPaneTitle(String name) {
          // The title text comes from getPolicyPoolPaneTitle, which subclasses can override.
          policyPoolPane.setTitle(getPolicyPoolPaneTitle(name));
    }

    /**
     * Gets the title of the policy pool pane.
     * @param name
     * @return title of the policy pool pane
     */
     protected String getPolicyPoolPaneTitle(String name) {
         // By default the title is the tree item's name unchanged.
         return name;
    }

    /**
     * Import a policy
     */
     protected PolicyObjectBase importPolicy() {
          // The chooser offers only this handler's import filter. The customization hook runs
          // before the conversion step, which is where a null result is turned into nothing
          // imported.
          ConfigObject obj = PolicyHandler.importPolicy(getImportExportFileChooser(true));
         handleCustomImportConfiguration(obj);
         return importPolicy(obj);
     }

     /**
     * Import a policy from a file.
     * @param file
     */
     protected PolicyObjectBase importPolicy(File file) {
         // Same steps as the chooser version, but reads the given file directly.
         ConfigObject obj = PolicyHandler.importPolicy(file);
         handleCustomImportConfiguration(obj);
         return importPolicy(obj);
     }

     /**
      * Returns the message for deleting a policy.
      * @return message for deleting a policy
      */
     protected String getDeletePolicyMessage() {
          // A pattern with {0} for the policy name, formatted in deletePolicy.
          return MSG_RES.getString("BasePolicyHandler.deletePolicy_");
     }

    /**
     * Returns the title for deleting a policy
     * @return title for deleting a policy
     */
     protected String getDeletePolicyTitle() {
          return MSG_RES.getString("BasePolicyHandler.deletePolicy");
     }

    /**
     * Creates new PolicyApplyDialog.
     * @param title
     * @param mode
     * @param policyObj
     * @return new PolicyApplyDialog
     */
     protected PolicyApplyDialog createPolicyApplyDialog(String title, String mode, PolicyObjectBase policyObj) {
          // Subclasses can override this to return a specialized dialog. Callers read isOk on the
          // result at once without calling setVisible.
          return new PolicyApplyDialog(title, mode, policyObj);
    }

     /**
      * Creates new PolicyApplyDialog for policy replacement
      * @param mode
      * @param policyObj
      * @return new PolicyApplyDialog
      */
     protected PolicyApplyDialog createPolicyReplaceDialog(String title, String mode, PolicyObjectBase policyObj, ObjInfoObject[] infoObjList) {
         // Same as createPolicyApplyDialog, but also passes the pool's info list so the dialog can
         // offer the other entries.
         return new PolicyApplyDialog(title, mode, policyObj, infoObjList);
     }

     /**
      * Shows the new policy dialog and returns the created policy,
      * or null if the dialog was cancelled.
      * @param policyPoolObj
      * @return new policy or null
      * @throws ConsoleException
      */
     protected PolicyObjectBase getNewPolicy(AppliablePolicyPool policyPoolObj) throws ConsoleException {
         // A wait cursor is shown while the dialog and its policy are built, and the previous
         // cursor is restored before the dialog appears.
         Cursor curCursor = Manager.getFrame().getCursor();
         Manager.getFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
         BasePolicyDialog dlg = getNewPolicyDialog(policyPoolObj);
         PolicyObjectBase panePolicy = null;
         // The dialog builds the policy object before it is shown; that object is discarded if the
         // user cancels.
         panePolicy = (PolicyObjectBase)dlg.createNewPolicy(policyPoolObj);
         // Reset cursor before the dialog is displayed.
         Manager.getFrame().setCursor(curCursor);
         // Stops whatever event and scenario IDs are stored at this point, before the user
         // interacts with the dialog.
         MonitorAgent.getInstance().stopEvent(uiRequestEventId);
         MonitorAgent.getInstance().stopScenario(scenarioName);

         dlg.setVisible(true);

         if (dlg.isOk()) {
             // A confirmed dialog sets checkApplied, so the add that follows offers to assign the
             // new policy.
             checkApplied = true;
         }

         // Null on cancel, which the caller passes on to the shared add path.
         return dlg.isOk() ? panePolicy : null;
     }

     /**
      * Ignores the OS identifier by default; handlers with OS-specific dialogs override this.
      */
     protected PolicyObjectBase getNewPolicy(AppliablePolicyPool policyPoolObj, Integer osSpecificIdentifier) throws ConsoleException{
        return getNewPolicy(policyPoolObj);
     }

    /**
     * Creates new policy dialog for editting a policy.
     * @param policyPoolObj
     * @param policyObj
     * @return new policy dialog
     * @throws ConsoleException
     */
     protected PolicyObjectBase getEditPolicy(JComponent source, AppliablePolicyPool policyPoolObj, PolicyObjectBase policyObj) throws ConsoleException {

         // The time taken to build the dialog is printed to standard output.
         TimeCounter timer = new TimeCounter();
         BasePolicyDialog dlg = getEditPolicyDialog(policyPoolObj);
         dlg.setTitle(policyObj.getName());
         // The dialog edits a copy from getCopyOfPolicyObject, so cancelling leaves policyObj
         // untouched.
         PolicyObjectBase pane = (PolicyObjectBase) dlg.createNewPolicy(policyObj.getCopyOfPolicyObject());
         System.out.println("BasePolicyHandler::getEditPolicy: "+timer.toString());
         MonitorAgent.getInstance().stopEvent(uiRequestEventId);
         MonitorAgent.getInstance().stopScenario(scenarioName);

         // Disable dlg if needed.
         ReadOnlyUtils.disableAbsPolicyEditorDlgIfNeeded(dlg);
         dlg.setVisible(true);
         // Returns the edited copy only when the user confirms.
         return dlg.isOk() ? pane : null;
     }

    /**
     * Checks if the policy should be applied.
     * @param policyObj
     */
     private void checkApplied(PolicyObjectBase policyObj) {

         // Cleared before the prompt, so each confirmed new-policy dialog leads to at most one
         // assign prompt.
         checkApplied = false;

          // showConfirmDialog returns YES_OPTION for yes. That constant has the same value as
          // OK_OPTION, so comparing with OK_OPTION accepts a yes.
          if (JOptionPane.OK_OPTION == JOptionPane.showConfirmDialog(Manager
                 .getFrame(), MSG_RES
                 .getString("BasePolicyHandler.applyPolicyQuestion"), MSG_RES
                 .getString("BasePolicyHandler.applyPolicyTitle"),
                 JOptionPane.YES_NO_OPTION)) {
             // applyPolicy repeats the type and license checks before opening its own dialog.
             applyPolicy(policyObj);
         }
    }

     protected boolean hasReadOnlyPermission() {
          // Returns true and shows the read-only notice only when shared policies are read-only
          // for the current privilege context; otherwise it returns false and shows nothing.
          boolean bReadOnly = false;

          PrivilegeContext privilegeContext = DataobjectManager.getInstance().getCurrentPrivilegeContext();
         if (AdminACLUtils.isSharedPolicyReadOnly(privilegeContext)) {
          JOptionPane.showMessageDialog(Manager.getFrame(), MSG_RES.getString("BasePolicyHandler.readOnlyPolicyPermission"), MSG_RES.getString("BasePolicyHandler.readOnlyPolicy"), JOptionPane.OK_OPTION); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
          return true;
         }

         return bReadOnly;

     }

     /**
      * Returns the file chooser for importing or exporting policy objects.
      * @param isImport flag to check if input or output
      * @return file chooser.
      */
     protected JFileChooser getImportExportFileChooser(boolean isImport) {

          // A new chooser is built on each call, with the All Files filter removed so that only
          // the handler's filter is offered.
          JFileChooser fc = new JFileChooser();
          fc.setAcceptAllFileFilterUsed(false);
          fc.setFileFilter(getImportExportFileFilter(isImport));
          return fc;

     }

     /**
      * Returns the file filter for importing or exporting policy objects.
      * @param isImport flag to check if input or output
      * @return file filter.
      */
     public FileFilter getImportExportFileFilter(boolean isImport) {

          // Delegates to PolicyHandler only if the result does not need to be
          // customized.
          return PolicyHandler.getExportFileFilter();
     }

     //
     // Abstract methods.
     //

     /**
     * Abstract member for policy panel
     * Should be implemented by its subclass
     * @param policyPoolObj
     * @return
     * @throws ConsoleException
     */
     protected abstract BasePolicyDialog getNewPolicyDialog(AppliablePolicyPool policyPoolObj) throws ConsoleException;

     /**
     * Abstract member for policy panel
     * Should be implemented by its subclass
     * @param policyPoolObj
     * @return
     * @throws ConsoleException
     */
     protected abstract BasePolicyDialog getEditPolicyDialog(AppliablePolicyPool policyPoolObj) throws ConsoleException;

     /**
      * Returns the class type of <code>PolicyObject</code>
      * @return the class type of <code>PolicyObject</code>.
      */
     protected abstract Class<?>[] getPolicyObjectClass();

     /**
     * Abstract method for maxLength of policy
     * Should be implemented by its subclass
     * @return
     */
     protected abstract int getPolicyNameLength();

     /**
     * Abstract method check policy whether correct
     * Should be implemented by its subclass
     * @return
     */
     protected abstract boolean isCorrectPolicyType(PolicyObjectBase policyObj);

    /**
     * Abstract method getting policy title.
     * Should be implemented by its subclass
     * @return
     */
     protected abstract String getApplyPolicyTitle();

     /**
      * Abstract method for replace policy title
      * Should be implemented by its subclass
      * @return
      */
     protected abstract String getReplacePolicyTitle();

     /**
     * Abstract method for replace policy message
     * Should be implemented by its subclass
     * @return
     */
     protected abstract String getReplacePolicyMessage();

     /**
      * Abstract method for withdraw policy title.
      * Should be implemented by its subclass
      * @return
      */
     protected abstract String getWithdrawPolicyTitle();

     /**
     * Abstract method for the import failure message
     * Should be implemented by its subclass
     * @return
     */
     protected abstract String getImportFailMessage();

     /**
      * By default every assignment is allowed; applyPolicy checks this before opening the apply
      * dialog.
      */
     protected boolean canBeApplied() throws ConsoleException {
         return true;
     }

     /**
      * The message shown when canBeApplied returns false.
      */
     protected String getCannotApplyPolicyMsg() {
         return MSG_RES.getString("BasePolicyHandler.cannotApplyPolicy_Msg");
     }

     /**
      * Abstract method for creating PolicyObjectBase class from dataobject.
      * @param obj dataobject to be converted into PolicyObjectBase class
      * @return PolicyObjectBase class
      */
     protected abstract PolicyObjectBase createPolicyObject(ConfigObject obj);

     /**
      * Abstract method for getting PolicyObject from ObjInfoObject object
      * Should be implemented by its subclass
      * @param objInfoObj
      * @return
      */
     protected abstract PolicyObjectBase getPolicyObject(ObjInfoObject objInfoObj) throws ConsoleException;

     /**
      * Abstract method for getting the policy pool object
      * Should be implemented by its subclass
      * @return
      */
     protected abstract AppliablePolicyPool getPolicyPoolObject() throws ConsoleException;

     /**
      * Get domain-specific object set objects.
      * @param domain
      * @return
      */
     protected abstract AppliablePolicyPool getPolicyPoolObject(SemDomain domain) throws ConsoleException;

     /**
      * Send policy topic message.
      * @param eventType message type
      * @param policyObj policy object that the message is associated with
      */
     private void policyChanged(Object source,String eventType, PolicyObjectBase policyObj) {
          // Every change notification goes through MessageHandler as a TopicEvent carrying the
          // source, the event type (added, edited, deleted or applied) and the policy.
          TopicEvent topicEvt = new TopicEvent(source, eventType, policyObj);
          MessageHandler.getInstance().sendMessage(topicEvt);
     }

     /**
      * Imports a policy from ConfigObject.
      * @param obj ConfigObject to import
      * @return  PolicyObjectBase object
      */
     private PolicyObjectBase importPolicy(ConfigObject obj) {
         // A null config means nothing was imported, and no message is shown.
         if (obj == null) return null;
         PolicyObjectBase policyObj = createPolicyObject(obj);
         // A null from createPolicyObject is reported to the user as an import failure.
         if (policyObj == null) {
             JOptionPane.showMessageDialog(Manager.getFrame(), MSG_RES.getString("BasePolicyHandler.failedToImportThePolicy"), MSG_RES.getString("BasePolicyHandler.error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
             return null;
         }
         // The imported config is registered as a new object of the policy. It is cast to
         // TopLevelObject, so an import that is not one throws ClassCastException.
         policyObj.addNewObj((TopLevelObject) obj);
         return policyObj;
     }
}
