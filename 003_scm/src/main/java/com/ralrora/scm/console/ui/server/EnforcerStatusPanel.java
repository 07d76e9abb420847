/*
 * Builds the console panel for one enforcer: a left HTML column of action links, a right HTML
 * table of the enforcer's details, and a task list and help token for the same item. The base
 * panel supplies trWithBackground, getServerPanel and the readOnly flag. Link clicks arrive in
 * linkActivated and task picks arrive in executeTask, and both hand the work to
 * ServersPanel.configureEnforcer or ServersPanel.deleteEnforcer. Labels come from the server
 * resource bundle through MessageResources. Status-like values pass through getRes, so that a
 * value which matches a resource key is replaced by its localized text.
 */
package com.ralrora.scm.console.ui.server;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.HelpConstants;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.EnforcerObject;
import com.ralrora.scm.console.logicobject.EnforcerStateObject;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.util.TaskObject;
import com.ralrora.scm.util.HTMLUtilities;
import com.ralrora.scm.util.StringUtilities;

import java.awt.Toolkit;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.ListSelectionListener;

public class EnforcerStatusPanel extends ServerBasePanel {
   private static final long serialVersionUID = -4004695335116417011L;

   /**
    * Task id for the properties entry. getRealTaskList attaches it to the edit or view task, and
    * executeTask maps it back to configureEnforcer, so both places must use this same constant.
    */
   private static final int EDIT_PROPERTY = 1;
   /**
    * Task id for the delete entry, which getRealTaskList offers only when the panel is editable;
    * executeTask maps it to deleteEnforcer.
    */
   private final static int DEL_GROUP = 2;

   /**
    * Task label for the editable case, read once when the panel instance is built.
    */
   private String editPropertiesTaskName =
      MessageResources.getInstance().getString(
         "com.ralrora.scm.console.ui.server.server",
         "EnforcerStatusPanel.html.EditEnforcerProps");

   /**
    * Replaces the edit label when readOnly is set; the task still carries EDIT_PROPERTY.
    */
   private String viewPropertiesTaskName =
      MessageResources.getInstance().getString(
         "com.ralrora.scm.console.ui.server.server",
         "EnforcerStatusPanel.html.ViewEnforcerProps");

   public EnforcerStatusPanel(boolean readOnly) {
      super(readOnly);

   }

   @Override
   protected String getPanelName() {
      return MessageResources.getInstance().getString(
         "com.ralrora.scm.console.ui.server.server",
         "EnforcerStatusPanel.EnforcerMgmt");
   }

   @Override
   protected String getLeftTableContent(Object item) {
      // Both icons are resolved against ConsoleMain's class resources, so the image files must sit
      // beside that class.
      URL action =
         com.ralrora.scm.console.ConsoleMain.class.getResource("action.gif");
      URL info =
         com.ralrora.scm.console.ConsoleMain.class.getResource("info.gif");
      // The href fragments CONFIG, DELETE and ABOUT are what linkActivated reads back through
      // getRef, so these anchors and the checks there must stay in step.
      return

      "	<TR>" + "		<TD>"
         + HTMLUtilities.img(action)
         + "   <A href='http://localhost/a.html#CONFIG'>"
         + MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.server",
            "EnforcerStatusPanel.html.EditEnforcerProps") + "</A></TD>"
         + "</TR>"

         + "	<TR>" + "		<TD>"
         + HTMLUtilities.img(action)
         + "   <A href='http://localhost/a.html#DELETE'>"
         + MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.server",
            "EnforcerStatusPanel.html.DelEnforcer")
         + "</A></TD>"
         + "</TR>"

         + "	<TR>" + "		<TD>"
         + HTMLUtilities.img(info)
         + "   <A href='http://localhost/a.html#ABOUT'>"
         + MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.server",
            "EnforcerStatusPanel.html.AboutEnforcers")
         + "</A></TD>"
         + "</TR>";
   }

   @Override
   protected String getRightTableContent(Object item) {
      // The item must be an EnforcerObject, or the cast throws ClassCastException. The state
      // object may be null; then every cell built from state renders as an empty string, while the
      // name and description cells still show.
      EnforcerObject enforcer = (EnforcerObject) item;
      EnforcerStateObject state = enforcer.getEnforcerStateObject();
      // The type code picks one of the two table layouts below.
      int type = enforcer.getEnforcerType();

      // integrated (138), NAP (200) and LAN (69) enforcers get the short table
      if (type != 138
         && type != 200
         && type != 69) {

         // Long layout for every other type. Rows alternate between trWithBackground and plain
         // rows. It adds a failover row built from the operation mode value, and it has separate
         // internal and external rows for IP, MAC and NIC. The hostname cell is filled from the
         // enforcer's name, not from the state object.
         return trWithBackground() + "		<TD width='"
            + MessageResources.getInstance().getString(
               "com.ralrora.scm.console.ui.server.server",
               "EnforcerStatusPanel.html.PanelTableWidth")
            + "'>"
            + MessageResources.getInstance().getString(
               "com.ralrora.scm.console.ui.server.server",
               "EnforcerStatusPanel.html.Name")
            + "</TD>"
            + "		<TD>"
            + enforcer.getName()
            + "</TD>"
            + "</TR>"

            + " <TR>"
            + "		<TD>"
            + MessageResources.getInstance().getString(

            "com.ralrora.scm.console.ui.server.server",
               "EnforcerStatusPanel.html.Description")
            + "</TD>"
            + "		<TD>"

            + HTMLUtilities.filterAndConvertNewLines(enforcer.getDescription())
            + "</TD>"
            + "</TR>"
            + trWithBackground()

            + "		<TD>"
            + MessageResources.getInstance().getString(
               "com.ralrora.scm.console.ui.server.server",
               "EnforcerStatusPanel.html.Version")
            + "</TD>"
            + "		<TD>"
            + (state == null ? "" : state.getVersion())
            + "</TD>"
            + "</TR>"

            + " <TR>"
            + "		<TD>"
            + MessageResources.getInstance().getString(
               "com.ralrora.scm.console.ui.server.server",
               "EnforcerStatusPanel.html.Hostname")

            + "</TD>"
            + "		<TD>"
            + enforcer.getName()
            + "</TD>"
            + "</TR>"
            + trWithBackground()

            + "		<TD>"
            + MessageResources.getInstance().getString(
               "com.ralrora.scm.console.ui.server.server",
               "EnforcerStatusPanel.html.OS")

            + "</TD>"
            + "		<TD>"
            + (state == null ? "" : state.getOS())
            + "</TD>"
            + "</TR>"

            + "<TR>"

            + "		<TD>"
            + MessageResources.getInstance().getString(
               "com.ralrora.scm.console.ui.server.server",
               "EnforcerStatusPanel.html.OnlineStatus")
            + "</TD>"
            + "		<TD>"
            + (state == null ? "" : StringUtilities.toGrammerStyle(getRes(state
               .getStatus())))
            + "</TD>"
            + "</TR>"
            + trWithBackground()

            + "   <TD>"
            + MessageResources.getInstance().getString(
               "com.ralrora.scm.console.ui.server.server",
               "EnforcerStatusPanel.html.FailoverStatus")
            + "</TD>"
            + "   <TD>"
            + (state == null ? ""
               : StringUtilities.toGrammerStyle(getRes(state
                  .getOptOperationModeValue()))) + "</TD>" + "</TR>" + "<TR>"
            + "		<TD>"
            + MessageResources.getInstance().getString(
               "com.ralrora.scm.console.ui.server.server",
               "EnforcerStatusPanel.html.InternalIP")
            + "</TD>"
            + "		<TD>"
            + (state == null ? "" : state.getInternalIPAddresses()) + "</TD>"
            + "</TR>"
            + trWithBackground()

            + "		<TD>"
            + MessageResources.getInstance().getString(
               "com.ralrora.scm.console.ui.server.server",
               "EnforcerStatusPanel.html.ExternalIP")
            + "</TD>"
            + "		<TD>"
            + (state == null ? "" : state.getExternalIPAddresses()) + "</TD>"
            + "</TR>"

            + "<TR>"
            + "		<TD>"
            + MessageResources.getInstance().getString(
               "com.ralrora.scm.console.ui.server.server",
               "EnforcerStatusPanel.html.InternalMAC")

            + "</TD>"
            + "		<TD>"
            + (state == null ? "" : state.getInternalMACAddress()) + "</TD>"
            + "</TR>"
            + trWithBackground()

            + "		<TD>"
            + MessageResources.getInstance().getString(
               "com.ralrora.scm.console.ui.server.server",
               "EnforcerStatusPanel.html.ExternalMAC")

            + "</TD>"
            + "		<TD>"
            + (state == null ? "" : state.getExternalMACAddress()) + "</TD>"
            + "</TR>"

            + "<TR>"
            + "		<TD>"
            + MessageResources.getInstance().getString(
               "com.ralrora.scm.console.ui.server.server",
               "EnforcerStatusPanel.html.InternalNIC")

            + "</TD>"
            + "		<TD>"
            + (state == null ? "" : getRes(state.getInternalNicDescription()))
            + "</TD>"
            + "</TR>"
            + trWithBackground()

            + "		<TD>"
            + MessageResources.getInstance().getString(
               "com.ralrora.scm.console.ui.server.server",
               "EnforcerStatusPanel.html.ExternalNIC")

            + "</TD>"
            + "		<TD>"
            + (state == null ? "" : getRes(state.getExternalNicDescription()))
            + "</TD>"
            + "</TR>";

      } else {
         // Short layout for types 138, 200 and 69. It has the same first six rows, then one IP
         // row, one MAC row and one NIC row, filled from the internal values only, and no failover
         // row. In this layout the MAC value also passes through getRes.
         return trWithBackground() + "		<TD width='"
            + MessageResources.getInstance().getString(
               "com.ralrora.scm.console.ui.server.server",
               "EnforcerStatusPanel.html.PanelTableWidth")
            + "'>"
            + MessageResources.getInstance().getString(
               "com.ralrora.scm.console.ui.server.server",
               "EnforcerStatusPanel.html.Name")
            + "</TD>"
            + "		<TD>"
            + enforcer.getName()
            + "</TD>"
            + "</TR>"

            + " <TR>"
            + "		<TD>"
            + MessageResources.getInstance().getString(

            "com.ralrora.scm.console.ui.server.server",
               "EnforcerStatusPanel.html.Description")
            + "</TD>"
            + "		<TD>"

            + HTMLUtilities.filterAndConvertNewLines(enforcer.getDescription())
            + "</TD>"
            + "</TR>"

            + trWithBackground()

            + "		<TD>"
            + MessageResources.getInstance().getString(

            "com.ralrora.scm.console.ui.server.server",
               "EnforcerStatusPanel.html.Version")
            + "</TD>"
            + "		<TD>"
            + (state == null ? "" : state.getVersion())
            + "</TD>"
            + "</TR>"

            + " <TR>"
            + "		<TD>"
            + MessageResources.getInstance().getString(
               "com.ralrora.scm.console.ui.server.server",
               "EnforcerStatusPanel.html.Hostname")

            + "</TD>"
            + "		<TD>"
            + enforcer.getName()
            + "</TD>"
            + "</TR>"
            + trWithBackground()

            + "		<TD>"
            + MessageResources.getInstance().getString(
               "com.ralrora.scm.console.ui.server.server",
               "EnforcerStatusPanel.html.OS")
            + "</TD>"
            + "		<TD>"
            + (state == null ? "" : state.getOS())
            + "</TD>"
            + "</TR>"

            + "<TR>"

            + "		<TD>"
            + MessageResources.getInstance().getString(
               "com.ralrora.scm.console.ui.server.server",
               "EnforcerStatusPanel.html.OnlineStatus")
            + "</TD>"
            + "		<TD>"
            + (state == null ? "" : StringUtilities.toGrammerStyle(getRes(state
               .getStatus())))
            + "</TD>"
            + "</TR>"
            + trWithBackground()

            + "		<TD>"
            + MessageResources.getInstance().getString(
               "com.ralrora.scm.console.ui.server.server",
               "EnforcerStatusPanel.html.IP")
            + "</TD>"
            + "		<TD>"
            + (state == null ? "" : state.getInternalIPAddresses())

            + "</TD>" + "</TR>" + "<TR>"

            + "		<TD>"
            + MessageResources.getInstance().getString(
               "com.ralrora.scm.console.ui.server.server",
               "EnforcerStatusPanel.html.MAC")

            + "</TD>"
            + "		<TD>"
            + (state == null ? "" : getRes(state.getInternalMACAddress()))
            + "</TD>"
            + "</TR>"
            + trWithBackground()

            + "		<TD>"
            + MessageResources.getInstance().getString(
               "com.ralrora.scm.console.ui.server.server",
               "EnforcerStatusPanel.html.NIC")

            + "</TD>"
            + "		<TD>"
            + (state == null ? "" : getRes(state.getInternalNicDescription()))
            + "</TD>"
            + "</TR>";
      }
   }

   /**
    * Turns a value into localized text by removing every space to form the resource key, so
    * "Online Status" is looked up as "OnlineStatus". If the returned text starts with '!', the
    * original value, spaces included, is returned instead. A value with no usable entry is
    * therefore shown as it is, while a matching key shows its translation.
    */
   private String getRes(String key) {
      String tmpkey = key.replaceAll(" ", "");
      String tmp =
    		  MessageResources.getInstance().getString(
                         "com.ralrora.scm.console.ui.server.server", tmpkey);

      return (tmp.charAt(0) == '!') ? key : tmp;
   }

   @Override
   protected void linkActivated(HyperlinkEvent e) {
      // getServerPanel(e) may return null; the click is then ignored.
      ServersPanel serverPanel = getServerPanel(e);
      if (serverPanel != null) {
         // Dispatch is by the fragment set in getLeftTableContent. Any fragment other than CONFIG
         // or ABOUT, DELETE included, falls through to deleteEnforcer.
         if ("CONFIG".equals(e.getURL().getRef())) {
            serverPanel.configureEnforcer();
         } else if ("ABOUT".equals(e.getURL().getRef())) {
            // Opens help with no topic token, not the type-specific token from
            // getContentSensitiveHelpToken.
            HelpUtil.showHelp(HelpConstants.NO_TOKEN);
         } else {
            serverPanel.deleteEnforcer();
         }
      }
   }

   @Override
   protected List<TaskObject> getRealTaskList(TreeItem item) {
      // Both icons are rebuilt on every call from images beside ConsoleMain.
      Icon deleteAction =
            new ImageIcon(
               Toolkit.getDefaultToolkit().getImage(
                  com.ralrora.scm.console.ConsoleMain.class
                     .getResource("delete.gif")));
      Icon editAction =
            new ImageIcon(
               Toolkit.getDefaultToolkit().getImage(
                  com.ralrora.scm.console.ConsoleMain.class
                     .getResource("edit.png")));

      // The properties task is always first. In read-only mode only its label changes to the view
      // text; it keeps EDIT_PROPERTY, so executeTask still calls configureEnforcer for it.
      List<TaskObject> firstList = new ArrayList<TaskObject>();
      // add Edit Properties...

      firstList.add(new TaskObject(
         readOnly ? viewPropertiesTaskName : editPropertiesTaskName,
         EDIT_PROPERTY, editAction));
   // Delete is added only when editable, so in read-only mode the list has exactly one entry.
   if (!readOnly){
      firstList.add(new TaskObject(MessageResources.getInstance().getString(
         "com.ralrora.scm.console.ui.server.server",
         "EnforcerStatusPanel.html.DelEnforcer"), DEL_GROUP, deleteAction));
   }
   
      return firstList;

   }

   @Override
   public void executeTask(int taskIndex, Object userObject) {
      // Uses the no-argument getServerPanel, unlike linkActivated. Task ids other than the two
      // constants fall through the switch and do nothing.
      ServersPanel serverPanel = getServerPanel();

      switch (taskIndex) {
         case EDIT_PROPERTY:
            serverPanel.configureEnforcer();
            break;

         case DEL_GROUP:
            serverPanel.deleteEnforcer();
            break;
      }

   }

   /**
    * Empty body: the panel has no selectable table, so listeners are not kept.
    */
   @Override
   public void addTableSelectionListener(ListSelectionListener listener) {
   }

   /**
    * Always 0, since the panel has no selectable table.
    */
   @Override
   public int getTableSelectedItem() {
      return 0;
   }

   @Override
   public String getContentSensitiveHelpToken() {
      int itemType;
      // Stays empty for any enforcer type that the switch below does not list.
      String token = "";

      itemType = getServerPanel().getCurrentEnforcerType();
      // -1 returns null rather than the empty string, so callers can get two different results
      // that carry no token.
      if (itemType == -1) {
         return null;
      }

      // Each of the five listed type codes maps to its own help token, with one token per case.
      switch (itemType) {
         case 138:
            token = "sesm_admin_pane_servers_integrated_enforcer";
            break;
         case 16:
            token = "sesm_admin_pane_servers_gateway_enforcer";
            break;
         case 200:
            token = "sesm_admin_pane_servers_nap_enforcer";
            break;
         case 69:
            token = "sesm_admin_pane_servers_lan_enforcer";
            break;
         case 102:
            token = "sesm_admin_pane_servers_dhcp_enforcer";
            break;
      }

      return token;
   }

}
