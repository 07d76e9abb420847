package com.ralrora.scm.console.ui.policy.mem;

import com.ralrora.scm.common.configobject.schema.CustomRuleList;
import com.ralrora.scm.common.configobject.schema.MemPolicy;
import com.ralrora.scm.common.configobject.schema.PEPException;
import com.ralrora.scm.common.configobject.schema.PEPExceptionList;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.MemPolicyObject;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.mem.logicobject.MemApplicationMetadataEvent;
import com.ralrora.scm.console.ui.policy.mem.logicobject.WinMemMetadataObject;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.Utilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.CloudUtil;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.util.Utility;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

/**
 *<P>
 * This class defines a JPanel to allow for enable/disable of MEM applications.
 * </P>
 */
public class MemApplicationRulesPanel extends JPanel implements ContentSensitiveHelpPage {
    private static final long serialVersionUID = 1L;
    private JPanel topPanel;
    private JPanel centerPanel;
    protected MemPolicyObject memPolicyObject;

    // contains MemApplicationMetadataEvent objects
    private Vector<MemApplicationMetadataEvent> memApplicationRules = null;

    private SortableTableModel applicationRulesModel;
    private JTable exceptionTable;
    private MEMProtectionTechniques memProtectionTechniques = null;

    /**
     * Column widths are fractions of the table width and add up to 1.0. This array must have the
     * same length as TABLE_COLUMN_NAME.
     */
    static final float TABLE_COLUMN_WIDTH[] = {0.1f, 0.3f, 0.6f};
    static final String TABLE_COLUMN_NAME[] = {
            Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.mem.mem", "MemApplicationRulesPanel.protected"),
            Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.mem.mem", "MemApplicationRulesPanel.name"),
            Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.mem.mem", "MemApplicationRulesPanel.path")};

    /**
     * Constructor for MemApplicationRulesPanel.
     */
    public MemApplicationRulesPanel() {
        super();
        initialize();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrora.scm.console.help.ContentSensitiveHelpPage#getContentSensitiveHelpToken()
     */
    public String getContentSensitiveHelpToken() {
        return null;
    }

    public void setMemProtectionTechniques(MEMProtectionTechniques memProtectionTechniques) {
        this.memProtectionTechniques = memProtectionTechniques;
    }

    /**
     * Initialize this panel
     */
    protected void initialize() {
        JPanel exceptionPanel = new JPanel();
        setLayout(new VerticalFlowLayout());

        exceptionPanel.setLayout(new GridBagLayout());
        add(exceptionPanel);
        exceptionPanel.setBorder(BorderFactory.createEmptyBorder(5, 25, 5, 0));

        exceptionPanel.add(getTopPanel(),
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 0, 0), 0, 0));

        exceptionPanel.add(getCenterPanel(),
                new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(5, 0, 5, 5), 0, 0));

        exceptionPanel.add(Box.createGlue(),
                new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Gets the title panel and creates it if needed
     * 
     * @return JPanel topPanel
     */
    protected JPanel getTopPanel() {
        if (topPanel == null) {
            String strPolicyTitle = Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.mem.mem",
                    "MemApplicationRulesPanel.title");
            String strPolicyDesc = Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.mem.mem",
                    "MemApplicationRulesPanel.desc");
            topPanel = new AvTemplatePane(strPolicyTitle, strPolicyDesc, false);
        }

        return topPanel;
    }

    /**
     * Gets the centersPanel and creates it if needed
     * 
     * @return JPanel centerPanel
     */
    private JPanel getCenterPanel() {
        if (centerPanel == null) {
            centerPanel = new JPanel();
            centerPanel.setLayout(new VerticalFlowLayout());

            JScrollPane scroll = new JScrollPane();
            UiUtilities.setupScrollPane(scroll, getApplicationRulesTable());
            scroll.setOpaque(false);
            scroll.setPreferredSize(new Dimension(400, 350));
            centerPanel.add(scroll);
        }

        return centerPanel;
    }

    /**
     * Get the rule table and creates it if needed.
     * 
     * @return JTable rule table
     */
    protected JTable getApplicationRulesTable() {

        if (exceptionTable == null) {

            exceptionTable = new StripesTable(getApplicationRulesModel()) {
                private static final long serialVersionUID = 1L;

                public String getToolTipText(MouseEvent mouseEvent) {
                    int column = this.columnAtPoint(mouseEvent.getPoint());
                    int row = this.rowAtPoint(mouseEvent.getPoint());

                    // The tooltip explains why the Protected cell is locked. Its checks are tested
                    // in the same order as isCellEditable, and it returns null when the cell is
                    // editable.
                    if (column == 0) {
                        MemApplicationMetadataEvent event = (MemApplicationMetadataEvent) getApplicationRulesModel().getRow(row);

                        if (memPolicyObject.isExclusiveEdit()) {
                            return Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.mem.mem",
                                    "MemApplicationRulesPanel.tooltip.isExclusiveEdit");
                        } else if (CloudUtil.isCloudMemPolicyInUse()) {
                            return Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.mem.mem",
                                    "MemApplicationRulesPanel.tooltip.managedByCloud");
                        } else if (!MEMPolicyPanel.getEnableMemCheckBoxStatus()) {
                            return Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.mem.mem",
                                    "MemApplicationRulesPanel.tooltip.isMemDisabled");
                        } else if (event.isCustom()) {
                            return Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.mem.mem",
                                    "MemApplicationRulesPanel.tooltip.isCustom");
                        }
                    }

                    return null;
                }
            };

            getApplicationRulesModel().addMouseListenerToHeaderInTable(exceptionTable);
            UIUtilities
                    .setTableColumnWidth(exceptionTable, TABLE_COLUMN_WIDTH, (int) exceptionTable.getPreferredScrollableViewportSize().getWidth());
            exceptionTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            exceptionTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        }

        /* Disable the ENTER key. */
        exceptionTable.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "none");

        return exceptionTable;
    }

    /**
     * Saving the MEM Exceptions
     * 
     */
    public void updatePolicy() {
        MemPolicy memPolicy = memPolicyObject.getMemPolicy();
        saveExceptions(memPolicy, memApplicationRules);
    }

    /**
     * Copy or modify the given policy by updating with user choices in the UI.
     * 
     * @return the updated policy
     */
    public static MemPolicy saveExceptions(MemPolicy memPolicy, Vector<MemApplicationMetadataEvent> rules) {

        // Both arguments are required. The given policy is changed in place and also returned.
        if (memPolicy == null || rules == null) {
            throw new IllegalArgumentException();
        }

        int disabledRulesCount = getDisabledRuleCount(rules);
        // When every rule is enabled, the policy is only stripped of its application exceptions.
        // No empty exception list is created if none existed.
        if (disabledRulesCount == 0) {
            return cleanUpPolicyPepExceptions(memPolicy);
        }

        // The list is created only when at least one rule is disabled. This keeps an unused empty
        // list out of policies that have no exceptions.
        if (memPolicy.getOptPEPExceptionList() == null) {
            memPolicy.setOptPEPExceptionList(new PEPExceptionList());
        }

        // Existing application exceptions are removed before the disabled rules are added again,
        // so saving twice never duplicates an entry. Only exceptions with no threat rules are
        // removed; exceptions that carry threat rules are kept.
        memPolicy = cleanUpPolicyPepExceptions(memPolicy);
        List<PEPException> memApplicationList = getPepExceptionsFromRules(rules);
        for (int i = 0; i < memApplicationList.size(); i++) {
            memPolicy.getOptPEPExceptionList().addPEPException(memApplicationList.get(i));
        }
        return memPolicy;
    }

    /**
     * Get a list of PEPExceptions that needs to be added to the policy.
     * 
     * @param rules - the rules that should be used to create the exceptions.
     * @return list of exceptions
     */
    private static List<PEPException> getPepExceptionsFromRules(Vector<MemApplicationMetadataEvent> rules) {
        List<PEPException> memApplicationList = new ArrayList<PEPException>();
        for (int i = 0; i < rules.size(); i++) {
            MemApplicationMetadataEvent memApplicationMetadataEvent = rules.get(i);
            // Custom rules never become exceptions, even if disabled, because they are stored in
            // the custom rule list instead. Enabled rules need no exception, so only disabled
            // content or database rules produce entries.
            if (memApplicationMetadataEvent.isEnabled().booleanValue() == true || memApplicationMetadataEvent.isCustom()) {
                continue;
            }
            PEPException pepEx = new PEPException();
            pepEx.setOptName(memApplicationMetadataEvent.getName());
            pepEx.setOptPath(memApplicationMetadataEvent.getPath());

            memApplicationList.add(pepEx);
        }
        return memApplicationList;
    }

    /**
     * Remove app rule exceptions from the policy.
     */
    private static MemPolicy cleanUpPolicyPepExceptions(MemPolicy memPolicy) {

        if (memPolicy.getOptPEPExceptionList() == null) {
            return memPolicy;
        }

        // Matches are collected first and removed afterwards, because removing inside the index
        // loop would shift later entries and skip some of them.
        List<PEPException> memApplicationList = new ArrayList<PEPException>();
        PEPExceptionList pepExceptionList = memPolicy.getOptPEPExceptionList();

        for (int i = 0; i < pepExceptionList.getPEPExceptionCount(); i++) {
            // An exception counts as an application rule only when it has no threat rules.
            // Exceptions that have threat rules belong to protection techniques and are left
            // in place.
            PEPException ex = pepExceptionList.getPEPException(i);
            if (ex.getOptPEPThreatRuleList() == null || ex.getOptPEPThreatRuleList().getPEPThreatRuleCount() == 0) {
                memApplicationList.add(ex);
            }
        }

        for (int i = 0; i < memApplicationList.size(); i++) {
            pepExceptionList.removePEPException(memApplicationList.get(i));
        }

        return memPolicy;
    }

    /**
     * Count the number of rules that are disabled in a list of rules.
     * 
     * @param rules - the list of rules to search
     * @return the number of rules that are disabled
     */
    private static int getDisabledRuleCount(Vector<MemApplicationMetadataEvent> rules) {
        int count = 0;
        for (int i = 0; i < rules.size(); i++) {
            MemApplicationMetadataEvent memApplicationMetadataEvent = rules.get(i);
            if (memApplicationMetadataEvent.isEnabled().booleanValue() == false) {
                count++;
            }
        }
        return count;
    }

    /**
     * Retrieves the list of defined Memapplications set from the database.
     * 
     * @param memPolicyObj - the memPolicy object from the database
     * @return the list of applications defined in the database
     */
    private Set<MemApplicationMetadataEvent> getMemApplicationsFromDatabase(MemPolicyObject memPolicyObj) {
        Set<MemApplicationMetadataEvent> dbMemApplicationsRules = new HashSet<MemApplicationMetadataEvent>();
        PEPExceptionList pepExceptionList = memPolicyObj.getMemPolicy().getOptPEPExceptionList();
        if (pepExceptionList != null) {
            for (int i = 0; i < pepExceptionList.getPEPExceptionCount(); i++) {
                PEPException ex = pepExceptionList.getPEPException(i);
                // An exception with an empty threat rule list is treated the same as one with no
                // list, so both load as disabled application rows. Removal on save matches both
                // cases as well.
                if (ex.getOptPEPThreatRuleList() == null || ex.getOptPEPThreatRuleList().getPEPThreatRuleCount() == 0) {
                    MemApplicationMetadataEvent event = new MemApplicationMetadataEvent();
                    event.setEnabled(Boolean.FALSE);
                    event.setName(ex.getOptName());
                    event.setPath(ex.getOptPath());
                    event.setCustom(Boolean.FALSE);

                    dbMemApplicationsRules.add(event);
                }
            }
        }
        return dbMemApplicationsRules;
    }

    /**
     * Retrieves the list of defined Memapplications from content.
     * 
     * @return the list of applications defined in the content.
     */
    private Set<MemApplicationMetadataEvent> getMemApplicationsFromContent() {
        Set<MemApplicationMetadataEvent> appList = new HashSet<MemApplicationMetadataEvent>();
        try {
            // If content cannot be loaded, the error is only logged and the panel falls back to an
            // empty set, so only the database rules are shown.
            appList = WinMemMetadataObject.getMemApplicationRules();
        } catch (ConsoleException consoleException) {
            ConsoleLogger
                    .log("MemApplicationRulesPanel>> getAppListFromContent> MEM content for applications are  missing!");
        }
        return appList;
    }

    /**
     * Merge the application rule lists from the entries in the database and content. All the entries in the dbAppList
     * are added to the final merged list. Entries in the defAppList are added to the final list if they are not
     * already added from the dbAppList
     * 
     * @param dbAppList - applications from the memPolicy in the database
     * @param defAppList - applications from the content
     * @return the final merged set of MemApplicationMetadataEvents
     */
    private Vector<MemApplicationMetadataEvent> mergeAppLists(Set<MemApplicationMetadataEvent> dbAppList,
            Set<MemApplicationMetadataEvent> defAppList) {
        // Database rows go in first. Because a HashSet never replaces an equal element, a stored
        // disabled row wins over an equal content row. This depends on how
        // MemApplicationMetadataEvent defines equality. Row order after the merge follows hash
        // order, not insertion order.
        Set<MemApplicationMetadataEvent> mergeApplicationSet = new HashSet<MemApplicationMetadataEvent>();
        for (MemApplicationMetadataEvent dbTableRow : dbAppList) {
            mergeApplicationSet.add(dbTableRow);
        }
        for (MemApplicationMetadataEvent defTableRow : defAppList) {
            if (!mergeApplicationSet.contains(defTableRow)) {
                mergeApplicationSet.add(defTableRow);
            }
        }
        return new Vector<MemApplicationMetadataEvent>(mergeApplicationSet);
    }

    /**
     * Sets the information for this panel based on the data for the underlying MEM policy object.
     * 
     * @param memPolicyObj MemPolicyObject
     */
    public void setObject(MemPolicyObject memPolicyObj) throws ConsoleException {

        boolean enableAdvanced;
        CustomRuleList customRuleList;

        this.memPolicyObject = memPolicyObj;
        if (memPolicyObj != null) {
            MemPolicy memPolicy = memPolicyObj.getMemPolicy();
            // Custom rules are appended only when the advanced option resolves to true, using the
            // default value when the option is unset. Otherwise they are left out of the table and
            // out of the save input.
            memApplicationRules = mergeAppLists(getMemApplicationsFromDatabase(memPolicyObj), getMemApplicationsFromContent());
            enableAdvanced = Utility.getBooleanValue(memPolicy.getOptEnableAdvanced(), memPolicy.getDefEnableAdvanced());
            customRuleList = memPolicy.getOptCustomRuleList();
            if (enableAdvanced && customRuleList != null) {
                memApplicationRules = appendCustomRules(customRuleList, memApplicationRules);
            }
        } else {
            // A null policy object leaves memApplicationRules as it was. If it was never set,
            // creating the Vector below throws a NullPointerException.
            ConsoleLogger.log("MemApplicationRulesPanel>>setObject> MEM Policy was null!");
        }

        // The model gets its own Vector, so sorting or replacing rows there does not reorder
        // memApplicationRules. The row objects are shared, though, so a checkbox edit changes the
        // saved rules directly.
        getApplicationRulesModel().setDataVector(new Vector<MemApplicationMetadataEvent>(memApplicationRules));
    }

    /**
     * Creates or gets the memApplicationRulesModel for the rule table.
     * 
     * @return SortableTableModel
     */
    protected SortableTableModel getApplicationRulesModel() {

        if (applicationRulesModel == null) {
            applicationRulesModel = new SortableTableModel(false) {

                private static final long serialVersionUID = -4151459433427962374L;

                /*
                 * Over-write isCellEditable and set the protected flag
                 */
                public boolean isCellEditable(int row, int column) {
                    // Only the Protected column is editable, and only for non-custom rows while
                    // MEM is enabled, the policy is not in exclusive edit, and no cloud MEM policy
                    // is in use. Keep these conditions in step with the tooltip checks.
                    MemApplicationMetadataEvent event = (MemApplicationMetadataEvent) getApplicationRulesModel().getRow(row);
                    if (column == 0 && !memPolicyObject.isExclusiveEdit() && !event.isCustom()
                            && MEMPolicyPanel.getEnableMemCheckBoxStatus() && !CloudUtil.isCloudMemPolicyInUse()) {
                        return true;
                    } else {
                        return false;
                    }

                }

                /*
                 * (non-Javadoc)
                 * 
                 * @see com.ralrora.scm.console.ui.util.SortableTableModel#setValueAt(java.lang.Object, int, int)
                 */
                public void setValueAt(Object value, int row, int column) {
                    MemApplicationMetadataEvent event = (MemApplicationMetadataEvent) getApplicationRulesModel().getRow(row);

                    switch (column) {
                    // Only column 0 writes a value. Other columns are not editable, so nothing
                    // changes for them.
                    case 0:
                        event.setEnabled((Boolean) value);
                        break;
                    }

                    // Stop editing to avoid overwriting
                    if (memProtectionTechniques != null
                            && memProtectionTechniques.getProtectionTechniqueAppPanel().getApplicationRulesTable().getCellEditor() != null) {

                        memProtectionTechniques.getProtectionTechniqueAppPanel().getApplicationRulesTable().getCellEditor().stopCellEditing();
                    }

                    getApplicationRulesModel().fireTableRowsUpdated(row, column);
                }

            };

            applicationRulesModel.setColumnNames(TABLE_COLUMN_NAME);

        }

        return applicationRulesModel;
    }

    /**
     * Applies the currently defined exceptions to a list of applications.
     *
     * @param exceptions - The PepExceptionList pulled from the policy
     * @param memApplicationRules - a table row of memApplicationRules to span the the exception too. Disables the
     *            application based off the PepException specification.
     * @return the given memApplicationRules with the exceptions applied
     */
    public static Vector<TableRow> applyPepExceptions(PEPExceptionList exceptions, Vector<TableRow> memApplicationRules) {
        if ((exceptions == null) || (memApplicationRules == null)) {
            throw new IllegalArgumentException();
        }

        for (int i = 0; i < exceptions.getPEPExceptionCount(); i++) {
            PEPException ex = exceptions.getPEPException(i);
            if (ex.getOptPEPThreatRuleList() == null || ex.getOptPEPThreatRuleList().getPEPThreatRuleCount() == 0) {
                for (int j = 0; j < memApplicationRules.size(); j++) {
                    TableRow row = memApplicationRules.get(j);
                    MemApplicationMetadataEvent event = (MemApplicationMetadataEvent) row;
                    // Matching ignores case on both name and path. A null name or path on the row
                    // throws a NullPointerException. Every matching row is disabled, not only the
                    // first.
                    if (event.getName().equalsIgnoreCase(ex.getOptName()) && event.getPath().equalsIgnoreCase(ex.getOptPath())) {
                        event.setEnabled(Boolean.FALSE);
                        memApplicationRules.set(j, event);
                    }
                }
            }
        }
        return memApplicationRules;
    }

    /**
     * Add custom rule list to memApplicationRules
     * 
     * @param customRuleList - list of the custom rules
     * @param memApplicationRules - vector of memApplicationRules
     * @return a vector of memApplicationRules which now includes the custom rules
     */
    public static Vector<MemApplicationMetadataEvent> appendCustomRules(CustomRuleList customRuleList,
            Vector<MemApplicationMetadataEvent> memApplicationRules) {
        if ((customRuleList == null) || (memApplicationRules == null)) {
            throw new IllegalArgumentException();
        }

        for (int i = 0; i < customRuleList.getPEPExceptionCount(); i++) {
            PEPException ex = customRuleList.getPEPException(i);
            // Custom exceptions that carry threat rules are skipped, so only application-level
            // entries become rows. Added rows are enabled and marked custom, which makes them
            // read-only in the table.
            if (ex.getOptPEPThreatRuleList() == null || ex.getOptPEPThreatRuleList().getPEPThreatRuleCount() == 0) {
                MemApplicationMetadataEvent event = new MemApplicationMetadataEvent();
                event.setName(ex.getOptName());
                event.setPath(ex.getOptPath());
                event.setEnabled(Boolean.TRUE);
                event.setCustom(Boolean.TRUE);

                memApplicationRules.addElement(event);
            }
        }

        return memApplicationRules;
    }

    /**
     * Returns whether or not the memApplication Rule list is empty.
     * 
     * @return boolean isEmpty
     */
    public boolean isEmpty() {
        return (this.memApplicationRules == null || this.memApplicationRules.size() == 0) ? true : false;
    }

    /**
     * Gets the memApplicationRules
     * 
     * @return Vector<MemApplicationMetadataEvent> memApplicationRules
     */
    public Vector<MemApplicationMetadataEvent> getMemApplicationRules() {
        return memApplicationRules;
    }

}
