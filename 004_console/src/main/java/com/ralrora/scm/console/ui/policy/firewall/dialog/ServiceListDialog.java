/*
 * Shows a modal list of network services that can trigger a firewall rule, and edits the given
 * service trigger in place as the user works. The table rows merge the predefined services from
 * the service type handler with the containers already on the trigger. Unnamed containers are
 * custom services and are listed first; named ones only tick their matching predefined row. Add,
 * edit, delete and the enable checkbox each write straight into the trigger, and edit and delete
 * are enabled only when the selected row's type is Custom. The constructor blocks until the dialog
 * closes, after which getServiceContainers returns the ticked rows.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.configobject.schema.FwNetworkServiceGroup;
import com.ralrora.scm.common.configobject.schema.FwProtocolContainer;
import com.ralrora.scm.common.configobject.schema.FwServiceTrigger;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.RawTcp;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.ServiceTypeHandler;
import com.ralrora.scm.console.ui.policy.common.ButtonPane;
import com.ralrora.scm.console.ui.policy.firewall.Handler.FirewallPolicyHandler;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.ProtocolContainerObject;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.ProtocolObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.renderer.CheckBoxEditor;
import com.ralrora.scm.console.ui.util.renderer.CheckBoxRenderer;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * This is panel for user select the protocol to trigger the action
 * 
 * 
 */
public class ServiceListDialog extends DialogBase {
  private static final long serialVersionUID = 1L;

  private static final String[] TABLE_COLUMN_NAME = {
      MessageResources
          .getInstance()
          .getString(
              "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
              "ServiceListDialog.column.Enable"),
      MessageResources
          .getInstance()
          .getString(
              "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
              "ServiceListDialog.column.ServiceName"),
      MessageResources.getInstance().getString(
          "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
          "ServiceListDialog.column.Content") };

  private static final int[] TABLE_COLUMN_MAP = { 2, 0, 1 };

  private static final String DESCRIPTION = MessageResources
      .getInstance()
      .getString(
          "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
          "ServiceListDialog.description.SelectServicesToTriggerFirewallRule");

  private JTable jTService;

  private Action addAction;

  private Action deleteAction;

  private Action editAction;

  /**
   * Trigger passed in by the caller and changed directly by the add, edit, delete and checkbox
   * actions, so the caller's object reflects each change as it happens.
   */
  private FwServiceTrigger serviceTrigger;

  /**
   * Passed unchanged to each ProtocolDialog this dialog opens.
   */
  private boolean isMacOsRulePanel = false;

  /**
   * Constructor
   * 
   * @param serviceTrigger -
   *            Current service trigger
   */
  public ServiceListDialog(FwServiceTrigger serviceTrigger,
      boolean isMacPanel) {
    super(Manager.getFrame(), MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
        "ServiceListDialog.title.ServiceList"), true);

    this.serviceTrigger = serviceTrigger;
    this.isMacOsRulePanel = isMacPanel;
    // The trigger and Mac flag must be set before this call, because the table rows are built from
    // the trigger while the panel is assembled.
    initialize();

    UiUtilities.centerComponent(this);
    setVisible(true); // modal => blocks here until the dialog is closed
  }

  public String getContentSensitiveHelpToken() {
    return "sesm_policies_dialog_fw_rules_rules_service";
  }

  /**
   * Initialize the panel
   */
  private void initialize() {
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(getInnerPanel(), BorderLayout.CENTER);
    pack();
    // Runs after the whole panel is built because the actions it switches are only created in
    // getTableButtonPanel, which runs after initialTable; with no row selected yet, edit and
    // delete start disabled.
    setButtonEnabled();
  }

  /**
   * Generate this inner panel
   * 
   * @return
   */
  private JPanel getInnerPanel() {
    JPanel panel = new JPanel(new BorderLayout(0, 5));
    panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    panel.add(new DescriptionTextArea(DESCRIPTION), BorderLayout.NORTH);
    panel.add(getTablePanel(), BorderLayout.CENTER);
    panel.add(getButtonPanel(), BorderLayout.SOUTH);
    return panel;
  }

  /**
   * Generate the table panel
   * 
   * @return
   */
  private JPanel getTablePanel() {
    // Closing the window disposes it, which lets the blocked constructor return; the table object
    // is still held by this dialog for getServiceContainers to read.
    this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    // Builds jTService, which the scroll pane below wraps, so it has to run first.
    initialTable();
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(new JScrollPane(jTService), BorderLayout.CENTER);
    panel.add(getTableButtonPanel(), BorderLayout.SOUTH);
    return panel;
  }

  /**
   * Generate the Button Panel
   * 
   * @return
   */
  private JPanel getTableButtonPanel() {

    // The same three Action objects back both these buttons and the right-click popup, so enabling
    // or disabling one updates both.
    addAction = new AbstractAction(UIText
        .get(5)) {
      private static final long serialVersionUID = 1L;

      public void actionPerformed(ActionEvent ev) {
        addProtocol();
      }
    };

    deleteAction = new AbstractAction(UIText
        .get(769)) {
      private static final long serialVersionUID = 1L;

      public void actionPerformed(ActionEvent ev) {
        deleteService();
      }
    };

    editAction = new AbstractAction(UIText
        .get(1024)) {
      private static final long serialVersionUID = 1L;

      public void actionPerformed(ActionEvent ev) {
        editProtocol();
      }
    };

    // Construct button panel
    JButton add = new JButton(addAction);
    JButton delete = new JButton(deleteAction);
    JButton edit = new JButton(editAction);

    JButton[] buttons = { add, edit, delete };
    JPanel serviceButtonPanel = new ButtonPane(buttons, 1);

    return serviceButtonPanel;
  }

  /**
   * Initial the table
   */
  private void initialTable() {
    jTService = new StripesTable();
    SortableTableModel model = new SortableTableModel(TABLE_COLUMN_NAME,
        TABLE_COLUMN_MAP) {
      private static final long serialVersionUID = 1L;

      @Override
      public boolean isCellEditable(int row, int col) {
        // Only the enable checkbox column can be edited; name and content cells are read-only.
        return col == 0;
      }
    };

    // The rows are the ProtocolContainerObject instances themselves, so ticking a box or editing a
    // row changes the same objects that getServiceContainers later reads.
    model.setDataVector(Cast.cast(new Vector<Object>(
        (Collection<?>) Cast.cast(getProtocolContainers()))));
    model.addMouseListenerToHeaderInTable(jTService);
    jTService.setModel(model);
    jTService.getSelectionModel().setSelectionMode(
        ListSelectionModel.SINGLE_SELECTION);
    Dimension size = jTService.getPreferredScrollableViewportSize();
    // Keeps the preferred width and makes the viewport ten rows tall, e.g. a row height of 16 plus
    // a margin of 1 gives 17 * 5 * 2 = 170 pixels.
    jTService.setPreferredScrollableViewportSize(new Dimension(size.width,
        (jTService.getRowHeight() + jTService.getRowMargin()) * 5 * 2));
    jTService.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

    jTService.getSelectionModel().addListSelectionListener(
        new ListSelectionListener() {
          public void valueChanged(ListSelectionEvent ev) {
            // Reacts only to the final event of a selection change, so the button state is
            // recomputed once per change.
            if (!ev.getValueIsAdjusting()) {
              setButtonEnabled();
            }
          }
        });

    jTService.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent ev) {
        // Matches only a plain right click; the clicked row is selected first so the popup's edit
        // and delete act on that row, and the selection listener updates their enabled state for
        // it.
        if (ev.getModifiers() == InputEvent.BUTTON3_MASK) {
          int rowInt = jTService.rowAtPoint(ev.getPoint());
          jTService.setRowSelectionInterval(rowInt, rowInt);
          new ServiceListPopup().show(ev.getComponent(), ev.getX(), ev.getY());
        } else if (ev.getClickCount() == 2) {
          // A double click on any row goes to editProtocol, which returns at once unless a custom
          // row is selected.
          editProtocol();
        }
      }
    });

    // renderer/editor for boolean value
    TableColumn column = jTService.getColumnModel().getColumn(0);
    column.setCellRenderer(new CheckBoxRenderer(true));
    column.setCellEditor(new CheckBoxEditor(jTService) {
      private static final long serialVersionUID = 1L;

      protected void updateModel(TableModel tableModel, int selIndex) {
        // Each checkbox change is pushed into the trigger through updateObject, using the row
        // index the editor passes.
        updateObject(tableModel, selIndex);
      }
    });
    // Splits the viewport width 20/40/40 across the enable, name and content columns; a width of
    // 450 gives 90, 180 and 180 pixels.
    UIUtilities.resizeColumns(jTService, new float[] { .20f,
        .40f, .40f }, size.width);
  }

  /**
   * Get protocol containers from config data model
   * 
   * @return
   */
  private List<ProtocolContainerObject> getProtocolContainers() {
    // Stays an empty list if loading the predefined services fails, so the table then only holds
    // the trigger's own custom containers.
    List<ProtocolContainerObject> pcObjs = new ArrayList<ProtocolContainerObject>();
    try {
      pcObjs = ServiceTypeHandler.getInstance().getServices();
    } catch (ConsoleException ex) {
      JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
          MessageResources.getInstance().getString(
              "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
              "ServiceListDialog.title.ConsoleError"),
          JOptionPane.ERROR_MESSAGE);
      // After the error message the login panel is shown, but the method still goes on and builds
      // whatever rows it has.
      Manager.getFrame().showLoginPanel();
    }
    int i;

    // predefined services, unselected by default
    List<ProtocolContainerObject> pcContainer = new ArrayList<ProtocolContainerObject>();
    // Maps each predefined service name to its index in pcContainer, taken before any custom rows
    // are inserted in front.
    Map<String, Integer> map = new HashMap<String, Integer>();
    for (i = 0; i < pcObjs.size(); i++) {
      ProtocolContainerObject protocolConObj = pcObjs.get(i);
      protocolConObj.setSelected(false);
      pcContainer.add(i, protocolConObj);
      map.put(protocolConObj.getName(), Integer.valueOf(i));
    }
    pcObjs.clear();
    try {
      // If this call fails, pcObjs keeps the cleared empty list, so every predefined row stays
      // unticked and no custom rows are added.
      pcObjs = FirewallPolicyHandler.getProtocolContainerObjects(
          serviceTrigger, false);
    } catch (ConsoleException ex) {
      JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
          MessageResources.getInstance().getString(
              "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
              "ServiceListDialog.title.ConsoleError"),
          JOptionPane.ERROR_MESSAGE);
      Manager.getFrame().showLoginPanel();
    }
    // Number of custom containers inserted so far; it is both the insert position for the next
    // custom row and the shift applied to the stored predefined indexes.
    int counter = 0;
    // custom services go to the front; predefined ones used by the policy
    // are marked selected instead of being added twice
    for (i = 0; i < pcObjs.size(); i++) {
      ProtocolContainerObject protocolConObj = pcObjs.get(i);
      String strName = protocolConObj.getName();
      if (StringUtilities.isEmpty(strName)) {
        // A custom container is ticked according to Utility.getBooleanValue over its optional and
        // default enable values.
        boolean isEnabled = Utility
            .getBooleanValue(protocolConObj.getProtocolContainer()
                .getOptEnable(), protocolConObj
                .getProtocolContainer().getDefEnable());

        protocolConObj.setSelected(isEnabled);
        pcContainer.add(counter++, protocolConObj);
      } else {
        // Every named container is expected to be in the predefined list; a name missing from the
        // map is skipped.
        Integer index = map.get(protocolConObj.getName());
        // Example: predefined A, B, C (indexes 0, 1, 2) and trigger containers custom1, B,
        // custom2, C. custom1 goes to 0 and counter is 1, so B is found at 1 + 1 = 2. custom2 goes
        // to 1 and counter is 2, so C is found at 2 + 2 = 4 in custom1, custom2, A, B, C.
        if (index != null && index.intValue() >= 0) {
          // offset by the custom services inserted before it
          pcContainer.get(index.intValue() + counter).setSelected(true);
        }
      }
    }
    return pcContainer;
  }

  /**
   * whether enable the Button
   */
  private void setButtonEnabled() {
    int selIndex = jTService.getSelectedRow();
    boolean isEnabled = false;
    // With no selected row both edit and delete are disabled; the add action is never changed
    // here.
    if (selIndex != -1) {
      SortableTableModel model = (SortableTableModel) Cast.cast(jTService
          .getModel());
      ProtocolContainerObject pcObject = (ProtocolContainerObject) model
          .getRow(selIndex);
      // Only rows whose type is exactly "Custom" can be edited or deleted; predefined services can
      // only be ticked or unticked.
      isEnabled = pcObject.getType().equals("Custom");
    }

    deleteAction.setEnabled(isEnabled);
    editAction.setEnabled(isEnabled);
  }

  /**
   * Add a new Protocol
   */
  private void addProtocol() {
    // First add a protocol container and set it to logic protocol
    // object
    FwProtocolContainer protocolContainer = new FwProtocolContainer();

    // The new container starts empty and receives the protocol defined in the dialog below.
    ProtocolContainerObject obj = new ProtocolContainerObject(
        protocolContainer);

    // A raw TCP protocol is the starting value handed to the protocol dialog.
    RawTcp rawTcp = new RawTcp();
    ProtocolObject newProtocolObject = new ProtocolObject(rawTcp);

    ProtocolDialog dialog = new ProtocolDialog(isMacOsRulePanel);
    dialog.setObject(newProtocolObject);

    // open protocol dialog to define the protocol
    if (dialog.isOk()) {
      ProtocolObject protocolObject = dialog.getProtocolObject();
      // An empty name is what getProtocolContainers uses to recognise a custom service when this
      // dialog is opened again.
      obj.setName("");
      obj.addProtocolObject(protocolObject);
      if (!obj.isReadOnly()) {
        // New custom services are written to the trigger with their optional enable set to true.
        obj.getProtocolContainer().setOptEnable(true);
        serviceTrigger.addFwProtocolContainer(obj
            .getProtocolContainer());
        SortableTableModel model = (SortableTableModel) Cast
            .cast(jTService.getModel());
        // Inserting at row 0 keeps custom services at the top as getProtocolContainers does, and
        // selecting the row enables edit and delete through the selection listener.
        model.insertRow(0, obj); // put it at first line
        jTService.setRowSelectionInterval(0, 0); // select the first
        // row.
      } else {
        // A read-only container is not added as a row; the trigger instead gets a reference to the
        // container's network service group.
        addObjReference(obj);
      }
    }
  }

  /**
   * Edit a protocol in this table
   */
  private void editProtocol() {
    // Only custom services can be edited.
    if (!editAction.isEnabled()) {
      // This check also guards the double-click path, since editAction is enabled only while a
      // Custom row is selected.
      return;
    }

    int index = jTService.getSelectedRow();
    SortableTableModel model = (SortableTableModel) Cast.cast(jTService
        .getModel());
    ProtocolContainerObject pcObj = (ProtocolContainerObject) model
        .getRow(index);
    // Only the first protocol object of the container is edited.
    ProtocolObject oldPcObj = pcObj.getProtocolObjects().get(0);

    try {
      // The dialog works on a clone, so cancelling leaves the original protocol object untouched.
      ProtocolObject protocolObjCopy = oldPcObj
          .getClone();
      ProtocolDialog dialog = new ProtocolDialog(isMacOsRulePanel);
      dialog.setObject(protocolObjCopy);

      // open protocol dialog to define the protocol
      if (dialog.isOk()) {
        ProtocolObject newObject = dialog.getProtocolObject();
        // The edited container replaces itself at its own position in the trigger, whatever the
        // row order of the table.
        int containerIndex = serviceTrigger.getFwProtocolContainer().indexOf(
            pcObj.getProtocolContainer());
        // Swaps the old protocol object for the edited one inside the container, before the
        // container is written back to the trigger and the row is refreshed.
        pcObj.setProtocolObject(index, newObject, oldPcObj);
        serviceTrigger.setFwProtocolContainer(containerIndex, pcObj
            .getProtocolContainer());
        model.setRow(index, pcObj);
      }
    } catch (ConsoleException ex) {
      JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
          MessageResources.getInstance().getString(
              "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
              "ServiceListDialog.title.ConsoleError"),
          JOptionPane.ERROR_MESSAGE);
      // Unlike the loading path, the login panel is shown here only when the exception asks for a
      // relogin.
      if (ex.needRelogin()) {
        Manager.getFrame().showLoginPanel();
      }
    }
  }

  /**
   * Delete a protocol from table panel
   */
  private void deleteService() {
    String message = MessageResources
        .getInstance()
        .getString(
            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
            "ServiceListDialog.message.ConfirmDeleteService");
    int result = UIUtilities
        .confirmYesNoOptionDialog(message, MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                    "ServiceListDialog.title.DeleteService"));
    // Nothing is changed unless the user answers Yes.
    if (result == JOptionPane.YES_OPTION) {
      int index = jTService.getSelectedRow();
      SortableTableModel model = (SortableTableModel) Cast.cast(jTService
          .getModel());
      ProtocolContainerObject pcObj = (ProtocolContainerObject) model
          .getRow(index);
      // The container is removed from the trigger as well as from the table, so both stay in step.
      serviceTrigger.removeChild(pcObj
          .getProtocolContainer());
      model.removeRow(index);

      int count = jTService.getRowCount();
      // Example with rows a, b, c: deleting b at index 1 leaves index 1 valid, so c is selected;
      // deleting c at index 2 leaves two rows, so b at index 1 is selected; emptying the table
      // selects nothing.
      if (index < count) {
        jTService.setRowSelectionInterval(index, index);
      } else if (index != 0) {
        jTService.setRowSelectionInterval(index - 1, index - 1);
      }
      // Called directly so the buttons are updated even when no row is reselected.
      setButtonEnabled();
    }
  }

  /**
   * Local Popup menu
   * 
   * 
   */
  private class ServiceListPopup extends JPopupMenu {
    private static final long serialVersionUID = 1L;

    /**
     * Uses the dialog's shared actions, so the menu items are enabled exactly as the buttons are.
     */
    public ServiceListPopup() {
      add(addAction);
      add(deleteAction);
      add(editAction);
    }
  }

  /**
   * When modify the check box, the configuration also need to be
   * modified for enable/disable the service.
   * 
   * @param tableModel -
   *            Current model table
   * @param selIndex -
   *            Selected row in the model table
   */
  private void updateObject(TableModel tableModel, int selIndex) {
    SortableTableModel model = (SortableTableModel) Cast.cast(tableModel);
    ProtocolContainerObject pcObj = (ProtocolContainerObject) model
        .getRow(selIndex);

    // The new state is read back from the container's optional and default enable values through
    // Utility.getBooleanValue, not from the table cell.
    boolean isSelected = Utility.getBooleanValue(pcObj
        .getProtocolContainer().getOptEnable(), pcObj
        .getProtocolContainer().getDefEnable());
    // Check whether this object is a custom protocol or predefined
    // protocol.
    if (pcObj.getType().equals("Custom")) {
      // Custom protocol, set the option enable attribute
      pcObj.getProtocolContainer().setOptEnable(isSelected);

      // Also copied to the row's selected flag so that getServiceContainers sees the change.
      pcObj.setSelected(isSelected);

      return;
    }

    // Predefined service
    if (isSelected) {
      // Ticking a predefined service links its network service group to the trigger by reference.
      addObjReference(pcObj);
    } else {
      // Unticking removes each reference on the trigger whose target id equals this group's id.
      FwNetworkServiceGroup serviceGroup = pcObj.getServiceGroup();
      String groupId = serviceGroup.getId();
      for (ObjReference ref : serviceTrigger.getObjReference()) {
        if (ref.getTargetId().equals(groupId)) {
          serviceTrigger.removeObjReference(ref);
        }
      }
    }

  }

  /**
   * Add objrefence for network service group when native protocol is
   * created
   * 
   * @param newObject
   */
  private void addObjReference(ProtocolContainerObject newObject) {
    FwNetworkServiceGroup serviceGroup = newObject.getServiceGroup();
    // Adds a new reference on every call without checking whether the trigger already points at
    // this group.
    ObjReference ref = new ObjReference();
    ref.setName("ExternalServiceLink");
    ref.setTargetId(serviceGroup.getId());
    ref.setTargetType(serviceGroup.getObjectTypeName());
    serviceTrigger.addObjReference(ref);
  }

  /**
   * get the protocol containers
   * 
   * @return Current service containers
   */
  public ArrayList<ProtocolContainerObject> getServiceContainers() {
    // Collects only rows whose selected flag is set, in the order of the model's data vector;
    // meant to be read after the modal constructor has returned.
    ArrayList<ProtocolContainerObject> svContainer = new ArrayList<ProtocolContainerObject>();
    SortableTableModel model = (SortableTableModel) Cast.cast(jTService
        .getModel());
    Vector<ProtocolContainerObject> data = (Vector<ProtocolContainerObject>) Cast
        .cast(model.getDataVector());
    for (int i = 0; i < data.size(); i++) {
      ProtocolContainerObject pcObj = data.get(i);
      if (pcObj.getSelected()) {
        svContainer.add(pcObj);
      }
    }
    return svContainer;
  }

}
