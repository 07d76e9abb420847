/*
 * Shows a dialog that lists the addresses excluded from unknown-device detection for one client,
 * lets the user add IP ranges or MAC addresses and remove rows, and writes the difference back on
 * commit. The constructor builds the layout and loads the client's current entries through
 * LanDeviceExcludedHandler into both lanDevices and the table model. It switches to read-only when
 * the client's group requires it, then shows the dialog. The model holds the edited list while
 * lanDevices keeps the loaded one, and commit compares the two to decide which entries to add and
 * which to delete.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.LanDeviceExcludedHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.ClientObject;
import com.ralrora.scm.console.logicobject.LanDeviceExcludedObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.UIText;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class ConfigLanSensorDlg extends DialogBase
{
	private static final long serialVersionUID = 1L;
	/**
	 * Holds the edited rows; reset copies the loaded entries into the model's own list, so edits
	 * made here leave lanDevices as it was loaded.
	 */
	private LanSensorTableModel model = new LanSensorTableModel();
	private JTable jTSensor = new StripesTable(model);
	private JButton jBAdd = new JButton(UIText.get(5));
	private JButton jBRemove = new JButton(UIText.get(4354));

	private String clientHash;
	/**
	 * Entries as loaded from the handler; commit trims this list down to the ones that must be
	 * deleted.
	 */
	private ArrayList<LanDeviceExcludedObject> lanDevices;
	
	public ConfigLanSensorDlg(ClientObject client)
	{
		super(Manager.getFrame(), "", true);

		Object[] args = new Object[]{ client.getName() };
		String titlePattern = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.dlg.clientdialog", "ConfigLanSensorDlg.exclusionSettingsForLanSensor0Title");
		// The client name fills placeholder {0} of the localized title pattern.
		String formattedTitle = MessageFormat.format(titlePattern, args);
		super.setTitle(formattedTitle);

		initialize();
		
		this.clientHash = client.getHash();
		try
		{
			lanDevices = LanDeviceExcludedHandler.getListByHash(clientHash);
			model.reset(lanDevices);
		}
		catch (ConsoleException ev)
		{
			System.err.println("ConfigLanSensorDlg->Constructor: Can't get LanDeviceExcluded list.");
			// lanDevices stays null if the fetch itself threw, so an empty list is used then.
			// Otherwise commit would fail when it calls lanDevices.contains.
			if (lanDevices != null)
			{
				lanDevices.clear();
			}
			else
			{
				lanDevices = new ArrayList<LanDeviceExcludedObject>();
			}
		}
		
		// access constraint 2 means read-only
		if (client.getGroupObject().getAccessConstraint(true) == 2)
		{
			setReadOnly();
		}

		UiUtilities.centerComponent(this);
		setVisible(true);
	}

	@Override
	protected boolean ok()
	{
		// Disposes only when the base class's ok succeeds; true is returned either way.
		if (super.ok())
		{
			this.dispose();
		}
		
		return true;
	}

	@Override
	protected void commit()
	{
		ArrayList<LanDeviceExcludedObject> modelData = model.getModelData(); 
		// Iterating over a copy lets matching entries be removed from modelData without disturbing
		// the loop. modelData is the model's live list, so unchanged rows leave it too. Example:
		// loaded {A, B}, edited {B, C}: B leaves both lists, so C is added and A deleted.
		ArrayList<LanDeviceExcludedObject> data = new ArrayList<LanDeviceExcludedObject>(modelData);
		
		// entries present both before and now are unchanged; what is left is added or deleted
		for (LanDeviceExcludedObject device : data)
		{
			// Matching uses LanDeviceExcludedObject.equals, so what counts as unchanged depends on
			// how that type defines equality.
			if (lanDevices.contains(device))
			{
				lanDevices.remove(device);
				modelData.remove(device);
			}
		}
		
		try
		{
			// Adds run before deletes; a failure is only printed, and both lists stay trimmed.
			LanDeviceExcludedHandler.add(modelData);
			LanDeviceExcludedHandler.delete(lanDevices);
		}
		catch (ConsoleException ev)
		{
			System.err.println("ConfigLanSensorDlg->ok: can't update LanDeviceExcluded. " + ev.getMessage());
		}
	}

	@Override
	protected void cancel()
	{
		super.cancel();
		this.dispose();
	}

	private void initialize()
	{
		Dimension size = jTSensor.getPreferredScrollableViewportSize();
		// Width becomes two-thirds of the default and height fits ten rows: with a row height of
		// 16 and a margin of 1 that is 17 * 10 = 170 pixels.
		jTSensor.setPreferredScrollableViewportSize(new Dimension(size.width * 2 / 3, 
		(jTSensor.getRowHeight() + jTSensor.getRowMargin()) * 5 * 2));

		jTSensor.getSelectionModel().addListSelectionListener(new ListSelectionListener()
				{
					public void valueChanged(ListSelectionEvent e)
					{
						// Remove stays disabled in read-only mode because setReadOnly disables the
						// table; otherwise it needs at least one selected row.
						jBRemove.setEnabled(jTSensor.isEnabled() && jTSensor.getSelectedRowCount() > 0);
					}
				});

		jBAdd.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						AddLanSensorDlg dlg = new AddLanSensorDlg();
						// Nothing is added unless the add dialog was confirmed; IP mode stores a
						// start and an end address, MAC mode a single address, and both are tagged
						// with this client's hash.
						if(dlg.isOk())
						{
							if (dlg.isIpAddress())
							{
								model.add(new LanDeviceExcludedObject(clientHash,
										LanDeviceExcludedObject.IP_RANGE_MODE, dlg.getStartAddress(), dlg.getEndAddress()));
							}
							else
							{
								model.add(new LanDeviceExcludedObject(clientHash,
										LanDeviceExcludedObject.MAC_ADDRESS_MODE, dlg.getMacAddress()));
							}
						}
						dlg.dispose();
					}
				});

		jBRemove.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						model.remove(jTSensor.getSelectedRows());
					}
				});

		JPanel jOperationPanel = new JPanel();
		UIUtilities.layoutButtonPanel(jOperationPanel, new JButton[] { jBAdd, jBRemove }, 1,
				3, true);

		JPanel jTablePanel = new JPanel(new GridBagLayout());
		jTablePanel.setBorder(BorderFactory.createEtchedBorder());
		jTablePanel.add(new JScrollPane(jTSensor), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 0), 0, 0));
		// The button column stretches only vertically, while the table's scroll pane takes all the
		// extra space.
		jTablePanel.add(jOperationPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.VERTICAL, new Insets(0, 0, 1, 0), 0, 0));

		getContentPane().setLayout(new GridBagLayout());
		getContentPane().add(new JLabel(
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
						"ConfigLanSensorDlg.unknownDeviceDetectionExclusionLabel")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
		getContentPane().add(jTablePanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 0, 0));
		getContentPane().add(
				getButtonPanel(),
				new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0,
						0, 0, 0), 0, 0));
		pack();
	}

	private void setReadOnly()
	{
		jTSensor.setEnabled(false);
		jBAdd.setEnabled(false);
		jBRemove.setEnabled(false);
		// OK is disabled too, so a read-only dialog cannot be confirmed.
		jBOk.setEnabled(false);
	}

	private static class LanSensorTableModel extends AbstractTableModel
	{
		private static final long serialVersionUID = -3733886200227831653L;
		private ArrayList<LanDeviceExcludedObject> list;
	
		LanSensorTableModel()
		{
			list = new ArrayList<LanDeviceExcludedObject>();
		}

		public void reset(ArrayList<LanDeviceExcludedObject> list)
		{
			// Copies the elements instead of keeping the caller's list, which commit depends on to
			// compare old and new data; no change event is fired here.
			this.list.clear();
			this.list.addAll(list);
		}

		public ArrayList<LanDeviceExcludedObject> getModelData()
		{
			// Returns the live list, not a copy; changes the caller makes change the table's rows.
			return list;
		}

		public int getRowCount()
		{
			return list.size();
		}

		public void add(LanDeviceExcludedObject object)
		{
			list.add(object);

			fireTableDataChanged();
		}

		public void remove(int[] indices)
		{
			// Removes from the highest index down so that earlier removals don't shift the rest:
			// selected rows {1, 3} remove 3 and then 1. This depends on ascending indices, which
			// JTable.getSelectedRows gives.
			for (int i = indices.length; --i >= 0;)
			{
				list.remove(indices[i]);
			}

			fireTableDataChanged();
		}

		public int getColumnCount()
		{
			return 2;
		}

		public String getColumnName(int columnIndex)
		{
			// Column 0 is the IP range; every other index yields the MAC address header.
			if (columnIndex == 0)
			{
				return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
						"ConfigLanSensorDlg.IPRange");
			}
			else
			{
				return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
						"ConfigLanSensorDlg.MACAddress");
			}
		}

		public Object getValueAt(int rowIndex, int columnIndex)
		{
			LanDeviceExcludedObject item = list.get(rowIndex);

			// Same split as the headers: any column other than 0 shows the MAC address.
			if (columnIndex == 0)
			{
				return item.getDisplayIpAddress();
			}
			else
			{
				return item.getMacAddress();
			}
		}
	}

	public String getContentSensitiveHelpToken()
    {
        return "sesm_client_dialog_computers_users_config_lansensor";
    }
}
