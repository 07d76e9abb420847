package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.SemAgentHandler;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.AgentObject;
import com.ralrora.scm.console.logicobject.ClientObject;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Client properties -> Agents panel: one row per agent installed on the client's computer, with
 * its type, software version, policy serial number, IPS signature, online state and last
 * check-in time.
 */
public class ClientPropsAgentsPanel extends JPanel implements ContentSensitiveHelpPage
{
    private static final long serialVersionUID = 1L;

    private static final String BUNDLE = "com.ralrora.scm.console.ui.client.dlg.clientdialog";

    /**
     * The column order must match the order of values in init's addRow.
     */
    private static final String[] COL_NAMES = {
        MessageResources.getInstance().getString(BUNDLE, "ClientPropsAgentsPanel.typeCName"),
        MessageResources.getInstance().getString(BUNDLE, "ClientPropsAgentsPanel.versionCName"),
        MessageResources.getInstance().getString(BUNDLE, "ClientPropsAgentsPanel.policySerialCName"),
        MessageResources.getInstance().getString(BUNDLE, "ClientPropsAgentsPanel.ipsSignatureCName"),
        MessageResources.getInstance().getString(BUNDLE, "ClientPropsAgentsPanel.statusCName"),
        MessageResources.getInstance().getString(BUNDLE, "ClientPropsAgentsPanel.lastUpdateCName")
    };

    /**
     * No cell is ever editable.
     */
    private final DefaultTableModel model = new DefaultTableModel(COL_NAMES, 0) {
        private static final long serialVersionUID = 1L;

        @Override
        public boolean isCellEditable(int row, int column)
        {
            return false;
        }
    };

    private final JTable jTAgents = new JTable(model);

    public ClientPropsAgentsPanel()
    {
        // The viewport is 500 pixels wide and about eight rows high.
        jTAgents.setPreferredScrollableViewportSize(new Dimension(500, 8 * jTAgents.getRowHeight()));
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(new JScrollPane(jTAgents), BorderLayout.CENTER);
    }

    public String getContentSensitiveHelpToken()
    {
        return "sesm_client_dialog_computers_users_client_properties_agents";
    }

    /**
     * Lists the agents of the client's computer; a client without a computer shows none.
     */
    public void init(ClientObject client) throws ConsoleException
    {
        // Clearing first makes a repeated init replace the rows instead of appending them. A null
        // agent list leaves the table empty.
        model.setRowCount(0);
        // Passes the widest range, 0 to Integer.MAX_VALUE.
        ArrayList<AgentObject> agents = SemAgentHandler.getAgentsByClient(client, 0, Integer.MAX_VALUE);
        if (agents == null)
        {
            return;
        }
        // Looked up once and reused for every row.
        String online = MessageResources.getInstance().getString(BUNDLE, "ClientPropsAgentsPanel.online");
        String offline = MessageResources.getInstance().getString(BUNDLE, "ClientPropsAgentsPanel.offline");
        for (AgentObject agent : agents)
        {
            // Values go in COL_NAMES order: type, version, policy serial, IPS signature, status,
            // last update.
            model.addRow(new Object[] {
                agent.getAgentTypeDisplayString(),
                agent.getSoftwareVersion(),
                agent.getProfileDisplayString(),
                agent.getIdsDisplayString(),
                agent.isOnline() ? online : offline,
                agent.getLastUpdateTimeDisplayString()
            });
        }
    }
}
