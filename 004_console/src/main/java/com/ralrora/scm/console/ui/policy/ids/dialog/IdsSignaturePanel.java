/*
 * Shows the signatures of one signature block in a six-column table and lets the user add, edit,
 * delete, reorder, copy and paste them, changing the table model and the block object together.
 * setObject installs the block, reads the license flag and rebuilds the rows through updatePanel.
 * Each later selection change runs setControls, which calls recoverButtonsEnableStatus to
 * recompute every action's enabled state and copy it onto the buttons. Table row i and the block's
 * signature i are kept aligned: edits and moves pass the same index to both. The popup menu and
 * the buttons share the same Action objects.
 */
package com.ralrora.scm.console.ui.policy.ids.dialog;

import com.ralrora.scm.common.configobject.schema.IdsSignature;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.ids.IdsPopupMenu;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsSignatureBlockObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsSignatureObject;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Selection handling for the table is done by the separate listener built in
 * getListSelectionListener; the valueChanged method on the panel itself has an empty body.
 */
public class IdsSignaturePanel extends JPanel implements ListSelectionListener {
  private static final long serialVersionUID = -5403351990205765921L;

  //  i18n string resources
  private static final MessageResources MSGRES = MessageResources.getInstance();
  /**
   * The order here is the column index order that getSignaturesTable uses for preferred widths,
   * and column 0 is the only one the model lets the user edit in place.
   */
  private String[] COLUMN_NAMES = {
    MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignaturePanel.column.Enabled"),
    MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignaturePanel.column.Name"),
    MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignaturePanel.column.TrafficCond"),
    MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignaturePanel.column.Application"),
    MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignaturePanel.column.Action"),
    MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignaturePanel.column.Track"),
  };

  private JTable signaturesTable;
  private SortableTableModel tableModel;
  /**
   * Null until setObject is called; every enabled check except add requires it to be non-null, so
   * actions stay off while no block is shown.
   */
  private IdsSignatureBlockObject blockObject;
  /**
   * Rebuilt by updatePanel, with one wrapper per IdsSignature in block order, and handed to the
   * table model as its data vector.
   */
  private Vector<IdsSignatureObject> idsSignatureObjects;
  private IdsPopupMenu popupMenu;

  private JButton addButton;
  private JButton deleteButton;
  private JButton editButton;
  private JButton moveUpButton;
  private JButton moveDownButton;

  private Action addAction;
  private Action deleteAction;
  private Action editAction;
  private Action moveUpAction;
  private Action moveDownAction;
  private Action copyAction;
  private Action pasteAction;

  private JPanel centerPanel;
  private JPanel buttonPanel;
  /**
   * Fixed once in the constructor; when true, add, delete, move and paste stay disabled whatever
   * the other flags say.
   */
  private boolean isSystemLibrary = false;
  /**
   * Refreshed on every setObject call from the intrusion-prevention license flag; only the add
   * action depends on it.
   */
  private boolean licensed = true;
  /**
   * Set by setReadOnly and never cleared, it forces recoverButtonsEnableStatus to treat the panel
   * as disabled.
   */
  private boolean isReadOnly;

  /**
   * init builds the table, model, buttons and actions through the lazy getters before the flag is
   * stored; disableAllActions then also creates the copy and paste actions, so the pasteAction
   * field is non-null before any code reads it directly.
   */
  public IdsSignaturePanel(boolean isSystemLibrary) {
    init();
    this.isSystemLibrary = isSystemLibrary;
    disableAllActions();
  }

  /**
   * Recomputes all seven actions from the caller's flag, the selection and the row count. Callers
   * pass the block's enabled flag (setControls) or the enabled flag of a signature just added or
   * pasted. For example, with 3 rows and row 2 selected, move up is enabled and move down is not,
   * because 2 < 3 - 1 fails; with row 0 selected the reverse holds.
   */
  public void recoverButtonsEnableStatus(boolean isEnabled) {
    // Read-only mode overrides whatever the caller passed, which leaves every action off.
    isEnabled = isReadOnly ? false : isEnabled;

    // For a system library add and delete are turned off even when licensed and enabled.
    if (isSystemLibrary) {
      getAddAction().setEnabled(false);
      getDeleteAction().setEnabled(false);
    } else {
      getAddAction().setEnabled(licensed && isEnabled);
      getDeleteAction().setEnabled(
          (blockObject != null) && isEnabled && getSignaturesTable().getSelectedRow() != -1);
    }
    int rowCnt = getTableModel().getRowCount();
    int selectedRow = getSignaturesTable().getSelectedRow();
    getEditAction().setEnabled((blockObject != null) && isEnabled && selectedRow != -1);
    getMoveUpAction().setEnabled(
        (!isSystemLibrary) && (blockObject != null) && (isEnabled) && (rowCnt > 1)
            && (selectedRow > 0));
    getMoveDownAction().setEnabled(
        (!isSystemLibrary) && (blockObject != null) && (isEnabled) && (selectedRow > -1)
            && (selectedRow < (rowCnt - 1)));
    getCopyAction().setEnabled((blockObject != null) && isEnabled && (selectedRow != -1));
    // Paste depends on whether PolicyHandler currently holds a copied IdsSignatureObject, not on
    // the selection.
    boolean hasCopy = PolicyHandler.hasCopiedObject(IdsSignatureObject.class);
    pasteAction.setEnabled(!isSystemLibrary && (blockObject != null) && isEnabled && hasCopy);
    // Only the five actions with buttons are mirrored; copy and paste exist only in the popup
    // menu.
    synchronizeButtons();
  }

  public void valueChanged(ListSelectionEvent e) {

  }

  /**
   * Takes the object held by PolicyHandler and gives it a name that checkNewName accepts. It tries
   * the single-copy message first, then the numbered message with counts 2, 3, ... until a name is
   * free. The signature is added to the block, appended to the table, and the actions are
   * recomputed.
   */
  protected void itemPaste(ActionEvent event) {
    try {
      if (PolicyHandler.hasCopiedObject(IdsSignatureObject.class)) {
        IdsSignatureObject newObj = (IdsSignatureObject) PolicyHandler.getPastedObject();
        String name = MessageFormat.format(getRes("ItemPasteCopyOf"), newObj.getName());
        int i = 2;
        while (!blockObject.checkNewName(newObj, name)) {
          name =
              MessageFormat.format(
                  getRes("ItemPasteMultipleCopyOf"), Integer.toString(i), newObj.getName());
          i++;
        }
        newObj.setName(name);
        blockObject.addIdsSignatureObject(newObj);
        getTableModel().addRow(newObj);
        recoverButtonsEnableStatus(newObj.isEnabled());
      }
    } catch (ConsoleException ex) {
      LoggerUtilities.logException(ex);
      JOptionPane.showMessageDialog(
          Manager.getFrame(),
          ex.getMessage(),
          MessageResources.getInstance().getString(
              "com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignaturePanel.title.Error"),
          JOptionPane.ERROR_MESSAGE);
      Manager.getFrame().showLoginPanel();
    }
  }

  /**
   * Calling every getter here also creates all seven lazy actions.
   */
  private void disableAllActions() {
    getAddAction().setEnabled(false);
    getDeleteAction().setEnabled(false);
    getEditAction().setEnabled(false);
    getMoveUpAction().setEnabled(false);
    getMoveDownAction().setEnabled(false);
    getCopyAction().setEnabled(false);
    getPasteAction().setEnabled(false);
  }

  private void init() {
    setLayout(new BorderLayout());
    add(getCenterPanel(), BorderLayout.CENTER);
  }

  private JPanel getCenterPanel() {
    if (centerPanel == null) {
      centerPanel = new JPanel();
      centerPanel.setLayout(new GridBagLayout());
      JScrollPane scroll = new JScrollPane();
      UiUtilities.setupScrollPane(scroll, getSignaturesTable());
      // A right click with no modifier keys on the empty viewport area clears the selection first.
      // Through the selection listener, this turns off edit, delete, copy and the move actions
      // before the menu appears.
      scroll.getViewport().addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
            getSignaturesTable().clearSelection();
            getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
          }
        }
      });
      // The scroll pane takes all spare space in both directions; the button row below it
      // stretches only horizontally.
      centerPanel.add(scroll, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
          GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
      centerPanel.add(getButtonPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0,
          5));
    }
    return centerPanel;
  }

  private JTable getSignaturesTable() {
    if (signaturesTable == null) {
      signaturesTable = new StripesTable();
      // Single selection makes getSelectedRow the one row every action works on.
      signaturesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      signaturesTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
      signaturesTable.setModel(getTableModel());

      // Widths are set by column index, so they follow the COLUMN_NAMES order.
      signaturesTable.getColumnModel().getColumn(0).setPreferredWidth(60);
      signaturesTable.getColumnModel().getColumn(1).setPreferredWidth(95);
      signaturesTable.getColumnModel().getColumn(2).setPreferredWidth(92);
      signaturesTable.getColumnModel().getColumn(3).setPreferredWidth(90);
      signaturesTable.getColumnModel().getColumn(4).setPreferredWidth(60);
      signaturesTable.getColumnModel().getColumn(5).setPreferredWidth(70);

      signaturesTable.addMouseListener(getTableMouseListener());
      signaturesTable.getSelectionModel().addListSelectionListener(getListSelectionListener());
    }
    return signaturesTable;
  }

  private SortableTableModel getTableModel() {
    if (tableModel == null) {
      tableModel = new SortableTableModel() {
        private static final long serialVersionUID = -2503923770555256804L;

        public boolean isCellEditable(int row, int column) {
          if (column == 0) {
            return true;
          } else {
            return false;
          }
        }
      };
      tableModel.setColumnNames(COLUMN_NAMES);

    }
    return tableModel;
  }

  private MouseListener getTableMouseListener() {
    MouseListener tableMouseListener = new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        Point p = e.getPoint();
        int row = getSignaturesTable().rowAtPoint(p);
        // The row under the pointer is selected before any popup or edit, so those actions apply
        // to the clicked row; rowAtPoint returns -1 below the last row, and the selection is then
        // left as it was.
        if (row >= 0) {
          getSignaturesTable().getSelectionModel().setSelectionInterval(row, row);
        }
        // A disabled table, as after setReadOnly, ignores both the popup and double-click editing.
        if (getSignaturesTable().isEnabled()) {
          if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
            JPopupMenu popMenu = getPopupMenu();
            popMenu.show(e.getComponent(), e.getX(), e.getY());
          } else if (e.getClickCount() == 2 && getEditAction().isEnabled()) {
            editSignature();
          }
        }
      }
    };
    return tableMouseListener;
  }

  /**
   * The menu reuses the same Action instances as the buttons, so any enabled-state change applies
   * to both.
   */
  private JPopupMenu getPopupMenu() {
    if (popupMenu == null) {
      Action[] actions =
          new Action[] { getAddAction(), getEditAction(), getDeleteAction(), getCopyAction(),
              getPasteAction(), getMoveUpAction(), getMoveDownAction(), };
      popupMenu = new IdsPopupMenu(actions);
    }
    return popupMenu;
  }

  private JPanel getButtonPanel() {
    if (buttonPanel == null) {
      buttonPanel = new JPanel();
      // These buttons start disabled; recoverButtonsEnableStatus later sets their real state
      // through synchronizeButtons.
      getEditButton().setEnabled(false);
      getDeleteButton().setEnabled(false);
      getMoveUpButton().setEnabled(false);
      getMoveDownButton().setEnabled(false);
      UIUtilities.layoutButtonPanel(buttonPanel, new JButton[] { getAddButton(), getEditButton(),
          getDeleteButton(), getMoveUpButton(), getMoveDownButton(), }, 0, 4, true);
    }
    return buttonPanel;
  }

  private JButton getAddButton() {
    if (addButton == null) {
      addButton = new JButton(getAddAction());
      addButton.setEnabled(false);
    }
    return addButton;
  }

  private JButton getDeleteButton() {
    if (deleteButton == null) {
      deleteButton = new JButton(getDeleteAction());
    }
    return deleteButton;
  }

  private JButton getEditButton() {
    if (editButton == null) {
      editButton = new JButton(getEditAction());
      editButton.setEnabled(false);
    }
    return editButton;
  }

  private JButton getMoveUpButton() {
    if (moveUpButton == null) {
      moveUpButton = new JButton(getMoveUpAction());
      moveUpButton.setEnabled(false);
    }
    return moveUpButton;
  }

  private JButton getMoveDownButton() {
    if (moveDownButton == null) {
      moveDownButton = new JButton(getMoveDownAction());
      moveDownButton.setEnabled(false);
    }
    return moveDownButton;
  }

  /**
   * Creates a fresh signature with the resource default name, made unique by
   * PolicyHandler.adjustName against all current names, and opens the add dialog on it. Unless the
   * dialog reports cancellation, the signature goes into the block, is appended to the table, and
   * the actions are recomputed from its enabled flag.
   */
  private Action getAddAction() {
    if (addAction == null) {
      addAction = new AbstractAction(UIText.get(5)) {
        private static final long serialVersionUID = 8828841105571144345L;

        public void actionPerformed(ActionEvent e) {
          IdsSignatureObject signObject = new IdsSignatureObject();
          // A null current name excludes nothing, so every existing name counts as taken.
          List<String> allName = getAllName(null);
          String newName =
              PolicyHandler
                  .adjustName(
                      MessageResources.getInstance().getString(
                          "com.ralrora.scm.console.ui.policy.ids.ids",
                          "IdsSignaturePanel.Signature"), allName, 255);
          signObject.setName(newName);
          IdsSignatureDialog dialog = new IdsSignatureDialog(
              MessageResources.getInstance().getString(
                  "com.ralrora.scm.console.ui.policy.ids.ids",
                  "IdsSignaturePanel.title.AddSignature"), signObject, isSystemLibrary, allName);
          if (!dialog.isCancelled()) {
            blockObject.addIdsSignatureObject(signObject);
            getTableModel().addRow(signObject);
            recoverButtonsEnableStatus(signObject.isEnabled());
          }
        }
      };
    }
    return addAction;
  }

  private Action getDeleteAction() {
    if (deleteAction == null) {
      deleteAction = new AbstractAction(UIText.get(769)) {
        private static final long serialVersionUID = -395192739001133648L;

        public void actionPerformed(ActionEvent e) {
          // Warns and stops when nothing is selected; otherwise it asks for confirmation and
          // removes the signature only on Yes.
          int index = getSignaturesTable().getSelectedRow();
          if (index == -1) {
            JOptionPane
                .showMessageDialog(
                    IdsSignaturePanel.this,
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.ids.ids",
                        "IdsSignaturePanel.error.SelectSigForDelete"));
            return;
          }
          String message = MessageResources.getInstance().getString(
              "com.ralrora.scm.console.ui.policy.ids.ids",
              "IdsSignaturePanel.ConfirmSigDelete");
          int confirmOption =
              JOptionPane.showConfirmDialog(Manager.getFrame(), message, MessageResources
                  .getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids",
                      "IdsSignaturePanel.title.Warning"), JOptionPane.YES_NO_OPTION,
                  JOptionPane.WARNING_MESSAGE);
          if (confirmOption == JOptionPane.YES_OPTION) {
            // The object is read before removeRow, because afterwards the same index would point
            // at the following row; the block deletes by object, the table by index.
            IdsSignatureObject idsSignObject =
                (IdsSignatureObject) getTableModel().getRow(index);
            blockObject.deleteIdsSignatureObject(idsSignObject);
            getTableModel().removeRow(index);
          }
        }
      };
    }
    return deleteAction;
  }

  private Action getEditAction() {
    if (editAction == null) {
      editAction = new AbstractAction(UIText.get(1024)) {
        private static final long serialVersionUID = -8525043814715102225L;

        public void actionPerformed(ActionEvent e) {
          editSignature();
        }
      };
    }
    return editAction;
  }

  /**
   * Opens the dialog on a clone, so a cancelled edit leaves the original row untouched. The
   * clone's own name is excluded from the taken-name list, so keeping the name unchanged is not a
   * clash. On confirm the clone replaces both the table row and the block entry at the same index.
   */
  private void editSignature() {
    int index = getSignaturesTable().getSelectedRow();
    if (index == -1) {
      JOptionPane.showMessageDialog(IdsSignaturePanel.this, MessageResources.getInstance()
          .getString("com.ralrora.scm.console.ui.policy.ids.ids",
              "IdsSignaturePanel.error.SelectSigForEdit"));
      return;
    }
    IdsSignatureObject idsSignatureObject = (IdsSignatureObject) getTableModel().getRow(index);
    try {
      IdsSignatureObject idsSignatureObjectCopy = idsSignatureObject.getClone();
      IdsSignatureDialog dialog = new IdsSignatureDialog(MessageResources.getInstance().getString(
          "com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignaturePanel.title.EditSig"),
          idsSignatureObjectCopy, isSystemLibrary, getAllName(idsSignatureObjectCopy.getName()));
      if (!dialog.isCancelled()) {
        getTableModel().setRow(index, idsSignatureObjectCopy);
        blockObject.setIdsSignatureObject(index, idsSignatureObjectCopy);
      }
    } catch (Exception ex) {
      JOptionPane.showMessageDialog(
          Manager.getFrame(),
          ex.getMessage(),
          MessageResources.getInstance().getString(
              "com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignaturePanel.title.ConsoleError"),
          JOptionPane.ERROR_MESSAGE);
      Manager.getFrame().showLoginPanel();
    }
  }

  /**
   * Collects the names of the block's signatures, leaving out every one equal to curName; returns
   * an empty list when no block is set.
   */
  private List<String> getAllName(String curName) {
    List<String> allNames = new ArrayList<String>();
    if (blockObject != null) {
      Vector<IdsSignature> allSigs = blockObject.getIdsSignatures();
      Iterator<IdsSignature> it = allSigs.iterator();
      while (it.hasNext()) {
        IdsSignature sig = it.next();
        if (!(sig.getName().equals(curName))) {
          allNames.add(sig.getName());
        }
      }
    }
    return allNames;
  }

  private Action getMoveUpAction() {
    if (moveUpAction == null) {
      moveUpAction = new AbstractAction(UIText.get(3075)) {
        private static final long serialVersionUID = 3199970676050430669L;

        public void actionPerformed(ActionEvent e) {
          int selectedRow = getSignaturesTable().getSelectedRow();
          // The row, the selection and the block entry all move from the same index to the one
          // above. For example, with row 2 selected, the row moves to 1, row 1 is selected, and
          // the block is reset with (2, 1).
          if (selectedRow > 0) {
            getTableModel().moveRow(selectedRow, selectedRow, selectedRow - 1);
            getSignaturesTable().getSelectionModel().setSelectionInterval(selectedRow - 1,
                selectedRow - 1);
            blockObject.resetIdsSignatureObject(selectedRow, selectedRow - 1);
          }
        }
      };
    }
    return moveUpAction;
  }

  private Action getMoveDownAction() {
    if (moveDownAction == null) {
      moveDownAction = new AbstractAction(UIText.get(3074)) {
        private static final long serialVersionUID = 8438729026589071466L;

        public void actionPerformed(ActionEvent e) {
          int selectedRow = getSignaturesTable().getSelectedRow();
          int rowCount = getTableModel().getRowCount();
          // With 3 rows and row 1 selected, the row moves to 2 and the block is reset with (1, 2);
          // with row 2 selected nothing changes, because 2 < 2 fails.
          if (selectedRow < (rowCount - 1) && rowCount > 1) {
            getTableModel().moveRow(selectedRow, selectedRow, selectedRow + 1);
            getSignaturesTable().getSelectionModel().setSelectionInterval(selectedRow + 1,
                selectedRow + 1);
            blockObject.resetIdsSignatureObject(selectedRow, selectedRow + 1);
          }
        }
      };
    }
    return moveDownAction;
  }

  private Action getCopyAction() {
    if (copyAction == null) {
      copyAction = new AbstractAction(UIText.get(520)) {
        private static final long serialVersionUID = -8752142226759172636L;

        public void actionPerformed(ActionEvent e) {
          itemCopy(e);
        }
      };
    }
    return copyAction;
  }

  private Action getPasteAction() {
    if (pasteAction == null) {
      pasteAction = new AbstractAction(UIText.get(3840)) {
        private static final long serialVersionUID = -2315482721171001588L;

        public void actionPerformed(ActionEvent e) {
          itemPaste(e);
        }
      };
    }
    return pasteAction;
  }

  /**
   * Copies the selected signature into PolicyHandler's clipboard; with nothing selected it shows
   * the edit-selection warning and stops.
   */
  private void itemCopy(ActionEvent event) {
    int index = getSignaturesTable().getSelectedRow();
    if (index == -1) {
      JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString(
          "com.ralrora.scm.console.ui.policy.ids.ids",
          "IdsSignaturePanel.error.SelectSigForEdit"));
      return;
    }
    IdsSignatureObject idsSignatureObject = (IdsSignatureObject) getTableModel().getRow(index);
    PolicyHandler.copyObject(idsSignatureObject);
    // Paste is enabled at once so the copy can be pasted right away, except in a system library,
    // where paste always stays off.
    if (!isSystemLibrary && pasteAction.isEnabled() == false) {
      pasteAction.setEnabled(true);
    }
  }

  /**
   * Recomputes the actions from the block's enabled flag, treating a missing block as disabled;
   * with no block it also swaps in an empty data vector so no stale rows remain.
   */
  private void setControls() {
    recoverButtonsEnableStatus((blockObject != null) && blockObject.isEnabled());
    if (blockObject == null) {
      getTableModel().setDataVector(new Vector<TableRow>());
      getTableModel().fireTableDataChanged();
    }
  }

  /**
   * Prefixes the key with the panel name in the ids bundle; for example "ItemPasteCopyOf" is
   * looked up as "IdsSignaturePanel.ItemPasteCopyOf".
   */
  private String getRes(String key) {
    String component = "IdsSignaturePanel.";
    return MSGRES.getString("com.ralrora.scm.console.ui.policy.ids.ids", component + key);
  }

  private void synchronizeButtons() {
    getAddButton().setEnabled(getAddAction().isEnabled());
    getDeleteButton().setEnabled(getDeleteAction().isEnabled());
    getEditButton().setEnabled(getEditAction().isEnabled());
    getMoveUpButton().setEnabled(getMoveUpAction().isEnabled());
    getMoveDownButton().setEnabled(getMoveDownAction().isEnabled());
  }

  /**
   * Wraps each IdsSignature in a new IdsSignatureObject in block order, which keeps row i matched
   * to block index i for the edit and move actions. Without a block the table is left as is here
   * and cleared by setControls.
   */
  private void updatePanel() {
    if (blockObject != null) {
      Vector<IdsSignature> idsSignatures = blockObject.getIdsSignatures();
      idsSignatureObjects = new Vector<IdsSignatureObject>();
      int count = idsSignatures.size();
      for (int i = 0; i < count; i++) {
        IdsSignature idsSignature = idsSignatures.get(i);
        IdsSignatureObject sigObject = new IdsSignatureObject(idsSignature);
        idsSignatureObjects.add(sigObject);
      }
      getTableModel().setDataVector(Cast.cast(idsSignatureObjects));
      getTableModel().fireTableDataChanged();
    }
    setControls();
  }

  private ListSelectionListener getListSelectionListener() {
    ListSelectionListener tableSelectionListener = new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        // Events fired while a selection is still adjusting are skipped, so the actions are
        // recomputed once per final selection.
        if (!e.getValueIsAdjusting()) {
          setControls();
        }
      }
    };
    return tableSelectionListener;
  }

  /**
   * Disabling the table makes the mouse listener ignore clicks, and isReadOnly keeps every action
   * off on every later recompute.
   */
  public void setReadOnly() {
    isReadOnly = true;

    getSignaturesTable().setEnabled(false);

    disableAllActions();
  }

  /**
   * The add action is first set from the license flag alone, then updatePanel recomputes all
   * actions through setControls. That second pass can turn add off again for a system library, a
   * read-only panel or a disabled block.
   */
  public void setObject(IdsSignatureBlockObject bObj) {
    blockObject = bObj;
    LicenseObject licenseObj = LicenseObject.getInstance();
    licensed = licenseObj.isIntrusionPreventionEnabled();
    getAddAction().setEnabled(licensed);
    updatePanel();
  }

}
