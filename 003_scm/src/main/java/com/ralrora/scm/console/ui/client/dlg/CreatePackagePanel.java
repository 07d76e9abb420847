/*
 * Runs a wizard page that exports a list of client package settings one after another and shows
 * their combined progress in one bar under a description text. exportPackages checks the target
 * directory and disk space, sizes the bar at ten units per setting and starts a worker for the
 * first setting. Each worker reports back through setProgressMsg and showFinished, and
 * showFinished starts the next setting until the list runs out, a worker fails or the page is
 * cancelled. After the last success the page either moves the wizard on or, under AjaxSwing, zips
 * the export folder into one file. stopInMiddle interrupts the current worker and sets the cancel
 * flag so that no further setting is started.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.syveza.ajaxswing.core.ClientAgent;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.SoftwarePackageObject;
import com.ralrora.scm.console.ui.client.ExportPackageSettings;
import com.ralrora.scm.console.ui.client.ExportPackageWorkerFacotry;
import com.ralrora.scm.console.ui.client.PackageProgressListener;
import com.ralrora.scm.console.ui.client.PackageWorker;
import com.ralrora.scm.console.ui.client.PackageworkerErrorState;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.MultiLineMsgBox;
import com.ralrora.scm.console.util.Env;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ZipUtil;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class CreatePackagePanel extends ClientInstallationWizard implements
        PackageProgressListener {
    private final static MessageResources MSGRES = MessageResources
            .getInstance();
    private final static String CLIENTDIALOG = "com.ralrora.scm.console.ui.client.dlg.clientdialog";

    /**
     * Progress units given to each setting, so the bar's maximum is this times the list size; for
     * example, three settings give 30.
     */
    private final static int MAX_VALUE_FOR_PACKAGE = 10;

    private final static int MIN_VALUE = 0;

    private ArrayList<ExportPackageSettings> exportPackageSettingList;
    /**
     * Index of the next setting to export. exportPackage increments it before the worker begins,
     * so when showFinished runs it already points past the setting that just finished.
     */
    private int export_index = 0;

    /**
     * While this is false, stopInMiddle interrupts the worker and sets the cancel flag.
     */
    private boolean isBothFinished;

    private boolean isCancelled;

    private PackageWorker worker;

    private DescriptionTextArea desc;
    private JProgressBar progressBar;

    /**
     * Running progress total across all settings. It is not reset between settings, so the bar
     * fills cumulatively over the whole list.
     */
    private int baseVal;

    public CreatePackagePanel(InstallClientWizardDialog wizard, boolean isSMB) {
        super(wizard, isSMB);
    }

    @Override
    protected void initialize() {
        // getCenterPanel dereferences desc and progressBar, so both must be created here before
        // the panel is built.
        isBothFinished = false;
        isCancelled = false;
        desc = new DescriptionTextArea(MSGRES.getString(CLIENTDIALOG,
                "CreatePackagePanel.description"));
        progressBar = new JProgressBar();
    }

    @Override
    protected JPanel getCenterPanel() {
        desc.setMargin(new Insets(0, 5, 0, 5));

        // Set the progressBar to 0 as its start value
        progressBar.setMinimum(MIN_VALUE);

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new GridBagLayout());

        // One column of three rows: the description, the progress bar, and then glue with weighty
        // 1 that takes the spare height so the first two rows stay at the top.
        mainPanel.add(desc, new GridBagConstraints(0, 1, 1, 1, 1, 0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                insertToLogo, 0, 0));
        mainPanel.add(progressBar, new GridBagConstraints(0, 2, 1, 1, 1, 0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(10, 25, 10, 100), 0, 0));
        mainPanel.add(Box.createGlue(), new GridBagConstraints(0, 3, 1, 1, 1,
                1, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

        this.setWizardFont(InstallClientWizardDialog.WIZARD_CONTENT_FONT);

        return mainPanel;
    }

    @Override
    protected String getTitleDescription() {
        return MSGRES.getString(CLIENTDIALOG, "CreatePackagePanel.titleDesc");
    }

    @Override
    protected String getTitle() {
        return MSGRES.getString(CLIENTDIALOG, "CreatePackagePanel.title");
    }

    @Override
    public void setProgressMsg(String title, String text, boolean isTitle,
            boolean disableStop, int value) {
        // Only positive increments are added, so the bar never moves backwards; for example,
        // increments of 4 and 6 for the first setting and then 5 leave the bar at 15.
        if (value > 0) {
            baseVal += value;
            this.progressBar.setValue(baseVal);
        }
    }

    public JProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    public void showFinished(boolean success, String info) {
        // Chains the exports. Because export_index was already advanced, get(export_index) is the
        // next setting. With two settings, index 1 after the first one finishes starts the second;
        // index 2 after the second one finishes falls through to the final branch.
        if (success && !isCancelled && exportPackageSettingList != null
                && export_index < exportPackageSettingList.size()) {
            exportPackage(exportPackageSettingList.get(export_index));
        } else {
            // The final branch is reached after the last success, after a failure or after a
            // cancel, and in each case the bar is forced full and the busy cursor cleared.
            this.progressBar.setValue(this.getProgessBarMaximumValue());
            getWizard().setCursor(Cursor.getDefaultCursor());
            if (success && !isCancelled) {
                desc.setText(info);
                getWizard().enableNetxButton(true);

                // Under AjaxSwing the exported folder is zipped and the wizard is not advanced
                // automatically; otherwise the wizard moves to its next page.
                if (AjaxSwingManager.isAjaxSwingRunning()) {
                    webConsoleUploadPackages();
                } else {
                    getWizard().doNextClicked();
                }
            } else {
                // Reads the error state of the most recently started worker; a dialog is shown
                // only when that state exists and is not finished.
                PackageworkerErrorState state = worker.getState();
                if (state != null && !state.isFinished()) {
                    MultiLineMsgBox msgBox = new MultiLineMsgBox(
                            com.ralrora.scm.console.handler.Manager.getFrame(),
                            state.getTitle());
                    msgBox.init(state.getMsg(), 50,
                            state.isErrorMsg() ? JOptionPane.ERROR_MESSAGE
                                    : JOptionPane.INFORMATION_MESSAGE, -1);
                    if (AjaxSwingManager.isAjaxSwingRunning()) {
                        ClientAgent.getCurrentInstance().setUpdateBrowser(true);
                    }
                    msgBox.show();
                }
                desc.setText(MSGRES.getString(CLIENTDIALOG,
                        "CreatePackagePanel.createPackageFailed"));
            }
        }
    }

    private void webConsoleUploadPackages() {
        // Both paths come from the temp directory and the web console index; an index of 3 gives
        // folder 3 and file setup_3.zip under the temp directory.
        String exportDir = Utility.getTempDir() + File.separator
                + Env.getWebConsoleIndex();
        String zipFile = Utility.getTempDir() + File.separator
                + "setup_" + Env.getWebConsoleIndex()
                + ".zip";
        try {
            TimeCounter tc = new TimeCounter();
            tc.start();
            ZipUtil.zipData(-1, exportDir, zipFile);
            tc.stop();
            System.out.println("Done Zip: " + zipFile + ", elapsed time="
                    + tc.getDuration() + " (" + (tc.getDuration() / 1000)
                    + "s)");
            // The unzipped export folder is deleted once zipping succeeds, and only the zip file
            // is kept.
            Utility.deleteDir(exportDir);
        } catch (Throwable t) {
            System.out
                    .println("PackageWorker>> createSingleZip: Error-> Failed to create single zip: "
                            + zipFile);
            t.printStackTrace();
            getWizard().enableNetxButton(false);
            desc.setText(MSGRES.getString(CLIENTDIALOG,
                    "CreatePackagePanel.createPackageFailed"));
        }
    }

    @Override
    public int getMaxValue() {
        return MAX_VALUE_FOR_PACKAGE;
    }

    @Override
    public int getMinValue() {
        return MIN_VALUE;
    }

    @Override
    public int getProgressValue() {
        if (progressBar != null) {
            // The modulo makes a full bar report 0; with a maximum of 20, a value of 20 gives 0
            // and a value of 13 gives 13.
            return progressBar.getValue() % getProgessBarMaximumValue();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isCancelled() {
        return isCancelled;
    }

    @Override
    public void stopInMiddle() {
        if (!isBothFinished) {
            if (worker != null) {
                worker.interrupt();
            }
            isCancelled = true;
        }
        // The cursor is reset even when nothing was interrupted.
        getWizard().setCursor(Cursor.getDefaultCursor());
    }

    @Override
    public void disposeUI() {

    }

    public void exportPackages(ArrayList<ExportPackageSettings> settingList,
            String defaultExportPath) {
        if (AjaxSwingManager.isAjaxSwingRunning()) {
            // Under AjaxSwing, any earlier contents of the per-index export folder are cleared
            // before a new export starts.
            File exportSetupDir = new File(defaultExportPath + File.separator
                    + Env.getWebConsoleIndex());
            if (exportSetupDir.exists())
                Utility.emptyDir(exportSetupDir.getAbsolutePath(), false);
        }

        // Stored before validation because validExportPathAndSpace and getProgessBarMaximumValue
        // both read this field. With an empty list no worker starts, so showFinished is never
        // called.
        exportPackageSettingList = settingList;
        if (validExportPathAndSpace(defaultExportPath)) {
            if (exportPackageSettingList != null
                    && exportPackageSettingList.size() > 0) {
                // The maximum must be set before the first worker reports progress, or the
                // cumulative values would be clamped to the old maximum.
                this.progressBar.setMaximum(this.getProgessBarMaximumValue());
                export_index = 0;
                exportPackage((ExportPackageSettings) exportPackageSettingList
                        .get(0));
            }
        }
    }

    private int getProgessBarMaximumValue() {
        // A null or empty list falls back to a single setting's worth of units.
        if (exportPackageSettingList != null
                && exportPackageSettingList.size() > 0)
            return MAX_VALUE_FOR_PACKAGE * exportPackageSettingList.size();
        else
            return MAX_VALUE_FOR_PACKAGE;
    }

    /**
     * Works like exportPackage but gets the communication-updater worker from the factory. It also
     * advances export_index, so showFinished goes on chaining from the stored list.
     */
    public void exportSepCommunicationUpdaterPackage(ExportPackageSettings setting) {

        worker = ExportPackageWorkerFacotry.getInstance()
                .getSepCommunicationExportPackageWorker(setting);
        worker.setProgressListener(this);
        export_index++;
        worker.begin();
    }

    private void exportPackage(ExportPackageSettings setting) {

        worker = ExportPackageWorkerFacotry.getInstance()
                .getExportPackageWorker(setting);
        worker.setProgressListener(this);
        export_index++;
        worker.begin();
    }

    private boolean validExportPathAndSpace(String exportPath) {
        if (exportPackageSettingList != null) {
            // calculate the required disk space
            long diskSpaceRequired = 0;
            for (Iterator<ExportPackageSettings> iter = exportPackageSettingList
                    .iterator(); iter.hasNext();) {
                // Each package's size is counted twice; packages of 100 and 50 require 300.
                diskSpaceRequired += iter.next().getExportedPackage().getSize() * 2;
            }
            try {
                int result = SoftwarePackageObject.checkValidDirAndDiskSpace(
                        exportPath, false, diskSpaceRequired);
                // A result of -1 (invalid directory) shows an error but leaves the wizard open,
                // while -2 (not enough space) also disposes the wizard; any other result passes.
                if (result == -1) {
                    JOptionPane
                            .showMessageDialog(
                                    Manager.getFrame(),
                                    MSGRES
                                            .getString(
                                                    CLIENTDIALOG,
                                                    "CreatePackagePanel.invalidExportDirectoryMsg"),
                                    MSGRES
                                            .getString(
                                                    CLIENTDIALOG,
                                                    "InstallClientWizardDialog.error"),
                                    JOptionPane.ERROR_MESSAGE);
                    return false;
                } else if (result == -2) {
                    JOptionPane
                            .showMessageDialog(
                                    Manager.getFrame(),
                                    MSGRES
                                            .getString(
                                                    CLIENTDIALOG,
                                                    "CreatePackagePanel.errorNoDiskSpace"),
                                    MSGRES
                                            .getString(
                                                    CLIENTDIALOG,
                                                    "InstallClientWizardDialog.error"),
                                    JOptionPane.ERROR_MESSAGE);
                    getWizard().dispose();
                    return false;
                }

            } catch (IOException e) {
                // A failed check also closes the wizard after its message is shown.
                e.printStackTrace();
                JOptionPane.showMessageDialog(Manager.getFrame(), e
                        .getMessage(), MSGRES.getString(CLIENTDIALOG,
                        "InstallClientWizardDialog.error"),
                        JOptionPane.ERROR_MESSAGE);
                getWizard().dispose();
                return false;
            }
        }
        return true;
    }

    /**
     * Only the description text takes this font; the progress bar keeps its own.
     */
    private void setWizardFont(Font font) {
        this.desc.setFont(font);
    }
}
