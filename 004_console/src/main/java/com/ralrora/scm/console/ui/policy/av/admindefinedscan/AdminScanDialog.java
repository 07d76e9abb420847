/*
 * Builds a modal dialog for creating or editing an administrator-defined antivirus scan for one of
 * three platform types (1, 2 or 3, listed in the OS combo as Windows, Mac and Linux). A setObject
 * overload loads a scan, copies its optional sub-objects into dialog fields (substituting empty
 * instances for null), and refreshes that platform's tab panels, which read and write those fields
 * through the dialog's getters. isValidate runs the per-platform panel checks, including the name
 * checks in the inner top panel. commit then writes panel values back into the scan object. The
 * Windows and Linux paths share scanDetails, scanSchedule, apActions and notificationMsg, so
 * whichever of those two setObject calls ran last owns them. Switching the OS combo rebuilds the
 * tabs and loads that platform's scan.
 */
package com.ralrora.scm.console.ui.policy.av.admindefinedscan;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScanDetails;
import com.ralrora.scm.common.configobject.schema.ApActions;
import com.ralrora.scm.common.configobject.schema.LinuxAdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.MacAdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.MacAdminDefinedScanDetails;
import com.ralrora.scm.common.configobject.schema.NotificationMessage;
import com.ralrora.scm.common.configobject.schema.ScanSchedule;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.ui.policy.av.ap.ActionsPane;
import com.ralrora.scm.console.ui.policy.av.ap.DetectionNotificationPane;
import com.ralrora.scm.console.ui.policy.av.common.AvDialogBase;
import com.ralrora.scm.console.ui.policy.av.common.CommonActionsPanel;
import com.ralrora.scm.console.ui.policy.av.logicobject.AdminDefinedScanPoolObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.ApActionsObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.CompressedFilesObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.DetectionNotificationObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.LinuxAdminDefinedScanPoolObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.MacAdminDefinedScanPoolObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.MacGeneralScanSettingsObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.ScheduleScanPoolObject;
import com.ralrora.scm.console.ui.policy.explorer.av.AVScanPoolHandler;
import com.ralrora.scm.console.ui.policy.explorer.av.BaseAVScanPoolHandler;
import com.ralrora.scm.console.ui.policy.explorer.av.LinuxAVScanPoolHandler;
import com.ralrora.scm.console.ui.policy.explorer.av.MacAVScanPoolHandler;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

/**
 * Dialog state is split per platform: each platform has its own scan object, pool object and
 * panels, and the integer platform type from the base class picks which set every method uses.
 */
public class AdminScanDialog extends AvDialogBase {
	private static final long serialVersionUID = 1L;
	private static final MessageResources MSGRES = 
		MessageResources.getInstance();
	/**
	 * Resource bundle name behind every getRes lookup in this class and its inner panel.
	 */
	private static final String AV_ADS_AVSCAN = "com.ralrora.scm.console.ui.policy.av.adminscan.avscan";
	
	public static final String COMMAND_SCAN_NAME = "COMMAND_SCAN";
	
	/**
	 * Both limits are checked in AdminScanTopPanel.valuesValid against the trimmed text, so a
	 * 129-character trimmed name is rejected while 128 is accepted.
	 */
	public static final int MAX_NAME = 128;
	public static final int MAX_DESC = 255;
	
	/**
	 * 0 = Sunday, 6 = Saturday
	 */
	static final String[] DAYS_OF_WEEK;
	static {
		// Filled once at class load from the resource bundle, so the labels use the locale in
		// effect at that moment.
		DAYS_OF_WEEK = new String[] {
				MSGRES.getString(AV_ADS_AVSCAN, "AdminScanDialog.label.sunday"),
				MSGRES.getString(AV_ADS_AVSCAN, "AdminScanDialog.label.monday"),
				MSGRES.getString(AV_ADS_AVSCAN, "AdminScanDialog.label.tuesday"),
				MSGRES.getString(AV_ADS_AVSCAN, "AdminScanDialog.label.wednesday"),
				MSGRES.getString(AV_ADS_AVSCAN, "AdminScanDialog.label.thursday"),
				MSGRES.getString(AV_ADS_AVSCAN, "AdminScanDialog.label.friday"),
				MSGRES.getString(AV_ADS_AVSCAN, "AdminScanDialog.label.saturday")};
	}
	
	/**
	 * Built once by getContentPanel; holds the tabbed pane and, unless hidden by licence, the
	 * save-as-template row.
	 */
	private JPanel contentPane;
	private ScanDetailsPanel detailsPanel;
	private MacScanDetailsPanel macDetailsPanel;
	/**
	 * Same panel class as the Windows details tab, but constructed with platform type 3 in
	 * initTabs.
	 */
	private ScanDetailsPanel linuxDetailsPanel;
	private MacOnDemandScanDetailsPanel macOnDemandDetailsPanel;
	private JComboBox<String> operatingSystemCombo;
	/**
	 * Recreated on every getContentPanel call, replacing any earlier instance.
	 */
	private AdminScanTopPanel titlePanel;
	private ScanSchedulePanel schedPanel;
	private ScanSchedulePanel linuxSchedPanel;
	private ScanSchedulePanel macSchedPanel;
	private ActionsPane actionsPanel;
	private ActionsPane linuxActionsPanel;
	
	private DetectionNotificationPane notificationPanel;
	private DetectionNotificationPane linuxNotificationPanel;

	/**
	 * Windows scan being edited; commit writes the panel values into it only when the platform
	 * type is 1.
	 */
	private AdminDefinedScan adminScan;
	/**
	 * Shared by the Windows and Linux paths: the last setObject call for either platform fills
	 * these four fields, and commit attaches them to that platform's scan.
	 */
	private AdminDefinedScanDetails scanDetails;
	private ScanSchedule scanSchedule;
	private ApActions apActions;
	private NotificationMessage notificationMsg;
	/**
	 * Generic pool object passed to the first two constructors; changeToWindows, changeToMac and
	 * changeToLinux derive the OS-specific pool objects from it.
	 */
	private ScheduleScanPoolObject poolObj;
	private AdminDefinedScanPoolObject scanPoolObj;
	private MacAdminDefinedScanPoolObject macScanPoolObj;
	private LinuxAdminDefinedScanPoolObject linuxScanPoolObj;
	private MacAdminDefinedScan macAdminScan;
	private MacAdminDefinedScanDetails macScanDetails;
	private ScanSchedule macScanSchedule;
	private MacGeneralScanSettingsObject macGeneralScanSettingsObject;
	private LinuxAdminDefinedScan linuxAdminScan;
    /**
     * Set only by the two-argument Mac setObject, from the general scan settings object.
     */
    private CompressedFilesObject macCompressedFilesObject;
	private JCheckBox saveAsTemplateBox;

	/**
	 * For a command scan, the schedule tab is removed or not built, the name and description
	 * fields are disabled and never saved, the Mac path uses the on-demand details panel, and the
	 * OS combo is never enabled.
	 */
	private boolean isCommand;
	
	private boolean showSaveTemplate = false;
	private JTabbedPane jtp;
	/**
	 * Extra names a new scan name must not equal; checkName only uses them, and its display-name
	 * check, when this is non-null.
	 */
	private Vector<String> adminScanNames = null;
	private boolean isEdit = false;
	/**
	 * Captured by setObject in edit mode (display name if present, else name); valuesValid skips
	 * the uniqueness check while the field still equals it.
	 */
	private String oldName = null;
	/**
	 * When true, checkName also rejects names that match any info object name in the pool.
	 */
	private boolean isPoolObj = false;
	/**
	 * Read by getContentPanel to decide whether the OS row is shown at all, and by setupComponents
	 * and updateCommonPanel for the combo's enabled state.
	 */
	private boolean isOperatingSystemComboEnable = false;
	
	
	/**
	 * if is command scan, don't show schedule panel
	 * @param title
	 * @param showSaveTemplate
	 */
	public AdminScanDialog(String title, boolean showSaveTemplate,boolean isCommand,boolean isEdit,ScheduleScanPoolObject poolObj, int platFormType){
		// The platform is stored before the switch because the switch reads it back through
		// getPlatFormType. For example, type 3 fills only linuxScanPoolObj and leaves the Windows
		// and Mac pool objects null; any other value leaves all three null. initAndPosition is
		// called only after every field is assigned.
		super(title,true,true,false);
		
		this.isEdit = isEdit;
		this.setOsType(platFormType);
		
		this.isCommand=isCommand;
		this.isOperatingSystemComboEnable = !this.isCommand;
		
		this.showSaveTemplate = showSaveTemplate;
		this.poolObj = poolObj;

		// platform types: 1 = Windows, 2 = Mac, 3 = Linux
		switch (this.getPlatFormType()){
				case 1:
					this.scanPoolObj = (AdminDefinedScanPoolObject) BaseAVScanPoolHandler.getOSSpecificPoolObject(this.getPlatFormType(), poolObj);
					
					break;
				case 2:
					this.macScanPoolObj = (MacAdminDefinedScanPoolObject) BaseAVScanPoolHandler.getOSSpecificPoolObject(this.getPlatFormType(), poolObj);
					break;
				case 3:
					this.linuxScanPoolObj = (LinuxAdminDefinedScanPoolObject) BaseAVScanPoolHandler.getOSSpecificPoolObject(this.getPlatFormType(), poolObj);
					break;
				default:
			}
		initAndPosition();
	}
	
	/**
	 * Same as the full constructor with isEdit false.
	 */
	public AdminScanDialog(String title, boolean showSaveTemplate,boolean isCommand, ScheduleScanPoolObject poolObj, int platFormType) {
		this(title,showSaveTemplate,isCommand,false,poolObj, platFormType);
	}
	/**
	 * 
	 * @param title
	 * @param showSaveTemplate
	 * @param adminScanNames if in edit mode this should be null
	 * @param isEdit
	 * @param isPoolObj
	 * @param isCommand
	 */
	public AdminScanDialog(String title, boolean showSaveTemplate,
			AdminDefinedScanPoolObject scanPoolObj,			
			Vector<String> adminScanNames, boolean isEdit, boolean isPoolObj, boolean isCommand, boolean isOperatingSystemComboEnable, int platFormType ) {
		// For a command scan, the combo flag passed in is ignored and forced to false; poolObj
		// stays null on this path.
		super(title, true, true, false, false, platFormType);
		
		this.showSaveTemplate = showSaveTemplate;
		this.scanPoolObj = scanPoolObj;		
		this.adminScanNames = adminScanNames;
		this.isEdit = isEdit;
		this.isPoolObj = isPoolObj;
		this.isCommand = isCommand;
		this.isOperatingSystemComboEnable =isCommand ? false : isOperatingSystemComboEnable ;
		
		initAndPosition();
	}	
	public AdminScanDialog(String title, boolean showSaveTemplate,boolean isCommand, AdminDefinedScanPoolObject scanPoolObj){
		// Creates a new Windows scan (platform 1) with no name list and no edit mode; the OS combo
		// is enabled unless isCommand is true.
		this(title,showSaveTemplate,scanPoolObj,null,false,false,isCommand,true,1);
	}
	public AdminScanDialog(String title, boolean showSaveTemplate,			
			AdminDefinedScanPoolObject scanPoolObj,			
			Vector<String> adminScanNames, boolean isEdit, boolean isPoolObj, int platFormType  ) {
		// Never a command scan and never shows the OS combo.
		this(title,showSaveTemplate,scanPoolObj,adminScanNames,isEdit,isPoolObj,false,false, platFormType);
	}	
	
	/**
	 * Public alias that stores the platform type in the base class.
	 */
	public void setOsType(int osType){
		this.setPlatFormType(osType);
		
	}
	private AdminScanDialog(String title, boolean showSaveTemplate,	
			MacAdminDefinedScanPoolObject scanPoolObj,			
			Vector<String> macAdminScanNames, boolean isEdit, boolean isPoolObj, 
			boolean isCommand, boolean isOperatingSystemComboEnable ) {
		// The Mac type 2 is passed to the base constructor and stored again, so every later
		// platform switch inside this dialog starts from Mac.
		super(title, true, true, false, false, 2);
		this.setPlatFormType(2);
		this.showSaveTemplate = showSaveTemplate;
		this.macScanPoolObj = scanPoolObj;		
		this.adminScanNames = macAdminScanNames;
		this.isEdit = isEdit;
		this.isPoolObj = isPoolObj;
		this.isCommand = isCommand;
		this.isOperatingSystemComboEnable =isCommand ? false : isOperatingSystemComboEnable ;
		initAndPosition();
	}
	public AdminScanDialog(String title, boolean showSaveTemplate,boolean isCommand, MacAdminDefinedScanPoolObject scanPoolObj){
		// New Mac scan with no name list; the OS combo is enabled unless isCommand is true.
		this(title,showSaveTemplate,scanPoolObj,null,false,false,isCommand,true);
	}
	
	public AdminScanDialog(String title, boolean showSaveTemplate,
			boolean isCommand,
			MacAdminDefinedScanPoolObject scanPoolObj,			
			Vector<String> adminScanNames, boolean isEdit, boolean isPoolObj) {
		// Mac edit or create from a list; the OS combo is never enabled on this path.
		this(title,showSaveTemplate,scanPoolObj,adminScanNames,isEdit,isPoolObj,isCommand,false);
	}
	
	/**
	 * @param title
	 */
	public AdminScanDialog(String title){
		// With two null arguments and seven parameters, this resolves to the public Mac
		// constructor above: a Mac command scan with no pool object and no name list.
		this(title,false,true,null,null,false,false);
	}
	
	@Override
	protected void setReadOnlyStatus(){
		// The base class applies read-only state first; then the OS combo flag is cleared so that
		// later updateCommonPanel and getContentPanel calls keep the combo disabled or hidden.
		super.setReadOnlyStatus();
		if(isReadOnly()){
			isOperatingSystemComboEnable = false;
		}
	}
	
    @Override
    protected Container[] readOnlyContainers() {
    	// Panels are created lazily per platform in initTabs, so entries for platforms whose tabs
    	// were never built are null here.
    	return new Container[] {
    			operatingSystemCombo,
    			titlePanel, 
    			detailsPanel,
    			linuxDetailsPanel,
    			macDetailsPanel,
    			macOnDemandDetailsPanel,
    			schedPanel,
    			linuxSchedPanel,
    			macSchedPanel,
    			actionsPanel,
    			linuxActionsPanel,
    			notificationPanel,
    			linuxNotificationPanel};
    }	

	@Override
	protected boolean isValidate(){
		// Checks run in order and stop at the first failure; each panel shows its own error
		// message. Title validation goes after the details panel and can open the uniqueness
		// dialogs in checkName. A Mac command scan skips the title check because its name fields
		// are disabled. An unknown platform type passes.
		switch(this.getPlatFormType()){
			case 1:
				if(!detailsPanel.valuesValid()){
					return false;
				}
				if(!titlePanel.valuesValid()){
					return false;
				}
				if(!notificationPanel.valuesValid(getRes("label.adminScan"))){
					return false;
				}
				break;
			case 2:
				if(this.isCommand){
					if(!macOnDemandDetailsPanel.valuesValid()){
						return false;
					}
				}else{
					if(!titlePanel.valuesValid()){
						return false;
					}
					if(!macDetailsPanel.valuesValid()){
						return false;
					}
					
				}
				break;
			case 3:
				if(!linuxDetailsPanel.valuesValid()){
					return false;
				}
				if(!titlePanel.valuesValid()){
					return false;
				}
				
				if(!linuxNotificationPanel.valuesValid(getRes("label.adminScan"))){
					return false;
				}
				break;
			default:				
		}
		return true;
	}
	
	@Override
	protected void help(){
		// The selected tab must implement ContentSensitiveHelpPage, or the cast throws.
		HelpUtil.showHelp(((ContentSensitiveHelpPage)jtp.getSelectedComponent())
				.getContentSensitiveHelpToken());
	}	
	
	@Override
	protected void commit() {
		// The title is saved first for every platform; it writes name and description only for
		// non-command scans. Each platform branch then has its panels write into the dialog's
		// field objects and attaches those objects to the scan.
		titlePanel.saveObject();
		
		switch(this.getPlatFormType()){
			case 1:
				detailsPanel.saveObject();
				this.adminScan.setOptAdminDefinedScanDetails(this.scanDetails);
				// Command scans have no schedule tab, so the schedule is neither saved nor
				// attached.
				if (!isCommand) {
					schedPanel.saveObject();
					this.adminScan.setOptScanSchedule(this.scanSchedule);
				}
				actionsPanel.save();
				this.adminScan.setOptApActions(this.apActions);
				// The notification pane returns one object carrying the display flag, the lock
				// flag and the message text; the text goes into the shared NotificationMessage
				// before that is attached.
				DetectionNotificationObject dno = notificationPanel.save();
				this.adminScan.setOptDisplayNotification(dno.getDisplayNotification());
				this.adminScan.setOptLockDisplayNotification(dno.getLockDisplayNotification());
				this.notificationMsg.setOptContent(dno.getNotificationMessage());
				this.adminScan.setOptNotificationMessage(this.notificationMsg);
				
				break;
			case 2:
				// A Mac command scan only writes details; a scheduled Mac scan writes details and
				// schedule. Mac scans carry no actions or notifications.
				if(this.isCommand){
					this.macOnDemandDetailsPanel.saveObject();
					this.macAdminScan.setOptMacAdminDefinedScanDetails(this.macScanDetails);					
				}else{
					this.macDetailsPanel.saveObject();
					this.macAdminScan.setOptMacAdminDefinedScanDetails(this.macScanDetails);
					this.macSchedPanel.saveObject();
					this.macAdminScan.setOptScanSchedule(this.macScanSchedule);					
				}
				break;
			case 3:
				// Mirrors the Windows branch, but targets linuxAdminScan with the Linux panels.
				this.linuxDetailsPanel.saveObject();
				this.linuxAdminScan.setOptAdminDefinedScanDetails(this.scanDetails);
				if (!isCommand) {
					this.linuxSchedPanel.saveObject();
					this.linuxAdminScan.setOptScanSchedule(this.scanSchedule);
				}
				this.linuxActionsPanel.save();
				this.linuxAdminScan.setOptApActions(this.apActions);
				
				DetectionNotificationObject dnoLinux = linuxNotificationPanel.save();
				this.linuxAdminScan.setOptDisplayNotification(dnoLinux.getDisplayNotification());
				this.linuxAdminScan.setOptLockDisplayNotification(dnoLinux.getLockDisplayNotification());
				this.notificationMsg.setOptContent(dnoLinux.getNotificationMessage());
				this.linuxAdminScan.setOptNotificationMessage(this.notificationMsg);
				
				break;
			default:
				
		}
		
	}
	
	/**
	 * Prefixes the key with a component name, so getRes("label.actions") looks up
	 * "AdminScanDialog.label.actions" and getMacRes uses the "MacAdminScanDialog." prefix, all in
	 * the same bundle.
	 */
	static String getRes(String component, String key) {
		return MSGRES.getString(AV_ADS_AVSCAN, component + key);
	}
	static String getRes(String key) {
		return getRes("AdminScanDialog.", key);
	}
	
	static String getMacRes(String key) {
		return getRes("MacAdminScanDialog.", key);
	}
	
	static String getMacOnDemandRes(String key) {
		return getRes("MacOnDemandScanDialog.", key);
	}

	@Override
	protected JPanel getContentPanel() {
		// The tabbed content is built only once. setupComponents must run before the OS row and
		// the template row, because it creates the combo and the checkbox they add. When
		// LicenseObject reports an SB product, the template row is left out, but the checkbox
		// still exists and getSaveAsTemplate still reads it.
		if (contentPane == null)
		{
			contentPane = new JPanel(new VerticalFlowLayout());
			setupComponents();		
			jtp = new JTabbedPane();
			jtp.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
			initTabs();
			contentPane.add(jtp, BorderLayout.CENTER);
			if (!LicenseObject.getInstance().isSBProduct())
				contentPane.add(getSaveAsTemplatePanel(), BorderLayout.SOUTH);
		}
		// OS row: label in column 0 and combo in column 1 with a 20-pixel left gap; this row and
		// the title panel are built again on every call.
		JPanel osComboPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();	
		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 0, 0, 0);
		c.gridx = 0;
		c.gridy = 0;
		osComboPanel.add(new JLabel(getRes("label.osType")), c);
		c.insets = new Insets(0,20,0,0);
		c.gridx = 1;
		c.gridy = 0;
		osComboPanel.add(this.operatingSystemCombo, c);
		
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
		p.add(osComboPanel);
		
		titlePanel = new AdminScanTopPanel();
		
		JPanel panel = new JPanel(new VerticalFlowLayout(5,0));
		// The OS row is added only while the flag is set; command scans and read-only dialogs
		// never show it.
		if(this.isOperatingSystemComboEnable){
			panel.add(p);
		}
		panel.add(titlePanel);
		panel.add(contentPane);
		
		Dimension pDim = p.getPreferredSize();
		Dimension titlePanelDim = titlePanel.getPreferredSize();
		Dimension contentPaneDim = contentPane.getPreferredSize();

		Dimension panelDim = new Dimension();
		panelDim.setSize(contentPaneDim.getWidth(), 
				pDim.getHeight()+
				titlePanelDim.getHeight()+
				contentPaneDim.getHeight() + 35);
		return panel;
	}
	
	private void changeToWindows(){
		
		this.setPlatFormType(1);
		if(this.scanPoolObj == null){
			this.scanPoolObj = (AdminDefinedScanPoolObject) BaseAVScanPoolHandler.getOSSpecificPoolObject(this.getPlatFormType(), poolObj);
		}
		// Tabs are rebuilt before setObject, because updatePanel dereferences the Windows panels
		// that initTabs creates on the first switch.
		this.initTabs();
		// A default scan is loaded only the first time Windows is chosen. After that, the existing
		// adminScan is loaded again into the shared fields and panels.
		AdminDefinedScan ads = this.adminScan;
		if(ads == null){
			AVScanPoolHandler poolHandler = (AVScanPoolHandler)BaseAVScanPoolHandler.getBasePolicyHandler(this.getPlatFormType());
			ads = poolHandler.getDefaultAdminDefinedScan(this.scanPoolObj);
		}
		// If loading fails, the exception is only logged and the dialog keeps the rebuilt Windows
		// tabs.
		try{
			this.setObject(ads);
		}catch(ConsoleException e){
			LoggerUtilities.logException(e);
		}
		// Resizes the dialog to fit the new tab set.
		this.pack();
		
	}
	private void changeToLinux(){
		this.setPlatFormType(3);
		
		// Always derives a fresh Linux pool object from poolObj.
		this.linuxScanPoolObj = (LinuxAdminDefinedScanPoolObject)BaseAVScanPoolHandler.getOSSpecificPoolObject(this.getPlatFormType(), this.poolObj);
		this.initTabs();
		LinuxAdminDefinedScan ads = this.linuxAdminScan;
		// A default Linux scan comes from the Linux pool handler only when none was loaded;
		// otherwise the existing one is reloaded into the shared fields.
		if(ads == null){
			LinuxAVScanPoolHandler poolHandler = (LinuxAVScanPoolHandler)BaseAVScanPoolHandler.getBasePolicyHandler(this.getPlatFormType()) ;
			ads = poolHandler.getDefaultLinuxAdminDefinedScan(this.linuxScanPoolObj);
		}
		try{
			this.setObject(ads);
		}catch(ConsoleException e){
			LoggerUtilities.logException(e);
		}
		this.pack();
	}
	private void changeToMac(){
		this.setPlatFormType(2);
		this.macScanPoolObj = (MacAdminDefinedScanPoolObject) BaseAVScanPoolHandler.getOSSpecificPoolObject(this.getPlatFormType(), this.poolObj);
		
		this.initTabs();
		
		// Unlike the Windows and Linux switches, an already loaded Mac scan is not reloaded, so
		// the reused Mac panels keep the values they last showed. This setObject overload declares
		// no checked exception, so no catch is needed.
		if(this.macAdminScan == null){
			MacAVScanPoolHandler poolHandler = (MacAVScanPoolHandler) BaseAVScanPoolHandler.getBasePolicyHandler(this.getPlatFormType());
				MacAdminDefinedScan macAds = poolHandler.getDefaultMacAdminDefinedScan(this.macScanPoolObj);
				this.setObject(macAds);
		}
		this.pack();
	}
	
	private void updateCommonPanel(){	
		// Applies the current flags to shared widgets; the template checkbox stays hidden unless
		// showSaveTemplate was passed as true.
		this.operatingSystemCombo.setEnabled(this.isOperatingSystemComboEnable);
		
		saveAsTemplateBox.setVisible(showSaveTemplate);
		titlePanel.updatePanel();
	}
	
	private void updatePanel() throws ConsoleException{
		// initTabs adds the schedule tab each time it rebuilds, so command scans must remove it
		// again after every rebuild.
		if (isCommand)
	    	jtp.remove(schedPanel);
		updateCommonPanel();
		detailsPanel.updatePanel();
		titlePanel.updatePanel();
		// Action sets with two or fewer security risk groups are replaced by CommonActionsPanel
		// defaults. For example, the empty ApActions created when a scan had none has zero groups
		// and gets the defaults. If fetching the defaults throws, the exception is logged and the
		// old set is kept. The replacement lives in the apActions field, so commit attaches it to
		// the scan.
		if (this.apActions.getSecurityRiskGroupCount() <=  2){
			try	{
				apActions = CommonActionsPanel.getDefaultApActions();
				}catch(Exception ex) {LoggerUtilities.logException(ex);}
				System.out.println("Adding Security risk items ");
		}
		actionsPanel.setObject(new ApActionsObject(apActions));
		schedPanel.updatePanel();
		
		// Each flag is read from the scan's optional value together with its default counterpart.
		// When the platform is neither 1 nor 3, display is true and lock is false.
		Boolean display = Boolean.TRUE;
		Boolean lock = Boolean.FALSE;
		if(3 ==  this.getPlatFormType()){
			display = Utility.getBooleanValue(this.linuxAdminScan.getOptDisplayNotification(), 
					this.linuxAdminScan.getDefDisplayNotification());
			lock = Utility.getBooleanValue(this.linuxAdminScan.getOptLockDisplayNotification(), 
					this.linuxAdminScan.getDefLockDisplayNotification());
		}else if (1 == this.getPlatFormType()){
			display = Utility.getBooleanValue(this.adminScan.getOptDisplayNotification(), 
					adminScan.getDefDisplayNotification());
			lock = Utility.getBooleanValue(this.adminScan.getOptLockDisplayNotification(), 
					adminScan.getDefLockDisplayNotification());
		}
		DetectionNotificationObject dno = new DetectionNotificationObject(lock,display, notificationMsg.getOptContent());
		notificationPanel.setObject(dno);
		
		// Runs last so the read-only state covers the components just refreshed.
		setReadOnlyStatus();
	}
	
	private void updateLinuxPanel() throws ConsoleException{
		// Linux version of updatePanel: the same default-actions and notification logic, applied
		// to the Linux panels.
		if (isCommand)
	    	jtp.remove(linuxSchedPanel);
		updateCommonPanel();
		this.linuxDetailsPanel.updatePanel();
		titlePanel.updatePanel();
		if (this.apActions.getSecurityRiskGroupCount() <=  2){
			try	{
				apActions = CommonActionsPanel.getDefaultApActions();
				}catch(Exception ex) {LoggerUtilities.logException(ex);}
				System.out.println("Adding Security risk items ");
		}
		this.linuxActionsPanel.setObject(new ApActionsObject(apActions));
		this.linuxSchedPanel.updatePanel();
		
		Boolean display = Boolean.TRUE;
		Boolean lock = Boolean.FALSE;
		if(3 ==  this.getPlatFormType()){
			display = Utility.getBooleanValue(this.linuxAdminScan.getOptDisplayNotification(), 
					this.linuxAdminScan.getDefDisplayNotification());
			lock = Utility.getBooleanValue(this.linuxAdminScan.getOptLockDisplayNotification(), 
					this.linuxAdminScan.getDefLockDisplayNotification());
		}else if (1 == this.getPlatFormType()){
			display = Utility.getBooleanValue(this.adminScan.getOptDisplayNotification(), 
					adminScan.getDefDisplayNotification());
			lock = Utility.getBooleanValue(this.adminScan.getOptLockDisplayNotification(), 
					adminScan.getDefLockDisplayNotification());
		}
		DetectionNotificationObject dno = new DetectionNotificationObject(lock,display, notificationMsg.getOptContent());
		this.linuxNotificationPanel.setObject(dno);
		
		setReadOnlyStatus();
	}
	
	private void updateMacPanel(){
		// Mac scans have only a details tab and, for scheduled scans, a schedule tab, so only
		// those are refreshed.
		updateCommonPanel();
		
		
		if(isCommand){
			
			macOnDemandDetailsPanel.updatePanel();
		}else{
			
			macDetailsPanel.updatePanel();			
			macSchedPanel.updatePanel();
		}
		setReadOnlyStatus();
	}
	
	private void setupComponents(){
		saveAsTemplateBox = new JCheckBox(getRes("box.saveAsTemplate"));
		// Item order maps combo index 0, 1 and 2 to platform types 1, 2 and 3; the listener below
		// relies on the same resource strings.
		operatingSystemCombo = new JComboBox<String>(new String[] {
				getRes("box.ostype.windows"),
				getRes("box.ostype.mac"),
				getRes("box.ostype.linux")});
		// The initial selection is set before the listener is added, so it does not trigger a
		// platform switch. An unknown type keeps the default first item.
		switch ( this.getPlatFormType() ){
		case 1:
			operatingSystemCombo.setSelectedIndex(0);
			break;
		case 2:
			operatingSystemCombo.setSelectedIndex(1);
			break;
		case 3:
			operatingSystemCombo.setSelectedIndex(2);
			break;
			default:
				break;					
		}		
		operatingSystemCombo.setEnabled(this.isOperatingSystemComboEnable);

		operatingSystemCombo.addItemListener(new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent ie){
				// A selection change also fires a DESELECTED event for the old item; only SELECTED
				// events switch platform.
				if(ie.getStateChange() == ItemEvent.SELECTED){
					String selectedOS = (String)operatingSystemCombo.getSelectedItem();
					if(getRes("box.ostype.windows").equals(selectedOS)){
						changeToWindows();										
					}else if(getRes("box.ostype.mac").equals(selectedOS)){
						changeToMac();
					}else if(getRes("box.ostype.linux").equals(selectedOS)){
						changeToLinux();	
					}
				}								
			}			
		});		
	}
	
	
	private JPanel getSaveAsTemplatePanel(){
		JPanel result = new JPanel(new BorderLayout());
		// Anchors the checkbox to the panel's left edge.
		result.add(this.saveAsTemplateBox, BorderLayout.WEST);
		return result;
	}
	
	private void initTabs(){
		// Called again on every OS switch. Panels already built are reused; the switch then loads
		// that platform's scan into them again.
		jtp.removeAll();
		// Building the Linux panels also checks that the actions tab is third: the custom tab
		// component is set at index 2, which depends on the order of the addTab calls.
		if (3 == this.getPlatFormType())
		{
			if (linuxDetailsPanel == null)
	    	{
	    		linuxDetailsPanel = new ScanDetailsPanel(this, this.getPlatFormType());    		
	    		linuxSchedPanel = new ScanSchedulePanel(this, this.getPlatFormType());
	    		
	    		linuxActionsPanel = new ActionsPane(true, false, this.getPlatFormType());
	    		linuxNotificationPanel = new DetectionNotificationPane( DetectionNotificationPane.PaneType.ADMIN_SCAN);
	    	}    	
	    	//scandetails
	    	String scanDetails = getRes("label.scanDetails");
			jtp.addTab(scanDetails, linuxDetailsPanel);
	    	//schedule
	    	jtp.addTab(getRes("label.schedule"), linuxSchedPanel);
	    	//actions
	    	String actions = getRes("label.actions");
	    	jtp.addTab(actions,  this.linuxActionsPanel);
	    	this.jtp.setTabComponentAt(2, UIUtilities.getDeprecatedOnLinuxPanel(actions, UIUtilities.NOT_SUPPORTED_ON_NEW_LINUX_TIP));
	    	//notifications
	    	String notifications = getRes("label.notifications");
	    	jtp.addTab(notifications, linuxNotificationPanel);
	    	
		}	else if (1 == this.getPlatFormType()){
	    	if (detailsPanel == null)
	    	{
	    		// Windows action pane differs from the Linux one only by the arguments shown; tab
	    		// order 0 to 3 matches the help tokens in getContentSensitiveHelpToken.
	    		detailsPanel = new ScanDetailsPanel(this,this.getPlatFormType());    		
	    		schedPanel = new ScanSchedulePanel(this, this.getPlatFormType());
	    		actionsPanel = new ActionsPane(true, true);
	    		notificationPanel = new DetectionNotificationPane(DetectionNotificationPane.PaneType.ADMIN_SCAN);
	    	}
	    	jtp.addTab(getRes("label.scanDetails"), detailsPanel);
	    	jtp.addTab(getRes("label.schedule"), schedPanel);
	    	jtp.addTab(getRes("label.actions"), actionsPanel);
	    	jtp.addTab(getRes("label.notifications"), notificationPanel);
	    }else if (2 == this.getPlatFormType()){
	    	// Command and scheduled Mac scans use separate details panels; a command scan gets a
	    	// single details tab and no schedule tab.
	    	if(this.isCommand){
	    		if (macOnDemandDetailsPanel == null)
		    	{
		    		macOnDemandDetailsPanel = new MacOnDemandScanDetailsPanel(this);
		    	}
	    		jtp.addTab(getRes("label.scanDetails"), macOnDemandDetailsPanel);
	    	}else {
	    		if (macDetailsPanel == null)
		    	{
	    			macDetailsPanel = new MacScanDetailsPanel(this);
	    			macSchedPanel = new ScanSchedulePanel(this, this.getPlatFormType());
	    			
	    		}
	    		jtp.addTab(getRes("label.scanDetails"), macDetailsPanel);
	    		jtp.addTab(getRes("label.schedule"), macSchedPanel);
	    	}
    	
    	
		}
    }
	
	/**
	 * Get the linux scan details panel
	 * in this panel, linux user can set scan mechanism 
	 * @return
	 */
	public ScanDetailsPanel getLinuxDetailsPanel(){
		// Null until the Linux tabs have been built.
		return this.linuxDetailsPanel;
	}	
	
	
	/**
	 * @return mac scan details 
	 */
	public MacAdminDefinedScanDetails getMacScanDetails() {
		// Null until one of the Mac setObject overloads has run.
		return macScanDetails;
	}
/**
 * 
 * @return MAC admin scan schedule
 */
	public ScanSchedule getMacScanSchedule() {
		// Set only by the one-argument Mac setObject.
		return this.macScanSchedule;
	}
    public MacGeneralScanSettingsObject getMacGeneralScanSettingsObject()
    {
        return this.macGeneralScanSettingsObject;
    }
    
    public CompressedFilesObject getMacCompressedFilesObject()
    {
        return this.macCompressedFilesObject;
    }
    
	public AdminDefinedScan getObject(){
		return adminScan;
	}
	public MacAdminDefinedScan getMacObject(){
		return macAdminScan;
	}
	public LinuxAdminDefinedScan getLinuxObject(){
		return linuxAdminScan;
	}
	
	public int getSelectedPlatFormType(){
		return this.getPlatFormType();
	}
	
	public ScanSchedule getScanSchedule(){
		// Shared Windows/Linux schedule, filled by whichever of those two setObject calls ran
		// last.
		return this.scanSchedule;
	}
	
	public AdminDefinedScanPoolObject getScanPoolObject(){
		return this.scanPoolObj;
	}
	public MacAdminDefinedScanPoolObject getMacScanPoolObject(){
		return this.macScanPoolObj;
	}
	public LinuxAdminDefinedScanPoolObject getLinuxScanPoolObject(){
		return this.linuxScanPoolObj;
	}
	
	public AdminDefinedScanDetails getScanDetails(){
		return this.scanDetails;
	}
	public boolean isCommand(){
		return isCommand;
	}
	
	public void setObject(AdminDefinedScan adminScan) throws ConsoleException{
		// In edit mode the original name is recorded so that valuesValid can skip the uniqueness
		// check when the name is unchanged.
		this.adminScan = adminScan;
		if(this.isEdit){
			oldName = adminScan.getOptDisplayName()==null?adminScan.getName():adminScan.getOptDisplayName();
			
		}
		
		// Missing optional parts are replaced by new empty objects, so the panels and commit never
		// see null; the new objects become part of the scan only when commit attaches them.
		scanDetails = adminScan.getOptAdminDefinedScanDetails();
		if(scanDetails==null){
			scanDetails = new AdminDefinedScanDetails();
		}
		scanSchedule = adminScan.getOptScanSchedule();
		if(scanSchedule==null){
			scanSchedule = new ScanSchedule();
		}
		apActions = adminScan.getOptApActions();
		if(apActions==null){
			apActions = new ApActions();
		}
		this.notificationMsg = adminScan.getOptNotificationMessage();
		if(notificationMsg==null){
			notificationMsg = new NotificationMessage();
		}
		// The Windows panels and the title panel must already exist, since updatePanel
		// dereferences them.
		updatePanel();
		this.pack();
	}
	
	public void setObject(LinuxAdminDefinedScanPoolObject scanPoolObject){
		// Stores the pool object only; no panel is refreshed.
		this.linuxScanPoolObj = scanPoolObject;
	}
	/**
	 * set Linux admin scan
	 * @param linuxAdminScan
	 * @throws ConsoleException
	 */
	public void setObject(LinuxAdminDefinedScan linuxAdminScan) throws ConsoleException{
		// Linux counterpart of the Windows setObject; it fills the same shared fields and
		// refreshes the Linux panels.
		this.linuxAdminScan = linuxAdminScan;
		if(this.isEdit){
			oldName = linuxAdminScan.getOptDisplayName()==null?linuxAdminScan.getName():linuxAdminScan.getOptDisplayName();
			
		}
		
		scanDetails = linuxAdminScan.getOptAdminDefinedScanDetails();
		if(scanDetails==null){
			scanDetails = new AdminDefinedScanDetails();
		}
		scanSchedule = linuxAdminScan.getOptScanSchedule();
		if(scanSchedule==null){
			scanSchedule = new ScanSchedule();
		}
		apActions = linuxAdminScan.getOptApActions();
		if(apActions==null){
			apActions = new ApActions();
		}
		this.notificationMsg = linuxAdminScan.getOptNotificationMessage();
		if(notificationMsg==null){
			notificationMsg = new NotificationMessage();
		}
		this.updateLinuxPanel();
		this.pack();
	}
	/**set the Mac admin scan*/
	public void setObject(MacAdminDefinedScan adminScan){
		// Records the old name in edit mode, as the other overloads do.
		this.macAdminScan = adminScan;
		if(this.isEdit){
			oldName = macAdminScan.getOptDisplayName()==null?macAdminScan.getName():macAdminScan.getOptDisplayName();
			
		}
		// Missing details or schedule are replaced by new empty objects before the Mac panels are
		// refreshed.
		macScanDetails = adminScan.getOptMacAdminDefinedScanDetails();
		if(macScanDetails==null){
			macScanDetails = new MacAdminDefinedScanDetails();
		}
		this.macScanSchedule = adminScan.getOptScanSchedule();
		if(this.macScanSchedule == null){
			this.macScanSchedule = new ScanSchedule();
		}
		this.updateMacPanel();
		this.pack();
	}
	
	public void setObject(MacAdminDefinedScan adminScan, 
			MacGeneralScanSettingsObject generalScanSettingsObject) throws ConsoleException{
		
		
		// Unlike the one-argument overload, this one does not record oldName or reload the
		// schedule. The settings object must be non-null, because its compressed-files object is
		// read right away.
		this.macAdminScan = adminScan;
		this.macGeneralScanSettingsObject = generalScanSettingsObject;
		macCompressedFilesObject = this.macGeneralScanSettingsObject.getCompressedFilesObject();
		macScanDetails = this.macAdminScan.getOptMacAdminDefinedScanDetails();
		if(macScanDetails==null){
			this.macScanDetails = new MacAdminDefinedScanDetails();
		}
		this.updateMacPanel();
		this.pack();
	}
	
	public boolean getSaveAsTemplate(){
		// Reads the checkbox even when it is hidden or left out of the layout.
		return this.saveAsTemplateBox.isSelected();
	}
	
	@Override
	public String getContentSensitiveHelpToken(){
		// Tab indexes 0 to 3 follow the Windows and Linux tab order. With no selected tab (-1) or
		// any index above 3, the result is null.
		int selectedTab = this.jtp.getSelectedIndex();
		switch(selectedTab){
		 case 0:
	          return "sesm_policies_dialog_av_scan_scan_details";
	          
	      case 1:
	          return "sesm_policies_dialog_av_scan_schedule";	          
	          
	      case 2:
	          return "sesm_policies_dialog_av_scan_actions";	          
	          
	      case 3:
	          return "sesm_policies_dialog_av_scan_notifications";

	          
	      default:
	          return null;
		}
	}
	/**
	 * Name and description editor shared by every platform; it reads the enclosing dialog's
	 * platform type and scan fields directly.
	 */
	private class AdminScanTopPanel extends JPanel{
		private static final long serialVersionUID = 1L;
		private	JTextField nameField;
		private JTextArea descArea;
		
		public AdminScanTopPanel(){
			setupPanel();
		}
		
		private void setupPanel(){
			setupComponents();
			setLayout(new VerticalFlowLayout());
			add(getTopDetailsPanel());
			
		}
		
		public void saveObject(){
			// Nothing is written for command scans. The field text is stored as the name untrimmed
			// and the display name is cleared, so the typed name becomes the only name. A blank or
			// all-space description is stored as null.
			if (!isCommand) {
				if (getPlatFormType() == 1) {
					adminScan.setName(nameField.getText());
					adminScan.setOptDisplayName(null);
					String desc = descArea.getText().trim();
					if (desc.length() > 0) {
						adminScan.setOptDescription(desc);
					} else {
						adminScan.setOptDescription(null);
					}
				} else if (getPlatFormType() == 2 ) {
					macAdminScan.setName(nameField.getText());
					macAdminScan.setOptDisplayName(null);
					String desc = descArea.getText().trim();
					if (desc.length() > 0) {
						macAdminScan.setOptDescription(desc);
					} else {
						macAdminScan.setOptDescription(null);
					}
				} else if (getPlatFormType() == 3) {
					linuxAdminScan.setName(nameField.getText());
					linuxAdminScan.setOptDisplayName(null);
					String desc = descArea.getText().trim();
					if (desc.length() > 0) {
						linuxAdminScan.setOptDescription(desc);
					} else {
						linuxAdminScan.setOptDescription(null);
					}
				}
				
			}
		}
		
		public void updatePanel(){
			// For command scans, both fields are disabled and show the display name when present,
			// otherwise the plain name.
			if (isCommand) {
				this.nameField.setEnabled(false);
				this.descArea.setEnabled(false);
				this.descArea.setLineWrap(true);
				this.descArea.setWrapStyleWord(true);
				if (getPlatFormType() == 1) {
					nameField.setText(adminScan.getOptDisplayName() == null ? adminScan.getName() : adminScan.getOptDisplayName());
					this.descArea.setText(adminScan.getOptDescription());
				} else if (getPlatFormType() == 2 ) {
					nameField.setText(macAdminScan.getOptDisplayName() == null ? macAdminScan.getName(): macAdminScan.getOptDisplayName());
					this.descArea.setText(macAdminScan.getOptDescription());
				}else if (getPlatFormType() == 3) {
					nameField.setText(linuxAdminScan.getOptDisplayName() == null ? linuxAdminScan.getName() : linuxAdminScan.getOptDisplayName());
					this.descArea.setText(linuxAdminScan.getOptDescription());
				}
			} else {
				String name = null;
				String description = null;
				if (getPlatFormType() == 1) {
					name = adminScan.getOptDisplayName() == null ? adminScan.getName() : adminScan.getOptDisplayName();
					description = adminScan.getOptDescription();
				} else if (getPlatFormType() == 2 ) {
					name = macAdminScan.getOptDisplayName() == null ? macAdminScan.getName(): macAdminScan.getOptDisplayName();
					description = macAdminScan.getOptDescription();
				}else if (getPlatFormType() == 3) {
					name = linuxAdminScan.getOptDisplayName() == null ? linuxAdminScan.getName() : linuxAdminScan.getOptDisplayName();
					description = linuxAdminScan.getOptDescription();
				}
				nameField.setText(name);
				if(description != null) {
					descArea.setText(description);
				}
			}
		}
		
		private JPanel getTopDetailsPanel(){
			// Labels sit in column 0 and fields in column 1 with a 20-pixel gap; the description
			// row has a 5-pixel top gap.
			JPanel p = new JPanel(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();	
			
			c.anchor = GridBagConstraints.LINE_START;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.insets = new Insets(0, 0, 0, 0);
			c.gridx = 0;
			c.gridy = 1;
			p.add(new JLabel(getRes("label.scanName")), c);
			c.insets = new Insets(0,20,0,0);
			c.gridx = 1;
			c.gridy = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			p.add(nameField, c);
			
			c.insets = new Insets(5,0,0,0);
			c.gridx = 0;
			c.gridy = 2;
			p.add(new JLabel(getRes("label.scanDesc")), c);
			c.insets = new Insets(5,20,0,0);
			c.gridx = 1;
			c.gridy = 2;
			c.fill = GridBagConstraints.HORIZONTAL;
			JScrollPane scrollPane = new JScrollPane();			
			UiUtilities.setupScrollPane(scrollPane, descArea);			
			// Horizontal scrolling is turned off because the area wraps words.
			scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			p.add(scrollPane, c);			
			JPanel result = new JPanel(new BorderLayout());
			// Places the grid at the leading edge instead of stretching it across the dialog.
			result.add(p, BorderLayout.BEFORE_LINE_BEGINS);
			return result;
		}
		
		private void setupComponents(){
			nameField = new JTextField();
			// Three rows of 50 columns. The name field's preferred width is the area's width plus
			// 4 pixels, so both line up.
			descArea = new JTextArea(3, 50);		
			descArea.setLineWrap(true);
			descArea.setWrapStyleWord(true);
					
			Dimension dimension = nameField.getPreferredSize(); 
			dimension.width = descArea.getPreferredSize().width + 4;
			nameField.setPreferredSize(dimension);
		}
		
		
		/**
		 * Casts the object according to the current platform; returns the display name (which may
		 * be null) or the plain name. For an unknown platform type it returns an empty string.
		 */
		private String getName(TopLevelObject adminDefinedObj, boolean displayName) {
			String name = "";
			if (getPlatFormType() == 1 ) {
				AdminDefinedScan obj = (AdminDefinedScan)adminDefinedObj;
				if (displayName) {
					name = obj.getOptDisplayName();
				} else {
					name = obj.getName();
				}
			} else if (getPlatFormType() == 2 ) {
				MacAdminDefinedScan obj = (MacAdminDefinedScan)adminDefinedObj;
				if (displayName) {
					name = obj.getOptDisplayName();
				} else {
					name = obj.getName();
				}
			} else if (getPlatFormType() == 3 ) {
				LinuxAdminDefinedScan obj = (LinuxAdminDefinedScan)adminDefinedObj;
				if (displayName) {
					name = obj.getOptDisplayName();
				} else {
					name = obj.getName();
				}
			}
			return name;
		}
		/**
		 * Gathers the effective names (display name, else name) of every scan in the current
		 * platform's pool by loading each object by GUID. It then rejects the typed name if it
		 * matches a listed name, or, for templates and pool objects, a pool info name. Matches are
		 * exact and case-sensitive; each rejection shows an error naming the clash and returns
		 * false.
		 */
		private boolean checkName(){
			List<ObjInfoObject> objInfoList = null;
			String objectType = null;
			if (getPlatFormType() == 1 ) {
				objInfoList = Arrays.asList(scanPoolObj.getInfoObjectList());
				objectType = "AdminDefinedScan";
			} else if (getPlatFormType() == 2) {
				objInfoList = Arrays.asList(macScanPoolObj.getInfoObjectList());
				objectType = "MacAdminDefinedScan";
			} else if (getPlatFormType() == 3) {
				objInfoList = Arrays.asList(linuxScanPoolObj.getInfoObjectList());
				objectType = "LinuxAdminDefinedScan";
			}
			
			// Only reached as null for an unknown platform type, which passes.
			if( objInfoList == null) {
				return true;
			}
			
			List<String> displaynameList = new ArrayList<String>();
			for (int i = 0; i < objInfoList.size(); i++) {
				ObjInfoObject objInfo = objInfoList.get(i);
				try {
					TopLevelObject obj = DataobjectManager.getInstance().getObjectByGUID(objectType, objInfo.getId());
					// The display name is preferred; the plain name is used when no display name
					// is set.
					displaynameList.add(getName(obj, true) == null ? getName(obj, false) : getName(obj, true));
				} catch (ConsoleException ex) {
					LoggerUtilities.logException(ex);
					ConsoleLogger.log(ex);
					// A failed load is logged and that entry is skipped, unless a new login is
					// needed; then the user is told, the login panel opens, and validation fails.
					if(ex.needRelogin()){
						JOptionPane
						.showMessageDialog(
								Manager.getFrame(),
								ex.getMessage(),
								MessageResources
										.getInstance()
										.getString(
												"com.ralrora.scm.console.util.consoleutil",
												"DataobjectManager.msg.information"),
								JOptionPane.INFORMATION_MESSAGE);
						Manager.getFrame().showLoginPanel();
						return false;
					}
				}

			}
			
			// For example, if adminScanNames contains "Weekly" and the field holds "Weekly", a
			// ScanNameExists error naming "Weekly" is shown and the check fails.
			if(adminScanNames != null){
				for(Iterator<String> it = adminScanNames.iterator(); it.hasNext();){
					String adsName = it.next();
					if(adsName.equals(nameField.getText())){
						JOptionPane.showMessageDialog(Manager.getFrame(),
								MessageFormat.format(getRes("label.ScanNameExists"), adsName),
								getRes("label.error"),
								JOptionPane.ERROR_MESSAGE);
								return false;
					}
				}
				for(int i =0 ; i < displaynameList.size(); i++){
					if(displaynameList.get(i).equals(nameField.getText())){
						JOptionPane.showMessageDialog(Manager.getFrame(),
								MessageFormat.format(getRes("label.ScanNameExists"), displaynameList.get(i)),
								getRes("label.error"),
								JOptionPane.ERROR_MESSAGE);
								return false;
					}
				}
			}
			
			//if check box is enable or it is pool object, check the templateName cannot be the same as adminScan names
			if(saveAsTemplateBox.isSelected()||isPoolObj){
				for(int i = 0 ; i < objInfoList.size(); i++){
					ObjInfoObject objInfo = objInfoList.get(i);
					if(objInfo.getName().equals(nameField.getText())){
						JOptionPane.showMessageDialog(Manager.getFrame(),
								MessageFormat.format(getRes("label.templateUsedName"), objInfo.getName()),
								getRes("label.error"),
								JOptionPane.ERROR_MESSAGE);
								return false;
					}
				}
				for(int i = 0 ; i < displaynameList.size(); i++){
					if(displaynameList.get(i).equals(nameField.getText())){
						JOptionPane.showMessageDialog(Manager.getFrame(),
								MessageFormat.format(getRes("label.templateUsedName"), displaynameList.get(i)),
								getRes("label.error"),
								JOptionPane.ERROR_MESSAGE);
								return false;
					}
				}
			}
			if (displaynameList != null) {
				for(int i =0 ; i < displaynameList.size(); i++){
					if(displaynameList.get(i).equals(nameField.getText())){
						JOptionPane.showMessageDialog(Manager.getFrame(),
								MessageFormat.format(getRes("label.ScanNameExists"), displaynameList.get(i)),
								getRes("label.error"),
								JOptionPane.ERROR_MESSAGE);
								return false;
					}
				}
			}
			
			return true;
		}
		
		
		public boolean valuesValid(){
			// Checks run in order: empty after trimming, longer than MAX_NAME, description longer
			// than MAX_DESC, then uniqueness. For example, a 129-character name shows the MaxName
			// message filled with "128".
			if(nameField.getText().trim().length()==0){
				JOptionPane.showMessageDialog(Manager.getFrame(),
						getRes("label.emptyName"),
						getRes("label.error"),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
			if(nameField.getText().trim().length()>MAX_NAME){
				JOptionPane.showMessageDialog(Manager.getFrame(),
						MessageFormat.format(getRes("label.MaxName"), String.valueOf(MAX_NAME)),
						getRes("label.error"),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
			if(descArea.getText().trim().length()>MAX_DESC){
				JOptionPane.showMessageDialog(Manager.getFrame(),
						MessageFormat.format(getRes("label.MaxDesc"), String.valueOf(MAX_DESC)),
						getRes("label.error"),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}		
			// In edit mode oldName must have been set by a setObject call. An unchanged name skips
			// checkName so the scan does not clash with its own entry in the pool.
			if(isEdit){
				if(!oldName.equals(this.nameField.getText())){
					return checkName();
				}
				return true;
			}
			return checkName();
		}
	}

}
