/*
 * Builds a console panel for editing antivirus scan actions: a list of detection groups and items
 * on the left, and a card per entry on the right with a first action, a fallback action and lock
 * boxes. setObject loads an ApActionsObject, clones its risk groups into a working ApActions,
 * merges them with the categories read from a server table, and builds one card per group and per
 * available item. Group cards push their choices to items that do not override, and items that do
 * not override copy their group when refreshed. save writes every card back and, if any overriding
 * choice changed, swaps the stored groups for the working copies.
 */
package com.ralrora.scm.console.ui.policy.av.common;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.ApAction;
import com.ralrora.scm.common.configobject.schema.ApActions;
import com.ralrora.scm.common.configobject.schema.SecurityRiskGroup;
import com.ralrora.scm.common.configobject.schema.SecurityRiskItem;
import com.ralrora.scm.common.configobject.table.SemTable;
import com.ralrora.scm.common.configobject.table.SemTableRow;
import com.ralrora.scm.common.i18n.LocaleManipulationUtility;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.av.logicobject.ApActionsObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.LockCheckBox;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.hi.library.HiObjectManager;
import com.ralrora.scm.util.AVUtility;
import com.ralrora.scm.util.DynaCatManipulationUtility;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.template.Template;
import com.ralrora.scm.util.template.TemplateManager;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class CommonActionsPanel extends JPanel {
    private static final long serialVersionUID = 1587499633163685511L;

    /**
     * Label text shown before each card's title, as in "Actions for" plus INDENT plus the group or
     * item name.
     */
    private static final String ACTIONS_FOR = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.av.ap.avap", "ActionsPane.table.column.header.actionsFor");
    /**
     * Four spaces put in front of item names in the detection list, so items sit visibly under
     * their group, and between the header text and a card's title.
     */
    private static final String INDENT = "    ";
    /**
     * Localized labels for the four actions, in a fixed order (Clean, Quarantine, Delete, Log
     * only) that every *_INDEX constant below indexes into; combo boxes hold these exact String
     * objects.
     */
    private static final String[] ACTION_TYPES = {
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
            "DetectionListPane.list.action.clean"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
            "DetectionListPane.list.action.quarantine"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
            "DetectionListPane.list.action.delete"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
            "DetectionListPane.list.action.logOnly")
    };

    /**
     * Index into ACTION_TYPES of the default first action for virus keys: Clean.
     */
    private static int DEFAULT_VIRUS_ACTION_INDEX = 0;
    /**
     * Index of the default fallback for virus keys: Quarantine.
     */
    private static int DEFAULT_VIRUS_FAIL_ACTION_INDEX = 1;
    /**
     * Index of the default first action for every key that is not a virus or malware key:
     * Quarantine.
     */
    private static int DEFAULT_SECURITY_ACTION_INDEX = 1;
    private static int DEFAULT_SECURITY_FAIL_ACTION_INDEX = 3; // log only

    private static int CLEAN_INDEX = 0;
    private static int QUARANTINE_INDEX = 1;
    private static int DELETE_INDEX = 2;
    private static int LOG_ONLY_INDEX = 3;

    /**
     * Maps each localized label to its ApAction constant, used when writing a combo selection back
     * to an ApAction; if two labels were translated to the same text, the later put would
     * overwrite the earlier one.
     */
    private static Hashtable<String, Integer> mapActionTypeToIndex = new Hashtable<>(4);

    /**
     * Reverse of mapActionTypeToIndex, from ApAction constant to label, used to select the stored
     * action in a combo box.
     */
    private static Hashtable<Integer, String> mapIndexToActionType;
    static {
        // Both maps are filled once at class load from the same four label/constant pairs, so a
        // lookup in one direction can be undone by the other.
        mapActionTypeToIndex.put(ACTION_TYPES[CLEAN_INDEX], ApAction.CLEAN);
        mapActionTypeToIndex.put(ACTION_TYPES[QUARANTINE_INDEX], ApAction.QUARANTINE);
        mapActionTypeToIndex.put(ACTION_TYPES[DELETE_INDEX], ApAction.DELETE);
        mapActionTypeToIndex.put(ACTION_TYPES[LOG_ONLY_INDEX], ApAction.LOG_ONLY);

        mapIndexToActionType = new Hashtable<>(4);
        mapIndexToActionType.put(ApAction.CLEAN, ACTION_TYPES[CLEAN_INDEX]);
        mapIndexToActionType.put(ApAction.QUARANTINE, ACTION_TYPES[QUARANTINE_INDEX]);
        mapIndexToActionType.put(ApAction.DELETE, ACTION_TYPES[DELETE_INDEX]);
        mapIndexToActionType.put(ApAction.LOG_ONLY, ACTION_TYPES[LOG_ONLY_INDEX]);
    }

    /**
     * Header label of a risk card; each card's setupPanel assigns it, so it ends up holding the
     * label of the most recently built card.
     */
    private JLabel actionTitleLabel;
    /**
     * Outer titled pane built lazily by getActionPane, holding the detection list and the card
     * area.
     */
    private AvTemplatePane actionPane;

    // add remediation controls
    protected LockCheckBox lockBackupChk, lockTerminateChk, lockStopChk;
    /**
     * Remediation options; these and the lock boxes above are created only when
     * showRemediationControls is true and stay null otherwise, so every use is guarded by that
     * flag.
     */
    protected JCheckBox backupChk, terminateChk, stopChk;

    /**
     * Detection list; selecting an entry shows the card whose name equals the entry's key.
     */
    private JList<ListModelObject> groupList;
    /**
     * Holds one ListModelObject per group and per available item, in the order initDetectionPane
     * adds them.
     */
    private DefaultListModel<ListModelObject> groupListModel = new DefaultListModel<>();

    /**
     * Policy object being edited; set by setObject and read again by save, so save must not run
     * before setObject.
     */
    private ApActionsObject apActionsObj;

    /**
     * Holds one card per group and per available item, each added under its key so CardLayout can
     * show it by name.
     */
    private JPanel actionsCardPanel = new JPanel();
    private CardLayout cl = new CardLayout();

    // key to SecurityRiskGroup or SecurityRiskItem
    private Map<String, RiskActionsPanel> itemPanels = new HashMap<>();
    /**
     * Set by the cards' save methods only; it is never cleared here, so once true every later save
     * replaces the stored groups.
     */
    private boolean actionsChanged = false; // new ap actions is set and data has changed since set
    /**
     * When true, lock check boxes are hidden on the remediation controls and on every card.
     */
    protected boolean isAdminDefinedScan = false;
    /**
     * Working copy built in initDetectionPane; cards edit the actions inside it, and saveData
     * moves its groups into the stored ApActions.
     */
    private ApActions newApActions;
    protected boolean showRemediationControls; // add remediation controls
    /**
     * Passed to DynaCatManipulationUtility.isSecurityItemAvaliable to decide which items get a
     * card; it is read when setObject runs.
     */
    protected int platformType = 1;

    /**
     * Builds a panel that shows lock boxes; showRemediationControls decides whether the
     * remediation section is created.
     */
    public CommonActionsPanel(boolean showRemediationControls) {
        this.showRemediationControls = showRemediationControls;
        setupPanel();
    }

    /**
     * The second argument is stored as isAdminDefinedScan, and true hides all lock boxes.
     */
    public CommonActionsPanel(boolean showRemediationControls, boolean isDisplayLocks) {
        this.showRemediationControls = showRemediationControls;
        this.isAdminDefinedScan = isDisplayLocks;
        setupPanel();
    }

    /**
     * Stacks the actions pane and, if asked, the remediation pane; the remediation boxes must
     * exist before getRemediationPane runs, hence the call order.
     */
    public void setupPanel() {
        VerticalFlowLayout thisLayout = new VerticalFlowLayout();
        this.setLayout(thisLayout);

        this.add(getActionPane());

        if (showRemediationControls) {
            initRemediationComponents();
            this.add(getRemediationPane());
        }
    }

    /**
     * @return Returns the platformType.
     */
    public int getPlatformType() {
        return platformType;
    }

    /**
     * Writes the state of every card and check box back into the object given to setObject.
     */
    public void save() {
        saveData();
    }

    /**
     * Returns an empty panel here; being protected, it can be overridden to lay out the
     * remediation check boxes created in initRemediationComponents.
     */
    protected JPanel getRemediationPane() {
        return new JPanel();
    }

    // add remediation controls

    private void initRemediationComponents() {
	// Each remediation option gets a lock box showing AvConstants.lockIcon when selected, next to
	// a plain check box with its localized label.
	lockBackupChk = new LockCheckBox(Boolean.FALSE.booleanValue());
	lockBackupChk.setSelectedIcon(AvConstants.lockIcon);
	lockTerminateChk = new LockCheckBox(Boolean.FALSE.booleanValue());
	lockTerminateChk.setSelectedIcon(AvConstants.lockIcon);
	lockStopChk = new LockCheckBox(Boolean.FALSE.booleanValue());
	lockStopChk.setSelectedIcon(AvConstants.lockIcon);
	
	backupChk = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ActionsPane.checkbox.backup"));
	terminateChk = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ActionsPane.checkbox.terminate"));
	stopChk = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ActionsPane.checkbox.stop"));
	
	// Lock boxes are hidden as soon as they are created when editing an admin-defined scan.
	setLocksVisible();
    }
    
    private void setLocksVisible(){
    	lockBackupChk.setVisible(!isAdminDefinedScan);
    	lockTerminateChk.setVisible(!isAdminDefinedScan);
    	lockStopChk.setVisible(!isAdminDefinedScan);    	
    }
    
    /**
     * Created on the first call and reused afterwards, so the table pane and its listeners are
     * built once.
     */
    private AvTemplatePane getActionPane() {
        if (actionPane == null) {
            String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
                    "ActionsPane.label.actions");
            String desc = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
                    "ActionsPane.label.actionsDesc");

            actionPane = new AvTemplatePane(title, desc);
            actionPane.add(getTablePane());
        }

        return actionPane;
    }

    /**
     * Puts the detection list at the line start and the card area in the center, with a 20-pixel
     * empty margin below.
     */
    private JPanel getTablePane() {
        JPanel p = new JPanel();
        p.setLayout(new BorderLayout());

        p.add(getDetectionPane(), BorderLayout.LINE_START);
        p.add(actionsCardPanel, BorderLayout.CENTER);

        p.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));

        return p;
    }

    /**
     * Builds the left column: a gradient header over the detection list. The selection listener is
     * the only link from list to cards, showing the card named by the selected entry's key once
     * the selection settles.
     */
    private JPanel getDetectionPane() {
        // header
        JPanel titlePane = new ActionTableHeaderUI();
        titlePane.setLayout(new BorderLayout());

        JLabel actionsForLabel = new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.av.ap.avap", "ActionsPane.table.column.header.detection"));
        titlePane.add(actionsForLabel, BorderLayout.CENTER);

        Border innerBorder = BorderFactory.createLineBorder(AvConstants.BLUE);
        Border outterBorder = BorderFactory.createEmptyBorder(0, 20, 0, 20);
        titlePane.setBorder(BorderFactory.createCompoundBorder(innerBorder, outterBorder));

        // list
        groupList = new JList<>(groupListModel);
        // The list takes the panel's background so unselected rows blend in; DetectionListRenderer
        // supplies the selected color.
        groupList.setBackground(getBackground());
        groupList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        groupList.setCellRenderer(new DetectionListRenderer());
        groupList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (e.getValueIsAdjusting() == false) {
                    // The selection can be empty when this fires; the event is then ignored.
                    if (groupList.getSelectedValue() == null)
                        return;
                    
                    // Card names equal list keys because addSecurityRiskGroup and
                    // addSecurityRiskItem use the same key for both; with a range selected, only
                    // the first selected entry is used.
                    String key = ((ListModelObject) groupList.getSelectedValue()).getKey();
                    cl.show(actionsCardPanel, key);
                    actionsCardPanel.revalidate();
                }
            }
        });

        JPanel detectionPane = new JPanel();
        detectionPane.setLayout(new VerticalFlowLayout());
        detectionPane.add(groupList);

        innerBorder = BorderFactory.createMatteBorder(0, 1, 1, 1, AvConstants.BLUE);
        outterBorder = BorderFactory.createEmptyBorder(0, 20, 0, 20);
        detectionPane.setBorder(BorderFactory.createCompoundBorder(innerBorder, outterBorder));

        JPanel p = new JPanel();
        p.setLayout(new BorderLayout());
        p.add(titlePane, BorderLayout.NORTH);
        p.add(detectionPane, BorderLayout.CENTER);
        return p;
    }

    /**
     * Builds the working copy and all cards. Stored groups are cloned into newApActions and
     * indexed by name, with legacy names replaced; then each row of the server table adds its
     * group and item, reusing stored entries by name; finally every group card pushes its actions
     * to non-overriding items. Throws ConsoleException from the table fetch.
     */
    private void initDetectionPane() throws ConsoleException {
        String groupKey = null;
        String riskKey = null;

        // The card layout is set here rather than at construction.
        actionsCardPanel.setLayout(cl);

        ApActions apActions = (ApActions) apActionsObj.getSchemaObject();
        newApActions = new ApActions();

        SecurityRiskGroup group, newGroup;
        SecurityRiskItem risk;
        Map<String, SecurityRiskGroup> existingGroups = new HashMap<>();
        Map<String, SecurityRiskItem> existingItems = new HashMap<>();

        AVUtility aVUtility = AVUtility.getInstance();
        
        // Each of the three named actions in the stored ApActions is checked by AVUtility with the
        // flag true before the groups are copied.
        aVUtility.checkSecurityRisksAction(apActions, "MacroVirusAction",
                true);
        aVUtility.checkSecurityRisksAction(apActions, "NonMacroVirusAction",
                true);
        aVUtility.checkSecurityRisksAction(apActions, "SecurityRisksAction",
                true);
        for (int i = 0; i < apActions.getSecurityRiskGroupCount(); i++) {
            group = apActions.getSecurityRiskGroup(i);
            // Groups are cloned so edits made through the cards do not touch the stored ApActions
            // until saveData replaces its groups.
            newGroup = (SecurityRiskGroup) group.clone();
            newApActions.addSecurityRiskGroup(newGroup);

            groupKey = newGroup.getName();
            // A non-null result is the current name for a legacy group name; the clone is renamed
            // and indexed under it, so table rows using the new name find it.
            String uberCatName = DynaCatManipulationUtility.checkSecurityGroupLegacy(groupKey);

            if (uberCatName != null) {
                newGroup.setName(uberCatName);
                groupKey = uberCatName;
            }

            existingGroups.put(groupKey, newGroup);

            // items
            for (int j = 0; j < newGroup.getSecurityRiskItemCount(); j++) {
                risk = newGroup.getSecurityRiskItem(j);
                riskKey = risk.getName();
                // Item names go through the same legacy lookup, and items are indexed by name
                // across all groups.
                String dynaCatName = DynaCatManipulationUtility.checkSecurityItemLegacy(riskKey);
                if (dynaCatName != null) {
                    risk.setName(dynaCatName);
                    riskKey = dynaCatName;
                }
                existingItems.put(riskKey, risk);
            }
        }

        String oldGroupKey = null;
        group = null;
        riskKey = null;
        // The table request carries one INTEGER parameter, the culture id of the default locale,
        // so row names come back localized.
        RpcData rpc = new RpcData();
        Utility.addSqlParameterToRpcData(rpc, "INTEGER", "" + LocaleManipulationUtility.getLocaleCultureID(Locale.getDefault()));
        SemTable logSemTable = GUIManager.getSemTable(1400, rpc, -1, -1);
        int rowCount = logSemTable.getSemTableRowCount();
        // Position in uberCategories of the next group not yet emitted; groups are emitted in this
        // list's order, with its entries compared as integers.
        int uberCategoryIndex = 0;
        String riskName;
        String[] uberCategories = DynaCatManipulationUtility.getDynaUberCategories();

        for (int i = 0; i < rowCount; i++) {
            SemTableRow virusCategoryRow = logSemTable.getSemTableRow(i);

            // Column 0 holds the group key, column 1 the risk key and column 2 the display name;
            // rows with group key "0" are skipped.
            groupKey = virusCategoryRow.getSemTableValue(0).getValue();
            if ("0".equals(groupKey)) {
                continue;
            } else {
                if (!groupKey.equals(oldGroupKey)) {
                    // add any empty groups first
                    while ((uberCategoryIndex < uberCategories.length)
                            && (Integer.parseInt(groupKey) > Integer
                                    .parseInt(uberCategories[uberCategoryIndex]))) {
                        // Emits, as groups without items, every uber category numerically smaller
                        // than the row's group key. Example: with categories {"1","2","3"} and a
                        // first row in group "2", group "1" is added empty, then group "2" from
                        // this row.
                        group = addSecurityRiskGroup(uberCategories[uberCategoryIndex++], newApActions,
                                existingGroups);
                    }

                    // Once every uber category has been emitted, the rest of the table is ignored.
                    if (uberCategoryIndex == uberCategories.length) {
                        break;
                    }
                    oldGroupKey = groupKey;
                    // Groups are emitted when the key changes between consecutive rows, so the
                    // table is expected to arrive grouped and sorted by group key.
                    group = addSecurityRiskGroup(groupKey, newApActions, existingGroups);
                    // The index advances past this group on the assumption that the row's key
                    // matches the next uber category.
                    uberCategoryIndex++;
                }

                // In group "1" only the row whose risk key is "0" becomes an item; in other groups
                // every row does.
                riskKey = virusCategoryRow.getSemTableValue(1).getValue();
                // Remove malware generics from list
                if ("1".equals(groupKey) && !"0".equals(riskKey)) {
                    // Remove MGs
                } else {
                    riskName = virusCategoryRow.getSemTableValue(2).getValue();
                    addSecurityRiskItem(riskKey, riskName, groupKey, group, existingItems);
                }
            }
        }

        // add any missed groups
        while (uberCategoryIndex < uberCategories.length) {
            // Uber categories larger than any table group, or left over after the early break,
            // still get a group and a card.
            group = addSecurityRiskGroup(uberCategories[uberCategoryIndex++], newApActions, existingGroups);
        }

        // Runs after every card exists, because propagation looks up child cards in itemPanels;
        // items then start with their group's actions unless they override.
        Iterator<RiskActionsPanel> itr = itemPanels.values().iterator();
        while (itr.hasNext()) {
            RiskActionsPanel rap = itr.next();

            if (rap instanceof CommonActionsPanel.GroupRiskActionsPanel) {
                CommonActionsPanel.GroupRiskActionsPanel temp = (CommonActionsPanel.GroupRiskActionsPanel) rap;
                temp.initializeChildren();
            }
        }
    }

    /**
     * Reuses the group with this key from the stored copy, or creates one with the action
     * DynaCatManipulationUtility gives for it and adds it to apActions. Either way a group card, a
     * card entry, an itemPanels entry and a list row are added, and the group is returned so later
     * rows add their items to it.
     */
    private SecurityRiskGroup addSecurityRiskGroup(String groupKey, ApActions apActions,
            Map<String, SecurityRiskGroup> existingGroups) {
        SecurityRiskGroup group;
        // The display name comes from a resource key ending in the group key, such as
        // "DetectionListPane.ubercategory.2".
        String groupName = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
                "DetectionListPane.ubercategory." + groupKey);
        RiskActionsPanel rap;

        // group
        if (existingGroups.containsKey(groupKey)) {
            group = (SecurityRiskGroup) existingGroups.get(groupKey);
        } else {
            group = new SecurityRiskGroup();
            group.setName(groupKey);
            group.setApAction(DynaCatManipulationUtility.getApAction(group));
            apActions.addSecurityRiskGroup(group);
            existingGroups.put(groupKey, group);
        }

        rap = new GroupRiskActionsPanel(groupName, groupKey);
        ((GroupRiskActionsPanel) rap).setObject(group);
        actionsCardPanel.add(groupKey, rap);
        itemPanels.put(groupKey, rap);
        groupListModel.addElement(new ListModelObject(groupKey, groupName));

        return group;
    }

    /**
     * The item key is "groupKey:riskKey", the same form stored names take, so a stored item is
     * found and reused; otherwise a new item with the DynaCat default action is added to the
     * group.
     */
    private SecurityRiskItem addSecurityRiskItem(String riskKey, String riskName, String groupKey,
            SecurityRiskGroup group, Map<String, SecurityRiskItem> existingItems) {
        SecurityRiskItem item = null;
        RiskActionsPanel rap;

        String itemKey = groupKey + ":" + riskKey;
        if (existingItems.containsKey(itemKey)) {
            item = (SecurityRiskItem) existingItems.get(itemKey);
        } else {
            item = new SecurityRiskItem();
            item.setName(itemKey);
            item.setOptApAction(DynaCatManipulationUtility.getApAction(item));
            group.addSecurityRiskItem(item);
            existingItems.put(itemKey, item);
        }

        // The card is always built, but only items available on platformType get a card, an
        // itemPanels entry and a list row; an unavailable item stays in the group without a card,
        // so group propagation and save pass it by.
        rap = new ItemRiskActionsPanel(riskName, itemKey, groupKey);
        ((ItemRiskActionsPanel) rap).setObject(item);

        if (DynaCatManipulationUtility.isSecurityItemAvaliable(itemKey, platformType)) {
            actionsCardPanel.add(itemKey, rap);
            itemPanels.put(itemKey, rap);
            groupListModel.addElement(new ListModelObject(itemKey, INDENT + riskName));
        }
        return item;
    }

    /**
     * Rebuilds the cards from apActionsObj, selects the first list row so its card shows, and
     * copies the six remediation flags into their boxes.
     */
    private void updatePanel() throws ConsoleException {
        initDetectionPane();
        groupList.setSelectedIndex(0);
        if (showRemediationControls) {
            // add remediation controls
            lockBackupChk.setSelected(apActionsObj.getLockBackUpFileBeforeRepair());
            lockTerminateChk.setSelected(apActionsObj.getLockTerminateProcessesAutomatically());
            lockStopChk.setSelected(apActionsObj.getLockStopServicesAutomatically());
            backupChk.setSelected(apActionsObj.getBackUpFileBeforeRepair());
            terminateChk.setSelected(apActionsObj.getTerminateProcessesAutomatically());
            stopChk.setSelected(apActionsObj.getStopServicesAutomatically());
        }
    }

    private void saveData() {
        // Saving every card first writes each combo and lock choice into the ApAction objects
        // inside newApActions and may set actionsChanged.
        Iterator<RiskActionsPanel> i = itemPanels.values().iterator();

        while (i.hasNext()) {
            RiskActionsPanel panel = (RiskActionsPanel) i.next();
            panel.save();
        }

        if (showRemediationControls) {
            // add remediation controls
            apActionsObj.setLockBackUpFileBeforeRepair(lockBackupChk.isSelected());
            apActionsObj.setLockStopServicesAutomatically(lockStopChk.isSelected());
            apActionsObj.setLockTerminateProcessesAutomatically(lockTerminateChk.isSelected());
            apActionsObj.setBackUpFileBeforeRepair(backupChk.isSelected());
            apActionsObj.setStopServicesAutomatically(stopChk.isSelected());
            apActionsObj.setTerminateProcessesAutomatically(terminateChk.isSelected());
        }

        ApActions apActions = (ApActions) apActionsObj.getSchemaObject();
        // Only when an overriding choice changed are the stored groups replaced with the working
        // copies.
        if (actionsChanged && newApActions != null) {
            List<String> ids = new ArrayList<>();
            SecurityRiskGroup riskGroup, group;
            int i1;

            // remove all existing groups, then add the new ones keeping matching ids
            Vector<SecurityRiskGroup> deletingVec = new Vector<>();
            // Old groups and their ids are collected before any removal, because removing while
            // looping over the group count would shift indices and skip groups.
            for (i1 = 0; i1 < apActions.getSecurityRiskGroupCount(); i1++) {
                group = apActions.getSecurityRiskGroup(i1);
                deletingVec.add(group);
                ids.add(group.getI());
            }

            for (i1 = 0; i1 < deletingVec.size(); i1++) {
            	apActions.removeSecurityRiskGroup(deletingVec.get(i1));
            }

            for (i1 = 0; i1 < newApActions.getSecurityRiskGroupCount(); i1++) {
                riskGroup = newApActions.getSecurityRiskGroup(i1);

                // The id is read before adding; when it matches an id the old groups had, it is
                // written back and its obsolete entry removed, so a group that was there before
                // keeps its id.
                String oldI = riskGroup.getI();
                apActions.addSecurityRiskGroup(riskGroup);

                if (ids.contains(oldI)) {
                    riskGroup.setI(oldI);
                    apActions.removeObsoleteItem(new ObsoleteItem(oldI));
                }
            }
        }
    }

    /**
     * Stores the object and rebuilds the whole panel from it; this must come before save.
     */
    public void setObject(ApActionsObject apActionsObj) throws ConsoleException{
        this.apActionsObj = apActionsObj;
        updatePanel();
    }
    
    /**
     * Reads the shared-policies template packaged beside Template, registers the "hi" object
     * manager before parsing, and returns the ApActions of the first top-level container whose
     * first child is an AdminDefinedScan, or null if none matches.
     */
    public static ApActions getDefaultApActions() throws ParserConfigurationException, SAXException, IOException, ValidationException {
        ApActions apActionsFromTemplate = null;
        if (apActionsFromTemplate == null) {
            AbstractSchema.registerObjectManager("hi", new HiObjectManager());            
            InputStream in = new BufferedInputStream(Template.class.getResourceAsStream("default_shared_policies_template.xml"));
            Template temp = TemplateManager.getTemplate(in);
            IOUtilities.closeInputStream(in);
            SchemaContainer container = (SchemaContainer) AbstractSchema.readXML(temp.getXML());
            Vector<AbstractSchema> subContainerList = container.getChildren(); 
            for(Iterator<AbstractSchema> it = subContainerList.iterator(); it.hasNext();){
                AbstractSchema next = it.next();
                if (next instanceof SchemaContainer){
                    SchemaContainer con = (SchemaContainer)next; 
                    List<AbstractSchema> childrean = con.getChildren();
                    // Only the first child of each container is examined; empty containers are
                    // skipped.
                    if (childrean.size() > 0){ 
                        ConfigObject conObj = (ConfigObject)childrean.get(0);
                        if (conObj instanceof AdminDefinedScan){
                            AdminDefinedScan tempAdminDefinedScan = (AdminDefinedScan)conObj;
                            apActionsFromTemplate = tempAdminDefinedScan.getOptApActions();
                            return apActionsFromTemplate;
                        }
                    }
                }
            }
        }
        return apActionsFromTemplate;
    }
    
    /**
     * Card for a whole group. Its override controls are hidden and forced on, and changes to its
     * combos or locks are copied to every child item card that does not override.
     */
    private class GroupRiskActionsPanel extends RiskActionsPanel {
        private static final long serialVersionUID = 1L;

        private SecurityRiskGroup group;

        public GroupRiskActionsPanel(String title, String key) {
            super(title, key);
        }

        /**
         * Called once every card exists, so items shown without an override start with the group's
         * actions.
         */
        public void initializeChildren() {
            propateChangeToChildren();
        }

        private void propateChangeToChildren() {
            // Children are found by the item's name, which equals their card key; items without a
            // card are skipped.
            for (int j = 0; j < group.getSecurityRiskItemCount(); j++) {
                // set each child item's actions to match the group's actions
                SecurityRiskItem risk = group.getSecurityRiskItem(j);

                String riskKey = risk.getName();
                RiskActionsPanel rap = (RiskActionsPanel) itemPanels.get(riskKey);

                if (rap != null && rap.getOverride() == false) {
                    // only if override is not selected do they copy the group actions
                    rap.setFirstAction(firstActionCombo.getSelectedIndex());
                    rap.setSecondAction(ifFirstFailCombo.getSelectedIndex());
                    rap.setLockFirstAction(lockFirstActionChk.isSelected());
                    rap.setLockSecondAction(lockIfFirstFailChk.isSelected());
                }
            }
        }

        /**
         * Order matters: Clean is removed by setAppropriateActions before the stored action is
         * shown, and override is forced on so removeFirstSelectionFromIfFirstFail enables the
         * fallback combo. The listeners are added only after super.setObject, so loading the
         * stored values does not propagate to children.
         */
        public void setObject(SecurityRiskGroup group) {
            this.group = group;
            lockOverrideChk.setVisible(false);
            overrideChk.setVisible(false);
            overrideChk.setSelected(true);
            setAppropriateActions(group.getName());
            super.setObject(group.getApAction());
            firstActionCombo.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    propateChangeToChildren();
                }
            });
            ifFirstFailCombo.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    propateChangeToChildren();
                }
            });
            lockFirstActionChk.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    propateChangeToChildren();
                }
            });
            lockIfFirstFailChk.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    propateChangeToChildren();
                }
            });
        }
    }

    /**
     * Card for one detection item. When its override box is off, its controls are disabled and it
     * mirrors the group card named by parentKey.
     */
    private class ItemRiskActionsPanel extends RiskActionsPanel {
        private static final long serialVersionUID = 2584853260185712856L;

        private SecurityRiskItem item;
        private String parentKey;

        public ItemRiskActionsPanel(String title, String key, String parentKey) {
            super(title, key);
            this.parentKey = parentKey;
        }

        /**
         * After the action fields are written, the two override flags are saved; a changed
         * override lock or override state also sets actionsChanged.
         */
        protected void save() {
            super.save();

            Boolean optLockOverrideSecurityRiskAction = item.getOptLockOverrideSecurityRiskAction();

            // A missing optional lock value is compared against the default; a missing override
            // value is compared against false.
            if (optLockOverrideSecurityRiskAction == null) {
                optLockOverrideSecurityRiskAction = item.getDefLockOverrideSecurityRiskAction();
            }

            if ((optLockOverrideSecurityRiskAction.booleanValue() != lockOverrideChk.isSelected())) {
                actionsChanged = true;
            }

            item.setOptLockOverrideSecurityRiskAction(lockOverrideChk.isSelected());

            Boolean optOverrideSecurityRiskAction = item.getOptOverrideSecurityRiskAction();

            if (optOverrideSecurityRiskAction == null) {
                optOverrideSecurityRiskAction = Boolean.FALSE;
            }

            if ((optOverrideSecurityRiskAction.booleanValue() != overrideChk.isSelected())) {
                actionsChanged = true;
            }

            item.setOptOverrideSecurityRiskAction(overrideChk.isSelected());
        }

        /**
         * The override boxes are set first so enableAppropriate, run last, sees the stored
         * override and can replace the shown actions with the parent's.
         */
        protected void updatePanel() {
            Boolean b = item.getOptLockOverrideSecurityRiskAction();

            if (b == null) {
                b = item.getDefLockOverrideSecurityRiskAction();
            }

            lockOverrideChk.setSelected(b.booleanValue());

            b = item.getOptOverrideSecurityRiskAction();

            if (b == null) {
                b = item.getDefOverrideSecurityRiskAction();
            }

            overrideChk.setSelected(b.booleanValue());
            super.updatePanel();
            enableAppropriate();
        }

        /**
         * With override off every action control is disabled and the parent's actions are copied
         * in; with override on, the fallback combo stays disabled while the first action is Log
         * only.
         */
        protected void enableAppropriate() {
            boolean override = overrideChk.isSelected();

            lockFirstActionChk.setEnabled(override);
            firstActionCombo.setEnabled(override);
            lockIfFirstFailChk.setEnabled(override);
            ifFirstFailCombo.setEnabled(override
                    && !firstActionModel.getSelectedItem().equals(ACTION_TYPES[LOG_ONLY_INDEX]));

            if (!override) {
                RiskActionsPanel parentPanel = (RiskActionsPanel) itemPanels.get(parentKey);

                if (parentPanel != null) {
                    setFirstAction(parentPanel.getFirstAction());
                    setSecondAction(parentPanel.getSecondAction());
                    setLockFirstAction(parentPanel.getLockFirstAction());
                    setLockSecondAction(parentPanel.getLockSecondAction());
                }
            }
        }

        /**
         * Clean is removed from both lists for keys that are not virus or malware keys before the
         * stored action is shown.
         */
        public void setObject(SecurityRiskItem item) {
            this.item = item;
            setAppropriateActions(item.getName());

            super.setObject(item.getOptApAction());
        }
    }

    /**
     * Shared card body: the override and lock boxes, the first-action combo and a fallback combo,
     * which never lists the action chosen first. updatePanel fills the controls from the ApAction
     * and save writes them back, marking actionsChanged on differences.
     */
    private abstract class RiskActionsPanel extends JPanel {
        private static final long serialVersionUID = -7775846986345951824L;

        protected String title;
        protected String key;

        protected JCheckBox overrideChk;
        protected LockCheckBox lockOverrideChk, lockFirstActionChk, lockIfFirstFailChk;
        protected JComboBox<String> firstActionCombo;
        protected ItemListener firstActionListener;
        protected JComboBox<String> ifFirstFailCombo;
        /**
         * Both models list labels from ACTION_TYPES; the fallback model is rebuilt whenever the
         * first action changes.
         */
        protected DefaultComboBoxModel<String> firstActionModel = new DefaultComboBoxModel<>();
        protected DefaultComboBoxModel<String> ifFirstFailModel = new DefaultComboBoxModel<>();

        /**
         * Action being edited; set by setObject and written in place by save.
         */
        protected ApAction action;

        protected RiskActionsPanel(String title, String key) {
            this.title = title;
            this.key = key;
            setupPanel();
        }

        protected boolean getOverride() {
            return overrideChk.isSelected();
        }

        protected int getFirstAction() {
            return firstActionCombo.getSelectedIndex();
        }

        protected int getSecondAction() {
            return ifFirstFailCombo.getSelectedIndex();
        }

        /**
         * If index equals the list size, Clean is appended first so the index exists before it is
         * selected.
         */
        protected void setFirstAction(int index) {
            if (index == firstActionModel.getSize()) {
                firstActionModel.addElement(ACTION_TYPES[CLEAN_INDEX]);
            }

            firstActionCombo.setSelectedIndex(index);
        }

        protected void setSecondAction(int index) {
            if (index == ifFirstFailModel.getSize()) {
                ifFirstFailModel.addElement(ACTION_TYPES[CLEAN_INDEX]);
            }

            ifFirstFailCombo.setSelectedIndex(index);
        }

        protected void setLockFirstAction(boolean selected) {
            lockFirstActionChk.setSelected(selected);
        }

        protected void setLockSecondAction(boolean selected) {
            lockIfFirstFailChk.setSelected(selected);
        }

        protected boolean getLockFirstAction() {
            return lockFirstActionChk.isSelected();
        }

        protected boolean getLockSecondAction() {
            return lockIfFirstFailChk.isSelected();
        }

        /**
         * For keys that are not "MacroVirusAction", "NonMacroVirusAction" or a malware category,
         * Clean is taken out of both lists.
         */
        protected void setAppropriateActions(String itemName) {
            if (!itemName.equals("MacroVirusAction")
                    && !itemName.equals("NonMacroVirusAction")
                    && !DynaCatManipulationUtility.isMalwareCategory(itemName)) {
                firstActionModel.removeElement(ACTION_TYPES[CLEAN_INDEX]);
                ifFirstFailModel.removeElement(ACTION_TYPES[CLEAN_INDEX]);
            }
        }

        /**
         * A null action is replaced by a new ApAction. The steps run in this order: show the
         * stored values, enable controls, rebuild the fallback list, then hide locks.
         */
        protected void setObject(ApAction action) {
            if (action == null) {
                action = new ApAction();
            }

            this.action = action;

            updatePanel();
            enableAppropriate();
            removeFirstSelectionFromIfFirstFail();
            setLocksVisible();
        }

        /**
         * The override lock is only hidden, never shown here, so a group card's hidden override
         * lock stays hidden when locks are otherwise visible.
         */
        protected void setLocksVisible() {
        	if(isAdminDefinedScan){
        		lockOverrideChk.setVisible(!isAdminDefinedScan);
        	}
        	lockFirstActionChk.setVisible(!isAdminDefinedScan);
        	lockIfFirstFailChk.setVisible(!isAdminDefinedScan);    	
        }
        
        protected void enableAppropriate() {
            // implemented by subclass
        }

        /**
         * Copies the four controls into the action. Differences from the stored values set
         * actionsChanged only when the card is a group or an overriding item, so values an item
         * copied from its group never count as a change. Missing optional lock values are compared
         * against the defaults.
         */
        protected void save() {
            boolean itemOverrideFlag = true;

            if (this instanceof CommonActionsPanel.ItemRiskActionsPanel) {
                ItemRiskActionsPanel tempPanel = (CommonActionsPanel.ItemRiskActionsPanel) this;
                itemOverrideFlag = tempPanel.overrideChk.isSelected();
            }

            Boolean optLockFirstAction = action.getOptLockFirstAction();

            if (optLockFirstAction == null) {
                optLockFirstAction = action.getDefLockFirstAction();
            }

            if (itemOverrideFlag && (optLockFirstAction.booleanValue() != lockFirstActionChk.isSelected())) {
                actionsChanged = true;
            }

            action.setOptLockFirstAction(lockFirstActionChk.isSelected());

            if (itemOverrideFlag
                    && (action.getFirstAction().equals((Integer) mapActionTypeToIndex.get(firstActionCombo.getSelectedItem())) == false)) {
                actionsChanged = true;
            }

            action.setFirstAction(mapActionTypeToIndex.get(firstActionCombo.getSelectedItem()));

            Boolean optLockSecondAction = action.getOptLockSecondAction();

            if (optLockSecondAction == null) {
                optLockSecondAction = action.getDefLockSecondAction();
            }

            if (itemOverrideFlag && (optLockSecondAction.booleanValue() != lockIfFirstFailChk.isSelected())) {
                actionsChanged = true;
            }

            action.setOptLockSecondAction(lockIfFirstFailChk.isSelected());

            if (itemOverrideFlag
                    && (action.getSecondAction().equals((Integer) mapActionTypeToIndex
                            .get(ifFirstFailCombo.getSelectedItem())) == false)) {
                actionsChanged = true;
            }

            action.setSecondAction(mapActionTypeToIndex.get(ifFirstFailCombo.getSelectedItem()));
        }

        /**
         * Lock boxes show the optional value or else the default. Defaults are set with the item
         * listener detached, then the stored actions are selected where present, and the fallback
         * list is rebuilt at the end.
         */
        protected void updatePanel() {
            Boolean b = action.getOptLockFirstAction();
            if (b == null) {
                b = action.getDefLockFirstAction();
            }

            lockFirstActionChk.setSelected(b.booleanValue());

            b = action.getOptLockSecondAction();
            if (b == null) {
                b = action.getDefLockSecondAction();
            }

            lockIfFirstFailChk.setSelected(b.booleanValue());

            // Detaching the listener stops the fallback list from being rebuilt while defaults are
            // applied.
            firstActionCombo.removeItemListener(firstActionListener);
            setDefaultActions();
            firstActionCombo.addItemListener(firstActionListener);

            Integer i = action.getFirstAction();
            if (i != null) {
                firstActionModel.setSelectedItem((String) mapIndexToActionType.get(i));
            }

            i = action.getSecondAction();
            if (i != null) {
                ifFirstFailModel.setSelectedItem((String) mapIndexToActionType.get(i));
            }            

            removeFirstSelectionFromIfFirstFail();
        }

        private void setupComponents() {
            lockOverrideChk = new LockCheckBox(Boolean.FALSE.booleanValue());
            lockOverrideChk.setSelectedIcon(AvConstants.lockIcon);
            // The override label is chosen by key prefix: keys starting "1:" and "2:" get their
            // own resource texts, all others the generic one.
            if ((key != null) && (key.startsWith("1:"))) {
                overrideChk = new JCheckBox(MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.av.ap.avap", "ActionsPane.checkbox.override.malware"));
            } else if ((key != null) && (key.startsWith("2:"))) {
                overrideChk = new JCheckBox(MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.av.ap.avap", "ActionsPane.checkbox.override.securityrisks"));
            } else {
                overrideChk = new JCheckBox(MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.av.ap.avap", "ActionsPane.checkbox.override"));
            }
            // Toggling override re-enables or disables the controls at once, and for an item
            // copies the parent's actions when turned off.
            overrideChk.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    enableAppropriate();
                }
            });

            lockFirstActionChk = new LockCheckBox(Boolean.FALSE.booleanValue());
            lockFirstActionChk.setSelectedIcon(AvConstants.lockIcon);
            lockIfFirstFailChk = new LockCheckBox(Boolean.FALSE.booleanValue());
            lockIfFirstFailChk.setSelectedIcon(AvConstants.lockIcon);

            // Both combos start with all four labels; Clean may be removed later by
            // setAppropriateActions.
            for (int i = 0; i < ACTION_TYPES.length; i++) {
                ifFirstFailModel.addElement(ACTION_TYPES[i]);
            }

            ifFirstFailCombo = new JComboBox<>(ifFirstFailModel);

            for (int i = 0; i < ACTION_TYPES.length; i++) {
                firstActionModel.addElement(ACTION_TYPES[i]);
            }

            firstActionCombo = new JComboBox<>(firstActionModel);
            // Rebuilds the fallback list each time a new first action becomes selected, so the two
            // combos never offer the same action.
            firstActionListener = new java.awt.event.ItemListener() {
                public void itemStateChanged(java.awt.event.ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        removeFirstSelectionFromIfFirstFail();
                    }
                }
            };
            firstActionCombo.addItemListener(firstActionListener);
        }

        /**
         * Refills the fallback list with every label, removes Clean for non-virus keys and then
         * the current first action, and keeps the previous fallback if it is still listed.
         * Example, security key: first changes to Log only while Log only was the fallback, so the
         * default Log only is gone and Quarantine is chosen. Example, virus key: first is
         * Quarantine and so was the fallback, so Log only, the last label, is chosen.
         */
        private void removeFirstSelectionFromIfFirstFail() {
            // get the selected item so we can restore it later
            Object selectedItem = ifFirstFailModel.getSelectedItem();

            // remove everything
            ifFirstFailCombo.removeAllItems();

            // re-add everything
            for (int i = 0; i < ACTION_TYPES.length; i++) {
                // Rebuilding the list clears its selection, hence the selection saved above.
                ifFirstFailModel.addElement(ACTION_TYPES[i]);
            }

            if (!key.equals("MacroVirusAction")
                    && !key.equals("NonMacroVirusAction")
                    && !DynaCatManipulationUtility.isMalwareCategory(key)) {
                ifFirstFailModel.removeElement(ACTION_TYPES[CLEAN_INDEX]);
            }
            // remove the first action
            ifFirstFailModel.removeElement(firstActionModel.getSelectedItem());

            // the previous fallback action is still available
            if (firstActionModel.getSelectedItem() != selectedItem) {
                // restore the previously selected
                ifFirstFailModel.setSelectedItem(selectedItem);
            }
            // the previous fallback action is now the first action
            else {
                // choose an appropriate default for ifFirstFail
                int defaultIndex = DEFAULT_VIRUS_FAIL_ACTION_INDEX;
                if (!key.equals("MacroVirusAction")
                        && !key.equals("NonMacroVirusAction")
                        && !DynaCatManipulationUtility.isMalwareCategory(key)) {
                    defaultIndex = DEFAULT_SECURITY_FAIL_ACTION_INDEX;
                }

                // If the default is available, use it
                if (ifFirstFailModel.getIndexOf(ACTION_TYPES[defaultIndex]) != -1) {
                    ifFirstFailModel.setSelectedItem(ACTION_TYPES[defaultIndex]);
                }
                // Otherwise, use quarantine for security risks
                else if (!key.equals("MacroVirusAction")
                        && !key.equals("NonMacroVirusAction")
                        && !DynaCatManipulationUtility.isMalwareCategory(key)) {
                    ifFirstFailModel.setSelectedItem(ACTION_TYPES[QUARANTINE_INDEX]);
                }
                // Otherwise, use the last action
                else {
                    ifFirstFailModel.setSelectedItem(ACTION_TYPES[ACTION_TYPES.length - 1]);
                }
            }

            // Log only as first action leaves nothing to fall back from, so the fallback combo is
            // disabled; otherwise it is enabled only when override is on.
            if (firstActionModel.getSelectedItem().equals(ACTION_TYPES[LOG_ONLY_INDEX])) {
                ifFirstFailCombo.setEnabled(false);
            } else if (overrideChk.isSelected()) {
                ifFirstFailCombo.setEnabled(true);
            }
        }

        /**
         * Lays out the card: a gradient header with the title, then a grid with the description on
         * row 0, override on row 1, the first action on row 2 and the fallback on row 3, where
         * column 2 holds the lock boxes and column 3 the combos.
         */
        private void setupPanel() {
            setupComponents();

            // header
            JPanel titlePane = new ActionTableHeaderUI();
            titlePane.setLayout(new BorderLayout());

            actionTitleLabel = new JLabel();
            actionTitleLabel.setText(ACTIONS_FOR + INDENT + title);
            titlePane.add(actionTitleLabel, BorderLayout.CENTER);

            Border innerBorder = BorderFactory.createMatteBorder(1, 0, 1, 1, AvConstants.BLUE);
            Border outterBorder = BorderFactory.createEmptyBorder(0, 20, 0, 20);

            titlePane.setBorder(BorderFactory.createCompoundBorder(innerBorder, outterBorder));

            JPanel actionPane = new JPanel();
            actionPane.setLayout(new GridBagLayout());
            DescriptionTextArea area = new DescriptionTextArea(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.ap.avap", "ActionsPane.label.provideDesc"));
            area.setForeground(AvConstants.BLUE);

            JLabel firstLabel = new JLabel(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.ap.avap", "FileActionPane.label.firstAction"));
            JLabel ifFirstFailLabel = new JLabel(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.ap.avap", "FileActionPane.label.firstActionFail"));

            GridBagConstraints c = new GridBagConstraints();
            c.anchor = GridBagConstraints.LINE_START;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = new Insets(20, 0, 0, 0);
            c.gridx = 0;
            c.gridy = 0;
            // The description spans all five columns; later rows reset gridwidth per cell.
            c.gridwidth = 5;

            actionPane.add(area, c);

            c.insets = new Insets(10, 0, 0, 0);
            c.gridwidth = 1;
            c.gridx = 0;
            c.gridy = 1;
            // The override lock sits in column 0 and the override box spans columns 1 to 3, so
            // lock boxes stay left of what they lock.
            actionPane.add(lockOverrideChk, c);
            c.gridwidth = 3;
            c.gridx = 1;
            c.gridy = 1;

            actionPane.add(overrideChk, c);
            c.gridwidth = 1;
            c.insets = new Insets(10, 5, 0, 0);
            c.gridx = 1;
            c.gridy = 2;
            actionPane.add(firstLabel, c);
            c.gridx = 2;
            c.gridy = 2;
            actionPane.add(lockFirstActionChk, c);
            c.insets = new Insets(10, 5, 0, 0);
            c.gridx = 3;
            c.gridy = 2;
            actionPane.add(firstActionCombo, c);
            c.insets = new Insets(10, 5, 0, 0);
            c.gridx = 1;
            c.gridy = 3;
            actionPane.add(ifFirstFailLabel, c);
            c.gridx = 2;
            c.gridy = 3;
            actionPane.add(lockIfFirstFailChk, c);
            c.gridx = 3;
            c.gridy = 3;
            c.insets = new Insets(10, 5, 0, 0);
            actionPane.add(ifFirstFailCombo, c);

            actionPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            JPanel pane = new JPanel();
            pane.setLayout(new BorderLayout());
            pane.add(actionPane, BorderLayout.LINE_START);

            JPanel p1 = new JPanel();
            p1.setLayout(new BorderLayout());
            p1.add(pane, BorderLayout.NORTH);

            innerBorder = BorderFactory.createMatteBorder(0, 0, 1, 1, AvConstants.BLUE);
            outterBorder = BorderFactory.createEmptyBorder(0, 20, 0, 0);

            p1.setBorder(BorderFactory.createCompoundBorder(innerBorder, outterBorder));

            JPanel p = new JPanel();
            p.setLayout(new BorderLayout());
            p.add(titlePane, BorderLayout.NORTH);
            p.add(p1, BorderLayout.CENTER);

            setLayout(new BorderLayout());
            add(p, BorderLayout.CENTER);
        }

        /**
         * Selects defaults by key type: virus and malware keys get Clean then Quarantine, all
         * others Quarantine then Log only.
         */
        private void setDefaultActions() {
            if (!key.equals("MacroVirusAction")
                    && !key.equals("NonMacroVirusAction")
                    && !DynaCatManipulationUtility.isMalwareCategory(key)) {
                firstActionModel.setSelectedItem(ACTION_TYPES[DEFAULT_SECURITY_ACTION_INDEX]);
                ifFirstFailModel.setSelectedItem(ACTION_TYPES[DEFAULT_SECURITY_FAIL_ACTION_INDEX]);
            } else {
                firstActionModel.setSelectedItem(ACTION_TYPES[DEFAULT_VIRUS_ACTION_INDEX]);
                ifFirstFailModel.setSelectedItem(ACTION_TYPES[DEFAULT_VIRUS_FAIL_ACTION_INDEX]);
            }
        }
    }

    /**
     * Header panel painted with a vertical gradient from a pale blue-white at the top to a light
     * cyan at the bottom, restoring the previous paint afterwards.
     */
    private static class ActionTableHeaderUI extends JPanel {
        private static final long serialVersionUID = 8895066798802781074L;

        public void paintComponent(Graphics g) {
            Graphics2D g2d = (Graphics2D) g;
            Paint oldPaint = g2d.getPaint();

            g2d.setPaint(new GradientPaint(0, 0, new Color(240, 240, 255), 0, getHeight(),
                    new Color(200, 240, 255)));
            g2d.fillRect(0, 0, getWidth(), getHeight());
            g2d.setPaint(oldPaint);
        }
    }

    /**
     * Renders every row with one reused opaque label whose text is the value's toString, so items
     * show their indented names.
     */
    private static class DetectionListRenderer extends JLabel implements ListCellRenderer<Object> {
        private static final long serialVersionUID = 2026331740115052950L;

        public DetectionListRenderer() {
            setOpaque(true);
        }

        public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            setText(value.toString());

            // Selected rows use the navigation bar background with the list's selection
            // foreground; others take the list's own colors.
            if (isSelected) {
                setBackground(UIUtilities.PRIMARY_NAVIGATION_BAR_BACKGROUND);
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            return this;
        }
    }

    /**
     * List entry pairing a card key with the text shown; toString returns the text so the renderer
     * can show it.
     */
    private static class ListModelObject {
        private String key;
        private String displayName;

        public ListModelObject(String key, String displayName) {
            this.key = key;
            this.displayName = displayName;
        }

        public String getKey() {
            return key;
        }

        public String toString() {
            return displayName;
        }
    }
}
