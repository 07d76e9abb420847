/*
 * Edits the DHCP enforcement settings of an enforcer policy: one user-class-ID checkbox and two
 * lists of DHCP server contacts, one normal and one quarantine. setData copies the policy's
 * contact vectors into two ServerListTableModel instances and sets the checkbox from the policy.
 * The user then adds, edits, removes or enables rows through each table's buttons and its checkbox
 * cell editor, all of which act on the contact objects the models hold. updateData writes both
 * models and the checkbox back into the policy. Each table's selection listener refreshes that
 * table's Edit and Remove buttons.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.DhcpEnforcementObject;
import com.ralrora.scm.console.logicobject.DhcpEnforcerEnableUserClassIdObject;
import com.ralrora.scm.console.logicobject.DhcpNormalServerContactArrayObject;
import com.ralrora.scm.console.logicobject.DhcpQuarantineServerContactArrayObject;
import com.ralrora.scm.console.logicobject.DhcpServerContactObject;
import com.ralrora.scm.console.logicobject.EnforcerGroupObject;
import com.ralrora.scm.console.logicobject.EnforcerPolicyObject;
import com.ralrora.scm.console.logicobject.SiteObject;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.renderer.CheckBoxEditor;
import com.ralrora.scm.console.ui.util.renderer.CheckBoxRenderer;
import com.ralrora.scm.console.util.UIText;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class EnforcerDhcpServersPanel extends JPanel implements EnforcerPanel, ContentSensitiveHelpPage
{
	/**
	 * Both models are created here, before the tables declared further down. Field initializers
	 * run in textual order, so each JTable constructor receives a model that is not null.
	 */
	private ServerListTableModel normalModel = new ServerListTableModel();
	private ServerListTableModel quarantineModel = new ServerListTableModel();

	/**
	 * The checkbox starts unchecked and stays that way unless setData finds a user-class-ID object
	 * in the policy.
	 */
	private static final boolean DEF_ENABLE_USER_CLASS_ID = false;
	private static final String LBL_ENABLE_USER_CLASS_ID = "EnforcerDhcpServersPanel.ckbox.enableUserClassId";
	private JCheckBox jCbxEnableUserClassId = new JCheckBox(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.server.dlg.serverdialog", LBL_ENABLE_USER_CLASS_ID), DEF_ENABLE_USER_CLASS_ID);

	private static final String LBL_NORMAL_DHCP_SERVER = "EnforcerDhcpServersPanel.label.normalDHCPServer";
	private static final String LBL_QUARANTINE_DHCP_SERVERS = "EnforcerDhcpServersPanel.label.quarantineDHCPServers";
	private static final String LBL_ADD_DHCP_SERVER = "EnforcerDhcpServersPanel.label.addDHCPServer";
	private static final String LBL_EDIT_DHCP_SERVER = "EnforcerDhcpServersPanel.label.editDHCPServer";
	private static final String LBL_COLUMN_ENABLE = "EnforcerDhcpServersPanel.column.enable";
	private static final String LBL_COLUMN_PRIORITY = "EnforcerDhcpServersPanel.column.priority";
	private static final String LBL_COLUMN_DHCP_SERVER_IP = "EnforcerDhcpServersPanel.column.DHCPServerIP";
	private static final String LBL_COLUMN_DHCP_PORT = "EnforcerDhcpServersPanel.column.DHCPPort";

	private JTable jTNormal = new JTable(normalModel);
	private JButton jBNormalAdd = new JButton(UIText.get(0));
	private JButton jBNormalEdit = new JButton(UIText.get(1024));
	private JButton jBNormalRemove = new JButton(UIText.get(4354));
	private JTable jTQuarantine = new JTable(quarantineModel);
	private JButton jBQuarantineAdd = new JButton(UIText.get(0));
	private JButton jBQuarantineEdit = new JButton(UIText.get(1024));
	private JButton jBQuarantineRemove = new JButton(UIText.get(4354));
	/**
	 * These hold the arrays read by the last setData call. updateData does not read them; it
	 * builds its output from the table models.
	 */
	private DhcpNormalServerContactArrayObject normalServerContactArrayObject;
	private DhcpQuarantineServerContactArrayObject quantineServerContactArrayObject;

	public EnforcerDhcpServersPanel()
	{
		initialize();
	}

	/**
	 * This panel adds no validation of its own, so it never blocks the dialog.
	 */
	public boolean isValidate() {
		return true;
	}

	/**
	 * Reads without asking for creation (argument false). If the policy has no DHCP enforcement
	 * object, the method returns before touching the models or the checkbox, so they keep their
	 * earlier contents.
	 */
	public void setData(EnforcerGroupObject enforcerGroup, EnforcerPolicyObject enforcerPolicyObject, SiteObject forcedSite )
	{
		DhcpEnforcementObject dhcpEnforcementObject = enforcerPolicyObject.getDhcpEnforcementObject(false);
		if ( dhcpEnforcementObject == null) {
			return;
		}
		Vector contacts;

		normalServerContactArrayObject = dhcpEnforcementObject.getNormalServerContactArray();
		quantineServerContactArrayObject = dhcpEnforcementObject.getQuarantineServerContactArray();

		// A missing array, or an array whose contact vector is null, leaves that model unchanged
		// rather than clearing it. Only a non-null vector replaces the rows.
		if (normalServerContactArrayObject != null) 
		{
			contacts = normalServerContactArrayObject.getDhcpServerContactObject();
			if ( contacts != null) 
			{
				normalModel.reset(contacts);
			}
		}
		if (quantineServerContactArrayObject != null) 
		{
			contacts = quantineServerContactArrayObject.getDhcpServerContactObject();
			if (contacts != null) 
			{
				quarantineModel.reset(contacts);
			}
		}
		DhcpEnforcerEnableUserClassIdObject dhcpEnforcerEnableUserClassIdObject = dhcpEnforcementObject.getEnableUserClassIdObject();
		if ( dhcpEnforcerEnableUserClassIdObject != null)
		{
			jCbxEnableUserClassId.setSelected( dhcpEnforcerEnableUserClassIdObject.isEnabled());
		}
	}

	/**
	 * Passes true to get the enforcement object and uses the result without a null check. The
	 * policy therefore receives whatever rows both models hold, including an empty model, plus the
	 * current checkbox state.
	 */
	public void updateData(EnforcerGroupObject enforcerGroup, EnforcerPolicyObject enforcerPolicyObject, SiteObject forcedSite)
	{
		DhcpEnforcementObject dhcpEnforcementObject = enforcerPolicyObject.getDhcpEnforcementObject(true);
		dhcpEnforcementObject.setNormalServerContactArray(normalModel.getModelData());
		dhcpEnforcementObject.setQuarantineServerContactArray( quarantineModel.getModelData());
		dhcpEnforcementObject.setEnableUserClassIdObject( jCbxEnableUserClassId.isSelected());
	}

	public String getContentSensitiveHelpToken()
	{
		return "sesm_admin_servers_dialog_enforcement_properties_dhcp_server";
	}

	private void initialize()
	{
		this.setLayout(new GridBagLayout());
		// Grid row 0 holds the checkbox with zero weight. Rows 1 and 2 hold the two server panels,
		// each with weight 1.0, so they split any extra height equally.
		add(jCbxEnableUserClassId, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,	GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 2, 0, 0), 0, 0));
		add(getNormalServerPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,	GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
		add(getQuarantineServerPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,	GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		// initTable runs after the panels are built. The column model it changes is the one the
		// tables have at this point.
		initTable(jTNormal);
		initTable(jTQuarantine);
		
		// Runs the same button update that the selection listeners run, so Edit and Remove get a
		// state matching the current selection before any selection event fires.
		EnforcerTableModelBase.updateButton(jTNormal, jBNormalRemove);
		EnforcerTableModelBase.updateButton(jTNormal, jBNormalEdit);
		EnforcerTableModelBase.updateButton(jTQuarantine, jBQuarantineRemove);
		EnforcerTableModelBase.updateButton(jTQuarantine, jBQuarantineEdit);
	}
	
	private JPanel getNormalServerPanel()
	{
		Dimension d = jTNormal.getPreferredScrollableViewportSize();
		// Keeps two thirds of the default viewport width and makes the height exactly five rows.
		// With JTable's defaults (450 wide, row height 16, row margin 1) this gives 450*2/3 = 300
		// by (16+1)*5 = 85 pixels.
		jTNormal.setPreferredScrollableViewportSize(new Dimension(d.width * 2/3, ( jTNormal.getRowHeight() + jTNormal.getRowMargin())*5 ));
		// Single selection lets Edit and Remove work on getSelectedRow alone.
		jTNormal.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Each selection change re-runs the button update for this table's Remove and Edit buttons
		// only. Add is never passed to it.
		jTNormal.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				EnforcerTableModelBase.updateButton(jTNormal, jBNormalRemove);
				EnforcerTableModelBase.updateButton(jTNormal, jBNormalEdit);
			}
		});
		jBNormalAdd.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				addDhcpServer( normalModel);
			}
		});
		jBNormalEdit.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				editDhcpServer( jTNormal );
			}
		});
		jBNormalRemove.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				removeDhcpServer( jTNormal);
			}
		});
		JPanel buttons = new JPanel();
		UIUtilities.layoutButtonPanel(buttons, new JButton[]
		                                                        {
		                                                jBNormalAdd,
		                                                jBNormalEdit,
		                                                jBNormalRemove,
		                                                        }, 1, 3, true);
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.server.dlg.serverdialog",LBL_NORMAL_DHCP_SERVER )));
		// The table spans grid columns 0 and 1 and takes all spare space. The button column sits
		// at grid column 2, anchored to the bottom, without stretching.
		panel.add(new JScrollPane(jTNormal),new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,new Insets(5,5,5,0), 0, 0));
		panel.add(buttons, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.SOUTH, GridBagConstraints.NONE,new Insets(0,0,0,0), 0, 0));
		return panel;
	}


	private JPanel getQuarantineServerPanel()
	{
		Dimension d = jTQuarantine.getPreferredScrollableViewportSize();
		// Same sizing as the normal table: two thirds of the default width and five rows high.
		jTQuarantine.setPreferredScrollableViewportSize(new Dimension(d.width * 2/3, ( jTQuarantine.getRowHeight() + jTQuarantine.getRowMargin())*5 ));
		jTQuarantine.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jTQuarantine.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				EnforcerTableModelBase.updateButton(jTQuarantine, jBQuarantineRemove);
				EnforcerTableModelBase.updateButton(jTQuarantine, jBQuarantineEdit);
			}
		});
		jBQuarantineAdd.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				addDhcpServer( quarantineModel);
			}
		});
		jBQuarantineEdit.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				editDhcpServer( jTQuarantine);
			}
		});
		jBQuarantineRemove.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				removeDhcpServer( jTQuarantine );
			}
		});
		JPanel buttons = new JPanel();
		UIUtilities.layoutButtonPanel(buttons, new JButton[]
		                                                        {
		                                                jBQuarantineAdd,
		                                                jBQuarantineEdit,
		                                                jBQuarantineRemove,
		                                                        }, 1, 3, true);
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.server.dlg.serverdialog",LBL_QUARANTINE_DHCP_SERVERS )));
		panel.add(new JScrollPane(jTQuarantine),new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,new Insets(5,5,5,0), 0, 0));
		panel.add(buttons, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.SOUTH, GridBagConstraints.NONE,new Insets(0,0,0,0), 0, 0));
		return panel;
	}

	/**
	 * Opens the dialog with a null contact, which is the add case. A row is appended only when the
	 * dialog reports OK and also returns a non-null contact. The dialog is disposed on every path.
	 */
	private void addDhcpServer(EnforcerTableModelBase model )
	{
		AddDhcpServerDlg addDlg = new AddDhcpServerDlg(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.server.dlg.serverdialog",LBL_ADD_DHCP_SERVER), null);
		if ( addDlg.isOk() )
		{
			DhcpServerContactObject dhcpServerContactObject = addDlg.getDhcpServerContactObject();
			if (dhcpServerContactObject != null) 
			{
				model.add( dhcpServerContactObject);
			}
		}
		addDlg.dispose();
	}
	
	/**
	 * Hands the dialog the contact object stored in the selected row, not a copy made here.
	 */
	private void editDhcpServer( JTable table)
	{
		EnforcerTableModelBase model = (EnforcerTableModelBase) table.getModel();	
		AddDhcpServerDlg editDlg = new AddDhcpServerDlg(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.server.dlg.serverdialog",LBL_EDIT_DHCP_SERVER), (DhcpServerContactObject)model.getModelData(table.getSelectedRow()));
		if ( editDlg.isOk() )
		{
			// The returned object is not stored. Instead the model fires a full data-changed
			// event, so the table re-reads every row from the contact objects it already holds.
			editDlg.getDhcpServerContactObject();
			model.fireTableDataChanged();
		}
		editDlg.dispose();
	}
	
	/**
	 * Removes the model row at the table's selected index. Because the table is neither sorted nor
	 * filtered here, view and model indexes match.
	 */
	private void removeDhcpServer(JTable table)
	{
		EnforcerTableModelBase model = (EnforcerTableModelBase) table.getModel();
		model.remove( table.getSelectedRow());
	}

	/**
	 * Lays out four columns over the contact objects in the inherited list: enabled flag,
	 * priority, server IP and port.
	 */
	private class ServerListTableModel extends EnforcerTableModelBase
	{

		public int getColumnCount()
		{
			return 4;
		}

		public String getColumnName(int column)
		{
			switch (column)
			{
			case 0 :
				return MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog",	LBL_COLUMN_ENABLE );

			case 1 :
				return MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog",	LBL_COLUMN_PRIORITY );

			case 2 :
				return MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog",	LBL_COLUMN_DHCP_SERVER_IP );

			// Any column index of 3 or more falls through to the port header.
			default :
				return MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog",	LBL_COLUMN_DHCP_PORT );
			}
		}

		/**
		 * Only the enable column accepts edits. Its changes go through
		 * DhcpEnforcerTableCheckBoxEditor rather than a setValueAt defined in this class.
		 */
		public boolean isCellEditable(int iRow, int iCol)
		{
			return iCol == 0;
		}

		public Object getValueAt(int rowIndex, int columnIndex)
		{
			DhcpServerContactObject dhcpServerContactObject = (DhcpServerContactObject) list.get(rowIndex);
			switch (columnIndex)
			{
			case 0 :
				// Column 0 returns a Boolean for the checkbox renderer. Priority and port are
				// turned into text by concatenation, so a priority of 2 shows as "2".
				return new Boolean(dhcpServerContactObject.isEnabled());
			case 1 :
				return "" + dhcpServerContactObject.getPriority();
			case 2 :
				return dhcpServerContactObject.getIp();
			default :
				return "" + dhcpServerContactObject.getPort();
			}
		}
	}
	
	private void initTable(JTable table)
	{
		UIUtilities.resizeColumns(table, new float[]
                                                                      {
		                                                                      0.1f, 0.9f
                                                                      }, 100.0f, false);

		// Column 0 gets a checkbox renderer for display and the toggling editor for clicks. The
		// other columns keep the table's defaults.
		TableColumn col = table.getColumnModel().getColumn(0);
		col.setCellRenderer(new CheckBoxRenderer(true));
		col.setCellEditor(new DhcpEnforcerTableCheckBoxEditor(table));
	}
	
	/**
	 * Turns a checkbox edit into a direct change on the row's contact object. Because of this, the
	 * model does not need a setValueAt.
	 */
	private class DhcpEnforcerTableCheckBoxEditor extends CheckBoxEditor
	{
		public DhcpEnforcerTableCheckBoxEditor(JTable table)
		{
			super(table);
		}

		/**
		 * Flips the enabled flag of the contact at the given row: a contact that was enabled
		 * becomes disabled, and the reverse. Rows holding anything other than a
		 * DhcpServerContactObject are left alone.
		 */
		protected void updateModel(TableModel model, int row)
		{
			Object o = ((EnforcerTableModelBase) model).getModelData(row);
			if ( o instanceof DhcpServerContactObject)
			{
				((DhcpServerContactObject) o).setEnabled( !( (DhcpServerContactObject) o).isEnabled());
			}
		}
	}
	
}
