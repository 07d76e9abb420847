/*
 * Wizard page that uploads a client package on a background SwingWorker and shows a progress bar
 * while it runs. setPackagePath stores the file path and name and calls uploadPackage, which
 * disables Next, makes the bar indeterminate and starts a PackageReader. The worker copies the
 * package through copyPackage, then raises its progress property in random steps up to 100, and
 * propertyChange moves those values onto the bar. When the worker ends, done either leaves the
 * page waiting or calls savePackagePath, which enables Next and moves the wizard on. The
 * components built in initialize must exist before getCenterPanel or uploadPackage use them.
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

import java.awt.Font;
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

public class AddPackageProgressPanel extends ClientInstallationWizard implements PropertyChangeListener {
    private static final MessageResources MSGRES = MessageResources.getInstance();
    private static final String CLIENTDIALOG = "com.ralrora.scm.console.ui.client.dlg.clientdialog"; //$NON-NLS-1$
    
    private JProgressBar progress;
    private PackageReader task;
    private DescriptionTextArea progressLabel;
    /**
     * Set to false by initialize and to true once a worker has finished; the worker's progress
     * loop stops early when it is true.
     */
    private boolean imported;


    private String filePath;
    private String fileName;
    
    public AddPackageProgressPanel(InstallClientWizardDialog wizard, boolean isSMB) {
        super(wizard, isSMB);
    }

    /**
     * {@inheritDoc}
     * @see ClientInstallationWizard#getTitleDescription()
     * @return a localized string.
     */
    protected String getTitleDescription() {
        return MSGRES.getString(CLIENTDIALOG, "SelectExistingPackagePanel.titleDesc");
    }
    
    /**
     * {@inheritDoc}
     * @see ClientInstallationWizard#getTitle()
     * @return a localized string.
     */
    protected String getTitle() {
        return MSGRES.getString(CLIENTDIALOG, "SelectExistingPackagePanel.title");
    }
    
    /**
     * Initialize components in the panel.
     */
    protected void initialize() {
        progressLabel = new DescriptionTextArea(MSGRES.getString(CLIENTDIALOG, "SelectExistingPackagePanel.progressLabelText"));
        progress = new JProgressBar(0, 100);
        progress.setValue(0);
        progress.setStringPainted(true);
        // The panel listens to the bar as well as to each worker, but it acts only on events named
        // progress.
        progress.addPropertyChangeListener(this);
    
        imported = false;
    }

    protected JPanel getCenterPanel() {       
        JPanel panel = new JPanel(new GridBagLayout());
        // Extra left indent added to the 22-pixel margin, so the bar and the blank label start 47
        // pixels in.
        final int tab = 25;

        int y = 0;
        panel.add(progressLabel, new GridBagConstraints(0, y, 1, 1, 1, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insertToLogo, 0, 0));
        
        panel.add(progress, new GridBagConstraints(0, ++y, 1, 1, 1.0, 0.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 22 + tab, 0, 50), 0, 0));

        final JLabel label = new JLabel();
        // The blank label is the only row with vertical weight, so extra height goes below the bar
        // and keeps the text and the bar at the top.
        panel.add(label,   new GridBagConstraints(0, ++y, 1, 1, 1, .2,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 22 + tab, 0, 0), 0, 0));
        setWizardFont(InstallClientWizardDialog.WIZARD_CONTENT_FONT);
        return panel;
    }
    
    private void setWizardFont(Font font) {
        progressLabel.setFont(font);
    }

    /**
     * Invoked when task's progress property changes.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // Progress events come from SwingWorker.setProgress and are delivered on the event
        // dispatch thread, so the bar is updated there; leaving indeterminate mode makes the value
        // visible.
        if ("progress" == evt.getPropertyName()) {
            Integer value = (Integer) evt.getNewValue();
            progress.setIndeterminate(false);
            progress.setValue(value);
        } 
    }
    class PackageReader extends SwingWorker<Boolean, Void> {
        /*
         * Main task. Executed in background thread.
         */
        @Override
        public Boolean doInBackground() {
            Random random = new Random();
            int progress = 0;
            // Initialize progress property.
            setProgress(0);
            try {
                // The upload finishes here, before any progress past 0 is reported; a failed copy
                // ends the worker with false.
                if (!copyPackage()) {
                    return false;
                }
                // Pauses for 500 to 1499 ms; an interruption, such as one from cancel(true), is
                // ignored and the loop below still runs.
                Thread.sleep(500 + random.nextInt(1000));
            }catch (InterruptedException ignore) {
            } catch (ConsoleException e) {
                return false;
            }
            // The bar's advance is not measured from the copy: each pause of 0 to 499 ms adds 0 to
            // 4, so reaching 100 takes at least 25 steps, and the reported value is capped at 100.
            while (progress < 100 && !imported) {
                // Sleep for up to half a second.
                try {
                    Thread.sleep(random.nextInt(500));
                } catch (InterruptedException ignore) {
                }
                // Make random progress.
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
                // get throws if the worker was cancelled or threw an exception, and either case
                // counts as a failed copy.
                copied = get();
            } catch (Exception e) {
                copied = false;
            }
            if (!copied) {
                progress.setIndeterminate(false);
                return;
            }
            savePackagePath();
        }
    }
    public void setPackagePath(String path, String name) {
        this.filePath = path;
        this.fileName = name;
        // uploadPackage only starts the worker, so the copy's outcome arrives later, in done.
        if(!uploadPackage()) {
            JOptionPane.showMessageDialog(Manager.getFrame(),MSGRES.getString(CLIENTDIALOG, "SelectExistingPackagePanel.importFailedMessage"));
            task.cancel(true);
        }
    }
    
    public boolean copyPackage() throws ConsoleException {
        boolean tf = true;
        // In folder mode the wizard first builds a single executable from the folder; in file mode
        // both the path and the name from setPackagePath must be set. Each failure shows the
        // import-failed dialog and returns false.
        if(getWizard().isUsingPackageFolder()) {
            if(!getWizard().createSingleExeFromFolder()) {
                JOptionPane.showMessageDialog(Manager.getFrame(),MSGRES.getString(CLIENTDIALOG, "SelectExistingPackagePanel.importFailedMessage"));
                return false;
            }
        }else {
            if(filePath != null && fileName != null) {
                //do nothing. Everything set.
            }else {
                JOptionPane.showMessageDialog(Manager.getFrame(),MSGRES.getString(CLIENTDIALOG, "SelectExistingPackagePanel.importFailedMessage"));
                return false;
            }
        }
        try {
            GUIManager.uploadPackageExeFile(filePath, fileName);
            // After a successful upload, the wizard is told that the server directory will need
            // cleaning up.
            getWizard().setCleanUpServerDirRequired(true);

        } catch (ConsoleException e) {
            JOptionPane.showMessageDialog(Manager.getFrame(),MSGRES.getString(CLIENTDIALOG, "SelectExistingPackagePanel.importFailedMessage"));
            tf = false;
        }
        return tf;
    }
    public void savePackagePath() {
        if(getWizard().isUsingPackageFolder()) {
            // In folder mode, the file at filePath is deleted once it has been uploaded.
            Utility.deleteFile(filePath);
        }
        getWizard().enableNetxButton(true);
        getWizard().doNextClicked();
    }
    public String getSavedFilePath() {
        return filePath;
    }
    public String getSavedFileName() {
        return fileName;
    }
    public boolean uploadPackage() {
        // Next stays disabled until savePackagePath runs after a successful copy.
        getWizard().enableNetxButton(false);

    	progress.setIndeterminate(true);
        task = new PackageReader();
        task.addPropertyChangeListener(this);
        task.execute();
        return true;
    }
    /**
     * Validation never blocks this page; whether Next is enabled is controlled through
     * enableNetxButton instead.
     */
    public boolean isValidated() {
        return true;
    }
    
    public CurrentPackageObject getSelectedPackageObject() {
        return null;
    }
}
