/*
 * Modal dialog that collects one address, a start and end range, or an address with a subnet mask,
 * optionally with a name, and turns the entry into an IpAddressRangeSubNetObject. The constructor
 * builds every widget, lays them out in initialize, and then shows the dialog. The three radio
 * buttons call jRButton_actionPerformed, which switches the card shown in jAddressPanel and
 * records the choice in ipAddressType. isValidate and getAddressObject both read ipAddressType to
 * decide which panels to use. isValidate checks the name, then the chosen addresses, and last asks
 * IpAddressRangeSubNetObject to test the built object against sgRanges.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.IpAddressRangeSubNetObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.IPField;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.util.Utility;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class AddIPRangeDlg extends DialogBase {
	private static final long serialVersionUID = 1L;
	/**
	 * Values for ipAddressType. They are also passed unchanged as the first argument of
	 * IpAddressRangeSubNetObject.newInstance.
	 */
	public static final int IP_SINGLE = 0;
	public static final int IP_RANGE = 1;
	public static final int IP_SUBNET = 2;
	/**
	 * Values for ipAddressRangeType. Only IP_EXTERNAL is ever tested, so every other value selects
	 * the internal titles, including IP_INTERNAL and the -100 used by the two-argument
	 * constructor.
	 */
	public static final int IP_INTERNAL = 0;
	public static final int IP_EXTERNAL = 1;
	
	private static final String NON_VALID_IP_ADDRESS = MessageResources.getInstance().getString(
	    "com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIPRangeDlg.msg.nonValidIP");
	private static final String NON_VALID_RANGE_ADDRESS = MessageResources.getInstance().getString(
	    "com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIPRangeDlg.msg.nonValidRange");
	private static final String NON_VALID_RANGE_ADDRESS_1 = MessageResources.getInstance().getString(
	    "com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIPRangeDlg.msg.nonValidRange1");
	private static final String NON_VALID_SUBNET_ADDRESS = MessageResources.getInstance().getString(
	    "com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIPRangeDlg.msg.nonVAlidSubnet");
	private static final String SINGLE_IP_TITLE = MessageResources.getInstance().getString(
	    "com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIPRangeDlg.title.singleIPTitle");
	private static final String IP_RANGE_TITLE = MessageResources.getInstance().getString(
	    "com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIPRangeDlg.title.addInternalIPRange");
	private static final String IP_SUBNET_TITLE = MessageResources.getInstance().getString(
	    "com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIPRangeDlg.title.addInternalIPSubnet");
	private static final String SINGLE_EXTERNAL_IP_TITLE = MessageResources.getInstance().getString(
	    "com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIPRangeDlg.title.singleExternalIPTitle");
	private static final String IP_EXTERNAL_RANGE_TITLE = MessageResources.getInstance().getString(
	    "com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIPRangeDlg.title.addExternalIPRange");
	private static final String IP_EXTERNAL_SUBNET_TITLE = MessageResources.getInstance().getString(
	    "com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIPRangeDlg.title.addExternalIPSubnet");
	
	
	/**
	 * These three labels are both the radio button texts and the CardLayout card names in
	 * jAddressPanel, so they must be distinct strings for each button to reach its own card.
	 */
	private static final String SINGLE = MessageResources.getInstance().getString(
	    "com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIPRangeDlg.button.singleIPAddress");
	private static final String RANGE = MessageResources.getInstance().getString(
	    "com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIPRangeDlg.button.IPRange");
	private static final String SUBNET = MessageResources.getInstance().getString(
	    "com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIPRangeDlg.button.subnet");
	/**
	 * Bounds on the trimmed name length, used both by the check in isValidate and by the name
	 * tooltip.
	 */
	private static final int MIN_NAME_LENGTH = 1;
	private static final int MAX_NAME_LENGTH = 63;
	private JTextField jTFName;
	private JRadioButton jRBSingle;
	private JRadioButton jRBRange;
	private JRadioButton jRBSubnet;
	private JPanel jAddressPanel;

	private IPAddressPanel singleAddressPanel;
	private IPAddressPanel rangeStartPanel;
	private IPAddressPanel rangeEndPanel;
	private IPAddressPanel subnetAddressPanel;
	private IPAddressPanel subnetMaskPanel;
	/**
	 * When false, the name row is never added to the content pane and getAddressObject uses an
	 * empty name.
	 */
	private boolean hasNamePanel;

	/**
	 * Existing ranges, handed unchanged to IpAddressRangeSubNetObject.checkExcludedIpAddress as
	 * the last step of validation.
	 */
	private HashMap<String, ArrayList<IpAddressRangeSubNetObject>> sgRanges;

	/**
	 * Current address kind (IP_SINGLE, IP_RANGE or IP_SUBNET). It starts at IP_SINGLE to match the
	 * preselected jRBSingle and the single card, which is the first card added.
	 */
	private int ipAddressType;
	/**
	 * Decides only which title set is used, external or internal.
	 */
	private int ipAddressRangeType;


	public AddIPRangeDlg(boolean hasNamePanel, HashMap<String, ArrayList<IpAddressRangeSubNetObject>> sgRanges) {
		// -100 matches neither IP_INTERNAL nor IP_EXTERNAL, so the titles fall back to the
		// internal wording.
		this(hasNamePanel, sgRanges, -100);
	}

	public AddIPRangeDlg(boolean hasNamePanel, HashMap<String, ArrayList<IpAddressRangeSubNetObject>> sgRanges,
			int ipAddressRangeType) {
		super(Manager.getFrame(), SINGLE_IP_TITLE, true);

		jTFName = new JTextField();
		jRBSingle = new JRadioButton(SINGLE, true);
		jRBRange = new JRadioButton(RANGE);
		jRBSubnet = new JRadioButton(SUBNET);
		jAddressPanel = new JPanel(new CardLayout());

		singleAddressPanel = new IPAddressPanel(MessageResources.getInstance().getString(
		    "com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIPRangeDlg.label.ipAddress"));
		rangeStartPanel = new IPAddressPanel(MessageResources.getInstance().getString(
		    "com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIPRangeDlg.label.startIP"));
		rangeEndPanel = new IPAddressPanel(MessageResources.getInstance().getString(
		    "com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIPRangeDlg.label.endIP"));
		subnetAddressPanel = new IPAddressPanel(MessageResources.getInstance().getString(
		    "com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIPRangeDlg.label.ipAddress"));
		subnetMaskPanel = new IPAddressPanel(MessageResources.getInstance().getString(
		    "com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIPRangeDlg.lable.subnetMask"));

		this.ipAddressType = IP_SINGLE;
		this.ipAddressRangeType = ipAddressRangeType;
		this.hasNamePanel = hasNamePanel;
		this.sgRanges = sgRanges;

		// Replaces the title given to super, so an external dialog opens with the external
		// single-address title.
		setTitle(ipAddressRangeType == IP_EXTERNAL ? SINGLE_EXTERNAL_IP_TITLE
		    : SINGLE_IP_TITLE);
		// All fields must be assigned before this point, because setVisible is the last step and
		// every user action after that reads them.
		initialize(hasNamePanel);
		UiUtilities.centerComponent(this);
		this.setVisible(true);
	}

	/**
	 * Builds the result from the panels that match ipAddressType, so it reflects the card
	 * currently shown, not every field the user typed into. A single address gets an empty second
	 * address, a range gets start and end, and any other type is treated as a subnet with address
	 * and mask. The name is passed untrimmed, although isValidate trims it for the length check.
	 */
	public IpAddressRangeSubNetObject getAddressObject() {
		String name = this.hasNamePanel ? this.jTFName.getText() : "";
		switch (ipAddressType) {
		case IP_SINGLE:
			return IpAddressRangeSubNetObject.newInstance(this.ipAddressType, true,
			    name, singleAddressPanel.getIPAddress(), "");
		case IP_RANGE:
			return IpAddressRangeSubNetObject.newInstance(this.ipAddressType, true,
			    name, rangeStartPanel.getIPAddress(), rangeEndPanel.getIPAddress());
		default:
			return IpAddressRangeSubNetObject.newInstance(this.ipAddressType, true,
			    name, subnetAddressPanel.getIPAddress(), subnetMaskPanel
			        .getIPAddress());
		}
	}
	
	@Override
	protected boolean isValidate() {
		// Length is measured after trimming, so a name of only spaces counts as 0 and fails. The
		// error text gets the min and max filled in through MessageFormat.
		if (this.hasNamePanel
			    && (this.jTFName.getText().trim().length() < MIN_NAME_LENGTH || this.jTFName
			        .getText().trim().length() > MAX_NAME_LENGTH)) {
			
			Object obj[] = new Object[2];
			obj[0] = new Integer(MIN_NAME_LENGTH);
			obj[1] = new Integer(MAX_NAME_LENGTH);
			String str = MessageResources.getInstance().getString(
			    "com.ralrora.scm.console.ui.server.dlg.serverdialog",
			    "AddIPRangeDlg.msg.theNameFieldlengthShoudBe");
			java.text.MessageFormat mf = new java.text.MessageFormat(str);
			String fm = mf.format(obj);
			JOptionPane.showMessageDialog(Manager.getFrame(), fm, MessageResources
			    .getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
			        "AddIPRangeDlg.msg.error"), JOptionPane.ERROR_MESSAGE);

			return false;
		}
		
		// Each case validates only the panels of the selected kind. The default branch covers
		// IP_SUBNET.
		switch (ipAddressType) {
		case IP_SINGLE:
			if (!Utility.isValidIPAddress(singleAddressPanel.getIPAddress())) {
				JOptionPane.showMessageDialog(this, NON_VALID_IP_ADDRESS, MessageResources
				    .getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
				        "AddIPRangeDlg.msg.error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			break;
		case IP_RANGE:
			if (!(Utility.isValidIPAddress(rangeStartPanel.getIPAddress()) && Utility.isValidIPAddress(rangeEndPanel.getIPAddress()))) {
				JOptionPane.showMessageDialog(this, NON_VALID_RANGE_ADDRESS, MessageResources
				    .getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
				        "AddIPRangeDlg.msg.error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			// The comparison uses the long values from Utility.getIpLong, not the strings. Only
			// start greater than end is rejected, so a start equal to the end passes as a
			// one-address range.
			long start = Utility.getIpLong(rangeStartPanel.getIPAddress());
			long end = Utility.getIpLong(rangeEndPanel.getIPAddress());
			if (start > end) {
				JOptionPane.showMessageDialog(this, NON_VALID_RANGE_ADDRESS_1, MessageResources
				    .getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
				        "AddIPRangeDlg.msg.error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			break;
		default:
			// The mask is only checked for address format with isValidIPAddress. No further mask
			// rule is applied here.
			if (!(Utility.isValidIPAddress(subnetAddressPanel.getIPAddress()) && Utility.isValidIPAddress(subnetMaskPanel.getIPAddress()))) {
				JOptionPane.showMessageDialog(this, NON_VALID_SUBNET_ADDRESS, MessageResources
				    .getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
				        "AddIPRangeDlg.msg.error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		
		// Runs only after the format checks pass. It builds the object through getAddressObject,
		// so it checks exactly what would be returned. A non-null result is the error text shown
		// to the user.
		String errorMsg = IpAddressRangeSubNetObject.checkExcludedIpAddress(
			    getAddressObject(), this.sgRanges);
		if( errorMsg != null ) {
			JOptionPane.showMessageDialog( this, errorMsg, MessageResources
			        .getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
			            "AddIPRangeDlg.msg.error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		return true;
	}

	@Override
	protected String getContentSensitiveHelpToken() {
		return "sesm_admin_servers_dialog_enforcement_properties_auth_range_add";
	}

	/**
	 * Builds the name row, the type radio group and the three address cards, then stacks them in a
	 * GridBagLayout as rows 0 to 3. The name row is always created but only added when
	 * hasNamePanel is true, which leaves row 0 empty otherwise.
	 */
	private void initialize(boolean hasNamePanel) {
		RestrictedPlainDocument jTFNameDoc = new RestrictedPlainDocument(
		    MAX_NAME_LENGTH);
		jTFNameDoc.setValidator("\"/\\*?<>|:", false);
		jTFName.setDocument(jTFNameDoc);

		// The same min and max feed the tooltip, keeping it in step with the length check in
		// isValidate.
		Object obj[] = new Object[2];
		obj[0] = new Integer(MIN_NAME_LENGTH);
		obj[1] = new Integer(MAX_NAME_LENGTH);
		String str = MessageResources.getInstance().getString(
		    "com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIPRangeDlg.msg.length");
		java.text.MessageFormat mf = new java.text.MessageFormat(str);
		String fm = mf.format(obj);
		this.jTFName.setToolTipText(fm);
		

		JPanel namePanel = new JPanel(new GridBagLayout());
		namePanel.add(new JLabel(MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIPRangeDlg.label.name")),
				new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				    GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		namePanel.add(jTFName, new GridBagConstraints(1, 0, 1, 1, 1, 0,
		    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5),
		    0, 0));

		// All three buttons share one handler, which tells them apart by their action command.
		jRBSingle.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				jRButton_actionPerformed(e);
			}
		});

		jRBRange.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				jRButton_actionPerformed(e);
			}
		});

		jRBSubnet.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				jRButton_actionPerformed(e);
			}
		});

		// The group makes the buttons mutually exclusive, so only one card and one ipAddressType
		// are active at a time.
		ButtonGroup group = new ButtonGroup();
		group.add(jRBSingle);
		group.add(jRBRange);
		group.add(jRBSubnet);

		JPanel typePanel = new JPanel(new GridBagLayout());
		typePanel.add(new JLabel(MessageResources.getInstance().getString(  "com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIPRangeDlg.label.type")),
				new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				    GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		typePanel.add(jRBSingle, new GridBagConstraints(0, 1, 1, 1, 0, 0,
		    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 5), 0, 0));
		typePanel.add(jRBRange, new GridBagConstraints(0, 2, 1, 1, 0, 0,
		    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 5), 0, 0));
		typePanel.add(jRBSubnet, new GridBagConstraints(0, 3, 1, 1, 0, 0,
		    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 5), 0, 0));

		JPanel singlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		singlePanel.add(singleAddressPanel);

		JPanel rangePanel = new JPanel();
		rangePanel.add(rangeStartPanel);
		rangePanel.add(rangeEndPanel);

		JPanel subnetPanel = new JPanel();
		subnetPanel.add(subnetAddressPanel);
		subnetPanel.add(subnetMaskPanel);

		jAddressPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
		// Cards are keyed by the button labels. CardLayout first shows singlePanel, the first card
		// added, which matches the preselected jRBSingle.
		jAddressPanel.add(singlePanel, SINGLE);
		jAddressPanel.add(rangePanel, RANGE);
		jAddressPanel.add(subnetPanel, SUBNET);

		getContentPane().setLayout(new GridBagLayout());
		if (hasNamePanel)
			getContentPane().add(namePanel,
			    new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
			        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		getContentPane().add(typePanel,
		    new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
		        GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		getContentPane().add(jAddressPanel,
		    new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
		        GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		getContentPane().add(getButtonPanel(),
		    new GridBagConstraints(0, 3, 1, 1, 1, 0, GridBagConstraints.CENTER,
		        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		// pack sizes the dialog from its content, so it must follow every add call. The
		// constructor centers the dialog after this.
		pack();
	}

	/**
	 * Swing uses a button's text as its action command when none is set, so the command equals the
	 * clicked label and can go straight to CardLayout.show. Any command other than SINGLE or RANGE
	 * is treated as a subnet. Example: clicking the range button on an external dialog shows the
	 * range card, sets IP_RANGE and sets the external range title.
	 */
	private void jRButton_actionPerformed(java.awt.event.ActionEvent e) {
		String titleStr = null;
		String command = e.getActionCommand();
		((CardLayout) jAddressPanel.getLayout()).show(jAddressPanel, command);
		if (command.equals(SINGLE)) {
			this.ipAddressType = IP_SINGLE;
			titleStr = this.ipAddressRangeType == IP_EXTERNAL ? SINGLE_EXTERNAL_IP_TITLE
			    : SINGLE_IP_TITLE;
		} else if (command.equals(RANGE)) {
			this.ipAddressType = IP_RANGE;
			titleStr = this.ipAddressRangeType == IP_EXTERNAL ? IP_EXTERNAL_RANGE_TITLE
			    : IP_RANGE_TITLE;
		} else {
			this.ipAddressType = IP_SUBNET;
			titleStr = this.ipAddressRangeType == IP_EXTERNAL ? IP_EXTERNAL_SUBNET_TITLE
			    : IP_SUBNET_TITLE;
		}

		this.setTitle(titleStr);
	}

	/**
	 * Stacks a fixed label above an IPField using VerticalFlowLayout.
	 */
	private static class IPAddressPanel extends JPanel {
		private static final long serialVersionUID = 1L;
		private IPField ipAddress;

		public IPAddressPanel(String text) {
			ipAddress = new IPField();
			ipAddress.setPreferredSize(new Dimension(150, 25));

			this.setLayout(new VerticalFlowLayout());
			this.add(new JLabel(text));
			this.add(ipAddress);
		}

		/**
		 * Returns the field text as typed. Format checking is left to isValidate.
		 */
		public String getIPAddress() {
			return ipAddress.getText();
		}
	} 
}
