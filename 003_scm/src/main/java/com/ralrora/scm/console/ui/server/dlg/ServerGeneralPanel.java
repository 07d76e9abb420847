package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.rpc.SemLoginInfo;
import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.NetworkACL;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SubNet;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.GenericRadioButton;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.ServerHandler;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.ServerObject;
import com.ralrora.scm.console.ui.util.ListMessageBox;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.TextValidator;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.UIText;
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
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class ServerGeneralPanel extends JPanel implements ContentSensitiveHelpPage {
	private static final long serialVersionUID = 1L;
	//local host for local console
	private static final String LOCAL_HOST = "127.0.0.1";
	/**
	 * Captions for the two default-mode radio buttons, read from the server dialog resource
	 * bundle.
	 */
	private static final String GRANT = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerGeneralPanel.GrantedAccess");
	private static final String DENY = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerGeneralPanel.DeniedAccess");
	private JTextArea jTADesc = new JTextArea(new RestrictedPlainDocument(1024), "", 4, 20);
	/**
	 * Grant is preselected, and the ButtonGroup built in getAccessPanel keeps exactly one of the
	 * two buttons selected.
	 */
	private GenericRadioButton jRBGrant = new GenericRadioButton(GRANT, true);
	private GenericRadioButton jRBDeny = new GenericRadioButton(DENY);
	private JButton jBAdd = new JButton(UIText.get(5));
	private JButton jBEdit = new JButton(UIText.get(1024));
    private JButton jBEditAll = new JButton(UIText.get(1025));
	private JButton jBDelete = new JButton(UIText.get(769));
	/**
	 * Set by setModel; updateModel dereferences it, so it must be called after setModel.
	 */
	private ServerObject model;
	private ACLTableModel tableModel = new ACLTableModel();
	private JTable jTACLTable = new JTable(tableModel);
	/**
	 * Same NetworkACL instance the table model holds once accessTypeChanged has run; null until
	 * setModel succeeds, and the radio handlers use it, so they need setModel first.
	 */
	private NetworkACL aclData;
	/**
	 * Result of the last isValidState call; false until isValidState has run.
	 */
	private boolean consoleAccessAllowed;
	private JPopupMenu popupMenu;
	private JMenuItem addMenu, deleteMenu, editMenu, editAllMenu;
	/**
	 * Fixed at construction; setReadOnlyStatus and showPopup read it.
	 */
	protected boolean readOnly;
	
	/**
	 * initialize must run before setReadOnlyStatus, because the buttons, text area and table it
	 * disables are laid out and wired there.
	 */
	public ServerGeneralPanel(boolean readOnly) {
		this.readOnly = readOnly;
		initialize();
		setReadOnlyStatus();
	}
	
	public ServerGeneralPanel() {
		this(false);
	}

    /**
     * Copies the description text and the table's NetworkACL into the model's SemServer; since the
     * table edits the ACL in place, this mostly re-stores the same object.
     */
    public void updateModel() {
        SemServer server = model.getSemServer();
        server.setOptDescription(jTADesc.getText());
        server.getConsoleNetworkACL().setNetworkACL(tableModel.getNetworkACL());
    }

    /**
     * Called on both press and release because which of the two reports isPopupTrigger differs
     * between platforms. The row under the pointer is selected first so that edit and delete from
     * the menu act on the row that was clicked.
     */
    protected void showPopup(MouseEvent event){
    	if (readOnly)
    		return;
    	Point p = event.getPoint();
    	int row = jTACLTable.rowAtPoint(p);
    	if (row != -1)
    		jTACLTable.setRowSelectionInterval(row, row);
    	if (event.isPopupTrigger()){
    		getPopupMenu().show(event.getComponent(), event.getX(), event.getY());
    	}
    }
    
    /**
     * Builds the menu lazily once. Its edit and delete items are the same objects
     * tableSelectionChanged enables, so that method is called only after they exist.
     */
    protected JPopupMenu getPopupMenu(){
    	if (popupMenu == null){
    		popupMenu = new JPopupMenu();
    		editMenu = new JMenuItem(UIText.get(1024));
    		editMenu.addActionListener(new AbstractAction(){
	    			private static final long serialVersionUID = 1L;
	    			public void actionPerformed(ActionEvent e){
    					edit();
    				}
	    		}
    		);
    		
    		editAllMenu=new JMenuItem(UIText.get(1025));
    		editAllMenu.addActionListener(new AbstractAction(){
                private static final long serialVersionUID = 1L;
                public void actionPerformed(ActionEvent e){
                    editAll();
                }
            }
    		);
    		
    		deleteMenu = new JMenuItem(UIText.get(769));
    		deleteMenu.addActionListener(new AbstractAction(){
    				private static final long serialVersionUID = 1L;
    				public void actionPerformed(ActionEvent e){
    					delete(false);
    				}
    			}
    		);
    		
        	addMenu = new JMenuItem(UIText.get(5));
        	addMenu.addActionListener(new AbstractAction(){
    				private static final long serialVersionUID = 1L;
    				public void actionPerformed(ActionEvent e){
    					add();
    				}
    			}
    		);
        	
    		popupMenu.add(addMenu);
    		popupMenu.add(editMenu);
    		popupMenu.add(editAllMenu);
    		popupMenu.add(deleteMenu);
    		// Sets the initial enabled state of edit and delete to match the current selection.
    		tableSelectionChanged();
    	}
    	return popupMenu;
    }
    
    /**
     * Add, edit-all and the text area stay disabled for the panel's lifetime in read-only mode.
     */
    protected void setReadOnlyStatus(){
    	jTADesc.setEnabled(!readOnly);
    	jRBGrant.setReadOnly(readOnly);
    	jRBDeny.setReadOnly(readOnly);
    	jBAdd.setEnabled(!readOnly);
    	jBEdit.setEnabled(!readOnly);
    	jBEditAll.setEnabled(!readOnly);
    	jBDelete.setEnabled(!readOnly);
    	jTACLTable.setEnabled(!readOnly);
    }
    
    private void initialize() {
    	// Done first so editMenu and deleteMenu are not null when the selection listener calls
    	// tableSelectionChanged.
    	getPopupMenu();//prepare the popup menu
        setLayout(new GridBagLayout());
        add(getDescriptionPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        add(getMainAccessPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 50, 5), 0, 0));
        // Empty filler row with weight 1.0 that takes extra vertical space, so the two real
        // sections keep their places at the top.
        add(new JPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(25, 5, 5, 5), 0, 0));
    }
    
    private JPanel getDescriptionPanel() {
        // Word-wrapping keeps long descriptions inside the fixed 20-column width.
        jTADesc.setLineWrap(true);
        jTADesc.setWrapStyleWord(true);
        JPanel panel = new JPanel(new BorderLayout());
        
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerGeneralPanel.title.Desc")), BorderFactory.createEmptyBorder(0, 5, 5, 5)));
        
        panel.add(new JScrollPane(jTADesc), BorderLayout.CENTER);
        return panel;
    }
    
    private JPanel getMainAccessPanel() {
        Dimension size = jTACLTable.getPreferredScrollableViewportSize();
        // Viewport is two thirds of the table's default width and exactly five rows tall; with a
        // row height of 16 and a margin of 1 that is (16 + 1) * 5 = 85 pixels.
        jTACLTable.setPreferredScrollableViewportSize(new Dimension(size.width * 2 / 3, (jTACLTable.getRowHeight() + jTACLTable.getRowMargin()) * 5));
        // Single selection means getSelectedRow identifies the one row that edit and delete act
        // on.
        jTACLTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTACLTable.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
	    		public void valueChanged(ListSelectionEvent e){
		    		tableSelectionChanged();
		    	}
		    }
        );
        
		jTACLTable.addMouseListener(new MouseAdapter(){
				public void mousePressed(MouseEvent event){
					showPopup(event);
				}
				public void mouseReleased(MouseEvent event){
					showPopup(event);
				}
				
				// A double-click anywhere opens the edit dialog for the selected row; edit returns
				// at once when no row is selected.
				public void mouseClicked(MouseEvent e){
					if (e.getClickCount() >= 2)
						edit();
				}
			}
		);
		
        JScrollPane scrollPane = new JScrollPane(jTACLTable);
		// The same handlers on the scroll pane make the popup and double-click also work in the
		// viewport area below the last row.
		scrollPane.addMouseListener(new MouseAdapter(){
				public void mousePressed(MouseEvent event){
					showPopup(event);
				}
				public void mouseReleased(MouseEvent event){
					showPopup(event);
				}
				
				public void mouseClicked(MouseEvent e){
					if (e.getClickCount() >= 2)
						edit();
				}
			}
		);
		
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerGeneralPanel.title.ConsAccessPerm")));
        
        // The mode chooser spans both columns above the table and its button column.
        panel.add(getAccessPanel(), new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0)); 
        
        panel.add(scrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 0), 0, 0));
        panel.add(getButtonPanel(), new GridBagConstraints(1, 1, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 5, 0, 5), 0, 0));
        return panel;
    }
    
    private JPanel getAccessPanel() {
        ButtonGroup group = new ButtonGroup();
        group.add(jRBGrant);
        group.add(jRBDeny);
        
        // Both buttons share one handler, which reads which of the two is now selected.
        jRBGrant.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    accessTypeChanged();
                }
            }
        );
        jRBDeny.addActionListener(new ActionListener() {
             public void actionPerformed(ActionEvent ae) {
                 accessTypeChanged();   
             }
         }
        );
        
        JPanel panel = new JPanel(new GridBagLayout());

        
        panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerGeneralPanel.label.AccessStateForCons")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 0, 0));

        panel.add(new JLabel(ConsoleMain.userIcon), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        panel.add(jRBGrant, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(new JLabel(ConsoleMain.lockIcon), new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        panel.add(jRBDeny, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerGeneralPanel.label.Exceptions")), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 0, 0));
        JPanel wrapPanel = new JPanel(new BorderLayout());
        wrapPanel.add(panel, BorderLayout.WEST);
        return wrapPanel;
    }
    
    /**
     * The buttons call the same methods as the popup items, so both routes behave the same.
     */
    private JPanel getButtonPanel() {
        jBAdd.addActionListener(new ActionListener() {
        		public void actionPerformed(ActionEvent e){
        			add();
                }
            }
        );
        
        jBEdit.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e){
					edit();
				}
    		}
        );

        jBEditAll.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                editAll();
            }
        }
        );
        
        jBDelete.addActionListener(new ActionListener() {
        		public void actionPerformed(ActionEvent e){
        			delete(false);
        		}
    		}
        );
        
        JPanel panel = new JPanel();
        // Buttons are laid out in the order add, edit, edit-all, delete.
        UIUtilities.layoutButtonPanel(panel, new JButton[] {jBAdd, jBEdit, jBEditAll, jBDelete}, 1, 1, true, false);
        return panel;
    }
    
    /**
     * The mode is stored on aclData before localhost is added or removed, and the ACL is then
     * rebound to the table so the mode column and row count are recomputed.
     */
    private void accessTypeChanged() {
    	if (jRBDeny.isSelected()) {
    		aclData.setDefaultMode(NetworkACL.DENY_ALL);
    		addLocalHostInDenyMode();
    	} else {
    		aclData.setDefaultMode(NetworkACL.GRANT_ALL);
    		removeLocalHostInGrantMode();
    	}
		tableModel.setNetworkACL(aclData);
		tableModel.fireTableDataChanged();
    }
    
    /**
     * Two-column read-only view of a NetworkACL. Rows list the IP addresses first and then the
     * subnets, so with 3 addresses and 2 subnets rows 0 to 2 are addresses and row 4 is subnet
     * index 1. With no ACL set the table has no rows.
     */
    private static class ACLTableModel extends AbstractTableModel {
    	private static final long serialVersionUID = 1L;
    	private NetworkACL acl;
    	
    	/**
    	 * Calls removeChild on the ACL's current children, then adds the given objects in
    	 * iteration order; IpValidator uses it to replace the exceptions with the edit-all result.
    	 */
    	public void resetModel(Collection<ConfigObject> collection){
        	Vector<AbstractSchema> children = acl.getChildren();
        	for (int i=0; i<children.size(); i++)
        		acl.removeChild(children.get(i));
        	
        	Iterator<ConfigObject> itr = collection.iterator();
       		while(itr.hasNext()){
        		ConfigObject ele = itr.next();
        		acl.addChild(ele);
        	}
        }
    	
    	public void setNetworkACL(NetworkACL acl) {
    		this.acl = acl;
    	}
    	
    	public NetworkACL getNetworkACL() {
    		return acl;
    	}
    	
    	public int getColumnCount() {
    		return 2;
    	}
    	
    	public String getColumnName(int columnIndex) {
    		switch (columnIndex) {
    		case 0 :
    		    return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerGeneralPanel.column.Access");
    		default :
    		    return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerGeneralPanel.column.IPAddrMask");
    		}
    	}
    	
    	public int getRowCount() {
    		if (acl == null)
    			return 0;
    		else
    			return acl.getIpAddressCount() + acl.getSubNetCount();
    	}
    	
    	public Object getValueAt(int rowIndex, int columnIndex) {
    		if (columnIndex == 0) {
    			// Rows are exceptions to the default, so their access label is the opposite of the
    			// mode: under grant-all every row reads as deny, otherwise as allow.
    			if (acl.getDefaultMode().intValue() == NetworkACL.GRANT_ALL.intValue())
    				return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerGeneralPanel.Deny");
    			else
    				return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerGeneralPanel.Allow");
    		} else if (columnIndex == 1) {
    			if (acl.getIpAddressCount() > rowIndex) {
    				return acl.getIpAddress(rowIndex).getContent();
    			} else {
    				SubNet subnet = acl.getSubNet(rowIndex - acl.getIpAddressCount());
    				// Subnets are shown as "address/mask"; add, edit and edit-all split the same
    				// form at the first slash.
    				return subnet.getNetAddr() + "/" + subnet.getNetMask();
    			}
    		}
    		return null;
    	}
    }

    /**
     * Only edit and delete need a selection, so add and edit-all keep their state.
     */
    private void tableSelectionChanged() {
        boolean isEnabled = jTACLTable.getSelectedRow() != -1;
        jBEdit.setEnabled(isEnabled);
        editMenu.setEnabled(isEnabled);
        jBDelete.setEnabled(isEnabled);
        deleteMenu.setEnabled(isEnabled);
    }
    
	/**
	 * Under grant-all the new entry is a denied address, so the dialog title and text say deny;
	 * otherwise they say allow. The current column-1 strings are passed to the dialog with the
	 * title and description.
	 */
	private void add() {
		Integer mode = tableModel.getNetworkACL().getDefaultMode();
		String title = NetworkACL.GRANT_ALL.equals(mode) ? MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerGeneralPanel.title.DenyAccess") : MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerGeneralPanel.title.AllowAccess");
		String description = NetworkACL.GRANT_ALL.equals(mode) ? MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerGeneralPanel.description.DenyAccess") : MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerGeneralPanel.description.AllowAccess");
		
		ArrayList<String> ips = getAllIPAddresses(); 
        AddIpDlg dlg = new AddIpDlg(title, null, description, ips);
		
        if (dlg.isOk()) {
        	String ip = dlg.getIP();
        	if (ip.indexOf('/') != -1) {
        		String ipPart = ip.substring(0, ip.indexOf('/')).trim();
        		String maskPart = ip.substring(ip.indexOf('/') + 1).trim();
        		SubNet subnet = new SubNet();
        		subnet.setNetAddr(ipPart);
        		subnet.setNetMask(maskPart);
        		tableModel.getNetworkACL().addSubNet(subnet);
        	} else {
        		if (isLocalHost(NetworkACL.GRANT_ALL, mode, ip))
        			return;
        		IpAddress newIP = new IpAddress();
        		newIP.setContent(ip);
        		tableModel.getNetworkACL().addIpAddress(newIP);
        	}
        	tableModel.fireTableDataChanged();
        }
        dlg.dispose();
	}
	
	/**
	 * With delSilent true the confirmation is skipped; edit uses that to drop the selected row
	 * before adding its replacement of the other kind.
	 */
	private void delete(boolean delSilent) {
	    int rowIndex = jTACLTable.getSelectedRow();
	    if (rowIndex == -1)
	    	return;

	    if (!delSilent && JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(Manager.getFrame(),
	    		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerGeneralPanel.ConfirmDeleteConsole"),
	            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerGeneralPanel.title.ConfirmDel"),
	            JOptionPane.YES_NO_OPTION))
	        return;
	    
	    NetworkACL acl = tableModel.getNetworkACL();
	    // Row indices below the address count are addresses, the rest are subnets offset by that
	    // count, matching ACLTableModel.
	    if (acl.getIpAddressCount() > rowIndex) {
	    	IpAddress address = acl.getIpAddress(rowIndex);
	    	
	    	if (isLocalHost(NetworkACL.DENY_ALL, acl.getDefaultMode(), address.getContent()))
        		return;
	    	
	    	// Removal goes through the entry's parent, which is the ACL, so the counts the table
	    	// reads shrink at once.
	    	address.getParent().removeChild(address);
	    } else {
	    	SubNet subnet = acl.getSubNet(rowIndex - acl.getIpAddressCount());
	    	subnet.getParent().removeChild(subnet);
	    }
        
        tableModel.fireTableDataChanged();
	}
	
	/**
	 * Collects column 1 of every row, giving addresses as typed and subnets as "address/mask".
	 */
	private ArrayList<String> getAllIPAddresses(){
		ArrayList<String> ips = new ArrayList<String>();
		for (int i=0; i<tableModel.getRowCount(); i++)
			ips.add(tableModel.getValueAt(i, 1).toString());
		return ips;
	}
	
	private void edit() {
		int rowIndex = jTACLTable.getSelectedRow();
		if (rowIndex == -1)
		    return;
	    
		Integer mode = tableModel.getNetworkACL().getDefaultMode();
		String title = NetworkACL.GRANT_ALL.equals(mode) ? MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerGeneralPanel.title.DenyAccess") : MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerGeneralPanel.title.AllowAccess");
		String description = NetworkACL.GRANT_ALL.equals(mode) ? MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerGeneralPanel.description.DenyAccess") : MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerGeneralPanel.description.AllowAccess");

	    NetworkACL acl = tableModel.getNetworkACL();
	    IpAddress address = null;
	    SubNet subnet = null;
    	String ipAddress = null;
	    if (acl.getIpAddressCount() > rowIndex) {
	    	address = acl.getIpAddress(rowIndex);

	    	if (isLocalHost(NetworkACL.DENY_ALL, acl.getDefaultMode(), address.getContent()))
        		return;
	    	
	        ipAddress = address.getContent();
	    } else {
	    	subnet = acl.getSubNet(rowIndex - acl.getIpAddressCount());
	        ipAddress = subnet.getNetAddr() + "/" + subnet.getNetMask();
	    }

        ArrayList<String> ips = getAllIPAddresses();
        AddIpDlg dlg = new AddIpDlg(title, ipAddress, description, ips);
        
        if (dlg.isOk()) {
        	String ip = dlg.getIP();
        	
    		// Same guard as add: under grant-all the new value may not be 127.0.0.1.
    		if(isLocalHost(NetworkACL.GRANT_ALL, mode, ip))
    			return;
    		
    		if (ip.indexOf('/') != -1 && subnet != null) {
        		String ipPart = ip.substring(0, ip.indexOf('/')).trim();
        		String maskPart = ip.substring(ip.indexOf('/') + 1).trim();
    			subnet.setNetAddr(ipPart);
    			subnet.setNetMask(maskPart);
        	} else if (ip.indexOf('/') != -1 && subnet == null) {
        		// delete(true) acts on the current selection, which is still the edited row
        		// because the dialog does not change it.
        		delete(true);
        		String ipPart = ip.substring(0, ip.indexOf('/')).trim();
        		String maskPart = ip.substring(ip.indexOf('/') + 1).trim();
        		SubNet newSubnet = new SubNet();
        		newSubnet.setNetAddr(ipPart);
        		newSubnet.setNetMask(maskPart);
        		tableModel.getNetworkACL().addSubNet(newSubnet);
        	} else if (ip.indexOf('/') == -1 && address != null) {
        		address.setContent(ip);
        	} else {
        		delete(true);
        		IpAddress newIP = new IpAddress();
            	newIP.setContent(ip);
            	tableModel.getNetworkACL().addIpAddress(newIP);
        	}
        	
        	tableModel.fireTableDataChanged();
        }
        dlg.dispose();
	}
	
	/**
	 * The dialog is given the instruction text and an IpValidator; on OK, exportContent replaces
	 * the table contents with what the validator collected.
	 */
	private void editAll() {
		String instruction = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerGeneralPanel.html.InstructionText");
		IpValidator validator = new IpValidator();
		IpEditAllDlg dlg = new IpEditAllDlg(instruction, validator);
		if (dlg.isOk()){
			dlg.exportContent();
		}
		dlg.dispose();
	}

	/**
	 * Text bridge for the edit-all dialog: importContent turns the table into one entry per line,
	 * isValidate parses and checks the edited text into validateIPs, and exportContent loads
	 * validateIPs into the ACL.
	 */
	private class IpValidator implements TextValidator{
     	/**
     	 * Entries built while validating; cleared when validation fails and consumed by
     	 * exportContent.
     	 */
     	private ArrayList<ConfigObject> validateIPs = new ArrayList<ConfigObject>();
     	private boolean hasLocalHost;
     	
     	public String importContent(){
     		StringBuffer buf = new StringBuffer();
     		for (int i=0; i<tableModel.getRowCount(); i++)
     			buf.append(tableModel.getValueAt(i, 1) + "\n");
     		return buf.toString();
     	}
     	
     	/**
     	 * The content argument is not read; the result depends entirely on validateIPs from the
     	 * last isValidate, so validation must come first. Returns null.
     	 */
     	public Collection<String> exportContent(String content){
     		tableModel.resetModel(validateIPs);
     		tableModel.fireTableDataChanged();
     		return null;
     	}
     	
     	private boolean isLineOk(String line){
     		// Blank lines and lines starting with "#" count as valid and add no entry.
     		if (line.length() == 0 || line.startsWith("#")) //ignored
     			return true;
     		
     		boolean isOk = false;
     		String ipAddress = line;
 			int subnetIndex = ipAddress.indexOf('/');
 			// The check is greater than zero, so a line starting with a slash is tested as a plain
 			// address and fails.
 			if (subnetIndex > 0){
 				String ip = ipAddress.substring(0, subnetIndex).trim();
 				String mask = ipAddress.substring(subnetIndex+1).trim();
 				isOk = Utility.isValidIPAddress(ip) && Utility.isValidIPAddress(mask);
 				if (isOk){
 					SubNet subnet = new SubNet();
 					subnet.setNetAddr(ip);
 					subnet.setNetMask(mask);
 					validateIPs.add(subnet);
 				}
 			} else {
 				isOk = Utility.isValidIPAddress(ipAddress);
 				hasLocalHost |= ipAddress.equals(LOCAL_HOST);
 				if (isOk){
 					if (!(tableModel.getNetworkACL().getDefaultMode().equals(NetworkACL.GRANT_ALL) && ipAddress.equals(LOCAL_HOST))){
	 					IpAddress ip = new IpAddress();
	 					ip.setContent(ipAddress);
	 					validateIPs.add(ip);
 					}
 				}
 			}
 			return isOk;
     	}

     	public boolean isValidate(String content) {
			// Empty text is accepted with no entries collected.
			if (content == null || content.length() == 0) 
				return true; //allowed
			
     		final String NEWLINE = "\n";
     		// StringTokenizer skips empty tokens, so consecutive newlines produce no blank lines.
     		StringTokenizer tokens = new StringTokenizer(content, NEWLINE);
     		hasLocalHost = false;
     		HashMap<String,Integer> addrMap = new HashMap<String,Integer>();
     		ArrayList<String> invalidAddr = new ArrayList<String>();
     		while(tokens.hasMoreTokens()) {
     			String addr = tokens.nextToken();
     			// Counts how many times each exact line occurs so duplicates can be reported after
     			// the syntax check.
     			Set<String> addresses= addrMap.keySet();
     			if (addresses.contains(addr)){
     				int times = addrMap.get(addr);
     				addrMap.put(addr, times+1);
     			} else {
     				addrMap.put(addr, 1);
     			}
     			
     			if (!isLineOk(addr)) {
     				invalidAddr.add(addr);
     			}
     		}
     		
     		// Syntax errors are reported first; the duplicate check only runs when every line
     		// parsed.
     		if (invalidAddr.size() > 0){
     			ListMessageBox msgBox = new ListMessageBox(
     					Manager.getFrame(), 
							 50, 
							 MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerGeneralPanel.title.Error"), 
							 MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerGeneralPanel.error.invalidIPAddresses"), 
							 JOptionPane.ERROR_MESSAGE, 
							 -1, 
							 invalidAddr);
     			msgBox.show();			 
     			// Cleared on failure so entries from rejected text are not exported.
     			validateIPs.clear();
     			return false;
     		}
     		
     		Set<Map.Entry<String,Integer>> enSet = addrMap.entrySet();
     		Iterator<Map.Entry<String,Integer>> enIt = enSet.iterator();
     		while(enIt.hasNext()) {
     			Map.Entry<String,Integer> en = enIt.next();
     			if (en.getValue() > 1) {
     				// Each duplicated line becomes one message with its count and text, e.g. a
     				// line that appears 3 times yields one message with 3 and that line.
     				String msg = MessageFormat.format(
     								MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIpDlg.msg.duplicateAddressFormat"), 
     								en.getValue(),
     								en.getKey());
     				invalidAddr.add(msg);
     			}
     		}     		
     		
     		if (invalidAddr.size() > 0){
     			ListMessageBox msgBox = new ListMessageBox(
    					Manager.getFrame(), 
							 50, 
							 MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerGeneralPanel.title.Error"), 
							 MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerGeneralPanel.error.duplicateIPAddresses"), 
							 JOptionPane.ERROR_MESSAGE, 
							 -1, 
							 invalidAddr);
     			msgBox.show();			 
     			validateIPs.clear();
     			return false;
     		}
     		

     		Integer mode = tableModel.getNetworkACL().getDefaultMode();
     		if (mode.equals(NetworkACL.GRANT_ALL) && hasLocalHost)
     			JOptionPane.showMessageDialog(
     					Manager.getFrame(), 
     					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerGeneralPanel.LocalHostRemoved"),
     					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerGeneralPanel.title.Message"), 
     					JOptionPane.PLAIN_MESSAGE);
     		else if (mode.equals(NetworkACL.DENY_ALL) && !hasLocalHost){
     			JOptionPane.showMessageDialog(
     					Manager.getFrame(), 
     					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerGeneralPanel.LocalHostAdded"),
     					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerGeneralPanel.title.Message"), 
     					JOptionPane.PLAIN_MESSAGE);
     			IpAddress ip = new IpAddress();
     			ip.setContent(LOCAL_HOST);
     			validateIPs.add(0, ip);
     		}
     		return true;
     	}
     }
	
    private void addLocalHostInDenyMode() {
    	if (jRBDeny.isSelected()) {
    		Vector<IpAddress> ips = aclData.getIpAddress();
    		for (int i = 0, ipCount = ips.size(); i < ipCount; i++) {
    			IpAddress ip = ips.get(i);
    			if (ip.getContent().equals(LOCAL_HOST))
    				return;
    		}
    		
    		IpAddress newIP = new IpAddress();
    		newIP.setContent(LOCAL_HOST);
    		aclData.addIpAddress(newIP);
    	}
    }
    
    private void removeLocalHostInGrantMode() {
    	if (jRBGrant.isSelected()) {
    		// walk backwards so removals don't shift the entries still to be visited
    		for (int j = aclData.getIpAddressCount() - 1; j >= 0; j--) {
    			IpAddress ipAddress = aclData.getIpAddress(j);
    			String ipAddr = ipAddress.getContent();
    			if (ipAddr.equals(LOCAL_HOST))
    				aclData.removeIpAddress(ipAddress);
    		}
    	}
    }
    
    /**
     * aclMode is the mode in which the action would harm local access and mode is the ACL's
     * current one; the error is shown and true returned only when they match and ip is exactly
     * 127.0.0.1.
     */
    private boolean isLocalHost(Integer aclMode, Integer mode, String ip) {
    	if (aclMode.equals(mode)) {
    		if (ip.equals(LOCAL_HOST)) {
    			JOptionPane.showMessageDialog(
    					Manager.getFrame(), 
    					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerGeneralPanel.error.AllowFromLocalhost"), 
    					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerGeneralPanel.title.Error"), 
    					JOptionPane.ERROR_MESSAGE);
    			return true;
    		}
    	}
    	
		return false;
    }
    
    public boolean isConsoleAccessAllowed(){
    	return consoleAccessAllowed;
    }
    
	/**
	 * Loads the description and the ACL; if reading the ACL throws or yields null, the error is
	 * logged and the panel keeps an empty table.
	 */
	public void setModel(ServerObject model) {
		this.model = model;
		
		SemServer server = model.getSemServer();
    	String description = server.getOptDescription();
        jTADesc.setText(description);
        // Puts the caret at the start so a long description opens scrolled to its first line.
        jTADesc.setCaretPosition(0);
        try {
        	aclData = server.getConsoleNetworkACL().getNetworkACL();
        } catch (Exception ignore) {
        	ConsoleLogger.log(ignore);
        }
         
        if (aclData == null) {
        	ConsoleLogger.log("Error: NetworkACL is NULL.");
        	return;
        }

        Integer defaultMode = aclData.getDefaultMode();
        if (defaultMode == null){
        	// An ACL with no mode is treated and stored as grant-all.
        	aclData.setDefaultMode(NetworkACL.GRANT_ALL);
        	defaultMode = NetworkACL.GRANT_ALL;
        }
        
        if (NetworkACL.GRANT_ALL.equals(defaultMode))
        	jRBGrant.setSelected(true);
        else
        	jRBDeny.setSelected(true);
        // Called directly to apply the loaded mode, to add or remove localhost to match it and to
        // bind aclData to the table.
        accessTypeChanged();
        tableSelectionChanged();
	}
	
    /**
     * Deny mode with no rows would block every console, so it is rejected outright.
     */
    public boolean isValidState() {
        boolean allowAccess = jRBGrant.isSelected();
        if (!allowAccess && tableModel.getRowCount() < 1) {
            JOptionPane.showMessageDialog(Manager.getFrame(), 
            		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerGeneralPanel.error.NeedIPAddr"), 
            		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerGeneralPanel.title.Error"), 
            		JOptionPane.ERROR_MESSAGE);
            return false;
        }
        
        String ip =null;
        // The console's own address comes from the login information, or from the local host
        // address when that is null or blank; if the lookup fails, ip stays null and is passed on.
        SemLoginInfo loginInfo = DataobjectManager.getInstance().getLoginInformation();
        if(loginInfo!=null)
        	ip = loginInfo.getClientIP();
        
        if(null==ip || 0==ip.trim().length()){
        	try {
        		ip = InetAddress.getLocalHost().getHostAddress();
        	} catch (UnknownHostException shallNeverHappen) {
        		shallNeverHappen.printStackTrace();
        	}
        }
        
        NetworkACL acls = tableModel.getNetworkACL();
        // The result is kept for isConsoleAccessAllowed, even when the user then confirms the
        // warning.
        consoleAccessAllowed = ServerHandler.isCurrentConsoleAllowedAccess(allowAccess, acls, ip);
        
        if (!consoleAccessAllowed) {
            // A setting that locks out this console is still accepted when the user confirms it.
            if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(Manager.getFrame(), 
            		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerGeneralPanel.ConfirmSettingsDenyAccess"), 
            		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerGeneralPanel.title.Warning"), 
            		JOptionPane.YES_NO_OPTION)) {
                return false;
            }
        }
        return true;
    }
    
	/**
	 * Fixed help token for this page of the server properties dialog.
	 */
	public String getContentSensitiveHelpToken() {
		return "sesm_admin_servers_dialog_server_properties_general";
	}

	public void setEditable(boolean editable) {
		//do nothing
	}
}
