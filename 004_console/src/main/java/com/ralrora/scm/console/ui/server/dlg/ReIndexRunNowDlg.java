/*
 * A modal dialog that rebuilds the server indexes on demand and shows progress in a read-only text
 * area. OK clears the area and attaches the shared re-index status monitor to it. It then runs
 * GUIManager.rebuildIndexes on a SwingWorker, and the worker's done method reports any failure in
 * an error box. Cancel detaches and stops the monitor before closing. The monitor is a single
 * shared instance reached through ServerSystemLogMonitor, so its state outlives each dialog.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.SwingWorkerExecutor;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.console.util.ServerSystemLogMonitor;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.concurrent.ExecutionException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingWorker;

public class ReIndexRunNowDlg extends DialogBase
{
    private static final long serialVersionUID = 1L;

    private static final int DLG_WIDTH = 400;

    private static final int DLG_HEIGHT = 400;

    static MessageResourcesFile myRes = new MessageResourcesFile(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog");

    private JPanel topPanel = null;

    private JTextArea editorPane = null;

    public ReIndexRunNowDlg()
    {
        super(Manager.getFrame(), "", true); // Modal
        String title = myRes.getString("ReIndexRunNowDlg.title");
        super.setTitle(title);
        initialize();

        // This fixed 400 by 400 size replaces the size that pack chose in initialize.
        setSize(DLG_WIDTH, DLG_HEIGHT);
        UiUtilities.centerComponent(this);
        setVisible(true);
    }

    @Override
    protected String getOkButtonText()
    {
        return myRes.getString("ReIndexRunNowDlg.button.ok");
    }

    @Override
    protected String getCancelButtonText()
    {
        return myRes.getString("ReIndexRunNowDlg.button.cancel");
    }

    @Override
    protected boolean ok()
    {
        // Clear the dialog textarea
        getEditPane().setText("");

        // Start monitoring the re-index progress
        startProgressDisplay();

        // OK is reset with false before the worker starts and with true in the worker's finally
        // block. This pairs the two calls whether the rebuild succeeds or fails.
        resetOKButton(false);

        SwingWorker<Void, Void> swingWorker = new SwingWorker<Void, Void>()
        {
            @Override
            protected Void doInBackground() throws Exception
            {
                try
                {
                    GUIManager.rebuildIndexes();
                }
                catch (ConsoleException e)
                {
                    // A ConsoleException passes through unchanged, and any other exception is
                    // logged and wrapped. Either way, done sees a ConsoleException as the cause.
                    throw e;
                }
                catch (Exception e)
                {
                    LoggerUtilities.logException(e);

                    throw new ConsoleException(e);
                }
                finally
                {
                    // This finally block runs on the worker thread, not on the Swing event thread.
                    resetOKButton(true);
                }

                return null;
            }

            @Override
            protected void done()
            {
                try
                {
                    get();
                }
                catch (InterruptedException e)
                {
                    // Re-setting the interrupt flag keeps the interruption visible to later code
                    // on this thread.
                    Thread.currentThread().interrupt();
                }
                catch (ExecutionException e)
                {
                    // Falls back to toString when the cause has no message. For example, an
                    // exception whose message is null shows its class name instead of an empty
                    // box.
                    Throwable cause = e.getCause() != null ? e.getCause() : e;
                    String msg = cause.getMessage() != null ? cause.getMessage() : cause.toString();
                    JOptionPane.showMessageDialog(ReIndexRunNowDlg.this, msg, getTitle(), JOptionPane.ERROR_MESSAGE);
                }
            }
        };

        // The worker is handed to the shared SwingWorkerExecutor instead of being started with its
        // own execute method.
        SwingWorkerExecutor.getInstance().execute(swingWorker);

        return true;
    }

    @Override
    protected void cancel()
    {
        // clean up
        stopProgressDisplay();
        // The monitor started in ok is stopped only here, so it stays attached to the text area
        // until the dialog is cancelled.
        super.cancel();
    }

    private void initialize()
    {
        getContentPane().setLayout(new GridBagLayout());
        // The top panel sits in row 1 with a vertical weight of 1, so it takes all extra height.
        // The button panel below it has a weight of 0.
        getContentPane().add(
                getTopPanel(),
                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH, new Insets(5, 5, 10, 5), 0, 0));
        getContentPane().add(
                getButtonPanel(),
                new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        pack();
    }

    private JPanel getTopPanel()
    {
        topPanel = new JPanel();
        topPanel.setLayout(new BorderLayout());

        JLabel label = new JLabel(myRes.getString("ReIndexRunNowDlg.label.execHeading"));
        topPanel.add(label, BorderLayout.NORTH);

        JScrollPane sPane = new JScrollPane();
        UiUtilities.setupScrollPane(sPane, getEditPane());
        topPanel.add(sPane, BorderLayout.CENTER);

        return topPanel;
    }

    /**
     * The area is created once, on first use, and made read-only. Later calls return the same
     * instance.
     */
    private JTextArea getEditPane()
    {
        if (this.editorPane == null)
        {
            editorPane = new JTextArea();
            editorPane.setEditable(false);
        }
        return editorPane;
    }

    private void startProgressDisplay()
    {
        // The monitor is given the current server time as its start time before it starts, and
        // only then is it attached to this dialog's text area.
        ServerSystemLogMonitor.getReIndexStatusMonitor().setMonitorStartTime(TimeUtil.getServerTime());
        ServerSystemLogMonitor.getReIndexStatusMonitor().start();
        ServerSystemLogMonitor.getReIndexStatusMonitor().setMonitoring(true, getEditPane());
    }

    private void stopProgressDisplay()
    {
        ServerSystemLogMonitor.getReIndexStatusMonitor().setMonitoring(false, getEditPane());
        ServerSystemLogMonitor.getReIndexStatusMonitor().stop();
    }
    
    @Override
    public String getContentSensitiveHelpToken()
    {
        return "sesm_admin_pane_servers_rebuild_indexes";
    }
}
