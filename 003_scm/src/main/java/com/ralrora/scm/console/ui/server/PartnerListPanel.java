/*
 * Builds the replication partner panel for a PartnerGroup: an HTML action column, an HTML table of
 * each partner's name, contact list and status, and the matching task list. Adding a partner is
 * offered only when the panel is editable and Manager.isLocalSite accepts the group's site id. The
 * ADD link and the ADD_REPL_PARTNER task both end in ServersPanel.addPartner. Help uses one fixed
 * token whatever the item.
 */
package com.ralrora.scm.console.ui.server;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.Partner;
import com.ralrora.scm.console.logicobject.PartnerGroup;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.util.TaskObject;
import com.ralrora.scm.util.HTMLUtilities;

import java.awt.Toolkit;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.ListSelectionListener;

public class PartnerListPanel extends ServerBasePanel {

   private static final long serialVersionUID = 5346878585954793477L;

   /**
    * Task id that getRealTaskList puts on the add task and that executeTask matches.
    */
   private static final int ADD_REPL_PARTNER = 1;

   public PartnerListPanel(boolean readOnly) {
      super(readOnly);
   }

   @Override
   public void executeTask(int taskIndex, Object userObject) {
      ServersPanel serverPanel = getServerPanel();

      // Only ADD_REPL_PARTNER triggers an action; other ids do nothing.
      switch (taskIndex) {
         case ADD_REPL_PARTNER:
            serverPanel.addPartner();
            break;
      }

   }

   /**
    * Empty body: listeners are not kept because the panel has no selectable table.
    */
   @Override
   public void addTableSelectionListener(ListSelectionListener listener) {
   }

   @Override
   protected String getPanelName() {
      return MessageResources.getInstance().getString(

      "com.ralrora.scm.console.ui.server.server",
         "PartnerListPanel.ReplPartnerMgmt");
   }

   @Override
   protected String getLeftTableContent(Object item) {
      URL info = com.ralrora.scm.console.ConsoleMain.informURL;
      URL wizard =
         com.ralrora.scm.console.ConsoleMain.class
            .getResource("wizard_link.gif");

      // The add link needs both write access and a group from the local site. The item must be a
      // PartnerGroup, or the cast throws.
      boolean canAdd =
         !readOnly && Manager.isLocalSite(((PartnerGroup) item).getSiteId());
      // Fragments ADD and ALLOW are read back in linkActivated. The about link uses ALLOW and is
      // always shown.
      return

      (canAdd ? "	<TR>" + "		<TD>" + HTMLUtilities.img(wizard)
         + "   <A href='http://localhost/a.html#ADD'>"
         + MessageResources.getInstance().getString(

         "com.ralrora.scm.console.ui.server.server",
            "PartnerListPanel.html.AddReplPartner") + "</A></TD>" + "</TR>" : "")

         + "<TR>" + "		<TD>" + HTMLUtilities.img(info)
         + "   <A href='http://localhost/a.html#ALLOW'>"
         + MessageResources.getInstance().getString(

         "com.ralrora.scm.console.ui.server.server",
            "PartnerListPanel.html.AboutRepl") + "</A></TD>" + "</TR>";
   }

   @Override
   protected String getRightTableContent(Object item) {
      PartnerGroup group = (PartnerGroup) item;
      // The header row uses the shaded style. Partner rows then alternate starting with a plain
      // row, so with three partners rows 0 and 2 are plain and row 1 is shaded.
      StringBuilder text =
         new StringBuilder(
            trWithBackground()
               + "<TD>"
               + MessageResources.getInstance().getString(

               "com.ralrora.scm.console.ui.server.server",
                  "PartnerListPanel.html.SiteName")
               + "</TD>"
               + "<TD>"
               + MessageResources.getInstance().getString(
                  "com.ralrora.scm.console.ui.server.server",
                  "PartnerListPanel.html.ContactSvr") + "</TD>" + "<TD>"
               + MessageResources.getInstance().getString(

               "com.ralrora.scm.console.ui.server.server",
                  "PartnerListPanel.html.Status") + "</TD>");

      for (int i = 0; i < group.getPartnerCount(); i++) {
         if (i % 2 != 0) {
            text.append(trWithBackground());
            text.append("<TD>");
         } else {
            text.append("<TR><TD>");
         }
         Partner partner = group.getPartner(i);
         // Name and contact list pass through HTMLUtilities.filterAndConvertNewLines; status is
         // appended exactly as the partner returns it.
         text
            .append(HTMLUtilities.filterAndConvertNewLines(partner.getName())
               + "</TD><TD>"
               + HTMLUtilities.filterAndConvertNewLines(partner
                  .getContactList()) + "<TD>" + partner.getStatus() + "</TD>"
               + "</TR>");
      }
      return text.toString();

   }

   @Override
   protected void linkActivated(HyperlinkEvent e) {
      ServersPanel serverPanel = getServerPanel(e);
      if (serverPanel != null) {
         // Fragments other than ALLOW and ADD are ignored.
         if ("ALLOW".equals(e.getURL().getRef())) {
            serverPanel.aboutAllowPartner();
         } else if ("ADD".equals(e.getURL().getRef())) {
            serverPanel.addPartner();
         }
      }

   }

   @Override
   public int getTableSelectedItem() {
      return 0;
   }

   @Override
   public String getContentSensitiveHelpToken() {
      return "sesm_admin_pane_servers_partner_list";
   }

   @Override
   protected List<TaskObject> getRealTaskList(TreeItem item) {
      PartnerGroup partnerGroup = (PartnerGroup) item;
      // A group from another site gets an empty list. A local group gets the add task, unless the
      // panel is read-only, in which case its list is empty as well.
      if (Manager.isLocalSite(partnerGroup.getSiteId())) {
         Icon wizard =
            new ImageIcon(Toolkit.getDefaultToolkit().getImage(
               com.ralrora.scm.console.ConsoleMain.class
                  .getResource("addReplicationPartner.gif")));
         List<TaskObject> firstList = new ArrayList<TaskObject>();
         if (!readOnly){
         firstList.add(new TaskObject(MessageResources.getInstance().getString(

         "com.ralrora.scm.console.ui.server.server",
            "PartnerListPanel.html.AddReplPartner"), ADD_REPL_PARTNER, wizard));
         }
         return firstList;
      }
      return new ArrayList<TaskObject>();
   }

}
