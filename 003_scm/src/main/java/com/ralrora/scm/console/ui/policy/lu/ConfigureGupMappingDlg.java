/*
 * Dialog that creates or edits one explicit GUP mapping: a client subnet plus a target given as an
 * IP address with port, a host name with port, or a subnet. The combo box index doubles as the
 * GUP_ constant, because addressTypes lists the three localized labels in that order. typeIndexMap
 * and indexTypeMap translate between label and index, and the same labels name the CardLayout
 * cards. The constructor builds the UI and updatePanel then copies an existing mapping into the
 * fields. isValidate checks the fields and looks for duplicates in the supplied key map, commit
 * writes the fields into mappingObj, and getObject returns that object.
 */
package com.ralrora.scm.console.ui.policy.lu;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.policy.common.HostNamePane;
import com.ralrora.scm.console.ui.policy.common.IPPane;
import com.ralrora.scm.console.ui.policy.common.PortPane;
import com.ralrora.scm.console.ui.policy.lu.logiobject.ExplicitGupMappingUIObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;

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
import javax.swing.border.CompoundBorder;

public class ConfigureGupMappingDlg extends DialogBase 
{
	private static final long serialVersionUID = 1L;
	/**
	 * Order must match GUP_IPADDRESS, GUP_HOSTNAME and GUP_SUBNET, since selected indexes are used
	 * directly as those constants. The labels also serve as card names and as the stored mapping
	 * type.
	 */
	private static final String[] addressTypes = { 
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "GUPMappingDlg.mappingtype.ipaddress"),
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "GUPMappingDlg.mappingtype.hostname"),
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "GUPMappingDlg.mappingtype.subnet") 
	};

	/**
	 * Card name to card panel; filled in jbInit and then used to load mainPane's CardLayout.
	 */
	private final Map<String, JPanel> typeTable = new HashMap<String, JPanel>(); 

	public static final int GUP_IPADDRESS  = 0;
	public static final int GUP_HOSTNAME   = 1;
	public static final int GUP_SUBNET     = 2;
	/**
	 * Port text put into the IP card's port field when the dialog is built; updatePanel overwrites
	 * it when editing an IP mapping.
	 */
	public static final int GUP_EXPLICIT_DEFAULT_PORT = 2967;

	/**
	 * The mapping being edited, or null for a new mapping until commit creates one; commit changes
	 * this object in place.
	 */
	ExplicitGupMappingUIObject mappingObj = null;
	private final Map<String, Integer> typeIndexMap = new HashMap<String, Integer>();
	private final Map<Integer, String> indexTypeMap = new HashMap<Integer, String>();

	JPanel contentPanel = new JPanel(new BorderLayout(10,10));
	JPanel centerPanel = new JPanel();
	JPanel comboPane = new JPanel();
	JPanel mainPane = new JPanel();

	JLabel AddressLabel = new JLabel();
	JComboBox<String> typeCmbBox = new JComboBox<String>(addressTypes);

	BorderLayout borderLayout1= new BorderLayout();

	// IP Address
	JPanel ipPanel = new JPanel();
	IPPane ipPane = new IPPane(10, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog","GUPMappingDlg.ipaddress.example"));
	/**
	 * Created in jbInit rather than here, and it must exist before createIPPanel adds it to the IP
	 * card.
	 */
	PortPane ipPortPane;

	// Host Name
	JPanel hostNamePanel = new JPanel();
	HostNamePane hostPane = new HostNamePane(12);
	/**
	 * Unlike the IP card's port field, this one gets no default port text.
	 */
	PortPane  hostNamePortPane = new PortPane(55);

	/**
	 * Shows the client-subnet description above the client subnet field.
	 */
	DescriptionTextArea ipDesc = new DescriptionTextArea(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "GUPMappingDlg.clientsubnet.desc"), 60); 
	DescriptionTextArea gupSubnetDesc = new DescriptionTextArea(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "GUPMappingDlg.gupsubnet.desc"), 60); 
	IPPane clientSubnetPane = new IPPane(10, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog","GUPMappingDlg.clientsubnet.example"));


	// Gup Subnet
	JPanel gupSubnetPanel = new JPanel();
	IPPane gupSubnetPane = new IPPane(10, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog","GUPMappingDlg.gupsubnet.example"));

	/**
	 * Keys of mappings that already exist; null turns the duplicate check off.
	 */
	HashMap<String, String> existingMaps = null;

	/**
	 * A null uiObj or maps leaves the field null, which means a new mapping and no duplicate
	 * check. Any exception while building is only printed, so the dialog can come back partly
	 * built. pack and centering run before updatePanel, and when editing, the card switch in
	 * updatePanel packs again.
	 */
	public ConfigureGupMappingDlg(JFrame frame, String title, boolean modal, boolean isEdit, ExplicitGupMappingUIObject uiObj, HashMap<String, String> maps)
	{
		super(frame, title, modal);

		try
		{        
			if (uiObj != null)
			{
				mappingObj = uiObj;
			}

			if (maps != null)
			{
				existingMaps = maps;
			}

			jbInit(isEdit);
			pack();
			setResizable(false);
			UiUtilities.centerComponent(this);

			updatePanel();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void typeChanged()
	{
		// The selected label is also the card name, so showing it swaps in that type's fields.
		// pack then resizes the dialog to the new card; for example, the subnet card has a
		// description and no port field.
		String type = (String)typeCmbBox.getSelectedItem();
		CardLayout cd = (CardLayout)mainPane.getLayout();
		cd.show(mainPane, type);
		pack();
	}

	/**
	 * Replaces the combo's model with a fresh one holding the three labels in GUP_ order, so
	 * indexes still line up with the constants.
	 */
	public void setTypeModel(int type)
	{
		DefaultComboBoxModel<String> model = new DefaultComboBoxModel<String>(addressTypes);
		typeCmbBox.setModel(model);
	}

	/**
	 * Checks the client subnet and the fields of the selected type, moving focus to the first bad
	 * field, then checks for a duplicate.
	 */
	protected boolean isValidate()
	{
		int index = typeCmbBox.getSelectedIndex();

		// The client subnet is checked first for every type, so its error is shown even when the
		// type's own fields are also bad.
		if (!clientSubnetPane.isValidValue())
		{
			JOptionPane.showMessageDialog(this, 
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AddressDlg.wrongSubnetAddress"), 
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AddressDlg.error"), JOptionPane.ERROR_MESSAGE);
			clientSubnetPane.requestFocus();
			return false;
		}

		switch(index) 
		{
			case GUP_IPADDRESS: 
				if (!ipPane.isValidValue())
				{
					JOptionPane.showMessageDialog(this, 
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AddressDlg.wrongIPAddress"), 
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AddressDlg.error"), JOptionPane.ERROR_MESSAGE);
					ipPane.requestFocus();
					return false;
				} 
				
				if (!ipPortPane.isValidValue())
				{
					JOptionPane.showMessageDialog(this, 
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AddressDlg.wrongPort"), 
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AddressDlg.error"), JOptionPane.ERROR_MESSAGE);
					ipPortPane.requestFocus();
					return false;
				} 

				break;
			case GUP_HOSTNAME: 
				if (!hostPane.isValidValue())
				{
					JOptionPane.showMessageDialog(this, 
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AddressDlg.wrongHostName"), 
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AddressDlg.error"), JOptionPane.ERROR_MESSAGE);
					hostPane.requestFocus();
					return false;
				} 

				if (!hostNamePortPane.isValidValue())
				{
					JOptionPane.showMessageDialog(this, 
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AddressDlg.wrongPort"), 
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AddressDlg.error"), JOptionPane.ERROR_MESSAGE);
					hostNamePortPane.requestFocus();
					return false;
				} 
				break;
			case GUP_SUBNET: 
				if (!gupSubnetPane.isValidValue())
				{
					JOptionPane.showMessageDialog(this, 
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AddressDlg.wrongSubnetAddress"), 
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AddressDlg.error"), JOptionPane.ERROR_MESSAGE);
					gupSubnetPane.requestFocus();
					return false;
				}

			default: 
		}

		// Reached only after all field checks pass, so a duplicate message never hides a field
		// error.
		return validateMapForExistance();
	}

	protected void commit()
	{
		// The localized label for the index becomes the stored mapping type, the same string that
		// updatePanel later looks up in typeIndexMap.
		int index = typeCmbBox.getSelectedIndex();
		String mappingType = (String)indexTypeMap.get(index);

		if (mappingObj == null)
		{
			// For a new dialog the object is created here, so getObject stays null until commit
			// runs.
			mappingObj = new ExplicitGupMappingUIObject();
		}

		mappingObj.setGupMappingType(mappingType);
		mappingObj.setClientSubnet(clientSubnetPane.getText());

		switch(index) 
		{
			case GUP_IPADDRESS: 
				mappingObj.setGupMappingValue(ipPane.getText());
				mappingObj.setPort(ipPortPane.getText());
				break;
			case GUP_HOSTNAME: 
				mappingObj.setGupMappingValue(hostPane.getText());
				mappingObj.setPort(hostNamePortPane.getText());
				break;
			case GUP_SUBNET: 
				mappingObj.setGupMappingValue(gupSubnetPane.getText());
				// Subnet targets carry no port, so any port left from an earlier value is cleared.
				mappingObj.setPort(null);
				break;
			default: 
		}
	}

	protected String getContentSensitiveHelpToken()
	{
		return "sesm_policies_explicit_gup_configuration";
	}

	/**
	 * Builds a throwaway mapping from the current fields, in the same way commit does, and checks
	 * whether its getKeyFormat key is already in existingMaps; mappingObj itself is not touched.
	 */
	private boolean validateMapForExistance()
	{
		int index = typeCmbBox.getSelectedIndex();
		String mappingType = (String)indexTypeMap.get(index);

		ExplicitGupMappingUIObject uiObj = new ExplicitGupMappingUIObject();
		uiObj.setGupMappingType(mappingType);
		uiObj.setClientSubnet(clientSubnetPane.getText());

		switch(index) 
		{
			case GUP_IPADDRESS: 
				uiObj.setGupMappingValue(ipPane.getText());
				uiObj.setPort(ipPortPane.getText());
				break;
			case GUP_HOSTNAME: 
				uiObj.setGupMappingValue(hostPane.getText());
				uiObj.setPort(hostNamePortPane.getText());
				break;
			case GUP_SUBNET: 
				uiObj.setGupMappingValue(gupSubnetPane.getText());
				break;
			default: 
		}

		// With no key map supplied, every mapping is accepted.
		if (existingMaps == null)
		{
			return true;
		}

		if (existingMaps.containsKey(uiObj.getKeyFormat()))
		{
			JOptionPane.showMessageDialog(this, 
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "ConfigureGupMappingDlg.error.mappingexists"), 
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AddressDlg.error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		return true;
	}

	/**
	 * Order matters here: the IP port pane must exist before createIPPanel, and the card panels
	 * must be built before they go into typeTable and mainPane. The action listener is attached
	 * before the final setSelectedIndex, so that selection runs typeChanged.
	 */
	private void jbInit(boolean isEdit) throws Exception
	{
		ipPortPane = new PortPane(55);
		ipPortPane.setText(String.valueOf(GUP_EXPLICIT_DEFAULT_PORT));
		createIPPanel();
		createHostnamePanel();
		createGupSubnetPanel();
		createContentPanel();

		clientSubnetPane.setLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog","GUPMappingDlg.clientsubnet.label"));

		typeTable.put(addressTypes[GUP_IPADDRESS], ipPanel);
		typeTable.put(addressTypes[GUP_HOSTNAME], hostNamePanel);
		typeTable.put(addressTypes[GUP_SUBNET], gupSubnetPanel);

		centerPanel.setLayout(borderLayout1);
		comboPane.setLayout(new GridBagLayout());

		AddressLabel.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AddressDlg.type"));

		typeCmbBox.setPreferredSize(new Dimension(135, 22));
		typeCmbBox.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) { typeChanged(); }
		});

		comboPane.add(AddressLabel,   new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
		// Gridwidth 0 is GridBagConstraints.REMAINDER, so the combo takes the rest of its row
		// after the label.
		comboPane.add(typeCmbBox, new GridBagConstraints(1, 1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 38, 0, 0), 0, 0));

		centerPanel.add(comboPane, BorderLayout.CENTER);

		CompoundBorder titledBorder = 
			BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "ConfigureGupMappingDlg.border.explicitgupsettings")),
				BorderFactory.createEmptyBorder(5, 10, 10, 0));

		centerPanel.setBorder(titledBorder);

		mainPane.setLayout(new CardLayout());

		// HashMap order is unspecified, so the cards go in in arbitrary order and the card
		// CardLayout shows first may not match the combo. typeChanged shows cards by name, which
		// brings them in line once a selection fires.
		Set<?> keySet = typeTable.keySet();
		for (Iterator<?> it = keySet.iterator(); it.hasNext();) 
		{
			Object key = it.next();
			Component value = (Component)typeTable.get(key);
			mainPane.add(value, key);
		}

		centerPanel.add(mainPane, BorderLayout.SOUTH);

		typeIndexMap.put(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "GUPMappingDlg.mappingtype.ipaddress"), Integer.valueOf(GUP_IPADDRESS));
		typeIndexMap.put(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "GUPMappingDlg.mappingtype.hostname"), Integer.valueOf(GUP_HOSTNAME));
		typeIndexMap.put(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "GUPMappingDlg.mappingtype.subnet"), Integer.valueOf(GUP_SUBNET));

		indexTypeMap.put(Integer.valueOf(GUP_IPADDRESS) , MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "GUPMappingDlg.mappingtype.ipaddress"));
		indexTypeMap.put(Integer.valueOf(GUP_HOSTNAME), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "GUPMappingDlg.mappingtype.hostname"));
		indexTypeMap.put(Integer.valueOf(GUP_SUBNET)  , MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "GUPMappingDlg.mappingtype.subnet"));

		getContentPane().add(contentPanel, java.awt.BorderLayout.CENTER);
		getContentPane().add(getButtonPanel(), java.awt.BorderLayout.SOUTH);

		// When editing, the client subnet cannot be changed, which keeps that part of the mapping
		// key fixed; a new dialog selects the IP type so that its card is shown.
		if (isEdit) 
		{
			clientSubnetPane.setEnabled(false);
		}
		else
		{
			clientSubnetPane.setEnabled(true);
			typeCmbBox.setSelectedIndex(0);
		}
	}

	private void updatePanel()
	{
		// Runs only when an existing object was given. The stored type must be one of the three
		// current labels; any other string makes typeIndexMap return null and intValue throw,
		// which the constructor's catch prints.
		if (mappingObj != null)
		{
			String type = mappingObj.getGupMappingType();
			int index = typeIndexMap.get(type).intValue();
			clientSubnetPane.setText(mappingObj.getClientSubnet());
			// Selecting the index fires the combo's action event, which shows that type's card
			// before its fields are filled.
			typeCmbBox.setSelectedIndex(index);
	
			switch(index) 
			{
				case GUP_IPADDRESS: 
					ipPane.setText(mappingObj.getGupMappingValue());
					ipPortPane.setText(mappingObj.getPort());
					break;
				case GUP_HOSTNAME: 
					hostPane.setText(mappingObj.getGupMappingValue());
					hostNamePortPane.setText(mappingObj.getPort());
					break;
				case GUP_SUBNET: 
					// Subnet mappings have no port to restore.
					gupSubnetPane.setText(mappingObj.getGupMappingValue());
					break;
				default: 
			}
		}
	}

	private void createIPPanel() 
	{
		ipPanel.setLayout(new BorderLayout());
		ipPanel.add(ipPane, BorderLayout.NORTH);
		ipPanel.add(ipPortPane, BorderLayout.CENTER);	
	}

	private void createHostnamePanel() 
	{
		hostNamePanel.setLayout(new BorderLayout());
		hostNamePanel.add(hostPane, BorderLayout.NORTH);
		hostNamePanel.add(hostNamePortPane, BorderLayout.CENTER);	
	}

	private void createGupSubnetPanel()
	{
		gupSubnetPane.setLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog","GUPMappingDlg.gupsubnet.label"));

		gupSubnetPanel.setLayout(new GridBagLayout());
		gupSubnetDesc.setForeground(AvConstants.BLUE);
		gupSubnetPanel.add(gupSubnetDesc,    new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(10,10,0,0), 0, 0));
		gupSubnetPanel.add(gupSubnetPane,    new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Replaces the BorderLayout given at declaration with a GridBag stack: the client-subnet
	 * description, the client subnet field, then the type selector with its card panel.
	 */
	private void createContentPanel() {
		contentPanel.setBorder(BorderFactory.createEmptyBorder(10,30,10,30));
		contentPanel.setLayout(new GridBagLayout());
		ipDesc.setForeground(AvConstants.BLUE);
		contentPanel.add(ipDesc, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
		contentPanel.add(clientSubnetPane,   new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		contentPanel.add(centerPanel,        new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Returns the caller's uiObj after an edit, the newly created object after commit, or null if
	 * a new dialog was never committed.
	 */
	public ExplicitGupMappingUIObject getObject()
	{
		return mappingObj;
	}
}
