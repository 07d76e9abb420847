/*
 * Builds the HTML shown for a selected enforcer on the server management screen. The left column
 * holds three action links, and the right column is a striped table of the enforcer's name,
 * description, version, network details and status. Link clicks come back through linkActivated,
 * and task-pane choices come back through executeTask; both hand edit and delete to the
 * ServersPanel. getRightTableContent picks one of two row layouts by the enforcer's numeric type.
 * getContentSensitiveHelpToken maps the current type to a help token. Every localized label is
 * read from the same resource bundle name.
 */
package com.ralrora.scm.console.ui.server;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.help.HelpConstants;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.EnforcerObject;
import com.ralrora.scm.console.logicobject.EnforcerStateObject;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.util.TaskObject;
import com.ralrora.scm.util.HTMLUtilities;

import java.awt.Toolkit;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.ListSelectionListener;

public class EnforcerStatusPanel
extends ServerBasePanel {
  /**
   * Task id for editing; it equals the literal 1 that getTaskList gives the edit task and that
   * executeTask sends to configureEnforcer.
   */
  private static final int EDIT_PROPERTY = 1;
  /**
   * Task id for deleting; it equals the literal 2 that getTaskList gives the delete task and that
   * executeTask sends to deleteEnforcer.
   */
  private static final int DEL_GROUP = 2;
  
  
  protected String getPanelName() {
    return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerStatusPanel.EnforcerMgmt");
  }
  
  /**
   * Emits three rows, each with an icon and an anchor. Only the fragment after '#' in each href
   * matters, because linkActivated reads it through getRef to choose the action.
   */
  protected String getLeftTableContent(Object nodeObject) {
    URL imageURL1 = ConsoleMain.class.getResource("action.gif");
    URL imageURL2 = ConsoleMain.class.getResource("info.gif");
    StringBuilder content = new StringBuilder();
    content.append("\t<TR>");
    content.append("\t\t<TD>").append(HTMLUtilities.img(imageURL1)).append("   <A href='http://localhost/a.html#CONFIG'>").append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerStatusPanel.html.EditEnforcerProps")).append("</A></TD>");
    content.append("</TR>");
    content.append("\t<TR>");
    // linkActivated has no explicit DELETE case; this fragment reaches its final branch, which
    // calls deleteEnforcer.
    content.append("\t\t<TD>").append(HTMLUtilities.img(imageURL1)).append("   <A href='http://localhost/a.html#DELETE'>").append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerStatusPanel.html.DelEnforcer")).append("</A></TD>");
    content.append("</TR>");
    content.append("\t<TR>");
    // The ABOUT fragment opens help with HelpConstants.NO_TOKEN rather than acting on the
    // enforcer.
    content.append("\t\t<TD>").append(HTMLUtilities.img(imageURL2)).append("   <A href='http://localhost/a.html#ABOUT'>").append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerStatusPanel.html.AboutEnforcers")).append("</A></TD>");
    content.append("</TR>");
    return content.toString();
  }


  /**
   * nodeObject must be an EnforcerObject, or the cast throws ClassCastException. The state object
   * may be null, and then every state-derived cell is written as an empty string. Rows alternate
   * between trWithBackground() and a plain TR to stripe the table.
   */
  protected String getRightTableContent(Object nodeObject) {
    EnforcerObject enforcer = (EnforcerObject)nodeObject;
    EnforcerStateObject enforcerState = enforcer.getEnforcerStateObject();
    StringBuilder content = new StringBuilder();
    int enforcerType = enforcer.getEnforcerType();
    // Types 138, 200 and 69 take the short layout: one IP, MAC and NIC row and no failover row.
    // Every other type gets separate internal and external rows plus failover status. The same
    // codes appear in the help token switch below.
    if ((enforcerType != 138) && 
      (enforcerType != 200) && 
      (enforcerType != 69)) {
      content.append(trWithBackground());
      content.append("\t\t<TD width='").append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerStatusPanel.html.PanelTableWidth")).append("'>").append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerStatusPanel.html.Name")).append("</TD>");
      content.append("\t\t<TD>").append(escapeHtml(enforcer.getName())).append("</TD>");
      content.append("</TR>");
      content.append(" <TR>");
      content.append("\t\t<TD>").append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerStatusPanel.html.Description")).append("</TD>");
      // The description goes through HTMLUtilities.filterAndConvertNewLines instead of escapeHtml,
      // unlike the other text cells.
      content.append("\t\t<TD>").append(HTMLUtilities.filterAndConvertNewLines(enforcer.getDescription())).append("</TD>");
      content.append("</TR>");
      content.append(trWithBackground());
      content.append("\t\t<TD>").append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerStatusPanel.html.Version")).append("</TD>");
      content.append("\t\t<TD>").append(enforcerState == null ? "" : escapeHtml(enforcerState.getVersion())).append("</TD>");
      content.append("</TR>");
      content.append(" <TR>");
      content.append("\t\t<TD>").append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerStatusPanel.html.Hostname")).append("</TD>");
      // The Hostname cell shows enforcer.getName(), the same value as the Name row.
      content.append("\t\t<TD>").append(escapeHtml(enforcer.getName())).append("</TD>");
      content.append("</TR>");
      content.append(trWithBackground());
      content.append("\t\t<TD>").append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerStatusPanel.html.OS")).append("</TD>");
      content.append("\t\t<TD>").append(enforcerState == null ? "" : escapeHtml(enforcerState.getOS())).append("</TD>");
      content.append("</TR>");
      content.append("<TR>");
      content.append("\t\t<TD>").append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerStatusPanel.html.OnlineStatus")).append("</TD>");
      // The status is localized first and then recased. For example, a status "ONLINE" with no
      // matching resource comes back from getRes as "ONLINE", and toGrammerStyle turns it into
      // "Online".
      content.append("\t\t<TD>").append(enforcerState == null ? "" : toGrammerStyle(getRes(enforcerState.getStatus()))).append("</TD>");
      content.append("</TR>");
      content.append(trWithBackground());
      content.append("   <TD>").append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerStatusPanel.html.FailoverStatus")).append("</TD>");
      // The failover mode value follows the same localize-then-recase path as the online status.
      content.append("   <TD>").append(enforcerState == null ? "" : toGrammerStyle(getRes(enforcerState.getOptOperationModeValue()))).append("</TD>");
      content.append("</TR>");
      content.append("<TR>");
      content.append("\t\t<TD>").append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerStatusPanel.html.InternalIP")).append("</TD>");
      content.append("\t\t<TD>").append(enforcerState == null ? "" : escapeHtml(enforcerState.getInternalIPAddresses())).append("</TD>");
      content.append("</TR>");
      content.append(trWithBackground());
      content.append("\t\t<TD>").append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerStatusPanel.html.ExternalIP")).append("</TD>");
      content.append("\t\t<TD>").append(enforcerState == null ? "" : escapeHtml(enforcerState.getExternalIPAddresses())).append("</TD>");
      content.append("</TR>");
      content.append("<TR>");
      content.append("\t\t<TD>").append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerStatusPanel.html.InternalMAC")).append("</TD>");
      content.append("\t\t<TD>").append(enforcerState == null ? "" : escapeHtml(enforcerState.getInternalMACAddress())).append("</TD>");
      content.append("</TR>");
      content.append(trWithBackground());
      content.append("\t\t<TD>").append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerStatusPanel.html.ExternalMAC")).append("</TD>");
      content.append("\t\t<TD>").append(enforcerState == null ? "" : escapeHtml(enforcerState.getExternalMACAddress())).append("</TD>");
      content.append("</TR>");
      content.append("<TR>");
      content.append("\t\t<TD>").append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerStatusPanel.html.InternalNIC")).append("</TD>");
      // NIC descriptions are looked up as resource keys after their spaces are stripped. A match
      // shows the localized text; otherwise the escaped original is shown.
      content.append("\t\t<TD>").append(enforcerState == null ? "" : getRes(enforcerState.getInternalNicDescription())).append("</TD>");
      content.append("</TR>");
      
      content.append(trWithBackground());
      content.append("\t\t<TD>").append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerStatusPanel.html.ExternalNIC")).append("</TD>");
      content.append("\t\t<TD>").append(enforcerState == null ? "" : getRes(enforcerState.getExternalNicDescription())).append("</TD>");
      content.append("</TR>");
    } else {
      // Short layout: it repeats the first six rows of the full layout, then shows single IP, MAC
      // and NIC rows built from the internal values only.
      content.append(trWithBackground());
      content.append("\t\t<TD width='").append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerStatusPanel.html.PanelTableWidth")).append("'>").append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerStatusPanel.html.Name")).append("</TD>");
      content.append("\t\t<TD>").append(escapeHtml(enforcer.getName())).append("</TD>");
      content.append("</TR>");
      content.append(" <TR>");
      content.append("\t\t<TD>").append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerStatusPanel.html.Description")).append("</TD>");
      content.append("\t\t<TD>").append(HTMLUtilities.filterAndConvertNewLines(enforcer.getDescription())).append("</TD>");
      content.append("</TR>");
      content.append(trWithBackground());
      content.append("\t\t<TD>").append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerStatusPanel.html.Version")).append("</TD>");
      content.append("\t\t<TD>").append(enforcerState == null ? "" : escapeHtml(enforcerState.getVersion())).append("</TD>");
      content.append("</TR>");
      content.append(" <TR>");
      content.append("\t\t<TD>").append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerStatusPanel.html.Hostname")).append("</TD>");
      content.append("\t\t<TD>").append(escapeHtml(enforcer.getName())).append("</TD>");
      content.append("</TR>");
      content.append(trWithBackground());
      content.append("\t\t<TD>").append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerStatusPanel.html.OS")).append("</TD>");
      content.append("\t\t<TD>").append(enforcerState == null ? "" : escapeHtml(enforcerState.getOS())).append("</TD>");
      content.append("</TR>");
      content.append("<TR>");
      content.append("\t\t<TD>").append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerStatusPanel.html.OnlineStatus")).append("</TD>");
      
      content.append("\t\t<TD>").append(enforcerState == null ? "" : toGrammerStyle(getRes(enforcerState.getStatus()))).append("</TD>");
      
      content.append("</TR>");
      content.append(trWithBackground());
      content.append("\t\t<TD>").append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerStatusPanel.html.IP")).append("</TD>");
      content.append("\t\t<TD>").append(enforcerState == null ? "" : escapeHtml(enforcerState.getInternalIPAddresses())).append("</TD>");
      content.append("</TR>");
      content.append("<TR>");
      content.append("\t\t<TD>").append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerStatusPanel.html.MAC")).append("</TD>");
      // Here the MAC value goes through getRes, so it is tried as a resource key before falling
      // back to its escaped text.
      content.append("\t\t<TD>").append(enforcerState == null ? "" : getRes(enforcerState.getInternalMACAddress())).append("</TD>");
      content.append("</TR>");
      content.append(trWithBackground());
      content.append("\t\t<TD>").append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerStatusPanel.html.NIC")).append("</TD>");
      content.append("\t\t<TD>").append(enforcerState == null ? "" : getRes(enforcerState.getInternalNicDescription())).append("</TD>");
      content.append("</TR>");
    }
    return content.toString();
  }
  
  
  /**
   * Null or empty input gives "". Otherwise the first character is uppercased and the rest
   * lowercased. For example, "oFFLINE" becomes "Offline" and "a" becomes "A".
   */
  private String toGrammerStyle(String original) {
    if ((original == null) || (original.length() < 1)) return "";
    return original.substring(0, 1).toUpperCase() + (original.length() > 1 ? original.substring(1).toLowerCase() : "");
  }
  
  // Looks up a localized text for the value; falls back to the value itself, as HTML text, when no resource exists
  private String getRes(String key) {
    // All spaces are removed to form the key, so "Not Connected" is looked up as "NotConnected".
    // The key must be non-null, or replaceAll throws NullPointerException.
    String resourceKey = key.replaceAll(" ", "");
    String value = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", resourceKey);
    // A value starting with '!' is treated as a missing resource, and the original key is shown
    // escaped instead. The returned value must be non-empty, because charAt(0) on an empty string
    // throws StringIndexOutOfBoundsException.
    if (value.charAt(0) == '!') {
      return escapeHtml(key);
    }
    return value;
  }
  
  /**
   * Replaces the five characters that are special in HTML markup and attributes, and copies all
   * other characters unchanged. For example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
   * String.valueOf turns a null argument into the text "null", so a null value shows literally.
   */
  private static String escapeHtml(String text) {
    String s = String.valueOf(text);
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
  
  /**
   * Dispatches on the URL fragment set in getLeftTableContent. Nothing happens when no
   * ServersPanel can be found for the event.
   */
  protected void linkActivated(HyperlinkEvent ev) {
    ServersPanel panel = getServerPanel(ev);
    if (panel != null) {
      if ("CONFIG".equals(ev.getURL().getRef())) {
        panel.configureEnforcer();
      } else if ("ABOUT".equals(ev.getURL().getRef())) {
        HelpUtil.showHelp(HelpConstants.NO_TOKEN);
      } else {
        // Any fragment other than CONFIG or ABOUT ends here, including DELETE and a missing
        // fragment.
        panel.deleteEnforcer();
      }
    }
  }

  /**
   * The list is built on the first call and cached in the inherited taskList field, so later calls
   * return the same instance for any node. It holds one group, an inner list of two TaskObjects:
   * edit with id 1 and delete with id 2.
   */
  protected List getTaskList(TreeItem node) {
    if (taskList == null) {
      ImageIcon imgDeleteEnforcer = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("delete.gif")));
      
      ImageIcon imgConfigEnforcer = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("edit.png")));
      
      taskList = new ArrayList<>();
      List<TaskObject> list = new ArrayList<>();
      list.add(new TaskObject(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerStatusPanel.html.EditEnforcerProps"), 1, imgConfigEnforcer));
      
      list.add(new TaskObject(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerStatusPanel.html.DelEnforcer"), 2, imgDeleteEnforcer));
      
      taskList.add(list);
    }
    return taskList;
  }

  /**
   * Task id 1 configures and id 2 deletes the enforcer through the ServersPanel; any other id does
   * nothing.
   */
  public void executeTask(int taskId, Object node) {
    ServersPanel panel = getServerPanel();
    switch (taskId) {
                    case 1: 
      panel.configureEnforcer();
      break;
                    case 2: 
      panel.deleteEnforcer();
    }
  }
  
  public void addTableSelectionListener(ListSelectionListener listener) {}
  
  public int getTableSelectedItem()
  {
    return 0;
  }


  /**
   * Returns null when the server panel reports type -1. The five listed types map to their help
   * tokens, and any other type returns the empty string.
   */
  public String getContentSensitiveHelpToken()
  {
    String token = "";
    int type = getServerPanel().getCurrentEnforcerType();
    
    if (type == -1)
      return null;
    switch (type)
    {
                    case 69: 
      token = "sesm_admin_pane_servers_lan_enforcer";
      break;
                    case 102: 
      token = "sesm_admin_pane_servers_dhcp_enforcer";
      break;
                    case 16: 
      token = "sesm_admin_pane_servers_gateway_enforcer";
      break;
                    case 138: 
      token = "sesm_admin_pane_servers_integrated_enforcer";
      break;
                    case 200: 
      token = "sesm_admin_pane_servers_nap_enforcer";
      
      break;
    }
    return token;
  }
}
