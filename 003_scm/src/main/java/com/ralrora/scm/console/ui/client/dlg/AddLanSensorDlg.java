package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.IPField;
import com.ralrora.scm.console.ui.util.MacField;
import com.ralrora.scm.util.Utility;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class AddLanSensorDlg extends DialogBase {
    private static final long serialVersionUID = 1L;
    /**
     * Being static final, these messages are fixed at the values MessageResources returns when the
     * class is first initialized.
     */
    private static final String NON_VALID_START_ADDRESS = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", 
    									"AddLanSensorDlg.startAddressNotValidIPMsg");
    private static final String NON_VALID_END_ADDRESS = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", 
															"AddLanSensorDlg.endAddressNotValidIPMsg");
    private static final String NON_VALID_MAC_ADDRESS = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", 
															"AddLanSensorDlg.MACAddressNotValidMsg");
    private static final String NOT_SAME_SUBNET = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", 
													"AddLanSensorDlg.startAndEndAddressShouldInSameSubnetMsg");
    /**
     * The range message is two localized strings joined with no separator added between them.
     */
    private static final String NON_VALID_IP_RANGE = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", 
														"AddLanSensorDlg.IPNotValidRangeMsg") 
														+ MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "AddLanSensorDlg.IPExampleMsg");
    /**
     * The IP option starts selected, so a new dialog validates the start and end fields unless the
     * user switches to MAC.
     */
    private JRadioButton jRBIpAddress = new JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
            																"AddLanSensorDlg.excludeDetectionIPMsg"), true);
    private JRadioButton jRBMacAddress = new JRadioButton(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.dlg.clientdialog", "AddLanSensorDlg.excludeDetectionMACMsg"));
    private IPField start = new IPField();
    private IPField end = new IPField();
    private MacField mac = new MacField();


    
    public AddLanSensorDlg() {
        super(Manager.getFrame(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
        							"AddLanSensorDlg.addLanSensorDetectionExclusionMsg"),
        							true);
         initialize();
        UiUtilities.centerComponent(this);
        setVisible(true);
    }
    public boolean isIpAddress()
    {
        return jRBIpAddress.isSelected();
    }
    
    
    /**
     * The address getters return the raw field text without trimming, unlike the other dialogs'
     * getters.
     */
    public String getStartAddress()
    {
        return start.getText();
    }
    public String getEndAddress()
    {
        return end.getText();
    }
    public String getMacAddress()
    {
        return mac.getText();
    }
    
    
    
    protected boolean isValidate()
    {
        // Only the selected mode is checked, so whatever is in the other mode's fields is ignored.
        if (isIpAddress())
        {
            // The checks run in order: start, end, subnet, then range. Each failure focuses the
            // offending field and stops.
            if (!Utility.isValidIPAddress(start.getText()))
            {
                JOptionPane.showMessageDialog(this, NON_VALID_START_ADDRESS,
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                                "AddLanSensorDlg.error"), JOptionPane.ERROR_MESSAGE);
                start.requestFocus();
                return false;
            }
            if (!Utility.isValidIPAddress(end.getText()))
            {
                JOptionPane.showMessageDialog(this, NON_VALID_END_ADDRESS,
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                                "AddLanSensorDlg.error"), JOptionPane.ERROR_MESSAGE);
                end.requestFocus();
                return false;
            }
            if (!Utility.isSameSubnet(start.getText(), end.getText(), "255.255.255.0"))
            {
                JOptionPane.showMessageDialog(this, NOT_SAME_SUBNET,
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                                "AddLanSensorDlg.error"), JOptionPane.ERROR_MESSAGE);
                end.requestFocus();
                return false;
            }
            if (!isValidIpRange(start.getText(), end.getText()))
            {
                JOptionPane.showMessageDialog(this, NON_VALID_IP_RANGE,
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                                "AddLanSensorDlg.error"), JOptionPane.ERROR_MESSAGE);
                end.requestFocus();
                return false;
            }
        }
        else if (!mac.isValid())
        {
            JOptionPane.showMessageDialog(this, NON_VALID_MAC_ADDRESS,
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                            "AddLanSensorDlg.error"), JOptionPane.ERROR_MESSAGE);
            mac.requestFocus();
            return false;
        }
        return true;
    }
    private void initialize()
    {
        // All three address fields get the same 150x25 preferred size, so the two panels line up.
        start.setPreferredSize(new Dimension(150, 25));
        end.setPreferredSize(new Dimension(150, 25));
        mac.setPreferredSize(new Dimension(150, 25));
        // The ButtonGroup makes the two radio buttons exclusive, so isIpAddress being false means
        // MAC mode.
        ButtonGroup group = new ButtonGroup();
        group.add(jRBIpAddress);
        group.add(jRBMacAddress);
        JPanel jIpPanel = new JPanel(new GridBagLayout());
        jIpPanel.setBorder(BorderFactory.createEtchedBorder());
        jIpPanel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                "AddLanSensorDlg.startIPLabel")), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        jIpPanel.add(start, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0,
                        0, 10), 0, 0));
        jIpPanel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                "AddLanSensorDlg.endIPLabel")), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(5, 10, 10, 0), 0, 0));
        jIpPanel.add(end, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0,
                10, 10), 0, 0));
        JPanel jMacPanel = new JPanel(new GridBagLayout());
        jMacPanel.setBorder(BorderFactory.createEtchedBorder());
        jMacPanel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                "AddLanSensorDlg.MACAddressLabel")), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        jMacPanel.add(mac, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0,
                10, 10), 0, 0));
        getContentPane().setLayout(new GridBagLayout());
        getContentPane().add(jRBIpAddress, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(15, 30, 0, 30), 0, 0));
        // The left inset of 52, against 30 for the radio buttons, indents each bordered panel
        // under its option.
        getContentPane().add(jIpPanel, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 52, 0, 30), 0, 0));
        getContentPane().add(jRBMacAddress, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(20, 30, 0, 30), 0, 0));
        getContentPane().add(jMacPanel, new GridBagConstraints(0, 3, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 52, 10, 30), 0, 0));
        // The button panel takes row 4, below the MAC panel.
        getContentPane().add(getButtonPanel(), new GridBagConstraints(0, 4, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 0, 0), 0, 0));
        pack();
    }

    private boolean isValidIpRange(String startAddress, String endAddress)
    {
        int startPart = getLastPartAddress(startAddress);
        int endPart = getLastPartAddress(endAddress);
        return (startPart<=endPart);
    }

    // returns the last dotted part of the address as a number
    private int getLastPartAddress(String address)
    {
        StringTokenizer token = new StringTokenizer(address,".");
        String last = "0";
        while(token.hasMoreTokens())
        {
            last = token.nextToken();
        }
        return Integer.parseInt(last);
    }
    
    /**
     * This is a fixed help token for the exclusion dialog.
     */
    public String getContentSensitiveHelpToken() {
       return "sesm_client_dialog_computers_users_add_lansensor";
    }
}
