/*
 * Handles OS protection policies in the console. It imports them from a zipped package the user
 * picks, from a given file, or from a bundled XML resource, and exports them as packages of the
 * same type and version. It also answers the pool, dialog, title and type queries that
 * BasePolicyHandler makes of each policy kind. A single instance is kept through getInstance, and
 * it builds its OpAppProtectionPolicyPoolPane when constructed. File imports first parse the
 * package with readObjects, then ask the user about exclusions in checkNeedSEPMigrationExclusions,
 * and pass both results to AppProtectionPolicyObject.importFile.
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
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.template.TemplateManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipInputStream;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.xml.sax.SAXException;

/**
 * Console handler for OS protection policies, kept as a single instance that owns its pool pane
 * and reads and writes policy packages of type "ralrora.spm.osp.policy" version "1.0".
 */
public class OpAppProtectionPolicyHandler extends BasePolicyHandler {
	/**
	 * This class is a singleton.
	 */
	private static OpAppProtectionPolicyHandler handler = null;

	/**
	 * Private, so getInstance is the only way to get a handler; the pool pane is created here once
	 * and lives as long as the handler.
	 */
	private OpAppProtectionPolicyHandler() {
		super();
		policyPoolPane = new OpAppProtectionPolicyPoolPane();
	}

	/**
	 * Define the public static method to get the only instance.
	 * 
	 * @return The unique instance of OpAppProtectionPolicyHandler.
	 */
	public static OpAppProtectionPolicyHandler getInstance() {
		// Created on the first call; every later call returns the same object, so every caller
		// gets the same pool pane.
		if (null == handler) {
			handler = new OpAppProtectionPolicyHandler();
		}
		return handler;
	}
	
	public AppProtectionPolicyObject importFile() throws ConsoleException {
		// Reuses the export chooser from PolicyHandler, then relabels its approve button and title
		// for import; updateUI refreshes the chooser's look before it is shown.
		JFileChooser chooser = PolicyHandler.getExportFileChooser();
		chooser.setApproveButtonText(UIText.get(2048));
		chooser.setDialogTitle(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.handler.handler",
				"PolicyHandler.title.ImportRule"));

		chooser.updateUI();		
		// showDialog returns 0 only when the user approves; cancelling or a dialog error gives
		// another value, and the import ends with null.
		if (0 != chooser.showDialog(Manager.getFrame(), null)) {
			return null;
		}
		
		// get the selected file
		File file = chooser.getSelectedFile();
		return importFile(file);
	}
		
	/**
	 * Returns true only when the detector reports that exclusions are needed and the user answers
	 * Yes to the warning. A null or empty list, a No, or any exception (logged, not rethrown)
	 * gives false, so this check can never make an import fail.
	 */
	private static boolean checkNeedSEPMigrationExclusions(Object[] objList)
	{
		boolean sepMigrationExclusionStatus=false;
		try
		{
			ConsoleLogger.log("Start check SEP migration exclusions");
			if(objList!=null&&objList.length!=0)	
			{
				// The first element is taken as the policy; the remaining elements are the objects
				// shipped with it in the package.
				OpAppProtectionPolicy appPolicy=(OpAppProtectionPolicy)objList[0];	
					
				//Retrieve all the rules from the policy file.
				Map<String,TopLevelObject> objReferencePool=new LinkedHashMap<String,TopLevelObject>();
				PolicyHandler.extractTopLevelObject(objReferencePool, appPolicy,false);
				// Only ids already in the map after extraction are overwritten with the package's
				// objects, and the others are ignored. For example, with objList holding the
				// policy, A and B, where extraction put only A's id in the map, the map ends with
				// A's id mapped to the A from the file, and B is left out.
				for(int i=1;i<objList.length;i++)
				{
					TopLevelObject obj=(TopLevelObject)objList[i];
					String id=obj.getId();
					if(objReferencePool.containsKey(id))
						objReferencePool.put(id, obj);
				}
						
				ConsoleOpAppProtTemplateRetriever templateRetriever=new ConsoleOpAppProtTemplateRetriever(objReferencePool);
				
				//Retrieve the org guid
				GUID domainGUID=new GUID(DataobjectManager.getInstance().getLoginInformation().getOptDomainGUID());			

				SEPMigrationBlockDetector blockDetector=new SEPMigrationBlockDetector(appPolicy,templateRetriever,domainGUID);
				if(blockDetector.needExclusions())
				{
					if(JOptionPane.YES_OPTION== JOptionPane.showConfirmDialog(Manager.getFrame(),
								new DescriptionTextArea(MessageResources.getInstance().
											getString("com.ralrora.scm.console.ui.policy.explorer.explorer","OpAppProtectionPolicyHandler.sepMigrationBlockerDetectedWarningMessage")),
											MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
																"OpAppProtectionPolicyHandler.sepMigrationBlockerDetectedWarningTitle"),
																JOptionPane.YES_NO_OPTION,
																JOptionPane.WARNING_MESSAGE
										))
					{
						sepMigrationExclusionStatus=true;
					}					
				}
			}					
		}	
		catch(Exception e)
		{
			ConsoleLogger.log("Warning:  fail to check SEP migration during import policy. the exception is: "+e.getMessage());
		}	
		return sepMigrationExclusionStatus;
	}
	
	
	/**
	 * Returns null when readObjects failed (it has already shown the error) or the package holds
	 * no objects. Otherwise the exclusion check runs before the policy object is built, and its
	 * answer is passed on as the second argument.
	 */
	public AppProtectionPolicyObject importFile(File file) throws ConsoleException {
		Object[] objList=readObjects(file);
		if (objList == null || objList.length == 0) {
			return null;
		}
		AppProtectionPolicyObject appProtObj=AppProtectionPolicyObject.importFile(objList, checkNeedSEPMigrationExclusions(objList));
		return appProtObj;
	}
	
	/**
	 * Reads a bundled class-path resource, looked up relative to TemplateManager's class, as plain
	 * XML rather than a zip. The exclusion check is skipped here, and false is always passed.
	 */
	public AppProtectionPolicyObject importFile(String xmlFile) throws ConsoleException {
		
		// get the file
		InputStream is = new BufferedInputStream(TemplateManager.class.getResourceAsStream(xmlFile));
		Object[] objList = null;
		
		ExportedPackage exportedPackage=new ExportedPackage("ralrora.spm.osp.policy",
				"1.0");
		
		Object[] obj={xmlFile};
		String str= MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
				"OpAppProtectionPolicyHandler.cannotReadTheFile");
		
		// The message is formatted before parsing so that each catch can show it with the resource
		// name filled in.
		String fm=MessageFormat.format(str, obj);
		try {
			SchemaContainer sc = exportedPackage.readXML(is);
			objList = sc.getChildren().toArray();
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(Manager.getFrame(), fm);
		} catch (SAXException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(Manager.getFrame(), fm);
		} catch (ValidationException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(Manager.getFrame(), fm);
		}
		finally {
			// The stream is closed whether or not parsing succeeded; after any parse error objList
			// stays null and null is returned below.
			IOUtilities.closeInputStream(is);
		}
		
		if (objList == null) {
			return null;
		}
		
		AppProtectionPolicyObject appProtObj=AppProtectionPolicyObject.importFile(objList, false);
		return appProtObj;
	}

	
	/**
	 * source is not used. The policy's schema object and name are written through PolicyHandler
	 * with the same package type and version that the import paths read.
	 */
	public void exportPolicy(JComponent source, PolicyObjectBase policy) {
		ExportedPackage exportedPackage=new ExportedPackage("ralrora.spm.osp.policy",
				"1.0");
		
		PolicyHandler.exportPolicy(policy.getSchemaObj(), 
				policy.getName(), exportedPackage);
	}
	
	/**
	 * With justCheckLicense true the check is silent; otherwise a missing license also shows an
	 * error dialog. The license state is returned in both cases.
	 */
	public boolean hasLicense(boolean justCheckLicense) {
		boolean isLicensed = LicenseObject.getInstance().isOSPretectionPolicy();
		if (!justCheckLicense && !isLicensed) {
	    	JOptionPane.showMessageDialog(
	    			Manager.getFrame(),
	    			MessageResources.getInstance().getString(
	    					"com.ralrora.scm.console.ui.policy.explorer.explorer",
	    					"OpAppProtectionPolicyHandler.theOSProtectionPolicyFeatureIsNotLicensed"),
	    			MessageResources.getInstance().getString(
	    					"com.ralrora.scm.console.ui.policy.explorer.explorer",
	    					"OpAppProtectionPolicyHandler.notLicensed"),
	    			JOptionPane.ERROR_MESSAGE);
		}

		return isLicensed;
	}

	protected String getPolicyPoolPaneTitle(String name) {
		// Passes true, so choosing the title never shows the license dialog.
		String title = (hasLicense(true)
				? MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.policy.explorer.explorer",
								"OpAppProtectionPolicyHandler.title.osProtectionPolicies")
				: MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.policy.explorer.explorer",
								"OpAppProtectionPolicyHandler.title.osprotectionPoliciesNotLicensed"));

		return title;
	}

	/**
	 * A null file opens the chooser instead. A ConsoleException is printed and turned into null,
	 * the same result as a cancelled or failed import.
	 */
	protected PolicyObjectBase importPolicy(File file) {
		try {
			if (file != null) {
				return importFile(file);
			} else {
				return importFile();
			}
		} catch (ConsoleException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	@Override
	protected PolicyObjectBase importPolicy() {
		try {
			return importFile();
		} catch (ConsoleException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	
	@Override
	protected BasePolicyDialog getNewPolicyDialog(AppliablePolicyPool pool) throws ConsoleException{
		return new OspPolicyDialog(pool);
	}

	
	@Override
	protected BasePolicyDialog getEditPolicyDialog(AppliablePolicyPool pool) throws ConsoleException{
		return new OspPolicyDialog(pool, true);
	}

	@Override
	protected Class<?>[] getPolicyObjectClass() {
		return new Class<?>[] { AppProtectionPolicyObject.class };
	}

	@Override
	protected int getPolicyNameLength() {
		return 255;
	}

	@Override
	protected boolean isCorrectPolicyType(PolicyObjectBase policyObj) {
		return (policyObj instanceof AppProtectionPolicyObject);
	}

	@Override
	protected String getApplyPolicyTitle() {
		return MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.explorer.explorer",
				"OpAppProtectionPolicyHandler.applyOSProtectionPolicy");
	}

	@Override
	protected String getReplacePolicyTitle() {
		return MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.explorer.explorer",
				"OpAppProtectionPolicyHandler.replaceOSProtectionPolicy");
	}

	@Override
	protected String getReplacePolicyMessage() {
		return MessageResources
				.getInstance()
				.getString(
						"com.ralrora.scm.console.ui.policy.explorer.explorer",
						"OpAppProtectionPolicyHandler.thisIsTheOnlyOSProtectionPolicy");
	}

	@Override
	protected String getWithdrawPolicyTitle() {
		return MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.explorer.explorer",
				"OpAppProtectionPolicyHandler.withdrawOSProtectionPolicy");
	}

	@Override
	protected String getImportFailMessage() {
		return MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.explorer.explorer",
				"OpAppProtectionPolicyHandler.failedToImportThePolicy");
	}

	@Override
	protected PolicyObjectBase createPolicyObject(ConfigObject obj) {
		// Any other kind of config object gives null.
		if (obj instanceof OpAppProtectionPolicy) {
			return new AppProtectionPolicyObject((OpAppProtectionPolicy) obj);
		}
		return null;
	}

	@Override
	protected PolicyObjectBase getPolicyObject(ObjInfoObject infoObj) throws ConsoleException {
		// Each call loads the full policy by id through DataobjectManager and wraps it in a new
		// object.
		return new AppProtectionPolicyObject(DataobjectManager.getInstance()
				.getOpAppProtectionPolicy(infoObj.getId()));
	}

	@Override
	protected AppliablePolicyPool getPolicyPoolObject() throws ConsoleException{
		return AppProtectionPolicyPool.getOpAppProtectionPolicyPool();
	}

	@Override
	protected AppliablePolicyPool getPolicyPoolObject(SemDomain domain) throws ConsoleException{
    	// Builds a new pool scoped to the given domain, while the no-argument form uses the static
    	// pool accessor.
    	return new AppProtectionPolicyPool(domain);
	}
	
	/**
	 * Opens the file as a zip and parses only its first entry as a policy package; any later
	 * entries are ignored. It shows the file's path in a message and returns null when the file
	 * can't be opened or read, or when the XML does not parse. A ValidationException instead shows
	 * the generic import-failure text with an error title.
	 */
	private Object[] readObjects(File file) {
		ZipInputStream zis = null;
		Object[] objList=null;
		Object[] obj={file.getAbsolutePath()};
		MessageResourcesFile MSG_RES = new MessageResourcesFile(
		"com.ralrora.scm.console.ui.policy.explorer.explorer");
   
		String str=MSG_RES
				.getString("OpAppProtectionPolicyHandler.cannotReadTheFile");
			String fm = MessageFormat.format(str, obj);
			FileInputStream is=null;
			try {
				is = new FileInputStream(file);
				zis = new ZipInputStream(new BufferedInputStream(is));
				// read an entry
				zis.getNextEntry();
				
				ExportedPackage exportedPackage=new ExportedPackage("ralrora.spm.osp.policy",
						"1.0");
				// read policy
				SchemaContainer sc;			
				sc = exportedPackage.readXML(zis);
				objList = sc.getChildren().toArray();
			} catch (FileNotFoundException e) {
				JOptionPane.showMessageDialog(Manager.getFrame(), fm);
				objList=null;
			} catch (IOException e) {
				JOptionPane.showMessageDialog(Manager.getFrame(), fm);
				objList=null;
			} catch (SAXException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(Manager.getFrame(), fm);
				objList=null;
			} catch (ValidationException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(Manager.getFrame(),
						MSG_RES.getString("BasePolicyHandler.failedToImportThePolicy"), 
						MSG_RES.getString("BasePolicyHandler.error"),
						JOptionPane.ERROR_MESSAGE);
				objList=null;
			}
			finally{
				// The file stream is closed separately because zis is still null if opening or
				// wrapping the file failed.
				IOUtilities.closeInputStream(is);
				IOUtilities.closeInputStream(zis);
			}
			return objList;
	
	}
	

}
