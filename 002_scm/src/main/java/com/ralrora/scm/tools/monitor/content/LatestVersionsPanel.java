/*
 * Shows a four-row table that compares, for each content type, the newest version reported by
 * SymcLatestVersionsParser with the value stored in the GUIPARMS table, and offers buttons to
 * start an update client run and open a web page. getTopPanel and getCenterPanel build the UI, and
 * getCenterPanel must run before refresh because it creates the row list and table model that
 * refresh fills. refresh stores eight version strings in fields, which the getters expose and the
 * cell renderer reads to color the SEPM column. The update run happens on its own thread, guarded
 * by the isLuRunning flag.
 */
package com.ralrora.scm.tools.monitor.content;

import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.LUClientConfigWriter;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemLaunchService;
import com.ralrora.scm.tools.monitor.CategoryPanel;
import com.ralrora.scm.tools.monitor.SepmMonitor;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.URLUtility;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public class LatestVersionsPanel extends CategoryPanel  {
   private static final long serialVersionUID = 1L;
   
   /**
    * Versions from the parser, one per content type; they start empty so the getters and the
    * renderer's comparisons have a value before the first refresh.
    */
   private String latestVirusSpywareVersionSymc = "";
   private String latestIpsVersionSymc = "";
   private String latestSonarVersionSymc = "";
   private String latestAmlStaticVersionSymc = "";
   
   /**
    * Versions read from GUIPARMS; a query that finds no row leaves the previous value in place.
    */
   private String latestVirusSpywareVersionDb = "";
   private String latestIpsVersionDb = "";
   private String latestSonarVersionDb = "";
   private String latestAmlStaticVersionDb = "";
   
   private LatestVersionsTableModel tableModel;
   /**
    * Rows shown by the table model, in the fixed order Virus/Spyware, IPS, SONAR, AMLStatic; the
    * renderer picks its comparison by row index, so it depends on this order.
    */
   private Vector<LatestVersionData> tableData;
   private JButton liveUpdateLaunchButton;
   private JButton rapidReleaseButton;
   
   private JFrame parentFrame;
   /**
    * Set by LuThread for the length of a run and checked by the launch button before starting
    * another.
    */
   private boolean isLuRunning;

   /**
    * parentFrame is kept as the owner of the dialog shown when a launch is refused.
    */
   public LatestVersionsPanel(JFrame parentFrame) {
      super("Latest versions available");
      this.parentFrame = parentFrame;
   }
   
   public JPanel getCenterPanel() {
      JPanel p = new JPanel(new BorderLayout());
      this.tableData = new Vector<LatestVersionData>();
      this.tableModel = new LatestVersionsTableModel();
      JTable table = new StripesTable(tableModel);
      SepmMonitor.setBoldFont(table.getTableHeader());
      // Column 2 is "SEPM", the only column given the coloring renderer.
      TableColumn sepmVersionColumn = table.getColumnModel().getColumn(2);
      sepmVersionColumn.setCellRenderer(new LatestVersionsTableCellRenderer());
      p.add(new JScrollPane(table));
      return p;
   }

   public JPanel getTopPanel() {
      JPanel leftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      JLabel lab = new JLabel(getTitle());
      SepmMonitor.setBoldFont(lab);
      leftPanel.add(lab);
   
      JPanel rightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      this.liveUpdateLaunchButton = new JButton(SepmMonitor.getLU_IMAGE());
      this.liveUpdateLaunchButton.setToolTipText("Launch LiveUpdate");
      this.liveUpdateLaunchButton.setBorder(null);
      this.liveUpdateLaunchButton.setBorderPainted(false);
      this.liveUpdateLaunchButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent ex) {
            // A run in progress is reported rather than started again; otherwise the client runs
            // on its own thread so the event dispatch thread is not held for the whole run.
            if (isLuRunning) {
               JOptionPane.showMessageDialog(parentFrame, "LiveUpdate is still running.");
            } else {
               LuThread luThread = new LuThread();
               luThread.start();
            }
         }
      });
      rightPanel.add(this.liveUpdateLaunchButton);

      this.rapidReleaseButton = new JButton(SepmMonitor.getOPEN_IMAGE());
      this.rapidReleaseButton.setToolTipText("Open Rapid Release Contents location");
      this.rapidReleaseButton.setBorder(null);
      this.rapidReleaseButton.setBorderPainted(false);
      this.rapidReleaseButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent ex) {
            URLUtility
                  .showURL("https://www.broadcom.com/support/security-center/definitions/download/detail?gid=rr");
         }
      });
      rightPanel.add(this.rapidReleaseButton);

      JPanel p = new JPanel(new BorderLayout());
      p.add(leftPanel, BorderLayout.WEST);
      // Added with no constraint, this empty label takes the BorderLayout center, between the
      // title and the buttons.
      p.add(new JLabel());
      p.add(rightPanel, BorderLayout.EAST);
      return p;
   }
   
   /**
    * Fetches the published versions, then reads the stored ones from the database, rebuilds the
    * four rows from both and tells the table to redraw; errors are logged, not thrown.
    */
   public void refresh() {
      Connection conn = null;
      Statement stmt = null;
      ResultSet rset = null;
      SepmMonitor.log("Updating Latest Versions...");
      try {         
         // Cleared first so repeated refreshes do not append a second set of four rows.
         this.tableData.clear();
         
         //get versions from Symantec site
         SymcLatestVersionsParser latestVersionsParser = new SymcLatestVersionsParser();
         this.latestVirusSpywareVersionSymc = latestVersionsParser.getVirusSpyware32BitVersion();
         this.latestIpsVersionSymc = latestVersionsParser.getIpsVersion();
         this.latestSonarVersionSymc = latestVersionsParser.getSonarVersion();
         this.latestAmlStaticVersionSymc = latestVersionsParser.getAmlStatic64BitVersion();
         
         //get versions from database
         String sqlAVAS = "SELECT VALUE as LatestAVAS from GUIPARMS with (NOLOCK) where PARAMETER in ('latest_av_defs')";
         String sqlIPS = "SELECT VALUE as LatestIPS from GUIPARMS with (NOLOCK) where PARAMETER in ('latest_ips_sigs')";
         String sqlSonar = "SELECT VALUE as LatestSonar from GUIPARMS with (NOLOCK) where PARAMETER in ('latest_bash_content')";
         conn = MetadataManager.getMetadataManager().getConnection(null);
         // One statement serves all four queries, and each result set is closed before the
         // statement runs the next one.
         stmt = conn.createStatement();
         rset = stmt.executeQuery(sqlAVAS);
         if (rset.next()) //first record
            this.latestVirusSpywareVersionDb = rset.getString("LatestAVAS");
         DatabaseUtilities.closeResultSet(rset);
         rset = stmt.executeQuery(sqlIPS);
         if (rset.next())
            this.latestIpsVersionDb = rset.getString("LatestIPS");
         DatabaseUtilities.closeResultSet(rset);
         rset = stmt.executeQuery(sqlSonar);
         if (rset.next())
            this.latestSonarVersionDb = rset.getString("LatestSonar");
         DatabaseUtilities.closeResultSet(rset);
         
         String sqlAmlStatic = "SELECT VALUE as LatestAmlStatic from GUIPARMS with (NOLOCK) where PARAMETER in ('latest_aml_static_content')";
         rset = stmt.executeQuery(sqlAmlStatic);
         if (rset.next()) {
            this.latestAmlStaticVersionDb = rset.getString("LatestAmlStatic");
         }
         DatabaseUtilities.closeResultSet(rset);
         // Nulled after closing so the finally block does not close it a second time.
         rset = null;
            
         // Rows are built from the fields just set, so the table, the getters and the renderer all
         // see the same values.
         this.tableData.add(new LatestVersionData("Virus/Spyware", this.latestVirusSpywareVersionSymc, this.latestVirusSpywareVersionDb));
         this.tableData.add(new LatestVersionData("IPS", this.latestIpsVersionSymc, this.latestIpsVersionDb));
         this.tableData.add(new LatestVersionData("SONAR", this.latestSonarVersionSymc, this.latestSonarVersionDb));
         this.tableData.add(new LatestVersionData("AMLStatic", this.latestAmlStaticVersionSymc, this.latestAmlStaticVersionDb));
         SepmMonitor.logToFile("Virus/Spyware -" + this.latestVirusSpywareVersionSymc + "(Symantec)," + this.latestVirusSpywareVersionDb + "Database");
         SepmMonitor.logToFile("IPS -" + this.latestIpsVersionSymc + "(Symantec)," + this.latestIpsVersionDb + "Database");
         SepmMonitor.logToFile("SONAR -" + this.latestSonarVersionSymc + "(Symantec)," + this.latestSonarVersionDb + "Database");
         SepmMonitor.logToFile("AMLStatic -" + this.latestAmlStaticVersionSymc + "(Symantec)," + this.latestAmlStaticVersionDb + "Database");
         
         // Signals that the whole row set changed, so the table re-reads its row count and every
         // cell.
         this.tableModel.fireTableDataChanged();
      } catch (Exception ex) {
         // Any failure, from the parser or the database, is only logged; the finally block still
         // closes the result set, statement and connection, and fields set before the failure keep
         // their new values.
         SepmMonitor.log(ex);
      } finally {
         DatabaseUtilities.closeResultSet(rset);
         DatabaseUtilities.closeStatement(stmt);
         DatabaseUtilities.closeConnection(conn);
      }
      SepmMonitor.log("Updating of Latest Versions is done.");
   }

   /**
    * These getters return the values from the last refresh, or empty strings before the first one.
    */
   public String getLatestVirusSpywareVersionDb() {
      return this.latestVirusSpywareVersionDb;
   }

   public String getLatestVirusSpywareVersionSymc() {
      return this.latestVirusSpywareVersionSymc;
   }

   public String getLatestAmlStaticVersionDb() {
      return this.latestAmlStaticVersionDb;
   }

   public String getLatestAmlStaticVersionSymc() {
      return this.latestAmlStaticVersionSymc;
   }

   public String getLatestIpsVersionDb() {
      return this.latestIpsVersionDb;
   }

   public String getLatestIpsVersionSymc() {
      return this.latestIpsVersionSymc;
   }


   public String getLatestSonarVersionDb() {
      return this.latestSonarVersionDb;
   }

   public String getLatestSonarVersionSymc() {
      return this.latestSonarVersionSymc;
   }
   
   /**
    * Writes the client configuration from the site object found for the configured site id, then
    * runs the "LiveUpdate" task with the -runLu argument through the launch service and logs a
    * status word mapped from its return code. When no site is found only the config write is
    * skipped; the run still happens.
    */
   private void runLiveUpdateClient() throws Exception {
      SepmMonitor.log("Launching LiveUpdate Client...");
      SemSite site = ConfigManager.getReadonlyConfigManager().getSemSiteObject(new GUID(ScmProperties.getSiteId()));
      if (site != null) {
         LUClientConfigWriter.writeLUConfig(site);
      }
      // Now run LiveUpdate client.
      int ret = -1;
      List<String> args = new ArrayList<String>();
      args.add("-runLu");
      ret = SemLaunchService.getInstance().execute("LiveUpdate", args);
   
      String status = "";
      // Both 0 and 7 count as success, 1 as nothing new and 3 as a user cancel; any other code
      // logs Fail. For example, a return of 7 logs "Success" and a return of 2 logs "Fail".
      switch (ret) {
      case 0:
         status = "Success";
         break;
      case 7:
         status = "Success";
         break;
      case 1:
         status = "Nothing new to download";
         break;
      case 3:
         status = "User cancelled";
         break;
      default:
         status = "Fail";
      }
      

      SepmMonitor.log("Running LiveUpdate Client is done with the status: " + status);
   }

   /**
    * Turns a backslash-separated name into name@domain form, e.g. "CORP\jdoe" gives "jdoe@CORP";
    * names without a backslash, and null, come back unchanged. Only the first two tokens are used,
    * so "a\b\c" gives "b@a", and both sides of the backslash need text or the second nextToken
    * throws.
    */
   private String convertToUserPrincipleName(String userName) {
      String retValue = userName;
      if (userName != null && userName.indexOf('\\') > -1) {
         StringTokenizer tokenizer = new StringTokenizer(userName, "\\");
         String domain = tokenizer.nextToken();
         String justUserName = tokenizer.nextToken();
         retValue = justUserName + "@" + domain;
      }
      return retValue;
   }
   
   /**
    * Runs the client off the event thread and keeps isLuRunning true for the duration of the run.
    */
   private class LuThread extends Thread {

      LuThread () {
         super("LiveUpdate Thread");
      }

      public void run() {
         isLuRunning = true;
         try {
            runLiveUpdateClient();
         } catch (Exception ex) {
            SepmMonitor.log(ex);
         } finally {
            // Cleared in finally so a failed run does not block later launches.
            isLuRunning = false;
         }
      }
      
   }

   /**
    * Colors each SEPM cell with LATEST_COLOR when the database version matches the parser version
    * for that row's type, and OLD_COLOR otherwise.
    */
   private class LatestVersionsTableCellRenderer extends DefaultTableCellRenderer {
      private static final long serialVersionUID = 1L;
  
      public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus, int row, int column) {
         Component component = super.getTableCellRendererComponent(table, obj, isSelected, hasFocus, row, column);
         JLabel label = (JLabel)component;

         if (table.getColumnName(column).equals("SEPM")) {
            
            // Row numbers follow the order refresh adds rows; case is ignored, so "ABC" and "abc"
            // count as matching, while a null database value never matches and gets OLD_COLOR.
            switch (row) {
               case 0:
                  label.setForeground(latestVirusSpywareVersionSymc.equalsIgnoreCase(latestVirusSpywareVersionDb) ? UIColorUtilities.LATEST_COLOR : UIColorUtilities.OLD_COLOR);
                  break;
               case 1:
                  label.setForeground(latestIpsVersionSymc.equalsIgnoreCase(latestIpsVersionDb) ? UIColorUtilities.LATEST_COLOR : UIColorUtilities.OLD_COLOR);
                  break;
               case 2:
                  label.setForeground(latestSonarVersionSymc.equalsIgnoreCase(latestSonarVersionDb) ? UIColorUtilities.LATEST_COLOR : UIColorUtilities.OLD_COLOR);
                  break;
               case 3:
                  label.setForeground(latestAmlStaticVersionSymc.equalsIgnoreCase(latestAmlStaticVersionDb) ? UIColorUtilities.LATEST_COLOR : UIColorUtilities.OLD_COLOR);
                  break;
               default:
            }
         }
         
         return component;
      }
  }

   /**
    * Reads tableData on every call, so it always shows what refresh last stored; the three column
    * names are fixed.
    */
   private class LatestVersionsTableModel extends AbstractTableModel {
      private static final long serialVersionUID = 1L;
      
      private String[] tableColumnNames = { "Type", "Symantec", "SEPM" };
   
      public int getRowCount() {
         return tableData.size();
      }
   
      public int getColumnCount() {
         return tableColumnNames.length;
      }
   
      public Object getValueAt(int row, int column) {
         // row must be below tableData.size(); a column outside 0 to 2 yields null.
         LatestVersionData latestVersion = tableData.get(row);
         Object object = null;
   
         switch (column) {
            case 0:
               object = latestVersion.getType();
               break;
            case 1:
               object = latestVersion.getSymantecVersion();
               break;
            case 2:
               object = latestVersion.getSepmVersion();
               break;
             default:
         }
         
         return object;
      }
   
      public String getColumnName(int column) {
         return tableColumnNames[column];
      }
   }
   
   /**
    * Holds one table row: the type label, the version from the parser and the version from the
    * database.
    */
   private static class LatestVersionData {
      private String type;
      private String symantecVersion;
      private String sepmVersion;

      public LatestVersionData(String type, String symantecVersion, String sepmVersion) {
         this.type = type;
         this.symantecVersion = symantecVersion;
         this.sepmVersion = sepmVersion;
      }

      public String getSepmVersion() {
         return sepmVersion;
      }

      public String getSymantecVersion() {
         return symantecVersion;
      }

      public String getType() {
         return type;
      }
   }
}
