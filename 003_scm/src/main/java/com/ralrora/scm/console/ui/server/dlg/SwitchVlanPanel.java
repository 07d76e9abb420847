/*
 * Shows the VLANs of a switch group as an id and name table and lets the user add, edit or remove
 * them through AddVLANDlg. setData loads the rows from the group's characteristic object and
 * updateData writes them back there. The Aruba flag set by setArubaModel is handed to each dialog
 * and to every row; switching it off first deletes rows lacking an id or a name.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.EnforcerSwitchCharacteristicObject;
import com.ralrora.scm.console.logicobject.EnforcerSwitchGroupObject;
import com.ralrora.scm.console.logicobject.EnforcerVlanObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.UIText;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel used to manage the vlans of a switch group.
 *
 */
public class SwitchVlanPanel extends JPanel implements ContentSensitiveHelpPage
{
	private static final long serialVersionUID = -8492620780808900740L;
	private JTextArea jTALabel = new DescriptionTextArea(MessageResources.
            getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                "SwitchVlanPanel.DescVlanRole"));
	private VlanTableModel tableModel = new VlanTableModel();
	private JTable jTVlan = new JTable(tableModel);
	private JButton jBEdit = new JButton(UIText.get(1024));
	private JButton jBRemove = new JButton(UIText.get(4354));
	private JButton jBAdd = new JButton(UIText.get(5));
	/**
	 * Starts false; passed to every AddVLANDlg and changed only through setArubaModel.
	 */
	private boolean isArubaModel; 

	/**
	 * Constructor
	 * @param vGap - vertical gap between two rows.
	 */
	public SwitchVlanPanel(int vGap)
	{
		initialize(vGap);
	}
	
	/**
	 * Set data for this panel
	 * @param groupObj - EnforcerSwitchGroupObject
	 */
	public void setData(EnforcerSwitchGroupObject groupObj)
	{
		// groupObj is used without a null check, so it must not be null here.
		EnforcerSwitchCharacteristicObject charObj = 
			groupObj.getSwitchCharacteristicObject();
		// Replaces all rows with the group's VLANs.
		tableModel.reset(Cast.cast(charObj.getVlansObj()));
	}
	
	/**
	 * Update the switch group object with vlans information 
	 * from this panel.
	 * @param groupObj - switch group object 
	 */
	public void updateData(EnforcerSwitchGroupObject groupObj)
	{
		EnforcerSwitchCharacteristicObject charObj = 
			groupObj.getSwitchCharacteristicObject();
		// Hands a new typed list of the table rows to setVlansObj; a row that is not an
		// EnforcerVlanObject throws ClassCastException in convertCollectionType.
		charObj.setVlansObj(convertCollectionType(tableModel.getModelData()));
	}

	@SuppressWarnings("unchecked")
	private Collection<EnforcerVlanObject> convertCollectionType(
			Collection objects)
	{
		Collection<EnforcerVlanObject> result = 
			new ArrayList<EnforcerVlanObject>();
		Iterator it = objects.iterator();
		while(it.hasNext())
		{
			result.add((EnforcerVlanObject) it.next());
		} 
		return result;
	}
	
	/**
	 * Get all vlans information
	 * @return all vlans from this panel.
	 */
	public Collection<EnforcerVlanObject> getVlans()
	{
		// Unlike updateData, builds no new list in this class; the result comes straight from
		// Cast.cast on the model data.
		return Cast.cast(tableModel.getModelData());
	}
	
	/**
	 * Set aruba model information. 
	 * @param isArubaModel - true when the switch has aruba's model, 
	 * 			otherwise, false.
	 */
	public void setArubaModel(boolean isArubaModel)
	{
		// Acts only on a change, so a first call with false does nothing because the field already
		// starts false.
		if(this.isArubaModel != isArubaModel)
		{
			this.isArubaModel = isArubaModel;
			if(!isArubaModel)
			{
				// Removal happens before the new flag is pushed to the rows, so deleted rows never
				// receive it.
				tableModel.removeArubaOnlyVlan();
			}
			tableModel.setArubaModel(isArubaModel);
		}
	}
	
    public String getContentSensitiveHelpToken()
    {
        return 
            "sesm_admin_servers_dialog_enforcement_properties_switch_edit_vlan";
    }
	
	private void initialize(int vGap)
	{
		Dimension size = jTVlan.getPreferredScrollableViewportSize();
		jTVlan.setPreferredScrollableViewportSize(new Dimension(
			size.width * 2 / 3,
			(jTVlan.getRowHeight() + jTVlan.getRowMargin()) * 5));
		jTVlan.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		jTVlan.getSelectionModel().addListSelectionListener(
			new ListSelectionListener()
			{

				@Override
				public void valueChanged(ListSelectionEvent e)
				{
					// Both buttons follow the selection, since editing and removing each work on
					// one selected row.
					EnforcerTableModelBase.updateButton(jTVlan,jBEdit);
					EnforcerTableModelBase.updateButton(jTVlan,jBRemove);
				}
			});
		
		jBEdit.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					jBEdit_actionPerformed(e);
				}
			});
		
		jBRemove.addActionListener(
				new ActionListener()
				{

					public void actionPerformed(ActionEvent e)
					{
						jBRemove_actionPerformed(e);
					}
					
				});
		
		jBAdd.addActionListener(
				new ActionListener()
				{

					public void actionPerformed(ActionEvent e)
					{
						jBAdd_actionPerformed(e);
					}
					
				});
		
		JPanel buttonPanel = new JPanel();
		UIUtilities.layoutButtonPanel(buttonPanel, 
			new JButton[] { jBAdd, jBEdit, jBRemove }, 1, 3, true);
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createEmptyBorder(10, vGap, 10, vGap));
		add(jTALabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
			new Insets(0, 0, 0, 0), 0, 0));
		add(new JScrollPane(jTVlan), 
			new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, 
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
				new Insets(5, 0, 0, 0), 0, 0));
		// The buttons sit beside the table in row 1, anchored to its bottom and not stretched.
		add(buttonPanel, 
			new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, 
					GridBagConstraints.SOUTH, GridBagConstraints.NONE, 
					new Insets(5, 0, 0, 0), 0, 0));
		// Splits the width evenly between the id and name columns.
		UIUtilities.resizeColumns(jTVlan, new float[] { 0.5f, 0.5f }, 100, false);
		EnforcerTableModelBase.updateButton(jTVlan, jBEdit);
		EnforcerTableModelBase.updateButton(jTVlan, jBRemove);
	}
	
	private void jBAdd_actionPerformed(ActionEvent e)
	{
		// The dialog gets no existing VLAN plus the current rows; only an accepted dialog adds the
		// object returned by updateData(null).
		AddVLANDlg dlg = new AddVLANDlg(null, 
			Cast.cast(tableModel.getModelData()),
			isArubaModel);
		if(dlg.isOk())
		{
			tableModel.add(dlg.updateData(null));
		}
		dlg.dispose();
	}
	
	private void jBEdit_actionPerformed(ActionEvent e)
	{
		int selIndex = jTVlan.getSelectedRow();
		// Nothing to edit without a selected row.
		if(selIndex == -1)
			return;
		
		EnforcerVlanObject vlanObj = 
			(EnforcerVlanObject)tableModel.getModelData(selIndex);
		// The dialog starts from the selected object; on OK the row at the same index is replaced
		// with what updateData returns for it.
		AddVLANDlg dlg = new AddVLANDlg(vlanObj, 
			Cast.cast(tableModel.getModelData()),
			isArubaModel);
		if(dlg.isOk())
		{
			tableModel.edit(selIndex, dlg.updateData(vlanObj));
		}
		dlg.dispose();
	
	}
	
	private void jBRemove_actionPerformed(ActionEvent e)
	{
		int selIndex = jTVlan.getSelectedRow();
		// -1 means no row is selected.
		if(selIndex != -1)
			tableModel.remove(selIndex);
	}

	/**
	 * Keeps EnforcerVlanObject rows in the base class list and adds the Aruba-specific row removal
	 * and flag propagation.
	 */
	private static class VlanTableModel extends EnforcerTableModelBase
	{
		private static final long serialVersionUID = 1L;

		public VlanTableModel()
		{
			super();
		}
		
		public int getColumnCount()
		{
			return 2;
		}

		public String getColumnName(int columnIndex)
		{
			switch(columnIndex)
			{
				case 0:
					return MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.server.dlg.serverdialog",
							"SwitchVlanPanel.column.VlanId");
				default:
					return MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.server.dlg.serverdialog",
							"SwitchVlanPanel.column.VlanName");
			}
		}
		
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			EnforcerVlanObject vlanObj = 
				(EnforcerVlanObject)list.get(rowIndex);
			if(columnIndex == 0)
			{
				// Column 0 shows the id, any other index the name.
				return vlanObj.getVlanId(true);
			}
			
			return vlanObj.getName();
		}
				
		public void removeArubaOnlyVlan()
		{
			List<EnforcerVlanObject> list = Cast.cast(getAllRules()); 
			int i = list.size();
			// Walks from the last index down so removing row i never shifts rows not yet visited;
			// with 3 rows where row 1 has no name, index 2 stays, 1 is removed and 0 stays.
			while(--i >= 0)
			{	
				EnforcerVlanObject vlanObj = list.get(i); 
				// An empty id or an empty name marks the row as Aruba-only here.
				if(vlanObj.getVlanId(true).length()==0 || vlanObj.getName().length() == 0)
				{
					this.remove(i);
				}
			}
		}
		
		public void setArubaModel(boolean isArubaModel)
		{
			List<EnforcerVlanObject> list = Cast.cast(getAllRules());
			int i = list.size();
			// Sets the flag on every row object; the order of visits does not matter.
			while(--i >= 0)
			{
				EnforcerVlanObject vlanObj = list.get(i);
				vlanObj.setArubaModel(isArubaModel);
			}
		}
	}
}
