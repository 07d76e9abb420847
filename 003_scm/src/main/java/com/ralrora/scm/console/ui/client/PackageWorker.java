/*
 * Runs a client-package build on a background thread while a progress listener shows its status. A
 * caller sets titles or a listener, then calls begin. begin creates an InProgressDlg when no
 * listener was given and starts the worker. It then shows the dialog, or waits on get() for a
 * TextPackageProgressListener, and finally runs afterWork or afterCancellation. On the worker
 * thread, construct runs the subclass's doWork, deletes every file registered for cleanup, and
 * calls cleanup when the work did not finish. Subclasses use the protected helpers to create
 * unique export folders, fetch and encrypt group profiles and whitelists, rewrite sylink.xml, and
 * pack the result into setup.zip or setup.exe.
 */
package com.ralrora.scm.console.ui.client;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.syveza.ajaxswing.core.ClientAgent;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.configobject.schema.ServerCertificate;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.handler.SoftwarePackageHandler;
import com.ralrora.scm.console.handler.WhiteListHandler;
import com.ralrora.scm.console.logicobject.CommunicationObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.logicobject.ServerListObject;
import com.ralrora.scm.console.logicobject.SoftwarePackageObject;
import com.ralrora.scm.console.logicobject.WhiteListObject;
import com.ralrora.scm.console.ui.client.dlg.ExportFolderChooser;
import com.ralrora.scm.console.ui.client.dlg.InProgressDlg;
import com.ralrora.scm.console.ui.util.MultiLineMsgBox;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.Env;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.console.util.NativeCommandUtilities;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.SwingWorker;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.XmlParser;
import com.ralrora.scm.util.ZipUtil;

import java.awt.Component;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.swing.JDialog;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Subclasses supply doWork, which returns whether everything finished, and afterWork, which begin
 * runs after a run that was not cancelled. Of the window callbacks, only windowClosing acts: it
 * asks the progress listener to stop the job.
 */
public abstract class PackageWorker extends SwingWorker implements WindowListener {
	private static final char TILDE_CHAR  = '~';            // appended to truncated or already existing export paths
	
	private static final String TILDE_STRING = "~";
	
	/**
	 * Fixed names of files written into an export folder: the single-file outputs, the temporary
	 * plain profile and IDS files that are later encrypted, and the client configuration file
	 * rewritten by the modifyConfigXml methods.
	 */
	public static final String SINGLE_EXE_FILE_NAME = "setup.exe";
	public static final String SINGLE_ZIP_FILE_NAME = "setup.zip";
	public static final String TEMP_PROFILE_FILE = "temp_profile.xml";
	public static final String TEMP_IDS_FILE = "temp_ids.xml";
	public static final String CONFIG_XML = "sylink.xml";
	
	/**
	 * Looked up once when the class loads, and shown or thrown whenever an existing sylink.xml in
	 * the export folder cannot be parsed.
	 */
	final private static String INVALID_PACKAGE_MSG = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "PackageWorker.invalidPackageMsg");
	
	protected final static int MAX_SELECTED_DIR_PATH_FOR_EXPORT = 80;
	
	private static Logger logger= Logger.getLogger(PackageWorker.class.getName());
	/**
	 * Set by getDefaultServerList, retrieveGroupServerList and retrieveAndZipWhiteListFiles from
	 * server errors that require a new login; callers read it through needRelogin() after the run.
	 */
	boolean needRelogin  = false;
	public boolean needRelogin() { return needRelogin; }
	
	/**
	 * Holds doWork's result. construct resets it to false first, so a thrown error leaves it
	 * false, and a false value triggers cleanup in construct and in afterCancellation.
	 */
	boolean isAllDone  = false;
	public boolean isAllDone() { return isAllDone; }

	String finishMsg = "";
	private String msgboxTitle = "";
	/**
	 * getTimeCounterDisplayString formats this timer's duration as milliseconds followed by whole
	 * seconds, e.g. 2500 gives "2500 (2s)" through integer division. retrieveAndZipWhiteListFiles
	 * starts and stops this same timer around the whitelist zip.
	 */
	TimeCounter counter = new TimeCounter(); 
	protected String getTimeCounterDisplayString() { return "" + counter.getDuration() + " (" + counter.getDuration()/1000 + "s)"; }
	
	//these files are deleted when the worker thread finishes
	private final Set<String> lstFilesToCleanOnExit = new HashSet<String>();
	/**
	 * Registers a path for deletion when construct ends. Blank paths, and paths that do not exist
	 * as regular files at call time, are ignored, so a file must be registered after it has been
	 * written. The set drops duplicate paths.
	 */
	protected void addFileToCleanUpList (String path)
	{
		if (path != null && path.trim().length() > 0)
		{
			File thisFile = new File (path);
			if (thisFile.exists() && thisFile.isFile())
			{
				this.lstFilesToCleanOnExit.add (path);
			}
		}
	}
	// delete all files collected in this.lstFilesToCleanOnExit.
	private void cleanAllTempFilesOnExit ()
	{
		// Each registered path is passed to Utility.deleteFile; entries are not removed from the
		// set.
		for (final Iterator<String> it = this.lstFilesToCleanOnExit.iterator(); it.hasNext();)
		{
			Utility.deleteFile((String)it.next());
		}
	}
	
	/**
	 * Receives progress text, the cancel flag and the final status. It stays null until createDlg
	 * or setProgressListener sets it, and several helpers below call it without a null check, so
	 * it has to be set before doWork runs.
	 */
	protected PackageProgressListener progressListener = null;
	String dlgTitle = "";
	protected void setDlgTitle(String title) { dlgTitle=title; }
	/**
	 * Creates the default InProgressDlg only when no listener exists yet, so a listener passed to
	 * setProgressListener before begin replaces the dialog. The dialog's init receives the worker,
	 * the title, the message and this object.
	 */
	protected void createDlg(SwingWorker worker, String title, String msg)
	{
		if(progressListener==null)
		{
			progressListener = new InProgressDlg(Manager.getFrame(), true);
			if(progressListener instanceof InProgressDlg)
			{
				((InProgressDlg)progressListener).init(worker, title, msg, this);
			}
		}
	}

	/**
	 * With no listener there is nothing that can request cancellation, so this reports false.
	 */
	public boolean isCancelled()
	{
		if(progressListener!=null)
			return progressListener.isCancelled();
		return false;
	}

	public void setFinishMsg(String finishMsg) {
		this.finishMsg = finishMsg;
	}
	
	protected void setMsgBoxTitle(String title)
	{
		msgboxTitle = title;
	}
	
	/**
	 * When the listener is a window, a multi-line box is shown on top of it, with its type chosen
	 * by isError; in AjaxSwing mode the browser is flagged for an update first. Otherwise nothing
	 * is displayed, and the title, text and error flag are stored as a PackageworkerErrorState for
	 * getState().
	 */
	protected void showMsgBox(String msg, boolean isError)
	{
		
		if (progressListener instanceof Component){
			MultiLineMsgBox mlMsgBox=new MultiLineMsgBox((Component)progressListener, msgboxTitle);
			mlMsgBox.init(msg, 55, (isError?0:1), -1);
			if(AjaxSwingManager.isAjaxSwingRunning()){
				ClientAgent.getCurrentInstance().setUpdateBrowser(true);			
			}
			mlMsgBox.show();
		}else{
			setState(new PackageworkerErrorState(msgboxTitle,msg,isError));
		}
	}
	
	protected void showExportPackageButton(boolean flag)
	{
		this.setExportVisible(flag);
	}
	
	/**
	 * Reports the outcome to the listener: isAllDone as set by construct, and the text given to
	 * setFinishMsg.
	 */
	public void finished()
	{
		System.out.println("Done PackageWorker!");
		if(progressListener != null)
			progressListener.showFinished(isAllDone, finishMsg);
	}

	//This is the thread to do the worker job
	public Object construct()
	{
		// Runs on the worker thread. Any Throwable from doWork, errors included, is caught and
		// shown as a generic message, so the thread always reaches the finally block.
		isAllDone  = false;
		try 
		{
			isAllDone = doWork();
		}
		catch (Throwable ex) 
		{
			System.out.println("PackageWorker>> construct: Throwable..." + ex.getLocalizedMessage());
			ex.printStackTrace();
			showMsgBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "PackageWorker.unexpectedErrorInMiddleOfPackageWorkerMsg"), true);
		} 
		finally
		{
			// Registered temp files are deleted on every exit path. cleanup runs only when doWork
			// did not return true, which includes the case where doWork threw.
			cleanAllTempFilesOnExit ();
		    if(isAllDone == false)
		  	  cleanup();
		}
		System.out.println("PackageWorker>> construct: Done!");
		return null;
	}

	public void windowClosing(WindowEvent e)
	{
		System.out.println("PackageWorker>> construct: X button is clicked!");
		// Closing the progress window counts as a request to stop the job.
		cancelInProgressDlg();
	}

	private void cancelInProgressDlg()
	{
		progressListener.stopInMiddle();
	}

	public void windowOpened(WindowEvent e) {}
	public void windowClosed(WindowEvent e) {}
	public void windowIconified(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowActivated(WindowEvent e) {}
	public void windowDeactivated(WindowEvent e) {}

	protected abstract boolean doWork() throws ConsoleException;
	protected abstract void afterWork();

	/**
	 * Called on the caller's side. It builds the listener if needed, starts the worker thread,
	 * then shows the dialog, or waits through get() for a TextPackageProgressListener; other
	 * listener types get neither. Returns false only when the run was cancelled. An unexpected
	 * Throwable shows a message and still returns true.
	 */
	public boolean begin()
	{
		try {
			try
			{
				createDlg(this, dlgTitle, "");
	
				start();
		
				if(progressListener instanceof JDialog)
					((JDialog)progressListener).setVisible(true);
				else if (progressListener instanceof TextPackageProgressListener)
					this.get();
		
				System.out.println("PackageWorker>> after dlg, isAllDone=" + this.isAllDone);
		        // The cancel state decides the follow-up: afterWork on normal completion, or
		        // interrupting the thread and running afterCancellation.
		        if(! isCancelled())
		        {
		     	   afterWork();
		     	   return true;
		        }
		        else
		        {
		     	   this.interrupt();
		     	   System.out.println("PackageWorker>> cancelled!");
		     	   afterCancellation();
			       return false;
		        }
			}
			catch (Throwable ex) 
			{
				System.out.println("PackageWorker>> begin: Throwable...");
				ex.printStackTrace();
				showMsgBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "PackageWorker.unexpectedErrorInPackageWorkerMsg"), true);
				return true;
			}
		} finally
		{
			
		}
 
	}

	/**
	 * Shows the cancelled message as an error, then calls cleanup unless doWork reported full
	 * success.
	 */
	protected void afterCancellation() 
	{		
		showMsgBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "PackageWorker.actionCancelledMsg"), true);
		if(!isAllDone)
			cleanup();
	}
	
	// called when the work did not complete
	protected void cleanup()
	{
	}
	
	/**
	 * Returns true only when createDir reports 0, meaning the folder exists or was created. On any
	 * other code, the logged invalidDir is whatever static value the last createDir or isValidDir
	 * call left.
	 */
	protected boolean createExportDir(String fullExportDir)
	{
		int result = createDir(fullExportDir);
		if(result !=0)
		{
			System.out.println("PackageWorker>> createExportDir: Error-> code="+result+"; Failed to create " + invalidDir + ", source=" + fullExportDir);
			return false;
		}

		return true;
	}
	
	/**
	 * Both generators delegate to getGroupPathForExport. The default version passes no group,
	 * which selects the localized default-group folder name.
	 */
	public static String generateExportFullPathForGroup(SoftwarePackageObject packageObj, String exportRootDir, GroupObject groupObj)
	{
		return getGroupPathForExport(packageObj, exportRootDir, groupObj.getSemClientGroup());
	}
	
	public static String generateExportFullPathForDefault(SoftwarePackageObject packageObj, String exportRootDir)
	{
		return getGroupPathForExport(packageObj, exportRootDir, null);
	}
	

	/**
	 * Returns null when GUIManager throws. The user sees a message, and a ConsoleException
	 * carrying the particular error code tested below also sets needRelogin.
	 */
	protected SemServerList getDefaultServerList()
	{
		SemServerList serverList = null;
		try
		{
			serverList = GUIManager.getDefaultServerList();
		} catch (Throwable ex)
		{
			System.out.println("PackageWorker>> getDefaultServerList: Error-> failed to get default server list!");
			ex.printStackTrace();
			showMsgBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "PackageWorker.failedToRetrieveDefaultPolicyListMsg"), true);
			if(ex instanceof ConsoleException && ((ConsoleException)ex).getErrorCode() == 285278208)
				needRelogin=true;
			return serverList;
		}
		return serverList;
	}
	
	/**
	 * Prepares sylink.xml for an unmanaged client. The existing file in exportPath is read, or a
	 * new document is started when it is missing. Server settings get the current domain id, and
	 * registration gets no preferred group. Communication is set with alwaysConnect false and the
	 * configured preshared secret; a failure in that step is only logged. The ServerList and
	 * ServerCertList children are then removed, and the document is saved to the same path.
	 * Returns false after showing a message when reading or saving fails.
	 */
	protected boolean modifyConfigXmlForExportUnmanaged(String exportPath)
	{
		boolean alwaysConnect = false;
		
		String xml = exportPath + File.separator + CONFIG_XML;
		
		XmlParser parser = new XmlParser();
		Document doc = null;
		if(new File(xml).exists())
		{
			if(!parser.readXmlFile(xml))
			{
				Object[] obj={CONFIG_XML, exportPath};
				String str=MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "PackageWorker.faileedToRead0Under1");
				String fm = MessageFormat.format(str,obj);
				ConsoleLogger.log(fm);
				showMsgBox(INVALID_PACKAGE_MSG, true);
				return false;
			}
			
			doc = parser.getDocument();
		}
		else
		{
			doc = parser.newDocument();
		}
		
		Element elementServerSettings = PackageUtil.modifyServerSettings(doc, Manager.getCurrentDomainId());
		Element elementCommConf = PackageUtil.modifyCommConf(doc, elementServerSettings );
		PackageUtil.modifyRegisterClient(doc, elementCommConf, null, this.agentMode);
		
		try {
			PackageUtil.modifyAgentCommunicationSetting(doc, alwaysConnect, DataobjectManager.getInstance().getSemConfigRoot().getOptPresharedSecret(), elementCommConf);
		} catch (Exception ex) {			
			ConsoleLogger.log(ex.getMessage());
		}
		
		//remove the existing server/site list
		removeSeverList(elementCommConf);
		removeServerCertList(elementCommConf);
		
		if(!parser.saveXml(xml))
		{
			Object[] obj={CONFIG_XML, exportPath};
			String str=MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "PackageWorker.failedToSave0Under1Msg");
			String fm = MessageFormat.format(str,obj);
			showMsgBox(fm, true);
			return false;
		}

		System.out.println("PackageWorker>> modifySylink: Done! xml=" + xml);		
		return true;
	}


	/**
	 * Removes only the ServerCertList child found by path under the communication element; when it
	 * is absent, the document is left unchanged.
	 */
	private void removeServerCertList(Element elementCommConf) {
		ArrayList<String> listPath = new ArrayList<String>();
		listPath.add("ServerCertList");
		Element elementServerCertList = XmlParser.getChildElementByPath(listPath, elementCommConf);
		if (elementServerCertList != null) {
			elementCommConf.removeChild(elementServerCertList);
		}
		return;
	}

	/**
	 * Same as removeServerCertList, for the ServerList child.
	 */
	private void removeSeverList(Element elementCommConf) {
		ArrayList<String> listPath = new ArrayList<String>();
		listPath.add("ServerList");
		Element elementServerList = XmlParser.getChildElementByPath(listPath, elementCommConf);
		if (elementServerList != null) {
			elementCommConf.removeChild(elementServerList);
		}
		return;
	}
	
	/**
	 * Managed counterpart of modifyConfigXmlForExportUnmanaged. The server list must hold at least
	 * one server block, or a message is shown and false returned. Registration uses preferredGroup
	 * and agentMode. The server list is written with no signature-verification value, and the
	 * certificate list is built from every site. A failure to load the sites is only printed, and
	 * saving still goes ahead.
	 */
	protected boolean modifyConfigXml(SemServerList serverList, String preferredGroup, String exportPath, boolean alwaysConnect)
	{
		if(serverList == null || serverList.getSemServerBlockCount() < 1)
		{
			System.out.println("PackageWorker>> modifyConfigXml: Error-> serverList is invalid!");
			showMsgBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "PackageWorker.policyListInvalidMsg"), true);
			return false;
		}
		
		String xml = exportPath + File.separator + CONFIG_XML;
		
		XmlParser parser = new XmlParser();
		Document doc = null;
		if(new File(xml).exists())
		{
			if(!parser.readXmlFile(xml))
			{
				Object[] obj={CONFIG_XML, exportPath};
				String str=MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "PackageWorker.faileedToRead0Under1");
				String fm = MessageFormat.format(str,obj);
				ConsoleLogger.log(fm);
				showMsgBox(INVALID_PACKAGE_MSG, true);
				return false;
			}
			
			doc = parser.getDocument();
		}
		else
		{
			doc = parser.newDocument();
		}
		
		Element elementServerSettings = PackageUtil.modifyServerSettings(doc, Manager.getCurrentDomainId());
		
		Element elementCommConf = PackageUtil.modifyCommConf(doc, elementServerSettings );
		PackageUtil.modifyRegisterClient(doc, elementCommConf, preferredGroup, this.agentMode);
		
		try {
			PackageUtil.modifyAgentCommunicationSetting(doc, alwaysConnect, DataobjectManager.getInstance().getSemConfigRoot().getOptPresharedSecret(), elementCommConf);
		} catch (Exception ex) {			
			ConsoleLogger.log(ex.getMessage());
		}
		
		PackageUtil.modifyServerList(doc, serverList, null, elementCommConf);
		try {
			PackageUtil.modifyServerCertList(doc, getAllSites(), elementCommConf);
		} catch (ConsoleException e) {

			e.printStackTrace();
		}
		if(!parser.saveXml(xml))
		{
			Object[] obj={CONFIG_XML, exportPath};
			String str=MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "PackageWorker.failedToSave0Under1Msg");
			String fm = MessageFormat.format(str,obj);
			showMsgBox(fm, true);
			return false;
		}

		System.out.println("PackageWorker>> modifySylink: Done! xml=" + xml);
		return true;
	}
	
	/**
	 * Collects, in reference order, the site objects referenced from the config root's site array.
	 * References whose target type is not exactly "SemSite" are skipped, and an empty array yields
	 * an empty list.
	 */
	protected ArrayList<SemSite> getAllSites() throws ConsoleException  
	{
		SemConfigRoot configRoot = DataobjectManager.getInstance().getSemConfigRoot(); 
		SemSiteArray siteArray = configRoot.getSemSiteArray();
		ArrayList<SemSite> sites = new ArrayList<SemSite>();
		int objCount = siteArray.getObjReferenceCount();
		for(int objIndex = 0; objIndex < objCount; objIndex++){
			ObjReference objRef = siteArray.getObjReference(objIndex);
			if (objRef.getTargetType().equals("SemSite")) {
				String siteId = objRef.getTargetId();
				sites.add((SemSite)DataobjectManager.getInstance().getSemSite(siteId));
			}
		}
		
		return sites;
	}
	
	/**
	 * Walks from the group policy to the agent policy and then to the server certificate; a null
	 * at any step gives null. The explicitly set validation flag wins, and the default flag is
	 * used only when it is null, so the result can still be null.
	 */
	protected Boolean needSignatureVerification(GroupPolicyObject groupPolicy) {
		//get validate signature
		Boolean signatureVerification = null;
		if (groupPolicy!=null) {
			SemAgentPolicy agentPolicy = groupPolicy.getSemAgentPolicyObject();
			if (agentPolicy!=null) {
				ServerCertificate serverCert = agentPolicy.getOptServerCertificate();
				if (serverCert!=null) {
					signatureVerification = serverCert.getOptEnableSignatureValidation();
					if (signatureVerification==null) {
						signatureVerification = serverCert.getDefEnableSignatureValidation();
					}
				}
			}
		}
		return signatureVerification;
	}
	
	/**
	 * Variant of modifyConfigXml that throws an Exception with a localized message instead of
	 * showing a box. It also writes the group's communication mode and signature setting.
	 * agentMode is refreshed through getAgentMode before the client registration is written.
	 */
	protected boolean modifyConfigXmlEx(SemServerList serverList, String preferredGroup, String exportPath, boolean alwaysConnect, GroupPolicyObject groupPolicy) throws Exception
	{
		if(serverList == null || serverList.getSemServerBlockCount() < 1)
		{
			System.out.println("PackageWorker>> modifyConfigXml: Error-> serverList is invalid!");
			throw new Exception(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "PackageWorker.policyListInvalidMsg"));
		}
		
		String xml = exportPath + File.separator + CONFIG_XML;
		
		XmlParser parser = new XmlParser();
		Document doc = null;
		if(new File(xml).exists())
		{
			if(!parser.readXmlFile(xml))
			{
				Object[] obj={CONFIG_XML, exportPath};
				String str=MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "PackageWorker.faileedToRead0Under1");
				String fm = MessageFormat.format(str,obj);
				ConsoleLogger.log(fm);
				throw new Exception(INVALID_PACKAGE_MSG);
			}
			
			doc = parser.getDocument();
		}
		else
		{
			doc = parser.newDocument();
		}
		
		Element elementServerSettings = PackageUtil.modifyServerSettings(doc, Manager.getCurrentDomainId());
		Element elementCommConf = PackageUtil.modifyCommConf(doc, elementServerSettings );
		agentMode =  getAgentMode();
        
		PackageUtil.modifyRegisterClient(doc, elementCommConf, preferredGroup, agentMode);
		
		try {
			Element elementAgentCommunication = PackageUtil.modifyAgentCommunicationSetting(doc, alwaysConnect, DataobjectManager.getInstance().getSemConfigRoot().getOptPresharedSecret(), elementCommConf);
			
			CommunicationObject commObj = null; 
			if (groupPolicy != null)
			{
				commObj = groupPolicy.getCommunicationObject();
			}
			if (commObj != null)
			{
				// Mode 0 means push, and any other value means pull. The heartbeat goes into the
				// matching attribute: for example, mode 0 with heartbeat 300 gives
				// CommunicationMode="PUSH" and PushHeartbeatSeconds="300". Failures in this block
				// are only logged.
				elementAgentCommunication.setAttribute("CommunicationMode", (commObj.getMode() == 0? "PUSH": "PULL"));
				elementAgentCommunication.setAttribute((commObj.getMode() == 0? "PushHeartbeatSeconds": "PullHeartbeatSeconds"), (commObj.getHeartbeat() + ""));
			}				
			
		}  catch (Exception ex) {			
			ConsoleLogger.log(ex.getMessage());
		}
		
		// needSignatureVerification passes null when the group has no certificate settings.
		PackageUtil.modifyServerList(doc, serverList, needSignatureVerification(groupPolicy), elementCommConf);
		try {
			PackageUtil.modifyServerCertList(doc, getAllSites(), elementCommConf);
		} catch (ConsoleException e) {
			e.printStackTrace();
		}

		if(!parser.saveXml(xml))
		{
			Object[] obj={CONFIG_XML, exportPath};
			String str=MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "PackageWorker.failedToSave0Under1Msg");
			String fm = MessageFormat.format(str,obj);
			throw new Exception(fm);
		}

		System.out.println("PackageWorker>> modifySylink: Done! xml=" + xml);
		return true;
	}

	/**
	 * Extracts zipFile into destinationDir. Any exception is printed, then reported to the user in
	 * a message box, and the method returns false.
	 */
	protected boolean unzipFile(String zipFile, String destinationDir)
	{
		boolean unzipResult = false;
		try 
		{
			ZipUtil.unzipFile(new File(zipFile), destinationDir);
			unzipResult = true;
		} 
		catch (Exception ex) 
		{
			System.out.println("PackageWorker>> retrievePhsicalFileBinaryData: Error-> unzilFile...");
			ex.printStackTrace();
		} 

		if(!unzipResult)
		{
			showMsgBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "PackageWorker.failedToUnzipPackageMsg"), true);
			return false;
		}

		return true;
	}
	
	/**
	 * unzip the package file into the destination dir
	 * @param fileName
	 * @param destinationDir
	 * @throws Exception
	 */
	protected boolean unzipPhsicalFileBinaryData(String fileName, String destinationDir) throws Exception
	{
		// A null name returns false without any message, while an unzip failure throws with the
		// localized unzip-failed text, so callers have to handle both outcomes.
		if(fileName == null )
		{
			System.out.println("PackageWorker>> unzipPhsicalFileBinaryData: Error-> bytes is null!");
			return false;
		}
		
		boolean unzipResult = false;
		try 
		{
			ZipUtil.unzipFile(fileName, destinationDir);
			unzipResult = true;
		} 
		catch (Exception ex) 
		{
			System.out.println("PackageWorker>> retrievePhsicalFileBinaryData: Error-> unzilFile...");
			ex.printStackTrace();
			unzipResult = false;
		} 

		if(!unzipResult)
		{
			throw new Exception(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "PackageWorker.failedToUnzipPackageMsg"));
		}
		return true;
	}
	
	
	//zip export dir to setup.zip
	protected boolean createSingleZip(String exportFullPath, String clientExportZipFilePath) throws IOException 
	{
		// The archive is first written as setup.zip in the export folder's parent, outside the
		// folder being zipped, so the archive never takes in its own partial file.
		String dir = new File(exportFullPath).getParent(); 
		String zipFileName = exportFullPath + File.pathSeparator + SINGLE_ZIP_FILE_NAME;
		File zipFile = new File(dir, SINGLE_ZIP_FILE_NAME);
		TimeCounter counter = new TimeCounter(); 
		
		try 
		{
			counter.start();
			System.out.println("Begin Zip...");
			ZipUtil.zipData(-1, exportFullPath, zipFile.getAbsolutePath());
			counter.stop();			
			System.out.println("Done Zip: " + zipFileName + ", elapsed time=" + counter.getDuration() + " (" + counter.getDuration()/1000 + "s)");
		} 
		catch (Throwable ex) 
		{
			System.out.println("PackageWorker>> createSingleZip: Error-> Failed to create single zip: " + zipFile.getAbsolutePath());
			ex.printStackTrace();
			return false;
		}

		// The export folder is emptied so that only setup.zip remains after the move. If emptying
		// fails, the listener gets the error, the zip is deleted, and false is returned.
		if(!Utility.emptyDir(exportFullPath, false))
		{
			Object[] obj={exportFullPath };
			String str=MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "PackageWorker.cannotDeleteExportFolder0Msg");
			String fm = MessageFormat.format(str,obj);
			progressListener.setProgressMsg(null, fm, true, true, -1);
			System.out.println("PackageWorker>> createSingleZip: Error-> Failed to empty export dir before creating zip: " + exportFullPath);
			Utility.delete(zipFile);
			return false;
		}
		
		// Moves the zip into the export folder. When File.renameTo fails, which it can do across
		// file systems, the zip is copied instead and the original deleted.
		File targetZip = new File(exportFullPath, SINGLE_ZIP_FILE_NAME);
		if (!zipFile.renameTo(targetZip))
		{
			Utility.copyFileNIOTransfer(zipFile, targetZip);
			Utility.delete(zipFile);
		}
		
		// In AjaxSwing mode the final path is kept in clientExportZipFilePath and the operation is
		// ended.
		if (AjaxSwingManager.isAjaxSwingRunning())
		{
			this.clientExportZipFilePath = targetZip.getAbsolutePath();
			AjaxSwingManager.endOperation();
		}
		return true;

	}

	//build setup.exe from FULL.ZIP in the export dir
	protected boolean createSingleExe(String exportFullPath, String clientExportZipFilePath) throws IOException 
	{
		// buildConsoleExe yields the folder holding MakeSFX.exe; a null or empty folder means
		// nothing is built and false is returned. The tool is registered so construct deletes it
		// at the end.
		String exeDir = NativeCommandUtilities.buildConsoleExe("MakeSFX.exe");
		if(exeDir == null || exeDir.length() < 1)
		{
			System.out.println("PackageWorker>> createSingleExe: Warning-> no exe dir for MakeSFX.exe!");
			return false;
		}
		addFileToCleanUpList(exeDir + File.separator + "MakeSFX.exe");
		File targetExeFile = new File(exportFullPath, SINGLE_EXE_FILE_NAME);
		String targetExe = targetExeFile.getAbsolutePath();
		System.out.println("PackageWorker>> createSingleExe: single exe=" + targetExe);
		
		// The self-extractor is built from FULL.ZIP in the export folder into setup.exe beside it.
		// An exception from the tool leaves result false.
		String zipFilePath = exportFullPath + File.separator + "FULL.ZIP";
		boolean result = false;
		try 
		{
			result = PackageUtil.runMakeSFX(exeDir, targetExe, zipFilePath);
		}
		catch (Throwable ex)
		{
			System.out.println("PackageWorker>> createSingleExe: Error-> Failed to run MakeSFX...");
			ex.printStackTrace();
		}

		if (AjaxSwingManager.isAjaxSwingRunning())
		{
			this.clientExportZipFilePath = targetExe;
			AjaxSwingManager.endOperation();
		}		
		
		// A failed build is only logged; the folder clean-up below runs in either case.
		if(!result)
		{
			System.out.println("PackageWorker>> createSingleExe: Error-> Failed to create a single exe: zip="
					+ zipFilePath + ", target exe=" + targetExe);
		}
		
		//remove everything but the exe from the export dir
		removeAllFileExceptExe(exportFullPath);
		
		return result;

	}
	
	//delete all files under target dir except file with extension .exe
	private static boolean removeAllFileExceptExe (String targetDir) {
		// Deletes every entry directly in targetDir whose name does not end in ".exe"; the test is
		// case-sensitive. Returns true if at least one entry was deleted, and false when none was
		// or the folder is missing.
		File dir = new File(targetDir);
		boolean succeeded = false;

		if ( dir.exists() && dir.isDirectory() ) {
			File[] fileList = dir.listFiles();
			for (int i = 0; i < fileList.length; i ++) {
				if (fileList[i].exists()) {
					String Name = fileList[i].getName();
					if (Name != null && !Name.endsWith(".exe")) { // the file which does not have exe extension
						System.out.println("PackageWorker>> removeAllFileExceptExe: " + "Name Of the file deleted" + fileList[i].getName());
						Utility.delete(fileList[i]);
						succeeded = true;
					}
				}
			}
		}

		return succeeded;
	}  
	/**
	 * Asks the user for a target path. In AjaxSwing mode the chooser is set up as a save dialog
	 * prefilled with fileName; otherwise an open dialog is shown. Returns null unless the dialog
	 * returns 0 and a non-blank path was selected.
	 */
	public String getClientExportZipFilePath(String fileName){
		ExportFolderChooser fc = new ExportFolderChooser();
		
		int returnVal;
		if (AjaxSwingManager.isAjaxSwingRunning())
		{
			fc.setDialogType(1);
			fc.setSelectedFile(new File(fileName));
			fc.updateUI();
			returnVal = fc.showSaveDialog(Manager.getFrame());
		}
		else
		{
			returnVal = fc.showOpenDialog(Manager.getFrame());
		}
		
		if(0 != returnVal) return null;
		if(fc.getSelectedFile() == null)return null;
		String path = fc.getSelectedFile().getAbsolutePath();
		if(path == null || path.trim().length() == 0)return null;
		return path;
	}
	
	public void downloadSingleFile ()
	{
		// The name is the first five characters of "setup.zip" plus the console index, e.g. index
		// 3 gives "setup_3.zip"; the source file is looked up under that name in the temp folder.
		String zipFileName = SINGLE_ZIP_FILE_NAME.substring(0, 5) + "_" + Env.getWebConsoleIndex() + ".zip";
		String targetPath = null;
		targetPath = this.getClientExportZipFilePath(zipFileName);
		
		if (targetPath != null)
		{
			File src = new File(Utility.getTempDir() + File.separator + zipFileName);
			File dest = new File (targetPath);
			// An existing target is deleted first. The file is then moved by rename, or copied and
			// deleted when the rename fails. If the chooser was cancelled, nothing happens.
			if (dest.exists())
			{
				System.out.println("Target file already exists, clean it " + dest.getAbsolutePath());
				Utility.deleteFile(dest);
			}
			boolean result = src.renameTo(dest);
			if (result == false)
			{
				System.out.println("The File move operation failed. Try copying it: " + dest.getAbsolutePath());
				Utility.copyFileNIOTransfer(src, dest);
				Utility.deleteFile(src);
			}
		}		
	}
	
	/**
	 * Follows the group policy, then the communication object, then the server-list object, to
	 * reach the schema list. A null list throws with the group name. A ConsoleException is wrapped
	 * with the group name and its message, and copies its relogin flag into needRelogin. Other
	 * exceptions pass through unchanged.
	 */
	protected SemServerList retrieveGroupServerList(GroupObject groupObj) throws Exception
	{
		SemServerList serverList = null;
		try 
		{
			
			GroupPolicyObject groupPolicy = PolicyHandler.getGroupPolicyByGroup(groupObj);
			CommunicationObject co = groupPolicy.getCommunicationObject();
			ServerListObject serverListObj = co.getServerList();
			serverList = serverListObj.getSemServerList();
			
			if(serverList == null)
			{
				System.out.println("ExportPackageWorker>> retrieveGroupServerList: Error-> failed to retrieve server list in the communication setting from group "+groupObj.getName());
				Object[] obj={groupObj.getName() };
				String str=MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "PackageWorker.failedRetrieveServerListInCommunicationSettingForGroup0Msg");
				String fm = MessageFormat.format(str,obj);
				throw new Exception(fm);
			}

			return serverList;
		} catch (ConsoleException ex)
		{
			System.out.println("ExportPackageWorker>> retrieveGroupServerList: Exception... ");
			ex.printStackTrace();
			Object[] obj={groupObj.getName(), ex.getMessage() };
			String str=MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "PackageWorker.failedRetrieveServerListforGroup01Msg");
			String fm = MessageFormat.format(str,obj);
			needRelogin = ex.needRelogin();
			throw new Exception(fm, ex);
		}
	}
	
	// returns the path of the encrypted whitelist file, or null if the whitelist has no such physical file
	protected String generateWhiteListFullFilePathForProfile(String exportFullPath, WhiteListObject whiteList, boolean master)
	{
		PhysicalFile physicalFile = whiteList.getPhysicalFile(master);
		if(physicalFile == null)
		{
			return null;
		}

		// master selects which physical file's checksum is used; e.g. checksum "ABC" with
		// exportFullPath "/x" gives "/x/protectionABC.dat".
		String checksum = physicalFile.getFileChecksum();
		String path = exportFullPath + File.separator + "protection" + checksum + ".dat";
		return path;
	}


	/**
	 * A whitelist with no physical file, or with empty checksum bytes, counts as success with
	 * nothing written. Otherwise the bytes go to a .tmp file beside the target, and encrypt.exe
	 * from exeDir turns it into the .dat file. The .tmp is deleted in the finally block even when
	 * encryption fails. The output path is added to listWhiteListFiles at most once, so it is
	 * zipped later.
	 */
	protected boolean saveWhiteListFileForProfile(String exeDir, String exportFullPath, WhiteListObject whiteList, boolean master, ArrayList<String> listWhiteListFiles) throws ConsoleException
	{
		String path = generateWhiteListFullFilePathForProfile(exportFullPath, whiteList, master);
		if(path == null){
			return true;
		}
		byte[] bytes = WhiteListHandler.getChecksumeFile(whiteList, master);
		if(bytes == null || bytes.length <= 0){
			return true;
		}

		System.out.println("ExportPackageWorker>> saveWhiteListFileForProfile: master=" + master + ", file=" + path + ", size=" + bytes.length);
		String tempFile = path + ".tmp";
		try
		{
			Utility.createFile(bytes, tempFile, false);
			if(!Utility.runEncryptor(exeDir, tempFile, path, true))
			{
				return false;
			}
		} finally
		{
			Utility.delete(tempFile);
		}

		if(listWhiteListFiles != null && !listWhiteListFiles.contains(path))
		{
			listWhiteListFiles.add(path);
		}

		return true;
	}

	//build the self-extracting whitelist .dat from the whitelist zip
	protected boolean createWhiteListExe( String whiteListZipFile) throws IOException 
	{
		String exeDir = NativeCommandUtilities.buildConsoleExe("MakeSFX.exe");
		if(exeDir == null || exeDir.length() < 1)
		{
			System.out.println("PackageWorker>> createWhiteListExe: Warning-> no exe dir for MakeSFX.exe!");
			return false;
		}
		addFileToCleanUpList(exeDir + File.separator + "MakeSFX.exe");
		File fileWhiteListZip = new File(whiteListZipFile);
		// The target is the zip path with its last four characters replaced by ".dat", e.g.
		// ".../profext.zip" becomes ".../profext.dat".
		File targetExeFile = new File(whiteListZipFile.substring(0, whiteListZipFile.length()-4)+".dat");
		String targetExe = targetExeFile.getAbsolutePath();
		System.out.println("PackageWorker>> createWhiteListExe: single exe=" + targetExe);
		boolean result = false;
		try 
		{
			result = Utility.runMakeSFXForWhiteList(exeDir, targetExe, fileWhiteListZip.getAbsolutePath());
		}
		catch (Throwable ex)
		{
			System.out.println("PackageWorker>> createWhiteListExe: Error-> Failed to run MakeSFX...");
			ex.printStackTrace();
		}
		
		if(!result)
		{
			System.out.println("PackageWorker>> createWhiteListExe: Error-> Failed to create a single exe: zip="
					+ fileWhiteListZip.getAbsolutePath() + ", target exe=" + targetExe);
		}
		// The source zip is deleted whether or not the build succeeded.
		Utility.delete(fileWhiteListZip);		
		return result;
	}
	
	
	protected boolean retrieveAndZipWhiteListFiles(GroupObject groupObj, String exportFullPath, ArrayList<String> listWhiteListFiles) throws Exception
	{
		try 
		{		
			// Builds the whitelist payload for one group; no whitelists means success with nothing
			// written. Otherwise encrypt.exe is extracted and registered for cleanup. The master
			// and non-master files of every whitelist are encrypted into the export folder, all
			// collected paths are zipped into profext.zip, and that zip becomes profext.dat.
			// Returns true only when this last step succeeds.
			ArrayList<WhiteListObject> listWhiteListObjs  = SoftwarePackageHandler.retrieveWhiteListObjsFromGroup(groupObj);
			if(listWhiteListObjs == null || listWhiteListObjs.size() < 1)
			{
				System.out.println("ExportPackageWorker>> retrieveAndZipWhiteListFiles: no whitelist");
				return true;
			}
						
			String exeDir = null;
			try 
			{
				exeDir = NativeCommandUtilities.buildConsoleExe("encrypt.exe");
			} 
			catch (IOException ex) 
			{
				ex.printStackTrace();
				throw new Exception(ex.getMessage(), ex);
			}

			if(exeDir == null || exeDir.length() < 1)
			{
				throw new Exception(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "PackageWorker.failedRetrieveEncryptorProgramMsg"));
			}
			addFileToCleanUpList(exeDir + File.separator + "encrypt.exe");
			progressListener.setProgressMsg(null, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "PackageWorker.savingWhitelistFilesMsg"), false, true, -1);
			System.out.println("ExportPackageWorker>> retrieveAndZipWhiteListFiles: whitelist size=" + listWhiteListObjs.size());
			for(int i = 0; i < listWhiteListObjs.size(); i ++)
			{
				WhiteListObject whiteList = listWhiteListObjs.get(i);

				System.out.println("ExportPackageWorker>> retrieveAndZipWhiteListFiles:\t"+i+", name=" + whiteList.getName());
				
				if(!saveWhiteListFileForProfile(exeDir, exportFullPath, whiteList, true, listWhiteListFiles))
				{
					throw new Exception(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "PackageWorker.failedEncryptAndGenerateWhitelistMsg"));
				}
				
				if(!saveWhiteListFileForProfile(exeDir, exportFullPath, whiteList, false, listWhiteListFiles))
				{
					throw new Exception(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "PackageWorker.failedEncryptAndGenerateWhitelistMsg"));
				}
			}

			String zipFilePath = exportFullPath + File.separator + "profext.zip";
			System.out.println("Zipping whitelist, time start: " + Calendar.getInstance().getTimeInMillis() + " - ExportPackageWorker>> retrieveAndZipWhiteListFiles: zipping... " + zipFilePath);
			
			// Uses the shared counter field that getTimeCounterDisplayString also reads.
			counter.start();
            ZipUtil.addFilesToZip(-1, zipFilePath, listWhiteListFiles);
			counter.stop();			
			System.out.println("Done Zipping whitelist: " + zipFilePath + " end time:" + Calendar.getInstance().getTimeInMillis() + ", elapsed time=" + counter.getDuration() + " (" + counter.getDuration()/1000 + "s)");
			if(createWhiteListExe(zipFilePath))
			{
				return true;
			}
		} catch (IOException ex)
		{
			// An IOException from extraction, zipping or the exe build is wrapped with the group
			// name. The plain Exceptions thrown above are not caught by these handlers and pass
			// through unchanged.
			System.out.println("ExportPackageWorker>> retrieveAndZipWhiteListFiles: IOException... ");
			ex.printStackTrace();
			Object[] obj={groupObj.getName(), ex.getMessage() };
			String str=MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "PackageWorker.failedZipServerListForGroup01Msg");
			String fm = MessageFormat.format(str,obj);
			throw new Exception(fm, ex);
		} catch (ConsoleException ex)
		{
			System.out.println("ExportPackageWorker>> retrieveAndZipWhiteListFiles: ConsoleException... ");
			ex.printStackTrace();
			Object[] obj={groupObj.getName(), ex.getMessage() };
			String str=MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "PackageWorker.failedRetrieveServerListforGroup01Msg");
			String fm = MessageFormat.format(str,obj);
			needRelogin = ex.needRelogin();
			throw new Exception(fm, ex);
		}
		
		return false;
		
	 }
	
	protected boolean retrieveGroupProfile(GroupObject groupObj, SoftwarePackageObject packageObj, String exportFullPath, String preferredGroup, int preferredMode) throws Exception
	{
		// Keeps the communication settings in the exported profile.
		return retrieveGroupProfile( groupObj, packageObj,  exportFullPath,  preferredGroup,  preferredMode, false);
	}
	
	//if the removeCommunicationSet is set true, then the communication tag will be removed from the export package
	protected boolean retrieveGroupProfile(GroupObject groupObj, SoftwarePackageObject packageObj, String exportFullPath, String preferredGroup, int preferredMode, boolean removeCommunicationSet) throws Exception
	{
		// Builds the encrypted policy files for one group in exportFullPath. The handler returns
		// byte arrays: the first, the profile, is required, and the second, the IDS data, is
		// optional. Cancellation during retrieval returns false before anything is written.
		byte[][] data = null;

		int packageType = packageObj.getType();
		data = SoftwarePackageHandler.retrieveGroupProfile(this, groupObj.getId(), packageType);
		
		if(this.isCanceled())
		{
			return false;

		}
		if(data == null)
		{
			Object[] obj={ groupObj.getName() };
			String str=MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "PackageWorker.failedRetrievePolicyFilesForGroup0Msg");
			String fm = MessageFormat.format(str,obj);
			throw new Exception(fm);
		}

		if(data[0] == null || data[0].length < 1){
			Object[] obj={ groupObj.getName() };
			String str=MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "PackageWorker.failedRetrieveProfileForGroup0Msg");
			String fm = MessageFormat.format(str,obj);
			throw new Exception(fm);
		}

		//		save retrived group profile into temp_profile.xml for editing
		String filePath = exportFullPath + File.separator + TEMP_PROFILE_FILE;
		PackageInfo packageInfo = packageObj.getPackageInfo();
		// Packages whose platform type is LINUXRPM or LINUXDPKG, ignoring case, get the profile in
		// the Linux agent format. All others, including a package without PackageInfo, get the
		// standard agent format.
		if (packageInfo != null && (("LINUXRPM".equalsIgnoreCase(packageInfo.getOptPlatformType()) || ("LINUXDPKG".equalsIgnoreCase(packageInfo.getOptPlatformType())))))
		{
			//for Linux we need to generate the xml profile in a format suitable to the other agent
			if(!Utility.createLinuxAgentFormatProfile(data[0], filePath))	 {
				logger.log(Level.SEVERE, "PackageWorker>> retrieveGroupProfile: Error-> failed to createLinuxAgentFormatProfile, filePath is : " + filePath);
				Object[] obj={ filePath };
				String str=MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "PackageWorker.faileSaveProfile0Msg");
				String fm = MessageFormat.format(str,obj);
				throw new Exception(fm);
			}
		}
		else
		{
			if(!Utility.createAgentFormatProfile(data[0], filePath))	 {
				Object[] obj={ filePath };
				String str=MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "PackageWorker.faileSaveProfile0Msg");
				String fm = MessageFormat.format(str,obj);
				throw new Exception(fm);
			}	
		}
		
		System.out.println("PackageWorker>> retrieveGroupProfile: saved temp group profile for group="
				+ groupObj.getName() + ", id=" + groupObj.getId());

		//		retrieve encrypt.exe
		String exeDir = null;
		try 
		{
			exeDir = NativeCommandUtilities.buildConsoleExe("encrypt.exe");
		} 
		catch (IOException ex) 
		{
			ex.printStackTrace();
			throw new Exception(ex.getMessage(), ex);
		}
		
		if(exeDir == null || exeDir.length() < 1){
			throw new Exception(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "PackageWorker.faileRetrieveEncryptorProgamMsg"));
		}

		addFileToCleanUpList(exeDir + File.separator + "encrypt.exe");
		
//		replace preferred mode and preferred group name
		Utility.updatePreferredModeAndGroup(filePath, preferredMode, preferredGroup);
		
		//if the server indicates that 'communication setting' block should be stripped
	    // from the package, then do so.
	    if (removeCommunicationSet) {
	          Utility.removeCommunicationSettings(filePath);
	    }

		// serdef.dat is encrypted from the edited temp_profile.xml, so the preferred mode,
		// preferred group and communication edits above have to happen first.
		String outputFilePath = exportFullPath + File.separator + "serdef.dat";
		if(!Utility.runEncryptor(exeDir, filePath, outputFilePath, true))
		{
			Object[] obj={ outputFilePath };
			String str=MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "PackageWorker.failedEncryptAndGenerateGroupProfile0Msg");
			String fm = MessageFormat.format(str,obj);
			throw new Exception(fm);
		}
		progressListener.setProgressMsg(null, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "PackageWorker.savedGroupProfle"), false, true, -1);
		// A missing, null or empty second array is not an error: the profile alone is enough, and
		// true is returned.
		if(data.length < 2 || data[1] == null || data[1].length < 1){
			System.out.println("PackageWorker>> retrieveGroupProfile: No group IPS file is retrieved! group="
					+ groupObj.getName() + ", id=" + groupObj.getId() + ", package type=" + packageType);
			return true;
		}

		//IDS settings should not be applied to Linux, Mac packages
		if (!((this instanceof ExportMacPackageWorker) || (this instanceof ExportLinuxPackageWorker)))
		{
			//	save retrived group IPS file into temp_ids.xml for encrypting
			filePath = exportFullPath + File.separator + TEMP_IDS_FILE;
			// Reached only for workers other than the Mac and Linux export subclasses. The IDS
			// bytes are written to temp_ids.xml and encrypted into sdi.dat with the same
			// encrypt.exe.
			if(!Utility.createFile(data[1], filePath, false))	 {
				Object[] obj={ filePath };
				String str=MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "PackageWorker.failedSaveIDSFile0Msg");
				String fm = MessageFormat.format(str,obj);
				throw new Exception(fm);
			}
			System.out.println("PackageWorker>> retrieveGroupProfile: saved temp group IDS file for group="
					+ groupObj.getName() + ", id=" + groupObj.getId());

			//	run encryptor to encrypt group IPS file
			outputFilePath = exportFullPath + File.separator + "sdi.dat";
			if(!Utility.runEncryptor(exeDir, filePath, outputFilePath, true)){
				Object[] obj={ outputFilePath };
				String str=MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "PackageWorker.failedEncryptAndGenerateGroupFile0Msg");
				String fm = MessageFormat.format(str,obj);
				throw new Exception(fm);
			}
			progressListener.setProgressMsg(null, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "PackageWorker.savedGroupIPSFileMsg"), false, true, -1);
		}
		else
		{
			System.out.println("PackageWorker>> IDS file not applicable for Mac packages. Hence do not calculate and display the status message for the same");
		}
		return true;
	}

	/**
	 * Falls back to the default server list when none is given. If that lookup fails, false is
	 * returned, even for an unmanaged export, whose path below does not use the list. Unmanaged
	 * exports strip the server data, and managed ones write it with alwaysConnect true.
	 */
	protected boolean modifyConfigXmlForExport(String preferredGroup, SemServerList serverList, String exportFullPath, boolean isManaged)
	{
		SemServerList serverListForExport = serverList;
		boolean alwaysConnect = isManaged;

		if(serverListForExport == null)
		{
			serverListForExport = getDefaultServerList();
			if(serverListForExport == null)
			{
				return false;
			}
		}

		if(!isManaged)
		{
			return modifyConfigXmlForExportUnmanaged( exportFullPath);
		}

		return modifyConfigXml(serverListForExport, preferredGroup, exportFullPath, alwaysConnect);
	}
	
	/**
	 * Throwing variant. The default list is looked up only for managed exports, and errors from
	 * modifyConfigXmlEx propagate as exceptions.
	 */
	protected boolean modifyConfigXmlForExportEx(String preferredGroup, SemServerList serverList, String exportFullPath, GroupPolicyObject groupPolicy, boolean isManaged) throws Exception
	{
		if (isManaged)
		{
			if(serverList == null)
			{
				serverList = getDefaultServerList();
				if(serverList == null)
				{
					return false;
				}
			}

			boolean alwaysConnect = isManaged;
			return modifyConfigXmlEx(serverList, preferredGroup, exportFullPath, alwaysConnect, groupPolicy);
		}
		else
		{
				return modifyConfigXmlForExportUnmanaged( exportFullPath);
		}
	}
	
	/**
	 * Last folder reported as unusable. It is static, so it is shared by all instances and
	 * threads, and isValidDir and createDir overwrite it.
	 */
	private static String invalidDir = null;
	public static String getInvalidDir(){return invalidDir;}
	/**
	 * Returns the IOUtilities code unchanged. invalidDir changes only when that call writes into
	 * the buffer, so an earlier value can remain.
	 */
	public static int isValidDir(String strDir){
		 StringBuffer sbuff = new StringBuffer("");
		 int iResult = IOUtilities.isValidDir(strDir, sbuff);
		 if (sbuff.length() > 0) invalidDir = sbuff.toString();
		 return iResult;
	}
	
	/**
	 * 
	 * @param strDir - target directory name
	 * @return 0 if dir exists or was created, 1 if path is not a directory, 10 if dir create fail, -1 param is empty, -2 otherwise
	 */
	public static int createDir(String strDir){
		int iResult = -2;
		File f = null;
		Vector<String> vParents = null;
		
		// Empty input returns -1 before the file system is touched.
		if (StringUtilities.isEmpty(strDir)) {
			iResult = -1;
			return iResult;
		}
		
		//remove the tail slash if any
		if (strDir.endsWith(File.separator)) strDir = strDir.substring(0, strDir.length()-1);
		
		// After the single trailing separator is trimmed, "C:\a\b\" and "C:\a\b" name the same
		// folder.
		f = new File(strDir);
		if (!f.exists()){
			File tempFile = null;
			String strParent = null;
			
			// Collects the target and each missing ancestor, deepest first; the walk stops at the
			// first ancestor that exists. E.g. for C:\a\b\c with only C:\a present, vParents holds
			// C:\a\b\c, then C:\a\b.
			vParents = new Vector<String>(); 

			vParents.addElement(strDir);
			//loop thru to find non-exists parent
     		tempFile = new File(strDir);
     		strParent = tempFile.getParent();
    		while(strParent != null) {
    			tempFile = new File(strParent);
    			if(!tempFile.exists())  { 
    				vParents.addElement(strParent);
    			} else 
    			{
    				strParent = tempFile.getAbsolutePath();
    				break;
    			}
    			strParent = tempFile.getParent();
    		}

    		// Creates folders from the end of the list, so each parent exists before its child:
    		// C:\a\b, then C:\a\b\c. The first failing mkdir records its path in invalidDir and
    		// stops with code 10.
    		for( int i = vParents.size()-1; i >=0; i --){
    			tempFile = new File((String)vParents.elementAt(i));
    			System.out.println("creating < " + i + ", " + (String)vParents.elementAt(i) + ", " + tempFile.getAbsolutePath() + " >");
    			if (!tempFile.mkdir()) {
    				invalidDir = tempFile.getAbsolutePath();
    				strParent = (String)vParents.elementAt(i);
    				iResult = 10;
    				break;
    			}
    		}
    		// On failure, every collected path, including ones never created, is passed to
    		// Utility.delete, target first, to roll back the partial tree.
    		if (iResult == 10) {
    			for( int i = 0; i < vParents.size(); i ++){
        			tempFile = new File((String)vParents.elementAt(i));

        			System.out.println("deleteing < " + i + ", " + (String)vParents.elementAt(i) + ", " + tempFile.getAbsolutePath() + " >");
        			Utility.delete(tempFile);
        		}
    			return iResult;
    		}
    			
			// The target is checked again after creation: 0 for a directory, 1 for anything else,
			// -2 if it still does not exist.
			if (f.exists()){
				if (f.isDirectory()) {
					iResult = 0;
				} else iResult = 1;
			} else iResult = -2;
		} else{
			// An existing path gives 0 for a folder and 1 for a file, and nothing is created.
			if (f.isDirectory()) {
				iResult = 0;
			} else {
				iResult = 1;
			}
		}
		return iResult;
	}

	
	/**
	 * Returns one path per group, in list order, or a single default-group path when the list is
	 * null or empty.
	 */
	protected static ArrayList<String> generateExportFullPathes( SoftwarePackageObject packageObj, String exportRootDir, ArrayList<GroupObject> listGroups)
	{
		ArrayList<String> listExportDirs = new ArrayList<String>();
		if(listGroups == null || listGroups.size() < 1)
		{
			listExportDirs.add(generateExportFullPathForDefault( packageObj, exportRootDir));
		}
		else
		{
			for(int i = 0; i < listGroups.size(); i ++)
			{
				GroupObject groupObj = (GroupObject)listGroups.get(i);
				listExportDirs.add(generateExportFullPathForGroup( packageObj, exportRootDir, groupObj));
			}
		}

		return listExportDirs;
	}

	private boolean displayExportBtn = false;
    /**
     * Flag only stored and returned here; setExportVisible separately drives the dialog's export
     * control.
     */
    public void setExportBtnVisible(boolean aflag)   //to display export button, default is false
    {
         displayExportBtn = aflag;
    }
    public boolean getExportBtnVisible()
    {
         return displayExportBtn;
    }
    
    boolean doExport = false;
    public boolean isRequestExport() { return doExport; }
    public void setRequestExport(boolean aflag) { doExport = aflag; }
	
	/**
	 * The folder name is the group's name prefixed by each ancestor group and joined with
	 * underscores: group C under B under A gives "A_B_C". The walk stops at the first parent that
	 * is not a SemClientGroup. The name is sanitized before the path is built.
	 */
	private static String getGroupPathForExport(SoftwarePackageObject packageObj, String rootDir, SemClientGroup semClientGroup)
	{
		String fullName = ""; 
		if(semClientGroup == null)
		{
			fullName = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "PackageWorker.exportFullPathForDefaultClientGroup");
		}
		else
		{
			fullName = semClientGroup.getName();
			AbstractSchema asParent = semClientGroup.getParent();
			while(asParent!=null && asParent instanceof SemClientGroup)
			{
				SemClientGroup parent=(SemClientGroup)asParent;
				fullName = parent.getName() + "_" + fullName;
				asParent =asParent.getParent();
			}
		}

		return getExportFullPathForGroup(rootDir, sanitizeGroupName(fullName), packageObj);
	}
	
	/**
	 * Each of " / \ * ? < > | : & is replaced by #, e.g. "R&D/Lab" becomes "R#D#Lab". The
	 * backslash is doubled so it stays a literal inside the character class.
	 */
	protected static String sanitizeGroupName(String groupName)
	{
	//The following characters cannot be used in a folder name; if they exist in a group name, replace these characters with #
		//" \ / * ? < > | : (for AC, & is also invalid)
		String invalidChars = "\"/\\*?<>|:&";
		
		String regEx = invalidChars.replace("\\", "\\\\");
		Pattern p = Pattern.compile("[" + regEx + "]");
		String flattenName = p.matcher(groupName).replaceAll("#");
		  
		return flattenName;
	}
	
	/**
	 * Builds rootDir plus subDirName. With a package, it appends "_" and the platform, then a
	 * subfolder named by the display string: e.g. root C:\exp, group A_B, platform P and display D
	 * give C:\exp\A_B_P\D. Without a package, the platform stays WIN32BIT and is used only for the
	 * length-limit lookup.
	 */
	protected static String getExportFullPathForGroup(String rootDir, String subDirName, SoftwarePackageObject packageObj) {
		if (!rootDir.endsWith(File.separator)) {
			rootDir = rootDir + File.separator;
		}

		String fullPath = rootDir + subDirName;
		String platformType = "WIN32BIT";
		if (packageObj != null) {
			platformType = packageObj.getPackagePlatformString();
			fullPath = fullPath + "_";
			fullPath = fullPath + platformType;
			fullPath = fullPath + File.separator;
			fullPath = fullPath + packageObj.getClientPackageDisplayString();
		}
		boolean isMacPackage = "Mac".equals(platformType);
		int maxTargetExportPath = ConstantValue.getMaxPackageExportPath(isMacPackage);
		// Over-long paths are cut to the limit and marked with ~. If the last kept character would
		// be a separator, one character fewer is kept, so the ~ does not start a new folder name;
		// e.g. with limit 10 and a separator at index 9, 9 characters plus ~ remain.
		if (fullPath.length() > maxTargetExportPath) {
			if (fullPath.charAt(maxTargetExportPath-1) == '\\' || fullPath.charAt(maxTargetExportPath-1) == '/' ) {
				maxTargetExportPath--;
			}
			fullPath = fullPath.substring(0, maxTargetExportPath);
			fullPath = fullPath + TILDE_CHAR;
		}
		
		int count = 0;
		//If the folder already exists for that group and platform and package name then add a tilde at the end of current path. 
		boolean hasTildeCharAtEnd = (fullPath.charAt(fullPath.length() - 1) == TILDE_CHAR) ;
		String tempStr = fullPath;				
		while (new File(tempStr).exists()) {
			tempStr = fullPath;
			
			if (hasTildeCharAtEnd == false) {
				tempStr = StringUtilities.join(tempStr, TILDE_STRING);		//tilde 
			}
			count++;
			tempStr = StringUtilities.join(tempStr, String.valueOf(count));	//then tilde 1
		}
		
		try {
			// The free name is made canonical; on an IOException the error is only logged.
			fullPath = new File(tempStr).getCanonicalPath();
		} catch (IOException ex) {
			ConsoleLogger.logError(ex.getMessage());
		}
		
		if (StringUtilities.isEmpty(fullPath)) {
			ConsoleLogger.logError("PackageWorker>> getExportFullPathForGroup: Error-> Failed to get group path!! group=" + subDirName);
		}
		return fullPath;
	}
	
	/**
	 * generate path for SepCommunicationUpdater package. 
	 * @param rootDir root path of export
	 * @param semClientGroup semclientgroup
	 * @return full path
	 */
	protected String getFullPathForSepCommunicationUpdater (String rootDir, SemClientGroup semClientGroup)
	{
		// Uses the same ancestor naming as getGroupPathForExport, but adds a
		// "_SepCommunicationUpdater" suffix and passes no package. As a result, no platform or
		// display-string part is added, and the WIN32BIT length limit applies.
		String fullName = ""; 
		if(semClientGroup == null)
		{
			fullName = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "PackageWorker.exportFullPathForDefaultClientGroup");
		}
		else
		{
			fullName = semClientGroup.getName();
			AbstractSchema asParent = semClientGroup.getParent();
			while(asParent!=null && asParent instanceof SemClientGroup)
			{
				SemClientGroup parent = (SemClientGroup)asParent;
				fullName = parent.getName() + "_" + fullName;
				asParent = asParent.getParent();
			}
		}

		return getExportFullPathForGroup(rootDir, sanitizeGroupName(fullName) + "_" + "SepCommunicationUpdater", null);
	}
	
	/**
	 * Forwards to the listener and, in AjaxSwing mode, flags the browser for an update so the text
	 * appears; a listener has to exist already.
	 */
	public void setProgressMsg(String title, String msg, boolean bold, boolean enableStopButton, int value)
	{
		progressListener.setProgressMsg(title, msg, bold, enableStopButton, value);
		if(AjaxSwingManager.isAjaxSwingRunning() ){
			ClientAgent.getCurrentInstance().setUpdateBrowser(true);			
		}
	}
	
	/**
	 * These getters and disposeDialog delegate to the listener and need one to be set.
	 */
	public int getMaxValue() { return this.progressListener.getMaxValue(); }
	public int getMinValue() {	return this.progressListener.getMinValue(); }
	public int getProgressValue() { return this.progressListener.getProgressValue(); }
	
	public void disposeDialog() { this.progressListener.disposeUI(); }

	/**
	 * Only an InProgressDlg listener shows an export control; for any other listener the call has
	 * no effect.
	 */
	public void setExportVisible(boolean isExportVisible) {
		if (progressListener instanceof InProgressDlg)
			((InProgressDlg)progressListener).setExportVisible(isExportVisible); 
	}
	
	/**
	 * Set the progress listener to be used
	 * @param listener
	 */
	public void setProgressListener(PackageProgressListener listener)
	{
		// A null argument is ignored, so the current listener is kept.
		if (null != listener)
			progressListener = listener;
	}
	public PackageProgressListener getProgressListener() { return progressListener; }
	
	/**
	 * Holds the last message that showMsgBox could not display because the listener is not a
	 * window.
	 */
	private PackageworkerErrorState state;

	protected boolean isCreateExe = false;

	/**
	 * Passed to PackageUtil.modifyRegisterClient when sylink.xml is written; setAgentMode changes
	 * it before the run.
	 */
	protected int agentMode=1;
	
	/**
	 * Set by createSingleZip and createSingleExe, in AjaxSwing mode only, to the absolute path of
	 * the built file.
	 */
	protected String clientExportZipFilePath=null;
	
	public void setAgentMode(int mode){
		agentMode=mode;
	}
	public int getAgentMode(){
		return agentMode;
	}

	public PackageworkerErrorState getState() {
		return state;
	}

	public void setState(PackageworkerErrorState _state) {
		this.state = _state;
	}
	
}
