/*
 * Runs a modal dialog for editing the list of network adapter groups that it takes from
 * NetworkInterfaceHandler. The left side shows the groups through AdaptersListModel, and the right
 * side holds a name field, a type combo and an ID field. Selecting a row loads its values into
 * those editors, and their listeners write every change straight back to the model row at the
 * list's selected index. Three parallel static arrays are read with the same combo index. OK
 * validates the rows and asks the handler to save them, while Cancel only sets a flag that the
 * caller reads after the blocking constructor returns, together with the deleted groups.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.common.ButtonPane;
import com.ralrora.scm.console.ui.policy.common.DialogBoxBottomPane;
import com.ralrora.scm.console.ui.policy.firewall.NetworkInterfaceHandler;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.NetworkInterfaceGroupObject;
import com.ralrora.scm.console.ui.util.ProportionalLayout;
import com.ralrora.scm.console.ui.util.ProportionalLayoutConstraints;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class InterfaceListDialog
    extends JDialog {

  /**
   * Labels for the type combo. Position 0 is the custom entry and positions 1 onward are
   * predefined adapters. NICTYPE and DESCRIPTIONS are read with the same combo index, so all three
   * arrays must keep the same length and order.
   */
  private static final String[] TYPES = new String[] {
      MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                                     "InterfaceListDialog.combo.AdapterType.Custom"),
      MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                                     "InterfaceListDialog.combo.AdapterType.CiscoVPN"),
      MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                                     "InterfaceListDialog.combo.AdapterType.MicrosoftVPN"),
      MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                                     "InterfaceListDialog.combo.AdapterType.NortelContivityV3V4"),
      MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                                     "InterfaceListDialog.combo.AdapterType.NortelContivityV4XP"),
      MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                                     "InterfaceListDialog.combo.AdapterType.NortelContivityV4Svr2003"),
      MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                                     "InterfaceListDialog.combo.AdapterType.NortelContivityV3V4Win95")};

  /**
   * NIC type written to a row when the combo picks the matching position. Position 2 is the only
   * PPTP entry, so choosing it makes the row PPTP, while every other choice, including custom,
   * makes it ETHERNET.
   */
  private static final String[] NICTYPE = new String[] {"ETHERNET",
      "ETHERNET", "PPTP",
      "ETHERNET",
      "ETHERNET", "ETHERNET",
      "ETHERNET"};

  /**
   * Default description put into the ID field when a predefined type is chosen. Positions 0 and 2
   * are literals, and the rest come from the resource bundle.
   */
  private static final String[] DESCRIPTIONS = new String[] {"",
      MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                                     "InterfaceListDialog.combo.AdapterDescription.CiscoVPN"),
      "",
      MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                                     "InterfaceListDialog.combo.AdapterDescription.NOCExtranetAccess"),
      MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                                     "InterfaceListDialog.combo.AdapterDescription.NortelIPSECSHMPacketSchedulerMiniport"),
      MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                                     "InterfaceListDialog.combo.AdapterDescription.NortelIPSECSHMEacfiltMiniport"),
      MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                                     "InterfaceListDialog.combo.AdapterDescription.ExtranetAccessClient")};

  private JList adaptersList;
  private JButton addButton;
  private JButton deleteButton;
  private JPanel listButtonPanel;
  private JTextField nameTextField;
  private JComboBox typeCombo;
  private JTextField identTextField;

  private JPanel leftPanel;
  private JPanel rightPanel;
  private JPanel buttonPanel;
  private JButton okButton;
  private JButton cancelButton;

  /**
   * Built once from the handler's VPN groups. Every name, type and description edit goes through
   * it, addressed by the list's selected index.
   */
  private AdaptersListModel listModel;
  private JPopupMenu listPopup;
  /**
   * Kept in fields so the right-click popup reuses the same actions as the Add and Delete buttons.
   * Only getAddButton and getDeleteButton create them.
   */
  private Action addAction;
  private Action deleteAction;

  /**
   * Set only by the Cancel button, so it stays false when the dialog closes through OK.
   */
  private boolean isCancelled;

  /**
   * Holds the groups removed from the model, in deletion order, for the caller to read through
   * deletedGroups().
   */
  private ArrayList deletedGroups = new ArrayList();

  /**
   * Passing true makes the dialog modal, and init ends with setVisible(true), so the constructor
   * does not return until the dialog is disposed. Callers read isCancelled() and deletedGroups()
   * after construction.
   */
  public InterfaceListDialog() {
    super(com.ralrora.scm.console.handler.Manager.frame,
          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                                         "InterfaceListDialog.title.NetworkAdapter"),
          true);
    init();
  }

  private void init() {
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    getContentPane().setLayout(new ProportionalLayout());
    // Building the left panel also creates the add and delete actions, which getListPopup needs
    // before any right click can happen.
    getContentPane().add(getLeftPanel(), new ProportionalLayoutConstraints(0., 2, 0., 2, .35, -5, 1., -30));
    getContentPane().add(getRightPanel(), new ProportionalLayoutConstraints(.35, 2, 0., 2, 1., -5, 1., -30));
    getContentPane().add(getButtonPanel(), new ProportionalLayoutConstraints(1., -200, 1., -28, 1., 0, 1., -1));

    // This later setting replaces DISPOSE_ON_CLOSE, so the title-bar close button does nothing.
    // Only Cancel, or OK after a successful save, disposes the dialog.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    setSize(650, 350);
    UIUtilities.centerDlg(this);
    // Because the dialog is modal, this call blocks until dispose().
    setVisible(true);
  }

  private JPanel getLeftPanel() {
    if (leftPanel == null) {
      leftPanel = new JPanel();
      leftPanel.setLayout(new BorderLayout());
      JScrollPane listScroll = new JScrollPane();
      JLabel adapterLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                                                                      "InterfaceListDialog.label.Adapters"),
                                       SwingConstants.LEFT);
      listScroll.getViewport().add(getAdaptersList());
      leftPanel.add(adapterLabel, BorderLayout.NORTH);
      leftPanel.add(listScroll, BorderLayout.CENTER);
      leftPanel.add(getListButtonPanel(), BorderLayout.SOUTH);
      leftPanel.setBorder(BorderFactory.createTitledBorder(""));
    }
    return leftPanel;
  }

  private JPanel getRightPanel() {
    if (rightPanel == null) {
      rightPanel = new JPanel();
      ProportionalLayout proportionalLayout = new ProportionalLayout();
      rightPanel.setLayout(proportionalLayout);

      JLabel nameLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                                                                   "InterfaceListDialog.label.Name"));
      rightPanel.add(nameLabel, new ProportionalLayoutConstraints(0., 38, 0., 5, 0., 70, 0., 25));

      rightPanel.add(getNameTextField(), new ProportionalLayoutConstraints(0., 75, 0., 5, 1., -5, 0., 25));

      JLabel typeLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                                                                   "InterfaceListDialog.label.Type"));
      rightPanel.add(typeLabel, new ProportionalLayoutConstraints(0., 42, 0., 30, 0., 70, 0., 50));

      rightPanel.add(getTypeCombo(), new ProportionalLayoutConstraints(0., 75, 0., 30, 1., -5, 0., 50));

      JLabel descLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                                                                   "InterfaceListDialog.label.NICDescription"));
      rightPanel.add(descLabel, new ProportionalLayoutConstraints(0., 75, 0., 55, 1., -5, 0., 75));

      JLabel identLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                                                                    "InterfaceListDialog.label.ID"));
      rightPanel.add(identLabel, new ProportionalLayoutConstraints(0., 5, 0., 80, 0., 75, 0., 100));

      rightPanel.add(getIdentTextField(), new ProportionalLayoutConstraints(0., 75, 0., 80, 1., -5, 0., 100));
      rightPanel.setBorder(BorderFactory.createTitledBorder(""));
    }
    return rightPanel;
  }

  private JPanel getListButtonPanel() {
    if (listButtonPanel == null) {
      JButton[] buttons = new JButton[] {getAddButton(), getDeleteButton()};
      listButtonPanel = new ButtonPane(buttons, FlowLayout.CENTER);
    }
    return listButtonPanel;
  }

  private JPanel getButtonPanel() {
    if (buttonPanel == null) {
      JButton[] buttons = new JButton[] {getOKButton(), getCancelButton()};
      buttonPanel = new DialogBoxBottomPane(buttons, FlowLayout.RIGHT);
    }
    return buttonPanel;
  }

  private JList getAdaptersList() {
    if (adaptersList == null) {
      adaptersList = new JList();
      adaptersList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      adaptersList.setModel(getListModel());
      adaptersList.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          // Skips intermediate events while the selection is still being dragged, so the fields
          // load once per settled selection.
          if (e.getValueIsAdjusting()) {
            return;
          }
          getDeleteButton().setEnabled(true);

          String type = getListModel().getType(adaptersList.getSelectedIndex());

          String name = getListModel().getName(adaptersList.getSelectedIndex());

          String desc = getListModel().getDesc(adaptersList.getSelectedIndex());

          // Order matters here. Setting the name text fires the name document listener, which
          // writes the same name back to the model. Selecting the combo index can fire its item
          // listener, which for a predefined type overwrites the ID field and the row's
          // description with the default. Setting the ID text last then puts the stored
          // description back into both the field and the model.
          getNameTextField().setText(name);
          // Example: a row named exactly with the CiscoVPN label and typed ETHERNET maps to 1. A
          // row with the MicrosoftVPN label but type ETHERNET matches no pair, so it maps to 0,
          // custom.
          int idx = getIndexOfType(name, type);
          getTypeCombo().setSelectedIndex(idx);
          getIdentTextField().setText(desc);
          // only custom adapters can be edited
          getNameTextField().setEditable(idx == 0);
          getIdentTextField().setEditable(idx == 0);
        }
      });
      adaptersList.addMouseListener(new MouseAdapter(){

        public void mouseClicked(MouseEvent event) {
          int index = getAdaptersList().locationToIndex(event.getPoint());
          // right click opens the context menu
          if(event.getModifiers() == 4){
            getListPopup().show(adaptersList, event.getX(), event.getY());
            getAdaptersList().setSelectionInterval(index, index);
          }
        }
      });
    }
    return adaptersList;
  }

  /**
   * Returns the index of the predefined adapter type matching the given name and NIC type, or 0 (custom).
   */
  protected int getIndexOfType(String name, String type) {
    // Both the name and the NIC type must match. The name is compared with the localized label, so
    // the result depends on the current resource strings.
    for (int i = 0; i < TYPES.length; i++) {
      if (TYPES[i].equals(name) && NICTYPE[i].equals(type)) {
        return i;
      }
    }
    return 0;
  }

  private AdaptersListModel getListModel() {
    if (listModel == null) {
      // The Vector constructor makes a new list holding the handler's groups in the same order.
      Vector groups = new Vector(getNetworkInterfaceGroups());
      listModel = new AdaptersListModel(groups);
    }
    return listModel;
  }

  private ArrayList getNetworkInterfaceGroups() {
    return NetworkInterfaceHandler.getInstance().getVPNGroups();
  }

  private String[] getTypes() {
    return TYPES;
  }

  /**
   * Add creates a row and then selects the last index. That fires the selection listener, which
   * loads the new row into the edit fields, on the basis that addAdapter appends at the end.
   */
  private JButton getAddButton() {
    if (addButton == null) {
      addAction = new AbstractAction(UIText.get(0)) {
        public void actionPerformed(ActionEvent event) {
          getListModel().addAdapter();
          getAdaptersList().setSelectedIndex(getListModel().getSize() - 1);
        }
      };
      addButton = new JButton(addAction);
    }
    return addButton;
  }

  /**
   * Delete disables its own button after running, even when nothing was deleted, and the next
   * settled list selection enables it again. The popup's Delete item shares the action, but
   * disabling the button leaves the action enabled, so the popup item stays usable.
   */
  private JButton getDeleteButton() {
    if (deleteButton == null) {
      deleteAction = new AbstractAction(UIText.get(769)) {
        public void actionPerformed(ActionEvent event) {
          deleteAdapter();
          deleteButton.setEnabled(false);
        }
      };
      deleteButton = new JButton(deleteAction);
      deleteButton.setEnabled(false);
    }
    return deleteButton;
  }

  /**
   * With no selection, only a message is shown. On YES, the group object is fetched before
   * deleteAdapter removes the row, because afterwards the same index refers to the next row or is
   * out of range.
   */
  private void deleteAdapter() {
    int index = getAdaptersList().getSelectedIndex();

    if (index < 0) {
      JOptionPane.showMessageDialog(InterfaceListDialog.this,
                                    MessageResources.getInstance().
                                                            getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                                                      "InterfaceListDialog.SelectAdapterToDelete"));
      return;
    }

    int reply = UIUtilities.deleteOptionDialog(MessageResources.getInstance()
                                                                       .getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                                                                  "InterfaceListDialog.ConfirmDeleteAdapter"),
                                               MessageResources.getInstance()
                                                               .getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                                                          "InterfaceListDialog.title.DeleteAdapter"));
    if (reply == JOptionPane.YES_OPTION) {
      NetworkInterfaceGroupObject deletedGroup = (NetworkInterfaceGroupObject) getListModel().getElementAt(index);
      deletedGroups.add(deletedGroup);
      getListModel().deleteAdapter(index);

    }
  }

  private JTextField getNameTextField() {
    if (nameTextField == null) {
      nameTextField = new JTextField();
      // Fires whenever the field loses focus, including when another row or button is clicked. A
      // name that is blank after trimming raises a warning and pulls focus back to the field.
      nameTextField.addFocusListener(new FocusAdapter() {

        public void focusLost(FocusEvent event) {
          if (getNameTextField().getText().trim().length() == 0) {
            JOptionPane.showMessageDialog(com.ralrora.scm.console.handler.Manager.frame,
                                          MessageResources.getInstance()
                                                                  .getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                                                             "InterfaceListDialog.error.NameRequired"),
                                          MessageResources.getInstance()
                                                                  .getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                                                             "InterfaceListDialog.title.InvalidInputName"),
                                          JOptionPane.WARNING_MESSAGE);
            getNameTextField().requestFocus();

          }
        }
      });

      // Listeners are attached to the new document before setDocument installs it. Insert and
      // remove both send the full current text to the row at the selected index, so one setText
      // call, which removes and then inserts, produces two updates.
      RestrictedPlainDocument doc = new RestrictedPlainDocument(255);
      doc.addDocumentListener(new DocumentListener() {

        public void insertUpdate(DocumentEvent event) {
          getListModel().setName(nameTextField.getText(), getAdaptersList().getSelectedIndex());
        }

        public void removeUpdate(DocumentEvent event) {
          getListModel().setName(nameTextField.getText(), getAdaptersList().getSelectedIndex());
          System.out.println("removed");
        }

        // Attribute changes do not alter a plain document's text, so nothing is sent to the model
        // here.
        public void changedUpdate(DocumentEvent event) {

        }
      });
      nameTextField.setDocument(doc);
    }
    return nameTextField;
  }

  /**
   * Unlike the name field, this field has no blank check of its own. validInput requires a
   * description only at OK time, and only for custom ETHERNET rows.
   */
  private JTextField getIdentTextField() {
    if (identTextField == null) {
      identTextField = new JTextField();

      RestrictedPlainDocument doc = new RestrictedPlainDocument(255);
      doc.addDocumentListener(new DocumentListener() {

        public void insertUpdate(DocumentEvent event) {
          getListModel().setDesc(identTextField.getText(), getAdaptersList().getSelectedIndex());
        }

        public void removeUpdate(DocumentEvent event) {
          getListModel().setDesc(identTextField.getText(), getAdaptersList().getSelectedIndex());
        }

        public void changedUpdate(DocumentEvent event) {
          getListModel().setDesc(identTextField.getText(), getAdaptersList().getSelectedIndex());
        }
      });
      identTextField.setDocument(doc);
    }
    return identTextField;
  }

  private JComboBox getTypeCombo() {
    if (typeCombo == null) {
      typeCombo = new JComboBox(getTypes());
      // Starts with no item selected, so the combo stays empty until a list row is chosen.
      typeCombo.setSelectedIndex( -1);
      typeCombo.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent event) {
          // DESELECTED events also arrive on each change and are skipped here. A SELECTED event
          // always carries an index of 0 or more, so NICTYPE[index] stays in range.
          if (event.getStateChange() == ItemEvent.SELECTED) {
            int listIndex = getAdaptersList().getSelectedIndex();
            int index = getTypeCombo().getSelectedIndex();
            // The row's type is written first. Then, for predefined types, the name and ID texts
            // are overwritten, and through their document listeners this also rewrites the row's
            // name and description. Example: choosing position 2 sets type PPTP and the name to
            // the MicrosoftVPN label, while choosing 0 sets ETHERNET and keeps the current texts.
            getListModel().setType(NICTYPE[index], listIndex);
            // predefined types fill in their own name and description
            if (index > 0) {
              getNameTextField().setText(TYPES[index]);
              getIdentTextField().setText(getDescription());

            }
            getNameTextField().setEditable(index == 0);
            getIdentTextField().setEditable(index == 0);
          }
        }
      });
    }
    return typeCombo;
  }

  /**
   * Returns null only when no combo item is selected. The item listener calls it only for indexes
   * above 0.
   */
  private String getDescription() {
    int index = getTypeCombo().getSelectedIndex();

    if (index < 0) {
      return null;
    } else {
      return DESCRIPTIONS[index];
    }
  }

  private JButton getOKButton() {
    if (okButton == null) {
      okButton = new JButton(UIText.get(3584));
      okButton.setPreferredSize(new Dimension(75, 20));
      okButton.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent ae) {
          // When validation fails, the dialog stays open with the failing row selected.
          if (validInput()) {
            saveAndDispose();
          }
        }
      });
    }
    return okButton;
  }

  private JButton getCancelButton() {
    if (cancelButton == null) {
      cancelButton = new JButton(UIText.get(512));
      cancelButton.setPreferredSize(new Dimension(75, 20));
      cancelButton.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent ae) {
          // The flag is set before dispose so that the caller, resumed once the modal dialog
          // closes, sees it.
          isCancelled = true;
          InterfaceListDialog.this.dispose();
        }
      });
    }
    return cancelButton;
  }

  private JPopupMenu getListPopup() {
    if(listPopup == null){
      listPopup = new JPopupMenu();
      listPopup.add(addAction);
      listPopup.add(deleteAction);
    }
    return listPopup;
  }

  /**
   * saveGroups takes no argument, so it saves whatever the handler currently holds. On
   * ConsoleException the dialog is not disposed: an error box shows the exception message, and
   * then the main frame is asked to show its login panel.
   */
  private void saveAndDispose() {
    try {
      NetworkInterfaceHandler.getInstance().saveGroups();
      dispose();

    }
    catch (ConsoleException ce) {
      JOptionPane.showMessageDialog(com.ralrora.scm.console.handler.Manager.frame, ce.getMessage(),
                                    MessageResources.getInstance()
                                                            .getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                                                       "InterfaceListDialog.title.SaveFailed"),
                                    JOptionPane.ERROR_MESSAGE);
      com.ralrora.scm.console.handler.Manager.frame.showLoginPanel();
    }

  }

  /**
   * True only after Cancel was pressed.
   */
  public boolean isCancelled() {
    return isCancelled;
  }

  public ArrayList deletedGroups() {
    return deletedGroups;
  }

  /**
   * Custom ethernet adapters need a NIC description.
   */
  private boolean validInput() {
    // Stops at the first row that fails. Only ETHERNET rows whose name is not a predefined label
    // need a description, and PPTP rows are never checked. Example: a row named Office, typed
    // ETHERNET, with a blank description fails and becomes selected, while a row named with the
    // CiscoVPN label passes whatever its description.
    for (int i = 0; i < getListModel().getSize(); i++) {
      String name = getListModel().getName(i);
      String desc = getListModel().getDesc(i);
      if (getListModel().getType(i).equals("ETHERNET")) {
        if (isCustomType(name)) {
          if (desc == null || desc.trim().length() == 0) {

            JOptionPane.showMessageDialog(com.ralrora.scm.console.handler.Manager.frame,
                                          MessageFormat.format(MessageResources.getInstance()
                                                                       .getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                                                                  "InterfaceListDialog.error.DescriptionRequired"),
                                                               new Object[] {name}),
                                          MessageResources.getInstance()
                                                                  .getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                                                             "InterfaceListDialog.title.InvalidInput"),
                                          JOptionPane.WARNING_MESSAGE);
            // Selecting the row fires the selection listener, which loads its values into the
            // fields before focus moves to the ID field.
            getAdaptersList().setSelectedIndex(i);
            getIdentTextField().requestFocusInWindow();
            return false;
          }
        }
      }
    }
    return true;
  }

  /**
   * Unlike getIndexOfType, only the name counts here and position 0 is skipped. A name equal to
   * any predefined label counts as predefined whatever its NIC type, and a name equal to the
   * custom label counts as custom.
   */
  private boolean isCustomType(String name) {
    for (int i = 1; i < TYPES.length; i++) {
      if (name.equals(TYPES[i])) {
        return false;
      }
    }
    return true;
  }
}
