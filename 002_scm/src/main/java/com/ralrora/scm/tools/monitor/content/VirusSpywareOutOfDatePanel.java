/*
 * Lists, per client group or per network, how many clients have Virus/Spyware content older than
 * the latest definitions, and exports every such client to a CSV file. The view mode is stored in
 * the monitor's configuration. Each refresh rereads it, queries the metadata database, fills the
 * shared data vector and rebuilds the table columns so the headers match the mode. The view button
 * flips and saves the mode, then refreshes. getCenterPanel and getTopPanel create the vector,
 * table, button and title that refresh uses, so both must run before it.
 */
package com.ralrora.scm.tools.monitor.content;

import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.tools.monitor.CategoryPanel;
import com.ralrora.scm.tools.monitor.SepmMonitor;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;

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

public class VirusSpywareOutOfDatePanel extends CategoryPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Copy of the configuration flag: true groups rows by network, false by client group. The
	 * table model also reads it to choose column names.
	 */
	private boolean isNetworkViewMode;
	/**
	 * Row cap placed in the TOP clause of each grouping query. It is reread from the configuration
	 * on every refresh.
	 */
	private int maxRecordsToDisplay;
	
	private JButton viewButton;
	private JButton detailsButton;
	private JButton exportButton;
	private JLabel titleLabel;
	
	private JTable virusSpywareOutOfDateTable;
	private VirusSpywareOutOfDateTableModel virusSpywaretableModel;
	/**
	 * The same vector instance is given to the table model, so refresh changes the rows by editing
	 * this vector rather than replacing it.
	 */
	private Vector<VirusSpywareData> data;

	
	
	public VirusSpywareOutOfDatePanel() {
		super("");
	}
	
	public JPanel getCenterPanel() {
		JPanel centerPanel = new JPanel(new BorderLayout());

		data = new Vector<> ();
		
		virusSpywaretableModel = new VirusSpywareOutOfDateTableModel(data);
		virusSpywareOutOfDateTable = new StripesTable(virusSpywaretableModel);
		
		centerPanel.add(new JScrollPane(virusSpywareOutOfDateTable));
		
		return centerPanel;
	}
	
	public JPanel getTopPanel() {
		// Read here as well as in refresh because updateViewControls below needs the mode before
		// the first refresh runs.
		isNetworkViewMode = SepmMonitor.getConfigProperties().isShowOutOfDateAvAsClientViewByNetwork();

		
		JPanel leftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		titleLabel = new JLabel (getTitle());
		titleLabel.setFont(UIFontUtilities.BOLD_FONT);
		leftPanel.add (titleLabel);
		
		JPanel rightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		viewButton = new JButton();
		viewButton.setBorder(null);
		viewButton.setBorderPainted(false);
		// Toggles the mode and saves it. refresh then rereads the saved value, which keeps the
		// view and the configuration in step.
		viewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				isNetworkViewMode = !isNetworkViewMode;
				SepmMonitor.getConfigProperties().setShowOutOfDateAvAsClientViewByNetwork(isNetworkViewMode);
				SepmMonitor.getConfigProperties().saveData();
				VirusSpywareOutOfDatePanel.this.refresh();
			}
		});
		updateViewControls ();
		rightPanel.add(viewButton);
		
		detailsButton= new JButton(SepmMonitor.getVIEW_DETAILS_IMAGE());
		detailsButton.setBorder(null);
		detailsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
			}	
		});
		
		exportButton = new JButton(SepmMonitor.getEXPORT_IMAGE());
		exportButton.setBorder(null);
		exportButton.setToolTipText("Export all the clients that are not having latest Virus/Spyware content");
		exportButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				JFileChooser fileChooser = SepmMonitor.getFileChooser();
				fileChooser.setSelectedFile (new File ("VirusSpywareOutOfDate.csv"));
				// Cancel and error leave nothing written.
				if (JFileChooser.APPROVE_OPTION == fileChooser.showDialog (VirusSpywareOutOfDatePanel.this, null)) {
					File selectedFile = fileChooser.getSelectedFile();
		            // Adds .csv when the chosen name lacks it, compared case-insensitively. For
		            // example, report becomes report.csv, while REPORT.CSV is kept as it is.
		            boolean exportFileHasPostfix =false;
		            String exportFileName = selectedFile.getName().toLowerCase();
		            exportFileHasPostfix = exportFileName.endsWith(".csv");
		            if(!exportFileHasPostfix) {
		                    selectedFile = new File(selectedFile.getPath() + ".csv");
		            }
					exportData (selectedFile);
				} 
			}	
		});
		rightPanel.add (exportButton);
		
		JPanel topPanel = new JPanel (new BorderLayout());
		topPanel.add(leftPanel, BorderLayout.WEST);
		topPanel.add(new JLabel ());
		topPanel.add(rightPanel, BorderLayout.EAST);
		
		return topPanel;
	}
	
	public void refresh() {
		maxRecordsToDisplay = SepmMonitor.getConfigProperties().getMaxClientViewRecords() ;
		isNetworkViewMode = SepmMonitor.getConfigProperties().isShowOutOfDateAvAsClientViewByNetwork();
		updateViewControls();
		// Rows are cleared before querying, so if a database step throws, the table keeps only the
		// rows added before the failure.
		data.clear();

		Connection connection = null ;
		Statement statement = null ;
		PreparedStatement preparedStatement = null ;
		ResultSet resultSet = null ;
		ResultSet prepResultSet = null;
		
		try {
			connection = MetadataManager.getMetadataManager().getConnection(null) ;
			statement = connection.createStatement() ;
			
			// Each mode runs one grouping query for out-of-date counts. It then runs one prepared
			// count per result row to get that group's or network's total, from which the
			// percentage is computed.
			if(isNetworkViewMode) {

				// Out-of-date means the client has no pattern row, or a pattern version below the
				// latest_av_defs value in GUIPARMS. Rows are grouped by a prefix of IP_ADDR1_TEXT
				// cut at its last dot, largest counts first.
				String sqlByNetwork = "select top "+ maxRecordsToDisplay +
				" count(*) as NumOnlineClients, left(IP_ADDR1_TEXT,datalength(IP_ADDR1_TEXT)-CHARINDEX('.',Reverse(IP_ADDR1_TEXT))) as Network from SEM_AGENT as SA " +
				"LEFT OUTER JOIN PATTERN PAT ON SA.PATTERN_IDX=PAT.PATTERN_IDX " +
				"LEFT OUTER JOIN V_SEM_COMPUTER as COMP ON SA.COMPUTER_ID = COMP.COMPUTER_ID " +
				"LEFT OUTER JOIN IDENTITY_MAP as ID_MAP ON ID_MAP.ID = SA.GROUP_ID " +
				"where SA.AP_ONOFF != '2' and SA.DELETED='0' " +
				"and COMP.OPERATION_SYSTEM not like '%Mac%' " +
				"and MAJOR_VERSION != '5' and SA.AGENT_TYPE='105' and SA.STATUS='1' " +
				"and (PAT.VERSION is NULL or PAT.VERSION < (SELECT VALUE as LatestAVAS from GUIPARMS with (NOLOCK) where PARAMETER in ('latest_av_defs'))) " +
				"group by left(IP_ADDR1_TEXT,datalength(IP_ADDR1_TEXT)-CHARINDEX('.',Reverse(IP_ADDR1_TEXT))) " +
				"order by NumOnlineClients desc";
				
				// Counts all clients that meet the same filters, without the pattern test, whose
				// address starts with the network prefix and a dot or equals the prefix exactly.
				// count(*) without GROUP BY always returns one row.
				String sqlTotalClientsNetwork = "select count(*) as NumOnlineClients from SEM_AGENT as SA " +
				"LEFT OUTER JOIN V_SEM_COMPUTER as COMP ON SA.COMPUTER_ID = COMP.COMPUTER_ID " +
				"LEFT OUTER JOIN IDENTITY_MAP as ID_MAP ON ID_MAP.ID = SA.GROUP_ID " +
				"where SA.AP_ONOFF!=2 and SA.DELETED='0' " +
				"and COMP.OPERATION_SYSTEM not like '%Mac%' " +
				"and MAJOR_VERSION != '5' and SA.AGENT_TYPE='105' and SA.STATUS='1' " +
				"and (COMP.IP_ADDR1_TEXT like ? or COMP.IP_ADDR1_TEXT = ?)";
				
				// Prepared once and run again for each network row with new parameters.
				preparedStatement = connection.prepareStatement(sqlTotalClientsNetwork);
				resultSet = statement.executeQuery(sqlByNetwork) ;
				
				while(resultSet.next()) {
					
					int networkByOutOfDateNumOfClients = resultSet.getInt("NumOnlineClients") ;
					String networkByOutOfDate = resultSet.getString("Network");
					
					// The first parameter becomes the prefix plus .%, so LIKE matches every
					// address under that prefix.
					preparedStatement.setString(1, networkByOutOfDate + ".%");
					preparedStatement.setString(2, networkByOutOfDate);
					
					prepResultSet = preparedStatement.executeQuery();
					while (prepResultSet.next()) {
					int totalClientsNetwork = prepResultSet.getInt("NumOnlineClients");
					int networkByOutOfDatePercent = 0;
					if (totalClientsNetwork > 0 ) {
						// Float division avoids integer truncation. For example, 3 out-of-date
						// clients of 12 total gives 0.25 * 100 = 25, shown as 3 (25% of this
						// network). A zero total keeps 0%.
						networkByOutOfDatePercent = Math.round(networkByOutOfDateNumOfClients / (float)totalClientsNetwork * 100);
					}

					String networkData = String.valueOf(networkByOutOfDateNumOfClients) + " (" + networkByOutOfDatePercent + "% of this network)" ;
					// The prefix goes through Utility.shortenIpv6Address for display only; the
					// query above used the raw value.
					VirusSpywareData newData = new VirusSpywareData(Utility.shortenIpv6Address(networkByOutOfDate), networkData);
					data.add(newData);
					}
									
					// Closed once per outer row. Setting it to null stops the finally block from
					// closing it a second time.
					DatabaseUtilities.closeResultSet(prepResultSet);
					prepResultSet=null;
				}

				DatabaseUtilities.closeResultSet(resultSet) ;
				resultSet = null;
			} 
			else {
				
				// Uses the same out-of-date test, grouped by the name column. The query has no
				// ORDER BY, so the database decides which groups the TOP cap keeps.
				String sqlByGroup = "select top "+ maxRecordsToDisplay +
				" count(*) as NumOnlineClients, name from SEM_AGENT as SA " +
				"LEFT OUTER JOIN PATTERN PAT ON SA.PATTERN_IDX=PAT.PATTERN_IDX " +
				"LEFT OUTER JOIN V_SEM_COMPUTER as COMP ON SA.COMPUTER_ID = COMP.COMPUTER_ID " +
				"LEFT OUTER JOIN IDENTITY_MAP as ID_MAP ON ID_MAP.ID = SA.GROUP_ID " +
				"where SA.AP_ONOFF != '2' and SA.DELETED='0' " +
				"and COMP.OPERATION_SYSTEM not like '%Mac%' " +
				"and MAJOR_VERSION != '5' and SA.AGENT_TYPE='105' and SA.STATUS='1' " +
				"and (PAT.VERSION is NULL or PAT.VERSION < (SELECT VALUE as LatestAVAS from GUIPARMS with (NOLOCK) where PARAMETER in ('latest_av_defs'))) " +
				"group by name";
				
				// Gets the total for one group by exact name match. Grouping by name under that
				// filter gives at most one row, so each out-of-date group adds at most one table
				// row.
				String sqlTotalClientsGroup = "select count(*) as NumOnlineClients from SEM_AGENT as SA " +
				"LEFT OUTER JOIN V_SEM_COMPUTER as COMP ON SA.COMPUTER_ID = COMP.COMPUTER_ID " +
				"LEFT OUTER JOIN IDENTITY_MAP as ID_MAP ON ID_MAP.ID = SA.GROUP_ID " +
				"where SA.AP_ONOFF!=2 and SA.DELETED='0' " +
				"and COMP.OPERATION_SYSTEM not like '%Mac%' " +
				"and MAJOR_VERSION != '5' and SA.AGENT_TYPE='105' and SA.STATUS='1' " +
				"and ID_MAP.NAME = ? group by name";
				
				preparedStatement= connection.prepareStatement(sqlTotalClientsGroup);
				resultSet = statement.executeQuery(sqlByGroup) ;
				
				while(resultSet.next()) {
					
					int groupByOutOfDateNumOfClients = resultSet.getInt("NumOnlineClients") ;
					String groupByOutOfDate = resultSet.getString("name");
					
					preparedStatement.setString(1, groupByOutOfDate);
							
					prepResultSet = preparedStatement.executeQuery();
					while (prepResultSet.next()) {
					int totalClientsGroup = prepResultSet.getInt("NumOnlineClients");
					int groupByOutOfDatePercent = 0;
					if (totalClientsGroup > 0) {
						groupByOutOfDatePercent = Math.round(groupByOutOfDateNumOfClients / (float)totalClientsGroup * 100);
					}

					String groupData = String.valueOf(groupByOutOfDateNumOfClients) + " (" + groupByOutOfDatePercent + "% of this group)" ;
					VirusSpywareData newData = new VirusSpywareData(groupByOutOfDate, groupData);
					data.add(newData);
					}
									
					DatabaseUtilities.closeResultSet(prepResultSet);
					prepResultSet=null;
				}
				
				DatabaseUtilities.closeResultSet(resultSet) ;
				resultSet = null;
			}
			// Runs after the rows are filled so the rebuilt columns pick up the headers for the
			// current mode.
			setTableRenderer();
		} catch (Exception ex) {
			SepmMonitor.log(ex);
		} finally {
			DatabaseUtilities.closeResultSet(resultSet) ;
			DatabaseUtilities.closeResultSet(prepResultSet);
			DatabaseUtilities.closeStatement(statement);
			DatabaseUtilities.closeStatement(preparedStatement);
			DatabaseUtilities.closeConnection(connection) ;	
		}
	}

	/**
	 * Exports straight from the database rather than from the table, so the file lists every
	 * matching client regardless of the TOP cap or the current view mode.
	 */
	private void exportData(File exportFile) {

		BufferedWriter bufferedWriter = null ;
	    Connection connection = null ;
	    Statement statement=null;
	    ResultSet resultSet=null;
	    
	    try {
	    	SepmMonitor.log("Exporting Virus/Spyware out of date data to " + exportFile.getAbsolutePath());
	    	// Written in the platform default charset. If any step fails, the error is logged and
	    	// the finally block still closes the writer and database objects, so a partly written
	    	// file may remain.
	    	bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(exportFile), Charset.defaultCharset ())) ;
	    	bufferedWriter.write("Host Name,IP Address,SEPM Group,Virus/Spyware Content");
	    	
	    	connection = MetadataManager.getMetadataManager().getConnection(null) ;
	    	statement = connection.createStatement() ;
	    	String ipsClients = "select" +
	    	" COMP.COMPUTER_NAME as Hostname," +
	    	" COMP.IP_ADDR1_TEXT as IPAddress," +
	    	" name as SEPMGroup," +
	    	" PAT.VERSION as AVAScontent " +
	    	"from SEM_AGENT as SA " +
	    	"LEFT OUTER JOIN PATTERN PAT ON SA.PATTERN_IDX=PAT.PATTERN_IDX " +
	    	"LEFT OUTER JOIN V_SEM_COMPUTER as COMP ON SA.COMPUTER_ID = COMP.COMPUTER_ID " +
	    	"LEFT OUTER JOIN IDENTITY_MAP as ID_MAP ON ID_MAP.ID = SA.GROUP_ID " +
	    	"where SA.AP_ONOFF!=2 and SA.DELETED='0' " +
			"and COMP.OPERATION_SYSTEM not like '%Mac%' " +
			"and MAJOR_VERSION != '5' and SA.AGENT_TYPE='105' and SA.STATUS='1' " +
	    	"and (PAT.VERSION is NULL or PAT.VERSION < (SELECT VALUE as LatestAVAS from GUIPARMS with (NOLOCK) where PARAMETER in ('latest_av_defs')))";
	    	resultSet = statement.executeQuery(ipsClients) ;
	    	while (resultSet.next()) {
	    		// newLine comes before each record, so the header stays on the first line and the
	    		// file has no line break after the last client.
	    		bufferedWriter.newLine () ;
	    		String version = resultSet.getString ("AVAScontent");
				// A client with no pattern row has a null version, which is written as Missing.
				if(null == version)
					version = "Missing";
	    		bufferedWriter.write(new StringBuffer (resultSet.getString("Hostname")).append(",")
						.append(Utility.shortenIfIpv6Address(resultSet.getString("IPAddress"))).append(",")
						.append(resultSet.getString("SEPMGroup")).append(",")
	    				.append(version).toString ());
	    	}
	    	SepmMonitor.log("Exporting of Virus/Spyware out of date data is done");
	    } catch (Exception ex) {
	    	SepmMonitor.log (ex);
	    } finally {
	    	IOUtilities.closeWriter(bufferedWriter);
	    	DatabaseUtilities.closeResultSet(resultSet);
	    	DatabaseUtilities.closeStatement(statement);
	    	DatabaseUtilities.closeConnection(connection);
	    	
	    }
	}
	
	private void setTableRenderer () {		
		// A structure change makes a JTable with automatic column creation rebuild its columns,
		// which drops any renderer set on them. That is why the first column's renderer is set
		// again each time.
		virusSpywaretableModel.fireTableStructureChanged ();
		
		TableColumn sepmVersionColumn = virusSpywareOutOfDateTable.getColumnModel ().getColumn (0);
		sepmVersionColumn.setCellRenderer (new TextDisplayTableCellRenderer ());
	}
	
	/**
	 * One display row: the group name or shortened network prefix, and the ready-made text giving
	 * the count and percentage.
	 */
	private static class VirusSpywareData {
		private String groupOrNetwork;
		private String clients;
		
		public VirusSpywareData (String groupOrNetwork, String clients) {
			this.groupOrNetwork = groupOrNetwork;
			this.clients = clients;

		}
		
		public String getGroupOrNetwork () {
			
			return groupOrNetwork;
		}
		
		public String getClients () {
			return clients;
		}
	}
	
	private void updateViewControls () {
		// The icon and tooltip describe the mode a click switches to, while the title names the
		// current mode.
		ImageIcon icon = isNetworkViewMode ? SepmMonitor.getCLIENT_GROUP_IMAGE() : SepmMonitor.getNETWORK_ZONE_IMAGE();
		viewButton.setIcon (icon);
		viewButton.setToolTipText ("Click to change the view to group by " + (isNetworkViewMode ? "'Client Group'" : "'Network'"));
		titleLabel.setText ("Virus/Spyware online and out-of-date by " + (isNetworkViewMode ? "Network" : "Client Group"));
	}
	
	private class VirusSpywareOutOfDateTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;
		/**
		 * The same vector as the panel's data field, passed in by getCenterPanel.
		 */
		private Vector <VirusSpywareData> tableData;
		private String [] tableColumnNamesNetwork = new String [] {"Network (Class C)", "Not running latest Virus/Spyware"};
		private String [] tableColumnNamesGroup = new String [] {"SEPM Group", "Not running latest Virus/Spyware"};
		
		public VirusSpywareOutOfDateTableModel(Vector<VirusSpywareData> tableData) {
			this.tableData = tableData;
		}

		public int getRowCount() {
			return tableData.size();
		}

		public int getColumnCount() {
			// Fixed at two, matching both header arrays.
			return 2;
		}

		public Object getValueAt(int row, int column) {
			VirusSpywareData virusSpywareData = tableData.get(row);
			Object object =null;
			switch (column) {
				case 0:
					object =virusSpywareData.getGroupOrNetwork();
					break;
				case 1:
					object = virusSpywareData.getClients() ;
					break;
			} 
			return object;
		}

		public String getColumnName(int column) {
			// The header follows the current mode. That is why setTableRenderer fires a structure
			// change after each refresh.
			return isNetworkViewMode ? tableColumnNamesNetwork [column] : tableColumnNamesGroup [column];
		}	
	}
}
