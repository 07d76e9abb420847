/*
 * Manages policy manager server lists in the policy explorer on top of BasePolicyHandler, wrapping
 * SemServerList config objects in ServerListObject. It does not use a BasePolicyDialog. New and
 * edited lists go through a ServerListEditorDlg opened directly in getNewPolicy and getEditPolicy,
 * and updatePolicyObject copies an accepted edit into the existing object. The default list is
 * read from GUIManager instead of DataobjectManager, and deletePolicy refuses to remove it. A
 * lazily created single instance owns a ServerListPoolPane; clearInstance forces a new handler and
 * pane on the next getInstance.
 */
package com.ralrora.scm.console.ui.policy.explorer.sle;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.logicobject.ServerListObject;
import com.ralrora.scm.console.logicobject.ServerListPool;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.dialog.ServerListEditorDlg;
import com.ralrora.scm.console.ui.policy.explorer.common.BasePolicyHandler;
import com.ralrora.scm.console.ui.policy.explorer.common.PolicyApplyHelper;
import com.ralrora.scm.console.ui.policy.explorer.common.PolicyUtil;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManager;

import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class ServerListHandler extends BasePolicyHandler {
	private static ServerListHandler handler;
	
	public static synchronized ServerListHandler getInstance() {
		if(handler == null) {
			handler = new ServerListHandler();
		}
		return handler;
	}
	
	public static synchronized void clearInstance() {
		handler = null;
	}
	
	private ServerListHandler() {
		super();
		policyPoolPane = new ServerListPoolPane();
	}
	
	/**
	 * A policy of another type is ignored without any message. For the default list, an
	 * information dialog on the main frame is shown and nothing is deleted. Every other list goes
	 * to the base delete.
	 */
	public void deletePolicy(JComponent source, PolicyObjectBase policy) {
		if(!isCorrectPolicyType(policy)) {
			return;
		}
		if(((ServerListObject) policy).isDefaultList()) {
			JOptionPane.showMessageDialog(Manager.getFrame(), 
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ServerListHandler.defaultPolicyManagerListCannotBeDeleted"),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ServerListHandler.deletePolicyManagerList__"), JOptionPane.INFORMATION_MESSAGE);
			return;
		} else {
			super.deletePolicy(source, policy);
		}
	}

	/**
	 * Reports a license regardless of justCheckLicense.
	 */
	public boolean hasLicense(boolean justCheckLicense) {
		return true;
	}
	
	/**
	 * A null newPolicy, which getEditPolicy returns on cancel, leaves policy untouched. Otherwise
	 * both objects are cast to ServerListObject, and the new values are passed to setSemServerList
	 * on the existing object rather than replacing that object.
	 */
	protected void updatePolicyObject(PolicyObjectBase policy, PolicyObjectBase newPolicy) {
        if(newPolicy != null) {
            ((ServerListObject) policy).setSemServerList((ServerListObject) newPolicy);
        }
	}
	
	/**
	 * Delegates the in-use check to PolicyApplyHelper, passing the location tree model from
	 * PolicyUtil and this list.
	 */
	protected boolean isAnyPolicyInUse(PolicyObjectBase policy) {
		return PolicyApplyHelper.isAnyServerListInUse(PolicyUtil.getLocTreeModel(), (ServerListObject) policy);
	}

	/**
	 * Both dialog factories return null, because this handler opens ServerListEditorDlg itself in
	 * getNewPolicy and getEditPolicy.
	 */
	protected BasePolicyDialog getNewPolicyDialog(AppliablePolicyPool pool) throws ConsoleException {
		return null;
	}

	protected BasePolicyDialog getEditPolicyDialog(AppliablePolicyPool pool) throws ConsoleException {
		return null;
	}
	
	/**
	 * A new list starts with only-HTTPS switched on and a default name from the resource bundle,
	 * before its name is checked against the pool.
	 */
	protected PolicyObjectBase getNewPolicy(AppliablePolicyPool pool) throws ConsoleException {
		ServerListObject slObj = new ServerListObject();
		slObj.setOnlyHttps(true);
        slObj.setName(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", 
                "ServerListHandler.newPolicyManagerList"));
        
        List<String> nameList = pool.getAllName();
        // adjustName compares the default name with every name already in the pool, under the
        // 255-character limit from getPolicyNameLength. A null result ends creation with null
        // before any dialog is shown.
        String newName = PolicyHandler.adjustName(slObj.getName(), nameList, getPolicyNameLength());
        if(newName == null) {
            return null;
        }
        
        slObj.setName(newName);
        ServerListEditorDlg dlg = new ServerListEditorDlg();
        // The pool is cast to ServerListPool, so any other AppliablePolicyPool throws
        // ClassCastException.
        dlg.setObject(slObj, (ServerListPool) pool);
        dlg.setVisible(true);
        // The new object is returned only when the dialog reports OK; otherwise the result is null
        // and nothing was created.
        return dlg.isOk() ? slObj : null;
	}
	
	protected PolicyObjectBase getEditPolicy(JComponent source, AppliablePolicyPool pool, PolicyObjectBase policy) throws ConsoleException {
		ServerListEditorDlg dlg = new ServerListEditorDlg(true);
		// The dialog edits the object returned by getClone, not policy itself. On OK that object
		// is returned; on cancel the result is null.
		ServerListObject newPolicy = ((ServerListObject) policy).getClone();
        dlg.setObject(newPolicy, (ServerListPool) pool);
        dlg.setVisible(true);
        return dlg.isOk() ? newPolicy : null;
	}
	
	protected List<Class<? extends PolicyObjectBase>> getPolicyObjectClass() {
		return Arrays.asList(new Class[] { ServerListObject.class });
	}

	protected int getPolicyNameLength() {
		return 255;
	}
	
	/**
	 * Used by deletePolicy as its guard before the ServerListObject cast.
	 */
	protected boolean isCorrectPolicyType(PolicyObjectBase policyObj) {
		return policyObj instanceof ServerListObject;
	}

	protected String getApplyPolicyTitle() {
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ServerListHandler.applyPolicyManagerList");
	}

	protected String getReplacePolicyTitle() {
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ServerListHandler.replacePolicyManagerList");
	}

	protected String getReplacePolicyMessage() {
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ServerListHandler.thisIsTheOnlyPolicyManagerList");
	}
	
	protected String getWithdrawPolicyTitle() {
		return "";
	}
	
	protected String getDeletePolicyMessage() {
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ServerListHandler.deletePolicyManagerList_");
	}
	
	protected String getDeletePolicyTitle() {
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ServerListHandler.deletePolicyManagerList");
	}

	protected String getImportFailMessage() {
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ServerListHandler.failedToImportThePolicyManagerList");
	}

	/**
	 * Any ConfigObject other than a SemServerList yields null rather than an exception.
	 */
	protected PolicyObjectBase createPolicyObject(ConfigObject obj) {
		if(obj instanceof SemServerList) {
			return new ServerListObject((SemServerList) obj);
		} else {
			return null;
		}
	}

	protected PolicyObjectBase getPolicyObject(ObjInfoObject infoObj) throws ConsoleException {
		// Default lists come from GUIManager by id, and the true argument marks the wrapper as
		// built from that source. All other lists are fetched from DataobjectManager.
		if(infoObj.isDefaultServerList()) {
			return new ServerListObject(GUIManager.getDefaultServerList(infoObj.getId()), true);
		} else {
			return new ServerListObject(DataobjectManager.getInstance().getSemServerList(infoObj.getId()));
		}
	}

	/**
	 * Returns the shared ServerListPool, the same pool that ServerListPoolPane reads ids from.
	 */
	protected AppliablePolicyPool getPolicyPoolObject() throws ConsoleException {
		return ServerListPool.getServerListPool();
	}

	/**
	 * Builds a new pool from the given domain on each call.
	 */
	protected AppliablePolicyPool getPolicyPoolObject(SemDomain domain) throws ConsoleException {
		return new ServerListPool(domain);
	}
}
