/*
 * Builds a modal dialog for one rule-set condition: the user picks a condition kind in a combo box
 * and edits the matching card, which is an address table, a registry table or an operating-system
 * picker. Condition kinds are integer codes 0, 1 and 2, linked to combo positions by two maps that
 * initalMap fills by matching each combo label against the three localized labels. setObject loads
 * a RuleSetObject, selects its kind and fills only that kind's card. isValidate rejects an empty
 * card, and commit writes the chosen kind and only that card's data back into the same object.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AddressObject;
import com.ralrora.scm.console.logicobject.RegistryDataObject;
import com.ralrora.scm.console.logicobject.RegistryKeyObject;
import com.ralrora.scm.console.logicobject.RegistryObject;
import com.ralrora.scm.console.logicobject.RegistryValueObject;
import com.ralrora.scm.console.logicobject.RuleSetObject;
import com.ralrora.scm.console.ui.policy.OSPanel;
import com.ralrora.scm.console.ui.policy.common.ButtonPane;
import com.ralrora.scm.console.ui.policy.common.IPPane;
import com.ralrora.scm.console.ui.policy.hi.logicobject.OSObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class GUPConditionDlg extends DialogBase {
    private static final long   serialVersionUID             = 1L;
    private static final String DLG                          = "com.ralrora.scm.console.ui.policy.dialog.policydialog";
    private static final MessageResources MSGRES                           = MessageResources.getInstance();
    /**
     * Localized labels for the three condition kinds, in code order 0, 1, 2; they also serve as
     * the CardLayout card names, so typeChanged can only switch cards when the combo entries are
     * these exact strings.
     */
    private static final String[] typeList                                 = { MessageResources.getInstance().getString(DLG, "GUPConditionDlg.computerIPAddressHostName"),
                                                                                   MessageResources.getInstance().getString(DLG, "GUPConditionDlg.registryKeys"),
                                                                                   MessageResources.getInstance().getString(DLG, "GUPConditionDlg.operationSystem") };
    private static final String[]         addressTableTitle        = { MSGRES.getString(DLG, "GUPConditionDlg.type"),
                                                                                   MSGRES.getString(DLG, "GUPConditionDlg.content") };
    private static final String[]         registryTableTitle       = { MSGRES.getString(DLG, "GUPConditionDlg.type"),
                                                                                   MSGRES.getString(DLG, "GUPConditionDlg.tableHeader.condition") };

    private RuleSetObject             myObj;
    /**
     * Maps a condition code (0, 1 or 2) to its position in the combo box; updatePanel uses it to
     * select the stored kind.
     */
    private Map<Integer, Integer>               typeIndexMap             = new HashMap<Integer, Integer>();
    /**
     * Reverse of typeIndexMap: maps a combo position to its condition code. Most handlers read the
     * code through it and unbox the result, so every combo entry must have matched a label in
     * initalMap.
     */
    private Map<Integer, Integer>               indexTypeMap             = new HashMap<Integer, Integer>();
    /**
     * Holds table models only for codes 0 and 1; code 2 has no entry, which is why setActionStatus
     * checks for a null model.
     */
    private Map<Integer, SortableTableModel>    tableModelMap            = new HashMap<Integer, SortableTableModel>();
    /**
     * Finds the JTable that displays a given model, so handlers can reach the selection starting
     * from the condition code.
     */
    private Map<SortableTableModel, JTable>     modelTableMap            = new HashMap<SortableTableModel, JTable>();
    private OSPanel             osPanel                  = new OSPanel("", 0, false);
    /**
     * Combo entries, set by setTypes before jbInit builds the combo box from them; when the short
     * constructor is used, they are the same array as typeList.
     */
    String[]                    types                    = new String[0];
    JPanel                      panel1                   = new JPanel();
    BorderLayout                borderLayout1            = new BorderLayout();
    JComboBox<String>                   typeCmbBox               = null;

    SortableTableModel          localAddressModel       = new SortableTableModel();
    SortableTableModel          registryModel            = new SortableTableModel();

    JTable                      localAddressTable       = new StripesTable();
    JTable                      registryTable            = new StripesTable();

    Action                      addAddress;
    Action                      deleteAddress;
    Action                      editAddress;

    Action                      addRegistryAddress;
    Action                      deleteRegistryAddress;
    Action                      editRegistryAddress;

    JPanel                      mainPane;
    JPopupMenu                  pLocalAddressMenu        = new JPopupMenu();
    JPopupMenu                  pRegistryMenu            = new JPopupMenu();
    JTextField                  nameField                = new JTextField(18);
    IPPane                      ipField                  = new IPPane();

    /**
     * Offers all three condition kinds by passing the shared typeList as the combo entries.
     */
    public GUPConditionDlg(JFrame frame, String title, boolean modal) {
        this(frame, title, typeList, modal);
    }

    /**
     * Builds the dialog with a caller-chosen subset of kinds. Any exception during setup is logged
     * and not rethrown, so a failure can leave a partly built dialog.
     */
    public GUPConditionDlg(JFrame frame, String title, String[] types, boolean modal) {
        super(frame, title, modal);
        try {
            setTypes(types);
            jbInit();
            pack();
            UiUtilities.centerComponent(this);
        } catch (Exception ex) {
            LoggerUtilities.logException(ex);
        }
    }

    /**
     * Blocks OK while the selected kind has no content. Codes 0 and 1 require at least one table
     * row. Code 2 requires at least one operating system in the panel's set. Each case shows its
     * own error message and returns false.
     */
    protected boolean isValidate() {
        int index = typeCmbBox.getSelectedIndex();
        int addressType = indexTypeMap.get(index);

        switch (addressType) {
        case 0:
            if (!validatePanel(addressType)) {
                JOptionPane.showMessageDialog(this, MSGRES.getString(DLG, "GUPConditionDlg.addAddressesBeforeClickingOK"), MSGRES.getString(DLG, "GUPConditionDlg.error"),
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
            break;
        case 1:
            if (!validatePanel(addressType)) {
                JOptionPane.showMessageDialog(this, MSGRES.getString(DLG, "GUPConditionDlg.addRegistryBeforeClickingOK"), MSGRES.getString(DLG, "GUPConditionDlg.error"),
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
            break;
        case 2:
            OSObject osObject = osPanel.getOSObject();
            int[] arr = osObject.getOSSet().toArray();
            // Treats a null array and an empty array the same way, as "no operating system
            // chosen".
            if (arr == null || arr.length < 1) {
                JOptionPane.showMessageDialog(this, MSGRES.getString(DLG, "GUPConditionDlg.addOperatingSystemsBeforeClickingOK"), MSGRES.getString(DLG, "GUPConditionDlg.error"),
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
            break;
        default:
            break;
        }

        return true;
    }

    /**
     * Writes back only the data of the kind selected in the combo. Data held for the other kinds
     * stays in the object unchanged, and the type code is updated only when it differs from the
     * stored one.
     */
    protected void commit() {
        int index = typeCmbBox.getSelectedIndex();
        int addressType = indexTypeMap.get(index);

        int oldType = myObj.getType();
        if (oldType != addressType) {
            myObj.setType(addressType);
        }

        switch (addressType) {
        case 0:
            // Passes every row of the model, in its current order, as the new address list.
            myObj.setNewAddresses(Cast.cast(localAddressModel.getAllRows()));
            break;
        case 1:
            myObj.setRegistryData(Cast.cast(registryModel.getAllRows()));
            break;
        case 2:
            // Stores the operating-system codes and the names as two separate properties, both
            // read from the panel at commit time.
            myObj.setOperatingSystemCode(osPanel.getOperatingSystemCodes());
            myObj.setOperatingSystemNames(osPanel.getOperatingSystemNames());
            break;
        default:
            break;
        }
    }

    public String getContentSensitiveHelpToken() {
        return "sesm_computersnusers_policies_gup_rule_set_edit_add_rule";
    }

    /**
     * Builds the layout, then the actions, then the cards, because each card's buttons wrap the
     * actions. initalMap runs only after the cards exist, and the table listeners and popup menus
     * are wired last.
     */
    private void jbInit() throws Exception {
        panel1.setLayout(borderLayout1);
        getContentPane().add(panel1);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

        JPanel topPane = new JPanel();
        topPane.setLayout(new BoxLayout(topPane, BoxLayout.Y_AXIS));

        JPanel secondLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JLabel typeLabel = new JLabel(MSGRES.getString(DLG, "GUPConditionDlg.check"));
        secondLine.add(typeLabel);
        secondLine.add(Box.createRigidArea(new Dimension(10, 0)));
        typeCmbBox = new JComboBox<String>(types);
        // With a single kind there is nothing to choose, so the combo is made non-editable.
        if (types.length == 1) {
            typeCmbBox.setEditable(false);
        }
        // Fires on every selection change, including the one updatePanel makes through
        // setSelectedIndex, so loading an object also switches the visible card.
        typeCmbBox.addActionListener(new AbstractAction() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent actionEvent) {
                typeChanged();
            }
        });
        secondLine.add(typeCmbBox);
        topPane.add(secondLine);

        panel1.add(topPane, BorderLayout.NORTH);

        // Add action
        addAddress = new AbstractAction(UIText.get(5)) {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent ae) {
                addAnAddress();
            }
        };
        deleteAddress = new AbstractAction(UIText.get(769))
        {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent ae)
            {
                deleteAnAddress();
            }
        };
        editAddress = new AbstractAction(UIText.get(1024)) {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent ae) {
                editAnAddress();
            }
        };

        // Add action
        addRegistryAddress = new AbstractAction(UIText.get(5))
        {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent ae)
            {
                addAnRegistryAddress();
            }
        };
        deleteRegistryAddress = new AbstractAction(UIText.get(769))
        {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent ae)
            {
                deleteAnRegistryAddress();
            }
        };
        editRegistryAddress = new AbstractAction(UIText.get(1024))
        {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent ae)
            {
                editAnRegistryAddress();
            }
        };

        // Each card is registered under its typeList label, which typeChanged later passes to
        // CardLayout.show.
        mainPane = new JPanel();
        mainPane.setLayout(new CardLayout());
        mainPane.add(getLocalHostPane(), typeList[0]);
        mainPane.add(getRegistryPane(), typeList[1]);
        mainPane.add(getOperatingSystemPane(), typeList[2]);
        panel1.add(mainPane, BorderLayout.CENTER);

        initalMap();

        // set action status and enable
        localAddressTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Every selection change, whether from a click or from a programmatic selection, updates
        // the edit and delete actions.
        localAddressTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                tableSelectionChanged(e);
            }
        });
        // A double-click on a row opens that row's editor. Both press and release are routed to
        // showPopup because the popup trigger arrives on press on some platforms and on release on
        // others.
        localAddressTable.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    editAnAddress();
                }
                showPopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    editAnAddress();
                }
                showPopup(e);
            }
        });

        registryTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        registryTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                tableSelectionChanged(e);
            }
        });
        // Same wiring as the address table, but double-clicks open the registry editor instead.
        registryTable.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    editAnRegistryAddress();
                }
                showPopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    editAnRegistryAddress();
                }
                showPopup(e);
            }
        });

        JMenuItem menuItem = new JMenuItem(addAddress);
        pLocalAddressMenu.add(menuItem);
        menuItem = new JMenuItem(editAddress);
        pLocalAddressMenu.add(menuItem);
        menuItem = new JMenuItem(deleteAddress);
        pLocalAddressMenu.add(menuItem);

        menuItem = new JMenuItem(addRegistryAddress);
        pRegistryMenu.add(menuItem);
        menuItem = new JMenuItem(editRegistryAddress);
        pRegistryMenu.add(menuItem);
        menuItem = new JMenuItem(deleteRegistryAddress);
        pRegistryMenu.add(menuItem);
    }

    /**
     * Returns false only when the model for the code has zero rows. Callers pass only codes 0 or
     * 1, because code 2 has no model in tableModelMap.
     */
    private boolean validatePanel(int addressType) {
        SortableTableModel model = tableModelMap.get(addressType);

        int rowCount = model.getRowCount();
        if (rowCount == 0) {
            return false;
        }

        return true;
    }

    /**
     * Builds the address card: a sortable two-column table inside a titled border, with add, edit
     * and delete buttons that share the popup menu's actions.
     */
    private JPanel getLocalHostPane() {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());

        localAddressModel.setColumnNames(addressTableTitle);
        // Lets header clicks on this table drive the model's sorting.
        localAddressModel.addMouseListenerToHeaderInTable(localAddressTable);

        localAddressTable.setModel(localAddressModel);
        modelTableMap.put(localAddressModel, localAddressTable);

        JScrollPane scrollPane = new JScrollPane(localAddressTable);
        scrollPane.setPreferredSize(new Dimension(500, 100));
        // Clicks on the empty viewport area below the rows clear the selection first, so edit and
        // delete turn disabled through the selection listener, and then open the popup menu. This
        // happens only when the modifiers equal exactly 4, with no other bits set.
        scrollPane.getViewport().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getModifiers() == 4) {
                    localAddressTable.clearSelection();
                    pLocalAddressMenu.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });
        TitledBorder title = new TitledBorder(BorderFactory.createEtchedBorder(), MSGRES.getString(DLG,"GUPConditionDlg.IPCondition"));
        JPanel titlePanel = new JPanel(new BorderLayout());
        titlePanel.setBorder(title);
        titlePanel.add(scrollPane, BorderLayout.CENTER);

        panel.add(titlePanel, BorderLayout.CENTER);

        JButton[] buttons = new JButton[3];
        buttons[0] = new JButton(addAddress);
        buttons[1] = new JButton(editAddress);
        buttons[2] = new JButton(deleteAddress);

        ButtonPane bPane = new ButtonPane(buttons, 1);
        panel.add(bPane, BorderLayout.SOUTH);

        return panel;
    }

    /**
     * Makes sure the panel holds an OSObject before it is shown, so isValidate can call getOSSet
     * on it without a null check.
     */
    private JPanel getOperatingSystemPane() {
        if (osPanel.getOSObject() == null) {
            osPanel.setObject(new OSObject(""));
        }
        osPanel.setPreferredSize(new Dimension(200, 50));
        return osPanel;
    }

    /**
     * Builds the registry card the same way as the address card, with the registry actions and
     * menu.
     */
    private JPanel getRegistryPane() {
        JPanel outpanel = new JPanel();
        outpanel.setLayout(new BorderLayout());

        registryModel.setColumnNames(registryTableTitle);
        registryModel.addMouseListenerToHeaderInTable(registryTable);

        registryTable.setModel(registryModel);
        modelTableMap.put(registryModel, registryTable);

        JScrollPane scrollPane = new JScrollPane(registryTable);
        scrollPane.setPreferredSize(new Dimension(500, 100));
        scrollPane.getViewport().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getModifiers() == 4) {
                    registryTable.clearSelection();
                    pRegistryMenu.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });
        TitledBorder title = new TitledBorder(BorderFactory.createEtchedBorder(), MSGRES.getString(DLG,"GUPConditionDlg.registryCondition"));
        JPanel titlePanel = new JPanel(new BorderLayout());
        titlePanel.setBorder(title);
        titlePanel.add(scrollPane, BorderLayout.CENTER);

        outpanel.add(titlePanel, BorderLayout.CENTER);

        JButton[] buttons = new JButton[3];
        buttons[0] = new JButton(addRegistryAddress);
        buttons[1] = new JButton(editRegistryAddress);
        buttons[2] = new JButton(deleteRegistryAddress);

        ButtonPane bPane = new ButtonPane(buttons, 1);
        outpanel.add(bPane, BorderLayout.SOUTH);

        return outpanel;
    }

    /**
     * Edits a fresh AddressObject in place in a modal dialog. The table gets the object only when
     * the dialog closes with OK, so a cancel leaves no trace.
     */
    private void addAnAddress() {
        int index = typeCmbBox.getSelectedIndex();
        int addressType = indexTypeMap.get(index);

        GUPRuleAddressDlg dlg = new GUPRuleAddressDlg(Manager.getFrame(), MSGRES.getString(DLG,"GUPConditionDlg.title.IPAddressHostName"), true);
        AddressObject newObj = new AddressObject(0);
        dlg.setObject(newObj);
        dlg.setVisible(true);
        // setVisible blocks until the modal dialog closes, so isOk reflects the user's final
        // choice.
        if (!dlg.isOk()) {
            return;
        }

        SortableTableModel model = tableModelMap.get(addressType);
        model.addRow(newObj);
    }

    /**
     * Deletes the single selected row after a yes/no confirmation, then updates the action states
     * because the selection is now gone. Nothing happens when no row is selected.
     */
    private void deleteAnAddress() {
        int index = typeCmbBox.getSelectedIndex();
        int addressType = indexTypeMap.get(index);

        SortableTableModel model = tableModelMap.get(addressType);
        JTable table = modelTableMap.get(model);

        int row = table.getSelectedRow();
        if (row == -1) {
            return;
        }

        int result = UIUtilities.confirmYesNoOptionDialog(
                MSGRES.getString(DLG,"GUPConditionDlg.youAreAboutToDeleteAnRuleSetCondition"), MSGRES.getString(DLG,"GUPConditionDlg.deleteCondition"));
        if (result == JOptionPane.YES_OPTION) {
            model.removeRow(row);
            setActionStatus();
        }
    }

    /**
     * Edits a clone of the selected address, so a cancel leaves the stored row untouched. On OK
     * the clone replaces the row at the same index.
     */
    private void editAnAddress() {
        try {
            int index = typeCmbBox.getSelectedIndex();
            int addressType = indexTypeMap.get(index);

            SortableTableModel model = tableModelMap.get(addressType);
            JTable table = modelTableMap.get(model);

            int row = table.getSelectedRow();
            if (row == -1) {
                return;
            }

            AddressObject thisObj = (AddressObject) model.getRow(row);
            GUPRuleAddressDlg dlg = new GUPRuleAddressDlg(Manager.getFrame(), MSGRES.getString(DLG, "GUPConditionDlg.title.IPAddressHostName"), true);
            AddressObject newObj = thisObj.getClone();
            dlg.setObject(newObj);
            dlg.setVisible(true);

            if (!dlg.isOk()) {
                return;
            }

            model.setRow(row, newObj);
        } catch (ConsoleException ex) {
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MessageResources.getInstance().getString(DLG,"GUPConditionDlg.consoleError"),
                    JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
        }
    }

    /**
     * The registry editor starts from null and builds its own object. The result is taken from
     * dlg.getObject() and appended only on OK.
     */
    private void addAnRegistryAddress() {
        int index = typeCmbBox.getSelectedIndex();
        int addressType = indexTypeMap.get(index);

        RegistryDlg dlg = new RegistryDlg(Manager.getFrame(), MSGRES.getString(DLG,"GUPConditionDlg.title.registryKeyValue"), true);
        dlg.setObject(null);
        dlg.setVisible(true);

        if (!dlg.isOk()) {
            return;
        }

        SortableTableModel model = tableModelMap.get(addressType);
        model.addRow(dlg.getObject());
    }

    /**
     * Works like deleteAnAddress but on the registry table; it resolves the same model through the
     * selected code.
     */
    private void deleteAnRegistryAddress() {
        int index = typeCmbBox.getSelectedIndex();
        int addressType = indexTypeMap.get(index);

        SortableTableModel model = tableModelMap.get(addressType);
        JTable table = modelTableMap.get(model);

        int row = table.getSelectedRow();
        if (row == -1) {
            return;
        }

        int result = UIUtilities.confirmYesNoOptionDialog(
                MSGRES.getString(DLG,"GUPConditionDlg.youAreAboutToDeleteAnRuleSetCondition"), MSGRES.getString(DLG,"GUPConditionDlg.deleteCondition"));
        if (result == JOptionPane.YES_OPTION) {
            model.removeRow(row);
            setActionStatus();
        }
    }

    /**
     * Clones the selected row according to its runtime class: data, key or value object. If the
     * row is none of these, the editor receives null. On OK, the row is replaced with whatever
     * object the dialog returns, not necessarily the clone.
     */
    private void editAnRegistryAddress() {
        try {
            int index = typeCmbBox.getSelectedIndex();
            int addressType = indexTypeMap.get(index);

            SortableTableModel model = tableModelMap.get(addressType);
            JTable table = modelTableMap.get(model);

            int row = table.getSelectedRow();
            if (row == -1) {
                return;
            }

            RegistryDlg dlg = new RegistryDlg(Manager.getFrame(), MSGRES.getString(DLG,"GUPConditionDlg.title.registryKeyValue"), true);
            Object thisObj = model.getRow(row);
            RegistryObject newObj = null;
            if (thisObj instanceof RegistryDataObject) {
                newObj = ((RegistryDataObject) thisObj).getClone();
            } else if (thisObj instanceof RegistryKeyObject) {
                newObj = ((RegistryKeyObject) thisObj).getClone();
            } else if (thisObj instanceof RegistryValueObject) {
                newObj = ((RegistryValueObject) thisObj).getClone();
            }
            dlg.setObject(newObj);
            dlg.setVisible(true);

            if (!dlg.isOk()) {
                return;
            }

            model.setRow(row, dlg.getObject());
        } catch (ConsoleException ex) {
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MessageResources.getInstance().getString(DLG,"GUPConditionDlg.consoleError"),
                    JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
        }
    }

    /**
     * Shows the card whose name equals the selected combo text, then updates the actions for the
     * table that is now visible.
     */
    private void typeChanged() {
        String type = (String) typeCmbBox.getSelectedItem();
        CardLayout cardLayout = (CardLayout) mainPane.getLayout();
        cardLayout.show(mainPane, type);

        setActionStatus();
    }

    /**
     * Selects the stored kind in the combo, which also switches the card, and fills only that
     * kind's view. Rows are appended to the existing models, which are not cleared here, so each
     * call adds the stored rows again.
     */
    private void updatePanel() {
        int type = myObj.getType();

        // An object type code outside 0 to 2, or a kind missing from the combo, has no entry here;
        // the lookup then returns null and unboxing it fails.
        int index = typeIndexMap.get(type);
        typeCmbBox.setSelectedIndex(index);

        switch (type) {
        case 0:
            AddressObject[] addresses = myObj.getAddress();
            for (AddressObject addressObject : addresses) {
                localAddressModel.addRow(addressObject);
            }

            break;
        case 1:

            List<RegistryObject> regData = myObj.getRegistryData();
            for (int i = 0; i < regData.size(); i++) {
                registryModel.addRow(regData.get(i));
            }
            break;
        case 2:
            // A missing operating-system code string is passed on as an empty string, so the panel
            // always receives a non-null value.
            String allOS = (myObj.getOperatingSystemCode() == null ? "" : myObj.getOperatingSystemCode());
            osPanel.setObjestByNames(allOS);
            break;
        default:
            break;
        }

    }

    /**
     * Ignores intermediate events while a selection is still changing. Because both tables share
     * this listener, it enables or disables the edit and delete actions of both kinds together,
     * whichever table fired.
     */
    private void tableSelectionChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting()) {
            return;
        }

        ListSelectionModel selectionModel = (ListSelectionModel) e.getSource();

        if (!selectionModel.isSelectionEmpty()) {
            deleteAddress.setEnabled(true);
            editAddress.setEnabled(true);

            deleteRegistryAddress.setEnabled(true);
            editRegistryAddress.setEnabled(true);
        } else {
            deleteAddress.setEnabled(false);
            editAddress.setEnabled(false);

            deleteRegistryAddress.setEnabled(false);
            editRegistryAddress.setEnabled(false);
        }
    }

    /**
     * Brings the actions in line with the visible table. Add is always enabled for that kind,
     * while edit and delete depend on whether a row is selected. If the selected code has no model
     * (code 2), the first branch disables one action group according to the combo position and
     * returns.
     */
    private void setActionStatus() {
        int index = typeCmbBox.getSelectedIndex();
        int addressType = indexTypeMap.get(index);
        SortableTableModel model = tableModelMap.get(addressType);
        if (model == null) {
            if (index == 0) {
                addAddress.setEnabled(false);
                deleteAddress.setEnabled(false);
                editAddress.setEnabled(false);
            } else if (index == 1) {
                deleteRegistryAddress.setEnabled(false);
                editRegistryAddress.setEnabled(false);
                addRegistryAddress.setEnabled(false);
            }
            return;
        }
        JTable table = modelTableMap.get(model);
        int row = table.getSelectedRow();

        switch (addressType) {
        case 0:
            addAddress.setEnabled(true);
            if (row != -1) {
                deleteAddress.setEnabled(true);
                editAddress.setEnabled(true);
            } else {
                deleteAddress.setEnabled(false);
                editAddress.setEnabled(false);
            }
            break;
        case 1:
            addRegistryAddress.setEnabled(true);
            if (row != -1) {
                deleteRegistryAddress.setEnabled(true);
                editRegistryAddress.setEnabled(true);
            } else {
                deleteRegistryAddress.setEnabled(false);
                editRegistryAddress.setEnabled(false);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Selects the row under the pointer first, so popup menu actions work on the row that was
     * right-clicked. The menu for the current kind is then shown only when this event is the
     * platform's popup trigger.
     */
    private void showPopup(MouseEvent e) {
        int index = typeCmbBox.getSelectedIndex();
        int addressType = indexTypeMap.get(index);

        JTable table = (JTable) e.getSource();
        Point p = e.getPoint();
        int row = table.rowAtPoint(p);
        if (row != -1) {
            table.setRowSelectionInterval(row, row);
        }

        if (e.isPopupTrigger()) {
            switch (addressType) {
            case 0:
                table.add(pLocalAddressMenu);
                pLocalAddressMenu.show(table, e.getX(), e.getY());
                break;
            case 1:
                table.add(pRegistryMenu);
                pRegistryMenu.show(table, e.getX(), e.getY());
                break;
            default:
                break;
            }
        }
    }

    /**
     * Must be called before jbInit, because the combo box and initalMap both read the types array.
     */
    private void setTypes(String[] types) {
        this.types = types;
    }

    /**
     * Fills the three lookup maps by comparing each combo entry with the localized labels. A kind
     * gets entries only if its label appears among the types, and only codes 0 and 1 are bound to
     * table models. For example, types {registry label, OS label} gives combo index 0 the code 1
     * and combo index 1 the code 2.
     */
    private void initalMap() {
        int size = types.length;

        for (int i = 0; i < size; i++) {
            if (types[i].equals(MessageResources.getInstance().getString(DLG,"GUPConditionDlg.computerIPAddressHostName"))) {
                typeIndexMap.put(0, i);
                indexTypeMap.put(i, 0);
                tableModelMap.put(0, localAddressModel);
            }

            if (types[i].equals(MessageResources.getInstance().getString(DLG, "GUPConditionDlg.registryKeys"))) {
                typeIndexMap.put(1, i);
                indexTypeMap.put(i, 1);
                tableModelMap.put(1, registryModel);
            }

            if (types[i].equals(MessageResources.getInstance().getString(DLG,"GUPConditionDlg.operationSystem"))) {
                typeIndexMap.put(2, i);
                indexTypeMap.put(i, 2);
            }
        }
    }

    /**
     * Call after construction and before showing the dialog. The same object is later changed in
     * place by commit.
     */
    public void setObject(RuleSetObject obj) {
        myObj = obj;
        updatePanel();
    }
}
