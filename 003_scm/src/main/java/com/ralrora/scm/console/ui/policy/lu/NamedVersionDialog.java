/*
 * Builds a modal dialog that lists the client content of one LU content category and lets the user
 * pick a sequence number for each entry, then writes those choices into an applied-content object.
 * The constructor builds the table from the category's non-obsolete client registrations, leaving
 * out entries that other registrations list as legacy monikers. setObject then copies
 * already-applied sequence numbers into the rows, and commit pushes every row that has one back
 * into that object. One inner class both renders and edits the cells: it fills the combo box with
 * display strings and records in seqNumMap which raw sequence number each display string stands
 * for, and the model's setValueAt uses that map to translate an edited value back. The renderer,
 * the editor and commit all read the object that setObject stores.
 */
package com.ralrora.scm.console.ui.policy.lu;

import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.configobject.schema.ContentVersionInfo;
import com.ralrora.scm.common.configobject.schema.LuClientRegistration;
import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.configobject.schema.LuRegistration;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.lu.logiobject.ContentVersionInfoTableRow;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LuAppliedContentObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.Utility;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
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
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Named version dialog in the LU policy module. This dialog contains a table
 * of the content of a category and lets the user choose a sequence number
 * for each content entry.
 */

@SuppressWarnings({"serial"})
public class NamedVersionDialog extends DialogBase {

    private static final long serialVersionUID = -9001216670469193287L;

    private static final MessageResources MSGRES =
            MessageResources.getInstance();

    private static final String LU = "com.ralrora.scm.console.ui.policy.lu.lu";

    // Column headers: index 0 is the content name, and index 1 is the sequence number column,
    // which the model and the cell editor treat as the editable one.
    private static final String[] TABLE_CULUMNS = new String[] {
            MSGRES.getString(LU, "NamedVersionDialog.table.content"),
            MSGRES.getString(LU, "NamedVersionDialog.table.seqNum")
    };

    // Fractions of the table width for each column, passed to resizeColumns in the constructor:
    // 70% for content and 30% for sequence number.
    private static final float[] COL_SIZE = new float[] {
            0.7f, 0.3f
    };

    private SortableTableModel tableModel;

    private JTable jTTable = null;
    // Set by setObject and null until then.
    private LuAppliedContentObject appliedContentObject;
    private LuContentCategory luCategory;

    protected RevisionTableCellEditor revisionTableCellEditor = new RevisionTableCellEditor();

    // Maps each display string shown in a combo box to the raw sequence number it came from. Cell
    // editing and painting fill it, and the model's setValueAt reads it. A later put with the same
    // display string replaces the earlier raw value.
    HashMap<String, String> seqNumMap = new HashMap<String, String>();
    
    public NamedVersionDialog(LuContentCategory luCategory) {
        super(Manager.getFrame(), "", true);
        this.luCategory = luCategory;
        // The title reads luCategory, so the field has to be assigned first.
        setTitle(createTitle());
        this.initialize();


        // Runs after initialize has packed the dialog, so the table already has a width to divide
        // between the columns.
        UIUtilities.resizeColumns(jTTable, COL_SIZE,
                (float) jTTable.getSize().getWidth());

        PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
        // For read-only shared policy, the table and the OK button are disabled, so no choice can
        // be edited or committed.
        if (AdminACLUtils.isSharedPolicyReadOnly(context)) {
            jTTable.setEnabled(false);
            resetOKButton(false);
        }

        UiUtilities.centerComponent(this);
    }

    // Stores the applied-content object and loads its sequence numbers into the matching rows. It
    // returns the same object it was given.
    public LuAppliedContentObject setObject(LuAppliedContentObject nvObj) {
        this.appliedContentObject = nvObj;
        updatePanel();
        return nvObj;
    }

    /**
     * @see javax.swing.JDialog#isResizable()
     */
    public boolean isResizable() {
        return true;
    }

    // No input check is made here; this returns true for any table state.
    protected boolean isValidate() {
        return true;
    }

    // Rows with no sequence number are skipped, so this method leaves whatever the object holds
    // for those monikers untouched.
    protected void commit() {
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            ContentVersionInfoTableRow obj = (ContentVersionInfoTableRow) tableModel.getRow(i);
            if (obj.getSequenceNum() != null) {
                appliedContentObject.addOrUpdateContent(obj.getClientMoniker(), obj.getSequenceNum());
            }
        }
    }

    private void initialize() {
        getContentPane().setLayout(new GridBagLayout());
        // The version panel sits in grid row 1 and takes all extra vertical space (weighty 1). The
        // button panel in row 2 only stretches horizontally.
        getContentPane().add(getVersionChoosePanel(),
                new GridBagConstraints(0, 1, 1, 1, 1, 1, 
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(10, 0, 0, 0), 0, 0));
        getContentPane().add(getButtonPanel(), new GridBagConstraints(0, 2, 1,
                1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        pack();
    }

    private JPanel getVersionChoosePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 25, 10, 25));

        // Header pane with the localized title and description, shown above the table.
        panel
                .add(new AvTemplatePane(
                        MSGRES
                                .getString(
                                        LU,
                                        "NamedVersionDialog.versionPanel.title"),
                        MSGRES
                                .getString(
                                        LU,
                                        "NamedVersionDialog.versionPanel.desc"),
                        false), new GridBagConstraints(
                        0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
                        0, 0));
        panel.add(new JScrollPane(createVersionTable()),
                new GridBagConstraints(0, 1, 1, 1, 1, 1,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(5, 20, 5, 20), 0, 0));
        return panel;
    }

    private JTable createVersionTable() {

        // Anonymous model that forces only column 1 to be editable. setValueAt receives the
        // display string picked in the combo box and turns it back into a raw sequence number
        // through seqNumMap before storing it. If display string D was recorded for raw value R,
        // choosing D stores R; a string missing from the map stores null.
        tableModel = new SortableTableModel() {
            private static final long serialVersionUID = 1L;

            public boolean isCellEditable(int row, int col) {
                return col == 1 ? true : super.isCellEditable(row, col);
            }
            public void setValueAt(Object value, int row, int column) {
                ContentVersionInfoTableRow tableRow = (ContentVersionInfoTableRow) getRow(row);
                tableRow.setValueAt(seqNumMap.get(value), convertToRowIndex(column));
                fireTableRowsUpdated(row, row);
            }
        };
        tableModel.setColumnNames(TABLE_CULUMNS);
        Vector<TableRow> data = Cast.cast(getContentVersionInfoTableData(luCategory));
        tableModel.setDataVector(data);
        // Sorted ascending on the content name column.
        tableModel.sortTable(0, true);

        // An empty category leaves OK disabled, because there is nothing to commit.
        if (data.size() == 0) {
            jBOk.setEnabled(false);
        }

        jTTable = new JTable(tableModel);
        tableModel.addMouseListenerToHeaderInTable(jTTable);
        // The same class renders columns 0 and 1 and edits column 1. The instances are separate,
        // so each keeps its own combo box and revisions list.
        jTTable.getColumnModel().getColumn(1)
                .setCellRenderer(
                        new RevisionTableCellEditor());
        jTTable.getColumnModel().getColumn(1)
                .setCellEditor(
                        new RevisionTableCellEditor());
        jTTable.getColumnModel().getColumn(0)
                .setCellRenderer(
                        new RevisionTableCellEditor());

        Dimension size = jTTable.getPreferredScrollableViewportSize();
        // Viewport height fits ten rows: (row height + margin) × 5 × 2. For example, a 16-pixel
        // row with a 1-pixel margin gives 170 pixels.
        jTTable.setPreferredScrollableViewportSize(new Dimension(size.width,
                ((jTTable.getRowHeight() + jTTable.getRowMargin()) * 5 * 2)));
        // 0 is ListSelectionModel.SINGLE_SELECTION.
        jTTable.getSelectionModel().setSelectionMode(0);
        return jTTable;
    }

    // Produces one row per non-obsolete registration that has a client part. A row is kept only
    // when it passes the group/hub test and its client moniker is not a legacy moniker of another
    // registration.
    private Vector<ContentVersionInfoTableRow> getContentVersionInfoTableData(LuContentCategory luCategoryParam) {
        HashMap<String, String> legacydata = getLegacyMonikers(luCategoryParam);
        Vector<ContentVersionInfoTableRow> data = new Vector<ContentVersionInfoTableRow>();

        for (int i = 0; i < luCategoryParam.getLuRegistrationCount(); i++) {
            LuRegistration luReg = luCategoryParam.getLuRegistration(i);
            Boolean obsoleted = Utility.getBooleanValue(luReg
                    .getOptObsolete(), luReg.getDefObsolete());
            if (!obsoleted && luReg.getOptLuClientRegistration() != null) {
                LuClientRegistration luClientReg = luReg
                        .getOptLuClientRegistration();
    
                String groupMoniker = luReg.getLuServerRegistration()
                        .getOptGroupMoniker();
                String hubMoniker = luReg.getLuServerRegistration()
                        .getOptHubMoniker();
                // With no group moniker, the entry is kept. With both a group and a hub moniker,
                // it is kept. With a group moniker but no hub moniker, it is dropped.
                if ((groupMoniker == null || hubMoniker != null) &&
                		!legacydata.containsKey(luClientReg.getMoniker())) {
                    data.add(new ContentVersionInfoTableRow(luClientReg));
                }
            }
        }
        return data;
    }

    // Maps each legacy moniker of every non-obsolete client registration to the current moniker
    // that lists it. The caller only tests the keys. If two registrations list the same legacy
    // moniker, the later one wins.
    private HashMap<String, String> getLegacyMonikers(LuContentCategory luCategoryParam) {
        HashMap<String, String> legacydata = new HashMap<String, String>();
		for (int i = 0; i < luCategoryParam.getLuRegistrationCount(); i++) {
            LuRegistration luReg = luCategoryParam.getLuRegistration(i);
            Boolean obsoleted = Utility.getBooleanValue(luReg
                    .getOptObsolete(), luReg.getDefObsolete());
            if (!obsoleted && luReg.getOptLuClientRegistration() != null) {
                LuClientRegistration luClientReg = luReg
                        .getOptLuClientRegistration();
                 
                if (luClientReg.getLegacyMonikerCount() > 0) {
                	for (int j = 0; j < luClientReg.getLegacyMonikerCount(); j++) {
                        legacydata.put(luClientReg.getLegacyMoniker(j).getMoniker(), luClientReg.getMoniker());
                	}
                }
            }
		}
		return legacydata;
	}
    
    // Fills the localized title pattern with the category's display name through MessageFormat;
    // the name is the pattern's first argument.
    private String createTitle() {
        Object[] obj = {LuUtility.getLocalizedString(luCategory.getLocalizedStrings())
                .getOptDisplayName()};
        String msg = MSGRES.getString(LU, "NamedVersionDialog.title");
        return MessageFormat.format(msg, obj);
    }

    // For each row, copies the applied sequence number for its client moniker when one exists.
    // Rows with no match keep their current value.
    private void updatePanel() {
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            ContentVersionInfoTableRow obj = (ContentVersionInfoTableRow) tableModel.getRow(i);
            ContentVersionInfo cvi = LuUtility.getContentVersionInfo(obj.getClientMoniker(),
                    this.appliedContentObject);
            if (cvi != null) {
                obj.setSequenceNum(cvi.getSequenceNum());
            }
        }
    }

    @Override
    public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_lunv_add_named_version_component";
    }

    // A single component serves as both renderer and editor. Rendering delegates to the editor
    // method, so every paint rebuilds the revision list, adds to seqNumMap and may set the row's
    // sequence number.
    private class RevisionTableCellEditor extends AbstractCellEditor 
        implements TableCellEditor, TableCellRenderer {
        private static final long serialVersionUID = 1L;
        private JComboBox<String> jComboBox = new JComboBox<String>();
        private JLabel nameLabel = new JLabel();
        private JLabel revisionLabel = new JLabel();
        Vector<String> revisions;

        public RevisionTableCellEditor() {
            // Closing the popup ends the edit at once, so the picked value reaches the model's
            // setValueAt without waiting for focus to leave the cell.
            PopupMenuListener pml = new PopupMenuListener() {
                public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                }
                
                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                    stopCellEditing();
                }
                
                public void popupMenuCanceled(PopupMenuEvent e) {
                }
            };
            jComboBox.addPopupMenuListener(pml);
            jComboBox.setBorder(null);           
        }

        /**
         * Collects the sequence numbers the category offers for the row's moniker. It also adds
         * the one already applied when that number is not among them, so a value that is no longer
         * offered can still be shown and kept.
         */
        public Component getTableCellEditorComponent(JTable table,
                Object value, boolean isSelected, int row, int column) {          
            ContentVersionInfoTableRow cviTableRow = (ContentVersionInfoTableRow) tableModel.getRow(row);
            String moniker = cviTableRow.getClientMoniker();
            List<String> allSeqList = LuUtility.getAllAvailableContentSeqNums(
                    moniker, luCategory);
            revisions = new Vector<String>();
            for (String seqNum : allSeqList) {
                String displaySeqNum = LuUtility.getDisplaySequenceNum(seqNum);
                revisions.add(displaySeqNum);
                seqNumMap.put(displaySeqNum, seqNum);
            }

            ContentVersionInfo versionInfo = LuUtility.getContentVersionInfo(moniker, appliedContentObject);
            if (versionInfo != null) {
                String seqNum = versionInfo.getSequenceNum();
                if (!allSeqList.contains(seqNum)) {
                    String displaySeqNum = LuUtility.getDisplaySequenceNum(seqNum);
                    revisions.add(displaySeqNum);
                    seqNumMap.put(displaySeqNum, seqNum);
                }
            }

            // The deriveFont calls use this to reset the labels to plain style.
            int fontStyle = Font.PLAIN;
            switch (table.convertColumnIndexToModel(column)) {
            
            // Content name label. Its background turns light grey when the row's sequence number
            // is not among those the category offers.
            case 0:
                nameLabel.setOpaque(true);
                nameLabel.setText((String)value);
                if (revisions.size() == 0) {
                    nameLabel.setFont(nameLabel.getFont().deriveFont(fontStyle));
                }
                String seqNum = cviTableRow.getSequenceNum();
                if (seqNum != null && !allSeqList.contains(seqNum)) {
                    nameLabel.setBackground(Color.LIGHT_GRAY);
                } else {
                    nameLabel.setBackground(table.getBackground());
                }
                return nameLabel;
            // Selects the display form of the current value, or the first entry when there is
            // none. The row's sequence number is then set from that selection right away, so even
            // painting a cell with no value writes the first available number into the row, and
            // commit will pick it up.
            case 1:
                if (revisions.size() > 0) {
                    jComboBox.setModel(new DefaultComboBoxModel<String>(revisions));
                    if (value != null) {
                        jComboBox.setSelectedItem(LuUtility.getDisplaySequenceNum((String) value));
                    } else {
                        jComboBox.setSelectedIndex(0);
                    }
                    cviTableRow.setSequenceNum(seqNumMap.get(jComboBox.getSelectedItem()));
                    return jComboBox;
                } else {
                    // With no sequence numbers at all, a label with the localized none text is
                    // shown instead, and getCellEditorValue returns null.
                    revisionLabel.setText(MSGRES.getString(LU, "NamedVersionDialog.table.none"));
                    revisionLabel.setFont(revisionLabel.getFont().deriveFont(fontStyle));
                    return revisionLabel;
                }
            }
            // Reached only for model columns other than 0 and 1.
            return null;
        }
        
        /**
         * Returns the selected display string, not the raw number; the model's setValueAt
         * translates it through seqNumMap.
         */
        public Object getCellEditorValue() {
            if (revisions.isEmpty()) {
                return null;
            } else {
                return jComboBox.getSelectedItem();
            }
        }

        /**
         * Renders through the editor path, which means painting a sequence number cell has the
         * same side effects on the row and on seqNumMap as editing it.
         */
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {
            return getTableCellEditorComponent(table, value, isSelected, row, column);
         }    
        
    }

}
