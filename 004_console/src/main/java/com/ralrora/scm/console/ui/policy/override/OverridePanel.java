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

/*
 * Policy override panel: the table of overrides, its buttons, and the
 * detail area.
 */
public class OverridePanel extends JPanel
    implements ContentSensitiveHelpPage {

    private class OverrideTableCellListener
        extends MouseAdapter {
        @Override
		public void mouseClicked(MouseEvent e1) {
        	// rowAtPoint returns -1 for a click below the last row. This listener is also attached
        	// to the scroll pane viewport, so a click on empty space clears the selection.
        	int row = gehGroupTable.rowAtPoint(e1.getPoint());
        	
        	if(row<0) {
        		gehGroupTable.clearSelection();
        	}

            // A double left click edits the row only while edit is enabled. A right click opens
            // the row menu only when isNotCloudEnrolledOrSepPolicy holds. The two are exclusive,
            // so a double left click never opens the menu.
            if (isEnableEditAction() && (e1.getModifiers()&InputEvent.BUTTON1_MASK) != 0 && e1.getClickCount() == 2) {
                editAction();
            }else if (isNotCloudEnrolledOrSepPolicy && ((e1.getModifiers()&InputEvent.BUTTON3_MASK) != 0)) {
                // A new popup menu is built on each right click, so its items reflect the current
                // state.
                OverrideTableCellMenu popupMenu=new OverrideTableCellMenu();
                popupMenu.show(e1.getComponent(),e1.getX(),e1.getY());
            }
        }
    }
    
	private static final long serialVersionUID = -4145637932051837145L;
	private static final MessageResources MSGRES =
            MessageResources.getInstance();
	private static final String GEH =
            "com.ralrora.scm.console.ui.policy.override.override";
	private PolicyOverride gehPolicyOverride;
	private JTextField gehNameField;
	private JTextArea gehDescField;
	
	JTable gehGroupTable;
	JMenu add = new JMenu(UIText.get(5));
	
	private JButton gehAddButton;
	private JButton gehEditButton;
	private JButton gehDeleteButton;
	private JButton gehCopyButton;
	private JButton gehPasteButton;
	private JPopupMenu gehMainRiskPopup = new JPopupMenu();
	private JPanel gehChangeablePanel;
	
	private JLabel gehPtDescLabel;
	private ReadOnlyTextArea gehOverrideDescLabel;
	private JLabel gehActionDescLabel;
	private JLabel[] gehOtherFieldName;
	private JLabel[] gehOtherFieldContent;
	private JMenuItem directoryMenu;
	private JMenuItem linuxDirectoryMenu;
	private JMenuItem extensionMenu;
	private JMenuItem linuxExtensionMenu;

	private static final int MAX_NUM_FIELDS = 6;
	
	private HashMap<String, Integer> gehActionStringToIntMap;
	private HashMap<Integer, String> gehActionIntToStringMap;
	private ArrayList<String> gehAddedKnownSecurityList;
    private ArrayList<String> gehAddedExtensionExclusionList;
    private ArrayList<String> gehAddedHppDetectedProcessList;
    
    private ArrayList<String> macAddedHppDetectedProcessList;
    private ArrayList<String> gehAddedHppProcessToDetectList;
    private ArrayList<String> gehAddedFileExclusionList;
    private HashMap<String, ArrayList<String>> gehAddedDirectoryExclusionMap;
    private HashMap<String, ArrayList<String>> gehAddedLinuxDirectoryExclusionMap;
    private ArrayList<String> gehAddedPermittedApplicationList;
    private ArrayList<String> gehAddedApplicationEventFilterMap;
    private ArrayList<String> macAddedFileFolderExclusionList;
    
	private ArrayList<String> gehAddedTrustedUrlDomainList;
    private ArrayList<String> gehAddedSysferFileControlList;
    private ArrayList<String> gehAddedDnsAndHostFileChangeExclusionList;
    
    private ArrayList<String> linuxGehAddedExtensionExclusionList;
    private Map<String, String> gehAddedCertificateExclusionMap;
    private ArrayList<String> gehNonPEFileExclusionList;
    
    private static final Icon downIcon =
            new ImageIcon(
                    Toolkit.getDefaultToolkit().getImage(
                    ConsoleMain.class.getResource("standardArrow.gif")));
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
	private static final float [] COL_SIZE = {
	        0.50f, 0.10f, 0.25f, 0.05f, 0.10f};
	SortableTableModel gehGroupModel = null;
	/* actions for Edit, Delete buttons and Edit menu of popup menu */
    private Action editAction = null;
    private Action deleteAction = null;
    private Action copyAction = null;
    private Action pasteAction = null;
    private boolean isReadonly;
    private final boolean isCloudEnrolled;
    
    boolean isCloudExceptionPolicy;
    
    private boolean isNotCloudEnrolledOrCloudPolicy;
    private boolean isNotCloudEnrolledOrSepPolicy;
    
    /**
     * In these entries, the label and the value are the same localized string.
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
     * This array is public and its order sets the order of the non-PE file actions: quarantine,
     * block, log only, ignore.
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
     * The last entry shows the dnsHostBlock label but carries the same value as the ordinary block
     * action.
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
    
    private final String appTitleAdd = MSGRES.getString(GEH, "HPPDetectedProcessesDlg.heading.add");
    private final String appTitleEdit = MSGRES.getString(GEH, "HPPDetectedProcessesDlg.heading.edit");
    private final String appDescription = MSGRES.getString(GEH, "HPPDetectedProcessesDlg.heading.desc");
    private final String dnsTitleAdd = MSGRES.getString(GEH, "HPPDetectedProcessesDlg.dnshostfile.heading.add");
    private final String dnsTitleEdit = MSGRES.getString(GEH, "HPPDetectedProcessesDlg.dnshostfile.heading.edit");

    public OverridePanel(boolean isCloudEnrolled) {
    	this.isCloudEnrolled = isCloudEnrolled;
 		isCloudExceptionPolicy = false;
 		    
 		// Both flags are computed once, here, from the value just assigned to
 		// isCloudExceptionPolicy (false). Later changes to that field do not update them. For
 		// example, with isCloudEnrolled true, isNotCloudEnrolledOrCloudPolicy is false and
 		// isNotCloudEnrolledOrSepPolicy is true.
 		isNotCloudEnrolledOrCloudPolicy = (!isCloudEnrolled || isCloudExceptionPolicy);
 		isNotCloudEnrolledOrSepPolicy = (!isCloudEnrolled || !isCloudExceptionPolicy);
 		    
        // initialize() builds the table and buttons before the added-item maps and the action map
        // are set up.
        initialize();
        initAddedMaps();
        
        initActionMap();
    }
    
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
        exceptionsPanel.add(getTablePanel());        
        exceptionsPanel.add(Box.createVerticalStrut(5));        
        exceptionsPanel.add(getButtonPanel());
        
        // This runs after getButtonPanel(), whose add button shows gehMainRiskPopup when clicked.
        prepareAndSetPopupMenuItems(gehMainRiskPopup);
        
        newPanel.add(exceptionsPanel, BorderLayout.CENTER);
        
        JPanel detailPanel = new JPanel();
        layout = new BoxLayout(detailPanel, BoxLayout.Y_AXIS);
        detailPanel.setLayout(layout);
        detailPanel.add(new AvTemplatePane(MSGRES
                .getString(GEH,
                        "OverridePanel.heading.overrideDetails"), null));
        detailPanel.add(Box.createVerticalStrut(5));
        detailPanel.add(getChangeablePanel());
        detailPanel.add(Box.createVerticalStrut(20));
        newPanel.add(detailPanel, BorderLayout.SOUTH);
        // The outer layout is set before the composed panel is added, so the panel lands in the
        // CENTER region.
        setLayout(new BorderLayout());
        add(newPanel, BorderLayout.CENTER);
        
    }

	@Override
	public String getContentSensitiveHelpToken() {
		return "sesm_policies_dialog_geh_override";
	}
    
    JPanel makePolicyPanel() {
        JLabel nameLabel = new JLabel(MSGRES.getString(GEH,
                "OverviewPanel.label.policyName"));
        gehNameField = new JTextField();
        
        GridBagConstraints g1 = new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 10, 0);        
        // The name field spans four grid columns and takes all extra horizontal space (weightx 1).
        // Its internal padding of 400 widens its minimum size.
        GridBagConstraints g2 = new GridBagConstraints(1, 0, 4, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 400, 0);
        
        GridBagConstraints g3 = new GridBagConstraints(0, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 0, 0, 0), 10, 0);
        // The description area spans four columns and three rows, to the right of its label.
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

    JPanel getTablePanel() {
    	    JPanel groupPanel = new JPanel();
    	    	   
    	    // this is a special table model, in that only the action cell is
    	    // made editable.
    	    gehGroupModel = new SortableTableModel() {

    	        private static final long serialVersionUID = 5705805922857032904L;

    	        @Override
				public boolean isCellEditable(int row, int col) {
    	            // Only column 3, the action column, is always editable. The other columns
    	            // follow the base model's rule.
    	            return col == 3 ? true : super.isCellEditable(row, col);
    	        }
    	    };
    	    
    	    gehGroupModel.setColumnNames(TABLE_TITLE);
    	    gehGroupTable = new StripesTable(gehGroupModel, false, false);
    	    
    	    gehGroupModel.addMouseListenerToHeaderInTable(gehGroupTable);
    	    
    	    // for presentation and editing reasons, this cell is set editable.
    	    TableColumn useCol = gehGroupTable.getColumnModel()
    	            .getColumn(3);
    	    // The same editor class is used as both renderer and editor, so the action cell looks
    	    // the same whether or not it is being edited.
    	    useCol.setCellRenderer(new OverrideComboBoxEditor());
    	    useCol.setCellEditor(new OverrideComboBoxEditor());
    	    
    	    TableColumn platformCol = gehGroupTable.getColumnModel()
    	            .getColumn(1);
    	    platformCol.setCellRenderer(new PlatformIconNameCellRenderer());
    	    
    	    Dimension size = gehGroupTable.getPreferredScrollableViewportSize();
    	    // The viewport is sized to show five rows. For example, a row height of 16 and a
    	    // margin of 1 gives (16+1)*5 = 85 pixels.
    	    gehGroupTable.setPreferredScrollableViewportSize(new Dimension(size.width, 
    	        (gehGroupTable.getRowHeight()+gehGroupTable.getRowMargin())*5));
    	    gehGroupTable.setShowGrid(true);
    	    
    	    // COL_SIZE holds fractions of the viewport width that sum to 1.0, in TABLE_TITLE
    	    // order. At 600 pixels, the override column gets 300 and the action column 30.
    	    UIUtilities.setTableColumnWidth(gehGroupTable,
    	            COL_SIZE, (int) gehGroupTable
    	            .getPreferredScrollableViewportSize().getWidth());
    	    gehGroupTable.addMouseListener(new OverrideTableCellListener());
    	    groupPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));
    	    groupPanel.setLayout(new BorderLayout());

    	    JScrollPane pane = new JScrollPane();
            UiUtilities.setupScrollPane(pane, gehGroupTable);
            pane.getViewport().addMouseListener(new OverrideTableCellListener());
            
            // Every selection change refreshes the four button states and rebuilds the detail
            // area, so both always match the current selection.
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
    
    JPanel getButtonPanel() {
        /* buttons for add, edit, delete, copy, paste */
        JPanel bPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        // Each button is created only when its field is still null, so a later call reuses the
        // existing instance.
        if (gehAddButton == null) {
    		gehAddButton = new JButton(MSGRES.getString(GEH, "OverridePanel.button.add"));
    	    gehAddButton.setIcon(downIcon);
    	    gehAddButton.setHorizontalTextPosition(SwingConstants.LEADING);
    	    gehAddButton.addActionListener(e -> {
                // The popup is attached to the add button and shown just below it, in bPanel
                // coordinates.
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
        
        // Exceptions thrown by deleteAction are logged here and do not propagate to the Swing
        // event thread.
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
        gehCopyButton.addActionListener(e -> {
            // Copying changes the clipboard, so the paste button is re-evaluated right after the
            // copy. A selection change alone would not refresh it.
            copyRules();
            gehPasteButton.setEnabled(isEnablePasteAction());
        });

        // These set the initial enabled states before any selection exists. After that, the
        // selection listener keeps them current.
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
    	int[] select = gehGroupTable.getSelectedRows();

        // With an empty selection, nothing is copied and the clipboard keeps its previous
        // contents.
        if (select.length <= 0) {
            ConsoleLogger.log("copyRules >> No rows are selected");
            return;
        }

        List<PolicyExceptionUIObject> copiedObjects = new ArrayList<>(select.length);
        for (int row : select) {
            // Each selected row is cast to PolicyExceptionUIObject. Rows of any other type would
            // throw ClassCastException.
            copiedObjects.add((PolicyExceptionUIObject) gehGroupModel.getRow(row));
        }
        PolicyHandler.copyObjects(copiedObjects, PolicyExceptionUIObject.class.getName());
	}

    /**
     * Adds a new row to the table for each object on the policy clipboard,
     * built from the copied object's fields.
     */
    private void pasteObjects() {
    	// Pasting is ignored for a cloud exception policy.
    	if (isCloudExceptionPolicy) {
            return;
        }

        List<PolicyExceptionUIObject> copiedObjects = (List<PolicyExceptionUIObject>) PolicyHandler.getPastedObjects(PolicyExceptionUIObject.class);

        int count = copiedObjects.size();
        ConsoleLogger.log("pasteObjects() size : " + count);

        // An empty clipboard, or one holding no PolicyExceptionUIObject entries, adds no rows.
        if (count <= 0) {
            ConsoleLogger.log("Copied Objects doesn't match with paste request. Copy Clipboard is empty");
            return;
        }

        // Each pasted row is a new object built from the copied fields, with null passed in the
        // sixth constructor position instead of the copied value.
        copiedObjects.stream().forEach(c -> gehGroupModel.addRow(
                new PolicyExceptionUIObject(c.getProtectionTechnology(),
                        c.getPlatform(), c.getOverride(), c.getAction(), c.getRiskData(), null, c.getGehOverrideDisplayName())));
	}
    

    /* Checks whether the table holds rows with the same string form */
    public boolean isDuplicateEntriesPresent() {

        // Rows are compared by their toString() form, so two rows count as duplicates only if
        // their string forms match.
        List<PolicyExceptionUIObject> allRows = (List<PolicyExceptionUIObject>) (List) gehGroupModel.getAllRows();

        long allRowCount = allRows.size();
        ConsoleLogger.log("isDuplicateEntriesPresent >> allRowCount : " + allRowCount);
        // An empty table has no duplicates. For example, rows with string forms "a", "b", "a" give
        // 2 distinct out of 3, so the result is true.
        if (allRows.size() > 0) {
            long distinctRowCount = allRows.stream().map(c -> c.toString()).distinct().count();
            ConsoleLogger.log("isDuplicateEntriesPresent distinctRowCount >> " + distinctRowCount);
            return distinctRowCount != allRowCount;
        }
        return false;
    }
    
}
