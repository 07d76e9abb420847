/*
 * Shows agent logs in the Client Manager as a log view whose query filter follows the current
 * selection. A group comes in through setSelecteditem and a set of computer IDs through
 * setAgentFilter. getQueryFilter turns them into a clause on GROUP_ID or AGENT_ID, qualified by
 * the view table of the log type chosen in the combo box. refreshLogAsNecessary re-queries only
 * when that clause differs from the one the current log tree item holds. The group checkbox
 * switches between the group clause and the per-agent clause.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.SemAgentHandler;
import com.ralrora.scm.console.handler.ServerLogHandler;
import com.ralrora.scm.console.logicobject.AgentObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.LogTreeItem;
import com.ralrora.scm.console.ui.monitoring.logviewer.LogViewPanel;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Panel for viewing logs in Client Manager.
 *
 */

public class ClientLogsPanel extends LogViewPanel {
	
  /**
   * Label of the checkbox that, when ticked, replaces the per-agent clause with a clause on the
   * current group ID.
   */
  private static final String VIEW_GROUP = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
														    "ClientLogsPanel.viewGroupLogs");
    /**
     * Log type names offered in the combo box, filled by buildLogLabel from the license before the
     * combo box is created.
     */
    private String[]              logTypeLabel;
    private ArrayList             listClientIds;
    /**
     * Computer IDs last passed to setAgentFilter; null after a group is selected, which makes
     * getAgentFilter fall back to the no-agent clause.
     */
    private Collection            computerIds;

    private JCheckBox             jCbxGroup     = new JCheckBox( VIEW_GROUP );

    private JComboBox             jCmbLogType;

    private String                groupId = "";
    private String                agentFilter = "";
    /**
     * Matches only rows with an empty agent ID, so it stands in when no agent is known while still
     * giving the query a condition.
     */
    private final String          NO_AGENT_SELECTED_FILTER = "AGENT_ID=''"; //need a legal clause

    private boolean               isFirewallPolicy;
    private boolean               isOSProtectionPolicy;

    public ClientLogsPanel()
    {
        // buildLogLabel must run before the combo box is built from logTypeLabel, and setLogType
        // runs last so the first log tree item gets the filter for the combo's initial selection.
        super( false );
        buildLogLabel();
        jCmbLogType = new JComboBox(logTypeLabel);
        setBorder( BorderFactory.createEmptyBorder( 0, 5, 0, 5 ));

        initialize();//initilize the logview panel
        setLogType();
    }

    public void setSelecteditem( Object item )
    {
        // The item must be a GroupObject or the cast fails; switching group clears the computer
        // selection, so the per-agent clause stays the no-agent clause until setAgentFilter is
        // called again.
        groupId = ((GroupObject)item).getId();
        agentFilter = NO_AGENT_SELECTED_FILTER;
        computerIds = null;
        refreshLogAsNecessary( false );
    }

    /**
     * computerIds contains all the selected computers
     */
    public void setAgentFilter(Collection c  )
    {
        // The selection is stored before refreshing because getQueryFilter recomputes agentFilter
        // from computerIds, overwriting the value set on the next line.
        this.computerIds = c;
        agentFilter = getAgentFilter( c );
        refreshLogAsNecessary( false );
    }


    protected void setWestSide( JPanel panel )
    {
        //All group checkbox
        jCbxGroup.setBackground(Color.WHITE);
        jCbxGroup.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e) {
                    // Only this path passes true, so the warning dialog can appear only when the
                    // user toggles the checkbox.
                    refreshLogAsNecessary( true );
                }
            }
        );

        //combo box for log type
        Dimension dim = jCmbLogType.getPreferredSize();
        // Pinning minimum and maximum to the preferred size keeps the layout from resizing the
        // combo box.
        jCmbLogType.setMaximumSize( dim );
        jCmbLogType.setMinimumSize( dim );
        jCmbLogType.addItemListener(new ItemListener()
            {
                public void itemStateChanged( ItemEvent e )
                {
                    // A selection change also fires a DESELECTED event for the old item, so only
                    // SELECTED is acted on to switch the type once.
                    if( e.getStateChange() == ItemEvent.SELECTED )
                        setLogType();
                }
           }
        );
        jCmbLogType.setSelectedItem( ServerLogHandler.AGENT_SYSTEM_LOG );
        panel.add( jCmbLogType );
        panel.add( Box.createHorizontalStrut( 10 ));
        super.setWestSide( panel );
    }

    private void setLogType()
    {
        String type = (String)jCmbLogType.getSelectedItem();
        // A new log tree item is built on each type change, carrying the filter recomputed against
        // the new type's table name.
        setLogTreeItem( new LogTreeItem( type, type, getQueryFilter(), true ));
    }

    //This will give you all agent IDs for all selected computers
    private HashMap getAgentIds( Collection c )
    {
        // Agent IDs are kept as map keys so an agent found under two computers appears once; every
        // value is null.
        HashMap map = new HashMap();
        try
        {
            for( Iterator itr = c.iterator(); itr.hasNext(); )
            {
                String computerId = (String)itr.next();
                ArrayList list = SemAgentHandler.getAgentsByComputerId( computerId, 0, Integer.MAX_VALUE );
                if( list == null )
                    continue;

                for( int i = 0; i < list.size(); i++ )
                    map.put( ((AgentObject)list.get(i)).getAgentId(), null );
            }
        }
        catch( ConsoleException ce )
        {
            // On a lookup failure all IDs gathered so far are dropped, so getAgentFilter falls
            // back to the no-agent clause rather than a partial set.
            map.clear();
            System.err.println( "ClientLogsPanel->getAgentIds: Can't get Agent ID from computer ID");
        }
        return map;
    }

    private String getAgentFilter( Collection c )
    {
        StringBuffer buf = new StringBuffer();
        // A null table name leaves the AGENT_ID column unqualified.
        String logTableName = ServerLogHandler.getLogViewTableName( ServerLogHandler.getLogType( ((String)jCmbLogType.getSelectedItem())));

        if( c != null )
        {
            Iterator itr = getAgentIds( c ).keySet().iterator();
            while( itr.hasNext() )
                buf.append( " OR " + (logTableName == null ? "" : (logTableName + "."))
                                   + "AGENT_ID='" + itr.next().toString() + "'" );
        }
        // For agents a1 and a2 and table T the buffer holds " OR T.AGENT_ID='a1' OR
        // T.AGENT_ID='a2'" in HashMap order, and substring(3) drops the leading " OR"; an empty
        // buffer yields the no-agent clause.
        return (buf.length() == 0 ) ? NO_AGENT_SELECTED_FILTER : buf.substring( 3 );
    }

    private String getQueryFilter()
    {
        String logTableName = ServerLogHandler.getLogViewTableName( ServerLogHandler.getLogType( ((String)jCmbLogType.getSelectedItem())));
        // Recomputing here queries the handler on every call and keeps agentFilter matched to the
        // table of the currently chosen log type.
        agentFilter = getAgentFilter( computerIds );
        // With the checkbox ticked, group g7 and table T this gives T.GROUP_ID='g7'; otherwise the
        // per-agent clause is returned.
        return (jCbxGroup.isSelected()) ? ((logTableName == null ? "" : (logTableName + "."))
                      + "GROUP_ID" ) + "='" + groupId + "'" : agentFilter;
    }

    private void refreshLogAsNecessary(boolean showWarning)
    {
        String queryFilter = getQueryFilter();
        // An unchanged filter returns early, so there is no re-query and no warning.
        if( queryFilter.equals( logTreeItem.getQueryFilter()) )
            return;
        logTreeItem.setQueryFilter( queryFilter );
        // The query table comes from the existing log tree item, so only the filter changes here;
        // setLogType is what switches the type.
        refresh( logTreeItem.getQueryTable(), queryFilter );
        updateCellRenderer();

        // Warn when per-agent logs are shown but no agent is selected
        if ( showWarning == true &&  !jCbxGroup.isSelected() && agentFilter.equals(NO_AGENT_SELECTED_FILTER)){
            String title = MessageResources.getInstance().getString(
		"com.ralrora.scm.console.ui.client.client", "ClientLogsPanel.warning");
            String msg = MessageResources.getInstance().getString(
		"com.ralrora.scm.console.ui.client.client", "ClientLogsPanel.pleaseSelectOneMsg");			
            JOptionPane.showMessageDialog(  Manager.frame,
                    msg,
                    title,
                    JOptionPane.WARNING_MESSAGE );
        }
    }

    /*
     * Build the log label
     */
    private void buildLogLabel()
    {
        // License flags are read first because they decide which types are listed, giving two to
        // five entries.
        updatePolicyStatus();
        ArrayList logTypeCache = new ArrayList();

        logTypeCache.add( ServerLogHandler.AGENT_SYSTEM_LOG );

        logTypeCache.add( ServerLogHandler.AGENT_SECURITY_LOG );

        if( isFirewallPolicy )
        {
            logTypeCache.add( ServerLogHandler.AGENT_TRAFFIC_LOG );
            logTypeCache.add( ServerLogHandler.AGENT_PACKET_LOG );
        }
        if( isOSProtectionPolicy )
        {
            logTypeCache.add( ServerLogHandler.AGENT_BEHAVIOR_LOG );
        }
        logTypeLabel = (String[])((ArrayList)logTypeCache).toArray(new String[0]);
    }


    private void updatePolicyStatus()
    {
        LicenseObject license = LicenseObject.getInstance();
        isFirewallPolicy = license.isFirewallPolicy();
        isOSProtectionPolicy = license.isOSPretectionPolicy();
    }

}
