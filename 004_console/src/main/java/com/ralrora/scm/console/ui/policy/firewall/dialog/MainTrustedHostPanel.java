/*
 * Builds one wizard step in which the user picks a trusted-host address type and enters its value.
 * A combo box lists six type names from HostObject in sorted order. Each selection runs
 * hosttypeChanged, which uses getOrignalIndex to map the name back to its position in
 * HostObject.getTypes(), rebuilds topPanel with the matching input widgets, creates an empty
 * HostObject for that kind, and links a new TrustedHostResultsPanel as nextPanel. isValidData then
 * checks the input for the same position and copies it into hostObject, and addHostObject passes
 * that object on to nextPanel. The position number drives three parallel switches
 * (updatePanelComponents, createNewAddress, isValidData), so they must stay in step.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.configobject.schema.DnsDomain;
import com.ralrora.scm.common.configobject.schema.DnsHost;
import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.IpRange;
import com.ralrora.scm.common.configobject.schema.MacAddress;
import com.ralrora.scm.common.configobject.schema.SubNet;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.dialog.WizardListener;
import com.ralrora.scm.console.ui.policy.dialog.WizardPanel;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.HostObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.IPField;
import com.ralrora.scm.console.ui.util.IpRangePane;
import com.ralrora.scm.console.ui.util.MacField;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.SubnetPane;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Wizard step whose previousPanel is only set through setPreviousPanel, while nextPanel is created
 * and owned here.
 */
class MainTrustedHostPanel extends JPanel implements WizardPanel {

    private WizardPanel previousPanel = null;

    /**
     * Stays null only until the constructor's first hosttypeChanged call. After that, each type
     * change discards the previous results panel object and links a new one back to this panel.
     */
    private WizardPanel nextPanel = null;

    /**
     * Pixel size given to input fields and most sample labels. The width is also the lower bound
     * for the shared label width computed in adjustLabelSize.
     */
    private static final int DEFAULT_TEXTFIELD_WIDTH = 120;
    private static final int DEFAULT_TEXTFIELD_HEIGHT = 22;

    private DescriptionTextArea desc1 =
        new DescriptionTextArea(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                "MainTrustedHostPanel.label.AllowHostTraffic"));

    /**
     * Copies the first six entries of HostObject.getTypes(), so class loading fails with an index
     * exception if fewer than six exist. initialize sorts this shared static array in place, so
     * the combo shows String natural order while switch positions still come from the unsorted
     * source.
     */
    private static final String[] TYPES =
        { HostObject.getTypes()[0], HostObject.getTypes()[1],
            HostObject.getTypes()[2], HostObject.getTypes()[3],
            HostObject.getTypes()[4], HostObject.getTypes()[5] };
    /**
     * Its selected item is the only input getOrignalIndex reads, so it decides the type everywhere
     * in the class.
     */
    private JComboBox hostTypeCmbBox;

    /**
     * The five left-hand labels declared here are all resized to one width by adjustLabelSize, so
     * the input column lines up whichever type panel is shown.
     */
    private JLabel labelAddressType = new JLabel(MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                    "MainTrustedHostPanel.label.AddressType"));

    private JLabel labelMACAddress = new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
            "MainTrustedHostPanel.label.MACAddress"));

    private JLabel labelIPAddress = new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
            "MainTrustedHostPanel.label.IPAddress"));

    private JLabel labelDNSHost = new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
            "MainTrustedHostPanel.label.DNSHost"));
    JLabel labelDNSDomain = new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
            "MainTrustedHostPanel.label.DNSDomain"));

    /**
     * macField, ipField, DNSHost and DNSDomain are recreated each time their type is shown, so
     * earlier input is dropped. Each stays null until its type is first shown.
     */
    private MacField macField;
    private IPField ipField;
    /**
     * These two panes are built once and reused, so values typed in them survive switching to
     * another type and back.
     */
    private IpRangePane ipRangePane = new IpRangePane();
    private SubnetPane subNetPane = new SubnetPane();
    private JTextField DNSHost;
    private JTextField DNSDomain;

    private JPanel contentPane = new JPanel();
    private JPanel comboPanel = null;
    private JPanel topPanel = null;
    /**
     * Assigned by createNewAddress, filled by isValidData, read by addHostObject.
     */
    private HostObject hostObject = null;

    /**
     * One blank label reused by every builder; removeAll detaches it from topPanel before each
     * rebuild adds it again.
     */
    private JLabel dummyLabel = new JLabel("     ");

    public MainTrustedHostPanel() {
        super();
        initialize();
    }

    /**
     * This method initializes this
     */
    private void initialize() {
        String panelTitle = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
            "MainTrustedHostPanel.title.SpecifyTrustedHost");
        String descriptionLabelText = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
            "MainTrustedHostPanel.description.SpecifyTrustedHost");
        // Repeated construction sorts an array that is already sorted, which leaves its order
        // unchanged.
        Arrays.sort(TYPES);
        hostTypeCmbBox = new JComboBox(TYPES);
        // Runs before any label is placed in a panel, so the first layout already uses the common
        // width.
        adjustLabelSize();

        JPanel headerPanel =
            UIUtilities.getTopBannerWithLogo(panelTitle, descriptionLabelText);

        setLayout(new VerticalFlowLayout(0,0));
        add(headerPanel);

        // Two equal rows: the type chooser on top, the type-specific fields below.
        contentPane.setLayout(new GridLayout(2,1));
        contentPane.setBorder(
            BorderFactory.createEmptyBorder(10,30,10,30));
        contentPane.add(getComboPanel());
        contentPane.add(getTopPanel());
        add(contentPane);

        // Preselects position 1 of HostObject.getTypes() before the listener is attached, so this
        // selection fires no hosttypeChanged. The explicit call below runs it exactly once.
        hostTypeCmbBox.setSelectedItem(HostObject.getTypes()[1]);
        hostTypeCmbBox.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    hosttypeChanged();
                }
            });
        // topPanel already exists here because getTopPanel was called while filling contentPane.
        hosttypeChanged();
        updateUI();
    }

    /**
     * This method initializes comboPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getComboPanel() {
        // Only the creation is guarded: layout and children are added on every call, and
        // initialize calls this once.
        if (comboPanel == null) {
            comboPanel = new JPanel();
        }


        comboPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(10, 10, 10, 10);

        // Row 0 holds the description across the full width. Row 1 holds the address-type label
        // and the combo box.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        comboPanel.add(desc1, gbc);

        gbc.gridx = 0;
        gbc.gridy ++;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        comboPanel.add(labelAddressType, gbc);
        gbc.gridx ++;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.0;
        comboPanel.add(hostTypeCmbBox, gbc);

        comboPanel.updateUI();
        return comboPanel;
    }

    /**
     * This method initializes topPanel
     *
     * @return javax.swing.JPanel
     */

    private JPanel getTopPanel() {
        if (topPanel == null) {
            topPanel = new JPanel();
        }
        return topPanel;
    }

    /**
     * Runs on each combo selection and once from initialize. Unlike initialiseData, it also swaps
     * in a fresh results panel that points back here.
     */
    protected void hosttypeChanged() {
        updatePanelComponents();
        topPanel.updateUI();
        createNewAddress();
        nextPanel = new TrustedHostResultsPanel();
        nextPanel.setPreviousPanel(this);
    }

    /**
     * Resets the step for reuse. It clears topPanel, rebuilds the fields for the current type and
     * starts an empty hostObject, but keeps the existing nextPanel and whatever it holds.
     */
    public void initialiseData() {
        topPanel.removeAll();
        updatePanelComponents();
        topPanel.updateUI();
        createNewAddress();
    }

    private void updatePanelComponents() {
        // Positions follow HostObject.getTypes() order. 0 is MAC, 1 IP, 2 IP range, 3 subnet, 4
        // DNS host and 5 DNS domain. Any other value, such as the no-match result 6, shows the
        // warning label.
        switch (getOrignalIndex()) {
            case 0 :
                getMacField();
                break;
            case 1 :
                getIPField();
                break;
            case 2 :
                getIPRangePane();
                break;
            case 3 :
                getSubNetPane();
                break;
            case 4 :
                getDNSHost();
                break;
            case 5 :
                getDNSDomain();
                break;
            default :
                displayWarning();
        }
    }

    /**
     * Replaces topPanel content with a single localized label. Refreshing is left to the callers,
     * which call topPanel.updateUI afterwards.
     */
    private void displayWarning() {

        JLabel warningLabel =
            new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                "MainTrustedHostPanel.label.NoTypeSelected"));

        topPanel.removeAll();
        topPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 10, 2, 10);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        topPanel.add(warningLabel);
    }

    /**
     * Stores the new object in hostObject as well as returning it. The address content starts
     * empty and is filled in only by isValidData. The direction is always the localized "remote" text.
     */
    private Object createNewAddress () {
        // An unmatched type gives the array length, which reaches the default branch. That branch
        // returns null without assigning, so hostObject keeps its previous object.
        int orignalIndex = getOrignalIndex();
        if (orignalIndex < 0) {
            return null;
        }
        String DIRECTION_REMOTE = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
            "MainTrustedHostPanel.DirectionRemote");
        // Each case pairs an empty schema object of the matching kind with a name taken from the
        // sorted TYPES array. isValidData later replaces that name with the combo's selected item.
        switch (orignalIndex) {
            case 0 :
                return hostObject = new HostObject(new MacAddress(),
                    TYPES[orignalIndex],DIRECTION_REMOTE);
            case 1 :
                return hostObject = new HostObject(new IpAddress(),
                    TYPES[orignalIndex],DIRECTION_REMOTE);
            case 2 :
                return hostObject = new HostObject(new IpRange(),
                    TYPES[orignalIndex],DIRECTION_REMOTE);
            case 3 :
                return hostObject = new HostObject(new SubNet(),
                    TYPES[orignalIndex],DIRECTION_REMOTE);
            case 4 :
                return hostObject = new HostObject(new DnsHost(),
                    TYPES[orignalIndex],DIRECTION_REMOTE);
            case 5 :
                return hostObject = new HostObject(new DnsDomain(),
                    TYPES[orignalIndex],DIRECTION_REMOTE);
            default :
        }
        return null;
    }

    /**
     * Builds two rows in topPanel. First come the blank label and the sample-format text spanning
     * the rest of the row. Below them come the MAC label and a newly created MacField that takes
     * the extra width.
     */
    private void getMacField() {
        topPanel.removeAll();
        topPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 10, 2, 10);

        // Add a dummy empty label
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        topPanel.add(dummyLabel);

        // Add a label showing the sample MAC address format
        gbc.gridx ++;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        JLabel sampleLabel = new JLabel (MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
            "MainTrustedHostPanel.label.Sample.MACAddress"));
        topPanel.add(sampleLabel, gbc);

        gbc.gridx = 0;
        gbc.gridy ++ ;
        gbc.weightx = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.LINE_START;
        topPanel.add(labelMACAddress, gbc);
        gbc.gridx ++;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        macField = new MacField();
        // Minimum size is set as well as preferred, because GridBagLayout falls back to minimum
        // sizes when space is short and would otherwise shrink the field.
        macField.setPreferredSize(new Dimension(DEFAULT_TEXTFIELD_WIDTH, DEFAULT_TEXTFIELD_HEIGHT));
        macField.setMinimumSize(new Dimension(DEFAULT_TEXTFIELD_WIDTH, DEFAULT_TEXTFIELD_HEIGHT));

        topPanel.add(macField, gbc);
        topPanel.updateUI();
    }

    /**
     * Same two-row layout as getMacField, with an IPField. Here the sample label is also fixed to
     * the default field size.
     */
    private void getIPField() {

        topPanel.removeAll();
        topPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 10, 2, 10);

        // Add a dummy empty label
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        topPanel.add(dummyLabel);

        // Add a label showing the sample IP address format
        gbc.gridx ++;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        JLabel sampleLabel = new JLabel (MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
            "MainTrustedHostPanel.label.Sample.IPAddress"));
        sampleLabel.setPreferredSize(new Dimension(DEFAULT_TEXTFIELD_WIDTH, DEFAULT_TEXTFIELD_HEIGHT));
        sampleLabel.setMinimumSize(new Dimension(DEFAULT_TEXTFIELD_WIDTH, DEFAULT_TEXTFIELD_HEIGHT));
        topPanel.add(sampleLabel, gbc);

        gbc.gridx = 0;
        gbc.gridy ++;
        gbc.weightx = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.LINE_START;
        topPanel.add(labelIPAddress, gbc);
        gbc.gridx ++;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = GridBagConstraints.REMAINDER;

        ipField = new IPField();
        ipField.setPreferredSize(new Dimension(DEFAULT_TEXTFIELD_WIDTH, DEFAULT_TEXTFIELD_HEIGHT));
        ipField.setMinimumSize(new Dimension(DEFAULT_TEXTFIELD_WIDTH, DEFAULT_TEXTFIELD_HEIGHT));

        topPanel.add(ipField, gbc);
        topPanel.updateUI();
    }

    /**
     * The pane fills topPanel's center with its own labels and fields. topPanel.updateUI is left
     * to the callers.
     */
    private void getIPRangePane() {
        // No need to modify grabBagConstraints
        // because ipRangePane has been intialized already.

        topPanel.removeAll();
        topPanel.setLayout(new BorderLayout());
        topPanel.add(ipRangePane, BorderLayout.CENTER);
    }

    /**
     * Same as getIPRangePane, using the long-lived subnet pane.
     */
    private void getSubNetPane() {
        // No need to modify grabBagConstraints
        // because subNetPane has been intialized already.

        topPanel.removeAll();

        topPanel.setLayout(new BorderLayout());
        topPanel.add(subNetPane, BorderLayout.CENTER);
    }

    /**
     * Same layout as getIPField, with a plain JTextField whose document is a
     * RestrictedPlainDocument built with 1024. A new field and document are made on each call, so
     * text typed earlier is gone.
     */
    private void getDNSHost() {

        topPanel.removeAll();
        topPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 10, 2, 10);

        // Add a dummy empty label
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        topPanel.add(dummyLabel);

        // Add a label showing the sample DNS host name format
        gbc.gridx ++;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        JLabel sampleLabel = new JLabel (MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
            "MainTrustedHostPanel.label.Sample.DNSHost"));
        sampleLabel.setPreferredSize(new Dimension(DEFAULT_TEXTFIELD_WIDTH, DEFAULT_TEXTFIELD_HEIGHT));
        sampleLabel.setMinimumSize(new Dimension(DEFAULT_TEXTFIELD_WIDTH, DEFAULT_TEXTFIELD_HEIGHT));
        topPanel.add(sampleLabel, gbc);

        gbc.gridx = 0;
        gbc.gridy ++ ;
        gbc.weightx = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.LINE_START;
        topPanel.add(labelDNSHost, gbc);
        gbc.gridx ++;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = GridBagConstraints.REMAINDER;

        DNSHost = new JTextField();
        RestrictedPlainDocument document = new RestrictedPlainDocument(1024);
        DNSHost.setDocument(document);
        DNSHost.setPreferredSize(new Dimension(DEFAULT_TEXTFIELD_WIDTH, DEFAULT_TEXTFIELD_HEIGHT));
        DNSHost.setMinimumSize(new Dimension(DEFAULT_TEXTFIELD_WIDTH, DEFAULT_TEXTFIELD_HEIGHT));

        topPanel.add(DNSHost, gbc);
        topPanel.updateUI();
    }

    /**
     * Mirrors getDNSHost for the domain field, again with a fresh RestrictedPlainDocument built
     * with 1024.
     */
    private void getDNSDomain() {
        topPanel.removeAll();
        topPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 10, 2, 10);

        // Add a dummy empty label
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        topPanel.add(dummyLabel);

        // Add a label showing the sample DNS domain name format
        gbc.gridx ++;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        JLabel sampleLabel = new JLabel (MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
            "MainTrustedHostPanel.label.Sample.DNSDomain"));
        sampleLabel.setPreferredSize(new Dimension(DEFAULT_TEXTFIELD_WIDTH, DEFAULT_TEXTFIELD_HEIGHT));
        sampleLabel.setMinimumSize(new Dimension(DEFAULT_TEXTFIELD_WIDTH, DEFAULT_TEXTFIELD_HEIGHT));
        topPanel.add(sampleLabel, gbc);

        gbc.gridx = 0;
        gbc.gridy ++;
        gbc.weightx = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.LINE_START;
        topPanel.add(labelDNSDomain, gbc);
        gbc.gridx ++;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = GridBagConstraints.REMAINDER;

        DNSDomain = new JTextField();
        RestrictedPlainDocument document = new RestrictedPlainDocument(1024);
        DNSDomain.setDocument(document);

        DNSDomain.setPreferredSize(new Dimension(DEFAULT_TEXTFIELD_WIDTH, DEFAULT_TEXTFIELD_HEIGHT));
        DNSDomain.setMinimumSize(new Dimension(DEFAULT_TEXTFIELD_WIDTH, DEFAULT_TEXTFIELD_HEIGHT));

        topPanel.add(DNSDomain, gbc);
        topPanel.updateUI();
    }

    private GridBagConstraints getGridBagConstaint(int gridx, int gridy) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 10, 2, 10);
        gbc.gridx = gridx;
        gbc.gridy = gridy;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        int top = 20;
        int left = 2;
        int bottom = 2;
        int right = 2;
        if(gridx==0 && gridy == 0){
            gbc.gridwidth = GridBagConstraints.REMAINDER;
        }
        if (gridx == 1 && gridy == 1) {
            gbc.gridwidth = GridBagConstraints.RELATIVE;
        }
        if (gridy == 3 || gridy == 2) {
            top = 10;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.anchor = GridBagConstraints.WEST;
        }

        gbc.insets = new Insets(top, left, bottom, right);
        return gbc;
    }

    /**
     * The wizard check for this step, which has side effects. It copies the
     * selected type and the entered values into hostObject, and it shows an error dialog when
     * input is rejected. It depends on hostObject having been created by createNewAddress. An
     * unknown index passes as valid.
     */
    public boolean isValidData() {
        int orignalIndex = getOrignalIndex();
        // The type on hostObject is overwritten before any check, so it changes even when
        // validation then fails.
        hostObject.setType( (String) hostTypeCmbBox.getSelectedItem());
        switch (orignalIndex) {
            case 0 :
                // The field's own isValid decides. Single-address types store an empty second
                // content value.
                if (macField.isValid()){
                    hostObject.setContent(macField.getText(),"");
                    return true;
                }
                JOptionPane.showMessageDialog(Manager.frame,
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                        "MainTrustedHostPanel.message.InvalidMACAddress"),
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                        "MainTrustedHostPanel.title.InvalidMACAddress"),
                        JOptionPane.ERROR_MESSAGE);
                return false;
            case 1 :

                if(ipField.isValid()) {
                    hostObject.setContent(ipField.getText(),"");
                    return true;
                }

                JOptionPane.showMessageDialog(Manager.frame,
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                        "MainTrustedHostPanel.message.InvalidIPAddress"),
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                        "MainTrustedHostPanel.title.InvalidIPAddress"),
                        JOptionPane.ERROR_MESSAGE);
                return false;
            case 2 :

                // A range stores its start and end addresses as the two content values.
                if(ipRangePane.isValidValue()) {
                    String startIP = ipRangePane.getFromIP();
                    String endIP = ipRangePane.getToIP();
                    hostObject.setContent(startIP,endIP);
                    return true;
                }
                // The pane supplies the message text; only the dialog title is looked up here.
                String warningMsg = ipRangePane.getErrorMessage();
                JOptionPane.showMessageDialog(Manager.frame,warningMsg,
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                        "MainTrustedHostPanel.title.InvalidIPRange"),
                    JOptionPane.ERROR_MESSAGE);
                    return false;
            case 3 :

                // A subnet stores its address and mask as the two content values.
                if(subNetPane.isValidValue()) {
                    String subNetIP = subNetPane.getIPAddress();
                    String subnetMask = subNetPane.getMaskAddress();
                    hostObject.setContent(subNetIP,subnetMask);
                    return true;
                }
                // warningMsg was declared in the case 2 branch. All cases of a switch share one
                // scope, so this case reuses the variable and assigns it before reading it.
                warningMsg = subNetPane.getErrorMessage();
                JOptionPane.showMessageDialog(Manager.frame,warningMsg,
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                        "MainTrustedHostPanel.title.InvalidSubnet"),
                    JOptionPane.ERROR_MESSAGE);
                    return false;
            case 4 :

                // Only emptiness is checked. Text of only spaces fails, while text with
                // surrounding spaces passes and is stored untrimmed, spaces included.
                if(DNSHost.getText().trim().length()!= 0) {
                    hostObject.setContent(DNSHost.getText(),"");
                    return true;
                }
                JOptionPane.showMessageDialog(Manager.frame,
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                        "MainTrustedHostPanel.message.EmptyHostname"),
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                        "MainTrustedHostPanel.title.InvalidDNSHostname"),
                        JOptionPane.ERROR_MESSAGE);
                return false;
            case 5 :

                // Same emptiness rule as the host name case, applied to the domain field.
                if(DNSDomain.getText().trim().length()!= 0) {
                    hostObject.setContent(DNSDomain.getText(),"");
                    return true;
                }

                JOptionPane.showMessageDialog(Manager.frame,
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                        "MainTrustedHostPanel.message.EmptyDomainName"),
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                        "MainTrustedHostPanel.title.InvalidDNSDomainName"),
                        JOptionPane.ERROR_MESSAGE);
                return false;
            default :
        }
        return true;
    }

    /**
     * The cast relies on nextPanel being the TrustedHostResultsPanel created in hosttypeChanged.
     * It adds the hostObject built by the last successful isValidData.
     */
    public void addHostObject(){
        ((TrustedHostResultsPanel)nextPanel).addHostObject(hostObject);
    }

    public WizardPanel getNextPanel() {
        return nextPanel;
    }

    public WizardPanel getPreviousPanel() {
        return previousPanel;
    }

    public void setPreviousPanel (WizardPanel panel) {
        previousPanel = panel;
    }

    public void addListener(WizardListener listener) {
        // Don't do anything for now
    }

    public void removeListener(WizardListener listener) {
        // Don't do anything for now
    }

    /**
     * Before hosttypeChanged first runs, nextPanel is null and only this panel's size counts.
     * After that, the results panel's wizard size is combined in through
     * UIUtilities.getMaxDimension.
     */
    public Dimension getWizardPreferredSize() {
        Dimension size = getPreferredSize();

        if (nextPanel == null) {
            return size;
        }
        return UIUtilities.getMaxDimension(size, nextPanel.getWizardPreferredSize());
    }

    /**
     * Returns the position of str in HostObject.TYPES, the unsorted order that the switch
     * statements use. When nothing matches, the loop runs out and the method returns the array
     * length (6 for six types). That value falls into the default branches: a warning label, a
     * null address, or isValidData returning true. A null str throws in equals.
     */
    private int getOrignalIndex (String str) {
        int i = 0;
        String[] temp = HostObject.getTypes();
        for (String s : temp) {
            // The match is exact and case-sensitive against the unsorted list. For example, if the
            // selection is the third entry of getTypes(), the result is 2 wherever sorting placed
            // it in the combo.
            if (str.equals(s)) {
                return i;
            }
            i++;
        }
        return i;
    }

    /**
     * Every switch in the class gets its position through here, so all of them follow the combo's
     * current selection.
     */
    private int getOrignalIndex() {
        return getOrignalIndex((String) hostTypeCmbBox.getSelectedItem());
    }

    /**
     * Takes the largest of 120 px and the preferred width of every left label, including those
     * inside the range and subnet panes, then applies it with height 22 to all of them. For
     * example, widths 90, 135 and 110 give 135 x 22 everywhere, and widths all under 120 give 120
     * x 22.
     */
    private void adjustLabelSize() {
        int w = DEFAULT_TEXTFIELD_WIDTH;
        w = Math.max(w, labelAddressType.getPreferredSize().width);
        w = Math.max(w, labelMACAddress.getPreferredSize().width);
        w = Math.max(w, labelIPAddress.getPreferredSize().width);
        w = Math.max(w, labelDNSHost.getPreferredSize().width);
        w = Math.max(w, labelDNSDomain.getPreferredSize().width);
        w = Math.max(w, ipRangePane.getLeftLabelSize().width);
        w = Math.max(w, subNetPane.getLeftLabelSize().width);

        Dimension newLabelDimension = new Dimension(w, DEFAULT_TEXTFIELD_HEIGHT);
        labelAddressType.setPreferredSize(newLabelDimension);
        labelMACAddress.setPreferredSize(newLabelDimension);
        labelIPAddress.setPreferredSize(newLabelDimension);
        labelDNSHost.setPreferredSize(newLabelDimension);
        labelDNSDomain.setPreferredSize(newLabelDimension);
        ipRangePane.setLeftLabelSize(newLabelDimension);
        subNetPane.setLeftLabelSize(newLabelDimension);
    }


}
