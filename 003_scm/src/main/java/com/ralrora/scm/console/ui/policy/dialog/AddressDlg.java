/*
 * Modal dialog that edits one AddressObject: a combo box picks the address kind, and a CardLayout
 * shows the input pane whose card name is the combo's display string. Callers pick the combo list
 * with setTypeModel, then load an object with setObject, which selects the matching entry and
 * fills that pane. On OK, isValidate checks only the visible pane, and commit writes its values
 * and the stored type code back into the same object. Combo indexes and stored type codes differ,
 * so indexTypeMap and typeIndexMap translate between them, with extra remapping for the ICMP ping
 * list.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.logicobject.AddressObject;
import com.ralrora.scm.console.ui.policy.common.HostGroupLinkPane;
import com.ralrora.scm.console.ui.policy.common.ICMPHostNamePane;
import com.ralrora.scm.console.ui.policy.common.IPPane;
import com.ralrora.scm.console.ui.policy.common.MacPane;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.IpRangePane;
import com.ralrora.scm.console.ui.util.SubnetPane;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AddressDlg extends DialogBase {

	private static final long serialVersionUID = 1L;
	/**
	 * Selectors for setTypeModel: TYPE_4 gives the five-entry list with MAC address, and
	 * TYPE_ICMP_PING the three-entry IP/host name/host group list. Any other value, including
	 * TYPE_3 and TYPE_1, gives the four-entry list without MAC.
	 */
	public static final int TYPE_4 = 0;
	public static final int TYPE_3 = 1;
    public static final int TYPE_1 = 2;
    public static final int TYPE_ICMP_PING = 3;
    
	/**
	 * Entry order here fixes combo indexes 0 to 4, which indexTypeMap turns into stored types 0,
	 * 1, 2, 5 and 3; the strings also serve as card names in typeTable.
	 */
	private static final String[] addressTypes_4 = {
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", // NOI18N
                    "AddressDlg.IPAddress"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", // NOI18N
                    "AddressDlg.IPRange"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", // NOI18N
                    "AddressDlg.subnetAddress"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", // NOI18N
                    "AddressDlg.HostGroup"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", // NOI18N
                    "AddressDlg.MACAddress") };
    /**
     * Same first four strings as addressTypes_4, so indexes 0 to 3 map to the same types and
     * cards, and only the MAC entry is absent.
     */
    private static final String[] addressTypes_3 = { MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", // NOI18N
                    "AddressDlg.IPAddress"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", // NOI18N
                    "AddressDlg.IPRange"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", // NOI18N
                    "AddressDlg.subnetAddress"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", // NOI18N
                    "AddressDlg.HostGroup") };

    /**
     * Index 1 (host name) and index 2 (host group) do not follow indexTypeMap; isValidate, commit
     * and updatePanel patch them to types 6 and 5 by hand.
     */
    static final String[] addressType_ICMP_PING = {
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", // NOI18N
                "AddressDlg.IPAddress"),
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", // NOI18N
                "AddressDlg.hostNmae"),
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", // NOI18N
                "AddressDlg.HostGroup") };

	/**
	 * Set by setTypeModel and read by the ICMP index remapping and by updatePanel's name handling,
	 * so it must be set before setObject is called.
	 */
	private int modeltype = TYPE_4;

	/**
	 * Display string to pane. jbInit registers each entry as a CardLayout card under its key, and
	 * typeChanged shows a card by the selected combo string. Host group is added once because all
	 * three lists read it from the same resource key.
	 */
	private Map<String, JPanel> typeTable = new HashMap<String, JPanel>();

	private AddressObject myObj;
	/**
	 * Stored type to combo index for the five-entry list, used when loading; indexTypeMap below is
	 * its inverse, used when validating and committing.
	 */
	private Map<Integer, Integer> typeIndexMap = new HashMap<Integer, Integer>();
	private Map<Integer, Integer> indexTypeMap = new HashMap<Integer, Integer>();
	
	JPanel contentPanel = new JPanel(new BorderLayout(10, 10));
	JPanel centerPanel = new JPanel();
	JPanel comboPane = new JPanel();
	JPanel mainPane = new JPanel();
	JLabel AddressLabel = new JLabel();
	JComboBox<String> typeCmbBox = new JComboBox<>(addressTypes_4);
	IPPane ipPane = new IPPane();
	IpRangePane ipRange = new IpRangePane();
	SubnetPane subnet = new SubnetPane();
    MacPane macField = new MacPane();
    HostGroupLinkPane hostGroupLink = new HostGroupLinkPane();
	BorderLayout borderLayout1 = new BorderLayout();
	
	JLabel nameLabel = new JLabel(MessageResources.getInstance()
			.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", // NOI18N
					"AddressDlg.name"));
	JTextField nameField = new JTextField(15);
    
	/**
	 * Reachable only through the ICMP list, whose host name entry is the card key for this pane.
	 */
	private ICMPHostNamePane hostNamePane = new ICMPHostNamePane();
	/** Creates new form AddressDlg */
    public AddressDlg(JFrame frame, String title, boolean modal) {
        // Builds the layout, sizes it once and centers it without showing the dialog; an exception
        // from jbInit is only printed, leaving the dialog partly built.
        super(frame, title, modal);
        try {
            jbInit();
            pack();
            setResizable(false);
            UiUtilities.centerComponent(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/* do action when combo box selected change */
	public void typeChanged() {
		// The selected display string is the card name, so every combo entry must have been
		// registered in typeTable.
		String type = (String) typeCmbBox.getSelectedItem();
		CardLayout cd = (CardLayout) mainPane.getLayout();
		cd.show(mainPane, type);
		pack();
	}

	@Override
	protected boolean isValidate() {
		int index = typeCmbBox.getSelectedIndex();
		int addressType = indexTypeMap.get(index);
		String errorTitle = MessageResources.getInstance()
				.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", // NOI18N
						"AddressDlg.error");
		
		// Example: in the ICMP list, index 1 first maps through indexTypeMap to 1 (IP range), so
		// this check overrides it to 6 (host name); the next one turns index 2 into 5 (host
		// group).
		if(modeltype == TYPE_ICMP_PING && index ==1 )
			addressType = 6;
		
		if(modeltype == TYPE_ICMP_PING && index ==2 )
			addressType = 5;
		
		// Only the pane for the chosen type is checked. On failure an error is shown, focus moves
		// to that pane, and returning false keeps the dialog open. Type 4 is never produced by the
		// maps, so it has no case.
		switch (addressType) {

		case 0:

			if (!ipPane.isValidValue()) {
				JOptionPane.showMessageDialog(this, MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.policy.dialog.policydialog", // NOI18N
								"AddressDlg.wrongIPAddress"), errorTitle, JOptionPane.ERROR_MESSAGE);
				ipPane.requestFocus();
				return false;
			}

			break;

		case 1:

			if (!ipRange.isValidValue()) {
				String errorMessage = ipRange.getErrorMessage();
				JOptionPane.showMessageDialog(this, errorMessage, errorTitle, JOptionPane.ERROR_MESSAGE);
				ipRange.requestFocus();
				return false;
			}

			break;

		case 2:

			if (!subnet.isValidValue()) {
				String errorMessage = subnet.getErrorMessage();
				JOptionPane.showMessageDialog(this, errorMessage, errorTitle, JOptionPane.ERROR_MESSAGE);
				subnet.requestFocus();
				return false;
			}

			break;

		case 3:

            if (!macField.isValidValue()) {
                JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.policy.dialog.policydialog", // NOI18N
                		"AddressDlg.wrongMACAddress"), errorTitle, JOptionPane.ERROR_MESSAGE);
                macField.requestFocus();
                return false;
            }
            
			break;
			
		case 5:
			if(!hostGroupLink.isValidValue()) {
	            // This message is shown with the option pane's default title rather than
	            // errorTitle.
	            JOptionPane.showMessageDialog(this, MessageResources.getInstance()
	                    .getString( "com.ralrora.scm.console.ui.policy.dialog.policydialog", // NOI18N
	                			"AddressDlg.wrongHostGroup"));
	            hostGroupLink.requestFocus();
	            return false;				
			}
	          
			break;
		case 6:
			if(!hostNamePane.isValidValue()) {
				JOptionPane.showMessageDialog(this, MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.policy.dialog.policydialog", // NOI18N
								"AddressDlg.invalidHostName"), errorTitle, JOptionPane.ERROR_MESSAGE);
				hostNamePane.requestFocus();
				return false;				
			}
		}

		return true;

	}

	/**
	 * Runs after isValidate passes and needs setObject to have supplied myObj. The type is written
	 * first, then only that type's fields, so values typed into other cards are dropped and the
	 * object's other address fields are left as they were.
	 */
	@Override
	protected void commit() {

		int index = typeCmbBox.getSelectedIndex();
		int addressType = indexTypeMap.get(index);	
		
		if(modeltype == TYPE_ICMP_PING && index ==1 )
			addressType = 6;
		
		if(modeltype == TYPE_ICMP_PING && index ==2 )
			addressType = 5;
		
		myObj.setType(addressType);

		switch (addressType) {

		case 0:
			myObj.setIPAddress(ipPane.getText());
			break;

		case 1:
			myObj.setStartIP(ipRange.getFromIP());
			myObj.setEndIP(ipRange.getToIP());
			break;

		case 2:
			myObj.setNetAddr(subnet.getIPAddress());
			myObj.setNetMask(subnet.getMaskAddress());
			break;

		case 3:
            myObj.setMACAddress(macField.getText());
			break;

		case 5:
			// Stores the host group taken from the link pane's selected entry.
			myObj.setHostGroup(hostGroupLink.getSelectedHostGroup().getHostGroup());
			break;
		case 6:
			myObj.setICMPHostName(hostNamePane.getText());
		}

	}
	//help tag
    @Override
    protected String getContentSensitiveHelpToken() {
        return "sesm_computersnusers_policies_switch_location_edit_add_addaddr";
    }
    
    
	/**
	 * Fills typeTable, builds the combo row and the card panel, seeds both index maps, and lays
	 * out content above the button panel.
	 */
	private void jbInit() throws Exception {
		typeTable.put(addressTypes_4[0], ipPane);
		typeTable.put(addressTypes_4[1], ipRange);
		typeTable.put(addressTypes_4[2], subnet);
		typeTable.put(addressTypes_4[3], hostGroupLink);
		typeTable.put(addressTypes_4[4], macField);
		typeTable.put(addressType_ICMP_PING[1], hostNamePane);
		
		centerPanel.setLayout(borderLayout1);
		comboPane.setLayout(new GridBagLayout());
		
		// Name label and field share the first row; they start hidden here.
		comboPane.add(nameLabel, getGridBagConstaint(0, 0));
		comboPane.add(nameField, getGridBagConstaint(1, 0));

		nameLabel.setVisible(false);
		nameField.setVisible(false);

		AddressLabel.setText(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.dialog.policydialog", // NOI18N
                "AddressDlg.type"));
		
		typeCmbBox.setPreferredSize(new Dimension(120, 22));

		// Every combo action, including the programmatic selection in updatePanel and jbInit,
		// switches the visible card.
		typeCmbBox.addActionListener(new AbstractAction() {

            private static final long serialVersionUID = 1L;
            @Override
            public void actionPerformed(ActionEvent e) {
                typeChanged();
            }

        });

		
		comboPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
		comboPane.add(AddressLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 30),
						0, 0));
		comboPane.add(typeCmbBox, new GridBagConstraints(1, 1, 0, 1, 1.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
								0, 50, 0, 0), 0, 0));

		centerPanel.add(comboPane, BorderLayout.NORTH);

		mainPane.setLayout(new CardLayout());
		Set<String> keySet = typeTable.keySet();
		Iterator<String> it = keySet.iterator();
		// Cards are added in HashMap iteration order, which is unspecified.
		while (it.hasNext()) {
			Object key = it.next();
			Component value = typeTable.get(key);
			mainPane.add(value, key);
		}
		centerPanel.add(mainPane, BorderLayout.CENTER);

		// Selecting the first entry fires the listener, so the IP address card is visible whatever
		// order the cards were added in.
		typeCmbBox.setSelectedIndex(0);

        //type vs index
        //0 -> 0
        //1 -> 1
        //2 -> 2
        //5 -> 3
        //3 -> 4
        //6 -> 5
		typeIndexMap.put(0, 0);
		typeIndexMap.put(1, 1);
		typeIndexMap.put(2, 2);
		typeIndexMap.put(5, 3);
		typeIndexMap.put(3, 4);
		typeIndexMap.put(6, 5);
		
		indexTypeMap.put(0, 0);
		indexTypeMap.put(1, 1);
		indexTypeMap.put(2, 2);
		indexTypeMap.put(3, 5);
		indexTypeMap.put(4, 3);
		indexTypeMap.put(5, 6);
		
		contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 30, 10, 30));
		contentPanel.add(centerPanel, BorderLayout.CENTER);

		getContentPane().add(contentPanel, BorderLayout.CENTER);
		getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
		
	}

	//my variables layout manager.
	private GridBagConstraints getGridBagConstaint(int x, int y) {
		// Cell (0,0) gets no top inset and spans the rest of its row; every other cell gets a 10
		// pixel top gap and RELATIVE width, with 2 pixels on the other three sides.
		GridBagConstraints cons = new GridBagConstraints();
		cons.gridx = x;
		cons.gridy = y;
		cons.anchor = GridBagConstraints.WEST;
		int left = 2;
		int right = 2;
		int top = 10;
		int bottom = 2;
		cons.gridwidth = GridBagConstraints.RELATIVE;
		cons.fill = GridBagConstraints.BOTH;

		if (x == 0 && y == 0) {
			top = 0;
			cons.gridwidth = GridBagConstraints.REMAINDER;
		}
		cons.insets = new Insets(top, left, bottom, right);

		return cons;
	}
    /**
     * Does nothing until setObject supplies an object. It maps the stored type to an index for the
     * five-entry list, then selects it and fills the matching pane.
     */
    private void updatePanel() {
        if (myObj != null) {
            int type = myObj.getType();
            // Example: type 5 (host group) gives index 3, valid in the five- and four-entry lists;
            // in the ICMP list the checks below move it to 2, and type 6 goes from 5 to 1.
            int index = typeIndexMap.get(type);
            
            //work around for modeltype 3: its combo box holds only
            //IP address, host name and host group
            if(modeltype == TYPE_ICMP_PING && index ==5 )
            	index = 1;
            if(modeltype == TYPE_ICMP_PING && index ==3 )
            	index = 2;
            
            // Selecting the index fires the combo listener, which switches the visible card before
            // the pane is filled.
            typeCmbBox.setSelectedIndex(index);
            
            switch (type) {
            case 0:
                // Only TYPE_1 copies the object's name, into the field jbInit hid.
                if (modeltype == TYPE_1) {
                    nameField.setText(myObj.getName());
                }
                String strIP = myObj.getIP();
                ipPane.setText(strIP);
                break;
            case 1:
                String fromIP = myObj.getStartIP();
                String toIP = myObj.getEndIP();
                ipRange.setFromIP(fromIP);
                ipRange.setToIP(toIP);
                break;
            case 2:
                String ip = myObj.getNetAddr();
                String mask = myObj.getNetMask();
                subnet.setIPAddress(ip);
                subnet.setMaskAddress(mask);
                break;
            case 3: {
            	macField.setText(myObj.getMACAddress());
            	break;
            }
            
            case 5:
            	hostGroupLink.setValue(myObj.getHostGroup());
            	break;
            
            case 6:
            	hostNamePane.setText(myObj.getICMPHostName());
                break;

            // Any other type leaves every pane as it was, after the index is selected.
            default:
                break;
            }
        }
    }

    /**
     * Replaces the combo's list. Call this before setObject, since updatePanel selects an index
     * within the current list and reads modeltype.
     */
    public void setTypeModel(int type) {
    	modeltype = type;
        if (type == TYPE_4) {
            DefaultComboBoxModel<String> model = new DefaultComboBoxModel<String>(addressTypes_4);
            typeCmbBox.setModel(model);
        } else if (type == TYPE_ICMP_PING) {
        	DefaultComboBoxModel<String> model = new DefaultComboBoxModel<String>(addressType_ICMP_PING);
        	typeCmbBox.setModel(model);
        } else {
            DefaultComboBoxModel<String> model = new DefaultComboBoxModel<String>(addressTypes_3);
            typeCmbBox.setModel(model);
        }
    }


	/**
	 * Keeps a reference to the given object rather than a copy, so commit later writes into this
	 * same instance.
	 */
	public void setObject(AddressObject newObj) {
		myObj = newObj;
		updatePanel();

	}

}
