/*
 * Shows a two-column Swing table of online clients whose virus/spyware content version is missing
 * or older than the latest definitions value in the database, grouped either by network prefix or
 * by client group, and can export the per-client list to a CSV file. getTopPanel builds the
 * mode-specific title and the view and export buttons; getCenterPanel creates the Vector that the
 * table model wraps; refresh re-reads configuration, clears and refills that same Vector from SQL,
 * then fires a structure change. Both panel builders must run before refresh, because refresh
 * writes to the label, button and Vector they create. The view-mode flag is shared with the inner
 * table model, which chooses its column headers from it.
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

/**
 * Enterprise Console panel displaying list of clients
 * which are out-of-date by AV virus and spyware content.
 *
 */
public class VirusSpywareOutOfDatePanel extends CategoryPanel {
	
	private static final long serialVersionUID = 1L;

	// Stores the view mode. If true, the view details is by network and if false, by group
	private boolean isNetworkViewMode;

	// Maximum number of rows to display in the table
	private int maxRecordsToDisplay;
	
	// View button to switch views by Client Group or Network
	private JButton viewButton;
	
	// Details button; has no action and is not added to the panel
	private JButton detailsButton;
	
	// Export button to export details to CSV file
	private JButton exportButton;
	
	// Title label to display info based if view is by Group or Network
	private JLabel titleLabel;
	
	// Virus Spyware Out Of Date table
	private JTable virusSpywareOutOfDateTable;
	
	// Table Model for Virus Spyware Out Of Date table
	private VirusSpywareOutOfDateTableModel virusSpywaretableModel;
	
	/**
	 * Filled by refresh and read live by the table model, which holds this same instance, so
	 * refresh clears it rather than replacing it.
	 */
	private Vector<VirusSpywareData> data;
	
	/**
	 * Construct the main panel with tool bar at the top and list table
	 * at the center
	 */
	public VirusSpywareOutOfDatePanel() {
		super("");
	}

	/**
	 * Build and return the top panel.
	 * Top panel would contain view label on left and controls on right.
	 * Controls:
	 * 1. Toggles view (by Network or Group)
	 * 2. Export data
	 * 
	 * @return top panel with title and export and view buttons
	 */
	@Override
	public JPanel getTopPanel() {
		
		// Read the configuration to show Out Of Date by Network or Client Group
		isNetworkViewMode = SepmMonitor.configProperties.isShowOutOfDateAvAsClientViewByNetwork();

		JPanel leftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// The text from getTitle is overwritten by updateViewControls further down, so the label
		// ends up showing the mode-specific title.
		titleLabel = new JLabel(getTitle());
		// Only the weight changes: the family and size are taken from the label's current font.
		Font newLabelFont = new Font(titleLabel.getFont().getName(), Font.BOLD, titleLabel
				.getFont().getSize());
		titleLabel.setFont(newLabelFont);
		leftPanel.add(titleLabel);
		
		JPanel rightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		// view button to switch view by network or group
		viewButton = new JButton();
		viewButton.setBorder(null);
		viewButton.setBorderPainted(false);
		viewButton.addActionListener( new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
					// The setter call below must come before refresh, because refresh reloads
					// isNetworkViewMode from the configuration and would otherwise undo this
					// toggle.
					isNetworkViewMode = !isNetworkViewMode;
					
					// persist the data in config so that its used in next launch
					SepmMonitor.configProperties.setShowOutOfDateAvAsClientViewByNetwork(isNetworkViewMode);
			        SepmMonitor.configProperties.saveData();
			        
					// refresh the view to so that anything based on view mode is updated
					refresh();
				}
		});
		
		// Requires both viewButton and titleLabel to exist, so it runs only after both have been
		// created.
		updateViewControls();
		rightPanel.add(viewButton);
		
		detailsButton  = new JButton(SepmMonitor.VIEW_DETAILS_IMAGE);
		detailsButton.setBorder(null);
		detailsButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
			}
			
		});
		
		exportButton  = new JButton(SepmMonitor.EXPORT_IMAGE);
		exportButton.setBorder(null);
		exportButton.setToolTipText("Export all the clients that are not having latest Virus/Spyware content");
		exportButton.addActionListener( new ActionListener() {

            /*
             * (non-Javadoc)
             *
             * @see
             * java.awt.event.ActionListener#actionPerformed(java.awt.event
             * .ActionEvent)
             */
            @Override
            public void actionPerformed(ActionEvent e) {
                // The chooser is shared through SepmMonitor, so the default file name is set again
                // on every export.
                JFileChooser fileChooser = SepmMonitor.getFileChooser();
                fileChooser.setSelectedFile(new File(
                        "VirusSpywareOutOfDate.csv"));
                int option = fileChooser.showDialog(
                        VirusSpywareOutOfDatePanel.this, null);
                if (JFileChooser.APPROVE_OPTION == option) {
                    File exportFile = fileChooser.getSelectedFile();
                    boolean exportFileHasPostfix = false;
                    String exportFileName = exportFile.getName().toLowerCase();
                    // The check ignores case: "Report.CSV" is used as chosen, while "report"
                    // becomes "report.csv" in the same directory.
                    exportFileHasPostfix = exportFileName.endsWith(".csv");

                    // if the file name is not ending with csv,
                    // add the suffix
                    exportData(exportFileHasPostfix ? exportFile
                            : new File(exportFile.getParentFile(), exportFile.getName() + ".csv"));
                }
            }
        });

        rightPanel.add(exportButton);
		
		JPanel topPanel = new JPanel(new BorderLayout());
		topPanel.add(leftPanel, BorderLayout.WEST);
		// With no constraint, BorderLayout puts this empty label in the center, filling the space
		// between the left and right panels.
		topPanel.add(new JLabel());

		topPanel.add(rightPanel, BorderLayout.EAST);
		
		return topPanel;
	}

	@Override
	public JPanel getCenterPanel() {
		// build center panel with table
		JPanel centerPanel = new JPanel(new BorderLayout());
		
		// A new Vector is created on each call and handed to the model; refresh afterwards only
		// mutates it.
		data = new Vector<VirusSpywareData>();
		virusSpywaretableModel = new VirusSpywareOutOfDateTableModel(data);
		virusSpywareOutOfDateTable = new JTable(virusSpywaretableModel);
		
		centerPanel.add(new JScrollPane(virusSpywareOutOfDateTable));
		return centerPanel;
	}
	
	/**
	 * Refresh the data for the panel
	 */
	@Override
	public void refresh() {
		// This value is concatenated into the "top N" clause of whichever query runs below.
		maxRecordsToDisplay = SepmMonitor.configProperties.getMaxClientViewRecords();
		isNetworkViewMode = SepmMonitor.configProperties.isShowOutOfDateAvAsClientViewByNetwork();
		// Updates the icon, tooltip and title before querying, so they match the mode even if the
		// query fails.
		updateViewControls();

		// clear table entries
		data.clear();
		
		// Every resource starts as null so the finally block can close whatever was actually
		// opened.
		Connection connection = null;
		Statement statement = null;
		PreparedStatement preparedStatement = null;
		
		ResultSet resultSet = null;
		ResultSet prepResultSet = null;
		
		try {
			connection = MetadataManager.getMetadataManager().getConnection(null);
			statement = connection.createStatement();

			if (isNetworkViewMode) {
				String sqlByNetwork = "select top "
						+ maxRecordsToDisplay
						+ " count(*) as NumOnlineClients, left(IP_ADDR1_TEXT,datalength(IP_ADDR1_TEXT)-CHARINDEX('.',Reverse(IP_ADDR1_TEXT))) as Network"
						+ " from SEM_AGENT as SA"
						+ " LEFT OUTER JOIN PATTERN PAT ON SA.PATTERN_IDX=PAT.PATTERN_IDX"
						+ " LEFT OUTER JOIN V_SEM_COMPUTER as COMP ON SA.COMPUTER_ID = COMP.COMPUTER_ID"
						+ " LEFT OUTER JOIN IDENTITY_MAP as ID_MAP ON ID_MAP.ID = SA.GROUP_ID where"
						+ " SA.AP_ONOFF != '2' and SA.DELETED='0'"
						+ " and COMP.OPERATION_SYSTEM not like '%Mac%' and MAJOR_VERSION != '5' and"
						+ " SA.AGENT_TYPE='105' and SA.STATUS='1' and (PAT.VERSION is NULL or PAT.VERSION <"
						+ " (SELECT VALUE as LatestAVAS from GUIPARMS with"
						+ " (NOLOCK) where PARAMETER in ('latest_av_defs')))"
						+ " group by left(IP_ADDR1_TEXT,datalength(IP_ADDR1_TEXT)-CHARINDEX('.',Reverse(IP_ADDR1_TEXT)))"
						+ " order by NumOnlineClients desc";

				// Uses the same client filters but no pattern condition, so it counts all matching
				// clients in one network and gives the denominator for the percentage.
				String sqlTotalClientsNetwork = "select"
						+ " count(*) as NumOnlineClients from SEM_AGENT as SA"
						+ " LEFT OUTER JOIN V_SEM_COMPUTER as COMP ON SA.COMPUTER_ID = COMP.COMPUTER_ID"
						+ " LEFT OUTER JOIN IDENTITY_MAP as ID_MAP ON ID_MAP.ID = SA.GROUP_ID where"
						+ " SA.AP_ONOFF!=2 and SA.DELETED='0' and COMP.OPERATION_SYSTEM not like '%Mac%'"
						+ " and MAJOR_VERSION != '5' and SA.AGENT_TYPE='105' and SA.STATUS='1' and (COMP.IP_ADDR1_TEXT like ? or COMP.IP_ADDR1_TEXT = ?)"
						+ "";
				
				// Prepared once and re-executed for every network row returned by the outer query.
				preparedStatement = connection.prepareStatement(sqlTotalClientsNetwork);
				resultSet = statement.executeQuery(sqlByNetwork);
				
				while (resultSet.next()) {
					int networkByOutOfDateNumOfClients = resultSet.getInt("NumOnlineClients");
					String networkByOutOfDate = resultSet.getString("Network");
					
					// For prefix "10.1.2" this matches "10.1.2.%". The equality case covers an
					// address with no dot, where CHARINDEX returns 0 and the network is the whole
					// address.
					preparedStatement.setString(1, networkByOutOfDate + ".%");
					preparedStatement.setString(2, networkByOutOfDate);
					prepResultSet = preparedStatement.executeQuery();

					while (prepResultSet.next()) {
						int totalClientsNetwork = prepResultSet.getInt("NumOnlineClients");
						// The float cast prevents integer division: 3 of 12 gives 25, and 1 of 3
						// gives 33.33, which rounds to 33.
						int networkByOutOfDatePercent = Math.round(networkByOutOfDateNumOfClients/(float)totalClientsNetwork * 100);
						// Produces text such as "3 (25% of this network)".
						String networkData = String.valueOf(networkByOutOfDateNumOfClients) + " (" + String.valueOf(networkByOutOfDatePercent) + "% of this network)";
						VirusSpywareData newData = new VirusSpywareData(networkByOutOfDate, networkData);
						data.add(newData);
					}
				
					// Closes the inner result set before the next executeQuery on the reused
					// statement; nulling it keeps the finally block from closing it again.
					DatabaseUtilities.closeResultSet(prepResultSet);
					prepResultSet = null;
				}
				
				DatabaseUtilities.closeResultSet(resultSet);
				resultSet = null;

			} else {
				// Same outdated-client count per client group name; unlike the network query it
				// has no ordering clause.
				String sqlByGroup = "select top "
						+ maxRecordsToDisplay
						+ " count(*) as NumOnlineClients, name from SEM_AGENT"
						+ " as SA LEFT OUTER JOIN PATTERN PAT ON SA.PATTERN_IDX=PAT.PATTERN_IDX"
						+ " LEFT OUTER JOIN V_SEM_COMPUTER as COMP ON SA.COMPUTER_ID = COMP.COMPUTER_ID"
						+ " LEFT OUTER JOIN IDENTITY_MAP as ID_MAP ON ID_MAP.ID = SA.GROUP_ID where"
						+ " SA.AP_ONOFF != '2' and SA.DELETED='0'"
						+ " and COMP.OPERATION_SYSTEM not like '%Mac%' and MAJOR_VERSION != '5' and"
						+ " SA.AGENT_TYPE='105' and SA.STATUS='1' and (PAT.VERSION is NULL or PAT.VERSION <"
						+ " (SELECT VALUE as LatestAVAS from GUIPARMS with (NOLOCK) where PARAMETER"
						+ " in ('latest_av_defs'))) group by name";

				// Totals all matching clients for one group name, whatever their pattern version;
				// grouping by name yields one row for that name.
				String sqlTotalClientsGroup = "select count(*) as NumOnlineClients from"
						+ " SEM_AGENT as SA LEFT OUTER JOIN V_SEM_COMPUTER as COMP ON SA.COMPUTER_ID = COMP.COMPUTER_ID"
						+ " LEFT OUTER JOIN IDENTITY_MAP as ID_MAP ON ID_MAP.ID = SA.GROUP_ID where"
						+ " SA.AP_ONOFF!=2 and SA.DELETED='0' and COMP.OPERATION_SYSTEM not like '%Mac%'"
						+ " and MAJOR_VERSION != '5' and SA.AGENT_TYPE='105' and SA.STATUS='1'"
						+ " and ID_MAP.NAME = ? group by name"
						+ "";
				
				preparedStatement = connection.prepareStatement(sqlTotalClientsGroup);
				resultSet = statement.executeQuery(sqlByGroup);
				
				while (resultSet.next()) {
					int groupByOutOfDateNumOfClients = resultSet.getInt("NumOnlineClients");
					String groupByOutOfDate = resultSet.getString("name");
					
					preparedStatement.setString(1, groupByOutOfDate);
					prepResultSet = preparedStatement.executeQuery();

					while (prepResultSet.next()) {
						int totalClientsGroup = prepResultSet.getInt("NumOnlineClients");
						// Same rounding as the network branch: 5 of 20 clients gives "5 (25% of
						// this group)".
						int groupByOutOfDatePercent = Math.round(groupByOutOfDateNumOfClients/(float)totalClientsGroup * 100);
						String groupData = String.valueOf(groupByOutOfDateNumOfClients) + " (" + String.valueOf(groupByOutOfDatePercent) + "% of this group)";
						VirusSpywareData newData = new VirusSpywareData(groupByOutOfDate, groupData);
						data.add(newData);
					}
				
					DatabaseUtilities.closeResultSet(prepResultSet);
					prepResultSet = null;
				}
				
				DatabaseUtilities.closeResultSet(resultSet);
				resultSet = null;	
			}
			
			// Runs only after all rows are in the Vector, so the table rebuilds its columns once.
			setTableRenderer();
			
		} catch (Exception ex) {
			SepmMonitor.log(ex);
		} finally {
			// Closes the result sets first, then the statements, then the connection.
			DatabaseUtilities.closeResultSet(resultSet);
			DatabaseUtilities.closeResultSet(prepResultSet);
			DatabaseUtilities.closeStatement(statement);
			DatabaseUtilities.closeStatement(preparedStatement);
			DatabaseUtilities.closeConnection(connection);
		}
	}

	/**
	 * Writes a header and then one line per outdated client. It uses the same filters as the count
	 * queries but has no "top" limit, so every matching client is written, not only the networks
	 * or groups shown in the table.
	 */
	private void exportData(File exportFile) {
		BufferedWriter bufferedWriter = null;
		Connection connection = null;
		Statement statement = null;
		ResultSet resultSet = null;
		
		try {
			SepmMonitor.log("Exporting Virus/Spyware out of date data to "
					+ exportFile.getAbsolutePath());
			// Without an explicit charset, OutputStreamWriter encodes with the platform default.
			bufferedWriter = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(exportFile)));
			
			// write header
			bufferedWriter
					.write("Host Name,IP Address,SEPM Group,Virus/Spyware Content");

			connection = MetadataManager.getMetadataManager().getConnection(null);
			statement = connection.createStatement();
			
			// Selects host, IP, group and pattern version per client; a client with no matching
			// pattern row comes back with a null version.
			String ipsClients = "select COMP.COMPUTER_NAME as Hostname, COMP.IP_ADDR1_TEXT as"
					+ " IPAddress, name as SEPMGroup, PAT.VERSION as AVAScontent"
					+ " from SEM_AGENT as SA"
					+ " LEFT OUTER JOIN PATTERN PAT ON SA.PATTERN_IDX=PAT.PATTERN_IDX"
					+ " LEFT OUTER JOIN V_SEM_COMPUTER as COMP ON SA.COMPUTER_ID = COMP.COMPUTER_ID"
					+ " LEFT OUTER JOIN IDENTITY_MAP as ID_MAP ON ID_MAP.ID = SA.GROUP_ID where"
					+ " SA.AP_ONOFF!=2 and SA.DELETED='0' and COMP.OPERATION_SYSTEM not like '%Mac%'"
					+ " and MAJOR_VERSION != '5' and SA.AGENT_TYPE='105' and SA.STATUS='1' and" 
					+ " (PAT.VERSION is NULL or PAT.VERSION <"
					+ " (SELECT VALUE as LatestAVAS from GUIPARMS with"
					+ " (NOLOCK) where PARAMETER in ('latest_av_defs')))"
					+ "";

			resultSet = statement.executeQuery(ipsClients);

			while (resultSet.next()) {
				// The line break is written before each record, so the file ends without a
				// trailing newline.
				bufferedWriter.newLine();
				String version = resultSet.getString("AVAScontent");
				// A null version means no pattern is recorded, so it is exported as "Missing".
				if(version == null) {
					version = "Missing";
				}

				// The fields are written as-is, separated by commas, in the column order of the
				// header.
				bufferedWriter.write(new StringBuffer(resultSet
						.getString("Hostname")).append(",").append(
						resultSet.getString("IPAddress")).append(",").append(
						resultSet.getString("SEPMGroup")).append(",").append(
								version)

				.toString());
			}

			SepmMonitor.log("Exporting of Virus/Spyware out of date data is done");
		} catch (Exception ex) {
			SepmMonitor.log(ex);
		} finally {
			// Closing the writer flushes any buffered lines to the file.
			IOUtilities.closeWriter(bufferedWriter);
			DatabaseUtilities.closeResultSet(resultSet);
			DatabaseUtilities.closeStatement(statement);
			DatabaseUtilities.closeConnection(connection);
		}
	}
	
	/**
	 * Refresh the table structure and set the renderer for the first column
	 */
	private void setTableRenderer() {
		// Makes the JTable rebuild its columns from the model, which picks up the header names for
		// the current mode. The rebuild also discards per-column renderers, so the renderer is set
		// again afterwards.
		virusSpywaretableModel.fireTableStructureChanged();
		TableColumn sepmVersionColumn = virusSpywareOutOfDateTable.getColumnModel().getColumn(0);
		sepmVersionColumn.setCellRenderer(new TextDisplayTableCellRenderer());
	}

	/**
	 * Updates the view controls based on the view mode based on 
	 * Network or Client Group.
	 */
	private void updateViewControls() {
		// The icon shows the view the button switches to: group icon in network mode, network icon
		// in group mode.
		ImageIcon icon = isNetworkViewMode ? SepmMonitor.CLIENT_GROUP_IMAGE : SepmMonitor.NETWORK_ZONE_IMAGE;
		viewButton.setIcon(icon);
		viewButton.setToolTipText("Click to change the view to group by " + (isNetworkViewMode ? "'Client Group'" : "'Network'"));
		
		//update title label accordingly
		titleLabel.setText("Virus/Spyware online and out-of-date by " + (isNetworkViewMode ? "Network" : "Client Group"));
	}
	
	/**
	 * Holds one table row as two display strings: the network or group label, and the preformatted
	 * count with its percentage.
	 */
	private class VirusSpywareData {
		// stores the group name or network in this String
		private String groupOrNetwork;
		
		// stores the number of clients/ percentage in this String
		private String clients;
		
		public VirusSpywareData(String groupOrNetwork, String clients) {
			this.groupOrNetwork = groupOrNetwork;
			this.clients = clients;
		}
		
		public String getGroupOrNetwork() {
			return this.groupOrNetwork;
		}
		
		public String getClients() {
			return this.clients;
		}
	}
	
	/**
	 * Reads the shared Vector directly, so row count and values follow refresh. Column headers
	 * follow the outer isNetworkViewMode flag.
	 */
	private class VirusSpywareOutOfDateTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;
		
		private Vector<VirusSpywareData> tableData;
		private String[] tableColumnNamesNetwork = {"Network (Class C)", "Not running latest Virus/Spyware"};
		private String[] tableColumnNamesGroup = {"SEPM Group", "Not running latest Virus/Spyware"};
		
		public VirusSpywareOutOfDateTableModel(Vector<VirusSpywareData> tableData) {
			this.tableData = tableData;
		}
		
		@Override
		public int getRowCount() {
			return this.tableData.size();
		}

		@Override
		public int getColumnCount() {
			return 2;
		}
		
		@Override
		public Object getValueAt(int row, int column) {
			// The row comes from the JTable and stays below getRowCount, the current size of the
			// Vector.
			VirusSpywareData virusSpywareData = tableData.get(row);
			Object object = null;

			switch (column) {
			case 0: // group or network
				object = virusSpywareData.getGroupOrNetwork();
				break; 
			case 1: // clients
				object = virusSpywareData.getClients();
				break;
			}
			return object;
		}
		
		@Override
		public String getColumnName(int column) {
			// Valid only for column 0 or 1, matching getColumnCount.
			return isNetworkViewMode ? tableColumnNamesNetwork[column] : tableColumnNamesGroup[column];
	    }
	}
}
