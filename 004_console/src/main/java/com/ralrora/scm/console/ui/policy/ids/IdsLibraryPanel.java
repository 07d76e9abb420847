/*
 * Builds a panel that edits which IDS libraries are enabled on an IDSObject and which stream
 * policy it uses. Loading asks the policy pool and then the library pool for their entries and
 * wraps each one through PolicyHelper. Library objects become rows of a checkbox table, and policy
 * objects go into a combo box after a leading no-policy entry. setReadOnly must be called before
 * setObject, because init reads the flag once to disable the controls and to set the model's edit
 * mode. getIDSObject writes the table's enabled flags and the chosen stream policy back into the
 * same IDSObject before returning it.
 */
package com.ralrora.scm.console.ui.policy.ids;

import com.ralrora.scm.common.configobject.schema.IDS;
import com.ralrora.scm.common.configobject.schema.IdsPolicy;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.IDSObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.policy.PolicyHelper;
import com.ralrora.scm.console.ui.policy.common.ButtonPane;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsLibraryObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsLibraryPoolObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsPolicyObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsPolicyPoolObject;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public class IdsLibraryPanel extends JPanel {
    private final static long serialVersionUID = 1L;
    /**
     * Column order is fixed here: column 0 holds the enabled flag and is the only editable one,
     * and the width fractions in getIdsLibraryTable follow this order.
     */
    private final static String [] columnNames = {
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsLibraryPanel.Enabled"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsLibraryPanel.LibName"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsLibraryPanel.Desc"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsLibraryPanel.UpdateTime")
    };
    
    private JTable idsLibraryTable;
    private SortableTableModel model;
    private JComboBox<IdsPolicyObject> streamBox;
    private JButton selectButton;
    private JButton unselectButton;
    private Action selectAction;
    private Action unselectAction;
    private IdsLibraryPoolObject idsLibraryPoolObject;
    private IdsPolicyPoolObject idsPolicyPool;
    private IDSObject idsObject;
    /**
     * Read only by init and getIdsLibraryTableModel, so setting it after setObject does not change
     * controls that are already built.
     */
    boolean readOnly = false;
    /**
     * Decides in getIdsObjects whether disabled libraries and policies are listed at all.
     */
    LicenseObject myLicenseObj = LicenseObject.getInstance();
    
    /**
     * Writes the flag into column 0 of every row and backs the Select and Unselect actions; on an
     * empty table the loop does nothing. save later reads each row's enabled state from its
     * library object.
     */
    void checkAllRows(boolean checked) {
        int rowCount = model.getRowCount();
        for(int i=0; i<rowCount; i++) {
            model.setValueAt(checked, i, 0);    
        }
    }
    
    /**
     * Needs the components created by init, so it must not be called before setObject.
     */
    public void disableAll() {
        streamBox.setEnabled(false);
        idsLibraryTable.setEnabled(false);
        selectButton.setEnabled(false);
        unselectButton.setEnabled(false);
    }
    
    /**
     * initDataComponents must run first, because the table built by getPacketPanel uses model and
     * disableAll touches streamBox, and both are created there.
     */
    private void init() {
        initDataComponents();
        setLayout(new BorderLayout());
        add(getPacketPanel(), BorderLayout.CENTER);
        if(readOnly)
            disableAll();
    }
    
    private String getRes(final String key) {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsLibraryPanel." + key);
    }
    
    /**
     * Splits the loaded objects by type: library objects go into the table rows and policy objects
     * into the combo list. The combo entry whose policy ID equals the IDSObject's stream policy ID
     * is preselected.
     */
    private void initDataComponents() {
        String streamID = idsObject.getStreamPolicyID();
        IdsPolicyObject selectedStream = null;
        Vector<PolicyObjectBase> data = getIdsLibraries();
        Vector<TableRow> packet = new Vector<>();
        Vector<IdsPolicyObject> stream = new Vector<>();
        // Placeholder built from a fresh IdsPolicy that always sits at index 0; save treats index
        // 0 as meaning no stream policy.
        IdsPolicy none = new IdsPolicy();
        none.setName(getRes("noStreamPolicy"));
        stream.add(new IdsPolicyObject(none));
        Iterator<PolicyObjectBase> i = data.iterator();
        while(i.hasNext()) {
            Object o = (Object)i.next();
            if(o instanceof IdsLibraryObject)
                packet.add((IdsLibraryObject)o);
            else if(o instanceof IdsPolicyObject) {
                stream.add((IdsPolicyObject)o);
                IdsPolicyObject ipo = (IdsPolicyObject)o;
                // If no policy matches, selectedStream stays null, and the combo keeps the first
                // item that JComboBox selects by default, which is the placeholder.
                if(ipo.getIdsPolicy().getId().equals(streamID))
                    selectedStream = ipo;
            }
        }
        // model is still null on the first load, so this call builds a new model around the packet
        // rows.
        model = getIdsLibraryTableModel(packet);
        streamBox = new JComboBox<>(stream);
        if(selectedStream != null)
            streamBox.setSelectedItem(selectedStream);
    }
    
    private JTable getIdsLibraryTable() {
        if (idsLibraryTable == null) {
            idsLibraryTable = new StripesTable();
            // Lets the model listen for clicks on this table's header.
            model.addMouseListenerToHeaderInTable(idsLibraryTable);
            idsLibraryTable.setModel(model);
            idsLibraryTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Column widths are shares of this 470 px width: 0.15, 0.20, 0.45 and 0.20 give about
            // 70, 94, 211 and 94 px.
            idsLibraryTable.setPreferredScrollableViewportSize(new Dimension(470, 200));
            UIUtilities.setTableColumnWidth(
                    idsLibraryTable,
                    new float[] { 0.15f, 0.20f, 0.45f, 0.20f },
                    (int) idsLibraryTable.getPreferredScrollableViewportSize().getWidth());
        }
        
        return idsLibraryTable;
    }
    
    /**
     * Builds the model only once; if a model already exists it is returned as is and the passed
     * rows are not applied.
     */
    private SortableTableModel getIdsLibraryTableModel(Vector<TableRow> data) {
        if (model == null) {
            model = new SortableTableModel() {
                private final static long serialVersionUID = 1L;

                @Override
                public boolean isCellEditable(int row, int column) {
                    // Only the enabled checkbox column can be edited; name, description and update
                    // time are display only.
                    if (column == 0) return true;
                    else return false;
                }
            };
            model.setColumnNames(columnNames);
            model.setDataVector(data);
            model.setEditMode(readOnly);
        }
        return model;
    }
    
    /**
     * Fetched lazily. On a ConsoleException it shows an error dialog, switches the main frame to
     * the login panel and returns null; the field stays null, so the next call tries again.
     */
    private IdsLibraryPoolObject getIdsLibraryPoolObject() {
        if (idsLibraryPoolObject == null) {
            try {
                idsLibraryPoolObject = IdsLibraryPoolObject.getIdsLibraryPoolObject();
            }
            catch (ConsoleException ex) {
                JOptionPane.showMessageDialog(
                        Manager.getFrame(),
                        MessageFormat.format(
                                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsLibraryPanel.error.ReadingIPSLibs"),
                                new String[] { ex.getMessage() } ),
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsLibraryPanel.title.Error"),
                        JOptionPane.ERROR_MESSAGE);
                Manager.getFrame().showLoginPanel();
            }
        }
        return idsLibraryPoolObject;
    }
    
    /**
     * Same lazy fetch and failure handling as the library pool, and it uses the same error message
     * key.
     */
    private IdsPolicyPoolObject getIdsPolicyPool() {
        if (idsPolicyPool == null) {
            try {
                idsPolicyPool = IdsPolicyPoolObject.getIdsPolicyPool();
            }
            catch (ConsoleException ex) {
                JOptionPane.showMessageDialog(
                        Manager.getFrame(),
                        MessageFormat.format(
                                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsLibraryPanel.error.ReadingIPSLibs"),
                                new String[] { ex.getMessage() } ),
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsLibraryPanel.title.Error"),
                        JOptionPane.ERROR_MESSAGE);
                Manager.getFrame().showLoginPanel();
            }
        }
        return idsPolicyPool;
    }
    
    private ObjInfoObject[] getPolicies() {
        return getIdsPolicyPool().getInfoObjectList();
    }
    
    private ObjInfoObject[] getLibraries() {
        return getIdsLibraryPoolObject().getInfoObjectList();
    }
    
    /**
     * Converts each info entry through PolicyHelper. When the license has intrusion prevention
     * enabled, every entry is kept; otherwise only entries whose isEnabled is true are kept.
     */
    private Vector<PolicyObjectBase> getIdsObjects(ObjInfoObject [] infoObj) {
        Vector<PolicyObjectBase>  idsLib  = new Vector<>();
        
        try {
            for (int i = 0; i < infoObj.length; i++) {
                TreeItem item = PolicyHelper.getIdsLibraryObject(infoObj[i]);
                if( item instanceof IdsLibraryObject ) {
                    IdsLibraryObject libObj = (IdsLibraryObject)item;
                    // Links the library to the IDSObject being edited before it is shown in the
                    // table.
                    libObj.setIDS(idsObject);
                    if(myLicenseObj.isIntrusionPreventionEnabled()
                            || libObj.isEnabled())
                        idsLib.add(libObj);
                } else {
                    // Any item that is not a library object is cast as a policy object.
                    IdsPolicyObject policyObj = (IdsPolicyObject)item;
                    if(myLicenseObj.isIntrusionPreventionEnabled()
                            || policyObj.isEnabled())
                        idsLib.add(policyObj);
                }
            }
        }
        catch (ConsoleException ex) {
            // A ConsoleException ends the loop early, and the entries gathered before the failure
            // are still returned.
            JOptionPane.showMessageDialog(
                    Manager.getFrame(),
                    MessageFormat.format(
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsLibraryPanel.error.ReadingIPSLibs"),
                            new String[] { ex.getMessage() } ),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsLibraryPanel.title.Error"),
                    JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
        }
        return idsLib;
    }

    /**
     * Policies come first and libraries second; initDataComponents separates them by type, so each
     * group keeps its pool's order.
     */
    private Vector<PolicyObjectBase> getIdsLibraries() {
        Vector<PolicyObjectBase> idsLib = new Vector<>();
        idsLib.addAll(getIdsObjects(getPolicies()));
        idsLib.addAll(getIdsObjects(getLibraries()));
        return idsLib;
    }

    private JPanel getLabelsPanel() {
        JPanel result = new JPanel(new BorderLayout());
        JPanel p = new JPanel(new GridBagLayout());
        p.add(new JLabel(getRes("mergedPolicies")),
                new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(5, 5, 0, 0), 0, 0));
        result.add(p, BorderLayout.WEST);
        result.setBorder(BorderFactory.createEmptyBorder(0, 0, 12, 0));
        return result;
    }

    /**
     * Stacks the label panel above the scrolling table, which gets 5 px padding on each side, with
     * the Select and Unselect buttons below, all inside one titled border.
     */
    private JPanel getPacketPanel() {
        JPanel result = new JPanel();
        result.setLayout(new BorderLayout());
        JScrollPane scrollPane = new JScrollPane();
        UiUtilities.setupScrollPane(scrollPane, getIdsLibraryTable());
        JPanel p = new JPanel(new BorderLayout());
        p.add(scrollPane, BorderLayout.CENTER);
        p.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        result.add(getLabelsPanel(), BorderLayout.NORTH);
        result.add(p, BorderLayout.CENTER);
        result.add(getButtonPanel(), BorderLayout.SOUTH);
        result.setBorder(BorderFactory.createTitledBorder(getRes("packetTitle")));
        return result;
    }

    private JPanel getButtonPanel() {
        JButton [] buttons = {
                getSelectButton(),
                getUnselectButton()
        };
        // Lays out the two buttons aligned to the right.
        return new ButtonPane(buttons, SwingConstants.RIGHT);
    }

    private JButton getSelectButton() {
        if (selectButton == null) selectButton = new JButton(getSelectAction());
        return selectButton;
    }

    private JButton getUnselectButton() {
        if (unselectButton == null) unselectButton = new JButton(getUnselectAction());
        return unselectButton;
    }

    private Action getSelectAction() {
        if (selectAction == null) {
            // Ticks the enabled box on every row.
            selectAction = new AbstractAction(UIText.get(4614)) {
                private final static long serialVersionUID = 1L;

                @Override
                public void actionPerformed(ActionEvent e) {
                    checkAllRows(true);
                }
            };
        }
        return selectAction;
    }

    private Action getUnselectAction() {
        if (unselectAction == null) {
            // Clears the enabled box on every row.
            unselectAction = new AbstractAction(UIText.get(5120)) {
                private final static long serialVersionUID = 1L;

                @Override
                public void actionPerformed(ActionEvent e) {
                    checkAllRows(false);
                }
            };
        }
        return unselectAction;
    }
    
    /**
     * For each row, pushes the row's enabled flag for its library into the IDSObject. It then
     * clears the stream policy and adds back only the chosen one, so picking the index-0
     * placeholder leaves no stream policy set.
     */
    private void save() {
        for(int i=0; i<model.getRowCount(); i++) {
            // The cast holds because initDataComponents puts only IdsLibraryObject rows into the
            // table.
            IdsLibraryObject ilo = (IdsLibraryObject)model.getRow(i);
            idsObject.setEnable(ilo.isEnabled(), ilo.getFwIdsLibrary());
        }
        IdsPolicyObject ipo = (IdsPolicyObject)streamBox.getSelectedItem();
        idsObject.clearStreamPolicy();
        if(streamBox.getSelectedIndex() != 0)
            idsObject.addStreamPolicy(ipo.getIdsPolicy());
    }
    
    /**
     * Builds the whole panel from the given object; the reference count is printed to standard
     * output only when the object carries an IDS.
     */
    public void setObject(IDSObject idsObj) {
        this.idsObject = idsObj;
        IDS ids = idsObject.getIDS();
        if(ids != null)
            System.out.println("IPS Count Read:"+ids.getObjReferenceCount());
        init();
    }
    
    /**
     * Every call runs save first, so the returned object reflects the current checkboxes and combo
     * selection.
     */
    public IDSObject getIDSObject() {
        save();
        return idsObject;
    }
    
    /**
     * Takes effect only when it is called before setObject.
     */
    public void setReadOnly() {
        readOnly = true;
    }
}
