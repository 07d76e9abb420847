/*
 * Swing panel that edits the protocol part of a firewall rule in one of two modes, fixed by the
 * type string read in init: "IP" edits a RawIp, and any other value edits a RawEthernet. setObject
 * stores a ProtocolObject and copies its fields into the widgets through setValues. updateValues
 * writes the widgets back into that same object, and isValidProtocol checks the number field and
 * shows an error dialog. updateValues does no range check of its own, so a caller that wants
 * validation runs isValidProtocol first. Widgets are built lazily by getters that create each one
 * once. The ports button fills the number field from a list supplied by PortNumberFactory. The
 * direction combo index maps to a nullable Boolean: both is null, incoming is true, outgoing is
 * false.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.configobject.schema.RawEthernet;
import com.ralrora.scm.common.configobject.schema.RawIp;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.Port;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.firewall.PortNumberFactory;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.ProtocolObject;
import com.ralrora.scm.console.ui.util.HexNumberDocument;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class EthernetProtocolPanel extends JPanel
{
    private static final long serialVersionUID = 1L;
	private static final int MAX_NUMBER = 0xffff;
    /**
     * Localised direction labels resolved once when the class loads; their order must match
     * INDEX_BOTH, INDEX_INCOMING and INDEX_OUTGOING, because setValues looks them up by those
     * indexes and updateValues reads the selected index.
     */
    private static final String[] PACKET_DIRECTIONS = new String[]{
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
            "EthernetProtocolPanel.combo.PacketDirectionBoth"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
            "EthernetProtocolPanel.combo.PacketDirectionIncoming"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
            "EthernetProtocolPanel.combo.PacketDirectionOutgoing")

    };

    private static final int INDEX_BOTH = 0;
    private static final int INDEX_INCOMING = 1;
    private static final int INDEX_OUTGOING = 2;

	/**
	 * Selects the mode; init, getPortsList, getProtocolObject and isValidProtocol all branch on
	 * it, so it must hold its final value before init runs.
	 */
	private String type="Ethernet";

    private JTextField protocolNumberTextField;
    private JComboBox<String> packetDirectionCombo;
    private JCheckBox allowFragmentedPacketsCheck;
    private JButton ipPortsButton;
    private JButton ethernetPortsButton = null;
    private JLabel protocolNumberLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
        "EthernetProtocolPanel.label.ProtocolType"));
    private JLabel packetDirectionLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
    			"EthernetProtocolPanel.label.ProtocolDirection"));

    private JTextArea descArea = null;

	/**
	 * Stays null until setObject is called or getProtocolObject creates a default one for the
	 * current type.
	 */
	private ProtocolObject protocolObject;

    public EthernetProtocolPanel()
    {

        init();
    }

	public  EthernetProtocolPanel(String newType){
		// The field initializer has already set "Ethernet"; assigning newType before init is what
		// lets init build the IP layout.
		type = newType;
		init();
	}

    private void init()
    {
        setLayout(new GridBagLayout());

        JLabel sampleLabel = new JLabel(
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
            "EthernetProtocolPanel.label.Sample"));
        descArea =  new JTextArea();
        descArea.setWrapStyleWord(true);
        descArea.setLineWrap(true);
        descArea.setBackground(this.getBackground());

        protocolNumberLabel.setHorizontalAlignment(SwingConstants.LEFT);
        packetDirectionLabel.setHorizontalAlignment(SwingConstants.LEFT);

        // Defaults the combo to "both", which updateValues stores as a null direction; calling the
        // getter also creates the combo before it is laid out.
        getPacketDirectionCombo().setSelectedItem(PACKET_DIRECTIONS[INDEX_BOTH]);

        if(type.equals("IP")){
        	descArea.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
            "EthernetProtocolPanel.IPTypeDescription"));

    		// In IP mode the field takes free text of digits, commas and hyphens, so a list or
    		// range of protocol numbers can be typed and later stored as a string.
    		RestrictedPlainDocument doc = new RestrictedPlainDocument(MAX_NUMBER);
            doc.setValidator("1234567890,-", true);

            getProtocolNumberTextField().setDocument(doc);

            // Grid layout in IP mode: row 0 sample text, row 1 label, field and ports button, row
            // 2 direction, row 3 fragment checkbox, row 4 glue.
            add(sampleLabel, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 0, 0, 0), 0, 0));
            add(protocolNumberLabel, new GridBagConstraints(0, 1, 1, 1, 0.3,
                    0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(5, 0, 0, 0), 0, 0));
                add(getProtocolNumberTextField(),
                    new GridBagConstraints(1, 1, 1, 1, 0.7, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(5, 0, 0, 0), 0, 0));

			add(packetDirectionLabel, new GridBagConstraints(0, 2, 1, 1, 0.3, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 0, 0, 0), 0, 0));
            add(getPacketDirectionCombo(),
                new GridBagConstraints(1, 2, 1, 1, 0.7, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(5, 0, 0, 0), 0, 0));

			// The negative left inset moves the checkbox 5 pixels left of the column edge used by
			// the field and combo.
			add(getAllowFragmentedPacketsCheck(),
			    new GridBagConstraints(1, 3, 1, 1, 0.7, 0.0,
			        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			        new Insets(5, -5, 0, 0), 0, 0));


			add(getIPPortsButton(),
			        new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
			            GridBagConstraints.WEST,
			            GridBagConstraints.NONE,
			            new Insets(5, 5, 0, 50), 0, 0));
			// The glue has weighty 1.0 and spans all three columns, so spare vertical space
			// collects below the rows and keeps them at the top.
			add(Box.createGlue(), new GridBagConstraints(0, 4, 3, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(5, 0, 0, 0), 0, 0));

			setBorder(BorderFactory.createCompoundBorder(
			        BorderFactory.createTitledBorder(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
            "EthernetProtocolPanel.IPProtocol")),
			        BorderFactory.createEmptyBorder(10, 20, 10, 20)));
        }else{

            // In Ethernet mode a single number is entered, either decimal or with a 0x prefix;
            // toLong and isValidProtocol both accept either form.
            getProtocolNumberTextField().setDocument(new HexNumberDocument(MAX_NUMBER));

            descArea.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
            "EthernetProtocolPanel.ProtocolTypeDescription"));
            sampleLabel.setText(
            	    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
            "EthernetProtocolPanel.label.NumberSample"));

            // Same grid as the IP branch without the fragment checkbox, so the glue moves up to
            // row 3.
            add(sampleLabel, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(5, 0, 0, 0), 0, 0));
            add(protocolNumberLabel, new GridBagConstraints(0, 1, 1, 1, 0.3,
                        0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE,
                        new Insets(5, 0, 0, 0), 0, 0));
                add(getProtocolNumberTextField(),
                        new GridBagConstraints(1, 1, 1, 1, 0.7, 0.0,
                            GridBagConstraints.WEST,
                            GridBagConstraints.HORIZONTAL,
                            new Insets(5, 0, 0, 0), 0, 0));


                add(packetDirectionLabel, new GridBagConstraints(0, 2, 1, 1, 0.3, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(5, 0, 0, 0), 0, 0));
                    add(getPacketDirectionCombo(),
                        new GridBagConstraints(1, 2, 1, 1, 0.7, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                            new Insets(5, 0, 0, 0), 0, 0));

			add(getEthernetPortsButton(),
			        new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
			            GridBagConstraints.WEST,
			            GridBagConstraints.NONE,
			            new Insets(5, 5, 0, 50), 0, 0));


             add(Box.createGlue(), new GridBagConstraints(0, 3, 3, 1, 1.0, 1.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE,
                    new Insets(5, 0, 0, 0), 0, 0));

            setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                	            "EthernetProtocolPanel.EthernetProtocol")),
                    BorderFactory.createEmptyBorder(10, 20, 10, 20)));
        }
    }

    public boolean checkValidityForHexValue() {
		return true;
	}


    /**
     * Chooses the branch by the runtime class of the stored protocol, not by type. Always returns
     * true; if no combo item is selected (index -1), none of the direction branches runs and the
     * stored direction is left unchanged.
     */
    public boolean updateValues() {
        Object protocol = getProtocolObject().getProtocol();

        if (protocol instanceof RawIp)
        {
            RawIp rawIp = (RawIp) protocol;
            String protocolNumber = getProtocolNumberTextField().getText();
            // Blank or whitespace-only text is stored as null, meaning no protocol number; any
            // other text, such as "6,17", is stored exactly as typed.
            if ((protocolNumber != null) && (protocolNumber.trim().length() == 0))
            {
            	protocolNumber = null;

            }
            rawIp.setOptProtocolNumber(protocolNumber);
            rawIp.setOptFollowingFragment(getAllowFragmentedPacketsCheck().isSelected());

            int directionIndex = getPacketDirectionCombo().getSelectedIndex();
            if (directionIndex == INDEX_BOTH)
            {
                rawIp.setOptIncoming(null);
            }
            else if (directionIndex == INDEX_INCOMING)
            {
                rawIp.setOptIncoming(Boolean.valueOf(true));
            }
            else if (directionIndex == INDEX_OUTGOING)
            {
                rawIp.setOptIncoming(Boolean.valueOf(false));
            }
        }
        else if (protocol instanceof RawEthernet)
        {
            RawEthernet rawEthernet = (RawEthernet) protocol;

            // toLong gives null for text it cannot parse, including an empty field, so an empty
            // entry clears the number; for example "0x806" is stored as 2054.
            Long protocolNumber = toLong(getProtocolNumberTextField().getText());

            rawEthernet.setOptProtocolNumber(protocolNumber);

            int directionIndex = getPacketDirectionCombo().getSelectedIndex();
            if (directionIndex == INDEX_BOTH)
            {
                rawEthernet.setOptIncoming(null);
            }
            else if (directionIndex == INDEX_INCOMING)
            {
                rawEthernet.setOptIncoming(Boolean.valueOf(true));
            }
            else if (directionIndex == INDEX_OUTGOING)
            {
                rawEthernet.setOptIncoming(Boolean.valueOf(false));
            }
        }

        return true;
    }

    /**
     * Inverse of updateValues: turns the nullable direction Boolean back into a combo item and
     * fills the number field from the stored value.
     */
    private void setValues()
    {
        Object protocol = getProtocolObject().getProtocol();

        if (protocol instanceof RawIp)
        {
            RawIp rawIp = (RawIp) protocol;
            String protocolNumber = rawIp.getOptProtocolNumber();
            Boolean incoming = rawIp.getOptIncoming();
            String direction = PACKET_DIRECTIONS[INDEX_BOTH];
            if (incoming != null)
            {
                if (incoming.booleanValue())
                {
                    direction = PACKET_DIRECTIONS[INDEX_INCOMING];
                }
                else
                {
                    direction = PACKET_DIRECTIONS[INDEX_OUTGOING];
                }
            }

            Boolean allowFragment = rawIp.getOptFollowingFragment();
            // A missing fragment flag is shown unchecked; the next block copies a present flag as
            // it is.
            if (allowFragment==null){
            	getAllowFragmentedPacketsCheck().setSelected(false);
            }

            if (allowFragment != null)
            {
            	getAllowFragmentedPacketsCheck().setSelected(allowFragment.booleanValue());
            }

            // The IP protocol number is shown as the stored text, so a list or range round-trips
            // unchanged.
            getProtocolNumberTextField().setText(protocolNumber);
            getPacketDirectionCombo().setSelectedItem(direction);
        }
        else if (protocol instanceof RawEthernet)
        {
            RawEthernet rawEthernet = (RawEthernet) protocol;
            Long protocolNumber = rawEthernet.getOptProtocolNumber();
            Boolean incoming = rawEthernet.getOptIncoming();
            String direction = PACKET_DIRECTIONS[INDEX_BOTH];

            if (incoming != null)
            {
                if (incoming.booleanValue())
                {
                    direction = PACKET_DIRECTIONS[INDEX_INCOMING];
                }
                else
                {
                    direction = PACKET_DIRECTIONS[INDEX_OUTGOING];
                }
            }

            // A stored Ethernet number is shown as lowercase hex with a 0x prefix, for example
            // 2054 becomes "0x806"; when it is null, the field keeps whatever text it already
            // holds.
            if (protocolNumber != null)
            {
                getProtocolNumberTextField().setText("0x"+Long.toHexString(protocolNumber.longValue()));
            }

            getPacketDirectionCombo().setSelectedItem(direction);
        }
    }

    /**
     * Lazily created single instance; init replaces its document, so every later call returns the
     * field with the mode-specific input rules.
     */
    private JTextField getProtocolNumberTextField()
    {
        if (protocolNumberTextField == null)
        {
            protocolNumberTextField = new JTextField();
        }

        return protocolNumberTextField;
    }

    private JComboBox<String> getPacketDirectionCombo()
    {
        if (packetDirectionCombo == null)
        {
            packetDirectionCombo = new JComboBox<String>(PACKET_DIRECTIONS);
            packetDirectionCombo.addItemListener(new ItemListener(){
					public void itemStateChanged(ItemEvent e) {

					}
            });


        }

        return packetDirectionCombo;
    }

    /**
     * Only added to the layout in IP mode, but updateValues and setValues use it whenever the
     * protocol is a RawIp.
     */
    private JCheckBox getAllowFragmentedPacketsCheck()
    {
        if (allowFragmentedPacketsCheck == null)
        {
            allowFragmentedPacketsCheck = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
            "EthernetProtocolPanel.checkbox.ApplyToFragmentedPacketsOnly"));
        }

        return allowFragmentedPacketsCheck;
    }

    /**
     * Button for IP mode; a click opens a PortNumberPopup at the click point, seeded with the
     * field's current text, and the popup's OK action writes the selection back into the field.
     */
    private JButton getIPPortsButton()
    {
        if (ipPortsButton == null)
        {
        	ipPortsButton = new JButton(UIText.get(1538));

            ipPortsButton.setFont(ipPortsButton.getFont().
                deriveFont(Font.BOLD));
            ipPortsButton.setMargin(new Insets(0, 0, 0, 0));
            ipPortsButton.addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent e) {
                Vector<Port> ports = getPortsList();

                String  selectedProtocols = getProtocolNumberTextField().getText();
                PortNumberPopup popup = new PortNumberPopup(ports, selectedProtocols);
                popup.setOkAction(getPortPopupAction(popup, getProtocolNumberTextField()));
                popup.show(ipPortsButton, e.getX(), e.getY());
            }
        });
        }

        return ipPortsButton;
    }

    /**
     * Button for Ethernet mode; it works like the IP button but seeds the popup differently and
     * passes false as an extra constructor argument.
     */
    private JButton getEthernetPortsButton()
    {
        if (ethernetPortsButton == null)
        {
            ethernetPortsButton = new JButton(UIText.get(1538));

            ethernetPortsButton.setFont(ethernetPortsButton.getFont().
                deriveFont(Font.BOLD));
            ethernetPortsButton.setMargin(new Insets(0, 0, 0, 0));
            ethernetPortsButton.addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent e) {
                Vector<Port> ports = getPortsList();

                String  selectedProtocols = getProtocolNumberTextField().getText();
                // The popup works with decimal numbers, so convert a hex entry first
                if(selectedProtocols.startsWith("0x") || selectedProtocols.startsWith("0X")){
                	// For example "0x806" is parsed as base 16 to 2054 and passed on as "2054";
                	// text without the prefix is passed unchanged.
                	int intVal = Integer.parseInt(selectedProtocols.substring(2, selectedProtocols.length()), 16);
                    selectedProtocols = Integer.toString(intVal);
                }
                PortNumberPopup popup = new PortNumberPopup(ports, selectedProtocols, false);
                // The OK action writes the popup's selection back as typed by the popup, which
                // toLong and isValidProtocol also accept when it is decimal.
                popup.setOkAction(getPortPopupAction(popup, getProtocolNumberTextField()));
                popup.show(ethernetPortsButton, e.getX(), e.getY());
            }
        });
        }

        return ethernetPortsButton;
    }

	/**
	 * Returns the list for the current mode; if PortNumberFactory throws, the exception is logged
	 * and an empty vector is returned, so the popup still opens, just with no entries.
	 */
	private Vector<Port> getPortsList(){
    	Vector<Port> ports = new Vector<Port>();
    	if(type.equals("IP"))
    	{
	        try{
	        	ports = PortNumberFactory.getIPPorts();
	        }catch(Exception ex){
	        	LoggerUtilities.logException(ex);
	        }
    	}
    	else{
    		 try{
             	ports = PortNumberFactory.getEthernetPorts();
             }catch(Exception ex){
             	LoggerUtilities.logException(ex);
             }
    	}
    	return ports;
    }

    /**
     * Builds the OK action shared by both buttons: it hides the popup, replaces the target field's
     * text with the popup's selection, and returns focus to the field.
     */
    private Action getPortPopupAction(final PortNumberPopup popup,
        final JTextField portTextField)
    {
        Action okAction = new AbstractAction(UIText.get(3584))
        	{
        		private static final long serialVersionUID = 1L;
        		
                public void actionPerformed(ActionEvent e){
                    popup.setVisible(false);
                    portTextField.setText(popup.getSelectedPorts());
                    portTextField.requestFocus();
                }
            };

        return okAction;
    }

    /**
     * Any parse failure returns null instead of throwing, and so does a null value, because the
     * startsWith call then throws inside the try. For example "0X1A" gives 26, "26" gives 26, and
     * "" or "0x" gives null.
     */
    private Long toLong(String value){
    	try{
	    	if(value.startsWith("0x") || value.startsWith("0X")){
	    		String newValue = value.substring(2);
	    		return Long.valueOf(newValue, 16);
	    	}
	    	else
	    	{
	    		return Long.valueOf(value);
	    	}
    	}catch(Exception e){
    		return null;
    	}
    }

    /**
     * The only place setValues is called, so the widgets reflect an object only after it has been
     * passed in here.
     */
    public void setObject(ProtocolObject protocolObject)
    {
        this.protocolObject = protocolObject;
        this.setValues();
    }

    /**
     * Without setObject, the first call creates an empty RawIp or RawEthernet for the current
     * type, so updateValues always has a target to write into.
     */
    public ProtocolObject getProtocolObject()
    {
        if (protocolObject == null)
        {
        	if(type.equals("IP"))
        		protocolObject = new ProtocolObject(new RawIp());
        	else
        		protocolObject = new ProtocolObject(new RawEthernet());
        }
        return protocolObject;
    }

    /**
     * Unlike init and getPortsList, which test for "IP", this tests for "Ethernet", so any other
     * type string is checked by the IP rule here. On failure it shows a modal error dialog over
     * the main frame before returning false.
     */
    public boolean isValidProtocol(){
    	String protocolString = getProtocolNumberTextField().getText();
    	boolean valid = true;
    	StringBuilder valueHolder = new StringBuilder();
    	if(this.type.equals("Ethernet"))
    	{
    		// An empty field is accepted because updateValues stores it as no protocol number.
    		if(protocolString==null || protocolString.trim().length() ==0){
    			return true;
    		}
    		int val = 0;
    		try{
    		if(protocolString.startsWith("0x") || protocolString.startsWith("0X")){
    			val = Integer.parseInt(protocolString.substring(2, protocolString.length()), 16);
    		}else
    		{
    			val = Integer.parseInt(protocolString);
    		}
    		}catch(NumberFormatException e){
    			// -1 turns a parse failure into the same out-of-range case, so text such as "0x"
    			// or "12a" gets the range error showing the original text.
    			val = -1;
    		}
    		// Accepts 0 through 65535; for example "0xffff" passes, while "0x10000" (65536) is
    		// rejected. Both outcomes return here, so the code after this branch runs only for the
    		// IP rule.
    		if((val <0 ) || val > 0xffff){
    			String message = MessageFormat.format(
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
        				            "EthernetProtocolPanel.error.ProtocolNumberOutOfRange"), protocolString);

                JOptionPane.showMessageDialog(Manager.getFrame(),
                        message, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
        				            "EthernetProtocolPanel.title.InvalidProtocol"),
                        JOptionPane.ERROR_MESSAGE);

                return false;
    		}
    		else
    		{
    			return true;
    		}
    	}
    	else
    	{
    		// For IP the text may hold several numbers, each limited to 255; the builder is passed
    		// along with the text and is then read as the token that the error message quotes.
    		valid =  PortNumberFactory.isValidProtocolString(protocolString, valueHolder, 255);

    	}

    	// valid starts as true and only the IP branch can change it, so this dialog appears only
    	// for IP input.
    	if(!valid)
    	{
    	 	String invalidToken = valueHolder.toString();
    		String message = MessageFormat.format(
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
    				            "EthernetProtocolPanel.error.ProtocolNumberOutOfRange255"), invalidToken);

            JOptionPane.showMessageDialog(Manager.getFrame(),
                    message, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
    				            "EthernetProtocolPanel.title.InvalidProtocol"),
                    JOptionPane.ERROR_MESSAGE);

            return false;
    	}

    	return true;
    }
}
