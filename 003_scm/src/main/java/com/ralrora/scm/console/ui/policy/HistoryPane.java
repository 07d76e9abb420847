/*
 * Shows a read-only, sortable three-column table of policy log entries for a list of owner ids,
 * with description, time and administrator columns. setObject stores the ids and calls
 * updatePanel. updatePanel puts a single loading row in the model and fetches the log through
 * ServerLogHandler on a SwingWorker. In done() it replaces the model contents with one
 * HistoryTableRow per entry. The policyPool flag chosen at construction goes unchanged into every
 * fetch, and HistoryTableRow supplies separate display and sort values so the time column shows
 * text but sorts by Date.
 */
package com.ralrora.scm.console.ui.policy;

import com.ralrora.scm.common.configobject.table.ServerPolicyLog;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.ServerLogHandler;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.logicobject.TimeTableRow;
import com.ralrora.scm.console.ui.monitoring.logviewer.LogUtilities;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.SwingWorkerExecutor;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CancellationException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingWorker;

/**
 * Panel that shows edit history.
 *
 */
public class HistoryPane extends JPanel {
    private static final long serialVersionUID = 1L;
    private static final MessageResources MSG_RES = MessageResources.getInstance();
    private static final String[] COL_NAMES = {
        MSG_RES.getString("com.ralrora.scm.console.ui.policy.policy", "HistoryPane.descriptionLabel"),
        MSG_RES.getString("com.ralrora.scm.console.ui.policy.policy", "HistoryPane.timeLabel"),
        MSG_RES.getString("com.ralrora.scm.console.ui.policy.policy", "HistoryPane.adminLabel")
    };
    /**
     * Fractions of the table's preferred viewport width for the description, time and
     * administrator columns, in COL_NAMES order; they add up to 1.0.
     */
    private static final float[] COL_SIZE = {0.6f, 0.3f, 0.1f};
    private SortableTableModel hisModel = new SortableTableModel();
    private JTable jTHistory = new JTable();
    /**
     * Passed unchanged as the first argument of each ServerLogHandler.getServerPolicyLog call; the
     * no-argument constructor leaves it false.
     */
    private boolean policyPool = false;
    /**
     * Set only by setObject; updatePanel reads its size, so setObject must run before updatePanel
     * is called on its own.
     */
    private List<String> ownerId;

    /**
     * Creates a HistoryPane with the specified pool flag.
     */
    public HistoryPane(boolean policyPool) {
        this.policyPool = policyPool;
        initialize();
    }

    /**
     * Creates a HistoryPane.
     */
    public HistoryPane() {
        initialize();
    }

    /**
     * @param ownerIdList owner id list
     */
    public void setObject(List<String> ownerIdList) {
        this.ownerId = ownerIdList;
        updatePanel();
    }

    /**
     * Reloads the history of the current owners in the background.
     */
    public void updatePanel() {
        // Clearing first means rows from a previous owner list are never shown while a new fetch
        // runs.
        hisModel.removeAll();
        // With an empty owner list nothing is fetched and the table stays empty.
        if (ownerId.size() > 0) {
            String text =
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy",
                "PolicyPanel.loadingMsg");
            // The loading message fills all three columns, and its null date is the time column's
            // sort value until done() replaces this row.
            hisModel.addRow(new HistoryTableRow(text, text, text, null));
            SwingWorker<List<ServerPolicyLog>, Void> swingWorkerHistory =
                new SwingWorker<List<ServerPolicyLog>, Void>() {

                    protected List<ServerPolicyLog> doInBackground() throws Exception {
                        // Runs off the event dispatch thread, passing the pool flag, the fixed
                        // arguments 0 and 100, and the current owner ids.
                        return ServerLogHandler.getServerPolicyLog(policyPool, 0, 100, ownerId);
                    }

                    protected void done() {
                        try {
                            // done() runs on the event dispatch thread, so the model may be
                            // changed here; removing first drops the loading row before the
                            // results are added in list order.
                            hisModel.removeAll();
                            // get() rethrows a failure from doInBackground wrapped in an
                            // ExecutionException, which reaches the general catch below; on
                            // interruption or cancellation the table is left empty because the
                            // loading row is already gone.
                            List<ServerPolicyLog> hlList = get();
                            for (ServerPolicyLog oneLog : hlList) {
                                hisModel.addRow(new HistoryTableRow(oneLog));
                            }
                        } catch (InterruptedException ie) {
                            // ignored
                        } catch (CancellationException ce) {
                            // ignored
                        } catch (Exception e) {
                            e.printStackTrace();
                            String errorText =
                                MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.policy.policy", "HistoryPane.policyHistoryErrorMsg");
                            JOptionPane.showMessageDialog(Manager.getFrame(), errorText,
                                    MessageResources.getInstance()
                                        .getString("com.ralrora.scm.console.ui.policy.policy",
                                        "HistoryPane.errorMsg"),
                                    JOptionPane.ERROR_MESSAGE);
                        }
                    }
                };
            // The worker is handed to the shared executor rather than started with its own
            // execute().
            SwingWorkerExecutor.getInstance().execute(swingWorkerHistory);
        }
    }

    private void initialize() {
        hisModel.setColumnNames(COL_NAMES);
        // Editing is turned off in the model, and HistoryTableRow.setValueAt ignores writes as
        // well.
        hisModel.setEditMode(false);
        jTHistory.setModel(hisModel);
        UIUtilities.setBigHeadNoBoardTable(jTHistory, 0);
        // Header clicks sort through the model, which reads getSortValueAt from each row.
        hisModel.addMouseListenerToHeaderInTable(jTHistory);
        JScrollPane pane = UIUtilities.createScrollPaneWithoutBoard(jTHistory);

        setLayout(new GridBagLayout());
        setBackground(Color.WHITE);
        add(new JLabel(MSG_RES.getString("com.ralrora.scm.console.ui.policy.policy",
                "HistoryPane.changeHistoryLabel")),
                new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 10, 0, 5), 0, 0));
        add(pane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

        // Column widths are applied once here from the preferred viewport width, using the
        // COL_SIZE fractions.
        UIUtilities.setTableColumnWidth(jTHistory, COL_SIZE, (int) jTHistory
            .getPreferredScrollableViewportSize().getWidth());
    }

    /**
     * Row type for hisModel: column 0 is the description, 1 the time, 2 the administrator, and any
     * other index gives "" and String.class.
     */
    private static class HistoryTableRow implements TimeTableRow, TableRow {
        String eventTime;
        String adminName;
        String desc;
        Date eventDate;

        public HistoryTableRow(String eventTime, String adminName, String desc, Date eventDate) {
            this.eventTime = eventTime;
            this.adminName = adminName;
            this.desc = desc;
            this.eventDate = eventDate;
        }

        /**
         * Display text and sort value come from the same instant: a timestamp t becomes
         * UIUtilities.formatDate(t) for display and new Date(t) for sorting.
         */
        public HistoryTableRow(ServerPolicyLog oneLog) {
            long time = oneLog.getTimeStamp();
            eventTime = UIUtilities.formatDate(time);
            adminName = LogUtilities.getValueForID(oneLog.getAdminId());
            desc = oneLog.getOptEventDesc();
            eventDate = new Date(time);
        }

        public Object getValueAt(int index) {
            switch (index) {
            case 0:
                return desc;
            case 1:
                return eventTime;
            case 2:
                return adminName;
            default:
                return "";
            }
        }

        /**
         * Column 1 is reported as Date even though getValueAt returns the formatted String; the
         * Date itself comes from getSortValueAt.
         */
        public Class<?> getValueTypeAt(int index) {
            switch (index) {
            case 0:
                return String.class;
            case 1:
                return Date.class;
            case 2:
                return String.class;
            default:
                return String.class;
            }
        }

        public void setValueAt(Object value, int index) {
            return;
        }

        /**
         * Sorting on column 1 compares eventDate, so entries order by instant rather than by the
         * text of the formatted time.
         */
        public Object getSortValueAt(int index) {
            switch (index) {
            case 0:
                return desc;
            case 1:
                return eventDate;
            case 2:
                return adminName;
            default:
                return "";
            }
        }
    }
}
