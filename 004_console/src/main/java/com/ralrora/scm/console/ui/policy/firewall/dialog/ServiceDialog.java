/*
 * Lets an administrator name a predefined network service and build its list of protocols, editing
 * a ProtocolContainerObject in place. The constructor checks shared-policy privileges, lays out
 * the name field, the protocol table and its buttons, loads the object's name and protocols, then
 * shows the dialog. Add, edit and delete change the container and the table model together, so the
 * table's row order matches the container's list. On confirmation, isValidate requires a non-empty
 * name that no other service in the current domain's pool uses and at least one protocol; commit
 * then writes only the name back.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.FwNetworkServiceGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkServicePool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.RawTcp;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.ProtocolContainerObject;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.ProtocolObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 *
 * The dialog to add/edit a predefined network services. It will contain a list of protocols.
 *
 */
public class ServiceDialog extends DialogBase {
    private static final long serialVersionUID = 1L;
    /**
     * Column headers are looked up once, when the class loads, and reused by every instance; the
     * order matches the two columns whose widths are split in initProtocolTable.
     */
    private static final String[] TABLE_COLUMN_NAME = {
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ServiceDialog.column.ProtocolType"),
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ServiceDialog.column.Content")};
    private JTextField jTFName = new JTextField(30);
    /**
     * Holds one row per ProtocolObject, and the protocol list checked by isValidate is read back
     * from here.
     */
    private SortableTableModel tableModel = new SortableTableModel();
    //Use stripesTable to show stripes on the table of the protocols added.
    private JTable jTProtocol = new StripesTable(tableModel);
    private JButton jBAdd = new JButton(UIText.get(5));
    private JButton jBDelete = new JButton(UIText.get(769));
    private JButton jBEdit = new JButton(UIText.get(1024));
    /**
     * The object being edited; protocol changes reach it as soon as each add, edit or delete is
     * confirmed, not only at commit, and callers read it back through getProtocolContainerObject.
     */
    private ProtocolContainerObject pcObj;


    /**
     * Construct a dialog with data.
     *
     * @param pcObj
     */
    public ServiceDialog(ProtocolContainerObject pcObj) {
        this(pcObj, false);
    }
    
    /**
     * The order matters: the title and the read-only state depend on the same privilege test, the
     * table must be built before setData fills its model, and the dialog is centred only after
     * initialize has packed it to its final size.
     */
    public ServiceDialog(ProtocolContainerObject pcObj, boolean isCheckPolicyEnforcement) {
        super(Manager.getFrame(), "", true);
        setTitle(createTitle(isCheckPolicyEnforcement));
        initialize(isCheckPolicyEnforcement);
        setData(pcObj);
        UiUtilities.centerComponent(this);
        setVisible(true);
    }
    
    /**
     * @return true to indicate the dialog is resizable.
     */
    @Override
    public boolean isResizable() {
        return true;
    }

    /**
     * Get the ProtocolContainerObject from the dialog.
     *
     * @return the ProtocolContainerObject edited by this dialog.
     */
    public ProtocolContainerObject getProtocolContainerObject() {
        return pcObj;
    }

    /**
     * Validate the user input based on the business rules.
     *
     * @return true if valid.
     */
    @Override
    protected boolean isValidate() {
        // The name is trimmed, so a name of only spaces counts as empty, and commit stores the
        // same trimmed form.
        String newName = jTFName.getText().trim();
        boolean isValid = true;
        String message = "";
        //either is empty, or duplicate.
        if (newName.length() == 0) {
            message = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                    "ServiceDialog.message.NameRequired");
            isValid = false;
        } else {
            // A ConsoleException from the pool lookup shows its own error and returns false right
            // away, skipping the invalid-name message below; if the exception asks for it, the
            // login panel is shown too.
            try {
                if (isNameDuplicate(newName)) {
                    message = MessageFormat.format(MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ServiceDialog.message.NamedServiceExists"),
                            new Object[] {newName});
                    isValid = false;
                }
            } catch (ConsoleException ex) {
                JOptionPane.showMessageDialog(Manager.getFrame(),
                        ex.getMessage(),
                        MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ServiceDialog.title.ConsoleError"),
                        JOptionPane.ERROR_MESSAGE);
                if(ex.needRelogin()){
                    Manager.getFrame().showLoginPanel();
                }
            
                return false;
            }
        }
        if (!isValid) {
            JOptionPane.showMessageDialog(Manager.getFrame(), message,
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                    "ServiceDialog.title.InvalidName"), JOptionPane.ERROR_MESSAGE);
            //move it in the UI thread to run so the selection wont be ignored.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    jTFName.requestFocus();
                }
            });
            return false;
        }
        //check if user specify the protocols
        Vector<TableRow> protocols = tableModel.getDataVector();
        if (protocols.size() == 0) {
            JOptionPane.showMessageDialog(Manager.getFrame(),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                    "ServiceDialog.message.SpecifyProtocol"), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                    "ServiceDialog.title.InvalidNetworkService"), JOptionPane.ERROR_MESSAGE);
            return false;
        } //else validation success.
        return true;
    }

    /**
     * Check if the newName is conflict with an existing predefined service.
     *
     * @param newName
     *            the new input service name.
     * @return true if the name already used.
     */
    protected boolean isNameDuplicate(String newName) throws ConsoleException {
        //get all predefined service, check its name/display name 
        //field to verify if the new name has already been taken.
        SemDomain currentDomain = DataobjectManager.getInstance().getCurrentSemDomain();
        // Scans the current domain's network service pool, taking only references whose target
        // type is null or "FwNetworkServiceGroup", and compares the new name with each target's
        // name and display name.
        ObjectPool objectPool = currentDomain.getObjectPool();

        FwNetworkServicePool networkServicePool = objectPool.getOptFwNetworkServicePool();
        // A domain with no service pool has nothing to clash with.
        if (networkServicePool == null) {
            return false;
        } 
        int serviceCount = networkServicePool.getObjReferenceCount();
        for (int i = 0; i < serviceCount; i++) {
            ObjReference ref = networkServicePool.getObjReference(i);
            if(ref != null){
                String type = ref.getTargetType();
                //the type could be empty.
                if(type == null || type.equals("FwNetworkServiceGroup")){
                    String targetId = ref.getTargetId();
                    // The looked-up object is cast to FwNetworkServiceGroup, so every reference
                    // accepted by the type check above is expected to point at one.
                    TopLevelObject serviceObj = DataobjectManager.getInstance().getObjectByGUID(type, targetId);
                    if(serviceObj != null){
                        String name = ((FwNetworkServiceGroup) serviceObj).getName();
                        // A service with no display name is compared by its name twice, so a name
                        // match alone is enough.
                        String displayName = ((FwNetworkServiceGroup) serviceObj).getOptDisplayName() == null ? 
                                              ((FwNetworkServiceGroup) serviceObj).getName() : 
                                              ((FwNetworkServiceGroup) serviceObj).getOptDisplayName();
                        if(name != null && name.equals(newName)
                                ||displayName != null && displayName.equals(newName)) {
                            //compare with the id of the service being edited. if they don't equal, then there is
                            //a conflict; otherwise no conflict.
                            FwNetworkServiceGroup currentServiceObj = pcObj.getServiceGroup();
                            String currentTargetId = currentServiceObj.getId();
                            if(currentTargetId.equals(targetId)){
                                return false;
                            } 
                            return true;   
                        }
                    }
                }
            }
        }
                
        return false;
    }

    /**
     * Set the name from the dialog into the network object.
     */
    @Override
    protected void commit() {
        // Only the name is copied here, because the protocol list has already been updated by each
        // add, edit and delete.
        pcObj.setName(jTFName.getText().trim());
    }

    @Override
    public String getContentSensitiveHelpToken() {
        // Token used to open the help page for this dialog.
        return "sesm_policies_dialog_network_services_add_network_services";
    }

    private void initialize(boolean isCheckPolicyEnforcement) {
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(getInnerPanel(), BorderLayout.CENTER);
        PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
        //if the shared policy is read-only for the current privileges, then this dialog should
        //be readonly.
        if(isCheckPolicyEnforcement && AdminACLUtils.isSharedPolicyReadOnly(context)){
            jTFName.setEnabled(false);
            jTProtocol.setEnabled(false);
            jBAdd.setEnabled(false);
            jBEdit.setEnabled(false);
            jBDelete.setEnabled(false);
            jBOk.setEnabled(false);
        }
        // setButtonEnabled runs after the layout, while the table is still empty, so Edit and
        // Delete start disabled; in read-only mode the disabled table keeps them off for good.
        pack();
        setButtonEnabled();
    }

    private JPanel getInnerPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 5));
        panel.add(getTopPanel(), BorderLayout.NORTH);
        panel.add(getTablePanel(), BorderLayout.CENTER);
        panel.add(getButtonPanel(), BorderLayout.SOUTH);
        return panel;
    }

    private JPanel getTopPanel() {
        // Caps the service name at 255 characters and hands the listed punctuation characters to
        // the document's validator.
        RestrictedPlainDocument doc = new RestrictedPlainDocument(255);
        doc.setValidator("\"/\\*?<>|:", false);
        jTFName.setDocument(doc);

        JPanel panel = new JPanel(new BorderLayout(10, 0));
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.add(new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ServiceDialog.label.ServiceName")),
                BorderLayout.WEST);
        panel.add(jTFName, BorderLayout.CENTER);
        return panel;
    }

    private JPanel getTablePanel() {
        initProtocolTable();
        JPanel panel = new JPanel(new BorderLayout(0, 5));
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
                .createEmptyBorder(5, 5, 5, 5), BorderFactory.createCompoundBorder(BorderFactory
                .createTitledBorder(MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ServiceDialog.title.Protocols")),
                BorderFactory.createEmptyBorder(5, 5, 5, 5))));
        panel.add(new JScrollPane(jTProtocol), BorderLayout.CENTER);
        panel.add(getTableButtonsPanel(), BorderLayout.SOUTH);
        return panel;
    }

    private JPanel getTableButtonsPanel() {
        // Each listener is registered once, because this panel is built only once per dialog
        // through initialize.
        jBAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addProtocol();
            }
        });
        jBDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteProtocol();
            }
        });
        jBEdit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editProtocol();
            }
        });

        JPanel panel = new JPanel();
        UIUtilities.layoutButtonPanel(panel, new JButton[] {jBAdd, jBEdit, jBDelete}, 0, 4, true,
                false);
        return panel;
    }

    private void initProtocolTable() {
        tableModel.setColumnNames(TABLE_COLUMN_NAME);
        tableModel.addMouseListenerToHeaderInTable(jTProtocol);
        jTProtocol.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        Dimension size = jTProtocol.getPreferredScrollableViewportSize();
        // The viewport height is ten rows, (row height + row margin) * 5 * 2; for example a
        // 16-pixel row with a 1-pixel margin gives 170 pixels. The default width is kept and
        // reused when the columns are sized below.
        jTProtocol.setPreferredScrollableViewportSize(new Dimension(size.width, (jTProtocol
                .getRowHeight() + jTProtocol.getRowMargin()) * 5 * 2));
        // disable auto resize so horizontal bars will show up when there are too 
        //many columns or rows
        jTProtocol.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTProtocol.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Keeps Edit and Delete in step with whether a row is selected.
                setButtonEnabled();
            }
        });
        jTProtocol.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // The enabled check stops a double click from opening the editor in read-only
                // mode, where the table is disabled.
                if (jTProtocol.isEnabled() && e.getClickCount() == 2) {
                    editProtocol();
                }
            }
        });

        // we have two columns. use the same widths for both columns.
        float[] columnWidthPercentage = new float[2];
        columnWidthPercentage[0] = 0.5f;
        columnWidthPercentage[1] = 0.5f;
        // Each column gets half of the viewport width taken before resizing.
        UIUtilities.resizeColumns(jTProtocol, columnWidthPercentage, size.width);
    }

    //initialize the data in the dialog.
    private void setData(ProtocolContainerObject pcObj) {
        this.pcObj = pcObj;
        // The table gets its own Vector holding the container's protocol objects, so adding or
        // removing rows does not touch the container's list directly; the container is kept in
        // step by the add, edit and delete methods instead.
        tableModel.setDataVector(new Vector<TableRow>(pcObj.getProtocolObjects()));
        jTFName.setText(pcObj.getName());
    }

    private void addProtocol() {
        // A new protocol starts as a default RawTcp; nothing is added to the container or the
        // table unless the user confirms ProtocolDialog with OK.
        RawTcp rawTcp = new RawTcp();
        ProtocolObject newProtocolObject = new ProtocolObject(rawTcp);
        ProtocolDialog dialog = new ProtocolDialog();
        dialog.setObject(newProtocolObject);
        if (dialog.isOk()) {
            ProtocolObject protocolObject = dialog.getProtocolObject();
            pcObj.addProtocolObject(protocolObject);
            tableModel.addRow(protocolObject);
            int rowCount = jTProtocol.getRowCount();
            // The new row is appended, so the last row is selected to show it.
            jTProtocol.setRowSelectionInterval(rowCount - 1, rowCount - 1);
            setButtonEnabled();
        }
    }

    private void editProtocol() {
        int index = jTProtocol.getSelectedRow();
        // With no row selected, getSelectedRow returns -1, so the user is told to pick one.
        if (index == -1) {
            JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                    "ServiceDialog.message.SelectProtocolForEdit"));
            return;
        }
        ProtocolObject protocolObject = (ProtocolObject) tableModel.getRow(index);
        try {
            //clone the original protocol object.
            ProtocolObject protocolObjCopy = protocolObject.getClone();
            ProtocolDialog dialog = new ProtocolDialog();
            dialog.setObject(protocolObjCopy);
            if (dialog.isOk()) {
                ProtocolObject newObject = dialog.getProtocolObject();
                //reset the old object, and set the modified object.
                pcObj.setProtocolObject(index, newObject, protocolObject);
                tableModel.setRow(index, newObject);
            }
        } catch (ConsoleException ex) {
            JOptionPane.showMessageDialog(Manager.getFrame(),
                    ex.getMessage(),
                    MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ServiceDialog.title.ConsoleError"),
                    JOptionPane.ERROR_MESSAGE);
            if (ex.needRelogin()) {
                Manager.getFrame().showLoginPanel();
            }
        }
    }

    private void deleteProtocol() {
        int index = jTProtocol.getSelectedRow();
        if (index == -1) {
            JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                    "ServiceDialog.message.SelectProtocolForDelete"));
            return;
        }
        String message = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                "ServiceDialog.message.ConfirmDeleteProtocol");
        // Confirm whether the user really wants to delete the selected items.
        int result = UIUtilities.confirmYesNoOptionDialog(message, MessageResources.getInstance()
                .getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                "ServiceDialog.title.DeleteProtocol"));

        // Nothing changes unless the user answers Yes.
        if (result == JOptionPane.YES_OPTION) {
            //get back protocol object based on selected index.
            ProtocolObject protocolObject = (ProtocolObject) tableModel.getRow(index);
            //delete the protocol object.
            pcObj.deleteProtocolObject(protocolObject);
            // remove the protocol from the protocol table.
            tableModel.removeRow(index);

            // Selection moves to the row that took the deleted row's place, or to the new last row
            // if the last row was deleted. For example, deleting index 2 of 3 rows leaves 2 rows
            // and selects index 1, while deleting the only row selects nothing.
            int count = jTProtocol.getRowCount();
            if (index < count) {
                jTProtocol.setRowSelectionInterval(index, index);
            } else if (index != 0) {
                jTProtocol.setRowSelectionInterval(index - 1, index - 1);
            }
            setButtonEnabled();
        }
    }

    private void setButtonEnabled() {
        // Edit and Delete need both an enabled table and a selected row; Add is never changed
        // here, so it stays as initialize left it.
        boolean isEnabled = jTProtocol.isEnabled() && (jTProtocol.getSelectedRowCount() > 0);
        jBDelete.setEnabled(isEnabled);
        jBEdit.setEnabled(isEnabled); 
    }
    
    private String createTitle(boolean isCheckPolicyEnforcement){
        PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
        // Uses the same privilege test as initialize, so the title says read-only exactly when the
        // inputs are disabled.
        if(isCheckPolicyEnforcement && AdminACLUtils.isSharedPolicyReadOnly(context)){
              return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ServiceDialog.readOnlyTitle");
        }
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ServiceDialog.title");
    }

}
