package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.rpc.SemLoginInfo;
import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.NetworkACL;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SubNet;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.ServerHandler;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.ServerObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.ListMessageBox;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.TextValidator;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Panel for "General" tab of Server properties.
 */
//
// This panel has a model that is the Server object. The panel gui is updated
// from this model when it is set.
//
// If the panel gui is edited, this edited state is not transferred to the model
// object until updateModel is called. updateModel should be called when the panel's
// state is deemed valid and the model is about to be committed to the database.
//
//
public class ServerGeneralPanel
    extends JPanel
    implements ContentSensitiveHelpPage {

	private static final long serialVersionUID = 1L;

	/**
	 * Loopback address checked by exact string comparison everywhere in this class, so any other
	 * spelling of a local address is treated like an ordinary entry.
	 */
	private static final String LOCAL_HOST = "127.0.0.1";

    /**
     * Radio button labels, read once from the dialog's resource bundle when the class loads.
     */
    private final static String GRANT = MessageResources.getInstance().getString
        ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerGeneralPanel.GrantedAccess");
    private final static String DENY = MessageResources.getInstance().getString
        ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerGeneralPanel.DeniedAccess");

    /**
     * Description editor of 4 rows by 20 columns, backed by a RestrictedPlainDocument built with
     * 1024.
     */
    private JTextArea jTADesc     = new JTextArea(new RestrictedPlainDocument(1024), "", 4, 20);
    /**
     * Grant starts selected, so grant-all mode is assumed until setModel chooses otherwise.
     */
    private JRadioButton  jRBGrant = new JRadioButton(GRANT, true);
    private JRadioButton  jRBDeny  = new JRadioButton(DENY);
    private JButton  jBAdd        = new JButton(UIText.get(5));
    private JButton  jBEdit       = new JButton(UIText.get(1024));
    private JButton  jBEditAll	  = new JButton(UIText.get(1025));
    private JButton  jBDelete     = new JButton(UIText.get(769));

    /**
     * One list per default mode, so toggling the radio buttons keeps each mode's entries apart
     * instead of mixing them; setModel replaces the matching one with the server's own ACL and the
     * other keeps its earlier contents.
     */
    private NetworkACL grantModeACL = new NetworkACL();
    private NetworkACL denyModeACL  = new NetworkACL();

    /**
     * Server being edited; set by setModel, read by updateModel, which therefore needs setModel to
     * have run.
     */
    private ServerObject model;

    /**
     * The table model points at whichever of the two per-mode ACLs is active, and add, edit,
     * delete and edit-all all reach the data through it.
     */
    private ACLTableModel tableModel = new ACLTableModel();
    private JTable jTACLTable = new StripesTable(tableModel);

    /**
     * Result of the last lockout check in isValidState; false until that check has run.
     */
    private boolean consoleAccessAllowed;
    /**
     * Popup menu and its items are built lazily by getPopupMenu, which initialize calls first so
     * that tableSelectionChanged can reach editMenu and deleteMenu.
     */
    private JPopupMenu popupMenu;
    private JMenuItem addMenu;
    private JMenuItem deleteMenu;
    private JMenuItem editMenu;
    private JMenuItem editAllMenu;
    
    protected boolean readOnly;


    /**
     * initialize builds the widgets before setReadOnlyStatus can disable them. The default modes
     * are tagged afterwards; the table shows no rows until setModel or a radio click hands it one
     * of these lists.
     */
    public ServerGeneralPanel(boolean readOnly) {
    	this.readOnly = readOnly;
        initialize();
        setReadOnlyStatus();

        denyModeACL.setDefaultMode( NetworkACL.DENY_ALL );
        grantModeACL.setDefaultMode( NetworkACL.GRANT_ALL );
    }
    
    /**
     * Editable variant.
     */
    public ServerGeneralPanel() {
		this(false);
	}

    //
    // Updates the model with the local values in panel.
    //
    public void updateModel() {

        //Update ServerObject.
        SemServer server = model.getSemServer();
        // Saved text is exactly what the text area holds, including an empty string.
        server.setOptDescription(jTADesc.getText());

        //Update console ACL.
        server.getConsoleNetworkACL().setNetworkACL(tableModel.getNetworkACL());
    }



    /**
     * Called on both press and release because Swing platforms differ on which of the two events
     * reports isPopupTrigger. The row under the pointer is selected first, so the popup's edit and
     * delete act on the row that was right-clicked. In read-only mode nothing happens at all.
     */
    protected void showPopup(MouseEvent event) {
        if (readOnly)
            return;
        
        final Point p = event.getPoint();
        final int row = jTACLTable.rowAtPoint( p );

        // rowAtPoint gives -1 below the last row; the existing selection is then left as it is.
        if (row != -1) {
            jTACLTable.setRowSelectionInterval( row, row );
        }

        if ( event.isPopupTrigger() ) {
            getPopupMenu().show(event.getComponent(), event.getX(), event.getY());
        }
    }

    /**
     * Created only on the first call; later calls return the same menu. The items use the same
     * UIText labels and actions as the side buttons.
     */
    protected JPopupMenu getPopupMenu() {
        if (popupMenu == null) {

            popupMenu = new JPopupMenu();

            editMenu = new JMenuItem(UIText.get(1024));
            editMenu.addActionListener(new AbstractAction() {
				private static final long serialVersionUID = 1L;
				public void actionPerformed(ActionEvent ex) {
                    edit();
                }
            });
            
            editAllMenu = new JMenuItem(UIText.get(1025));
            editAllMenu.addActionListener( new AbstractAction() {
				private static final long serialVersionUID = 1L;
				public void actionPerformed(ActionEvent ex) {
                    editAll();
                }
            });

            deleteMenu = new JMenuItem(UIText.get(769));
            deleteMenu.addActionListener( new AbstractAction() {
				private static final long serialVersionUID = 1L;
				public void actionPerformed(ActionEvent ex) {
                    delete(false);
                }
            });

            addMenu = new JMenuItem(UIText.get(5));
            addMenu.addActionListener( new AbstractAction() {
				private static final long serialVersionUID = 1L;
				public void actionPerformed(ActionEvent ex) {
                    add();
                }
            });

            popupMenu.add(addMenu);
            popupMenu.add(editMenu);
            popupMenu.add(editAllMenu);
            popupMenu.add(deleteMenu);

            // Syncs the new items' enabled state with the current selection, which is empty during
            // construction, so edit and delete start disabled.
            tableSelectionChanged();
        }
        return popupMenu;
     }
    
    /**
     * Disabling the table and every control blocks all editing in read-only mode; showPopup also
     * returns early in that mode.
     */
    protected void setReadOnlyStatus() {
		jTADesc.setEnabled(!readOnly);
		jRBGrant.setEnabled(!readOnly);
		jRBDeny.setEnabled(!readOnly);
		jBAdd.setEnabled(!readOnly);
		jBEdit.setEnabled(!readOnly);
		jBEditAll.setEnabled(!readOnly);
		jBDelete.setEnabled(!readOnly);
		jTACLTable.setEnabled(!readOnly);
	}


    /**
     * Stacks four rows in one grid column: description, access list, a note about local addresses,
     * and an empty filler panel whose vertical weight takes up spare height.
     */
    private void initialize() {

        //To init popupMenu and menuItems.
        getPopupMenu();

        setLayout(new GridBagLayout());

        add( getDescriptionPanel(),
                    new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                                                new Insets(5,5,5,5), 0, 0)

        );

        add( getMainAccessPanel(),
                    new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                                                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                                new Insets(5,5,5,5), 0, 0)
        );

        // Fixed explanatory text shown below the access list.
        DescriptionTextArea warning =new DescriptionTextArea(
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                "ServerGeneralPanel.LocalIpAllowed"));

        add( warning,
                    new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                                                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                                new Insets(5,5,5,5), 0, 0)

        );


        // Filler with weight 1.0 and a top inset of 25 so that extra space goes below the content
        // rather than stretching the description.
        add( new JPanel(),
                    new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
                                                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                                new Insets(25,5,5,5), 0, 0)

        );
    }



    /**
     * Turns on word wrapping so long descriptions break between words, then wraps the text area in
     * a scroll pane inside a titled border with 5-pixel inner padding.
     */
    private JPanel getDescriptionPanel() {

        jTADesc.setLineWrap(true);
        jTADesc.setWrapStyleWord(true);

        JPanel panel = new JPanel(new BorderLayout());

        panel.setBorder(BorderFactory.createCompoundBorder(
        		BorderFactory.createTitledBorder(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        "ServerGeneralPanel.title.Desc")),
                BorderFactory.createEmptyBorder(0, 5, 5, 5)
        ));

        panel.add(new JScrollPane(jTADesc), BorderLayout.CENTER );

        return panel;
    }

    private JPanel getMainAccessPanel() {

        //Adjust the preferred size of the table.
        final Dimension size = jTACLTable.getPreferredScrollableViewportSize();
        // Narrows the table to two thirds of its default width and sizes it to five rows; for
        // example a row height of 16 and a margin of 1 give a 85-pixel high viewport.
        jTACLTable.setPreferredScrollableViewportSize(new Dimension((size.width * 2)/3,
                                                    (jTACLTable.getRowHeight() + jTACLTable.getRowMargin()) * 5));

        // Single selection keeps edit and delete working on exactly one row index.
        jTACLTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Keeps the edit and delete buttons and menu items in step with whether a row is selected.
        jTACLTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent ex) {
                tableSelectionChanged();
            }
        });

        jTACLTable.addMouseListener(new MouseAdapter() {
            public void mousePressed( MouseEvent event ) {
                showPopup(event);
            }

            public void mouseReleased( MouseEvent event ) {
                showPopup( event );
            }

            //Double click will edit the selected row.
            public void mouseClicked( MouseEvent ex ){
                // A click count of two or more opens the edit dialog for the selected row, which
                // showPopup has already selected on press.
                if ( ex.getClickCount() >= 2) {
                    edit();
                }
            }
        });

        JScrollPane scrollPane = new JScrollPane();
        UiUtilities.setupScrollPane( scrollPane, jTACLTable );
        // Same press, release and double-click handling on the scroll pane itself, so the popup
        // also appears outside the table rows, for example with Add when the list is empty.
        scrollPane.addMouseListener( new MouseAdapter() {
            public void mousePressed( MouseEvent event ) {
                showPopup(event);
            }

            public void mouseReleased( MouseEvent event ) {
                showPopup( event );
            }

            public void mouseClicked( MouseEvent ex ){
                if ( ex.getClickCount() >= 2) {
                    edit();
                }
            }
        } );

        // Access-mode panel spans both columns on top; below it the table sits left and the
        // buttons right.
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        "ServerGeneralPanel.title.ConsAccessPerm")));
        panel.add( getAccessPanel(),
                    new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
                                                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                new Insets(0,5,0,5), 0, 0)

        );
        panel.add( scrollPane,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                            new Insets(0,5,5,0), 0, 0)
        );
        // The buttons' top inset equals the table header height, so the first button lines up with
        // the first data row instead of the header.
        panel.add( getButtonPanel(),
                    new GridBagConstraints(1, 1, 1, 1, 0.0, 1.0,
                                                GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                                                new Insets(jTACLTable.getTableHeader().getPreferredSize().height,
                                                5,0,5), 0, 0)

        );

        return panel;
    }


    /**
     * The button group makes Grant and Deny mutually exclusive. Both buttons route user clicks to
     * accessTypeChanged; setSelected does not fire action events, which is why setModel calls
     * accessTypeChanged itself.
     */
    private JPanel getAccessPanel() {

        //Add Listeners.
        ButtonGroup group = new ButtonGroup();
        group.add(jRBGrant);
        group.add(jRBDeny);

        jRBGrant.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent ae ) {
                accessTypeChanged();
            }
        } );

        jRBDeny.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent ae ) {
                accessTypeChanged();
            }
        } );

        JPanel panel = new JPanel(new GridBagLayout());

        panel.add( new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                        "ServerGeneralPanel.label.AccessStateForCons") ),
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                new Insets(0,3,0,0), 0, 0)
        );
        panel.add( jRBGrant,
                    new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                new Insets(0,0,0,0), 0, 0)
        );
        panel.add( jRBDeny,
                    new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                new Insets(0,0,0,0), 0, 0)
        );
        panel.add( new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                        "ServerGeneralPanel.label.Exceptions")),
                    new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                new Insets(0,3,0,0), 0, 0)
        );


        // Placing the grid in the west slot of a BorderLayout keeps it left-aligned at its
        // preferred width.
        JPanel wrapPanel = new JPanel(new BorderLayout());
        wrapPanel.add(panel, BorderLayout.WEST);
        return wrapPanel;
    }


    /**
     * Side buttons call the same methods as the popup items, so both paths behave alike.
     */
    private JPanel getButtonPanel() {

        /*  Add Listeners ------------------------------------------------------------------ */
        jBAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ex) {
                add();
            }
        });

        jBEdit.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent ex) {
                edit();
            }
        });
        
        jBEditAll.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent ex) {
        		editAll();
        	}
        });
        
        jBDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ex) {
                delete(false);
            }
        });
        
        JPanel panel = new JPanel();
        UIUtilities.layoutButtonPanel(
            panel,
            new JButton [] { jBAdd, jBEdit, jBEditAll, jBDelete },
            1,
            1,
            true,
            false );

        return panel;
    }



    private void accessTypeChanged() {

        if ( jRBDeny.isSelected() ) {
            //Add localhost to deny mode automatically.
            addLocalHostInDenyMode();

            tableModel.setNetworkACL(denyModeACL);
        }
        else {
            //Remove localhost from grant mode.
            removeLocalHostInGrantMode();

            tableModel.setNetworkACL(grantModeACL);
        }

        tableModel.fireTableDataChanged();
    }


    /**
     * Only edit and delete depend on a selection; add and edit-all stay as they are.
     */
    private void tableSelectionChanged() {
        boolean isEnabled = (jTACLTable.getSelectedRow() != -1);
        jBEdit.setEnabled(isEnabled);
        editMenu.setEnabled(isEnabled);
        jBDelete.setEnabled(isEnabled);
        deleteMenu.setEnabled(isEnabled);
    }



    /**
     * Show Add dialog and create an IP address.
     */
    private void add() {

        // The default mode picks the dialog wording: in grant-all mode a new entry is an exception
        // that is denied, so the Deny title and text are used, and otherwise the Allow ones.
        final Integer mode = tableModel.getNetworkACL().getDefaultMode();

        final String title = NetworkACL.GRANT_ALL.equals( mode )
            ? MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        "ServerGeneralPanel.title.DenyAccess")
            : MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        "ServerGeneralPanel.title.AllowAccess");

        final String description = NetworkACL.GRANT_ALL.equals( mode )
            ? MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        "ServerGeneralPanel.description.DenyAccess")
            : MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        "ServerGeneralPanel.description.AllowAccess");

        // Current rows in decompressed form, handed to the dialog; subnet rows appear as
        // "addr/mask" strings.
        final Set<String> ips = getAllIPAddresses();
        
        final AddIpDlg dlg = new AddIpDlg(title, null, description, ips);

        if ( dlg.isOk() ) {
            final String ip = dlg.getIP();
            if (ip.indexOf('/') != -1) {
                String ipPart   = ip.substring(0, ip.indexOf('/')).trim();
                String maskPart = ip.substring(ip.indexOf('/') + 1).trim();
                SubNet subnet = new SubNet();
                subnet.setNetAddr(ipPart);
                subnet.setNetMask(maskPart);
                tableModel.getNetworkACL().addSubNet(subnet);
            }
            else {
                //Test localhost in Grant access mode.
                if (isLocalHost( NetworkACL.GRANT_ALL, mode, ip )) {
                    return;
                }

                IpAddress newIP = new IpAddress();
                newIP.setContent(ip);
                tableModel.getNetworkACL().addIpAddress(newIP);
            }
            // Tells the table the row count changed; new IPs and subnets go at the end of their
            // own groups.
            tableModel.fireTableDataChanged();
        }
        dlg.dispose();
    }


    /**
     * Delete selected row from the table.
     */
    private void delete(boolean delSilent) {

        //Get selected row.
        final int rowIndex = jTACLTable.getSelectedRow();
        if ( rowIndex == -1 ) {
            return;
        }

        // Any answer other than Yes, or closing the dialog, cancels the delete. Silent mode is used
        // by edit when the kind of entry changes.
        if (!delSilent && JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(
                    Manager.getFrame(),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        "ServerGeneralPanel.ConfirmDeleteConsole"),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        "ServerGeneralPanel.title.ConfirmDel"),
                    JOptionPane.YES_NO_OPTION) ) {

            return;
        }

        NetworkACL acl = tableModel.getNetworkACL();

        // Rows list every IP address first and then every subnet, so with 3 IPs and 2 subnets row
        // 4 maps to subnet index 4 - 3 = 1.
        if ( acl.getIpAddressCount() > rowIndex) {

            IpAddress address = acl.getIpAddress(rowIndex);

            //Test localhost in Deny access mode.
            if (isLocalHost( NetworkACL.DENY_ALL, acl.getDefaultMode(), address.getContent() )) {
                return;
            }

            // The entry is detached through its parent object and not through the ACL's own remove
            // method.
            address.getParent().removeChild(address);
        }
        else {
            SubNet subnet = acl.getSubNet(rowIndex - acl.getIpAddressCount());
            subnet.getParent().removeChild(subnet);
        }

        tableModel.fireTableDataChanged();
    }

    /** Return a set of all IP addresses in the table */
    private Set<String> getAllIPAddresses(){
        Set<String> ips=new HashSet<String>();
        for (int i=0;i<tableModel.getRowCount();i++){
            String tableAddress = tableModel.getValueAt(i, 1).toString();
            ips.add((Utility.getDecompressedIpv6Addr(tableAddress)).toString());
        }

        return ips;
    }

    /**
     * Edit selected row.
     */
    private void edit() {

        //Get selected row.
        final int rowIndex = jTACLTable.getSelectedRow();
        if ( rowIndex == -1 ) {
            return;
        }

        final Integer mode = tableModel.getNetworkACL().getDefaultMode();

        // Same mode-dependent wording as add.
        final String title = NetworkACL.GRANT_ALL.equals( mode )
            ? MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        "ServerGeneralPanel.title.DenyAccess")
            : MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        "ServerGeneralPanel.title.AllowAccess");

        final String description = NetworkACL.GRANT_ALL.equals( mode )
            ? MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        "ServerGeneralPanel.description.DenyAccess")
            : MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        "ServerGeneralPanel.description.AllowAccess");

        NetworkACL acl = tableModel.getNetworkACL();

        IpAddress address = null;
        SubNet subnet = null;

        String ipAddress = null;
        if ( acl.getIpAddressCount() > rowIndex) {

            address = acl.getIpAddress(rowIndex);

            //Test localhost in Deny access mode.
            if (isLocalHost( NetworkACL.DENY_ALL, acl.getDefaultMode(), address.getContent() )) {
                return;
            }

            ipAddress = address.getContent();
        }
        else {
            subnet = acl.getSubNet(rowIndex - acl.getIpAddressCount());
            // A subnet row is shown for editing as "netAddr/netMask", the same text as the table
            // column.
            ipAddress = subnet.getNetAddr() + "/" + subnet.getNetMask();
        }
        // The set includes the edited row's own address.
        final Set<String> ips = getAllIPAddresses();
        final AddIpDlg dlg = new AddIpDlg(title, ipAddress, description, ips);

        if (dlg.isOk()) {

            final String ip = dlg.getIP();

            //Test localhost in Grant access mode.
            if (isLocalHost( NetworkACL.GRANT_ALL, mode, ip )) {
                return;
            }

            if (ip.indexOf('/') != -1 && subnet != null) {
                String ipPart   = ip.substring(0, ip.indexOf('/')).trim();
                String maskPart = ip.substring(ip.indexOf('/') + 1).trim();
                subnet.setNetAddr(ipPart);
                subnet.setNetMask(maskPart);
            }
            else if (ip.indexOf('/') != -1 && subnet == null) {
                //remove the one item
                delete(true);
                //then add a new line
                String ipPart   = ip.substring(0, ip.indexOf('/')).trim();
                String maskPart = ip.substring(ip.indexOf('/') + 1).trim();
                SubNet newSubnet = new SubNet();
                newSubnet.setNetAddr(ipPart);
                newSubnet.setNetMask(maskPart);
                tableModel.getNetworkACL().addSubNet(newSubnet);
            }
            else if (ip.indexOf('/') == -1 && address != null) {
                address.setContent(ip);
            }
            else {
                //remove the one item
                delete(true);
                //then add a new line
                IpAddress newIP = new IpAddress();
                newIP.setContent(ip);
                tableModel.getNetworkACL().addIpAddress(newIP);
            }
            tableModel.fireTableDataChanged();
        }
        dlg.dispose();
    }


    /**
     * Edit/Set all the IP addresses using one text area.
     */
    private void editAll() {

        final String instruction = MessageResources.getInstance().getString(
        		"com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerGeneralPanel.html.InstructionText");
        final IpValidator validator = new IpValidator();

        final IpEditAllDlg dlg = new IpEditAllDlg(instruction, validator);

        if ( dlg.isOk() ) {
            dlg.exportContent();
        }

        dlg.dispose();
    }


    /**
     * Add localhost to deny mode automatically.
     */
    private void addLocalHostInDenyMode() {

        if ( jRBDeny.isSelected() ) {
            Vector<IpAddress> ips = denyModeACL.getIpAddress();
            final int ipCount = ips.size();
            for ( int i = 0; i < ipCount; i++ ) {
                IpAddress ip = ips.get(i);
                if (ip.getContent().equals( LOCAL_HOST )) {
                    return;
                }
            }
            IpAddress newIP = new IpAddress();
            newIP.setContent(LOCAL_HOST);
            denyModeACL.addIpAddress(newIP);
        }
    }


    /**
     * Remove localhost from grant mode.
     */
    private void removeLocalHostInGrantMode() {

        if ( jRBGrant.isSelected() ) {
            int ipCount = grantModeACL.getIpAddressCount();
            IpAddress ipAddress;
            String ipAddr;
            // The list is walked from the end, so removeIpAddress shrinking it never shifts an
            // entry that is still to be looked at, and getIpAddress(j) stays in range.
            for ( int j = ipCount - 1; j >= 0; j-- ) {
                ipAddress = grantModeACL.getIpAddress(j);
                ipAddr = ipAddress.getContent();
                if (ipAddr.equals( LOCAL_HOST )) {
                    grantModeACL.removeIpAddress( ipAddress );
                }
            }
        }
    }


    private boolean isLocalHost( Integer aclMode, Integer mode, String ip ) {

        if (aclMode.equals( mode ) && ip.equals( LOCAL_HOST )) {
            JOptionPane.showMessageDialog(
                    Manager.getFrame(),
                    MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                    		"ServerGeneralPanel.error.AllowFromLocalhost"),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                            "ServerGeneralPanel.title.Error"),
                    JOptionPane.ERROR_MESSAGE);

            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Reflects the last isValidState call that got as far as the lockout check.
     */
    public boolean isConsoleAccessAllowed() {
        return consoleAccessAllowed;
    }

    /**
     * Loads the description and the console ACL from the server object. If the ACL cannot be read,
     * or is null, the error is logged and the method returns early, leaving the radio buttons and
     * table as they were.
     */
    public void setModel(ServerObject model) {

        this.model = model;

        SemServer server = model.getSemServer();

        String description = server.getOptDescription();
        jTADesc.setText(description);
        // Caret at 0 makes the text area show the start of a long description.
        jTADesc.setCaretPosition( 0 );

        //Get Network ACL.
        NetworkACL aclData=null;
        try{
            aclData = server.getConsoleNetworkACL().getNetworkACL();
        }catch(Exception ignore){
            ConsoleLogger.log(ignore);
        }
        if (null == aclData){
                ConsoleLogger.log("Error: NetworkACL is NULL.");
                return ;
        }

        Integer defaultMode = aclData.getDefaultMode();
        if ( defaultMode == null ) {
            // A missing mode is treated as grant-all and is also written back into the server's
            // ACL object.
            aclData.setDefaultMode(NetworkACL.GRANT_ALL);
            defaultMode = NetworkACL.GRANT_ALL;

        }
        if (NetworkACL.GRANT_ALL.equals( defaultMode )) {
            jRBGrant.setSelected( true );
        }
        else {
            jRBDeny.setSelected( true );
        }
        // The server's own ACL object becomes the list for its mode, so edits in the table change
        // it directly; the other mode's list keeps its earlier contents.
        if (aclData.getDefaultMode().equals(NetworkACL.DENY_ALL)) {
            denyModeACL = aclData;
        }
        else {
            grantModeACL = aclData;
        }
        //Update table.
        accessTypeChanged();

        tableSelectionChanged();
    }



    /**
     * Returns false, after an error or a declined warning, when the state should not be saved. In
     * deny-all mode at least one entry is required. Then it decides whether the console currently
     * logged in would still be let in under the table's ACL and asks for confirmation if not.
     */
    public boolean isValidState() {

        //If "Allow Access" is selected, we need at least one IP address.
        boolean blockAccess = jRBGrant.isSelected();
        // In deny-all mode an empty list would admit nobody, so this case is rejected before the
        // lockout check; consoleAccessAllowed is not updated on this path.
        if ( !blockAccess && tableModel.getRowCount() < 1 ) {
            JOptionPane.showMessageDialog(
                    Manager.getFrame(),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                            "ServerGeneralPanel.error.NeedIPAddr"),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                            "ServerGeneralPanel.title.Error"),
                    JOptionPane.ERROR_MESSAGE);

            return false;
        }

        //If currently active console is going to be blocked, advise user and ask for confirmation.
        final DataobjectManager dom = DataobjectManager.getInstance();
        final SemLoginInfo loginInfo = dom.getLoginInformation();
        String consoleLoginIp = null;
        if ( loginInfo != null ) {
            consoleLoginIp = loginInfo.getClientIP();
        }

        // Without a usable client IP from the login information, this machine's own address is
        // used instead.
        if (consoleLoginIp == null || consoleLoginIp.trim().length() == 0) {
            try {
                consoleLoginIp = InetAddress.getLocalHost().getHostAddress();
            } catch (UnknownHostException shallNeverHappen) {
                // On failure consoleLoginIp stays as it was, null or blank, and is passed on like
                // that.
                LoggerUtilities.logException(shallNeverHappen);
            }
        }

        NetworkACL acls = tableModel.getNetworkACL();

        // The result is stored so that callers can read it later through isConsoleAccessAllowed.
        consoleAccessAllowed = ServerHandler.isCurrentConsoleAllowedAccess(
            blockAccess, acls, consoleLoginIp );

        if ( !consoleAccessAllowed ) {
            // The user has to confirm explicitly before saving settings that lock out the current
            // console.
            if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(
                    Manager.getFrame(),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                    "ServerGeneralPanel.ConfirmSettingsDenyAccess"),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                            "ServerGeneralPanel.title.Warning"),
                    JOptionPane.YES_NO_OPTION) ) {

                return false;
            }
        }

        return true;
    }



    /**
     * Two-column view over one NetworkACL: column 0 shows the action applied to the entry, column
     * 1 its address text. Rows are all IP addresses followed by all subnets. The class is static,
     * so it sees only the ACL it is given.
     */
    private static class ACLTableModel
        extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		private NetworkACL acl;


		public void resetModel(Collection<ConfigObject> collection) {

            // Remove all current children from the ACL, then add the given ones.
            Vector<AbstractSchema> children = acl.getChildren();
            for (int i=0; i <children.size(); i++) {
                acl.removeChild(children.get(i));
            }

            Iterator<ConfigObject> itr = collection.iterator();
            while (itr.hasNext()) {
                acl.addChild(itr.next());
            }
        }

        /**
         * Fires no table event; callers call fireTableDataChanged themselves after swapping lists.
         */
        public void setNetworkACL(NetworkACL acl) {
            this.acl = acl;
        }

        public NetworkACL getNetworkACL() {
            return acl;
        }

        public int getColumnCount() {
            return 2;
        }

        public String getColumnName( int col ) {
            switch ( col ) {
                default: // will be 1
                    return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                "ServerGeneralPanel.column.IPAddrMask");
                case  0:
                    return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                "ServerGeneralPanel.column.Access");
            }
        }

        /**
         * Zero rows while no ACL has been set, which covers the time before setModel.
         */
        public int getRowCount() {
            if (acl == null) {
                return 0;
            }
            return acl.getIpAddressCount() + acl.getSubNetCount();
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            if (columnIndex == 0) {
                if ( acl.getDefaultMode().intValue() == NetworkACL.GRANT_ALL.intValue() ) {
                    return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                "ServerGeneralPanel.Deny");
                }
                else {
                    return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                "ServerGeneralPanel.Allow");
                }
            }
            else if (columnIndex == 1) {
                if(acl.getIpAddressCount() > rowIndex) {
                    return acl.getIpAddress(rowIndex).getContent();
                }
                else {
                    SubNet subnet = acl.getSubNet(rowIndex - acl.getIpAddressCount());
                    return subnet.getNetAddr() + "/" + subnet.getNetMask();
                }
            }
            // Any other column index gives null.
            return null;
        }
    }



    /**
     * Validate the ip addresses that are entered in the text area.
     */
    private class IpValidator implements TextValidator {

        /**
         * Parsed IpAddress and SubNet objects, emptied whenever validation fails.
         */
        private ArrayList<ConfigObject> validateIPs = new ArrayList<ConfigObject>();

        //For checking localhost.
        private boolean hasLocalHost;


        //Content of table.
        public String importContent() {
            StringBuffer buf = new StringBuffer();
            final int rowCount = tableModel.getRowCount();
            for ( int i = 0; i < rowCount; i++ ) {
                buf.append(tableModel.getValueAt(i, 1) + "\n");
            }
            return buf.toString();
        }

        //Update the table.
        public Collection<String> exportContent(String content) {
            // Ignores the content argument and the edited text; the ACL is rebuilt only from what
            // isValidate collected.
            tableModel.resetModel(validateIPs);
            tableModel.fireTableDataChanged();
            return null;
        }

        //A line with a length of zero means there is no ip address in that line.
        //Return true. A line starting with '#' indicates it's a comment line.
        //Return true.
        private boolean isLineOk(String line) {
            if (line.length() == 0 || line.startsWith("#")) {
                return true;
            }
            boolean isOk = false;

            String ipAddress = line;
            int subnetIndex = ipAddress.indexOf('/');

            // A slash at index 0 is not treated as a subnet, so such a line goes through the
            // single-address check. For subnets both the address and the mask must pass
            // isValidIPAddr.
            if (subnetIndex > 0) { //Subnet ip address.
                String ip = ipAddress.substring(0, subnetIndex).trim();
                String mask = ipAddress.substring(subnetIndex + 1).trim();
                isOk = Utility.isValidIPAddr(ip)
                        && Utility.isValidIPAddr(mask);
                if (isOk) {
                    SubNet subnet = new SubNet();
                    subnet.setNetAddr(ip);
                    subnet.setNetMask(mask);
                    validateIPs.add(subnet);
                }
            }
            else { //Single ip address.
                isOk = Utility.isValidIPAddr(ipAddress);

                hasLocalHost |= ipAddress.equals( LOCAL_HOST );

                if ( isOk ) {
                    Integer defaultMode = tableModel.getNetworkACL().getDefaultMode();
                    boolean ignoreLocalHost
                        = defaultMode.equals( NetworkACL.GRANT_ALL )
                            && ipAddress.equals( LOCAL_HOST );
                    if (! ignoreLocalHost) {
                        IpAddress ip = new IpAddress();
                        // Single addresses are stored upper-cased, which affects the hex letters
                        // of IPv6 text; subnet parts are kept as typed.
                        ip.setContent(ipAddress.toUpperCase());
                        validateIPs.add(ip);
                    }
                }
            }
            return isOk;
        }

        /**
         * Validate the content.
         */
        public boolean isValidate(String content) {

            //The content is empty which means it is OK.
            if (content == null || content.length() == 0) {
                return true;
            }

            // StringTokenizer skips empty tokens, so blank lines between entries produce no line
            // at all.
            StringTokenizer tokens = new StringTokenizer(
                                         content, "\n"
                                     );

            hasLocalHost = false;
            /** For duplicate check */
            
            HashMap<String, String> addrMap = new HashMap<String, String>();
            ArrayList<String> invalidAddr = new ArrayList<String>();
            Set<String> decompressedAddresses = new HashSet<String>();
            while (tokens.hasMoreTokens()) {
            	String addr = tokens.nextToken();
            	String decompressedAddress = Utility.getDecompressedIpv6Addr(addr).toUpperCase();
            	// Each address is mapped to a count of its occurrences in the input text area.
            	// If an address is seen more than once, mark it as a potential duplicate later without actually
            	// having to go through the map once more. If an address is seen several times, remap it several times.
            	// We will later make one pass through the map and see if any one address maps to an occurrence count
            	// greater than 1.
            	decompressedAddresses.clear();
            	decompressedAddresses.addAll(addrMap.keySet());
            	if(!decompressedAddresses.contains(decompressedAddress)) {
            		addrMap.put(decompressedAddress, addr + "//1");
            	} else {
            		String timesStr = (addrMap.get(decompressedAddress)).split("//")[1];
            		int times = Integer.parseInt(timesStr);
            		addrMap.put(decompressedAddress, addr + "//" + (times + 1));
            	}
                // Every line is checked even when it repeats, so all invalid lines are gathered in
                // a single pass.
                if (!isLineOk(addr)) {
                    invalidAddr.add(addr);
                }
            }
            // Invalid lines are reported first; the duplicate check below runs only when every
            // line is valid.
            if (invalidAddr.size() > 0) {

                ListMessageBox msgBox = new ListMessageBox(
                        Manager.getFrame(), 50,
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        		"ServerGeneralPanel.title.Error"),
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        		"ServerGeneralPanel.error.invalidIPAddresses"),
                        JOptionPane.ERROR_MESSAGE, -1, invalidAddr);
                msgBox.show();
                // Clearing stops entries parsed during a failed attempt from reaching
                // exportContent.
                validateIPs.clear(); //Empty.
                return false;
            }
            Set<Map.Entry<String, String>> enSet = addrMap.entrySet();
            Iterator<Map.Entry<String, String>> enIt = enSet.iterator();
            while(enIt.hasNext()) {
            	Map.Entry<String, String> en = enIt.next();
            	String[] originalAddrWithCount = (en.getValue()).split("//");
            	int times = Integer.parseInt(originalAddrWithCount[1]);
            	// The message names the count and the text of the last occurrence of that address.
            	if(times > 1) {
            		String msg = MessageFormat.format(
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIpDlg.msg.duplicateAddressFormat"),
							Integer.valueOf(times),
							originalAddrWithCount[0]
					);
            		invalidAddr.add(msg);
            	}
            }
            if (invalidAddr.size() > 0) {
            	ListMessageBox msgBox = new ListMessageBox(
                        Manager.getFrame(), 50,
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        		"ServerGeneralPanel.title.Error"),
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        		"ServerGeneralPanel.error.duplicateIPAddresses"),
                        JOptionPane.ERROR_MESSAGE, -1, invalidAddr);
                msgBox.show();
                validateIPs.clear(); //Empty.
                return false;
            }
            //All the IP addresses are valid. Check the added/removed localhost.
            Integer mode = tableModel.getNetworkACL().getDefaultMode();
            if ( mode.equals(NetworkACL.GRANT_ALL) && hasLocalHost ) {
                JOptionPane.showMessageDialog(
                		Manager.getFrame(),
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        		"ServerGeneralPanel.LocalHostRemoved"),
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        "ServerGeneralPanel.title.Message"),
                        JOptionPane.PLAIN_MESSAGE);
            }
            else if ( mode.equals(NetworkACL.DENY_ALL) && !hasLocalHost ) {
                JOptionPane.showMessageDialog(
                        Manager.getFrame(),
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        		"ServerGeneralPanel.LocalHostAdded"),
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        "ServerGeneralPanel.title.Message"),
                        JOptionPane.PLAIN_MESSAGE);
                IpAddress ip = new IpAddress();
                ip.setContent( LOCAL_HOST );
                validateIPs.add(0, ip);
            }
            return true;
        }
    }


    /**
     * Fixed key that links this tab to its help page.
     */
    public String getContentSensitiveHelpToken() {
        return "sesm_admin_servers_dialog_server_properties_general";
    }

    /**
     * Has no effect; editability comes only from the readOnly flag given to the constructor.
     */
    public void setEditable(boolean editable) {
    }

}
