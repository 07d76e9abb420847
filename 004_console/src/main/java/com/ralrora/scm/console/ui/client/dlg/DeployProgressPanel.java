/*
 * A wizard page that runs a remote push installation and reports its progress. A sendRequest
 * variant creates a RemotePushInstallClientThread with a PushInstallListener and starts it, and
 * monitorDeploymentProgress then runs a DeployMonitor SwingWorker. The worker polls the
 * per-computer progress in vData at random intervals under one second and publishes the capped
 * average as its progress property; propertyChange forwards that value to the bar and the text
 * label. The listener's state callbacks refresh the finished count and, on completion states, set
 * deploymentDone, re-enable Next and advance the wizard. The deploymentDone flag is what ends the
 * polling loop. setData must supply vData first, because the progress and count methods read it.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.client.networkaudit.NetworkAuditObject;
import com.ralrora.scm.console.ui.client.networkaudit.NetworkAuditSearchListener;
import com.ralrora.scm.console.ui.client.networkaudit.RemotePushComputerObject;
import com.ralrora.scm.console.ui.client.networkaudit.RemotePushComputerTableModel;
import com.ralrora.scm.console.ui.client.networkaudit.RemotePushInstallClientThread;
import com.ralrora.scm.console.ui.client.wizard.DeployStatusTableCellRenderer;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.SwingWorkerExecutor;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.KeepAlive;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingWorker;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * This panel shows progress of deployement in progress. It creates threads
 * required to deploy.
 * 
 */
public class DeployProgressPanel extends ClientInstallationWizard implements PropertyChangeListener {

    private static final MessageResources MSGRES = MessageResources.getInstance();

    private static final String CLIENTDIALOG = "com.ralrora.scm.console.ui.client.dlg.clientdialog";

    /**
     * Its text is replaced with the "done" message when the install thread reports completion.
     */
    private DescriptionTextArea desc; // desc of dialog

    /**
     * Stays null until a sendRequest variant runs, so cancel does nothing before then.
     */
    private RemotePushInstallClientThread installThread; // thread responsible

    // for sending the
    // installation
    // request
    private Vector<RemotePushComputerObject> vData; // table data

    /**
     * A MessageFormat pattern filled with three arguments: percent, finished count and total
     * count.
     */
    private static final String progressString = MSGRES.getString(CLIENTDIALOG,
            "DeployProgressPanel.progressLabel");

    private DescriptionTextArea descProgress;

    private JProgressBar totalProgress;

    /**
     * The monitor most recently started by monitorDeploymentProgress.
     */
    private DeployMonitor task;

    /**
     * Written by the listener and by DeployMonitor.done, and read by the background loop on every
     * pass.
     */
    private boolean deploymentDone;

    /**
     * A cached count of entries whose install status is 1, refreshed only when the listener
     * receives state 4.
     */
    private int finishedNodes;

    private RemotePushComputerTableModel tblModel;

    private JTable jTblComputers;

    private JScrollPane jsp;

    /**
     * Three width fractions summing to 1.0, handed to setUpTableView.
     */
    private static final float[] colSizes = { .40f, .30f, .30f, };

    public DeployProgressPanel(InstallClientWizardDialog parent, boolean isSMB) {
        super(parent,isSMB);
    }

    @Override
    protected void initialize() {
        super.initialize();
        desc = new DescriptionTextArea(MSGRES.getString(CLIENTDIALOG,
                "DeployProgressPanel.description"));
        descProgress = new DescriptionTextArea(progressString);
        // Resetting these here lets a re-initialized page start from no progress.
        deploymentDone = false;
        finishedNodes = 0;
        tblModel = new RemotePushComputerTableModel(true);
        jTblComputers = new StripesTable(tblModel);
        jsp = new JScrollPane(jTblComputers);
    }

    @Override
    protected String getTitleDescription() {
        return MSGRES.getString(CLIENTDIALOG, "DeployProgressPanel.titleDesc");
    }

    @Override
    protected String getTitle() {
        return MSGRES.getString(CLIENTDIALOG, "DeployProgressPanel.title");
    }

    @Override
    protected JPanel getCenterPanel() {
        desc.setMargin(new Insets(0, 5, 0, 5));

        // Range 0 to 100 matches the percent the monitor publishes.
        totalProgress = new JProgressBar(0, 100);
        totalProgress.setValue(0);
        totalProgress.setStringPainted(true);
        // propertyChange acts only on "progress" events, so other property events from the bar are
        // ignored.
        totalProgress.addPropertyChangeListener((PropertyChangeListener)this);

        JPanel centerPanel = new JPanel();
        centerPanel.setLayout(new GridBagLayout());
        jsp.setPreferredSize(new Dimension(200, 150));
        // The table view is set up before the columns below are removed.
        super.setUpTableView(jTblComputers, colSizes);

        // We need to strip unnecessary columns

        TableColumnModel tblColModel = jTblComputers.getColumnModel();
        TableColumn colComputerHostName = jTblComputers
                .getColumn(RemotePushComputerTableModel.COMPUTER_HOST_NAME);
        TableColumn colIPAddr = jTblComputers.getColumn(RemotePushComputerTableModel.IP_ADDR);
        TableColumn colSWInfo = jTblComputers.getColumn(RemotePushComputerTableModel.PROTECTION);
        TableColumn instStatus = jTblComputers.getColumn(RemotePushComputerTableModel.DEP_STATUS);
        TableColumn updStatus = jTblComputers.getColumn(RemotePushComputerTableModel.UPD_STATUS);
        // These removals change only the view's column model, so the table model still holds those
        // columns' data. The PROGRESS column stays, which setRenderers relies on.
        tblColModel.removeColumn(colComputerHostName);
        tblColModel.removeColumn(colIPAddr);
        tblColModel.removeColumn(colSWInfo);
        tblColModel.removeColumn(instStatus);
        tblColModel.removeColumn(updStatus);
        setRenderers();

        // y is pre-incremented, so the first component lands in grid row 1.
        int y = 0;
        centerPanel.add(getDescPanel(), new GridBagConstraints(0, ++y, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, insertToLogo, 0, 0));
        centerPanel.add(descProgress, new GridBagConstraints(0, ++y, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 25, 10,
                        100), 0, 0));
        centerPanel.add(totalProgress, new GridBagConstraints(0, ++y, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 25, 10,
                        50), 0, 0));
        centerPanel.add(jsp, new GridBagConstraints(0, ++y, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 25, 10,
                        50), 0, 0));
        // Glue takes the remaining space so the elements above stay together
        Component vglue = Box.createGlue();
        // The only component with a vertical weight, so it takes all extra height.
        centerPanel.add(vglue, new GridBagConstraints(0, ++y, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        return centerPanel;
    }

    private JPanel getDescPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 20));
        panel.add(desc, BorderLayout.CENTER);
        return panel;
    }

    public void cancel() {
        // Null until a request is sent.
        if (installThread != null) {
            installThread.cancel();
        }
    }

    public void sendRequest(String pkgId, Vector<RemotePushComputerObject> data, String strGroupId,
            String strClientFeatures, int option, String settingsName, int mode, boolean addCompUninstall, boolean addPreInstallCleanup,boolean keepPreviousSettingsMac, boolean isMac1015OrUp,String knownHostsFile,boolean reducedSize,boolean darkNetwork, boolean lowBandwidthEnabled)
            throws ConsoleException {
        // Passes null for the saved file path and name and uses settingsName. The other overload
        // does the reverse: it passes the saved file values and a null settings name.
        installThread = new RemotePushInstallClientThread(pkgId, data, strGroupId,
                strClientFeatures, new PushInstallListener(), getWizard().getLatestPackages(),
                getWizard().getSelectedPackage(), option,null, null, settingsName, mode,keepPreviousSettingsMac,isMac1015OrUp,knownHostsFile,reducedSize,darkNetwork, lowBandwidthEnabled);
        installThread.start();
        // Monitoring starts right after the thread starts, so the bar turns indeterminate at once.
        monitorDeploymentProgress();
    }

    public Vector<RemotePushComputerObject> getData() {
        return vData; // return table model data
    }

    private class PushInstallListener implements NetworkAuditSearchListener {
        /**
         * Found entries are ignored; this page reacts only to state changes.
         */
        public void entryFound(NetworkAuditObject obj) {
        }

        public void stateChanged(int state) {
            // State 1 shows the wait cursor. State 4 refreshes the finished count. States 5 and 2
            // are handled identically and finish the page.
            if (state == 1) {
                getWizard().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            } else if (state == 4) {
                updateFinishedNodesCount();
            } else if (state == 5) {
                desc.setText(MSGRES.getString(CLIENTDIALOG,
                        "DeployProgressPanel.descriptionDone"));
                getWizard().enableNetxButton(true);
                getWizard().setCursor(Cursor.getDefaultCursor());

                // The flag is set before advancing so the monitor loop exits on its next check.
                setDeploymentDone(true);
                getWizard().doNextClicked();
            } else if (state == 2) {
                desc.setText(MSGRES.getString(CLIENTDIALOG,
                        "DeployProgressPanel.descriptionDone"));
                getWizard().enableNetxButton(true);
                getWizard().setCursor(Cursor.getDefaultCursor());

                setDeploymentDone(true);
                getWizard().doNextClicked();
            }
        }
    }

    public void sendRequest(String selectedPackageId, Vector<RemotePushComputerObject> data,
            String strGroupId, String strClientFeatures, int option, String savedFilePath,
            String savedFileName, int policyMode, boolean addCompUninstall, boolean addPreInstallCleanup, boolean keepPreviousSettingsMac, boolean isMac1015OrUp,String knownHostsFile, boolean reducedSize,boolean darkNetwork, boolean lowBandwidthEnabled) {
        // The install thread copies the latest and selected packages from the wizard.
        installThread = new RemotePushInstallClientThread(selectedPackageId, data, strGroupId,
                strClientFeatures, new PushInstallListener(), getWizard().getLatestPackages(),
                getWizard().getSelectedPackage(), option, savedFilePath, savedFileName, null,
                policyMode, keepPreviousSettingsMac, isMac1015OrUp,knownHostsFile,reducedSize,darkNetwork, lowBandwidthEnabled);
        installThread.start();
        monitorDeploymentProgress();
    }

    public void sendRequestForSepCommunicationUpdater(Vector<RemotePushComputerObject> data, String groupId, int agentMode, boolean isMac,String knownHostsFile){
        // A shorter thread constructor used for the communication updater; it takes only the
        // computers, group, agent mode, platform flag and known-hosts file.
        installThread = new RemotePushInstallClientThread(data, groupId, agentMode,new PushInstallListener(),isMac,knownHostsFile);
        installThread.start();
        monitorDeploymentProgress();
    }

    public void setData(Vector<RemotePushComputerObject> data) {
        // vData becomes an empty vector when unset. A null or empty argument leaves the existing
        // vData and the table unchanged.
        if (vData == null) {
            vData = new Vector<RemotePushComputerObject>();
        }

        if (data == null || data.size() < 1) {
        } else {
            vData = data;
            tblModel.setData(vData);
            tblModel.fireTableDataChanged();
            // Shows 0 percent with the current finished count and the new total.
            updateDescProgress(0); // Initialize progress
        }
    }

    private void setRenderers() {
        TableColumn colStatus = jTblComputers.getColumn(RemotePushComputerTableModel.PROGRESS);
        colStatus.setCellRenderer(new DeployStatusTableCellRenderer());
    }

    public boolean monitorDeploymentProgress() {
        // Next stays disabled until a completion state re-enables it. The bar stays indeterminate
        // until the first progress event arrives.
        getWizard().enableNetxButton(false);
        totalProgress.setIndeterminate(true);

        task = new DeployMonitor();
        task.addPropertyChangeListener(this);
        SwingWorkerExecutor.getInstance().execute(task);

        return true;
    }

    class DeployMonitor extends SwingWorker<Boolean, Void> {
        /*
         * Main task. Executed in background thread.
         */
        @Override
        public Boolean doInBackground() {
            // long running task so disable keepalive
            KeepAlive.suspend();
            try {
                Random random = new Random();
                int progress = 0;
                // Initialize progress property.
                setProgress(0);
                try {
                    // random.nextInt(1000) gives 0 to 999 ms, so the first poll waits under one
                    // second.
                    Thread.sleep(random.nextInt(1000));
                } catch (InterruptedException ignore) {
                }
                // The loop ends when the average reaches 100 or deploymentDone is set. It always
                // returns true.
                while (progress < 100 && !isDeploymentDone()) {
                    progress = calcaulateProgress();
                    // Each node is already capped at 100, so the average never exceeds 100. This
                    // keeps setProgress within its allowed 0 to 100 range.
                    setProgress(Math.min(progress, 100));
                    // Fires a table refresh so each row's progress cell is redrawn.
                    updateNodesStatus();

                    // Sleep for up to one second.
                    try {
                        Thread.sleep(random.nextInt(1000));
                    } catch (InterruptedException ignore) {
                    }
                }
                return true;
            } finally {
                KeepAlive.resume();
            }
        }

        private int calcaulateProgress() {
            float percent = 0;
            int i = 0;
            int progress = 0;
            // With nodes at 100, 50 and 20, the sum 170 divided by a count of 3 gives 56.67, which
            // is truncated to 56.
            int count = getTotalNodes();
            for (i = 0; i < count; i++) {
                progress = vData.elementAt(i).getProgress();
                // The cap stops one node reporting over 100 from inflating the average.
                if (progress >= 100) {
                    progress = 100;
                }
                percent += progress;
            }
            // With no nodes the division is skipped and 0 is returned.
            if (count > 0) {
                percent = percent / count;
            }
            return (int) percent;
        }

        /*
         * Executed in event dispatching thread
         */
        @Override
        public void done() {
            // Also marks the deployment done when the loop ended because the average reached 100.
            setDeploymentDone(true);
        }
    }

    /**
     * Invoked when task's progress property changes.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // SwingWorker reports setProgress values under the "progress" property name.
        if ("progress" == evt.getPropertyName()) {
            Integer value = (Integer) evt.getNewValue();
            // The first progress value switches the bar from indeterminate to a real percentage.
            totalProgress.setIndeterminate(false);
            totalProgress.setValue(value);
            updateDescProgress(value);
        }
    }

    public void setDeploymentDone(boolean deploymentDone) {
        this.deploymentDone = deploymentDone;
    }

    public boolean isDeploymentDone() {
        return deploymentDone;
    }

    public void updateFinishedNodesCount() {
        // Stored for updateDescProgress, which otherwise would not recount.
        finishedNodes = getFinishedNodes();
    }

    public void updateNodesStatus() {
        tblModel.fireTableDataChanged();
    }

    public int getFinishedNodes() {
        int count = 0;
        Iterator<RemotePushComputerObject> items = vData.iterator();
        while (items.hasNext()) {
            RemotePushComputerObject entry = items.next();
            // Null entries are skipped; only an install status of exactly 1 counts as finished.
            if (entry != null && entry.getInstallStatus() == 1)
                count++;
        }
        return count;
    }

    public int getTotalNodes() {
        // A missing data vector counts as zero nodes.
        if (vData == null)
            return 0;
        return vData.size();
    }

    public void updateDescProgress(int progress) {
        int total = getTotalNodes();
        // With progress 40, finished 2 and total 5, the pattern receives argument 0 as 40,
        // argument 1 as 2 and argument 2 as 5.
        String text = MessageFormat.format(progressString, progress, finishedNodes, total);
        descProgress.setText(text);
    }

}
