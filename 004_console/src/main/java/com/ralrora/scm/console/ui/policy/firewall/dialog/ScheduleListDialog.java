/*
 * Modal dialog that lists the time schedules of a firewall rule's FwTimeTrigger and lets the user
 * add, edit and delete them. Each SoTime in the trigger's SoTimeContainer is wrapped in a
 * ScheduleObject. Those wrappers seed the sortable table model, and every add, edit and delete
 * changes both the container and the model so the two stay in step. Edits work on a clone, so
 * cancelling ScheduleDialog leaves the row unchanged. init shows the dialog as its last step, and
 * because the dialog is modal the constructor returns only after the dialog closes. Callers then
 * read isCancel and getNewSchedules.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.configobject.schema.FwTimeTrigger;
import com.ralrora.scm.common.configobject.schema.SoTime;
import com.ralrora.scm.common.configobject.schema.SoTimeContainer;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.common.ButtonPane;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.ScheduleObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class ScheduleListDialog extends DialogBase
{
    private static final long serialVersionUID = 1L;

    /**
     * Header texts for the two columns: the exclude checkbox and the time description.
     */
    private static final String[] columnNames = { com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
	    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ScheduleListDialog.column.Exclude"),
	    com.ralrora.scm.common.i18n.MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
		    "ScheduleListDialog.column.Time") };

    /**
     * Relative column widths, 0.2 and 0.8, passed with the scroll pane's preferred width to
     * setTableColumnWidth.
     */
    private static final float[] COL_SIZE = { 0.2f, 0.8f };

    private JTable scheduleTable;

    private SortableTableModel model;

    private JPopupMenu schedulePopup;

    private JScrollPane scrollPane;

    private Action addAction;

    private Action deleteAction;

    private Action editAction;

    private JButton addButton;

    private JButton deleteButton;

    private JButton editButton;

    private JPanel scheduleButtonPanel;

    private JPanel scheduleListPanel;

    /**
     * Wrappers are built once from the trigger and copied into the table model. Later changes go
     * to the model, not to this list.
     */
    private ArrayList<ScheduleObject> schedules;

    /**
     * If the caller passes null, getSchedules replaces it with a new empty FwTimeTrigger that the
     * caller never sees. Results must then be read through getNewSchedules.
     */
    private FwTimeTrigger timeTrigger;

    /**
     * Set in getSchedules and refreshed or created in addSchedule. deleteSchedule and editSchedule
     * use whatever value is cached here.
     */
    private SoTimeContainer timeContainer;

    public ScheduleListDialog(FwTimeTrigger timeTrigger)
    {
	super(Manager.getFrame(), com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
		"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ScheduleListDialog.title.ScheduleList"), true);
	// Must be assigned before init, because building the table reads timeTrigger through
	// getSchedules.
	this.timeTrigger = timeTrigger;
	init();
    }

    public String getContentSensitiveHelpToken()
    {
	return "sesm_policies_dialog_fw_rules_rules_time";
    }

    private void init()
    {
	setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	setSize(new Dimension(500, 300));
	getContentPane().setLayout(new BorderLayout());
	getContentPane().add(getScheduleListPanel(), BorderLayout.CENTER);
	getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
	com.ralrora.scm.common.ui.UiUtilities.centerComponent(this);
	// Called last, so every component exists before display. The dialog is modal, so this call
	// blocks until it closes.
	setVisible(true);
    }

    private JPanel getScheduleListPanel()
    {
	if (scheduleListPanel == null)
	{
	    scheduleListPanel = new JPanel();
	    scheduleListPanel.setLayout(new BorderLayout());
	    JLabel label = new JLabel(com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
		    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ScheduleListDialog.label.SpecifyFirewallRuleSchedule"), JLabel.LEFT);
	    label.setBorder(BorderFactory.createEmptyBorder(10, 1, 0, 0));
	    scheduleListPanel.add(label, BorderLayout.NORTH);
	    scheduleListPanel.add(getScrollPane(), BorderLayout.CENTER);
	    scheduleListPanel.add(getScheduleButtonPanel(), BorderLayout.SOUTH);
	}
	return scheduleListPanel;

    }

    /**
     * Returns the scroll pane holding the schedule table; the column widths are reapplied on each call.
     */
    private JScrollPane getScrollPane()
    {
	if (scrollPane == null)
	{
	    scrollPane = new JScrollPane();
	    scrollPane.getViewport().add(getScheduleTable());
	}
	// Runs on every call, not only the first, so the column widths follow the pane's current
	// preferred width.
	UIUtilities.setTableColumnWidth(getScheduleTable(), COL_SIZE, (int) scrollPane.getPreferredSize().getWidth());
	return scrollPane;
    }

    private List<ScheduleObject> getSchedules()
    {
	if (schedules == null)
	{
	    schedules = new ArrayList<ScheduleObject>();
	    if (timeTrigger == null)
	    {
		// A non-null trigger is guaranteed here, so addSchedule can later ask it for its
		// container.
		timeTrigger = new FwTimeTrigger();
	    }
	    // If the trigger has no container, the list stays empty and addSchedule creates and
	    // attaches one later.
	    timeContainer = timeTrigger.getSoTimeContainer();
	    if (timeContainer != null)
	    {
		Vector<SoTime> soTimes = timeContainer.getSoTime();
		if (soTimes != null)
		{
		    for (SoTime soTime : soTimes)
		    {
			// One wrapper per SoTime, in the container's order.
			ScheduleObject scheduleObject = new ScheduleObject(soTime);
			schedules.add(scheduleObject);
		    }
		}
	    }
	}
	return schedules;
    }

    private JTable getScheduleTable()
    {
	if (scheduleTable == null)
	{
	    scheduleTable = new StripesTable();
	    scheduleTable.setModel(this.getTableModel());
	    scheduleTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	    scheduleTable.getSelectionModel().addListSelectionListener(getTableSelectionListener());
	    // Column 0 gets a checkbox renderer and a checkbox editor; the model lets only this column
	    // be edited.
	    TableColumn column = scheduleTable.getColumnModel().getColumn(0);
	    column.setCellRenderer(new ExclusiveCheckRenderer());
	    JCheckBox checkBox = new JCheckBox();
	    checkBox.setHorizontalAlignment(JCheckBox.CENTER);
	    column.setCellEditor(new DefaultCellEditor(checkBox));
	    scheduleTable.addMouseListener(this.getTableMouseListener());
	    this.getTableModel().addMouseListenerToHeaderInTable(scheduleTable);
	}
	return scheduleTable;
    }

    private SortableTableModel getTableModel()
    {
	if (model == null)
	{
	    model = new SortableTableModel()
	    {
		private static final long serialVersionUID = 1L;

		// Example: (row 2, column 0) is editable, while (row 2, column 1) is not.
		public boolean isCellEditable(int row, int column)
		{
		    switch (column)
		    {
		    case 0:
			return true;
		    default:
			return false;
		    }
		}
	    };
	    model.setColumnNames(columnNames);
	    // The model receives a new Vector filled from the schedules list; Cast.cast lets it be
	    // passed as a raw Collection.
	    model.setDataVector(new Vector<>((Collection) Cast.cast(getSchedules())));
	}
	return model;
    }

    private ListSelectionListener getTableSelectionListener()
    {
	ListSelectionListener tableSelectionListener = new ListSelectionListener()
	{
	    public void valueChanged(ListSelectionEvent e)
	    {
		// Skips the intermediate events fired while a selection is still being dragged.
		if (e.getValueIsAdjusting())
		{
		    return;
		}
		// Buttons are enabled once the selection settles and are disabled again only after a
		// delete.
		deleteButton.setEnabled(true);
		editButton.setEnabled(true);
	    }
	};
	return tableSelectionListener;
    }

    private MouseListener getTableMouseListener()
    {
	MouseListener tableMouseListener = new MouseAdapter()
	{
	    public void mouseClicked(MouseEvent e)
	    {
		// The popup opens only when the modifiers equal the right-button mask exactly. Otherwise a
		// double click edits the selected row.
		if (e.getModifiers() == MouseEvent.BUTTON3_MASK)
		{
		    getSchedulePopup().show(e.getComponent(), e.getX(), e.getY());
		} else if (e.getClickCount() == 2)
		{
		    editSchedule();
		}
	    }
	};
	return tableMouseListener;
    }

    private JPopupMenu getSchedulePopup()
    {
	if (schedulePopup == null)
	{
	    schedulePopup = new JPopupMenu();
	    // These are the actions created in getScheduleButtonPanel. Only the buttons are enabled
	    // and disabled, not the actions, so the popup items stay enabled; that is why edit and
	    // delete check for a missing selection.
	    schedulePopup.add(addAction);
	    schedulePopup.add(deleteAction);
	    schedulePopup.add(editAction);
	}
	return schedulePopup;
    }

    private void addSchedule()
    {
	// Re-reads the container from the trigger and creates and attaches one when it is missing, so
	// the first schedule on an empty trigger has somewhere to go.
	this.timeContainer = timeTrigger.getSoTimeContainer();
	if (timeContainer == null)
	{
	    timeContainer = new SoTimeContainer();
	    timeTrigger.setSoTimeContainer(timeContainer);
	}
	ScheduleObject scheduleObject = new ScheduleObject();
	ScheduleDialog dialog = new ScheduleDialog();
	dialog.setObject(scheduleObject);
	// The new SoTime goes into both the container and the table only when the dialog is not
	// cancelled. Otherwise the fresh object is dropped.
	if(!dialog.isCancelled()) {
	    SoTime soTime = scheduleObject.getSoTime();
	    timeContainer.addSoTime(soTime);
	    getTableModel().addRow(scheduleObject);
	}
    }

    private void deleteSchedule()
    {
	// A result of -1 means no row is selected.
	int index = getScheduleTable().getSelectedRow();
	if (index == -1)
	{
	    JOptionPane.showMessageDialog(this, com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
		    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ScheduleListDialog.message.SelectScheduleToDelete"));
	    return;
	}
	String message = com.ralrora.scm.common.i18n.MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
		"ScheduleListDialog.message.ConfirmDeleteSchedule");
	int result = UIUtilities.confirmYesNoOptionDialog(message, com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
		"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ScheduleListDialog.title.DeleteSchedule"));
	if (result == JOptionPane.OK_OPTION)
	{
	    ScheduleObject scheduleObject = (ScheduleObject) getTableModel().getRow(index);
	    SoTime time = scheduleObject.getSoTime();
	    // The SoTime is removed from the container before the row leaves the model, so both lose
	    // the same schedule.
	    timeContainer.removeSoTime(time);
	    getTableModel().removeRow(index);
	    // The selection is gone, so the buttons are disabled until another row is picked.
	    deleteButton.setEnabled(false);
	    editButton.setEnabled(false);
	}
    }

    private void editSchedule()
    {
	int index = getScheduleTable().getSelectedRow();
	if (index == -1)
	{
	    JOptionPane.showMessageDialog(this, com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
		    	    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ScheduleListDialog.message.SelectScheduleToEdit"));
	    return;
	}
	ScheduleObject scheduleObject = (ScheduleObject) getTableModel().getRow(index);
	try
	{
	    // A clone is edited so that cancelling the dialog leaves the stored schedule untouched.
	    // Only on OK does the copy replace the row and the row's SoTime in the container.
	    ScheduleObject scheduleObjectCopy = scheduleObject.getClone();
	    ScheduleDialog dialog = new ScheduleDialog();
	    dialog.setObject(scheduleObjectCopy);
	    if (!dialog.isCancelled())
	    {
		SoTime newTime = scheduleObjectCopy.getSoTime();
		// Finds the original SoTime's position and replaces it there, so the order is kept.
		// Example: if it is the third entry, index 2 is overwritten with the edited time.
		int timeIndex = this.timeContainer.getSoTime().indexOf(scheduleObject.getSoTime());
		this.timeContainer.setSoTime(timeIndex, newTime);
		// The table row now holds the edited copy, so a later edit looks up the copy's SoTime.
		getTableModel().setRow(index, scheduleObjectCopy);
	    }
	} catch (ConsoleException ex)
	{
	    JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
		    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ScheduleListDialog.title.ConsoleError"), JOptionPane.ERROR_MESSAGE);
	    // If the exception says a new login is needed, the login panel is shown after the error
	    // message.
	    if (ex.needRelogin())
	    {
		Manager.getFrame().showLoginPanel();
	    }
	}

    }

    private JPanel getScheduleButtonPanel()
    {
	if (scheduleButtonPanel == null)
	{
	    // Action labels come from UIText by number.
	    addAction = new AbstractAction(UIText.get(5))
	    {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent e)
		{
		    addSchedule();
		}
	    };
	    deleteAction = new AbstractAction(UIText.get(769))
	    {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent e)
		{
		    deleteSchedule();
		}
	    };
	    editAction = new AbstractAction(UIText.get(1024))
	    {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent e)
		{
		    editSchedule();
		}
	    };
	    addButton = new JButton(addAction);
	    deleteButton = new JButton(deleteAction);
	    // Delete and edit stay disabled until the first settled selection.
	    deleteButton.setEnabled(false);
	    editButton = new JButton(editAction);
	    editButton.setEnabled(false);
	    // Buttons appear in the order add, edit, delete.
	    JButton buttons[] = { addButton, editButton, deleteButton };
	    scheduleButtonPanel = new ButtonPane(buttons, 1);
	}
	return scheduleButtonPanel;
    }
    
    public boolean isCancel()
    {
	// Inverse of the isOk flag inherited from DialogBase.
	return !isOk;
    }

    /**
     * Returns the user-created schedules.
     * 
     * @return The user-created schedules, or null if there are none.
     */
    public ArrayList<ScheduleObject> getNewSchedules()
    {
	// Reads the model rows, not the schedules list, so the result reflects every add, edit and
	// delete. It is null when no rows remain, even after the user deletes them all, so callers
	// must check for null.
	if (getTableModel().getDataVector().size() > 0)
	{
	    return new ArrayList<>((Collection) Cast.cast(getTableModel().getDataVector()));
	}
	return null;
    }
    
    /**
     * Draws column 0 as a centred checkbox.
     */
    static public class ExclusiveCheckRenderer implements TableCellRenderer
    {
	private JCheckBox check;

	public ExclusiveCheckRenderer()
	{
	    super();
	    check = new JCheckBox();
	    check.setHorizontalAlignment(JLabel.CENTER);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
	    Boolean boolValue = (Boolean) value;
	    // A null cell value is drawn unchecked.
	    if (boolValue == null)
	    {
		check.setSelected(false);
	    } else
	    {
		check.setSelected(boolValue.booleanValue());
	    }
	    // Colours follow the table's selection colours so a selected row is highlighted evenly.
	    if (isSelected)
	    {
		check.setForeground(table.getSelectionForeground());
		check.setBackground(table.getSelectionBackground());
	    } else
	    {
		check.setBackground(table.getBackground());
		check.setForeground(table.getForeground());
	    }
	    check.setFont(table.getFont());
	    // The same checkbox instance is reconfigured and returned for every cell.
	    return check;
	}
    }
}
