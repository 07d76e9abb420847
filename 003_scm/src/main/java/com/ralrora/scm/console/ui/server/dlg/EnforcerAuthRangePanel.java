/*
 * Builds a Swing panel for editing three lists of IP address entries in an enforcer policy's
 * authentication section: a client list paired with a checkbox, and a trusted internal list and a
 * trusted external list that take turns in one table, chosen with a combo box. setData copies the
 * policy's gateway enforcement data into three AuthRangeTableModel instances. The user edits those
 * models through an add dialog, a bulk text editor whose lines AuthRangeValidator parses, or
 * single-row removal. updateData then writes all three models back into the policy's auth section
 * object. The read-only flag given at construction disables every control after the layout is
 * built.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.GenericCheckBox;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.EnforcerAuthSectionObject;
import com.ralrora.scm.console.logicobject.EnforcerExternalIpRangeObject;
import com.ralrora.scm.console.logicobject.EnforcerGroupObject;
import com.ralrora.scm.console.logicobject.EnforcerInternalIpRangeObject;
import com.ralrora.scm.console.logicobject.EnforcerPolicyObject;
import com.ralrora.scm.console.logicobject.EnforcerSpecifiedClientOnlyObject;
import com.ralrora.scm.console.logicobject.GatewayEnforcementObject;
import com.ralrora.scm.console.logicobject.IpAddressRangeSubNetObject;
import com.ralrora.scm.console.logicobject.SiteObject;
import com.ralrora.scm.console.ui.util.TextValidator;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.renderer.CheckBoxRenderer;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.Utility;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * This class represents the IP Address range panel.
 * 
 */
public class EnforcerAuthRangePanel extends JPanel
                                   implements EnforcerPanel,ContentSensitiveHelpPage {

    private static final long serialVersionUID = 1L;
    
    // Client IP range table constants.
    private static final boolean ONLY_AUTH_CLIENT_WITH_THESE_IP = true;
    
    /**
     * Labels for the trusted-range combo box; index 0 must stay the internal range and index 1 the
     * external range, because the combo listener picks trustedInternalModel for index 0 and
     * trustedExternalModel otherwise, and addIPAddress passes the selected index on as the range
     * type.
     */
    private Object[] selRengeItems = {
    		MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
            "EnforcerAuthRangePanel.label.trustedInternalIPRange"),
            MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
            "EnforcerAuthRangePanel.label.trustedExternalIPRange")
    };
    
    /**
     * The checkbox state is saved together with the client list in updateData, and setData
     * restores it only when the section has a specified-client-only object.
     */
    private GenericCheckBox jCbxClient =
        new GenericCheckBox(MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                            "EnforcerAuthRangePanel.ckbox.onlyAuthenticateClients"),
                            ONLY_AUTH_CLIENT_WITH_THESE_IP); 
    /**
     * Rows of the client table; updateData writes them to the specified-client-only object and
     * setData fills them from it.
     */
    private AuthRangeTableModel clientModel = new AuthRangeTableModel();
    private JTable jTClient = new JTable(clientModel);
    private JButton jBClientAdd = new JButton(UIText.get(5));
    private JButton jBClientEdit = new JButton(UIText.get(1025));
    private JButton jBClientRemove =
        new JButton(UIText.get(4354));
    
    //Trusted IP range related individual variables.
    private JComboBox<Object> jCmbSelRange = new JComboBox<>(selRengeItems);
    /**
     * Trusted internal rows, shown in jTTrusted while combo index 0 is selected.
     */
    private AuthRangeTableModel trustedInternalModel = new AuthRangeTableModel();
    /**
     * Trusted external rows, shown in jTTrusted while combo index 1 is selected; both trusted
     * models stay in memory while the other one is on screen, so switching loses no edits.
     */
    private AuthRangeTableModel trustedExternalModel = new AuthRangeTableModel();
    /**
     * Starts on the internal model so the table matches the combo's initial selection of index 0;
     * the combo listener swaps the model later.
     */
    private JTable jTTrusted = new JTable(trustedInternalModel);
    private JButton jBTrustedAdd = new JButton(UIText.get(5));
    private JButton jBTrustedEdit = new JButton(UIText.get(1025));
    private JButton jBTrustedRemove =
        new JButton(UIText.get(4354));

    //ReadOnly flag.
    private boolean readOnly;

    /**
     * Constructor.
     *
     * @param readOnly ReadOnly flag
     */
    public EnforcerAuthRangePanel(boolean readOnly) {
        // The flag must be set before initialize so that setReadOnlyStatus, which runs last, can
        // override the button states that initialize sets through updateButton.
        this.readOnly = readOnly;
        initialize();
        setReadOnlyStatus();
    }

    /**
     * Default Constructor.
     */
    public EnforcerAuthRangePanel() {
        // A panel made this way is editable.
        this(false);
    }

    /**
     * Update the data in the given enforcer group/policy object
     * with data from this panel.
     * <p>
     * @param groupObj the enforcer group object
     *                 to update the data in
     * @param policyObj the enforcer policy object
     *               to update the data in
     * @param siteObj the site object
     */
    public void updateData(
        EnforcerGroupObject groupObj,
        EnforcerPolicyObject policyObj,
        SiteObject siteObj) {
    	
        // Passes true here, while setData passes false and handles a null result, so saving is
        // called with true and loading allows the gateway object to be absent.
        GatewayEnforcementObject gatewayObj = 
        	policyObj.getGatewayEnforcementObject(true);
        EnforcerAuthSectionObject sectionObj = gatewayObj.getAuthSectionObject();
        // The checkbox state and the client list are stored in one call, so they are saved
        // together.
        sectionObj.setSpecifiedClientOnlyObject(jCbxClient.isSelected(), 
        	convertToIpAddressRangeSubNetObjectCollection(clientModel.getModelData()));

        // Each model's rows become a new list, so later table edits do not change the collections
        // handed to the section object.
        sectionObj.setInternalIpRangeObject(convertToIpAddressRangeSubNetObjectCollection(
        		trustedInternalModel.getModelData()));
        sectionObj.setExternalIpRangeObject(convertToIpAddressRangeSubNetObjectCollection(
        		trustedExternalModel.getModelData()));
    }
    
    /**
     * Copies a model's rows into a new typed list by casting each element; an empty model gives an
     * empty list, and any element that is not an IpAddressRangeSubNetObject throws
     * ClassCastException.
     */
    private Collection<IpAddressRangeSubNetObject> convertToIpAddressRangeSubNetObjectCollection(Collection<Object> collection){
    	Collection<IpAddressRangeSubNetObject> address = new ArrayList<IpAddressRangeSubNetObject>();
    	Iterator<Object> itr = collection.iterator();
    	while(itr.hasNext()){
    		address.add((IpAddressRangeSubNetObject)itr.next());
    	}
    	return address;
    }

    /**
     * Initialize the components.
     */
    private void initialize() {
        // Client section in grid row 0 and trusted section in row 1, both with weight 1.0, so
        // extra height is shared between them.
        setLayout(new GridBagLayout());
        add(getClientPanel(),
            new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                   GridBagConstraints.BOTH,
                                   new Insets(5, 5, 0, 5), 0, 0));

        add(getTrustedPanel(),
            new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                                   GridBagConstraints.CENTER,
                                   GridBagConstraints.BOTH,
                                   new Insets(5, 5, 5, 5), 0, 0));

        // initTable gives both tables their column widths and checkbox renderer and editor; it
        // runs after the panel builders, which only size the viewports and attach listeners.
        initTable(jTClient);
        initTable(jTTrusted);
        // Sets the remove buttons' initial state before any selection event has fired.
        EnforcerTableModelBase.updateButton(jTClient, jBClientRemove);
        EnforcerTableModelBase.updateButton(jTTrusted, jBTrustedRemove);
    }

    /**
     * Get client enforcement range panel.
     */
    private JPanel getClientPanel() {
        // Initial client IP address table.
        Dimension size = jTClient.getPreferredScrollableViewportSize();
        // With JTable's default viewport of 450x400, a row height of 16 and a row margin of 1,
        // this gives 450*2/3 = 300 pixels wide and (16+1)*5 = 85 pixels high, room for five rows.
        jTClient.setPreferredScrollableViewportSize(
            new Dimension(size.width*2/3,
                          (jTClient.getRowHeight() +
                           jTClient.getRowMargin()) * 5));
        // Single selection matches removeIPAddress, which removes only the row returned by
        // getSelectedRow.
        jTClient.getSelectionModel().setSelectionMode(
            ListSelectionModel.SINGLE_SELECTION);
        jTClient.getSelectionModel().addListSelectionListener
            (new ListSelectionListener() {
                 public void valueChanged(ListSelectionEvent e) {
                     // Refreshes the remove button on each selection change, so its state follows
                     // the current selection.
                     EnforcerTableModelBase.updateButton(jTClient, jBClientRemove);
                 }
             });

        jBClientAdd.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The client table always edits clientModel, but addIPAddress still passes the
                    // trusted combo's index as the range type.
                    addIPAddress(clientModel);
                }
            });

        jBClientEdit.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Opens the bulk text editor bound to clientModel.
                    editAllIPAddress(clientModel);
                }
            });

        jBClientRemove.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Removes the selected client row.
                    removeIPAddress(jTClient);
                }
            });

        JPanel buttonPanel = new JPanel();
        UIUtilities.layoutButtonPanel(
            buttonPanel, new JButton [] {jBClientAdd, jBClientEdit, jBClientRemove},
            1, 3, true);

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(
            BorderFactory.createTitledBorder(
                MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                    "EnforcerAuthRangePanel.label.authenticateClientIPRange"))); 

        panel.add(jCbxClient,
                  new GridBagConstraints(0, 0, 5, 1, 0.0, 0.0,
                                         GridBagConstraints.WEST,
                                         GridBagConstraints.NONE,
                                         new Insets(0, 0, 0, 5), 0, 0));

        // The table spans grid columns 0 and 1 and takes all extra space, while the button column
        // sits at grid column 2, anchored to the bottom.
        panel.add(new JScrollPane(jTClient),
                  new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, 
                                         GridBagConstraints.CENTER,
                                         GridBagConstraints.BOTH,
                                         new Insets(5, 5, 5, 0), 0, 0));

        panel.add(buttonPanel,
                  new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                                         GridBagConstraints.SOUTH,
                                         GridBagConstraints.NONE,
                                         new Insets(0, 0, 0, 0), 0, 0));

        return panel;
    }

    /**
     *  Get trusted panel.
     */
    private JPanel getTrustedPanel() {
        // Initial the trusted IP address table.
        jCmbSelRange.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    // A JComboBox fires one DESELECTED event for the old item and one SELECTED
                    // event for the new one, so only SELECTED is handled to avoid swapping models
                    // twice.
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        int selIndex = jCmbSelRange.getSelectedIndex();
                        // Index 0 means internal and any other index external, following the order
                        // in selRengeItems.
                        TableModel tableModel = (selIndex == 0 ?
                                                 trustedInternalModel :
                                                 trustedExternalModel);
                        
                        // Swaps only when the model really changes, so the columns are not rebuilt
                        // for nothing when the same item is chosen again.
                        if (jTTrusted.getModel() != tableModel) {
                            jTTrusted.setModel(tableModel); 
                            // setModel makes JTable create new TableColumn objects, which lose the
                            // width, renderer and editor set earlier, so initTable must run again
                            // after each swap.
                            initTable(jTTrusted);
                        }
                    }
                }
            });
        Dimension size = jTTrusted.getPreferredScrollableViewportSize();
        jTTrusted.setPreferredScrollableViewportSize(
            new Dimension(size.width*2/3,
                          (jTTrusted.getRowHeight() +
                           jTTrusted.getRowMargin()) * 5));
        jTTrusted.getSelectionModel().setSelectionMode(
            ListSelectionModel.SINGLE_SELECTION);
        jTTrusted.getSelectionModel().addListSelectionListener
            (new ListSelectionListener() {
                 public void valueChanged(ListSelectionEvent e) {
                     EnforcerTableModelBase.updateButton(jTTrusted,
                                                         jBTrustedRemove);
                 }
             });

        jBTrustedAdd.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The model is read from the table at click time, so the trusted buttons act
                    // on whichever range the combo currently shows.
                    addIPAddress((EnforcerTableModelBase)jTTrusted.getModel());
                }
            });

        jBTrustedEdit.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Binds the bulk editor to the trusted model now shown; rows of the hidden
                    // range are left untouched.
                    editAllIPAddress((EnforcerTableModelBase)jTTrusted.getModel());
                }
            });

        jBTrustedRemove.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                   // Removes the selected row from whichever trusted model is on screen.
                   removeIPAddress(jTTrusted);
                }
            });

        JPanel buttonPanel = new JPanel();
        UIUtilities.layoutButtonPanel(
            buttonPanel,
            new JButton [] {jBTrustedAdd, jBTrustedEdit, jBTrustedRemove},
            1, 3, true);

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(
            BorderFactory.createTitledBorder(
                MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                    "EnforcerAuthRangePanel.label.trustedIPRange"))); 

        // Row 0 holds the range label and combo box; row 1 holds the table and buttons, laid out
        // like the client section.
        panel.add(new JLabel(MessageResources.getInstance().getString(
        		"com.ralrora.scm.console.ui.server.dlg.serverdialog",
        		"EnforcerAuthRangePanel.label.selectIPRange")),
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 8, 0, 0), 0, 0));
        panel.add(jCmbSelRange,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 0, 0, 0), 0, 0));
        panel.add(new JScrollPane(jTTrusted),
                  new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, 
                                         GridBagConstraints.CENTER,
                                         GridBagConstraints.BOTH,
                                         new Insets(5, 5, 5, 0), 0, 0));
        panel.add(buttonPanel,
                  new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                                         GridBagConstraints.SOUTH,
                                         GridBagConstraints.NONE,
                                         new Insets(0, 0, 0, 0), 0, 0));
        return panel;
    }

    /**
     * Add a new IP address to the given table mode.
     */
    private void addIPAddress(EnforcerTableModelBase model) {
    	// The combo index, 0 for internal and 1 for external, is passed to the dialog as the range
    	// type.
    	int selIpRangeType = jCmbSelRange.getSelectedIndex();
        AddIPRangeDlg dlg = new AddIPRangeDlg(false, null, selIpRangeType );

        // The model changes only when the user confirms the dialog; a cancelled dialog adds
        // nothing.
        if (dlg.isOk()) {
            model.add(dlg.getAddressObject());
        }

        // Disposed on both paths, so the dialog's window resources are released whether or not it
        // was confirmed.
        dlg.dispose();
    }

    /**
     * Edit all IP addresses of the given table model.
     */
    private void editAllIPAddress(EnforcerTableModelBase model) {
        // The dialog's instruction text is built from three message resources joined in order:
        // single address, range, then subnet.
        String instruction =
            MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                "EnforcerAuthRangePanel.html.singleIPAddress") +
            MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                "EnforcerAuthRangePanel.html.IPRange") +
            MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                "EnforcerAuthRangePanel.html.subnet");

        // The validator keeps a reference to the target model, so the rows it parses are written
        // into that same model.
        AuthRangeValidator validator = new AuthRangeValidator(model);
        IpEditAllDlg dlg = new IpEditAllDlg(instruction, validator);

        // Content is exported only on OK; the validator's exportContent is the step that replaces
        // the model's rows.
        if (dlg.isOk()) {
            dlg.exportContent();
        }

        dlg.dispose();
    }

    /**
     * Remove selected IP address from the given table.
     */
    private void removeIPAddress(JTable table) {
        EnforcerTableModelBase model = (EnforcerTableModelBase)table.getModel();
        // Acts on the table's current model, so for the trusted table it removes from whichever
        // range is shown.
        model.remove(table.getSelectedRow());
    }

    /**
     * Set tables widths and editors.
     */
    private void initTable(JTable table) {
        // Column 0, the enable checkbox, gets 10% of the width and column 1, the address text,
        // gets 90%.
        UIUtilities.resizeColumns(table, new float [] {0.1f, 0.9f}, 100.0f, false);

        TableColumn column = table.getColumnModel().getColumn(0);
        // Column 0 holds Boolean values from AuthRangeTableModel.getValueAt, so it is drawn and
        // edited as a checkbox, the only editable column.
        column.setCellRenderer(new CheckBoxRenderer(true));
        column.setCellEditor(new EnforcerTableCheckBoxEditor(table));
    }

    /**
     * Set ReadOnly status of all components.
     */
    private void setReadOnlyStatus() {
        // Each control, the range combo included, follows the single flag, so a read-only panel
        // can be viewed but not changed.
        jCbxClient.setReadOnly(readOnly);
        jTClient.setEnabled(! readOnly);
        jBClientAdd.setEnabled(! readOnly);
        jBClientEdit.setEnabled(! readOnly);
        jBClientRemove.setEnabled(! readOnly);
        jCmbSelRange.setEnabled(!readOnly);
        jTTrusted.setEnabled(! readOnly);
        jBTrustedAdd.setEnabled(! readOnly);
        jBTrustedEdit.setEnabled(! readOnly);
        jBTrustedRemove.setEnabled(! readOnly);
    }

    /**
     * Return true/false to indicate if the user entry information is
     * complete or not.
     *
     * @return true if the user entry information is all valid.
     */
    public boolean isValidate() {
        // Always returns true; the bulk editor checks input line by line in
        // AuthRangeValidator.isValidate instead.
        return true;
    }

    /**
     * Set data into the GUI.
     *
     * @param groupObj enforcer group object.
     * @param policyObj enforcer policy object.
     * @param siteObj site object.
     */
    public void setData(EnforcerGroupObject groupObj, EnforcerPolicyObject policyObj,
                        SiteObject siteObj) {
        // Passing false can yield null; in that case the method returns at once and every model
        // keeps its earlier rows.
        GatewayEnforcementObject gatewayObj = 
        	policyObj.getGatewayEnforcementObject(false);
        
        if (gatewayObj == null) {
            return;
        }
        EnforcerAuthSectionObject sectionObj = gatewayObj.getAuthSectionObject();
        
        // Each sub-object is checked for null on its own; a missing one leaves its model and, for
        // the client part, the checkbox unchanged.
        EnforcerSpecifiedClientOnlyObject clientOnlyObj = sectionObj.getSpecifiedClientOnlyObject();
        if(clientOnlyObj != null){
        	jCbxClient.setSelected(clientOnlyObj.isEnabled());
        	// reset replaces the model's rows with the object's addresses, passed through a raw
        	// Collection cast.
        	clientModel.reset((Collection)Cast.cast(clientOnlyObj.getAllAddresses()));
        }
        
        // Fills the internal trusted model, the one shown when combo index 0 is selected.
        EnforcerInternalIpRangeObject internalObj = sectionObj.getInternalIpRangeObject();
        if(internalObj != null){
        	trustedInternalModel.reset((Collection)
        			Cast.cast(internalObj.getAllAddresses()));
        }
        
        // Fills the external trusted model, the one shown when combo index 1 is selected.
        EnforcerExternalIpRangeObject externalObj = sectionObj.getExternalIpRangeObject();
        
        if(externalObj != null){
        	trustedExternalModel.reset((Collection)
        			Cast.cast(externalObj.getAllAddresses()));
        }
    }

    /**
     * Return the token for the content-sensitive help file.
     *
     * @return the token for the content-sensitive help file.
     */
    public String getContentSensitiveHelpToken() {
        // A fixed key that the help system uses to find this panel's help page.
        return "sesm_admin_servers_dialog_enforcement_properties_auth_range";
    }

    /**
     * Private enforcement range table model.
     *
     * It needs to keep a list of IpAddressRangeSubNetObject to serve
     * the enforcement range table.
     */
    private static class AuthRangeTableModel extends EnforcerTableModelBase {
        private static final long serialVersionUID = 7935568174554764175L;

        // Constructor.
        public AuthRangeTableModel() {
            super();
        }

        // Return total columns.
        public int getColumnCount() {
            // Two columns: 0 is the enable flag and 1 is the address string, matching the two
            // widths in initTable.
            return 2;
        }

        // ColumnHeader for each column in the table.
        public String getColumnName(int columnIndex) {
            // Any index other than 0 gets the address-range header.
            switch (columnIndex) {
                case 0:
                    return MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        "EnforcerAuthRangePanel.label.enable");
                default:
                    return MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        "EnforcerAuthRangePanel.label.ipAddressRange");
            }
        }

        // Set first column editable.
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Only the enable flag can be toggled in place; address text is changed through the
            // add dialog or the bulk editor.
            if (columnIndex == 0) {
                return true;
            } else {
                return false;
            }
        }

        // Return value for each cell on the table.
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Rows in the inherited list are cast to IpAddressRangeSubNetObject, so the model must
            // hold only that type.
            IpAddressRangeSubNetObject address =
                (IpAddressRangeSubNetObject)list.get(rowIndex);

            switch (columnIndex) {
                case 0:
                	return Boolean.valueOf(address.isEnabled());
                default:
                    return address.getAddressString();
            }
        }
    }

    /**
     * Private class: to validate IP address list edited in Edit All Dialog.
     */
    private static class AuthRangeValidator implements TextValidator
    {
        /**
         * Collects the objects isLineOk builds during isValidate; exportContent later writes this
         * list into the model, and isValidate clears it when a line fails.
         */
        private ArrayList<IpAddressRangeSubNetObject> validateAddress = 
        	new ArrayList<IpAddressRangeSubNetObject>();
        /**
         * Counter for the line being checked, shown in the error message when validation fails.
         */
        private int lineNumber;
        /**
         * Target model, read by importContent and replaced by exportContent.
         */
        private EnforcerTableModelBase model;

        public AuthRangeValidator(EnforcerTableModelBase model) {
            this.model = model;
        }

        /**
         * Import content from table model and show it into Edit All Dialog.
         *
         * @return Content in table model.
         */
        public String importContent() {
            // Writes one line per row: the enabled flag, a tab, and the address string, which is
            // the two-token form isLineOk accepts.
            StringBuffer buf = new StringBuffer();
            Iterator<Object> addresses = model.getModelData().iterator();

            while (addresses.hasNext()) {
                IpAddressRangeSubNetObject address =
                    (IpAddressRangeSubNetObject)addresses.next();
                buf.append(address.isEnabled() + "\t" + address.getAddressString() + "\n");
            }

            return buf.toString();
        }

        /**
         * Export content in Edit All Dialog and show it into table model.
         *
         * @param content Valid content in Edit All Dialog.
         * @return null, which means no error found.
         */
        public Collection<String> exportContent(String content) {
            // Ignores its content argument and installs the objects collected by the last
            // isValidate run, so isValidate must have succeeded on the same text first.
            model.reset((Collection)Cast.cast(validateAddress));
            return null;
        }

        /**
         * Return if Edit-All-Dialog has valid content.
         *
         * @param content Edit-All-Dialog content.
         * @return true if Edit-All-Dialog has valid content.
         */
        public boolean isValidate(String content) {
            // Null or empty text passes without any parsing; validateAddress keeps whatever it
            // already holds.
            if (content == null || content.length() == 0) {
                return true;  // Empty means removing all custom address.
            }

            // StringTokenizer skips empty tokens, so blank lines are never passed to isLineOk and
            // do not advance lineNumber.
            StringTokenizer tokens = new StringTokenizer(content, "\n");
            lineNumber = 0;

            while (tokens.hasMoreTokens()) {
                lineNumber++;

                if (! isLineOk(tokens.nextToken())) {
                    Object [] obj = new Object [] {Integer.valueOf(lineNumber) };
                    String str =
                        MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                            "EnforcerAuthRangePanel.msg.theIPAddressInLineIsNotValid");
                    String fm = MessageFormat.format(str, obj);
                    // Shows the error as a modal dialog over the console frame before returning
                    // false.
                    JOptionPane.showMessageDialog(
                        Manager.getFrame(),
                        fm,
                        MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                            "EnforcerAuthRangePanel.msg.error"),
                        JOptionPane.ERROR_MESSAGE);
                    // Drops the objects parsed from the lines before the bad one, so a failed pass
                    // leaves nothing for exportContent.
                    validateAddress.clear();
                    return false;
                }
            }

            return true;
        }

        /**
         * Return if content is valid.
         *
         * @param line line content.
         * @return true if content is valid.
         */
        private boolean isLineOk(String line) {
            // Lines starting with '#' are accepted as comments and add no address.
            if (line.length() == 0 || line.startsWith("#")) {
                return true;
            }

            StringTokenizer tokens = new StringTokenizer(line);

            if (tokens.countTokens() != 2) {
                return false;
            }

            // Check if address is enable or disable.
            String enable = tokens.nextToken();

            // Only the exact lowercase words are accepted, so "True" or "1" fails the line.
            if (! enable.equals("true") && ! enable.equals("false")) {
                return false;
            }
            
            // The value is already known to be "true" or "false", so this parse gives the matching
            // flag.
            boolean isEnabled = 
            	((Boolean)Boolean.valueOf(enable)).booleanValue();

            // Check if IP address is a single address, a range or a sub net.
            String ipAddress = tokens.nextToken().trim();
            // A '-' is checked before a '/', so an address that contains both is treated as a
            // range; an index of 0, a leading character, selects neither form.
            int rangeIndex = ipAddress.indexOf('-');
            int subnetIndex = ipAddress.indexOf('/');
            String firstAddress = ipAddress;
            String secondAddress = ipAddress;
            int addressType = 0;

            if (rangeIndex > 0) {
                // This is a IP range.
                addressType = 1;
                firstAddress = ipAddress.substring(0, rangeIndex).trim();
                secondAddress = ipAddress.substring(rangeIndex+1).trim();
            } else if (subnetIndex > 0) {
                // This is a sub net.
                addressType = 2;
                firstAddress = ipAddress.substring(0, subnetIndex).trim();
                secondAddress = ipAddress.substring(subnetIndex+1).trim();
            }

            // Both parts must pass the same address check, whatever the type.
            if (! Utility.isValidIPAddress(firstAddress) ||
                ! Utility.isValidIPAddress(secondAddress)) {
                return false;
            }

            // For IP range: check if range is valid.
            if (addressType == 1) {
                // Check the range value.
                long start = Utility.getIpLong(firstAddress);
                // Both ends are turned into numbers so the range order can be compared.
                long end = Utility.getIpLong(secondAddress);

                if (start > end) {
                    return false;
                }
            }

            // Stores the parsed entry with an empty string as the third argument, for
            // exportContent to install later.
            validateAddress.add(
                IpAddressRangeSubNetObject.newInstance(
                    addressType, isEnabled, "", firstAddress, secondAddress));

            return true;
        }
    }
}
