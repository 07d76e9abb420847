/*
 * Shows a table with two rows, counting from the database the clients that have low disk space and
 * those with missing or corrupted content. For either row it can export the matching client list
 * to a CSV file. getCenterPanel creates the shared data vector, a table model over it and a
 * renderer that draws an export icon in the third column; refresh fills the vector through two
 * count queries and notifies the table. A click in the third column picks that row's issue, asks
 * for a target file and calls exportData, which runs the matching detail query. refresh depends on
 * the vector and model that getCenterPanel creates.
 */
package com.ralrora.scm.tools.monitor.content;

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

public class ContentLoadIssues extends CategoryPanel 
{
	private static final long serialVersionUID = 1L;
		
	private ContentLoadIssuesTableModel tableModel;
	/**
	 * Row list shared with the table model, which reads it directly; refresh rebuilds it in a
	 * fixed order, low disk space first.
	 */
	private Vector<ContentLoadIssue> data;
	
	/**
	 * Constructor.
	 */
	public ContentLoadIssues()
	{
		super ("Potential content load issues");
	}
	
	/*
	 * @see com.ralrora.scm.tools.monitor.CategoryPanel#getCenterPanel()
	 */
	public JPanel getCenterPanel()
	{
		JPanel centerPanel = new JPanel(new BorderLayout());
		
		// create table
		data = new Vector<ContentLoadIssue>();
		tableModel = new ContentLoadIssuesTableModel(data);
		
		JTable table = new JTable(tableModel);
		table.setDefaultRenderer(Object.class, new ContentLoadIssuesRenderer());		
		centerPanel.add(new JScrollPane(table));
		
		// add mouse listener to handle 'export listing' clicks
		table.addMouseListener(new MouseAdapter()
		{		
			/*
			 * (non-Javadoc)
			 * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
			 */
			public void mouseClicked(MouseEvent e)
		    {				
		        JTable table =(JTable) e.getSource();
		        Point pt = e.getPoint();
		        int row = table.rowAtPoint(pt);
		        int col = table.columnAtPoint(pt);	
		        
		        // Converting to the model index keeps the check on the Export Listing column even
		        // if the user reorders columns.
		        if (table.convertColumnIndexToModel(col) == 2)
		        {
		        	try 
		        	{
		        		JFileChooser fileChooser = SepmMonitor.getFileChooser();
		        		// Relies on refresh adding the low disk row first; any other row index,
		        		// including -1 from a click below the rows, exports missing or corrupted
		        		// content.
		        		boolean isLowDiskSpace = (row == 0);
		        		fileChooser.setSelectedFile(new File(isLowDiskSpace ? "LowDiskSpace.csv" : "MissingOrCorruptedContent.csv"));
		        		// Zero is JFileChooser.APPROVE_OPTION, so the export runs only when the
		        		// user approves the chooser.
		        		if (0 == fileChooser.showDialog(ContentLoadIssues.this, null))
						{
		        			
		        			File selectedFile = fileChooser.getSelectedFile();
		        			boolean exportFileHasPostfix = false;
		        			String exportFileName = selectedFile.getName().toLowerCase();
		        			// The check is on the lowercased name, so Report.CSV counts as already
		        			// having the extension.
		        			exportFileHasPostfix = exportFileName.endsWith(".csv");
		        			
		        			if(!exportFileHasPostfix)
		        				exportFileName = (exportFileName + ".csv");
		        			
							exportData(isLowDiskSpace, exportFileName.indexOf(".csv") > 0 ? selectedFile :new File(selectedFile,".csv"));
							
						}      			
		        	}
		        	catch(Exception ex)
		        	{
		        		// Failures in the chooser are only printed; exportData logs its own
		        		// failures and does not rethrow.
		        		ex.printStackTrace();
		        	}
		        }
		    }
		});
		
		return centerPanel;
	}

	/*
	 * @see com.ralrora.scm.tools.monitor.CategoryPanel#refresh()
	 */
	public void refresh()
	{			
		// Clearing first means a failed query leaves the shared list empty until the next
		// successful refresh.
		data.clear();
		
		// Counts live agents whose free disk space is under the configured byte limit; a null
		// FREE_DISK is treated as 0 and counted. For example, with a limit of 1073741824, an agent
		// with 500000000 bytes free is counted.
		final String sqlClientsLowDisk =	"SELECT count(*) as NumOfClients from SEM_AGENT as AGENT LEFT OUTER JOIN V_SEM_COMPUTER as COMP ON AGENT.COMPUTER_ID "+
											"= COMP.COMPUTER_ID LEFT OUTER JOIN IDENTITY_MAP as ID_MAP ON ID_MAP.ID = AGENT.GROUP_ID "+
											"where (case when AGENT.FREE_DISK is null then 0 else AGENT.FREE_DISK end) < "+SepmMonitor.configProperties.getLowDiskSpaceLimitInBytes()+" AND AGENT.DELETED=0 AND COMP.DELETED=0";
		
		// Counts agents passing the AP_ONOFF, MAJOR_VERSION, AGENT_TYPE and STATUS filters whose
		// content version is null or contains 1970; the left join gives a null version when no
		// PATTERN row matches.
		final String sqlClientsMissingCorruptedDefs = "select count(*) as NumOfClients from SEM_AGENT as SA LEFT OUTER JOIN PATTERN PAT ON SA.PATTERN_IDX=PAT.PATTERN_IDX "+
														"LEFT OUTER JOIN  V_SEM_COMPUTER as COMP ON SA.COMPUTER_ID = COMP.COMPUTER_ID "+
														"LEFT OUTER JOIN IDENTITY_MAP as ID_MAP ON ID_MAP.ID = SA.GROUP_ID "+
														"where SA.AP_ONOFF!=2 and SA.DELETED='0' and MAJOR_VERSION != '5' "+
														"and SA.AGENT_TYPE='105' and SA.STATUS='1' and (PAT.VERSION is NULL or PAT.VERSION like '%1970%')";
		
		// One connection and statement serve both queries, and all three resources are closed in
		// finally, even after an exception.
		Connection connection = null;
		Statement statement = null;
		ResultSet resultSet = null;
		int clientsLowDisk = 0;
		int clientsMissingCorruptedDefs = 0;
		
		try 
		{
			connection = MetadataManager.getMetadataManager().getConnection(null);
			statement = connection.createStatement();
			
			resultSet = statement.executeQuery(sqlClientsLowDisk);
			if (resultSet.next())
				clientsLowDisk = resultSet.getInt("NumOfClients");
			// The first result set is closed before the same statement runs the second query.
			DatabaseUtilities.closeResultSet(resultSet);
			
			
			resultSet = statement.executeQuery(sqlClientsMissingCorruptedDefs);
			if (resultSet.next())
				clientsMissingCorruptedDefs = resultSet.getInt("NumOfClients");
			DatabaseUtilities.closeResultSet(resultSet);
			
			// The count is stored as text, and the renderer replaces the third column's text with
			// the export icon.
			data.add(new ContentLoadIssue("Low disk space",String.valueOf(clientsLowDisk),"Click here"));
			data.add(new ContentLoadIssue("Missing or corrupted content",String.valueOf(clientsMissingCorruptedDefs),"Click here"));
			// Both rows are added before the notification, so the table redraws once with the full
			// list.
			tableModel.fireTableDataChanged();	
		}
		catch (Exception ex)
		{
			SepmMonitor.log(ex);
		}
		finally
		{
			DatabaseUtilities.closeResultSet(resultSet);
			DatabaseUtilities.closeStatement(statement);
			DatabaseUtilities.closeConnection(connection);
		}
	}
	
	  /**
	    * Exports the content related data from the database into a file.
	    * @param  lowDiskSpace <code>true</code> if exports the Low disk space data,
	    * otherwise exports the Missing or corrupted data.
	    * @param  exportFile the file to export the data to.
	    */
    private void exportData (boolean lowDiskSpace, File exportFile)
    {
    	BufferedWriter bufferedWriter = null;
    	Connection connection = null;
    	Statement statement = null;
		ResultSet resultSet = null;
    	
    	try
    	{
    		// Label used only in the two log messages.
    		String info = lowDiskSpace ? "Low Disk space" : "Missing or corrupted";
    		SepmMonitor.log("Exporting " + info + " data to " + exportFile.getAbsolutePath());
    		// Same filter as the low disk count, but returns host name, first IP address, group
    		// name and raw free bytes, ordered ascending by the FREE_MEM column.
    		final String sqlExportClientsLowDisk = "SELECT computer_name as HostName, IP_ADDR1_TEXT as IPAddress, name as SEPMGroup, AGENT.FREE_DISK as FreeDiskSpace from "
    											+	"SEM_AGENT as AGENT LEFT OUTER JOIN V_SEM_COMPUTER as COMP ON AGENT.COMPUTER_ID = COMP.COMPUTER_ID LEFT OUTER JOIN "
    											+	"IDENTITY_MAP as ID_MAP ON ID_MAP.ID = AGENT.GROUP_ID where (case when AGENT.FREE_DISK is null then 0 else AGENT.FREE_DISK end) "
    											+	"< "+SepmMonitor.configProperties.getLowDiskSpaceLimitInBytes() +
    											" AND ( AGENT.DELETED=0 AND COMP.DELETED=0) " +
    											" order by AGENT.FREE_MEM asc"; 												
		
    		// Same joins and filters as the missing content count, also returning the content
    		// version string.
    		final String sqlExportMissingCorruptedDefs =    "select computer_name as HostName, "
    				+ "IP_ADDR1_TEXT as IPAddress, name as SEPMGroup, version as Content "
    				+ "from SEM_AGENT as SA LEFT OUTER JOIN PATTERN PAT ON SA.PATTERN_IDX=PAT.PATTERN_IDX "
    				+ "LEFT OUTER JOIN V_SEM_COMPUTER as COMP ON SA.COMPUTER_ID = COMP.COMPUTER_ID "
    				+ "LEFT OUTER JOIN IDENTITY_MAP as ID_MAP ON ID_MAP.ID = SA.GROUP_ID "
    				+ "where SA.AP_ONOFF!=2 and SA.DELETED='0' and MAJOR_VERSION != '5' "
    				+ "and SA.AGENT_TYPE='105' and SA.STATUS='1' and (PAT.VERSION is NULL or PAT.VERSION "
    				+ "like '%1970%' AND SA.DELETED=0 AND COMP.DELETED=0)";
    		
    		// Overwrites any existing file and uses the platform default charset; the header names
    		// four columns.
    		bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(exportFile)));			
    		bufferedWriter.write("Host Name,IP Address,SEPM Group," + (lowDiskSpace ? "Free Disk Space(MB)" : "Missing or Corrupted Defs"));
    		
    		connection = MetadataManager.getMetadataManager().getConnection(null);
    		statement = connection.createStatement();
    		DecimalFormat decimalFormat = new DecimalFormat("#.##");
    		String query = (lowDiskSpace ? sqlExportClientsLowDisk : sqlExportMissingCorruptedDefs);
    		SepmMonitor.logToFile(query);
    		resultSet = statement.executeQuery(query);
			// Each row starts with a line break, so the header stays on the first line and the
			// file ends without a trailing newline.
			while(resultSet.next())
			{
				bufferedWriter.newLine();
				String data = "";
				// Bytes divided by 1048576 give mebibytes with at most two decimals: 1572864
				// becomes 1.5 and 5242880 becomes 5; getLong returns 0 for SQL NULL, which gives
				// 0.
				if (lowDiskSpace)
					data = decimalFormat.format(resultSet.getLong("FreeDiskSpace")/1048576D); // in MB
				else
					data = resultSet.getString("Content");
				// A null content version is written as Missing.
				if (data == null)
					data = (lowDiskSpace ? "0" : "Missing");
				
				// Fields are joined with commas; a null host, address or group is appended as the
				// text null.
				bufferedWriter.write(new StringBuffer().append(resultSet.getString("HostName")).append(",")
						.append(resultSet.getString("IPAddress")).append(",")
						.append(resultSet.getString("SEPMGroup")).append(",")
						.append(data).toString());
			}		
			SepmMonitor.log("Exporting of " + info + " data is done");
    	}
    	catch (Exception ex)
    	{
    		SepmMonitor.log(ex);
    	}
    	finally
    	{    		
    		// Closes the writer and the JDBC resources whether or not the export succeeded.
    		IOUtilities.closeWriter(bufferedWriter);
    		DatabaseUtilities.closeResultSet(resultSet);
    		DatabaseUtilities.closeStatement(statement);
    		DatabaseUtilities.closeConnection(connection);
    	}
    }
	
	
	/**
	 * Read-only model over the shared vector: the row count follows its size, and getValueAt maps
	 * columns 0 to 2 to issue, count and export text; any other column gives null.
	 */
	private class ContentLoadIssuesTableModel extends AbstractTableModel
	{
		private static final long serialVersionUID = 1L;
		private Vector<ContentLoadIssue> tableData;	
		private String[] tableColumnNames = new String[] {"Issue", "Clients", "Export Listing"};
		
		public ContentLoadIssuesTableModel (Vector<ContentLoadIssue> tableData)
		{
			this.tableData = tableData;
		}
		
		public int getRowCount() 
		{
			return tableData.size();
		}

		public int getColumnCount() 
		{
			return tableColumnNames.length;
		}

		public Object getValueAt(int row, int column) 
		{
			ContentLoadIssue contentLoadIssue = tableData.get(row);
			Object object = null;
			
			switch (column)
			{
			case 0:
				object = contentLoadIssue.getIssue();
			    break;
			case 1:
				object = contentLoadIssue.getClientsCount();
			    break;
			case 2:
				object = contentLoadIssue.getRetrieveDataLink();
			    break;
			default: break;
			}
			return object;
		}
		
		public String getColumnName(int column)
		{
			return tableColumnNames[column];
		}
	}
	
	
	
	/**
	 * Substitutes one shared icon label for every cell of the column whose header is Export
	 * Listing.
	 */
	private class ContentLoadIssuesRenderer extends DefaultTableCellRenderer 
	{
		private static final long serialVersionUID = 1L;
		private JLabel exportLabel = new JLabel(SepmMonitor.EXPORT_IMAGE);
		  
		ContentLoadIssuesRenderer()
		{
			exportLabel.setOpaque(true);
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column)
		{
			Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if(table.getColumnName(column).equals("Export Listing"))
			{
				// Copies the default component's background so that selected rows keep their
				// highlight on the icon cell; the label is opaque so the background paints.
				exportLabel.setBackground(component.getBackground());
				component = exportLabel;
			}
			return component;
		}
	}
	
	/**
	 * Row holder for the issue text, client count and export link text, set once in the
	 * constructor.
	 */
	private class ContentLoadIssue
	{
		private String issue;
		private String clientsCount;
		private String retrieveDataLink;
		
		public ContentLoadIssue(String issue, String clientsCount, String retrieveDataLink)
		{
			this.issue = issue;
			this.clientsCount = clientsCount;
			this.retrieveDataLink = retrieveDataLink;
		}
		
		public String getClientsCount()
		{
			return clientsCount;
		}
		public String getIssue()
		{
			return issue;
		}
		public String getRetrieveDataLink()
		{
			return retrieveDataLink;
		}
	}
}
