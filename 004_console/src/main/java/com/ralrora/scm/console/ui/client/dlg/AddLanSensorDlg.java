/*
 * Modal dialog that collects one exclusion for LAN sensor detection: either an IP range or a MAC
 * address, chosen by two radio buttons in one button group. In IP mode, a combo box picks IPv4 or
 * IPv6, and a CardLayout shows the matching range pane; in MAC mode, the combo is disabled and the
 * MAC field enabled. A single ActionListener on both radios and the combo calls updatePanelStatus
 * to keep enabled state and the visible card in step. The constructor blocks until the dialog
 * closes; callers then use isIpAddress to decide whether to read the address getters or
 * getMacAddress.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.IPField;
import com.ralrora.scm.console.ui.util.IPv6RangePane;
import com.ralrora.scm.console.ui.util.IpRangePane;
import com.ralrora.scm.console.ui.util.MacField;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class AddLanSensorDlg extends DialogBase
{
	private static final long serialVersionUID = 1L;

	/**
	 * This is resolved once, when the class is loaded, and reused for every MAC validation
	 * failure.
	 */
	private static final String NON_VALID_MAC_ADDRESS = MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.client.dlg.clientdialog", "AddLanSensorDlg.MACAddressNotValidMsg" );

    /* GUI Variable */
    private JRadioButton jRBIpAddress = new JRadioButton(MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.client.dlg.clientdialog", "AddLanSensorDlg.excludeDetectionIPMsg" ), true),
                         jRBMacAddress= new JRadioButton(MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.client.dlg.clientdialog", "AddLanSensorDlg.excludeDetectionMACMsg" ));
    private IPField start = new IPField(),
                    end   = new IPField();
    /**
     * The MAC field is enabled only in MAC mode and is checked with isValid in isValidate.
     */
    private MacField mac  = new MacField();

    /**
     * This card container holds both range panes. It is created lazily in getIpRangePanel,
     * together with its layout.
     */
    private JPanel ipRangePanel;
    private CardLayout ipRangePanelLayout;
    private IpRangePane ipRangePane;
    private IPv6RangePane ipv6RangePane;

    /**
     * These are the card names. The strings used in getIpRangePanel to add the cards and in
     * updatePanelStatus to show them must match.
     */
    private static final String IPV_FOUR = "IPV4";
    private static final String IPV_SIX = "IPV6";
    private JComboBox<String> ipVerCombo;
    /**
     * This is the combo index for IPv4; every other index is treated as IPv6 by the getters,
     * validation and card switching.
     */
    private static int ID_IP_TYPE_V4 = 0;
    private static final String POLICYDIALOG = "com.ralrora.scm.console.ui.policy.dialog.policydialog";
    /**
     * Order matters here: index 0 is the IPv4 entry, matching ID_IP_TYPE_V4, and index 1 is the
     * IPv6 entry.
     */
    private static final String[] IP_VERSIONS = { MessageResources.getInstance().getString(POLICYDIALOG, "IPv.four"),
                                                  MessageResources.getInstance().getString(POLICYDIALOG, "IPv.six")};

    

    /**
     * Create a instance of this dialog.
     */
    public AddLanSensorDlg()
    {
        super( Manager.getFrame(), MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.client.dlg.clientdialog", "AddLanSensorDlg.addLanSensorDetectionExclusionMsg" ), true );
        initialize();
        // Center the dialog
        UiUtilities.centerComponent( this );
        // The dialog is modal, so this call returns only after it is closed.
        setVisible( true );
    }

    /**
     * @return true if the IP address option is selected
     */
    public boolean isIpAddress(){
        return jRBIpAddress.isSelected();
    }

    /**
     * This reads from the pane of the currently selected IP version, whichever radio is chosen, so
     * the result only applies when isIpAddress is true.
     */
    public String getStartAddress(){
        if(ipVerCombo.getSelectedIndex() == ID_IP_TYPE_V4)
        {
            return ipRangePane.getFromIP();
        }
        else
        {
            return ipv6RangePane.getFromIP();
        }
    }

    /**
     * This uses the same version choice as getStartAddress and returns the end of the range from
     * the matching pane.
     */
    public String getEndAddress(){
    	 if(ipVerCombo.getSelectedIndex() == ID_IP_TYPE_V4)
         {
    	   return ipRangePane.getToIP();
         }
    	 else
    	 {
    		 return ipv6RangePane.getToIP();
    	 }
    }

    public String getMacAddress(){
        // This returns the raw field text, which isValidate checks only when the MAC option is
        // chosen.
        return mac.getText();
    }

    @Override
    protected boolean isValidate() {
        // Only the active option is validated: in IP mode the pane for the selected version,
        // otherwise the MAC field. The hidden IPv6 pane is not checked while IPv4 is selected, and
        // the reverse also holds.
        if ( isIpAddress() ){
        	if(ipVerCombo.getSelectedIndex() == ID_IP_TYPE_V4)
            {
	        	if ( !ipRangePane.isValidValue() )
	            {
	            	// The pane supplies its own error text, shown under a localized title, and
	            	// focus returns to the pane so the user can correct the range.
	            	String message = ipRangePane.getErrorMessage();
	                JOptionPane.showMessageDialog(Manager.getFrame(), message,
	                   MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostDialog.title.InvalidIPRange" ),
	                   JOptionPane.ERROR_MESSAGE);
	                ipRangePane.requestFocus();
	                return false;
	            }
            }
        	else
        	{
        		if(!ipv6RangePane.isValidValue())
        		{ 
                      JOptionPane.showMessageDialog(Manager.frame, ipv6RangePane.getErrorMessage(), MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostDialog.title.InvalidIPv6Address" ),
	                   JOptionPane.ERROR_MESSAGE);
                      ipv6RangePane.requestFocus();
                      return false;
        		}
        	}

        }else if( !mac.isValid() ){
            // A MAC failure is shown over this dialog, while IP failures use the main frame as
            // their parent.
            JOptionPane.showMessageDialog(this, NON_VALID_MAC_ADDRESS,
              MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.client.dlg.clientdialog", "AddLanSensorDlg.error" ),
              JOptionPane.ERROR_MESSAGE);
            mac.requestFocus();
            return false;
        }
        return true;
    }


    /**
     * contruct the gui
     */
    private void initialize(){

        start.setPreferredSize( new Dimension(150,25) );
        end.setPreferredSize( new Dimension(150,25) );
        mac.setPreferredSize( new Dimension(150,25) );

        /* Construct a button group. */
        ButtonGroup btnGroup = new ButtonGroup();
        btnGroup.add( jRBIpAddress );
        btnGroup.add( jRBMacAddress );

        // The combo must exist before updatePanelStatus and setListener run below, because both
        // use it.
        ipVerCombo = new JComboBox<String>(IP_VERSIONS);
        ipVerCombo.setSelectedIndex(ID_IP_TYPE_V4);
        ipVerCombo.setVisible(true);
        /* Start Mac Panel. */
        JPanel jMacPanel = new JPanel( new GridBagLayout() );
        jMacPanel.setBorder( BorderFactory.createEtchedBorder() );
        /* add MAC address label and field. */
        jMacPanel.add(  new JLabel( MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.client.dlg.clientdialog", "AddLanSensorDlg.MACAddressLabel" )),
        new GridBagConstraints( 0, 0, 1, 1, 0, 0, GridBagConstraints.EAST,
            GridBagConstraints.NONE, new Insets(10,10,0,0), 0, 0 ) );
        jMacPanel.add( mac,
        new GridBagConstraints( 1, 0, 1, 1, 1, 0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(10, 0, 10, 10), 0, 0 ) );

        /* Construct the main panel of this dialog */
        getContentPane().setLayout( new GridBagLayout() );
        /* add IP Address radio button */
        getContentPane().add( jRBIpAddress,
        new GridBagConstraints(0,0,1,1,0,0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(15,30,0,30), 0, 0) );
        /* add Ip Combo value **/
        getContentPane().add( ipVerCombo,
        new GridBagConstraints( 1, 0, 1, 1, 1, 0, GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL, new Insets(10, 30, 4, 30), 0, 0 ) );     
        /* add Ip range panel */
        getContentPane().add( getIpRangePanel(),
        new GridBagConstraints(0,1,2,1,1,0, GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL, new Insets(0,52,0,30), 0, 0) );
        /* add MAC Address radio button */
        getContentPane().add( jRBMacAddress,
        new GridBagConstraints(0,2,2,1,0,0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(20,30,0,30), 0, 0 ) );
        /* add mac panel */
        getContentPane().add( jMacPanel,
        new GridBagConstraints(0,3,2,1,1,0, GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL, new Insets(0,52,10,30), 0, 0 ) );
        /* Add the button panel. */
        getContentPane().add( getButtonPanel(),
        new GridBagConstraints(0,4,2,1,1,0, GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0) );

        // The IP radio is already selected at construction. Selecting it again here, before
        // updatePanelStatus, makes the form start in IP mode.
        jRBIpAddress.setSelected(true);
        // This must run after getIpRangePanel has been called in the layout code above, because
        // that call creates ipRangePanelLayout. Called any earlier, show would be invoked on a
        // null layout.
        updatePanelStatus();

        // Listeners are attached only after the initial selection is set, so building the form
        // triggers no update events.
        setListener();
        pack();
    }

    private JPanel getIpRangePanel() {
        // The null guard keeps the card panel and both range panes from being built twice.
        // getIpv4RangePanel and getIPv6RangePane also assign the ipRangePane and ipv6RangePane
        // fields as a side effect.
        if (ipRangePanel == null) {
        	ipRangePanel = new JPanel();
        	ipRangePanelLayout = new CardLayout();
        	ipRangePanel.setLayout(ipRangePanelLayout);
            ipRangePanel.add(getIpv4RangePanel(), IPV_FOUR);
            ipRangePanel.add(getIPv6RangePane(), IPV_SIX);
        }
        return ipRangePanel;
    }
    
    
     
    /**
     * Returns the IPv4 Range Panel
     *
     * @return the panel holding the IPv4 range pane
     */

    private JPanel getIpv4RangePanel(){
    	 // The range pane sits in the NORTH of nested BorderLayouts, so it keeps its preferred
    	 // height instead of stretching to fill the card.
    	 JPanel panel = new JPanel(new BorderLayout());
         JPanel ipPanel = new JPanel(new BorderLayout());
         panel.add(ipPanel, BorderLayout.NORTH);
         ipRangePane = new IpRangePane();
         ipRangePane.setBorder(null);
         ipPanel.add(ipRangePane, BorderLayout.CENTER);         
         // This resets each label's preferred size to what a fresh JLabel with the same text would
         // ask for, so the labels take their text's natural size.
         ipRangePane.getStartLabel().setPreferredSize(new JLabel(ipRangePane.getStartLabel().getText()).getPreferredSize());
         ipRangePane.getEndLabel().setPreferredSize(new JLabel(ipRangePane.getEndLabel().getText()).getPreferredSize());
         return panel;
    }
    

    /**
     * Returns the IPv6 Range Panel
     *
     * @return the panel holding the IPv6 range pane
     */

    private JPanel getIPv6RangePane()
    {
        // The structure matches the IPv4 card, so both cards lay out the same way when CardLayout
        // swaps them.
        JPanel panel = new JPanel(new BorderLayout());
        JPanel ipPanel = new JPanel(new BorderLayout());
        panel.add(ipPanel, BorderLayout.NORTH);
        ipv6RangePane = new IPv6RangePane();
        ipv6RangePane.setBorder(null);
        ipPanel.add(ipv6RangePane, BorderLayout.CENTER);        
        ipv6RangePane.getStartLabel().setPreferredSize(new JLabel(ipv6RangePane.getStartLabel().getText()).getPreferredSize());
        ipv6RangePane.getEndLabel().setPreferredSize(new JLabel(ipv6RangePane.getEndLabel().getText()).getPreferredSize());

        return panel;
    }

    /* update the gui. */
    private void updatePanelStatus(){

        // Both radios share a ButtonGroup and the IP radio starts selected, so one of these two
        // branches runs on every call.
        if ( jRBIpAddress.isSelected() ){
            ipVerCombo.setEnabled(true);
        	start.setEnabled( true );
            end.setEnabled( true );
            mac.setEnabled( false );
        }
        else if ( jRBMacAddress.isSelected() ){
        	ipVerCombo.setEnabled(false);
            start.setEnabled( false );
            end.setEnabled( false );
            mac.setEnabled( true );
        }

        // The card is switched only in IP mode; in MAC mode, the last card shown stays visible.
        if(ipVerCombo.isEnabled())
        {
        	if(ipVerCombo.getSelectedIndex() == ID_IP_TYPE_V4)
        	{
        		ipRangePanelLayout.show(ipRangePanel, IPV_FOUR);
        	}
        	else
        	{
        		ipRangePanelLayout.show(ipRangePanel, IPV_SIX);
        	}
        }
    }

    private void setListener(){

        // One listener serves all three sources. JComboBox fires an ActionEvent when its selection
        // changes, so picking IPv6 swaps the card straight away.
        ActionListener actionListener = new ActionListener(){
          @Override
          public void actionPerformed( ActionEvent event ){
            updatePanelStatus();
          }
        };

        jRBIpAddress.addActionListener( actionListener );
        jRBMacAddress.addActionListener( actionListener );
        ipVerCombo.addActionListener( actionListener );
    }

    /*
    * Helper methods for the help mechanism!
    */
    @Override
    public String getContentSensitiveHelpToken()
    {
        // This is the key passed to the help system for this dialog.
        return "sesm_client_dialog_computers_users_add_lansensor";
    }


}
