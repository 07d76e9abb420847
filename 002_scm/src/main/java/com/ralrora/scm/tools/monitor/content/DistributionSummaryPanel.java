/*
 * Builds a three-row table that compares GUPs with Windows clients: how many are online, and how
 * many of those online run the latest virus/spyware and IPS content. refresh counts clients with
 * four SQL queries on one connection and takes the GUP counts from the ContentPanel passed to the
 * constructor. It formats each figure as a count plus a percentage and sets six flags by comparing
 * the rounded percentages with configured thresholds. The renderer reads those flags to choose
 * each cell's text colour. getCenterPanel must run before refresh, because it creates the row
 * vector and table model that refresh fills.
 */
package com.ralrora.scm.tools.monitor.content;

import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.tools.monitor.CategoryPanel;
import com.ralrora.scm.tools.monitor.SepmMonitor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class DistributionSummaryPanel extends CategoryPanel 
{
	private static final long serialVersionUID = 1L;

	/**
	 * Each of the six flags is written by refresh and read by the renderer to pick the foreground
	 * colour of one GUP or client cell.
	 */
	private boolean isTotalGupsNormal;
	
	private boolean isTotalClientsNormal;
	
	private boolean isRunningLatestAvAsGUPsNormal;
	
	private boolean isRunningLatestAvAsClientsNormal;
	
	private boolean isRunningLatestIpsGUPsNormal;
	
	private boolean isRunningLatestIpsClientsNormal;
	
	/**
	 * Source of every GUP figure; refresh queries the database only for client counts.
	 */
	private ContentPanel contentPanel;
	
	private DistributionSummaryTableModel tableModel;
	/**
	 * Shared by reference with the table model, so rows added in refresh are what the table reads;
	 * it stays null until getCenterPanel runs.
	 */
	private Vector<DistributionData> data;
	
	public DistributionSummaryPanel(ContentPanel contentPanel)
	{
		super("Distribution Summary");
		
		this.contentPanel = contentPanel;
	}

	public JPanel getCenterPanel() {
		
		JPanel centerPanel = new JPanel(new BorderLayout());
		
		// Creates the vector and model that refresh clears and fills, so calling refresh first
		// would fail on the null vector.
		data = new Vector<DistributionData>();
		
		tableModel = new DistributionSummaryTableModel(data);
		
		JTable table = new StripesTable(tableModel);
		// The renderer is registered for Object, so it handles every column; it replaces only the
		// GUPs and Clients(Win) cells and leaves the Statistic column as drawn by the default
		// renderer.
		table.setDefaultRenderer(Object.class,new DistributionSummaryRenderer());
		
		centerPanel.add(new JScrollPane(table));
		
		return centerPanel;
	}

	public JPanel getTopPanel() 
	{
		JPanel leftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel titleLabel = new JLabel(getTitle());
		titleLabel.setFont(UIFontUtilities.BOLD_FONT);
		leftPanel.add(titleLabel);
		
		JPanel topPanel = new JPanel(new BorderLayout());
		topPanel.add(leftPanel,BorderLayout.WEST);
		return topPanel;
	}

	public void refresh() {
		
		// Rows from the previous refresh are dropped before querying, so the table holds at most
		// the three rows added below.
		data.clear();
		
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		
		try
		{
			connection = MetadataManager.getMetadataManager().getConnection(null);
			
			// WITH (NOLOCK) is a SQL Server hint that reads without taking shared locks; all four
			// queries count only non-deleted agents of type '105' whose computer is not a Mac.
			String sqlTotalClients = "select count(*) as TotalClients"
									+ " from SEM_AGENT SA WITH (NOLOCK)" 
			                        + " LEFT OUTER JOIN SEM_COMPUTER COMP ON SA.COMPUTER_ID = COMP.COMPUTER_ID"
									+ " where SA.deleted='0' and SA.AGENT_TYPE='105' and COMP.OPERATION_SYSTEM not like '%Mac%'";
			
			String sqlTotalClientsOnline = "select count(*) as TotalClientsOnline"
									+ " from SEM_AGENT SA WITH (NOLOCK)" 
									+ " LEFT OUTER JOIN SEM_COMPUTER COMP ON SA.COMPUTER_ID = COMP.COMPUTER_ID"
									+ " where SA.deleted='0' and SA.AGENT_TYPE='105' and SA.STATUS='1' and COMP.OPERATION_SYSTEM not like '%Mac%'";
			
			// An online agent counts as outdated when it has no matching pattern row (NULL
			// version) or its pattern version is below the stored latest_av_defs value; agents
			// with MAJOR_VERSION '5' are left out.
			String sqlTotalClientsOnlineAvAsNotLatest = "select count(*) as TotalClientsOnlineAvAsNotLatest"
			                        + " from SEM_AGENT as SA WITH (NOLOCK)"  
			                        + " LEFT OUTER JOIN PATTERN PAT ON SA.PATTERN_IDX=PAT.PATTERN_IDX" 
			                		+ " LEFT OUTER JOIN SEM_COMPUTER COMP ON SA.COMPUTER_ID = COMP.COMPUTER_ID"
                                    + " where SA.DELETED='0' and MAJOR_VERSION != '5'"
									+ " and SA.AGENT_TYPE='105' and SA.STATUS='1' and COMP.OPERATION_SYSTEM not like '%Mac%'"
                                    + " and"
									+ " (PAT.VERSION is NULL or PAT.VERSION < (SELECT VALUE as LatestAVAS from GUIPARMS with (NOLOCK) where PARAMETER in ('latest_av_defs')))";

			// MAX over each agent's IPS content picks its newest version, and a NULL maximum (no
			// IPS content at all) also counts as outdated.
			String sqlTotalClientsOnlineIpsNotLatest = "SELECT COUNT(DISTINCT(SA.AGENT_ID)) as TotalClientsOnlineIPSNotLatest"
					+ " FROM  SEM_AGENT SA with (NOLOCK)" 
					+ " LEFT OUTER JOIN SEM_CONTENT SC with (NOLOCK) on SC.AGENT_ID=SA.AGENT_ID and SC.DELETED=0"		
					+ " LEFT OUTER JOIN V_IPS ON SC.PATTERN_IDX=V_IPS.PATTERN_IDX AND V_IPS.DELETED=0"
					+ " INNER JOIN V_SEM_COMPUTER I with (NOLOCK) on I.COMPUTER_ID=SA.COMPUTER_ID"
					+ " WHERE SA.AGENT_TYPE='105' AND SA.DELETED=0 AND SA.STATUS=1 AND SA.MAJOR_VERSION>10 AND SA.CIDS_DRV_ONOFF != 2 AND ( I.OPERATION_SYSTEM not like '%Mac%')" 
					+ " GROUP BY SA.AGENT_ID"
					+ " HAVING "
					+ " MAX(V_IPS.VERSION) IS NULL OR MAX(V_IPS.VERSION) < (SELECT VALUE as LatestIPS from GUIPARMS with (NOLOCK) where PARAMETER in ('latest_ips_sigs'))";

			statement = connection.prepareStatement(sqlTotalClients);
			
			resultSet = statement.executeQuery();
			
			int totalClients = 0;
			
			if(resultSet.next())
			{
				totalClients = resultSet.getInt("TotalClients");
			}
			
			isTotalClientsNormal = totalClients > 0;
			
			// Each result set and statement is closed before the next query reuses the same
			// variables, so only the last pair is left open for the finally block.
			DatabaseUtilities.closeResultSet(resultSet);
			DatabaseUtilities.closeStatement(statement);
			
			statement = connection.prepareStatement(sqlTotalClientsOnline);
			
			resultSet = statement.executeQuery();
			
			int totalClientsOnline = 0;
			
			if(resultSet.next())
			{
				totalClientsOnline = resultSet.getInt("TotalClientsOnline");
			}

			DatabaseUtilities.closeResultSet(resultSet);
			DatabaseUtilities.closeStatement(statement);
			
			statement = connection.prepareStatement(sqlTotalClientsOnlineAvAsNotLatest);
			
			resultSet = statement.executeQuery();
			
			int notRunningLatestAvAsClients = 0;
			
			if(resultSet.next())
			{
				notRunningLatestAvAsClients = resultSet.getInt("TotalClientsOnlineAvAsNotLatest");
			}

			DatabaseUtilities.closeResultSet(resultSet);
			DatabaseUtilities.closeStatement(statement);
			
			statement = connection.prepareStatement(sqlTotalClientsOnlineIpsNotLatest);
			
			resultSet = statement.executeQuery();
			
			int notRunningLatestIpsClients = 0;
			
			// one row per outdated agent, so sum the rows
			while(resultSet.next())
			{
				notRunningLatestIpsClients += resultSet.getInt("TotalClientsOnlineIPSNotLatest");
			}
			
			
			
			int totalGups = contentPanel.getTotalGUPs(); //since contentPanel has all the data so 
															//just use the information from that panel
															
			int gupsOnline = totalGups - contentPanel.getGupsNotOnline();
			
			int runningLatestAvAsGUPs = contentPanel.getTotalGupsOnlineAvAsLatest();
			
			int runningLatestIpsGUPs = contentPanel.getTotalGupsOnlineIpsLatest();
			
			// Clients on the latest content are derived by subtraction. For example, 40 online
			// with 6 outdated gives 34 on the latest content.
			int runningLatestAvAsClients = totalClientsOnline - notRunningLatestAvAsClients;
			
			int runningLatestIpsClients = totalClientsOnline - notRunningLatestIpsClients;
			
			String gupsOnlineData = "";
			String gupsRunningLatestAvAsData = "";
			String gupsRunningLatestIpsData  = ";";
			
			// With no GUP online every GUP cell shows "None" and every GUP flag is false, which
			// also avoids dividing by zero below.
			if(gupsOnline < 1)
			{
				gupsOnlineData = "None";
				gupsRunningLatestAvAsData = "None";
				isTotalGupsNormal = false;
				gupsRunningLatestAvAsData = "None";
				isRunningLatestAvAsGUPsNormal = false;
				gupsRunningLatestIpsData = "None";
				isRunningLatestIpsGUPsNormal = false;
			}
			else
			{
				// The online percentage is taken against all registered GUPs, while the two
				// content percentages use online GUPs as the base.
				gupsOnlineData = String.valueOf(gupsOnline) + " (" + getFormattedPercentage(contentPanel.getTotalGUPs(),gupsOnline) + ")";
				isTotalGupsNormal = true;
				
				gupsRunningLatestAvAsData = String.valueOf(runningLatestAvAsGUPs) + " (" + getFormattedPercentage(gupsOnline,runningLatestAvAsGUPs) + ")";
				
				// The flag is true when the percentage, rounded to a whole number, reaches the
				// threshold. For example, 6 of 8 online GUPs gives 0.75*100 = 75, which passes a
				// threshold of 75 but not 76.
				isRunningLatestAvAsGUPsNormal = (Math.round(((float)runningLatestAvAsGUPs/(float)gupsOnline) * 100) 
						>= SepmMonitor.getConfigProperties().getGupsAvAsContentThreshold());
				
				gupsRunningLatestIpsData = String.valueOf(runningLatestIpsGUPs) + " (" + getFormattedPercentage(gupsOnline,runningLatestIpsGUPs) + ")";
				
				isRunningLatestIpsGUPsNormal = (Math.round(((float)runningLatestIpsGUPs/(float)gupsOnline) * 100) 
						>= SepmMonitor.getConfigProperties().getGupsIpsContentThreshold());
			}
			
			
			String clientsOnlineData = "";
			String clientsRunningLatestAvAsData = "";
			String clientsRunningLatestIpsData = "";
			
			// Same handling as for GUPs: no online clients means "None" in each cell and false for
			// each client flag.
			if(totalClientsOnline < 1)
			{
				clientsOnlineData = "None";
				clientsRunningLatestAvAsData = "None";
				isTotalClientsNormal = false;
				clientsRunningLatestAvAsData = "None";
				isRunningLatestAvAsClientsNormal = false;
				clientsRunningLatestIpsData = "None";
				isRunningLatestIpsClientsNormal = false;
			}
			else
			{
				clientsOnlineData = String.valueOf(totalClientsOnline) + " (" + getFormattedPercentage(totalClients,totalClientsOnline) + ")";
				isTotalClientsNormal = true;
				
				clientsRunningLatestAvAsData = String.valueOf(runningLatestAvAsClients) + " (" + getFormattedPercentage(totalClientsOnline,runningLatestAvAsClients) + ")";
				
				isRunningLatestAvAsClientsNormal = (Math.round(((float)runningLatestAvAsClients/(float)totalClientsOnline) * 100) 
						>= SepmMonitor.getConfigProperties().getClientsAvAsContentThreshold());
										
				clientsRunningLatestIpsData = String.valueOf(runningLatestIpsClients) + " (" + getFormattedPercentage(totalClientsOnline,runningLatestIpsClients) + ")";
				
				isRunningLatestIpsClientsNormal = (Math.round(((float)runningLatestIpsClients/(float)totalClientsOnline) * 100) 
						>= SepmMonitor.getConfigProperties().getClientsIpsContentThreshold());
				
			}
			
			
			// The order of these adds fixes the row numbers 0, 1 and 2 that the renderer's switch
			// statements match.
			data.add(new DistributionData("Online Total",gupsOnlineData,clientsOnlineData));
			data.add(new DistributionData("Online Latest Virus/Spyware",gupsRunningLatestAvAsData,clientsRunningLatestAvAsData));
			data.add(new DistributionData("Online Latest IPS",gupsRunningLatestIpsData,clientsRunningLatestIpsData));
			
			tableModel.fireTableDataChanged();
			
		}
		catch(Exception ex)
		{
			SepmMonitor.log(ex);
		}
		finally
		{
			DatabaseUtilities.closeResultSet(resultSet);
			DatabaseUtilities.closeStatement(statement);
			// Closes whichever result set, statement and connection are still held, including
			// after an exception.
			DatabaseUtilities.closeConnection(connection);
		}
		
	}

	/**
	 * Returns available as a percentage of total, or 0 when total is not positive; results of 1 or
	 * more are rounded to two decimals, results below 1 are left unrounded.
	 */
	private static float getPercentage(int total,int available)
	{
		float percentage = 0;
		
		if(total > 0)
		{
			// Dividing by a float keeps the fraction. For example, 2 of 3 gives 200/3.0 =
			// 66.666..., which is then rounded to 66.67.
			percentage = (available * 100)/(float)total;
		}
		
		//need to check if percentage is less than 1 in order for the
		//logic where it indicates that the number is less than one
		if(percentage >= 1)
		{
			percentage =  Math.round(percentage * 100);
			percentage = percentage / 100;
		}
		
		return percentage;
	}
	
	/**
	 * Produces the bracketed text after each count: values under 1 become "< 1%", otherwise the
	 * float's string form with "%" is used, such as "66.67%" or "100.0%".
	 */
	private static String getFormattedPercentage(int total,int available)
	{
		float percentage = getPercentage(total,available);
		
		// This branch also catches a zero result, so 0 of 40 is shown as "< 1%" and not "0%".
		if(percentage < 1)
		{
			return "< 1%";
		}
		
		return Float.toString(percentage) + "%";
	}
	
	
	/**
	 * Read-only view over the shared vector with three fixed columns; getValueAt returns null for
	 * any other column index.
	 */
	private static class DistributionSummaryTableModel extends AbstractTableModel
	{
		private static final long serialVersionUID = 1L;
		
		private Vector<DistributionData> tableData;
		
		/**
		 * The renderer matches the last two names as strings, so renaming them here changes which
		 * cells get coloured.
		 */
		private String[] tableColumnNames = {"Statistic","GUPs","Clients(Win)"};
		
		public DistributionSummaryTableModel(Vector<DistributionData> tableData)
		{
			this.tableData = tableData;
		}
		
		public int getRowCount() {
			return tableData.size();
		}

		public int getColumnCount() {
			return tableColumnNames.length;
		}

		public Object getValueAt(int row, int column) {
			DistributionData latestVersion = tableData.get(row);
			
			Object object = null;
			
			switch(column)
			{
				case 0:
					object = latestVersion.getType();
					break;
				case 1:
					object = latestVersion.getGups();
					break;
				case 2:
					object = latestVersion.getClients();
					break;
			}
			
			return object;
		}
		
		public String getColumnName(int column) {
			return tableColumnNames[column];
		}
		
	}
	
	/**
	 * Immutable holder for one table row: a statistic label and the preformatted GUP and client
	 * texts.
	 */
	private static class DistributionData
	{
		private String type;
		private String gups;
		private String clients;
		
		public DistributionData(String type,String gups,String clients)
		{
			this.type = type;
			this.gups = gups;
			this.clients = clients;
		}

		public String getClients() {
			return clients;
		}

		public String getGups() {
			return gups;
		}

		public String getType() {
			return type;
		}
		
	}
	
	
	/**
	 * Non-static so it can read the outer panel's six flags; it keeps one label per coloured cell
	 * and reuses it on every paint.
	 */
	private class DistributionSummaryRenderer extends DefaultTableCellRenderer
    {
		private static final long serialVersionUID = 1L;

		private JLabel onlineTotalGupLabel;
		private JLabel onlineTotalClientsLabel;
		private JLabel onlineLatestAvGupsLabel;
		private JLabel onlineLatestAvClientsLabel;
		private JLabel onlineLatestIpsGupsLabel;
		private JLabel onlineLatestIpsClientsLabel;
		
    	DistributionSummaryRenderer()
    	{
    		onlineTotalGupLabel = new JLabel();
    		onlineTotalGupLabel.setOpaque(true);
    		// Only the two online-total cells get tooltips, matching the total-based percentages
    		// computed in refresh.
    		onlineTotalGupLabel.setToolTipText("Percentage is from total amount of registered GUPs");
    			
    		onlineTotalClientsLabel = new JLabel();
    		onlineTotalClientsLabel.setOpaque(true);
    		onlineTotalClientsLabel.setToolTipText("Percentage is from total amount of Clients");
    		
    		onlineLatestAvGupsLabel = new JLabel();
    		onlineLatestAvGupsLabel.setOpaque(true);
    			
    		onlineLatestAvClientsLabel = new JLabel(); 		
    		onlineLatestAvClientsLabel.setOpaque(true);

    		onlineLatestIpsGupsLabel = new JLabel();
    		onlineLatestIpsGupsLabel.setOpaque(true);
    			
    		onlineLatestIpsClientsLabel = new JLabel(); 		
    		onlineLatestIpsClientsLabel.setOpaque(true);
    	}
        
    	/**
    	 * The super call runs first, so the default component supplies the striped or selected
    	 * background that each label copies before it replaces the default component.
    	 */
    	public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus, int row, int column)
        {
    		
    		Component component = super.getTableCellRendererComponent(table,value,isSelected,hasFocus, row, column);

    		
    		// Every value in this model is a String or null, so the cast holds; a null value
    		// simply clears the label text.
    		String data = (String)value;
    		
    		String columnHeader = table.getColumnName(column);
    		
    		if(columnHeader.equals("GUPs"))
    		{
	    		switch(row)
	    		{
	    			case 0:
	    				onlineTotalGupLabel.setText(data);
	    				// The total rows use the default foreground when normal, while the content
	    				// rows use LATEST_COLOR; all rows use OLD_COLOR when the flag is false.
	    				onlineTotalGupLabel.setForeground(isTotalGupsNormal ? UIColorUtilities.DEFAULT_FOREGROUND : UIColorUtilities.OLD_COLOR);
	    				onlineTotalGupLabel.setBackground(component.getBackground());
	    				
	    				component = onlineTotalGupLabel;
	    				
	    				break;
	    			case 1:
	    				onlineLatestAvGupsLabel.setText(data);
	    				onlineLatestAvGupsLabel.setForeground(isRunningLatestAvAsGUPsNormal ? UIColorUtilities.LATEST_COLOR : UIColorUtilities.OLD_COLOR);
	    				onlineLatestAvGupsLabel.setBackground(component.getBackground());
	    				
	    				component = onlineLatestAvGupsLabel;
	    				
	    				break;
	    			case 2:
	    				onlineLatestIpsGupsLabel.setText(data);
	    				onlineLatestIpsGupsLabel.setForeground(isRunningLatestIpsGUPsNormal ? UIColorUtilities.LATEST_COLOR : UIColorUtilities.OLD_COLOR);
	    				onlineLatestIpsGupsLabel.setBackground(component.getBackground());
	    				
	    				component = onlineLatestIpsGupsLabel;
	    				
	    				break;
	    		}
    		}
    		else if(columnHeader.equals("Clients(Win)"))
    		{
	    		switch(row)
	    		{
	    			case 0:
	    				onlineTotalClientsLabel.setText(data);
	    				onlineTotalClientsLabel.setForeground(isTotalClientsNormal ? UIColorUtilities.DEFAULT_FOREGROUND : UIColorUtilities.OLD_COLOR);
	    				onlineTotalClientsLabel.setBackground(component.getBackground());
	    				
	    				component = onlineTotalClientsLabel;
	    				
	    				break;
	    			case 1:
	    				onlineLatestAvClientsLabel.setText(data);
	    				onlineLatestAvClientsLabel.setForeground(isRunningLatestAvAsClientsNormal ? UIColorUtilities.LATEST_COLOR : UIColorUtilities.OLD_COLOR);
	    				onlineLatestAvClientsLabel.setBackground(component.getBackground());
	    				
	    				component = onlineLatestAvClientsLabel;
	    				
	    				break;
	    			case 2:
	    				onlineLatestIpsClientsLabel.setText(data);
	    				onlineLatestIpsClientsLabel.setForeground(isRunningLatestIpsClientsNormal ? UIColorUtilities.LATEST_COLOR : UIColorUtilities.OLD_COLOR);
	    				onlineLatestIpsClientsLabel.setBackground(component.getBackground());
	    				
	    				component = onlineLatestIpsClientsLabel;
	    				
	    				break;
	    		}
    		}
    		
    		return component;
        }
    }
	
}
