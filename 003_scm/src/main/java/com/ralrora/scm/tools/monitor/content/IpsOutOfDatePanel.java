/*
 * Shows, in a Swing panel, how many online clients lack current IPS content, counted per client
 * group or per class-C network, and exports those clients to CSV. The panel's builder calls must
 * run first: getCenterPanel creates the shared data vector and table model, and getTopPanel
 * creates the title label and view button that refresh and updateViewControls update. refresh then
 * queries the database, fills the vector and tells the table to rebuild. The view button flips the
 * grouping mode, saves it in the monitor's config properties, and reloads the panel.
 */
package com.ralrora.scm.tools.monitor.content;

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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

public class IpsOutOfDatePanel extends CategoryPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Mirrors the persisted config flag; true groups rows by network, false by client group, and
	 * it also picks the table's column headers.
	 */
	private boolean isNetworkViewMode;
	/**
	 * Row cap spliced into the SQL as "top N"; reloaded from config on each refresh.
	 */
	private int maxRecordsToDisplay;

	private JButton viewButton;
	private JButton detailsButton;
	private JButton exportButton;
	private JLabel titleLabel;
	private JTable ipsOutOfDateTable;
	private IpsOutOfDateTableModel ipsOutOfDateTableModel;
	/**
	 * Row store shared by reference with the table model, so refresh must clear and refill this
	 * same vector rather than replace it.
	 */
	private Vector<IpsData> data;

	public IpsOutOfDatePanel() {
		super("");
	}

	/**
	 * Must run before refresh, because refresh calls data.clear() and updateTable() on the objects
	 * created here.
	 */
	public JPanel getCenterPanel() {
		JPanel centerPanel = new JPanel(new BorderLayout());

		data = new Vector<IpsData>();

		ipsOutOfDateTableModel = new IpsOutOfDateTableModel(data);
		ipsOutOfDateTable = new JTable(ipsOutOfDateTableModel);

		centerPanel.add(new JScrollPane(ipsOutOfDateTable));
		return centerPanel;
	}

	/**
	 * Builds the title and the view and export buttons; titleLabel is assigned before
	 * updateViewControls runs, since that method writes both the label and the button.
	 */
	public JPanel getTopPanel() {
		JPanel leftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		this.titleLabel = new JLabel(getTitle());

		Font newLabelFont = new Font(this.titleLabel.getFont().getName(), Font.BOLD, this.titleLabel.getFont().getSize());
		this.titleLabel.setFont(newLabelFont);
		leftPanel.add(this.titleLabel);

		JPanel rightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		// initialize view button
		isNetworkViewMode = SepmMonitor.configProperties.isShowOutOfDateIpsClientViewByNetwork();

		viewButton = new JButton();
		viewButton.setBorder(null);
		viewButton.setBorderPainted(false);		
		// Toggling saves the new mode, and refresh then reads the same flag back from config, so
		// the panel and the stored setting stay in step.
		viewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				isNetworkViewMode = !isNetworkViewMode;
				SepmMonitor.configProperties.setShowOutOfDateIpsClientViewByNetwork(isNetworkViewMode);
				SepmMonitor.configProperties.saveData();
				refresh();
			}
		});
		updateViewControls();
		rightPanel.add(viewButton);

		// initialize detailsButton 
		detailsButton = new JButton(SepmMonitor.VIEW_DETAILS_IMAGE);
		detailsButton.setBorder(null);
		detailsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			}
		});

		// initialize exportButton 
		exportButton = new JButton(SepmMonitor.EXPORT_IMAGE);
		exportButton.setBorder(null);
		exportButton.setToolTipText("Export all the clients that are not having latest IPS content");
		exportButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A showDialog result of 0 is JFileChooser.APPROVE_OPTION; cancelling or closing
				// the dialog exports nothing.
				JFileChooser fileChooser = SepmMonitor.getFileChooser();
				fileChooser.setSelectedFile(new File("IpsOutOfDate.csv"));

				if ((0 == fileChooser.showDialog(IpsOutOfDatePanel.this, null))) {
					File selectedFile = fileChooser.getSelectedFile();

					boolean exportFileHasPostfix = false;
					String exportFileName = selectedFile.getName().toLowerCase();

					exportFileHasPostfix = exportFileName.endsWith(".csv");

					if (!exportFileHasPostfix) {
						exportFileName += ".csv";
					}

					exportData(exportFileName.indexOf(".csv") > 0 ? selectedFile : new File(selectedFile, ".csv"));
				}
			}
		});
		rightPanel.add(exportButton);

		JPanel topPanel = new JPanel(new BorderLayout());
		topPanel.add(leftPanel, BorderLayout.WEST);
		topPanel.add(new JLabel());
		topPanel.add(rightPanel, BorderLayout.EAST);
		return topPanel;
	}

  /**
   * Reloads settings, runs one summary query, then runs one total query per summary row to turn
   * each count into a percentage. Any failure is logged and leaves whatever rows were already
   * added in the vector.
   */
  public void refresh() {
    maxRecordsToDisplay = SepmMonitor.configProperties.getMaxClientViewRecords();
    isNetworkViewMode = SepmMonitor.configProperties.isShowOutOfDateIpsClientViewByNetwork();
    updateViewControls();

    // Rows are cleared before the query, so if the query fails the table can show a partial or
    // empty list.
    data.clear();

    Connection connection = null;
    Statement statement = null;
    PreparedStatement preparedStatement = null;
    ResultSet resultSet = null;
    ResultSet prepResultSet = null;
    try {
      // One connection serves both the plain statement and the prepared statement, and the finally
      // block closes it.
      connection = MetadataManager.getMetadataManager().getConnection(null);

      statement = connection.createStatement();
	  
	  // Agents that have no IPS content or an IPS version older than the latest one
	  String ipsClientsByAgentID = "SELECT DISTINCT(SA.AGENT_ID) FROM  SEM_AGENT SA with (NOLOCK)          INNER JOIN V_SEM_COMPUTER I with (NOLOCK) on I.COMPUTER_ID=SA.COMPUTER_ID                     LEFT OUTER JOIN SEM_CONTENT SC with (NOLOCK) on SC.AGENT_ID=SA.AGENT_ID and SC.DELETED=0                     LEFT OUTER JOIN V_IPS ON SC.PATTERN_IDX=V_IPS.PATTERN_IDX                     WHERE SA.AGENT_TYPE='105' AND SA.DELETED=0                                               AND SA.STATUS=1 AND SA.MAJOR_VERSION>10   AND (V_IPS.DELETED=0 OR V_IPS.DELETED IS NULL) AND SA.CIDS_DRV_ONOFF != 2                                               AND ( I.OPERATION_SYSTEM NOT LIKE '%Mac%')                                               GROUP BY SA.AGENT_ID                                               HAVING  MAX(V_IPS.VERSION) IS NULL OR MAX(V_IPS.VERSION) < (SELECT VALUE as LatestIPS from GUIPARMS with (NOLOCK) where PARAMETER in ('latest_ips_sigs'))";
      // The selected agents are type '105', not deleted, status 1, major version above 10, driver
      // flag not 2, non-Mac, and their highest IPS version is either absent or below the
      // latest_ips_sigs value in GUIPARMS.
      if (isNetworkViewMode) {
        String sqlIPSByNetwork = "select top "
            + maxRecordsToDisplay
            + " count(*) as NumOnlineClients, left(IP_ADDR1_TEXT,Len(IP_ADDR1_TEXT)-CHARINDEX('.',Reverse(IP_ADDR1_TEXT))) as Network "
            + " From sem_agent sa Inner join V_SEM_COMPUTER I with (NOLOCK) on I.COMPUTER_ID=SA.COMPUTER_ID " + " Where sa.agent_id in ("
            + ipsClientsByAgentID + ")" + "  Group by left(IP_ADDR1_TEXT,Len(IP_ADDR1_TEXT)-CHARINDEX('.',Reverse(IP_ADDR1_TEXT)))";

        // Counts all matching online clients on one network, with no IPS filter, so the result is
        // the denominator for that network's percentage. It has no GROUP BY, so it returns exactly
        // one row.
        String sqlTotalClientsNetwork = "select count(*) as NumOnlineClients from SEM_AGENT as SA LEFT OUTER JOIN V_SEM_COMPUTER as COMP ON SA.COMPUTER_ID = COMP.COMPUTER_ID LEFT OUTER JOIN IDENTITY_MAP as ID_MAP ON ID_MAP.ID = SA.GROUP_ID where SA.CIDS_DRV_ONOFF!=2 and SA.DELETED='0' and COMP.OPERATION_SYSTEM not like '%Mac%' and MAJOR_VERSION != '5' and SA.AGENT_TYPE='105' and SA.STATUS='1' and (COMP.IP_ADDR1_TEXT like ? or COMP.IP_ADDR1_TEXT = ?)";
        // Prepared once and reused for every summary row; only the two parameters change.
        preparedStatement = connection.prepareStatement(sqlTotalClientsNetwork);

        resultSet = statement.executeQuery(sqlIPSByNetwork);

        while (resultSet.next()) {
          int networkByOutOfDateNumOfClients = resultSet.getInt("NumOnlineClients");
          String networkByOutOfDate = resultSet.getString("Network");

          // The network prefix is followed by '.%', so the total counts every client whose
          // address starts with that network and its separating dot, or equals it.
          preparedStatement.setString(1, networkByOutOfDate + ".%");
          preparedStatement.setString(2, networkByOutOfDate);

          prepResultSet = preparedStatement.executeQuery();

          while (prepResultSet.next()) {
            int totalClientsNetwork = prepResultSet.getInt("NumOnlineClients");

            // Float division avoids integer truncation. For example, 12 out of 48 gives 0.25 × 100
            // = 25.0, which rounds to 25 and is shown as "12 (25% of this network)".
            int networkByOutOfDatePercent = Math.round((float) networkByOutOfDateNumOfClients / totalClientsNetwork * 100F);
            String networkData = String.valueOf(networkByOutOfDateNumOfClients) + " (" + networkByOutOfDatePercent + "% of this network)";

            IpsData newData = new IpsData(networkByOutOfDate, networkData);
            data.add(newData);
          }

          // The inner result set is closed on every pass and then nulled, so the finally block
          // does not close it a second time.
          DatabaseUtilities.closeResultSet(prepResultSet);
          prepResultSet = null;
        }

        DatabaseUtilities.closeResultSet(resultSet);
        resultSet = null;
      } else {
        // Same out-of-date subquery, but the counts are grouped by the name from v_groups.
        String sqlIPSByGroup = "select top "
            + maxRecordsToDisplay
            + " count(*) as NumOnlineClients, g.name as group_name "
            + " From sem_agent sa Inner join v_groups g on g.id=sa.group_id "
            + " Where sa.agent_id in ("
            + ipsClientsByAgentID
            + ")"
            + "  Group by g.name";

        // Counts all matching online clients whose IDENTITY_MAP name equals the group name.
        // Because of GROUP BY, a name with no match returns no row, and that group then gets no
        // table row.
        String sqlTotalClientsGroup = "select count(*) as NumOnlineClients from SEM_AGENT as SA LEFT OUTER JOIN V_SEM_COMPUTER as COMP ON SA.COMPUTER_ID = COMP.COMPUTER_ID LEFT OUTER JOIN IDENTITY_MAP as ID_MAP ON ID_MAP.ID = SA.GROUP_ID where SA.CIDS_DRV_ONOFF!=2 and SA.DELETED='0' and COMP.OPERATION_SYSTEM not like '%Mac%' and MAJOR_VERSION != '5' and SA.AGENT_TYPE='105' and SA.STATUS='1' and ID_MAP.NAME = ? group by name";

        preparedStatement = connection.prepareStatement(sqlTotalClientsGroup);

        resultSet = statement.executeQuery(sqlIPSByGroup);

        while (resultSet.next()) {
          int groupByOutOfDateNumOfClients = resultSet.getInt("NumOnlineClients");
          String groupByOutOfDate = resultSet.getString("group_name");

          // Names are passed as parameters, not spliced into the SQL, so quotes in a group name
          // cannot break the statement.
          preparedStatement.setString(1, groupByOutOfDate);

          prepResultSet = preparedStatement.executeQuery();

          while (prepResultSet.next()) {
            int totalClientsGroup = prepResultSet.getInt("NumOnlineClients");

            int groupByOutOfDatePercent = Math.round((float) groupByOutOfDateNumOfClients / totalClientsGroup * 100F);
            String groupData = String.valueOf(groupByOutOfDateNumOfClients) + " (" + groupByOutOfDatePercent + "% of this group)";

            IpsData newData = new IpsData(groupByOutOfDate, groupData);
            data.add(newData);
          }

          DatabaseUtilities.closeResultSet(prepResultSet);
          prepResultSet = null;
        }

        DatabaseUtilities.closeResultSet(resultSet);
        resultSet = null;
      }

      // Runs only after both loops finish, so the table is redrawn once per refresh.
      updateTable();
    } catch (Exception ex) {
      SepmMonitor.log(ex);
    } finally {
      // Closing here also covers the early exit from an exception; handles already closed in the
      // loops were set to null for this block.
      DatabaseUtilities.closeResultSet(resultSet);
      DatabaseUtilities.closeResultSet(prepResultSet);
      DatabaseUtilities.closeStatement(statement);
      DatabaseUtilities.closeStatement(preparedStatement);
      DatabaseUtilities.closeConnection(connection);
    }
  }

	/**
	 * Writes one header line, then one line per out-of-date client from its own query, so the
	 * export is not limited by maxRecordsToDisplay. Errors are logged, and the file may be left
	 * partly written.
	 */
	private void exportData(final File exportFile) {
		BufferedWriter bufferedWriter = null;
		Connection connection = null;
		Statement statement = null;
		ResultSet resultSet = null;

		try {
			SepmMonitor.log("Exporting IPS out of date data to " + exportFile.getAbsolutePath());

			// Creating the stream truncates any existing file at that path before the query runs.
			bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(exportFile)));

			// No newline is written after the header; each data row writes its newline first, so
			// the file has no trailing blank line.
			bufferedWriter.write("Host Name" + "," + "IP Address" + "," + "SEPM Group" + "," + "IPS Content");

			connection = MetadataManager.getMetadataManager().getConnection(null);

			statement = connection.createStatement();

			// Uses the same agent filters and version test as the panel's subquery, but grouped
			// per host, IP address and group name, and it also returns the highest IPS version.
			String ipsClients =  "select I.COMPUTER_NAME as Hostname, I.IP_ADDR1_TEXT as IPAddress, name as SEPMGroup, MAX(V_IPS.VERSION) as IPScontent from SEM_AGENT as SA with (NOLOCK) LEFT OUTER JOIN IDENTITY_MAP as ID_MAP with (NOLOCK) ON ID_MAP.ID = SA.GROUP_ID LEFT OUTER JOIN SEM_CONTENT SC with (NOLOCK) on SC.AGENT_ID=SA.AGENT_ID and SC.DELETED=0 LEFT OUTER JOIN V_IPS ON SC.PATTERN_IDX=V_IPS.PATTERN_IDX INNER JOIN V_SEM_COMPUTER I with (NOLOCK) on I.COMPUTER_ID=SA.COMPUTER_ID where SA.CIDS_DRV_ONOFF !=2 and SA.DELETED='0' AND SA.STATUS=1 and (V_IPS.DELETED =0 OR V_IPS.DELETED IS NULL)and SA.AGENT_TYPE='105' and SA.MAJOR_VERSION>10  AND (V_IPS.DELETED=0 OR V_IPS.DELETED IS NULL) and ( I.OPERATION_SYSTEM not like '%Mac%') GROUP BY I.COMPUTER_NAME, I.IP_ADDR1_TEXT, name HAVING MAX(V_IPS.VERSION) IS NULL OR MAX(V_IPS.VERSION) < (SELECT VALUE as LatestIPS from GUIPARMS with (NOLOCK) where PARAMETER in ('latest_ips_sigs'))";
			resultSet = statement.executeQuery(ipsClients);

			while (resultSet.next()) {
				bufferedWriter.newLine();

				String version = resultSet.getString("IPScontent");
				// A null maximum means the client has no IPS content row at all, so it is written
				// as "Missing" rather than the text "null".
				if (version == null) {
					version = "Missing";
				}

				// Values are joined with commas exactly as read from the database.
				bufferedWriter.write(new StringBuffer(resultSet.getString("Hostname")).append(",").append(resultSet.getString("IPAddress")).append(",")
				    .append(resultSet.getString("SEPMGroup")).append(",").append(version).toString());
			}

			SepmMonitor.log("Exporting of IPS out of date data is done");
		} catch (Exception ex) {
			SepmMonitor.log(ex);
		} finally {
			IOUtilities.closeWriter(bufferedWriter);
			DatabaseUtilities.closeResultSet(resultSet);
			DatabaseUtilities.closeStatement(statement);
			DatabaseUtilities.closeConnection(connection);
		}
	}

	/**
	 * Rebuilds the columns so the headers follow the current mode; this is why the first-column
	 * renderer is set again each time.
	 */
	private void updateTable() {
		// With default auto-creation, this discards the old TableColumn objects, which drops any
		// renderer set earlier.
		ipsOutOfDateTableModel.fireTableStructureChanged();

		TableColumn sepmVersionColumn = ipsOutOfDateTable.getColumnModel().getColumn(0);
		sepmVersionColumn.setCellRenderer(new TextDisplayTableCellRenderer());
	}

	/**
	 * The icon and tooltip name the view the button switches to, while the title names the view
	 * now shown.
	 */
	private void updateViewControls() {
		ImageIcon icon = isNetworkViewMode ? SepmMonitor.CLIENT_GROUP_IMAGE : SepmMonitor.NETWORK_ZONE_IMAGE;
		viewButton.setIcon(icon);
		viewButton.setToolTipText("Click to change the view to group by " + (isNetworkViewMode ? "'Client Group'" : "'Network'"));

		titleLabel.setText("IPS online and out-of-date by " + (isNetworkViewMode ? "Network" : "Client Group"));
	}

	/**
	 * Reads the shared vector live, so any change to it appears after a fire call. The column
	 * names depend on the outer mode flag.
	 */
	private class IpsOutOfDateTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;

		private Vector<IpsData> tableData;

		/**
		 * Both arrays have length 2, matching getColumnCount, which getColumnName relies on for
		 * indexing.
		 */
		private String tableColumnNamesNetwork[] = { "Network (Class C)", "Not running latest IPS" };
		private String tableColumnNamesGroup[] = { "SEPM Group", "Not running latest IPS" };

		public IpsOutOfDateTableModel(Vector<IpsData> tableData) {
			this.tableData = tableData;
		}

		public int getRowCount() {
			return tableData.size();
		}

		public int getColumnCount() {
			return 2;
		}

		/**
		 * Column 0 is the group or network label and column 1 is the formatted count; any other
		 * index returns null.
		 */
		public Object getValueAt(int row, int column) {
			IpsData ipsData = tableData.get(row);

			Object object = null;

			switch (column) {
			case 0:
				object = ipsData.getGroupOrNetwork();
				break;
			case 1:
				object = ipsData.getClients();
				break;
			default:
				break;
			}

			return object;
		}

		public String getColumnName(int column) {
			return isNetworkViewMode ? tableColumnNamesNetwork[column] : tableColumnNamesGroup[column];
		}
	}

	/**
	 * One table row: the group or network label, plus text that combines the out-of-date count
	 * with its percentage.
	 */
	private class IpsData {
		private String groupOrNetwork;
		private String clients;

		public IpsData(String groupOrNetwork, String clients) {
			this.groupOrNetwork = groupOrNetwork;
			this.clients = clients;
		}

		public String getGroupOrNetwork() {
			return groupOrNetwork;
		}

		public String getClients() {
			return clients;
		}
	}
}
