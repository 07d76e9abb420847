/*
 * Edits the port and direction options of one TCP or UDP firewall protocol entry held in a
 * ProtocolObject. The constructor's type string picks the layout, title, direction combo and port
 * catalogue. setObject then loads the wrapped RawTcp or RawUdp into the widgets through setValues,
 * and updateValues writes the widgets back into that same object. Two radio buttons choose whether
 * the two port fields mean source/destination or local/remote; the chosen pair is stored and the
 * other pair is cleared. Port buttons open a PortNumberPopup whose OK action fills the matching
 * field, and isValidValues checks both fields separately from saving.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.configobject.schema.RawTcp;
import com.ralrora.scm.common.configobject.schema.RawUdp;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.Port;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.firewall.PortNumberFactory;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.ProtocolObject;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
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
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * GUI implementation of the TCP protocol panel.
 */
public class TCPProtocolPanel extends JPanel
{
    private static final long serialVersionUID = 1L;
    /**
     * Combo entries for the TCP connection direction. Their order must match INDEX_BOTH,
     * INDEX_INCOMING and INDEX_OUTGOING, because updateValues maps the selected index to a flag
     * and setValues maps the flag back by array position.
     */
    private static final String[] CONNECTION_INITIALIZATION =
    { 
        MessageResources.getInstance()
                .getString( "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                        "TCPProtocolPanel.combo.Both" ),
        MessageResources
                .getInstance()
                .getString( "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                        "TCPProtocolPanel.combo.Incoming" ),
        MessageResources
                .getInstance()
                .getString( "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                        "TCPProtocolPanel.combo.Outgoing" ) 
    };
    /**
     * Combo entries for the UDP packet direction. They use the same three resource keys in the
     * same order as CONNECTION_INITIALIZATION, so an item taken from either array selects the same
     * position in either combo.
     */
    private static final String[] PACKET_DIRECTIONS =
    { 
        MessageResources.getInstance()
                .getString( "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                        "TCPProtocolPanel.combo.Both" ),
        MessageResources.getInstance()
                .getString( "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                        "TCPProtocolPanel.combo.Incoming" ),
        MessageResources.getInstance()
                .getString( "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                        "TCPProtocolPanel.combo.Outgoing" ) 
    };

    /**
     * Positions shared by both direction arrays and both combos: 0 leaves the incoming-call flag
     * null, 1 stores TRUE and 2 stores FALSE.
     */
    private static final int INDEX_BOTH = 0;
    private static final int INDEX_INCOMING = 1;
    private static final int INDEX_OUTGOING = 2;

    /**
     * The set of characters passed as the validator for both port fields: digits, comma, space and
     * hyphen.
     */
    private static final String PORT_VALIDATORS = "1234567890, -";

    /**
     * Created lazily by its getter. Only the TCP layout adds it to the panel, though setValues
     * also fetches it for UDP entries.
     */
    private JComboBox<String> ConnectionInitializationCombo;
    /**
     * Created lazily. Only the UDP layout adds it to the panel, while setValues fetches both
     * combos whatever the type.
     */
    private JComboBox<String> packetDirectionCombo;
    /**
     * The two radios share a ButtonGroup built in init, so selecting one deselects the other and
     * fires the change listeners of both.
     */
    private JRadioButton sourceDestinationRadio;
    private JRadioButton localRemoteRadio;

    /**
     * The same two fields serve both port modes. The first holds the source or local port and the
     * second the destination or remote port, depending on which radio is selected.
     */
    private JTextField sourcePortTextField;
    private JTextField destinationPortTextField;

    /**
     * Initial label texts. The radio change listeners replace them as soon as init selects the
     * local/remote radio.
     */
    private JLabel sourcePortLabel = new JLabel( MessageResources
            .getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                    "TCPProtocolPanel.label.SourcePort" ) );
    private JLabel destPortLabel = new JLabel( MessageResources
            .getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                    "TCPProtocolPanel.label.DestinationPort" ) );
    
    /**
     * Example hints shown under the port fields. init adds only the TCP pair or only the UDP pair,
     * spanning columns 1 and 2 in rows 1 and 3.
     */
    private JLabel tcpSourcePortExLabel = new JLabel( MessageResources
            .getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                    "TCPProtocolPanel.label.SampleSourceTcpPort" ) );
    private JLabel tcpDestPortExLabel = new JLabel( MessageResources
            .getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                    "TCPProtocolPanel.label.SampleDestTcpPort" ) );
    private JLabel udpSourcePortExLabel = new JLabel( MessageResources
            .getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                    "TCPProtocolPanel.label.SampleSourceUdpPort" ) );
    private JLabel udpDestPortExLabel = new JLabel( MessageResources
            .getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                    "TCPProtocolPanel.label.SampleDestUdpPort" ) );
            
    /**
     * Each button opens a port picker for the field in its own row.
     */
    private JButton sourcePortButton;
    private JButton destPortButton;

    // Protocol Object
    private String type = "TCP";
    /**
     * Wrapped RawTcp or RawUdp that the widgets read from and write to. It is set by setObject or
     * created on first use by getProtocolObject.
     */
    private ProtocolObject protocolObject;

    /**
     * Builds the TCP layout, since type keeps its default.
     */
    public TCPProtocolPanel()
    {
        init();
    }

    /**
     * Any value other than "UDP" gets the TCP layout and the TCP port catalogue, but
     * getProtocolObject creates a default object only for exactly "TCP" or "UDP".
     */
    public TCPProtocolPanel( String newType )
    {
        type = newType;
        init();
    }

    /**
     * Initialize the panel.
     */
    private void init()
    {
        // Grid rows: 0 holds the mode radios, 1 and 3 the example hints, 2 and 4 the source and
        // destination label, field and picker button, and 5 the direction label and combo.
        setLayout( new GridBagLayout() );

        sourcePortLabel.setHorizontalAlignment( SwingConstants.LEFT );
        destPortLabel.setHorizontalAlignment( SwingConstants.LEFT );

        // The source/destination getter runs before the local/remote getter, so
        // sourceDestinationRadio already exists whenever the local/remote listener reads it.
        ButtonGroup group = new ButtonGroup();
        group.add( getSourceDestinationRadioButton() );
        group.add( getLocalRemoteRadioButton() );

        // The source/destination radio is anchored west in column 0 and the local/remote radio is
        // centred in column 1, each with equal horizontal weight.
        add( getSourceDestinationRadioButton(), new GridBagConstraints( 0, 0,
                1, 1, 0.5, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets( 5, 50, 0, 0 ), 0, 0 ) );

        add( getLocalRemoteRadioButton(), new GridBagConstraints( 1, 0, 1, 1,
                0.5, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets( 5, 5, 0, 50 ), 0, 0 ) );

        add( sourcePortLabel, new GridBagConstraints( 0, 2, 1, 1, 0.3, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                        5, 10, 0, 0 ), 0, 0 ) );
        // The internal padding width of 200 widens column 1, and the destination field below also
        // stretches to that width because it fills horizontally.
        add( getSourcePortTextField(), new GridBagConstraints( 1, 2, 1, 1, 0.7,
                1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets( 5, 0, 0, 0 ), 200, 0 ) );
        add( getSourcePortsButton(), new GridBagConstraints( 2, 2, 1, 1, 0.0,
                1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 5, 5, 0, 50 ), 0, 0 ) );
        add( destPortLabel, new GridBagConstraints( 0, 4, 1, 1, 0.3, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                        5, 10, 0, 0 ), 20, 0 ) );
        add( getDestinationPortTextField(), new GridBagConstraints( 1, 4, 1, 1,
                0.7, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets( 5, 0, 0, 0 ), 0, 0 ) );
        add( getDestPortsButton(), new GridBagConstraints( 2, 4, 1, 1, 0.0,
                1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 5, 5, 0, 50 ), 0, 0 ) );
        // Local/remote is the default mode. Selecting it fires both radio listeners, which switch
        // the labels to the local and remote texts.
        getLocalRemoteRadioButton().setSelected( true );

        // Only the exact string "UDP" selects the UDP layout; every other type falls through to
        // the TCP layout.
        if( type.equals( "UDP" ) )
        {
            add( udpSourcePortExLabel, new GridBagConstraints( 1, 1, 2, 1, 1.0,
                    1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets( 5, 0, 0, 0 ), 0, 0 ) );
            add( udpDestPortExLabel, new GridBagConstraints( 1, 3, 2, 1, 1.0,
                    1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets( 5, 0, 0, 0 ), 0, 0 ) );

            JLabel packetDirectionLabel = new JLabel( MessageResources
                    .getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                            "TCPProtocolPanel.label.Direction" ) );
            add( packetDirectionLabel, new GridBagConstraints( 0, 5, 1, 1, 0.3,
                    1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets( 5, 10, 0, 0 ), 0, 0 ) );
            add( getPacketDirectionCombo(), new GridBagConstraints( 1, 5, 1, 1,
                    0.0, 1.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets( 5, 0, 0, 0 ), 0,
                    0 ) );
            // Preselects "both", which updateValues turns into a null incoming-call flag.
            getPacketDirectionCombo().setSelectedItem( PACKET_DIRECTIONS[0] );

            setBorder( BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder( MessageResources
                            .getInstance().getString(
                                    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                    "TCPProtocolPanel.title.UDPProtocol" ) ),
                    BorderFactory.createEmptyBorder( 10, 20, 10, 20 ) ) );
        }
        else
        {
            add( tcpSourcePortExLabel, new GridBagConstraints( 1, 1, 2, 1, 1.0,
                    1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets( 5, 0, 0, 0 ), 100, 0) );
            add( tcpDestPortExLabel, new GridBagConstraints( 1, 3, 2, 1, 1.0,
                    1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets( 5, 0, 0, 0 ), 0, 0 ) );

            JLabel connectionLabel = new JLabel( MessageResources
                    .getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                            "TCPProtocolPanel.label.Direction" ) );
                            
            // PACKET_DIRECTIONS[0] has the same text as CONNECTION_INITIALIZATION[0], so this
            // selects "both" in the TCP combo.
            getConnectionInitializationCombo().setSelectedItem(PACKET_DIRECTIONS[0]);
            add( connectionLabel, new GridBagConstraints( 0, 5, 1, 1, 0.3, 1.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets( 5, 10, 0, 0 ), 0, 0 ) );
            add( getConnectionInitializationCombo(), new GridBagConstraints( 1,
                    5, 1, 1, 0.7, 1.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets( 5, 0, 0, 0 ), 0,
                    0 ) );
            // An empty text area spanning all three columns of row 6 is added only when
            // AjaxSwingCommonUtil reports that the web console is not running.
            AjaxSwingCommonUtil.executeIfWebConsoleIsNotRunning(() -> add( new JTextArea(""),
                    new GridBagConstraints( 0, 6, 3, 1, 1.0, 1.0,
                            GridBagConstraints.CENTER, GridBagConstraints.NONE,
                            new Insets( 5, 0, 0, 0 ), 0, 0 ) )
            );

            setBorder( BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder( MessageResources
                            .getInstance().getString(
                                    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                    "TCPProtocolPanel.title.TCPProtocol" ) ),
                    BorderFactory.createEmptyBorder( 10, 20, 10, 20 ) ) );
        }
    }

    /**
     * Save the input values into the protocol object.
     */
    public boolean updateValues()
    {
        // Saving runs no validation, because isValidValues is a separate call. A protocol object
        // of neither raw type is left untouched.
        Object protocol = getProtocolObject().getProtocol();

        // A blank or whitespace-only field becomes null, so the option is cleared instead of being
        // stored as an empty string.
        String destPort = getDestinationPortTextField().getText().trim();
        if( destPort.length() == 0 )
        {
            destPort = null;
        }

        String sourPort = getSourcePortTextField().getText().trim();
        if( sourPort.length() == 0 )
        {
            sourPort = null;
        }

        // The TCP and UDP branches copy ports the same way and differ only in how the direction is
        // stored.
        if( protocol instanceof RawTcp )
        {
            RawTcp tcp = (RawTcp) protocol;
            // The selected mode decides which option pair gets the field values, and the other
            // pair is set to null so an entry never keeps ports in both modes. For example, in
            // local/remote mode with "22" and "" typed, the local port becomes "22", the remote
            // port becomes null, and the source and destination ports become null.
            if( getSourceDestinationRadioButton().isSelected() )
            {
                tcp.setOptDestinationPort( destPort );
                tcp.setOptSourcePort( sourPort );
                tcp.setOptLocalPort( null );
                tcp.setOptRemotePort( null );
            }
            else
            {
                tcp.setOptLocalPort( sourPort );
                tcp.setOptRemotePort( destPort );
                tcp.setOptDestinationPort( null );
                tcp.setOptSourcePort( null );
            }

            // A selected index outside 0 to 2, such as -1 when nothing is selected, matches no
            // branch and leaves the incoming-call flag as it was.
            int connectionIndex = getConnectionInitializationCombo()
                    .getSelectedIndex();

            if( connectionIndex == INDEX_BOTH )
            {
                tcp.setOptIncomingCall( null );
            }
            else if( connectionIndex == INDEX_INCOMING )
            {
                tcp.setOptIncomingCall( Boolean.TRUE );
            }
            else if( connectionIndex == INDEX_OUTGOING )
            {
                tcp.setOptIncomingCall( Boolean.FALSE );
            }
        }
        else if( protocol instanceof RawUdp )
        {
            // As in the TCP branch, the unselected pair is nulled.
            RawUdp udp = (RawUdp) protocol;
            if( getSourceDestinationRadioButton().isSelected() )
            {
                udp.setOptDestinationPort( destPort );
                udp.setOptSourcePort( sourPort );
                udp.setOptLocalPort( null );
                udp.setOptRemotePort( null );
            }
            else
            {
                udp.setOptLocalPort( sourPort );
                udp.setOptRemotePort( destPort );
                udp.setOptDestinationPort( null );
                udp.setOptSourcePort( null );
            }

            int directionIndex = getPacketDirectionCombo().getSelectedIndex();
            // The incoming flag is always cleared and the direction is kept only in the
            // incoming-call flag. Loading a UDP entry that has only the incoming flag and then
            // saving it therefore moves the value over. Unlike the TCP branch, any index other
            // than 1 or 2 stores null.
            udp.setOptIncoming( null );
            
            if( directionIndex == INDEX_INCOMING )
            {
                udp.setOptIncomingCall( Boolean.TRUE );
            }
            else if( directionIndex == INDEX_OUTGOING )
            {
                udp.setOptIncomingCall( Boolean.FALSE );
            }
            else
            {
                udp.setOptIncomingCall( null );
            }
        }
        // Always true; no failure is reported to the caller.
        return true;
    }

    /**
     * Load the values of the protocol object into the input fields.
     */
    private void setValues()
    {
        // Each protocol branch fills these locals, and the shared code after the branches pushes
        // them into the widgets.
        String sourcePort = null;
        String destPort = null;
        String localPort = null;
        String remotePort = null;
        String direction = null;
        String connectionInit = null;
        // Decided by which option pair holds any non-null port. Both can be true, or both can be
        // false for an entry with no ports.
        boolean isSourceOrDestination = false;
        boolean isLocalOrRemote = false;

        Object protocol = getProtocolObject().getProtocol();

        if( protocol instanceof RawTcp )
        {
            RawTcp tcp = (RawTcp) protocol;
            isSourceOrDestination = ( tcp.getOptSourcePort() != null
                    || tcp.getOptDestinationPort() != null );
            isLocalOrRemote = ( tcp.getOptLocalPort() != null
                    || tcp.getOptRemotePort() != null );

            sourcePort = tcp.getOptSourcePort();
            destPort = tcp.getOptDestinationPort();
            localPort = tcp.getOptLocalPort();
            remotePort = tcp.getOptRemotePort();

            // Null means "both", TRUE means incoming and FALSE means outgoing, mirroring what
            // updateValues writes.
            Boolean incomingCall = tcp.getOptIncomingCall();

            if( incomingCall == null )
            {
                connectionInit = CONNECTION_INITIALIZATION[INDEX_BOTH];
            }
            else if( incomingCall.booleanValue() )
            {
                connectionInit = CONNECTION_INITIALIZATION[INDEX_INCOMING];
            }
            else
            // !incomingCall.booleanValue()
            {
                connectionInit = CONNECTION_INITIALIZATION[INDEX_OUTGOING];
            }
        }
        else if( protocol instanceof RawUdp )
        {
            RawUdp udp = (RawUdp) protocol;
            isSourceOrDestination = ( udp.getOptSourcePort() != null
                    || udp.getOptDestinationPort() != null );
            isLocalOrRemote = ( udp.getOptLocalPort() != null
                    || udp.getOptRemotePort() != null );

            sourcePort = udp.getOptSourcePort();
            destPort = udp.getOptDestinationPort();
            localPort = udp.getOptLocalPort();
            remotePort = udp.getOptRemotePort();

            // The incoming-call flag wins when it is set. Only when it is null does the incoming
            // flag decide, and with both null the direction is "both".
            Boolean incoming = udp.getOptIncoming();
            Boolean incomingCall = udp.getOptIncomingCall();
            
            if( incomingCall == null )
            {
                if( incoming == null )
                {
                    direction = PACKET_DIRECTIONS[INDEX_BOTH];
                }
                else if( incoming.booleanValue() )
                {
                    direction = PACKET_DIRECTIONS[INDEX_INCOMING];
                }
                else
                // !incoming.booleanValue()
                {
                    direction = PACKET_DIRECTIONS[INDEX_OUTGOING];
                }
            }
            else if( incomingCall.booleanValue() )
            {
                direction = PACKET_DIRECTIONS[INDEX_INCOMING];
            }
            else
            // !incomingCall.booleanValue()
            {
                direction = PACKET_DIRECTIONS[INDEX_OUTGOING];
            }
        }

        // ButtonGroup ignores setSelected(false), so the order matters. When both pairs hold
        // ports, the second call wins and source/destination is shown. When neither pair does, the
        // current radio (local/remote from init) stays selected.
        getLocalRemoteRadioButton().setSelected( isLocalOrRemote );
        getSourceDestinationRadioButton().setSelected( isSourceOrDestination );

        // Source/destination values take precedence. With no ports at all, both fields keep their
        // previous text.
        if( isSourceOrDestination )
        {
            getSourcePortTextField().setText( sourcePort );
            getDestinationPortTextField().setText( destPort );
        }
        else if( isLocalOrRemote )
        {
            getSourcePortTextField().setText( localPort );
            getDestinationPortTextField().setText( remotePort );
        }

        // Both combos are set whatever the type, and the one that does not match the protocol is
        // given null. Only the matching combo is on the panel, and updateValues reads only that
        // one, so this does not change what is saved.
        getPacketDirectionCombo().setSelectedItem( direction );
        getConnectionInitializationCombo().setSelectedItem( connectionInit );
    }

    private JComboBox<String> getConnectionInitializationCombo()
    {
        // Lazily created so init and setValues can ask for it in any order and get the same
        // instance.
        if( ConnectionInitializationCombo == null )
        {
            ConnectionInitializationCombo = new JComboBox<String>(
                    CONNECTION_INITIALIZATION );
            ConnectionInitializationCombo.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {

                }
            });
            }
        return ConnectionInitializationCombo;
    }

    private JComboBox<String> getPacketDirectionCombo()
    {
        if( packetDirectionCombo == null )
        {
            // Same array contents as the TCP combo, so the index mapping in updateValues holds for
            // both.
            packetDirectionCombo = new JComboBox<String>( PACKET_DIRECTIONS );
        }
        return packetDirectionCombo;
    }

    private JTextField getSourcePortTextField()
    {
        if( sourcePortTextField == null )
        {
            // Each port field gets its own restricted document, given PORT_VALIDATORS and the
            // value 255.
            RestrictedPlainDocument doc = new RestrictedPlainDocument( 255 );
            doc.setValidator( PORT_VALIDATORS, true );

            sourcePortTextField = new JTextField();
            sourcePortTextField.setDocument( doc );
        }
        return sourcePortTextField;
    }

    private JTextField getDestinationPortTextField()
    {
        if( destinationPortTextField == null )
        {
            RestrictedPlainDocument doc = new RestrictedPlainDocument( 255 );
            doc.setValidator( PORT_VALIDATORS, true );
            destinationPortTextField = new JTextField();
            destinationPortTextField.setDocument( doc );
        }
        return destinationPortTextField;
    }

    private JRadioButton getSourceDestinationRadioButton()
    {
        if( sourceDestinationRadio == null )
        {
            sourceDestinationRadio = new JRadioButton(
                    MessageResources
                            .getInstance()
                            .getString(
                                    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                    "TCPProtocolPanel.radio.SourceDest" ) );
            // Switches the two row labels between the source/destination and local/remote texts.
            // Because both radios sit in one group, this listener and the other radio's listener
            // both run on every toggle.
            sourceDestinationRadio.addChangeListener( new ChangeListener()
            {
                public void stateChanged( ChangeEvent ce )
                {
                    if( sourceDestinationRadio.isSelected() )
                    {
                        sourcePortLabel.setText( MessageResources
                                .getInstance()
                                .getString(
                                        "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                        "TCPProtocolPanel.label.SourcePort" ) );
                        destPortLabel.setText( MessageResources
                                .getInstance()
                                .getString(
                                        "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                        "TCPProtocolPanel.label.DestPort" ) );
                    }
                    else
                    {
                        sourcePortLabel
                                .setText( MessageResources
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                                "TCPProtocolPanel.label.LocalPort" ) );
                        destPortLabel
                                .setText( MessageResources
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                                "TCPProtocolPanel.label.RemotePort" ) );

                    }
                }
            } );

        }
        return sourceDestinationRadio;
    }

    private JRadioButton getLocalRemoteRadioButton()
    {
        if( localRemoteRadio == null )
        {
            localRemoteRadio = new JRadioButton(
                    MessageResources
                            .getInstance()
                            .getString(
                                    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                    "TCPProtocolPanel.radio.LocalRemote" ) );
            localRemoteRadio.addChangeListener( new ChangeListener()
            {
                public void stateChanged( ChangeEvent ce )
                {
                    // Tests the source/destination radio rather than this one. Both listeners
                    // therefore apply the same rule, and the labels follow whichever radio ends up
                    // selected.
                    if( sourceDestinationRadio.isSelected() )
                    {
                        sourcePortLabel.setText( MessageResources
                                .getInstance()
                                .getString(
                                        "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                        "TCPProtocolPanel.label.SourcePort" ) );
                        destPortLabel.setText( MessageResources
                                .getInstance()
                                .getString(
                                        "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                        "TCPProtocolPanel.label.DestPort" ) );
                    }
                    else
                    {
                        sourcePortLabel
                                .setText( MessageResources
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                                "TCPProtocolPanel.label.LocalPort" ) );
                        destPortLabel
                                .setText( MessageResources
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                                "TCPProtocolPanel.label.RemotePort" ) );
                    }
                }
            } );
        }
        return localRemoteRadio;
    }

    private JButton getSourcePortsButton()
    {
        if( sourcePortButton == null )
        {
            sourcePortButton = new JButton( UIText.get( 1538 ) );
            sourcePortButton
                    .setFont( sourcePortButton.getFont().deriveFont( Font.BOLD ) );
            sourcePortButton.setMargin( new Insets( 0, 0, 0, 0 ) );
            // Each click builds a new popup from the port catalogue and the field's current text,
            // and shows it at the click point relative to the button.
            sourcePortButton.addMouseListener( new MouseAdapter()
            {
                public void mouseClicked( MouseEvent me )
                {
                    // The catalogue depends on type and is empty if the factory call fails.
                    final Vector<Port> ports = getPortsList();
                    String sourcePorts = getSourcePortTextField().getText()
                            .trim();
                    final PortNumberPopup popup = new PortNumberPopup( ports,
                            sourcePorts );

                    // OK writes the popup's selection back into the source field, replacing its
                    // text.
                    popup.setOkAction( getPortPopupAction( popup,
                            getSourcePortTextField() ) );

                    popup.show( sourcePortButton, me.getX(), me.getY() );
                }
            } );
        }
        return sourcePortButton;
    }

    private JButton getDestPortsButton()
    {
        if( destPortButton == null )
        {
            destPortButton = new JButton( UIText.get( 1538 ) );
            destPortButton
                    .setFont( destPortButton.getFont().deriveFont( Font.BOLD ) );
            destPortButton.setMargin( new Insets( 0, 0, 0, 0 ) );
            destPortButton.addMouseListener( new MouseAdapter()
            {
                public void mouseClicked( MouseEvent me )
                {
                    // Same flow as the source button, but seeded from and writing back to the
                    // destination field.
                    final Vector<Port> ports = getPortsList();
                    String selectedPorts = getDestinationPortTextField()
                            .getText().trim();
                    final PortNumberPopup popup = new PortNumberPopup( ports,
                            selectedPorts );

                    popup.setOkAction( getPortPopupAction( popup,
                            getDestinationPortTextField() ) );

                    popup.show( destPortButton, me.getX(), me.getY() );
                }
            } );
        }
        return destPortButton;
    }

    /**
     * "UDP" loads the UDP catalogue, and any other type loads the TCP catalogue.
     */
    private Vector<Port> getPortsList()
    {
        // Starts empty so a failing factory call still yields a usable list. The exception is only
        // logged, and the popup is still built from the empty list.
        Vector<Port> ports = new Vector<Port>();
        try
        {
            if( type.equals( "UDP" ) )
            {
                ports = PortNumberFactory.getUDPPorts();
            }
            else
            {
                ports = PortNumberFactory.getTCPPorts();
            }
        }
        catch( Exception ex )
        {
            LoggerUtilities.logException( ex );
        }

        return ports;
    }

    
    /**
     * Builds one action per popup and field pair. The field is captured as a parameter, so the
     * source and destination buttons share this builder.
     */
    private Action getPortPopupAction( final PortNumberPopup popup,
            final JTextField portTextField )
    {
        return new AbstractAction( UIText.get( 3584 ) )
        {
            private static final long serialVersionUID = 1L;

            public void actionPerformed( ActionEvent ae )
            {
                // Hides the popup first, then replaces the field text wholesale with the popup's
                // selection and returns focus to the field.
                popup.setVisible( false );
                portTextField.setText( popup.getSelectedPorts() );
                portTextField.requestFocus();
            }
        };
    }

    /**
     * Replaces the edited object and immediately reloads every widget from it. Later updateValues
     * calls write into this same object.
     */
    public void setObject( ProtocolObject protocolObject )
    {
        this.protocolObject = protocolObject;
        setValues();
    }

    /**
     * Creates a default empty RawTcp or RawUdp wrapper on first use, so updateValues and setValues
     * work before setObject. For a type other than "TCP" or "UDP" it stays null.
     */
    public ProtocolObject getProtocolObject()
    {
        if( protocolObject == null )
        {
            if( type.equals( "TCP" ) )
            {
                protocolObject = new ProtocolObject( new RawTcp() );
            }
            else if( type.equals( "UDP" ) )
            {
                protocolObject = new ProtocolObject( new RawUdp() );
            }
        }
        return protocolObject;
    }

    /**
     * Checks the trimmed text of both fields as typed, including when a field is blank.
     */
    public boolean isValidValues()
    {
        String portNumber1 = getSourcePortTextField().getText().trim();
        String portNumber2 = getDestinationPortTextField().getText().trim();

        try
        {
            // The boolean results are not used. A port string counts as valid unless
            // isValidPortString throws, and a throw on the first field skips the check of the
            // second.
            PortNumberFactory.isValidPortString( portNumber1 );
            PortNumberFactory.isValidPortString( portNumber2 );
            return true;
        }
        catch( Exception ex )
        {
            // Shows the exception's message in an error dialog parented to the frame from
            // Manager.getFrame(), then falls through to return false.
            JOptionPane
                    .showMessageDialog(
                            Manager.getFrame(),
                            ex.getMessage(),
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                            "TCPProtocolPanel.title.InvalidPortNumber" ),
                            JOptionPane.ERROR_MESSAGE );
        }
        
        return false;
    }
}
