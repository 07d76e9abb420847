/*
 * Shows a wizard page that starts a remote push install on a background thread and tracks it until
 * it finishes. A sendRequest variant builds a RemotePushInstallClientThread with a
 * PushInstallListener, starts it, and then starts a DeployMonitor SwingWorker. The worker
 * repeatedly averages the per-computer progress in vData and publishes it as its "progress"
 * property. This panel receives those events and updates the progress bar and the summary label.
 * The listener's state callbacks refresh the finished count, or mark the deployment done,
 * re-enable Next and advance the wizard. vData, deploymentDone and finishedNodes are the state
 * these parts share, so setData must supply the computer list before monitoring starts.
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
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.KeepAlive;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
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
 * 
 * The purpose of the DeployProgressPanel class is to provide progress of deploying/updating existing agents
 *
 */
public class DeployProgressPanel extends ClientInstallationWizard implements PropertyChangeListener
{
    private static final MessageResources MSGRES = MessageResources.getInstance();
    private static final String CLIENTDIALOG = "com.ralrora.scm.console.ui.client.dlg.clientdialog";

    private DescriptionTextArea desc;
    private RemotePushInstallClientThread installThread;
    private Vector<RemotePushComputerObject> vData;    

    /**
     * A MessageFormat pattern shared by all instances. updateDescProgress fills it with percent
     * done, finished count and total count, in that order.
     */
    private static final String progressString = MSGRES.getString(CLIENTDIALOG, "DeployProgressPanel.progressLabel");
    private DescriptionTextArea descProgress;
    private JProgressBar totalProgress;
    private DeployMonitor task;
    /**
     * Written by the listener and by the worker's done(), and read by the worker's loop to decide
     * when to stop polling.
     */
    private boolean deploymentDone;
    
    /**
     * A cached count that changes only when the listener reports state 4. The label can therefore
     * show an older count than the table.
     */
    private int finishedNodes;
    
    private RemotePushComputerTableModel tblModel;
    private JTable jTblComputers;
    private JScrollPane jsp;
    
    /**
     * Width fractions, summing to 1, that setupTable applies to the visible table columns over the
     * viewport width.
     */
    private final static float[] colSizes = {0.4f, 0.3f, 0.3f};
  
    public DeployProgressPanel(InstallClientWizardDialog parent, boolean isSMB)
    {
        super (parent, isSMB);
    }

    @Override
    protected void initialize()
    {
        // The parent's setup runs first. The components created below are the ones that
        // getCenterPanel and setupTable later use.
        super.initialize();
        desc = new DescriptionTextArea(MSGRES.getString(CLIENTDIALOG, "DeployProgressPanel.description"));    
        
        this.descProgress = new DescriptionTextArea(progressString);
        deploymentDone = false;
        finishedNodes = 0;
        
        tblModel = new RemotePushComputerTableModel(true);
        jTblComputers = new JTable(tblModel);
        jsp = new JScrollPane(jTblComputers);            
    }
    
    @Override
    protected String getTitleDescription()
    {
        return MSGRES.getString(CLIENTDIALOG, "DeployProgressPanel.titleDesc");
    }

    @Override
    protected String getTitle()
    {
        return MSGRES.getString(CLIENTDIALOG, "DeployProgressPanel.title");
    }
  
    @Override
    protected JPanel getCenterPanel()
    {
        desc.setMargin(new Insets(0, 5, 0, 5));
        
        // The 0 to 100 range matches the range a SwingWorker allows for its progress property, so
        // worker values can be set directly.
        totalProgress = new JProgressBar(0, 100);
        totalProgress.setValue(0);
        totalProgress.setStringPainted(true);
        totalProgress.addPropertyChangeListener(this);
                
        JPanel centerPanel = new JPanel();
        
        centerPanel.setLayout(new GridBagLayout());
        
        this.jsp.getViewport().setBackground(UIUtilities.DIALOG_CONTENT_PANE_BACKGROUND);
        this.jsp
            .setPreferredSize(new Dimension(200, 150));
        // Needs jTblComputers, which initialize() created, and fixes its columns before the scroll
        // pane is laid out.
        setupTable();
                
        // Rows start at 1 because each add pre-increments y. The glue on the last row is the only
        // row with vertical weight, so it takes the extra height and keeps the rows above at the
        // top.
        int y = 0;
        centerPanel.add(getDescPanel(), new GridBagConstraints(0, ++y, 1, 1, 1.0, 0.0, 10, 
                GridBagConstraints.HORIZONTAL, insertToLogo, 0, 0));
        
        centerPanel.add(descProgress, new GridBagConstraints(0, ++y, 1, 1, 1.0, 0.0, 10, 
                GridBagConstraints.HORIZONTAL, new Insets(10, 25, 10, 100), 0, 0));
        
        centerPanel.add(totalProgress, new GridBagConstraints(0, ++y, 1, 1, 1.0, 0.0, 10, GridBagConstraints.HORIZONTAL, 
                new Insets(8, 25, 10, 50), 0, 0));
        
        centerPanel.add(jsp, new GridBagConstraints(0, ++y, 1, 1, 1.0, 0.0, 10, 
                GridBagConstraints.HORIZONTAL, new Insets(10, 25, 10, 50), 0, 0));
          
        Component comp = Box.createGlue();
        centerPanel.add(comp, new GridBagConstraints(0, ++y, 1, 1, 
                1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        
        setWizardFont(InstallClientWizardDialog.WIZARD_CONTENT_FONT);
        
        return centerPanel;
    }
    
    private JPanel getDescPanel()
    {
        JPanel panel = new JPanel(new BorderLayout(0, 20));
        panel.add(desc, BorderLayout.CENTER);
        return panel;
    }
    
        
    /**
     * Cancel the installation process 
     */
    public void cancel()
    {        
        // Does nothing before a sendRequest variant has created a thread.
        if (this.installThread != null)
        {
            this.installThread.cancel();
        }
    }
    
    public void sendRequest(String pkgId, Vector<RemotePushComputerObject> data, String strGroupId, 
                            String strClientFeatures,
                            int option, String settingsName, 
                            int mode, 
                            boolean addCompUninstall, 
                            boolean keepPreviousSettingsMac,
                            String knownHostsFile)
        throws ConsoleException
    {                        
        // The non-SMB thread takes the package id, the selected package and the mode. The SMB
        // thread takes the legacy packages and addCompUninstall. Both pass null for the two
        // saved-file arguments and pass settingsName.
        if (!isSMB())
        {
            installThread = new RemotePushInstallClientThread(pkgId, data,
                        strGroupId, strClientFeatures, 
                        new PushInstallListener(), getWizard().getLatestPackages(), 
                                getWizard().getSelectedPackage(), option, null, null, 
                                settingsName, mode, keepPreviousSettingsMac, knownHostsFile);
        }
        else
        {
            installThread = new RemotePushInstallClientThread(data, strGroupId,
                strClientFeatures, new PushInstallListener(), getWizard().getLatestPackages(),
                  getWizard().getLegacyPackages(), option, null, null, settingsName, addCompUninstall, keepPreviousSettingsMac, knownHostsFile);
        }
        
        // The install thread starts before monitoring, so its listener callbacks can arrive while
        // the worker is still starting up.
        installThread.start();
        monitorDeploymentProgress();
    }

    public Vector<RemotePushComputerObject> getData()
    {
        return vData;
    }
    
    // Implementation for the NetworkAuditSearchListener interface
    private class PushInstallListener implements NetworkAuditSearchListener
    {
        @Override
        public void entryFound(NetworkAuditObject na) {}

        @Override
        public void stateChanged(int whichstate)
        {
            // 1: started, 4: updated, 5: completed and closed, 2: finished
            if (whichstate == 1)
            {
                // State 1 shows a wait cursor on the wizard until state 5 or 2 restores the
                // default.
                getWizard().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }
            else if (whichstate == 4)
            {
               // Recounts successful installs in vData; the label picks up the new count on its
               // next progress event.
               updateFinishedNodesCount();
            }
            else if (whichstate == 5)
            {
                // update the descript to done
                desc.setText(MSGRES.getString(CLIENTDIALOG, "DeployProgressPanel.descriptionDone"));
                
                getWizard().enableNetxButton(true);                                
                getWizard().setCursor(Cursor.getDefaultCursor());

                // Setting the flag ends the worker's polling loop at its next check. States 5 and
                // 2 are handled identically.
                setDeploymentDone(true);
                // Moves the wizard forward automatically once Next has been re-enabled.
                getWizard().doNextClicked();
            }
            else if (whichstate == 2)
            {
                // update the descript to done
                desc.setText(MSGRES.getString(CLIENTDIALOG, "DeployProgressPanel.descriptionDone"));
                
                getWizard().enableNetxButton(true);                                
                getWizard().setCursor(Cursor.getDefaultCursor());

                setDeploymentDone(true);
                getWizard().doNextClicked();
            }
        }
    }
    
    private void setWizardFont(Font font)
    {
        this.desc.setFont(font);
        this.descProgress.setFont(font.deriveFont(Font.BOLD));
    }

    /**
     * Same as the first variant, except that it passes savedFilePath and savedFileName and gives
     * null in place of a settings name.
     */
    public void sendRequest(String selectedPackageId,
        Vector<RemotePushComputerObject> data, String id, String strClientFeatures, int option,
            String savedFilePath, String savedFileName, int mode, boolean addCompUninstall, 
        boolean keepPreviousSettingsMac,
        String knownHostsFile

        ) {
        if (!isSMB())
        {
              installThread = new RemotePushInstallClientThread(selectedPackageId, data,
                  id, strClientFeatures, 
                  new PushInstallListener(), getWizard().getLatestPackages(), 
                          getWizard().getSelectedPackage(), option, savedFilePath, savedFileName, null, mode, keepPreviousSettingsMac, knownHostsFile);
        }
        else
        {
            installThread = new RemotePushInstallClientThread(data, id,
                strClientFeatures, new PushInstallListener(), getWizard().getLatestPackages(),
                  getWizard().getLegacyPackages(), option, savedFilePath, savedFileName, null, addCompUninstall, keepPreviousSettingsMac, knownHostsFile);
        }
        
        installThread.start();
        monitorDeploymentProgress();
        
    }

    public void sendRequestForSepCommunicationUpdater(Vector<RemotePushComputerObject> data, String groupId, int agentMode, String sepPassword, boolean isMac, String knownHostsFile)
    {
        this.installThread = new RemotePushInstallClientThread (data, groupId, agentMode, sepPassword, new PushInstallListener(), isMac, knownHostsFile);
        installThread.start();
        monitorDeploymentProgress();
    }

    /**
     * Replaces the computer list that the table, the worker and the counters all read.
     */
    public void setData(final Vector<RemotePushComputerObject> data)
    {
        // Guarantees a non-null vData, even when the input is rejected below, so getFinishedNodes
        // can iterate it.
        if (vData == null) {
            vData = new Vector<RemotePushComputerObject>();
        }
        
        // A null or empty list is ignored, leaving the previous list and table contents in place.
        if (data == null || data.size() < 1) {
            return;
        }
        
        // Keeps the caller's vector itself rather than a copy, so later changes the caller makes
        // to its entries show up in the table and the averages.
        vData = data;
        tblModel.setData(vData);
        tblModel.fireTableDataChanged();        
        
        // Shows 0 percent with the current finished and total counts before any progress event
        // arrives.
        updateDescProgress(0);
    }
    
    public void setupTable()
    {                       
        jTblComputers.setRowHeight(20);
        jTblComputers.setFocusable(false);
        jTblComputers.setCellSelectionEnabled(false);
        jTblComputers.getTableHeader().setReorderingAllowed(false);             
        jTblComputers.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN); 
        
        TableColumnModel tblColModel = jTblComputers.getColumnModel();

        TableColumn colIPAddr = jTblComputers.getColumn(RemotePushComputerTableModel.IP_ADDR);
        TableColumn colSWInfo = jTblComputers.getColumn(RemotePushComputerTableModel.PROTECTION);
        TableColumn instStatus = jTblComputers.getColumn(RemotePushComputerTableModel.DEP_STATUS);
        TableColumn updStatus = jTblComputers.getColumn(RemotePushComputerTableModel.UPD_STATUS);
        
        // Hides these four columns from the view only; the model still holds them.
        // JTable.getColumn throws if an identifier is not currently visible, which is why these
        // lookups happen before the removal.
        tblColModel.removeColumn(colIPAddr);
        tblColModel.removeColumn(colSWInfo);
        tblColModel.removeColumn(instStatus);
        tblColModel.removeColumn(updStatus);        
        
        tblModel.addMouseListenerToHeaderInTable(jTblComputers);
        
        // The progress column must still be visible here, because setRenderers looks it up by
        // identifier.
        setRenderers();
        
        // Column widths come from the table's preferred viewport width, so they are set once and
        // do not follow later resizing.
        final float tblWidth = (float) jTblComputers.getPreferredScrollableViewportSize().getWidth();
        UIUtilities.resizeColumns(jTblComputers, colSizes, tblWidth, false);
        
        setWizardFont(InstallClientWizardDialog.WIZARD_CONTENT_FONT);
    }
    
    private void setRenderers()
    {
        // set the status renderer
        TableColumn colStatus = jTblComputers.getColumn(RemotePushComputerTableModel.PROGRESS);
        colStatus.setCellRenderer(new DeployStatusTableCellRenderer());
    }
    
    public boolean monitorDeploymentProgress()
    {
        // Next stays disabled until the listener reports state 5 or 2.
        getWizard().enableNetxButton(false);
                
        // The bar is indeterminate until the first "progress" event, which propertyChange uses to
        // switch it back to a percentage.
        totalProgress.setIndeterminate(true);
        
        // A new worker is created on every call, because a SwingWorker can run only once.
        task = new DeployMonitor();
        task.addPropertyChangeListener(this);
        task.execute();
        
        return true;
    }
            
    class DeployMonitor extends SwingWorker<Boolean, Void> {
             
        @Override
        public Boolean doInBackground()
        {   
            // Wrapped in try/finally so that resume runs even if the polling loop throws.
            KeepAlive.suspend();
            try {
                Random random = new Random();
                int progress = 0;
                // Initialize progress property.
                setProgress(0);
                try {
                    // A random pause of 0 to 999 ms before the first poll and between polls.
                    // Interrupts are ignored, so only the done flag or reaching 100 ends the loop.
                    Thread.sleep(random.nextInt(1000)); 
                } catch (InterruptedException ignore) {}
                // Exits when the average reaches 100 or when the listener or done() sets
                // deploymentDone.
                while (progress < 100 && !isDeploymentDone())
                {                    
                    progress = calcaulateProgress();
                    // setProgress rejects values outside 0 to 100, and the min keeps the value
                    // inside that range.
                    setProgress(Math.min(progress, 100));
                    // Refreshes the table so the per-computer progress cells are redrawn on each
                    // poll.
                    updateNodesStatus();
                    
                    try {
                        Thread.sleep(random.nextInt(1000)); 
                    } catch (InterruptedException ignore) {}
                }
    
                return true;
            }
            finally {
                KeepAlive.resume();
            }
        }
        
        private int calcaulateProgress()
        {
            float percent = 0;
            // Averages capped per-computer progress. For example, nodes at 100, 50 and 150 become
            // 100, 50 and 100, giving 250 / 3 = 83.33, which is truncated to 83.
            int count = getTotalNodes();
           
            for (int i = 0; i < count; i++)
            {
                final RemotePushComputerObject rpco = vData.elementAt(i);
                int progress = rpco.getProgress();
                // cap each node's progress at 100
                if (progress >= 100)
                    progress = 100;
                
                percent += progress;
            }
            // With no computers, 0f / 0 gives NaN, and the int cast turns that into 0, so progress
            // stays at 0.
            percent /= count;

            return (int)percent;
        }
        
        @Override
        public void done()
        {   
            // Runs on the event thread after doInBackground returns or throws, and marks the
            // deployment done.
            setDeploymentDone(true);
        }
    }
    
    /**
     * Listen for a change in the progress bar 
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {            
        // Only the worker's "progress" property is handled here; other property changes are
        // ignored.
        if ("progress" == evt.getPropertyName())
        {
            Integer value = (Integer) evt.getNewValue();
            // The first value switches the bar out of indeterminate mode.
            totalProgress.setIndeterminate(false);
            totalProgress.setValue(value);
            
            updateDescProgress(value);
        }
    }
    
    public void setDeploymentDone(boolean deploymentDone)
    {
        this.deploymentDone = deploymentDone;
    }

    public boolean isDeploymentDone()
    {
        return deploymentDone;
    }
    
    public void updateFinishedNodesCount()
    {
        this.finishedNodes = getFinishedNodes();
    }
    
    public void updateNodesStatus()
    {
        //fireTableDataChanged
        tblModel.fireTableDataChanged();
    }
    
    public int getFinishedNodes()
    {
        int count = 0;
        // Counts entries whose install status is 1 and skips null entries. vData must not be null
        // here, which setData guarantees.
        for (RemotePushComputerObject entry : vData)
        {
            // install status 1: successful
            if (entry != null && entry.getInstallStatus() == 1)
            {
                count++;
            }
        }
        return count;
    }
    
    public int getTotalNodes()
    {
        if (vData == null)
        {
            return 0;
        }
        return vData.size();
    }
    
    public void updateDescProgress(int totalProgress)
    {
        int totalNodes = getTotalNodes();
        // For example, 40 percent with 2 of 5 computers finished passes the arguments 40, 2 and 5
        // to the pattern.
        String desc = MessageFormat.format(progressString, new Object[]{Integer.valueOf(totalProgress), Integer.valueOf(finishedNodes),
            Integer.valueOf(totalNodes)});
        
        descProgress.setText(desc);
    }
}
