/*
 * Shows a dialog that tracks a package operation with a progress bar (0 to 10), a scrolling
 * message log and Stop/Export buttons. A caller calls init to hand over the background SwingWorker
 * and an optional PackageWorker, then sends updates through setProgressMsg and the other setters
 * while the work runs. showFinished swaps the progress bar for a result label and sets isFinished.
 * After that, the Stop button no longer interrupts the worker: it closes the dialog, or on the web
 * console it zips the package and starts a download. Both the Export button and the finished
 * web-console path pass their outcome back through the PackageWorker's export-request flag.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.acl.AuthorizationManager;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.ui.client.PackageProgressListener;
import com.ralrora.scm.console.ui.client.PackageWorker;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.Env;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.SwingWorker;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ZipUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * Implements PackageProgressListener so a worker can report into it; isCancelled tells the caller
 * whether the user stopped the run before showFinished was reached.
 */
public class InProgressDlg extends JDialog implements PackageProgressListener {

    private static final long serialVersionUID = 6611621505241397122L;
    
    /**
     * Names set through UIUtilities.setName under the "packageManagement" scope, one on the Stop
     * button and one on the success-result label.
     */
    private static final String AUTOMATION_EXPORT_FINISH_BUTTON = "ExportPackageFinish";
    private static final String AUTOMATION_EXPORT_FINISH_ICON = "ExportPackageFinishIcon";

    /**
     * Set true only by stopInMiddle before the run finishes; stopNormally and a stop after
     * finishing leave it false.
     */
    private boolean isCancelled = false;
    /**
     * Set by showFinished and never cleared; once true, the Stop button skips its confirmation and
     * no longer interrupts the worker.
     */
    private boolean isFinished = false;
    /**
     * Background task given to init; interrupted only when stopped before finish, and may be null.
     */
    private SwingWorker worker = null;
    private GridBagLayout gridBagLayoutMainPanel = new GridBagLayout();

    private JButton stopBtn = new JButton();
    private JButton exportPackageBtn = new JButton();
    private JProgressBar progressBar = new JProgressBar();
    private JScrollPane spMsg = null;
    private JTextArea taMsg = new JTextArea();
    private JPanel mainPanel = new JPanel();
    private JPanel buttonPanel = new JPanel();
    /**
     * Set only when init receives a window listener; while null, the export and download steps are
     * skipped.
     */
    private PackageWorker packageWorker;
    /**
     * When stopWarningMsg stays null, the Stop button stops without asking.
     */
    private String stopWarningTitle = null;
    private String stopWarningMsg = null;

    /**
     * Any exception while building the components is only logged, so the dialog can still appear
     * partly built.
     */
    public InProgressDlg(Frame frame, boolean modal) {

        super(frame, modal);
        try {
            jbInit();
        } catch (Exception ex) {
            LoggerUtilities.logException(ex);
        }

    }


    /**
     * Lays out a GridBagLayout with row 1 for the progress bar, row 2 for the caption, row 3 for
     * the message log and row 4 for the buttons; row 0 stays empty until showFinished puts the
     * result there.
     */
    private void jbInit() throws Exception {

        this.setSize(new Dimension(426, 317));
        UIUtilities.setName(stopBtn, "packageManagement", UIUtilities.ComponentType.BUTTON, AUTOMATION_EXPORT_FINISH_BUTTON);
        stopBtn.setText(UIText.get(512));
        UiUtilities.setDefaultButton(this, stopBtn);
        stopBtn.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                stopBtn_actionPerformed(e);
            }

        });

        exportPackageBtn.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "InProgressDlg.export"));

        // Export starts hidden; showFinished reveals it only after a successful run.
        this.setExportVisible(false);
        // Export records the request on the PackageWorker, when there is one, and closes the
        // dialog without changing the cancel flag.
        exportPackageBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (packageWorker != null) {
                    packageWorker.setRequestExport(true);
                }
                
                dispose();
            }

        }
        );

        spMsg = new JScrollPane();
        UiUtilities.setupScrollPane(spMsg, taMsg);
        taMsg.setEditable(false);
        // Progress values run 0 to 10, so setProgress(5) shows the bar half full.
        progressBar.setMaximum(10);
        JLabel label = new JLabel();
        label.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "InProgressDlg.messageLabel"));
        mainPanel.setLayout(gridBagLayoutMainPanel);
        mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
        mainPanel.add(label,
                new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        mainPanel.add(spMsg,
                new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 370, 80));
        // Export is enabled only if the current privilege context holds ONE_GROUP_FULL_ACCESS;
        // visibility is set separately, so the button can be shown but greyed out.
        PrivilegeContext ctx = DataobjectManager.getInstance().getCurrentPrivilegeContext();
        this.exportPackageBtn.setEnabled(AuthorizationManager.getInstance().
                                         checkPermission(ctx, AuthorizationManager.SpecialPermission.ONE_GROUP_FULL_ACCESS));
        buttonPanel.add(exportPackageBtn);
        buttonPanel.add(stopBtn);

        mainPanel.add(buttonPanel,
                new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        mainPanel.add(progressBar,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 3));

        this.getContentPane().setLayout(new BorderLayout());

        this.getContentPane().add(mainPanel, BorderLayout.CENTER);
        UiUtilities.centerComponent(this);
        this.pack();

    }

    /**
     * With no window listener, the title-bar close does nothing and the buttons are the only way
     * out; a non-null listener must be a PackageWorker, or the cast throws ClassCastException. msg
     * is not used here.
     */
    public void init(SwingWorker worker, String title, String msg, WindowListener pWorker) {

        if (pWorker != null) {
            this.addWindowListener(pWorker);
        } else {
            this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        }

        if (pWorker != null)
            this.packageWorker = (PackageWorker) pWorker;

        this.worker = worker;

        this.setTitle(title);

    }

    /**
     * Adds a line separator only if the log already has text, so the first message has no leading
     * blank line, then scrolls so the start of the last line is visible; a failure while locating
     * that line is logged and the text stays appended.
     */
    public void appendMsg(String msg) {

        if (taMsg.getText().length() > 0) {
            taMsg.append(System.getProperty("line.separator"));
        }

        taMsg.append(msg);

        try {
            taMsg.scrollRectToVisible(taMsg.modelToView(taMsg.getLineStartOffset(taMsg.getLineCount() - 1)));
        } catch (Exception e) {
            LoggerUtilities.logException(e);
        }

    }

    public boolean isCancelled() {

        return this.isCancelled;

    }

    /**
     * Ends a normal run: the caller will see isCancelled false.
     */
    public void stopNormally() {

        this.isCancelled = false;
        dispose();

    }


    /**
     * Before finish, interrupts the worker if any and records the cancel; after finish, on the web
     * console with an export requested, calls downloadSingleFile and counts as not cancelled. The
     * dialog is disposed in both cases.
     */
    public void stopInMiddle() {
        if (!this.isFinished) {
            if (worker != null) {
                worker.interrupt();
            }

            this.isCancelled = true;
        } else {
            System.out.println("is Export Request: " + (packageWorker != null && packageWorker.isRequestExport()));
            if (AjaxSwingCommonUtil.isAjaxSwingRunning() && packageWorker != null && packageWorker.isRequestExport()) {
                packageWorker.downloadSingleFile();
            }
            this.isCancelled = false;
        }

        dispose();
    }


    public void setStopWarningMsg(String title, String msg) {

        this.stopWarningTitle = title;
        this.stopWarningMsg = msg;

    }

    private void stopBtn_actionPerformed(ActionEvent e)
 {
     // Asks only while the run is still going; No keeps the dialog open, while Yes or closing the
     // confirmation box goes on to stop.
     if (this.stopWarningMsg != null && !this.isFinished) {
         int ret = JOptionPane.showConfirmDialog(this, this.stopWarningMsg, this.stopWarningTitle,
                                                JOptionPane.YES_NO_OPTION);

         if (ret == JOptionPane.NO_OPTION) {
             return;
         }
     }

     stopInMiddle();

 }

    public void enableStopButton(boolean enable) {

        this.stopBtn.setEnabled(enable);

    }

    public void showStopButton(boolean show) {

        this.stopBtn.setVisible(show);

    }

    public void setProgress(int v) {

        this.progressBar.setValue(v);

    }

    public JProgressBar getProgressBar() {

        return this.progressBar;

    }

    /**
     * Marks the run finished and puts a result panel in row 0 where the progress bar was, with an
     * OK icon when isOK is true and an error icon otherwise.
     */
    public void showFinished(boolean isOK, String msg) {

        this.isFinished = true;

        GridBagConstraints labConstraints = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 150, 80);

        mainPanel.remove(progressBar);
        JPanel pMsg = new JPanel();
        pMsg.setLayout(new BorderLayout());

        JLabel label = new JLabel();
        label.setText(msg);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setHorizontalTextPosition(SwingConstants.TRAILING);
        label.setFont(UIFontUtilities.SUBTITLE_FONT);
        pMsg.add(label, BorderLayout.CENTER);
        // The constraint was created with internal padding of 150 by 80; both are reset to 0, so
        // the result panel takes only its natural size.
        labConstraints.ipadx = 0;
        labConstraints.ipady = 0;

        if (isOK == true) {
            Image imgOK = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("tasklist_result_ok.png"));

            ImageIcon iconOK = new ImageIcon(imgOK);
            label.setIcon(iconOK);
            UIUtilities.setName(label, "packageManagement", UIUtilities.ComponentType.JLABEL, AUTOMATION_EXPORT_FINISH_ICON);
            mainPanel.add(pMsg, labConstraints);
        } else {
            Image imgError = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("tasklist_result_error.gif"));

            ImageIcon iconError = new ImageIcon(imgError);
            label.setIcon(iconError);

            mainPanel.add(pMsg, labConstraints);

        }

        mainPanel.validate();
        // setProgressMsg may have hidden or disabled Stop during the run; it is forced back on
        // because it is now the way to close or download.
        stopBtn.setEnabled(true);
        stopBtn.setVisible(true);

            // web console with a pending export: zip the package and offer download, otherwise just close
            if (AjaxSwingCommonUtil.isAjaxSwingRunning() && packageWorker != null && packageWorker.isRequestExport()) {
                   // The zip is built now, while the result is shown, before the button relabelled
                   // Download can reach stopInMiddle.
                   webConsolePreparePackages();
                   stopBtn.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "InProgressDlg.download"));
                   
            } else {
                stopBtn.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "InProgressDlg.close"));
                
            }

        //show Export button

        if (this.packageWorker != null) {
            // Export is offered only when a PackageWorker is present, the worker asks for the
            // button, and the run succeeded.
            if (packageWorker.getExportBtnVisible())
                if (isOK)
                    this.setExportVisible(true);
        }

    }

    public void setExportVisible(boolean visible) {

        exportPackageBtn.setVisible(visible);

    }

    /**
     * Same effect as the Export button but with no null check, so packageWorker must have been set
     * through init first.
     */
    public void exportRequest()
 {
     packageWorker.setRequestExport(true);
     dispose();
 }

    /**
     * Sets the title, appends the message and updates the stop button and progress value.
     */
    public void setProgressMsg(String title, String msg, boolean bold, boolean enableStopBtn, int value) {

        // A null or empty title keeps the current one.
        if (title != null && title.length()>0)
            setTitle(title);

        appendMsg(msg);
        // The stop button is enabled and shown together, so false both greys it out and hides it.
        enableStopButton(enableStopBtn);
        showStopButton(enableStopBtn);

        // Only positive values move the bar; 0 or a negative value leaves it where it was, so this
        // path never resets the bar to empty.
        if (value > 0)
            setProgress(value);

    }

    /**
     * Returns 0 when there is no progress bar; with the bar built in jbInit, this is 10.
     */
    public int getMaxValue() {

        if (this.progressBar != null) {
            return this.progressBar.getMaximum();
        }
        return 0;
    }

    public int getMinValue() {

        if (this.progressBar != null) {
            return this.progressBar.getMinimum();
        }
        return 0;

    }

    public int getProgressValue() {

        if (this.progressBar != null) {
            return this.progressBar.getValue();
        }
        return 0;

    }

    public void disposeUI() {
        dispose();
    }  
  
    /**
     * Zips the folder <temp>/<web console index> into <temp>/<current package zip name> and logs
     * the time in milliseconds and in whole seconds, e.g. 2500 ms prints "(2s)".
     */
    private void webConsolePreparePackages() {
        
        String exportPath = Utility.getTempDir() + File.separator + Env.getWebConsoleIndex();
        String zipPath = Utility.getTempDir() + File.separator + Env.getCurrentPackageZipName();
        
        try {
            // zip the export output into a single file in the temp dir
            TimeCounter tc = new TimeCounter();
            tc.start();
            ZipUtil.zipData(-1, exportPath, zipPath);
            tc.stop();
            System.out.println("Done Zip: " + zipPath + ", elapsed time=" + tc.getDuration() + " (" + tc.getDuration()/1000 + "s)");

        } catch (Throwable t) {
            // Any failure, including an Error, is logged and not rethrown, so showFinished still
            // relabels the button as Download.
            System.out.println("PackageWorker>> createSingleZip: Error-> Failed to create single zip: " + zipPath);
            LoggerUtilities.logException(t);
        } finally {
            // The export folder is deleted whether or not the zip succeeded.
            Utility.deleteDir(exportPath);
        }
    }
}
