/*
 * Builds the HTML shown in the console's server pane for a gateway enforcer group. The left table
 * holds action links and the right table holds the group's properties. Both are returned as TR row
 * fragments through the ServerBasePanel hooks. Clicking a link and running an entry from the task
 * list both reach the same ServersPanel operations: configure, delete, export and import. The
 * About link opens help instead. getTaskList builds its entries once and caches them in the
 * inherited taskList field, and the task ids it assigns are the values executeTask switches on.
 */
package com.ralrora.scm.console.ui.server;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.help.HelpConstants;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.EnforcerGroupObject;
import com.ralrora.scm.console.logicobject.GatewayEnforcementObject;
import com.ralrora.scm.console.logicobject.GatewayEnforcerModeObject;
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

public class EnforcerGatewayStatusPanel extends ServerBasePanel {
   
   /**
    * These are the task ids stored in the TaskObjects built by getTaskList and matched by the
    * switch in executeTask. They must stay distinct for that switch, and a change here changes
    * both sides together.
    */
   private static final int EDIT_PROPERTY = 1;
   private static final int DEL_GROUP = 2;
   private static final int EXPORT_PROPERTY = 3;
   private static final int IMPORT_PROPERTY = 4;
   
   /**
    * method getPanelName.
    * @return String
    */
   protected String getPanelName() {
      // The label is read from the server resource bundle on each call rather than being held in a
      // field.
      return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", 
      "EnforcerGatewayStatusPanel.GWEnforcerGrpMgmt");
   }


   /**
    * method getLeftTableContent.
    * @param selectedobj Object
    * @return String
    */
   protected String getLeftTableContent(Object selectedobj) 
   {
      // Both URLs resolve relative to the ConsoleMain class, so the images must sit in its package
      // on the classpath. action.gif marks the four action rows and info.gif marks the About row.
      URL actionurl = ConsoleMain.class.getResource("action.gif");
	  URL infourl = ConsoleMain.class.getResource("info.gif");    
       
      StringBuilder content = new StringBuilder();
      
         // Each row wraps an icon and a link. The localhost href is only a carrier, because
         // linkActivated reads nothing but its fragment, here CONFIG. The result is a run of TR
         // rows with no TABLE element around them.
         content.append("<TR>");
         content.append("\t\t<TD>");
         content.append(HTMLUtilities.img(actionurl));
         content.append("   <A href='http://localhost/a.html#CONFIG'>");
         content.append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", 
         "EnforcerGatewayStatusPanel.html.EditGrpProps"));
         content.append("</A>");
         content.append("</TD>");
         content.append("</TR>");
 
         content.append("\t<TR>");
         content.append("\t\t<TD>");
         content.append(HTMLUtilities.img(actionurl));
         // The DELETE fragment has no branch of its own in linkActivated and reaches
         // deleteEnforcerPolicy through the final else.
         content.append("   <A href='http://localhost/a.html#DELETE'>");
         content.append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", 
         "EnforcerGatewayStatusPanel.html.DelGrp"));
         content.append("</A>");
         content.append("</TD>");
         content.append("</TR>");

        content.append("\t<TR>");
 		content.append("\t\t<TD>");
 		 content.append(HTMLUtilities.img(actionurl));
 		 content.append("   <A href='http://localhost/a.html#EXPORT'>");
         content.append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", 
         "EnforcerGatewayStatusPanel.html.ExportGrpProps"));
         content.append("</A>");
         content.append("</TD>");
 		 content.append("</TR>");
    
 		content.append("\t<TR>");
		content.append("\t\t<TD>");
		 content.append(HTMLUtilities.img(actionurl));
		 content.append("   <A href='http://localhost/a.html#IMPORT'>");
         content.append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", 
         "EnforcerGatewayStatusPanel.html.ImportGrpProps"));
         content.append("</A>");
         content.append("</TD>");
		 content.append("</TR>");
		 
		 content.append("\t<TR>");
  		 content.append("\t\t<TD>");
  		 // This row uses the info icon because its ABOUT fragment opens help rather than calling a
  		 // ServersPanel operation.
  		 content.append(HTMLUtilities.img(infourl));
  		 content.append("   <A href='http://localhost/a.html#ABOUT'>");
          content.append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", 
          "EnforcerGatewayStatusPanel.html.AboutEnforcers"));
          content.append("</A>");
          content.append("</TD>");
  		 content.append("</TR>");
       
      return content.toString();
   }


   /**
    * method getRightTableContent.
    * @param selectedobj Object
    * @return String
    */
   protected String getRightTableContent(Object selectedobj) 
   {
      // The cast requires the selected tree object to be an EnforcerGroupObject, and any other
      // type throws ClassCastException here. The false argument is passed to
      // getGatewayEnforcementObject unchanged.
      EnforcerGroupObject group = (EnforcerGroupObject)selectedobj;
      GatewayEnforcementObject g = group.getEnforcePolicyObject().getGatewayEnforcementObject(false);
      // Without a gateway enforcement object no properties can be listed, so a single row with the
      // localized error text replaces the whole table.
      if( g == null ) {
         return trWithBackground() + 
                "\t\t<TD width='" + 
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", 
                "EnforcerGatewayStatusPanel.html.PanelTableWidth") +
                 "'>" +
                 MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", 
                 "EnforcerGatewayStatusPanel.html.ErrorGettingEnforcerPol") +
                 "</TD></TR>";
      }
      // This may be null, in which case the mode row below shows the localized Enforce text.
      GatewayEnforcerModeObject mo = g.getGatewayEnforcerModeObject();
      StringBuilder content = new StringBuilder();
      content.append(trWithBackground());
      // Only the first label cell gets an explicit width, taken from the PanelTableWidth resource
      // so the value is set per locale in the bundle. An HTML table applies that width to the
      // whole label column.
      content.append("\t\t<TD width='");
      content.append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", 
      "EnforcerGatewayStatusPanel.html.PanelTableWidth"));
      content.append("'>");
      content.append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
      "EnforcerGatewayStatusPanel.html.Name"));
      content.append("</TD>");
      content.append("\t\t<TD>");
      content.append(group.getName());
      content.append("</TD>");
      content.append("</TR>");
         
      content.append(" <TR>");
      content.append("\t\t<TD>");
      content.append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
      "EnforcerGatewayStatusPanel.html.Description"));
      content.append("</TD>");
      content.append("\t\t<TD>");
      // The description goes through filterAndConvertNewLines before insertion, unlike the name
      // above, which is appended exactly as getName returns it.
      content.append(HTMLUtilities.filterAndConvertNewLines(
         group.getDescription()));
      content.append("</TD>");
      content.append("</TR>");
         
      content.append(trWithBackground());
      content.append("\t\t<TD>");
      content.append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
      "EnforcerGatewayStatusPanel.html.CreationTime"));
      content.append("</TD>");
      content.append("\t\t<TD>");
      // Both timestamps go through the inherited getTimeString, so the creation and modification
      // rows share one format.
      content.append(getTimeString(group.getCreationTime()));
      content.append("</TD>");
      content.append("</TR>");
         
      content.append("\t\t<TD>");
      content.append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
      "EnforcerGatewayStatusPanel.html.LastModTime"));
      content.append("</TD>");
      content.append("\t\t<TD>");
      content.append(getTimeString(group.getModifiedTime()));
      content.append("</TD>");
      content.append("</TR>");
         
      content.append(trWithBackground());
         
      content.append("\t\t<TD>");
      content.append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
      "EnforcerGatewayStatusPanel.html.EnforceMode"));
      content.append("</TD>");
      content.append("\t\t<TD>");
      // A non-null mode is shown in two steps: getRes maps the raw mode string to bundle text, or
      // falls back to the raw string, and toGrammerStyle then recases the result.
      content.append(mo==null?MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
      	      "EnforcerGatewayStatusPanel.html.Enforce"):toGrammerStyle(getRes(mo.getModeString())));
      content.append("</TD>");
      content.append("</TR>");
      return content.toString();
   }
   
   /**
    * Capitalizes the first letter and lower-cases the rest.
    */
   private String toGrammerStyle(String mod) {
	   // For example, "ENFORCE" has length 7, so "E" is uppercased and "NFORCE" is lower-cased,
	   // giving "Enforce". A null input yields an empty string rather than an exception.
	   return ((mod==null) ? "" : (((mod.length()>1)?mod.substring(0,1).toUpperCase():"")
	   +((mod.length()>2)?mod.substring(1).toLowerCase():"")));
   }

   /**
    * method getRes.
    * @param id String
    * @return String
    */
   private String getRes(String id)
   {
      // Every space is removed to form the bundle key. For example, a mode string "Fail Open"
      // would look up the key "FailOpen".
      String res = id.replaceAll(" ","");
      String reslt = 
           MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
             res);           
      // A lookup result whose first character is '!' counts as no match, so the original id,
      // spaces included, is shown instead.
      if (reslt.charAt(0) == '!')
      {
         return id;
      }
      return reslt;
               
   }

   /**
    * method linkActivated.
    * @param she HyperlinkEvent
    */
   protected void linkActivated(HyperlinkEvent she) 
   {
      // Nothing happens when getServerPanel finds no ServersPanel for this event.
      ServersPanel serversPanel = getServerPanel(she);
      if( serversPanel != null ) {
         // The fragments come from the hrefs built in getLeftTableContent. CONFIG, IMPORT, EXPORT
         // and ABOUT are matched by name, and every other fragment, DELETE included, falls to
         // deleteEnforcerPolicy.
         if("CONFIG".equals(she.getURL().getRef())) {
            serversPanel.configureEnforcerPolicy();
         }
         else if("IMPORT".equals(she.getURL().getRef())) {
                 serversPanel.importEnforcerGroupProperties();
         }
         else if("EXPORT".equals(she.getURL().getRef())) {
                 serversPanel.exportEnforcerGroupProperties();
         }
         else if("ABOUT".equals(she.getURL().getRef())) {
        	 // NO_TOKEN is passed here, not the token this panel returns from
        	 // getContentSensitiveHelpToken.
        	 HelpUtil.showHelp(HelpConstants.NO_TOKEN);
         }
         else {
            serversPanel.deleteEnforcerPolicy();
         }
      }         
   }

   /**
    * method getTaskList.
    * @param item TreeItem
    * @return List
    */
   protected List getTaskList(TreeItem item) {
      List tlist;
      // taskList is the inherited cache. It is filled on the first call only, and every later call
      // returns that same list for any tree item.
      if (taskList == null) {
         ImageIcon DeleteIcon = new ImageIcon(
         	   Toolkit.getDefaultToolkit().
         	   getImage(ConsoleMain.class.getResource("delete.gif")));
         ImageIcon EditIcon = new ImageIcon(
           	   Toolkit.getDefaultToolkit().
           	   getImage(ConsoleMain.class.getResource("edit.png")));
         ImageIcon ExportIcon = new ImageIcon(
           	   Toolkit.getDefaultToolkit().
           	   getImage(ConsoleMain.class.getResource("export.png")));
         ImageIcon ImportIcon = new ImageIcon(
           	   Toolkit.getDefaultToolkit().
           	   getImage(ConsoleMain.class.getResource("import.png")));
         // The outer list holds a single entry, the inner list of four tasks, so callers receive a
         // list of lists.
         taskList = new ArrayList();
         tlist = new ArrayList();

         // The task labels reuse the left table's link texts, so a task and its link read the
         // same. The order is edit, delete, export, import, and there is no About entry.
         tlist.add(new TaskObject ( MessageResources.getInstance().
                 getString("com.ralrora.scm.console.ui.server.server", "EnforcerGatewayStatusPanel.html.EditGrpProps"),
            EDIT_PROPERTY, EditIcon));
         tlist.add(new TaskObject ( MessageResources.getInstance().
                 getString("com.ralrora.scm.console.ui.server.server", "EnforcerGatewayStatusPanel.html.DelGrp"),
            DEL_GROUP, DeleteIcon));
         tlist.add(new TaskObject ( MessageResources.getInstance().
                 getString(
                 "com.ralrora.scm.console.ui.server.server", "EnforcerGatewayStatusPanel.html.ExportGrpProps"),
            EXPORT_PROPERTY, ExportIcon));
         tlist.add(new TaskObject ( MessageResources.getInstance().
                 getString(
                 "com.ralrora.scm.console.ui.server.server", "EnforcerGatewayStatusPanel.html.ImportGrpProps"),
            IMPORT_PROPERTY, ImportIcon));
         
         taskList.add(tlist);
      }      
      return taskList;
   }
   
   /**
    * Each task id from getTaskList is mapped to the same ServersPanel call as its matching link in
    * linkActivated. An id outside the four constants matches no case and does nothing.
    */
   public void executeTask(int id, Object object) {
	   ServersPanel p = getServerPanel();
	   switch(id) {
		   case EDIT_PROPERTY:
			   p.configureEnforcerPolicy();
			   break;
		   case DEL_GROUP:
			   p.deleteEnforcerPolicy();
			   break;
		   case EXPORT_PROPERTY:
			   p.exportEnforcerGroupProperties();
			   break;
		   case IMPORT_PROPERTY:
			   p.importEnforcerGroupProperties();
			   break;
	   }
   }

public void addTableSelectionListener(ListSelectionListener listener) {
	//right table doesn't have selectable row
}

/**
 * Zero is returned as a fixed value because this panel keeps no selection state.
 */
public int getTableSelectedItem() {
	//right table doesn't have selectable row
	return 0;
}

/**
 * This is the context help token for the pane, the same string the integrated enforcer panel
 * returns.
 */
public String getContentSensitiveHelpToken() {
	return "sesm_admin_pane_servers_enforcer";
}
}
