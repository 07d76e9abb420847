/*
 * Lists every user table of the metadata database with its row count, and can export that list as
 * a CSV file. refresh clears the shared data Vector, picks a catalog query from the DBMS product
 * name, and runs a count(*) per table on the same statement. It then fires a data-changed event so
 * the table model, which holds that same Vector, repaints. The export button asks for a file and
 * writes a header from tableColumnNames followed by one line per entry. data, tableModel and
 * tableColumnNames are only created in getCenterPanel, so refresh, export and the model all depend
 * on it having run first.
 */
package com.ralrora.scm.tools.monitor.db;

import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.tools.monitor.CategoryPanel;
import com.ralrora.scm.tools.monitor.SepmMonitor;
import com.ralrora.scm.util.IOUtilities;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class DbTablePanel extends CategoryPanel {
    private static final long serialVersionUID = 1L;
    private DbTableTableModel tableModel;
    /**
     * Shared by reference with tableModel; refresh rebuilds it in place, so the model always reads
     * the current rows without being replaced.
     */
    private Vector<DbTableData> data;
    /**
     * Serves as both the JTable headers and the CSV header; its length fixes the model at two
     * columns.
     */
    private String[] tableColumnNames;

    public DbTablePanel() {
        super("Database Tables");
    }

    public JPanel getCenterPanel() {
        JPanel centerPanel = new JPanel(new BorderLayout());
        tableColumnNames = new String[] { "Name", "No. of Rows" };
        data = new Vector<>();
        tableModel = new DbTableTableModel(data);
        centerPanel.add(new JScrollPane(new JTable(tableModel)));
        return centerPanel;
    }

    public JPanel getTopPanel() {
        JPanel leftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JLabel titleLabel = new JLabel(getTitle());
        // Keeps the label's font family and size and only switches it to bold.
        Font newLabelFont = new Font(titleLabel.getFont().getName(), Font.BOLD,
                (titleLabel.getFont().getSize()));
        titleLabel.setFont(newLabelFont);
        leftPanel.add(titleLabel);
        JPanel rightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton exportButton = new JButton(SepmMonitor.EXPORT_IMAGE);
        exportButton.setBorder(null);
        exportButton.setToolTipText("Export table row count data");
        exportButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser fileChooser = SepmMonitor.getFileChooser();
                fileChooser.setSelectedFile(new File("TableRowCount.csv"));
                if (JFileChooser.APPROVE_OPTION == fileChooser.showDialog(
                        DbTablePanel.this, null)) {
                    File selectedFile = fileChooser.getSelectedFile();
                    boolean exportFileHasPostfix = false;
                    // The name is lowercased so that a name like Rows.CSV counts as already having
                    // the suffix and is not turned into Rows.CSV.csv.
                    String exportFileName = selectedFile.getName()
                            .toLowerCase();
                    exportFileHasPostfix = exportFileName.endsWith(".csv");
                    // Append the .csv extension when the chosen name lacks it
                    exportData(exportFileHasPostfix ? selectedFile
                            : new File(selectedFile.getPath() + ".csv"));
                }
            }
        });
        rightPanel.add(exportButton);
        JPanel topPanel = new JPanel(new BorderLayout());
        topPanel.add(leftPanel, BorderLayout.WEST);
        // Added with no constraint, so it goes into BorderLayout's center as an empty spacer
        // between the title and the button.
        topPanel.add(new JLabel());
        topPanel.add(rightPanel, BorderLayout.EAST);
        return topPanel;
    }

    public void refresh() throws Exception {
        // Cleared first so that repeated refreshes do not append duplicate rows.
        data.clear();
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            String sql = null;
            connection = MetadataManager.getMetadataManager().getConnection(
                    null);
            DatabaseMetaData meta = connection.getMetaData();
            String dbms = meta.getDatabaseProductName();
            Vector<String> tableNames = new Vector<>();
            // Each branch's query yields a column called table_name, which the loop below reads,
            // and orders by name so the rows come out alphabetical.
            if ("Microsoft SQL Server".equals(dbms)) {
                sql = "select name as table_name from sysobjects where type='U' Order by name";
            } else if ("SQL Anywhere".equals(dbms)) {
                sql = "select table_name from systable where table_type='BASE' and creator=1 order by table_name";
            }
            // One statement serves the catalog query and then every count query in turn.
            statement = connection.createStatement();
            resultSet = statement.executeQuery(sql);
            while (resultSet.next()) {
                tableNames.add(resultSet.getString("table_name"));
            }
            // The name result set is closed before the statement is reused for the count queries.
            DatabaseUtilities.closeResultSet(resultSet);
            int tableNamesCount = tableNames.size();
            for (int index = 0; index < tableNamesCount; index++) {
                String tableName = tableNames.get(index);
                // Counts run one table at a time in catalog order, so data ends up in that same
                // name order.
                resultSet = statement
                        .executeQuery("select count(*) from " + tableName);
                // count(*) returns a single row; a table is only added when that row is present.
                if (resultSet.next()) {
                    DbTableData dbTableData = new DbTableData(tableName,
                            resultSet.getLong(1));
                    data.add(dbTableData);
                }
                // Each count result is closed before the next query; the finally block covers a
                // result set left open when a query fails midway.
                DatabaseUtilities.closeResultSet(resultSet);
            }
            // The view is notified only after every count has been collected, so it never shows a
            // half-filled list.
            tableModel.fireTableDataChanged();
        } finally {
            DatabaseUtilities.closeResultSet(resultSet);
            DatabaseUtilities.closeStatement(statement);
            DatabaseUtilities.closeConnection(connection);
        }
    }

    private void exportData(File exportFile) {
        BufferedWriter bufferedWriter = null;
        try {
            SepmMonitor.log("Exporting table row count data to "
                    + exportFile.getAbsolutePath());
            // FileOutputStream truncates an existing file, and this writer uses the platform
            // default charset.
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(exportFile)));
            // A comma goes only between names, which gives the header "Name,No. of Rows".
            StringBuffer buffer = new StringBuffer();
            for (int index = 0; index < tableColumnNames.length; index++) {
                if (index != 0) {
                    buffer.append(",");
                }
                buffer.append(tableColumnNames[index]);
            }
            bufferedWriter.write(buffer.toString());
            int count = data.size();
            // newLine is written before each row rather than after, so the file has no trailing
            // line break; a table ORDERS with 42 rows becomes the line "ORDERS,42".
            for (int gupIndex = 0; gupIndex < count; gupIndex++) {
                bufferedWriter.newLine();
                DbTableData dbTableData = data.get(gupIndex);
                bufferedWriter.write(dbTableData.getName() + ","
                        + dbTableData.getRowCount());
            }
            SepmMonitor.log("Exporting of table row count data is done.");
        } catch (Exception ex) {
            SepmMonitor.log(ex);
        } finally {
            // The writer is closed on both the success and the failure paths.
            IOUtilities.closeWriter(bufferedWriter);
        }
    }

    /**
     * Reads the outer panel's data Vector directly and takes its column names from the outer
     * tableColumnNames.
     */
    private class DbTableTableModel extends AbstractTableModel {
        private static final long serialVersionUID = 1L;
        private Vector<DbTableData> tableData;

        public DbTableTableModel(Vector<DbTableData> tableData) {
            this.tableData = tableData;
        }

        public int getRowCount() {
            return tableData.size();
        }

        public int getColumnCount() {
            return tableColumnNames.length;
        }

        /**
         * Column 0 returns the table name, column 1 the row count as a String, and any other index
         * returns null.
         */
        public Object getValueAt(int row, int column) {
            DbTableData dbTableData = tableData.get(row);
            Object object = null;
            switch (column) {
            case 0:
                object = dbTableData.getName();
                break;
            case 1:
                object = String.valueOf(dbTableData.getRowCount());
                break;
            }
            return object;
        }

        public String getColumnName(int column) {
            return tableColumnNames[column];
        }
    }

    /**
     * Holds an immutable name and row-count pair for one table.
     */
    private class DbTableData {
        private String name;
        private long rowCount;

        public DbTableData(String name, long rowCount) {
            this.name = name;
            this.rowCount = rowCount;
        }

        public String getName() {
            return name;
        }

        public long getRowCount() {
            return rowCount;
        }
    }
}
