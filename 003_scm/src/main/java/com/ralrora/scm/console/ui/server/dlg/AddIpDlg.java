/*
 * Modal dialog for entering one address, or an address with a subnet mask, prefilled from an
 * existing value and checked against addresses already in use. The constructor builds the widgets,
 * splits the incoming value in setIP, then shows the dialog. The two radio buttons show or hide
 * the mask panel through typeChanged. The combined value is the address, a slash, then the mask;
 * getIP builds it for the caller and getAddress builds it for the duplicate test in isValidate.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.IPField;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class AddIpDlg extends DialogBase
{
	private static final long serialVersionUID = 2490647819495682266L;
	private static final String SINGLE = MessageResources.getInstance().getString( 
			"com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIpDlg.label.single");
	private static final String GROUP =MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.server.dlg.serverdialog","AddIpDlg.label.groupOfComputers" );
	private static final String ERROR_IP = MessageResources.getInstance().getString( 
			"com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIpDlg.msg.errorIP");
	private static final String ERROR_SUBNET = MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIpDlg.msg.errorSubnet");

	private JPanel maskPanel;
	private IPField ipField;
	private IPField maskField;
	private JRadioButton jRBSingle;
	private JRadioButton jRBGroup;

	/**
	 * Existing addresses in the same address/mask form. A null list turns off the duplicate check.
	 */
	private ArrayList<String> addresses;
	/**
	 * The value the dialog opened with, so saving it unchanged is not reported as a duplicate.
	 */
	private String oldAddress;
	private String description;

	public AddIpDlg(String title, String ipAddress, String description, ArrayList<String> addr)
	{
		super(Manager.getFrame(), title, true);
		ipField = new IPField();
		maskField = new IPField();
		jRBSingle = new JRadioButton( SINGLE, true);
		jRBGroup = new JRadioButton(GROUP);
		
		this.description = description;
		initialize();
		// Must follow initialize, because setIP ends by calling typeChanged, which uses maskPanel,
		// and maskPanel is created inside getFieldPanel.
		setIP(ipAddress);
		UiUtilities.centerComponent(this);
		// Both are assigned before setVisible, so they are set by the time the dialog is shown.
		addresses = addr;
		this.oldAddress = ipAddress;
		this.setVisible(true);
	}

	public String getIP()
	{
		if (jRBGroup.isSelected())
		{
			return ipField.getText() + "/" + maskField.getText();
		}
		else
		{
			return ipField.getText();
		}
	}

	@Override
	protected boolean isValidate()
	{
		boolean isValidIP = Utility.isValidIPAddress(ipField.getText());
		boolean isValidMask = true;
		
		
		// The mask is checked only when the group option is selected, so a leftover mask in the
		// hidden field does not count.
		boolean isSubnet = jRBGroup.isSelected();
		if (isSubnet) 
			isValidMask = Utility.isValidIPAddress(maskField.getText());
		if (!isValidIP || !isValidMask)
		{
			JOptionPane.showMessageDialog(this, isSubnet ? ERROR_SUBNET : ERROR_IP,
			    MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.server.dlg.serverdialog",
			        "AddIpDlg.msg.error"), JOptionPane.ERROR_MESSAGE);
		}
		
		// The duplicate test uses the same address/mask string that getIP returns, so it matches
		// entries stored in that form.
		String addr = getAddress();
		if (isDuplicate(addr)) {
			String msg = "<html>"
				+ MessageFormat.format(MessageResources.getInstance().getString(
				        "com.ralrora.scm.console.ui.server.dlg.serverdialog",
				        "AddIpDlg.msg.duplicateAddress"), "<b>" + addr + "</b>")
				+ "</html>";
			JOptionPane.showMessageDialog(this, msg,
				MessageResources.getInstance().getString(
			        "com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIpDlg.msg.error"),
				JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		// True only when the address passed isValidIPAddress, and the mask too when the group
		// option is selected.
		return (isValidIP && isValidMask);
	}
	private String getAddress() {
		String addr = ipField.getText();
		boolean isSubnet = jRBGroup.isSelected();
		if (isSubnet) 
			addr += "/" + maskField.getText();
		return addr;
	}
	private boolean isDuplicate(String address) {
		boolean ret = false;
		if (null != addresses && !address.equals(oldAddress)) 
			ret = addresses.contains(address);
		
		return ret;
	}

	@Override
	protected String getContentSensitiveHelpToken()
	{
		return "sesm_admin_servers_dialog_server_properties_general_add_ip";
	}

	private void initialize()
	{
		getContentPane().setLayout(new BorderLayout(0, 10));
		getContentPane().add(getTypePanel(), BorderLayout.NORTH);
		getContentPane().add(getFieldPanel(), BorderLayout.CENTER);
		getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
		pack();
	}

	private JPanel getTypePanel()
	{
		ButtonGroup group = new ButtonGroup();
		group.add(jRBSingle);
		group.add(jRBGroup);
		// The listeners act only on SELECTED events, so deselecting the other button does not call
		// typeChanged a second time.
		jRBSingle.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				if (e.getStateChange() == ItemEvent.SELECTED) typeChanged();
			}
		});
		jRBGroup.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				if (e.getStateChange() == ItemEvent.SELECTED) typeChanged();
			}
		});

		JPanel panel = new JPanel(new VerticalFlowLayout(3, 3));
		panel.add(new JLabel(description));
		panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
				"AddIpDlg.label.type")));
		panel.add(jRBSingle);
		panel.add(jRBGroup);

		JPanel wrapPanel = new JPanel(new BorderLayout());
		wrapPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 0, 10));
		wrapPanel.add(panel, BorderLayout.WEST);

		return wrapPanel;
	}

	private JPanel getFieldPanel()
	{
		ipField.setPreferredSize(new Dimension(150, 25));
		maskField.setPreferredSize(new Dimension(150, 25));

		JPanel ipPanel = new JPanel(new GridLayout(2, 1, 1, 1));
		ipPanel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
				"AddIpDlg.label.ipAddress")));
		ipPanel.add(ipField);

		maskPanel = new JPanel(new GridLayout(2, 1, 1, 1));
		maskPanel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
				"AddIpDlg.label.subnetMask")));
		maskPanel.add(maskField);

		JPanel panel = new JPanel(new GridLayout(1, 2, 5, 2));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		panel.add(ipPanel);
		panel.add(maskPanel);

		return panel;
	}

	/**
	 * Shows the mask row only for the group option. It is called from both item listeners and at
	 * the end of setIP.
	 */
	private void typeChanged()
	{
		maskPanel.setVisible(jRBGroup.isSelected());
	}

	private void setIP(String ip)
	{
		if (ip != null)
		{
			try
			{
				// With no slash, the value is a single address. Otherwise the text before the
				// first slash is the address and everything after it is the mask, both trimmed.
				if (ip.indexOf('/') == -1)
				{
					ipField.setText(ip);
					jRBSingle.setSelected(true);
				}
				else
				{
					String ipPart = ip.substring(0, ip.indexOf('/')).trim();
					String maskPart =ip.substring(ip.indexOf('/') + 1).trim();
					ipField.setText(ipPart);
					maskField.setText(maskPart);
					jRBGroup.setSelected(true);
				}
			}
			catch (Exception ex)
			{
				System.err.println("AddIpDlg->setIP():Invalid value");
			}
		}
		// Called every time because selecting jRBSingle, which is already selected from
		// construction, fires no item event. For a null or single value, the mask panel would
		// otherwise keep its default visible state.
		typeChanged();
	}

}
