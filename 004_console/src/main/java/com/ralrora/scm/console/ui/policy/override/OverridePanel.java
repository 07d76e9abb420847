/*
 * Swing panel that lists a policy's override items as rows of a sortable table, lets the user add,
 * edit, delete, copy and paste them through dialogs and menus, shows the selected row's fields in
 * a detail area, and writes the rows back into the PolicyOverride on save. setPolicyOverride runs
 * updateValues, whose update* methods turn each schema OverrideItem into a PolicyExceptionUIObject
 * row; save removes the policy's items and rebuilds one item per row through the save* method
 * chosen by the row's risk type number. Beside the table, per-kind lists and maps hold the key of
 * every row of that kind; the add, edit, delete and load paths keep them in step with the table
 * and hand them to the dialogs. The cloud flags, recomputed in updateValues from the policy's
 * SourceInfo, decide which kinds are loaded, which technologies are listed and whether editing
 * actions are allowed.
 */
package com.ralrora.scm.console.ui.policy.override;

import com.ralrora.scm.common.configobject.schema.PolicyOverride;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.client.PlatformIconNameCellRenderer;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.override.logicobject.PolicyExceptionUIObject;
import com.ralrora.scm.console.ui.util.ReadOnlyTextArea;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.ApplicationEventFilterUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.DirectoryExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.ExceptionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.ExtensionExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.FileExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.KnownSecurityUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.TrustedURLDomainUIObject;
import com.ralrora.scm.console.util.Env;
import javax.swing.JOptionPane;
import com.ralrora.scm.common.configobject.schema.DetectedProcesses;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.override.logicobject.CertificateExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.DetectedProcessUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.DnsHostFileChangeExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.NonPEFileExclusionUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.ProcessesToDetectUIObject;
import com.ralrora.scm.console.util.ConsoleException;
import javax.swing.JComponent;
import com.ralrora.scm.common.util.Cast;
import java.awt.event.ActionListener;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.schema.DnsHostFileOverride;
import com.ralrora.scm.common.configobject.schema.Extension;
import com.ralrora.scm.common.configobject.schema.FileOverride;
import com.ralrora.scm.common.configobject.schema.KnownRiskOverrride;
import com.ralrora.scm.common.configobject.schema.OverrideItem;
import com.ralrora.scm.common.configobject.schema.ProtectionTechnology;
import com.ralrora.scm.common.configobject.schema.SecurityRiskOverride;
import com.ralrora.scm.console.ui.policy.override.logicobject.MacFileFolderExclusionUIObject;
import java.awt.Rectangle;
import java.util.StringTokenizer;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.ApplicationEventFilter;
import com.ralrora.scm.common.configobject.schema.CertificateOverride;
import com.ralrora.scm.common.configobject.schema.DirectoryOverride;
import com.ralrora.scm.common.configobject.schema.Event;
import com.ralrora.scm.common.configobject.schema.HeuristicPolicyOverride;
import com.ralrora.scm.common.configobject.schema.NonPEFileOverride;
import com.ralrora.scm.common.configobject.schema.PermittedApplication;
import com.ralrora.scm.common.configobject.schema.ProcessesToDetect;
import com.ralrora.scm.common.configobject.schema.SourceInfo;
import com.ralrora.scm.common.configobject.schema.SysferExclusionFileControlOverride;
import com.ralrora.scm.common.configobject.schema.TamperProtectionOverride;
import com.ralrora.scm.common.configobject.schema.URLDomainOverride;
import com.ralrora.scm.console.ui.policy.override.logicobject.PermittedApplicationUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.SysferFileControlExclusionUIObject;
import java.util.Vector;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.ExceptionPolicyUtility;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/*
 * Policy override panel: the table of overrides, its buttons, and the
 * detail area.
 */
public class OverridePanel extends JPanel
    implements ContentSensitiveHelpPage {

    /**
     * Mouse listener attached to both the table and its scroll viewport. A click that lands on no
     * row clears the selection, a left double-click opens the editor for the selected row when
     * isEnableEditAction allows it, and a right click opens a newly built context menu when the
     * panel is not cloud-enrolled or the loaded policy is not a cloud exception policy.
     */
    private class OverrideTableCellListener
        extends MouseAdapter {
        @Override
		public void mouseClicked(MouseEvent e1) {
        	// rowAtPoint returns -1 for a point below the last row, for example a click in the
        	// empty area under three rows, and that case clears the selection; the selection
        	// listener then empties the detail area through modifyChangeablePanel.
        	int row = gehGroupTable.rowAtPoint(e1.getPoint());
        	
        	if(row<0) {
        		gehGroupTable.clearSelection();
        	}

            // editAction works on the table's selected row, not on the clicked point, so the
            // double-click relies on the selection already made by the table; isEnableEditAction
            // also demands exactly one selected row that is not a known risk.
            if (isEnableEditAction() && (e1.getModifiers()&InputEvent.BUTTON1_MASK) != 0 && e1.getClickCount() == 2) {
                editAction();
            }else if (isNotCloudEnrolledOrSepPolicy && ((e1.getModifiers()&InputEvent.BUTTON3_MASK) != 0)) {
                // A new menu object is built on every right click, so the enabled states of its
                // actions are computed for the selection at that moment.
                OverrideTableCellMenu popupMenu=new OverrideTableCellMenu();
                popupMenu.show(e1.getComponent(),e1.getX(),e1.getY());
            }
        }
    }
    
	private static final long serialVersionUID = -4145637932051837145L;
	private static final MessageResources MSGRES =
            MessageResources.getInstance();
	/**
	 * Resource bundle name used for most message lookups in this class; many methods spell the
	 * same bundle name out as a literal instead of using this constant.
	 */
	private static final String GEH =
            "com.ralrora.scm.console.ui.policy.override.override";
	/**
	 * Policy set by setPolicyOverride; updateValues reads its items into the table and save
	 * rewrites them, so save must not run before a policy has been set.
	 */
	private PolicyOverride gehPolicyOverride;
	/**
	 * The name and description fields are created only by makePolicyPanel, which initialize does
	 * not call, so they stay null until that method runs.
	 */
	private JTextField gehNameField;
	private JTextArea gehDescField;
	
	/**
	 * Table of override rows, created in getTablePanel; initialize builds it before the button
	 * panel, whose enable tests read it.
	 */
	JTable gehGroupTable;
	/**
	 * Shared "Add" submenu of the right-click menu; each OverrideTableCellMenu empties it and
	 * fills it again through prepareAndSetPopupMenuItems.
	 */
	JMenu add = new JMenu(UIText.get(5));
	
	private JButton gehAddButton;
	private JButton gehEditButton;
	private JButton gehDeleteButton;
	private JButton gehCopyButton;
	private JButton gehPasteButton;
	/**
	 * Popup shown under the Add button; initialize fills it once with the Windows, Mac and Linux
	 * submenus.
	 */
	private JPopupMenu gehMainRiskPopup = new JPopupMenu();
	/**
	 * Grid panel of the detail area; getChangeablePanel creates it when null and lays out its
	 * labels.
	 */
	private JPanel gehChangeablePanel;
	
	private JLabel gehPtDescLabel;
	private ReadOnlyTextArea gehOverrideDescLabel;
	private JLabel gehActionDescLabel;
	/**
	 * Six name and content label pairs for the extra fields a risk object reports through
	 * getNoOfFields, getFieldName and getContent; unused pairs are hidden.
	 */
	private JLabel[] gehOtherFieldName;
	private JLabel[] gehOtherFieldContent;
	/**
	 * These menu items are replaced each time prepareAndSetPopupMenuItems runs, so after a context
	 * menu is opened they point at that menu's items rather than the Add button's.
	 */
	private JMenuItem directoryMenu;
	private JMenuItem linuxDirectoryMenu;
	private JMenuItem extensionMenu;
	private JMenuItem linuxExtensionMenu;

	/**
	 * Same value as the literal 6 that sizes the detail label arrays and bounds their loops in
	 * getChangeablePanel, cleanChangeablePanel and modifyChangeablePanel.
	 */
	private static final int MAX_NUM_FIELDS = 6;
	
	/**
	 * Pair of inverse maps filled by initActionMap: localized action label to schema action number
	 * and back (ignore 0, block 1, quarantine 2, log only 3, remove 4, prompt 5); the update*
	 * methods turn item numbers into labels for the action column and the save* methods turn that
	 * column back into numbers.
	 */
	private HashMap<String, Integer> gehActionStringToIntMap;
	private HashMap<Integer, String> gehActionIntToStringMap;
	/**
	 * Each of these collections holds the key of every table row of one kind (risk name, checksum,
	 * extension, path, domain, filter name), appended when a row is added or loaded, swapped on
	 * edit and removed on delete; the dialogs receive them through setList, setMap or setHashMap.
	 */
	private ArrayList<String> gehAddedKnownSecurityList;
    private ArrayList<String> gehAddedExtensionExclusionList;
    /**
     * Checksums of Windows detected-process rows; Mac rows use macAddedHppDetectedProcessList and
     * Linux rows are not tracked in any list.
     */
    private ArrayList<String> gehAddedHppDetectedProcessList;
    
    private ArrayList<String> macAddedHppDetectedProcessList;
    private ArrayList<String> gehAddedHppProcessToDetectList;
    private ArrayList<String> gehAddedFileExclusionList;
    /**
     * Directory maps keyed by String.valueOf(scanType), each value a list of paths for that scan
     * type; the Linux map stores paths in the form returned by
     * DirectoryExclusionDialog.getProfileFormatLinuxDirectory, so lookups must convert paths the
     * same way.
     */
    private HashMap<String, ArrayList<String>> gehAddedDirectoryExclusionMap;
    private HashMap<String, ArrayList<String>> gehAddedLinuxDirectoryExclusionMap;
    private ArrayList<String> gehAddedPermittedApplicationList;
    /**
     * Despite its name this is a list of application event filter names.
     */
    private ArrayList<String> gehAddedApplicationEventFilterMap;
    private ArrayList<String> macAddedFileFolderExclusionList;
    
	/**
	 * Trusted domains are stored upper-cased, so every add and remove upper-cases the domain
	 * first; removing the raw value would miss the entry.
	 */
	private ArrayList<String> gehAddedTrustedUrlDomainList;
    private ArrayList<String> gehAddedSysferFileControlList;
    private ArrayList<String> gehAddedDnsAndHostFileChangeExclusionList;
    
    private ArrayList<String> linuxGehAddedExtensionExclusionList;
    /**
     * Certificate thumbprint, the value findPolicyExceptionRowIndexBySha1 compares, mapped to the
     * SHA2 thumbprint of the same certificate.
     */
    private Map<String, String> gehAddedCertificateExclusionMap;
    private ArrayList<String> gehNonPEFileExclusionList;
    
    /**
     * Arrow icon shown after the Add button text, since the button opens a menu rather than a
     * dialog.
     */
    private static final Icon downIcon =
            new ImageIcon(
                    Toolkit.getDefaultToolkit().getImage(
                    ConsoleMain.class.getResource("standardArrow.gif")));
	/**
	 * Column headers; their order fixes the indexes used elsewhere, with column 1 the platform and
	 * column 3 the editable action.
	 */
	private static final String[] TABLE_TITLE = {
        MSGRES.getString(GEH,
                "OverridePanel.table.override"),
        MSGRES.getString(GEH,
                "OverridePanel.table.platform"),
        MSGRES.getString(GEH,
                "OverridePanel.table.protectionTechnology"),
        MSGRES.getString(GEH,
                "OverridePanel.table.action"),
        MSGRES.getString(GEH,
                "OverridePanel.table.source")};
	/**
	 * One width fraction per TABLE_TITLE column, summing to 1.0 (0.50 + 0.10 + 0.25 + 0.05 +
	 * 0.10), handed to UIUtilities.setTableColumnWidth together with the viewport width.
	 */
	private static final float [] COL_SIZE = {
	        0.50f, 0.10f, 0.25f, 0.05f, 0.10f};
	/**
	 * Row model of the table, created in getTablePanel; each row is a PolicyExceptionUIObject.
	 */
	SortableTableModel gehGroupModel = null;
	/* actions for Edit, Delete buttons and Edit menu of popup menu */
    private Action editAction = null;
    private Action deleteAction = null;
    private Action copyAction = null;
    private Action pasteAction = null;
    /**
     * Passed to every edit dialog and checked first by the delete, edit and paste enable tests.
     */
    private boolean isReadonly;
    private final boolean isCloudEnrolled;
    
    /**
     * True when any SourceInfo of the loaded policy has exclusiveEdit set; updateValues sets it,
     * and while it is true edit, delete, copy and paste are refused and the action combo box is
     * disabled.
     */
    boolean isCloudExceptionPolicy;
    
    /**
     * Derived from isCloudEnrolled and isCloudExceptionPolicy and recomputed whenever the latter
     * changes: not enrolled makes both true, while enrolled with a cloud policy gives true for
     * this flag and false for the next, and enrolled with another policy the reverse.
     */
    private boolean isNotCloudEnrolledOrCloudPolicy;
    private boolean isNotCloudEnrolledOrSepPolicy;
    
    /**
     * Actions offered for detected processes; label and value are the same localized string, so
     * the stored action of such rows is the display label.
     */
    private static final OverrideActionCheckboxItem[] DETECTED_PROCESS_ACTIONS =
            new OverrideActionCheckboxItem[] {
            new OverrideActionCheckboxItem(
                MSGRES.getString(GEH,
                    "PolicyOverride.ignore"), MSGRES.getString(
                    GEH,
                    "PolicyOverride.ignore")),
            new OverrideActionCheckboxItem(
                MSGRES.getString(GEH,
                    "PolicyOverride.logonly"),
                MSGRES.getString(
                    GEH,
                    "PolicyOverride.logonly")),
            new OverrideActionCheckboxItem(
                MSGRES.getString(GEH,
                    "PolicyOverride.quarantine"), MSGRES.getString(
                    GEH,
                    "PolicyOverride.quarantine")),
            new OverrideActionCheckboxItem(
                MSGRES.getString(GEH,
                    "PolicyOverride.block"),
                MSGRES.getString(
                    GEH,
                    "PolicyOverride.block")),
            new OverrideActionCheckboxItem(
                MSGRES.getString(GEH,
                    "PolicyOverride.remove"), MSGRES.getString(
                    GEH,
                    "PolicyOverride.remove"))};
    
    /**
     * Actions for non-PE file rows; their values are PolicyOverrideConstants codes, not labels, so
     * these rows store a code in the action column and getActionLabelString or
     * setActionComboBoxSelectedItem translate it back.
     */
    public static final OverrideActionCheckboxItem[] NON_PE_FILE_ACTIONS =
            new OverrideActionCheckboxItem[] {
            new OverrideActionCheckboxItem(
                MSGRES.getString(GEH,
                    "NonPEFileExclusionDialog.action.quarantine"),
                PolicyOverrideConstants.GEH_QUARANTINE),
            new OverrideActionCheckboxItem(
                MSGRES.getString(GEH,
                    "NonPEFileExclusionDialog.action.block"),
                PolicyOverrideConstants.GEH_BLOCK),
            new OverrideActionCheckboxItem(
                MSGRES.getString(GEH,
                    "NonPEFileExclusionDialog.action.logonly"),
                PolicyOverrideConstants.GEH_LOGONLY),
            new OverrideActionCheckboxItem(
                MSGRES.getString(GEH,
                    "NonPEFileExclusionDialog.action.ignore"),
                PolicyOverrideConstants.GEH_IGNORE)};
    
    /**
     * Actions for DNS and host file change rows; the last entry shows the text of
     * "PolicyOverride.dnsHostBlock" while storing the "PolicyOverride.block" string, so the row
     * keeps the common block label.
     */
    private static final OverrideActionCheckboxItem[] DNS_HOSTFILE_CHANGE_ACTIONS =
    		new OverrideActionCheckboxItem[] {
    		new OverrideActionCheckboxItem(
    				MSGRES.getString(GEH,
    						"PolicyOverride.ignore"), MSGRES.getString(
    								GEH,
    								"PolicyOverride.ignore")),
    								new OverrideActionCheckboxItem(
    										MSGRES.getString(GEH,
    												"PolicyOverride.logonly"),
    												MSGRES.getString(
    														GEH,
    														"PolicyOverride.logonly")),
    														new OverrideActionCheckboxItem(
    																MSGRES.getString(GEH,
    																		"PolicyOverride.prompt"),
    																		MSGRES.getString(
    																				GEH,
    																				"PolicyOverride.prompt")),
    																				new OverrideActionCheckboxItem(
    																						MSGRES.getString(GEH,
    																								"PolicyOverride.dnsHostBlock"),
    																								MSGRES.getString(
    																										GEH,
    																										"PolicyOverride.block"))};
    
    /**
     * Headings for HPPDetectedProcessesDlg; the same description text serves the detected-process
     * and the DNS host file dialogs.
     */
    private final String appTitleAdd = MSGRES.getString(GEH, "HPPDetectedProcessesDlg.heading.add");
    private final String appTitleEdit = MSGRES.getString(GEH, "HPPDetectedProcessesDlg.heading.edit");
    private final String appDescription = MSGRES.getString(GEH, "HPPDetectedProcessesDlg.heading.desc");
    private final String dnsTitleAdd = MSGRES.getString(GEH, "HPPDetectedProcessesDlg.dnshostfile.heading.add");
    private final String dnsTitleEdit = MSGRES.getString(GEH, "HPPDetectedProcessesDlg.dnshostfile.heading.edit");

    /**
     * No policy is loaded yet, so isCloudExceptionPolicy starts false and the derived flags depend
     * only on isCloudEnrolled until updateValues runs; initialize builds the components first,
     * then the added-key collections and action maps are created.
     */
    public OverridePanel(boolean isCloudEnrolled) {
    	this.isCloudEnrolled = isCloudEnrolled;
 		isCloudExceptionPolicy = false;
 		    
 		isNotCloudEnrolledOrCloudPolicy = (!isCloudEnrolled || isCloudExceptionPolicy);
 		isNotCloudEnrolledOrSepPolicy = (!isCloudEnrolled || !isCloudExceptionPolicy);
 		    
        initialize();
        initAddedMaps();
        
        initActionMap();
    }
    
    /**
     * Builds the panel: a top section with title, table and buttons in the center, and a detail
     * section in the south showing the selected row.
     */
    private void initialize() {
        JPanel newPanel = new JPanel(new BorderLayout());
        
        JPanel exceptionsPanel = new JPanel();        
        BoxLayout layout = new BoxLayout(exceptionsPanel, BoxLayout.Y_AXIS);
        exceptionsPanel.setLayout(layout);

        exceptionsPanel.add(new AvTemplatePane(
                MessageResources
                    .getInstance()
                    .getString(GEH,
                            "OverridePanel.title.policyOverrides"),
                MessageResources
                    .getInstance()
                    .getString(GEH,
                            "OverridePanel.textarea.overrideDesc")));
        exceptionsPanel.add(Box.createVerticalStrut(5));        
        // The table panel is built before the button panel because getButtonPanel calls the enable
        // tests, which read gehGroupTable.
        exceptionsPanel.add(getTablePanel());        
        exceptionsPanel.add(Box.createVerticalStrut(5));        
        exceptionsPanel.add(getButtonPanel());
        
        // Fills the Add button's popup; the right-click menu builds its own copy of the same
        // submenus each time it opens.
        prepareAndSetPopupMenuItems(gehMainRiskPopup);
        
        newPanel.add(exceptionsPanel, BorderLayout.CENTER);
        
        JPanel detailPanel = new JPanel();
        layout = new BoxLayout(detailPanel, BoxLayout.Y_AXIS);
        detailPanel.setLayout(layout);
        detailPanel.add(new AvTemplatePane(MSGRES
                .getString(GEH,
                        "OverridePanel.heading.overrideDetails"), null));
        detailPanel.add(Box.createVerticalStrut(5));
        // getChangeablePanel creates the detail labels that modifyChangeablePanel and
        // cleanChangeablePanel later write.
        detailPanel.add(getChangeablePanel());
        detailPanel.add(Box.createVerticalStrut(20));
        newPanel.add(detailPanel, BorderLayout.SOUTH);
        setLayout(new BorderLayout());
        add(newPanel, BorderLayout.CENTER);
        
    }

	@Override
	public String getContentSensitiveHelpToken() {
		// Help token that identifies this page for context-sensitive help.
		return "sesm_policies_dialog_geh_override";
	}
    
    /**
     * Builds a two-row grid with the policy name field and a five-row description area, each
     * spanning four columns with 400 pixels of extra horizontal padding.
     */
    JPanel makePolicyPanel() {
        JLabel nameLabel = new JLabel(MSGRES.getString(GEH,
                "OverviewPanel.label.policyName"));
        gehNameField = new JTextField();
        
        GridBagConstraints g1 = new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 10, 0);        
        GridBagConstraints g2 = new GridBagConstraints(1, 0, 4, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 400, 0);
        
        GridBagConstraints g3 = new GridBagConstraints(0, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 0, 0, 0), 10, 0);
        GridBagConstraints g4 = new GridBagConstraints(1, 1, 4, 3, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 0, 0, 0), 400, 0);
        
        JPanel panel1 = new JPanel();
        panel1.setLayout(new GridBagLayout());
        
        panel1.add(nameLabel, g1);
        panel1.add(gehNameField, g2);
        
        JLabel descLabel = new JLabel(MSGRES.getString(GEH,
                "OverviewPanel.label.description"));
        gehDescField = new JTextArea();        
        gehDescField.setRows(5);

        panel1.add(descLabel, g3);        
        panel1.add(gehDescField, g4);
        
        panel1.setBorder(BorderFactory.createEmptyBorder(0, 40, 0, 40));
        return panel1;
    }

    /**
     * Builds the override table with its model, action-column renderer and editor, sizing, mouse
     * listeners and the selection listener that keeps buttons and details current.
     */
    JPanel getTablePanel() {
    	    JPanel groupPanel = new JPanel();
    	    	   
    	    // this is a special table model, in that only the action cell is
    	    // made editable.
    	    gehGroupModel = new SortableTableModel() {

    	        private static final long serialVersionUID = 5705805922857032904L;

    	        @Override
				public boolean isCellEditable(int row, int col) {
    	            // Column 3 is the action column; it is always editable so
    	            // OverrideComboBoxEditor can show its combo box, while other columns follow
    	            // the base model.
    	            return col == 3 ? true : super.isCellEditable(row, col);
    	        }
    	    };
    	    
    	    gehGroupModel.setColumnNames(TABLE_TITLE);
    	    gehGroupTable = new StripesTable(gehGroupModel, false, false);
    	    
    	    // Lets header clicks sort the rows through the sortable model.
    	    gehGroupModel.addMouseListenerToHeaderInTable(gehGroupTable);
    	    
    	    // for presentation and editing reasons, this cell is set editable.
    	    TableColumn useCol = gehGroupTable.getColumnModel()
    	            .getColumn(3);
    	    // One editor class serves as renderer and editor, so a cell shows the same combo box
    	    // or fixed label whether or not it is being edited.
    	    useCol.setCellRenderer(new OverrideComboBoxEditor());
    	    useCol.setCellEditor(new OverrideComboBoxEditor());
    	    
    	    TableColumn platformCol = gehGroupTable.getColumnModel()
    	            .getColumn(1);
    	    platformCol.setCellRenderer(new PlatformIconNameCellRenderer());
    	    
    	    // Limits the visible height to five rows; for example a row height of 16 and margin of
    	    // 1 gives a viewport 85 pixels high.
    	    Dimension size = gehGroupTable.getPreferredScrollableViewportSize();
    	    gehGroupTable.setPreferredScrollableViewportSize(new Dimension(size.width, 
    	        (gehGroupTable.getRowHeight()+gehGroupTable.getRowMargin())*5));
    	    gehGroupTable.setShowGrid(true);
    	    
    	    UIUtilities.setTableColumnWidth(gehGroupTable,
    	            COL_SIZE, (int) gehGroupTable
    	            .getPreferredScrollableViewportSize().getWidth());
    	    gehGroupTable.addMouseListener(new OverrideTableCellListener());
    	    groupPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));
    	    groupPanel.setLayout(new BorderLayout());

    	    JScrollPane pane = new JScrollPane();
            UiUtilities.setupScrollPane(pane, gehGroupTable);
            // The listener is also on the viewport so clicks in the empty area below the rows,
            // which the table itself does not receive, still clear the selection or open the menu.
            pane.getViewport().addMouseListener(new OverrideTableCellListener());
            
            // Runs on every selection change, including the setRowSelectionInterval calls made
            // after adds, edits and deletes, so buttons and the detail area follow each change.
            gehGroupTable.getSelectionModel().addListSelectionListener(e -> {
                gehEditButton.setEnabled(isEnableEditAction());
                gehDeleteButton.setEnabled(isEnableDeleteAction());

                gehCopyButton.setEnabled(isEnableCopyAction());
                gehPasteButton.setEnabled(isEnablePasteAction());

                modifyChangeablePanel();
            });

    	    groupPanel.add(pane, BorderLayout.CENTER);
		return groupPanel;

    }
    
    /**
     * Builds the right-aligned row of Add, Edit, Delete, Copy and Paste buttons; buttons are
     * created only when still null.
     */
    JPanel getButtonPanel() {
        /* buttons for add, edit, delete, copy, paste */
        JPanel bPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        if (gehAddButton == null) {
    		gehAddButton = new JButton(MSGRES.getString(GEH, "OverridePanel.button.add"));
    	    gehAddButton.setIcon(downIcon);
    	    gehAddButton.setHorizontalTextPosition(SwingConstants.LEADING);
    	    // The popup is shown below the button, using the button's position within bPanel: x of
    	    // the button and y plus its height.
    	    gehAddButton.addActionListener(e -> {
                gehAddButton.add(gehMainRiskPopup);
                gehMainRiskPopup.show(bPanel, gehAddButton.getX(), gehAddButton.getY() + gehAddButton.getHeight());
            });
        }

        if (gehEditButton == null) {
    		gehEditButton = new JButton(UIText.get(1024));
    	}
        
        gehEditButton.addActionListener(e -> editAction());

        if (gehDeleteButton == null) {
    		gehDeleteButton = new JButton(MSGRES.getString(GEH, "OverridePanel.button.delete"));
    	}
        
        // Errors from deleteAction, such as a Linux directory row missing from its map, are logged
        // instead of reaching the event thread.
        gehDeleteButton.addActionListener(e -> {
            try {
                deleteAction();
            }
            catch (Exception e1) {
                LoggerUtilities.logException(e1);
            }

        });

        if (gehPasteButton == null) {
    		gehPasteButton = new JButton(UIText.get(3840));
    	}
        gehPasteButton.addActionListener(e -> pasteObjects());

        if (gehCopyButton == null) {
    		gehCopyButton = new JButton(UIText.get(520));
    	}
        // After a copy the clipboard holds objects, so paste is re-checked at once instead of
        // waiting for the next selection change.
        gehCopyButton.addActionListener(e -> {
            copyRules();
            gehPasteButton.setEnabled(isEnablePasteAction());
        });

        // No row is selected at this point, so edit, delete and copy start disabled and paste
        // depends on the clipboard.
        gehEditButton.setEnabled(isEnableEditAction());
        gehDeleteButton.setEnabled(isEnableDeleteAction());

        gehCopyButton.setEnabled(isEnableCopyAction());
        gehPasteButton.setEnabled(isEnablePasteAction());

        bPanel.add(gehAddButton);
        bPanel.add(gehEditButton);
        bPanel.add(gehDeleteButton);

        bPanel.add(gehCopyButton);
        bPanel.add(gehPasteButton);
        bPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 15));
        return bPanel;
	}

    /**
     * Copies the row objects of the selected table rows to the policy
     * clipboard.
     */
    private void copyRules() {
    	// Collects the PolicyExceptionUIObject of every selected row and hands them to
    	// PolicyHandler under this class's name; an empty selection only logs.
    	int[] select = gehGroupTable.getSelectedRows();

        if (select.length <= 0) {
            ConsoleLogger.log("copyRules >> No rows are selected");
            return;
        }

        List<PolicyExceptionUIObject> copiedObjects = new ArrayList<>(select.length);
        for (int row : select) {
            copiedObjects.add((PolicyExceptionUIObject) gehGroupModel.getRow(row));
        }
        PolicyHandler.copyObjects(copiedObjects, PolicyExceptionUIObject.class.getName());
	}

    /**
     * Adds a new row to the table for each object on the policy clipboard,
     * built from the copied object's fields.
     */
    private void pasteObjects() {
    	if (isCloudExceptionPolicy) {
            return;
        }

        // Objects come from the shared policy clipboard for the PolicyExceptionUIObject type.
        List<PolicyExceptionUIObject> copiedObjects = (List<PolicyExceptionUIObject>) PolicyHandler.getPastedObjects(PolicyExceptionUIObject.class);

        int count = copiedObjects.size();
        ConsoleLogger.log("pasteObjects() size : " + count);

        // An empty clipboard leaves the table unchanged.
        if (count <= 0) {
            ConsoleLogger.log("Copied Objects doesn't match with paste request. Copy Clipboard is empty");
            return;
        }

        // Each pasted row is a new object built from the copy's fields with a null source, so save
        // writes no source for it; the added-key collections are left unchanged.
        copiedObjects.stream().forEach(c -> gehGroupModel.addRow(
                new PolicyExceptionUIObject(c.getProtectionTechnology(),
                        c.getPlatform(), c.getOverride(), c.getAction(), c.getRiskData(), null, c.getGehOverrideDisplayName())));
	}
    

    /* Checks whether the table holds rows with the same string form */
    public boolean isDuplicateEntriesPresent() {

        // Compares the toString forms of all rows: for rows A, B, A the count is 3 and the
        // distinct count 2, so the result is true; an empty table returns false.
        List<PolicyExceptionUIObject> allRows = (List<PolicyExceptionUIObject>) (List) gehGroupModel.getAllRows();

        long allRowCount = allRows.size();
        ConsoleLogger.log("isDuplicateEntriesPresent >> allRowCount : " + allRowCount);
        if (allRows.size() > 0) {
            long distinctRowCount = allRows.stream().map(c -> c.toString()).distinct().count();
            ConsoleLogger.log("isDuplicateEntriesPresent distinctRowCount >> " + distinctRowCount);
            return distinctRowCount != allRowCount;
        }
        return false;
    }
    

    
    
    /**
     *  This method handles the delete action
     * @throws Exception 
     */
    void deleteAction() throws Exception {

        // Removes the selected rows after confirmation, also removing each row's key from its
        // kind's collection, then selects a neighbouring row.
        if (isCloudExceptionPolicy) return;
        
        int select[] = gehGroupTable.getSelectedRows();
        
        // Unit tests skip the confirmation dialogs and delete at once.
        if (!Env.isUnitTest()) {
            
            boolean hasExternalException = false;
            
            // One row not defined in this UI is enough to show the external-policy warning instead
            // of the local one; cancelling either dialog deletes nothing.
            for (int row : select) {
                if (!((PolicyExceptionUIObject)gehGroupModel.getRow(row)).isSepmUiDefinedException()) {
                    hasExternalException = true;
                    break;
                }                
            }
            
            if (hasExternalException) {
                // selection contains entries defined by an external policy
                int result = UIUtilities.deleteOptionDialog(
                                                MSGRES.getString( "com.ralrora.scm.console.ui.policy.override.override","OverridePanel.delete.warning.external.text"),
                                                MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override","OverridePanel.delete.warning.external.title")
                                                );
                
                if (JOptionPane.OK_OPTION != result) {                    
                    return;
                }
            }
            else {
                int result = UIUtilities.deleteOptionDialog(
                         MSGRES.getString( "com.ralrora.scm.console.ui.policy.override.override","OverridePanel.delete.warning.local.text"),
                         MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override","OverridePanel.delete.warning.local.title")
                         );
                
                if (JOptionPane.OK_OPTION != result) {                    
                    return;
                }
            }
        }

        // Row to select afterwards; it stays -1 when the last deleted row was at index 0.
        int finalSelectedRow = -1;
        int deleteCount = 0;

        // each removed row shifts the following rows up,
        // so the selected indexes are adjusted by the number already deleted
        for (int i=0; i<select.length; i++) {
            // Worked example: selection {2, 5}; row 2 is removed first, row 5 moves to 4, and 5 -
            // 1 = 4 removes the right row. This relies on getSelectedRows returning indexes in
            // ascending order.
            select[i] = select[i] - deleteCount;
            PolicyExceptionUIObject obj = (PolicyExceptionUIObject)gehGroupModel.getRow(select[i]);
            deleteCount++;
            ExceptionUIObject exceptionObj = obj.getRiskData();

            int riskType = exceptionObj.getRiskType();

            // Each case removes the key the add and load paths stored for that risk type, from the
            // collection of the row's platform where kinds are split by platform.
            switch(riskType) {
                case 0:
                    gehAddedKnownSecurityList.remove(obj.getOverride());
                    break;
    
                case 1:
                    // Only Windows and Mac rows have detected-process lists; a Linux row removes
                    // nothing here.
                    if (PolicyExceptionUIObject.PLATFORM_WIN.equals(obj.getPlatform())) {
                        gehAddedHppDetectedProcessList.remove(obj.getOverride());
                    }
                    else if (PolicyExceptionUIObject.PLATFORM_MAC.equals(obj.getPlatform())) {
                        macAddedHppDetectedProcessList.remove(obj.getOverride());
                    }
                    break;
    
                case 2:
                    gehAddedHppProcessToDetectList.remove(obj.getOverride());
                    break;
    
                case 3:
                    if (PolicyExceptionUIObject.PLATFORM_LINUX.equals(obj.getPlatform())) {
                        linuxGehAddedExtensionExclusionList.remove(obj.getOverride());
                    } else if (PolicyExceptionUIObject.PLATFORM_WIN.equals(obj.getPlatform())) {
                        gehAddedExtensionExclusionList.remove(obj.getOverride());
                    }
                    break;
    
                case 4:
                    gehAddedFileExclusionList.remove(obj.getOverride());
                    break;
                    
                case 5: {
                    
                    // The scan type picks which list of the directory map holds this row's path.
                    String scanTypeStr = String.valueOf(((DirectoryExclusionUIObject)exceptionObj).getScanType());

                    if (PolicyExceptionUIObject.PLATFORM_LINUX.equals(obj.getPlatform())) {
                        if (null != scanTypeStr && 
                            null != gehAddedLinuxDirectoryExclusionMap &&
                            null != gehAddedLinuxDirectoryExclusionMap.get(scanTypeStr)) {
                            // Linux paths are stored in profile format, so the row's path is
                            // converted before removal.
                            gehAddedLinuxDirectoryExclusionMap.get(scanTypeStr).remove(
                                    DirectoryExclusionDialog.getProfileFormatLinuxDirectory(obj.getOverride()));
                        }
                        else {
                            // Throwing ends the loop; rows removed in earlier iterations stay
                            // removed and the final selection step is skipped.
                            throw new Exception("scanTypeStr and gehAddedLinuxDirectoryExclusionMap.get(scanTypeStr) should not be null!");
                        }                                                
                    }
                    else if (PolicyExceptionUIObject.PLATFORM_WIN.equals(obj.getPlatform())) {
                        gehAddedDirectoryExclusionMap.get(scanTypeStr).remove(obj.getOverride());
                    }                    
                }
                break;
                
                case 6:
                    gehAddedPermittedApplicationList.remove(obj.getOverride());
                    break;
                    
                case 7:
                    gehAddedApplicationEventFilterMap.remove(obj.getOverride());
                    break;
                    
                case 8:
                {
                    String urlDomain = obj.getOverride();
                    if (urlDomain != null) {
                        // Domains are stored upper-cased, so the same conversion is applied before
                        // removal.
                        gehAddedTrustedUrlDomainList.remove(urlDomain.toUpperCase());
                    }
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
                case 12:
                    if(gehAddedCertificateExclusionMap.containsKey(obj.getOverride())){
                        gehAddedCertificateExclusionMap.remove(obj.getOverride());
                    }
                    break;

                case 13:
                    gehNonPEFileExclusionList.remove(obj.getOverride());
                    break;
                
                default:
                    break;
            }

            gehGroupModel.removeRow(select[i]);

            // Selects the row above the last deleted one; deleting only row 0 gives -1, which
            // later falls back to row 0.
            finalSelectedRow = select[i]-1;
        }

        int rowCount = gehGroupModel.getRowCount();

        // An empty table gets no selection, and the selection listener then clears the detail
        // area.
        if (rowCount > 0) {
            if (finalSelectedRow > -1) {
                gehGroupTable.setRowSelectionInterval(finalSelectedRow,finalSelectedRow);
            }
            else {
                gehGroupTable.setRowSelectionInterval(0, 0);
            }
        }
    }

    // Edit the selected exception
    void editAction() {

        // not allow editing for Cloud Policy

        if (isCloudExceptionPolicy) return;
        
        int row = gehGroupTable.getSelectedRow();

        if(0 > row)
            return;

        PolicyExceptionUIObject obj = (PolicyExceptionUIObject)gehGroupModel.getRow(row);
        
        // Rows not defined in this UI need a yes answer before editing; unit tests skip the
        // question.
        if (!Env.isUnitTest() && !obj.isSepmUiDefinedException()) {

            // the entry was defined by an external policy, ask before changing it
            int result = UIUtilities.confirmYesNoOptionDialog(
                     MSGRES.getString( "com.ralrora.scm.console.ui.policy.override.override","OverridePanel.edit.warning.external.text"),
                     MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override","OverridePanel.edit.warning.external.title")
                     );
            
            if (JOptionPane.OK_OPTION != result) {                    
                return;
            }
            
        }

        // Risk type 0 (known risk) has no case, matching isEnableEditAction, which disables
        // editing of those rows.
        int riskType = obj.getRiskData().getRiskType();

        switch(riskType) {

            case 1:
                editHPPDetectedProcessAction(row);
                break;

            case 2:
                editHPPProcessesToDetectAction(row);
                break;

            case 3:
                editExtensionExclusionAction(row);
                break;

            case 4:
                editFileExclusionAction(row);
                break;

            case 5: {
                try {
                    // A Linux directory row missing from its map makes the editor throw; the
                    // exception is logged and the table keeps its state.
                    editDirectoryExclusionAction(row);
                } catch (Exception e) {                    
                    LoggerUtilities.logException(e);
                }
            }
            break;
            
            case 6:
            // Types 6 and 7 share TamperProtectionDialog, which can turn a permitted application
            // into an event filter or back.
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
                
            case 12:
                editCertificateExclusionAction(row);
                break;
                
            case 13:
                editNonFileExclusionAction(row);
                break;
            default:
                break;
        }
    }

    /**
     * Adds one known-risk row per risk chosen in the dialog, with action log only (3) when its log
     * box is checked and ignore (0) otherwise, and records each risk name.
     */
    void onKnownSecurityRiskDlgOk(KnownSecurityRiskDlg riskDialog, int row) {
        KnownSecurityUIObject selectedRisks[] = riskDialog.getSelectedKnowRisks();
        boolean log = riskDialog.getLog();

        int act = 0;
        if (log) {
            act = 3;
        }

        String actionV = gehActionIntToStringMap.get(act);

        // Create the Exception objects out of the returned objects.
        for (int i=0; i<selectedRisks.length; i++) {
            String riskName = selectedRisks[i].getSecurityRisk();

            PolicyExceptionUIObject exceptionObj = new PolicyExceptionUIObject(
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.risktype.knownRisk"),
                riskName,
                actionV,
                selectedRisks[i],
                null);

            // Row -1 appends; any other row inserts after it, for example row 4 with two risks
            // inserts at 5 and 6.
            if (row == -1) {
                gehGroupModel.addRow(exceptionObj);
            }
            else {
                gehGroupModel.insertRow(row + i + 1, exceptionObj);
            }

            // add it to the added known security list
            gehAddedKnownSecurityList.add(riskName);
        }

        int rowNum = gehGroupTable.getRowCount();

        if (row == -1) {
            // select the added items
            int beginRow = rowNum - selectedRisks.length;

            // if user didn't add any entry, select the last row
            if (selectedRisks.length == 0) {
                // With nothing added, beginRow becomes rowNum - 1, so only the last row is
                // selected.
                beginRow--;
            }

            // A beginRow of 0, as when the table was empty before the add, leaves the selection
            // unchanged.
            if (beginRow > 0 && rowNum > 0) {
                gehGroupTable.setRowSelectionInterval(beginRow, rowNum - 1);
            }
        }
        else {
            gehGroupTable.setRowSelectionInterval(row, row);
        }

        modifyChangeablePanel();
    }

    /**
     * Replaces an extension exclusion row with the dialog's result, keeping the old action and
     * platform, and swaps the old extension for the new one in that platform's list.
     */
    void editExtensionExclusionAction(int row) {

        PolicyExceptionUIObject obj = (PolicyExceptionUIObject) gehGroupModel
                .getRow(row);
        ExtensionExclusionUIObject extObj = (ExtensionExclusionUIObject) obj
                .getRiskData();

        String action = obj.getAction();
        String extension = extObj.getExtensionExclusion();
        ExtensionExclusionDialog extDlg = new ExtensionExclusionDialog(extObj,
                isReadonly, obj.getPlatform());
        extDlg.setVisible(true);

        if (extDlg.isOk()) {
            String riskName = extDlg.getExtension();

            PolicyExceptionUIObject policyObj = new PolicyExceptionUIObject(
                    MSGRES
                            .getString(
                                    "com.ralrora.scm.console.ui.policy.override.override",
                                    "OverridePanel.risktype.extensionExclusion"),
                    riskName,
                    action,
                    extDlg.getExtensionExclusionUIObject(), null);

            // Only Windows and Linux rows carry a platform here; a row with any other platform
            // gets a new object without one and no list update.
            if (PolicyExceptionUIObject.PLATFORM_WIN.equals(obj.getPlatform())) {
                policyObj.setPlatform(PolicyExceptionUIObject.PLATFORM_WIN);
                gehAddedExtensionExclusionList.remove(extension);
                gehAddedExtensionExclusionList.add(riskName);
            } else if (PolicyExceptionUIObject.PLATFORM_LINUX.equals(obj
                    .getPlatform())) {
                policyObj.setPlatform(PolicyExceptionUIObject.PLATFORM_LINUX);
                linuxGehAddedExtensionExclusionList.remove(extension);
                linuxGehAddedExtensionExclusionList.add(riskName);
            }
            gehGroupModel.setRow(row, policyObj);
            // Afterwards the last table row is selected and the detail area refreshed.
            int addedRow = gehGroupTable.getRowCount() - 1;
            gehGroupTable.setRowSelectionInterval(addedRow, addedRow);
            modifyChangeablePanel();
        }
    }

    /**
     * Replaces a file exclusion row with the dialog's file and technologies, keeping the old
     * action, and swaps the path in gehAddedFileExclusionList.
     */
    void editFileExclusionAction(int row) {
        PolicyExceptionUIObject extObj = (PolicyExceptionUIObject) gehGroupModel
                .getRow(row);

        String action = extObj.getAction();
      
        String oldFile = extObj.getOverride();

        FileExclusionDialog fileDlg = new FileExclusionDialog(extObj,
                isReadonly, LicenseObject.getInstance().isSBProduct(), isCloudExceptionPolicy,!isCloudExceptionPolicy);
        fileDlg.setApplicableScanTypes(extObj.getProtectionTechnology());
        fileDlg.setVisible(true);

        if (fileDlg.isOk()) {
            String rName = fileDlg.getFileName();
            // A null file name from the dialog leaves the row unchanged; the detail area is still
            // refreshed.
            if(rName != null)
            {
                FileExclusionUIObject exclusionObject = fileDlg.getSelectedFile();
                // The technologies text is rebuilt from the dialog's choices and the current cloud
                // flags, in the format saveFileExclusion parses.
                String technologies = getApplicableTechnologies(exclusionObject);
                gehGroupModel.setRow(row, new PolicyExceptionUIObject(
                        technologies,
                        fileDlg.getFileName(),
                        action,
                        fileDlg.getSelectedFile(),
                        null));
                gehAddedFileExclusionList.remove(oldFile);
                // add it to the added file exclusion list
                gehAddedFileExclusionList.add(fileDlg.getFileName());
            }
            modifyChangeablePanel();
        }
    }
    /**
     * Replaces a Sysfer file control row with the dialog's result, keeping the old action, and
     * swaps the name in gehAddedSysferFileControlList.
     */
    void editSysferFileControlAction(int row) {
        PolicyExceptionUIObject extObj = (PolicyExceptionUIObject)
                gehGroupModel.getRow(row);

        String action = extObj.getAction();
        String fileControl = extObj.getOverride();
     
        SysferFileControlExclusionDialog fileControlDlg;
        fileControlDlg = new SysferFileControlExclusionDialog(fileControl);
        // The dialog receives the existing names, and the row's own name is still in that list
        // while the dialog is open.
        fileControlDlg.setList(gehAddedSysferFileControlList);
        fileControlDlg.setVisible(true);

        if (fileControlDlg.isOk()) {
            String riskName = fileControlDlg.getFileControlName();
            if(riskName != null)
            {
                gehGroupModel.setRow(row, new PolicyExceptionUIObject(
                    MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override","OverridePanel.risktype.fileControlExclusion"),
                    fileControlDlg.getFileControlName(),
                    action,
                    fileControlDlg.getSelectedFile(),
                    null  ));

                gehAddedSysferFileControlList.remove(fileControl);

                // add it to the added file control list
                gehAddedSysferFileControlList.add(fileControlDlg.getFileControlName());
            }
            modifyChangeablePanel();
        }
    }

    /**
     * Replaces a tamper protection row; the old key leaves the list of the old kind and the new
     * key joins the list of the kind the dialog returns, so a row can change between types 6 and
     * 7.
     */
    void editTamperProtectionAction(int row) {
        PolicyExceptionUIObject extObj = (PolicyExceptionUIObject) gehGroupModel
                .getRow(row);

        String action = extObj.getAction();

        String app = extObj.getOverride();
        TamperProtectionDialog appDlg = new TamperProtectionDialog(extObj, gehAddedPermittedApplicationList, gehAddedApplicationEventFilterMap, isReadonly);
        appDlg.setVisible(true);

        if (appDlg.isOk()) {
            
            //remove old one
            if (extObj.getRiskData().getRiskType() == 6) {
                gehAddedPermittedApplicationList.remove(app);
            }else{
                gehAddedApplicationEventFilterMap.remove(app);
            }
            
            //add new one
            if (appDlg.isPermittedApplication()) {
                gehGroupModel.setRow(row, new PolicyExceptionUIObject(
                        MSGRES
                                .getString("com.ralrora.scm.console.ui.policy.override.override",
                        "OverridePanel.risktype.tamperProtection"), appDlg.getPrefixFileName(),
                        action,
                        appDlg.getPermittedApplication(),null));

                gehAddedPermittedApplicationList.add(appDlg.getPrefixFileName());
            }else{
                //user create an application event filter
                ApplicationEventFilterUIObject uiObject = appDlg.getApplicationEventFilter();
                String rName = uiObject.getFilterName();
                gehGroupModel.setRow(row, new PolicyExceptionUIObject(
                        MSGRES
                                .getString("com.ralrora.scm.console.ui.policy.override.override",
                        "OverridePanel.risktype.tamperProtection"), rName,
                        action,
                        uiObject,null));

                gehAddedApplicationEventFilterMap.add(rName);
            }
            modifyChangeablePanel();
        }
    }

    /**
     * Replaces a trusted domain row, keeping the old action, and swaps the upper-cased domain in
     * gehAddedTrustedUrlDomainList.
     */
    private void editTrustedURLDomainAction(int row) {
        PolicyExceptionUIObject extObj = (PolicyExceptionUIObject) gehGroupModel.getRow(row);

        String action = extObj.getAction();
        String oldDomainName = extObj.getOverride();
        TrustedURLDomainExceptionDialog domainDlg = new TrustedURLDomainExceptionDialog(oldDomainName);
        domainDlg.setList(gehAddedTrustedUrlDomainList);
        domainDlg.setVisible(true);

        if (domainDlg.isOk()) {
            TrustedURLDomainUIObject domainObj = domainDlg.getSelectedDomain();
            String domainName = domainObj.getURLDomainName();
            gehGroupModel.setRow(row, new PolicyExceptionUIObject(
                                MSGRES.getString(
                                        "com.ralrora.scm.console.ui.policy.override.override",
                                 "OverridePanel.risktype.domainExclusion"),
                                 domainName,
                                 action,
                                 domainObj,
                                 null));
            gehAddedTrustedUrlDomainList.remove(oldDomainName.toUpperCase());

            // add it to the added trusted domain list
            gehAddedTrustedUrlDomainList.add(domainName.toUpperCase());
            modifyChangeablePanel();
        }
    }

    // Edit the Directory Exclusion
    void editDirectoryExclusionAction(int row) throws Exception {
        PolicyExceptionUIObject extObj = (PolicyExceptionUIObject) gehGroupModel
                .getRow(row);

        String action = extObj.getAction();

        String file = extObj.getOverride();

        // The old scan type is read before the dialog opens because the dialog may change it, and
        // the old path must be removed from the list of the old scan type.
        int oldScanType = ((DirectoryExclusionUIObject) extObj.getRiskData()).getScanType();
        DirectoryExclusionDialog fileDlg = null;
        // Linux rows get the Linux map; every other row is treated as Windows and also receives
        // the cloud-policy flags.
        if (PolicyExceptionUIObject.PLATFORM_LINUX.equals(extObj.getPlatform())) {
            fileDlg = new DirectoryExclusionDialog(extObj, isReadonly,
                                               PolicyExceptionUIObject.PLATFORM_LINUX);
            fileDlg.setLinuxMap(gehAddedLinuxDirectoryExclusionMap);
        } else {
            fileDlg = new DirectoryExclusionDialog(extObj, isReadonly,
                    PolicyExceptionUIObject.PLATFORM_WIN,isCloudExceptionPolicy,!isCloudExceptionPolicy);
            fileDlg.setMap(gehAddedDirectoryExclusionMap);
        }
        fileDlg.setVisible(true);

        if (fileDlg.isOk()) {
            String rName = fileDlg.getFileName();
            if(rName != null)
            {
                int newScanType = fileDlg.getScanType();
                
                // The protection technology column shows the label for the new scan type from
                // getDirScanType.
                PolicyExceptionUIObject policyObj = new PolicyExceptionUIObject(
                        getDirScanType(newScanType), fileDlg.getFileName(),
                        action, fileDlg.getSelectedDirectory(), null);

                if (PolicyExceptionUIObject.PLATFORM_LINUX.equals(extObj
                        .getPlatform())) {
                    policyObj.setPlatform(PolicyExceptionUIObject.PLATFORM_LINUX);
                    String scanTypeStr = String.valueOf(oldScanType);
                    
                    // Both the old and the new Linux path are converted to profile format, the
                    // form the Linux map stores.
                    if (null != gehAddedLinuxDirectoryExclusionMap &&
                        null != gehAddedLinuxDirectoryExclusionMap.get(scanTypeStr)) {
                        gehAddedLinuxDirectoryExclusionMap.get(scanTypeStr).remove(
                                      DirectoryExclusionDialog.getProfileFormatLinuxDirectory(file));
                        
                        // add it to the added directory exclusion list
                        addToLinuxDirectoryExclusionMap(newScanType, 
                        DirectoryExclusionDialog.getProfileFormatLinuxDirectory(fileDlg.getFileName()));                    
                    }
                    else {
                        // Throwing here leaves the table row unchanged; editAction logs the
                        // exception.
                        throw new Exception("gehAddedLinuxDirectoryExclusionMap.get(scanTypeStr) should not be null!");
                    }
                } else if (PolicyExceptionUIObject.PLATFORM_WIN.equals(extObj
                        .getPlatform())) {
                    policyObj.setPlatform(PolicyExceptionUIObject.PLATFORM_WIN);
                    String scanTypeStr = String.valueOf(oldScanType);                
                    
                    gehAddedDirectoryExclusionMap.get(scanTypeStr).remove(file);
                    
                    addToDirectoryExclusionMap(newScanType, fileDlg.getFileName());
                }

                // set this row
                gehGroupModel.setRow(row, policyObj);
            }
            modifyChangeablePanel();
        }
    }

	/**
	 * Edits a detected process that was entered by hand: the row is rebuilt with the dialog's
	 * checksum and action, and the checksum is swapped in the list for the object's OS.
	 */
	private void editHPPManuallyAddedProcessAction(int row, DetectedProcessUIObject uiObject) {
		ApplicationExclusionDialog dialog = new ApplicationExclusionDialog(uiObject, DETECTED_PROCESS_ACTIONS, isReadonly);
		dialog.setVisible(true);
		if(dialog.isOk()) {
			DetectedProcessUIObject updatedUIObject = dialog.getSelectedFile();
			String platFormStr = null;
			ArrayList<String> detectedProcessList = null;
			// Mac and Windows rows use their own lists; Linux rows have none, so
			// detectedProcessList stays null and no list changes.
			if(uiObject.getOS() == DetectedProcesses.MAC.intValue()){
				platFormStr = PolicyExceptionUIObject.PLATFORM_MAC;
				detectedProcessList = macAddedHppDetectedProcessList;
			}
			else if(uiObject.getOS() == DetectedProcesses.LINUX.intValue()){
				platFormStr = PolicyExceptionUIObject.PLATFORM_LINUX;
			}
			else{
				platFormStr = PolicyExceptionUIObject.PLATFORM_WIN;
				detectedProcessList = gehAddedHppDetectedProcessList;
			}
			gehGroupModel.setRow(row, new PolicyExceptionUIObject(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.risktype.hppDetectedProcesses"),platFormStr,
					updatedUIObject.getChecksum(),updatedUIObject.getAction(), updatedUIObject, null));
			if(detectedProcessList != null){
				detectedProcessList.remove(uiObject.getChecksum());
				detectedProcessList.add(updatedUIObject.getChecksum());
			}
			modifyChangeablePanel();
		}
	}

	/*
	 * This method is to edit the added Permitted Application exception record
	 */
	private void editHPPDetectedProcessAction(int row) {
		PolicyExceptionUIObject exceptionObj = (PolicyExceptionUIObject)gehGroupModel.getRow(row);
		DetectedProcessUIObject hppObj = (DetectedProcessUIObject)exceptionObj.getRiskData();
		// Copies the row's action into the risk object so the dialog opens with the current
		// choice.
		hppObj.setAction(exceptionObj.getAction());
		if(!PolicyExceptionUIObject.PLATFORM_MAC.equals(exceptionObj.getPlatform()) && (hppObj.getCompany() != null || hppObj.getAltChecksum()!=null)) {
			HPPDetectedProcessesDlg hppDlg = new HPPDetectedProcessesDlg(this, isReadonly, DETECTED_PROCESS_ACTIONS, appTitleEdit,appDescription, true);
			hppDlg.setList(gehAddedHppDetectedProcessList);
			try {
				hppDlg.setData(hppObj);
				hppDlg.setVisible(true);
				if(hppDlg.isOk() ) {
					// After OK the action is read back from hppObj, so the dialog's choice is
					// expected in that same object; the row object is changed in place rather than
					// replaced.
					exceptionObj.setAction(hppObj.getAction());
					// The row was changed in place instead of through setRow, so the table is
					// repainted explicitly.
					gehGroupTable.updateUI();
					modifyChangeablePanel();
				}
			} catch (ConsoleException ex) {
				LoggerUtilities.logException(ex);
				// A ConsoleException that calls for a new login sends the frame to the login
				// panel.
				if (ex.needRelogin()) {
					Manager.getFrame().showLoginPanel();
				}
			}	
		} else { // Edit of Manually added application.
			editHPPManuallyAddedProcessAction(row, hppObj);
		}
	}

	/**
	 * Edits a DNS and host file change row in place: the action travels from the row into the
	 * dialog's detected process object and, after OK, back through the DNS object into the row.
	 */
	private void editDnsHostFileExclusionChangeAction(int row) {
		PolicyExceptionUIObject exceptionObj = (PolicyExceptionUIObject)gehGroupModel.getRow(row);
		DnsHostFileChangeExclusionUIObject dnsObj = (DnsHostFileChangeExclusionUIObject)exceptionObj.getRiskData();
		dnsObj.setAction(exceptionObj.getAction());
		HPPDetectedProcessesDlg hppDlg = new HPPDetectedProcessesDlg(this, isReadonly, DNS_HOSTFILE_CHANGE_ACTIONS, dnsTitleEdit,appDescription, false);
		hppDlg.setList(gehAddedDnsAndHostFileChangeExclusionList);
		try {
			DetectedProcessUIObject dpUIObj = dnsObj.getDetectedProcessUIObject();
			hppDlg.setData(dpUIObj);
			hppDlg.setVisible(true);
			if(hppDlg.isOk() ) {
				dnsObj.setAction(dpUIObj.getAction());
				exceptionObj.setAction(dnsObj.getAction());
				gehGroupTable.updateUI();
				modifyChangeablePanel();
			}
		} catch (ConsoleException ex) {
			LoggerUtilities.logException(ex);

			if (ex.needRelogin()) {
				Manager.frame.showLoginPanel();
			}
		}
	}

	/*
	 * This method is to edit the added HPP Process to detect exception record
	 */
	void editHPPProcessesToDetectAction(int row) {
		PolicyExceptionUIObject obj = (PolicyExceptionUIObject)gehGroupModel.getRow(row);
		ProcessesToDetectUIObject hppObj = (ProcessesToDetectUIObject)obj.getRiskData();
		String action = obj.getAction();
		String processName = hppObj.getDetectedProcess();
		HPPProcessesToDetectDlg hppDlg = new HPPProcessesToDetectDlg(processName, isReadonly);
		hppDlg.setList(gehAddedHppProcessToDetectList);
		hppDlg.setVisible(true);
		if(hppDlg.isOk() ) {
			String rName = hppDlg.getProcessName();
			if(rName != null) {
				gehGroupModel.setRow(row, new PolicyExceptionUIObject(
						MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.risktype.hppProcessesToDetect"),hppDlg.getProcessName(),action, hppDlg.getSelectedHPPRisk(), null));
				gehAddedHppProcessToDetectList.remove(processName);
				gehAddedHppProcessToDetectList.add(hppDlg.getProcessName());
			}
			modifyChangeablePanel();
		}
	}

	/*
	 * This method is to edit the added Mac FileFolder exception record
	 */
	void editMacFileFolderExclusionAction(int row) {
		PolicyExceptionUIObject extObj = (PolicyExceptionUIObject)gehGroupModel.getRow(row);
		String action = extObj.getAction();
		String file = extObj.getOverride();
		MacFileFolderExclusionDialog fileDlg = new MacFileFolderExclusionDialog(file, isReadonly);
		fileDlg.setList(macAddedFileFolderExclusionList);
		fileDlg.setApplicableScanTypes(extObj);
		fileDlg.setVisible(true);
		if(fileDlg.isOk() ) {
			String rName = fileDlg.getFileName();
			if(rName != null) {
				String protectTechString = getMacProtectTechString(fileDlg.getSelectedFile());
				gehGroupModel.setRow(row, new PolicyExceptionUIObject(protectTechString,
				PolicyExceptionUIObject.PLATFORM_MAC,fileDlg.getFileName(), action,fileDlg.getSelectedFile(),null));
				macAddedFileFolderExclusionList.remove(file);
				macAddedFileFolderExclusionList.add(fileDlg.getFileName());
			}
			modifyChangeablePanel();
		}
	}

	/*
	 * This method is to edit the added Certificate exception record
	 */
    private void editCertificateExclusionAction(int row) {
        PolicyExceptionUIObject extObj = (PolicyExceptionUIObject) gehGroupModel.getRow(row);
        String action = extObj.getAction();
        CertificateExclusionUIObject certObj = (CertificateExclusionUIObject)extObj.getRiskData();
        String oldThumbprint = extObj.getOverride();
        CertificateExclusionDialog certificateDlg = new CertificateExclusionDialog(certObj, isReadonly);
        certificateDlg.setHashMap(this.gehAddedCertificateExclusionMap);
        certificateDlg.setVisible(true);
        if (certificateDlg.isOk()) {
            CertificateExclusionUIObject certificateObj = certificateDlg.getSelectedCertificate();
            String certThumbprint = certificateObj.getThumbprint();
            String certThumbprintSha2 = certificateObj.getThumbprintSHA2();
            gehGroupModel.setRow(row, new PolicyExceptionUIObject(
					MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.risktype.certificateExclusion"),
					null, certThumbprint, action, certificateObj, null, certificateObj.getDisplayName()));
            if (gehAddedCertificateExclusionMap.containsKey(oldThumbprint)) {
                gehAddedCertificateExclusionMap.remove(oldThumbprint);
            }
            gehAddedCertificateExclusionMap.put(certThumbprint, certThumbprintSha2);
            modifyChangeablePanel();
        }
    }

    /**
     * Replaces a non-PE file row; unlike most edits, the action column comes from the dialog's
     * object, so a changed action is kept.
     */
    private void editNonFileExclusionAction(int row) {
        PolicyExceptionUIObject extObj = (PolicyExceptionUIObject)gehGroupModel.getRow(row);
        NonPEFileExclusionUIObject obj = (NonPEFileExclusionUIObject)extObj.getRiskData();
        // The stored action is copied into the risk object so the dialog opens with it selected.
        obj.setAction(extObj.getAction());
        String oldFile = extObj.getOverride();
        NonPEFileExclusionDialog fileDlg = new NonPEFileExclusionDialog(obj, NON_PE_FILE_ACTIONS, isReadonly);
        fileDlg.setVisible(true);
        if (fileDlg.isOk()) {
            NonPEFileExclusionUIObject exclusionObject = fileDlg.getSelectedFile();
            gehGroupModel.setRow(row, new PolicyExceptionUIObject(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.risktype.nonPEFileException"),
                    exclusionObject.getOverride(), exclusionObject.getActionString(), exclusionObject, null));
            gehNonPEFileExclusionList.remove(oldFile);
            gehNonPEFileExclusionList.add(exclusionObject.getOverride());
            modifyChangeablePanel();
        }
    }

	/*
	 * Initialize the ArrayLists and HashMaps for storing added exclusions */
	void initAddedMaps() {
		gehAddedKnownSecurityList               = new ArrayList<String>();
		gehAddedHppDetectedProcessList          = new ArrayList<String>();
		macAddedHppDetectedProcessList          = new ArrayList<String>();
		gehAddedHppProcessToDetectList          = new ArrayList<String>();
		gehAddedExtensionExclusionList          = new ArrayList<String>();
		linuxGehAddedExtensionExclusionList 	= new ArrayList<String>();
		gehAddedFileExclusionList               = new ArrayList<String>();
		gehAddedDirectoryExclusionMap           = new HashMap<String,ArrayList<String>>();
		gehAddedLinuxDirectoryExclusionMap      = new HashMap<String,ArrayList<String>>();
		gehAddedPermittedApplicationList        = new ArrayList<String>();
		gehAddedApplicationEventFilterMap       = new ArrayList<String>();
		macAddedFileFolderExclusionList         = new ArrayList<String>();
		gehAddedTrustedUrlDomainList            = new ArrayList<String>();
		gehAddedSysferFileControlList           = new ArrayList<String>();
		gehAddedDnsAndHostFileChangeExclusionList = new ArrayList<String>();
		gehAddedCertificateExclusionMap         = new HashMap<String, String>();
		gehNonPEFileExclusionList               = new ArrayList<String>();
	}

	/*
	 * Initialize Action Map */
	void initActionMap() {
		// map for action strings
		gehActionStringToIntMap =  new HashMap<String,Integer>();
		gehActionStringToIntMap.put(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override","PolicyOverride.ignore"),0);
		gehActionStringToIntMap.put(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override","PolicyOverride.block"),1);
		gehActionStringToIntMap.put(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override","PolicyOverride.quarantine"),2);
		gehActionStringToIntMap.put(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override","PolicyOverride.logonly"),3);
		gehActionStringToIntMap.put(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override","PolicyOverride.remove"),4);
		gehActionStringToIntMap.put(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override","PolicyOverride.prompt"),5);
	  gehActionIntToStringMap =  new HashMap<Integer,String>();
		gehActionIntToStringMap.put(0, MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override","PolicyOverride.ignore"));
		gehActionIntToStringMap.put(1, MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override","PolicyOverride.block"));
		gehActionIntToStringMap.put(2,MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override","PolicyOverride.quarantine"));
		gehActionIntToStringMap.put(3,MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override","PolicyOverride.logonly"));
		gehActionIntToStringMap.put(4,MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override","PolicyOverride.remove"));
		gehActionIntToStringMap.put(5,MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override","PolicyOverride.prompt"));
	}

	/* Method to prepare the popupmenu items */
	private void prepareAndSetPopupMenuItems(JComponent popupMenu) {
		JMenuItem windowsMenu = new JMenu(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.menu.windowsEmbeddedExceptionsOverride"));
		JMenuItem knownRiskMenu	= new JMenuItem(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.menu.knownRisk"));
		knownRiskMenu.addActionListener(getKnownActionListener());

		extensionMenu = new JMenuItem(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.menu.extension"));
		extensionMenu.addActionListener(getExtensionExclusionActionListener());

		JMenuItem fileMenu = new JMenuItem(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.menu.file"));
		fileMenu.addActionListener(getFileExclusionActionListener());

		JMenuItem nonPEFileMenu = new JMenuItem(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.menu.file.nonPE"));
		nonPEFileMenu.addActionListener(getNonPEFileExclusionActionListener());

		directoryMenu = new JMenuItem(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.menu.directory"));
		// The listener compares this argument with "Linux"; any other value takes the Windows
		// branch of the dialog.
		directoryMenu.addActionListener(getDirectoryExclusionActionListener("Windows"));

		JMenuItem detectProcessMenu = new JMenuItem(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.menu.application"));
		detectProcessMenu.addActionListener(getHPDetectedProcessesListener());

		JMenuItem processToDetectMenu = new JMenuItem(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.menu.applicationToWatch"));
		processToDetectMenu.addActionListener(getHPProcessesToDetectListener());

		// Cloud-enrolled consoles do not offer detected processes, trusted domains or
		// certificates.
		if(!isCloudEnrolled ) windowsMenu.add(detectProcessMenu);
		windowsMenu.add(processToDetectMenu);
		windowsMenu.add(extensionMenu);
		windowsMenu.add(fileMenu);
		windowsMenu.add(nonPEFileMenu);
		windowsMenu.add(directoryMenu);
		windowsMenu.add(knownRiskMenu);

		    JMenuItem tamperProtectionMenu = new JMenuItem(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.menu.tamperProtectionOverride"));
		    tamperProtectionMenu.addActionListener(getTamperProtectionActionListener());

            JMenuItem trustedURLDomainMenu = new JMenuItem(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.menu.domain"));
            trustedURLDomainMenu.addActionListener(getTrustedURLDomainActionListener());

            JMenuItem dnsHostFileExceptionMenu = new JMenuItem(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.menu.dnsHostFileChange"));
            dnsHostFileExceptionMenu.addActionListener(getDnsHostFileExclusionListener());

			if(!isCloudEnrolled ) windowsMenu.add(trustedURLDomainMenu);
            windowsMenu.add(tamperProtectionMenu);       
            // SB product licenses do not offer DNS and host file change exceptions.
            if (!LicenseObject.getInstance().isSBProduct()) {
            	windowsMenu.add(dnsHostFileExceptionMenu);
            }

        JMenuItem certificateMenu =
                new JMenuItem(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.menu.certificate"));
		 if(!isCloudEnrolled ){
			// One certificate dialog is created per menu build and reused each time this item is
			// chosen.
			certificateMenu.addActionListener(getCertificateActionListener(new CertificateExclusionDialog()));
			windowsMenu.add(certificateMenu);
		}

		JMenuItem macMenu = new JMenu(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.menu.macExceptions"));

		JMenuItem macFileFolderMenu = new JMenuItem(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.menu.macSecurityRiskOverride"));
		macMenu.add(macFileFolderMenu);
		macFileFolderMenu.addActionListener(getMacFileFolderExclusionActionListener());

		JMenuItem macApplication = new JMenuItem(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.menu.macApplication"));
		macMenu.add(macApplication);
		macApplication.addActionListener(getApplicationExclusionActionListener(PolicyExceptionUIObject.PLATFORM_MAC));
		// The Mac application item has a listener but is hidden, so users cannot reach it.
		macApplication.setVisible(false);// Hide this menu

		JMenuItem linuxMenu = new JMenu(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.menu.linuxExceptionsOverride"));
		linuxDirectoryMenu = new JMenuItem(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.menu.directory"));
		linuxDirectoryMenu.addActionListener(getDirectoryExclusionActionListener("Linux"));
		linuxExtensionMenu = new JMenuItem(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.menu.extension"));
		linuxExtensionMenu.addActionListener(getLinuxExtensionExclusionActionListener());
		linuxMenu.add(linuxDirectoryMenu);
		linuxMenu.add(linuxExtensionMenu);
		popupMenu.add(windowsMenu);
		popupMenu.add(macMenu);
		if (!LicenseObject.getInstance().isSBProduct()) {
			popupMenu.add(linuxMenu);
		}
	}

    /**
     * Builds the detail grid: override name on row 0, action on row 1, protection technology on
     * row 2, and six hidden name and content pairs on rows 3 to 8.
     */
    JPanel getChangeablePanel() {
        if (gehChangeablePanel == null) {
            gehChangeablePanel = new JPanel();
        }

        JLabel ptLabel = new JLabel(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override",
                "OverridePanel.label.protectionTechnology"));
        JLabel overrideLabel = new JLabel(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override",
                "OverridePanel.label.override"));
        JLabel actionLabel = new JLabel(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override",
                "OverridePanel.label.action"));
        gehPtDescLabel = new JLabel("");
        // A read-only text area with 60 columns shows override names too long for a label.
        gehOverrideDescLabel = new ReadOnlyTextArea(this);
        gehOverrideDescLabel.setText("");
        gehOverrideDescLabel.setColumns(60);
        gehActionDescLabel = new JLabel("");
        gehOtherFieldName = new JLabel[6];
        gehOtherFieldContent = new JLabel[6];

        for (int i = 0; i < 6; i++) {
            gehOtherFieldName[i] = new JLabel("");
            gehOtherFieldContent[i] = new JLabel("");
        }

        GridBagConstraints g1 = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
        GridBagConstraints g2 = new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
        GridBagConstraints g5 = new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0);
        GridBagConstraints g6 = new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0);
        GridBagConstraints g7 = new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0);
        GridBagConstraints g8 = new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0);
        GridBagConstraints gc[] = new GridBagConstraints[12];

        // Pair i uses gc[2i] and gc[2i+1] on grid row 3 + i; for example i = 2 uses gc[4] and
        // gc[5] on row 5.
        for (int i = 0, rowIndex = 3; i < 12; i += 2, rowIndex++) {
            gc[i] = new GridBagConstraints(0, rowIndex, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0);
            gc[i + 1] = new GridBagConstraints(1, rowIndex, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0);
        }

        gehChangeablePanel.setLayout(new GridBagLayout());
        gehChangeablePanel.add(overrideLabel, g1);
        gehChangeablePanel.add(gehOverrideDescLabel, g2);
        gehChangeablePanel.add(actionLabel, g5);
        gehChangeablePanel.add(gehActionDescLabel, g6);
        gehChangeablePanel.add(ptLabel, g7);
        gehChangeablePanel.add(gehPtDescLabel, g8);

        for (int i = 0; i < 6; i++) {
            int j = 2 * i;

            gehChangeablePanel.add(gehOtherFieldName[i], gc[j]);
            gehChangeablePanel.add(gehOtherFieldContent[i], gc[j + 1]);
            gehOtherFieldName[i].setVisible(false);
            gehOtherFieldContent[i].setVisible(false);
        }

        gehChangeablePanel.setBorder(BorderFactory.createEmptyBorder(0, 40, 0, 5));

        // Placing the grid at WEST keeps it at its preferred width and left-aligned.
        JPanel panel1 = new JPanel(new BorderLayout());

        panel1.add(gehChangeablePanel, BorderLayout.WEST);

        return panel1;
    }

    /**
     * Hides the six extra pairs and blanks the fixed labels when no row is selected.
     */
    private void cleanChangeablePanel() {
        for (int i = 0; i < 6; i++) {
            gehOtherFieldName[i].setVisible(false);
            gehOtherFieldContent[i].setVisible(false);
        }

        gehPtDescLabel.setText("");
        gehOverrideDescLabel.setText("");
        gehActionDescLabel.setText("");
    }

    /**
     * Shows the selected row's technology, override name, action label and extra fields, or clears
     * the area when nothing is selected.
     */
    private void modifyChangeablePanel() {
        int rowNo = gehGroupTable.getSelectedRow();
        PolicyExceptionUIObject rowData = null;

        if (rowNo >= 0) {
            rowData = (PolicyExceptionUIObject) Cast.cast(gehGroupModel.getRow(rowNo));

            // A null row or risk object returns early and leaves the previous details shown.
            if (rowData == null)
                return;

            ExceptionUIObject riskData = rowData.getRiskData();

            if (riskData == null)
                return;

            // getNoOfFields must not exceed 6, the size of the label arrays.
            int actualNoOfFields = riskData.getNoOfFields();

            // All pairs are hidden first so fields of a previously shown row with more fields do
            // not remain visible.
            for (int i = 0; i < 6; i++) {
                gehOtherFieldName[i].setVisible(false);
                gehOtherFieldContent[i].setVisible(false);
            }

            gehPtDescLabel.setText(rowData.getProtectionTechnology());

            gehOverrideDescLabel.setText(rowData.getGehOverrideDisplayName());

            gehActionDescLabel.setText(getActionLabelString(rowData));

            for (int i = 0; i < actualNoOfFields; i++) {
                gehOtherFieldName[i].setText(riskData.getFieldName(i));
                gehOtherFieldContent[i].setText(riskData.getContent(i));
                gehOtherFieldName[i].setVisible(true);
                gehOtherFieldContent[i].setVisible(true);
            }
        } else {
            cleanChangeablePanel();
        }
    }

    /**
     * Returns the display label of a row's action: DNS and non-PE rows store values that differ
     * from labels, so they are looked up case-insensitively in their action tables; other rows
     * already store the label.
     */
    private String getActionLabelString(PolicyExceptionUIObject rowData) {
        ExceptionUIObject riskData = rowData.getRiskData();
        String action = rowData.getAction();

        // 11: DNS/host file change exclusion, 13: non-PE file exclusion
        if (riskData.getRiskType() == 11) {
            for (OverrideActionCheckboxItem element : DNS_HOSTFILE_CHANGE_ACTIONS) {
                if (element.getValue().equalsIgnoreCase(action)) {
                    return element.getLabel();
                }
            }
        } else if (riskData.getRiskType() == 13) {
            for (OverrideActionCheckboxItem element : NON_PE_FILE_ACTIONS) {
                if (element.getValue().equalsIgnoreCase(action)) {
                    return element.getLabel();
                }
            }
        }
        // An unmatched DNS or non-PE value, like any other row's action, is shown as stored.
        return action;
    }


    /**
     * Opens the known risk dialog with the names already in the table and, on OK, appends the
     * chosen risks through onKnownSecurityRiskDlgOk with row -1.
     */
    ActionListener getKnownActionListener() {
        ActionListener knownAction = e -> {
            KnownSecurityRiskDlg knownDlg = new KnownSecurityRiskDlg();

            knownDlg.setList(gehAddedKnownSecurityList);
            try {
                knownDlg.setData();
                knownDlg.setVisible(true);
                if (knownDlg.isOk()) {
                    onKnownSecurityRiskDlgOk(knownDlg, -1);
                }
            } catch (ConsoleException ex) {
                LoggerUtilities.logException(ex);
                if (ex.needRelogin())
                    Manager.getFrame().showLoginPanel();
            }
        };
        return knownAction;
    }
    
    /**
     * Opens HPPDetectedProcessesDlg in DNS mode and adds one Windows row per chosen process,
     * recording each checksum.
     */
    private ActionListener getDnsHostFileExclusionListener() {
		ActionListener hpdAction = e -> {
    		HPPDetectedProcessesDlg hppDlg = new HPPDetectedProcessesDlg(OverridePanel.this, false,DNS_HOSTFILE_CHANGE_ACTIONS, dnsTitleAdd,appDescription, false);
    		hppDlg.setList(gehAddedDnsAndHostFileChangeExclusionList);
            
            try {
                
            	// Passes null where the edit path passes the existing process object.
            	hppDlg.setData(null);

                hppDlg.setVisible(true);

                if (hppDlg.isOk()) {
                	DetectedProcessUIObject[] detectedProcs = hppDlg.getSelectedHPPRisks();

                    if (detectedProcs != null) {
                    	for (DetectedProcessUIObject dProc : detectedProcs) {
                    		DnsHostFileChangeExclusionUIObject dnsHostFileUIObject = new DnsHostFileChangeExclusionUIObject(dProc,dProc.getAction());
                        	dnsHostFileUIObject.setAction(dProc.getAction());
                            gehGroupModel.addRow(new PolicyExceptionUIObject(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override",
                            "OverridePanel.risktype.dnsHostFileChangeExclusion"),
                            MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override","OverridePanel.platform.windows"), dProc.getChecksum(),
                            dnsHostFileUIObject.getAction(),dnsHostFileUIObject, null));
                            gehAddedDnsAndHostFileChangeExclusionList.add(dnsHostFileUIObject.getDetectedProcessUIObject().getChecksum());
                        }

                        // The last row is the last one added, and selecting it refreshes buttons
                        // and details.
                        int rowCount = gehGroupTable.getRowCount();
                        if (rowCount > 0) {
                            int addedRow = rowCount - 1;
                            gehGroupTable.setRowSelectionInterval(addedRow, addedRow);
                        }
                    }
                }
            } catch (ConsoleException ex) {
                LoggerUtilities.logException(ex);
                if (ex.needRelogin()) {
                    Manager.frame.showLoginPanel();
                }
            }
        };
        return hpdAction;
	}

    /**
     * Opens the directory dialog for the given platform and appends the chosen directory with
     * action ignore, recording its path in that platform's map.
     */
    ActionListener getDirectoryExclusionActionListener(String platForm) {
        ActionListener dirAction = e -> {
            DirectoryExclusionDialog dirDlg = null;
            if ("Linux".equals(platForm)) {
                dirDlg = new DirectoryExclusionDialog(PolicyExceptionUIObject.PLATFORM_LINUX);
                dirDlg.setLinuxMap(gehAddedLinuxDirectoryExclusionMap);
            } else {
                dirDlg = new DirectoryExclusionDialog(PolicyExceptionUIObject.PLATFORM_WIN,
                        isNotCloudEnrolledOrCloudPolicy, isNotCloudEnrolledOrSepPolicy);
                dirDlg.setMap(gehAddedDirectoryExclusionMap);
            }
            dirDlg.setVisible(true);

            if (dirDlg.isOk()) {
                String rName = dirDlg.getFileName();

                // A null or blank path adds nothing.
                if (rName != null && rName.trim().length() > 0) {
                    String action = PolicyOverrideConstants.GEH_IGNORE;
                    int scanType = dirDlg.getScanType();
                    PolicyExceptionUIObject policyObj = new PolicyExceptionUIObject(getDirScanType(scanType),
                            dirDlg.getFileName(), action, dirDlg.getSelectedDirectory(), null);
                    if ("Linux".equals(platForm)) {
                        addToLinuxDirectoryExclusionMap(scanType, DirectoryExclusionDialog.getProfileFormatLinuxDirectory(dirDlg.getFileName()));
                        policyObj.setPlatform(PolicyExceptionUIObject.PLATFORM_LINUX);
                    } else if (PolicyExceptionUIObject.PLATFORM_WIN.equals(platForm)) {
                        addToDirectoryExclusionMap(scanType, dirDlg.getFileName());
                        policyObj.setPlatform(PolicyExceptionUIObject.PLATFORM_WIN);
                    }

                    gehGroupModel.addRow(policyObj);

                    int addedRow = gehGroupTable.getRowCount() - 1;
                    gehGroupTable.setRowSelectionInterval(addedRow, addedRow);
                }
            }
        };
        return dirAction;
    }

    /**
     * Opens the Windows extension dialog and appends its result with action ignore; only one
     * Windows extension row is allowed, so a non-empty list shows a warning instead.
     */
    ActionListener getExtensionExclusionActionListener() {
        ActionListener extAction = e -> {

            if (gehAddedExtensionExclusionList.size() > 0) {
                JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString(
                        "com.ralrora.scm.console.ui.policy.override.override",
                        "ExtensionExclusionDialog.error.onlyOneEntry"), MSGRES.getString(
                        "com.ralrora.scm.console.ui.policy.override.override",
                    "OverridePolicySelectDlg.warning"), JOptionPane.WARNING_MESSAGE);
                return;
            }

            ExtensionExclusionDialog extDlg = new ExtensionExclusionDialog();

            extDlg.setVisible(true);

            if (extDlg.isOk()) {
                String rName = extDlg.getExtension();
                String action = PolicyOverrideConstants.GEH_IGNORE;

                gehGroupModel.addRow(new PolicyExceptionUIObject(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override",
                        "OverridePanel.risktype.extensionExclusion"), rName, action, extDlg
                        .getExtensionExclusionUIObject(), null));
                gehAddedExtensionExclusionList.add(rName);

                int addedRow = gehGroupTable.getRowCount() - 1;
                gehGroupTable.setRowSelectionInterval(addedRow, addedRow);
            }
        };
        return extAction;
    }

    /**
     * Linux counterpart of the extension listener, with its own one-row limit and list; the new
     * row carries the Linux platform.
     */
    ActionListener getLinuxExtensionExclusionActionListener() {
        ActionListener extAction = e -> {

            if (linuxGehAddedExtensionExclusionList.size() > 0) {
                JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES
                        .getString("com.ralrora.scm.console.ui.policy.override.override",
                                "ExtensionExclusionDialog.error.onlyOneEntry"), MSGRES.getString(
                        "com.ralrora.scm.console.ui.policy.override.override", "OverridePolicySelectDlg.warning"),
                        JOptionPane.WARNING_MESSAGE);
                return;
            }

            ExtensionExclusionDialog extDlg = new ExtensionExclusionDialog("Linux");

            extDlg.setVisible(true);

            if (extDlg.isOk()) {
                String rName = extDlg.getExtension();
                String action = PolicyOverrideConstants.GEH_IGNORE;

                gehGroupModel.addRow(new PolicyExceptionUIObject(MSGRES.getString(
                        "com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.risktype.extensionExclusion"),
                        PolicyExceptionUIObject.PLATFORM_LINUX, rName, action, extDlg.getExtensionExclusionUIObject(),
                        null));
                linuxGehAddedExtensionExclusionList.add(rName);

                int addedRow = gehGroupTable.getRowCount() - 1;
                gehGroupTable.setRowSelectionInterval(addedRow, addedRow);
            }
        };
        return extAction;
    }

    /**
     * Opens the file dialog and appends the chosen file with action ignore and its technologies
     * text, recording the path; a blank name adds nothing.
     */
    ActionListener getFileExclusionActionListener() {
        ActionListener extAction = e -> {
            FileExclusionDialog fileDlg = new FileExclusionDialog(LicenseObject.getInstance().isSBProduct(),
                    isCloudExceptionPolicy, !isCloudExceptionPolicy);

            fileDlg.setList(gehAddedFileExclusionList);
            fileDlg.setVisible(true);

            if (fileDlg.isOk()) {
                if (fileDlg.getFileName() != null && fileDlg.getFileName().trim().length() > 0) {
                    String action = PolicyOverrideConstants.GEH_IGNORE;
                    FileExclusionUIObject exclusionObject = fileDlg.getSelectedFile();
                    String technologies = getApplicableTechnologies(exclusionObject);

                    gehGroupModel.addRow(new PolicyExceptionUIObject(technologies, fileDlg.getFileName(), action,
                            exclusionObject, null));

                    int addedRow = gehGroupTable.getRowCount() - 1;

                    gehGroupTable.setRowSelectionInterval(addedRow, addedRow);
                    gehAddedFileExclusionList.add(fileDlg.getFileName());
                }
            }
        };
        return extAction;
    }

    /**
     * Opens the non-PE file dialog and appends its result with the action the dialog chose,
     * recording the override name; no existing names are passed to the dialog.
     */
    ActionListener getNonPEFileExclusionActionListener() {
        ActionListener extAction = e -> {
            NonPEFileExclusionDialog fileDlg = new NonPEFileExclusionDialog(NON_PE_FILE_ACTIONS);
            fileDlg.setVisible(true);

            if (fileDlg.isOk()) {
                NonPEFileExclusionUIObject uiObject = fileDlg.getSelectedFile();

                gehGroupModel.addRow(new PolicyExceptionUIObject(MSGRES.getString(
                        "com.ralrora.scm.console.ui.policy.override.override",
                        "OverridePanel.risktype.nonPEFileException"), uiObject.getOverride(), uiObject
                        .getActionString(), uiObject, null));

                int addedRow = gehGroupTable.getRowCount() - 1;
                gehGroupTable.setRowSelectionInterval(addedRow, addedRow);
                gehNonPEFileExclusionList.add(uiObject.getOverride());
            }
        };
        return extAction;
    }

    /**
     * Opens the Sysfer file control dialog and appends a non-blank name with action ignore,
     * recording the name.
     */
    ActionListener getSysferFileControlExclusionListener() {
        ActionListener extAction = e -> {
            SysferFileControlExclusionDialog fileControlDlg = new SysferFileControlExclusionDialog();

            fileControlDlg.setList(gehAddedSysferFileControlList);
            fileControlDlg.setVisible(true);

            if (fileControlDlg.isOk()) {
                String riskName = fileControlDlg.getFileControlName();

                if (riskName != null && riskName.trim().length() > 0) {
                    String action = PolicyOverrideConstants.GEH_IGNORE;

                    gehGroupModel.addRow(new PolicyExceptionUIObject(MSGRES.getString(
                            "com.ralrora.scm.console.ui.policy.override.override",
                            "OverridePanel.risktype.fileControlExclusion"), fileControlDlg.getFileControlName(), action,
                            fileControlDlg.getSelectedFile(), null));

                    int addedRow = gehGroupTable.getRowCount() - 1;
                    gehGroupTable.setRowSelectionInterval(addedRow, addedRow);
                    gehAddedSysferFileControlList.add(fileControlDlg.getFileControlName());
                }
            }
        };
        return extAction;
    }

    /**
     * Opens the tamper protection dialog with both existing-key lists and appends either a
     * permitted application or an event filter with action ignore, recording its key in the
     * matching list.
     */
    ActionListener getTamperProtectionActionListener() {
        ActionListener extAction = e -> {
            TamperProtectionDialog appDlg = new TamperProtectionDialog(gehAddedPermittedApplicationList,
                    gehAddedApplicationEventFilterMap);

            appDlg.setVisible(true);

            if (appDlg.isOk()) {
                String action = PolicyOverrideConstants.GEH_IGNORE;

                if (appDlg.isPermittedApplication()) {
                    gehGroupModel.addRow(new PolicyExceptionUIObject(MSGRES.getString(
                            "com.ralrora.scm.console.ui.policy.override.override",
                            "OverridePanel.risktype.tamperProtection"), appDlg.getPrefixFileName(), action, appDlg
                            .getPermittedApplication(), null));

                    gehAddedPermittedApplicationList.add(appDlg.getPrefixFileName());
                } else {
                    ApplicationEventFilterUIObject uiObject = appDlg.getApplicationEventFilter();
                    String filterName = uiObject.getFilterName();

                    gehGroupModel.addRow(new PolicyExceptionUIObject(MSGRES.getString(
                            "com.ralrora.scm.console.ui.policy.override.override",
                            "OverridePanel.risktype.tamperProtection"), filterName, action, uiObject, null));

                    gehAddedApplicationEventFilterMap.add(filterName);
                }

                int addedRow = gehGroupTable.getRowCount() - 1;
                gehGroupTable.setRowSelectionInterval(addedRow, addedRow);
            }
        };
        return extAction;
    }

	/**
	 * Opens the trusted domain dialog and appends the chosen domain with action ignore, recording
	 * it upper-cased.
	 */
	ActionListener getTrustedURLDomainActionListener() {
		ActionListener extAction = e -> {
            TrustedURLDomainExceptionDialog domainDlg = new TrustedURLDomainExceptionDialog();
            domainDlg.setList(gehAddedTrustedUrlDomainList);
            domainDlg.setVisible(true);

            if (domainDlg.isOk()) {
            	TrustedURLDomainUIObject domainObj = domainDlg.getSelectedDomain();
            	String domainName = domainObj.getURLDomainName();

            	String action = PolicyOverrideConstants.GEH_IGNORE;
            	gehGroupModel.addRow(
            		new PolicyExceptionUIObject(
	            		MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.risktype.domainExclusion"),
	            		domainName,
	            		action,
	            		domainObj,
	            		null));
            	int addedRow = gehGroupTable.getRowCount() - 1;
            	gehGroupTable.setRowSelectionInterval(addedRow, addedRow);

            	gehAddedTrustedUrlDomainList.add(domainName.toUpperCase());
            }
        };
        return extAction;
	}

	/** Create an ActionListener to display the Certificate Exclusion dialog
	*/
	private ActionListener getCertificateActionListener(final CertificateExclusionDialog certificateDlg) {
		return e -> {
		    certificateDlg.setHashMap(gehAddedCertificateExclusionMap);
		    certificateDlg.setVisible(true);
		
		    if (certificateDlg.isOk()) {
		    	CertificateExclusionUIObject certificateObj = certificateDlg.getSelectedCertificate();
			    String certThumbprint = certificateObj.getThumbprint();
			    if (gehAddedCertificateExclusionMap.containsKey(certThumbprint)) {
		        int result = UIUtilities.confirmYesNoOptionDialog(
		        			MSGRES.getString(
				                    "com.ralrora.scm.console.ui.policy.override.override",
				                    "OverridePanel.add.warning.external.overwrittentext"),
			        		MSGRES.getString(
			                    "com.ralrora.scm.console.ui.policy.override.override",
			                    "OverridePanel.add.warning.external.title"));
		        if(result == 0) {
		        	addNewCertificate(certificateDlg);
		        }
		        else {
		        	return;
		        }
		    }
		    else {
		    addNewCertificate(certificateDlg);
		    }
		    }
		};
	}
	/**
	 * Builds a certificate row with action ignore and the certificate's display name, replaces the
	 * row with the same thumbprint or appends a new one, selects and scrolls to it, and records
	 * the thumbprint pair.
	 */
	private void addNewCertificate(final CertificateExclusionDialog certificateDlg) {
		if(certificateDlg == null) {
			return;
		}
		
		CertificateExclusionUIObject certificateObj = certificateDlg.getSelectedCertificate();
		String certThumbprint = certificateObj.getThumbprint();
		String certThumbprintSha2 = certificateObj.getThumbprintSHA2();
		String action = PolicyOverrideConstants.GEH_IGNORE;
		PolicyExceptionUIObject policyExceptionUIObject =new PolicyExceptionUIObject(
		    		MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.risktype.certificateExclusion"),
		    		null,
		    		certThumbprint,
		    		action,
		    		certificateObj,
		    		null,
		    		certificateObj.getDisplayName());
		int row = findPolicyExceptionRowIndexBySha1(certThumbprint);
		if (row >= 0) {
		    gehGroupModel.setRow(row, policyExceptionUIObject);
		    gehGroupTable.setRowSelectionInterval(row, row);
		    gehGroupTable.scrollRectToVisible(new Rectangle(gehGroupTable.getCellRect(row, 0, true)));
		}
		else {
		    gehGroupModel.addRow(policyExceptionUIObject);
		    int addedRow = gehGroupTable.getRowCount() - 1;
		    gehGroupTable.setRowSelectionInterval(addedRow, addedRow);
		    gehGroupTable.scrollRectToVisible(new Rectangle(gehGroupTable.getCellRect(addedRow, 0, true)));
		}
		// put overwrites any entry for the same thumbprint, so the map keeps one pair per
		// certificate.
		gehAddedCertificateExclusionMap.put(certThumbprint, certThumbprintSha2);
		modifyChangeablePanel();
	}

	/**
	 * Linear scan that returns the index of the first certificate row whose thumbprint equals the
	 * argument, or -1; rows of other risk types are skipped.
	 */
	private int findPolicyExceptionRowIndexBySha1(String thumbprint) {
		int noOfRows = gehGroupTable.getRowCount();
	    for(int i = 0; i < noOfRows; i ++) {
	    	PolicyExceptionUIObject obj = (PolicyExceptionUIObject) gehGroupModel.getRow(i);
		    // risk type 12 is a certificate exclusion
		    if (obj.getRiskData().getRiskType() == 12) {
		    	CertificateExclusionUIObject certificateObj = (CertificateExclusionUIObject)obj.getRiskData();
		    	if (certificateObj.getThumbprint().equals(thumbprint)) {
		    		return i;
		    	}
		    }
	    }
	    return -1;
	}

	/**
	 * Opens HPPDetectedProcessesDlg for adding and appends one Windows row per chosen process with
	 * the action the dialog set on it, recording each checksum.
	 */
	private ActionListener getHPDetectedProcessesListener() {
		ActionListener hpdAction = e -> {
            HPPDetectedProcessesDlg hppDlg =
                new HPPDetectedProcessesDlg(
                    OverridePanel.this,
                    false,
                    DETECTED_PROCESS_ACTIONS,
                    appTitleAdd,
                    appDescription,
                    true);
            hppDlg.setList(gehAddedHppDetectedProcessList);

            try {
                hppDlg.setData(null);
                hppDlg.setVisible(true);

                if (hppDlg.isOk()) {
                	DetectedProcessUIObject[] dProcs = hppDlg.getSelectedHPPRisks();

                    if (dProcs != null) {
                    	for (DetectedProcessUIObject dProc : dProcs) {
                            gehGroupModel.addRow(
                            		new PolicyExceptionUIObject(
	                            		MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.risktype.hppDetectedProcesses"),
	                            		MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.platform.windows"),
	                            		dProc.getChecksum(),
	                            		dProc.getAction(),
	                            		dProc,
	                            		null));

                            gehAddedHppDetectedProcessList.add(dProc.getChecksum());
                        }

                    	int rowCount = gehGroupTable.getRowCount();
                        if(rowCount > 0) {
                            int addedRow = rowCount - 1;
                            gehGroupTable.setRowSelectionInterval(addedRow, addedRow);
                        }
                    }
                }
            } catch (ConsoleException ex) {
                LoggerUtilities.logException(ex);
                if (ex.needRelogin()) {
                    Manager.getFrame().showLoginPanel();
                }
            }
        };
        return hpdAction;
	}

	/** Create an ActionListener to display HPP processes that are detect only.
	 */
	ActionListener getHPProcessesToDetectListener() {
		ActionListener hpdAction = e -> {
            HPPProcessesToDetectDlg hppDlg = new HPPProcessesToDetectDlg();
            hppDlg.setList(gehAddedHppProcessToDetectList);
            hppDlg.setVisible(true);

            if (hppDlg.isOk()) {
            	String rName = hppDlg.getProcessName();

            	if ((rName != null) && (rName.trim().length() > 0)) {
                String action = PolicyOverrideConstants.GEH_LOGONLY;
                gehGroupModel.addRow(
            		new PolicyExceptionUIObject(
                		MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.risktype.hppProcessesToDetect"),
                		hppDlg.getProcessName(),
                		action,
                		hppDlg.getSelectedHPPRisk(),
                		null));
                int addedRow = gehGroupTable.getRowCount() - 1;
                gehGroupTable.setRowSelectionInterval(addedRow, addedRow);

                gehAddedHppProcessToDetectList.add(hppDlg.getProcessName());
            	}
            }
        };
        return hpdAction;
	}

	/**
	 * Opens the application exclusion dialog for the given platform and appends its process;
	 * Windows checksums go to the Windows list and every other platform's to the Mac list.
	 */
	ActionListener getApplicationExclusionActionListener(String osPlatForm) {
		ActionListener extAction = e -> {
            ApplicationExclusionDialog fileDlg = new ApplicationExclusionDialog(DETECTED_PROCESS_ACTIONS, osPlatForm);

            fileDlg.setVisible(true);

            if (fileDlg.isOk()) {
            	DetectedProcessUIObject uiObject = fileDlg.getSelectedFile();
            	
                gehGroupModel.addRow(
                		new PolicyExceptionUIObject(
                		MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "OverridePanel.risktype.hppDetectedProcesses"), 
                		osPlatForm,
                		uiObject.getChecksum(),
                		uiObject.getAction(),
                		uiObject,
                		null));
                int addedRow = gehGroupTable.getRowCount() - 1;
                gehGroupTable.setRowSelectionInterval(addedRow, addedRow);

                if(PolicyExceptionUIObject.PLATFORM_WIN.equals(osPlatForm)) {
                	gehAddedHppDetectedProcessList.add(uiObject.getChecksum());
                }
                else {
                	macAddedHppDetectedProcessList.add(uiObject.getChecksum());
                }
            }
        };
        return extAction;
	}

	/** Create an ActionListener to display the Mac Folder Exclusion dialog.
	*/
	ActionListener getMacFileFolderExclusionActionListener() {
		ActionListener macFileFolderAction = e -> {
            MacFileFolderExclusionDialog fileFolderDlg =
                new MacFileFolderExclusionDialog();
            fileFolderDlg.setList(macAddedFileFolderExclusionList);
            fileFolderDlg.setVisible(true);

            if (fileFolderDlg.isOk()) {
            	String rName = fileFolderDlg.getFileName();

            	if ((rName != null) && (rName.trim().length() > 0)) {
                String action = PolicyOverrideConstants.GEH_IGNORE;

                String techString = getMacProtectTechString(fileFolderDlg.getSelectedFile());
                gehGroupModel.addRow(
            		new PolicyExceptionUIObject(
                		techString,
                		PolicyExceptionUIObject.PLATFORM_MAC,
                		fileFolderDlg.getFileName(),
                		action,
                		fileFolderDlg.getSelectedFile(),
                		null));
                int addedRow = gehGroupTable.getRowCount() - 1;
                gehGroupTable.setRowSelectionInterval(addedRow, addedRow);

                macAddedFileFolderExclusionList.add(fileFolderDlg.getFileName());
            	}
            }
        };
        return macFileFolderAction;
	}

	/**
	 * Builds the Mac technologies text as heading, " - ", then each applicable technology followed
	 * by ";": both applicable gives "heading - sonar;securityrisk;" in localized words, neither
	 * gives "heading - ".
	 */
	private String getMacProtectTechString(MacFileFolderExclusionUIObject selectedFile) {
		StringBuilder applicableTechnologies = new StringBuilder();
		applicableTechnologies.append(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "MacFileFolderExclusionDialog.heading.label"));
		applicableTechnologies.append(" - ");
		if(selectedFile.isSonarApplicable()) {
			applicableTechnologies.append(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "MacFileFolderExclusionDialog.scantype.sonar"));
			applicableTechnologies.append(";");
		}

		if(selectedFile.isSecurityRiskApplicable()) {
			applicableTechnologies.append(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", "MacFileFolderExclusionDialog.scantype.securityrisk"));
			applicableTechnologies.append(";");
		}

		return applicableTechnologies.toString();
	}

	/**
	 * Rebuilds all override items of the policy from the rows of the table.
	 */
	public boolean save() throws ConsoleException {
		int noOfRows = gehGroupTable.getRowCount();
		//Saving the PVIDs before clearing overrideitems
		int noOfItems  = gehPolicyOverride.getOverrideItemCount();
		// Known-risk name to PVID, taken from the old items before they are removed, so rows that
		// lost their PVID can get it back.
		Map<String,String> backupMap = new HashMap<String,String>();
		// Walks from the last item down so removing item i does not shift the indexes still to be
		// read.
		for(int i = noOfItems - 1; i >= 0; i--) {
		OverrideItem overItem = gehPolicyOverride.getOverrideItem(i);
		if (overItem!=null &&
			overItem.getOptSecurityRiskOverride()!=null &&
			overItem.getOptSecurityRiskOverride().getOptKnownRiskOverrride() != null) {
			KnownRiskOverrride objName = overItem.getOptSecurityRiskOverride().getOptKnownRiskOverrride();
			backupMap.put(objName.getSecurityRiskName(),objName.getOptPVID());
		}
		gehPolicyOverride.removeOverrideItem(overItem);
		//removing only obsolete item from the list which have same overrideitemid
		if (overItem != null) {
			// Also removes the obsolete-item entry with the same item id as the removed item.
			gehPolicyOverride.removeObsoleteItem(new ObsoleteItem(overItem.getI()));
		}
	}
	for(int i = 0; i < noOfRows; i ++) {
	    	PolicyExceptionUIObject obj = (PolicyExceptionUIObject) gehGroupModel.getRow(i);
		OverrideItem item = null;
		// A known-risk row with a null or blank PVID takes the PVID saved for the same risk name,
		// if any.
		if (obj.getRiskData().getRiskType() == 0) {
		KnownSecurityUIObject ksObj = (KnownSecurityUIObject)obj.getRiskData();
		if (ksObj.getPVID() == null || ksObj.getPVID().trim().compareTo("") == 0) {
			String riskName = ksObj.getSecurityRisk();
			String vid = backupMap.get(riskName);
			if (vid != null) {
				ksObj.setPVID(vid);
			}
		}
		}
	// The risk type number chooses the save* method; an unknown type leaves item null.
	switch (obj.getRiskData().getRiskType()) {
		case 0 :
			item = saveKnownRisk(obj);
			break;

		case 1 :
			item = saveHppDetectedProcesses(obj);
			break;

		case 2 :
			item = saveHppProcessesToDetect(obj);
			break;

		case 3 :
			item = saveExtensionExclusion(obj);
			break;

		case 4 :
			item = saveFileExclusion(obj);
			break;

		case 5 :
			item = saveDirectoryExclusion(obj);
			break;

		case 6 :
			item = savePermittedApplication(obj);
			break;

		case 7 :
			item = saveApplicationEventFilter(obj);
			break;

		case 8 :
			item = saveTrustedURLDomain(obj);
			break;

		case 9 :
			item = saveMacFileFolderExclusion(obj);
			break;

		case 10 :
			item = saveSysferFileControl(obj);
			break;

		case 11 :
			item = saveDnsHostFileExclusion(obj);
			break;

		case 12 :
			item = saveCertificateExclusion(obj);
			break;

		case 13 :
			item = saveNonPEFileExclusion(obj);
			break;
		default :
			break;
		}
		String source = obj.getGehSource();
		// The row's source, when present, is written onto the new item.
		if (null != source && item != null) {
			item.setOptSource(source);
		}
		gehPolicyOverride.addOverrideItem(item);
	}

	return true;
}

/**
 * Builds a DNS host file item from the row's inner detected process: checksum, alternate checksum,
 * name, path, company and size.
 */
OverrideItem saveDnsHostFileExclusion(PolicyExceptionUIObject obj) throws ConsoleException {
		OverrideItem item = new OverrideItem();

	DnsHostFileChangeExclusionUIObject dnsObj = (DnsHostFileChangeExclusionUIObject) obj.getRiskData();
	DnsHostFileOverride dnsHostFileOverride = new DnsHostFileOverride();
	item.setOptDnsHostFileOverride(dnsHostFileOverride);

	DetectedProcessUIObject dpUIObj = null;
	dpUIObj = dnsObj.getDetectedProcessUIObject();
	DetectedProcesses process = new DetectedProcesses();
	process.setChecksum(dpUIObj.getChecksum());
	process.setOptAltChecksum(dpUIObj.getAltChecksum());
	process.setProcessName(dpUIObj.getDetectedProcess());
	process.setOptPath(dpUIObj.getFilePath());
	process.setOptCompany(dpUIObj.getCompany());
	process.setOptFileSize(dpUIObj.getFileSize());
	dnsHostFileOverride.setOptDetectedProcesses(process);

	try {
		// The action label is turned into its number; a lookup failure is logged and the item is
		// returned without an action.
		item.setAction(gehActionStringToIntMap.get(obj.getAction()));
	} catch (Exception ex) {
		LoggerUtilities.logException(ex);
	}
	return item;
	}

	/**
	 * Builds a known risk item from the row's override name and the risk object's ratings, PVID
	 * and write-log flag.
	 */
	OverrideItem saveKnownRisk(PolicyExceptionUIObject obj) {
		OverrideItem item = new OverrideItem();

	KnownSecurityUIObject ksObj = (KnownSecurityUIObject) obj.getRiskData();
	SecurityRiskOverride srOver = new SecurityRiskOverride();
	item.setOptSecurityRiskOverride(srOver);
	KnownRiskOverrride knownRisk = new KnownRiskOverrride();
	srOver.setOptKnownRiskOverrride(knownRisk);
	knownRisk.setSecurityRiskName(obj.getOverride());
	knownRisk.setOptOverallRating(ksObj.getOverallRating());
	knownRisk.setOptPerformance(ksObj.getPerformance());
	knownRisk.setOptPrivacyImpact(ksObj.getPrivacyImpact());
	knownRisk.setOptPVID(ksObj.getPVID());
	System.out.println("!!!!!NOW the OverrideItem PVID value is: " + ksObj.getPVID() + "******!!!!\n");
	boolean log = ksObj.getWriteLog();
	knownRisk.setOptWriteLog(log);
	try {
		item.setAction(gehActionStringToIntMap.get(obj.getAction()));
	} catch (	Exception ex) {
		LoggerUtilities.logException(ex);
	}
	return item;
	}

	/**
	 * Reuses the Extension from the row's object, marking its OS type as "Linux" or "Windows" from
	 * the row's platform, and adds the scan categories.
	 */
	OverrideItem saveExtensionExclusion(PolicyExceptionUIObject obj) throws ConsoleException {
		OverrideItem item = new OverrideItem();

	SecurityRiskOverride srOver = new SecurityRiskOverride();
	item.setOptSecurityRiskOverride(srOver);
	ExtensionExclusionUIObject extObj = (ExtensionExclusionUIObject) obj.getRiskData();

	Extension extension = extObj.getExtension();
	if(PolicyExceptionUIObject.PLATFORM_LINUX.equals(obj.getPlatform())) {
		extension.setOptOSType("Linux");
	}

	else if(PolicyExceptionUIObject.PLATFORM_WIN.equals(obj.getPlatform())) {
		extension.setOptOSType("Windows");
	}
	srOver.setOptExtension(extension);
	srOver.setOptScanCategories(extObj.getGehScanCategories());

	try {
		item.setAction(gehActionStringToIntMap.get(obj.getAction()));
	} catch (Exception ex) {
		LoggerUtilities.logException(ex);
	}
	return item;
	}

	/**
	 * Builds a file item whose protection technologies come from parsing the row's technology
	 * text.
	 */
	OverrideItem saveFileExclusion(PolicyExceptionUIObject obj) throws ConsoleException {
		OverrideItem item = new OverrideItem();
	try {
		SecurityRiskOverride srOver = new SecurityRiskOverride();
		item.setOptSecurityRiskOverride(srOver);
		FileOverride file = new FileOverride();
		srOver.setOptFileOverride(file);
		FileExclusionUIObject fileObj = (FileExclusionUIObject) obj.getRiskData();
		file.setFilePath(fileObj.getFileExclusion());
		file.setPrefixVariable(fileObj.getPrefix());
		String technoligies = obj.getProtectionTechnology();
		if (technoligies != null) {
			// keep only the part after the '-' separator
			technoligies =
				technoligies.substring(technoligies.indexOf(45) + 1).trim();

			StringTokenizer token = new StringTokenizer(technoligies, ";");
			while (token.hasMoreTokens()) {
				ProtectionTechnology ptTech = new ProtectionTechnology();
				String scanType = token.nextToken();
				if (scanType.equals(MSGRES.getString(
									"com.ralrora.scm.console.ui.policy.override.override",
									"FileExclusionDialog.scantype.applicationcontrol"))) {
					// Application control also carries the exclude-child-processes flag from the
					// row's object.
					ptTech.setScanType(ProtectionTechnology.GEPT_ADC);
					ptTech.setOptACExcludeChildProcesses(fileObj.isACExcludeChildProcessesApplicable());
				} else {
					if (scanType.equals(MSGRES.getString(
										"com.ralrora.scm.console.ui.policy.override.override",
										"FileExclusionDialog.scantype.sonar"))) {
						ptTech.setScanType(ProtectionTechnology.GEPT_HPP);
					} else {
						if (scanType.equals(
					MSGRES.getString(
						"com.ralrora.scm.console.ui.policy.override.override",
						"FileExclusionDialog.scantype.securityrisk"))) {
							ptTech.setScanType(ProtectionTechnology.GEPT_SECURITY_RISK);
							// Scan categories are written only when the security risk technology
							// is present.
							srOver.setOptScanCategories(fileObj.getGehScanCategories());
						}
					}
				}

				file.addProtectionTechnology(ptTech);
			}
		}
		item.setAction(gehActionStringToIntMap.get(obj.getAction()));
	} catch (Exception ex) {
		LoggerUtilities.logException(ex);
	}
	return item;
	}

    /**
     * Builds a Sysfer file control item from the row's file name and prefix variable.
     */
    OverrideItem saveSysferFileControl(PolicyExceptionUIObject obj) throws ConsoleException {
        OverrideItem item = new OverrideItem();
        try {
            SysferExclusionFileControlOverride fileControl = new SysferExclusionFileControlOverride();
            item.setOptSysferExclusionFileControlOverride(fileControl);
            SysferFileControlExclusionUIObject fileControlObj = (SysferFileControlExclusionUIObject)obj
                            .getRiskData();
            fileControl.setFileControl(fileControlObj.getFileControlExclusion());
            fileControl.setPrefixVariable(fileControlObj.getPrefix());
            item.setAction(gehActionStringToIntMap.get(obj.getAction()));
        }
        catch (Exception ex) {
            LoggerUtilities.logException(ex);
        }
        return item;
    }

    /**
     * Builds a URL domain item from the row's protocol and host; only ValidationException is
     * caught here.
     */
    OverrideItem saveTrustedURLDomain(PolicyExceptionUIObject obj) throws ConsoleException {
        OverrideItem item = new OverrideItem();
        try {
            URLDomainOverride doOver = new URLDomainOverride();
            item.setOptURLDomainOverride(doOver);
            TrustedURLDomainUIObject domainObj = (TrustedURLDomainUIObject)obj.getRiskData();
            doOver.setOptProtocolValue(domainObj.getProtocol());
            doOver.setHost(domainObj.getHost());
            item.setAction(gehActionStringToIntMap.get(obj.getAction()));
        }
        catch (ValidationException ex) {
            LoggerUtilities.logException(ex);
        }
        return item;
    }

    /**
     * Builds a tamper protection item holding a permitted application name and prefix variable.
     */
    OverrideItem savePermittedApplication(PolicyExceptionUIObject obj) throws ConsoleException {
        OverrideItem item = new OverrideItem();
        try {
            TamperProtectionOverride tamper = new TamperProtectionOverride();
            item.setOptTamperProtectionOverride(tamper);
            PermittedApplication app = new PermittedApplication();
            tamper.setOptPermittedApplication(app);
            PermittedApplicationUIObject appObj = (PermittedApplicationUIObject)obj.getRiskData();
            app.setApplicationName(appObj.getApplication());
            app.setPrefixVariable(appObj.getPrefix());
            item.setAction(gehActionStringToIntMap.get(obj.getAction()));
        }
        catch (Exception ex) {
            LoggerUtilities.logException(ex);
        }
        return item;
    }

    /**
     * Builds a tamper protection item holding an event filter; application, target and event
     * details are written only when the matching "any" flag is false.
     */
    OverrideItem saveApplicationEventFilter(PolicyExceptionUIObject obj) throws ConsoleException {
        OverrideItem item = new OverrideItem();
        try {
            TamperProtectionOverride tamper = new TamperProtectionOverride();
            item.setOptTamperProtectionOverride(tamper);
            ApplicationEventFilter app = new ApplicationEventFilter();
            tamper.setOptApplicationEventFilter(app);
            ApplicationEventFilterUIObject appObj = (ApplicationEventFilterUIObject)obj.getRiskData();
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
            // The flag just copied to the schema object decides whether events are listed.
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
        catch (Exception ex) {
            LoggerUtilities.logException(ex);
        }
        return item;
    }

    /**
     * Reuses the DirectoryOverride from the row's object, marking its OS type from the row's
     * platform, and adds the scan categories.
     */
    OverrideItem saveDirectoryExclusion(PolicyExceptionUIObject obj) throws ConsoleException {
        OverrideItem item = new OverrideItem();
        try {
            SecurityRiskOverride srOver = new SecurityRiskOverride();
            item.setOptSecurityRiskOverride(srOver);
            DirectoryExclusionUIObject dirObj = (DirectoryExclusionUIObject)obj.getRiskData();
            DirectoryOverride directoryOverride = dirObj.getDirectoryOverride();
            if (PolicyExceptionUIObject.PLATFORM_LINUX.equals(obj.getPlatform())) {
                directoryOverride.setOptOSType("Linux");
            }
            else if (PolicyExceptionUIObject.PLATFORM_WIN.equals(obj.getPlatform())) {
                directoryOverride.setOptOSType("Windows");
            }
            srOver.setOptDirectoryOverride(directoryOverride);
            srOver.setOptScanCategories(dirObj.getGehScanCategories());
            item.setAction(gehActionStringToIntMap.get(obj.getAction()));
        }
        catch (Exception ex) {
            LoggerUtilities.logException(ex);
        }
        return item;
    }

    /**
     * Builds a heuristic item for a detected process; the checksum comes from the row's override
     * column, the other fields from its process object.
     */
    OverrideItem saveHppDetectedProcesses(PolicyExceptionUIObject obj) throws ConsoleException {
        OverrideItem item = new OverrideItem();
        DetectedProcessUIObject detectedProcess = (DetectedProcessUIObject)obj.getRiskData();
        HeuristicPolicyOverride polOver = new HeuristicPolicyOverride();
        item.setOptHeuristicPolicyOverride(polOver);
        DetectedProcesses detProcess = new DetectedProcesses();
        polOver.setOptDetectedProcesses(detProcess);
        detProcess.setChecksum(obj.getOverride());
        detProcess.setOptAltChecksum(detectedProcess.getAltChecksum());
        detProcess.setProcessName(detectedProcess.getDetectedProcess());
        detProcess.setOptCompany(detectedProcess.getCompany());
        detProcess.setOptPath(detectedProcess.getFilePath());
        detProcess.setOptFileSize(detectedProcess.getFileSize());
        detProcess.setOptOS(detectedProcess.getOS());
        try {
            item.setAction(gehActionStringToIntMap.get(obj.getAction()));
        }
        catch (Exception ex) {
            LoggerUtilities.logException(ex);
        }
        return item;
    }

    /**
     * Builds a file item with Mac OS for a Mac file or folder row, adding a technology entry for
     * each applicable one; scan categories go with security risk.
     */
    OverrideItem saveMacFileFolderExclusion(PolicyExceptionUIObject obj) throws ConsoleException {
        OverrideItem item = new OverrideItem();
        try {
            SecurityRiskOverride securityOver = new SecurityRiskOverride();
            item.setOptSecurityRiskOverride(securityOver);
            FileOverride file = new FileOverride();
            securityOver.setOptFileOverride(file);
            MacFileFolderExclusionUIObject fileObj = (MacFileFolderExclusionUIObject)obj.getRiskData();
            file.setFilePath(fileObj.getFileExclusion());
            file.setPrefixVariable(fileObj.getPrefix());
            file.setOptOS(FileOverride.MAC);
            if (fileObj.isSonarApplicable()) {
                ProtectionTechnology sonarProtectTech = new ProtectionTechnology();
                sonarProtectTech.setScanType(ProtectionTechnology.GEPT_HPP);
                file.addProtectionTechnology(sonarProtectTech);
            }
            if (fileObj.isSecurityRiskApplicable()) {
                ProtectionTechnology securityRiskTech = new ProtectionTechnology();
                securityRiskTech.setScanType(ProtectionTechnology.GEPT_SECURITY_RISK);
                file.addProtectionTechnology(securityRiskTech);
                securityOver.setOptScanCategories(fileObj.getGehScanCategories());
            }
            item.setAction(gehActionStringToIntMap.get(obj.getAction()));
        }
        catch (Exception ex) {
            LoggerUtilities.logException(ex);
        }
        return item;
    }

    /**
     * Builds a heuristic item naming a process to detect, taken from the row's override column.
     */
    OverrideItem saveHppProcessesToDetect(PolicyExceptionUIObject obj) throws ConsoleException {
        OverrideItem item = new OverrideItem();
        HeuristicPolicyOverride hpolOver = new HeuristicPolicyOverride();
        item.setOptHeuristicPolicyOverride(hpolOver);
        ProcessesToDetect detProcess = new ProcessesToDetect();
        hpolOver.setOptProcessesToDetect(detProcess);
        detProcess.setProcessName(obj.getOverride());
        try {
            item.setAction(gehActionStringToIntMap.get(obj.getAction()));
        }
        catch (Exception ex) {
            LoggerUtilities.logException(ex);
        }
        return item;
    }

    /**
     * Builds a certificate item from both thumbprints, issuer and signer.
     */
    OverrideItem saveCertificateExclusion(PolicyExceptionUIObject obj) throws ConsoleException {
        OverrideItem item = new OverrideItem();
        try {
            CertificateOverride certOverride = new CertificateOverride();
            item.setOptCertificateOverride(certOverride);
            CertificateExclusionUIObject certObj = (CertificateExclusionUIObject)obj.getRiskData();
            certOverride.setThumbprint(certObj.getThumbprint());
            certOverride.setOptThumbprintSHA2(certObj.getThumbprintSHA2());
            certOverride.setOptIssuer(certObj.getIssuer());
            certOverride.setOptSigner(certObj.getSigner());
            item.setAction(gehActionStringToIntMap.get(obj.getAction()));
        }
        catch (Exception ex) {
            ConsoleLogger.log(ex);
        }
        return item;
    }

    /**
     * Builds a non-PE file item from the row object's actor type, actor, name, checksum,
     * description and size.
     */
    OverrideItem saveNonPEFileExclusion(PolicyExceptionUIObject obj) throws ConsoleException {
        OverrideItem item = new OverrideItem();
        try {
            NonPEFileOverride nonPEFileOverride = new NonPEFileOverride();
            item.setOptNonPEFileOverride(nonPEFileOverride);
            NonPEFileExclusionUIObject nonPEFileExclusionUIObject = (NonPEFileExclusionUIObject)obj.getRiskData();
            nonPEFileOverride.setOptActorType(nonPEFileExclusionUIObject.getActorType());
            nonPEFileOverride.setOptActor(nonPEFileExclusionUIObject.getActor());
            nonPEFileOverride.setOptName(nonPEFileExclusionUIObject.getFileName());
            nonPEFileOverride.setOptCheckSum(nonPEFileExclusionUIObject.getFileFingerPrint());
            nonPEFileOverride.setOptDescription(nonPEFileExclusionUIObject.getFileDescription());
            nonPEFileOverride.setOptFileSize(nonPEFileExclusionUIObject.getFileSize());
            item.setAction(gehActionStringToIntMap.get(obj.getAction()));
        }
        catch (Exception ex) {
            ConsoleLogger.log(ex);
        }
        return item;
    }

    /**
     * Maps a PolicyOverrideConstants action, compared case-insensitively, to the same numbers
     * initActionMap uses, or -1 when none matches; the argument must not be null.
     */
    static int convertActionStringtoInt(String acString) {
        if (acString.equalsIgnoreCase(PolicyOverrideConstants.GEH_IGNORE)) {
            return 0;
        }
        else if (acString.equalsIgnoreCase(PolicyOverrideConstants.GEH_LOGONLY)) {
            return 3;
        }
        else if (acString.equalsIgnoreCase(PolicyOverrideConstants.GEH_BLOCK)) {
            return 1;
        }
        else if (acString.equalsIgnoreCase(PolicyOverrideConstants.GEH_QUARANTINE)) {
            return 2;
        }
        else if (acString.equalsIgnoreCase(PolicyOverrideConstants.GEH_REMOVE)) {
            return 4;
        }
        else if (acString.equalsIgnoreCase(PolicyOverrideConstants.GEH_PROMPT)) {
            return 5;
        }
        return -1;
    }

    /**
     * Returns the PolicyOverrideConstants spelling for any case variant of a known action, or null
     * when none matches; the argument must not be null.
     */
    String convertActionSchemaStringtoVal(String acString) {
        if (acString.equalsIgnoreCase(PolicyOverrideConstants.GEH_IGNORE)) {
            return PolicyOverrideConstants.GEH_IGNORE;
        }
        else if (acString.equalsIgnoreCase(PolicyOverrideConstants.GEH_LOGONLY)) {
            return PolicyOverrideConstants.GEH_LOGONLY;
        }
        else if (acString.equalsIgnoreCase(PolicyOverrideConstants.GEH_BLOCK)) {
            return PolicyOverrideConstants.GEH_BLOCK;
        }
        else if (acString.equalsIgnoreCase(PolicyOverrideConstants.GEH_QUARANTINE)) {
            return PolicyOverrideConstants.GEH_QUARANTINE;
        }
        else if (acString.equalsIgnoreCase(PolicyOverrideConstants.GEH_REMOVE)) {
            return PolicyOverrideConstants.GEH_REMOVE;
        }
        else if (acString.equalsIgnoreCase(PolicyOverrideConstants.GEH_PROMPT)) {
            return PolicyOverrideConstants.GEH_PROMPT;
        }
        return null;
    }

    /**
     * Stores the policy and loads its items into the table; a ConsoleException is logged, and a
     * login-required one shows the login panel instead of propagating.
     */
    public void setPolicyOverride(PolicyOverride policyOverride) throws ConsoleException {
        gehPolicyOverride = policyOverride;
        try {
            updateValues();
        }
        catch (ConsoleException ex) {
            LoggerUtilities.logException(ex);
            if (ex.needRelogin()) {
                Manager.getFrame().showLoginPanel();
            }
        }
    }

    /*
     * Update the panel when policyoverride is set or changed
     */
    protected void updateValues() throws ConsoleException {
        if (null == gehPolicyOverride) {
            return;
        }
        isCloudExceptionPolicy = false;
        Vector<SourceInfo> sources = gehPolicyOverride.getSourceInfo();
        // One source with exclusiveEdit set is enough to mark the policy as a cloud exception
        // policy.
        for (SourceInfo sourceInfo : sources) {
            if (null != sourceInfo.getOptexclusiveEdit() && sourceInfo.getOptexclusiveEdit() == true) {
                isCloudExceptionPolicy = true;
                break;
            }
        }

        isNotCloudEnrolledOrCloudPolicy = !isCloudEnrolled || isCloudExceptionPolicy;
        isNotCloudEnrolledOrSepPolicy = !isCloudEnrolled || !isCloudExceptionPolicy;

        int noOfRisks = this.gehPolicyOverride.getOverrideItemCount();
        for (int i = 0; i < noOfRisks; i++) {
            OverrideItem overItem = this.gehPolicyOverride.getOverrideItem(i);
            SecurityRiskOverride secRisk = null;
            HeuristicPolicyOverride heRisk = null;
            TamperProtectionOverride tamper = null;
            URLDomainOverride domain = null;
            SysferExclusionFileControlOverride control = null;
            DnsHostFileOverride dnsHostFileOverride = null;
            CertificateOverride certificateOverride = null;
            NonPEFileOverride nonPEFileOverride = null;

            // URL domain and certificate items are read only when not enrolled or the policy is a
            // cloud one.
            if (isNotCloudEnrolledOrCloudPolicy) {
                domain = overItem.getOptURLDomainOverride();
                certificateOverride = overItem.getOptCertificateOverride();
            }

            // Tamper protection, DNS host file and Sysfer items are read only when not enrolled or
            // the policy is not a cloud one.
            if (isNotCloudEnrolledOrSepPolicy) {
                tamper = overItem.getOptTamperProtectionOverride();
                dnsHostFileOverride = overItem.getOptDnsHostFileOverride();
                control = overItem.getOptSysferExclusionFileControlOverride();
            }

            heRisk = overItem.getOptHeuristicPolicyOverride();
            secRisk = overItem.getOptSecurityRiskOverride();
            nonPEFileOverride = overItem.getOptNonPEFileOverride();

            // An item that carries several kinds can add a row for each of them.
            if (secRisk != null) {
                updateSecurityRisk(overItem);
            }
            if (heRisk != null) {
                updateHeuristicPolicyOverride(overItem);
            }
            if (tamper != null) {
                updateTamperProtectionOverride(overItem);
            }
            if (domain != null) {
                updateURLDomainOverride(overItem);
            }
            if (control != null) {
                updateSysferFileControlOverride(overItem);
            }
            if (dnsHostFileOverride != null) {
                updateDnsHostFileChangeExclusion(overItem, dnsHostFileOverride);
            }
            if (certificateOverride != null) {
                updateCertificateOverride(overItem);
            }
            if (nonPEFileOverride != null) {
                updateNonPEFileOverride(overItem);
            }
        }
        // Selecting the first row fills the detail area and sets the buttons.
        if (gehGroupTable.getRowCount() > 0) {
            gehGroupTable.setRowSelectionInterval(0, 0);
        }
    }

    /**
     * Adds a row for the first kind found in the security risk part, in the order known risk,
     * file, directory, extension; a missing scan category value falls back to the default.
     */
    void updateSecurityRisk(OverrideItem overItem) throws ConsoleException {
        SecurityRiskOverride sRisk = overItem.getOptSecurityRiskOverride();
        if (sRisk != null) {
            Integer scanCategories = sRisk.getOptScanCategories();
            if (scanCategories == null) {
                scanCategories = sRisk.getDefScanCategories();
            }
            KnownRiskOverrride knRisk = sRisk.getOptKnownRiskOverrride();
            // Known risks and extensions are skipped for a cloud policy on an enrolled console;
            // the checks then continue to the next kinds.
            if ((knRisk != null) && isNotCloudEnrolledOrSepPolicy) {
                updateKnownSecurityRisk(overItem, knRisk);
                return;
            }

            FileOverride filOverride = sRisk.getOptFileOverride();
            if (filOverride != null) {
                // Files marked with the Mac OS go to the Mac loader; all others load as Windows
                // file exclusions.
                if (FileOverride.MAC.equals(filOverride.getOptOS())) {
                    updateMacFileFolderExclusion(overItem, filOverride);
                } else {
                    updateFileExclusion(overItem, filOverride, scanCategories);
                }
                return;
            }
            DirectoryOverride dirOverride = sRisk.getOptDirectoryOverride();
            if (dirOverride != null) {
                updateDirectoryExclusion(overItem, dirOverride, scanCategories);
                return;
            }

            Extension excl = sRisk.getOptExtension();
            if ((excl != null) && isNotCloudEnrolledOrSepPolicy) {
                updateExtensionExclusion(overItem, excl, scanCategories);
                return;
            }
        }
    }

    /**
     * Loads a permitted application if present, otherwise an application event filter.
     */
    void updateTamperProtectionOverride(OverrideItem overItem) throws ConsoleException {
        TamperProtectionOverride tamper = overItem.getOptTamperProtectionOverride();
        PermittedApplication app = tamper.getOptPermittedApplication();
        if (app != null) {
            updatePermittedApplication(overItem, app);
            return;
        }
        ApplicationEventFilter appEvent = tamper.getOptApplicationEventFilter();
        if (appEvent != null) {
            updateApplicationEventFilter(overItem, appEvent);
            return;
        }
    }

    /**
     * Loads a URL domain item as a row named by the object's combined domain name and records that
     * name upper-cased; errors are logged.
     */
    void updateURLDomainOverride(OverrideItem overItem) throws ConsoleException {
        URLDomainOverride domain = overItem.getOptURLDomainOverride();
        TrustedURLDomainUIObject domObj = new TrustedURLDomainUIObject();
        try {
            String protocol;
            String host;
            protocol = domain.getOptProtocolValue();
            host = domain.getHost();
            domObj.setProtocol(protocol);
            domObj.setHost(host);
            String actionV = gehActionIntToStringMap.get(overItem.getAction());
            String domainName = domObj.getURLDomainName();
            PolicyExceptionUIObject polObj = new PolicyExceptionUIObject(
                            MSGRES
                                            .getString(
                                                            "com.ralrora.scm.console.ui.policy.override.override",
                                                            "OverridePanel.risktype.domainExclusion"),
                            domainName, actionV, domObj, overItem.getOptSource());
            gehGroupModel.addRow(polObj);
            gehAddedTrustedUrlDomainList.add(domainName.toUpperCase());
        }
        catch (Exception ex) {
            LoggerUtilities.logException(ex);
        }
    }


	/**
	 * Loads an extension item; OS type "Linux" gives a Linux row, while "Windows", null or empty
	 * gives a Windows row, each recorded in its list.
	 */
	void updateExtensionExclusion(OverrideItem overItem, Extension ext, 
		int scanCategories)
            throws ConsoleException
    {
        ExtensionExclusionUIObject exObj = new ExtensionExclusionUIObject(ext,
                scanCategories);
        try
        {
           String actionV = gehActionIntToStringMap.get(overItem.getAction());

            PolicyExceptionUIObject poObj = new PolicyExceptionUIObject(
                    MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override",
                        "OverridePanel.risktype.extensionExclusion"),     
                    ext.getContent(), actionV,
                    exObj, overItem.getOptSource());
            // Any other OS type adds the row without a platform and without recording the
            // extension.
            if ("Linux".equals(ext.getOptOSType()))
            {
                poObj.setPlatform(PolicyExceptionUIObject.PLATFORM_LINUX);
                linuxGehAddedExtensionExclusionList.add(ext.getContent());
            }
            else if ("Windows".equals(ext.getOptOSType())
                || ext.getOptOSType() == null
                || ext.getOptOSType().length() <= 0)
            {
                poObj.setPlatform(PolicyExceptionUIObject.PLATFORM_WIN);
                gehAddedExtensionExclusionList.add(ext.getContent());
            }
            gehGroupModel.addRow(poObj);
        }
        catch (Exception ex)
        {
            LoggerUtilities.logException(ex);
        }
    }

	/**
	 * Loads a DNS host file item as a Windows row keyed by the process checksum, copying the
	 * present optional fields and the action label into both UI objects.
	 */
	void updateDnsHostFileChangeExclusion(OverrideItem oveItem, DnsHostFileOverride dnsHostFileOverride)
            throws ConsoleException
    {
        DnsHostFileChangeExclusionUIObject dnsObj = new DnsHostFileChangeExclusionUIObject();
        DetectedProcessUIObject detObj = new DetectedProcessUIObject();
        DetectedProcesses detProcess = dnsHostFileOverride.getOptDetectedProcesses();
        detObj.setChecksum(detProcess.getChecksum());
        if (detProcess.getProcessName() != null)
            detObj.setDetectedProcess(detProcess.getProcessName());
        if (detProcess.getProcessName() != null)
            detObj.setProductName(detProcess.getProcessName());
        if (detProcess.getOptPath() != null)
            detObj.setFilePath(detProcess.getOptPath());
        if (detProcess.getOptCompany() != null)
            detObj.setCompany(detProcess.getOptCompany());
		if (detProcess.getOptFileSize() != null)
            detObj.setFileSize(detProcess.getOptFileSize());
		if (detProcess.getOptAltChecksum() != null) 
			detObj.setAltChecksum(detProcess.getOptAltChecksum());
		
		String actionV = gehActionIntToStringMap.get(oveItem.getAction());
		detObj.setAction(actionV);
		dnsObj.setAction(actionV);
		
        dnsObj.setDetectedProcessUIObject(detObj);

        try
        {
            PolicyExceptionUIObject polObj = new PolicyExceptionUIObject(
                    MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override", 
                        "OverridePanel.risktype.dnsHostFileChangeExclusion"), 
					PolicyExceptionUIObject.PLATFORM_WIN,
                    detObj.getChecksum(),
                    actionV,
					dnsObj, 
					oveItem.getOptSource());
            gehGroupModel.addRow(polObj);
            gehAddedDnsAndHostFileChangeExclusionList.add(detObj.getChecksum());
        }
        catch (Exception ex)
        {
           LoggerUtilities.logException(ex);
        }
    }

	/**
	 * Loads a directory item and shows its path with its prefix variable; Linux rows and
	 * qualifying Windows rows are recorded in their maps.
	 */
	void updateDirectoryExclusion(OverrideItem overItem, 
		DirectoryOverride dir, 
		int scanCategories
		)
            throws ConsoleException
    {
        DirectoryExclusionUIObject dirObj = new DirectoryExclusionUIObject(dir,
                scanCategories);
        try
        {
            String actionV = gehActionIntToStringMap.get(overItem.getAction());

            String dirPath = dir.getOptDirectoryPath();

            String prefix = dir.getPrefixVariable();
            // A missing scan type defaults to the security risk scan type.
            int scanType = (dir.getOptScanType() == null) ? DirectoryExclusionUIObject.SECURITY_RISK
                : dir.getOptScanType().intValue();
            // A prefix other than the first directory key is shown as %prefix% before the path;
            // for example prefix WINDIR and path \temp give %WINDIR%\temp, and a null path gives
            // %WINDIR%.
            if (!prefix.equalsIgnoreCase(ConstantValue.getDirKeysByIndex(0)))
            {
                if (dirPath != null)
                    dirPath = "%" + prefix + "%" + dirPath;
                else
                    dirPath = "%" + prefix + "%";
            }
            PolicyExceptionUIObject polObj = new PolicyExceptionUIObject(
                    getDirScanType(scanType), 
                    dirPath, 
                    actionV, 
                    dirObj, 
                    overItem.getOptSource());
			// A non-empty OS type other than "Windows" always adds the row; only "Linux" also sets
			// the platform and records the path.
			if (!"Windows".equals(dir.getOptOSType())
				&& dir.getOptOSType() != null
				&& dir.getOptOSType().length() > 0)
			{
                if ("Linux".equals(dir.getOptOSType()))
                {
                    polObj.setPlatform(PolicyExceptionUIObject.PLATFORM_LINUX);
                    addToLinuxDirectoryExclusionMap(scanType, DirectoryExclusionDialog.
                        getProfileFormatLinuxDirectory(dirPath));
                }
                gehGroupModel.addRow(polObj);
            }
            // In a cloud-enrolled, non-cloud policy only ADC directory exclusions are shown.
            else if (scanType == DirectoryExclusionUIObject.ADC 
                    || !isCloudEnrolled 
                    || isCloudExceptionPolicy)
            {
                // Windows rows that fail the condition above are not added to the table at all.
                polObj.setPlatform(PolicyExceptionUIObject.PLATFORM_WIN);
                addToDirectoryExclusionMap(scanType, dirPath);
                gehGroupModel.addRow(polObj);
            }
            
        }
        catch (Exception ex)
        {
            LoggerUtilities.logException(ex);
        }
    } // updateDirectoryExclusion

   /**
    * Loads a certificate item as a row keyed by its thumbprint, showing the display name, and
    * records the thumbprint pair.
    */
   private void updateCertificateOverride(OverrideItem overrideItem) throws ConsoleException
   {
       CertificateOverride certificateOverride = overrideItem
               .getOptCertificateOverride();
       CertificateExclusionUIObject certObj = new CertificateExclusionUIObject();

       try{  
           
           String issuer       = certificateOverride.getOptIssuer();
           String signer       = certificateOverride.getOptSigner();
           String thumbprint   = certificateOverride.getThumbprint();
           String thumbprintSHA2 = certificateOverride.getOptThumbprintSHA2();

           certObj.setIssuer(issuer);
           certObj.setSigner(signer);
           certObj.setThumbprint(thumbprint);
           certObj.setThumbprintSHA2(thumbprintSHA2);
           String actionV = gehActionIntToStringMap.get(overrideItem
                   .getAction());

           PolicyExceptionUIObject pObj = new PolicyExceptionUIObject(
                        MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override",
                        "OverridePanel.risktype.certificateExclusion"),
           			    null, 
                        thumbprint,
                        actionV, 
                        certObj, 
                        overrideItem.getOptSource(), 
                        certObj.getDisplayName());
           
           gehGroupModel.addRow(pObj);
           gehAddedCertificateExclusionMap.put(thumbprint, thumbprintSHA2);
       }catch (Exception ex)
       {
       		ConsoleLogger.log(ex);
       }
   }

    /**
     * Loads a non-PE item; the UI object keeps the numeric action while the row shows the action
     * label.
     */
    private void updateNonPEFileOverride(OverrideItem overrideItem) throws ConsoleException
    {
        NonPEFileOverride nonPEFileOverride = overrideItem.getOptNonPEFileOverride();
        NonPEFileExclusionUIObject uiObject = new NonPEFileExclusionUIObject(nonPEFileOverride);
        uiObject.setAction(overrideItem.getAction());

        try
        {
            String actionV = gehActionIntToStringMap.get(overrideItem.getAction());
            String override = uiObject.getOverride();

            uiObject.setAction(overrideItem.getAction());
            PolicyExceptionUIObject pObj = new PolicyExceptionUIObject(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override",
                "OverridePanel.risktype.nonPEFileException"),     
                override,
    			actionV,
    			uiObject,
    			overrideItem.getOptSource());
            gehGroupModel.addRow(pObj);
            gehNonPEFileExclusionList.add(override);
        }
        catch (Exception ex)
        {
       		ConsoleLogger.log(ex);
        }
    }

	/**
	 * Appends a path to the Windows map list for the scan type, creating the list on its first
	 * use; a path already present is added again.
	 */
	private void addToDirectoryExclusionMap(int scanType, String dirPath)
	{
		// put to the added list
		String scanTypeStr = String.valueOf(scanType);
		if (!gehAddedDirectoryExclusionMap.containsKey(scanTypeStr))
		{
			ArrayList<String> strList = new ArrayList<String>();
			strList.add(dirPath);
			gehAddedDirectoryExclusionMap.put(scanTypeStr, strList);
		}
		else
		{
			ArrayList<String> dirList = gehAddedDirectoryExclusionMap.get(scanTypeStr);
			dirList.add(dirPath);
		}
	}
	
	/**
	 * Linux counterpart of addToDirectoryExclusionMap, used with profile-format paths.
	 */
	private void addToLinuxDirectoryExclusionMap(int scanType, String dirPath)
	{
		// put to the added list
		String scanTypeStr = String.valueOf(scanType);
		if (!gehAddedLinuxDirectoryExclusionMap.containsKey(scanTypeStr))
		{
			ArrayList<String> strList = new ArrayList<String>();
			strList.add(dirPath);
			gehAddedLinuxDirectoryExclusionMap.put(scanTypeStr, strList);
		}
		else
		{
			ArrayList<String> dirList = gehAddedLinuxDirectoryExclusionMap.get(scanTypeStr);
			dirList.add(dirPath);
		}
	}

	/**
	 * Loads a Windows file item, showing its path with any prefix variable and a technologies text
	 * in the format saveFileExclusion parses.
	 */
	void updateFileExclusion(OverrideItem overItem, FileOverride file, 
		int scanCategories)
			throws ConsoleException
	{
		FileExclusionUIObject dObj = new FileExclusionUIObject(file, scanCategories);

		try
		{
			String actionV = gehActionIntToStringMap.get(overItem.getAction());
			String filePath = file.getFilePath();
			String prefix = file.getPrefixVariable();
			
			if (!prefix.equalsIgnoreCase(ConstantValue.getDirKeysByIndex(0)))
				filePath = "%" + prefix + "%" + filePath;

			StringBuilder applicableTechnolies=new StringBuilder();	
			applicableTechnolies.append(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override",
                        "FileExclusionDialog.heading.label"));
			applicableTechnolies.append(" - ");
			
			int prTechCount = file.getProtectionTechnologyCount();
			if (prTechCount > 0)
			{
				for (int i = 0; i < prTechCount; i++)
				{
					ProtectionTechnology prTech = file.getProtectionTechnology(i);
					// NOTE:
					// For exception, scantype==HPP presents SONAR type.
					if (prTech.getScanType().equals(ProtectionTechnology.GEPT_ADC))
					{
                        // Application control is listed only when not enrolled or for a non-cloud
                        // policy, and carries the child-process flag into the UI object.
                        if(isNotCloudEnrolledOrSepPolicy) {
                            applicableTechnolies.append(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override",
                                    "FileExclusionDialog.scantype.applicationcontrol"));
                            applicableTechnolies.append(";");
                                
                            if (prTech.getOptACExcludeChildProcesses() != null)
                                dObj.setACExcludeChildProcessesApplicable(prTech.getOptACExcludeChildProcesses());
                        }
					}
					else if (prTech.getScanType().equals(ProtectionTechnology.GEPT_SECURITY_RISK))
					{
                        // Security risk and sonar are listed only when not enrolled or for a cloud
                        // policy.
                        if(isNotCloudEnrolledOrCloudPolicy) {
                            applicableTechnolies.append(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override",
                                    "FileExclusionDialog.scantype.securityrisk"));
                            applicableTechnolies.append(";");
                        }
					}
					else if (prTech.getScanType().equals(ProtectionTechnology.GEPT_HPP))
					{
                        if(isNotCloudEnrolledOrCloudPolicy) {
                            applicableTechnolies.append(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override",
                                    "FileExclusionDialog.scantype.sonar"));
                            applicableTechnolies.append(";");
                        }
					}
				}
			}
			else
			{
                // An item with no technologies is shown as a security risk exclusion.
                if(isNotCloudEnrolledOrCloudPolicy) {
                    applicableTechnolies.append(MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override",
                                "FileExclusionDialog.scantype.securityrisk"));
                    applicableTechnolies.append(";");
                }
			}
			
			PolicyExceptionUIObject prObj = new PolicyExceptionUIObject(
						applicableTechnolies.toString(),
						filePath, 
						actionV,
						dObj, 
						overItem.getOptSource());
						
			gehGroupModel.addRow(prObj);
			// The prefixed path is recorded, the same form the row shows.
			gehAddedFileExclusionList.add(filePath);
		}
		catch (Exception ex)
		{
			LoggerUtilities.logException(ex);
		}
	} // updateFileExclusion
    
	//SysferExclusionFileControlOverride
	void updateSysferFileControlOverride(OverrideItem ovItem) throws ConsoleException
	{
        SysferExclusionFileControlOverride deControl = ovItem.getOptSysferExclusionFileControlOverride();
        SysferFileControlExclusionUIObject deObj=new SysferFileControlExclusionUIObject();
        deObj.setFileControlExclusion(deControl.getFileControl());
        deObj.setPrefix(deControl.getPrefixVariable());

        try
        {
			String actionV=gehActionIntToStringMap.get(ovItem.getAction());
			String fileControl=deControl.getFileControl();

            String prefix=deControl.getPrefixVariable();
				if(!prefix.equalsIgnoreCase(ConstantValue.getDirKeysByIndex(0)))
					fileControl="%"+prefix+"%"+fileControl;

			PolicyExceptionUIObject poObj=new PolicyExceptionUIObject(
                MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override",
                "OverridePanel.risktype.fileControlExclusion"),
		            fileControl,
		            actionV,
		            deObj,
					ovItem.getOptSource());
		 	gehGroupModel.addRow(poObj);
			gehAddedSysferFileControlList.add(fileControl);
		}
		catch(Exception ex)
		{
			    LoggerUtilities.logException(ex);
		}

	}
	
		/**
		 * Loads a permitted application, shown and recorded as %prefix% plus the name when the
		 * prefix is not the first directory key.
		 */
		void updatePermittedApplication(OverrideItem overrideItem, PermittedApplication app) throws ConsoleException
		{		
			PermittedApplicationUIObject deObj=new PermittedApplicationUIObject();
			deObj.setApplication(app.getApplicationName());
			deObj.setPrefix(app.getPrefixVariable());

			try
			{
				String actionV = gehActionIntToStringMap.get(overrideItem.getAction());
				String filePath = app.getApplicationName();
				String prefix = app.getPrefixVariable();
				
				if (!prefix.equalsIgnoreCase(ConstantValue.getDirKeysByIndex(0)))
					filePath = "%" + prefix + "%" + filePath;

				PolicyExceptionUIObject poObj=new PolicyExceptionUIObject(
								MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override",
                                    "OverridePanel.risktype.tamperProtection"),
								filePath,
								actionV,
								deObj,
								overrideItem.getOptSource());

				gehGroupModel.addRow(poObj);
				gehAddedPermittedApplicationList.add(filePath);
			}
			catch (Exception ex)
			{
				LoggerUtilities.logException(ex);
			}
		}
		
		/**
		 * Loads an application event filter, copying application, target and event details only
		 * when the matching "any" flag is false.
		 */
		void updateApplicationEventFilter(OverrideItem ovItem, ApplicationEventFilter app) throws ConsoleException
		{
			ApplicationEventFilterUIObject  deObj=new ApplicationEventFilterUIObject();
			deObj.setFilterName(app.getFilterName());

			Long dt=app.getOptFilterDate();

			// A filter without a date gets the current time.
			if(dt!=null)
				deObj.setFilterDate(dt.longValue());
			else
				deObj.setFilterDate(System.currentTimeMillis());

			deObj.setAnyApplication(app.getAnyApplication());

			if(!app.getAnyApplication()){

				deObj.setApplicationName(app.getOptApplicationName());
				deObj.setPrefixApplication(app.getOptApplicationPrefixVariable());
				deObj.setApplicationInclude(app.getOptIncludeApplication());

			}

			deObj.setAnyTarget(app.getAnyTarget());

			if(!app.getAnyTarget()){
				deObj.setTargetName(app.getOptTargetName());
				deObj.setPrefixTarget(app.getOptTargetPrefixVariable());
				deObj.setTargetInclude(app.getOptIncludeTarget());
			}

			deObj.setAnyEvent(app.getAnyEvent());

			if(!app.getAnyEvent()){

				Vector<String> ev=new Vector<String>();	

				for(int i=0;i<app.getEventCount();i++) {

					ev.add((app.getEvent(i)).getContent());

				}
				deObj.setEventList(ev);

			}
							
			try
			{
				String actionV=gehActionIntToStringMap.get(ovItem.getAction());
				PolicyExceptionUIObject poObj=new PolicyExceptionUIObject(
                                    MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override",
                                        "OverridePanel.risktype.tamperProtection"),
									app.getFilterName(),
									actionV,
									deObj,
									ovItem.getOptSource());
				gehGroupModel.addRow(poObj);
				gehAddedApplicationEventFilterMap.add(app.getFilterName());
	
			}
			catch (Exception ex)
			{
				LoggerUtilities.logException(ex);
			}
	
		}
		
	/**
	 * Loads a known risk as a row keyed by its name, copying the ratings that are present and the
	 * PVID.
	 */
	void updateKnownSecurityRisk(OverrideItem overrideItem, KnownRiskOverrride knownRisk)
	{
		KnownSecurityUIObject knObj = new KnownSecurityUIObject();
		knObj.setSecurityRisk(knownRisk.getSecurityRiskName());

		if (knownRisk.getOptOverallRating() != null)
			knObj.setOverallRating(knownRisk.getOptOverallRating());

		if (knownRisk.getOptPerformance() != null)
			knObj.setPerformance(knownRisk.getOptPerformance());

		if (knownRisk.getOptPrivacyImpact() != null)
			knObj.setPrivacyImpact(knownRisk.getOptPrivacyImpact());

		knObj.setPVID(knownRisk.getOptPVID());

		String actionV = gehActionIntToStringMap.get(overrideItem.getAction());
		PolicyExceptionUIObject poObj=new PolicyExceptionUIObject(
				MSGRES.getString("com.ralrora.scm.console.ui.policy.override.override",
				    "OverridePanel.risktype.knownRisk"), 
					knownRisk.getSecurityRiskName(),				
					actionV,
					knObj, 
					overrideItem.getOptSource()); 
					
		gehGroupModel.addRow(poObj);
		gehAddedKnownSecurityList.add(knownRisk.getSecurityRiskName());
	}
	
	/**
	 * Loads a detected process, only when not enrolled or for a cloud policy, and a process to
	 * detect without that check.
	 */
	void updateHeuristicPolicyOverride(OverrideItem ovItem) throws ConsoleException
	{
		HeuristicPolicyOverride heRisk = ovItem.getOptHeuristicPolicyOverride();
		if(heRisk==null){
			return ;		
		}

		DetectedProcesses detectedProcess=heRisk.getOptDetectedProcesses();
		ProcessesToDetect prProcess=heRisk.getOptProcessesToDetect();
		if(detectedProcess!=null && isNotCloudEnrolledOrCloudPolicy)updateDetectedProcesses(ovItem,detectedProcess);
		if(prProcess!=null)updateProcessesToDetect(ovItem,prProcess);
		
	}

	/**
	 * adds a detected process row to the table
	 * 
	 * @param overrideItem
	 * @param deProcess
	 * @throws ConsoleException 
	 */
	void updateDetectedProcesses(OverrideItem overrideItem,
			DetectedProcesses deProcess) throws ConsoleException {
		DetectedProcessUIObject detectedObj = new DetectedProcessUIObject();
		detectedObj.setDetectedProcess(deProcess.getProcessName());
		detectedObj.setChecksum(deProcess.getChecksum());
		if (deProcess.getProcessName() != null) {
			detectedObj.setDetectedProcess(deProcess.getProcessName());
		}
		if (deProcess.getProcessName() != null) {
			detectedObj.setProductName(deProcess.getProcessName());
		}
		if (deProcess.getOptPath() != null) {
			detectedObj.setFilePath(deProcess.getOptPath());
		}
		if (deProcess.getOptCompany() != null) {
			detectedObj.setCompany(deProcess.getOptCompany());
		}

		if (deProcess.getOptFileSize() != null) {
			detectedObj.setFileSize(deProcess.getOptFileSize());
		}
		if (deProcess.getOptAltChecksum() != null) {
			detectedObj.setAltChecksum(deProcess.getOptAltChecksum());
		}
		if (deProcess.getOptOS() != null) {
			detectedObj.setOS(deProcess.getOptOS());
		}

		try {
			String actionV = gehActionIntToStringMap.get(overrideItem
					.getAction());

			PolicyExceptionUIObject poObj = new PolicyExceptionUIObject(
					MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.policy.override.override",
									"OverridePanel.risktype.hppDetectedProcesses"),
					detectedObj.getOSPlatFormString(),
					deProcess.getChecksum(), actionV, detectedObj,
					overrideItem.getOptSource());

			gehGroupModel.addRow(poObj);
			gehAddedHppDetectedProcessList.add(deProcess.getChecksum());
		} catch (Exception ex) {
			LoggerUtilities.logException(ex);
		}
	}

	/**
	 * adds a process to detect row to the table
	 * 
	 * @param ovItem
	 * @param prProcess
	 * @throws ConsoleException 
	 */
	void updateProcessesToDetect(OverrideItem ovItem, ProcessesToDetect prProcess) throws ConsoleException {

		ProcessesToDetectUIObject deObj = new ProcessesToDetectUIObject();
		deObj.setDetectedProcess(prProcess.getProcessName());

		try {

			String actionV = gehActionIntToStringMap.get(ovItem.getAction());

			PolicyExceptionUIObject pObj = new PolicyExceptionUIObject(
					MSGRES.getString(
							"com.ralrora.scm.console.ui.policy.override.override",
							"OverridePanel.risktype.hppProcessesToDetect"),
					prProcess.getProcessName(), actionV, deObj,
					ovItem.getOptSource());

			gehGroupModel.addRow(pObj);
			gehAddedHppProcessToDetectList.add(prProcess.getProcessName());
		} catch (Exception ex) {
			LoggerUtilities.logException(ex);
		}
	}

	/**
	 * Loads a Mac file or folder item, setting sonar or security risk from its technologies and
	 * taking scan categories with security risk.
	 */
	void updateMacFileFolderExclusion(OverrideItem oItem, FileOverride file)
			throws ConsoleException {
		MacFileFolderExclusionUIObject dObj = new MacFileFolderExclusionUIObject();
		dObj.setFileExclusion(file.getFilePath());
		dObj.setPrefix(file.getPrefixVariable());
		for (ProtectionTechnology pt : file.getProtectionTechnology()) {
			if (pt.getScanType() != null
					&& pt.getScanType().equals(ProtectionTechnology.GEPT_HPP)) {
				dObj.setSonarApplicable(true);
			}
			if (pt.getScanType() != null
					&& pt.getScanType().equals(
							ProtectionTechnology.GEPT_SECURITY_RISK)) {
				dObj.setSecurityRiskApplicable(true);

				if (oItem.getOptSecurityRiskOverride() != null) {
					dObj.setGehScanCategories(oItem
							.getOptSecurityRiskOverride()
							.getOptScanCategories());

				}
			}
		}
		try {
			String actionV = gehActionIntToStringMap.get(oItem.getAction());
			String filePath = file.getFilePath();
			String prefix = file.getPrefixVariable();
			// The Mac prefix check uses the Mac directory keys instead of the Windows ones.
			if(!prefix.equalsIgnoreCase(ConstantValue.getMacDirKeysByIndex(0))) {
				filePath = "%" + prefix + "%" + filePath;
			}
			String protectTech = getMacProtectTechString(dObj);
			PolicyExceptionUIObject pObj = new PolicyExceptionUIObject(protectTech,
					PolicyExceptionUIObject.PLATFORM_MAC,
					filePath, actionV, dObj,
					oItem.getOptSource());
			gehGroupModel.addRow(pObj);
			macAddedFileFolderExclusionList.add(filePath);
		} catch (Exception ex) {
			LoggerUtilities.logException(ex);
		}
	}
	/**
	 * Class that shows the combo box that allows to select the override action.
	 */
	private class OverrideComboBoxEditor extends AbstractCellEditor implements
			TableCellEditor, TableCellRenderer {
		private static final long serialVersionUID = 1L;
		/**
		 * One combo box and one label serve every row, and both are refilled on each render or
		 * edit call.
		 */
		JComboBox<Object> actionComboBox = new JComboBox<>();

		JLabel actionLbl = new JLabel();

		/**
		 * Choice sets per risk type; the single-entry arrays supply the fixed label text.
		 */
		String[] actionStringsRisk = {
				MSGRES.getString(
						"com.ralrora.scm.console.ui.policy.override.override",
						"PolicyOverride.ignore"),
				MSGRES.getString(
						"com.ralrora.scm.console.ui.policy.override.override",
						"PolicyOverride.logonly") };

		String[] actionStringsIgnBlQuLog = {
				MSGRES.getString(
						"com.ralrora.scm.console.ui.policy.override.override",
						"PolicyOverride.ignore"),
				MSGRES.getString(
						"com.ralrora.scm.console.ui.policy.override.override",
						"PolicyOverride.block"),
				MSGRES.getString(
						"com.ralrora.scm.console.ui.policy.override.override",
						"PolicyOverride.quarantine"),
				MSGRES.getString(
						"com.ralrora.scm.console.ui.policy.override.override",
						"PolicyOverride.logonly"),
				MSGRES.getString(
						"com.ralrora.scm.console.ui.policy.override.override",
						"PolicyOverride.remove") };

		String[] actionStringsHPP = { MSGRES.getString(
				"com.ralrora.scm.console.ui.policy.override.override",
				"PolicyOverride.ignore") };
		String[] actionStringsRiskIgnore = { MSGRES.getString(
						"com.ralrora.scm.console.ui.policy.override.override",
						"PolicyOverride.ignore") };
		String[] actionStringsRiskLogonly = { MSGRES.getString(
				"com.ralrora.scm.console.ui.policy.override.override",
				"PolicyOverride.logonly") };

		String[] actionStringsDomainIgnore = { MSGRES.getString(
				"com.ralrora.scm.console.ui.policy.override.override",
				"PolicyOverride.ignore") };

		public OverrideComboBoxEditor() {
			PopupMenuListener pml = new PopupMenuListener() {
				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				}

				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
					// Closing the popup commits the chosen item at once, so the table stores
					// getCellEditorValue without a further click.
					stopCellEditing();
				}

				public void popupMenuCanceled(PopupMenuEvent e) {
				}
			};
			actionComboBox.addPopupMenuListener(pml);
			actionComboBox.setBorder(null);
			// The item listener also fires while the combo box is refilled for rendering, so the
			// detail area is refreshed then as well.
			actionComboBox.addItemListener(e -> modifyChangeablePanel());
		}

		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int column) {
			// Emptying the combo first means rows shown as a fixed label leave it empty, which
			// getCellEditorValue detects.
			actionComboBox.removeAllItems();
			PolicyExceptionUIObject rowData = (PolicyExceptionUIObject) gehGroupModel.getRow(row);
			ExceptionUIObject rObj = rowData.getRiskData();
			int riskType = rObj.getRiskType();
			// riskType selects which actions the row may use
			switch (riskType) {
			// Known risks choose between ignore and log only.
			case 0:
				addItemInComboBox(this.actionStringsRisk);
				actionComboBox.setSelectedItem(rowData.getAction());
				break;
			case 1:
				// Windows detected processes choose among five actions; other platforms show a
				// fixed ignore label.
				if (PolicyExceptionUIObject.PLATFORM_WIN.equals(rowData
						.getPlatform())) {
					addItemInComboBox(this.actionStringsIgnBlQuLog);
					actionComboBox.setSelectedItem(rowData.getAction());
				} else {
					actionLbl.setText(this.actionStringsRiskIgnore[0]);
					return actionLbl;
				}

				break;
			case 2:
				actionLbl.setText(this.actionStringsRiskLogonly[0]);
				return actionLbl;
			case 3:
			case 4:
			case 5:
			case 9:
			case 10:
				actionLbl.setText(this.actionStringsRiskIgnore[0]);
				return actionLbl;
			case 6:
			case 7:
				actionLbl.setText(this.actionStringsHPP[0]);
				return actionLbl;
			case 8:
			case 12:
				actionLbl.setText(this.actionStringsDomainIgnore[0]);
				return actionLbl;
			case 11:
				// These items are objects holding a label and a value, so selection goes by the
				// stored value.
				addItemInComboBox(DNS_HOSTFILE_CHANGE_ACTIONS);
				setActionComboBoxSelectedItem(rowData.getAction());
				break;
			case 13:
				addItemInComboBox(NON_PE_FILE_ACTIONS);
				setActionComboBoxSelectedItem(rowData.getAction());
				break;
			default:
				break;
			}
			// A cloud exception policy disables the combo box.
			if (isCloudExceptionPolicy) {
				actionComboBox.setEnabled(false);
			}
			// Unknown risk types get an empty combo box.
			return actionComboBox;
		}

		void addItemInComboBox(String[] items) {
			actionComboBox.removeAllItems();
			for (String item : items)
				actionComboBox.addItem(item);
		}
		void addItemInComboBox(OverrideActionCheckboxItem[] items) {
			actionComboBox.removeAllItems();
			for (OverrideActionCheckboxItem item : items)
				actionComboBox.addItem(item);
		}
		/**
		 * Selects the first item whose value, or whose string for plain items, matches
		 * case-insensitively; with no match the first item is selected, for example an unknown
		 * value on a non-PE row shows the quarantine entry.
		 */
		void setActionComboBoxSelectedItem(String value) {
			for (int i = 0; i< actionComboBox.getItemCount(); i++) {
				Object obj = actionComboBox.getItemAt(i);
				String itemValue = "";
				if(obj instanceof OverrideActionCheckboxItem) {
					OverrideActionCheckboxItem item = (OverrideActionCheckboxItem)obj;
					itemValue = item.getValue();
				}else {
					itemValue = (String)obj;
				}
				
				if(itemValue.equalsIgnoreCase(value)) {
					actionComboBox.setSelectedIndex(i);
					return;
				}
			}
			actionComboBox.setSelectedIndex(0);
		}
		/**
		 * An empty combo means the cell was a fixed label, so its text is the value; for action
		 * items the value, not the label, goes into the model.
		 */
		public Object getCellEditorValue() {
			if (actionComboBox.getItemCount() == 0) {
				return actionLbl.getText();
			} else {
				if(actionComboBox.getSelectedItem() instanceof OverrideActionCheckboxItem) {
					OverrideActionCheckboxItem item = (OverrideActionCheckboxItem) actionComboBox.getSelectedItem();
					return item.getValue();
				}
				return actionComboBox.getSelectedItem();
			}
		}

		/**
		 * The renderer reuses the editor component, so displayed and edited cells look the same.
		 */
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			return getTableCellEditorComponent(table, value, isSelected, row,
					column);
		}
	}

	/**
	 * Class for displaying popup menu in the main table panel.
	 */
	private class OverrideTableCellMenu extends JPopupMenu {
		private static final long serialVersionUID = 1L;

		public OverrideTableCellMenu() {
			initialize();
		}

		private void initialize() {
			// Refilling the shared Add submenu also replaces the menu item fields set by
			// prepareAndSetPopupMenuItems.
			add.removeAll();
			prepareAndSetPopupMenuItems(add);

			// The actions are created once and kept in fields; their enabled states are recomputed
			// below for every new menu.
			if (deleteAction == null) {
				deleteAction = new AbstractAction(
						UIText.get(769)) {
					private static final long serialVersionUID = 1L;

					public void actionPerformed(ActionEvent e2) {
						try {
							deleteAction();
						} catch (Exception e1) {
							LoggerUtilities.logException(e1);
						}
					}
				};
			}
			if (editAction == null) {
				editAction = new AbstractAction(UIText.get(1024)) {
					private static final long serialVersionUID = 1L;

					public void actionPerformed(ActionEvent e1) {
						editAction();
					}
				};
			}

			if (copyAction == null) {
				copyAction = new AbstractAction(UIText.get(520)) {
					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(ActionEvent e) {
						copyRules();
						// pasteAction is created later in this same method, so it exists by the
						// time a copy is chosen.
						pasteAction.setEnabled(isEnablePasteAction());
					}
				};
			}

			if (pasteAction == null) {
				pasteAction = new AbstractAction(UIText.get(3840)) {
					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(ActionEvent e) {
						pasteObjects();
					}
				};
			}
			deleteAction.setEnabled(isEnableDeleteAction());
			editAction.setEnabled(isEnableEditAction());
			copyAction.setEnabled(isEnableCopyAction());
			pasteAction.setEnabled(isEnablePasteAction());

			add(add);
			add(editAction);
			add(deleteAction);
			add(copyAction);
			add(pasteAction);
		}
	}

	/**
	 * Delete needs a writable panel, an enabled table, a policy that is not a cloud exception
	 * policy and at least one selected row.
	 */
	private boolean isEnableDeleteAction() {
		if (!isReadonly) {
			if (gehGroupTable.isEnabled()) {
				if (isCloudExceptionPolicy) {
					return false;
				}
				if (gehGroupTable.getSelectedRowCount() > 0) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Edit needs the same conditions as delete, exactly one selected row, and a row that is not a
	 * known risk (type 0).
	 */
	private boolean isEnableEditAction() {
		if (!isReadonly) {
			if (gehGroupTable.isEnabled()) {
				if (isCloudExceptionPolicy) {
					return false;
				}
				if (1 == gehGroupTable.getSelectedRowCount()) {
					int row = gehGroupTable.getSelectedRow();
					PolicyExceptionUIObject obj = (PolicyExceptionUIObject) gehGroupModel.getRow(row);
					if (obj.getRiskData().getRiskType() == 0) {
						return false;
					} else {
						return true;
					}
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Copy is disabled for cloud exception policies and when a selected known
	 * risk is not valid for copying.
	 * 
	 * @return
	 */
	boolean isEnableCopyAction() {
		if (isCloudExceptionPolicy) {
			return false;
		}
		if (gehGroupTable.getSelectedRowCount() <= 0) {
			return false;
		}

		boolean hasNotCopyableKnownRisk = Arrays.stream(gehGroupTable.getSelectedRows())
			.mapToObj(row -> (PolicyExceptionUIObject) gehGroupModel.getRow(row))
			.filter(obj -> obj.getRiskData().getRiskType() == 0)
			.map(PolicyExceptionUIObject::getRiskData)
			.anyMatch(ksObj -> !ExceptionPolicyUtility.isValidKnownRisk(
							((KnownSecurityUIObject) ksObj).getPVID(), ((KnownSecurityUIObject) ksObj).getSecurityRisk()));
		
		if (hasNotCopyableKnownRisk) {
			ConsoleLogger.log(
					"OverridePanel >> allowCopy: Known Risks are not allowed for copy!");
			return false;
		}

		return true;
	}

	/**
	 * Paste needs a writable panel, an enabled table, no cloud exception policy and copied
	 * PolicyExceptionUIObject entries on the clipboard.
	 */
	private boolean isEnablePasteAction() {
		if (!isReadonly) {
			if (gehGroupTable.isEnabled()) {
				if (isCloudExceptionPolicy) {
					return false;
				}
				if (!PolicyHandler
						.hasCopiedObjects(PolicyExceptionUIObject.class)) {
					return false;
				} else {
					return true;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Maps a directory scan type to its label; any scan type other than the four listed gets the
	 * security risk label.
	 */
	private String getDirScanType(int scanType) {
		String riskTypeStr = MSGRES
				.getString(
						"com.ralrora.scm.console.ui.policy.override.override",
						"OverridePanel.risktype.dirSecurityRiskExclusion");
		if (scanType == DirectoryExclusionUIObject.SECURITY_RISK) {
			riskTypeStr = MSGRES
					.getString(
							"com.ralrora.scm.console.ui.policy.override.override",
							"OverridePanel.risktype.dirSecurityRiskExclusion");
		} else if (scanType == DirectoryExclusionUIObject.TRUSCAN) {
			riskTypeStr = MSGRES
					.getString("com.ralrora.scm.console.ui.policy.override.override",
							"OverridePanel.risktype.dirTruscanExclusion");
		} else if (scanType == DirectoryExclusionUIObject.ALL) {
			riskTypeStr = MSGRES
					.getString("com.ralrora.scm.console.ui.policy.override.override",
							"OverridePanel.risktype.dirAllExclusion");
		} else if (scanType == DirectoryExclusionUIObject.ADC) {
			riskTypeStr = MSGRES
					.getString("com.ralrora.scm.console.ui.policy.override.override",
							"OverridePanel.risktype.adcExclusion");
		}
		return riskTypeStr;
	}

	/**
	 * Builds the file technologies text as heading, " - ", then each applicable technology
	 * followed by ";" in the order application control, sonar, security risk; for example a
	 * console that is not enrolled with application control and security risk gives "heading -
	 * appcontrol;securityrisk;" in localized words.
	 */
	String getApplicableTechnologies(FileExclusionUIObject exclusionObject) {
		StringBuilder applicableTechnologies = new StringBuilder();
		applicableTechnologies.append(MSGRES.getString(
				"com.ralrora.scm.console.ui.policy.override.override",
				"FileExclusionDialog.heading.label"));
		applicableTechnologies.append(" - ");
		
		// Application control is listed only when not cloud enrolled or for SEP policies
		if (isNotCloudEnrolledOrSepPolicy && exclusionObject.isAdcApplicable()) {
			applicableTechnologies.append(MSGRES.getString(
					"com.ralrora.scm.console.ui.policy.override.override",
					"FileExclusionDialog.scantype.applicationcontrol"));
			applicableTechnologies.append(";");
		}
		// The following 2 scan types are listed only when not cloud enrolled or for cloud policies
		if (isNotCloudEnrolledOrCloudPolicy) {
			if (exclusionObject.isSonarApplicable()) {
				applicableTechnologies.append(MSGRES.getString(
						"com.ralrora.scm.console.ui.policy.override.override",
						"FileExclusionDialog.scantype.sonar"));
				applicableTechnologies.append(";");
			}
			if (exclusionObject.isSecurityRiskApplicable()) {
				applicableTechnologies.append(MSGRES.getString(
						"com.ralrora.scm.console.ui.policy.override.override",
						"FileExclusionDialog.scantype.securityrisk"));
				applicableTechnologies.append(";");
			}
		}
		return applicableTechnologies.toString();
	}
}
