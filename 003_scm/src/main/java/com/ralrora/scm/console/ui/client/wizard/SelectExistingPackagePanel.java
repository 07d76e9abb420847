/*
 * Brings a client software package into the console in one of two ways. doImport imports it in one
 * call, while setPackagePath starts a background upload of an installer file. On the background
 * path, PackageReader runs copyPackage on a worker thread, then a loop moves the bar in random
 * steps until the upload is marked done or failed. After that, done() on the event thread either
 * reports the failure or records the path and presses Next. The static lastImportedItem map,
 * shared by every instance, remembers source paths already handled so both paths skip repeats.
 */
package com.ralrora.scm.console.ui.client.wizard;

import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.SoftwarePackageHandler;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.ui.client.CreateNewPackageWorker;
import com.ralrora.scm.console.ui.client.dlg.ClientInstallationWizard;
import com.ralrora.scm.console.ui.client.dlg.InstallClientWizardDialog;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.ErrorMsg;
import com.ralrora.scm.util.PackageUtil;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileFilter;

public class SelectExistingPackagePanel extends ClientInstallationWizard implements PropertyChangeListener {
	private static final MessageResources MSGRES = MessageResources.getInstance();
	private static final String CLIENTDIALOG = "com.ralrora.scm.console.ui.client.dlg.clientdialog"; //$NON-NLS-1$
	
	private static final MessageResources clientRes = MessageResources.getInstance();
	private static final String CLIENT_RES = "com.ralrora.scm.console.ui.client.client"; //$NON-NLS-1$
	private JTextField jTFLocation;
	private JButton jBBrowse;
	private CurrentPackageObject currentPackageObject;
	private JButton jBImport;
	private DescriptionTextArea progressLabel;
	private JProgressBar progress;
	private PackageReader task;
	private boolean isValidated;
	private boolean imported;
	/**
	 * Static, so every instance in the process sees the same entries; keys are source paths and
	 * values are package names.
	 */
	private static Map<String, String> lastImportedItem = new HashMap<String, String>();
	private String filePath;
	private String fileName;
	/**
	 * Volatile because copyPackage writes it on the SwingWorker thread while the progress loop and
	 * done() read it.
	 */
	private volatile boolean uploadFailed;

	public SelectExistingPackagePanel() {
		this(null, false);
	}
	
	public SelectExistingPackagePanel(InstallClientWizardDialog wizard, boolean isSMB) {
		super(wizard, isSMB);
	}
	
	protected String getTitleDescription(){
		return MSGRES.getString(CLIENTDIALOG, "SelectExistingPackagePanel.titleDesc"); //$NON-NLS-1$
	}
	
	protected String getTitle(){
		return MSGRES.getString(CLIENTDIALOG, "SelectExistingPackagePanel.title"); //$NON-NLS-1$ 
	}

	protected void initialize() {		
		jTFLocation = new JTextField();
		jBBrowse = new JButton(UIText.get(257));
		// Starts with empty strings; doImport sets its source directory and name before handing it
		// to the worker.
		currentPackageObject = new CurrentPackageObject("", "");
		jBImport = new JButton(UIText.get(2048));
		isValidated = false;
		imported = false;
		progressLabel = new  DescriptionTextArea(
				MSGRES.getString(CLIENTDIALOG, "SelectExistingPackagePanel.progressLabelText"));
		
		jBBrowse.addActionListener (new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnBrowseActionPerformed();
			}
		});

		progress = new JProgressBar(0, 100);
        progress.setValue(0);
        progress.setStringPainted(true);
        // Progress events are shown through propertyChange; uploadPackage also registers this
        // panel on each new task.
        progress.addPropertyChangeListener(this);
	}
	
	@Override
	protected JPanel getCenterPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		
		int y = 0;
		int tab = 25;
		
		panel.add(progressLabel, new GridBagConstraints(0, y, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 22, 0, 0), 0, 0));
		// The bar sits tab pixels further right than the label, at 22 + 25 = 47.
		panel.add(this.progress, new GridBagConstraints(0, ++y, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 22+tab, 0, 50), 0, 0)); 
		
		JLabel label = new JLabel();
		// An empty label with vertical weight 0.2 takes spare height so the rows above stay near
		// the top.
		panel.add(label, new GridBagConstraints(0, ++y, 1, 1, 1.0, 0.2, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 22+tab, 0, 0), 0, 0));
		
		setWizardFont(InstallClientWizardDialog.WIZARD_CONTENT_FONT);
		
		return panel;
	}
	
	private void setWizardFont(Font font){
		jTFLocation.setFont(font);
		jBBrowse.setFont(font);
	}
	
	protected void btnBrowseActionPerformed() {
		JFileChooser fc = new JFileChooser();
		// set the filter of the File Chooser
		fc.setFileFilter(new FileFilter() {
			public boolean accept(File f) {
				// Directories must pass so the user can navigate into them; a file named setup.exe
				// in any letter case is also accepted.
				return f.isDirectory() || SoftwarePackageHandler.isPackageOfCorrectFileType(f.getName().toLowerCase()) || f.getName().equalsIgnoreCase("setup.exe"); //$NON-NLS-1$
			}

			public String getDescription() {
				return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", //$NON-NLS-1$ 
						"CreateNewSoftwareDlg.infoFileDesc"); //$NON-NLS-1$
			}
		});
		
		// set the display label of the button in File Chooser, which will return value
		// JFileChooser.APPROVE_SELECTION when clicked.
		fc.setApproveButtonText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", //$NON-NLS-1$ 
				"CreateNewSoftwareDlg.browseDialogButtonText")); //$NON-NLS-1$  

		fc.setDialogTitle(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", //$NON-NLS-1$ 
				"CreateNewSoftwareDlg.browseDialogTitle"));  //$NON-NLS-1$
		
		// Accept both files and directories
		fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		
		// Show the file chooser
		if (JFileChooser.APPROVE_OPTION != fc.showOpenDialog(getWizardStagePanel()))
			return;

		File selectFile = fc.getSelectedFile();
		if (selectFile == null)
			return;

		String path = selectFile.getAbsolutePath();
		// A trailing setup.exe is cut together with its separator: "C:\pkg\setup.exe" (16 chars)
		// minus 9 for the name and 1 for the separator keeps the first 6, "C:\pkg". isFile keeps a
		// directory named setup.exe from being cut.
		if (path.toLowerCase().endsWith("setup.exe") && selectFile.isFile()) {
			// strip the setup.exe part for directory
			path = path.substring(0, path.length()-"setup.exe".length()-1);
		}
		
		jTFLocation.setText(path);
	}
	
	public boolean doImport(){
		imported = false;
		// These changes happen before the duplicate check, so on the early return the bar stays
		// indeterminate and the button stays disabled.
		progress.setIndeterminate(true);
		jBImport.setEnabled(false);
		
		String sourceInfo = jTFLocation.getText().trim();
		// A path already recorded counts as imported without contacting the server; the key is the
		// trimmed text, so surrounding spaces don't defeat the check.
		if (lastImportedItem.containsKey(sourceInfo)) {
			// prevent import the software packages have been imported
			return true;
		}
		
		try {
			currentPackageObject.setSrcDirectory(sourceInfo);
			// The package read from the source supplies the name; any exception from here on lands
			// in the catch, which shows an error and returns false.
			SoftwarePackage sp = PackageUtil.readSoftwarePackage(sourceInfo);
			currentPackageObject.setName(sp.getName());
			CreateNewPackageWorker worker = new CreateNewPackageWorker(currentPackageObject);
			
			worker.setExportBtnVisible(false);
			// The outcome is read right after begin() through isCreateDone, on this same thread.
			worker.begin();
			// store imported item
			if (worker.isCreateDone()) {
				imported = true;
				CurrentPackageObject cpo = worker.getCurrentPackageObject();
				if (cpo != null){
					// The worker's object replaces the one built here, so getSelectedPackageObject
					// and getSelectedPackage return what the worker produced.
					setSelectedPackageObject(cpo);
				}

				setLastImportedItem(sourceInfo, sp.getName());
			} else {
				imported = false;
			}
			
			// A relogin request is acted on even after a successful create: the user sees an error
			// dialog and the frame switches to the login panel.
			if (worker.needRelogin()) {
				JOptionPane.showMessageDialog (
						Manager.getFrame(), 
						ErrorMsg.getMessage (7), 
						clientRes.getString(CLIENT_RES, "CurrentPackageTablePanel.consoleError"), 
						JOptionPane.ERROR_MESSAGE); 
				Manager.getFrame().showLoginPanel();
			}
		} catch (Exception e) {
			e.getLocalizedMessage();
			imported = false;
			JOptionPane.showMessageDialog(
					Manager.getFrame(),
					MSGRES.getString(CLIENTDIALOG, "SelectExistingPackagePanel.importFailedMessage"), //$NON-NLS-1$
					MSGRES.getString(CLIENTDIALOG, "SelectExistingPackagePanel.validationError"), //$NON-NLS-1$
					JOptionPane.ERROR_MESSAGE);
		}
		
		return imported;
	}
	
	public void setSelectedPackageObject(CurrentPackageObject cpo) {
		currentPackageObject = cpo;
	}
	
	public CurrentPackageObject getSelectedPackageObject(){
		return currentPackageObject;
	}
	
	public SoftwarePackage getSelectedPackage(){
		return currentPackageObject.getSoftwarePackage();
	}
	
	public void setValidated(boolean isValidated){
		this.isValidated = isValidated;
	}
	
	public boolean isValidated(){
		isValidated = true;
		return isValidated;
	}

	public void propertyChange(PropertyChangeEvent evt) {
        // Only "progress" events act; the first one ends the indeterminate animation started by
        // doImport or uploadPackage.
        if ("progress" == evt.getPropertyName() ) { //$NON-NLS-1$
            Integer value = (Integer) evt.getNewValue();
            progress.setIndeterminate(false);
            progress.setValue(value);
        }
    }

   /**
    * SwingWorker runs only once per instance, so uploadPackage creates a fresh PackageReader for
    * every upload.
    */
   class PackageReader extends SwingWorker<Void, Void> {
    	public Void doInBackground() {
    		Random random = new Random();
    		// This local counter hides the panel's progress-bar field inside this method; the bar
    		// is reached only through setProgress events.
    		int progress = 0;
    		//Initialize progress property.
    		setProgress(0);
    		
    		// Copy the package to the server
    		try {
    			// The upload runs here, off the event thread, so the dialog stays responsive; a
    			// failure only sets uploadFailed.
    			copyPackage();
    			// Pauses 500 to 1499 ms after the upload; an interrupt cuts the pause short and is
    			// otherwise ignored.
    			Thread.sleep(500 + random.nextInt(1000));
    		}
    		catch(InterruptedException ignore){}
    			
            // The bar shows simulated rather than transfer progress: each pass sleeps under a
            // second and adds 0 to 4, about 2 per half second on average, so reaching 100 takes
            // roughly 25 seconds. The upload has already finished when the loop starts, so a
            // failed upload skips the loop entirely.
            while (progress < 100 && !imported && !uploadFailed) {
                //Sleep for up to one second.
                try {
                    Thread.sleep(random.nextInt(1000));
                } catch (InterruptedException ignore) {}
                //Make random progress.
                progress += random.nextInt(5);
                // SwingWorker rejects progress outside 0 to 100, so an overshoot such as 98 + 4 =
                // 102 is clamped to 100.
                setProgress(Math.min(progress, 100));
            }

            return null;
        }
    	
    	/**
    	 * Runs on the event dispatch thread after the background work ends. If the upload failed it
    	 * reports the error and re-enables Next; otherwise it records the path and moves the
    	 * wizard forward.
    	 */
    	public void done() {
    		if (uploadFailed) {
    			progress.setIndeterminate(false);
    			progress.setValue(0);
    			JOptionPane.showMessageDialog(
    					Manager.getFrame(),
    					MSGRES.getString(CLIENTDIALOG, "SelectExistingPackagePanel.importFailedMessage"), //$NON-NLS-1$
    					MSGRES.getString(CLIENTDIALOG, "SelectExistingPackagePanel.validationError"), //$NON-NLS-1$
    					JOptionPane.ERROR_MESSAGE);
    			// Re-enables Next, which uploadPackage disabled, so the user is not left stuck on
    			// the page.
    			getWizard().enableNetxButton(true);
    			return;
    		}
    		// Set before savePackagePath so the panel counts as imported before the wizard moves
    		// on.
    		imported = true;
    		savePackagePath();
        }
    }
    
   /**
    * Path and name are stored before the duplicate check, so a skipped path still becomes the
    * current one; in that case no task starts and Next is left as it was.
    */
   public void setPackagePath(String path, String name) {
	   filePath = path;
	   fileName = name;
	   if (lastImportedItem.containsKey(path)) {
			return;
	   }
	   
	   uploadPackage();
   }
   
   public void copyPackage() {
	   // Reset first so a failure from an earlier upload doesn't carry over into this one.
	   uploadFailed = false;
	   try {
		GUIManager.uploadPackageExeFile(filePath, fileName);
	} catch (ConsoleException e) {
		e.printStackTrace();
		uploadFailed = true;
	}
   }
   
   /**
    * Runs from done() on the event thread. The path is recorded first, so a later setPackagePath
    * with the same path skips the upload; only then is Next enabled and pressed.
    */
   public void savePackagePath() {
	   setLastImportedItem(filePath, fileName);
	   this.getWizard().enableNetxButton(true);
	   this.getWizard().doNextClicked();
   }

   public boolean uploadPackage() {	
	   // Next stays disabled until done() re-enables it, on either outcome.
	   this.getWizard().enableNetxButton(false);
	   progress.setIndeterminate(true);
       task = new PackageReader();
       task.addPropertyChangeListener(this);
       task.execute();
       
       // The return value only says the task started; the upload outcome arrives later in done().
       return true;
	}

   public static void setLastImportedItem(String path, String pkgName) {
	   lastImportedItem.put(path, pkgName);
   }

   /**
    * Returns the live static map rather than a copy, so a caller's changes affect every instance.
    */
   public static Map<String, String> getLastImportedItem() {
	   return lastImportedItem;
   }
}
