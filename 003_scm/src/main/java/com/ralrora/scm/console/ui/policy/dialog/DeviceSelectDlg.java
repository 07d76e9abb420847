/*
 * A modal dialog that lists devices from the USB device pool in a sortable table and lets the user
 * pick one or more of them. The constructor copies the column settings and normalizes the filter
 * type, then calls init. init builds the table and the buttons, fills the rows through refreshData
 * and shows the dialog, so in a normal Swing run the constructor blocks until the dialog closes.
 * Rows are kept or skipped depending on whether the device has an instance id, and devices whose
 * id is in the list passed in are left out. OK maps each selected row back to a device through the
 * name in column 0 and stores it for getSelection; Cancel only sets isCancel.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.configobject.schema.OpDevice;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.UsbDeviceHandler;
import com.ralrora.scm.console.logicobject.DeviceObject;
import com.ralrora.scm.console.ui.policy.common.ButtonPane;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DeviceSelectDlg extends JDialog
{

    private static final long serialVersionUID = 1L;


    /**
     * Stays null until OK is pressed, so after Cancel or a window close getSelection returns null,
     * except under AjaxSwing. Repeated OK presses append to the same list.
     */
    private ArrayList<DeviceObject> selectedDeviceList;
    /**
     * Devices to hide from the table, matched by getId; the caller's list reference is kept as
     * given.
     */
    private ArrayList<DeviceObject> intDeviceList;
    private JTable deviceTable;

    private JScrollPane scrollPane;

    private JButton okButton ;
    private JButton cancelButton ;
    private JPanel buttonPanel ;

    /**
     * Defaults to false, so closing with the window's close box leaves it false even though no
     * selection was made.
     */
    private boolean isCancel;
    private String[] tableColumnName;
    private int[] tableColumnMap;
    private float[] tableColumnWidth;
    private String selectType ;
    /**
     * A selection-mode constant passed straight to the table's selection model, for example single
     * or multiple interval selection.
     */
    private int selectionModel ;

    public DeviceSelectDlg(String sTitle, String[] tableColumnName, int[] tableColumnMap,
            float[] tableColumnWidth, ArrayList<DeviceObject> intList, String selectType, int selectionModel)
    {
        super(Manager.getFrame(), sTitle, true);

        intDeviceList = intList ;

        // The arrays are cloned so that later changes by the caller cannot alter this table's
        // columns; a null argument stays null.
        this.tableColumnMap = ( tableColumnMap == null ? null : tableColumnMap.clone() );
        this.tableColumnName = ( tableColumnName == null ? null : tableColumnName.clone() );
        this.tableColumnWidth = ( tableColumnWidth == null ? null : tableColumnWidth.clone() );

        this.selectType = selectType ;


        // Any other value, including null, falls back to "ALL". After this, selectType is never
        // null, so refreshData can call selectType.equals without a null check.
        if(!("Class".equals(selectType) || "Instance".equals(selectType) || "ALL".equals(selectType))){
            this.selectType = "ALL" ;
        }

        this.selectionModel = selectionModel ;

        // Must run last, because it builds the table from the column arrays and refreshData reads
        // selectType and intDeviceList.
        this.init();

    }

    private void init()
    {
        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(getScrollPaneTable(), BorderLayout.CENTER);
        this.getContentPane().add(this.getButtonPanel(), BorderLayout.SOUTH);

        this.setSize(new Dimension(600, 500));
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        UiUtilities.centerComponent(this);
        // Needs deviceTable, which getScrollPaneTable created a few lines above; called before
        // that, the model lookup would fail.
        this.refreshData();
        // Disabled after the rows are filled, so OK stays off until the user changes the selection
        // and the selection listener fires.
        this.okButton.setEnabled(false);
        this.setVisible(true);
    }

    /**
     * Creates the scroll pane and the table only once. The model gets the column names and
     * mapping, header clicks are wired for sorting, and the selection listener and selection mode
     * are attached before the columns are sized.
     */
    private JScrollPane getScrollPaneTable()
    {
        if (this.scrollPane == null)
        {
            this.scrollPane = new JScrollPane();
        }

        if (this.deviceTable == null)
        {
            this.deviceTable = new JTable();
            SortableTableModel model = new SortableTableModel();
            model.setColumnNames(this.tableColumnName);
            model.setColumnMapping(this.tableColumnMap);
            model.addMouseListenerToHeaderInTable(deviceTable);

            this.deviceTable.setModel(model);
            this.deviceTable.getSelectionModel().addListSelectionListener(getTableSelectionListener());
            this.deviceTable.getSelectionModel().setSelectionMode(this.selectionModel);

            this.deviceTable.getModel();

            UIUtilities.resizeColumns(this.deviceTable, this.tableColumnWidth, scrollPane
                    .getWidth());

        }
        this.scrollPane.getViewport().add(this.deviceTable);
        return this.scrollPane;
    }

    /**
     * Clears the model and rebuilds it from the current device pool. Example: with selectType
     * "Class", a device whose instance id is null or empty is shown and one with a non-empty id is
     * skipped; "Instance" does the reverse; "ALL" keeps both. Each remaining device is then
     * compared by id against every entry of intDeviceList. An exception stops the fill and is only
     * printed, so the table can be left half-filled.
     */
    protected void refreshData()
    {
        try
        {
            SortableTableModel fm = (SortableTableModel) deviceTable.getModel();
            fm.removeAll();
            DeviceObject deviceObject;
            ArrayList<OpDevice> list = UsbDeviceHandler.getDevicesFromPool() ;
            boolean find ;
            for (int i = 0; i < list.size(); i++)
            {
                 deviceObject = new DeviceObject((OpDevice)list.get(i));
                String id = deviceObject.getId();
                String deviceInsanceId = deviceObject.getDeviceInstanceId();

                // Null is mapped to the empty string so the two filters below treat a missing
                // instance id and an empty one the same way.
                if(deviceInsanceId == null){
                    deviceInsanceId = "";
                }

                if(selectType.equals("Class") && !"".equals(deviceInsanceId)){
                    continue ;
                }

                if(selectType.equals("Instance") && "".equals(deviceInsanceId)){
                    continue ;
                }

                find = false ;
                if(intDeviceList != null){
                    for (int j = 0; j < intDeviceList.size(); j ++ ) {
                        DeviceObject deviceObjectInt = (DeviceObject)intDeviceList.get(j);
                        String otherId = deviceObjectInt.getId();
                        if(id.equals(otherId))
                        {
                            find = true ;
                            break ;
                        }
                    }
                }

                // Only devices with no id match among the excluded ones reach the table.
                if(!find){
                    fm.addRow(deviceObject );
                }
            }

        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }



    /**
     * Builds the OK/Cancel bar once and keeps the button references that init and the selection
     * listener rely on. OK first collects the selection, then closes the dialog.
     */
    private JPanel getButtonPanel()
    {
        if (this.buttonPanel == null)
        {
            this.okButton = new JButton(UIText.get(3584));
            this.okButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    this_okAction(e);
                    dispose();
                }
            });

            this.cancelButton = new JButton(UIText.get(512));
            this.cancelButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Cancel sets the flag but leaves selectedDeviceList untouched.
                    isCancel = true;
                    dispose();
                }
            });

             JButton[] buttons =
            {
                okButton, cancelButton
            };
            this.buttonPanel = new ButtonPane(buttons, SwingConstants.RIGHT);
        }
        return this.buttonPanel;
    }

    public boolean isCancel()
    {
        return this.isCancel;
    }

    /**
     * Reads column 0 of each selected row as a device name and asks UsbDeviceHandler for the
     * matching device; names with no match are silently dropped. On any exception it prints the
     * trace, shows the message in an error box and switches the main frame to the login panel.
     */
    private void this_okAction(ActionEvent e)
    {
        try
        {
            if(selectedDeviceList == null){
                selectedDeviceList = new ArrayList<DeviceObject> ();
            }



            int[] iSelectedRow = this.deviceTable.getSelectedRows();
            for (int i = 0; i < iSelectedRow.length; i++)
            {
                // String.valueOf turns a null cell into the text "null", which is then looked up
                // like any other name.
                String deviceName = String.valueOf(deviceTable.getValueAt(iSelectedRow[i], 0));

                DeviceObject deviceObject =   UsbDeviceHandler.getDeviceByName(deviceName);
                if(deviceObject != null){
                    selectedDeviceList.add(deviceObject);
                }
            }

            this.isCancel = false;

            this.dispose();
        } catch (Exception ex)
        {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                            "DeviceSelectDlg.error.title"), JOptionPane.ERROR_MESSAGE);

            Manager.getFrame().showLoginPanel();
        }

    }

    /**
     * Created once by getTableSelectionListener and cached; marked transient so it is not
     * serialized with the dialog.
     */
    private transient ListSelectionListener tableSelectionListener;

    private ListSelectionListener getTableSelectionListener()
    {
        if(tableSelectionListener == null)
            tableSelectionListener = new ListSelectionListener(){

                public void valueChanged(ListSelectionEvent e)
                {
                    // Every selection event enables OK, including one that clears the selection,
                    // and nothing here disables it again.
                    DeviceSelectDlg.this.okButton.setEnabled(true);
                }

            };

        return tableSelectionListener;
    }

    /**
     * Under AjaxSwing, an empty list is returned instead of null when nothing was chosen, so
     * callers there never see null.
     */
    public ArrayList<DeviceObject> getSelection()
    {
        if (selectedDeviceList == null && AjaxSwingManager.isAjaxSwingRunning())
        {
            selectedDeviceList = new ArrayList<DeviceObject> ();
        }

        return this.selectedDeviceList ;
    }


}
