/*
 * Edits a MacAdminDefinedScan in a dialog with two tabs, scan details and notifications.
 * getContentPanel builds the tabs once, and setObject must come after it. setObject caches the
 * scan's details, notification and message, creating empty ones when absent, then has each tab
 * copy those values into its controls. On commit each tab writes its controls back into the cached
 * objects, which are then attached to the scan. The compressed-files, repair and quarantine
 * checkboxes write into the settings objects passed to setObject, not into the scan.
 */
package com.ralrora.scm.console.ui.policy.av.admindefinedscan;

import com.ralrora.scm.common.configobject.schema.MacAdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.MacAdminDefinedScanDetails;
import com.ralrora.scm.common.configobject.schema.MacScanNotification;
import com.ralrora.scm.common.configobject.schema.NotificationMessage;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.ui.policy.av.ap.DetectionNotificationPane;
import com.ralrora.scm.console.ui.policy.av.common.AvDialogBase;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.av.logicobject.CompressedFilesObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.DetectionNotificationObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.MacGeneralScanSettingsObject;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The primary dialog window for Admin Defined Scans.  There are 2 tabs here:
 * scan details and notifications.
 */
public class MacOnDemandScanDialog extends AvDialogBase
{
    private static final long serialVersionUID = 1L;

    private static final MessageResources MSGRES = MessageResources.getInstance();
    /**
     * Bundle name passed as the first argument of every lookup made by getRes.
     */
    private static final String AV_ADS_AVSCAN = "com.ralrora.scm.console.ui.policy.av.adminscan.avscan";    

    public static final String COMMAND_SCAN_NAME = "COMMAND_SCAN"; //$NON-NLS-1$
   
    // dialog gui elements
    private JPanel    contentPane;
    /**
     * Both tab panels are created only in getContentPanel. setObject, isValidate, commit and help
     * all dereference them, so getContentPanel has to run before any of these.
     */
    private ScanDetailsPanel detailsPanel;
    private NotificationPanel notificationPanel;

    /**
     * Scan being edited; commit attaches the cached details and notification to it.
     */
    private MacAdminDefinedScan adminScan;
    /**
     * Taken from the scan, or newly created, in setObject; the details tab reads it when filling
     * its controls and writes it when saving.
     */
    private MacAdminDefinedScanDetails scanDetails;
    private MacScanNotification notification;
    /**
     * Message cached from the notification; the notifications tab attaches it back to the
     * notification when it saves.
     */
    private NotificationMessage notificationMsg;
    private MacGeneralScanSettingsObject generalScanSettingsObject;

    /**
     * Taken from generalScanSettingsObject in setObject; holds the state shown by the
     * compressed-files checkbox.
     */
    private CompressedFilesObject compressedFilesObject;
    /**
     * The order in which tabs are added here fixes the indices used by
     * getContentSensitiveHelpToken: 0 is details, 1 is notifications.
     */
    private JTabbedPane jtp;
    
    public MacOnDemandScanDialog(String title)
    {
        super( title, true, true );
    }

    public MacAdminDefinedScan getObject()
    {
        return adminScan;
    }

    /**
     * @param adminScan
     * @param generalScanSettingsObject
     * @throws ConsoleException
     */
    public void setObject( MacAdminDefinedScan adminScan, MacGeneralScanSettingsObject generalScanSettingsObject ) throws ConsoleException
    {
        this.adminScan = adminScan;
        this.generalScanSettingsObject = generalScanSettingsObject;
        
        // generalScanSettingsObject is dereferenced at once, so it must not be null.
        this.compressedFilesObject = generalScanSettingsObject.getCompressedFilesObject();
        
        // A details object created below is attached to adminScan only in commit.
        this.scanDetails = adminScan.getOptMacAdminDefinedScanDetails();

        // if not exist ... create a new one
        if( scanDetails == null )
                scanDetails = new MacAdminDefinedScanDetails();

        this.notification = adminScan.getOptMacScanNotification();
        
        // if not exist ... create a new one
        if( notification == null )
            notification = new MacScanNotification();

        // Read after the null check, so a freshly created notification also yields a new empty
        // message.
        this.notificationMsg = notification.getOptNotificationMessage();
        if( notificationMsg == null )
            notificationMsg = new NotificationMessage();
        
    	// Controls are filled before pack, so the dialog is sized for the loaded values.
    	updatePanel();
        pack();
    }
    

    @Override
    protected boolean isValidate()
    {
      	// Returns at the first invalid tab, so the notifications tab is not checked while the
      	// details tab fails.
      	if( detailsPanel.valuesValid() == false )
    		return false;
      	if( notificationPanel.valuesValid() == false )
    		return false;
      	return true;
    }

    /**
     * Casts the selected tab to ContentSensitiveHelpPage, which both tabs added in getContentPanel
     * implement.
     */
    @Override
    protected void help()
    {
    	// use the help token of the selected tab
        HelpUtil.showHelp(
        		((ContentSensitiveHelpPage)jtp.getSelectedComponent()).getContentSensitiveHelpToken() );
    }

    @Override
    protected void commit()
    {
    	// let each tab panel save its values, then store them in the scan
    		
    	detailsPanel.saveObject();
    	// Each tab saves into the cached objects before they are set on the scan, so the scan
    	// receives the updated details and notification.
    	adminScan.setOptMacAdminDefinedScanDetails( scanDetails );
    	notificationPanel.saveObject();
    	adminScan.setOptMacScanNotification( notification );
    }
 
    /**
     * Utility function to get resources 
     * @param component
     * @param key
     * @return the resource.
     	*/
    private String getRes(String component, String key)
    {
        // Example: component "MacOnDemandScanDialog." and key "label.actionsTitle" look up
        // "MacOnDemandScanDialog.label.actionsTitle" in the AV_ADS_AVSCAN bundle.
        return MSGRES.getString(AV_ADS_AVSCAN, 
                  // the full key is component + key
                (component + key));
    }

    /**
     * Utility function to get resources for this class. The key is prefixed with
     * "MacOnDemandScanDialog." so that it will retrieve the proper key from
     * *.properties file.
     * @param key
     * @return the resource.
     */
    private String getRes(String key)
    {            
        return getRes("MacOnDemandScanDialog.", key); 
    }


    /**
     * update the panel which got created previously. This should be done
     * prior to showing of the dialog
     */
    private void updatePanel()
    {
        // update each panel
    	detailsPanel.updatePanel();
        notificationPanel.updatePanel();
    }
    

    /**
     * specific panel to ScanDetails area
     * 
     */
    private class ScanDetailsPanel extends JPanel implements ContentSensitiveHelpPage
    {
		private static final long serialVersionUID = 1L;

		private MacScanDestinationSelectionPane scanDestinationSelectionPane;
		private JCheckBox scanCompressedFiles;
		private JCheckBox automaticRepair;
		private JCheckBox quarantineFiles;
	
		public ScanDetailsPanel()
		{
			setupPanel();
		}
	        
		public String getContentSensitiveHelpToken()
		{
		        return "mac_sesm_policies_dialog_av_ads_aos_scans_edit_scan_scan_details"; //$NON-NLS-1$
		}
	
		public boolean valuesValid()
		{
		        // Only the destination pane can be invalid; the checkboxes accept either state.
		        if( scanDestinationSelectionPane.valuesValid() == false)
		            return false;
		        return true;
		}
		
		private void setupComponents()
		{
			scanDestinationSelectionPane = new MacScanDestinationSelectionPane();
				scanCompressedFiles = new JCheckBox( getRes( "label.scanCompressedFile" )); //$NON-NLS-1$
				automaticRepair = new JCheckBox( getRes("label.automaticRepair")); //$NON-NLS-1$
				quarantineFiles = new JCheckBox( getRes("label.quarantineFiles")); //$NON-NLS-1$
		}
		
		private JPanel getScanDetailsPane()
		{
		    // The title is looked up with the "MacAdminScanDialog." prefix rather than this
		    // class's own prefix.
		    AvTemplatePane result = new AvTemplatePane(
		            getRes( "MacAdminScanDialog.", "label.scanDetailsTitle"), //$NON-NLS-1$ //$NON-NLS-2$
		            null);   
		    
				    JPanel p = new JPanel(new GridBagLayout());
		            GridBagConstraints c = new GridBagConstraints();
		            c.anchor = GridBagConstraints.WEST;
		            c.fill = GridBagConstraints.HORIZONTAL;        
		            c.insets = new Insets(5, 0, 0, 0);
		            c.gridx = 0;
		            c.gridy = 0;
		            // Two-row grid: the destination pane in row 0 and the compressed-files
		            // checkbox in row 1, both left-anchored, stretched to the column width, with a
		            // 5-pixel top inset.
		            p.add( scanDestinationSelectionPane, c );
		            
		            c.gridx = 0;
		            c.gridy = 1;
		            p.add( scanCompressedFiles, c ); 	
		
		        JPanel temp = new JPanel(new BorderLayout());
		        // LINE_START keeps the grid at its preferred width on the left instead of
		        // stretching it across the template pane.
		        temp.add(p, BorderLayout.LINE_START);
		        result.add(temp);
		        
		        return result;
		}
		
		private JPanel getActionsPane()
		{
		    AvTemplatePane result = new AvTemplatePane(
		    		getRes("label.actionsTitle"), //$NON-NLS-1$
		            null);   
		    
				    JPanel p = new JPanel(new GridBagLayout());
		            GridBagConstraints c = new GridBagConstraints();
		            c.anchor = GridBagConstraints.WEST;
		            c.fill = GridBagConstraints.HORIZONTAL;        
		            c.insets = new Insets(5, 0, 0, 0);
		            c.gridx = 0;
		            c.gridy = 0;
		            // Same two-row layout as the details pane, with automatic repair above
		            // quarantine.
		            p.add( automaticRepair, c );
		            
		            c.gridx = 0;
		            c.gridy = 1;
		            p.add( quarantineFiles, c ); 	
		        JPanel temp = new JPanel(new BorderLayout());
		        temp.add(p, BorderLayout.LINE_START);
		        result.add(temp);
		        
		        return result;
		}  
		
		
		private void saveObject()
		{
			// The destination pane writes into the cached scanDetails, while the three checkbox
			// states go into the settings objects passed to setObject.
			scanDestinationSelectionPane.saveObject( scanDetails );
			compressedFilesObject.setScanInsideCompressedFiles( scanCompressedFiles.isSelected() );
			generalScanSettingsObject.setAutoRepairInfectedFiles(automaticRepair.isSelected());
			generalScanSettingsObject.setQuarantineUnrepairableFiles(quarantineFiles.isSelected());            
		}
		
		private void setupPanel()
		{
			// setupComponents runs first because both pane builders add the components it creates.
			setupComponents();        
	        setLayout(new VerticalFlowLayout());
	        add(getScanDetailsPane());
	        add( getActionsPane() );
	    }
	    
	    public void updatePanel()
	    {
	    	scanDestinationSelectionPane.updatePanel( scanDetails );
	        // Mirrors saveObject, filling each control from the same object it is saved to.
	        scanCompressedFiles.setSelected( compressedFilesObject.getScanInsideCompressedFiles());
	        
	        automaticRepair.setSelected( generalScanSettingsObject.getAutoRepairInfectedFiles());
	        quarantineFiles.setSelected( generalScanSettingsObject.getQuarantineUnrepairableFiles());
	    } 
	}

    /**
     * specific panel to Notifiication area
     * 
     */
	private class NotificationPanel extends JPanel implements ContentSensitiveHelpPage
    {
		private static final long serialVersionUID = 1L;
		
		private DetectionNotificationPane detectionNotificationPanel;
	
		public NotificationPanel()
		{
			setupPanel();
		}
	
		public String getContentSensitiveHelpToken()
		{
		        return "sesm_policies_dialog_av_ads_scans_edit_scan_notifications"; //$NON-NLS-1$
		}

	    /**
	     *  call to do the checking on the contain of each panel panel
	     *  @return true if ok to exit, false other wise
	     */
	    private boolean valuesValid()
	    {
	    	// Delegates to the notification pane, passing the text resolved for
	    	// "AdminScanDialog.label.adminScan".
	    	if( detectionNotificationPanel.valuesValid( 
	    			getRes("AdminScanDialog.", "label.adminScan") ) == false) //$NON-NLS-1$  //$NON-NLS-2$
	        {
	            return false;
	        }
	
	        return true;  
	    }
	

		private void saveObject()
		{
			DetectionNotificationObject dno = detectionNotificationPanel.save();       
			// Copies the pane's values into the cached notification and message, then attaches the
			// message so that a newly created one also reaches the notification.
			notification.setOptDisplayNotification( dno.getDisplayNotification());
			notification.setOptLockDisplayNotification( dno.getLockDisplayNotification());
			notificationMsg.setOptContent( dno.getNotificationMessage());
			notification.setOptNotificationMessage( notificationMsg );
		}
		
		private void updatePanel()
        {
        	// An unset display flag falls back to the notification's default; the object built
        	// below always gets false as its first argument.
        	Boolean display = notification.getOptDisplayNotification();
            if( display == null )
                display = notification.getDefDisplayNotification();

            // convert to object
            DetectionNotificationObject dno = new DetectionNotificationObject(
                    	false,
                        display,
                        notificationMsg.getOptContent());

            detectionNotificationPanel.setObject(dno, true /* enable or not enable*/ );        
        }
	    
	    private void setupPanel()
	    {
			setupComponents();        
	        setLayout(new VerticalFlowLayout());
	        add(getPane());
	    }
	    
	    private void setupComponents()
	    {
		    detectionNotificationPanel = new DetectionNotificationPane();
	    }
	    
	    private JPanel getPane()
	    {
	        // Single-cell grid holding the notification pane, left-anchored and stretched
	        // horizontally with a 5-pixel top inset.
	        JPanel p = new JPanel(new GridBagLayout());
	        GridBagConstraints c = new GridBagConstraints();
	        c.anchor = GridBagConstraints.WEST;
	        c.fill = GridBagConstraints.HORIZONTAL;        
	        c.insets = new Insets(5, 0, 0, 0);
	
	        c.gridx = 0;
	        c.gridy = 0;
	        p.add( detectionNotificationPanel, c );
	        return p;
	    }
	}

	   protected JPanel getContentPanel()
	    {
	    	// Builds the content only on the first call; later calls return the same pane, tabs
	    	// and panels.
	    	if( contentPane == null )
	    	{	
	    		contentPane = new JPanel( new BorderLayout());
	    		jtp = new JTabbedPane();
	    		
	    	    jtp.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);    
			    detailsPanel = new ScanDetailsPanel();
			    // Details is added first and notifications second, which sets the tab indices 0
			    // and 1.
			    jtp.addTab( getRes( "AdminScanDialog.", "label.scanDetails"), detailsPanel); //$NON-NLS-1$ //$NON-NLS-2$
			    
			    notificationPanel = new NotificationPanel();
		        jtp.addTab( getRes( "AdminScanDialog.", "label.notifications"), notificationPanel); //$NON-NLS-1$  //$NON-NLS-2$
    
		        contentPane.add(jtp, BorderLayout.CENTER);
	    	}
	       return contentPane;
	    }

		public String getContentSensitiveHelpToken()
		{
		    // Indices follow the tab order set in getContentPanel. Any other index, such as -1
		    // when no tab is selected, falls through to null.
		    int selectedTab = jtp.getSelectedIndex();
		    
		    switch( selectedTab )
		    {
		    // These are the same tokens that the two tab panels return from their own
		    // getContentSensitiveHelpToken.
		    case 0: return "mac_sesm_policies_dialog_av_ads_aos_scans_edit_scan_scan_details"; //$NON-NLS-1$
		    case 1: return "sesm_policies_dialog_av_ads_scans_edit_scan_notifications"; //$NON-NLS-1$
		    }
		    
		    return null; 
		}
}
