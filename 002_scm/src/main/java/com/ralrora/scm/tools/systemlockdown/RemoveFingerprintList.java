/*
 * Removes fingerprint lists (computer image objects) from the configuration through an interactive
 * Swing tool. The constructor opens one configuration transaction and loads all domains, then
 * shows a modal dialog. In the dialog the user searches each domain's computer image pool by name
 * keyword and time range, checks rows and runs the removal. The removal detaches the selected ids
 * from group agent policies and domain pools, then deletes the image objects. Every manager call
 * and the metadata query use the shared transactionId. The transaction is committed only when the
 * dialog reports that the user chose Commit & Exit, which is enabled only after a removal
 * succeeded.
 */
package com.ralrora.scm.tools.systemlockdown;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AdditionalAllowedFileArray;
import com.ralrora.scm.common.configobject.schema.AppliedImage;
import com.ralrora.scm.common.configobject.schema.AppliedImageArray;
import com.ralrora.scm.common.configobject.schema.ComputerImage;
import com.ralrora.scm.common.configobject.schema.ComputerImagePool;
import com.ralrora.scm.common.configobject.schema.ComputerLockdownProtection;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.LockdownSet;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.SwingWorker;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The logger and the initDb, initLogger and exitTool helpers used here are not declared in this
 * class, so they come from the base tool class.
 */
public class RemoveFingerprintList extends SepmTool {
    private static final String BORDER_FINGER_PRINT_LIST = "Fingerprint Lists";
    private static final String BORDER_SEARCH = "Search Criteria";
    private static final String BUTTON_SEARCH = "Search";
    private static final String BUTTON_SELECT_ALL = "Select All";
    private static final String BUTTON_UN_SELECT_ALL = "Unselect All";
    private static final String BUTTON_REMOVE = "Remove";
    private static final String BUTTON_COMMIT_EXIT = "Commit & Exit";
    private static final String BUTTON_CANCEL = "Cancel";

    private static final String LABEL_LOADING = "Loading...";
    private static final String LABEL_LOADED = "Loaded.";
    private static final String LABEL_LOADED_PARTIAL = "Loaded partially.";
    private static final String LABEL_UPDATE = "Updating...";
    private static final String LABEL_SELECT = "Select fingerprint in above table first.";
    private static final String LABEL_FINISH = "Finished.";
    private static final String LABEL_ERROR = "Error occurred. Please check log.";
    private static final String LABEL_KEYWORD = "Keyword in fingerprint list:";
    private static final String LABEL_TIME_START = "Time start:";
    private static final String LABEL_TIME_END = "Time end:";

    /**
     * Serves three limits: the maximum number of rows loaded into the table, the number of pool
     * ids sent in one SQL IN list, and the result count at which getFingerprintListInfo stops
     * early.
     */
    private static final int SIZE_THRESHHOLD = 100;

    /**
     * Every read and write below goes through this manager and passes transactionId, so all
     * changes land in the one transaction started in the constructor.
     */
    private ConfigManager manager = ConfigManager.getConfigManager();
    private GUID transactionId;
    /**
     * Loaded once, before the dialog opens; remove() walks these domains to reach every client
     * group.
     */
    private TopLevelObject[] domains;

    /**
     * Shows the removal dialog and commits the transaction if the user confirms.
     */
    public RemoveFingerprintList(String serverHome) {
        // Starts as null so the finally block can tell whether the dialog was ever built.
        RemoveFingerprintDialog dialog = null;
        logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");
        initDb(serverHome);
        logger.log(Level.INFO, "Initialized the database.");
        try {
            this.transactionId = manager.startTransaction();
            this.domains = manager.getTopLevelObjectsByType(transactionId,
                    "SemDomain", null);
            // The dialog is modal and calls setVisible(true) in its own constructor, so this line
            // returns only after the dialog is hidden by Commit & Exit or Cancel, or is closed.
            dialog = new RemoveFingerprintDialog();
            if (dialog.isCommitChange()) {
                logger.log(Level.INFO, "Commit db transaction: true");
                manager.commitTransaction(transactionId);
            }
            // Clearing the id marks the transaction as handled; the rollback in finally runs only
            // when an exception skipped this line and left the id set.
            transactionId = null;
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error occurred.", ex);
            exitTool(1);
        } finally {
            if (dialog != null) {
                dialog.dispose();
            }
            if (transactionId != null) {
                try {
                    manager.rollbackTransaction(transactionId);
                } catch (ServerException e1) {
                    e1.printStackTrace();
                }
            }
        }
        logger.log(Level.INFO, "Finished.");

    }

    public static void main(String[] args) {
        try {
            // Exactly one argument, the server home, is accepted; any other count prints usage and
            // exits with status 1.
            switch (args.length) {
            case 1:
                break;
            default:
                System.err.println("[" + args.length
                        + "] parameters received. Max 1 parameters are supported.");
                System.err.println("Supported parameters:");
                System.err.println("1\'st :[tomcat server home] >> compulsory");
                exitTool(1);
            }

            System.err.println(args[0]);
            // The log file is set up before the constructor runs, because the constructor logs
            // straight away.
            initLogger(args[0], "RemoveFingerprintList.log");
            Thread.currentThread().setName("RemoveFingerprintList");
            new RemoveFingerprintList(args[0]);
        } catch (Exception oe) {
            System.err.print("Error occurred.");
            oe.printStackTrace();
            exitTool(1);
        }
    }

    /**
     * Modal dialog holding all UI state. Search fills the table through setData, checkbox edits
     * fire the table listener that enables Remove, and Remove runs remove() through a worker. A
     * successful run enables Commit & Exit, which sets isCommitChange for the outer constructor to
     * read.
     */
    private class RemoveFingerprintDialog extends JDialog {
        private static final long serialVersionUID = 1L;

        private JLabel jlUpdate = new JLabel();
        private JButton jbUpdate = new JButton(BUTTON_REMOVE);
        private JButton ok = new JButton(BUTTON_COMMIT_EXIT);

        private DefaultTableModel tableModel;
        private FingerprintTableModelListener tableModelListener = new FingerprintTableModelListener();

        /**
         * Set to true only by the Commit & Exit button; Cancel and closing the window leave it
         * false.
         */
        private boolean isCommitChange;
        /**
         * Only its parity matters: odd after a click means all rows were selected, even means all
         * were cleared.
         */
        private int countSelectAll = 0;

        public RemoveFingerprintDialog() throws ServerException,
                MetadataException, SQLException {

            super((Dialog) null, "Remove Fingerprint Lists", true);
            setIconImage(CustomLookAndFeel.TITLE_LOGO_IMAGE);
            initialize();
            UiUtilities.centerComponent(this);
            setVisible(true);
        }

        public boolean isCommitChange() {
            return isCommitChange;
        }

        // load search results into the table model
        private void setData(final String keyword, final String timeStart,
                final String timeEnd) {
            // The label is set before the worker starts. construct clears and refills the table,
            // and finished chooses the status text from the worker's isFinished flag.
            this.jlUpdate.setText(LABEL_LOADING);
            SwingWorker worker = new SwingWorker() {
                private boolean isFinished = true;

                public Object construct() {

                    // The listener is detached while rows are cleared and added, so the many row
                    // events do not each rerun getSelectedFingerprints; it is reattached below
                    // even when loading fails.
                    tableModel.removeTableModelListener(tableModelListener);
                    tableModel.setRowCount(0);

                    try {
                        List<FingerprintListInfo> fpInfos = getFingerprintListInfo(
                                keyword, timeStart, timeEnd);
                        for (int i = 0; i < fpInfos.size(); i++) {
                            FingerprintListInfo info = fpInfos
                                    .get(i);
                            String domainName = info.getDomainName();
                            String fpName = info.getFingerListName();
                            String id = info.getFingerListId();
                            logger.log(Level.INFO, "**** found fp name: "
                                    + domainName + "/" + fpName);
                            // Row layout is domain, name, Remove checkbox starting unchecked, and
                            // the hidden id; getSelectedFingerprints reads columns 0, 1, 2 and 3
                            // back in this order.
                            Object[] rowData = { domainName, fpName, false, id };
                            tableModel.addRow(rowData);
                            // getFingerprintListInfo can return more than 100 entries. For
                            // example, it holds 99, then a batch adds 100, giving 199. Only the
                            // first 100 rows are shown.
                            if (tableModel.getRowCount() >= SIZE_THRESHHOLD) {
                                break;
                            }
                        }

                    } catch (Exception ex) {
                        logger.log(Level.SEVERE,
                                "Server error while loading fingerprint list.",
                                ex);
                        // The exception can only come from getFingerprintListInfo before any row
                        // is added, so the table is left empty and finished shows the error text.
                        isFinished = false;
                    }

                    tableModel.addTableModelListener(tableModelListener);
                    return null;
                }

                public void finished() {
                    if (isFinished) {
                        // A result of exactly 100 rows also shows the partial text, since the
                        // check is on the cap and not on whether more results existed.
                        jlUpdate.setText(tableModel.getRowCount() >= SIZE_THRESHHOLD ? LABEL_LOADED_PARTIAL
                                : LABEL_LOADED);
                    } else {
                        jlUpdate.setText(LABEL_ERROR);
                    }
                }
            };
            worker.start();
        }

        // initialize UI
        private void initialize() throws ServerException, MetadataException,
                SQLException {
            // The three sections stack at gridy 1 to 3; only the table section has weighty 1.0, so
            // it takes all extra height when the dialog is resized.
            JPanel panel = new JPanel(new GridBagLayout());
            panel.add(createSearchPanel(), new GridBagConstraints(0, 1, 1, 1,
                    1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(10, 15, 0, 15),
                    0, 0));
            panel.add(createTablePanel(), new GridBagConstraints(0, 2, 1, 1,
                    1.0, 1.0, GridBagConstraints.WEST,
                    GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 0, 0));
            panel.add(createButtonPanel(), new GridBagConstraints(0, 3, 1, 1,
                    1.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(5, 10, 10, 25), 0, 0));

            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(panel, BorderLayout.CENTER);
            pack();
        }

        // create search criteria panel
        private JPanel createSearchPanel() {
            // The fields are read only when Search is clicked. Blank or whitespace-only fields add
            // no filter, because queryFingerprintListInfo trims each value and skips empty ones.
            final JTextField keyword = new JTextField(40);
            final JTextField timeStart = new JTextField(40);
            final JTextField timeEnd = new JTextField(40);
            JButton search = new JButton(BUTTON_SEARCH);
            search.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    setData(keyword.getText(), timeStart.getText(),
                            timeEnd.getText());
                }
            });

            JPanel panel = new JPanel(new GridBagLayout());
            panel.add(new JLabel(LABEL_KEYWORD), new GridBagConstraints(0, 0,
                    1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
            panel.add(keyword, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(10, 5, 0, 10), 0, 0));
            panel.add(new JLabel(LABEL_TIME_START), new GridBagConstraints(0, 1,
                    1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
            panel.add(timeStart, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(5, 5, 0, 10), 0, 0));
            panel.add(new JLabel(LABEL_TIME_END), new GridBagConstraints(0, 2,
                    1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
            panel.add(timeEnd, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(5, 5, 0, 10), 0, 0));
            panel.add(search, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE,
                    new Insets(5, 0, 5, 10), 0, 0));

            TitledBorder border = new TitledBorder(BorderFactory
                    .createEtchedBorder(Color.white,
                            new Color(148, 145, 140)), BORDER_SEARCH);
            panel.setBorder(border);
            return panel;
        }

        private JPanel createTablePanel() throws ServerException,
                MetadataException, SQLException {

            // Final so the listener can change its own label between Select All and Unselect All.
            final JButton selectAll = new JButton(BUTTON_SELECT_ALL);
            selectAll.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    // The first click gives 1, which is odd, so every row is checked and the label
                    // becomes Unselect All; the second click gives 2 and clears them. The counter
                    // is not reset by a new search or by checking rows by hand.
                    countSelectAll++;
                    Boolean selected = countSelectAll % 2 == 0 ? Boolean.FALSE
                            : Boolean.TRUE;

                    for (int i = 0; i < tableModel.getRowCount(); i++) {
                        // Each setValueAt fires a table event, so the listener updates the Remove
                        // button as rows change.
                        tableModel.setValueAt(selected, i, 2);
                    }
                    selectAll.setText(selected.booleanValue() ? BUTTON_UN_SELECT_ALL
                            : BUTTON_SELECT_ALL);
                }
            });

            JPanel panel = new JPanel(new GridBagLayout());
            panel.add(selectAll, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE,
                    new Insets(5, 0, 0, 10), 0, 0));
            panel.add(createTablePane(), new GridBagConstraints(0, 1, 2, 1, 1.0,
                    1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                    new Insets(5, 10, 10, 10), 0, 0));
            panel.add(jlUpdate, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 25, 10, 10), 0, 0));
            panel.add(getUpdateButton(), new GridBagConstraints(1, 2, 1, 1,
                    0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(0, 35, 10, 10), 0, 0));
            TitledBorder border = new TitledBorder(BorderFactory
                    .createEtchedBorder(Color.white,
                            new Color(148, 145, 140)), BORDER_FINGER_PRINT_LIST);
            panel.setBorder(border);
            return panel;
        }

        private JPanel createButtonPanel() {
            // Disabled until a removal succeeds; the Remove worker's finished step enables it.
            ok.setEnabled(false);
            ok.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    isCommitChange = true;
                    // Hiding the modal dialog lets its constructor return, so the outer
                    // constructor then reads isCommitChange.
                    setVisible(false);
                }
            });

            JButton cancel = new JButton(BUTTON_CANCEL);
            cancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    isCommitChange = false;
                    setVisible(false);
                }
            });
            JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
            panel.add(Box.createHorizontalGlue());
            panel.add(ok);
            panel.add(Box.createHorizontalStrut(5));
            panel.add(cancel);
            return panel;
        }

        private JScrollPane createTablePane() throws ServerException {
            // Only column 2, the Remove checkbox, is editable; domain, name and id cannot be
            // changed by the user.
            this.tableModel = new DefaultTableModel() {
                private static final long serialVersionUID = 1L;

                public boolean isCellEditable(int row, int col) {
                    if (col == 2) {
                        return true;
                    }
                    return false;
                }
            };
            this.tableModel.addTableModelListener(tableModelListener);
            this.tableModel.addColumn("Domain Name");
            this.tableModel.addColumn("Fingerprint Name");
            this.tableModel.addColumn("Remove");
            this.tableModel.addColumn("Id");

            JTable table = new JTable(tableModel);
            table.getTableHeader().setFont(new Font(Font.DIALOG, Font.BOLD, 12));

            TableColumnModel tcm = table.getColumnModel();
            TableColumn tc = tcm.getColumn(0);
            tc.setPreferredWidth(200);
            tc = tcm.getColumn(1);
            tc.setPreferredWidth(500);
            tc = tcm.getColumn(2);
            tc.setPreferredWidth(100);
            // DefaultTableModel reports Object as every column class, so without the Boolean
            // editor and renderer set explicitly the column would show true/false text instead of
            // checkboxes.
            tc.setCellEditor(table.getDefaultEditor(Boolean.class));
            tc.setCellRenderer(table.getDefaultRenderer(Boolean.class));
            // hidden id column
            tc = tcm.getColumn(3);
            // Zero preferred, minimum and maximum width keep the id in the model for removal while
            // showing no visible column.
            tc.setPreferredWidth(0);
            tc.setMaxWidth(0);
            tc.setMinWidth(0);
            table.getTableHeader().getColumnModel().getColumn(3)
                    .setMaxWidth(0);
            table.getTableHeader().getColumnModel().getColumn(3)
                    .setMinWidth(0);

            return new JScrollPane(table);
        }

        private List<FingerprintListInfo> getFingerprintListInfo(
                String keyword, String timeStart, String timeEnd)
                throws MetadataException, ServerException {

            // Walks the config root's domain array, loads each domain and batches its pool's image
            // ids in groups of up to 100 per query. For example, a pool of 250 ids gives queries
            // of 100, 100 and 50. The early return is checked only after a full batch, so the
            // final partial batch can push the total past 100.
            List<FingerprintListInfo> infoList = new ArrayList<FingerprintListInfo>();
            SemConfigRoot root = manager.getSemConfigRootObject(transactionId);
            SemDomainArray domainArray = root.getSemDomainArray();
            for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
                ObjReference objRef = domainArray.getObjReference(i);
                SemDomain domain = manager.getSemDomainObject(new GUID(
                        objRef.getTargetId()), transactionId);
                logger.log(Level.INFO, "getFingerprintListInfo: domain name: "
                        + domain.getName());
                ComputerImagePool pool = domain.getObjectPool()
                        .getOptComputerImagePool();
                // Domains without a computer image pool contribute nothing.
                if (pool != null) {

                    List<String> ids = new ArrayList<String>();
                    for (int j = 0; j < pool.getObjReferenceCount(); j++) {
                        ids.add(pool.getObjReference(j).getTargetId());
                        if (ids.size() >= SIZE_THRESHHOLD) {
                            infoList.addAll(queryFingerprintListInfo(ids,
                                    keyword, timeStart, timeEnd, domain
                                            .getName()));
                            // The batch is emptied after each query so the next query carries only
                            // new ids.
                            ids.clear();
                            if (infoList.size() >= SIZE_THRESHHOLD) {
                                return infoList;
                            }
                        }

                    }
                    // Sends the leftover ids that did not fill a batch; skipped when the pool size
                    // is a multiple of 100, so the query is never built from an empty list.
                    if (ids.size() > 0) {
                        infoList.addAll(queryFingerprintListInfo(ids, keyword,
                                timeStart, timeEnd, domain.getName()));
                    }
                }
            }
            return infoList;
        }

        public List<FingerprintListInfo> queryFingerprintListInfo(
                List<String> ids, String keyword, String timeStart,
                String timeEnd, String domainName) throws MetadataException {

            List<FingerprintListInfo> list = new ArrayList<FingerprintListInfo>();

            Connection conn = null;
            PreparedStatement stmt = null;
            ResultSet rs = null;

            try {

                // The first id is taken with get(0), so ids must hold at least one entry; both
                // calls in getFingerprintListInfo guarantee that.
                StringBuffer sqlStr = new StringBuffer(
                        "SELECT ID, NAME FROM BASIC_METADATA WHERE ID IN (");
                sqlStr.append("\'");
                sqlStr.append(ids.get(0));
                sqlStr.append("\'");
                for (int i = 1; i < ids.size(); i++) {
                    sqlStr.append(",");
                    sqlStr.append("\'");
                    sqlStr.append(ids.get(i));
                    sqlStr.append("\'");
                }
                sqlStr.append(")");

                // user input is bound as statement parameters
                List<String> params = new ArrayList<String>();
                // Each filter appends its placeholder and its value in the same order, so params
                // index i matches placeholder i+1. For example, a keyword of " abc " is bound as
                // %abc%.
                if (keyword.trim().length() > 0) {
                    sqlStr.append(" AND NAME LIKE ?");
                    params.add("%" + keyword.trim() + "%");
                }

                if (timeStart.trim().length() > 0) {
                    sqlStr.append(" AND TIME_STAMP >= ?");
                    params.add(timeStart.trim());
                }
                if (timeEnd.trim().length() > 0) {
                    sqlStr.append(" AND TIME_STAMP <= ?");
                    params.add(timeEnd.trim());
                }

                logger.log(Level.INFO, "query: " + sqlStr.toString());

                // The connection is requested for the tool's transactionId, the same transaction
                // used by the config manager calls.
                conn = MetadataManager.getMetadataManager().getConnection(
                        transactionId);
                stmt = conn.prepareStatement(sqlStr.toString());
                for (int i = 0; i < params.size(); i++) {
                    // JDBC parameter indexes start at 1, hence i + 1.
                    stmt.setString(i + 1, params.get(i));
                }

                rs = stmt.executeQuery();
                while (rs.next()) {
                    // Column 1 is ID and column 2 is NAME, while the constructor takes domain,
                    // name and id, so the two are swapped here on purpose.
                    list.add(new FingerprintListInfo(domainName, rs
                            .getString(2), rs.getString(1)));
                }

            } catch (SQLException ex) {
                // An SQL failure is logged and an empty or partial list is returned, so the search
                // still reports Loaded rather than the error text.
                ServerLogger.log(ex);
            } finally {
                DatabaseUtilities.closeResultSet(rs);
                DatabaseUtilities.closeStatement(stmt);
            }

            return list;
        }

        // initialize remove button
        private JButton getUpdateButton() {
            // Starts disabled; the table listener enables it once at least one row is checked.
            this.jbUpdate.setEnabled(false);
            this.jbUpdate.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {

                    jlUpdate.setVisible(true);
                    jlUpdate.setText(LABEL_UPDATE);

                    // The selection is read here only to refuse an empty one; remove() reads the
                    // table again itself.
                    final List<FingerprintListInfo> fingerprints = getSelectedFingerprints();

                    if (fingerprints.size() == 0) {
                        jlUpdate.setText(LABEL_SELECT);
                        return;
                    }
                    SwingWorker worker = new SwingWorker() {
                        private boolean isFinished = true;

                        public Object construct() {
                            try {
                                remove();
                            } catch (Exception ex) {
                                logger.log(Level.SEVERE,
                                        "Server error while updating.", ex);
                                isFinished = false;
                            }

                            return null;
                        }

                        public void finished() {
                            // Remove is disabled after any run, successful or not, while Commit &
                            // Exit is enabled only when remove() finished without an exception.
                            jbUpdate.setEnabled(false);
                            jlUpdate.setText(isFinished ? LABEL_FINISH
                                    : LABEL_ERROR);
                            ok.setEnabled(isFinished);
                        }
                    };
                    worker.start();
                }
            });
            return this.jbUpdate;
        }

        private void remove() throws ServerException, MetadataException,
                SQLException, Exception {
            // Runs three phases in order. First, for every group of every domain, applied images
            // pointing at selected ids are dropped from the group's own agent policy. Second, the
            // same ids are dropped from each domain's image pool. Third, the image objects are
            // deleted. By the deletion step, the references held by policies and pools have
            // already been removed in this transaction. Ids are matched regardless of the domain
            // shown in the row.
            logger.log(Level.INFO, "Start remove fingerprint list.");
            List<FingerprintListInfo> fingerprints = getSelectedFingerprints();

            Map<String, String> groupIdFullnameMap = null;
            String semClientGroupId;
            // Caches each domain's client group root, so retrieveClientGroupRoot runs once per
            // domain instead of once per group.
            HashMap<String, SemClientGroup> mapDomainGroupTree = new HashMap<String, SemClientGroup>();
            for (TopLevelObject topObject : domains) {
                SemDomain domain = (SemDomain) topObject;
                SemClientGroupTree groupTree = manager
                        .getSemClientGroupTreeObject(new GUID(domain
                                .getObjReference().getTargetId()), new GUID(
                                domain.getId()), transactionId);
                SemClientGroup myCompany = groupTree.getSemClientGroup();
                // A fresh map per domain keeps group ids and paths of different domains apart.
                groupIdFullnameMap = new HashMap<String, String>();
                traverseClientGroups(myCompany, groupIdFullnameMap);
                String domainName = domain.getName();
                String domainId = domain.getId();
                for (Iterator<Map.Entry<String, String>> iterator = groupIdFullnameMap
                        .entrySet().iterator(); iterator.hasNext();) {

                    Map.Entry<String, String> entry = iterator.next();
                    semClientGroupId = entry.getKey();
                    String groupName = entry.getValue();

                    SemClientGroup semClientGroupRoot = mapDomainGroupTree
                            .get(domainId);
                    if (semClientGroupRoot == null) {
                        semClientGroupRoot = GroupManager
                                .retrieveClientGroupRoot(domainId,
                                        transactionId);
                        mapDomainGroupTree.put(domainId, semClientGroupRoot);
                    }

                    SemAgentPolicy agentPolicy = getGroupAgentPolicy(
                            semClientGroupRoot, semClientGroupId, new GUID(
                                    domainId));
                    AppliedImageArray array = getGroupAppliedImageArray(agentPolicy);
                    if (array != null) {

                        boolean isUpdate = false;

                        // Walks from the last entry down, so removing the current image does not
                        // shift entries that have not been visited yet.
                        for (int i = array.getAppliedImageCount(); --i >= 0;) {
                            AppliedImage image = array.getAppliedImage(i);
                            FingerprintListInfo fpInfo = contain(fingerprints,
                                    image.getObjReference().getTargetId());
                            if (fpInfo != null) {
                                isUpdate = true;
                                array.removeAppliedImage(image);
                                logger.log(Level.INFO, "Removed ["
                                        + fpInfo.getFingerListName()
                                        + "] from domain/group: ["
                                        + domainName + "/" + groupName + "]");
                            }
                        }

                        // Runs after the removals so it counts what is left. For example, a policy
                        // with lockdown enabled in normal mode, one applied image and no
                        // additional files drops to a count of 0, lockdown is switched off, and
                        // the policy is saved. The |= saves the policy when either the removal or
                        // the disable happened.
                        isUpdate |= checkComputerLockdownProtection(
                                agentPolicy, domainName + "/" + groupName);

                        if (isUpdate) {
                            manager.updateSemAgentPolicyObject(agentPolicy,
                                    new GUID(domainId), transactionId,
                                    "Merge");
                        }
                    }
                }
            }
            // traverseClientGroups always adds at least the root group, so every domain from the
            // first loop has an entry here and every domain pool is checked.
            Iterator<String> domainIds = mapDomainGroupTree.keySet().iterator();
            while (domainIds.hasNext()) {
                String domainId = domainIds.next();
                SemDomain domain = manager.getSemDomainObject(new GUID(
                        domainId), transactionId);
                if (domain != null) {
                    boolean isUpdate = false;
                    ComputerImagePool imagePool = domain.getObjectPool()
                            .getOptComputerImagePool();
                    if (imagePool != null) {

                        // Same backward walk as for applied images, so removing a reference keeps
                        // the remaining indexes valid.
                        for (int i = imagePool.getObjReferenceCount(); --i >= 0;) {
                            ObjReference ref = imagePool.getObjReference(i);
                            FingerprintListInfo fpInfo = contain(fingerprints,
                                    ref.getTargetId());
                            if (fpInfo != null) {
                                isUpdate = true;
                                imagePool.removeObjReference(ref);
                                logger.log(Level.INFO, "Removed ["
                                        + fpInfo.getFingerListName()
                                        + "] from domain pool: ["
                                        + fpInfo.getDomainName() + "]");
                            }
                        }
                    }
                    if (isUpdate) {
                        manager.updateSemDomainObject(domain, new GUID(
                                domainId), transactionId,
                                "Merge");
                    }
                }
            }
            for (int i = 0; i < fingerprints.size(); i++) {
                FingerprintListInfo fp = fingerprints
                        .get(i);
                // Ids that no longer resolve to an image are skipped without error.
                ComputerImage image = manager.getComputerImageObject(new GUID(
                        fp.getFingerListId()), null, transactionId);
                if (image != null) {
                    manager.deleteComputerImageObject(image, null,
                            transactionId);
                    logger.log(Level.INFO, "Removed fingerprint object: ["
                            + fp.getFingerListName() + "]");
                }
            }

            logger.log(Level.INFO, "Finished remove fingerprint list.");
        }

        /**
         * Rebuilds the selection from the table on every call. The listener calls it on each table
         * change, and remove() and the Remove button call it directly. Cells in column 2 always
         * hold Boolean values from addRow, Select All or the Boolean editor, so the cast holds.
         */
        private List<FingerprintListInfo> getSelectedFingerprints() {
            List<FingerprintListInfo> infoList = new ArrayList<FingerprintListInfo>();
            int rowcount = tableModel.getRowCount();
            for (int row = 0; row < rowcount; row++) {
                Boolean isSelected = (Boolean) tableModel.getValueAt(row, 2);
                if (isSelected != null) {
                    if (isSelected) {
                        FingerprintListInfo fpInfo = new FingerprintListInfo(
                                (String) tableModel.getValueAt(row, 0),
                                (String) tableModel.getValueAt(row, 1),
                                (String) tableModel.getValueAt(row, 3));
                        logger.log(Level.INFO, "Select fp: ["
                                + fpInfo.getDomainName() + "/"
                                + fpInfo.getFingerListName() + "]");
                        infoList.add(fpInfo);
                    }
                }
            }
            return infoList;
        }

        private SemAgentPolicy getGroupAgentPolicy(SemClientGroup groupRoot,
                String groupId, GUID domainId) throws ServerException,
                MetadataException, SQLException {

            // Returns null when the group is not found, when its group policy cannot be loaded, or
            // when the policy inherits from the parent. Such groups are skipped, so only a group's
            // own policy is edited. The first SemAgentPolicy reference is the one used.
            SemClientGroup semClientGroup = GroupManager.retrieveGroupById(
                    groupRoot, groupId);
            if (semClientGroup != null) {

                String groupPolicyId = semClientGroup.getObjReference()
                        .getTargetId();
                SemGroupPolicy groupPolicy = manager.getSemGroupPolicyObject(
                        new GUID(groupPolicyId), domainId, transactionId);
                if (groupPolicy != null) {
                    Inheritance inheritance = groupPolicy.getInheritance();
                    if (Inheritance.USE_PARENT.equals(inheritance.getMode())) {
                        return null;
                    } else {
                        SemAgentPolicy agentPolicy = null;
                        Vector<ObjReference> objRefers = groupPolicy
                                .getObjReference();
                        int size = objRefers.size();
                        for (int i = 0; i < size; i++) {
                            ObjReference objRef = objRefers
                                    .get(i);
                            if (objRef.getTargetType().equals(
                                    "SemAgentPolicy")) {

                                agentPolicy = manager
                                        .getSemAgentPolicyObject(new GUID(
                                                objRef.getTargetId()), domainId,
                                                transactionId);
                                break;
                            }
                        }

                        return agentPolicy;
                    }
                }
            }
            return null;
        }

        private AppliedImageArray getGroupAppliedImageArray(
                SemAgentPolicy agentPolicy) {

            // A null at any level, whether policy, lockdown, set or array, yields null, and
            // remove() then skips that group entirely.
            AppliedImageArray array = null;
            if (agentPolicy != null) {
                ComputerLockdownProtection computerLockdownProtection = agentPolicy
                        .getOptComputerLockdownProtection();
                if (computerLockdownProtection != null) {

                    LockdownSet set = computerLockdownProtection
                            .getOptLockdownSet();
                    if (set != null) {
                        array = set.getOptAppliedImageArray();
                    }
                }
            }
            return array;
        }

        private FingerprintListInfo contain(
                List<FingerprintListInfo> fingerprints, String fpId) {
            // Linear scan by exact id; the first match is returned and null means the id was not
            // selected.
            for (int i = 0; i < fingerprints.size(); i++) {
                FingerprintListInfo fpInfo = fingerprints
                        .get(i);
                if (fpInfo.getFingerListId().equals(fpId)) {
                    return fpInfo;
                }
            }
            return null;
        }

        // disables lockdown when it is enabled in normal mode but nothing is left to allow
        private boolean checkComputerLockdownProtection(
                SemAgentPolicy agentPolicy, String name) {

            // The count adds remaining applied images and additional allowed files. Lockdown is
            // disabled only when it is on, in normal mode, and that count is 0; other modes are
            // left unchanged. Returns true only when it changed the policy.
            boolean isUpdate = false;
            if (agentPolicy != null) {
                ComputerLockdownProtection lockdown = agentPolicy
                        .getOptComputerLockdownProtection();
                if (lockdown != null) {
                    boolean isEnabled = Utility.getBooleanValue(lockdown
                            .getOptEnable(), lockdown.getDefEnable());
                    if (isEnabled) {
                        if (ComputerLockdownProtection.NORMAL.equals(lockdown
                                .getOptMode())) {
                            int count = 0;
                            LockdownSet set = lockdown.getOptLockdownSet();
                            if (set != null) {
                                AppliedImageArray imageArray = set
                                        .getOptAppliedImageArray();
                                if (imageArray != null) {
                                    count += imageArray
                                            .getAppliedImageCount();
                                }
                                AdditionalAllowedFileArray fileArray = set
                                        .getOptAdditionalAllowedFileArray();
                                if (fileArray != null) {
                                    count += fileArray
                                            .getAdditionalAllowedFileCount();
                                }
                            }
                            if (count == 0) {
                                lockdown.setOptEnable(false);
                                logger
                                        .log(Level.INFO,
                                                "Disable system lockdown from domain/group: ["
                                                        + name + "]");
                                isUpdate = true;
                            }
                        }
                    }
                }
            }
            return isUpdate;
        }

        // tree traversal in order to build groupId and fullpath map.
        private void traverseClientGroups(SemClientGroup group,
                Map<String, String> map) {

            // A group id already in the map keeps its first path, so a repeated id is recorded
            // once. Recursion depth equals the depth of the group tree.
            String groupId = group.getId();
            String groupFullPath = GroupManager.getGroupFullPath(group);
            if (map.get(groupId) == null) {
                map.put(groupId, groupFullPath);
            }
            for (int i = 0; i < group.getSemClientGroupCount(); i++) {
                traverseClientGroups(group.getSemClientGroup(i), map);
            }
        }

        /**
         * On every table change the Remove button is enabled if and only if at least one row is
         * checked.
         */
        private class FingerprintTableModelListener implements
                TableModelListener {
            public void tableChanged(TableModelEvent te) {
                jbUpdate.setEnabled(getSelectedFingerprints().size() > 0);
            }
        }
    }

    /**
     * Holds the domain, name and id of one search result or selected row; the id alone is compared
     * by contain().
     */
    private static class FingerprintListInfo {
        private String domainName;
        private String fingerprintName;
        private String fingerprintId;

        public FingerprintListInfo(String domainName, String name, String id) {
            this.domainName = domainName;
            this.fingerprintName = name;
            this.fingerprintId = id;
        }

        public String getDomainName() {
            return domainName;
        }

        public String getFingerListName() {
            return fingerprintName;
        }

        public String getFingerListId() {
            return fingerprintId;
        }
    }

}
