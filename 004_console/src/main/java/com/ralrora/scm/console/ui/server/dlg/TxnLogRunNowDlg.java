/*
 * A dialog that truncates the transaction log on demand and shows progress in a read-only text
 * area. The constructor builds the UI, sizes and centers the dialog, and shows it itself. ok()
 * clears the text area, starts the shared transaction log status monitor writing into it, disables
 * OK, and runs GUIManager.truncateTxnLog on a SwingWorker submitted to SwingWorkerExecutor. done()
 * reports any failure in a message box. cancel() stops the monitor before the base cancel
 * handling.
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

public class TxnLogRunNowDlg extends DialogBase {

    private static final long serialVersionUID = 2426597610791587131L;
    private static final int DLG_WIDTH = 400;
    private static final int DLG_HEIGHT = 400;
    /**
     * Resource bundle for the title, button labels and heading label.
     */
    static MessageResourcesFile myRes = new MessageResourcesFile(
        "com.ralrora.scm.console.ui.server.dlg.serverdialog");
    private JPanel topPanel = null;
    private JTextArea editorPane = null;

    /***
     * This is the no-arg constructor.
     */
    public TxnLogRunNowDlg() {
        // The title comes from resources, so "" is passed here and the real title is set right
        // after.
        super(Manager.getFrame(), "", true);

        String str = myRes.getString("TxnLogRunNowDlg.title");

        super.setTitle(str);

        initialize();

        // Runs after the pack() inside initialize, so the fixed 400 by 400 size replaces the
        // packed size.
        setSize(DLG_WIDTH, DLG_HEIGHT);

        UiUtilities.centerComponent(this);

        // The dialog is shown last, after sizing and centering, so centering uses the final size.
        setVisible(true);
    }

    @Override
    protected String getOkButtonText() {
        return myRes.getString("TxnLogRunNowDlg.button.ok");
    }

    @Override
    protected String getCancelButtonText() {
        return myRes.getString("TxnLogRunNowDlg.button.cancel");
    }

    private void initialize() {
        getContentPane().setLayout(new GridBagLayout());

        // The top panel in row 1 has weighty 1.0 and takes the extra height. The button panel in
        // row 2 has weighty 0.0 and does not.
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

    /**
     * OK was pressed and, if validation is good, data can be committed to model.
     * 
     * @return TRUE if OK successful.
     */
    @Override
    protected boolean ok() {
        // Clears output from an earlier run before the monitor starts writing again.
        getEditPane().setText("");

        startProgressDisplay();

        // OK stays disabled while a truncation runs. The worker's finally block turns it back on.
        resetOKButton(false);

        SwingWorker<Void, Void> swingWorker = new SwingWorker<Void, Void>() {

            @Override
            protected Void doInBackground() throws Exception {
                try {
                    // Runs on the worker thread, not the event thread.
                    GUIManager.truncateTxnLog();
                } catch (ConsoleException e) {
                    // A ConsoleException is passed on unchanged, and any other exception is logged
                    // and wrapped, so done() only ever sees ConsoleException.
                    throw e;
                } catch (Exception e) {
                    LoggerUtilities.logException(e);
                    throw new ConsoleException(e);
                } finally {
                    // Runs after both success and failure, so OK is always re-enabled.
                    TxnLogRunNowDlg.this.resetOKButton(true);
                }
                return null;
            }

            @Override
            protected void done() {
                try {
                    get();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that get() cleared.
                    Thread.currentThread().interrupt();
                } catch (ExecutionException e) {
                    // The ExecutionException wraps what doInBackground threw. If it has no cause,
                    // the exception itself is used.
                    Throwable cause = e.getCause() != null ? e.getCause() : e;
                    // Falls back to toString() so the message box never shows a null message.
                    String msg = cause.getMessage() != null ? cause.getMessage() : cause.toString();
                    JOptionPane.showMessageDialog(TxnLogRunNowDlg.this, msg, getTitle(), JOptionPane.ERROR_MESSAGE);
                }
            }
        };

        SwingWorkerExecutor.getInstance().execute(swingWorker);

        // Returns true as soon as the worker is queued, without waiting for the truncation. The
        // outcome is reported later by done().
        return true;
    }

    @Override
    protected void cancel() {
        // The monitor is stopped before super.cancel() so it stops writing into this dialog's text
        // area first.
        stopProgressDisplay();

        super.cancel();
    }

    private JPanel getTopPanel() {
        // Builds a new panel on each call. initialize calls it once.
        topPanel = new JPanel();

        topPanel.setLayout(new BorderLayout());

        JLabel label = new JLabel(myRes.getString("TxnLogRunNowDlg.label.execHeading"));

        topPanel.add(label, BorderLayout.NORTH);

        JScrollPane sPane = new JScrollPane();

        UiUtilities.setupScrollPane(sPane, getEditPane());

        topPanel.add(sPane, BorderLayout.CENTER);

        return topPanel;
    }

    private JTextArea getEditPane() {
        // Created lazily once, so getTopPanel, ok and the progress methods all use the same text
        // area.
        if (editorPane == null) {
            editorPane = new JTextArea();
            editorPane.setEditable(false);
        }
        return editorPane;
    }

    // ---------------------------------------------------------------------
    private void startProgressDisplay() {
        // start the StatusMonitor
        ServerSystemLogMonitor.getTxnLogStatusMonitor().setMonitorStartTime(TimeUtil.getServerTime());
        // The start time is set to the server time before start() runs and before monitoring is
        // pointed at the text area.
        ServerSystemLogMonitor.getTxnLogStatusMonitor().start();
        ServerSystemLogMonitor.getTxnLogStatusMonitor().setMonitoring(true, getEditPane());
    }

    // ---------------------------------------------------------------------
    private void stopProgressDisplay() {
        // stop the StatusMonitor
        ServerSystemLogMonitor.getTxnLogStatusMonitor().setMonitoring(false, getEditPane());
        // Monitoring of the text area is turned off before the monitor is stopped, the reverse of
        // the start order.
        ServerSystemLogMonitor.getTxnLogStatusMonitor().stop();
    }

    /**
     * Returns the locale specific help file token based on the location of the component within the application.
     * 
     * @return A String representing the token for the help file entry where the component can be found.
     */
    @Override
    public String getContentSensitiveHelpToken() {
        return "sesm_admin_pane_servers_truncate_transaction_log";
    }
}
