/*
 * Panel with a sortable, read-only table of policy change history (description, time, admin) for a
 * list of owner ids. setObject stores the ids and calls updatePanel. updatePanel clears the table,
 * shows a loading row and fetches the logs on a SwingWorker run through the shared executor; done
 * then replaces the rows on the event thread. HistoryTableRow adapts each ServerPolicyLog, or
 * placeholder text, into the three columns and gives the time column a Date for sorting.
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
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.SwingWorkerExecutor;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.util.LoggerUtilities;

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

public class HistoryPane extends JPanel {

    private static final long serialVersionUID = 1L;

    private static final MessageResources MSG_RES = MessageResources.getInstance();

    private static final String[] COL_NAMES = { MSG_RES.getString("com.ralrora.scm.console.ui.policy.policy",
            "HistoryPane.descriptionLabel"), MSG_RES.getString("com.ralrora.scm.console.ui.policy.policy",
            "HistoryPane.timeLabel"), MSG_RES.getString("com.ralrora.scm.console.ui.policy.policy",
            "HistoryPane.adminLabel") };

    /**
     * Fractions of the table width for each column, in the same order as COL_NAMES: 60%, 30% and
     * 10%.
     */
    private static final float[] COL_SIZE = { 0.60f, 0.30f, 0.10f };

    private SortableTableModel hisModel = new SortableTableModel();

    private JTable jTHistory = new StripesTable(false, false);

    /**
     * Passed straight to ServerLogHandler.getServerPolicyLog; it stays false when the no-argument
     * constructor is used.
     */
    private boolean policyPool = false;

    /**
     * Must be set through setObject before updatePanel runs, because updatePanel calls size() on
     * it.
     */
    private List<String> ownerId;

    public HistoryPane(boolean policyPool) {
        this.policyPool = policyPool;
        initialize();
    }

    public HistoryPane() {
        initialize();
    }

    /**
     * The worker reads this field when it runs, not when it is created, so a later setObject can
     * change which ids an earlier pending query uses.
     */
    public void setObject(List<String> ownerIdList) {
        ownerId = ownerIdList;
        updatePanel();
    }

    public void updatePanel() {
        // An empty id list leaves the table empty and starts no query.
        hisModel.removeAll();

        if (ownerId.size() > 0) {
            String text = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.policy",
                    "PolicyPanel.loadingMsg");
            // Placeholder row with the loading text in all three cells and a null date; done
            // removes it before adding results.
            hisModel.addRow(new HistoryTableRow(text, text, text, null));

            SwingWorker<List<ServerPolicyLog>, Void> swingWorkerHistory = new SwingWorker<List<ServerPolicyLog>, Void>() {
                @Override
                protected List<ServerPolicyLog> doInBackground() throws Exception {
                    // Runs on a worker thread, so the Swing event thread does not wait for the
                    // server call.
                    return ServerLogHandler.getServerPolicyLog(policyPool, 0, 100, ownerId);
                }

                @Override
                protected void done() {
                    try {
                        // Removes the loading row first, so the table holds only fetched logs; if
                        // get() then fails, the table stays empty.
                        hisModel.removeAll();

                        for (ServerPolicyLog log : get()) {
                            hisModel.addRow(new HistoryTableRow(log));
                        }
                    } catch (InterruptedException ie) {
                        // ignore
                    } catch (CancellationException ce) {
                        // ignore
                    } catch (Exception e) {
                        LoggerUtilities.logException(e);
                        String errorText = MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.policy.policy", "HistoryPane.policyHistoryErrorMsg");
                        JOptionPane
                                .showMessageDialog(Manager.getFrame(), errorText, MessageResources.getInstance().getString(
                                        "com.ralrora.scm.console.ui.policy.policy", "HistoryPane.errorMsg"),
                                        JOptionPane.ERROR_MESSAGE);
                    }
                }
            };
            SwingWorkerExecutor.getInstance().execute(swingWorkerHistory);
        }
    }

    private void initialize() {
        hisModel.setColumnNames(COL_NAMES);
        hisModel.setEditMode(false);
        jTHistory.setModel(hisModel);
        // Lets header clicks sort the table through the model.
        hisModel.addMouseListenerToHeaderInTable(jTHistory);
        JScrollPane pane = UIUtilities.createScrollPaneWithoutBoard(jTHistory);

        setLayout(new GridBagLayout());

        add(new JLabel(MSG_RES.getString("com.ralrora.scm.console.ui.policy.policy",
                "HistoryPane.changeHistoryLabel")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 10, 0, 5), 0, 0));
        add(pane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(5, 5, 5, 5), 0, 0));

        // Column widths come from the table's preferred viewport width at construction time, not
        // from its later size.
        UIUtilities.setTableColumnWidth(jTHistory, COL_SIZE, (int) jTHistory.getPreferredScrollableViewportSize().getWidth());
    }

    /**
     * Adapts one history entry to the three table columns: 0 is description, 1 is time and 2 is
     * admin.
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
         * The timestamp is kept twice, as formatted text for display and as a Date for sorting.
         * The admin id is turned into a display value with LogUtilities.getValueForID.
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
         * Column 1 is reported as Date even though getValueAt returns the formatted string;
         * getSortValueAt is what supplies the Date.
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

        /**
         * The edit mode set in initialize is false, and this method ignores writes.
         */
        public void setValueAt(Object value, int index) {

        }

        /**
         * Returning eventDate for column 1 sorts by real time, not by the formatted text. The
         * loading placeholder row has a null date here.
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
