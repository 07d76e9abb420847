/*
 * A Swing panel that lists, for one memory protection technique at a time, the applications known
 * to the policy and to the shipped content, and lets the user pick a per-application action (Yes,
 * No, Log or Default) in a combo column. initializeMemApplicationMap first merges the policy's
 * stored exceptions with the content list for each given technique and keeps the resulting rows in
 * a map keyed by signature. setObject then shows one signature's rows in the sortable table, plus
 * read-only custom rules. Edits in the action column change those row objects in place and record
 * them in the same map. updatePolicy later strips the policy's existing per-application threat
 * rules and rebuilds them from the map, writing only rows whose action is not Default.
 */
package com.ralrora.scm.console.ui.policy.mem;

import com.ralrora.scm.common.configobject.schema.CustomRuleList;
import com.ralrora.scm.common.configobject.schema.MemPolicy;
import com.ralrora.scm.common.configobject.schema.PEPException;
import com.ralrora.scm.common.configobject.schema.PEPExceptionList;
import com.ralrora.scm.common.configobject.schema.PEPThreatRule;
import com.ralrora.scm.common.configobject.schema.PEPThreatRuleList;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.logicobject.MemPolicyObject;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.policy.mem.logicobject.MemApplicationPerProtectionMetadataEvent;
import com.ralrora.scm.console.ui.policy.mem.logicobject.WinMemMetadataObject;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.Utilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.ui.util.renderer.GrayedComboBoxTableCellRenderer;
import com.ralrora.scm.console.util.CloudUtil;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class MemProtectionTechniqueAppPanel extends JPanel
{

    /**
     * This class displays all the applications for a given MEM Protection Technique
     * and allows setting application exceptions per MEM Technique.
     **/

    private static final long serialVersionUID = 1L;
    /**
     * Created lazily by getApplicationRulesModel; its rows are
     * MemApplicationPerProtectionMetadataEvent objects, which the model overrides and
     * ExceptionTable cast back from getRow.
     */
    private SortableTableModel applicationRulesModel;
    private JPanel messagePanel = null;
    private JPanel centerPanel = null;
    /**
     * Created once by getApplicationRulesTable and returned by every later call; its editors pick
     * each row's own combo box.
     */
    private ExceptionTable exceptionTable;
    /**
     * Supplies technique names, template threat rules, the no-log signature set and the edit
     * permission checks used by this panel.
     */
    private MEMProtectionTechniques memProtectionTechniques = null;

    // Hashmap which stores the signatureID of the Technique page as well as the UI HashSet
    // of Applications & Their Actions
    private Map<String, HashSet<MemApplicationPerProtectionMetadataEvent>> uiProtectionApplicationsMap =
            new HashMap<String, HashSet<MemApplicationPerProtectionMetadataEvent>>();

    /**
     * Set by setObject and used by setValueAt as the map key, so a row can only be edited after
     * setObject has named a signature that already has a set in the map.
     */
    private String currentTechniqueSignature = null;

    // a References to the passed in MemPolicyObject
    protected MemPolicyObject memPolicyObject;

    /**
     * Relative widths of the name, path and action columns, passed to
     * UIUtilities.setTableColumnWidth with the table's preferred viewport width; the three values
     * sum to 1.0.
     */
    static final float[] TABLE_COLUMN_WIDTH = { 0.20f, 0.60f, 0.20f };
    static final String[] TABLE_COLUMN_NAME = {
            Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.mem.mem",
                    "MemApplicationRulesPanel.name"),
            Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.mem.mem",
                    "MemApplicationRulesPanel.path"),
            Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.mem.mem",
                    "MemApplicationRulesPanel.protected") };

    /**
     * Index of the action combo column; the editor, renderer, edit check, setValueAt and tooltip
     * all key on it, so it must stay aligned with the third entry of TABLE_COLUMN_NAME.
     */
    static final int ACTION_COLUMN_INDEX = 2;

    public MemProtectionTechniqueAppPanel(MEMProtectionTechniques memProtectionTechniques) {
        super();
        this.memProtectionTechniques = memProtectionTechniques;
        initialize();
    }

    protected void initialize() {
        setLayout(new VerticalFlowLayout(true, true));

        // The description label goes above the table; refreshTechniqueDescription sets its text
        // later.
        add(getMessagePanel(), BorderLayout.NORTH);
        add(getCenterPanel(), BorderLayout.CENTER);
    }


    private JPanel getMessagePanel() {
        if (messagePanel == null) {
            messagePanel = new JPanel();
            JLabel descText = new JLabel();
            // The label must remain the first child, because refreshTechniqueDescription fetches
            // it with getComponent(0) and casts it to JLabel.
            messagePanel.add(descText, BorderLayout.NORTH);
        }
        return messagePanel;
    }

    private JPanel getCenterPanel() {
        if (centerPanel == null) {
            centerPanel = new JPanel();
            centerPanel.setLayout(new VerticalFlowLayout());

            // scroll pane holding the exception table
            JScrollPane scroll = new JScrollPane();
            UiUtilities.setupScrollPane(scroll, getApplicationRulesTable());

            scroll.setOpaque(false);
            scroll.setPreferredSize(new Dimension(400, 300));

            centerPanel.add(scroll);
        }

        return centerPanel;
    }

    /**
     * Chooses between the no-applications text and the normal description text, passing as the
     * message argument the technique's display name, or the raw signature when no name is known.
     */
    protected void refreshTechniqueDescription(String techniqueSignature) {
        String techniqueName = memProtectionTechniques.getTechniqueName(techniqueSignature);
        if (techniqueName == null) {
            techniqueName = techniqueSignature;
        }
        JLabel desc = (JLabel) getMessagePanel().getComponent(0);
        // A signature with no set in the map, or with an empty set, counts as having no
        // applications.
        if ((uiProtectionApplicationsMap.get(techniqueSignature) == null)
                || (uiProtectionApplicationsMap.get(techniqueSignature).isEmpty())) {
            desc.setText(MessageFormat.format(
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.mem.mem",
                            "MemProtectionTechniqueAppPanel.noapp.desc"),
                    techniqueName));
        } else {
            desc.setText(MessageFormat.format(
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.mem.mem",
                            "MemProtectionTechniqueAppPanel.desc"),
                    techniqueName));
        }
    }


    /**
     * Redraws the description and has the table repaint from the model's current rows; it does not
     * reload rows from the map, which is what setObject does.
     */
    protected void refresh(String techniqueSignature) {
        refreshTechniqueDescription(techniqueSignature);
        getApplicationRulesModel().fireTableDataChanged();
    }


    protected JTable getApplicationRulesTable() {
        if (exceptionTable == null) {
            exceptionTable = new ExceptionTable(getApplicationRulesModel());
            // Header clicks sort the table through the model.
            getApplicationRulesModel().addMouseListenerToHeaderInTable(exceptionTable);

            TableColumn column = exceptionTable.getColumnModel().getColumn(ACTION_COLUMN_INDEX);
            // Placeholder editor; ExceptionTable.getCellEditor supplies the row's own combo
            // whenever a cell is actually edited.
            column.setCellEditor(new DefaultCellEditor(new JComboBox()));
            column.setCellRenderer(new GrayedComboBoxTableCellRenderer());

            // Column widths are applied once, when the table is first built.
            UIUtilities.setTableColumnWidth(
                    exceptionTable,
                    TABLE_COLUMN_WIDTH,
                    (int) exceptionTable.getPreferredScrollableViewportSize().getWidth());
            exceptionTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            exceptionTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        }

        // disable enter key stroke in the table
        exceptionTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "none");
        return exceptionTable;
    }


    /**
     * Get the table model for the application exception table.
     **/
    public SortableTableModel getApplicationRulesModel() {
        // Built on first use; the anonymous subclass adds the edit gates and the write-back of
        // chosen actions.
        if (applicationRulesModel == null) {
            applicationRulesModel = new SortableTableModel(false) {

                private static final long serialVersionUID = 1L;

                @Override
                public boolean isCellEditable(int row, int column) {
                    MemApplicationPerProtectionMetadataEvent event =
                            (MemApplicationPerProtectionMetadataEvent) getApplicationRulesModel().getRow(row);
                    // A cell is editable only in the action column, and only if every gate holds:
                    // the policy object does not report exclusive edit, the global action and this
                    // application allow editing, the row is not a custom rule, the MEM checkbox is
                    // on and no cloud MEM policy is in use. memPolicyObject is dereferenced here,
                    // so it must be set before the table asks.
                    if (column == ACTION_COLUMN_INDEX &&
                            !memPolicyObject.isExclusiveEdit() &&
                            memProtectionTechniques.isGlobalActionAllowsEdit() &&
                            memProtectionTechniques.isApplicationEditable(event.getName(),
                                    event.getPath()) &&
                            !event.isCustom() &&
                            MEMPolicyPanel.getEnableMemCheckBoxStatus() &&
                            !CloudUtil.isCloudMemPolicyInUse()) {
                        return true;
                    } else {
                        return false;
                    }
                }


                @Override
                public void setValueAt(Object value, int row, int column) {
                    MemApplicationPerProtectionMetadataEvent event =
                            (MemApplicationPerProtectionMetadataEvent) getApplicationRulesModel().getRow(row);
                    // The combo editor hands back the chosen item, and it must be a String for
                    // this cast to succeed.
                    String val =  (String) value;
                    switch (column) {
                    case ACTION_COLUMN_INDEX:
                        // Yes, No and Log are stored as given; any other text, including Default,
                        // becomes Default, which saveExceptions skips when writing the policy.
                        if (val.equals("Yes")) {
                            event.setSelectedAction("Yes");
                            // Adding the row to the current signature's set is what lets
                            // saveExceptions see the change; the row is the same object the model
                            // displays.
                            uiProtectionApplicationsMap.get(currentTechniqueSignature).add(event);
                        } else if (val.equals("No")) {
                            event.setSelectedAction("No");
                            uiProtectionApplicationsMap.get(currentTechniqueSignature).add(event);
                        } else if (val.equals("Log")) {
                            event.setSelectedAction("Log");
                            uiProtectionApplicationsMap.get(currentTechniqueSignature).add(event);
                        } else {
                            event.setSelectedAction("Default");
                            uiProtectionApplicationsMap.get(currentTechniqueSignature).add(event);
                        }
                        break;
                    }
                    getApplicationRulesModel().fireTableRowsUpdated(row, column);
                }

            };
            applicationRulesModel.setColumnNames(TABLE_COLUMN_NAME);
        }
        return applicationRulesModel;
    }


    /***
     * Converts the Custom Rules into memProtectionAppRule object
     * which will be read from UI.
     * **/

    public Vector<TableRow> appendCustomRules(CustomRuleList customRuleList,
            Vector<TableRow> memProtectionAppRules,
            String techniqueSignature) throws ConsoleException {

        // Both inputs are required: a null in either raises IllegalArgumentException instead of
        // returning the rows unchanged.
        if ((customRuleList == null) || (memProtectionAppRules == null)) {
            throw new IllegalArgumentException();
        }

        // Each custom exception contributes one row per threat rule whose signature matches, so an
        // exception with two matching rules yields two rows; exceptions without a rule list add
        // nothing.
        for (int i = 0; i < customRuleList.getPEPExceptionCount(); i++) {
            PEPException ex = customRuleList.getPEPException(i);
            PEPThreatRuleList pepThreatRuleList = ex.getOptPEPThreatRuleList();
            if (pepThreatRuleList != null) {
                for (int k = 0; k < pepThreatRuleList.getPEPThreatRuleCount(); k++) {
                    PEPThreatRule pepThreatRule = pepThreatRuleList.getPEPThreatRule(k);
                    if (pepThreatRule.getSignatureId().equals(techniqueSignature)) {
                        MemApplicationPerProtectionMetadataEvent event = new MemApplicationPerProtectionMetadataEvent();
                        event.setName(ex.getOptName());
                        event.setPath(ex.getOptPath());
                        String selectedAction = getSelectedEventAction(pepThreatRule);
                        // Custom rows get their own combo, preset to the mapped action, and are
                        // flagged custom, which keeps them read-only and so never recorded for
                        // saveExceptions.
                        event.creatCustomApplicationComboBox(selectedAction);
                        event.setActionForCustomApps(selectedAction);
                        event.setCustom(Boolean.TRUE);
                        memProtectionAppRules.add(event);
                    }
                }
            }
        }

        // The caller's vector is extended in place and returned.
        return memProtectionAppRules;
    }

    /**
     * Public entry point for writing the table edits back into a policy; saveExceptions describes
     * what gets replaced.
     */
    public MemPolicy updatePolicy(MemPolicy memPolicy) {
        memPolicy = saveExceptions(memPolicy);
        return memPolicy;
    }

    /**
     * Rebuilds the policy's per-application exceptions from uiProtectionApplicationsMap and
     * returns the same policy object; a null policy raises IllegalArgumentException.
     */
    private MemPolicy saveExceptions(MemPolicy memPolicy) {
        if ((memPolicy == null) || (uiProtectionApplicationsMap == null)) {
            throw new IllegalArgumentException();
        }

        // With an empty map the policy is returned untouched; otherwise every existing exception
        // that carries a threat rule list is removed first, so the map becomes the only source of
        // per-application threat rules.
        if (!uiProtectionApplicationsMap.isEmpty()) {
            memPolicy = cleanUpPolicyPepApplicationExceptions(memPolicy);
            for (Map.Entry<String, HashSet<MemApplicationPerProtectionMetadataEvent>> entry : uiProtectionApplicationsMap
                    .entrySet()) {
                String techniqueSignature = entry.getKey();
                // Read again for each signature, so once one signature has installed a new list on
                // the policy, later signatures add to that same list.
                PEPExceptionList pepExceptionList = memPolicy.getOptPEPExceptionList();
                Iterator<MemApplicationPerProtectionMetadataEvent> appEntry = entry.getValue().iterator();

                while (appEntry.hasNext()) {
                    MemApplicationPerProtectionMetadataEvent memApplicationPerProtectionMetadataEvent =
                            appEntry.next();
                    String appName = memApplicationPerProtectionMetadataEvent.getName();
                    String appPath = memApplicationPerProtectionMetadataEvent.getPath();
                    String action = memApplicationPerProtectionMetadataEvent.getSelectedAction();
                    // A null or Default action writes nothing, so an app left at Default for every
                    // technique gets no new exception after the cleanup above.
                    if (action != null && !"Default".equals(action)) {
                        if (pepExceptionList == null) {
                            pepExceptionList = new PEPExceptionList();
                        }

                        PEPException pepException = null;
                        PEPThreatRuleList pepThreatRuleList = null;
                        // A fresh rule is taken from the content for this signature; when the
                        // content has none, the technique's template rule is copied field by
                        // field, so the action setters below change the copy and never the
                        // template.
                        PEPThreatRule pepThreatRule = WinMemMetadataObject.createPepThreatRule(techniqueSignature);
                        if (pepThreatRule == null) {
                            PEPThreatRule tempPepThreatRule = memProtectionTechniques.getPepThreatRule(techniqueSignature);
                            pepThreatRule = new PEPThreatRule();
                            pepThreatRule.setTechniqueName(tempPepThreatRule.getTechniqueName());
                            pepThreatRule.setSignatureId(tempPepThreatRule.getSignatureId());
                            pepThreatRule.setOptAction(tempPepThreatRule.getOptAction());
                            pepThreatRule.setOptLogAction(tempPepThreatRule.getDefLogAction());
                            pepThreatRule.setOptEnabledState(tempPepThreatRule.getOptEnabledState());
                        }

                        // If the Exception already exists in the existing policy, we just append.
                        int indexInAppList = getIndexOfException(pepExceptionList, appName, appPath);

                        // The lookup matches only exceptions that have a rule list, and after the
                        // cleanup those can only be ones added earlier in this save; for example,
                        // an app set to Yes for one technique and Log for another ends up with one
                        // exception holding two rules.
                        if (indexInAppList == -1) {
                            pepException = new PEPException();
                            pepThreatRuleList = new PEPThreatRuleList();
                        } else {
                            pepException = pepExceptionList.getPEPException(indexInAppList);
                            if (pepException.getOptPEPThreatRuleList() != null) {
                                pepThreatRuleList = pepException.getOptPEPThreatRuleList();
                            } else {
                                pepThreatRuleList = new PEPThreatRuleList();
                            }
                        }

                        pepException.setOptName(appName);
                        pepException.setOptPath(appPath);
                        // Yes blocks with logging, No allows without logging and disables the
                        // rule, and Log allows with logging; any other action leaves the rule's
                        // content or template values. These are the inverse of
                        // getSelectedEventAction.
                        if ("Yes".equals(action)) {
                            pepThreatRule.setOptAction(PEPThreatRule.BLOCK);
                            pepThreatRule.setOptLogAction(PEPThreatRule.ENABLE);
                            pepThreatRule.setOptEnabledState(Boolean.TRUE);
                        } else if ("No".equals(action)) {
                            pepThreatRule.setOptAction(PEPThreatRule.ALLOW);
                            pepThreatRule.setOptLogAction(PEPThreatRule.DISABLE);
                            pepThreatRule.setOptEnabledState(Boolean.FALSE);
                        } else if ("Log".equals(action)) {
                            pepThreatRule.setOptAction(PEPThreatRule.ALLOW);
                            pepThreatRule.setOptLogAction(PEPThreatRule.ENABLE);
                            pepThreatRule.setOptEnabledState(Boolean.TRUE);
                        }

                        pepThreatRuleList.addPEPThreatRule(pepThreatRule);
                        pepException.setOptPEPThreatRuleList(pepThreatRuleList);

                        // If its a completely new Exception, we add it now to exception list.
                        if (indexInAppList == -1) {
                            // A reused exception is already in the list, so only a new one is
                            // appended.
                            pepExceptionList.addPEPException(pepException);
                        }
                        // Setting the list on every write also installs a list created above when
                        // the policy had none.
                        memPolicy.setOptPEPExceptionList(pepExceptionList);
                    }
                }
            }
        }

        return memPolicy;
    }

    /**
     * Returns the first index whose name and path both equal the given ones and which has a threat
     * rule list, or -1 otherwise; exceptions without a rule list never match. appName and appPath
     * are dereferenced, so they must not be null.
     */
    private static int getIndexOfException(PEPExceptionList pepExceptionList, String appName,
            String appPath) {
        for (int i = 0; i < pepExceptionList.getPEPExceptionCount(); i++) {
            if (appName.equals(pepExceptionList.getPEPException(i).getOptName())
                    && appPath.equals(pepExceptionList.getPEPException(i).getOptPath())) {
                if (pepExceptionList.getPEPException(i).getOptPEPThreatRuleList() != null) {
                    return i;
                }
            }
        }
        return -1;
    }

    /*
     * cleanup the pep application exceptions from the policy object before applying any changes
     * on the policy.
     */
    private static MemPolicy cleanUpPolicyPepApplicationExceptions(MemPolicy memPolicy) {
        // A policy without an exception list has nothing to clear.
        if (memPolicy.getOptPEPExceptionList() == null) {
            return memPolicy;
        }
        List<PEPException> memApplicationList = new ArrayList<PEPException>();
        List<PEPThreatRule> memThreatRule = new ArrayList<PEPThreatRule>();
        PEPExceptionList pepExceptionList = memPolicy.getOptPEPExceptionList();
        // Each exception with a threat rule list has its rules removed and is itself queued for
        // removal; exceptions without a list stay in the policy.
        for (int i = 0; i < pepExceptionList.getPEPExceptionCount(); i++) {
            PEPThreatRuleList pepThreatRuleList = pepExceptionList.getPEPException(i)
                    .getOptPEPThreatRuleList();
            if (pepThreatRuleList == null) {
                continue;
            }

            // Rules are gathered first and removed in a second loop, so the removals do not shift
            // the indexes that the gathering loop walks.
            for (int j = 0; j < pepThreatRuleList.getPEPThreatRuleCount(); j++) {
                memThreatRule.add(pepThreatRuleList.getPEPThreatRule(j));
            }

            for (int j = 0; j < memThreatRule.size(); j++) {
                pepThreatRuleList.removePEPThreatRule(memThreatRule.get(j));
            }

            memApplicationList.add(pepExceptionList.getPEPException(i));
        }

        // Exceptions are removed after the scan for the same reason: removing inside the index
        // loop would skip the entry that follows each removed one.
        for (int i = 0; i < memApplicationList.size(); i++) {
            pepExceptionList.removePEPException(memApplicationList.get(i));
        }

        return memPolicy;
    }


    /**
     * Turns a stored threat rule into the combo text shown in the table.
     */
    private String getSelectedEventAction(PEPThreatRule pepThreatRule) throws ConsoleException
    {
        String action = "";
        // A disabled rule shows as No, whatever its action.
        if (!pepThreatRule.getOptEnabledState()) {
            action = "No";
        } else {
            if (!pepThreatRule.getOptEnabledState()) {
                throw new ConsoleException("Not able to map the pepthreat application actions properly!");
            }

            // For enabled rules, BLOCK with logging enabled maps to Yes and ALLOW with logging
            // enabled maps to Log; any other combination, such as BLOCK with logging disabled,
            // yields the empty string.
            if (PEPThreatRule.BLOCK.equals(pepThreatRule.getOptAction())
                    && PEPThreatRule.ENABLE.equals(pepThreatRule.getOptLogAction())) {
                action = "Yes";
            } else if (PEPThreatRule.ALLOW.equals(pepThreatRule.getOptAction())
                    && PEPThreatRule.ENABLE.equals(pepThreatRule.getOptLogAction())) {
                action = "Log";
            }
        }
        return action;
    }

    /**
     * Collects one row per threat rule in the policy's stored exceptions whose signature matches,
     * with its action decoded by getSelectedEventAction; mergeAppLists then reads these rows by
     * column index.
     */
    private Vector<TableRow> getAppListFromDatabase(MemPolicyObject memPolicyObj,
            String techniqueSignautre) throws ConsoleException {
        Vector<TableRow> dbMemProtectionAppRules = new Vector<TableRow>();
        // A null policy yields an empty list, so the merge then shows only the content's apps.
        if (memPolicyObj == null) {
            return dbMemProtectionAppRules;
        }
        PEPExceptionList pepExceptionList = memPolicyObj.getMemPolicy().getOptPEPExceptionList();
        if (pepExceptionList == null) {
            pepExceptionList = new PEPExceptionList();
        }
        Set<String> uniqueNames = new HashSet<String>();

        for (int i = 0; i < pepExceptionList.getPEPExceptionCount(); i++) {
            PEPException ex = pepExceptionList.getPEPException(i);
            PEPThreatRuleList pepThreatRuleList = ex.getOptPEPThreatRuleList();
            if (pepThreatRuleList != null) {
                for (int k = 0; k < pepThreatRuleList.getPEPThreatRuleCount(); k++) {
                    PEPThreatRule pepThreatRule = pepThreatRuleList.getPEPThreatRule(k);
                    if (pepThreatRule.getSignatureId().equals(techniqueSignautre)
                            && !uniqueNames.contains(ex.getOptPath())) {
                        MemApplicationPerProtectionMetadataEvent event = new MemApplicationPerProtectionMetadataEvent();
                        event.setName(ex.getOptName());
                        event.setPath(ex.getOptPath());
                        String selectedAction = getSelectedEventAction(pepThreatRule);
                        event.setSelectedAction(selectedAction);
                        dbMemProtectionAppRules.add(event);
                        uniqueNames.add(event.getName());
                    }
                }
            }
        }

        return dbMemProtectionAppRules;
    }


    /**
     * Builds the rows for one signature in three groups: apps found in both lists, then
     * content-only apps, then policy-only apps. Both input vectors are changed along the way.
     */
    private Vector<TableRow> mergeAppLists(
            Vector<TableRow> dbAppList,
            Vector<TableRow> defAppList,
            String signatureId) {
        Vector<TableRow> mergeApplicationList = new Vector<TableRow>();
        MemApplicationPerProtectionMetadataEvent row = null;
        TableRow dbTableRow = null;
        TableRow defTableRow = null;

        Iterator<TableRow> defRowIterator = defAppList.iterator();
        Iterator<TableRow> dbRowIterator = null;

        // Combos are created with false for signatures in the technique's no-log set and with true
        // otherwise.
        boolean noLogActionForThisTechnique = memProtectionTechniques
                .getNoLogSignatureIds().contains(signatureId);
        while (defRowIterator.hasNext()) {
            // Goes through both lists and adds all the apps that are in common.
            // This is where we need a check for Log or No Log.
            defTableRow = defRowIterator.next();
            dbRowIterator = dbAppList.iterator();
            while (dbRowIterator.hasNext()) {
                dbTableRow = dbRowIterator.next();
                // A content row and a policy row match when their columns 0 and 1 are equal; the
                // merged row takes its default action from the content row's column 3 and its
                // selected action from the policy row's column 2.
                if (defTableRow.getValueAt(0).equals(dbTableRow.getValueAt(0))
                        && defTableRow.getValueAt(1).equals(dbTableRow.getValueAt(1))) {
                    row = new MemApplicationPerProtectionMetadataEvent();
                    row.setName((String) dbTableRow.getValueAt(0));
                    row.setPath((String) dbTableRow.getValueAt(1));
                    row.setDefaultAction((String) defTableRow.getValueAt(3));

                    // Create a new JComboBox for the row.
                    if (noLogActionForThisTechnique) {
                        row.createApplicationActionCombo(false);
                    } else {
                        row.createApplicationActionCombo(true);
                    }

                    row.setSelectedAction((String) dbTableRow.getValueAt(2));
                    // Both matched rows are removed from their input vectors, so the two loops
                    // below see only unmatched rows; break stops at the first match for each
                    // content row.
                    dbRowIterator.remove();
                    defRowIterator.remove();
                    mergeApplicationList.add(row);
                    break;
                }
            }
        }

        // Takes all other apps in the default list and adds them here.
        if (!defAppList.isEmpty()) {
            // Content-only apps start at Default, so no exception is written for them until the
            // user picks an action.
            for (TableRow tableRow: defAppList) {
                defTableRow = tableRow;
                row = new MemApplicationPerProtectionMetadataEvent();
                row.setName((String) defTableRow.getValueAt(0));
                row.setPath((String) defTableRow.getValueAt(1));
                row.setDefaultAction((String) defTableRow.getValueAt(3));
                // Create a new JComboBox for the row.
                if (noLogActionForThisTechnique) {
                    row.createApplicationActionCombo(false);
                } else {
                    row.createApplicationActionCombo(true);
                }
                row.setSelectedAction("Default");
                mergeApplicationList.add(row);
            }
        }

        // Adds all other apps not in the default to user-level.
        if (!dbAppList.isEmpty()) {
            // Policy-only apps have no content default (null) but keep their stored action. For
            // example, content {A, B} and policy {B, C} give B merged, then A at Default, then C
            // with its stored action.
            for  (TableRow tableRow : dbAppList) {
                row = new MemApplicationPerProtectionMetadataEvent();
                row.setName((String) tableRow.getValueAt(0));
                row.setPath((String) tableRow.getValueAt(1));
                row.setDefaultAction(null);
                // Create a new JComboBox for the row.
                if (noLogActionForThisTechnique) {
                    row.createApplicationActionCombo(false);
                } else {
                    row.createApplicationActionCombo(true);
                }

                row.setSelectedAction((String) tableRow.getValueAt(2));
                mergeApplicationList.add(row);
            }
        }
        return mergeApplicationList;
    }

    // Returns a vector of Applications in the content.
    private Vector<TableRow> getAppListFromContent(String techniqueSignature) {
        Vector<TableRow> appList = new Vector<TableRow>();
        try {
            // Missing content is logged and treated as an empty list, so the panel still shows the
            // policy's own exceptions.
            appList = WinMemMetadataObject.getApplicationRule(techniqueSignature);
        } catch (ConsoleException consoleException) {
            ConsoleLogger.log("MemProtectionAppRulesPanel>> getAppListFromContent> " +
                    "MEM content for application is missing!");
            // Just return the empty vector.
        }
        return appList;
    }


    /**
     * Builds the UI application map for every given technique signature
     * from the policy and the content.
     * @param memPolicyObj the policy object.
     * @param techniqueSignatures all technique signature Ids.
     */

    public void initializeMemApplicationMap(
            MemPolicyObject memPolicyObj,
            Set<String> techniqueSignatures) throws ConsoleException {

        // The policy is stored first, even when it is null; with a null policy the map is left
        // unchanged.
        memPolicyObject = memPolicyObj;
        if (memPolicyObj != null) {
            // Each signature is merged separately; techniqueSignatures must not be null when the
            // policy is non-null.
            for (String signatureId : techniqueSignatures) {
                Vector<TableRow> memProtectionAppRules =
                        mergeAppLists(
                                getAppListFromDatabase(memPolicyObj, signatureId),
                                getAppListFromContent(signatureId),
                                signatureId);
                // Only the first build for a signature is kept in the map;
                // populateUiProtectionApplicationsMap explains why.
                populateUiProtectionApplicationsMap(memProtectionAppRules, signatureId);
            }
        } else {
            ConsoleLogger.log("MemApplicationRulesPanel>>initializeMemApplicationtionMap> " +
                    "MEM Policy was null!");
        }
    }

    /**
     * Loads the application exceptions of the given technique into the table.
     * @param memPolicyObj the policy object, may be null.
     * @param techniqueSignature identifies which technique (signature Id) is to be edited.
     */
    public void setObject(MemPolicyObject memPolicyObj, String techniqueSignature)
            throws ConsoleException {
        // Stores the signature and policy that setValueAt, isCellEditable and the tooltips rely
        // on; with a null policy the table is loaded with no rows and a log entry is written.
        currentTechniqueSignature = techniqueSignature;
        memPolicyObject = memPolicyObj;
        Vector<TableRow> memProtectionAppRules = new Vector<TableRow>();
        if (memPolicyObj != null) {
            HashSet<MemApplicationPerProtectionMetadataEvent> applicationMap =
                    uiProtectionApplicationsMap.get(techniqueSignature);

            // Rows come from the map in HashSet order, so the displayed order is not fixed until
            // the user sorts.
            if (applicationMap != null && !applicationMap.isEmpty()) {
                Iterator<MemApplicationPerProtectionMetadataEvent> it = applicationMap.iterator();
                MemApplicationPerProtectionMetadataEvent tableRow;
                while (it.hasNext()) {
                    tableRow = it.next();
                    memProtectionAppRules.add(tableRow);
                }
            }
            MemPolicy memPolicy = memPolicyObj.getMemPolicy();
            boolean enableAdvanced = Utility.getBooleanValue(memPolicy.getOptEnableAdvanced(),
                    memPolicy.getDefEnableAdvanced());
            CustomRuleList customRuleList = memPolicy.getOptCustomRuleList();
            // Custom rules are displayed last, after the user objects above.
            // Only show if enableAdvanced if true.
            if (enableAdvanced && (customRuleList != null)) {
                memProtectionAppRules = appendCustomRules(customRuleList, memProtectionAppRules, techniqueSignature);
            }
        } else {
            ConsoleLogger.log("MemApplicationRulesPanel>>setObject> " +
                    "MEM Policy was null!");
        }

        // Any edit in progress is dropped without being committed before the rows change, so a
        // half-finished combo edit cannot land in a row of the newly loaded technique.
        getApplicationRulesTable().removeEditor();
        TableColumn column = getApplicationRulesTable().getColumnModel().getColumn(
                ACTION_COLUMN_INDEX);
        // The placeholder editor and the grayed renderer are reinstalled on every load.
        column.setCellEditor(new DefaultCellEditor(new JComboBox()));
        column.setCellRenderer(new GrayedComboBoxTableCellRenderer());
        // Custom rows are in the model but not in the map, so they are shown but never written by
        // saveExceptions.
        getApplicationRulesModel().setDataVector(memProtectionAppRules);
        refreshTechniqueDescription(currentTechniqueSignature);
    }

    /**
     * Records the non-custom rows of one signature in uiProtectionApplicationsMap.
     */
    public void populateUiProtectionApplicationsMap(Vector<TableRow> memProtectionAppRules,
                                                    String techniqueSignature) {
        HashSet<MemApplicationPerProtectionMetadataEvent> uiApplicationActionMap =
                new HashSet<MemApplicationPerProtectionMetadataEvent>();

        // The new set is stored only when the signature has no entry, yet rows are always added to
        // that new set; so for a signature that already has an entry, the given rows go nowhere
        // and the stored set is unchanged.
        if (uiProtectionApplicationsMap.get(techniqueSignature) == null) {
            uiProtectionApplicationsMap.put(techniqueSignature, uiApplicationActionMap);
        }
        MemApplicationPerProtectionMetadataEvent event;
        for (int j = 0; j < memProtectionAppRules.size(); j++) {
            TableRow row = memProtectionAppRules.get(j);
            event = (MemApplicationPerProtectionMetadataEvent) row;
            // Custom rows are never recorded here, which keeps them out of saveExceptions.
            if (!event.isCustom()) {
                if (!uiProtectionApplicationsMap.get(techniqueSignature).contains(event)) {
                    uiApplicationActionMap.add(event);
                }
            }
        }
    }


    /**
     * Table whose action-column editor is taken from each row, and whose tooltip explains why an
     * action cell is read-only.
     */
    private class ExceptionTable extends StripesTable {
        private static final long serialVersionUID = 1L;

        public ExceptionTable(TableModel tableModel) {
            super(tableModel);
        }

        @Override
        public TableCellEditor getCellEditor(int row, int column) {
            // Selecting the row being edited keeps the highlight on the row whose combo is open.
            setRowSelectionInterval(row, row);
            TableCellEditor editor = null;
            MemApplicationPerProtectionMetadataEvent event =
                    (MemApplicationPerProtectionMetadataEvent) getApplicationRulesModel().getRow(row);
            switch (column) {
            case ACTION_COLUMN_INDEX:
                // Each row supplies its own combo, so no-log techniques and custom rows show their
                // own item lists; a new editor wraps that combo on every call.
                editor = new DefaultCellEditor(event.getComboForGivenRow());
                break;
            default:
                editor = getDefaultEditor(getColumnClass(column));
                break;
            }

            return editor;
        }

        @Override
        public String getToolTipText(MouseEvent mouseEvent) {
            Point point = mouseEvent.getPoint();
            int row = rowAtPoint(point);
            int column = columnAtPoint(point);
            MemApplicationPerProtectionMetadataEvent event =
                    (MemApplicationPerProtectionMetadataEvent) getApplicationRulesModel().getRow(row);
            // Reasons are checked in a fixed order and only the first that applies is shown; for
            // example, a cloud-managed policy that is also under exclusive edit reports exclusive
            // edit. Other columns, and action cells blocked by none of these checks, get no
            // tooltip.
            if (column == ACTION_COLUMN_INDEX) {
                if (memPolicyObject.isExclusiveEdit()) {
                    return Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.mem.mem",
                            "MemApplicationRulesPanel.tooltip.isExclusiveEdit");
                } else if (CloudUtil.isCloudMemPolicyInUse()) {
                    return Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.mem.mem",
                            "MemApplicationRulesPanel.tooltip.managedByCloud");
                } else if (!MEMPolicyPanel.getEnableMemCheckBoxStatus()) {
                    return Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.mem.mem",
                            "MemApplicationRulesPanel.tooltip.isMemDisabled");
                } else if (!memProtectionTechniques.isGlobalActionAllowsEdit()) {
                    return Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.mem.mem",
                            "MemApplicationRulesPanel.tooltip.isGlobalActionAllowsEdit");
                } else if (!memProtectionTechniques.isApplicationEditable(event.getName(),
                        event.getPath())) {
                    return Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.mem.mem",
                            "MemApplicationRulesPanel.tooltip.isApplicationEditable");
                } else if (event.isCustom()) {
                    return Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.mem.mem",
                            "MemApplicationRulesPanel.tooltip.isCustom");
                }
            }
            return null;
        }
    }
}
