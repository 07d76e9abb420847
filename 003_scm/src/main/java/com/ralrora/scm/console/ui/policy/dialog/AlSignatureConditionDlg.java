/*
 * Edits one AlSignatureOrObject condition in a Swing dialog. A type combo picks one of fourteen
 * cards in a CardLayout, and each card holds the editor for one kind of condition: an address
 * table, radio choices, a combo, host and IP fields, a registry panel or a list of condition
 * strings. setObject loads the object into the widgets through updatePanel; isValidate checks the
 * widgets and commit writes them back into the same object. Stored condition types and combo
 * indices differ, so two maps translate between them, and two more maps find the table for the
 * current type, so the shared add, edit and delete actions and popup menu act on whichever table
 * is showing. ConditionsPanel is a reusable list editor with its own modal EditorDialog.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.configobject.schema.DhcpServerAddress;
import com.ralrora.scm.common.configobject.schema.DnsResolve;
import com.ralrora.scm.common.configobject.schema.DnsServerAddress;
import com.ralrora.scm.common.configobject.schema.DomainName;
import com.ralrora.scm.common.configobject.schema.EthernetExclusionCondition;
import com.ralrora.scm.common.configobject.schema.GatewayAddress;
import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.LocalHostAddress;
import com.ralrora.scm.common.configobject.schema.LocationCriteriaCondition;
import com.ralrora.scm.common.configobject.schema.NICDescription;
import com.ralrora.scm.common.configobject.schema.NetworkConnection;
import com.ralrora.scm.common.configobject.schema.TpmDevice;
import com.ralrora.scm.common.configobject.schema.WinsServerAddress;
import com.ralrora.scm.common.configobject.schema.WirelessSSID;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AddressObject;
import com.ralrora.scm.console.logicobject.AlSignatureOrObject;
import com.ralrora.scm.console.logicobject.ICMPReqUtils;
import com.ralrora.scm.console.ui.policy.common.ButtonPane;
import com.ralrora.scm.console.ui.policy.common.IPPane;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

/**
 * need transfer the conversion between logical order and actural order.
 * user could add, edit ,and delete address,:
 * application type: local host, just modify local host address.
 *                   gateway, just modify gateway address
 *                   wins, modify wins address.
 *                   dns, modify dns address.
 *                   dhcp, modify dhcp address.
 *                   vpn, modify network connection
 */

public class AlSignatureConditionDlg extends DialogBase {

  private static final long serialVersionUID = 1L;
  private static final MessageResources MRS = MessageResources.getInstance();
  /**
   * Combo items for the condition kinds. A string's position is the combo index that indexTypeMap
   * turns into a stored type, and the same string is the CardLayout name of that kind's card, so
   * each string must be distinct. For example, index 7 holds the trusted platform module text,
   * maps to type 8 and names the TPM card.
   */
  private static final String[] typeList = { MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.computerIPAddress"),
                                             MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.gatewayAddress"),
                                             MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.WINSServerAddress"),
                                             MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.DNSServerAddress"),
                                             MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.DHCPServerAddress"),
                                             MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.NetworkConnection"),
                                             MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.policyManager"),
                                             MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.trustedPlatformModule"),
                                             MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.DNSLookup"),
                                             MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.registryKey"),
                                             MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.WirelessSSID"),
                                             MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.NicDescription"),
                                             MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.DNSSuffix"),
                                             MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.ICMPRequest")
  };

  /**
   * Column headings given to every address table model: first the condition type, then its
   * content.
   */
  private static final String[] tableTitle = { MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.type"),
                                               MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.content")
  };

  /**
   * Networking type descriptions shown in networkCmbBox. commit passes the selected string itself
   * to setNetworkType, and updatePanel selects an entry by looking up the stored integer in
   * AlSignatureOrObject.VPNTypeDescMap, so these strings must match that map's values.
   */
  final static String[] networkType = { AlSignatureOrObject.ALL_DESC,
                                        AlSignatureOrObject.DUN_DESC,
                                        AlSignatureOrObject.ETHERNET_DESC,
                                        AlSignatureOrObject.WIRELESS_DESC,
                                        AlSignatureOrObject.VP_CHECKPOINT_DESC,
                                        AlSignatureOrObject.VP_CISCO3000_DESC,
                                        AlSignatureOrObject.PPTP_DESC,
                                        AlSignatureOrObject.VP_NORTEL_DESC,
                                        AlSignatureOrObject.VP_SAFENET_DESC,
                                        AlSignatureOrObject.VP_AVENTAIL_SSLVPN_DESC,
                                        AlSignatureOrObject.VP_JUNIPER_SSLVPN_DESC
  };

  /**
   * The condition being edited. setObject must set it before isValidate or commit run, because
   * both read its type and commit writes every result into it.
   */
  private AlSignatureOrObject myObj;
  /**
   * Bit flags set by the owner through setSingleConditionStatus. Value 1 means a network
   * connection condition already exists, 2 a policy manager connection condition, and 4 a TPM
   * condition. For example, a status of 5 blocks switching to network type 5 and to TPM type 8,
   * but not to type 6.
   */
  private int singleStatus = 0; //bit 0: network connection 1: cms type 2: tpm
  /**
   * Stored condition type to combo index, filled in jbInit. Types 7 and 13 have no entry, so from
   * type 8 on the index is one or two less, and unboxing the null for an unmapped type throws
   * NullPointerException.
   */
  private Map<Integer,Integer> typeIndexMap = new HashMap<Integer,Integer>();
  /**
   * Combo index to stored condition type, the inverse of typeIndexMap. Every combo index 0 to 13
   * has an entry, so lookups from typeCmbBox always succeed.
   */
  private Map<Integer,Integer> indexTypeMap = new HashMap<Integer,Integer>();
  /**
   * Condition type to the address table model. Only the table-backed types 0 to 4 and 15 are
   * present; a null result is how setActionStatus knows the current card has no table.
   */
  private Map<Integer,SortableTableModel> tableModelMap = new HashMap<Integer,SortableTableModel>();
  /**
   * Table model to its JTable, filled by each pane builder, so code that starts from the type can
   * reach the selected row through tableModelMap and then this map.
   */
  private Map<SortableTableModel,JTable> modelTableMap = new HashMap<SortableTableModel,JTable>();

  JPanel panel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  // Start with a combo having two items: "found", "not found".
  JComboBox<String> findCmbBox = new JComboBox<String>(new String[] {
    MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.found"),
    MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.notFound")
  });

  // Operator values
  public static final Integer EQUAL = 0;
  /**
   * EQUAL and NOT_EQUAL are 0 and 1, the same as the indices of the found and not-found items in
   * findCmbBox; commit and updatePanel rely on that match.
   */
  public static final Integer NOT_EQUAL = 1;
  // The dropdown for the type of condition.
  JComboBox<String> typeCmbBox = new JComboBox<String>(typeList);
  // The dropdown for the networking types.
  JComboBox<String> networkCmbBox = new JComboBox<String>(networkType);
  // The dropdown for the trusted platform module types.
  JComboBox<Object> tpmTypeCmbBox = new JComboBox<Object>(new Object[] {
    AlSignatureOrObject.TPM_ANY_TOKEN,
    AlSignatureOrObject.TPM_IBM_TOKEN,
    AlSignatureOrObject.TPM_HP_TOKEN
  });

  // Single Selection Panes
  // *************
  JRadioButton matchAllHostRdBtn = new JRadioButton(MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.ifAllIPAddressOfTheAgentListed"));
  /**
   * Local host address choices. commit reads only the all and none buttons and treats anything
   * else as match any.
   */
  JRadioButton matchAnyHostRdBtn = new JRadioButton(MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.ifTheAgentComputerHasOneOfTheIPListed"));
  JRadioButton noMatchAllHostRdBtn = new JRadioButton(MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.ifAgentComputerDoesNotHaveAnyOfAddressesListed"));
  JRadioButton matchAllWinsRdBtn = new JRadioButton(MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.ifAllOfTheWINSListed"));
  JRadioButton matchAnyWinsRdBtn = new JRadioButton(MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.ifTheAgentUsesOneOfTheWINSListed"));
  JRadioButton noMatchAllWinsRdBtn = new JRadioButton(MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.ifAgentComputerDoesNotHaveAnyWINSBelow"));
  JRadioButton matchAllDnsRdBtn = new JRadioButton(MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.ifAllOfTheDNSListed"));
  JRadioButton matchAnyDnsRdBtn = new JRadioButton(MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.ifAgentUsesOneOfTheDNSListed"));
  JRadioButton noMatchAllDnsRdBtn = new JRadioButton(MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.ifAgentDoesNotUseAnyOfTheDNSListed"));
  JRadioButton gatewayRdBtn = new JRadioButton(MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.ifGatewayOfAgentIsOneOfTheAddressListed"));
  JRadioButton noGatewayRdBtn = new JRadioButton(MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.ifGatewayOfAgentDoesnotMatchAddressListed"));
  JRadioButton dhcpRdBtn = new JRadioButton(MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.ifDHCPServerOfAgentIsOneOfTheAddressListed"));
  JRadioButton noDhcpRdBtn = new JRadioButton(MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.ifDHCPServerOfAgentDoesnotMatchAddressListed"));
  /**
   * Policy manager connection choice. commit stores only whether the connect button is selected,
   * through setCmsType, without touching the operator.
   */
  JRadioButton cmsConnectRdBtn = new JRadioButton(MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.switchToThisWhenAgentConnectToPM"));
  JRadioButton cmsNotConnectRdBtn = new JRadioButton(MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.switchToThisWhenAgentDoesnotConnectToPM"));
  JRadioButton networkRdBtn = new JRadioButton(MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.ifAgentUsesNetworkingTypeSpecified"));
  JRadioButton noNetworkRdBtn = new JRadioButton(MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.agentDoesnotUseNetworkingSpecified"));
  JRadioButton tpmRdBtn = new JRadioButton(MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.agentUsestheTrustedPlatformSpecified"));
  JRadioButton noTpmRdBtn = new JRadioButton(MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.agentDoesnotUseTrustedPlatformSpecified"));
  JRadioButton dnsLookupRdBtn = new JRadioButton(MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.ifTypedIPEqualsToTypedIP"));
  JRadioButton noDnsLookupRdBtn = new JRadioButton(MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.ifTypedIPDoesnotEqualToTypedIP"));
  // *************
  //Tables
  // *************
  SortableTableModel localAddressModel = new SortableTableModel();
  SortableTableModel gatewayAddressModel = new SortableTableModel();
  SortableTableModel winsAddressModel = new SortableTableModel();
  SortableTableModel dnsAddressModel = new SortableTableModel();
  SortableTableModel dhcpAddressModel = new SortableTableModel();
  JTable localAddressTable = new JTable();
  JTable gatewayAddressTable = new JTable();
  JTable winsAddressTable = new JTable();
  JTable dnsAddressTable = new JTable();
  JTable dhcpAddressTable = new JTable();
  // *************

  // Action
  Action addAddress;
  /**
   * The add, delete and edit actions are shared by every address table's buttons and by pMenu, so
   * enabling or disabling one affects all places that use it.
   */
  Action deleteAddress;
  Action editAddress;

  JPanel mainPane;
  /**
   * One context menu shared by all address tables and their empty viewport areas, built at the end
   * of jbInit from the three shared actions.
   */
  JPopupMenu pMenu = new JPopupMenu();

  // ********* DNSResolve
  JLabel nameLabel = new JLabel(MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.hostName"));
  /**
   * Host name for the DNS lookup condition. isValidate requires it to be non-empty, and commit
   * stores it as the name of the single address object.
   */
  JTextField nameField = new JTextField(18);
  JLabel ipLabel = new JLabel(MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.DNSResolvedAddress"));
  /**
   * Expected resolved address for the DNS lookup condition. isValidate requires isValidValue, and
   * commit copies its text into an IpAddress.
   */
  IPPane ipField = new IPPane();
  // *********

  private ConditionsPanel wirelessSSIDPanel;
  private ConditionsPanel nicDescPanel;
  private ConditionsPanel domainNamePanel;

  // RegistryPanel.
  // ******************
  private RegistryPanel registryDlg = null;

  /**
   * The ICMP radio buttons map to positions 0 to 3 in getModeAndOperator and processRdBtnStatus,
   * in the order any, all, not any, not all.
   */
  private JRadioButton icmpPingAnyHostRd = new JRadioButton(AlSignatureOrObject.ICMP_REQ_PING_ANY_DESC);
  private JRadioButton icmpPingAllHostRd = new JRadioButton(AlSignatureOrObject.ICMP_REQ_PING_ALL_DESC);
  private JRadioButton icmpNotPingAnyHostRd = new JRadioButton(AlSignatureOrObject.ICMP_REQ_NOT_PING_ANY_DESC);
  private JRadioButton icmpNotPingAllHostRd = new JRadioButton(AlSignatureOrObject.ICMP_REQ_NOT_PING_ALL_DESC);
  /**
   * Model and table for ICMP target addresses, registered in tableModelMap under type 15.
   */
  private SortableTableModel icmpAddressModel = new SortableTableModel();
  private JTable icmpAddressTable = new JTable();

  /**
   * Builds and sizes the dialog. jbInit must finish before pack so the preferred sizes of all
   * cards are known. Any exception during construction is only printed, so the dialog can still be
   * returned partly built.
   */
  public AlSignatureConditionDlg(JFrame frame, String title, boolean modal) {
    super(frame, title, modal);
    try {
      jbInit();
      pack();
      UiUtilities.centerComponent(this);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Builds the whole dialog. It adds the content and button panel, the type combo, the shared
   * actions, one card per condition kind, the type/index maps, and the selection and mouse
   * listeners for every address table. The actions are created before the cards because the card
   * builders wrap them in buttons.
   */
  private void jbInit() throws Exception {
    panel1.setLayout(borderLayout1);
    getContentPane().add(panel1);
    getContentPane().add(getButtonPanel(),BorderLayout.SOUTH);
    JPanel topPane = new JPanel();
    topPane.setLayout(new BoxLayout(topPane,BoxLayout.Y_AXIS));
    // A row with the switch label and findCmbBox is assembled here; only secondLine is added to
    // topPane below.
    JPanel firstLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JLabel findLabel = new JLabel(MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.switchToThisWhen"));
    firstLine.add(findLabel);
    firstLine.add(Box.createRigidArea(new Dimension(3,0)));
    firstLine.add(findCmbBox);
    JPanel secondLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JLabel typeLabel = new JLabel(MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.type_"));
    // Calling getRegistryPane here creates registryDlg early. isValidate and commit later use that
    // field directly for type 10, so they depend on this call happening first.
    typeLabel.setPreferredSize(getRegistryPane().getLabelSize());
    secondLine.add(Box.createRigidArea(new Dimension(0,0)));
    secondLine.add(typeLabel);
    // Choosing a type swaps the visible card and recomputes which shared actions apply; see
    // typeChanged.
    typeCmbBox.addActionListener(new AbstractAction() {
      private static final long serialVersionUID = 1L;
      public void actionPerformed(ActionEvent event) {
          typeChanged();
        }
      });
    secondLine.add(typeCmbBox);
    topPane.add(secondLine);
    panel1.add(topPane, BorderLayout.NORTH);

    // The three actions work on whichever table belongs to the selected type, found through
    // indexTypeMap and tableModelMap at the moment they fire, so no per-table action is needed.
    addAddress = new AbstractAction(UIText.get(5)){
        private static final long serialVersionUID = 1L;
        public void actionPerformed(ActionEvent event) {
          addAnAddress();
        }
    };

    deleteAddress = new AbstractAction(UIText.get(769)) {
      private static final long serialVersionUID = 1L;
      public void actionPerformed(ActionEvent event) {
            deleteAnAddress();
          }
      };

    editAddress = new AbstractAction(UIText.get(1024)) {
      private static final long serialVersionUID = 1L;
      public void actionPerformed(ActionEvent event) {
            editAnAddress();
          }
      };

    // Each card is added under its typeList string so typeChanged can show it by the combo's
    // selected item. The order here follows the combo indices 0 to 13.
    mainPane = new JPanel();
    mainPane.setLayout(new CardLayout());
    mainPane.add(getLocalHostPane(),typeList[0]);
    mainPane.add(getGatewayPane(),typeList[1]);
    mainPane.add(getWinsAddressPane(),typeList[2]);
    mainPane.add(getDnsAddressPane(),typeList[3]);
    mainPane.add(getDhcpPane(),typeList[4]);
    mainPane.add(getNetworkPane(),typeList[5]);
    mainPane.add(getCmsConnectionPane(),typeList[6]);
    mainPane.add(getTPMPane(),typeList[7]);
    mainPane.add(getDNSResolvePane(),typeList[8]);
    mainPane.add(getRegistryPane(),typeList[9]);
    // Wireless SSID entries are edited in a single-line field with no character restriction.
    wirelessSSIDPanel = new ConditionsPanel(
        MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.wirelessSSIDConditionTitle"),
        MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.wirelessSSIDEqual"),
        MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.wirelessSSIDNotEqual"),
        MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.wirelessSSIDConditionEditorTitle"),
        MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.wirelessSSIDConditionEditorFieldHeading"),
        true);
    // NIC description entries use a multi-line text area, chosen by the false argument.
    nicDescPanel = new ConditionsPanel(
        MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.nicDescriptionConditionTitle"),
        MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.nicDescriptionEqual"),
        MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.nicDescriptionNotEqual"),
        MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.nicDescriptionConditionEditorTitle"),
        MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.nicDescriptionConditionEditorFieldHeading"),
        false);
    // DNS suffix entries use a single-line field, and the extra true argument installs a
    // restricted document that limits the characters that can be typed.
    domainNamePanel = new ConditionsPanel(
        MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.DNSSuffixConditionTitle"),
        MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.DNSSuffixEqual"),
        MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.DNSSuffixNotEqual"),
        MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.DNSSuffixConditionEditorTitle"),
        MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.DNSSuffixConditionEditorFieldHeading"),
        true,
        true);
    mainPane.add(wirelessSSIDPanel,typeList[10]);
    mainPane.add(nicDescPanel,typeList[11]);
    mainPane.add(domainNamePanel,typeList[12]);
    mainPane.add(getICMPPingPane(),typeList[13]);

    // typeIndexMap and indexTypeMap must stay exact inverses. If one pair changes without the
    // other, updatePanel and commit disagree about the type of the same combo index.
    panel1.add(mainPane, BorderLayout.CENTER);

    // condition type -> combo index
    typeIndexMap.put(0,0);
    typeIndexMap.put(1,1);
    typeIndexMap.put(2,2);
    typeIndexMap.put(3,3);
    typeIndexMap.put(4,4);
    typeIndexMap.put(5,5);
    typeIndexMap.put(6,6);
    typeIndexMap.put(8,7);
    typeIndexMap.put(9,8);
    typeIndexMap.put(10,9);
    typeIndexMap.put(11,10);
    typeIndexMap.put(12,11);
    typeIndexMap.put(14,12);
    typeIndexMap.put(15,13);

    // combo index -> condition type
    indexTypeMap.put(0,0);
    // Inverse of the map above. For example, combo index 12 (DNS suffix) gives type 14, and index
    // 13 (ICMP) gives type 15.
    indexTypeMap.put(1,1);
    indexTypeMap.put(2,2);
    indexTypeMap.put(3,3);
    indexTypeMap.put(4,4);
    indexTypeMap.put(5,5);
    indexTypeMap.put(6,6);
    indexTypeMap.put(7,8);
    indexTypeMap.put(8,9);
    indexTypeMap.put(9,10);
    indexTypeMap.put(10,11);
    indexTypeMap.put(11,12);
    indexTypeMap.put(12,14);
    indexTypeMap.put(13,15);

    // Keys are stored condition types, not combo indices, so ICMP is registered under 15 even
    // though its combo index is 13.
    tableModelMap.put(0,localAddressModel);
    tableModelMap.put(1,gatewayAddressModel);
    tableModelMap.put(2,winsAddressModel);
    tableModelMap.put(3,dnsAddressModel);
    tableModelMap.put(4,dhcpAddressModel);
    tableModelMap.put(15,icmpAddressModel);

    // Single selection keeps getSelectedRow meaningful for the edit and delete actions, which act
    // on one row.
    localAddressTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    gatewayAddressTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    winsAddressTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    dnsAddressTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    dhcpAddressTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    icmpAddressTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // Every table's selection model feeds tableSelectionChanged, which enables or disables the
    // shared edit and delete actions from that table's selection.
    localAddressTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) { tableSelectionChanged(e);}
    });
    icmpAddressTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) { tableSelectionChanged(e);}
    });
    gatewayAddressTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) { tableSelectionChanged(e);}
    });
    winsAddressTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) { tableSelectionChanged(e);}
    });
    dnsAddressTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) { tableSelectionChanged(e);}
    });
    dhcpAddressTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) { tableSelectionChanged(e);}
    });
    // A double click opens the editor for the row under the pointer. showPopup runs first on each
    // press, so it selects that row before editAnAddress reads the selection. Pressed and released
    // are both handled because the popup trigger arrives on either, depending on the platform.
    localAddressTable.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        if(e.getClickCount() == 2) {
          editAnAddress();
        }
        showPopup(e);
      }

      public void mouseReleased(MouseEvent e) {
          if(e.getClickCount() == 2) {
            editAnAddress();
          }
          showPopup(e);
      }
    });
    // Same wiring as the local address table, with mouseClicked also handled; each handler applies
    // the double-click and popup checks.
    icmpAddressTable.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        if(e.getClickCount() == 2) {
          editAnAddress();
        }
        showPopup(e);
      }
      public void mouseReleased(MouseEvent e) {
          if(e.getClickCount() == 2) {
            editAnAddress();
          }
          showPopup(e);
      }
      public void mouseClicked(MouseEvent e){
          if(e.getClickCount() == 2) {
            editAnAddress();
          }
          showPopup(e);
      }
    });
    gatewayAddressTable.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        if(e.getClickCount() == 2) {
          editAnAddress();
        }
        showPopup(e);
      }
      public void mouseReleased(MouseEvent e) {
          if(e.getClickCount() == 2) {
            editAnAddress();
          }
          showPopup(e);
      }
      public void mouseClicked(MouseEvent e){
          if(e.getClickCount() == 2) {
            editAnAddress();
          }
          showPopup(e);
      }
    });
    winsAddressTable.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        if(e.getClickCount() == 2) {
          editAnAddress();
        }
        showPopup(e);
      }
      public void mouseReleased(MouseEvent e) {
          if(e.getClickCount() == 2) {
            editAnAddress();
          }
          showPopup(e);
      }
      public void mouseClicked(MouseEvent e){
          if(e.getClickCount() == 2) {
            editAnAddress();
          }
          showPopup(e);
      }
    });
    dnsAddressTable.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        if(e.getClickCount() == 2) {
          editAnAddress();
        }
        showPopup(e);
      }
      public void mouseReleased(MouseEvent e) {
          if(e.getClickCount() == 2) {
            editAnAddress();
          }
          showPopup(e);
      }
      public void mouseClicked(MouseEvent e){
          if(e.getClickCount() == 2) {
            editAnAddress();
          }
          showPopup(e);
      }
    });
    dhcpAddressTable.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        if(e.getClickCount() == 2) {
          editAnAddress();
        }
        showPopup(e);
      }
      public void mouseReleased(MouseEvent e) {
          if(e.getClickCount() == 2) {
            editAnAddress();
          }
          showPopup(e);
      }
      public void mouseClicked(MouseEvent e){
          if(e.getClickCount() == 2) {
            editAnAddress();
          }
          showPopup(e);
      }
    });
  
    // The popup menu items are built from the shared actions, so their enabled state follows
    // setActionStatus and tableSelectionChanged.
    JMenuItem menuItem = new JMenuItem(addAddress);
    pMenu.add(menuItem);
    menuItem = new JMenuItem(editAddress);
    pMenu.add(menuItem);
    menuItem = new JMenuItem(deleteAddress);
    pMenu.add(menuItem);
  }

  //override
  protected boolean isValidate() {
    // Returns false, after showing an error, if the chosen type breaks the once-only rule or its
    // content is empty or invalid. The once-only check runs only when the type differs from
    // myObj's stored type, so re-editing the existing network, policy manager or TPM condition
    // passes. For example, with singleStatus 2 and a condition of type 0 switched to type 6, 2 & 2
    // is 2 and the dialog refuses.
    int index = typeCmbBox.getSelectedIndex();
    int addressType = ((Integer)indexTypeMap.get(index)).intValue(); 
    int oldType = myObj.getType();
    if(oldType != addressType) {
      // Rule out multple network connection criteria
      if(addressType == 5 &&
          (singleStatus&1) == 1 ){
        JOptionPane.showMessageDialog(this, MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.networkConnectionCriteriaExists"), MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.error"), JOptionPane.ERROR_MESSAGE);
        return false;
      }
      // Rule out multiple CMS connection criteria
      else if(addressType == 6 &&
          (singleStatus&2) == 2){
        JOptionPane.showMessageDialog(this, MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.CMSConnectionCriteriaExists"), MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.error"), JOptionPane.ERROR_MESSAGE);
        return false;
      }
      // Rule out multiple TPM criteria
      else if(addressType == 8 && (singleStatus&4) == 4){
        JOptionPane.showMessageDialog(this, MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.trustedPlatformModuleCriteriaExists"), MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.error"), JOptionPane.ERROR_MESSAGE);
          return false;
      }
    }

    // now start to check content.
    switch(addressType) {
      // Address-table types, including ICMP type 15 below, need at least one row; updateAddress
      // only reports whether the table for that type is non-empty.
      case 0:
        if(!updateAddress(addressType)){
          JOptionPane.showMessageDialog(this, MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.addAddressesBeforeClickingOK"), MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.error"), JOptionPane.ERROR_MESSAGE);
          return false;
        }
        break;
      case 1:
        if(!updateAddress(addressType)){
          JOptionPane.showMessageDialog(this, MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.addAddressesBeforeClickingOK"), MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.error"), JOptionPane.ERROR_MESSAGE);
          return false;
        }
        break;
      case 2:
        if(!updateAddress(addressType)){
          JOptionPane.showMessageDialog(this, MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.addAddressesBeforeClickingOK"), MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.error"), JOptionPane.ERROR_MESSAGE);
          return false;
        }
        break;
      case 3:
        if(!updateAddress(addressType)){
          JOptionPane.showMessageDialog(this, MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.addAddressesBeforeClickingOK"), MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.error"), JOptionPane.ERROR_MESSAGE);
          return false;
        }
        break;
      case 4:
        if(!updateAddress(addressType)){
          JOptionPane.showMessageDialog(this, MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.addAddressesBeforeClickingOK"), MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.error"), JOptionPane.ERROR_MESSAGE);
          return false;
        }
        break;
      // The DNS lookup needs both a host name and an address that IPPane accepts. The name is
      // checked first, so an empty name is reported even when the address is also bad.
      case 9:
        // No host name has been input.
        if(nameField.getText().length() <= 0){
          JOptionPane.showMessageDialog(this,
              MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.enterNameForDNSResolve"),
              MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.error"),
              JOptionPane.ERROR_MESSAGE);
          return false;
        }
        // No IP address has been input.
        if(!ipField.isValidValue()){
          JOptionPane.showMessageDialog(this,
              MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.enterAValidDNSResolveAddress"),
              MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.error"),
              JOptionPane.ERROR_MESSAGE);
          return false;
        }
        break;
      case 10:
        // Registry validation is handed to the registry panel, which shows its own messages; no
        // message is shown here.
        if(!registryDlg.isValidate()) return false;
        break;
      case 11:
        // The cast works because getConditions builds an array whose runtime type is
        // LocationCriteriaCondition[] when the panel is not in ethernet exclusion mode. A plain
        // Object[] would throw ClassCastException here.
        LocationCriteriaCondition[] wirelessSSIDConditions = (LocationCriteriaCondition[]) wirelessSSIDPanel.getConditions();
        if (wirelessSSIDConditions.length < 1) {
          JOptionPane.showMessageDialog(
              this,
              MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.wirelessSSIDNoConditions"),
              MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.error"), JOptionPane.ERROR_MESSAGE);
          return false;
        }
        break;
      case 12:
        LocationCriteriaCondition[] nicDescConditions = (LocationCriteriaCondition[]) nicDescPanel.getConditions();
        if (nicDescConditions.length < 1) {
          JOptionPane.showMessageDialog(
              this,
              MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.nicDescriptionNoConditions"),
              MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.error"), JOptionPane.ERROR_MESSAGE);
          return false;
        }
        break;
      // Types 5, 6 and 8 have no case: their radio buttons and combos always hold a value, so
      // there is nothing to check.
      case 14:
        LocationCriteriaCondition[] dmainNameConditions = (LocationCriteriaCondition[]) domainNamePanel.getConditions();
        if (dmainNameConditions.length < 1) {
          JOptionPane.showMessageDialog(
              this,
              MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.DNSSuffixNoConditions"),
              MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.error"), JOptionPane.ERROR_MESSAGE);
          return false;
        }
        break;
      case 15:
        if(!updateAddress(addressType)){
          JOptionPane.showMessageDialog(this, MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.addAddressesBeforeClickingOK"), MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.error"), JOptionPane.ERROR_MESSAGE);
          return false;
        }
        break;
    }

    return true;
  }

  /**
   * Writes the widgets into myObj. The operator is first set from findCmbBox: index 1 gives
   * NOT_EQUAL, anything else EQUAL. Type cases that have their own radio buttons then overwrite
   * it. Types 6 and 10 keep the findCmbBox operator, and type 15 keeps it only when no ICMP radio
   * button is selected.
   */
  protected void commit() {
    if(findCmbBox.getSelectedIndex() == 1){
      myObj.setOperator(NOT_EQUAL);
    }
    else {
      myObj.setOperator(EQUAL);
    }

    // The type is written only when it changed, so an unchanged object keeps its existing type
    // value.
    int index = typeCmbBox.getSelectedIndex();
    int addressType = ((Integer)indexTypeMap.get(index)).intValue();
    int oldType = myObj.getType();
    if(oldType != addressType) {
      myObj.setType(addressType);
    }

    switch(addressType) {
      // Selecting all without negation gives MATCH_ALL; every other choice gives MATCH_ANY. For
      // example, the none button gives isAll false and isNot true, so MATCH_ANY with NOT_EQUAL,
      // meaning none of the listed addresses may be present. The same pattern is used for WINS and
      // DNS below.
      case 0:
        boolean isAll = matchAllHostRdBtn.isSelected();
        boolean isNot = noMatchAllHostRdBtn.isSelected();
        Integer mode = LocalHostAddress.MATCH_ALL_HOST_ADDR;
        if(!isAll || isNot){
          mode = LocalHostAddress.MATCH_ANY_HOST_ADDR;
        }
        if(isNot){
          myObj.setOperator(LocalHostAddress.NOT_EQUAL);
        }
        else{
          myObj.setOperator(LocalHostAddress.EQUAL);
        }
        myObj.setLocalHostMode(mode);
        // Cast.cast adapts the model's rows to the address list type expected by setNewAddresses;
        // the rows are the AddressObject instances added by addAnAddress or editAnAddress.
        myObj.setNewAddresses(Cast.cast(localAddressModel.getAllRows()));
        break;
      case 1:
        isNot = noGatewayRdBtn.isSelected();
        if(isNot){
          myObj.setOperator(GatewayAddress.NOT_EQUAL);
        }
        else{
          myObj.setOperator(GatewayAddress.EQUAL);
        }
        myObj.setNewAddresses(Cast.cast(gatewayAddressModel.getAllRows()));
        break;
      case 2:
        isAll = matchAllWinsRdBtn.isSelected();
        isNot = noMatchAllWinsRdBtn.isSelected();
        mode = WinsServerAddress.MATCH_ALL_HOST_ADDR;
        if(!isAll || isNot){
          mode = WinsServerAddress.MATCH_ANY_HOST_ADDR;
        }
        if(isNot){
          myObj.setOperator(WinsServerAddress.NOT_EQUAL);
        }
        else{
          myObj.setOperator(WinsServerAddress.EQUAL);
        }
        myObj.setWinsAddressMode(mode);
        myObj.setNewAddresses(Cast.cast(winsAddressModel.getAllRows()));
        break;
      case 3:
        isAll = matchAllDnsRdBtn.isSelected();
        isNot = noMatchAllDnsRdBtn.isSelected();
        mode = DnsServerAddress.MATCH_ALL_HOST_ADDR;
        if(!isAll || isNot){
          mode = DnsServerAddress.MATCH_ANY_HOST_ADDR;
        }
        if(isNot){
          myObj.setOperator(DnsServerAddress.NOT_EQUAL);
        }
        else{
          myObj.setOperator(DnsServerAddress.EQUAL);
        }
        myObj.setDnsAddressMode(mode);
        myObj.setNewAddresses(Cast.cast(dnsAddressModel.getAllRows()));
        break;
      case 4:
        isNot = noDhcpRdBtn.isSelected();
        if(isNot){
          myObj.setOperator(DhcpServerAddress.NOT_EQUAL);
        }
        else{
          myObj.setOperator(DhcpServerAddress.EQUAL);
        }
        myObj.setNewAddresses(Cast.cast(dhcpAddressModel.getAllRows()));
        break;
      case 9:
        isNot = noDnsLookupRdBtn.isSelected();
        if(isNot){
          myObj.setOperator(DnsResolve.NOT_EQUAL);
        }
        else{
          myObj.setOperator(DnsResolve.EQUAL);
        }
        // The DNS lookup is stored as a one-element address list. Its single AddressObject, with
        // id 0, carries the typed IP as IpAddress content and the host name as its name, which is
        // how updatePanel reads it back.
        IpAddress ipadd = new IpAddress();
        ipadd.setContent(ipField.getText());

        ArrayList<AddressObject> addresslist = new ArrayList<AddressObject>(1);
        AddressObject addObj = new AddressObject(0, ipadd);
        addObj.setName(nameField.getText());
        addresslist.add(addObj);
        myObj.setNewAddresses(addresslist);
        break;
      case 5:
        isNot = noNetworkRdBtn.isSelected();
        if(isNot){
          myObj.setOperator(NetworkConnection.NOT_EQUAL);
        }
        else{
          myObj.setOperator(NetworkConnection.EQUAL);
        }
        // The stored network type is the selected description string itself; updatePanel maps the
        // stored integer back through VPNTypeDescMap.
        String selectType = (String)networkCmbBox.getSelectedItem();
        myObj.setNetworkType(selectType);
        break;
      // The registry panel produces the data to store; it was created in jbInit through
      // getRegistryPane.
      case 10:
        myObj.setRegistryData(registryDlg.getCommitResult());
        break;
      case 6:
        boolean isConnect = cmsConnectRdBtn.isSelected();
        myObj.setCmsType(isConnect);
        break;
      case 8:
        isNot = noTpmRdBtn.isSelected();
        if(isNot){
          myObj.setOperator(TpmDevice.NOT_EQUAL);
        }
        else{
          myObj.setOperator(TpmDevice.EQUAL);
        }
        // Combo index 0 (any token) is stored as null, and index i as i - 1. For example, index 2
        // is stored as 1, and updatePanel turns 1 back into index 1 + 1 = 2.
        Integer selectTpmType;
        if(tpmTypeCmbBox.getSelectedIndex() == 0) {
          selectTpmType = null;
        } else {
          selectTpmType = Integer.valueOf(tpmTypeCmbBox.getSelectedIndex() - 1);
        }
        myObj.setTpmType(selectTpmType);
        break;      
      // The equal or not-equal choice comes from the panel's own radio buttons rather than
      // findCmbBox.
      case 11:
        LocationCriteriaCondition[] wirelessSSIDConditions = (LocationCriteriaCondition[]) wirelessSSIDPanel.getConditions();
        myObj.setOperator(wirelessSSIDPanel.isEqual() ? WirelessSSID.EQUAL : WirelessSSID.NOT_EQUAL);
        myObj.setLocationCriteriaConditions(wirelessSSIDConditions);
        break;
      case 12:
        LocationCriteriaCondition[] nicDescConditions = (LocationCriteriaCondition[]) nicDescPanel.getConditions();
        myObj.setOperator(nicDescPanel.isEqual() ? NICDescription.EQUAL : NICDescription.NOT_EQUAL);
        myObj.setLocationCriteriaConditions(nicDescConditions);
        break;
      case 14:
        LocationCriteriaCondition[] dmainNameConditions = (LocationCriteriaCondition[]) domainNamePanel.getConditions();
        myObj.setOperator(domainNamePanel.isEqual() ? DomainName.EQUAL : DomainName.NOT_EQUAL);
        myObj.setLocationCriteriaConditions(dmainNameConditions);
        break;
      // The ICMP mode and operator come as a pair from ICMPReqUtils. A null result leaves the mode
      // untouched and the findCmbBox operator in place.
      case 15:
        Integer[] arr = getModeAndOperator();
        if(arr != null){
          myObj.setICMPReqMode(arr[0]);
          myObj.setOperator(arr[1]);
        }
        if(icmpAddressModel.getAllRows() != null){
          myObj.setNewAddresses(Cast.cast(icmpAddressModel.getAllRows()));
        }
        break;
    }
  }

  /**
   * Turns the selected ICMP radio button into its position, 0 any, 1 all, 2 not any, 3 not all,
   * and asks ICMPReqUtils for the matching mode and operator pair, index 0 being the mode and 1
   * the operator as commit uses them. It returns null if no button in the group is selected.
   */
  private Integer[] getModeAndOperator(){
    Integer[] ret = null;
    if(icmpPingAnyHostRd.isSelected()){
      ret = ICMPReqUtils.getModeAndOperator(0);
    }
    else
    if(icmpPingAllHostRd.isSelected()){
      ret = ICMPReqUtils.getModeAndOperator(1);
    }
    else
    if(icmpNotPingAnyHostRd.isSelected()){
      ret = ICMPReqUtils.getModeAndOperator(2);
    }
    else
    if(icmpNotPingAllHostRd.isSelected()){
      ret = ICMPReqUtils.getModeAndOperator(3);
    }

    return ret;
  }

  /**
   * Despite the name, this changes nothing. It returns true only if the table model for the given
   * stored type has at least one row. The type must have a model in tableModelMap, otherwise the
   * null model throws NullPointerException.
   */
  private boolean updateAddress(int addressType){
    SortableTableModel model = (SortableTableModel)tableModelMap.get(addressType);
    int rowCount = model.getRowCount();
    if(rowCount == 0) return false;
    return true;
  }

  /**
   * Help topic key used by DialogBase for context help on this dialog.
   */
  protected String getContentSensitiveHelpToken()
  {
    return "sesm_computersnusers_policies_switch_location_edit_add";
  }

  /**
   * Builds the local host address card: three exclusive radio buttons, with match any selected by
   * default, above the address table and the shared add, edit and delete buttons. It also
   * registers the table in modelTableMap, which the shared actions need to find the selected row.
   */
  private JPanel getLocalHostPane(){
    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());
    JPanel topPane = new JPanel();
    topPane.setLayout(new BoxLayout(topPane,BoxLayout.Y_AXIS));
    topPane.add(matchAnyHostRdBtn);
    topPane.add(Box.createRigidArea(new Dimension(0,4)));
    topPane.add(matchAllHostRdBtn);
    topPane.add(Box.createRigidArea(new Dimension(0,4)));
    topPane.add(noMatchAllHostRdBtn);
    topPane.add(Box.createRigidArea(new Dimension(0,4)));
    panel.add(topPane, BorderLayout.NORTH);
    ButtonGroup group = new ButtonGroup();
    group.add(matchAnyHostRdBtn);
    group.add(matchAllHostRdBtn);
    group.add(noMatchAllHostRdBtn);
    matchAnyHostRdBtn.setSelected(true);

    //add table
    localAddressModel.setColumnNames(tableTitle);
    localAddressModel.addMouseListenerToHeaderInTable(localAddressTable);
    localAddressTable.setModel(localAddressModel);
    modelTableMap.put(localAddressModel,localAddressTable);
    JScrollPane scrollPane = new JScrollPane(localAddressTable);
    scrollPane.setPreferredSize(new Dimension(500,100));
    // A right click on the empty viewport area below the rows clears the selection and shows the
    // shared menu. Clearing the selection fires tableSelectionChanged, which disables edit and
    // delete, so only add stays usable. The exact-equality test requires button 3 with no modifier
    // keys held.
    scrollPane.getViewport().addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if(e.getModifiers() == MouseEvent.BUTTON3_MASK) {
          localAddressTable.clearSelection();
          pMenu.show((Component)e.getSource(),e.getX(),e.getY());
        }
      }
    });

    TitledBorder title = new TitledBorder(BorderFactory.createEtchedBorder(),MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.condition"));
    JPanel titlePanel = new JPanel(new BorderLayout());
    titlePanel.setBorder(title);
    titlePanel.add(scrollPane,BorderLayout.CENTER);

    panel.add(titlePanel, BorderLayout.CENTER);

    JButton[] buttons = new JButton[3];
    buttons[0] = new JButton(addAddress);
    buttons[1] = new JButton(editAddress);
    buttons[2] = new JButton(deleteAddress);
    // ButtonPane is given the three buttons wrapping the shared actions, so their enabled state
    // follows setActionStatus.
    ButtonPane bPane = new ButtonPane(buttons,1);
    panel.add(bPane,BorderLayout.SOUTH);
    return panel;
  }

  /**
   * Gateway card: include or exclude radio buttons, with include selected by default, and the
   * gateway address table, wired the same way as the local host card.
   */
  private JPanel getGatewayPane(){
    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());

    JPanel topPane = new JPanel();
    topPane.setLayout(new BoxLayout(topPane,BoxLayout.Y_AXIS));
    topPane.add(gatewayRdBtn);
    topPane.add(Box.createRigidArea(new Dimension(0,4)));
    topPane.add(noGatewayRdBtn);
    topPane.add(Box.createRigidArea(new Dimension(0,4)));
    panel.add(topPane, BorderLayout.NORTH);
    ButtonGroup group = new ButtonGroup();
    group.add(gatewayRdBtn);
    group.add(noGatewayRdBtn);
    gatewayRdBtn.setSelected(true);

    gatewayAddressModel.setColumnNames(tableTitle);
    gatewayAddressTable.setModel(gatewayAddressModel);
    gatewayAddressModel.addMouseListenerToHeaderInTable(gatewayAddressTable);
    modelTableMap.put(gatewayAddressModel,gatewayAddressTable);
    JScrollPane scrollPane = new JScrollPane(gatewayAddressTable);
    scrollPane.setPreferredSize(new Dimension(500,100));
    scrollPane.getViewport().addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if(e.getModifiers() == MouseEvent.BUTTON3_MASK) {
          gatewayAddressTable.clearSelection();
          pMenu.show((Component)e.getSource(),e.getX(),e.getY());
        }
      }
    });
    TitledBorder title = new TitledBorder(BorderFactory.createEtchedBorder(),MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.condition"));
    JPanel titlePanel = new JPanel(new BorderLayout());
    titlePanel.setBorder(title);
    titlePanel.add(scrollPane,BorderLayout.CENTER);

    panel.add(titlePanel, BorderLayout.CENTER);
    
    JButton[] buttons = new JButton[3];
    buttons[0] = new JButton(addAddress);
    buttons[1] = new JButton(editAddress);
    buttons[2] = new JButton(deleteAddress);
    ButtonPane bPane = new ButtonPane(buttons,1);
    panel.add(bPane,BorderLayout.SOUTH);
    return panel;
  }

  /**
   * WINS card, built like the local host card, with match any as the default choice. The viewport
   * listener is added before the preferred size is set here; the result is the same.
   */
  private JPanel getWinsAddressPane(){
    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());
    JPanel topPane = new JPanel();
    topPane.setLayout(new BoxLayout(topPane,BoxLayout.Y_AXIS));
    topPane.add(matchAnyWinsRdBtn);
    topPane.add(Box.createRigidArea(new Dimension(0,4)));
    topPane.add(matchAllWinsRdBtn);
    topPane.add(Box.createRigidArea(new Dimension(0,4)));
    topPane.add(noMatchAllWinsRdBtn);
    topPane.add(Box.createRigidArea(new Dimension(0,4)));
    panel.add(topPane, BorderLayout.NORTH);

    ButtonGroup group = new ButtonGroup();
    group.add(matchAnyWinsRdBtn);
    group.add(matchAllWinsRdBtn);
    group.add(noMatchAllWinsRdBtn);
    matchAnyWinsRdBtn.setSelected(true);

    winsAddressModel.setColumnNames(tableTitle);
    winsAddressTable.setModel(winsAddressModel);
    winsAddressModel.addMouseListenerToHeaderInTable(winsAddressTable);
    modelTableMap.put(winsAddressModel,winsAddressTable);
    JScrollPane scrollPane = new JScrollPane(winsAddressTable);
    scrollPane.getViewport().addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if(e.getModifiers() == MouseEvent.BUTTON3_MASK) {
          winsAddressTable.clearSelection();
          pMenu.show((Component)e.getSource(),e.getX(),e.getY());
        }
      }
    });
    scrollPane.setPreferredSize(new Dimension(500,100));

    TitledBorder title = new TitledBorder(BorderFactory.createEtchedBorder(),MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.condition"));
    JPanel titlePanel = new JPanel(new BorderLayout());
    titlePanel.setBorder(title);
    titlePanel.add(scrollPane,BorderLayout.CENTER);

    panel.add(titlePanel, BorderLayout.CENTER);

    JButton[] buttons = new JButton[3];
    buttons[0] = new JButton(addAddress);
    buttons[1] = new JButton(editAddress);
    buttons[2] = new JButton(deleteAddress);
    ButtonPane bPane = new ButtonPane(buttons,1);
    panel.add(bPane,BorderLayout.SOUTH);
    return panel;
  }

  /**
   * DNS server card, built like the WINS card, with its own radio group and table.
   */
  private JPanel getDnsAddressPane(){
    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());
    JPanel topPane = new JPanel();
    topPane.setLayout(new BoxLayout(topPane,BoxLayout.Y_AXIS));
    topPane.add(matchAnyDnsRdBtn);
    topPane.add(Box.createRigidArea(new Dimension(0,4)));
    topPane.add(matchAllDnsRdBtn);
    topPane.add(Box.createRigidArea(new Dimension(0,4)));
    topPane.add(noMatchAllDnsRdBtn);
    topPane.add(Box.createRigidArea(new Dimension(0,4)));
    panel.add(topPane, BorderLayout.NORTH);
    ButtonGroup group = new ButtonGroup();
    group.add(matchAnyDnsRdBtn);
    group.add(matchAllDnsRdBtn);
    group.add(noMatchAllDnsRdBtn);
    matchAnyDnsRdBtn.setSelected(true);
    dnsAddressModel.setColumnNames(tableTitle);
    dnsAddressTable.setModel(dnsAddressModel);
    dnsAddressModel.addMouseListenerToHeaderInTable(dnsAddressTable);
    modelTableMap.put(dnsAddressModel,dnsAddressTable);
    JScrollPane scrollPane = new JScrollPane(dnsAddressTable);
    scrollPane.setPreferredSize(new Dimension(500,100));
    scrollPane.getViewport().addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if(e.getModifiers() == MouseEvent.BUTTON3_MASK) {
          dnsAddressTable.clearSelection();
          pMenu.show((Component)e.getSource(),e.getX(),e.getY());
        }
      }
    });

    TitledBorder title = new TitledBorder(BorderFactory.createEtchedBorder(),MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.condition"));
    JPanel titlePanel = new JPanel(new BorderLayout());
    titlePanel.setBorder(title);
    titlePanel.add(scrollPane,BorderLayout.CENTER);

    panel.add(titlePanel, BorderLayout.CENTER);

    JButton[] buttons = new JButton[3];
    buttons[0] = new JButton(addAddress);
    buttons[1] = new JButton(editAddress);
    buttons[2] = new JButton(deleteAddress);
    ButtonPane bPane = new ButtonPane(buttons,1);
    panel.add(bPane,BorderLayout.SOUTH);
    return panel;
  }

  /**
   * DHCP server card: include or exclude radio buttons and the DHCP address table, wired like the
   * gateway card.
   */
  private JPanel getDhcpPane(){
    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());
    JPanel topPane = new JPanel();
    topPane.setLayout(new BoxLayout(topPane,BoxLayout.Y_AXIS));
    topPane.add(dhcpRdBtn);
    topPane.add(Box.createRigidArea(new Dimension(0,4)));
    topPane.add(noDhcpRdBtn);
    topPane.add(Box.createRigidArea(new Dimension(0,4)));
    panel.add(topPane, BorderLayout.NORTH);
    ButtonGroup group = new ButtonGroup();
    group.add(dhcpRdBtn);
    group.add(noDhcpRdBtn);
    dhcpRdBtn.setSelected(true);

    dhcpAddressModel.setColumnNames(tableTitle);
    dhcpAddressTable.setModel(dhcpAddressModel);
    dhcpAddressModel.addMouseListenerToHeaderInTable(dhcpAddressTable);
    modelTableMap.put(dhcpAddressModel,dhcpAddressTable);
    JScrollPane scrollPane = new JScrollPane(dhcpAddressTable);
    scrollPane.setPreferredSize(new Dimension(500,100));
    scrollPane.getViewport().addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if(e.getModifiers() == MouseEvent.BUTTON3_MASK) {
          dhcpAddressTable.clearSelection();
          pMenu.show((Component)e.getSource(),e.getX(),e.getY());
        }
      }
    });

    TitledBorder title = new TitledBorder(BorderFactory.createEtchedBorder(),MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.condition"));
    JPanel titlePanel = new JPanel(new BorderLayout());
    titlePanel.setBorder(title);
    titlePanel.add(scrollPane,BorderLayout.CENTER);

    panel.add(titlePanel, BorderLayout.CENTER);

    JButton[] buttons = new JButton[3];
    buttons[0] = new JButton(addAddress);
    buttons[1] = new JButton(editAddress);
    buttons[2] = new JButton(deleteAddress);
    ButtonPane bPane = new ButtonPane(buttons,1);
    panel.add(bPane,BorderLayout.SOUTH);
    return panel;
  }

  /**
   * Network connection card: uses or does-not-use radio buttons and networkCmbBox. It has no
   * table, so setActionStatus disables the shared actions when it is shown.
   */
  private JPanel getNetworkPane(){
    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());
    JPanel topPane = new JPanel();
    topPane.setLayout(new BoxLayout(topPane,BoxLayout.Y_AXIS));
    topPane.add(networkRdBtn);
    topPane.add(Box.createRigidArea(new Dimension(0,4)));
    topPane.add(noNetworkRdBtn);
    topPane.add(Box.createRigidArea(new Dimension(0,4)));
    panel.add(topPane, BorderLayout.NORTH);
    ButtonGroup group = new ButtonGroup();
    group.add(networkRdBtn);
    group.add(noNetworkRdBtn);
    networkRdBtn.setSelected(true);

    JPanel middlePane = new JPanel();
    JPanel secondLine = new JPanel(new GridBagLayout());
    // The combo is anchored west with a 15 pixel left inset so it sits indented under the radio
    // buttons, without stretching.
    secondLine.add(networkCmbBox,new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,15,0,0),0,0));
    middlePane.add(secondLine);
    middlePane.add(Box.createVerticalGlue());
    panel.add(middlePane, BorderLayout.WEST);
    return panel;
  }

  /**
   * Policy manager connection card: just a connect or not-connect pair, with connect selected by
   * default, whose state commit stores as a boolean.
   */
  private JPanel getCmsConnectionPane(){
    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());
    JPanel middlePane = new JPanel();
    middlePane.setLayout(new BoxLayout(middlePane,BoxLayout.Y_AXIS));
    middlePane.add(cmsConnectRdBtn);
    middlePane.add(Box.createRigidArea(new Dimension(0,4)));
    middlePane.add(cmsNotConnectRdBtn);
    middlePane.add(Box.createRigidArea(new Dimension(0,4)));
    ButtonGroup group = new ButtonGroup();
    group.add(cmsConnectRdBtn);
    group.add(cmsNotConnectRdBtn);
    cmsConnectRdBtn.setSelected(true);

    panel.add(middlePane,BorderLayout.CENTER);
    return panel;
  }

  /**
   * TPM card: uses or does-not-use radio buttons above tpmTypeCmbBox, indented by a 31 pixel strut
   * inside a 10 pixel west strut.
   */
  private JPanel getTPMPane(){
    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());
    JPanel topPane = new JPanel();
    topPane.setLayout(new BoxLayout(topPane,BoxLayout.Y_AXIS));
    topPane.add(tpmRdBtn);
    topPane.add(Box.createRigidArea(new Dimension(0,4)));
    topPane.add(noTpmRdBtn);
    topPane.add(Box.createRigidArea(new Dimension(0,4)));
    panel.add(topPane, BorderLayout.NORTH);
    ButtonGroup group = new ButtonGroup();
    group.add(tpmRdBtn);
    group.add(noTpmRdBtn);
    tpmRdBtn.setSelected(true);

    JPanel middlePane = new JPanel();

    // The vertical glue after the combo row keeps the row at the top of the card when the card is
    // taller than its content.
    middlePane.setLayout(new VerticalFlowLayout(false, false));
    JPanel secondLine = new JPanel(new FlowLayout(FlowLayout.LEADING));
    secondLine.add(Box.createHorizontalStrut(31));
    secondLine.add(tpmTypeCmbBox);
    middlePane.add(secondLine);
    middlePane.add(Box.createVerticalGlue());
    panel.add(middlePane,BorderLayout.CENTER);
    panel.add(Box.createHorizontalStrut(10),BorderLayout.WEST);
    return panel;
  }

  /**
   * DNS lookup card: match or no-match radio buttons on top, then a grid of host name and IP rows
   * laid out by getGridBagConstaint, plus a filler cell that takes the leftover space.
   */
  private JPanel getDNSResolvePane(){
    JPanel outpanel = new JPanel(new BorderLayout());
    JPanel panel = new JPanel(new GridBagLayout());
    JPanel topPane = new JPanel();
    topPane.setLayout(new BoxLayout(topPane,BoxLayout.Y_AXIS));
    topPane.add(dnsLookupRdBtn);
    topPane.add(Box.createRigidArea(new Dimension(0,4)));
    topPane.add(noDnsLookupRdBtn);
    topPane.add(Box.createRigidArea(new Dimension(0,4)));
    outpanel.add(topPane, BorderLayout.NORTH);
    ButtonGroup group = new ButtonGroup();
    group.add(dnsLookupRdBtn);
    group.add(noDnsLookupRdBtn);
    dnsLookupRdBtn.setSelected(true);

    // Column 2 in each row is an empty label that absorbs extra width, and the (0,3) filler spans
    // all columns with weight, so the fields stay packed at the top left.
    panel.add(nameLabel,getGridBagConstaint(0,1));
    panel.add(nameField,getGridBagConstaint(1,1));
    panel.add(new JLabel(),getGridBagConstaint(2,1));

    panel.add(ipLabel,getGridBagConstaint(0,2));
    panel.add(ipField,getGridBagConstaint(1,2));
    panel.add(new JLabel(),getGridBagConstaint(2,2));

    panel.add(new JLabel(),getGridBagConstaint(0,3));

    outpanel.add(panel, BorderLayout.CENTER);

    return outpanel;
  }

  /**
   * Creates the registry panel the first time it is needed and returns the same instance
   * afterwards, so jbInit's early call and the card added under typeList[9] share one object.
   */
  private RegistryPanel getRegistryPane(){
    if(registryDlg ==null) registryDlg = new RegistryPanel(Manager.getFrame(),"",true,true);
    return registryDlg;
  }

  /**
   * Builds constraints for the DNS lookup grid cell (x, y), anchored west with insets top 15, left
   * 2, bottom 2, right 2 unless a rule below changes them. For example, (0,1) gets left 12, (1,1)
   * gets left 4 to sit next to its label, and (1,2) gets left 0 because the IP pane has its own
   * spacing.
   */
  private GridBagConstraints getGridBagConstaint(int x, int y){
    GridBagConstraints cons = new GridBagConstraints();
    cons.gridx = x;
    cons.gridy = y;
    cons.anchor = GridBagConstraints.WEST;
    int left = 2;
    int right = 2;
    int top = 15;
    int bottom = 2;
    // Cell (0,0) gets no top inset and gridwidth 0, which is GridBagConstraints.REMAINDER, so it
    // would span to the end of its row.
    if(x == 0 && y ==0){
      top = 0; cons.gridwidth = 0;
    }

    if(x == 0) left = 12;

    if(x == 2){
      cons.weightx = 0.5; cons.fill = GridBagConstraints.BOTH;
    }

    if(x ==1 && y ==2){
      left = 0;
    }
    else if(x == 1 && y ==1){
      left = 4;
    }

    // Rows from 3 on get weight in both directions and span three columns. The single filler label
    // at (0,3) therefore takes all leftover space and pushes the real rows up.
    if(y >= 3) {
      cons.weightx = 0.5; cons.weighty = 0.5;
      cons.gridwidth = 3;
    }

    cons.insets = new Insets(top,left,bottom,right);
    return cons;
  }

  /**
   * Opens a modal address dialog for a new AddressObject with id 0, and adds that same instance to
   * the current type's table only if the user confirms. The type comes from the combo at the time
   * of the call, so it must be a table-backed type, which setActionStatus ensures by disabling the
   * action elsewhere.
   */
  private void addAnAddress() {
    int index = typeCmbBox.getSelectedIndex();
    int addressType = ((Integer)indexTypeMap.get(index)).intValue();
    AddressDlg dlg = new AddressDlg(Manager.getFrame(),MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.address"),true);
    // The address dialog's type model is 0 for gateway and DHCP, 3 for ICMP and 1 for the other
    // table types. editAnAddress makes the same choice and must stay in step with this one.
    if(addressType == 1 ||
        addressType == 4){
      dlg.setTypeModel(0);
    }
    else if(addressType == 15){
        dlg.setTypeModel(3);
    }
    else {
      dlg.setTypeModel(1);
    }
    
    AddressObject newObj = new AddressObject(0);
    
    dlg.setObject(newObj);
    dlg.setVisible(true);
    if(!dlg.isOk()) return;

    // The row is added only after isOk, so cancelling the dialog leaves the table unchanged.
    SortableTableModel model = (SortableTableModel)tableModelMap.get(addressType);
    model.addRow(newObj);
  }

  /**
   * Deletes the selected row of the current type's table after a yes/no confirmation, then
   * recomputes the action state. It does nothing when no row is selected.
   */
  private void deleteAnAddress(){
    int index = typeCmbBox.getSelectedIndex();
    int addressType = ((Integer)indexTypeMap.get(index)).intValue();
    SortableTableModel model = (SortableTableModel)tableModelMap.get(addressType);
    JTable table = (JTable)modelTableMap.get(model);
    int row = table.getSelectedRow();
    if(row == -1) return;
    int result = UIUtilities.confirmYesNoOptionDialog(MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.youAreAboutToDeleteAnAddressCondition"),MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.deleteLocation"));
    if(result == JOptionPane.YES_OPTION){
      model.removeRow(row);
      setActionStatus();
    }
  }

  /**
   * Edits the selected row of the current type's table through a modal address dialog. It does
   * nothing without a selection.
   */
  private void editAnAddress() {
    try {
      int index = typeCmbBox.getSelectedIndex();
      int addressType = ((Integer)indexTypeMap.get(index)).intValue();
      SortableTableModel model = (SortableTableModel)tableModelMap.get(addressType);
      JTable table = (JTable)modelTableMap.get(model);
      int row = table.getSelectedRow();
      if(row == -1) return;
      // The row's object is read first and only a clone is handed to the dialog, so cancelling
      // leaves the stored row untouched.
      AddressObject thisObj = (AddressObject)model.getRow(row);
      AddressDlg dlg = new AddressDlg(Manager.getFrame(),MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.address"),true);
      if(addressType == 1 ||
          addressType == 4){
        dlg.setTypeModel(0);
      }
      else if(addressType == 15){
          dlg.setTypeModel(3);
      }
      else {
        dlg.setTypeModel(1);
      }
      
      AddressObject newObj = thisObj.getClone();
      
      dlg.setObject(newObj);
      dlg.setVisible(true);
      if(!dlg.isOk()) {
        return;
      }
      // On confirmation the edited clone replaces the original at the same row index.
      model.setRow(row,newObj);
    } catch(ConsoleException ex) {
      // A ConsoleException raised while preparing or running the edit is shown to the user, and
      // the main frame then returns to the login panel.
      JOptionPane.showMessageDialog(Manager.getFrame(),
                                    ex.getMessage(),
                                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.consoleError"),
                                    JOptionPane.ERROR_MESSAGE);
      // Send them back to the login screen.
      Manager.getFrame().showLoginPanel();
   }
  }

  /**
   * Shows the card named by the selected combo string, which works only because each card was
   * added under its typeList string, then refreshes the shared actions for the new card.
   */
  private void typeChanged(){
    String type = (String)typeCmbBox.getSelectedItem();
    CardLayout cd = (CardLayout)mainPane.getLayout();
    cd.show(mainPane,type);
    setActionStatus();
  }

  /**
   * Entry point for callers: stores the object and fills every widget from it. It must be called
   * before the dialog is shown, since isValidate and commit use myObj.
   */
  public void setObject(AlSignatureOrObject obj){
    myObj = obj;
    updatePanel();
  }

  /**
   * Loads myObj into the widgets. It sets findCmbBox and typeCmbBox first, which shows the right
   * card through typeChanged, and then fills only the card for the stored type. The other cards
   * keep their defaults, so switching type in the dialog starts from empty tables and default
   * radio choices.
   */
  private void updatePanel(){

    Integer findtype = myObj.getOperator();
    // The operator is used directly as the found/not-found index, so here it must be 0 or 1;
    // JComboBox rejects other indices with IllegalArgumentException.
    findCmbBox.setSelectedIndex(findtype.intValue());

    int type = myObj.getType();
    // The stored type must be a key of typeIndexMap; types 7 and 13 give null here and unboxing
    // throws NullPointerException.
    int index = ((Integer)typeIndexMap.get(type)).intValue();
    typeCmbBox.setSelectedIndex(index);

    Integer mode = null;
    Integer operator = null;
    AddressObject[] allAddress = null;

    switch(type) {
      // NOT_EQUAL always selects the none button. Otherwise a non-null mode other than MATCH_ALL
      // selects any, and a null mode falls back to all. For example, EQUAL with a null mode
      // selects the match-all button.
      case 0:
        mode = myObj.getLocalHostMode();
        operator = myObj.getOperator();
        if(operator.equals(LocalHostAddress.NOT_EQUAL)) {
          noMatchAllHostRdBtn.setSelected(true);
        }
        else if(mode != null && !mode.equals(LocalHostAddress.MATCH_ALL_HOST_ADDR)) {
          matchAnyHostRdBtn.setSelected(true);
        }
        else {
          matchAllHostRdBtn.setSelected(true);
        }
        allAddress = myObj.getAddress();
        for(int i = 0; i < allAddress.length; i++){
          localAddressModel.addRow(allAddress[i]);
        }
        break;
      case 1:
        allAddress = myObj.getAddress();
        operator = myObj.getOperator();
        if(operator.equals(GatewayAddress.NOT_EQUAL)){
          noGatewayRdBtn.setSelected(true);
        }
        else{
          gatewayRdBtn.setSelected(true);
        }
        for(int i = 0; i < allAddress.length ; i++){
          gatewayAddressModel.addRow(allAddress[i]);
        }
        break;
      case 2:
        mode = myObj.getWinsAddressMode();
        operator = myObj.getOperator();
        if(operator.equals(WinsServerAddress.NOT_EQUAL)){
          noMatchAllWinsRdBtn.setSelected(true);
        }
        else if(mode != null && !mode.equals(WinsServerAddress.MATCH_ALL_HOST_ADDR)){
          matchAnyWinsRdBtn.setSelected(true);
        }
        else{
          matchAllWinsRdBtn.setSelected(true);
        }
        allAddress = myObj.getAddress();
        for(int i = 0; i < allAddress.length; i++){
          winsAddressModel.addRow(allAddress[i]);
        }
        break;
      case 3:
        mode = myObj.getDnsAddressMode();
        operator = myObj.getOperator();
        if(operator.equals(DnsServerAddress.NOT_EQUAL)){
          noMatchAllDnsRdBtn.setSelected(true);
        }
        else if(mode != null && !mode.equals(DnsServerAddress.MATCH_ALL_HOST_ADDR)){
          matchAnyDnsRdBtn.setSelected(true);
        }
        else{
          matchAllDnsRdBtn.setSelected(true);
        }
        allAddress = myObj.getAddress();
        for(int i = 0; i < allAddress.length; i++){
          dnsAddressModel.addRow(allAddress[i]);
        }
        break;
      case 4:
        operator = myObj.getOperator();
        if(operator.equals(DhcpServerAddress.NOT_EQUAL)){
          noDhcpRdBtn.setSelected(true);
        }
        else{
          dhcpRdBtn.setSelected(true);
        }
        allAddress = myObj.getAddress();
        for(int i = 0; i < allAddress.length; i++){
          dhcpAddressModel.addRow(allAddress[i]);
        }
        break;
      case 9:
        operator = myObj.getOperator();
        if(operator.equals(DnsResolve.NOT_EQUAL)){
          noDnsLookupRdBtn.setSelected(true);
        }
        else{
          dnsLookupRdBtn.setSelected(true);
        }
        allAddress = myObj.getAddress();
        // The loop lets the last address object win, matching commit, which always stores exactly
        // one for a DNS lookup.
        for(int i = 0; i < allAddress.length; i++){
          AddressObject addObj = allAddress[i];
          nameField.setText(addObj.getName());
          ipField.setText(addObj.getContent());
        }
        break;
      case 5:
        operator = myObj.getOperator();
        if(operator.equals(NetworkConnection.NOT_EQUAL)){
          noNetworkRdBtn.setSelected(true);
        }
        else{
          networkRdBtn.setSelected(true);
        }
        // The stored integer becomes a description through VPNTypeDescMap; that description must
        // be one of the networkType strings for the combo to show it.
        Integer network = myObj.getNetworkType();
        String desc = (String)AlSignatureOrObject.VPNTypeDescMap.get(network);
        networkCmbBox.setSelectedItem(desc);
        break;
       case 10:
          Object[] regData = myObj.getRegistryData();
          getRegistryPane().setObject(regData);
          break;
       case 6:
          boolean isConnect = myObj.getCmsType();
          if(isConnect){
            cmsConnectRdBtn.setSelected(true);
          }
          else{
            cmsNotConnectRdBtn.setSelected(true);
          }
          break;
       case 8:
         operator = myObj.getOperator();
         if(operator.equals(TpmDevice.NOT_EQUAL)){
           noTpmRdBtn.setSelected(true);
         }
         else{
           tpmRdBtn.setSelected(true);
         }
         // Null means any token and selects index 0; other values are shifted up by one, the
         // inverse of commit's i - 1.
         Integer tpmType = myObj.getTpmType();
         if(tpmType == null) {
           // ANY type.
           tpmTypeCmbBox.setSelectedIndex(0);
         } else {
           tpmTypeCmbBox.setSelectedIndex(1 + tpmType.intValue());
         }
         break;
       case 11:
         wirelessSSIDPanel.setConditions(myObj.getLocationCriteriaConditions());
         // An operator value of 0 selects the equal button and anything else selects not equal.
         wirelessSSIDPanel.setEqualSelected(myObj.getOperator().intValue() == 0);
         break;
       case 12:
         nicDescPanel.setConditions(myObj.getLocationCriteriaConditions());
         nicDescPanel.setEqualSelected(myObj.getOperator().intValue() == 0);
         break;
       case 14:
         domainNamePanel.setConditions(myObj.getLocationCriteriaConditions());
         domainNamePanel.setEqualSelected(myObj.getOperator().intValue() == 0);
         break;
       // Radio state comes from processRdBtnStatus. Unlike the other table types, a null address
       // array is tolerated here and simply leaves the table empty.
       case 15:
         processRdBtnStatus();
         AddressObject[] icmpAddresses = myObj.getAddress();
         if(icmpAddresses != null){
           for(int i = 0; i < icmpAddresses.length; i++){
             icmpAddressModel.addRow(icmpAddresses[i]);
           }
         }
         break;
    }
  }

  /**
   * Asks ICMPReqUtils for the button position matching the stored operator and ICMP mode, then
   * selects that button. Any value outside 0 to 3 leaves the default ping-any selection from
   * getICMPPingPane in place.
   */
  private void processRdBtnStatus(){
    int rdStatus = ICMPReqUtils.getRdButtonStatus(myObj.getOperator(),myObj.getICMPReqMode());
    switch(rdStatus) {
      case 0:
        icmpPingAnyHostRd.setSelected(true);
        break;
      case 1:
        icmpPingAllHostRd.setSelected(true);
        break;
      case 2:
        icmpNotPingAnyHostRd.setSelected(true);
        break;
      case 3:
        icmpNotPingAllHostRd.setSelected(true);
        break;
    }
  }

  /**
   * Enables edit and delete when the table that fired the event has a selection. Events still
   * adjusting during a drag are skipped, so the state is updated once the selection settles.
   */
  private void tableSelectionChanged(ListSelectionEvent e){
    if(e.getValueIsAdjusting()) return;

    ListSelectionModel lsm = (ListSelectionModel)e.getSource();
    if(!lsm.isSelectionEmpty()){
      deleteAddress.setEnabled(true);
      editAddress.setEnabled(true);
    }
    else{
      deleteAddress.setEnabled(false);
      editAddress.setEnabled(false);
    }
  }

  /**
   * Sets the shared actions for the card now showing. With no table, all three are disabled. For
   * example, type 9 has no entry in tableModelMap, so nothing is enabled. With a table, add is
   * enabled and edit and delete follow whether a row is selected.
   */
  private void setActionStatus(){
    int index = typeCmbBox.getSelectedIndex();
    int addressType = ((Integer)indexTypeMap.get(index)).intValue();
    SortableTableModel model = (SortableTableModel)tableModelMap.get(addressType);
    if(model == null){
      addAddress.setEnabled(false);
      deleteAddress.setEnabled(false);
      editAddress.setEnabled(false);
      return;
    }
    JTable table = (JTable)modelTableMap.get(model);
    int row = table.getSelectedRow();

    addAddress.setEnabled(true);
    if(row == -1) {
      deleteAddress.setEnabled(false);
      editAddress.setEnabled(false);
    }
    else{
      deleteAddress.setEnabled(true);
      editAddress.setEnabled(true);
    }
  }

  /**
   * Selects the row under the pointer before anything else, so both the double-click edit and the
   * popup menu act on that row. It shows the shared menu only when the event is the platform's
   * popup trigger. The event source must be a JTable, which holds because only table mouse
   * listeners call this.
   */
  private void showPopup(MouseEvent e){
    JTable table = (JTable)e.getSource();
    Point p = e.getPoint();
    int row = table.rowAtPoint(p);
    if(row !=-1) {
      table.setRowSelectionInterval(row,row);
    }
    if(e.isPopupTrigger()){
      table.add(pMenu);
      pMenu.show(table,e.getX(),e.getY());
    }
  }

  /**
   * Lets the owner report which once-only condition kinds already exist, using the bit layout
   * described at singleStatus.
   */
  public void setSingleConditionStatus(int status){
    singleStatus = status;
  }

  /**
   * Reusable editor for a list of condition strings with optional equal and not-equal radio
   * buttons. List entries are condition objects whose getCondition text is displayed; add, edit
   * and delete go through a modal EditorDialog that writes into the same objects or appends new
   * ones.
   */
  private class ConditionsPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private JRadioButton equalRadioButton;
    private JRadioButton notEqualRadioButton;
    private JList<Object> conditionsList;
    private DefaultListModel<Object> listModel;
    private JButton addButton;
    private JButton deleteButton;
    private JButton editButton;

    private JTextComponent editor;
    private String editorTitle;
    private String editorFieldHeading;
    private boolean isForEthernetExclusionConditions;

    /**
     * Builds the panel through the other constructor and, when validation is requested, replaces
     * the editor's document with a RestrictedPlainDocument. The document is created with 63 and a
     * validator allowing letters, digits, hyphen, dot and asterisk, so other characters cannot be
     * typed.
     */
    ConditionsPanel(String conditionTitle, String equalMessage, String notEqualMessage, String editorTitle, String editorFieldHeading, boolean isSingleLineEdit, boolean isValidationRequired) {

      this(conditionTitle, equalMessage, notEqualMessage, editorTitle, editorFieldHeading, isSingleLineEdit);

      if (isValidationRequired) {
        RestrictedPlainDocument domainNameDoc = new RestrictedPlainDocument(63);
        domainNameDoc.setValidator("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-.*", true);
        editor.setDocument(domainNameDoc);
      }
    }

    /**
     * Chooses a JTextField or a JTextArea as the one editor component reused by every EditorDialog
     * this panel opens. It then builds the actions, the radio buttons, the list with its renderer
     * and listeners, and the button column.
     */
    ConditionsPanel(String conditionTitle, String equalMessage, String notEqualMessage, String editorTitle, String editorFieldHeading, boolean isSingleLineEdit) {

      this.editorTitle = editorTitle;
      this.editorFieldHeading = editorFieldHeading;

      if (isSingleLineEdit) {
        editor = new JTextField();
      }
      else {
        editor = new JTextArea();
      }

      Action addAction = new AbstractAction(UIText.get(5)) {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent event) {
          showEditor(true);
        }
      };
      // Removes the selected entry after confirmation; a result of 0 is JOptionPane.YES_OPTION. It
      // needs a selected entry, which the disabled buttons and the popup's enabled check normally
      // ensure.
      Action deleteAction = new AbstractAction(UIText.get(769)) {
        private static final long serialVersionUID = 1L;
		public void actionPerformed(ActionEvent event) {
          int res = UIUtilities.confirmYesNoOptionDialog(MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.youAreAboutToDeleteAnAddressCondition"), MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.deleteLocation"));
          if (res == 0) {
            listModel.removeElementAt(conditionsList.getSelectedIndex());
          }
        }
      };
      Action editAction = new AbstractAction(UIText.get(1024)) {
        private static final long serialVersionUID = 1L;
		public void actionPerformed(ActionEvent event) {
          showEditor(false);
        }
      };

      setLayout(new BorderLayout());

      // The radio buttons exist only when equalMessage has non-blank text; isEqual and
      // setEqualSelected use them without a check, so a panel built with a blank message cannot
      // use those two methods.
      if (equalMessage.trim().length() != 0) {
        equalRadioButton = new JRadioButton(equalMessage);
        equalRadioButton.setSelected(true);
        notEqualRadioButton = new JRadioButton(notEqualMessage);
        ButtonGroup radioButtonGroup = new ButtonGroup();
        radioButtonGroup.add(equalRadioButton);
        radioButtonGroup.add(notEqualRadioButton);
        JPanel radioButtonPanel = new JPanel(new GridLayout(2, 1));
        radioButtonPanel.add(equalRadioButton);
        radioButtonPanel.add(notEqualRadioButton);
        add(radioButtonPanel, BorderLayout.NORTH);
      }

      listModel = new DefaultListModel<Object>();
      conditionsList = new JList<Object>(listModel);
      conditionsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      JPanel buttonPanel = new JPanel();
      buttonPanel.setLayout(new GridBagLayout());

      // Buttons are stacked in rows 0 to 2 with horizontal fill so they share one width. Only the
      // delete row has vertical weight, which pushes the group to the top of the column.
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.insets = new Insets(0, 10, 4, 10);
      constraints.anchor = GridBagConstraints.NORTH;
      constraints.weighty = 0;
      constraints.weightx = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL; // Force all components have same width.
      constraints.gridy = 0;
      addButton = new JButton(addAction);
      buttonPanel.add(addButton, constraints);
      constraints.insets.top = 4;
      constraints.gridy = 1;
      editButton = new JButton(editAction);
      buttonPanel.add(editButton, constraints);
      constraints.gridy = 2;
      constraints.weighty = 1;
      deleteButton = new JButton(deleteAction);
      buttonPanel.add(deleteButton, constraints);

      JPanel centerPanel = new JPanel(new BorderLayout());
      centerPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), conditionTitle));
      centerPanel.add(new JScrollPane(conditionsList));
      centerPanel.add(buttonPanel, BorderLayout.EAST);

      add(centerPanel);

      // A double press opens the editor for the selected entry, and a click goes to
      // showMouseClicked, which shows the context menu on a right click.
      conditionsList.addMouseListener(new MouseAdapter() {

        public void mousePressed(MouseEvent e) {
          if (e.getClickCount() == 2) {
            showEditor(false);
          }
        }

        public void mouseClicked(MouseEvent evt) {
          showMouseClicked(evt, addAction, deleteAction, editAction);
        }
      });
      conditionsList.addListSelectionListener(new ListSelectionListener() {

        public void valueChanged(ListSelectionEvent event) {
          if (!event.getValueIsAdjusting()) {
            updateEnabledState();
          }
        }
      });
      // Shows each entry by its getCondition text instead of its toString. The cast follows
      // isForEthernetExclusionConditions, so every element must be of the matching class.
      DefaultListCellRenderer listCellRenderer = new DefaultListCellRenderer() {

        private static final long serialVersionUID = 1L;

        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
          JLabel renderer = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
          String text = null;
          if (isForEthernetExclusionConditions) {
            text = ((EthernetExclusionCondition) value).getCondition();
          }
          else {
            text = ((LocationCriteriaCondition) value).getCondition();
          }
          renderer.setText(text);
          return renderer;
        }
      };
      conditionsList.setCellRenderer(listCellRenderer);
      updateEnabledState();
    }

    /**
     * Shows a fresh context menu for right clicks only, built from the panel's own actions. Edit
     * and delete are enabled just when an entry is selected; since the buttons wrap the same
     * actions, this also updates them.
     */
    private void showMouseClicked(MouseEvent evt, Action addAction, Action deleteAction, Action editAction) {
      if ((evt.getModifiers() & MouseEvent.BUTTON3_MASK) == 0) {
        return;
      }
      JPopupMenu menu = new JPopupMenu();
      menu.add(addAction);
      menu.add(editAction);
      menu.add(deleteAction);
      boolean enable = conditionsList.getSelectedIndex() > -1;
      editAction.setEnabled(enable);
      deleteAction.setEnabled(enable);
      menu.show(conditionsList, evt.getX(), evt.getY());
    }

    /**
     * True when the equal button is selected; commit turns this into EQUAL or NOT_EQUAL for the
     * condition type.
     */
    boolean isEqual() {
      return equalRadioButton.isSelected();
    }

    /**
     * Both buttons are set explicitly to match the flag.
     */
    void setEqualSelected(boolean isSelect) {
      equalRadioButton.setSelected(isSelect);
      notEqualRadioButton.setSelected(!isSelect);
    }

    /**
     * Copies the list into an array whose runtime type matches the panel's mode, so callers can
     * cast it to LocationCriteriaCondition[]. An empty list gives a zero-length array, which
     * isValidate rejects.
     */
    Object[] getConditions() {
      int count = listModel.size();
      Object[] conditions = null;
      if (isForEthernetExclusionConditions) {
        conditions = new EthernetExclusionCondition[count];
      }
      else {
        conditions = new LocationCriteriaCondition[count];
      }
      for (int index = 0; index < count; index++) {
        conditions[index] = listModel.get(index);
      }
      return conditions;
    }

    /**
     * Replaces the list contents; null simply leaves the list empty. Afterwards it refreshes the
     * display and the button state, since the old selection may be gone.
     */
    void setConditions(Object[] conditions) {
      listModel.clear();
      if (conditions != null) {
        for (int index = 0; index < conditions.length; index++) {
          listModel.addElement(conditions[index]);
        }
      }
      conditionsList.updateUI();
      updateEnabledState();
    }

    /**
     * Appends one condition and refreshes the display and button state; EditorDialog.commit calls
     * it for new entries only.
     */
    void addCondition(Object newCondition) {
      listModel.addElement(newCondition);
      conditionsList.updateUI();
      updateEnabledState();
    }

    /**
     * Edit and delete apply only to a selected entry, so both buttons follow whether the list has
     * a selection.
     */
    private void updateEnabledState() {
      boolean enable = conditionsList.getSelectedIndex() > -1;
      deleteButton.setEnabled(enable);
      editButton.setEnabled(enable);
    }

    /**
     * Opening the dialog is the whole call: EditorDialog shows itself modally from its constructor
     * and commits on OK.
     */
    private void showEditor(boolean isNew) {
      new EditorDialog(Manager.getFrame(), editorTitle, true, isNew);
    }

    /**
     * Modal single-field dialog that adds a new condition or edits the selected one. It reuses the
     * panel's shared editor component.
     */
    private class EditorDialog extends DialogBase {

      private static final long serialVersionUID = 1L;

      boolean isNew;

      /**
       * isNew must be set before initialize, which reads it and then blocks in setVisible until
       * the dialog closes.
       */
      public EditorDialog(JFrame parent, String title, boolean modal, boolean isNew) {
        super(parent, title, modal);
        this.isNew = isNew;
        initialize();
      }

      /**
       * Places the heading and the shared editor in a grid; a text area gets a scroll pane and
       * fills both ways. It then preloads the text and shows the dialog at a fixed 300 by 150
       * size, centred on the outer dialog.
       */
      private void initialize() {
        Container container = getContentPane();
        GridBagConstraints constraints = new GridBagConstraints();
        JPanel centralpanel = new JPanel(new GridBagLayout());
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(3, 15, 3, 15);

        constraints.weightx = 1.0;

        centralpanel.add(new JLabel(editorFieldHeading), constraints);
        constraints.gridy = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        if (editor instanceof JTextArea) {
          constraints.weighty = 1;
          constraints.fill = GridBagConstraints.BOTH;
          centralpanel.add(new JScrollPane(editor), constraints);
        }
        else {
          centralpanel.add(editor, constraints);
        }

        container.add(centralpanel);

        // A new entry starts empty, while an edit starts from the selected entry's text, so
        // editing needs a selection.
        String editorText = "";
        if (!isNew) {
          editorText = isForEthernetExclusionConditions ? ((EthernetExclusionCondition) conditionsList.getSelectedValue()).getCondition() : ((LocationCriteriaCondition) conditionsList.getSelectedValue()).getCondition();
        }
        editor.setText(editorText);
        container.add(getButtonPanel(), BorderLayout.SOUTH);

        this.setSize(300, 150);
        setLocationRelativeTo(AlSignatureConditionDlg.this);
        setVisible(true);
      }

      protected boolean isHelpButtonShown() {
        return false;
      }

      /**
       * Rejects text that is empty after trimming and text starting with a dot. This applies to
       * every ConditionsPanel, not only the DNS suffix one.
       */
      protected boolean isValidate() {
        String conditionText = editor.getText().trim();

        if (conditionText.length() < 1) {
          JOptionPane.showMessageDialog(this, MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.noCondition"), MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.error"), JOptionPane.ERROR_MESSAGE);
          return false;
        }
        // Domain name should not start with '.'
        else if (conditionText.startsWith(".")) {
          JOptionPane.showMessageDialog(this, MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.invalidDomainError"), MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.error"), JOptionPane.ERROR_MESSAGE);
          return false;
        }
        else {
          return true;
        }
      }

      /**
       * Writes the trimmed text into a new condition object, or into the selected one when
       * editing. Only new objects are appended, because an edited object is already in the list.
       * The dialog is then disposed and the list repainted to show the changed text.
       */
      protected void commit() {
        Object condition = null;
        String conditionText = editor.getText().trim();
        if (isForEthernetExclusionConditions) {
          EthernetExclusionCondition ethernetExclusionCondition = isNew ? new EthernetExclusionCondition() : (EthernetExclusionCondition) conditionsList.getSelectedValue();
          ethernetExclusionCondition.setCondition(conditionText);
          condition = ethernetExclusionCondition;
        }
        else {
          LocationCriteriaCondition locationCriteriaCondition = isNew ? new LocationCriteriaCondition() : (LocationCriteriaCondition) conditionsList.getSelectedValue();
          locationCriteriaCondition.setCondition(conditionText);
          condition = locationCriteriaCondition;
        }
        if (isNew) {
          addCondition(condition);
        }
        dispose();
        conditionsList.updateUI();
      }
    }
  }
  
  /**
   * ICMP card: four exclusive radio buttons, with ping any selected by default, above the ICMP
   * address table, with the same viewport right-click menu and shared buttons as the other address
   * cards.
   */
  private JPanel getICMPPingPane(){
    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());
    JPanel topPane = new JPanel();
    topPane.setLayout(new BoxLayout(topPane,BoxLayout.Y_AXIS));
    topPane.add(icmpPingAnyHostRd);
    topPane.add(Box.createRigidArea(new Dimension(0,4)));
    topPane.add(icmpPingAllHostRd);
    topPane.add(Box.createRigidArea(new Dimension(0,4)));
    topPane.add(icmpNotPingAnyHostRd);
    topPane.add(Box.createRigidArea(new Dimension(0,4)));
    topPane.add(icmpNotPingAllHostRd);
    topPane.add(Box.createRigidArea(new Dimension(0,4)));
    
    panel.add(topPane, BorderLayout.NORTH);
    ButtonGroup group = new ButtonGroup();
    group.add(icmpPingAnyHostRd);
    group.add(icmpPingAllHostRd);
    group.add(icmpNotPingAnyHostRd);
    group.add(icmpNotPingAllHostRd);
    icmpPingAnyHostRd.setSelected(true);

    //add table
    icmpAddressModel.setColumnNames(tableTitle);
    icmpAddressTable.setModel(icmpAddressModel);
    modelTableMap.put(icmpAddressModel,icmpAddressTable);
    JScrollPane scrollPane = new JScrollPane(icmpAddressTable);
    scrollPane.setPreferredSize(new Dimension(500,100));
    scrollPane.getViewport().addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if(e.getModifiers() == MouseEvent.BUTTON3_MASK) {
          icmpAddressTable.clearSelection();
          pMenu.show((Component)e.getSource(),e.getX(),e.getY());
        }
      }
    });

    TitledBorder title = new TitledBorder(BorderFactory.createEtchedBorder(),MRS.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AlSignatureConditionDlg.condition"));
    JPanel titlePanel = new JPanel(new BorderLayout());
    titlePanel.setBorder(title);
    titlePanel.add(scrollPane,BorderLayout.CENTER);

    panel.add(titlePanel, BorderLayout.CENTER);

    JButton[] buttons = new JButton[3];
    buttons[0] = new JButton(addAddress);
    buttons[1] = new JButton(editAddress);
    buttons[2] = new JButton(deleteAddress);
    ButtonPane bPane = new ButtonPane(buttons,1);
    panel.add(bPane,BorderLayout.SOUTH);
    return panel;
  }
}
