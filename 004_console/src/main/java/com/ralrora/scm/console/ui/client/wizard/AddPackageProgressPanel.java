/*
 * A wizard page that uploads a client package executable on a background thread while a progress
 * bar runs. setPackagePath stores the path and name, then calls uploadPackage. That method
 * disables Next, makes the bar indeterminate and starts a PackageReader worker. The worker calls
 * copyPackage, then raises its progress property in random steps; propertyChange copies each step
 * onto the bar. When the worker succeeds, done calls savePackagePath, which enables Next and moves
 * the wizard on. initialize must run before getCenterPanel or uploadPackage, because both use the
 * progress bar it creates.
 */
package com.ralrora.scm.console.ui.client.wizard;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.ui.client.dlg.ClientInstallationWizard;
import com.ralrora.scm.console.ui.client.dlg.InstallClientWizardDialog;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.Utility;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Random;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

public class AddPackageProgressPanel extends ClientInstallationWizard implements PropertyChangeListener{
	private static final MessageResources MSGRES = MessageResources.getInstance();
	private static final String CLIENTDIALOG = "com.ralrora.scm.console.ui.client.dlg.clientdialog";
	private JProgressBar progress;
	private PackageReader task;
	private DescriptionTextArea progressLabel;
	/**
	 * Set to true in done(); the worker's progress loop also stops early once it is true.
	 */
	private boolean imported;
	private String filePath;
	private String fileName;
	
	public AddPackageProgressPanel(InstallClientWizardDialog wizard, boolean isSMB) {
		super(wizard, isSMB);
	}

	@Override
	protected String getTitleDescription() {
		return MSGRES.getString(CLIENTDIALOG, "SelectExistingPackagePanel.titleDesc");
	}

	@Override
	protected String getTitle() {
		return MSGRES.getString(CLIENTDIALOG, "SelectExistingPackagePanel.title");
	}

	@Override
	protected void initialize() {
		progressLabel = new DescriptionTextArea(MSGRES.getString(CLIENTDIALOG, "SelectExistingPackagePanel.progressLabelText"));
		progress = new JProgressBar(0, 100);
		progress.setValue(0);
		progress.setStringPainted(true);
		progress.addPropertyChangeListener(this);	
		imported = false;
	}

	@Override
	protected JPanel getCenterPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		int y = 0;
		int tab = 25;
		panel.add(progressLabel, new GridBagConstraints(0, y, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insertToLogo, 0, 0));
		panel.add(progress, new GridBagConstraints(0, ++y, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 22+tab, 0, 50), 0, 0));	
		panel.add(new JLabel(), new GridBagConstraints(0, ++y, 1, 1, 1.0, 0.2, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 22+tab, 0, 0), 0, 0));	
		
		return panel;
	}
	
    /**
     * Invoked when task's progress property changes.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // The worker and the bar both report to this listener; only the worker's "progress" events
        // update the bar, and each value has already been capped at 100.
        if ("progress" == evt.getPropertyName()) {
            Integer value = (Integer)evt.getNewValue();   
            progress.setIndeterminate(false);
            progress.setValue(value);   
        }
    }
    
    /**
     * SwingWorker that uploads the package in a background thread
     * and reports simulated progress until the import is done.
     */
    class PackageReader extends SwingWorker<Boolean, Void> {
            
        /*
         * Main task. Executed in background thread.
         */
		@Override
        public Boolean doInBackground() {
            //Initialize progress property.
            Random random = new Random();
            int progress = 0;
            setProgress(0);
            try {
                if (!copyPackage()) {
                    return false;
                }
                // After a successful upload, waits between 500 and 1499 ms before the progress
                // ticks start; an interrupt only cuts this pause short.
                Thread.sleep(500 + random.nextInt(1000));
            } catch (InterruptedException ignore) { }
            catch (ConsoleException e) {
            	return false;
			}
            // Progress is simulated and not tied to real work: each step adds 0–4 after sleeping
            // 0–499 ms. At about 2 per step and about 250 ms per sleep, reaching 100 takes about
            // 50 steps, or roughly 12 seconds.
            while ((progress < 100) && !imported) {
                //Sleep for up to half a second.
                try {
                    Thread.sleep(random.nextInt(500));
                } catch (InterruptedException ignore) {}
                //Make random progress.
                progress += random.nextInt(5);
                setProgress(Math.min(progress, 100));
            }
            return true;
        }

		/*
         * Executed in event dispatching thread
         */
        public void done() {
        	imported = true;
        	// A failed copy leaves the wizard on this page with Next disabled.
        	boolean copied;
        	try {
        		// get() throws if the worker was cancelled or threw, and both cases count as a
        		// failed copy.
        		copied = get();
        	} catch (Exception e) {
        		copied = false;
        	}
        	if (!copied) {
        		// On failure the bar keeps its last value, and Next stays disabled because
        		// uploadPackage disabled it.
        		progress.setIndeterminate(false);
        		return;
        	}
        	savePackagePath();
        	return;
        }
    }
	
	public void setPackagePath(String path, String name) {
		this.filePath = path;
		this.fileName = name;

		if (!uploadPackage()) {
			JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString(CLIENTDIALOG, "SelectExistingPackagePanel.importFailedMessage"));
			task.cancel(true);
		}
	}
	
	/**
	 * Returns false after showing the import-failed message when folder conversion fails, when
	 * path or name is missing in file mode, or when the upload throws; it runs on the worker
	 * thread.
	 */
	public boolean copyPackage() throws ConsoleException {
		boolean tf = true;
		
		if (getWizard().isUsingPackageFolder()) {
			if (!getWizard().createSingleExeFromFolder()) {
				JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString(CLIENTDIALOG, "SelectExistingPackagePanel.importFailedMessage"));
				tf = false;
				return tf;
			}
		}
		else {
			if (filePath == null || fileName == null) {
				JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString(CLIENTDIALOG, "SelectExistingPackagePanel.importFailedMessage"));
				return false;
			}
		}
		try {
			GUIManager.uploadPackageExeFile(filePath,fileName);
			// The server directory is marked for cleanup only after the upload succeeds.
			getWizard().setCleanUpServerDirRequired(true);
			tf = true;
		}
		catch (ConsoleException e) {
			JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString(CLIENTDIALOG, "SelectExistingPackagePanel.importFailedMessage"));
			tf = false;
		}
		
		return tf;
	}
	
	public void savePackagePath() {
		if (getWizard().isUsingPackageFolder()) {
			// In folder mode the file at filePath is removed locally once it has been uploaded.
			Utility.deleteFile(filePath);
		}
		getWizard().enableNetxButton(true);
		// Advances to the next page without user action.
		getWizard().doNextClicked();
		return;
	}
	
	public String getSavedFilePath() {
		return filePath;
	}
	
	public String getSavedFileName() {
		return fileName;
	}
	
	public boolean uploadPackage() {
		getWizard().enableNetxButton(false);
		progress.setIndeterminate(true);
        task = new PackageReader();
        task.addPropertyChangeListener(this);
        task.execute();

        // Always returns true once the worker has started; the real outcome arrives later in
        // done().
        return true;
	}
	
	public boolean isValidated() {
		return true;
	}

	public CurrentPackageObject getSelectedPackageObject() {
		return null;
	}

}
