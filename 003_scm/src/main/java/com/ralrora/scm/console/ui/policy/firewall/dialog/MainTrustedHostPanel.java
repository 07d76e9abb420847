/*
 * Provides a wizard step where the user picks one of six host address types from a sorted combo
 * box and enters the matching value: a MAC address, a single IP, an IP range, a subnet, a DNS host
 * or a DNS domain. Each selection maps the chosen string back to its position in HostObject's type
 * list. It then rebuilds the lower panel with the inputs for that type and creates a fresh empty
 * HostObject and a fresh TrustedHostResultsPanel as the next step. isValidData checks the current
 * input, shows an error dialog on failure, and on success writes the values into the shared
 * HostObject. addHostObject then hands that object to the results panel, so it must come after a
 * successful isValidData.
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

class MainTrustedHostPanel extends JPanel implements WizardPanel
{
	private static final long serialVersionUID = 1L;

	/**
	 * Set by the wizard through setPreviousPanel and only handed back by getPreviousPanel.
	 */
	private WizardPanel previousPanel = null;

	/**
	 * Replaced by a new TrustedHostResultsPanel on every type change, so each change drops the
	 * results panel instance held here.
	 */
	private WizardPanel nextPanel = null;

	/**
	 * Lower bound for the shared label width and the preferred and minimum width of single-line
	 * inputs; adjustLabelSize widens labels beyond it when their text needs more.
	 */
	private static final int DEFAULT_TEXTFIELD_WIDTH = 120;

	private static final int DEFAULT_TEXTFIELD_HEIGHT = 22;

	private final DescriptionTextArea desc1 = new DescriptionTextArea(
			MessageResources
					.getInstance()
					.getString(
	                        "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
	                        "MainTrustedHostPanel.label.AllowHostTraffic"));

	/**
	 * Display strings of the six host types in index order; initialize sorts this shared static
	 * array in place for the combo box, so after construction TYPES[i] need not be the type with
	 * original index i.
	 */
	private static final String TYPES[] = { HostObject.getTypeByIndex(0),
			HostObject.getTypeByIndex(1), HostObject.getTypeByIndex(2),
			HostObject.getTypeByIndex(3), HostObject.getTypeByIndex(4),
			HostObject.getTypeByIndex(5), };

	/**
	 * Shows TYPES in sorted order; getOrignalIndex translates its selected string back to
	 * HostObject's own index.
	 */
	private JComboBox<String> hostTypeCmbBox;

	private final JLabel labelAddressType = new JLabel(
			MessageResources
					.getInstance()
					.getString(
	                        "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
	                        "MainTrustedHostPanel.label.AddressType"));

	private final JLabel labelMACAddress = new JLabel(
			MessageResources
					.getInstance()
					.getString(
	                        "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
	                        "MainTrustedHostPanel.label.MACAddress"));

	private final JLabel labelIPAddress = new JLabel(
			MessageResources
					.getInstance()
					.getString(
	                        "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
	                        "MainTrustedHostPanel.label.IPAddress"));

	private final JLabel labelDNSHost = new JLabel(
			MessageResources
					.getInstance()
					.getString(
	                        "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
	                        "MainTrustedHostPanel.label.DNSHost"));

	JLabel labelDNSDomain = new JLabel(
			MessageResources
					.getInstance()
					.getString(
	                        "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
	                        "MainTrustedHostPanel.label.DNSDomain"));

	/**
	 * Recreated each time the MAC type is chosen, so earlier input is dropped; ipField, DNSHost
	 * and DNSDomain behave the same way.
	 */
	private MacField macField;

	private IPField ipField;

	/**
	 * Created once and reused across type switches, so a range typed earlier is still shown when
	 * the range type is picked again; subNetPane behaves the same.
	 */
	private final IpRangePane ipRangePane = new IpRangePane();

	private final SubnetPane subNetPane = new SubnetPane();

	private JTextField DNSHost;

	private JTextField DNSDomain;

	/**
	 * Holds the combo area and the swappable input area as the two equal-height rows of a 2x1
	 * GridLayout.
	 */
	private final JPanel contentPane = new JPanel();

	// comboPanel is for the JComboBox part
	private JPanel comboPanel = null;

	// topPanel is for the swappable part - the part under
	// the combobox
	private JPanel topPanel = null;

	/**
	 * Empty address object for the current type, made by createNewAddress; isValidData fills it
	 * and addHostObject hands it on.
	 */
	private HostObject hostObject = null;

	/**
	 * Blank spacer placed before the sample text in the type panels; this single instance is
	 * re-added to topPanel after each removeAll.
	 */
	private final JLabel dummyLabel = new JLabel("     ");

	/**
	 * Builds the whole panel during construction, so callers need no separate setup call.
	 */
	public MainTrustedHostPanel()
	{
		super();
		initialize();
	}

	/**
	 * Order matters: the combo must exist before getComboPanel adds it, and labels are sized
	 * before layout. The default selection is set before the listener is attached so it does not
	 * fire. hosttypeChanged is then called once by hand to build the first input panel and
	 * nextPanel.
	 */
	private void initialize()
	{
		final String title = MessageResources
		        .getInstance()
		        .getString(
		                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
		                "MainTrustedHostPanel.title.SpecifyTrustedHost");
		final String content = MessageResources
		        .getInstance()
		        .getString(
		                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
		                "MainTrustedHostPanel.description.SpecifyTrustedHost");
		// Sorts the static array in place, so later constructions find it already sorted and the
		// sort changes nothing more.
		Arrays.sort(TYPES);
		hostTypeCmbBox = new JComboBox<String>(TYPES);
		adjustLabelSize();
		final JPanel headPanel = UIUtilities.getPanelWithRalroraLogo(title,
		        content);
		this.setLayout(new VerticalFlowLayout(0, 0));
		this.add(headPanel);

		contentPane.setLayout(new GridLayout(2, 1));
		contentPane.setBorder(BorderFactory.createEmptyBorder(10, 30, 10, 30));

		contentPane.add(getComboPanel());
		contentPane.add(getTopPanel());
		this.add(contentPane);

		final int initialType = 1; // by default - IP address
		hostTypeCmbBox.setSelectedItem(HostObject.getTypeByIndex(initialType));
		hostTypeCmbBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				hosttypeChanged();
			}
		});
		hosttypeChanged();
		this.updateUI();
	}

	/**
	 * Adds the description, label and combo on every call, so a second call would add them again;
	 * initialize calls it once.
	 */
	private JPanel getComboPanel()
	{
		if (comboPanel == null)
		{
			comboPanel = new JPanel();
		}
		comboPanel.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(10, 10, 10, 10);
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		// A gridwidth of 0 is GridBagConstraints.REMAINDER, making the description the last cell
		// of its row so it spans the full width.
		c.gridwidth = 0;
		comboPanel.add(desc1, c);

		c.gridx = 0;
		c.gridy++;
		c.gridwidth = 1;
		c.weightx = 0;
		comboPanel.add(labelAddressType, c);
		c.gridx++;
		// REMAINDER again, so the combo takes the rest of the second row after its label.
		c.gridwidth = 0;
		c.weightx = 0;
		comboPanel.add(hostTypeCmbBox, c);

		comboPanel.updateUI();
		return comboPanel;
	}

	/**
	 * Lazily creates the empty container; the type-specific builders fill it later.
	 */
	private JPanel getTopPanel()
	{
		if (topPanel == null)
		{
			// Set default panel
			topPanel = new JPanel();
		}

		return topPanel;
	}

	/**
	 * Runs on every combo selection change and once from initialize: it rebuilds the inputs, then
	 * makes a new HostObject, then makes a new results panel linked back to this one.
	 */
	protected void hosttypeChanged()
	{
		updatePanelComponents();
		topPanel.updateUI();
		createNewAddress();

		nextPanel = new TrustedHostResultsPanel();
		nextPanel.setPreviousPanel(this);
	}

	/**
	 * Rebuilds the inputs for the current selection and starts a new empty HostObject, but keeps
	 * the existing nextPanel, unlike hosttypeChanged.
	 */
	public void initialiseData()
	{
		topPanel.removeAll();
		updatePanelComponents();

		topPanel.updateUI();

		createNewAddress();
	}

	/**
	 * Picks the builder by the type's index in HostObject's list, not by its combo position; an
	 * index outside 0 to 5 gets the warning label instead.
	 */
	private void updatePanelComponents()
	{
		final int selectedIndex = getOrignalIndex();

		switch (selectedIndex)
		{
			case 0:
			{
				getMacField();
				break;
			}

			case 1:
			{
				getIPField();
				break;
			}

			case 2:
			{
				getIPRangePane();
				break;
			}

			case 3:
			{
				getSubNetPane();
				break;
			}

			case 4:
			{
				getDNSHost();
				break;
			}

			case 5:
			{
				getDNSDomain();
				break;
			}

			default:
			{
				displayWarning();
			}
		} // switch
	}

	/**
	 * Shown when the selected string matches no listed type; it replaces any earlier inputs in
	 * topPanel.
	 */
	private void displayWarning()
	{
		final JLabel lbl = new JLabel(
				MessageResources
						.getInstance()
						.getString(
		                        "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
		                        "MainTrustedHostPanel.label.NoTypeSelected"));
		topPanel.removeAll();
		topPanel.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 10, 2, 10);
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.anchor = GridBagConstraints.WEST;

		topPanel.add(lbl);
	}

	/**
	 * Builds an empty schema object of the matching kind and wraps it in a HostObject with the
	 * localized remote-direction string; callers use only the effect on hostObject. For an index
	 * outside 0 to 5 it returns null and leaves hostObject as it was.
	 */
	private Object createNewAddress()
	{
		final int selectedIndex = getOrignalIndex();

		if (selectedIndex < 0)
		{
			return null;
		}

		final String direction = MessageResources.getInstance().getString(
		        "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
		        "MainTrustedHostPanel.DirectionRemote");

		switch (selectedIndex)
		{
			case 0:
			{
				return hostObject = new HostObject(new MacAddress(),
				        TYPES[selectedIndex], direction);
			}

			case 1:
			{
				return hostObject = new HostObject(new IpAddress(),
				        TYPES[selectedIndex], direction);
			}

			case 2:
			{
				return hostObject = new HostObject(new IpRange(),
				        TYPES[selectedIndex], direction);
			}

			case 3:
			{
				return hostObject = new HostObject(new SubNet(),
				        TYPES[selectedIndex], direction);
			}

			case 4:
			{
				return hostObject = new HostObject(new DnsHost(),
				        TYPES[selectedIndex], direction);
			}

			case 5:
			{
				return hostObject = new HostObject(new DnsDomain(),
				        TYPES[selectedIndex], direction);
			}

			default:
			{
			}
		}

		return null;
	}

	/**
	 * Lays out two rows: the spacer and sample text, then the MAC label and a new MacField that
	 * takes the remaining width with weightx 1. getIPField, getDNSHost and getDNSDomain follow the
	 * same two-row pattern.
	 */
	private void getMacField()
	{
		topPanel.removeAll();
		topPanel.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 10, 2, 10);
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.anchor = GridBagConstraints.WEST;

		topPanel.add(dummyLabel);
		c.gridx++;
		// REMAINDER, so the sample text fills the rest of the first row.
		c.gridwidth = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		final JLabel label1 = new JLabel(MessageResources.getInstance()
		        .getString(
		                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
		                "MainTrustedHostPanel.label.Sample.MACAddress"));
		topPanel.add(label1, c);

		c.gridx = 0;
		c.gridy++;
		c.weightx = 0;

		c.gridwidth = 1;
		c.anchor = GridBagConstraints.LINE_START;
		topPanel.add(labelMACAddress, c);
		c.gridx++;
		c.weightx = 1;

		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = 0;

		// A new field on each call, so switching away and back clears the typed MAC.
		macField = new MacField();
		macField.setPreferredSize(new Dimension(DEFAULT_TEXTFIELD_WIDTH,
		        DEFAULT_TEXTFIELD_HEIGHT));
		macField.setMinimumSize(new Dimension(DEFAULT_TEXTFIELD_WIDTH,
		        DEFAULT_TEXTFIELD_HEIGHT));
		topPanel.add(macField, c);

		topPanel.updateUI();
	}

	private void getIPField()
	{
		topPanel.removeAll();
		topPanel.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 10, 2, 10);
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.anchor = GridBagConstraints.WEST;

		topPanel.add(dummyLabel);
		c.gridx++;
		c.gridwidth = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		final JLabel label1 = new JLabel(MessageResources.getInstance()
		        .getString(
		                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
		                "MainTrustedHostPanel.label.Sample.IPAddress"));
		label1.setPreferredSize(new Dimension(DEFAULT_TEXTFIELD_WIDTH,
		        DEFAULT_TEXTFIELD_HEIGHT));
		label1.setMinimumSize(new Dimension(DEFAULT_TEXTFIELD_WIDTH,
		        DEFAULT_TEXTFIELD_HEIGHT));
		topPanel.add(label1, c);

		c.gridx = 0;
		c.gridy++;
		c.weightx = 0;

		c.gridwidth = 1;
		c.anchor = GridBagConstraints.LINE_START;
		topPanel.add(labelIPAddress, c);
		c.gridx++;
		c.weightx = 1;

		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = 0;

		ipField = new IPField();
		ipField.setPreferredSize(new Dimension(DEFAULT_TEXTFIELD_WIDTH,
		        DEFAULT_TEXTFIELD_HEIGHT));
		ipField.setMinimumSize(new Dimension(DEFAULT_TEXTFIELD_WIDTH,
		        DEFAULT_TEXTFIELD_HEIGHT));
		topPanel.add(ipField, c);

		topPanel.updateUI();
	}

	/**
	 * Swaps in the shared range pane, which fills topPanel through BorderLayout.CENTER and keeps
	 * its earlier content.
	 */
	private void getIPRangePane()
	{
		topPanel.removeAll();
		topPanel.setLayout(new BorderLayout());
		topPanel.add(ipRangePane, BorderLayout.CENTER);
	}

	/**
	 * Same as getIPRangePane, using the shared subnet pane.
	 */
	private void getSubNetPane()
	{
		topPanel.removeAll();
		topPanel.setLayout(new BorderLayout());
		topPanel.add(subNetPane, BorderLayout.CENTER);
	}

	private void getDNSHost()
	{
		topPanel.removeAll();
		topPanel.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 10, 2, 10);
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.anchor = GridBagConstraints.WEST;

		topPanel.add(dummyLabel);
		c.gridx++;
		c.gridwidth = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		final JLabel label1 = new JLabel(MessageResources.getInstance()
		        .getString(
		                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
		                "MainTrustedHostPanel.label.Sample.DNSHost"));
		label1.setPreferredSize(new Dimension(DEFAULT_TEXTFIELD_WIDTH,
		        DEFAULT_TEXTFIELD_HEIGHT));
		label1.setMinimumSize(new Dimension(DEFAULT_TEXTFIELD_WIDTH,
		        DEFAULT_TEXTFIELD_HEIGHT));
		topPanel.add(label1, c);

		c.gridx = 0;
		c.gridy++;
		c.weightx = 0;

		c.gridwidth = 1;
		c.anchor = GridBagConstraints.LINE_START;
		topPanel.add(labelDNSHost, c);
		c.gridx++;
		c.weightx = 1;

		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = 0;

		// The field uses a RestrictedPlainDocument constructed with 1024 as its model; DNSDomain
		// is set up the same way.
		DNSHost = new JTextField();
		final RestrictedPlainDocument doc = new RestrictedPlainDocument(
				1024);
		DNSHost.setDocument(doc);
		DNSHost.setPreferredSize(new Dimension(DEFAULT_TEXTFIELD_WIDTH,
		        DEFAULT_TEXTFIELD_HEIGHT));
		DNSHost.setMinimumSize(new Dimension(DEFAULT_TEXTFIELD_WIDTH,
		        DEFAULT_TEXTFIELD_HEIGHT));
		topPanel.add(DNSHost, c);

		topPanel.updateUI();
	}

	private void getDNSDomain()
	{
		topPanel.removeAll();
		topPanel.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 10, 2, 10);
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.anchor = GridBagConstraints.WEST;

		topPanel.add(dummyLabel);
		c.gridx++;
		c.gridwidth = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		final JLabel label1 = new JLabel(MessageResources.getInstance()
		        .getString(
		                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
		                "MainTrustedHostPanel.label.Sample.DNSDomain"));
		label1.setPreferredSize(new Dimension(DEFAULT_TEXTFIELD_WIDTH,
		        DEFAULT_TEXTFIELD_HEIGHT));
		label1.setMinimumSize(new Dimension(DEFAULT_TEXTFIELD_WIDTH,
		        DEFAULT_TEXTFIELD_HEIGHT));
		topPanel.add(label1, c);

		c.gridx = 0;
		c.gridy++;
		c.weightx = 0;

		c.gridwidth = 1;
		c.anchor = GridBagConstraints.LINE_START;
		topPanel.add(labelDNSDomain, c);
		c.gridx++;
		c.weightx = 1;

		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = 0;

		DNSDomain = new JTextField();
		final RestrictedPlainDocument doc = new RestrictedPlainDocument(
				1024);
		DNSDomain.setDocument(doc);

		DNSDomain.setPreferredSize(new Dimension(DEFAULT_TEXTFIELD_WIDTH,
		        DEFAULT_TEXTFIELD_HEIGHT));
		DNSDomain.setMinimumSize(new Dimension(DEFAULT_TEXTFIELD_WIDTH,
		        DEFAULT_TEXTFIELD_HEIGHT));
		topPanel.add(DNSDomain, c);

		topPanel.updateUI();
	}

	/**
	 * Checks the input of the current type. On failure it shows an error dialog over
	 * Manager.getFrame() and returns false without setting content; on success it copies the
	 * values into hostObject. It needs hostObject to be non-null, which createNewAddress ensures
	 * for indexes 0 to 5.
	 */
	public boolean isValidData()
	{

		final int selectedIndex = getOrignalIndex();
		// Stores the combo's selected string as the type before any check, so the type is updated
		// even when validation then fails.
		hostObject.setType((String) hostTypeCmbBox.getSelectedItem());

		switch (selectedIndex)
		{
			case 0:
			{
				if (!macField.isValid())
				{
					JOptionPane
					        .showMessageDialog(
					                Manager.getFrame(),
					                MessageResources
					                        .getInstance()
					                        .getString(
					                                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
					                                "MainTrustedHostPanel.message.InvalidMACAddress"),
					                MessageResources
					                        .getInstance()
					                        .getString(
					                                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
					                                "MainTrustedHostPanel.title.InvalidMACAddress"),
					                JOptionPane.ERROR_MESSAGE);
					return false;
				}
				// Single-value types pass an empty second value; only the range and subnet cases
				// use both slots.
				hostObject.setContent(macField.getText(), "");
				return true;
			}

			case 1:
			{
				if (!ipField.isValid())
				{
					JOptionPane
					        .showMessageDialog(
					                Manager.getFrame(),
					                MessageResources
					                        .getInstance()
					                        .getString(
					                                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
					                                "MainTrustedHostPanel.message.InvalidIPAddress"),
					                MessageResources
					                        .getInstance()
					                        .getString(
					                                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
					                                "MainTrustedHostPanel.title.InvalidIPAddress"),
					                JOptionPane.ERROR_MESSAGE);
					return false;
				}
				hostObject.setContent(ipField.getText(), "");
				return true;
			}

			case 2:
			{
				// The pane builds its own error text, so the dialog shows that message under a
				// fixed title.
				if (!ipRangePane.isValidValue())
				{
					final String message = ipRangePane.getErrorMessage();
					JOptionPane
					        .showMessageDialog(
					                Manager.getFrame(),
					                message,
					                MessageResources
					                        .getInstance()
					                        .getString(
					                                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
					                                "MainTrustedHostPanel.title.InvalidIPRange"),
					                JOptionPane.ERROR_MESSAGE);
					return false;
				}
				final String fromIP = ipRangePane.getFromIP();
				final String toIP = ipRangePane.getToIP();
				hostObject.setContent(fromIP, toIP);
				return true;
			}

			case 3:
			{
				if (!subNetPane.isValidValue())
				{
					final String message = subNetPane.getErrorMessage();
					JOptionPane
					        .showMessageDialog(
					                Manager.getFrame(),
					                message,
					                MessageResources
					                        .getInstance()
					                        .getString(
					                                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
					                                "MainTrustedHostPanel.title.InvalidSubnet"),
					                JOptionPane.ERROR_MESSAGE);
					return false;
				}
				final String ipAddr = subNetPane.getIPAddress();
				final String mask = subNetPane.getMaskAddress();
				// Address and mask fill the two content slots in that order.
				hostObject.setContent(ipAddr, mask);
				return true;
			}

			case 4:
			{
				// Only empty or whitespace-only text is rejected; no hostname format check happens
				// here.
				if (DNSHost.getText().trim().length() == 0)
				{
					JOptionPane
					        .showMessageDialog(
					                Manager.getFrame(),
					                MessageResources
					                        .getInstance()
					                        .getString(
					                                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
					                                "MainTrustedHostPanel.message.EmptyHostname"),
					                MessageResources
					                        .getInstance()
					                        .getString(
					                                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
					                                "MainTrustedHostPanel.title.InvalidDNSHostname"),
					                JOptionPane.ERROR_MESSAGE);
					return false;
				}
				// Stores the untrimmed text, so input such as " host " keeps its spaces.
				hostObject.setContent(DNSHost.getText(), "");
				return true;
			}

			case 5:
			{
				// Same rule as the host case: whitespace-only input is rejected and the raw text
				// is stored.
				if (DNSDomain.getText().trim().length() == 0)
				{
					JOptionPane
					        .showMessageDialog(
					                Manager.getFrame(),
					                MessageResources
					                        .getInstance()
					                        .getString(
					                                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
					                                "MainTrustedHostPanel.message.EmptyDomainName"),
					                MessageResources
					                        .getInstance()
					                        .getString(
					                                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
					                                "MainTrustedHostPanel.title.InvalidDNSDomainName"),
					                JOptionPane.ERROR_MESSAGE);
					return false;
				}
				hostObject.setContent(DNSDomain.getText(), "");
				return true;
			}

			default:
			{
			}
		}

		// An index outside 0 to 5 is accepted without setting any content.
		return true;
	}

	/**
	 * Casts nextPanel to TrustedHostResultsPanel, the only type hosttypeChanged assigns to it, and
	 * passes the current hostObject; call it after isValidData has returned true so the object
	 * carries the entered values.
	 */
	public void addHostObject()
	{
		((TrustedHostResultsPanel) nextPanel).addHostObject(hostObject);
	}

	// For WizardPanel interface - starts here
	@Override
	public WizardPanel getNextPanel()
	{
		return nextPanel;
	}

	@Override
	public WizardPanel getPreviousPanel()
	{
		return previousPanel;
	}

	@Override
	public void setPreviousPanel(WizardPanel panel)
	{
		previousPanel = panel;
	}

	/**
	 * Listeners are not stored, so adding or removing one has no effect.
	 */
	@Override
	public void addListener(WizardListener listener)
	{
	}

	@Override
	public void removeListener(WizardListener listener)
	{
	}

	/**
	 * Returns the panel's preferred size once nextPanel exists, which is from initialize's first
	 * hosttypeChanged on; before that it returns null.
	 */
	@Override
	public Dimension getWizardPreferredSize()
	{
		final Dimension d = getPreferredSize();
		if (nextPanel != null)
		{
			return d;
		} else
		{
			return null;
		}

	}

	// For WizardPanel interface - ends here

	private int getOrignalIndex(String type)
	{
		// Finds the position of type in HostObject.getTypes() by a linear scan: a match in the
		// second entry breaks with 1, and no match runs the loop out so the result equals the
		// number of listed types. type must not be null, since equals is called on it.
		int index = 0;
		for (final String listedType : HostObject.getTypes())
		{
			if (type.equals(listedType))
			{
				break;
			}
			++index;
		}
		return index;
	}

	/**
	 * Maps the combo's selected string rather than its position, so the sorted display order does
	 * not change the index the switches use.
	 */
	private int getOrignalIndex()
	{
		final String selectedType = (String) hostTypeCmbBox.getSelectedItem();
		return getOrignalIndex(selectedType);
	}

	/**
	 * Gives every left-column label, including those inside the range and subnet panes, one shared
	 * size so the input columns line up whichever type panel is shown. The width is the largest of
	 * 120 and each label's preferred width, e.g. widths 95, 140 and 110 give 140; the height is
	 * fixed at 22.
	 */
	private void adjustLabelSize()
	{
		int w = DEFAULT_TEXTFIELD_WIDTH;
		w = Math.max(w, labelAddressType.getPreferredSize().width);
		w = Math.max(w, labelMACAddress.getPreferredSize().width);
		w = Math.max(w, labelIPAddress.getPreferredSize().width);
		w = Math.max(w, labelDNSHost.getPreferredSize().width);
		w = Math.max(w, labelDNSDomain.getPreferredSize().width);
		w = Math.max(w, ipRangePane.getLeftLabelSize().width);
		w = Math.max(w, subNetPane.getLeftLabelSize().width);
		final Dimension d = new Dimension(w, DEFAULT_TEXTFIELD_HEIGHT);

		labelAddressType.setPreferredSize(d);
		labelMACAddress.setPreferredSize(d);
		labelIPAddress.setPreferredSize(d);
		labelDNSHost.setPreferredSize(d);
		labelDNSDomain.setPreferredSize(d);
		ipRangePane.setLeftLabelSize(d);
		subNetPane.setLeftLabelSize(d);
	}
}
