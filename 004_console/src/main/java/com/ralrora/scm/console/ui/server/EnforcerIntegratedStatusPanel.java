/*
 * Builds the HTML shown in the console's server pane for an integrated enforcer group. The left
 * table offers action links and the right table lists the group's properties, including the DHCP
 * enforcer mode. Both tables are returned as TR row fragments through the ServerBasePanel hooks. A
 * link is dispatched by its URL fragment, and a task by its id, to the same ServersPanel
 * operations: configure, delete, export and import. The About link opens help instead. The task
 * list is built once and kept in the inherited taskList field for every later call.
 */
package com.ralrora.scm.console.ui.server;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.help.HelpConstants;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.DhcpEnforcerModeObject;
import com.ralrora.scm.console.logicobject.EnforcerGroupObject;
import com.ralrora.scm.console.logicobject.IntegratedEnforcementObject;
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

public class EnforcerIntegratedStatusPanel extends ServerBasePanel {
/**
 * These ids tag the TaskObjects created in getTaskList, and executeTask switches on them. Keeping
 * them distinct keeps each task bound to one ServersPanel call.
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
      // The title comes from the server resource bundle on every call, under this panel's own key.
      return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", 
      "EnforcerIntegratedStatusPanel.IntegratedEnforcerGrpMgmt");
   }


   /**
    * method getLeftTableContent.
    * @param selectedobj Object
    * @return String
    */
   protected String getLeftTableContent(Object selectedobj) 
   {
      // The icons resolve relative to ConsoleMain, so they must be packaged beside that class. The
      // four action rows share action.gif, and the About row alone uses info.gif.
      URL actionurl = ConsoleMain.class.getResource("action.gif");
      URL infourl = ConsoleMain.class.getResource("info.gif");    
       
      StringBuilder content = new StringBuilder();
 
         // The link's host is never used: linkActivated inspects only the fragment, here CONFIG,
         // to choose an action. The method emits TR rows only, with no TABLE element.
         content.append("<TR>");
         content.append("\t\t<TD>");
         content.append(HTMLUtilities.img(actionurl));
         content.append("   <A href='http://localhost/a.html#CONFIG'>");
         content.append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", 
         "EnforcerIntegratedStatusPanel.html.EditGrpProps"));
         content.append("</A>");
         content.append("</TD>");
         content.append("</TR>");
 
         content.append("\t<TR>");
         content.append("\t\t<TD>");
         content.append(HTMLUtilities.img(actionurl));
         // No branch in linkActivated names DELETE, so this link reaches deleteEnforcerPolicy
         // through the final else.
         content.append("   <A href='http://localhost/a.html#DELETE'>");
         content.append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", 
         "EnforcerIntegratedStatusPanel.html.DelGrp"));
         content.append("</A>");
         content.append("</TD>");
         content.append("</TR>");
 
        content.append("\t<TR>");
 		content.append("\t\t<TD>");
 		 content.append(HTMLUtilities.img(actionurl));
 		 content.append("   <A href='http://localhost/a.html#EXPORT'>");
         content.append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", 
         "EnforcerIntegratedStatusPanel.html.ExportGrpProps"));
         content.append("</A>");
 	     content.append("</TD>");
 		 content.append("</TR>");
 		 
 		 content.append("\t<TR>");
		content.append("\t\t<TD>");
		 content.append(HTMLUtilities.img(actionurl));
		 content.append("   <A href='http://localhost/a.html#IMPORT'>");
         content.append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", 
         "EnforcerIntegratedStatusPanel.html.ImportGrpProps"));
         content.append("</A>");
	     content.append("</TD>");
		 content.append("</TR>");
		 
		 content.append("\t<TR>");
 		 content.append("\t\t<TD>");
		 // info.gif sets the About row apart from the action rows. Its ABOUT fragment leads to
		 // HelpUtil rather than to a ServersPanel operation.
		 content.append(HTMLUtilities.img(infourl));
 		 content.append("   <A href='http://localhost/a.html#ABOUT'>");
         content.append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", 
         "EnforcerIntegratedStatusPanel.html.AboutEnforcers"));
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
      // A selected object that is not an EnforcerGroupObject fails this cast with
      // ClassCastException. The false flag is handed to getIntegratedEnforcementObject as it
      // stands.
      EnforcerGroupObject group = (EnforcerGroupObject)selectedobj;
      IntegratedEnforcementObject ig = group.getEnforcePolicyObject().getIntegratedEnforcementObject(false);
      // When no integrated enforcement object exists, one row of localized error text is returned
      // and no property rows are built.
      if( ig == null ) {
         return trWithBackground() + 
                "\t\t<TD width='" + 
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", 
                "EnforcerIntegratedStatusPanel.html.RightTablePixelWidth") +
                 "'>" +
                 MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", 
                 "EnforcerIntegratedStatusPanel.html.ErrorGettingPolicy") +
                 "</TD></TR>";
      }
      // dm can be null. The mode row then falls back to the bundle's Enforce text instead of
      // calling getModeString.
      DhcpEnforcerModeObject dm = ig.getDhcpEnforcerModeObject();
      StringBuilder content = new StringBuilder();
      content.append(trWithBackground());
      // The RightTablePixelWidth resource sizes only this first label cell. In an HTML table that
      // width governs the entire label column.
      content.append("\t\t<TD width='");
      content.append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server", 
      "EnforcerIntegratedStatusPanel.html.RightTablePixelWidth"));
      content.append("'>");
      content.append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
      "EnforcerIntegratedStatusPanel.html.Name"));
      content.append("</TD>");
      content.append("\t\t<TD>");
      content.append(group.getName());
      content.append("</TD>");
      content.append("</TR>");
         
      content.append(" <TR>");
      content.append("\t\t<TD>");
      content.append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
      "EnforcerIntegratedStatusPanel.html.Description"));
      content.append("</TD>");
      content.append("\t\t<TD>");
      // The group description is passed through filterAndConvertNewLines before insertion, whereas
      // the name above is inserted as returned.
      content.append(HTMLUtilities.filterAndConvertNewLines(
         group.getDescription()));
      content.append("</TD>");
      content.append("</TR>");
         
      content.append(trWithBackground());
      content.append("\t\t<TD>");
      content.append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
      "EnforcerIntegratedStatusPanel.html.CreationTime"));
      content.append("</TD>");
      content.append("\t\t<TD>");
      // The creation and modification times both use the inherited getTimeString, so they appear
      // in one shared format.
      content.append(getTimeString(group.getCreationTime()));
      content.append("</TD>");
      content.append("</TR>");
         
      content.append("\t\t<TD>");
      content.append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
      "EnforcerIntegratedStatusPanel.html.LastModTime"));
      content.append("</TD>");
      content.append("\t\t<TD>");
      content.append(getTimeString(group.getModifiedTime()));
      content.append("</TD>");
      content.append("</TR>");
         
      content.append(trWithBackground());
         
      content.append("\t\t<TD>");
      content.append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
      "EnforcerIntegratedStatusPanel.html.EnforceMode"));
      content.append("</TD>");
      content.append("\t\t<TD>");
      // A present mode is resolved in two steps: getRes turns the mode string into bundle text, or
      // keeps it unchanged, and toGrammerStyle then fixes its case.
      content.append(dm==null?MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
      	      "EnforcerIntegratedStatusPanel.html.Enforce"):
      	    toGrammerStyle(getRes(dm.getModeString())));
      content.append("</TD>");
      content.append("</TR>");
      return content.toString();
   }

   /**
    * Capitalizes the first letter and lower-cases the rest.
    */
   private String toGrammerStyle(String mod) {
	   // A worked case: "DISABLED" has length 8, so the result is "D" plus "isabled", giving
	   // "Disabled". Null maps to an empty string.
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
      // The key is the id with all spaces removed. For example, "Fail Open" would become
      // "FailOpen".
      String res = id.replaceAll(" ","");
      String reslt = 
           MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
             res);           
      // A '!' as the first character of the lookup result is read as a missed key, and the
      // untouched id is returned.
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
      // If no ServersPanel can be found from the event, the click is ignored.
      ServersPanel serversPanel = getServerPanel(she);
      if( serversPanel != null ) {
         // CONFIG, IMPORT, EXPORT and ABOUT are compared by name against the fragment built in
         // getLeftTableContent. Every other fragment, including DELETE, ends in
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
        	 // Help is opened with NO_TOKEN instead of the sesm token from
        	 // getContentSensitiveHelpToken.
        	 HelpUtil.showHelp(HelpConstants.NO_TOKEN);
         }
         else {
            serversPanel.deleteEnforcerPolicy();
         }
      }         
   }

	/*
	 * 
	 * @see com.ralrora.scm.console.ui.server.ServerBasePanel#getTaskList(com.ralrora.scm.console.logicobject.TreeItem)
	 */
	@Override
	protected List getTaskList(TreeItem item) {
		List tlist;
		// The list is created only while the inherited taskList is still null. Every later call,
		// for any tree item, returns the cached instance.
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
	         // taskList receives exactly one entry, the inner list of four TaskObjects, so its
	         // shape is a list of lists.
	         taskList = new ArrayList();
	         tlist = new ArrayList();

	         // The labels match the left table's link texts, in the order edit, delete, export,
	         // import. No About task is offered.
	         tlist.add(new TaskObject ( MessageResources.getInstance().
                     getString("com.ralrora.scm.console.ui.server.server", "EnforcerIntegratedStatusPanel.html.EditGrpProps"),
	            EDIT_PROPERTY, EditIcon));
	         tlist.add(new TaskObject ( MessageResources.getInstance().
                     getString("com.ralrora.scm.console.ui.server.server", "EnforcerIntegratedStatusPanel.html.DelGrp"),
	            DEL_GROUP, DeleteIcon));
	         tlist.add(new TaskObject ( MessageResources.getInstance().
                     getString("com.ralrora.scm.console.ui.server.server", "EnforcerIntegratedStatusPanel.html.ExportGrpProps"),
	            EXPORT_PROPERTY, ExportIcon));
	         tlist.add(new TaskObject ( MessageResources.getInstance().
                     getString("com.ralrora.scm.console.ui.server.server", "EnforcerIntegratedStatusPanel.html.ImportGrpProps"),
	            IMPORT_PROPERTY, ImportIcon));
	         
	         taskList.add(tlist);
		}
		return taskList;
	}


	/**
	 * Dispatches a task id from getTaskList to the ServersPanel call that the matching left-table
	 * link also triggers. Ids outside the four constants fall through the switch untouched.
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
	// no table selection
	
}


/**
 * A constant zero is returned because this panel keeps no row selection.
 */
public int getTableSelectedItem() {
	// no table selection
	return 0;
}


/**
 * This is the same help token the gateway enforcer panel returns, so both panels lead to one help
 * topic.
 */
public String getContentSensitiveHelpToken() {
	return "sesm_admin_pane_servers_enforcer";
}
}
