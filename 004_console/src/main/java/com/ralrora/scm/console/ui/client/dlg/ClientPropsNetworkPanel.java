/*
 * Shows a client host's network settings in a Swing panel: a read-only DHCP field, DNS and WINS
 * server lists, and a sortable table of IP entries. The constructor configures the table model and
 * lays out the grid once through jbInit. init then fills the widgets from the HostObject, adding
 * only DNS and WINS servers that are present. setupIpTable clears the table model and loads one
 * row per HostIpObject from the host's IP list.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.ClientObject;
import com.ralrora.scm.console.logicobject.HostIpObject;
import com.ralrora.scm.console.logicobject.HostObject;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Client properties -> Network panel
 */
public class ClientPropsNetworkPanel extends JPanel implements ContentSensitiveHelpPage
{
    /**
     * Header texts for the three table columns, resolved from the message bundle once when the
     * class loads and shared by every instance.
     */
    private static final String[] COL_NAMES = { 
        MessageResources.getInstance().getString(
          "com.ralrora.scm.console.ui.client.dlg.clientdialog",
          "ClientPropsNetworkPanel.IPAddressCName"),
        MessageResources.getInstance().getString(
          "com.ralrora.scm.console.ui.client.dlg.clientdialog",
          "ClientPropsNetworkPanel.MacAddressCName"),
        MessageResources.getInstance().getString(
          "com.ralrora.scm.console.ui.client.dlg.clientdialog",
          "ClientPropsNetworkPanel.defaultGatewayCName")
      };

    //GUI components
    private SortableTableModel model = new SortableTableModel();
    /**
     * The table is backed by the sortable model above. Its header listener and its sizing are set
     * in jbInit.
     */
    private JTable jTIp = new JTable( model );
    private JTextField jTFDhcp = new JTextField();

    /**
     * Both list models are only appended to in init and are never cleared in this class, unlike
     * the table model, which setupIpTable empties first.
     */
    private DefaultListModel dnsModel = new DefaultListModel();
    private JList jLDns = new JList( dnsModel );
    private DefaultListModel winsModel = new DefaultListModel();
    private JList jLWins = new JList( winsModel );

    public ClientPropsNetworkPanel()
    {
        try
        {
            // Configures the model and lays out all widgets before any host data arrives.
            jbInit();
        }
        catch ( Exception e )
        {
            // Exceptions from layout are printed and swallowed, so the panel may be left partly
            // built.
            e.printStackTrace();
        }
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.help.ContentSensitiveHelpPage#getContentSensitiveHelpToken()
     */
    public String getContentSensitiveHelpToken()
    {
        // Fixed key for the context help page of this tab.
        return "sesm_client_dialog_computers_users_client_properties_network";
    }

    //----------------------------------------------------------------------------
    public void init( ClientObject client, HostObject host )
      throws ConsoleException
    {
        // With no host every widget stays empty, including the IP table, because setupIpTable is
        // never reached.
        if ( host == null )
        {
            return;
        }

        //DHCP
        this.jTFDhcp.setText( host.getDhcpServer() );
        //DNS
        if ( host.getDnsServer1() != null && host.getDnsServer1().length() > 0 )
        {
            // An entry is added only when it is non-null and non-empty, so each list ends up with
            // 0, 1 or 2 entries.
            this.dnsModel.addElement( host.getDnsServer1() );
        }
        if ( host.getDnsServer2() != null && host.getDnsServer2().length() > 0 )
        {
            this.dnsModel.addElement( host.getDnsServer2() );
        }
        //WINS
        if ( host.getWinsServer1() != null
          && host.getWinsServer1().length() > 0 )
        {
            this.winsModel.addElement( host.getWinsServer1() );
        }
        if ( host.getWinsServer2() != null
          && host.getWinsServer2().length() > 0 )
        {
            this.winsModel.addElement( host.getWinsServer2() );
        }
        //IP ADDRESSES
        setupIpTable( host );
    }

    //----------------------------------------------------------------------------

    private void jbInit() throws Exception
    {
        // Column names and non-editable mode are set on the model before any rows are added.
        this.model.setColumnNames( COL_NAMES );
        this.model.setEditMode( false );
        // Hooks the model's listener onto this table's header.
        this.model.addMouseListenerToHeaderInTable( this.jTIp );
        Dimension tableSize = jTIp.getPreferredScrollableViewportSize();
        // Sets the viewport to two thirds of the table's default preferred width and exactly five
        // rows high. With Swing's defaults of 450 pixels width, row height 16 and row margin 1,
        // that gives 300 by 5 × 17 = 85.
        jTIp.setPreferredScrollableViewportSize( new Dimension(
          2*tableSize.width/3,
          5 * (jTIp.getRowHeight() + jTIp.getRowMargin()) ) );

        // Matches the read-only nature of the whole tab; only init sets this text.
        this.jTFDhcp.setEditable( false );
        // Both lists ask for five visible rows, which sizes their scroll panes before any data is
        // added.
        this.jLDns.setVisibleRowCount( 5 );
        this.jLWins.setVisibleRowCount( 5 );

        JPanel generalPanel = new JPanel( new GridBagLayout() );
        //DHCP
        generalPanel.add(
          new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.dlg.clientdialog",
            "ClientPropsNetworkPanel.dhcpServerLabel")) ,
          new GridBagConstraints( 0, 0, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets( 5, 0, 0, 0 ), 0, 0 ) );
        generalPanel.add(
          this.jTFDhcp, new GridBagConstraints( 1, 0, 1, 1, 1, 0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets( 5, 0, 0, 0 ), 0, 0 ) );
        //DNS
        generalPanel.add( 
          new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.dlg.clientdialog",
            "ClientPropsNetworkPanel.dnsServerLabel")) ,
          new GridBagConstraints( 0, 1, 1, 1, 0, 0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets( 5, 0, 0, 0 ), 0, 0 ) );
        JScrollPane dnsPane = new JScrollPane( this.jLDns );
        // Pinning the minimum size to the preferred size keeps GridBagLayout from shrinking the
        // scroll pane when the panel gets less than its preferred space. The same is done for the
        // WINS and IP panes below.
        dnsPane.setMinimumSize( dnsPane.getPreferredSize() );
        generalPanel.add( dnsPane, new GridBagConstraints( 1, 1, 1, 1, 1, 0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets( 5, 0, 0, 0 ), 0, 0 ) );
        //WINS
        generalPanel.add( 
          new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.dlg.clientdialog",
            "ClientPropsNetworkPanel.winsServerLabel")) ,
          new GridBagConstraints( 0, 2, 1, 1, 0, 0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets( 5, 0, 0, 0 ), 0, 0 ) );
        JScrollPane winsPane = new JScrollPane( this.jLWins );
        winsPane.setMinimumSize( winsPane.getPreferredSize() );
        generalPanel.add( winsPane, new GridBagConstraints( 1, 2, 1, 1, 1, 0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets( 5, 0, 0, 0 ), 0, 0 ) );
        //IP ADDRESSES
        generalPanel.add( 
          new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.dlg.clientdialog",
            "ClientPropsNetworkPanel.addressLabel")) ,
          new GridBagConstraints( 0, 3, 1, 1, 0, 0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets( 5, 0, 0, 0 ), 0, 0 ) );
        JScrollPane ipPane = new JScrollPane( this.jTIp );
        ipPane.setMinimumSize( ipPane.getPreferredSize() );
        generalPanel.add( ipPane, new GridBagConstraints( 1, 3, 1, 1, 1, 0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets( 5, 0, 0, 0 ), 0, 0 ) );
        ///////////////////////////////////////////////////////////////////////////////
        setLayout( new VerticalFlowLayout() );
        // The grid becomes the single child of this panel under the VerticalFlowLayout set just
        // above.
        add( generalPanel );
    }

    //----------------------------------------------------------------------------
    private void setupIpTable( HostObject host ) throws ConsoleException
    {
        // Rows are removed from the last index down, so each removal leaves the indexes still to
        // be removed unchanged.
        for( int i = this.model.getRowCount() - 1; i >= 0; i-- )
        {
            this.model.removeRow( i );
        }

        ArrayList ipList = host.getIpList();
        // A null IP list is treated as empty, leaving the table with no rows.
        int nCount = ipList == null ? 0 : ipList.size();

        for( int i = 0; i < nCount; i++ )
        {
            // Each element must be a HostIpObject; any other type throws ClassCastException and
            // stops the load part way.
            HostIpObject hio = (HostIpObject)ipList.get( i );
            // Rows are added in list order, with one row per entry.
            this.model.addRow( hio );
        }
    }
    //----------------------------------------------------------------------------
}
