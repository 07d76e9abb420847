/*
 * A modal dialog for entering a RADIUS server group: a name, and a table of RADIUS server entries
 * backed by the inner ServerTableModel. The constructor lays out the panels, copies an optional
 * existing group into the fields, centres the dialog and shows it. Because it is modal, the
 * constructor returns only after the user closes it; callers then read the result through
 * updateData or getRADIUSServerList. The Add and Edit buttons open AddRADIUSServerDlg and write
 * its result into the model, and Remove deletes the selected row. A selection listener keeps the
 * Edit and Remove buttons in step with the table selection.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.RadiusServerGroupObject;
import com.ralrora.scm.console.logicobject.RadiusServerObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.UIText;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AddGroupDlg extends DialogBase
{
    /** Non valid name prompt. */
    private final static String NON_VALID_NAME = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddGroupDlg.msg.noValidName");

    /** Name field range. */
    private final int MIN_NAME_LENGTH = 1;
    /**
     * Also caps typed input through the name field's RestrictedPlainDocument, so the length check
     * in isValidate mostly catches names that are empty or blank after trimming.
     */
    private final int MAX_NAME_LENGTH = 63;

    /** RADIUS Server Group Name. */
    private JTextField jTFName = new JTextField();

    /** RADIUS servers table. */
    private ServerTableModel serverModel = new ServerTableModel();
    /**
     * The table reads all its rows from serverModel, so every add, edit or remove goes through the
     * model, never the table.
     */
    private JTable jTServer = new JTable(serverModel);

    /** Buttons to modify RADIUS server list. */
    private JButton jBAdd = new JButton(UIText.get(5));
    private JButton jBRemove = new JButton(UIText.get(4354));
    private JButton jBEdit = new JButton(UIText.get(1024));

    public AddGroupDlg(RadiusServerGroupObject groupObject)
    {
        // The final true makes the dialog modal, which is what lets setVisible below block.
        super(Manager.frame, MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddGroupDlg.title.addRadiusServerGroup"), true);

        // Must run before setData: getNamePanel replaces the name field's document, which would
        // discard any text set earlier.
        initialize();

        /* Set data. */
        setData(groupObject);

        UIUtilities.centerDlg(this);
        // Blocks until the modal dialog is closed, so all user interaction happens inside this
        // constructor call.
        setVisible(true);

    }

    /**
     * With null, a new group is created; otherwise the given group is changed in place and
     * returned. The name is stored as typed, not trimmed, even though validation trims it.
     */
    public RadiusServerGroupObject updateData(RadiusServerGroupObject groupObject)
    {
        if (groupObject == null)
        {
            groupObject = RadiusServerGroupObject.newInstance();
        }

        /* Update data. */
        groupObject.setName(jTFName.getText());
        groupObject.setRadiusServers(serverModel.getModelData());

        return groupObject;
    }

    public Object[] getRADIUSServerList()
    {
        // Returns the model's current entries as an array, in table row order.
        return serverModel.getModelData().toArray();
    }

    protected boolean isValidate()
    {
        boolean retval = true;

        /* Check group name. */
        if (jTFName.getText().trim().length() < MIN_NAME_LENGTH || jTFName.getText().trim().length() > MAX_NAME_LENGTH)
        {
            // Fills the message's two format arguments with 1 and 63, so the error states the
            // allowed range.
            Object[] args = new Object[] { new Integer(MIN_NAME_LENGTH), new Integer(MAX_NAME_LENGTH) };
            String nonValidNameErr = MessageFormat.format(
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        "AddGroupDlg.msg.theNameFieldLengthShoudBe"), args);
            JOptionPane.showMessageDialog(Manager.frame,
                    nonValidNameErr,
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                            "AddGroupDlg.msg.error"),
                    JOptionPane.ERROR_MESSAGE);
            retval = false;
        }

        return retval;
    }

    /**
     * Return the Content Sensitive Help Token for AddGroupDialog.
     * 
     * @return String Returns the Content Sensitive Help Token defined.
     */
    public String getContentSensitiveHelpToken()
    { return "sesm_admin_servers_dialog_enforcement_properties_radius_server_group_add"; }

    /**
     * Lay out the dialog components.
     */
    private void initialize()
    {
        // A single column of three rows: name panel, server panel, button panel.
        getContentPane().setLayout(new GridBagLayout());

        getContentPane().add(getNamePanel(),
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(5, 5, 0, 5), 0, 0));
        // The only row with weighty 1.0, so this panel gets all extra height when the dialog is
        // resized.
        getContentPane().add(getServerPanel(),
                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(5, 5, 0, 5), 0, 0));
        getContentPane().add(getButtonPanel(),
                new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 0, 0), 0, 0));

        // Splits the width roughly 10%/80%/10% across the name, address and port columns.
        UIUtilities.resizeColumns(jTServer, new float[] { 0.1f, 0.8f, 0.1f }, 100, false);

        /* Updated buttons. */
        EnforcerTableModelBase.updateButton(jTServer, jBEdit);
        // Sets the initial Edit and Remove state before any selection exists; the selection
        // listener repeats these calls on each change.
        EnforcerTableModelBase.updateButton(jTServer, jBRemove);
        // Packs only after all panels and column sizes are in place, so the preferred size
        // accounts for them.
        this.pack();

    }

    // Group Name:
    private JPanel getNamePanel()
    {
        // Limits the name to MAX_NAME_LENGTH characters as they are typed.
        RestrictedPlainDocument myDoc = new RestrictedPlainDocument(MAX_NAME_LENGTH);
        // Hands the document's validator the characters listed in this string; the boolean flag's
        // meaning belongs to RestrictedPlainDocument.
        myDoc.setValidator("\"/\\*?<>|:", false);
        // Replacing the document clears the field, which is why setData runs after initialize.
        jTFName.setDocument(myDoc);
        Object[] args = new Object[] { new Integer(MIN_NAME_LENGTH), new Integer(MAX_NAME_LENGTH) };
        jTFName.setToolTipText(MessageFormat.format(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddGroupDlg.msg.length"), args));
        JPanel jPName = new JPanel(new GridBagLayout());
        jPName.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                "AddGroupDlg.label.groupName")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 0, 0));
        jPName.add(jTFName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        return jPName;
    }

    // RADIUS Servers List
    private JPanel getServerPanel()
    {

        /* Resize table to 2/3 of its preferred width and 5 rows high. */
        Dimension d = jTServer.getPreferredScrollableViewportSize();
        // Uses two-thirds of the default preferred width and exactly five rows. With Swing's
        // defaults of 450 px width, 16 px rows and a 1 px margin, this gives 300 by 85 px.
        jTServer.setPreferredScrollableViewportSize(new Dimension((d.width * 2) / 3, (jTServer.getRowHeight() + jTServer
                .getRowMargin())
                * 5));

        /* Allow one selection at the time. */
        jTServer.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Single selection keeps getSelectedRow unambiguous for the Edit and Remove handlers.
        jTServer.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                EnforcerTableModelBase.updateButton(jTServer, jBEdit);
                EnforcerTableModelBase.updateButton(jTServer, jBRemove);
            }
        });

        jBAdd.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jBAdd_actionPerformed(e);
            }
        });

        jBRemove.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jBRemove_actionPerformed(e);
            }
        });

        jBEdit.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jBEdit_actionPerformed(e);
            }
        });

        JPanel btnPanel = new JPanel();
        UIUtilities.layoutButtonPanel(btnPanel, new JButton[] { jBAdd, jBEdit, jBRemove }, 1, 3, true);

        JPanel jPOptions = new JPanel(new GridBagLayout());
        jPOptions.setBorder(BorderFactory.createTitledBorder(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddGroupDlg.title.radiusServer")));
        // The scroll pane takes all extra space; the button column to its right keeps its size and
        // sits at the bottom.
        jPOptions.add(new JScrollPane(jTServer), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 5, 5, 0), 0, 0));
        jPOptions.add(btnPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        return jPOptions;
    }

    // Adds a RADIUS Server to the list
    private void jBAdd_actionPerformed(ActionEvent e)
    {
        // Passing null opens the server dialog without existing data. Its isOk is read right after
        // construction, and the dialog is disposed whether or not the user confirmed.
        AddRADIUSServerDlg svrDlg = new AddRADIUSServerDlg(null);
        if (svrDlg.isOk())
        {
            // updateData(null) yields a new server object, which is appended to the model.
            serverModel.add(svrDlg.updateData(null));
        }
        svrDlg.dispose();
    }

    // Removes a RADIUS Server from the list
    private void jBRemove_actionPerformed(ActionEvent e)
    {
        int row = jTServer.getSelectedRow();
        // -1 means nothing is selected; the guard holds even if the button's enabled state is out
        // of step.
        if (row == -1)
        {
            return;
        }
        serverModel.remove(row);
    }

    // Edits the selected RADIUS Server from the list
    private void jBEdit_actionPerformed(ActionEvent e)
    {
        int row = jTServer.getSelectedRow();
        if (row == -1)
        {
            return;
        }
        // Relies on the model holding only RadiusServerObject entries, as getValueAt also assumes.
        RadiusServerObject serverObject = (RadiusServerObject) serverModel.getModelData(row);
        AddRADIUSServerDlg svrDlg = new AddRADIUSServerDlg(serverObject);
        if (svrDlg.isOk())
        {
            // updateData changes serverObject itself, and edit then sets it back at the same row
            // so the table refreshes that row.
            serverModel.edit(row, svrDlg.updateData(serverObject));
        }
        svrDlg.dispose();
    }

    private void setData(RadiusServerGroupObject groupObject)
    {
        // A null group means a new group, so the name stays blank and the table stays empty.
        if (groupObject == null)
        {
            return;
        }

        /* Set name. */
        jTFName.setText(groupObject.getName());

        /* Set Server Model. */
        serverModel.reset(groupObject.getRadiusServers());

    }

    /**
     * Table Model for the RADIUS Servers Table
     */
    private class ServerTableModel extends EnforcerTableModelBase
    {
        /**
         * get Column Count
         * 
         * @return int
         */
        public int getColumnCount()
        {
            // Must match the three cases handled in getColumnName and getValueAt.
            return 3;
        }

        public String getColumnName(int col)
        {
            switch (col)
            {
            case 0:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        "AddGroupDlg.column.name");
            case 1:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        "AddGroupDlg.column.hostnameOrIP");
            // Column 2, and any index past it, gets the port heading.
            default:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        "AddGroupDlg.column.port");
            }
        }

        public Object getValueAt(int row, int col)
        {
            // list is inherited from EnforcerTableModelBase; row must lie within its size, or get
            // throws.
            RadiusServerObject obj = (RadiusServerObject) list.get(row);
            switch (col)
            {
            case 0:
                return obj.getName();
            case 1:
                return obj.getRadiusServerAddress();
            default:
                // Only the authentication port is shown in the port column.
                return obj.getAuthPort();
            }
        }

        /**
         * Column 1, the address, gets 80 and the other two get 10, roughly the same ratio as the
         * fractions given to resizeColumns.
         */
        public int getColumnWidth(int col)
        {
            switch (col)
            {
            case 1:
                return 80;
            default:
                return 10;
            }
        }
    }

}
