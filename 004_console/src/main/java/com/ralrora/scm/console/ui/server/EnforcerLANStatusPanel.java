/*
 * Renders the management view for a LAN enforcer group as two HTML fragments and sends the user's
 * actions to the owning ServersPanel. The left fragment lists action links. Each link carries its
 * action name (CONFIG, DELETE, EXPORT, IMPORT, ABOUT) in the URL fragment, which linkActivated
 * reads back. The task list offers the same edit, delete, export and import actions as
 * TaskObjects, and executeTask maps their command ids to the same ServersPanel methods. The right
 * fragment reads the group's LAN enforcement policy and uses two helpers to join the switch
 * addresses and the distinct RADIUS server strings of every switch group in its tree.
 */
package com.ralrora.scm.console.ui.server;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.help.HelpConstants;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.EnforcerGroupObject;
import com.ralrora.scm.console.logicobject.EnforcerLanNetworkSettingObject;
import com.ralrora.scm.console.logicobject.EnforcerSwitchAddressListObject;
import com.ralrora.scm.console.logicobject.EnforcerSwitchGroupObject;
import com.ralrora.scm.console.logicobject.EnforcerSwitchGroupTreeObject;
import com.ralrora.scm.console.logicobject.LanEnforcementObject;
import com.ralrora.scm.console.logicobject.RadiusServerGroupObject;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.util.TaskObject;
import com.ralrora.scm.util.HTMLUtilities;

import java.awt.Toolkit;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel to display status information about enforcers
 */
public class EnforcerLANStatusPanel extends ServerBasePanel
{
  // Command to use with Task list.
  private final static int EDIT_PROPERTY = 1;
  /**
   * These ids must stay distinct and match the cases in executeTask, because getTaskList stores
   * them in each TaskObject and they come back as the command argument.
   */
  private final static int DEL_GROUP = 2;
  private final static int EXPORT_PROPERTY = 3;
  private final static int IMPORT_PROPERTY = 4;

  protected String getPanelName()
  {
    // The panel title comes from the shared server resource bundle, under this panel's own key.
    return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerLANStatusPanel.LANEnforcerGrpMgmt");
  }

  protected String getLeftTableContent(Object item)
  {
    // Both icons are looked up relative to ConsoleMain's package, and getResource returns null for
    // a missing image.
    URL actionURL = ConsoleMain.class.getResource("action.gif"); //$NON-NLS-1$
    URL infoURL = ConsoleMain.class.getResource("info.gif"); //$NON-NLS-1$

    // Each link points at a dummy localhost page, and only the part after # matters. linkActivated
    // compares event.getURL().getRef() against these same names, so a renamed fragment must be
    // renamed there too.
    return "	<TR>		<TD>" + HTMLUtilities.img(actionURL) + "   <A href='http://localhost/a.html#CONFIG'>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerLANStatusPanel.html.EditGrpProps") + "</A></TD>" + "</TR>" + "	<TR>" + "		<TD>" + HTMLUtilities.img(actionURL) + "   <A href='http://localhost/a.html#DELETE'>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerLANStatusPanel.html.DelGrp") + "</A></TD>" + "</TR>" + "	<TR>" + "		<TD>" + HTMLUtilities.img(actionURL) + "   <A href='http://localhost/a.html#EXPORT'>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerLANStatusPanel.html.ExportGrpProps") + "</A></TD>" + "</TR>" + "	<TR>" + "		<TD>" + HTMLUtilities.img(actionURL) + "   <A href='http://localhost/a.html#IMPORT'>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerLANStatusPanel.html.ImportGrpProps") + "</A></TD>" + "</TR>" + "	<TR>" + "		<TD>" + HTMLUtilities.img(infoURL) + "   <A href='http://localhost/a.html#ABOUT'>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerLANStatusPanel.html.AboutEnforcers") + "</A></TD>" + "</TR>";
  }

  protected String getRightTableContent(Object item)
  {
    // The item must be an EnforcerGroupObject, and any other type fails this cast with a
    // ClassCastException.
    EnforcerGroupObject enforcerObject = (EnforcerGroupObject)item;
    LanEnforcementObject lanEnforcementObject =
      enforcerObject.getEnforcePolicyObject().getLanEnforcementObject(false);

    // Without a LAN enforcement object the panel shows a single row holding an error message in
    // place of the details, and the two helper methods are not called.
    if (lanEnforcementObject == null)
    {
      return trWithBackground() + "		<TD width='" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerLANStatusPanel.html.PanelTableWidth") + "'>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerLANStatusPanel.html.ErrorGettingLANEnforcerPol") + "</TD></TR>";
    }
    else
    {
      EnforcerLanNetworkSettingObject networkSettingObject =
        lanEnforcementObject.getLanNetworkSettingObject();

      // Not checking for a NULL networkSettingObject since we assume that
      // it must be present if the enforcerLanObject is present.
      return trWithBackground() + "		<TD width='" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerLANStatusPanel.html.PanelTableWidth") + "'>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerLANStatusPanel.html.Name") + "</TD>" + "		<TD>" + enforcerObject.getName() + "</TD>" + "</TR>" + " <TR>" + "		<TD>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerLANStatusPanel.html.Description") + "</TD>" + "		<TD>" + HTMLUtilities.filterAndConvertNewLines(enforcerObject.getDescription()) + "</TD>" + "</TR>" + 
        // Add second row
        trWithBackground() + "		<TD>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerLANStatusPanel.html.CreationTime") + "</TD>" + "		<TD>" + getTimeString(enforcerObject.getCreationTime()) + "</TD>" + "</TR>" + "		<TD>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerLANStatusPanel.html.LastModTime") + "</TD>" + "		<TD>" + getTimeString(enforcerObject.getModifiedTime()) + "</TD>" + "</TR>" + 
        // Add third row
        trWithBackground() + "		<TD>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerLANStatusPanel.html.ListenPort") + "</TD>" + "		<TD>" + networkSettingObject.getListenPort() + "</TD>" + "</TR>" + 
        // Add forth row
        "		<TD>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerLANStatusPanel.html.IPAddress") + "</TD>" + "		<TD>" + getAllSwitchAddress(lanEnforcementObject) + "</TD>" + "</TR>" + 
        // Add fifth row
        trWithBackground() + "		<TD>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerLANStatusPanel.html.RadiusServers") + "</TD>" + "		<TD>" + getAllRadiusServer(lanEnforcementObject) + "</TD>" + "</TR>";
    }
  }

  /**
   * Catch link-activation events
   * @param event The HyperlinkEvent
   */
  protected void linkActivated(HyperlinkEvent event)
  {
    // When no ServersPanel is found for this event, the click is ignored.
    ServersPanel sp = getServerPanel(event);

    if (sp != null)
    {
      // Fragments are tested in order. Anything other than CONFIG, IMPORT, EXPORT or ABOUT takes
      // the final branch and deletes the policy, and that includes DELETE and a link with no
      // fragment at all, because equals on a null ref is false.
      if ("CONFIG".equals(event.getURL().getRef())) //$NON-NLS-1$
      {
        sp.configureEnforcerPolicy();
      } else if ("IMPORT".equals(event.getURL().getRef())) {
        sp.importEnforcerGroupProperties();
      } else if ("EXPORT".equals(event.getURL().getRef())) {
        sp.exportEnforcerGroupProperties();
      } else if ("ABOUT".equals(event.getURL().getRef())) {
        // The About link opens general help with no topic token and does not touch the
        // ServersPanel.
        HelpUtil.showHelp(HelpConstants.NO_TOKEN);
      } else //DELETE
      {
        sp.deleteEnforcerPolicy();
      }
    }
  }

  /**
   * Get a concatenated list of all the switch addresses
   * @param lanEnforcementObject LanEnforcementObject
   * @return a semicolon-delimited string of all the switches used by this policy
   */
  private String getAllSwitchAddress(LanEnforcementObject lanEnforcementObject)
  {
    StringBuffer result = new StringBuffer();
    EnforcerSwitchGroupTreeObject switchGroupTree =
      lanEnforcementObject.getSwitchGroupTreeObject(false);
    // A policy without a switch group tree yields an empty string, so the row shows an empty cell.
    if (switchGroupTree == null) { return ""; } //$NON-NLS-1$

    // Each switch group adds its whole address string, prefixed by "; ".
    for (EnforcerSwitchGroupObject switchObject : 
      (Collection<EnforcerSwitchGroupObject>) switchGroupTree.getSwitchGroupsObject())
    {
      EnforcerSwitchAddressListObject addrListObject = 
        switchObject.getSwitchAddressListObject();
      result.append("; " + addrListObject.getAllAddressesString()); //$NON-NLS-1$
    }

    // substring(2) drops the leading "; " of the first entry. For groups giving A and B the buffer
    // holds "; A; B" and the result is "A; B"; with no groups the result is "".
    return (result.length()>0)?result.substring(2):""; //$NON-NLS-1$
  }

  /**
   * Get a concatenated list of all the RadiusServers Group
   * @param lanEnforcementObject LanEnforcementObject
   * @return a semicolon-delimited string of all the radius servers used by this policy
   */
  private String getAllRadiusServer(LanEnforcementObject lanEnforcementObject)
  {
    EnforcerSwitchGroupTreeObject switchGroupTree =
      lanEnforcementObject.getSwitchGroupTreeObject(false);
    // As for addresses, a missing switch group tree yields an empty cell.
    if (switchGroupTree == null) { return ""; } //$NON-NLS-1$

    // The map's keys act as a set of RADIUS server strings, so groups sharing the same string list
    // it once, and the value is never read. HashMap iteration order is not insertion order, so the
    // joined list need not follow the switch group order.
    HashMap map = new HashMap();
    for (EnforcerSwitchGroupObject switchObject :
      (Collection<EnforcerSwitchGroupObject>) switchGroupTree.getSwitchGroupsObject())
    {
      RadiusServerGroupObject radiusServerGroupObj =
        switchObject.getSwitchCharacteristicObject().getRdiusServerGroupObject();
      // Switch groups without a RADIUS server group add nothing.
      if (radiusServerGroupObj != null)
      {
        // This is to remove the duplication.
        map.put(radiusServerGroupObj.getRadiusServersString(), "0");
      }
    }

    StringBuffer result = new StringBuffer();
    for (Iterator it = map.keySet().iterator(); it.hasNext();)
    {
      result.append("; " + it.next()); //$NON-NLS-1$
    }

    // This trims like getAllSwitchAddress: for distinct strings R1 and R2 the buffer "; R1; R2"
    // becomes "R1; R2", in whatever order the map yields them.
    return (result.length()>0)?result.substring(2):""; //$NON-NLS-1$
  }
  
  protected java.util.List getTaskList(TreeItem item)
  {
    // The list is built once and cached in the inherited taskList field, so later calls return the
    // same list whatever item is passed.
    if (taskList == null)
    {
      ImageIcon deleteIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("delete.gif"))); //$NON-NLS-1$
      ImageIcon editIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("edit.png"))); //$NON-NLS-1$
      ImageIcon exportIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("export.png"))); //$NON-NLS-1$
      ImageIcon importIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("import.png"))); //$NON-NLS-1$

      // The outer list holds one group of actions. Each TaskObject pairs a label, a command id
      // later handed to executeTask, and an icon.
      taskList = new ArrayList();

      List tmpList = new ArrayList(); // Actions.

      // Labels reuse the keys of the left-side links, so both places show the same text for each
      // action.
      tmpList.add(new TaskObject(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerLANStatusPanel.html.EditGrpProps"), EDIT_PROPERTY, editIcon));
      tmpList.add(new TaskObject(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerLANStatusPanel.html.DelGrp"), DEL_GROUP, deleteIcon));
      tmpList.add(new TaskObject(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerLANStatusPanel.html.ExportGrpProps"), EXPORT_PROPERTY, exportIcon));
      tmpList.add(new TaskObject(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerLANStatusPanel.html.ImportGrpProps"), IMPORT_PROPERTY, importIcon));

      taskList.add(tmpList);
    }

    return taskList;
  }

  public void executeTask(int command, Object item)
  {
    // The item argument is not used, and every command is delegated to the ServersPanel.
    ServersPanel serverPanel = getServerPanel();

    switch (command)
    {
    // Operation commands.
    case EDIT_PROPERTY:
      serverPanel.configureEnforcerPolicy();
      break;
    case DEL_GROUP:
      serverPanel.deleteEnforcerPolicy();
      break;
    case EXPORT_PROPERTY:
      serverPanel.exportEnforcerGroupProperties();
      break;
    case IMPORT_PROPERTY:
      serverPanel.importEnforcerGroupProperties();
      break;
    // Unknown command ids do nothing.
    default:
      break;
    }
  }
  /**
   * This panel has no selectable table, so the listener is not registered anywhere.
   */
  public void addTableSelectionListener(ListSelectionListener l)
  {
  }

  public int getTableSelectedItem()
  {
    // Always reports index 0, since there is no table to select from.
    return 0;
  }

  public String getContentSensitiveHelpToken()
  {
    // The LAN and NAP enforcer panels both return this same help token.
    String result = "sesm_admin_pane_servers_enforcer";
    
    return result;
  }
}
