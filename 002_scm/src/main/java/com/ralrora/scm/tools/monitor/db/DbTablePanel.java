/*
 * Lists every user table of the metadata database with its row count in a striped Swing table, and
 * exports that list as a CSV file. refresh gets the table names through a catalog query chosen by
 * database product, counts each table's rows into a shared Vector, and then notifies the table
 * model; the export button writes the same Vector. The Vector, the model and the column names are
 * created in getCenterPanel, so refresh and export depend on that having run first.
 */
package com.ralrora.scm.tools.monitor.db;

import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.tools.monitor.CategoryPanel;
import com.ralrora.scm.tools.monitor.SepmMonitor;
import com.ralrora.scm.util.IOUtilities;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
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
import javax.swing.table.AbstractTableModel;

public class DbTablePanel extends CategoryPanel {
  private static final long serialVersionUID = 1L;
  private DbTableTableModel tableModel;
  private Vector<DbTableData> data;
  /**
   * Column headers shared by the table model and the CSV header row; their count sets the table's
   * column count.
   */
  private String[] tableColumnNames;

  private class DbTableTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;
    /**
     * Holds the same Vector as the outer data field, so rows added by refresh appear once
     * fireTableDataChanged is called.
     */
    private Vector<DbTableData> tableData;

    public DbTableTableModel(Vector<DbTableData> aData) {
      tableData = aData;
    }

    public int getRowCount() {
      return tableData.size();
    }

    public int getColumnCount() {
      return tableColumnNames.length;
    }

    public Object getValueAt(int row, int col) {
      DbTableData rowData = tableData.get(row);
      Object valObj = null;
      // Column 0 is the table name and column 1 the row count as text; any other index yields
      // null.
      switch (col) {
        case 0:
          valObj = rowData.getName();
          break;
        case 1:
          valObj = String.valueOf(rowData.getRowCount());
          break;
      }
      return valObj;
    }

    public String getColumnName(int col) {
      return tableColumnNames[col];
    }
  }

  private static class DbTableData {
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

  public DbTablePanel() {
    super("Database Tables");
  }

  public JPanel getCenterPanel() {
    JPanel centerPanel = new JPanel(new BorderLayout());
    tableColumnNames = new String[] { "Name", "No. of Rows"};
    data = new Vector<DbTableData>();
    tableModel = new DbTableTableModel(data);
    StripesTable tableObj = new StripesTable(tableModel);
    centerPanel.add(new JScrollPane(tableObj));
    return centerPanel;
  }

  public JPanel getTopPanel() {
    JPanel leftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JLabel titleLabel = new JLabel(getTitle());
    titleLabel.setFont(UIFontUtilities.BOLD_FONT);
    leftPanel.add(titleLabel);
    JPanel rightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JButton exportBtn = new JButton(SepmMonitor.getEXPORT_IMAGE());
    exportBtn.setBorder(null);
    exportBtn.setToolTipText("Export table row count data");
    exportBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        JFileChooser fc = SepmMonitor.getFileChooser();
        fc.setSelectedFile(new File("TableRowCount.csv"));
        if (JFileChooser.APPROVE_OPTION == fc.showDialog(DbTablePanel.this, null)) {
          File fileToExport = fc.getSelectedFile();
          // Appends .csv unless the chosen name already ends with it in any case: report becomes
          // report.csv, while Report.CSV is kept.
          boolean tFilePostfix = false;
          String tFileName = fileToExport.getName().toLowerCase();
          tFilePostfix = tFileName.endsWith(".csv");
          if (!tFilePostfix) {
            fileToExport = new File(fileToExport.getParentFile(), fileToExport.getName() + ".csv");
          }
          exportData(fileToExport);
        }
      }
    });
    rightPanel.add(exportBtn);
    JPanel topPanel = new JPanel(new BorderLayout());
    topPanel.add(leftPanel, BorderLayout.WEST);
    topPanel.add(new JLabel());
    topPanel.add(rightPanel, BorderLayout.EAST);
    return topPanel;
  }

  public void refresh() throws Exception {
    // Old rows are dropped first; if a later step throws, fireTableDataChanged is skipped and the
    // model keeps whatever rows were added before the failure.
    data.clear();
    Connection con = null;
    Statement stmt = null;
    ResultSet rs = null;

    try {
      String tQuery = null;
      con = MetadataManager.getMetadataManager().getConnection(null);
      DatabaseMetaData rConMetaData = con.getMetaData();
      String dbms = rConMetaData.getDatabaseProductName();
      Vector<String> names = new Vector<String>();
      // The catalog query depends on the product name reported by the JDBC driver; both variants
      // alias the column as table_name, which the loop below reads.
      if ("Microsoft SQL Server".equals(dbms)) {
        tQuery = "select name as table_name from sysobjects where type='U' Order by name";
      } else if ("SQL Anywhere".equals(dbms)) {
        tQuery = "select table_name from systable where table_type='BASE' and creator=1 order by table_name";
      }
      
      stmt = con.createStatement();
      rs = stmt.executeQuery(tQuery);
      while (rs.next()) {
        names.add(rs.getString("table_name"));
      }
      DatabaseUtilities.closeResultSet(rs);

      int nameCount = names.size();
      // One Statement is reused for every count; each result set is closed before the next
      // executeQuery opens another.
      for (int i = 0; i < nameCount; i++) {
        String tname = names.get(i);
        rs = stmt.executeQuery("select count(*) from " + tname);
        // A table whose count query returns no row is left out of the list.
        if (rs.next()) {
          data.add(new DbTableData(tname, rs.getLong(1)));
        }
        DatabaseUtilities.closeResultSet(rs);
      }
      tableModel.fireTableDataChanged();
    } finally {
      // Releases whatever result set, statement and connection were opened, also when a query
      // throws.
      DatabaseUtilities.closeResultSet(rs);
      DatabaseUtilities.closeStatement(stmt);
      DatabaseUtilities.closeConnection(con);
    }
  }
  
  private void exportData(File fileToExport) {
    BufferedWriter bw = null;

    try {
      SepmMonitor.log("Exporting table row count data to " + fileToExport.getAbsolutePath());
      bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileToExport), Charset.defaultCharset()));
      StringBuffer buffer = new StringBuffer();
      // headers
      for (int col = 0; col < tableColumnNames.length; col++) {
        if (col != 0) {
          buffer.append(",");
        }
        buffer.append(tableColumnNames[col]);
      }
      // With the two columns the header line reads Name,No. of Rows.
      bw.write(buffer.toString());
      
      int nameCount = data.size();
      DbTableData tdata;
      for (int i = 0; i < nameCount; i++){
        // A newline is written before each row, so the file has no trailing newline and an empty
        // list yields just the header.
        bw.newLine();
        tdata = data.get(i);
        // Names are written unquoted, one name,count pair per line, for example ORDERS,42.
        bw.write(tdata.getName() + "," + tdata.getRowCount());
      }
      SepmMonitor.log("Exporting of table row count data is done.");
    } catch (Exception e) {
      SepmMonitor.log(e);
    } finally {
      IOUtilities.closeWriter(bw);
    }
  }

}
