/*
 * Builds the replication partner page of the server console for a partner group. It produces links
 * to add a partner or read about replication, a table listing each partner's name, contact servers
 * and status, and a task list. Link fragments and task indices both lead to the ServersPanel,
 * which carries out the add and help actions. Tasks are offered only for the local site and only
 * when the panel is editable.
 */
package com.ralrora.scm.console.ui.server;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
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
    * Task index shared by executeTask and getRealTaskList.
    */
   private static final int ADD_REPL_PARTNER = 1;

   public PartnerListPanel(boolean readOnly) {
      super(readOnly);
   }// end of constructor

   /**
    * Unknown indices fall through to the default case and do nothing.
    */
   public void executeTask(int taskIndex, Object userObject) {
      ServersPanel serverPanel = getServerPanel();

      switch (taskIndex) {
      case ADD_REPL_PARTNER:
          serverPanel.addPartner();
          break;
        default:
            break;
      }
   }

   public void addTableSelectionListener(ListSelectionListener listener) {
        /**Not Used - No table displayed*/
   }

   protected String getPanelName() {
      return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "PartnerListPanel.ReplPartnerMgmt");
   }

   /**
    * The ADD and ALLOW fragments in these anchors are what linkActivated matches; the host and
    * page part of the URL is not read.
    */
   protected String getLeftTableContent(Object item) {
      URL info = ConsoleMain.informURL;
      URL wizard = ConsoleMain.wizardURL;
      return ("\t<TR>"    +
              "\t\t<TD>" + HTMLUtilities.img(wizard) +
              "   <A href='http://localhost/a.html#ADD'>" + MessageResources.getInstance().
              getString("com.ralrora.scm.console.ui.server.server", "PartnerListPanel.html.AddReplPartner") + 
              "</A></TD></TR>" +
              "<TR>"    +
              "\t\t<TD>" + HTMLUtilities.img(info) +
              "   <A href='http://localhost/a.html#ALLOW'>" + MessageResources.getInstance().
              getString("com.ralrora.scm.console.ui.server.server", "PartnerListPanel.html.AboutRepl") + 
              "</A></TD></TR>");
   }

   protected String getRightTableContent(Object item) {
      // The table has a header row of three column labels, then one row per partner in group
      // order. Odd indices start with trWithBackground so rows alternate; for three partners, only
      // the second is shaded. Names and contact lists are filtered through
      // filterAndConvertNewLines, and status is inserted as returned.
      PartnerGroup group = (PartnerGroup) item;
      StringBuilder text = new StringBuilder(trWithBackground() +
                              "<TD>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "PartnerListPanel.html.SiteName") + "</TD>" +
                              "<TD>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "PartnerListPanel.html.ContactSvr") + "</TD>" +
                             "<TD>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "PartnerListPanel.html.Status") + "</TD>");
      for (int i = 0; i < group.getPartnerCount(); i++) {
         if (i % 2 != 0) {
            text.append(trWithBackground()); text.append("<TD>");
         } else {
           text.append("<TR><TD>");
         }
         Partner partner = group.getPartner(i);
         text.append(HTMLUtilities.filterAndConvertNewLines(partner.getName()) +
                     "</TD><TD>"+ HTMLUtilities.filterAndConvertNewLines(partner.getContactList()) + 
                     "<TD>" + partner.getStatus() + 
                     "</TD></TR>");
      }
      return text.toString();
   }
   
   protected void linkActivated(HyperlinkEvent e) {
      // A null server panel makes the click a no-op. ALLOW shows replication help, ADD starts
      // adding a partner, and other fragments are ignored.
      ServersPanel serverPanel = getServerPanel(e);
      if (serverPanel != null) {
         if ("ALLOW".equals(e.getURL().getRef()))
            serverPanel.aboutAllowPartner();
         else if ("ADD".equals(e.getURL().getRef()))
            serverPanel.addPartner();
      }
   }

    public int getTableSelectedItem() {
        /**Not Used - No table displayed*/
        return 0;
     }

    /**
     * @return the context-sensitive help token of this panel
     */
    public String getContentSensitiveHelpToken() {
        return "sesm_admin_pane_servers_partner_list";
    }

	@Override
	protected List<TaskObject> getRealTaskList(TreeItem item) {
		// A remote site gets an empty list. A local site gets the add-partner task only when
		// editable, so a read-only local view also returns an empty list.
		PartnerGroup partnerGroup = (PartnerGroup) item;
		if (Manager.isLocalSite(partnerGroup.getSiteId())) {

			Icon wizard = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("addReplicationPartner.png")));
			List<TaskObject> firstList = new ArrayList<TaskObject>();
			if (!readOnly) {

				firstList
						.add(new TaskObject(
								MessageResources.getInstance()
										.getString(
												"com.ralrora.scm.console.ui.server.server",
												"PartnerListPanel.html.AddReplPartner"),
								ADD_REPL_PARTNER, wizard));
			}
			return firstList;
		} else {
			return new ArrayList<TaskObject>();
		}
	}
   
}
