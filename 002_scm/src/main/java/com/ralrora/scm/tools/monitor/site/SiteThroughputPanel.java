/*
 * Shows site-wide statistics from the shared realtime report as a fixed two-column table of labels
 * and values. The panel keeps no data of its own: refresh only tells the table to redraw, and each
 * cell reads the report's current local site info. SiteInformationPanel rebuilds that info before
 * calling refresh. getCenterPanel creates the table model, so it must run before refresh; refresh
 * here does not catch the resulting NullPointerException, and SiteInformationPanel.refresh logs
 * it.
 */
package com.ralrora.scm.tools.monitor.site;

import com.ralrora.scm.common.configobject.report.ReLocalSiteInfo;
import com.ralrora.scm.common.configobject.report.ReRealtimeReport;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.tools.monitor.CategoryPanel;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.AbstractTableModel;

public class SiteThroughputPanel extends CategoryPanel {
    private static final long serialVersionUID = 1L;
    private SiteThroughputTableModel tableModel;

    /**
     * Same object SiteInformationPanel fills; this reference is never replaced.
     */
    private ReRealtimeReport report;

    public SiteThroughputPanel(ReRealtimeReport report) {
        super("Site throughput sampling from Last heartbeat");
        this.report = report;
    }

    public JPanel getCenterPanel() {
        JPanel centerPanel = new JPanel(new BorderLayout());
        tableModel = new SiteThroughputTableModel();
        centerPanel.add(new JScrollPane(new StripesTable(tableModel)));
        return centerPanel;
    }

    public void refresh() {
        // Enough on its own, because getValueAt reads the report on every call.
        tableModel.fireTableDataChanged();
    }

    private class SiteThroughputTableModel extends AbstractTableModel {
        private static final long serialVersionUID = 1L;
        private String[] tableColumnNames = new String[] {
            "Statistic", "Count"
        };
        /**
         * Labels in row order; their count of 14 must match getRowCount and the row switch in
         * getValueAt.
         */
        private String[] firstColumnNames = new String[] {
            "Total installed clients",
            "Total online clients",
            "Policies downloaded per second",
            "Intrusion Prevention signatures downloaded per second",
            "Learned applications per second",
            "Enforcer system logs per second",
            "Enforcer traffic logs per second",
            "Enforcer packet logs per second",
            "Client information updates per second",
            "Client security logs received per second",
            "Client system logs received per second",
            "Client traffic logs received per second",
            "Client packet logs received per second",
            "Application and device control logs received per second",
        };

        public SiteThroughputTableModel() {
        }

        public int getRowCount() {
            // Fixed at the length of firstColumnNames; adding a statistic means changing the label
            // array, this count and the switch together.
            return 14;
        }

        public int getColumnCount() {
            return tableColumnNames.length;
        }

        public Object getValueAt(int row, int column) {
            ReLocalSiteInfo reLocalSiteInfo = report.getReLocalSiteInfo();
            // Until the report has local site info, every cell is blank, the labels included.
            if (reLocalSiteInfo == null) return null;

            Object object = null;
            switch (column) {
                case 0:
                    object = firstColumnNames[row];
                    break;
                case 1:
                    switch (row) {
                        case 0:
                            // Rows 0 and 1 are the client counts from the SQL queries in
                            // SiteInformationPanel; rows 2 to 13 are per-server averages of the
                            // servers' rates.
                            object = reLocalSiteInfo.getTotalAgentsInstalled();
                            break;

                        case 1:
                            object = reLocalSiteInfo.getTotalOnlineAgents();
                            break;

                        case 2:
                            object = reLocalSiteInfo.getOptProfileDownloadPerSecond();
                            break;

                        case 3:
                            object = reLocalSiteInfo.getOptIdsDownloadPerSecond();
                            break;

                        case 4:
                            object = reLocalSiteInfo.getOptLearnedAppPerSecond();
                            break;

                        // Enforcer rows come before the client rows here, unlike the order in
                        // which SiteInformationPanel fills the fields.
                        case 5:
                            object = reLocalSiteInfo.getOptEnforcerSystemLogPerSecond();
                            break;

                        case 6:
                            object = reLocalSiteInfo.getOptEnforcerTrafficLogPerSecond();
                            break;

                        case 7:
                            object = reLocalSiteInfo.getOptEnforcerClientLogPerSecond();
                            break;

                        case 8:
                            object = reLocalSiteInfo.getOptAgentInfoUpdatePerSecond();
                            break;

                        case 9:
                            object = reLocalSiteInfo.getOptAgentSecurityLogPerSecond();
                            break;

                        case 10:
                            object = reLocalSiteInfo.getOptAgentSystemLogPerSecond();
                            break;

                        case 11:
                            object = reLocalSiteInfo.getOptAgentTrafficLogPerSecond();
                            break;

                        case 12:
                            object = reLocalSiteInfo.getOptAgentPacketLogPerSecond();
                            break;

                        case 13:
                            object = reLocalSiteInfo.getOptAgentBehaviorLogPerSecond();
                            break;
                    }
                    // Any other column leaves the cell null.
                    break;
            }
            return object;
        }

        public String getColumnName(int column) {
            return tableColumnNames[column];
        }

    }

}
