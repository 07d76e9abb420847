/*
 * Builds a three-row table comparing GUPs with non-Mac clients: how many are online, and how many
 * of those run the latest virus/spyware content and the latest IPS content. refresh gets client
 * counts from the database and GUP counts from the ContentPanel. It formats each count as a number
 * plus a percentage and sets the boolean fields that the renderer reads to colour each cell.
 * getCenterPanel must run before refresh, because it creates the row Vector that the table model
 * shares and refresh refills. The renderer picks its colour flag by row index and by column header
 * text, so the row order in refresh and the column names must stay in step with it.
 */
package com.ralrora.scm.tools.monitor.content;

import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.tools.monitor.CategoryPanel;
import com.ralrora.scm.tools.monitor.SepmMonitor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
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

	// flags deciding the colour of each displayed value
	private boolean isTotalGupsNormal;
	/**
	 * The two total flags end up true only when at least one GUP or client is online; refresh
	 * reassigns every flag on each successful pass.
	 */
	private boolean isTotalClientsNormal;

	/**
	 * The latest-content flags are true when the rounded online percentage reaches the configured
	 * threshold; the renderer then uses LATEST_COLOR instead of OLD_COLOR.
	 */
	private boolean isRunningLatestAvAsGUPsNormal;
	private boolean isRunningLatestAvAsClientsNormal;

	private boolean isRunningLatestIpsGUPsNormal;
	private boolean isRunningLatestIpsClientsNormal;

	/**
	 * Supplies the GUP totals, online counts and latest-content counts that refresh reads on every
	 * call.
	 */
	private ContentPanel contentPanel;
	private DistributionSummaryTableModel tableModel;
	/**
	 * Stays null until getCenterPanel runs. The table model holds this same Vector, so refresh
	 * clears and refills it in place rather than replacing it.
	 */
	private Vector <DistributionData> data;

	/**
	 * One table row: a statistic label plus already formatted text for the GUP and client columns,
	 * such as "16 (80%)" or "None".
	 */
	private class DistributionData
	{
		private String type;
		private String gups;
		private String clients;

		public DistributionData(String type, String gups, String clients)
		{
			this.type = type;
			this.gups = gups;
			this.clients = clients;
		}

		public String getClients() { return clients;	}
		public String getGups() { return gups; }
		public String getType() { return type; }
	}

	/**
	 * Read-only view over the shared row Vector; the column count comes from the header array, and
	 * the row count is whatever refresh last added.
	 */
	private class DistributionSummaryTableModel extends AbstractTableModel
	{
		private static final long serialVersionUID = 1L;
		private Vector<DistributionData> tableData;
		private String[] tableColumnNames = new String[] {"Statistic", "GUPs", "Clients(Win)"};

		public DistributionSummaryTableModel(Vector<DistributionData> tableData)
	    {
			this.tableData = tableData;
	    }

	    @Override
		public int getRowCount()
	    {
	    	return tableData.size();
	    }

	    @Override
		public int getColumnCount()
	    {
		    return tableColumnNames.length;
	    }

	    @Override
		public Object getValueAt(int row, int column)
	    {
	    	DistributionData latestVersion = tableData.get(row);
	    	Object object = null;

		    // Column 0 is the label and columns 1 and 2 are the GUP and client strings; any other
		    // index leaves the result null.
		    switch (column)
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

	    @Override
		public String getColumnName(int column)
	    {
		    // The renderer compares these header strings literally, so renaming "GUPs" or
		    // "Clients(Win)" here stops the cells in that column from being coloured.
		    return tableColumnNames[column];
	    }
	}

	/**
	 * Installed for Object cells, so every cell passes through it. Each of the six value cells
	 * gets its own reused label, whose text and colours are rewritten on every paint.
	 */
	private class DistributionSummaryRenderer extends DefaultTableCellRenderer
	{
		private final static long		serialVersionUID	= 1L;
		private JLabel onlineTotalGupLabel = new JLabel();
		private JLabel onlineTotalClientsLabel;
		private JLabel onlineLatestAvGupsLabel;
		private JLabel onlineLatestAvClientsLabel;
		private JLabel onlineLatestIpsGupsLabel;
		private JLabel onlineLatestIpsClientsLabel;

		DistributionSummaryRenderer()
		{
			onlineTotalGupLabel.setOpaque(true);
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

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			// The default rendering is done first so its background, which reflects selection, can
			// be copied onto the label that replaces it.
			Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			// Every value from the model is a String (or null), so this cast holds for each
			// column.
			String data = (String) value;

			String columnHeader = table.getColumnName(column);
			if (columnHeader.equals("GUPs"))
			{
				// Rows 0, 1 and 2 match the order in which refresh adds Online Total, Latest
				// Virus/Spyware and Latest IPS.
				switch (row)
				{
					case 0:
						onlineTotalGupLabel.setText(data);
						onlineTotalGupLabel.setForeground(isTotalGupsNormal ? Color.BLACK : SepmMonitor.OLD_COLOR);
						onlineTotalGupLabel.setBackground(component.getBackground());
						component = onlineTotalGupLabel;
						break;
					case 1:
						onlineLatestAvGupsLabel.setText(data);
						onlineLatestAvGupsLabel.setForeground(isRunningLatestAvAsGUPsNormal ? SepmMonitor.LATEST_COLOR : SepmMonitor.OLD_COLOR);
						onlineLatestAvGupsLabel.setBackground(component.getBackground());
						component = onlineLatestAvGupsLabel;
						break;
					case 2:
						onlineLatestIpsGupsLabel.setText(data);
						onlineLatestIpsGupsLabel.setForeground(isRunningLatestIpsGUPsNormal ? SepmMonitor.LATEST_COLOR : SepmMonitor.OLD_COLOR);
						onlineLatestIpsGupsLabel.setBackground(component.getBackground());
						component = onlineLatestIpsGupsLabel;
						break;
				}
			}
			else if (columnHeader.equals("Clients(Win)"))
			{
				switch (row)
				{
					case 0:
						onlineTotalClientsLabel.setText(data);
						onlineTotalClientsLabel.setForeground(isTotalClientsNormal ? Color.BLACK : SepmMonitor.OLD_COLOR);
						onlineTotalClientsLabel.setBackground(component.getBackground());
						component = onlineTotalClientsLabel;
						break;
					case 1:
						onlineLatestAvClientsLabel.setText(data);
						onlineLatestAvClientsLabel.setForeground(isRunningLatestAvAsClientsNormal ? SepmMonitor.LATEST_COLOR	: SepmMonitor.OLD_COLOR);
						onlineLatestAvClientsLabel.setBackground(component.getBackground());
						component = onlineLatestAvClientsLabel;
						break;
					case 2:
						onlineLatestIpsClientsLabel.setText(data);
						onlineLatestIpsClientsLabel.setForeground(isRunningLatestIpsClientsNormal ? SepmMonitor.LATEST_COLOR : SepmMonitor.OLD_COLOR);
						onlineLatestIpsClientsLabel.setBackground(component.getBackground());
						component = onlineLatestIpsClientsLabel;
						break;
				}
			}

			// The Statistic column and any row outside 0 to 2 fall through to the default
			// component unchanged.
			return component;
		}
	}

	public DistributionSummaryPanel(ContentPanel theContentPanel)
	{
		super("Distribution Summary");
		contentPanel = theContentPanel;
	}

	@Override
	public JPanel getCenterPanel()
	{
		JPanel centerPanel = new JPanel(new BorderLayout());
		// A fresh empty Vector is created here and handed to the model, which is why refresh
		// depends on this method having run.
		data = new Vector<DistributionData>();
		tableModel = new DistributionSummaryTableModel(data);
		JTable table = new JTable(tableModel);
		table.setDefaultRenderer(Object.class, new DistributionSummaryRenderer());
		centerPanel.add(new JScrollPane(table));
		return centerPanel;
	}

	@Override
	public JPanel getTopPanel()
	{
		JPanel leftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel titleLabel = new JLabel(getTitle());
		// Keeps the label's own font family and size and only switches the style to bold.
		Font newLabelFont = new Font(titleLabel.getFont().getName(), Font.BOLD, titleLabel.getFont().getSize());
		titleLabel.setFont(newLabelFont);
		leftPanel.add(titleLabel);
		JPanel topPanel = new JPanel(new BorderLayout());
		topPanel.add(leftPanel, BorderLayout.WEST);
		return topPanel;
	}

	@Override
	public void refresh()
	{
		// Rows are removed first. If a query then fails, the Vector stays empty, but the model is
		// not notified, because fireTableDataChanged is reached only on success.
		data.clear();

	    Connection connection = null;
	    Statement statement = null;
    	ResultSet resultSet = null;
		try
		{
			// One connection and one statement serve all four queries in sequence; under JDBC,
			// each new executeQuery on the statement closes the previous result set.
			connection = MetadataManager.getMetadataManager().getConnection(null);
	    	statement = connection.createStatement();

	    	// Counts non-deleted agents of type '105' whose computer's operating system does not
	    	// contain Mac; the second query adds STATUS='1' to count only the online ones.
	    	String sqlTotalClients = "select count(*) as TotalClients from SEM_AGENT SA WITH (NOLOCK) LEFT OUTER JOIN SEM_COMPUTER COMP ON SA.COMPUTER_ID = COMP.COMPUTER_ID " +
	    			"where SA.deleted='0' and SA.AGENT_TYPE='105' and COMP.OPERATION_SYSTEM not like '%Mac%'";

	    	String sqlTotalClientsOnline = "select count(*) as TotalClientsOnline from SEM_AGENT SA WITH (NOLOCK) LEFT OUTER JOIN SEM_COMPUTER COMP ON SA.COMPUTER_ID = COMP.COMPUTER_ID " +
	    			"where SA.deleted='0' and SA.AGENT_TYPE='105' and SA.STATUS='1' and COMP.OPERATION_SYSTEM not like '%Mac%'";

	    	// Counts online, non-Mac agents of type '105' with MAJOR_VERSION other than '5' whose
	    	// pattern version is missing or below the latest_av_defs value in GUIPARMS.
	    	String sqlTotalClientsOnlineAvAsNotLatest="select count(*) as TotalClientsOnlineAvAsNotLatest from SEM_AGENT as SA WITH (NOLOCK) LEFT OUTER JOIN PATTERN PAT ON SA.PATTERN_IDX=PAT.PATTERN_IDX " +
                    "LEFT OUTER JOIN SEM_COMPUTER COMP ON SA.COMPUTER_ID = COMP.COMPUTER_ID where SA.DELETED='0' and MAJOR_VERSION != '5' and SA.AGENT_TYPE='105' and SA.STATUS='1' and COMP.OPERATION_SYSTEM not like '%Mac%' " +
	    			"and (PAT.VERSION is NULL or PAT.VERSION < (SELECT VALUE as LatestAVAS from GUIPARMS with (NOLOCK) where PARAMETER in ('latest_av_defs')))";

	       	// Groups by agent and keeps only agents whose highest IPS version is missing or below
	       	// latest_ips_sigs, so the query yields one row per outdated agent.
	       	String sqlTotalClientsOnlineIpsNotLatest = "SELECT COUNT(DISTINCT(SA.AGENT_ID)) as TotalClientsOnlineIPSNotLatest FROM  SEM_AGENT SA with (NOLOCK) " +
	                                                             "LEFT OUTER JOIN SEM_CONTENT SC with (NOLOCK) on SC.AGENT_ID=SA.AGENT_ID and SC.DELETED=0 " +
	                                                             "LEFT OUTER JOIN V_IPS ON SC.PATTERN_IDX=V_IPS.PATTERN_IDX " +
	        		                                             "INNER JOIN V_SEM_COMPUTER I with (NOLOCK) on I.COMPUTER_ID=SA.COMPUTER_ID " +
	                                                             "WHERE SA.AGENT_TYPE='105' AND SA.DELETED=0 AND SA.STATUS=1 AND " +
	                                                             "SA.MAJOR_VERSION>10   " +
	                                                             "AND (V_IPS.DELETED=0 OR V_IPS.DELETED IS NULL) AND SA.CIDS_DRV_ONOFF != 2 AND" +
	                                                             " ( I.OPERATION_SYSTEM not like '%Mac%')  GROUP BY SA.AGENT_ID " +
	                                                             "HAVING  MAX(V_IPS.VERSION) IS NULL OR MAX(V_IPS.VERSION) < " +
	                                                             "(SELECT VALUE as LatestIPS from GUIPARMS with (NOLOCK) where PARAMETER in ('latest_ips_sigs'))";

	    	resultSet = statement.executeQuery(sqlTotalClients);
	    	int totalClients = 0;
	    	if (resultSet.next())
	    		totalClients = resultSet.getInt("TotalClients");
	    	// This value is overwritten later from the online count, so the total-clients colour
	    	// finally depends on whether any client is online.
	    	isTotalClientsNormal = totalClients > 0 ? true : false;

	    	resultSet = statement.executeQuery(sqlTotalClientsOnline);
	    	int totalClientsOnline = 0;
	    	if (resultSet.next())
	    		totalClientsOnline = resultSet.getInt("TotalClientsOnline");

	    	resultSet = statement.executeQuery(sqlTotalClientsOnlineAvAsNotLatest);
	    	int notRunningLatestAvAsClients = 0;
	    	if (resultSet.next())
	    		notRunningLatestAvAsClients = resultSet.getInt("TotalClientsOnlineAvAsNotLatest");

	    	// one row per outdated agent, so the rows are summed
	    	resultSet = statement.executeQuery(sqlTotalClientsOnlineIpsNotLatest);
	    	// Worked example: three outdated agents give three rows, each with a count of 1, so
	    	// the sum is 3.
	    	int notRunningLatestIpsClients = 0;
	    	while (resultSet.next())
	    		notRunningLatestIpsClients+= resultSet.getInt("TotalClientsOnlineIPSNotLatest");

	    	int totalGups = contentPanel.getTotalGUPs();
	    	// For example, 20 total GUPs with 4 not online gives 16 online GUPs.
	    	int gupsOnline = totalGups - contentPanel.getGupsNotOnline();
	    	int runningLatestAvAsGUPs = contentPanel.getTotalGupsOnlineAvAsLatest();
	    	int runningLatestIpsGUPs = contentPanel.getTotalGupsOnlineIpsLatest();

	    	// Latest counts for clients are derived by subtraction: 150 online with 30 outdated
	    	// gives 120 running the latest virus/spyware content.
	    	int runningLatestAvAsClients = totalClientsOnline - notRunningLatestAvAsClients;
	    	int runningLatestIpsClients = totalClientsOnline - notRunningLatestIpsClients;

	    	String gupsOnlineData = "";
	    	String gupsRunningLatestAvAsData = "";
	    	String gupsRunningLatestIpsData = ";";

	    	// online total
	    	if (gupsOnline < 1)
	    	{
	    		// With no GUP online, all three GUP cells read None and all three GUP flags turn
	    		// false, which also avoids dividing by zero below.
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
	    			// Math.round on a float percentage rounds half up, so 16 of 20 gives "16
	    			// (80%)". Note that the total is taken from contentPanel again rather than
	    			// from totalGups.
	    			gupsOnlineData = String.valueOf(gupsOnline) + " (" + Math.round( ((float)gupsOnline / contentPanel.getTotalGUPs()) * 100) + "%)";
	    			isTotalGupsNormal = true;

	    			// online running latest virus as
	    			gupsRunningLatestAvAsData = String.valueOf(runningLatestAvAsGUPs) + " (" + Math.round( ((float)runningLatestAvAsGUPs / gupsOnline) * 100) + "%)";
	    			// The rounded percentage is compared with >=, so 12 of 16 online (75%) counts
	    			// as normal when the threshold is 75.
	    			isRunningLatestAvAsGUPsNormal = (Math.round( ((float)runningLatestAvAsGUPs / gupsOnline) *100)) >= SepmMonitor.configProperties.getGupsAvAsContentThreshold();

	    			// online running latest ips
	    			gupsRunningLatestIpsData = String.valueOf(runningLatestIpsGUPs) + " (" + Math.round( ((float)runningLatestIpsGUPs / gupsOnline) * 100) + "%)";
	    			isRunningLatestIpsGUPsNormal = (Math.round( ((float)runningLatestIpsGUPs / gupsOnline) *100)) >= SepmMonitor.configProperties.getGupsIpsContentThreshold();
	    		}
	    	String clientsOnlineData = "";
	    	String clientsRunningLatestAvAsData = "";
	    	String clientsRunningLatestIpsData = "";

	    	if (totalClientsOnline < 1)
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
		    		// Worked example: 150 online out of 200 clients reads "150 (75%)"; the
		    		// latest-content percentages below divide by the online count, not by the
		    		// total.
		    		clientsOnlineData = String.valueOf(totalClientsOnline) + " (" + Math.round( ((float)totalClientsOnline / totalClients) * 100) + "%)";
		    		isTotalClientsNormal = true;

		    		// online running latest virus as
		    		clientsRunningLatestAvAsData = String.valueOf(runningLatestAvAsClients) + " (" + Math.round( ((float)runningLatestAvAsClients / totalClientsOnline) * 100) + "%)";
		    		isRunningLatestAvAsClientsNormal = (Math.round( ((float)runningLatestAvAsClients / totalClientsOnline) *100)) >= SepmMonitor.configProperties.getClientsAvAsContentThreshold();

		    		// online running latest ips
		    		clientsRunningLatestIpsData = String.valueOf(runningLatestIpsClients) + " (" + Math.round( ((float)runningLatestIpsClients / totalClientsOnline) * 100) + "%)";
		    		isRunningLatestIpsClientsNormal = (Math.round( ((float)runningLatestIpsClients / totalClientsOnline) *100)) >= SepmMonitor.configProperties.getClientsIpsContentThreshold();
	    		}

	    	// The row order here is the row index the renderer switches on.
	    	data.add(new DistributionData("Online Total", gupsOnlineData, clientsOnlineData));
	    	data.add(new DistributionData("Online Latest Virus/Spyware", gupsRunningLatestAvAsData, clientsRunningLatestAvAsData));
	    	data.add(new DistributionData("Online Latest IPS", gupsRunningLatestIpsData, clientsRunningLatestIpsData));
	    	// Tells the JTable that the shared Vector has been refilled, so it repaints all three
	    	// rows and reruns the renderer with the new flags.
	    	tableModel.fireTableDataChanged();
		}
		catch (Exception e)
		{
			// Any failure from a query or a count getter ends the refresh after logging, and the
			// finally block below still runs.
			SepmMonitor.log(e);
			return;
		}
		finally
		{
			// The cleanup runs on success and on failure alike, closing the last result set, then
			// the statement, then the connection.
			DatabaseUtilities.closeResultSet(resultSet);
			DatabaseUtilities.closeStatement(statement);
			DatabaseUtilities.closeConnection(connection);
		}
	}
}
