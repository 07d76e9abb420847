/*
 * Shows a policy's override items as rows of a sortable table, lets the user add rows through a
 * popup of per-platform menus and per-type dialogs, edit or delete the selected rows, and shows
 * the selected row's details below the table. setPolicyOverride must run before save: it stores
 * the PolicyOverride, and updateValues turns each OverrideItem into a PolicyExceptionUIObject row,
 * while save empties that same object and rebuilds one OverrideItem per row. Each row's risk type,
 * a number from 0 to 11, selects its edit dialog, its action cell in OverrideComboBoxEditor, its
 * save method and the list or scan-type map that holds its key. Loads, adds, edits and deletes
 * keep those lists and maps in step with the table, and the dialogs receive them. Actions are held
 * as localised text in the table and as integers in the schema, converted through
 * gehActionStringToIntMap and gehActionIntToStringMap.
 */
package com.ralrora.scm.console.ui.policy.override;

import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.ApplicationEventFilter;
import com.ralrora.scm.common.configobject.schema.DetectedProcesses;
import com.ralrora.scm.common.configobject.schema.DirectoryOverride;
import com.ralrora.scm.common.configobject.schema.DnsHostFileOverride;
import com.ralrora.scm.common.configobject.schema.Event;
import com.ralrora.scm.common.configobject.schema.Extension;
import com.ralrora.scm.common.configobject.schema.FileOverride;
import com.ralrora.scm.common.configobject.schema.HeuristicPolicyOverride;
import com.ralrora.scm.common.configobject.schema.KnownRiskOverrride;
import com.ralrora.scm.common.configobject.schema.OverrideItem;
import com.ralrora.scm.common.configobject.schema.PermittedApplication;
import com.ralrora.scm.common.configobject.schema.PolicyOverride;
import com.ralrora.scm.common.configobject.schema.ProcessesToDetect;
import com.ralrora.scm.common.configobject.schema.ProtectionTechnology;
import com.ralrora.scm.common.configobject.schema.SecurityRiskOverride;
import com.ralrora.scm.common.configobject.schema.SysferExclusionFileControlOverride;
import com.ralrora.scm.common.configobject.schema.TamperProtectionOverride;
import com.ralrora.scm.common.configobject.schema.URLDomainOverride;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.client.PlatformIconNameCellRenderer;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.override.logicobject.ApplicationEventFilterUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.DetectedProcessUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.DirectoryExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.DnsHostFileChangeExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.ExceptionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.ExtensionExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.FileExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.KnownSecurityUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.MacFileFolderExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.PermittedApplicationUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.PolicyExceptionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.ProcessesToDetectUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.SysferFileControlExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.TrustedURLDomainUIObject;
import com.ralrora.scm.console.ui.util.ReadOnlyTextArea;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.Env;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.ConstantValue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Panel for the override page that also returns a help token through ContentSensitiveHelpPage.
 * Each table row is a PolicyExceptionUIObject whose risk data type selects the code path used for
 * it in deleteAction, editAction, the action cell editor and save.
 */
public class OverridePanel extends JPanel implements ContentSensitiveHelpPage 
{
	private static final long serialVersionUID = -4145637932051837145L;
	/**
	 * Every label, menu text and action string in this class is looked up in the GEH bundle, so
	 * the action strings compared across the class are these looked-up texts rather than literals.
	 */
	private static final MessageResources MSGRES = MessageResources.getInstance();
	private static final String GEH="com.ralrora.scm.console.ui.policy.override.override";
    /**
     * Holds the schema object that updateValues reads and save rewrites. It stays null until
     * setPolicyOverride runs, so save needs that call first.
     */
    private PolicyOverride  gehPolicyOverride;
    private JTextField		gehNameField;
    private JTextArea       gehDescField;
    /**
     * The row indices these listeners take from the table are passed straight to
     * gehGroupModel.getRow, so the code treats table rows and model rows as the same indices.
     */
    private JTable			gehGroupTable;	
    private JButton      	gehAddButton;
    private JButton      	gehEditButton;
    private JButton      	gehDeleteButton;
	/**
	 * Menu shown under the Add button; initialize fills it once through
	 * prepareAndSetPopupMenuItems.
	 */
	private JPopupMenu 		gehMainRiskPopup = new JPopupMenu();

    //NOTE: The following are used for the override details panel
    private JPanel 			gehChangeablePanel;
    /**
     * Detail fields for the selected row: modifyChangeablePanel fills them and
     * cleanChangeablePanel empties them.
     */
    private JLabel       	gehPtDescLabel;  
    private ReadOnlyTextArea gehAppliesToLabel;
    private ReadOnlyTextArea gehOverrideDescLabel;

    private JLabel        	gehActionDescLabel;
	/**
	 * Extra name/content label pairs for type-specific fields. modifyChangeablePanel shows only
	 * the first getNoOfFields() pairs and hides the rest.
	 */
	private JLabel[] 		gehOtherFieldName;	   
	private JLabel[] 		gehOtherFieldContent;	   
	
	//Separate menu items for Windows and Linux
	private JMenuItem 		directoryMenu;
	private JMenuItem 		linuxDirectoryMenu;
	private JMenuItem 		extensionMenu;
	private JMenuItem 		linuxExtensionMenu;
	
	/**
	 * Number of extra detail rows reserved in the details grid. A risk object must not report more
	 * fields than this, because modifyChangeablePanel indexes these arrays by field number.
	 */
	private static final int MAX_NUM_FIELDS = 6;		
	/**
	 * Paired lookups between displayed action text and the integer stored on OverrideItem, built
	 * by initActionMap. Loaders use the int-to-string map and the save methods use the
	 * string-to-int map.
	 */
	private HashMap<String, Integer>   gehActionStringToIntMap;
	private HashMap<Integer, String> gehActionIntToStringMap;
	//gehAddedKnownSecurityList is the list that saves the added known risks.
	private ArrayList<String> gehAddedKnownSecurityList;
    //gehAddedExtensionExclusionList is the list that saves the added extension exclusions.
	private ArrayList<String> gehAddedExtensionExclusionList;
    //gehAddedHppDetectedProcessList is the list that saves the added detected processes.
	private ArrayList<String> gehAddedHppDetectedProcessList;
    //gehAddedHppProcessToDetectList is the list that saves the added processes to detect.
	private ArrayList<String> gehAddedHppProcessToDetectList;
    //gehAddedFileExclusionList is the list that saves the added file exclusions.
	private ArrayList<String> gehAddedFileExclusionList;
    //gehAddedDirectoryExclusionMap saves the added directory exclusions, keyed by scan type.
    private HashMap<String, ArrayList<String>> gehAddedDirectoryExclusionMap;
	//Linux directory exclusions, keyed by scan type
    private HashMap<String, ArrayList<String>> gehAddedLinuxDirectoryExclusionMap;
    //gehAddedPermittedApplicationList is the list that saves the added permitted applicatons.
	private ArrayList<String> gehAddedPermittedApplicationList;
    //gehAddedApplicationEventFilterMap is the list that saves the added application event filter.
	private ArrayList<String> gehAddedApplicationEventFilterMap;
	//macAddedFileFolderExclusionList is the list that saves the added mac files or folders.
	private ArrayList<String> macAddedFileFolderExclusionList;

	//gehAddedTrustedURLDomainList is the list that saves the added domain names
	private ArrayList<String> gehAddedTrustedURLDomainList;

    //gehAddedSysferFileControlList is the list that saves the added sysfer file exclusions.
	private ArrayList<String> gehAddedSysferFileControlList;
	
	/**
	 * Checksums of the DNS/host file change exclusion rows in the table. The add listener and
	 * updateDnsHostFileChangeExclusion add to it, deleteAction removes from it, and both DNS
	 * dialogs receive it.
	 */
	private ArrayList<String> gehAddedDnsAndHostFileChangeExclusionList;

	//Linux extension exclusions
    private ArrayList<String> linuxGehAddedExtensionExclusionList;

    
    /**
     * Arrow icon drawn after the Add button text (the text is set to the leading position), loaded
     * from a resource next to ConsoleMain.
     */
    private static final Icon downIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(com.ralrora.scm.console.ConsoleMain.class.getResource("standardArrow.gif")));
    
    /**
	* Column titles of the override table.
	*/    
    private static final String TABLE_TITLE[] = 
    {
        MSGRES.getString(GEH,"OverridePanel.table.override"),
		MSGRES.getString(GEH,"OverridePanel.table.platform"),
		MSGRES.getString(GEH,"OverridePanel.table.appliesTo"),
        MSGRES.getString(GEH,"OverridePanel.table.protectionTechnology"),
        MSGRES.getString(GEH,"OverridePanel.table.action")
    };    

    
    /**
	* The column size is defined for defining column size. The value is the percentage of the whole width
	* It should be same to the table title.
	*/
    private static final float[] COL_SIZE =  
    {
        0.4f,0.3f, 0.2f, 0.35f, 0.15f  
    };
    
	/**
	 * Model shared by the table, its selection and mouse listeners, the action cell editor and
	 * save. It is created in getTablePanel, so it is null until initialize runs.
	 */
	SortableTableModel gehGroupModel = null;
	/**
	 * Add submenu of the right-click menu. Every new OverrideTableCellMenu empties and refills it,
	 * and setReadOnly disables it.
	 */
	JMenu add = new JMenu(UIText.get(5));
	/**
	 * Edit and delete actions for the right-click menu. The first OverrideTableCellMenu creates
	 * them and later menus reuse them, updating only their enabled state.
	 */
	private Action editAction = null;
	private Action deleteAction = null;
	/**
	 * Set only by setReadOnly. It is passed to the dialogs opened from this panel and keeps Delete
	 * disabled in both the button and the right-click menu.
	 */
	private boolean isReadonly;
	
    /**
     * Actions offered for detected process rows (type 1). Each item uses the same looked-up string
     * as label and value, so the value written back to a row is also a key of
     * gehActionStringToIntMap.
     */
    private OverrideActionCheckboxItem[] DETECTED_PROCESS_ACTIONS = { 
    		new OverrideActionCheckboxItem (MSGRES.getString(GEH,"PolicyOverride.ignore"),MSGRES.getString(GEH,"PolicyOverride.ignore")),
    		new OverrideActionCheckboxItem (MSGRES.getString(GEH,"PolicyOverride.logonly"),MSGRES.getString(GEH,"PolicyOverride.logonly")),
    		new OverrideActionCheckboxItem (MSGRES.getString(GEH,"PolicyOverride.quarantine"),MSGRES.getString(GEH,"PolicyOverride.quarantine")),
    		new OverrideActionCheckboxItem (MSGRES.getString(GEH,"PolicyOverride.block"),MSGRES.getString(GEH,"PolicyOverride.block")),
    		new OverrideActionCheckboxItem (MSGRES.getString(GEH,"PolicyOverride.remove"),MSGRES.getString(GEH,"PolicyOverride.remove")),		
	};
    
 
	/**
	 * Actions for DNS/host file change rows (type 11). The last item shows the dnsHostBlock text
	 * but carries the block value, so getActionLabelString and setActionComboBoxSelectedItem
	 * translate between stored value and shown label.
	 */
	private final static OverrideActionCheckboxItem[] DNS_HOSTFILE_CHANGE_ACTIONS = { 
    		new OverrideActionCheckboxItem (MSGRES.getString(GEH,"PolicyOverride.ignore"),MSGRES.getString(GEH,"PolicyOverride.ignore")),
    		new OverrideActionCheckboxItem (MSGRES.getString(GEH,"PolicyOverride.logonly"),MSGRES.getString(GEH,"PolicyOverride.logonly")),
    		new OverrideActionCheckboxItem (MSGRES.getString(GEH,"PolicyOverride.prompt"),MSGRES.getString(GEH,"PolicyOverride.prompt")),
    		new OverrideActionCheckboxItem (MSGRES.getString(GEH,"PolicyOverride.dnsHostBlock"),MSGRES.getString(GEH,"PolicyOverride.block"))	
    };
	
	
	//NOTE: Used by HPP dialog

    private final String appTitleAdd = MSGRES.getString(GEH,"HPPDetectedProcessesDlg.heading.add");
    /**
     * Headings for HPPDetectedProcessesDlg: the app titles are for detected processes and the dns
     * titles are for DNS/host file changes, with separate add and edit variants.
     */
    private final String appTitleEdit = MSGRES.getString(GEH,"HPPDetectedProcessesDlg.heading.edit");
    private final String appDescription = MSGRES.getString(GEH,"HPPDetectedProcessesDlg.heading.desc");
    private final String dnsTitleAdd = MSGRES.getString(GEH, "HPPDetectedProcessesDlg.dnshostfile.heading.add");
    private final String dnsTitleEdit = MSGRES.getString(GEH, "HPPDetectedProcessesDlg.dnshostfile.heading.edit");
    
	
	/**
	* Creates a new <code>OverridePanel</code> instance.
	*/
	public OverridePanel() 
	{
		 // Order matters: initialize creates the table, model and buttons that the other two steps
		 // and every listener rely on. initAddedMaps and initActionMap then create the key lists
		 // and action maps that loading, saving and the add listeners write to without null
		 // checks.
		 initialize();
         initAddedMaps();
         initActionMap();
	}

    /**
	* setReadOnly.
	*/
	public void setReadOnly() 
	{
		// Only adding is blocked here. Edit stays available and gets isReadonly through the
		// dialogs, while Delete is kept off by the isReadonly checks in the selection listener and
		// the right-click menu.
		isReadonly = true;	
		gehAddButton.setEnabled(false);
		add.setEnabled(false);
	}
  
    /**
	* initialize.
	*/
	private void initialize() 
	{	
	    // the overview panel 
		JPanel newPanel = new JPanel(new BorderLayout());

		// The upper part stacks the heading pane, the table and the button row vertically, with
		// 5-pixel struts between them.
		JPanel panel = new JPanel();
		BoxLayout layout = new BoxLayout(panel,BoxLayout.Y_AXIS);
		panel.setLayout(layout);

        //policy properties
		panel.add(new AvTemplatePane(
			MessageResources.getInstance().getString(GEH, "OverridePanel.title.policyOverrides"),
			MessageResources.getInstance().getString(GEH, "OverridePanel.textarea.overrideDesc")));
		panel.add(Box.createVerticalStrut(5));

        //the table
		panel.add(getTablePanel());
		panel.add(Box.createVerticalStrut(5));

        //the button
		panel.add(getButtonPanel());	

        // The Add popup is filled after getButtonPanel has run. The Add button only reads
        // gehMainRiskPopup when clicked, so building the popup later is enough.
        prepareAndSetPopupMenuItems(gehMainRiskPopup);
		
		newPanel.add(panel, BorderLayout.CENTER);

        //the details panel
		JPanel panel1 = new JPanel();
		// The lower details block, with a heading pane and the changeable grid, goes to the SOUTH
		// of the panel so the table area above takes any extra height.
		layout = new BoxLayout(panel1,BoxLayout.Y_AXIS);
		panel1.setLayout(layout);
        //add in heading
		panel1.add(new AvTemplatePane(
			MSGRES.getString(GEH,"OverridePanel.heading.overrideDetails"),
			null));
		panel1.add(Box.createVerticalStrut(5));
		panel1.add(getChangeablePanel());
		panel1.add(Box.createVerticalStrut(20));

		newPanel.add(panel1, BorderLayout.SOUTH);

		setLayout(new BorderLayout());
		this.add(newPanel,BorderLayout.CENTER);				   	
	}
	
	/**
	 * Fixed token the console uses to pick the help page for this panel.
	 */
	public String getContentSensitiveHelpToken() {
		return "sesm_policies_dialog_geh_override";
	}
	
    /**
	* Make the upper panel which consists of name and description fields.
	* 
	* @return the policy panel
	*/
	JPanel makePolicyPanel()
	{
		// Builds a two-row form with the name in row 0 and the description area in row 1. The
		// fields go into gehNameField and gehDescField.
		JLabel nameLabel = new JLabel(
				MSGRES.getString(GEH,"OverviewPanel.label.policyName"));
		gehNameField = new JTextField();
			    	
		// Labels sit in column 0 with no weight. Fields span columns 1 to 4 with weightx 1.0, so
		// they take all spare width, and ipadx 400 gives them a wide minimum.
		GridBagConstraints g1 = new GridBagConstraints(
				0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 10, 0);
			    	
		GridBagConstraints g2 = new GridBagConstraints(
				1, 0, 4, 1, 1.0, 0.0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 400, 0);
			    	
        GridBagConstraints g3 = new GridBagConstraints(
				0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 10, 0);
			    	
		GridBagConstraints g4 = new GridBagConstraints(
				1, 1, 4, 3, 1.0, 0.0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 400, 0);
			    	
		JPanel panel1 = new JPanel();
		panel1.setLayout(new GridBagLayout());
		panel1.add(nameLabel, g1);
		panel1.add(gehNameField, g2);

		JLabel descLabel = new JLabel(
				MSGRES.getString(GEH,"OverviewPanel.label.description"));
				

		gehDescField = new JTextArea();
		gehDescField.setRows(5);

		panel1.add(descLabel, g3);
		panel1.add(gehDescField, g4);

		// The 40-pixel left and right empty border indents the form from the panel edges.
		panel1.setBorder(BorderFactory.createEmptyBorder(0, 40, 0, 40));
		return panel1;
	}

    /**
	* Make the table panel.
	* 
	* @return the table panel
	*/	
	JPanel getTablePanel() 
	{
		// Builds the table, its model, renderers and listeners. It must run before getButtonPanel,
		// which reads gehGroupTable and gehGroupModel.
		JPanel groupPanel = new JPanel();

        // The model 
		gehGroupModel = new SortableTableModel(){
			private static final long serialVersionUID = 5705805922857032904L;

			// Column 4 (action) always reports editable so OverrideComboBoxEditor can open on any
			// row. Other columns defer to SortableTableModel.
			public boolean isCellEditable(int row, int col) { 	
		    	if(col == 4)
		    	{
		    		return true;
		    	}

		    	return super.isCellEditable(row, col);
			}
	    };	
		
		gehGroupModel.setColumnNames(TABLE_TITLE);
	    // set the model and add the rows
		gehGroupTable = new JTable(gehGroupModel);

        // Clicks on a column header are passed to the model, which handles the sorting.
        gehGroupModel.addMouseListenerToHeaderInTable(gehGroupTable);
		// The action column uses separate OverrideComboBoxEditor instances as renderer and editor.
		// Both build their component from the row's risk type, so a cell looks the same whether or
		// not it is being edited.
		TableColumn useCol = gehGroupTable.getColumnModel().getColumn(4);
		useCol.setCellRenderer(new OverrideComboBoxEditor());
		useCol.setCellEditor(new OverrideComboBoxEditor());	
		
		// Column 1 (platform) uses PlatformIconNameCellRenderer.
		TableColumn platformCol = gehGroupTable.getColumnModel().getColumn(1);
		platformCol.setCellRenderer(new PlatformIconNameCellRenderer());
		
		Dimension size = gehGroupTable.getPreferredScrollableViewportSize();
		// Makes the visible area exactly five rows tall: (row height + row margin) × 5. For
		// example, 16-pixel rows with a 1-pixel margin give 85 pixels, and the width stays at its
		// default.
		gehGroupTable.setPreferredScrollableViewportSize(new Dimension(size.width, (gehGroupTable.getRowHeight() + gehGroupTable.getRowMargin()) * 5));
		UIUtilities.setBigHeadNoBoardTable(gehGroupTable, 5);
		gehGroupTable.setShowGrid(true);
        
		//set the column size to a % of the total    
		UIUtilities.setTableColumnWidth(gehGroupTable, COL_SIZE, (int)gehGroupTable.getPreferredScrollableViewportSize().getWidth());
		    	
		// Add the mouse listener to the table
		gehGroupTable.addMouseListener(new OverrideTableCellListener());
				
		groupPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));
		groupPanel.setLayout(new BorderLayout());
		JScrollPane pane = new JScrollPane(gehGroupTable);
		pane.getViewport().addMouseListener(new OverrideTableCellListener());
		
		// The selection listerner
		gehGroupTable.getSelectionModel().addListSelectionListener(
			new ListSelectionListener(){
				// Recomputes Edit, Delete and the detail panel on every selection change, whether
				// it comes from the user, a model change or setRowSelectionInterval calls in this
				// class.
				public void valueChanged(ListSelectionEvent e) 
				{
					boolean isEnabled = gehGroupTable.isEnabled();
					int selectedCount = gehGroupTable.getSelectedRowCount();
					boolean knownRisk = false;
					
				    // Only a single selection is inspected. A known risk (type 0) has no case in
				    // editAction, so Edit is turned off for it.
				    if (selectedCount == 1)
					{
	    				int rowNo = gehGroupTable.getSelectedRow();
	    				PolicyExceptionUIObject rowData = null;
	    				if (rowNo >= 0)
	    				{
	    					rowData = (PolicyExceptionUIObject) gehGroupModel.getRow(rowNo);
	    				}
		                if (rowData != null)
		                {
		    				ExceptionUIObject rObj = rowData.getRiskData();
		    				if (rObj.getRiskType() == 0)
		    				{
		    					knownRisk = true;
		    				}
		                }
					} 
					
				    gehEditButton.setEnabled(isEnabled && selectedCount == 1 && !knownRisk);
		            // Delete works on any number of selected rows but never in read-only mode.
		            gehDeleteButton.setEnabled(!isReadonly && isEnabled && selectedCount > 0);
					modifyChangeablePanel();
				}
			}
		);
			
			        
		groupPanel.add(pane, BorderLayout.CENTER);

		return groupPanel;
	}	
    
	/**
	* Make the button panel.
	* 
	* @return the button panel
	*/    
	JPanel getButtonPanel() 
	{
		// Builds the Add/Edit/Delete row. The null checks keep existing button objects if this
		// method runs again, while new listeners are added on each call.
		JPanel bPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		boolean isTableEnabled = gehGroupTable.isEnabled();
		int rowCount = gehGroupModel.getRowCount();

		boolean isButtonEnabled = false;
		     
		if(gehAddButton == null) 
		{
	    	gehAddButton = new JButton(
	    			MSGRES.getString(GEH,"OverridePanel.button.add"));
	    	gehAddButton.setIcon(downIcon);
	    	gehAddButton.setHorizontalTextPosition(SwingConstants.LEADING);
	    	gehAddButton.addActionListener(new ActionListener()
	    	  {
	    	 		public void actionPerformed(ActionEvent e)
	    	 		{
	    	 			// Attaches the popup to the button and shows it at the button's x and just
	    	 			// below its bottom edge, in the coordinates of bPanel, which contains the
	    	 			// button.
	    	 			gehAddButton.add(gehMainRiskPopup);									  
	    	 			gehMainRiskPopup.show(bPanel,gehAddButton.getX(),
    	                       gehAddButton.getY() + gehAddButton.getHeight());
	    	 	 	}});
		}

		if(gehEditButton == null) 
		{
	    	gehEditButton = new JButton(UIText.get(1024));
		}		

	    gehEditButton.addActionListener(new ActionListener()
	    	  {public void actionPerformed(ActionEvent e)
	    	 		{
	    	 			editAction();
	    	 	 	}});

		if(gehDeleteButton == null) 
		{
	    	gehDeleteButton = new JButton(
	    			MSGRES.getString(GEH,"OverridePanel.button.delete"));
		}	
		
		gehDeleteButton.addActionListener(new ActionListener()
		{public void actionPerformed(ActionEvent e)
		{
				int result = 0;
				// In unit tests, we don't want to pop up lots of dialogs so just press OK
				if (!Env.isUnitTest())
				{				
					result = UIUtilities.deleteOptionDialog(
							MessageResources.getInstance().getString(GEH, "OverridePanel.delete.warning"),
							MessageResources.getInstance().getString(GEH, "OverridePanel.warning.title"));
				}
			
				// 0 is the answer the delete dialog returns to go ahead. In unit tests the dialog
				// is skipped and result stays 0, so the rows are deleted without a prompt.
				if (result == 0)
				{
					try
					{
						deleteAction();
					}
					catch(Exception e1)
					{
						e1.printStackTrace();
					}
				}
		}
		});	
		
		// Initial state only: at construction the model is still empty, so Edit and Delete start
		// disabled and the selection listener manages them afterwards.
		isButtonEnabled = isTableEnabled && rowCount > 0;	    
		
		gehEditButton.setEnabled(isButtonEnabled);
        gehDeleteButton.setEnabled(isButtonEnabled);
		    	
		bPanel.add(gehAddButton);
        bPanel.add(gehEditButton);
        bPanel.add(gehDeleteButton);
		    	
		bPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 15));
		return bPanel;
	}
	
	void deleteAction() throws Exception
	{
		// Get the indices of the rows we are going
		// to delete.
		int[] select = gehGroupTable.getSelectedRows();
		// Removes every selected row and, for each one, the key its type keeps in a list or map,
		// so later dialogs and loads see the table's current contents.
		int finalSelectedRow = -1;
		for( int i = 0; i < select.length; i++){		
			// getSelectedRows is in ascending order and each removal moves later rows up by one,
			// so the i-th index is reduced by i. For example, {2, 5, 6} removes model rows 2, then
			// 4 (was 5), then 4 (was 6).
			select[i] -= i;
			PolicyExceptionUIObject obj = (PolicyExceptionUIObject) gehGroupModel.getRow(select[i]);
			ExceptionUIObject rObj = obj.getRiskData();
			int riskType = rObj.getRiskType();
			
			// Each risk type removes its row's override text from the same container its add, edit
			// and load paths wrote to. Type 0 uses the risk name, types 1 and 11 use the checksum,
			// and the other types use the displayed name or path.
			switch(riskType)
			{
				case 0:
					gehAddedKnownSecurityList.remove(obj.getOverride());
					break;
				case 1:
					gehAddedHppDetectedProcessList.remove(obj.getOverride());
					break;
				case 2:
					gehAddedHppProcessToDetectList.remove(obj.getOverride());
					break;
				// Extension keys are split by platform. A row whose platform is neither Linux nor
				// Windows removes no key, but its row is still removed below.
				case 3:
					// linux extension should be added to a sepate list
	            	if (PolicyExceptionUIObject.PLATFORM_LINUX.equals(obj.getPlatform())) {
	            		linuxGehAddedExtensionExclusionList.remove(obj.getOverride());
	            	} else  if (PolicyExceptionUIObject.PLATFORM_WIN.equals(obj.getPlatform())) {
	            		gehAddedExtensionExclusionList.remove(obj.getOverride());
	            	}
					break;
				case 4:
					gehAddedFileExclusionList.remove(obj.getOverride());
					break;
				case 5:
					// Directory keys are grouped by scan type, keyed by the decimal string of the
					// type. Linux entries were stored in profile format, so the row text is
					// converted the same way before removal. A missing Linux bucket throws, the
					// exception reaches the button handler, which prints it, and rows removed
					// earlier in this loop stay removed.
					String scanTypeStr = String.valueOf(((DirectoryExclusionUIObject)rObj).getScanType());
	            	if (PolicyExceptionUIObject.PLATFORM_LINUX.equals(obj.getPlatform())) {
	            		if (scanTypeStr != null && gehAddedLinuxDirectoryExclusionMap != null && gehAddedLinuxDirectoryExclusionMap.get(scanTypeStr) != null) {
	            			gehAddedLinuxDirectoryExclusionMap.get(scanTypeStr).remove(DirectoryExclusionDialog.getProfileFormatLinuxDirectory(obj.getOverride()));
	            		} else {
	            			throw new Exception("scanTypeStr and gehAddedLinuxDirectoryExclusionMap.get(scanTypeStr) should not be null!");
	            		}        		
	            	} else if (PolicyExceptionUIObject.PLATFORM_WIN.equals(obj.getPlatform())) {
	            		gehAddedDirectoryExclusionMap.get(scanTypeStr).remove(obj.getOverride());
	            	}
					break;
				case 6:
					gehAddedPermittedApplicationList.remove(obj.getOverride());
					break;
				case 7:
					gehAddedApplicationEventFilterMap.remove(obj.getOverride());
					break;
				case 8:
					String urlDomain = obj.getOverride();
					if(urlDomain != null) {
						// Domain keys are stored in upper case, so the row text is upper-cased
						// before removal; a null override removes nothing.
						gehAddedTrustedURLDomainList.remove(urlDomain.toUpperCase());
					}
	                break;
				case 9:
					macAddedFileFolderExclusionList.remove(obj.getOverride());
					break;
				case 10:
					gehAddedSysferFileControlList.remove(obj.getOverride());
	                break;
				case 11:
					gehAddedDnsAndHostFileChangeExclusionList.remove(obj.getOverride());
	                break;					
				default:
	                break;
			
			}

			gehGroupModel.removeRow(select[i]);
			// Remembers the row just above the last removed index. After the loop that row is
			// selected, or row 0 when the last removal was row 0. For example, deleting only row 3
			// selects row 2.
			finalSelectedRow = select[i] -1;
		}
		int rowCount = gehGroupModel.getRowCount();
		if(rowCount > 0){
			//Set cursor on the previous row
			if(finalSelectedRow > -1){
				gehGroupTable.setRowSelectionInterval(finalSelectedRow, finalSelectedRow);
			}else{
				gehGroupTable.setRowSelectionInterval(0, 0);				
			}
		}
	}
	void editAction()
	{
		// Works only on the lead selected row and does nothing when nothing is selected. Double
		// clicks, the Edit button and the right-click Edit action all end up here.
		int row = gehGroupTable.getSelectedRow();
		if (row < 0)
		{
			return;
		}
		ExceptionUIObject rObj = ((PolicyExceptionUIObject) gehGroupModel.getRow(row)).getRiskData();
				
		// Dispatches on the row's risk type. Type 0 and unknown types do nothing, and types 6 and
		// 7 share one dialog because both are tamper protection overrides.
		int riskType = rObj.getRiskType();
		
		switch(riskType)
		{
			case 1:
				editHPPDetectedProcessAction(row);
				break;
			case 2:
				editHPPProcessesToDetectAction(row);
				break;
			case 3:
				editExtensionExclusionAction(row);;
				break;
			case 4:
				editFileExclusionAction(row);
				break;
			case 5:
				try {
					editDirectoryExclusionAction(row);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 6:
			case 7:
				editTamperProtectionAction(row);
                break;
			case 8:
				editTrustedURLDomainAction(row);
	            break;
			case 9:
				editMacFileFolderExclusionAction(row);
	            break;
			case 10:
				editSysferFileControlAction(row);
                break;
			case 11:
				editDnsHostFileExclusionChangeAction(row);
                break;					
			default:
	            break;
		}
	}
	void editKnownRiskAction(int row)
	{
		// Opens the known-risk dialog on this row's risk name. The dialog gets the current key
		// list before setData, and only a confirmed dialog changes the table.
		KnownSecurityUIObject kObj = (KnownSecurityUIObject)(((PolicyExceptionUIObject) gehGroupModel.getRow(row)).getRiskData());
		String riskName = kObj.getSecurityRisk();
		KnownSecurityRiskDlg kDlg = new KnownSecurityRiskDlg(riskName);
		kDlg.setList(gehAddedKnownSecurityList);
		try
		{
			// setData can throw ConsoleException; when it reports that a new login is needed, the
			// main frame switches to the login panel.
			kDlg.setData();
			kDlg.setVisible(true);
			if (kDlg.isOk())
			{
				// The old name leaves the key list before onKnownSecurityRiskDlgOk adds the chosen
				// names back, so a name kept through the edit is not listed twice.
				gehAddedKnownSecurityList.remove(riskName);
				onKnownSecurityRiskDlgOk(kDlg, row);
			}
		}
		catch(ConsoleException ex){

			ex.printStackTrace();
			if(ex.needRelogin()){
				Manager.getFrame().showLoginPanel();
			}
		}
	}
	
	void onKnownSecurityRiskDlgOk(KnownSecurityRiskDlg kDlg, int row)
	{
		KnownSecurityUIObject [] selectedRisks = kDlg.getSelectedKnowRisks();
		boolean log = kDlg.getLog();
		
		// Every chosen risk gets the same action: int 3 (log only) when the dialog's log option is
		// set, otherwise int 0 (ignore), turned into text through gehActionIntToStringMap.
		int act = log?3:0;
		String actionV = gehActionIntToStringMap.get(act);

		for(int i = 0; i < selectedRisks.length; i++)
		{
			
			String riskName = selectedRisks[i].getSecurityRisk();

			PolicyExceptionUIObject exceptionObj = 
				new PolicyExceptionUIObject(MessageResources.getInstance().getString(GEH, "OverridePanel.risktype.knownRisk"), riskName, 
						actionV, selectedRisks[i]);	
			// With row -1 (adding) the new rows are appended. Otherwise they are inserted after
			// the anchor at row+1, row+2 and so on, so they stay in the order the dialog returned
			// them.
			if(row == -1){
				gehGroupModel.addRow(exceptionObj);			
			}else{
				gehGroupModel.insertRow(row+i+1, exceptionObj);
			}

			// Remember the risk so the dialog can use the list again.
			gehAddedKnownSecurityList.add(riskName);
		}
		
		// When appending, selects the new block from rowNum - count to the last row. For example,
		// 10 rows after adding 3 selects rows 7 to 9. A block that starts at row 0 is not
		// selected, and with no risks chosen the start moves back one row.
		int rowNum = gehGroupTable.getRowCount();
		if(row == -1){
			int beginRow = rowNum - selectedRisks.length;
	
			if( selectedRisks.length == 0)
				beginRow--;
			if(beginRow > 0)	
				if(rowNum > 0)
						gehGroupTable.setRowSelectionInterval(beginRow, rowNum - 1);
		}else{
			gehGroupTable.setRowSelectionInterval(row, row);
		}		
		
		modifyChangeablePanel();
	}
	
    void editExtensionExclusionAction(int row)
    {
		// The row's action is kept and a new row object replaces the old one at the same index,
		// built from the dialog's edited extension.
		PolicyExceptionUIObject obj = (PolicyExceptionUIObject) gehGroupModel.getRow(row);
    	ExtensionExclusionUIObject extObj = (ExtensionExclusionUIObject)obj.getRiskData();
    	String action = obj.getAction();
    	String extension = extObj.getExtensionExclusion();
		ExtensionExclusionDialog extDlg = new ExtensionExclusionDialog(extObj, isReadonly, obj.getPlatform());
		
		extDlg.setVisible(true);
		if (extDlg.isOk())
		{
			String rName = extDlg.getExtension();

			PolicyExceptionUIObject policyObj = new PolicyExceptionUIObject(
					MSGRES.getString(GEH, "OverridePanel.risktype.extensionExclusion"), 
					rName, action, extDlg.getExtensionExclusionUIObject());	

			// The platform is copied from the old row, and the key moves within that platform's
			// list: the old extension is removed and the new one added. Linux rows also get their
			// appliesTo cleared.
			if (PolicyExceptionUIObject.PLATFORM_WIN.equals(obj.getPlatform())) {
				policyObj.setPlatform(PolicyExceptionUIObject.PLATFORM_WIN);
				gehAddedExtensionExclusionList.remove(extension);
				gehAddedExtensionExclusionList.add(rName);
			} else if (PolicyExceptionUIObject.PLATFORM_LINUX.equals(obj.getPlatform())){
				policyObj.setAppliesTo(null);
				policyObj.setPlatform(PolicyExceptionUIObject.PLATFORM_LINUX);
				// linux extension should be added to a sepate list
				linuxGehAddedExtensionExclusionList.remove(extension);
				linuxGehAddedExtensionExclusionList.add(rName);;
			}
			
			gehGroupModel.setRow(row, policyObj);		
		    int addedRow = gehGroupTable.getRowCount() - 1;
		    gehGroupTable.setRowSelectionInterval(addedRow, addedRow);
			modifyChangeablePanel();
		}			
    }


    void editFileExclusionAction(int row)
    {
		// The dialog starts from the row and its current technology text. The SB product flag from
		// LicenseObject is passed on to the dialog.
		PolicyExceptionUIObject extObj = (PolicyExceptionUIObject) gehGroupModel.getRow(row);

    	String action = extObj.getAction();
    	String oldFile = extObj.getOverride();
		FileExclusionDialog fileDlg = new FileExclusionDialog(
				extObj, 
				isReadonly,
				LicenseObject.getInstance().isSBProduct());
		fileDlg.setApplicableScanTypes(extObj.getProtectionTechnology());

		fileDlg.setVisible(true);
		if (fileDlg.isOk())
		{
			String rName = fileDlg.getFileName();
			if (rName != null)
			{
				FileExclusionUIObject exclusionObject = fileDlg.getSelectedFile();
				// The technology text is rebuilt from the dialog's choices with
				// getApplicableTechnologies, because saveFileExclusion later reads the scan types
				// back out of this text.
				String technologies = getApplicableTechnologies(exclusionObject);
				gehGroupModel.setRow(row, new PolicyExceptionUIObject(
						technologies, 
						fileDlg.getFileName(),
						action,
						fileDlg.getSelectedFile()));

    			// Swaps the old path for the new one in the key list. This happens only when the
    			// dialog returned a name; otherwise the row and the list stay as they were.
    			gehAddedFileExclusionList.remove(oldFile);
    			gehAddedFileExclusionList.add(fileDlg.getFileName());
			}			
			modifyChangeablePanel();
		}					
    }	

    void editSysferFileControlAction(int row)
    {
		PolicyExceptionUIObject extObj = (PolicyExceptionUIObject) gehGroupModel.getRow(row);

    	String action = extObj.getAction();
    	String fileControl = extObj.getOverride();
		// The dialog is built from the current file control text and receives the key list. On OK
		// the row is replaced and the key swapped, keeping the old action.
		SysferFileControlExclusionDialog fileControlDlg = new SysferFileControlExclusionDialog(fileControl);
		fileControlDlg.setList(gehAddedSysferFileControlList);
	
		fileControlDlg.setVisible(true);
		if (fileControlDlg.isOk())
		{
			String rName = fileControlDlg.getFileControlName();
			if (rName != null)
			{
				gehGroupModel.setRow(row, new PolicyExceptionUIObject(
						MessageResources.getInstance().getString(GEH, "OverridePanel.risktype.fileControlExclusion"), 
						fileControlDlg.getFileControlName(),
						action,
						fileControlDlg.getSelectedFile()));

    			gehAddedSysferFileControlList.remove(fileControl);
    			gehAddedSysferFileControlList.add(fileControlDlg.getFileControlName());
			}			
			modifyChangeablePanel();
		}					
    }		
    
    void editTamperProtectionAction(int row)
    {
		// Serves both type 6 (permitted application) and type 7 (application event filter). The
		// dialog receives both key lists plus the row, so on OK it can return either kind.
		PolicyExceptionUIObject extObj = (PolicyExceptionUIObject) gehGroupModel.getRow(row);

    	String action = extObj.getAction();
		String app = extObj.getOverride();
		TamperProtectionDialog appDlg = new TamperProtectionDialog(extObj,
				gehAddedPermittedApplicationList, 
				gehAddedApplicationEventFilterMap,
				isReadonly);
		
		appDlg.setVisible(true);
		if (appDlg.isOk())
		{
			// The old key is removed from the list that matches the row's current type, and the
			// new key is added to the list that matches what the dialog returned. An edit can
			// therefore turn a permitted application into an event filter or the other way round.
			if (extObj.getRiskData().getRiskType() == 6) {
				gehAddedPermittedApplicationList.remove(app);
			} else {
				gehAddedApplicationEventFilterMap.remove(app);
			}
			
			// Permitted applications are shown by their prefixed file name and event filters by
			// their filter name; both keep the row's old action.
			if (appDlg.isPermittedApplication()) {
				gehGroupModel.setRow(row, new PolicyExceptionUIObject(
						MessageResources.getInstance().getString(GEH, "OverridePanel.risktype.tamperProtection"), 
						appDlg.getPrefixFileName(),
						action,
						appDlg.getPermittedApplication()));
				gehAddedPermittedApplicationList.add(appDlg.getPrefixFileName());
			} else {
				ApplicationEventFilterUIObject uiObject = appDlg.getApplicationEventFilter();
				String rName = uiObject.getFilterName();
				gehGroupModel.setRow(row, new PolicyExceptionUIObject(
						MessageResources.getInstance().getString(GEH, "OverridePanel.risktype.tamperProtection"), 
						rName,
						action,
						uiObject));
				gehAddedApplicationEventFilterMap.add(rName);
			}												
			modifyChangeablePanel();
		}					
    }

	private void editTrustedURLDomainAction(int row)
	{
		// Domain keys are compared in upper case. The old name is upper-cased for removal and the
		// new one for insertion, while the row shows the name as the dialog returned it.
		PolicyExceptionUIObject extObj = (PolicyExceptionUIObject) gehGroupModel.getRow(row);

    	String action = extObj.getAction();
    	String oldDomainName = extObj.getOverride();
		TrustedURLDomainExceptionDialog domainDlg = new TrustedURLDomainExceptionDialog(oldDomainName);
		domainDlg.setList(gehAddedTrustedURLDomainList);
		
		domainDlg.setVisible(true);
		if (domainDlg.isOk())
		{
			TrustedURLDomainUIObject domainObj = domainDlg.getSelectedDomain();
			String domainName = domainObj.getURLDomainName();
			gehGroupModel.setRow(row, new PolicyExceptionUIObject(
					MessageResources.getInstance().getString(GEH, "OverridePanel.risktype.domainExclusion"), 
					domainName,
					action,
					domainObj));
			gehAddedTrustedURLDomainList.remove(oldDomainName.toUpperCase());
			gehAddedTrustedURLDomainList.add(domainName.toUpperCase());
			modifyChangeablePanel();
		}							
	}
		
    /**
     * Edits a directory exclusion row, taking its platform into account.
     * @param row
     */
    void editDirectoryExclusionAction(int row) throws Exception 
    {
		// The old scan type is read before the dialog opens because the dialog can change it. The
		// old key is removed from the old type's bucket and the new key is added under the new
		// type, so a path moved from scan type A to B leaves bucket A and joins bucket B.
		PolicyExceptionUIObject extObj = (PolicyExceptionUIObject) gehGroupModel.getRow(row);

    	String action = extObj.getAction();
    	String file = extObj.getOverride();
		int oldScanType = ((DirectoryExclusionUIObject) extObj.getRiskData()).getScanType();
		
		// The dialog is opened in the row's platform mode and gets only that platform's map. Any
		// platform other than Linux is treated as Windows here.
		DirectoryExclusionDialog fileDlg = null;
		if (PolicyExceptionUIObject.PLATFORM_LINUX.equals(extObj.getPlatform())) {
			fileDlg = new DirectoryExclusionDialog(extObj, isReadonly, PolicyExceptionUIObject.PLATFORM_LINUX);
			fileDlg.setLinuxMap(gehAddedLinuxDirectoryExclusionMap);
		} else {
			fileDlg = new DirectoryExclusionDialog(extObj, isReadonly, PolicyExceptionUIObject.PLATFORM_WIN);
			fileDlg.setMap(gehAddedDirectoryExclusionMap);
		}

		fileDlg.setVisible(true);
         
		if (fileDlg.isOk())
		{
			String rName = fileDlg.getFileName();
			if (rName != null)
			{
				// The row's protection technology column is derived from the new scan type with
				// getDirScanType, so changing the type also changes that text.
				int newScanType = fileDlg.getScanType();
				PolicyExceptionUIObject policyObj = 
					new PolicyExceptionUIObject(getDirScanType(newScanType), 
							fileDlg.getFileName(), action, fileDlg.getSelectedDirectory());


                // Linux keys are stored in profile format, so both the old and the new path are
                // converted before they touch the map. A missing bucket throws before the row is
                // replaced, and editAction prints the exception.
                if (PolicyExceptionUIObject.PLATFORM_LINUX.equals(extObj.getPlatform())) {
                	policyObj.setPlatform(PolicyExceptionUIObject.PLATFORM_LINUX);
                	policyObj.setAppliesTo(null);
                	// should convert to the profile format
            		String scanTypeStr = String.valueOf(oldScanType);
            		if (gehAddedLinuxDirectoryExclusionMap != null && gehAddedLinuxDirectoryExclusionMap.get(scanTypeStr) != null) {
            			gehAddedLinuxDirectoryExclusionMap.
                    	get(scanTypeStr).remove(DirectoryExclusionDialog.getProfileFormatLinuxDirectory(file));
            		}else {
            			throw new Exception("gehAddedLinuxDirectoryExclusionMap.get(scanTypeStr) should not be null!");
            		}
                	addToLinuxDirectoryExclusionMap(newScanType, DirectoryExclusionDialog.getProfileFormatLinuxDirectory(fileDlg.getFileName()));
                } else if (PolicyExceptionUIObject.PLATFORM_WIN.equals(extObj.getPlatform())) {      
    				policyObj.setPlatform(PolicyExceptionUIObject.PLATFORM_WIN);    
            		String scanTypeStr = String.valueOf(oldScanType);
                	// The Windows key is removed from the old scan type's bucket and the new path
                	// is added under the new one; addToDirectoryExclusionMap creates that bucket
                	// if needed.
                	gehAddedDirectoryExclusionMap.get(scanTypeStr).remove(file);
                	addToDirectoryExclusionMap(newScanType, fileDlg.getFileName());
                }
                
				gehGroupModel.setRow(row, policyObj);		
			}		
			modifyChangeablePanel();
		}									
    }

	/**
	 * Edits an HPP detected process row.
	 * @param row
	 */
	private void editHPPDetectedProcessAction(int row){
		// Edits in place: the row object is not replaced and its checksum key is unchanged, so the
		// key list is left alone.
		PolicyExceptionUIObject exceptionObj = (PolicyExceptionUIObject)gehGroupModel.getRow(row);
		DetectedProcessUIObject hppObj = (DetectedProcessUIObject)exceptionObj.getRiskData();
		// Copies the row's action into the risk object first, so the dialog opens showing the
		// action currently in the table.
		hppObj.setAction(exceptionObj.getAction());
	
		// Edit mode gets DETECTED_PROCESS_ACTIONS and the edit heading.
		HPPDetectedProcessesDlg hppDlg = new HPPDetectedProcessesDlg(this, isReadonly, DETECTED_PROCESS_ACTIONS, 
				appTitleEdit, appDescription, true);
		hppDlg.setList(gehAddedHppDetectedProcessList);
		
		try{
			hppDlg.setData(hppObj);
			hppDlg.setVisible(true);			
			if (hppDlg.isOk())
			{			
				// On OK the row takes the action now held by hppObj, and updateUI repaints the
				// table because the model was not told of the change.
				exceptionObj.setAction(hppObj.getAction());
				gehGroupTable.updateUI();
				modifyChangeablePanel();
			}
		}
		catch(ConsoleException ex){

			ex.printStackTrace();
			if(ex.needRelogin()){
				Manager.getFrame().showLoginPanel();
			}
		}
	}
	
	private void editDnsHostFileExclusionChangeAction(int row){
		// Same in-place pattern as editHPPDetectedProcessAction, but the dialog works on the
		// DetectedProcessUIObject nested inside the DNS/host file risk object.
		PolicyExceptionUIObject exceptionObj = (PolicyExceptionUIObject)gehGroupModel.getRow(row);
		DnsHostFileChangeExclusionUIObject dnsObj = (DnsHostFileChangeExclusionUIObject)exceptionObj.getRiskData();
		// The row's action goes into the wrapper before the nested object is read, so both levels
		// start with the table's value.
		dnsObj.setAction(exceptionObj.getAction());
	
		HPPDetectedProcessesDlg hppDlg = new HPPDetectedProcessesDlg(this, isReadonly, DNS_HOSTFILE_CHANGE_ACTIONS, 
				dnsTitleEdit, appDescription, false);
		hppDlg.setList(gehAddedDnsAndHostFileChangeExclusionList);
		
		try{
			DetectedProcessUIObject dpUIObj = dnsObj.getDetectedProcessUIObject();
			hppDlg.setData(dpUIObj);
			hppDlg.setVisible(true);			
			if (hppDlg.isOk())
			{				
				// The chosen action is copied from the nested object to the wrapper and then to
				// the row, so the table, the detail panel and saveDnsHostFileExclusion all see the
				// same value.
				dnsObj.setAction(dpUIObj.getAction());
				exceptionObj.setAction(dnsObj.getAction());
				gehGroupTable.updateUI();
				modifyChangeablePanel();
			}
		}
		catch(ConsoleException ex){

			ex.printStackTrace();
			if(ex.needRelogin()){
				Manager.frame.showLoginPanel();
			}
		}
	}
	
	/**
	 * Edits an HPP process-to-detect row.
	 * @param row
	 */
	void editHPPProcessesToDetectAction(int row)
	{
		// The dialog starts from the row's process name and receives the key list. On OK with a
		// name the row is replaced with the same action and the key swapped.
		PolicyExceptionUIObject obj = (PolicyExceptionUIObject) gehGroupModel.getRow(row);
		ProcessesToDetectUIObject hppObj = (ProcessesToDetectUIObject)obj.getRiskData();
    	String action = obj.getAction();
		String processName = hppObj.getDetectedProcess();
		HPPProcessesToDetectDlg hppDlg = new HPPProcessesToDetectDlg(processName, isReadonly);
		hppDlg.setList(gehAddedHppProcessToDetectList);
		
	
		hppDlg.setVisible(true);
		if (hppDlg.isOk())
		{
			String rName = hppDlg.getProcessName();
			if (rName != null)
			{
				gehGroupModel.setRow(row, new PolicyExceptionUIObject(
						MSGRES.getString(GEH, "OverridePanel.risktype.hppProcessesToDetect"), 
						hppDlg.getProcessName(),
						action,
						hppDlg.getSelectedHPPRisk()));

				gehAddedHppProcessToDetectList.remove(processName);
				gehAddedHppProcessToDetectList.add(hppDlg.getProcessName());
			}							
			modifyChangeablePanel();
		}										
	}
	
	void editMacFileFolderExclusionAction(int row)
	{
		// Mac rows use the six-argument PolicyExceptionUIObject constructor with PLATFORM_MAC and
		// a null appliesTo, so an edited row keeps the same shape as one created by the add
		// listener or by a load.
		PolicyExceptionUIObject extObj = (PolicyExceptionUIObject) gehGroupModel.getRow(row);

    	String action = extObj.getAction();
    	String file = extObj.getOverride();
		MacFileFolderExclusionDialog fileDlg = new MacFileFolderExclusionDialog(file, isReadonly);
		fileDlg.setList(macAddedFileFolderExclusionList);
		
		fileDlg.setVisible(true);
		if (fileDlg.isOk())
		{
			String rName = fileDlg.getFileName();
			if (rName != null)
			{
				gehGroupModel.setRow(row, new PolicyExceptionUIObject(
						MessageResources.getInstance().getString(GEH, "OverridePanel.risktype.macFileFolderExclusion"), 
						PolicyExceptionUIObject.PLATFORM_MAC,
						null,
						fileDlg.getFileName(),
						action,
						fileDlg.getSelectedFile()));
    			macAddedFileFolderExclusionList.remove(file);
    			macAddedFileFolderExclusionList.add(fileDlg.getFileName());
			}			
			modifyChangeablePanel();
		}					
    }	
	
	void initAddedMaps()
	{
		// Creates every key list and both directory maps empty. These must exist before any load,
		// add or delete, because those paths call add and remove on them directly.
		gehAddedKnownSecurityList = new ArrayList<String>(); 
		gehAddedHppDetectedProcessList = new ArrayList<String>();  
		gehAddedHppProcessToDetectList = new ArrayList<String>(); 
		gehAddedExtensionExclusionList = new ArrayList<String>(); 
		linuxGehAddedExtensionExclusionList = new ArrayList<String>(); 
		gehAddedFileExclusionList = new ArrayList<String>(); 
		gehAddedDirectoryExclusionMap = new HashMap<String, ArrayList<String>>();  
		gehAddedLinuxDirectoryExclusionMap =  new HashMap<String, ArrayList<String>>(); 
		gehAddedPermittedApplicationList = new ArrayList<String>();  
		gehAddedApplicationEventFilterMap = new ArrayList<String>();  
		macAddedFileFolderExclusionList = new ArrayList<String>();  
		gehAddedTrustedURLDomainList = new ArrayList<String>(); 
		gehAddedSysferFileControlList = new ArrayList<String>();
		gehAddedDnsAndHostFileChangeExclusionList = new ArrayList<String>();
	}
	
	
	void initActionMap() 
	{
		// The two maps use the same six text/number pairs in opposite directions: 0 ignore, 1
		// block, 2 quarantine, 3 log only, 4 remove, 5 prompt. The texts are the same bundle
		// strings the action combos offer, so a choice made in the table converts back to its
		// number on save.
		gehActionStringToIntMap  = new HashMap<String, Integer> ();
		gehActionStringToIntMap.put(MSGRES.getString(GEH,"PolicyOverride.ignore"), 0 );
		gehActionStringToIntMap.put(MSGRES.getString(GEH,"PolicyOverride.block"), 1 );		
		gehActionStringToIntMap.put(MSGRES.getString(GEH,"PolicyOverride.quarantine"), 2 );
		gehActionStringToIntMap.put(MSGRES.getString(GEH,"PolicyOverride.logonly"), 3 );		
		gehActionStringToIntMap.put(MSGRES.getString(GEH,"PolicyOverride.remove"), 4 );		
		gehActionStringToIntMap.put(MSGRES.getString(GEH,"PolicyOverride.prompt"), 5 );		
		
		gehActionIntToStringMap   = new HashMap<Integer,String> ();		
		gehActionIntToStringMap.put(0,MSGRES.getString(GEH,"PolicyOverride.ignore"));
		gehActionIntToStringMap.put(1,MSGRES.getString(GEH,"PolicyOverride.block"));		
		gehActionIntToStringMap.put(2,MSGRES.getString(GEH,"PolicyOverride.quarantine"));
		gehActionIntToStringMap.put(3,MSGRES.getString(GEH,"PolicyOverride.logonly"));		
		gehActionIntToStringMap.put(4,MSGRES.getString(GEH,"PolicyOverride.remove"));		
		gehActionIntToStringMap.put(5,MSGRES.getString(GEH,"PolicyOverride.prompt"));		
	}
	 
    /**
     * Builds the add menu, including the Linux directory and extension items.
     * @param popupMenu
     */
    private void prepareAndSetPopupMenuItems(JComponent popupMenu)  
    {
        // Fills the given container with a Windows submenu, a Mac submenu and, unless
        // LicenseObject reports the SB product, a Linux submenu. It is called for both the Add
        // button popup and the right-click Add menu, so both offer the same entries.
        JMenuItem windowsMenu = new JMenu(MSGRES.getString(GEH, "OverridePanel.menu.windowsEmbeddedExceptionsOverride"));
		JMenuItem knownRiskMenu = new JMenuItem(MSGRES.getString(GEH, "OverridePanel.menu.knownRisk"));
		knownRiskMenu.addActionListener(getKnownActionListener());
        
        extensionMenu = new JMenuItem(MSGRES.getString(GEH, "OverridePanel.menu.extension"));
        extensionMenu.addActionListener(getExtensionExclusionActionListener());

        JMenuItem fileMenu = new JMenuItem(MSGRES.getString(GEH, "OverridePanel.menu.file"));
        fileMenu.addActionListener(getFileExclusionActionListener());
 
        directoryMenu = new JMenuItem(MSGRES.getString(GEH, "OverridePanel.menu.directory"));
        // The fixed strings "Windows" and "Linux" given here decide which dialog mode and which
        // directory map the shared listener uses.
        directoryMenu.addActionListener(getDirectoryExclusionActionListener("Windows"));

  		JMenuItem detectProcessMenu = new JMenuItem(MSGRES.getString(GEH, "OverridePanel.menu.application"));
  		detectProcessMenu.addActionListener(getHPDetectedProcessesListener());

  		JMenuItem processToDetectMenu = new JMenuItem(MSGRES.getString(GEH, "OverridePanel.menu.applicationToWatch"));
  		processToDetectMenu.addActionListener(getHPProcessesToDetectListener());
  		
  		windowsMenu.add(detectProcessMenu);
  		windowsMenu.add(processToDetectMenu);		
		windowsMenu.add(extensionMenu);
		windowsMenu.add(fileMenu);
		windowsMenu.add(directoryMenu);
		windowsMenu.add(knownRiskMenu);
		
		JMenuItem tamperProtectionMenu = new JMenuItem(MSGRES.getString(GEH, "OverridePanel.menu.tamperProtectionOverride"));
		tamperProtectionMenu.addActionListener(getTamperProtectionActionListener());
		JMenuItem trustedURLDomainMenu = new JMenuItem(MSGRES.getString(GEH, "OverridePanel.menu.domain"));
		trustedURLDomainMenu.addActionListener(getTrustedURLDomainActionListener());
		
		JMenuItem dnsHostFileExceptionMenu = new JMenuItem(MSGRES.getString(GEH, "OverridePanel.menu.dnsHostFileChange"));
		dnsHostFileExceptionMenu.addActionListener(getDnsHostFileExclusionListener());
		
  		windowsMenu.add(trustedURLDomainMenu);
		windowsMenu.add(tamperProtectionMenu);	
		// The DNS/host file change entry is left out for the SB product, the same license check
		// that hides the Linux submenu below.
		if(!LicenseObject.getInstance().isSBProduct()) {
			windowsMenu.add(dnsHostFileExceptionMenu);
		}

		JMenuItem macMenu = new JMenu(MSGRES.getString(GEH, "OverridePanel.menu.macExceptions"));
		JMenuItem macFileFolderMenu = new JMenuItem(MSGRES.getString(GEH, "OverridePanel.menu.macSecurityRiskOverride"));
		macMenu.add(macFileFolderMenu);
		macFileFolderMenu.addActionListener(getMacFileFolderExclusionActionListener());
		
		JMenuItem linuxMenu = new JMenu(MSGRES.getString(GEH, "OverridePanel.menu.linuxExceptionsOverride"));
		linuxDirectoryMenu = new JMenuItem(MSGRES.getString(GEH, "OverridePanel.menu.directory"));
		// The directory and extension item fields are overwritten on every call, so they point at
		// the items from the most recent menu built.
		linuxDirectoryMenu.addActionListener(getDirectoryExclusionActionListener("Linux"));
		linuxExtensionMenu = new JMenuItem(MSGRES.getString(GEH, "OverridePanel.menu.extension"));
		linuxExtensionMenu.addActionListener(getLinuxExtensionExclusionActionListener());
		linuxMenu.add(linuxDirectoryMenu);
		linuxMenu.add(linuxExtensionMenu);
		
		popupMenu.add(windowsMenu);
		popupMenu.add(macMenu);
		if(!LicenseObject.getInstance().isSBProduct()) {
			popupMenu.add(linuxMenu);
		}
    }
    
    JPanel getChangeablePanel()
	{
    	// Reuses the existing grid panel if there is one, but new labels, text areas and
    	// constraints are created on every call.
    	if (gehChangeablePanel == null)
    	{
			gehChangeablePanel = new JPanel();
    	}
		
    	JLabel ptLabel = new JLabel(
    			MSGRES.getString(GEH,"OverridePanel.label.protectionTechnology"));
	    JLabel appliesToLabel = new JLabel(
	    		MSGRES.getString(GEH,"OverridePanel.label.appliesTo"));
	    JLabel overrideLabel = new JLabel(
	    		MSGRES.getString(GEH,"OverridePanel.label.override"));
		JLabel actionLabel = new JLabel(
	    		MSGRES.getString(GEH,"OverridePanel.label.action"));
	    		    		
		gehPtDescLabel = new JLabel("");
		gehAppliesToLabel = new ReadOnlyTextArea(this);
		gehAppliesToLabel.setText("");
		gehAppliesToLabel.setColumns(5);
		gehOverrideDescLabel = new ReadOnlyTextArea(this);
		gehOverrideDescLabel.setText("");
		gehOverrideDescLabel.setColumns(60);
			
        gehActionDescLabel = new JLabel("");
		// Rows 0 to 3 of the grid hold the fixed fields (override, applies to, action,
		// technology); the MAX_NUM_FIELDS extra pairs take rows 4 onward.
		gehOtherFieldName = new JLabel[MAX_NUM_FIELDS];
		gehOtherFieldContent = new JLabel[MAX_NUM_FIELDS];	

		for (int i=0;i<MAX_NUM_FIELDS;i++)
		{
			gehOtherFieldName[i] = new JLabel(""); 			
			gehOtherFieldContent[i] = new JLabel(""); 			
		}
		
		// Each constraint pair puts the caption in column 0 and the value in column 1. Rows after
		// the first add a 5-pixel top inset, and the first row anchors NORTHWEST so the multi-line
		// override text starts at the top.
		GridBagConstraints g1 = new GridBagConstraints(
				0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, 
				GridBagConstraints.HORIZONTAL, 
				new Insets(0, 0, 0, 0), 0, 0);
			    	
		GridBagConstraints g2 = new GridBagConstraints(
				1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, 
				GridBagConstraints.HORIZONTAL, 
				new Insets(0, 0, 0, 0), 0, 0);

    	GridBagConstraints g3 = new GridBagConstraints(
				0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, 
				new Insets(5, 0, 0, 0), 0, 0);
			    	
		GridBagConstraints g4 = new GridBagConstraints(
				1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, 
				new Insets(5, 0, 0, 0), 0, 0);
 			    	
		GridBagConstraints g5 = new GridBagConstraints(
				0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, 
				new Insets(5, 0, 0, 0), 0, 0);
			    	
		GridBagConstraints g6 = new GridBagConstraints(
				1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, 
				new Insets(5, 0, 0, 0), 0, 0);
			    	
		GridBagConstraints g7 = new GridBagConstraints(
				0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, 
				new Insets(5, 0, 0, 0), 0, 0);
 			    	
		GridBagConstraints g8 = new GridBagConstraints(
				1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, 
				new Insets(5, 0, 0, 0), 0, 0);
    	
		// gc[2k] and gc[2k+1] are the caption and value cells of grid row 4 + k. For example, k =
		// 2 gives gc[4] and gc[5] on row 6, and the last pair (k = 5) lands on row 9.
		GridBagConstraints gc[] = new GridBagConstraints[MAX_NUM_FIELDS * 2];
		int ij=4;
		for (int i=0;i< MAX_NUM_FIELDS  * 2;i = i + 2)
		{
			gc[i] = new GridBagConstraints(
					0, ij, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
					GridBagConstraints.HORIZONTAL, 
					new Insets(5, 0, 0, 0), 0, 0);
					
			gc[i + 1] = new GridBagConstraints(
					1, ij, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
					GridBagConstraints.HORIZONTAL, 
					new Insets(5, 0, 0, 0), 0, 0);
			
			ij++;
		}
 		 		    		    	    	    		
		gehChangeablePanel.setLayout(new GridBagLayout());

       gehChangeablePanel.add(overrideLabel,g1);
       gehChangeablePanel.add(gehOverrideDescLabel,g2);
       gehChangeablePanel.add(appliesToLabel,g3);
       gehChangeablePanel.add(gehAppliesToLabel,g4);        
       gehChangeablePanel.add(actionLabel,g5);
       gehChangeablePanel.add(gehActionDescLabel,g6);	      
       gehChangeablePanel.add(ptLabel,g7);
       gehChangeablePanel.add(gehPtDescLabel,g8); 
       
   	   // The extra pairs start hidden; only modifyChangeablePanel makes them visible, one pair per
   	   // field of the selected row.
   	   for (int i = 0; i < MAX_NUM_FIELDS ; i++)
	   {
		   int j = 2*i;

		   gehChangeablePanel.add(gehOtherFieldName[i], gc[j]);
		   gehChangeablePanel.add(gehOtherFieldContent[i], gc[j + 1]);
	       gehOtherFieldName[i].setVisible(false);
	       gehOtherFieldContent[i].setVisible(false);
	   }
       
		gehChangeablePanel.setBorder(BorderFactory.createEmptyBorder(0, 40, 0, 5));

		// Placing the grid WEST in a BorderLayout keeps it at its preferred width, left-aligned,
		// instead of stretching across the panel.
		JPanel panel1 = new JPanel(new BorderLayout());

		panel1.add(gehChangeablePanel, BorderLayout.WEST);
		
		return panel1;
	}


    /**
     * Clears the details panel.
     */
  	  private void cleanChangeablePanel()
  	  {
  	  	//Clear off existing data, if any
	    for (int i=0 ;i < MAX_NUM_FIELDS ;i++)
		{
	      gehOtherFieldName[i].setVisible(false);
	      gehOtherFieldContent[i].setVisible(false);
		}
		// The extra pairs are only hidden, not cleared; their old text stays until
		// modifyChangeablePanel sets it again.
		gehPtDescLabel.setText("");
		gehAppliesToLabel.setText("");
		gehOverrideDescLabel.setText("");
		gehActionDescLabel.setText("");  	
  	  }		
	
	
    /**
	* Modify the changeable panel	
	*/
	private void modifyChangeablePanel() 
	{
		//set the ChangeablePanel the select one
		int rowNo = gehGroupTable.getSelectedRow();
		// With no selection the panel is emptied. A row or risk object that is null leaves the
		// previous contents unchanged.
		PolicyExceptionUIObject rowData = null;
		if(rowNo >= 0)
		{
			rowData = (PolicyExceptionUIObject)(Cast.cast(gehGroupModel.getRow(rowNo)));
		}
		else
		{
			cleanChangeablePanel();
			return;
		}
		
		if (rowData == null)
		{
			return;
		}
		
		ExceptionUIObject riskData = rowData.getRiskData();
		if (riskData == null)
		{
			return;
		}
		// getNoOfFields sets how many extra pairs are filled below. It must not exceed
		// MAX_NUM_FIELDS because the label arrays are that long.
		int actualNoOfFields = riskData.getNoOfFields();
		
		
		
		//Clear off existing data, if any
		for (int i=0 ;i < MAX_NUM_FIELDS ;i++)
		{
	        gehOtherFieldName[i].setVisible(false);
	        gehOtherFieldContent[i].setVisible(false);
		}
		
       // Every extra pair is hidden before the fixed fields are filled, so a row with fewer fields
       // does not show leftovers from the previously selected row.
       gehPtDescLabel.setText(rowData.getProtectionTechnology());
	   gehAppliesToLabel.setText(rowData.getAppliesTo());
	   gehOverrideDescLabel.setText(rowData.getOverride());
	   gehActionDescLabel.setText(getActionLabelString(rowData));		
		
		// Pair i shows field i of the risk object, for i from 0 to getNoOfFields() - 1.
		for (int i=0 ;i < actualNoOfFields ;i++)
		{
	        gehOtherFieldName[i].setText(riskData.getFieldName(i));
	        gehOtherFieldContent[i].setText(riskData.getContent(i));
	        
	        gehOtherFieldName[i].setVisible(true);
	        gehOtherFieldContent[i].setVisible(true);
		}	
	}
  
	//DNS/host file change exclusions show the action label instead of its value
	private String getActionLabelString(PolicyExceptionUIObject rowData) {
		// Only type 11 rows are translated. Their stored action is a value, which can differ from
		// its label; the dnsHostBlock item is the case where it does.
		ExceptionUIObject riskData = rowData.getRiskData();
		if (riskData.getRiskType() == 11) {
		    String action = rowData.getAction();
		    for (OverrideActionCheckboxItem element : DNS_HOSTFILE_CHANGE_ACTIONS) {
		    	// Matches case-insensitively on the item value and returns that item's label. A
		    	// row holding the block value therefore shows the dnsHostBlock text, and a value
		    	// with no match falls through to the stored text.
		    	if (element.getValue().equalsIgnoreCase(action)) {
		    		return element.getLabel();
		    	}
		    }
		}
		return rowData.getAction();
	}
	
	
	ActionListener getKnownActionListener()
	{
		// Add path for known risks. It uses the same dialog and result handling as
		// editKnownRiskAction, with anchor row -1 so the chosen risks are appended.
		ActionListener knownAction = new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				KnownSecurityRiskDlg knownDlg = new KnownSecurityRiskDlg();
				knownDlg.setList(gehAddedKnownSecurityList);	
				try
				{
					knownDlg.setData();
					knownDlg.setVisible(true);
					if (knownDlg.isOk())
					{
						// Passing -1 tells onKnownSecurityRiskDlgOk to append rows rather than
						// insert them after an existing row.
						onKnownSecurityRiskDlgOk(knownDlg, -1);
					}
				}
				catch(ConsoleException ex){

					ex.printStackTrace();
					if(ex.needRelogin()){
						Manager.getFrame().showLoginPanel();
					}
				}
			}
		};		

		return knownAction;
	}
	
	private ActionListener getDnsHostFileExclusionListener()
	{
		ActionListener hpdAction = new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
			 		
				// The add dialog is never read-only (false). It offers the DNS/host file actions
				// under the add heading.
				HPPDetectedProcessesDlg hppDlg = new HPPDetectedProcessesDlg(
						OverridePanel.this, 
						false, 
						DNS_HOSTFILE_CHANGE_ACTIONS,
						dnsTitleAdd, 
						appDescription, 
						false);
				hppDlg.setList(gehAddedDnsAndHostFileChangeExclusionList);
				
				try{
					hppDlg.setData(null);
					hppDlg.setVisible(true);			
					if (hppDlg.isOk())
					{
						DetectedProcessUIObject []dProcs = hppDlg.getSelectedHPPRisks();
						if (dProcs != null)
						{
							for (DetectedProcessUIObject dProc : dProcs)
							{
								// Each chosen process is wrapped in a
								// DnsHostFileChangeExclusionUIObject carrying that process's
								// action. The row shows the Windows platform text, the process's
								// appliesTo and its checksum as the override text.
								DnsHostFileChangeExclusionUIObject dnsHostFileUIObject = new DnsHostFileChangeExclusionUIObject(dProc,dProc.getAction());

								dnsHostFileUIObject.setAction(dProc.getAction());
								gehGroupModel.addRow(
										new PolicyExceptionUIObject(
												MessageResources.getInstance().getString(GEH, "OverridePanel.risktype.dnsHostFileChangeExclusion"), 
												MessageResources.getInstance().getString(GEH, "OverridePanel.platform.windows"), 
												dProc.getAppliesTo(), 
												dProc.getChecksum(), 
												dnsHostFileUIObject.getAction(), 
												dnsHostFileUIObject));
							// The checksum is recorded as the key because it is the row's override
							// text, which is what deleteAction removes.
							gehAddedDnsAndHostFileChangeExclusionList.add(dnsHostFileUIObject.getDetectedProcessUIObject().getChecksum());														

							}
							// After adding, the last table row is selected, which shows the last
							// added process in the detail panel.
							int rowCount = gehGroupTable.getRowCount();
							if(rowCount > 0)
							{
							   int addedRow = rowCount - 1;
							   gehGroupTable.setRowSelectionInterval(addedRow, addedRow);
							}	
						}
					}
				}
				catch(ConsoleException ex){
	
					ex.printStackTrace();
					if(ex.needRelogin()){
						Manager.frame.showLoginPanel();
					}
				}			
			}
		};		
		return hpdAction;
	}

	ActionListener getDirectoryExclusionActionListener(
			final String platForm)
	{
		// One listener class serves both platforms; platForm is captured when the menu is built.
		ActionListener dirAction = new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				DirectoryExclusionDialog dirDlg = null;
				
				// Linux opens the dialog in Linux mode with the Linux map; any other value opens
				// Windows mode with the Windows map.
				if ("Linux".equals(platForm)) {
					dirDlg = new DirectoryExclusionDialog(PolicyExceptionUIObject.PLATFORM_LINUX);
					dirDlg.setLinuxMap(gehAddedLinuxDirectoryExclusionMap);
				} else {
					dirDlg = new DirectoryExclusionDialog(PolicyExceptionUIObject.PLATFORM_WIN);
					dirDlg.setMap(gehAddedDirectoryExclusionMap);
				}
				
				dirDlg.setVisible(true);

				if (dirDlg.isOk())
				{
					 String rName = dirDlg.getFileName();
					// A missing or blank name adds nothing, even when the dialog was confirmed.
					if (rName != null && rName.trim().length() > 0)
					{
						// New directory exclusions always start with the ignore action; the action
						// cell for type 5 is a fixed label, so it cannot be changed in the table.
						String action = PolicyOverrideConstants.GEH_IGNORE;				
						
						int scanType = dirDlg.getScanType();
						PolicyExceptionUIObject policyObj = new PolicyExceptionUIObject(getDirScanType(scanType), dirDlg.getFileName(),
										action, dirDlg.getSelectedDirectory());

						// The key is stored under the dialog's scan type, in profile format for
						// Linux and as typed for Windows. Windows rows are only recorded and
						// marked when platForm equals PLATFORM_WIN.
						if ("Linux".equals(platForm)) {
							addToLinuxDirectoryExclusionMap(scanType, DirectoryExclusionDialog.getProfileFormatLinuxDirectory(dirDlg.getFileName()));
							policyObj.setPlatform(PolicyExceptionUIObject.PLATFORM_LINUX);
							policyObj.setAppliesTo(null);
						} else if (PolicyExceptionUIObject.PLATFORM_WIN.equals(platForm)) {
							addToDirectoryExclusionMap(scanType, dirDlg.getFileName());
							policyObj.setPlatform(PolicyExceptionUIObject.PLATFORM_WIN);
						}
		
						// The row is appended and then selected, which also refreshes the detail
						// panel through the selection listener.
						gehGroupModel.addRow(policyObj);

						int addedRow = gehGroupTable.getRowCount() - 1;
					    gehGroupTable.setRowSelectionInterval(addedRow, addedRow);
					}					
				}
			}
		};		
		return dirAction;
	}
	
	ActionListener getExtensionExclusionActionListener()
	{
		ActionListener extAction = new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// Only one Windows extension row is allowed at a time. With one already in the
				// list a warning is shown and the dialog does not open.
				if (gehAddedExtensionExclusionList.size() > 0)
				{
					JOptionPane.showMessageDialog(Manager.getFrame(),
							MessageResources.getInstance().getString(GEH, "ExtensionExclusionDialog.error.onlyOneEntry"),
							MessageResources.getInstance().getString(GEH, "OverridePolicySelectDlg.warning"),
						    JOptionPane.WARNING_MESSAGE);					
						return;
				}
				
				ExtensionExclusionDialog extDlg = new ExtensionExclusionDialog();
				
				extDlg.setVisible(true);
				if (extDlg.isOk())
				{
					String rName = extDlg.getExtension();
					String action = PolicyOverrideConstants.GEH_IGNORE;				

					// The new row gets the ignore action and the dialog's extension object. The
					// extension text becomes the key in the Windows list.
					gehGroupModel.addRow(new PolicyExceptionUIObject(MessageResources.getInstance().getString(GEH, "OverridePanel.risktype.extensionExclusion"), 
							rName, action, extDlg.getExtensionExclusionUIObject()));

					gehAddedExtensionExclusionList.add(rName);

				    int addedRow = gehGroupTable.getRowCount() - 1;
				    gehGroupTable.setRowSelectionInterval(addedRow, addedRow);
				}			
			}
		};		
		
		return extAction;
	}
	
	// Linux extension exclusions
	ActionListener getLinuxExtensionExclusionActionListener()
	{
		ActionListener extAction = new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// Same one-row limit, counted separately for Linux, so one Windows and one Linux
				// extension row can exist together.
				if (linuxGehAddedExtensionExclusionList.size() > 0)
				{
					JOptionPane.showMessageDialog(Manager.getFrame(),
							MSGRES.getString(GEH, "ExtensionExclusionDialog.error.onlyOneEntry"),
							MSGRES.getString(GEH, "OverridePolicySelectDlg.warning"),
						    JOptionPane.WARNING_MESSAGE);					
						return;
				}
				
				ExtensionExclusionDialog extDlg = new ExtensionExclusionDialog("Linux");				
				extDlg.setVisible(true);
				if (extDlg.isOk())
				{
					String rName = extDlg.getExtension();
					String action = PolicyOverrideConstants.GEH_IGNORE;				

					// Linux rows use the six-argument constructor with PLATFORM_LINUX and a null
					// appliesTo, the same shape updateExtensionExclusion gives loaded Linux rows.
					gehGroupModel.addRow(new PolicyExceptionUIObject(MessageResources.getInstance().getString(GEH, "OverridePanel.risktype.extensionExclusion"), 
							PolicyExceptionUIObject.PLATFORM_LINUX, null, rName, action, extDlg.getExtensionExclusionUIObject()));

					linuxGehAddedExtensionExclusionList.add(rName);

				    int addedRow = gehGroupTable.getRowCount() - 1;
				    gehGroupTable.setRowSelectionInterval(addedRow, addedRow);
				}			
			}
		};		
		
		return extAction;
	}
	
	ActionListener getFileExclusionActionListener()
	{
		ActionListener extAction = new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// The SB product flag is passed to the dialog, and the dialog receives the current
				// file keys.
				FileExclusionDialog fileDlg = new FileExclusionDialog(LicenseObject.getInstance().isSBProduct());
				fileDlg.setList(gehAddedFileExclusionList);
				fileDlg.setVisible(true);
				if (fileDlg.isOk())
				{
				String rName = fileDlg.getFileName();				
					if (rName != null && rName.trim().length() > 0)
					{
						String action = PolicyOverrideConstants.GEH_IGNORE;
						FileExclusionUIObject tmpObject = fileDlg.getSelectedFile();
						
					// The technology column text is built from the chosen file object;
					// saveFileExclusion later splits this text to rebuild the protection
					// technology entries.
					String technologies = getApplicableTechnologies(tmpObject);				
					gehGroupModel.addRow(new PolicyExceptionUIObject(
								technologies, 
								fileDlg.getFileName(),
								action,
								tmpObject));
												
						int addedRow = gehGroupTable.getRowCount() - 1;
					    gehGroupTable.setRowSelectionInterval(addedRow, addedRow);
					    // The key is recorded only after the row is added and selected; blank
					    // names never reach this point.
					    gehAddedFileExclusionList.add(fileDlg.getFileName());
					}
				}			
			}
		};		
		
		return extAction;
	}

	ActionListener getSysferFileControlExclusionListener() {
		ActionListener extAction = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SysferFileControlExclusionDialog fileControlDlg = new SysferFileControlExclusionDialog();
				fileControlDlg.setList(gehAddedSysferFileControlList);
				fileControlDlg.setVisible(true);
				if (fileControlDlg.isOk()) {
					String rName = fileControlDlg.getFileControlName();
					if (rName != null && rName.trim().length() > 0) {
						String action = PolicyOverrideConstants.GEH_IGNORE;
						gehGroupModel.addRow(new PolicyExceptionUIObject(
								MessageResources.getInstance().getString(GEH, "OverridePanel.risktype.fileControlExclusion"), 
								fileControlDlg.getFileControlName(), action, 
								fileControlDlg.getSelectedFile()));
						int addedRow = gehGroupTable.getRowCount() - 1;
						gehGroupTable.setRowSelectionInterval(addedRow, addedRow);
						gehAddedSysferFileControlList.add(fileControlDlg.getFileControlName());
					}
				}
			}
		};
		return extAction;
	}

	ActionListener getTamperProtectionActionListener()
	{
		ActionListener extAction = new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// NOTE: No need to check for duplicates in table here... this is handled in the dialog
				TamperProtectionDialog appDlg = new TamperProtectionDialog(
						gehAddedPermittedApplicationList, 
						gehAddedApplicationEventFilterMap);
				// The dialog returns either a permitted application or an event filter. Both start
				// with the ignore action and go into their own key lists.
				appDlg.setVisible(true);
				if (appDlg.isOk())
				{
					String action = PolicyOverrideConstants.GEH_IGNORE;				
					if (appDlg.isPermittedApplication()) {
						gehGroupModel.addRow(new PolicyExceptionUIObject(
							MessageResources.getInstance().getString(GEH, "OverridePanel.risktype.tamperProtection"), 
							appDlg.getPrefixFileName(),
							action,
							appDlg.getPermittedApplication()));
						gehAddedPermittedApplicationList.add(appDlg.getPrefixFileName());
					} else {
						// Event filters are shown and keyed by filter name, permitted applications
						// by prefixed file name.
						ApplicationEventFilterUIObject uiObject = appDlg.getApplicationEventFilter();
						String filterName = uiObject.getFilterName();				
						gehGroupModel.addRow(new PolicyExceptionUIObject(
								MessageResources.getInstance().getString(GEH, "OverridePanel.risktype.tamperProtection"), 
								filterName,
								action,
								uiObject));						
						gehAddedApplicationEventFilterMap.add(filterName);
					}
					int addedRow = gehGroupTable.getRowCount() - 1;
				    gehGroupTable.setRowSelectionInterval(addedRow, addedRow);
				}		
			}
		};		
		
		return extAction;
	}
	
	ActionListener getTrustedURLDomainActionListener()
	{
		ActionListener extAction = new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// Domain rows start with the ignore action. The dialog receives the key list,
				// whose entries are upper-cased.
				TrustedURLDomainExceptionDialog domainDlg = new TrustedURLDomainExceptionDialog();
				domainDlg.setList(gehAddedTrustedURLDomainList);
				domainDlg.setVisible(true);
				if (domainDlg.isOk())
				{
					TrustedURLDomainUIObject domainObj = domainDlg.getSelectedDomain();
					String domainName = domainObj.getURLDomainName();
					String action = PolicyOverrideConstants.GEH_IGNORE;				
					gehGroupModel.addRow(new PolicyExceptionUIObject(
							MessageResources.getInstance().getString(GEH, "OverridePanel.risktype.domainExclusion"), 
							domainName, action, 
							domainObj));
												
						int addedRow = gehGroupTable.getRowCount() - 1;
					    gehGroupTable.setRowSelectionInterval(addedRow, addedRow);
					    // The key is stored upper-cased while the row shows the name as entered,
					    // matching how deleteAction and editTrustedURLDomainAction look it up.
					    gehAddedTrustedURLDomainList.add(domainName.toUpperCase());
				}			
			}
		};		
		
		return extAction;
	}	
	/**
	 * ActionListener for detected processes 
	 * @return
	 */
    private ActionListener getHPDetectedProcessesListener()
	{
		ActionListener hpdAction = new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// Not read-only, with the detected process actions and the add heading.
				HPPDetectedProcessesDlg hppDlg = new HPPDetectedProcessesDlg(
					OverridePanel.this, 
					false, 
					DETECTED_PROCESS_ACTIONS, 
					appTitleAdd, 
					appDescription, 
					true);
				hppDlg.setList(gehAddedHppDetectedProcessList);
				
				try{
					// setData(null) starts the dialog with no preloaded process, unlike the edit
					// path, which passes the row's object.
					hppDlg.setData(null);
					hppDlg.setVisible(true);			
					if (hppDlg.isOk())
					{
						DetectedProcessUIObject []dProcs = hppDlg.getSelectedHPPRisks();
						if (dProcs != null)
						{
							for (DetectedProcessUIObject dProc : dProcs)
							{
								// Each chosen process becomes its own row with the Windows
								// platform text, its appliesTo, its checksum as override text and
								// the action chosen for it in the dialog.
								gehGroupModel.addRow(
										new PolicyExceptionUIObject(
												MessageResources.getInstance().getString(GEH, "OverridePanel.risktype.hppDetectedProcesses"), 
												MessageResources.getInstance().getString(GEH, "OverridePanel.platform.windows"), 
												dProc.getAppliesTo(), 
												dProc.getChecksum(), 
												dProc.getAction(), 
												dProc));
												// The checksum is the key because
												// saveHppDetectedProcesses and deleteAction both use
												// the row's override text, which is the checksum.
												gehAddedHppDetectedProcessList.add(dProc.getChecksum());														

							}
							int rowCount = gehGroupTable.getRowCount();
							if(rowCount > 0)
							{
							   int addedRow = rowCount - 1;
							   gehGroupTable.setRowSelectionInterval(addedRow, addedRow);
							}	
						}
					}
				}
				catch(ConsoleException ex){
	
					ex.printStackTrace();
					if(ex.needRelogin()){
						Manager.getFrame().showLoginPanel();
					}
				}			
			}
		};		
		return hpdAction;
	}	
    
	/**
	 * ActionListener for processes to detect 
	 * @return
	 */
	ActionListener getHPProcessesToDetectListener()
	{
		ActionListener hpdAction = new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// Adds a process to watch; the dialog receives the current key list.
				HPPProcessesToDetectDlg hppDlg = new HPPProcessesToDetectDlg();
				hppDlg.setList(gehAddedHppProcessToDetectList);
				
			
				hppDlg.setVisible(true);
				if (hppDlg.isOk())
				{
					String rName = hppDlg.getProcessName();
					if (rName != null && rName.trim().length() > 0)
					{
						// New processes to detect start with the log-only action, the same text
						// the action cell shows as a fixed label for type 2.
						String action = PolicyOverrideConstants.GEH_LOGONLY;				
						gehGroupModel.addRow(new PolicyExceptionUIObject(MessageResources.getInstance().getString(GEH, "OverridePanel.risktype.hppProcessesToDetect"), 
								hppDlg.getProcessName(),
								action,
								hppDlg.getSelectedHPPRisk()));
							
						int addedRow = gehGroupTable.getRowCount() - 1;
						gehGroupTable.setRowSelectionInterval(addedRow, addedRow);
						// The process name is recorded as the key only when the name is not blank.
						gehAddedHppProcessToDetectList.add(hppDlg.getProcessName());    				
					}		
				}			
			}
		};		
		return hpdAction;
	}
		
	
	ActionListener getMacFileFolderExclusionActionListener()
	{
		ActionListener macFileFolderAction = new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// Mac entries use their own key list, separate from the Windows file exclusions.
				MacFileFolderExclusionDialog fileFolderDlg = new MacFileFolderExclusionDialog();
				fileFolderDlg.setList(macAddedFileFolderExclusionList);
				fileFolderDlg.setVisible(true);
				
				if (fileFolderDlg.isOk())
				{
					String rName = fileFolderDlg.getFileName();
					if (rName != null && rName.trim().length() > 0)						
					{
						String action = PolicyOverrideConstants.GEH_IGNORE;				
						// Rows get PLATFORM_MAC, a null appliesTo, the ignore action and the
						// dialog's file object.
						gehGroupModel.addRow(new PolicyExceptionUIObject(
								MessageResources.getInstance().getString(GEH, "OverridePanel.risktype.macFileFolderExclusion"), 
								PolicyExceptionUIObject.PLATFORM_MAC,
								null,
								fileFolderDlg.getFileName(),
								action,
								fileFolderDlg.getSelectedFile()));
							
						int addedRow = gehGroupTable.getRowCount() - 1;
						gehGroupTable.setRowSelectionInterval(addedRow, addedRow);
						macAddedFileFolderExclusionList.add(fileFolderDlg.getFileName());
					}				
				}			
			}
		};		
		return macFileFolderAction;
	}	
    
	 /*
     * Editor and renderer of the action column: a combo box for rows with
     * selectable actions, a label for rows with a fixed action.
     */
    class OverrideComboBoxEditor extends AbstractCellEditor implements TableCellEditor, TableCellRenderer {
	  private static final long serialVersionUID = 1L;
	/**
	 * A single combo and a single label are reused for every cell; JTable paints one cell at a
	 * time, so each call rebuilds whichever component the row's risk type needs.
	 */
	JComboBox actionComboBox = new JComboBox();
	JLabel actionLbl = new JLabel();
	/**
	 * Choices by type: type 0 offers ignore or log only, type 1 offers the five actions in this
	 * list, and the one-element arrays give the fixed label text for the other types.
	 */
	String actionStringsRisk[] = {OverridePanel.MSGRES.getString(GEH,"PolicyOverride.ignore"),OverridePanel.MSGRES.getString(GEH,"PolicyOverride.logonly")};
	String actionStringsIgnBlQuLog[] = {OverridePanel.MSGRES.getString(GEH,"PolicyOverride.ignore"),OverridePanel.MSGRES.getString(GEH,"PolicyOverride.block"),OverridePanel.MSGRES.getString(GEH,"PolicyOverride.quarantine"),OverridePanel.MSGRES.getString(GEH,"PolicyOverride.logonly"),OverridePanel.MSGRES.getString(GEH,"PolicyOverride.remove")};
    String actionStringsHPP[] = {OverridePanel.MSGRES.getString(GEH,"PolicyOverride.ignore")};
    String actionStringsRiskIgnore[] = {OverridePanel.MSGRES.getString(GEH,"PolicyOverride.ignore")};
    String actionStringsRiskLogonly[] = {OverridePanel.MSGRES.getString(GEH,"PolicyOverride.logonly")};
    String actionStringsDomainIgnore[] = {OverridePanel.MSGRES.getString(GEH,"PolicyOverride.ignore")};

	
	public OverrideComboBoxEditor() {
		
		// When the combo's popup closes, editing stops, so the chosen value reaches the model
		// through getCellEditorValue without another click.
		PopupMenuListener pml = new PopupMenuListener()
		{
			public void popupMenuWillBecomeVisible(PopupMenuEvent e){
				
			}
			
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e){
				stopCellEditing();
			}
			
			public void popupMenuCanceled(PopupMenuEvent e){
				
			}
			
		};	
		actionComboBox.addPopupMenuListener(pml);
		actionComboBox.setBorder(null);
		// Any change of the combo selection refreshes the detail panel, so the shown action
		// follows the cell.
		actionComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) 
			{
				modifyChangeablePanel();
			}
		});
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
	
		// The combo is emptied first, so label-only rows leave it empty; getCellEditorValue relies
		// on that to return the label text for them.
		actionComboBox.removeAllItems();
		PolicyExceptionUIObject rowData = (PolicyExceptionUIObject) gehGroupModel.getRow(row);
		ExceptionUIObject rObj = rowData.getRiskData();
		
		int riskType = rObj.getRiskType();
		
		switch(riskType)
		{
			// Types 0 and 1 select the row's action by object equality with the strings in the
			// list. Types 2 to 10 return the label instead, so their action cannot be changed in
			// the table.
			case 0:
		        addItemInComboBox(actionStringsRisk);
				actionComboBox.setSelectedItem(rowData.getAction()); 
				break;
			case 1:
		        addItemInComboBox(actionStringsIgnBlQuLog);
				actionComboBox.setSelectedItem(rowData.getAction());
				break;
			case 2:
				actionLbl.setText(actionStringsRiskLogonly[0]);
				return actionLbl;
			case 3:
				actionLbl.setText(actionStringsRiskIgnore[0]);
				return actionLbl;
			case 4:
				actionLbl.setText(actionStringsRiskIgnore[0]);
				return actionLbl;
			case 5:
				actionLbl.setText(actionStringsRiskIgnore[0]);
				return actionLbl;
			case 6:
			case 7:
				actionLbl.setText(actionStringsHPP[0]);
	            return actionLbl;
			case 8:
				actionLbl.setText(actionStringsDomainIgnore[0]);
	            return actionLbl;
			case 9:
				actionLbl.setText(actionStringsRiskIgnore[0]);
	            return actionLbl;
			case 10:
				actionLbl.setText(actionStringsRiskIgnore[0]);
	            return actionLbl;
			case 11:
		        // Type 11 loads the item objects rather than strings and selects by value, so a
		        // row holding the block value shows the dnsHostBlock item.
		        addItemInComboBox(DNS_HOSTFILE_CHANGE_ACTIONS);
				setActionComboBoxSelectedItem(rowData.getAction());
		        break;					
				
			default:
		        break;		
		}

		// Type 11, types 0 and 1, and unknown types (which leave the combo empty) reach this
		// return.
		return actionComboBox;
	}

	void addItemInComboBox(String [] items)
	{
        // Both overloads empty the combo before adding, so calling them twice does not double the
        // list.
        actionComboBox.removeAllItems();
        for(int i = 0; i < items.length; i++)
             actionComboBox.addItem(items[i]);
	}

	void addItemInComboBox(OverrideActionCheckboxItem [] items)
	{
		actionComboBox.removeAllItems();
        for(int i = 0; i < items.length; i++)
             actionComboBox.addItem(items[i]);		
	}	
	
	/**
	 * Selects the combo box item whose value matches the given value,
	 * or the first item when none matches.
	 * @param value
	 */
	void setActionComboBoxSelectedItem(String value) {
		Object obj;
		// Compares each item's value (item objects) or its text (plain strings) with the given
		// value, ignoring case. For example, "BLOCK" matches an item whose value is "block".
		for (int i = 0; i < actionComboBox.getItemCount(); i++) {
			obj =  actionComboBox.getItemAt(i);
			String itemValue = "";
			if (obj instanceof OverrideActionCheckboxItem) {
				OverrideActionCheckboxItem item = (OverrideActionCheckboxItem) obj;
				itemValue = item.getValue();
			} else {
				itemValue = (String)obj;
			}
			if (itemValue.equalsIgnoreCase(value)) {
				actionComboBox.setSelectedIndex(i);
				return;
			}
		}	
		// No match selects the first item, so an unknown stored action shows as the first choice.
		actionComboBox.setSelectedIndex(0);
	}
	public Object getCellEditorValue()
	{
		// In case nothing loaded into combo box, return the label text
		if (actionComboBox.getItemCount()==0)
		{
			return actionLbl.getText();
		}
		
		// For item objects the value is returned, not the label, so the model keeps values such as
		// block even when the combo shows the dnsHostBlock text.
		if (actionComboBox.getSelectedItem() instanceof OverrideActionCheckboxItem) {
			OverrideActionCheckboxItem item = (OverrideActionCheckboxItem)actionComboBox.getSelectedItem();
			return item.getValue();
		} else {
			return actionComboBox.getSelectedItem();
		}		
	}

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    	// Rendering goes through the editor path, so every painted action cell rebuilds its combo
    	// or label from the current row.
    	return getTableCellEditorComponent(table, value, isSelected, row, column);
    }

	} 

    /**
     * Right-click menu built fresh on every right click, so its enabled states always reflect the
     * selection at that moment.
     */
    private class OverrideTableCellMenu extends JPopupMenu 
	{
	  	  private static final long serialVersionUID = 1l;
    	
		public OverrideTableCellMenu() 
		{
			initialize();
		}
			
		private void initialize() 
		{
			{
				// The shared Add submenu is emptied before being refilled, so repeated right
				// clicks do not pile up duplicate entries.
				add.removeAll();
				prepareAndSetPopupMenuItems(add);
				// Both actions are created once and reused by later menus; only their enabled
				// state is recomputed here.
				if (deleteAction == null)
				{
					deleteAction = new AbstractAction(UIText.get(769))
					{
						private static final long serialVersionUID = 1L;
	
						public void actionPerformed(ActionEvent e)
						{
		    		   		int result = UIUtilities.deleteOptionDialog(
		    		   		    MessageResources.getInstance().getString(GEH, "OverridePanel.delete.warning"),
		    		   		    MessageResources.getInstance().getString(GEH, "OverridePanel.warning.title"));
							if(result == 0)
							{
							    try
							    {
									deleteAction();
								}
							    catch(Exception e1)
								{
									e1.printStackTrace();
								}
							}
						}
				    };				
				}
				
				if (editAction == null)
				{				
					editAction = new AbstractAction(UIText.get(1024))
					{
						private static final long serialVersionUID = 1L;

						public void actionPerformed(ActionEvent e)
						{
							editAction();
						}
				    };
				}
				
				// Same rules as the selection listener: Delete needs one or more rows and not
				// read-only; Edit needs exactly one row that is not a known risk.
				int riskSelected = gehGroupTable.getSelectedRowCount();
		  		deleteAction.setEnabled( !isReadonly && gehGroupTable.isEnabled() && riskSelected > 0);	
		  		editAction.setEnabled( gehGroupTable.isEnabled() && riskSelected == 1);	
				int row = gehGroupTable.getSelectedRow();
				if (row >= 0)
				{
					ExceptionUIObject rObj = ((PolicyExceptionUIObject) gehGroupModel.getRow(row)).getRiskData();
					if (rObj.getRiskType()==0)
					{
				  		editAction.setEnabled(false);
					}
				}
				// The shared submenu is added to this new menu, which takes it out of any earlier
				// menu it belonged to.
				add(add);
				add(editAction);
				add(deleteAction);
			}
		}
	}
    
    private class OverrideTableCellListener extends MouseAdapter 
	{
		public void mouseClicked(MouseEvent e)
	    {
	    	// rowAtPoint returns -1 for a click below the last row, including clicks on the
	    	// viewport, and the selection is then cleared.
	    	int row = gehGroupTable.rowAtPoint(e.getPoint());
	    	if( row < 0 )
	    	{
	    		gehGroupTable.clearSelection();	    
	    	}
			// A left double click on a row edits it; a right click anywhere opens the context
			// menu, whether or not a row was hit.
			if( gehGroupTable.isEnabled() 
	    		&& row >= 0
	    		&& ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0)
			    && e.getClickCount() == 2 ) 
	         {
			   editAction();
			}
			else if((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
			{
				OverrideTableCellMenu popupMenu = new OverrideTableCellMenu();
				popupMenu.show(e.getComponent(),e.getX(), e.getY());				
			}
		}
	}
    /**
 	 * Map dictating scan type to associated string
 	 */
    private String getDirScanType(int scanType) {
		// Starts from the security risk text, so a scan type that matches none of the four
		// constants still gets that label.
		String riskTypeStr = OverridePanel.MSGRES.getString(GEH,"OverridePanel.risktype.dirSecurityRiskExclusion");
		if (scanType == (DirectoryExclusionUIObject.SECURITY_RISK)) {
			riskTypeStr = OverridePanel.MSGRES.getString(GEH,"OverridePanel.risktype.dirSecurityRiskExclusion");
		}else if (scanType == DirectoryExclusionUIObject.TRUSCAN) {
			riskTypeStr = OverridePanel.MSGRES.getString(GEH,"OverridePanel.risktype.dirTruscanExclusion");
		}else if (scanType == DirectoryExclusionUIObject.ALL) {
			riskTypeStr = OverridePanel.MSGRES.getString(GEH,"OverridePanel.risktype.dirAllExclusion");
		}else if (scanType == DirectoryExclusionUIObject.ADC) {
			riskTypeStr = OverridePanel.MSGRES.getString(GEH,"OverridePanel.risktype.adcExclusion");
		}
    	
    	return riskTypeStr;
    }

    String getApplicableTechnologies(FileExclusionUIObject exclusionObject) {
        // Builds "<heading> - " followed by one "<name>;" per applicable technology, in the order
        // application control, SONAR, security risk. For example, application control and security
        // risk give "<heading> - <appcontrol>;<securityrisk>;".
        StringBuffer applicableTechnologies = new StringBuffer();
        applicableTechnologies.append(MSGRES.getString(GEH, "FileExclusionDialog.heading.label"));
        applicableTechnologies.append(" - ");
        if (exclusionObject.isAdcApplicable()) {
            applicableTechnologies.append(MSGRES.getString(GEH, "FileExclusionDialog.scantype.applicationcontrol"));
            applicableTechnologies.append(";");
        }
        if (exclusionObject.isSonarApplicable()) {
            applicableTechnologies.append(MSGRES.getString(GEH, "FileExclusionDialog.scantype.sonar"));
            applicableTechnologies.append(";");
        }
        if (exclusionObject.isSecurityRiskApplicable()) {
            applicableTechnologies.append(MSGRES.getString(GEH, "FileExclusionDialog.scantype.securityrisk"));
            applicableTechnologies.append(";");
        }
        // With no technology applicable, the result ends at " - ", and saveFileExclusion then adds
        // no protection technology entries.
        return applicableTechnologies.toString();
    }
    
    public void save() throws ConsoleException {
        // The row count is read from the table, and each index is passed straight to
        // gehGroupModel.getRow in the second loop.
        int noOfRows = gehGroupTable.getRowCount();
        
        // Preserve VID values for security risks while updating the list. 
        int noOfItems=gehPolicyOverride.getOverrideItemCount();
        
        // Known risks can carry a PVID that the table rows do not load, so the current items'
        // PVIDs are saved by risk name before the items are removed.
        Map<String, String> backupMap = new HashMap<String, String>();
        
        // Removes from the last index down so the remaining indices stay valid; with 3 items it
        // removes 2, then 1, then 0.
        for (int i=noOfItems-1;i>=0;i--)
        {
        	OverrideItem oItem=gehPolicyOverride.getOverrideItem(i);
        	if(oItem != null && oItem.getOptSecurityRiskOverride() != null 
        			&& oItem.getOptSecurityRiskOverride().getOptKnownRiskOverrride() != null){
        		KnownRiskOverrride Obj=oItem.getOptSecurityRiskOverride().getOptKnownRiskOverrride();
        		backupMap.put(Obj.getSecurityRiskName(), Obj.getOptPVID());
        	}
        	gehPolicyOverride.removeOverrideItem(oItem);
            if (oItem != null) {
	        	// The obsolete entry with the same id as the removed item is also removed from the
	        	// PolicyOverride.
	        	gehPolicyOverride.removeObsoleteItem(new ObsoleteItem(oItem.getI()));
            }
        }

        // Rebuilds one OverrideItem per table row in table order, so the saved order follows the
        // current sort.
        for(int i = 0; i < noOfRows; i++) {
        	PolicyExceptionUIObject obj = 
        		(PolicyExceptionUIObject) gehGroupModel.getRow(i);
            
            OverrideItem item = null;
            // Preserve VID values for security risks while updating the list.
            if(obj.getRiskData().getRiskType()==0){
            	KnownSecurityUIObject	kObj = (KnownSecurityUIObject)obj.getRiskData();
            	// A known risk row with no PVID, or only blanks, takes the PVID saved under its
            	// risk name; rows that already have one keep it.
            	if(kObj.getPVID()== null || (kObj.getPVID().trim().compareTo("")==0)){
            		String riskName = kObj.getSecurityRisk();
                            if(backupMap.containsKey(riskName)){
                        		String vid=backupMap.get(riskName);
                        		if (vid != null) {
		            			kObj.setPVID(vid);
                        		}
                            }
		            }
                    }
            
            // Each risk type has its own save method; the UI risk object is turned into the schema
            // override that updateValues reads back for that type.
            switch(obj.getRiskData().getRiskType())
            {
                case 0:
                    item = saveKnownRisk(obj);
                    break;
                case 1:
                    item = saveHppDetectedProcesses(obj);
                    break;
                case 2:
                    item = saveHppProcessesToDetect(obj);
                    break;
                case 3:
                    item = saveExtensionExclusion(obj);
                    break;
                case 4:
                    item = saveFileExclusion(obj);
                    break;
                case 5:
                    item = saveDirectoryExclusion(obj);
                    break;
                case 6:
                    item = savePermittedApplication(obj);
                    break;
                case 7:
                    item = saveApplicationEventFilter(obj);
                    break;
                case 8:
                    item = saveTrustedURLDomain(obj);
                    break;
                case 9:
                    item = saveMacFileFolderExclusion(obj);
                    break;
                case 10:
                    item = saveSysferFileControl(obj);
                    break;
                case 11:
                	item = saveDnsHostFileExclusion(obj);
                		break;
                default:
                    break;
              
            }
            gehPolicyOverride.addOverrideItem(item);
        }
    }
    
    OverrideItem saveDnsHostFileExclusion(PolicyExceptionUIObject obj) throws ConsoleException {
    	// The DNS/host file override holds one DetectedProcesses built from the nested process
    	// object's fields.
    	OverrideItem item = new OverrideItem();
		DnsHostFileChangeExclusionUIObject dObj = (DnsHostFileChangeExclusionUIObject) obj.getRiskData();
		DnsHostFileOverride dnsHostFileOverride = new DnsHostFileOverride();
		item.setOptDnsHostFileOverride(dnsHostFileOverride);
		
		DetectedProcessUIObject dpUIObj = null;
		dpUIObj = dObj.getDetectedProcessUIObject(); 
		
		DetectedProcesses process = new DetectedProcesses();
		process.setChecksum(dpUIObj.getChecksum());
		process.setOptAltChecksum(dpUIObj.getAltChecksum());
		process.setProcessName(dpUIObj.getDetectedProcess());
		process.setOptPath(dpUIObj.getFilePath());
		process.setOptCompany(dpUIObj.getCompany());
		process.setOptFileSize(dpUIObj.getFileSize());
		
		dnsHostFileOverride.setOptDetectedProcesses(process);
		
		try{
			// The stored action is the integer mapped from the row's action text. If setAction
			// throws, the exception is printed and the item is returned without its action.
			item.setAction(gehActionStringToIntMap.get(obj.getAction()));
		}
		catch(Exception ex){
	
			ex.printStackTrace();
		}
		return item;
		
	}
    
    OverrideItem saveKnownRisk(PolicyExceptionUIObject obj) throws ConsoleException
    {
		// The risk name comes from the row's override text; ratings, PVID and the write-log flag
		// come from the KnownSecurityUIObject.
		OverrideItem item = new OverrideItem();
		KnownSecurityUIObject 	kObj = (KnownSecurityUIObject)obj.getRiskData();
     
		SecurityRiskOverride sOver = new SecurityRiskOverride();
		item.setOptSecurityRiskOverride(sOver);
	 
		KnownRiskOverrride knownRisk  = new KnownRiskOverrride();
		sOver.setOptKnownRiskOverrride(knownRisk);
	 
		knownRisk.setSecurityRiskName(obj.getOverride());
	   
		knownRisk.setOptOverallRating(kObj.getOverallRating());
		knownRisk.setOptPerformance(kObj.getPerformance());
		knownRisk.setOptPrivacyImpact(kObj.getPrivacyImpact());
		knownRisk.setOptPVID(kObj.getPVID());
		System.out.println("!!!!!NOW the OverrideItem PVID value is: "+kObj.getPVID()+"******!!!!\n");
		boolean log = kObj.getWriteLog();	    
		knownRisk.setOptWriteLog(log);

   	   try{
	       item.setAction(gehActionStringToIntMap.get(obj.getAction()));
	   }
	   catch(Exception ex){
	
		   ex.printStackTrace();
	   }
	   return item;
    }
    
	OverrideItem saveExtensionExclusion(PolicyExceptionUIObject obj) throws ConsoleException
    {
		// Reuses the Extension object held by the UI object and stamps its OS type from the row's
		// platform before attaching it.
		OverrideItem item = new OverrideItem();
		SecurityRiskOverride sOver = new SecurityRiskOverride();
		item.setOptSecurityRiskOverride(sOver);

		ExtensionExclusionUIObject extObj = (ExtensionExclusionUIObject) obj.getRiskData();

		Extension extension = extObj.getExtension();
        // The fixed strings "Linux" and "Windows" are the values updateExtensionExclusion checks
        // when loading, so the row's platform is restored the same way.
        if (PolicyExceptionUIObject.PLATFORM_LINUX.equals(obj.getPlatform())) {
        	extension.setOptOSType("Linux");
        } else if (PolicyExceptionUIObject.PLATFORM_WIN.equals(obj.getPlatform())){
        	extension.setOptOSType("Windows");
        }
		sOver.setOptExtension(extension);
		sOver.setOptScanCategories(extObj.getGehScanCategories());
		
		try{
			item.setAction(gehActionStringToIntMap.get(obj.getAction()));
		}
		catch(Exception ex){
	
			ex.printStackTrace();
		}
		
		return item;
    
    }
    
    OverrideItem saveFileExclusion(PolicyExceptionUIObject obj) throws ConsoleException
    {
		// Exceptions thrown while building are printed, and the item is returned with whatever
		// parts were set before the failure.
		OverrideItem item = new OverrideItem();
		
		try
		{
			SecurityRiskOverride sOver = new SecurityRiskOverride();
			item.setOptSecurityRiskOverride(sOver);
			FileOverride file = new FileOverride();
			sOver.setOptFileOverride(file);
			FileExclusionUIObject fileObj = (FileExclusionUIObject) obj.getRiskData();
			file.setFilePath(fileObj.getFileExclusion());
			file.setPrefixVariable(fileObj.getPrefix());

			String technoligies = obj.getProtectionTechnology();

			if (technoligies != null)
			{
				// Reads the text after the first '-' and splits it on ';'. For example, "<heading>
				// - <sonar>;<securityrisk>;" yields a GEPT_HPP and a GEPT_SECURITY_RISK entry.
				technoligies = technoligies.substring(technoligies.indexOf('-')+1);
				technoligies = technoligies.trim();
				StringTokenizer token = new StringTokenizer(technoligies,";");
				while (token.hasMoreTokens())
				{
					ProtectionTechnology pTech = new ProtectionTechnology();
					String scanType = token.nextToken();
					// A token that matches none of the three names still adds a
					// ProtectionTechnology, with no scan type set.
					if (scanType.equals(MSGRES.getString(GEH,"FileExclusionDialog.scantype.applicationcontrol")))
					{
						pTech.setScanType(ProtectionTechnology.GEPT_ADC);
					    pTech.setOptACExcludeChildProcesses(fileObj.isACExcludeChildProcessesApplicable());
					} 
					else if (scanType.equals(
							MSGRES.getString(GEH,"FileExclusionDialog.scantype.sonar")))
					{
						pTech.setScanType(ProtectionTechnology.GEPT_HPP);	       		
					}
					else if (scanType.equals(
							MSGRES.getString(GEH,"FileExclusionDialog.scantype.securityrisk")))
					{
						pTech.setScanType(ProtectionTechnology.GEPT_SECURITY_RISK);
	       		     	// Scan categories are written only when security risk is one of the
	       		     	// technologies.
	       		     	sOver.setOptScanCategories(fileObj.getGehScanCategories());
					}
					file.addProtectionTechnology(pTech);       			      			
				}
			}
			item.setAction(gehActionStringToIntMap.get(obj.getAction()));
		}
		catch(Exception ex){
		
			ex.printStackTrace();
		}       
		return item;
    }

	OverrideItem saveSysferFileControl(PolicyExceptionUIObject obj) throws ConsoleException
    {
		// The file control text and prefix variable come from the UI object; the row's action is
		// mapped to its integer.
		OverrideItem item = new OverrideItem();
		
		try
		{
			SysferExclusionFileControlOverride fileControl = new SysferExclusionFileControlOverride();
			item.setOptSysferExclusionFileControlOverride(fileControl);
			SysferFileControlExclusionUIObject fileControlObj = (SysferFileControlExclusionUIObject) obj.getRiskData();
			fileControl.setFileControl(fileControlObj.getFileControlExclusion());
			fileControl.setPrefixVariable(fileControlObj.getPrefix());
			
			item.setAction(gehActionStringToIntMap.get(obj.getAction()));
		}
		catch(Exception ex){
		
			ex.printStackTrace();
		}       
		return item;
    }	
	
	OverrideItem saveTrustedURLDomain(PolicyExceptionUIObject obj) throws ConsoleException
	{
		// Protocol and host come from the domain object; only ValidationException is caught here.
		OverrideItem item = new OverrideItem();
		
		try
		{
			URLDomainOverride dOver = new URLDomainOverride();
			item.setOptURLDomainOverride(dOver);
			TrustedURLDomainUIObject domainObj = (TrustedURLDomainUIObject) obj.getRiskData();
			dOver.setOptProtocolValue(domainObj.getProtocol());
			dOver.setHost(domainObj.getHost());
			
			item.setAction(gehActionStringToIntMap.get(obj.getAction()));
		}
		catch(ValidationException ex){
		
			ex.printStackTrace();
		}       
		return item;		
	}
	
	OverrideItem savePermittedApplication(PolicyExceptionUIObject obj) throws ConsoleException
	{
		// Stores the application name and prefix from the UI object under a tamper protection
		// override.
		OverrideItem item = new OverrideItem();
		
		try
		{
			TamperProtectionOverride tamper = new TamperProtectionOverride();
			item.setOptTamperProtectionOverride(tamper);
			PermittedApplication app = new PermittedApplication();
			tamper.setOptPermittedApplication(app);
			PermittedApplicationUIObject appObj = (PermittedApplicationUIObject) obj.getRiskData();
			app.setApplicationName(appObj.getApplication());
			app.setPrefixVariable(appObj.getPrefix());
			item.setAction(gehActionStringToIntMap.get(obj.getAction()));
		}
		catch(Exception ex){
		
			ex.printStackTrace();
		}       
		return item;
	}
	
	OverrideItem saveApplicationEventFilter(PolicyExceptionUIObject obj) throws ConsoleException
	{
		// Optional fields are written only where their "any" flag is false. For example, with any
		// application true, no application name, prefix or include flag is written.
		OverrideItem item = new OverrideItem();
		
		try
		{
			TamperProtectionOverride tamper = new TamperProtectionOverride();
			item.setOptTamperProtectionOverride(tamper);
			ApplicationEventFilter app = new ApplicationEventFilter();
			tamper.setOptApplicationEventFilter(app);
			ApplicationEventFilterUIObject appObj = (ApplicationEventFilterUIObject) obj.getRiskData();
			app.setFilterName(appObj.getFilterName());
			app.setOptFilterDate(appObj.getFilterDate());
			
			app.setAnyApplication(appObj.getAnyApplication());
			if (!appObj.getAnyApplication()) {
				app.setOptIncludeApplication(appObj.getApplicationInclude());
				app.setOptApplicationName(appObj.getApplicationName());
				app.setOptApplicationPrefixVariable(appObj.getPrefixApplication());
			}
			app.setAnyTarget(appObj.getAnyTarget());
			if (!appObj.getAnyTarget()) {
				app.setOptIncludeTarget(appObj.getTargetInclude());
				app.setOptTargetName(appObj.getTargetName());
				app.setOptTargetPrefixVariable(appObj.getPrefixTarget());
			}

			app.setAnyEvent(appObj.getAnyEvent());
			// The check uses the flag just copied to the schema object, so it matches what was
			// written; each event string becomes one Event.
			if (!app.getAnyEvent()) {
				Vector<String> events = appObj.getEventList();
				for (int i = 0; i < events.size(); i++) {
					Event ev = new Event();
					ev.setContent(events.get(i));
					app.addEvent(ev);
				}
			}
			
			item.setAction(gehActionStringToIntMap.get(obj.getAction()));
		}
		catch(Exception ex){
		
			ex.printStackTrace();
		}       
		return item;		
	}
	
	OverrideItem saveDirectoryExclusion(PolicyExceptionUIObject obj) throws ConsoleException
    {
		// Reuses the DirectoryOverride held by the UI object and stamps its OS type, then attaches
		// it with the row's scan categories.
		OverrideItem item = new OverrideItem();
		
		try
		{
	        SecurityRiskOverride sOver = new SecurityRiskOverride();
	        item.setOptSecurityRiskOverride(sOver);
			DirectoryExclusionUIObject dirObj = (DirectoryExclusionUIObject) obj.getRiskData();
			DirectoryOverride directoryOverride = dirObj.getDirectoryOverride();
			// MUST SET osType
	        if (PolicyExceptionUIObject.PLATFORM_LINUX.equals(obj.getPlatform())) {
	        	directoryOverride.setOptOSType("Linux");
	        } else if (PolicyExceptionUIObject.PLATFORM_WIN.equals(obj.getPlatform())){
	        	directoryOverride.setOptOSType("Windows");
	        }			
			sOver.setOptDirectoryOverride(directoryOverride);
			sOver.setOptScanCategories(dirObj.getGehScanCategories());
			item.setAction(gehActionStringToIntMap.get(obj.getAction()));
		}
		catch(Exception ex){
		
			ex.printStackTrace();
		}       
		return item;
    }
    
	OverrideItem saveHppDetectedProcesses(PolicyExceptionUIObject obj) throws ConsoleException
	{
        // The checksum is taken from the row's override text, which the add listener and
        // updateDetectedProcesses both set to the checksum.
        DetectedProcessUIObject detectedProcess = (DetectedProcessUIObject)obj.getRiskData();
        
        OverrideItem item = new OverrideItem();
        HeuristicPolicyOverride sOver = new HeuristicPolicyOverride();
        item.setOptHeuristicPolicyOverride(sOver);
        
        DetectedProcesses dProcess = new DetectedProcesses();
        sOver.setOptDetectedProcesses(dProcess);
        
        dProcess.setChecksum(obj.getOverride());
        dProcess.setOptAltChecksum(detectedProcess.getAltChecksum());
        dProcess.setProcessName(detectedProcess.getDetectedProcess());
        dProcess.setOptCompany(detectedProcess.getCompany());
        dProcess.setOptPath(detectedProcess.getFilePath());
        dProcess.setOptFileSize(detectedProcess.getFileSize());
		
		try{
			item.setAction(gehActionStringToIntMap.get(obj.getAction()));
		}
		catch(Exception ex){
		
			ex.printStackTrace();
		}
		
		return item;
	}
	
	OverrideItem saveMacFileFolderExclusion(PolicyExceptionUIObject obj) throws ConsoleException
    {
		// Marked with the Mac OS value, which updateSecurityRisk checks on load to send the item
		// to updateMacFileFolderExclusion rather than to the Windows file loader.
		OverrideItem item = new OverrideItem();
		
		try
		{
			SecurityRiskOverride sOver = new SecurityRiskOverride();
			item.setOptSecurityRiskOverride(sOver);
			FileOverride file = new FileOverride();
			sOver.setOptFileOverride(file);
			MacFileFolderExclusionUIObject fileObj = (MacFileFolderExclusionUIObject) obj.getRiskData();
			file.setFilePath(fileObj.getFileExclusion());
			file.setPrefixVariable(fileObj.getPrefix());
			file.setOptOS(FileOverride.MAC);
			
			item.setAction(gehActionStringToIntMap.get(obj.getAction()));
		}
		catch(Exception ex){
		
			ex.printStackTrace();
		}       
		return item;
    }	
	
	OverrideItem saveHppProcessesToDetect(PolicyExceptionUIObject obj) throws ConsoleException
	{
        // Only the process name, taken from the row's override text, is stored for a process to
        // detect.
        OverrideItem item = new OverrideItem();
        HeuristicPolicyOverride sOver = new HeuristicPolicyOverride();
        item.setOptHeuristicPolicyOverride(sOver);
        
        ProcessesToDetect dProcess = new ProcessesToDetect();
        sOver.setOptProcessesToDetect(dProcess);
        
        dProcess.setProcessName(obj.getOverride());

		try{
			item.setAction(gehActionStringToIntMap.get(obj.getAction()));
		}
		catch(Exception ex){
		
			ex.printStackTrace();
		}
		
		return item;	
	}
	
    int convertActionStringtoInt(String acString)
    {
	
	  // Matches against PolicyOverrideConstants ignoring case, using the same numbers as
	  // initActionMap: ignore 0, block 1, quarantine 2, log only 3, remove 4, prompt 5. Any other
	  // text gives -1.
	  if (acString.equalsIgnoreCase(PolicyOverrideConstants.GEH_IGNORE)) return 0 ; 
	  else if (acString.equalsIgnoreCase(PolicyOverrideConstants.GEH_LOGONLY)) return  3;
	  else if (acString.equalsIgnoreCase(PolicyOverrideConstants.GEH_BLOCK)) return 1 ;			       	
	  else if (acString.equalsIgnoreCase(PolicyOverrideConstants.GEH_QUARANTINE)) return 2 ;	
	  else if (acString.equalsIgnoreCase(PolicyOverrideConstants.GEH_REMOVE)) return 4 ;	
	  else if (acString.equalsIgnoreCase(PolicyOverrideConstants.GEH_PROMPT)) return 5 ;
	  else return  -1;		
    } 
   
   String convertActionSchemaStringtoVal(String acString)
   {
		 // Returns the matching constant in its own spelling, so "LogOnly" would come back as
		 // GEH_LOGONLY's exact text; no match gives null.
		 if ((acString.equalsIgnoreCase(PolicyOverrideConstants.GEH_IGNORE)))  
		 {
		 	   return  PolicyOverrideConstants.GEH_IGNORE;
		 } 
		 else if (acString.equalsIgnoreCase(PolicyOverrideConstants.GEH_LOGONLY))
		 {
		 	  return PolicyOverrideConstants.GEH_LOGONLY;
		 } 			       			
		 else if (acString.equalsIgnoreCase(PolicyOverrideConstants.GEH_BLOCK))
		 {
		   	   return PolicyOverrideConstants.GEH_BLOCK;
		 } 			       			
		 else if (acString.equalsIgnoreCase(PolicyOverrideConstants.GEH_QUARANTINE))
		 {		   	 
		   return PolicyOverrideConstants.GEH_QUARANTINE ;
		 }
		 else if (acString.equalsIgnoreCase(PolicyOverrideConstants.GEH_REMOVE))
		 {		   	 
		   return PolicyOverrideConstants.GEH_REMOVE ;
		 }		
		  else if (acString.equalsIgnoreCase(PolicyOverrideConstants.GEH_PROMPT))
		 {		   	 
		   return PolicyOverrideConstants.GEH_PROMPT ;
		 }			
		 else return  null;
		
	}
	 
    /**
	* Set the policy override
	*
	* @param pOverride the from method parameter value
	*	
	*/   
    public void setPolicyOverride(PolicyOverride pOverride) throws ConsoleException {
	   // Rows are appended to whatever the model already holds, so loading expects an empty table.
	   gehPolicyOverride = pOverride;
	   try{
		updateValues();
	   }
	   catch(ConsoleException ex){

		ex.printStackTrace();
		// A ConsoleException asking for a new login sends the main frame to its login panel; other
		// failures are only printed.
		if(ex.needRelogin()){
			Manager.getFrame().showLoginPanel();
		}
	   }	   
    }
         
    protected void updateValues() throws ConsoleException {

           // Each item is checked for all six override kinds independently, so an item carrying
           // several kinds adds one row per kind.
           int noOfRisks = gehPolicyOverride.getOverrideItemCount();

          for (int i = 0;i < noOfRisks; i++)
          {
                OverrideItem oItem = gehPolicyOverride.getOverrideItem(i);

                SecurityRiskOverride sRisk = null;
                HeuristicPolicyOverride hRisk = null;
                TamperProtectionOverride tamper = null;
                URLDomainOverride domain = null;
                SysferExclusionFileControlOverride control = null;
                DnsHostFileOverride dnsHostFileOverride = null;

                sRisk = oItem.getOptSecurityRiskOverride();
                hRisk = oItem.getOptHeuristicPolicyOverride();
                tamper = oItem.getOptTamperProtectionOverride();
                domain = oItem.getOptURLDomainOverride();
                control = oItem.getOptSysferExclusionFileControlOverride();
                dnsHostFileOverride = oItem.getOptDnsHostFileOverride();

                if (sRisk != null)
                {
                    updateSecurityRisk(oItem);
                }

                if (hRisk != null)
                {
                    updateHeuristicPolicyOverride(oItem);
                }

                if (tamper != null) {
                    updateTamperProtectionOverride(oItem);
	           }

			if (domain != null) {                   
                   updateURLDomainOverride(oItem);
			}
			
			if (control != null) {
               updateSysferFileControlOverride(oItem);
			}
			
			if (dnsHostFileOverride != null) {
				updateDnsHostFileChangeExclusion(oItem,dnsHostFileOverride);
			}
		}

		// After loading, the first row is selected so the detail panel and buttons reflect real
		// data.
		if (gehGroupTable.getRowCount() > 0)
		{
			gehGroupTable.setRowSelectionInterval(0, 0);
		}	   
	} 
	
	void updateSecurityRisk(OverrideItem oItem) throws ConsoleException
	{
		// Security risk items hold at most one row kind here, tried in order: known risk, file,
		// directory, extension; the first present one is loaded and the method returns.
		SecurityRiskOverride sRisk = oItem.getOptSecurityRiskOverride();
		if (sRisk != null)
		{
			// Uses the default scan categories when the item has none; file, directory and
			// extension loaders take this value, while known risks do not.
			Integer scanCategories = sRisk.getOptScanCategories();
			if (scanCategories == null)
			{
				scanCategories = sRisk.getDefScanCategories();
			}
			KnownRiskOverrride kRisk = sRisk.getOptKnownRiskOverrride();
			if (kRisk != null)
			{
				updateKnownSecurityRisk(oItem, kRisk);
				return;
			}
			
			FileOverride fOverride = sRisk.getOptFileOverride();
			if (fOverride != null) {
				
				// The Mac OS value decides the loader; any other OS value, including none, goes to
				// updateFileExclusion.
				if (FileOverride.MAC.equals(fOverride.getOptOS())) {
					// Should be called before Windows
					updateMacFileFolderExclusion(oItem, fOverride);
				} else {
					updateFileExclusion(oItem, fOverride, scanCategories);
				}  
				return;
			}
			
			DirectoryOverride dOverride = sRisk.getOptDirectoryOverride();
			if (dOverride != null)
			{
			   updateDirectoryExclusion(oItem, dOverride, scanCategories);
			   return;
			}

			Extension excl = sRisk.getOptExtension();
			if (excl != null) {
			   updateExtensionExclusion(oItem, excl, scanCategories);
			   return;
			}
		}

	}
		
	void updateTamperProtectionOverride(OverrideItem oItem) throws ConsoleException
	{

		TamperProtectionOverride tamper = oItem.getOptTamperProtectionOverride();
		PermittedApplication app = tamper.getOptPermittedApplication(); 
		// Permitted application is checked first, so an item with both parts loads only as a
		// permitted application.
		if (app != null)
		{
			updatePermittedApplication(oItem, app);
			return;
		}
		ApplicationEventFilter appEvent = tamper.getOptApplicationEventFilter(); 
		if (appEvent != null)
		{
			updateApplicationEventFilter(oItem, appEvent);
			return;
		}
	}

	void updateURLDomainOverride(OverrideItem oItem) throws ConsoleException
	{
		URLDomainOverride domain = oItem.getOptURLDomainOverride(); 
		// A domain row is built from protocol and host, and its displayed name comes from the
		// domain object. The key is stored upper-cased, the same way the add and edit paths do it.
		TrustedURLDomainUIObject dObj = new TrustedURLDomainUIObject();
		try {
			String protocol = domain.getOptProtocolValue();
			String host = domain.getHost();
			
			dObj.setProtocol(protocol);
			dObj.setHost(host);
			String actionV = gehActionIntToStringMap.get(oItem.getAction());
			String domainName = dObj.getURLDomainName();
			PolicyExceptionUIObject pObj = new PolicyExceptionUIObject(MessageResources.getInstance().getString(GEH, "OverridePanel.risktype.domainExclusion"), 
					domainName, actionV, dObj);
			gehGroupModel.addRow(pObj);
			gehAddedTrustedURLDomainList.add(domainName.toUpperCase());
		}
		catch(Exception ex){	
	
		   ex.printStackTrace();
		}
	}	
	/**
	 * Adds an extension exclusion row, taking its platform into account.
	 * @param oItem
	 * @param ext
	 * @throws ConsoleException
	 */
    void updateExtensionExclusion(OverrideItem oItem, Extension ext, int scanCategories) throws ConsoleException
    {
        ExtensionExclusionUIObject dObj = new ExtensionExclusionUIObject(ext, scanCategories);
        try
        {
            // Converts the stored integer action to its text; a number missing from the map gives
            // null action text.
            String actionV = gehActionIntToStringMap.get(oItem.getAction());
            PolicyExceptionUIObject pObj = 
            	new PolicyExceptionUIObject
            		(MessageResources.getInstance().getString(GEH, "OverridePanel.risktype.extensionExclusion"), 
            				ext.getContent(), actionV, dObj);
       	
        	// "Linux" goes to the Linux list and clears appliesTo. "Windows", null or an empty OS
        	// type counts as Windows. Any other value still adds the row, but with no platform and
        	// no key.
        	if ("Linux".equals(ext.getOptOSType())) {
        		pObj.setPlatform(PolicyExceptionUIObject.PLATFORM_LINUX);
        		pObj.setAppliesTo(null);
        		linuxGehAddedExtensionExclusionList.add(ext.getContent());;
        	} else if ("Windows".equals(ext.getOptOSType()) || ext.getOptOSType() == null || ext.getOptOSType().length() <= 0) {						
        		pObj.setPlatform(PolicyExceptionUIObject.PLATFORM_WIN);
        		gehAddedExtensionExclusionList.add(ext.getContent());
        	}
        	
           	gehGroupModel.addRow(pObj);
        }
        catch(Exception ex){
    
           ex.printStackTrace();
        }  
    }

    void updateDnsHostFileChangeExclusion(OverrideItem oItem, DnsHostFileOverride dnsHostFileOverride) throws ConsoleException
    {
		// Rebuilds the nested DetectedProcessUIObject from the stored process and wraps it,
		// mirroring saveDnsHostFileExclusion.
		DnsHostFileChangeExclusionUIObject dnsObj = new DnsHostFileChangeExclusionUIObject();
    	DetectedProcessUIObject dObj = new DetectedProcessUIObject();
    	DetectedProcesses dProcess = dnsHostFileOverride.getOptDetectedProcesses();
    	
        dObj.setChecksum(dProcess.getChecksum());
        // Checksums prefixed with "1:" apply to legacy clients only
        String appliesTo = "1".equals(dProcess.getChecksum().split(":")[0]) ? 
        		MessageResources.getInstance().getString(GEH, "OverridePanel.LegacyClients") : 
        			MessageResources.getInstance().getString(GEH, "OverridePanel.AllClients");
        // The part before the first ':' decides the text. For example, "1:ab12" gives the
        // legacy-clients text, while "2:ab12" or a checksum without ':' gives the all-clients
        // text.
        dObj.setAppliesTo(appliesTo);
        // The process name fills both the detected process and the product name fields; optional
        // fields are copied only when present.
        if (dProcess.getProcessName() != null)
		{
        	dObj.setDetectedProcess(dProcess.getProcessName());
        }
        if (dProcess.getProcessName() != null)
		{
			dObj.setProductName(dProcess.getProcessName());
		}
        if (dProcess.getOptPath() != null)
		{
        	dObj.setFilePath(dProcess.getOptPath());
		}
        if (dProcess.getOptCompany() != null)
		{
        	dObj.setCompany(dProcess.getOptCompany());
		}
        if (dProcess.getOptFileSize() != null)
		{
        	dObj.setFileSize(dProcess.getOptFileSize());
		}
        if (dProcess.getOptAltChecksum() != null)
        {
        	dObj.setAltChecksum(dProcess.getOptAltChecksum());
		}

        // The same action text is set on the nested process, the wrapper and the row, so the edit
        // dialog and save start from one value.
        String actionV = gehActionIntToStringMap.get(oItem.getAction());
        dObj.setAction(actionV);
        dnsObj.setAction(actionV);
        dnsObj.setDetectedProcessUIObject(dObj);
	        
		try
        {            
            PolicyExceptionUIObject pObj = new PolicyExceptionUIObject(
            			MessageResources.getInstance().getString(GEH, "OverridePanel.risktype.dnsHostFileChangeExclusion"), 
            			PolicyExceptionUIObject.PLATFORM_WIN, 
            			dObj.getAppliesTo(), 
            			dObj.getChecksum(), 
            			actionV, 
            			dnsObj);
            gehGroupModel.addRow(pObj);
            // The checksum is the row's override text and its key, as on the add path.
            gehAddedDnsAndHostFileChangeExclusionList.add(dObj.getChecksum());
        }
        catch(Exception ex){
    
           ex.printStackTrace();
        } 
    }
	
    
    //Adds a directory exclusion row, taking its platform into account
    void updateDirectoryExclusion(OverrideItem oItem, DirectoryOverride dir, int scanCategories) throws ConsoleException
    {
        // The directory UI object is built from the stored override and the scan categories passed
        // in by updateSecurityRisk.
        DirectoryExclusionUIObject dObj = new DirectoryExclusionUIObject(dir, scanCategories);
        String prefix;
        try
        {
            String actionV = gehActionIntToStringMap.get(oItem.getAction());
            String dirPath = dir.getOptDirectoryPath();
            prefix = dir.getPrefixVariable();
            // A missing scan type is treated as security risk, which also picks the bucket and the
            // row label.
            int scanType = dir.getOptScanType() == null? DirectoryExclusionUIObject.SECURITY_RISK : dir.getOptScanType().intValue();
            
            // Any prefix other than the first directory key is shown inline. For example, prefix P
            // with path \temp becomes "%P%\temp", and with no path just "%P%".
            if (!prefix.equalsIgnoreCase(ConstantValue.getDirKeysByIndex(0)))
            {
            	if (dirPath != null)
                    dirPath = "%" + prefix + "%" + dirPath;
            	else 
            		dirPath = "%" + prefix + "%";            	
            }
            
            // The row's technology column comes from getDirScanType(scanType), so it names the
            // directory scan type.
            PolicyExceptionUIObject pObj = new PolicyExceptionUIObject(getDirScanType(scanType), dirPath, actionV, dObj);

            if ("Linux".equals(dir.getOptOSType())) {
            	pObj.setPlatform(PolicyExceptionUIObject.PLATFORM_LINUX);
        		pObj.setAppliesTo(null);
        		// Linux keys are stored in profile format under the scan type, the same form
        		// deleteAction and editDirectoryExclusionAction remove.
        		addToLinuxDirectoryExclusionMap(scanType, DirectoryExclusionDialog.getProfileFormatLinuxDirectory(dirPath));
        	} else if ("Windows".equals(dir.getOptOSType()) || dir.getOptOSType() == null || dir.getOptOSType().length() <= 0) {            	
        		// "Windows", null or an empty OS type are treated as Windows; any other value adds
        		// the row with no platform and no key.
        		pObj.setPlatform(PolicyExceptionUIObject.PLATFORM_WIN);
            	addToDirectoryExclusionMap(scanType, dirPath);            	
            }

        	gehGroupModel.addRow(pObj);
        }
        catch(Exception ex){
    
           ex.printStackTrace();
        }    
} 

    private void addToDirectoryExclusionMap(int scanType, String dirPath) {
		// One bucket per scan type, keyed by the decimal string of the type. The bucket is created
		// on the first add, and later adds append without a duplicate check.
		String scanTypeStr = String.valueOf(scanType);

		if (!gehAddedDirectoryExclusionMap.containsKey(scanTypeStr)) {
			ArrayList<String> strList = new ArrayList<String>();
			strList.add(dirPath);
			gehAddedDirectoryExclusionMap.put(scanTypeStr, strList);
		} else {
			ArrayList<String> dirList = gehAddedDirectoryExclusionMap.get(scanTypeStr);
			dirList.add(dirPath);
		}			
    }

	private void addToLinuxDirectoryExclusionMap(int scanType, String dirPath) {
		// Same bucket logic as addToDirectoryExclusionMap, applied to the Linux map.
		String scanTypeStr = String.valueOf(scanType);

		if (!gehAddedLinuxDirectoryExclusionMap.containsKey(scanTypeStr)) {
			ArrayList<String> strList = new ArrayList<String>();
			strList.add(dirPath);
			gehAddedLinuxDirectoryExclusionMap.put(scanTypeStr, strList);
		} else {
			ArrayList<String> dirList = gehAddedLinuxDirectoryExclusionMap.get(scanTypeStr);
			dirList.add(dirPath);
		}
	}
	
    void updateFileExclusion(OverrideItem oItem, FileOverride file, int scanCategories) throws ConsoleException
    {
		// The row's technology text is rebuilt from the stored protection technology entries, in
		// the form saveFileExclusion parses.
		FileExclusionUIObject dObj = new FileExclusionUIObject(file, scanCategories);
		
		try
        {
            String actionV = gehActionIntToStringMap.get(oItem.getAction());    
            String filePath = file.getFilePath();
		    String prefix = file.getPrefixVariable();

		      // As for directories, any prefix other than the first directory key is shown as
		      // "%prefix%" before the path.
		      if (!prefix.equalsIgnoreCase(ConstantValue.getDirKeysByIndex(0)))
              {
            	filePath = "%" + prefix + "%" + filePath;
              }   
		      
		    
			StringBuffer applicableTechnolies = new StringBuffer(MessageResources.getInstance().
					getString(GEH, "FileExclusionDialog.heading.label")); 
			applicableTechnolies.append( " - ");
			 
            // Each stored technology adds its name and ';' in stored order; application control
            // also restores the child-process exclusion flag when present.
            int pTechCount = file.getProtectionTechnologyCount();
            if (pTechCount > 0) 
	        {
	        	for (int i = 0; i < pTechCount; i++)
			    {
	        		ProtectionTechnology pTech = file.getProtectionTechnology(i);
	        		{
			      		
			            if (pTech.getScanType().equals(ProtectionTechnology.GEPT_ADC))
			            {
			            	applicableTechnolies.append(
			            		MessageResources.getInstance().getString(GEH, "FileExclusionDialog.scantype.applicationcontrol"));
			                applicableTechnolies.append(";");
			                if (pTech.getOptACExcludeChildProcesses() != null)
			                {
			                	dObj.setACExcludeChildProcessesApplicable(pTech.getOptACExcludeChildProcesses());
			                }
			            }
			            else if (pTech.getScanType().equals(ProtectionTechnology.GEPT_SECURITY_RISK))
			            {
			            	applicableTechnolies.append(
				            		MessageResources.getInstance().getString(GEH, "FileExclusionDialog.scantype.securityrisk"));
				                applicableTechnolies.append(";");
			
			            }
			            else if (pTech.getScanType().equals(ProtectionTechnology.GEPT_HPP))
			            {
			            	applicableTechnolies.append(
				            		MessageResources.getInstance().getString(GEH, "FileExclusionDialog.scantype.sonar"));
				                applicableTechnolies.append(";");       		
			            }
	        		}
			    }
	        }
	        else
            {
	        	// An item with no technologies is shown as security risk alone, so a later save
	        	// writes one GEPT_SECURITY_RISK entry for it.
	        	applicableTechnolies.append(
	            		MessageResources.getInstance().getString(GEH, "FileExclusionDialog.scantype.securityrisk"));
	            applicableTechnolies.append(";");
            }		            	
            
            PolicyExceptionUIObject pObj = new PolicyExceptionUIObject(applicableTechnolies.toString(), filePath, actionV, dObj);
        	gehGroupModel.addRow(pObj);
        	// The prefixed path is the key, matching the row's override text that deleteAction
        	// removes.
        	gehAddedFileExclusionList.add(filePath);
        }
        catch(Exception ex){
    
           ex.printStackTrace();
        }      
    } 

    
   void updateSysferFileControlOverride(OverrideItem oItem) throws ConsoleException
    {
		// The UI object keeps the raw file control and prefix, while the row shows the prefixed
		// form.
		SysferExclusionFileControlOverride dControl = oItem.getOptSysferExclusionFileControlOverride();
		SysferFileControlExclusionUIObject dObj = new SysferFileControlExclusionUIObject();
		dObj.setFileControlExclusion(dControl.getFileControl());
		dObj.setPrefix(dControl.getPrefixVariable());
	
		try
        {
            String actionV = gehActionIntToStringMap.get(oItem.getAction());    
            String fileControl = dControl.getFileControl();
		    String prefix = dControl.getPrefixVariable();
		    
		    // Any prefix other than the first directory key is shown as "%prefix%" before the file
		    // control; the result is both the override text and the key.
		    if (!prefix.equalsIgnoreCase(ConstantValue.getDirKeysByIndex(0)))
		    {
		    	fileControl = "%" + prefix + "%" + fileControl;
		    }
		    
		    PolicyExceptionUIObject pObj = new PolicyExceptionUIObject(
						MessageResources.getInstance().getString(GEH, "OverridePanel.risktype.fileControlExclusion"), 
						fileControl, 
						actionV, 
						dObj);
        	gehGroupModel.addRow(pObj);
        	gehAddedSysferFileControlList.add(fileControl);
        }
        catch(Exception ex){

           ex.printStackTrace();
        }      
    } 
    
    void updatePermittedApplication(OverrideItem oItem, PermittedApplication app) throws ConsoleException
    {
		// The UI object keeps the raw name and prefix that savePermittedApplication writes back,
		// while the row and key use the prefixed form.
		PermittedApplicationUIObject dObj = new PermittedApplicationUIObject();
		dObj.setApplication(app.getApplicationName());
		dObj.setPrefix(app.getPrefixVariable());
	
		try
        {
            String actionV = gehActionIntToStringMap.get(oItem.getAction());    
            String filePath = app.getApplicationName();
		    String prefix = app.getPrefixVariable();
		    
		    if (!prefix.equalsIgnoreCase(ConstantValue.getDirKeysByIndex(0)))
		    {
		    	filePath = "%" + prefix + "%" + filePath;
		    }
        
        
            PolicyExceptionUIObject pObj = new PolicyExceptionUIObject(MessageResources.getInstance().getString(GEH, "OverridePanel.risktype.tamperProtection"), 
												filePath, actionV, dObj);
            gehGroupModel.addRow(pObj);
            gehAddedPermittedApplicationList.add(filePath);
        }
        catch(Exception ex){
    
           ex.printStackTrace();
        }    
    }
    
    void updateApplicationEventFilter(OverrideItem oItem, ApplicationEventFilter app) throws ConsoleException
    {
		// Copies the stored filter into the UI object. Optional parts are copied only when their
		// "any" flag is false, mirroring saveApplicationEventFilter.
		ApplicationEventFilterUIObject dObj = new ApplicationEventFilterUIObject();
		dObj.setFilterName(app.getFilterName());
		
		// A filter without a stored date gets the current time.
		Long dt = app.getOptFilterDate();
		if (dt != null) {
			dObj.setFilterDate(dt.longValue());
		} else {
			dObj.setFilterDate(System.currentTimeMillis());
		}
		
		dObj.setAnyApplication(app.getAnyApplication());
		if (!app.getAnyApplication()) {
			dObj.setApplicationName(app.getOptApplicationName());
			dObj.setPrefixApplication(app.getOptApplicationPrefixVariable());
			dObj.setApplicationInclude(app.getOptIncludeApplication());
		}
		dObj.setAnyTarget(app.getAnyTarget());
		if (!app.getAnyTarget()) {
			dObj.setTargetName(app.getOptTargetName());
			dObj.setPrefixTarget(app.getOptTargetPrefixVariable());
			dObj.setTargetInclude(app.getOptIncludeTarget());
		}
		dObj.setAnyEvent(app.getAnyEvent());
		// Each stored Event's content becomes one string of the event list, in stored order.
		if (!app.getAnyEvent()) {
			Vector<String> ev = new Vector<String>();
			for (int i = 0; i < app.getEventCount(); i++) {
				ev.add(app.getEvent(i).getContent());
			}
			dObj.setEventList(ev);
		}
	
		try
	    {
	        String actionV = gehActionIntToStringMap.get(oItem.getAction());    
	        PolicyExceptionUIObject pObj = new PolicyExceptionUIObject(MessageResources.getInstance().getString(GEH, "OverridePanel.risktype.tamperProtection"), 
								app.getFilterName(), actionV, dObj);
	        gehGroupModel.addRow(pObj);
	        // Event filters are keyed by filter name in the list shared with permitted
	        // applications' edit dialog.
	        gehAddedApplicationEventFilterMap.add(app.getFilterName());
	    }
		catch(Exception ex)
		{
	       ex.printStackTrace();
	    }    
    }

    /**
     * Adds a known security risk row.
     * @param oItem
     * @param kRisk
     * @throws ConsoleException
     */
    void updateKnownSecurityRisk(OverrideItem oItem, KnownRiskOverrride kRisk) throws ConsoleException
    { 
		// The PVID is not copied into the UI object; save restores it from its backup map by risk
		// name.
		try {
			KnownSecurityUIObject kObj = new KnownSecurityUIObject();
			kObj.setSecurityRisk(kRisk.getSecurityRiskName());
			
			// Ratings are copied only when present, so absent ones keep the UI object's defaults.
			if(kRisk.getOptOverallRating() != null)
			{
				kObj.setOverallRating(kRisk.getOptOverallRating());
			}
			
			if(kRisk.getOptPerformance() != null)
			{
				kObj.setPerformance(kRisk.getOptPerformance());		    		
			}
			
			if(kRisk.getOptPrivacyImpact() != null)
			{
				kObj.setPrivacyImpact(kRisk.getOptPrivacyImpact());          	
			}

            // The row's action text comes from the stored integer, and the risk name is both the
            // override text and the key.
            String actionV = gehActionIntToStringMap.get(oItem.getAction());    
            PolicyExceptionUIObject pObj = new PolicyExceptionUIObject
            (MessageResources.getInstance().getString(GEH, "OverridePanel.risktype.knownRisk"), 
            			kRisk.getSecurityRiskName(), actionV, kObj);
               
            gehGroupModel.addRow(pObj);
            gehAddedKnownSecurityList.add(kRisk.getSecurityRiskName());
       }
       catch(Exception ex){
    
	        ex.printStackTrace();
       }         
   }
    
    void updateHeuristicPolicyOverride(OverrideItem oItem) throws ConsoleException
    {
        // Detected processes and processes to detect are loaded independently, so an item holding
        // both adds two rows.
        HeuristicPolicyOverride hRisk = oItem.getOptHeuristicPolicyOverride();
        if (hRisk == null)
        {
        	return;
        }
        
        DetectedProcesses dProcess = hRisk.getOptDetectedProcesses();
        ProcessesToDetect pProcess = hRisk.getOptProcessesToDetect();
        
        if(dProcess != null)
        {
    		updateDetectedProcesses(oItem, dProcess);
        }
        if(pProcess != null)
        {
    		updateProcessesToDetect(oItem, pProcess);
        }
    }
    
    void updateDetectedProcesses(OverrideItem oItem, DetectedProcesses dProcess) throws ConsoleException
    {     	
        // Builds the row's risk object from the stored process; optional fields are copied only
        // when present.
        DetectedProcessUIObject dObj = new DetectedProcessUIObject();
        dObj.setDetectedProcess(dProcess.getProcessName());
        dObj.setChecksum(dProcess.getChecksum());
        // Checksums prefixed with "1:" apply to legacy clients only
        String appliesTo = "1".equals(dProcess.getChecksum().split(":")[0]) ? 
        		MessageResources.getInstance().getString(GEH, "OverridePanel.LegacyClients") : 
        			MessageResources.getInstance().getString(GEH, "OverridePanel.AllClients");
        // The same appliesTo text is also passed to the row, so the table column and the detail
        // panel agree.
        dObj.setAppliesTo(appliesTo);
        if (dProcess.getProcessName() != null)
		{
        	dObj.setDetectedProcess(dProcess.getProcessName());
        }
        if (dProcess.getProcessName() != null)
		{
			dObj.setProductName(dProcess.getProcessName());
		}
        if (dProcess.getOptPath() != null)
		{
        	dObj.setFilePath(dProcess.getOptPath());
		}
        if (dProcess.getOptCompany() != null)
		{
        	dObj.setCompany(dProcess.getOptCompany());
		}
        if (dProcess.getOptFileSize() != null)
		{
        	dObj.setFileSize(dProcess.getOptFileSize());
		}
        if (dProcess.getOptAltChecksum() != null)
		{
        	dObj.setAltChecksum(dProcess.getOptAltChecksum());
		}
	        
		try
        {
            // The row uses the Windows platform, the checksum as override text and the stored
            // action text, and the checksum is recorded as its key.
            String actionV = gehActionIntToStringMap.get(oItem.getAction());   

            PolicyExceptionUIObject pObj = new PolicyExceptionUIObject(MessageResources.getInstance().
            		getString(GEH, "OverridePanel.risktype.hppDetectedProcesses"), 
            	PolicyExceptionUIObject.PLATFORM_WIN,
                appliesTo, dProcess.getChecksum(), actionV, dObj);
            gehGroupModel.addRow(pObj);
            	
        	gehAddedHppDetectedProcessList.add(dProcess.getChecksum());
        	
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
    }

    void updateProcessesToDetect(OverrideItem oItem, ProcessesToDetect pProcess) throws ConsoleException
    {
        // Only the process name is stored for this type; it is both the override text and the key.
        ProcessesToDetectUIObject dObj = new ProcessesToDetectUIObject();
        dObj.setDetectedProcess(pProcess.getProcessName());
        
		try
        {
			String actionV = gehActionIntToStringMap.get(oItem.getAction());    
			
            PolicyExceptionUIObject pObj = new PolicyExceptionUIObject(MessageResources.getInstance().
            		getString(GEH, "OverridePanel.risktype.hppProcessesToDetect"), pProcess.getProcessName(), actionV, dObj);
            	
        	gehGroupModel.addRow(pObj);
        	gehAddedHppProcessToDetectList.add(pProcess.getProcessName());
        	
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
    }
    
    void updateMacFileFolderExclusion(OverrideItem oItem, FileOverride file) throws ConsoleException
    {
		// The UI object keeps the raw path and prefix, while the row and key use the prefixed
		// form.
		MacFileFolderExclusionUIObject dObj = new MacFileFolderExclusionUIObject();
		dObj.setFileExclusion(file.getFilePath());
		dObj.setPrefix(file.getPrefixVariable());
	
		try
        {
            String actionV = gehActionIntToStringMap.get(oItem.getAction()); 
            String filePath = file.getFilePath();
		    String prefix = file.getPrefixVariable();
		    
		    // Mac paths are compared with the first Mac key rather than the first directory key;
		    // any other prefix is shown as "%prefix%" before the path.
		    if (!prefix.equalsIgnoreCase(ConstantValue.getMacDirKeysByIndex(0))) {
		    	filePath = "%" + prefix + "%" + filePath;
		    }
		    
            PolicyExceptionUIObject pObj = new PolicyExceptionUIObject(
					MessageResources.getInstance().getString(GEH, "OverridePanel.risktype.macFileFolderExclusion"), 
					PolicyExceptionUIObject.PLATFORM_MAC,
					null,
					filePath, actionV, dObj);
            
            gehGroupModel.addRow(pObj);
            macAddedFileFolderExclusionList.add(filePath);
        }
        catch(Exception ex){
    
           ex.printStackTrace();
        }         
    } 

}
