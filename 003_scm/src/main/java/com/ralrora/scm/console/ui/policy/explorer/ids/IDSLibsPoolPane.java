/*
 * Shows the intrusion-prevention policies and libraries from their pools in one or two tables, and
 * runs the online download of new library packages. getTablePanel builds both tables; the tab
 * control exists only when the license is not an SB product, and isIDSPolicySelected reads it to
 * pick the active table, pool and type codes. Tab changes call updateObject and then notify the
 * PolicyPanel given through setPolicyPanel. checkForNewPackage checks the license, asks the update
 * source for a newer package, confirms with the user, downloads it and reports the outcome in
 * dialogs.
 */
package com.ralrora.scm.console.ui.policy.explorer.ids;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.IdsOnlineUpdateObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.ui.policy.PolicyPanel;
import com.ralrora.scm.console.ui.policy.common.AppliablePolicy;
import com.ralrora.scm.console.ui.policy.explorer.common.PolicyPoolPane;
import com.ralrora.scm.console.ui.policy.explorer.ids.dlg.ChangeOnlineUpdateSettingDialog;
import com.ralrora.scm.console.ui.policy.explorer.ids.dlg.IDSUpdateDialog;
import com.ralrora.scm.console.ui.policy.explorer.ids.util.DownloadIDSFile;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsLibraryObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsLibraryPoolObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsPolicyObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsPolicyPoolObject;
import com.ralrora.scm.console.ui.util.CustomTableModel;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.DownLoadUpdateEntry;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Most behaviour depends on which tab is active, so every override that reads a table or pool asks
 * isIDSPolicySelected first.
 */
public class IDSLibsPoolPane extends PolicyPoolPane{
    private static final long serialVersionUID = 1L;
    /**
     * Stays null for SB products and before getTablePanel runs; when present, tab 0 holds the
     * policy table and tab 1 the library table.
     */
    private JTabbedPane    jTBPolicy;
    
    /**
     * Both tables are null until getTablePanel runs, so methods that use them need it to have run
     * first.
     */
    private JTable jTIDSPolicy;
    private JTable jTIDSLibrary;
    
    /**
     * May be null; the tab-change listener skips the notification until setPolicyPanel has been
     * called.
     */
    private PolicyPanel policyPanel;
    
    private static final int NAME_COL = 0;
    
    /**
     * Resolved once at class load, so the license check that picks the third header is made only
     * then and is not repeated for later license changes.
     */
    private static final String[] TABLE_COLUMN_NAME = {
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "PolicyPoolPane.column.name"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "PolicyPoolPane.column.description"),
            LicenseObject.getInstance().isSBProduct() ? MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "IDSLibsPoolPane.column.usingPolicyForSB") : MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "IDSLibsPoolPane.column.usingPolicy")
    };
    
    /**
     * Relative column widths given as fractions that add up to 1.0.
     */
    private static final float[] TABLE_WIDTHS = {0.3f, 0.5f, 0.1f, 0.1f};
    
	/**
	 * The title is assigned before initialize() runs.
	 */
	public IDSLibsPoolPane() {
        super();
        title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "IDSLibsPoolPane.title.intrusionPreventionLibraries");
        initialize();
    }
    
    protected String getTitleIconName(){
    	return "intrusion_prevention.gif";
    }
    
    /**
     * Only the name column gets a custom renderer; the other columns keep the table defaults.
     */
    protected void setColumnRenderers(JTable thisTable){
		 TableColumn nameCol = thisTable.getColumnModel().getColumn(NAME_COL);
		 nameCol.setCellRenderer(new IDSNameIconCellRenderer());
	}
    
    /**
     * A single JLabel is reused for every cell it paints, and its state is fully reset on each
     * call so no earlier row leaks into the next.
     */
    private static class IDSNameIconCellRenderer extends DefaultTableCellRenderer{
		private static final long serialVersionUID = 1L;
		private JLabel label = new JLabel();
    	public Component getTableCellRendererComponent(JTable table, Object value,
    				boolean isSelected, boolean hasFocus, int row, int column){
    		
    		label.setOpaque(true);
			CustomTableModel ctm = (CustomTableModel)table.getModel();
			// Every row of the model must be an IDSObjInfoObject, because its icon is read here;
			// any other row type makes the cast throw ClassCastException.
			IdsLibraryPoolObject.IDSObjInfoObject obj = (IdsLibraryPoolObject.IDSObjInfoObject)ctm.getRow(row);
    		// The base renderer is called only for the selection and focus colours, which are
    		// copied onto the label below.
    		Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, NAME_COL);
    		
			label.setIcon(obj.getIcon());
			label.setText((String)value);
			label.setBackground(c.getBackground());
			label.setForeground(c.getForeground());
			
    		return label;
    	}
    }
	
	protected float[] getTableColumnWidths()
	{
	    return TABLE_WIDTHS;
	}
	
	protected String[] getTableColumnNames(){
		return TABLE_COLUMN_NAME;
	}
	
	/**
	 * Registers the same listener on both tables, whichever tab is showing, so a tab switch needs
	 * no re-registration.
	 */
	public void addTableSelectionListener(ListSelectionListener listener){
		addTableSelectionListener(jTIDSPolicy, listener);
		addTableSelectionListener(jTIDSLibrary, listener);
	}
	
	/**
	 * In SB products jTBPolicy is null, so the policy table is always returned.
	 */
	protected JTable getPolicyTable(){
		return isIDSPolicySelected() ? jTIDSPolicy : jTIDSLibrary;
	}
	
	/******
	 * 
	 * @return boolean true:IDS policy selected
	 */
	public boolean isIDSPolicySelected(){
		// With no tab control, only the policy table is shown, so the policy view counts as
		// selected.
		if(null == jTBPolicy){
			return true;
		}
		return jTBPolicy.getSelectedIndex() == 0;
	}
	 
	/**
	 * Compares listeners by identity and returns early when this instance is already registered,
	 * so calling twice does not cause duplicate notifications.
	 */
	private void addTableSelectionListener(JTable table, ListSelectionListener listener){
		DefaultListSelectionModel selModel = (DefaultListSelectionModel)table.getSelectionModel();
		ListSelectionListener[] listeners = (ListSelectionListener[])selModel.getListSelectionListeners();
		for(int i = 0; i < listeners.length; i++){
		    if(listener == listeners[i]){
		        return;
		    }
		}
		selModel.addListSelectionListener(listener);
	}
    
    /**
     * Always reads the library pool, whichever tab is active.
     */
    protected List<String> getAllIdFromPool() throws ConsoleException
    {
        return IdsLibraryPoolObject.getIdsLibraryPoolObject().getAllId();
    }
    
	/******************************************************************
	 * return policy type
	 * @see com.ralrora.scm.console.ui.policy.explorer.common.PolicyPoolPane#getTableSelectedItem()
	 * @return int policy type
	 */
	public int getTableSelectedItem(){
		// The base result is used whenever it is not -1; only -1 falls through to a fixed code
		// chosen by tab, 305 for the policy tab and 66 for the library tab.
		int type = super.getTableSelectedItem();
		if(type != -1)
			return type;
		
		if(isIDSPolicySelected())
			return 305;
		else
			return 66;
	}
	
	/**
	 * When the policy tab is selected this reads the policy pool, and otherwise the library pool,
	 * matching the table each tab shows in getTablePanel().
	 */
	protected ObjInfoObject[] getInfoObjListFromPool() throws ConsoleException{
		if(isIDSPolicySelected())
			return IdsPolicyPoolObject.getIdsPolicyPool().getInfoObjectList();
		else
			return IdsLibraryPoolObject.getIdsLibraryPoolObject().getInfoObjectList();
	}
	
	/**
	 * Only messages about IDS libraries or IDS policies are handled by this pane; any other
	 * AppliablePolicy type is ignored.
	 */
	protected boolean needHandleMessage(AppliablePolicy msgObj){
		return msgObj instanceof IdsLibraryObject 
				|| msgObj instanceof IdsPolicyObject;
	}

	public void setPolicyPanel(PolicyPanel policyPanel) {
		this.policyPanel = policyPanel;
	}
	
	/**
	 * Returns an empty table when the pool cannot be read.
	 */
	private JTable createIDSPolicyTable(){
		try {
			
			return createPolicyTable(TABLE_COLUMN_NAME, IdsPolicyPoolObject.getIdsPolicyPool().getInfoObjectList());
		} catch (ConsoleException ex) {
			ex.printStackTrace();
			// Keeps the same headers so the pane still lays out when the pool cannot be read.
			return createPolicyTable(TABLE_COLUMN_NAME, new ObjInfoObject[0]);
		}
	}
	
	/**
	 * Same fallback as the policy table: a ConsoleException is printed and an empty table with the
	 * same columns is returned.
	 */
	private JTable createIDSLibraryTable() {
		try {
			return createPolicyTable(TABLE_COLUMN_NAME,  IdsLibraryPoolObject.getIdsLibraryPoolObject().getInfoObjectList());
		} catch (ConsoleException ex) {
			ex.printStackTrace();
			return createPolicyTable(TABLE_COLUMN_NAME, new ObjInfoObject[0]);
		}
	}
    
	/**
	 * Creates both tables on each call, replacing the fields, even for SB products where the
	 * library table is never placed on screen.
	 */
	protected JComponent getTablePanel(){
		 jTIDSPolicy = createIDSPolicyTable();
		 jTIDSLibrary = createIDSLibraryTable();

		 LicenseObject licenseObj = LicenseObject.getInstance();
		 
		 // Non-SB products get two tabs; SB products get a plain panel that holds only the policy
		 // table.
		 if(!licenseObj.isSBProduct())
		 {
			 jTBPolicy = new JTabbedPane();
			
			 jTBPolicy.addTab(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "IDSLibsPoolPane.tab.idspolicy"), getTablePanel(jTIDSPolicy));
			 jTBPolicy.addTab(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "IDSLibsPoolPane.tab.idslibrary"), getTablePanel(jTIDSLibrary));
		
	        jTBPolicy.setOpaque(false);
	        jTBPolicy.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
	        // On a tab switch, updateObject runs before policyPanel.valueChanged, and the null
	        // event tells the panel that the selection context changed rather than a specific row.
	        jTBPolicy.addChangeListener(new ChangeListener(){
	        	public void stateChanged(ChangeEvent e){
	        		updateObject();
	        		if(policyPanel != null)
                        policyPanel.valueChanged(null);
	        	}
	        });
	        return jTBPolicy;
		 }
		 else
		 {
			 //Only has IDS Policy table
			 JPanel luPolicyPane = new JPanel();
	         // BorderLayout.CENTER lets the single table fill the panel.
	         luPolicyPane.setLayout(new BorderLayout());
	         luPolicyPane.add(getTablePanel(jTIDSPolicy),BorderLayout.CENTER);
	         luPolicyPane.setOpaque(false);
	         return luPolicyPane;
		 }
	}
    
	
	/**
	 * The argument must be a PolicyObjectBase; the cast throws for anything else.
	 */
	protected String getPolicyId(Object policyObj){
		return ((PolicyObjectBase)policyObj).getId();
	}
	
  
	protected int getPolicyItemType(){
		return getPolicyItemType(false);
	}
	
    protected int getQuarantinePolicyItemType(){
        return getPolicyItemType(true);
    }
	
	/**
	 * Row and model are read from the table the active tab shows.
	 */
	protected int getPolicyItemType(boolean isQuarantine){
		int row = getPolicyTable().getSelectedRow();
        CustomTableModel ctm = (CustomTableModel)getPolicyTable().getModel();
        
		// On the policy tab the code comes from the selected row; with no selection it is 143, and
		// on the library tab it is always 65 whatever isQuarantine says.
		if(isIDSPolicySelected()){
            
			if(row > -1)
            {
            	IdsLibraryPoolObject.IDSObjInfoObject obj = (IdsLibraryPoolObject.IDSObjInfoObject)ctm.getRow(row); 
            	// isQuarantine picks which reference type the row object reports, so the normal
            	// and quarantine variants share this path.
            	int type=obj.getIdsPoolObjectReferenceType(isQuarantine);
                return type;
            }
            else
            {
               return 143;//default value
            }
		}
		else
			return 65;
    }

    /**
     * A status above zero counts as an active online subscription; zero or below shows the
     * expired-license error and downloads nothing.
     */
    protected void downloadIDSLibrary()
    {
        if (LicenseObject.getInstance().getOnlineSubscriptionExpirationDateStatus() > 0)
        {
            checkForNewPackage();
        }
        else
        {
            JOptionPane.showMessageDialog(Manager.getFrame(),
                                          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "IDSLibsPoolPane.msgLicenseExpiredContactSymantec"),
                                          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "IDSLibsPoolPane.msgLicenseExpired"),
                                          JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * Uses the same subscription test as downloadIDSLibrary; the settings dialog is modal, so this
     * call blocks until it closes.
     */
    protected void changeOnlineUpdateSetting()
    {
        if (LicenseObject.getInstance().getOnlineSubscriptionExpirationDateStatus() > 0)
        {
            ChangeOnlineUpdateSettingDialog dlg = new ChangeOnlineUpdateSettingDialog(Manager.getFrame(), 
                                                                                      MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "IDSLibsPoolPane.titleIntrusionPreventionUpdateSettings"), 
                                                                                      true);
            dlg.setVisible(true);
        }
        else
        {
            JOptionPane.showMessageDialog(Manager.getFrame(),
                                          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "IDSLibsPoolPane.msgLicenseExpiredContactSymantec"),
                                          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "IDSLibsPoolPane.msgLicenseExpired"),
                                          JOptionPane.ERROR_MESSAGE);
        }
    }


    /**
     * Selecting the item runs task 0 with no argument through the inherited executeTask.
     */
    protected JMenuItem createAddMenuItem(){
        JMenuItem add = new JMenuItem(UIText.get(0));
        add.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
            	
                executeTask(0, null);
            }
        });
        return add;
    }

   /**
    * Runs on the caller's thread, and each modal dialog it shows blocks it until dismissed.
    */
   private void checkForNewPackage() 
   {
     DownloadIDSFile dlIds = new DownloadIDSFile();
     try
     {
        // A ConsoleException from the pool lookup reaches the catch below, which may send the user
        // back to the login panel.
        String url = IdsOnlineUpdateObject.getIdsOnlineUpdateObject().getUpdateUrl();
        
         System.out.println("Download IPS library from: " + url); 
        // A null or empty URL skips the network check and shows the URL-is-empty notice.
        if(url != null && url.length() > 0)
        {
           // A null entry means no newer package and leads to the you-already-have-the-latest
           // message.
           DownLoadUpdateEntry updtInfEntry = dlIds.checkForNewVersion(url);
      
           if(updtInfEntry != null)
           {
                 String descr = updtInfEntry.getDescription();
                 // A null description is replaced by an empty string so MessageFormat does not
                 // insert the text null.
                 Object[] obj = {(descr != null) ? descr : ""};
                 String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "IDSLibsPoolPane.anIntrusionPreventionPackageIsAvaiableForInstallation");
                 String msg = MessageFormat.format(str, obj);

                 IDSUpdateDialog dlg = new IDSUpdateDialog(Manager.getFrame(), 
                                                           MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "IDSLibsPoolPane.updateIntrusionPreventionSystemLibrary"),
                                                           msg, true);
                 dlg.setVisible(true);

                 // The version stored in the static field on DownloadIDSFile is set before the
                 // overwrite confirmation below, so it stays set even if the user declines there.
                 if(!dlg.isCancel())
                 {
                   //set IDS version
                   DownloadIDSFile.setIDS_VERSION(updtInfEntry.getIdsVersion());

                   try
                   {    
                        URL urlObj = new URL(url);
                        // Resolves the file name against the update URL, so a URL ending in
                        // updates/list.xml with file name lib.pkg points to updates/lib.pkg.
                        urlObj = new URL(urlObj, updtInfEntry.getFilename());
                        String newUrl = urlObj.toString();
                        
                        // if a system library already exists, ask the user whether or not to import.
                        IdsLibraryPoolObject pool = IdsLibraryPoolObject.getIdsLibraryPoolObject();
                        IdsLibraryObject currentSystemLibrary = pool.getSystemIdsLibraryObject();
                        // The overwrite question is asked only when a system library already
                        // exists; otherwise the download starts directly.
                        if(currentSystemLibrary != null)
                        {
                            int option = JOptionPane.showConfirmDialog(
                                    Manager.getFrame(),
                                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "IDSLibsPoolPane.youAreTryingToImport"),
                                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "IDSLibsPoolPane.downloadSystemLibrary"),
                                    JOptionPane.YES_NO_OPTION);

                        	// Any answer except Yes, including closing the dialog, aborts before
                        	// downloading.
                        	if(option != JOptionPane.YES_OPTION){
                        		return;
                        	}
                        }
                    
                        // The result of downLoadLibrary and the isSameLib and version values read
                        // next are all static on DownloadIDSFile, so this order of calls matters.
                        boolean success = DownloadIDSFile.downLoadLibrary(newUrl);
                        if(success)
                        {
                            // When the downloaded library equals the current one, no confirmation
                            // is shown.
                            if(DownloadIDSFile.isSameLib() == false)
                            {
                                Object[] obj1 = {DownloadIDSFile.getLIBRARY_VERSION()};
                                String str1 = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "IDSLibsPoolPane.thePackageHasBeenInstalled");
                                String fm = MessageFormat.format(str1, obj1);
                                
                                JOptionPane.showMessageDialog(Manager.getFrame(),
                                                          fm,
                                                          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "IDSLibsPoolPane.installTheNewPackage"),
                                                          JOptionPane.INFORMATION_MESSAGE); 
                            }
                        }
                        else
                        { 
                         JOptionPane.showMessageDialog(Manager.getFrame(),
                                                          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "IDSLibsPoolPane.incorrectFileFormat"),
                                                          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "IDSLibsPoolPane.installTheNewPackage"),
                                                          JOptionPane.ERROR_MESSAGE);
                        }
                     
                   }
                   catch(MalformedURLException ex1)
                   {
                     // A malformed URL is only logged to standard error; the user sees no dialog.
                     System.err.println("IDSLibsPoolPane:checkForNewPackage:Malformed URL " + url);  
                   }
                 
                  

                 } 
                 
               
                 
              }
              else
              {
                 // there is no new package to download
                 JOptionPane.showMessageDialog(Manager.getFrame(),
                                              MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "IDSLibsPoolPane.youAlreadyHaveTheLatestIntrusionPrevensionSystemLibrary"),
                                              MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "IDSLibsPoolPane.updateIntrusionPreventionSystemLibrary"),
                                              JOptionPane.INFORMATION_MESSAGE);
              }

        }
        else
        {
          // Reached when the configured update URL is null or empty.
          JOptionPane.showMessageDialog(Manager.getFrame(),
                                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "IDSLibsPoolPane.URLIsEmpty"),
                                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "IDSLibsPoolPane.downloadIntrusionPreventionSystemLibrary"),
                                        JOptionPane.INFORMATION_MESSAGE) ;
        }
     }
     catch(ConsoleException ex)
     {
       JOptionPane.showMessageDialog(Manager.getFrame(), 
                                     ex.getMessage(), 
                                     MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "IDSLibsPoolPane.consoleError"),
                                     JOptionPane.ERROR_MESSAGE);
       // The error is shown first, and only a ConsoleException that flags a relogin returns to the
       // login panel.
       if (ex.needRelogin())
          Manager.getFrame().showLoginPanel();
     }
     catch(Exception ex)
     {
       // Any other exception shows its message and then always returns to the login panel.
       JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "IDSLibsPoolPane.unknownError"),JOptionPane.ERROR_MESSAGE);
       Manager.getFrame().showLoginPanel();
     }
   }

}
