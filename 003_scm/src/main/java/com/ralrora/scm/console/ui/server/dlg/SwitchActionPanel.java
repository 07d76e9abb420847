/*
 * Swing panel that edits the ordered enforcement rules of a switch group, one table row per rule
 * object. Each row holds three check results and an action: open port, close port or assign a
 * VLAN. setData loads the policy's rules into the table model, and cell editors and the
 * Up/Down/Add/Remove buttons change those rule objects. updateData writes the model's rules back
 * to the group's policy. setVlans must run before VLAN actions can be shown or chosen; until then
 * every VLAN rule renders as an error, and button enabling is recomputed on each selection change.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.configobject.schema.SwitchEnforcementRule;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.EnforcerSwitchGroupObject;
import com.ralrora.scm.console.logicobject.EnforcerSwitchPolicyObject;
import com.ralrora.scm.console.logicobject.EnforcerSwitchRuleObject;
import com.ralrora.scm.console.logicobject.EnforcerVlanObject;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.UIText;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public class SwitchActionPanel extends JPanel implements ContentSensitiveHelpPage
{
	
	private static final long serialVersionUID = -8666926255130352755L;
	/*
	 * check item list on action column
	 */
	private static final String OPEN_PORT =
		MessageResources.getInstance().getString (
			"com.ralrora.scm.console.ui.server.dlg.serverdialog",
			"SwitchActionPanel.OpenPort");
	/**
	 * Both localized labels are combo items and also what getAction returns; updateSwitchAction
	 * finds the open-port choice with equals, so the same strings must be used in both places.
	 */
	private static final String CLOSE_PORT =
		MessageResources.getInstance().getString (
			"com.ralrora.scm.console.ui.server.dlg.serverdialog",
			"SwitchActionPanel.ClosePort");
	/**
	 * Marker returned by getAction when a VLAN rule's VLAN is not found among actionItems; it is
	 * never a combo choice and only drives the error colouring.
	 */
	private static final String ERROR_ACTION = "ERROR";

	/*
	 *  check item list
	 */
	private Object[] actionCheckItems = new Object[]{
			AddSwitchActionDlg.PASSED,
			AddSwitchActionDlg.FAILED,
			AddSwitchActionDlg.UNAVAILABLE,
			AddSwitchActionDlg.ANY};

	/**
	 * Holds the rule objects shown as rows; edits write into these same objects, and updateData
	 * reads them back.
	 */
	private ActionTableModel actionModel = new ActionTableModel();
	private JTable jTAction = new JTable(actionModel);

	// Buttons
	private JButton jBUp = new JButton(UIText.get(3075));
	private JButton jBDown = new JButton(UIText.get(3074));
	private JButton jBAdd = new JButton(UIText.get(5));
	private JButton jBRemove = new JButton(UIText.get(4354));

	// store the combo box item list on action column
	private Vector<Object> actionItems = new Vector<Object>();

	// preferred width of this panel
	private static final int PREFERRED_WITH = 550;

	/**
	 * Starts false, so a first setArubaModel(false) changes nothing; only a change of value has an
	 * effect.
	 */
	private boolean isArubaModel;

	/**
	 * vGap becomes the left and right padding of the empty border set in initialize; top and
	 * bottom are fixed at 10.
	 */
	public SwitchActionPanel(int vGap)
	{
		initialize(vGap);
	}

	public void setData (EnforcerSwitchGroupObject groupObj)
	{
		// Called with false; when the group has no policy the method returns and the table keeps
		// whatever rows it already had.
		EnforcerSwitchPolicyObject policyObj =
			groupObj.getSwitchPolicyObject (false);
		if (policyObj == null)
		{
			return;
		}

		// reset replaces all rows with the policy's rule objects.
		actionModel.reset((Collection<Object>)Cast.cast(policyObj.getSwitchRulesObj()));
	}
	
	public void updateData (EnforcerSwitchGroupObject groupObj) 
	{
		// Called with true, unlike setData, and then replaces the policy's rule list with the
		// model's current rows.
		EnforcerSwitchPolicyObject policyObj =
			groupObj.getSwitchPolicyObject (true);
		policyObj.setSwitchRulesObj(convertCollectionType(actionModel.getModelData()));
	}

	/**
	 * Casts every element to a rule object, so a non-rule element throws ClassCastException; an
	 * empty input gives an empty list.
	 */
	private Collection<EnforcerSwitchRuleObject> convertCollectionType (Collection<Object> objects)
	{
		Collection<EnforcerSwitchRuleObject> result =
			new ArrayList<EnforcerSwitchRuleObject>();
		Iterator<Object> it = objects.iterator();
		while(it.hasNext())
		{
			result.add ((EnforcerSwitchRuleObject) it.next());
		}
		return result;
	}

	public void setVlans(Collection<EnforcerVlanObject> vlans) 
	{
		// Clears first so repeated calls do not pile up items; the order is always the open-port
		// label, then the given VLANs in their order, then the close-port label.
		actionItems.clear();
		actionItems.add(OPEN_PORT);
		actionItems.addAll(vlans);
		actionItems.add(CLOSE_PORT);
		// Column 4 is the action column; each call installs a new renderer and editor, replacing
		// those from initialize or an earlier call.
		TableColumn actionColumn = jTAction.getColumnModel().getColumn(4);
		actionColumn.setCellRenderer(new DefaultTableCellRenderer () {

			private static final long serialVersionUID = 1L;

			public Component getTableCellRendererComponent(
				JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int row,
				int column)
			{
				Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				// Rows whose VLAN cannot be resolved get error colours and a dropped-VLAN tooltip;
				// all other rows look like editable cells.
				if (getAction(row).equals (ERROR_ACTION)) {
				
					if (isSelected)
					{
						setBackground(UIUtilities.TABLE_ERROR_CELL_SELECT_COLOR);
					} else {
						setBackground(UIUtilities.TABLE_ERROR_CELL_BG_COLOR);
					}
					setToolTipText (
						MessageResources.getInstance ().getString (
							"com.ralrora.scm.console.ui.server.dlg.serverdialog",
							"SwitchActionPanel.tooltip.VLANDropped"));
				} else {
					if (isSelected)
					{
						setBackground(table.getSelectionBackground());
					} else {
						setBackground(UIUtilities.TABLE_EDITABLE_CELL_BG_COLOR);
					}
					setToolTipText (
						MessageResources.getInstance ().getString (
							"com.ralrora.scm.console.ui.server.dlg.serverdialog",
							"SwitchActionPanel.tooltip.ClickForEdit"));
				}
				return comp;
			}
		});
		// The editor offers exactly the items built above, so the choices match the current VLAN
		// list.
		final JComboBox<Object> comboBox = new JComboBox<Object> (actionItems);
		actionColumn.setCellEditor(new DefaultCellEditor (comboBox) {
			private static final long serialVersionUID = 1L;
			
			public boolean stopCellEditing() {
				// In plain Swing, stopping the edit removes the editor and JTable resets its
				// editing row to -1, which updateSwitchAction treats as nothing to do, so the row
				// is read first.
				int editingRow = jTAction.getEditingRow();
				boolean success = super.stopCellEditing();
				// When running under AjaxSwing the row being edited is taken from the editing row,
				// otherwise from the editing row read before editing stopped. The selected row can
				// differ, and it would apply the choice to another rule.
				if (AjaxSwingManager.isAjaxSwingRunning()) {
					updateSwitchAction (jTAction.getEditingRow(),
						comboBox.getSelectedItem());
				} else {
					updateSwitchAction (editingRow,
						comboBox.getSelectedItem());
				}
				return success;
			}
		});
	}

	public void setArubaModel (boolean isArubaModel) {
		// Switching to non-Aruba removes rules with incomplete VLANs; switching back does not
		// restore them.
		if (this.isArubaModel != isArubaModel) {
			this.isArubaModel = isArubaModel;
			if (!isArubaModel) {
				actionModel.removeArubaOnlyVlan();
			}
		}
		
	}
		
	/**
	 * @return Returns the preferredSize.
	 */
	public Dimension getPreferredSize()
	{
		// Fixed size whatever the row count; the scroll pane absorbs extra rows.
		return new Dimension(PREFERRED_WITH, 200);
	}

	public String getContentSensitiveHelpToken() {
		// Key used by the help system to pick the page for this panel.
		return "sesm_admin_servers_dialog_enforcement_properties_switch_edit_action";
	}

	/*
	 * initialize the panel
	 */
	private void initialize(int vGap)
	{
		// Width is two thirds of the table's default viewport width; height fits exactly five
		// rows. For example, row height 16 and margin 1 give (16 + 1) * 5 = 85 pixels.
		Dimension size = jTAction.getPreferredScrollableViewportSize ();
		jTAction.setPreferredScrollableViewportSize (
			new Dimension(
			size.width * 2 / 3,
			(jTAction.getRowHeight() + jTAction.getRowMargin()) * 5));
		// Multiple intervals let move and remove act on several rows at once.
		jTAction.getSelectionModel().setSelectionMode(
			ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		jTAction.getSelectionModel().addListSelectionListener(
			new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				// Every selection change recomputes Remove, Up and Down together.
				EnforcerTableModelBase.updateButton (jTAction, jBRemove);
				updateUpButton ();
				updateDownButton ();
			}
		});

		// Starts at 1, so the order column keeps the default renderer; column 4 gets a null editor
		// from getCellEditor until setVlans installs one.
		for (int i = 1; i < jTAction.getColumnCount(); ++ i) 
		{
			TableColumn column = jTAction.getColumnModel().getColumn(i);
			column.setCellRenderer(
				actionModel.getCellRenderer(i));
			column.setCellEditor(actionModel.getCellEditor(i));
		}

		jBUp.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jBUp_actionPerformed(e);
			}
		});

		jBDown.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jBDown_actionPerformed(e);
			}
		});

		jBRemove.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jBRemove_actionPerformed(e);
			}
		});

		jBAdd.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jBAdd_actionPerformed(e);
			}
		});

		JPanel buttonPanel = new JPanel();
		UIUtilities.layoutButtonPanel(
			buttonPanel,
			new JButton[]{jBUp, jBDown, jBAdd, jBRemove},
			1,
			3,
			true);

		// The scroll pane in grid cell (0,1) takes extra space both ways, while the button panel
		// in (1,1) grows only vertically.
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createEmptyBorder(10, vGap, 10, vGap));
		add(
			new JScrollPane(jTAction),
			new GridBagConstraints(
				0,
				1,
				1,
				1,
				1.0,
				1.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(5, 0, 5, 0),
				0,
				0));
		add(
			buttonPanel,
			new GridBagConstraints(
				1,
				1,
				1,
				1,
				0.0,
				1.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.VERTICAL,
				new Insets(5, 0, 0, 0),
				0,
				0));
		// The fractions sum to 1.0: the order column gets the smallest share and the action column
		// the largest.
		UIUtilities.resizeColumns(jTAction, new float[]{0.1f, 0.2f, 0.2f, 0.2f, 0.3f}, 423, false);
		// Turning auto resize off keeps the widths just set; a table wider than the viewport then
		// scrolls horizontally.
		jTAction.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		
		//enable or disable buttons
		EnforcerTableModelBase.updateButton (jTAction, jBRemove);
		// With no selection at start getSelectedRow is -1, so Up starts disabled; updateDownButton
		// also disables Down for an empty selection.
		jBUp.setEnabled (jTAction.getSelectedRow() > 0);
		updateDownButton ();
	}

    private void updateSwitchAction(int rowIndex, Object action) 
    {
    	// -1 means no row was being edited.
    	if (rowIndex == -1) 
        {
        	return;
        }

		EnforcerSwitchRuleObject ruleObj = (EnforcerSwitchRuleObject)
    		actionModel.getModelData(rowIndex);

		// A VLAN choice stores ASSIGN_VLAN plus the VLAN's id as the rule's GUID; the open-port
		// label maps to OPEN_PORT; anything else, including the close-port label, maps to
		// CLOSE_PORT.
		if (action instanceof EnforcerVlanObject)
		{
			ruleObj.setAction(SwitchEnforcementRule.ASSIGN_VLAN);
			ruleObj.setVlanGuid (((EnforcerVlanObject) action).getId());
		} 
		else if (action.equals(OPEN_PORT))
		{
			ruleObj.setAction(SwitchEnforcementRule.OPEN_PORT);
		} 
		else
		{
			ruleObj.setAction(SwitchEnforcementRule.CLOSE_PORT);
		}
		// Passing the changed rule to edit stores it in the model so the row repaints.
		actionModel.edit(rowIndex, ruleObj);    
    }

	/**
	 * Returns true when some other rule object already has the same three check values. The edited
	 * row's own rule is skipped by reference, so its current values never count as a clash; a null
	 * or empty rule list gives false.
	 */
	private boolean isSettingExist (int rowIndex, int checkEap, int checkHi, int checkProfile)
	{
		boolean isExist = false;
		EnforcerSwitchRuleObject ruleObject =
			(EnforcerSwitchRuleObject) actionModel.getModelData (rowIndex);

		List<EnforcerSwitchRuleObject> ruleList =
			(List<EnforcerSwitchRuleObject>) Cast.cast (actionModel.getAllRules());
		if (ruleList == null || ruleList.size() == 0)
		{
			return isExist;
		}

		//check setting
		for (EnforcerSwitchRuleObject tmpRule : ruleList)
		{
			// The loop goes on after a match, but the result stays true.
			if (tmpRule != null && tmpRule != ruleObject &&
				tmpRule.isSameCheckSetting (checkEap, checkHi, checkProfile))
			{
				isExist = true;
			}
		}

		return isExist;
	}

    private void updateActionCheck(int rowIndex, int columnIndex, int selCheck) 
    {
    	if (rowIndex == -1) 
    	{
    		return;
    	}

		EnforcerSwitchRuleObject ruleObj =
    		(EnforcerSwitchRuleObject) actionModel.getModelData(rowIndex);

        int checkEap = ruleObj.getCheckEap();
        int checkHi = ruleObj.getCheckHi();
        int checkProfile = ruleObj.getCheckProfile();
        int oldSelCheck = -1;

        // Column 1 (host) maps to checkHi, 2 (user) to checkEap and 3 (profile) to checkProfile,
        // as in getValueAt; any other column leaves all three unchanged and oldSelCheck at -1.
        switch (columnIndex) 
        {
        case 1:
            oldSelCheck = checkHi;
            checkHi = selCheck;
            break;
        case 2:
            oldSelCheck = checkEap;
            checkEap = selCheck;
            break;
        case 3:
            oldSelCheck = checkProfile;
            checkProfile = selCheck;
            break;
        default:
            break;
     	}

        // Under AjaxSwing an unchanged choice returns without checking or warning; elsewhere it
        // still runs the duplicate check below.
        if (AjaxSwingManager.isAjaxSwingRunning() && oldSelCheck == selCheck) 
        {
        	return;
        }

		//check the setting if exist
		if (!isSettingExist (rowIndex, checkEap, checkHi, checkProfile))
		{
			// Reached only when the new combination is unique. For example, if row 0 holds (Hi 0,
			// Eap 0, Profile 3) and row 1 changes from Hi 1 to Hi 0 with the same Eap and Profile,
			// it would clash and take the warning branch instead.
			ruleObj.setCheckEap(checkEap);
			ruleObj.setCheckHi(checkHi);
			ruleObj.setCheckProfile(checkProfile);
			actionModel.edit(rowIndex, ruleObj);
		}
		else
		{
			// On a clash the rule keeps its old values and the table reverts to them on repaint.
			JOptionPane.showMessageDialog(
				Manager.getFrame(),
				MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"SwitchActionPanel.RuleWithSettingExists"),
				MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"SwitchActionPanel.title.Warning"),
				JOptionPane.WARNING_MESSAGE);
		}
    }
    
	/**
	 * Up is enabled only for a non-empty selection that does not include row 0;
	 * jBUp_actionPerformed relies on this when it reselects each index minus one.
	 */
	private void updateUpButton ()
	{
		int[] selIndex = jTAction.getSelectedRows ();
		boolean isEnabled = true;
		if (selIndex != null && selIndex.length > 0)
		{
			for (int i = 0; i < selIndex.length; i ++)
			{
				if (selIndex [i] == 0)
				{
					isEnabled = false;
				}
			}
		}
		else
		{
			isEnabled = false;
		}
		jBUp.setEnabled (isEnabled);
	}

	/**
	 * Down is disabled if any selected row is the last row, e.g. with five rows a selection of {1,
	 * 4} disables it.
	 */
	private void updateDownButton ()
	{
		int[] selIndex = jTAction.getSelectedRows ();
		boolean isEnabled = true;
		if (selIndex != null && selIndex.length > 0)
		{
			int maxRow = jTAction.getRowCount() - 1;
			for (int i = 0; i < selIndex.length; i ++)
			{
				if (selIndex [i] >= maxRow)
				{
					isEnabled = false;
				}
			}
		}
		else
		{
			isEnabled = false;
		}
		jBDown.setEnabled (isEnabled);
	}

    /**
     * Turns a rule's stored action into its display value: one of the two port labels, the
     * matching VLAN item, or ERROR_ACTION.
     */
    private Object getAction(int rowIndex) 
    {
    	EnforcerSwitchRuleObject ruleObj =
    		(EnforcerSwitchRuleObject) actionModel.getModelData(rowIndex);

       	Integer action = ruleObj.getAction();
        if (action.equals(SwitchEnforcementRule.OPEN_PORT)) 
        {
        	return OPEN_PORT;
        } 
        
        if (action.equals(SwitchEnforcementRule.CLOSE_PORT)) 
        {
        	return CLOSE_PORT;
        } 
        
        // look up the assigned VLAN
        EnforcerVlanObject vlanObj = getEnforcerVlanObject (rowIndex);
        // Any action other than open or close port is treated as a VLAN assignment, and an
        // unresolved VLAN yields the error marker.
        if (vlanObj == null) 
        {
            return ERROR_ACTION;
        } 
        
        return vlanObj;
    }

    /**
     * Only searches actionItems, so before setVlans or after a VLAN leaves that list no VLAN
     * matches and null is returned.
     */
    private EnforcerVlanObject getEnforcerVlanObject (int rowIndex)
    {
    	EnforcerSwitchRuleObject ruleObj =
			(EnforcerSwitchRuleObject) actionModel.getModelData(rowIndex);

    	String vlanGuid = ruleObj.getVlanGuid();
        String vlanId = ruleObj.getVlanId();
        // An empty GUID skips the GUID pass and goes straight to matching by VLAN id.
        if (vlanGuid.length () > 0)
        {
            for (Object item : actionItems)
            {
                if (item instanceof EnforcerVlanObject &&
                    ((EnforcerVlanObject) item).getId().equals (vlanGuid))
                {
                    return (EnforcerVlanObject) item;
                }
            }
        }
        for (int i = 0; i < actionItems.size(); i++)
        {
        	Object action = actionItems.get(i);
            if (action instanceof EnforcerVlanObject) 
            {
                EnforcerVlanObject vlanObj = 
                	(EnforcerVlanObject) action;
                // A GUID match was already returned above, so this falls back to the VLAN id. On
                // a fallback match the GUID is written back into the rule, so this lookup can
                // change the rule while the table is only being rendered.
                if (vlanObj.getVlanId(false).equals (vlanId)) 
                {
                  	ruleObj.setVlanGuid(vlanObj.getId());
                    return vlanObj;
                }
            }
        }
        // No VLAN matched by GUID or id; getAction turns this into ERROR_ACTION.
        return null;
    }

    private void jBUp_actionPerformed(ActionEvent e) 
    {
    	int[] selIndex = jTAction.getSelectedRows();
    	if (selIndex == null || selIndex.length == 0)
    	{
    		return;
    	}
    	
    	// After moving, the selection is cleared and rebuilt at each index minus one so the moved
    	// rows stay selected, e.g. {2, 4} becomes {1, 3}.
    	actionModel.moveUp (selIndex);
    	jTAction.clearSelection();
		for (int i = 0; i < selIndex.length; i ++)
		{
			jTAction.addRowSelectionInterval (
				selIndex[i] - 1, selIndex[i] - 1);
		}
	}

	private void jBDown_actionPerformed(ActionEvent e) 
	{
		int[] selIndex = jTAction.getSelectedRows();
		if (selIndex == null || selIndex.length == 0)
		{
			return;
		}
    	
    	actionModel.moveDown (selIndex);
    	// Mirrors the up move: the selection follows the rows down, e.g. {0, 2} becomes {1, 3}.
    	jTAction.clearSelection();
		for (int i = 0; i < selIndex.length; i ++)
		{
			jTAction.addRowSelectionInterval (
				selIndex[i] + 1, selIndex[i] + 1);
		}
	}

	private void jBAdd_actionPerformed(ActionEvent e) 
	{
		// The dialog gets the current action choices and all existing rules; the new rule is
		// appended only on OK, and the dialog is disposed in both cases.
		AddSwitchActionDlg dlg = new AddSwitchActionDlg (
			null, actionItems, (ArrayList<EnforcerSwitchRuleObject>) Cast.cast (actionModel.getAllRules()));
		if (dlg.isOk())
		{
			actionModel.add (dlg.updateData (null));
		}
		dlg.dispose();
	}

	private void jBRemove_actionPerformed(ActionEvent e) 
	{
		int[] selIndex = jTAction.getSelectedRows();
		if (selIndex == null || selIndex.length == 0)
		{
			return;
		}
		
		// Selected rows come in ascending order and each removal shifts later rows up by one, so
		// the i-th index is reduced by i. For example, {1, 3, 4} removes rows 1, 2 and 2, which
		// were originally rows 1, 3 and 4.
		for (int i = 0; i < selIndex.length; i ++) 
		{
			actionModel.remove (selIndex[i] - i);
		}
	}

	/**
	 * Table model over the rule list kept by the base class, which shows each rule as order, host
	 * check, user check, profile check and action.
	 */
	private class ActionTableModel extends EnforcerTableModelBase
	{
		
		private static final long serialVersionUID = 1L;

		public int getColumnCount()
		{
			// Fixed at five columns, and the column index switches in this class and in setVlans
			// depend on this layout.
			return 5;
		}
        
		public String getColumnName(int columnIndex) 
		{
			switch (columnIndex)
			{
				case 0:
					return MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog",
						"SwitchActionPanel.column.Order");
				case 1:
					return MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog",
						"SwitchActionPanel.column.HostAuth");
				case 2:
					return MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog",
						"SwitchActionPanel.column.UserAuth");
				case 3:
					return MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog",
						"SwitchActionPanel.column.ProfileCheck");
				default:
					return MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog",
						"SwitchActionPanel.column.Action");
			}
		}

		public Object getValueAt(int rowIndex, int columnIndex) 
		{       	
			EnforcerSwitchRuleObject ruleObj =
		    	(EnforcerSwitchRuleObject) list.get(rowIndex);
		    switch (columnIndex) 
		    {
		    case 0:
		        // The order number is the row position plus one rather than a stored value, so
		        // moving rows renumbers them.
		        return String.valueOf(rowIndex + 1);
		    case 1:
		        // The stored check value indexes actionCheckItems (PASSED, FAILED, UNAVAILABLE,
		        // ANY), so it must be 0 to 3; e.g. 1 shows FAILED.
		        return actionCheckItems[ruleObj.getCheckHi()];
		    case 2:
		        return actionCheckItems[ruleObj.getCheckEap()];
		    case 3:
		        return actionCheckItems[ruleObj.getCheckProfile()];
		    default:
		        // The default branch covers column 4, the action.
		        return getAction(rowIndex);
		    }
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) 
		{
			// Every column except the computed order number can be edited.
			return columnIndex != 0;
		}

		/**
		 * Returns the same look for every column; columnIndex is not used.
		 */
		private DefaultTableCellRenderer getCellRenderer(int columnIndex) 
		{
		     return new DefaultTableCellRenderer() 
		     {
		   
		         private static final long serialVersionUID = 1L;

				 public Component getTableCellRendererComponent(
					JTable table,
					Object value,
					boolean isSelected,
					boolean hasFocus,
					int row,
					int column)
				{
		             Component comp =
		                 super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		    		 setBackground(isSelected?
		                 table.getSelectionBackground():UIUtilities.TABLE_EDITABLE_CELL_BG_COLOR);
		         	 setToolTipText (
		                 MessageResources.getInstance ().getString (
		                 	"com.ralrora.scm.console.ui.server.dlg.serverdialog",
		                    "SwitchActionPanel.tooltip.ClickForEdit"));
		         	 return comp;
		         }
		     };
		}

		private TableCellEditor getCellEditor(final int columnIndex)
		{
		     switch (columnIndex) 
		     {
		     case 1:
		     case 2:
		     case 3:
		     	// The combo lists actionCheckItems in the same order as getValueAt, so the
		     	// selected index saved as the check value shows the same item again.
		     	final JComboBox<Object> comboBox = new JComboBox<Object>(actionCheckItems);
		         return new DefaultCellEditor(comboBox) 
		         {
		  
		            private static final long serialVersionUID = 1L;

					public boolean stopCellEditing () 
		        	{
		    			// Same commit pattern as the action column editor: the row is read before
		    			// editing stops and then passed to updateActionCheck with the chosen
		    			// index.
		    			int editingRow = jTAction.getEditingRow();
		    			boolean success = super.stopCellEditing ();
		                if (AjaxSwingManager.isAjaxSwingRunning()) 
			            {
		                    updateActionCheck (
		                    	jTAction.getEditingRow(),
		                        columnIndex, comboBox.getSelectedIndex());
		                } 
		                else 
		                {
		                    updateActionCheck (
		                    	editingRow,
		                        columnIndex, comboBox.getSelectedIndex());
		                }
		    			return success;
		    		}
		        };	        

		        // No editor for the other columns here; the action column's editor comes from
		        // setVlans.
		        default:
		            return null;
		        }
		   }

		/**
		 * Removes rules that assign a VLAN lacking Aruba-specific data, judged by empty values
		 * from the VLAN object.
		 */
		public void removeArubaOnlyVlan()
		{
			List<EnforcerSwitchRuleObject> list = 
				(List<EnforcerSwitchRuleObject>) Cast.cast (getAllRules());
			// Walks from the last row down so each removal leaves the rows not yet visited at
			// their indexes.
			int i = list.size();
			while (--i >= 0)
			{
				Object action = getAction(i);
				if (action instanceof EnforcerVlanObject)
				{
					EnforcerVlanObject vlanObj =
						(EnforcerVlanObject) action;
					// Removes the rule when its VLAN has an empty getVlanId(true) or an empty
					// name; rules that render as ERROR_ACTION are not VLAN objects and stay.
					if (vlanObj.getVlanId(true).length() == 0 ||
						vlanObj.getName().length() == 0)
					{
						remove (i);
					}
				}
			}
		}
	}
}
