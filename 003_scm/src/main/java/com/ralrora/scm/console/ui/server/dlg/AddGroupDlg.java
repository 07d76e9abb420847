/*
 * Defines a modal Swing dialog for creating or editing a RADIUS server group, which consists of a
 * name and a table of RADIUS servers. The constructor builds the layout, fills the fields from an
 * existing group if one is given, centers the dialog and shows it. Afterwards the caller reads the
 * results through updateData or getRADIUSServerList. Server rows live in a ServerTableModel and
 * are added or changed through AddRADIUSServerDlg. The Edit and Remove buttons are enabled or
 * disabled from the table selection, and isValidate requires a trimmed name of 1 to 63 characters.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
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
import java.util.ArrayList;
import java.util.Collection;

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

/**
 * This dialog contains the UI controls for defining and updating a RADIUS server group.
 */

public class AddGroupDlg extends DialogBase {

	private static final long serialVersionUID = 2882814150775585599L;

	/**
	 * Inclusive bounds on the group name length. They are used by isValidate and the tooltip text,
	 * and MAX_NAME_LENGTH also caps the text field's document.
	 */
	private static final int MIN_NAME_LENGTH = 1;
	private static final int MAX_NAME_LENGTH = 63;
	
	private JTextField jTFName = new JTextField();
    private ServerTableModel serverModel = new ServerTableModel();
	
    private JTable jTServer = new JTable(serverModel);
	private JButton jBAdd = new JButton(UIText.get(5));
	private JButton jBRemove = new JButton(UIText.get(4354));
	private JButton jBEdit = new JButton(UIText.get(1024));
    
    /**
     * Passed to RadiusServerGroupObject.newInstance only when updateData has to create a group
     * because it received null.
     */
    private String enforcerGroup = null;
	
    /**
     * initialize and setData must run before setVisible(true), so the dialog already holds its
     * controls and data when it appears. The dialog is requested as modal through the true passed
     * to the base constructor.
     */
    public AddGroupDlg(RadiusServerGroupObject groupObj, String enforcerGroup) {
        super(Manager.getFrame(),
              MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddGroupDlg.title.addRadiusServerGroup"), true);
        
        this.enforcerGroup = enforcerGroup;
        
        initialize();
        setData(groupObj);
        UiUtilities.centerComponent(this);
        setVisible(true);
    }
    
    /**
     * A null argument yields a new group built for enforcerGroup. Otherwise the given object is
     * changed in place. The name is stored untrimmed, and the server collection is replaced by a
     * fresh list of the current table rows.
     */
    public RadiusServerGroupObject updateData(RadiusServerGroupObject groupObj) {
        if(groupObj == null) {
            groupObj = RadiusServerGroupObject.newInstance(enforcerGroup);
        }
        groupObj.setName(jTFName.getText());
        groupObj.setRadiusServers(convertCollectionType(serverModel.getModelData()));
        
        return groupObj;
    }
    
    /**
     * Each row object is cast. An element that is not a RadiusServerObject would throw
     * ClassCastException, so the model must only hold servers.
     */
    private Collection<RadiusServerObject> convertCollectionType(Collection<Object> objects) {
        Collection<RadiusServerObject> result = new ArrayList<RadiusServerObject>();

        for (final Object object : objects) {
            result.add((RadiusServerObject)object);
        }
        return result;
    }
    
    protected boolean isValidate() {
        
        boolean isValid = true;
        
        // The length is measured after trimming. For example, a name of three spaces trims to
        // length 0, which is below 1, so it is rejected even though the field is not empty.
        if(jTFName.getText().trim().length() < MIN_NAME_LENGTH
        		|| jTFName.getText().trim().length() > MAX_NAME_LENGTH) {
            Object obj[] = new Object[] {Integer.valueOf(MIN_NAME_LENGTH), Integer.valueOf(MAX_NAME_LENGTH)};
            
            String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddGroupDlg.msg.theNameFieldLengthShoudBe");
            // The message pattern's placeholders receive the bounds in array order: the minimum
            // first, then the maximum.
            String fm = MessageFormat.format(str, obj);
            
            JOptionPane.showMessageDialog(Manager.getFrame(), 
                    fm,
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddGroupDlg.msg.error"),
                    JOptionPane.ERROR_MESSAGE);
            
            // Validation stops at this first failure, after the error box has been shown to the
            // user.
            isValid = false;
        }
        
        return isValid;
    }
    
    public String getContentSensitiveHelpToken() {
        return "sesm_admin_servers_dialog_enforcement_properties_radius_server_group_add";
	}
    
    private void initialize() {
        getContentPane().setLayout(new GridBagLayout());
        getContentPane().add(getNamePanel(),
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(5, 5, 0, 5), 0, 0));
        getContentPane().add(getServerPanel(),
               new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                       GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                       new Insets(5, 5, 0, 5), 0, 0));
        getContentPane().add(getButtonPanel(), 
                new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 0, 0), 0, 0));
        
        // Splits the width in 10%, 80% and 10% shares across the name, host and port columns.
        UIUtilities.resizeColumns(jTServer, new float[] {0.1f, 0.8f, 0.1f}, 100.0f, false);
        // Sets the starting state of Edit and Remove before any selection exists. After this, the
        // selection listener keeps them current.
        EnforcerTableModelBase.updateButton(jTServer, jBEdit);
        EnforcerTableModelBase.updateButton(jTServer, jBRemove);
        // Pack must follow adding all panels so the preferred sizes, including the table viewport,
        // decide the dialog size.
        pack();
    }
    
    private JPanel getNamePanel() {
        
        // The document caps typed or pasted text at MAX_NAME_LENGTH characters. Its validator is
        // given the character set shown, with the flag false.
        RestrictedPlainDocument jTFNameDoc = new RestrictedPlainDocument(MAX_NAME_LENGTH);
        jTFNameDoc.setValidator("\"/\\*?<>|:", false);
        jTFName.setDocument(jTFNameDoc);
        Object obj[] = new Object[] {Integer.valueOf(MIN_NAME_LENGTH), Integer.valueOf(MAX_NAME_LENGTH)};
        String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddGroupDlg.msg.length");
        String fm = MessageFormat.format(str, obj);
        jTFName.setToolTipText(fm);
        
        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddGroupDlg.label.groupName")),
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.EAST, GridBagConstraints.NONE,
                        new Insets(0, 3, 0, 0), 0, 0));
        panel.add(jTFName,
                new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 0, 0), 0, 0));
        
        return panel;
    }
    
    private JPanel getServerPanel() {
        Dimension size = jTServer.getPreferredScrollableViewportSize();
        // The viewport is two thirds of the table's default width and exactly five rows tall. For
        // example, a row height of 16 plus a margin of 1 gives a height of 85 pixels.
        jTServer.setPreferredScrollableViewportSize(new Dimension(size.width * 2 / 3, (jTServer.getRowHeight() + jTServer.getRowMargin()) * 5));
        // Single selection means getSelectedRow names the one row that Edit and Remove act on.
        jTServer.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTServer.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
        
            public void valueChanged(ListSelectionEvent e) {
                EnforcerTableModelBase.updateButton(jTServer, jBEdit);
                EnforcerTableModelBase.updateButton(jTServer, jBRemove);
            }
        });

        jBAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jBAdd_actionPerformed(e);
            }            
        });
        
        jBRemove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jBRemove_actionPerformed(e);
            }            
        });
        
        jBEdit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jBEdit_actionPerformed(e);
            }            
        });
        
        final JPanel buttonPanel = new JPanel();
        UIUtilities.layoutButtonPanel(buttonPanel, new JButton[] {jBAdd, jBEdit, jBRemove}, 1, 3, true);

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddGroupDlg.title.radiusServer")));
        panel.add(new JScrollPane(jTServer),
            new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(5, 5, 5, 0), 0, 0));
        // The Add, Edit and Remove column sits to the right of the table, anchored to its bottom,
        // and does not stretch.
        panel.add(buttonPanel, 
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        
        return panel;
    }
    
    private void jBAdd_actionPerformed(ActionEvent e) {
        // A null argument opens the server dialog empty. On OK, updateData(null) builds a new
        // server object, which is appended as a row.
        AddRADIUSServerDlg dlg = new AddRADIUSServerDlg(null);
        if(dlg.isOk()) {
            serverModel.add(dlg.updateData(null));
        }
        
        // The server dialog is disposed whether it ended with OK or not.
        dlg.dispose();
    }
    
    private void jBRemove_actionPerformed(ActionEvent e) {
        // getSelectedRow returns -1 when no row is selected. The button may still fire in that
        // case, so the handler returns without changing the table.
        int selIndex = jTServer.getSelectedRow();
        if(selIndex == -1) {
            return;
        }

        // No row sorter is set on the table, so the selected view row is also the model index.
        serverModel.remove(selIndex);
    }
    
    private void jBEdit_actionPerformed(ActionEvent e) {
        int selIndex = jTServer.getSelectedRow();
        if(selIndex == -1) {
            return;
        }

        // The existing object is passed to the dialog and then to updateData. The row at selIndex
        // is then replaced with the object updateData returns.
        RadiusServerObject server = (RadiusServerObject)serverModel.getModelData(selIndex);
        AddRADIUSServerDlg dlg = new AddRADIUSServerDlg(server);
        if(dlg.isOk()) {
            serverModel.edit(selIndex, dlg.updateData(server));
        }
        dlg.dispose();
    }
    
    private void setData(RadiusServerGroupObject groupObj) {
        
        // A null group means add mode: the name stays blank and the table stays empty.
        if(groupObj == null) return;
        
        jTFName.setText(groupObj.getName());
        // reset replaces all table rows with a copy of the group's servers.
        serverModel.reset(convertToObjectCollection(groupObj.getRadiusServers()));
    }
    
    /**
     * Copies the servers into an Object-typed list, because the table model stores plain Objects.
     */
    private Collection<Object> convertToObjectCollection(Collection<RadiusServerObject> address) {
        Collection<Object> collecton = new ArrayList<Object>();
        collecton.addAll(address);
        return collecton;
    }
    
    /**
     * Returns an array of the current rows at the time of the call. Later table edits do not
     * change it.
     */
    public Object[] getRADIUSServerList() {
        return serverModel.getModelData().toArray();
    }

    /**
     * Displays one RadiusServerObject per row from the inherited list, in three columns: name,
     * address and authentication port.
     */
    private static class ServerTableModel extends EnforcerTableModelBase {

		private static final long serialVersionUID = 1L;

		public int getColumnCount() {
            return 3;
        }
        
        public String getColumnName(int columnIndex) {
            switch (columnIndex) {
            case 0:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddGroupDlg.column.name");
            case 1:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddGroupDlg.column.hostnameOrIP");
            // Any index other than 0 or 1 is treated as the port column. Only index 2 occurs,
            // since getColumnCount returns 3.
            default:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddGroupDlg.column.port");
            }
        }
        
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Each row is cast to RadiusServerObject, which relies on the outer dialog only ever
            // adding servers to this model.
            RadiusServerObject serverObj = (RadiusServerObject)list.get(rowIndex);
            switch (columnIndex) {
            case 0:
                return serverObj.getName();
            case 1:
                return serverObj.getRadiusServerAddress();
            // This default case supplies the port for column 2, matching getColumnName.
            default:
                return serverObj.getAuthPort();
            }
        }
    }
}
