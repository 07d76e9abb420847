/*
 * Swing panel that edits one HostIntegrityObject: a radio-button choice of the
 * HostIntegrityTrigger value, and a table of requirements shown as a Windows group and a Mac group
 * whose rows can be folded. setObject must run before anything else, because it binds hiObj,
 * creates or rebinds the two group objects, selects the radio from the stored trigger and fills
 * the table. Each table action changes hiObj first, then the group objects, and then rebuilds all
 * rows from the groups through updateReqMode. save writes the trigger back to hiObj and the
 * folding flags to ConsoleOptions, keyed by the policy id.
 */
package com.ralrora.scm.console.ui.policy.hi;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.HiHostIntegrityPolicy;
import com.ralrora.scm.common.configobject.schema.HiRequirement;
import com.ralrora.scm.common.configobject.schema.HostIntegrityTrigger;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.handler.WashIDHandler;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.AbstractHIRequirementObject;
import com.ralrora.scm.console.logicobject.HiRequirementGroupObject;
import com.ralrora.scm.console.logicobject.HiRequirementObject;
import com.ralrora.scm.console.logicobject.HostIntegrityObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.ConsoleOptions;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.hi.customized.CustomRequirementDlg;
import com.ralrora.scm.console.ui.policy.hi.predefined.PredefinedRequirementDlg;
import com.ralrora.scm.console.ui.policy.hi.predefined.PredefinedType;
import com.ralrora.scm.console.ui.util.CustomTableModel;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.StringUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.xml.sax.SAXException;

/**
 * Implements ContentSensitiveHelpPage only to hand out a fixed help token; all editing state lives
 * in hiObj, the two group objects and requirementModel.
 */
public class HIRequirementPanel extends javax.swing.JPanel implements ContentSensitiveHelpPage {
    
    private static final long serialVersionUID = 1L;
    
    // popup menu
    private static final int IMPORT_EXPORT_MENU = 0;
    /**
     * Popup kinds passed to MouseListener: IMPORT_EXPORT_MENU is used for the empty viewport area,
     * POPUP_OR_EDIT_MENU for the table itself, which also opens the edit dialog on double click.
     */
    private static final int POPUP_OR_EDIT_MENU = 1;
    
    // HI Checking panel
    private static final String HI_CHECKING_PANEL_TITLE = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.hi.hi", "HIRequirementPanel.title.HICheckingPanel");    
    // Requirements panel
    private static final String[] TABLE_TITLE = new String[] {
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi",
                "HIRequirementPanel.title.ExpandOrCollapse"),
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi",
                "HIRequirementPanel.title.Name"),
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi",
                "HIRequirementPanel.title.Enable"),
    };
    // rate to devide the width
    private static final float[] COL_SIZE_RATE = { 0.1f, 0.8f, 0.1f };
    
    /**
     * Shared option store that keeps the folded state of each group per policy id, so the layout
     * survives between panels; it is read in updateGroupObjects and written in save.
     */
    private final ConsoleOptions consoleOption = ConsoleOptions.getInstance();

    /**
     * Null until setObject is called; save, every action handler and actionStatusChanged
     * dereference it, directly or through the groups.
     */
    private HostIntegrityObject hiObj;
    // HI Checking setting
    private JRadioButton jRBNever; // never do hi checking
    private JRadioButton jRBAlways; // always do hi checking
    /**
     * Stays in the ButtonGroup even when the license check leaves it off the screen, so
     * updatePanel can still select it for a BY_ENFORCER policy.
     */
    private JRadioButton jEBEnforce; // only do hi checking if enf
    private JRadioButton jRBSystem; // depends the system flag
        
    /**
     * Rows are AbstractHIRequirementObject values: group header rows, whose isGroupObject is true,
     * followed by the HiRequirementObject rows of that group.
     */
    private JTable jTRequirement;
    
    private Action add;
    private Action delete;
    private Action edit;
    private Action up;
    private Action down;
    private Action copy;
    private Action paste;
    private Action importAction;
    private Action export;
    
    /**
     * Its rows are always rebuilt from getTableData; only editRequirment, delete and the move
     * methods change single rows directly.
     */
    private CustomTableModel requirementModel;    
    /**
     * Both popups are built on first use and then reused; since they hold the shared Action
     * objects, their items follow the enabling set by actionStatusChanged.
     */
    private JPopupMenu impExpPopup;
    private JPopupMenu delExpMenu;
    
    private boolean libDownloaded;
    /**
     * Set only by setReadOnly; it is passed to the edit dialogs opened later and keeps paste
     * disabled.
     */
    private boolean isReadonly;
    
    // HI Requirement Group
    private HiRequirementGroupObject windowsGroup;
    /**
     * Both groups are created once, on the first setObject, and later calls only rebind them to
     * the new hiObj and restore their folding.
     */
    private HiRequirementGroupObject macGroup;
    
    /** Creates new form HIRequirementPanel */
    public HIRequirementPanel() {
        // The actions must exist before initialize runs, because getButtonPanel wraps the Action
        // fields in JButtons and would otherwise get nulls.
        initializeAction();
        initialize();
    }
    
    /**
     * Maps the selected radio to a trigger value; BY_ENFORCER is the start value, so it is kept
     * both when jEBEnforce is chosen and when no radio is selected. The group objects must already
     * exist, so setObject has to have run.
     */
    public void save() {
        Integer tType = HostIntegrityTrigger.BY_ENFORCER;
        if (jRBNever.isSelected()) {
            tType = HostIntegrityTrigger.ALWAYS_OFF;
        } else if (jRBAlways.isSelected()) {
            tType = HostIntegrityTrigger.ALWAYS_ON;
        } else if (jRBSystem.isSelected()) {
            tType = HostIntegrityTrigger.BY_SEM_SERVER;
        }
        
        hiObj.setHostIntegrityTriggerType(tType);
        
        // remember the folding status of each group
        consoleOption.setHIReqTableShowStatus(hiObj.getId(), windowsGroup.isFolded(), macGroup.isFolded());
    }
    
    /**
     * Adds a template rule set for one client type. Names already in that type's group form the
     * list used for renaming, every rule becomes a new HiRequirementObject in hiObj, and the new
     * objects are appended to the group before the table is rebuilt.
     */
    private void updateTemplate(Hashtable<String, ConfigObject> newRules, String clientTypeStr) {
        // backup old names
        List<String> nameList = new ArrayList<String>();
        List<HiRequirementObject> reqObjs = null;
        // Any client type other than Mac or Windows leaves reqObjs null, so renaming then works
        // against an empty name list.
        if ("Mac".equalsIgnoreCase(clientTypeStr)) {
            reqObjs = macGroup.getHiRequirementObjectsInGroup();
        } else if ("Windows".equalsIgnoreCase(clientTypeStr)) {
            reqObjs = windowsGroup.getHiRequirementObjectsInGroup();
        }
        
        if (reqObjs != null) {
            Iterator<HiRequirementObject> iter = reqObjs.iterator();
            while (iter.hasNext()) {
                HiRequirementObject reqObj = iter.next();
                nameList.add(reqObj.getName());
            }
        }
        
        // validated added names and copy object to table model
        List<HiRequirementObject> newAddedReqList = new ArrayList<HiRequirementObject>();
        Iterator<Map.Entry<String, ConfigObject>> iter = newRules.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, ConfigObject> entry = iter.next();
            String name = entry.getKey();
            HiRequirement hiReq = (HiRequirement) entry.getValue();
            // Create a duplicate to hold copied values from template.
            HiRequirementObject newReq = new HiRequirementObject(hiReq);
            // When checkRequirementName rejects the template key, checked against a fresh
            // requirement on the policy's schema object, PolicyHandler.adjustName derives a new
            // name from the group's existing names with a limit of 256.
            if (!hiObj.checkRequirementName(name, new HiRequirementObject(hiObj.getSchemaObj()))) {
                String newName = PolicyHandler.adjustName(name, nameList, 256);
                newReq.setName(newName);
            }
            // The client type is forced onto every new object so that
            // addNewRequirementObjectsToGroup, which sorts by the same string, puts them all in
            // the requested group.
            newReq.setOsTypeString(clientTypeStr);
            newAddedReqList.add(newReq);
            hiObj.addRequirement(newReq);
        }
        
        // Grouping must come before updateReqMode, since the rebuilt rows are read only from the
        // group objects; the group is also unfolded so the new rows show.
        addNewRequirementObjectsToGroup(newAddedReqList, clientTypeStr);        
        updateReqMode(); 
    }

    // show a Popup menu or open editing dialog
    public void showPopupOrEdit(MouseEvent e) {
        // A right click first moves the selection onto the clicked row when that row is outside
        // the current selection, so the menu acts on what was clicked.
        if (e.isPopupTrigger()) {
            getSelectedRows(true, e);
            showImpExpPopupMenu(e);
        } 

        // The listener receives both press and release; requiring MOUSE_RELEASED opens the dialog
        // once per double click instead of twice.
        if (e.getClickCount() == 2 && e.getID() == MouseEvent.MOUSE_RELEASED) {
            editRequirment();
        }
    }
    
    /**
     * Edits a clone, so cancelling leaves the stored requirement untouched; on OK the clone
     * replaces the original in hiObj and in the same table row. Custom requirements use
     * CustomRequirementDlg, every other kind uses PredefinedRequirementDlg.
     */
    protected void editRequirment() {
        try {
            boolean inRequirement = true;
            int index = jTRequirement.getSelectedRow();
            HiRequirementObject reqObj = null;
            if (index != -1) {
                // The cast holds because the table's changeSelection refuses group rows, so a
                // selection made by the user points at a requirement row.
                reqObj = (HiRequirementObject) requirementModel.getRow(index);
            }
            if (reqObj != null) {
                HiRequirementObject newObj = reqObj.getClone();
                if (newObj.isCustomRequirement()) {
                    CustomRequirementDlg dlg = new CustomRequirementDlg(isReadonly);
                    dlg.setObject(newObj, hiObj);
                    dlg.setVisible(true);
                    if (dlg.isOk()) {
                        hiObj.replaceRequirement(reqObj, newObj);
                        // For custom requirements the policy also takes over the clone's physical
                        // file object after the replace.
                        hiObj.setPhysicalFileObject(newObj.getPhysicalFileObject());
                        if (inRequirement) {
                            requirementModel.setRow(index, newObj);
                        }
                    }
                } else {
                    // This dialog gets the clone, the policy and the read-only flag through its
                    // constructor, and its isOk is read straight after construction.
                    PredefinedRequirementDlg dlg = new PredefinedRequirementDlg(newObj, hiObj, 
                            isReadonly);
                    if (dlg.isOk()) {
                        hiObj.replaceRequirement(reqObj, newObj);
                        if (inRequirement) {
                            requirementModel.setRow(index, newObj);
                        }
                    }
                }
            }
        } catch (ConsoleException ex) {
            // A ConsoleException shows its message in an error dialog and then switches the main
            // frame to the login panel.
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MessageResources
                    .getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi",
                    "HIRequirementPanel.title.Error"), JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
        }
    }
    
    
    protected void deleteRequirmentForMultipleSelection() {
        int result = UIUtilities.confirmYesNoOptionDialog(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.hi.hi", "HIRequirementPanel.ConfirmDeleteReq"),
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi",
                        "HIRequirementPanel.title.DeleteRequirement"));
        // Only a Yes answer deletes; any other answer leaves hiObj, the groups and the table as
        // they are.
        if (result == JOptionPane.YES_OPTION) {
            int[] select = jTRequirement.getSelectedRows();
            // getSelectedRows is ascending and every removal shifts later rows up by one, so the
            // i-th index is lowered by i. Example: selection {2, 5, 6} is removed at 2, then 4,
            // then 4.
            for (int i = 0; i < select.length; i++) {
                // since model is reducing its row by 1 after remove the row,
                // change the index.
                select[i] -= i;

                HiRequirementObject curRequire = (HiRequirementObject) requirementModel
                        .getRow(select[i]);
                hiObj.deleteRequirement(curRequire);
                requirementModel.removeRow(select[i]);
                
                // Any client type other than Mac, including an empty one, is taken out of the
                // Windows group.
                String clientType = curRequire.getClientTypeString();
                if ("Mac".equalsIgnoreCase(clientType)) {
                    macGroup.removeRequirementObject(curRequire);
                } else {
                    windowsGroup.removeRequirementObject(curRequire);
                }
            }
            // The rebuild drops the header of a group that no longer holds requirements and brings
            // the rows back in line with the groups.
            updateReqMode();
        }
    }
    
    /**
     * Each editing action runs its handler and then actionStatusChanged so that enabling follows
     * the new rows; import and export do not refresh. The labels come from UIText by numeric key.
     */
    private void initializeAction() {
        add = new AbstractAction(UIText.get(5)) {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(ActionEvent e) {
                addRequirement();
                actionStatusChanged();
            }
        };
        delete = new AbstractAction(UIText.get(769)) {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(ActionEvent e) {
                deleteRequirmentForMultipleSelection();
                actionStatusChanged();
            }
        };
        edit = new AbstractAction(UIText.get(1024)) {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(ActionEvent e) {
                editRequirment();
                actionStatusChanged();
            }
        };
        up = new AbstractAction(UIText.get(3075)) {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(ActionEvent e) {
                moveUpRequirment();
                actionStatusChanged();
            }
        };
        down = new AbstractAction(UIText.get(3074)) {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(ActionEvent e) {
                moveDownRequirment();
                actionStatusChanged();
            }
        };
        copy = new AbstractAction(UIText.get(520)) {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(ActionEvent e) {
                copyRequirment();
                actionStatusChanged();
            }
        };
        paste = new AbstractAction(UIText.get(3840)) {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(ActionEvent e) {
                pasteRequirment();
                actionStatusChanged();
            }
        };
        importAction = new AbstractAction(UIText.get(2049)) {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(ActionEvent e) {
                importRule();
            }
        };
        export = new AbstractAction(UIText.get(1031)) {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(ActionEvent e) {
                exportHiRuleForMultipleSelection();
            }
        };
    }

    /**
     * The checking panel takes row 0 with no vertical weight; the requirement panel takes row 1
     * with full weight and so receives all extra height.
     */
    private void initialize() {
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 25, 5, 0));
        add(getHICheckingPanel(), new GridBagConstraints(0, 0, 2, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(getRequirementPanel(), new GridBagConstraints(0, 1, 2, 1, 1, 1, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(20, 0, 0, 0), 0, 0));
    }
    
    /**
     * Group names come from the message bundle. Every call rebinds both groups to the current
     * hiObj and restores their folding from ConsoleOptions using the policy id.
     */
    private void updateGroupObjects() {
        if (windowsGroup == null) {
            windowsGroup = new HiRequirementGroupObject(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.hi.hi", "HIRequirementPanel.windowsReqGroupName"),
                    HiRequirementGroupObject.GROUP_TYPES.GROUP_TYPE_WINDOWS, hiObj);
        }
        
        if (macGroup == null) {
            macGroup = new HiRequirementGroupObject(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.hi.hi", "HIRequirementPanel.macReqGroupName"),
                    HiRequirementGroupObject.GROUP_TYPES.GROUP_TYPE_MAC, hiObj);
        }
        
        windowsGroup.setHostIntegrityObject(hiObj);
        macGroup.setHostIntegrityObject(hiObj);
        String policyId = hiObj.getId();
        windowsGroup.setFolded(consoleOption.isHIReqTableWindowsFolded(policyId));
        macGroup.setFolded(consoleOption.isHIReqTableMacFolded(policyId));
    }
    
    private JPanel getHICheckingPanel() {
        jRBNever = new JRadioButton(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.hi.hi", "HIRequirementPanel.radio.NeverDoHIChecking"));
        jRBAlways = new JRadioButton(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.hi.hi", "HIRequirementPanel.radio.AlwaysDoHIChecking"));
        jEBEnforce = new JRadioButton(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.hi.hi",
                "HIRequirementPanel.radio.HICheckingThruGatewayOrDHCPEnforcer"));
        jRBSystem = new JRadioButton(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.hi.hi",
                "HIRequirementPanel.radio.HICheckingWhenConnectedToPolicyMgr"));

        // The ButtonGroup keeps exactly one trigger radio selected; the order in which buttons are
        // added to the panel below is independent of it.
        ButtonGroup group = new ButtonGroup();
        group.add(jRBNever);
        group.add(jRBAlways);
        group.add(jEBEnforce);
        group.add(jRBSystem);

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
        panel.add(jRBAlways);
        
        // The enforcer option is only offered for full or SNAC-only licenses
        LicenseObject lObj = LicenseObject.getInstance();
        if (lObj.isALLProduct() || lObj.isSNACOnlyProduct()) {
            // Only when the license object reports one of the two product kinds checked above does
            // the enforcer choice appear in the panel.
            panel.add(jEBEnforce);
        }
        
        panel.add(jRBSystem);
        panel.add(jRBNever);
        JPanel wrapPanel = new JPanel(new BorderLayout());
        wrapPanel.add(new AvTemplatePane(HI_CHECKING_PANEL_TITLE, null, false),
                BorderLayout.NORTH);
        wrapPanel.add(panel, BorderLayout.WEST);

        return wrapPanel;
    }

    /**
     * Three stacked rows: the section title, the table's scroll pane, which alone grows
     * vertically, and the button row.
     */
    private JPanel getRequirementPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(new AvTemplatePane(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.hi.hi", "HIRequirementPanel.label.Requirements"),
                null, false), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 2, 0, 0), 0, 0));
                    
        panel.add(getRequireScrollPane(), new GridBagConstraints(0, 1, 1, 1, 1, 1,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 20, 0, 20), 0, 0));
        
        panel.add(getButtonPanel(), new GridBagConstraints(0, 2, 1, 1, 1, 0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(10, 20, 0, 20), 0, 0));
        
        return panel;
    }
    
    /**
     * initRequirementTable has to run first because setupScrollPane receives jTRequirement. The
     * viewport listener lets a right click below the last row still open the menu.
     */
    private JScrollPane getRequireScrollPane() {
        initRequirementTable();
        JScrollPane pane = new JScrollPane();
        UiUtilities.setupScrollPane(pane, jTRequirement);
        pane.getViewport().addMouseListener(new MouseListener(jTRequirement, IMPORT_EXPORT_MENU));
        return pane;
    }
    
    private void initRequirementTable() {
        requirementModel = new CustomTableModel() {
            private static final long serialVersionUID = 1L;
            /**
             * Cells without a value are never editable; the fold and enable
             * columns are always editable.
             * 
             * @see javax.swing.table.TableModel#isCellEditable(int, int)
             */

            @Override
            public boolean isCellEditable(int row, int col) {
                if( getValueAt(row, col) == null) {
                    return false;
                }
                // Columns 0 and 2 hold the fold and enable checkboxes, so they are editable
                // whenever they have a value; column 1 follows the base model.
                return ( col == 0 || col == 2 ? true : super.isCellEditable(row, col));
            }
            
            @Override
            public void setDataVector(Vector<? extends TableRow> rows) {
                super.setDataVector(rows);
                // After the base class stores the rows, listeners are told about an insertion at
                // index rows.size().
                fireTableRowsInserted(rows.size(), rows.size());
            }
        };

        requirementModel.setColumnNames(TABLE_TITLE);
        // The subclass changes two behaviours: finishing a fold edit rebuilds the rows, and clicks
        // never select a group header.
        jTRequirement = new StripesTable(requirementModel) {
            private static final long serialVersionUID = 1L;
            // super runs first so the edited fold value reaches the model before getTableData is
            // read. The selection is cleared because every row below the toggled group shifts.
            public void editingStopped(ChangeEvent e) {
                super.editingStopped(e);
                // a group was folded or unfolded: rebuild the rows
                if (e.getSource() instanceof HIRequirementObjEditor) {
                    jTRequirement.clearSelection();
                    requirementModel.setDataVector((Vector) Cast.cast(getTableData()));
                }
            }
            // Group rows cannot be selected, and extend is forced to false, so a shift-click
            // selects one row; toggle is kept, so Ctrl-click still builds multiple selections.
            public void changeSelection(int rowIndex, int columnIndex, boolean toggle,
                    boolean extend) {
                AbstractHIRequirementObject obj = (AbstractHIRequirementObject) requirementModel
                        .getRow(rowIndex);
                if (obj.isGroupObject())
                    return;
                super.changeSelection(rowIndex, columnIndex, toggle, false);
            }
        };
        
        jTRequirement.setShowGrid(false);
        Dimension size = jTRequirement.getPreferredScrollableViewportSize();
        // The viewport is two thirds of the default width and ten rows high. Example: row height
        // 16 and margin 1 give (16 + 1) * 2 * 5 = 170 pixels.
        jTRequirement.setPreferredScrollableViewportSize(new Dimension(size.width * 2 / 3,
                (jTRequirement.getRowHeight() + jTRequirement.getRowMargin()) * 2 * 5));
        // Splits that width 10, 80 and 10 percent over the columns; column 0 is then capped at 35
        // pixels and fixed in size.
        UIUtilities.setTableColumnWidth(jTRequirement, COL_SIZE_RATE, jTRequirement
                .getPreferredScrollableViewportSize().width);

        // first column toggles the folding of a group
        HIRequirementObjEditor hiEditor = new HIRequirementObjEditor();
        // One object both paints and edits column 0, so the arrow drawn and the arrow clicked come
        // from the same setup.
        jTRequirement.getColumnModel().getColumn(0).setCellRenderer(hiEditor);
        jTRequirement.getColumnModel().getColumn(0).setCellEditor(hiEditor);
        jTRequirement.getColumnModel().getColumn(0).setMaxWidth(35);
        jTRequirement.getColumnModel().getColumn(0).setResizable(false);
        jTRequirement.getColumnModel().getColumn(1).setCellRenderer(new RequirementNameRenderer());
        
        // Column 2 shows a labelled checkbox whose text comes from the message bundle, for both
        // rendering and editing.
        CheckBoxEditor enableEditor = new CheckBoxEditor(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.hi.hi", "HIRequirementPanel.requirementEnable"));
        jTRequirement.getColumnModel().getColumn(2).setCellRenderer(enableEditor);
        jTRequirement.getColumnModel().getColumn(2).setCellEditor(enableEditor);
        
        // This listener opens the popup on a right click and the edit dialog on a double click.
        jTRequirement.addMouseListener(new MouseListener(jTRequirement, POPUP_OR_EDIT_MENU));
        jTRequirement.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Every selection change recomputes which actions are enabled.
        jTRequirement.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                actionStatusChanged();
            }
        });
    }
    
    /**
     * The buttons share their Action objects with the popup menu, so enabling or disabling an
     * action changes both places at once.
     */
    private JPanel getButtonPanel() {
        final JButton bAdd = new JButton(add);
        final JButton bEdit = new JButton(edit);
        final JButton bDelete = new JButton(delete);
        final JButton bUp = new JButton(up);
        final JButton bDown = new JButton(down);

        JPanel panel = new JPanel();
        UIUtilities.layoutButtonPanel(panel, new JButton[] { bAdd, bEdit, bDelete, bUp, bDown },
                SwingConstants.CENTER, 4, true, false, 10);
        return panel;
    }
    
    /**
     * Renders and edits the fold toggle. Separate checkboxes are used for painting and editing so
     * that painting other rows does not disturb the live editor; the up arrow means unselected and
     * the down arrow selected. Values that are not Boolean get no component.
     */
    private static class HIRequirementObjEditor extends AbstractCellEditor implements TableCellRenderer,
            TableCellEditor, ActionListener {
        private static final long serialVersionUID = 1L;
        private JCheckBox renderChk;
        private JCheckBox editChk;

        public HIRequirementObjEditor() {
            renderChk = new JCheckBox();
            renderChk.setIcon(CustomLookAndFeel.UP_ARROW_ICON);
            renderChk.setSelectedIcon(CustomLookAndFeel.DOWN_ARROW_ICON);
            renderChk.setHorizontalAlignment(JCheckBox.CENTER);
            renderChk.setOpaque(false);

            editChk = new JCheckBox();
            editChk.setIcon(CustomLookAndFeel.UP_ARROW_ICON);
            editChk.setSelectedIcon(CustomLookAndFeel.DOWN_ARROW_ICON);
            editChk.setHorizontalAlignment(JCheckBox.CENTER);
            editChk.setOpaque(false);
            // A click on the editing checkbox ends editing at once, so one click commits the new
            // fold value and starts the rebuild in editingStopped.
            editChk.addActionListener(this);
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            if (value != null && value instanceof Boolean) {
                renderChk.setSelected(((Boolean) value).booleanValue());
                return renderChk;
            }
            return null;
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                int row, int column) {
            if (value != null && value instanceof Boolean) {
                Boolean isFolded = (Boolean) value;
                editChk.setSelected(isFolded.booleanValue());
                return editChk;
            }
            return null;
        }

        public Object getCellEditorValue() {
            // The committed value is the editor checkbox state at the moment editing stopped.
            return Boolean.valueOf(editChk.isSelected());
        }

        public void actionPerformed(ActionEvent e) {
            fireEditingStopped();
        }
    }
    
    /**
     * Opaque label for column 1 that paints the selection background itself; group rows use the
     * bold font and requirement rows keep the label's default font.
     */
    private static class RequirementNameRenderer extends JLabel implements TableCellRenderer {
        private static final long serialVersionUID = 1L;
        private Font groupFont;
        private Font hiObjFont;

        public RequirementNameRenderer() {
            this.setOpaque(true);
            intialFont();
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {

            if (isSelected) {
                setBackground(table.getSelectionBackground());
            } else {
                setBackground(table.getBackground());
            }

            if (value != null && value instanceof AbstractHIRequirementObject.RequirementNameItem) {
                AbstractHIRequirementObject.RequirementNameItem item = (AbstractHIRequirementObject.RequirementNameItem) value;
                if (item.isUsedForGroup())
                    setFont(groupFont);
                else
                    setFont(hiObjFont);

                setText(item.getRequirementName());
                return this;
            }

            return null;
        }

        /**
         * The default font is captured before any setFont call, so hiObjFont is the look-and-feel
         * label font.
         */
        private void intialFont() {
            hiObjFont = getFont();
            groupFont = UIFontUtilities.BOLD_FONT;
        }
    }
    
    /**
     * Same render and edit split as the fold editor, but with a text label aligned left. The
     * renderer casts any non-null value to Boolean, so column 2 must hold a Boolean or null.
     */
    private static class CheckBoxEditor extends AbstractCellEditor implements TableCellRenderer,
            TableCellEditor, ActionListener {
        private static final long serialVersionUID = 4343399799243130349L;
        private JCheckBox renderChk;
        private JCheckBox editChk;

        public CheckBoxEditor(String chkName) {
            renderChk = new JCheckBox(chkName);
            renderChk.setHorizontalAlignment(JCheckBox.LEFT);
            renderChk.setOpaque(false);

            editChk = new JCheckBox(chkName);
            editChk.setHorizontalAlignment(JCheckBox.LEFT);
            editChk.setOpaque(false);
            editChk.addActionListener(this);
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            if (value != null) {
                renderChk.setSelected(((Boolean) value).booleanValue());
                return renderChk;
            }
            return null;
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                int row, int column) {
            if (value != null && value instanceof Boolean) {
                Boolean isFolded = (Boolean) value;
                editChk.setSelected(isFolded.booleanValue());
                return editChk;
            }
            return null;
        }

        public Object getCellEditorValue() {
            return Boolean.valueOf(editChk.isSelected());
        }

        public void actionPerformed(ActionEvent e) {
            // Ends editing on every click so the enable flag is written to the model immediately.
            fireEditingStopped();
        }
    }

    
    /**
     * Copies only the first selected row; with no selection, null is handed to
     * PolicyHandler.copyObject.
     */
    private void copyRequirment() {
        int selectR = jTRequirement.getSelectedRow();
        HiRequirementObject curRequire = null;
        if (selectR != -1) {
            curRequire = (HiRequirementObject) requirementModel.getRow(selectR);
        }
        PolicyHandler.copyObject(curRequire);
    }
    
    /**
     * Pastes the copied requirement under a name adjusted against all requirements of the same
     * client type, adds it to hiObj and to its group, and then selects it. A client type that is
     * neither Mac nor Windows leaves requirements null, and nothing is pasted.
     */
    @SuppressWarnings("unchecked")
    private void pasteRequirment() {
        ArrayList reqNames = new ArrayList();
        String name = "";
        try {
            if (!PolicyHandler.hasCopiedObject(HiRequirementObject.class)) {
                return;
            }

            HiRequirementObject newObj = (HiRequirementObject) PolicyHandler.getPastedObject();
            List<HiRequirementObject> requirements = null;
            String clientType = newObj.getClientTypeString();
            if ("Mac".equals(clientType)) {
                // Matching Mac here is case-sensitive, while the Windows branch ignores case.
                requirements = hiObj.getAllMacReqWithoutCancelableTable();
            } else if ("Windows".equalsIgnoreCase(clientType)){
                requirements = hiObj.getAllWindowsReqWithoutCancelableTable();
            }
            
            if (requirements != null) {
                Iterator iter = requirements.iterator();
                while (iter.hasNext()) {
                    HiRequirementObject reqObj = (HiRequirementObject) iter.next();
                    reqNames.add(reqObj.getName());
                }
                // adjustName works on the full name list of that client type with a limit of 256.
                name = PolicyHandler.adjustName(newObj.getName().toString(), reqNames,
                        256);
                newObj.setName(name);
                hiObj.addRequirement(newObj);
                
                String clientTypeStr = newObj.getClientTypeString();
                // The object is appended to its group, so selectNewAddedHiRequirement can find it
                // as the group's last row.
                addNewRequirementObjectToGroup(newObj, clientTypeStr);
                updateReqMode();
                // we can also select it automatically
                selectNewAddedHiRequirement(clientType, 1);
            }
        } catch (ConsoleException ex) {
            // The failure is logged, shown, and followed by the login panel, as in addRequirement.
            LoggerUtilities.logException(ex);
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MessageResources
                    .getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi",
                            "HIRequirementPanel.title.Error"), JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
        }
    }

    /**
     * Swaps the selected row with the one below in both the table and hiObj, and keeps it
     * selected. actionStatusChanged enables this only when the next row is a requirement of the
     * same client type, so a row never crosses a group header.
     */
    private void moveDownRequirment() {
        int select = jTRequirement.getSelectedRow();
        if (select != -1) {
            HiRequirementObject curRequire = (HiRequirementObject) requirementModel.getRow(select);
            int size = requirementModel.getRowCount();
            // The last row cannot move; for example, with 5 rows a selection at index 4 is
            // ignored.
            if (select != size - 1) {
                requirementModel.removeRow(select);
                requirementModel.insertRow(select + 1, curRequire);
                jTRequirement.setRowSelectionInterval(select + 1, select + 1);
                hiObj.moveDownRequirement(curRequire);
            }
        }
    }
    
    /**
     * Mirror of moveDownRequirment: the row moves one place up in the table and in hiObj, and
     * index 0 is never moved.
     */
    private void moveUpRequirment() {
        int select = jTRequirement.getSelectedRow();
        if (select != -1) {
            HiRequirementObject curRequire = (HiRequirementObject) requirementModel.getRow(select);
            if (select > 0) {
                requirementModel.removeRow(select);
                requirementModel.insertRow(select - 1, curRequire);
                jTRequirement.setRowSelectionInterval(select - 1, select - 1);
                hiObj.moveUpRequirement(curRequire);
            }
        }
    }
    
    /**
     * Starts a new requirement on the policy schema with the predefined type at index 0 and a
     * localized default name. The dialog's result then either adds a template set or this single
     * object, and the count added decides how many rows get selected.
     */
    private void addRequirement() {
        try {
            HiRequirementObject newReq = new HiRequirementObject(hiObj.getSchemaObj(), PredefinedType.getTYPESByIndex(0));
            newReq.setName(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.hi.hi", "HIRequirementPanel.NewReq"));
            
            AddRequirementDlg dlg = new AddRequirementDlg(Manager.getFrame(), MessageResources
                    .getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi",
                    "HIRequirementPanel.NewReq"), true);
            
            dlg.setObject(newReq, hiObj);
            dlg.setVisible(true);
            if (dlg.isOk()) {
                int newAddedNum = 0;
                String clientTypeStr = dlg.getAddRequiementClientType();
                // The template path adds, groups and rebuilds everything inside updateTemplate, so
                // none of the single-object steps are repeated here.
                if (dlg.isAddFromTemplate()) {
                    newAddedNum = dlg.getAddRuleSet().size();
                    updateTemplate(dlg.getAddRuleSet(), dlg.getAddRequiementClientType());
                } else {
                    newAddedNum = 1;
                    hiObj.addRequirement(newReq);
                    // As with a custom edit, the policy takes over the new object's physical file
                    // object.
                    hiObj.setPhysicalFileObject( newReq.getPhysicalFileObject() );
                    addNewRequirementObjectToGroup(newReq, clientTypeStr);
                    updateReqMode();
                }
                
                // Runs after the rebuild, since the row indexes it computes rely on the new rows
                // being present.
                selectNewAddedHiRequirement(clientTypeStr, newAddedNum);
            }
        } catch (ConsoleException e) {
            LoggerUtilities.logException(e);
            JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(), MessageResources
                    .getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi",
                            "HIRequirementPanel.title.Error"), JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
        }
    }
    
    /**
     * Appends one object to the group that matches the client type and unfolds that group so the
     * object gets a row; other client types and a null object are ignored.
     */
    private void addNewRequirementObjectToGroup(HiRequirementObject reqObj, String clientTypeStr) {
        if (reqObj != null) {
            if (!StringUtilities.isEmpty(clientTypeStr)
                    && "Mac".equalsIgnoreCase(clientTypeStr)) {
                macGroup.addHIRequirementObject(reqObj);
                macGroup.setFolded(false);
            } else if (!StringUtilities.isEmpty(clientTypeStr)
                    && "Windows".equalsIgnoreCase(clientTypeStr)) {
                windowsGroup.addHIRequirementObject(reqObj);
                windowsGroup.setFolded(false);
            }

        }
    }
    
    /**
     * Batch form of addNewRequirementObjectToGroup; an empty or null list changes nothing,
     * including the folding.
     */
    private void addNewRequirementObjectsToGroup(List<HiRequirementObject> reqObjs, String clientTypeStr) {
        if (reqObjs != null && reqObjs.size() > 0) {
            if (!StringUtilities.isEmpty(clientTypeStr)
                    && "Mac".equalsIgnoreCase(clientTypeStr)) {
                for (HiRequirementObject reqObj : reqObjs) {
                    macGroup.addHIRequirementObject(reqObj);
                }
                macGroup.setFolded(false);
            } else if (!StringUtilities.isEmpty(clientTypeStr)
                    && "Windows".equalsIgnoreCase(clientTypeStr)) {
                for (HiRequirementObject reqObj : reqObjs) {
                    windowsGroup.addHIRequirementObject(reqObj);
                }
                windowsGroup.setFolded(false);
            }
        }
    }
    
    /**
     * Selects the last addedNum rows of a group, on the assumption that new objects sit at the end
     * of it. Rows run: Windows header, Windows rows, Mac header, Mac rows. Example: 3 unfolded
     * Windows rows give windowsRows = 4, and 2 Mac rows give last = 6, so adding 2 selects rows 5
     * to 6.
     */
    private void selectNewAddedHiRequirement(String clientTypeStr, int addedNum) {
        int firstSelectIndex = 0;
        int lastSelectIndex = 0;
        if (!StringUtilities.isEmpty(clientTypeStr)
                && "Mac".equalsIgnoreCase(clientTypeStr)) {
            // the Windows group row is only shown when it has requirements
            int windowsRows = windowsGroup.getActualHIRequirementCount() > 0
                    ? (windowsGroup.isFolded() ? 1 : windowsGroup.getActualHIRequirementCount() + 1) : 0;
            lastSelectIndex = windowsRows + macGroup.getActualHIRequirementCount();
            firstSelectIndex = lastSelectIndex - addedNum + 1;
        } else {
            // The Windows header is at row 0, so the group's count is its last row. Example: 3
            // requirements with 1 added select row 3 only.
            lastSelectIndex = windowsGroup.getActualHIRequirementCount();
            firstSelectIndex = lastSelectIndex - addedNum + 1;
        }
        jTRequirement.setRowSelectionInterval(firstSelectIndex, lastSelectIndex);
    }
    
    /**
     * On a popup trigger without Ctrl, a click on a row outside the selection replaces the
     * selection with that row; a single selection is then moved to the clicked column. Clicks
     * outside all rows leave the selection as it is.
     */
    private int[] getSelectedRows(boolean forceSelection, MouseEvent e) {
        int[] rows = null;
        boolean ctrlKeyPressed = (e.getModifiers() & InputEvent.CTRL_MASK) != 0;
        Point clickedPoint = e.getPoint();

        rows = jTRequirement.getSelectedRows();

        if (forceSelection && clickedPoint != null) {
            int row = jTRequirement.rowAtPoint(clickedPoint);
            int column = jTRequirement.columnAtPoint(clickedPoint);
            if (row != -1 && outOfRange(row, rows) && !ctrlKeyPressed && e.isPopupTrigger()) {
                rows = new int[1];
                rows[0] = row;
                jTRequirement.changeSelection(rows[0], 0, false, false);
            }
            rows = jTRequirement.getSelectedRows();
            if (rows.length == 1) {
                jTRequirement.changeSelection(rows[0], column, false, false);
            }
        }
        return rows;
    }

    /**
     * True when row is not in rows; a null array counts as not containing it.
     */
    private boolean outOfRange(int row, int[] rows) {
        boolean outOfRange = true;

        if (rows != null) {
            for (int i = 0; i < rows.length; i++) {
                if (row == rows[i]) {
                    outOfRange = false;
                    break;
                }
            }
        }
        return outOfRange;
    }
    
    /**
     * Delete, export and copy need a selection; edit needs exactly one row. Up and down also need
     * exactly one row, and the neighbouring row must be a requirement of the same client type, not
     * a group header. Paste needs a copied HiRequirementObject and no read-only mode.
     */
    private void actionStatusChanged() {
        int selCount = jTRequirement.getSelectedRowCount();
        boolean canMoveUp = true;
        boolean canMovedown = true;
        delete.setEnabled(selCount > 0);
        edit.setEnabled(selCount == 1);
        if (selCount == 1) {
            int selIndex = jTRequirement.getSelectedRow();
            // The cast relies on group rows being unselectable, so a single selection is always a
            // requirement.
            HiRequirementObject curObj = (HiRequirementObject) requirementModel.getRow(selIndex);
            if (selIndex > 0) {
                AbstractHIRequirementObject prevObj = (AbstractHIRequirementObject) requirementModel.getRow(selIndex - 1);
                // group object
                if (prevObj.isGroupObject()) {
                    canMoveUp = false;
                } else {
                    // Client types are compared ignoring case.
                    canMoveUp = (curObj.getClientTypeString().equalsIgnoreCase(((HiRequirementObject) prevObj).getClientTypeString()));
                }
            }
            
            if (selIndex < jTRequirement.getRowCount() - 1) {
                AbstractHIRequirementObject nextObj = (AbstractHIRequirementObject) requirementModel.getRow(selIndex + 1);
                
                if (nextObj.isGroupObject()) {
                    canMovedown = false;
                } else {
                    canMovedown = (curObj.getClientTypeString().equalsIgnoreCase(((HiRequirementObject) nextObj).getClientTypeString()));
                }
            } else if (selIndex == jTRequirement.getRowCount() - 1) {
                // The last row has no row below it, so it can never move down.
                canMovedown = false;
            }
        }

        up.setEnabled(selCount == 1 && canMoveUp);
        down.setEnabled(selCount == 1 && canMovedown);
        export.setEnabled(selCount > 0);
        copy.setEnabled(selCount > 0);
        paste.setEnabled(PolicyHandler.hasCopiedObject(HiRequirementObject.class) && !isReadonly);
    }
    
    /**
     * Selects the radio that matches the stored trigger; any value other than the three named ones
     * selects jRBSystem. The table rows are then rebuilt.
     */
    private void updatePanel() {
        Integer doHi = hiObj.getHostIntegrityTriggerType();
        if (doHi.equals(HostIntegrityTrigger.ALWAYS_OFF)) {
            jRBNever.setSelected(true);
        } else if (doHi.equals(HostIntegrityTrigger.ALWAYS_ON)) {
            jRBAlways.setSelected(true);
        } else if (doHi.equals(HostIntegrityTrigger.BY_ENFORCER)) {
            jEBEnforce.setSelected(true);
        } else {
            jRBSystem.setSelected(true);
        }

        updateReqMode();
    }
    
    /**
     * Clears all rows, then loads the rows from getTableData; the overridden setDataVector adds
     * the insertion event.
     */
    private void updateReqMode() {
        requirementModel.removeAll();
        requirementModel.setDataVector((Vector) Cast.cast(getTableData()));
    }

    /**
     * Builds rows in a fixed order, Windows before Mac. A group header is added only when the
     * group holds requirements, and the group's own list supplies its member rows, which is what
     * selectNewAddedHiRequirement counts on.
     */
    private Vector<AbstractHIRequirementObject> getTableData() {
        Vector<AbstractHIRequirementObject> result = new Vector<AbstractHIRequirementObject>();
        if (windowsGroup.getActualHIRequirementCount() > 0) {
            result.add(windowsGroup);
        }
        List<HiRequirementObject> winReqs = windowsGroup.getHiRequirementObjectsInGroup();
        if (winReqs != null && winReqs.size() > 0) {
            result.addAll(winReqs);
        }

        if (macGroup.getActualHIRequirementCount() > 0) {
            result.add(macGroup);
        }
        List<HiRequirementObject> macReqs = macGroup.getHiRequirementObjectsInGroup();
        if (macReqs != null && macReqs.size() > 0) {
            result.addAll(macReqs);
        }

        return result;
    }
    
    // show a Popup menu
    private class MouseListener extends MouseAdapter {
        /**
         * The table whose enabled state decides whether menus appear; both listeners receive
         * jTRequirement.
         */
        private JTable source;
        private int type;

        public MouseListener(JTable source, int type) {
            this.source = source;
            this.type = type;
        }

        /**
         * Press and release are both forwarded, since platforms differ on which event reports
         * isPopupTrigger.
         */
        public void mousePressed(MouseEvent e) {
            showMenu(type, e);
        }

        public void mouseReleased(MouseEvent e) {
            showMenu(type, e);
        }

        private void showMenu(int type, MouseEvent e) {
            // A disabled table gives no popup and no double-click edit.
            if (source.isEnabled()) {
                switch (type) {
                case IMPORT_EXPORT_MENU:
                    showImpExpPopupMenu(e);
                    break;
                case POPUP_OR_EDIT_MENU:
                    showPopupOrEdit(e);
                    break;
                }
            }
        }
    }

    /**
     * Events that are not popup triggers are ignored. With more than one row selected, a short
     * menu of delete and export is shown; otherwise the full menu.
     */
    private void showImpExpPopupMenu(MouseEvent e) {
        if (!e.isPopupTrigger())
            return;

        if (jTRequirement.getSelectedRowCount()>1) {
            if (delExpMenu == null) {
                delExpMenu = new JPopupMenu();
                delExpMenu.add(delete);
                delExpMenu.add(export);
            }
            delExpMenu.show(e.getComponent(), e.getX(), e.getY());
            return;
        }

        if (impExpPopup == null) {
            impExpPopup = new JPopupMenu();
            impExpPopup.add(add);
            impExpPopup.add(edit);
            impExpPopup.addSeparator();
            impExpPopup.add(importAction);
            impExpPopup.add(export);
            impExpPopup.addSeparator();
            impExpPopup.add(up);
            impExpPopup.add(down);
            impExpPopup.addSeparator();
            impExpPopup.add(delete);
            impExpPopup.add(copy);
            impExpPopup.add(paste);
        }

        impExpPopup.show(e.getComponent(), e.getX(), e.getY());

    }
    
    /**
     * Import HI Rules. When requirements already exist, each imported rule
     * name is validated against the existing names.
     */
    @SuppressWarnings("unchecked")
    private void importRule() {
        // Collects the message of any failure below, so a single error dialog is shown at the end;
        // an exception with no message leaves it null and shows nothing.
        String errMsg = null;
        
        try {
            // A null policy from the import handler ends the import without any message.
            HiHostIntegrityPolicy policy = (HiHostIntegrityPolicy) PolicyHandler.importPolicy();
            if (policy == null) {
                return;
            }

            // Names of every existing requirement of both client types, used to validate the
            // imported names.
            List<String> reqNames = new ArrayList<String>();
            List<HiRequirement> list = hiObj.getAllRequirmentWithoutCancelableTable();
            Iterator iter = list.iterator();
            while (iter.hasNext()) {
                HiRequirement req = (HiRequirement) iter.next();
                reqNames.add(req.getName());
            }
            boolean hasRule = false;
            // The imported policy is wrapped only to read its requirement list.
            HostIntegrityObject obj  = new HostIntegrityObject(policy);
            list = obj.getAllRequirmentWithoutCancelableTable();
            // remember requirement objects that have been added to HI objects
            List<HiRequirementObject> addWinHiReqObjList = new ArrayList<HiRequirementObject>();
            List<HiRequirementObject> addMacHiReqObjList = new ArrayList<HiRequirementObject>();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                HiRequirement req = (HiRequirement) it.next();
                // Names are validated only when the current policy already has requirements; into
                // an empty policy the imported names go in unchanged.
                if (reqNames != null && reqNames.size() != 0) {
                    String newName = PolicyHandler.validatePolicyName(req.getName(), reqNames,
                            256);
                    // An empty or null name from validatePolicyName ends the import at once;
                    // rules already added still go to their groups below, and with none added
                    // no message is shown.
                    if (newName == null || newName.length() == 0) {
                        if (!hasRule) {
                            return;
                        }
                        break;
                    }
                    req.setName(newName);
                }

                Map<String, TopLevelObject> newObjSet = new HashMap<String, TopLevelObject>();

                try {

                    // Each requirement is duplicated with a fresh object map, and the duplicate,
                    // not the imported object, is wrapped and added to hiObj.
                    WashIDHandler washer = new WashIDHandler();
                    ConfigObject newObj = washer.duplicateObject(req, newObjSet);

                    HiRequirementObject newHiReq = new HiRequirementObject((HiRequirement)newObj);
                    hiObj.addRequirement(newHiReq);

                    // A requirement whose client type is neither Mac nor Windows still goes into
                    // hiObj but joins neither list, so it gets no row.
                    String clientType = newHiReq.getClientTypeString();
                    if ("Mac".equalsIgnoreCase(clientType)) {
                        addMacHiReqObjList.add(newHiReq);
                    } else if ("Windows".equalsIgnoreCase(clientType)){
                        addWinHiReqObjList.add(newHiReq);
                    }
                    hasRule = true;
                } catch (Exception e) {
                    throw e;
                }
            }
            // With nothing added, an information message is shown; otherwise both lists are
            // grouped and the table is rebuilt once.
            if (!hasRule) {
                JOptionPane.showMessageDialog(Manager.getFrame(),
                        MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.policy.hi.hi",
                                "HIRequirementPanel.error.NoCompRulesInImportFile"));
            } else {
                addNewRequirementObjectsToGroup(addWinHiReqObjList, "Windows");
                addNewRequirementObjectsToGroup(addMacHiReqObjList, "Mac");
                updateReqMode();
            }
        } catch (SAXException se) {
            errMsg = se.getMessage();
        } catch (IOException ioe) {
            errMsg = ioe.getMessage();
        } catch (ValidationException ve) {
            errMsg = ve.getMessage();
        } catch (Exception e) {
            errMsg = e.getMessage();
            LoggerUtilities.logException(e);
        }

        // The exception text fills the first placeholder of the localized import error message.
        if (errMsg != null) {
            JOptionPane.showMessageDialog(Manager.getFrame(),
                    MessageFormat.format(MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.hi.hi",
                            "HIRequirementPanel.error.ImportingCompRule"), errMsg),
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.hi.hi",
                            "HIRequirementPanel.title.ImportingCompRule"), JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * Export selected HI Rules in a copied instance of the current 
     *       host integrity policy.
     *
     */
    private void exportHiRuleForMultipleSelection(){
        // Exports the selected requirements inside a copy of the current policy: the copy is
        // emptied, the selected row objects are added, and a name is asked for when the copy's
        // name is blank. Cancelling that prompt ends the export.
        try{
            TopLevelObject policy = hiObj.getCopyOfPolicyObject();
            HostIntegrityObject obj = new HostIntegrityObject(policy);
            List<HiRequirement> allReq = obj.getAllRequirmentWithoutCancelableTable();
            Iterator<HiRequirement> iter = allReq.iterator();
            while(iter.hasNext()){
                obj.deleteRequirement(iter.next());
            }
            int[] rows = jTRequirement.getSelectedRows();
            for(int i=0; i<rows.length; i++){
                // Group rows cannot be selected, so each selected row casts to
                // HiRequirementObject.
                obj.addRequirement((HiRequirementObject)requirementModel.getRow(rows[i]));
            }
            if( obj.getName() == null || obj.getName().trim().length() == 0 ){
                String policyName = validatePolicyName("");
                if( policyName == null){
                    return;
                }
                obj.setName(policyName);
            }
            // The copied policy object is exported under the name held by its wrapper.
            PolicyHandler.exportPolicy(policy, obj.getName());
        }
        catch(ConsoleException e) {
            LoggerUtilities.logException(e);
            JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(),
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.hi.hi",
                            "HIRequirementPanel.title.ConsoleError"),
                    JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
        }    
    }
    
    /**
     * Asks again and again until the user enters non-blank text or cancels. Example: "" opens the
     * dialog, "  " opens it again, "abc" is returned, and cancelling returns null.
     */
    private String validatePolicyName(String name) {
        if (name == null) {
            return null;
        }

        if (name.trim().length() == 0) {
            String input = JOptionPane.showInputDialog(Manager.getFrame(), MessageResources
                    .getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi",
                            "HIRequirementPanel.EnterPolicyName"), "");
            return validatePolicyName(input);
        } else {
            return name;
        }
    }
    
    
    /**
     * The order matters: the groups must be bound before updatePanel rebuilds the rows from them,
     * and actions are enabled last, from the final selection.
     */
    public void setObject(HostIntegrityObject hiObj) {
        this.hiObj = hiObj;
        updateGroupObjects();
        updatePanel();
        actionStatusChanged();
    }

    /**
     * Locks the trigger radios, add and import; the flag also reaches dialogs opened later and
     * keeps paste off. Nothing shown here turns it back off, and the other actions still follow
     * the selection.
     */
    public void setReadOnly() {
        isReadonly = true;
        jRBNever.setEnabled(false);
        jRBAlways.setEnabled(false);
        jEBEnforce.setEnabled(false);
        jRBSystem.setEnabled(false);
        add.setEnabled(false);
        importAction.setEnabled(false);
    }
    
    public boolean getDownloaded() {
        return libDownloaded;
    }
    
    /**
     * Fixed key handed to the help system for this page.
     */
    public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_hi_requirements";
    }
}
