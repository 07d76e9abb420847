/*
 * Shows a two-row table that counts agents with low free disk space and agents with missing or
 * corrupted content, and exports the clients behind either count to a CSV file. getCenterPanel
 * builds the table over a Vector it shares with the table model, and it must run before refresh.
 * refresh clears that Vector, runs three count queries over one statement and adds the two rows in
 * a fixed order. A click in the export column opens a file chooser and passes the chosen file to
 * exportData, which runs the matching detail query and writes one CSV line per client.
 */
package com.ralrora.scm.tools.monitor.content;

import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.tools.monitor.CategoryPanel;
import com.ralrora.scm.tools.monitor.SepmMonitor;
import com.ralrora.scm.util.IOUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class ContentLoadIssues extends CategoryPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Created in getCenterPanel over the same Vector as data; refresh calls fireTableDataChanged
	 * on it after it fills that Vector.
	 */
	private ContentLoadIssuesTableModel tableModel;

	/**
	 * refresh adds the low-disk row first and the missing-or-corrupted row second, and the click
	 * handler relies on that order; refresh dereferences this field, so getCenterPanel must have
	 * run before it.
	 */
	private Vector<ContentLoadIssue> data;

	public ContentLoadIssues() {
		super("Potential content load issues");
	}
 
	public JPanel getCenterPanel() {
		JPanel centerPanel = new JPanel(new BorderLayout());
		data = new Vector<ContentLoadIssue>();

		tableModel = new ContentLoadIssuesTableModel(data);
		JTable table = new StripesTable(tableModel);
		table.setDefaultRenderer(Object.class,
				new ContentLoadIssuesRenderer());
		centerPanel.add(new JScrollPane(table));

		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				JTable table = (JTable) e.getSource();
				Point pt = e.getPoint();
				int row = table.rowAtPoint(pt);
				int col = table.columnAtPoint(pt);
				// Model index 2 is the Export Listing column; converting from the view index keeps
				// this check right if the user drags the columns into another order.
				if (table.convertColumnIndexToModel(col) == 2) {
					try
					{
						JFileChooser fileChooser = SepmMonitor.getFileChooser();
						// Any row other than 0 picks the missing-or-corrupted export, including
						// -1, which rowAtPoint returns for a click below the last row.
						boolean isLowDiskSpace = row == 0;
						fileChooser.setSelectedFile(new File(isLowDiskSpace ? "LowDiskSpace.csv" : "MissingOrCorruptedContent.csv"));
						// Cancel or error skips the export.
						if (JFileChooser.APPROVE_OPTION == fileChooser.showDialog(ContentLoadIssues.this, null)) {
							File selectedFile = fileChooser
									.getSelectedFile();
							boolean exportFileHasPostfix = false;
							String exportFileName = selectedFile.getName()
									.toLowerCase();
							// The suffix test ignores case, so Report.CSV is kept as is while
							// report becomes report.csv.
							exportFileHasPostfix = exportFileName
									.endsWith(".csv");
							if (!exportFileHasPostfix) {
								exportFileName += ".csv";
							}
							// The suffix is appended to the full path rather than to the
							// lowercased name, so the user's casing of the base name is kept.
							exportData(isLowDiskSpace,
									exportFileHasPostfix ? selectedFile
											: new File(selectedFile.getPath() + ".csv"));
						}
					} catch (Exception ex){
						// exportData catches and logs its own exceptions, so this catch mainly
						// sees failures from the chooser and the file setup, and prints them to
						// standard error.
						ex.printStackTrace();
					}
				}
			}
		});

		return centerPanel;
	}

	public void refresh() {
		// Because the Vector is cleared first, a failed query leaves it empty; the two rows are
		// added only after all three queries succeed.
		data.clear();
		// A null FREE_DISK is counted as 0 bytes, so agents that never reported free space count
		// as low on disk; the byte limit comes from the monitor configuration and is concatenated
		// into the SQL.
		final String sqlClientsLowDisk = "SELECT count(*) as NumOfClients from SEM_AGENT as AGENT LEFT OUTER JOIN V_SEM_COMPUTER as COMP ON AGENT.COMPUTER_ID = COMP.COMPUTER_ID LEFT OUTER JOIN IDENTITY_MAP as ID_MAP ON ID_MAP.ID = AGENT.GROUP_ID where (case when AGENT.FREE_DISK is null then 0 else AGENT.FREE_DISK end) < "
				+ SepmMonitor.getConfigProperties()
						.getLowDiskSpaceLimitInBytes()
				+ " AND AGENT.DELETED=0 AND COMP.DELETED=0";

		/**
		 * The missing or corrupted content count is the sum of
		 * sqlClientsMissingCorruptedDefs1 and sqlClientsMissingCorruptedDefs2.
		 */
		final String sqlClientsMissingCorruptedDefs1 = "select count(*) as NumOfClients from SEM_AGENT as SA LEFT OUTER JOIN PATTERN PAT ON SA.PATTERN_IDX=PAT.PATTERN_IDX LEFT OUTER JOIN  V_SEM_COMPUTER as COMP ON SA.COMPUTER_ID = COMP.COMPUTER_ID LEFT OUTER JOIN IDENTITY_MAP as ID_MAP ON ID_MAP.ID = SA.GROUP_ID where SA.AP_ONOFF!=2 and SA.DELETED='0' and MAJOR_VERSION != '5' and SA.AGENT_TYPE='105' and SA.STATUS='1' and (PAT.VERSION is NULL or PAT.VERSION='' or PAT.VERSION like '%1970%') and (SA.PATTERN_IDX is not null and SA.PATTERN_IDX!='')";
		// Counts agents whose PATTERN_IDX is null or empty, while the first query requires it to
		// be non-null and non-empty, so the two counts never overlap and can be summed.
		final String sqlClientsMissingCorruptedDefs2 = "select count(*) as NumOfClients from SEM_AGENT where AP_ONOFF!=2 and DELETED='0' and MAJOR_VERSION != '5' and AGENT_TYPE='105' and STATUS='1' and (PATTERN_IDX is NULL or PATTERN_IDX='')";

		Connection connection = null;
		Statement statement = null;
		ResultSet resultSet = null;
		int clientsLowDisk = 0;
		int clientsMissingCorruptedDefs = 0;

		try {
			connection = MetadataManager.getMetadataManager().getConnection(
					null);
			// One statement serves all three queries, and each result set is closed before the
			// next executeQuery reuses the statement.
			statement = connection.createStatement();

			resultSet = statement.executeQuery(sqlClientsLowDisk);
			// count(*) returns a single row; if none comes back, the count stays 0.
			if (resultSet.next()) {
				clientsLowDisk = resultSet.getInt("NumOfClients");
			}
			DatabaseUtilities.closeResultSet(resultSet);

			resultSet = statement.executeQuery(sqlClientsMissingCorruptedDefs1);
			if (resultSet.next()) {
				clientsMissingCorruptedDefs = resultSet.getInt("NumOfClients");
			}
			DatabaseUtilities.closeResultSet(resultSet);

			resultSet = statement.executeQuery(sqlClientsMissingCorruptedDefs2);
			if (resultSet.next()) {
				// Adds to the first query's total: for example, 3 clients with unusable content
				// plus 2 with no pattern index shows 5.
				clientsMissingCorruptedDefs += resultSet.getInt("NumOfClients");
			}
			DatabaseUtilities.closeResultSet(resultSet);

			data.add(new ContentLoadIssue("Low disk space", String
					.valueOf(clientsLowDisk), "Click here"));
			data.add(new ContentLoadIssue("Missing or corrupted content",
					String.valueOf(clientsMissingCorruptedDefs), "Click here"));

			// Fired only on success, so the table re-reads both rows; on failure the error is
			// logged and no event is fired.
			tableModel.fireTableDataChanged();
		} catch (Exception ex) {
			SepmMonitor.log(ex);
		} finally {
			// Closing in finally releases the connection even when a query throws.
			DatabaseUtilities.closeResultSet(resultSet);
			DatabaseUtilities.closeStatement(statement);
			DatabaseUtilities.closeConnection(connection);
		}
	}

	/**
	 * Writes a header, then one line per client from the detail query. Each line is preceded by a
	 * newline, so the file has no trailing line break. For missing or corrupted content, a second
	 * query appends agents that have no pattern index. Errors are logged, and the writer, both
	 * result sets, the statement and the connection are closed in finally.
	 */
	private void exportData(boolean lowDiskSpace, File exportFile) {
		BufferedWriter bufferedWriter = null;
		Connection connection = null;
		Statement statement = null;
		ResultSet resultSet = null;
		ResultSet resultSet2 = null;
		try {
			String info = lowDiskSpace ? "Low Disk space" : "Missing or corrupted";
			SepmMonitor.log("Exporting "+ info+ " data to " + exportFile.getAbsolutePath());
			
			// Applies the same free-disk filter and configured limit as the count in refresh,
			// again treating a null free disk value as 0.
			final String sqlExportClientsLowDisk = "SELECT computer_name as HostName, IP_ADDR1_TEXT as IPAddress, name as SEPMGroup, AGENT.FREE_DISK as FreeDiskSpace from SEM_AGENT as AGENT LEFT OUTER JOIN V_SEM_COMPUTER as COMP ON AGENT.COMPUTER_ID = COMP.COMPUTER_ID LEFT OUTER JOIN IDENTITY_MAP as ID_MAP ON ID_MAP.ID = AGENT.GROUP_ID where (case when AGENT.FREE_DISK is null then 0 else AGENT.FREE_DISK end) < "
					+ SepmMonitor.getConfigProperties()
							.getLowDiskSpaceLimitInBytes()
					+ " AND ( AGENT.DELETED=0 AND COMP.DELETED=0)  order by AGENT.FREE_MEM asc";

			final String sqlExportMissingCorruptedDefs1 = "select computer_name as HostName, IP_ADDR1_TEXT as IPAddress, name as SEPMGroup, version as Content from SEM_AGENT as SA LEFT OUTER JOIN PATTERN PAT ON SA.PATTERN_IDX=PAT.PATTERN_IDX LEFT OUTER JOIN V_SEM_COMPUTER as COMP ON SA.COMPUTER_ID = COMP.COMPUTER_ID LEFT OUTER JOIN IDENTITY_MAP as ID_MAP ON ID_MAP.ID = SA.GROUP_ID where SA.AP_ONOFF!=2 and SA.DELETED='0' and MAJOR_VERSION != '5' and SA.AGENT_TYPE='105' and SA.STATUS='1' and (PAT.VERSION is NULL or PAT.VERSION='' or PAT.VERSION like '%1970%' AND SA.DELETED=0 AND COMP.DELETED=0) and (SA.PATTERN_IDX is not null and SA.PATTERN_IDX!='')";
			final String sqlExportMissingCorruptedDefs2 = "select computer_name as HostName, IP_ADDR1_TEXT as IPAddress, name as SEPMGroup from SEM_AGENT as SA LEFT OUTER JOIN V_SEM_COMPUTER as COMP ON SA.COMPUTER_ID = COMP.COMPUTER_ID LEFT OUTER JOIN IDENTITY_MAP as ID_MAP ON ID_MAP.ID = SA.GROUP_ID where SA.AP_ONOFF!=2 and SA.DELETED='0' and MAJOR_VERSION != '5' and SA.AGENT_TYPE='105' and SA.STATUS='1' and (SA.PATTERN_IDX is NULL or SA.PATTERN_IDX='')";

			// The file is written in the platform's default charset.
			bufferedWriter = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(exportFile), Charset.defaultCharset()));
			bufferedWriter
					.write("Host Name,IP Address,SEPM Group,"
							+ (lowDiskSpace ? "Free Disk Space(MB)"
									: "Missing or Corrupted Defs"));
			connection = MetadataManager.getMetadataManager().getConnection(
					null);
			statement = connection.createStatement();

			// Keeps at most two decimals and drops trailing zeros.
			DecimalFormat decimalFormat = new DecimalFormat("#.##");
			String query = lowDiskSpace ? sqlExportClientsLowDisk
					: sqlExportMissingCorruptedDefs1;
			SepmMonitor.logToFile(query);

			resultSet = statement.executeQuery(query);
			while (resultSet.next()) {
				bufferedWriter.newLine();
				String data = "";
				if (lowDiskSpace) {
					// Converts bytes to megabytes: 1572864 gives 1.5, and 1500000 gives 1.43.
					// getLong returns 0 for a SQL NULL, so this branch never yields null.
					data = decimalFormat.format(resultSet
							.getLong("FreeDiskSpace") / 1048576.0);
				} else {
					data = resultSet.getString("Content");
				}
				// Only a null Content column reaches this branch, and it is written as Missing.
				if (data == null) {
					data = lowDiskSpace ? "0" : "Missing";
				}

				// Host, address and group are written unquoted, and only the last field is wrapped
				// in double quotes; a null host, address or group is appended as the text null.
				bufferedWriter
						.write(new StringBuffer().append(resultSet
								.getString("HostName")).append(",").append(
								resultSet.getString("IPAddress")).append(",")
								.append(resultSet.getString("SEPMGroup"))
								.append(",").append("\"").append(data).append(
										"\"").toString());

			}

			if (!lowDiskSpace) {
				// Running this on the same statement closes the first result set under JDBC rules,
				// and that set has been fully read by this point.
				resultSet2 = statement.executeQuery(sqlExportMissingCorruptedDefs2);
				while (resultSet2.next()) {
					bufferedWriter.newLine();
					// These agents have no pattern index, so there is no content version to
					// report.
					String data = "Missing";
					bufferedWriter
							.write(new StringBuffer().append(resultSet2
									.getString("HostName")).append(",").append(
									resultSet2.getString("IPAddress")).append(
									",").append(
									resultSet2.getString("SEPMGroup")).append(
									",").append("\"").append(data).append(
									"\"").toString());
				}
			}
			SepmMonitor.log("Exporting of " + info + " data is done");
		} catch (RuntimeException ex) {
			SepmMonitor.log(ex);
		} catch (Exception ex) {
			SepmMonitor.log(ex);
		} finally {
			IOUtilities.closeWriter(bufferedWriter);
			DatabaseUtilities.closeResultSet(resultSet);
			DatabaseUtilities.closeResultSet(resultSet2);
			DatabaseUtilities.closeStatement(statement);
			DatabaseUtilities.closeConnection(connection);
		}
	}

	/**
	 * A read-only view that holds the outer class's Vector instance itself, so rows added by
	 * refresh appear once the change event fires.
	 */
	private static class ContentLoadIssuesTableModel extends
			AbstractTableModel {
		private static final long serialVersionUID = 1L;

		private Vector<ContentLoadIssue> tableData;

		private String[] tableColumnNames = { "Issue", "Clients",
				"Export Listing" };

		public ContentLoadIssuesTableModel(Vector<ContentLoadIssue> tableData) {
			this.tableData = tableData;
		}

		@Override
		public int getRowCount() {
			return tableData.size();
		}

		@Override
		public int getColumnCount() {
			return tableColumnNames.length;
		}

		@Override
		public Object getValueAt(int row, int column) {
			ContentLoadIssue contentLoadIssue = tableData.get(row);
			Object object = null;
			// Columns 0 to 2 map to the issue, the count and the link text; any other column gives
			// null.
			switch (column) {
			case 0:
				object = contentLoadIssue.getIssue();
				break;
			case 1:
				object = contentLoadIssue.getClientsCount();
				break;
			case 2:
				object = contentLoadIssue.getRetrieveDataLink();
				break;
			default:
				break;
			}

			return object;
		}

		/**
		 * Indexes the name array directly, so a column index outside 0 to 2 throws.
		 */
		public String getColumnName(int column) {
			return tableColumnNames[column];
		}
	}

	/**
	 * Uses the default label for most cells, but swaps in one shared icon label for the Export
	 * Listing column.
	 */
	private static class ContentLoadIssuesRenderer extends
			DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		private JLabel exportLabel;

		ContentLoadIssuesRenderer() {
			super();
			exportLabel = new JLabel(SepmMonitor.getEXPORT_IMAGE());
			// Made opaque, because otherwise the background set for each cell would not be
			// painted.
			exportLabel.setOpaque(true);
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			Component component = super.getTableCellRendererComponent(table,
					value, isSelected, hasFocus, row, column);

			// Matches by column name, so the check follows the column wherever it is moved; the
			// Click here value is not displayed in that column.
			if (table.getColumnName(column).equals("Export Listing")) {
				// Copies the background that the default renderer chose, so the selection colour
				// still shows behind the icon.
				exportLabel.setBackground(component.getBackground());
				component = exportLabel;
			}

			return component;
		}
	}

	/**
	 * An immutable row of three display strings; the client count is stored as text, as refresh
	 * builds it.
	 */
	private static class ContentLoadIssue {
		private String issue;

		private String clientsCount;

		private String retrieveDataLink;

		public ContentLoadIssue(String issue, String clientsCount,
				String retrieveDataLink) {
			super();
			this.issue = issue;
			this.clientsCount = clientsCount;
			this.retrieveDataLink = retrieveDataLink;
		}

		public String getClientsCount() {
			return clientsCount;
		}

		public String getIssue() {
			return issue;
		}

		public String getRetrieveDataLink() {
			return retrieveDataLink;
		}
	}

}
