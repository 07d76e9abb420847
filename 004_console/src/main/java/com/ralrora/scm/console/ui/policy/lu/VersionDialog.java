/*
 * Abstract modal dialog that lists the client registrations of one content category in a
 * two-column table of content name and version, and lets the user pick a sequence number per row
 * from a combo box. The constructor builds the layout and rows from the category. setObject then
 * binds an applied-content object and loads each row's current number. Subclasses supply the
 * title, columns, description, version lists, display text, row filter and commit. The combo shows
 * display strings, and seqNumMap, filled while cells are built, maps them back to raw numbers when
 * a choice is stored.
 */
package com.ralrora.scm.console.ui.policy.lu;

import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.configobject.schema.ContentVersionInfo;
import com.ralrora.scm.common.configobject.schema.LuClientRegistration;
import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.configobject.schema.LuRegistration;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.policy.lu.logiobject.ContentVersionInfoTableRow;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LuAppliedContentObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public abstract class VersionDialog extends DialogBase {

    private static final long serialVersionUID = -9001216670469193287L;
    protected static final MessageResources MSGRES = MessageResources.getInstance();
    
    /**
     * Resource bundle name passed with every MSGRES lookup in this dialog and its subclasses.
     */
    protected static final String LU =
            "com.ralrora.scm.console.ui.policy.lu.lu";
    
    /**
     * Fractions of the table width for the content and version columns, 70% and 30%.
     */
    private static final float[] COL_SIZE = new float[] { (float)0.7, (float)0.3 };
    
    protected SortableTableModel tableModel;
    private JTable jTTable = null;
        
    protected LuAppliedContentObject appliedContentObject;
    protected LuContentCategory luCategory;    
    protected RevisionTableCellEditor revisionTableCellEditor = new RevisionTableCellEditor();
    /**
     * Maps each display sequence number to its raw value. It is filled by every cell build, never
     * cleared, and read by the table model's setValueAt. Two raw values with the same display text
     * would leave only the last one.
     */
    HashMap<String, String> seqNumMap = new HashMap<String, String> ();

    public VersionDialog(LuContentCategory luCategory) {
        super(Manager.getFrame(), "", true);
        // Set before the following calls, because createTitle and the table building call subclass
        // methods that read the category during this constructor, before any subclass field
        // initializers have run.
        this.luCategory = luCategory;
        
        setTitle(createTitle());
        initialize();        
        // Runs after pack so the table has a real width to split by COL_SIZE.
        UIUtilities.resizeColumns(jTTable, COL_SIZE, (float) jTTable.getSize().getWidth());

        PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
        // With the read-only shared-policy privilege, the dialog stays viewable but editing and OK
        // are disabled.
        if(AdminACLUtils.isSharedPolicyReadOnly(context)){
            jTTable.setEnabled(false);
            resetOKButton(false);
        }
        UiUtilities.centerComponent(this);
    }
    
    public LuAppliedContentObject setObject(LuAppliedContentObject nvObj) {       
        this.appliedContentObject = nvObj;
        updatePanel();
        return nvObj;
    }
    
    public LuAppliedContentObject getLuAppliedContentObject() {
        return appliedContentObject;
    }
    
    @Override
    public boolean isResizable() {
        return true;
    }
    
    @Override
    protected boolean isValidate() {
        return true;
    }
    
    /**
     * Orders empty strings first, then decimal numbers from largest to smallest; for example "",
     * "2", "15" sort as "", "15", "2".
     */
    protected Comparator<String> getVersionComparator() {
        Comparator<String> comparator =  new Comparator<String>() {

            @Override
            public int compare (String o1, String o2) {
                if (o1 == null && o2 == null){
                    return 0;
                }
                
                if (StringUtilities.isEmpty(o1)) {
                    return -1;
                }
                
                if (StringUtilities.isEmpty(o2)) {
                    return 1;
                }
                
                // Non-decimal text throws NumberFormatException here, which aborts the sort.
                int first = Integer.parseInt(o1, 10);
                int second = Integer.parseInt(o2, 10);
                return first == second ? 0 : first > second ? -1 : 1;
            }
        };
        
        return comparator;
    }

    @Override
    protected abstract void commit();

    protected abstract String createTitle();

    protected abstract String[] createTableColumnNames();    

    protected abstract JPanel createDescriptionPanel();
    
    protected abstract List<String> getAvailableVersions(String moniker);
    
    protected abstract String getDisplaySequenceNum(String sequenceNum);
    
    protected abstract boolean isCorrectVersionType();
    
    protected abstract boolean canAddtoTableModel(String moniker);

    private void initialize() {
        getContentPane().setLayout(new GridBagLayout());
        // The version panel takes all spare space in both directions, while the button panel below
        // it only stretches horizontally.
        getContentPane().add(getVersionChoosePanel(), new GridBagConstraints(0, 1,
                1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 0, 0));
        getContentPane().add(getButtonPanel(), new GridBagConstraints(0, 2, 1, 1,
                1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        // pack sizes the dialog from the preferred sizes, including the ten-row viewport set in
        // createVersionTable.
        pack();
    }

    private JPanel getVersionChoosePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 25, 10, 25));

        panel.add(createDescriptionPanel(), new GridBagConstraints(0, 0, 1, 1,
                1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));     
        JScrollPane scrollPane = new JScrollPane();
        // createVersionTable assigns tableModel and jTTable, so both exist once initialize
        // returns.
        UiUtilities.setupScrollPane(scrollPane, createVersionTable()); 

        panel.add(scrollPane, new GridBagConstraints(0, 1, 1, 1,
                1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 20, 5, 20), 0, 0));

        return panel;
    }

    private JTable createVersionTable() {
        tableModel = new SortableTableModel() {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isCellEditable(int row, int col) {
                // The version column is always editable; other columns defer to the base model.
                return col == 1 ? true : super.isCellEditable(row, col);
            }

            @Override
            public void setValueAt(Object aValue, int aRow, int aCol) {
                ContentVersionInfoTableRow row = (ContentVersionInfoTableRow) getRow(aRow);
                // The editor hands back display text, so it is converted to the raw number before
                // storing. Text missing from seqNumMap stores null, as when getCellEditorValue
                // returns null for a row without versions.
                row.setValueAt(seqNumMap.get(aValue), convertToRowIndex(aCol));
                fireTableRowsUpdated(aRow, aRow);
            }
        };
        
        tableModel.setColumnNames(createTableColumnNames());

        // Unchecked cast of the row vector so it can be handed to the model, which holds TableRow
        // values.
        @SuppressWarnings("unchecked") Vector<TableRow> data = (Vector)Cast.cast(getContentVersionInfoTableData(luCategory));
        tableModel.setDataVector(data);
        // Initial order is the content column, ascending.
        tableModel.sortTable(0, true);
        
        // no data to handle so disabled the OK button
        if(data.size() == 0) jBOk.setEnabled(false);

        jTTable = new StripesTable(tableModel);
        // Fixed row height when running in the web console
        AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(() -> jTTable.setRowHeight(20));
        tableModel.addMouseListenerToHeaderInTable(jTTable); 

        // Separate instances serve as the version editor and as the renderer for both columns.
        // Because rendering delegates to building the editor component, each painted cell
        // recomputes its version list.
        jTTable.getColumnModel().getColumn(1).setCellRenderer(new RevisionTableCellEditor());
        jTTable.getColumnModel().getColumn(1).setCellEditor(new RevisionTableCellEditor());
        jTTable.getColumnModel().getColumn(0).setCellRenderer(new RevisionTableCellEditor());           
        Dimension size = jTTable.getPreferredScrollableViewportSize();
        // Viewport height is ten rows; with a 16-pixel row and a 1-pixel margin that is (16 + 1) *
        // 5 * 2 = 170 pixels.
        jTTable.setPreferredScrollableViewportSize(new Dimension(size.width,
                (jTTable.getRowHeight() + jTTable.getRowMargin()) * 5 * 2));
        jTTable.getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
        return jTTable;
    }

    /**
     * Keeps only registrations that meet all of these: not obsolete, have a client registration,
     * have no group moniker or do have a hub moniker, have a moniker that is not another
     * registration's legacy moniker, and are accepted by the subclass.
     */
    private Vector<ContentVersionInfoTableRow> getContentVersionInfoTableData(LuContentCategory luCategoryParam) {

        HashMap<String, String> legacydata = getLegacyMonikers(luCategoryParam);

        Vector<ContentVersionInfoTableRow> data = new Vector<ContentVersionInfoTableRow>();
        for (int i = 0; i < luCategoryParam.getLuRegistrationCount(); i++) {
            LuRegistration luReg = luCategoryParam.getLuRegistration(i);

            Boolean b = Utility.getBooleanValue(luReg.getOptObsolete(), luReg.getDefObsolete());
            if (b) {
                // Do not show obsolete registration.
                continue;
            }

            if (luReg.getOptLuClientRegistration() == null) {
                continue;
            }

            LuClientRegistration luClientReg = luReg.getOptLuClientRegistration();

            String groupMoniker = luReg.getLuServerRegistration().getOptGroupMoniker();
            String hubMoniker = luReg.getLuServerRegistration().getOptHubMoniker();
            if (groupMoniker == null || hubMoniker != null) {
                String moniker = luClientReg.getMoniker();
                // Example: if registration B lists "A" among its legacy monikers, registration A
                // is left out so the content does not appear twice.
                if (!legacydata.containsKey(moniker) && canAddtoTableModel(moniker)) {
                    data.add(new ContentVersionInfoTableRow(luClientReg));
                }
            }
        }

        return data;
    }

    /**
     * Maps legacy monikers to their current moniker, used for
     * identifying duplicate entries.
     * @param luCategoryParam
     * @return legacy moniker to current moniker
     */
    private HashMap<String, String> getLegacyMonikers(LuContentCategory luCategoryParam) {
        // Legacy moniker to current moniker. If two registrations list the same legacy moniker,
        // the one read later wins.
        HashMap<String, String> legacydata = new HashMap<String, String>();

        for (int i=0; i< luCategoryParam.getLuRegistrationCount(); i++) {
            LuRegistration luReg = luCategoryParam.getLuRegistration(i);
            Boolean b = Utility.getBooleanValue(luReg.getOptObsolete(), luReg.getDefObsolete());
            if (b) {
                // Do not show obsolete registration.
                continue;
            }

            if (luReg.getOptLuClientRegistration() == null) {
                // GroupSecurity entry. Ignore.
                continue;
            }

            LuClientRegistration luClientReg = luReg.getOptLuClientRegistration();
            if (luClientReg.getLegacyMonikerCount() > 0) {
                for (int j = 0; j < luClientReg.getLegacyMonikerCount(); j++) {
                    legacydata.put(luClientReg.getLegacyMoniker(j).getMoniker(), luClientReg.getMoniker());
                }
            }
        }
        return legacydata;
    }


    /**
     * Precondition: appliedContentObject is set. A row is updated whenever getSequenceNum returns
     * non-null, which includes "" when the object holds no version info for the moniker.
     */
    private void updatePanel() {
        for (int i=0; i < tableModel.getRowCount(); i++) {
            ContentVersionInfoTableRow obj = (ContentVersionInfoTableRow)tableModel.getRow(i);
            String seqNum = getSequenceNum(obj.getClientMoniker());
            if (seqNum != null) {
                obj.setSequenceNum(seqNum);
            }
        }
    }

    private String getSequenceNum(String moniker) {
        ContentVersionInfo cvi = LuUtility.getContentVersionInfo(moniker, appliedContentObject);
        // An empty string, not null, marks a moniker without version info in the applied object.
        return (cvi == null) ? "" : cvi.getSequenceNum(); 
    }

    /**
     * One class serves as both editor and renderer. Each call rebuilds the row's choices and
     * registers them in seqNumMap, and the instance keeps the last list in revisions for
     * getCellEditorValue.
     */
    private class RevisionTableCellEditor extends AbstractCellEditor
        implements TableCellEditor, TableCellRenderer {
        private static final long serialVersionUID = 1L;
        
        private JComboBox<String> jComboBox;
        private JLabel nameLabel = new JLabel();          
        private JLabel revisionLabel = new JLabel();
        Vector<String> revisions;
        
        public RevisionTableCellEditor() {
            jComboBox = new JComboBox<String>();
            PopupMenuListener pml = new PopupMenuListener() {
                @Override
                public void popupMenuWillBecomeVisible(PopupMenuEvent e) {}

                @Override
                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                    // Closing the popup ends editing, so the JTable then reads getCellEditorValue
                    // and stores it through the model's setValueAt without a further click.
                    stopCellEditing();
                }

                @Override
                public void popupMenuCanceled(PopupMenuEvent e) {}};
                jComboBox.addPopupMenuListener(pml);
                jComboBox.setBorder(null);
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, 
                                                     Object value, 
                                                     boolean isSelected, 
                                                     int row, 
                                                     int column) {
            ContentVersionInfoTableRow cviTableRow = (ContentVersionInfoTableRow)tableModel.getRow(row);
            String moniker = cviTableRow.getClientMoniker();
            List<String> allSeqList = getAvailableVersions(moniker);
            
            revisions = new Vector<String>();   
            for (String seqNum : allSeqList) {
                String displaySeqNum = getDisplaySequenceNum(seqNum);
                revisions.add(displaySeqNum);
                seqNumMap.put(displaySeqNum, seqNum);
            }
            
            // When the applied object is of this version type, its current number is appended even
            // if it is no longer offered, so it stays selectable; e.g. available "10", "7" with
            // applied "5" gives 10, 7, 5.
            if( isCorrectVersionType() ) {
                String sequenceNum = getSequenceNum(moniker);
                if( !StringUtilities.isEmpty(sequenceNum) &&
                    !allSeqList.contains(sequenceNum)) {
                    String displaySeqNum = getDisplaySequenceNum(sequenceNum);
                    revisions.add(displaySeqNum);
                    seqNumMap.put(displaySeqNum, sequenceNum);
                }
            }

            // Style 0 is Font.PLAIN when passed to deriveFont.
            int fontStyle = 0;
            switch (column)
            {
                case 0:
                    nameLabel.setOpaque(true);
                    nameLabel.setText((String)value);
                    if (revisions.size() == 0) {
                        nameLabel.setFont(nameLabel.getFont().deriveFont(fontStyle));
                    }
                    
                    String seqNum = cviTableRow.getSequenceNum();
                    // The name cell turns gray when the row's stored number is missing from the
                    // available list, such as a retained "5". An empty stored number counts too,
                    // unless the list contains it.
                    if (null != seqNum && !allSeqList.contains(seqNum)) {
                        nameLabel.setBackground(Color.LIGHT_GRAY);
                    } else {
                        nameLabel.setBackground(table.getBackground());
                    }
                      
                    return nameLabel;
                case 1:
                    if (revisions.size() > 0) {
                        jComboBox.setModel(new DefaultComboBoxModel<String>(revisions));
                        if (value != null) {
                            // The row holds the raw number, so it is converted to display text to
                            // match the combo items.
                            jComboBox.setSelectedItem(getDisplaySequenceNum((String)value));
                        } else {
                            jComboBox.setSelectedIndex(0);
                        }
                        
                        // Writes the combo's selection back to the row as a raw number on every
                        // build, including each time the renderer paints this cell.
                        cviTableRow.setSequenceNum(seqNumMap.get(jComboBox.getSelectedItem()));
                        return jComboBox;
                    } else {
                        // Without versions, the cell shows the none text instead of a combo.
                        revisionLabel.setText(MSGRES.getString(
                            LU, "NamedVersionDialog.table.none"));
                        revisionLabel.setFont(revisionLabel.getFont().deriveFont(fontStyle));                      
                        return revisionLabel;
                    } 
                default:
                    return null;      
            }
        }

        @Override
        public Object getCellEditorValue() {
            // Returning null makes setValueAt store no sequence number for a row without versions.
            if (revisions.isEmpty()) {
            	return null;
            } else {
            	return jComboBox.getSelectedItem();
            }
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, 
                                                       Object value, 
                                                       boolean isSelected, 
                                                       boolean hasFocus, 
                                                       int row, 
                                                       int column) {
            // Because of this delegation, painting runs the same version lookup and row update as
            // editing.
            return getTableCellEditorComponent(table, value, isSelected, row, column);
        }
    }
}
