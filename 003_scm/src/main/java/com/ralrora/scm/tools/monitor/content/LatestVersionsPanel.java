/*
 * Shows a three-row table that compares the newest virus/spyware, IPS and SONAR content versions
 * reported by the vendor parser with the newest versions recorded in the local database. It also
 * lets the user start the update client or open a download location. getCenterPanel builds the
 * table and its backing list, getTopPanel builds the title and the two buttons, and refresh
 * refills the list from both sources and notifies the table. The version fields are shared state:
 * refresh writes them, the getters expose them, and the cell renderer reads them to colour the
 * database column. The update client runs on its own worker thread, and a running flag makes a
 * second click show a message instead of starting another run.
 */
package com.ralrora.scm.tools.monitor.content;

import com.ralrora.scm.common.configobject.schema.ProxyServerConfig;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.tools.monitor.CategoryPanel;
import com.ralrora.scm.tools.monitor.SepmMonitor;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.RunCommandHandler;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.URLUtility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedOutputStream;
import java.io.File;
import java.nio.charset.Charset;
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

/**
 * This class is a panel which shows the latest content versions for Virus/Spyware, IPS and SONAR, available from Symantec
 * and on SEPM.
 * 
 */
public class LatestVersionsPanel extends CategoryPanel {

  private static final long serialVersionUID = 1L;

  /**
   * Each vendor-side field starts empty and is replaced on every refresh by the parser's value;
   * the renderer compares it, ignoring case, with the matching database field.
   */
  private String latestVirusSpywareVersionSymc = ""; //the version value, set when the latest version read from the Symantec server
  private String latestIpsVersionSymc = "";
  private String latestSonarVersionSymc = "";

  /**
   * Database-side fields keep their previous value when a query returns no row, so they stay empty
   * until a query first finds one.
   */
  private String latestVirusSpywareVersionDb = ""; //the version value, set when the latest version read from the SEPM DB
  private String latestIpsVersionDb = "";
  private String latestSonarVersionDb = "";

  private LatestVersionsTableModel tableModel;
  /**
   * Row list read by the table model; it is created in getCenterPanel and refilled by refresh in
   * the fixed order virus/spyware, IPS, SONAR, which the renderer relies on by row index.
   */
  private Vector<LatestVersionData> tableData; // Used to hold the latest version data
  // for the table so that Swing can
  // talk to it

  private JButton liveUpdateLaunchButton;
  private JButton rapidReleaseButton;

  private JFrame parentFrame;
  
  /**
   * Raised by the worker thread for the whole client run and lowered in its finally block, so it
   * drops even when the run throws; the launch button reads it to refuse a second launch.
   */
  private boolean isLuRunning; //flag: livupdate is running

  /**
   * The frame is kept only as the owner of the message dialog shown when a launch is refused.
   */
  public LatestVersionsPanel(JFrame parentFrame) {

    super("Latest versions available");
    this.parentFrame = parentFrame;

  }

  /**
   * Must run before refresh, because it creates the row list and table model that refresh fills
   * and notifies; otherwise refresh fails inside its try and only logs the error.
   */
  public JPanel getCenterPanel() {

    JPanel centerPanel = new JPanel(new BorderLayout());

    tableData = new Vector<LatestVersionData>();

    tableModel = new LatestVersionsTableModel();

    JTable table = new JTable(tableModel);

    // Format the headers
    SepmMonitor.setBoldFont(table.getTableHeader());

    // Format the SEPM column
    TableColumn sepmVersionColumn = table.getColumnModel().getColumn(2);

    // Only the third column, index 2, gets the colour-coding renderer; the other two columns use
    // the table's default rendering.
    sepmVersionColumn.setCellRenderer(new LatestVersionsTableCellRenderer());
    
    centerPanel.add(new JScrollPane(table));

    return (centerPanel);

  }

  public JPanel getTopPanel() {

    JPanel leftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

    JLabel titleLabel = new JLabel(getTitle());

    SepmMonitor.setBoldFont(titleLabel);

    leftPanel.add(titleLabel);

    JPanel rightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    liveUpdateLaunchButton = new JButton(SepmMonitor.LU_IMAGE);

    liveUpdateLaunchButton.setToolTipText("Launch LiveUpdate");

    liveUpdateLaunchButton.setBorder(null);
    liveUpdateLaunchButton.setBorderPainted(false);

    // A click while the flag is set only shows a message; otherwise a new worker thread runs the
    // client, so the event thread does not wait for the process.
    liveUpdateLaunchButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        //if lu is already running, show a message
        if (isLuRunning) {
        	JOptionPane.showMessageDialog(parentFrame, "LiveUpdate is still running.");
        	
        } else { //lu is not running, then start it
          //Run the LiveUpdate process in a separate thread
        	LuThread luThread = new LuThread();
        	  
        	luThread.start();
        }
      }
    });

    rightPanel.add(liveUpdateLaunchButton);

    rapidReleaseButton = new JButton(SepmMonitor.OPEN_IMAGE);

    rapidReleaseButton.setToolTipText("Open Rapid Release Contents location");

    rapidReleaseButton.setBorder(null);
    rapidReleaseButton.setBorderPainted(false);

    rapidReleaseButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {

        // Opens a fixed address through the shared URL helper; nothing on the panel changes.
        URLUtility.showURL("ftp://ftp.lanretro.com/public/english_international/antivirus_definitions/norton_antivirus/rapidrelease/sequence/");
      }
    });

    rightPanel.add(rapidReleaseButton);

    JPanel topPanel = new JPanel(new BorderLayout());

    topPanel.add(leftPanel, BorderLayout.WEST);
    // Added without a constraint, the empty label takes the centre region, filling the space
    // between the title on the west and the buttons on the east.
    topPanel.add(new JLabel());
    topPanel.add(rightPanel, BorderLayout.EAST);

    return (topPanel);

  }

  /**
   * Reads the vendor versions, then the three database values over one connection and statement,
   * then rebuilds the rows and notifies the table; any exception is logged and ends the update,
   * and the finally block closes whatever was opened.
   */
  public void refresh() {

    Connection connection = null;
    Statement statement = null;
    ResultSet resultSet = null;

    SepmMonitor.log("Updating Latest Versions...");

    // The rows are cleared first inside the try, so a failure at any later step leaves the list
    // empty until a later refresh succeeds.
    try {

      // Clear latest version data from the table model
      tableData.clear();

      // A new parser is built on every refresh; the virus/spyware value is its 32-bit reading.
      SymcLatestVersionsParser latestVersionsParser = new SymcLatestVersionsParser();

      latestVirusSpywareVersionSymc = latestVersionsParser.getVirusSpyware32BitVersion();
      latestIpsVersionSymc = latestVersionsParser.getIpsVersion();
      latestSonarVersionSymc = latestVersionsParser.getSonarVersion();

      // SQLs for SEPM DB
      String sqlAVAS = "SELECT VALUE as LatestAVAS from GUIPARMS with (NOLOCK) where PARAMETER in ('" + "latest_av_defs" + "')";
      String sqlIPS = "SELECT VALUE as LatestIPS from GUIPARMS with (NOLOCK) where PARAMETER in ('" + "latest_ips_sigs" + "')";
      String sqlSonar = "SELECT VALUE as LatestSonar from GUIPARMS with (NOLOCK) where PARAMETER in ('" + "latest_bash_content" + "')";

      // get the SEPM DB
      connection = MetadataManager.getMetadataManager().getConnection(null);

      // One statement serves all three queries; each result set is closed before the statement
      // runs the next query.
      statement = connection.createStatement();

      // execute the query AVAS
      resultSet = statement.executeQuery(sqlAVAS);

      // Each query reads only the first row, if there is one; with no row the field keeps its
      // value from the previous refresh.
      if (resultSet.next()) {

        latestVirusSpywareVersionDb = resultSet.getString("LatestAVAS");

      }

      DatabaseUtilities.closeResultSet(resultSet);

      // execute the query IPS
      resultSet = statement.executeQuery(sqlIPS);

      if (resultSet.next()) {

        latestIpsVersionDb = resultSet.getString("LatestIPS");

      }

      DatabaseUtilities.closeResultSet(resultSet);

      // execute the query Sonar
      resultSet = statement.executeQuery(sqlSonar);

      if (resultSet.next()) {

        latestSonarVersionDb = resultSet.getString("LatestSonar");

      }

      DatabaseUtilities.closeResultSet(resultSet);

      // Nulling the reference after the last explicit close keeps the finally block from closing
      // it again; if an earlier step throws, the result set still open is closed there.
      resultSet = null;

      // add the data to the table model
      tableData.add(new LatestVersionData("Virus/Spyware", latestVirusSpywareVersionSymc, latestVirusSpywareVersionDb));
      // These adds fix the row indices 0, 1 and 2 that the cell renderer switches on, so
      // reordering them changes which comparison colours which row.
      tableData.add(new LatestVersionData("IPS", latestIpsVersionSymc, latestIpsVersionDb));
      tableData.add(new LatestVersionData("SONAR", latestSonarVersionSymc, latestSonarVersionDb));

      SepmMonitor.logToFile("Virus/Spyware -" + latestVirusSpywareVersionSymc + "(Symantec)," + latestVirusSpywareVersionDb + "Database");
      SepmMonitor.logToFile("IPS -" + latestIpsVersionSymc + "(Symantec)," + latestIpsVersionDb + "Database");
      SepmMonitor.logToFile("SONAR -" + latestSonarVersionSymc + "(Symantec)," + latestSonarVersionDb + "Database");
      
      // Notifying the table makes it re-read rows and cells, which also re-runs the renderer's
      // colour comparison against the fields just updated.
      tableModel.fireTableDataChanged();

    }
    
    catch (Exception ex) {

      SepmMonitor.log(ex);

    } 
    
    finally {

      DatabaseUtilities.closeResultSet(resultSet);
      DatabaseUtilities.closeStatement(statement);
      DatabaseUtilities.closeConnection(connection);

    }

    SepmMonitor.log("Updating of Latest Versions is done.");

  }

  /**
   * Each getter returns the value stored by the latest refresh, or an empty string if none has
   * been stored; none of them queries anything itself.
   */
  public String getLatestVirusSpywareVersionDb() {

    return (latestVirusSpywareVersionDb);

  }

  public String getLatestVirusSpywareVersionSymc() {

    return (latestVirusSpywareVersionSymc);

  }

  public String getLatestIpsVersionDb() {

    return (latestIpsVersionDb);

  }

  public String getLatestIpsVersionSymc() {

    return (latestIpsVersionSymc);

  }

  public String getLatestSonarVersionDb() {

    return (latestSonarVersionDb);

  }

  public String getLatestSonarVersionSymc() {

    return (latestSonarVersionSymc);

  }

  /**
   * Builds the client command line, wrapped in a helper process when NTLM proxy credentials are
   * configured, starts it, writes the credentials when wrapped, waits through the command handler
   * and logs a status derived from the exit code.
   */
  private void runLiveUpdateClient() throws Exception {

    SepmMonitor.log("Launching LiveUpdate Client...");

    // The client path is wrapped in double quotes so that spaces in the configured directory stay
    // part of one argument.
    String luClientPath = "\"" + ScmProperties.getLUClientPath() + File.separator + "LUALL.EXE" + "\"";
    List<String> arg = new ArrayList<String>();

    String serverHome = System.getProperty("catalina.home");
    // The helper is looked up in a bin directory beside the server home given by the catalina.home
    // system property.
    String sysUtilPath = serverHome + File.separator + ".." + File.separator + "bin" + File.separator + "SysUtil.exe";

    boolean needNtlmAuthentication = false;
    String userName = null;
    String password = null;

    // get the http proxy configuration
    SemSite site = ConfigManager.getReadonlyConfigManager().getSemSiteObject(new GUID(ScmProperties.getSiteId()));
    
    // Without a site object the proxy lookup is skipped and the client starts directly.
    if (site != null) {
      String serverId = ScmProperties.getServerId();
      ProxyServerConfig httpProxyConfig = null;

      ServerArray serverArray = site.getServerArray();
      
      for (int j = 0; j < serverArray.getSemServerCount(); j++) {
        
        SemServer server = serverArray.getSemServer(j);
        
        // Only the entry whose id matches this server is used, and the loop stops there whether or
        // not it has a proxy configuration.
        if (serverId.equals(server.getId())) {
          
          httpProxyConfig = server.getOptProxyServerConfig();
          
          if (httpProxyConfig != null) {
            
            Boolean needAuth = httpProxyConfig.getOptNeedAuthentication();
            // An unset optional flag falls back to the configuration's default value.
            if (needAuth == null) {
              needAuth = httpProxyConfig.getDefNeedAuthentication();
            }
            
            if (needAuth && ProxyServerConfig.NTLM.equals(httpProxyConfig.getOptProxyAuthenticationType())) {
              
              userName = convertToUserPrincipleName(httpProxyConfig.getOptProxyUserName());
              password = httpProxyConfig.getOptProxyPassword();
              
              // Wrapping happens only if both name and password are non-empty; otherwise the
              // client starts without the helper, as if no proxy authentication were set.
              if (!StringUtilities.isEmpty(userName) && !StringUtilities.isEmpty(password)) {
                needNtlmAuthentication = true;
              }
            }
          }
          break;
        }
      }
    }

    // with NTLM proxy authentication, LUALL is started through SysUtil with the proxy credentials
    if (needNtlmAuthentication) {
      // In the wrapped form the helper is the program, and the function name, client path and -S
      // switch follow as its arguments.
      arg.add(sysUtilPath);
      arg.add("CreateProcessWithLogon()");
      arg.add(luClientPath); 
      arg.add("-S");
    } 
    else {
      arg.add(luClientPath);
      arg.add("-S");
    }

    RunCommandHandler processHandler = new RunCommandHandler(null, null);
    Process p = processHandler.getProcess(arg.toArray(new String[arg.size()]));
    
    if (needNtlmAuthentication) {
      
      // The user name and then the password are written to the process's standard input as two
      // newline-terminated lines in the platform default charset, and the stream is then closed.
      BufferedOutputStream out = new BufferedOutputStream(p.getOutputStream());
      out.write((userName + "\n").getBytes(Charset.defaultCharset()));
      out.write((password + "\n").getBytes(Charset.defaultCharset()));
      out.close();
    }
    
    // The exit code picks the logged status: 0 and 7 give Success, 1 gives Nothing new to
    // download, 3 gives User cancelled, and every other value, listed or not, gives Fail.
    int ret = processHandler.handleProcess(p, 0L);

    String status = "";
    
    switch (ret) {
      case 0 :
      case 7:
        status = "Success";
        break;
      case 3 :
        status = "User cancelled";
        break;
      case 1 :
        status = "Nothing new to download";
        break;
      case 4 :
      case 5 :
      case 6 :
      case 8 :
      case 1311:
      case 1326:
        status = "Fail";
        break;
      default:
        status = "Fail";
    }

    SepmMonitor.log("Running LiveUpdate Client is done with the status: " + status);
  }
  
  /**
   * Splits on backslashes and returns the second token, then @, then the first, so DOM\svc becomes
   * svc@DOM; null and names without a backslash are returned unchanged.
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
   * Worker thread that brackets one client run with the running flag; exceptions from the run are
   * logged instead of being passed on.
   */
  private class LuThread extends Thread {

    LuThread() {
      super("LiveUpdate Thread");
    }
    
    public void run() {
      
      isLuRunning = true;

      try {
        runLiveUpdateClient();
      }
      catch (Exception ex) {
        SepmMonitor.log(ex);
      }
      finally {
        isLuRunning = false;
      }
    }
  }
    
  /* 
   * Holds the Symantec and SEPM versions for one content type
   */

  private class LatestVersionData {

    private String type;
    private String symantecVersion;
    private String sepmVersion;

    public LatestVersionData(String type, String symantecVersion, String sepmVersion) {
      this.type = type;
      this.symantecVersion = symantecVersion;
      this.sepmVersion = sepmVersion;
    }

    public String getSepmVersion() {
      return (sepmVersion);
    }

    public String getSymantecVersion() {
      return (symantecVersion);
    }

    public String getType() {
      return (type);
    }
  }

  /*
   * Class which implements the table model for the latest version information table
   */

  private class LatestVersionsTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    private String[] tableColumnNames = { "Type", "Symantec", "SEPM" };

    /**
     * The row count follows the shared list, so it stays zero until refresh adds the three rows.
     */
    public int getRowCount() {
      return (tableData.size());
    }

    public int getColumnCount() {
      return (tableColumnNames.length);
    }

    /**
     * Columns 0 to 2 map to type, vendor version and database version; any other index yields
     * null.
     */
    public Object getValueAt(int row, int column) {

      LatestVersionData latestVersion = tableData.get(row);

      Object object = null;

      switch (column) {

        case 0: // type
          object = latestVersion.getType();
          break;
        case 1: // version at symantec
          object = latestVersion.getSymantecVersion();
          break;
        case 2: // sepm version in db
          object = latestVersion.getSepmVersion();
          break;
      }

      return (object);
    }

    public String getColumnName(int column) {

      return (tableColumnNames[column]);

    }

  }

  /*
   * This is a table cell renderer class implements colour coding for the SEPM column, according to below logic: GREEN -- if the version in SEPM and the version from Symantec match RED -- if the version in SEPM and the version from Symantec are different
   */

  private class LatestVersionsTableCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;
    
    /**
     * Darker shades keep the text readable: green marks a database version equal to the vendor
     * version ignoring case, and red marks any difference.
     */
    private Color latestColor = Color.GREEN.darker();
    private Color oldColor    = Color.RED.darker();
    

    /**
     * The default renderer prepares the label first and this method only recolours it; the
     * comparison uses the panel's version fields picked by row index, not the cell value passed
     * in.
     */
    public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus, int row, int column) {

      Component component = super.getTableCellRendererComponent(table, obj, isSelected, hasFocus, row, column);

      JLabel label = (JLabel) component;

      // The name check repeats the restriction already made by installing this renderer only on
      // the third column.
      if (table.getColumnName(column).equals("SEPM")) {

        // use the colour to show whether the SEPM version is latest
        switch(row) {
        // Row 0 is virus/spyware: for example, vendor value ABC.1 and database value abc.1 compare
        // equal and show green, while abc.2 shows red; rows outside 0 to 2 get no new colour.
        case 0:
            
           label.setForeground(latestVirusSpywareVersionSymc.equalsIgnoreCase(latestVirusSpywareVersionDb) ? latestColor : oldColor); //if not latest: RED
            
           break;
        case 1:

          label.setForeground(latestIpsVersionSymc.equalsIgnoreCase(latestIpsVersionDb) ? latestColor : oldColor); //if not latest: RED

          break;
        case 2:

          label.setForeground(latestSonarVersionSymc.equalsIgnoreCase(latestSonarVersionDb) ? latestColor : oldColor); //if not latest: RED

          break;
        }
        
      }

      return (component);

    }

  }

}
