/*
 * Edits an AddressObject in a dialog whose type is a number: 0 for an IPv4 address, 4 for a host
 * name, 7 for an IPv6 address. The type combo offers only "IP address" and "host name", so type 7
 * comes from choosing IP address together with the second entry of a separate IP-version combo.
 * setObject loads an object into the matching input pane. Both combos send every change through
 * typeChanged and updateDisplay, which switch a CardLayout between the three panes. isValidate
 * checks only the pane for the current type, and commit writes the type and the value back into
 * the object that setObject supplied.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.logicobject.AddressObject;
import com.ralrora.scm.console.ui.policy.common.HostNamePane;
import com.ralrora.scm.console.ui.policy.common.IPPane;
import com.ralrora.scm.console.ui.policy.common.IPv6Pane;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class GUPRuleAddressDlg extends DialogBase
{
	private static final long serialVersionUID = 1L;

	private static final int PREFERRED_IPVERSION_WIDTH = 60;
	private static final int PREFERRED_WIDTH = 310;
	private static final int PREFERRED_LABEL_WIDTH = 60;
	
	/**
	 * ID_IP_TYPE_V4 is compared with an address type (0), while ID_IP_TYPE_V6 is compared with the
	 * version combo's selected index (1).
	 */
	private static final int ID_IP_TYPE_V4 = 0;
	private static final int ID_IP_TYPE_V6 = 1;
	
	/**
	 * These strings are the CardLayout card names that updateDisplay uses to pick a pane.
	 */
	private static final String ADDRESS_IP_V4 = "IPV4";
	private static final String ADDRESS_IP_V6 = "IPV6";
	private static final String ADDRESS_HOSTNAME = "HostName";
	
	private static final String[] addressTypes = {
		MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.dialog.policydialog", "AddressDlg.IPAddress" ),
		MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.dialog.policydialog", "AddressDlg.hostNmae" ) };
	
	private static final String[] 
	     IP_VERSIONS = { MessageResources.getInstance().getString( 
	    		 		"com.ralrora.scm.console.ui.policy.dialog.policydialog",
	    		 		"IPv.four" ),
	    		 		MessageResources.getInstance().getString( 
	    		 		"com.ralrora.scm.console.ui.policy.dialog.policydialog",
	    		 		"IPv.six" ) 
	    		 		};

	private JComboBox<String> ipVerCombo;
	
	private AddressObject myObj;

    /**
     * typeIndexMap maps an address type to a type-combo index. indexTypeMap maps back, but only
     * indexes 0 and 1 are in it, because type 7 has no entry of its own in the combo.
     */
    private Map<Integer, Integer> typeIndexMap = new HashMap<Integer, Integer>();
    private Map<Integer, Integer> indexTypeMap = new HashMap<Integer, Integer>();

	private JPanel contentPanel = new JPanel( new BorderLayout( 10, 10 ) );
	private JPanel centerPanel = new JPanel();
	private JPanel comboPane = new JPanel();
	private JPanel mainPane = new JPanel();
	private JLabel addressLabel = new JLabel();
	private JComboBox<String> typeCmbBox = new JComboBox<String>( addressTypes );

	private IPPane ipPane = new IPPane( PREFERRED_LABEL_WIDTH,
	                                    0,
	                                    -30,
	                                    PREFERRED_WIDTH );
	private IPv6Pane ipv6Pane = new IPv6Pane( PREFERRED_LABEL_WIDTH,
			                                  0,
			                                  -30,
			                                  PREFERRED_WIDTH );
	private HostNamePane hostPane = new HostNamePane( PREFERRED_LABEL_WIDTH,
	                                                  0,
	                                                  -30,
	                                                  PREFERRED_WIDTH, true );

	public GUPRuleAddressDlg( JFrame dialogFrame, String dialogTitle,
			boolean dialogModal )
	{
		super( dialogFrame, dialogTitle, dialogModal );
		try
		{
			// If jbInit throws, the exception is only logged and the dialog is still built.
			jbInit();
			this.setResizable( false );
			
			UiUtilities.centerComponent( this );
		}
		catch ( Exception e )
		{
			LoggerUtilities.logException( e );
		}
	}
	
	public void typeChanged()
	{
		updateDisplay();
	}
	
	/**
	 * Only the pane for the current type is checked. An invalid value shows an error box, moves
	 * focus to that pane and returns false. Any other type, or a valid value, returns true.
	 */
	protected boolean isValidate()
	{
		int addressType = getHostObjectTypeFromComboSelections();
		switch ( addressType ) {
		case 0:
			if ( !ipPane.isValidValue() )
			{
				JOptionPane
						.showMessageDialog(
								this,
								MessageResources.getInstance()
										.getString(
												"com.ralrora.scm.console.ui.policy.dialog.policydialog",
												"AddressDlg.wrongIPAddress" ),
								MessageResources
										.getInstance()
										.getString(
												"com.ralrora.scm.console.ui.policy.dialog.policydialog",
												"AddressDlg.error" ),
								JOptionPane.ERROR_MESSAGE );
				ipPane.requestFocus();

				return false;
			}
			break;
		case 4:
			if ( !hostPane.isValidValue() )
			{
				JOptionPane
						.showMessageDialog(
								this,
								MessageResources.getInstance()
										.getString(
												"com.ralrora.scm.console.ui.policy.dialog.policydialog",
												"AddressDlg.wrongHostName" ),
								MessageResources
										.getInstance()
										.getString(
												"com.ralrora.scm.console.ui.policy.dialog.policydialog",
												"AddressDlg.error" ),
								JOptionPane.ERROR_MESSAGE );
				hostPane.requestFocus();

				return false;
			}
			break;
		case 7:
			// IPv6 shows the same wrong-address message as IPv4.
			if ( !ipv6Pane.isValidValue() )
			{
				JOptionPane
						.showMessageDialog(
								this,
								MessageResources.getInstance()
										.getString(
												"com.ralrora.scm.console.ui.policy.dialog.policydialog",
												"AddressDlg.wrongIPAddress" ),
								MessageResources
										.getInstance()
										.getString(
												"com.ralrora.scm.console.ui.policy.dialog.policydialog",
												"AddressDlg.error" ),
								JOptionPane.ERROR_MESSAGE );
				ipv6Pane.requestFocus();

				return false;
			}
			break;
		}
		return true;
	}
	
	/**
	 * setObject must have been called first, because myObj is used here without a null check.
	 */
	protected void commit()
	{
		int addressType = getHostObjectTypeFromComboSelections(); 
		myObj.setType( addressType );
		switch ( addressType ) {
		case 0:
			myObj.setIPAddress( ipPane.getText() );
			break;
		case 4:
			myObj.setHostName( hostPane.getText() );
			break;
		case 7:
			myObj.setIPAddress( ipv6Pane.getText() );
			break;
		}
	}
	
	public String getContentSensitiveHelpToken(){
		return "sesm_computersnusers_policies_gup_rule_set_edit_add_address";
	}

	private void jbInit() throws Exception
	{
	
		// The version combo is visible only for the IP address types; updateDisplay hides it for
		// host names.
		ipVerCombo = new JComboBox<String>( IP_VERSIONS );
		ipVerCombo.setPreferredSize( new Dimension( PREFERRED_IPVERSION_WIDTH, ipVerCombo.getPreferredSize().height ) );

		ipVerCombo.addActionListener( new AbstractAction() {

			private static final long serialVersionUID = 1L;

			public void actionPerformed( ActionEvent event )
			{
				typeChanged();
			}
		} );
		
		typeCmbBox.addActionListener( new AbstractAction() {

			private static final long serialVersionUID = 1L;

			public void actionPerformed( ActionEvent event )
			{
				typeChanged();
			}
		} );
		// Example of the row this builds: the label on the left, the address type combo in the
		// centre, and the IP-version combo on the right.
		addressLabel.setText( MessageResources.getInstance().getString(
		    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
		    "AddressDlg.type") );
		addressLabel.setPreferredSize( new Dimension( PREFERRED_LABEL_WIDTH,
		    addressLabel.getPreferredSize().height ) );

		comboPane.setLayout( new BorderLayout( 20, 10 ) );
		comboPane.add( addressLabel, BorderLayout.WEST );
		comboPane.add( typeCmbBox, BorderLayout.CENTER );
		comboPane.add( ipVerCombo, BorderLayout.EAST);

		
		mainPane.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );
		// The three panes are stacked as cards, and one is shown at a time by its name.
		mainPane.setLayout( new CardLayout() );
		mainPane.add( ipPane, ADDRESS_IP_V4 );
		mainPane.add( ipv6Pane, ADDRESS_IP_V6 );
		mainPane.add( hostPane, ADDRESS_HOSTNAME );
		
		centerPanel.setLayout( new GridBagLayout() );
		centerPanel.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );
		centerPanel.add( comboPane, new GridBagConstraints( 0, 0, 1, 1, 1, 0,
		    GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,
		    new Insets( 5, 10, 0, 10 ), 0, 0 ) );
		centerPanel.add( mainPane, new GridBagConstraints( 0, 1, 1, 1, 1, 0,
		    GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
		    new Insets( 5, 0, 0, 0 ), 0, 0 ) );
		
		//build internal data model for this dialog
		//address object types: 0 = IPv4 address, 4 = host name, 7 = IPv6 address
		typeIndexMap.put( 0, 0 );
		// Type 7 maps to index 0 because IPv6 shares the IP address entry and is told apart only
		// by the version combo.
		typeIndexMap.put( 4, 1 );
		typeIndexMap.put( 7, 0);
		indexTypeMap.put( 0, 0 );	
		indexTypeMap.put( 1, 4);
		// The maps are filled before this call, because a selection change runs typeChanged, and
		// that looks up indexTypeMap.
		typeCmbBox.setSelectedIndex(0);
		
		contentPanel.setBorder( BorderFactory.createEmptyBorder( 10, 30, 10, 30 ) );
		
		contentPanel.add( centerPanel, BorderLayout.CENTER );
		
		getContentPane().add(contentPanel, BorderLayout.CENTER );
		getContentPane().add( getButtonPanel(), BorderLayout.SOUTH );
	}

	private void updatePanel()
	{
		// With no object set, the panes keep whatever they already show.
		if( myObj != null )
		{
			int type = myObj.getType();
			// Example: type 7 gives index 0 (IP address); the version combo is then set to index
			// 1, and the final updateDisplay recomputes type 7 and shows the IPv6 card.
			int index = typeIndexMap.get( type );
			// Setting a selection fires the combo listeners, so the display may refresh in the
			// middle of this method. The updateDisplay call at the end makes the card match the
			// final state of both combos.
			typeCmbBox.setSelectedIndex( index );
			
			switch( type )
			{
			case 0:
				ipPane.setText( myObj.getIP().trim() );
				ipVerCombo.setSelectedIndex(0);
				break;

			case 4 :
				// The version combo is left as it is for host names, since updateDisplay hides it.
				hostPane.setText( myObj.getHostName() );
				break;
			
			case 7 :
				ipv6Pane.setText( myObj.getIP().trim() );
				ipVerCombo.setSelectedIndex(1);
			}
			updateDisplay();
		}
	}
	
	/**
	 * Convert selections from combo boxes on this dialog to a host
	 * object type, which it is expected to produce
	 * 
	 * @return the address object type for the current selections
	 */
	private int getHostObjectTypeFromComboSelections() {
		// Example: type-combo index 0 with version index 1 gives 7. Index 1 gives 4 whatever the
		// version combo says.
		int addressType = indexTypeMap.get( typeCmbBox.getSelectedIndex() );
		if (( ID_IP_TYPE_V4 == addressType) && (ID_IP_TYPE_V6  == ipVerCombo.getSelectedIndex()))
		{
			addressType = 7;
		}
		return addressType;
	}

	private void updateDisplay()
	{
		CardLayout cd = ( CardLayout ) mainPane.getLayout();
		int type = getHostObjectTypeFromComboSelections();
		// The version combo is hidden first and shown again only for types 0 and 7, so it stays
		// hidden for host names.
		ipVerCombo.setVisible(false);
		switch( type )
		{
		case 0:
			ipVerCombo.setVisible(true);
			cd.show( mainPane, ADDRESS_IP_V4 );
			break;
		case 4:
			cd.show( mainPane, ADDRESS_HOSTNAME );
			break;
		case 7:
			ipVerCombo.setVisible(true);
			cd.show( mainPane, ADDRESS_IP_V6 );
			break;
		}
		
		// The dialog is repacked because showing or hiding the version combo changes how wide the
		// combo row wants to be.
		this.pack();
	}
		
	public void setTypeModel( int type )
	{
		// A DefaultComboBoxModel built from an array selects its first entry, so the type
		// selection goes back to IP address.
		DefaultComboBoxModel<String> model = new DefaultComboBoxModel<String>( addressTypes );
		typeCmbBox.setModel( model );
	}
	
	public void setObject( AddressObject newObj )
	{
		myObj = newObj;
		// Loading the panes right after storing the object is what makes a later commit write into
		// the same object.
		updatePanel();
	}
}
