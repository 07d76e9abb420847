/*
 * Shows a dialog that collects one address entry (a single IP address, a start and end range, or
 * an address plus subnet mask) with an optional name, checks it when OK is pressed, and turns it
 * into an IpAddressRangeSubNetObject. The constructor builds the layout through initialize and
 * ends by showing the dialog, so callers read getAddressObject only after the constructor has
 * returned. The radio buttons switch the visible CardLayout card and set ipAddressType. Both
 * isValidate and getAddressObject branch on that field, so they always read the fields of the card
 * last chosen. ipAddressRangeType only picks between the internal and external dialog titles.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.IpAddressRangeSubNetObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.IPField;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.util.Utility;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * class AddIPRangeDlg derived from DialogBase which implements the methods of
 * isValidate() and getContentSensitiveHelpToken(). The same dialog does the
 * work of adding of Internal/External IP addresses. This dialog is
 * modal and displays single ip address, IP range and IP subnet.
 * @see com.ralrora.scm.console.ui.util.DialogBase
 */
public class AddIPRangeDlg extends DialogBase {
   /**
    * Values held by ipAddressType; IP_SUBNET is never compared directly, because both switches
    * send every value other than IP_SINGLE and IP_RANGE to their default branch.
    */
   public static final int IP_SINGLE = 0;
   public static final int IP_RANGE = 1;
   public static final int IP_SUBNET = 2;
   /**
    * These reuse the values 0 and 1 but are compared only with ipAddressRangeType, and only
    * IP_EXTERNAL is tested, so any other value, such as the -100 from the short constructor, gets
    * the internal titles.
    */
   public static final int IP_INTERNAL = 0;
   public static final int IP_EXTERNAL = 1;
   /**
    * Bounds for the trimmed name length; MAX_NAME_LENGTH also caps how many characters the name
    * field's document accepts.
    */
   private final int MIN_NAME_LENGTH = 1;
   private final int MAX_NAME_LENGTH = 63;

   /**
    * Messages are looked up once, when the class loads, from the serverdialog resource bundle.
    */
   private static final String NON_VALID_IP_ADDRESS = MessageResources.getInstance().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIPRangeDlg.msg.nonValidIP");
   private static final String NON_VALID_RANGE_ADDRESS = MessageResources.getInstance().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIPRangeDlg.msg.nonValidRange");
   private static final String NON_VALID_RANGE_ADDRESS_1 = MessageResources.getInstance().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIPRangeDlg.msg.nonValidRange1");
   private static final String NON_VALID_SUBNET_ADDRESS = MessageResources.getInstance().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIPRangeDlg.msg.nonVAlidSubnet");
   private static final String SINGLE_IP_TITLE = MessageResources.getInstance().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIPRangeDlg.title.singleIPTitle");
   private static final String IP_RANGE_TITLE = MessageResources.getInstance().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIPRangeDlg.title.addInternalIPRange");
   private static final String IP_SUBNET_TITLE = MessageResources.getInstance().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIPRangeDlg.title.addInternalIPSubnet");
   private static final String SINGLE_EXTERNAL_IP_TITLE = MessageResources.getInstance().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIPRangeDlg.title.singleExternalIPTitle");
   private static final String IP_EXTERNAL_RANGE_TITLE = MessageResources.getInstance().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIPRangeDlg.title.addExternalIPRange");
   private static final String IP_EXTERNAL_SUBNET_TITLE = MessageResources.getInstance().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIPRangeDlg.title.addExternalIPSubnet");
   /**
    * These labels serve three roles: radio button text, CardLayout card names, and the action
    * commands matched in jRButton_actionPerformed. A JRadioButton with no explicit action command
    * reports its text, so the three strings must stay distinct.
    */
   private static final String SINGLE = MessageResources.getInstance().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIPRangeDlg.button.singleIPAddress");
   private static final String RANGE = MessageResources.getInstance().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIPRangeDlg.button.IPRange");
   private static final String SUBNET = MessageResources.getInstance().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIPRangeDlg.button.subnet");

   private JTextField jTFName = new JTextField ();
   /**
    * Starts selected so it matches the initial ipAddressType of IP_SINGLE and the first card added
    * to jAddressPanel, which CardLayout shows first.
    */
   private JRadioButton jRBSingle = new JRadioButton (SINGLE, true);
   private JRadioButton jRBRange = new JRadioButton (RANGE);
   private JRadioButton jRBSubnet = new JRadioButton (SUBNET);
   /**
    * Holds one card per address type; only the card for the chosen radio button is visible.
    */
   private JPanel jAddressPanel = new JPanel (new CardLayout ());
   /**
    * Each IPAddressPanel pairs a label with an IPField; the subnet card uses a second address
    * panel and does not share singleAddressPanel.
    */
   private IPAddressPanel singleAddressPanel = new IPAddressPanel(MessageResources.getInstance().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIPRangeDlg.label.ipAddress"));
   private IPAddressPanel rangeStartPanel = new IPAddressPanel(MessageResources.getInstance().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIPRangeDlg.label.startIP"));
   private IPAddressPanel rangeEndPanel = new IPAddressPanel(MessageResources.getInstance().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIPRangeDlg.label.endIP"));
   private IPAddressPanel subnetAddressPanel = new IPAddressPanel(
      MessageResources.getInstance().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIPRangeDlg.label.ipAddress"));
   private IPAddressPanel subnetMaskPanel = new IPAddressPanel(
      MessageResources.getInstance().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIPRangeDlg.lable.subnetMask"));
   /**
    * Set from the constructor; when false, the name row is not added, validation skips the name,
    * and getAddressObject uses an empty name.
    */
   private boolean hasNamePanel = false;
   /**
    * Passed unchanged to IpAddressRangeSubNetObject.checkExcludedIpAddress as the last check in
    * isValidate.
    */
   private HashMap sgRanges = null;
   private int ipAddressType = IP_SINGLE;
   /**
    * Compared only against IP_EXTERNAL to choose the title strings.
    */
   private int ipAddressRangeType;

   /**
    * Creates a new AddIPRangeDlg object.
    * @param hasName boolean
   */
   public AddIPRangeDlg(boolean hasName, HashMap sgRanges) {
      // -100 is not IP_EXTERNAL, so this form always gets the internal titles.
      this(hasName, sgRanges, -100);
   }

   /**
    * Creates a new AddIPRangeDlg object.
    * @param boolean hasName, int ipAddressRangeType
   */
   public AddIPRangeDlg(boolean hasName, HashMap sgRanges, int ipAddressRangeType) {
      super(Manager.frame, SINGLE_IP_TITLE, true);
      this.ipAddressRangeType = ipAddressRangeType;
      this.hasNamePanel = hasName;
      this.sgRanges = sgRanges;

      // Replaces the title given to super so an external dialog opens with the external
      // single-address title.
      this.setTitle((ipAddressRangeType == IP_EXTERNAL)? SINGLE_EXTERNAL_IP_TITLE: SINGLE_IP_TITLE);
      // initialize ends with pack, so the dialog has its size before it is centered and shown.
      initialize(hasName);
      UIUtilities.centerDlg(this);
      setVisible (true);
   }

   /**
    * Returns the IpAddressRangeSubNetObject object for the selected single ip address,ip range and subnet.
    * @return IpAddressRangeSubNetObject
   */
   public IpAddressRangeSubNetObject getAddressObject() {
      // Get the name
      String name = (hasNamePanel)? jTFName.getText(): "";
      // Now create the object and return
      IpAddressRangeSubNetObject obj = null;
      // Reads the fields at call time, so text typed on a card that is no longer selected is
      // ignored. A single address passes an empty string as its second address, and the name is
      // the untrimmed field text when the name row exists.
      switch (ipAddressType) {
         case IP_SINGLE:
            obj = IpAddressRangeSubNetObject.newInstance(ipAddressType, true, name, singleAddressPanel.getIPAddress(), "");
            break;
         case IP_RANGE:
            obj = IpAddressRangeSubNetObject.newInstance(ipAddressType, true, name, rangeStartPanel.getIPAddress(), rangeEndPanel.getIPAddress());
            break;
         // Covers IP_SUBNET: the address and the mask become the two address arguments.
         default:
            obj = IpAddressRangeSubNetObject.newInstance(ipAddressType, true, name, subnetAddressPanel.getIPAddress(), subnetMaskPanel.getIPAddress());
            break;
      }
      return obj;
   }

   /**
    * Checks whether data is valid. This method will be called
    * by the base class when ok is pressed.
    * @return boolean
    */
   protected boolean isValidate() {
      // Validate the name length if name panel is present
      if (hasNamePanel && ((jTFName.getText().trim().length() < MIN_NAME_LENGTH) || jTFName.getText().trim().length() > MAX_NAME_LENGTH)) {
         // The length test uses the trimmed text, so a name made only of spaces has length 0 and
         // fails the minimum of 1; the same bounds fill the message placeholders.
         Object[] args = { new Integer(MIN_NAME_LENGTH), new Integer(MAX_NAME_LENGTH)};
         String s = MessageFormat.format(MessageResources.getInstance().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIPRangeDlg.msg.theNameFieldlengthShoudBe"), args);
         JOptionPane.showMessageDialog(Manager.frame, s,
                                       MessageResources.getInstance().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                                 "AddIPRangeDlg.msg.error"),
                                       JOptionPane.ERROR_MESSAGE);
         return false;
      }

      // Validate the IP address
      switch (ipAddressType) {
         case IP_SINGLE:
            // The single case accepts whatever Utility.isValidIPAddress accepts for the one field.
            if (!Utility.isValidIPAddress(singleAddressPanel.getIPAddress())) {
               JOptionPane.showMessageDialog(this, NON_VALID_IP_ADDRESS,
                                           MessageResources.getInstance().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                                     "AddIPRangeDlg.msg.error"),
                                           JOptionPane.ERROR_MESSAGE);
               return false;
            }
            break;
         case IP_RANGE:
            if (Utility.isValidIPAddress(rangeStartPanel.getIPAddress()) &&
                Utility.isValidIPAddress(rangeEndPanel.getIPAddress())) {
               long start = Utility.getIpLong(rangeStartPanel.getIPAddress());
               long end = Utility.getIpLong(rangeEndPanel.getIPAddress());
               if (start > end) {
                  // A reversed range gets its own message, separate from the one for a malformed
                  // address.
                  JOptionPane.showMessageDialog(this, NON_VALID_RANGE_ADDRESS_1,
                                              MessageResources.getInstance().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                                        "AddIPRangeDlg.msg.error"),
                                              JOptionPane.ERROR_MESSAGE);
                  return false;
               }
            }
            else {
               JOptionPane.showMessageDialog(this, NON_VALID_RANGE_ADDRESS,
                                           MessageResources.getInstance().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                                     "AddIPRangeDlg.msg.error"),
                                           JOptionPane.ERROR_MESSAGE);
               return false;
            }
            break;
         default:
            // The subnet case only requires both the address and the mask to pass the same format
            // check as a single address.
            if (!Utility.isValidIPAddress(subnetAddressPanel.getIPAddress()) ||
                !Utility.isValidIPAddress(subnetMaskPanel.getIPAddress())) {
               JOptionPane.showMessageDialog(this, NON_VALID_SUBNET_ADDRESS,
                                           MessageResources.getInstance().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                                     "AddIPRangeDlg.msg.error"),
                                           JOptionPane.ERROR_MESSAGE);
               return false;
            }
            break;
      }

      // Runs only after the format checks pass. It builds the object the caller would get and asks
      // checkExcludedIpAddress about it against sgRanges; any non-null result is shown verbatim
      // and blocks OK.
      String msg = IpAddressRangeSubNetObject.checkExcludedIpAddress(getAddressObject(), sgRanges);
      if (msg != null) {
         JOptionPane.showMessageDialog(this, msg,
                                    MessageResources.getInstance().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                              "AddIPRangeDlg.msg.error"),
                                    JOptionPane.ERROR_MESSAGE);
         return false;
      }
      return true;
   }

   /**
    * Returns the help token associated with this dialog.
    * @return String
   */
   public String getContentSensitiveHelpToken() {
      // Fixed token returned to the base class for context help, the same for all three address
      // types.
      return "sesm_admin_servers_dialog_enforcement_properties_auth_range_add";
   }

   /**
    * Intializes all the UI components for the dialog.
   */
   private void initialize(boolean hasName) {
      // Set the text field to be 63 characters max
      RestrictedPlainDocument doc = new RestrictedPlainDocument(MAX_NAME_LENGTH);
      // The quoted string lists punctuation such as slash, colon and angle brackets; how those
      // characters and the false flag are applied is left to RestrictedPlainDocument.
      doc.setValidator("\"/\\*?<>|:", false);
      jTFName.setDocument(doc);
      // Set the tool tip for the field
      Object[] args = { new Integer(MIN_NAME_LENGTH), new Integer(MAX_NAME_LENGTH)};
      // The tooltip is built from the same bounds as the length error in isValidate.
      String s = MessageFormat.format(MessageResources.getInstance().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIPRangeDlg.msg.length"), args);
      jTFName.setToolTipText(s);
      // Create the panel
      JPanel mainPanel = new JPanel(new GridBagLayout());
      // Name row: a fixed label in column 0 and the text field in column 1, which takes the extra
      // width through weightx 1.0.
      mainPanel.add(new JLabel(MessageResources.getInstance().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIPRangeDlg.label.name")),
                     new GridBagConstraints(0, 0, 1, 1, 0,0,
                                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                                             new Insets(0,5,0,0), 0, 0));
      mainPanel.add(jTFName, new GridBagConstraints(1,0,1,1,1.0,0,
                                                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                    new Insets(5,0,0,5), 0, 0));
      // All three radio buttons share one handler, which tells them apart by action command.
      jRBSingle.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent evt) {
            jRButton_actionPerformed(evt);
         }
      });
      jRBRange.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent evt) {
            jRButton_actionPerformed(evt);
         }
      });
      jRBSubnet.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent evt) {
            jRButton_actionPerformed(evt);
         }
      });
      // The group keeps the selection exclusive, so exactly one address type is active at a time.
      ButtonGroup bg = new ButtonGroup();
      bg.add(jRBSingle);
      bg.add(jRBRange);
      bg.add(jRBSubnet);
      // Create the panel for the buttons
      JPanel buttonPanel = new JPanel(new GridBagLayout());
      // Type label on row 0, with the three radio buttons indented below it on rows 1 to 3.
      buttonPanel.add(new JLabel(MessageResources.getInstance().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIPRangeDlg.label.type")),
                           new GridBagConstraints(0, 0, 1, 1, 0,0,
                                                 GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                  new Insets(5,5,0,5), 0, 0));

      buttonPanel.add(jRBSingle,
                     new GridBagConstraints(0, 1, 1, 1, 0,0,
                                           GridBagConstraints.WEST, GridBagConstraints.NONE,
                                           new Insets(0,15,0,5), 0, 0));
      buttonPanel.add(jRBRange,
                     new GridBagConstraints(0, 2, 1, 1, 0,0,
                                           GridBagConstraints.WEST, GridBagConstraints.NONE,
                                           new Insets(0,15,0,5), 0, 0));
      buttonPanel.add(jRBSubnet,
                     new GridBagConstraints(0, 3, 1, 1, 0,0,
                                           GridBagConstraints.WEST, GridBagConstraints.NONE,
                                           new Insets(0,15,0,5), 0, 0));
      // Create the address panel for single
      JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      // The single card uses a left-aligned FlowLayout; the range and subnet cards use JPanel's
      // default layout to place their two fields side by side.
      panel.add(singleAddressPanel);
      // Create the address panel for range
      JPanel rangePanel = new JPanel();
      rangePanel.add(rangeStartPanel);
      rangePanel.add(rangeEndPanel);
      // Create the address panel for subnet
      JPanel subnetPanel = new JPanel();
      subnetPanel.add(subnetAddressPanel);
      subnetPanel.add(subnetMaskPanel);
      // Create the main address panel
      jAddressPanel.setBorder(BorderFactory.createEmptyBorder(5,5,0,5));
      // Card names must equal the radio texts, because the handler passes the action command
      // straight to CardLayout.show.
      jAddressPanel.add(panel, SINGLE);
      jAddressPanel.add(rangePanel, RANGE);
      jAddressPanel.add(subnetPanel, SUBNET);
      // Add to the content pane
      getContentPane().setLayout(new GridBagLayout());
      // Without a name, row 0 of the content pane stays empty and the rest keep their rows.
      if (hasName)
         getContentPane().add(mainPanel, new GridBagConstraints(0, 0, 1, 1, 1.0,0,
                              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                              new Insets(0,0,0,0), 0, 0));
      getContentPane().add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 0,0,
                           GridBagConstraints.WEST, GridBagConstraints.NONE,
                           new Insets(0,0,0,0), 0, 0));
      getContentPane().add(jAddressPanel, new GridBagConstraints(0, 2, 1, 1, 0,0,
                           GridBagConstraints.WEST, GridBagConstraints.NONE,
                           new Insets(0,0,0,0), 0, 0));
      // The base class's button panel goes in the last row and stretches across the dialog's
      // width.
      getContentPane().add(getButtonPanel(), new GridBagConstraints(0, 3, 1,1, 1.0,0,
                           GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                           new Insets(0,0,0,0), 0, 0));
      // Packing here sizes the dialog to the tallest card, because CardLayout's preferred size
      // covers all cards.
      pack ();
   }

   /**Fires when a button state of radio button is changed
     * Panel(single/range/subnet) in display is changed. And the title of the dialog is
     * also changed accordingly.
     * @param evt evt
     */
   private void jRButton_actionPerformed(ActionEvent evt) {
      String title = null;
      String cmd = evt.getActionCommand();
      ((CardLayout)jAddressPanel.getLayout()).show(jAddressPanel, cmd);
      // Any command other than SINGLE or RANGE is treated as subnet.
      if (cmd.equals(SINGLE)) {
         ipAddressType = IP_SINGLE;
         title = (ipAddressRangeType == IP_EXTERNAL)? SINGLE_EXTERNAL_IP_TITLE: SINGLE_IP_TITLE;
      }
      else {
         if (cmd.equals(RANGE)) {
            ipAddressType = IP_RANGE;
            title = (ipAddressRangeType == IP_EXTERNAL)? IP_EXTERNAL_RANGE_TITLE: IP_RANGE_TITLE;
         }
         else {
            ipAddressType = IP_SUBNET;
            title = (ipAddressRangeType == IP_EXTERNAL)? IP_EXTERNAL_SUBNET_TITLE: IP_SUBNET_TITLE;
         }
      }
      // The title reflects both the chosen address type and whether the dialog was opened as
      // external.
      this.setTitle(title);
   }

   /**
    * A label stacked above an IPField by VerticalFlowLayout; getIPAddress returns the raw field
    * text, which is checked only in isValidate.
    */
   private class IPAddressPanel extends JPanel {
      private IPField ipAddress = new IPField();
      public IPAddressPanel(String label) {
         // A preferred size of 150 by 25 gives every address field the same width on each card.
         ipAddress.setPreferredSize(new Dimension(150, 25));
         setLayout(new VerticalFlowLayout());
         add(new JLabel(label));
         add(ipAddress);
      }
      public String getIPAddress() {
         return ipAddress.getText();
      }
   }
}
