package com.ralrora.scm.tools.monitor.content;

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
 * SEPM Monitor panel with information an IPS out of date clients
 * 
 */
public class IpsOutOfDatePanel extends CategoryPanel 
{
    
    private static final long serialVersionUID = 1L;
    
    private boolean isNetworkViewMode;
    private int maxRecordsToDisplay;
    
    private JButton viewButton;
    private JButton detailsButton;
    private JButton exportButton;
    
    private JLabel titleLabel;
    
    private JTable ipsOutOfDateTable;
    private IpsOutOfDateTableModel ipsOutOfDateTableModel;
    
    private Vector<IpsData> data;
    
    /**
     * Constructor passing in the category panel's title, which
     * this panel does not use. 
     */
    public IpsOutOfDatePanel()
    {
        // The empty title passed to the superclass is not shown. This panel builds its own title
        // label in getTopPanel.
        super("");        
    }
    
    @Override
    public JPanel getCenterPanel()
    {
        JPanel centerPanel = new JPanel(new BorderLayout());
        
        data = new Vector<IpsData>();

        // create a table which will display the clients not running the latest IPS content
        ipsOutOfDateTableModel = new IpsOutOfDateTableModel(data);

        ipsOutOfDateTable = new StripesTable(ipsOutOfDateTableModel);
        
        // add the table to a scroll pane
        centerPanel.add(new JScrollPane(ipsOutOfDateTable));
        
        return centerPanel;
    }
    
    @Override
    public JPanel getTopPanel()
    {
        // create the left panel of the topPanel
        JPanel leftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        
        // add the title text
        titleLabel = new JLabel(getTitle());
        titleLabel.setFont(UIFontUtilities.BOLD_FONT);
        leftPanel.add(titleLabel);
        
        // create the right panel of the topPanel
        JPanel rightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        
        isNetworkViewMode = SepmMonitor.getConfigProperties().isShowOutOfDateIpsClientViewByNetwork();
        
        // add a view button to toggle the view type
        viewButton = new JButton();
        viewButton.setBorder(null);
        viewButton.setBorderPainted(false);
        viewButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) 
            {
                // toggle the view and refresh the panel
                isNetworkViewMode = !isNetworkViewMode;
                SepmMonitor.getConfigProperties().setShowOutOfDateIpsClientViewByNetwork(isNetworkViewMode);
                SepmMonitor.getConfigProperties().saveData();
                refresh();
            }
        });
        
        // update the view controls, icons and tool tips
        updateViewControls();
        
        rightPanel.add(viewButton);
        
        // create a details button, which is not added to the panel
        detailsButton = new JButton(SepmMonitor.getVIEW_DETAILS_IMAGE());
        detailsButton.setBorder(null);
        // This button is created but never added to any panel, so the empty listener never runs.
        detailsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) 
            {
                // no details view
            }
        });
        
        // add an export button and attach an action listener
        exportButton = new JButton(SepmMonitor.getEXPORT_IMAGE());
        exportButton.setBorder(null);
        exportButton.setToolTipText("Export all the clients that are not having latest IPS content");
        exportButton.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                JFileChooser fileChooser = SepmMonitor.getFileChooser();
                fileChooser.setSelectedFile(new File("IpsOutOfDate.csv"));
                // A null button text lets JFileChooser fall back to its default approve text. The
                // chooser comes from SepmMonitor, so its last directory carries over between
                // dialogs.
                if (JFileChooser.APPROVE_OPTION == fileChooser.showDialog(IpsOutOfDatePanel.this, null)) 
                {
                    File selectedFile = fileChooser.getSelectedFile();
                    
                    // build a csv filename
                    boolean exportFileHasPostfix = false;
                    String exportFileName = selectedFile.getName().toLowerCase();
                                        
                    exportFileHasPostfix = exportFileName.endsWith(".csv");
                    if(!exportFileHasPostfix)
                    {
                        exportFileName += ".csv";
                    }
                    
                    // selectedFile is passed on unchanged whenever the lower-cased name contains
                    // ".csv" after index 0. The other branch is only reached when the name is
                    // empty, where the appended name is ".csv" at index 0.
                    exportData((exportFileName.indexOf(".csv") > 0) ? 
                                selectedFile : new File(selectedFile, ".csv"));
                }
            }
        });
        rightPanel.add(exportButton);
        
        // create the top panel and add the left and right side panels
        JPanel topPanel = new JPanel(new BorderLayout());
        topPanel.add(leftPanel, BorderLayout.WEST);
        
        // add filler in the middle
        topPanel.add(new JLabel());
        
        topPanel.add(rightPanel, BorderLayout.EAST);
        
        return topPanel;
    }

    /**
     * refresh the contents of the iPS out of date panel
     */
    @Override
    public void refresh()
    {
        // read the "max client view record" setting from config properties
        maxRecordsToDisplay = SepmMonitor.getConfigProperties().getMaxClientViewRecords();
        // The mode is re-read here so that a value saved by the view button, or by anything else,
        // drives both the queries and the column names.
        isNetworkViewMode = SepmMonitor.getConfigProperties().isShowOutOfDateIpsClientViewByNetwork();
        
        // Both viewButton and titleLabel must already exist, so getTopPanel must run before the
        // first refresh.
        updateViewControls();
        
        // Cleared in place rather than replaced, because the table model holds this same Vector.
        // refresh therefore needs getCenterPanel to have run first, or data is null.
        data.clear();
        
        Connection connection = null;
        Statement statement = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        ResultSet prepResultSet = null;

        try 
        {
            connection = MetadataManager.getMetadataManager().getConnection(null);
            statement = connection.createStatement();
            
           // Subquery of agent IDs that count as out of date: a client whose highest IPS version
           // is NULL (no content rows) or below the 'latest_ips_sigs' value in GUIPARMS. Both view
           // queries below embed it unchanged, so an edit here changes both views at once.
           String ipsClientsByAgentID =  "SELECT DISTINCT(SA.AGENT_ID) FROM  SEM_AGENT SA with (NOLOCK) "+
                                         "         INNER JOIN V_SEM_COMPUTER I with (NOLOCK) on I.COMPUTER_ID=SA.COMPUTER_ID "+ 
                                         "                    LEFT OUTER JOIN SEM_CONTENT SC with (NOLOCK) on SC.AGENT_ID=SA.AGENT_ID and SC.DELETED=0 "+
                                         "                    LEFT OUTER JOIN V_IPS ON SC.PATTERN_IDX=V_IPS.PATTERN_IDX AND V_IPS.DELETED=0 "+
                                         "                    WHERE SA.AGENT_TYPE='105' AND SA.DELETED=0 "+
                                         "                                              AND SA.STATUS=1 AND SA.MAJOR_VERSION>10 AND SA.CIDS_DRV_ONOFF != 2 "+
                                         "                                              AND ( I.OPERATION_SYSTEM NOT LIKE '%Mac%') "+
                                         "                                              GROUP BY SA.AGENT_ID "+
                                         "                                              HAVING  MAX(V_IPS.VERSION) IS NULL OR MAX(V_IPS.VERSION) < (SELECT VALUE as LatestIPS from GUIPARMS with (NOLOCK) where PARAMETER in ('latest_ips_sigs'))";
            
            if(isNetworkViewMode)
            {                
                //SQL query to count clients not having latest IPS content grouped by network
                String sqlIPSByNetwork = "select top "+maxRecordsToDisplay +" count(*) as NumOnlineClients, left(IP_ADDR1_TEXT,Len(IP_ADDR1_TEXT)-CHARINDEX('.',Reverse(IP_ADDR1_TEXT))) as Network  "+
                                         "From sem_agent sa Inner join V_SEM_COMPUTER I with (NOLOCK) on I.COMPUTER_ID=SA.COMPUTER_ID  "+               
                                         "Where sa.agent_id in ("+  ipsClientsByAgentID +")  "+                              
                                         "Group by left(IP_ADDR1_TEXT,Len(IP_ADDR1_TEXT)-CHARINDEX('.',Reverse(IP_ADDR1_TEXT)))";

                String sqlTotalClientsNetwork = "select count(*) as NumOnlineClients from SEM_AGENT as SA "+
                                                "LEFT OUTER JOIN V_SEM_COMPUTER as COMP ON SA.COMPUTER_ID = COMP.COMPUTER_ID "+
                                                "LEFT OUTER JOIN IDENTITY_MAP as ID_MAP ON ID_MAP.ID = SA.GROUP_ID " +
                                                "where SA.CIDS_DRV_ONOFF!=2 and SA.DELETED='0' and COMP.OPERATION_SYSTEM not like '%Mac%' and MAJOR_VERSION != '5' and SA.AGENT_TYPE='105' and SA.STATUS='1' and (COMP.IP_ADDR1_TEXT like ? or COMP.IP_ADDR1_TEXT = ?)";
                
                // Prepared once and re-executed for each out-of-date network row, with only the
                // two network parameters changing.
                preparedStatement = connection.prepareStatement(sqlTotalClientsNetwork);
                
                resultSet = statement.executeQuery(sqlIPSByNetwork);
                
                while(resultSet.next())
                {
                    int networkByOutOfDateNumOfClients = resultSet.getInt("NumOnlineClients");
                    String networkByOutOfDate = resultSet.getString("Network");
                    
                    // The network text is followed by '.%', so the total counts every agent whose
                    // IP_ADDR1_TEXT starts with that network and its separating dot, or equals it
                    // when the address has no dot.
                    preparedStatement.setString(1, networkByOutOfDate+".%");
                    preparedStatement.setString(2, networkByOutOfDate);
                    prepResultSet = preparedStatement.executeQuery();
                    
                    while(prepResultSet.next())
                    {
                        int totalClientsNetwork = prepResultSet.getInt("NumOnlineClients");
                        int networkByOutOfDatePercent = 0;
                        if(totalClientsNetwork > 0)
                        {
                            // The float cast keeps the division from truncating to 0. Example: 3
                            // of 8 clients gives 0.375*100 = 37.5, rounded to 38. When the total
                            // is 0 the percentage stays 0 instead of dividing by zero.
                            networkByOutOfDatePercent = Math.round((networkByOutOfDateNumOfClients/(float)totalClientsNetwork)*100);
                        }
                        
                        String networkData = String.valueOf(networkByOutOfDateNumOfClients)+" ("+networkByOutOfDatePercent+"% of this network)";
                        IpsData newData = new IpsData(networkByOutOfDate, networkData);
                        
                        data.add(newData);
                    }
                    
                    // The inner result set is closed on every outer row because the prepared
                    // statement is executed again. Setting it to null stops the finally block from
                    // closing it a second time.
                    DatabaseUtilities.closeResultSet(prepResultSet);
                    prepResultSet = null;
                }
                // Nulled after closing for the same reason, so the finally block only closes what
                // is still open after an exception.
                DatabaseUtilities.closeResultSet(resultSet);
                resultSet = null;
            }
            else
            {
                // SQL query to count clients not having latest IPS content grouped by sepm group
                String sqlIPSByGroup = "select top "+maxRecordsToDisplay +" count(*) as NumOnlineClients, g.name as group_name  "+
                                       "From sem_agent sa Inner join v_groups g on g.id=sa.group_id  "+
                                       "Where sa.agent_id in ("+  ipsClientsByAgentID +")  "+                                      
                                       "Group by g.name";
                                       
                String sqlTotalClientsGroup = "select count(*) as NumOnlineClients from SEM_AGENT as SA "+
                                               "LEFT OUTER JOIN V_SEM_COMPUTER as COMP ON SA.COMPUTER_ID = COMP.COMPUTER_ID "+
                                               "LEFT OUTER JOIN IDENTITY_MAP as ID_MAP ON ID_MAP.ID = SA.GROUP_ID "+
                                               "where SA.CIDS_DRV_ONOFF!=2 and SA.DELETED='0' and COMP.OPERATION_SYSTEM not like '%Mac%' and MAJOR_VERSION != '5' and SA.AGENT_TYPE='105' and SA.STATUS='1' and ID_MAP.NAME = ? group by name";
                
                // Prepared once and re-executed for each group row. Only the group name bound to
                // ID_MAP.NAME changes.
                preparedStatement = connection.prepareStatement(sqlTotalClientsGroup); 
                
                resultSet = statement.executeQuery(sqlIPSByGroup);
                
                // Process the resultSet by looping thru it until we run out of rows
                while(resultSet.next())
                {
                    int groupByOutOfDateNumOfClients = resultSet.getInt("NumOnlineClients");
                    String groupByOutOfDate = resultSet.getString("group_name");
                    
                    preparedStatement.setString(1, groupByOutOfDate);
                    prepResultSet = preparedStatement.executeQuery();
                    
                    while(prepResultSet.next())
                    {
                        int totalClientsGroup = prepResultSet.getInt("NumOnlineClients");
                        int groupByOutOfDatePercent = 0;
                        if(totalClientsGroup > 0)
                        {
                            // Same rounding as the network view, for example 1 of 3 gives 33. A
                            // zero total leaves 0%.
                            groupByOutOfDatePercent = Math.round((groupByOutOfDateNumOfClients/(float) totalClientsGroup)*100);
                        }
                        
                        String groupData = String.valueOf(groupByOutOfDateNumOfClients)+" ("+groupByOutOfDatePercent+"% of this group)";
                        IpsData newData = new IpsData(groupByOutOfDate, groupData);
                        
                        data.add(newData);
                    }
                    DatabaseUtilities.closeResultSet(prepResultSet);
                    prepResultSet = null;
                }
                //close the result set
                DatabaseUtilities.closeResultSet(resultSet);
                resultSet = null;
            }
            // Rows are only pushed to the table after both queries succeed. On an exception the
            // log gets the error and the table keeps its current structure, while data has already
            // been cleared above.
            updateTable();
        } 
        catch (Exception ex) 
        {
            SepmMonitor.log(ex);
        } finally {
            DatabaseUtilities.closeResultSet(resultSet);
            DatabaseUtilities.closeResultSet(prepResultSet);
            DatabaseUtilities.closeStatement(statement);
            DatabaseUtilities.closeStatement(preparedStatement);
            DatabaseUtilities.closeConnection(connection);
        }        
    }
    
    /**
     * exports the ips out of date data to a text file
     * it will overwrite the file if it already exists
     * @param exportFile the file to save the data in
     */
    private void exportData(File exportFile)
    {
        BufferedWriter bufferedWriter = null;
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;

        try 
        {
            SepmMonitor.log("Exporting IPS out of date data to " + exportFile.getAbsolutePath());
            
            // FileOutputStream truncates an existing file. The text is written in the platform
            // default charset, not a fixed one.
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(exportFile), 
                    Charset.defaultCharset()));
            
            // write out the export columns header
            bufferedWriter.write("Host Name,IP Address,SEPM Group,IPS Content");
            
            connection = MetadataManager.getMetadataManager().getConnection(null);
            statement = connection.createStatement();
            
            // SQL query to select all clients not having latest IPS content
            String ipsClients = "select I.COMPUTER_NAME as Hostname, I.IP_ADDR1_TEXT as IPAddress, name as SEPMGroup, MAX(V_IPS.VERSION) as IPScontent "+
                                "from SEM_AGENT as SA with (NOLOCK) "+
                                "LEFT OUTER JOIN IDENTITY_MAP as ID_MAP with (NOLOCK) ON ID_MAP.ID = SA.GROUP_ID "+
                                "LEFT OUTER JOIN SEM_CONTENT SC with (NOLOCK) on SC.AGENT_ID=SA.AGENT_ID and SC.DELETED=0 "+
                                "LEFT OUTER JOIN V_IPS ON SC.PATTERN_IDX=V_IPS.PATTERN_IDX AND V_IPS.DELETED=0 INNER JOIN V_SEM_COMPUTER I with (NOLOCK) on I.COMPUTER_ID=SA.COMPUTER_ID "+
                                "where SA.CIDS_DRV_ONOFF !=2 and SA.DELETED='0' AND SA.STATUS=1 and SA.AGENT_TYPE='105' and SA.MAJOR_VERSION>10 "+
                                "and ( I.OPERATION_SYSTEM not like '%Mac%') "+
                                "GROUP BY I.COMPUTER_NAME, I.IP_ADDR1_TEXT, name "+
                                "HAVING MAX(V_IPS.VERSION) IS NULL OR MAX(V_IPS.VERSION) < (SELECT VALUE as LatestIPS from GUIPARMS with (NOLOCK) where PARAMETER in ('latest_ips_sigs'))";
            
            
            resultSet = statement.executeQuery(ipsClients);

            // Process the resultSet by looping thru it until we run out of rows
            while(resultSet.next())
            {
                // The line break is written before each row, so the header has no trailing newline
                // and the file does not end with an empty line.
                bufferedWriter.newLine();
                String version = resultSet.getString("IPScontent");
                // A NULL version comes from a client with no matching content rows. It is written
                // as "Missing" so the CSV cell is never empty.
                if(version == null)
                {
                	version = "Missing";
                }
                // Fields are joined with bare commas and no quoting, so a comma inside a host or
                // group name shifts the columns.
                bufferedWriter.write(new StringBuffer(resultSet.getString("Hostname")).append(",").append(resultSet.getString("IPAddress")).
                		append(",").append(resultSet.getString("SEPMGroup")).append(",").append(version).toString());
            }
            SepmMonitor.log("Exporting of IPS out of date data is done");
        } 
        catch (Exception ex) 
        {
            // Errors are only logged and no dialog is shown. The finally block still closes the
            // writer, so a partial file can remain on disk.
            SepmMonitor.log(ex);
            
        } 
        finally 
        {
            IOUtilities.closeWriter(bufferedWriter);
            DatabaseUtilities.closeResultSet(resultSet);
            DatabaseUtilities.closeStatement(statement);
            DatabaseUtilities.closeConnection(connection);
        }
    }

    /**
     * update the structure and cell renderers of the table
     */
    private void updateTable()
    {
        // fire a table structure changed event for the TableModel
        ipsOutOfDateTableModel.fireTableStructureChanged();
        
        // The renderer is reapplied after every structure change. Column 0 holds the group or
        // network name, whatever the variable name says.
        TableColumn sepmVersionColumn = ipsOutOfDateTable.getColumnModel().getColumn(0);
        sepmVersionColumn.setCellRenderer(new TextDisplayTableCellRenderer());
    }

    /**
     * update the controls based on whether the panel is is network or group view mode
     */
    private void updateViewControls()
    {
        // The icon and tooltip show the mode the button switches to, not the current one. The
        // title shows the current mode.
        ImageIcon icon = isNetworkViewMode ? SepmMonitor.getCLIENT_GROUP_IMAGE() : SepmMonitor.getNETWORK_ZONE_IMAGE();
        viewButton.setIcon(icon);
        viewButton.setToolTipText("Click to change the view to group by " + (isNetworkViewMode ? "'Client Group'" : "'Network'"));
        titleLabel.setText("IPS online and out-of-date by " + (isNetworkViewMode ? "Network" : "Client Group"));
    }
    
    /**
     * The model reads the outer Vector directly. It never copies the Vector or fires its own
     * events, so callers must fire a change after editing data.
     */
    private class IpsOutOfDateTableModel extends AbstractTableModel
    {
        private static final long serialVersionUID = 1L;

        private Vector<IpsData> tableData;
        
        private String[] tableColumnNamesNetwork = { "Network (Class C)", "Not running latest IPS" };
        private String[] tableColumnNamesGroup   = { "SEPM Group", "Not running latest IPS" };
        
        
        /**
         * Constructor for the IpsOutOfDateTableModel class 
         */
        public IpsOutOfDateTableModel(Vector<IpsData> tableData)
        {
            this.tableData = tableData;
        }
        
        /*
         * (non-Javadoc)
         * @see javax.swing.table.AbstractTableModel#getRowCount()
         */
        public int getRowCount()
        {
            return tableData.size();
        }
        
        /*
         * (non-Javadoc)
         * @see javax.swing.table.AbstractTableModel#getColumnCount()
         */
        public int getColumnCount()
        {
            // This is fixed at two columns to match both column name arrays. getValueAt returns
            // null for any other index.
            return 2;
        }
        
        /*
         * (non-Javadoc)
         * @see javax.swing.table.AbstractTableModel#getValueAt(int, int)
         */
        public Object getValueAt(int row, int column)
        {
            IpsData ipsData = tableData.get(row);
            Object object = null;

            switch (column) 
            {
                case 0:
                    object = ipsData.getGroupOrNetwork();
                    break;

                case 1:
                    object = ipsData.getClients();
                    break;
            }
            return object;
        }
        
        /*
         * (non-Javadoc)
         * @see javax.swing.table.AbstractTableModel#getColumnName(int)
         */
        public String getColumnName(int column)
        {
            // The names are chosen from the outer panel's current mode at the time they are asked
            // for. That is why updateTable fires a structure change after each refresh.
            return (isNetworkViewMode)?(tableColumnNamesNetwork[column]):(tableColumnNamesGroup[column]);
        }
    }
    
    
   
    /**
     * stores the network or group and  2 element underneath
     */
    private static class IpsData
    {
        private String groupOrNetwork;
        private String clients;
        
        /**
         * Constructor for initializing the IPSData
         * @param groupOrNetwork SEPM networks or groups
         * @param clients clients count along with the percentage
         */
        public IpsData(String groupOrNetwork, String clients)
        {
            this.groupOrNetwork = groupOrNetwork;
            this.clients    = clients;
        }

        /**
         * Retrieves a group or Network details
         * @return the groupOrNetwork name or network (Example: SEPM Default Group , SEPM Computers, 10.10.38)
         */
        public String getGroupOrNetwork()
        {
            return groupOrNetwork;
        }
        
        /**
         * Retrieves the Clients not running the latest IPS content
         * @return the clients not following latest IPS content
         */
        public String getClients()
        {
            return clients;
        }
    }
}
