/*
 * Shows a table of per-server throughput rates from the local site's latest report, with each
 * server id replaced by its configured name. refresh rebuilds the id-to-name map from the
 * configuration manager, re-reads the server info array from the shared report object and then
 * tells the table to redraw. The inner table model keeps no copy of that data and reads the array
 * and map on every cell request. getCenterPanel creates the model, so it has to run before
 * refresh, otherwise refresh hits a null model and only logs the exception.
 */
package com.ralrora.scm.tools.monitor.site;

import com.ralrora.scm.common.configobject.report.ReLocalSiteInfo;
import com.ralrora.scm.common.configobject.report.ReRealtimeReport;
import com.ralrora.scm.common.configobject.report.ReServerInfo;
import com.ralrora.scm.common.configobject.report.ReServerInfoArray;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.tools.monitor.CategoryPanel;
import com.ralrora.scm.tools.monitor.SepmMonitor;
import com.ralrora.scm.util.GUID;

import java.awt.BorderLayout;
import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.AbstractTableModel;

public class ServerInfoPanel extends CategoryPanel {
    private static final long serialVersionUID = 1L;
    /**
     * Created in getCenterPanel, not in the constructor.
     */
    private ServerInfoTableModel tableModel;

    /**
     * Same instance SiteInformationPanel fills in place before calling refresh, so new data
     * appears here without the reference ever being replaced.
     */
    private ReRealtimeReport report;
    private ReServerInfoArray reServerInfoArray;
    /**
     * Maps server id to display name for the local site's configured servers; cleared and refilled
     * on every refresh so removed servers drop out.
     */
    private Hashtable<String, String> serverIdName;

    public ServerInfoPanel (ReRealtimeReport report) {
        super("Throughput details on last heartbeat for each Server");
        this.report = report;
        serverIdName = new Hashtable<String, String>();
    }

    public JPanel getCenterPanel() {
        JPanel centerPanel = new JPanel(new BorderLayout());
        tableModel = new ServerInfoTableModel();
        centerPanel.add(new JScrollPane(new StripesTable(tableModel)));
        return centerPanel;
    }

    public void refresh() throws Exception {
        try {
            // Clearing first means that if the local site cannot be found, the map stays empty and
            // the name column shows blanks rather than stale names.
            serverIdName.clear();
            ConfigManager manager = ConfigManager.getConfigManager();
            String localSiteId = ScmProperties.getSiteId();
            SemSite localSite = manager.getSemSiteObject(new GUID(localSiteId));
            if (localSite != null) {
                ServerArray serverArray = localSite.getServerArray();
                int serverCount = serverArray.getSemServerCount();
                for (int i = 0; i < serverCount; i++) {
                    SemServer server = serverArray.getSemServer(i);
                    serverIdName.put(server.getId(), server.getName());
                }
            }
            // Reset before reading so a report without local site info yields zero rows instead of
            // the previous array.
            reServerInfoArray = null;
            ReLocalSiteInfo reLocalSiteInfo = report.getReLocalSiteInfo();
            if (reLocalSiteInfo != null) {
                reServerInfoArray = reLocalSiteInfo.getReServerInfoArray();
            }
            tableModel.fireTableDataChanged();
        } catch (Exception ex) {
            SepmMonitor.log(ex);
        }
    }

    private class ServerInfoTableModel extends AbstractTableModel {
        private static final long serialVersionUID = 1L;
        /**
         * Used in place of a null array entry so that row still renders, showing whatever the
         * unset getters return.
         */
        private ReServerInfo defaultServerInfo = new ReServerInfo();
        private String[] tableColumnNames = new String[] {
            "Server Name",
            "Heartbeat",
            "Policies Downloaded",
            "Intrusion Prevention Download",
            "Learned Applications",
            "Client Logs Received"
        };

        public int getRowCount() {
            // One row per server entry in the report, offline servers included.
            return reServerInfoArray == null ? 0 : reServerInfoArray.getReServerInfoCount();
        }

        public int getColumnCount() {
            return tableColumnNames.length;
        }

        public Object getValueAt(int row, int column) {
            if (reServerInfoArray == null) return null;
            ReServerInfo reServerInfo = reServerInfoArray.getReServerInfo(row);
            if (reServerInfo == null) reServerInfo = defaultServerInfo;
            Object object = null;
            // A column outside 0 to 5 matches no case and the cell stays null.
            switch (column) {
                case 0:
                    // An id missing from the map gives null, which the table shows as a blank
                    // cell.
                    object = serverIdName.get(reServerInfo.getServerId());
                    break;
                case 1:
                    object = reServerInfo.getOptHeartBeatPerSecond();
                    break;
                case 2:
                    object = reServerInfo.getOptProfileDownloadPerSecond();
                    break;
                case 3:
                    object = reServerInfo.getOptIdsDownloadPerSecond();
                    break;
                case 4:
                    object = reServerInfo.getOptLearnedAppPerSecond();
                    break;
                case 5:
                    object = reServerInfo.getOptAgentInfoUpdatePerSecond();
                    break;
            }
            return object;
        }

        public String getColumnName(int column) {
            return tableColumnNames[column];
        }
    }

}
