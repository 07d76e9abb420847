/*
 * Shows the hosts that one firewall trigger direction applies to, in a sortable striped table, and
 * lets the user add, edit, delete and enable them. The constructor runs set() first, which turns
 * each FwHostContainer into HostEnableObject rows and records which host groups are referenced;
 * init() then builds the table, whose model loads those rows plus every host group read from the
 * database. Add, edit and delete come from buttons, a right-click popup and double-clicks, and
 * each change is checked against an IP address constraint using a static cache shared by every
 * panel instance. Changes go to subclasses through the protected addHost, deleteHost and
 * doHostTypeChanged methods, and the public getters read the final rows back from the table model.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.DestinationHostTrigger;
import com.ralrora.scm.common.configobject.schema.FwHostContainer;
import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.LocalHostTrigger;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.RemoteHostTrigger;
import com.ralrora.scm.common.configobject.schema.SourceHostTrigger;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.handler.HostGroupHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.policy.common.ButtonPane;
import com.ralrora.scm.console.ui.policy.firewall.dialog.HostIPAddressTypeHelper.IPAddressTypeEnum;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.HostEnableObject;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.HostObject;
import com.ralrora.scm.console.ui.policy.hostgroup.HostGroupObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.renderer.CheckBoxEditor;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Table panel for one direction. The constructor must call set() before init(), because building
 * the model reads hostObjects and objRefMap.
 */
public class HostTriggerPanel extends JPanel {
    /**
     * For serialization.
     */
    private static final long serialVersionUID = 257585203077933964L;

    /**
     * Static, so one list is shared by every HostTriggerPanel in the JVM. It holds the enabled
     * rows that carry an IP address, and isAllowedIPAddressType compares new hosts against the
     * combined type of all of them.
     */
    private static final ArrayList<HostEnableObject> hostWithIPAddressCache = new ArrayList<HostEnableObject>();

    /**
     * Headers for the three columns: the enable check box, the name and the content. They are
     * resolved once, when the class loads.
     */
    private static final String[] columnNames = new String[] {
        MessageResources
        .getInstance()
        .getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                "HostContainerPanel.column.LabelEnable"),
        MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                "HostContainerPanel.column.LabelName"),
        MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                "HostContainerPanel.column.LabelContent") };

    /**
     * Lazily built by getHostTable; setButtonEnabled and the selection code read it directly.
     */
    private JTable hostTable;
    private SortableTableModel model;
    /**
     * Listeners are transient and rebuilt on demand through their getters, so they are not part of
     * serialized state.
     */
    private transient ListSelectionListener tableSelectionListener;
    private transient MouseListener tableMouseListener;
    private JPopupMenu hostPopup;
    private JScrollPane scrollPane;

    /**
     * Created together in getHostButtonPanel and shared by the buttons and the popup menu, so
     * enabling an action also affects the popup entries.
     */
    private Action addAction;
    private Action deleteAction;
    private Action editAction;
    private JButton addButton;
    private JButton deleteButton;
    private JButton editButton;

    private JPanel hostButtonPanel;
    private JPanel southPanel;
    private JPanel hostListPanel;
    private JLabel descLabel;
    private transient ArrayList<HostEnableObject> hostObjects; // from Hosts Table contains host objects and host references
    private transient ArrayList<HostEnableObject>  hostGroupList; // HostGroups Table contains all host group objects and host references
    /**
     * Direction code from 0 to 5. It picks the description text, the HostDialog type, the warning
     * text and the direction label written into each row.
     */
    private int direction;
    HashMap<String,String> objRefMap; // contains objRefs of host groups.
    public transient HashMap<String,HostEnableObject> objRefs; // contains objRefs and HostEnableObjects
    private ArrayList<Object> objList; // contains objs (LocalSubnet, Ipaddress, etc).
    /**
     * Fractions of the viewport width for the enable, name and content columns. They sum to 1.0,
     * so the columns together fill the table width.
     */
    private float TABLE_COLUMN_WIDTH[] = new float[] { 0.15f, 0.4f, 0.45f };

    /**
     * The IPv4Only default is replaced in every constructor, because all of them end up in the
     * four-argument one.
     */
    private HostIPAddressTypeHelper.HostIPAddressConstraintEnum ipAddressContraint =
        HostIPAddressTypeHelper.HostIPAddressConstraintEnum.IPv4Only;

    // for mac os ip setting page
    // mac os setting doesn't recognize IPv6. need to disable IPv6-related host types.
    private boolean isMacOsPanel = false;

    /**
     *
     * @param hostObjList an collection contains FwHostContainer and ObjhReference
     * @param direction source/destination/local/remote/ips
     */
    public HostTriggerPanel(Vector<AbstractSchema> hostObjList, int direction, boolean isMacOsPanel) {
        // This form uses no IP address constraint, so only the Mac OS flag changes the dialog
        // type.
        this(hostObjList, direction, HostIPAddressTypeHelper.HostIPAddressConstraintEnum.None, isMacOsPanel);
    }

    public HostTriggerPanel(Vector<AbstractSchema> hostObjList, int direction,
            HostIPAddressTypeHelper.HostIPAddressConstraintEnum ipAddressContraint) {
        // Same as the four-argument form with the Mac OS flag off.
        this (hostObjList, direction, ipAddressContraint, false);
    }

    /**
     *
     * @param hostObjList an collection contains FwHostContainer and ObjhReference
     * @param direction source/destination/local/remote/ips
     * @param isMacOsPanel Whether the panel is used for the mac os settings
     */
    public HostTriggerPanel(Vector<AbstractSchema> hostObjList, int direction,
            HostIPAddressTypeHelper.HostIPAddressConstraintEnum ipAddressContraint
            , boolean isMacOsPanel) {
        // Both fields must be set before init(), because validation and getHostPopup read them.
        this.ipAddressContraint = ipAddressContraint;
        this.isMacOsPanel = isMacOsPanel;
        set(hostObjList, direction);
        init();
    }

    /**
     * Empties the cache that every panel shares. Without this, hosts from an earlier dialog would
     * still restrict which IP types a new panel accepts.
     */
    public static void resetHostWithIPAddressCache() {
        hostWithIPAddressCache.clear();
    }

    /**
     * set the <code>HostContainer</code> to the panel.
     * @param hostObjList
     * @param direction source/destination/local/remote/ips
     */
    public void set(Vector<AbstractSchema> hostObjList, int direction) {
        // The list object is reused rather than replaced, so anything that holds hostObjects sees
        // it refilled in place.
        if(hostObjects == null) {
            hostObjects = new ArrayList<HostEnableObject>();
        }
        else {
            hostObjects.clear();
        }
        this.direction = direction;
        // When hostObjList is null, objRefMap keeps its previous contents and only the host list
        // is emptied.
        if (hostObjList != null) {
            if (objRefMap== null) {
                objRefMap = new HashMap<String,String>();
            }
            else {
                objRefMap.clear();
            }
            // A container can expand to many rows, one per address it holds. An element that is
            // not an FwHostContainer is cast to ObjReference, so any other type throws
            // ClassCastException.
            for (Object obj : hostObjList) {
                if (obj instanceof FwHostContainer) {
                    FwHostContainer container = (FwHostContainer) obj;
                    hostObjects.addAll(createHostEnableObjects(container));
                }
                else {
                    ObjReference oRef = (ObjReference)obj;
                    // Only whether the key is present matters: getHostGroup marks a group row
                    // enabled when its id is found here.
                    objRefMap.put(oRef.getTargetId(),oRef.getTargetId());
                }
            }
        }
        //reset the model
        if (model != null) {
            // On the first call from the constructor the model does not exist yet and
            // getTableModel loads it later. On later calls the table is reloaded and the first row
            // selected.
            setDataIntoTableModel();
            model.fireTableDataChanged();

            if (hostTable.getRowCount() > 0) {
                hostTable.setRowSelectionInterval(0, 0);
            }
        }
    }

    /**
     * Implemented in subclass to update the container.
     * @param obj
     * @param direction
     */
    protected void set(ConfigObject obj, int direction) {
    }

  /**
   * Implemented in subclass to add a host.
   * @param hostObject
   */
    protected void addHost(HostEnableObject hostObject) {

    }

  /**
   * Implemented in subclass to delete a host.
   * @param obj
   */
    protected void deleteHost(HostEnableObject obj) {

    }

    /**
     * Moves the new host into the container of the old host.
     */
    protected void doHostTypeChanged(HostEnableObject oldHost, HostEnableObject newHost) {
        // Rows with no owning container are left alone. Otherwise the old address is replaced by
        // the new one in the same container and the new row is linked to it, so the container's
        // children match the table after a type change made in editHost.
        if (oldHost.getFwHostContainer() != null) {
            FwHostContainer container = oldHost.getFwHostContainer();
            container.removeChild((AbstractSchema) oldHost.getAddress());
            container.addChild((AbstractSchema) newHost.getAddress());
            newHost.setFwHostContainer(container);
        }
    }

    /**
     * Set the enabled attributes of add/delete/edit button based on #of host selected
     */
    private void setButtonEnabled() {
        // -1 means nothing is selected. Edit and delete are allowed only for an individual host
        // row, never for a host group row, whose only control is the enable check box.
        int selIndex = hostTable.getSelectedRow();
        boolean isEnabled = (selIndex != -1);
        if (isEnabled) {
            SortableTableModel model = (SortableTableModel) hostTable.getModel();
            HostEnableObject hObject = (HostEnableObject) model.getRow(selIndex);
            isEnabled = (hObject.getNetworkHostGroup() == null);
        }

        // These null checks matter during construction. The table is built and row 0 selected
        // before getSouthPanel creates the buttons, so the selection listener reaches this method
        // while they are still null.
        if (deleteButton != null) {
            deleteButton.setEnabled(isEnabled);
        }

        if (editButton != null) {
            editButton.setEnabled(isEnabled);
        }

        if (deleteAction != null) {
            deleteAction.setEnabled(isEnabled);
        }

        if (editAction != null) {
            editAction.setEnabled(isEnabled);
        }
    }

    private void setDataIntoTableModel() {
        // The rows the model held before are withdrawn from the shared cache first. Otherwise the
        // reload would add them a second time when the cache is seeded below.
        Vector<HostEnableObject> oldRows = (Vector<HostEnableObject>) Cast.cast(model.getDataVector());
        if (oldRows != null) {
            hostWithIPAddressCache.removeAll(oldRows);
        }
        // Individual hosts come first and host groups are appended after them. getHostGroup
        // queries the database again on every reload.
        Vector<TableRow> hostGroupVector = new Vector<TableRow>(hostObjects);
        hostGroupVector.addAll(getHostGroup());

        //initial host object cache
        for (TableRow obj : hostGroupVector) {
            if (obj instanceof HostEnableObject) {
                HostEnableObject hostEnableObject = (HostEnableObject) obj;
                // Seeds the shared cache with the enabled hosts that carry an IP address. Rows
                // of the previous load were taken out of the cache above.
                if (hostEnableObject.getEnable()
                        && HostIPAddressTypeHelper.getIPAddressType(hostEnableObject) != IPAddressTypeEnum.NoIP) {
                    updateHostObjectCache(hostEnableObject, true);
                }
            }
        }
        model.setDataVector(hostGroupVector);
        // While getHostTable is still building, the table shows an empty default model and this
        // check fails; getHostTable then selects row 0 itself.
        if (hostTable.getRowCount() > 0) {
            hostTable.setRowSelectionInterval(0, 0);
        }
    }

    private ArrayList<HostEnableObject> createHostEnableObjects(FwHostContainer container) {
        // A missing optEnable counts as enabled. Every row made from this container shares the one
        // flag.
        boolean enable = true;
        if (container.getOptEnable() != null) {
            enable = container.getOptEnable().booleanValue();
        }
        HostEnableObject obj = null;
        ArrayList<HostEnableObject> listOfObj = new ArrayList<HostEnableObject>();
        // Rows are built in a fixed order: MAC, IP address, IP range, subnet, DNS host, DNS
        // domain, local subnet, then IPv6 address, range and subnet, using type indexes 0 to 5 and
        // 7 to 10. For example, a container with two IP addresses and one DNS host, and no
        // optEnable, gives three enabled rows in the order IP, IP, DNS.
        if (container.getMacAddress() != null && container.getMacAddress().size() > 0) {
            for (int i = 0; i < container.getMacAddress().size(); i++) {
                obj = new HostEnableObject(enable, container.getMacAddress().get(i),
                        HostObject.getTypeByIndex(0),
                        HostEnableObject.getDirectionDesc(direction));
                listOfObj.add(obj);
            }
        }
        if (container.getIpAddress() != null && container.getIpAddress().size() > 0) {
            for (int i = 0; i < container.getIpAddress().size(); i++) {
                obj = new HostEnableObject(enable, container.getIpAddress().get(i),
                        HostObject.getTypeByIndex(1),
                        HostEnableObject.getDirectionDesc(direction));
                listOfObj.add(obj);
            }
        }
        if (container.getIpRange() != null && container.getIpRange().size() > 0) {
            for (int i = 0; i < container.getIpRange().size(); i++) {
                obj = new HostEnableObject(enable, container.getIpRange().get(i),
                        HostObject.getTypeByIndex(2),
                        HostEnableObject.getDirectionDesc(direction));
                listOfObj.add(obj);
            }
        }
        if (container.getSubNet() != null && container.getSubNet().size() > 0) {
            for (int i = 0; i < container.getSubNet().size(); i++) {
                obj = new HostEnableObject(enable, container.getSubNet().get(i),
                        HostObject.getTypeByIndex(3),
                        HostEnableObject.getDirectionDesc(direction));
                listOfObj.add(obj);
            }
        }
        if (container.getDnsHost() != null && container.getDnsHost().size() > 0) {
            for (int i = 0; i < container.getDnsHost().size(); i++) {
                obj = new HostEnableObject(enable, container.getDnsHost()
                        .get(i), HostObject
                        .getTypeByIndex(4),
                        HostEnableObject.getDirectionDesc(direction));
                listOfObj.add(obj);
            }
        }
        if (container.getDnsDomain() != null
                && container.getDnsDomain().size() > 0) {
            for (int i = 0; i < container.getDnsDomain().size(); i++) {
                obj = new HostEnableObject(enable, container.getDnsDomain()
                        .get(i), HostObject
                        .getTypeByIndex(5),
                        HostEnableObject.getDirectionDesc(direction));
                listOfObj.add(obj);
            }
        }
        // A container holds at most one local subnet, an optional value rather than a list. It
        // gets type index 7, the value the local-subnet checks in addHost and editHost look for.
        if (container.getOptLocalSubnet() != null) {
            obj = new HostEnableObject(enable, container
                    .getOptLocalSubnet(), HostObject
                    .getTypeByIndex(7),
                    HostEnableObject.getDirectionDesc(direction));
            listOfObj.add(obj);
        }
        if (container.getIpv6Address() != null && container.getIpv6Address().size() > 0) {
            for (int i = 0; i < container.getIpv6Address().size(); i++) {
                obj = new HostEnableObject(enable, container.getIpv6Address().get(i),
                        HostObject.getTypeByIndex(8),
                        HostEnableObject.getDirectionDesc(direction));
                listOfObj.add(obj);
            }
        }

        if (container.getIpv6Range() != null && container.getIpv6Range().size() > 0) {
            for (int i = 0; i < container.getIpv6Range().size(); i++) {
                obj = new HostEnableObject(enable, container.getIpv6Range().get(i),
                        HostObject.getTypeByIndex(9),
                        HostEnableObject.getDirectionDesc(direction));
                listOfObj.add(obj);
            }
        }
        if (container.getIpv6SubNet() != null && container.getIpv6SubNet().size() > 0) {
            for (int i = 0; i < container.getIpv6SubNet().size(); i++) {
                obj = new HostEnableObject(enable, container.getIpv6SubNet().get(i),
                        HostObject.getTypeByIndex(10),
                        HostEnableObject.getDirectionDesc(direction));
                listOfObj.add(obj);
            }
        }
        listOfObj.trimToSize();
        // Set the fw host container
        for (int i = 0; i < listOfObj.size(); i++) {
            HostEnableObject hostEnableObject= listOfObj.get(i);
            hostEnableObject.setFwHostContainer(container);
        }
        return listOfObj;
    }

    /**
     * Intialize the panel.
     */
    private void init() {
        // The host list fills the whole panel. setButtonEnabled runs again here because the
        // buttons only now exist to receive the selection state.
        setLayout(new BorderLayout());
        add(getHostListPanel(), BorderLayout.CENTER);
        setButtonEnabled();
    }

    private JPanel getHostListPanel() {
        if (hostListPanel == null) {
            hostListPanel = new JPanel();
            hostListPanel.setLayout(new BorderLayout());
            // Directions outside 0 to 5 have no description, so no label is added and descLabel
            // stays null.
            String description = getDescription();
            if (description != null) {
                descLabel = new JLabel(description, JLabel.LEFT);
                descLabel.setBorder(BorderFactory.createEmptyBorder(10, 1, 0, 0));
                hostListPanel.add(descLabel, BorderLayout.NORTH);
            }
            // The scroll pane, and with it the table, is built before the south panel that creates
            // the buttons; setButtonEnabled's null checks depend on this order.
            hostListPanel.add(getScrollPane(), BorderLayout.CENTER);
            hostListPanel.add(getSouthPanel(), BorderLayout.SOUTH);
        }
        return hostListPanel;
    }

    private String getDescription() {
        // Each direction code from 0 to 5 selects its own description key: source, destination,
        // local, remote, IPS and P2P. Any other value falls through to null.
        switch (direction) {
        case 0: {
            return MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                            "HostContainerPanel.DescriptionSource");
        }
        case 1: {
            return MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                            "HostContainerPanel.DescriptionDestination");
        }
        case 2: {
            return MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                            "HostContainerPanel.DescriptionLocal");
        }
        case 3: {
            return MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                            "HostContainerPanel.DescriptionRemote");
        }

        case 4: {
            return MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                            "HostContainerPanel.DescriptionIps");
        }
        case 5: {
            return MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                            "HostContainerPanel.DescriptionP2P");
        }
        }

        return null;
    }

    private JScrollPane getScrollPane() {
        if (scrollPane == null) {
            // The horizontal scroll bar is never shown, so the column fractions always share
            // exactly the viewport width.
            scrollPane = new JScrollPane(
                    JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                    JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            scrollPane.getViewport().add(getHostTable());
        }
        return scrollPane;
    }

    private JTable getHostTable() {
        if (hostTable == null) {
            hostTable = new StripesTable();
            hostTable.setModel(getTableModel());
            // The fractions are applied to the preferred viewport width. For example, a 400-pixel
            // width gives about 60, 160 and 180 pixels.
            UIUtilities.setTableColumnWidth(hostTable, TABLE_COLUMN_WIDTH, (int) hostTable
                    .getPreferredScrollableViewportSize().getWidth());
            // Only single selection is allowed, because edit, delete and setButtonEnabled all act
            // on getSelectedRow alone.
            hostTable.getSelectionModel().setSelectionMode(
                    ListSelectionModel.SINGLE_SELECTION);
            hostTable.getSelectionModel().addListSelectionListener(
                    getTableSelectionListener());
            hostTable.addMouseListener(getTableMouseListener());

            getTableModel().addMouseListenerToHeaderInTable(hostTable);

            // Column 0 draws a check box, and its editor sends each toggle to updateObject.
            // Together with the model's isCellEditable, only host group rows can actually be
            // toggled.
            TableColumn column = hostTable.getColumnModel().getColumn(0);
            column.setCellRenderer(new HostTableCheckBoxRenderer(false));
            column.setCellEditor(new CheckBoxEditor(hostTable) {
                /**
                 *
                 */
                private static final long serialVersionUID = 1L;

                protected void updateModel(TableModel model, int selIndex) {
                    updateObject(model, selIndex);
                }
            });
            // The selection listener is attached by now, so selecting row 0 here also brings the
            // button state up to date.
            if (hostTable.getRowCount() > 0) {
                hostTable.setRowSelectionInterval(0, 0);
            }
        }
        return hostTable;
    }

    /**
     * Reads the enable flag the row holds after the toggle. If it is on and the host passes
     * validation, the subclass hook and the cache are updated. If it fails, the flag is turned
     * back off. If it is off, the host is withdrawn from the subclass and the cache. The table is
     * then repainted in every case.
     */
    private void updateObject(TableModel model, int selIndex) {
        SortableTableModel model1 = (SortableTableModel) model;
        HostEnableObject hostEnableObject = (HostEnableObject) model1.getRow(selIndex);

        // For example, with mixing forbidden, enabling a group whose address type differs from the
        // cached hosts fails isHostValid, a warning appears, and the box is unchecked again.
        if (hostEnableObject.getEnable()) {
            if (isHostValid(hostEnableObject)) {
                addHost(hostEnableObject);
                updateHostObjectCache(hostEnableObject, true);
            }
            else {
                hostEnableObject.setEnable(false);
            }
        }
        else {
            deleteHost(hostEnableObject);
            updateHostObjectCache(hostEnableObject, false);
        }
        this.model.fireTableDataChanged();
    }


    private SortableTableModel getTableModel() {
        if (model == null) {
            // The model is an anonymous subclass so that editability depends on the row: only
            // column 0 of rows that wrap a network host group accepts edits.
            model = new SortableTableModel() {
                /**
                 *
                 */
                private static final long serialVersionUID = 1L;

                /* (non-Javadoc)
                 * @see javax.swing.table.DefaultTableModel#isCellEditable(int, int)
                 */
                public boolean isCellEditable(int row, int col) {
                    HostEnableObject hObject = (HostEnableObject) getRow(row);
                    return (col == 0 && hObject.getNetworkHostGroup() != null);
                }
            };
            model.setColumnNames(columnNames);
            // Loads the rows as soon as the model exists, which is why the constructor must fill
            // hostObjects and objRefMap first.
            setDataIntoTableModel();
        }
        return model;
    }

    private ListSelectionListener getTableSelectionListener() {
        if (tableSelectionListener == null) {
            tableSelectionListener = new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent ev) {
                    // Events sent while a selection is still changing are skipped, so the buttons
                    // update once per finished change.
                    if (!ev.getValueIsAdjusting()) {
                        setButtonEnabled();
                    }
                }
            };
        }
        return tableSelectionListener;
    }

    private MouseListener getTableMouseListener() {
        if (tableMouseListener == null) {
            tableMouseListener = new MouseAdapter() {
                public void mouseClicked(MouseEvent ev) {
                    int colNumber = getHostTable().columnAtPoint(ev.getPoint());
                    int rowNumber = getHostTable().rowAtPoint(ev.getPoint());
                    // The exact equality means only a right click with no modifier keys opens the
                    // popup. The clicked cell is selected first, so popup actions act on that row.
                    if (ev.getModifiers() == MouseEvent.BUTTON3_MASK) {
                        getHostTable().setRowSelectionInterval(rowNumber,
                                rowNumber);
                        getHostTable().setColumnSelectionInterval(colNumber,
                                colNumber);
                        HostTriggerPanel.this.getHostPopup().show(ev.getComponent(), ev.getX(),
                                ev.getY());
                    }
                    else if (ev.getClickCount() == 2) {
                        editHost();
                    }
                }
            };
        }
        return tableMouseListener;
    }

    private List<HostEnableObject> getHostGroup() {
        // The list is cleared and refilled on every call, so each table reload reflects the host
        // groups currently in the database.
        if (hostGroupList == null) {
            hostGroupList = new ArrayList<HostEnableObject>();
        }
        else {
            hostGroupList.clear();
        }
        try {
            for (HostGroupObject obj : HostGroupHandler.getInstance()
                    .getHostGroupsFromDB()) {
                // Each group becomes its own row. It starts disabled unless set() saw an
                // ObjReference to its id.
                HostEnableObject eObj = new HostEnableObject(obj, direction);
                if(objRefMap.get(obj.getHostGroup().getId())!= null) {
                    eObj.setEnable(true);
                }
                hostGroupList.add(eObj);
            }
        }
        catch (ConsoleException ex) {
            // When the database read fails, an error dialog is shown and the frame goes back to
            // the login panel. The rows collected before the failure are still returned.
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                    MessageResources
                            .getInstance()
                            .getString(
                                    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                    "ServiceListDialog.title.ConsoleError"),
                    JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
        }
        return hostGroupList;
    }

    private JPopupMenu getHostPopup() {
        // Uses the actions made in getHostButtonPanel, so it relies on init() having built the
        // south panel. The button state is refreshed on every show, not only the first.
        if (hostPopup == null) {
            hostPopup = new JPopupMenu();
            hostPopup.add(addAction);
            hostPopup.add(deleteAction);
            hostPopup.add(editAction);
        }
        setButtonEnabled();
        return hostPopup;
    }

    private void addHost() {
        // The dialog starts from an empty IP address entry, labelled with the IP address type.
        HostObject newObject = new HostObject(new IpAddress(),
                MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
                                "HostObject.type.IPAddress"), HostEnableObject
                        .getDirectionDesc(direction));
        // The dialog type defaults to 2, becomes 1 for direction 4 and 4 for direction 5, and the
        // Mac OS flag overrides all of them with 3.
        int hostDialogType = 2;
        if (direction == 4) {
            hostDialogType = 1;
        }
        else if (direction == 5) {
            hostDialogType = 4;
        }
        if (isMacOsPanel) {
            hostDialogType = 3;
        }
        HostDialog dialog = new HostDialog(newObject, hostDialogType);
        if (dialog.isOk()) {
            HostObject hostObject = dialog.getObject();
            // A table may hold only one local subnet (type 7). A second one is refused with a
            // warning and nothing is added.
            if (hostObject.getTypeAsint() == 7
                    && isLocalSubnetExisted()) {
                JOptionPane.showMessageDialog(this, MessageResources
                        .getInstance().getString(
                                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                "HostContainerPanel.LocalSubnetWarning"));
                return;
            }
            // New hosts start enabled, so they take part in IP type validation and in the cache
            // right away.
            HostEnableObject eObj = new HostEnableObject(hostObject);
            eObj.setEnable(true);

            if(isHostValid(eObj)) {
                addHostObjects(eObj);
            }
        }
    }

    private boolean isAllowedIPAddressType(HostEnableObject newHostObject) {
        // Hosts with no IP address, such as DNS names, are never restricted.
        IPAddressTypeEnum newType = HostIPAddressTypeHelper.getIPAddressType(newHostObject);
        if (newType== IPAddressTypeEnum.NoIP) {
            return true;
        }

        // When mixing is forbidden, a host that is itself mixed is refused. Otherwise its type
        // must match the combined type of every cached host across all panels. For example, if the
        // cache holds only IPv4 hosts, a host of any other type is refused; if the cache holds
        // none, any single-type host passes.
        if (ipAddressContraint.isForbiddenMixedBetweenHosts()) {
            //if new address is mixed, then forbiden it.
            if (HostIPAddressTypeHelper.getIPAddressType(newHostObject)  == IPAddressTypeEnum.Mixed) {
                return false;
            }

            IPAddressTypeEnum existingType = HostIPAddressTypeHelper.getIPAddressType(hostWithIPAddressCache);
            if (existingType != IPAddressTypeEnum.NoIP) {
                if (existingType != newType) {
                    return false;
                }
            }
        }
        else if (ipAddressContraint.isIPv4Only()) {
            // Without a mixing rule, an IPv4-only constraint accepts only hosts whose type is
            // IPv4Only.
            if (newType != IPAddressTypeEnum.IPv4Only) {
                return false;
            }
        }

        return true;
    }

    private void updateHostObjectCache(HostEnableObject hostObject, boolean isAdd) {
        // Adds only enabled hosts that carry an IP address, matching how setDataIntoTableModel
        // seeds the cache. Removal drops the first entry equal to the object, whether or not it
        // was ever added.
        if (isAdd) {
            if (hostObject.getEnable()
                    && HostIPAddressTypeHelper.getIPAddressType(hostObject) != IPAddressTypeEnum.NoIP) {
                hostWithIPAddressCache.add(hostObject);
            }
        }
        else {
            hostWithIPAddressCache.remove(hostObject);
        }
    }

    private void addHostObjects(HostEnableObject eObj) {
        // The host is validated again before it is stored. Then it goes into the host list, is
        // placed at the top of the table, is passed to the subclass and is cached, and the new top
        // row is selected.
        if (isHostValid(eObj)) {
            hostObjects.add(eObj);
            getTableModel().insertRow(0, eObj);
            addHost(eObj);
            updateHostObjectCache(eObj, true);
            hostTable.setRowSelectionInterval(0, 0);
        }
    }

    private boolean isHostValid(HostEnableObject hostObject) {
        // When both constraint checks report true, both warnings are shown in turn. In every
        // branch the host is rejected after the messages.
        if (!isAllowedIPAddressType(hostObject)) {
            if (ipAddressContraint.isForbiddenMixedBetweenHosts()) {
                JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                        "HostContainerPanel.hostIPAddressWarning"));
            }
            if (ipAddressContraint.isIPv4Only()) {
                JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                        "HostContainerPanel.notAllowIPv6InIPSPolicy"));
                return false;
            }
            return false;
        }
        return true;
    }

    private boolean isLocalSubnetExisted() {
        // Scans every row in the model, not only the visible order, and stops at the first row of
        // type 7.
        List<HostEnableObject> list = (List<HostEnableObject>) Cast.cast(getTableModel().getAllRows());
        if (list != null) {
            for (HostEnableObject obj : list) {
                if (obj.getTypeAsint() == 7) {
                    return true;
                }
            }
        }
        return false;
    }

    private void deleteHost() {
        // If nothing is selected, a prompt is shown. Otherwise the user must confirm before
        // anything is removed.
        int index = getHostTable().getSelectedRow();
        if (index == -1) {
            JOptionPane.showMessageDialog(this, MessageResources.getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                            "HostContainerPanel.error.SelectBeforeDeleteHost"));
            return;
        }

        String message = MessageResources.getInstance()
                .getString(
                        "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                        "HostContainerPanel.ConfirmDeleteHost");

        int result = UIUtilities
                .confirmYesNoOptionDialog(
                        message,
                        MessageResources
                                .getInstance()
                                .getString(
                                        "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                        "HostContainerPanel.title.DeleteHost"));

        if (result == JOptionPane.YES_OPTION) {
            // The row is read before it is removed, so the subclass hook and the cache still
            // receive it.
            HostEnableObject hostObject = (HostEnableObject) getTableModel()
                    .getDataVector().get(index);
            getTableModel().removeRow(index);
            // The selection stays at the same index, or moves up one if the last row was removed.
            // For example, deleting index 2 of 3 rows selects index 1; deleting the only row
            // leaves nothing selected.
            int count = hostTable.getRowCount();
            if (index < count) {
                hostTable.setRowSelectionInterval(index, index);
            }
            else if (index != 0) {
                hostTable.setRowSelectionInterval(index - 1, index - 1);
            }
            deleteHost(hostObject);
            updateHostObjectCache(hostObject, false);
            // Called explicitly because the selection may not change, such as when the table
            // becomes empty.
            setButtonEnabled();
        }
    }

    private void editHost() {
        // Host group rows cannot be edited, only enabled or disabled in column 0.
        int index = getHostTable().getSelectedRow();
        if (index == -1) {
            JOptionPane.showMessageDialog(this, MessageResources.getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                            "HostContainerPanel.SelectBeforeEditHost"));
            return;
        }
        HostEnableObject hostEnableObj = (HostEnableObject) getTableModel().getRow(index);
        if (hostEnableObj.getNetworkHostGroup() != null) {
            JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString(
                   "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                   "HostTriggerPanel.error.HostGroupCantEdit"));
            return;
        }
        // The enable state is kept so the edited host comes back as on or off, just as it was.
        boolean enableHost= hostEnableObj.getEnable();
        // The dialog works on a HostObject copy of the row's address, type and direction, and the
        // original row is not touched until the edit is accepted.
        HostObject hObj = new HostObject(hostEnableObj.getAddress(),
                hostEnableObj.getType(), hostEnableObj.getDirection());
        int originalType = hObj.getTypeAsint();
        // Unlike addHost, directions 4 and 5 both use dialog type 1 here, with the Mac OS flag
        // again overriding to 3.
        int hostDialogType = 2;
        if (direction == 4
                || direction == 5) {
            hostDialogType = 1;
        }
        if (isMacOsPanel) {
            hostDialogType = 3;
        }
        HostDialog dialog = new HostDialog(hObj, hostDialogType, false);

        if (dialog.isOk()) {
            HostObject newHostObject = dialog.getObject();
            // isLocalSubnetExisted finds the row being edited as well. The warning is therefore
            // shown only when a different type is being turned into a local subnet while one
            // already exists.
            if (newHostObject.getTypeAsint() == 7
                    && isLocalSubnetExisted()) {
                // if there is already a local subnet except this one, we will ignore it
                if(originalType != 7){
                    JOptionPane.showMessageDialog(this, MessageResources
                            .getInstance().getString(
                                    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                    "HostContainerPanel.LocalSubnetWarning"));
                    return;
                }
            }
            // no change done for local subnet.
            if((originalType == 7)
                    &&                 (newHostObject.getTypeAsint() == 7)){
                return;
            }
            HostEnableObject eObj= new HostEnableObject(newHostObject);
            eObj.setEnable(enableHost);
            // The old host leaves the cache before validation, so its own address does not count
            // as an existing type. If the new host fails, the old one is put back and the row
            // stays as it was.
            updateHostObjectCache(hostEnableObj, false);
            // Disabled hosts skip validation, because they are not counted by the cache.
            if (enableHost && !isHostValid(eObj)) {
                updateHostObjectCache(hostEnableObj, true);
                return;
            }
            // The row is replaced at the same index so it keeps its place in the table. The
            // container is updated only when the type string differs.
            getTableModel().removeRow(index);
            if (isHostTypechanged(hostEnableObj, eObj)) {
                doHostTypeChanged(hostEnableObj, eObj);
            }
            getTableModel().insertRow(index, eObj);
            updateHostObjectCache(eObj, true);
            moveToRow(index);
        }
    }

    private boolean isHostTypechanged(HostEnableObject oldHost, HostEnableObject newHost) {
        // Compares the display type strings, not the numeric type codes.
        return !(oldHost.getType().equals(newHost.getType()));
    }

    private JPanel getHostButtonPanel() {
        if (hostButtonPanel == null) {
            // Button labels come from UIText entries. Each action only forwards to the matching
            // private add, delete or edit method.
            addAction = new AbstractAction(UIText.get(5)) {
                /**
                 * For serialization.
                 */
                private static final long serialVersionUID = -128046622949695946L;

                public void actionPerformed(ActionEvent ev) {
                    addHost();
                }
            };

            deleteAction = new AbstractAction(UIText
                    .get(769)) {
                /**
                 * For serialization.
                 */
                private static final long serialVersionUID = -5512221478350334182L;

                public void actionPerformed(ActionEvent ev) {
                    deleteHost();
                }
            };

            editAction = new AbstractAction(UIText.get(1024)) {
                /**
                 * For serialization.
                 */
                private static final long serialVersionUID = 6770651767326893761L;

                public void actionPerformed(ActionEvent ev) {
                    editHost();
                }
            };
            addButton = new JButton(addAction);
            deleteButton = new JButton(deleteAction);
            // Delete and edit start disabled until a selection is made; setButtonEnabled turns
            // them on later.
            deleteButton.setEnabled(false);
            editButton = new JButton(editAction);
            editButton.setEnabled(false);
            // The buttons appear in the order add, edit, delete, which differs from the order in
            // which the actions are created.
            JButton[] buttons = new JButton[] { addButton, editButton,
                    deleteButton };
            hostButtonPanel = new ButtonPane(buttons, 1);
        }
        return hostButtonPanel;
    }

    private JPanel getSouthPanel() {
        if(southPanel == null) {
            southPanel = new JPanel();
            southPanel.setLayout(new GridBagLayout());

            // The buttons take row 0 of the grid and a warning text takes row 1. Both stretch
            // horizontally.
            southPanel.add(getHostButtonPanel(), new GridBagConstraints(0, 0,
                    1, 1, 1.0D, 0.0D, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,
                    new Insets(0, 0, 5, 0), 0, 0));


            // The IPS warning text is the default. Direction 5 shows the no-IPv6 message instead.
            // The text is fixed when the panel is built, so setDirection does not change it.
            DescriptionTextArea warning = new DescriptionTextArea(MessageResources
                    .getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                            "HostContainerPanel.DescriptionIpsWarning"));
            if (direction == 5){
                warning = new DescriptionTextArea(MessageResources
                        .getInstance().getString(
                                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                "HostContainerPanel.notAllowIPv6InIPSPolicy"));
            }

            southPanel.add(warning, new GridBagConstraints(0, 1,
                    1, 1, 1.0D, 0.0D, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,
                    new Insets(0, 0, 5, 0), 0, 0));
            }
        return southPanel;
    }

    private void moveToRow(int row) {
        // Selects the row and scrolls it into view, which editHost needs after putting an edited
        // row back at its old index.
        getHostTable().setRowSelectionInterval(row, row);
        Rectangle cellRect = getHostTable().getCellRect(row, 0, false);
        if (cellRect != null) {
            getHostTable().scrollRectToVisible(cellRect);
        }
    }

    /* setters and getters */

    public void setLocalSource(LocalHostTrigger local, SourceHostTrigger source) {}

    /**
     * This method and setLocalSource above have empty bodies here. A subclass may override them.
     */
    public void setRemoteDestination(RemoteHostTrigger remote, DestinationHostTrigger destination) {}

    public ArrayList<HostEnableObject> getHostObjects() {
        // Returns every individual host row plus only the host group rows that are enabled.
        // Disabled groups are left out.
        Vector<HostEnableObject> vHostEnable = ((Vector<HostEnableObject>) Cast.cast(getTableModel()
                .getDataVector()));
        ArrayList<HostEnableObject> aHost = new ArrayList<HostEnableObject>();
        if (vHostEnable!= null) {
            for (HostEnableObject eObj : vHostEnable) {
                if (eObj.getNetworkHostGroup() != null) {
                    if (eObj.getEnable()) {
                        aHost.add(eObj);
                    }
                }
                else {
                    aHost.add(eObj);
                }
            }
        }
        return aHost;
    }

    /** get All the obj references of hostgroups
     *
     * @return HashMap Container
     */
    public HashMap<String,HostEnableObject>  getAllObjRefs() {
        // Maps the id of each enabled host group to its row. The result also replaces the public
        // objRefs field on every call.
        Vector<HostEnableObject> vecHostEnable = ((Vector<HostEnableObject>) Cast.cast(getTableModel()
                .getDataVector()));
        objRefs = new HashMap<String,HostEnableObject> ();
        if (vecHostEnable!= null) {
            for (HostEnableObject enableObj : vecHostEnable) {
                if (enableObj.getNetworkHostGroup() != null && enableObj.getEnable()) {
                    objRefs.put(enableObj.getNetworkHostGroup().getId(),enableObj);
                }
            }
        }
        return objRefs;
    }

    /** get All the objs (Ipaddress, dnshost, etc).
     *
     * @return ArrayList Container
     */
    public ArrayList<Object>  getAllObjs() {
        // Returns only the address objects of individual host rows; host groups are excluded. The
        // result also replaces the objList field.
        Vector<HostEnableObject> vecHostEnable = ((Vector<HostEnableObject>) Cast.cast(getTableModel()
                .getDataVector()));
        objList= new ArrayList<Object> ();
        if (vecHostEnable!= null) {
            for (int i = 0; i<vecHostEnable.size(); i++) {
                HostEnableObject enableObj= vecHostEnable.get(i);
                if (enableObj.getNetworkHostGroup() == null) {
                    objList.add(enableObj.getAddress());
                }
            }
        }
        return objList;
    }

    public int getDirection() {
        return direction;
    }

    /**
     * Empty here. A subclass may override it.
     */
    public void setHostTrigger() {
    }

    public void setDirection(int dir) {
        // Only the border title and the description label change. Existing rows keep their old
        // direction text until getAllHostObjects rewrites it.
        direction = dir;
        setBorder(BorderFactory.createTitledBorder(HostEnableObject.getDirectionDesc(dir)));
        descLabel.setText(getDescription());
    }

    /**
     * A container element is replaced by its first child, so an empty container throws here. The
     * table model is then reloaded from the new hosts.
     */
    public void setArrayList(Vector<ConfigObject> children, int dir) {
        // Only HostObject elements are kept, after any container is unwrapped. Each one gets the
        // new direction text before it is wrapped as a row.
        direction= dir;
        hostObjects.clear();
        for(int i = 0; i < children.size(); i++) {
            Object hObj = children.get(i);
            if( hObj instanceof FwHostContainer)
                hObj = ((FwHostContainer)hObj).getChildren().get(0);
            if( hObj instanceof HostObject) {
                ((HostObject)hObj).setDirection(
                        HostEnableObject.getDirectionDesc(direction));
                hostObjects.add(new HostEnableObject((HostObject)hObj));
            }
        }
        if (model != null) {
            setDataIntoTableModel();
            model.fireTableDataChanged();
        }

        // Both the border and the description are set again for the new direction, as in
        // setDirection.
        setBorder(BorderFactory.createTitledBorder(HostEnableObject
                .getDirectionDesc(dir)));
        descLabel.setText(getDescription());
    }

    public Vector<HostObject> getAllHostObjects() {
        // Each row's direction text is first set to the current direction, so this call changes
        // the rows themselves. Like getHostObjects, it leaves out disabled host groups.
        Vector<HostEnableObject> vHostEnable =
            ((Vector<HostEnableObject>) Cast.cast(getTableModel().getDataVector()));
        Vector<HostObject> vHost = new Vector<HostObject>();
        if( vHostEnable != null) {
            for(int i=0;i<vHostEnable.size();i++) {
                HostEnableObject eObj = vHostEnable.get(i);
                eObj.setDirection(HostEnableObject.getDirectionDesc(direction));
                if( eObj.getNetworkHostGroup() != null) {
                    if( eObj.getEnable()) {
                        vHost.add(new HostObject(eObj));
                    }
                }
                else {
                    vHost.add(new HostObject(eObj));
                }
            }
        }
        return vHost;
    }

    /**
     * Draws column 0 as a centred check box. It is enabled and shaded as editable only on host
     * group rows, matching the model's isCellEditable rule.
     */
    public static class HostTableCheckBoxRenderer extends JCheckBox implements TableCellRenderer {
       /**
         *
         */
        private static final long serialVersionUID = -8246105839197919641L;

        /**
         * Set again on every render from the row's type, so the constructor argument only affects
         * the state before the first render.
         */
        private boolean isEditable;

       public HostTableCheckBoxRenderer(boolean isEditable) {
           this.isEditable = isEditable;
           super.setEnabled(isEditable);
           setHorizontalAlignment(SwingConstants.CENTER);
       }

       public Component getTableCellRendererComponent(JTable table,
                                                      Object value,
                                                      boolean isSelected,
                                                      boolean hasFocus,
                                                      int row, int column) {
           // When the table is disabled, the enabled state and colours are left as the previous
           // render set them.
           if (table.isEnabled()) {
               SortableTableModel model = (SortableTableModel)table.getModel();
               Object modelData =model.getRow(row) ;
               if (modelData instanceof HostEnableObject) {
                   isEditable= ((HostEnableObject)modelData).getNetworkHostGroup()!= null;
                   if (isEditable) {
                       super.setEnabled(isEditable);
                       if (isSelected) {
                           setForeground(table.getSelectionForeground());
                           super.setBackground(table.getSelectionBackground());
                       }
                       else {
                           setForeground(table.getForeground());
                           // The editable background colour marks the check boxes the user can
                           // click when the row is not selected.
                           setBackground(UIColorUtilities.TABLE_EDITABLE_CELL_BG_COLOR);
                       }
                   }
                   else {
                       super.setEnabled(false);
                       if (isSelected) {
                           setForeground(table.getSelectionForeground());
                           super.setBackground(table.getSelectionBackground());
                       }
                       else {
                           setForeground(table.getForeground());
                           setBackground(table.getBackground());
                       }
                   }
               }
           }

           // A null cell value is drawn as unchecked instead of being cast to Boolean, which would
           // throw.
           if (value == null) { // For ObjRef HostGroup
               setSelected(false);
               return this;
           }
           setSelected(((Boolean) value).booleanValue());

           return this;
        }
    }

}
