/*
 * Presents an administration page whose outlook-bar buttons (administrators, domains, servers,
 * install packages, licenses) are chosen in the constructor from the logged-in administrator's
 * privileges and the product type, and whose side bar lists the items of the chosen section.
 * Pressing a button runs resetSideBar, which saves the selection of the section being left,
 * reloads the new section's list from AdminHandler or LicenseHandler and reselects the remembered
 * item. Selecting an item shows a cached page from getTabbedPage and fills the side-bar tasks from
 * that page. Action methods re-read the current item through the handlers, open a dialog, save
 * through a handler, log an admin event and reload the list with the item reselected. Domain add,
 * delete, import and export run in a SwingWorker behind a progress dialog, and a ConsoleException
 * that asks for relogin returns the frame to the login panel.
 */
package com.ralrora.scm.console.ui.admin;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.syveza.ajaxswing.core.ClientAgent;
import com.ralrora.scm.common.acl.AuthorizationManager;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.common.configobject.schema.LicenseChain;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.AdminHandler;
import com.ralrora.scm.console.handler.LicenseHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.admin.AbstractAdminHandler;
import com.ralrora.scm.console.help.HelpConstants;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.logicobject.DomainObject;
import com.ralrora.scm.console.logicobject.GenericTreeObject;
import com.ralrora.scm.console.logicobject.LicenseChainObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.logicobject.TrialwareLicenseObject;
import com.ralrora.scm.console.logicobject.UpgradeLicenseObject;
import com.ralrora.scm.console.ui.MainPanel;
import com.ralrora.scm.console.ui.admin.dlg.AddDomainDlg;
import com.ralrora.scm.console.ui.admin.dlg.AdmPropertiesDlg;
import com.ralrora.scm.console.ui.admin.dlg.DomainPropsDlg;
import com.ralrora.scm.console.ui.admin.dlg.EditPartnerDialog;
import com.ralrora.scm.console.ui.admin.dlg.RenameAdminDlg;
import com.ralrora.scm.console.ui.admin.dlg.RenameDomainDlg;
import com.ralrora.scm.console.ui.admin.dlg.SetAdminPwdDlg;
import com.ralrora.scm.console.ui.admin.iplLicense.IPLLicenseHandler;
import com.ralrora.scm.console.ui.admin.iplLicense.LicenseActivationWizardDialog;
import com.ralrora.scm.console.ui.admin.iplLicense.RecoverDeletedLicenseDialog;
import com.ralrora.scm.console.ui.client.CurrentPackagePanel;
import com.ralrora.scm.console.ui.client.RecycleBinPanel;
import com.ralrora.scm.console.ui.dlg.SimpleProgressDlg;
import com.ralrora.scm.console.ui.server.ServersPanel;
import com.ralrora.scm.console.ui.util.ActionConfirmationDlg;
import com.ralrora.scm.console.ui.util.PagePanel;
import com.ralrora.scm.console.ui.util.PasswordClearUtil;
import com.ralrora.scm.console.ui.util.SideBarPanel;
import com.ralrora.scm.console.ui.util.TabbedPageModel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.SwingWorker;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.Utility;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.xml.sax.SAXException;

/**
 * One selection is remembered per section (admin id, domain id, package item type, license id) so
 * that switching sections and coming back, or reloading a list after an edit, can reselect the
 * same entry. resetSideBar records the remembered value from the side bar before it loads the next
 * section. initPanel must run before any action or refresh method, because it creates the side
 * bar, the tree listeners and the refresh button those methods use.
 */
public class AdminPanel extends PagePanel {
	
    private static final long   serialVersionUID      = -7813547362173904680L;
	public static final String ADMIN_TITLE_FOREGROUND = "ff6600";


	/**
	 * Action-command keys of the outlook-bar sections. resetSideBar compares them with the command
	 * of the pressed button and with lastOutlookButton, so they must stay equal to the keys passed
	 * to OutlookButtonObject in setOutlookButton. Renaming one here without the other leaves that
	 * section's button loading nothing.
	 */
	public static final String ADMINISTRATORS     = "Administrators";
	public static final String SERVERS            = "Servers";
	public static final String DOMAINS            = "Domains";
	public static final String INSTALL_PACKAGES   = "Install Packages";
	public static final String LICENSES				= "Licenses";


	/**
	 * Section identifiers passed to getItemIndex, which maps them to a button position. The
	 * position differs by product, because setOutlookButton adds a different set of buttons when
	 * isSBProduct is true.
	 */
	public static final int SELECT_ADMINS         = 0;
	public static final int SELECT_SERVERS        = 1;
	public static final int SELECT_DOMAINS        = 2;
	public static final int SELECT_INSTALL        = 3;
	public static final int SELECT_LICENSES       = 4;


	AdmStatusPanel adminPanel =null;
    private JButton         refreshBtn        = new JButton();
    private JTree                 tree                        = new JTree();
    private JPanel                blankPanel                     = new JPanel();
    /**
     * Cache of task pages keyed by item type, filled on demand by getTabbedPage. A type with no
     * page is stored as a null value, so a later lookup for that type finds null again and goes
     * back through the switch.
     */
    private HashMap<Integer, TabbedPageModel> panelMap = new HashMap<Integer, TabbedPageModel>();
    /**
     * Single-entry label array used as the button set of the information dialogs in resetAdminLock
     * and resetReminder. Its first element is also passed as the initial choice of those dialogs.
     */
    String[]                      option                      = {UIText.get(519)};
	/**
	 * The Servers section is shown by this separate panel. resetSideBar switches it in and out,
	 * and getCurrentTaskPanel reads its task panel instead of this panel's own while Servers is
	 * the last chosen section.
	 */
	ServersPanel                  serverPanel                 = new ServersPanel();
	/**
	 * Panel that owns the active section. resetSideBar sets it to this panel for every section
	 * except Servers, where it becomes serverPanel; getCurrentOutlookPanel returns it to callers.
	 */
	PagePanel                     currentOutlookPanel         = this;
	MessageResources              msgRes                      = MessageResources.getInstance();

 
    /**
     * Created in initPanel rather than in the constructor. Every action, refresh and helper method
     * reads it, so those methods need initPanel to have run first.
     */
    SideBarPanel sideBarPanel;

    // Tracks which panel was last selected from the outlook bar.
    private String                lastOutlookButton;
    // Tracks which administrator was last selected. A call needs
    // to be made to the database to refresh in some situations
    // and you want to know which administrator to select when
    // switching back to the administrator pane.
    private String                selectedAdminId;

    /**
     * Plays the same role as selectedAdminId for the Domains section: resetSideBar sets it from
     * the selected DomainObject when Domains is left, and refreshDomain looks it up in the
     * reloaded list.
     */
    private String                selectedDomainId;
    /**
     * Item type of the last selected install-package node. refreshInstallPackages maps 150 to
     * position 1, 151 to position 2, and any other value, including the initial 0, to position 0.
     */
    private int                   selectedPackageItemType;
    /**
     * Id of the last selected license entry. refreshLicenses searches it in the rebuilt list and
     * falls back to the first entry when it is absent.
     */
    private String                selectedLicenseId;
    /**
     * Built the first time getEmptyDomainPanel is called and reused afterwards; setComponent shows
     * it when it receives a null item.
     */
    private DomainEmptyPanel emptyDomainPanel;
    
    /**
     * Reused across importDomain calls by getExportFileChooser, except when AjaxSwingManager
     * reports it is running, where a new chooser is built on each call.
     */
    JFileChooser chooser =null;

    /**
     * Handshake between exportDomain and its worker. The worker's construct polls this flag once a
     * second and returns when exportDomain sets it after the export ends, whether it succeeded or
     * failed; finished then sets it back to false for the next export.
     */
    boolean completed = false;

    /**
     * Logs the call and builds the outlook-button list from the current privileges. The tree, side
     * bar, refresh button and listeners are created later by initPanel.
     */
    public AdminPanel() {
    	msg("constructor");
    	setOutlookButton();
    }


    /**
     * Method: initPanel
     * <p>
     * Abstract method to initialize the panel. This method should be called once
     * the parent container has been realized and is in place.
     */
    public void initPanel()
    {
    	msg("initPanel");
    	
        initialize();
        setName( msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.admins"));
        
        // The refresh icon is loaded relative to the location of the ConsoleMain class, so the
        // image file must sit beside that class on the classpath.
        Image refreshImage = Toolkit.getDefaultToolkit().getImage( ConsoleMain.class.getResource("refresh.gif"));
        refreshBtn.setIcon( new ImageIcon(refreshImage));
        
        refreshBtn.setHorizontalAlignment(JButton.CENTER);
        refreshBtn.setVerticalAlignment(JButton.CENTER);
        refreshBtn.addActionListener( new java.awt.event.ActionListener() {
            public void actionPerformed( java.awt.event.ActionEvent e)
            {
                refreshBtnActionPerformed( e);
            }
        });
       
        // The refresh button is the single image button of this page; its click goes through
        // refreshBtnActionPerformed to refreshAndExpand.
        this.setImageButton( new JButton[]{refreshBtn});
        // Both press and release are handled because Swing reports the popup trigger on the press
        // on some platforms and on the release on others; maybeShowPopup checks isPopupTrigger on
        // each event.
        tree.addMouseListener( new java.awt.event.MouseAdapter() {
            public void mousePressed( java.awt.event.MouseEvent e)
            {
                this.maybeShowPopup( e);
            }

            public void mouseReleased( java.awt.event.MouseEvent e)
            {
                this.maybeShowPopup( e);
            }

            private void maybeShowPopup( java.awt.event.MouseEvent e)
            {
                // getRowForLocation gives -1 when the click falls outside every row, so a click on
                // empty space neither changes the selection nor opens a menu.
                int selRow = tree.getRowForLocation( e.getX(), e.getY());

                if ( selRow == -1)
                {
                    return;
                }

                // Select the item.
                tree.setSelectionRow( selRow);

                // Get the node and check what type it is.
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

                if ( node == null) { return;}

                // The row under the mouse is selected on any press or release, but the menu is
                // built only when the event is the platform's popup trigger.
                if ( e.isPopupTrigger())
                {
                    TreeItem treeItem = (TreeItem) node.getUserObject();

                    if ( treeItem == null) { return;}

                    JPopupMenu popup = null;

                    try
                    {
                        // setupPopupMenu returns null for item types it has no menu for, and the
                        // show below is then skipped.
                        popup = setupPopupMenu( treeItem);
                    }
                    catch(ConsoleException ex)
                    {
                        JOptionPane.showMessageDialog( Manager.getFrame(),
                                                       ex.getMessage(),
                                                       msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.consoleError"),
                                                       JOptionPane.ERROR_MESSAGE);
                        // When the exception asks for relogin, the frame switches to the login
                        // panel after the error dialog has been closed.
                        if ( ex.needRelogin())
                        {
                        	Manager.getFrame().showLoginPanel();
                        }
                    }

                    if ( popup != null)
                    {
                        popup.show( e.getComponent(), e.getX(), e.getY());
                    }
                }
            }
        });

        // Setup tree.
        tree.putClientProperty("JTree.lineStyle", "Angled");
        // Selecting a tree node shows the page for its item through treeValueChanged, which also
        // clears the side-bar tasks.
        tree.addTreeSelectionListener( new javax.swing.event.TreeSelectionListener() {
            public void valueChanged( javax.swing.event.TreeSelectionEvent e)
            {
                treeValueChanged( e);
            }
        });

        //===================sideBarPanel===================
        sideBarPanel= new SideBarPanel(this);
        setSideBarViews(sideBarPanel);

        // Set default refreshed server panel.
        serverPanel.resetSlideComponent(sideBar,rightComponent);
        // isInitialized is inherited from PagePanel and is set last, after the listeners, the side
        // bar and the server panel are wired.
        isInitialized = true;
    }
    
    /**
     * Presses the outlook button at the given position, normally a value from getItemIndex, so the
     * button's own action changes the section; the side bar is then reloaded for whatever section
     * is current.
     */
    public void selectItemIndex(int index){
    	msg("selectItemIndex");
    	outlookButtonList.get(index).doClick();
        refreshTaskBarViews();
    }

    /**
     * Method: refreshTaskBarViews
     * <p>
     * Called to refresh the components and fill with new data from the database.
     */
    public synchronized void refreshTaskBarViews()
    {
    	// The method is synchronized on this panel, so two refresh requests rebuild the side bar
    	// one after the other rather than at once. The actual work is resetSideBar for the current
    	// button key; the timer only brackets it for the console output.
    	msg("refreshTaskBarViews");
    	TimeCounter counter =new TimeCounter();
    	counter.start();
    	System.out.println("admin: Begin setupScrollPane...");
    	resetSideBar(getCurrentOutlookButtonKey());
    	counter.stop();
    	System.out.println("admin: Done setupScrollPane, elapsed time="+counter.getDuration()+" ("+counter.getDuration()/1000+"s)");
    }
    
	/* (non-Javadoc)
	 * @see com.ralrora.scm.console.ui.util.SlideComponent#valueChanged(javax.swing.event.ListSelectionEvent)
	 */
	@SuppressWarnings("unchecked")
	public void valueChanged(ListSelectionEvent e) {
		msg("valueChanged");	
		// Selection events with getValueIsAdjusting true arrive while a selection gesture is still
		// in progress; only the final event updates the side-bar tasks.
		if (!e.getValueIsAdjusting()){
	        // The page currently shown decides the task list. The package and recycle-bin pages
	        // are tested before the TaskList case and are asked with null, while any other
	        // TaskList page is given the side bar's current selection.
	        Component component =getCurrentTaskPanel();
	        if (component!=null ){
	        	if (component instanceof CurrentPackagePanel){
	        		CurrentPackagePanel subPanel =(CurrentPackagePanel)component;
	        		setSideBarTasks(subPanel.getTaskList(null));
	        	}
	        	else if (component instanceof RecycleBinPanel){
	        		RecycleBinPanel subPanel =(RecycleBinPanel)component;
	        		setSideBarTasks(subPanel.getTaskList(null));
	          	}
	        	else if (component instanceof TaskList){
	           		setSideBarTasks(((TaskList)component).getTaskList(sideBarPanel.getCurrentSelection()));	
	        	}
	    	}	
		}
	}
    
    
    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.util.PagePanel#refresh()
     */
    public void refresh(){
    	msg("refresh");
        refreshTaskBarViews();
    }
    
    /**
     * Does the same as refresh. The action methods call it after a change, and after a
     * ConsoleException that does not need relogin, so the view matches the stored data again.
     */
    public void refreshAndExpand()
    {
        refresh();
    }

    /**
     * Add a new administrator to the database.
     * <p>
     */
    public void addAdmin()
    {
    	msg("addAdmin");
        // A fresh AdminObject is filled by the properties dialog; nothing is sent to the handler
        // unless the dialog reports OK and modifyAdmin copies the fields successfully.
        AdminObject admin = AdminObject.createAdminObject();
        String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog","AddAdminDlg.title");
        // The fifth argument is the plain isCurrentAdmin check for the new object's id and the
        // last argument is true; editAdminDomain builds the same dialog with a narrower fifth
        // argument and false as the last.
        AdmPropertiesDlg dlg = new AdmPropertiesDlg( admin, Manager.getFrame(), title, true, Manager.isCurrentAdmin(admin.getId()), true);
        dlg.setData();
        dlg.setVisible(true);
        if (dlg.isOk()) {
        boolean ret = dlg.modifyAdmin();
        // ret is the result of copying the dialog fields into admin; a false result skips the
        // handler call and the list reload.
        if ( ret && admin != null)
        {
            try
            {
                // The administrator record and the privilege object taken from the dialog are
                // passed to the handler as two separate arguments.
                AdminHandler.addAdministrator( admin, dlg.getAdminPrivilegeObject());
            }
            catch(ConsoleException ex)
            {
            	Object[] obj = {ex.getMessageString()};
            	String str =
            		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog","AddAdminDlg.dataCannotBeUpdated");
            	String fm = MessageFormat.format( str, obj); 
            	       JOptionPane.showMessageDialog( Manager.getFrame(), fm,
            	               MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog","AddAdminDlg.consoleError"),
                                            JOptionPane.ERROR_MESSAGE);
                if ( ex.needRelogin())
                {
                	Manager.getFrame().showLoginPanel();
                }
            }
            // The list is reloaded even when the handler threw, then the new id is searched in the
            // reloaded side-bar content and that position is selected.
            refreshAdmin();    
            int index =AdminHandler.getIndexOfAdmin(admin.getId(), sideBarPanel.getCurrentContentList());
            sideBarPanel.selectIndex(index);
            }
        }
        // The dialog is disposed on every path through this method, including cancel and a failed
        // modifyAdmin.
        dlg.dispose();
    }

    /**
     * Edit an administrator in the database.
     * <p>
     */
    public void editAdmin()
    {
    	msg("editAdmin");
        // getCurrentAdminObject reloads the admin list from the handler and reselects by id, so
        // admin is the fresh record, or null after it has already shown an error.
        AdminObject admin =getCurrentAdminObject();
        if (admin==null){return;}
        AdminObject copyOfAdmin=null;
        try
        {
        	// The dialog edits a copy, so the live object stays unchanged when the dialog is
        	// cancelled, reports no change, or the user declines the logoff warning below.
        	copyOfAdmin = AdminHandler.getCopyOfAdminObject(admin);
            boolean modified=false;
            boolean isSysAdmin = Manager.isSystemAdmin(copyOfAdmin.getSemAdmin());
            boolean oldAdminEnabled = copyOfAdmin.isEnabled();
            // Domain-admin status is captured before and after the edit. A change of that status
            // on the logged-in administrator's own account needs a new login, which is warned
            // about here and performed at the end.
            boolean isDomainAdminBefore = copyOfAdmin.isDomainSysAdmin();
            modified = editAdminDomain(copyOfAdmin); 
       if (!modified) 
       {
           System.out.println("AdminPanel>> editAdmin: no change!");
           return;
       }
       boolean isDomainAdminAfter = copyOfAdmin.isDomainSysAdmin();
       boolean needLogoff = Manager.isCurrentAdmin(copyOfAdmin.getId()) &&
                isDomainAdminBefore != isDomainAdminAfter;
        if (needLogoff) {
            int retCode = UIUtilities.confirmYesNoOptionDialog(msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.editingSelf"), 
            		msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.warning"));		
            // Declining the warning returns before anything is written, and the edited copy is
            // discarded.
            if (retCode !=JOptionPane.OK_OPTION)  return;
	    }   
        // The copy's values are merged into the live object, the object is saved through
        // updateAdmin, and the change is logged, in that order, so the log entry describes data
        // that was stored.
        admin.setNameDirty( copyOfAdmin.getName());
        AdminHandler.updateAdminObject(admin,copyOfAdmin);
        AdminHandler.updateAdmin( admin);
        AdminHandler.logEventForAdminChangingProperties( admin);
        // For an administrator that is not a system administrator, a change of the enabled flag is
        // logged as an extra event; the message wording depends on whether the account is a domain
        // administrator.
        if (!isSysAdmin) {
         boolean newAdminEnabled = admin.isEnabled();
         if( oldAdminEnabled != newAdminEnabled)
         {    		 
            Object[] objs = {admin.getName(), newAdminEnabled ? 
            		msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.enabled") : 
                	msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.disabled")};
             String msg = "";
             if (admin.isDomainSysAdmin()) {
               	 msg= msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.thePropertiesOfDomainAdmin_was_"); 
                } else {
                 msg= msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.thePropertiesOfLimitedAdmin_was_");    	 
                }
                String description = MessageFormat.format( msg, objs);    		 		   
                // The event code is picked by the new enabled state.
                ConsoleLogger.logAdminEvent(newAdminEnabled ?
                                  4103 : 4102,
                                  description);
            }
         }
         // The tree is redrawn and the admin list reloaded with this administrator reselected
         // before the status page is pointed at it.
         tree.updateUI();    
         refreshAdminWithSelection(admin);
     	 try
         {
        	// The cast fails when the current page is not an AdmStatusPanel; the catch prints the
        	// page class and the edit still counts as done.
        	AdmStatusPanel panelAdminStatus = (AdmStatusPanel) getCurrentTaskPanel();
        	panelAdminStatus.setSelectedItem(admin);	
         }
     	 catch (Exception ex) 
     	 { 
     		 System.out.println("AdminPanel>> editAdmin: Failed to retrieve AdmStatusPanel! class="+getCurrentTaskPanel().getClass().getName());
     		 ex.printStackTrace();
     	 }
     	 System.out.println("AdminPanel>> editAdmin: OK!");
         // The switch to the login panel comes last, after the data is saved and the view is
         // updated.
         if (needLogoff) {
           Manager.getFrame().showLoginPanel();
         }
        }
        catch(ConsoleException e)
        {
           JOptionPane.showMessageDialog( Manager.getFrame(), e.getMessage(), msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.consoleError"),
                                            JOptionPane.ERROR_MESSAGE);
           if ( e.needRelogin())
           {
        	   Manager.getFrame().showLoginPanel();
           }
           else
           {
               // On a ConsoleException that does not need relogin the whole view reloads so it
               // shows the stored data again.
               refreshAndExpand();
           }
        }   	 
        catch(Exception e)
        {	
            System.out.println("AdminPanel>> editAdmin: Exception...");
            e .printStackTrace();
        }
     }         

    /**
     * Delete the currently selected administrator.
     */
    public void delAdmin()
    {
    	msg("delAdmin");
        AdminObject admin =getCurrentAdminObject();
        if (admin==null) return;
        // Two accounts are refused before any prompt: the logged-in administrator and the built-in
        // account.
        if( Manager.isCurrentAdmin( admin.getId()))
        {
            JOptionPane.showMessageDialog( Manager.getFrame(),
            	msgRes.getString("com.ralrora.scm.console.ui.admin.admin", "AdminPanel.youCannotDeleteyou"),
            	msgRes.getString("com.ralrora.scm.console.ui.admin.admin", "AdminPanel.warning"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (Manager.isBuildInAdmin( admin.getId())) {
            JOptionPane.showMessageDialog( Manager.getFrame(),
            	msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.youCannotDeleteBuildinAccount"), 
            	msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.warning"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        // System-admin status is read before the prompt; it later chooses between delSysAdmin and
        // the permission-checked delAdmin.
        boolean isSystemAdmin = Manager.isSystemAdmin(admin.getSemAdmin());
        Object[] obj1 = {""}; 
        // Chooses the role word for the confirmation text, testing system, then domain, then
        // limited in that order.
        if (admin.isSysAdmin()) {
           obj1[0]=msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.System");   
        } else if (admin.isDomainSysAdmin()){
           obj1[0]=msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.Domain"); 
        } else {
            obj1[0]=msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.Limit");    
        }
        String msg1 = msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.areYouSureToDelete_Admin");
        String description1 = MessageFormat.format( msg1, obj1);
        Object[] obj2 = {admin.getAdminName()};
        String msg2 = msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.deleteAdmin_");
        String description2 = MessageFormat.format( msg2, obj2);
        // With YES_NO_OPTION the Yes answer has the same value as OK_OPTION, so only Yes
        // continues; No or closing the dialog cancels.
        if( JOptionPane.OK_OPTION != JOptionPane.showConfirmDialog( Manager.getFrame(),
                description1,description2, JOptionPane.YES_NO_OPTION))
        {
            return;
        }
        try {
        	// If the admin owns report notifications, ask whether the reports
        	// should be kept under a new owner before deleting the admin.
            if(GUIManager.adminHasReportNotification(admin.getId())){
                boolean changOwner = false;
                String msgKeepReport = msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.areYouSureToKeepReports_Admin");
                Object[] objKeepReport = {admin.getAdminName()};
                String descriptionKeepReport = MessageFormat.format( msgKeepReport, objKeepReport);
                int option = JOptionPane.showConfirmDialog( Manager.getFrame(),
                        descriptionKeepReport,description2, JOptionPane.YES_NO_OPTION);

                // Closing this second dialog aborts the whole deletion. Answering No leaves
                // changOwner false, and updateReportNotificationOwner is still called with that
                // value before the administrator is deleted.
                if(option == JOptionPane.CLOSED_OPTION){
                    	return;
                }
                if(option == JOptionPane.YES_OPTION){
                    changOwner = true;
                }
                GUIManager.updateReportNotificationOwner(admin.getId(), admin.getName(), changOwner);
            }
              // System administrators are deleted by id through delSysAdmin. Any other
              // administrator is deleted only when isDemoteOrPromoteAllowed permits it for the
              // logged-in administrator; otherwise an error dialog is shown.
              if (isSystemAdmin) {
               AdminHandler.delSysAdmin(admin.getId());
              } else {
                 if (AdminHandler.isDemoteOrPromoteAllowed(AdminObject.retrieveCurrentAdminObject(), admin, true)) {  
                   AdminHandler.delAdmin( admin);
                 } else {
                   UIUtilities.showErrorDialog(msgRes.getString("com.ralrora.scm.console.ui.admin.admin", "AdminPanel.youCannotDeleteMorePrivilegeAdmin"));                    
                 }
              }
              // Reached also after the permission refusal, so the view is reloaded either way.
              refreshAndExpand();
        } 
        catch( ConsoleException e) 
	    {
            e .printStackTrace();
	        JOptionPane.showMessageDialog( Manager.getFrame(), e.getMessage(), msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.error"),
	                                        JOptionPane.ERROR_MESSAGE);
	        if (e.needRelogin()) {
	        	Manager.getFrame().showLoginPanel();
	        } 
	        else
	        {
	            refreshAndExpand();
	        }
        } 
        catch ( Throwable ex)
        {
          // Any other Throwable shows a failure message naming the administrator and reloads only
          // the admin list rather than the full view.
          Object[] obj = {admin.getName()};
          String msg = msgRes.getString("com.ralrora.scm.console.ui.admin.admin", "AdminPanel.internalErrorFailedToDelete_");
           String description = MessageFormat.format( msg, obj);
            JOptionPane.showMessageDialog( Manager.getFrame(),
                                        description, msgRes.getString("com.ralrora.scm.console.ui.admin.admin", "AdminPanel.error"),
                                                             JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace();
            refreshAdmin();
        }  
    }

    /**
     * Rename the selected administrator to a new administrator name.
     * <p>
     */
    public void renameAdmin()
    {
    	msg("renameAdmin");
        AdminObject admin =getCurrentAdminObject();
        if (admin==null) return;
        RenameAdminDlg dlg = new RenameAdminDlg( admin);
        dlg.setVisible(true);
        if(dlg.isCancelled()) { return;}
        String oldAdminName =admin.getAdminName();
        String newAdminName =dlg.getAdminName();
        // An unchanged name returns before any handler call or log entry. The comparison is
        // case-sensitive, so a change only in letter case still goes through.
        if (oldAdminName.equals(newAdminName)) {
            System.out.println("AdminPanel>> renameAdmin: same admin name so no need to change!");
            return;
        }
        try
		{

            boolean isSysAdmin = Manager.isSystemAdmin(admin.getSemAdmin());
            String domainGUID  = Manager.getCurrentDomainId();
            System.out.println("AdminPanel>> renameAdmin: oldAdminName="+admin.getAdminName()+", newAdminName="+newAdminName+", domainGUID="+domainGUID+", sysAdmin="+isSysAdmin);
            // The new name is set on the selected object before the update. For system
            // administrators the handler's returned record replaces that object, and the side bar
            // is pointed at the new instance so later reads see the renamed record.
            admin.setAdminName( newAdminName);
            if (isSysAdmin){
            admin = new AdminObject(AdminHandler.updateAdmin( admin));
            sideBarPanel.setCurrentObject(admin);
            }  else {
            AdminHandler.updateAdmin(admin);
            }
            refreshAdminWithSelection(admin);
            // Message arguments are the role word, the old name and the new name; the role word is
            // filled in by the branch below.
            Object[] obj = {"", oldAdminName, admin.getName()};   
            if (admin.isSysAdmin()) {
              obj[0]=msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.System");   
            } else if (admin.isDomainSysAdmin()){
              obj[0]=msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.Domain"); 
            } else {
               obj[0]=msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.Limit");    
            }
             
            String msg = msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel._admin_wasRenamedTo_");
            String description = MessageFormat.format( msg, obj);
            ConsoleLogger.logAdminEvent( 4106, description);
           tree.updateUI();
           //update title bar
           String currentAdminId = Manager.getCurrentAdminId();
           // The window title is refreshed only when the renamed account is the logged-in one.
           if ( currentAdminId != null && currentAdminId.equals( admin.getId()))
           {
               Manager.getFrame().updateTitle();
           }
          
           try
           {
 	          AdmStatusPanel panelAdminStatus = (AdmStatusPanel) getCurrentTaskPanel();
	          panelAdminStatus.setSelectedItem( admin);
           }
	       catch (Exception ex) {
	    	 System.out.println("AdminPanel>> renameAdmin: Failed to retrieve AdmStatusPanel! class="+getCurrentTaskPanel().getClass().getName()); 
	         ex.printStackTrace();
	        }
             System.out.println("AdminPanel>> renameAdmin: OK!");	
         } 
         catch( ConsoleException e)
         {
            JOptionPane.showMessageDialog( Manager.getFrame(), e.getMessage(), msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.consoleError"),
                                           JOptionPane.ERROR_MESSAGE);
            if ( e.needRelogin())
            {
                Manager.getFrame().showLoginPanel();
            }
            else
            {
                refreshAndExpand();
            }
         }    
         catch (Exception e) {
        	 System.out.println("AdminPanel>> renameAdmin: Exception...");
        	 e.printStackTrace();
         }
    }

    /**
     * Sets a new password to an administrator.
     */
    public void setAdminPwd()
    {
    	msg("setAdminPwd");
        AdminObject admin =getCurrentAdminObject();
        if (admin ==null) return;
        Object[] obj = {admin.getAdminName()};
        String msg = msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.setPasswrod_");
        String description = MessageFormat.format( msg, obj);
        SetAdminPwdDlg dlg = new SetAdminPwdDlg(Manager.getFrame(), description, admin, true);
        dlg.setVisible(true);
        if(dlg.isCancelled()) {return;}
        // A null password ends the method here, before the try, so the finally block below does
        // not run on this path.
        char[] pwd =dlg.getPassword();
        if (pwd==null) return;
        // Hash the new password.
        String newPwdHashed =Utility.calculateHash( Utility.charToBytes(pwd));
        if (admin.isEqualPassword(newPwdHashed, true)) {
            System.out.println("AdminPanel>> setAdminPwd: same password so no need to change!");	
            return;
        }
        try
        {
            // The handler is obtained from the administrator object, and updatePassword receives
            // the hash together with the UPDATE action type.
            AbstractAdminHandler handler = AbstractAdminHandler.getInstance(admin);
            SemAdministrator updatedAdmin = handler.updatePassword(admin, newPwdHashed, AbstractAdminHandler.ActionType.UPDATE, true);
            // For system administrators the side-bar entry is replaced by an object built from the
            // record the handler returned.
            if (admin.isSysAdmin())
              sideBarPanel.setCurrentObject(new AdminObject(updatedAdmin));	
            System.out.println("AdminPanel>> setAdminPwd: OK!");                
        }
        catch( ConsoleException e)
        {
           JOptionPane.showMessageDialog( Manager.getFrame(), e.getMessage(), msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.consoleError"),
                                           JOptionPane.ERROR_MESSAGE);
           if ( e.needRelogin()) {
               Manager.getFrame().showLoginPanel();
           }
           else
           {
               refreshAndExpand();
           }
        }
        catch(Exception e) {
       	 System.out.println("AdminPanel>> setAdminPwd: Exception...");
       	 e.printStackTrace();
        }   	 
        finally
        {
        	 // Runs after success and after either catch, clearing the password array and the
        	 // three password fields of the dialog.
        	 PasswordClearUtil.clearPasswordInMemory(pwd, dlg.getCenterPanel().getTFPwd());
        	 PasswordClearUtil.clearPasswordInMemory(dlg.getCenterPanel().getTFPwdCfm().getPassword(),dlg.getCenterPanel().getTFPwdCfm());
        	 PasswordClearUtil.clearPasswordInMemory(dlg.getCenterPanel().getTFCurrentPwd().getPassword(),dlg.getCenterPanel().getTFCurrentPwd());
        }
    }

    /**
     * Reset the account lock to an administrator.
     */
    public void resetAdminLock() {
        // No confirmation is asked; the lock is cleared as soon as the administrator has been
        // re-read.
        AdminObject admin =getCurrentAdminObject();
        if ( admin == null) { return;}
        try
        {
            AdminHandler.setAdminLocked( admin, false);               	
            Object[] obj={admin.getName()};
            String msg = msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.admin_IsUnlocked");
            String description = MessageFormat.format( msg, obj);
            // Because option is passed as the button set, the dialog shows that single button
            // instead of Yes and No.
            JOptionPane.showOptionDialog(Manager.getFrame(),
            		description,
            		msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.information"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.INFORMATION_MESSAGE,
                    null,
                    option,
                    option[0]);

            try
            {
                AdmStatusPanel panelAdminStatus = (AdmStatusPanel) getCurrentTaskPanel();
                panelAdminStatus.setSelectedItem(admin);
                // After the unlock the status page and the side-bar tasks are rebuilt for this
                // administrator, so tasks that depend on the lock state change with it.
                setSideBarTasks(panelAdminStatus.getTaskList(admin));
            }
            catch (Exception ex) { ex .printStackTrace();}
        	System.out.println("AdminPanel>> resetAdminLock: OK!");
        }
        catch(ConsoleException e)
        {
        	 JOptionPane.showMessageDialog( Manager.getFrame(), e.getMessage(), msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.error"),
        	                                JOptionPane.ERROR_MESSAGE);
        	 if ( e.needRelogin()) {
        		 Manager.getFrame().showLoginPanel();
        	 } else {
                 refreshAndExpand();
        	 }
        }   	 
    }
    
    /**
     * Reset the copy policy reminder setting for administrator
     */
    public void resetReminder(){
		msg("resetReminder");
        AdminObject admin =getCurrentAdminObject();
        if (admin == null) return;

        try {
        	// The flag is cleared on the re-read object and the whole record is saved through
        	// updateAdmin.
        	admin.setDisableCopyPolicyReminder(false);
        	AdminHandler.updateAdmin( admin);
            String msg = msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.success.admin_ResetPolicyCopyReminder");
        	JOptionPane.showOptionDialog(Manager.getFrame(),
        			msg,
                    msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.information"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.INFORMATION_MESSAGE,
                    null,
                    option,
                    option[0]);
        	System.out.println("AdminPanel>> reset policy copy reminder: OK!");
            try {
                AdmStatusPanel panelAdminStatus = (AdmStatusPanel) getCurrentTaskPanel();
                panelAdminStatus.setSelectedItem(admin);
                setSideBarTasks(panelAdminStatus.getTaskList(admin));
            }
            catch (Exception ex) { ex .printStackTrace();}
        } catch(ConsoleException e){
        	e.printStackTrace();
            String msg = msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.failed.admin_ResetPolicyCopyReminder");
       	 	JOptionPane.showMessageDialog( Manager.getFrame(), msg, msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.error"),
                                           JOptionPane.ERROR_MESSAGE);
       	 	if ( e.needRelogin()) {
       		 Manager.getFrame().showLoginPanel();
       	 	} else {
                 refreshAndExpand();
       	 	}
        }
    }
 
    /**
     * Adds a domain to the enterprise system.
     * 
     */
    public void addDomain()
    {
    	msg("addDomain");
        try
        {
        // These calls load the current domain data before the dialog; their results are not kept,
        // and a ConsoleException from them skips the dialog and is only printed by the outer
        // catch.
        if ( AdminPanel.DOMAINS.equals( this.getCurrentOutlookButtonKey()))
        {
            getCurrentDomainObject();
        }
        else
        {
            AdminHandler.getDomainList();
        }
        AddDomainDlg dlg = new AddDomainDlg( msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.addDomain"));
        if(dlg.isOk()) {
                // The dialog values are copied into locals before the worker is built, because the
                // anonymous worker captures them and runs the handler call on another thread.
                String domainID        = dlg.getDomainID();
                String domainName      = dlg.getDomainName();
                String companyName     = dlg.getCompanyName();
                String contactList     = dlg.getContactList();
                boolean autoDeleteClient = dlg.isAutoDeleteIdleClient();
                boolean autoDeleteNPVDIClient = dlg.isAutoDeleteIdleNPVDIClient();
                int maxClientIdleDuration = dlg.getMaxClientIdleDuration();
                int maxNPVDIClientIdleDuration =dlg.getMaxNPVDIClientIdleDuration();

                SwingWorker worker = new SwingWorker(){
                    private DomainObject     newDomainObj = null;
                    private SimpleProgressDlg progressDlg = null;
                    private Exception exception = null;

                    // construct runs the handler call on the worker's thread while the progress
                    // dialog is created through invokeLater. Any exception is stored for finished
                    // instead of escaping the worker.
                    public Object construct(){
                        SwingUtilities.invokeLater( new Runnable() {
                            public void run() { 
                                progressDlg = new SimpleProgressDlg( Manager.getFrame(),
                                		msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.addDomain"),
                                		msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.addingNewDomain"),
                                        true);
                                progressDlg.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR));
                                progressDlg.setVisible(true);
                                if( AjaxSwingManager.isAjaxSwingRunning()){
                                    ClientAgent.getCurrentInstance().setUpdateBrowser(true);
                                }
                            }
                        });
                        try
                        {
                            newDomainObj = AdminHandler.addDomain( domainID, domainName, companyName, contactList, autoDeleteClient, maxClientIdleDuration ,autoDeleteNPVDIClient, maxNPVDIClientIdleDuration);
                        }
                        catch (Exception e)
                        {
                            exception = e;
                        }
                        // progressDlg may still be null here, because the invokeLater block may
                        // not have run yet; finished tests it before disposing.
                        return progressDlg;
                    }

                    public void finished()
                    {
                        // Interval 0 ends the periodic browser updates that were started with
                        // interval 5 just before worker.start.
                        if ( AjaxSwingManager.isAjaxSwingRunning()) // complete the worker
                        {
                            ClientAgent.getCurrentInstance().setUpdateBrowser(true);
                            ClientAgent.getCurrentInstance().setUpdateBrowserInterval(0); 
                        }
                        if( exception != null)
                        {
                            if( exception instanceof ConsoleException)
                            {
                                JOptionPane.showMessageDialog( Manager.getFrame(),
                                                               exception.getMessage(),
                                                               msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.consoleError"),
                                                               JOptionPane.ERROR_MESSAGE);
                                if ( ((ConsoleException) exception).needRelogin())
                                {
                                	Manager.getFrame().showLoginPanel();
                                }
                                else
                                {
                                    refreshAndExpand();
                                }
                            }
                            else
                            {
                                exception.printStackTrace();
                            }
                        }
                        else if( newDomainObj != null)
                        {
                            // If Domains is already shown the list is reloaded; otherwise
                            // selecting the Domains button loads it. Either way the new domain is
                            // then found by id and selected.
                            if( AdminPanel.DOMAINS.equals( getCurrentOutlookButtonKey()))
                            {
                                refreshDomain();
                            }
                            else
                            {
                                selectOutlookButton( AdminPanel.DOMAINS);
                            }
                            int index =AdminHandler.getIndexOfDomain(newDomainObj.getId(), sideBarPanel.getCurrentContentList());
                            sideBarPanel.selectIndex(index);
                        }
                        if( progressDlg != null)
                        {
                            progressDlg.setCursor(Cursor.getDefaultCursor());
                            progressDlg.dispose();
                        }
                        try
                        {
                            Manager.getFrame().updateTitle();
                        }
                        catch(Exception e)
                        {
                   		  	// A failing title update is logged and treated as a lost session, so
                   		  	// the login panel is shown.
                   		  	ConsoleLogger.log( e);
                        	Manager.getFrame().showLoginPanel();
                        }
                    }
                };
                // While the worker runs with AjaxSwingManager active, the client agent is told to
                // update the browser on an interval of 5; finished sets the interval back to 0.
                if(AjaxSwingManager.isAjaxSwingRunning()){ 
                				// start the worker
                    ClientAgent.getCurrentInstance().setUpdateBrowser(true);
                    ClientAgent.getCurrentInstance().setUpdateBrowserInterval(5);
                }
                worker.start();
        }
        // Disposed whether or not a domain was added; the worker, if started, keeps running after
        // this.
        dlg.dispose();
        }
        catch(ConsoleException e)
        {
            e .printStackTrace();
        }
    }

    /**
     * Deletes a domain from the enterprise system.
     */
    public void delDomain()
    {
        final DomainObject domain =getCurrentDomainObject();
        if (domain==null) return;
        String currentDomainId = Manager.getCurrentDomainId();
        // Whether the domain being deleted is the one currently administered is decided before the
        // worker starts, because that case ends the session after a successful delete.
        final boolean deleteCurrentDomain = currentDomainId != null && currentDomainId.equals( domain.getId());

        // setDomainEnabled builds the same confirmation dialog with 0 in this last position.
        final ActionConfirmationDlg dlg = new ActionConfirmationDlg(msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.deleteDomain"), 
        		domain.getName(), 1);
        if(dlg.isOk())        {
            SwingWorker worker = new SwingWorker()
            {
                private SimpleProgressDlg progressDlg = null;
                private Exception exception = null;

                public Object construct()
                {
                    SwingUtilities.invokeLater( new Runnable() {

                        public void run()
                        {
                            progressDlg =new SimpleProgressDlg( Manager.getFrame(),
                                                              msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.deleteDomain"),
                                                              msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.deletingDomain"),
                                                              true);
                            progressDlg.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR));
                            progressDlg.setVisible(true);
                            if( AjaxSwingManager.isAjaxSwingRunning())
                            {
                            	ClientAgent.getCurrentInstance().setUpdateBrowser(true);
                            }
                        }
                    });
                    try
                    {
                        AdminHandler.delDomain( domain);
                    }
                    catch (Exception e)
                    {
                        exception = e;
                    }
                    return progressDlg;
                }

                public void finished()
                {
                	if( AjaxSwingManager.isAjaxSwingRunning()) // complete the worker
                	{
                		ClientAgent.getCurrentInstance().setUpdateBrowser(true);
                		ClientAgent.getCurrentInstance().setUpdateBrowserInterval(0); 
                	}
                    if( exception != null)
                    {
                        if( exception instanceof ConsoleException)
                        {
                            JOptionPane.showMessageDialog( Manager.getFrame(),
                            		exception.getMessage(),
                            		msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.error"),
                            		JOptionPane.ERROR_MESSAGE);
                            if ( ((ConsoleException) exception).needRelogin())
                            {
                            	Manager.getFrame().showLoginPanel();
                            }
                            else
                            {
                                refreshAndExpand();
                            }
                        }
                        else
                        {
                            System.out.println("AdminPanel>> Exception...");
                            exception.printStackTrace();
                        }
                    }
                    else if ( deleteCurrentDomain) 
                    {
                       // When the current domain was deleted, the process exits if
                       // AjaxSwingManager reports it is running; otherwise the frame shows the
                       // login panel.
                       if ( AjaxSwingManager.isAjaxSwingRunning()) { System.exit(0); }        
                       Manager.getFrame().showLoginPanel();
                    }
                    else
                    {
                        refreshAndExpand();
                    }
                    if ( progressDlg != null)
                    {
                      progressDlg.setCursor( Cursor.getDefaultCursor());
                      progressDlg.dispose();
                    }
                    try
                    {
                       Manager.getFrame().updateTitle();
                    }
                    catch(Exception e)
                    {
                     	ConsoleLogger.log( e);
                       	Manager.getFrame().showLoginPanel();
                    }
                }
            };
            if( AjaxSwingManager.isAjaxSwingRunning()) {
            	                               // start the worker
                ClientAgent.getCurrentInstance().setUpdateBrowser(true);
                ClientAgent.getCurrentInstance().setUpdateBrowserInterval(5);
            }
            worker.start();
        }
       dlg.dispose();
    }

    /**
     * Rename a domain to a new domain name.
     */
    public void renameDomain()
    {
        DomainObject domain =getCurrentDomainObject();
        if (domain==null) return;
        RenameDomainDlg dlg = new RenameDomainDlg( domain);
        dlg.setVisible(true);
        if( dlg.isCancelled()) { return;}
        String oldDomainName =domain.getName();
        String newDomainName =dlg.getDomainName();
        if (oldDomainName.equals(newDomainName)) {
            System.out.println("AdminPanel>> renameDomain: same domain name so no need to change!");	
            return;
        }
        try
        {        
          // The new name is set on the re-read object before updateDomain. On a ConsoleException
          // that does not need relogin the view is reloaded, replacing this in-memory object.
          domain.setName( newDomainName);
          AdminHandler.updateDomain( domain);
          Object[] obj={oldDomainName, newDomainName};
          String msg = msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.domain_WasRenamedTo_");
          String description = MessageFormat.format( msg, obj);          
          ConsoleLogger.logAdminEvent( 4130, description);
          // The side bar is rebuilt from fresh handler data, so the domain is reselected by id
          // rather than by object.
          refreshDomainWithSelection(domain);
          String currentDomainId = Manager.getCurrentDomainId();
          if (currentDomainId != null && currentDomainId.equals(domain.getId()))
          {
             Manager.getFrame().updateTitle();   
          }       
          try
          {
           	DomainStatusPanel panelDomainStatus = (DomainStatusPanel) getCurrentTaskPanel();
           	panelDomainStatus.setSelectedItem( domain);
          }
          catch (Exception ex) {ex .printStackTrace();}
        } catch (ConsoleException e) {
           JOptionPane.showMessageDialog( Manager.getFrame(), e.getMessage(), 
        		   msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.consoleError"),
             JOptionPane.ERROR_MESSAGE);
           if (e.needRelogin()) {
        	   Manager.getFrame().showLoginPanel();
           } else {
             refreshAndExpand();
           }
        } catch (Exception e)
        {
           e.printStackTrace();   
        }
    }

    /**
     * Administer the domain currently selected.
     */
    public void switchToDomain(){
        msg("switchToDomain");
        DomainObject domain =getCurrentDomainObject();
        if (domain == null) return;
        String prevCurrentDomainId = Manager.getCurrentDomainId();
        // The current domain id before the switch is used twice: to refuse switching to the same
        // domain, and after the call to decide whether a failed switch needs a new login.
        if ( prevCurrentDomainId!= null && prevCurrentDomainId.equals( domain.getId()))
        {
        	System.out.println("AdminPanel>> switchToDomain: Same domain! No need to switch!");
        	JOptionPane.showMessageDialog( Manager.getFrame(), msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.youAreAlreadyAdministratingThisDomain"),
			msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.switchTo..."), JOptionPane.WARNING_MESSAGE);
            return;
        }
        String  domainName = domain.getName();
        // A disabled domain is refused before the confirmation prompt.
        if (!domain.isEnabled()) {
        	JOptionPane.showMessageDialog( Manager.getFrame(), msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.domainIsDisabled"),
       			msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.switchTo..."), JOptionPane.WARNING_MESSAGE);
        	return;
        }
	    Object[] obj = {domainName};
		String msg = msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.areYouSureToAdmiThisDomain");
        String description = MessageFormat.format( msg, obj);          
        if( JOptionPane.OK_OPTION != JOptionPane.showConfirmDialog( Manager.getFrame(),
                																 description,  msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.admiThisDomain"),
                																 JOptionPane.YES_NO_OPTION))
        {
            return;
        }
        try
        {      
        String domainId = domain.getId();
        // After the call the current domain id is read back; if it differs from the requested id,
        // the switch did not take effect.
        AdminHandler.switchToDomain(domainId);
        String currentDomainId = Manager.getCurrentDomainId();
        if (!domainId.equals(currentDomainId)) {
        	boolean needLogout =false;
        	// Example: before "A", after null means the session lost its domain, so a new login is
        	// needed. Before null, after null means nothing changed, so the domain is reported as
        	// disabled and the view reloads. Before "A", after "B" also needs login; before "A",
        	// after "A" is reported as disabled.
        	if (currentDomainId == null || currentDomainId.length() < 1)
             {
                needLogout =prevCurrentDomainId != null && prevCurrentDomainId.length() > 0; 
              } else {
                needLogout =!currentDomainId.equals(prevCurrentDomainId);    
              }
        	if (needLogout) {
             Object[] obj2 = {domainName};
             msg = msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.cannotAdminThisDomainYouNeedToLogin");
             description = MessageFormat.format( msg,obj2);
             JOptionPane.showMessageDialog( Manager.getFrame(), description,
  			   msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.information"), JOptionPane.INFORMATION_MESSAGE);
             Manager.getFrame().showLoginPanel();
        	} else {
        	 Object[] obj2 = {domainName};
        	 msg = msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.cannotAdminThisDomainItIsDisabled");
        	 description = MessageFormat.format( msg, obj2);
       		JOptionPane.showMessageDialog( Manager.getFrame(), description,
       			 msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.information"), JOptionPane.INFORMATION_MESSAGE);  
        	 refreshAndExpand();      		 
          	}
        	return;
        }
        // insertDomainRelatedPanels is called only when switching from no current domain to one.
        if (prevCurrentDomainId == null && currentDomainId != null)
        { 
    		MainPanel main = (MainPanel)  Manager.getFrame().getPanel();
    		main.insertDomainRelatedPanels("server");
       }
        Manager.getFrame().updateTitle();
        // The domain's page is shown again after the switch, then the user is told which domain is
        // now current.
        setComponent(domain);
        Object[] obj2 = {domainName};
        msg = msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.theCurrentDomainIs_");
        description = MessageFormat.format( msg, obj2);
		JOptionPane.showMessageDialog( Manager.getFrame(), description, 
			 msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.information"), JOptionPane.INFORMATION_MESSAGE);
        }
         catch( ConsoleException e)
         {
            JOptionPane.showMessageDialog( Manager.getFrame(), e.getMessage(), msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.consoleError"),
                                           JOptionPane.ERROR_MESSAGE);
            if (e.needRelogin()) {
              Manager.getFrame().showLoginPanel();
            } else {
              refreshAndExpand();
            }
          } catch (Exception ex) { ex .printStackTrace();  }
    }

    /**
     * Edit the properties of a selected domain.
     * <p>
     */
    public void editDomain()
    {
    	msg("editDomain");
        DomainObject domain =getCurrentDomainObject();
        if (domain==null) return;

        Object[] obj = {domain.getName()};
        String msg = msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.editDomainPropertiesFor_");
        String description = MessageFormat.format( msg, obj);

        DomainPropsDlg dlg = new DomainPropsDlg(Manager.getFrame(), description, true);
        // init fills the dialog from the re-read domain before it is shown; the fields are copied
        // back only when the dialog was not cancelled.
        dlg.init( domain);
        dlg.setVisible(true);			
        if(dlg.isCancelled()) {return;}
        try
        {
            // Eleven fields are written to the object from the dialog, then saved with one
            // updateDomain call.
            domain.setCompanyName(            dlg.getCompanyName());
            domain.setContactList(            dlg.getContactList());
            domain.setLoginBannerTitle(       dlg.getLoginBannerTitle());
            domain.setLoginBannerText(        dlg.getLoginBannerText());
            domain.setDisplayLoginBanner(     dlg.isDisplayLoginBanner());
            domain.setOptRememberPassword(    dlg.getRememberPasswordStatus());
            domain.setOptAllowNeverExpiringPassword( dlg.getAllowNeverExpiringPasswordStatus() );
            domain.setOptAutoDeleteIdleClient(dlg.isAutoDeleteIdleClient());
            domain.setOptMaxClientIdleTime(   dlg.getMaxClientIdleDuration());
            domain.setOptAutoDeleteIdleNPVDIClient(dlg.isAutoDeleteIdleNPVDIClient());
            domain.setOptMaxNPVDIClientIdleTime(   dlg.getMaxNPVDIClientIdleDuration());
            AdminHandler.updateDomain( domain); 
            Object[] obj1 = {domain.getName()};
            msg = msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.thePropertiesOfDomain_wasChanged");
            description = MessageFormat.format( msg, obj1);
            ConsoleLogger.logAdminEvent( 4111, description);
            // revalidate lays the side bar out again without reloading the domain list, so the
            // same object stays selected for the status page below.
            sideBarPanel.revalidate();
            try
            {
                DomainStatusPanel panelDomainStatus = (DomainStatusPanel) getCurrentTaskPanel();
                panelDomainStatus.setSelectedItem(domain);
            }
            catch (Exception ex) {ex .printStackTrace();}
        }  
        catch( ConsoleException e)
        {
            JOptionPane.showMessageDialog( Manager.getFrame(), e.getMessage(), msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.consoleError"),
                                           JOptionPane.ERROR_MESSAGE);
            if ( e.needRelogin())
            {
                Manager.getFrame().showLoginPanel();
            }
            else
            {
                refreshAndExpand();
            }
        }
        catch(Exception e) { e.printStackTrace();  }
    }
    
    /**
     * Exports the selected domain to a file.
     */
    public void exportDomain(){
        DomainObject domain =getCurrentDomainObject();
        if (domain==null) return;
        
       final String domainName = domain.getName(); 
       final String domainID = domain.getId();
       String title = msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.exportDomain.title");     
       // getClientExportFilePath returns null on cancel or a blank path. validateExportFilePath
       // receives the file, the .dat extension and the AjaxSwing flag, and a false result stops
       // the export before any work starts.
       String filePath = getClientExportFilePath(domainName, title);
       if (filePath == null) return;
       if (!Utility.validateExportFilePath(Manager.getFrame(), new File(filePath), title, ".dat",
    		   AjaxSwingManager.isAjaxSwingRunning())) return;        
        // The worker here only keeps the progress dialog up: its construct waits on completed,
        // while the export itself runs on the calling thread after worker.start.
        SwingWorker worker = new SwingWorker()
        {
            private SimpleProgressDlg   progressDlg = null;
            public Object construct() 
            {
              SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                progressDlg = new SimpleProgressDlg( Manager.getFrame(),
                                 msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.exportDomain"),
                                 msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.exportingDomain"),
                                 true);
                progressDlg.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR));
                progressDlg.setVisible(true);
                if( AjaxSwingManager.isAjaxSwingRunning()) 
                {
                 ClientAgent.getCurrentInstance().setUpdateBrowser(true);
                }
                }
               });
              // Wait until the export below has finished.
              while (!completed) {
               // The flag is polled once a second, so the progress dialog can stay open up to
               // about a second after the export ends; an interrupt only repeats the wait.
               try { Thread.sleep(1000); } catch (InterruptedException e) {}
              }
              return progressDlg;
            }
            public void finished()
            {
             if (AjaxSwingManager.isAjaxSwingRunning()) { // complete the worker
              ClientAgent.getCurrentInstance().setUpdateBrowser(true);
              ClientAgent.getCurrentInstance().setUpdateBrowserInterval(0);
             }
              if(progressDlg != null)
              {
                 progressDlg.setCursor(Cursor.getDefaultCursor());
                 progressDlg.dispose();
              }
              // Reset so that the next export's worker waits again instead of returning at once.
              completed = false;              
            }
        };				
       if( AjaxSwingManager.isAjaxSwingRunning()) { // start the worker
          ClientAgent.getCurrentInstance().setUpdateBrowser(true);
          ClientAgent.getCurrentInstance().setUpdateBrowserInterval(5);
       }
       worker.start();  
       // The export is read from GUIManager and written to the chosen path. completed is set on
       // success and on failure, so the waiting worker is released either way.
       try {
          InputStream inputStream = GUIManager.exportDomain(domainName, domainID);
          Utility.saveFile(inputStream, filePath);
          completed = true;
          String description = msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.exportDomainDesc");
          String fm = MessageFormat.format( description, domainName);
          ConsoleLogger.logAdminEvent( 4134, fm);
       } catch (Exception e) {
           completed = true;
           // The failure message is a fixed prefix followed by the exception text.
           JOptionPane.showMessageDialog(
            	Manager.getFrame(),
                msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.error.FailedToExportDomain")+e.getMessage());
           e.printStackTrace();
       } 
    }
    
    /**
     * Suggests "<domainName>.dat" in the chooser and returns the absolute path the user picked, or
     * null when the dialog is cancelled, no file is selected, or the path is blank.
     */
    private String getClientExportFilePath(String domainName, String title){
       JFileChooser fc = new JFileChooser();
       fc.setAcceptAllFileFilterUsed(false);
 	   fc.setFileFilter(new ExportFileFilter());
       String path = domainName +".dat";
 	   fc.setSelectedFile(new File(path));
       fc.setDialogTitle(title);     
       // With AjaxSwingManager running, the chooser is turned into a save dialog and the suggested
       // file is set again after setDialogType; otherwise showOpenDialog is used with the same
       // suggestion.
       if( AjaxSwingManager.isAjaxSwingRunning()){
    	    fc.setDialogType(JFileChooser.SAVE_DIALOG);
        	fc.setSelectedFile(new File(path));
        	fc.updateUI();
            if(JFileChooser.APPROVE_OPTION!=fc.showSaveDialog(Manager.getFrame())){
            	return null;
            }
        } else{   	  
        if(JFileChooser.APPROVE_OPTION!=fc.showOpenDialog(Manager.getFrame())){
                return null;
             }
        }
       if(fc.getSelectedFile() ==null){
          return null;
        }
       path = fc.getSelectedFile().getAbsolutePath();
       if(path==null || path.trim().length()==0){
          return null;
         }
       return path;
    }
     
    /**
     * Import menu's command.
     */
    public void importDomain(){
        // getExportFileChooser either reuses the field chooser or builds a new one; the approve
        // text and title are set on each call.
        chooser = getExportFileChooser();
        MessageResources msgRes =MessageResources.getInstance();
        chooser.setApproveButtonText(UIText.get(2048));
        chooser.setDialogTitle(msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.title.ImportDomain"));
        chooser.updateUI();
        int retCode = chooser.showDialog( Manager.getFrame(), null);
        if(JFileChooser.CANCEL_OPTION == retCode) { return;}
        final File f = chooser.getSelectedFile();
        // Validation failures below are thrown as ConsoleException and reach
        // showImportDomainErrorDialog through the catch at the end.
        try {
          // validate the file
        	String fileName = f.getCanonicalPath();
            if( StringUtilities.isEmpty(fileName))
            {
                ConsoleLogger.log("importDomain: Error-> File Name is empty!");
                throw new ConsoleException( -535756800, 134);
            }
            if( !f.exists())
            {
                ConsoleLogger.log("importDomain: Error-> File does NOT exist! file="+f.getAbsolutePath());
                throw new ConsoleException( -535756800, 134);
            }
            if( !f.canRead())
            {
                ConsoleLogger.log("importDomain: Error-> File is NOT readable! file="+f.getAbsolutePath());
                throw new ConsoleException(msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.domainFileNoPrivilege"));
            }
            boolean proceedWithImport = true;
            // Files larger than 5 * 1024 * 1024 = 5,242,880 bytes need confirmation. Only an
            // explicit No cancels; closing the dialog lets the import continue.
            if( f.length() > (((long)5 ) * 1024L * 1024L))
            {
                    String limit = Long.toString(5);
                    String message = MessageFormat.format( msgRes.getString("com.ralrora.scm.console.ui.admin.admin", "AdminPanel.importDomainConfirm.message"),
                                                               limit);
                    if( JOptionPane.NO_OPTION == JOptionPane.showConfirmDialog( Manager.getFrame(),
                                                                                message,
                                                                                msgRes.getString("com.ralrora.scm.console.ui.admin.admin",
                                                                                                 "AdminPanel.importDomainConfirm.title"),
                                                                                JOptionPane.YES_NO_OPTION))
                    {
                        proceedWithImport = false;
                    }
                }
            if(!proceedWithImport) { return ;}
            // The archive must yield exactly two values, the domain id and then the domain name;
            // any other count is reported as a ConsoleException.
            List<String> domainInfo = getDomainInformoationsFromZip(f.getCanonicalPath());
            if( domainInfo.size() != 2){throw new ConsoleException(369229824,55);}
            String domainID    = domainInfo.get(0);
            // validateDomainName may ask for a different name when the archived one conflicts;
            // null means the user cancelled, and the import stops quietly.
            String domainName  = validateDomainName(domainInfo.get(1));
            if( domainName == null) { return;}
            boolean needWash   = false;
            // Whether a domain with the archived id already exists is tested by fetching it:
            // success sets the flag, a ConsoleException clears it, and the result is passed to
            // importDomain as washID.
            try
            {
                GUIManager.getObject( "SemDomain", domainID);
                needWash = true;
            }
            catch(ConsoleException ce)
            {
                needWash = false;
            }
            final boolean washID = needWash;
            SwingWorker worker = new SwingWorker(){

                DomainObject          newDomainObj= null;
                SimpleProgressDlg     progressDlg = null;
                Exception             exception   = null;

                public Object construct(){
                    SwingUtilities.invokeLater( new Runnable() {
                        public void run() { 
                            progressDlg =new SimpleProgressDlg( Manager.getFrame(),
                            		msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.importDomain"),
                                                                msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.importingDomain"),
                                                                true);
                            progressDlg.setCursor(Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR));
                            progressDlg.setVisible(true);
                            if(AjaxSwingManager.isAjaxSwingRunning()) {
                                ClientAgent.getCurrentInstance().setUpdateBrowser(true);
                            }
                        }
                    });
                    try{
                        // The import, the admin event and the lookup of the new domain by name all
                        // run in the worker; an exception from any of them is stored for finished.
                        GUIManager.importDomain(f.getCanonicalPath(), domainName, domainID, washID);
                        String description = msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.importDomainDesc");
                        String fm = MessageFormat.format( description, domainName);
                        ConsoleLogger.logAdminEvent( 4133, fm);
                        newDomainObj = AdminHandler.getDomainObjByName( domainName, true);
                    }
                    catch(Exception e)
                    {
                        exception=e;
                    }
                    return progressDlg;
                }

                public void finished(){
                     if ( AjaxSwingManager.isAjaxSwingRunning()){ // complete the worker
                        ClientAgent.getCurrentInstance().setUpdateBrowser(true);
                        ClientAgent.getCurrentInstance().setUpdateBrowserInterval(0);
                       }
                    if(exception!=null){
                        if( exception instanceof ConsoleException) {
                              JOptionPane.showMessageDialog( Manager.getFrame(),
                            		  exception.getMessage(), 
                            		  msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.consoleError"), 
                                                             JOptionPane.ERROR_MESSAGE);
                            if (((ConsoleException) exception).needRelogin()) {
                                Manager.getFrame().showLoginPanel();
                            }else {
                                refreshAndExpand();
                            }
                        }else {
                      	  exception.printStackTrace();
                      	 }
                        }else {
                             // On success the Domains section is reloaded or selected, and the
                             // imported domain is found by id and selected.
                             if(AdminPanel.DOMAINS.equals(getCurrentOutlookButtonKey()) ) refreshDomain();
                                else selectOutlookButton( AdminPanel.DOMAINS);
                            int index =AdminHandler.getIndexOfDomain(newDomainObj.getId(), sideBarPanel.getCurrentContentList());   	
                            sideBarPanel.selectIndex(index);
                         }
                    if(progressDlg != null)
                    {
                      progressDlg.setCursor( Cursor.getDefaultCursor());
                      progressDlg.dispose();
                    }
                    try
                    {
                     Manager.getFrame().updateTitle();
                    }
                    catch(Exception e)
                    {
                     ConsoleLogger.log( e);
                     Manager.getFrame().showLoginPanel();
                    }
                  } 
            };
            if(AjaxSwingManager.isAjaxSwingRunning()){ // start the worker
                ClientAgent.getCurrentInstance().setUpdateBrowser(true);
                ClientAgent.getCurrentInstance().setUpdateBrowserInterval(5);
            }
            worker.start();
        } catch( ConsoleException e) {		
            // When AjaxSwingManager is running, the chosen file is deleted after a validation or
            // read error; a failed delete is only printed.
            if( AjaxSwingManager.isAjaxSwingRunning()) {
                    if( !f.delete()) {
                            System.err.println("AdminPanel: importDomain: Error-> Failed to delete file:"+f.getPath());
                    }
            }
            showImportDomainErrorDialog(msgRes,e);
        } catch (IOException e) {
            if( AjaxSwingManager.isAjaxSwingRunning()) {
                    if( !f.delete()) {
                            System.err.println("AdminPanel: importDomain: Error-> Failed to delete file:"+f.getPath());
                    }
            }
            showImportDomainErrorDialog(msgRes,e);		
        }
    }
    
    /**
     * Reads the domain ID and the domain name from an exported domain archive.
     */
    private List<String> getDomainInformoationsFromZip(String file) throws ConsoleException{
        msg("getDomainInformationsFromZip");
        // The id is added first, then the name from the SemDomain record, and the list is returned
        // as soon as the name is found. If the entries run out first the list holds fewer than two
        // values and importDomain rejects it.
        List<String> domainInfo = new ArrayList<String>();
        String              domainID    = null;
        ZipInputStream      zipIn       = null;
        try
        {
            zipIn      = new ZipInputStream(new FileInputStream(file));
            ZipEntry zipEntry  = null;

            int count=-1;
            byte data[]        = new byte[2048];
            while((zipEntry = zipIn.getNextEntry()) != null)
            { // load the domain ID
                String path = zipEntry.getName();
                // An entry counts only when BASIC_METADATA appears after position 0. The id is the
                // path segment right after it, cut at the next file.separator. Example with "/" as
                // separator: "x/BASIC_METADATA/abc123/f" gives begin 2 + 14 + 1 = 17, end 23 and
                // the id "abc123".
                int begin = path.indexOf("BASIC_METADATA");
                if (begin > 0)
                {
                    if (StringUtilities.isEmpty(domainID)){
                       begin += ("BASIC_METADATA".length()+1);
                        int end = path.indexOf(System.getProperty("file.separator"), begin);
                        if (end>0) {
                            domainID = path.substring(begin, end);
                        }
                        if (!StringUtilities.isEmpty(domainID)) {
                            domainInfo.add(domainID);
                        }
                     }
                    // Once a BASIC_METADATA entry has been seen, a missing id is reported as a
                    // ConsoleException.
                    if( StringUtilities.isEmpty(domainID)){throw new ConsoleException(369229824);}
                    // The entry whose path ends with the id holds the domain record; it is read
                    // completely in 2048-byte chunks and decoded as UTF-8.
                    if( path.endsWith(domainID))
                    {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        while((count = zipIn.read(data, 0, 2048)) != -1)
                        {
                            baos.write(data, 0, count);
                        }
                        String content = baos.toString("UTF-8"); //$NON-NLS-1$
                        // Text up to and including the first "-->" is dropped, so a leading XML
                        // comment block does not reach SchemaContainer.readXML.
                        if (content != null && content.indexOf("-->") != -1)
                        {
                        	content = content.substring(content.indexOf("-->") + 3); //$NON-NLS-1$
                        }
                        try
                        {
                            // Only a SemDomain result supplies the name; any other schema type
                            // lets the loop continue with later entries, and a parse error becomes
                            // a ConsoleException.
                            AbstractSchema schema = SchemaContainer.readXML(content.getBytes("UTF-8"));//$NON-NLS-1$
                            if (schema instanceof SemDomain) {
                                domainInfo.add(((SemDomain) schema).getName());
                                return domainInfo;
                            }
                        }
                        catch (Exception e) {throw new ConsoleException(369229824);}
                    }
                }
             }
            return domainInfo;
        }
        catch( java.io.FileNotFoundException e)
        {
            System.err.println("AdminPanel: getDomainNameFromZip: Error-> FileNotFoundException, file: '"+file+"' Exception message: "+e.getMessage());
            throw new ConsoleException( msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.domainFileCorruptedOrNoPrivilege"));
        }
        catch( java.io.IOException e)
        {
            System.err.println("AdminPanel: getDomainNameFromZip: Error-> IOException, file: '"+file+"' Exception message: "+e.getMessage());
            throw new ConsoleException(-535691264, 135);
        }
        catch(ConsoleException e)
        {
            System.err.println("AdminPanel: getDomainNameFromZip: Error-> ConsoleException, file: '"+file+"' Exception message: "+e.getMessage());
            throw e;
        }
        finally
        {
            // The stream is closed on every exit, including the early return once the name has
            // been read.
            IOUtilities.closeInputStream(zipIn);
        }
    }
        
    private String validateDomainName(String name){
        msg("validateDomainName");
        if (name ==null) return null;  
        String newName=name;
        // For codes -4 and -2 the rename dialog asks for another name, and that answer is
        // validated again by a recursive call until it no longer conflicts or the user cancels.
        int validationCode = AdminHandler.validateDomainInfo(null, name);
        // -4 and -2 report a conflicting domain ID or name
        if (validationCode == -4 ||
            validationCode == -2) {
              RenameDomainDlg dlg = new RenameDomainDlg(name,true);
              dlg.setVisible(true);
              // Example: "Sales" conflicts and the user enters "Sales2", which is free, so the
              // recursive call returns "Sales2". If a nested dialog is cancelled, that call
              // returns null and the null is passed up unchanged.
              if (dlg.isOk()) {
               newName = dlg.getDomainName(); 
               newName = validateDomainName(newName);
              }
              if ( dlg.isCancelled()) return null;
          }
       return newName;
      }
    
	//******************************************************************************
	private void showImportDomainErrorDialog(MessageResources msgRes,Exception e)
	{
		// An exception without message text falls back to the generic import-failure message.
		String errMsg = e.getMessage();
		
		if (StringUtilities.isEmpty(errMsg)) {
			System.err.println("AdminPanel: importDomain: Import Domain Failed. No error message, displaying default error message.");
			UIUtilities.showErrorDialog(msgRes.getString("com.ralrora.scm.console.ui.admin.admin", "AdminPanel.failedToImportDomain"));
		} else {
			System.err.println(errMsg);
			UIUtilities.showErrorDialog(errMsg);
		}
	}

    private JFileChooser getExportFileChooser(){
        if (AjaxSwingManager.isAjaxSwingRunning() ||chooser==null){
            chooser = new JFileChooser();
            chooser.setAcceptAllFileFilterUsed(false);
        }
      	// A new ExportFileFilter is set on every call, also on a reused chooser.
      	chooser.setFileFilter(new ExportFileFilter());
        return chooser;
    }

    /**
     * Deletes the selected license chain after confirmation.
     */
    public void deleteLicense()
    {
    	msg("deleteLicense");
        // The chain object is null when the selection is the trialware or upgrade entry, or
        // nothing is selected.
        LicenseChainObject deleteTarget =getCurrentLicenseChainObject();
        try
        {
            String msg = null;
            // The confirmation text differs when only one license chain remains, so deleting the
            // last one is worded separately.
            if ( LicenseHandler.getLicenseChains().size() > 1){
                msg = msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.confirmDeleteLicenseMsg");
            } else {
                msg = msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.confirmDeleteLastLicenseMsg");
            }
            int dlgResult = UIUtilities.confirmYesNoOptionDialog( msg, msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.confirmDeleteLicense"));
            if ( dlgResult != JOptionPane.OK_OPTION) { return;}
            LicenseHandler.removeLicenseChainFromSystem( deleteTarget);
        }
        catch( ConsoleException e)
        {
            ConsoleLogger.log(e);
            String msg = e.getMessage();
            // For this specific error code a note about an invalid or corrupted license is
            // appended to the message shown in the hyperlink pane.
            if ( e.getErrorCode() == 306184192) {
               msg += MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "IPLLicenseHandler.invalidOrCorruptedLicense");
            }
            JOptionPane.showMessageDialog( this,
               IPLLicenseHandler.getHyperLinkEditorPane( msg, "", true, 290),
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "IPLLicenseHandler.error"),
				JOptionPane.ERROR_MESSAGE);  
        }
        // Reached after a delete or after an error; a declined confirmation has already returned
        // above.
        refreshLicenses();
        refreshAndExpand();
    }
    
    public void inproductactivationLicense(){
 		// The license list is reloaded once the wizard object has been constructed.
 		new LicenseActivationWizardDialog();
 		refreshLicenses();
    }
    
    
    public void recoverLicense(){
		new RecoverDeletedLicenseDialog();
		refreshLicenses();
   }
    
    public void purchaseAdditionalLicense(){
   	    HelpUtil.showPurchaseAdditionalLicenses();
    }
    
    ///////////////////////////////////////////
    /**
     * Expands the given node and optionally selects it.
     * <p>
     */
     public void expand( DefaultMutableTreeNode node, boolean focused)
    {
        // Expansion uses the node's full path from the root, so every ancestor is expanded as
        // well.
        TreePath path = new TreePath( node.getPath());
        tree.expandPath( path);
        if( focused) { tree.setSelectionPath(path);}
    }

    /**
     * Expands down the tree along the given path of item names.
     * <p>
     */
    public void expand( ArrayList<String> listPathStr, boolean focused)
    {
    	msg("expand list");
        if ( listPathStr == null || listPathStr.size() == 0) { return;}        
        TimeCounter counter=new TimeCounter();
        counter.start();
        System.out.println(this.msgRes.getString("com.ralrora.scm.console.ui.admin.admin", "AdminPanel.beginExpand..."));
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) model.getRoot();
        
        TreeItem treeItem = null;
        DefaultMutableTreeNode currentNode = node;

        // Walks the tree one level at a time: siblings are scanned for the next name, and a match
        // is expanded and its first child becomes the candidate for the next name. Example: for
        // ["Root", "A"], Root matches, its first child "X" does not, the sibling "A" does, and "A"
        // becomes currentNode.
        int i=0, size = listPathStr.size();
        while( i < size)
        {
            treeItem = (TreeItem) node.getUserObject();

            if(  treeItem != null && treeItem.getName().equals( listPathStr.get( i)))
            {
                expand( node, false);
                currentNode = node;
                i++;
                if( node.getChildCount() != 0)
                {
                    node= (DefaultMutableTreeNode) node.getFirstChild();
                    continue;
                }
            }
            else
            {
                node = node.getNextSibling();
                if ( node != null) {
                   continue;
                }
            }
            // Reached when a matched node has no children or no sibling matches; the walk stops,
            // and currentNode is the deepest node matched so far.
            break;
        }
        if( focused)
        {
            TreePath path = new TreePath( currentNode.getPath());
            tree.setSelectionPath(path);
        }
        counter.stop();
    }

    /**
     * Removes the selected node from the tree.
     */
    public void removeSelectedNode()
    {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        UIUtilities.removeTreeNode( tree, node, true);
    }
    
    /////////////////////////////////////////////////////////  
    public void removeSelectedAdmin(String adminName) {
      // The named administrator is removed from a freshly loaded list for display only; no handler
      // delete call is made here.
      try {
       List<AdminObject> adminList =AdminHandler.getAdminList();
       for (int i=0; i<adminList.size();i++) {
        AdminObject aObj =adminList.get(i);
        if (aObj.getAdminName().equals(adminName)) {
          adminList.remove(aObj);
        } else {
         System.out.println("admin Type : "+aObj.getAdminType());      
        }
       }
       sideBarPanel.setButtonList(adminList);
       setSideBarViews(sideBarPanel);
       // The remembered administrator is reselected by id, or the first entry when none is
       // remembered.
       if (selectedAdminId !=null) {
        int index =AdminHandler.getIndexOfAdmin(selectedAdminId, adminList);
        sideBarPanel.selectIndex(index);
       } else {
         sideBarPanel.selectIndex(0);
       }
       setViewPaneTitle(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.title.viewAdmins"));   
      } catch (ConsoleException e) {
        JOptionPane.showMessageDialog(Manager.getFrame(),
               e.getMessage(), msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.consoleError"),
        JOptionPane.ERROR_MESSAGE);
        Manager.getFrame().showLoginPanel();      
      }
    }
    
    public void refreshAdmin() {
      try {
    	 // The logged-in administrator's data is refreshed before the list is rebuilt.
    	 AdminHandler.refreshCurrentAdmin();    
         List<AdminObject> adminList =AdminHandler.getAdminList();
         sideBarPanel.setButtonList(adminList);
         setSideBarViews(sideBarPanel);
         if (selectedAdminId !=null) {
         	 int index =AdminHandler.getIndexOfAdmin(selectedAdminId, adminList);
         	 sideBarPanel.selectIndex(index);
         } else {
         	 sideBarPanel.selectIndex(0);
         }
         setViewPaneTitle(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.title.viewAdmins"));   
      } catch (ConsoleException e) {
        JOptionPane.showMessageDialog(Manager.getFrame(),
               e.getMessage(), msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.consoleError"),
        JOptionPane.ERROR_MESSAGE);
        // Any ConsoleException here is treated as a lost session: after the message the login
        // panel is shown without checking needRelogin.
        Manager.getFrame().showLoginPanel();      
      }
    }
    @Override
    protected int getDefaultDividerLocation() {
        return  220;
    }
    @Override
    protected String getSideBarViewPaneTitle() {
       return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.admin", "AdminPanel.title.view");
    }
    @Override
    protected void resetSideBar(String actionCommand) {
      msg("resetSideBar");
      // First the selection of the section being left (lastOutlookButton) is saved according to
      // its type, then the section named by actionCommand is loaded. lastOutlookButton is updated
      // last, so the save step always sees the previous section.
      TreeItem selected =sideBarPanel.getCurrentSelection();
      if(ADMINISTRATORS.equals( lastOutlookButton))  {
      	if (selected!=null && selected instanceof AdminObject) {
        	selectedAdminId = ((TreeItem) selected).getId();
      	}
      } else if(DOMAINS.equals( lastOutlookButton))
      {
      	if (selected!=null && selected instanceof DomainObject) {
        	selectedDomainId = ((TreeItem) selected).getId();
      	}
      } else if(INSTALL_PACKAGES.equals( lastOutlookButton))  {
      	if (selected!=null && selected instanceof GenericTreeObject) {
        	selectedPackageItemType = ((GenericTreeObject) selected).getItemType();
      	}
      } else if(LICENSES.equals( lastOutlookButton))
      {
      	// The Licenses section remembers any selected item, while the other sections check the
      	// item's class first.
      	if (selected!=null) {
         	selectedLicenseId = ((TreeItem) selected).getId();
      	}
      }  
      // Every section other than Servers switches the server panel out before it loads.
      if( !SERVERS.equals( actionCommand) ) {serverPanel.switchOut();}
      if( ADMINISTRATORS.equals( actionCommand)) {
          refreshAdmin();
          currentOutlookPanel =this; 
      }else  if( DOMAINS.equals( actionCommand)) {
          refreshDomain();
          currentOutlookPanel = this;
      } else if( SERVERS.equals( actionCommand)) {      	 
          serverPanel.refreshTaskBarViews();
          serverPanel.switchIn();
          currentOutlookPanel = serverPanel;  
      } else if( INSTALL_PACKAGES.equals( actionCommand)) {
          // The admin list is reloaded first, then the side bar is replaced with the package
          // nodes.
          refreshAdmin();    
          refreshInstallPackages();
          currentOutlookPanel =this;     
      } else if( LICENSES.equals( actionCommand)) {
          refreshLicenses();    
          currentOutlookPanel =this;     
      }
      lastOutlookButton = actionCommand;
    }	
    
	protected void tabStateChanged(ChangeEvent e){}
    //////////////////////////////////////////////////////////////    
	private static void  msg(String s)  
	   {    
	    // Each log line carries a fixed marker, the current time and the message.
	    ConsoleLogger.log("&&&&&"+new Date().toString() + " AdminPanel >"+s); 
	   }

	 /**
     * Sets the outlook button list content array.
     *
     */
    
    private void setOutlookButton(){
      msg("setOutlookButton");
      AuthorizationManager manager =null;
      PrivilegeContext context =null;
	  boolean isSystemAdmin =false;
	  boolean hasPackagePrivilege =false;
	  boolean hasSitePermission =false;
	  manager = AuthorizationManager.getInstance();
	  context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
      isSystemAdmin =Manager.isSystemAdmin( 
   		   DataobjectManager.getInstance().getCurrentAdministrator());
      hasPackagePrivilege =AdminPrivilegeObject.isCurrentAdminHasPackagePrivilege();
      hasSitePermission =manager.checkPermission(context, AuthorizationManager.TopLevelPermission.MANAGE_SITES);
      // Administrators is added for every user. The order of the adds fixes the button positions
      // that getItemIndex assumes.
      outlookButtonItemList.add(
    		  new OutlookButtonObject(
    				  msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.Administrators"),
    				  ADMINISTRATORS));
      // Example: a system administrator with site permission and package privilege gets
      // Administrators, Domains, Servers, Install Packages, Licenses at positions 0 to 4 when
      // isSBProduct is false, and Administrators, Servers, Licenses at 0 to 2 when it is true.
      if( !LicenseObject.getInstance().isSBProduct())
      {
        if( isSystemAdmin)
        {
        outlookButtonItemList.add(
        		new OutlookButtonObject(
        				msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.Domains"), 
                                DOMAINS));
        }
        if (hasSitePermission) {
          outlookButtonItemList.add(
        		  new OutlookButtonObject( 
        				  msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.Servers.ee"),
        				  SERVERS));
        }
	  } else {    	
	    if( isSystemAdmin) {      	
		  outlookButtonItemList.add(
				  new OutlookButtonObject( 
						  msgRes.getString("com.ralrora.scm.console.ui.admin.admin", "AdminPanel.Servers.sb"), 
						  SERVERS));
	    }
	  }
	  if( hasPackagePrivilege  && !LicenseObject.getInstance().isSBProduct()) {
        outlookButtonItemList.add(
        		new OutlookButtonObject( 
        				msgRes.getString("com.ralrora.scm.console.ui.admin.admin", "AdminPanel.InstallPackages"),
        				INSTALL_PACKAGES));
      }
      if( isSystemAdmin)   {
      	outlookButtonItemList.add(
      			new OutlookButtonObject( 
      					msgRes.getString("com.ralrora.scm.console.ui.admin.admin", "AdminPanel.Licenses"), 
      					LICENSES));
      }
    }
    
    /**
     * Setup the popup menu with special items based on the tree item type
     * that the popup was requested on.
     *
     * @param item The tree item that the popup was requested on.
     * @return The popup menu for the parameter node that was provided.
     * @throws ConsoleException
     */
    private JPopupMenu setupPopupMenu( TreeItem item) throws ConsoleException
    {
        // Item types without a case leave popup null, and the mouse handler then shows no menu.
        JPopupMenu popup    = null;
        JMenuItem  menuItem = null;
        switch( item.getItemType())
        {
            case 5: // administrators group
                popup = new JPopupMenu();
                // The label depends on whether the logged-in user is a system administrator;
                // menuActionPerformed later matches items by their label text.
                if (Manager.isSystemAdmin(DataobjectManager.getInstance().getCurrentAdministrator())){
                   menuItem = new JMenuItem(msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.addSystemAdmin"));
                }else {
                  menuItem = new JMenuItem(msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.addAdministrator"));                
                }
                menuItem.addActionListener( new java.awt.event.ActionListener() {
                    public void actionPerformed( java.awt.event.ActionEvent e)
                    {
                        menuActionPerformed( e);
                    }
                });
                popup.add( menuItem);
            break;

            case 20: // administrator
                popup = new JPopupMenu();
                menuItem = new JMenuItem(msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.delete"));
                menuItem.addActionListener( new java.awt.event.ActionListener() {
                    public void actionPerformed( java.awt.event.ActionEvent e)
                    {
                        menuActionPerformed( e);
                    }
                });
                popup.add( menuItem);

                menuItem = new JMenuItem(msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.rename"));
                menuItem.addActionListener( new java.awt.event.ActionListener() {
                    public void actionPerformed( java.awt.event.ActionEvent e)
                    {
                        menuActionPerformed( e);
                    }
                });
                popup.add( menuItem);

                menuItem = new JMenuItem(msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.setPassword"));
                menuItem.addActionListener( new java.awt.event.ActionListener() {
                    public void actionPerformed( java.awt.event.ActionEvent e)
                    {
                        menuActionPerformed( e);
                    }
                });
                popup.add( menuItem);

                menuItem = new JMenuItem(msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.resetLock"));
                menuItem.addActionListener( new java.awt.event.ActionListener() {
                    public void actionPerformed( java.awt.event.ActionEvent e)
                    {
                        menuActionPerformed( e);
                    }
                });
                AdminObject admin = (AdminObject) item;
                // Reset lock is enabled only when the administrator's state reports a lock.
                menuItem.setEnabled( admin.retrieveState().isLocked());
                popup.add( menuItem);

                popup.add( new javax.swing.JSeparator());
                menuItem = new JMenuItem(msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.properties"));
                menuItem.addActionListener( new java.awt.event.ActionListener() {
                    public void actionPerformed( java.awt.event.ActionEvent e)
                    {
                        menuActionPerformed( e);
                    }
                });
                popup.add( menuItem);
            break;
            case 39: // domains group
                popup = new JPopupMenu();
                menuItem = new JMenuItem( msgRes.getString("com.ralrora.scm.console.ui.admin.admin", "AdminPanel.addDomain"));
                menuItem.addActionListener( new java.awt.event.ActionListener() {
                    public void actionPerformed( java.awt.event.ActionEvent e)
                    {
                        menuActionPerformed( e);
                    }
                });
                popup.add( menuItem);
            break;

            case 40: // domain
                popup = new JPopupMenu();
                menuItem = new JMenuItem(msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.addAdministrator"));
                menuItem.addActionListener( new java.awt.event.ActionListener() {
                    public void actionPerformed( java.awt.event.ActionEvent e)
                    {
                        menuActionPerformed( e);
                    }
                });
                popup.add( menuItem);

                menuItem = new JMenuItem(msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.delete"));
                menuItem.addActionListener( new java.awt.event.ActionListener() {
                    public void actionPerformed( java.awt.event.ActionEvent e)
                    {
                        menuActionPerformed( e);
                    }
                });
                popup.add( menuItem);

                menuItem = new JMenuItem(msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.rename"));
                menuItem.addActionListener( new java.awt.event.ActionListener() {
                    public void actionPerformed( java.awt.event.ActionEvent e)
                    {
                        menuActionPerformed( e);
                    }
                });
                popup.add( menuItem);

                DomainObject domain        = (DomainObject) item;
                boolean              isDomainEnabled = domain.isEnabled();
                // The label reflects the domain's current state, and menuActionPerformed maps the
                // label back to setDomainEnabled(false) or setDomainEnabled(true).
                menuItem = new JMenuItem(isDomainEnabled ? msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.disable") :
                			                                   msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.enable"));
                menuItem.addActionListener( new java.awt.event.ActionListener() {
                    public void actionPerformed( java.awt.event.ActionEvent e)
                    {
                        menuActionPerformed( e);
                    }
                });
                popup.add( menuItem);

                menuItem = new JMenuItem(msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.administerThisDomain"));
                // Administering is disabled for a disabled domain, the same condition
                // switchToDomain refuses.
                menuItem.setEnabled( isDomainEnabled);
                menuItem.addActionListener( new java.awt.event.ActionListener() {
                    public void actionPerformed( java.awt.event.ActionEvent e)
                    {
                        menuActionPerformed( e);
                    }
                });
                popup.add( menuItem);

                popup.add( new javax.swing.JSeparator());
                menuItem = new JMenuItem(msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.properties"));
                menuItem.addActionListener( new java.awt.event.ActionListener() {
                    public void actionPerformed( java.awt.event.ActionEvent e)
                    {
                        menuActionPerformed( e);
                    }
                });
                popup.add( menuItem);
            break;
            }
            return popup;
    }
    
    private void refreshInstallPackages() {
      msg("refreshInstallPackages");
      try {
        // These nodes are built here rather than loaded; their item types 50, 150 and 151 select
        // the pages in getTabbedPage.
        GenericTreeObject currentPackageNode     = new GenericTreeObject(
        		msgRes.getString( "com.ralrora.scm.console.ui.client.client", "ClientPanel.currentPackagesTxt"), 
                50);
        GenericTreeObject installationSettingNode= new GenericTreeObject(
        		msgRes.getString( "com.ralrora.scm.console.ui.admin.admin", "ClientPanel.installationSetting"), 
                150);
        installationSettingNode.setShowWinIcon(true);
        GenericTreeObject installationFeatureNode = new GenericTreeObject(
        		msgRes.getString( "com.ralrora.scm.console.ui.admin.admin", "ClientPanel.installationFeature"), 
                151);
        installationFeatureNode.setShowWinIcon(true);
        
        List<GenericTreeObject> installPackagesList = new ArrayList<GenericTreeObject>();
      	installPackagesList.add(currentPackageNode);
        installPackagesList.add(installationSettingNode);  
        LicenseObject lo = LicenseObject.getInstance();
        // The installation-feature node is added only when isSNACOnlyProduct is false.
        if (!lo.isSNACOnlyProduct()){
         installPackagesList.add(installationFeatureNode);  
        }
        sideBarPanel.setButtonList(installPackagesList);
        setSideBarViews(sideBarPanel);
        int index =0;
        // Maps the remembered node type back to its position: 150 gives 1, 151 gives 2, anything
        // else 0.
        if (selectedPackageItemType == 150) {
          index=1;
        } else if (selectedPackageItemType ==151) {
          index=2;
        }
        sideBarPanel.selectIndex(index);
        setViewPaneTitle(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.title.viewPackages"));
      } catch (ConsoleException e) {
        JOptionPane.showMessageDialog(Manager.getFrame(),
               e.getMessage(), msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.consoleError"),
        JOptionPane.ERROR_MESSAGE);
        Manager.getFrame().showLoginPanel();      
      }
    } 

    private void refreshLicenses() {
       msg("refreshLicenses");
       try {
         // List order: trialware license, upgrade license, then every license chain; the first two
         // appear only when the handler returns them.
         ArrayList<TreeItem> licenses =new ArrayList<TreeItem>();  
         ArrayList<LicenseChainObject> allLicenseChainObjects 
         					   =LicenseHandler.getLicenseChains( true); 
         TrialwareLicenseObject twLicense =
                                       LicenseHandler.getTrialwareLicense(false);
         if (twLicense != null) {
     	    licenses.add(twLicense);
         }
         UpgradeLicenseObject uLicense =	    
                                   LicenseHandler.getUpgradeLicense(false);  
         if (uLicense != null) {
    	   licenses.add(uLicense);            
         }
         licenses.addAll(allLicenseChainObjects);
         sideBarPanel.setButtonList(licenses);
         setSideBarViews(sideBarPanel);
         // Example: a remembered id that is not found leaves index below 0; with 3 entries it
         // becomes 0. With no entries index stays -1 and the empty-chain branch below runs.
         int index=-1;
         if (selectedLicenseId !=null) {
                 index =LicenseHandler.getIndexOfLicense(selectedLicenseId, licenses);
         }
         if (licenses.size() > 0 && index < 0) {
           index =0;
         }
         if (index >= 0) {
            sideBarPanel.selectIndex(index);
         } else {
            // With nothing to select, a chain wrapping a new empty LicenseChain picks the license
            // page through its item type, and that page is then cleared.
            LicenseChainObject dummyChain =new LicenseChainObject(new LicenseChain());
            setComponent(dummyChain);
            ((TabbedPageModel)getTabbedPage(dummyChain.getItemType())).setSelectedItem(null);
         }
         setViewPaneTitle(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.title.viewLicenses"));
         } catch (ConsoleException e) {
         // Unlike the other refresh methods, a failure here shows the error without returning to
         // the login panel.
         JOptionPane.showMessageDialog(Manager.getFrame(),
               e.getMessage(), msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.consoleError"),
         JOptionPane.ERROR_MESSAGE);
       }
    }  
    
   /**
    * Reloads the domain list into the side bar and restores the last selection.
    */
   private void refreshDomain()
    {
    	msg("refreshDomain");
        try
        {
            List<DomainObject> domainList =AdminHandler.getDomainList();
            sideBarPanel.setButtonList(domainList);
            setSideBarViews(sideBarPanel);
            // Selection order: the remembered domain by id, else the first entry, else the
            // empty-domain page through setComponent(null).
            if (selectedDomainId !=null) {
            	int index =AdminHandler.getIndexOfDomain(selectedDomainId, domainList);
            	sideBarPanel.selectIndex(index);
            }else if (!sideBarPanel.isEmpty()) {
            	sideBarPanel.selectIndex(0);
            } else {
           	   setComponent(null);
           	  }   
            setViewPaneTitle(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.title.viewDomains"));
            Manager.getFrame().updateTitle();  
        }
        catch(ConsoleException e)
        {
           JOptionPane.showMessageDialog(Manager.getFrame(),
        		 e.getMessage(), msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.consoleError"),
                 JOptionPane.ERROR_MESSAGE);
           Manager.getFrame().showLoginPanel();
        }
    }
 
    /////////////////////////////// helper methods ////////////////////////////////////////
    
    // It will retrieve the admins and update the side bar list - refresh and maintain the match
    private AdminObject getCurrentAdminObject(){
    	msg("getCurrentAdminObject");
      try {
        // The selection is taken before the list is reloaded, then matched by id in the new list,
        // so the object returned is the fresh one.
        AdminObject curAdminObj = (AdminObject) sideBarPanel.getCurrentSelection();
        List<AdminObject> adminList =AdminHandler.getAdminList();
        sideBarPanel.setButtonList(adminList);
        setSideBarViews(sideBarPanel);
        String currentAdminId =Manager.getCurrentAdminId();
        // If the logged-in administrator is missing from the reloaded list, an error is shown and
        // null returned.
        int i = AdminHandler.getIndexOfAdmin(currentAdminId, adminList);
        if (i < 0)  {
          String msg = msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.curAdmin_doesnotExist");
          JOptionPane.showMessageDialog( Manager.getFrame(),msg,
        		  msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.consoleError"), JOptionPane.ERROR_MESSAGE);
          if (Manager.isCurrentAdmin(currentAdminId)) {
            Manager.getFrame().showLoginPanel();
          }
          return null;
        }
        int index =AdminHandler.getIndexOfAdmin(curAdminObj.getId(), adminList);
        // A selected administrator missing from the reloaded list gets a does-not-exist message
        // and null.
        if (index>=0) {
        	sideBarPanel.selectIndex(index);
        	return (AdminObject)sideBarPanel.getCurrentSelection();
        } else {
           Object[] obj = {curAdminObj.getName()};
           String msg = msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.theAdminDoesnotExist");
           String description = MessageFormat.format( msg, obj);
           JOptionPane.showMessageDialog(Manager.getFrame(),description,
        		   msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.consoleError"), JOptionPane.ERROR_MESSAGE);
        }
      } catch (ConsoleException e)  {
        JOptionPane.showMessageDialog(Manager.getFrame(),
               e.getMessage(), msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.consoleError"),
        JOptionPane.ERROR_MESSAGE);
        Manager.getFrame().showLoginPanel();      
      }
      return null;
    }
    
    // It will retrieve the domains and update the side bar list - refresh and maintain the match
    private DomainObject getCurrentDomainObject(){
      msg("getCurrentDomainObject");
      try { 
        DomainObject curDomainObj =null;
        if (!sideBarPanel.isEmpty()) {
        	curDomainObj = (DomainObject)sideBarPanel.getCurrentSelection();
        }
        List<DomainObject> domainList =AdminHandler.getDomainList();
            sideBarPanel.setButtonList(domainList);
            setSideBarViews(sideBarPanel);
        if (curDomainObj!=null) {
            int index =AdminHandler.getIndexOfDomain(curDomainObj.getId(), domainList);
           if (index>=0) {
              sideBarPanel.selectIndex(index);
              curDomainObj =(DomainObject)sideBarPanel.getCurrentSelection();
              return curDomainObj;
           } else {
             Object[] obj = {curDomainObj.getName()};
             String msg = msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.theDomain_doesnotExist");
             String description = MessageFormat.format( msg, obj);
             JOptionPane.showMessageDialog(Manager.getFrame(),description,
        		   msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.consoleError"), JOptionPane.ERROR_MESSAGE);
             return null;
           }
           
        } else if (!sideBarPanel.isEmpty())  {
             // With no previous selection the first domain is selected but null is still returned,
             // so the calling action does nothing this time.
             sideBarPanel.selectIndex(0);    	
        }
      } catch (ConsoleException e)  {
        JOptionPane.showMessageDialog(Manager.getFrame(),
               e.getMessage(), msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.consoleError"),
        JOptionPane.ERROR_MESSAGE);
        Manager.getFrame().showLoginPanel();      
      } 
      return null;
    }

    
    // Returns the selected license chain, or null if no license chain is selected.
	private LicenseChainObject getCurrentLicenseChainObject(){
    	msg("getCurrentLicenseChainObject");
    	TreeItem selection = (TreeItem)sideBarPanel.getCurrentSelection();
    	// Unlike the admin and domain helpers, the list is not reloaded before reading the
    	// selection.
    	if (selection!=null && selection instanceof LicenseChainObject) {
    		return (LicenseChainObject)selection;
    	} else {
    		return null;
    	}
    }
    
    //////////////////////////////////////////////////////////////
    private void refreshBtnActionPerformed( java.awt.event.ActionEvent e)
    {
        refreshAndExpand();
    }

    /**
     * Edits an administrator.
     * <p>
       @return Return true for a successful change otherwise false.
     */
    private boolean editAdminDomain( AdminObject admin)
    {   
       Object[] obj = {admin.getAdminName()};
       String msg = msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.adminPropertiesFor_");
       String description = MessageFormat.format( msg, obj);
       // The fifth argument is true only when editing one's own account as a non-system
       // administrator; the last argument is false, where addAdmin passes true.
       AdmPropertiesDlg dlg = new AdmPropertiesDlg( admin, Manager.getFrame(), description, true, 
            Manager.isCurrentAdmin( admin.getId()) && !admin.isSysAdmin(), false);
       try
       { 
           dlg.setData();
           dlg.setVisible(true);
           // Cancel returns false, as does any exception from the dialog, which is logged;
           // editAdmin treats false as no change.
           if ( dlg.isCancelled()) {return false;}
           return dlg.modifyAdmin();
       }
       catch( Exception ex)
       {
        	 ConsoleLogger.log(ex);
        	 return false;
       }
       }
  private void refreshAdminWithSelection(AdminObject admin) {
  	msg("refreshAdminWithSelection");
    // refreshAdmin restores the remembered selection first; the position of the given
    // administrator then overrides it.
    refreshAdmin();
    int index =AdminHandler.getIndexOfAdmin(admin.getId(), sideBarPanel.getCurrentContentList());
    sideBarPanel.selectIndex(index);	
  }
  
  private void refreshDomainWithSelection(DomainObject domain) {
    refreshDomain();
    int index =AdminHandler.getIndexOfDomain(domain.getId(), sideBarPanel.getCurrentContentList());
    sideBarPanel.selectIndex(index);	
  }

  /////////////////////////////////////////////////////////////
  private void menuActionPerformed( java.awt.event.ActionEvent e)
    {
       // Dispatch compares the item's visible text with resource strings, so each label used in
       // setupPopupMenu must resolve to the same text as the key tested here.
       JMenuItem source = (JMenuItem)(JMenuItem)e.getSource();
       String item = source.getText();
       DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
       if ( node == null) { return;}
       if ( msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.addSystemAamin").equals( item)) {
         addAdmin();
       } else if ( msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.addAdmin").equals( item))  {
         addAdmin();
       } else if ( msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.disable").equals( item)) {
       	 setDomainEnabled(false);
       } else if ( msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.enable").equals( item)) {
         setDomainEnabled(true);
       } else if ( msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.adminThisDomain").equals( item)) {
         switchToDomain();
       } else if ( msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.addDomain").equals( item)) {
         addDomain();
       } else if (  msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.delete").equals( item)) {
            // Delete, Rename and Properties share one label for domains and administrators; the
            // selected node's item type picks the domain or the admin action.
            TreeItem treeItem = (TreeItem)node.getUserObject();
            if (treeItem.getItemType() == 40) {
                 delDomain();
            } else if (treeItem.getItemType() == 20) {
                 delAdmin();
            }
       } else if ( msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.rename").equals( item)) {
         TreeItem treeItem = (TreeItem)node.getUserObject();
         if (treeItem.getItemType() == 40) {
             renameDomain();
         } else if (treeItem.getItemType() == 20) {
             renameAdmin();
         } 
       } else if ( msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.setPassword").equals( item)) {
         setAdminPwd();
       } else if ( msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.resetLock").equals( item)) {
         resetAdminLock();
       } else if ( msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.properties").equals( item)) {
             TreeItem treeItem = (TreeItem)node.getUserObject();
             if (treeItem.getItemType() == 40) {
                 editDomain();
             } else if (treeItem.getItemType() == 20) {
                 editAdmin();
             }
       }
    }

  	private void treeValueChanged( javax.swing.event.TreeSelectionEvent e)
    {
       DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
       if ( node == null) { return;}
       TreeItem item = (TreeItem) node.getUserObject();
       if( item == null) {return ;}
       // The page is shown first, then the side-bar tasks are set with null, replacing the task
       // list setComponent has just installed.
       setComponent( item);
       setSideBarTasks(null); 
    }
  	
  	private void setComponent( TreeItem item)
    {
        msg("setComponent");
        final TreeItem componentItem = item; 
        msg("start setComponent threaded");
     // A null item shows the empty-domain page; an item type without a page shows blankPanel.
     TabbedPageModel component =null;     
     if (componentItem ==null) {
         component =getEmptyDomainPanel();
       } else {
         component =getTabbedPage(componentItem.getItemType());
       }
     if (component != null) { 
          component.setSelectedItem(componentItem);
          setCurrentTaskPanel((Component)component);
       } else {        	 
         setCurrentTaskPanel(blankPanel);
       }   
      // Pages of these three kinds give the tasks for the item; any other page, including the
      // blankPanel case, gets an empty task list.
      if (component instanceof TaskList) {
           	   TaskList subPanel =(TaskList)component;
           	   setSideBarTasks(subPanel.getTaskList(componentItem));
      } else if (component instanceof CurrentPackagePanel) {
           	   CurrentPackagePanel subPanel =(CurrentPackagePanel)component;
           	   setSideBarTasks(subPanel.getTaskList(componentItem));
      } else if (component instanceof RecycleBinPanel) {
           	   RecycleBinPanel subPanel =(RecycleBinPanel)component;
           	   setSideBarTasks(subPanel.getTaskList(componentItem));
      } else {
               setSideBarTasks(new ArrayList<>());
      }                  
      msg("end setComponent threaded");
    }
  	
  	private TabbedPageModel getEmptyDomainPanel() {
  	  if (emptyDomainPanel==null) {
  		  emptyDomainPanel =new DomainEmptyPanel();
  	  }
  	 return emptyDomainPanel;
    }

  	
  	private TabbedPageModel getTabbedPage( int itemType)
    {
    	// Pages are built on first request and reused. Types that share a page class each get
    	// their own instance, because the cache key is the item type.
    	TabbedPageModel panel = (TabbedPageModel)panelMap.get( itemType); 
        if ( panel==null)
        {
         switch (itemType) {
		    case 20:  // administrator
		    case 140:
		    case 141:
		    	panel=new AdmStatusPanel(); break;
	        case 40:  // domain
	        	panel = new DomainStatusPanel(); break;
		    case 50:  // current packages
		    	panel=new CurrentPackagePanel(this);break;
		    case 52:  // recycle bin
		    	panel=new RecycleBinPanel(this);break;
		    case 150: // installation settings
		    	panel=new ClientInstallationSettingsPanel(this);break;
		    case 151: // installation features
		    	panel=new ClientInstallationFeaturesPanel(this);break;
		    case 165: // license items
		    case 166:
		    case 167:
		    case 168:
		    	panel = new LicenseStatusPanel(); break;
		    default: {
		    	panel=null;
		    }; break;
         }
         // A null result is stored as well, so a later lookup for that type misses and goes
         // through the switch again.
         panelMap.put( itemType, panel);
        }
        return panel;
    }
    
    public Component getCurrentTaskPanel()
    {
        // lastOutlookButton stays null until the first resetSideBar, so this needs a section to
        // have been loaded before it is called.
        if ( lastOutlookButton.equals(SERVERS)) {
          return (Component)serverPanel.getCurrentTaskPanel();
        }
        return (Component)super.getCurrentTaskPanel();
    }
    
    public int getItemIndex(int userPrivilegeIndex){
    	// Positions match the button order from setOutlookButton when every button is present. An
    	// identifier without a case, such as SELECT_DOMAINS when isSBProduct is true, returns 0.
    	if (LicenseObject.getInstance().isSBProduct())
      {
      		switch (userPrivilegeIndex) {
    		case SELECT_ADMINS: return 0;
    		case SELECT_SERVERS: return 1;
    		case SELECT_LICENSES: return 2;
    		}    		   					
      }
    	else
      {
    	switch (userPrivilegeIndex) {
    	  case SELECT_ADMINS: return 0;
    	  case SELECT_SERVERS: return 2;
    	  case SELECT_DOMAINS: return 1;
    	  case SELECT_INSTALL: return 3;
    	  case SELECT_LICENSES:return 4;
    	}
      }
    	return 0;
    }
    
    public String getContextHelpId() {
    	return HelpConstants.NO_TOKEN;	
    }
    
     public void setDomainEnabled( boolean enabled)
    {
        DomainObject domain = getCurrentDomainObject();
        if (domain==null) return;
        // Only disabling asks for confirmation; enabling is applied at once.
        if (!enabled) {
          ActionConfirmationDlg dlg = new ActionConfirmationDlg(
        		msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.disableDomain"), domain.getName(), 0);
          if(!dlg.isOk()) {return;}  
        }
        try
        {
            domain.setEnabled( enabled);
            AdminHandler.updateDomain( domain);
            // Disabling the domain currently administered sends the user to the login panel with
            // no event logged and no message shown.
            if ( !enabled && AdminHandler.isCurrentDomain( domain))
            {
            	Manager.getFrame().showLoginPanel();
            }
            else
            {
            	Object[] obj = {domain.getName(),enabled ?
            			msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.enabled") : 
            		    msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.disabled")};
                String msg = msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.domain_was_");
                String description = MessageFormat.format( msg, obj);
                // The event code is picked by the requested state.
                ConsoleLogger.logAdminEvent( enabled ?
                                             4129 : 4128,
                                             description);
                // The second message reads isEnabled back from the object after the update.
                Object[] obj1 = {domain.getName(),domain.isEnabled() ?
                		msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.enabled") : 
                        msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.disabled")};
                msg = msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.domain_is_");
                description = MessageFormat.format( msg, obj1);
                JOptionPane.showMessageDialog( Manager.getFrame(),description,
                	       msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.information"), JOptionPane.INFORMATION_MESSAGE);
                // refresh reloads the current section, then the status page is pointed at the
                // updated domain object.
                refresh();
                tree.updateUI();
                try
                {
                   	DomainStatusPanel panelDomainStatus = (DomainStatusPanel) getCurrentTaskPanel();
                	panelDomainStatus.setSelectedItem( domain);
                }
                catch (Exception ex) { ex .printStackTrace();}
                Manager.getFrame().updateTitle();
            }
        }
        catch( ConsoleException e)
        {
            JOptionPane.showMessageDialog( Manager.getFrame(), e.getMessage(), msgRes.getString("com.ralrora.scm.console.ui.admin.admin","AdminPanel.consoleError"),
                                           JOptionPane.ERROR_MESSAGE);
            if ( e.needRelogin()) {
                Manager.getFrame().showLoginPanel();
            }
            else
            {
                refreshAndExpand();
            }
        }
        catch(Exception e) { e.printStackTrace();  }
    }
     
     /**
 	 * Notifies PagePanel (e.g. tree) that currentTreeNode was switched in the other panels.
 	 * Normally will triggers PagePanel.setComponent(item)
 	 * @param item currentTreeNode
 	 */
     public void setCurrentSelection(TreeItem item){
      setComponent(item);
     }
 
     public ServersPanel getServersPanel() {
        return serverPanel;
     }
     
     public  PagePanel getCurrentOutlookPanel() {
       return currentOutlookPanel;    
     }
     
	 public void editPartnerInformation(){
      EditPartnerDialog d = new EditPartnerDialog();
      d.setVisible(true);	 
	 }
      
    
    /**
     * Thread which performs the operation of parsing the ids xml file
     */
    static  class MyThread extends Thread{
    	InputStream inStream;
    	TimeCounter timeCounter;
    	MyThread( InputStream in, TimeCounter tCounter)
    	{
    		inStream = in;
    	    timeCounter =tCounter;
    	}
    	/**
    	 * Parses the stream with XMLHelper.parse on its own thread; IO and SAX errors are printed,
    	 * and the elapsed time is printed in both cases.
    	 */
    	public void run()
    	{
    		msg("myThread");

    		try
    		{
    			XMLHelper.parse( inStream);
    		}
    		catch (IOException e)
    		{
    			e.printStackTrace();
   			}
    		catch (SAXException e)
    		{
    			e.printStackTrace();
    		}
            System.out.println("time for retrieving ids xml file from db:"+timeCounter);
    	}
    }

}
