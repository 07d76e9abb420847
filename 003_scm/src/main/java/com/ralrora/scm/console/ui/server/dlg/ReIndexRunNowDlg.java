/*
 * Dialog that starts an index rebuild on the server in the background and shows its progress in a
 * read-only text area. ok clears the area, starts the reindex status monitor writing into it,
 * switches the OK button off and runs GUIManager.rebuildIndexes in a SwingWorker, whose done
 * method reports any failure in an error box. cancel stops the monitor and closes the dialog. The
 * single text area from getEditPane is what connects the monitor to the dialog.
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

import java.awt.BorderLayout;
import java.awt.Color;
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

public class ReIndexRunNowDlg extends DialogBase {
    private static final long serialVersionUID = 1L;
    private static final int DLG_WIDTH = 400;
    private static final int DLG_HEIGHT = 400;
    static MessageResourcesFile myRes = new MessageResourcesFile("com.ralrora.scm.console.ui.server.dlg.serverdialog");

    private JPanel topPanel = null;
    private JTextArea editorPane = null;

    public ReIndexRunNowDlg() {
        super(Manager.getFrame(), "", true);
        String title = myRes.getString("ReIndexRunNowDlg.title");
        // The title is set after the super call because it comes from the resource file;
        // setVisible at the end of the constructor shows the dialog as soon as it is built.
        super.setTitle(title);
        initialize();
        setSize(DLG_WIDTH, DLG_HEIGHT);
        UiUtilities.centerComponent(this);
        setVisible(true);
    }

    protected String getOkButtonText() {
        return myRes.getString("ReIndexRunNowDlg.button.ok");
    }

    protected String getCancelButtonText() {
        return myRes.getString("ReIndexRunNowDlg.button.cancel");
    }

    protected boolean ok() {
        // Clears the output of an earlier run, so pressing OK again starts with an empty area.
        getEditPane().setText("");
        // kick start the progress display timer
        startProgressDisplay();
        // Called with false before the work starts and with true in the finally block below,
        // whether the rebuild succeeds or fails.
        resetOKButton(false);
        SwingWorker<Void, Void> swingWorker = new SwingWorker<Void, Void>() {
            protected Void doInBackground() throws Exception {
                try {
                    GUIManager.rebuildIndexes();
                } catch (ConsoleException we) {
                    // A ConsoleException is rethrown as is; any other exception is printed and
                    // wrapped. done() calls get() and reports either failure to the user.
                    throw we;
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new ConsoleException(e);
                } finally {
                    resetOKButton(true);
                }
                return null;
            }

            protected void done() {
                try {
                    get();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag, which is cleared when get throws
                    // InterruptedException, so callers further up can still see it.
                    Thread.currentThread().interrupt();
                } catch (ExecutionException e) {
                    // Unwraps the exception thrown from doInBackground; when it has no message,
                    // toString is used, so the box still names the exception.
                    Throwable cause = e.getCause() != null ? e.getCause() : e;
                    String msg = cause.getMessage() != null ? cause.getMessage() : cause.toString();
                    JOptionPane.showMessageDialog(ReIndexRunNowDlg.this, msg, getTitle(), JOptionPane.ERROR_MESSAGE);
                }
            }
        };

        SwingWorkerExecutor.getInstance().execute(swingWorker);
        // Returns as soon as the work is queued, before the rebuild has finished.
        return true;
    }

    protected void cancel() {
        // The monitor is stopped only here, so it stays started after the rebuild ends until the
        // dialog is cancelled.
        stopProgressDisplay();
        dispose();
    }

    private void initialize() {
        getContentPane().setLayout(new GridBagLayout());
        getContentPane().add(
                getTopPanel(),
                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 10, 5), 0, 0));
        getContentPane().add(
                getButtonPanel(),
                new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        pack();
    }

    private JPanel getTopPanel() {
        // Creates a new panel on each call; initialize calls it once.
        topPanel = new JPanel();
        topPanel.setLayout(new BorderLayout());
        JLabel label = new JLabel(myRes.getString("ReIndexRunNowDlg.label.execHeading"));
        topPanel.add(label, BorderLayout.NORTH);
        JScrollPane sPane = new JScrollPane(getEditPane());
        topPanel.add(sPane, BorderLayout.CENTER);
        return topPanel;
    }

    private JTextArea getEditPane() {
        // Created once and reused, so the monitor, which is started in ok and stopped in cancel,
        // gets the same text area that sits in the scroll pane.
        if (editorPane == null) {
            editorPane = new JTextArea();
            editorPane.setBackground(Color.white);
            editorPane.setEditable(false);
        }
        return editorPane;
    }

    private void startProgressDisplay() {
        ServerSystemLogMonitor.getReIndexStatusMonitor().setMonitorStartTime(TimeUtil.getServerTime());
        ServerSystemLogMonitor.getReIndexStatusMonitor().start();
        // Monitoring is switched on last, after the start time is set from the server clock and
        // the monitor is started, with the text area as its target.
        ServerSystemLogMonitor.getReIndexStatusMonitor().setMonitoring(true, getEditPane());
    }

    private void stopProgressDisplay() {
        ServerSystemLogMonitor.getReIndexStatusMonitor().setMonitoring(false, getEditPane());
        ServerSystemLogMonitor.getReIndexStatusMonitor().stop();
    }

    @Override
    protected String getContentSensitiveHelpToken() {
        return "sesm_admin_pane_servers_rebuild_indexes";
    }

}
