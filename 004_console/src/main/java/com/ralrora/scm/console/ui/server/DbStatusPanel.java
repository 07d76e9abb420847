/*
 * Builds the database management page of the server console for a selected database. It produces a
 * left-hand HTML list of action links, a right-hand HTML table of the database's properties, and a
 * task list whose entries depend on read-only mode and on whether the site is local. Clicked links
 * are routed by their URL fragment, and chosen tasks by their numeric index, to the ServersPanel
 * that does the work. The database size row is added only when the selected database belongs to
 * the current site and that site's state can be read. The database user shown comes from setDbUser
 * or, failing that, from GUIManager.
 */
package com.ralrora.scm.console.ui.server;

import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteState;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.DatabaseObject;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.util.TaskObject;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.HTMLUtilities;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.Toolkit;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.ListSelectionListener;

public class DbStatusPanel extends ServerBasePanel {

   private static final long serialVersionUID = 3918409297479865055L;
   /**
    * Task indices passed to executeTask; getRealTaskList builds its TaskObjects with the same
    * numbers written as literals, so changing a value here needs the matching change there.
    */
   private static final int BACKUP_SITE = 1;
   private static final int EDIT_DB = 2;
   private static final int CONFIG_EXT_LOG = 3;
   private static final int TRUNCATE_LOGS = 4;
   private static final int REBUILD_INDEXES = 5;
   /**
    * Task label used when the panel is editable; viewPropertiesTaskName replaces it in read-only
    * mode, and both are resolved once when the panel is created.
    */
   private String editPropertiesTaskName = MessageResources.getInstance().
   getString("com.ralrora.scm.console.ui.server.server", "DbStatusPanel.html.EditDBProps");
   private String viewPropertiesTaskName = MessageResources.getInstance().
   getString("com.ralrora.scm.console.ui.server.server", "DbStatusPanel.html.ViewDBProps");
   /**
    * Site the panel shows; getRealTaskList offers the backup and maintenance tasks only when
    * Manager reports this id as the local site.
    */
   private String siteId = null;
   /**
    * When set, this overrides GUIManager's database user in the right table; null means fall back.
    */
   private String dbUser = null;

   /**
    * return String siteId
    */
   public String getSiteId() {
      return siteId;
   }
   
   /**
    * set the site Id
    * @param siteId String
    */
   public void setSiteId(String siteId) {
      this.siteId = siteId;
   }
   
   /**
    * set the db user
    * @param dbUser String
    */
   public void setDbUser(String dbUser) {
      this.dbUser = dbUser;
   }
   

   public DbStatusPanel(boolean readOnly) {
      super(readOnly);
   }

   protected String getPanelName() {
      return MessageResources.getInstance().
      getString("com.ralrora.scm.console.ui.server.server", "DbStatusPanel.DBManagement");
   }

   /**
    * Each anchor's fragment (BACKUP, BACKUPNOW, EDIT, RESTORE) is matched in linkActivated; the host
    * and page are placeholders, and only the ref after '#' is read.
    */
   protected String getLeftTableContent(Object item) {
      // informURL and actionURL supply the icons: the action icon marks the three task links, and
      // the info icon marks the restore help link.
      URL info = ConsoleMain.informURL;
      URL action = ConsoleMain.actionURL;
      return ("  <TR>" +
              "   <TD>" + HTMLUtilities.img(action) +
              "   <A href='http://localhost/a.html#BACKUP'>" + 
              MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "DbStatusPanel.html.EditBackupSettings")
              + "</A></TD></TR>"      +
              " <TR>" +
              "   <TD>" + HTMLUtilities.img(action) +
              "   <A href='http://localhost/a.html#BACKUPNOW'>" + MessageResources.getInstance().
              getString("com.ralrora.scm.console.ui.server.server", "DbStatusPanel.html.BackupSiteNow") + 
              "</A></TD></TR> <TR>" +
              "   <TD>" + HTMLUtilities.img(action) +
              "   <A href='http://localhost/a.html#EDIT'>" + MessageResources.getInstance().
              getString("com.ralrora.scm.console.ui.server.server", "DbStatusPanel.html.EditDBProps") + 
              "</A></TD></TR> <TR>" +
              "   <TD>" + HTMLUtilities.img(info) +
              "   <A href='http://localhost/a.html#RESTORE'>" + 
              MessageResources.getInstance().
              getString("com.ralrora.scm.console.ui.server.server", "DbStatusPanel.html.AboutSPMDB") + "</A>" +
              "</TD></TR>");
   }
   
	/**
	 * Returns the state of the current site only when the given database is that site's database,
	 * and null otherwise. Any exception on the way, including a missing site or database entry, is
	 * logged and also yields null, so the caller simply omits the size row.
	 */
	private SemSiteState getSemSiteStateForLocalSite(DatabaseObject currentDb) {
		
		SemSiteState siteState = null;
		
		try {
            String currentSiteId = Manager.getCurrentSiteId();
            System.out.print("Query SemSiteState, currentSiteId: " + currentSiteId);

            DataobjectManager dataobjectManager = DataobjectManager.getInstance();

            SemSite localSite = dataobjectManager.getSemSite(currentSiteId);
            // Only the local site's own database has a matching state record; for any other
            // database siteState stays null.
            if (localSite.getDatabaseArray().getDatabase().getId().equals(currentDb.getId())) {
               System.out.print("Query SemSiteState, the current selection is local site");

               siteState = dataobjectManager.getSemSiteState(currentSiteId);
            }

         } catch (Exception exc) {
            LoggerUtilities.logException(exc);
         }
		
		return siteState;
	}

	/**
	 * Converts the state's megabyte size to gigabytes, rounded half-up to two places, and fills it
	 * into the localized size message; with no size it returns an empty string. For example, 1536
	 * MB gives 1.5, and 1000 MB gives 0.9765625, shown as 0.98.
	 */
	private String getDatabaseSizeGb(SemSiteState siteState) {
		String sizeGB = "";
		ConsoleLogger.log("getDatabaseInstanceSpaceGb: " + siteState.getOptdbSizeMb());
		if(siteState.getOptdbSizeMb() != null) {
			ConsoleLogger.log("getDatabaseInstanceSpaceGb2: " + (siteState.getOptdbSizeMb() / 1024.0));
			// doubleValue drops trailing zeros, so 1536 MB prints as 1.5 rather than 1.50.
			sizeGB = String.valueOf(new BigDecimal(siteState.getOptdbSizeMb() / 1024.0).setScale(2, RoundingMode.HALF_UP).doubleValue());
			sizeGB = MessageFormat.format(MessageResources.getInstance().
		      getString("com.ralrora.scm.console.ui.server.server", "DbStatusPanel.html.DBSizeGB"), sizeGB);
		}
		return sizeGB;
	}

   protected String getRightTableContent(Object item) {
      // Get the DB related statistic info and show them One by One
      DatabaseObject db = (DatabaseObject) item;
      SemSiteState siteState = getSemSiteStateForLocalSite(db);
      // The user set through setDbUser wins; otherwise GUIManager's user is used, and if both are
      // null an empty cell is shown instead of the text null.
      String dbUserOfThisSepm = dbUser;
      if(dbUserOfThisSepm == null) {
    	  dbUserOfThisSepm = GUIManager.getDbUser();
      }
      if(dbUserOfThisSepm == null) {
    	  dbUserOfThisSepm = "";
      }
      
      // Rows opened with trWithBackground alternate with plain TR rows to stripe the table. Name
      // and description go through filterAndConvertNewLines, while address, port, product,
      // version, instance id and creation time are inserted as returned. The instance-id row is
      // labelled SID when the product name contains oracle in any case, and uses the generic
      // database label otherwise.
      String content = (trWithBackground() +
              "   <TD width = '" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "DbStatusPanel.html.TablePixelWidth") + "'>" + 
              MessageResources.getInstance().
              getString("com.ralrora.scm.console.ui.server.server", "DbStatusPanel.html.Name") + 
              "</TD>" +
              "   <TD> " + HTMLUtilities.filterAndConvertNewLines(db.getName()) +
              "</TD></TR> " +
              "<TR>" +
              "   <TD>" + MessageResources.getInstance().
              getString("com.ralrora.scm.console.ui.server.server", "DbStatusPanel.html.Description") + 
              "</TD>" +
              "   <TD> " + HTMLUtilities.filterAndConvertNewLines(db.getDescription()) +
              "</TD></TR>" +
              trWithBackground() +
              "    <TD>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
              "DbStatusPanel.html.DBAddress") + 
              "</TD>" +
              "   <TD>" + db.getServerAddress() +
              "</TD></TR> " +
              "<TR>" +
              "   <TD>" + MessageResources.getInstance().
              getString("com.ralrora.scm.console.ui.server.server", "DbStatusPanel.html.DBPort") + 
              "</TD>" +
              "   <TD>" + db.getDatabaseInstancePort() +
              "</TD></TR>" +
              trWithBackground() +
              "   <TD>" + MessageResources.getInstance().
              getString("com.ralrora.scm.console.ui.server.server", "DbStatusPanel.html.Type") +
              "</TD>" +
              "   <TD>" + db.getProductName() +
              "</TD></TR> " +
              "<TR>" +
              "   <TD>" + MessageResources.getInstance().
              getString("com.ralrora.scm.console.ui.server.server", "DbStatusPanel.html.Version") + 
              "</TD>" +
              "   <TD>" + db.getProductVersion() +
              "</TD></TR>"      +
              trWithBackground() +
              "   <TD>" + ((db.getProductName().toLowerCase().indexOf("oracle") !=
              -1) ? MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "DbStatusPanel.html.SID") : MessageResources.getInstance().
              getString("com.ralrora.scm.console.ui.server.server", "DbStatusPanel.html.DataBase")) +
              "</TD>" +
              "   <TD>" + db.getDatabaseInstanceId() +
              "</TD></TR> " +
              "<TR>" +
              "   <TD>" + MessageResources.getInstance().
              getString("com.ralrora.scm.console.ui.server.server", "DbStatusPanel.html.DBUser") + 
              "</TD>" +
              "   <TD>" + dbUserOfThisSepm +
              "</TD></TR>" +
              trWithBackground() +
              "   <TD>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
              "DbStatusPanel.html.CreationTime") + 
              "</TD>" +
              "   <TD>" + db.getDisplayCreationTime() +
              "</TD></TR>");
      
      // The size row appears only for the local site's own database, when
      // getSemSiteStateForLocalSite found a state.
      if(siteState != null) {
    	  content += (
    	  " <TR>     <TD>" + MessageResources.getInstance().
    	  getString("com.ralrora.scm.console.ui.server.server", "DbStatusPanel.html.DBSize") +
          "</TD>     <TD>" + getDatabaseSizeGb(siteState) +
          "</TD></TR>"); 
      } 
      
      return content;
   }

   /**
    * BACKUP opens the database properties, whose Backup settings tab holds the backup settings.
    */
   protected void linkActivated(HyperlinkEvent e) {
      // If getServerPanel(e) returns null the click does nothing; fragments other than the four
      // listed are ignored as well.
      ServersPanel serverPanel = getServerPanel(e);
      if (serverPanel != null) {
         if ("BACKUPNOW".equals(e.getURL().
                                        getRef()))
            serverPanel.backupNow();
         else if ("RESTORE".equals(e.getURL().
                                           getRef()))
            serverPanel.aboutRestoreSite();
         else if ("EDIT".equals(e.getURL().
                                        getRef()) || "BACKUP".equals(e.getURL().getRef()))
            serverPanel.editDatabase();
      }

   }

   /**
    * Runs the task chosen from getRealTaskList by its index; an index with no matching case does
    * nothing.
    */
   public void executeTask(int taskIndex, Object userObject) {
      ServersPanel serverPanel = getServerPanel();      
      switch (taskIndex) {
      case BACKUP_SITE:
         serverPanel.backupNow();
         break;
      case EDIT_DB:
         serverPanel.editDatabase();
         break;
      case CONFIG_EXT_LOG:
         serverPanel.editExternalLogging();
         break;
      case TRUNCATE_LOGS:
         serverPanel.truncateTxnLog();
         break;
      case REBUILD_INDEXES:
         serverPanel.rebuildIndexes();
         break;
      }
   }

   public void addTableSelectionListener(ListSelectionListener listener) {
        /**Not Used - No table displayed*/
   }


   public int getTableSelectedItem() {
       /**Not Used - No table displayed*/
       return 0;
   }

   /**
    * @return the context-sensitive help token of this panel
    */
   public String getContentSensitiveHelpToken() {
      return "sesm_admin_pane_servers_database";
   }

   /**
    * The list always starts with the properties task at index EDIT_DB, labelled view or edit
    * according to readOnly. The backup, log truncation and reindex tasks follow only when the
    * panel is editable and siteId is the local site, and all three share the backup icon. Icons
    * are loaded from resources next to ConsoleMain on each call.
    */
   @Override
	protected List<TaskObject> getRealTaskList(TreeItem item) {
		Icon backup = new ImageIcon(Toolkit.getDefaultToolkit()
				.getImage(ConsoleMain.class.getResource("backup.png")));
		Icon properties = new ImageIcon(Toolkit.getDefaultToolkit()
				.getImage(
						ConsoleMain.class
								.getResource("database_properties.png")));

		List<TaskObject> firstList = new ArrayList<TaskObject>();
		firstList.add(new TaskObject(
				readOnly?viewPropertiesTaskName:editPropertiesTaskName, 2,
				properties));
		if (!readOnly && Manager.isLocalSite(siteId)) {
			firstList.add(new TaskObject(MessageResources.getInstance().
		      getString("com.ralrora.scm.console.ui.server.server", "DbStatusPanel.html.BackupSiteNow"), 1,
					backup));

			firstList.add(new TaskObject(MessageResources.getInstance().
		      getString("com.ralrora.scm.console.ui.server.server", "DbStatusPanel.html.TruncLogsNow"), 4,
					backup));
			firstList.add(new TaskObject(MessageResources.getInstance().
		      getString("com.ralrora.scm.console.ui.server.server", "DbStatusPanel.html.ReIndexNow"), 5,
					backup));
		}

		return firstList;

	}

}
