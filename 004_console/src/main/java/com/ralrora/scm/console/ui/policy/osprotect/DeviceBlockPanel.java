/*
 * Edits the device-blocking part of an application protection policy in a Swing panel. The panel
 * has a table of devices to block, a table of devices excluded from blocking, a log check box, and
 * a notification check box with a custom message. initDeviceData copies the policy's stored
 * settings and both device lists into the controls, and updateOpDeviceBlocker writes the controls
 * back into an OpAppProtectionPolicy, so a caller loads first and saves afterwards. The add
 * buttons open a device selection dialog that refuses devices already present in either table, and
 * the delete buttons remove the selected rows after a confirmation. The flag
 * deviceListsLoadFailed, shared by load and save, keeps the stored device lists untouched when
 * they could not be read.
 */
package com.ralrora.scm.console.ui.policy.osprotect;

import com.ralrora.scm.common.configobject.schema.AppProtectionSetting;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicy;
import com.ralrora.scm.common.configobject.schema.OpBlockedDeviceClassArray;
import com.ralrora.scm.common.configobject.schema.OpDeviceBlocker;
import com.ralrora.scm.common.configobject.schema.OpDeviceBlockerNotification;
import com.ralrora.scm.common.configobject.schema.OpExcludedDeviceArray;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.UsbDeviceHandler;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.AppProtectionPolicyObject;
import com.ralrora.scm.console.logicobject.DeviceObject;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.dialog.DeviceSelectDlg;
import com.ralrora.scm.console.ui.policy.osprotect.dialog.DeviceManagerNotificationMsgDlg;
import com.ralrora.scm.console.ui.util.CustomTableModel;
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
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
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
 * Implements ContentSensitiveHelpPage so the console can ask this page for its help token. Its
 * state lives in the Swing controls plus notifyMessage and deviceListsLoadFailed.
 */
public class DeviceBlockPanel extends JPanel implements ContentSensitiveHelpPage {
   private static final long serialVersionUID = -4401175411576031043L;

   /**
    * The table column size.
    */
   private static final float[] COL_SIZE = {.1F,.5F,.2F,.2F} ;
   /**
    * Header texts for both tables, in display order; initializeTable gives the same headers to the
    * blocked and the excluded table.
    */
   private static final String[] DEVICEMANAGER_COL_NAMES =
           { MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect","DeviceBlockPanel.column.DeviceName"),
             MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect","DeviceBlockPanel.column.Identification")};

   /**
    * Indices handed to the table models through TABLE_COLUMN_MAP and to the selection dialog in
    * addDevice.
    */
   public static final int INDEX_NAME         = 0;
   public static final int INDEX_ID           = 1;
   public static final int INDEX_INDEFICATION = 2;
   /**
    * Maps display column 0 to INDEX_NAME (0) and display column 1 to INDEX_INDEFICATION (2), so
    * INDEX_ID (1) gets no visible column; its length matches the two header names.
    */
   private static final int[] TABLE_COLUMN_MAP =
       {INDEX_NAME, INDEX_INDEFICATION};


   /**
    * All the labels .
    */
   private static final String description = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect","DeviceBlockPanel.description");
   /**
    * The static title and description feed the description pane; deleteDevice and getDevicesPanel
    * each declare a local named title that hides this field.
    */
   private static final String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect","DeviceBlockPanel.title");


   /**
    * Each model backs exactly one table: blockModel and jTBlock hold devices to block,
    * noBlockModel and jTNoBlock hold devices excluded from blocking.
    */
   private SortableTableModel blockModel = new SortableTableModel();
   private JTable jTBlock = new StripesTable(blockModel);
   private SortableTableModel noBlockModel = new SortableTableModel();
   private JTable jTNoBlock = new StripesTable(noBlockModel);
   /**
    * The add and delete buttons of the two tables share text keys but get different listeners in
    * getDevicesPanel.
    */
   private JButton jBAddBlock = new JButton(UIText.get(5));
   private JButton jBDeleteBlock = new JButton(UIText.get(769));
   private JButton jBAddNoBlock = new JButton(UIText.get(5));
   private JButton jBDeleteNoBlock = new JButton(UIText.get(769));
   private JCheckBox jCbxLog = new JCheckBox(UIText.get(2820));
   private JCheckBox jCbxNotify = new JCheckBox(UIText.get(3330));
   /**
    * Set to true only when reading the device lists from the policy throws; while it is true,
    * updateOpDeviceBlocker leaves the stored device arrays unchanged.
    */
   private boolean deviceListsLoadFailed = false;
   /**
    * Opens the custom message dialog; notifyTypeChanged keeps it enabled only while jCbxNotify is
    * checked.
    */
   private JButton jBNotify = new JButton(UIText.get(4619));
   /**
    * Extra notification text written to the policy on save; a load that finds a notification with
    * no text stores the empty string here, and the message dialog replaces it only when confirmed.
    */
   private String notifyMessage = "";


   /**
    * Creates an empty DeviceBlockPanel.
    */
   public DeviceBlockPanel() {
       // Builds all controls and wires their listeners; both tables stay empty until
       // initDeviceData is called.
       initialize();
   }

   private void initialize() {
       // Lays out four rows in one column: description, blocked table, excluded table, and the log
       // and notify options. The two tables get weight 1.0 in both directions, so they share extra
       // space equally; the other rows don't grow vertically.
       setLayout(new GridBagLayout());
       setBorder(BorderFactory.createEmptyBorder(5, 25, 5, 0));
       add(getDescriptionPanel(),
           new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                  GridBagConstraints.CENTER,
                                  GridBagConstraints.BOTH,
                                  new Insets(0, 0, 0, 0), 0, 0));
       add(getDevicesPanel(true,jTBlock,jBAddBlock,jBDeleteBlock),
           new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                                  GridBagConstraints.CENTER,
                                  GridBagConstraints.BOTH,
                                  new Insets(0, 0, 0, 0), 0, 0));
       add(getDevicesPanel(false,jTNoBlock,jBAddNoBlock,jBDeleteNoBlock),
           new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
                                  GridBagConstraints.CENTER,
                                  GridBagConstraints.BOTH,
                                  new Insets(5, 0, 0, 0), 0, 0));
       add(getNotifyPanel(),
           new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
                                  GridBagConstraints.CENTER,
                                  GridBagConstraints.HORIZONTAL,
                                  new Insets(30, 0, 0, 0), 0, 0));

   }

   /**
    * Populate the panel with the device data from OSProtect.
    *
    * @param opObj the osprotect object.
    */
   public void initDeviceData(AppProtectionPolicyObject opObj) {
       // Any level of the setting may be absent. When opObj, its setting or its device blocker is
       // null, the controls and tables keep their previous values, but the delete and notify
       // buttons are still updated at the end.
       if (opObj != null){
           AppProtectionSetting opSetting = opObj.getOptAppProtectionSetting();
           if (opSetting != null){
               OpDeviceBlocker deviceBlocker = opSetting.getOptOpDeviceBlocker();
               if (deviceBlocker != null){
                   // An explicitly stored value wins over the schema default; for example,
                   // getOptLogIt() returning null falls back to getDefLogIt().
                   boolean log = (deviceBlocker.getOptLogIt() == null)?deviceBlocker.getDefLogIt():deviceBlocker.getOptLogIt().booleanValue();
                   jCbxLog.setSelected(log);
                   OpDeviceBlockerNotification notification = deviceBlocker.getOptOpDeviceBlockerNotification();
                   if (notification != null){
                       boolean enabledNotification = (notification.getOptEnable() == null)?notification.getDefEnable():notification.getOptEnable().booleanValue();
                       jCbxNotify.setSelected(enabledNotification);
                       notifyMessage = notification.getOptAdditionalText();
                       if (notifyMessage == null)
                           notifyMessage = "";
                   }
                  // populate device table
				  blockModel.removeAll();
				  noBlockModel.removeAll();
				  // Reset the failure flag for this load after both tables are emptied, so a later
				  // successful load allows the lists to be saved again.
				  deviceListsLoadFailed = false;
				  try 
				  {
				  	// The handler returns devices grouped by key: "BLOCK" fills the blocked table
				  	// and "ALLOW" fills the excluded table. A missing key or a null result leaves
				  	// the matching table empty.
				  	Hashtable<String, ArrayList<DeviceObject>> lists =  UsbDeviceHandler.getDevicesFromOSProtecteionPolicy((OpAppProtectionPolicy)opObj.getSchemaObj(),0);
					if(lists != null)
					{
						ArrayList<DeviceObject>listDevices = lists.get("BLOCK");
						if(listDevices != null)
						{
							for(int i = 0; i < listDevices.size(); i++)
							{
								DeviceObject o = listDevices.get(i);
								blockModel.addRow(o);
							}
						}
						listDevices = lists.get("ALLOW");
						if(listDevices != null)
						{
							for(int i = 0; i < listDevices.size(); i++)
							{
								DeviceObject o = listDevices.get(i);
								noBlockModel.addRow(o);
							}
						}
						 
					} 
				  	
				  } catch(Exception ex)
				  {
					// The tables may be left empty or partly filled here; the flag tells
					// updateOpDeviceBlocker not to overwrite the stored lists with them.
					deviceListsLoadFailed = true;
					LoggerUtilities.logException(ex);
				  }  
               }
           }
       }
       // Runs on every call, even without data, so the delete buttons reflect the current
       // selection and the message button reflects the notify check box.
       tableSelected(jTBlock, jBDeleteBlock);
       tableSelected(jTNoBlock, jBDeleteNoBlock);
       notifyTypeChanged();
   }

   /**
    * Update the OpDeviceBlocker of the policy with the information
    * from this panel.
    *
    * @param policy the osprotect policy
    */
   public void updateOpDeviceBlocker(OpAppProtectionPolicy policy) {
       // Writes in two steps: the log and notification options are always written, and the device
       // arrays only when the lists loaded. Enable is set to TRUE on every save.
       if (policy == null)
           return;
       List<DeviceObject> listBlockedDevices = (List<DeviceObject>)Cast.cast(blockModel.getAllRows());
       boolean hasBlockedDevices = (listBlockedDevices.size() > 0);
       List<DeviceObject> listAllowedDevices =(List<DeviceObject>)Cast.cast(noBlockModel.getAllRows());
       boolean hasAllowedDevices = (listAllowedDevices.size() > 0);

       // Missing blocker and notification nodes are created and attached, so both exist under the
       // setting once this method has run past this point.
       AppProtectionSetting setting = policy.getAppProtectionSetting();
       OpDeviceBlocker deviceBlocker = setting.getOptOpDeviceBlocker();
       if (deviceBlocker == null){
           deviceBlocker = new OpDeviceBlocker();
           setting.setOptOpDeviceBlocker(deviceBlocker);
       }
       deviceBlocker.setOptEnable(Boolean.TRUE);
       deviceBlocker.setOptLogIt(jCbxLog.isSelected());
       OpDeviceBlockerNotification notification = deviceBlocker.getOptOpDeviceBlockerNotification();
       if (notification == null){
           notification = new OpDeviceBlockerNotification();
           deviceBlocker.setOptOpDeviceBlockerNotification(notification);
       }
       notification.setOptEnable(jCbxNotify.isSelected());
       notification.setOptAdditionalText(notifyMessage);

       // The stored device lists are kept as they are when they could not be read into the tables.
       if (deviceListsLoadFailed)
           return;

       // blocked devices
       OpBlockedDeviceClassArray blockedDevices = deviceBlocker.getOptOpBlockedDeviceClassArray();
       // The old array is removed before a new one is built, so an empty blocked table leaves no
       // blocked array at all rather than an empty one.
       if (blockedDevices != null)
           deviceBlocker.removeChild(blockedDevices);
       if (hasBlockedDevices){
           blockedDevices = new OpBlockedDeviceClassArray();
           blockedDevices.setOptEnable(Boolean.TRUE);
           deviceBlocker.setOptOpBlockedDeviceClassArray(blockedDevices);

           for (int i = 0; i < listBlockedDevices.size(); i++){
               DeviceObject device = listBlockedDevices.get(i);
               ObjReference ref = new ObjReference();
               // Each device becomes a reference by id, with the name DeviceToBeBlocked and the
               // target type OpDevice; for example, two rows with ids a and b give two references
               // in table order.
               ref.setName("DeviceToBeBlocked");
               ref.setTargetType("OpDevice");
               ref.setTargetId(device.getId());
               blockedDevices.addObjReference(ref);
           }
       }

       // allowed(excluded) devices
       OpExcludedDeviceArray allowedDevices = deviceBlocker.getOptOpExcludedDeviceArray();
       // Follows the same replace rule as the blocked array, with references named
       // DeviceToBeExcluded.
       if (allowedDevices != null)
           deviceBlocker.removeChild(allowedDevices);
       if (hasAllowedDevices){
           allowedDevices = new OpExcludedDeviceArray();
           allowedDevices.setOptEnable(Boolean.TRUE);
           deviceBlocker.setOptOpExcludedDeviceArray(allowedDevices);

           for (int i = 0; i < listAllowedDevices.size(); i++){
               DeviceObject device = listAllowedDevices.get(i);
               ObjReference ref = new ObjReference();
               ref.setName("DeviceToBeExcluded");
               ref.setTargetType("OpDevice");
               ref.setTargetId(device.getId());
               allowedDevices.addObjReference(ref);
           }
       }
   }


   /**
    * Add device into the passed in model.
    *
    * @param model
    */
   protected void addDevice(TableModel model, boolean isBlock) {
       // Rows of both tables are read so that a device can't be added to one list while it sits in
       // the other. The isBlock argument isn't read; the destination is the model passed in.
       List<DeviceObject> selectedBlockedDevices = (List<DeviceObject>)Cast.cast(blockModel.getAllRows());
       List<DeviceObject> selectedAllowedDevices = (List<DeviceObject>)Cast.cast(noBlockModel.getAllRows());

	   ArrayList<DeviceObject> selectedDevices = new ArrayList<DeviceObject>(selectedBlockedDevices);
	   selectedDevices.addAll(selectedAllowedDevices);
       final String[] tableColumnName =
         new String[]{ MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect","DeviceBlockPanel.column.DeviceName"),
                       MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect","DeviceBlockPanel.column.Identification")};
       // The dialog columns show the same two fields as the panel tables, with equal widths.
       final int[] tableColumnMap = new int[]{INDEX_NAME, INDEX_INDEFICATION};
       final float[] tableColumnWidth = new float[]{1, 1};
       String sTile = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect","DeviceBlockPanel.DeviceSelectionDlg.title");

       // The combined list of devices already in either table is handed to the dialog.
       DeviceSelectDlg dlg = new DeviceSelectDlg(sTile, tableColumnName, tableColumnMap, tableColumnWidth, selectedDevices,"ALL", 2);

       // On cancel nothing is added, but both tables are still refreshed below.
       if(dlg.isCancel()==false)
       {
          ArrayList<DeviceObject> resultListFromDlg = dlg.getSelection();
          for (int iResult=0; iResult<resultListFromDlg.size(); iResult++)
          {
              DeviceObject selectedObject=resultListFromDlg.get(iResult);
              if (selectedObject!=null)
              {
                 // The comparison list is built before this loop and isn't updated inside it, so
                 // it holds only the devices present when the dialog opened; matching uses
                 // DeviceObject.equals.
                 int count = selectedDevices.size();
                 boolean found = false;
                 for (int i = 0;  i < count; i++) {
                     DeviceObject row = selectedDevices.get( i);
                     if (row.equals(selectedObject)) {
                        String strPropertyName ="";
                         // The warning names the list that already holds the device. For example,
                         // if device X is in the blocked table and is picked again from either add
                         // button, the message names the blocked devices list and X is skipped.
                         if(selectedBlockedDevices.contains(row))
                         {
                            strPropertyName = "DeviceBlockPanel.label.BlockedDevices";
                         } else {
                            strPropertyName = "DeviceBlockPanel.label.DevicesExcludedromBlocking";
                         }
                         String strListName = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect", strPropertyName);
                         JOptionPane.showMessageDialog(
                            Manager.getFrame(),
                            MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect","DeviceBlockPanel.warning.DeviceAlreadyInList"), new Object[]{row.getName(),strListName}), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect","DeviceBlockPanel.title.Warning"),
                            JOptionPane.OK_OPTION);
                         found = true;
                         break;
                     }
                 }
                 // Only selections that are non-null and match no existing row reach the target
                 // model.
                 if (!found){
                    ((SortableTableModel) model).addRow(selectedObject);
                 }
              }
          }

       } // end selection is not cancelled



       // Both tables are rebuilt through UsbDeviceHandler.refreshDevices after every add attempt,
       // including cancelled ones.
       refreshDeviceInfo(blockModel);
       refreshDeviceInfo(noBlockModel);
   }

   /**
    * Delete selected device rows in the blocked or the excluded table.
    *
    * @param blocked true for the blocked table, false for the excluded table
    */
   protected void deleteDevice(boolean blocked) {
       // Nothing is removed unless the user answers Yes; closing the dialog counts as a no.
       String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect","DeviceBlockPanel.ConfirmDeleteDeviceID");
       String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect","DeviceBlockPanel.title.DelDeviceID");
       if (JOptionPane.showConfirmDialog(
                       Manager.getFrame(),
                       msg,
                       title, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
           return;
       }

       JTable table = blocked?jTBlock:jTNoBlock;
       SortableTableModel model = blocked?blockModel:noBlockModel;

       // Removes rows one at a time, always taking the first selected row, until the table reports
       // no selection; with multiple-interval selection this covers rows that aren't next to each
       // other.
       while (table.getSelectedRow() > -1)
           model.removeRow(table.getSelectedRow());
   }

   /*
    * @return "Devices Protection" description pannel.
    */
   private JPanel getDescriptionPanel() {
       // Wraps the page title and description in a template pane stretched across the width.
       JPanel panel = new JPanel(new GridBagLayout());
       panel.add(new AvTemplatePane(title, description, false),
           new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                  GridBagConstraints.WEST,
                                  GridBagConstraints.HORIZONTAL,
                                  new Insets(0, 0, 0, 0), 0, 0));
       return panel;
   }

   /*
    * Return panels for "BLOCKED DEVICE" and "ALLOW DEVICE"
    */
   private JPanel getDevicesPanel(final boolean isBlock,final JTable table,final JButton add,final JButton delete) {
       // The table's model is the SortableTableModel set in the field initializer, so column setup
       // here and rows added later go to the model that matches this table.
       initializeTable(table, table.getModel(),delete);
       // The same kind of popup listener is attached to the table and, further down, to its scroll
       // pane, so a popup trigger on the empty area under the rows also opens the menu.
       table.addMouseListener(getMouseListener(isBlock));
       add.addActionListener(
           new ActionListener() {
               public void actionPerformed(ActionEvent e) {
                   // addDevice adds into this table's model; the boolean passed here isn't read
                   // there.
                   addDevice(table.getModel(),e.getSource() != jBAddBlock);
               }
           });
       delete.addActionListener(
           new ActionListener() {
               public void actionPerformed(ActionEvent e) {
                   // The isBlock value captured when the panel was built picks which table to
                   // delete from.
                   deleteDevice(isBlock);
               }
           });

       JPanel buttonPanel = new JPanel();
       UIUtilities.layoutButtonPanel(buttonPanel,
                                     new JButton[]{add, delete}, 0, 4, true,
                                     false);


       String title = isBlock?MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect", "DeviceBlockPanel.label.BlockedDevices"):MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect", "DeviceBlockPanel.label.DevicesExcludedromBlocking");
       String message = isBlock?MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect", "DeviceBlockPanel.label.BlockedDevicesMess"):MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect", "DeviceBlockPanel.label.DevicesExcludedromBlockingMess");

       JScrollPane scrollPane = new JScrollPane();
       UiUtilities.setupScrollPane(scrollPane, table);
       scrollPane.addMouseListener(getMouseListener(isBlock));

       // Layout: the heading pane, then the scroll pane, which takes all extra height, then the
       // button row; the last two are indented 20 pixels on both sides.
       JPanel panel = new JPanel(new GridBagLayout());
       panel.add(new AvTemplatePane(title, message, false),
           new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                  GridBagConstraints.WEST,
                                  GridBagConstraints.HORIZONTAL,
                                  new Insets(0, 0, 0, 0), 0, 0));
       panel.add(scrollPane,
           new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                                  GridBagConstraints.CENTER,
                                  GridBagConstraints.BOTH,
                                  new Insets(0, 20, 0, 20), 0, 0));
       panel.add(buttonPanel,
           new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                                  GridBagConstraints.CENTER,
                                  GridBagConstraints.HORIZONTAL,
                                  new Insets(0, 20, 0, 20), 0, 0));
       return panel;
   }

   /*
    * Return the panel with the log and notification options.
    */
   private JPanel getNotifyPanel() {
       // Toggling the notify box enables or disables the message button at once.
       jCbxNotify.addActionListener(
           new ActionListener() {
               public void actionPerformed(ActionEvent e) {
                   notifyTypeChanged();
               }
           });
       jBNotify.addActionListener(
           new ActionListener() {
               public void actionPerformed(ActionEvent e) {
                   addDeviceNotificationMessage();
               }
           });

       JPanel panel = new JPanel(new GridBagLayout());
       panel.add(jCbxLog,
           new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                  GridBagConstraints.WEST,
                                  GridBagConstraints.NONE,
                                  new Insets(0, 0, 0, 0), 0, 0));
       panel.add(jCbxNotify,
           new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                  GridBagConstraints.WEST,
                                  GridBagConstraints.NONE,
                                  new Insets(0, 0, 0, 0), 0, 0));
       panel.add(jBNotify,
           new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                  GridBagConstraints.WEST,
                                  GridBagConstraints.NONE,
                                  new Insets(0, 0, 0, 0), 0, 0));
       // Anchoring at BorderLayout.WEST keeps the option controls at their preferred size on the
       // left instead of centred.
       JPanel wrapPanel = new JPanel(new BorderLayout());
       wrapPanel.add(panel, BorderLayout.WEST);
       return wrapPanel;
   }

   /*
    * Do the init work for the table in the passed in panel.
    */
   private void initializeTable(final JTable table,final TableModel model,final JButton delete) {
       ((SortableTableModel) model).setColumnNames(DEVICEMANAGER_COL_NAMES);
       ((SortableTableModel) model).setColumnMapping(TABLE_COLUMN_MAP);
       // Keeps the delete button in step with the selection; events still adjusting, as during a
       // drag, are skipped, so the check runs once the selection settles.
       table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
           public void valueChanged(final ListSelectionEvent e) {
               if (e.getValueIsAdjusting()) {
                   return; // won't check multiple times for one event.
               }
               tableSelected(table, delete);
           }
       });

       // Multiple intervals let deleteDevice remove several non-adjacent rows in one action.
       table.getSelectionModel().setSelectionMode(
           ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
       // Sizes the viewport to two thirds of the default width and five rows of height; for
       // example, a 450-pixel default width with a row height of 16 and a margin of 1 gives 300 by
       // 85 pixels.
       Dimension size = table.getPreferredScrollableViewportSize();
       table.setPreferredScrollableViewportSize(new Dimension(
           size.width * 2 / 3, 5 * (table.getRowHeight() + table.getRowMargin())));
       // Column widths are spread from COL_SIZE over that viewport width.
       UIUtilities.setTableColumnWidth(table, COL_SIZE,
                                       (int) table.getPreferredScrollableViewportSize().
                                       getWidth());
   }

   /*
    * Update the buttons when selections in table change. This is performed only once for
    * one selection event, multiple events prior to this time will not triger multiple
    * calls.
    */
   private void tableSelected(final JTable table,final JButton delete) {
       delete.setEnabled(table.getSelectedRowCount() > 0);
   }

   /*
    * Enable/Disable Custom Message button
    */
   private void notifyTypeChanged() {
       jBNotify.setEnabled(jCbxNotify.isSelected());
   }

   private void addDeviceNotificationMessage() {
       // The dialog starts with the current text; the text changes only when the user confirms,
       // and the dialog is disposed either way.
       DeviceManagerNotificationMsgDlg dlg = new DeviceManagerNotificationMsgDlg(notifyMessage);
       if (dlg.isOk()) {
           notifyMessage = dlg.getMessage();
       }
       dlg.dispose();
   }

   private void refreshDeviceInfo(final CustomTableModel model) {

       // Replaces the rows of the model with the handler's refreshed copies of those same devices.
       List<DeviceObject> selectedDevices = (List<DeviceObject>)Cast.cast(model.getAllRows());

        try
        {
           // The refresh runs before the model is cleared, so if it throws, the rows stay as they
           // were and the error is only logged.
           List<DeviceObject>newDevices = UsbDeviceHandler.refreshDevices(selectedDevices);

           model.removeAll();

           // A null or empty result leaves the table empty.
           if(newDevices == null || newDevices.size() < 1)
           {
              return;
           }

           Iterator<DeviceObject>it = newDevices.iterator();

           while(it.hasNext())
           {
               DeviceObject o = it.next();
             model.addRow(o);
           }
       } catch (final Throwable ex)
       {
           // Throwable is caught, so a failure while adding rows leaves the model partly filled
           // and is only logged instead of reaching the caller.
           LoggerUtilities.logException(ex);
       }
   }

   private MouseListener getMouseListener(boolean isBlock){
       // Both press and release are checked because platforms differ on which of them is the popup
       // trigger; a disabled table, as after setReadOnly, gets no menu.
       if (isBlock){
           return new MouseAdapter() {
               public void mousePressed(MouseEvent e) {
                   if (jTBlock.isEnabled()){
                       showPopupMenu(e);
                   }
               }
               public void mouseReleased(MouseEvent e) {
                   if (jTBlock.isEnabled()){
                       showPopupMenu(e);
                   }
               }
           };
       }else{
           return new MouseAdapter() {
               public void mousePressed(MouseEvent e) {
                   if (jTNoBlock.isEnabled()){
                       showNoBlockPopupMenu(e);
                   }
               }
               public void mouseReleased(MouseEvent e) {
                   if (jTNoBlock.isEnabled()){
                       showNoBlockPopupMenu(e);
                   }
               }
           };
       }
   }

   private void showPopupMenu(MouseEvent e) {
      if (e.isPopupTrigger()) {
         // Selects the row under the pointer first so the menu acts on that row; a click below the
         // last row (index -1) keeps the current selection.
         int rowIndex = jTBlock.rowAtPoint(e.getPoint());
         if (rowIndex != -1){
             jTBlock.setRowSelectionInterval(rowIndex, rowIndex);
         }
         // A new menu is built on each trigger, bound to this panel and the blocked table with the
         // flag true.
         DeviceBlockTablePopupMenu menu = new DeviceBlockTablePopupMenu(this,jTBlock,true);
         menu.show(e.getComponent(), e.getX(), e.getY());
      }
   }

   private void showNoBlockPopupMenu(MouseEvent e) {
      if (e.isPopupTrigger()) {
         // Mirrors showPopupMenu for the excluded table and passes false as the flag.
         int rowIndex = jTNoBlock.rowAtPoint(e.getPoint());
         if (rowIndex != -1){
             jTNoBlock.setRowSelectionInterval(rowIndex, rowIndex);
         }
         DeviceBlockTablePopupMenu menu = new DeviceBlockTablePopupMenu(this,jTNoBlock,false);
         menu.show(e.getComponent(), e.getX(), e.getY());
      }
   }

   /**
    * Disables both tables, their add and delete buttons, and both check boxes; since the mouse
    * listeners check isEnabled, popup menus stop appearing as well.
    */
   public void setReadOnly(){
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
       // Fixed token this page reports to the console's content-sensitive help.
       return "sesm_policies_dialog_hdp_device_block";
   }
}
