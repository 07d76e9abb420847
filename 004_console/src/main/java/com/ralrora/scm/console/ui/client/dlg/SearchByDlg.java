/*
 * Lets the user choose one of three mutually exclusive search targets: an IPv4 or IPv6 address
 * range, a single computer name or address, or a list file. Callers read the choice and its values
 * through the isSearchBy*, get* and isValidate methods. init builds the form, then initIPRange
 * fills the version combo and both range panes from the local machine's network interface, and
 * searchOptionChanged enables only the selected option's controls. searchOptionChanged runs again
 * on every radio change. The version combo switches a CardLayout between the two range panes, and
 * getFromIp/getToIp read whichever pane it selects. resetSearchByDlg(true) saves the current
 * entries into the temp fields and resetSearchByDlg(false) puts them back.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.syveza.ajaxswing.support.FileOpener;
import com.syveza.sepm.ajaxswing.support.ComponentUtils;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.IPv6RangePane;
import com.ralrora.scm.console.ui.util.IpRangePane;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.util.AjaxSwingUtil;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class SearchByDlg extends DialogBase implements ItemListener, FileOpener {
	private static final long serialVersionUID = 1L;
	private static final MessageResources MSGRES = MessageResources.getInstance();
	private static final String CLIENT = "com.ralrora.scm.console.ui.client.client";
	private static final String CLIENTDIALOG =
		"com.ralrora.scm.console.ui.client.dlg.clientdialog";

	// JLabel Search By:
	private final JLabel jLblSearchBy =
		new JLabel(MSGRES.getString(CLIENTDIALOG, "SearchByDlg.lblSearchBy"));//$NON-NLS-1$
	// jRB IP Range
	private final JRadioButton jRBIpRange =
		new JRadioButton(MSGRES.getString(CLIENT, "NetworkAuditFrame.radiobutton.ipRange"), true); //$NON-NLS-1$
	// jRB Computer Name
	private final JRadioButton jRBComputerName =
		new JRadioButton(
			MSGRES.getString(CLIENTDIALOG, "SearchByDlg.radiobutton.computerNameOrIP"));//$NON-NLS-1$
	// jRB Import File List
	private final JRadioButton jRBImport =
		new JRadioButton(MSGRES.getString(CLIENTDIALOG, "SearchByDlg.lblImportFileList")); //$NON-NLS-1$

	/**
	 * These localized labels serve as the combo items and as the values compared with
	 * getSelectedItem() wherever the selected IP version matters.
	 */
	private final String ipv4Version = MessageResources.getInstance().getString(CLIENTDIALOG, "SearchByDlg.IPv.four"); //$NON-NLS-1$
	private final String ipv6Version = MessageResources.getInstance().getString(CLIENTDIALOG, "SearchByDlg.IPv.six"); //$NON-NLS-1$
	/**
	 * The combo starts empty; initIPRange adds at most one entry per IP version, in the order the
	 * interface lists its addresses.
	 */
	private final JComboBox<String> ipVersion = new JComboBox<>();
	private JPanel ipRangePanel;  //using CardLayout
	private CardLayout ipRangePanelLayout;
	private IpRangePane ipRangePane; //IPv4
	private IPv6RangePane ipv6RangePane;   //IPv6
	private JPanel ipv4Panel;	//for IPv4 range
	private JPanel ipv6Panel;	//for IPv6 range
	/**
	 * Card names under which the two range panels are registered in ipRangePanel and shown by the
	 * combo listener.
	 */
	private static final String IPV_FOUR = "IPV4"; //$NON-NLS-1$
	private static final String IPV_SIX = "IPV6"; //$NON-NLS-1$

	// Text Field
	private final JTextField jTFComputerName = new JTextField(20);
	/**
	 * The IPv4 pane gets these defaults when it is built, and they remain when initIPRange finds
	 * no usable interface or catches a checked exception.
	 */
	private static final String SCAN_ALL_IP_BEGIN = "1.1.1.1"; //$NON-NLS-1$
	private static final String SCAN_ALL_IP_END = "255.255.255.255"; //$NON-NLS-1$
	/**
	 * Snapshot written by resetSearchByDlg(true) and read back by resetSearchByDlg(false); the
	 * range values come from whichever pane the combo selected when the snapshot was taken.
	 */
	private String tempIpFrom;
	private String tempIpTo;
	private String tempComputerName;
	/**
	 * Starts true to match jRBIpRange, which is constructed selected.
	 */
	private boolean tempIsIPRangeSelected = true;

	private final JTextField fileField = new JTextField(20);
	/**
	 * Absolute path of the chosen or uploaded list file, kept apart from the text shown in
	 * fileField; it stays empty until a file is picked, and isValidate rejects that.
	 */
	private String importFilePath = ""; //$NON-NLS-1$
	private final JButton importFileButton = new JButton(UIText.get(2049));







	/**
	 * The whole UI is built during construction; frame, title and modal flag go straight to
	 * DialogBase.
	 */
	public SearchByDlg(JFrame frame, String title, boolean modalFlag) {

		super(frame, title, modalFlag);
		init();
	}



	/**
	 * The field shows an upload message, while the uploaded file's path is what gets validated
	 * and returned.
	 */
	@Override
	public void openFile(File file) {
		String uploaded = MessageResources.getInstance().getString(CLIENTDIALOG, "SearchByDlg.FileUploaded"); //$NON-NLS-1$
		fileField.setText(uploaded);
		this.importFilePath = file.getAbsolutePath();
	}


	/**
	 * System's default way of setting up the user interface
	 */
	protected void init() {
		// Two rows: the search panel on top with a 20-pixel gap below it, and the DialogBase
		// button panel underneath; both stretch only horizontally.
		Container ct = getContentPane();
		ct.setLayout(new GridBagLayout());
		ct.add(
			getSearchPanel(),
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 20, 0),
				0,
				0));

		ct.add(
			getButtonPanel(),
			new GridBagConstraints(
				0,
				1,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.SOUTHWEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0),
				0,
				0));
		// Must run after getSearchPanel, which creates ipRangePane and ipv6RangePane, because
		// initIPRange and searchOptionChanged use both panes. searchOptionChanged then applies the
		// initial IP-range selection.
		initIPRange();
		searchOptionChanged();

		pack();
		UiUtilities.centerComponent(this);
		// Each time the window gains focus, the name field takes it unless the IP-range option is
		// selected, so this also happens while the import option is active.
		addWindowFocusListener(new WindowAdapter() {
            public void windowGainedFocus(WindowEvent e) {
				if (!jRBIpRange.isSelected()) {
				    jTFComputerName.requestFocus();
				}
			}
		});
	}

	@Override
	public boolean isHelpButtonShown() {
		return false;
	}


	private JPanel getIpRangePanel() {
		// Built once. The CardLayout is kept in a field so the combo listener and
		// searchOptionChanged can switch cards later.
		if (ipRangePanel == null) {
			ipRangePanel = new JPanel();
			ipRangePanelLayout = new CardLayout();
			ipRangePanel.setLayout(ipRangePanelLayout);

			ipRangePanel.add(getIpv4RangePanel(), IPV_FOUR);
			ipRangePanel.add(getIPv6RangePanel(), IPV_SIX);
		}
		return ipRangePanel;
	}

	/**
	 *
	 * @return
	 *
	 * the IPv4 range form.
	 */
	private JPanel getIpv4RangePanel() {
		if (ipv4Panel == null) {
			ipv4Panel = new JPanel(new BorderLayout());
			JPanel ipPanel = new JPanel(new BorderLayout());
			ipv4Panel.add(ipPanel, BorderLayout.NORTH);
			ipRangePane = new IpRangePane();
			ipRangePane.setBorder(null);
			ipPanel.add(ipRangePane, BorderLayout.CENTER);
			// Fixes each label's preferred size to that of a plain JLabel with the same text.
			ipRangePane.getStartLabel().setPreferredSize(
					new JLabel(ipRangePane.getStartLabel().getText()).getPreferredSize());
			ipRangePane.getEndLabel().setPreferredSize(
					new JLabel(ipRangePane.getEndLabel().getText()).getPreferredSize());
			// Pre-fills the widest IPv4 range; initIPRange replaces it with the local subnet when
			// it can.
			ipRangePane.setFromIP(SCAN_ALL_IP_BEGIN);
			ipRangePane.setToIP(SCAN_ALL_IP_END);
		}
		return ipv4Panel;
	}


	/**
	 *
	 * @return
	 *
	 * the IPv6 range form.
	 */
	private JPanel getIPv6RangePanel() {
		// No default range is set for IPv6; the pane keeps what IPv6RangePane builds unless
		// initIPRange fills it.
		if (ipv6Panel == null) {
			ipv6Panel = new JPanel(new BorderLayout());
			JPanel ipPanel = new JPanel(new BorderLayout());
			ipv6Panel.add(ipPanel, BorderLayout.NORTH);
			ipv6RangePane = new IPv6RangePane();
			ipv6RangePane.setBorder(null);
			ipPanel.add(ipv6RangePane, BorderLayout.CENTER);
			ipv6RangePane.getStartLabel().setPreferredSize(
					new JLabel(ipv6RangePane.getStartLabel().getText()).getPreferredSize());
			ipv6RangePane.getEndLabel().setPreferredSize(
					new JLabel(ipv6RangePane.getEndLabel().getText()).getPreferredSize());
		}
		return ipv6Panel;
	}


	private JPanel getSearchPanel() {
		// Radio button group
		ButtonGroup group = new ButtonGroup();
		group.add(this.jRBIpRange);
		group.add(this.jRBComputerName);
		group.add(this.jRBImport);
		//combo box
		ipVersion.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Shows the card for the chosen version and enables that pane; the hidden pane
				// keeps whatever enabled state it had.
				if(ipv4Version.equals(ipVersion.getSelectedItem())) {
					ipRangePanelLayout.show(ipRangePanel,IPV_FOUR);
					ipRangePane.setEnable(true);
				} else {
					ipRangePanelLayout.show(ipRangePanel,IPV_SIX);
					ipv6RangePane.setEnable(true);
				}

			}
		});


		// Registers this dialog with ComponentUtils as the import button's FileOpener only when
		// AjaxSwingCommonUtil runs the task; openFile then receives the file. The browse listener
		// below is attached in every case.
		AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(
				() -> ComponentUtils.setFileOpener(importFileButton, this)
		);
		importFileButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnBrowseActionPerformed();
			}
		});

		// Switching radios fires DESELECTED for the old button and then SELECTED for the new one,
		// so searchOptionChanged runs twice per switch. Each call rereads all three buttons, so
		// the last call leaves the correct state.
		this.jRBIpRange.addItemListener(this);
		this.jRBComputerName.addItemListener(this);
		this.jRBImport.addItemListener(this);

		// The grid is 4 columns wide. Row 0 holds the label, row 1 the range radio and version
		// combo, rows 2–4 the range panel, row 5 the name radio, row 6 the name field, row 7 the
		// import radio, and row 8 the file field and button.
		int width = 4;
		int y = 0;
		JPanel panel = new JPanel(new GridBagLayout());

		// The name field's validator string holds letters, digits, '-', '.' and ':', which are the
		// characters of host names and of IPv4 or IPv6 literals.
		RestrictedPlainDocument nameDoc = new RestrictedPlainDocument(512);
		nameDoc.setValidator(
			"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-.:",
			true);
		this.jTFComputerName.setDocument(nameDoc);

		panel.add(
			this.jLblSearchBy,
			new GridBagConstraints(
				0,
				y,
				width,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(20, 25, 0, 25),
				0,
				0));
		panel.add(
			this.jRBIpRange,
			new GridBagConstraints(
				0,
				++y,
				width - 1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(5, 30, 0, 25),
				0,
				0));
		// The combo sits in the last column on the same row as the range radio, which spans the
		// first three columns.
		panel.add(
				this.ipVersion,
			new GridBagConstraints(
					width - 1,
				y,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(5, 30, 0, 30),
				0,
				0));
		// This panel spans three rows, so y += 3 afterwards puts the name radio on row 5.
		JPanel ipRangePanel = getIpRangePanel();
		panel.add(
				ipRangePanel,
			new GridBagConstraints(
				0,
				++y,
				width,
				3,
				1.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 52, 0, 30),
				0,
				0));
		y += 3;
		panel.add(
			this.jRBComputerName,
			new GridBagConstraints(
				0,
				y,
				width,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(10, 30, 0, 0),
				0,
				0));
		panel.add(
			this.jTFComputerName,
			new GridBagConstraints(
				0,
				++y,
				width,
				1,
				1.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 52, 0, 30),
				0,
				0));
		panel.add(
			this.jRBImport,
			new GridBagConstraints(
				0,
				++y,
				width,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(10, 30, 0, 0),
				0,
				0));
		panel.add(
			this.fileField,
			new GridBagConstraints(
				0,
				++y,
				width - 1,
				1,
				1.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 52, 0, 10),
				0,
				0));
		// The browse button shares row 8 with the file field and takes the last column.
		panel.add(
			this.importFileButton,
			new GridBagConstraints(
				width - 1,
				y,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 10, 0, 25),
				0,
				0));

		return panel;
	}

	/**
	 * init the ip range.
	 */
	private void initIPRange() {
		// The second catch logs and swallows only checked exceptions, such as a failed host lookup
		// or a socket error; the first catch rethrows runtime exceptions unchanged.
		try {
			// This picks the first non-loopback local address that maps to a network interface. If
			// none does, it falls back to getLocalHost(), and when that maps to no interface either
			// the default ranges stay.
			InetAddress[] localhostArray = InetAddress.getAllByName(InetAddress.getLocalHost().getHostName());
			InetAddress localHostAddress = InetAddress.getLocalHost();
			for (InetAddress localHostAddr : localhostArray) {
			    if (localHostAddr.isLoopbackAddress()) {
			        continue;
			    }
			    if (NetworkInterface.getByInetAddress(localHostAddr) != null)
			    {
			        localHostAddress = localHostAddr;
			        break;
			    }
			}
			NetworkInterface localNI = NetworkInterface.getByInetAddress(localHostAddress);
			if (localNI == null) {
				// With no interface found, the combo stays empty and both panes keep their
				// defaults.
				return;
			}
			List<InterfaceAddress> interfaceAddressArray = localNI.getInterfaceAddresses();
			// Each IPv4 entry overwrites the IPv4 range, so the last one listed wins. Only the
			// first IPv6 entry sets its range; later IPv6 entries are skipped.
			boolean ipv6RangeSet = false;
			for (InterfaceAddress interfaceAddress : interfaceAddressArray) {
				InetAddress localHostIp = interfaceAddress.getAddress();
				if(localHostIp instanceof Inet4Address) {
					InterfaceAddress interfaceAddressIp = interfaceAddress;
					// The combo only ever holds the two version labels, and the default model's
					// getItemAt returns null past the end. Checking slots 0 and 1 is therefore
					// enough to keep each label from being added twice.
					if(!ipv4Version.equals(ipVersion.getItemAt(0)) && !ipv4Version.equals(ipVersion.getItemAt(1))) {
						ipVersion.addItem(ipv4Version);
					}
					List<String> range = getIpRange(localHostIp, interfaceAddressIp);
				    ipRangePane.setFromIP(range.get(0));
				    ipRangePane.setToIP(range.get(1));
				} else if(localHostIp instanceof Inet6Address && !ipv6RangeSet){
					InterfaceAddress interfaceAddressIpv6 = interfaceAddress;
					if(!ipv6Version.equals(ipVersion.getItemAt(0)) && !ipv6Version.equals(ipVersion.getItemAt(1))) {
						ipVersion.addItem(ipv6Version);
					}
					List<String> range = getIpRange(localHostIp, interfaceAddressIpv6);
					ipv6RangePane.setFromIP(range.get(0));
					ipv6RangePane.setToIP(range.get(1));
					ipv6RangeSet = true;
				}
			}
		}
		catch (RuntimeException ex) {
            throw ex;
		}
		catch (Exception ex) {
		    LoggerUtilities.logException(ex);
		}
	}

	/**
	 *
	 * @param localHostIp
	 * @param interfaceAddress
	 * @return
	 *
	 * get Ip Range ,include start and end
	 */
	private List<String> getIpRange(InetAddress localHostIp, InterfaceAddress interfaceAddress) {
		byte[] local = localHostIp.getAddress();
		short prefix = interfaceAddress.getNetworkPrefixLength();
		// The mask starts as all ones and has the same length as the address: 4 bytes for IPv4, 16
		// for IPv6.
		byte mask[] = new byte[local.length];
		for (int i = 0; i < mask.length; i++) {
			mask[i] = (byte) 0xff;
		}
		// Clears each mask bit from the last one down to index prefix, where bit 0 is the top bit
		// of byte 0. At a byte's last bit ((i+1)%8==0) the flag restarts at 0x01, then shifts left
		// toward the byte's high bit. For prefix 20 on IPv4, bits 31..24 clear byte 3 and bits
		// 23..20 clear 0x01..0x08 of byte 2, giving 255.255.240.0.
		byte bit = 0x01;
		for (int i = local.length * 8 - 1; i >= prefix; i--) {
			if ((i + 1) % 8 == 0) {
				bit = 0x01;
			} else {
				bit <<= 0x1;
			}
			mask[i / 8] ^= bit;
		}
		byte[] start = new byte[local.length];
		byte[] end = new byte[local.length];
		for (int i = 0; i < local.length; i++) {
			start[i] = (byte) (local[i] & mask[i]);
			end[i] = (byte) (local[i] | (~mask[i]));
		}
		if (start[start.length -1] == 0) {
			start[start.length -1] = 0x01;
		}

		List<String> range = new ArrayList<>();
		try {
			InetAddress startAddr = InetAddress.getByAddress(start);
			InetAddress endAddr = InetAddress.getByAddress(end);
			// Start is added before end, matching the get(0) and get(1) reads in initIPRange.
			range.add(startAddr.getHostAddress());
			range.add(endAddr.getHostAddress());
		}catch (Exception ex) {
			LoggerUtilities.logException(ex);
		}
		return range;
	}

	public void itemStateChanged (ItemEvent event) {
		searchOptionChanged();
	}

	private void searchOptionChanged() {
		// With the IP-range option, the combo's current version decides which pane is enabled and
		// focused. With any other option, both panes are disabled and focus moves to the selected
		// option's field.
		boolean isIpRange = this.jRBIpRange.isSelected();
		boolean isName = this.jRBComputerName.isSelected();
		this.ipVersion.setEnabled(isIpRange);


		if (isIpRange)
		{
			if(ipv4Version.equals(ipVersion.getSelectedItem())) {
				ipRangePane.getStartLabel().requestFocus();
				ipRangePane.setEnable(true);
			} else {
				ipv6RangePane.getStartLabel().requestFocus();
				ipv6RangePane.setEnable(true);
			}
		}
		else
		{
			ipRangePane.setEnable(false);
			ipv6RangePane.setEnable(false);
		}

		boolean isFile = this.jRBImport.isSelected();
		this.jTFComputerName.setEnabled(isName);
		if(isName)
		    this.jTFComputerName.requestFocus();
		this.fileField.setEnabled(isFile);
		this.importFileButton.setEnabled(isFile);
		if (isFile)
		    this.fileField.requestFocus();
	}

	public boolean isSearchByRange() {
		return this.jRBIpRange.isSelected();
	}

	public boolean isSearchByName() {
		return this.jRBComputerName.isSelected();
	}

	public boolean isSearchByImport() {
		return this.jRBImport.isSelected();
	}

	/**
	 * Trimmed, so surrounding spaces never reach callers; isValidate uses the same trim to reject
	 * blank input.
	 */
	public String getComputerName() {
		return this.jTFComputerName.getText().trim();
	}

	/**
	 *
	 * @return the fromIP
	 */
	public String getFromIp() {
		// Follows the version combo, not the radio buttons, so it returns a pane value even when
		// the range option is not selected; check isSearchByRange first.
		if(ipv4Version.equals(ipVersion.getSelectedItem())) {
			return this.ipRangePane.getFromIP();
		} else {
			return this.ipv6RangePane.getFromIP();
		}

	}

	/**
	 *
	 * @return the toIP
	 */
	public String getToIp() {
		// Like getFromIp, the version combo decides which pane is read.
		if(ipv4Version.equals(ipVersion.getSelectedItem())){
			return this.ipRangePane.getToIP();
		} else {
			return this.ipv6RangePane.getToIP();
		}

	}

	/**
	 * Checks only the selected option and shows one error dialog when it fails. The name must be
	 * non-blank after trimming, and the import path must be non-blank and pass
	 * IOUtilities.isValidFile. The range must pass the selected pane's isValidValue. Returns true
	 * when nothing failed.
	 */
	public boolean isValidate() {
		boolean isValid = true;
		if(this.jRBComputerName.isSelected()) {
			isValid = !"".equals(this.jTFComputerName.getText().trim()); //$NON-NLS-1$
			if (!isValid) {
				JOptionPane.showMessageDialog(this, MSGRES.getString(CLIENTDIALOG, "SearchByDlg.errorInvalidComputerMsg"),
				MSGRES.getString(CLIENTDIALOG, "SearchByDlg.error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
			    this.jTFComputerName.requestFocus();

			}
		} else if (this.jRBImport.isSelected()) {
			if(importFilePath.trim().length() == 0 || !IOUtilities.isValidFile(importFilePath)) {
				JOptionPane.showMessageDialog(this, MSGRES.getString(CLIENTDIALOG, "SearchByDlg.errorNoFileSelectedMsg"),
				MSGRES.getString(CLIENTDIALOG, "SearchByDlg.error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
				isValid = false;
			}
		} else {
			if (ipv4Version.equals(ipVersion.getSelectedItem())) {
				if(!this.ipRangePane.isValidValue()) {
					String message = this.ipRangePane.getErrorMessage();
					// Range errors show the pane's own message under a title from the firewall
					// dialog bundle, with Manager's frame as parent rather than this dialog.
					JOptionPane.showMessageDialog(
							Manager.getFrame(),
							message,
							MessageResources.getInstance().getString(
									"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",//$NON-NLS-1$
									"HostDialog.title.InvalidIPRange"),//$NON-NLS-1$
								JOptionPane.ERROR_MESSAGE);
						this.ipRangePane.requestFocus();
					isValid = false;
				}
			} else {
				if(!this.ipv6RangePane.isValidValue()) {
					JOptionPane.showMessageDialog(
							Manager.frame,
							ipv6RangePane.getErrorMessage(),
							MessageResources.getInstance().getString(
								"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",//$NON-NLS-1$
								"HostDialog.title.InvalidIPv6Address"),//$NON-NLS-1$
							JOptionPane.ERROR_MESSAGE);
						this.ipv6RangePane.requestFocus();

					isValid = false;
				}
			}
		}
		return isValid;
	}

	protected void resetSearchByDlg(boolean status) {
		// A false argument restores the snapshot taken by an earlier call with true, and a true
		// argument takes that snapshot.
		if (status == false) {
			this.jTFComputerName.setText(tempComputerName);

			if (tempIsIPRangeSelected) {
				searchOptionChanged();
				jRBIpRange.setSelected(tempIsIPRangeSelected);
				// Saved values go into the pane for the combo's current version, because the
				// version itself is not part of the snapshot.
				if (ipv4Version.equals(ipVersion.getSelectedItem())) {
					if (!ipRangePane.getFromIP().equals(tempIpFrom) || !ipRangePane.getToIP().equals(tempIpTo)) {
						ipRangePane.setFromIP(tempIpFrom);
						ipRangePane.setToIP(tempIpTo);
					}
				} else {
					if (!ipv6RangePane.getFromIP().equals(tempIpFrom) || !ipv6RangePane.getToIP().equals(tempIpTo)) {
						ipv6RangePane.setFromIP(tempIpFrom);
						ipv6RangePane.setToIP(tempIpTo);
					}
				}
				// Both values null means no snapshot was ever taken, so the range is derived again
				// from the local interface.
				if (tempIpFrom == null && tempIpTo == null)
					initIPRange();
			} else {
				// Only the IP-range flag is saved, so any non-range state comes back as the
				// computer-name option.
				this.jRBComputerName.setSelected(!tempIsIPRangeSelected);
				searchOptionChanged();
			}
		} else {
			if (ipv4Version.equals(ipVersion.getSelectedItem())) {
			    tempIpFrom = ipRangePane.getFromIP();
			    tempIpTo = ipRangePane.getToIP();
			} else {
				tempIpFrom = ipv6RangePane.getFromIP();
				tempIpTo = ipv6RangePane.getToIP();
			}
			tempComputerName = this.jTFComputerName.getText();
			tempIsIPRangeSelected = jRBIpRange.isSelected();
		}
	}

	private void btnBrowseActionPerformed() {
        // Cancelling the chooser, or getting no file back, leaves both the previous path and the
        // field text unchanged.
        JFileChooser fc = new JFileChooser();
		fc.putClientProperty("ajaxswing.browseClient", true); //$NON-NLS-1$
        fc.setFileFilter(new FileFilter() {
            @Override
            public boolean accept(File f) {
                // Directories stay listed so the user can navigate. Files must end in lowercase
                // ".txt", since endsWith is case-sensitive.
                return f.isDirectory() || f.getName().endsWith(".txt"); //$NON-NLS-1$
            }
            @Override
            public String getDescription() {
                return MessageResources.getInstance().getString(CLIENTDIALOG,"SearchByDlg.infoFileDesc"); //$NON-NLS-1$
            }
        });

        fc.setApproveButtonText(MessageResources.getInstance().getString(CLIENTDIALOG, "SearchByDlg.browseDialogButtonText")); //$NON-NLS-1$
        fc.setDialogTitle(MessageResources.getInstance().getString(CLIENTDIALOG, "SearchByDlg.browseDialogTitle")); //$NON-NLS-1$
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);

        // Get the selected file
        if (JFileChooser.APPROVE_OPTION != fc.showOpenDialog(this)) {
            // User clicked cancel
            return;
        }
        File selectFile = fc.getSelectedFile();
        if (null == selectFile) {
            return;
        }

        // The field shows a display name, while importFilePath keeps the absolute path used by
        // isValidate and getComputerListFileName.
        this.fileField.setText(AjaxSwingUtil.getDisplayFileName(selectFile));
        this.importFilePath = selectFile.getAbsolutePath();
	}

	/**
	 * @return the computer list file name when isSearchByImport is true
	 */
	public String getComputerListFileName() {
	    // Empty until a file is chosen or uploaded.
	    return importFilePath;
	}
}
