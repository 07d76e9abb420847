/*
 * Manages OS protection policies in the console as a lazily created singleton that plugs
 * policy-specific dialogs, pools, titles and license checks into BasePolicyHandler. An import from
 * a file goes through these steps. The user picks a file, or the caller supplies one. readObjects
 * unzips the first entry and parses it with ExportedPackage. checkNeedSEPMigrationExclusions
 * resolves the policy's referenced templates, preferring stored ones over copies in the file, runs
 * SEPMigrationBlockDetector and may ask the user. AppProtectionPolicyObject.importFile then builds
 * the policy with the resulting flag. Bundled XML resources are imported the same way but skip the
 * migration check. Export writes under the same package id and version that import reads.
 */
package com.ralrora.scm.console.ui.policy.explorer.osp;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.ExportedPackage;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicy;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.osprotect.SEPMigrationBlockDetector;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.AppProtectionPolicyObject;
import com.ralrora.scm.console.logicobject.AppProtectionPolicyPool;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.explorer.common.BasePolicyHandler;
import com.ralrora.scm.console.ui.policy.osprotect.dialog.OspPolicyDialog;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.util.AjaxSwingUtil;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.template.TemplateManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.xml.sax.SAXException;

public class OpAppProtectionPolicyHandler extends BasePolicyHandler
{
	/**
	 * Single shared instance: created on first getInstance and dropped by clearInstance.
	 */
	private static OpAppProtectionPolicyHandler handler;
	
	private OpAppProtectionPolicyHandler() 
	{
		// policyPoolPane is the inherited pane field, so each new handler instance gets its own
		// freshly built pool pane.
		policyPoolPane = new OpAppProtectionPolicyPoolPane();
	}
	
	/**
	 * Synchronized so that concurrent first calls cannot create two handlers.
	 */
	public static synchronized OpAppProtectionPolicyHandler getInstance()
	{
		if(null == handler)
		{
			handler = new OpAppProtectionPolicyHandler();
		}		
		
		return handler;
	}
	
	/**
	 * After this, the next getInstance builds a new handler and a new pool pane.
	 */
	public static synchronized void clearInstance()
	{
		handler = null;
	}
	
	/**
	 *import OpAppProtectionPolicy Object 
	 */
	public AppProtectionPolicyObject importFile() throws ConsoleException
	{
		JFileChooser chooser;

		// The file chooser is shared through PolicyHandler, so its button text and title are reset
		// here before every use, and updateUI refreshes it after the changes.
		chooser = PolicyHandler.getExportFileChooser();
		chooser.setApproveButtonText(UIText.get(2048));
		chooser.setDialogTitle(MessageResources.getInstance().getString("com.ralrora.scm.console.handler.handler","PolicyHandler.title.ImportRule"));			
		chooser.updateUI();
		
		// Cancel or closing the dialog yields null rather than an exception. The null text
		// argument to showDialog keeps the approve button text set above.
		if(JFileChooser.APPROVE_OPTION != chooser.showDialog(Manager.getFrame(), null))
			return null;
		
		File file = chooser.getSelectedFile();
		
		return importFile(file);
	}
	
	/**
	 * Returns true only when the detector reports that exclusions are needed and the user answers
	 * yes. Any exception is logged and treated as false, so a failed check never blocks the
	 * import.
	 */
	private static boolean checkNeedSEPMigrationExclusions(Object[] objList){
		
		try{
			ConsoleLogger.log("Start check SEP migration exclusions");
			
			if (null==objList || objList.length==0){
				return false;
			}
			
			/*
			 * Create template reference pool 
			 */
			OpAppProtectionPolicy appPolicy = (OpAppProtectionPolicy)objList[0];
			// Assumes the first parsed object is the policy. A different type fails the cast
			// inside the try and ends in the catch, returning false.
			Map<String, TopLevelObject> objReferencePool = new LinkedHashMap<String,TopLevelObject>();
			// Fills the map with keys for the top-level objects the policy references, so that the
			// loop below knows which ids matter.
			PolicyHandler.extractTopLevelObject(objReferencePool,  appPolicy, false);
			// Only ids already in the map are replaced with the objects read from the file; extra
			// objects are ignored. Example: for a file holding [policy, T1, X] where the policy
			// references only T1, the map ends up holding the file's T1 and X is dropped.
			for (int i=1; i<objList.length; i++){
				TopLevelObject obj = (TopLevelObject)objList[i];
				String id = obj.getId();
				if (objReferencePool.containsKey(id)){
					objReferencePool.put(id, obj);
				}
			}
			// The retriever tries DataobjectManager first, so a file copy is used only for a
			// template that the manager does not return.
			ConsoleOpAppProtTemplateRetriever templateRetriever = new ConsoleOpAppProtTemplateRetriever(objReferencePool);
			// The domain passed to the detector is the login's optional domain GUID.
			GUID domainGUID = new GUID(DataobjectManager.getInstance().getLoginInformation().getOptDomainGUID());
			
			/*
			 * Call SEP migration detector to check policy
			 */
			SEPMigrationBlockDetector blockDetector = new SEPMigrationBlockDetector(appPolicy, templateRetriever, domainGUID);
			if (blockDetector.needExclusions()){
				int userAction = JOptionPane.showConfirmDialog(
						Manager.getFrame(), 
						new DescriptionTextArea(MessageResources.getInstance().getString(
								"com.ralrora.scm.console.ui.policy.explorer.explorer",
								"OpAppProtectionPolicyHandler.sepMigrationBlockerDetectedWarningMessage")), 
						MessageResources.getInstance().getString(
								"com.ralrora.scm.console.ui.policy.explorer.explorer",
								"OpAppProtectionPolicyHandler.sepMigrationBlockerDetectedWarningTitle"),
						JOptionPane.YES_NO_OPTION, 
						JOptionPane.WARNING_MESSAGE
						);
				// A YES_NO dialog returns YES_OPTION, which has the same value (0) as OK_OPTION.
				// No or closing the dialog falls through to false.
				if (JOptionPane.OK_OPTION==userAction) return true;
			}
		}
		catch(Exception e){
			/* Do not impact the policy import operation */
			ConsoleLogger.log(
					"Warning:  fail to check SEP migration during import policy. the exception is: "+e.getMessage()
			    );
		}
		// Reached when no exclusions are needed, when the user declines, or after an exception.
		return false;
	}
	
	/**
	 *import OpAppProtectionPolicy Object 
	 */
	public AppProtectionPolicyObject importFile(File file) throws ConsoleException
	{
		// readObjects has already shown an error dialog whenever it returns null.
		Object[] objList = readObjects(file);
		
		if (null==objList || objList.length==0){
			return null;
		}
		
		// The migration check must run before the policy object is built, because its answer is
		// passed in as ignoreSEPMigrationBlockers.
		boolean ignoreSEPMigrationBlockers = checkNeedSEPMigrationExclusions(objList);
		
		AppProtectionPolicyObject appProtObj = AppProtectionPolicyObject.importFile(objList, ignoreSEPMigrationBlockers);
		
		return appProtObj;		
	}
	
	/**
	 * Reads a plain, unzipped XML resource from the classpath relative to TemplateManager, not a
	 * user file. Every parse failure shows the same "cannot read" message and returns null, and
	 * the import always passes false, so no migration check runs.
	 */
	public AppProtectionPolicyObject importFile(String xmlFile) throws ConsoleException
	{
		InputStream is = new BufferedInputStream(TemplateManager.class.getResourceAsStream(xmlFile));
		Object[] objList = null;
		// Same package id and version as exportPolicy and readObjects, so exported files and
		// bundled resources go through one reader.
		ExportedPackage exportedPackage = new ExportedPackage("ralrora.spm.osp.policy", "1.0");
		
		Object[] arguments = {
				AjaxSwingUtil.getDisplayFileName(xmlFile)
			};
		String messagePattern = MessageResources.getInstance().getString(
				                       "com.ralrora.scm.console.ui.policy.explorer.explorer",
		                               "OpAppProtectionPolicyHandler.cannotReadTheFile");
		// Built before parsing so that every catch branch can show it; the display name of the
		// resource fills argument {0}.
		String failureMessage = MessageFormat.format(messagePattern, arguments);
		
	    try{
	    	SchemaContainer sc = exportedPackage.readXML(is);
	    	objList = sc.getChildren().toArray();
	    }
	    catch(IOException e)
	    {
	    	LoggerUtilities.logException(e);
	    	JOptionPane.showMessageDialog(Manager.getFrame(),					        
	    			                      failureMessage);
	    }
	    catch(SAXException e)
	    {
	    	LoggerUtilities.logException(e);
	    	JOptionPane.showMessageDialog(Manager.getFrame(),
	    			                      failureMessage);
	    }
	    catch(ValidationException e)
	    {
	    	LoggerUtilities.logException(e);
	    	JOptionPane.showMessageDialog(Manager.getFrame(),
	    			                      failureMessage);
	    }
	    finally{
	    	// The resource stream is closed on success and on every caught failure.
	    	IOUtilities.closeInputStream(is);
	    }
		// objList stays null when any of the three exceptions was caught.
		if(null==objList)
			return null;
	    AppProtectionPolicyObject appProtObj = AppProtectionPolicyObject.importFile(objList, false);
	    
	   return appProtObj;	
	}	
	
	/**
	 * Wraps the policy's schema object under its name in a new package, using the id and version
	 * that import expects.
	 */
	public void exportPolicy(JComponent source, PolicyObjectBase policy)
	{
		ExportedPackage exportedPackage = 	null;
		
		exportedPackage = new ExportedPackage("ralrora.spm.osp.policy", "1.0");
		
		PolicyHandler.exportPolicy(policy.getSchemaObj(), policy.getName(), exportedPackage);
	}
	
	/**
	 * With justCheckLicense true this is a silent check. With false, an unlicensed state also
	 * shows an error dialog. Both paths return the license state.
	 */
	public boolean hasLicense(boolean justCheckLicense)
	{
		boolean isLicensed = LicenseObject.getInstance().isOSPretectionPolicy();
		
		if (!justCheckLicense && !isLicensed)
		{
			JOptionPane.showMessageDialog(
					Manager.getFrame(),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
					                                         "OpAppProtectionPolicyHandler.theOSProtectionPolicyFeatureIsNotLicensed"),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
					                                         "OpAppProtectionPolicyHandler.notLicensed"),
					JOptionPane.ERROR_MESSAGE);			
		}

		return isLicensed;
	}
	
	protected String getPolicyPoolPaneTitle(String name)
	{
		String title;		
		
		// Uses the silent check, so building the title never pops up a dialog.
		if(hasLicense(true))
		{
			title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
		                                                     "OpAppProtectionPolicyHandler.title.osProtectionPolicies");
		}
		else
		{
			title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
		                                             "OpAppProtectionPolicyHandler.title.osprotectionPoliciesNotLicensed");			
		}		

		return title;
	}
	
	/**
	 * A null file falls back to the file chooser. A ConsoleException is logged and turned into
	 * null, so callers see the same null for cancel, read failure and import failure.
	 */
	protected PolicyObjectBase importPolicy(File file)
	{
		try
		{
			if(null != file)
			{
		       return importFile(file);		   		 
			}
			else
			{
			   return importFile();
			}	
	    }
        catch(ConsoleException ex)
        {
        	LoggerUtilities.logException(ex);        	
        }
        
        return null;		
	}	

	/**
	 * Always goes through the file chooser, with the same logging and null result as the overload
	 * above.
	 */
	protected PolicyObjectBase importPolicy()
	{
		try
		{
	       return importFile();
	    }
        catch(ConsoleException ex)
        {
        	LoggerUtilities.logException(ex);        	
        }
        
        return null;		
	}	

	protected BasePolicyDialog getNewPolicyDialog(AppliablePolicyPool pool) throws ConsoleException 
	{
		return new OspPolicyDialog(pool);
	}
	
	protected BasePolicyDialog getEditPolicyDialog(AppliablePolicyPool pool) throws ConsoleException 
	{
		return new OspPolicyDialog(pool, true);
	}
	
	protected List<Class<? extends PolicyObjectBase>> getPolicyObjectClass() 
	{
		return Arrays.asList(AppProtectionPolicyObject.class);
	}

	protected int getPolicyNameLength() 
	{
		return 255;
	}

	protected boolean isCorrectPolicyType(PolicyObjectBase policyObj) 
	{
		return policyObj instanceof AppProtectionPolicyObject;
	}

	protected String getApplyPolicyTitle() 
	{
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
				                                        "OpAppProtectionPolicyHandler.applyOSProtectionPolicy");
	}

	protected String getReplacePolicyTitle() 
	{
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
				                                        "OpAppProtectionPolicyHandler.replaceOSProtectionPolicy");
	}

	protected String getReplacePolicyMessage() 
	{
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
				                                        "OpAppProtectionPolicyHandler.thisIsTheOnlyOSProtectionPolicy");
	}

	protected String getWithdrawPolicyTitle() 
	{
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
                                                        "OpAppProtectionPolicyHandler.withdrawOSProtectionPolicy");
	}
	
	protected String getImportFailMessage()
	{
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
                                                        "OpAppProtectionPolicyHandler.failedToImportThePolicy");
	}

	/**
	 * Only OpAppProtectionPolicy config objects are wrapped; any other type yields null.
	 */
	protected PolicyObjectBase createPolicyObject(ConfigObject obj) 
	{
		if(obj instanceof OpAppProtectionPolicy)
		{
			return new AppProtectionPolicyObject((OpAppProtectionPolicy)obj);
		}
		
		return null;
	}

	/**
	 * Loads the full policy from DataobjectManager by the info object's id, then wraps it.
	 */
	protected PolicyObjectBase getPolicyObject(ObjInfoObject infoObj) throws ConsoleException 
	{
		return new AppProtectionPolicyObject(DataobjectManager.getInstance().getOpAppProtectionPolicy(infoObj.getId()));
	}

	/**
	 * The global OS protection pool, as opposed to the per-domain pool built by the overload
	 * below.
	 */
	protected AppliablePolicyPool getPolicyPoolObject() throws ConsoleException 
	{
		return AppProtectionPolicyPool.getOpAppProtectionPolicyPool();
	}
	
	/**
	 * Builds a new pool object for the given domain on each call.
	 */
	protected AppliablePolicyPool getPolicyPoolObject(SemDomain domain) throws ConsoleException 
	{
		return new AppProtectionPolicyPool(domain);
	}	
	
	/**
	 * Expects a zip file and reads only its first entry as the exported XML package. Every failure
	 * shows a dialog and returns null. SAX and validation errors are also logged, while file and
	 * IO errors are not. A validation error shows the generic import-failed error instead of the
	 * "cannot read" message.
	 */
	private Object[] readObjects(File file)
	{
		ZipInputStream zis = null;
		Object[] arguments = {
				AjaxSwingUtil.getDisplayFileName(file)
			};
		// Messages come from the explorer resource bundle and are looked up before opening the
		// file, so they are ready in every catch branch.
		MessageResourcesFile MSG_RES = new MessageResourcesFile("com.ralrora.scm.console.ui.policy.explorer.explorer");
		String messagePattern = MSG_RES.getString("OpAppProtectionPolicyHandler.cannotReadTheFile");
		String failureMessage = MessageFormat.format(messagePattern, arguments);
		
		FileInputStream is = null;
		try
		{
			is = new FileInputStream(file);
			zis = new ZipInputStream(new BufferedInputStream(is));
			// The entry header itself is discarded; the call only positions the stream at the
			// first entry's data for readXML.
			zis.getNextEntry();
			ExportedPackage exportedPackage = new ExportedPackage("ralrora.spm.osp.policy", "1.0");
		    SchemaContainer sc = exportedPackage.readXML(zis);
		    
		    return sc.getChildren().toArray();
		}
		catch(FileNotFoundException e)
		{
			JOptionPane.showMessageDialog(Manager.getFrame(),
                    					  failureMessage);
		}
	    catch(IOException e)
	    {
	    	JOptionPane.showMessageDialog(Manager.getFrame(),
	    			                      failureMessage);
	    }
	    catch(SAXException e)
	    {
	    	LoggerUtilities.logException(e);
	    	JOptionPane.showMessageDialog(Manager.getFrame(),
	    			                      failureMessage);
	    }
	    catch(ValidationException e)
	    {
	    	LoggerUtilities.logException(e);
	    	JOptionPane.showMessageDialog(Manager.getFrame(),
	    				                  MSG_RES.getString("BasePolicyHandler.failedToImportThePolicy"),
	    				                  MSG_RES.getString("BasePolicyHandler.error"),
	    				                  JOptionPane.ERROR_MESSAGE);
	    }
	    finally{
	    	// Both the file stream and the zip stream are closed on every path, including a
	    	// successful return.
	    	IOUtilities.closeInputStream(is);
	    	IOUtilities.closeInputStream(zis);
	    }
	    return null;
	}
}
