/*
 * Supplies the IPS-specific pieces that the generic BasePolicyHandler flow calls into. A lazily
 * created singleton wraps IdsPolicy schema objects and FwIdsLibrary lookups in IdsPolicyObject. It
 * opens IdsPolicyDialog for adding and editing, and blocks adding behind read-only permission and
 * the intrusion prevention license. On import it runs the base import, then filters unregulated
 * hosts out of the result; a separate hook strips browser protection exceptions and warns with the
 * affected event IDs. Export is handed to IDSPolicyHandlerHelper together with this handler, whose
 * export-only file filter the helper uses.
 */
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
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * Policy handler for intrusion prevention (IPS) policies.
 */
public class IdsPolicyHandler extends BasePolicyHandler {

	/**
	 * Localized dialog titles, messages and file filter descriptions used throughout this handler
	 * come from this bundle.
	 */
	private static final MessageResourcesFile MSG_EXPLORER = new MessageResourcesFile("com.ralrora.scm.console.ui.policy.explorer.explorer");
	
    /**
     * Shared instance: null until the first getInstance call and again after clearInstance.
     */
    private static IdsPolicyHandler handler;

    private IdsPolicyHandler() 
    {
		// Each new instance builds its own IDSLibsPoolPane in the inherited field, so
		// clearInstance followed by getInstance yields a fresh pane as well as a fresh handler.
		policyPoolPane = new IDSLibsPoolPane();
    }

    /** 
     * Gets the singleton instance of IdsPolicyHandler
     * 
     * @return the IdsPolicyHandler instance
     */
    public static synchronized IdsPolicyHandler getInstance()
    {
        // The method is synchronized, so two threads racing here still end up sharing a single
        // handler.
        if (handler == null)
        {
            handler = new IdsPolicyHandler();
        }
        
        return handler;
    }

    /**
     * Clears the instance
     */
    public static synchronized void clearInstance()
    {
    	// Only the reference is dropped; the next getInstance call constructs a new handler.
    	handler = null;
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.policy.explorer.common.BasePolicyHandler#createPolicyObject(com.ralrora.scm.common.configobject.ConfigObject)
     */
    protected PolicyObjectBase createPolicyObject(ConfigObject obj)
    {
        // Any other config type yields null, so callers must be prepared for a missing wrapper.
        if(obj instanceof IdsPolicy) 
        {
            return new IdsPolicyObject((IdsPolicy)obj);
        } 
        
        return null;
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.policy.explorer.common.BasePolicyHandler#getApplyPolicyTitle()
     */
    protected String getApplyPolicyTitle() 
    {
        return MSG_EXPLORER.getString("IDSLibraryHandler.applyIPSLibrary");
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.policy.explorer.common.BasePolicyHandler#getEditPolicyDialog(com.ralrora.scm.console.logicobject.AppliablePolicyPool)
     */
    protected BasePolicyDialog getEditPolicyDialog(AppliablePolicyPool pool) 
    throws ConsoleException 
    {
        // No edit dialog is provided through this hook; editing goes through getEditPolicy, which
        // builds its own IdsPolicyDialog.
        return null;
    }
    
    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.policy.explorer.common.BasePolicyHandler#addPolicy(com.ralrora.scm.console.logicobject.AppliablePolicyPool, javax.swing.JComponent)
     */
    public void addPolicy(AppliablePolicyPool pool, JComponent source) 
    {
        // Read-only users and unlicensed consoles stop here before any dialog opens;
        // hasLicense(false) also shows the not-licensed error to the user.
        if (hasReadOnlyPermission())
        {
            return;
        }
        
        if(!hasLicense(false)) {
            return;
        }
        
        PolicyObjectBase policyObj = null;
        
       // A ConsoleException is shown in an error dialog, and the login panel is shown when the
       // exception asks for relogin.
       try {
           policyObj = getPolicyObject(pool);
       }
       catch(ConsoleException ex) {
           JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MSG_EXPLORER.getString("BasePolicyHandler.error"), JOptionPane.ERROR_MESSAGE);
       
           if(ex.needRelogin()) {
               Manager.getFrame().showLoginPanel();
           }
       }
       
       // policyObj is null here when the dialog was cancelled, no name could be chosen, or the
       // lookup threw.
       addPolicy(source, policyObj);
    }
    
    private PolicyObjectBase getPolicyObject(AppliablePolicyPool pool) 
    throws ConsoleException
    {
        // A fresh IdsPolicyObject is edited in new-policy mode; its default name is made unique
        // against the names already in the pool.
        IdsPolicyDialog dlg = new IdsPolicyDialog(pool);

        IdsPolicyObject fwObj = new IdsPolicyObject();

        dlg.setNewPolicy(true);

        List<String> nameList = pool.getAllName();

        // adjust the default name against the names of the existing policies
        String newName = PolicyHandler.adjustName(fwObj.getName(), nameList, getPolicyNameLength());

        // A null from adjustName abandons the add without ever showing the dialog.
        if (newName == null) 
        {
            return null;
        }
        
        fwObj.setName(newName);
        dlg.setObject(fwObj);
        dlg.setVisible(true);
        
        // Only an OK raises the inherited checkApplied flag; a cancel leaves it as it was and
        // returns null.
        if(dlg.isOk()) { // need to check apply  
            checkApplied = true;
        }
        
        return dlg.isOk() ? fwObj : null;        
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.policy.explorer.common.BasePolicyHandler#getEditPolicy(javax.swing.JComponent, com.ralrora.scm.console.logicobject.AppliablePolicyPool, com.ralrora.scm.console.logicobject.PolicyObjectBase)
     */
    protected PolicyObjectBase getEditPolicy(JComponent source, 
                                             AppliablePolicyPool pool, 
                                             PolicyObjectBase policy)
    throws ConsoleException 
    {
        // The dialog works on a clone, so cancelling leaves the original policy untouched; the
        // cast assumes the caller passes an IdsPolicyObject.
        IdsPolicyObject newPolicy = ((IdsPolicyObject)policy).getClone();

        IdsPolicyDialog dlg = new IdsPolicyDialog(pool, true);

        dlg.setObject(newPolicy);
        dlg.setVisible(true);
       
        if(dlg.isOk()) { // need to check apply  
            // A read-only dialog skips the enable-status check but still returns the clone after
            // OK.
            if(!dlg.isReadOnly()) {
                checkAppliedPolicyEnableStatus(newPolicy, true, false, MSG_EXPLORER.getString("BasePolicyHandler.policyDisabledAssignedQuestion"));          
            }

            return newPolicy;
        }
        
        return null;
    }
    
    protected void handleCustomImportConfiguration(ConfigObject policyObj) {
    	
    	
    	// Null and non-IPS objects are ignored, so other policy types import unchanged.
    	if(policyObj == null || !(policyObj instanceof IdsPolicy))
    		return;
    	    	
    	List<String> removedEvents = new ArrayList <String>();
    	
    	//For IPS policy only:
    	//During import, exceptions with action "Browser Protection Exception" are removed and the user is warned
    	removedEvents.addAll(handleBrowserProtectionExceptions((IdsPolicy)policyObj));
    	
    	
    	// A warning is shown only when at least one exception was removed; sorting makes the
    	// listed IDs appear in a stable order.
    	if (removedEvents.size() > 0 )
    	{
    		//Show warning dialog to the user
    		
    		Collections.sort(removedEvents);
    		    		
    		// list of the removed event ids, limited to 10
    		String eventIds = StringUtilities.getCSV(removedEvents, 10);
    		
    		// Both strings are read from the handler bundle by name, rather than from
    		// MSG_EXPLORER.
    		MessageResources msgRes = MessageResources.getInstance();
    		
    		String msg = MessageFormat.format(msgRes.getString("com.ralrora.scm.console.handler.handler", "IDSPolicyHandler.IPSExceptionsModified"), eventIds);
    		    		
    		JOptionPane.showMessageDialog(Manager.getFrame(), msg, msgRes.getString("com.ralrora.scm.console.handler.handler", "PolicyHandler.title.ImportPolicy"), JOptionPane.WARNING_MESSAGE);
    	}
    	
    	
    	
    }

    /**
     * Mutates the imported policy in place, removing each exception event that IdsCategoryHelper
     * flags, and returns the removed event IDs. Because the IDs go into a Set, two removed events
     * with the same ID are reported once. A missing exception list returns an empty set.
     */
    private Set<String> handleBrowserProtectionExceptions(IdsPolicy idsPolicy) {
    	
    	Set <String> removedEvents = new HashSet <String> ();
    	
    	if(idsPolicy != null && idsPolicy.getOptExceptionList() != null){
    		
    		ExceptionList exceptionList = idsPolicy.getOptExceptionList();
    		
    		List <ExceptionEvent> allExceptions = exceptionList.getExceptionEvent();
    		
    		for (Iterator<ExceptionEvent> it = allExceptions.iterator(); it.hasNext();) {
    			ExceptionEvent event = it.next();
    			
    			// Flagged events are removed from the policy's exception list, and their IDs are
    			// kept for the warning.
    			if (IdsCategoryHelper.isBrowserProtectionSigInvalidAction(event))
    			{
    				exceptionList.removeExceptionEvent(event);
    				removedEvents.add(event.getEventId());
    			}
    		}
    		
    	}
    	
    	return removedEvents;
	}

	/* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.policy.explorer.common.BasePolicyHandler#getImportFailMessage()
     */
    protected String getImportFailMessage() {
        // An empty string means no IPS-specific text is added to import failures.
        return "";
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.policy.explorer.common.BasePolicyHandler#getNewPolicyDialog(com.ralrora.scm.console.logicobject.AppliablePolicyPool)
     */
    protected BasePolicyDialog getNewPolicyDialog(AppliablePolicyPool pool) 
    throws ConsoleException
    {
        return null;
    }

    /**
     * Gets the maximum length allowed by the product for policy name
     */
    protected int getPolicyNameLength()
    {
        // The same 255 limit is what getPolicyObject(pool) passes to adjustName when picking a
        // default name.
        return 255;
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.policy.explorer.common.BasePolicyHandler#getPolicyObject(com.ralrora.scm.console.logicobject.ObjInfoObject)
     */
    protected PolicyObjectBase getPolicyObject(ObjInfoObject infoObj) 
    throws ConsoleException 
    {
        // The library is looked up by target type and GUID; the cast assumes that type resolves to
        // an FwIdsLibrary.
        String id = infoObj.getId();

        String type = infoObj.getTargetType();
        
        FwIdsLibrary idsLib = (FwIdsLibrary) DataobjectManager.getInstance().getObjectByGUID(type, id);
        
        return new IdsPolicyObject(idsLib);
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.policy.explorer.common.BasePolicyHandler#getPolicyObjectClass()
     */
    protected List <Class<? extends PolicyObjectBase>> getPolicyObjectClass() 
    {
        // IdsPolicyObject is the single class this handler manages; isCorrectPolicyType applies
        // the same test.
        return Arrays.asList(new Class[] {IdsPolicyObject.class});
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.policy.explorer.common.BasePolicyHandler#getPolicyPoolObject()
     */
    protected AppliablePolicyPool getPolicyPoolObject() 
    throws ConsoleException 
    {
        // Without a domain the shared IPS pool is returned; with one, a new pool is built for that
        // domain.
        return IdsPolicyPoolObject.getIdsPolicyPool();
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.policy.explorer.common.BasePolicyHandler#getPolicyPoolObject(com.ralrora.scm.common.configobject.schema.SemDomain)
     */
    protected AppliablePolicyPool getPolicyPoolObject(SemDomain domain) 
    throws ConsoleException 
    {
        return new IdsPolicyPoolObject(domain);
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.policy.explorer.common.BasePolicyHandler#getReplacePolicyMessage()
     */
    protected String getReplacePolicyMessage() 
    {
		return MSG_EXPLORER.getString("IDSLibraryHandler.thisIsTheOnlyIPSPolicyIn");
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.policy.explorer.common.BasePolicyHandler#getReplacePolicyTitle()
     */
    protected String getReplacePolicyTitle() 
    {
        return MSG_EXPLORER.getString("IDSLibraryHandler.replaceIPSLibrary");
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.policy.explorer.common.BasePolicyHandler#getWithdrawPolicyTitle()
     */
    protected String getWithdrawPolicyTitle() 
    {
        return MSG_EXPLORER.getString("IDSLibraryHandler.withdrawIPSLibrary");
    }

    public boolean hasLicense(boolean justCheckLicense) 
    {
        // justCheckLicense=true returns the flag silently, while false also shows an error dialog
        // when the feature is unlicensed.
        boolean isLicensed = LicenseObject.getInstance().isIntrusionPreventionEnabled();
        
        // Pop up message if they tried to take action
        if(!justCheckLicense && (!isLicensed)) {
			JOptionPane.showMessageDialog(Manager.getFrame(), MSG_EXPLORER.getString("IDSLibraryHandler.theIntrusionPreventionLibraryFeatureIsNotLicensed"),
										  MSG_EXPLORER.getString("IDSLibraryHandler.notLicensed"), JOptionPane.ERROR_MESSAGE);
			
        }
        return isLicensed;
    }


    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.policy.explorer.common.BasePolicyHandler#isCorrectPolicyType(com.ralrora.scm.console.logicobject.PolicyObjectBase)
     */
    protected boolean isCorrectPolicyType(PolicyObjectBase policyObj) 
    {
        return policyObj instanceof IdsPolicyObject;
    }

    /**
     * Directories are always accepted so the user can browse. Import accepts "dat" and "daz"
     * extensions, while export accepts only "dat"; for example, "rules.daz" is listed when
     * importing but hidden when exporting.
     */
    public FileFilter getImportExportFileFilter(final boolean isImport) {
        return new FileFilter() {
            public boolean accept(File f) {
                if (f.isDirectory())
                    return true;
    
                String extension = Utility.getFileExtension(f);
                if (isImport)
                    return extension != null && (extension.equals("daz") || extension.equals("dat"));
                else
                    return extension != null && (extension.equals("dat"));
            }
    
            public String getDescription() {
            	// The description matches the mode: the import text mentions both extensions, the
            	// export text only dat.
            	String des = "";
                if (isImport)
                    des = MSG_EXPLORER.getString("IDSLibraryHandler.IPSFileDatDaz");
                else
                	des = MSG_EXPLORER.getString("IDSLibraryHandler.IPSFileDat");
    
                return des;
            }
        };
    }
    
    protected PolicyObjectBase importPolicy() {
        // The base import runs first; a null result is passed back unchanged. Otherwise
        // unregulated hosts are filtered from the schema object, which is cast to IdsPolicy.
        PolicyObjectBase policy = super.importPolicy();
        
        if(null != policy) {
            IdsUtility.filterUnregulatedHosts((IdsPolicy)policy.getSchemaObj());
        }
        return policy;
    }
    
    public void exportPolicy(JComponent source, PolicyObjectBase policy) {
        // The source component is not used; the helper shows its own save dialog and receives this
        // handler for the export-only filter.
        IDSPolicyHandlerHelper.exportPolicy(policy, this);
    }
}
