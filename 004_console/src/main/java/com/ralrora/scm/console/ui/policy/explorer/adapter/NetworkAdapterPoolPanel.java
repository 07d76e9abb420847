/*
 * Shows the pool of network adapter groups as a two-column table and lets the user add, edit and
 * delete entries that are not system objects. refreshModel copies the list from
 * NetworkAdapterHandler.getAdaptersPool into the table model. The overridden getters hand the
 * column names, column mapping, widths, help token and HTML header to the base class. Add, edit
 * and delete go through CustomAdapterDialog and change groups on the NetworkInterfaceHandler
 * singleton, then call saveGroups and log a policy event. Every action reads the selection from
 * the inherited jTTable, and a ConsoleException shows an error and switches the frame to the login
 * panel.
 */
package com.ralrora.scm.console.ui.policy.explorer.adapter;

import com.ralrora.scm.common.configobject.schema.FwInterfaceContainer;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterface;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceGroup;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.common.util.ConfigObjectUtils;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.NetworkAdapterHandler;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.policy.explorer.common.NonAppliablePolicyPanelBase;
import com.ralrora.scm.console.ui.policy.explorer.common.PolicyApplyHelper;
import com.ralrora.scm.console.ui.policy.firewall.NetworkInterfaceHandler;
import com.ralrora.scm.console.ui.policy.firewall.dialog.CustomAdapterDialog;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.FwNetworkInterfaceObject;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.NetworkInterfaceGroupObject;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.HTMLUtilities;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

public class NetworkAdapterPoolPanel extends NonAppliablePolicyPanelBase
{
    private static final long serialVersionUID      = 1L;
    /**
     * Header labels for the two visible columns, read from the resource bundle once when the class
     * loads; this array, TABLE_COLUMN_MAP and TABLE_COLUMN_WIDTHS each hold two entries and must
     * stay the same length and order.
     */
    private static final String TABLE_COLUMN_NAME[] = { MessageResources.getInstance().
                                                        getString(
        "com.ralrora.scm.console.ui.policy.explorer.explorer",
        "NetworkAdapterPoolPanel.adapterName"),
                                                        MessageResources
                                                        .getInstance()
                                                        .getString(
                                                            "com.ralrora.scm.console.ui.policy.explorer.explorer",
                                                            "NetworkAdapterPoolPanel.networkInterfaceIndentification") };
    /**
     * The values 1 and 2 go unchanged to the base class through getTableColumnMapping, one per
     * visible column, so adding a column means growing all three arrays together.
     */
    private static final int TABLE_COLUMN_MAP[] = { 1, 2 };
    /**
     * The fractions share the table width, here half each, and add up to 1.0.
     */
    private static final float TABLE_COLUMN_WIDTHS[] = { 0.5f, 0.5f };
    // for HTML in pure chars
    private static String    htmlStrings[] = { MessageResources
                                               .getInstance()
                                               .getString(
                                                   "com.ralrora.scm.console.ui.policy.explorer.explorer",
                                                   "NetworkAdapterPoolPanel..html.networkAdapters"),
                                               MessageResources
                                               .getInstance()
                                               .getString(
                                                   "com.ralrora.scm.console.ui.policy.explorer.explorer",
                                                   "NetworkAdapterPoolPanel..html.aListOfNetworkAdapterIsStored") };
    /**
     * Built once during static initialization; this works only because htmlStrings is declared
     * above and static initializers run in textual order, so moving this field above htmlStrings
     * would read nulls. The stylesheet from HTMLUtilities is inlined into the head, and the two
     * localized strings fill the headline and the single table cell.
     */
    private static final String TITLE_DESCRIPTION = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">"
                                                      + "<HTML>"
                                                      + "  <HEAD>"
                                                      + "    <style type=\"text/css\">"
                                                      + HTMLUtilities.getStyleSheet()
                                                      + "    </style>"
                                                      + "  </HEAD>"
                                                      + "  <BODY>  "
                                                      + "    <P class=\"headline\">"
                                                      + htmlStrings[0]
                                                      + "      </P>"
                                                      + "      <TABLE width=100% border='0' cellspacing='1' align='left' valign='top'>"
                                                      + "        <TR>"
                                                      + "\t         <TD>"
                                                      + htmlStrings[1]
                                                      + "          </TD>"
                                                      + "        </TR>"
                                                      + "      </TABLE>"
                                                      + "  </BODY>"
                                                            + "</HTML>";

    public NetworkAdapterPoolPanel()
    {
        super();
        // The base constructor finishes before initialize runs, so the static column and header
        // data are already in place.
        initialize();
    }

    public String getContentSensitiveHelpToken()
    {
        // Fixed token passed back for context help; it does not change with the selected row.
        return "sesm_policies_pane_policy_components";
    }

    /**
     * Replaces the whole table content rather than merging, so rows deleted from the pool
     * disappear on the next refresh.
     */
    protected void refreshModel(SortableTableModel model)
        throws ConsoleException
    {
        // reload the adapter pool
        List<NetworkInterfaceGroupObject> adaptersPool = NetworkAdapterHandler
            .getAdaptersPool();
        // The new Vector copies the pool list, so later changes to that list do not show in the
        // model until refreshModel runs again; Cast.cast only changes the static type for the
        // Vector constructor.
        model.setDataVector(new Vector<NetworkInterfaceGroupObject>(
            (Collection<NetworkInterfaceGroupObject>) Cast.cast(adaptersPool)));
        // Fired after setDataVector so the table re-reads every row and its row count.
        model.fireTableDataChanged();
    }

    protected String getHTMLName()
    {
        // File name the base class receives for the HTML page of this panel.
        return "networkadapters_temp.htm";
    }

    protected String getTitleAndDescription()
    {
        return TITLE_DESCRIPTION;
    }

    protected String[] getTableColumnName()
    {
        return TABLE_COLUMN_NAME;
    }

    protected int[] getTableColumnMapping()
    {
        return TABLE_COLUMN_MAP;
    }

    protected float[] getTableColumnWidths()
    {
        return TABLE_COLUMN_WIDTHS;
    }

    protected int getItemType()
    {
        // The result follows the current selection through isActionEnabled: 132 when an editable
        // row is selected and 100 when nothing or a system row is selected.
        return isActionEnabled() ? 132
                                 : 100;
    }

    /**
     * Shared gate for doEdit, doDelete and getItemType; it is true only when a row is selected and
     * that row is not a system object.
     */
    protected boolean isActionEnabled()
    {
        int selIndex = jTTable.getSelectedRow();
        // getSelectedRow returns -1 when nothing is selected, and passing that to getRow would
        // fail, so it is handled first.
        if (selIndex == -1)
        {
            return false;
        }
        SortableTableModel model = (SortableTableModel) jTTable.getModel();
        // system adapters can't be edited or deleted
        return !((NetworkInterfaceGroupObject) model.getRow(selIndex))
            .isSystemObject();
    }

    // override the inherit action here
    protected void doAdd()
    {
        // A fresh interface object is marked as included before the dialog opens, so a new adapter
        // starts with that flag set.
        FwNetworkInterfaceObject netObj = new FwNetworkInterfaceObject();
        netObj.setInclude(true);
        // The dialog receives the trimmed names of all rows now shown, built by formNameArray, and
        // is opened for a new entry.
        CustomAdapterDialog dlg = new CustomAdapterDialog(netObj,
                                                          formNameArray(), true);
        try
        {
            // isOk is read as soon as the constructor returns; nothing is created or saved unless
            // it is true.
            if (dlg.isOk())
            {
                netObj = dlg.getNetworkInterfaceObject();
                // we really create a group object
                FwNetworkInterfaceGroup adapterGroup    = new FwNetworkInterfaceGroup();
                FwInterfaceContainer    adapterContainer = new FwInterfaceContainer();
                adapterContainer.addFwNetworkInterface(netObj
                    .getFwNetworkInterface());
                adapterGroup.setFwInterfaceContainer(adapterContainer);
                // Each added group gets a new GUID as its id; edits keep this id and
                // retrieveTableSelection matches rows by it.
                adapterGroup
                    .setId(new GUIDGenerator().getGUIDString());
                // The group takes the name typed in the dialog; doEdit later reads the name back
                // from the group, not from the interface.
                adapterGroup.setName(netObj.getOptName());
                NetworkInterfaceGroupObject adapterGroupObj = new NetworkInterfaceGroupObject(adapterGroup);
                adapterGroupObj.setDescription(netObj.
                                               getOptNetworkInterfaceDescString());
                
                // The group is first added to the handler, and only then does saveGroups persist
                // the handler's groups, so the new group is included in that save.
                NetworkInterfaceHandler.getInstance().addGroup(
                    adapterGroupObj);
                NetworkInterfaceHandler.getInstance().saveGroups();
                // The localized pattern gets the group name as argument 0; with a pattern such as
                // "Added {0}" and the name LAN, MessageFormat yields "Added LAN". The event is
                // logged with code 0 and the new group's id.
                String desc = MessageResources
                              .getInstance()
                              .getString(
                                  "com.ralrora.scm.console.ui.policy.explorer.explorer",
                                  "NetworkAdapterPoolPanel.Add.Description");
                Object[] obj = { adapterGroup.getName() };
                desc = MessageFormat.format(desc, obj);
                ConsoleLogger.logPolicyEvent(0,
                                             adapterGroup.getId(), desc, null);
            }
            // Runs on both the OK and the cancel path once the dialog has been handled.
            dlg.dispose();
        }
        catch (ConsoleException ex)
        {
            // Errors from addGroup or saveGroups show the exception text under the save-failed
            // title, after which the frame shows the login panel.
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                                          MessageResources
                                          .getInstance()
                                          .getString(
                                              "com.ralrora.scm.console.ui.policy.explorer.explorer",
                                              "NetworkAdapterPoolPanel.saveFailed"),
                                              JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
        }
    }

    // override the inherit action here
    protected void doEdit()
    {
        // if no editable row is selected, bypass this method
        if (!isActionEnabled())
        {
            // Reached with no selection or with a system row; the user gets a plain notice and
            // nothing is loaded.
            JOptionPane
                .showMessageDialog(Manager.getFrame(),
                                   MessageResources
                                   .getInstance()
                                   .getString(
                                       "com.ralrora.scm.console.ui.policy.explorer.explorer",
                                       "NetworkAdapterPoolPanel.cantEditNetworkAdapter"),
                                       MessageResources
                                       .getInstance()
                                       .getString(
                                           "com.ralrora.scm.console.ui.policy.explorer.explorer",
                                           "NetworkAdapterPoolPanel.editNetworkAdapter"),
                                           JOptionPane.PLAIN_MESSAGE);
            return;
        }
        // otherwise begin loading data
        SortableTableModel model   = (SortableTableModel) jTTable.getModel();
        NetworkInterfaceGroupObject          naObj   = (NetworkInterfaceGroupObject) model
            .getRow(jTTable.getSelectedRow());
        // Returns without a message if the row, its group, its container or the interface at index
        // 0 is missing; only index 0 is edited, which matches doAdd placing exactly one interface
        // in each group.
        if (naObj == null || naObj.getFwInterfaceGroup() == null
            || naObj.getFwInterfaceGroup().getFwInterfaceContainer() == null
            || naObj.getFwInterfaceGroup().getFwInterfaceContainer()
                .getFwNetworkInterface(0) == null)
            return;
        FwInterfaceContainer       interfaceCon = naObj.getFwInterfaceGroup()
            .getFwInterfaceContainer();
        // Kept as the reference for the change check below; the dialog works on the object
        // returned by getCopyOfObj instead.
        FwNetworkInterface oldNetInterface = naObj.getFwInterfaceGroup().
                                             getFwInterfaceContainer().
                                             getFwNetworkInterface(0);
        try
        {
            FwNetworkInterfaceObject netObj = new FwNetworkInterfaceObject(
                (FwNetworkInterface) PolicyHandler.getCopyOfObj(oldNetInterface));
            // The dialog shows the group's name, because in this pool the group name, not the
            // interface, carries the user-visible name.
            netObj.setOptName(naObj.getName());
            CustomAdapterDialog dlg = new CustomAdapterDialog(netObj,
                                                              formNameArray(),
                                                              true, true);
            if (dlg.isOk())
            {
                netObj = dlg
                         .getNetworkInterfaceObject();
                String oldName = naObj.getName();
                String newName = netObj.getOptName();
                // Saves only if the name changed or isEqualObj finds the edited interface differs
                // from oldNetInterface; pressing OK with nothing changed skips both the save and
                // the log entry. For example, renaming LAN to LAN2 with the same settings passes
                // the first test and is saved.
                if (!oldName.equals(newName) ||
                    !ConfigObjectUtils.isEqualObj(
                    netObj.getFwNetworkInterface(), oldNetInterface))
                {
                    // The name is set on the group object and the new interface replaces slot 0 of
                    // the container before saveGroups, so the save writes the edited values.
                    naObj.setName(newName);
                    interfaceCon.setFwNetworkInterface(0, netObj
                                                       .getFwNetworkInterface());
                    NetworkInterfaceHandler.getInstance().saveGroups();
                    String desc = MessageResources
                                  .getInstance()
                                  .getString(
                                      "com.ralrora.scm.console.ui.policy.explorer.explorer",
                                      "NetworkAdapterPoolPanel.Edit.Description");
                    Object[] obj = { naObj.getName() };
                    desc = MessageFormat.format(desc, obj);
                    // Logged with code 2 and the unchanged group id, using the new name in the
                    // message.
                    ConsoleLogger.logPolicyEvent(2,
                                                 naObj.getId(), desc, null);
                }
            }
            dlg.dispose();
        }
        catch (ConsoleException ex)
        {
            // Same handling as in doAdd: the exception text is shown, then the login panel.
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                                          MessageResources
                                          .getInstance()
                                          .getString(
                                              "com.ralrora.scm.console.ui.policy.explorer.explorer",
                                              "NetworkAdapterPoolPanel.saveFailed"),
                                              JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
        }
    }

    // override the inherit action here
    protected void doDelete()
    {
        // if no deletable row is selected, bypass this method
        if (!isActionEnabled())
        {
            // Guards against no selection and system rows, which must not be removed.
            JOptionPane
                .showMessageDialog(Manager.getFrame(),
                                   MessageResources
                                   .getInstance()
                                   .getString(
                                       "com.ralrora.scm.console.ui.policy.explorer.explorer",
                                       "NetworkAdapterPoolPanel.cantDeleteNetworkAdapter"),
                                       MessageResources
                                       .getInstance()
                                       .getString(
                                           "com.ralrora.scm.console.ui.policy.explorer.explorer",
                                           "NetworkAdapterPoolPanel.deleteAdapter"),
                                           JOptionPane.PLAIN_MESSAGE);
            return;
        }
        // ask the user to confirm the deletion
        int ret = UIUtilities
                  .confirmYesNoOptionDialog(
                      MessageResources
                      .getInstance()
                      .getString(
                          "com.ralrora.scm.console.ui.policy.explorer.explorer",
                                "NetworkAdapterPoolPanel.youAreAboutToDeleteOneAdapter"),
                                MessageResources
                                .getInstance()
                                .getString(
                                    "com.ralrora.scm.console.ui.policy.explorer.explorer",
                                    "NetworkAdapterPoolPanel.deleteAdapter"));
        // Any answer other than YES, including closing the dialog, cancels the delete.
        if (ret != JOptionPane.YES_OPTION)
        {
            return;
        }
        
        // an adapter still in use is not deleted
        SortableTableModel model   = (SortableTableModel) jTTable.getModel();
        NetworkInterfaceGroupObject          naObj   = (NetworkInterfaceGroupObject) model
            .getRow(jTTable.getSelectedRow());
        // An adapter that PolicyApplyHelper reports as in use is left in place and the method
        // returns before touching the handler.
        if (PolicyApplyHelper.isNetworkAdapterInUse(naObj))
            return;
        
        try
        {
            // The group is removed from the handler first and then the remaining groups are
            // persisted; the name and id for the log message come from naObj, which is still held
            // after the removal.
            NetworkInterfaceHandler.getInstance().deleteGroup(naObj);
            NetworkInterfaceHandler.getInstance().saveGroups();
            String desc = MessageResources
                          .getInstance()
                          .getString(
                              "com.ralrora.scm.console.ui.policy.explorer.explorer",
                              "NetworkAdapterPoolPanel.Delete.Description");
            Object[] obj = { naObj.getName() };
            desc = MessageFormat.format(desc, obj);
            // Logged with code 1.
            ConsoleLogger.logPolicyEvent(1, naObj
                                         .getId(), desc, null);
        }
        catch (ConsoleException ex)
        {
            // Same error handling as the other actions, reaching the frame through the
            // Manager.frame field instead of getFrame.
            JOptionPane.showMessageDialog(Manager.frame, ex.getMessage(),
                                          MessageResources
                                          .getInstance()
                                          .getString(
                                              "com.ralrora.scm.console.ui.policy.explorer.explorer",
                                              "NetworkAdapterPoolPanel.saveFailed"),
                                              JOptionPane.ERROR_MESSAGE);
            Manager.frame.showLoginPanel();
        }
    }

    protected String getPolicyTypeName()
    {
        // Localized title of this policy type, read from the same bundle as the other strings.
        return MessageResources.getInstance().
               getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
                         "NetworkAdapterPoolPanel.title");
    }
    
    /**
     * Collects the text of column 0 for every table row, trimmed, so "LAN " and "LAN" give the
     * same entry; each cell there must be a non-null String or the cast or trim throws. An empty
     * table yields an empty list.
     */
    private ArrayList<String> formNameArray()
    {
        ArrayList<String> nameArr = new ArrayList<String>();
        for(int i = 0; i < jTTable.getRowCount(); i++)
            nameArr.add(((String)jTTable.getValueAt(i, 0)).trim());
        return nameArr;
    }
    
    protected void retrieveTableSelection(TableRow selectedRow)
    {
    	// A null row means there is no earlier selection to restore, so the current selection is
    	// left as is.
    	if(selectedRow == null)
    		return;
    	
        NetworkInterfaceGroupObject selAdapter = (NetworkInterfaceGroupObject)
                                                                      selectedRow;
        SortableTableModel model = (SortableTableModel) jTTable.getModel();
    	// Scans rows in order and selects the first whose group id equals that of selectedRow;
    	// matching by id rather than by object finds the row again after refreshModel has put new
    	// objects in the model. If no id matches, the selection is not changed.
    	for(int i = 0; i < model.getRowCount(); i++)
    	{
    		NetworkInterfaceGroupObject adapter = (NetworkInterfaceGroupObject) model.getRow(i);
    		if(selAdapter.getFwInterfaceGroup().getId().equals(
    		       adapter.getFwInterfaceGroup().getId()))
    		{
    			// Selecting the single row i, followed by break, so at most one row ends up
    			// selected.
    			jTTable.setRowSelectionInterval(i, i);
    			break;
    		}
    	}
    }
}
