/*
 * Drives the console's administration page, an outlook-style button bar whose buttons are picked
 * at construction from the current admin's privileges and product type. Choosing a button runs
 * resetSideBar, which saves the selection of the view being left, loads the new list into
 * sideBarPanel and restores that view's saved selection. Selecting an entry runs setComponent,
 * which shows a cached tabbed page for its item type and fills the side bar tasks. Action methods
 * re-read their target from the server, call the handlers, log an admin event and reload the list;
 * long domain jobs run in a SwingWorker behind a progress dialog.
 */
package com.ralrora.scm.console.ui.admin;

import com.ralrora.scm.common.acl.AuthorizationManager;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.schema.LicenseChain;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.AdminHandler;
import com.ralrora.scm.console.handler.LicenseHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.admin.AbstractAdminHandler;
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
import com.ralrora.scm.console.ui.admin.dlg.ConfigurePasswordRequirementsDlg;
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
import com.ralrora.scm.console.util.CloudUtil;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.console.util.PasswordSettingsUtil;
import com.ralrora.scm.console.util.PasswordUtil;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.SwingWorker;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.Utility;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Admin Page Class
 */

public class AdminPanel extends PagePanel {
	private static final long serialVersionUID = -7813547362173904680L;

	public static final String ADMIN_TITLE_FOREGROUND = "ff6600";	
	
	/**
	 * Keys of the outlook buttons. They are the action commands passed to resetSideBar and the
	 * values kept in lastOutlookButton, so a key used here must match the one given to the
	 * OutlookButtonObject in setOutlookButton.
	 */
	public static final String ADMINISTRATORS = "Administrators";
	public static final String SERVERS = "Servers";
	public static final String DOMAINS = "Domains";
	/**
	 * Put between the file name and the exception text in the error lines logged while reading an
	 * import file.
	 */
	protected static final String EXCEPTION_PREFIX = "' Exception message: ";
	public static final String INSTALL_PACKAGES = "Install Packages";		
    public static final String LICENSES = "Licenses";		

	/**
	 * Logical view ids, not button positions: getItemIndex turns each one into the position of its
	 * button, because the set and order of buttons depend on the product type.
	 */
	public static final int SELECT_ADMINS = 0;
	public static final int SELECT_SERVERS = 1;
	public static final int SELECT_DOMAINS = 2;
	public static final int SELECT_INSTALL = 3;
	public static final int SELECT_LICENSES = 4;

	AdmStatusPanel adminPanel = null;
	private JButton refreshBtn = new JButton();
	private JTree tree = new JTree();
	private JPanel blankPanel = new JPanel();

	/**
	 * Tabbed pages cached by tree item type and filled lazily by getTabbedPage, so each page is
	 * built once and reused across selections. An item type with no page is stored with a null
	 * value.
	 */
	private HashMap < Integer, TabbedPageModel > panelMap = new HashMap< Integer, TabbedPageModel >();
	
	/**
	 * Single button label for the information boxes in resetAdminLock and resetReminder; option[0]
	 * is also their default choice.
	 */
	String[] option = { UIText.get( 519 ) };

	/**
	 * A complete PagePanel nested under the Servers button. It shares this page's side bar and
	 * right area (see initPanel), and getCurrentTaskPanel forwards to it while Servers is the last
	 * chosen button.
	 */
	ServersPanel serverPanel = new ServersPanel();
	
	/**
	 * The PagePanel behind the current button: serverPanel for Servers, this page for every other
	 * key. resetSideBar keeps it up to date.
	 */
	PagePanel currentOutlookPanel = this;

	MessageResources msgRes = MessageResources.getInstance();

	/**
	 * The SideBarPanel 
	 */
	SideBarPanel sideBarPanel;

    /**
     * Key of the button whose list is shown now. resetSideBar reads it to save that view's
     * selection before loading the next view, then overwrites it. It is null until the first
     * reset, and in that state getCurrentTaskPanel uses the inherited panel.
     */
    private String lastOutlookButton;
    /**
     * Remembered selection for each view, saved when the view is left and used when its list is
     * loaded again. selectedPackageItemType starts at 0, which restores the first package entry.
     */
    private String selectedAdminId;
    private String selectedDomainId;
    private int selectedPackageItemType;
    private String selectedLicenseId;
    /**
     * Created on first use by getEmptyDomainPanel and shown when setComponent gets a null item,
     * such as an empty domain list.
     */
    private DomainEmptyPanel emptyDomainPanel;
    
    
	/**
	 * Only builds the outlook button items here. The widgets, listeners and sideBarPanel are set
	 * up in initPanel, and sideBarPanel stays null until then, so every method that touches the
	 * side bar depends on initPanel having run.
	 */
	public AdminPanel() {
		msg( "constructor" );
		setOutlookButton();
	}
	
	public void initPanel() {
		msg( "initPanel" );
		// Inherited setup runs first; the page name, refresh button, tree listeners and side bar
		// are added on top of it.
		initialize();

		setName(
			msgRes.getString("com.ralrora.scm.console.ui.admin.admin",
				"AdminPanel.admins") );

		/*
		 * initialize refresh button
		 */
		Image refreshImage = 
			Toolkit.getDefaultToolkit()
				.getImage( ConsoleMain.class.getResource( "refresh.gif" ) );
		refreshBtn.setIcon( new ImageIcon( refreshImage ) );
		refreshBtn.setHorizontalAlignment( SwingConstants.CENTER );
		refreshBtn.setVerticalAlignment( SwingConstants.CENTER );
		// The refresh button goes through refreshAndExpand, which reloads the list for whichever
		// button is active.
		refreshBtn.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				refreshBtnActionPerformed( e );
			}
		} );
		setImageButton( new JButton[] { refreshBtn } );

		/*
		 * initialize tree listeners
		 */
		tree.addMouseListener( new MouseAdapter() {
			public void mousePressed( MouseEvent e ) {
				maybeShowPopup( e );
			}
			public void mouseReleased( MouseEvent e ) {
				maybeShowPopup( e );
			}
			private void maybeShowPopup( MouseEvent e ) {
				// -1 means the click was not on a row. The clicked row is selected before the menu
				// is built because menuActionPerformed later reads the tree's last selected node
				// to decide what the chosen item applies to.
				int selRow = tree.getRowForLocation( e.getX(), e.getY() );
				if ( selRow == -1 )
					return;
				
				tree.setSelectionRow( selRow );
				
				DefaultMutableTreeNode node =
					( DefaultMutableTreeNode )tree.getLastSelectedPathComponent();
				if ( node == null )
					return;
				
				if ( e.isPopupTrigger() ) {
					TreeItem item = ( TreeItem )node.getUserObject();
					if ( item == null )
						return;
					
					JPopupMenu popup = null;
					// setupPopupMenu returns null for item types that have no menu, and then
					// nothing is shown. If building the menu fails, the error box is shown instead
					// and a relogin may follow.
					try {
						popup = setupPopupMenu( item );
					} catch( ConsoleException ex ) {
						JOptionPane.showMessageDialog(
							Manager.getFrame(), 
							ex.getMessage(),
							msgRes.getString(
								"com.ralrora.scm.console.ui.admin.admin",
								"AdminPanel.consoleError"),
							JOptionPane.ERROR_MESSAGE );
						if ( ex.needRelogin() )
							Manager.getFrame().showLoginPanel();
					}
					if ( popup != null )
						popup.show( e.getComponent(), e.getX(), e.getY() );
				}
			}
		} );

		/* set tree line style */
		tree.putClientProperty( "JTree.lineStyle", "Angled" );
		tree.addTreeSelectionListener( new TreeSelectionListener() {
			public void valueChanged( TreeSelectionEvent e ) {
				treeValueChanged( e );
			}
		} );

		// The side bar is created with this page as owner. serverPanel is then pointed at the same
		// sideBar and rightComponent, so switching to Servers draws into the same area.
		// isInitialized is set only after all of this.
		sideBarPanel = new SideBarPanel( this );
		setSideBarViews( sideBarPanel );
		serverPanel.resetSlideComponent( sideBar, rightComponent );
		isInitialized = true;
	}
	
	/**
	 * index is a button position, such as a value from getItemIndex. doClick fires the button's
	 * own handler, and the side bar is then rebuilt for the button's key.
	 */
	public void selectItemIndex( int index ){
		msg( "selectItemIndex" );
		outlookButtonList.get( index ).doClick();
		refreshTaskBarViews();
	}
	
	/*
	 * Setup scrollpane for the SideBar component tree.
	 */
	public synchronized void refreshTaskBarViews(){

		msg( "refreshTaskBarViews" );

        TimeCounter counter = new TimeCounter();
        counter.start();
        System.out.println( "admin: Begin setupScrollPane...");

        resetSideBar( getCurrentOutlookButtonKey() );
        

        counter.stop();
        System.out.println( "admin: Done setupScrollPane, elapsed time=" + 
			counter.getDuration() + " (" + counter.getDuration()/1000L + "s)");

	}

	/*
	 * listen event of sideBar 
	 */
	public void valueChanged( ListSelectionEvent evt ){
		msg("valueChanged");
		if ( !evt.getValueIsAdjusting() ) {
			Component component = getCurrentTaskPanel();
			if ( component != null ) {
				if ( component instanceof CurrentPackagePanel ) {
					CurrentPackagePanel subPanel = 
						( CurrentPackagePanel )component;
					setSideBarTasks( subPanel.getTaskList( null ) );
				} else if ( component instanceof RecycleBinPanel ) {
					RecycleBinPanel subPanel = 
						( RecycleBinPanel )component;
					setSideBarTasks( subPanel.getTaskList( null ) );
				} else if ( component instanceof TaskList )
					setSideBarTasks(
						( ( TaskList )component ).getTaskList(
							sideBarPanel.getCurrentSelection() ) );
			}
        }
	}

	/**
	 * Refresh the side bar views
	 */
	public void refresh() {
		msg( "refresh" );
		
		refreshTaskBarViews();
	}

	public void refreshAndExpand() {
		refresh();
	}
		
	/**
	 * Add a new administrator. Will create a new dialog and
	 * add the new administrator if the user confirms the operation.
	 */
	public void addAdmin() {
		msg( "addAdmin" );
		
		AdminObject admin = AdminObject.createAdminObject();
		
		String title = MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.admin.dlg.admindialog",
			"AddAdminDlg.title");
			
		AdmPropertiesDlg dlg = new AdmPropertiesDlg(
			admin, 
			Manager.getFrame(), 
			title, 
			true, 
			Manager.isCurrentAdmin( admin.getId() ),
			true );
        dlg.setData();
        dlg.setVisible( true );

		if( dlg.isOk() ){
			boolean ret = dlg.modifyAdmin();
			if ( ret && admin != null ) {
				try {

                    // The privileges chosen in the dialog are saved in the same call as the new
                    // admin.
                    AdminHandler.addAdministrator( admin,dlg.getAdminPrivilegeObject() );
                    

				} catch ( ConsoleException ex ) {
					Object[] obj = new Object[] { ex.getMessageString() };
                    String str = MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                        "AddAdminDlg.dataCannotBeUpdated" );
                    String fm = MessageFormat.format( str, obj );
                    
					JOptionPane.showMessageDialog(
						Manager.getFrame(), 
						fm,
						MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.admin.dlg.admindialog",
							"AddAdminDlg.consoleError"),
						JOptionPane.ERROR_MESSAGE );
					
					// Only a failure that asks for relogin leaves the page; otherwise execution
					// goes on to the refresh below.
					if( ex.needRelogin() )
						Manager.getFrame().showLoginPanel();
                    
				} 
                
                // Runs whether the add succeeded or threw, so the list is reloaded either way. The
                // new admin is then looked up by id in the freshly loaded list, and that index is
                // passed to selectIndex.
                refreshAdmin();
        		int index = AdminHandler.getIndexOfAdmin( 
					admin.getId(), sideBarPanel.getCurrentContentList() );
                
                sideBarPanel.selectIndex( index );
			}
	    }
		dlg.dispose();
	}
	
	/**
	 * Edit a selected administrator's properties.
	 */
	
	public void editAdmin() {
		msg( "editAdmin" );

		AdminObject admin = getCurrentAdminObject();
		if (admin == null)
			return;
		
		AdminObject copyOfAdmin = null;
		try {
			copyOfAdmin = AdminHandler.getCopyOfAdminObject(admin);
			
			boolean modified = false;
			// Read from the copy before editing; it decides below whether an enable or disable
			// event is logged.
			boolean isSysAdmin = Manager.isSystemAdmin(copyOfAdmin.getSemAdmin());
			boolean oldAdminEnabled = copyOfAdmin.isEnabled();
			boolean isDomainAdminBefore = copyOfAdmin.isDomainSysAdmin();
			
			// edit the information  
			modified = editAdminDomain(copyOfAdmin);
			if (!modified) {
				System.out.println( "AdminPanel>> editAdmin: no change!" );
				return;
			}
			boolean isDomainAdminAfter = copyOfAdmin.isDomainSysAdmin();
			// Example: you are the selected admin and unchecking domain-admin turns
			// isDomainSysAdmin from true to false, so needLogoff is true. Editing another admin
			// never sets it.
			boolean needLogoff = Manager.isCurrentAdmin( copyOfAdmin.getId() ) && 
									(isDomainAdminBefore != isDomainAdminAfter);
	        
			if (needLogoff) {
		        int retCode =
					UIUtilities.confirmYesNoOptionDialog(
							msgRes.getString(
								"com.ralrora.scm.console.ui.admin.admin",
								"AdminPanel.editingSelf"),
							msgRes.getString(
								"com.ralrora.scm.console.ui.admin.admin",
								"AdminPanel.warning")	);
										
				if (retCode != JOptionPane.OK_OPTION)
				return;
			}
					
			// The edited name is handed to the original object, the copy's fields are merged into
			// it, and it is saved and logged, in that order.
			admin.setNameDirty(copyOfAdmin.getName());
			AdminHandler.updateAdminObject(admin, copyOfAdmin);
			AdminHandler.updateAdmin( admin, true );
			AdminHandler.logEventForAdminChangingProperties(admin);
			
			// The enabled-change event is logged only for admins that were not system admins
			// before the edit. Its code and message depend on the new enabled state and on whether
			// the admin is a domain admin.
			if (!isSysAdmin) {
				boolean newAdminEnabled = admin.isEnabled();
				if (oldAdminEnabled != newAdminEnabled) {
					Object[] objs = {
						admin.getName(),
						newAdminEnabled ?
								msgRes
										.getString(
												"com.ralrora.scm.console.ui.admin.admin",
												"AdminPanel.enabled")
								: msgRes
										.getString(
												"com.ralrora.scm.console.ui.admin.admin",
												"AdminPanel.disabled") };
					String msg = "";
					if (admin.isDomainSysAdmin()) {
						msg = msgRes.getString(
								"com.ralrora.scm.console.ui.admin.admin",
								"AdminPanel.thePropertiesOfDomainAdmin_was_");
					} else {
						msg = msgRes.getString(
								"com.ralrora.scm.console.ui.admin.admin",
								"AdminPanel.thePropertiesOfLimitedAdmin_was_");
					}

					String description = MessageFormat.format(msg, objs);

					ConsoleLogger.logAdminEvent(newAdminEnabled ? 4103
							: 4102, description);
				}
			}
			
			// Repaints the tree, then reloads the admin list and reselects this admin by id.
			tree.updateUI();
	
			refreshAdminWithSelection(admin);
			// The current task panel is cast to AdmStatusPanel. If it is another kind of panel,
			// the cast fails and the failure is only logged, so the page shown is not updated.
			try {
				AdmStatusPanel panelAdminStatus = 
					( AdmStatusPanel )getCurrentTaskPanel();
				panelAdminStatus.setSelectedItem( admin );
			} catch (Exception ex) {
				System.out.println(
					"AdminPanel>> editAdmin: Failed to retrieve"
					+ " AdmStatusPanel! class="
					+ getCurrentTaskPanel().getClass().getName());
				ConsoleLogger.log(ex);
			}
			System.out.println( "AdminPanel>> editAdmin: OK!" );
			
			if (needLogoff)
				Manager.getFrame().showLoginPanel();
		} catch ( ConsoleException event ) {
			JOptionPane.showMessageDialog(
				Manager.getFrame(), 
				event.getMessage(),
				msgRes.getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel.consoleError"),
				JOptionPane.ERROR_MESSAGE);
			
			if( event.needRelogin() )
				Manager.getFrame().showLoginPanel();
			else
				refreshAndExpand();

		} catch ( Exception e ) {
			System.out.println( "AdminPanel>> editAdmin: Exception..." );
			ConsoleLogger.log(e);
		}
		
	}


	/**
	 * Delete a administrator in the system.
	 */
	public void delAdmin() {
		msg( "delAdmin" );
		
		AdminObject admin = getCurrentAdminObject();
		if( admin == null )
			return;
		
		// should not delete yourself!
		if( Manager.isCurrentAdmin( admin.getId() ) ){
            
			JOptionPane.showMessageDialog(
				Manager.getFrame(),
				msgRes.getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel.youCannotDeleteyou"),
				msgRes.getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel.warning"),
				JOptionPane.WARNING_MESSAGE );
			
			return;
		}
		
		if ( Manager.isBuildInAdmin( admin.getId() ) ) {
			JOptionPane.showMessageDialog(
				Manager.getFrame(), 
				msgRes.getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel.youCannotDeleteBuildinAccount"),
				msgRes.getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel.warning"),
				JOptionPane.WARNING_MESSAGE );
			
			return;
		}
				
		// Taken from the server-side admin record; it chooses the delete call. The kind label
		// below uses the object's own isSysAdmin and isDomainSysAdmin checks.
		boolean isSystemAdmin = Manager.isSystemAdmin( admin.getSemAdmin() );
		
		Object[] adminTypeArgs = new Object[ 1 ];
		if( admin.isSysAdmin() )
			adminTypeArgs[ 0 ] = msgRes.getString(
				"com.ralrora.scm.console.ui.admin.admin",
				"AdminPanel.System");
		else if( admin.isDomainSysAdmin() )
			adminTypeArgs[ 0 ] = msgRes.getString(
				"com.ralrora.scm.console.ui.admin.admin",
				"AdminPanel.Domain");
		else
			adminTypeArgs[ 0 ] = msgRes.getString(
				"com.ralrora.scm.console.ui.admin.admin",
				"AdminPanel.Limit");

		String msg1 = msgRes.getString(
				"com.ralrora.scm.console.ui.admin.admin",
				"AdminPanel.areYouSureToDelete_Admin");
		String description1 = MessageFormat.format( msg1, adminTypeArgs );
		
		Object[] adminNameArgs =	new Object[] { admin.getAdminName() };
		String msg2 = msgRes.getString(
				"com.ralrora.scm.console.ui.admin.admin",
				"AdminPanel.deleteAdmin_");
		String description2 = MessageFormat.format( msg2, adminNameArgs );

		// description1 is the question and description2 is the dialog title. Any answer other than
		// Yes ends the delete.
		if( JOptionPane.YES_OPTION != 
			JOptionPane.showConfirmDialog(
				Manager.getFrame(), 
				description1, 
				description2,
				JOptionPane.YES_NO_OPTION))
			return;

		try {
            // Only admins that own report notifications get this second question. Yes moves the
            // reports to a new owner (changOwner true), No keeps changOwner false, and closing the
            // box cancels the whole delete before anything has been removed.
            if( GUIManager.adminHasReportNotification( admin.getId() ) ){
                
                boolean changOwner = false;
                String msgKeepReport = msgRes.getString(
                    "com.ralrora.scm.console.ui.admin.admin",
                    "AdminPanel.areYouSureToKeepReports_Admin");
                                
                Object[] objKeepReport = new Object[] { admin.getAdminName() };
                
                String descriptionKeepReport = MessageFormat.format( 
					msgKeepReport, objKeepReport );
                
                int option = JOptionPane.showConfirmDialog(
					Manager.getFrame(), 
					descriptionKeepReport, 
					description2,
					JOptionPane.YES_NO_OPTION);
                
				if (option == JOptionPane.CLOSED_OPTION)
					return;
                
				if (option == JOptionPane.YES_OPTION)
					changOwner = true;

                GUIManager.updateReportNotificationOwner( 
					admin.getId(), admin.getName(), changOwner);
                
            }      
            
			if( isSystemAdmin )
				AdminHandler.delSysAdmin( admin.getId() );
			else {
                if( AdminHandler.isDemoteOrPromoteAllowed( 
						AdminObject.retrieveCurrentAdminObject(), admin, true ) )
                    AdminHandler.delAdmin( admin );
                else
                    UIUtilities.showErrorDialog(
						msgRes.getString(
							"com.ralrora.scm.console.ui.admin.admin",
							"AdminPanel.youCannotDeleteMorePrivilegeAdmin"));
            }
            refreshAndExpand();
        } catch (ConsoleException e) {
            ConsoleLogger.log(e);
            JOptionPane.showMessageDialog(
				Manager.getFrame(),
				e.getMessage(),
				msgRes.getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel.error"),
				JOptionPane.ERROR_MESSAGE);

			if (e.needRelogin())
				Manager.getFrame().showLoginPanel();
			else
				refreshAndExpand();
        } catch (Throwable ex) {
			Object[] obj =  new Object[] { admin.getName() };
			String msg = msgRes.getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel.internalErrorFailedToDelete_");
			String description = MessageFormat.format(msg, obj);
			
			JOptionPane.showMessageDialog(
				Manager.getFrame(),
				description,
				msgRes.getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel.error"),
				JOptionPane.ERROR_MESSAGE);
			
			ConsoleLogger.log(ex);
			refreshAdmin();
            return;
        }
		
	}
	
	/*
	 * Rename a existing administrator in the system.
	 */
	public void renameAdmin() {
		msg( "renameAdmin" );
		
		AdminObject admin = getCurrentAdminObject();
		if( admin == null )
			return;
		
		RenameAdminDlg dlg = new RenameAdminDlg( admin );
		dlg.setVisible( true );
		if( dlg.isCancelled() )
			return;

		String oldAdminName = admin.getAdminName();
		String newAdminName = dlg.getAdminName();
		if( oldAdminName.equals( newAdminName ) ) {
			System.out.println(
				"AdminPanel>> renameAdmin: same admin name so no need to change!" );
			return;
		}

		try {
			boolean isSysAdmin = Manager.isSystemAdmin( admin.getSemAdmin() );
			Manager.getCurrentDomainId();
	
			// The new name is set on the object before saving, so a failed save still leaves it in
			// memory until the list is reloaded in the catch.
			admin.setAdminName( newAdminName );
			if( isSysAdmin ) {
				admin = new AdminObject( 
					AdminHandler.updateAdmin( admin, true ) );
				sideBarPanel.setCurrentObject( admin );
			} else 
				AdminHandler.updateAdmin( admin );
		
			refreshAdminWithSelection( admin );
			
			// according to the privilege
			Object[] obj = new Object[] { "", oldAdminName, admin.getName() };
			if( admin.isSysAdmin() )
				obj[ 0 ] = msgRes.getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel.System");
			else if( admin.isDomainSysAdmin() )
				obj[ 0 ] = msgRes.getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel.Domain");
			else
				obj[ 0 ] = msgRes.getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel.Limit");

			String msg = msgRes.getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel._admin_wasRenamedTo_");
			String description = MessageFormat.format( msg, obj );

			ConsoleLogger.logAdminEvent(
				4106, description);
			
			tree.updateUI();
			
			// if this administrator is the current administrator, update the title
			String currentAdminId = Manager.getCurrentAdminId();
			if( currentAdminId != null &&
				currentAdminId.equals( admin.getId() ) )
				Manager.getFrame().updateTitle();
			
			try {
				AdmStatusPanel panelAdminStatus = 
					( AdmStatusPanel )getCurrentTaskPanel();
				panelAdminStatus.setSelectedItem( admin );
			} catch (Exception ex) {
				System.out.println(
					"AdminPanel>> renameAdmin: Failed to retrieve"
					+ " AdmStatusPanel!" + " class="
					+ getCurrentTaskPanel().getClass().getName());
				ConsoleLogger.log(ex);
			}
			System.out.println( 
				"AdminPanel>> renameAdmin: OK!" );
		} catch (ConsoleException e) {
	        JOptionPane.showMessageDialog(
				Manager.getFrame(), 
				e.getMessage(),
				msgRes.getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel.consoleError"),
				JOptionPane.ERROR_MESSAGE);

            if (e.needRelogin())
                Manager.getFrame().showLoginPanel();
            else
                refreshAndExpand();
        } catch (Exception e) {
	        System.out.println(
	            "AdminPanel>> renameAdmin: Exception..." );
            ConsoleLogger.log(e);
        }

	}
	
	/**
	 * Sets a new password for the selected admin. Cancel, a null password or a password equal to
	 * the current one ends early. The new password is hashed, added to the admin's history, and
	 * saved through the handler that getInstance picks for that admin. If you changed your own
	 * password, its encrypted form is stored as the current session password.
	 */
	public void setAdminPwd() {
		msg( "setAdminPwd" );

		AdminObject admin = getCurrentAdminObject();
		if( admin == null )
			return;
        
		Object[] obj = new Object[] { admin.getAdminName() };
		String msg = msgRes.getString(
				"com.ralrora.scm.console.ui.admin.admin",
				"AdminPanel.setPasswrod_");
		String description = MessageFormat.format( msg, obj );

		SetAdminPwdDlg dlg = new SetAdminPwdDlg(
				Manager.getFrame(), description, admin, true);
		
		dlg.setVisible( true );

		if( dlg.isCancelled() )
			return;
		// password collected by the dialog
		char[] pwd = dlg.getPassword();
		if( pwd == null )
			return;
		String passwordString = new String(pwd);
		// compare the plain new password with the current one
		if( admin.isEqualPassword(passwordString)){
			System.out.println(
				"AdminPanel>> setAdminPwd: same password"
				+ " so no need to change!" );
			return;
		}
		
		String newPwdHashed = PasswordUtil.createPKDBF2PasswordHash(passwordString);
		
		try {
			PasswordSettingsUtil.addPasswordToHistory(admin, pwd);
			AbstractAdminHandler handler = AbstractAdminHandler.getInstance(admin); 
			SemAdministrator updatedAdmin = handler.updatePassword(
					admin, newPwdHashed, AbstractAdminHandler.ActionType.UPDATE, true);
			
			// For a system admin, the record returned by the update replaces the side bar's
			// current object so later actions see the new state.
			if ( admin.isSysAdmin() ) {
				sideBarPanel.setCurrentObject( new AdminObject( updatedAdmin ) );
			}
			
			//Save encrypted password
			if ( Manager.isCurrentAdmin( admin.getId() ) )
				DataobjectManager.getInstance().setCurrentAdminPassword(Utility.encryptLatest(passwordString));
			
			System.out.println( "AdminPanel>> setAdminPwd: OK!" );
		} catch ( ConsoleException e ) {
	        JOptionPane.showMessageDialog(
				Manager.getFrame(), 
				e.getMessage(),
				msgRes.getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel.consoleError"),
				JOptionPane.ERROR_MESSAGE);

	        if( e.needRelogin() )
	            Manager.getFrame().showLoginPanel();
	        else
	            refreshAndExpand();
	        return;
	    } catch ( Exception e ) {
			System.out.println(
	            "AdminPanel>> setAdminPwd: Exception..." );
	        ConsoleLogger.log( e );
	        return;
	    } finally {
			//After password dialog is done working clear the password from memory
			PasswordClearUtil.clearPasswordInMemory(pwd, dlg.getCenterPanel().getTFPwd());
			PasswordClearUtil.clearPasswordInMemory(dlg.getCenterPanel().getTFPwdCfm().getPassword(), dlg.getCenterPanel().getTFPwdCfm());
			PasswordClearUtil.clearPasswordInMemory(dlg.getCenterPanel().getTFCurrentPwd().getPassword(), dlg.getCenterPanel().getTFCurrentPwd());
	    }
	}	
	
	/**
	 * Builds the password requirements dialog through its builder and shows it. Everything the
	 * dialog changes is handled inside it.
	 */
	public void configurePasswordRequirements() {
		 String title = msgRes.getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel.title.configurePasswordRequirements");
		 ConfigurePasswordRequirementsDlg dialog = new ConfigurePasswordRequirementsDlg.DialogBuilder(
					Manager.getFrame(), title, true).build();
		 dialog.setVisible(true);
	}
	
	/**
	 * Reset lock for an admin
	 */
	public void resetAdminLock() {
		
		AdminObject admin = getCurrentAdminObject();
		if( admin == null )
			return;
        
		try {
			AdminHandler.setAdminLocked( admin, false );

			// add informational message box

			Object[] obj =	new Object[] { admin.getName() };
			String msg = msgRes.getString(
				"com.ralrora.scm.console.ui.admin.admin",
				"AdminPanel.admin_IsUnlocked");
			String description = MessageFormat.format(msg, obj);

			JOptionPane.showOptionDialog(
				Manager.getFrame(),
				description, 
				msgRes.getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel.information"),
				JOptionPane.YES_NO_OPTION, 				 
				JOptionPane.INFORMATION_MESSAGE,
				null, 
				option, 
				option[0] );
			
			try {
				AdmStatusPanel panelAdminStatus = 
					( AdmStatusPanel )getCurrentTaskPanel();
				panelAdminStatus.setSelectedItem( admin );
				setSideBarTasks( panelAdminStatus.getTaskList( admin ) );
			} catch (Exception ex) {
				ConsoleLogger.log(ex);
			}
			System.out.println( "AdminPanel>> resetAdminLock: OK!" );
		} catch (ConsoleException e) {
	        JOptionPane.showMessageDialog(
				Manager.getFrame(), 
				e.getMessage(),
				msgRes.getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel.error"),
				JOptionPane.ERROR_MESSAGE);

	        if( e.needRelogin() )
	            Manager.getFrame().showLoginPanel();
	        else
	            refreshAndExpand();
        }
	}
	
	/**
	 * Turns the admin's copy-policy reminder flag back on by setting the disable flag to false,
	 * and saves the admin. On failure, a fixed failure message is shown instead of the server
	 * text, then relogin or reload follows.
	 */
	public void resetReminder() {
		msg( "resetReminder" );
		
		AdminObject admin = getCurrentAdminObject();
		if( admin == null )
			return;
        
		try {
			admin.setDisableCopyPolicyReminder( false );
			AdminHandler.updateAdmin( admin );
			String msg = msgRes.getString(
				"com.ralrora.scm.console.ui.admin.admin",
				"AdminPanel.success."
				+ "admin_ResetPolicyCopyReminder");
			
			JOptionPane.showOptionDialog(
				Manager.getFrame(),
				msg, 
				msgRes.getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel.information"),
				JOptionPane.YES_NO_OPTION, 				 
				JOptionPane.INFORMATION_MESSAGE,
				null, 
				option, 
				option[0]);
			
			System.out.println( "AdminPanel>> reset policy copy reminder: OK!" );
			try {
				AdmStatusPanel panelAdminStatus = 
					( AdmStatusPanel )getCurrentTaskPanel();
				panelAdminStatus.setSelectedItem( admin );
				setSideBarTasks( panelAdminStatus.getTaskList( admin ) );
			} catch (Exception ex) {
				ConsoleLogger.log(ex);
			}
		} catch ( ConsoleException e ) {
			ConsoleLogger.log( e );
			
			String msg = msgRes.getString(
				"com.ralrora.scm.console.ui.admin.admin",
				"AdminPanel.failed."
				+ "admin_ResetPolicyCopyReminder");
			
	        JOptionPane.showMessageDialog(
				Manager.getFrame(), 
				msg, 
				msgRes.getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel.error"),
				JOptionPane.ERROR_MESSAGE);

            if( e.needRelogin() )
                Manager.getFrame().showLoginPanel();
            else
                refreshAndExpand();
        } 
		
	}

	/**
	 * Add a new domain into the system
	 */
	public void addDomain() {
		msg( "addDomain" );
		
		try {
			// Either call reaches the server, so a ConsoleException here stops the add before the
			// dialog opens and is only logged by the outer catch. The Domains view also resyncs
			// its list through getCurrentDomainObject.
			if ( DOMAINS.equals( getCurrentOutlookButtonKey() ) ) {
				// to merge with current data in database!
				getCurrentDomainObject();
			} else {
				AdminHandler.getDomainList();
			}
	
			// show dialog to gather information
			AddDomainDlg dlg = new AddDomainDlg(
				msgRes.getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel.addDomain"));
	
			if( dlg.isOk() ){
				final String domainID = dlg.getDomainID();
				final String domainName = dlg.getDomainName();
				final String companyName = dlg.getCompanyName();
				final String contactList = dlg.getContactList();
	
				final boolean autoDeleteClient = dlg.isAutoDeleteIdleClient();
				final boolean isCQEnabled = dlg.isCentralQurantineEnabled();
				final boolean autoDeleteNPVDIClient = dlg.isAutoDeleteIdleNPVDIClient();
				final int maxClientIdleDuration = dlg.getMaxClientIdleDuration();
				final int maxNPVDIClientIdleDuration = dlg.getMaxNPVDIClientIdleDuration();
	
				SwingWorker worker = new SwingWorker() {
	
					private DomainObject newDomainObj = null;
					private SimpleProgressDlg progressDlg = null;
					private Exception exception = null;
					
					// The progress dialog is created through invokeLater, so progressDlg can still
					// be null when construct returns. finished checks for null before disposing
					// it. Any exception from addDomain is stored rather than thrown, and finished
					// reports it.
					public Object construct() {
	
						SwingUtilities.invokeLater(
							new Runnable() {
								public void run() {
			        				progressDlg = 
			        					new SimpleProgressDlg(
												Manager.getFrame(),
												msgRes.getString(
														"com.ralrora.scm.console.ui.admin.admin",
														"AdminPanel.addDomain"),
												msgRes.getString(
														"com.ralrora.scm.console.ui.admin.admin",
														"AdminPanel.addingNewDomain"),
												true );
					        		
							        progressDlg.setCursor( 
										Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
							        
							        progressDlg.setVisible( true );
									//notify while showing dialog
				                    AjaxSwingCommonUtil.updateSwingAgentBrowser( true );
								}
			        		} );
	
				        try {
				        	newDomainObj = AdminHandler.addDomain(
									domainID,
									domainName,
									companyName,
									contactList,
									autoDeleteClient,
									maxClientIdleDuration,
									autoDeleteNPVDIClient,
									maxNPVDIClientIdleDuration,
									isCQEnabled );
	
						} catch ( Exception e ) {
							exception = e;
				        }
	
				        return progressDlg;
					}
	
					// On error, a ConsoleException is shown and may lead to relogin; other
					// exceptions are only logged. On success, the Domains view is reloaded or
					// switched to, and the new domain is selected by id. In every case the
					// progress dialog is closed and the title is updated, and a failing
					// updateTitle sends the frame to login.
					public void finished(){
						//notify while closing dialog
						AjaxSwingCommonUtil.updateSwingAgentBrowser( true, 0 );
						if ( exception != null ) {
	
							if( exception instanceof ConsoleException ){
									JOptionPane.showMessageDialog(
											Manager.getFrame(),
											( ( ConsoleException )exception ).getMessage(),
											msgRes.getString(
													"com.ralrora.scm.console.ui.admin.admin",
													"AdminPanel.consoleError"),
											JOptionPane.ERROR_MESSAGE );
	
									if( ( ( ConsoleException )exception ).needRelogin() )
										Manager.getFrame().showLoginPanel();
									else
										refreshAndExpand();
							} else
								ConsoleLogger.log( exception );
	
						} else if ( newDomainObj != null ) {
							
							// If the Domains view is already showing, it is reloaded; otherwise
							// selecting the Domains button switches to it. Either way the index is
							// looked up in the list shown afterwards.
							if ( DOMAINS.equals( getCurrentOutlookButtonKey() ) )
				        		refreshDomain();
                        	else 
                        		selectOutlookButton( DOMAINS );
	
                        	int index = AdminHandler.getIndexOfDomain( 
									newDomainObj.getId(), sideBarPanel.getCurrentContentList() );
	                    
	                    	sideBarPanel.selectIndex( index );
	
						}
	
						if ( progressDlg != null ) {
							progressDlg.setCursor( 
									Cursor.getDefaultCursor() );
							progressDlg.dispose();
						}
	
						try{
							Manager.getFrame().updateTitle();
						}catch(Exception e){
							ConsoleLogger.log( e );
							Manager.getFrame().showLoginPanel();
						}
					}
					
				};
				
				//notify before showing dialog
				AjaxSwingCommonUtil.updateSwingAgentBrowser( true, 5 );
				worker.start();
			}
			dlg.dispose();
		} catch ( ConsoleException e ) {
			ConsoleLogger.log( e );
		}
	
	}
	
	/**
	 * Deletes the selected domain after ActionConfirmationDlg approval. Whether this is the domain
	 * you are administering is worked out before the delete starts, while the current domain id
	 * still names it. The worker then deletes it behind a progress dialog.
	 */
	public void delDomain() {
		DomainObject domain = getCurrentDomainObject();
		if( domain == null )
			return;
	
		//If the current domain is being deleted, inform the user and logoff the session.
		final String currentDomainId = Manager.getCurrentDomainId();	
		final boolean deleteCurrentDomain =
			currentDomainId != null && currentDomainId.equals( domain.getId() );
		
		ActionConfirmationDlg dlg = new ActionConfirmationDlg(
			msgRes.getString(
				"com.ralrora.scm.console.ui.admin.admin",
				"AdminPanel.deleteDomain"), 
			domain.getName(),
			1);
	
		if ( !dlg.isOk() ) {
			dlg.dispose();
			return;
		}
	
		final DomainObject domainObj = domain;
	
		SwingWorker worker = new SwingWorker() {
			private SimpleProgressDlg progressDlg = null;
			private Exception exception = null;
			
			public Object construct() {
	
				SwingUtilities.invokeLater(
					new Runnable() {
						public void run() {
		        			progressDlg = 
		        				new SimpleProgressDlg(
										Manager.getFrame(),
										msgRes.getString(
												"com.ralrora.scm.console.ui.admin.admin",
												"AdminPanel.deleteDomain"),
										msgRes.getString(
												"com.ralrora.scm.console.ui.admin.admin",
												"AdminPanel.deletingDomain"),
										true );
				        		
						        progressDlg.setCursor( 
									Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
						        
						        progressDlg.setVisible( true );
						        //notify while showing dialog
	                    		AjaxSwingCommonUtil.updateSwingAgentBrowser( true );
	                    	    
						}
		        	} );
	
				try {
	
	        		AdminHandler.delDomain( domainObj );
	
				} catch ( Exception e ) {
					exception = e;
		        }
	
		        return progressDlg;
			}
	
			public void finished(){
				//notify while closing dialog
				AjaxSwingCommonUtil.updateSwingAgentBrowser( true, 0 );
				// Deleting the current domain ends the session: if the web console is running the
				// process exits, and otherwise the login panel is shown. Deleting any other domain
				// only reloads the view.
				if ( exception != null ) {
		        	if( exception instanceof ConsoleException ){
						JOptionPane.showMessageDialog(
							Manager.getFrame(),
							( ( ConsoleException )exception ).getMessage(),
							msgRes.getString(
									"com.ralrora.scm.console.ui.admin.admin",
									"AdminPanel.error"),
							JOptionPane.ERROR_MESSAGE );
	
						if( ( (ConsoleException )exception ).needRelogin() )
							Manager.getFrame().showLoginPanel();
						else
				        	refreshAndExpand();
		        	} else {
		    			System.out.println( "AdminPanel>> Exception..." );
		    			ConsoleLogger.log(exception);
		        	}
		        } else if (deleteCurrentDomain) {
		        	//After deleting the current domain,
		        	//the web console must be stopped
		        	AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(()->Utility.exitSystem(0));
		        	Manager.getFrame().showLoginPanel();
		        }
		        else
		        	refreshAndExpand();
	
		        if ( progressDlg != null ) {
					progressDlg.setCursor( Cursor.getDefaultCursor() );
					progressDlg.dispose();
				}
	
				try{
					Manager.getFrame().updateTitle();
				}catch(Exception e){
					ConsoleLogger.log( e );
					Manager.getFrame().showLoginPanel();
				}
			}
			
		};
		
		//notify before showing dialog
		AjaxSwingCommonUtil.updateSwingAgentBrowser( true, 5 );
		worker.start();
		dlg.dispose();
	}
	
	/**
	 * Rename a domain
	 */
	public void renameDomain() {
		DomainObject domain = getCurrentDomainObject();
		if( domain == null )
			return;
	
		RenameDomainDlg dlg = new RenameDomainDlg( domain );
		dlg.setVisible( true );
		if( dlg.isCancelled() )
			return;
	
		String oldDomainName = domain.getName();
		String newDomainName = dlg.getDomainName();
		if( oldDomainName.equals( newDomainName ) ) {
			System.out.println(
				"AdminPanel>> renameDomain:"
				+ " same domain name so no need to change!" );
			return;
		}
		
		try {
			// The name is changed on the object before saving; on failure the catch reloads the
			// list from the server.
			domain.setName( newDomainName );
			AdminHandler.updateDomain( domain );		
	
			Object[] obj = new Object[] { oldDomainName, newDomainName };
			String msg = msgRes.getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel.domain_WasRenamedTo_");
			String description = MessageFormat.format( msg, obj );
	
			ConsoleLogger.logAdminEvent(4130,
					description);
			refreshDomainWithSelection( domain );
			
			// if this domain is the current domain, update the title
			String currentDomainId = Manager.getCurrentDomainId();
			if( currentDomainId != null &&
				currentDomainId.equals( domain.getId() ) )
				Manager.getFrame().updateTitle();
			
			try {
			    DomainStatusPanel panelDomainStatus = 
	                    ( DomainStatusPanel )getCurrentTaskPanel();
					panelDomainStatus.setSelectedItem( domain );
			} catch (Exception ex) {
				ConsoleLogger.log(ex);
			}
			
			// The enrollment check uses the current domain id, not the renamed domain's id.
			if( CloudUtil.isCloudEnrolled( currentDomainId ) ) {
				//Delete token, then re-obtain.
				AdminHandler.deleteAccessToken(AdminObject.retrieveCurrentAdminObject().getAdminId());
				GUIManager.getAccessToken();
			}
		} catch ( ConsoleException e ) {
			JOptionPane.showMessageDialog(
				Manager.getFrame(), 
				e.getMessage(),
				msgRes.getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel.consoleError"),
				JOptionPane.ERROR_MESSAGE);
			if (e.needRelogin())
				Manager.getFrame().showLoginPanel();
			else
				refreshAndExpand();
		} catch (Exception e) {
	
			ConsoleLogger.log(e);
		}
	
	}
	
	/**
	 * Switch to a new domain to manage
	 */
	
	public void switchToDomain() {
		msg( "switchToDomain" );

		DomainObject domain = getCurrentDomainObject();
		if( domain == null )
			return;

		// switch the current domain, and save the previous domain information
		String prevCurrentDomainId = Manager.getCurrentDomainId();
		if( prevCurrentDomainId != null &&
			prevCurrentDomainId.equals( domain.getId() ) ) {
			System.out.println(
				"AdminPanel>> switchToDomain: Same domain! No need to switch!" );
			JOptionPane.showMessageDialog(
				Manager.getFrame(), 
				msgRes.getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel.youAreAlreadyAdministratingThisDomain"),
				msgRes.getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel.switchTo..."),
				JOptionPane.WARNING_MESSAGE );
			return;
		}

		String domainName = domain.getName();

		// if the domain is disable
		if (!domain.isEnabled()) {
			JOptionPane.showMessageDialog(Manager.getFrame(), msgRes
					.getString(
							"com.ralrora.scm.console.ui.admin.admin",
							"AdminPanel.domainIsDisabled"),

					msgRes.getString(
							"com.ralrora.scm.console.ui.admin.admin",
							"AdminPanel.switchTo..."),

					JOptionPane.WARNING_MESSAGE);
			return;
		}
	
		Object[] obj = new Object[] { domainName };
		String msg = msgRes.getString(
				"com.ralrora.scm.console.ui.admin.admin",
				"AdminPanel.areYouSureToAdmiThisDomain");
		String description = MessageFormat.format( msg, obj );
	
		if( JOptionPane.YES_OPTION != 
			JOptionPane.showConfirmDialog(
				Manager.getFrame(), 
				description, 
				msgRes.getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel.admiThisDomain"),
				JOptionPane.YES_NO_OPTION))
			return;
	
		try {

			String domainId = domain.getId();
			AdminHandler.switchToDomain( domainId );
			
			String currentDomainId = Manager.getCurrentDomainId();
			// Worked cases, with the previous domain A and target B. If the current id is still A,
			// the domain is treated as disabled: a message is shown and the view reloads. If the
			// current id became null, you lose access to A, so you are logged out. If there was no
			// previous domain and the id is still null, the disabled message is shown. If the id
			// is some other domain C, you are logged out.
			if( !domainId.equals( currentDomainId ) ) {

				// to make sure the current domain is really enabled
				// if current domain is null it means it's really disabled
				// else if current domain is not disabled it should have
				// enabled the current domain

				// this is possible. for example: disable this domain
				// in other administration console and switch to this
				// domain in this console at the same time
				boolean needLogout = false;
				if( currentDomainId == null || 
					currentDomainId.length() < 1 ) {
					
					// if previous current domain is null, it means it's
					// administrating global domain now
					// if previous current domain is not null, it means
					// it's administrating previous current domain which
					// is enabled
					
					needLogout = ( prevCurrentDomainId != null &&
								   prevCurrentDomainId.length() > 0 );
				} else 
					// if current domain is enabled and is not the
					// previous current domain
					needLogout = !currentDomainId.equals( prevCurrentDomainId );

				if( needLogout ) {
						
					obj = new Object[] { domainName };
					msg = msgRes.getString(
							"com.ralrora.scm.console.ui.admin.admin",
							"AdminPanel.cannotAdminThisDomainYouNeedToLogin");
					
					description = MessageFormat.format( msg, obj );
					
					JOptionPane.showMessageDialog(
						Manager.getFrame(), 
						description, 
						msgRes.getString(
							"com.ralrora.scm.console.ui.admin.admin",
							"AdminPanel.information"),
						JOptionPane.INFORMATION_MESSAGE);
					
					Manager.getFrame().showLoginPanel();
					return;
				} else {

					// current domain is disabled, and the current domain
					// is previous current domain, refresh the page
					
					obj = new Object[] { domainName };
					msg = msgRes.getString(
							"com.ralrora.scm.console.ui.admin.admin",
							"AdminPanel.cannotAdminThisDomainItIsDisabled");
					description = MessageFormat.format( msg, obj );

					JOptionPane.showMessageDialog(
						Manager.getFrame(), 
						description,  
						msgRes.getString(
							"com.ralrora.scm.console.ui.admin.admin",
							"AdminPanel.information"),
						JOptionPane.INFORMATION_MESSAGE );
					
					refreshAndExpand();
					return;
				} 
			}

			// Moving from no domain to a domain adds the domain-related panels to the main panel.
			// The title and the shown page are then updated for the new domain.
			if( prevCurrentDomainId == null && currentDomainId != null ){
				MainPanel main = ( MainPanel )Manager.getFrame().getPanel();
				main.insertDomainRelatedPanels( "server" );		
			}
			
			Manager.getFrame().updateTitle();
			setComponent( domain );

			obj = new Object[] { domainName };
			msg = msgRes.getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel.theCurrentDomainIs_");
			description = MessageFormat.format( msg, obj );

			JOptionPane.showMessageDialog(
				Manager.getFrame(), 
				description, 
				msgRes.getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel.information"),
				JOptionPane.INFORMATION_MESSAGE );
         
		} catch ( ConsoleException e ) {
			JOptionPane.showMessageDialog(
				Manager.getFrame(), 
				e.getMessage(),
				msgRes.getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel.consoleError"),
				JOptionPane.ERROR_MESSAGE );
            
            if( e.needRelogin() )
                Manager.getFrame().showLoginPanel();
            else
                refreshAndExpand();
			return;
		} catch ( Exception ex ) {
			ConsoleLogger.log( ex );
			return;
		}	
	}
	
	/**
	 * Edit a current domain's properties/information
	 */
	public void editDomain() {
		msg( "editDomain" );
	
		DomainObject domain = getCurrentDomainObject();
		if( domain == null )
			return;
	
        Object[] obj = new Object[] { domain.getName() };
		String msg = msgRes.getString(
                "com.ralrora.scm.console.ui.admin.admin",
                "AdminPanel.editDomainPropertiesFor_");
        
		String description = MessageFormat.format( msg, obj );
        
		DomainPropsDlg dlg = new DomainPropsDlg(
			Manager.getFrame(), 
			description, 
			true);
        
		dlg.init( domain );
		dlg.setVisible( true );
	
		if( dlg.isCancelled() )
			return;
	
		try {
			domain.setCompanyName( dlg.getCompanyName() );
			domain.setContactList( dlg.getContactList() );
			domain.setLoginBannerTitle( dlg.getLoginBannerTitle() );
			domain.setLoginBannerText( dlg.getLoginBannerText() );
			domain.setDisplayLoginBanner( dlg.isDisplayLoginBanner() );
			domain.setOptRememberPassword( dlg.getRememberPasswordStatus() );
			domain.setOptAllowNeverExpiringPassword( dlg.getAllowNeverExpiringPasswordStatus() );
			domain.setOptAutoDeleteIdleClient( dlg.isAutoDeleteIdleClient() );
			domain.setOptMaxClientIdleTime( dlg.getMaxClientIdleDuration() );
			domain.setOptAutoDeleteIdleNPVDIClient( dlg.isAutoDeleteIdleNPVDIClient() );
			domain.setOptMaxNPVDIClientIdleTime( dlg.getMaxNPVDIClientIdleDuration() );
			domain.setCQEnabled( dlg.isCQEnabled() );
			AdminHandler.updateDomain( domain );
	
			obj = new Object[] { domain.getName() };
			
			msg = msgRes.getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel.thePropertiesOfDomain_was"
            		+ "Changed");
			
	        description = MessageFormat.format( msg, obj );
			ConsoleLogger.logAdminEvent(
				4111, description);
	        
	        sideBarPanel.revalidate();
			
            try {
                DomainStatusPanel panelDomainStatus = 
                    ( DomainStatusPanel )getCurrentTaskPanel();
				panelDomainStatus.setSelectedItem( domain );
            } catch (Exception ex) {
                ConsoleLogger.log(ex);
            }
		} catch( ConsoleException e ){
	        JOptionPane.showMessageDialog(
				Manager.getFrame(),
				e.getMessage(),
				msgRes.getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel.consoleError"),
				JOptionPane.ERROR_MESSAGE);

	        if( e.needRelogin() )
	            Manager.getFrame().showLoginPanel();
	        else
	            refreshAndExpand();
		} catch ( Exception e ) {
			ConsoleLogger.log( e );
		}
	}
	
	/**
	 * Export an existing domain into a file
	 */
	public void exportDomain() {
		final DomainObject domain = getCurrentDomainObject();
		if( domain == null )
			return;

		final String domainName = domain.getName();
		final String domainID = domain.getId();
		
		String title =
			msgRes.getString(
				"com.ralrora.scm.console.ui.admin.admin",
				"AdminPanel.exportDomain.title");		

		String filePath = getClientExportFilePath( domainName, title );
		
		if( filePath == null )
			return;
         
		File exportFile = new File( filePath );

		if( !Utility.validateExportFilePath( 
			Manager.getFrame(), 
			exportFile, 
			title,
			".dat", AjaxSwingCommonUtil.isAjaxSwingRunning() ) )
			return;

		SwingWorker worker = new SwingWorker() {
			
			private SimpleProgressDlg progressDlg = null;
			public Object construct() {
	
				SwingUtilities.invokeLater(
					new Runnable() {
						public void run() {
		        				progressDlg = 
									new SimpleProgressDlg(
										Manager.getFrame(),
										msgRes.getString(
												"com.ralrora.scm.console.ui.admin.admin",
												"AdminPanel.exportDomain"),
										msgRes.getString(
												"com.ralrora.scm.console.ui.admin.admin",
												"AdminPanel.exportingDomain"),
										true );
					        		
							  progressDlg.setCursor( 
									Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
						        
							  progressDlg.setVisible( true );
				              //notify while showing dialog
				              AjaxSwingCommonUtil.updateSwingAgentBrowser( true );
						}
		        	} );
				// Loops until the export below sets completed to true, checking once a second.
				while(!completed){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {}
				}
			    return progressDlg;
			}
	
			public void finished(){
				//notify while closing dialog
				AjaxSwingCommonUtil.updateSwingAgentBrowser( true, 0 );
				if ( progressDlg != null ) {
					progressDlg.setCursor( 
						Cursor.getDefaultCursor() );
					progressDlg.dispose();
			        
				}
				completed = false;
			}
			
		};
		
		//notify before showing dialog
		AjaxSwingCommonUtil.updateSwingAgentBrowser( true, 5 );
		worker.start();

		try{
			InputStream inputStream = GUIManager.exportDomain(domainName, domainID);
			// The extension check ignores case: "Sales" becomes "Sales.dat" and "Sales.DAT" is
			// kept as is. Only filePath gets the suffix; exportFile keeps the name that was
			// chosen.
			boolean exportFileHasPostfix = false;
			String exportFileName = exportFile.getName().toLowerCase(Locale.ENGLISH);
			exportFileHasPostfix = exportFileName.endsWith(".dat");
			//domain exporting file extension .dat
			if (!exportFileHasPostfix)
				filePath = filePath + ".dat";
	        Utility.saveFile(inputStream, filePath);
			completed = true;

			String description = msgRes.getString(
				"com.ralrora.scm.console.ui.admin.admin",
				"AdminPanel.exportDomainDesc" );

			String fm = MessageFormat.format(
			    description, domainName );

			ConsoleLogger.logAdminEvent(
				4134, fm );

		} catch ( Exception e ) {
			// stop the progress worker
			completed = true;
			JOptionPane.showMessageDialog(
					Manager.getFrame(),
					msgRes.getString(
							"com.ralrora.scm.console.ui.admin.admin",
							"AdminPanel.error.FailedToExportDomain")
							+ e.getMessage());
			ConsoleLogger.log( e );
			return;
		}
		// The success message is only shown when the web console is not running.
		AjaxSwingCommonUtil.executeIfWebConsoleIsNotRunning(()->
			JOptionPane.showMessageDialog(
			    Manager.getFrame(),
			    MessageResources.getInstance()
			        .getString( "com.ralrora.scm.console.ui.admin.admin",
			            "AdminPanel.exportDomainSuccessMsg"))
		);
	}

	/**
	 * Opens a file chooser with the export filter and domainName.dat as the suggested file. In the
	 * web (AjaxSwing) mode it is shown as a save dialog; on the desktop it is an open-style dialog
	 * with the Export button text. Cancel, no selection, or a blank path all return null.
	 */
	protected String getClientExportFilePath( final String domainName, final String title ) {

		JFileChooser fc = new JFileChooser();
		fc.setAcceptAllFileFilterUsed( false );
		fc.setFileFilter( new ExportFileFilter() );

		String path = domainName + ".dat";
		fc.setSelectedFile( new File( path ) );
		fc.setDialogTitle( title );
		fc.setApproveButtonText(
				MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.admin.admin",
						"AdminPanel.button.Export") );
		if ( AjaxSwingCommonUtil.isAjaxSwingRunning() ) {
			fc.setDialogType( JFileChooser.SAVE_DIALOG );
			fc.setSelectedFile( new File( path ) );
			fc.updateUI();
			if ( JFileChooser.APPROVE_OPTION != fc.showSaveDialog( Manager.getFrame() ) ) {
				return null;
			}
		} else if ( JFileChooser.APPROVE_OPTION != fc.showOpenDialog( Manager.getFrame() ) ){
			return null;
		}
		if( fc.getSelectedFile() == null )
			return null;

		path = fc.getSelectedFile().getAbsolutePath();

		if( path == null || path.trim().length() == 0 )
			return null;

		return path;
	}

	/**
	 * chooser is reused between imports by getExportFileChooser. completed is the flag that
	 * exportDomain sets and its worker polls.
	 */
	JFileChooser chooser = null;
	boolean completed = false;

	/**
	 * Import a domain into the system
	 */
	public void importDomain() {
		chooser = getExportFileChooser();

		final MessageResources msgRes = MessageResources.getInstance();
		chooser.setApproveButtonText( UIText.get( 2048 ) );
		chooser.setDialogTitle( msgRes.getString(
			"com.ralrora.scm.console.ui.admin.admin",
			"AdminPanel.title.ImportDomain") );
		chooser.updateUI();

		int retCode = chooser.showDialog( Manager.getFrame(), null );
		if( retCode == JFileChooser.CANCEL_OPTION ) {
			return;
		}

		final File f = chooser.getSelectedFile();

		try {
			List<String> domainInfo = getDomainInformationsFromZipFile( f.toPath() );
			if ( domainInfo.size() != 2 ) {
				throw new ConsoleException(
					ErrorCode.OBJECT_CONTENT_CORRUPTED, 55 );
			}

			final String domainID = domainInfo.get( 0 );
			final String domainName = validateDomainName( domainInfo.get( 1 ) );
			if( domainName == null ) {
				return;
			}

			boolean needWash = false;

			// Used as an existence probe: a successful fetch means the id is already taken, and a
			// ConsoleException means it is free.
			try {
				GUIManager.getObject( "SemDomain", domainID );

				needWash = true;
			} catch ( ConsoleException ce ) {
				needWash = false;
			}

			final boolean washID = needWash;

			SwingWorker worker = new SwingWorker() {

				DomainObject newDomainObj = null;
				SimpleProgressDlg progressDlg = null;
				Exception exception = null;

				public Object construct() {

					SwingUtilities.invokeLater(
						new Runnable() {
							public void run() {
								progressDlg = new SimpleProgressDlg(
									Manager.getFrame(),
									msgRes.getString(
										"com.ralrora.scm.console.ui.admin.admin",
										"AdminPanel.importDomain"),
									msgRes.getString(
										"com.ralrora.scm.console.ui.admin.admin",
										"AdminPanel.importingDomain"),
									true );

								progressDlg.setCursor(
									Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

								progressDlg.setVisible( true );
								//notify while showing dialog
	                    		AjaxSwingCommonUtil.updateSwingAgentBrowser( true );
							}
						} );
					try {
						GUIManager.importDomain(
							f.getCanonicalPath(), domainName, domainID, washID );
						String description =
							msgRes.getString(
								"com.ralrora.scm.console.ui.admin.admin",
								"AdminPanel.importDomainDesc" );

						String fm = MessageFormat.format(
							description, domainName );

						ConsoleLogger.logAdminEvent(
							4133, fm );

						newDomainObj =
							AdminHandler.getDomainObjByName(
								domainName , true );

					} catch ( Exception e ) {
						exception = e;
					}

					return progressDlg;
				}

				public void finished(){
					//notify while closing dialog
					AjaxSwingCommonUtil.updateSwingAgentBrowser( true, 0 );
					if ( exception != null ) {
						if( exception instanceof ConsoleException ){
							JOptionPane.showMessageDialog(
								Manager.getFrame(),
								exception.getMessage(),
								msgRes.getString(
									"com.ralrora.scm.console.ui.admin.admin",
									"AdminPanel.consoleError"),
								JOptionPane.ERROR_MESSAGE );

							if( ( (ConsoleException )exception ).needRelogin() )
								Manager.getFrame().showLoginPanel();
							else
								refreshAndExpand();
						} else
							ConsoleLogger.log( exception );
					} else {

						if ( DOMAINS.equals( getCurrentOutlookButtonKey() ) )
							refreshDomain();
						else
							selectOutlookButton( DOMAINS );

						int index = AdminHandler.getIndexOfDomain(
							newDomainObj.getId(), sideBarPanel.getCurrentContentList() );

						sideBarPanel.selectIndex( index );
					}

					if ( progressDlg != null ) {
						progressDlg.setCursor(
							Cursor.getDefaultCursor() );
						progressDlg.dispose();
					}
					try{
						Manager.getFrame().updateTitle();
					}catch(Exception e){
						ConsoleLogger.log( e );
						Manager.getFrame().showLoginPanel();
					}
				}
			};
			//notify before showing dialog
			AjaxSwingCommonUtil.updateSwingAgentBrowser( true, 5 );
			worker.start();

			System.out.println( "AdminPanel>> importDomain: Done!" );

			JOptionPane.showMessageDialog( Manager.getFrame(),
				MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel.importDomainSuccessMsg" ),
				MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel.importDomain.title" ),
				JOptionPane.INFORMATION_MESSAGE );

		} catch ( ConsoleException e ) {
			AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(()->{
				//when doing Ajax console we need to remove the uploaded temporary file
			    if(!f.delete()) {
			        System.err.println( "AdminPanel: importDomain: Error-> Failed to delete file:" + f.getPath() );
			    }
			});
			showImportDomainErrorDialog( msgRes, e );
		}
	}

	/**
	 * Rejects a missing or unreadable file with a ConsoleException before it is opened. The stream
	 * is opened in try-with-resources so it is closed on every path. An I/O failure while reading
	 * becomes a ConsoleException carrying the numeric code used below.
	 */
	protected List<String> getDomainInformationsFromZipFile(final Path file)
			throws ConsoleException {
		if( !Files.exists( file ) ) {
            ConsoleLogger.log( "importDomain: Error-> File does NOT exist!"
							   + " file=" + file.normalize() );
            throw new ConsoleException(
				-535756800, 134 );
        }

        if( !Files.isReadable( file ) ) {
            ConsoleLogger.log( 
				"importDomain: Error-> File is NOT readable!"
				+ " file=" + file.normalize() );

            throw new ConsoleException(
				msgRes.getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel.domainFileNoPrivilege") );
        }
		try (InputStream reader = Files.newInputStream( file )) {
			return getDomainInformationsFromZip( reader );
        } catch( IOException e ) {
            ConsoleLogger.logError( "AdminPanel: getDomainInformationsFromZipFile:"
				+ " Error-> IOException,"
				+ " file: '" + file + EXCEPTION_PREFIX + e.getMessage() );
            throw new ConsoleException(
				-535691264, 135 );
        }
	}

	/**
	 * Scans zip entries for the metadata folder. The first entry whose path contains
	 * BASIC_METADATA after position 0 gives the domain id. Later entries whose path ends with that
	 * id are read and parsed until one holds a SemDomain, and [id, name] is then returned. If none
	 * does, the list holds only the id or is empty, and importDomain rejects it because it does
	 * not have size 2.
	 */
	protected List<String> getDomainInformationsFromZip(InputStream zipdata)
			throws ConsoleException {
		msg( "getDomainInformationsFromZip" );
		List<String> domainInfo = new ArrayList< String >();
		
		final String METADATA = "BASIC_METADATA";
		String domainID = null;
		
		try (ZipInputStream zipIn = new ZipInputStream( zipdata );) {
		    ZipEntry zipEntry = null;
		    
		    int count = -1;
		    byte[] data = new byte[ 2048 ];
		    
		    //search BASIC_METADATA folder
		    while( ( zipEntry = zipIn.getNextEntry() ) != null) {
				String path = zipEntry.getName();
				int begin = path.indexOf( METADATA );
				if (begin > 0) {
					if (StringUtilities.isEmpty(domainID)) {
						// Example with separator "/": for "x/BASIC_METADATA/abc123/abc123", begin
						// is 2 + 14 + 1 = 17, end is the next "/" at 23, and the id is "abc123".
						// The separator searched for is the local system's file.separator.
						begin += METADATA.length() + 1;
						int end = path.indexOf(
							System.getProperty("file.separator"), begin);
						if (end > 0)
							domainID = path.substring(begin, end);
						
						if( !StringUtilities.isEmpty(domainID) )
							domainInfo.add(domainID);
					}
					// A metadata entry that yields no id marks the file as corrupted.
					if( StringUtilities.isEmpty(domainID) )
						throw new ConsoleException( ErrorCode.OBJECT_CONTENT_CORRUPTED );
					if( path.endsWith(domainID) )
					{
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// The entry is read to its end in 2048-byte chunks before decoding as
						// UTF-8.
						while ((count = zipIn.read(data, 0, 2048)) != -1)
								baos.write(data, 0, count);
						
						String content = baos.toString("UTF-8");
	                	// Everything up to and including the first "-->" is dropped, so a leading
	                	// XML comment does not reach the parser.
	                	if ( content != null 
	                		 && content.indexOf( "-->" ) != -1) {
	                		content = content.substring( 
	                				 content.indexOf( "-->" ) + 3 );
	                	}
						
						// Any parse failure, runtime or checked, becomes OBJECT_CONTENT_CORRUPTED.
						// Content that parses to a schema other than SemDomain is skipped, and the
						// scan goes on.
						try{
	                    	AbstractSchema schema = SchemaContainer.readXML( 
								content.getBytes("UTF-8") );
	
	                    	if( schema instanceof SemDomain ) {
	                    		domainInfo.add( ( (SemDomain )schema ).getName() );
								return domainInfo;
	                    	}
													
			            } catch ( RuntimeException e ) {
							throw new ConsoleException(
    							ErrorCode.OBJECT_CONTENT_CORRUPTED);			
			            } catch ( Exception e ) {
							throw new ConsoleException(
    							ErrorCode.OBJECT_CONTENT_CORRUPTED );			
			            }
					}
				}
		    }
	    }catch( IOException e ) {
			ConsoleLogger.logError(
				"AdminPanel: getDomainInformationsFromZip: Error-> IOException: '"
				+ EXCEPTION_PREFIX + e.getMessage() );
			throw new ConsoleException(
					-535691264, 135 );
        } catch( ConsoleException e ) {
			ConsoleLogger.logError(
				"AdminPanel: getDomainInformationsFromZip:"
				+ " Error-> ConsoleException: '"
				+ EXCEPTION_PREFIX + e.getMessage() );			
			throw e;
		}
		return domainInfo;
	}

	/**
	 * Returns the name to import with, or null when the user cancels. For the two validation codes
	 * tested below, a rename dialog opens and its answer is checked again by calling this method
	 * recursively. The prompt repeats until the name passes or the user cancels. Other codes keep
	 * the name unchanged.
	 */
	private String validateDomainName( String name ) {
		msg( "validateDomainName" );

		if ( name == null ) {
			return null;
		}
		String newName = name;
		int validationCode = AdminHandler.validateDomainInfo( null, name );
		
		// name too long or already in use
		if ( validationCode == -4 ||
			 validationCode == -2 ) {
	
			RenameDomainDlg dlg = new RenameDomainDlg( name, true );
			dlg.setVisible( true );
	
			if( dlg.isOk() ) {
				newName = dlg.getDomainName();
				newName = validateDomainName( newName );
			}
	
			if( dlg.isCancelled() ) {
				return null;
			}
		}
		return newName;
	}

	/**
	 * Shows the exception text, or a generic import failure message when that text is empty.
	 */
	protected void showImportDomainErrorDialog( MessageResources msgRes, Exception e ) {
		String errMsg = e.getMessage();

		if ( StringUtilities.isEmpty( errMsg ) ) {
			System.err.println( "AdminPanel: importDomain: Import Domain Failed."
				+ " No error message, displaying default error message." );
			UIUtilities.showErrorDialog(
				msgRes.getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel.failedToImportDomain") );
		} else {
			System.err.println( errMsg );
			UIUtilities.showErrorDialog( errMsg );
		}
	}

	/**
	 * executeIfInWebConsoleOrAny receives chooser == null as its flag, evaluated at the time of
	 * the call. When it runs the block, a fresh chooser without the accept-all filter is created;
	 * otherwise the earlier chooser is reused. The export filter is set each time.
	 */
	private JFileChooser getExportFileChooser() {
		AjaxSwingCommonUtil.executeIfInWebConsoleOrAny(() -> {
			chooser = new JFileChooser();
			chooser.setAcceptAllFileFilterUsed( false );
		}, chooser == null);
		chooser.setFileFilter( new ExportFileFilter() );
	
		return chooser;
	}
	
	/**
	 * Delete a license
	 */
	public void deleteLicense() {
	    msg( "deleteLicense" );
	
	    LicenseChainObject deleteTarget = getCurrentLicenseChainObject();
	    // AWS licenses cannot be deleted
	    if ( deleteTarget.getLicenseCategory() == 6 ) {
	    	UIUtilities.showInfoDialog( msgRes.getString(
	                "com.ralrora.scm.console.ui.admin.admin",
	                "AdminPanel.noDeleteAWSLicenseMsg" ) );
	    	return;
	    }
	
	    try {
	        String msg = null;
	        if ( LicenseHandler.getLicenseChains().size() > 1 ) {
	               msg =  msgRes.getString(
	                    "com.ralrora.scm.console.ui.admin.admin",
	                    "AdminPanel.confirmDeleteLicenseMsg" );
	        } else {
	            msg = msgRes.getString(
	                    "com.ralrora.scm.console.ui.admin.admin",
	                    "AdminPanel.confirmDeleteLastLicenseMsg" );
	        }
	        int dlgResult = UIUtilities.confirmYesNoOptionDialog(
	                msg, 
	                msgRes.getString(
	                	"com.ralrora.scm.console.ui.admin.admin",
	                	"AdminPanel.confirmDeleteLicense" ) );
	
	        if ( dlgResult != JOptionPane.OK_OPTION )
	            return;
	
	        LicenseHandler.removeLicenseChainFromSystem(deleteTarget);
	    } catch ( ConsoleException e ) {
	        ConsoleLogger.log( e );
	        String msg = e.getMessage();
	        if ( e.getErrorCode() ==  306184192 )
	            msg = e.getMessage() + MessageResources.getInstance().getString(
	                    "com.ralrora.scm.console.ui.admin.dlg.admindialog", 
	                    "IPLLicenseHandler.invalidOrCorruptedLicense" );
	        JOptionPane.showMessageDialog(
	        		this,
	                IPLLicenseHandler.getHyperLinkEditorPane( msg, "", true, 290 ),
	                MessageResources.getInstance().getString(
	                        "com.ralrora.scm.console.ui.admin.dlg.admindialog", 
	                        "IPLLicenseHandler.error" ),
	                JOptionPane.ERROR_MESSAGE );
	    }
	
	    refreshLicenses();
	    refreshAndExpand();
	}
	

	/**
	 * Open the license activation wizard
	 */
	public void inproductactivationLicense() {
		new LicenseActivationWizardDialog();
		refreshLicenses();
	}
	
	/**
	 * Recover previously deleted license
	 */
	public void recoverLicense() {
		new RecoverDeletedLicenseDialog();
		refreshLicenses();
	}
	
	/**
	 * Show how to purchase additional licenses
	 */
	public void purchaseAdditionalLicense() {
		HelpUtil.showPurchaseAdditionalLicenses();
	}	
	
	/**
	 * Expands the node's path and, when focused, selects it too.
	 */
	public void expand( DefaultMutableTreeNode node, boolean focused ) {
		TreePath path = new TreePath( node.getPath() );
		tree.expandPath( path );
		if ( focused ) {
			tree.setSelectionPath( path );
		}
	}
	
	/**
	 * Walks the tree by names, level by level: the first name must match the root, and each later
	 * name is looked for among the children of the last match. A match is expanded and the walk
	 * descends to its first child; a miss moves to the next sibling. The walk stops when all names
	 * match, a leaf is reached or the siblings run out. With focused set, the deepest match is
	 * selected, or the root if nothing matched.
	 */
	public void expand( ArrayList< String > listPathStr, boolean focused ) {
		msg( "expand list" );
		if ( (listPathStr == null) || (listPathStr.size() == 0) )
			return;
		
		TimeCounter counter = new TimeCounter();
		counter.start();
		System.out.println( msgRes.getString(
			"com.ralrora.scm.console.ui.admin.admin",
			"AdminPanel.beginExpand..."));

		DefaultTreeModel model = ( DefaultTreeModel )tree.getModel();
		DefaultMutableTreeNode node =
			( DefaultMutableTreeNode ) model.getRoot();
		
		TreeItem treeItem = null;
		DefaultMutableTreeNode currentNode = node;
		int i = 0, size = listPathStr.size();
		while ( i < size ) {
			treeItem = ( TreeItem )node.getUserObject();
			if ( treeItem != null 
					&& treeItem.getName().equals( listPathStr.get( i ) ) ) {
				//find expand path
				expand( node, false );
				currentNode = node;
				i++;
				if ( node.getChildCount() != 0 ) {
					node = ( DefaultMutableTreeNode ) node.getFirstChild();
					continue;
				}				
			} else {
				node = node.getNextSibling();
				if ( node != null )
					continue;
			}
			break;
		}
		if ( focused ) {
			TreePath path = new TreePath( currentNode.getPath() );
			tree.setSelectionPath( path );
		}
		
		counter.stop();
	}

	public void removeSelectedNode() {
		DefaultMutableTreeNode node = ( DefaultMutableTreeNode )
				tree.getLastSelectedPathComponent();
		UIUtilities.removeTreeNode( tree, node, true );
	}

	/**
	 * set the default divider location to 220
	 */
	protected int getDefaultDividerLocation() {
		return 220;
	}

	/**
	 * view
	 */
	protected String getSideBarViewPaneTitle() {
		return MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.admin.admin",
				"AdminPanel.title.view");
	}
	
	/**
	 * Remove the admin with the selected adminName
	 * from the sideBar
	 * 
	 * @param adminName
	 */
	public void removeSelectedAdmin( String adminName ) {
		try {
			List<AdminObject> adminList = AdminHandler.getAdminList();
			for (int i = 0; i < adminList.size(); i++) {
				AdminObject aObj = adminList.get(i);
				if ( aObj.getAdminName().equals( adminName ) ){
					adminList.remove( aObj );
				}
				else {
					System.out.println( "admin Type : " + aObj.getAdminType() );
				}
			}	
			sideBarPanel.setButtonList( adminList );
			setSideBarViews( sideBarPanel );
			
			if ( selectedAdminId != null ) {
				int index = AdminHandler.getIndexOfAdmin(
						selectedAdminId, adminList );
				sideBarPanel.selectIndex( index );
			} else {
				sideBarPanel.selectIndex( 0 );
			}
			
			// set view pane title
	        setViewPaneTitle(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel.title.viewAdmins"));
			
		} catch (ConsoleException e) {
			JOptionPane.showMessageDialog(
				Manager.getFrame(), 
				e.getMessage(),
				msgRes.getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel.consoleError"),
				JOptionPane.ERROR_MESSAGE);
			Manager.getFrame().showLoginPanel();
		}
	}
	
	/**
	 * Refresh Admin
	 */
	public void refreshAdmin() {
		try {
			AdminHandler.refreshCurrentAdmin();
			List<AdminObject> adminList = AdminHandler.getAdminList();
			sideBarPanel.setButtonList( adminList );
			setSideBarViews( sideBarPanel );

			if ( selectedAdminId != null ) {
				int index = AdminHandler.getIndexOfAdmin(
						selectedAdminId, adminList );
				sideBarPanel.selectIndex( index );
			} else {
				sideBarPanel.selectIndex( 0 );
			}

			// set view pane title
	        setViewPaneTitle(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel.title.viewAdmins"));	
			
		} catch (ConsoleException e) {
			JOptionPane.showMessageDialog(
				Manager.getFrame(),
				e.getMessage(),
				msgRes.getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel.consoleError"),
				JOptionPane.ERROR_MESSAGE);
			Manager.getFrame().showLoginPanel();
		}
	}
	
	/**
	 * Runs on every button change. It saves the selection of the view being left, judged by
	 * lastOutlookButton and the selection's type, notifies serverPanel when Servers is not the
	 * target, loads the target view and records it. Example: going from Domains to Administrators
	 * saves the selected domain's id, calls switchOut, and refreshAdmin restores the remembered
	 * admin.
	 */
	protected void resetSideBar( final String actionCommand ) {
		msg( "resetSideBar" );

		TreeItem selected = sideBarPanel.getCurrentSelection();
		if ( ADMINISTRATORS.equals( lastOutlookButton ) ) {
			if ( selected != null
					&& selected instanceof AdminObject ) {
				selectedAdminId = selected.getId();
			}
		} else if ( DOMAINS.equals( lastOutlookButton ) ) {
			if ( selected != null
					&& selected instanceof DomainObject ) {
				selectedDomainId = selected.getId();
			}
		} else if ( INSTALL_PACKAGES.equals( lastOutlookButton ) ) {
			if ( selected != null
					&& selected instanceof GenericTreeObject ) {
				selectedPackageItemType =
						((GenericTreeObject)selected).getItemType();
			}
		} else if ( LICENSES.equals( lastOutlookButton ) ) {
			if ( selected != null ) {
				selectedLicenseId = selected.getId();
			}
		}
		if ( !SERVERS.equals( actionCommand ) ) {
			serverPanel.switchOut();
		}
				
		if ( ADMINISTRATORS.equals( actionCommand ) ) {
			refreshAdmin();
			currentOutlookPanel = this;
		} else if ( DOMAINS.equals( actionCommand ) ) {
			refreshDomain();
			currentOutlookPanel = this;
		} else if ( SERVERS.equals( actionCommand ) ) {
			serverPanel.refreshTaskBarViews();
			// notify serverPanel switched in
			serverPanel.switchIn();
			currentOutlookPanel = serverPanel;
		} else if ( INSTALL_PACKAGES.equals( actionCommand ) ) {
			refreshAdmin();
		    refreshInstallPackages();	
		    currentOutlookPanel = this; 
		} else if ( LICENSES.equals( actionCommand ) ) {
			refreshLicenses();
			currentOutlookPanel = this;
		}
        		
		lastOutlookButton = actionCommand;
	}
	
	/**
	 * Tab changes need no handling on this page.
	 */
	protected void tabStateChanged( ChangeEvent e ){
		//do nothing
	}

	/**
	 * Writes a timestamped trace line to the console log.
	 */
	private static void msg( String s ) {
		ConsoleLogger.log(
			"&&&&&" + ( new Date() ).toString()
			+ " AdminPanel >" + s );
	}

	/**
	 * The order of the adds sets the button positions that getItemIndex assumes. When isSBProduct
	 * is false: Administrators always, Domains for system admins, Servers with the site
	 * permission, Install Packages with the package privilege, and Licenses for system admins.
	 * When it is true, only Administrators, plus Servers and Licenses for system admins.
	 */
	private void setOutlookButton() {

		msg( "setOutlookButton" );
		AuthorizationManager manager = null;
		PrivilegeContext context = null;
		boolean isSystemAdmin = false;
		boolean hasPackagePrivilege = false;
		boolean hasSitePermission = false;

		manager = AuthorizationManager.getInstance();
		context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
		
		isSystemAdmin = Manager.isSystemAdmin( 
							DataobjectManager.getInstance()
							.getCurrentAdministrator() );
		
		hasPackagePrivilege = 
			AdminPrivilegeObject.isCurrentAdminHasPackagePrivilege();
		hasSitePermission = manager.checkPermission(
			context, AuthorizationManager.TopLevelPermission.MANAGE_SITES );

		outlookButtonItemList.add( 
			new OutlookButtonObject(
				msgRes.getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel.Administrators"),
				ADMINISTRATORS ) );
		
 		if (!LicenseObject.getInstance().isSBProduct()){
			if ( isSystemAdmin ) {
				outlookButtonItemList.add( 
					new OutlookButtonObject(
						msgRes.getString(
								"com.ralrora.scm.console.ui.admin.admin",
								"AdminPanel.Domains"),
						DOMAINS ) );
			}
			if( hasSitePermission ) {
				outlookButtonItemList.add( 
					new OutlookButtonObject(
						msgRes.getString(
							"com.ralrora.scm.console.ui.admin.admin",
							"AdminPanel.Servers.ee"),
						SERVERS ) );
			}
		}
		else {
			if ( isSystemAdmin ) {
				outlookButtonItemList.add( 
					new OutlookButtonObject(
						msgRes.getString(
							"com.ralrora.scm.console.ui.admin.admin",
							"AdminPanel.Servers.sb"),
						SERVERS ) );
			}			
		}
 		// The two ifs are nested without braces: Install Packages is added only when the package
 		// privilege holds and isSBProduct is false.
 		if( hasPackagePrivilege ) 
 			if (!LicenseObject.getInstance().isSBProduct())
		outlookButtonItemList.add( 
			new OutlookButtonObject(
				msgRes.getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel.InstallPackages"),
				INSTALL_PACKAGES ) );
 			
 		if ( isSystemAdmin ) {
			outlookButtonItemList.add( 
					new OutlookButtonObject(
						msgRes.getString(
							"com.ralrora.scm.console.ui.admin.admin",
							"AdminPanel.Licenses"),
						LICENSES ) );
 		}
	}

	/**
	 * Builds the context menu for a tree item by its item type, with comments naming each case.
	 * Every item's listener calls menuActionPerformed, which dispatches on the item's text. Other
	 * item types get no menu and return null.
	 */
	private JPopupMenu setupPopupMenu( TreeItem item ) throws ConsoleException {

		JPopupMenu popup = null;
		JMenuItem menuItem = null;

		switch ( item.getItemType() ) {
            case 5:
                // administrators node
                popup = new JPopupMenu();
    			// The label shown depends on whether the current admin is a system admin.
    			if (Manager.isSystemAdmin(
    				DataobjectManager.getInstance().getCurrentAdministrator()) )
    				menuItem = new JMenuItem(
    					msgRes.getString(
							"com.ralrora.scm.console.ui.admin.admin",
							"AdminPanel.addSystemAdmin"));
    			else
					menuItem = new JMenuItem(
						msgRes.getString(
							"com.ralrora.scm.console.ui.admin.admin",
							"AdminPanel.addAdministrator"));
                menuItem.addActionListener( new ActionListener() {
                    public void actionPerformed( ActionEvent e ) {
                        menuActionPerformed( e );
                    }
                } );
                popup.add( menuItem );
                break;
            case 20:
                // single administrator node
                popup = new JPopupMenu();
				
                menuItem = new JMenuItem(
					msgRes.getString(
						"com.ralrora.scm.console.ui.admin.admin",
						"AdminPanel.delete"));
                menuItem.addActionListener( new ActionListener() {
                    public void actionPerformed( ActionEvent e ) {
                        menuActionPerformed( e );
                    }
                } );
                popup.add( menuItem );

                menuItem = new JMenuItem(
					msgRes.getString(
						"com.ralrora.scm.console.ui.admin.admin",
						"AdminPanel.rename"));
                menuItem.addActionListener( new ActionListener() {
                    public void actionPerformed( ActionEvent e ) {
                        menuActionPerformed( e );
                    }
                } );
                popup.add( menuItem );

                menuItem = new JMenuItem(
					msgRes.getString(
						"com.ralrora.scm.console.ui.admin.admin",
						"AdminPanel.setPassword"));
                menuItem.addActionListener( new ActionListener() {
                    public void actionPerformed( ActionEvent e ) {
                        menuActionPerformed( e );
                    }
                } );
                popup.add( menuItem );

				menuItem = new JMenuItem(
					msgRes.getString(
						"com.ralrora.scm.console.ui.admin.admin",
						"AdminPanel.resetLock"));
                menuItem.addActionListener( new ActionListener() {
                    public void actionPerformed( ActionEvent e ) {
                        menuActionPerformed( e );
                    }
                } );
                AdminObject admin = ( AdminObject )item;
    			// Reset Lock is enabled only while the admin is locked.
    			menuItem.setEnabled( admin.retrieveState().isLocked() );
                popup.add( menuItem );

                popup.add( new JSeparator() );
                
                menuItem = new JMenuItem(
					msgRes.getString(
						"com.ralrora.scm.console.ui.admin.admin",
						"AdminPanel.properties"));
                menuItem.addActionListener( new ActionListener() {
                    public void actionPerformed( ActionEvent e ) {
                        menuActionPerformed( e );
                    }
                } );
                popup.add( menuItem );

                break;
            case 39:
                // domains node
                popup = new JPopupMenu();
                menuItem = new JMenuItem(
					msgRes.getString(
						"com.ralrora.scm.console.ui.admin.admin",
						"AdminPanel.addDomain"));
                menuItem.addActionListener( new ActionListener() {
                    public void actionPerformed( ActionEvent e ) {
                        menuActionPerformed( e );
                    }
                } );
                popup.add( menuItem );
                break;
            case 40:
                // single domain node
                popup = new JPopupMenu();
                menuItem = new JMenuItem(
					msgRes.getString(
							"com.ralrora.scm.console.ui.admin.admin",
							"AdminPanel.addAdministrator"));
                menuItem.addActionListener( new ActionListener() {
                    public void actionPerformed( ActionEvent e ) {
                        menuActionPerformed( e );
                    }
                } );
                popup.add( menuItem );
                
                menuItem = new JMenuItem(
					msgRes.getString(
						"com.ralrora.scm.console.ui.admin.admin",
						"AdminPanel.delete"));
                menuItem.addActionListener( new ActionListener() {
                    public void actionPerformed( ActionEvent e ) {
                        menuActionPerformed( e );
                    }
                } );
                popup.add( menuItem );
                menuItem = new JMenuItem(
					msgRes.getString(
						"com.ralrora.scm.console.ui.admin.admin",
						"AdminPanel.rename"));
                menuItem.addActionListener( new ActionListener() {
                    public void actionPerformed( ActionEvent e ) {
                        menuActionPerformed( e );
                    }
                } );
                popup.add( menuItem );

                DomainObject domain = ( DomainObject )item;
                // The toggle item reads Disable for an enabled domain and Enable for a disabled
                // one. The administer item is greyed out for a disabled domain.
                boolean isDomainEnabled = domain.isEnabled();
                menuItem = new JMenuItem(
					isDomainEnabled?
						msgRes.getString(
							"com.ralrora.scm.console.ui.admin.admin",
							"AdminPanel.disable"):
						msgRes.getString(
							"com.ralrora.scm.console.ui.admin.admin",
							"AdminPanel.enable"));
                menuItem.addActionListener( new ActionListener() {
                    public void actionPerformed( ActionEvent e ) {
                        menuActionPerformed( e );
                    }
                } );
                popup.add( menuItem );

                menuItem = new JMenuItem(
					msgRes.getString(
							"com.ralrora.scm.console.ui.admin.admin",
							"AdminPanel.administerThisDomain"));
                menuItem.setEnabled( isDomainEnabled );
                menuItem.addActionListener( new ActionListener() {
                    public void actionPerformed( ActionEvent e ) {
                        menuActionPerformed( e );
                    }
                } );
                popup.add( menuItem );

                popup.add( new JSeparator() );
                
                menuItem = new JMenuItem(
					msgRes.getString(
							"com.ralrora.scm.console.ui.admin.admin",
							"AdminPanel.properties"));
                menuItem.addActionListener( new ActionListener() {
                    public void actionPerformed( ActionEvent e ) {
                        menuActionPerformed( e );
                    }
                } );
                popup.add( menuItem );

                break;
        }
        
		return popup;
	}
	
	/**
	 * Fills the side bar with the package views, using item types 50, 150 and 151. The feature
	 * view is left out when isSNACOnlyProduct is true. The remembered item type picks the row: 150
	 * selects index 1, 151 selects index 2, and anything else, including the initial 0, selects
	 * index 0.
	 */
	private void refreshInstallPackages(){
		msg( "refreshInstallPackages" );
		try {
			GenericTreeObject currentPackageNode = new GenericTreeObject(
					MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.currentPackagesTxt"), 
					50 );

			GenericTreeObject installationSettingNode = new GenericTreeObject( 
					MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.admin.admin",
                            "ClientPanel.installationSetting"), 
					150 );

				
			GenericTreeObject installationFeatureNode = new GenericTreeObject(
					MessageResources.getInstance().getString(
    						"com.ralrora.scm.console.ui.admin.admin",
                            "ClientPanel.installationFeature"), 
					151 );
			installationFeatureNode.setShowWinIcon( true );
	                						
			List<GenericTreeObject> installPackagesList = 
					new ArrayList<GenericTreeObject>();
			installPackagesList.add( currentPackageNode );
			installPackagesList.add( installationSettingNode );
			LicenseObject lo = LicenseObject.getInstance();
			if( !lo.isSNACOnlyProduct() )
        		installPackagesList.add( installationFeatureNode );
					
			sideBarPanel.setButtonList( installPackagesList );
			setSideBarViews( sideBarPanel );
			int index = 0;
			if ( selectedPackageItemType == 150 ) {
				index = 1;
			} else if (  selectedPackageItemType ==  151  ) {
				index = 2;
			}
			sideBarPanel.selectIndex( index );

			// set view pane title
	        setViewPaneTitle(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel.title.viewPackages"));		
							
		} catch ( ConsoleException e ) {
			JOptionPane.showMessageDialog(
				Manager.getFrame(), 
				e.getMessage(),
				msgRes.getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel.consoleError"),
				JOptionPane.ERROR_MESSAGE);
			Manager.getFrame().showLoginPanel();
		} 
	}
	
	/**
	 * Lists the trialware license, then the upgrade license (each only if present), then all
	 * chains. It reselects the remembered license by id and falls back to the first row when the
	 * lookup gives a negative index. With no licenses at all, an empty chain is used to show the
	 * license page with no selection.
	 */
	private void refreshLicenses() {
		msg( "refreshLicenses" );
		try {
			ArrayList<TreeItem> licenses = new ArrayList<TreeItem>();
			ArrayList<LicenseChainObject> allLicenseChainObjects = LicenseHandler.getLicenseChains( true );
			TrialwareLicenseObject twLicense = LicenseHandler.getTrialwareLicense(false); 
			if(twLicense != null)
				licenses.add(twLicense);
		
			UpgradeLicenseObject uLicense = LicenseHandler.getUpgradeLicense(false);
			if(uLicense != null)
				licenses.add(uLicense);
			licenses.addAll(allLicenseChainObjects);
			sideBarPanel.setButtonList( licenses );
			setSideBarViews( sideBarPanel );
			int index = -1;
			if ( selectedLicenseId != null ) {
				index = LicenseHandler.getIndexOfLicense(
						selectedLicenseId, licenses );
			}
			if ( licenses.size() > 0 && index < 0 ) {
				index = 0;
			}
			if ( index >= 0 ) {
				sideBarPanel.selectIndex( index );	
			} else {
				// show empty panel if licenses are empty
				// by using a dummy empty license chain
				LicenseChainObject dummyChain = new LicenseChainObject( new LicenseChain() );
				setComponent( dummyChain );
				getTabbedPage( dummyChain.getItemType() ).setSelectedItem( null );
			}
			setViewPaneTitle( MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel.title.viewLicenses") );							
		} catch ( ConsoleException e ) {
			JOptionPane.showMessageDialog(
				Manager.getFrame(), 
				e.getMessage(),
				msgRes.getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel.consoleError"),
				JOptionPane.ERROR_MESSAGE);
		} 
	}
	
	/**
	 * Refresh all domain node
	 */
	private void refreshDomain() {
		msg( "refreshDomain" );
		try {
			List<DomainObject> domainList = AdminHandler.getDomainList();
			sideBarPanel.setButtonList( domainList );
			setSideBarViews( sideBarPanel );
			
            if( selectedDomainId != null ) {
    			int index = AdminHandler.getIndexOfDomain(
					selectedDomainId, domainList );
    			sideBarPanel.selectIndex( index );
            } else if( !sideBarPanel.isEmpty() )
            	sideBarPanel.selectIndex( 0 );
            else 
            	setComponent( null );

			// set view pane title
	        setViewPaneTitle(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel.title.viewDomains"));	
	        Manager.getFrame().updateTitle();
		} catch (ConsoleException e) {
			JOptionPane.showMessageDialog(
				Manager.getFrame(),
				e.getMessage(),
				msgRes.getString(
						"com.ralrora.scm.console.ui.admin.admin",
						"AdminPanel.consoleError"),
				JOptionPane.ERROR_MESSAGE);
			Manager.getFrame().showLoginPanel();
		}
			
	}
	
	/**
	 * Gets the selected admin fresh from the server. The list is reloaded first; if the logged-in
	 * admin is no longer in it, an error is shown and null returned. The selected admin is then
	 * found by id in the new list and its new object returned, or null with an error if it was
	 * removed.
	 */
	private AdminObject getCurrentAdminObject() {
		msg( "getCurrentAdminObject" );
		
		try {		
			AdminObject curAdminObj = ( AdminObject )
				sideBarPanel.getCurrentSelection();

            List<AdminObject> adminList =
            	AdminHandler.getAdminList();

            sideBarPanel.setButtonList( adminList );
            setSideBarViews( sideBarPanel );
            
            String currentAdminId = Manager.getCurrentAdminId();
            int i = AdminHandler.getIndexOfAdmin(
                currentAdminId, adminList );
            
            if ( i < 0 ) {
            	
				String msg = msgRes.getString(
						"com.ralrora.scm.console.ui.admin.admin",
						"AdminPanel.curAdmin_doesnotExist");
                JOptionPane.showMessageDialog(
					Manager.getFrame(), 
					msg,
					msgRes.getString(
						"com.ralrora.scm.console.ui.admin.admin",
						"AdminPanel.consoleError"),
					JOptionPane.ERROR_MESSAGE);
                            
                if ( Manager.isCurrentAdmin( currentAdminId ) )
                Manager.getFrame().showLoginPanel();
            
                return null;
            }
            
			int index = AdminHandler.getIndexOfAdmin(
				curAdminObj.getId(), adminList );

			if ( index >= 0 ) {
                
				sideBarPanel.selectIndex( index );
				return ( AdminObject )sideBarPanel.getCurrentSelection();
                
			} else {
			
				Object[] obj = new Object[] { curAdminObj.getName() };
				String msg = msgRes.getString(
                        "com.ralrora.scm.console.ui.admin.admin",
                        "AdminPanel.theAdminDoesnotExist");
				
                String description = MessageFormat.format( msg, obj );
                
				JOptionPane.showMessageDialog(
					Manager.getFrame(), 
					description,
					msgRes.getString(
						"com.ralrora.scm.console.ui.admin.admin",
						"AdminPanel.consoleError"),
					JOptionPane.ERROR_MESSAGE );

				return null;
			}
			
		} catch (ConsoleException e) {
			JOptionPane.showMessageDialog(
				Manager.getFrame(), 
				e.getMessage(),
				msgRes.getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel.consoleError"),
				JOptionPane.ERROR_MESSAGE);
			Manager.getFrame().showLoginPanel();
			return null;
		}
	}
	
	/**
	 * Same refresh-and-find steps as getCurrentAdminObject, for domains. If nothing was selected,
	 * the first row is selected but null is still returned, so the calling action does nothing
	 * this time.
	 */
	private DomainObject getCurrentDomainObject() {
		msg( "getCurrentDomainObject" );
		
		try {
			
			DomainObject curDomainObj = null;
			if( !sideBarPanel.isEmpty() )
				curDomainObj = ( DomainObject )sideBarPanel.getCurrentSelection();

            List<DomainObject> domainList =
            	AdminHandler.getDomainList();

            sideBarPanel.setButtonList( domainList );
            setSideBarViews( sideBarPanel );
            
            if( curDomainObj != null ) {
	            
				int index = AdminHandler.getIndexOfDomain(
					curDomainObj.getId(), domainList );

				if ( index >= 0 ) {
                	
					sideBarPanel.selectIndex( index );
					curDomainObj = ( DomainObject )sideBarPanel.getCurrentSelection();
					return curDomainObj;
                	
				} else {
				
					Object[] obj = new Object[] { curDomainObj.getName() };
					String msg = msgRes.getString(
                            "com.ralrora.scm.console.ui.admin.admin",
                            "AdminPanel.theDomain_doesnotExist");
					
                    String description = MessageFormat.format( msg, obj );
                    
					JOptionPane.showMessageDialog(
						Manager.getFrame(), 
						description,
						msgRes.getString(
			                    "com.ralrora.scm.console.ui.admin.admin",
                            "AdminPanel.consoleError"),
						JOptionPane.ERROR_MESSAGE );
	
					return null;
				}
				
			} else if( !sideBarPanel.isEmpty() )
				sideBarPanel.selectIndex( 0 );
				
		} catch ( ConsoleException e ) {
			JOptionPane.showMessageDialog(
				Manager.getFrame(), 
				e.getMessage(),
				msgRes.getString(
						"com.ralrora.scm.console.ui.admin.admin",
						"AdminPanel.consoleError"),
				JOptionPane.ERROR_MESSAGE);
			Manager.getFrame().showLoginPanel();
		}
		
		return null;
	}

	/**
	 * Only chain entries count; a selected trialware or upgrade license gives null.
	 */
	private LicenseChainObject getCurrentLicenseChainObject() {
	    msg( "getCurrentLicenseChainObject" );
	
	    TreeItem selection = sideBarPanel.getCurrentSelection();
	    if (( selection != null ) && ( selection instanceof LicenseChainObject ))
	    	return ( LicenseChainObject )selection;
		return null;

	}

	private void refreshBtnActionPerformed( ActionEvent e ) {

		refreshAndExpand();
	}

	/**
	 * Shows the properties dialog for an existing admin, with the fifth argument true only when
	 * you are editing yourself and are not a system admin. It returns modifyAdmin's result. Cancel
	 * or any exception returns false, so editAdmin treats that as no change.
	 */
	private boolean editAdminDomain( AdminObject admin ) {

		Object[] obj = new Object[] { admin.getAdminName() };
		String msg = msgRes.getString(
				"com.ralrora.scm.console.ui.admin.admin",
				"AdminPanel.adminPropertiesFor_");
		String description = MessageFormat.format( msg, obj );
	
		AdmPropertiesDlg dlg = new AdmPropertiesDlg(
				admin, Manager.getFrame(), description, true,
				Manager.isCurrentAdmin( admin.getId() ) && !admin.isSysAdmin(), false );
		
		try {

			dlg.setData();
			dlg.setVisible( true );
			if( dlg.isCancelled() )
				return false;
	
			return dlg.modifyAdmin();
	
	    } catch ( Exception ex ) {
			ConsoleLogger.log( ex );
	        return false;
	    }
	}

	/**
	 * Reloads the admin list and selects the given admin by id in the new content.
	 */
	private void refreshAdminWithSelection( AdminObject admin ) {
		msg( "refreshAdminWithSelection" );

		refreshAdmin();

		int index = AdminHandler.getIndexOfAdmin(
			admin.getId(), sideBarPanel.getCurrentContentList() );

		sideBarPanel.selectIndex( index );
	}

	/**
	 * Domain version of refreshAdminWithSelection.
	 */
	private void refreshDomainWithSelection( DomainObject domain ) {
		refreshDomain();

		int index = AdminHandler.getIndexOfDomain(
			domain.getId(), sideBarPanel.getCurrentContentList() );

		sideBarPanel.selectIndex( index );
	}

	/**
	 * Dispatches a popup menu click by comparing its text with localized strings. The resource
	 * keys here must resolve to the same text as the labels built in setupPopupMenu. Delete,
	 * Rename and Properties are shared by admin and domain nodes, so the selected node's item type
	 * picks the action: 40 for a domain, 20 for an admin.
	 */
	private void menuActionPerformed( ActionEvent e ) {
		JMenuItem source = ( JMenuItem )e.getSource();
		String item = source.getText();
		DefaultMutableTreeNode node =
			( DefaultMutableTreeNode )tree.getLastSelectedPathComponent();
		
		if ( node == null )
			return;
		
		if ( msgRes.getString(
			"com.ralrora.scm.console.ui.admin.admin",
			"AdminPanel.addSystemAamin").equals( item ) )
			addAdmin();
		else if ( msgRes.getString(
			"com.ralrora.scm.console.ui.admin.admin",
			"AdminPanel.addAdmin").equals( item ) )
			addAdmin();
		else if ( msgRes.getString(
			"com.ralrora.scm.console.ui.admin.admin",
			"AdminPanel.disable").equals( item ) )
			setDomainEnabled( false );
		else if ( msgRes.getString(
			"com.ralrora.scm.console.ui.admin.admin",
			"AdminPanel.enable").equals( item ) )
			setDomainEnabled( true );
		else if ( msgRes.getString(
			"com.ralrora.scm.console.ui.admin.admin",
			"AdminPanel.adminThisDomain").equals( item ) )
			switchToDomain();
		else if ( msgRes.getString(
			"com.ralrora.scm.console.ui.admin.admin",
			"AdminPanel.addDomain").equals( item ) )
			addDomain();
		else if ( msgRes.getString(
			"com.ralrora.scm.console.ui.admin.admin",
			"AdminPanel.delete").equals( item ) ) {
			TreeItem treeItem = ( TreeItem )node.getUserObject();
			if ( treeItem.getItemType() == 40 )
				delDomain();
			else if ( treeItem.getItemType() == 20 )
				delAdmin();
		} else if ( msgRes.getString(
			"com.ralrora.scm.console.ui.admin.admin",
			"AdminPanel.rename").equals( item ) ) {
			TreeItem treeItem = ( TreeItem )node.getUserObject();
			if ( treeItem.getItemType() == 40 )
				renameDomain();
			else if ( treeItem.getItemType() ==
					20 )
				renameAdmin();
		} else if ( msgRes.getString(
				"com.ralrora.scm.console.ui.admin.admin",
				"AdminPanel.setPassword").equals( item ) )
				setAdminPwd();
		else if ( msgRes.getString(
				"com.ralrora.scm.console.ui.admin.admin",
				"AdminPanel.resetLock").equals( item ) )
				resetAdminLock();
		else if ( msgRes.getString(
				"com.ralrora.scm.console.ui.admin.admin",
				"AdminPanel.properties").equals( item ) ) {
			TreeItem treeItem = ( TreeItem )node.getUserObject();
			if ( treeItem.getItemType() ==
					40 )
				editDomain();
			else if ( treeItem.getItemType() ==
					20 )
				editAdmin();
			
		}
	}

	/**
	 * Shows the page for the selected tree item. setComponent fills the side bar tasks, and
	 * setSideBarTasks(null) then clears them.
	 */
	private void treeValueChanged( TreeSelectionEvent e ) {
		DefaultMutableTreeNode node =
			( DefaultMutableTreeNode )tree.getLastSelectedPathComponent();
		
		if ( node == null )
			return;
		
		TreeItem item = ( TreeItem )node.getUserObject();
		
		if ( item != null ){
			setComponent( item );
			setSideBarTasks( null );
		}
		
	}

	/**
	 * Chooses the page to show: the empty domain panel for null, else the cached page for the item
	 * type, else blank when no page exists for that type. Side bar tasks come from a TaskList,
	 * package or recycle-bin page; blank and other pages get an empty list.
	 */
	private void setComponent( TreeItem item ) {
		msg( "setComponent" );

		final TreeItem componentItem = item;
		msg( "start setComponent threaded" );
		TabbedPageModel tabbedPage;
		if ( componentItem == null ) {
			tabbedPage = getEmptyDomainPanel();
		} else {
			tabbedPage =
					getTabbedPage( componentItem.getItemType() );
		}
				
		if ( tabbedPage != null ) { 
			tabbedPage.setSelectedItem( componentItem );	
			setCurrentTaskPanel( ( Component )tabbedPage );
		} else
			setCurrentTaskPanel( blankPanel );
		
		if (( tabbedPage instanceof TaskList ) ){
			TaskList subPanel =
					( TaskList )tabbedPage;
			setSideBarTasks( subPanel.getTaskList( componentItem ) );
		}else if ( ( tabbedPage instanceof CurrentPackagePanel ) ){
			
				CurrentPackagePanel subPanel =
						( CurrentPackagePanel )tabbedPage;
				setSideBarTasks( subPanel.getTaskList( componentItem ) );
			}else if ( ( tabbedPage instanceof RecycleBinPanel ) ){
				
					RecycleBinPanel subPanel =
							( RecycleBinPanel )tabbedPage;
					setSideBarTasks( subPanel.getTaskList( componentItem ) );
			}
			else
				setSideBarTasks( new ArrayList<>() );
        msg( "end setComponent threaded" );
	}

	/**
	 * Created once on first use and then reused.
	 */
	private TabbedPageModel getEmptyDomainPanel() {
		if ( emptyDomainPanel == null ) {
			emptyDomainPanel = new DomainEmptyPanel();
		}
		return emptyDomainPanel;
	}
	/**
	 * Returns the cached page for the item type, or builds it once. Several admin types share
	 * AdmStatusPanel and the license types share LicenseStatusPanel, but each type gets its own
	 * instance. A type with no case stores null, so the switch runs again on the next lookup.
	 */
	private TabbedPageModel getTabbedPage( int itemType ) {
		TabbedPageModel panel = panelMap.get( itemType );
		if ( panel == null ) {
			switch ( itemType ) {
				// administrator nodes
				case 20:
				case 140:
				case 141:
					panel = new AdmStatusPanel();
					break;
				case 40:
					panel = new DomainStatusPanel();
					break;
				case 50:
					panel = new CurrentPackagePanel(this);
					break;        
				case 52:
	                		panel = new RecycleBinPanel(this);
	                		break;
	            	case 150:
	                		panel = new ClientInstallationSettingsPanel(this);
	            		break;
	            	case 151:
	            		panel = new ClientInstallationFeaturesPanel(this);
	            		break;	
	            	// license nodes
	            	case 165:
	            	case 166:
	            	case 167:
	            	case 168:
	            			panel = new LicenseStatusPanel();
	            			break;	
			}
			panelMap.put( itemType, panel );	
		} 
		
		return panel;
	}
	
	/**
	 * While Servers is the last chosen button, the nested servers panel's page is returned;
	 * otherwise the inherited one.
	 */
	public Component getCurrentTaskPanel(){
		if ( null == lastOutlookButton
				|| !lastOutlookButton.equals( SERVERS ) ) {
			return super.getCurrentTaskPanel();
		} else {
			return serverPanel.getCurrentTaskPanel();
		}

		 
	}
	
	/**
	 * Turns a SELECT_* id into a button position for the full button set. When isSBProduct is
	 * true: admins 0, servers 1, licenses 2. Otherwise: admins 0, domains 1, servers 2, install 3,
	 * licenses 4. Unlisted ids return 0, so SELECT_DOMAINS on an SB product gives the
	 * Administrators position.
	 */
	public int getItemIndex( int index ) {
		  
		if( LicenseObject.getInstance().isSBProduct() ){
			switch (index) {
				case SELECT_ADMINS:
					return 0;
				case SELECT_SERVERS:
					return 1;
				case SELECT_LICENSES:
					return 2;
			}
		} else {  
			switch (index) {
	        	case SELECT_ADMINS:
	        		return 0;
	        	case SELECT_SERVERS:
	        		return 2;
	        	case SELECT_DOMAINS:
	        		return 1;
	        	case SELECT_INSTALL:
	        		return 3;
	        	case SELECT_LICENSES:        	
	        		return 4;
			}
		}
        
		return 0;
    }
    
    
    /**
	 * Set a domain to enablement status
	 */
	public void setDomainEnabled(boolean enabled) {
	
		DomainObject domain = getCurrentDomainObject();
		if( domain == null )
			return;
	
		if ( !enabled ) {
			ActionConfirmationDlg dlg = new ActionConfirmationDlg(
				msgRes.getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel.disableDomain"), 
				domain.getName(),
				0);
	
			if ( !dlg.isOk() )
				return;
		}
	
		try {
			domain.setEnabled(enabled);
			AdminHandler.updateDomain(domain);
			
			if ( !enabled && AdminHandler.isCurrentDomain( domain ) ) {
				Manager.getFrame().showLoginPanel();
			} else {
				Object[] obj = new Object[] { domain.getName(),
						enabled ? msgRes
								.getString(
										"com.ralrora.scm.console.ui.admin.admin",
										"AdminPanel.enabled") : msgRes
								.getString(
										"com.ralrora.scm.console.ui.admin.admin",
										"AdminPanel.disabled") };
	
				String msg = msgRes.getString(
						"com.ralrora.scm.console.ui.admin.admin",
						"AdminPanel.domain_was_");
	
				String description = MessageFormat.format(msg, obj);
	
				ConsoleLogger.logAdminEvent(
					enabled ?
							4129
							: 4128,
					description);
	
				// This message reads the domain's state after the save, unlike the logged text,
				// which uses the requested value.
				obj = new Object[] {
					domain.getName(),
					domain.isEnabled() ?
							msgRes
									.getString(
											"com.ralrora.scm.console.ui.admin.admin",
											"AdminPanel.enabled")
							: msgRes
									.getString(
											"com.ralrora.scm.console.ui.admin.admin",
											"AdminPanel.disabled") };
	
				msg = msgRes.getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel.domain_is_");
	
				description = MessageFormat.format(msg, obj);
	
				JOptionPane.showMessageDialog(Manager.getFrame(), description,
						msgRes.getString(
							"com.ralrora.scm.console.ui.admin.admin",
							"AdminPanel.information"),
						JOptionPane.INFORMATION_MESSAGE);
	
				refresh();
				tree.updateUI();
	
				try {
					DomainStatusPanel panelDomainStatus = 
						(DomainStatusPanel) getCurrentTaskPanel();
					panelDomainStatus.setSelectedItem(domain);
				} catch (Exception ex) {
					ConsoleLogger.log(ex);
				}
				Manager.getFrame().updateTitle();
			}
		} catch (ConsoleException e) {
			JOptionPane.showMessageDialog(
				Manager.getFrame(), 
				e.getMessage(),
				msgRes.getString(
					"com.ralrora.scm.console.ui.admin.admin",
					"AdminPanel.consoleError"),
				JOptionPane.ERROR_MESSAGE);
			if (e.needRelogin())
				Manager.getFrame().showLoginPanel();
			else
				refreshAndExpand();
		} catch (Exception e) {
			ConsoleLogger.log(e);
		}
	}	



	/**
	 * Shows the page for the given item, the same as a tree selection.
	 */
	public void setCurrentSelection( TreeItem item ) {
		setComponent( item );
	}


	/**
	 * Returns the servers panel
	 * @return the servers panel
	 */	
	public ServersPanel getServersPanel(){
		return serverPanel;
	}
	
	/**
	 * Either this page or serverPanel, as last set by resetSideBar.
	 */
	public PagePanel getCurrentOutlookPanel() {
		return currentOutlookPanel;
	}
	
    /**
     * Opens the partner information dialog; it does all its own saving.
     */
    public void editPartnerInformation() {
        EditPartnerDialog editPartnerDialog = new EditPartnerDialog();
        editPartnerDialog.setVisible( true );
    }
    
}
