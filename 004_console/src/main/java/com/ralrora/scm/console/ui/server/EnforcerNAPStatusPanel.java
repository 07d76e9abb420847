/*
 * Renders the management view for a NAP enforcer group and sends its edit, delete, export and
 * import actions to the owning ServersPanel, using the same link and task scheme as the LAN
 * enforcer panel. Left-side links carry the action in their URL fragment for linkActivated, and
 * task list entries carry command ids for executeTask. Once the group's NAP enforcement object is
 * present, the right side shows only the group's name, description and timestamps. All labels come
 * from keys under the EnforcerGatewayStatusPanel prefix of the server bundle.
 */
package com.ralrora.scm.console.ui.server;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.help.HelpConstants;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.EnforcerGroupObject;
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

/**
 * Panel to display status information about enforcers
 */
public class EnforcerNAPStatusPanel extends ServerBasePanel
{
  // Command to use with Task list.
  private final static int EDIT_PROPERTY = 1;
  /**
   * These ids must stay distinct and match the cases in executeTask, because getTaskList stores
   * them in each TaskObject.
   */
  private final static int DEL_GROUP = 2;
  private final static int EXPORT_PROPERTY = 3;
  private final static int IMPORT_PROPERTY = 4;

  protected String getPanelName()
  {
    // The title key sits under the EnforcerGatewayStatusPanel prefix, like every label in this
    // panel.
    return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerGatewayStatusPanel.NAPEnforcerGrpMgmt");
  }

  protected String getLeftTableContent(Object item)
  {
    URL actionURL = ConsoleMain.class.getResource("action.gif"); //$NON-NLS-1$
    URL infoURL = ConsoleMain.class.getResource("info.gif"); //$NON-NLS-1$

    // Only the fragment after # is used, and linkActivated matches it by name, so both places must
    // change together.
    return "<TR>" + "     <TD>" + HTMLUtilities.img(actionURL) + "   <A href='http://localhost/a.html#CONFIG'>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerGatewayStatusPanel.html.EditGrpProps") + "</A></TD>" + "</TR>" + " <TR>" + "     <TD>" + HTMLUtilities.img(actionURL) + "   <A href='http://localhost/a.html#DELETE'>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerGatewayStatusPanel.html.DelGrp") + "</A></TD>" + "</TR>" + " <TR>" + "     <TD>" + HTMLUtilities.img(actionURL) + "   <A href='http://localhost/a.html#EXPORT'>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerGatewayStatusPanel.html.ExportGrpProps") + "</A></TD>" + "</TR>" + " <TR>" + "     <TD>" + HTMLUtilities.img(actionURL) + "   <A href='http://localhost/a.html#IMPORT'>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerGatewayStatusPanel.html.ImportGrpProps") + "</A></TD>" + "</TR>" + " <TR>" + "     <TD>" + HTMLUtilities.img(infoURL) + "   <A href='http://localhost/a.html#ABOUT'>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerGatewayStatusPanel.html.AboutEnforcers") + "</A></TD>" + "</TR>";
  }

  protected String getRightTableContent(Object item)
  {
    // The item must be an EnforcerGroupObject, or the cast throws a ClassCastException.
    EnforcerGroupObject enforcerObject = (EnforcerGroupObject)item;

    // When the NAP enforcement object is absent, a single error row replaces the details.
    if (enforcerObject.getEnforcePolicyObject().getNAPEnforcementObject(false) == null) { return trWithBackground() + "     <TD width='" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerGatewayStatusPanel.html.PanelTableWidth") + "'>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerGatewayStatusPanel.html.ErrorGettingEnforcerPol") + "</TD></TR>"; }

    // The group's fields are read directly. The description passes through
    // HTMLUtilities.filterAndConvertNewLines, and both timestamps are formatted by the inherited
    // getTimeString.
    return trWithBackground() + "     <TD width='" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerGatewayStatusPanel.html.PanelTableWidth") + "'>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerGatewayStatusPanel.html.Name") + "</TD>" + "     <TD>" + enforcerObject.getName() + "</TD>" + "</TR>" + " <TR>" + "     <TD>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerGatewayStatusPanel.html.Description") + "</TD>" + "     <TD>" + HTMLUtilities.filterAndConvertNewLines(enforcerObject.getDescription()) + "</TD>" + "</TR>" + trWithBackground() + "     <TD>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerGatewayStatusPanel.html.CreationTime") + "</TD>" + "     <TD>" + getTimeString(enforcerObject.getCreationTime()) + "</TD>" + "</TR>" + "     <TD>" + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerGatewayStatusPanel.html.LastModTime") + "</TD>" + "     <TD>" + getTimeString(enforcerObject.getModifiedTime()) + "</TD>" + "</TR>" + trWithBackground() + "</TR>";
  }

  protected void linkActivated(HyperlinkEvent event)
  {
    // When no ServersPanel is found for this event, the click is ignored.
    ServersPanel sp = getServerPanel(event);

    if (sp != null)
    {
      // Fragments are tested in order. Any other value, including DELETE or no fragment at all,
      // falls to the last branch and deletes the policy.
      if ("CONFIG".equals(event.getURL().getRef())) //$NON-NLS-1$
      {
        sp.configureEnforcerPolicy();
      } else if ("IMPORT".equals(event.getURL().getRef())) {
        sp.importEnforcerGroupProperties();
      } else if ("EXPORT".equals(event.getURL().getRef())) {
        sp.exportEnforcerGroupProperties();
      } else if ("ABOUT".equals(event.getURL().getRef())) {
        // The About link opens general help with no topic token.
        HelpUtil.showHelp(HelpConstants.NO_TOKEN);
      } else //DELETE
      {
        sp.deleteEnforcerPolicy();
      }
    }
  }

  protected java.util.List getTaskList(TreeItem item)
  {
    // The list is built on the first call and cached in the inherited taskList field, so the item
    // argument never changes it.
    if (taskList == null)
    {
      ImageIcon deleteIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("delete.gif"))); //$NON-NLS-1$
      ImageIcon editIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("edit.png"))); //$NON-NLS-1$
      ImageIcon exportIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("export.png"))); //$NON-NLS-1$
      ImageIcon importIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("import.png"))); //$NON-NLS-1$

      // The outer list holds one group of four TaskObjects, each pairing a label, a command id and
      // an icon.
      taskList = new ArrayList();

      List tmpList = new ArrayList(); // Actions.

      tmpList.add(new TaskObject(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerGatewayStatusPanel.html.EditGrpProps"), EDIT_PROPERTY, editIcon));
      tmpList.add(new TaskObject(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerGatewayStatusPanel.html.DelGrp"), DEL_GROUP, deleteIcon));
      tmpList.add(new TaskObject(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerGatewayStatusPanel.html.ExportGrpProps"), EXPORT_PROPERTY, exportIcon));
      tmpList.add(new TaskObject(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", "EnforcerGatewayStatusPanel.html.ImportGrpProps"), IMPORT_PROPERTY, importIcon));

      taskList.add(tmpList);
    }

    return taskList;
  }

  public void executeTask(int command, Object item)
  {
    // The item argument is unused, and each command goes through the ServersPanel.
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
    // Unknown command ids are ignored.
    default:
      break;
    }
  }

  /**
   * There is no table here, so the listener is dropped.
   */
  public void addTableSelectionListener(ListSelectionListener l)
  {
  }

  public int getTableSelectedItem()
  {
    // Always index 0, since there is no table to select from.
    return 0;
  }
  
  public String getContentSensitiveHelpToken()
  {
    // This is the same help token the LAN enforcer panel returns.
    String result = "sesm_admin_pane_servers_enforcer";
    
    return result;
  }
}
