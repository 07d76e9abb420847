/*
 * Builds the firewall rule wizard step that chooses which network services a rule covers: all
 * services, one protocol type picked from a combo box, or services picked in a table. The table is
 * filled once from ServiceTypeHandler when the panel is built. Checkbox edits and the add, edit
 * and delete buttons keep a lazily created FwServiceTrigger up to date: custom containers are
 * added to it directly, and predefined service groups are linked to it by ObjReference. The radio
 * buttons switch which controls are enabled. isValidData checks the choice, and addData copies it
 * into the FirewallRuleHandler singleton.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.configobject.schema.FwNetworkServiceGroup;
import com.ralrora.scm.common.configobject.schema.FwProtocolContainer;
import com.ralrora.scm.common.configobject.schema.FwServiceTrigger;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.RawEthernet;
import com.ralrora.scm.common.configobject.schema.RawIcmp;
import com.ralrora.scm.common.configobject.schema.RawIcmpv6;
import com.ralrora.scm.common.configobject.schema.RawIp;
import com.ralrora.scm.common.configobject.schema.RawTcp;
import com.ralrora.scm.common.configobject.schema.RawUdp;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.ServiceTypeHandler;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.policy.dialog.WizardListener;
import com.ralrora.scm.console.ui.policy.dialog.WizardPanel;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.ProtocolContainerObject;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.ProtocolObject;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.renderer.CheckBoxEditor;
import com.ralrora.scm.console.ui.util.renderer.CheckBoxRenderer;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class SelectRuleNetworkServicePanel extends JPanel implements
		WizardPanel
{
	private static final long serialVersionUID = 1L;
	/**
	 * Order matters: each entry's position is the combo index that getRawProtocolObject maps to a
	 * raw protocol type, from 0 for TCP to 5 for Ethernet.
	 */
	private final static String PROTOCOL_TYPES[] = { 
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
			"ProtocolDialog.combo.Protocol.TCP"),
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
					"ProtocolDialog.combo.Protocol.UDP"),
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
					"ProtocolDialog.combo.Protocol.ICMP"),
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
					"ProtocolDialog.combo.Protocol.ICMPv6"),
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
					"ProtocolDialog.combo.Protocol.IP"),
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
					"ProtocolDialog.combo.Protocol.Ethernet") };

	// Mac rule panels offer the first five protocol types (no Ethernet)
	private final static String PROTOCOL_TYPES_MAC[] = new String[5];

	/**
	 * Three headers; column 0 is the checkbox column and is the only one the table model lets the
	 * user edit.
	 */
	private final static String COL_NAMES[] = {
			MessageResources.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
							"SelectRuleNetworkServicePanel.column.Enable"),
			MessageResources
					.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
							"SelectRuleNetworkServicePanel.column.ServiceName"),
			MessageResources
					.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
							"SelectRuleNetworkServicePanel.column.Communications") };
	/**
	 * Handed to the table model together with COL_NAMES, position by position, so all three arrays
	 * must keep three entries.
	 */
	private final static int COL_MAPPING[] = { 2, 0, 1 };

	private WizardPanel previousPanel = null;
	private WizardPanel nextPanel = null;
	private JLabel label = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
			"SelectRuleNetworkServicePanel.label.DoYouWantToApplyToAllOrSelected"));
	private ButtonGroup buttonGroup = new ButtonGroup();
	private JRadioButton allNetworkServices = new JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
			"SelectRuleNetworkServicePanel.radio.AllNetworkServices"));
	private JRadioButton selectedNetworkServices = new JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
		"SelectRuleNetworkServicePanel.radio.SelectedApplications"));
	private JRadioButton selectedProtocolType = new JRadioButton(
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
					"SelectRuleNetworkServicePanel.radio.SelectedProtocolType"));
	/**
	 * Created on first use by getProtocolTypesCombo, which picks the full or the Mac list of
	 * types.
	 */
	private JComboBox<String> protocolTypesCombo;
	private JPanel buttonPanel = null;
	private JButton addBtn = new JButton(UIText.get(5));
	private JButton deleteBtn = new JButton(
			UIText.get(769));
	private JButton editBtn = new JButton(UIText.get(1024));
	/**
	 * Shared by add, delete, checkbox and reference edits; created on first use by
	 * getServiceTrigger unless setServiceTrigger supplies one first.
	 */
	private FwServiceTrigger serviceTrigger;
	/**
	 * Rebuilt from the table rows on each getProtocolContainers call, so a value given through
	 * setProtocolContainers lasts only until then.
	 */
	private ArrayList<ProtocolContainerObject> protocolContainers;
	private JScrollPane resultScrollPane = new JScrollPane();
	private JTable resultTable = null;
	private SortableTableModel resultModel = null;
	/**
	 * Chooses the five-entry protocol list and is also passed to the ProtocolDialog that
	 * addProtocol opens.
	 */
	private boolean isMacOsRulePanel = false;

	public SelectRuleNetworkServicePanel(boolean isMacPanel)
	{
		isMacOsRulePanel = isMacPanel;
		// Must run before initialize, because initialize builds the combo box, which reads this
		// array on Mac panels; repeating the copy on later instances writes the same five values
		// again.
		System.arraycopy(PROTOCOL_TYPES, 0, PROTOCOL_TYPES_MAC, 0, 5);		
		initialize();
	}

	/**
	 * Builds the banner, the table, the radio group, the combo box and the buttons, then links the
	 * next wizard panel. The steps are ordered so the table exists before radioSelectionChanged
	 * enables or disables it.
	 */
	private void initialize()
	{
		final String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
				"SelectRuleNetworkServicePanel.title.ServiceInformation");
		final String content = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
				"SelectRuleNetworkServicePanel.description.ServiceInformation");
		JPanel headPanel = UIUtilities.getTopBannerWithLogo(title, content);

		setLayout(new GridBagLayout());
		add(headPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		// Has to come before radioSelectionChanged and before the scroll pane is placed, since
		// both use resultTable and resultScrollPane as set up here.
		initializeTable();

		ActionListener radioButtonActionListener = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent ev)
			{
				radioSelectionChanged();
			}
		};
		this.allNetworkServices.addActionListener(radioButtonActionListener);
		this.selectedNetworkServices
				.addActionListener(radioButtonActionListener);
		this.selectedProtocolType.addActionListener(radioButtonActionListener);

		this.addBtn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent ev)
			{
				addProtocol();
			}
		});
		this.deleteBtn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent ev)
			{
				deleteService();
			}
		});
		this.editBtn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent ev)
			{
				editProtocol();
			}
		});
		this.buttonPanel = UIUtilities.getButtonPanel(new JButton[] {
				this.addBtn, this.editBtn, this.deleteBtn }, 0,
				4, true);

		// All services is the default choice; the button group below keeps exactly one of the
		// three radios selected.
		allNetworkServices.setSelected(true);

		buttonGroup.add(allNetworkServices);
		buttonGroup.add(selectedNetworkServices);
		buttonGroup.add(selectedProtocolType);
		
		// Rows 0 to 5 of the inner grid; getGridBagConstaint gives each row its own indent, and
		// only row 4, the table, grows in height.
		panel.add(this.label, this.getGridBagConstaint(0, 0));
		panel.add(this.allNetworkServices, this.getGridBagConstaint(0, 1));
		final JPanel parentPanel = UIUtilities.getPanel(new JComponent[] {
				selectedProtocolType, getProtocolTypesCombo() }, FlowLayout.LEFT);
		panel.add(parentPanel, this.getGridBagConstaint(0, 2));
		panel.add(this.selectedNetworkServices, this.getGridBagConstaint(0, 3));
		panel.add(this.resultScrollPane, this.getGridBagConstaint(0, 4));
		panel.add(this.buttonPanel, this.getGridBagConstaint(0, 5));
		
		add(panel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(40, 40, 0, 40), 0, 0));
		// Brings the table, buttons and combo box into line with the default radio before the
		// panel is shown.
		this.radioSelectionChanged();
		// The following step is created here, and setPreviousPanel lets it lead back to this
		// panel.
		nextPanel = new ConfigureRuleLoggingPanel();
		nextPanel.setPreviousPanel(this);
	}

	/**
	 * Writes a selection index to the handler first: 0 for all services, 3 for selected services,
	 * 2 for a protocol type. Only the two specific modes also set a service trigger and a list of
	 * containers; all-services mode sets neither.
	 */
	public void addData()
	{
		final FirewallRuleHandler firewallRuleHandler = FirewallRuleHandler.getInstance();
		if (this.allNetworkServices.isSelected())
		{
			firewallRuleHandler.setServiceSelectionIndex(0);
		}

		else if (this.selectedNetworkServices.isSelected())
		{
			firewallRuleHandler
					.setServiceSelectionIndex(3);
		}
		else if (this.selectedProtocolType.isSelected())
		{
			firewallRuleHandler
					.setServiceSelectionIndex(2);
		}

		if (this.selectedNetworkServices.isSelected())
		{
			// Selected-services mode hands over the panel's shared trigger together with the
			// checked and newly added rows found by getProtocolContainers.
			firewallRuleHandler.setServiceTrigger(this.getServiceTrigger());
			final ArrayList<ProtocolContainerObject> protocolContainers2 = this
					.getProtocolContainers();
			firewallRuleHandler.setProtocolContainers(protocolContainers2);
		}
		else if (this.selectedProtocolType.isSelected())
		{
			// Wrap the chosen protocol type in a single-entry service trigger
			final FwProtocolContainer protocolContainer = new FwProtocolContainer();
			final ProtocolContainerObject protocolConObj = new ProtocolContainerObject(
					protocolContainer);
			final Object protocol = this.getRawProtocolObject();
			final ProtocolObject protocolObject = new ProtocolObject(protocol);
			// An empty name puts this container in the same group as rows created by addProtocol,
			// which also get an empty name.
			protocolConObj.setName("");
			protocolConObj.addProtocolObject(protocolObject);
			protocolConObj.getProtocolContainer().setOptEnable(true);
			FwServiceTrigger serviceTrigger = new FwServiceTrigger();
			serviceTrigger.addFwProtocolContainer(
					protocolConObj.getProtocolContainer());
			ArrayList<ProtocolContainerObject> protocolContainers2 = new ArrayList<ProtocolContainerObject>(1);
			protocolContainers2.add(protocolConObj);
			firewallRuleHandler.setServiceTrigger(serviceTrigger);
			firewallRuleHandler.setProtocolContainers(protocolContainers2);
		}
	}

	@Override
	public void addListener(final WizardListener listener)
	{

	}

	@Override
	public void removeListener(final WizardListener listener)
	{

	}

	/**
	 * Loads every known service as an unchecked row and sets up the model, sorting header, column
	 * widths, single selection, mouse handling and the checkbox column.
	 */
	private void initializeTable()
	{
		this.resultTable = new StripesTable();
		this.resultModel = new SortableTableModel()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(final int row, final int col)
			{
				// Only the checkbox column can be edited, so names and communications are
				// read-only in the table.
				return col == 0;
			}
		};
		this.resultModel.setColumnNames(SelectRuleNetworkServicePanel.COL_NAMES);
		this.resultModel
				.setColumnMapping(SelectRuleNetworkServicePanel.COL_MAPPING);
		this.resultModel.setEditMode(false);
		this.resultModel.setDataVector(new Vector<TableRow>(this.getAllProtocolContainers()));
		this.resultTable.setModel(this.resultModel);
		this.resultModel.addMouseListenerToHeaderInTable(this.resultTable);
		this.resultTable
				.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		this.resultTable.setShowGrid(true);
		UiUtilities.setupScrollPane(this.resultScrollPane, this.resultTable);
		final JPanel pane = new JPanel();
		pane.setLayout(new BorderLayout());
		this.resultScrollPane.setPreferredSize(new Dimension(300, 150));
		this.resultScrollPane.setMinimumSize(new Dimension(300, 150));
		final float[] colSizes = { 0.1f, 0.3f, 0.55f };
		// The width is 0 before the panel has been laid out, so the 445 pixel fallback is used.
		// The fractions 0.1, 0.3 and 0.55 are then split over it.
		int width = this.resultScrollPane.getWidth();
		if (width == 0)
		{
			width = 445;
		}
		UIUtilities.resizeColumns(this.resultTable, colSizes, width);
		this.resultTable.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		this.resultTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener()
				{
					@Override
					public void valueChanged(final ListSelectionEvent ev)
					{
						// Waits until the selection has settled, so the edit and delete buttons
						// are updated once for each change.
						if (!ev.getValueIsAdjusting())
						{
							setButtonEnabled();
						}
					}
				});

		this.resultTable.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(final MouseEvent ev)
			{
				// The right button only moves the selection to the row under the pointer. A double
				// click with any other button opens the editor, and editProtocol ignores it unless
				// the edit button is enabled.
				if (ev.getModifiers() == InputEvent.BUTTON3_MASK)
				{
					final int rowInt = resultTable.rowAtPoint(ev.getPoint());
					resultTable.setRowSelectionInterval(rowInt, rowInt);					
				}
				else
				{
					if (ev.getClickCount() == 2)
					{
						editProtocol();
					}
				}
			}
		});

		final TableColumn column = this.resultTable.getColumnModel().getColumn(
				0);
		column.setCellRenderer(new CheckBoxRenderer(true));
		// Toggling a checkbox passes through updateModel to updateObject, which updates the row
		// and the shared trigger.
		column.setCellEditor(new CheckBoxEditor(this.resultTable)
		{
			private static final long serialVersionUID = 1L;

			@Override
			protected void updateModel(final TableModel tableModel,
					final int selIndex)
			{
				SelectRuleNetworkServicePanel.this
						.updateObject(tableModel, selIndex);
			}
		});

		pane.add(this.resultScrollPane, BorderLayout.CENTER);
	}

	/**
	 * Every row gets 2 pixel insets, a west anchor and horizontal fill. The row number then
	 * adjusts this: gridY 0 sets bottom 10, rows 1 to 3 set left 12, row 5 sets left 22, and row 4
	 * sets left 32, fills both ways and takes all the extra height.
	 */
	private GridBagConstraints getGridBagConstaint(final int gridX,
			final int gridY)
	{
		final GridBagConstraints cons = new GridBagConstraints();
		cons.gridx = gridX;
		cons.gridy = gridY;
		int left = 2;
		int bottom = 2;
		cons.anchor = GridBagConstraints.WEST;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.weightx = 1.0;
		switch (gridY)
		{
		case 0:
			bottom = 10;
			break;
		case 1:
		case 2:
		case 3:
			left += 10;
			break;
		case 4:
			cons.weighty = 1.0;
			cons.fill = GridBagConstraints.BOTH;
			left += 30;
			break;
		case 5:
			left += 20;
			break;
		default:
			break;
		}
		final int right = 2;
		final int top = 2;
		cons.insets = new Insets(top, left, bottom, right);
		return cons;
	}

	private FwServiceTrigger getServiceTrigger()
	{
		if (this.serviceTrigger == null)
		{
			this.serviceTrigger = new FwServiceTrigger();
		}
		return this.serviceTrigger;
	}

	/**
	 * Makes a new list on each call holding every row that is checked or has an empty name. A row
	 * with a null name is kept only when it is checked.
	 */
	private ArrayList<ProtocolContainerObject> getProtocolContainers()
	{
		this.protocolContainers = new ArrayList<ProtocolContainerObject>();
		final Vector<TableRow> data = ((SortableTableModel) this.resultTable
				.getModel()).getDataVector();
		for (int i = 0; i < data.size(); i++)
		{
			final ProtocolContainerObject pcObj = (ProtocolContainerObject) data
					.get(i);
			if (pcObj.getSelected()
					|| (pcObj.getName() != null && pcObj.getName().length() == 0))
			{
				this.protocolContainers.add(pcObj);
			}
		}
		return this.protocolContainers;
	}

	/**
	 * Counts only checked rows, unlike getProtocolContainers, so a newly added row that is still
	 * unchecked does not count here.
	 */
	private int getSelectedServicesCount()
	{
		int count = 0;
		final Vector<TableRow> data = ((SortableTableModel) this.resultTable
				.getModel()).getDataVector();
		for (int i = 0; i < data.size(); i++)
		{
			final ProtocolContainerObject pcObj = (ProtocolContainerObject) data
					.get(i);
			if (pcObj.getSelected())
			{
				count++;
			}
		}
		return count;
	}

	private JComboBox<String> getProtocolTypesCombo()
	{
		if (this.protocolTypesCombo == null)
		{
			if (!isMacOsRulePanel)
			{
				this.protocolTypesCombo = new JComboBox<String>(
						SelectRuleNetworkServicePanel.PROTOCOL_TYPES);
			} else
			{
				this.protocolTypesCombo = new JComboBox<String>(
						SelectRuleNetworkServicePanel.PROTOCOL_TYPES_MAC);
			}
			// Has no visible effect inside the FlowLayout panel, which places the combo box
			// itself.
			this.protocolTypesCombo.setBounds(150, 10, 200, 20);
		}
		return this.protocolTypesCombo;
	}

	/**
	 * Turns the combo index into a new raw protocol with its incoming option cleared to null. Mac
	 * panels offer only indexes 0 to 4, so index 5 (Ethernet) can come only from the full list.
	 * With no selection the index is -1 and the result is null.
	 */
	private Object getRawProtocolObject()
	{
		final int selectedIndex = this.getProtocolTypesCombo()
				.getSelectedIndex();
		Object protocol;
		switch (selectedIndex)
		{
		case 0:
			final RawTcp rawTcp = new RawTcp(true);
			rawTcp.setOptIncomingCall(null);
			protocol = rawTcp;
			break;
		case 1:
			final RawUdp rawUdp = new RawUdp(true);
			rawUdp.setOptIncomingCall(null);
			protocol = rawUdp;
			break;
		case 2:
			final RawIcmp rawIcmp = new RawIcmp(true);
			rawIcmp.setOptIncoming(null);
			protocol = rawIcmp;
			break;
		case 3:
			final RawIcmpv6 rawIcmpv6 = new RawIcmpv6(true);
			rawIcmpv6.setOptIncoming(null);
			protocol = rawIcmpv6;
			break;
		case 4:
			final RawIp rawIp = new RawIp(true);
			rawIp.setOptIncoming(null);
			protocol = rawIp;
			break;
		case 5:
			final RawEthernet rawEthernet = new RawEthernet(true);
			rawEthernet.setOptIncoming(null);
			protocol = rawEthernet;
			break;
		default:
			protocol = null;
			break;
		}
		return protocol;
	}

	/**
	 * If loading fails, the error is shown and the login panel is opened. The empty starting list
	 * is then kept, so the table opens with no rows.
	 */
	private List<ProtocolContainerObject> getAllProtocolContainers()
	{
		List<ProtocolContainerObject> pcObjs = new ArrayList<ProtocolContainerObject>();
		try
		{
			pcObjs = ServiceTypeHandler.getInstance().getServices();
		}
		catch (ConsoleException ex)
		{
			JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
					"ServiceListDialog.title.ConsoleError"),
					JOptionPane.ERROR_MESSAGE);
			Manager.getFrame().showLoginPanel();
		}
		final List<ProtocolContainerObject> pcContainer = new ArrayList<ProtocolContainerObject>();
		for (int i = 0; i < pcObjs.size(); i++)
		{
			final ProtocolContainerObject protocolConObj = pcObjs
					.get(i);
			// Clearing the flag on each loaded row means the table always opens with every service
			// unchecked.
			protocolConObj.setSelected(false);
			pcContainer.add(i, protocolConObj);
		}
		return pcContainer;
	}

	/**
	 * The table and its buttons work only in selected-services mode, and the combo box works only
	 * in protocol-type mode. All-services mode disables all of them.
	 */
	private void radioSelectionChanged()
	{
		if (this.selectedNetworkServices.isSelected())
		{
			this.resultTable.setEnabled(true);
			this.addBtn.setEnabled(true);
			this.deleteBtn.setEnabled(true);
			this.editBtn.setEnabled(true);
			this.getProtocolTypesCombo().setEnabled(false);
			// Narrows the just-enabled edit and delete buttons to the case where a custom row is
			// selected.
			this.setButtonEnabled();
		}
		else if (this.selectedProtocolType.isSelected())
		{
			this.resultTable.setEnabled(false);
			this.addBtn.setEnabled(false);
			this.deleteBtn.setEnabled(false);
			this.editBtn.setEnabled(false);
			this.getProtocolTypesCombo().setEnabled(true);
		}
		else
		{
			this.resultTable.setEnabled(false);
			this.addBtn.setEnabled(false);
			this.deleteBtn.setEnabled(false);
			this.editBtn.setEnabled(false);
			this.getProtocolTypesCombo().setEnabled(false);
		}
	}

	/**
	 * Edit and delete stay enabled only while a row is selected and its type is the string Custom.
	 * Predefined services can still be checked, but never edited or deleted.
	 */
	private void setButtonEnabled()
	{
		final int selIndex = this.resultTable.getSelectedRow();
		boolean isEnabled = selIndex != -1;
		if (isEnabled)
		{
			// Only custom services may be edited or deleted
			final SortableTableModel model = (SortableTableModel) this.resultTable
					.getModel();
			final ProtocolContainerObject pcObject = (ProtocolContainerObject) model
					.getRow(selIndex);
			isEnabled = pcObject.getType()
					.equals("Custom");
		}
		this.deleteBtn.setEnabled(isEnabled);
		this.editBtn.setEnabled(isEnabled);
	}

	/**
	 * Opens the protocol dialog on a new TCP object. If the user confirms, the result is wrapped
	 * in a new container with an empty name. A writable container is enabled, added to the shared
	 * trigger, inserted as row 0 and selected; a read-only one is only linked by reference and
	 * gets no row.
	 */
	private void addProtocol()
	{
		final FwProtocolContainer protocolContainer = new FwProtocolContainer();
		final ProtocolContainerObject obj = new ProtocolContainerObject(
				protocolContainer);
		final RawTcp rawTcp = new RawTcp();
		final ProtocolObject newProtocolObject = new ProtocolObject(rawTcp);
		final ProtocolDialog dialog = new ProtocolDialog(isMacOsRulePanel);
		dialog.setObject(newProtocolObject);
		if (dialog.isOk())
		{
			final ProtocolObject protocolObject = dialog
					.getProtocolObject();
			obj.setName("");
			obj.addProtocolObject(protocolObject);
			if (!obj.isReadOnly())
			{
				obj.getProtocolContainer().setOptEnable(true);
				this.getServiceTrigger().addFwProtocolContainer(
						obj.getProtocolContainer());
				((SortableTableModel) this.resultTable.getModel()).insertRow(0,
						obj);
				// Selecting the new row fires the selection listener, which enables edit and
				// delete for it.
				this.resultTable.setRowSelectionInterval(0, 0);
			}
			else
			{
				addObjReference(obj);
			}
		}
	}

	/**
	 * The guard also catches double clicks, so editing follows the same rules as the button: the
	 * right mode and a custom row.
	 */
	private void editProtocol()
	{
		if (!this.editBtn.isEnabled())
		{
			return;
		}
		final int index = this.resultTable.getSelectedRow();
		final SortableTableModel model = (SortableTableModel) this.resultTable
				.getModel();
		final ProtocolContainerObject pcObj = (ProtocolContainerObject) model
				.getRow(index);
		final ProtocolObject oldPcObj = pcObj
				.getProtocolObjects().get(0);

		try
		{
			// The dialog edits a clone, so the stored protocol stays unchanged if the user
			// cancels.
			final ProtocolObject protocolObjCopy = oldPcObj
					.getClone();
			final ProtocolDialog dialog = new ProtocolDialog();
			dialog.setObject(protocolObjCopy);
			if (dialog.isOk())
			{
				final ProtocolObject newObject = dialog
						.getProtocolObject();
				// Swaps the first protocol object for the edited one, and setRow then refreshes
				// the row in the table.
				pcObj.setProtocolObject(0, newObject, oldPcObj);
				model.setRow(index, pcObj);
			}
		}
		catch (ConsoleException ex)
		{
			JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
					"ServiceListDialog.title.ConsoleError"),
					JOptionPane.ERROR_MESSAGE);
			// The error is always shown, but the login panel opens only when the exception asks
			// for a new login.
			if (ex.needRelogin())
			{
				Manager.getFrame().showLoginPanel();
			}
		}
	}

	/**
	 * After the user confirms, the container is removed from the shared trigger and the row from
	 * the table, and then a neighbouring row is selected.
	 */
	private void deleteService()
	{
		String message = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
				"ServiceListDialog.message.ConfirmDeleteService");			
		String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
				"ServiceListDialog.title.DeleteService");

		final int result = UIUtilities.confirmYesNoOptionDialog(message, title);
		if (result == JOptionPane.YES_OPTION)
		{
			final int index = this.resultTable.getSelectedRow();
			final SortableTableModel model = (SortableTableModel) this.resultTable
					.getModel();
			final ProtocolContainerObject pcObj = (ProtocolContainerObject) model
					.getRow(index);
			this.getServiceTrigger().removeChild(
					pcObj.getProtocolContainer());
			model.removeRow(index);
			final int count = this.resultTable.getRowCount();
			// Deleting row 2 of 5 leaves 4 rows, so row 2, the former row 3, becomes selected.
			// Deleting the last row 4 selects row 3, and deleting the only row leaves no
			// selection. setButtonEnabled then disables the buttons.
			if (index < count)
			{
				this.resultTable.setRowSelectionInterval(index, index);
			}
			else if (index != 0)
			{
				this.resultTable.setRowSelectionInterval(index - 1, index - 1);
			}
			this.setButtonEnabled();
		}
	}

	/**
	 * Runs when a checkbox is toggled and reads the new enable state from the container's optional
	 * and default enable values.
	 */
	private void updateObject(final TableModel tableModel, final int selIndex)
	{
		final SortableTableModel model = (SortableTableModel) tableModel;
		final ProtocolContainerObject pcObj = (ProtocolContainerObject) model
				.getRow(selIndex);
		final boolean isSelected = Utility.getBooleanValue(pcObj
				.getProtocolContainer().getOptEnable(), pcObj
				.getProtocolContainer().getDefEnable());

		// A custom row stores the state both in its container and in the row's selected flag,
		// which getProtocolContainers and getSelectedServicesCount read.
		if (pcObj.getType().equals("Custom"))
		{
			pcObj.getProtocolContainer().setOptEnable(isSelected);
			pcObj.setSelected(isSelected);
			return;
		}

		// Predefined services are linked to the trigger by reference
		if (isSelected)
		{
			addObjReference(pcObj);
		}
		else
		{
			// Unchecking removes each reference in the shared trigger whose target id equals this
			// service group's id.
			final FwNetworkServiceGroup serviceGroup = pcObj.getServiceGroup();
			final String groupId = serviceGroup.getId();
			final Vector<ObjReference> objReferences = this.getServiceTrigger()
					.getObjReference();
			final int count = objReferences.size();
			for (int i = 0; i < count; i++)
			{
				final ObjReference ref = objReferences.get(i);
				if (ref.getTargetId().equals(groupId))
				{
					this.getServiceTrigger().removeObjReference(ref);
				}
			}
		}

	}

	/**
	 * Links a service group to the shared trigger by its id and object type name, without copying
	 * its protocols into the trigger.
	 */
	private void addObjReference(final ProtocolContainerObject newObject)
	{
		final FwNetworkServiceGroup serviceGroup = newObject.getServiceGroup();
		final ObjReference ref = new ObjReference();
		ref.setName("ExternalServiceLink");
		ref.setTargetId(serviceGroup.getId());
		ref.setTargetType(serviceGroup.getObjectTypeName());
		this.getServiceTrigger().addObjReference(ref);
	}

	/**
	 * Blocks leaving the step only in selected-services mode with no checked rows, and tells the
	 * user why. Every other mode passes.
	 */
	public boolean isValidData()
	{
		if (this.selectedNetworkServices.isSelected()
				&& this.getSelectedServicesCount() == 0)
		{
			final String message = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
					"SelectRuleNetworkServicePanel.message.SelectAtLeastOne");
			final String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
					"SelectRuleNetworkServicePanel.message.title.Information");
			JOptionPane.showMessageDialog(Manager.getFrame(), message, title,
					JOptionPane.INFORMATION_MESSAGE);
			return false;
		}

		return true;
	}

	// ----- methods to implement WizardPanel interface -----

	@Override
	public WizardPanel getNextPanel()
	{
		return this.nextPanel;
	}

	@Override
	public WizardPanel getPreviousPanel()
	{
		return this.previousPanel;
	}

	@Override
	public void setPreviousPanel(final WizardPanel panel)
	{
		this.previousPanel = panel;
	}

	@Override
	public Dimension getWizardPreferredSize()
	{
		return this.getPreferredSize();
	}

	public void setProtocolContainers(
			final ArrayList<ProtocolContainerObject> protocolContainers)
	{
		this.protocolContainers = protocolContainers;
	}

	/**
	 * Replaces the lazily created trigger, so later adds, deletes and reference changes go to the
	 * supplied object.
	 */
	public void setServiceTrigger(final FwServiceTrigger serviceTrigger)
	{
		this.serviceTrigger = serviceTrigger;
	}
}
