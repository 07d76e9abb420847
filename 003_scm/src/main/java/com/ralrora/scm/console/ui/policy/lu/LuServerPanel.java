/*
 * Edits which update server a content source uses. A pair of radio buttons chooses between the
 * default server and a user-specified list, and a two-column table holds that list. setObject
 * loads a LuContentSourceInfoObject into the controls, and isValidate removes blank rows and
 * checks row counts. save writes the radio choice and the table rows back to the same object, so
 * callers set an object before validating or saving. Buttons and a right-click popup share one
 * Action per command. serverStateChanged and tableSelectionChanged recompute which of them are
 * enabled whenever the radio choice, read-only mode or table selection changes.
 */
package com.ralrora.scm.console.ui.policy.lu;

import com.ralrora.scm.common.configobject.schema.LuContentSourceInfo;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.lu.logiobject.CentralLuServerObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LuContentSourceInfoObject;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.Utility;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class LuServerPanel extends JPanel {
    private static final long serialVersionUID = -4076711041924313040L;
    /**
     * Shared message lookup; every label, header and error text in this panel is fetched through
     * it with the bundle name LU.
     */
    private static final MessageResources MSGRES =
        MessageResources.getInstance();
    private static final String LU = "com.ralrora.scm.console.ui.policy.lu.lu";

    /**
     * Column headers of the server table, name then address; createServerTable builds the model
     * from this array, so the table always has these two columns.
     */
    private static final String[] TABLE_CULUMNS = new String[] {
                                                                MSGRES
                                                                    .getString(
                                                                        LU,
                                                                        "LuServerPanel.table.name"),
                                                                MSGRES
                                                                    .getString(
                                                                        LU,
                                                                        "LuServerPanel.table.address") };

    /**
     * Put in one ButtonGroup by initialize so at most one is selected; the selected one decides
     * whether the table is usable and what save writes.
     */
    private JRadioButton jRBDefault = new JRadioButton(MSGRES.getString(LU,
        "LuServerPanel.radiobutton.default"));
    private JRadioButton jRBSpecified = new JRadioButton(MSGRES.getString(LU,
        "LuServerPanel.radiobutton.specified"));
    private JTable jTServer = new JTable();
    /**
     * Created in initialize from the add Action, like the other buttons and popup items.
     */
    private JButton jBAdd;
    private JButton jBEdit = new JButton(UIText.get(1024));
    private JButton jBDelete = new JButton(UIText.get(769));
    private JButton jBMoveUp = new JButton(UIText.get(3075));
    private JButton jBMoveDown = new JButton(
        UIText.get(3074));
    /**
     * Object being edited; null until setObject, and save and updatePanel dereference it. The
     * advanced-settings link may replace it with the dialog's result.
     */
    private LuContentSourceInfoObject sourceInfoObj;

    /**
     * Context menu for the table and its scroll pane; its items wrap the same Actions as the
     * buttons, but their enabled state is set separately next to each button's.
     */
    private JPopupMenu popup = new JPopupMenu();

    private JMenuItem addServerMenuItem;
    private Action addServerAction;
    private JMenuItem editServerMenuItem;
    private Action editServerAction;

    private JMenuItem deleteServerMenuItem;
    private Action deleteServerAction;
    private JMenuItem moveUpServerMenuItem;
    private Action moveUpServerAction;
    private JMenuItem moveDownServerMenuItem;
    private Action moveDownServerAction;
    private JScrollPane scrollPane;
    /**
     * True after setEnabled(false). In that mode the table stays usable while Specified is
     * selected so rows can be opened for viewing, but add, delete and move stay off.
     */
    private boolean isReadOnly;
    /**
     * Passed to every LuServerDialog; a change through setCalledForMac affects only dialogs opened
     * afterwards.
     */
    private boolean isCalledForMac = false;
    // Advance LU server configuration link
    private HtmlEnabledJLabel jLablAdvServerSettings = new HtmlEnabledJLabel(
        getHyperLinkLook(MSGRES.getString(LU,
            "LuServerPanel.label.advanceServerSettings")));
    private String advanceSettingToolTipText = MSGRES.getString(LU,
        "LuServerPanel.label.advanceServerSettingsToolTip");

    /**
     * Handed to both dialogs; the value 3 also caps the specified list at ten rows in isValidate.
     * Stays 1 when the boolean constructor is used.
     */
    private int platformType = 1;
    /**
     * When true, initialize leaves the advanced-settings link out of the layout; only the boolean
     * constructor sets it, before initialize runs.
     */
    private boolean hideAdvanceLUServerFlag = false;

    /**
     * Shows the advanced link; the platform type is stored before initialize and read later by
     * dialogs and validation.
     */
    public LuServerPanel(int platformType) {
        this.platformType = platformType;
        initialize();
    }

    public void setCalledForMac(boolean isCalledForMac) {
        this.isCalledForMac = isCalledForMac;
    }

    /**
     * Keeps platform type 1; the flag must be stored before initialize because the layout is
     * decided there.
     */
    public LuServerPanel(boolean hideAdvanceLUServerFlag) {
        this.hideAdvanceLUServerFlag = hideAdvanceLUServerFlag;
        initialize();
    }

    /**
     * Refreshes the radio buttons and replaces the table rows with the object's server list.
     */
    public void setObject(LuContentSourceInfoObject sourceInfoObj) {
        this.sourceInfoObj = sourceInfoObj;
        updatePanel();
    }

    /**
     * Specified maps to LuContentSourceInfo.INTERNAL and Default to null. The type setter is
     * called only when that value differs from the schema's current one, compared through
     * Utility.isSameObject so null on either side works. The server list is always written, in the
     * table model's current row order.
     */
    public void save() {
        Integer type = jRBSpecified.isSelected() ? LuContentSourceInfo.INTERNAL
            : null;
        Integer oldType = sourceInfoObj.getSchemaObject()
            .getOptLiveUpdateServerType();
        if (!Utility.isSameObject(type, oldType)) {
            sourceInfoObj.setLiveUpdateServerType(type);
        }
        // The model's data vector holds the CentralLuServerObject rows; the cast only retypes it
        // for the setter.
        Vector<CentralLuServerObject> luServers = Cast
            .<Vector<CentralLuServerObject>> cast(((SortableTableModel) jTServer
                .getModel()).getDataVector());
        sourceInfoObj.setCentralLuServers(luServers);
    }

    /**
     * Blank rows are removed first, so a list made only of blank rows counts as empty. With
     * Specified selected, zero rows fails, and on platform type 3 eleven or more rows fails. Each
     * failure shows an error dialog and returns false. With Default selected the count is not
     * checked, but blank rows are still removed.
     */
    public boolean isValidate() {
        trimCentralLuServers();

        if (jRBSpecified.isSelected()
            && ((SortableTableModel) jTServer.getModel()).getRowCount() == 0) {
            JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString(
                LU, "LuServerPanel.errorMsg"), MSGRES.getString(LU,
                "LuServerPanel.error"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (platformType == 3
            && jRBSpecified.isSelected()
            && ((SortableTableModel) jTServer.getModel()).getRowCount() > 10) {
            JOptionPane
                .showMessageDialog(
                    Manager.getFrame(),
                    MSGRES
                        .getString(
                            LU,
                            "LuServerPanel.errorMsgMaxServerLimitation"),
                    MSGRES.getString(LU, "LuServerPanel.error"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Walks from the last row down so removing row i does not shift rows still to be visited; with
     * rows 0 to 2 where 0 and 2 are blank, row 2 goes first and row 0 is still at index 0.
     */
    private void trimCentralLuServers() {
        SortableTableModel luServerTableMode = (SortableTableModel) jTServer
            .getModel();
        int count = luServerTableMode.getRowCount();
        for (int i = count - 1; i >= 0; i--) {
            CentralLuServerObject obj = (CentralLuServerObject) luServerTableMode
                .getRow(i);

            // A name or URL that is null, empty or only whitespace makes the row invalid.
            if (obj.getName() == null || obj.getName().trim().length() <= 0
                || obj.getURL() == null || obj.getURL().trim().length() <= 0) {

                luServerTableMode.removeRow(i);
            }
        }
    }

    /**
     * Does not call super. It records read-only mode and toggles only the radio buttons, then
     * serverStateChanged derives the table, buttons and popup items from that.
     */
    @Override
    public void setEnabled(boolean enable) {
        this.isReadOnly = !enable;
        jRBDefault.setEnabled(enable);
        jRBSpecified.setEnabled(enable);
        serverStateChanged();
    }

    /**
     * Wraps the text in bold underlined anchor HTML so the label looks like a link; null text
     * falls back to a fixed English caption.
     */
    private String getHyperLinkLook(String link) {
        if (link != null) {
            return "<html><a href=\"#\"><B><U>" + link
                + "</U></B></a></html>";
        }
        return "<html><a href=\"#\"><B><U>Click Here</U></B></a></html>";
    }

    /**
     * Opens an empty, editable dialog and, if it is confirmed, appends its object unless a row
     * already has the same name. Names are compared with equals, so case matters: "Srv" and "srv"
     * are both accepted.
     */
    private void addServer() {
        LuServerDialog dlg = new LuServerDialog(null, false, isCalledForMac,
            platformType);
        if (dlg.isOk()) {
            int rows = ((SortableTableModel) jTServer.getModel()).getRowCount();
            SortableTableModel model = (SortableTableModel) jTServer.getModel();
            if (rows != -1) {
                for (int i = 0; i < rows; i++) {
                    CentralLuServerObject obj = (CentralLuServerObject) model
                        .getRow(i);
                    // A duplicate shows an error and leaves the table unchanged.
                    if (obj.getName().equals(dlg.getObject().getName())) {
                        JOptionPane.showMessageDialog(Manager.getFrame(),
                            MSGRES.getString(LU,
                                "LuServerPanel.duplicateErrorMsg"), MSGRES
                                .getString(LU,
                                    "LuServerPanel.duplicateErrorTitle"),
                            JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
            }
            ((SortableTableModel) jTServer.getModel()).addRow(dlg.getObject());
        }
        dlg.dispose();
    }

    /**
     * Does nothing without a selection. In read-only mode the dialog gets the read-only flag. Only
     * a confirmed dialog replaces the row, at the same index.
     */
    private void editServer() {
        int selRow = jTServer.getSelectedRow();
        if (selRow < 0) {
            return;
        }
        SortableTableModel model = (SortableTableModel) jTServer.getModel();
        CentralLuServerObject obj = (CentralLuServerObject) model.getRow(
            selRow);

        LuServerDialog dlg = new LuServerDialog(obj, isReadOnly, isCalledForMac,
            platformType);
        if (dlg.isOk()) {
            ((SortableTableModel) jTServer.getModel()).setRow(selRow, dlg
                .getObject());
        }
        dlg.dispose();
    }

    /**
     * Removes the selected row only on a Yes answer; No or closing the dialog leaves the table
     * unchanged.
     */
    private void deleteServer() {
        int row = jTServer.getSelectedRow();
        if (row == -1) {
            return;
        }
        int choice = JOptionPane.showConfirmDialog(Manager.getFrame(),
            MSGRES.getString(LU, "LuServerPanel.delete.removeServer"), MSGRES
                .getString(LU, "LuServerPanel.delete.confirm"),
            JOptionPane.YES_NO_OPTION);
        if (choice == JOptionPane.YES_OPTION) {
            ((SortableTableModel) jTServer.getModel()).removeRow(row);
        }
    }

    /**
     * Moves the selected row one place up and moves the selection with it, so repeated clicks keep
     * moving the same server; the first row is left in place.
     */
    private void moveUpServer() {
        int row = jTServer.getSelectedRow();
        if (row == -1) {
            return;
        }
        if (row > 0) {
            ((SortableTableModel) jTServer.getModel()).moveRow(row, row,
                row - 1);
            jTServer.setRowSelectionInterval(row - 1, row - 1);
        }
    }

    private void moveDownServer() {
        int row = jTServer.getSelectedRow();
        if (row == -1) {
            return;
        }
        int rowCount = ((SortableTableModel) jTServer.getModel()).getRowCount();
        // With three rows, row 1 moves to 2 and stays selected, while row 2, the last, is left
        // alone; a single row never moves.
        if (row < rowCount - 1 && rowCount > 1) {
            ((SortableTableModel) jTServer.getModel()).moveRow(row, row,
                row + 1);
            jTServer.setRowSelectionInterval(row + 1, row + 1);
        }
    }

    /**
     * Runs once from each constructor. A listener on Specified alone is enough because any change
     * in the two-button group toggles its selection. Each command gets one Action that backs both
     * a button and a popup item. The table model must exist before the scroll pane wraps the
     * table, because serverStateChanged later enables both.
     */
    private void initialize() {
        ButtonGroup group = new ButtonGroup();
        group.add(jRBDefault);
        group.add(jRBSpecified);

        jRBSpecified.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                serverStateChanged();
            }
        });

        // The Action's name labels the popup item built from it; the button's text is set again
        // explicitly below.
        addServerAction = new AbstractAction(UIText.get(5)) {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                addServer();
            }
        };
        jBAdd = new JButton(addServerAction);
        jBAdd.setText(UIText.get(5));
        addServerMenuItem = new JMenuItem(addServerAction);

        editServerAction = new AbstractAction(UIText.get(1024)) {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                editServer();
            }
        };
        jBEdit = new JButton(editServerAction);
        jBEdit.setText(UIText.get(1024));
        editServerMenuItem = new JMenuItem(editServerAction);

        deleteServerAction = new AbstractAction(UIText
            .get(769)) {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                deleteServer();
            }
        };

        jBDelete = new JButton(deleteServerAction);
        jBDelete.setText(UIText.get(769));
        deleteServerMenuItem = new JMenuItem(deleteServerAction);

        moveUpServerAction = new AbstractAction(UIText
            .get(3075)) {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                moveUpServer();
            }
        };
        jBMoveUp = new JButton(moveUpServerAction);
        jBMoveUp.setText(UIText.get(3075));
        moveUpServerMenuItem = new JMenuItem(moveUpServerAction);
        moveDownServerAction = new AbstractAction(UIText
            .get(3074)) {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                moveDownServer();
            }
        };
        jBMoveDown = new JButton(moveDownServerAction);
        jBMoveDown.setText(UIText.get(3074));
        moveDownServerMenuItem = new JMenuItem(moveDownServerAction);

        JPanel buttonPanel = new JPanel();
        // The five buttons are laid out in this order beside the table.
        UIUtilities.layoutButtonPanel(buttonPanel, new JButton[] { jBAdd,
                                                                  jBEdit,
                                                                  jBDelete,
                                                                  jBMoveUp,
                                                                  jBMoveDown },
            1, 1, true);

        createServerTable();
        // Press and release both try the popup because the popup trigger comes on a different one
        // depending on the platform; a double-click opens the edit dialog. All of it is ignored
        // while the table is disabled.
        jTServer.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (jTServer.isEnabled()) showPopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (jTServer.isEnabled()) showPopup(e);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() >= 2 && jTServer.isEnabled()) {
                    editServer();
                }

            }
        });
        scrollPane = new JScrollPane(jTServer);
        // Same handlers on the scroll pane, so clicks in the empty area below the rows also reach
        // the popup and edit.
        scrollPane.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (jTServer.isEnabled()) showPopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (jTServer.isEnabled()) showPopup(e);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() >= 2 && jTServer.isEnabled()) {
                    editServer();
                }

            }
        });

        popup.add(addServerMenuItem);
        popup.add(editServerMenuItem);
        popup.add(deleteServerMenuItem);
        popup.addSeparator();
        popup.add(moveUpServerMenuItem);
        popup.add(moveDownServerMenuItem);

        // Items start disabled until serverStateChanged and tableSelectionChanged enable them.
        addServerMenuItem.setEnabled(false);
        editServerMenuItem.setEnabled(false);
        deleteServerMenuItem.setEnabled(false);
        moveUpServerMenuItem.setEnabled(false);
        moveDownServerMenuItem.setEnabled(false);

        // Advance LU server configuration link
        jLablAdvServerSettings.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // The link does nothing after setEnabled(false) disables the radio buttons. A
                // confirmed dialog replaces the held object with its result, which save later
                // writes into; a cancelled one keeps the current object.
                boolean isEnabled = jRBSpecified.isEnabled();

                if (isEnabled) {
                    LUAdvanceServerSettingsDlg advanceServerSettingsDlg = new LUAdvanceServerSettingsDlg(
                        sourceInfoObj, platformType);

                    if (advanceServerSettingsDlg.isOk()) {
                        sourceInfoObj = advanceServerSettingsDlg
                            .getLuContentSourceInfoObject();
                    }
                    advanceServerSettingsDlg.dispose();
                }

            }

            @Override
            public void mouseEntered(MouseEvent e) {
                e.getComponent().setCursor(
                    Cursor
                        .getPredefinedCursor(Cursor.HAND_CURSOR));
            }
        });
        jLablAdvServerSettings.setForeground(Color.BLUE);
        jLablAdvServerSettings.setToolTipText(advanceSettingToolTipText);
        jLablAdvServerSettings.putClientProperty("mouseEventListener",
            "onClick");

        // Radio buttons span both columns in rows 0 and 1. The table fills column 0 of row 2 and
        // takes all extra space, the buttons sit in column 1 beside it, and the optional link goes
        // in row 3.
        setLayout(new GridBagLayout());
        add(jRBDefault, new GridBagConstraints(0, 0, 2, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                14, 0, 0), 0, 0));
        add(jRBSpecified, new GridBagConstraints(0, 1, 2, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 14,
                0, 0), 0, 0));
        add(scrollPane, new GridBagConstraints(0, 2, 1, 1, 1, 1,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,
                18, 0, 0), 0, 0));
        add(buttonPanel, new GridBagConstraints(1, 2, 1, 1, 0, 1,
            GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
            new Insets(0, 5, 0, 0), 0, 0));
        // the advanced LU server settings link can be hidden by the caller
        if (!hideAdvanceLUServerFlag) {
            add(jLablAdvServerSettings, new GridBagConstraints(0, 3, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                    300, 0, 0), 0, 0));
        }

    }

    /**
     * Installs a sortable model with the two headers and no rows, and lets header clicks sort. The
     * viewport is sized to 80% of the default width and five rows tall: with 16-pixel rows and a
     * 1-pixel margin the height is (16 + 1) * 5 = 85. Single selection keeps edit, delete and move
     * on one row, and each selection change reruns tableSelectionChanged.
     */
    private JTable createServerTable() {

        SortableTableModel serverModel = new SortableTableModel(TABLE_CULUMNS,
            null);

        jTServer.setModel(serverModel);
        serverModel.addMouseListenerToHeaderInTable(jTServer);
        Dimension size = jTServer.getPreferredScrollableViewportSize();
        jTServer.setPreferredScrollableViewportSize(new Dimension(
            (int) (size.width * 0.8),
            (jTServer.getRowHeight() + jTServer.getRowMargin()) * 5));
        jTServer.getSelectionModel().setSelectionMode(
            ListSelectionModel.SINGLE_SELECTION);
        jTServer.getSelectionModel().addListSelectionListener(
            new ListSelectionListener() {
                @Override
                public void valueChanged(ListSelectionEvent e) {
                    tableSelectionChanged();
                }
            });
        return jTServer;
    }

    /**
     * The table is usable whenever Specified is selected, either editable or read-only, but Add
     * and the popup need Specified to be both selected and enabled. With Default selected
     * everything is off, because tableSelectionChanged then sees a disabled table.
     */
    private void serverStateChanged() {

        boolean isEnabled = jRBSpecified.isEnabled()
            && jRBSpecified.isSelected();
        boolean isReadonlyEnabled = isReadOnly && jRBSpecified.isSelected();
        jTServer.setEnabled(isEnabled || isReadonlyEnabled);
        scrollPane.setEnabled(isEnabled || isReadonlyEnabled);

        jBAdd.setEnabled(isEnabled);
        addServerMenuItem.setEnabled(isEnabled);
        popup.setEnabled(isEnabled);
        tableSelectionChanged();
    }

    /**
     * Edit needs an enabled table and a selected row in either mode, while delete and the moves
     * also need the panel not to be read-only. The checks below then narrow the moves further.
     */
    private void tableSelectionChanged() {

        boolean isSelected = !isReadOnly && jTServer.isEnabled()
            && jTServer.getSelectedRowCount() > 0;
        boolean isReadonlyEnabled = isReadOnly && jTServer.isEnabled()
            && jTServer.getSelectedRowCount() > 0;

        jBEdit.setEnabled(isSelected || isReadonlyEnabled);
        editServerMenuItem.setEnabled(isSelected || isReadonlyEnabled);

        jBDelete.setEnabled(isSelected);
        deleteServerMenuItem.setEnabled(isSelected);

        jBMoveUp.setEnabled(isSelected);
        moveUpServerMenuItem.setEnabled(isSelected);

        jBMoveDown.setEnabled(isSelected);
        moveDownServerMenuItem.setEnabled(isSelected);

        // No selection gives -1, so this also covers that case along with the first row.
        if (jTServer.getSelectedRow() <= 0) {
            jBMoveUp.setEnabled(false);
            moveUpServerMenuItem.setEnabled(false);
        }

        if (jTServer.getSelectedRow() == jTServer.getRowCount() - 1) {
            jBMoveDown.setEnabled(false);
            moveDownServerMenuItem.setEnabled(false);
        }

        // With three rows and row 2 selected, only Move up stays on; with one row neither move is
        // possible.
        if (jTServer.getRowCount() <= 1) {
            jBMoveUp.setEnabled(false);
            moveUpServerMenuItem.setEnabled(false);
            jBMoveDown.setEnabled(false);
            moveDownServerMenuItem.setEnabled(false);

        }
    }

    /**
     * The Default button follows the object's default-server flag and Specified takes its inverse.
     * The table data is replaced before enabled states are recomputed, so the move checks see the
     * new row count.
     */
    private void updatePanel() {

        jRBDefault.setSelected(sourceInfoObj.isUseSymantecServerType());
        jRBSpecified.setSelected(!sourceInfoObj.isUseSymantecServerType());
        ((SortableTableModel) jTServer.getModel()).setDataVector(Cast
            .<Vector<CentralLuServerObject>> cast(sourceInfoObj
                .getCentralServers()));
        serverStateChanged();
    }

    /**
     * Only the platform's popup trigger counts. A trigger over a row selects that row first so the
     * commands apply to it, while one outside any row keeps the current selection.
     */
    private void showPopup(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }

        Point p = e.getPoint();
        int row = jTServer.rowAtPoint(p);
        if (row >= 0) {
            jTServer.setRowSelectionInterval(row, row);
        }

        popup.show(jTServer, e.getX(), e.getY());
    }
}
