/*
 * Lets a user edit a policy's Mac device blocker settings: one table of blocked devices, one of
 * devices excluded from blocking, and two checkboxes for logging and notification. initDeviceData
 * fills the tables from the policy object through UsbDeviceHandler. Add, edit and delete actions
 * come from buttons, a right-click menu and double-clicks. Each add or edit opens
 * MacDeviceSelectDialog with the current rows of both tables. updateOpDeviceBlocker then writes
 * the checkboxes and rebuilds both device lists in the policy. The flag deviceListsLoadFailed
 * links the two methods: if loading failed, the stored lists are left as they were instead of
 * being replaced by the incomplete tables.
 */
package com.ralrora.scm.console.ui.policy.osprotect;

import com.ralrora.scm.common.configobject.schema.ExtendedOpDevice;
import com.ralrora.scm.common.configobject.schema.MacAppProtectionSetting;
import com.ralrora.scm.common.configobject.schema.MacOpBlockedDeviceList;
import com.ralrora.scm.common.configobject.schema.MacOpDeviceBlocker;
import com.ralrora.scm.common.configobject.schema.MacOpExcludedDeviceList;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicy;
import com.ralrora.scm.common.configobject.schema.OpDeviceBlockerNotification;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.UsbDeviceHandler;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.AppProtectionPolicyObject;
import com.ralrora.scm.console.logicobject.DeviceObject;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.dialog.MacDeviceSelectDialog;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

/**
 * MacDeviceBlockPanel provides an interface for editing MacOpDeviceBlocker properties.
 */
public class MacDeviceBlockPanel extends JPanel implements ContentSensitiveHelpPage {

	private static final long serialVersionUID = 7436820909214019335L;

    /**
     * Column width fractions for the blocked table, one per header in BLOCK_COL_NAMES, summing to
     * 1.0; they are scaled by the viewport width in initializeTable.
     */
    private static final float BLOCK_COL_SIZE[] = {0.25f, 0.25f, 0.25f, 0.25f};
    /**
     * Five fractions for the exclusion table, matching the five headers of NOBLOCK_COL_NAMES.
     */
    private static final float NOBLOCK_COL_SIZE[] = {0.2f, 0.2f, 0.2f, 0.2f, 0.2f};
    /**
     * Headers for the blocked table; their order must match BLOCK_COLUMN_MAP and BLOCK_COL_SIZE
     * entry by entry.
     */
    private static final String BLOCK_COL_NAMES[] = {MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
														  							  	      "MacDeviceBlockPanel.column.DeviceName"),
    												 MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
    														 								  "MacDeviceBlockPanel.column.Vendor"),
    												 MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
										      	 	  								      "MacDeviceBlockPanel.column.Model"),
										      	 	 MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
										      	 			 							      "MacDeviceBlockPanel.column.SerialNumber")};
    /**
     * Same four headers as the blocked table plus a Permission column, which only the exclusion
     * table shows.
     */
    private static final String NOBLOCK_COL_NAMES[] = {MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
																  "MacDeviceBlockPanel.column.DeviceName"),
									 			       MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
															     "MacDeviceBlockPanel.column.Vendor"),
									 			       MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
															     "MacDeviceBlockPanel.column.Model"),
									 			       MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
															     "MacDeviceBlockPanel.column.SerialNumber"),
									 			       MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
															     "MacDeviceBlockPanel.column.Permission")};
    /**
     * Handed to setColumnMapping together with BLOCK_COL_NAMES, one entry per header in the same
     * position; the exclusion map repeats these four and adds 3 for its Permission header.
     */
    private static final int BLOCK_COLUMN_MAP[] = {0, 4, 5, 7};
    private static final int NOBLOCK_COLUMN_MAP[] = {0, 4, 5, 7, 3};
    /**
     * Text shown with title in the panel's top AvTemplatePane.
     */
    private static final String description = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
    																"MacDeviceBlockPanel.description");
    private static final String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
    														   "MacDeviceBlockPanel.title");

    /**
     * Holds the DeviceObject rows of the blocked table; updateOpDeviceBlocker reads them back and
     * the select dialog receives them.
     */
    private SortableTableModel blockModel = new SortableTableModel();
    private JTable jTBlock = new StripesTable(blockModel);
    /**
     * Holds the DeviceObject rows of the exclusion table, handled the same way as blockModel.
     */
    private SortableTableModel noBlockModel = new SortableTableModel();
    private JTable jTNoBlock = new StripesTable(noBlockModel);

    /**
     * Each table has an add, delete and edit button; tableSelected enables delete and edit from
     * the table's selection.
     */
    private JButton jBAddBlock = new JButton(UIText.get(5));
    private JButton jBDeleteBlock = new JButton(UIText.get(769));
    private JButton jBAddNoBlock = new JButton(UIText.get(5));
    private JButton jBDeleteNoBlock = new JButton(UIText.get(769));
    private JButton jBEditNoBlock = new JButton(UIText.get(1024));
    private JButton jBEditBlock = new JButton(UIText.get(1024));
    /**
     * Bound to the blocker's LogIt value and to its notification's Enable value by initDeviceData
     * and updateOpDeviceBlocker.
     */
    private JCheckBox jCbxLog = new JCheckBox(UIText.get(2820));
    private JCheckBox jCbxNotify = new JCheckBox(UIText.get(3330));
    /**
     * Set when reading the device lists throws in initDeviceData; while true,
     * updateOpDeviceBlocker leaves the stored lists unchanged.
     */
    private boolean deviceListsLoadFailed = false;

    /**
     * Builds the layout only; the tables stay empty until initDeviceData is called.
     */
    public MacDeviceBlockPanel() {
        initialize();
    }

    /**
     * Initializes the layout.
     */
    private void initialize() {

        // Rows from top to bottom: description, blocked table, exclusion table, checkboxes; only
        // the two tables have weighty 1.0, so they share all extra height equally.
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 0));

        add(getDescriptionPanel(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                          GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                          new Insets(0, 0, 0, 0), 0, 0));
        add(getDevicesPanel(true, jTBlock, jBAddBlock, jBDeleteBlock, jBEditBlock), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                                                          GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                          new Insets(0, 0, 0, 0), 0, 0));
        add(getDevicesPanel(false, jTNoBlock, jBAddNoBlock, jBDeleteNoBlock, jBEditNoBlock), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
                                                          GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                          new Insets(5, 0, 0, 0), 0, 0));
        add(getNotifyPanel(), new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
                                                          GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                          new Insets(15, 0, 0, 0), 0, 0));
    }

    /**
     * Fills the panel from the Mac device blocker settings of the given policy.
     * @param opObj the policy object holding the settings.
     */
    public void initDeviceData(AppProtectionPolicyObject opObj) {
    	// When any level of the chain is null, the checkboxes and tables keep their previous
    	// contents; the button states are still refreshed at the end.
    	if (opObj != null) {
			MacAppProtectionSetting opSetting = opObj.getOptMacAppProtectionSetting();
			if (opSetting != null) {
				MacOpDeviceBlocker deviceBlocker = opSetting.getOptMacOpDeviceBlocker();
				if (deviceBlocker != null) {
					// An unset optional value falls back to the schema default returned by
					// getDefLogIt.
					boolean log = (deviceBlocker.getOptLogIt() == null)?deviceBlocker.getDefLogIt():
						           deviceBlocker.getOptLogIt().booleanValue();
					jCbxLog.setSelected(log);
					OpDeviceBlockerNotification notification = deviceBlocker.getOptOpDeviceBlockerNotification();
					// Without a notification element the notify checkbox keeps its current state.
					if (notification != null) {
						boolean enabledNotification = (notification.getOptEnable() == null)?
							                           notification.getDefEnable():
							                           notification.getOptEnable().booleanValue();
						jCbxNotify.setSelected(enabledNotification);
					}
					// Both tables are cleared first, so a repeated call does not duplicate rows.
					blockModel.removeAll();
					noBlockModel.removeAll();
					// The flag is reset here, so a successful reload after a failed one allows the
					// lists to be saved again.
					deviceListsLoadFailed = false;
					// If the exception list throws after the block list loaded, the block table
					// keeps its rows, but the flag stops both lists from being written back.
					try {
						List<DeviceObject> listDevices = UsbDeviceHandler.getMacBlockList(opSetting);
						if (listDevices != null) {
							for (DeviceObject o : listDevices) {
								blockModel.addRow(o);
							}
						}
						listDevices = UsbDeviceHandler.getMacBlockExceptionList(opSetting);
						if (listDevices != null) {
							for (DeviceObject o : listDevices) {
								noBlockModel.addRow(o);
							}
						}
					} catch (Exception ex) {
						deviceListsLoadFailed = true;
						LoggerUtilities.logException(ex);
					}
				}
			}
    	}
    	// Rows were replaced, so delete and edit are re-evaluated from the current selection of
    	// each table.
    	tableSelected(jTBlock, jBDeleteBlock, jBEditBlock);
    	tableSelected(jTNoBlock, jBDeleteNoBlock, jBEditNoBlock);
    }

    /**
     * Update the OpDeviceBlocker from this panel.
     * @param policy OpAppProtectionPolicy
     */
    public void updateOpDeviceBlocker(OpAppProtectionPolicy policy) {

    	// With no policy there is nothing to write into.
    	if (policy == null) {
    		return;
    	}
		// An empty table gives hasBlockedDevices false, which later leaves the blocker without any
		// blocked-device list.
		List<DeviceObject> listBlockedDevices = (List<DeviceObject>)Cast.cast(blockModel.getAllRows());
		boolean hasBlockedDevices = listBlockedDevices.size() > 0;
		// Missing setting and blocker elements are created, so the checkbox values always have a
		// place to be stored.
		MacAppProtectionSetting setting = policy.getOptMacAppProtectionSetting();
		if (setting == null) {
			setting = new MacAppProtectionSetting();
			policy.setOptMacAppProtectionSetting(setting);
		}
		MacOpDeviceBlocker deviceBlocker = setting.getOptMacOpDeviceBlocker();
		if (deviceBlocker == null) {
			deviceBlocker = new MacOpDeviceBlocker();
			setting.setOptMacOpDeviceBlocker(deviceBlocker);
		}

		// The blocker is marked enabled on every save, even when both tables are empty.
		deviceBlocker.setOptEnable(Boolean.TRUE);
		deviceBlocker.setOptLogIt(jCbxLog.isSelected());
		// The checkbox values are written before the load-failure check, so they are saved even
		// when the lists are kept unchanged.
		OpDeviceBlockerNotification notification = deviceBlocker.getOptOpDeviceBlockerNotification();
		if (notification == null) {
			notification = new OpDeviceBlockerNotification();
			deviceBlocker.setOptOpDeviceBlockerNotification(notification);
		}
		notification.setOptEnable(jCbxNotify.isSelected());

		// The stored device lists are kept as they are when they could not be read into the tables.
		if (deviceListsLoadFailed) {
			return;
		}

		//MacOpBlockedDeviceList
		MacOpBlockedDeviceList blockedDevices = deviceBlocker.getOptMacOpBlockedDeviceList();
		// The old list is dropped and rebuilt from the table; an empty table therefore leaves no
		// list rather than an empty one.
		if (blockedDevices != null) {
			deviceBlocker.removeChild(blockedDevices);
		}

		if (hasBlockedDevices) {
			// Example: two rows in the table give one enabled MacOpBlockedDeviceList holding two
			// ExtendedOpDevice items, each referencing the DeviceObject's id.
			blockedDevices = new MacOpBlockedDeviceList();
			blockedDevices.setOptEnable(Boolean.TRUE);
			deviceBlocker.setOptMacOpBlockedDeviceList(blockedDevices);
			for (DeviceObject device : listBlockedDevices) {
				// Each item references the OpDevice by id under the name DeviceToBeBlocked; the
				// exclusion list uses DeviceToBeAllowed instead.
				ObjReference ref = new ObjReference();
				ref.setName("DeviceToBeBlocked");
				ref.setTargetType("OpDevice");
				ref.setTargetId(device.getId());
				ExtendedOpDevice item = new ExtendedOpDevice();
				item.setObjReference(ref);
				// Permission, model, vendor and serial number are copied from the row next to the
				// reference.
				item.setOptPermission(device.getPermission());
				item.setOptModel(device.getDeviceModel());
				item.setOptVendor(device.getDeviceVendor());
				item.setOptSerialNumber(device.getSerialNumber());
				blockedDevices.addExtendedOpDevice(item);
			}
		}

		// The exclusion list is replaced the same way as the blocked list: removed, then rebuilt
		// only if its table has rows.
		MacOpExcludedDeviceList allowedDevices = deviceBlocker.getOptMacOpExcludedDeviceList();
		if (allowedDevices != null) {
			deviceBlocker.removeChild(allowedDevices);
		}
		// Read after the blocked list is rebuilt; the two tables are independent, so the order of
		// the two blocks does not matter.
		List<DeviceObject> listAllowedDevices = (List<DeviceObject>)Cast.cast(noBlockModel.getAllRows());
		boolean hasAllowedDevices = listAllowedDevices.size() > 0;
		if (hasAllowedDevices) {
			allowedDevices = new MacOpExcludedDeviceList();
			allowedDevices.setOptEnable(Boolean.TRUE);
			deviceBlocker.setOptMacOpExcludedDeviceList(allowedDevices);
			for (DeviceObject device : listAllowedDevices) {
				ObjReference ref = new ObjReference();
				ref.setName("DeviceToBeAllowed");
				ref.setTargetType("OpDevice");
				ref.setTargetId(device.getId());
				ExtendedOpDevice item = new ExtendedOpDevice();
				item.setObjReference(ref);
				item.setOptPermission(device.getPermission());
				item.setOptModel(device.getDeviceModel());
				item.setOptVendor(device.getDeviceVendor());
				item.setOptSerialNumber(device.getSerialNumber());
				allowedDevices.addExtendedOpDevice(item);
			}
		}
    }

    /**
     * Action for add devices button.
     */
    protected void addDevice(boolean isBlock) {

        // model is the table that receives the new rows, and model2 is the other table; both row
        // lists go to the dialog with the target flag.
        SortableTableModel model = isBlock ? blockModel : noBlockModel;
        List<DeviceObject> selectedDevices = (List<DeviceObject>) Cast.cast(model.getAllRows());

        SortableTableModel model2 = isBlock ? noBlockModel : blockModel;
        List<DeviceObject> selectedDevices2 = (List<DeviceObject>) Cast.cast(model2.getAllRows());

        MacDeviceSelectDialog dlg = new MacDeviceSelectDialog(selectedDevices, selectedDevices2, isBlock);
        if (!dlg.isCancel()) {
            List<DeviceObject> resultListFromDlg = dlg.getSelection();
            if (resultListFromDlg != null) {
                for (DeviceObject selectedObject : resultListFromDlg) {
                    // Null entries in the selection are skipped; any other entry is appended as a
                    // new row with no duplicate check here.
                    if (selectedObject == null) {
                        continue;
                    }
                    model.addRow(selectedObject);
                }
            }
        }
    }

    /**
     * Action for delete devices button.
     */
    protected void deleteDevice(boolean blocked) {
    	// Any answer other than Yes, including closing the dialog, leaves the table unchanged.
    	if (JOptionPane.showConfirmDialog(
				Manager.getFrame(),
                MessageResources
				.getInstance()
				.getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
						   "MacDeviceBlockPanel.ConfirmDeleteDeviceID"),
				MessageResources
				.getInstance()
				.getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
						   "MacDeviceBlockPanel.title.DelDeviceID"),
				JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        JTable table = blocked ? jTBlock : jTNoBlock;
        SortableTableModel model = blocked ? blockModel : noBlockModel;
        // getSelectedRow is re-read on every pass because each removal shifts later rows up; the
        // loop stops once no selected row remains.
        while(table.getSelectedRow() > -1) {
            model.removeRow(table.getSelectedRow());
        }
    }

    /**
     * Edits the row that getSelectedRow returns, which is the lowest selected index, in a dialog
     * opened in edit mode with both tables' rows. A result that differs from the original, extra
     * fields included, replaces it: the old row is removed and the new one appended at the end. An
     * unchanged result leaves the table as it was.
     */
    protected void editDevice(JTable table, boolean isBlock) {

        SortableTableModel model = isBlock ? blockModel : noBlockModel;
        List<DeviceObject> selectedDevices = (List<DeviceObject>) Cast.cast(model.getAllRows());
        DeviceObject editDevice = (DeviceObject) Cast.cast(model.getRow(table.getSelectedRow()));

        SortableTableModel model2 = isBlock ? noBlockModel : blockModel;
        List<DeviceObject> selectedDevices2 = (List<DeviceObject>) Cast.cast(model2.getAllRows());

        MacDeviceSelectDialog dlg = new MacDeviceSelectDialog(selectedDevices, selectedDevices2, isBlock, true, editDevice);
        if (!dlg.isCancel()) {
            List<DeviceObject> resultListFromDlg = dlg.getSelection();
            if (resultListFromDlg != null) {
                for (DeviceObject updatedObj : resultListFromDlg) {
                    // The comparison includes extra fields, so a change to any of them alone still
                    // counts as an edit.
                    if (!updatedObj.isEqualsWithExtraFields(editDevice)) {
                        model.removeRow(table.getSelectedRow());
                        model.addRow(updatedObj);
                    }
                }
            }
        }
    }

    /**
     * @return JPanel populated with description info.
     */
    private JPanel getDescriptionPanel() {
        // Wraps the panel title and description in an AvTemplatePane that stretches across the
        // full width.
        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(new AvTemplatePane(title, description, false),
                  new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                         new Insets(0, 0, 0, 0), 0, 0));
        return panel;
    }

    /**
     * @return JPanel populated with a device table and its buttons.
     */
    private JPanel getDevicesPanel(final boolean isBlock, final JTable table, final JButton add, final JButton delete, final JButton edit) {

        // The model's column names, mapping and widths depend on isBlock, so each table gets its
        // own headers.
        initializeTable(table, table.getModel(), delete, edit, isBlock);
        // A right-click or double-click on the table goes to showPopupMenu through this listener.
        table.addMouseListener(getMouseListener(isBlock));
        add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Comparing the source with jBAddBlock gives true only for the blocked table's add
                // button, the same value as isBlock.
                addDevice(e.getSource() == jBAddBlock);
            }
        });
        delete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteDevice(isBlock);
            }
        });
        // Both callers pass an edit button, but tableSelected accepts a null one as well.
        if (edit != null) {
            edit.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    editDevice(table, isBlock);
                }
            });
        }
        JPanel buttonPanel = new JPanel();
        // Buttons appear in the order add, edit, delete, the same order as the popup menu items.
        UIUtilities.layoutButtonPanel(buttonPanel, new JButton[]{add, edit, delete}, 0, 4, true, false);

        String title = isBlock?
        				MessageResources
						.getInstance()
						.getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
								   "MacDeviceBlockPanel.label.BlockedDevices"):
						MessageResources
						.getInstance()
						.getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
								   "MacDeviceBlockPanel.label.DevicesExcludedromBlocking");
        String message = isBlock?
        				 MessageResources
						 .getInstance()
						 .getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
								    "MacDeviceBlockPanel.label.BlockedDevicesMess"):
						 MessageResources
						 .getInstance()
						 .getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
								    "MacDeviceBlockPanel.label.DevicesExcludedromBlockingMess");
        JScrollPane scrollPane = new JScrollPane();
        UiUtilities.setupScrollPane(scrollPane, table);
        // The scroll pane also gets the listener, so the popup opens on clicks below the rows;
        // showPopupMenu ignores double-clicks that do not come from the table itself.
        scrollPane.addMouseListener(getMouseListener(isBlock));

        JPanel panel = new JPanel(new GridBagLayout());

        panel.add(new AvTemplatePane(title, message, false),
                  new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                         new Insets(0, 0, 0, 0), 0, 0));
        // The table and its buttons are indented 20 pixels on each side beneath the section
        // heading.
        panel.add(scrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                                                     GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                     new Insets(0, 20, 0, 20), 0, 0));
        panel.add(buttonPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                                                      GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                      new Insets(0, 20, 0, 20), 0, 0));

        return panel;
    }

    /**
     * The checkboxes are stacked left-aligned and wrapped in the WEST slot of a BorderLayout, so
     * the group stays at the left edge instead of being centred.
     */
    private JPanel getNotifyPanel() {
       JPanel panel = new JPanel(new GridBagLayout());
       panel.add(jCbxLog, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
               GridBagConstraints.WEST, GridBagConstraints.NONE,
               new Insets(0,0,0,0), 0, 0));
       panel.add(jCbxNotify, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
               GridBagConstraints.WEST, GridBagConstraints.NONE,
               new Insets(0,0,0,0), 0, 0));

       JPanel wrapPanel = new JPanel(new BorderLayout());
       wrapPanel.add(panel, BorderLayout.WEST);
       return wrapPanel;

    }

    /**
     * Initialize specified table.
     */
    private void initializeTable(final JTable table, TableModel model, final JButton delete,
            final JButton edit, boolean isBlock) {

    	((SortableTableModel)model).setColumnNames(isBlock?BLOCK_COL_NAMES:NOBLOCK_COL_NAMES);
    	((SortableTableModel)model).setColumnMapping(isBlock?BLOCK_COLUMN_MAP:NOBLOCK_COLUMN_MAP);

        // Events marked as still adjusting are ignored, so the buttons update once per completed
        // selection change.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (e.getValueIsAdjusting()) {
                    return;
                }
                tableSelected(table, delete, edit);
            }});

        // Several rows can be selected at once, so one delete can remove all of them.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        Dimension size = table.getPreferredScrollableViewportSize();
        // The viewport is five rows tall and two-thirds of its default width; with Swing's default
        // width of 450 the width becomes 300, and a row height of 16 plus a margin of 1 gives a
        // height of 85.
        table.setPreferredScrollableViewportSize(new Dimension(size.width * 2 / 3, (table.getRowHeight() + table.getRowMargin()) * 5));
        // The fraction arrays are applied to the new viewport width, so each column gets its share
        // of that width.
        UIUtilities.setTableColumnWidth(table, isBlock?BLOCK_COL_SIZE:NOBLOCK_COL_SIZE, (int) table.getPreferredScrollableViewportSize().getWidth());
    }

    /**
     * Delete is enabled for one or more selected rows, and edit only for exactly one.
     */
    private void tableSelected(JTable table, JButton delete, JButton edit) {
        delete.setEnabled(table.getSelectedRowCount() > 0);
        if (edit != null) {
            edit.setEnabled(table.getSelectedRowCount() == 1);
        }
    }

   	/**
   	 * Both press and release are handled because the popup trigger fires on press on some
   	 * platforms and on release on others.
   	 */
   	private MouseListener getMouseListener(final boolean isBlock) {
   		return new MouseAdapter() {
   			// The table is chosen once when the listener is created; while it is disabled, clicks
   			// on it are ignored.
   			final JTable jtable = (isBlock)?jTBlock:jTNoBlock;

   			public void mousePressed(MouseEvent e) {
   				if (jtable.isEnabled()) {
   					showPopupMenu(e, isBlock);
   				}
   			}

   			public void mouseReleased(MouseEvent e) {
   				if (jtable.isEnabled()) {
   					showPopupMenu(e, isBlock);
   				}
   			}
   		};
   	}

   	private void showPopupMenu(MouseEvent e, boolean isBlock) {
   		JTable jtable = (isBlock)?jTBlock:jTNoBlock;
   		// A right-clicked row becomes the only selection; a click outside any row keeps the
   		// current selection.
   		if(e.isPopupTrigger()) {
   			// Select the row under the mouse, if any, before showing the menu
   			int rowIndex = jtable.rowAtPoint(e.getPoint());
   			if (rowIndex != -1) {
   				jtable.setRowSelectionInterval(rowIndex,rowIndex);
   			}
   			// A new menu is built on each trigger, so its item states match the selection at that
   			// moment.
   			MacDeviceBlockTablePopupMenu menu = new MacDeviceBlockTablePopupMenu(this, jtable, isBlock);
   			menu.show(e.getComponent(), e.getX(), e.getY());
   		} else if (e.getSource() == jtable) {
   			if (jtable.getSelectedRowCount() > 0 && e.getClickCount() == 2) {
   				editDevice(jtable, isBlock);
   			}
   		}
   	}

   	/**
   	 * Disabling the tables also turns off their popup menus and double-click editing, because the
   	 * mouse listeners check jtable.isEnabled.
   	 */
   	public void setReadOnly() {
   		jTBlock.setEnabled(false);
   		jBAddBlock.setEnabled(false);
   		jBDeleteBlock.setEnabled(false);
   		jTNoBlock.setEnabled(false);
   		jBAddNoBlock.setEnabled(false);
   		jBDeleteNoBlock.setEnabled(false);
   		jCbxLog.setEnabled(false);
   		jCbxNotify.setEnabled(false);
   	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.ralrora.scm.console.help.ContentSensitiveHelpPage#getContentSensitiveHelpToken()
	 */
	public String getContentSensitiveHelpToken() {
		// The token that selects this page in the context-sensitive help.
		return "sesm_policies_dialog_mac_hdp_device_block";
	}
}
