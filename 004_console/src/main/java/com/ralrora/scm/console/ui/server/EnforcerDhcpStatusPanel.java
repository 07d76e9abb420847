/*
 * Builds the HTML and the task menu for the console pane of a DHCP enforcer group.
 * getLeftTableContent emits action links whose URL fragments (CONFIG, DELETE, EXPORT, IMPORT,
 * ABOUT) are read back by linkActivated, and getRightTableContent renders the selected group's
 * properties and its DHCP enforcement mode. The task list built in getTaskList and the switch in
 * executeTask share the id constants. Links and tasks both lead to the same four ServersPanel
 * operations: configure, delete, export and import.
 */
package com.ralrora.scm.console.ui.server;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.help.HelpConstants;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.DhcpEnforcementObject;
import com.ralrora.scm.console.logicobject.DhcpEnforcerModeObject;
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

public class EnforcerDhcpStatusPanel extends ServerBasePanel
{  
    
  /**
   * Task ids stored in each TaskObject by getTaskList and matched in executeTask. They must stay
   * distinct, or two menu entries would run the same action.
   */
  private static final int EDIT_PROPERTY = 1;  
  private static final int DEL_GROUP = 2;  
  private static final int EXPORT_PROPERTY = 3;  
  private static final int IMPORT_PROPERTY = 4;

  /* (non-Javadoc)
   * @see com.ralrora.scm.console.ui.server.ServerBasePanel#getPanelName()
   */
  protected String getPanelName()
  {
    return MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.server.server","EnforcerDhcpStatusPanel.DHCPEnforcerGrpMgmt" );
  }

  /* (non-Javadoc)
   * @see com.ralrora.scm.console.ui.server.ServerBasePanel#getLeftTableContent(java.lang.Object)
   */
  protected String getLeftTableContent(Object obj)
  {
     StringBuffer buf = new StringBuffer();
     // Both icons are resolved relative to the ConsoleMain class, so the gif files must sit in its
     // package on the classpath.
     URL image =  ConsoleMain.class.getResource("action.gif");
     URL help =  ConsoleMain.class.getResource("info.gif");
     buf.append("<TR>");
     // Only the fragment after '#' matters: linkActivated dispatches on URL.getRef(), so the host
     // and page here are placeholders that are never fetched. Renaming a fragment requires the
     // same change in linkActivated.
     buf.append("\t\t<TD>").append(HTMLUtilities.img(image)).append("   <A href='http://localhost/a.html#CONFIG'>").append(MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.server.server","EnforcerDhcpStatusPanel.html.EditGrpProps" )).append("</A></TD>");
     buf.append("</TR>");
     buf.append("\t<TR>");
     buf.append("\t\t<TD>").append(HTMLUtilities.img(image)).append("   <A href='http://localhost/a.html#DELETE'>").append(MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.server.server","EnforcerDhcpStatusPanel.html.DelGrp" )).append("</A></TD>");
     buf.append("</TR>");
     buf.append("\t<TR>");
     buf.append("\t\t<TD>").append(HTMLUtilities.img(image)).append("   <A href='http://localhost/a.html#EXPORT'>").append(MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.server.server","EnforcerDhcpStatusPanel.html.ExportGrpProps" )).append("</A></TD>");
     buf.append("</TR>");
     buf.append("\t<TR>");
     buf.append("\t\t<TD>").append(HTMLUtilities.img(image)).append("   <A href='http://localhost/a.html#IMPORT'>").append(MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.server.server","EnforcerDhcpStatusPanel.html.ImportGrpProps" )).append("</A></TD>");
     buf.append("</TR>");
     buf.append("\t<TR>");
     // The last row uses the info icon instead of the action icon; its ABOUT link opens help
     // rather than a ServersPanel action.
     buf.append("\t\t<TD>").append(HTMLUtilities.img(help)).append("   <A href='http://localhost/a.html#ABOUT'>").append(MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.server.server","EnforcerDhcpStatusPanel.html.AboutEnforcers" )).append("</A></TD>");
     buf.append("</TR>");
     
     return buf.toString();
  }

  /* (non-Javadoc)
   * @see com.ralrora.scm.console.ui.server.ServerBasePanel#getRightTableContent(java.lang.Object)
   */
  protected String getRightTableContent(Object obj)
  {
    // The caller must pass an EnforcerGroupObject; any other type fails with a ClassCastException
    // here.
    EnforcerGroupObject enforceGrp = (EnforcerGroupObject)obj;
    // When no DHCP enforcement object comes back, the panel shows a single localized error row
    // instead of the property rows.
    DhcpEnforcementObject dhcpEnforcementObject = enforceGrp.getEnforcePolicyObject().getDhcpEnforcementObject(false);
    if (dhcpEnforcementObject == null) {
      // The error row still carries the pixel width from resources, so the column keeps its width
      // in this case too.
      return trWithBackground() + "\t\t<TD width='" +
        MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.server.server","EnforcerDhcpStatusPanel.html.RightTablePixelWidth" ) +          
        "'>" + MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.server.server","EnforcerDhcpStatusPanel.html.ErrorGettingPolicy" ) + "</TD></TR>";      
    }
    DhcpEnforcerModeObject dhcpEnforcerModeObject = dhcpEnforcementObject.getDhcpEnforcerModeObject();          
    StringBuffer buf = new StringBuffer();
    // Rows alternate between trWithBackground() and a plain " <TR>", giving a striped table across
    // the five property rows: name, description, creation time, modification time and mode. The
    // width attribute on the first cell sets the label column's width.
    buf.append(trWithBackground())
       .append("\t\t<TD width='").append(MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.server.server","EnforcerDhcpStatusPanel.html.RightTablePixelWidth" )).append("'>")
       .append(MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.server.server","EnforcerDhcpStatusPanel.html.Name" )).append("</TD>")
       .append("\t\t<TD>").append(enforceGrp.getName()).append("</TD>")
       .append("</TR>")
       
       .append(" <TR>")
       .append("\t\t<TD>").append(MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.server.server","EnforcerDhcpStatusPanel.html.Description" )).append("</TD>")
       .append("\t\t<TD>").append(HTMLUtilities.filterAndConvertNewLines(enforceGrp.getDescription())).append("</TD>")
       .append("</TR>")
       
       .append(trWithBackground())
       .append("\t\t<TD>").append(MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.server.server","EnforcerDhcpStatusPanel.html.CreationTime" )).append("</TD>")
       .append("\t\t<TD>").append(getTimeString(enforceGrp.getCreationTime())).append("</TD>")
       .append("</TR>")
       
       .append(" <TR>")
       .append("\t\t<TD>").append(MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.server.server","EnforcerDhcpStatusPanel.html.LastModTime" )).append("</TD>")
       .append("\t\t<TD>").append(getTimeString(enforceGrp.getModifiedTime())).append("</TD>")
       .append("</TR>")
       
       .append(trWithBackground())
       .append("\t\t<TD>").append(MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.server.server","EnforcerDhcpStatusPanel.html.EnforceMode" )).append("</TD>")
       .append("\t\t<TD>").append(dhcpEnforcerModeObject==null?MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.server.server","EnforcerDhcpStatusPanel.html.Enforce" ):toGrammerStyle((getRes(dhcpEnforcerModeObject.getModeString())))).append("</TD>")
       .append("</TR>");
    return buf.toString();
  }
  
  /**
   * Makes the first character upper case and the rest lower case, and maps null to an empty
   * string. For example, "ENFORCE" gives "E" plus "nforce", which is "Enforce".
   */
  private String toGrammerStyle(String str){
	  if (str==null) return "";
	  String first = str.length()>1?str.substring(0,1).toUpperCase():"";
	  String last = str.length()>2?str.substring(1).toLowerCase():"";
	  return first + last;
  }
  
  // Looks up the mode text with spaces removed; falls back to the original text when no resource exists
  private String getRes(String key){
	    // Spaces are stripped because resource keys contain none: a mode string "A B" is looked up
	    // as "AB".
	    String resKey = key.replaceAll(" ", "");
	  	String res = MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.server.server",resKey);
	  	// A result beginning with '!' is treated as a missing entry, and the original key with its
	  	// spaces is returned instead.
	  	return res.charAt(0)=='!'?key:res;
		  
	  }

  /* (non-Javadoc)
   * @see com.ralrora.scm.console.ui.server.ServerBasePanel#linkActivated(javax.swing.event.HyperlinkEvent)
   */
  protected void linkActivated(HyperlinkEvent e)
  {
    // Nothing happens when no ServersPanel can be found for the event.
    ServersPanel sp = getServerPanel(e);
    if (sp != null)
    {
      // Each comparison calls "CONFIG".equals(...), so a null fragment matches nothing here and
      // falls through to the final branch.
      if ("CONFIG".equals(e.getURL().getRef()))
      {
        sp.configureEnforcerPolicy();
      }else if ("IMPORT".equals(e.getURL().getRef()))
      {
        sp.importEnforcerGroupProperties();
      }
      else if ("EXPORT".equals(e.getURL().getRef()))
      {
        sp.exportEnforcerGroupProperties();
      }
      else if ("ABOUT".equals(e.getURL().getRef()))
      {
        HelpUtil.showHelp(HelpConstants.NO_TOKEN);
      }
      else
      {
        // DELETE has no test of its own and is handled by this final branch.
        sp.deleteEnforcerPolicy();
      }
    }
  }    

  protected List getTaskList(TreeItem currentSelectedItem) {    
    // The list is built on the first call only and then cached, so it does not depend on
    // currentSelectedItem. Later calls return the same instance.
    if (taskList == null) {
      ImageIcon deleteIcon =
        new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("delete.gif")));
      ImageIcon editIcon =
        new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("edit.png")));
      ImageIcon exportIcon =
        new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("export.png")));
      ImageIcon importIcon =
        new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("import.png")));

      this.taskList = new ArrayList();
      List tobList = new ArrayList();
      tobList.add(new TaskObject( MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.server.server","EnforcerDhcpStatusPanel.html.EditGrpProps" ), EDIT_PROPERTY, editIcon ));
      tobList.add(new TaskObject( MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.server.server","EnforcerDhcpStatusPanel.html.DelGrp" ), DEL_GROUP, deleteIcon ));    
      tobList.add(new TaskObject( MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.server.server","EnforcerDhcpStatusPanel.html.ExportGrpProps" ), EXPORT_PROPERTY, exportIcon ));    
      tobList.add(new TaskObject( MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.server.server","EnforcerDhcpStatusPanel.html.ImportGrpProps" ), IMPORT_PROPERTY, importIcon ));    
      // taskList holds a single element, the inner list of four TaskObjects. The labels reuse the
      // left-table resource keys, so links and menu entries read the same.
      taskList.add(tobList);
    }
    return taskList;
  }  

  public void executeTask(int taskId, Object value) {   
    // The value argument is ignored; the action comes from taskId alone and runs on the current
    // ServersPanel.
    ServersPanel sp = getServerPanel();    
    switch(taskId) {
      case EDIT_PROPERTY:
        sp.configureEnforcerPolicy();
        break;
      case DEL_GROUP:
        sp.deleteEnforcerPolicy();
        break;
      case EXPORT_PROPERTY:
        sp.exportEnforcerGroupProperties();
        break;
      case IMPORT_PROPERTY:
        sp.importEnforcerGroupProperties();
        break;
      // Unknown task ids are silently ignored.
      default:
        break;
    }
  }  

  public void addTableSelectionListener(ListSelectionListener listener) {
   // nothing to do here   
  }

  public int getTableSelectedItem() {   
    // nothing to do here, always return 0
    return 0;
  }

  public String getContentSensitiveHelpToken() {
    // A fixed help token, the same for every group. The ABOUT link opens help with
    // HelpConstants.NO_TOKEN instead.
    return "sesm_admin_pane_servers_enforcer";
  }

}
